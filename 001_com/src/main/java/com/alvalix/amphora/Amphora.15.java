package com.alvalix.amphora;
import com.jidesoft.swing.JideTabbedPane;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.JViewport;
import javax.swing.text.StyledEditorKit;

public class Amphora extends JFrame
{
	private BatchFilterPanel						batchEditor;
	private BottleEntryPanel						bottleForm;
	private ContainerBatchPanel						containerPanel;
	private ContainerBatchPanel2					searchBar2;
	private String									batchName;
	private BatchOpener								batchSelector3;
	private AdditionPanel							additionPanel;
	private CapPanel								capPanel;
	private ContainerPanel							containerEditPanel;
	private FermentationPanel						alcoholicFermentationForm;
	private CardLayout								cardLayout;
	private FruitSalesPanel							chapPanel;
	private ReportMenuBuilder						actionHandler = new ReportMenuBuilder(this);
	private String									sqlStatement;
	private BatchPanel								batchPanel;
	private EditToolBar								tablePanel;
	private EventToolBar							eventsPanelController;
	private BottleInventoryPanel					bottleInventoryForm;
	private AboutPanel								aboutPanel;
	private String									makerName = "amphora";
	private CultureEditPanel						cultureEditPanel;
	private String									mode = "";
	private DataLoader								dataLoader;
	private String									query;
	private ResultSetTableModel						batchTableModel;
	private JScrollPane								leftScroll;
	private SortableTableModel						tableModel;
	private SplitPane								splitPane;
	private double									dividerRatio = 0.67;
	private StyledEditorKit							editorKit;
	private JTable									batchTable;
	private JTable									resultTable;
	private ReportTableModel						resultModel;
	private ChartDisplay							mainPane;
	private ChartDisplay							chartHolder;
	private ChartDisplay							cellStyle;
	private JTextPane								notesPane;
	private JPanel									eventsPanel;
	private JideTabbedPane							tabbedPane;
	private BatchPanel4								batchDialogPanel;
	private BulkEditPanel							bulkEditPanel;

    public final void showSurlieDialog(String command)
    {
		int result;
		String id;
		String vin;
		double qty;
		double iqty;
		double temp;
		String myContainer;
		String mynotes;
		String mytaskid;
		String startDate;
		String endDate;
		Object myRows[];
		Object myNames[];
		String status;
		
		sqlStatement = "";

		JOptionPane pane = new JOptionPane(batchDialogPanel, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
		JDialog dialog = pane.createDialog(Amphora.this, command);

		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		dialog.addWindowListener(new WindowAdapter()
			{
				@Override
				public final void windowOpened(WindowEvent e)
				{
					batchDialogPanel.getFocusField().requestFocusInWindow();
				}
			});
		
		positionDialog(dialog);
		dialog.setVisible(true);

		Object value = pane.getValue();
		result = (value != null) ? ((Integer)value).intValue() : -1;

		if ((result == JOptionPane.OK_OPTION))
		{
			vin = batchSelector3.getBatchId();
			id = batchDialogPanel.getId();
            startDate = batchDialogPanel.getStartDate();
            endDate = batchDialogPanel.getEndDate();
			qty = batchDialogPanel.getQuantity();
			iqty = batchDialogPanel.getInitQuantity();
			temp = batchDialogPanel.getTemperature();
			myContainer = batchDialogPanel.getContainer();
			myNames = batchDialogPanel.getContainers();
			mynotes = batchDialogPanel.getNotes();
			mytaskid = batchDialogPanel.getTaskId();
			
			if (!batchDialogPanel.isDateRangeValid())
			{
				Messages.showInfo(this, "End Date cannot be earlier than Start Date.");
				openRecord(MessageBundle.lookup("Process.Sur"), batchTable.getSelectedRow());
				return;
			}
			
			if (myNames.length == 0)
			{
				myRows = new Object[1];
				
				myRows[0] = myContainer;
			}
			else
			{
				myRows = new Object[myNames.length];
				myRows = myNames;
			}

			if (!confirmContainersNotInUse(myRows, mode))
			{
				return;
			}

			if (mode.startsWith("new"))
			{
				// new records start with the end date equal to the start date
				String ed = startDate;
				
				if (myNames.length == 0)
				{
					myNames = new Object[1];
					myNames[0] = myContainer.replaceAll("''", "'");
				}
				
				for (int i = 0; i < myNames.length; i++)
				{
					myContainer = myNames[i].toString().replaceAll("'", "''");
					
					sqlStatement = "INSERT INTO SURLIE_AGE (ID,BATCH_ID,START_DATE,END_DATE,QUANTITY,INIT_QUANTITY,TEMP,CONTAINER,NOTES,TASK_ID,MAKER,TIMESTAMP) VALUES (null,'"
								+ vin + "','"
								+ startDate + "','"
								+ ed + "',"
								+ qty + ","
								+ iqty + ","
								+ temp + ",'"
								+ myContainer + "','"
								+ mynotes + "','"
								+ mytaskid + "','"
								+ makerName + "',"+ "current_timestamp"
								+ ");";

					Database.getInstance().executeUpdateWithId(sqlStatement);
				}
			}
			else if (mode.equals("edit"))
			{
				sqlStatement = "UPDATE SURLIE_AGE SET "
							+ "START_DATE='" + startDate + "',"
							+ "END_DATE='" + endDate + "',"
							+ "QUANTITY='" + qty + "',"
							+ "INIT_QUANTITY='" + iqty + "',"
							+ "TEMP='" + temp + "',"
							+ "CONTAINER='" + myContainer + "',"
							+ "NOTES='" + mynotes + "',"
							+ "TASK_ID='" + mytaskid + "',"
							+ "MAKER='" + makerName + "',"
							+ "TIMESTAMP=current_timestamp "
							+ "WHERE ID='" + id + "'";

				Database.getInstance().executeUpdateWithId(sqlStatement);
			}
			
			ensureContainerExists(myContainer, true);

			status = getStatus();
			displayResults(status);
			
			tablePanel.setDataChanged(true);
			
			notesPane.setText(mynotes.replaceAll("''", "'"));
		}

		dialog.dispose();
		batchDialogPanel = null;
	}
	
    public final void showSoakDialog(String command)
    {
		int result;
		String id;
		String vin;
		double qty;
		double iqty;
		double temp;
		String myContainer;
		String mynotes;
		String mytaskid;
		String startDate;
		String endDate;
		Object myRows[];
		Object myNames[];
		String status;
		
		sqlStatement = "";

		JOptionPane pane = new JOptionPane(searchBar2, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
		JDialog dialog = pane.createDialog(Amphora.this, command);

		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		dialog.addWindowListener(new WindowAdapter()
			{
				@Override
				public final void windowOpened(WindowEvent e)
				{
					searchBar2.getFocusField().requestFocusInWindow();
				}
			});
		
		positionDialog(dialog);
		dialog.setVisible(true);

		Object value = pane.getValue();
		result = (value != null) ? ((Integer)value).intValue() : -1;

		if ((result == JOptionPane.OK_OPTION))
		{
			vin = batchSelector3.getBatchId();
			id = searchBar2.getId();
            startDate = searchBar2.getStartDate();
            endDate = searchBar2.getEndDate();
			qty = searchBar2.getQuantity();
			iqty = searchBar2.getInitQuantity();
			temp = searchBar2.getTemperature();
			myContainer = searchBar2.getContainer();
			myNames = searchBar2.getContainers();
			mynotes = searchBar2.getNotes();
			mytaskid = searchBar2.getTaskId();
			
			if (!searchBar2.isDateRangeValid())
			{
				Messages.showInfo(this, "End Date cannot be earlier than Start Date.");
				openRecord("Cold Soak", batchTable.getSelectedRow());
				return;
			}
			
			if (myNames.length == 0)
			{
				myRows = new Object[1];
				
				myRows[0] = myContainer;
			}
			else
			{
				myRows = new Object[myNames.length];
				myRows = myNames;
			}

			if (!confirmContainersNotInUse(myRows, mode))
			{
				return;
			}

			if (mode.startsWith("new"))
			{
				// new records start with the end date equal to the start date
				String ed = startDate;
				
				if (myNames.length == 0)
				{
					myNames = new Object[1];
					myNames[0] = myContainer.replaceAll("''", "'");
				}
				
				for (int i = 0; i < myNames.length; i++)
				{
					myContainer = myNames[i].toString().replaceAll("'", "''");
					
					sqlStatement = "INSERT INTO SOAK (ID,BATCH_ID,START_DATE,END_DATE,QUANTITY,INIT_QUANTITY,TEMP,CONTAINER,NOTES,TASK_ID,MAKER,TIMESTAMP) VALUES (null,'"
								+ vin + "','"
								+ startDate + "','"
								+ ed + "',"
								+ qty + ","
								+ iqty + ","
								+ temp + ",'"
								+ myContainer + "','"
								+ mynotes + "','"
								+ mytaskid + "','"
								+ makerName + "',"
								+ "current_timestamp"
								+ ");";

					Database.getInstance().executeUpdateWithId(sqlStatement);
				}
			}
			else if (mode.equals("edit"))
			{
				sqlStatement = "UPDATE SOAK SET "
							+ "START_DATE='" + startDate + "',"
							+ "END_DATE='" + endDate + "',"
							+ "QUANTITY='" + qty + "',"
							+ "INIT_QUANTITY='" + iqty + "',"
							+ "TEMP='" + temp + "',"
							+ "CONTAINER='" + myContainer + "',"
							+ "NOTES='" + mynotes + "',"
							+ "TASK_ID='" + mytaskid + "',"
							+ "MAKER='" + makerName + "',"
							+ "TIMESTAMP=current_timestamp "
							+ "WHERE ID='" + id + "'";

				Database.getInstance().executeUpdateWithId(sqlStatement);
			}
			
			// remember the last soak temperature as the default
			sqlStatement = "UPDATE OPTIONS SET " + "VALUE='" + temp + "' WHERE NAME='soakTemp'";
			Database.getInstance().executeUpdateWithId(sqlStatement);

			Options.getOptions().put("soakTemp", Double.toString(temp));
			
			ensureContainerExists(myContainer, true);

			status = getStatus();
			displayResults(status);
			
			tablePanel.setDataChanged(true);
			
			notesPane.setText(mynotes.replaceAll("''", "'"));
		}

		dialog.dispose();
		searchBar2 = null;
	}
	
    public final void showBulkDialog(String command, String tableName)
    {
		int result;
		String id;
		String vin;
		double qty;
		double iqty;
		double temp;
		String myContainer;
		String mynotes;
		String mytaskid;
		String startDate;
		String endDate;
		String status;
		Object myRows[];
		Object myNames[];
		
		sqlStatement = "";

		JOptionPane pane = new JOptionPane(bulkEditPanel, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
		JDialog dialog = pane.createDialog(Amphora.this, command);

		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		dialog.addWindowListener(new WindowAdapter()
			{
				@Override
				public final void windowOpened(WindowEvent e)
				{
					bulkEditPanel.getFocusField().requestFocusInWindow();
				}
			});
		
		positionDialog(dialog);
		dialog.setVisible(true);

		Object value = pane.getValue();
		result = (value != null) ? ((Integer)value).intValue() : -1;

		if ((result == JOptionPane.OK_OPTION))
		{
			vin = batchSelector3.getBatchId();
			id = bulkEditPanel.getId();
            startDate = bulkEditPanel.getStartDate();
            endDate = bulkEditPanel.getEndDate();
			qty = bulkEditPanel.getQuantity();
			iqty = bulkEditPanel.getInitQuantity();
			temp = bulkEditPanel.getTemperature();
			myContainer = bulkEditPanel.getContainer();
			myNames = bulkEditPanel.getContainers();
			mynotes = bulkEditPanel.getNotes();
			mytaskid = bulkEditPanel.getTaskId();
			
			if (!bulkEditPanel.isDateRangeValid())
			{
				Messages.showInfo(this, "End Date cannot be earlier than Start Date.");
				openRecord(tableName, batchTable.getSelectedRow());
				return;
			}
			
			if (myNames.length == 0)
			{
				myRows = new Object[1];
				myRows[0] = myContainer;
			}
			else
			{
				myRows = new Object[myNames.length];
				myRows = myNames;
			}

			if (!confirmContainersNotInUse(myRows, mode))
			{
				return;
			}

			String t = tableName.toUpperCase();
			
			if (mode.startsWith("new"))
			{
				// new records start with the end date equal to the start date
				String ed = startDate;
				
				if (myNames.length == 0)
				{
					myNames = new Object[1];
					myNames[0] = myContainer.replaceAll("''", "'");
				}
				
				for (int i = 0; i < myNames.length; i++)
				{
					myContainer = myNames[i].toString().replaceAll("'", "''");
					
					sqlStatement = "INSERT INTO " + t + " (ID,BATCH_ID,START_DATE,END_DATE,QUANTITY,INIT_QUANTITY,TEMP,CONTAINER,NOTES,TASK_ID,MAKER,TIMESTAMP)"
								+ " VALUES (null,'"
								+ vin + "','"
								+ startDate + "','"
								+ ed + "',"
								+ qty + ","
								+ iqty + ","
								+ temp + ",'"
								+ myContainer + "','"
								+ mynotes + "','"
								+ mytaskid + "','"
								+ makerName + "',"
								+ "current_timestamp"
								+ ");";
					
					Database.getInstance().executeUpdateWithId(sqlStatement);
				}
			}
			else if (mode.equals("edit"))
			{
				sqlStatement = "UPDATE " + t + " SET "
							+ "START_DATE='" + startDate + "',"
							+ "END_DATE='" + endDate + "',"
							+ "QUANTITY='" + qty + "',"
							+ "TEMP='" + temp + "',"
							+ "INIT_QUANTITY='" + qty + "',"
							+ "CONTAINER='" + myContainer + "',"
							+ "NOTES='" + mynotes + "',"
							+ "TASK_ID='" + mytaskid + "',"
							+ "MAKER='" + makerName + "',"
							+ "TIMESTAMP=current_timestamp "
							+ "WHERE ID='" + id + "'";

				Database.getInstance().executeUpdateWithId(sqlStatement);
			}
			
			ensureContainerExists(myContainer, true);

			status = getStatus();
			displayResults(status);
			
			tablePanel.setDataChanged(true);
			
			notesPane.setText(mynotes.replaceAll("''", "'"));
		}

		dialog.dispose();
		containerPanel = null;
	}
	

	public final void loadBatchView(String id)
	{
		splitPane.setDividerLocation(dividerRatio);
		query = "SELECT " 
			  + "BATCH_ID AS \"Batch ID\"," 
			  + "OTHER_ID AS \"Other ID\"," 
			  + "VINTAGE AS \"Vintage\"," 
			  + "START_DATE AS \"Start Date\"," 
			  + "BEVERAGE_TYPE AS \"Beverage Type\"," 
			  + "VARIETY AS \"Variety\"," 
			  + "COLOUR AS \"" + MessageBundle.lookup("BatchPanel.39") + "\"," 
			  + "MUST_TYPE AS \"Must Type\"," 
			  + "SWEETNESS AS \"Sweetness\"," 
			  + "CARBONATION AS \"Carbonation\"," 
			  + "BEVERAGE_CLASS AS \"Classification\"," 
			  + "SOURCE AS \"Source\"," 
			  + "SIZE AS \"Size\"," 
			  + "CUSTOMER AS \"Customer\"," 
			  + "RECIPE AS \"Recipe\"," 
			  + "NOTES AS \"Note\"," 
			  + "ACTIVE AS \"Active\" " 
			  + "FROM BATCH " 
			  + "WHERE BATCH_ID='" + id + "'";

		leftScroll.setRowHeaderView(resultTable);
		JViewport viewport = leftScroll.getRowHeader();
		resultTable.setBackground(leftScroll.getBackground());
		
		Dimension dim = viewport.getPreferredSize();
		dim.width = 150; 
		viewport.setPreferredSize(dim);

		resultModel.clear();
		setHeaderText("Batch Information");
		batchTableModel.setResultSet(Database.getInstance().executeQuery(query));
		batchTableModel.applyColumnModel(resultTable.getColumnModel());

		resultModel.setResultSet(Database.getInstance().executeQuery(query));
		notesPane.setEditorKit(editorKit);
		notesPane.setContentType("text/plain");
		
		// row 15 holds the batch note
		if (tableModel.getValueAt(15, 0) != null)
			notesPane.setText(tableModel.getValueAt(15, 0).toString());
		
		if (resultModel.getRowCount() != 0)
			resultModel.applyColumnModel("Batch Information", batchTable.getColumnModel());

		chartHolder.setTitle("");
		chartHolder.setIcon((Icon)null);

		tabbedPane.setTitleAt(0, "Note");
		showEventSummary(batchSelector3.getBatchId(), true, true);

		if (tabbedPane.getTabCount() == 1)
			tabbedPane.addTab("Events", eventsPanel);
		
		tabbedPane.setSelectedIndex(1);

		cellStyle.setTitle("Event Summary:  " + id.replaceAll("''", "'"));
		eventsPanelController.setActive(true);

		setStatusText("");

		tablePanel.setListMode(false);
		tablePanel.setBatchMode(true);
		tablePanel.setEventButtonsEnabled(true);
		tablePanel.setEditButtonsEnabled(false);
		showView(1);
		mainPane.getPanel().setVisible(true);
	}
}
