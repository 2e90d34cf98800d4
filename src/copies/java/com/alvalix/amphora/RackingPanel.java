/*
 * Builds the racking form, with a General tab for the date, source batch and container,
 * quantities, loss amount, a zero-quantity flag, and the target batch, process and container, plus
 * a Note tab. Picking a source container reads its quantity and process from CONTAINER_STATUS and
 * fills the quantity fields. Picking a target reads its current quantity and capacity and turns
 * the capacity field red when the rack would overflow it. The two browse buttons show a RackPanel
 * selector in a modal dialog and copy its summed quantities back into the form. Getters return
 * text with single quotes doubled, the form used inside the SQL string literals built here.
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Panel for choosing source and target tanks for rackings.
 */
class RackingPanel extends FormPanel {

    /**
     * Parent GUI. Its status text ("edit", "newCopy"), batch name and selection decide how fields
     * are filled and reset.
     */
    private Amphora amphora;

    /**
     * Editable auto-complete list of container names for the chosen from-batch. After a
     * multi-container selection it can also hold the Dialog.Multiple marker.
     */
    private JAutoComboBox sourceBox;
    /**
     * Lists every name from CONTAINERS, whatever the batch. Its item listener fills otherQuantity
     * and capacity.
     */
    private JAutoComboBox targetBox;
    /**
     * Holds the seven process labels. It is not editable, so setting text that is not in the list
     * leaves the selection as it was.
     */
    private JComboBox processBox;
    private JComboBox fromBatchBox;
    private JComboBox toBatchBox;
    private CustomDatePicker datePicker;
    private JTextArea noteArea;
    /**
     * Both spinner models range from 0 to positive infinity in steps of 1. The setters below write
     * through these models, not through the spinners.
     */
    private SpinnerNumberModel quantityModel;
    private SpinnerNumberModel amountModel;
    /**
     * Plain holder for callers. Nothing in this class reads it apart from its getter.
     */
    private String extraNote;
    private JSpinner quantityToRack;
    private JSpinner amount;
    /**
     * When true, reset leaves the source container and process choices untouched. Nothing in this
     * class assigns it.
     */
    private boolean locked;
    /**
     * Filled by the source lookup with the PROCESS column of the chosen container.
     */
    private String selectedBatch = "";
    /**
     * Holder that reset clears to an empty string.
     */
    private String pendingName;
    /**
     * Read-only display of the target container's CAPACITY. It goes red with a tooltip when the
     * capacity is zero or would be exceeded.
     */
    private JFormattedTextField capacity;
    /**
     * Quantity already held by the target container, as read from CONTAINER_STATUS.
     */
    private JFormattedTextField otherQuantity;
    /**
     * Quantity held by the source. It is either looked up for a single container or summed from
     * the selector's checked selections.
     */
    private JFormattedTextField existingQuantity;

	private JButton sourceButton;
    private JButton targetButton;

	/**
	 * Created lazily and shared by both browse buttons. selectorMode records whether it was built
	 * for "from" or "to", and a button whose direction differs replaces it.
	 */
	private RackPanel selector;
	/**
	 * Empty until a browse button is first used, so the first use of either button builds a new
	 * selector.
	 */
	private String selectorMode = "";
	/**
	 * Scratch field holding the most recent SQL string built by a lookup. Each lookup overwrites
	 * it.
	 */
	private String containerQuery;

	private JCheckBox zeroQuantityBox;
	/**
	 * Counts change events from the quantity spinner. These include programmatic setQuantityToRack
	 * calls, but only when the value actually differs, because SpinnerNumberModel fires only on a
	 * real change.
	 */
	private int changeCount = 0;

	/**
	 * Create a panel including all fields needed for a racking.
	 * Displays source tank and target tank information in addition
	 * to quantity to transfer.
	 *
	 * @param amphora The parent GUI instance
	 */

	public RackingPanel(Amphora amphora){
		// The anonymous listeners below read the constructor parameter, not this field.
		this.amphora = amphora;
		// The picker starts at the current date and time and displays it in the custom date
		// format.
		datePicker = new CustomDatePicker(new Date(), 
                Formatters.getInstance().getCustomDateFormat());

		// A single listener serves sourceBox, fromBatchBox, toBatchBox and both buttons, and
		// dispatches on the event source. Events from toBatchBox match no branch.
		final ActionListener actionListener = new ActionListener() {
			public final void actionPerformed(ActionEvent evt){
				// In the "edit" status, a change of source container does not reload its quantity
				// or process.
				if (evt.getSource() == sourceBox && !amphora.getStatusText()
                        .equals("edit")) {
                    String sourceName;
                    
                    sourceName = getSourceName();

                    // The lookup is skipped for the multiple marker, so the sums set by the source
                    // dialog stay in place.
                    if (!getSourceName().equals(
                            Messages.getString("Dialog.Multiple"))) {

                        // The query is keyed by both container name and from-batch. Both values
                        // come from getters that already double single quotes.
                        containerQuery = "SELECT QUANTITY,PROCESS FROM "
                                + "CONTAINER_STATUS WHERE NAME='" 
                                + sourceName + "' AND BATCH_ID='"
                                + getFromBatch() + "'";

                        ResultSet resultSet = Database.getInstance().executeQuery(containerQuery);

                        try {
                            // Only the first matching row is used.
                            if (resultSet.next()) {
                                String quantity = resultSet.getString(1);
                                String process = resultSet.getString(2);

                                setProcess(process);
                                setSelectedBatch(process);

                                zeroQuantityBox.setEnabled(true);

                                // Quotes are undoubled for display, so a stored name A''1 appears
                                // in the label as A'1.
                                zeroQuantityBox.setText(Messages.getString(
                                        "RackingPanel.92") + " (" 
                                        + sourceName.replaceAll("''", "'") + ")");

                                existingQuantity.setValue(Double
                                        .parseDouble(quantity));

                                // The quantity to rack defaults to the whole existing quantity.
                                // Setting it fires the change listener, which recolours the
                                // quantity and capacity fields.
                                setQuantityToRack(quantity);
                            } else {
                                // With no status row, existing quantity is zero. That switches off
                                // the over-quantity warning in the change listener, which requires
                                // existing > 0.
                                existingQuantity.setValue(Double
                                        .parseDouble("0"));

                                zeroQuantityBox.setText(Messages.getString(
                                        "RackingPanel.1"));
                            }
                        } catch (SQLException ex) {
                            MessageDialogs.showError(RackingPanel.this, 
                                    ex.getMessage());
                        } finally {
                            try {
                                resultSet.close();
                            } catch (SQLException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                } else if (evt.getSource() == targetButton) {
					// A new "to" selector is built when none exists or the current one is in
					// "from" mode. Otherwise the existing one is reused, with its limit updated to
					// the current quantity to rack and its total label refreshed.
					if (selector == null || selectorMode
                            .equals("from")) {
                        
						selector = new RackPanel(amphora,"to", 
								RackingPanel.this);
						selectorMode = "to";
					} else {
						selector.setLimit(getQuantityToRack());
						selector.refreshTotalLabel();
					}

					// setVisible on the modal dialog blocks until the user closes it, so the code
					// after it runs with the final choice.
					JOptionPane optionPane = new JOptionPane(selector, JOptionPane
                            .PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);

					JDialog dialog = optionPane.createDialog(RackingPanel.this, 
							Messages.getString("Dialog.Select"));

					dialog.setVisible(true);

					// The value is null when the dialog is closed without a button. OK_OPTION is
					// 0.
					Integer value = (Integer) optionPane.getValue();

					if (value != null && value == 0) {
                        // Once targets are accepted, the source button is disabled. No code in
                        // this class enables it again; isSourceButtonEnabled reports this state.
                        sourceButton.setEnabled(false);

                        HashMap quantities = selector.getQuantityMap();

                        // Several selections show the multiple marker, and one selection shows its
                        // key. An empty map leaves targetBox unchanged.
                        if (quantities.size() > 1) {
                            targetBox.setSelectedItem(ResourceStrings
                                    .getString("Dialog.Multiple"));
                        } else if (quantities.size() == 1) {
                            Object[] keySet = quantities.keySet().toArray();
                            targetBox.setSelectedItem(keySet[0].toString());
                        }
                    }

                    dialog.dispose();
                } else if (evt.getSource() == sourceButton) {
					// Unlike the target branch, a reused "from" selector gets no limit update or
					// total refresh here.
					if (selector == null ||	selectorMode.equals("to")) {
						selector = new RackPanel(amphora, "from", RackingPanel
                                .this);
						selectorMode = "from";
					}
                    JOptionPane optionPane = new JOptionPane(selector, JOptionPane
                                    .PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
                    JDialog dialog = optionPane.createDialog(RackingPanel.this,
                            Messages.getString("Dialog.Select"));

                    dialog.setVisible(true);
                    // Computed values used below
                    Double sourceQuant = 0.0;
                    // Summing starts from zero. If the dialog is cancelled, all three sums stay
                    // zero and are not used.
                    Double existingQuant = 0.0;
                    Double amountQuant = 0.0;

					Integer value = (Integer) optionPane.getValue();
					if (value != null && value == 0) {
						// After OK, the target button and both spinners are locked, because their
						// values now come from the selector's sums.
						targetButton.setEnabled(false);
						amount.setEnabled(false);
						quantityToRack.setEnabled(false);

                        HashMap quantities = selector.getQuantityMap();
                        HashMap losses = selector.getLossMap();
                        HashMap existing = selector.getCheckedSelections();

                        // Quantity values are parsed from their string form and summed. For
                        // example, {T1: 100, T2: 50} gives a quantity to rack of 150.
                        for (Object aQuantity : quantities.keySet()) {
                            sourceQuant += Double.parseDouble(quantities.get(aQuantity).toString());
                        }

                        setQuantityToRack(Double.toString(sourceQuant));

                        // Losses are summed into the amount spinner, so losses of 2 and 3 give 5.
                        for (Object aLoss : losses.keySet()) {
                            amountQuant += Double.parseDouble(losses.get(aLoss).toString());
                        }

                        setAmount(Double.toString(amountQuant));

                        // The checked selections' values are summed into existingQuantity, which
                        // drives the over-quantity warning.
                        for (Object aExisting : existing.keySet()) {
                            existingQuant += Double.parseDouble(existing.get(aExisting).toString());
                        }

                        existingQuantity.setValue(existingQuant);

                        // With one selection its name is shown. The amount is taken from the first
                        // loss entry, which equals the loss sum when there is a single entry.
                        if (quantities.size() > 1) {
                            sourceBox.setSelectedItem(ResourceStrings
                                    .getString("Dialog.Multiple"));
                        } else if (quantities.size() == 1) {
                            Object[] keySet = quantities.keySet().toArray();
                            Object[] keySet2 = losses.keySet().toArray();
                            sourceBox.setSelectedItem(keySet[0].toString());
                            setQuantityToRack(Double.toString(sourceQuant));
                            setAmount(losses.get(keySet2[0]).toString());
                        }
                    }

                    // The checkbox label is reset whether the dialog ended with OK or Cancel.
                    zeroQuantityBox.setText(ResourceStrings
                            .getString("RackingPanel.92"));

                    dialog.dispose();
                } else if (evt.getSource() == fromBatchBox) {
                    loadContainers("from");
                    sourceBox.setSelectedItem(null);
                }
			}
		};

		// ItemListener fires for both deselection and selection. Each event with a non-null
		// current selection runs both lookups against that selection.
		final ItemListener itemListener = new ItemListener() {
            public final void itemStateChanged(ItemEvent e) {
                if (e.getSource() == targetBox) {
                    if (targetBox.getSelectedItem() != null) {
                        String query;
                        ResultSet resultSet;
                        // The selected item's raw text has its quotes doubled here, because it
                        // does not pass through getTargetName.
                        query = "SELECT QUANTITY FROM CONTAINER_STATUS"
                                + " WHERE NAME='" + targetBox.getSelectedItem()
                                .toString().replaceAll("'", "''") + "'";

                        resultSet = Database.getInstance().executeQuery(query);

                        try {
                            // If no status row exists, otherQuantity keeps its previous value.
                            if (resultSet.next()) {
                                otherQuantity.setValue(resultSet.getDouble(1));
                            }
                        } catch (SQLException ex) {
                            MessageDialogs.showError(RackingPanel.this, 
                                    ex.getMessage());
                        } finally {
                            try {
                                resultSet.close();
                            } catch (SQLException ex) {
                                ex.printStackTrace();
                            }
                        }

                        query = "SELECT CAPACITY FROM CONTAINERS WHERE NAME='"
                                + targetBox.getSelectedItem()
                                .toString().replaceAll("'", "''") + "'";

                        // The capacity query is also kept in containerQuery before it is run.
                        containerQuery = query;

                        resultSet = Database.getInstance().executeQuery(containerQuery);

                        try {
                            if (resultSet.next()) {
                                capacity.setValue(resultSet.getDouble(1));
                                // A zero capacity counts as not set. Otherwise the field goes red
                                // when capacity < quantity to rack + other quantity; for example,
                                // capacity 1000, other 600 and rack 500 give 1100, which is red.
                                if (getCapacity() == 0) {
                                    capacity.setForeground(Color.RED);
                                    capacity.setToolTipText(
                                            "Container capacity has not been set.");
                                } else if (getCapacity() < 
                                        getQuantityToRack() + getOtherQuantity()) {
                                    capacity.setForeground(Color.RED);
                                    capacity.setToolTipText(
                                            "Quantity exceeds container capacity.");
                                } else {
                                    capacity.setForeground(Color.BLACK);
                                    capacity.setToolTipText("");
                                }
                            }
                        } catch (SQLException ex) {
                            MessageDialogs.showError(RackingPanel.this, 
                                    ex.getMessage());
                        } finally {
                            try {
                                resultSet.close();
                            } catch (SQLException ex) {
                                ex.printStackTrace();
                            }
                        }

                    }
                }
            }
        };

        // Registered only on the quantity spinner, so changes to the amount spinner are not
        // checked.
        final ChangeListener changeListener = new ChangeListener() {
            public final void stateChanged(ChangeEvent changeEvent) {
                if (changeEvent.getSource() == quantityToRack) {
                    changeCount++;
                    // The warning needs a known existing quantity above zero. For example,
                    // existing 200 and rack 250 turn the field red, while existing 0 never warns.
                    if (getExistingQuantity() > 0 && getQuantityToRack() 
                            > getExistingQuantity()) {
                        ((JSpinner.DefaultEditor) quantityToRack.getEditor())
                                .getTextField().setForeground(Color.RED);
                        ((JSpinner.DefaultEditor) quantityToRack.getEditor())
                                .getTextField().setToolTipText(
                                        "Quantity to rack exceeds existing quantity.");
                    } else {
                        ((JSpinner.DefaultEditor) quantityToRack.getEditor())
                                .getTextField().setForeground(Color.BLACK);
                        ((JSpinner.DefaultEditor) quantityToRack.getEditor())
                                .getTextField().setToolTipText("");
                    }

                }

                // The capacity check is repeated when the quantity changes, but only once a target
                // has been named and the capacity field has text.
                if (changeEvent.getSource() == quantityToRack) {
                    if (!capacity.getText().equals("")
                            && !getTargetName().equals("")) {
                        if (getCapacity() == 0) {
                            capacity.setForeground(Color.RED);
                            capacity.setToolTipText(
                                    "Container capacity has not been set.");
                        } else if (getCapacity() < 
                                getQuantityToRack() + getOtherQuantity()) {
                            capacity.setForeground(Color.RED);
                            capacity.setToolTipText(
                                    "Quantity exceeds container capacity.");
                        } else {
                            capacity.setForeground(Color.BLACK);
                            capacity.setToolTipText("");
                        }
                    }
                }
            }
        };

		//***********************************************************************
		//*
		//*			INIT
		//*
		//***********************************************************************

        zeroQuantityBox = new JCheckBox(Messages.getString(
                "RackingPanel.1"));
        // The box starts checked. Its label is later rewritten to name the chosen source
        // container.
        zeroQuantityBox.setSelected(true);
        zeroQuantityBox.setToolTipText("Set the selected container to zero " +
                "quantity regardless of quantity racked.");

        // setText only shows a formatted zero and does not set the field's value. getCapacity
        // therefore returns 0 through its null branch until a lookup calls setValue.
        capacity = new JFormattedTextField(Formatters.getInstance()
                .getQuantityFormat());
        capacity.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
        capacity.setEditable(false);
        capacity.setHorizontalAlignment(SwingConstants.RIGHT);
        capacity.setText(Formatters.getInstance().getQuantityFormat()
                .format(Double.parseDouble("0")));

        otherQuantity = new JFormattedTextField(Formatters.getInstance()
                .getQuantityFormat());
        otherQuantity.setEditable(false);
        otherQuantity.setBorder(BorderFactory.createLineBorder(Color
                .LIGHT_GRAY));
        otherQuantity.setHorizontalAlignment(SwingConstants.RIGHT);
        otherQuantity.setText(Formatters.getInstance().getQuantityFormat()
                .format(Double.parseDouble("0")));

        // No initial text is set, so the field is blank until a source lookup or the source dialog
        // fills it.
        existingQuantity = new JFormattedTextField(Formatters.getInstance()
                .getQuantityFormat());
        existingQuantity.setEditable(false);
        existingQuantity.setBorder(BorderFactory.createLineBorder(Color
                .LIGHT_GRAY));
        existingQuantity.setHorizontalAlignment(SwingConstants.RIGHT);


        // The minimum of 0 applies to the spinner's arrows. A value written straight to the model
        // through setQuantityToRack is stored as given.
        quantityModel = new SpinnerNumberModel(0.0, 0.0, Double
                .POSITIVE_INFINITY, 1);
        quantityToRack = new JSpinner(quantityModel);
        quantityToRack.addChangeListener(changeListener);
		((JSpinner.DefaultEditor) quantityToRack.getEditor()).getTextField()
				.addMouseListener(mouseHandler);

        amountModel = new SpinnerNumberModel(0.0, 0.0, Double
                .POSITIVE_INFINITY, 1);
        amount = new JSpinner(amountModel);
        ((JSpinner.DefaultEditor) amount.getEditor()).getTextField()
                .addMouseListener(mouseHandler);

		// The same labels are used by reset and by the source lookup to select a process by its
		// text.
		String[] processStrings = {   Messages.getString("Process.Settle"),
				Messages.getString("Process.Soak"),
				Messages.getString("Process.Alc"),
				Messages.getString("Process.Mal"),
				Messages.getString("Process.Stable"),
				Messages.getString("Process.Bulk"),
				Messages.getString("Process.Sur")};

		processBox = new JComboBox(processStrings);
		processBox.setEditable(false);

		// The model starts empty. The loadContainers call below finds fromBatchBox still null,
		// gets an empty batch from getFromBatch, and adds nothing. The list is filled once a
		// from-batch is selected further down.
		sourceBox = new JAutoComboBox(new DefaultComboBoxModel());
        loadContainers("from");
		sourceBox.setMaximumRowCount(10);
		sourceBox.setEditable(true);
		sourceBox.setStrict(false);
		sourceBox.setRenderer(new ContainerRenderer2());
		sourceBox.addActionListener(actionListener);
		sourceBox.getEditor().getEditorComponent().setBackground(new Color(255, 255, 204));
        sourceBox.setSelectedItem(null);

        // Auto-completion is turned off in the "edit" status and on otherwise.
        if (amphora.getStatusText().equals("edit")) {
            sourceBox.setCompletion(false);
        } else {
            sourceBox.setCompletion(true);
        }

		// The list is built from queryColumn's result for every container name.
		targetBox = new JAutoComboBox(queryColumn(
                "SELECT NAME FROM CONTAINERS ORDER BY NAME"));
        // The item listener is attached before the null selection below, so the listener's null
        // check is what keeps that selection from running lookups.
        targetBox.addItemListener(itemListener);
		targetBox.setMaximumRowCount(10);
		targetBox.setEditable(true);
		targetBox.setStrict(false);
		targetBox.setRenderer(new ContainerRenderer2());
		targetBox.getEditor().getEditorComponent().setBackground(new Color(255, 255, 204));
        targetBox.setSelectedItem(null);

        if (amphora.getStatusText().equals("edit")) {
            targetBox.setCompletion(false);
        } else {
            targetBox.setCompletion(true);
        }

        // Both batch lists come from the same query, which returns only active batches.
        fromBatchBox = new JComboBox(queryColumn("SELECT BATCH_ID FROM "
                + "BATCH WHERE ACTIVE='TRUE' ORDER BY BATCH_ID;"));
        fromBatchBox.setEditable(false);
        fromBatchBox.setMaximumRowCount(14);
        fromBatchBox.setRenderer(new BatchListRenderer());
        // This listener is attached before the batch is selected below. JComboBox fires an action
        // event from setSelectedItem, so that selection loads the source list.
        fromBatchBox.addActionListener(actionListener);

        toBatchBox = new JComboBox(queryColumn("SELECT BATCH_ID FROM "
                + "BATCH WHERE ACTIVE='TRUE' ORDER BY BATCH_ID;"));
        toBatchBox.setEditable(false);
        toBatchBox.setMaximumRowCount(14);
        toBatchBox.setRenderer(new BatchListRenderer());
        toBatchBox.addActionListener(actionListener);

        // When the batch name ends with ")", the selection model's name is used; otherwise the
        // current batch's name is. Doubled quotes are undone because the boxes hold the raw ids.
        if (amphora.getBatchName().endsWith(")")) {
            fromBatchBox.setSelectedItem(amphora.getSelectionModel()
                    .getSelectedName().replaceAll("''", "'"));
            toBatchBox.setSelectedItem(amphora.getSelectionModel()
                    .getSelectedName().replaceAll("''", "'"));
        } else {
            fromBatchBox.setSelectedItem(amphora.getBatch().getName()
                    .replaceAll("''", "'"));
            toBatchBox.setSelectedItem(amphora.getBatch().getName()
                    .replaceAll("''", "'"));
        }

		// Note tab: a wrapping text area in a scroll pane with a 5-pixel empty border.
		JPanel secondPanel = new JPanel(new BorderLayout());
		secondPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		noteArea = new JTextArea(10, 25);
		noteArea.setLineWrap(true);
		noteArea.setWrapStyleWord(true);
		JScrollPane scrollPane = new JScrollPane(noteArea, ScrollPaneConstants
				.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants
				.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		noteArea.addMouseListener(mouseHandler);

		secondPanel.add(scrollPane, BorderLayout.CENTER);

        // Icon-only buttons that open the selector dialogs handled by the shared action listener.
        targetButton = new JButton("", Icons.getInstance().getOpen());
        targetButton.addActionListener(actionListener);
		targetButton.setToolTipText(Messages.getString(
				"RackingPanel.21"));
		
        sourceButton = new JButton("", Icons.getInstance().getOpen());
        sourceButton.addActionListener(actionListener);
		sourceButton.setToolTipText(Messages.getString(
				"RackingPanel.23"));
		
        //***********************************************************************
		//*
		//*			FORM
		//*
		//***********************************************************************

		final FormLayout layout = new FormLayout(
				"fill:pref:grow, 5dlu,"
				+ "fill:pref:grow,3dlu,"
                + "fill:pref",

				"p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu,"
				+ "p, 3dlu,p, 3dlu, p, 3dlu, p, 3dlu,"
				+ "p, 3dlu, p, 3dlu, p, 3dlu,p, 3dlu, p, 3dlu,"
                + "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu");

		// Labels go in column 1, fields in column 3 and browse buttons in column 5. Only odd rows
		// hold components, and the even rows are 3dlu gaps.
		final PanelBuilder builder = new PanelBuilder(layout);
		builder.border(Borders.TABBED_DIALOG);
		final CellConstraints constraint = new CellConstraints();

		builder.addLabel(Messages.getString("Dialog.Date"), 
                constraint.xy(1, 3));
		builder.add(datePicker, constraint.xyw(3, 3, 1));
		builder.addSeparator(Messages.getString(
				"RackingPanel.27"), constraint.xyw(1, 7, 3));
		builder.addLabel(Messages.getString(
				"RackingPanel.28"), constraint.xy(1, 9));
        builder.add(fromBatchBox, constraint.xyw(3, 9, 1));
		builder.addLabel(Messages.getString(
				"RackingPanel.29"), constraint.xy(1, 11));
        builder.add(sourceBox, constraint.xyw(3, 11, 1));
		builder.add(sourceButton, constraint.xyw(5, 11, 1));
		// Each quantity label gets the abbreviated batchSizeUnits option appended in parentheses.
		builder.addLabel(Messages.getString("RackingPanel.46") 
                + " (" + OptionsCache.getInstance().abbreviateUnit(OptionsCache
                        .getOptions().get("batchSizeUnits").toString()) + ")", 
                        constraint.xy(1, 13));
		builder.add(existingQuantity, constraint.xyw(3, 13, 1));
		builder.addLabel("Quantity to Rack" + " (" 
                + OptionsCache.getInstance().abbreviateUnit(OptionsCache
                        .getOptions().get("batchSizeUnits").toString()) 
                        + ")", constraint.xy(1, 15));
		builder.add(quantityToRack, constraint.xyw(3, 15, 1));
		builder.addLabel(Messages.getString("RackingPanel.34") 
                + " (" + OptionsCache.getInstance().abbreviateUnit(OptionsCache
                        .getOptions().get("batchSizeUnits").toString()) + ")", 
                        constraint.xy(1, 17));
		builder.add(amount, constraint.xyw(3, 17, 1));
		// The checkbox spans all five columns.
		builder.add(zeroQuantityBox, constraint.xyw(1, 19, 5));

		builder.addSeparator(Messages.getString(
				"RackingPanel.38"), constraint.xyw(1, 23, 3));
		builder.addLabel(Messages.getString(
				"RackingPanel.39"), constraint.xy(1, 25));
        builder.add(toBatchBox, constraint.xyw(3, 25, 1));
		builder.addLabel(Messages.getString("Dialog.Process"), 
                constraint.xy(1, 27));
		builder.add(processBox, constraint.xyw(3, 27, 1));
		builder.addLabel(Messages.getString("Dialog.Container"),
                constraint.xy(1, 29));
		builder.add(targetBox, constraint.xyw(3, 29, 1));
		builder.add(targetButton, constraint.xyw(5, 29, 1));
		builder.addLabel(Messages.getString("RackingPanel.46") 
                + " (" + OptionsCache.getInstance().abbreviateUnit(OptionsCache
                        .getOptions().get("batchSizeUnits").toString()) + ")", 
                        constraint.xy(1, 31));
		builder.add(otherQuantity, constraint.xyw(3, 31, 1));
		builder.addLabel(Messages.getString("RackingPanel.42") 
                + " (" + OptionsCache.getInstance().abbreviateUnit(OptionsCache
                        .getOptions().get("batchSizeUnits").toString()) 
                        + ")", constraint.xy(1, 33));
		builder.add(capacity, constraint.xyw(3, 33, 1));

		final JideTabbedPane tabPanel = new JideTabbedPane();
		tabPanel.setTabShape(3);
		tabPanel.addTab(Messages.getString("Dialog.General"), builder
				.getPanel());
        tabPanel.addTab(Messages.getString("Dialog.Note"), secondPanel);
        
        // Alt+G selects the General tab and Alt+N the Note tab.
        tabPanel.setMnemonicAt(0, KeyEvent.VK_G);
        tabPanel.setMnemonicAt(1, KeyEvent.VK_N);

		this.add(tabPanel);
	}

    /**
     * Returns false once the target dialog has been accepted.
     */
    public boolean isSourceButtonEnabled() {
        return sourceButton.isEnabled();
    }

	/**
	 * The picker displays its date in the custom format, but callers get it in the formatter's
	 * plain date format.
	 */
	public final String getFormattedDate(){
		final Date date = datePicker.getDate();
		return Formatters.getInstance().getDateFormat().format(date);
	}

	/**
	 * Reads the editor's text rather than the selected item, so typed text counts; it is trimmed
	 * and its quotes are doubled. For example, " A'1 " becomes "A''1", and an empty string is
	 * returned when nothing is selected.
	 */
	public final String getSourceName() {
		String name = "";

		if (sourceBox.getSelectedItem() != null) {
			name = ((JAutoTextField) sourceBox.getEditor().getEditorComponent())
					.getText().trim().replaceAll("'", "''");
		}
		return name;
	}

	/**
	 * The null check is needed because loadContainers calls this during construction, before
	 * fromBatchBox exists.
	 */
	public final String getFromBatch(){
		String text = "";

		if (fromBatchBox != null && fromBatchBox.getSelectedItem() != null) {
			text = fromBatchBox.getSelectedItem().toString()
					.replaceAll("'", "''");
		}
		return text;
	}

    /**
     * Returns the to-batch id with quotes doubled, or an empty string when the box is missing or
     * has no selection.
     */
    public final String getToBatch() {
		String text = "";

		if (toBatchBox != null && toBatchBox.getSelectedItem() != null) {
			text = toBatchBox.getSelectedItem().toString()
					.replaceAll("'", "''");
		}
		return text;
	}

	/**
	 * Returns the process label with quotes doubled, or an empty string when nothing is selected.
	 */
	public final String getProcess() {
		String name = "";

		if (processBox.getSelectedItem() != null) {
			name = processBox.getSelectedItem().toString()
					.replaceAll("'", "''");
		}
		return name;
	}

	public final String getPendingName() {
		return pendingName;
	}

	public final void setPendingName(String name) {
		pendingName = name;
	}

    public final String getSelectedBatch() {
        return selectedBatch;
    }

	public final String getExtraNote() {
		return extraNote;
	}

    /**
     * True when the source container should be set to zero quantity regardless of the amount
     * racked.
     */
    public final boolean isZeroQuantityBox() {
		return zeroQuantityBox.isSelected();
	}

	/**
	 * Returns the note text with single quotes doubled.
	 */
	public final String getNoteArea() {
		return noteArea.getText().replaceAll("'", "''");
	}

    /**
     * Parses the spinner value through its string form.
     */
    public final double getQuantityToRack() {
		return Double.parseDouble(quantityToRack.getValue().toString());
	}

    /**
     * Returns 0 while the field has no committed value, which getCapacity's callers treat as
     * capacity not set.
     */
    public final double getCapacity() {
        if (capacity.getValue() != null) {
            return Double.parseDouble(capacity.getValue().toString());
        }

        return 0;
    }

    /**
     * Callers can compare this count over time to see whether the quantity to rack has been
     * changed.
     */
    public final int getChangeCount() {
        return changeCount;
    }

    /**
     * Returns 0 when no target quantity has been looked up yet.
     */
    public final double getOtherQuantity() {
        if (otherQuantity.getValue() != null) {
            return Double.parseDouble(otherQuantity.getValue().toString());
        }

        return 0;
    }

    /**
     * Returns 0 when no source quantity is known. That value also switches off the over-quantity
     * warning.
     */
    public final double getExistingQuantity() {
        if (existingQuantity.getValue() != null) {
            return Double.parseDouble(existingQuantity.getValue().toString());
        }

        return 0;
    }


    public final double getAmount() {
        return Double.parseDouble(amount.getValue().toString());
    }

    /**
     * Returns the selector's quantity map, or a new empty map before any browse dialog has been
     * opened.
     */
    public final HashMap getSelectorQuantities() {
        if (selector != null) {
            return selector.getQuantityMap();
        }
        return new HashMap();
    }

    /**
     * Returns the same quantity map as getSelectorQuantities.
     */
    public final HashMap getSelectorEntries() {
        if (selector != null) {
            return selector.getQuantityMap();
        }
        return new HashMap();
    }

    /**
     * Returns the selector's loss map, or a new empty map when no selector exists.
     */
    public final HashMap getSelectorExtras() {
        if (selector != null) {
            return selector.getLossMap();
        }
        return new HashMap();
    }

	/**
	 * Works like getSourceName: it reads the editor text, trims it and doubles its quotes, or
	 * returns an empty string with no selection.
	 */
	public final String getTargetName() {
		String name = "";

		if (targetBox.getSelectedItem() != null) {
			name = ((JAutoTextField) targetBox.getEditor()
					.getEditorComponent()).getText().trim().replaceAll("'", "''");
		}

		return name;
	}

	/**
	 * The source and process choices are reset only when the panel is not locked. The target,
	 * pending name, amount and note are cleared in every case.
	 */
	public final void reset() {
		if (!locked) {
			// A single candidate source is selected automatically unless the status is "edit" or
			// "newCopy". That selection fires the source lookup, which fills the quantities.
			if (sourceBox.getItemCount() == 1
                    && !amphora.getStatusText().equals("edit")
                    && !amphora.getStatusText().equals("newCopy")) {

                sourceBox.setSelectedIndex(0);
            } else {
				sourceBox.setSelectedItem(null);
                // With no automatic source, the quantity to rack is reset to zero.
                setQuantityToRack("0");
            }

            // When the batch name is itself one of the process labels, that process is selected.
            // Otherwise Bulk is chosen when there is more than one source candidate, and in other
            // cases the process is left unchanged.
            if (amphora.getBatchName().equals(Messages.getString(
                    "Process.Alc"))
                    || amphora.getBatchName().equals(ResourceStrings
                            .getString("Process.Mal"))
                    || amphora.getBatchName().equals(ResourceStrings
                            .getString("Process.Bulk"))
                    || amphora.getBatchName().equals(ResourceStrings
                            .getString("Process.Stable"))
                    || amphora.getBatchName().equals(ResourceStrings
                            .getString("Process.Settle"))
                    || amphora.getBatchName().equals(ResourceStrings
                            .getString("Process.Sur"))
                    || amphora.getBatchName().equals(ResourceStrings
                            .getString("Process.Soak"))) {
                processBox.setSelectedItem(amphora.getBatchName());
            } else if (sourceBox.getItemCount() > 1) {
				processBox.setSelectedItem(Messages.getString(
						"Process.Bulk"));
			}

		}
		targetBox.setSelectedItem(null);
		setPendingName("");
		setAmount("0");
        setNote("");
	}
    
	/**
	 * Mode "from" rebuilds sourceBox and mode "to" rebuilds targetBox. Any other mode leaves the
	 * batch empty and does nothing.
	 */
	public final void loadContainers(String mode) {
        String batch = "";

        if (mode.equals("from")) {
            batch = getFromBatch();
            sourceBox.removeAllItems();
        } else if (mode.equals("to")) {
            batch = getToBatch();
            targetBox.removeAllItems();
        }

        ResultSet resultSet;

		// The list has already been cleared, so an empty batch leaves it empty.
		if (!batch.equals("")) {
			// The batch value is already quote-doubled by its getter.
			containerQuery = "SELECT DISTINCT NAME FROM CONTAINER_STATUS "
                    + "WHERE BATCH_ID='" + batch + "' "  + "ORDER BY NAME;";

            resultSet = Database.getInstance()
                    .executeQuery(containerQuery);

			try {
				while (resultSet.next()) {
					if (mode.equals("from")) {
						sourceBox.addItem(resultSet.getString(1));
					} else if (mode.equals("to")) {
						targetBox.addItem(resultSet.getString(1));
					}
				}
			} catch (SQLException ex) {
				MessageDialogs.showError(RackingPanel.this, ex.getMessage());
			} finally {
				try {
					resultSet.close();
				} catch (SQLException ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * If the picker rejects the date, the exception is printed and the previous date is kept.
	 */
	public final void setDate(Date date){
		try {
			datePicker.setDate(date);
		} catch (Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Lets callers hide the source browse button.
	 */
	public final void setSourceButtonVisible(boolean visible){
		sourceButton.setVisible(visible);
	}

    /**
     * Lets callers hide the target browse button.
     */
    public final void setTargetButtonVisible(boolean visible) {
		targetButton.setVisible(visible);
	}

	/**
	 * The box is editable, so text not in the list is still shown. Outside the "edit" status, the
	 * selection fires the source lookup.
	 */
	public final void setSourceName(String text) {
		sourceBox.setSelectedItem(text);
	}

    /**
     * Unknown ids are ignored. The action event reloads the source list for the batch and clears
     * the source selection.
     */
    public final void setFromBatch(String text) {
        fromBatchBox.setSelectedItem(text);
    }

    /**
     * Unknown ids are ignored because the box is not editable.
     */
    public final void setToBatch(String text) {
        toBatchBox.setSelectedItem(text);
    }

    /**
     * Used by the source lookup with the PROCESS column. A value that is not one of the seven
     * labels leaves the selection unchanged.
     */
    public final void setProcess(String text) {
		processBox.setSelectedItem(text);
	}

    /**
     * Sets the value returned by getSelectedBatch; the source lookup passes the PROCESS column
     * here.
     */
    public final void setSelectedBatch(String text) {
        selectedBatch = text;
    }

	/**
	 * Stores text that only getExtraNote reads back.
	 */
	public final void setExtraNote(String text) {
		extraNote = text;
	}

    /**
     * Replaces the note text; reset passes an empty string.
     */
    public final void setNote(String text) {
			noteArea.setText(text);
	}

    /**
     * The text must parse as a double, or Double.valueOf throws NumberFormatException. The model
     * does not clamp to its bounds, and a changed value fires the quantity change listener.
     */
    public final void setQuantityToRack(String text) {
		quantityModel.setValue(Double.valueOf(text));
	}

    /**
     * Parsed like setQuantityToRack, but no listener watches the amount spinner.
     */
    public final void setAmount(String text) {
		amountModel.setValue(Double.valueOf(text));
	}

	/**
	 * The item listener runs the target quantity and capacity lookups for the new selection.
	 */
	public final void setTargetName(String text) {
		targetBox.setSelectedItem(text);
	}
}
