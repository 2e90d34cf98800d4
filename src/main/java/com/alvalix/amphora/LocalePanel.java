/*
 * Offers a drop-down of the platform's locales, each shown by its name in its own language, and
 * maps the chosen name back to a Locale. getLocaleNames fills localeMap while it builds the list,
 * so getSelectedLocale depends on the constructor having called it.
 */
package com.alvalix.amphora;

import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

class LocalePanel extends JPanel {

	private JComboBox localeBox;

	private Locale[] locales = Locale.getAvailableLocales();

	private HashMap localeMap = new HashMap(200);

	public LocalePanel() {
		setLayout(new FlowLayout(FlowLayout.LEFT));

		localeBox = new JComboBox(getLocaleNames());
		localeBox.setEditable(false);

		add(new JLabel(MessageBundle.lookup("LocalePanel.0")));
		add(localeBox);
		// Preselects the default locale's own name; if that name is not in the list, for example a
		// locale without a country, the non-editable box keeps its first entry.
		localeBox.setSelectedItem(Locale.getDefault().getDisplayName(Locale.getDefault()));
	}
	
	public final Locale getSelectedLocale() {
		String s = localeBox.getSelectedItem().toString();
		return (Locale)localeMap.get(s);
	}

	public Object[] getLocaleNames() {
		List c = new ArrayList(locales.length);
		for (int i = 0; i < locales.length; i++) {
			if (!locales[i].getCountry().equals("")) {
				c.add(locales[i].getDisplayName(locales[i]));
				localeMap.put(locales[i].getDisplayName(locales[i]), locales[i]);
			}
		}
		
		return c.toArray();
	}
}
