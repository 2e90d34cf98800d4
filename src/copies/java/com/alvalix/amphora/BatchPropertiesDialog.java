package com.alvalix.amphora;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgraph.JAutoComboBox;
import com.jgraph.autocombo.JAutoTextField;
import com.jidesoft.swing.JideTabbedPane;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerNumberModel;

/**
 * Displays the batch properties.
 */
@SuppressWarnings("serial")
class BatchPropertiesDialog extends FormPanel {

    private String batchNumber;
    /**
     * Holds the last non-null end date returned by getEndDateText.
     */
    private Date lastEndDate;
    private CustomDatePicker startDatePicker;
    private CustomDatePicker endDatePicker;
    private SpinnerNumberModel quantityModel;
    private SpinnerNumberModel tempModel;
    private JAutoComboBox containerCombo;
    private JTextArea noteArea;
    private JSpinner quantitySpinner;
    private JSpinner tempSpinner;
    private JButton selectButton;
    private ContainerListPanel containerModel;

    /**
     * Builds the general and note tabs. The container list is created once and reused each time
     * the select dialog opens.
     */
    public BatchPropertiesDialog(final Amphora amphora) {
	super();

	// Initialize components
	containerModel = new ContainerListPanel(amphora);
	// Empty containers are preselected before the select dialog is first shown.
	containerModel.showEmpty();

	startDatePicker = new CustomDatePicker(new Date(), Formatters.getInstance().getCustomDateFormat());
	endDatePicker = new CustomDatePicker(new Date(), Formatters.getInstance().getCustomDateFormat());
	ActionListener actionListener = new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		if (e.getSource() == selectButton) {
		    JOptionPane optionPane = new JOptionPane(containerModel, JOptionPane.PLAIN_MESSAGE,
			    JOptionPane.OK_CANCEL_OPTION);
		    JDialog dialog = optionPane.createDialog(BatchPropertiesDialog.this, Messages
			    .getString("Dialog.Select"));
		    dialog.setVisible(true);
		    Integer selection = (Integer) optionPane.getValue();
		    if (selection != null && selection == 0) {
			// With more than one selection, the combo shows the "Dialog.Multiple" text, so callers
			// must read getContainers rather than getContainerName.
			if (containerModel.getSelectedValues().length > 1) {
			    containerCombo.setSelectedItem(Messages.getString("Dialog.Multiple"));
			} else {
			    containerCombo.setSelectedItem(containerModel.getSelectedValue());
			}
		    } else {
			// Cancelling clears the list selection, including the preselected empty containers.
			containerModel.clearSelection2();
		    }
		    dialog.dispose();
		} else if (e.getSource() == startDatePicker) {
		    // Automatically change the end date if the field is
		    // disabled
		    if (!endDatePicker.isEnabled()) {
			setEndDate(startDatePicker.getDate());
		    }
		}
	    }
	};

	startDatePicker.addActionListener(actionListener);

	// Temperature starts at 0.0, has no bounds and steps by 1.
	tempModel = new SpinnerNumberModel(0.0, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, 1);
	tempSpinner = new JSpinner(tempModel);
	((JSpinner.DefaultEditor) tempSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);

	// Quantity starts at 0.0, cannot go below 0.0 and steps by 1.
	quantityModel = new SpinnerNumberModel(0.0, 0.0, Double.POSITIVE_INFINITY, 1);
	quantitySpinner = new JSpinner(quantityModel);
	((JSpinner.DefaultEditor) quantitySpinner.getEditor()).getTextField().addMouseListener(mouseHandler);

	// Setup the container name combo box
	containerCombo = new JAutoComboBox(amphora.getContainerNames());
	containerCombo.setEditable(true);
	containerCombo.setMaximumRowCount(10);
	// With no initial selection, getContainerName returns "" until a name is chosen or typed.
	containerCombo.setSelectedItem(null);
	containerCombo.setStrict(false);
	containerCombo.setRenderer(new ContainerCellRenderer());

	// In edit mode
	if (amphora.getMode().equals("edit")) {
	    // Do not auto complete typed text
	    containerCombo.setCompletion(false);
	} else {
	    // Do auto complete the name as it is being typed
	    containerCombo.setCompletion(true);
	}

	selectButton = new JButton("", Icons.getInstance().getTableSelect());
	selectButton.addActionListener(actionListener);
	selectButton.setToolTipText(Messages.getString("Dialog.Select"));

	// Initialize the notes field
	JPanel notePanel = new JPanel(new BorderLayout());
	notePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
	noteArea = new JTextArea(10, 25);
	noteArea.setLineWrap(true);
	noteArea.setWrapStyleWord(true);
	JScrollPane scrollPane = new JScrollPane(noteArea, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
		ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	noteArea.addMouseListener(mouseHandler);
	notePanel.add(scrollPane, BorderLayout.CENTER);

	// Columns are label, gap, field, gap, select button. Rows alternate content and 3dlu gaps, and
	// fields use odd rows 3 to 13, leaving row 1 empty.
	FormLayout layout = new FormLayout("fill:pref:grow, 5dlu,"
		+ "fill:pref:grow,3dlu,fill:pref",
		"p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu,"
			+ "p, 3dlu");
	PanelBuilder builder = new PanelBuilder(layout);
	builder.border(Borders.TABBED_DIALOG);
	CellConstraints cc = new CellConstraints();
	builder.addLabel(Messages.getString("Dialog.Start"), cc.xy(1, 3));
	builder.add(startDatePicker, cc.xyw(3, 3, 1));
	builder.addLabel(Messages.getString("Dialog.End"), cc.xy(1, 5));
	builder.add(endDatePicker, cc.xyw(3, 5, 1));
	builder.addLabel(Messages.getString("Dialog.Container"), cc.xy(1, 7));
	builder.add(containerCombo, cc.xyw(3, 7, 1));
	builder.add(selectButton, cc.xyw(5, 7, 1));
	// The separator spans the label and field columns on row 9.
	builder.addSeparator("", cc.xyw(1, 9, 3));
	builder.addLabel(Messages.getString("Dialog.Quantity") + " ("
		+ OptionsCache.getInstance().abbreviateUnit(
			OptionsCache.getOptions().get("batchSizeUnits").toString()) + ")", cc.xy(1, 11));
	builder.add(quantitySpinner, cc.xyw(3, 11, 1));
	builder.addLabel(
		Messages.getString("Dialog.Temp") + " (" + OptionsCache.getOptions().get("tempUnits") + ")",
		cc.xy(1, 13));
	builder.add(tempSpinner, cc.xyw(3, 13, 1));

	JideTabbedPane tabbedPane = new JideTabbedPane();
	tabbedPane.setTabShape(3);
	tabbedPane.addTab(Messages.getString("Dialog.General"), builder.getPanel());
	tabbedPane.addTab(Messages.getString("Dialog.Note"), notePanel);
	// Mnemonics are set by tab index, so they must follow the addTab order above.
	tabbedPane.setMnemonicAt(0, KeyEvent.VK_G);
	tabbedPane.setMnemonicAt(1, KeyEvent.VK_N);

	this.add(tabbedPane);
    }

    /**
     * Checks that the end date is not before the start date.
     * 
     * @return false if the end date is before the start date, true otherwise.
     */
    public boolean isDateRangeValid() {
	Date start = startDatePicker.getDate();
	Date end = endDatePicker.getDate();

	// An end date equal to the start date counts as valid.
	if (end.before(start)) {
	    return false;
	} else {
	    return true;
	}
    }

    /**
     * Gets the container name typed in the combo box, quotes escaped.
     * 
     * @return the container name, or an empty String if none is selected.
     */
    public String getContainerName() {
	if (containerCombo.getSelectedItem() != null) {
	    // This reads the editor text rather than the selected item and doubles single quotes, e.g.
	    // Tank's becomes Tank''s.
	    return ((JAutoTextField) containerCombo.getEditor().getEditorComponent()).getText().trim().replaceAll(
		    "'", "''");
	} else {
	    return "";
	}
    }

    /**
     * Gets the containers selected by the user.
     * 
     * @return the containers selected by the user.
     */
    public Object[] getContainers() {
	return containerModel.getSelectedValues();
    }

    /**
     * Gets the start date as text.
     * 
     * @return the formatted start date.
     */
    public String getStartDateText() {
	Date start = startDatePicker.getDate();
	return Formatters.getInstance().getDateFormat().format(start);
    }

    /**
     * Gets the end date as text, falling back to the last known end date.
     * 
     * @return the formatted end date.
     */
    public String getEndDateText() {
	Date end = endDatePicker.getDate();
	if (end != null) {
	    // A null picker date reuses the last end date returned.
	    lastEndDate = end;
	}
	return Formatters.getInstance().getDateFormat().format(lastEndDate);
    }

    /**
     * Gets the batch number.
     * 
     * @return the batch number.
     */
    public String getBatchNumber() {
	return batchNumber;
    }

    /**
     * Gets the note text, quotes escaped.
     * 
     * @return the note text.
     */
    public String getNote() {
	// Single quotes are doubled, as in getContainerName.
	return noteArea.getText().replaceAll("'", "''");
    }

    /**
     * Gets the temperature.
     * 
     * @return a double value of the temperature spinner.
     */
    public double getTemp() {
	// The spinner value is read through its text form.
	return Double.parseDouble(tempSpinner.getValue().toString());
    }

    /**
     * Gets the quantity.
     * 
     * @return a double value of the quantity spinner.
     */
    public double getQuantity() {
	return Double.parseDouble(quantitySpinner.getValue().toString());
    }

    /**
     * Sets the enabled value for the end date picker.
     * 
     * @param enabled
     *            boolean true to enable the end date picker, false to disable
     *            it.
     */
    public void setEndDateEnabled(boolean enabled) {
	endDatePicker.setEnabled(enabled);
    }

    /**
     * Sets the selected container name.
     * 
     * @param containerName
     *            the container name to select.
     */
    public void setContainerName(String containerName) {
	containerCombo.setSelectedItem(containerName);
    }

    /**
     * Sets the start date.
     * 
     * @param startDate
     *            the start date.
     */
    public void setStartDate(Date startDate) {
	try {
	    startDatePicker.setDate(startDate);
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    /**
     * Sets the end date.
     * 
     * @param endDate
     *            the end date.
     */
    public void setEndDate(Date endDate) {
	try {
	    endDatePicker.setDate(endDate);
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    /**
     * Sets the batch number.
     * 
     * @param batchNumber
     *            the batch number.
     */
    public void setBatchNumber(String batchNumber) {
	this.batchNumber = batchNumber;
    }

    /**
     * Sets the note text.
     * 
     * @param note
     *            the note text.
     */
    public void setNote(String note) {
	noteArea.setText(note);
    }

    /**
     * Sets the temperature.
     * 
     * @param temp
     *            the temperature as a String holding a double.
     */
    public void setTemp(String temp) {
	// The text must parse as a double, e.g. "12.5"; any other text throws NumberFormatException.
	tempSpinner.setValue(Double.valueOf(temp));
    }

    /**
     * Sets the select button's visible state.
     * 
     * @param visible
     *            true to display the button; false to hide it.
     */
    public void setSelectButtonVisible(boolean visible) {
	selectButton.setVisible(visible);
    }

    /**
     * Sets the quantity.
     * 
     * @param quantity
     *            the quantity as a String holding a double.
     */
    public void setQuantity(String quantity) {
	// The text must parse as a double; any other text throws NumberFormatException.
	quantitySpinner.setValue(Double.valueOf(quantity));
    }

}
