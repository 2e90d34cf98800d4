package com.alvalix.amphora;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jidesoft.swing.AutoCompletionComboBox;
import com.jidesoft.swing.JideTabbedPane;
import com.jidesoft.swing.SearchableUtils;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * A panel for transferring bottle inventory.
 */
class InventoryTransferPanel extends FormPanel {
	/**
	 * The boxes hold plain text. The getters double single quotes for use inside SQL literals, and
	 * the setters take undoubled text.
	 */
	private AutoCompletionComboBox fromLocationBox, toLocationBox, wineNameBox, unitsBox, transferTypeBox;
	private JComboBox batchBox;
	private String taskId;
	private JTextArea noteArea;
	private JSpinner quantitySpinner;
	private DatePicker2 dateChooser;
	private JButton contactButton, taskButton;
	private Amphora amphora;
	private JTextField taskIdField;
	private JCheckBox adjustInventoryBox;
	private JLabel quantityLabel;

	/**
	 * Constructs a new InventoryTransferPanel object.
	 *
	 * @param amph A reference to the main UI.
	 */
	public InventoryTransferPanel(Amphora amph) {
		amphora = amph;

		ActionListener menuItemListener =
				new ActionListener() {
					public final void actionPerformed(ActionEvent ae) {
						if (ae.getSource() == contactButton) {
							// The destination is passed with its quotes doubled. The returned id
							// is undoubled before it goes back into the box, and it must not be
							// null.
							String toLocation = getToLocation();
							String id = amphora.showContactDialog(toLocation, InventoryTransferPanel.this);
							id = id.replaceAll("''", "'");
							setToLocation(id);
						} else if (ae.getSource() == taskButton) {
							TaskListPanel taskListPanel = new TaskListPanel(amphora, "batchActive");
							JOptionPane pane = new JOptionPane(taskListPanel, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
							JDialog dialog = pane.createDialog(InventoryTransferPanel.this, "Task Management");
							dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
							dialog.setVisible(true);
							// Closing the dialog without a button
							// leaves the value null, so nothing is set.
							Integer selectedValue = (Integer) pane.getValue();

							if (selectedValue != null && selectedValue == JOptionPane.OK_OPTION) {
								String taskNumber = taskListPanel.getSelectedTaskId();
								// The selected task id must be numeric, because setTaskIdText
								// parses it as an int.
								setTaskIdText(taskNumber);
							}

							dialog.dispose();
						}
					}
				};

		ActionListener unitsListener =
				new ActionListener() {
					public final void actionPerformed(ActionEvent ae) {
						if (ae.getSource() == unitsBox) {
							String units;

							// Both case entries collapse to one label. For example, "Cases (6
							// Bottle)" gives "Quantity (Cases)".
							if (getUnits().startsWith("Cases")) {
								units = "Cases";
							} else {
								units = getUnits();
							}

							setQuantityLabel(MessageBundle.lookup("Dialog.Quantity") + " (" + units + ")");
						}
					}
				};

		//Create the singular components that will be used in the form.
		dateChooser = new DatePicker2(new Date(), Formatters.getInstance().getCustomDateFormat());
		// Lists every active batch, plus inactive batches that still have an inventory row with
		// QUANTITY > 0. An inactive batch with no inventory row has a null QUANTITY and is left
		// out.
		batchBox = new JComboBox(queryColumn("SELECT DISTINCT BATCH.BATCH_ID FROM BATCH LEFT OUTER JOIN BOTTLE_INVENTORY ON BATCH.BATCH_ID=BOTTLE_INVENTORY.BATCH_ID WHERE BATCH.ACTIVE=1 OR (BATCH.ACTIVE=0 AND QUANTITY>0) ORDER BY BATCH.BATCH_ID"));
		batchBox.setEditable(false);
		batchBox.setMaximumRowCount(14);
		batchBox.setRenderer(new BatchListRenderer());
		// The field is read-only, so only the task button changes this text after construction.
		// getTaskIdText returns "000000" until a task is chosen.
		taskIdField = new JTextField("000000");
		taskIdField.addMouseListener(mouseHandler);
		taskIdField.setEditable(false);
		taskButton = new JButton("", Icons.getInstance().getTask());
		taskButton.addActionListener(menuItemListener);
		taskButton.setToolTipText("Select a task to link with this record.");
		adjustInventoryBox = new JCheckBox("Adjust Bottle Inventory");
		adjustInventoryBox.setToolTipText("Adjust Bottle Inventory");
		adjustInventoryBox.setSelected(true);
		fromLocationBox = new AutoCompletionComboBox(queryColumn("SELECT DISTINCT LOCATION FROM BOTTLE_INVENTORY ORDER BY LOCATION"));
		fromLocationBox.setEditable(false);
		fromLocationBox.setMaximumRowCount(10);
		// Starts with no selection, so getFromLocation returns "" until the user picks a location.
		fromLocationBox.setSelectedItem(null);
		fromLocationBox.setStrict(false);
		fromLocationBox.setStrictCompletion(false);

		//noinspection ConstantConditions
		fromLocationBox.getEditor().getEditorComponent().addMouseListener(mouseHandler);

		toLocationBox = new AutoCompletionComboBox(queryColumn("SELECT DISTINCT LOCATION FROM BOTTLE_INVENTORY ORDER BY LOCATION"));
		// editable: the contact button and adjustInventory's new row take a location not yet listed
		toLocationBox.setEditable(true);
		toLocationBox.setMaximumRowCount(10);
		toLocationBox.setSelectedItem(null);
		toLocationBox.setStrict(false);
		toLocationBox.setStrictCompletion(false);

		//noinspection ConstantConditions
		toLocationBox.getEditor().getEditorComponent().addMouseListener(mouseHandler);

		transferTypeBox = new AutoCompletionComboBox(getTransferTypes());
		// The box is editable, so a transfer type not yet in the list can be typed in.
		transferTypeBox.setEditable(true);
		transferTypeBox.setMaximumRowCount(10);
		transferTypeBox.setSelectedItem(null);
		transferTypeBox.setStrict(false);
		transferTypeBox.setStrictCompletion(false);

		//noinspection ConstantConditions
		transferTypeBox.getEditor().getEditorComponent().addMouseListener(mouseHandler);

		unitsBox = new AutoCompletionComboBox(getUnitOptions());
		unitsBox.setEditable(true);
		unitsBox.setMaximumRowCount(10);
		unitsBox.setEditable(false);

		// The label uses the raw option value. Only the box selection below is expanded to a
		// case-size entry.
		String invAbbr = OptionsCache.getOptions().get("invUnits").toString();

		quantityLabel = new JLabel(MessageBundle.lookup("Dialog.Quantity") + " (" + invAbbr + ")");
		// caseSize must parse as an int, or construction fails with NumberFormatException.
		int prevCaseSize = Integer.parseInt(OptionsCache.getOptions().get("caseSize").toString());

		// Only case sizes 6 and 12 map to an entry of getUnitOptions. For example, "Cases" with 12
		// selects "Cases (12 Bottle)".
		if (invAbbr.equals("Cases") && prevCaseSize == 6) {
			invAbbr = "Cases (6 Bottle)";
		} else if (invAbbr.equals("Cases") && prevCaseSize == 12) {
			invAbbr = "Cases (12 Bottle)";
		}

		unitsBox.setSelectedItem(invAbbr);
		unitsBox.setStrict(false);
		unitsBox.setStrictCompletion(false);
		// The listener is added after the initial selection, so that selection does not rewrite
		// the label set above.
		unitsBox.addActionListener(unitsListener);

		//noinspection ConstantConditions
		unitsBox.getEditor().getEditorComponent().addMouseListener(mouseHandler);

		wineNameBox = new AutoCompletionComboBox(queryColumn("SELECT DISTINCT WINE_NAME FROM BOTTLE_INVENTORY ORDER BY WINE_NAME"));
		wineNameBox.setEditable(false);
		wineNameBox.setMaximumRowCount(10);

		//noinspection ConstantConditions
		wineNameBox.getEditor().getEditorComponent().addMouseListener(mouseHandler);

		wineNameBox.setSelectedItem(null);
		wineNameBox.setStrict(false);
		wineNameBox.setStrictCompletion(false);
		contactButton = new JButton("", Icons.getInstance().getContactEdit());
		contactButton.addActionListener(menuItemListener);
		contactButton.setToolTipText(MessageBundle.lookup("Dialog.Contact"));

		// Whole-number quantities from 0 up to Integer.MAX_VALUE, starting at 0.
		SpinnerNumberModel snm = new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1);
		quantitySpinner = new JSpinner(snm);

		//noinspection ConstantConditions
		((JSpinner.DefaultEditor) quantitySpinner.getEditor()).getTextField().addMouseListener(mouseHandler);

		JPanel notePanel = new JPanel(new BorderLayout());
		notePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		noteArea = new JTextArea(10, 25);
		noteArea.setLineWrap(true);
		noteArea.setWrapStyleWord(true);
		SearchableUtils.installSearchable(noteArea);
		JScrollPane scrollPane = new JScrollPane(noteArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		noteArea.addMouseListener(mouseHandler);
		notePanel.add(scrollPane, BorderLayout.CENTER);

		//Set the batch ID, if it was passed in.
		if ((amphora.getBatchOpener().getBatchId()) != null) {
			batchBox.setSelectedItem(amphora.getBatchOpener().getBatchId().replaceAll("''", "'"));
		}

		// Column 1 holds labels, column 3 holds fields and column 5 holds the contact and task
		// buttons.
		String fColumns = "fill:pref:grow, 5dlu,fill:pref:grow,3dlu,fill:pref";
		// Sixteen pairs of a component row and a 3dlu gap. Components sit on odd rows, and unused
		// rows 13, 15 and 27 leave extra space before the separators.
		String fRows = "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu";
		FormLayout layout = new FormLayout(fColumns, fRows);
		PanelBuilder builder = new PanelBuilder(layout);
		builder.border(Borders.TABBED_DIALOG);
		CellConstraints cc = new CellConstraints();
		builder.addLabel("Date", cc.xy(1, 3));
		builder.add(dateChooser, cc.xyw(3, 3, 1));
		builder.addLabel(MessageBundle.lookup("BottleInventoryPanel.12"), cc.xy(1, 5));
		builder.add(batchBox, cc.xyw(3, 5, 1));
		builder.addLabel(MessageBundle.lookup("BottleInventoryPanel.13"), cc.xy(1, 7));
		builder.add(wineNameBox, cc.xyw(3, 7, 1));
		builder.add(quantityLabel, cc.xy(1, 9));
		builder.add(quantitySpinner, cc.xyw(3, 9, 1));
		builder.addLabel("Inventory Units", cc.xy(1, 11));
		builder.add(unitsBox, cc.xyw(3, 11, 1));
		builder.addSeparator("Transfer Details", cc.xyw(1, 17, 3));
		builder.addLabel("From Location", cc.xy(1, 19));
		builder.add(fromLocationBox, cc.xyw(3, 19, 1));
		builder.addLabel("To Location", cc.xy(1, 21));
		builder.add(toLocationBox, cc.xyw(3, 21, 1));
		builder.add(contactButton, cc.xyw(5, 21, 1));
		builder.addLabel("Transfer Type", cc.xy(1, 23));
		builder.add(transferTypeBox, cc.xyw(3, 23, 1));
		builder.add(adjustInventoryBox, cc.xyw(3, 25, 1));
		builder.addSeparator(MessageBundle.lookup("View.Task"), cc.xyw(1, 29, 3));
		builder.addLabel("Task ID", cc.xy(1, 31));
		builder.add(taskIdField, cc.xyw(3, 31, 1));
		builder.add(taskButton, cc.xyw(5, 31, 1));

		JideTabbedPane jtp = new JideTabbedPane();
		jtp.setTabShape(JideTabbedPane.SHAPE_BOX);
		jtp.addTab(MessageBundle.lookup("Dialog.General"), builder.getPanel());
		jtp.addTab(MessageBundle.lookup("Dialog.Note"), notePanel);

		add(jtp);
	}

	/**
	 * Returns the valid units of measure for bottle inventory.
	 *
	 * @return An array of valid units of measure for bottle inventory.
	 */
	final public Object[] getUnitOptions() {
		// These strings must match the case labels built in the constructor and the "Cases" prefix
		// test in the units listener.
		String[] units = {"Bottles", "Cases (12 Bottle)", "Cases (6 Bottle)", "Kegs"};
		ArrayList unitList = new ArrayList();

		for (int i = 0; i < units.length; i++) {
			unitList.add(units[i]);
		}

		return unitList.toArray();
	}

	/**
	 * Queries the database for appropriate types of inventory transfers.
	 *
	 * @return An array containing the types of inventory transfers available in the system.
	 */
	public final Object[] getTransferTypes() {
		// Built-in types are merged with any distinct custom types stored in BOTTLE_TRANSFERS.
		// Null, empty and duplicate values are skipped.
		String[] transferTypes = {"Removed Taxpaid", "Transferred in Bond", "Dumped to Bulk", "Used for Tasting", "Removed for Export", "Removed for Family Use", "Used for Testing", "Destroyed", "Breakage"};
		ArrayList transferTypesList = new ArrayList();

		for (int i = 0; i < transferTypes.length; i++) {
			transferTypesList.add(transferTypes[i]);
		}

		ResultSet rs = Database.getInstance().executeQuery("SELECT DISTINCT TRANSFER_TYPE FROM BOTTLE_TRANSFERS");
		String transferType = "";

		try {
			while (rs.next()) {
				transferType = rs.getString(1);

				if (!transferTypesList.contains(transferType) && transferType != null && !transferType.equals("")) {
					transferTypesList.add(transferType);
				}
			}
		} catch (SQLException e) {
			// On a query error, the list still holds the built-ins and any types read before the
			// failure.
			e.printStackTrace();
		} finally {
			try {
				rs.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		// Sorted in case-sensitive natural order, so built-in and stored types are interleaved.
		Collections.sort(transferTypesList);
		return transferTypesList.toArray();
	}

	/**
	 * Retrieves the unique identifier of the task to which this record is tied, if applicable.
	 *
	 * @return The unique identifier of the task to which this record is tied, if applicable.
	 */
	final public String getTaskId() {
		// This is independent of taskIdField. It returns only what setTaskId stored, and null
		// until then.
		return taskId;
	}

	/**
	 * Returns the date picker used by the panel.
	 *
	 * @return The date picker used by the panel.
	 */
	final public DatePicker2 getDateChooser() {
		return dateChooser;
	}

	/**
	 * Retrieves the date of the transaction to which this record is tied.
	 *
	 * @return The date of the transaction to which this record is tied.
	 */
	final public String getDateText() {
		Date selectedDate = dateChooser.getDate();
		// Formatted with getDateFormat, not the custom format the picker uses for display.
		return Formatters.getInstance().getDateFormat().format(selectedDate);
	}

	/**
	 * Sets the date of the inventory transaction.
	 *
	 * @param date The date of the inventory transaction.
	 */
	final public void setDate(Date date) {
		// If the picker rejects the date, the error is printed and the previous date stays.
		try {
			dateChooser.setDate(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Indicates if this transfer will affect bottle inventory.
	 *
	 * @return If <code>true</code>, indicates that this transfer will adjust bottle inventory.
	 */
	final public boolean isAdjustInventory() {
		return adjustInventoryBox.isSelected();
	}

	/**
	 * Gets the value of the field that contains the source of the bottle transfer.
	 *
	 * @return The value of the field that contains the source of the bottle transfer.
	 */
	final public String getFromLocation() {
		if (fromLocationBox.getSelectedItem() != null) {
			// Trimmed and quote-doubled. For example, " O'Neil " becomes "O''Neil".
			return fromLocationBox.getSelectedItem().toString().trim().replaceAll("'", "''");
		} else {
			return "";
		}
	}

	/**
	 * Gets the value of the field that contains the destination of the bottle transfer.
	 *
	 * @return The value of the field that contains the destination of the bottle transfer.
	 */
	final public String getToLocation() {
		if (toLocationBox.getSelectedItem() != null) {
			return toLocationBox.getSelectedItem().toString().trim().replaceAll("'", "''");
		} else {
			return "";
		}
	}

	/**
	 * Gets the value of the field that contains the type of inventory action taken (e.g. damaged).
	 *
	 * @return The value of the field that contains the type of inventory action taken (e.g. damaged).
	 */
	final public String getTransferType() {
		if (transferTypeBox.getSelectedItem() != null) {
			return transferTypeBox.getSelectedItem().toString().trim().replaceAll("'", "''");
		} else {
			return "";
		}
	}

	/**
	 * Gets the name of the wine that will be transferred.
	 *
	 * @return The name of the wine that will be transferred.
	 */
	final public String getWineName() {
		if (wineNameBox.getSelectedItem() != null) {
			return wineNameBox.getSelectedItem().toString().trim().replaceAll("'", "''");
		} else {
			return "";
		}
	}

	/**
	 * Gets the ID of the batch to which the wine to be transferred is tied.
	 *
	 * @return The ID of the batch to which the wine to be transferred is tied.
	 */
	final public String getBatchId() {
		if (batchBox.getSelectedItem() != null) {
			// The batch id is quote-doubled but not trimmed.
			return batchBox.getSelectedItem().toString().replaceAll("'", "''");
		} else {
			return "";
		}
	}

	/**
	 * Retrieves the note associated with the inventory transfer record.
	 *
	 * @return The note associated with the inventory transfer record.
	 */
	final public String getNote() {
		// The note is quote-doubled but not trimmed, so leading and trailing whitespace is kept.
		return noteArea.getText().replaceAll("'", "''");
	}

	/**
	 * Sets the text of the text box that will contain the task ID of the task to which this record will be related.
	 *
	 * @param task The task ID to assign to the inventory transfer record.
	 */
	final public void setTaskIdText(String task) {
		// task must be a decimal integer, or NumberFormatException is thrown. It is shown through
		// the id format.
		taskIdField.setText(Formatters.getInstance().getIdFormat().format(Integer.parseInt(task)));
	}

	/**
	 * Gets the task ID to which this inventory transfer record is tied.
	 *
	 * @return The task ID to which this inventory transfer record is tied.
	 */
	final public String getTaskIdText() {
		return taskIdField.getText().trim().replaceAll("'", "''");
	}

	/**
	 * Retrieves the quantity to use for the transfer.
	 *
	 * @return The quantity to use for the transfer.
	 */
	final public int getQuantity() {
		// The spinner model holds an Integer, so the round trip through toString always parses.
		return Integer.parseInt(quantitySpinner.getValue().toString());
	}

	/**
	 * Sets the ID of the task to which this transfer will relate.
	 *
	 * @param task The ID of the task to which this transfer will relate.
	 */
	final public void setTaskId(String task) {
		taskId = task;
	}

	/**
	 * Sets the state of the inventory adjustment checkbox.
	 *
	 * @param b When value is <code>true</code>, the transfer will adjust bottle inventory.
	 */
	final public void setAdjustInventory(boolean b) {
		adjustInventoryBox.setSelected(b);
	}

	/**
	 * Sets the value for the location from which the bottles are being transferred.
	 *
	 * @param location The value for the location from which the bottles are being transferred.
	 */
	public final void setFromLocation(String location) {
		// Expects undoubled text, the reverse of getFromLocation.
		fromLocationBox.setSelectedItem(location);
	}

	/**
	 * Sets the value for the location to which the bottles are being transferred.
	 *
	 * @param location The value for the location to which the bottles are being transferred.
	 */
	final public void setToLocation(String location) {
		toLocationBox.setSelectedItem(location);
	}

	/**
	 * Sets the state of the transfer type box.
	 *
	 * @param transferType The state to set the transfer type box to.
	 */
	final public void setTransferType(String transferType) {
		transferTypeBox.setSelectedItem(transferType);
	}

	/**
	 * Sets the state of the wine name box.
	 *
	 * @param wineName The new name to set on the wine name box.
	 */
	final public void setWineName(String wineName) {
		wineNameBox.setSelectedItem(wineName);
	}

	/**
	 * Sets the name of the batch ID to which the inventory being transferred is tied.
	 *
	 * @param batchId The batch ID to set the value of the batch box to.
	 */
	final public void setBatchId(String batchId) {
		batchBox.setSelectedItem(batchId);
	}

	/**
	 * Sets the value of the note attached to the transfer.
	 *
	 * @param note The new value of the note.
	 */
	final public void setNote(String note) {
		noteArea.setText(note);
	}

	/**
	 * Sets the value of the quantity field.
	 *
	 * @param qty The value to set the quantity field to.
	 */
	final public void setQuantity(String qty) {
		// qty must be a decimal integer string, or NumberFormatException is thrown.
		quantitySpinner.setValue(Integer.valueOf(qty));
	}

	/**
	 * Gets the value of the field that contains the units of measure for the transfer.
	 *
	 * @return The value of the field that contains the units of measure for the transfer.
	 */
	final public String getUnits() {
		if (unitsBox.getSelectedItem() != null) {
			return unitsBox.getSelectedItem().toString().trim().replaceAll("'", "''");
		} else {
			return "";
		}
	}

	/**
	 * Sets the value of the units box to the provided value.
	 *
	 * @param units The units of wine being transferred.
	 */
	final public void setUnits(String units) {
		unitsBox.setSelectedItem(units);
	}

	/**
	 * Sets the text of the label attached to the quantity spinner.
	 *
	 * @param text The new text of the label.
	 */
	final public void setQuantityLabel(String text) {
		quantityLabel.setText(text);
	}
}
