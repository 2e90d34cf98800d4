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
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.SpinnerNumberModel;

/**
 * The panel that holds the details of the top up operation
 */
class TopUpPanel extends FormPanel {

	private JAutoComboBox containerCombo;
	private JAutoComboBox topUpCombo;
	private JComboBox batchCombo;
	private CustomDatePicker dateChooser;
	private String pendingValue;
	private JTextArea noteArea;
	private JSpinner topUpQuantity;
	private JSpinner sourceQuantity;
	private SpinnerNumberModel sourceQuantityModel;
	private JButton selectButton;
	private ContainerListPanel2 containerSelector;
	private String lastQuery;
	private JComboBox processCombo;
	private JCheckBox increaseCheck;
	private JCheckBox decreaseCheck;
	private Amphora amphora;
	private Object[] batchIds;

	/**
	 * Create the panel
	 */
	public TopUpPanel(Amphora amphora) {

		this.amphora = amphora;

		// create the component for selecting containers
		containerSelector = new ContainerListPanel2(this.amphora);

		// set the date format for the date picker
		dateChooser = new CustomDatePicker(new Date(), Formatters.getInstance()
				.getCustomDateFormat());

		// create the listeners
		ItemListener itemListener = new ItemListener() {

			public final void itemStateChanged(final ItemEvent ie) {

				String quantity;
				String name;
				String id = "";
				ResultSet rs;

				// if the container name combo has a new value
				if (ie.getSource() == containerCombo) {
					sourceQuantity.setEnabled(true);
					if (containerCombo.getSelectedItem() != null) {
						name = containerCombo.getSelectedItem().toString().replaceAll("'",
								"''");
						if (amphora.getBatchName().endsWith(")"))
							id = amphora.getSelectionModel().getId();
						else
							id = amphora.getBatch().getId();
						lastQuery = "SELECT QUANTITY FROM CONTAINER_STATUS "
								+ "WHERE NAME='" + name + "' AND BATCH_ID='" + id + "'";
						rs = Database.getInstance().executeQuery(lastQuery);
						try {
							if (rs.next()) {
								quantity = rs.getString(1);
								setSourceQuantity(quantity);
							}
						} catch (SQLException e) {
							MessageDialogs.showError(TopUpPanel.this, e.getMessage());
						} finally {
							try {
								rs.close();
							} catch (SQLException e) {
								e.printStackTrace();
							}
						}

					}
					// if the batch combo has a new value
				} else if (ie.getSource() == batchCombo) {
					// get the batch id
					id = batchCombo.getSelectedItem().toString().replaceAll("'", "''");

					// wipe the container combo
					topUpCombo.removeAllItems();
					// load the container combo
					lastQuery = "SELECT DISTINCT NAME FROM CONTAINER_STATUS WHERE BATCH_ID='"
							+ id + "' " + "ORDER BY NAME";
					Object[] temp = queryColumn(lastQuery);
					for (int g = 0; g < temp.length; g++) {
						topUpCombo.addItem(temp[g]);
					}
					if (topUpCombo.getItemCount() > 1)
						topUpCombo.setSelectedItem(null);
				}
			}
		};

		// listener for buttons and action performed commands
		ActionListener actionListener = new ActionListener() {
			public final void actionPerformed(final ActionEvent e) {

				if (e.getSource() == selectButton) {

					// display the select container pane
					final JOptionPane optionPane = new JOptionPane(containerSelector,
							JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);

					JDialog containerDialog = optionPane.createDialog(TopUpPanel.this,
							Messages.getString("Dialog.Select"));

					// display dialog
					containerDialog.setVisible(true);

					// if the user pressed OK
					Integer result = (Integer) optionPane.getValue();
					if (result != null && result.intValue() == JOptionPane.OK_OPTION) {

						// if multiple containers are selected
						if (containerSelector.getSelectedContainers().length > 1) {
							containerCombo.setSelectedItem(ResourceStrings
									.getString("Dialog.Multiple"));
							sourceQuantity.setEnabled(false);
							setSourceQuantity("0");

						} else {
							containerCombo.setSelectedItem(containerSelector
									.getSelectedContainer());
							sourceQuantity.setEnabled(true);

						}
					} else {

						// if the user pressed CANCEL, clear the selection
						containerSelector.clearSelection();
					}

					containerDialog.dispose();

				} else if (e.getSource() == containerCombo) {
					// load the source process
					loadProcess();
				}
			}
		};

		// setup the sourceQuantity controls
		sourceQuantityModel = new SpinnerNumberModel((double) 0, (double) 0,
				Double.POSITIVE_INFINITY, (double) 1);
		sourceQuantity = new JSpinner(sourceQuantityModel);
		((JSpinner.DefaultEditor) sourceQuantity.getEditor()).getTextField()
				.addMouseListener(mouseHandler);

		// setup the topUpQuantity controls
		SpinnerNumberModel topUpQuantityModel = new SpinnerNumberModel((double) 0,
				(double) 0, Double.POSITIVE_INFINITY, (double) 1);
		topUpQuantity = new JSpinner(topUpQuantityModel);
		((JSpinner.DefaultEditor) topUpQuantity.getEditor()).getTextField()
				.addMouseListener(mouseHandler);

		// setup the process controls
		String[] process = { Messages.getString("Process.Settle"),
				Messages.getString("Process.Soak"),
				Messages.getString("Process.Alc"),
				Messages.getString("Process.Mal"),
				Messages.getString("Process.Stable"),
				Messages.getString("Process.Bulk"),
				Messages.getString("Process.Sur") };
		processCombo = new JComboBox(process);
		processCombo.setEditable(false);
		processCombo.setSelectedItem(Messages.getString("Process.Bulk"));

		// set up the batch controls
		batchIds = queryColumn("SELECT BATCH_ID FROM BATCH ORDER BY BATCH_ID;");

		batchCombo = new JComboBox(batchIds);
		batchCombo.setEditable(true);
		batchCombo.setMaximumRowCount(10);
		batchCombo.setSelectedItem(null);
		batchCombo.addItemListener(itemListener);
		batchCombo.setRenderer(new BatchListRenderer());

		// set up the container combo
		containerCombo = new JAutoComboBox(loadContainerNames());
		containerCombo.setMaximumRowCount(10);
		containerCombo.setEditable(true);
		containerCombo.setSelectedItem(null);
		containerCombo.setStrict(false);
		containerCombo.addItemListener(itemListener);
		containerCombo.setRenderer(new ContainerRenderer2());
		containerCombo.addActionListener(actionListener);

		// if we're editing, no completion
		if (amphora.getStatusText().equals("edit")) {
			containerCombo.setCompletion(false);
		} else {
			containerCombo.setCompletion(true);
		}

		// if there is only one item in the combo
		if (containerCombo.getItemCount() == 1) {
			// and we're not editing
			if (!amphora.getStatusText().equals("edit")
					&& !amphora.getStatusText().equals("newCopy")) {
				// select the first item
				containerCombo.setSelectedIndex(0);
			}
		}

		// set up the top up container combo
		topUpCombo = new JAutoComboBox(queryColumn("SELECT NAME FROM "
				+ "CONTAINERS ORDER BY NAME;"));
		topUpCombo.setMaximumRowCount(10);
		topUpCombo.setEditable(true);
		topUpCombo.setSelectedItem(null);
		topUpCombo.setStrict(false);
		topUpCombo.setRenderer(new ContainerRenderer2());
		// if we're editing, no completion
		if (amphora.getStatusText().equals("edit"))
			topUpCombo.setCompletion(false);
		else
			topUpCombo.setCompletion(true);

		// highlight the current batch
		if (amphora.getBatchName().endsWith(")"))
			batchCombo.setSelectedItem(amphora.getSelectionModel().getId().replaceAll(
					"''", "'"));
		else
			batchCombo.setSelectedItem(amphora.getBatch().getId().replaceAll("''", "'"));

		// set up the select button
		selectButton = new JButton("", Icons.getInstance().getTableSelect());
		selectButton.addActionListener(actionListener);
		selectButton.setToolTipText(Messages.getString("Dialog.Select"));

		// setup the checkboxes
		decreaseCheck = new JCheckBox("Decrease Source Container Quantity", true);
		increaseCheck = new JCheckBox("Increase Top Up Container Quantity", false);

		// set up the notes panel controls
		JPanel notePanel = new JPanel(new BorderLayout());
		notePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		noteArea = new JTextArea(10, 25);
		noteArea.setLineWrap(true);
		noteArea.setWrapStyleWord(true);
		JScrollPane noteScroller = new JScrollPane(noteArea,
				JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		noteArea.addMouseListener(mouseHandler);

		notePanel.add(noteScroller, BorderLayout.CENTER);

		// create the main panel
		// set the layout
		FormLayout mainLayout = new FormLayout(

		// columns
				"fill:pref:grow, 5dlu,fill:pref:grow,3dlu,fill:pref",
				// rows
				"p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, "
						+ "3dlu,p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, "
						+ "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu");
		PanelBuilder mainPanelBuilder = new PanelBuilder(mainLayout);
		mainPanelBuilder.border(Borders.TABBED_DIALOG);
		CellConstraints cc = new CellConstraints();

		mainPanelBuilder.addLabel(Messages.getString("Dialog.Date"),
				cc.xy(1, 3));
		mainPanelBuilder.add(dateChooser, cc.xyw(3, 3, 1));

		mainPanelBuilder.addLabel(Messages.getString("Dialog.Container"), cc
				.xy(1, 5));
		mainPanelBuilder.add(containerCombo, cc.xyw(3, 5, 1));
		mainPanelBuilder.add(selectButton, cc.xyw(5, 5, 1));

		String units = OptionsCache.getInstance().abbreviateUnit(
				OptionsCache.getOptions().get("batchSizeUnits").toString());
		mainPanelBuilder.addLabel(Messages.getString("TopUpPanel.19") + " ("
				+ units + ")", cc.xy(1, 7));
		mainPanelBuilder.add(sourceQuantity, cc.xyw(3, 7, 1));

		mainPanelBuilder.addLabel(Messages.getString("Dialog.Process"), cc
				.xy(1, 9));
		mainPanelBuilder.add(processCombo, cc.xyw(3, 9, 1));

		mainPanelBuilder.addSeparator(Messages.getString("TopUpPanel.24"), cc
				.xyw(1, 13, 3));

		mainPanelBuilder.addLabel(Messages.getString("TopUpPanel.25"), cc
				.xy(1, 15));
		mainPanelBuilder.add(batchCombo, cc.xyw(3, 15, 1));

		mainPanelBuilder.addLabel(Messages.getString("TopUpPanel.26"), cc
				.xy(1, 17));
		mainPanelBuilder.add(topUpCombo, cc.xyw(3, 17, 1));

		mainPanelBuilder.addLabel(Messages.getString("TopUpPanel.27") + " ("
				+ units + ")", cc.xy(1, 19));
		mainPanelBuilder.add(topUpQuantity, cc.xyw(3, 19, 1));

		mainPanelBuilder.addSeparator("", cc.xyw(1, 23, 3));

		mainPanelBuilder.add(increaseCheck, cc.xyw(3, 25, 1));
		mainPanelBuilder.add(decreaseCheck, cc.xyw(3, 27, 1));

		// create the tabs
		JideTabbedPane mainTabbedPane = new JideTabbedPane();
		mainTabbedPane.setTabShape(3);

		// add the panels to the tabs
		mainTabbedPane.addTab(Messages.getString("Dialog.General"),
				mainPanelBuilder.getPanel());
		mainTabbedPane.addTab(Messages.getString("Dialog.Note"), notePanel);
		mainTabbedPane.setMnemonicAt(0, KeyEvent.VK_G);
		mainTabbedPane.setMnemonicAt(1, KeyEvent.VK_N);

		// add the tabbed pane
		this.add(mainTabbedPane);
	}

	/**
	 * Returns the container name
	 * 
	 * @return the container name
	 */
	public final String getContainerName() {
		if (containerCombo.getSelectedItem() != null)
			return ((JAutoTextField) containerCombo.getEditor().getEditorComponent())
					.getText().trim().replaceAll("'", "''");
		else
			return "";
	}

	/**
	 * get the batch IDs
	 * 
	 * @return the batch IDs
	 */
	public final Object[] getBatchIds() {
		return batchIds;
	}

	/**
	 * get the containers
	 * 
	 * @return an array of containers
	 */
	public final Object[] getContainers() {
		return containerSelector.getSelectedContainers();
	}

	/**
	 * Returns the top up containers name
	 * 
	 * @return the name of the top up container
	 */
	public final String getTopUpContainerName() {
		if (topUpCombo.getSelectedItem() != null)
			return ((JAutoTextField) topUpCombo.getEditor().getEditorComponent())
					.getText().trim().replaceAll("'", "''");
		else
			return "";
	}

	/**
	 * Returns the selected process
	 * 
	 * @return the process
	 */
	public final String getProcess() {
		if (processCombo.getSelectedItem() != null)
			return processCombo.getSelectedItem().toString().replaceAll("'", "''");
		else
			return "";
	}

	/**
	 * Returns the formatted date of the operation selected in the date picker
	 * 
	 * @return the formatted date
	 */
	public final String getFormattedDate() {

		Date dte = dateChooser.getDate();
		SimpleDateFormat isoFormat = Formatters.getInstance().getDateFormat();
		return isoFormat.format(dte);
	}

	/**
	 * Returns the pending value
	 * 
	 * @return the pending value
	 */
	public final String getPendingValue() {
		return pendingValue;
	}

	/**
	 * Returns the note
	 * 
	 * @return the note
	 */
	public final String getNote() {
		return noteArea.getText().replaceAll("'", "''");
	}

	/**
	 * Returns the top up quantity
	 * 
	 * @return the top up quantity
	 */
	public final double getTopUpQuantity() {
		return Double.parseDouble(topUpQuantity.getValue().toString());
	}

	/**
	 * Returns the source quantity
	 * 
	 * @return the source quantity
	 */
	public final double getSourceQuantity() {
		return Double.parseDouble(sourceQuantity.getValue().toString());
	}

	/**
	 * Returns the selected Batch
	 * 
	 * @return the selected batch id
	 */
	public final String getBatch() {
		if (batchCombo != null && batchCombo.getSelectedItem() != null) {
			return batchCombo.getSelectedItem().toString().replaceAll("'", "''");
		} else
			return "";
	}

	/**
	 * Loads all container names into a string array
	 * 
	 * @return an array containing the container names
	 */
	public final Object[] loadContainerNames() {
		String id = "";
		if (amphora.getBatchName().endsWith(")"))
			id = amphora.getSelectionModel().getId();
		else
			id = amphora.getBatch().getId();

		ArrayList list = new ArrayList();
		if (!id.equals("")) {
			lastQuery = "SELECT DISTINCT NAME FROM CONTAINER_STATUS "
					+ "WHERE BATCH_ID='" + id + "' " + "ORDER BY NAME;";
			ResultSet rs = Database.getInstance().executeQuery(lastQuery);

			try {
				while (rs.next()) {
					list.add(rs.getString(1));
				}
			} catch (SQLException e) {
				MessageDialogs.showError(this, e.getMessage());
			} finally {
				try {
					rs.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
		return list.toArray();
	}

	/**
	 * Sets the container name
	 * 
	 * @param o The object containing the container name
	 */
	public final void setContainerName(String o) {
		containerCombo.setSelectedItem(o);
	}

	/**
	 * Sets the top up container name
	 * 
	 * @param oItem The object containing the container name
	 */
	public final void setTopUpContainerName(String oItem) {
		topUpCombo.setSelectedItem(oItem);
	}

	/**
	 * Sets the date
	 * 
	 * @param o The object containing the date
	 */
	public final void setDate(final Date o) {
		try {
			dateChooser.setDate((Date) o);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the pending value
	 * 
	 * @param s the pending value
	 */
	public final void setPendingValue(final String s) {
		pendingValue = s;
	}

	/**
	 * Sets the note
	 * 
	 * @param s the note
	 */
	public final void setNote(final String s) {
		noteArea.setText(s);
	}

	/**
	 * Sets the source quantity
	 * 
	 * @param d the source quantity
	 */
	public final void setSourceQuantity(final String d) {
		sourceQuantity.setValue(new Double(d));
	}

	/**
	 * Sets the top up quantity
	 * 
	 * @param d the top up quantity
	 */
	public final void setTopUpQuantity(final String d) {
		topUpQuantity.setValue(new Double(d));
	}

	/**
	 * Sets the batch
	 * 
	 * @param s the batch id
	 */
	public final void setBatch(final String s) {
		batchCombo.setSelectedItem(s);
	}

	/**
	 * Sets the process
	 * 
	 * @param o The object containing the process
	 */
	public final void setProcess(final String o) {
		processCombo.setSelectedItem(o);
	}

	/**
	 * Sets the visibility of the select button
	 * 
	 * @param value indicates whether to make the button visible or not
	 */
	public final void setSelectVisible(boolean value) {
		selectButton.setVisible(value);
	}

	/**
	 * Indicates whether the increase check is selected
	 * 
	 * @return true if checked
	 */
	public final boolean isIncreaseChecked() {
		return increaseCheck.isSelected();
	}

	/**
	 * Indicates whether the decrease check is selected
	 * 
	 * @return true if checked
	 */
	public final boolean isDecreaseChecked() {
		return decreaseCheck.isSelected();
	}

	/**
	 * Loads the process of the selected source container
	 */
	public final void loadProcess() {
		String id;
		String name = getContainerName();
		ResultSet rs;

		if (amphora.getBatchName().endsWith(")"))
			id = amphora.getSelectionModel().getId();
		else
			id = amphora.getBatch().getId();

		String query = "SELECT PROCESS FROM CONTAINER_STATUS " + "WHERE NAME='"
				+ name + "' AND BATCH_ID='" + id + "'";
		rs = Database.getInstance().executeQuery(query);

		// if a record exists
		try {
			if (rs.next()) {
				setProcess(rs.getString(1));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			try {
				rs.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
}
