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
import org.jgraph.graph.DefaultGraphModel;

public class Amphora extends JFrame {

	private AdditionPanel additionPanel;
	private BatchPanel batchPanel;
	private BatchReport batchReport;
	private CapPanel capPanel;
	private String containerName;
	private BatchOpener batchOpener;
	private ContainerBatchPanel containerBatchPanel;
	private VineyardSprayPanel sprayPanel;
	private CrushRecordPanel crushPanel;
	private BatchFilterPanel batchFilterPanel;
	private CardLayout cardLayout;
	private BottleEntryPanel bottleEntryPanel;
	private BottleInventoryPanel bottleInventoryPanel;
	private AboutPanel aboutPanel;
	private ChaptalizationPanel chaptalizationPanel;
	private ChartBuilder chartBuilder;
	private String sqlStatement;
	private FruitSalesPanel fruitSalesPanel;
	private CostPanel costPanel;
	private ContainerMaintPanel containerMaintPanel;
	private AmphoraMenuBar amphoraMenuBar;
	private EditToolBar tablePanel;
	private FermentationPanel fermentationPanel;
	private MapView containerGraphPane;
	private MapGraph flowCanvas;
	private String batchName;
	private String makerName = "amphora";
	private TankMap tankMap;
	private ContainerPanel containerPanel;
	private String mode = "";
	private DefaultGraphModel graphModel;
	private SortableTableModel tableModel;
	private OptionsPanel preferencesPanel;
	private BatchDetailPanel batchSelector;
	private String query;
	private CustomQueryForm customQueryForm;
	private RackingPanel clipboardHelper;
	private String lastTitle;
	private String containerName2;
	private BlendPanel blendPanel;
	private ContactPanel analysisPane;
	private JPanel contentPanel;
	private ChartCanvas chartCanvas;
	private JTextPane notesPane;
	private ResultSet resultSet;

	public final void showOptionsDialog(){
		Database.getInstance().commitChanges();
		preferencesPanel = new OptionsPanel();
		sqlStatement = "";
		JOptionPane pane = new JOptionPane(preferencesPanel, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
		JDialog dialog = pane.createDialog(this,"Amphora Wine Log - Preferences");
		dialog.setResizable(true);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.addWindowListener(new WindowAdapter(){
			public void windowOpened(WindowEvent ev){
				preferencesPanel.getTabbedPane().requestFocusInWindow();
			}
		});
		positionDialog(dialog);
		dialog.setVisible(true);
		Integer result = (Integer)pane.getValue();
		if(result != null && result.intValue() == 0){
			setCursor(new Cursor(Cursor.WAIT_CURSOR));
			preferencesPanel.saveOptions();
			OptionsCache.getInstance().loadOptions();
			chartBuilder = new ChartBuilder(this);
			containerGraphPane.setGridOn(Boolean.valueOf(OptionsCache.getOptions().get("mapGrid").toString()).booleanValue());
			flowCanvas.setGridShown(Boolean.valueOf(OptionsCache.getOptions().get("mapGrid").toString()).booleanValue());
			if(OptionsCache.getOptions().get("mapGridType").toString().equals("line")){
				containerGraphPane.setGridMode(2);
				flowCanvas.setGridMode(2);
			}
			else if(OptionsCache.getOptions().get("mapGridType").toString().equals("dot")){
				containerGraphPane.setGridMode(0);
				flowCanvas.setGridMode(0);
			}
			else if(OptionsCache.getOptions().get("mapGridType").toString().equals("cross")){
				containerGraphPane.setGridMode(1);
				flowCanvas.setGridMode(1);
			}
			String containerColour = OptionsCache.getOptions().get("containerBackColour").toString();
			if(!containerColour.equals("")) containerGraphPane.setBackground(new Color(Integer.parseInt(containerColour)));
			String vineColour = OptionsCache.getOptions().get("vineBackColour").toString();
			if(!vineColour.equals("")) flowCanvas.setBackground(new Color(Integer.parseInt(vineColour)));
			String gridColour = OptionsCache.getOptions().get("gridColour").toString();
			if(!gridColour.equals("")){
				containerGraphPane.setGridColor(new Color(Integer.parseInt(gridColour)));
				flowCanvas.setGridColor(new Color(Integer.parseInt(gridColour)));
			}
			containerGraphPane.revalidate();
			flowCanvas.revalidate();
			if(lastTitle != null) getChartCanvas().loadRoom(lastTitle);
			if(containerName2 != null) getLegend().loadVineyard(containerName2);
		}
		dialog.dispose();
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

	public final void openContainerDialog(final String name){
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		new BatchWindow(this,name);
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

	public final void savePress(String title, String filter, int update){
		sqlStatement = "";
		JOptionPane pane = new JOptionPane(batchSelector, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
		JDialog dialog = pane.createDialog(this,title);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.addWindowListener(new WindowAdapter(){
			public void windowOpened(WindowEvent ev){
				batchSelector.getDateField().requestFocusInWindow();
			}
		});
		positionDialog(dialog);
		dialog.setVisible(true);
		Integer result = (Integer)pane.getValue();
		if(result != null && result.intValue() == 0){
			String key = batchOpener.getBatchId();
			String pressId = batchSelector.getSelectedTask();
			String date = batchSelector.getFormattedDate();
			String notes = batchSelector.getNoteText();
			String container = batchSelector.getContainerName();
			Object[] containers = batchSelector.getTaskChoices();
			double free = batchSelector.getPressQuantity();
			double press = batchSelector.getJuiceQuantity();
			double total = batchSelector.getFruitQuantity();
			double yield = batchSelector.getYieldRatio();
			String process = batchSelector.getTaskId();

			if(update == -1) key = chartCanvas.getSelectedBatchId();
			if(filter.equals("")) filter = batchSelector.getLinkedTask();

			if(mode.startsWith("new")){
				if(containers.length == 0){
					containers = new Object[1];
					containers[0] = container.replaceAll("''", "'");
				}
				// one press record per selected container
				for(int i=0; i<containers.length; i++){
					container = containers[i].toString().replaceAll("'", "''");
					sqlStatement = "INSERT INTO PRESS (ID,BATCH_ID,DATE,CONTAINER,QUANTITY_FREE,QUANTITY_PRESS,QUANTITY_TOTAL,YIELD,NOTES,PROCESS,TASK_ID,MAKER,TIMESTAMP) VALUES (" + "null" + ",'" + key + "','" + date + "','" + container + "'," + free + "," + press + "," + total + "," + yield + ",'" + notes + "','" + filter + "','" + process + "','" + makerName + "',current_timestamp" + ");";
					Database.getInstance().executeUpdateWithId(sqlStatement);
				}
			}
			else if(mode.equals("edit")){
				sqlStatement = "UPDATE PRESS SET DATE='" + date + "',CONTAINER='" + container + "',QUANTITY_FREE='" + free + "',QUANTITY_PRESS='" + press + "',QUANTITY_TOTAL='" + total + "',YIELD='" + yield + "',NOTES='" + notes + "',PROCESS='" + filter + "',TASK_ID='" + process + "',MAKER='" + makerName + "',TIMESTAMP=current_timestamp" + " WHERE ID='" + pressId + "'";
				Database.getInstance().executeUpdateWithId(sqlStatement);
			}
			ensureContainerExists(container, true);
			displayResults(getStatus());
			tablePanel.setUndoEnabled(true);
			notesPane.setText(notes.replaceAll("''", "'"));
		}
		dialog.dispose();
		batchSelector = null;
	}

	public final void saveCustomQuery(String title){
		sqlStatement = "";
		JOptionPane pane = new JOptionPane(customQueryForm, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
		JDialog dialog = pane.createDialog(this,title);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		positionDialog(dialog);
		dialog.setVisible(true);
		Integer result = (Integer)pane.getValue();
		if(result != null && result.intValue() == 0){
			String queryId = customQueryForm.getQueryId();
			String queryName = customQueryForm.getTitle();
			String sql = customQueryForm.getSqlText();
			String queryType = customQueryForm.getType();

			// ensure unique query name
			boolean error = false;
			if(mode.startsWith("new")){
				query = "SELECT NAME FROM QUERIES WHERE NAME='" + queryName + "'";
				try{
					resultSet = Database.getInstance().executeQuery(query);
					if(resultSet.next()) error = true;
				}
				catch(SQLException ex){
					Messages.showError(this,ex.getMessage());
				}
				finally{
					try{
						resultSet.close();
					}
					catch(SQLException ex){
						ex.printStackTrace();
					}
				}
				if(queryName.equals("")){
					JOptionPane.showMessageDialog(this,"Enter a query name.","Missing Required Field",JOptionPane.INFORMATION_MESSAGE);
					saveCustomQuery("New Custom Query");
					return;
				}
				else if(error){
					JOptionPane.showMessageDialog(this,"Query \"" + queryName.replaceAll("''", "'") + "\" already exists." + System.getProperty("line.separator") + "Select a different query name.","Duplicate Query",JOptionPane.INFORMATION_MESSAGE);
					saveCustomQuery("New Custom Query");
					return;
				}
			}

			if(mode.startsWith("new")){
				sqlStatement = "INSERT INTO QUERIES (ID,NAME,QUERY,TYPE,MAKER,TIMESTAMP) VALUES (" + "null" + ",'" + queryName + "','" + sql + "','" + queryType + "','" + makerName + "',current_timestamp" + ");";
			}
			else if(mode.equals("edit")){
				sqlStatement = "UPDATE QUERIES SET NAME='" + queryName + "',QUERY='" + sql + "',TYPE='" + queryType + "',MAKER='" + makerName + "',TIMESTAMP=current_timestamp" + " WHERE ID='" + queryId + "'";
			}
			Database.getInstance().executeUpdateWithId(sqlStatement);
			displayResults("Custom Queries");
			notesPane.setText(sql.replaceAll("''", "'"));
		}
		dialog.dispose();
		customQueryForm = null;
	}

	public final void saveRacking(String title, String notes, double quantity, String process, int update){
		sqlStatement = "";
		JOptionPane pane = new JOptionPane(clipboardHelper, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
		if(!notes.equals("")) clipboardHelper.setNotes(notes);
		if(quantity >= 0) clipboardHelper.setQuantity(Double.toString(quantity));

		if(update == -1){
			clipboardHelper.setTimeText(chartCanvas.getSelectedBatchId());
			clipboardHelper.setFromContainer(chartCanvas.getSelectedBatchId());
			clipboardHelper.setNotes(chartCanvas.getSelectedNameSql().replaceAll("''","'"));
		}
		JDialog dialog = pane.createDialog(this,title);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.addWindowListener(new WindowAdapter(){
			public void windowOpened(WindowEvent ev){
				clipboardHelper.getSourceField().requestFocusInWindow();
			}
		});
		positionDialog(dialog);
		dialog.setVisible(true);
		Integer result = (Integer)pane.getValue();
		if(result != null && result.intValue() == 0){
			String racking = clipboardHelper.getRecordKey();
			String date = clipboardHelper.getDateText();
			String batch = clipboardHelper.getFromBatchId();
			String fromContainer = clipboardHelper.getFromContainer();
			String eventName = clipboardHelper.getProcess();
			double qtyNew = clipboardHelper.getQuantity();
			double qtyFinal = clipboardHelper.getRemaining();
			double qtyLoss = clipboardHelper.getLoss();
			String toContainer = clipboardHelper.getToContainer();
			String toBatch = clipboardHelper.getToBatchId();
			String notes2 = clipboardHelper.getNotes();
			boolean empty = clipboardHelper.isMarkEmpty();
			boolean blend = clipboardHelper.isBlend();
			String task = clipboardHelper.getTaskId();
			HashMap qtys = new HashMap(1);
			HashMap losses = new HashMap(1);
			if(fromContainer.equals("")){
				JOptionPane.showMessageDialog(clipboardHelper,"Enter a \"Rack From\" Container","Missing Required Field",JOptionPane.INFORMATION_MESSAGE);
				saveRacking(title,notes,quantity,process,update);
				return;
			}
			else if(toContainer.equals("")){
				JOptionPane.showMessageDialog(clipboardHelper,"Enter a \"Rack To\" Container","Missing Required Field",JOptionPane.INFORMATION_MESSAGE);
				saveRacking(title,notes,quantity,process,update);
				return;
			}
			if(mode.startsWith("new")){
				if(empty == true && qtyFinal != qtyNew){
					int choice = JOptionPane.showConfirmDialog(
							this,"The 'Mark Container as Empty' option has been selected." + System.getProperty("line.separator") + "Are you sure the selected container should be emptied?","Empty Container",JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE);
					if(choice == JOptionPane.NO_OPTION) empty = false;
				}
			}
			if(!blend) qtys = clipboardHelper.getQuantities();
			else if(blend) qtys = clipboardHelper.getBlendQuantities();
			losses = clipboardHelper.getLosses();
			if(eventName.equals("")) eventName = clipboardHelper.getProcess();
			if(process.equals("")) process = clipboardHelper.getEvent();
			if(mode.startsWith("new") || update == 1){
				// no per-container quantities given: rack the whole quantity to the destination container
				if(qtys.size() == 0){
					qtys = new HashMap(1);
					qtys.put(toContainer, qtyNew);
					losses = new HashMap(1);
					losses.put(toContainer, qtyLoss);
				}
				Object[] containers = qtys.keySet().toArray();
				for(int i=0; i<containers.length; i++){
					if(qtys.size() != 1){
						if(!blend) toContainer = containers[i].toString();
						else if(blend) fromContainer = containers[i].toString();
					}
					double qty = Double.parseDouble(qtys.get(containers[i]).toString());
					if(blend) qtyLoss = Double.parseDouble(losses.get(containers[i]).toString());

					sqlStatement = "INSERT INTO RACKINGS (ID,BATCH_ID,DATE,QUANTITY,LOSS,FROM_CONTAINER,TO_BATCH_ID,TO_CONTAINER,PROCESS,NOTES,EVENT,TASK_ID,MAKER,TIMESTAMP) VALUES (" + "null" + ",'" + batch + "','" + date + "'," + qty + "," + qtyLoss + ",'" + fromContainer + "','" + toBatch + "','" + toContainer + "','" + eventName + "','" + notes2 + "','" + process + "','" + task + "','" + makerName + "',current_timestamp" + ");";
					Database.getInstance().executeUpdateWithId(sqlStatement);

					addCell(date, toContainer, fromContainer, batch, toBatch, eventName, qty, qtyLoss, empty, task);

					if(!batch.equals(toBatch)){
						// set batch blend flag
						sqlStatement = "UPDATE BATCH SET BLEND=1 WHERE BATCH_ID='" + toBatch + "'";
						Database.getInstance().executeUpdateWithId(sqlStatement);
						// insert into blend table...
						String blendName = toBatch;
						String blendBatchId = batch;
						double blendQuantity = qty;
						double blendQuantity2 = 0.00;
						double blendLoss2 = 0.00;
						query = "SELECT NAME,BATCH_ID,QUANTITY FROM BLEND WHERE NAME='" + blendName + "' AND BATCH_ID='" + blendBatchId + "'";
						resultSet = Database.getInstance().executeQuery(query);
						try{
							if(resultSet.next()){
								blendQuantity2 = resultSet.getDouble(3);
								blendQuantity += blendQuantity2;
								sqlStatement = "UPDATE BLEND SET QUANTITY=" + blendQuantity + " WHERE NAME='" + blendName + "' AND BATCH_ID='" + blendBatchId + "'";
								Database.getInstance().executeUpdateWithId(sqlStatement);
							}
							else{
								sqlStatement = "INSERT INTO BLEND VALUES (" + null + ",'" + blendName + "','" + blendBatchId + "'," + blendQuantity + "," + blendLoss2 + ")";
								Database.getInstance().executeUpdateWithId(sqlStatement);
							}
						}
						catch(SQLException ex){
							ex.printStackTrace();
						}
					}
				}
				// update blend table for transferred blends
				// calculate totals for percentage
				double percentage = 0.00;
				query = "SELECT QUANTITY FROM BLEND WHERE NAME='" + toBatch + "'";
				resultSet = Database.getInstance().executeQuery(query);
				try{
					while(resultSet.next()){
						percentage += resultSet.getDouble(1);
					}
				}
				catch(SQLException ex){
					ex.printStackTrace();
				}
				if(percentage != 0.00){
					query = "SELECT NAME,BATCH_ID,QUANTITY FROM BLEND WHERE NAME='" + toBatch + "'";
					resultSet = Database.getInstance().executeQuery(query);
					try{
						while(resultSet.next()){
							double quantity2 = resultSet.getDouble(3);
							double percentage2 = quantity2 / percentage * 100.00;
							sqlStatement = "UPDATE BLEND SET PERCENTAGE=" + percentage2 + " WHERE NAME='" + resultSet.getString(1).replaceAll("'", "''") + "' AND BATCH_ID='" + resultSet.getString(2).replaceAll("'", "''") + "'";
							Database.getInstance().executeUpdateWithId(sqlStatement);
						}
					}
					catch(SQLException ex){
						ex.printStackTrace();
					}
					finally{
						try{
							resultSet.close();
						}
						catch(SQLException ex){
							ex.printStackTrace();
						}
					}
				}
			}
			else if(mode.equals("edit")){
				sqlStatement = "UPDATE RACKINGS SET DATE='" + date + "',QUANTITY='" + qtyNew + "',LOSS='" + qtyLoss + "',FROM_CONTAINER='" + fromContainer + "',TO_BATCH_ID='" + toBatch + "',TO_CONTAINER='" + toContainer + "',PROCESS='" + eventName + "',NOTES='" + notes2 + "',EVENT='" + process + "',TASK_ID='" + task + "',MAKER='" + makerName + "',TIMESTAMP=current_timestamp" + " WHERE ID='" + racking + "'";
				Database.getInstance().executeUpdateWithId(sqlStatement);
			}
			ensureContainerExists(fromContainer, false);
			ensureContainerExists(toContainer, true);
			displayResults(getStatus());
			notesPane.setText(notes2.replaceAll("''", "'"));
			tablePanel.setUndoEnabled(true);
			if(isInitialized()){
				getChartCanvas().saveCellPositions();
				getChartCanvas().loadRoom(getBatchNumber());
			}
		}
		dialog.dispose();
		clipboardHelper = null;
	}

	public final void saveContact(String title){
		sqlStatement = "";
		JOptionPane pane = new JOptionPane(analysisPane, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
		JDialog dialog = pane.createDialog(this,title);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.addWindowListener(new WindowAdapter(){
			public void windowOpened(WindowEvent ev){
				analysisPane.getNameField().requestFocusInWindow();
			}
		});
		positionDialog(dialog);
		dialog.setVisible(true);
		Integer result = (Integer)pane.getValue();
		if(result != null && result.intValue() == 0){
			String contactId = analysisPane.getKey();
			String name = analysisPane.getContactName();
			String address = analysisPane.getDescription();
			String contact = analysisPane.getTitle();
			String phone = analysisPane.getPhone();
			String cell = analysisPane.getCell();
			String fax = analysisPane.getFax();
			String email = analysisPane.getEmail();
			String web = analysisPane.getWebsite();
			String registry = analysisPane.getRegistryNumber();
			String notes2 = analysisPane.getNotes();
			String latitude = "";
			String longitude = "";
			String code = "";
			int terms = 0;
			int me = 0;

			// ensure unique contact name
			boolean error = false;
			if(name.equals("")){
				JOptionPane.showMessageDialog(this,"Enter a contact name.","Missing Required Field",JOptionPane.INFORMATION_MESSAGE);
				saveContact(title);
				return;
			}
			if(mode.startsWith("new")){
				query = "SELECT NAME FROM CONTACT WHERE NAME='" + name + "'";
				try{
					resultSet = Database.getInstance().executeQuery(query);
					if(resultSet.next() && resultSet.getString(1).replaceAll("'", "''").equals(name)){
						error = true;
					}
				}
				catch(SQLException ex){
					Messages.showError(this,ex.getMessage());
				}
				finally{
					try{
						resultSet.close();
					}
					catch(SQLException ex){
						ex.printStackTrace();
					}
				}
				if(error){
					JOptionPane.showMessageDialog(this,"Contact \"" + name.replaceAll("''", "'") + "\" already exists." + System.getProperty("line.separator") + "Select a different contact name.","Duplicate Contact",JOptionPane.INFORMATION_MESSAGE);
					saveContact(title);
					return;
				}
			}
			if(mode.startsWith("new")){
				sqlStatement = "INSERT INTO CONTACT (ID,NAME,ADDRESS,CONTACT,TELEPHONE,CELL,FAX,EMAIL,WEB,REGISTRY,ACCT_CODE,SALES_TERMS,ME,NOTES,LATITUDE,LONGITUDE,MAKER,TIMESTAMP) VALUES (" + "null" + ",'" + name + "','" + address + "','" + contact + "','" + phone + "','" + cell + "','" + fax + "','" + email + "','" + web + "','" + registry + "','" + code + "'," + terms + "," + me + ",'" + notes2 + "','" + latitude + "','" + longitude + "','" + makerName + "',current_timestamp" + ");";
			}
			else if(mode.equals("edit")){
				sqlStatement = "UPDATE CONTACT SET NAME='" + name + "',ADDRESS='" + address + "',CONTACT='" + contact + "',TELEPHONE='" + phone + "',CELL='" + cell + "',FAX='" + fax + "',EMAIL='" + email + "',WEB='" + web + "',REGISTRY='" + registry + "',ACCT_CODE='" + code + "',LATITUDE='" + latitude + "',LONGITUDE='" + longitude + "',NOTES='" + notes2 + "',MAKER='" + makerName + "',TIMESTAMP=current_timestamp" + " WHERE ID='" + contactId + "'";
			}
			Database.getInstance().executeUpdateWithId(sqlStatement);
			displayResults(getStatus());
			tablePanel.setUndoEnabled(true);
		}
		dialog.dispose();
		analysisPane = null;
	}
}
