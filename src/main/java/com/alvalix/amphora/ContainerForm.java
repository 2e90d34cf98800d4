package com.alvalix.amphora;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jidesoft.swing.AutoCompletionComboBox;
import com.jidesoft.swing.JideTabbedPane;
import com.jidesoft.swing.SearchableUtils;
import com.jidesoft.swing.TableSearchable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This class provides a panel for entering container information.
 */
class ContainerForm extends FormPanel {
	private AutoCompletionComboBox toast;

	private AutoCompletionComboBox type;

	private AutoCompletionComboBox location;

	private AutoCompletionComboBox groups;

	private AutoCompletionComboBox forest;

	private AutoCompletionComboBox cooper;

	private SpinnerNumberModel costModel;

	private DatePicker2 installDate;

	private DatePicker2 purchaseDate;

	private String containerName;

	private JSpinner batchSize;

	private JSpinner cost;

	private JTextField nameField;

	private JLabel ageLabel;

	private JTextArea notes;

	private JButton contactButton;

	private JPanel historyPanel;

	private JideTabbedPane tabs;

	private Amphora app;

	private ResultTableModel historyModel;

	private JTable historyTable;

	/**
	 * Constructor
	 *
	 * @param app
	 *            a reference to the main controlling Amphora application.
	 */
	public ContainerForm(Amphora app) {
		super();

		this.app = app;

		// Listener for the purchase date, the type combo box and the contact
		// button
		ActionListener actionListener = new ActionListener() {
			public final void actionPerformed(ActionEvent evt) {
				if (evt.getSource() == purchaseDate) {
					Calendar now = Calendar.getInstance();
					Calendar compare = Calendar.getInstance();
					compare.setTime(getPurchaseDate());

					int years = now.get(Calendar.YEAR) - compare.get(Calendar.YEAR);
					compare.add(Calendar.YEAR, years);

					if (now.before(compare)) {
						years--;
					}

					if (years < 0) {
						// Set to 0 so a negative age is not displayed
						years = 0;
					}

					updateAge(years);
				} else if (evt.getSource() == type) {
					// Disable the cooper selections for certain types
					String value = getType();
					if (value.equals("Glass")
							|| value.equals("Stainless Steel")
							|| value.equals("Plastic")
							|| value.equals("Concrete")
							|| value.equals("Fiberglass")) {
						forest.setEnabled(false);
						cooper.setEnabled(false);
						toast.setEnabled(false);
						forest.setSelectedItem(null);
						cooper.setSelectedItem(null);
						toast.setSelectedItem(null);
						contactButton.setEnabled(false);
					} else {
						forest.setEnabled(true);
						cooper.setEnabled(true);
						toast.setEnabled(true);
						contactButton.setEnabled(true);
					}

					if (value.startsWith("Oak")) {
						// If the oak combos have only one entry, select it
						if (forest.getItemCount() == 1
								&& !app.getMode().equals("edit")
								&& !app.getMode().equals("newCopy")) {
							forest.setSelectedIndex(0);
						}

						if (cooper.getItemCount() == 1
								&& !app.getMode().equals("edit")
								&& !app.getMode().equals("newCopy")) {
							cooper.setSelectedIndex(0);
						}
					}
				} else if (evt.getSource() == contactButton) {
					String value = getCooper();

					value = ContainerForm.this.app.showContactDialog(value,
							ContainerForm.this);

					value = value.replaceAll("''", "'");

					setCooper(value);
				}
			}
		};

		// Format the entries in the dates with the custom date format
		installDate = new DatePicker2(new Date(), Formatters.getInstance()
				.getCustomDateFormat());
		purchaseDate = new DatePicker2(new Date(), Formatters
				.getInstance().getCustomDateFormat());
		purchaseDate.addActionListener(actionListener);

		// Initialize the name field
		nameField = new JTextField();
		nameField.addMouseListener(mouseHandler);
		nameField.setBackground(new Color(255, 255, 204));

		// Initialize the age label
		ageLabel = new JLabel("0");
		ageLabel.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
		ageLabel.setHorizontalAlignment(SwingConstants.RIGHT);

		// Set the contact edit button
		contactButton = new JButton("", Icons.getInstance().getContactEdit());
		contactButton.addActionListener(actionListener);
		contactButton.setToolTipText(MessageBundle.lookup("Dialog.Contact"));

		// Setup the cost spinner
		costModel = new SpinnerNumberModel(0.0, 0.0, Double.POSITIVE_INFINITY,
				1.0);
		cost = new JSpinner(costModel);
		cost.setEditor(new JSpinner.NumberEditor(cost, Formatters.getInstance()
				.getCurrencyFormat().toPattern()));
		((JSpinner.DefaultEditor) cost.getEditor()).getTextField()
				.addMouseListener(mouseHandler);

		// Setup the type combobox
		type = new AutoCompletionComboBox(getTypes());
		type.setEditable(true);
		type.setSelectedItem(null);
		type.setStrict(false);
		type.setStrictCompletion(false);
		type.addActionListener(actionListener);
		type.getEditor().getEditorComponent().addMouseListener(mouseHandler);

		// Toasts
		toast = new AutoCompletionComboBox(getToasts());
		toast.setEditable(true);
		toast.setSelectedItem(null);
		toast.setStrict(false);
		toast.setStrictCompletion(false);
		toast.getEditor().getEditorComponent().addMouseListener(mouseHandler);

		// Setup the location combobox
		location = new AutoCompletionComboBox(queryColumn("SELECT DISTINCT "
				+ "LOCATION FROM CONTAINERS ORDER BY LOCATION"));
		location.setEditable(true);
		location.setMaximumRowCount(10);
		location.setSelectedItem(null);
		location.setStrict(false);
		location.setStrictCompletion(false);
		location.getEditor().getEditorComponent().addMouseListener(mouseHandler);

		if (location.getItemCount() == 1 && !app.getMode().equals("edit")
				&& !app.getMode().equals("newCopy")) {
			location.setSelectedIndex(0);
		}

		// Setup the group selection combo box. Use a custom renderer
		groups = new AutoCompletionComboBox(queryColumn("SELECT DISTINCT "
				+ "GROUPS FROM CONTAINERS ORDER BY GROUPS"));
		groups.setEditable(true);
		groups.setMaximumRowCount(10);
		groups.setRenderer(new IconListCellRenderer());
		groups.setSelectedItem(null);
		groups.setStrict(false);
		groups.setStrictCompletion(false);
		groups.getEditor().getEditorComponent().addMouseListener(mouseHandler);
		if (groups.getItemCount() == 1 && !app.getMode().equals("edit")
				&& !app.getMode().equals("newCopy")) {
			groups.setSelectedIndex(0);
		}

		// Forest and coopers
		forest = new AutoCompletionComboBox(queryColumn("SELECT DISTINCT "
				+ "FOREST FROM CONTAINERS ORDER BY FOREST"));
		forest.setEditable(true);
		forest.setMaximumRowCount(10);
		forest.setSelectedItem(null);
		forest.setStrict(false);
		forest.setStrictCompletion(false);
		forest.getEditor().getEditorComponent().addMouseListener(mouseHandler);

		// Coopers
		cooper = new AutoCompletionComboBox(queryColumn("SELECT DISTINCT "
				+ "COOPER FROM CONTAINERS ORDER BY COOPER"));
		cooper.setEditable(true);
		cooper.setMaximumRowCount(10);
		cooper.setRenderer(new GrowerRenderer());
		cooper.setSelectedItem(null);
		cooper.setStrict(false);
		cooper.setStrictCompletion(false);
		cooper.getEditor().getEditorComponent().addMouseListener(mouseHandler);

		// Setup the notes panel
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		notes = new JTextArea(10, 25);
		notes.setLineWrap(true);
		notes.setWrapStyleWord(true);
		SearchableUtils.installSearchable(notes);
		JScrollPane pane = new JScrollPane(notes,
				JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		notes.addMouseListener(mouseHandler);
		panel.add(pane, BorderLayout.CENTER);

		// Batch size
		SpinnerNumberModel model = new SpinnerNumberModel(0.0, 0.0,
				Double.POSITIVE_INFINITY, 1.0);
		batchSize = new JSpinner(model);
		((JSpinner.DefaultEditor) batchSize.getEditor()).getTextField()
				.addMouseListener(mouseHandler);

		// //////////////////////////////////////////////////////
		// Create the form layout for the center panel //
		// ////////////////////////////////////////////////////
		FormLayout layout = new FormLayout("fill:pref:grow, 5dlu,"
				+ "fill:pref:grow,3dlu," + "fill:pref", "p, 3dlu, p, "
				+ "3dlu, p, 3dlu, " + "p, 3dlu, " + "p, 3dlu, "
				+ "p, 3dlu, " +
				"p, 3dlu, " +
				"p, 3dlu, " +
				"p, 3dlu, " +
				"p, 3dlu, p, 3dlu, p, 3dlu, " +
				"p, 3dlu, p, 3dlu, p, 3dlu, " +
				"p, 3dlu, p, 3dlu, " +
				"p, 3dlu");

		PanelBuilder builder = new PanelBuilder(layout);
		builder.border(Borders.TABBED_DIALOG);
		CellConstraints cc = new CellConstraints();

		builder.addLabel(MessageBundle.lookup("Dialog.Container"), cc.xy(1, 3));
		builder.add(nameField, cc.xyw(3, 3, 1));

		builder.addLabel(MessageBundle.lookup("ContainerPanel.22"), cc
				.xy(1, 5));
		builder.add(installDate, cc.xyw(3, 5, 1));

		builder.addLabel(MessageBundle.lookup("ContainerPanel.23"), cc
				.xy(1, 7));
		builder.add(purchaseDate, cc.xyw(3, 7, 1));

		builder.addLabel(MessageBundle.lookup("ContainerPanel.24"), cc
				.xy(1, 9));
		builder.add(ageLabel, cc.xyw(3, 9, 1));

		builder.addSeparator("", cc.xyw(1, 11, 3));
		builder.addLabel(MessageBundle.lookup("ContainerPanel.26"), cc.xy(1,
				13));
		builder.add(type, cc.xyw(3, 13, 1));

		builder
				.addLabel(MessageBundle.lookup("ContainerPanel.27") + " ("
						+ OptionsCache.getInstance().abbreviateUnit(
								OptionsCache.getOptions()
										.get("batchSizeUnits").toString()) + ")", cc.xy(1, 15));
		builder.add(batchSize, cc.xyw(3, 15, 1));

		builder.addSeparator("", cc.xyw(1, 17, 3));
		builder.addLabel(MessageBundle.lookup("ContainerPanel.33"), cc
				.xy(1, 19));
		builder.add(cooper, cc.xyw(3, 19, 1));
		builder.add(contactButton, cc.xyw(5, 19, 1));

		builder.addLabel(MessageBundle.lookup("ContainerPanel.32"), cc
				.xy(1, 21));
		builder.add(forest, cc.xyw(3, 21, 1));

		builder.addLabel(MessageBundle.lookup("ContainerPanel.34"), cc
				.xy(1, 23));
		builder.add(toast, cc.xyw(3, 23, 1));

		builder.addSeparator("", cc.xyw(1, 25, 3));

		builder.addLabel(MessageBundle.lookup("ContainerPanel.36"), cc.xy(1,
				27));
		builder.add(location, cc.xyw(3, 27, 1));

		builder.addLabel(MessageBundle.lookup("ContainerPanel.37"), cc.xy(1,
				29));
		builder.add(groups, cc.xyw(3, 29, 1));

		builder.addSeparator("", cc.xyw(1, 31, 3));
		builder.addLabel(MessageBundle.lookup("ContainerPanel.39") + " ("
				+ Formatters.getInstance().getCurrencySymbol2() + ")", cc.xy(1,
						33));
		builder.add(cost, cc.xyw(3, 33, 1));

		// Add the history panel
		historyPanel = new JPanel(new BorderLayout());
		historyPanel.add(createHistoryPane());

		// Setup the tabs
		tabs = new JideTabbedPane();
		tabs.setTabShape(JideTabbedPane.SHAPE_BOX);
		tabs.addTab(MessageBundle.lookup("Dialog.General"), builder.getPanel());
		tabs.addTab(MessageBundle.lookup("Dialog.Note"), panel);
		tabs.addTab("Maintenance History", historyPanel);

		tabs.addChangeListener(new ChangeListener() {
			public final void stateChanged(ChangeEvent evt) {
				if (tabs.getSelectedComponent() == historyPanel
						&& ContainerForm.this.app.getMode().equals("edit")) {
					refreshHistory();
				}
			}
		});

		add(tabs);
	}

	/**
	 * Get the container types: the default types plus those stored in the
	 * database, sorted.
	 *
	 * @return the container types
	 */
	public final Object[] getTypes() {
		String[] defaultTypes = { "Concrete", "Fiberglass", MessageBundle
				.lookup("ContainerPanel.0"),
				MessageBundle.lookup("ContainerPanel.1"),
				MessageBundle.lookup("ContainerPanel.2"),
				MessageBundle.lookup("ContainerPanel.15"),
				MessageBundle.lookup("ContainerPanel.3"),
				MessageBundle.lookup("ContainerPanel.4"),
				MessageBundle.lookup("ContainerPanel.5"),
				MessageBundle.lookup("ContainerPanel.6"),
				MessageBundle.lookup("ContainerPanel.7"),
				MessageBundle.lookup("ContainerPanel.8"),
				MessageBundle.lookup("ContainerPanel.9"),
				MessageBundle.lookup("ContainerPanel.10") };

		ArrayList<String> types = new ArrayList<String>();
		for (int i = 0; i < defaultTypes.length; i++) {
			types.add(defaultTypes[i]);
		}

		String s = "";
		ResultSet rs = Database.getInstance().executeQuery(
				"SELECT DISTINCT TYPE FROM CONTAINERS");
		try {
			while (rs.next()) {
				s = rs.getString(1);
				if (!types.contains(s) && (s != null && !s.equals(""))) {
					types.add(s);
				}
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

		Collections.sort(types);
		return types.toArray();
	}

	/**
	 * Get the toasts: the default toasts plus those stored in the database.
	 *
	 * @return the toasts
	 */
	public final Object[] getToasts() {
		String[] defaultToasts = { MessageBundle.lookup("ContainerPanel.11"),
				MessageBundle.lookup("ContainerPanel.12"), "Medium Light",
				"Medium Minus", MessageBundle.lookup("ContainerPanel.13"),
				"Medium Heavy", MessageBundle.lookup("ContainerPanel.14") };

		ArrayList<String> toasts = new ArrayList<String>();
		for (int i = 0; i < defaultToasts.length; i++) {
			toasts.add(defaultToasts[i]);
		}

		String s = "";
		ResultSet rs = Database.getInstance().executeQuery(
				"SELECT DISTINCT TOAST FROM CONTAINERS");
		try {
			while (rs.next()) {
				s = rs.getString(1);
				if (!toasts.contains(s) && (s != null && !s.equals(""))) {
					toasts.add(s);
				}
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

		return toasts.toArray();
	}

	/**
	 * Accessor for the name field.
	 *
	 * @return a reference to the name JTextField being displayed.
	 */
	public final JTextField getNameField() {
		return nameField;
	}

	/**
	 * Accessor for the batch size entry.
	 *
	 * @return the batch size from the spinner.
	 */
	public final double getBatchSize() {
		return Double.parseDouble(batchSize.getValue().toString());
	}

	/**
	 * Accessor for the name field text.
	 *
	 * @return the trimmed name with single quotes escaped.
	 */
	public final String getNameText() {
		return nameField.getText().trim().replaceAll("'", "''");
	}

	/**
	 * Accessor for the cost entry.
	 *
	 * @return the cost from the spinner.
	 */
	public final double getCost() {
		return Double.parseDouble(cost.getValue().toString());
	}

	/**
	 * Accessor for the install date.
	 *
	 * @return the install date formatted as a String.
	 */
	public final String getInstallDateText() {
		Date date = installDate.getDate();
		return Formatters.getInstance().getDateFormat().format(date);
	}

	/**
	 * Accessor for the purchase date.
	 *
	 * @return the purchase date.
	 */
	public final Date getPurchaseDate() {
		Date date = null;

		date = purchaseDate.getDate();

		return date;
	}

	/**
	 * Accessor for the purchase date.
	 *
	 * @return the purchase date formatted as a String.
	 */
	public final String getPurchaseDateText() {
		Date date = purchaseDate.getDate();
		return Formatters.getInstance().getDateFormat().format(date);
	}

	/**
	 * Accessor for the container name.
	 *
	 * @return the container name String.
	 */
	public final String getContainerName() {
		return containerName;
	}

	/**
	 * Get the location of the container.
	 *
	 * @return a location String from the selected combo box item.
	 */
	public final String getLocationText() {
		String result = "";

		if (location.getSelectedItem() != null) {
			result = location.getSelectedItem().toString().trim().replaceAll(
					"'", "''");
		}

		return result;
	}

	/**
	 * Get the forest of the container.
	 *
	 * @return a forest String from the selected combo box item.
	 */
	public final String getForest() {
		String result = "";

		if (forest.getSelectedItem() != null) {
			result = forest.getSelectedItem().toString().trim().replaceAll("'",
					"''");
		}

		return result;
	}

	/**
	 * Get the cooper of the container.
	 *
	 * @return a cooper String from the selected combo box item.
	 */
	public final String getCooper() {
		String result = "";

		if (cooper.getSelectedItem() != null) {
			result = cooper.getSelectedItem().toString().trim().replaceAll("'",
					"''");
		}

		return result;
	}

	/**
	 * Get the group of the container.
	 *
	 * @return a group String from the selected combo box item.
	 */
	public final String getGroups() {
		String result = "";

		if (groups.getSelectedItem() != null) {
			result = groups.getSelectedItem().toString().trim().replaceAll("'",
					"''");
		}

		return result;
	}

	/**
	 * Accessor for the container notes.
	 *
	 * @return the notes String from the note area.
	 */
	public final String getNotes() {
		return notes.getText().replaceAll("'", "''");
	}

	/**
	 * Value for emptied containers.
	 *
	 * @return an empty String.
	 */
	public final String getEmptyValue() {
		return "";
	}

	/**
	 * Get the toast of the container.
	 *
	 * @return a toast String from the selected combo box item.
	 */
	public final String getToast() {
		String result = "";

		if (toast.getSelectedItem() != null) {
			result = toast.getSelectedItem().toString().trim().replaceAll("'",
					"''");
		}

		return result;
	}

	/**
	 * Get the type of the container.
	 *
	 * @return a type String from the selected combo box item.
	 */
	public final String getType() {
		String result = "";

		if (type.getSelectedItem() != null) {
			result = type.getSelectedItem().toString().trim().replaceAll("'",
					"''");
		}

		return result;
	}

	/**
	 * Set the batch size spinner from a String
	 *
	 * @param value
	 *            the batch size String.
	 */
	public final void setBatchSize(String value) {
		batchSize.setValue(Double.valueOf(value));
	}

	/**
	 * Set the name JTextField to a container name String
	 *
	 * @param value
	 *            A newly entered container name String.
	 */
	public final void setNameText(String value) {
		nameField.setText(value);
	}

	/**
	 * Set the cost entry to a String value
	 *
	 * @param value
	 *            cost String
	 */
	public final void setCost(String value) {
		cost.setValue(Double.valueOf(value));
	}

	/**
	 * Set the value of the age label.
	 *
	 * @param days
	 *            the value to show, divided by 365
	 */
	public final void updateAge(double days) {
		if (days >= 0) {
			DecimalFormat amountFormat = Formatters.getInstance()
					.getAmountFormat();
			String text = amountFormat.format(days / 365);
			ageLabel.setText(text);
		} else {
			ageLabel.setText("0");
		}
	}

	/**
	 * Set the install date entry
	 *
	 * @param date
	 *            the install date
	 */
	public final void setInstallDate(Date date) {
		try {
			installDate.setDate(date);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Set the purchase date entry
	 *
	 * @param date
	 *            the purchase date
	 */
	public final void setPurchaseDate(Date date) {
		try {
			purchaseDate.setDate(date);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Set the container name
	 *
	 * @param newContainerName
	 *            String
	 */
	public final void setContainerName(String newContainerName) {
		containerName = newContainerName;
	}

	/**
	 * Set the location combo box to a location String
	 *
	 * @param value
	 *            String
	 */
	public final void setLocation(String value) {
		location.setSelectedItem(value);
	}

	/**
	 * Set the groups combo box to a groups String
	 *
	 * @param value
	 *            String
	 */
	public final void setGroups(String value) {
		groups.setSelectedItem(value);
	}

	/**
	 * Set the forest combo box to a forest String
	 *
	 * @param value
	 *            String
	 */
	public final void setForest(String value) {
		forest.setSelectedItem(value);
	}

	/**
	 * Set the cooper combo box to a cooper String
	 *
	 * @param value
	 *            String
	 */
	public final void setCooper(String value) {
		cooper.setSelectedItem(value);
	}

	/**
	 * Set the note area to a notes String
	 *
	 * @param value
	 *            String
	 */
	public final void setNotes(String value) {
		notes.setText(value);
	}

	/**
	 * Set the toast combo box to a toast String
	 *
	 * @param value
	 *            String
	 */
	public final void setToast(String value) {
		toast.setSelectedItem(value);
	}

	/**
	 * Set the type combo box to a type String
	 *
	 * @param value
	 *            String
	 */
	public final void setType(String value) {
		type.setSelectedItem(value);
	}

	public final JScrollPane createHistoryPane() {
		historyModel = new ResultTableModel(app);
		SortableTableModel2 model = new SortableTableModel2(historyModel);
		historyTable = new JTable(model);
		TableSearchable searchable = SearchableUtils
				.installSearchable(historyTable);
		historyTable.setPreferredScrollableViewportSize(historyTable
				.getPreferredSize());
		searchable.setRepeats(true);
		searchable.setMainIndex(-1);
		historyTable.setRowHeight(historyTable.getRowHeight() + 2);
		model.setTableHeader(historyTable.getTableHeader());
		historyTable.setDefaultRenderer(Object.class,
				new StripedCellRenderer());
		historyTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		historyTable.getTableHeader().setReorderingAllowed(false);
		historyTable.addMouseListener(mouseHandler);

		return new JScrollPane(historyTable);
	}

	public final void refreshHistory() {
		ResultSet rs;
		String query = "SELECT "
				+ "DATE AS \"Date\","
				+ "EVENT AS \"Task\","
				+ "NOTES AS \"Note\","
				+ "TASK_ID AS \"Task ID\" "
				+ "FROM CONTAINER_MAINT " + "WHERE NAME='" + getNameText()
				+ "' ORDER BY DATE DESC";

		historyTable.getTableHeader().setVisible(true);
		rs = Database.getInstance().executeQuery(query);
		historyModel.loadResultSet(rs);

		// Set the cell renderers
		if (historyModel.getRowCount() != 0) {
			historyModel.applyRenderers("ContMaint",
					historyTable.getColumnModel());
		}
	}
}
