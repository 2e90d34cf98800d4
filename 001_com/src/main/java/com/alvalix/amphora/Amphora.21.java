package com.alvalix.amphora;

import java.awt.CardLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextPane;
import org.jfree.chart.ChartPanel;

public class Amphora extends JFrame {
	private ContainerBatchPanel bottlePanel;
	
	private ContainerBatchPanel2 bottlePanel2;
	
	private ContainerPanel filterPanel;
	
	private FruitSalesPanel chapPanel;
	
	private String batchName;
	
	private BatchOpener batchSelector3;
	
	private BatchStatus bottleList;
	
	private BatchPanel additionsPanel;
	
	private CapPanel dialogMode;
	
	private BatchPositionFilterPanel bottlePiles;
	
	private CardLayout cardLayout;
	
	private AmphoraMenuBar bottleControls;
	
	private WeatherFilterPanel windowFilter;
	
	private ContainerMaintPanel bottleDialog;
	
	private ChaptalizationPanel selectBatchDialog;
	
	private BottleEntryPanel bottleForm;
	
	private ReportMenuBuilder actionHandler=new ReportMenuBuilder(this);
	
	private String sqlStatement;
	
	private BottleInventoryPanel bottleInventoryForm;
	
	private VineyardSprayPanel filterPanel2;
	
	private EditToolBar buttonPanel;
	
	private VineyardFilterPanel2 vineyardFilter;
	
	private String makerName="amphora";
	
	private AboutPanel aboutPanel;
	
	private FruitTablePanel fruitTable;
	
	private String mode="";
	
	private BatchFilterPanel batchEditor;
	
	private String query;
	
	private ChartBuilder chartBuilder;
	
	private InventoryTransferPanel bottleTransferForm;
	
	private JTextPane notesPane;
	
	private ChartCanvas chartCanvas;
	
	private ContainerStatus batchList;
	
	private ImportWizard chartDialog;
	
	private ResultSet resultSet;
	

	/**
	 * This method saves the data from the batch chaptalization dialog to the database and then cleans up the display.
	 * @param dialogTitle title of the chaptalization dialog
	 * @param process process of the record; taken from the dialog when empty
	 * @param i -1 when the batch is taken from the chart builder
	 */
	public final void saveChaptalization(final String dialogTitle, String process, int i) {
		/*Clear and populate SQL statement string*/
		sqlStatement="";
		
		/*Initialize an option pane so we can show a dialog with the pane displayed*/
		JOptionPane optionPane=new JOptionPane(selectBatchDialog,JOptionPane.PLAIN_MESSAGE,JOptionPane.OK_CANCEL_OPTION);

		/*If the dialog is in edit mode, clear all check boxes*/
		if (this.mode.equals("edit")) {
			selectBatchDialog.setAddToCost(false);
			selectBatchDialog.setReduceInventory(false);
			selectBatchDialog.setUpdateAdditions(false);
		}
		
		/*Create a dialog with the option pane, and then show the dialog*/
		JDialog optionDialog=optionPane.createDialog(this,dialogTitle);
		optionDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		optionDialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent evt) {
				selectBatchDialog.getDatePicker().requestFocusInWindow();
			}
		});
		positionDialog(optionDialog);
		optionDialog.setVisible(true);

		/*Get the value from the dialog; it is null if the dialog was closed*/
		Integer answer=(Integer)optionPane.getValue();
		if (answer!=null && answer.intValue()==JOptionPane.OK_OPTION) {
			/*Get data from selectBatchDialog and instantiate local variables with them*/
			String batchName=batchSelector3.getBatchId();
			String recordId=selectBatchDialog.getBatchId();
			String recordDate=selectBatchDialog.getFormattedDate();
			String recordTime=selectBatchDialog.getTimeText();
			String container=selectBatchDialog.getContainerName();
			String invId=selectBatchDialog.getInventoryId();
			Object[] chapContainers=selectBatchDialog.getContainerOptions();
			double quantity=selectBatchDialog.getSugarAmount();
			double initial=selectBatchDialog.getInitialReading();
			double present=selectBatchDialog.getFinalReading();
			double rate=selectBatchDialog.getRate();
			String rateUnits=selectBatchDialog.getRateUnits();
			String notes=selectBatchDialog.getNote();
			String taskId=selectBatchDialog.getTaskId();
			
			if (selectBatchDialog.isAddToCost() && invId.equals("") 
							&& (JOptionPane.showConfirmDialog(
									this, 
									"Missing inventory ID." + System.getProperty("line.separator") +
									"Batch cost cannot be updated." + System.getProperty("line.separator") +
									"Do you want to save this record anyway?", 
									"Missing Inventory ID", 
									JOptionPane.YES_NO_OPTION,
									JOptionPane.QUESTION_MESSAGE) == 1)) {
				saveChaptalization(dialogTitle, process, i);
				return;
			} else if (selectBatchDialog.isReduceInventory() && invId.equals("") 
							&& (JOptionPane.showConfirmDialog(
									this, 
									"Missing inventory ID." + System.getProperty("line.separator") +
									"Inventory cannot be updated." + System.getProperty("line.separator") +
									"Do you want to save this record anyway?", 
									"Missing Inventory ID", 
									JOptionPane.YES_NO_OPTION,
									JOptionPane.QUESTION_MESSAGE) == 1)) {
				saveChaptalization(dialogTitle, process, i);
				return;
			}
			
			/*An index of -1 takes the batch from the chart builder*/
			if (i==-1) {
				batchName=chartBuilder.getSelectedBatchId();
			}
						
			if (process.equals("")) {
				process=selectBatchDialog.getProcess();
			}
				
			if (this.mode.startsWith("new")) {
				if (chapContainers.length==0) {
					chapContainers=new Object[1];
					chapContainers[0]=container.replaceAll("''", "'");
				}
				/*Loop through list of containers in chapContainers; replace static containername with each one*/
				for (int s=0; s<chapContainers.length; s++) {
					container=chapContainers[s].toString().replaceAll("'","''");
					// insert a new chaptalization record
					this.sqlStatement="INSERT INTO CHAPTALIZATION (" +
										"ID,BATCH_ID,DATE,TIME,CONTAINER,SUGAR,SUGAR_START,SUGAR_END,RATE,RATE_UNITS,NOTES,INV_ID,PROCESS,TASK_ID,MAKER,TIMESTAMP" +
									") VALUES (" +
										"null," + 
										"'" + batchName + "'," +
										"'" + recordDate + "'," + 
										"'" + recordTime + "'," + 
										"'" + container + "'," + 
										quantity + "," + 
										initial + "," + 
										present + "," + 
										rate + "," + 
										"'" + rateUnits + "'," + 
										"'" + notes + "'," +
										"'" + invId + "'," +
										"'" + process + "'," +
										"'" + taskId + "'," +
										"'" + this.makerName + "'," +
										"current_timestamp" +
									");";
					Database.getInstance().executeUpdateWithId(sqlStatement);
					
					// update the cost
					if (selectBatchDialog.isAddToCost() && !selectBatchDialog.getInventoryId().equals("")) {
						String item="";
						String itemGroup="";
						String itemSource="";
						double itemPrice=0.0;
						String itemUnits="";
						double cost=0.0;
						// get inventory entry to fill in fields
						query="SELECT ITEM,GROUPS,SOURCE,UNITS,PRICE FROM GENERAL_INVENTORY WHERE INV_ID='" + invId + "'";
						resultSet=Database.getInstance().executeQuery(query);
							try {
								if (resultSet.next()) {
									item=resultSet.getString("ITEM").replaceAll("'", "''");
									itemGroup=resultSet.getString("GROUPS").replaceAll("'", "''");
									itemSource=resultSet.getString("SOURCE").replaceAll("'", "''");
									itemPrice=resultSet.getDouble("PRICE");
									itemUnits=resultSet.getString("UNITS").replaceAll("'", "''");
									cost=itemPrice*quantity;
								}
							} catch (SQLException e) {
									Messages.showError(this,e.getMessage());
							}
							finally { try {resultSet.close();} catch (SQLException e) {e.printStackTrace();} }
						
						sqlStatement="INSERT INTO COST (" +
										"ID,BATCH_ID,DATE,ITEM,INV_ID,UNITS,QUANTITY,UNIT_COST,COST,SOURCE,CATEGORY,NOTES,MAKER,TIMESTAMP" +
									") VALUES (" +
										"null," +
										"'" + batchName + "'," +
										"'" + recordDate + "'," +
										"'" + item + "'," + 
										"'" + invId + "'," +
										"'" + itemUnits + "'," +
										quantity + "," + 
										itemPrice + "," + 
										cost + "," + 
										"'" + itemSource + "'," + 
										"'" + itemGroup + "'," +
										"'" + "" + "'," +
										"'" + this.makerName + "'," +
										"current_timestamp" +
									");";
						Database.getInstance().executeUpdateWithId(sqlStatement);
					}
					
					//update the additions
					if (selectBatchDialog.isUpdateAdditions() && !selectBatchDialog.getInventoryId().equals("")) {
						String item="";
						String itemGroup="";
						String addAmount=Double.toString(quantity);
						String addUnits=OptionsCache.getOptions().get("sugarAddUnits").toString();
						// get inventory entry to fill in fields
						query="SELECT ITEM,GROUPS FROM GENERAL_INVENTORY WHERE INV_ID='" + invId + "'";
						resultSet=Database.getInstance().executeQuery(query);
							try {
								if (resultSet.next()) {
									item=resultSet.getString("ITEM").replaceAll("'", "''");
									itemGroup=resultSet.getString("GROUPS").replaceAll("'", "''");
								}
							} catch (SQLException e) {
									Messages.showError(this,e.getMessage());
							}
							finally { try {resultSet.close();} catch (SQLException e) {e.printStackTrace();} }
						sqlStatement="INSERT INTO ADDITIONS (" +
										"ID,BATCH_ID,CONTAINER,DATE,TIME,QUANTITY,UNITS,ADDITION,ADDITION_TYPE,RATE,RATE_UNITS,INV_ID,TASK_ID,NOTES,PROCESS,MAKER,TIMESTAMP" +
									") VALUES (" +
										"null," + 
										"'" + batchName + "'," + 
										"'" + container + "'," + 
										"'" + recordDate + "'," + 
										"'" + recordTime + "'," + 
										"'" + addAmount + "'," + 
										"'" + addUnits + "'," + 
										"'" + item + "'," + 
										"'" + itemGroup + "'," + 
										rate + "," + 
										"'" + rateUnits + "'," + 
										"'" + invId + "'," + 
										"'" + taskId + "'," + 
										"'" + notes + "'," + 
										"'" + process + "'," + 
										"'" + this.makerName + "'," +
										"current_timestamp" +
									");";
						Database.getInstance().executeUpdateWithId(sqlStatement);
					}
					// check to see if inventory should be updated, and if so, update item count
					if (selectBatchDialog.isReduceInventory() && !invId.equals("") && invId!=null) {
						query="SELECT QUANTITY,UNITS FROM GENERAL_INVENTORY WHERE INV_ID='" + invId + "'";
						resultSet=Database.getInstance().executeQuery(query);
						try {
							if (resultSet.next()) {
								double inventory=resultSet.getDouble(1);
								String units=resultSet.getString(2);
								double difference=Math.max((inventory-quantity),0.0);
								String unitsLower=units.toLowerCase();
								if(!unitsLower.equals(OptionsCache.getOptions().get("sugarAddUnits"))) {
									if (!unitsLower.equals("")) {
										Messages.showWarning(this,"Inventory units (" + unitsLower + ") do not match sugar addition units (" + OptionsCache.getOptions().get("sugarAddUnits") + ")." + System.getProperty("line.separator") + "Inventory must be adjusted manually.");
									} else if (unitsLower.equals("")) {
										Messages.showWarning(this,"Inventory units for this item have not been specified." + System.getProperty("line.separator") + "Inventory must be adjusted manually.");
									}
									
								} else {
									sqlStatement="UPDATE GENERAL_INVENTORY SET QUANTITY=" + difference + " WHERE INV_ID='" + invId + "'";
									Database.getInstance().executeUpdateWithId(sqlStatement);
								}
							}
						} catch (SQLException e) {
							e.printStackTrace();
						}
						finally { try {resultSet.close();} catch (SQLException e) {e.printStackTrace();} }
					}
				}
				
				/*Update the options table with settings from the dialog*/
				String newValue="false";
				if (selectBatchDialog.isAddToCost() == true) {
					newValue="true";
				}
				this.sqlStatement="UPDATE OPTIONS SET VALUE='" + newValue + "' WHERE NAME='chapCost'";
				Database.getInstance().executeUpdateWithId(this.sqlStatement);
				OptionsCache.getOptions().put("chapCost", newValue);
				
				newValue="false";
				if (selectBatchDialog.isUpdateAdditions() == true) {
					newValue="true";
				}
				this.sqlStatement="UPDATE OPTIONS SET VALUE='" + newValue + "' WHERE NAME='chapAdditions'";
				Database.getInstance().executeUpdateWithId(this.sqlStatement);
				OptionsCache.getOptions().put("chapAdditions", newValue);
				
				newValue="false";
				if (selectBatchDialog.isReduceInventory() == true) {
					newValue="true";
				}
				this.sqlStatement="UPDATE OPTIONS SET VALUE='" + newValue + "' WHERE NAME='chapInventory'";
				Database.getInstance().executeUpdateWithId(this.sqlStatement);
				OptionsCache.getOptions().put("chapInventory", newValue);
				
			} else if (this.mode.equals("edit")) {
				/*Create SQL UPDATE statement*/
					this.sqlStatement="UPDATE CHAPTALIZATION SET " + 
					"DATE='" + recordDate + "'," + 
					"TIME='" + recordTime + "'," + 
					"CONTAINER='" + container + "'," + 
					"SUGAR='" + quantity + "'," + 
					"SUGAR_START='" + initial + "'," + 
					"SUGAR_END='" + present + "'," + 
					"RATE='" + rate + "'," + 
					"RATE_UNITS='" + rateUnits + "'," +
					"NOTES='" + notes + "'," +
					"PROCESS='" + process + "'," +
					"INV_ID='" + invId + "'," +
					"TASK_ID='" + taskId + "'," +
					"MAKER='" + this.makerName + "'," +
					"TIMESTAMP=current_timestamp" +
					" WHERE " + 
						"ID=" + "'" + recordId + "'";
									
				/*Execute SQL statement*/
				Database.getInstance().executeUpdateWithId(sqlStatement);
			}
			
			if (!selectBatchDialog.getInventoryId().equals("")) {
				sqlStatement="UPDATE OPTIONS SET VALUE='" + invId + "' WHERE NAME='invSugar'";
				Database.getInstance().executeUpdateWithId(sqlStatement);
				OptionsCache.getOptions().put("invSugar", invId);
			}
			
			/*Update the container list if necessary*/
			ensureContainerExists(container,false);
			
			/*Refresh the displayed results*/
			displayResults(getStatus());
			
			/*Enable the undo button*/
			buttonPanel.setUndoEnabled(true);
			
			/*Update the notes panel with the inserted record's notes*/
			notesPane.setText(notes.replaceAll("''","'"));			
		}
		/*Clear the dialog; let the garbage collector take care of it*/
		optionDialog.dispose();
		selectBatchDialog=null;
	}

	/**
	 * This method shows a window with a chart panel in it.
	 * @param chartPanel the chart to show
	 * @param chartTitle the window title
	 */
	public final void showChartDialog(ChartPanel chartPanel, String chartTitle) {
		chartDialog=new ImportWizard(chartPanel,chartTitle.replaceAll("''", "'"), this);
		chartDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		positionDialog(chartDialog);
		chartDialog.setVisible(true);
	}
	
	/**
	 * This method shows a window with chart tabs in it.
	 * @param fruitTabs the tabs to show
	 * @param chartTitle the window title
	 */
	public final void showChartData(ChartTabbedPane fruitTabs, String chartTitle) {
		chartDialog=new ImportWizard(fruitTabs,chartTitle.replaceAll("''", "'"), this);
		chartDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		positionDialog(chartDialog);
		chartDialog.setVisible(true);
	}
	
	/**
	 * This method saves the data from the container dialog to the database and then cleans up the display.
	 * @param dialogTitle title of the container dialog
	 */
	public final void saveContainer(final String dialogTitle) {
		sqlStatement="";
		
		JOptionPane optionPane=new JOptionPane(filterPanel2, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);

		/*Create a dialog with the option pane, and then show the dialog*/
		JDialog optionDialog=optionPane.createDialog(this, dialogTitle);
		optionDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		optionDialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent evt) {
				/*Focus the name field when the dialog is made visible*/
				filterPanel2.getNameField().requestFocusInWindow();
			}});
		/*Name before editing, used to tell a rename from a duplicate*/
		String originalName=filterPanel2.getContainerName();
		positionDialog(optionDialog);
		optionDialog.setVisible(true);

		/*Get the value from the dialog; it is null if the dialog was closed*/
		Integer answer=(Integer)optionPane.getValue();
		if (answer!=null && answer.intValue()==JOptionPane.OK_OPTION) {
			/*Get the details from the dialog panels and populate local variables*/
			String containerId=filterPanel2.getContainerId();
			String container=filterPanel2.getContainerName();
			String containerDate=filterPanel2.getDateText();
			String manufactureDate=filterPanel2.getManufactureDateText();
			String type=filterPanel2.getType();
			String forest=filterPanel2.getForest();
			String cooperage=filterPanel2.getCooper();
			String toast=filterPanel2.getToast();
			String origin=filterPanel2.getOrigin();
			String group=filterPanel2.getGroups();
			String location=filterPanel2.getLocation();
			double cost=filterPanel2.getCost();
			double capacity=filterPanel2.getCapacity();
			String notes=filterPanel2.getNotes();
			String template="";
			int duplicate=0;
			
			if (container.equals(Resources.getString("Dialog.Multiple"))) {
				JOptionPane.showMessageDialog(this,"This container name is reserved." + System.getProperty("line.separator") + "Select a different container name.","Invalid Container Name",JOptionPane.INFORMATION_MESSAGE);
				saveContainer(dialogTitle);
				return;
			}
			
			if (container.equals("")) {
				JOptionPane.showMessageDialog(this,"Enter a container name.","Missing Required Field",JOptionPane.INFORMATION_MESSAGE);
				saveContainer(dialogTitle);
				return;
			}
			
			if (group.equals("Ungrouped Containers")) {
				JOptionPane.showMessageDialog(this,"This group name is reserved." + System.getProperty("line.separator") + "Select a different group name.","Invalid Group Name",JOptionPane.INFORMATION_MESSAGE);
				saveContainer(dialogTitle);
				return;
			}
			
			/*Check whether another container already has this name*/
			query="SELECT NAME FROM CONTAINERS WHERE NAME='" + container + "'";
			try {
				resultSet=Database.getInstance().executeQuery(query);
				if (resultSet.next()) {
					if (this.mode.equals("edit") && !originalName.equals(container) && container.equals(resultSet.getString(1))) {
						duplicate=1;
					} else if (this.mode.startsWith("new")) {
						duplicate=1;
					}
				}
			} catch (SQLException e) {
					Messages.showError(this,e.getMessage());
			}
			finally { try {resultSet.close();} catch (SQLException e) {e.printStackTrace();} }
			
			if (duplicate!=0) {
				JOptionPane.showMessageDialog(this,"Container \"" + container + "\" already exists." + System.getProperty("line.separator") + "Select a different container name.","Duplicate Container",JOptionPane.INFORMATION_MESSAGE);
				saveContainer(dialogTitle);
				return;
			}
			
			if (this.mode.startsWith("new")) {
				this.sqlStatement="INSERT INTO CONTAINERS (" +
						"ID,NAME,DATE,MANUFACTURE_DATE,TYPE,ORIGIN,FOREST,COOPER,TOAST,CAPACITY,TEMPLATE,LOCATION,GROUPS,COST,NOTES,MAKER,TIMESTAMP" +
						") VALUES (" +
						"null," +
						"'" + container + "'," +
						"'" + containerDate + "'," +
						"'" + manufactureDate + "'," +
						"'" + type + "'," +
						"'" + origin + "'," +
						"'" + forest + "'," +
						"'" + cooperage + "'," +
						"'" + toast + "'," +
						capacity + "," +
						"'" + template + "'," +
						"'" + location + "'," +
						"'" + group + "'," +
						cost + "," +
						"'" + notes + "'," +
						"'" + this.makerName + "'," +
						"current_timestamp" +
						");";
				Database.getInstance().executeUpdateWithId(this.sqlStatement);
			
			} else if (this.mode.equals("edit")) {
				// update the container record
				this.sqlStatement="UPDATE CONTAINERS SET " +
						"DATE='" + containerDate + "'," +
						"MANUFACTURE_DATE='" + manufactureDate + "'," +
						"NAME='" + container + "'," +
						"FOREST='" + forest + "'," +
						"COOPER='" + cooperage + "'," +
						"TOAST='" + toast + "'," +
						"LOCATION='" + location + "'," +
						"GROUPS='" + group + "'," +
						"TYPE='" + type + "'," +
						"ORIGIN='" + origin + "'," +
						"CAPACITY='" + capacity + "'," +
						"COST='" + cost + "'," +
						"NOTES='" + notes + "'," +
						"MAKER='" + this.makerName + "'," +
						"TIMESTAMP=current_timestamp" +
						" WHERE " + 
							"ID='" + containerId + "'";
				
				/*Execute the SQL update statement*/
				Database.getInstance().executeUpdateWithId(this.sqlStatement);
			}
			
			buttonPanel.setUndoEnabled(true);
			refreshReport();
			batchList.refresh();
			displayResults(getStatus());
			notesPane.setText(notes.replaceAll("''","'"));
			buttonPanel.setUndoEnabled(true);
		}
		/*Clean up the dialog by setting it to null so the garbage collector can take care of it*/
		optionDialog.dispose();
		filterPanel2=null;
	}

}
