/*
 * Builds a form for recording a bottle transfer: date, batch, wine name, quantity, from and to
 * locations, transfer type and a note. The batch, location and wine name choices come from
 * database queries run once in the constructor, and the transfer types merge a fixed list with
 * types already stored. The text getters trim the entry, double each single quote, and return an
 * empty string when nothing is selected, while the setters place values into the widgets exactly
 * as given. The contact button asks the owning Amphora to pick a contact, using the current To
 * Location as the lookup, and writes the chosen name back into that box.
 */
package com.alvalix.amphora;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgraph.JAutoComboBox;
import com.jgraph.autocombo.JAutoTextField;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.SpinnerNumberModel;

/**
 * The layout is built entirely in the constructor, so the widgets must all be created before the
 * PanelBuilder calls place them.
 */
class BottleTransferPanel extends FormPanel {

	/**
	 * Starts at the moment of construction and displays in the custom date format, while
	 * getDateText formats the same date with the separate getDateFormat pattern.
	 */
	private CustomDatePicker datePicker;

	private JTextArea noteArea;
	/**
	 * Kept apart from noteArea: only setNote and getNote touch it, so getNoteText never sees this
	 * value.
	 */
	private String note;
	private JComboBox batchCombo;
	private JAutoComboBox wineNameBox;
	private JAutoComboBox transferTypeBox;
	private JAutoComboBox fromLocationBox;
	private JAutoComboBox toLocationBox;
	private JSpinner quantitySpinner;
	private JButton contactButton;
	/**
	 * Supplies the status text that switches completion, the batch to preselect, and the contact
	 * chooser.
	 */
	private Amphora owner;

	public BottleTransferPanel(Amphora amphora) {
		owner = amphora;
		datePicker = new CustomDatePicker(new java.util.Date(), Formatters.getInstance().getCustomDateFormat());
		// The LEFT OUTER JOIN keeps active batches that have no inventory rows, while inactive
		// batches appear only when some inventory row has QUANTITY above zero; DISTINCT collapses
		// a batch with several inventory rows into one entry.
		batchCombo = new JComboBox(queryColumn("SELECT DISTINCT BATCH.BATCH_ID FROM BATCH " +
				"LEFT OUTER JOIN INVENTORY ON BATCH.BATCH_ID=INVENTORY.BATCH_ID " +
				"WHERE BATCH.ACTIVE=1 " +
				"OR (BATCH.ACTIVE=0 AND QUANTITY>0) ORDER BY BATCH.BATCH_ID"));
		batchCombo.setEditable(false);
		batchCombo.setMaximumRowCount(14);
		batchCombo.setRenderer(new BatchListRenderer());
		fromLocationBox = new JAutoComboBox(queryColumn("SELECT DISTINCT LOCATION FROM INVENTORY ORDER BY LOCATION"));
		fromLocationBox.setEditable(true);
		fromLocationBox.setMaximumRowCount(10);
		// Clearing the selection makes getFromLocation return an empty string until the user picks
		// or types a value.
		fromLocationBox.setSelectedItem(null);
		fromLocationBox.setStrict(false);
		// When the owner's status text is "edit", auto-completion is turned off, and it is on in
		// every other status; the three boxes below follow the same rule.
		if (owner.getStatusText().equals("edit")) {
			fromLocationBox.setCompletion(false);
		} else {
			fromLocationBox.setCompletion(true);
		}
		toLocationBox = new JAutoComboBox(queryColumn("SELECT DISTINCT LOCATION FROM INVENTORY ORDER BY LOCATION"));
		toLocationBox.setEditable(true);
		toLocationBox.setMaximumRowCount(10);
		toLocationBox.setSelectedItem(null);
		toLocationBox.setStrict(false);
		if (owner.getStatusText().equals("edit")) {
			toLocationBox.setCompletion(false);
		} else {
			toLocationBox.setCompletion(true);
		}
		// Uses the merged, sorted list from getTransferTypes, so previously stored custom types
		// are offered as well.
		transferTypeBox = new JAutoComboBox(getTransferTypes());
		transferTypeBox.setEditable(true);
		transferTypeBox.setMaximumRowCount(10);
		transferTypeBox.setSelectedItem(null);
		transferTypeBox.setStrict(false);
		if (owner.getStatusText().equals("edit")) {
			transferTypeBox.setCompletion(false);
		} else {
			transferTypeBox.setCompletion(true);
		}
		wineNameBox = new JAutoComboBox(queryColumn("SELECT DISTINCT WINE_NAME FROM INVENTORY ORDER BY WINE_NAME"));
		wineNameBox.setEditable(true);
		wineNameBox.setMaximumRowCount(10);
		wineNameBox.setSelectedItem(null);
		wineNameBox.setStrict(false);
		if (owner.getStatusText().equals("edit")) {
			wineNameBox.setCompletion(false);
		} else {
			wineNameBox.setCompletion(true);
		}
		
        contactButton = new JButton("", Icons.getInstance().getContact());
        contactButton.addActionListener(new ActionListener() {

            public final void actionPerformed(ActionEvent actionevent) {
                if (actionevent.getSource() == getContactButtonOf(BottleTransferPanel.this)) {
                    // getToLocation has already trimmed the text and doubled its quotes before it
                    // is passed as the lookup.
                    String lookup = getToLocation();
                    // Any doubled quotes in the chosen name are collapsed back, for example
                    // O''Neil becomes O'Neil, so the box shows plain text.
                    String contactName = getOwnerOf(BottleTransferPanel.this).chooseContact(lookup, BottleTransferPanel.this).replaceAll("''", "'");
                    setToLocation(contactName);
                }
            }
        });
		contactButton.setToolTipText(Messages.getString("Dialog.Contact"));
		
		// Quantity starts at 0 and steps by 1, with bounds of 0 and Integer.MAX_VALUE.
		SpinnerNumberModel quantityModel = new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1);
		quantitySpinner = new JSpinner(quantityModel);
		((javax.swing.JSpinner.DefaultEditor) quantitySpinner.getEditor()).getTextField().addMouseListener(mouseHandler);
		noteArea = new JTextArea(10, 25);
		noteArea.setLineWrap(true);
		noteArea.setWrapStyleWord(true);
		// The two numbers are Swing scroll-pane constants: 22 keeps the vertical scroll bar always
		// visible and 30 shows the horizontal bar only when needed.
		JScrollPane noteScrollPane = new JScrollPane(noteArea, 22, 30);
		noteArea.addMouseListener(mouseHandler);
		// Preselects the owner's current batch, collapsing doubled quotes so the id matches the
		// plain values loaded into the list.
		if (owner.getBatch().getBatchId() != null) {
			batchCombo.setSelectedItem(owner.getBatch().getBatchId().replaceAll("''", "'"));
		}

		// Five columns hold label, gap, field, gap and button, and the 28 rows alternate preferred
		// height with 3dlu gaps; widgets use odd rows, with rows 1, 11, 21 and 27 left empty as
		// spacing.
		FormLayout formLayout =
				new FormLayout(
				"fill:pref:grow, 5dlu,fill:pref:grow,3dlu,fill:pref",
				"p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu" +
				", p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu" +
				", p, 3dlu, p, 3dlu, p, 3dlu");

		/**@TODO Have this panel save previous entries Note text and Transfer Type fields */
		PanelBuilder pb = new PanelBuilder(formLayout);
		CellConstraints cc = new CellConstraints();

		pb.addLabel("Date", cc.xy(1, 3));
		pb.add(datePicker, cc.xyw(3, 3, 1));
		pb.addLabel(Messages.getString("BottleInventoryPanel.12"), cc.xy(1, 5));
		pb.add(batchCombo, cc.xyw(3, 5, 1));
		pb.addLabel(Messages.getString("BottleInventoryPanel.13"), cc.xy(1, 7));
		pb.add(wineNameBox, cc.xyw(3, 7, 1));
		// The label is the quantity text followed by the invUnits option in parentheses, for
		// example a units option of bottles gives a suffix of " (bottles)".
		pb.addLabel((new StringBuffer().append(Messages.getString("Dialog.Quantity")).append(" (").append(OptionsCache.getOptions().get("invUnits")).append(")").toString()), cc.xy(1, 9));
		pb.add(quantitySpinner, cc.xyw(3, 9, 1));
		// Separators and the note area span columns 1 to 3, leaving column 5 to the contact button
		// alone.
		pb.addSeparator("Transfer Details", cc.xyw(1, 13, 3));
		pb.addLabel("From Location", cc.xy(1, 15));
		pb.add(fromLocationBox, cc.xyw(3, 15, 1));
		pb.addLabel("To Location", cc.xy(1, 17));
		pb.add(toLocationBox, cc.xyw(3, 17, 1));
		pb.add(contactButton, cc.xyw(5, 17, 1));
		pb.addLabel("Transfer Type", cc.xy(1, 19));
		pb.add(transferTypeBox, cc.xyw(3, 19, 1));
		pb.addSeparator(Messages.getString("Dialog.Note"), cc.xyw(1, 23, 3));
		pb.add(noteScrollPane, cc.xyw(1, 25, 3));

		add(pb.getPanel());
	}

	/* Reuse this method in other Record Exit panels; maybe remove the hard-coded stuff... */
	public final Object[] getTransferTypes() {
		// These fixed types are always offered, whether or not the table holds any rows.
		String s[] = {
			"Removed Taxpaid", "Transferred in Bond", "Dumped to Bulk", "Used for Tasting", "Removed for Export", "Removed for Family Use", "Used for Testing", "Destroyed", "Breakage"
		};
		ArrayList list = new ArrayList();
		for (int i = 0; i < s.length; i++) {
			list.add(s[i]);
		}

		// Only stored types that are non-null, non-empty and absent from the list are added, so a
		// stored type equal to a fixed one appears once.
		ResultSet resultset = Database.getInstance().executeQuery("SELECT DISTINCT TRANSFER_TYPE FROM BOTTLE_TRANSFERS");
		try {
			for (; resultset.next(); ) {
				String s1 = resultset.getString(1);
				if (!list.contains(s1) && s1 != null && !s1.equals("")) {
					list.add(s1);
				}
			}

		} catch (SQLException sqlexception) {
			// On an SQL error the types gathered so far are still sorted and returned.
			sqlexception.printStackTrace();
		} finally {
			try {
				resultset.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		// Sorting uses case-sensitive String order, so fixed and stored types interleave
		// alphabetically, with capitals before lowercase.
		Collections.sort(list);
		return list.toArray();
	}

	public final String getNote() {
		return note;
	}

	public final String getDateText() {
		Date date = datePicker.getDate();
		return Formatters.getInstance().getDateFormat().format(date);
	}
	public final void setDate(java.util.Date theDate) {
		try {
			datePicker.setDate(theDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final String getFromLocation() {
		if (fromLocationBox.getSelectedItem() != null) {
			// Reads the editor's text rather than the selected item, so typed text counts once any
			// item is non-null; for example, " Cellar 'A' " becomes "Cellar ''A''".
			return ((JAutoTextField) fromLocationBox.getEditor().getEditorComponent()).getText().trim().replaceAll("'", "''");
		} else {
			return "";
		}
	}

	public final String getToLocation() {
		if (toLocationBox.getSelectedItem() != null) {
			return ((JAutoTextField) toLocationBox.getEditor().getEditorComponent()).getText().trim().replaceAll("'", "''");
		} else {
			return "";
		}
	}

	public final String getTransferType() {
		if (transferTypeBox.getSelectedItem() != null) {
			return ((JAutoTextField) transferTypeBox.getEditor().getEditorComponent()).getText().trim().replaceAll("'", "''");
		} else {
			return "";
		}
	}

	public final String getWineName() {
		if (wineNameBox.getSelectedItem() != null) {
			return ((JAutoTextField) wineNameBox.getEditor().getEditorComponent()).getText().trim().replaceAll("'", "''");
		} else {
			return "";
		}
	}

	public final String getBatch() {
		if (batchCombo.getSelectedItem() != null) {
			// The batch list is not editable, so the selected item itself is used; quotes are
			// doubled but the text is not trimmed.
			return batchCombo.getSelectedItem().toString().replaceAll("'", "''");
		} else {
			return "";
		}
	}

	public final String getNoteText() {
		// The note keeps its surrounding whitespace; only single quotes are doubled.
		return noteArea.getText().replaceAll("'", "''");
	}

	public final int getQuantity() {
		// The spinner holds an Integer, so its string form always parses.
		return Integer.parseInt(quantitySpinner.getValue().toString());
	}

	public final void setNote(String s) {
		note = s;
	}

	/**
	 * The value is shown exactly as passed, so a caller holding quote-doubled text must collapse
	 * it first, as the constructor and contact handler do.
	 */
	public final void setFromLocation(String s) {
		fromLocationBox.setSelectedItem(s);
	}

	public final void setToLocation(String s) {
		toLocationBox.setSelectedItem(s);
	}

	public final void setTransferType(String s) {
		transferTypeBox.setSelectedItem(s);
	}

	public final void setWineName(String s) {
		wineNameBox.setSelectedItem(s);
	}

	public final void setBatch(String s) {
		batchCombo.setSelectedItem(s);
	}

	public final void setNoteText(String s) {
		noteArea.setText(s);
	}

	public final void setQuantity(String s) {
		// Text that is not a decimal integer throws NumberFormatException from Integer.valueOf.
		quantitySpinner.setValue(Integer.valueOf(s));
	}

	/**
	 * Gives the anonymous listener access to the private button so it can check the event source.
	 */
	static JButton getContactButtonOf(BottleTransferPanel bottletransferpanel) {
		return bottletransferpanel.contactButton;
	}

	/**
	 * Gives the anonymous listener the owner whose chooseContact it calls.
	 */
	static Amphora getOwnerOf(BottleTransferPanel bottletransferpanel) {
		return bottletransferpanel.owner;
	}
}
