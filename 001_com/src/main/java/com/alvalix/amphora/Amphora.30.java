package com.alvalix.amphora;

import java.awt.CardLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.prefs.Preferences;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextPane;

public class Amphora extends JFrame {
	private AboutPanel aboutPanel;
	private AdditionPanel additionPanel;
	private ContainerBatchPanel containerBatchPanel;
	private BatchReport batchReport;
	private String batchName;
	private BatchOpener batchSelector3;
	private BatchPanel batchPanel;
	private BottleEntryPanel bottleEntryPanel;
	private ContainerPanel containerPanel;
	private VintagePanel vintagePanel;
	private CardLayout cardLayout;
	private BottleInventoryPanel bottleInventoryForm;
	private CostPanel batchCostForm;
	private CrushRecordPanel crushForm;
	private FruitSalesPanel fruitSalesPanel;
	private DateRangePanel dateRangePanel;
	private ReportMenuBuilder actionHandler = new ReportMenuBuilder(this);
	private String sqlStatement;
	private ContainerMaintPanel containerMaintenanceForm;
	private BatchDetailPanel batchDetailPanel;
	private OptionsPanel optionsPanel;
	private BatchFilterPanel batchFilterPanel;
	private EditToolBar tablePanel;
	private String containerName;
	private String makerName = "amphora";
	private VineyardSprayPanel vineyardSprayPanel;
	private AmphoraMenuBar batchControls;
	private String mode = "";
	private ChapBackground chapBackground;
	private ChartBuilder chartBuilder;
	private ChaptalizationPanel chaptalizationPanel;
	private String query;
	private SortableTableModel tableModel;
	private JPanel contentPanel;
	private TankMap autosaver;
	private TaskPanel taskForm;
	private RecordEntryPanel chartDialog;
	private ToolsPanel customToolEntryForm;
	private TopUpPanel topUpForm;
	private JTextPane notesPane;
	private CapPanel capPanel;
	private ChooserPane batchView;
	private Preferences preferences = Preferences.userNodeForPackage(getClass());
	private ResultSet resultSet;
	private ResultSet metaResultSet;
	
	/**
	 * Restores the saved table sort order for the current view.
	 */

	public final void restoreSortOrder() {
		String status = getStatus();
		String sortOrder = preferences.get(status+"Sort", "D");
		if (!sortOrder.equals("D")) {
			try {
				int sortChange = Integer.parseInt(sortOrder.substring(1, sortOrder.indexOf('S')));
				int sortColumn = Integer.parseInt(sortOrder.substring(sortOrder.indexOf('S')+1, sortOrder.length()));
				tableModel.setSortOrder(sortChange, sortColumn);
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
	}
	
	/**
	 * Retrieves information from the task dialog and writes to the database.
	 * 
	 * @param action Add or Edit record
	 */
	
	public final void showTaskDialog(String action) {
		String taskName;
		String taskType;
		String taskNote;
		String category;
		int status;
		String priority;
		String startDate;
		String startTime;
		String endDate;
		String endTime;
		String assign;
		String history;
		String container;
		String vineyard;
		String block;
		String calendar;
		Object container_list[];

		sqlStatement = "";
		final JOptionPane optionPane = new JOptionPane(taskForm, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
		final JDialog dialog = optionPane.createDialog(this, action); 
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		dialog.addWindowListener(new WindowAdapter() {
			@Override
			public final void windowOpened(WindowEvent e) {
				taskForm.getNotesArea().requestFocusInWindow();
			}
		});
		positionDialog(dialog);
		dialog.setVisible(true);

		Integer value = (Integer)optionPane.getValue();

		if (value != null && value.intValue() == JOptionPane.OK_OPTION) {
			taskName = taskForm.getDisplayText();
			taskType = taskForm.getTaskType();
			taskNote = taskForm.getNotes();
			category = taskForm.getCategory();
			status = taskForm.getPriorityValue();
			priority = taskForm.getStatus();
			startDate = taskForm.getStartDateString();
			startTime = taskForm.getStartTimeString();
			endDate = taskForm.getEndDateString();
			endTime = taskForm.getEndTimeString();
			assign = taskForm.getAssignee();
			history = taskForm.getBatchId();
			container = taskForm.getContainerName();
			vineyard = taskForm.getVineyardName();
			block = taskForm.getBlockName();
			calendar = taskForm.getCalendarName();
			container_list = taskForm.getSelectedContainers();

			if (calendar.equals("All Calendars")) calendar = ""; 
			if (!taskForm.isDateRangeValid()) {
				// display error message and redisplay dialog
				if (category.equals("To-Do")) {
					Messages.showInfo(this, "Due Date cannot be earlier than Start Date.");
				}
				else Messages.showInfo(this, "End Date cannot be earlier than Start Date.");
				showTaskDialog(action);
				return;
			}

			if (mode.startsWith("new")) {
				if (container_list.length == 0) {
					container_list = new Object[1];
					container_list[0] = container.replaceAll("''", "'");
				}
				for (int index = 0; index < container_list.length; index++) {
					container = container_list[index].toString().replaceAll("'", "''");
					sqlStatement = "INSERT INTO TASKS (TASK_ID,PRIORITY,START_DATE,START_TIME,COMPLETE_DATE,COMPLETE_TIME,"+
					"ASSIGN,TASK_CATEGORY,DESCRIPTION,TYPE,BATCH_ID,CONTAINER,VINEYARD,BLOCK,CALENDAR,STATUS,MAKER,TIMESTAMP) VALUES "+
					"(null,'"+priority+"','"+startDate+"','"+startTime+"','"+endDate+"','"+endTime+"','"+assign+"','"+category+"','"+
					taskNote+"','"+taskType+"','"+history+"','"+container+"','"+vineyard+"','"+block+"','"+calendar+"',"+status+",'"+makerName+"',current_timestamp);";
					Database.getInstance().executeUpdateWithId(sqlStatement);
				}
			}

			else if (mode.equals("edit")) {
				sqlStatement = "UPDATE TASKS SET PRIORITY='"+priority+"',START_DATE='"+startDate+"',START_TIME='"+startTime+"',COMPLETE_DATE='"+endDate+"',"+
				"COMPLETE_TIME='"+endTime+"',ASSIGN='"+assign+"',TASK_CATEGORY='"+category+"',DESCRIPTION='"+taskNote+"',BATCH_ID='"+history+"',CONTAINER='"+container+"',"+
				"VINEYARD='"+vineyard+"',BLOCK='"+block+"',TYPE='"+taskType+"',CALENDAR='"+calendar+"',STATUS="+status+",MAKER='"+makerName+"',TIMESTAMP=current_timestamp WHERE TASK_ID='"+taskName+"'";
				Database.getInstance().executeUpdateWithId(sqlStatement);
			}
			displayResults(getStatus());
			tablePanel.setUndoEnabled(true);
			notesPane.setText(taskNote.replaceAll("''", "'"));	    
			batchView.refresh();
			if (!history.equals("")) batchView.reload(false);
			if (isInitialized()) {
				getChartCanvas().saveCellPositions(); 
				getChartCanvas().loadRoom(getBatchNumber());
			}
		}
		dialog.dispose();
		taskForm = null;
	}
	
	/**
	 * Retrieves information from the tasting dialog and writes to the database.
	 * 
	 * @param action Add or Edit record
	 */
	
	public final void showTastingDialog(String action, String processName, int selection) {
		String batch;
		String tasting_id;
		String date;
		String lot;
		Object task_list[];
		double amount;
		String tank_note;
		String taskId;

		sqlStatement = "";
		final JOptionPane optionPane = new JOptionPane(chartDialog, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
		final JDialog dialog = optionPane.createDialog(this, action); 
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		positionDialog(dialog);
		dialog.setVisible(true);

		Integer value = (Integer)optionPane.getValue();

		if (value != null && value.intValue() == JOptionPane.OK_OPTION) {
			batch = batchSelector3.getBatchId();
			tasting_id = chartDialog.getNotes();
			date = chartDialog.getDateText();
			lot = chartDialog.getContainer();
			task_list = chartDialog.getTasks();
			amount = chartDialog.getAmount();
			tank_note = chartDialog.getDescription();
			taskId = chartDialog.getTaskId();
			if (processName.equals("")) processName = chartDialog.getProcess();
			if (selection == -1) batch = autosaver.getSelectedBatchId();
			if (mode.startsWith("new")) {
				if (task_list.length == 0) {
					task_list = new Object[1];
					task_list[0] = lot.replaceAll("''", "'");
				}
				for (int index = 0; index < task_list.length; index++) {
					lot = task_list[index].toString().replaceAll("'", "''");
					sqlStatement = "INSERT INTO TASTINGS (ID,BATCH_ID,CONTAINER,DATE,SCORE,NOTES,PROCESS,TASK_ID,MAKER,TIMESTAMP) VALUES "+
					"(null,'"+batch+"','"+lot+"','"+date+"',"+amount+",'"+tank_note+"','"+processName+"','"+taskId+"','"+makerName+"',current_timestamp);";
					Database.getInstance().executeUpdateWithId(sqlStatement);
				}
			}
			else if (mode.equals("edit")) {
				sqlStatement = "UPDATE TASTINGS SET DATE='"+date+"',CONTAINER='"+lot+"',SCORE='"+amount+"',NOTES='"+tank_note+"',"+
				"PROCESS='"+processName+"',TASK_ID='"+taskId+"',MAKER='"+makerName+"',TIMESTAMP=current_timestamp WHERE ID='"+tasting_id+"'";		
				Database.getInstance().executeUpdateWithId(sqlStatement);
			}
			ensureContainerExists(lot, false);
			displayResults(getStatus());
			tablePanel.setUndoEnabled(true);
			notesPane.setText(tank_note.replaceAll("''", "'"));
		}
		dialog.dispose();
		chartDialog = null;
	}
	
	/**
	 * Retrieves information from the custom tools dialog and writes to the database.
	 * 
	 * @param action Add or Edit record
	 */

	public final void showToolDialog(String action) {
		String id;
		String name;
		String path;
		String os;

		sqlStatement = "";
		final JOptionPane optionPane = new JOptionPane(customToolEntryForm, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
		final JDialog dialog = optionPane.createDialog(this, action); 
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		positionDialog(dialog);
		dialog.setVisible(true);

		Integer value = (Integer)optionPane.getValue();

		if (value != null && value.intValue() == JOptionPane.OK_OPTION) {
			id = customToolEntryForm.getTag();
			name = customToolEntryForm.getTitle();
			os = System.getProperty("os.name");
			path = customToolEntryForm.getPath();
			if (mode.startsWith("new") && batchControls.getToolCount() < 25 && !name.equals("") && !path.equals("")) {
				sqlStatement = "INSERT INTO TOOLS (NAME,OS,COMMAND,MAKER,TIMESTAMP) VALUES ('"+name+"','"+os+"','"+path+"','"+makerName+"',current_timestamp);";
				Database.getInstance().executeUpdateWithId(sqlStatement);
				Messages.showInfo(this, "Application must be restarted in order to regenerate menu.");
			}
			else if (mode.equals("edit") && !name.equals("") && !path.equals("")) {
				sqlStatement = "UPDATE TOOLS SET NAME='"+name+"',OS='"+os+"',COMMAND='"+path+"',MAKER='"+makerName+"',TIMESTAMP=current_timestamp WHERE ID="+id+";";
				Database.getInstance().executeUpdateWithId(sqlStatement);
				Messages.showInfo(this, "Application must be restarted in order to regenerate menu.");
			}
			displayResults(getStatus());
			tablePanel.setUndoEnabled(true);
		}
		dialog.dispose();
		customToolEntryForm = null;
	}
	
	/**
	 * Retrieves information from the top-up dialog and writes to the database.
	 * 
	 * @param action Add or Edit record
	 */

	public final void showTopUpDialog(String action, String processName, int selection) {
		String topUpId;
		String batchId;
		String process;
		Object taskArray[];
		String sourceBatch;
		String destBatch;	
		String sourceContainer;
		String destContainer;
		String topUpNote;
		double topUpAmt;
		double numberUnits;
		double sourceAmt;
		String tableName;


		sqlStatement = "";
		final JOptionPane optionPane = new JOptionPane(topUpForm, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
		if (mode.equals("edit")) {
			topUpForm.setIncrease(false);
			topUpForm.setDecrease(false);
		}
		final JDialog dialog = optionPane.createDialog(this, action); 
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		dialog.addWindowListener(new WindowAdapter() {
			@Override
			public final void windowOpened(WindowEvent e) {
				topUpForm.getDatePicker().requestFocusInWindow();
			}
		});


		positionDialog(dialog);
		dialog.setVisible(true);

		Integer value = (Integer)optionPane.getValue();

		if (value != null && value.intValue() == JOptionPane.OK_OPTION) {
			batchId = batchSelector3.getBatchId();
			topUpId = topUpForm.getBatchId();
			process = topUpForm.getFormattedDate();
			numberUnits = topUpForm.getSourceQuantity();
			topUpAmt = topUpForm.getTopUpQuantity();
			destBatch = topUpForm.getTopUpBatch();
			sourceContainer = topUpForm.getTopUpContainer();
			sourceBatch = topUpForm.getSourceContainer();
			destContainer = topUpForm.getTaskId();
			taskArray = topUpForm.getSelectedTasks();
			topUpNote = topUpForm.getNotes();

			if (sourceBatch.equals("") || sourceContainer.equals("")) {
				JOptionPane.showMessageDialog(this, "Enter a container name.", "Missing Required Field", JOptionPane.INFORMATION_MESSAGE);
				showTopUpDialog(action, processName, selection);
				return;
			}
			if (processName.equals("")) processName = topUpForm.getProcess();
			if (selection == -1) batchId = autosaver.getSelectedBatchId();
			if (mode.startsWith("new")) {
				if (taskArray.length == 0) {
					taskArray = new Object[1];
					taskArray[0] = sourceBatch.replaceAll("''", "'");
				}
				for (int index = 0; index < taskArray.length; index++) {
					sourceBatch = taskArray[index].toString().replaceAll("'", "''");
					sqlStatement = "INSERT INTO TOP_UP (ID,BATCH_ID,DATE,CONTAINER,QUANTITY,SOURCE_BATCH,SOURCE_CONTAINER,NOTES,PROCESS,TASK_ID,MAKER,TIMESTAMP) VALUES "+
					"(null,'"+batchId+"','"+process+"','"+sourceBatch+"',"+numberUnits+",'"+destBatch+"','"+sourceContainer+"','"+topUpNote+"','"+processName+"','"+destContainer+"','"+makerName+"',current_timestamp);";
					Database.getInstance().executeUpdateWithId(sqlStatement);
					if (topUpForm.isIncrease()) {
						String topUpBatch = "";
						double beginningAmt = 0.0;
						String currentProcess = "";
						query = "SELECT BATCH_ID,QUANTITY,PROCESS FROM CONTAINER_STATUS WHERE NAME='"+sourceBatch+"'";
						resultSet = Database.getInstance().executeQuery(query);
						try {				
							if (resultSet.next()) {
								topUpBatch = resultSet.getString(1).replaceAll("'", "''");
								beginningAmt = resultSet.getDouble(2);
								currentProcess = resultSet.getString(3);
							}
						} 
						catch (SQLException sqlException) {
							Messages.showError(this, sqlException.getMessage());
						} 

						finally {
							try {
								resultSet.close();
							} 
							catch (SQLException sqlException) {
								sqlException.printStackTrace();
							}
						}
						double currentAmt = 0.0;
						if (taskArray.length == 1) currentAmt = numberUnits+topUpAmt;
						else currentAmt = beginningAmt+numberUnits;
						if (currentProcess.equals("Alcoholic Fermentation")) {
							sqlStatement = "UPDATE FERMENTATION SET MUST_QUANTITY='"+currentAmt+"' WHERE BATCH_ID='"+topUpBatch+"' AND "+
							"CONTAINER='"+sourceBatch+"' AND TYPE='Alcoholic'";
							Database.getInstance().executeUpdateWithId(sqlStatement);			
						}
						else if (currentProcess.equals("Malolactic Fermentation")) {
							sqlStatement = "UPDATE FERMENTATION SET MUST_QUANTITY='"+currentAmt+"' WHERE BATCH_ID='"+topUpBatch+"' AND "+
							"CONTAINER='"+sourceBatch+"' AND TYPE='Malolactic'";
							Database.getInstance().executeUpdateWithId(sqlStatement);		
						}
						else if (currentProcess.equals("Cold Stabilization")) {
							sqlStatement = "UPDATE COLD_STABLE SET QUANTITY='"+currentAmt+"' WHERE BATCH_ID='"+topUpBatch+"' AND "+
							"CONTAINER='"+sourceBatch+"'";
							Database.getInstance().executeUpdateWithId(sqlStatement);					
						}
						else if (currentProcess.equals(MessageBundle.lookup("Process.Bulk"))) {
							sqlStatement = "UPDATE AGE SET QUANTITY='"+currentAmt+"' WHERE BATCH_ID='"+topUpBatch+"' AND CONTAINER='"+sourceBatch+"'";
							Database.getInstance().executeUpdateWithId(sqlStatement);
						}
						else if (currentProcess.equals(MessageBundle.lookup("Process.Sur"))) {
							sqlStatement = "UPDATE SURLIE_AGE SET QUANTITY='"+currentAmt+"' WHERE BATCH_ID='"+topUpBatch+"' AND CONTAINER='"+sourceBatch+"'";
							Database.getInstance().executeUpdateWithId(sqlStatement);
						}
						else if (currentProcess.equals("Cold Soak")) {
							sqlStatement = "UPDATE SOAK SET QUANTITY='"+currentAmt+"' WHERE BATCH_ID='"+topUpBatch+"' AND CONTAINER='"+sourceBatch+"'"; 
							Database.getInstance().executeUpdateWithId(sqlStatement);
						}
						else if (currentProcess.equals("Cold Settle")) {
							sqlStatement = "UPDATE COLD_SETTLE SET QUANTITY='"+currentAmt+"' WHERE BATCH_ID='"+topUpBatch+"' AND CONTAINER='"+sourceBatch+"'";
							Database.getInstance().executeUpdateWithId(sqlStatement);
						}
						else if (!currentProcess.equals("Empty")) {
							tableName = currentProcess.toUpperCase();
							sqlStatement = "UPDATE "+tableName+" SET QUANTITY='"+currentAmt+"' WHERE BATCH_ID='"+topUpBatch+"' AND CONTAINER='"+sourceBatch+"'";
							Database.getInstance().executeUpdateWithId(sqlStatement);	
						}					
					}
					if (topUpForm.isDecrease()) {
						if (Arrays.binarySearch(topUpForm.getProcesses(), destBatch.replaceAll("''", "'")) >= 0) {
							String sourceBatchId = "";
							double originalAmt = 0.0;
							String originalProcess = "";
							query = "SELECT BATCH_ID,QUANTITY,PROCESS FROM CONTAINER_STATUS WHERE NAME='"+sourceContainer+"'";
							metaResultSet = Database.getInstance().executeQuery(query);
							try {				
								if (metaResultSet.next()) {
									sourceBatchId = metaResultSet.getString(1).replaceAll("'", "''");
									originalAmt = metaResultSet.getDouble(2);
									originalProcess = metaResultSet.getString(3);
								}
							} 
							catch (SQLException sqlException) {
								Messages.showError(this, sqlException.getMessage());
							} 
							finally {
								try {
									if (metaResultSet != null) {
										metaResultSet.close();
									}
								} 
								catch (SQLException sqlException) {
									sqlException.printStackTrace();
								}
							}
							sourceAmt = Math.max(0.0, originalAmt-numberUnits);
							if (originalProcess.equals("Alcoholic Fermentation")) {
								sqlStatement = "UPDATE FERMENTATION SET MUST_QUANTITY='"+sourceAmt+"' WHERE BATCH_ID='"+sourceBatchId+"' AND "+
								"CONTAINER='"+sourceContainer+"' AND TYPE='Alcoholic'";
								Database.getInstance().executeUpdateWithId(sqlStatement);			
							}
							else if (originalProcess.equals("Malolactic Fermentation")) {
								sqlStatement = "UPDATE FERMENTATION SET MUST_QUANTITY='"+sourceAmt+"' WHERE BATCH_ID='"+sourceBatchId+"' AND "+
								"CONTAINER='"+sourceContainer+"' AND TYPE='Malolactic'";
								Database.getInstance().executeUpdateWithId(sqlStatement);		
							}
							else if (originalProcess.equals("Cold Stabilization")) {
								sqlStatement = "UPDATE COLD_STABLE SET QUANTITY='"+sourceAmt+"' WHERE BATCH_ID='"+sourceBatchId+"' AND "+
								"CONTAINER='"+sourceContainer+"'";
								Database.getInstance().executeUpdateWithId(sqlStatement);					
							}
							else if (originalProcess.equals(MessageBundle.lookup("Process.Bulk"))) {
								sqlStatement = "UPDATE AGE SET QUANTITY='"+sourceAmt+"' WHERE BATCH_ID='"+sourceBatchId+"' AND CONTAINER='"+sourceContainer+"'";
								Database.getInstance().executeUpdateWithId(sqlStatement); 
							}
							else if (originalProcess.equals(MessageBundle.lookup("Process.Sur"))) {
								sqlStatement = "UPDATE SURLIE_AGE SET QUANTITY='"+sourceAmt+"' WHERE BATCH_ID='"+sourceBatchId+"' AND CONTAINER='"+sourceContainer+"'";
								Database.getInstance().executeUpdateWithId(sqlStatement); 
							}
							else if (originalProcess.equals("Cold Soak")) {
								sqlStatement = "UPDATE SOAK SET QUANTITY='"+sourceAmt+"' WHERE BATCH_ID='"+sourceBatchId+"' AND CONTAINER='"+sourceContainer+"'"; 
								Database.getInstance().executeUpdateWithId(sqlStatement);
							}
							else if (originalProcess.equals("Cold Settle")) {
								sqlStatement = "UPDATE COLD_SETTLE SET QUANTITY='"+sourceAmt+"' WHERE BATCH_ID='"+sourceBatchId+"' AND CONTAINER='"+sourceContainer+"'";
								Database.getInstance().executeUpdateWithId(sqlStatement);
							}
							else if (!originalProcess.equals("Empty")) {
								tableName = originalProcess.toUpperCase();
								sqlStatement = "UPDATE "+tableName+" SET QUANTITY='"+sourceAmt+"' WHERE BATCH_ID='"+sourceBatchId+"' AND CONTAINER='"+sourceContainer+"'";
								Database.getInstance().executeUpdateWithId(sqlStatement);	
							}
						}
					}

				}
			}
			else if (mode.equals("edit")) {
				sqlStatement = "UPDATE TOP_UP SET DATE='"+process+"',CONTAINER='"+sourceBatch+"',QUANTITY='"+numberUnits+"',SOURCE_BATCH='"+destBatch+"',"+
				"SOURCE_CONTAINER='"+sourceContainer+"',NOTES='"+topUpNote+"',PROCESS='"+processName+"',TASK_ID='"+destContainer+"',MAKER='"+makerName+"',TIMESTAMP=current_timestamp WHERE ID='"+topUpId+"'";
				Database.getInstance().executeUpdateWithId(sqlStatement);
			}
			ensureContainerExists(sourceBatch, true);
			displayResults(getStatus());
			tablePanel.setUndoEnabled(true);
			notesPane.setText(topUpNote.replaceAll("''", "'"));
			if (isInitialized()) {
				getChartCanvas().saveCellPositions(); 
				getChartCanvas().loadRoom(getBatchNumber());
			}
		}
		dialog.dispose();
		topUpForm = null;
	}
}
