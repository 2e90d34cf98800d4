/*
 * Form for entering or editing a bottle inventory entry: quantity, batch, wine name, location and
 * notes. The combo box choices are loaded once, when the panel is built, from distinct values
 * already stored in BATCH and INVENTORY. Getters return text with single quotes doubled, ready to
 * be placed inside SQL string literals, while setters take values as given. The app's "edit"
 * status, read only at construction, turns auto-completion off. The note field is separate from
 * the notes area and is only stored and returned.
 */
package com.alvalix.amphora;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgraph.JAutoComboBox;
import com.jgraph.autocombo.JAutoTextField;

import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.SpinnerNumberModel;

class BottleInventory extends FormPanel {
	private JAutoComboBox locationBox;
	private JAutoComboBox wineNameBox;
	/**
	 * Lists active batches, plus inactive ones with a positive quantity; a batch with no inventory
	 * rows has no QUANTITY, so it passes only when active, and DISTINCT removes repeats from
	 * several inventory rows.
	 */
	private JComboBox batchBox = new JComboBox(queryColumn("SELECT DISTINCT BATCH.BATCH_ID FROM BATCH LEFT OUTER JOIN " +
			"INVENTORY ON BATCH.BATCH_ID=INVENTORY.BATCH_ID WHERE BATCH.ACTIVE=1 OR (BATCH.ACTIVE=0 AND QUANTITY>0) " +
			"ORDER BY BATCH.BATCH_ID"));
	private String note;
	private JTextArea notesArea;
	private JSpinner quantitySpinner;
	
	public BottleInventory(Amphora app) {
		// Not editable, so only listed batch IDs can be chosen; with a non-empty list the first
		// batch starts out selected.
		batchBox.setEditable(false);
		batchBox.setMaximumRowCount(14);
		batchBox.setRenderer(new BatchListRenderer());
		
		// locationBox
        locationBox = new JAutoComboBox(queryColumn("SELECT DISTINCT LOCATION FROM INVENTORY ORDER BY LOCATION"));
        locationBox.setEditable(true);
        locationBox.setMaximumRowCount(10); // The number of items to display in the popup list.
        locationBox.setSelectedItem(null); // No selected item.
        locationBox.setStrict(false);
        if (app.getStatusText().equals("edit"))
        	locationBox.setCompletion(false);	// don't want to delete characters
		else
			locationBox.setCompletion(true); // activate automatic completion of text.
		
		// wineNameBox
        wineNameBox = new JAutoComboBox(queryColumn("SELECT DISTINCT WINE_NAME FROM INVENTORY ORDER BY WINE_NAME"));
        wineNameBox.setEditable(true);
        wineNameBox.setMaximumRowCount(10); // The number of items to display in the popup list.
        wineNameBox.setSelectedItem(null); // No selected item.
        wineNameBox.setStrict(false);
        if (app.getStatusText().equals("edit"))
        	wineNameBox.setCompletion(false);	// don't want to delete characters
		else
			wineNameBox.setCompletion(true); // activate automatic completion of text.
		
		// Quantity starts at 0 and steps by 1 between 0 and Integer.MAX_VALUE.
		SpinnerNumberModel typesModel = new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1);
		quantitySpinner = new JSpinner(typesModel);
		((JSpinner.DefaultEditor)quantitySpinner.getEditor()).getTextField().addMouseListener(mouseHandler);
		
		// notesArea
		notesArea = new JTextArea(10, 25);
		notesArea.setLineWrap(true);
		notesArea.setWrapStyleWord(true);
		JScrollPane notesScrollPlane = new JScrollPane(notesArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		notesArea.addMouseListener(mouseHandler);
		
		// The app's batch name is stored with quotes doubled; they are undoubled so it matches a
		// list entry. A name not in the list leaves the current selection unchanged.
		if (app.getBatch().getBatchName() != null)
			batchBox.setSelectedItem(app.getBatch().getBatchName().replaceAll("''", "'"));

		// Sixteen rows alternate content and 3dlu gaps; rows 1 and 11 hold nothing, column 1 holds
		// labels and column 3 the fields.
		FormLayout layout = new FormLayout("fill:pref:grow, 5dlu,fill:pref:grow", "p, 3dlu, " +
				"p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, " +
				"p, 3dlu, p, 3dlu, p, 3dlu");
		PanelBuilder builder = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        
        // The quantity label shows the unit from the options cache, e.g. "Quantity (cases)" if
        // invUnits is "cases".
        builder.addLabel(Messages.getString("Dialog.Quantity") + " (" +
        		OptionsCache.getOptions().get("invUnits") + ")", cc.xy(1, 3));
        builder.add(quantitySpinner, cc.xyw(3, 3, 1));
        builder.addLabel(Messages.getString("BottleInventoryPanel.12"), cc.xy(1, 5));
        builder.add(batchBox, cc.xyw(3, 5, 1));
        builder.addLabel(Messages.getString("BottleInventoryPanel.13"), cc.xy(1, 7));
        builder.add(wineNameBox, cc.xyw(3, 7, 1));
        builder.addLabel(Messages.getString("BottleInventoryPanel.14"), cc.xy(1, 9));
        builder.add(locationBox, cc.xyw(3, 9, 1));
        builder.addSeparator(Messages.getString("Dialog.Note"), cc.xyw(1, 13, 3));
        builder.add(notesScrollPlane, cc.xyw(1, 15, 3));
        
		this.add(builder.getPanel());
	}

	public final String getNote() {
		return note;
	}
	
	/**
	 * Reads the editor's text rather than the selected item, so typed text is returned, trimmed
	 * and with quotes doubled: " Cellar 'B' " gives "Cellar ''B''". With no selected item it
	 * returns an empty string.
	 */
	public final String getLocationText() {
		if (locationBox.getSelectedItem() != null)
			return ((JAutoTextField)locationBox.getEditor().getEditorComponent()).getText().trim().replaceAll("'", "''");
		else {
			return "";
		}
	}
	
	public final String getWineName() {
		if (wineNameBox.getSelectedItem() != null)
			return ((JAutoTextField)wineNameBox.getEditor().getEditorComponent()).getText().trim().replaceAll("'", "''");
		else {
			return "";
		}
	}
	
	/**
	 * Returns the selected batch's string form with quotes doubled, or an empty string when
	 * nothing is selected.
	 */
	public final String getBatch() {
		if (batchBox.getSelectedItem() != null)
			return batchBox.getSelectedItem().toString().replaceAll("'", "''");
		else {
			return "";
		}
	}
	
	public final String getNotesText() {
		return notesArea.getText().replaceAll("'", "''");
	}
	
	/**
	 * The spinner value is converted through its string form, so it must be a whole number.
	 */
	public final int getQuantity() {
		return Integer.parseInt(quantitySpinner.getValue().toString());
	}
	
	public final void setNote(String newNote) {
		this.note = newNote;
	}
	
	/**
	 * Takes the name as given; getLocationText doubles quotes only on the way out.
	 */
	public final void setLocation(final String newLocation) {
		locationBox.setSelectedItem(newLocation);
	}
	
	public final void setWineName(final String newWineName) {
		wineNameBox.setSelectedItem(newWineName);
	}

	public final void setBatch(final String newBatch) {
		batchBox.setSelectedItem(newBatch);
	}
	
	public final void setNotesText(final String newNotesText) {
		notesArea.setText(newNotesText);
	}
	
	/**
	 * The text must parse as an integer, or Integer.valueOf throws NumberFormatException.
	 */
	public final void setQuantity(String quantity) {
		quantitySpinner.setValue(Integer.valueOf(quantity));
	}
}
