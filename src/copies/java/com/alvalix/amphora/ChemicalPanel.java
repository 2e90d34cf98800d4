/*
 * Builds a two-tab form for one chemical record: a General tab laid out with JGoodies FormLayout,
 * holding a name field, four editable auto-completing combos and two numeric spinners, and a Note
 * tab with a wrapping text area. Callers fill the form through the set methods and read it back
 * through the get methods. Text getters double single quotes, and the combo getters read the
 * editor's text, so typed values that are not in the list come back too. The growth and active
 * combos are seeded with distinct values already stored in the CHEMICALS table, while the type and
 * unit choices are fixed lists. Completion in every combo is off when the application's status
 * text is "edit".
 */
package com.alvalix.amphora;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgraph.JAutoComboBox;
import com.jgraph.autocombo.JAutoTextField;
import com.jidesoft.swing.JideTabbedPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.KeyEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

class ChemicalPanel extends FormPanel {
    
    private JAutoComboBox typeCombo;
    private JAutoComboBox unitCombo;
    private JAutoComboBox growthCombo;
    private JAutoComboBox activeCombo;
    /**
     * Held only for the caller through setKey and getKey; no widget shows or edits it.
     */
    private String key;
    private JTextArea noteArea;
    private JTextField nameField;
    
    private JSpinner intSpinner;
    private JSpinner doubleSpinner;
    private SpinnerNumberModel doubleModel;
    private SpinnerNumberModel intModel;
    
    ChemicalPanel(Amphora amphora) {
    	setLayout(new BorderLayout(5, 5));
        nameField = new JTextField();
        nameField.setBackground(new Color(255, 255, 204)); 
        nameField.addMouseListener(mouseHandler);
        // Whole numbers from 0 up to Integer.MAX_VALUE in steps of 1, starting at 0, so the arrows
        // never step below zero.
        intModel = new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1);
        // Lower bound 0.0 with no finite upper bound; the arrows step by 1.0, but typed fractions
        // such as 2.5 are kept.
        doubleModel = new SpinnerNumberModel(0.0d, 0.0d, Double.POSITIVE_INFINITY, 1.0d);
        intSpinner = new JSpinner(intModel);
        ((JSpinner.DefaultEditor) intSpinner.getEditor()).getTextField().
        					addMouseListener(mouseHandler);
        doubleSpinner = new JSpinner(doubleModel);
        ((JSpinner.DefaultEditor) doubleSpinner.getEditor()).getTextField().
        					addMouseListener(mouseHandler);
        
        noteArea = new JTextArea(10, 25);
        noteArea.setLineWrap(true);
        noteArea.setWrapStyleWord(true);
        JScrollPane noteScroll = new JScrollPane(noteArea,
                            JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                            JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        
        noteArea.addMouseListener(mouseHandler);
        String[] types = {Messages.getString("ChemPanel.0"),
        				Messages.getString("ChemPanel.1"),
        				Messages.getString("ChemPanel.2")};

        typeCombo = new JAutoComboBox(types);
        typeCombo.setEditable(true);
        // Starting with no selection makes getTypeText return "" until an item is set or chosen.
        typeCombo.setSelectedItem(null);
        typeCombo.setStrict(false);
        // The same check on the status text is repeated for each combo: completion is off in
        // "edit" status and on otherwise.
        if (amphora.getStatusText().equals("edit")) {
            typeCombo.setCompletion(false);
        } else {
            typeCombo.setCompletion(true);
        }
        
        String[] units = {"g/100L", "kg/100L", "ml/100L", "L/100L"};

        unitCombo = new JAutoComboBox(units);
        unitCombo.setEditable(true);
        unitCombo.setSelectedItem(null);
        unitCombo.setStrict(false);
        if (amphora.getStatusText().equals("edit")) {
            unitCombo.setCompletion(false);
        } else {
            unitCombo.setCompletion(true);
        }
                
        // Choices are the distinct values already saved in this column, sorted, so earlier entries
        // are offered again.
        growthCombo = new JAutoComboBox(queryColumn("SELECT DISTINCT RESTRICTION_GROWTH FROM " + 
        					"CHEMICALS ORDER BY RESTRICTION_GROWTH;"));
        growthCombo.setEditable(true);
        growthCombo.setSelectedItem(null);
        growthCombo.setStrict(false);
        if (amphora.getStatusText().equals("edit")) {
            growthCombo.setCompletion(false);
        } else {
            growthCombo.setCompletion(true);
        }
             
        activeCombo = new JAutoComboBox(queryColumn("SELECT DISTINCT ACTIVE FROM CHEMICALS ORDER " +
        							"BY ACTIVE;"));
        activeCombo.setEditable(true);
        activeCombo.setSelectedItem(null);
        activeCombo.setStrict(false);
        if (amphora.getStatusText().equals("edit")) {
            activeCombo.setCompletion(false);
        } else {
            activeCombo.setCompletion(true);
        }        
        JPanel notePanel = new JPanel(new BorderLayout());
        notePanel.add(noteScroll, BorderLayout.CENTER);
        
        // Five columns (label, gap, field, gap, spare) and eighteen rows alternating
        // preferred-height rows with 3dlu gaps; fields go on odd rows 3 to 15, leaving row 1 empty
        // at the top.
        FormLayout layout2 = new FormLayout("fill:pref:grow, 5dlu," +
                "fill:pref:grow,3dlu," +
                "fill:pref",

                "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu," +
                        "p, 3dlu,p, 3dlu,p, 3dlu");

        PanelBuilder builder = new PanelBuilder(layout2);
        builder.border(Borders.TABBED_DIALOG);
        CellConstraints cc = new CellConstraints();

        builder.addLabel(Messages.getString("ChemPanel.11"), cc.xy(1, 3));
        // A width of 1 makes xyw the same as xy, so the field fills only column 3.
        builder.add(nameField,cc.xyw(3, 3, 1));
        builder.addLabel(Messages.getString("ChemPanel.12"), cc.xy(1, 5));
        builder.add(activeCombo,cc.xyw(3, 5, 1));       
        builder.addLabel(Messages.getString("ChemPanel.13"), cc.xy(1, 7));
        builder.add(typeCombo,cc.xyw(3, 7, 1));
        builder.addLabel(Messages.getString("ChemPanel.14"), cc.xy(1, 9));
        builder.add(doubleSpinner, cc.xyw(3, 9, 1));
        builder.addLabel(Messages.getString("ChemPanel.15"), cc.xy(1, 11));
        builder.add(unitCombo, cc.xyw(3, 11, 1));
        builder.addLabel(Messages.getString("ChemPanel.16"), cc.xy(1, 13));
        builder.add(intSpinner, cc.xyw(3, 13, 1));
        builder.addLabel(Messages.getString("ChemPanel.17"), cc.xy(1, 15));
        builder.add(growthCombo,cc.xyw(3, 15, 1));
        JideTabbedPane tabbedPane = new JideTabbedPane();
        tabbedPane.setTabShape(3);
        tabbedPane.addTab(Messages.getString("Dialog.General"), builder.getPanel());
        tabbedPane.addTab(Messages.getString("Dialog.Note"), notePanel);
        // Mnemonic indexes follow the order the tabs were added: 0 is General, 1 is Note.
        tabbedPane.setMnemonicAt(0, KeyEvent.VK_G);
        tabbedPane.setMnemonicAt(1, KeyEvent.VK_N);
        
        this.add(tabbedPane);

    }
    
    public final String getKey() {
        return key;
    }
    public final String getChemicalName() {
        // Surrounding spaces are trimmed and each single quote is doubled, as in SQL string
        // literals; for example " Mix 'A' " becomes "Mix ''A''".
        return nameField.getText().trim().replaceAll("'", "''");
    }
    
    public final String getNote() {
        // Quotes are doubled like the name, but the note is not trimmed, so leading and trailing
        // line breaks are kept.
        return noteArea.getText().replaceAll("'", "''");
    }
        
    public final void setAmount(String txt) {
        // Text that Double.valueOf cannot parse throws NumberFormatException, and null throws
        // NullPointerException; nothing is caught here.
        doubleSpinner.setValue(Double.valueOf(txt));
    }
    public final void setCount(String txt) {
        // Non-numeric or fractional text such as "2.5" throws NumberFormatException from
        // Integer.valueOf.
        intSpinner.setValue(Integer.valueOf(txt));
    }
    public final double getAmount() {
        // The spinner value goes through its string form and is parsed back, so a stored 2.5 gives
        // "2.5" and then 2.5.
        return Double.parseDouble(doubleSpinner.getValue().toString());
        
    }
    public final int getCount() {
        return Integer.parseInt(intSpinner.getValue().toString());
    }
    
    public final String getTypeText() {
    	// The text comes from the editor component rather than the selected item, so a value the
    	// user typed is returned as shown; with no selection the result is "".
    	if (typeCombo.getSelectedItem() != null) {
    		return ((JAutoTextField) typeCombo.getEditor().getEditorComponent())
    											.getText().trim().replaceAll("'", "''");
    	} else {
    		return "";
    	}
    }
    
    public final String getUnitText() {
    	if (unitCombo.getSelectedItem() != null) {
    		return ((JAutoTextField) unitCombo.getEditor().getEditorComponent())
											.getText().trim().replaceAll("'", "''");
	} else {
		return "";
	}    	
    }
    public final String getGrowthText() {
    	if (growthCombo.getSelectedItem() != null) {
    		return ((JAutoTextField) growthCombo.getEditor().getEditorComponent())
    											.getText().trim().replaceAll("'", "''");
    	} else {
    		return "";
    	}
    }
    
    /**
     * Unlike the other combo getters, this value is not trimmed; only quotes are doubled.
     */
    public final String getActiveText() {
    	if (activeCombo.getSelectedItem() != null) {
    		return ((JAutoTextField) activeCombo.getEditor().getEditorComponent())
    											.getText().replaceAll("'", "''");
    	} else {
    		return "";
    	}
    }
    
    public final void setKey(String key) {
        this.key = key;
    }
    public final void setChemicalName(String n) {
        this.nameField.setText(n);
    }
    public final void setNote(String n) {
        this.noteArea.setText(n);
    }
    public final void setType(String s) {
    	typeCombo.setSelectedItem(s);
    }
    public final void setActive(String s) {
    	activeCombo.setSelectedItem(s);
    }
    public final void setGrowth(String s) {
    	growthCombo.setSelectedItem(s);    	
    }
    public final void setUnit(String s) {
    	unitCombo.setSelectedItem(s);
    }
}
