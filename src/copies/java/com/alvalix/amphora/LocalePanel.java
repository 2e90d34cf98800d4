/*
 * Offers a non-editable combo box of the JVM's locales that have a country, each shown by its name
 * in its own language. getLocaleNames builds the list and fills a map from that name back to the
 * Locale, which getSelectedLocale uses to look up the choice. The default locale is preselected by
 * name.
 */
package com.alvalix.amphora;

import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

class LocalePanel extends JPanel {
	private JComboBox localeBox;
	private Locale[] availableLocales = Locale.getAvailableLocales();
	private HashMap localesByName = new HashMap(200);
	
	public LocalePanel() {
		this.setLayout(new FlowLayout(FlowLayout.LEFT));
		localeBox = new JComboBox(getLocaleNames());
		localeBox.setEditable(false);
		this.add(new JLabel(Messages.getString("LocalePanel.0")));
		this.add(localeBox);
		// If the default locale's name is not in the list, e.g. it has no country, the first entry
		// stays selected.
		localeBox.setSelectedItem(Locale.getDefault().getDisplayName(Locale.getDefault()));
	}

	public final Locale getSelectedLocale() {
		String name = localeBox.getSelectedItem().toString();
		// If two locales share a display name, the map holds the later one, so both entries return
		// it.
		return (Locale)localesByName.get(name);
	}
	
	public Object[] getLocaleNames() {
		ArrayList names = new ArrayList(availableLocales.length);
		
		// only locales with a country are offered
		for (int i = 0; i < availableLocales.length; i++) {
			if (!availableLocales[i].getCountry().equals("")) {
				names.add(availableLocales[i].getDisplayName(availableLocales[i]));
				localesByName.put(availableLocales[i].getDisplayName(availableLocales[i]), availableLocales[i]);
			}
		}
		
		return names.toArray();
	}
}
