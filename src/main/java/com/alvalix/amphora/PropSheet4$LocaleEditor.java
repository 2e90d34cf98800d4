/*
 * Combo-box editor listing each available JVM locale that has a country, each named in its own
 * language.
 */
package com.alvalix.amphora;

import com.l2fprod.common.beans.editor.ComboBoxPropertyEditor;

import java.util.ArrayList;
import java.util.Locale;

public class PropSheet4$LocaleEditor extends ComboBoxPropertyEditor {
        public PropSheet4$LocaleEditor() {
            ArrayList al = new ArrayList(Locale.getAvailableLocales().length);
            Locale [] locales = Locale.getAvailableLocales();
            for(int i = 0; i < locales.length; i++) {
              // Language-only locales, such as plain en with an empty country, are skipped; German
              // for Germany appears as Deutsch (Deutschland).
              if(!locales[i].getCountry().equals("")) {
                al.add(locales[i].getDisplayName(locales[i]));
              }
            }
            
            setAvailableValues(al.toArray());
        }
    }
