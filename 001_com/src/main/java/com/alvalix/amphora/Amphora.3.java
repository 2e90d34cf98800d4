/*
 * A JFrame subclass that connects the Swing views to the database. It places child frames and
 * dialogs on screen and runs modal option dialogs that collect report filters and custom process
 * names. It issues SQL through the shared Database instance. createReport picks a filter panel
 * from the report title, shows it in a modal dialog and passes the chosen filters to runReport.
 * saveProcess checks a process name, makes sure it is not already used by CUSTOM_PROCESS or by an
 * existing table, then inserts a row, creates a matching table and adds actions to the side
 * panels. The query, sqlStatement and resultSet fields are scratch state that every database
 * method reassigns before use, and each method closes resultSet in a finally block.
 */
package com.alvalix.amphora;
import com.jidesoft.swing.JideTabbedPane;
import com.jidesoft.swing.SearchableBar;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.text.StyledEditorKit;
import org.jgraph.graph.DefaultGraphModel;

public class Amphora extends JFrame
{
	private EditToolBar tablePanel;
	private BatchFilterPanel batchEditor;
	private BlockMapManager ageRecord;
	private TankMap autosaver;

	private JTable batchTable;
	private ChooserPane batchView;
	private BatchOpener batchSelector3;
	private WeatherFilterPanel batchSelector2;
	private FruitSalesPanel chapPanel;
	private BottleInventoryPanel bottleInventoryForm;
	private DateRangePanel batchCostEntry;
	private BottleEntryPanel bottleForm;
	private ReportFilterPanel reportForm;
	private ProcessNamePanel customProcessForm;
	private AdditionPanel batchPanel;
	private ContainerMaintenanceForm containerMaintenanceForm;
	private VineyardEventEditor chartRenderer;
	private AboutPanel aboutPanel;
	private SearchableBar bottomSearchBar;
	private SearchableBar searchBar;

	private DefaultGraphModel graphModel;

	private BatchReport bottleModel;
	private SortableTableModel tableModel;

	private JPanel contentPanel;
	private CardLayout cardLayout;

	private JideTabbedPane tabbedPane;
	private CollapsiblePanel chartHolder;
	private CollapsiblePanel cellStyle;
	private ContainerBatchPanel2 searchBar2;
	private ContainerPanel filterPanel2;
	private ContainerBatchPanel containerPanel;
	private BatchPanel additionsPanel;

	private Color accentColor;
	private StyledEditorKit editorKit;
	private Toolkit toolkit;

	/**
	 * Shared by nextTaskId, saveProcess and getLatestTemp. Each one runs a fresh query into this
	 * field and closes it in its finally block before the next query reuses the field.
	 */
	private ResultSet resultSet;
	private String query;
	private String sqlStatement;

	private String selectedReport;

	/**
	 * Read by saveProcess. A value starting with "new" creates a process and exactly "edit"
	 * renames one. With the empty default, saveProcess skips both branches and only refreshes the
	 * results.
	 */
	private String mode = "";

	private String batchName;
	private String lastTitle;

	private String makerName = "amphora";

	/**
	 * Backing value for setSelectedReport and getSelectedReport. It starts empty, so the getter
	 * returns "" until a report has been set.
	 */
	private String lastQuery = "";

	/*****************************
    Passes the items of the selected table rows to the tank map or
    the block map.
	*****************************/
	public final void removeSelectedRows()
	{
		// Row indices are read once up front. Each loop below walks this array up to
		// getSelectedRowCount() and passes the text in column 1 of tableModel for that row. With
		// no selection, or with any status other than the two checked, nothing is passed on.
		int[] selectedRows = batchTable.getSelectedRows();

		// Checks for whether the status is "Container"
		if (isInitialized() && getStatus().startsWith("Container") && 
			getBatchNumber() != null)
		{
			// If so, then it loops through the selected rows in the table
			for (int x = 0; x < batchTable.getSelectedRowCount(); x++)
			{
				// obtaining the item selected in each of the rows
				autosaver.addTank(tableModel.getValueAt(selectedRows[x], 1).toString());
			}
		}
		// Checks for whether the status is "Vineyard Blocks"
		else if (isDirty() && getStatus().equals("Vineyard Blocks") && 
			getContainerName() != null)
		{
			// If so, then it loops through the selected rows in the table
			for (int col = 0; col < batchTable.getSelectedRowCount(); col++)
			{
				// obtaining the item selected in each of the rows
				ageRecord.addBlock(tableModel.getValueAt(
					selectedRows[col], 1).toString());
			}
		}
	} // End of removeSelectedRows() method

	/*****************************
    Centers the frame on the screen, or maximizes it when the chartMax
    option is not "false".
	*****************************/
	public final void centerFrame(JFrame frame)
	{
		// Only the exact string "false" centers the frame. Any other value of chartMax maximizes
		// it instead.
		if (OptionsCache.getOptions().get("chartMax").toString().equals("false"))
		{	
			final Dimension D = toolkit.getScreenSize();
			
			// center the frame on the screen
			frame.setLocation((D.width / 2) - (frame.getWidth() / 2), 
				(D.height / 2) - (frame.getHeight() / 2));
			
			// Adjusts the frame location based on the height
			// of the main frame
			Point point = frame.getLocation();
			
			// The shift is about 11.8% of this main frame's height, not of the frame being placed.
			// For a height of 800: 800 / 1.618 ≈ 494.4, 800 - 494.4 = 305.6, cast to 305, and 400
			// - 305 = 95, so the frame moves 95 pixels up from center.
			int diff = getHeight() / 2 - (int)(getHeight() - (
				getHeight() / 1.618));
			
			point.y = point.y - diff;
			
			frame.setLocation(point);
		}
		else
		{
			frame.setExtendedState(MAXIMIZED_BOTH);
		}
	} // End of centerFrame() method

	/*****************************
	Returns the program's accent color.
	*****************************/
	public final Color getAccentColor()
	{
		return accentColor;
	} // End of getAccentColor()

	/*****************************
	Positions a dialog relative to its parent, keeping it on the screen.
	*****************************/
	public final void positionDialog(JDialog dialog)
	{
		// Adjusting point between two frames
		final double pert_x=0.5;
		// Fractions of the combined span at which the dialog lands. 0.5 centers it horizontally
		// over the parent, and 0.4 places it a little above the parent's vertical center.
		final double pert_y=0.4;
		Dimension dialogSize = dialog.getSize();
		Container parent = dialog.getParent();
		Dimension parentSize = parent.getSize();
		int x_base = parent.getX()-dialogSize.width;
		int y_base = parent.getY()-dialogSize.height;
		int x_size = dialogSize.width+parentSize.width;
		int y_size = dialogSize.height+parentSize.height;
		// Example: parent at (100, 100) sized 800x600 and dialog sized 400x300. x_base = -300,
		// x_size = 1200, so x = -300 + 600 = 300, which centers the dialog over the parent. y_base
		// = -200, y_size = 900, so y = -200 + 360 = 160.
		int x = x_base+(int)(pert_x*x_size);
		int y = y_base+(int)(pert_y*y_size);
		Dimension screenSize =
								Toolkit.getDefaultToolkit().getScreenSize();
		// Each coordinate is first capped so the dialog's far edge stays on screen, then floored
		// at 0. A dialog larger than the screen is therefore pinned to the top-left corner.
		dialog.setBounds(
							Math.max(
										Math.min(
													x,
													screenSize.width-dialogSize.width),0),
													Math.max(
																Math.min(
																			y,
																			screenSize.height-dialogSize.height),0),
																			dialogSize.width,dialogSize.height);

		// Only the local variable is cleared; the dialog's own parent is unchanged.
		parent = null;
	} // End of positionDialog() method

	/*****************************
    Sets the name of the last selected report.
	*****************************/
	public final void setSelectedReport(String report)
	{
		// Stored in lastQuery, which getSelectedReport reads back.
		lastQuery = report;
	} // End of setSelectedReport() method

	/*****************************
    Returns the name of the last selected report.
	*****************************/
	public final String getSelectedReport()
	{
		return lastQuery;
	} // End of getSelectedReport() method

	/*****************************
    Getter for the search bar's instance.
	*****************************/
	public final SearchableBar getSearchBar()
	{
		return searchBar;
	} // End of getSearchBar() method

	/*****************************
    Getter for the second search bar.
	*****************************/
	public final SearchableBar getReportSearchBar()
	{
		return bottomSearchBar;
	} // End of getReportSearchBar() method

	/*****************************
    Returns the next free task id.
	*****************************/
	public final int nextTaskId()
	{
		// Starts at 0. If TASKS is empty, MAX yields SQL NULL, which getInt reads as 0. If the
		// query throws, id is never set. In both cases the method returns 1.
		int id = 0;

		query = "SELECT MAX(TASK_ID) FROM TASKS";

		resultSet = Database.getInstance().executeQuery(query);

		try
		{
			if (resultSet.next())
			{
				id = resultSet.getInt(1);
			}
		}
		catch (SQLException sqlex)
		{
			Messages.showError(null, sqlex.getMessage());
		}
		finally
		{
			try
			{
				resultSet.close();
			}
			catch (SQLException se)
			{
				se.printStackTrace();
			}
		}

		// One past the largest existing TASK_ID. The value is read, not reserved, so two callers
		// before an insert receive the same id.
		id++;

		return id;
	} // End of nextTaskId() method

	/*****************************
	Saves the process on the sub menu of addition, or creates a new process
	item in the sub menu of addition.
	*****************************/
	public final void saveProcess(String title)
	{
		// createDialog returns a modal dialog, so setVisible(true) below blocks until the user
		// closes it. Only then are the button value and the typed name read.
		JOptionPane optionPane = new JOptionPane(customProcessForm, 
								   JOptionPane.PLAIN_MESSAGE, 
								   JOptionPane.OK_CANCEL_OPTION);
		
		JDialog dialog = optionPane.createDialog(this,title);
		
		// Disposing the dialog on close
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		
		// Setting focus on the process name field upon opening.
		dialog.addWindowListener(
			new WindowAdapter()
			{
				@Override
				public final void windowOpened(WindowEvent we)
				{
					// Setting the focus in the process name field.
					customProcessForm.getProcessNameField().requestFocusInWindow();
				}
			});
		
		// set the dialog location
		positionDialog(dialog);
		
		// displays dialog
		dialog.setVisible(true);
		
		// getValue is null when the dialog is closed without pressing a button. The check below
		// treats that the same as Cancel.
		Integer selectedValue = (Integer)optionPane.getValue();
		
		// The comparisons below are case-insensitive: "Cold Soak" is refused the same as "cold
		// soak". The two MessageBundle names are lowercased before they are compared.
		String name = customProcessForm.getProcessName();
		
		// Process must have a name that is not a built-in process.
		if(selectedValue != null && name != null && !name.equals("") && 
			!name.toLowerCase().equals("alcoholic fermentation") && 
			!name.toLowerCase().equals("malolactic fermentation") && 
			!name.toLowerCase().equals("cold settle") && 
			!name.toLowerCase().equals("cold soak") && 
			!name.toLowerCase().equals("cold stabilization") && 
			!name.toLowerCase().equals(MessageBundle.lookup("Process.Bulk").toLowerCase()) && 
			!name.toLowerCase().equals(MessageBundle.lookup("Process.Sur").toLowerCase()) && 
			selectedValue.intValue() == JOptionPane.OK_OPTION)
		{
			// If the mode is "new"
			if (mode.startsWith("new"))
			{
				// isProcessIdentifier would also reject quotes and spaces. These two checks run
				// first so each of those cases gets its own message.
				if (name.indexOf("'") != -1)
				{
					Messages.showInfo(this, "' is an invalid character");
					
					return;
				}
				else if (name.indexOf(" ") != -1)
				{
					Messages.showInfo(this,"Process name cannot contain a space character.");
					
					return;
				}
				else if (!isProcessIdentifier(name))
				{
					Messages.showInfo(this, "Process name can only contain letters, digits and underscores.");
					
					return;
				}
				
				// Constructing an SQL statement to check for the existence
				// of a process with the name chosen.
				query = "SELECT PROCESS FROM CUSTOM_PROCESS WHERE PROCESS=" + 
						"'" + name.replaceAll("'","''") + "'";
				
				// Rejects a name already stored in CUSTOM_PROCESS. An SQLException here is
				// reported, and the method goes on to the next check.
				resultSet = Database.getInstance().executeQuery(query);
				
				try
				{
					if (resultSet.next())
					{
						Messages.showInfo(this, name + " already exists." + 
							System.getProperty("line.separator") + "Select a different process name.");
						
						return;
					}
				}
				catch(SQLException sqlex)
				{
					Messages.showError(this, sqlex.getMessage());
				}
				finally
				{
					try
					{
						resultSet.close();
					}
					catch (SQLException sqlex)
					{
						sqlex.printStackTrace();
					}
				}
				
				// Finds the table using the custom process name and returns a 
				// value if it exists already.
				
				// If the database is a MySQL server
				if (Database.getInstance().getConnectType().equals("server") && 
					Database.getInstance().getServerType().equals("MYSQL"))
				{
					// The process becomes a table named by the uppercased process name. Looking
					// that name up among the tables listed in the information schema refuses a
					// name that would collide with a listed table.
					query = "SELECT UCASE(TABLE_NAME) FROM INFORMATION_SCHEMA.TABLES" +
						" WHERE TABLE_NAME='" + name.toUpperCase() + 
						"' AND TABLE_SCHEMA='information_schema'";
				}
				// Otherwise
				else
				{
					query = "SELECT UCASE(TABLE_NAME) FROM INFORMATION_SCHEMA.SYSTEM_TABLES" + 
						" WHERE TABLE_NAME='" + name.toUpperCase() + "'";
				}
				
				resultSet = Database.getInstance().executeQuery(query);
				
				try
				{
					// If there is a table with the name submitted
					if (resultSet.next())
					{
						Messages.showInfo(this,name + " already exists." + 
							System.getProperty("line.separator") + "Select a different name.");
						
						return;
					}
				}
				catch(SQLException sqlex)
				{
					Messages.showError(this, sqlex.getMessage());
				}
				finally
				{
					try
					{
						resultSet.close();
					}
					catch (SQLException sqlex)
					{
						sqlex.printStackTrace();
					}
				}

				// Inserting the process name into the CUSTOM_PROCESS table.
				sqlStatement = "INSERT INTO CUSTOM_PROCESS VALUES ('" + 
						name.replaceAll("'","''") +"')";
				
				// The CUSTOM_PROCESS row and the new table share the process name. The edit branch
				// therefore has to rename both.
				Database.getInstance().executeUpdateWithId(sqlStatement);

				String myTable = name.toUpperCase();
				// The foreign key ties each process row to BATCH, so updating or deleting a batch
				// cascades into this table.
				String fkey = name + "_batchID_fk";
				
				// If this is MySQL, use the statement below
				if (Database.getInstance().getDatabaseType().equals("MYSQL"))
				{
					sqlStatement = "CREATE TABLE " + myTable + "(" + 
							"ID INT AUTO_INCREMENT NOT NULL PRIMARY KEY," + 
							"BATCH_ID VARCHAR(255) NOT NULL," + 
							"START_DATE DATE NOT NULL," + 
							"END_DATE DATE NOT NULL," + 
							"QUANTITY DOUBLE," + 
							"INIT_QUANTITY DOUBLE," + 
							"TEMP DOUBLE," + 
							"CONTAINER VARCHAR(255)," + 
							"NOTES VARCHAR(255)," + 
							"TASK_ID INT," + 
							"MAKER VARCHAR(255)," + 
							"TIMESTAMP TIMESTAMP," + 
							"CONSTRAINT " + fkey + 
							" FOREIGN KEY(BATCH_ID)" + 
							" REFERENCES BATCH(BATCH_ID)" + 
							" ON UPDATE CASCADE" + 
							" ON DELETE CASCADE) ENGINE = INNODB";
				}
				// Otherwise
				else
				{
					// Here the identity column starts at 0, and the constraint name is
					// double-quoted so its mixed case is kept exactly.
					sqlStatement = "CREATE TABLE " + myTable + "(" + 
							"ID INT GENERATED BY DEFAULT AS IDENTITY(START WITH 0) NOT NULL PRIMARY KEY," + 
							"BATCH_ID VARCHAR(255) NOT NULL," + 
							"START_DATE DATE NOT NULL," + 
							"END_DATE DATE NOT NULL," + 
							"QUANTITY DOUBLE," + 
							"INIT_QUANTITY DOUBLE," + 
							"TEMP DOUBLE," + 
							"CONTAINER VARCHAR(255)," + 
							"NOTES VARCHAR(255)," + 
							"TASK_ID INT," + 
							"MAKER VARCHAR(255)," + 
							"TIMESTAMP TIMESTAMP," + 
							"CONSTRAINT " + "\"" + fkey + "\"" + 
							" FOREIGN KEY(BATCH_ID)" + 
							" REFERENCES BATCH(BATCH_ID)" + 
							" ON UPDATE CASCADE" + 
							" ON DELETE CASCADE)";
				}
				
				// Creating the table for the new custom process.
				Database.getInstance().executeUpdateWithId(sqlStatement);

				// Adds a batch action and a summary action for the new process. revalidate and
				// repaint are needed so Swing lays out and draws components added to panels that
				// are already on screen.
				batchView.getProcessPanel().add(new ShowBatchAction(this, name));
				batchView.getSummaryPanel().add(
					new OpenTableAction(this, name + " " + "Summary"));
				
				// Repainting the left control panels
				batchView.getProcessPanel().revalidate();
				batchView.getProcessPanel().repaint();
				batchView.getSummaryPanel().revalidate();
				batchView.getSummaryPanel().repaint();
			}
			// If the mode is "edit"
			else if (mode.equals("edit"))
			{
				if (name.indexOf("'") != -1)
				{
					Messages.showInfo(this, "' is an invalid character");
					
					return;
				}
				else if (name.indexOf(" ") != -1)
				{
					Messages.showInfo(this,"Process name cannot contain a space character.");
					
					return;
				}
				else if (!isProcessIdentifier(name))
				{
					Messages.showInfo(this, "Process name can only contain letters, digits and underscores.");
					
					return;
				}
				
				// Keeps the old process name for an update.
				String oldProcess = batchTable.getValueAt(batchTable.getSelectedRow(), 0).toString();
				
				// Updating the CUSTOM_PROCESS table with the new process name
				sqlStatement = "UPDATE CUSTOM_PROCESS SET PROCESS='" + name.replaceAll("'","''") + 
								"' WHERE PROCESS='" + oldProcess.replaceAll("'","''") + "'";
				
				Database.getInstance().executeUpdateWithId(sqlStatement);
				
				oldProcess = oldProcess.toUpperCase();
				String newProcess = name.toUpperCase();

				// The table was created under the uppercased process name, so both names in the
				// rename are uppercased to match.
				sqlStatement = "ALTER TABLE " + oldProcess + 
					" RENAME TO " + newProcess;
				
				Database.getInstance().executeUpdateWithId(sqlStatement);
			}
		
			// Runs after a successful new or edit save, so the table shows the current process
			// list, and undo becomes available again.
			displayResults(getStatus());
			
			tablePanel.setUndoEnabled(true);
		}
		
		dialog.dispose();
	} // End of saveProcess() method

	/******************************
	Checks that a process name can be used as a table name.
	******************************/
	private static boolean isProcessIdentifier(String name)
	{
		// Character.isLetterOrDigit accepts any Unicode letter or digit, so "Rosé_2" passes. An
		// empty name returns true here, but saveProcess has already rejected it.
		for (int i = 0; i < name.length(); i++)
		{
			char c = name.charAt(i);
			
			if (!Character.isLetterOrDigit(c) && c != '_')
			{
				return false;
			}
		}
		
		return true;
	} // End of isProcessIdentifier() method

	/******************************
    Removes the second tab of the tabbed pane, if there is one.
	******************************/
	public final void removeExtraTab()
	{
		// Index 1 is removed only when exactly two tabs exist. With one tab, or with three or
		// more, the pane is left as it is.
		if (tabbedPane.getTabCount() == 2)
		{
			tabbedPane.remove(1);
		}
	} // End of removeExtraTab() method

	/******************************
	Returns the latest temp for a block or tank in the TankMap class.
	******************************/
	public final String getLatestTemp(int status)
	{
		String batchId = batchSelector3.getBatchId();
		
		// -1 selects the batch chosen in the TankMap. Any other value uses the batch from
		// batchSelector3.
		if (status == -1)
		{
			batchId = autosaver.getSelectedBatchId();
		}

		java.lang.String temp = "";
		
		// String.valueOf turns a null batch id into the text "null". Doubling single quotes keeps
		// an id such as a'b inside the literal. Rows come newest first, ordered by DATE and then
		// TIME.
		query = "SELECT TEMP FROM CAP WHERE BATCH_ID='" + String.valueOf(batchId).replaceAll("'","''") + 
			"' ORDER BY DATE DESC, TIME DESC";
		
		resultSet = Database.getInstance().executeQuery(query);
		
		try
		{
			// Only the first row, the newest reading, is kept. With no readings, temp stays "" and
			// that is what the method returns.
			while(resultSet.next())
			{
				temp = resultSet.getString(1);
				
				// Break at the top one for the temp since it's sorted desc
				break;
			}
		}
		catch (SQLException sqlex)
		{
			Messages.showError(null, sqlex.getMessage());
		}
		finally
		{
			try
			{
				resultSet.close();
			}
			catch(SQLException sqlex)
			{
				sqlex.printStackTrace();
			}
		}
	
		return temp;
	} // End of getLatestTemp() method

	/******************************
    Generates a specific type of report.
	******************************/
	public final void createReport(String title)
	{
		// Undo is turned off for every report; saveProcess turns it back on.
		tablePanel.setUndoEnabled(false);

		// Clearing all three filter panels keeps a filter from an earlier report from reaching
		// runReport. Whichever panel the chosen branch builds is the only one left non-null.
		batchCostEntry = null;
		reportForm = null;
		batchSelector2 = null;

		// Resets the report title.
		getPrimaryView().setReportTitle("");
		// Resets the report icon.
		getPrimaryView().setReportIcon((Icon)null);

		// Titles in this group take a date range. "Fruit" titles qualify unless they start with
		// "Fruit Composition", which falls through to a later branch.
		if (title.startsWith("Bulk Production") || 
			title.startsWith("Bottle Production") || 
			title.startsWith("Cost by") ||
			(title.startsWith("Fruit") && !title.startsWith("Fruit Composition")) ||
			title.startsWith("Bulk Wine Received In Bond") ||
			title.startsWith("Removed Taxpaid") || 
			title.startsWith("Transferred in Bond") ||
			title.startsWith("Dumped to Bulk") || 
			title.startsWith("Used for Tasting") ||
			title.startsWith("Removed for Export") || 
			title.startsWith("Removed for Family Use") ||
			title.startsWith("Used for Testing") || 
			title.startsWith("Destroyed") ||
			title.startsWith("Breakage"))
		{
			// If the title ends with "Vintage", the custom range is disabled
			if (title.endsWith("Vintage"))
			{
				// Titles ending in "Vintage" keep the panel but turn its custom range off.
				batchCostEntry = new DateRangePanel(title);
				batchCostEntry.setCustomRangeEnabled(false);
			}
			// if the title keeps the custom range option
			else
			{
				batchCostEntry = new DateRangePanel(title);
			}
			
			JOptionPane optionPane = new JOptionPane(batchCostEntry, 
									   JOptionPane.PLAIN_MESSAGE, 
									   JOptionPane.OK_CANCEL_OPTION); 
			
			JDialog dialog = optionPane.createDialog(this, "Create Report:  " + title);
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			
			positionDialog(dialog);
			
			// Displays dialog.
			dialog.setVisible(true);
			
			Integer selectedValue = (Integer)optionPane.getValue();
			
			if(selectedValue != null && selectedValue.intValue() == JOptionPane.OK_OPTION)
			{
				// Only OK runs the report and shows the result views. Cancel, or closing the
				// dialog, just disposes it.
				runReport(title, batchCostEntry, batchSelector2);
				
				getLeftScrollPane().setVisible(true);
				getResultTable().setVisible(true);
			}
			
			dialog.dispose();
		}
		else if (title.equals("Rainfall") || title.endsWith("Temperature"))
		{
			// If the title ends with "Vintage", the date range is disabled
			if (title.endsWith("Vintage"))
			{
				// Rainfall and temperature reports use the weather filter panel instead of a date
				// range panel.
				batchSelector2 = new WeatherFilterPanel();
				batchSelector2.setDateRangeEnabled(false);
			}
			else
			{
				batchSelector2 = new WeatherFilterPanel();
			}
			
			JOptionPane optionPane = new JOptionPane(batchSelector2, 
									   JOptionPane.PLAIN_MESSAGE, 
									   JOptionPane.OK_CANCEL_OPTION); 
			
			JDialog dialog = optionPane.createDialog(this, "Create Report:  " + title);
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
						
			positionDialog(dialog);
			
			// Displays dialog.
			dialog.setVisible(true);
			
			Integer selectedValue = (Integer)optionPane.getValue();
			
			if(selectedValue != null && selectedValue.intValue() == JOptionPane.OK_OPTION)
			{
				// batchCostEntry was reset to null above, so runReport receives only the weather
				// filter here.
				runReport(title, batchCostEntry, batchSelector2);
				
				getLeftScrollPane().setVisible(true);
				getResultTable().setVisible(true);
			}
			
			dialog.dispose();
		}
		else if (title.equals("Purchases by Vendor") || 
			title.equals("Purchases by Category") ||
			title.equals("Purchases by Item") || 
			title.equals("Purchases by Inventory ID") ||
			title.startsWith("Bottle Sales"))
		{
			// Purchase and bottle sales reports use a ReportFilterPanel. It is built before the
			// dialog so the "Year" check below can change it before it is shown.
			reportForm = new ReportFilterPanel(title);
			
			JOptionPane optionPane = new JOptionPane(reportForm, 
									   JOptionPane.PLAIN_MESSAGE, 
									   JOptionPane.OK_CANCEL_OPTION); 
			
			JDialog dialog = optionPane.createDialog(this, "Create Report:  " + title);

			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			
			// If the title ends with "Year", the custom range is disabled
			if (title.endsWith("Year"))
			{
				reportForm.setCustomRangeEnabled(false);
			}
			
			positionDialog(dialog);
			
			// Displays dialog.
			dialog.setVisible(true);
			
			Integer selectedValue = (Integer)optionPane.getValue();
			
			if(selectedValue != null && selectedValue.intValue() == JOptionPane.OK_OPTION)
			{
				// reportForm is passed in the slot the date range panel uses in the other
				// branches.
				runReport(title, reportForm, batchSelector2);
				
				getLeftScrollPane().setVisible(true);
				getResultTable().setVisible(true);
			}
			
			dialog.dispose();
		}
		else
		{
			// Titles that match no group run at once, with both filter arguments null.
			runReport(title, batchCostEntry, batchSelector2);
			
			getLeftScrollPane().setVisible(true);
			getResultTable().setVisible(true);
		}
	} // End of createReport() method

	/******************************
	Returns the primary collapsible view.
	******************************/
	public final CollapsiblePanel getPrimaryView()
	{
		return chartHolder;
	} // End of getPrimaryView() method

	/******************************
	Returns the secondary collapsible view.
	******************************/
	public final CollapsiblePanel getSecondaryView()
	{
		return cellStyle;
	} // End of getSecondaryView() method

} // End of Amphora class
