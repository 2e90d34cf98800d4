/*
 * Holds one query result for the main report table as a list of column labels plus a list of
 * Object[] rows, and dresses the table's columns for whichever view the status string names.
 * loadResults (or loadResultsCompact) takes the status as the view name, converts each ResultSet
 * row by SQL type and fires a whole-table change. assignRenderers then picks renderers, editors
 * and unit suffixes column by column, snapshots the headers, hides columns marked invisible in
 * Preferences and calls fitColumnWidths; it depends on a prior load, because getColumnClass reads
 * row 0 and the preference keys start with the prefix that loadResults sets. isCellEditable and
 * setValueAt work as a pair: the few columns they accept per view are written straight back to the
 * database with an UPDATE keyed by an id in a neighbouring column, and task edits also refresh the
 * chooser pane and chart. The view named Batch Information is transposed into one column with one
 * row per field of the first record.
 */
package com.alvalix.amphora;

import java.awt.Component;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.prefs.Preferences;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * AbstractTableModel supplies the listener list. Every change here is announced either per cell,
 * through fireTableCellUpdated in setValueAt, or as a null event. JTable treats a null event as a
 * change of structure and, when its columns are auto-created, rebuilds them from getColumnCount
 * and getColumnName.
 */
class ReportTableModel extends AbstractTableModel
{
	private Amphora app;
	/**
	 * Column labels of the last loaded result. The array starts empty, so the model reports zero
	 * columns before the first load. In the Batch Information layout its length serves as the row
	 * count instead.
	 */
	private String[] columnNames = {};
    /**
     * Each element is an Object[] of columnNames.length values in result-set order. Loading
     * replaces the list with a new one, while clear() empties it in place. The Batch Information
     * layout only ever reads element 0.
     */
    private ArrayList rows = new ArrayList();
    /**
     * Renderers held in fields are single instances that assignRenderers may set on many columns
     * at once; other renderer types are created anew for each column that needs them. This one
     * goes on every column whose row-0 value is a java.sql.Date.
     */
    private DateTimeCellRenderer dateRenderer = new DateTimeCellRenderer();
    /**
     * Set on columns whose row-0 value is Integer or Long, and on the count column of the Bottle
     * Production views whatever that column's class.
     */
    private NumberCellRenderer2 integerRenderer = new NumberCellRenderer2();
    /**
     * Placed on column 2 of the task views.
     */
    private TaskDueCellRenderer labelRenderer = new TaskDueCellRenderer();
    /**
     * Placed on column 14 of the task views.
     */
    private AlternatingRowRenderer batchRenderer = new AlternatingRowRenderer();
    /**
     * Default for Double columns. It is also chosen for sugar and refractometer columns whenever
     * the unit option is something other than S.G.
     */
    private NumberCellRenderer3 doubleRenderer = new NumberCellRenderer3();
    /**
     * Applied to chosen columns in many vineyard, fruit and batch views, for example column 1 of
     * Spray Diary and column 2 of All Batches.
     */
    private RightAlignedCellRenderer stringRenderer = new RightAlignedCellRenderer();
    /**
     * Placed on price and cost columns, most of which also get the currency suffix on their
     * header.
     */
    private NumberCellRenderer moneyRenderer = new NumberCellRenderer();
    /**
     * Chosen instead of doubleRenderer for sugar and refractometer columns when the abbreviated
     * unit reads S.G.
     */
    private DecimalLabel gravityRenderer = new DecimalLabel();
    /**
     * Placed on column 0 of the task views.
     */
    private PriorityCellRenderer taskRenderer = new PriorityCellRenderer();
    /**
     * Set on columns whose row-0 value is a java.sql.Time.
     */
    private DateCellRenderer timeRenderer = new DateCellRenderer();
    /**
     * Set on columns whose row-0 value is a java.sql.Timestamp.
     */
    private DateCellRenderer2 timestampRenderer = new DateCellRenderer2();
    /**
     * Trimmed status captured at load time. getColumnCount, getColumnName, getRowCount and
     * getValueAt test it for Batch Information. isCellEditable, setValueAt and assignRenderers
     * instead read app.getStatus() or their status argument at the moment they run.
     */
    private String viewName;
    /**
     * Start of every Preferences key this class reads. loadResults sets it to the view name,
     * loadResultsCompact leaves it unchanged, and setPrefix lets a caller replace it.
     */
    private String prefix;
    /**
     * Header texts as they stood after assignRenderers appended unit suffixes, indexed by
     * column-model position. The array stays null until assignRenderers has run for a view other
     * than Batch Information.
     */
    private String[] originalNames;
    /**
     * Per-user node for this package, so all instances of this model share one key space. This
     * class only reads width and visibility entries from the node and never writes them.
     */
    private Preferences prefs = Preferences.userNodeForPackage(getClass());
    
    /**
     * app supplies the main table, the view name through getStatus, the scroll-pane width, and the
     * chooser pane and chart that are refreshed after task edits.
     */
    public ReportTableModel(Amphora app)
    {
    	super();
    	this.app = app;
    }
    
	/**
	 * Leaves columnNames alone, so the table keeps its columns while getRowCount falls to zero for
	 * ordinary views. The null event lets JTable rebuild, as it does after a load.
	 */
	public final void clear()
    {
    	rows.clear();
    	fireTableChanged(null);
    }
    
    /**
     * Sizes each column to the wider of its header and its widest rendered cell, plus intercell
     * spacing and ten pixels. Note and Description columns then take whatever is left of the
     * scroll pane. A width saved in Preferences finally overrides the result for any column that
     * has one. assignRenderers calls this last because the measured widths come from the renderers
     * it has just assigned.
     */
    public final void fitColumnWidths(TableColumnModel columnModel, String status)
	{
    	// The batch information view is laid out elsewhere
    	if (status.startsWith("Batch Information")) return;
		
		// Optimize column widths if using JScrollPane and JTable
    	JTable table = app.getMainTable();
        //Get a reference to the table's header
        JTableHeader tableHeader = table.getTableHeader();
        
        //get the column count
        int totalWidth = 0;
        // Columns are walked by their position in the column model. The int named rows declared
        // just below hides the field of the same name, so inside this method rows means the
        // table's row count, not the data list.
        int numCols = columnModel.getColumnCount();

        //loop thru the columns
        int rows;
        TableColumn tc;
        int realColWidth;
        int realColIndex;
        
        // Fix column widths
        for(int col = 0; col < numCols; col++)
        {
            // A column's position in the column model and its model index can differ once columns
            // are moved or removed. Cell values are therefore fetched with the model index, while
            // renderers are looked up by position.
            realColIndex = columnModel.getColumn(col).getModelIndex();
        
            //get the number of rows in this column
            rows = table.getRowCount();
            
            //start with the preferred width of the header
            Component comp = tableHeader.getDefaultRenderer().getTableCellRendererComponent(table, columnModel.getColumn(col).getIdentifier(), false, false, -1, col);
            // The header renderer receives the column identifier, which TableColumn replaces with
            // the header value when no identifier was set. The header text therefore sets the
            // starting width, and no fitted column ends up narrower than its header.
            int colPreferredWidth = (int)comp.getPreferredSize().getWidth();
            
            //loop thru the rows for the current column
            for (int i = 0; i < rows; i++)
            {
                // Every row is rendered once per column just to measure it, so the cost grows with
                // rows times columns. The preferred size reflects whichever renderer
                // assignRenderers put on the column.
                comp = table.getCellRenderer(i, col).getTableCellRendererComponent(table, this.getValueAt(i, realColIndex), false, false, i, col);
                
        		// Worked through: a header 60 pixels wide and cells of 40, 85 and 70 pixels leave
        		// colPreferredWidth at 85.
        		colPreferredWidth = Math.max(colPreferredWidth, (int)comp.getPreferredSize().getWidth());
            }

    		tc = columnModel.getColumn(col);
    		
    		// Note, Description and ID columns are not fitted and do not count toward totalWidth.
    		// An ID column keeps whatever preferred width it already had, unless a saved width
    		// replaces it below.
    		if (!columnModel.getColumn(col).getHeaderValue().toString().equals("Note") && !columnModel.getColumn(col).getHeaderValue().toString().equals("Description") && !columnModel.getColumn(col).getHeaderValue().toString().equals("ID"))
    		{
    			// Continuing the example with an intercell spacing of 1, the column is set to 85 +
    			// 1 + 10 = 96 pixels.
    			tc.setPreferredWidth(colPreferredWidth + table.getIntercellSpacing().width + 10);
    			// totalWidth only holds the fitted columns met so far in column order. A Note or
    			// Description column is therefore sized against the columns to its left, not
    			// against those after it.
    			totalWidth += colPreferredWidth + table.getIntercellSpacing().width + 10;
    		}
    		
    		// Such a column takes the leftover scroll-pane width less 5 pixels: with a pane of 800
    		// and 500 already used, it gets 295. If the columns before it already reach the pane
    		// width, its preferred width is left as it was.
    		if (columnModel.getColumn(col).getHeaderValue().toString().equals("Note") || columnModel.getColumn(col).getHeaderValue().toString().equals("Description"))
    			if (totalWidth < app.getScrollPaneWidth())
    				tc.setPreferredWidth(app.getScrollPaneWidth() - totalWidth - 5);
        }

        // Restore saved column widths
        for (int i = 0; i < columnModel.getColumnCount(); i++)
		{
        	// This second pass runs after fitting, so a saved width always wins over the measured
        	// one. The current preferred width is the default value, so a column without a saved
        	// entry keeps its fitted width.
        	tc = columnModel.getColumn(i);
        	// The key is the prefix, then the model's column label, then Width. It uses the raw
        	// label, not the header with its unit suffix; for a prefix of Vineyards and a label of
        	// Name the key is VineyardsNameWidth.
        	realColWidth = prefs.getInt(getPrefix() + getColumnName(tc.getModelIndex()) + "Width", tc.getPreferredWidth());
        	tc.setPreferredWidth(realColWidth);
		}
	}
    
    /**
     * Editability depends on the live status and the model column index, since JTable converts
     * view indices before asking. Most entries are columns that setValueAt writes to the database.
     * Column 4 of the batch lists and column 5 of Blend Composition are where assignRenderers
     * installs an OpenBatchCellEditor, and JTable starts an editor only on a cell reported as
     * editable. Fruit Sales uses column 15 for the exact name and column 14 for longer names that
     * start with it.
     */
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
    	if ((app.getStatus().startsWith("Batch Tasks") && columnIndex == 1)
    		|| (app.getStatus().startsWith("Tasks") && columnIndex == 1)
    		|| (app.getStatus().startsWith("All Tasks") && columnIndex == 1)
    		|| (app.getStatus().startsWith("Active Tasks") && columnIndex == 1)
    		|| (app.getStatus().equals("Bottle Sales") && !app.getStatus().equals("Bottle Sales by") && columnIndex == 15)
    		|| (app.getStatus().equals("Unpaid Sales") && columnIndex == 15)
    		|| (app.getStatus().startsWith("Fruit Sales") && !app.getStatus().startsWith("Fruit Sales by") && columnIndex == (app.getStatus().equals("Fruit Sales") ? 15 : 14))
    		|| (app.getStatus().equals("All Batches") && columnIndex == 0)
    		|| (app.getStatus().equals("Active Batches") && columnIndex == 0)
    		|| (app.getStatus().equals("Purchases") && columnIndex == 14)
    		|| (app.getStatus().startsWith("Fruit Received") && !app.getStatus().startsWith("Fruit Received by") && (columnIndex == 25 || columnIndex == 24))
    		|| (app.getStatus().endsWith("Tasks - All") && columnIndex == 1)
    		|| (app.getStatus().endsWith("Active Batches") && columnIndex == 4)
    		|| (app.getStatus().endsWith("All Batches") && columnIndex == 4)
    		|| (app.getStatus().endsWith("Blend Composition") && columnIndex == 5)
    		|| (app.getStatus().endsWith("General Inventory") && columnIndex == 12)
    		|| app.getStatus().endsWith("Tasks - Active") && columnIndex == 1)
			return true;
        else
			return false;
    }
    
    /**
     * Stores the edited value in its row and announces that single cell before any database work,
     * then picks an UPDATE by the current status. The value goes into the statement by string
     * concatenation, so Boolean cells, which JTable edits with its default check box editor,
     * produce the literals true or false. The row id is read from another column of the same row,
     * at a fixed offset from the edited column.
     */
    public void setValueAt(Object value, int rowIndex, int columnIndex)
    {
    	String query;
    	((Object[])rows.get(rowIndex))[columnIndex] = value;

    	// The cell event goes out first, so the table repaints with the new value before the
    	// UPDATE below runs, and whatever that statement does afterwards.
    	fireTableCellUpdated(rowIndex, columnIndex);
    		
    	// Task views match either on their prefix alone or on an ending of Tasks, Tasks - Active
    	// or Tasks - All together with column 1. isCellEditable only opens column 1 in these
    	// views, so the task id is taken from column 2.
    	if (app.getStatus().startsWith("Batch Tasks") || app.getStatus().startsWith("Tasks") || (app.getStatus().endsWith("Tasks") && columnIndex == 1) || (app.getStatus().endsWith("Tasks - Active") && columnIndex == 1) || (app.getStatus().endsWith("Tasks - All") && columnIndex == 1))
    	{
        	// parseInt throws NumberFormatException if the neighbouring cell does not hold a whole
        	// number, and by then the model has already taken the new value.
        	int taskId = Integer.parseInt(getValueAt(rowIndex, columnIndex + 1).toString());
        	query = "UPDATE TASKS SET STATUS=" + value + " WHERE TASK_ID=" + taskId;
    			
    		Database.getInstance().executeUpdateWithId(query);
    			
    		// The chooser pane always reloads after a status change. The map keeps its cell positions and
    		// reloads its room only once the main window reports the container map is shown.
    		app.getChooserPane().resetHolidays();
    			
    		// If the container map is shown
    		if (app.isContainerMapShown())
    		{
    			app.getChartCanvas().saveCellPositions();
    		    app.getChartCanvas().loadRoom(app.getBatchNumber());
    		}
    	}
    	else if (app.getStatus().equals("All Batches") || app.getStatus().equals("Active Batches"))
    	{
    		// Only the active flag in column 0 is written. Edits that reach other columns of these
    		// lists, such as the batch button in column 4, stay in the model alone.
    		if (columnIndex == 0)
    		{
    			// The batch number is read as text from column 1, next to the edited flag.
    			String batchNumber = getValueAt(rowIndex, columnIndex + 1).toString();
    			// Single quotes in the batch number are doubled so the SQL string literal stays
    			// intact: a batch named 08'A becomes BATCH_ID='08''A'.
    			query = "UPDATE BATCH SET ACTIVE=" + value + " WHERE BATCH_ID='" + batchNumber.replaceAll("'", "''") + "'";
    			Database.getInstance().executeUpdateWithId(query);
                	
            	// The list that is on screen is requested again once the flag has been written.
            	if (app.getStatus().equals("All Batches"))
            		app.showAllBatches();
            	else if (app.getStatus().equals("Active Batches"))
            		app.showActiveBatches();
    		}
    	}
    	else if (app.getStatus().equals("Bottle Sales") && !app.getStatus().equals("Bottle Sales by"))
    	{
    		// Column 15 is the only editable column in this view, so 15 - 15 reads the order id
    		// from column 0.
    		int orderId = Integer.valueOf(getValueAt(rowIndex, columnIndex - 15).toString());
        	query = "UPDATE SALES SET PAID=" + value + " WHERE ID=" + orderId;
    			
    		Database.getInstance().executeUpdateWithId(query);
    	}
    	else if (app.getStatus().equals("Unpaid Sales"))
    	{
    		// Unpaid Sales uses the same Paid column and the same id position as Bottle Sales.
    		int orderId = Integer.valueOf(getValueAt(rowIndex, columnIndex - 15).toString());
        	query = "UPDATE SALES SET PAID=" + value + " WHERE ID=" + orderId;
    			
    		Database.getInstance().executeUpdateWithId(query);
    	}
    	else if (app.getStatus().equals("Purchases"))
    	{
    		// Paid sits in column 14 in Purchases, so the id again comes from column 0.
    		int orderId = Integer.valueOf(getValueAt(rowIndex, columnIndex - 14).toString());
        	query = "UPDATE PURCHASES SET PAID=" + value + " WHERE ID=" + orderId;
    			
    		Database.getInstance().executeUpdateWithId(query);
    	}
    	else if (app.getStatus().equals("General Inventory"))
    	{
    		// The active flag is column 12 and the item id is column 0.
    		int itemId = Integer.valueOf(getValueAt(rowIndex, columnIndex - 12).toString());
        	query = "UPDATE GENERAL_INVENTORY SET ACTIVE=" + value + " WHERE ID=" + itemId;
    			
    		Database.getInstance().executeUpdateWithId(query);
    	}
    	else if (app.getStatus().startsWith("Fruit Sales") && !app.getStatus().startsWith("Fruit Sales by"))
    	{
    		// Paid is column 15 in "Fruit Sales" and 14 in the block views; the id is column 0.
    		int orderId = Integer.valueOf(getValueAt(rowIndex, 0).toString());
        	query = "UPDATE FRUIT_SALES SET PAID=" + value + " WHERE ID=" + orderId;
    		Database.getInstance().executeUpdateWithId(query);
    	}
    	else if (app.getStatus().startsWith("Fruit Received") && !app.getStatus().startsWith("Fruit Received by"))
    	{
    		// RECEIVED is column 25 and IN_BOND is column 24. Both offsets lead back to column 0
    		// for the harvest id, and an edit in any other column is not written.
    		if (columnIndex == 25)
    		{
        		int harvestId = Integer.valueOf(getValueAt(rowIndex, columnIndex - 25).toString());
            	query = "UPDATE VINEYARD_HARVEST SET RECEIVED=" + value + " WHERE ID=" + harvestId;
    			
    			Database.getInstance().executeUpdateWithId(query);
    		}
    		else if (columnIndex == 24)
    		{
        		int harvestId = Integer.valueOf(getValueAt(rowIndex, columnIndex - 24).toString());
            	query = "UPDATE VINEYARD_HARVEST SET IN_BOND=" + value + " WHERE ID=" + harvestId;
    			
    			Database.getInstance().executeUpdateWithId(query);
    		}
    	}
    }
    
    /**
     * Reads the unit options and gives every column a renderer based on the class of its row-0
     * value. It then walks a long chain of view names, where the first match sets view-specific
     * renderers, editors and header unit suffixes. Afterwards it snapshots the headers, applies
     * saved visibility and fits the widths. Column numbers inside the branches are column-model
     * positions, and each branch assumes the column order of the query behind its view.
     */
    public final void assignRenderers(String status, TableColumnModel columnModel)
	{
    	// abbreviateUnit is applied only to the batch size, sugar and refractometer units. Every
    	// other unit string is used as stored.
    	String batchSizeUnits = OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions().get("batchSizeUnits").toString());
    	String currency = OptionsCache.getOptions().get("currency").toString();
    	String tempUnits = OptionsCache.getOptions().get("tempUnits").toString();
    	String acidUnits = OptionsCache.getOptions().get("taUnits").toString();
    	String sulphUnits = OptionsCache.getOptions().get("sulphUnits").toString();
    	String sugarUnits = OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions().get("sugarUnits").toString());
    	String brixUnits = OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions().get("refractUnits").toString());
    	String invUnits = OptionsCache.getOptions().get("invUnits").toString();
    	String areaUnits = OptionsCache.getOptions().get("areaUnits").toString();
    	String rainUnits = OptionsCache.getOptions().get("rainUnits").toString();
    	String windUnits = OptionsCache.getOptions().get("windUnits").toString();
    	String yeastUnits = OptionsCache.getOptions().get("yeastUnits").toString();
    	String sugarAddUnits = OptionsCache.getOptions().get("sugarAddUnits").toString();
    	String alcoholUnits = OptionsCache.getOptions().get("alcUnits").toString();
    	String weightUnits = OptionsCache.getOptions().get("fruitUnits").toString();
    	String bottleUnits = OptionsCache.getOptions().get("bottleUnits").toString();
    	// r_sugarUnits stays unabbreviated. For that reason the Bottle branch tests it against the
    	// full words Specific Gravity, while the sugar and refractometer checks compare with S.G.
    	String r_sugarUnits = OptionsCache.getOptions().get("r_sugarUnits").toString();
    	
    	// Set when the status names a custom process. Once it is true, the custom-measurement scan
    	// at the end does not run.
    	boolean custom = false;
    	
    	// getColumnClass reads row 0, so type-based defaults are only possible when there is at
    	// least one row. On an empty result the columns keep JTable's defaults, though the view
    	// branches below still apply.
    	if (getRowCount() > 0)
    	{
	    	for (int col = 0; col < columnModel.getColumnCount(); col++)
			{
				TableColumn c = columnModel.getColumn(col);
				
				// A null in row 0 makes getColumnClass return Object, which leaves that column on
				// the default. Boolean columns get nothing here, so JTable's built-in Boolean
				// renderer and check box editor handle them; those serve the paid and active flags
				// that setValueAt writes.
				if (getColumnClass(col) == Double.class)
					c.setCellRenderer(doubleRenderer);
				else if (getColumnClass(col) == Integer.class)
					c.setCellRenderer(integerRenderer);
				else if (getColumnClass(col) == Long.class)
					c.setCellRenderer(integerRenderer);
				else if (getColumnClass(col) == Timestamp.class)
					c.setCellRenderer(timestampRenderer);
				else if (getColumnClass(col) == Date.class)
					c.setCellRenderer(dateRenderer);
				else if (getColumnClass(col) == Time.class)
					c.setCellRenderer(timeRenderer);
	    	}
    	}
    	
    	// The chain runs after the type defaults, so any renderer it sets replaces the default for
    	// that column. Only the first matching branch runs, which is why exact names such as Sugar
    	// by Batch come before prefix tests such as Sugar, and Fruit Received by Grower before
    	// Fruit Received. Suffixes are appended to the current header text: a header TA with acid
    	// units g/L becomes TA (g/L).
    	if (status.equals("Fruit Composition"))
    	{
    		TableColumn vtc = columnModel.getColumn(1);
    		TableColumn btc = columnModel.getColumn(2);
    		TableColumn ltc = columnModel.getColumn(4);
    		TableColumn ctc = columnModel.getColumn(5);
    		TableColumn ntc = columnModel.getColumn(3);
    		TableColumn refract = columnModel.getColumn(10);
    		TableColumn acid = columnModel.getColumn(11);
    		// In this view columns 10 and 11 hold the refractometer and acid readings. Only the
    		// refractometer column's renderer depends on its unit.
    		refract.setHeaderValue(refract.getHeaderValue() + " (" + brixUnits + ")");
    		acid.setHeaderValue(acid.getHeaderValue() + " (" + acidUnits + ")");
    		btc.setCellRenderer(stringRenderer);
    		ltc.setCellRenderer(new VineyardCellRenderer());
    		ctc.setCellRenderer(new VineyardBlockRenderer2());
			ntc.setCellRenderer(new ContactCellRenderer());
				
			// brixUnits is abbreviated, so S.G. selects gravityRenderer and any other unit selects
			// doubleRenderer for the refractometer column.
			if (brixUnits.equals("S.G."))
				refract.setCellRenderer(gravityRenderer);
			else
				refract.setCellRenderer(doubleRenderer);
			
    		vtc.setCellRenderer(new HarvestCellRenderer());
    	}
    	else if (status.equals("Vineyards"))
    	{
    		TableColumn vtc = columnModel.getColumn(1);
    		TableColumn ltc = columnModel.getColumn(4);
    		vtc.setCellRenderer(new VineyardCellRenderer());
    		ltc.setCellRenderer(new ContactCellRenderer());
    	}
		else if (status.startsWith("Vineyard Events"))
		{
    		// Prefix match, so a Vineyard Events name followed by a qualifier still gets this
    		// layout, including the task id renderer on column 8.
    		TableColumn dtc = columnModel.getColumn(3);
    		TableColumn vtc = columnModel.getColumn(4);
    		TableColumn btc = columnModel.getColumn(5);
			TableColumn atc = columnModel.getColumn(8);
			dtc.setCellRenderer(stringRenderer);
			vtc.setCellRenderer(new VineyardCellRenderer());
			btc.setCellRenderer(new VineyardBlockRenderer2());
			atc.setCellRenderer(new TaskIdRenderer());
		}
    	else if (status.equals("Vineyard Stages"))
		{
    		TableColumn dtc = columnModel.getColumn(2);
    		TableColumn vtc = columnModel.getColumn(3);
    		TableColumn btc = columnModel.getColumn(4);
			dtc.setCellRenderer(stringRenderer);
			vtc.setCellRenderer(new VineyardCellRenderer());
			btc.setCellRenderer(new VineyardBlockRenderer2());
		}
    	else if (status.startsWith("Spray Diary"))
		{
    		// Spray Diary needs at least 21 columns, because column 20 carries the task id
    		// renderer.
    		TableColumn dtc = columnModel.getColumn(1);
    		TableColumn vtc = columnModel.getColumn(5);
    		TableColumn btc = columnModel.getColumn(6);
    		TableColumn atc = columnModel.getColumn(20);
			dtc.setCellRenderer(stringRenderer);
			vtc.setCellRenderer(new VineyardCellRenderer());
			btc.setCellRenderer(new VineyardBlockRenderer2());
			atc.setCellRenderer(new TaskIdRenderer());
		}
    	else if (status.equals("Contacts"))
		{
    		TableColumn ncr = columnModel.getColumn(1);
    		ncr.setCellRenderer(new ContactCellRenderer());
		}
    	else if (status.equals("Fruit Composition by Grower"))
		{
    		// The three Fruit Composition groupings differ only in the renderer for their key in
    		// column 0: contact, block or vineyard.
    		TableColumn ntc = columnModel.getColumn(0);
    		ntc.setCellRenderer(new ContactCellRenderer());
		}
    	else if (status.equals("Fruit Composition by Block"))
		{
    		TableColumn ntc = columnModel.getColumn(0);
    		ntc.setCellRenderer(new VineyardBlockRenderer2());
		}
    	else if (status.equals("Fruit Composition by Vineyard"))
		{
    		TableColumn ntc = columnModel.getColumn(0);
    		ntc.setCellRenderer(new VineyardCellRenderer());
		}
    	else if (status.startsWith("Blend Composition"))
    	{
    		// Column 5 gets both a button renderer and an OpenBatchCellEditor. isCellEditable
    		// opens that column for any name ending in Blend Composition, and setValueAt stores
    		// the edited value without any UPDATE.
    		TableColumn btc = columnModel.getColumn(1);
    		TableColumn qtc = columnModel.getColumn(3);
    		TableColumn vtc = columnModel.getColumn(4);
    		TableColumn ob = columnModel.getColumn(5);
    		btc.setCellRenderer(new BatchCellRenderer());
    		qtc.setHeaderValue(qtc.getHeaderValue() + " (" + batchSizeUnits + ")");
    		vtc.setCellRenderer(new FormattedNumberLabel());
    		ob.setCellRenderer(new BatchButtonRenderer());
			// Each call builds a new editor, bound to app and to a JCheckBox of its own.
			ob.setCellEditor(new OpenBatchCellEditor(new JCheckBox(), app));
    	}
    	else if (status.equals("sampVariety"))
    	{
    		// sampVariety and sampLocation share one layout: a sugar column at 2 with the S.G.
    		// renderer choice, and an acid column at 3. Both headers are suffixed with their
    		// units.
    		TableColumn brix = columnModel.getColumn(2);
			TableColumn acid = columnModel.getColumn(3);
			
			if (sugarUnits.equals("S.G."))
				brix.setCellRenderer(gravityRenderer);
			else
				brix.setCellRenderer(doubleRenderer);
			
			brix.setHeaderValue(brix.getHeaderValue() + " (" + 
					sugarUnits + ")");
			acid.setHeaderValue(acid.getHeaderValue() + " (" + 
					acidUnits + ")");
    	}
    	else if (status.equals("sampLocation"))
    	{
    		TableColumn brix = columnModel.getColumn(2);
			TableColumn acid = columnModel.getColumn(3);
			
			if (sugarUnits.equals("S.G."))
				brix.setCellRenderer(gravityRenderer);
			else
				brix.setCellRenderer(doubleRenderer);

			brix.setHeaderValue(brix.getHeaderValue() + " (" + 
					sugarUnits + ")");
			acid.setHeaderValue(acid.getHeaderValue() + " (" + 
					acidUnits + ")");
    	}
    	else if (status.equals("Fermentation Detail by Batch"))
		{
    		TableColumn btc = columnModel.getColumn(0);
    		TableColumn ntc = columnModel.getColumn(1);
    		TableColumn tc = columnModel.getColumn(4);
    		TableColumn tc2 = columnModel.getColumn(5);
			btc.setCellRenderer(new BatchCellRenderer());
    		ntc.setCellRenderer(new ContainerCellRenderer(app));
    		if (sugarUnits.equals("S.G."))
    			tc.setCellRenderer(gravityRenderer);
    		else
    			tc.setCellRenderer(doubleRenderer);
    		
    		tc.setHeaderValue(tc.getHeaderValue() + " (" + sugarUnits + ")"); 	
    		tc2.setHeaderValue(tc2.getHeaderValue() + " (" + tempUnits + ")");
		}
    	else if (status.equals("Sugar by Batch"))
		{
    		// Exact by-Batch names are tested here, ahead of the Sugar, Acid, SO2, Temperature, pH
    		// and Alcohol prefix branches further down, because those prefixes would match them
    		// too.
    		TableColumn btc = columnModel.getColumn(0);
    		TableColumn ntc = columnModel.getColumn(1);
    		TableColumn tc = columnModel.getColumn(4);
			btc.setCellRenderer(new BatchCellRenderer());
    		ntc.setCellRenderer(new ContainerCellRenderer(app));
    		if (sugarUnits.equals("S.G."))
    			tc.setCellRenderer(gravityRenderer);
    		else
    			tc.setCellRenderer(doubleRenderer);
    		tc.setHeaderValue(tc.getHeaderValue() + " (" + sugarUnits + ")");
		}
    	else if (status.equals("Acid by Batch"))
		{
    		TableColumn btc = columnModel.getColumn(0);
    		TableColumn ntc = columnModel.getColumn(1);
    		// Columns 4 to 9 of the acid views all carry the acid unit suffix. Only the by-Batch
    		// variant adds the batch renderer in column 0.
    		TableColumn ta = columnModel.getColumn(4);
    		TableColumn tar = columnModel.getColumn(5);
    		TableColumn pump = columnModel.getColumn(6);
    		TableColumn rec = columnModel.getColumn(7);
    		TableColumn ml = columnModel.getColumn(8);
    		TableColumn press = columnModel.getColumn(9);
			btc.setCellRenderer(new BatchCellRenderer());
    		ntc.setCellRenderer(new ContainerCellRenderer(app));
    		ta.setHeaderValue(ta.getHeaderValue() + " (" + acidUnits + ")");
    		tar.setHeaderValue(tar.getHeaderValue() + " (" + acidUnits + ")");
    		pump.setHeaderValue(pump.getHeaderValue() + " (" + acidUnits + ")");
    		rec.setHeaderValue(rec.getHeaderValue() + " (" + acidUnits + ")");
    		ml.setHeaderValue(ml.getHeaderValue() + " (" + acidUnits + ")");
    		press.setHeaderValue(press.getHeaderValue() + " (" + acidUnits + ")");
		}
    	else if (status.equals("pH by Batch"))
		{
    		TableColumn btc = columnModel.getColumn(0);
    		TableColumn ntc = columnModel.getColumn(1);
			btc.setCellRenderer(new BatchCellRenderer());
    		ntc.setCellRenderer(new ContainerCellRenderer(app));
		}
    	else if (status.equals("SO2 by Batch"))
		{
    		TableColumn btc = columnModel.getColumn(0);
    		TableColumn ntc = columnModel.getColumn(1);
    		// In the SO2 views the unit-bearing column is 7, not 4.
    		TableColumn sulph = columnModel.getColumn(7);
			btc.setCellRenderer(new BatchCellRenderer());
    		ntc.setCellRenderer(new ContainerCellRenderer(app));
    		sulph.setHeaderValue(sulph.getHeaderValue() + " (" + sulphUnits + ")");
		}
    	else if (status.equals("Alcohol by Batch"))
		{
    		TableColumn btc = columnModel.getColumn(0);
    		TableColumn ntc = columnModel.getColumn(1);
    		btc.setCellRenderer(new BatchCellRenderer());
    		ntc.setCellRenderer(new ContainerCellRenderer(app));
		}
    	else if (status.equals("Temperature by Batch"))
		{
    		TableColumn btc = columnModel.getColumn(0);
    		TableColumn ntc = columnModel.getColumn(1);
    		TableColumn tc = columnModel.getColumn(4);
			btc.setCellRenderer(new BatchCellRenderer());
    		ntc.setCellRenderer(new ContainerCellRenderer(app));
    		tc.setHeaderValue(tc.getHeaderValue() + " (" + tempUnits + ")");
		}
    	else if (status.startsWith("Sugar"))
    	{
    		// Any other name that starts with Sugar lands here: column 1 holds containers and
    		// column 4 the sugar reading.
    		TableColumn ntc = columnModel.getColumn(1);
    		TableColumn tc = columnModel.getColumn(4);
    		ntc.setCellRenderer(new ContainerCellRenderer(app));
    		if (sugarUnits.equals("S.G."))
    			tc.setCellRenderer(gravityRenderer);	
    		else
    			tc.setCellRenderer(doubleRenderer);
    		tc.setHeaderValue(tc.getHeaderValue() + " (" + sugarUnits + ")");	
    	}
    	else if (status.startsWith("Acid"))
    	{
    		TableColumn ntc = columnModel.getColumn(1);
    		TableColumn ta = columnModel.getColumn(4);
    		TableColumn tar = columnModel.getColumn(5);
    		TableColumn pump = columnModel.getColumn(6);
    		TableColumn rec = columnModel.getColumn(7);
    		TableColumn ml = columnModel.getColumn(8);
    		TableColumn press = columnModel.getColumn(9);
    		ntc.setCellRenderer(new ContainerCellRenderer(app));
    		ta.setHeaderValue(ta.getHeaderValue() + " (" + acidUnits + ")");
    		tar.setHeaderValue(tar.getHeaderValue() + " (" + acidUnits + ")");
    		pump.setHeaderValue(pump.getHeaderValue() + " (" + acidUnits + ")");
    		rec.setHeaderValue(rec.getHeaderValue() + " (" + acidUnits + ")");
    		ml.setHeaderValue(ml.getHeaderValue() + " (" + acidUnits + ")");
    		press.setHeaderValue(press.getHeaderValue() + " (" + acidUnits + ")");
    	}
    	else if (status.startsWith("SO2"))
    	{
    		TableColumn ntc = columnModel.getColumn(1);
    		TableColumn tc = columnModel.getColumn(7);
    		ntc.setCellRenderer(new ContainerCellRenderer(app));
    		tc.setHeaderValue(tc.getHeaderValue() + " (" + sulphUnits + ")");
    	}
    	else if (status.startsWith("Temperature"))
    	{
    		TableColumn ntc = columnModel.getColumn(1);
    		TableColumn tc = columnModel.getColumn(4);
    		ntc.setCellRenderer(new ContainerCellRenderer(app));
    		tc.setHeaderValue(tc.getHeaderValue() + " (" + tempUnits + ")");
    	}
    	else if (status.startsWith("pH"))
    		columnModel.getColumn(1).setCellRenderer(new ContainerCellRenderer(app));
    	else if (status.startsWith("Alcohol") && !status.startsWith("Alcoholic Fermentation"))
    		columnModel.getColumn(1).setCellRenderer(new ContainerCellRenderer(app));
    	else if (status.startsWith("TA vs pH"))
    	{
    		TableColumn ntc = columnModel.getColumn(1);
    		TableColumn tvc = columnModel.getColumn(4);
    		ntc.setCellRenderer(new ContainerCellRenderer(app));
    		tvc.setHeaderValue(tvc.getHeaderValue() + " (" + acidUnits + ")");
    	}
    	else if (status.equals("Batch Information"))
    	{
    		TableColumn mc = columnModel.getColumn(0);
    		// Batch Information is a single column. It is widened to the scroll-pane width less
    		// its current preferred width and 80 pixels, so a pane of 900 and a preferred width of
    		// 75 give 745. fitColumnWidths returns early for this view, so no saved width replaces
    		// this value.
    		mc.setPreferredWidth(app.getScrollPaneWidth() - mc.getPreferredWidth() - 80);
    	}
    	else if (status.startsWith("Vineyard Weather"))
    	{
    		// Weather rows carry three columns with units: temperature at 7, rain at 8 and wind at
    		// 9.
    		TableColumn wdatec = columnModel.getColumn(1);
    		TableColumn wvineyardc = columnModel.getColumn(2);
    		TableColumn wtempc = columnModel.getColumn(7);
    		TableColumn wrainc = columnModel.getColumn(8);
    		TableColumn wwindc = columnModel.getColumn(9);
    		wdatec.setCellRenderer(stringRenderer);
    		wvineyardc.setCellRenderer(new VineyardCellRenderer());
    		wtempc.setHeaderValue(wtempc.getHeaderValue() + " (" + tempUnits + ")");
    		wrainc.setHeaderValue(wrainc.getHeaderValue() + " (" + rainUnits + ")");
    		wwindc.setHeaderValue(wwindc.getHeaderValue() + " (" + windUnits + ")");
    	}
    	else if (status.startsWith("Fruit Source Weather History"))
    	{
    		TableColumn wdatec = columnModel.getColumn(1);
    		TableColumn wvineyardc = columnModel.getColumn(2);
    		TableColumn wtempc = columnModel.getColumn(7);
    		TableColumn wrainc = columnModel.getColumn(8);
    		TableColumn wwindc = columnModel.getColumn(9);
    		wdatec.setCellRenderer(stringRenderer);
    		wvineyardc.setCellRenderer(new VineyardCellRenderer());
    		wtempc.setHeaderValue(wtempc.getHeaderValue() + " (" + tempUnits + ")");
    		wrainc.setHeaderValue(wrainc.getHeaderValue() + " (" + rainUnits + ")");
    		wwindc.setHeaderValue(wwindc.getHeaderValue() + " (" + windUnits + ")");
    	}
    	else if (status.startsWith("Blend Composition"))
    	{
    		TableColumn qtc = columnModel.getColumn(3);
    		qtc.setHeaderValue(qtc.getHeaderValue() + " (" + batchSizeUnits + ")");
    	}
    	else if (status.endsWith("Tasks") || app.getStatus().startsWith("Tasks") || status.startsWith("Batch Tasks") || status.startsWith("Vineyard Tasks") || status.startsWith("Container Tasks"))
		{
    		// This branch covers names ending in Tasks and the Batch, Vineyard and Container task
    		// prefixes; one of its tests reads app.getStatus() instead of the status argument. The
    		// layout needs at least 16 columns, up to the icon column at 15.
    		TableColumn ptc = columnModel.getColumn(0);
    		TableColumn dtc = columnModel.getColumn(2);
    		TableColumn btc = columnModel.getColumn(8);
    		TableColumn vtc = columnModel.getColumn(9);
    		TableColumn vbc = columnModel.getColumn(10);
    		TableColumn vbloc = columnModel.getColumn(11);
    		TableColumn dtdc = columnModel.getColumn(14);
    		TableColumn ctc = columnModel.getColumn(15);
    		ptc.setCellRenderer(taskRenderer);
    		dtc.setCellRenderer(labelRenderer);
    		dtdc.setCellRenderer(batchRenderer);
    		ctc.setCellRenderer(new IconCellRenderer());
    		btc.setCellRenderer(new BatchCellRenderer());
    		vtc.setCellRenderer(new ContainerCellRenderer(app));
    		vbc.setCellRenderer(new VineyardCellRenderer());
    		vbloc.setCellRenderer(new VineyardBlockRenderer2());
		}
    	else if (status.equals("All Batches"))
		{
    		// Column 0 holds the active flag that setValueAt writes, column 1 the batch, and
    		// column 4 a button with an OpenBatchCellEditor that isCellEditable opens.
    		TableColumn btc = columnModel.getColumn(1);
    		TableColumn status1 = columnModel.getColumn(2);
    		TableColumn ai = columnModel.getColumn(4);
    		btc.setCellRenderer(new BatchCellRenderer());
    		status1.setCellRenderer(stringRenderer);
    		ai.setCellRenderer(new BatchButtonRenderer());
			ai.setCellEditor(new OpenBatchCellEditor(new JCheckBox(), app));
		}
    	else if (status.equals("Active Batches"))
		{
    		TableColumn btc = columnModel.getColumn(1);
    		TableColumn status1 = columnModel.getColumn(2);
    		TableColumn ai = columnModel.getColumn(4);
    		btc.setCellRenderer(new BatchCellRenderer());
    		status1.setCellRenderer(stringRenderer);
    		ai.setCellRenderer(new BatchButtonRenderer());
			ai.setCellEditor(new OpenBatchCellEditor(new JCheckBox(), app));
		}
    	else if (status.equals("Batch Cost"))
    	{
    		// In Batch Cost the cost in column 6 uses doubleRenderer and the price in column 7
    		// uses moneyRenderer; both headers get the currency suffix.
    		TableColumn qtc = columnModel.getColumn(5);
    		TableColumn ctc = columnModel.getColumn(6);
    		TableColumn ptc = columnModel.getColumn(7);
    		TableColumn vtc = columnModel.getColumn(9);
    		ctc.setCellRenderer(doubleRenderer);
    		ptc.setCellRenderer(moneyRenderer);
    		qtc.setCellRenderer(new InventoryTooltipRenderer2(app));
    		vtc.setCellRenderer(new ContactCellRenderer());
    		ctc.setHeaderValue(ctc.getHeaderValue() + " (" + currency + ")");
    		ptc.setHeaderValue(ptc.getHeaderValue() + " (" + currency + ")");
    	}
    	else if (status.equals("Alcoholic Fermentation Summary") || status.equals("Malolactic Fermentation Summary") || status.equals("Cold Settle Summary") || status.equals("Cold Soak Summary") || status.equals("Cold Stabilization Summary") || status.equals(Messages.lookup("ChooserPane.238")) || status.equals(Messages.lookup("ChooserPane.239")))
    	{
    		// Two of the names come from Messages.lookup, so they match whatever text those keys
    		// return. Summary views place the batch in column 0, the container in column 1 and a
    		// quantity in column 4.
    		TableColumn ntc = columnModel.getColumn(1);
    		TableColumn btc = columnModel.getColumn(0);
    		TableColumn quantityColumn = columnModel.getColumn(4);
    		btc.setCellRenderer(new BatchCellRenderer());
    		ntc.setCellRenderer(new ContainerCellRenderer(app));
    		quantityColumn.setHeaderValue(quantityColumn.getHeaderValue() + " (" + batchSizeUnits + ")");
    	}
    	else if (status.endsWith("Alcoholic Fermentation") || status.startsWith("Alcoholic Fermentation"))
    	{
    		// The exact summary names were caught just above. This branch takes the remaining
    		// names that start or end with Alcoholic Fermentation, which the earlier Alcohol
    		// prefix test excludes.
    		TableColumn mc = columnModel.getColumn(1);
    		TableColumn lc = columnModel.getColumn(2);
    		TableColumn sc = columnModel.getColumn(5);
    		TableColumn sc2 = columnModel.getColumn(6);
    		TableColumn boxc = columnModel.getColumn(10);
    		TableColumn bc = columnModel.getColumn(11);
    		TableColumn kc = columnModel.getColumn(16);
    		mc.setCellRenderer(new StatusCellRenderer());
    		lc.setCellRenderer(new ContainerCellRenderer(app));
    		bc.setCellRenderer(doubleRenderer);
    		boxc.setHeaderValue(boxc.getHeaderValue() + " (" + yeastUnits + ")");
    		sc.setHeaderValue(sc.getHeaderValue() + " (" + batchSizeUnits + ")");
    		sc2.setHeaderValue(sc2.getHeaderValue() + " (" + batchSizeUnits + ")");
    		bc.setHeaderValue(bc.getHeaderValue() + " (" + tempUnits + ")");
    		kc.setCellRenderer(new TaskIdRenderer());
    	}
    	else if (status.endsWith("Malolactic Fermentation") || status.startsWith("Malolactic Fermentation"))
    	{
    		// Same layout as Alcoholic Fermentation, except that the task id sits in column 12
    		// instead of 16.
    		TableColumn mc = columnModel.getColumn(1);
    		TableColumn lc = columnModel.getColumn(2);
    		TableColumn sc = columnModel.getColumn(5);
    		TableColumn sc2 = columnModel.getColumn(6);
    		TableColumn boxc = columnModel.getColumn(10);
    		TableColumn bc = columnModel.getColumn(11);
    		TableColumn kc = columnModel.getColumn(12);
    		mc.setCellRenderer(new StatusCellRenderer());
    		lc.setCellRenderer(new ContainerCellRenderer(app));
    		bc.setCellRenderer(doubleRenderer);
    		boxc.setHeaderValue(boxc.getHeaderValue() + " (" + yeastUnits + ")");
    		sc.setHeaderValue(sc.getHeaderValue() + " (" + batchSizeUnits + ")");
    		sc2.setHeaderValue(sc2.getHeaderValue() + " (" + batchSizeUnits + ")");
    		bc.setHeaderValue(bc.getHeaderValue() + " (" + tempUnits + ")");
    		kc.setCellRenderer(new TaskIdRenderer());
    	}
    	else if (status.equals("Fermentation Detail"))
    	{
    		TableColumn ntc = columnModel.getColumn(1);
    		TableColumn tc = columnModel.getColumn(4);
    		TableColumn tc2 = columnModel.getColumn(5);
    		ntc.setCellRenderer(new ContainerCellRenderer(app));
    		if (sugarUnits.equals("S.G."))
    			tc.setCellRenderer(gravityRenderer);
    		else
    			tc.setCellRenderer(doubleRenderer);
    		tc.setHeaderValue(tc.getHeaderValue() + " (" + sugarUnits + ")");
    		tc2.setHeaderValue(tc2.getHeaderValue() + " (" + tempUnits + ")");
    	}
    	else if (status.equals("Vineyard Blocks"))
    	{
    		TableColumn col1 = columnModel.getColumn(1);
    		TableColumn col3 = columnModel.getColumn(3);
    		TableColumn col7 = columnModel.getColumn(7);
    		TableColumn col9 = columnModel.getColumn(9);
    		TableColumn col10 = columnModel.getColumn(10);
    		TableColumn col2 = columnModel.getColumn(2);
    		col7.setCellRenderer(stringRenderer);
    		col1.setCellRenderer(new VineyardBlockRenderer2());
    		col2.setCellRenderer(new VineyardCellRenderer());
    		col3.setCellRenderer(new VineyardBlockRenderer2());
    		col9.setHeaderValue(col9.getHeaderValue() + " (" + areaUnits + ")");
    		// The vine-density header drops the last character of the area unit, so Acres gives
    		// (Vines/Acre).
    		col10.setHeaderValue(col10.getHeaderValue() + " (Vines/" + areaUnits.substring(0, areaUnits.length() - 1) + ")");
    	}
    	else if (status.startsWith("Vineyard Samples"))
    	{
    		TableColumn col3 = columnModel.getColumn(3);
    		TableColumn col4 = columnModel.getColumn(4);
    		TableColumn col2 = columnModel.getColumn(2);
    		TableColumn col8 = columnModel.getColumn(8);
    		TableColumn col9 = columnModel.getColumn(9);
    		TableColumn col11 = columnModel.getColumn(11);
    		col2.setCellRenderer(stringRenderer);
    		col3.setCellRenderer(new VineyardCellRenderer());
    		col4.setCellRenderer(new VineyardBlockRenderer2());
    		if (brixUnits.equals("S.G."))
    			col8.setCellRenderer(gravityRenderer);
    		else
    			col8.setCellRenderer(doubleRenderer);
    		col8.setHeaderValue(col8.getHeaderValue() + " (" + brixUnits + ")");
    		col9.setHeaderValue(col9.getHeaderValue() + " (" + acidUnits + ")");
    		// The task id column moves with the column count: it is column 11 below 15 columns and
    		// column 13 otherwise. col11 is fetched either way, so the model needs at least 12
    		// columns.
    		if (columnModel.getColumnCount() < 15)
    			col11.setCellRenderer(new TaskIdRenderer());
    		else
    			columnModel.getColumn(13).setCellRenderer(new TaskIdRenderer());
    	}
    	else if (status.startsWith("Fruit Source Sample History"))
    	{
    		TableColumn col2 = columnModel.getColumn(2);
    		TableColumn col3 = columnModel.getColumn(3);
    		TableColumn col4 = columnModel.getColumn(4);
    		TableColumn col8 = columnModel.getColumn(8);
    		TableColumn col9 = columnModel.getColumn(9);
    		col2.setCellRenderer(stringRenderer);
    		col3.setCellRenderer(new VineyardCellRenderer());
    		col4.setCellRenderer(new VineyardBlockRenderer2());
    		if (brixUnits.equals("S.G."))
    			col8.setCellRenderer(gravityRenderer);
    		else
    			col8.setCellRenderer(doubleRenderer);
    		col8.setHeaderValue(col8.getHeaderValue() + " (" + brixUnits + ")");
    		col9.setHeaderValue(col9.getHeaderValue() + " (" + acidUnits + ")");
    	}
    	else if (status.startsWith("Fruit Source Event History"))
    	{
    		TableColumn dtc = columnModel.getColumn(3);
    		TableColumn vtc = columnModel.getColumn(4);
    		TableColumn btc = columnModel.getColumn(5);
    		dtc.setCellRenderer(stringRenderer);
    		vtc.setCellRenderer(new VineyardCellRenderer());
    		btc.setCellRenderer(new VineyardBlockRenderer2());
    	}
    	else if (status.startsWith("Fruit Source Stage History"))
    	{
    		TableColumn dtc = columnModel.getColumn(2);
    		TableColumn vtc = columnModel.getColumn(3);
    		TableColumn btc = columnModel.getColumn(4);
    		dtc.setCellRenderer(stringRenderer);
    		vtc.setCellRenderer(new VineyardCellRenderer());
    		btc.setCellRenderer(new VineyardBlockRenderer2());
    	}
    	else if (status.startsWith("Fruit Source Spray History"))
    	{
    		TableColumn dtc = columnModel.getColumn(1);
    		TableColumn vtc = columnModel.getColumn(5);
    		TableColumn btc = columnModel.getColumn(6);
    		dtc.setCellRenderer(stringRenderer);
    		vtc.setCellRenderer(new VineyardCellRenderer());
    		btc.setCellRenderer(new VineyardBlockRenderer2());
    	}
    	else if (status.startsWith("Fruit Received Allocation"))
    	{
    		TableColumn col0 = columnModel.getColumn(0);
    		TableColumn col1 = columnModel.getColumn(1);
    		TableColumn col2 = columnModel.getColumn(2);
    		TableColumn col5 = columnModel.getColumn(5);
    		col0.setCellRenderer(new HarvestCellRenderer());
    		col1.setCellRenderer(new VineyardCellRenderer());
    		col2.setCellRenderer(new VineyardBlockRenderer2());
    		col5.setCellRenderer(new BatchCellRenderer());
    	}
    	else if (status.startsWith("Fruit Received by Date") || status.startsWith("Fruit Received by Block") || status.startsWith("Fruit Received by Grower") || status.startsWith("Fruit Received by Vineyard") || status.startsWith("Fruit Received by Category") || status.startsWith("Fruit Received by Variety") || status.startsWith("Fruit Received by Vintage"))
    	{
    		// All seven grouped Fruit Received views share the harvest renderer in column 1, sugar
    		// at 10, acid at 11 and money at 13 and 14. Only the columns around the grouping key
    		// differ per view, and the nested tests below set them.
    		TableColumn col0 = columnModel.getColumn(0);
    		TableColumn col1 = columnModel.getColumn(1);
    		TableColumn col2 = columnModel.getColumn(2);
    		TableColumn col3 = columnModel.getColumn(3);
    		TableColumn col4 = columnModel.getColumn(4);
    		TableColumn col5 = columnModel.getColumn(5);
    		TableColumn col6 = columnModel.getColumn(6);
    		TableColumn col10 = columnModel.getColumn(10);
    		TableColumn col11 = columnModel.getColumn(11);
    		TableColumn col13 = columnModel.getColumn(13);
    		TableColumn col14 = columnModel.getColumn(14);
    		col1.setCellRenderer(new HarvestCellRenderer());
    		if (brixUnits.equals("S.G."))
    			col10.setCellRenderer(gravityRenderer);
    		else
    			col10.setCellRenderer(doubleRenderer);
    		
    		// Grower puts the contact first. Block, Vineyard and Vintage move their own key to
    		// column 0 and shift the others, Category and Variety set nothing on column 0, and by
    		// Date gets only the shared settings.
    		if (status.startsWith("Fruit Received by Grower"))
    		{
    			col0.setCellRenderer(new ContactCellRenderer());
    			col2.setCellRenderer(stringRenderer);
    			col4.setCellRenderer(new VineyardCellRenderer());
    			col5.setCellRenderer(new VineyardBlockRenderer2());
    		}
    		else if (status.startsWith("Fruit Received by Block"))
    		{
    			col0.setCellRenderer(new VineyardBlockRenderer2());
    			col2.setCellRenderer(stringRenderer);
    			col4.setCellRenderer(new ContactCellRenderer());
    			col5.setCellRenderer(new VineyardCellRenderer());
    		}
    		else if (status.startsWith("Fruit Received by Category"))
    		{
    			col2.setCellRenderer(stringRenderer);
    			col4.setCellRenderer(new ContactCellRenderer());
    			col5.setCellRenderer(new VineyardCellRenderer());
    			col6.setCellRenderer(new VineyardBlockRenderer2());
    		}
    		else if (status.startsWith("Fruit Received by Variety"))
    		{
    			col2.setCellRenderer(stringRenderer);
    			col4.setCellRenderer(new ContactCellRenderer());
    			col5.setCellRenderer(new VineyardCellRenderer());
    			col6.setCellRenderer(new VineyardBlockRenderer2());
    		}
    		else if (status.startsWith("Fruit Received by Vineyard"))
    		{
    			col0.setCellRenderer(new VineyardCellRenderer());
    			col2.setCellRenderer(stringRenderer);
    			col4.setCellRenderer(new ContactCellRenderer());
    			col5.setCellRenderer(new VineyardBlockRenderer2());
    		}
    		else if (status.startsWith("Fruit Received by Vintage"))
    		{
    			col0.setCellRenderer(stringRenderer);
    			col3.setCellRenderer(new ContactCellRenderer());
    			col4.setCellRenderer(new VineyardCellRenderer());
    			col5.setCellRenderer(new VineyardBlockRenderer2());
    		}
    		col13.setCellRenderer(doubleRenderer);
    		col14.setCellRenderer(moneyRenderer);
    		col10.setHeaderValue(col10.getHeaderValue() + " (" + brixUnits + ")");
    		col11.setHeaderValue(col11.getHeaderValue() + " (" + acidUnits + ")");
    		col13.setHeaderValue(col13.getHeaderValue() + " (" + currency + ")");
    		col14.setHeaderValue(col14.getHeaderValue() + " (" + currency + ")");
    	}
    	else if (status.startsWith("Fruit Received by Appellation") || status.startsWith("Fruit Received by Region"))
    	{
    		// Appellation and Region carry one more leading column than the grouped views above,
    		// so the same roles sit one position further right.
    		TableColumn col1 = columnModel.getColumn(1);
    		TableColumn col2 = columnModel.getColumn(2);
    		TableColumn col4 = columnModel.getColumn(4);
    		TableColumn col5 = columnModel.getColumn(5);
    		TableColumn col6 = columnModel.getColumn(6);
    		TableColumn col11 = columnModel.getColumn(11);
    		TableColumn col12 = columnModel.getColumn(12);
    		TableColumn col14 = columnModel.getColumn(14);
    		TableColumn col15 = columnModel.getColumn(15);
    		col1.setCellRenderer(new HarvestCellRenderer());
    		if (brixUnits.equals("S.G."))
    			col11.setCellRenderer(gravityRenderer);
    		else
    			col11.setCellRenderer(doubleRenderer);
    		col4.setCellRenderer(new ContactCellRenderer());
    		col2.setCellRenderer(stringRenderer);
    		col5.setCellRenderer(new VineyardCellRenderer());
    		col6.setCellRenderer(new VineyardBlockRenderer2());
    		col14.setCellRenderer(doubleRenderer);
    		col15.setCellRenderer(moneyRenderer);
    		col11.setHeaderValue(col11.getHeaderValue() + " (" + brixUnits + ")");
    		col12.setHeaderValue(col12.getHeaderValue() + " (" + acidUnits + ")");
    		col14.setHeaderValue(col14.getHeaderValue() + " (" + currency + ")");
    		col15.setHeaderValue(col15.getHeaderValue() + " (" + currency + ")");
    	}
    	else if (status.startsWith("Fruit Received"))
    	{
    		// Every other Fruit Received name comes here; Allocation and the grouped views were
    		// matched earlier. Columns 24 and 25 of this layout are the in-bond and received flags
    		// that isCellEditable and setValueAt handle.
    		TableColumn col1 = columnModel.getColumn(1);
    		TableColumn col2 = columnModel.getColumn(2);
    		TableColumn col5 = columnModel.getColumn(5);
    		TableColumn col6 = columnModel.getColumn(6);
    		TableColumn col7 = columnModel.getColumn(7);
    		TableColumn col14 = columnModel.getColumn(14);
    		TableColumn col15 = columnModel.getColumn(15);
    		TableColumn col17 = columnModel.getColumn(17);
    		TableColumn col18 = columnModel.getColumn(18);
    		TableColumn col20 = columnModel.getColumn(20);
    		TableColumn col21 = columnModel.getColumn(21);
    		TableColumn col22 = columnModel.getColumn(22);
    		TableColumn col23 = columnModel.getColumn(23);
    		col1.setCellRenderer(new HarvestCellRenderer());
    		col2.setCellRenderer(stringRenderer);
    		col5.setCellRenderer(new ContactCellRenderer());
    		col6.setCellRenderer(new VineyardCellRenderer());
    		col7.setCellRenderer(new VineyardBlockRenderer2());
    		if (brixUnits.equals("S.G."))
    			col14.setCellRenderer(gravityRenderer);
    		else
    			col14.setCellRenderer(doubleRenderer);
    		col17.setCellRenderer(doubleRenderer);
    		col20.setCellRenderer(moneyRenderer);
    		col18.setCellRenderer(moneyRenderer);
    		col21.setCellRenderer(moneyRenderer);
    		col22.setCellRenderer(moneyRenderer);
    		col23.setCellRenderer(moneyRenderer);
    		col14.setHeaderValue(col14.getHeaderValue() + " (" + brixUnits + ")");
    		col15.setHeaderValue(col15.getHeaderValue() + " (" + acidUnits + ")");
    		col17.setHeaderValue(col17.getHeaderValue() + " (" + currency + ")");
    		col20.setHeaderValue(col20.getHeaderValue() + " (" + currency + ")");
    		col18.setHeaderValue(col18.getHeaderValue() + " (" + currency + ")");
    		col21.setHeaderValue(col21.getHeaderValue() + " (" + currency + ")");
    		col22.setHeaderValue(col22.getHeaderValue() + " (" + currency + ")");
    		col23.setHeaderValue(col23.getHeaderValue() + " (" + currency + ")");
    	}
    	else if (status.startsWith("Bulk Wine Received In Bond"))
    	{
    		// Bulk wine uses sugarUnits rather than brixUnits for its column 10, both for the
    		// renderer choice and for the header suffix.
    		TableColumn col0 = columnModel.getColumn(0);
    		TableColumn col1 = columnModel.getColumn(1);
    		TableColumn col3 = columnModel.getColumn(3);
    		TableColumn col4 = columnModel.getColumn(4);
    		TableColumn col5 = columnModel.getColumn(5);
    		TableColumn col10 = columnModel.getColumn(10);
    		TableColumn col11 = columnModel.getColumn(11);
    		TableColumn col13 = columnModel.getColumn(13);
    		TableColumn col14 = columnModel.getColumn(14);
    		col0.setCellRenderer(new HarvestCellRenderer());
    		col1.setCellRenderer(stringRenderer);
    		col3.setCellRenderer(new ContactCellRenderer());
    		col4.setCellRenderer(new VineyardCellRenderer());
    		col5.setCellRenderer(new VineyardBlockRenderer2());
    		if (sugarUnits.equals("S.G."))
    			col10.setCellRenderer(gravityRenderer);
    		else
    			col10.setCellRenderer(doubleRenderer);
    		col13.setCellRenderer(doubleRenderer);
    		col14.setCellRenderer(moneyRenderer);
    		col10.setHeaderValue(col10.getHeaderValue() + " (" + sugarUnits + ")");
    		col11.setHeaderValue(col11.getHeaderValue() + " (" + acidUnits + ")");
    		col13.setHeaderValue(col13.getHeaderValue() + " (" + currency + ")");
    		col14.setHeaderValue(col14.getHeaderValue() + " (" + currency + ")");
    	}
    	else if (status.equals("Additions by Batch"))
    	{
    		TableColumn col0 = columnModel.getColumn(0);
    		TableColumn col1 = columnModel.getColumn(1);
    		TableColumn col8 = columnModel.getColumn(8);
    		TableColumn col10 = columnModel.getColumn(10);
    		col0.setCellRenderer(new BatchCellRenderer());
    		col1.setCellRenderer(new ContainerCellRenderer(app));
    		col8.setCellRenderer(new InventoryTooltipRenderer2(app));
    		col10.setCellRenderer(new TaskIdRenderer());
    	}
    	else if (status.equals("Cap Management by Batch"))
    	{
    		TableColumn col0 = columnModel.getColumn(0);
    		TableColumn col1 = columnModel.getColumn(1);
    		TableColumn col5 = columnModel.getColumn(5);
    		TableColumn col6 = columnModel.getColumn(6);
    		TableColumn col8 = columnModel.getColumn(8);
    		col0.setCellRenderer(new BatchCellRenderer());
    		col1.setCellRenderer(new ContainerCellRenderer(app));
    		col8.setCellRenderer(new TaskIdRenderer());
    		col5.setHeaderValue(col5.getHeaderValue() + " (" + sugarUnits + ")");
    		col6.setHeaderValue(col6.getHeaderValue() + " (" + tempUnits + ")");
    	}
    	else if (status.equals("Chaptalization by Batch"))
    	{
    		TableColumn col0 = columnModel.getColumn(0);
    		TableColumn col1 = columnModel.getColumn(1);
    		TableColumn col4 = columnModel.getColumn(4);
    		TableColumn col5 = columnModel.getColumn(5);
    		TableColumn col6 = columnModel.getColumn(6);
    		TableColumn col7 = columnModel.getColumn(7);
    		TableColumn col9 = columnModel.getColumn(9);
    		col0.setCellRenderer(new BatchCellRenderer());
    		col1.setCellRenderer(new ContainerCellRenderer(app));
    		col7.setCellRenderer(new InventoryTooltipRenderer2(app));
    		col9.setCellRenderer(new TaskIdRenderer());
    		col4.setHeaderValue(col4.getHeaderValue() + " (" + sugarAddUnits + ")");
    		col5.setHeaderValue(col5.getHeaderValue() + " (" + sugarUnits + ")");
    		col6.setHeaderValue(col6.getHeaderValue() + " (" + sugarUnits + ")");
    		if (sugarUnits.equals("S.G."))
    		{
    			col5.setCellRenderer(gravityRenderer);
    			col6.setCellRenderer(gravityRenderer);
    		}
    		else
    		{
    			col5.setCellRenderer(doubleRenderer);
    			col6.setCellRenderer(doubleRenderer);
    		}
    	}
    	else if (status.equals("Measurements by Batch"))
    	{
    		TableColumn col0 = columnModel.getColumn(0);
    		TableColumn col1 = columnModel.getColumn(1);
    		TableColumn col4 = columnModel.getColumn(4);
    		TableColumn col5 = columnModel.getColumn(5);
    		TableColumn col6 = columnModel.getColumn(6);
    		TableColumn col7 = columnModel.getColumn(7);
    		TableColumn col8 = columnModel.getColumn(8);
    		TableColumn col9 = columnModel.getColumn(9);
    		TableColumn col10 = columnModel.getColumn(10);
    		TableColumn col12 = columnModel.getColumn(12);
    		TableColumn col13 = columnModel.getColumn(13);
    		TableColumn col14 = columnModel.getColumn(14);
    		TableColumn col15 = columnModel.getColumn(15);
    		TableColumn col16 = columnModel.getColumn(16);
    		TableColumn col17 = columnModel.getColumn(17);
    		// Column 30 carries the task id, so this view needs 31 columns. Columns 5 to 10 take
    		// the acid suffix, 12 to 15 the sulphUnits suffix, 16 temperature and 17 alcohol.
    		TableColumn col30 = columnModel.getColumn(30);
    		col0.setCellRenderer(new BatchCellRenderer());
    		col1.setCellRenderer(new ContainerCellRenderer(app));
    		if (sugarUnits.equals("S.G."))
    			col4.setCellRenderer(gravityRenderer);
    		else
    			col4.setCellRenderer(doubleRenderer);
    		col30.setCellRenderer(new TaskIdRenderer());
    		col4.setHeaderValue(col4.getHeaderValue() + " (" + sugarUnits + ")");
    		col5.setHeaderValue(col5.getHeaderValue() + " (" + acidUnits + ")");
    		col6.setHeaderValue(col6.getHeaderValue() + " (" + acidUnits + ")");
    		col7.setHeaderValue(col7.getHeaderValue() + " (" + acidUnits + ")");
    		col8.setHeaderValue(col8.getHeaderValue() + " (" + acidUnits + ")");
    		col9.setHeaderValue(col9.getHeaderValue() + " (" + acidUnits + ")");
    		col10.setHeaderValue(col10.getHeaderValue() + " (" + acidUnits + ")");
    		col12.setHeaderValue(col12.getHeaderValue() + " (" + sulphUnits + ")");
    		col13.setHeaderValue(col13.getHeaderValue() + " (" + sulphUnits + ")");
    		col14.setHeaderValue(col14.getHeaderValue() + " (" + sulphUnits + ")");
    		col15.setHeaderValue(col15.getHeaderValue() + " (" + sulphUnits + ")");
    		col16.setHeaderValue(col16.getHeaderValue() + " (" + tempUnits + ")");
    		col17.setHeaderValue(col17.getHeaderValue() + " (" + alcoholUnits + ")");
    	}
    	else if (status.equals("Rackings by Batch"))
    	{
    		TableColumn col0 = columnModel.getColumn(0);
    		TableColumn col1 = columnModel.getColumn(1);
    		TableColumn col3 = columnModel.getColumn(3);
    		TableColumn col4 = columnModel.getColumn(4);
    		TableColumn col5 = columnModel.getColumn(5);
    		TableColumn col6 = columnModel.getColumn(6);
    		TableColumn col8 = columnModel.getColumn(8);
    		// One BatchCellRenderer serves both batch columns, 0 and 3, and one
    		// ContainerCellRenderer serves both container columns, 1 and 4.
    		BatchCellRenderer batchCellRenderer = new BatchCellRenderer();
    		ContainerCellRenderer containerCellRenderer = new ContainerCellRenderer(app);
    		col0.setCellRenderer(batchCellRenderer);
    		col1.setCellRenderer(containerCellRenderer);
    		col3.setCellRenderer(batchCellRenderer);
    		col4.setCellRenderer(containerCellRenderer);
    		col8.setCellRenderer(new TaskIdRenderer());
    		col5.setHeaderValue(col5.getHeaderValue() + " (" + batchSizeUnits + ")");
    		col6.setHeaderValue(col6.getHeaderValue() + " (" + batchSizeUnits + ")");
    	}
    	else if (status.equals("Top Ups by Batch"))
    	{
    		TableColumn col0 = columnModel.getColumn(0);
    		TableColumn col1 = columnModel.getColumn(1);
    		TableColumn col3 = columnModel.getColumn(3);
    		TableColumn col4 = columnModel.getColumn(4);
    		TableColumn col5 = columnModel.getColumn(5);
    		TableColumn col7 = columnModel.getColumn(7);
    		BatchCellRenderer batchCellRenderer = new BatchCellRenderer();
    		ContainerCellRenderer containerCellRenderer = new ContainerCellRenderer(app);
    		col0.setCellRenderer(batchCellRenderer);
    		col1.setCellRenderer(containerCellRenderer);
    		col4.setCellRenderer(batchCellRenderer);
    		col5.setCellRenderer(containerCellRenderer);
    		col7.setCellRenderer(new TaskIdRenderer());
    		col3.setHeaderValue(col3.getHeaderValue() + " (" + batchSizeUnits + ")");
    	}
    	else if (status.startsWith("Racking"))
    	{
    		// The Racking prefix comes after Rackings by Batch. Here the batch and container pairs
    		// sit two positions further right, at 2 to 5.
    		TableColumn col2 = columnModel.getColumn(2);
    		TableColumn col3 = columnModel.getColumn(3);
    		TableColumn col4 = columnModel.getColumn(4);
    		TableColumn col5 = columnModel.getColumn(5);
    		TableColumn col6 = columnModel.getColumn(6);
    		TableColumn col7 = columnModel.getColumn(7);
    		TableColumn col9 = columnModel.getColumn(9);
    		BatchCellRenderer batchCellRenderer = new BatchCellRenderer();
    		ContainerCellRenderer containerCellRenderer = new ContainerCellRenderer(app);
    		col2.setCellRenderer(batchCellRenderer);
    		col3.setCellRenderer(containerCellRenderer);
    		col4.setCellRenderer(batchCellRenderer);
    		col5.setCellRenderer(containerCellRenderer);
    		col6.setHeaderValue(col6.getHeaderValue() + " (" + batchSizeUnits + ")");
    		col7.setHeaderValue(col7.getHeaderValue() + " (" + batchSizeUnits + ")");
    		col9.setCellRenderer(new TaskIdRenderer());
    	}
    	else if (status.equals("Measurement") || status.startsWith("Measurement ("))
    	{
    		// This branch matches the bare name or the name followed by a parenthesised qualifier.
    		// The layout equals Measurements by Batch without the batch renderer in column 0.
    		TableColumn col1 = columnModel.getColumn(1);
    		TableColumn col4 = columnModel.getColumn(4);
    		TableColumn col5 = columnModel.getColumn(5);
    		TableColumn col6 = columnModel.getColumn(6);
    		TableColumn col7 = columnModel.getColumn(7);
    		TableColumn col8 = columnModel.getColumn(8);
    		TableColumn col9 = columnModel.getColumn(9);
    		TableColumn col10 = columnModel.getColumn(10);
    		TableColumn col12 = columnModel.getColumn(12);
    		TableColumn col13 = columnModel.getColumn(13);
    		TableColumn col14 = columnModel.getColumn(14);
    		TableColumn col15 = columnModel.getColumn(15);
    		TableColumn col16 = columnModel.getColumn(16);
    		TableColumn col17 = columnModel.getColumn(17);
    		TableColumn col30 = columnModel.getColumn(30);
    		col1.setCellRenderer(new ContainerCellRenderer(app));
    		if (sugarUnits.equals("S.G."))
    			col4.setCellRenderer(gravityRenderer);
    		else
    			col4.setCellRenderer(doubleRenderer);
    		col4.setHeaderValue(col4.getHeaderValue() + " (" + sugarUnits + ")");
    		col5.setHeaderValue(col5.getHeaderValue() + " (" + acidUnits + ")");
    		col6.setHeaderValue(col6.getHeaderValue() + " (" + acidUnits + ")");
    		col7.setHeaderValue(col7.getHeaderValue() + " (" + acidUnits + ")");
    		col8.setHeaderValue(col8.getHeaderValue() + " (" + acidUnits + ")");
    		col9.setHeaderValue(col9.getHeaderValue() + " (" + acidUnits + ")");
    		col10.setHeaderValue(col10.getHeaderValue() + " (" + acidUnits + ")");
    		col12.setHeaderValue(col12.getHeaderValue() + " (" + sulphUnits + ")");
    		col13.setHeaderValue(col13.getHeaderValue() + " (" + sulphUnits + ")");
    		col14.setHeaderValue(col14.getHeaderValue() + " (" + sulphUnits + ")");
    		col15.setHeaderValue(col15.getHeaderValue() + " (" + sulphUnits + ")");
    		col16.setHeaderValue(col16.getHeaderValue() + " (" + tempUnits + ")");
    		col17.setHeaderValue(col17.getHeaderValue() + " (" + alcoholUnits + ")");
    		col30.setCellRenderer(new TaskIdRenderer());
    	}
    	else if (status.startsWith("Top Up"))
    	{
    		TableColumn col1 = columnModel.getColumn(1);
    		TableColumn col3 = columnModel.getColumn(3);
    		TableColumn col4 = columnModel.getColumn(4);
    		TableColumn col5 = columnModel.getColumn(5);
    		TableColumn col7 = columnModel.getColumn(7);
    		ContainerCellRenderer containerCellRenderer = new ContainerCellRenderer(app);
    		col1.setCellRenderer(containerCellRenderer);
    		col4.setCellRenderer(new BatchCellRenderer());
    		col5.setCellRenderer(containerCellRenderer);
    		col3.setHeaderValue(col3.getHeaderValue() + " (" + batchSizeUnits + ")");
    		col7.setCellRenderer(new TaskIdRenderer());
    	}
    	else if (status.startsWith("Cap Management"))
    	{
    		TableColumn col1 = columnModel.getColumn(1);
    		TableColumn col5 = columnModel.getColumn(5);
    		TableColumn col6 = columnModel.getColumn(6);
    		TableColumn col8 = columnModel.getColumn(8);
    		col1.setCellRenderer(new ContainerCellRenderer(app));
    		col5.setHeaderValue(col5.getHeaderValue() + " (" + sugarUnits + ")");
    		col6.setHeaderValue(col6.getHeaderValue() + " (" + tempUnits + ")");
    		col8.setCellRenderer(new TaskIdRenderer());
    		// In Cap Management the sugar column 5 gets both the unit suffix and the S.G. renderer
    		// choice, while the by-Batch variant only suffixes it.
    		if (sugarUnits.equals("S.G."))
    			col5.setCellRenderer(gravityRenderer);
    		else
    			col5.setCellRenderer(doubleRenderer);
    	}
    	else if (status.startsWith("Addition"))
    	{
    		TableColumn col1 = columnModel.getColumn(1);
    		TableColumn col10 = columnModel.getColumn(10);
    		TableColumn col12 = columnModel.getColumn(12);
    		col1.setCellRenderer(new ContainerCellRenderer(app));
    		col10.setCellRenderer(new InventoryTooltipRenderer2(app));
    		col12.setCellRenderer(new TaskIdRenderer());
    	}
    	else if (status.equals("Chemicals"))
    	{
    		columnModel.getColumn(1).setCellRenderer(new InventoryTooltipRenderer2(app));
    	}
    	else if (status.startsWith("Process Summary"))
    	{
    		TableColumn dtc = columnModel.getColumn(0);
    		TableColumn ntc = columnModel.getColumn(1);
    		TableColumn ttc = columnModel.getColumn(2);
    		TableColumn cc = columnModel.getColumn(7);
    		// Process Summary alone uses StatusCellRenderer2, on column 0, and puts the quantity
    		// with its batch-size suffix in column 2.
    		dtc.setCellRenderer(new StatusCellRenderer2());
    		ntc.setCellRenderer(new ContainerCellRenderer(app));
    		cc.setCellRenderer(new TaskIdRenderer());
    		ttc.setHeaderValue(ttc.getHeaderValue() + " (" + batchSizeUnits + ")");
    	}
    	else if (status.equals("Winery Process Summary"))
    	{
    		TableColumn col0 = columnModel.getColumn(0);
    		TableColumn col2 = columnModel.getColumn(2);
    		TableColumn col3 = columnModel.getColumn(3);
    		col0.setCellRenderer(new BatchCellRenderer());
    		col2.setCellRenderer(new ContainerCellRenderer(app));
    		col3.setHeaderValue(col3.getHeaderValue() + " (" + batchSizeUnits + ")");
    	}
    	else if (status.startsWith("Event Summary"))
    	{
    		TableColumn col2 = columnModel.getColumn(2);
    		TableColumn col3 = columnModel.getColumn(3);
    		TableColumn col4 = columnModel.getColumn(4);
    		col2.setCellRenderer(new ContainerCellRenderer(app));
    		col3.setCellRenderer(new EventCellRenderer());
    		col4.setCellRenderer(new TaskIdRenderer());
    	}
    	else if (status.startsWith("Tasting"))
    	{
    		TableColumn col1 = columnModel.getColumn(1);
    		TableColumn col5 = columnModel.getColumn(5);
    		col1.setCellRenderer(new ContainerCellRenderer(app));
    		col5.setCellRenderer(new TaskIdRenderer());
    	}
    	else if (status.startsWith("Chaptalization"))
    	{
    		TableColumn col1 = columnModel.getColumn(1);
    		TableColumn col4 = columnModel.getColumn(4);
    		TableColumn col5 = columnModel.getColumn(5);
    		TableColumn col6 = columnModel.getColumn(6);
    		TableColumn col9 = columnModel.getColumn(9);
    		TableColumn col11 = columnModel.getColumn(11);
    		col1.setCellRenderer(new ContainerCellRenderer(app));
    		col9.setCellRenderer(new InventoryTooltipRenderer2(app));
    		col4.setHeaderValue(col4.getHeaderValue() + " (" + sugarAddUnits + ")");
    		col5.setHeaderValue(col5.getHeaderValue() + " (" + sugarUnits + ")");
    		col6.setHeaderValue(col6.getHeaderValue() + " (" + sugarUnits + ")");
    		if (sugarUnits.equals("S.G."))
    		{
    			col5.setCellRenderer(gravityRenderer);
    			col6.setCellRenderer(gravityRenderer);
    		}
    		else
    		{
    			col5.setCellRenderer(doubleRenderer);
    			col6.setCellRenderer(doubleRenderer);
    		}
    		col11.setCellRenderer(new TaskIdRenderer());
    	}
    	else if (status.startsWith("Filter"))
    	{
    		TableColumn col1 = columnModel.getColumn(1);
    		TableColumn col5 = columnModel.getColumn(5);
    		TableColumn col8 = columnModel.getColumn(8);
    		col1.setCellRenderer(new ContainerCellRenderer(app));
    		col5.setCellRenderer(new InventoryTooltipRenderer2(app));
    		col8.setCellRenderer(new TaskIdRenderer());
    	}
    	else if (status.startsWith("Press"))
    	{
    		TableColumn col1 = columnModel.getColumn(1);
    		TableColumn col5 = columnModel.getColumn(5);
    		TableColumn col6 = columnModel.getColumn(6);
    		TableColumn col8 = columnModel.getColumn(8);
    		col1.setCellRenderer(new ContainerCellRenderer(app));
    		col5.setHeaderValue(col5.getHeaderValue() + " (" + batchSizeUnits + ")");
    		// The column 6 header shows a ratio of the batch-size unit to the fruit weight unit,
    		// such as (L/kg) when those are the units chosen.
    		col6.setHeaderValue(col6.getHeaderValue() + " (" + batchSizeUnits + "/" + weightUnits + ")");
    		col8.setCellRenderer(new TaskIdRenderer());
    	}
    	else if (status.startsWith(Messages.lookup("Process.Bulk")) || status.startsWith(Messages.lookup("Process.Sur")) || status.startsWith("Cold Soak") || status.startsWith("Cold Stabilization") || status.startsWith("Cold Settle"))
    	{
    		TableColumn mc = columnModel.getColumn(1);
    		TableColumn lc = columnModel.getColumn(2);
    		TableColumn sc = columnModel.getColumn(5);
    		TableColumn sc2 = columnModel.getColumn(6);
    		TableColumn tc = columnModel.getColumn(7);
    		TableColumn bcl = columnModel.getColumn(8);
    		mc.setCellRenderer(new StatusCellRenderer());
    		lc.setCellRenderer(new ContainerCellRenderer(app));
    		sc.setHeaderValue(sc.getHeaderValue() + " (" + batchSizeUnits + ")");
    		sc2.setHeaderValue(sc2.getHeaderValue() + " (" + batchSizeUnits + ")");
    		tc.setHeaderValue(tc.getHeaderValue() + " (" + tempUnits + ")");
    		bcl.setCellRenderer(new TaskIdRenderer());
    	}
    	else if (status.startsWith("Crush"))
    	{
    		TableColumn col1 = columnModel.getColumn(1);
    		TableColumn col3 = columnModel.getColumn(3);
    		TableColumn col4 = columnModel.getColumn(4);
    		// In Crush views column 3 carries the fruit weight unit and column 4 the task id.
    		col3.setHeaderValue(col3.getHeaderValue() + " (" + weightUnits + ")");
    		col1.setCellRenderer(new ContainerCellRenderer(app));
    		col4.setCellRenderer(new TaskIdRenderer());
    	}
    	else if (status.equals("Bottle Inventory"))
    	{
    		columnModel.getColumn(2).setCellRenderer(new BatchCellRenderer());
    	}
    	else if (status.equals("Bottle Transfers"))
    	{
    		TableColumn mc = columnModel.getColumn(2);
    		TableColumn dc = columnModel.getColumn(9);
    		mc.setCellRenderer(new BatchCellRenderer());
    		dc.setCellRenderer(new TaskIdRenderer());
    	}
    	else if (status.startsWith("Removed Taxpaid") || status.startsWith("Transferred in Bond") || status.startsWith("Dumped to Bulk") || status.startsWith("Used for Tasting") || status.startsWith("Removed for Export") || status.startsWith("Removed for Family Use") || status.startsWith("Used for Testing") || status.startsWith("Breakage") || status.startsWith("Destroyed"))
    	{
    		columnModel.getColumn(1).setCellRenderer(new BatchCellRenderer());
    	}
    	else if (status.startsWith("Container Status"))
    	{
    		TableColumn col1 = columnModel.getColumn(1);
    		TableColumn col2 = columnModel.getColumn(2);
    		TableColumn col3 = columnModel.getColumn(3);
    		col1.setCellRenderer(new ContainerCellRenderer(app));
    		col2.setCellRenderer(new BatchCellRenderer());
    		col3.setHeaderValue(col3.getHeaderValue() + " (" + batchSizeUnits + ")");
    	}
    	else if (status.equals("Container Age"))
    	{
    		columnModel.getColumn(2).setCellRenderer(new ContainerCellRenderer(app));
    	}
    	else if (status.equals("Batch Status"))
    	{
    		TableColumn col0 = columnModel.getColumn(0);
    		TableColumn col1 = columnModel.getColumn(1);
    		col0.setCellRenderer(new ContainerCellRenderer(app));
    		col1.setHeaderValue(col1.getHeaderValue() + " (" + batchSizeUnits + ")");
    	}
    	else if (status.equals("Container Inventory"))
    	{
    		TableColumn col1 = columnModel.getColumn(1);
    		TableColumn col6 = columnModel.getColumn(6);
    		TableColumn col10 = columnModel.getColumn(10);
    		TableColumn col11 = columnModel.getColumn(11);
    		col1.setCellRenderer(new ContainerCellRenderer(app));
    		col6.setCellRenderer(new ContactCellRenderer());
    		col11.setCellRenderer(moneyRenderer);
    		col10.setHeaderValue(col10.getHeaderValue() + " (" + batchSizeUnits + ")");
    		col11.setHeaderValue(col11.getHeaderValue() + " (" + currency + ")");
    	}
    	else if (status.equals("Container Templates"))
    	{
    		TableColumn col6 = columnModel.getColumn(6);
    		TableColumn col10 = columnModel.getColumn(10);
    		TableColumn col11 = columnModel.getColumn(11);
    		col6.setCellRenderer(new ContactCellRenderer());
    		col11.setCellRenderer(moneyRenderer);
    		col10.setHeaderValue(col10.getHeaderValue() + " (" + batchSizeUnits + ")");
    		col11.setHeaderValue(col11.getHeaderValue() + " (" + currency + ")");
    	}
    	else if (status.startsWith("Container Maintenance"))
    	{
    		TableColumn col1 = columnModel.getColumn(1);
    		TableColumn col4 = columnModel.getColumn(4);
    		col1.setCellRenderer(new ContainerCellRenderer(app));
    		col4.setCellRenderer(new TaskIdRenderer());
    	}
    	else if (status.startsWith("Cost by Batch"))
    	{
    		// The cost views differ mainly in where the batch, contact and item columns sit. The
    		// two columns carrying the currency suffix use doubleRenderer and moneyRenderer
    		// respectively.
    		TableColumn col0 = columnModel.getColumn(0);
    		TableColumn col5 = columnModel.getColumn(5);
    		TableColumn col6 = columnModel.getColumn(6);
    		TableColumn col8 = columnModel.getColumn(8);
    		TableColumn col9 = columnModel.getColumn(9);
    		col0.setCellRenderer(new BatchCellRenderer());
    		col5.setCellRenderer(doubleRenderer);
    		col6.setCellRenderer(moneyRenderer);
    		col8.setCellRenderer(new ContactCellRenderer());
    		col9.setCellRenderer(new InventoryTooltipRenderer2(app));
    		col5.setHeaderValue(col5.getHeaderValue() + " (" + currency + ")");
    		col6.setHeaderValue(col6.getHeaderValue() + " (" + currency + ")");
    	}
    	else if (status.equals("General Inventory"))
    	{
    		TableColumn col1 = columnModel.getColumn(1);
    		TableColumn col7 = columnModel.getColumn(7);
    		TableColumn col10 = columnModel.getColumn(10);
    		col1.setCellRenderer(new InventoryTooltipRenderer2(app));
    		col7.setCellRenderer(new ContactCellRenderer());
    		col10.setCellRenderer(doubleRenderer);
    		col10.setHeaderValue(col10.getHeaderValue() + " (" + currency + ")");
    	}
    	else if (status.equals("General Inventory by Category"))
    	{
    		TableColumn col1 = columnModel.getColumn(1);
    		TableColumn col6 = columnModel.getColumn(6);
    		TableColumn col9 = columnModel.getColumn(9);
    		col1.setCellRenderer(new InventoryTooltipRenderer2(app));
    		col6.setCellRenderer(new ContactCellRenderer());
    		col9.setCellRenderer(doubleRenderer);
    		col9.setHeaderValue(col9.getHeaderValue() + " (" + currency + ")");
    	}
    	else if (status.equals("General Inventory by Location"))
    	{
    		TableColumn col1 = columnModel.getColumn(1);
    		TableColumn col6 = columnModel.getColumn(6);
    		TableColumn col9 = columnModel.getColumn(9);
    		col1.setCellRenderer(new InventoryTooltipRenderer2(app));
    		col6.setCellRenderer(new ContactCellRenderer());
    		col9.setCellRenderer(doubleRenderer);
    		col9.setHeaderValue(col9.getHeaderValue() + " (" + currency + ")");
    	}
    	else if (status.equals("General Inventory by Vendor"))
    	{
    		TableColumn col1 = columnModel.getColumn(1);
    		TableColumn col0 = columnModel.getColumn(0);
    		TableColumn col9 = columnModel.getColumn(9);
    		col1.setCellRenderer(new InventoryTooltipRenderer2(app));
    		col0.setCellRenderer(new ContactCellRenderer());
    		col9.setCellRenderer(doubleRenderer);
    		col9.setHeaderValue(col9.getHeaderValue() + " (" + currency + ")");
    	}
    	else if (status.equals("Purchases") || status.equals("Unpaid Purchases"))
    	{
    		// Purchases and Unpaid Purchases share one layout, but only Purchases opens column 14
    		// for editing.
    		TableColumn col1 = columnModel.getColumn(1);
    		TableColumn col3 = columnModel.getColumn(3);
    		TableColumn col5 = columnModel.getColumn(5);
    		TableColumn col8 = columnModel.getColumn(8);
    		TableColumn col9 = columnModel.getColumn(9);
    		TableColumn col11 = columnModel.getColumn(11);
    		TableColumn col12 = columnModel.getColumn(12);
    		col1.setCellRenderer(new OrderCellRenderer(app));
    		col3.setCellRenderer(new ContactCellRenderer());
    		col5.setCellRenderer(new InventoryTooltipRenderer2(app));
    		col8.setCellRenderer(doubleRenderer);
    		col9.setCellRenderer(moneyRenderer);
    		col11.setCellRenderer(moneyRenderer);
    		col12.setCellRenderer(moneyRenderer);
    		col8.setHeaderValue(col8.getHeaderValue() + " (" + currency + ")");
    		col9.setHeaderValue(col9.getHeaderValue() + " (" + currency + ")");
    		col11.setHeaderValue(col11.getHeaderValue() + " (" + currency + ")");
    		col12.setHeaderValue(col12.getHeaderValue() + " (" + currency + ")");
    	}
    	else if (status.startsWith("Purchases by Vendor") || status.startsWith("Purchases by Item") || status.startsWith("Purchases by Inventory ID") || status.startsWith("Purchases by Category"))
    	{
    		TableColumn col0 = columnModel.getColumn(0);
    		TableColumn col2 = columnModel.getColumn(2);
    		TableColumn col4 = columnModel.getColumn(4);
    		TableColumn col7 = columnModel.getColumn(7);
    		TableColumn col8 = columnModel.getColumn(8);
    		TableColumn col10 = columnModel.getColumn(10);
    		TableColumn col11 = columnModel.getColumn(11);
    		col0.setCellRenderer(new OrderCellRenderer(app));
    		col2.setCellRenderer(new ContactCellRenderer());
    		col4.setCellRenderer(new InventoryTooltipRenderer2(app));
    		col7.setCellRenderer(doubleRenderer);
    		col8.setCellRenderer(moneyRenderer);
    		col10.setCellRenderer(moneyRenderer);
    		col11.setCellRenderer(moneyRenderer);
    		col7.setHeaderValue(col7.getHeaderValue() + " (" + currency + ")");
    		col8.setHeaderValue(col8.getHeaderValue() + " (" + currency + ")");
    		col10.setHeaderValue(col10.getHeaderValue() + " (" + currency + ")");
    		col11.setHeaderValue(col11.getHeaderValue() + " (" + currency + ")");
    	}
    	else if (status.equals("Bottle Sales by Buyer"))
    	{
    		// The two exact Bottle Sales views come first, then any other Bottle Sales by name,
    		// then the plain Bottle Sales and Unpaid Sales lists, so each name meets its most
    		// specific layout first.
    		TableColumn col0 = columnModel.getColumn(0);
    		TableColumn col1 = columnModel.getColumn(1);
    		TableColumn col3 = columnModel.getColumn(3);
    		TableColumn col7 = columnModel.getColumn(7);
    		TableColumn col8 = columnModel.getColumn(8);
    		TableColumn col10 = columnModel.getColumn(10);
    		TableColumn col11 = columnModel.getColumn(11);
    		col7.setHeaderValue(col7.getHeaderValue() + " (" + currency + ")");
    		col8.setHeaderValue(col8.getHeaderValue() + " (" + currency + ")");
    		col10.setHeaderValue(col10.getHeaderValue() + " (" + currency + ")");
    		col11.setHeaderValue(col11.getHeaderValue() + " (" + currency + ")");
    		col1.setCellRenderer(new OrderCellRenderer(app));
    		col0.setCellRenderer(new ContactCellRenderer());
    		col3.setCellRenderer(new BatchCellRenderer());
    		col7.setCellRenderer(moneyRenderer);
    		col8.setCellRenderer(moneyRenderer);
    		col10.setCellRenderer(moneyRenderer);
    		col11.setCellRenderer(moneyRenderer);
    	}
    	else if (status.equals("Bottle Sales by Batch"))
    	{
    		TableColumn col0 = columnModel.getColumn(0);
    		TableColumn col1 = columnModel.getColumn(1);
    		TableColumn col7 = columnModel.getColumn(7);
    		TableColumn col8 = columnModel.getColumn(8);
    		TableColumn col10 = columnModel.getColumn(10);
    		TableColumn col11 = columnModel.getColumn(11);
    		col7.setHeaderValue(col7.getHeaderValue() + " (" + currency + ")");
    		col8.setHeaderValue(col8.getHeaderValue() + " (" + currency + ")");
    		col10.setHeaderValue(col10.getHeaderValue() + " (" + currency + ")");
    		col11.setHeaderValue(col11.getHeaderValue() + " (" + currency + ")");
    		col1.setCellRenderer(new OrderCellRenderer(app));
    		col0.setCellRenderer(new BatchCellRenderer());
    		col7.setCellRenderer(moneyRenderer);
    		col8.setCellRenderer(moneyRenderer);
    		col10.setCellRenderer(moneyRenderer);
    		col11.setCellRenderer(moneyRenderer);
    	}
    	else if (status.startsWith("Bottle Sales by"))
    	{
    		TableColumn col1 = columnModel.getColumn(1);
    		TableColumn col3 = columnModel.getColumn(3);
    		TableColumn col4 = columnModel.getColumn(4);
    		TableColumn col8 = columnModel.getColumn(8);
    		TableColumn col9 = columnModel.getColumn(9);
    		TableColumn col11 = columnModel.getColumn(11);
    		TableColumn col12 = columnModel.getColumn(12);
    		col8.setHeaderValue(col8.getHeaderValue() + " (" + currency + ")");
    		col9.setHeaderValue(col9.getHeaderValue() + " (" + currency + ")");
    		col11.setHeaderValue(col11.getHeaderValue() + " (" + currency + ")");
    		col12.setHeaderValue(col12.getHeaderValue() + " (" + currency + ")");
    		col1.setCellRenderer(new OrderCellRenderer(app));
    		col3.setCellRenderer(new ContactCellRenderer());
    		col4.setCellRenderer(new BatchCellRenderer());
    		col8.setCellRenderer(moneyRenderer);
    		col9.setCellRenderer(moneyRenderer);
    		col11.setCellRenderer(moneyRenderer);
    		col12.setCellRenderer(moneyRenderer);
    	}
    	else if (status.startsWith("Bottle Sales") || status.startsWith("Unpaid Sales"))
    	{
    		TableColumn col1 = columnModel.getColumn(1);
    		TableColumn col3 = columnModel.getColumn(3);
    		TableColumn col4 = columnModel.getColumn(4);
    		TableColumn col8 = columnModel.getColumn(8);
    		TableColumn col9 = columnModel.getColumn(9);
    		TableColumn col11 = columnModel.getColumn(11);
    		TableColumn col12 = columnModel.getColumn(12);
    		TableColumn col13 = columnModel.getColumn(13);
    		col1.setCellRenderer(new OrderCellRenderer(app));
    		col3.setCellRenderer(new ContactCellRenderer());
    		col4.setCellRenderer(new BatchCellRenderer());
    		col8.setCellRenderer(moneyRenderer);
    		col9.setCellRenderer(moneyRenderer);
    		col11.setCellRenderer(moneyRenderer);
    		col12.setCellRenderer(moneyRenderer);
    		col13.setCellRenderer(moneyRenderer);
    		col8.setHeaderValue(col8.getHeaderValue() + " (" + currency + ")");
    		col9.setHeaderValue(col9.getHeaderValue() + " (" + currency + ")");
    		col11.setHeaderValue(col11.getHeaderValue() + " (" + currency + ")");
    		col12.setHeaderValue(col12.getHeaderValue() + " (" + currency + ")");
    		col13.setHeaderValue(col13.getHeaderValue() + " (" + currency + ")");
    	}
    	else if (status.startsWith("Fruit Sales"))
    	{
    		// This branch covers Fruit Sales and every name beginning with it. That includes the
    		// by-grouping reports, which isCellEditable and setValueAt leave read-only.
    		TableColumn col1 = columnModel.getColumn(1);
    		TableColumn col3 = columnModel.getColumn(3);
    		TableColumn col4 = columnModel.getColumn(4);
    		TableColumn col9 = columnModel.getColumn(9);
    		TableColumn col10 = columnModel.getColumn(10);
    		TableColumn col12 = columnModel.getColumn(12);
    		TableColumn col13 = columnModel.getColumn(13);
    		col1.setCellRenderer(new OrderCellRenderer(app));
    		col3.setCellRenderer(new ContactCellRenderer());
    		col4.setCellRenderer(new HarvestCellRenderer());
    		col9.setCellRenderer(doubleRenderer);
    		col10.setCellRenderer(moneyRenderer);
    		col12.setCellRenderer(moneyRenderer);
    		col13.setCellRenderer(moneyRenderer);
    		col9.setHeaderValue(col9.getHeaderValue() + " (" + currency + ")");
    		col10.setHeaderValue(col10.getHeaderValue() + " (" + currency + ")");
    		col12.setHeaderValue(col12.getHeaderValue() + " (" + currency + ")");
    		col13.setHeaderValue(col13.getHeaderValue() + " (" + currency + ")");
    	}
    	else if (status.startsWith("Cost by Variety") || status.startsWith("Cost by Vintage"))
    	{
    		TableColumn col5 = columnModel.getColumn(5);
    		TableColumn col6 = columnModel.getColumn(6);
    		TableColumn col8 = columnModel.getColumn(8);
    		TableColumn col9 = columnModel.getColumn(9);
    		TableColumn col10 = columnModel.getColumn(10);
    		col5.setCellRenderer(doubleRenderer);
    		col6.setCellRenderer(moneyRenderer);
    		col8.setCellRenderer(new BatchCellRenderer());
    		col9.setCellRenderer(new ContactCellRenderer());
    		col10.setCellRenderer(new InventoryTooltipRenderer2(app));
    		col5.setHeaderValue(col5.getHeaderValue() + " (" + currency + ")");
    		col6.setHeaderValue(col6.getHeaderValue() + " (" + currency + ")");
    	}
    	else if (status.startsWith("Cost by Category"))
    	{
    		TableColumn col5 = columnModel.getColumn(5);
    		TableColumn col6 = columnModel.getColumn(6);
    		TableColumn col7 = columnModel.getColumn(7);
    		TableColumn col8 = columnModel.getColumn(8);
    		TableColumn col9 = columnModel.getColumn(9);
    		col5.setCellRenderer(doubleRenderer);
    		col6.setCellRenderer(moneyRenderer);
    		col8.setCellRenderer(new ContactCellRenderer());
    		col7.setCellRenderer(new BatchCellRenderer());
    		col9.setCellRenderer(new InventoryTooltipRenderer2(app));
    		col5.setHeaderValue(col5.getHeaderValue() + " (" + currency + ")");
    		col6.setHeaderValue(col6.getHeaderValue() + " (" + currency + ")");
    	}
    	else if (status.startsWith("Cost by Item"))
    	{
    		TableColumn col4 = columnModel.getColumn(4);
    		TableColumn col5 = columnModel.getColumn(5);
    		TableColumn col6 = columnModel.getColumn(6);
    		TableColumn col8 = columnModel.getColumn(8);
    		TableColumn col9 = columnModel.getColumn(9);
    		col4.setCellRenderer(doubleRenderer);
    		col5.setCellRenderer(moneyRenderer);
    		col8.setCellRenderer(new ContactCellRenderer());
    		col9.setCellRenderer(new InventoryTooltipRenderer2(app));
    		col6.setCellRenderer(new BatchCellRenderer());
    		col4.setHeaderValue(col4.getHeaderValue() + " (" + currency + ")");
    		col5.setHeaderValue(col5.getHeaderValue() + " (" + currency + ")");
    	}
    	else if (status.startsWith("Cost by Inventory ID"))
    	{
    		TableColumn col0 = columnModel.getColumn(0);
    		TableColumn col5 = columnModel.getColumn(5);
    		TableColumn col6 = columnModel.getColumn(6);
    		TableColumn col7 = columnModel.getColumn(7);
    		TableColumn col9 = columnModel.getColumn(9);
    		col0.setCellRenderer(new InventoryTooltipRenderer2(app));
    		col5.setCellRenderer(doubleRenderer);
    		col6.setCellRenderer(moneyRenderer);
    		col9.setCellRenderer(new ContactCellRenderer());
    		col7.setCellRenderer(new BatchCellRenderer());
    		col5.setHeaderValue(col5.getHeaderValue() + " (" + currency + ")");
    		col6.setHeaderValue(col6.getHeaderValue() + " (" + currency + ")");
    	}
    	else if (status.startsWith("Cost by Vendor"))
    	{
    		TableColumn col0 = columnModel.getColumn(0);
    		TableColumn col5 = columnModel.getColumn(5);
    		TableColumn col6 = columnModel.getColumn(6);
    		TableColumn col7 = columnModel.getColumn(7);
    		TableColumn col9 = columnModel.getColumn(9);
    		col0.setCellRenderer(new ContactCellRenderer());
    		col5.setCellRenderer(doubleRenderer);
    		col6.setCellRenderer(moneyRenderer);
    		col7.setCellRenderer(new BatchCellRenderer());
    		col9.setCellRenderer(new InventoryTooltipRenderer2(app));
    		col5.setHeaderValue(col5.getHeaderValue() + " (" + currency + ")");
    		col6.setHeaderValue(col6.getHeaderValue() + " (" + currency + ")");
    	}
    	else if (status.startsWith("Bottle Production by Alcohol"))
    	{
    		// Bottle Production views put a volume in column 1 and a count in column 2, suffixed
    		// with the batch-size and inventory units. The count gets integerRenderer whatever its
    		// row-0 class.
    		TableColumn mc = columnModel.getColumn(1);
    		TableColumn nb = columnModel.getColumn(2);
    		mc.setHeaderValue(mc.getHeaderValue() + " (" + batchSizeUnits + ")");
    		nb.setHeaderValue(nb.getHeaderValue() + " (" + invUnits + ")");
    		nb.setCellRenderer(integerRenderer);
    	}
    	else if (status.startsWith("Bottle Production by Batch"))
    	{
    		TableColumn btc = columnModel.getColumn(0);
    		TableColumn nb = columnModel.getColumn(1);
    		TableColumn nb2 = columnModel.getColumn(2);
    		btc.setCellRenderer(new BatchCellRenderer());
    		nb.setHeaderValue(nb.getHeaderValue() + " (" + batchSizeUnits + ")");
    		nb2.setHeaderValue(nb2.getHeaderValue() + " (" + invUnits + ")");
    		nb2.setCellRenderer(integerRenderer);
    	}
    	else if (status.startsWith("Bottle Production by Bottle Size"))
    	{
    		TableColumn bc = columnModel.getColumn(0);
    		TableColumn mc = columnModel.getColumn(1);
    		TableColumn nb = columnModel.getColumn(2);
    		bc.setHeaderValue(bc.getHeaderValue() + " (" + bottleUnits + ")");
    		mc.setHeaderValue(mc.getHeaderValue() + " (" + batchSizeUnits + ")");
    		nb.setHeaderValue(nb.getHeaderValue() + " (" + invUnits + ")");
    		nb.setCellRenderer(integerRenderer);
    	}
    	else if (status.startsWith("Bottle Production by Carbonation") || status.startsWith("Bottle Production by Beverage Type") || status.startsWith("Bottle Production by Classification") || status.startsWith("Bottle Production by Customer") || status.startsWith(Messages.lookup("ChooserPane.60")) || status.startsWith("Bottle Production by Must Type"))
    	{
    		TableColumn mc = columnModel.getColumn(1);
    		TableColumn nb = columnModel.getColumn(2);
    		mc.setHeaderValue(mc.getHeaderValue() + " (" + batchSizeUnits + ")");
    		nb.setHeaderValue(nb.getHeaderValue() + " (" + invUnits + ")");
    		nb.setCellRenderer(integerRenderer);
    	}
    	else if (status.startsWith("Bottle Production by Source"))
    	{
    		TableColumn btc = columnModel.getColumn(0);
    		TableColumn mc = columnModel.getColumn(1);
    		TableColumn nb = columnModel.getColumn(2);
    		btc.setCellRenderer(new ContactCellRenderer());
    		mc.setHeaderValue(mc.getHeaderValue() + " (" + batchSizeUnits + ")");
    		nb.setHeaderValue(nb.getHeaderValue() + " (" + invUnits + ")");
    		nb.setCellRenderer(integerRenderer);
    	}
    	else if (status.startsWith("Bottle Production by Sweetness") || status.startsWith("Bottle Production by Variety"))
    	{
    		TableColumn mc = columnModel.getColumn(1);
    		TableColumn nb = columnModel.getColumn(2);
    		mc.setHeaderValue(mc.getHeaderValue() + " (" + batchSizeUnits + ")");
    		nb.setHeaderValue(nb.getHeaderValue() + " (" + invUnits + ")");
    		nb.setCellRenderer(integerRenderer);
    	}
    	else if (status.startsWith("Bottle Production by Vintage"))
    	{
    		TableColumn btc = columnModel.getColumn(0);
    		TableColumn mc = columnModel.getColumn(1);
    		TableColumn nb = columnModel.getColumn(2);
    		btc.setCellRenderer(stringRenderer);
    		mc.setHeaderValue(mc.getHeaderValue() + " (" + batchSizeUnits + ")");
    		nb.setHeaderValue(nb.getHeaderValue() + " (" + invUnits + ")");
    		nb.setCellRenderer(integerRenderer);
    	}
    	else if (status.startsWith("Bottle Production by Product Name"))
    	{
    		TableColumn mc = columnModel.getColumn(1);
    		TableColumn nb = columnModel.getColumn(2);
    		mc.setHeaderValue(mc.getHeaderValue() + " (" + batchSizeUnits + ")");
    		nb.setHeaderValue(nb.getHeaderValue() + " (" + invUnits + ")");
    		nb.setCellRenderer(integerRenderer);
    	}
    	else if (status.startsWith("Inventory by Location") || status.startsWith("Inventory by Group") || status.startsWith("Inventory by Toast"))
    	{
    		// These inventory groupings differ only in where the contact column sits: 6 here, 0
    		// for Cooper, and 5 for Forest and Type.
    		TableColumn lc = columnModel.getColumn(1);
    		TableColumn by = columnModel.getColumn(6);
    		TableColumn nb = columnModel.getColumn(9);
    		TableColumn rb = columnModel.getColumn(10);
    		lc.setCellRenderer(new ContainerCellRenderer(app));
    		by.setCellRenderer(new ContactCellRenderer());
    		rb.setCellRenderer(moneyRenderer);
    		nb.setHeaderValue(nb.getHeaderValue() + " (" + batchSizeUnits + ")");
    		rb.setHeaderValue(rb.getHeaderValue() + " (" + currency + ")");
    	}
    	else if (status.startsWith("Inventory by Cooper"))
    	{
    		TableColumn by = columnModel.getColumn(0);
    		TableColumn lc = columnModel.getColumn(1);
    		TableColumn nb = columnModel.getColumn(9);
    		TableColumn rb = columnModel.getColumn(10);
    		lc.setCellRenderer(new ContainerCellRenderer(app));
    		by.setCellRenderer(new ContactCellRenderer());
    		rb.setCellRenderer(moneyRenderer);
    		nb.setHeaderValue(nb.getHeaderValue() + " (" + batchSizeUnits + ")");
    		rb.setHeaderValue(rb.getHeaderValue() + " (" + currency + ")");
    	}
    	else if (status.startsWith("Inventory by Forest") || status.startsWith("Inventory by Type"))
    	{
    		TableColumn lc = columnModel.getColumn(1);
    		TableColumn by = columnModel.getColumn(5);
    		TableColumn nb = columnModel.getColumn(9);
    		TableColumn rb = columnModel.getColumn(10);
    		lc.setCellRenderer(new ContainerCellRenderer(app));
    		by.setCellRenderer(new ContactCellRenderer());
    		rb.setCellRenderer(moneyRenderer);
    		nb.setHeaderValue(nb.getHeaderValue() + " (" + batchSizeUnits + ")");
    		rb.setHeaderValue(rb.getHeaderValue() + " (" + currency + ")");
    	}
    	else if (status.equals("Bottle Inventory by Batch"))
    	{
    		// Bottle Inventory names are matched exactly, unlike the Bottle Production prefixes
    		// above.
    		columnModel.getColumn(0).setCellRenderer(new BatchCellRenderer());
    	}
    	else if (status.equals("Bottle Inventory by Carbonation") || status.equals("Bottle Inventory by Beverage Type") || status.equals("Bottle Inventory by Classification") || status.equals("Bottle Inventory by Customer") || status.equals("Bottle Inventory by Must Type"))
    	{
    		columnModel.getColumn(1).setCellRenderer(new BatchCellRenderer());
    	}
    	else if (status.equals("Bottle Inventory by Bottle Size"))
    	{
    		TableColumn bc = columnModel.getColumn(0);
    		columnModel.getColumn(1).setCellRenderer(new BatchCellRenderer());
    		bc.setHeaderValue(bc.getHeaderValue() + " (" + bottleUnits + ")");
    	}
    	else if (status.equals(Messages.lookup("ChooserPane.48")) || status.equals("Bottle Inventory by Location"))
    	{
    		columnModel.getColumn(1).setCellRenderer(new BatchCellRenderer());
    	}
    	else if (status.equals("Bottle Inventory by Source"))
    	{
    		TableColumn sc = columnModel.getColumn(0);
    		columnModel.getColumn(1).setCellRenderer(new BatchCellRenderer());
    		sc.setCellRenderer(new ContactCellRenderer());
    	}
    	else if (status.equals("Bottle Inventory by Sweetness") || status.equals("Bottle Inventory by Variety"))
    	{
    		columnModel.getColumn(1).setCellRenderer(new BatchCellRenderer());
    	}
    	else if (status.equals("Bottle Inventory by Vintage"))
    	{
    		TableColumn bc = columnModel.getColumn(1);
    		columnModel.getColumn(0).setCellRenderer(stringRenderer);
    		bc.setCellRenderer(new BatchCellRenderer());
    	}
    	else if (status.equals("Bottle Inventory by Product Name"))
    	{
    		columnModel.getColumn(1).setCellRenderer(new BatchCellRenderer());
    	}
    	else if (status.startsWith("Bulk Inventory by Batch"))
    	{
    		// By Batch keeps the batch in column 0. The other Bulk Inventory groupings below put
    		// their key first and shift batch, container and volume one place right.
    		TableColumn btc = columnModel.getColumn(0);
    		TableColumn ntc = columnModel.getColumn(1);
    		TableColumn vc = columnModel.getColumn(2);
    		btc.setCellRenderer(new BatchCellRenderer());
    		ntc.setCellRenderer(new ContainerCellRenderer(app));
    		vc.setHeaderValue(vc.getHeaderValue() + " (" + batchSizeUnits + ")");
    	}
    	else if (status.startsWith("Bulk Inventory by Carbonation") || status.startsWith("Bulk Inventory by Beverage Type") || status.startsWith("Bulk Inventory by Classification") || status.startsWith("Bulk Inventory by Customer") || status.startsWith(Messages.lookup("ChooserPane.34")) || status.startsWith("Bulk Inventory by Container Type") || status.startsWith("Bulk Inventory by Location") || status.startsWith("Bulk Inventory by Process"))
    	{
    		TableColumn btc = columnModel.getColumn(1);
    		TableColumn ntc = columnModel.getColumn(2);
    		TableColumn vc = columnModel.getColumn(3);
    		btc.setCellRenderer(new BatchCellRenderer());
    		ntc.setCellRenderer(new ContainerCellRenderer(app));
    		vc.setHeaderValue(vc.getHeaderValue() + " (" + batchSizeUnits + ")");
    	}
    	else if (status.startsWith("Bulk Inventory by Source"))
    	{
    		TableColumn sc = columnModel.getColumn(0);
    		TableColumn btc = columnModel.getColumn(1);
    		TableColumn ntc = columnModel.getColumn(2);
    		TableColumn vc = columnModel.getColumn(3);
    		sc.setCellRenderer(new ContactCellRenderer());
    		btc.setCellRenderer(new BatchCellRenderer());
    		ntc.setCellRenderer(new ContainerCellRenderer(app));
    		vc.setHeaderValue(vc.getHeaderValue() + " (" + batchSizeUnits + ")");
    	}
    	else if (status.startsWith("Bulk Inventory by Sweetness") || status.startsWith("Bulk Inventory by Variety") || status.startsWith("Bulk Inventory by Vintage"))
    	{
    		TableColumn btc = columnModel.getColumn(1);
    		TableColumn ntc = columnModel.getColumn(2);
    		TableColumn vc = columnModel.getColumn(3);
    		btc.setCellRenderer(new BatchCellRenderer());
    		ntc.setCellRenderer(new ContainerCellRenderer(app));
    		vc.setHeaderValue(vc.getHeaderValue() + " (" + batchSizeUnits + ")");
    	}
    	else if (status.startsWith("Rainfall"))
    	{
    		TableColumn rc = columnModel.getColumn(1);
    		// The weather summaries suffix only column 1: rain here, temperature in the next
    		// branch.
    		rc.setHeaderValue(rc.getHeaderValue() + " (" + rainUnits + ")");
    	}
    	else if (status.startsWith("Average Temperature") || status.startsWith("Minimum Temperature") || status.startsWith("Maximum Temperature"))
    	{
    		TableColumn ct = columnModel.getColumn(1);
    		ct.setHeaderValue(ct.getHeaderValue() + " (" + tempUnits + ")");
    	}
    	else if (status.equals("sugarStats"))
    	{
    		// sugarStats changes renderers on its three sugar columns but adds no unit suffix.
    		TableColumn sc1 = columnModel.getColumn(1);
    		TableColumn sc2 = columnModel.getColumn(2);
    		TableColumn sc3 = columnModel.getColumn(3);
    		if (sugarUnits.equals("S.G."))
    		{
    			sc1.setCellRenderer(gravityRenderer);
    			sc2.setCellRenderer(gravityRenderer);
    			sc3.setCellRenderer(gravityRenderer);
    		}
    		else
    		{
    			sc1.setCellRenderer(doubleRenderer);
    			sc2.setCellRenderer(doubleRenderer);
    			sc3.setCellRenderer(doubleRenderer);
    		}
    	}
    	else if (status.equals("sugarHistory"))
    	{
    		TableColumn sc = columnModel.getColumn(1);
    		if (sugarUnits.equals("S.G."))
    			sc.setCellRenderer(gravityRenderer);
    		else
    			sc.setCellRenderer(doubleRenderer);
    		sc.setHeaderValue(sc.getHeaderValue() + " (" + sugarUnits + ")");
		}
    	else if (status.equals("sulphHistory"))
    	{
    		TableColumn sc = columnModel.getColumn(1);
    		sc.setHeaderValue(sc.getHeaderValue() + " (" + sulphUnits + ")");
    	}
    	else if (status.equals("acidHistory"))
    	{
    		TableColumn ac = columnModel.getColumn(1);
    		ac.setHeaderValue(ac.getHeaderValue() + " (" + acidUnits + ")");
		}
    	else if (status.equals("tempHistory"))
    	{
    		TableColumn ct = columnModel.getColumn(1);
    		ct.setHeaderValue(ct.getHeaderValue() + " (" + tempUnits + ")");
		}
    	else if (status.startsWith("Bottle"))
    	{
			// Catch-all for Bottle names not matched by any more specific Bottle branch above. It
			// needs at least 21 columns, up to the task id in column 20.
			TableColumn tc = columnModel.getColumn(1);
    		TableColumn vc = columnModel.getColumn(4);
    		TableColumn mc = columnModel.getColumn(5);
    		TableColumn zc = columnModel.getColumn(9);
    		TableColumn bc = columnModel.getColumn(8);
    		TableColumn ec = columnModel.getColumn(18);
    		TableColumn fc = columnModel.getColumn(20);
    		TableColumn inventoryPrice = columnModel.getColumn(11);
    		TableColumn windowPrice = columnModel.getColumn(13);
    		TableColumn dc = columnModel.getColumn(15);
    		// A single tooltip renderer instance is shared by columns 9, 11, 13 and 15.
    		InventoryTooltipRenderer2 tooltip = new InventoryTooltipRenderer2(app);
			tc.setCellRenderer(new ContainerCellRenderer(app));
    		zc.setCellRenderer(tooltip);
    		inventoryPrice.setCellRenderer(tooltip);
    		windowPrice.setCellRenderer(tooltip);
    		dc.setCellRenderer(tooltip);
    		vc.setHeaderValue(vc.getHeaderValue() + " (" + batchSizeUnits + ")");
    		mc.setHeaderValue(mc.getHeaderValue() + " (" + batchSizeUnits + ")");
    		bc.setHeaderValue(bc.getHeaderValue() + " (" + bottleUnits + ")");
    		// The column 18 header takes the abbreviated r_sugarUnits option, while the renderer
    		// test that follows uses the unabbreviated value.
    		ec.setHeaderValue(ec.getHeaderValue() + " (" + OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions().get("r_sugarUnits").toString()) + ")");
    		fc.setCellRenderer(new TaskIdRenderer());
    		
    		// Assign sugar renderer
        	if (r_sugarUnits.equals("Specific Gravity"))
				ec.setCellRenderer(gravityRenderer);
    		else 
    			ec.setCellRenderer(doubleRenderer);
    	}
    	else
    	{
    		// Custom processes and their summaries
    		ResultSet fprs = Database.getInstance().executeQuery("SELECT PROCESS FROM CUSTOM_PROCESS");
    		// Any name not matched above is compared with each custom process. An exact match gets
    		// the process layout and sets custom; a match on the name plus Summary gets the
    		// summary layout, and the scan continues after such a match.
    		try
    		{
		    	while (fprs.next())
		    	{
		    		String process = fprs.getString(1);
		    		
		    		if (status.equals(process))
		    		{
		    			TableColumn mc = columnModel.getColumn(1);
			    		TableColumn lc = columnModel.getColumn(2);
			    		TableColumn sc = columnModel.getColumn(5);
			    		TableColumn sc2 = columnModel.getColumn(6);
			    		TableColumn tc = columnModel.getColumn(7);
			    		TableColumn bcl = columnModel.getColumn(8);
			    		mc.setCellRenderer(new StatusCellRenderer());
			    		lc.setCellRenderer(new ContainerCellRenderer(app));
			    		sc.setHeaderValue(sc.getHeaderValue() + " (" + batchSizeUnits + ")");
			    		sc2.setHeaderValue(sc2.getHeaderValue() + " (" + batchSizeUnits + ")");
			    		tc.setHeaderValue(tc.getHeaderValue() + " (" + tempUnits + ")");
			    		bcl.setCellRenderer(new TaskIdRenderer());
		    			custom = true;
		    			// Leaving the loop here also prevents the custom-measurement scan, because
		    			// custom is now true.
		    			break;
		    		}
		    		
		    		// This check runs for each process whose exact name did not match, so a status
		    		// such as X Summary is recognised once X appears in CUSTOM_PROCESS.
		    		if (status.equals(process + " " + "Summary"))
		    		{
	    				TableColumn ntc = columnModel.getColumn(1);
	    				TableColumn btc = columnModel.getColumn(0);
	    				TableColumn quantityColumn = columnModel.getColumn(4);
	    				btc.setCellRenderer(new BatchCellRenderer());
	    				ntc.setCellRenderer(new ContainerCellRenderer(app));
			    		quantityColumn.setHeaderValue(quantityColumn.getHeaderValue() + " (" + batchSizeUnits + ")");
		    		}
		    	}
    		}
	    	catch (SQLException ex)
	    	{
	    		ex.printStackTrace();
	    	}
	    	finally
	    	{
	    		// The result set is closed whether the scan ends normally, by break or through an
	    		// exception.
	    		try { fprs.close(); } catch (SQLException ex) { ex.printStackTrace(); }
	    	}
    		
    		// Custom measurements, named after the '*' in the view name
    		ResultSet frs = Database.getInstance().executeQuery("SELECT LABEL FROM CUSTOM_MEASUREMENTS");
    		// The scan stops at the first label that matches, and does not run at all once a
    		// custom process has matched.
    		try
    		{
		    	while (!custom && frs.next())
		    	{
		    		String fermtype = frs.getString(1);
		    		// Only the text after the first '*' is compared, so a status of A*B is
		    		// compared as B. Without a '*', indexOf gives -1 and the whole status is
		    		// compared.
		    		String fermtype2 = status.substring(status.indexOf('*') + 1, status.length());
		    		
		    		if (fermtype2.equals(fermtype))
		    		{
		    			TableColumn ntc = columnModel.getColumn(1);
			    		TableColumn mluc = columnModel.getColumn(4);
			    		ntc.setCellRenderer(new ContainerCellRenderer(app));
	
			    		// A unit suffix is added only when an option named after the label plus
			    		// -units exists.
			    		if (OptionsCache.getOptions().get(fermtype2 + "-units") != null)
			    			mluc.setHeaderValue(mluc.getHeaderValue() + " (" + OptionsCache.getOptions().get(fermtype2 + "-units").toString() + ")");
		    			break;
		    		}
		    	}
    		}
	    	catch (SQLException ex)
	    	{
	    		ex.printStackTrace();
	    	}
	    	finally
	    	{
	    		try { frs.close(); } catch (SQLException ex) { ex.printStackTrace(); }
	    	}
    	}
		
    	// Batch Information skips the snapshot and the visibility step, so originalNames keeps
    	// whatever the previous view left there.
    	if (!status.equals("Batch Information"))
    	{
    		originalNames = new String[columnModel.getColumnCount()];
    		
    		for (int i = 0; i < columnModel.getColumnCount(); i++)
    		{
    			// The snapshot is taken after the suffixes are added, so getColumn returns texts
    			// such as TA (g/L), unlike getColumnName, which returns the raw label.
    			originalNames[i] = columnModel.getColumn(i).getHeaderValue().toString();
    		} 
    		
			// Visibility is applied before fitColumnWidths, so the sizing sees the column model as
			// the hider leaves it.
			applyColumnVisibility(columnModel);
    	}
    	
    	fitColumnWidths(columnModel, status);
	}

	/**
	 * The class comes from the value in row 0, which loadResults produces as Boolean, Date, Time,
	 * Timestamp, Integer, Double or String; a null there yields Object. At least one row must
	 * exist before this is called.
	 */
	@Override
	public final Class getColumnClass(int columnIndex)
    {
    	if(getValueAt(0, columnIndex) != null)
    		return getValueAt(0, columnIndex).getClass();
    	else
    		return(Object.class);
	}
    
    public final String getPrefix()
    {
    	return prefix;
    }
    
    /**
     * Changing the prefix switches which saved widths and visibility flags the next
     * assignRenderers reads.
     */
    public final void setPrefix(String prefix)
    {
    	this.prefix = prefix;
    }
    
    /**
     * Batch Information is shown as a single column; every other view has one column per result
     * label.
     */
    public final int getColumnCount()
    {
    	if (viewName != null && viewName.equals("Batch Information"))
    		return 1;
    	else
    		return columnNames.length;
	}

	/**
	 * Batch Information has a blank header, and a label the driver returned as null reads No Name.
	 * These raw labels, not the suffixed headers, build the Preferences keys.
	 */
	public final String getColumnName(int columnIndex)
	{
		if (viewName != null && viewName.equals("Batch Information"))
    		return "";
		else
			return columnNames[columnIndex] == null ? "No Name" : columnNames[columnIndex];
	}
	
	/**
	 * Returns the suffixed header snapshot by column-model position, and only works after
	 * assignRenderers has filled originalNames.
	 */
	public final String getColumn(int columnIndex)
	{
		return originalNames[columnIndex];
	}
	
	public final int getRowCount()
	{
		// In the transposed Batch Information layout each field of the first record becomes a row,
		// so the row count is the number of labels.
		if (viewName != null && viewName.equals("Batch Information"))
    		return columnNames.length;
		else
			return rows == null ? 0 : rows.size();
	}
	
	public final Object getValueAt(int rowIndex, int columnIndex)
	{
		// The transposed lookup ignores columnIndex: with 12 labels the table shows 12 rows of one
		// column, and cell (3, 0) is field 3 of the first record.
		if (viewName != null && viewName.equals("Batch Information"))
			return ((Object[])rows.get(0))[rowIndex];
		else
			return ((Object[])rows.get(rowIndex))[columnIndex];
	}
	
	/**
	 * Collects the positions whose Visible preference is false and passes them to ColumnHider in
	 * ascending order. A missing entry counts as visible.
	 */
	public final void applyColumnVisibility(TableColumnModel columnModel)
	{
		int count2 = 0;
		// The array is sized to the model's column count, the most positions that can be flagged,
		// and copyOf trims it to the flagged ones. With columns 0 to 5 and 1 and 4 hidden, [1, 4]
		// is passed.
		int[] remove = new int[getColumnCount()];
		
		for(int i = 0; i < columnModel.getColumnCount(); i++)
		{
			// i serves both as the column-model position and as the index into the labels, so the
			// two are taken to coincide when this runs. The key is the prefix, then the label,
			// then Visible.
			boolean show = prefs.getBoolean(getPrefix() + getColumnName(i) + "Visible", true);
			
			if (!show)
			{
				remove[count2] = i;
				count2++;
			}
		}
		
		ColumnHider.hideColumns(columnModel, java.util.Arrays.copyOf(remove, count2));
	}

    /**
     * Replaces the view name, prefix, labels and rows from rs and announces the new structure; rs
     * is closed in every case. If a SQLException stops the read, the error is shown, the new
     * labels and any rows read so far stay in place, and no change event is fired.
     */
    public final void loadResults(ResultSet rs)
    {
        //**** Get the viewName ****
        viewName = app.getStatus().trim();
        // The prefix follows the view, so each view keeps its own saved widths and visibility.
        setPrefix(viewName);

        try
        {
            //**** Get the ResultSet Metadata for determining column information ****
            ResultSetMetaData md = rs.getMetaData();
            //**** Get the count of the number of columns. ****
            int columnCount = md.getColumnCount();

            //**** Set up the list of columns ****
            //**** Add the columns to the columnNames array ****
            columnNames = new String[columnCount];

            // JDBC columns are numbered from 1, and getColumnLabel returns the SQL alias where the
            // query gives one.
            for (int i = 0; i < columnCount; i++)
            {
                //**** For each column, add column names to array ****
                columnNames[i] = md.getColumnLabel(i + 1);
            }

            //**** Clear the results ****
            rows = new ArrayList();

            //**** Fill the data values in each row ****
            while (rs.next())
            {
                // A fresh array is made for each row, so no two rows share storage.
                Object a[] = new Object[columnCount];

                for (int i = 0; i < columnCount; i++)
                {
                    //**** Get the value for each column in the current row ****
                	switch (md.getColumnType(i + 1))
                	{
	                // BIT and BOOLEAN both become Boolean, giving the check box cells used for the
	                // paid and active flags. getBoolean reads SQL NULL as false, and getInt and
	                // getDouble below read it as 0, so these cells are never null, while dates and
	                // strings can be.
	                case Types.BIT:
	                	a[i] = rs.getBoolean(i + 1);
	                	break;
	                case Types.BOOLEAN:
	                	a[i] = rs.getBoolean(i + 1);
	                	break;
	                // Dates stay java.sql.Date, the class assignRenderers maps to dateRenderer.
	                case Types.DATE:
	                	if (viewName.equals("Batch Information"))
	                		a[i] = rs.getDate(i + 1);
	                	else
	                		a[i] = rs.getDate(i + 1);
	                	break;
	                case Types.TIME:
	                	a[i] = rs.getTime(i + 1);
	                	break;
	                case Types.TIMESTAMP:
	                	a[i] = rs.getTimestamp(i + 1);
	                	break;
	                case Types.INTEGER:
	                	a[i] = rs.getInt(i + 1);
	                	break;
	                // BIGINT is read with getInt as well, so these cells are Integer and never
	                // Long.
	                case Types.BIGINT: 
	                	a[i] = rs.getInt(i + 1);
	                	break;
	                case Types.DOUBLE: 
	                	a[i] = rs.getDouble(i + 1);
	                	break;
	                // Every other type, DECIMAL and VARCHAR among them, arrives as a String and
	                // gets no type-based renderer.
	                default:
	                	a[i] = rs.getString(i + 1);
	                	break;
                	}
                }

                rows.add(a);
            }

            // The null event is fired once, after all rows are in, so the table rebuilds a single
            // time rather than once per row.
            fireTableChanged(null); // notify everyone that we have a new table.
        }
        catch (SQLException ex)
        {
        	// The error goes to the user through Messages.showError, with app as its first
        	// argument and the driver's message as text.
        	Messages.showError(app, ex.getMessage());
        }
        finally
        {
        	try { rs.close(); } catch (SQLException ex) { ex.printStackTrace(); }
        }
    }

    /**
     * Loads like loadResults but leaves the prefix untouched, so saved widths and visibility are
     * still looked up under the previous prefix. It also has no BOOLEAN case, so BOOLEAN columns
     * come back as String, while BIT still gives Boolean.
     */
    public final void loadResultsCompact(ResultSet rs)
    {
        //**** Get the viewName ****
        viewName = app.getStatus().trim();

        try
        {
            //**** Get the ResultSet Metadata for determining column information ****
            ResultSetMetaData md = rs.getMetaData();
            //**** Get the count of the number of columns. ****
            int columnCount = md.getColumnCount();

            //**** Set up the list of columns ****
            //**** Add the columns to the columnNames array ****
            columnNames = new String[columnCount];

            for (int i = 0; i < columnCount; i++)
            {
                //**** For each column, add column names to array ****
                columnNames[i] = md.getColumnLabel(i + 1);
            }

            //**** Clear the results ****
            rows = new ArrayList();

            //**** Fill the data values in each row ****
            while (rs.next())
            {
                Object a[] = new Object[columnCount];

                for (int i = 0; i < columnCount; i++)
                {
                    //**** Get the value for each column in the current row ****
                	switch (md.getColumnType(i + 1))
                	{
	                // Only BIT is mapped to Boolean in this loader.
	                case Types.BIT:
	                	a[i] = rs.getBoolean(i + 1);
	                	break;
	                case Types.DATE:
	                	if (viewName.equals("Batch Information"))
	                		a[i] = rs.getDate(i + 1);
	                	else
	                		a[i] = rs.getDate(i + 1);
	                	break;
	                case Types.TIME:
	                	a[i] = rs.getTime(i + 1);
	                	break;
	                case Types.TIMESTAMP:
	                	a[i] = rs.getTimestamp(i + 1);
	                	break;
	                case Types.INTEGER:
	                	a[i] = rs.getInt(i + 1);
	                	break;
	                case Types.BIGINT: 
	                	a[i] = rs.getInt(i + 1);
	                	break;
	                case Types.DOUBLE: 
	                	a[i] = rs.getDouble(i + 1);
	                	break;
	                default:
	                	a[i] = rs.getString(i + 1);
	                	break;
                	}
                }

                rows.add(a);
            }

            fireTableChanged(null); // notify everyone that we have a new table.
        }
        catch (SQLException ex)
        {
        	Messages.showError(app, ex.getMessage());
        }
        finally
        {
        	try { rs.close(); } catch (SQLException ex) { ex.printStackTrace(); }
        }
    }
}
