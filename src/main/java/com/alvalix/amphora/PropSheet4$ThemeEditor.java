/*
 * Offers the theme property a fixed choice of three names: looks, system and metal.
 */
package com.alvalix.amphora;

import com.l2fprod.common.beans.editor.ComboBoxPropertyEditor;

public class PropSheet4$ThemeEditor extends ComboBoxPropertyEditor {
        public PropSheet4$ThemeEditor() {
            setAvailableValues(new String [] {"looks", "system", "metal"});
        }
    }
