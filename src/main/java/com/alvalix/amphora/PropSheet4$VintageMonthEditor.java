/*
 * Combo-box editor listing the default locale's month names followed by Not Specified, the same
 * texts loadOptions stores in vintageStart.
 */
package com.alvalix.amphora;

import com.l2fprod.common.beans.editor.ComboBoxPropertyEditor;

import java.text.DateFormatSymbols;

public class PropSheet4$VintageMonthEditor extends ComboBoxPropertyEditor {
      public PropSheet4$VintageMonthEditor() {
        DateFormatSymbols dfs = new DateFormatSymbols();
        // One slot longer than the months array, so the last slot can hold Not Specified.
        String [] availValues = new String[dfs.getMonths().length + 1];
        for(int i = 0; i < dfs.getMonths().length; i++) {
          availValues[i] = dfs.getMonths()[i];
        }
        availValues[availValues.length-1] = "Not Specified";
        setAvailableValues(availValues);
      }
  }
