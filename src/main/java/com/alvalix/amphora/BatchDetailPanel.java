/*
 * Holds the form for one batch record: a date, a container, three quantities, a derived yield
 * ratio, a linked task ID and a free-text note, split across a General tab and a Note tab. The
 * constructor builds every widget, then lays them out; the container list is read from the
 * database for the current batch before the combo box exists. Editing the press or juice spinner
 * rewrites the fruit spinner, and each fruit change re-runs calculateYield, which queries the
 * crush totals and fills the yield spinner. The two button dialogs feed the container combo and
 * the task field, while callers read and write values through the getters and setters.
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class BatchDetailPanel extends FormPanel {

	private Amphora amphora;
	private AutoCompletionComboBox containerCombo;
	private String pressId;
	private JButton selectButton;
	private JButton linkButton;
	private JTextField taskIdField;
	private String linkedTask = "";
	private DatePicker2 dateField;
	private JTextArea noteArea;
	private JSpinner pressQuantitySpinner;
	private JSpinner juiceQuantitySpinner;
	private JSpinner fruitQuantitySpinner;
	private JSpinner yieldRatioSpinner;
	private ContainerListPanel containerSelector;

	public BatchDetailPanel(final Amphora amphora) {
		this.amphora = amphora;

		containerSelector = new ContainerListPanel(this.amphora);

		dateField = new DatePicker2(new Date(), Formatters.getInstance()
				.getCustomDateFormat());

		// Changes cascade one way: a press or juice change sets fruit to their sum, and that fruit
		// change fires this listener again to recompute the yield. For example, press 40 and juice
		// 60 give fruit 100, and with crush totals of 400 the yield becomes 0.25. The yield
		// spinner has no listener, so the chain stops there.
		ChangeListener changeListener = new ChangeListener() {

			public void stateChanged(ChangeEvent e) {
				if (e.getSource() == pressQuantitySpinner
						|| e.getSource() == juiceQuantitySpinner) {
					double x = getPressQuantity();
					double y = getJuiceQuantity();
					setFruitQuantity(Double.toString(x + y));
				}
				if (e.getSource() == fruitQuantitySpinner) {
					setYieldRatio(Double.toString(calculateYield()));
				}
			}
		};

		ActionListener listener = new ActionListener() {

			public void actionPerformed(ActionEvent ae) {
				if (ae.getSource() == selectButton) {
					JOptionPane pane = new JOptionPane(containerSelector,
							JOptionPane.PLAIN_MESSAGE,
							JOptionPane.OK_CANCEL_OPTION);

					JDialog dialog = pane
							.createDialog(
									BatchDetailPanel.this,
									MessageBundle.lookup("Dialog.Select"));
					dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
					dialog.setVisible(true);

					// The null check guards the unboxing, since the dialog can close without any
					// button being pressed.
					Integer selectedOption = (Integer) pane.getValue();
					if (selectedOption != null && selectedOption == JOptionPane.OK_OPTION) {
						// With several containers picked, the combo shows only the Dialog.Multiple
						// text, so callers must use getContainers for the actual list.
						if (containerSelector.getSelectedValues().length > 1) {
							containerCombo.setSelectedItem(MessageBundle
									.lookup("Dialog.Multiple"));
						} else {
							containerCombo.setSelectedItem(containerSelector
									.getSelectedValue());
						}
					} else {
						// Any outcome other than OK goes to clearSelection2 on the shared
						// selector, which getContainers also reads.
						containerSelector.clearSelection2();
					}
					dialog.dispose();
				} else if (ae.getSource() == linkButton) {

					TaskListPanel taskPanel = new TaskListPanel(amphora,
							"batchActive");

					JOptionPane pane = new JOptionPane(taskPanel,
							JOptionPane.PLAIN_MESSAGE,
							JOptionPane.OK_CANCEL_OPTION);

					JDialog dialog = pane.createDialog(
							BatchDetailPanel.this, "Task Management");
					dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
					dialog.setVisible(true);

					// Only OK copies the chosen task ID into the field; cancel or close leaves the
					// current ID as it was.
					Integer selectedOption = (Integer) pane.getValue();
					if (selectedOption != null && selectedOption == JOptionPane.OK_OPTION) {
						String id = taskPanel.getSelectedTaskId();
						setTaskId(id);
					}
					dialog.dispose();
				}
			}
		};

		taskIdField = new JTextField("000000");
		taskIdField.addMouseListener(mouseHandler);
		taskIdField.setEditable(false);

		linkButton = new JButton("", Icons.getInstance().getTask());
		linkButton.addActionListener(listener);
		linkButton.setToolTipText("Select a task to link with this record.");

		// Each spinner gets its own model because spinners sharing one model would always show the
		// same value. Every model starts at 0, has no upper bound and steps by 1.0.
		SpinnerNumberModel spinnerModel1 = new SpinnerNumberModel(0.0, 0.0,
				Double.POSITIVE_INFINITY, 1.0);

		SpinnerNumberModel spinnerModel2 = new SpinnerNumberModel(0.0, 0.0,
				Double.POSITIVE_INFINITY, 1.0);

		SpinnerNumberModel spinnerModel3 = new SpinnerNumberModel(0.0, 0.0,
				Double.POSITIVE_INFINITY, 1.0);

		SpinnerNumberModel spinnerModel4 = new SpinnerNumberModel(0.0, 0.0,
				Double.POSITIVE_INFINITY, 1.0);

		pressQuantitySpinner = new JSpinner(spinnerModel1);
		pressQuantitySpinner.addChangeListener(changeListener);
		((JSpinner.DefaultEditor) pressQuantitySpinner.getEditor())
				.getTextField().addMouseListener(mouseHandler);

		juiceQuantitySpinner = new JSpinner(spinnerModel2);
		juiceQuantitySpinner.addChangeListener(changeListener);
		((JSpinner.DefaultEditor) juiceQuantitySpinner.getEditor())
				.getTextField().addMouseListener(mouseHandler);

		fruitQuantitySpinner = new JSpinner(spinnerModel3);
		fruitQuantitySpinner.addChangeListener(changeListener);
		((JSpinner.DefaultEditor) fruitQuantitySpinner.getEditor())
				.getTextField().addMouseListener(mouseHandler);

		yieldRatioSpinner = new JSpinner(spinnerModel4);
		((JSpinner.DefaultEditor) yieldRatioSpinner.getEditor())
				.getTextField().addMouseListener(mouseHandler);

		// Code for combo box
		containerCombo = new AutoCompletionComboBox(getContainerNames());
		containerCombo.setMaximumRowCount(10);
		containerCombo.setEditable(true);
		containerCombo.setSelectedItem(null);
		containerCombo.setStrict(false);
		containerCombo.setStrictCompletion(false);
		containerCombo.setRenderer(new ContainerCellRenderer());
		containerCombo.getEditor().getEditorComponent()
				.addMouseListener(mouseHandler);

		// A batch with exactly one container gets it preselected, but not in edit or newCopy mode,
		// where the caller supplies the container.
		if (containerCombo.getItemCount() == 1
				&& !amphora.getMode().equals("edit")
				&& !amphora.getMode().equals("newCopy")) {
			containerCombo.setSelectedIndex(0);
		}

		selectButton = new JButton("", Icons.getInstance().getContainers());
		selectButton.addActionListener(listener);
		selectButton.setToolTipText(MessageBundle.lookup("Dialog.Select"));

		// Code for the Note panel
		JPanel notePanel = new JPanel(new BorderLayout());
		notePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		noteArea = new JTextArea(10, 25);
		noteArea.setLineWrap(true);
		noteArea.setWrapStyleWord(true);

		SearchableUtils.installSearchable(noteArea);

		JScrollPane sPane = new JScrollPane(noteArea,
				JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		noteArea.addMouseListener(mouseHandler);

		notePanel.add(sPane, BorderLayout.CENTER);

		// Columns hold the label, a gap, the field, a gap and a button. Content sits on odd rows
		// from 3 to 23, and rows 1 and 19 stay empty.
		FormLayout layout = new FormLayout(
				"fill:pref:grow, 5dlu,fill:pref:grow,3dlu,fill:pref",
				"p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu,"
						+ "p, 3dlu, p, 3dlu, p, 3dlu, p, " + "3dlu, p, 3dlu, p, 3dlu");

		PanelBuilder builder = new PanelBuilder(layout);
		builder.border(Borders.TABBED_DIALOG);

		CellConstraints cc = new CellConstraints();

		builder.addLabel(MessageBundle.lookup("Dialog.Date"), cc.xy(1, 3));
		builder.add(dateField, cc.xyw(3, 3, 1));

		builder.addLabel(MessageBundle.lookup("Dialog.Container"), cc.xy(1, 5));
		builder.add(containerCombo, cc.xyw(3, 5, 1));
		builder.add(selectButton, cc.xyw(5, 5, 1));

		builder.addSeparator("", cc.xyw(1, 7, 3));

		builder.addLabel(MessageBundle.lookup("PressPanel.8") + " ("
				+ OptionsCache.getInstance().abbreviateUnit(
						OptionsCache.getOptions().get("batchSizeUnits")
								.toString()) + ")", cc.xy(1, 9));
		builder.add(pressQuantitySpinner, cc.xyw(3, 9, 1));

		builder.addLabel(MessageBundle.lookup("PressPanel.12") + " ("
				+ OptionsCache.getInstance().abbreviateUnit(
						OptionsCache.getOptions().get("batchSizeUnits")
								.toString()) + ")", cc.xy(1, 11));
		builder.add(juiceQuantitySpinner, cc.xyw(3, 11, 1));

		builder.addLabel(MessageBundle.lookup("PressPanel.16") + " ("
				+ OptionsCache.getInstance().abbreviateUnit(
						OptionsCache.getOptions().get("batchSizeUnits")
								.toString()) + ")", cc.xy(1, 13));
		builder.add(fruitQuantitySpinner, cc.xyw(3, 13, 1));

		builder.addSeparator("", cc.xyw(1, 15, 3));

		builder.addLabel(MessageBundle.lookup("PressPanel.21") + " ("
				+ OptionsCache.getInstance().abbreviateUnit(
						OptionsCache.getOptions().get("batchSizeUnits")
								.toString()) + "/"
				+ OptionsCache.getOptions().get("fruitUnits") + ")",
				cc.xy(1, 17));
		builder.add(yieldRatioSpinner, cc.xyw(3, 17, 1));

		builder.addSeparator(MessageBundle.lookup("View.Task"), cc.xyw(1, 21, 3));

		builder.addLabel("Task ID", cc.xy(1, 23));
		builder.add(taskIdField, cc.xyw(3, 23, 1));
		builder.add(linkButton, cc.xyw(5, 23, 1));

		JideTabbedPane tabb = new JideTabbedPane();
		tabb.setTabShape(JideTabbedPane.SHAPE_BOX);
		tabb.addTab(MessageBundle.lookup("Dialog.General"), builder.getPanel());
		tabb.addTab(MessageBundle.lookup("Dialog.Note"), notePanel);

		add(tabb);

	}

	public final double calculateYield() {
		String thisBatchId = "";
		// A status ending in ")" takes the batch ID from the chart canvas selection; otherwise it
		// comes from the batch opener. getContainerNames uses the same rule.
		if (amphora.getStatus().endsWith(")")) {
			thisBatchId = amphora.getChartCanvas().getSelectedBatchId();
		} else {
			thisBatchId = amphora.getBatchOpener().getBatchId();
		}
		double ratio = 0;
		String sql = "SELECT SUM(FRUIT_QUANTITY) FROM CRUSH WHERE BATCH_ID='"
				+ thisBatchId.replaceAll("'", "''") + "'";
		ResultSet rs = Database.getInstance().executeQuery(sql);
		double totalFruit = 0;
		try {
			if (rs.next()) {
				totalFruit = rs.getDouble(1);
				double thisAddition = getFruitQuantity();
				// When the sum is 0, including a SQL NULL, which getDouble reads as 0, the ratio
				// stays 0 to avoid dividing by zero. For example, fruit 50 against a total of 200
				// gives 0.25.
				if (totalFruit != 0) {
					ratio = thisAddition / totalFruit;
				}
			}
		} catch (SQLException sqle) {
			// On a query error the user sees the message and the method returns 0.
			Messages.showError(this, sqle.getMessage());
		} finally {
			try {
				rs.close();
			} catch (SQLException sqle) {
				sqle.printStackTrace();
			}
		}

		return ratio;
	}

	public final String getFormattedDate() {
		Date date = dateField.getDate();
		// Uses the yyyy-MM-dd date format, not the custom display format the picker was built with.
		SimpleDateFormat dateFormat = Formatters.getInstance().getDateFormat();
		return dateFormat.format(date);
	}

	public final double getPressQuantity() {
		// Spinner values come back as Objects and are parsed through their text form.
		return Double.parseDouble(pressQuantitySpinner.getValue().toString());
	}

	public final String getPressId() {
		return pressId;
	}

	public final void setTaskId(final String id) {
		NumberFormat formatter = Formatters.getInstance().getIdFormat();
		// The ID must be decimal integer text, or the NumberFormatException from parseInt reaches
		// the caller. The parsed number is then shown in the shared ID format.
		int taskInt = Integer.parseInt(id);
		String formattedTaskString = formatter.format(taskInt);
		taskIdField.setText(formattedTaskString);
	}

	public final String getTaskId() {
		// Single quotes are doubled so the result can sit inside a quoted SQL literal, as in the
		// queries below. For example, Tank 'A' becomes Tank ''A''. getNoteText and
		// getContainerName do the same.
		return taskIdField.getText().trim().replaceAll("'", "''");
	}

	public final DatePicker2 getDateField() {
		return dateField;
	}

	public final String getNoteText() {
		return noteArea.getText().replaceAll("'", "''");
	}

	public final String getContainerName() {
		String location = "";
		if (containerCombo.getSelectedItem() != null) {
			// A null selection yields an empty string rather than null.
			location = containerCombo.getSelectedItem().toString().trim().replaceAll("'", "''");
		}

		return location;
	}

	public final Object[] getContainers() {
		return containerSelector.getSelectedValues();
	}

	public final double getJuiceQuantity() {
		return Double.parseDouble(juiceQuantitySpinner.getValue().toString());
	}

	public final double getFruitQuantity() {
		return Double.parseDouble(fruitQuantitySpinner.getValue().toString());
	}

	public final String getLinkedTask() {
		return linkedTask;
	}

	public final double getYieldRatio() {
		return Double.parseDouble(yieldRatioSpinner.getValue().toString());
	}

	/**
	 * Returns distinct container names for the current batch, ordered by name. With no batch ID it
	 * skips the query and returns an empty array, and a query error also leaves the array empty.
	 */
	public final Object[] getContainerNames() {
		String thisBatchId = "";
		if (amphora.getStatus().endsWith(")")) {
			thisBatchId = amphora.getChartCanvas().getSelectedBatchId();
		} else {
			thisBatchId = amphora.getBatchOpener().getBatchId();
		}
		String sql;
		ResultSet rs;
		ArrayList<Object> list = new ArrayList<Object>();
		if (!thisBatchId.equals("")) {
			sql = "SELECT DISTINCT NAME FROM CONTAINER_STATUS WHERE"
					+ " BATCH_ID='" + thisBatchId.replaceAll("'", "''")
					+ "' ORDER BY NAME;";
			rs = Database.getInstance().executeQuery(sql);
			try {
				while (rs.next()) {
					list.add(rs.getString(1));
				}
			} catch (SQLException sqle) {
				Messages.showError(this, sqle.getMessage());
			} finally {
				try {
					rs.close();
				} catch (SQLException sqle) {
					sqle.printStackTrace();
				}
			}
		}
		return list.toArray();
	}

	/**
	 * A failure is printed rather than thrown, so the picker keeps its previous date.
	 */
	public final void setDate(Date date) {
		try {
			dateField.setDate(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void setLinkedTask(String id) {
		linkedTask = id;
	}

	public final void setPressQuantity(String value) {
		// Double.valueOf throws NumberFormatException for non-numeric text; the same holds for the
		// other quantity setters.
		pressQuantitySpinner.setValue(Double.valueOf(value));
	}

	public final void setPressId(String pressId) {
		this.pressId = pressId;
	}

	public final void setNoteText(String text) {
		noteArea.setText(text);
	}

	public final void setContainerName(final String name) {
		containerCombo.setSelectedItem(name);
	}

	public final void setJuiceQuantity(String value) {
		juiceQuantitySpinner.setValue(Double.valueOf(value));
	}

	public final void setFruitQuantity(String value) {
		// Setting a different value fires the change listener, which recomputes the yield through
		// a database query.
		fruitQuantitySpinner.setValue(Double.valueOf(value));
	}

	public final void setYieldRatio(String value) {
		yieldRatioSpinner.setValue(Double.valueOf(value));
	}

	public final void setSelectButtonVisible(final boolean b) {
		selectButton.setVisible(b);
	}

}
