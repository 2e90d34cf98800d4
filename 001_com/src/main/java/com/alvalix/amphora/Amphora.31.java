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

/**
 * The main application window.
 * @see JFrame
 */
public class Amphora extends JFrame {
	private AboutPanel aboutPanel;
	private AdditionPanel batchPanel;
	private BatchFilterPanel batchEditor;
	private BatchOpener batchSelector3;
	private String containerName2;
	private BatchPanel additionsPanel;
	private BatchReport bottleModel;
	/** The panel used for entering bottle inventory forms */
	private BottleEntryPanel bottleForm;
	private ChaptalizationPanel chaptalization;
	private ChartBuilder chartBuilder;
	private  CardLayout cardLayout;
	private  CapPanel dialogMode;
	/** The panel used for entering weather info */
	private  VintagePanel batchPanel2;
	private  FruitSalesPanel chapPanel;
	private  ContainerBatchPanel2 searchBar2;
	private  QueryPanel customQueryForm;
	/** The handler for report items & reporting features */
	private ReportMenuBuilder actionHandler = new ReportMenuBuilder(this);
	/** The SQL statement sent to the database */
	private String sqlStatement;
	/** The toolBar used to control additions for editable tables */
	private  EditToolBar tablePanel;
	/** The name written to the maker fields */
	private String makerName = "amphora";
	private  RackingPanel clipboardHelper;
	/** The current dialog mode, "new..." or "edit" */
	private String mode = "";
	private  BottleViewPanel bottleView;
	/** The SQL query sent to the database */
	private String query;
	private ReportBuilder customToolForm;
	private  VineyardSprayPanel filterPanel;
	private ContainerBatchPanel containerPanel;
	private String lastTitle;
	private String batchName;
	/** The pane showing the notes of the current record */
	private  JTextPane notesPane;
	/** The panel used for entering vineyard info */
	private  VineyardEditPanel vineyardForm;
	/** The panel used for entering vineyard block info */
	private  VineyardBlockPanel blockForm;
	/** The panel used for entering vineyard event info */
	private  VineyardEventEditor chartRenderer;
	/** The ResultSet used to handle a query result */
	private  ResultSet resultSet;
	/** The panel used for entering chemical info */
	private ChemicalPanel chemicalForm;
	/** The panel used for entering vineyard stage info */
	private  VineyardDetailsPanel autoComplete;

	/** The helper method used to create or edit chemicals */
	public final void editChemical(String title) {
		sqlStatement = "";
		JOptionPane optionPane = new JOptionPane(chemicalForm, JOptionPane.PLAIN_MESSAGE,
				JOptionPane.OK_CANCEL_OPTION);
		JDialog dialog = optionPane.createDialog(this, title);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent e) {
				chemicalForm.getNameField().requestFocusInWindow();
			}
		});
		positionDialog(dialog);					
		dialog.setVisible(true);
		Integer value = (Integer) optionPane.getValue();		
		if (value != null && value.intValue() == JOptionPane.OK_OPTION) {
			String fkID = chemicalForm.getChemicalId();
			// Query and SQL statements
			String name = chemicalForm.getChemicalName();		
			String invID = chemicalForm.getInventoryId();
			String active = chemicalForm.getActive();
			String type = chemicalForm.getChemicalType();								
			double rate = chemicalForm.getAmount();
			String rateUnit = chemicalForm.getUnit();
			int days = chemicalForm.getQuantity();
			String growth = chemicalForm.getRestrictionGrowth();
			String note = chemicalForm.getNotes();
			// Check for a name
			if (name.equals("")) { 
				JOptionPane.showMessageDialog(Amphora.this,
						"Enter a chemical name.", 
						"Missing Required Field",
						JOptionPane.INFORMATION_MESSAGE);
				editChemical(title);
				return;
			}
			// Check for an existing chemical of the same name
			boolean containerExists = false;
			if (mode.startsWith("new")) {
				query = "SELECT NAME FROM CHEMICALS WHERE "
						+ "NAME='"+name+"'";
				try {
					resultSet = Database.getInstance().executeQuery(query);
					if (resultSet.next() && resultSet.getString(1).replaceAll("'", "''").equals(name)) {
						containerExists = true;
					}
				} catch (SQLException e) {
					Messages.showError(Amphora.this, e.getMessage());
				} finally {try{resultSet.close();}catch(SQLException e){e.printStackTrace();}}				
				if (containerExists == true) {
					JOptionPane.showMessageDialog(Amphora.this,
							"Chemical \""+name.replaceAll("''", "'")+"\" already exists."
									+System.getProperty("line.separator")+"Select a different chemical name.", 
									"Duplicate Chemical",
									JOptionPane.INFORMATION_MESSAGE);
					editChemical(title);
					return;
				}
			}
			if (mode.startsWith("new")) {
				sqlStatement = "INSERT INTO CHEMICALS "							
						+ "(ID,NAME,INV_ID,ACTIVE,TYPE,RATE,RATE_UNITS,RESTRICTION_DAY,RESTRICTION_GROWTH,NOTES,MAKER,TIMESTAMP) "
						+ "VALUES "
						+ "(null,"					
						+ "'"+name+"',"
						+ "'"+invID+"',"
						+ "'"+active+"',"
						+ "'"+type+"',"
						+ rate+","
						+ "'"+rateUnit+"',"
						+ days+","
						+ "'"+growth+"',"
						+ "'"+note+"',"
						+ "'"+makerName+"',"
						+ "current_timestamp"
						+ ")"
						+ ";";				
			} else if (mode.equals("edit")) {
				sqlStatement = "UPDATE CHEMICALS "
						+ "SET "
						+ "NAME='"+name+"',"
						+ "ACTIVE='"+active+"',"
						+ "INV_ID='"+invID+"',"
						+ "TYPE='"+type+"',"
						+ "RATE='"+rate+"',"
						+ "RATE_UNITS='"+rateUnit+"',"
						+ "RESTRICTION_DAY='"+days+"',"
						+ "RESTRICTION_GROWTH='"+growth+"',"
						+ "NOTES='"+note+"',"
						+ "MAKER='"+makerName+"',"
						+ "TIMESTAMP=current_timestamp "
						+ "WHERE "
						+ "ID='"+fkID+"'";					
			}
			// Send the query for execution to database
			Database.getInstance().executeUpdateWithId(sqlStatement);
			Amphora.this.displayResults(getStatus());
			tablePanel.setUndoEnabled(true);
			notesPane.setText(note.replaceAll("''","'"));
		}
		dialog.dispose();
		chemicalForm = null;
	}						
	/** The helper method used to create or edit weather records */
	public final void editWeather(String title) {
		sqlStatement = "";
		JOptionPane optionPane = new JOptionPane(batchPanel2, JOptionPane.PLAIN_MESSAGE,
				JOptionPane.OK_CANCEL_OPTION);
		JDialog dialog = optionPane.createDialog(this, title);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent e) {
				batchPanel2.getDatePicker().requestFocusInWindow();
			}
		});
		positionDialog(dialog);					
		dialog.setVisible(true);
		Integer value = (Integer) optionPane.getValue();		
		if (value != null && value.intValue() == JOptionPane.OK_OPTION) {
			// Query and SQL statements
			String fkID = batchPanel2.getExtra();
			String vintage = batchPanel2.getVintageText();
			String dateString = batchPanel2.getDateText();
			String timeString = batchPanel2.getTimeText();
			String vineyard = batchPanel2.getVineyardName();		
			double tMax = batchPanel2.getMaxTemp();
			double tMin = batchPanel2.getMinTemp();
			double tAvg = batchPanel2.getAvgTemp();
			double precip = batchPanel2.getRain();
			double wSpeed = batchPanel2.getWind();
			String wDir = batchPanel2.getWindDirection();
			String note = batchPanel2.getNotes();
			if (mode.startsWith("new")) {
				sqlStatement = "INSERT INTO WEATHER "							
						+ "(ID,DATE,VINTAGE,TIME,VINEYARD,TEMP_MAX,TEMP_MIN,TEMP_AVG,RAINFALL,WIND_SPEED,WIND_DIRECTION,NOTES,MAKER,TIMESTAMP) "
						+ "VALUES "
						+ "(null,"					
						+ "'"+dateString+"',"
						+ "'"+vintage+"',"
						+ "'"+timeString+"',"
						+ "'"+vineyard+"',"
						+ tMax+","
						+ tMin+","
						+ tAvg+","
						+ precip+","
						+ wSpeed+","
						+ "'"+wDir+"',"
						+ "'"+note+"',"
						+ "'"+makerName+"',"
						+ "current_timestamp"
						+ ")"
						+ ";";				
			} else if (mode.equals("edit")) {
				sqlStatement = "UPDATE WEATHER "
						+ "SET "
						+ "DATE='"+dateString+"',"
						+ "VINTAGE='"+vintage+"',"
						+ "TIME='"+timeString+"',"
						+ "VINEYARD='"+vineyard+"',"
						+ "TEMP_MAX="+tMax+","
						+ "TEMP_MIN="+tMin+","
						+ "TEMP_AVG="+tAvg+","
						+ "RAINFALL="+precip+","
						+ "WIND_SPEED="+wSpeed+","
						+ "WIND_DIRECTION='"+wDir+"',"
						+ "NOTES='"+note+"',"
						+ "MAKER='"+makerName+"',"
						+ "TIMESTAMP=current_timestamp "
						+ "WHERE "
						+ "ID='"+fkID+"'";					
			}
			// Send the query for execution to database
			Database.getInstance().executeUpdateWithId(sqlStatement);
			Amphora.this.displayResults(getStatus());
			tablePanel.setUndoEnabled(true);
			notesPane.setText(note.replaceAll("''","'"));
		}
		dialog.dispose();
		batchPanel2 = null;
	}						
	/** The helper method used to create or edit vineyard blocks */
	public final void editVineyardBlock(String title) {
		sqlStatement = "";									
		JOptionPane optionPane = new JOptionPane(blockForm, JOptionPane.PLAIN_MESSAGE,
				JOptionPane.OK_CANCEL_OPTION);
		JDialog dialog = optionPane.createDialog(this, title);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent e) {
				blockForm.getNameField().requestFocusInWindow();
			}
		});
		positionDialog(dialog);					
		dialog.setVisible(true);
		Integer value = (Integer) optionPane.getValue();		
		if (value != null && value.intValue() == JOptionPane.OK_OPTION) {
			String fkID = blockForm.getOriginalId();
			// Query and SQL statements
			String name = blockForm.getNameText();	
			String vineyard = blockForm.getVineyardName();
			String block = blockForm.getBlockName();
			String variety = blockForm.getVarietyName();
			String clone = blockForm.getCloneName();
			String training = blockForm.getTrainingSystem();
			String rootstock = blockForm.getRootstock();
			String planting = blockForm.getPlantingYear();
			int vines = blockForm.getVineCount();
			String space = blockForm.getSpacing();
			int density = blockForm.getDensityValue();
			String soil = blockForm.getSoilType();
			double size = blockForm.getAreaValue();
			String note = blockForm.getNotes();
			int organic = blockForm.getCheckedFlag();
			if (mode.startsWith("new")) {
				// Check for an existing block of the same name in the vineyard
				boolean exists = false;
				query ="SELECT NAME FROM VINEYARD_BLOCKS WHERE NAME='"+name+"' AND VINEYARD='"+vineyard+"'";
				try {
					resultSet = Database.getInstance().executeQuery(query);
					if (resultSet.next()) {exists = true;}
				} catch (SQLException e) {
					Messages.showError(Amphora.this, e.getMessage());
				} finally {try{resultSet.close();}catch(SQLException e){e.printStackTrace();}}	
				if (name.equals("")) { 
					JOptionPane.showMessageDialog(Amphora.this,
							"Enter a block name.", 
							"Missing Required Field",
							JOptionPane.INFORMATION_MESSAGE);
					editVineyardBlock("New Vineyard Block");
					return;
				} else if (exists == true) {
					JOptionPane.showMessageDialog(Amphora.this,
							"Block \""+name.replaceAll("''", "'")+"\" already exists."
									+System.getProperty("line.separator")+"Select a different block name.", 
									"Duplicate Block",
									JOptionPane.INFORMATION_MESSAGE);
					editVineyardBlock("New Vineyard Block");
					return;
				}
				sqlStatement = "INSERT INTO VINEYARD_BLOCKS "							
						+ "(ID,NAME,PARENT_BLOCK,VINEYARD,VARIETY,CLONE,ROOTSTOCK,YEAR_PLANTED,AREA,VINE_NUMBER,VINE_DENSITY,SPACING,SOIL,TRAINING,ORGANIC,NOTE,MAKER,TIMESTAMP) "
						+ "VALUES "
						+ "(null,"					
						+ "'"+name+"',"
						+ "'"+block+"',"
						+ "'"+vineyard+"',"
						+ "'"+variety+"',"
						+ "'"+clone+"',"
						+ "'"+rootstock+"',"
						+ "'"+planting+"',"
						+ size+","
						+ vines+","							
						+ density+","
						+ "'"+space+"',"
						+ "'"+soil+"',"
						+ "'"+training+"',"
						+ organic+","							
						+ "'"+note+"',"
						+ "'"+makerName+"',"
						+ "current_timestamp"
						+ ")"
						+ ";";				
			} else if (mode.equals("edit")) {
				// Check for a name
				if (name.equals("")) { 
					JOptionPane.showMessageDialog(Amphora.this,
							"Enter a block name.", 
							"Missing Required Field",
							JOptionPane.INFORMATION_MESSAGE);
					editVineyardBlock("New Vineyard Block");
					return;
				}
				sqlStatement = "UPDATE VINEYARD_BLOCKS "
						+ "SET "
						+ "NAME='"+name+"',"
						+ "PARENT_BLOCK='"+block+"',"
						+ "VINEYARD='"+vineyard+"',"
						+ "VARIETY='"+variety+"',"
						+ "CLONE='"+clone+"',"							
						+ "ROOTSTOCK='"+rootstock+"',"
						+ "YEAR_PLANTED='"+planting+"',"
						+ "AREA='"+size+"',"
						+ "VINE_NUMBER='"+vines+"',"	
						+ "VINE_DENSITY='"+density+"',"							
						+ "SPACING='"+space+"',"
						+ "SOIL='"+soil+"',"
						+ "TRAINING='"+training+"',"
						+ "ORGANIC="+organic+","
						+ "NOTE='"+note+"',"
						+ "MAKER='"+makerName+"',"
						+ "TIMESTAMP=current_timestamp "
						+ "WHERE "
						+ "ID='"+fkID+"'";					
			}
			// Send the query for execution to database
			Database.getInstance().executeUpdateWithId(sqlStatement);
			Amphora.this.displayResults(getStatus());
			tablePanel.setUndoEnabled(true);
			notesPane.setText(note.replaceAll("''","'"));
		}
		dialog.dispose();
		blockForm = null;
	}						
	/** The helper method used to create or edit vineyard event records */
	public final void editVineyardEvent(String title) {
		sqlStatement = "";
		JOptionPane optionPane = new JOptionPane(chartRenderer, JOptionPane.PLAIN_MESSAGE,
				JOptionPane.OK_CANCEL_OPTION);
		JDialog dialog = optionPane.createDialog(this, title);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent e) {
				chartRenderer.getDateField().requestFocusInWindow();
			}
		});
		positionDialog(dialog);					
		dialog.setVisible(true);
		Integer value = (Integer) optionPane.getValue();		
		if (value != null && value.intValue() == JOptionPane.OK_OPTION) {
			// Query and SQL statements
			String fkID = chartRenderer.getRecordId();
			String dateString = chartRenderer.getFormattedDate();
			String timeString = chartRenderer.getFormattedTime();
			String vintage = chartRenderer.getVintage();
			String vineyard = chartRenderer.getVineyard();
			String block = chartRenderer.getBlock();	
			Object[] selected = chartRenderer.getBlockList();	
			String event = chartRenderer.getEventType();
			String metric = chartRenderer.getEvent();
			String task = chartRenderer.getTaskId();
			String note = chartRenderer.getNotes();
			if (mode.startsWith("new")) {
				// Without a selection the single block is used
				if (selected.length==0) {
					selected = new Object[1];
					selected[0] = block.replaceAll("''","'");
				}
				for (int i=0; i<selected.length; i++) {
					String selectedValue = selected[i].toString().replaceAll("'", "''");
					sqlStatement = "INSERT INTO VINEYARD_EVENTS "							
							+ "(ID,DATE,TIME,VINTAGE,VINEYARD,BLOCK,EVENT_TYPE,EVENT,NOTE,TASK_ID,MAKER,TIMESTAMP) "
							+ "VALUES "
							+ "(null,"					
							+ "'"+dateString+"',"
							+ "'"+timeString+"',"
							+ "'"+vintage+"',"
							+ "'"+vineyard+"',"						
							+ "'"+selectedValue+"',"						
							+ "'"+event+"',"
							+ "'"+metric+"',"
							+ "'"+note+"',"
							+ "'"+task+"',"
							+ "'"+makerName+"',"
							+ "current_timestamp"
							+ ")"
							+ ";";				
					Database.getInstance().executeUpdateWithId(sqlStatement);
				}	
			} else if (mode.equals("edit")) {
				sqlStatement = "UPDATE VINEYARD_EVENTS "
						+ "SET "
						+ "VINEYARD='"+vineyard+"',"
						+ "BLOCK='"+block+"',"
						+ "DATE='"+dateString+"',"
						+ "TIME='"+timeString+"',"
						+ "VINTAGE='"+vintage+"',"
						+ "EVENT_TYPE='"+event+"',"
						+ "EVENT='"+metric+"',"
						+ "NOTE='"+note+"',"
						+ "TASK_ID='"+task+"',"
						+ "MAKER='"+makerName+"',"
						+ "TIMESTAMP=current_timestamp "
						+ "WHERE "
						+ "ID='"+fkID+"'";	
				Database.getInstance().executeUpdateWithId(sqlStatement);	
			}
			Amphora.this.displayResults(getStatus());
			tablePanel.setUndoEnabled(true);
			notesPane.setText(note.replaceAll("''","'"));
		}	
		dialog.dispose();
		chartRenderer = null;
	}						
	/** The helper method used to create or edit vineyard stage records */
	public final void editVineyardStage(String title) {
		sqlStatement = "";
		JOptionPane optionPane = new JOptionPane(autoComplete, JOptionPane.PLAIN_MESSAGE,
				JOptionPane.OK_CANCEL_OPTION);
		JDialog dialog = optionPane.createDialog(this, title);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent e) {
				autoComplete.getDateChooser().requestFocusInWindow();
			}
		});
		positionDialog(dialog);					
		dialog.setVisible(true);
		Integer value = (Integer) optionPane.getValue();		
		if (value != null && value.intValue() == JOptionPane.OK_OPTION) {
			// Query and SQL statements
			String fkID = autoComplete.getRecordId();
			String dateString = autoComplete.getDateString();
			String vintage = autoComplete.getVintageString();
			String vineyard = autoComplete.getVineyardName();
			String block = autoComplete.getBlockName();	
			Object[] selected = autoComplete.getSelectedBlocks();	
			String event = autoComplete.getStageName();
			String note = autoComplete.getNote();
			if (mode.startsWith("new")) {
				// Without a selection the single block is used
				if (selected.length==0) {
					selected = new Object[1];
					selected[0] = block.replaceAll("''","'");
				}
				for (int i=0; i<selected.length; i++) {
					String selectedValue = selected[i].toString().replaceAll("'", "''");
					sqlStatement = "INSERT INTO VINEYARD_STAGES "							
							+ "(ID,DATE,VINTAGE,VINEYARD,BLOCK,STAGE,NOTE,MAKER,TIMESTAMP) "
							+ "VALUES "
							+ "(null,"					
							+ "'"+dateString+"',"
							+ "'"+vintage+"',"
							+ "'"+vineyard+"',"						
							+ "'"+selectedValue+"',"						
							+ "'"+event+"',"
							+ "'"+note+"',"
							+ "'"+makerName+"',"
							+ "current_timestamp"
							+ ")"
							+ ";";				
					Database.getInstance().executeUpdateWithId(sqlStatement);
				}	
			} else if (mode.equals("edit")) {
				sqlStatement = "UPDATE VINEYARD_STAGES "
						+ "SET "
						+ "VINEYARD='"+vineyard+"',"
						+ "BLOCK='"+block+"',"
						+ "DATE='"+dateString+"',"
						+ "VINTAGE='"+vintage+"',"
						+ "STAGE='"+event+"',"
						+ "NOTE='"+note+"',"
						+ "MAKER='"+makerName+"',"
						+ "TIMESTAMP=current_timestamp "
						+ "WHERE "
						+ "ID='"+fkID+"'";	
				Database.getInstance().executeUpdateWithId(sqlStatement);	
			}
			Amphora.this.displayResults(getStatus());
			tablePanel.setUndoEnabled(true);
			notesPane.setText(note.replaceAll("''","'"));
		}	
		dialog.dispose();
		autoComplete = null;
	}											
	/** The helper method used to create or edit vineyards */
	public final void editVineyard(String title) { 
		sqlStatement = "";									
		JOptionPane optionPane = new JOptionPane(vineyardForm, JOptionPane.PLAIN_MESSAGE,
				JOptionPane.OK_CANCEL_OPTION);
		JDialog dialog = optionPane.createDialog(this, title);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent e) {
				vineyardForm.getNameField().requestFocusInWindow();
			}
		});
		positionDialog(dialog);					
		dialog.setVisible(true);
		Integer value = (Integer) optionPane.getValue();		
		if (value != null && value.intValue() == JOptionPane.OK_OPTION) {
			String fkID = vineyardForm.getKey();
			// Query and SQL statements
			String name = vineyardForm.getVineyardName();	
			String region = vineyardForm.getRegion();
			String appellation = vineyardForm.getAppellation();
			double size = vineyardForm.getArea();
			String growerName = vineyardForm.getGrower();
			String note = vineyardForm.getNotes();
			if (mode.startsWith("new")) {
				// Check for an existing vineyard of the same name
				boolean exists = false;
				query ="SELECT NAME FROM VINEYARDS WHERE "
						+ "NAME='"+name+"'";
				try {
					resultSet = Database.getInstance().executeQuery(query);
					if (resultSet.next()) {
						exists = true;
					}
				} catch (SQLException e) {
					Messages.showError(Amphora.this, e.getMessage());
				} finally {try{resultSet.close();}catch(SQLException e){e.printStackTrace();}}	
				if (name.equals("")) { 
					JOptionPane.showMessageDialog(Amphora.this,
							"Enter a vineyard name.", 
							"Missing Required Field",
							JOptionPane.INFORMATION_MESSAGE);
					editVineyard("New Vineyard");
					return;
				} else if (exists == true) {
					JOptionPane.showMessageDialog(Amphora.this,
							"Vineyard \""+name.replaceAll("''", "'")+"\" already exists."
									+System.getProperty("line.separator")+"Select a different vineyard name.", 
									"Duplicate Vineyard",
									JOptionPane.INFORMATION_MESSAGE);
					editVineyard("New Vineyard");
					return;
				}
				sqlStatement = "INSERT INTO VINEYARDS "							
						+ "(ID,NAME,REGION,APPELLATION,AREA,GROWER,NOTE,MAKER,TIMESTAMP) "
						+ "VALUES "
						+ "(null,"					
						+ "'"+name+"',"
						+ "'"+region+"',"
						+ "'"+appellation+"',"
						+ size+","
						+ "'"+growerName+"',"				
						+ "'"+note+"',"
						+ "'"+makerName+"',"
						+ "current_timestamp"
						+ ")"
						+ ";";				
			} else if (mode.equals("edit")) {
				// Check for a name
				if (name.equals("")) { 
					JOptionPane.showMessageDialog(Amphora.this,
							"Enter a vineyard name.", 
							"Missing Required Field",
							JOptionPane.INFORMATION_MESSAGE);
					editVineyard("New Vineyard");
					return;
				}
				sqlStatement = "UPDATE VINEYARDS "
						+ "SET "
						+ "NAME='"+name+"',"
						+ "REGION='"+region+"',"
						+ "APPELLATION='"+appellation+"',"
						+ "AREA='"+size+"',"	
						+ "GROWER='"+growerName+"',"
						+ "NOTE='"+note+"',"
						+ "MAKER='"+makerName+"',"
						+ "TIMESTAMP=current_timestamp "
						+ "WHERE "
						+ "ID='"+fkID+"'";					
			}
			// Send the query for execution to database
			Database.getInstance().executeUpdateWithId(sqlStatement);
			Amphora.this.displayResults(getStatus());
			tablePanel.setUndoEnabled(true);
			notesPane.setText(note.replaceAll("''","'"));
		}
		dialog.dispose();
		vineyardForm = null;
	}						
}
