package com.alvalix.amphora;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import org.jfree.chart.ChartPanel;

// Dialog handlers for spray diary, measurement, note and harvest cost records, the batch opener
// and the preferences, together with the fields of the main window.
public class Amphora extends JFrame
{
	private ContainerPanel filterPanel2;
	private BatchRecordPanel filterForm;
	private ChaptalizationPanel chaptalization;
	private VineyardTaskPanel chapPanel;
	private String containerName;
	private BatchSelector batchSelector3;
	private CellarInventoryPanel batchPanel2;
	private CapPanel capPanel;
	private FermentationPanel alcoholicFermentationForm;
	private BottlingPanel bottlingForm;
	private CardLayout cardLayout;
	private InventoryPanel inventoryForm;
	private CrushRecordPanel crushForm;
	private InventoryLotFilterPanel filterPanel;
	private CostPanel batchCostForm;
	private ChartBuilder chartBuilder;
	private ReportMenuBuilder actionHandler = new ReportMenuBuilder(this);
	private String sqlStatement;
	private InventoryLotEditPanel inventoryEditForm;
	private InvoicePanel invoiceForm;
	private PickListPanel pickListForm;
	private PackagingBatchPanel packagingBatchForm;
	private TablePanel tablePanel;
	private ReserveWinePanel reserveWineForm;
	private ClientOrderPanel clientOrderForm;
	private AboutPanel aboutPanel;
	private boolean dirty = false;
	private boolean dirty2 = false;
	private boolean busy = false;
	private ChartEditPanel chartPanel;
	private AnnualMeasurementChart cellarChart;
	private TankMap containerGraphPane;
	private WineryFlowCanvas flowCanvas;
	private VineyardSamplePanel samplePanel;
	private String selectedName;
	private String makerName = "amphora";
	private JPanel vineyardPanel;
	private MeasurementPanel containerMap;
	private LabAnalysisPanel labPanel;
	// "new..." inserts records, "edit" updates the selected one
	private String editMode = "";
	private NotesTaggedPanel batchNotesForm;
	private BatchFilterPanel batchEditor;
	private OptionsPanel preferencesPanel;
	private String query;
	private String lastTitle;
	private String containerName2;
	private AdditionPanel additionForm;
	private BlendPanel blendForm;
	private ChartCanvas autosaver;
	private JTextPane notesPane;
	private TransferPanel transferForm;
	private HarvestCrushPanel batchTreeModel;
	private ResultSet resultSet;

	public final void editSprayDiary(String title)
	{
		sqlStatement = "";
		JOptionPane optionPane = new JOptionPane(filterPanel, JOptionPane.PLAIN_MESSAGE,
				JOptionPane.OK_CANCEL_OPTION);
		JDialog dialog = optionPane.createDialog(this, title);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.addWindowListener(new WindowAdapter()
		{
			public void windowOpened(WindowEvent evt)
			{
				filterPanel.getDatePicker().requestFocusInWindow();
			}
		});
		positionDialog(dialog);
		dialog.setVisible(true);
		Integer value = (Integer) optionPane.getValue();
		if (value != null && value == JOptionPane.OK_OPTION)
		{
			String record = filterPanel.getNote();
			String inv_id = filterPanel.getInventoryId();
			String variety = filterPanel.getVariety();
			String vineyard = filterPanel.getVineyard();
			String vintage = filterPanel.getVintage();
			String startTime = filterPanel.getStartTimeText();
			String endTime = filterPanel.getEndTimeText();
			String growthStage = filterPanel.getGrowthStage();
			String product = filterPanel.getChemical();
			String productType = filterPanel.getType();
			String target = filterPanel.getTarget();
			String block = filterPanel.getBlock();
			double productRate = filterPanel.getAmount();
			String productRateUnits = filterPanel.getRateUnits();
			double cf = filterPanel.getDosage();
			double waterQuantity = filterPanel.getArea();
			String waterQuantityUnits = filterPanel.getUnits();
			double productQuantity = filterPanel.getVolume();
			String productQuantityUnits = filterPanel.getAreaUnits();
			String date = filterPanel.getDatePickerText();
			Object[] blockList = filterPanel.getBlockList();
			String task_id = filterPanel.getTaskId();
			String note = filterPanel.getNotes();

			if (editMode.startsWith("new"))
			{
				if (blockList.length == 0)
				{
					blockList = new Object[1];
					blockList[0] = block.replaceAll("''", "'");
				}
				for (int i = 0; i < blockList.length; i++)
				{
					block = blockList[i].toString().replaceAll("'", "''");
					sqlStatement = "INSERT INTO SPRAY_DIARY " + "(ID,VINTAGE,DATE," + "START_TIME,END_TIME,"
							+ "VINEYARD,BLOCK,VARIETY,GROWTH_STAGE," + "PRODUCT,PRODUCT_TYPE,TARGET,PRODUCT_RATE,"
							+ "PRODUCT_RATE_UNITS,CF," + "WATER_QUANTITY,WATER_QUANTITY_UNITS,"
							+ "PRODUCT_QUANTITY,PRODUCT_QUANTITY_UNITS," + "INV_ID,NOTES,TASK_ID,MAKER,TIMESTAMP) "
							+ "VALUES (null,'" + vintage + "','" + date + "','" + startTime + "','" + endTime + "','"
							+ vineyard + "','" + block + "','" + variety + "','" + growthStage + "','" + product + "','"
							+ productType + "','" + target + "'," + productRate + ",'" + productRateUnits + "'," + cf
							+ "," + waterQuantity + ",'" + waterQuantityUnits + "'," + productQuantity + ",'"
							+ productQuantityUnits + "'" + ",'"
							+ inv_id + "','" + note + "','" + task_id + "'" + ",'" + makerName
							+ "',current_timestamp);";

					Database.getInstance().executeUpdateWithId(sqlStatement);
				}
			} else if (editMode.equals("edit"))
			{
				sqlStatement = "UPDATE SPRAY_DIARY SET DATE='" + date + "',VINTAGE='" + vintage + "',START_TIME='"
						+ startTime + "',END_TIME='" + endTime + "',VINEYARD='" + vineyard + "',VARIETY='" + variety
						+ "'," + "GROWTH_STAGE='" + growthStage + "',BLOCK='" + block + "',PRODUCT='" + product + "',"
						+ "PRODUCT_TYPE='" + productType + "',TARGET='" + target + "'," + "PRODUCT_RATE='" + productRate
						+ "',PRODUCT_RATE_UNITS='" + productRateUnits + "'," + "CF='" + cf + "',WATER_QUANTITY='"
						+ waterQuantity + "'," + "WATER_QUANTITY_UNITS='" + waterQuantityUnits
						+ "',PRODUCT_QUANTITY='" + productQuantity + "'," + "PRODUCT_QUANTITY_UNITS='"
						+ productQuantityUnits + "',INV_ID='" + inv_id + "',TASK_ID='" + task_id + "',NOTES='" + note
						+ "',MAKER='" + makerName + "',TIMESTAMP=current_timestamp" + " WHERE ID='" + record + "'";

				Database.getInstance().executeUpdateWithId(sqlStatement);
			}
			displayResults(getStatus());
			tablePanel.setUndoEnabled(true);
			notesPane.setText(note.replaceAll("''", "'"));
		}
		dialog.dispose();
		filterPanel = null;
	}

	public final void editMeasurement(String title, String process, int force)
	{
		String record = "", batchId;
		if (force == -1)
			batchId = autosaver.getSelectedBatchId();
		else
			batchId = batchSelector3.getBatchId();
		containerMap.setBatchId(batchId);
		if (containerMap.isLoadPrevious())
		{
			if (!isBusy())
			{
				containerMap.loadMeasurements(containerMap.getContainer());
			}
		}
		containerMap.selectTab(0);
		sqlStatement = "";
		JOptionPane optionPane = new JOptionPane(containerMap, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
		JDialog dialog = optionPane.createDialog(this, title);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.addWindowListener(new WindowAdapter()
		{
			public void windowOpened(WindowEvent evt)
			{
				containerMap.getDatePicker().requestFocusInWindow();
			}
		});
		positionDialog(dialog);
		dialog.setVisible(true);
		Integer value = (Integer) optionPane.getValue();
		if (value != null && value == JOptionPane.OK_OPTION)
		{
			String tank = containerMap.getContainer();
			Object[] containerList = containerMap.getTasks();
			String record2 = containerMap.getRecordId();
			String date = containerMap.getDateText();
			String time = containerMap.getTimeText();
			String id = containerMap.getSampleCode();
			double sugar = containerMap.getSugar();
			double ta = containerMap.getTa();
			double tartaric = containerMap.getTartaric();
			double malic = containerMap.getMalic();
			double citric = containerMap.getCitric();
			double lactic = containerMap.getLactic();
			double va = containerMap.getVa();
			double ph = containerMap.getPh();
			double freeSO2 = containerMap.getFreeSo2Alt();
			double boundSO2 = containerMap.getBoundSo2();
			double molSO2 = containerMap.getMolSo2();
			double totalSO2 = containerMap.getTotalSo2();
			double temperature = containerMap.getTemp();
			double alcohol = containerMap.getAlcohol();
			double customA = containerMap.getCustom1();
			double customB = containerMap.getCustom2();
			double customC = containerMap.getCustom3();
			double customD = containerMap.getCustom4();
			double customE = containerMap.getCustom5();
			double customF = containerMap.getCustom6();
			double customG = containerMap.getCustom7();
			double customH = containerMap.getCustom8();
			double customI = containerMap.getCustom9();
			double customJ = containerMap.getCustom10();
			String task_id = containerMap.getTaskId();
			String note = containerMap.getNote();
			if (process.equals(""))
				process = containerMap.getProcess();

			// temperature correction of the sugar reading
			if (OptionsCache.getOptions().get("hydroCorrect").toString().equals("true") && sugar != 0.0
					&& temperature != 0.0)
			{
				DensityCalculator calc = new DensityCalculator();
				sugar = calc.calibratedSugar(sugar, temperature);
			}
			if (force == -1)
			{
				batchId = autosaver.getSelectedBatchId();
			}
			if (editMode.startsWith("new"))
			{
				if (containerList.length == 0)
				{
					containerList = new Object[1];
					containerList[0] = tank.replaceAll("''", "'");
				}
				for (int i = 0; i < containerList.length; i++)
				{
					tank = containerList[i].toString().replaceAll("'", "''");
					sqlStatement = "INSERT INTO MEASUREMENTS " + "(ID,BATCH_ID,CONTAINER,DATE," + "TIME,SUGAR,"
							+ "TA,TARTARIC,MALIC,CITRIC,LACTIC," + "VA,PH,"
							+ "FREE_SO2,BOUND_SO2,MOL_SO2,TOTAL_SO2,"
							+ "TEMP,ALCOHOL,CUSTOM1,CUSTOM2,CUSTOM3,"
							+ "CUSTOM4,CUSTOM5,CUSTOM6,CUSTOM7,CUSTOM8,CUSTOM9,CUSTOM10," + "PROCESS,LAB,NOTES,"
							+ "TASK_ID,MAKER,TIMESTAMP) " + "VALUES (null,'" + batchId + "','" + tank + "','" + date
							+ "','" + time + "'," + sugar + "," + ta + "," + tartaric + "," + malic + "," + citric + ","
							+ lactic + "," + va + "," + ph + "," + freeSO2 + "," + boundSO2 + "," + molSO2 + ","
							+ totalSO2 + "," + temperature + "," + alcohol + "," + customA + "," + customB + ","
							+ customC + "," + customD + "," + customE + "," + customF + "," + customG + "," + customH
							+ "," + customI + "," + customJ + ",'" + process + "','" + id + "'" + ",'" + note + "','"
							+ task_id + "','" + makerName + "',current_timestamp);";

					Database.getInstance().executeUpdateWithId(sqlStatement);
				}
			} else if (editMode.startsWith("new") || force == 1)
			{
				if (containerList.length == 0)
				{
					containerList = new Object[1];
					containerList[0] = tank.replaceAll("''", "'");
				}
				for (int i = 0; i < containerList.length; i++)
				{
					tank = containerList[i].toString().replaceAll("'", "''");

					sqlStatement = "INSERT INTO MEASUREMENTS " + "(ID,BATCH_ID,CONTAINER,DATE,"
							+ "TIME,SUGAR,TA,TARTARIC,MALIC,CITRIC,LACTIC," + "VA,PH,"
							+ "FREE_SO2,BOUND_SO2,MOL_SO2,TOTAL_SO2,"
							+ "TEMP,ALCOHOL,CUSTOM1,CUSTOM2,CUSTOM3,"
							+ "CUSTOM4,CUSTOM5,CUSTOM6,CUSTOM7,CUSTOM8,CUSTOM9,CUSTOM10," + "PROCESS,LAB,NOTES,"
							+ "TASK_ID,MAKER,TIMESTAMP) " + "VALUES (null,'" + batchId + "','" + tank + "','" + date
							+ "','" + time + "'," + sugar + "," + ta + "," + tartaric + "," + malic + "," + citric + ","
							+ lactic + "," + va + "," + ph + "," + freeSO2 + "," + boundSO2 + "," + molSO2 + ","
							+ totalSO2 + "," + temperature + "," + alcohol + "," + customA + "," + customB + ","
							+ customC + "," + customD + "," + customE + "," + customF + "," + customG + "," + customH
							+ "," + customI + "," + customJ + ",'" + process + "','" + id + "'" + ",'" + note + "','"
							+ task_id + "','" + makerName + "',current_timestamp);";

					Database.getInstance().executeUpdateWithId(sqlStatement);
				}
			} else if (editMode.equals("edit"))
			{
				sqlStatement = "UPDATE MEASUREMENTS SET DATE='" + date + "',CONTAINER='" + tank + "',TIME='" + time
						+ "',SUGAR='" + sugar + "',VA='" + va + "',TA='" + ta + "',TARTARIC='" + tartaric + "',"
						+ "MALIC='" + malic + "',CITRIC='" + citric + "',LACTIC='" + lactic + "',PH='" + ph + "',"
						+ "FREE_SO2='" + freeSO2 + "',BOUND_SO2='" + boundSO2 + "'," + "MOL_SO2='" + molSO2
						+ "',TOTAL_SO2='" + totalSO2 + "'," + "TEMP='" + temperature + "',ALCOHOL='" + alcohol + "',"
						+ "CUSTOM1='" + customA + "',CUSTOM2='" + customB + "'," + "CUSTOM3='" + customC
						+ "',CUSTOM4='" + customD + "'," + "CUSTOM5='" + customE + "',CUSTOM6='" + customF
						+ "',CUSTOM7='" + customG + "'," + "CUSTOM8='" + customH + "',CUSTOM9='" + customI
						+ "',CUSTOM10='" + customJ + "'," + "PROCESS='" + process + "'," + "LAB='" + id + "'," + "NOTES='"
						+ note + "',MAKER='" + makerName + "'," + "TIMESTAMP=current_timestamp" + " WHERE ID='"
						+ record2 + "'";

				Database.getInstance().executeUpdateWithId(sqlStatement);
			}
			String setPrev = "false";
			if (containerMap.isLoadPrevious())
				setPrev = "true";

			sqlStatement = "UPDATE OPTIONS SET VALUE='" + setPrev + "'" + " WHERE NAME='loadPrevMeasure'";
			Database.getInstance().executeUpdateWithId(sqlStatement);
			OptionsCache.getOptions().put("loadPrevMeasure", setPrev);
			ensureContainerExists(tank, false);
			displayResults(getStatus());
			tablePanel.setUndoEnabled(true);
			notesPane.setText(note.replaceAll("''", "'"));
		}
		dialog.dispose();
		containerMap = null;
	}

	public final void editNote(String title)
	{
		sqlStatement = "";
		JOptionPane optionPane = new JOptionPane(batchNotesForm, JOptionPane.PLAIN_MESSAGE,
				JOptionPane.OK_CANCEL_OPTION);
		JDialog dialog = optionPane.createDialog(this, title);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		positionDialog(dialog);
		dialog.setVisible(true);
		Integer value = (Integer) optionPane.getValue();
		if (value != null && value == JOptionPane.OK_OPTION)
		{
			String batch_id = batchSelector3.getBatchId();
			String record = batchNotesForm.getNote();
			String date = batchNotesForm.getDateText();
			String note = batchNotesForm.getEscapedNoteText();
			if (editMode.startsWith("new"))
			{
				sqlStatement = "INSERT INTO NOTES (ID,BATCH_ID,DATE,NOTES," + "MAKER,TIMESTAMP) VALUES "
						+ "(null,'" + batch_id + "','" + date + "','" + note + "','" + makerName + "',current_timestamp);";

			} else if (editMode.equals("edit"))
			{
				sqlStatement = "UPDATE NOTES SET DATE='" + date + "',NOTES='" + note + "',"
						+ "MAKER='" + makerName + "',TIMESTAMP=current_timestamp" + " WHERE ID='" + record
						+ "'";
			}
			Database.getInstance().executeUpdateWithId(sqlStatement);
			displayResults(getStatus());
			tablePanel.setUndoEnabled(true);
			notesPane.setText(note.replaceAll("''", "'"));
		}
		dialog.dispose();
		batchNotesForm = null;
	}

	public final void saveHarvestCost(String title)
	{
		sqlStatement = "";
		JOptionPane optionPane = new JOptionPane(batchTreeModel, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
		JDialog dialog = optionPane.createDialog(this, title);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		positionDialog(dialog);
		dialog.setVisible(true);
		Integer value = (Integer) optionPane.getValue();
		if (value != null && value == JOptionPane.OK_OPTION)
		{
			String batch_id = batchSelector3.getBatchId();
			String tank = "";
			String item = "", units = "";
			double pressed = 0.0, unitCost = 0.0, cost = 0.0;
			String notes = "", inv_id = "";
			Object [] keys = batchTreeModel.getHarvestQuantities().keySet().toArray();
			for (int i=0;i<keys.length;i++)
			{
				if (editMode.startsWith("new"))
				{
					String key = keys[i].toString();
					Object value2 = batchTreeModel.getHarvestQuantities().get(key);
					pressed = Double.parseDouble(value2.toString());
					sqlStatement = "DELETE FROM HARVEST_MAP WHERE BATCH_ID='"+batch_id+"' AND " +
							"HARVEST_ID='"+key.replaceAll("'","''")+"'";
					Database.getInstance().executeUpdateWithId(sqlStatement);
					sqlStatement = "INSERT INTO HARVEST_MAP (HARVEST_ID,CONTAINER,QUANTITY," +
							"BATCH_ID) VALUES " +
							"('"+key.replaceAll("'","''")+"','"+tank+"',"+pressed+",'"+batch_id+"')";
					Database.getInstance().executeUpdateWithId(sqlStatement);
				}
			}
			String setCost = "false";
			if (batchTreeModel.isCostChecked())
			{
				setCost = "true";
			}
			sqlStatement = "UPDATE OPTIONS SET VALUE='"+setCost+"' WHERE NAME='costCrush'";
			Database.getInstance().executeUpdateWithId(sqlStatement);
			OptionsCache.getOptions().put("costCrush",setCost);
			if (batchTreeModel.isCostChecked())
			{
				HashMap map = batchTreeModel.getHarvestQuantities();
				Object [] keys2 = batchTreeModel.getHarvestQuantities().keySet().toArray();
				String date = "";
				String source = "";
				String category = ""; 
				double quantity = 0;
				for (int i=0;i<keys2.length;i++)
				{
					String key2 = keys2[i].toString().replaceAll("'","''");
					query = "SELECT DATE,GROWER,CATEGORY,QUANTITY,UNITS," +
							"COST,TOTAL_COST,NOTES " +
							"FROM VINEYARD_HARVEST WHERE HARVEST_ID='" +
							key2+"'";
					resultSet = Database.getInstance().executeQuery(query);
					try
					{
						if (resultSet.next())
						{
							source = resultSet.getString("GROWER").replaceAll(
									"'", "''");
							category = resultSet.getString("CATEGORY").replaceAll(
									"'", "''");
							date = resultSet.getString("DATE");
							unitCost = resultSet.getDouble("COST");
							Object value2 = map.get(
									key2.replaceAll("''", "'"));
							quantity = Double.parseDouble(value2.toString());
							cost = quantity * unitCost;
							units = resultSet.getString("UNITS");
							notes = resultSet.getString("NOTES").replaceAll("'","''");
						}
					} catch (SQLException e)
					{
						Messages.showError(this, e.getMessage());
					} finally
					{
						try
						{
							resultSet.close();
						} catch (SQLException e)
						{
							e.printStackTrace();
						}
					}
					item = key2;
					sqlStatement = "INSERT INTO COST (ID,BATCH_ID,DATE," +
							"ITEM,UNITS,QUANTITY,UNIT_COST,COST,SOURCE," +
							"CATEGORY,INV_ID,NOTES,MAKER,TIMESTAMP) VALUES " +
							"(null,'"+batch_id+"','"+date+"','"+item+"','"+units+"'," +
							quantity+","+unitCost+","+cost+",'"+source+"','"+category+"'," +
							"'"+inv_id+"','"+notes+"','"+makerName+"',current_timestamp);";
					Database.getInstance().executeUpdateWithId(sqlStatement);
				}
			}
			displayResults(getStatus());
			tablePanel.setUndoEnabled(true);
		}
		dialog.dispose();
		batchTreeModel = null;
	}

	public final void openBatch()
	{
		batchEditor = new BatchFilterPanel();
		JOptionPane optionPane = new JOptionPane(batchEditor,
				JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
		JDialog dialog = optionPane.createDialog(this, "Open Batch");
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		positionDialog(dialog);
		dialog.setVisible(true);
		Integer value = (Integer) optionPane.getValue();
		if (value != null && value == JOptionPane.OK_OPTION)
		{
			//load batch:
			batchSelector3.openBatch(batchEditor.getSelectedBatch(), false);
			sqlStatement = "UPDATE OPTIONS SET VALUE='"+batchEditor.isActiveOnly()+"' "+
				"WHERE NAME='showActive'";
			Database.getInstance().executeUpdateWithId(sqlStatement);
			OptionsCache.getOptions().put("showActive",Boolean.toString(batchEditor.isActiveOnly()));
		}
		dialog.dispose();
		batchEditor = null;
		Database.getInstance().commitChanges();
	}

	public final void showPreferences(String mode, ChartPanel panel)
	{
		Database.getInstance().commitChanges();
		preferencesPanel = new OptionsPanel();
		if (mode.equals("map"))
			preferencesPanel.getTabbedPane().setSelectedIndex(3);
		else if (mode.equals("chart"))
			preferencesPanel.getTabbedPane().setSelectedIndex(2);
		sqlStatement = "";
		JOptionPane optionPane = new JOptionPane(preferencesPanel,
				JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
		JDialog dialog;
		if (panel != null)
			dialog = optionPane.createDialog(panel, "Amphora Wine Log - Preferences");
		else
			dialog = optionPane.createDialog(this, "Amphora Wine Log - Preferences");
		dialog.setResizable(true);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowOpened(WindowEvent arg0)
			{
				preferencesPanel.getTabbedPane().requestFocusInWindow();
			}
		});
		positionDialog(dialog);
		dialog.setVisible(true);
		Integer value = (Integer) optionPane.getValue();
		if (value != null && value == JOptionPane.OK_OPTION)
		{
			setCursor(new Cursor(Cursor.WAIT_CURSOR));
			preferencesPanel.saveOptions();
			OptionsCache.getInstance().loadOptions();
			chartBuilder = new ChartBuilder(this);
			containerGraphPane.setGridOn(Boolean.valueOf(OptionsCache.getOptions().get("mapGrid").toString()));
			flowCanvas.setGridShown(Boolean.valueOf(OptionsCache.getOptions().get("mapGrid").toString()));
			if (OptionsCache.getOptions().get("mapGridType").toString().equals("line"))
			{
				containerGraphPane.setGridMode(2);
				flowCanvas.setGridMode(2);
			} else if (OptionsCache.getOptions().get("mapGridType").toString().equals("dot"))
			{
				containerGraphPane.setGridMode(0);
				flowCanvas.setGridMode(0);
			}
			else if (OptionsCache.getOptions().get("mapGridType").toString().equals("cross"))
			{
				containerGraphPane.setGridMode(1);
				flowCanvas.setGridMode(1);
			}
			String color = OptionsCache.getOptions().get("containerBackColour").toString();
			if (!color.equals(""))
				containerGraphPane.setBackground(new Color(Integer.parseInt(color)));
			color = OptionsCache.getOptions().get("vineBackColour").toString();
			if (!color.equals(""))
				flowCanvas.setBackground(new Color(Integer.parseInt(color)));
			color = OptionsCache.getOptions().get("gridColour").toString();
			if (!color.equals(""))
			{
				containerGraphPane.setGridColor(new Color(Integer.parseInt(color)));
				flowCanvas.setGridColor(new Color(Integer.parseInt(color)));
			}
			containerGraphPane.revalidate();
			flowCanvas.revalidate();
			if (lastTitle!=null)
				getChartCanvas().loadRoom(lastTitle);
			if (containerName2 != null)
				getLegend().loadVineyard(containerName2);
		}
		dialog.dispose();
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}
}
