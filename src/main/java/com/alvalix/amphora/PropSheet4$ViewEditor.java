/*
 * Gives the startView property a combo box of six fixed view names, and the chosen name itself is
 * the stored value.
 */
package com.alvalix.amphora;

import com.l2fprod.common.beans.editor.ComboBoxPropertyEditor;

public class PropSheet4$ViewEditor extends ComboBoxPropertyEditor {

    public PropSheet4$ViewEditor() {

      setAvailableValues(new String[] { "Batch Management", 
    		  "Container Management", "Vineyard Management",
    		  "Inventory Management", "Task Management", "Winery Reports"});

    }
  }
