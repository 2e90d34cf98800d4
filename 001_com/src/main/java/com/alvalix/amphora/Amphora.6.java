package com.alvalix.amphora;
import com.jidesoft.swing.JideTabbedPane;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.prefs.Preferences;

import javax.imageio.ImageIO;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import org.jfree.chart.ChartPanel;
import org.jgraph.JGraph;
import org.jgraph.graph.DefaultGraphModel;

public class Amphora extends JFrame {
	private BatchPanel additionsPanel;
	private CapPanel dialogMode;
	private FilterForm filterForm;
	private String selectedName;
	private BatchSelector batchSelector3;
	private BatchFormPanel batchFormPanel;
	private QueryPanel queryPanel;
	private CardLayout cardLayout;	
	private WorkflowPanel workflowPanel;
	private ReportPanel reportPanel;
	private InfoPanel infoPanel;
	private JobPanel jobPanel;
	private ChartBuilder chartBuilder;
	private PanelHandler2 menuBarHandler = new PanelHandler2(this);			
	private String sqlStatement;	
	private HistoryWindow historyWindow;
	private AnalysisPanel analysisPanel;
	private TablePanel tablePanel;
	private EventsPanelController eventsPanelController;
	private boolean modified = false;
	private String statusText;
	private String appName = "amphora";
	private JPanel cardPanel;
	private DetailsPanel detailsPanel;
	private GroupPanel groupPanel;
	private MenuOptions menuOptions;
	private String mode = "";	
	private DefaultGraphModel graphModel;
	private BatchFilterPanel batchEditor;
	private String query;
	private String lastTitle;
	private String containerName2;
	private JScrollPane leftScroll;		
	private SplitPane splitPane;
	private SplitPane detailSplit;
	private double dividerRatio = .67;
	private JTable batchTable;
	private JTable resultTable;
	private ResultTableModel resultModel;
	private CollapsiblePanel mainPane;	
	private CollapsiblePanel batchList2;
	private CollapsiblePanel chartHolder;
	private CollapsiblePanel cellStyle;	
	private MapAutosaver autosaver;
	private AgeChart ageRecord;
	private MainToolBar batchButtons;	
	private JTextPane notesPane;	
	private BatchList batchList;
	private EventTableModel eventResults;
	private JTable columnTable;	
	private JideTabbedPane tabbedPane;
	private JPanel chartContainer;
	private ChooserPane batchView;	
	private GridPanel gridPanel;
	private Preferences preferences = Preferences.userNodeForPackage(getClass());
	private ActionBar actionBar;
	private ResultSet resultSet;
	private ResultSet auxResultSet;
	private BatchEventExporter eventPanel;
	private ProcessLoader processPanel;
	private ProcessTableBuilder fieldListener;
	private JScrollPane detailScroll;
	private String mapViewName;
			
	public final void saveState() {		
		// Save positions for map cells
		if (autosaver != null)
			autosaver.saveCellPositions();					
		
		// Save bounds for age cells
		if (ageRecord != null)
			ageRecord.saveCellBounds();																							

		// Save last active batch
		if ((batchSelector3 != null) && (batchSelector3.getBatchId() != null))
			preferences.put("recentBatch" + Database.getInstance().getDatabaseName(), 
					batchSelector3.getBatchId().replaceAll("''", "'"));
		
		// Commit unsaved records and restore auto commit
		try {
			Database.getInstance().getConnection().commit();
			Database.getInstance().getConnection().setAutoCommit(true);
		} catch (SQLException e2) {
			if (e2.getMessage().startsWith("Connection is broken"))			
				System.exit(0);
				
			e2.printStackTrace();
		}
			
		if (!Database.getInstance().getConnectType().equals("server")) {				
			// Drop temporary tables
			Database.getInstance().queueStatement("DROP TABLE IF EXISTS CONTAINER_STATUS");
			Database.getInstance().queueStatement("DROP TABLE IF EXISTS PROCESS");
			Database.getInstance().queueStatement("DROP TABLE IF EXISTS EVENTS");	

			Database.getInstance().runBatch();
            Database.getInstance().disconnect(); 																				

            // Make backup copies of database
            Database.getInstance().copyScriptTo("backup", false);
            Database.getInstance().copyScriptTo(preferences.get("autoBackDir", System.getProperty("user.home")), false);												
		}
			 
		// Store location of splitter
		if (preferences.get("splitLocation", null) != null) 
			preferences.putInt("splitLocation", detailSplit.getDividerLocation());					
	}	
	
	public final boolean confirmContainersNotInUse(Object[] containerList, String mode2) {
		String message;
		String occupantName = "";
		String containerInUse = "";
		String existingRecords = "";

		// Ensure specified containers are not already filled
		ArrayList<String> list = new ArrayList<String>(containerList.length);
		for (int i = 0; i <  containerList.length; i++) {	
			containerInUse = containerList[i].toString();					
			query = "SELECT BATCH_ID FROM CONTAINER_STATUS WHERE NAME=? AND BATCH_ID!=''";
			PreparedStatement statement = null;
			resultSet = null;

			try {
				statement = Database.getInstance().getConnection().prepareStatement(query);
				statement.setString(1, containerInUse);
				resultSet = statement.executeQuery();
				if (resultSet.next()) { 
					occupantName = resultSet.getString(1).replaceAll("''", "'");
					list.add(containerInUse + " (" + occupantName + ")");	
				}
			} catch (SQLException e2) {
				e2.printStackTrace();
			} finally {
				try {
					if (resultSet != null)
						resultSet.close();
				} catch (SQLException e2) {
					e2.printStackTrace();
				}
				try {
					if (statement != null)
						statement.close();
				} catch (SQLException e2) {
					e2.printStackTrace();
				}
			}
		}
		if (mode2.startsWith("edit"))								
			if ((list.size() == 1) && occupantName.equals(batchSelector3.getBatchId().replaceAll("''", "'")))							
				return true;
				
		if (list.size() == 1) {
			message = "Container " + list.get(0).toString().replaceAll("''", "'") + " is already being used." + 
					System.getProperty("line.separator") + "Do you want to save this record anyway?"; 
	        if (JOptionPane.showConfirmDialog(this,message,"Container In Use", JOptionPane.YES_NO_OPTION, 3) == 
	        		JOptionPane.YES_OPTION) 
	        	   ;
	        else
		        return false;
		}
		else if (list.size() > 1) {	
			for (int i = 0; i < list.size(); i++)
				existingRecords = existingRecords + list.get(i) + System.getProperty("line.separator");

			message = "The following containers are already being used:" + System.getProperty("line.separator") + 
					existingRecords +System.getProperty("line.separator") + "Do you want to save this record anyway?"; 
	        if (JOptionPane.showConfirmDialog(this,message,"Containers In Use", JOptionPane.YES_NO_OPTION, 3) == 
	        		JOptionPane.YES_OPTION) 
	        	   ;
	        else
		        return false;			
		}
		
		return true;		
	}
	
	public final void closeApp() {
		saveState();
		dispose();
		System.exit(0);
	}
	
	public final void showProcessSummary(String batchID) {
		tablePanel.setUndoEnabled(false);	
		
		showView(1);

		if (processPanel == null) {
			processPanel = new ProcessLoader(batchID);
		} else {
			processPanel.loadProcesses(batchID);
		}
		
        // Set size of components in split pane
        splitPane.setDividerLocation(dividerRatio);
		
        query = "SELECT  PROCESS AS \"Process\", CONTAINER AS \"Container\"," +
        		"QUANTITY AS \"Current Quantity\",START_DATE AS \"Start Date\", END_DATE AS \"End Date\"," +
        		"LENGTH AS \"Process Length (Days)\",STATUS AS \"Status\",TASK_ID AS \"Task ID\" " + 
				"FROM PROCESS ORDER BY START_DATE DESC,CONTAINER";

        mainPane.getHeader().setVisible(true);
		hideRowHeader();		
		setHeaderText("Process Summary");
		notesPane.setText("");			

		resultModel.loadResults(Database.getInstance().executeQuery(query));

		if (resultModel.getRowCount() != 0) {							
			resultModel.assignRenderers(getStatus(), batchTable.getColumnModel());
		}

		if (tabbedPane.getTabCount() == 2)
            tabbedPane.remove(1);
		
        tabbedPane.setTitleAt(0, "Note");
        chartHolder.setTitleText("");
        chartHolder.setTitleIcon((Icon) null);         
		
        // Update tool bar options
		tablePanel.setAllEnabled(false);        
        tablePanel.setReportEnabled(true);
        tablePanel.setChartEnabled(true);
        
        // Display process chart
        maximizeUpperPane();

        showView(6);

		chartContainer.removeAll();		

		chartBuilder.loadProcessSummary(batchSelector3.getBatchId());
		ChartPanel panel = chartBuilder.getChartPanel();				
		chartContainer.add(panel);                             
        Dimension size = chartContainer.getPreferredSize();
        panel.setPreferredSize(new Dimension(size.width, size.height - 25));
        
        // Add toolbar for charts
		chartHolder.setToolBar(new ChartToolBar(chartBuilder.getChartPanel(), this, false, false));
		chartHolder.getHeader().setVisible(true);
		chartHolder.revalidate();
	}	
	
	public final void showWineryProcessSummary() {
		tablePanel.setUndoEnabled(false);	
		
		if (fieldListener == null) {
			fieldListener = new ProcessTableBuilder();
		} else {
			fieldListener.loadProcesses();
		}
		
        // Set size of components in split pane
        splitPane.setDividerLocation(dividerRatio);
		
        query = "SELECT  BATCH_ID AS \"Batch ID\",PROCESS AS \"Process\", CONTAINER AS \"Container\"," +
        		"QUANTITY AS \"Current Quantity\",START_DATE AS \"Start Date\"," +
        		"LENGTH AS \"Process Length (Days)\" FROM PROCESS2 ORDER BY BATCH_ID,START_DATE DESC,PROCESS,CONTAINER";


        mainPane.getHeader().setVisible(true);
		hideRowHeader();		
		setHeaderText("Winery Process Summary");
		notesPane.setText("");			
		getLeftScrollPane().setVisible(true);
		getResultTable().setVisible(true);				
		resultModel.loadResults(Database.getInstance().executeQuery(query));

		if (resultModel.getRowCount() != 0) {							
			resultModel.assignRenderers(getStatus(), batchTable.getColumnModel());
		}
        
        tabbedPane.setTitleAt(0, "Note");
        chartHolder.setTitleText("");
        chartHolder.setTitleIcon((Icon) null);         
		
        // Update tool bar options
		tablePanel.setAllEnabled(false);        
        tablePanel.setReportEnabled(true);
	}					
	
	public final BatchEventExporter getEventPanel() {
		return eventPanel;
	}
	
	public final void showEventSummary(String batchID, boolean filterEvents, boolean showViniferaTitles) {
		
		batchID = batchID.replaceAll("'", "''");
		
		if (eventPanel == null) {
			eventPanel = new BatchEventExporter(this, batchID, filterEvents);
		} else {
			eventPanel.populateEvents(this, batchID, filterEvents);
		}
		
        // Set size of components in split pane
        splitPane.setDividerLocation(dividerRatio);
        showView(1);

        if (!filterEvents) {
	        query = "SELECT DATE AS \"Date\",CONTAINER AS \"Container\"," +
					"EVENT AS \"Event\",TASK_ID AS \"Task ID\"," +
					"NOTE AS \"Note\" FROM EVENTS ORDER BY PROCESS,DATE DESC,TIMESTAMP DESC";
	        
	        columnTable.getTableHeader().setVisible(true);
			eventResults.loadResultSet(Database.getInstance().executeQuery(query));
			if (eventResults.getRowCount() != 0) {							
				eventResults.applyRenderers("Event Summary", columnTable.getColumnModel());
			}		
		}
		else if (!showViniferaTitles) {
	        query = "SELECT DATE AS \"Date\",PROCESS AS \"Process\",CONTAINER AS \"Container\"," +
					"EVENT AS \"Event\",TASK_ID AS \"Task ID\"," +
					"NOTE AS \"Note\" FROM EVENTS ORDER BY PROCESS,DATE DESC,TIMESTAMP DESC";		

	        mainPane.getHeader().setVisible(true);
			hideRowHeader();		
			setHeaderText("Event Summary");
			notesPane.setText("");			
			
			// Apply special formatting
			resultModel.loadResults(Database.getInstance().executeQuery(query));
			if (resultModel.getRowCount() != 0) {							
				resultModel.assignRenderers(getStatus(), batchTable.getColumnModel());
			}					

			if (tabbedPane.getTabCount() == 2)
	            tabbedPane.remove(1);
			
	        tabbedPane.setTitleAt(0, "Note");
	        chartHolder.setTitleText("");
	        chartHolder.setTitleIcon((Icon) null);         
			
	        // Update tool bar options
			tablePanel.setAllEnabled(false);        
	        tablePanel.setReportEnabled(true);
		}
		else {
	        query = "SELECT DATE AS \"Date\",PROCESS AS \"Process\",CONTAINER AS \"Container\"," +
					"EVENT AS \"Event\",TASK_ID AS \"Task ID\"," +
					"NOTE AS \"Note\" FROM EVENTS ORDER BY PROCESS,DATE DESC,TIMESTAMP DESC";
	        
			columnTable.getTableHeader().setVisible(true);
			eventResults.loadResultSet(Database.getInstance().executeQuery(query));
			if (eventResults.getRowCount() != 0) {							
				eventResults.applyRenderers("Event Summary2", columnTable.getColumnModel());
			}		
		}
	}		
	
	public final void showHarvestSummary() {
		query = "SELECT HARVEST_MAP.HARVEST_ID AS \"Fruit ID\",VINTAGE AS \"Vintage\"," +
				"GROWER AS \"Grower\",VINEYARD AS \"Vineyard\"," +
				"BLOCK AS \"Block\",VARIETY AS \"Variety\",CATEGORY AS \"Category\"," +
				"HARVEST_MAP.QUANTITY AS \"Quantity\",UNITS AS \"Units\""+	
				",SUGAR AS \"Sugar\",TA, PH AS \"pH\" " +
				"FROM VINEYARD_HARVEST,HARVEST_MAP WHERE HARVEST_MAP.HARVEST_ID=VINEYARD_HARVEST.HARVEST_ID " +
				"AND BATCH_ID='" + batchSelector3.getBatchId() + 
				 "' ORDER BY HARVEST_MAP.HARVEST_ID" ;						

		columnTable.getTableHeader().setVisible(true);
		eventResults.loadResultSet(Database.getInstance().executeQuery(query));
		if (eventResults.getRowCount() != 0) {							
			eventResults.applyRenderers("Harvest_Crush", columnTable.getColumnModel());
		}		
		cellStyle.setTitleText("");
		eventsPanelController.setButtonsEnabled(false);	
	}
	public final void deleteBatch(String batchIDToDelete) {
		String batchID;
		
		if (batchIDToDelete == null)
			batchID = batchSelector3.getBatchId();
		else
			batchID = batchIDToDelete.replaceAll("'", "''");
		
		// Ask for confirmation
		if (JOptionPane.showConfirmDialog(this,"Are you sure you want to permanently delete " + batchID.replaceAll("''", "'") + "?" +
			System.getProperty("line.separator") + "All data associated with " + batchID.replaceAll("''", "'") + 
				" will be permanently removed from the database.","Confirm Batch Delete", JOptionPane.YES_NO_OPTION, 
				JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
				
			// Save current view to refresh after deletion is complete
			String currentView = getStatus();

			try {
				Database.getInstance().getConnection().commit();
				Database.getInstance().queueStatement("DELETE FROM TASKS WHERE BATCH_ID='" + batchID + "'");
				Database.getInstance().queueStatement("DELETE FROM BATCH WHERE BATCH_ID='" + batchID + "'");
				Database.getInstance().queueStatement("DELETE FROM HARVEST_MAP WHERE BATCH_ID='" + batchID + "'");				
				Database.getInstance().runBatch();	
				Database.getInstance().commitChanges();								
			} catch (SQLException e2) {
				try {
					Database.getInstance().getConnection().rollback();
				} catch (SQLException e1) {
					Messages.showError(this, e1.getMessage());
				}								
				Messages.showError(this, e2.getMessage());
			}		
		
			// Clear the display of the deleted open batch
			if (batchID.equals(batchSelector3.getBatchId())) {
				notesPane.setText("");
				batchList2.setTitleText("");			
				resultTable.setVisible(false);
				if (!getStatus().startsWith("Container") && !getStatus().startsWith("Vineyard") && !getStatus().endsWith("Tasks")) {
					leftScroll.setVisible(false);
					setHeaderText("");
				}	
				
				tablePanel.setAllEnabled(false);
			}
			
			if (Database.getInstance().countRows("batch") == 0) {
				// Disable batch options when no batches remain
				batchButtons.setOpenEnabled(false);
				menuOptions.setOpenBatchEnabled(false);
				
                batchButtons.setBatchButtonsEnabled(false);
                menuOptions.setActiveBatchesEnabled(false);
                menuOptions.setBatchLogExportEnabled(false);						
			}					

			// Refresh title and batch editor
			setTitle(getProcessName());
				batchEditor = null;
				batchEditor = new BatchFilterPanel();
				
			if (batchID.equals(batchSelector3.getBatchId())) {
				batchList2.setTitleText("No Open Batch");
				batchSelector3.setBatchId(null);
				batchView.setBatchLoaded(false);
				
				if (currentView.equals("All Batches"))
					displayResults("All Batches");
				else if (currentView.equals("Active Batches"))
					displayResults("Active Batches");				
			}
			else {																		
				showAllBatches();
			}				
			
			// Disable batch options in menu
			getOptions().setBatchSummaryEnabled(false);
			getOptions().setBatchLogItemsEnabled(false);								
			
			batchList.refresh();
			
			if (tabbedPane.getTabCount() == 2)
	            tabbedPane.remove(1);		
		}
	}
		
	public final void showMapView()  {
		cardPanel.remove(detailScroll);
        SidebarPanel sidebarPanel = new SidebarPanel(this);
        detailScroll = new JScrollPane(sidebarPanel);								
        cardPanel.add(detailScroll, "h");		
	}	
	
	public final void saveMapAsImage() {
		JFileChooser fileChooser;	
		JGraph graph = null;
		File currentDirectory1 = null;
		File currentDirectory2 = null;
				
		// Create and display file chooser
		fileChooser = new JFileChooser();

		if (getSearchText().equals("container")) {
			graph = getStatusBar();
			currentDirectory1 = new File(preferences.get("mapCDir", ""));
		}
		else if (getSearchText().equals("vineyard")) {
			graph = getTreeView();
			currentDirectory2 = new File(preferences.get("mapVDir", ""));
		}
			
		fileChooser.setDialogTitle("Save Map as Image");
				
		// Set file filter
		fileChooser.setFileFilter(new PngFileFilter());									
		
		// Attach preview panel for images
		fileChooser.setAccessory(new FilePreviewComponent(fileChooser));
		
		// Set default file name
    	fileChooser.setSelectedFile(new File(getPrimaryView().getTitleText()));        							

    	if (getSearchText().equals("container")) {
    		if (!currentDirectory1.equals(""))
				fileChooser.setCurrentDirectory(currentDirectory1);										
    	}
    	else if (getSearchText().equals("vineyard")) {
    		if (!currentDirectory2.equals(""))
				fileChooser.setCurrentDirectory(currentDirectory2);													
    	}
		
		if (fileChooser.showDialog(this, "Save") == JFileChooser.APPROVE_OPTION) {	
			if (!fileChooser.getSelectedFile().getParent().startsWith(System.getProperty("user.home"))) {
				if (!fileChooser.getCurrentDirectory().canWrite()) {
				    Messages.showWarning(this, "Amphora does not have permission to write to this folder." + System.getProperty("line.separator") +
						"Ensure that the selected folder has \""+ "write" +"\" permissions.");				
					return;
				}
			}
			
			// Ensure that file name has proper extension
			String extension ="png";

			String fileName = fileChooser.getSelectedFile().toString();										
	        if (!fileName.endsWith(extension))
				fileName = fileChooser.getSelectedFile().toString() + "." + extension;

			// Ask before overwriting an existing file
			if (new File(fileName).exists()) {					
	        	if (JOptionPane.showConfirmDialog(this,"File already exists." + System.getProperty("line.separator") +
						"Do you want to overwrite this file?","Confirm Overwrite",JOptionPane.YES_NO_OPTION, 
							JOptionPane.QUESTION_MESSAGE) == JOptionPane.NO_OPTION) {
		    		saveMapAsImage();
					return;
		    	}
			}				
			
			File exportFile = new File(fileName);
			java.awt.image.BufferedImage image = 								
					graph.getImage(graph.getBackground(), 5);	

			try {
				ImageIO.write(image, extension, exportFile);
			} catch (IOException ex) {
				ex.printStackTrace();
			}				
			
    		// Remember the chosen directory
    		if (getSearchText().equals("container"))
    			preferences.put("mapCDir", fileChooser.getSelectedFile().getParent().replaceAll("'", "''"));
    		else if (getSearchText().equals("vineyard"))
    			preferences.put("mapVDir", fileChooser.getSelectedFile().getParent().replaceAll("'", "''"));
		}
		
	}		

	public final void deleteMap() {				
		if (getSearchText().equals("container")) {

        	if (JOptionPane.showConfirmDialog(this,"Are you sure you want to permanently delete " + lastTitle.replaceAll("''", "'") + 
        			"?","Delete Map",JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {        		        	
	
        		ArrayList list = getGraph().getContainerMapActions();
        		
				// Remove selected map 
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i) != null)
						if (((Action) list.get(i)).getValue("Name").toString().equals(getBatchNumber().replaceAll("''", "'"))) {
							batchView.getContainerMapMenu().remove((i + 2));
							batchView.getContainerMapActions().remove(i);
						}
				}
				
				batchView.getContainerMapMenu().revalidate();
				batchView.getContainerMapMenu().repaint();

        		sqlStatement = "DELETE FROM TANKS WHERE ROOM='" + lastTitle.replaceAll("'", "''") + "'";
				Database.getInstance().executeUpdateWithId(sqlStatement);
								
				cardLayout.show(cardPanel, "a");
														
				chartHolder.setTitleText("");
				chartHolder.setTitleIcon((Icon) null); 
				chartHolder.getHeader().setVisible(false);
        	}
		}
		else if (getSearchText().equals("vineyard")) {

			if (JOptionPane.showConfirmDialog(this,"Are you sure you want to permanently delete " + containerName2.replaceAll("''", "'") + 
					"?","Delete Map",JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {        		        	
	
					ArrayList list = getGraph().getVineyardMapActions();
		        		
					// Remove selected map 
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i) != null)
							if (((Action) list.get(i)).getValue("Name").toString().equals(getContainerName().replaceAll("''", "'"))) {
								batchView.getVineyardMapMenu().remove((i + 2));
								batchView.getVineyardMapActions().remove(i);
							}
					}
					
					batchView.getVineyardMapMenu().revalidate();
					batchView.getVineyardMapMenu().repaint();
					
					sqlStatement = "DELETE FROM BLOCKS WHERE VINEYARD='" + containerName2.replaceAll("'", "''") + "'";
					Database.getInstance().executeUpdateWithId(sqlStatement);
									
					cardLayout.show(cardPanel, "a");
															
					chartHolder.setTitleText("");
					chartHolder.setTitleIcon((Icon) null); 
					chartHolder.getHeader().setVisible(false);
		        	}
		}
	}	
		
}
