package com.alvalix.amphora;

import java.awt.CardLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextPane;

public class Amphora extends JFrame {

	private AboutPanel aboutPanel;
	private AdditionPanel batchPanel;
	private ContainerBatchPanel containerPanel;
	private ContainerBatchPanel2 searchBar2;
	private String batchName;
	private BatchOpener batchSelector3;
	private BatchReport bottleModel;
	private BatchPanel additionsPanel;
	private BottleEntryPanel bottleForm;
	private CapPanel dialogMode;
	private CardLayout cardLayout;
	private BottleInventoryPanel bottleInventoryForm;
	private VintagePanel batchPanel2;
	private VineyardSprayPanel filterPanel;
	private ChaptalizationPanel chaptalization;
	private ChartBuilder chartBuilder;
	private ReportMenuBuilder actionHandler = new ReportMenuBuilder(this);
	private String sqlStatement;
	private ContainerMaintPanel containerMaintenanceForm;
	private EditToolBar tablePanel;
	private CultureEditPanel chartPanel;
	private BatchRecordPanel filterForm;
	private VineyardSamplePanel containerList;
	private String containerName;
	private String makerName = "amphora";
	private FruitSalesPanel chapPanel;
	private String mode = "";
	private BatchFilterPanel batchEditor;
	private String query;
	private JTable batchTable;
	private ChartCanvas autosaver;
	private JTextPane notesPane;
	private ResultSet resultSet;

	public final void showMalolacticDialog(String title) {
		sqlStatement = "";
		JOptionPane optionPane = new JOptionPane(chartPanel, -1, 2);
		if (mode.equals("edit")) {
			chartPanel.setAddToBatchCost(false);
			chartPanel.setReduceInventory(false);
			chartPanel.setUpdateAdditions(false);
		}
		JDialog dialog = optionPane.createDialog(this, title);
		dialog.setDefaultCloseOperation(2);
		dialog.addWindowListener(new WindowAdapter() {

			@Override
			public final void windowOpened(WindowEvent event) {
				chartPanel.getStartPicker().requestFocusInWindow();
			}

		});
		positionDialog(dialog);
		dialog.setVisible(true);
		Integer resultInteger = ((Integer) optionPane.getValue());
		if (resultInteger != null && resultInteger.intValue() == 0) {
			String batchId = batchSelector3.getBatchId();
			String recordId = chartPanel.getExtraInfo();
			String startDate = chartPanel.getStartDateText();
			String endDate = chartPanel.getEndDateText();
			double cultureQuantity = chartPanel.getCultureQuantity();
			double mustQuantity = chartPanel.getCurrentQuantity();
			double initialQuantity = chartPanel.getInitialQuantity();
			double targetTemp = chartPanel.getTemperature();
			String notes = chartPanel.getNotes();
			String source = chartPanel.getSource();
			String strain = chartPanel.getStrain();
			String inventoryId = chartPanel.getInventoryId();
			String container = chartPanel.getContainerName();
			Object containers[] = chartPanel.getTaskChoices();
			String taskId = chartPanel.getTaskId();
			if (chartPanel.isAddToBatchCost() && inventoryId.equals("") && JOptionPane.showConfirmDialog(this,
					(new StringBuilder()).append("Missing inventory ID.").append(System.getProperty("line.separator")).append("Batch cost cannot be updated.").append(System.getProperty("line.separator")).append("Do you want to save this record anyway?").toString(),
					"Missing Inventory ID", 0, 3) == 1) {
				showMalolacticDialog(title);
				return;
			}
			if (chartPanel.isReduceInventory() && inventoryId.equals("") && JOptionPane.showConfirmDialog(this,
					(new StringBuilder()).append("Missing inventory ID.").append(System.getProperty("line.separator")).append("Inventory cannot be updated.").append(System.getProperty("line.separator")).append("Do you want to save this record anyway?").toString(),
					"Missing Inventory ID", 0, 3) == 1) {
				showMalolacticDialog(title);
				return;
			}
			if (!chartPanel.hasValidDates()) {
				Messages.showInfo(this, "End Date cannot be earlier than Start Date.");
				openRecord("Malolactic Fermentation", batchTable.getSelectedRow());
				return;
			}
			if (mode.startsWith("new")) {
				// a new record is saved with the start date as its end date
				String newEndDate = startDate;
				Object containersToCheck[];
				if (containers.length == 0) {
					containersToCheck = new Object[1];
					containersToCheck[0] = container;
				} else {
					Object containersCopy[] = new Object[containers.length];
					containersToCheck = containers;
				}
				if (!confirmContainersNotInUse(containersToCheck, mode)) {
					return;
				}
				if (containers.length == 0) {
					containers = new Object[1];
					containers[0] = container.replaceAll("''", "'");
				}
				for (int i = 0; i < containers.length; i++) {
					container = containers[i].toString().replaceAll("'", "''");
					sqlStatement = (new StringBuilder()).append("INSERT INTO FERMENTATION (ID,BATCH_ID,START_DATE,END_DATE,TYPE,SOURCE,STRAIN,INV_ID,QUANTITY,CONTAINER,MUST_QUANTITY,INIT_QUANTITY,TARGET_TEMP,NOTES,TASK_ID,MAKER,TIMESTAMP) VALUES (null,'").append(batchId).append("','").append(startDate).append("','").append(newEndDate).append("','Malolactic','").append(source).append("','").append(strain).append("','").append(inventoryId).append("',").append(cultureQuantity).append(",'").append(container).append("',").append(mustQuantity).append(",").append(initialQuantity).append(",").append(targetTemp).append(",'").append(notes).append("','").append(taskId).append("','").append(makerName).append("',current_timestamp").append(");")
							.toString();
					Database.getInstance().executeUpdate(sqlStatement);
				}

				ensureContainerExists(container, true);
				String optionValue = "false";
				if (chartPanel.isAddToBatchCost()) {
					optionValue = "true";
				}
				sqlStatement = (new StringBuilder()).append("UPDATE OPTIONS SET VALUE='").append(optionValue).append("' WHERE NAME='malCost'").toString();
				Database.getInstance().executeUpdate(sqlStatement);
				AppOptions.getOptions().put("malCost", optionValue);
				optionValue = "false";
				if (chartPanel.isUpdateAdditions()) {
					optionValue = "true";
				}
				sqlStatement = (new StringBuilder()).append("UPDATE OPTIONS SET VALUE='").append(optionValue).append("' WHERE NAME='malAdditions'").toString();
				Database.getInstance().executeUpdate(sqlStatement);
				AppOptions.getOptions().put("malAdditions", optionValue);
				optionValue = "false";
				if (chartPanel.isReduceInventory()) {
					optionValue = "true";
				}
				sqlStatement = (new StringBuilder()).append("UPDATE OPTIONS SET VALUE='").append(optionValue).append("' WHERE NAME='malInventory'").toString();
				Database.getInstance().executeUpdate(sqlStatement);
				AppOptions.getOptions().put("malInventory", optionValue);
			} else
			if (mode.equals("edit")) {
				sqlStatement = (new StringBuilder()).append("UPDATE FERMENTATION SET START_DATE='").append(startDate).append("',END_DATE='").append(endDate).append("',SOURCE='").append(source).append("',STRAIN='").append(strain).append("',INV_ID='").append(inventoryId).append("',QUANTITY='").append(cultureQuantity).append("',INIT_QUANTITY='").append(initialQuantity).append("',CONTAINER='").append(container).append("',MUST_QUANTITY='").append(mustQuantity).append("',TARGET_TEMP='").append(targetTemp).append("',NOTES='").append(notes).append("',TASK_ID='").append(taskId).append("',MAKER='").append(makerName).append("',TIMESTAMP=current_timestamp").append(" WHERE ID='").append(recordId).append("'")
						.toString();
				Database.getInstance().executeUpdate(sqlStatement);
				ensureContainerExists(container, true);
			}
			if (chartPanel.isAddToBatchCost() && !chartPanel.getInventoryId().equals("")) {
				String item = "";
				String groups = "";
				String itemSource = "";
				double unitPrice = 0.0D;
				String units = "";
				double cost = 0.0D;
				query = (new StringBuilder()).append("SELECT ITEM,GROUPS,SOURCE,UNITS,PRICE FROM GENERAL_INVENTORY WHERE INV_ID='").append(inventoryId).append("'").toString();
				resultSet = Database.getInstance().executeQuery(query);
				try {
					if (resultSet.next()) {
						item = resultSet.getString("ITEM").replaceAll("'", "''");
						groups = resultSet.getString("GROUPS").replaceAll("'", "''");
						itemSource = resultSet.getString("SOURCE").replaceAll("'", "''");
						unitPrice = resultSet.getDouble("PRICE");
						units = resultSet.getString("UNITS").replaceAll("'", "''");
						cost = unitPrice * cultureQuantity;
					}
				} catch (SQLException ex) {
					Messages.showError(this, ex.getMessage());
				} finally {
					try {
						resultSet.close();
					} catch (SQLException closeEx) {
						closeEx.printStackTrace();
					}
				}
				sqlStatement = (new StringBuilder()).append("INSERT INTO COST (ID,BATCH_ID,DATE,ITEM,INV_ID,UNITS,QUANTITY,UNIT_COST,COST,SOURCE,CATEGORY,NOTES,MAKER,TIMESTAMP) VALUES (null,'").append(batchId).append("','").append(startDate).append("','").append(item).append("','").append(inventoryId).append("','").append(units).append("',").append(cultureQuantity).append(",").append(unitPrice).append(",").append(cost).append(",'").append(itemSource).append("','").append(groups).append("','','").append(makerName).append("',current_timestamp").append(");")
						.toString();
				Database.getInstance().executeUpdate(sqlStatement);
			}
			if (chartPanel.isUpdateAdditions() && !chartPanel.getInventoryId().equals("")) {
				String item = "";
				String groups = "";
				String quantityText = Double.toString(cultureQuantity);
				String cultureUnits = AppOptions.getOptions().get("cultureUnits").toString();
				query = (new StringBuilder()).append("SELECT ITEM,GROUPS FROM GENERAL_INVENTORY WHERE INV_ID='").append(inventoryId).append("'").toString();
				resultSet = Database.getInstance().executeQuery(query);
				try {
					if (resultSet.next()) {
						item = resultSet.getString("ITEM").replaceAll("'", "''");
						groups = resultSet.getString("GROUPS").replaceAll("'", "''");
					}
				} catch (SQLException ex) {
					Messages.showError(this, ex.getMessage());
				} finally {
					try {
						resultSet.close();
					} catch (SQLException closeEx) {
						closeEx.printStackTrace();
					}
				}
				sqlStatement = (new StringBuilder()).append("INSERT INTO ADDITIONS (ID,BATCH_ID,CONTAINER,DATE,TIME,QUANTITY,UNITS,ADDITION,ADDITION_TYPE,INV_ID,RATE,RATE_UNITS,TASK_ID,NOTES,PROCESS,MAKER,TIMESTAMP) VALUES (null,'").append(batchId).append("','").append(container).append("','").append(startDate).append("','").append("12:00:00").append("','").append(quantityText).append("','").append(cultureUnits).append("','").append(item).append("','").append(groups).append("','").append(inventoryId).append("','").append("").append("','").append("").append("','").append(taskId).append("','").append(notes).append("','").append("Malolactic Fermentation").append("','").append(makerName).append("',current_timestamp").append(");")
						.toString();
				Database.getInstance().executeUpdate(sqlStatement);
			}
			if (chartPanel.isReduceInventory() && !inventoryId.equals("") && inventoryId != null) {
				query = (new StringBuilder()).append("SELECT QUANTITY,UNITS FROM GENERAL_INVENTORY WHERE INV_ID='").append(inventoryId).append("'").toString();
				resultSet = Database.getInstance().executeQuery(query);
				double stockQuantity = 0.0D;
				try {
					if (resultSet.next()) {
						stockQuantity = resultSet.getDouble(1);
						String units = resultSet.getString(2);
						double newQuantity = Math.max(stockQuantity - cultureQuantity, 0.0D);
						String lowerUnits = units.toLowerCase();
						if (!lowerUnits.equals(AppOptions.getOptions().get("cultureUnits"))) {
							if (!lowerUnits.equals("")) {
								Messages.showWarning(this,
										(new StringBuilder()).append("Inventory units (").append(lowerUnits).append(") do not match culture addition units (").append(AppOptions.getOptions().get("cultureUnits")).append(").").append(System.getProperty("line.separator")).append("Inventory must be adjusted manually.").toString());
							} else
							if (lowerUnits.equals("")) {
								Messages.showWarning(this,
										(new StringBuilder()).append("Inventory units for this item have not been specified.").append(System.getProperty("line.separator")).append("Inventory must be adjusted manually.").toString());
							}
						} else {
							sqlStatement = (new StringBuilder()).append("UPDATE GENERAL_INVENTORY SET QUANTITY=").append(newQuantity).append(" WHERE INV_ID='").append(inventoryId).append("'").toString();
							Database.getInstance().executeUpdate(sqlStatement);
						}
					}
				} catch (SQLException ex) {
					ex.printStackTrace();
				} finally {
					try {
						resultSet.close();
					} catch (SQLException closeEx) {
						closeEx.printStackTrace();
					}
				}
			}
			displayResults(getStatus());
			tablePanel.setUndoEnabled(true);
		}
		dialog.dispose();
		chartPanel = null;
	}

	public final void showFilterDialog(String title, String process, int row) {
		sqlStatement = "";
		JOptionPane optionPane = new JOptionPane(filterForm, -1, 2);
		if (mode.equals("edit")) {
			filterForm.setAddToBatchCost(false);
			filterForm.setReduceInventory(false);
		}
		JDialog dialog = optionPane.createDialog(this, title);
		dialog.setDefaultCloseOperation(2);
		dialog.addWindowListener(new WindowAdapter() {

			@Override
			public final void windowOpened(WindowEvent event) {
				filterForm.getDateField().requestFocusInWindow();
			}

		});
		positionDialog(dialog);
		dialog.setVisible(true);
		Integer resultInteger = ((Integer) optionPane.getValue());
		if (resultInteger != null && resultInteger.intValue() == 0) {
			String batchId = batchSelector3.getBatchId();
			String recordId = filterForm.getTaskName();
			String date = filterForm.getDate();
			String container = filterForm.getContainer();
			Object containers[] = filterForm.getContainers();
			String filterType = filterForm.getDescription();
			String padId = filterForm.getPadId();
			String padType = filterForm.getFilterName();
			int padQuantity = filterForm.getQuantity();
			String inventoryId = filterForm.getInventoryId();
			String notes = filterForm.getNote();
			String taskId = filterForm.getTaskId();
			if (filterForm.isAddToBatchCost() && inventoryId.equals("") && JOptionPane.showConfirmDialog(this,
					(new StringBuilder()).append("Missing inventory ID.").append(System.getProperty("line.separator")).append("Batch cost cannot be updated.").append(System.getProperty("line.separator")).append("Do you want to save this record anyway?").toString(),
					"Missing Inventory ID", 0, 3) == 1) {
				showFilterDialog(title, process, row);
				return;
			}
			if (filterForm.isReduceInventory() && inventoryId.equals("") && JOptionPane.showConfirmDialog(this,
					(new StringBuilder()).append("Missing inventory ID.").append(System.getProperty("line.separator")).append("Inventory cannot be updated.").append(System.getProperty("line.separator")).append("Do you want to save this record anyway?").toString(),
					"Missing Inventory ID", 0, 3) == 1) {
				showFilterDialog(title, process, row);
				return;
			}
			if (row == -1) {
				batchId = autosaver.getSelectedBatchId();
			}
			if (process.equals("")) {
				process = filterForm.getProcess();
			}
			if (mode.startsWith("new")) {
				if (containers.length == 0) {
					containers = new Object[1];
					containers[0] = container.replaceAll("''", "'");
				}
				for (int j = 0; j < containers.length; j++) {
					container = containers[j].toString().replaceAll("'", "''");
					sqlStatement = (new StringBuilder()).append("INSERT INTO FILTER (ID,BATCH_ID,DATE,CONTAINER,FILTER_TYPE,PAD_ID,PAD_TYPE,PAD_QUANTITY,INV_ID,NOTES,PROCESS,TASK_ID,MAKER,TIMESTAMP) VALUES (null,'").append(batchId).append("','").append(date).append("','").append(container).append("','").append(filterType).append("','").append(padId).append("','").append(padType).append("',").append(padQuantity).append(",'").append(inventoryId).append("','").append(notes).append("','").append(process).append("','").append(taskId).append("','").append(makerName).append("',current_timestamp").append(");")
							.toString();
					Database.getInstance().executeUpdate(sqlStatement);
					if (filterForm.isAddToBatchCost() && !filterForm.getInventoryId().equals("")) {
						String item = "";
						String groups = "";
						String itemSource = "";
						double unitPrice = 0.0D;
						String units = "";
						double cost = 0.0D;
						query = (new StringBuilder()).append("SELECT ITEM,GROUPS,SOURCE,UNITS,PRICE FROM GENERAL_INVENTORY WHERE INV_ID='").append(inventoryId).append("'").toString();
						resultSet = Database.getInstance().executeQuery(query);
						try {
							if (resultSet.next()) {
								item = resultSet.getString("ITEM").replaceAll("'", "''");
								groups = resultSet.getString("GROUPS").replaceAll("'", "''");
								itemSource = resultSet.getString("SOURCE").replaceAll("'", "''");
								unitPrice = resultSet.getDouble("PRICE");
								units = resultSet.getString("UNITS").replaceAll("'", "''");
								cost = unitPrice * padQuantity;
							}
						} catch (SQLException ex) {
							Messages.showError(this, ex.getMessage());
						} finally {
							try {
								resultSet.close();
							} catch (SQLException closeEx) {
								closeEx.printStackTrace();
							}
						}
						sqlStatement = (new StringBuilder()).append("INSERT INTO COST (ID,BATCH_ID,DATE,ITEM,INV_ID,UNITS,QUANTITY,UNIT_COST,COST,SOURCE,CATEGORY,NOTES,MAKER,TIMESTAMP) VALUES (null,'").append(batchId).append("','").append(date).append("','").append(item).append("','").append(inventoryId).append("','").append(units).append("',").append(padQuantity).append(",").append(unitPrice).append(",").append(cost).append(",'").append(itemSource).append("','").append(groups).append("','','").append(makerName).append("',current_timestamp").append(");")
								.toString();
						Database.getInstance().executeUpdate(sqlStatement);
					}
					if (filterForm.isReduceInventory() && !inventoryId.equals("") && inventoryId != null) {
						query = (new StringBuilder()).append("SELECT QUANTITY FROM GENERAL_INVENTORY WHERE INV_ID='").append(inventoryId).append("'").toString();
						resultSet = Database.getInstance().executeQuery(query);
						double stockQuantity = 0.0D;
						try {
							if (resultSet.next()) {
								stockQuantity = resultSet.getDouble(1);
								double newQuantity = Math.max(stockQuantity - padQuantity, 0.0D);
								sqlStatement = (new StringBuilder()).append("UPDATE GENERAL_INVENTORY SET QUANTITY=").append(newQuantity).append(" WHERE INV_ID='").append(inventoryId).append("'").toString();
								Database.getInstance().executeUpdate(sqlStatement);
							}
						} catch (SQLException ex) {
							ex.printStackTrace();
						} finally {
							try {
								resultSet.close();
							} catch (SQLException closeEx) {
								closeEx.printStackTrace();
							}
						}
					}
				}

				String optionValue = "false";
				if (filterForm.isAddToBatchCost()) {
					optionValue = "true";
				}
				sqlStatement = (new StringBuilder()).append("UPDATE OPTIONS SET VALUE='").append(optionValue).append("' WHERE NAME='filterCost'").toString();
				Database.getInstance().executeUpdate(sqlStatement);
				AppOptions.getOptions().put("filterCost", optionValue);
				optionValue = "false";
				if (filterForm.isReduceInventory()) {
					optionValue = "true";
				}
				sqlStatement = (new StringBuilder()).append("UPDATE OPTIONS SET VALUE='").append(optionValue).append("' WHERE NAME='filterInventory'").toString();
				Database.getInstance().executeUpdate(sqlStatement);
				AppOptions.getOptions().put("filterInventory", optionValue);
			} else
			if (mode.equals("edit")) {
				sqlStatement = (new StringBuilder()).append("UPDATE FILTER SET DATE='").append(date).append("',CONTAINER='").append(container).append("',FILTER_TYPE='").append(filterType).append("',PAD_ID='").append(padId).append("',PAD_TYPE='").append(padType).append("',PAD_QUANTITY='").append(padQuantity).append("',INV_ID='").append(inventoryId).append("',NOTES='").append(notes).append("',PROCESS='").append(process).append("',TASK_ID='").append(taskId).append("',MAKER='").append(makerName).append("',TIMESTAMP=current_timestamp").append(" WHERE ID='").append(recordId).append("'")
						.toString();
				Database.getInstance().executeUpdate(sqlStatement);
			}
			ensureContainerExists(container, false);
			displayResults(getStatus());
			tablePanel.setUndoEnabled(true);
			notesPane.setText(notes.replaceAll("''", "'"));
		}
		dialog.dispose();
		filterForm = null;
	}

	public final void showVineyardSampleDialog(String category) {
		sqlStatement = "";
		JOptionPane optionPane = new JOptionPane(containerList, -1, 2);
		JDialog dialog = optionPane.createDialog(this, category);
		dialog.setDefaultCloseOperation(2);
		dialog.addWindowListener(new WindowAdapter() {

			@Override
			public final void windowOpened(WindowEvent event) {
				containerList.getDatePicker().requestFocusInWindow();
			}

		});
		positionDialog(dialog);
		dialog.setVisible(true);
		Integer resultInteger = ((Integer) optionPane.getValue());
		if (resultInteger != null && resultInteger.intValue() == 0) {
			String recordId = containerList.getSampleNumber();
			String varietyName = containerList.getVarietyName();
			String vineyardName = containerList.getVineyardName();
			String vintageText = containerList.getVintageText();
			String sampleId = containerList.getSampleId();
			String blockName = containerList.getBlockName();
			String labReference = containerList.getLabReference();
			double refractValue = containerList.getRefractValue();
			double taValue = containerList.getTaValue();
			double ph = containerList.getPh();
			String formattedDate = containerList.getFormattedDate();
			String taskId = containerList.getTaskId();
			String notes = containerList.getNotes();
			if (mode.startsWith("new")) {
				sqlStatement = (new StringBuilder()).append("INSERT INTO VINEYARD_SAMPLES (ID,DATE,VINTAGE,VINEYARD,VARIETY,SAMPLE_ID,LAB,BLOCK,SUGAR,TA,PH,NOTES,TASK_ID,MAKER,TIMESTAMP) VALUES (null,'").append(formattedDate).append("','").append(vintageText).append("','").append(vineyardName).append("','").append(varietyName).append("','").append(sampleId).append("','").append(labReference).append("','").append(blockName).append("',").append(refractValue).append(",").append(taValue).append(",").append(ph).append(",'").append(notes).append("','").append(taskId).append("','").append(makerName).append("',current_timestamp").append(");")
						.toString();
			} else
			if (mode.equals("edit")) {
				sqlStatement = (new StringBuilder()).append("UPDATE VINEYARD_SAMPLES SET DATE='").append(formattedDate).append("',VINTAGE='").append(vintageText).append("',VINEYARD='").append(vineyardName).append("',VARIETY='").append(varietyName).append("',SAMPLE_ID='").append(sampleId).append("',BLOCK='").append(blockName).append("',LAB='").append(labReference).append("',SUGAR=").append(refractValue).append(",TA=").append(taValue).append(",PH=").append(ph).append(",NOTES='").append(notes).append("',TASK_ID='").append(taskId).append("',MAKER='").append(makerName).append("',TIMESTAMP=current_timestamp").append(" WHERE ID='").append(recordId).append("'")
						.toString();
			}
			Database.getInstance().executeUpdate(sqlStatement);
			displayResults(getStatus());
			tablePanel.setUndoEnabled(true);
			notesPane.setText(notes.replaceAll("''", "'"));
		}
		dialog.dispose();
		containerList = null;
	}

}
