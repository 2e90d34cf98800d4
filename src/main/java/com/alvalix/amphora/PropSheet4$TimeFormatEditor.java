/*
 * Editable combo of time patterns: h or hh for a 12-hour clock with an a marker for AM or PM, and
 * H or HH for a 24-hour clock, with colon or dot separators.
 */
package com.alvalix.amphora;

import com.l2fprod.common.beans.editor.ComboBoxPropertyEditor;

import javax.swing.JComboBox;

public class PropSheet4$TimeFormatEditor extends ComboBoxPropertyEditor {
      public PropSheet4$TimeFormatEditor() {
          setAvailableValues(new String[] {"h:mm a", "hh:mm a", "H:mm", "HH:mm",
              "h.mm a", "hh.mm a", "H.mm", "HH.mm"
          });
          ((JComboBox)editor).setEditable(true);
      }
    }
