/*
 * Builds the form for a top-up record: a source container with its quantity and process in the
 * working batch, a top-up batch and container with a second quantity, increase/decrease flags, a
 * linked task id and a notes tab. The working batch is chosen the same way in several places: when
 * the main status text ends with ")", the chart canvas's selected batch id is used, otherwise the
 * batch opener's id. Picking a source container loads its stored quantity through the item
 * listener and its process through the action listener. Picking a top-up batch refills the top-up
 * container list. String getters double single quotes so results can sit inside SQL literals,
 * while setters take raw values.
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
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.ResultSet;
import java.sql.SQLException;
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
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerNumberModel;

/**
 * FormPanel implementation for adding/editing a topup record.
 */
class TopUpForm extends FormPanel {
		
		private Amphora amphora;
		private AutoCompletionComboBox sourceContainerCombo;
		private AutoCompletionComboBox topUpContainerCombo;
		private JComboBox topUpBatchCombo;
		private DatePicker2 dateField;
		private String batchId;
		private JTextArea notesArea;
		private JSpinner sourceQuantitySpinner;
		private JSpinner topUpQuantitySpinner;
		private SpinnerNumberModel quantityModel;
		private JButton selectButton;
		private JButton taskButton;
		private ContainerListPanel containerSelector;
		private String lastQuery;
		private JComboBox processCombo;
		private JCheckBox increaseCheck;
		private JCheckBox decreaseCheck;
		private Object[] processes;
		private JTextField taskIdField;

		public TopUpForm (Amphora amphora) {
				super();
				this.amphora = amphora;
				containerSelector = new ContainerListPanel(this.amphora);
				//date popup
				dateField = new DatePicker2(new Date(),Formatters.getInstance().getCustomDateFormat());
				// This listener does not check whether an item was selected or deselected. It
				// reads the combo's current selection each time it fires.
				ItemListener itemListener = new ItemListener() {
							public final void itemStateChanged (ItemEvent e) {
									if (e.getSource() == sourceContainerCombo) {

											topUpQuantitySpinner.setEnabled(true);
											
											String batchId = "";
											if (sourceContainerCombo.getSelectedItem() != null) {
													// Single quotes are doubled so the name can sit
													// inside the SQL string literal.
													String containerName = sourceContainerCombo.getSelectedItem().toString().replaceAll("'","''");
													if (amphora.getStatus().endsWith(")")) {
															batchId = amphora.getChartCanvas().getSelectedBatchId();
													} else {
															batchId = amphora.getBatchOpener().getBatchId();
													}
													
													String query = "SELECT QUANTITY FROM CONTAINER_STATUS WHERE NAME='"+containerName+"' AND BATCH_ID='"+batchId+"'";
													lastQuery = query;
													ResultSet results = Database.getInstance().executeQuery(query);
													try {
															// Only the first matching row is used. It fills the
															// quantity spinner shown beside the source
															// container; with no row, the spinner keeps its
															// value.
															if (results.next()) {
																	String quantity = results.getString(1);
																	setTopUpQuantity(quantity);
															}
													} catch (SQLException sql) {
															Messages.showError(TopUpForm.this,sql.getMessage());
													} finally {
															try {
																	results.close();
															} catch (SQLException sq) {
																	sq.printStackTrace();
															}
													}
											}
									} else if (e.getSource() == topUpBatchCombo) {
											// This assumes a non-null selection. The combo is
											// cleared before this listener is attached, so
											// construction never reaches here with null.
											String batchId = topUpBatchCombo.getSelectedItem().toString().replaceAll("'","''");
											topUpContainerCombo.removeAllItems(); //reset
											String query = "SELECT DISTINCT NAME FROM CONTAINER_STATUS WHERE BATCH_ID='"+batchId+"' ORDER BY NAME";
											lastQuery = query;
											Object[] results = queryColumn(query);
											for (int i = 0; i < results.length; i++) {
													topUpContainerCombo.addItem(results[i]);
											}
											// With several containers, the selection is cleared so
											// the user must choose. A single container added to an
											// empty combo stays selected, e.g. batch rows "A","B"
											// give no selection while "A" alone stays "A".
											if (topUpContainerCombo.getItemCount() >1) {
													topUpContainerCombo.setSelectedItem(null);
											}
									}
							}
					};
				ActionListener actionListener = new ActionListener() {
							public final void actionPerformed (ActionEvent e) {
									if (e.getSource() == selectButton) {
											JOptionPane pane = new JOptionPane(containerSelector,JOptionPane.PLAIN_MESSAGE,JOptionPane.OK_CANCEL_OPTION);
											final JDialog dialog = pane.createDialog(TopUpForm.this,Messages.lookup("Dialog.Select"));
											dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
											// The dialog from createDialog is modal, so this
											// blocks until the user closes it and the value is
											// read afterwards.
											dialog.setVisible(true);
											Integer value = (Integer)pane.getValue();
											//ensure OK was clicked
											if (value != null && value.intValue() == JOptionPane.OK_OPTION) {
													// For a multi-pick, the combo shows the
													// "Dialog.Multiple" text and the quantity is set to
													// 0 and disabled. The picked names stay available
													// through getContainers.
													if (containerSelector.getSelectedValues().length > 1) {
															sourceContainerCombo.setSelectedItem(Messages.lookup("Dialog.Multiple"));
															topUpQuantitySpinner.setEnabled(false);
															setTopUpQuantity("0");
													} else {
															sourceContainerCombo.setSelectedItem(containerSelector.getSelectedValue());
															topUpQuantitySpinner.setEnabled(true);
													}
											} else {
													// On cancel or close, the selector is cleared so
													// getContainers does not return an earlier pick.
													containerSelector.clearSelection2();
											}
											dialog.dispose();
									} else if (e.getSource() == taskButton) {
											//handle the task button click
											TaskListPanel taskChooser = new TaskListPanel(amphora,"batchActive");
											JOptionPane pane = new JOptionPane(taskChooser,JOptionPane.PLAIN_MESSAGE,JOptionPane.OK_CANCEL_OPTION);
											final JDialog dialog = pane.createDialog(TopUpForm.this,"Task Management");
											dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
											dialog.setVisible(true);
											Integer value = (Integer)pane.getValue();
											//ensure OK was clicked
											if (value != null && value.intValue() == JOptionPane.OK_OPTION) {
													String taskId = taskChooser.getSelectedTaskId();
													setTaskId(taskId);
											} 
											dialog.dispose();						
									} else if (e.getSource() == sourceContainerCombo) {
											refreshProcess();
									}
							}
					};
				//task id
				taskIdField = new JTextField("000000");
				taskIdField.addMouseListener(mouseHandler);
				taskIdField.setEditable(false);
				//create task button
				taskButton = new JButton("",Icons.getInstance().getTask());
				taskButton.addActionListener(actionListener);
				taskButton.setToolTipText("Select a task to link with this record.");
				// The minimum is 0, there is no upper bound and the step is 1. Values are Doubles,
				// which the quantity getters parse back.
				quantityModel = new SpinnerNumberModel(0.00,0.00,Double.POSITIVE_INFINITY,1.00);//starts at zero with no maximum
				topUpQuantitySpinner = new JSpinner(quantityModel);
				((JSpinner.DefaultEditor) topUpQuantitySpinner.getEditor()).getTextField().addMouseListener(mouseHandler);
				SpinnerNumberModel sModel = new SpinnerNumberModel(0.00,0.00,Double.POSITIVE_INFINITY,1.00);
				sourceQuantitySpinner = new JSpinner(sModel);
				((JSpinner.DefaultEditor) sourceQuantitySpinner.getEditor()).getTextField().addMouseListener(mouseHandler);
				processCombo = new JComboBox(loadProcessChoices());
				processCombo.setEditable(false);
				// Bulk is the default process until a container's stored process replaces it.
				processCombo.setSelectedItem(Messages.lookup("Process.Bulk"));
				
				// This array of active batch ids is also what getProcesses returns.
				processes = queryColumn("SELECT BATCH_ID FROM BATCH WHERE ACTIVE=1 ORDER BY BATCH_ID;");
				
				//load active batch choices
				topUpBatchCombo = new JComboBox(processes);
				topUpBatchCombo.setEditable(true);
				topUpBatchCombo.setMaximumRowCount(10);
				// The selection is cleared before the item listener is attached, so the handler
				// never runs with a null batch.
				topUpBatchCombo.setSelectedItem(null);
				topUpBatchCombo.addItemListener(itemListener);
				topUpBatchCombo.setRenderer(new BatchListRenderer());
				//autocomplete container name field
				sourceContainerCombo = new AutoCompletionComboBox(loadSourceContainers());
				sourceContainerCombo.setMaximumRowCount(10);
				sourceContainerCombo.setEditable(true);
				sourceContainerCombo.setSelectedItem(null);
				// Non-strict, so names that are not in the list can be typed.
				sourceContainerCombo.setStrict(false);
				sourceContainerCombo.setStrictCompletion(false);
				sourceContainerCombo.addItemListener(itemListener);
				sourceContainerCombo.setRenderer(new ContainerCellRenderer());
				//refresh the process when a container is chosen
				sourceContainerCombo.addActionListener(actionListener);
				sourceContainerCombo.getEditor().getEditorComponent().addMouseListener(mouseHandler);
				// A lone container is preselected, which fires both listeners and loads its
				// quantity and process. This is skipped in "edit" and "newCopy" modes.
				if (sourceContainerCombo.getItemCount() == 1 && !amphora.getMode().equals("edit") && !amphora.getMode().equals("newCopy")) {
						sourceContainerCombo.setSelectedIndex(0);
				}
				
				// This starts with every container name. Choosing a top-up batch replaces it with
				// that batch's containers.
				topUpContainerCombo = new AutoCompletionComboBox(queryColumn("SELECT NAME FROM CONTAINERS ORDER BY NAME;"));
				topUpContainerCombo.setMaximumRowCount(10);
				topUpContainerCombo.setEditable(true);
				topUpContainerCombo.setSelectedItem(null);
				topUpContainerCombo.setStrict(false);
				topUpContainerCombo.setStrictCompletion(false);
				topUpContainerCombo.setRenderer(new ContainerCellRenderer());
				topUpContainerCombo.getEditor().getEditorComponent().addMouseListener(mouseHandler);
				// This must follow the creation of topUpContainerCombo, because selecting a batch
				// fires the listener that clears and refills it. Doubled quotes are undone so the
				// id matches the raw list items, e.g. "a''b" becomes "a'b".
				if (amphora.getStatus().endsWith(")")) {
						topUpBatchCombo.setSelectedItem(amphora.getChartCanvas().getSelectedBatchId().replaceAll("''","'"));
				} else {
						topUpBatchCombo.setSelectedItem(amphora.getBatchOpener().getBatchId().replaceAll("''","'"));
				}
				selectButton = new JButton("",Icons.getInstance().getContainers());
				selectButton.addActionListener(actionListener);
				selectButton.setToolTipText(Messages.lookup("Dialog.Select"));
					// Decrease source starts checked and increase top-up starts unchecked.
					decreaseCheck = new JCheckBox("Decrease Source Container Quantity",true);
				increaseCheck = new JCheckBox("Increase Top Up Container Quantity", false);	
				//text area for notes
				JPanel notesPanel = new JPanel(new BorderLayout());
				notesPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
				this.notesArea = new JTextArea(10,25);
				this.notesArea.setLineWrap(true);
				this.notesArea.setWrapStyleWord(true);
				SearchableUtils.installSearchable(this.notesArea);
				JScrollPane scrollPane = new JScrollPane(this.notesArea,ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
				this.notesArea.addMouseListener(mouseHandler);
				notesPanel.add(scrollPane,BorderLayout.CENTER);
				
				//creating panels using forms api
				String fs = "fill:pref:grow, 5dlu,fill:pref:grow,3dlu,fill:pref";				
				// Columns are label, gap, field, gap, button. Seventeen "p, 3dlu" pairs give
				// content on odd rows 1 to 33, and rows 1, 11, 25, 31 and 33 stay empty as
				// spacing.
				FormLayout fl = new FormLayout(fs,"p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu,p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu");
				PanelBuilder builder = new PanelBuilder(fl);
				builder.border(Borders.TABBED_DIALOG);
				CellConstraints cc = new CellConstraints();
				
				builder.addLabel(Messages.lookup("Dialog.Date"),cc.xy(1,3));
				builder.add(dateField,cc.xyw(3,3,1));
				
				builder.addLabel(Messages.lookup("Dialog.Container"),cc.xy(1,5));
				builder.add(sourceContainerCombo,cc.xyw(3,5,1));
				builder.add(selectButton,cc.xyw(5,5,1));
				// The unit suffix is the abbreviated batchSizeUnits option.
				builder.addLabel(Messages.lookup("TopUpPanel.19")+" ("+OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions().get("batchSizeUnits").toString())+")",cc.xy(1,7));
				builder.add(topUpQuantitySpinner,cc.xyw(3,7,1));
				builder.addLabel(Messages.lookup("Dialog.Process"),cc.xy(1,9));
				builder.add(processCombo,cc.xyw(3,9,1));
				
				
				builder.addSeparator(Messages.lookup("TopUpPanel.24"),cc.xyw(1,13,3));
				
				builder.addLabel(Messages.lookup("TopUpPanel.25"),cc.xy(1,15));
				builder.add(topUpBatchCombo,cc.xyw(3,15,1));
				
				builder.addLabel(Messages.lookup("TopUpPanel.26"),cc.xy(1,17));
				builder.add(topUpContainerCombo,cc.xyw(3,17,1));
				
				builder.addLabel(Messages.lookup("TopUpPanel.27")+" ("+OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions().get("batchSizeUnits").toString())+")",cc.xy(1,19));
				builder.add(sourceQuantitySpinner,cc.xyw(3,19,1));
				
				builder.add(increaseCheck,cc.xyw(3,21,1));
				builder.add(decreaseCheck,cc.xyw(3,23,1));
				
				builder.addSeparator(Messages.lookup("View.Task"),cc.xyw(1,27,3));
				builder.addLabel("Task ID",cc.xy(1,29));
				builder.add(taskIdField,cc.xyw(3,29,1));
				builder.add(taskButton,cc.xyw(5,29,1));
				JideTabbedPane tabPane = new JideTabbedPane();
				tabPane.setTabShape(JideTabbedPane.SHAPE_BOX);
				tabPane.addTab(Messages.lookup("Dialog.General"),builder.getPanel());
				tabPane.addTab(Messages.lookup("Dialog.Note"),notesPanel);
				
				this.add(tabPane);
		}
		
		/**
		 * Returns the eight built-in process labels first, then each CUSTOM_PROCESS value that is
		 * non-empty and not already present, in query order. A custom row equal to a built-in
		 * label, or repeated, is added once. On SQLException the list built so far is returned.
		 */
		public final Object[] loadProcessChoices() {
				//load defaults
				String[] d = new String[]{Messages.lookup("Process.Crush"),Messages.lookup("Process.Settle"),
				Messages.lookup("Process.Soak"),Messages.lookup("Process.Alc"),
				Messages.lookup("Process.Mal"),Messages.lookup("Process.Stable"),
				Messages.lookup("Process.Bulk"),Messages.lookup("Process.Sur")};
				
				ArrayList a = new ArrayList();
				for (int i=0;i<d.length;i++) {
						a.add(d[i]);
				}
				ResultSet r = Database.getInstance().executeQuery("SELECT PROCESS FROM CUSTOM_PROCESS");
				String process = "";
				try {
						while (r.next()) {
								process = r.getString(1);
								if (!a.contains(process) && process != null && !process.equals("")) {
										a.add(process);
								}
						}
				} catch (SQLException sql) {
						sql.printStackTrace();
				} finally {
						try {
								r.close();
						} catch (SQLException sq) {
								sq.printStackTrace();
						}
				}
				return a.toArray();
		}

		/**
		 * Trims the name and doubles its quotes, and returns "" when nothing is selected.
		 */
		public final String getSourceContainer() {
				if (sourceContainerCombo.getSelectedItem() != null) {
						return sourceContainerCombo.getSelectedItem().toString().trim().replaceAll("'","''");
				} else {
						return "";
				}
		}

		public final Object[] getProcesses() {
				return processes;
		}
		
		/**
		 * Returns the last dialog pick, even if a different name was later typed into the combo.
		 */
		public final Object[] getContainers() {
				return containerSelector.getSelectedValues();
		}
		
		public final String getTopUpContainer() {
				if (topUpContainerCombo.getSelectedItem() != null) {
						return topUpContainerCombo.getSelectedItem().toString().trim().replaceAll("'","''");
				} else {
						return "";
				}
		}
		
		public final DatePicker2 getDatePicker() {
				return dateField;
		}
		
		
		public final String getProcess() {
				if (processCombo.getSelectedItem() != null) {
						return processCombo.getSelectedItem().toString().replaceAll("'","''");
				} else {
						return "";
				}
		}

		/**
		 * Formats with getDateFormat, not the custom format the picker displays with.
		 */
		public final String getFormattedDate() {
				Date date = dateField.getDate();
				return Formatters.getInstance().getDateFormat().format(date);
		}
		
		/**
		 * Returns the id set through setBatchId, which is not tied to any combo, and stays null
		 * until it is set.
		 */
		public final String getBatchId() {
				return batchId;
		}
		
		public final String getNotes() {
				return notesArea.getText().replaceAll("'","''");
		}
		
		/**
		 * The spinner holds a Double, so its string form parses straight back.
		 */
		public final double getSourceQuantity () {
				return Double.parseDouble(sourceQuantitySpinner.getValue().toString());
		}
		
		public final double getTopUpQuantity () {
				return Double.parseDouble(topUpQuantitySpinner.getValue().toString());
		}
		
		public final String getTopUpBatch() {
				if (topUpBatchCombo != null && topUpBatchCombo.getSelectedItem() != null) {
						return topUpBatchCombo.getSelectedItem().toString().replaceAll("'","''");
				} else {
						return "";
				}
		}
		//containers that have a status in the selected or current batch
		public final Object[] loadSourceContainers() {
				String batchId = "";
				if (amphora.getStatus().endsWith(")")) {
						batchId = amphora.getChartCanvas().getSelectedBatchId();//selected
				} else {
						batchId = amphora.getBatchOpener().getBatchId();//current
				}

 				ArrayList al = new ArrayList();
				if (!batchId.equals("")) {
						String query = "SELECT DISTINCT NAME FROM CONTAINER_STATUS WHERE BATCH_ID='"+batchId+"' ORDER BY NAME;";
						lastQuery = query;
						ResultSet results = Database.getInstance().executeQuery(query);
						try {
								while (results.next()) {
										al.add(results.getString(1));
								}
						} catch (SQLException sq) {
								Messages.showError(this,sq.getMessage());
						} finally {
								try {
										results.close();
								} catch (SQLException sql) {
										sql.printStackTrace();
								}
						}
	 			}
				return al.toArray();
		}

		
		public final void setSourceContainer (String text) {
				sourceContainerCombo.setSelectedItem(text);
		}
		
		public final void setTopUpContainer (String text) {
				topUpContainerCombo.setSelectedItem(text);
		}
		
		/**
		 * Any exception from the picker is printed and not rethrown.
		 */
		public final void setDate (Date date) {
				try {
						dateField.setDate(date);
				} catch (Exception e) {
						e.printStackTrace();
				}
		}
		
		public final void setBatchId (String id) {
				batchId = id;
		}
		
		public final void setNotes (String text) {
				notesArea.setText(text);
		}
		
		public final void setIncrease (boolean yes) {
				increaseCheck.setSelected(yes);
		}
		
		public final void setDecrease (boolean yes) {
				decreaseCheck.setSelected(yes);
		}
		
		/**
		 * The string is parsed with Double.valueOf, so non-numeric text throws
		 * NumberFormatException.
		 */
		public final void setTopUpQuantity (String quantity) {
				topUpQuantitySpinner.setValue(Double.valueOf(quantity));
		}
		
		public final void setSourceQuantity (String quantity) {
				sourceQuantitySpinner.setValue(Double.valueOf(quantity));
		}
		
		public final void setTopUpBatch(String batch) {
				topUpBatchCombo.setSelectedItem(batch);
		}
		
		public final void setProcess (String process) {
				processCombo.setSelectedItem(process);
		}
		
		/**
		 * Shows or hides the container select button.
		 */
		public final void setTaskButtonVisible (boolean b) {
				selectButton.setVisible(b);
		}

		public final boolean isIncrease () {
				return increaseCheck.isSelected();
		}

		public final boolean isDecrease () {
				return decreaseCheck.isSelected();
		}
		
		/**
		 * The text is parsed as an int, so non-numeric ids throw NumberFormatException, and the id
		 * format is applied before display.
		 */
		public final void setTaskId (String t) {
				taskIdField.setText(Formatters.getInstance().getIdFormat().format(Integer.parseInt(t)));
		}

		/**
		 * Trims the text and doubles quotes for SQL use.
		 */
		public final String getTaskId () {
				return taskIdField.getText().trim().replaceAll("'","''");
		}
		//looks up the process of the source container in the selected or current batch
		public final void refreshProcess () { 
				// getSourceContainer already doubles quotes, so the name is not escaped again
				// here.
				String containerName = this.getSourceContainer();
				String batchId = "";
				if (amphora.getStatus().endsWith(")")) {
						batchId = amphora.getChartCanvas().getSelectedBatchId();
				} else {
						batchId = amphora.getBatchOpener().getBatchId();
				}
				String query = "SELECT PROCESS FROM CONTAINER_STATUS WHERE NAME='"+containerName+"' AND BATCH_ID='"+batchId+"'";
				ResultSet results = Database.getInstance().executeQuery(query);
				try {
						if (results.next()) {
								this.setProcess(results.getString(1));
						}
				} catch (SQLException sql) {
						sql.printStackTrace();
				} finally {
						try {
								results.close();
						} catch (SQLException sq) {
								sq.printStackTrace();
						}
				}
		}
		
}
