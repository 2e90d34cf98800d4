/*
 * Builds a tabbed form for a chemical record, with a general tab of labelled inputs and a notes
 * tab, and offers each value through getters and setters. An inventory button opens a picker
 * dialog that preselects the current inventory id and, on OK, copies the picked item's name and id
 * into the form. Two combo boxes list distinct values already stored in the CHEMICALS table, two
 * list fixed items, and all four accept free text. The text getters for combos and fields trim and
 * double single quotes; the combos give an empty string when nothing is selected.
 */
package com.alvalix.amphora;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jidesoft.swing.AutoCompletionComboBox;
import com.jidesoft.swing.JideTabbedPane;
import com.jidesoft.swing.SearchableUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSpinner.DefaultEditor;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerNumberModel;

/**
 * This class implements the new chemical dialog.
 *
 */
class ChemicalForm extends FormPanel
{   
    /**
     * Handed to each new inventory picker.
     */
    private Amphora amphora;

    private AutoCompletionComboBox chemicalTypeBox;
	private AutoCompletionComboBox  unitBox;
	private AutoCompletionComboBox restrictionGrowthBox;
	private AutoCompletionComboBox activeBox;

	/**
	 * Held only for callers; the form neither shows nor edits it.
	 */
	private String chemicalId;
	
	private JTextArea notesArea;
    
	private JTextField nameField;
	/**
	 * Read-only; filled by the inventory picker or by setInventoryId.
	 */
	private JTextField inventoryIdField;

    private JSpinner quantitySpinner;
    private JSpinner amountSpinner;
    
    private JButton addInventoryButton;

    private SpinnerNumberModel amountModel;
	private SpinnerNumberModel quantityModel;


    ChemicalForm(Amphora amphora)
    {
    	this.amphora = amphora;
    	
      	ActionListener actionListener = new ActionListener()
    	{
    		public void actionPerformed(ActionEvent e)
    		{    			
    			if (e.getSource() == addInventoryButton)
    			{
    				// A new picker is created on every click.
    				InventoryPanel picker = new InventoryPanel(ChemicalForm.this.amphora);
    				
    				javax.swing.JOptionPane pane = new javax.swing.JOptionPane(picker,javax.swing.JOptionPane.PLAIN_MESSAGE,javax.swing.JOptionPane.OK_CANCEL_OPTION);
    				javax.swing.JDialog dialog = pane.createDialog(ChemicalForm.this,Messages.lookup("AdditionPanel.49"));

    				dialog.setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);
    				// The current id is selected before setVisible, because that call blocks until
    				// the dialog closes. The id passed in has its quotes doubled by
    				// getInventoryId.
    				picker.selectRowById(getInventoryId());
				    
    				dialog.setVisible(true);

    				// Null when the dialog is closed without a button.
    				Integer val = (Integer)pane.getValue();
    				if (val != null && val.intValue() == javax.swing.JOptionPane.OK_OPTION)
    				{
    					// OK with no item selected changes nothing.
    					if (picker.getSelectedItemName() != null)
    					{
    						String itemId = picker.getSelectedId();
    						String itemName = picker.getSelectedItemName();

    						setChemicalName(itemName);
    						inventoryIdField.setText(itemId);
    					}
    				}

    				dialog.dispose();
    			}
    		}
    	};
    	
    	// Gaps of 5 pixels; tabs are added without a constraint, so BorderLayout puts them in the
    	// centre.
    	setLayout(new BorderLayout(5,5));

    	// Construct the chemical name text field
    	nameField = new JTextField();
    	nameField.setBackground(new Color(255, 255, 204));
    	nameField.addMouseListener(mouseHandler);
    	
    	// Inventory id field.
    	inventoryIdField = new JTextField();
    	inventoryIdField.addMouseListener(mouseHandler);
    	// Read-only, so only the picker or a setter changes it.
    	inventoryIdField.setEditable(false);

    	// Create the inventory button
    	addInventoryButton = new JButton("",Icons.getInstance().getInventory());
    	addInventoryButton.addActionListener(actionListener);
    	addInventoryButton.setToolTipText(Messages.lookup("AdditionPanel.3"));
    	
    	// Spinners
    	quantityModel = new SpinnerNumberModel(0,0, Integer.MAX_VALUE,1);
    	amountModel = new SpinnerNumberModel(0.0,0.0, Double.POSITIVE_INFINITY,1.0);


    	quantitySpinner = new JSpinner(quantityModel);
    	((DefaultEditor)quantitySpinner.getEditor()).getTextField().addMouseListener(mouseHandler);

    	amountSpinner = new JSpinner(amountModel);
    	((DefaultEditor)amountSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);

    	// Notes object
    	notesArea = new JTextArea(10,25);
    	notesArea.setLineWrap(true);
    	notesArea.setWrapStyleWord(true);

    	SearchableUtils.installSearchable(notesArea);
    	JScrollPane scroller = new JScrollPane(notesArea,ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    	notesArea.addMouseListener(mouseHandler);

    	// User Selectable Combo Boxes
    	String [] items = {Messages.lookup("ChemPanel.0"),Messages.lookup("ChemPanel.1"),Messages.lookup("ChemPanel.2")};
    	chemicalTypeBox = new AutoCompletionComboBox(items);
    	chemicalTypeBox.setEditable(true);
    	chemicalTypeBox.setSelectedItem(null);
    	chemicalTypeBox.setStrict(false);
    	chemicalTypeBox.setStrictCompletion(false);
    	chemicalTypeBox.getEditor().getEditorComponent().addMouseListener(mouseHandler);
    	
    	// Fixed units per 100 litres; other typed units are also accepted.
    	String [] values = {"g/100L","kg/100L","ml/100L","L/100L"};
    	unitBox = new AutoCompletionComboBox(values);
    	unitBox.setEditable(true);
    	unitBox.setSelectedItem(null);
    	unitBox.setStrict(false);
    	unitBox.setStrictCompletion(false);
    	unitBox.getEditor().getEditorComponent().addMouseListener(mouseHandler);

    	// Options are the distinct stored values, sorted, so earlier entries become suggestions
    	// for new ones.
    	restrictionGrowthBox = new AutoCompletionComboBox(queryColumn("SELECT DISTINCT RESTRICTION_GROWTH FROM CHEMICALS ORDER BY RESTRICTION_GROWTH;"));
    	restrictionGrowthBox.setEditable(true);
    	restrictionGrowthBox.setSelectedItem(null);
    	restrictionGrowthBox.setStrict(false);
    	restrictionGrowthBox.setStrictCompletion(false);
    	restrictionGrowthBox.getEditor().getEditorComponent().addMouseListener(mouseHandler);

    	activeBox = new AutoCompletionComboBox(queryColumn("SELECT DISTINCT ACTIVE FROM CHEMICALS ORDER BY ACTIVE;"));
    	activeBox.setEditable(true);
    	activeBox.setSelectedItem(null);
    	activeBox.setStrict(false);
    	activeBox.setStrictCompletion(false);
    	activeBox.getEditor().getEditorComponent().addMouseListener(mouseHandler);
    	
    	JPanel notesPanel = new JPanel(new BorderLayout());
    	notesPanel.add(scroller, BorderLayout.CENTER);

    	// Construct the Layout

    	FormLayout layout = new FormLayout("fill:pref:grow, 5dlu,fill:pref:grow,3dlu,fill:pref","p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu");
    	PanelBuilder builder = new PanelBuilder(layout);
    	builder.border(Borders.TABBED_DIALOG);

    	CellConstraints cc = new CellConstraints();

    	builder.addLabel(Messages.lookup("ChemPanel.11"),cc.xy(1,3));
    	builder.add(nameField,cc.xyw(3,3,1));
    	
    	builder.addLabel("Inventory ID",cc.xy(1,5));
    	builder.add(inventoryIdField,cc.xyw(3,5,1));
    	// The button sits in the narrow fifth column beside the id.
    	builder.add(addInventoryButton,cc.xyw(5,5,1));
    	
    	builder.addLabel(Messages.lookup("ChemPanel.12"),cc.xy(1,7));
    	builder.add(activeBox,cc.xyw(3,7,1));

    	builder.addLabel(Messages.lookup("ChemPanel.13"),cc.xy(1,9));
    	builder.add(chemicalTypeBox,cc.xyw(3,9,1));

    	builder.addLabel(Messages.lookup("ChemPanel.14"),cc.xy(1,11));
    	builder.add(amountSpinner,cc.xyw(3,11,1));

    	builder.addLabel(Messages.lookup("ChemPanel.15"),cc.xy(1,13));
    	builder.add(unitBox,cc.xyw(3,13,1));

    	builder.addLabel(Messages.lookup("ChemPanel.16"),cc.xy(1,15));
    	builder.add(quantitySpinner,cc.xyw(3,15,1));

    	builder.addLabel(Messages.lookup("ChemPanel.17"),cc.xy(1,17));
    	builder.add(restrictionGrowthBox,cc.xyw(3,17,1));
    	
    	// Make the tab pane.
    	JideTabbedPane tabs = new JideTabbedPane();
    	tabs.setTabShape(JideTabbedPane.SHAPE_BOX);
    	
    	// Add the General tab.
    	tabs.addTab(Messages.lookup("Dialog.General"), builder.getPanel());
    	
    	// Add the notes tab.
    	tabs.addTab(Messages.lookup("Dialog.Note"), notesPanel);

    	add(tabs);

    }

    /**
     * @return Returns the chemicalId.
     */
    public final String getChemicalId()
    {
        return chemicalId;
    }


    /**
     * @return Returns the value from the chemicalName object.
     */
    public final String getChemicalName()
    {
        // Trimmed, with each single quote doubled: Agent 'B' gives Agent ''B''.
        return nameField.getText().trim().replaceAll("'","''");
    }

    /**
     * @return Returns the chemical name field.
     */
    public final JTextField getNameField()
    {
        return nameField;
    }

    /**
     * @return Returns the value from the notes object.
     */
    public final String getNotes()
    {
        // Doubles single quotes but keeps surrounding whitespace.
        return notesArea.getText().replaceAll("'","''");
    }

    /**
     * @param quantity
     */
     public final void setAmount(String quantity)
    {
        // Double.valueOf throws NumberFormatException on text that is not a number.
        amountSpinner.setValue(Double.valueOf(quantity));
    }

    /**
     * @param quantity
     */
    public final void setQuantity(String quantity)
    {
        // Integer.valueOf takes only whole numbers, so "2.5" throws NumberFormatException.
        quantitySpinner.setValue(Integer.valueOf(quantity));
    }

    /**
     * @return Returns the value from the amount object.
     */
    public final double getAmount()
    {
        return Double.parseDouble(amountSpinner.getValue().toString());
    }

    /**
     * @return Returns the value from the quantity object.
     */
    public final int getQuantity()
    {
        // Parsed from the string form of the spinner's value.
        return Integer.parseInt(quantitySpinner.getValue().toString());
    }

    /**
     * @return Returns the value from the chemicalType object.
     */
    public final String getChemicalType()
    {
        String type = "";

        // An empty selection gives an empty string; otherwise the text is trimmed and its quotes
        // doubled.
        if (chemicalTypeBox.getSelectedItem() != null)
        {
            type = chemicalTypeBox.getSelectedItem().toString().trim().replaceAll("'","''");
        }

        return type;
    }

    /**
     * @return Returns the value from the ChemicalUnit object.
     */
    public final String getUnit()
    {
        String unit = "";

        if (unitBox.getSelectedItem() != null)
        {
            unit = unitBox.getSelectedItem().toString().trim().replaceAll("'","''");
        }

        return unit;
    }

    /**
     * @return Returns the value from the restrictionGrowth object.
     */
    public final String getRestrictionGrowth()
    {
        String restrictionGrowth = "";

        if (restrictionGrowthBox.getSelectedItem() != null)
        {
            restrictionGrowth = restrictionGrowthBox.getSelectedItem().toString().trim().replaceAll("'","''");
        }

        return restrictionGrowth;
    }

    /**
     * @return Returns the value from the active object.
     */
    public final String getActive()
    {
        String active = "";

        if (activeBox.getSelectedItem() != null)
        {
        	// Unlike the other combo getters, this one doubles quotes without trimming.
        	active = activeBox.getSelectedItem().toString().replaceAll("'","''");
        }

        return active;
    }

    /**
     * @param chemicalId The chemicalId to set.
     */
    public final void setChemicalId(String chemicalId)
    {
        this.chemicalId = chemicalId;
    }


    public final void setChemicalName(String name)
    {
        nameField.setText(name);
    }

    public final void setNotes(String notes)
    {
        notesArea.setText(notes);
    }

    public final void setChemicalType(String type)
    {
        // Editable and non-strict, so a type outside the three listed items is still shown.
        chemicalTypeBox.setSelectedItem(type);
    }

    public final void setActive(String active)
    {
        activeBox.setSelectedItem(active);
    }

    public final void setRestrictionGrowth(String restrictionGrowth)
    {
        restrictionGrowthBox.setSelectedItem(restrictionGrowth);
    }

    /**
     * @param string
     */
    public final void setUnit(String string)
    {
    	unitBox.setSelectedItem(string);
    }
    
    /**
     * Returns the value for the inventory id.
     * @return String
     */
    public final String getInventoryId()
    {
    	// Trimmed, with quotes doubled; the picker also uses this value to preselect its row.
    	return inventoryIdField.getText().trim().replaceAll("'","''");
    }
    
    /**
     * Sets the value for the inventory id.
     * 
     * @param id
     */
    public final void setInventoryId(String id)
    {
    	// Set as given, with no trimming or quote changes.
    	inventoryIdField.setText(id);
    }
   
}
