package com.alvalix.amphora;
import com.jidesoft.swing.JideTabbedPane;
import java.awt.CardLayout;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import org.jgraph.graph.DefaultGraphModel;

public class Amphora extends JFrame {
	private MainMenuBar mainMenuBar;
	private MainToolBar mainToolBar;
	private StatusPanel statusPanel;
	private FilterPanel filterPanel;
	private String lastSelection;
	private BatchOpener batchSelector3;
	private BatchNavigator navigator;
	private BatchPanel additionsPanel;
	private ReportPanel reportPanel;
	private TaskPanel taskPanel;
	private CardLayout cardLayout;
	private BlendPanel blendPanel;
	private InventoryPanel inventoryPanel;
	private BatchEditor batchEditor;
	private PreferencesPanel preferencesPanel;
	private ChartView chartView;
	private WindowController windowController = new WindowController(this);
	private String sqlStatement;
	private PrintManager printManager;
	private ExportManager exportManager;
	private AdditionsView additionsView;
	private MeasurementPanel measurementPanel;
	private TastingPanel tastingPanel;
	private SearchPanel searchPanel;
	private ImportManager importManager;
	private boolean modified = false;
	private ClipboardHandler clipboardHandler;
	private String makerName = "amphora";
	private String mode = "";
	private DefaultGraphModel graphModel;
	private DefaultGraphModel compareGraphModel;
	private String query;
	private MainSplitPane splitPane;
	private double dividerRatio = 0.67;
	private JTable batchTable;
	private ResultTableModel resultModel;
	private HeaderPanel mainPane;
	private HeaderPanel chartHolder;
	private HelpViewer helpViewer;
	private LabelPrinter labelPrinter;
	private Toolkit toolkit;
	private JTextPane notesPane;
	private AnalysisView analysisView;
	private BatchList batchList;
	private JideTabbedPane tabbedPane;
	private HistoryLog historyLog;
	private ResultSet resultSet;
	private BatchFactory batchFactory;

	public final void openBatchDialog(String inDialog) {		
		Database.getInstance().commitChanges();
		
		if (inDialog.equals("New Batch")) {
			additionsPanel = batchFactory.openBatch();	
			
			if (additionsPanel == null) {
				return;
			} 		
		} else {
			if (additionsPanel == null) {
				additionsPanel = new BatchPanel(this);
			}
		}
		
		boolean batchIdChanged = false;
		additionsPanel.setSelectedTab(0); //inital tab selected in panel
		
		sqlStatement = "";
		
		if (inDialog.equals("New Batch")) {
			additionsPanel.setActive(true);
		} else {
			if (getOpenMode().equals("edit")) {				
				query = "SELECT ACTIVE FROM BATCH WHERE BATCH_ID='" + getBatchInfo().getBatchId() + "'";
			    
			    try {			      
			      resultSet = Database.getInstance().executeQuery(query);
			    
			      if (resultSet.next()) {	
			    	  String active = resultSet.getString(1);
			    	  active = active.toLowerCase();			    	  			    	  
			    	  
			    	  if (active.equals("true") || active.equals("1")) {
			    		  additionsPanel.setActive(true);
			    	  } else {
			    		  additionsPanel.setActive(false);
			    	  }
			      }
			    } catch(SQLException e) {
			    	Messages.showError(this,e.getMessage());			    	
			    } finally {
			    	try {
			    		resultSet.close();
			    	} catch (SQLException e) {
			    		e.printStackTrace();
			    	}
			    }
			}
		}
		
		JOptionPane optionPane = new JOptionPane(additionsPanel,JOptionPane.PLAIN_MESSAGE,JOptionPane.OK_CANCEL_OPTION);		
		JDialog dialog = optionPane.createDialog(this,inDialog);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		
		dialog.addWindowListener(new WindowAdapter() {
			@Override
			public final void windowOpened(WindowEvent e) {				
				additionsPanel.getNameField().requestFocusInWindow();				
			}
		});
		
		positionDialog(dialog);
		dialog.setVisible(true);		
		
		Integer result = (Integer)optionPane.getValue();		
		
		if(result != null && result == 0) {		
			String name = additionsPanel.getBatchId();
			String code = additionsPanel.getCode();
			String variety = additionsPanel.getVariety();
			String colour = additionsPanel.getColour();
			String sweetness = additionsPanel.getSweetness();
			String carbonation = additionsPanel.getCarbonation();
			String beveType = additionsPanel.getBeverageType();
			String beveClass = additionsPanel.getBeverageClass();
			String startDate = additionsPanel.getStartDateText();			
			String source = additionsPanel.getSource();
			String vintage = additionsPanel.getVintageText();
			double batchSize = additionsPanel.getBatchSize();			
			double cost = 0.0;	
			String recipeName = additionsPanel.getRecipeName();
			String recipe = additionsPanel.getRecipe();
			String must = additionsPanel.getMustType();
			String notes = additionsPanel.getNotes();
			String customer = additionsPanel.getCustomer();
			int active = additionsPanel.getActive();
			boolean inUse = false;
						
			if (inDialog.equals("New Batch")){							
				query = "SELECT BATCH_ID FROM BATCH WHERE BATCH_ID='" + name + "'";			
			    
			    try {			      
			      resultSet = Database.getInstance().executeQuery(query);
			    
			      if (resultSet.next()) {			    	  
			    	  inUse = true;
			      }
			    } catch(SQLException e) {
			    	Messages.showError(this,e.getMessage());
			    } finally {
			    	try {
			    		resultSet.close();
			    	} catch (SQLException e) {
			    		e.printStackTrace();
			    	}
			    }
				
				if (name.equals("")){					
					JOptionPane.showMessageDialog(this,"Enter a Batch ID.","Missing Required Field",JOptionPane.INFORMATION_MESSAGE);
					openBatchDialog("New Batch");
					return;					
				}
				
				if (inUse) {					
					JOptionPane.showMessageDialog(this,"Batch ID \"" + name.replaceAll("''","'") + "\" already exists." + System.getProperty("line.separator") + "Select a different Batch ID.","Duplicate Batch ID",JOptionPane.INFORMATION_MESSAGE);
					openBatchDialog("New Batch");
					return;
				}
																					
				sqlStatement = "INSERT INTO BATCH (BATCH_ID,OTHER_ID,VARIETY,COLOUR,START_DATE,SOURCE,VINTAGE,BEVERAGE_TYPE,BEVERAGE_CLASS,MUST_TYPE,SWEETNESS,CARBONATION,SIZE,COST,RECIPE,CUSTOMER,NOTES,ACTIVE,MAKER) VALUES ('" + name + "','" + code + "','" + variety + "','" + colour + "','" + startDate + "','" + source + "','" + vintage + "','" + beveType + "','" + beveClass + "','" + must + "','" + sweetness + "','" + carbonation + "'," + batchSize + "," + cost + ",'" + recipeName + "','" + customer + "','" + notes + "'," + active + ",'" + makerName + "');";
			} else if (mode.equals("edit")) {
				query = "SELECT BATCH_ID FROM BATCH WHERE BATCH_ID='" + name + "'";
			    
			    try {			      
			      resultSet = Database.getInstance().executeQuery(query);
			    
			      if (resultSet.next()) {			    	 
			    	  String tmpBatchId = resultSet.getString(1).replaceAll("'","''");			    	  
			    	  
			    	  if (tmpBatchId.equals(name) && !name.equals(batchSelector3.getBatchId())) {			    		  
			    		  inUse = true;
			    	  }
			      }
			    } catch(SQLException e) {
			    	Messages.showError(this,e.getMessage());
			    } finally {
			    	try {
			    		resultSet.close();
			    	} catch (SQLException e) {
			    		e.printStackTrace();
			    	}
			    }
				
				if (name.equals("")){					
					JOptionPane.showMessageDialog(this,"Enter a Batch ID.","Missing Required Field",JOptionPane.INFORMATION_MESSAGE);
					openBatchDialog("Edit Batch");
					return;					
				}
												
				if (inUse) {					
					JOptionPane.showMessageDialog(this,"Batch ID \"" + name + "\" already exists." + System.getProperty("line.separator") + "Select a different Batch ID.","Duplicate Batch ID",JOptionPane.INFORMATION_MESSAGE);
					openBatchDialog(batchSelector3.getBatchId() + " - Edit Batch Information");
					return;
				}																	

				if (!name.equals(batchSelector3.getBatchId()) && !inUse) { //Batch ID changed: update the batch and every table referring to it together
					String oldBatchId = batchSelector3.getBatchId();
					
					String qInner1 = "UPDATE BATCH SET BATCH_ID='" + name + "',OTHER_ID='" + code + "',VARIETY='" + variety + "',COLOUR='" + colour + "',START_DATE='" + startDate + "',SOURCE='" + source + "',MUST_TYPE='" + must + "',SWEETNESS='" + sweetness + "',CARBONATION='" + carbonation + "',VINTAGE='" + vintage + "',BEVERAGE_TYPE='" + beveType + "',BEVERAGE_CLASS='" + beveClass + "',SIZE='" + batchSize + "',COST='" + cost + "',ACTIVE=" + active + ",RECIPE='" + recipeName + "',CUSTOMER='" + customer + "',NOTES='" + notes + "' WHERE BATCH_ID='" + batchSelector3.getBatchId() + "'";						
					String qInner2 = "UPDATE BOTTLE_INVENTORY SET BATCH_ID='" + name + "' WHERE BATCH_ID='" + oldBatchId + "'";
					String qInner3 = "UPDATE TASKS SET BATCH_ID='" + name + "' WHERE BATCH_ID='" + oldBatchId + "'";
					String qInner4 = "UPDATE BLEND SET BATCH_ID='" + name + "' WHERE BATCH_ID='" + oldBatchId + "'";
					String qInner5 = "UPDATE BLEND SET NAME='" + name + "' WHERE NAME='" + oldBatchId + "'";
					
					Connection connection = Database.getInstance().getConnection();			
					Statement statement = null;
					
					try {
						statement = connection.createStatement();
						statement.addBatch(qInner1);
						statement.addBatch(qInner2);
						statement.addBatch(qInner3);
						statement.addBatch(qInner4);
						statement.addBatch(qInner5);
						statement.executeBatch();					
						connection.commit();
						batchIdChanged = true;						
					} catch (SQLException e) {
						try { 
							connection.rollback();
						} catch (SQLException e2) {
							Messages.showError(this,e2.getMessage());
						}
						e.printStackTrace();
					} finally { 
						try {
							if (statement != null) {
								statement.close();
							}
						} catch (SQLException e) {
						   e.printStackTrace();
						} 
					}

					batchList.refresh();
				}
				else {
					sqlStatement = "UPDATE BATCH SET BATCH_ID='" + name + "',OTHER_ID='" + code + "',VARIETY='" + variety + "',COLOUR='" + colour + "',START_DATE='" + startDate + "',SOURCE='" + source + "',MUST_TYPE='" + must + "',SWEETNESS='" + sweetness + "',CARBONATION='" + carbonation + "',VINTAGE='" + vintage + "',BEVERAGE_TYPE='" + beveType + "',BEVERAGE_CLASS='" + beveClass + "',SIZE='" + batchSize + "',COST='" + cost + "',ACTIVE=" + active + ",RECIPE='" + recipeName + "',CUSTOMER='" + customer + "',NOTES='" + notes + "' WHERE BATCH_ID='" + batchSelector3.getBatchId() + "'";
				}
			}
			
			if (!sqlStatement.equals("")) { //Only run if a Batch statement was built above
				Database.getInstance().executeUpdateWithId(sqlStatement);
			}
			
			if (inDialog.equals("New Batch") && !sqlStatement.equals("") && !inUse) {				
				batchSelector3.openBatch(name.replaceAll("''","'"),false);				
			}

			if (batchSelector3.getBatchId() != null) {
				if (batchIdChanged) {
					batchSelector3.openBatch(name.replaceAll("''","'"),false);				
				}
				
				loadBatchView(batchSelector3.getBatchId());
			}

			if (!recipeName.equals("")) { //Recipe name must be present to update RECIPE table			
				ResultSet recipeResultSet = Database.getInstance().executeQuery("SELECT NAME FROM RECIPE WHERE NAME='" + recipeName + "'");
				
				try {
					if(recipeResultSet.next()) {
						String recipeSql = "UPDATE RECIPE SET RECIPE='" + recipe + "' WHERE NAME='" + recipeName + "'";
						Database.getInstance().executeUpdateWithId(recipeSql);
					} else {
						String recipeSql = "INSERT INTO RECIPE (ID,NAME,RECIPE,MAKER,TIMESTAMP) VALUES (null,'" + recipeName + "','" + recipe + "','" + makerName + "',current_timestamp" + ");";
						Database.getInstance().executeUpdateWithId(recipeSql);
					}
				} catch (SQLException e) {
					Messages.showError(this,e.getMessage());
				}
			}
		}
		
		dialog.dispose();
		additionsPanel = null;
	}

	public final void showAllBatches() {
		batchTable.grabFocus();
			
		notesPane.setText(""); //Clear out the Notes from the previous view
		
		splitPane.setEnabled(true);
		splitPane.setDividerLocation(dividerRatio);
		
		hideRowHeader();
		getLeftScrollPane().setVisible(true);	
		batchTable.getTableHeader().setVisible(true);		
		
		query = "SELECT ACTIVE AS \"Active\",BATCH_ID AS \"Batch ID\",VINTAGE AS \"Vintage\", VARIETY AS \"Variety\",SPACE(30) AS \" \" FROM BATCH ORDER BY VINTAGE DESC,BATCH_ID";
		setHeaderText("All Batches");
		resultModel.loadResults(Database.getInstance().executeQuery(query));
			
		if (resultModel.getRowCount() != 0) {
			resultModel.assignRenderers("All Batches",batchTable.getColumnModel());				
		}		
		
		restoreSortOrder();

		mainPane.getContent().setVisible(false);
		chartHolder.setText("");
		chartHolder.setIcon((Icon) null);

		if (tabbedPane.getTabCount() == 2) {
			tabbedPane.remove(1);
		} else {
			if (tabbedPane.getTabCount() == 1) {				
				tabbedPane.setTitleAt(0,"Note");
			}
		}

		showView(1);
	}

	public final void showActiveBatches() {
		batchTable.grabFocus();
			
		notesPane.setText(""); //Clear out the Notes from the previous view
		
		splitPane.setEnabled(true);
		splitPane.setDividerLocation(dividerRatio);
		
		hideRowHeader();
		getLeftScrollPane().setVisible(true);	
		batchTable.getTableHeader().setVisible(true);
		
		query = "SELECT ACTIVE AS \"Active\",BATCH_ID AS \"Batch ID\",VINTAGE AS \"Vintage\", VARIETY AS \"Variety\",SPACE(30) AS \" \" FROM BATCH WHERE ACTIVE=1 ORDER BY VINTAGE DESC,BATCH_ID";
		setHeaderText("Active Batches");
		resultModel.loadResults(Database.getInstance().executeQuery(query));
			
		if (resultModel.getRowCount() != 0) {
			resultModel.assignRenderers("Active Batches",batchTable.getColumnModel());				
		}		
		
		restoreSortOrder();

		mainPane.getContent().setVisible(false);
		chartHolder.setText("");
		chartHolder.setIcon((Icon) null);

		if (tabbedPane.getTabCount() == 2) {
			tabbedPane.remove(1);
		} else {
			if (tabbedPane.getTabCount() == 1) {				
				tabbedPane.setTitleAt(0,"Note");
			}
		}

		showView(1);
	}
}
