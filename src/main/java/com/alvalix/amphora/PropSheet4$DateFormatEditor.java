/*
 * Combo-box editor offering date patterns for the dateFormat property, written in SimpleDateFormat
 * letters: d or dd for day, M or MM for numeric month, MMM for abbreviated month name, and yy or
 * yyyy for year. The combo is made editable, so a user can type a pattern not in the list, and
 * nothing here checks it.
 */
package com.alvalix.amphora;

import com.l2fprod.common.beans.editor.ComboBoxPropertyEditor;

import javax.swing.JComboBox;

public class PropSheet4$DateFormatEditor extends ComboBoxPropertyEditor {
      public PropSheet4$DateFormatEditor() {
          // Patterns run day-first, then month-first, then year-first, each across slash, dash,
          // dot and space separators, followed by a few mixed forms.
          setAvailableValues(new String[] {
              "d/M/yyyy", "d/MM/yyyy", "d/MMM/yyyy", "dd/M/yyyy", "dd/MM/yyyy", "dd/MMM/yyyy", 
              "d/M/yy", "d/MM/yy", "d/MMM/yy", "dd/M/yy", "dd/MM/yy", "dd/MMM/yy", 
              "M/d/yyyy", "MM/d/yyyy", "MMM/d/yyyy", "M/dd/yyyy", "MM/dd/yyyy", "MMM/dd/yyyy", 
              "M/d/yy", "MM/d/yy", "MMM/d/yy", "M/dd/yy", "MM/dd/yy", "MMM/dd/yy", 
              "d-M-yyyy", "d-MM-yyyy", "d-MMM-yyyy", "dd-M-yyyy", "dd-MM-yyyy", "dd-MMM-yyyy", 
              "d-M-yy", "d-MM-yy", "d-MMM-yy", "dd-M-yy", "dd-MM-yy", "dd-MMM-yy", 
              "d.M.yyyy", "d.MM.yyyy", "d.MMM.yyyy", "dd.M.yyyy", "dd.MM.yyyy", "dd.MMM.yyyy", 
              "d.M.yy", "d.MM.yy", "d.MMM.yy", "dd.M.yy", "dd.MM.yy", "dd.MMM.yy", 
              "d M yyyy", "d MM yyyy", "d MMM yyyy", "dd M yyyy", "dd MM yyyy", "dd MMM yyyy", 
              "d M yy", "d MM yy", "d MMM yy", "dd M yy", "dd MM yy", "dd MMM yy",
              "yyyy.M.d", "yyyy.MM.d", "yyyy.MMM.d", "yyyy.M.dd", "yyyy.MM.dd", "yyyy.MMM.dd",
              "yy.M.d", "yy.MM.d", "yy.MMM.d", "yy.M.dd", "yy.MM.dd", "yy.MMM.dd",
              "yyyy-MM-dd", "yyyy/MM/dd", "yy-MM-dd", "MMM d, yyyy", "MMM dd, yyyy",
              "d MMM yyyy", "dd MMM yyyy"
          });
          ((JComboBox)editor).setEditable(true);
      }
    }
