/*
 * Loads a JDBC result set into a Swing table model of Object[] rows, then dresses the table's
 * columns for the view that is current in the application: renderers, unit suffixes on headers,
 * stored visibility and fitted or stored widths. loadResults or loadResultsTyped runs first. It
 * takes the application's trimmed batch name as viewName, copies the column labels, converts each
 * cell to a Java type and fires a change event. applyColumnRenderers is then given the table's
 * column model. It picks renderers from the class of the first row's values and from a long chain
 * of view-name tests, records the displayed headers, hides columns through Preferences and finally
 * calls fitColumnWidths. viewName also switches the model to a transposed one-column layout for
 * Batch Information. Preference keys are built from columnPrefix and the raw column label. In task
 * and batch views an edited cell is written back with an SQL UPDATE, and the application's tree
 * and selection models are then refreshed.
 */
package com.alvalix.amphora;

import java.awt.Component;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.prefs.Preferences;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Table model allowing multiple data types to be loaded from a ResultSet.
 * Description: Allows modification of a cell value and updates the database.
 */
class ResultSetTableModel extends AbstractTableModel {

   /**
    * Owning application. It supplies the current view name through getBatchName, the main JTable,
    * the table width, and the tree and selection models, and it is the parent of error dialogs, so
    * almost every method here depends on it being set.
    */
   private Amphora app;
   
   /**
    * Column names for the JTable
    */
   private String[] columnNames = new String[0];   
   
   /**
    * List of Object[] rows representing the data in the table
    */
   private ArrayList rows = new ArrayList();
   
   /**
    * Shared renderer instances, each reused on every column it is assigned to. The type, not the
    * field name, tells how cells are drawn. For example, timeRenderer holds a DateCellRenderer and
    * goes on java.sql.Time columns, while dateRenderer holds a DateTimeCellRenderer and goes on
    * java.sql.Date columns.
    */
   private DateTimeCellRenderer dateRenderer = new DateTimeCellRenderer();
   /**
    * Given to Integer and Long columns by the type pass, and to column 2 of each Bottle Production
    * view whatever the type pass chose there.
    */
   private NumberRenderer integerRenderer = new NumberRenderer();
   
   /**
    * Used only by the task views branch, on column 2; numberRenderer below likewise goes only on
    * column 9 of those views.
    */
   private TaskCellRenderer vineyardRenderer = new TaskCellRenderer();
   private AlternatingRowRenderer numberRenderer = new AlternatingRowRenderer();
   /**
    * Default renderer for Double columns. The branches that show sugar values also fall back to it
    * whenever the sugar unit is anything other than S.G.
    */
   private DecimalCellRenderer2 doubleRenderer = new DecimalCellRenderer2();
   /**
    * Assigned by fixed position in many views, for example column 0 of the Cost by Vintage, Bottle
    * Production by Vintage and Bulk Inventory by Vintage views.
    */
   private RightAlignedRenderer labelRenderer = new RightAlignedRenderer();
   /**
    * Put on money columns, each of which also gets the currency option appended to its header;
    * specificGravityRenderer replaces doubleRenderer on sugar columns only when the sugar unit
    * maps to S.G.
    */
   private DecimalLabel2 currencyRenderer = new DecimalLabel2();
   private DecimalLabel specificGravityRenderer = new DecimalLabel();
   /**
    * Used on column 0 of the task views.
    */
   private PriorityCellRenderer tasksRenderer = new PriorityCellRenderer();
   /**
    * Set on every java.sql.Time column by the type pass; timestampRenderer does the same for
    * java.sql.Timestamp columns.
    */
   private DateCellRenderer timeRenderer = new DateCellRenderer();
   private DateCellRenderer2 timestampRenderer = new DateCellRenderer2();
   
   /**
    * Trimmed batch name captured at load time. It stays null until the first load, which is why
    * the accessors test it for null before comparing. The value Batch Information switches the
    * model to the transposed layout.
    */
   private String viewName;
   /**
    * First part of every Preferences key for width and visibility, so those settings are stored
    * per view. loadResults sets it to the view name.
    */
   private String columnPrefix;
   /**
    * Displayed headers, including unit suffixes, in view order. applyColumnRenderers fills it for
    * every view except Batch Information; it is null before then.
    */
   private String[] headerNames;
   
   /**
    * User preference node for this class's package. It holds int keys ending in Width and boolean
    * keys ending in Visible.
    */
   private Preferences preferences = Preferences.userNodeForPackage(getClass());
   
   /**
    * Only stores the application. No data is loaded, so until a load runs the model has no columns
    * and viewName stays null.
    */
   public ResultSetTableModel(Amphora app){
      super();
      this.app = app;
   }
   
   /**
    * Drops the loaded rows but keeps columnNames, so the column count is unchanged and getRowCount
    * falls to 0 outside the Batch Information layout. A null event reaches the JTable listeners,
    * and JTable treats it as a change to the whole table.
    */
   public final void clear(){
	   rows.clear();
	   this.fireTableChanged(null);
   }

   /**
    * Used by {@link #applyColumnRenderers(String,TableColumnModel) applyColumnRenderers} to fit each column's width to its contents.
    */
   public final void fitColumnWidths(TableColumnModel columnModel, String name) {
	   TableColumn column = null;
	   TableCellRenderer renderer = null;
	   Component comp = null;
	   
	   // Views whose name starts with Batch Information return at once. This keeps the width that
	   // applyColumnRenderers gives their single column, and no stored widths are applied to them
	   // either.
	   if(name.startsWith("Batch Information")) {
		   return;
	   }
	   
	   // Cells are measured through the application's main table and its renderers. Its row
	   // indexes are passed straight to this model's getValueAt, so the main table must be showing
	   // this model and have no more rows than it holds.
	   JTable jTable1 = app.getMainTable();
	   
// Get a reference to the TableHeader from JTable1
    JTableHeader header = jTable1.getTableHeader();
    // Running sum of the widths already set on ordinary columns, read by the fill branch below.
    // Because it grows left to right, a Note or Description column only accounts for the columns
    // to its left.
    int colWidth = 0;
// Get TableCellRenderer of the column header
    renderer = header.getDefaultRenderer();
    // k walks view positions, and colIndx maps each position back to its model column. Values are
    // therefore read from the right array slot even after columns are moved, while the cell
    // renderer is still looked up by view position.
    for (int k = 0; k < columnModel.getColumnCount(); k++) {
      int colIndx = columnModel.getColumn(k).getModelIndex();
      int width = 0;
      int maxWidth3 = 0;
      // Takes the widest preferred width of any rendered cell in this column. An empty table
      // leaves it at 0, so the header alone then decides the width.
      for (int j = 0; j < jTable1.getRowCount(); j++) {
       comp = jTable1.getCellRenderer(j, k).
           getTableCellRendererComponent(jTable1, getValueAt(j, colIndx), false,
                                         false, j, k);
       width = Math.max(width, (int) comp.getPreferredSize().getWidth());
      }
     // The header is measured with the table header's default renderer, passing the column
     // identifier and row -1, and the larger of the header width and the cell width wins.
     comp = renderer.getTableCellRendererComponent(jTable1, columnModel.getColumn(k).getIdentifier(), false, false, -1, k);
     maxWidth3 = (int) comp.getPreferredSize().getWidth();
     width = Math.max(width, maxWidth3);
     
     // Ordinary columns get their content width plus intercell spacing plus 10 pixels. Note,
     // Description, Recipe and ID are kept out of this sizing and out of colWidth.
     if(!(columnModel.getColumn(k).getHeaderValue().toString().equals("Note") 
    	|| columnModel.getColumn(k).getHeaderValue().toString().equals("Description")
    	|| columnModel.getColumn(k).getHeaderValue().toString().equals("Recipe")
    	|| columnModel.getColumn(k).getHeaderValue().toString().equals("ID"))) {
    	 // For example, a widest cell of 80 with an intercell spacing of 1 gives a preferred width
    	 // of 91, and 91 is added to colWidth.
    	 columnModel.getColumn(k).setPreferredWidth(width + jTable1.getIntercellSpacing().width
                 + 10);
    	 colWidth += width + jTable1.getIntercellSpacing().width + 10;
     } else if((columnModel.getColumn(k).getHeaderValue().toString().equals("Note") 
     || columnModel.getColumn(k).getHeaderValue().toString().equals("Description")
     || ((columnModel.getColumn(k).getHeaderValue().toString().equals("Recipe") 
     && app.getBatchName().equals("Recipes"))))
     && colWidth < app.getTableWidth()){
  	 // Note and Description, and Recipe only when the batch name is Recipes, take the space left
  	 // over. With a table width of 900 and 600 already used to the left, the column gets 900 - 600
  	 // - 5 = 295. ID columns, and these columns once colWidth has reached the table width, keep
  	 // the width they had.
  	 columnModel.getColumn(k).setPreferredWidth(app.getTableWidth() - colWidth - 5);
     }
     
    }

       // Stored widths override the fitted ones, with the fitted width as the fallback. The key is
       // prefix, the model name of the column shown at position i, and "Width"; prefix
       // "Measurements" and column "Date" give "MeasurementsDateWidth".
       for (int i = 0; i < columnModel.getColumnCount(); i++) {
         column = columnModel.getColumn(i);
         // getColumnName returns the raw result label, not the suffixed header, so the key stays
         // the same when a unit option changes. A key that was never stored leaves the fitted
         // width in place.
         column.setPreferredWidth(preferences.getInt(this.getColumnPrefix() + this.getColumnName(column.getModelIndex()) + "Width", column.getPreferredWidth()));
       }

   }

   /**
    * This table model allows editing for task status (All Tasks and individual batch Tasks) and Active status (All Batches and Active Batches).
    */
   public boolean isCellEditable(int row, int col) {
		// Edit rights follow the application's current batch name rather than viewName. In task
		// views (names starting with Batch Tasks or Tasks, or ending in Tasks) only column 1 is
		// editable, in All Batches and Active Batches only column 0, and nothing is editable
		// elsewhere; the row is never checked.
		if((app.getBatchName().startsWith("Batch Tasks")
				|| app.getBatchName().startsWith("Tasks")
				|| app.getBatchName().endsWith("Tasks"))
				&& col == 1)
			return true;
		else if(app.getBatchName().equals("All Batches") 
				&& col == 0) {
			return true;
		} else if(app.getBatchName().equals("Active Batches") 
				&& col == 0) {
			return true;
		} else {
			return false;
		}
	}
   
	/**
	 * Sets the specified cell value and updates the database, the TreeModel object and the Selection Model object.
	 */
	public void setValueAt(Object value, int row, int col){
		((Object[]) rows.get(row))[col] = value;
		// The new value is stored and repainted before any database statement runs. In views
		// outside the two branches below, the change exists only in memory.
		this.fireTableCellUpdated(row, col);
		
		String condition;
		// Names starting with Batch Tasks or Tasks take the task branch for any column, but names
		// that only end in Tasks take it only when column 1 changed. isCellEditable limits task
		// edits to column 1 anyway.
		if(app.getBatchName().startsWith("Batch Tasks")
				|| app.getBatchName().startsWith("Tasks")
				|| (app.getBatchName().endsWith("Tasks") && col == 1)) {
				
			// The task id is read from the column just right of the edited one and must parse as
			// an int. Otherwise Integer.parseInt throws NumberFormatException after the cell has
			// already been changed in memory.
			int task_id = Integer.parseInt(getValueAt(row, col + 1).toString());
			// Single quotes in the value are doubled for the SQL literal. Setting a status to
			// Won't, with 42 in the next column, builds UPDATE TASKS SET STATUS='Won''t' WHERE
			// TASK_ID=42.
			condition = "UPDATE TASKS SET STATUS='" + String.valueOf(value).replaceAll("\'", "''") + "' WHERE TASK_ID=" + task_id;
			Database.getInstance().executeUpdate(condition);
			// The tree model is reloaded only after the update has been sent. In the wide layout
			// the selection model is then reset and shown again for the application's measurement
			// process.
			app.getTreeModel().reload();
			if(app.isWideLayout()) {
				app.getSelectionModel().reset();
				app.getSelectionModel().display(app.getMeasurementProcess());
			}
		} else if(app.getBatchName().equals("All Batches") || app.getBatchName().equals("Active Batches")) {
			// In All Batches and Active Batches the edited cell is column 0, and the batch id is
			// the text of column 1. Both values are quoted with single quotes doubled: a Boolean
			// true is written as 'true', and an id A'1 becomes 'A''1'.
			String batch_id = getValueAt(row, col + 1).toString();
			condition = "UPDATE BATCH SET ACTIVE='" + String.valueOf(value).replaceAll("\'", "''") + "' WHERE BATCH_ID='" + batch_id.replaceAll("\'", "''") + "'";
			Database.getInstance().executeUpdate(condition);
		}
	}
	
   /**
    * Sets an appropriate cell renderer for each column of the current table. Column widths are set by calling {@link #fitColumnWidths(TableColumnModel,String) fitColumnWidths}.
    * <p>Also sets the column headers to include the current unit of measure for measurements</p>.
    */
   public final void applyColumnRenderers(String viewName, TableColumnModel columnModel) {
    
    // Unit labels are read from the options cache once per call and are used only for header
    // suffixes and the sugar renderer choice. Only volUnit goes through abbreviateUnit; the other
    // units are used as stored.
    String volUnit = OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions().get("batchSizeUnits").toString());
    String currency = OptionsCache.getOptions().get("currency").toString();
    String tempUnit = OptionsCache.getOptions().get("tempUnits").toString();
    String acidUnit = OptionsCache.getOptions().get("taUnits").toString();
    String sulphUnit = OptionsCache.getOptions().get("sulphUnits").toString();
    String sugarUnit = OptionsCache.getOptions().get("sugarUnits").toString();
    String invUnit = OptionsCache.getOptions().get("invUnits").toString();
    String areaUnit = OptionsCache.getOptions().get("areaUnits").toString();
    String rainUnit = OptionsCache.getOptions().get("rainUnits").toString();
    
    // Only Specific Gravity and Brix are rewritten, to S.G. and to B with a degree sign; Baumé and
    // Oechsle map to themselves and any other value passes through unchanged. Each sugar column
    // below compares against S.G. to choose specificGravityRenderer over doubleRenderer.
    if(sugarUnit.equals("Specific Gravity")) {
    	sugarUnit = "S.G.";
    } else if(sugarUnit.equals("Brix")) {
    	sugarUnit = sugarUnit = "B\u00b0";
    } else if(sugarUnit.equals("Baum\u00e9")) {
    	sugarUnit = "Baum\u00e9";
    } else if(sugarUnit.equals("Oechsle")) {
    	sugarUnit = "Oechsle";
    }
    
    TableColumn column = null;
    
    // The type pass reads the first row through getColumnClass, and an empty model has no row 0.
    // The pass is therefore skipped when there are no rows, and columns keep the JTable defaults
    // until a later call that has data.
    if(this.getRowCount() > 0){
    	for (int i = 0; i < columnModel.getColumnCount(); i++){
    		column = columnModel.getColumn(i);
    		// Renderers follow the Java class that the load stored in row 0. Double, Integer,
    		// Long, Timestamp, Date and Time each get a shared renderer. Boolean and String
    		// columns, and columns whose first value is null and so report Object, are left alone.
    		// The view branches below may override any of these choices.
    		if(this.getColumnClass(i) == Double.class){
    			column.setCellRenderer(doubleRenderer);
    		} else if(this.getColumnClass(i) == Integer.class){
    			column.setCellRenderer(integerRenderer);
    		} else if(this.getColumnClass(i) == Long.class) {
    			column.setCellRenderer(integerRenderer);
    		} else if(this.getColumnClass(i) == java.sql.Timestamp.class){
    			column.setCellRenderer(timestampRenderer);
    		} else if(this.getColumnClass(i) == java.sql.Date.class){
    			column.setCellRenderer(dateRenderer);
    		} else if(this.getColumnClass(i) == java.sql.Time.class) {
    			column.setCellRenderer(timeRenderer);
    		}
    	}
    }
    
    // Exactly one view branch runs: the first test that matches, in order. A specific name must
    // therefore be tested before a broader prefix, for example Fruit Received by Grower before
    // Fruit Received, and Cost by Batch Detail before Cost by Batch. All indexes are fixed
    // positions in the column model and rely on the query's column order.
    if(viewName.equals("Measurements") || viewName.startsWith("Measurements (")) {
      
      // Measurements layout: column 1 shows containers and column 4 shows sugar. Columns 5 to 10
      // get the taUnits suffix, 12 to 15 sulphUnits, 16 tempUnits and 17 alcUnits. Column 11 keeps
      // what the type pass set.
      column = columnModel.getColumn(1);
      column.setCellRenderer(new ContainerRenderer(app));

      column = columnModel.getColumn(4);
      if(sugarUnit.equals("S.G.")) {
    	  column.setCellRenderer(specificGravityRenderer);
      } else {
    	  column.setCellRenderer(doubleRenderer);
      }
      // The suffix is appended to the current header, so a header Sugar with sugar unit Brix
      // becomes Sugar (B°). The column model is expected to still hold its plain labels when this
      // method runs.
      column.setHeaderValue(column.getHeaderValue() + " (" + sugarUnit + ")");

      column = columnModel.getColumn(5);
      column.setHeaderValue(column.getHeaderValue() + " (" + acidUnit + ")");

      column = columnModel.getColumn(6);
      column.setHeaderValue(column.getHeaderValue() + " (" + acidUnit + ")");

      column = columnModel.getColumn(7);
      column.setHeaderValue(column.getHeaderValue() + " (" + acidUnit + ")");

      column = columnModel.getColumn(8);
      column.setHeaderValue(column.getHeaderValue() + " (" + acidUnit + ")");

      column = columnModel.getColumn(9);
      column.setHeaderValue(column.getHeaderValue() + " (" + acidUnit + ")");

      column = columnModel.getColumn(10);
      column.setHeaderValue(column.getHeaderValue() + " (" + acidUnit + ")");

      column = columnModel.getColumn(12);
      column.setHeaderValue(column.getHeaderValue() + " (" + sulphUnit + ")");

      column = columnModel.getColumn(13);
      column.setHeaderValue(column.getHeaderValue() + " (" + sulphUnit + ")");

      column = columnModel.getColumn(14);
      column.setHeaderValue(column.getHeaderValue() + " (" + sulphUnit + ")");

      column = columnModel.getColumn(15);
      column.setHeaderValue(column.getHeaderValue() + " (" + sulphUnit + ")");

      column = columnModel.getColumn(16);
      column.setHeaderValue(column.getHeaderValue() + " (" + tempUnit + ")");

      column = columnModel.getColumn(17);
      // alcUnits is read directly from the options here and is used by no other branch.
      column.setHeaderValue(column.getHeaderValue() + " (" + OptionsCache.getOptions().get("alcUnits").toString() + ")");
      
    } else if(viewName.equals("Fruit Composition")){
    	  
      // Fruit Composition puts HarvestRenderer2 on column 1, labelRenderer on 2, SourceRenderer on
      // 3, VineyardTableRenderer on 4 and VineyardBlockTableRenderer on 5, with sugar and acid
      // units on columns 10 and 11. Since each call targets a different column, the order of these
      // calls does not matter.
      column = columnModel.getColumn(2);
      column.setCellRenderer(labelRenderer);
    	  
      column = columnModel.getColumn(4);
      column.setCellRenderer(new VineyardTableRenderer());
    	  
      column = columnModel.getColumn(5);
      column.setCellRenderer(new VineyardBlockTableRenderer());
    	  
      column = columnModel.getColumn(3);
      column.setCellRenderer(new SourceRenderer());
    	  
      column = columnModel.getColumn(10);
      if(sugarUnit.equals("S.G.")) {
    	  column.setCellRenderer(specificGravityRenderer);
      } else {
    	  column.setCellRenderer(doubleRenderer);
      }
      
   	  column.setHeaderValue(column.getHeaderValue() + " (" + sugarUnit + ")");
   	  
      column = columnModel.getColumn(11);
      column.setHeaderValue(column.getHeaderValue() + " (" + acidUnit + ")");

      column = columnModel.getColumn(1);
      column.setCellRenderer(new HarvestRenderer2());

    } else if(viewName.equals("Vineyards")) {
      column = columnModel.getColumn(1);
      column.setCellRenderer(new VineyardTableRenderer());
      column = columnModel.getColumn(4);
      column.setCellRenderer(new SourceRenderer());
    } else if(viewName.equals("Vineyard Events")) {
         // The vineyard views differ only in which positions hold the label, vineyard and block
         // columns: 3, 4 and 5 for Vineyard Events, 2, 3 and 4 for Vineyard Stages, and 1, 5 and 6
         // for Spray Diary.
         column = columnModel.getColumn(3);
         column.setCellRenderer(labelRenderer);
         column = columnModel.getColumn(4);
         column.setCellRenderer(new VineyardTableRenderer());
         column = columnModel.getColumn(5);
         column.setCellRenderer(new VineyardBlockTableRenderer());

    } else if(viewName.equals("Vineyard Stages")) {
         column = columnModel.getColumn(2);
         column.setCellRenderer(labelRenderer);
         column = columnModel.getColumn(3);
         column.setCellRenderer(new VineyardTableRenderer());
         column = columnModel.getColumn(4);
         column.setCellRenderer(new VineyardBlockTableRenderer());

    } else if(viewName.equals("Spray Diary")) {
         column = columnModel.getColumn(1);
         column.setCellRenderer(labelRenderer);
         column = columnModel.getColumn(5);
         column.setCellRenderer(new VineyardTableRenderer());
         column = columnModel.getColumn(6);
         column.setCellRenderer(new VineyardBlockTableRenderer());

    } else if(viewName.equals("Contacts")) {
      // Contacts and the three Fruit Composition grouping views put a single source, block or
      // vineyard renderer on their key column. These are exact-name tests, so longer names fall
      // through to later branches.
      column = columnModel.getColumn(1);
      column.setCellRenderer(new SourceRenderer());
    } else if(viewName.equals("Fruit Composition by Grower")) {
         column = columnModel.getColumn(0);
         column.setCellRenderer(new SourceRenderer());

    } else if(viewName.equals("Fruit Composition by Block")) {
         column = columnModel.getColumn(0);
         column.setCellRenderer(new VineyardBlockTableRenderer());
    } else if(viewName.equals("Fruit Composition by Vineyard")) {
         column = columnModel.getColumn(0);
         column.setCellRenderer(new VineyardTableRenderer());
    } else if(viewName.startsWith("Blend Composition")) {

      // A prefix test: any view name beginning with Blend Composition shows batches in column 1
      // and gets volume units on column 3.
      column = columnModel.getColumn(1);
      column.setCellRenderer(new BatchCellRenderer());

      column = columnModel.getColumn(3);
      column.setHeaderValue(column.getHeaderValue() + " (" + volUnit + ")");
    } else if(viewName.equals("sampVariety")) {

      // sampVariety and sampLocation share one layout: sugar in column 2 with its unit and
      // renderer, and acid units on column 3.
      column = columnModel.getColumn(2);
      if(sugarUnit.equals("S.G.")) {
    	  column.setCellRenderer(specificGravityRenderer);
      } else {
    	  column.setCellRenderer(doubleRenderer);
      }
      column.setHeaderValue(column.getHeaderValue() + " (" + sugarUnit + ")");

      column = columnModel.getColumn(3);
      column.setHeaderValue(column.getHeaderValue() + " (" + acidUnit + ")");

    } else if(viewName.equals("sampLocation")) {

      column = columnModel.getColumn(2);
      if(sugarUnit.equals("S.G.")) {
    	  column.setCellRenderer(specificGravityRenderer);
      } else {
    	  column.setCellRenderer(doubleRenderer);
      }
      column.setHeaderValue(column.getHeaderValue() + " (" + sugarUnit + ")");

      column = columnModel.getColumn(3);
      column.setHeaderValue(column.getHeaderValue() + " (" + acidUnit + ")");

    } else if(viewName.startsWith("Sugar")) {
      // The Sugar, Acid, SO2, Temperature, pH and Alcohol branches are prefix tests that each put
      // ContainerRenderer on column 1. The Alcohol test excludes Alcoholic Fermentation Summary,
      // so that exact view reaches the summary branch further down.
      column = columnModel.getColumn(1);
      column.setCellRenderer(new ContainerRenderer(app));

      column = columnModel.getColumn(4);
      if(sugarUnit.equals("S.G.")) {
    	  column.setCellRenderer(specificGravityRenderer);
      } else {
    	  column.setCellRenderer(doubleRenderer);
      }
      
      column.setHeaderValue(column.getHeaderValue() + " (" + sugarUnit + ")");
    } else if(viewName.startsWith("Acid")) {
      column = columnModel.getColumn(1);
      column.setCellRenderer(new ContainerRenderer(app));

      // Acid views carry six acid values, in columns 4 to 9, all suffixed with the taUnits option.
      column = columnModel.getColumn(4);
      column.setHeaderValue(column.getHeaderValue() + " (" + acidUnit + ")");

      column = columnModel.getColumn(5);
      column.setHeaderValue(column.getHeaderValue() + " (" + acidUnit + ")");

      column = columnModel.getColumn(6);
      column.setHeaderValue(column.getHeaderValue() + " (" + acidUnit + ")");

      column = columnModel.getColumn(7);
      column.setHeaderValue(column.getHeaderValue() + " (" + acidUnit + ")");

      column = columnModel.getColumn(8);
      column.setHeaderValue(column.getHeaderValue() + " (" + acidUnit + ")");

      column = columnModel.getColumn(9);
      column.setHeaderValue(column.getHeaderValue() + " (" + acidUnit + ")");
    } else if(viewName.startsWith("SO2")) {
      column = columnModel.getColumn(1);
      column.setCellRenderer(new ContainerRenderer(app));

      column = columnModel.getColumn(7);
      column.setHeaderValue(column.getHeaderValue() + " (" + sulphUnit + ")");

    } else if(viewName.startsWith("Temperature")) {
      column = columnModel.getColumn(1);
      column.setCellRenderer(new ContainerRenderer(app));

      column = columnModel.getColumn(4);
      column.setHeaderValue(column.getHeaderValue() + " (" + tempUnit + ")");
    } else if(viewName.startsWith("pH")) {
      column = columnModel.getColumn(1);
      column.setCellRenderer(new ContainerRenderer(app));
    } else if(viewName.startsWith("Alcohol") && !viewName.equals("Alcoholic Fermentation Summary")) {
      column = columnModel.getColumn(1);
      column.setCellRenderer(new ContainerRenderer(app));
    } else if(viewName.equals("Batch Information")){
    	
    	// Batch Information has a single column. Its width becomes the table width minus the
    	// column's current preferred width minus 80, for example 900 - 75 - 80 = 745.
    	// fitColumnWidths returns early for this view, so that value is kept.
    	column = columnModel.getColumn(0);
    	column.setPreferredWidth((app.getTableWidth() - column.getPreferredWidth()) - 80);
    	
    } else if(viewName.startsWith("Top Ups")) {

      // Top Ups shows containers in columns 1 and 5, a batch in column 4 and volume units on
      // column 3.
      column = columnModel.getColumn(1);
      column.setCellRenderer(new ContainerRenderer(app));

      column = columnModel.getColumn(3);
      column.setHeaderValue(column.getHeaderValue() + " (" + volUnit + ")");
    
      column = columnModel.getColumn(4);
      column.setCellRenderer(new BatchCellRenderer());

      column = columnModel.getColumn(5);
      column.setCellRenderer(new ContainerRenderer(app));

    } else if(viewName.startsWith("Vineyard Weather")) {

      // Vineyard Weather and Fruit Source Weather History share one layout: label in column 1,
      // vineyard in 2, then temperature, rain and wind units on columns 7, 8 and 9.
      column = columnModel.getColumn(1);
      column.setCellRenderer(labelRenderer);

      column = columnModel.getColumn(2);
      column.setCellRenderer(new VineyardTableRenderer());

      column = columnModel.getColumn(7);
      column.setHeaderValue(column.getHeaderValue() + " (" + tempUnit + ")");

      column = columnModel.getColumn(8);
      column.setHeaderValue(column.getHeaderValue() + " (" + rainUnit + ")");

      column = columnModel.getColumn(9);
      column.setHeaderValue(column.getHeaderValue() + " (" + OptionsCache.getOptions().get("windUnits").toString() + ")");

    } else if(viewName.startsWith("Fruit Source Weather History")) {

    	column = columnModel.getColumn(1);
    	column.setCellRenderer(labelRenderer);

    	column = columnModel.getColumn(2);
    	column.setCellRenderer(new VineyardTableRenderer());

    	column = columnModel.getColumn(7);
    	column.setHeaderValue(column.getHeaderValue() + " (" + tempUnit + ")");

    	column = columnModel.getColumn(8);
    	column.setHeaderValue(column.getHeaderValue() + " (" + rainUnit + ")");

    	column = columnModel.getColumn(9);
    	column.setHeaderValue(column.getHeaderValue() + " (" + OptionsCache.getOptions().get("windUnits").toString() + ")");
    	
    } else if(viewName.startsWith("Blend Composition")) {

      column = columnModel.getColumn(3);
      column.setHeaderValue(column.getHeaderValue() + " (" + volUnit + ")");

    } else if(viewName.startsWith("Rackings")) {
      // Rackings has two batch and container pairs, in columns 2-3 and 4-5, and volume units on
      // columns 6 and 7.
      column = columnModel.getColumn(2);
      column.setCellRenderer(new BatchCellRenderer());

      column = columnModel.getColumn(3);
      column.setCellRenderer(new ContainerRenderer(app));

      column = columnModel.getColumn(4);
      column.setCellRenderer(new BatchCellRenderer());
      
      column = columnModel.getColumn(5);
      column.setCellRenderer(new ContainerRenderer(app));

      column = columnModel.getColumn(6);
      column.setHeaderValue(column.getHeaderValue() + " (" + volUnit + ")");

      column = columnModel.getColumn(7);
      column.setHeaderValue(column.getHeaderValue() + " (" + volUnit + ")");

    } else if(viewName.endsWith("Tasks") || app.getBatchName().startsWith("Tasks") || app.getBatchName().startsWith("Batch Tasks")) {
         column = columnModel.getColumn(0);
         column.setCellRenderer(tasksRenderer);
         column = columnModel.getColumn(2);
         column.setCellRenderer(vineyardRenderer);
         column = columnModel.getColumn(9);
         column.setCellRenderer(numberRenderer);
         column = columnModel.getColumn(5);
         column.setCellRenderer(new BatchCellRenderer());
         column = columnModel.getColumn(6);
         column.setCellRenderer(new ContainerRenderer(app));

    } else if(viewName.equals("All Batches")){
    	
    	// All Batches and Active Batches share a layout: batch renderer on column 1 and
    	// labelRenderer on column 2; column 0 is the editable active flag.
    	column = columnModel.getColumn(1);
    	column.setCellRenderer(new BatchCellRenderer());
   	 
    	column = columnModel.getColumn(2);
     column.setCellRenderer(labelRenderer);
    	 
    } else if(viewName.equals("Active Batches")){

    	column = columnModel.getColumn(1);
    	column.setCellRenderer(new BatchCellRenderer());

    	column = columnModel.getColumn(2);
    	column.setCellRenderer(labelRenderer);

    } else if(viewName.equals("Batch Cost")) {

      // Batch Cost renders columns 6 and 7 as money with the currency on their headers, and column
      // 9 as a source.
      column = columnModel.getColumn(6);
      column.setCellRenderer(currencyRenderer);

      column = columnModel.getColumn(7);
      column.setCellRenderer(currencyRenderer);
      
      column = columnModel.getColumn(9);
      column.setCellRenderer(new SourceRenderer());


      column = columnModel.getColumn(6);
      column.setHeaderValue(column.getHeaderValue() + " (" + currency + ")");
      column = columnModel.getColumn(7);
      column.setHeaderValue(column.getHeaderValue() + " (" + currency + ")");
    } else if(viewName.startsWith("Cap Management")) {
 	 
    	column = columnModel.getColumn(1);
    	column.setCellRenderer(new ContainerRenderer(app));

    	column = columnModel.getColumn(5);
    	column.setHeaderValue(column.getHeaderValue() + " (" + tempUnit + ")");

    } else if(viewName.equals("Alcoholic Fermentation Summary")
    		|| viewName.equals("Malolactic Fermentation Summary")
    		|| viewName.equals("Cold Settle Summary")
    		|| viewName.equals("Cold Soak Summary")
    		|| viewName.equals("Cold Stabilization Summary")
    		|| viewName.equals(Messages.getString("ChooserPane.238"))
    		|| viewName.equals(Messages.getString("ChooserPane.239"))) {
 	 
      // The summary views, including two whose names are looked up through Messages, share one
      // layout: batch in column 0, container in column 1 and volume units on column 4.
      column = columnModel.getColumn(0);
      column.setCellRenderer(new BatchCellRenderer());

      column = columnModel.getColumn(1);
      column.setCellRenderer(new ContainerRenderer(app));

      column = columnModel.getColumn(4);
      column.setHeaderValue(column.getHeaderValue() + " (" + volUnit + ")");

    } else if(viewName.endsWith("Alcoholic Fermentation")){
    	
      // An endsWith test, so any name ending in Alcoholic Fermentation lands here, with containers
      // in column 1, volume on column 4 and yeastUnits on column 7.
      column = columnModel.getColumn(1);
      column.setCellRenderer(new ContainerRenderer(app));
      
      column = columnModel.getColumn(4);
      column.setHeaderValue(column.getHeaderValue() + " (" + volUnit + ")");
      
      column = columnModel.getColumn(7);
      column.setHeaderValue(column.getHeaderValue() + " (" + OptionsCache.getOptions().get("yeastUnits").toString() + ")");
      
      
    } else if(viewName.endsWith("Malolactic Fermentation")){
    	
      // The malolactic views mirror the alcoholic ones, but column 7 carries cultureUnits instead
      // of yeastUnits.
      String cultureUnits = OptionsCache.getOptions().get("cultureUnits").toString();
    	
      column = columnModel.getColumn(1);
      column.setCellRenderer(new ContainerRenderer(app));
      
      column = columnModel.getColumn(4);
      column.setHeaderValue(column.getHeaderValue() + " (" + volUnit + ")");
      
      column = columnModel.getColumn(7);
      column.setHeaderValue(column.getHeaderValue() + " (" + cultureUnits + ")");
      
    } else if(viewName.equals("Fermentation Detail")){

      // Fermentation Detail shows containers in column 1, sugar with its unit and renderer in
      // column 4 and temperature units on column 5.
      column = columnModel.getColumn(1);
      column.setCellRenderer(new ContainerRenderer(app));

      column = columnModel.getColumn(4);
      if(sugarUnit.equals("S.G.")) {
    	  column.setCellRenderer(specificGravityRenderer);
      } else {
    	  column.setCellRenderer(doubleRenderer);
      }
      column.setHeaderValue(column.getHeaderValue() + " (" + sugarUnit + ")");

      column = columnModel.getColumn(5);
      column.setHeaderValue(column.getHeaderValue() + " (" + tempUnit + ")");
    } else if(viewName.equals("Vineyard Blocks")){
    	// Vineyard Blocks uses the block renderer on both column 1 and column 3, the vineyard
    	// renderer on column 2 and the label renderer on column 7.
    	column = columnModel.getColumn(1);
    	column.setCellRenderer(new VineyardBlockTableRenderer());

    	column = columnModel.getColumn(2);
    	column.setCellRenderer(new VineyardTableRenderer());

    	column = columnModel.getColumn(3);
    	column.setCellRenderer(new VineyardBlockTableRenderer());
    	
    	column = columnModel.getColumn(7);
    	column.setCellRenderer(labelRenderer);

    	column = columnModel.getColumn(9);
    	column.setHeaderValue(column.getHeaderValue() + " (" + areaUnit + ")");

    	column = columnModel.getColumn(10);
    	// The last character of the area unit is dropped for the per-area header, so an area unit
    	// of Acres gives (Vines/Acre). An empty area unit makes substring throw
    	// StringIndexOutOfBoundsException.
    	column.setHeaderValue(column.getHeaderValue() + " (Vines/" + areaUnit.substring(0, (areaUnit.length() - 1)) + ")");
    
    } else if(viewName.startsWith("Vineyard Samples")){

    	// Vineyard Samples and Fruit Source Sample History share one layout: label 2, vineyard 3,
    	// block 4, sugar in 7 and acid units on 8.
    	column = columnModel.getColumn(2);
    	column.setCellRenderer(labelRenderer);

    	column = columnModel.getColumn(3);
    	column.setCellRenderer(new VineyardTableRenderer());

    	column = columnModel.getColumn(4);
    	column.setCellRenderer(new VineyardBlockTableRenderer());

    	column = columnModel.getColumn(7);
    	if(sugarUnit.equals("S.G.")) {
    		column.setCellRenderer(specificGravityRenderer);
    	} else {
    		column.setCellRenderer(doubleRenderer);
    	}
    	column.setHeaderValue(column.getHeaderValue() + " (" + sugarUnit + ")");

    	column = columnModel.getColumn(8);
    	column.setHeaderValue(column.getHeaderValue() + " (" + acidUnit + ")");
    	
    } else if(viewName.startsWith("Fruit Source Sample History")){

    	column = columnModel.getColumn(2);
    	column.setCellRenderer(labelRenderer);

    	column = columnModel.getColumn(3);
    	column.setCellRenderer(new VineyardTableRenderer());

    	column = columnModel.getColumn(4);
    	column.setCellRenderer(new VineyardBlockTableRenderer());

    	column = columnModel.getColumn(7);
    	if(sugarUnit.equals("S.G.")) {
    		column.setCellRenderer(specificGravityRenderer);
    	} else {
    		column.setCellRenderer(doubleRenderer);
    	}
    	column.setHeaderValue(column.getHeaderValue() + " (" + sugarUnit + ")");

    	column = columnModel.getColumn(8);
    	column.setHeaderValue(column.getHeaderValue() + " (" + acidUnit + ")");
    	
    } else if(viewName.startsWith("Fruit Source Event History")){

    	// Same positions as Vineyard Events: label 3, vineyard 4, block 5.
    	column = columnModel.getColumn(3);
    	column.setCellRenderer(labelRenderer);

    	column = columnModel.getColumn(4);
    	column.setCellRenderer(new VineyardTableRenderer());

    	column = columnModel.getColumn(5);
    	column.setCellRenderer(new VineyardBlockTableRenderer());

    } else if(viewName.startsWith("Fruit Source Stage History")){

    	// Same positions as Vineyard Stages: label 2, vineyard 3, block 4.
    	column = columnModel.getColumn(2);
    	column.setCellRenderer(labelRenderer);

    	column = columnModel.getColumn(3);
    	column.setCellRenderer(new VineyardTableRenderer());

    	column = columnModel.getColumn(4);
    	column.setCellRenderer(new VineyardBlockTableRenderer());

    } else if(viewName.startsWith("Fruit Source Spray History")){

    	// Same positions as Spray Diary: label 1, vineyard 5, block 6.
    	column = columnModel.getColumn(1);
    	column.setCellRenderer(labelRenderer);

    	column = columnModel.getColumn(5);
    	column.setCellRenderer(new VineyardTableRenderer());

    	column = columnModel.getColumn(6);
    	column.setCellRenderer(new VineyardBlockTableRenderer());

    } else if(viewName.startsWith("Fruit Received Allocation")){
    	
      // Allocation views put harvest, vineyard and block renderers on columns 0 to 2 and a batch
      // renderer on column 5.
      column = columnModel.getColumn(0);
      column.setCellRenderer(new HarvestRenderer2());

      column = columnModel.getColumn(1);
      column.setCellRenderer(new VineyardTableRenderer());

      column = columnModel.getColumn(2);
      column.setCellRenderer(new VineyardBlockTableRenderer());

      column = columnModel.getColumn(5);
      column.setCellRenderer(new BatchCellRenderer());

    } else if(viewName.startsWith("Fruit Received by Date") || viewName.startsWith("Fruit Received by Block") 
    		|| viewName.startsWith("Fruit Received by Grower") || viewName.startsWith("Fruit Received by Vineyard")
    		|| viewName.startsWith("Fruit Received by Category") || viewName.startsWith("Fruit Received by Variety")
    		|| viewName.startsWith("Fruit Received by Vintage")){
    	
      // Positions shared by the seven grouped Fruit Received reports: harvest in column 1, sugar
      // in 10, acid in 11 and money in 13 and 14. The grouping field moves the source, vineyard
      // and block columns, which the nested chain below handles. By Date matches no nested test,
      // so those columns keep the type-pass renderers.
      column = columnModel.getColumn(1);
      column.setCellRenderer(new HarvestRenderer2());

      column = columnModel.getColumn(10);
      if(sugarUnit.equals("S.G.")) {
    	  column.setCellRenderer(specificGravityRenderer);
      } else {
    	  column.setCellRenderer(doubleRenderer);
      }

      // Renderers for the grouping columns depend on which field the view is grouped by
      if(viewName.startsWith("Fruit Received by Grower")) {
    	  columnModel.getColumn(0).setCellRenderer(new SourceRenderer());
    	  columnModel.getColumn(2).setCellRenderer(labelRenderer);
    	  columnModel.getColumn(4).setCellRenderer(new VineyardTableRenderer());
    	  columnModel.getColumn(5).setCellRenderer(new VineyardBlockTableRenderer());
      } else if(viewName.startsWith("Fruit Received by Block")) {
    	  columnModel.getColumn(0).setCellRenderer(new VineyardBlockTableRenderer());
    	  columnModel.getColumn(2).setCellRenderer(labelRenderer);
    	  columnModel.getColumn(4).setCellRenderer(new SourceRenderer());
    	  columnModel.getColumn(5).setCellRenderer(new VineyardTableRenderer());
      } else if(viewName.startsWith("Fruit Received by Category")) {
    	  columnModel.getColumn(2).setCellRenderer(labelRenderer);
    	  columnModel.getColumn(4).setCellRenderer(new SourceRenderer());
    	  columnModel.getColumn(5).setCellRenderer(new VineyardTableRenderer());
    	  columnModel.getColumn(6).setCellRenderer(new VineyardBlockTableRenderer());
      } else if(viewName.startsWith("Fruit Received by Variety")) {
    	  columnModel.getColumn(2).setCellRenderer(labelRenderer);
    	  columnModel.getColumn(4).setCellRenderer(new SourceRenderer());
    	  columnModel.getColumn(5).setCellRenderer(new VineyardTableRenderer());
    	  columnModel.getColumn(6).setCellRenderer(new VineyardBlockTableRenderer());
      } else if(viewName.startsWith("Fruit Received by Vineyard")) {
    	  columnModel.getColumn(0).setCellRenderer(new VineyardTableRenderer());
    	  columnModel.getColumn(2).setCellRenderer(labelRenderer);
    	  columnModel.getColumn(4).setCellRenderer(new SourceRenderer());
    	  columnModel.getColumn(5).setCellRenderer(new VineyardBlockTableRenderer());
      } else if(viewName.startsWith("Fruit Received by Vintage")) {
    	  // Grouping by vintage moves the label to column 0 and shifts source, vineyard and block
    	  // one place left, to columns 3, 4 and 5.
    	  columnModel.getColumn(0).setCellRenderer(labelRenderer);
    	  columnModel.getColumn(3).setCellRenderer(new SourceRenderer());
    	  columnModel.getColumn(4).setCellRenderer(new VineyardTableRenderer());
    	  columnModel.getColumn(5).setCellRenderer(new VineyardBlockTableRenderer());
      }

      column = columnModel.getColumn(13);
      column.setCellRenderer(currencyRenderer);

      column = columnModel.getColumn(14);
      column.setCellRenderer(currencyRenderer);

      column = columnModel.getColumn(10);
      // The sugar header is suffixed after the nested chain. None of the nested branches touch
      // column 10, so the renderer chosen for it above stays.
      column.setHeaderValue(column.getHeaderValue() + " (" + sugarUnit + ")");
      
      column = columnModel.getColumn(11);
      column.setHeaderValue(column.getHeaderValue() + " (" + acidUnit + ")");

      column = columnModel.getColumn(13);
      column.setHeaderValue(column.getHeaderValue() + " (" + currency + ")");

      column = columnModel.getColumn(14);
      column.setHeaderValue(column.getHeaderValue() + " (" + currency + ")");

    } else if(viewName.startsWith("Fruit Received")){
    	
      // The ungrouped Fruit Received reports sit one column further right than the grouped ones:
      // sugar in 11, acid in 12 and money in 14 and 15. Source, vineyard and block are in 4, 5 and
      // 6.
      column = columnModel.getColumn(1);
      column.setCellRenderer(new HarvestRenderer2());

      column = columnModel.getColumn(2);
      column.setCellRenderer(labelRenderer);

      column = columnModel.getColumn(4);
      column.setCellRenderer(new SourceRenderer());

      column = columnModel.getColumn(5);
      column.setCellRenderer(new VineyardTableRenderer());

      column = columnModel.getColumn(6);
      column.setCellRenderer(new VineyardBlockTableRenderer());

      column = columnModel.getColumn(11);
      if(sugarUnit.equals("S.G.")) {
    	  column.setCellRenderer(specificGravityRenderer);
      } else {
    	  column.setCellRenderer(doubleRenderer);
      }

      column = columnModel.getColumn(14);
      column.setCellRenderer(currencyRenderer);

      column = columnModel.getColumn(15);
      column.setCellRenderer(currencyRenderer);
      

      column = columnModel.getColumn(11);
      column.setHeaderValue(column.getHeaderValue() + " (" + sugarUnit + ")");

      column = columnModel.getColumn(12);
      column.setHeaderValue(column.getHeaderValue() + " (" + acidUnit + ")");

      column = columnModel.getColumn(14);
      column.setHeaderValue(column.getHeaderValue() + " (" + currency + ")");

      column = columnModel.getColumn(15);
      column.setHeaderValue(column.getHeaderValue() + " (" + currency + ")");

    } else if(viewName.startsWith("Bulk Wine Received In Bond")){
    	
      // Bulk Wine Received In Bond starts with harvest in column 0 and a label in column 1, then
      // source, vineyard and block in 3, 4 and 5. Sugar is in 10, acid in 11 and money in 13 and
      // 14.
      column = columnModel.getColumn(0);
      column.setCellRenderer(new HarvestRenderer2());

      column = columnModel.getColumn(1);
      column.setCellRenderer(labelRenderer);

      column = columnModel.getColumn(3);
      column.setCellRenderer(new SourceRenderer());

      column = columnModel.getColumn(4);
      column.setCellRenderer(new VineyardTableRenderer());

      column = columnModel.getColumn(5);
      column.setCellRenderer(new VineyardBlockTableRenderer());

      column = columnModel.getColumn(10);
      if(sugarUnit.equals("S.G.")) {
    	  column.setCellRenderer(specificGravityRenderer);
      } else {
    	  column.setCellRenderer(doubleRenderer);
      }

      column = columnModel.getColumn(13);
      column.setCellRenderer(currencyRenderer);

      column = columnModel.getColumn(14);
      column.setCellRenderer(currencyRenderer);
      
      column = columnModel.getColumn(10);
      column.setHeaderValue(column.getHeaderValue() + " (" + sugarUnit + ")");

      column = columnModel.getColumn(11);
      column.setHeaderValue(column.getHeaderValue() + " (" + acidUnit + ")");

      column = columnModel.getColumn(13);
      column.setHeaderValue(column.getHeaderValue() + " (" + currency + ")");

      column = columnModel.getColumn(14);
      column.setHeaderValue(column.getHeaderValue() + " (" + currency + ")");
      
    } else if(viewName.startsWith("Additions")) {
         
      // Additions, Tastings and Filter views only show containers in column 1; Event Summary does
      // the same in column 2.
      column = columnModel.getColumn(1);
      column.setCellRenderer(new ContainerRenderer(app));

    } else if(viewName.startsWith("Process Summary")) {
      
      // Process Summary shows containers in column 1 and volume units on column 2.
      column = columnModel.getColumn(1);
      column.setCellRenderer(new ContainerRenderer(app));
      
      column = columnModel.getColumn(2);
      column.setHeaderValue(column.getHeaderValue() + " (" + volUnit + ")");

    } else if(viewName.startsWith("Event Summary")) {
    	
      column = columnModel.getColumn(2);
      column.setCellRenderer(new ContainerRenderer(app));
      
    } else if(viewName.startsWith("Tastings")) {
    	
      column = columnModel.getColumn(1);
      column.setCellRenderer(new ContainerRenderer(app));

    } else if(viewName.startsWith("Chaptalization")) {

      column = columnModel.getColumn(1);
      column.setCellRenderer(new ContainerRenderer(app));

      column = columnModel.getColumn(4);
      // Column 4 takes the sugarAddUnits option as the concatenation renders it. Columns 5 and 6
      // both get the sugar unit suffix and the sugar renderer chosen from it.
      column.setHeaderValue(column.getHeaderValue() + " (" + OptionsCache.getOptions().get("sugarAddUnits") + ")");

      column = columnModel.getColumn(5);
      column.setHeaderValue(column.getHeaderValue() + " (" + sugarUnit + ")");

      column = columnModel.getColumn(6);
      column.setHeaderValue(column.getHeaderValue() + " (" + sugarUnit + ")");
      
      if(sugarUnit.equals("S.G.")) {
    	  column = columnModel.getColumn(5);
          column.setCellRenderer(specificGravityRenderer);
          
          column = columnModel.getColumn(6);
          column.setCellRenderer(specificGravityRenderer);
      } else {
    	  column = columnModel.getColumn(5);
          column.setCellRenderer(doubleRenderer);
          
          column = columnModel.getColumn(6);
          column.setCellRenderer(doubleRenderer);
      }

    } else if(viewName.startsWith("Filter")){
    	
      column = columnModel.getColumn(1);
      column.setCellRenderer(new ContainerRenderer(app));

    } else if(viewName.startsWith("Press")){

      column = columnModel.getColumn(1);
      column.setCellRenderer(new ContainerRenderer(app));

      column = columnModel.getColumn(5);
      column.setHeaderValue(column.getHeaderValue() + " (" + volUnit + ")");
      
      column = columnModel.getColumn(6);
      // Column 6's header combines two units: a volUnit of L and a fruitUnits of kg give (L/kg).
      column.setHeaderValue(column.getHeaderValue() + " (" + volUnit + "/" + OptionsCache.getOptions().get("fruitUnits").toString() + ")");
      
    } else if(viewName.equals(Messages.getString("Process.Bulk"))){
    	
          // Bulk and Sur (matched against strings looked up through Messages), Cold Soak, Cold
          // Stabilization and Cold Settle share one layout: container 1, volume units on 4,
          // temperature units on 5.
          column = columnModel.getColumn(1);
          column.setCellRenderer(new ContainerRenderer(app));

          column = columnModel.getColumn(4);
          column.setHeaderValue(column.getHeaderValue() + " (" + volUnit + ")");
          
          column = columnModel.getColumn(5);
          column.setHeaderValue(column.getHeaderValue() + " (" + tempUnit + ")");

    } else if(viewName.equals(Messages.getString("Process.Sur"))){

        column = columnModel.getColumn(1);
        column.setCellRenderer(new ContainerRenderer(app));

        column = columnModel.getColumn(4);
        column.setHeaderValue(column.getHeaderValue() + " (" + volUnit + ")");
        
        column = columnModel.getColumn(5);
        column.setHeaderValue(column.getHeaderValue() + " (" + tempUnit + ")");

    } else if(viewName.equals("Cold Soak")){

        column = columnModel.getColumn(1);
        column.setCellRenderer(new ContainerRenderer(app));

        column = columnModel.getColumn(4);
        column.setHeaderValue(column.getHeaderValue() + " (" + volUnit + ")");
        
        column = columnModel.getColumn(5);
        column.setHeaderValue(column.getHeaderValue() + " (" + tempUnit + ")");

    } else if(viewName.equals("Cold Stabilization")){

        column = columnModel.getColumn(1);
        column.setCellRenderer(new ContainerRenderer(app));

        column = columnModel.getColumn(4);
        column.setHeaderValue(column.getHeaderValue() + " (" + volUnit + ")");
        
        column = columnModel.getColumn(5);
        column.setHeaderValue(column.getHeaderValue() + " (" + tempUnit + ")");

    } else if(viewName.equals("Cold Settle")){

        column = columnModel.getColumn(1);
        column.setCellRenderer(new ContainerRenderer(app));

        column = columnModel.getColumn(4);
        column.setHeaderValue(column.getHeaderValue() + " (" + volUnit + ")");
        
        column = columnModel.getColumn(5);
        column.setHeaderValue(column.getHeaderValue() + " (" + tempUnit + ")");

    } else if(viewName.startsWith("Crush")){
    	
      column = columnModel.getColumn(1);

      // Crush views get fruitUnits on column 3 and containers in column 1.
      column = columnModel.getColumn(3);
      column.setHeaderValue(column.getHeaderValue() + " (" + OptionsCache.getOptions().get("fruitUnits").toString() + ")");

      column = columnModel.getColumn(1);
      column.setCellRenderer(new ContainerRenderer(app));

    } else if(viewName.equals("Bottle Inventory")){
    	
    	// Bottle Inventory and Bottle Transfers are exact-name tests with batch in column 2 and
    	// inventory units on column 4. The Bottle Inventory by reports are matched further down.
    	column = columnModel.getColumn(2);
    	column.setCellRenderer(new BatchCellRenderer());

    	column = columnModel.getColumn(4);
    	column.setHeaderValue(column.getHeaderValue() + " (" + invUnit + ")");
    	
    } else if(viewName.equals("Bottle Transfers")){

    	column = columnModel.getColumn(2);
    	column.setCellRenderer(new BatchCellRenderer());

    	column = columnModel.getColumn(4);
    	column.setHeaderValue(column.getHeaderValue() + " (" + invUnit + ")");
    	
    } else if(viewName.startsWith("Removed Taxpaid") 
    		|| viewName.startsWith("Transferred in Bond") 
    		|| viewName.startsWith("Dumped to Bulk")
    		|| viewName.startsWith("Used for Tasting")
    		|| viewName.startsWith("Removed for Export")
    		|| viewName.startsWith("Removed for Family Use")
    		|| viewName.startsWith("Used for Testing")
    		|| viewName.startsWith("Breakage")
    		|| viewName.startsWith("Destroyed")){

      // Each removal report matched here shows batch in column 1 and inventory units on column 3.
      column = columnModel.getColumn(1);
      column.setCellRenderer(new BatchCellRenderer());

      column = columnModel.getColumn(3);
      column.setHeaderValue(column.getHeaderValue() + " (" + invUnit + ")");

    } else if(viewName.equals("Container Status")){

      // Container Status shows container 1, batch 2 and volume units on 3. Container Age and Batch
      // Status below show containers in columns 2 and 0.
      column = columnModel.getColumn(1);
      column.setCellRenderer(new ContainerRenderer(app));

      column = columnModel.getColumn(2);
      column.setCellRenderer(new BatchCellRenderer());

      column = columnModel.getColumn(3);
      column.setHeaderValue(column.getHeaderValue() + " (" + volUnit + ")");

    } else if(viewName.equals("Container Age")){

      column = columnModel.getColumn(2);
      column.setCellRenderer(new ContainerRenderer(app));

    } else if(viewName.equals("Batch Status")){

      column = columnModel.getColumn(0);
      column.setCellRenderer(new ContainerRenderer(app));
      
      column = columnModel.getColumn(1);
      column.setHeaderValue(column.getHeaderValue() + " (" + volUnit + ")");

    } else if(viewName.equals("Container Inventory")){

      // Container Inventory shows source in column 6, volume units on 10 and money in 11.
      column = columnModel.getColumn(1);
      column.setCellRenderer(new ContainerRenderer(app));

      column = columnModel.getColumn(6);
      column.setCellRenderer(new SourceRenderer());
      
      column = columnModel.getColumn(11);
      column.setCellRenderer(currencyRenderer);
      
      column = columnModel.getColumn(10);
      column.setHeaderValue(column.getHeaderValue() + " (" + volUnit + ")");

      column = columnModel.getColumn(11);
      column.setHeaderValue(column.getHeaderValue() + " (" + currency + ")");

    } else if(viewName.equals("Container Templates")){

      // Column 11 is given doubleRenderer and then currencyRenderer. The later assignment wins, so
      // it ends up rendered as money, like Container Inventory's column 11.
      column = columnModel.getColumn(6);
      column.setCellRenderer(new SourceRenderer());
      
      column = columnModel.getColumn(11);
      column.setCellRenderer(doubleRenderer);
      
      column = columnModel.getColumn(10);
      column.setHeaderValue(column.getHeaderValue() + " (" + volUnit + ")");

      column = columnModel.getColumn(11);
      column.setHeaderValue(column.getHeaderValue() + " (" + currency + ")");
      
      column = columnModel.getColumn(11);
      column.setCellRenderer(currencyRenderer);

    } else if(viewName.startsWith("Container Maintenance")){

      column = columnModel.getColumn(1);
      column.setCellRenderer(new ContainerRenderer(app));

    } else if(viewName.startsWith("Cost by Batch Detail")){

      // Must stay before the Cost by Batch test, which would otherwise match these names as a
      // prefix. This layout has batch 0, money in 5 and 6 and source in 8.
      column = columnModel.getColumn(0);
      column.setCellRenderer(new BatchCellRenderer());
      
      column = columnModel.getColumn(5);
      column.setCellRenderer(currencyRenderer);

      column = columnModel.getColumn(6);
      column.setCellRenderer(currencyRenderer);
      
      column = columnModel.getColumn(8);
      column.setCellRenderer(new SourceRenderer());
     
      column = columnModel.getColumn(5);
      column.setHeaderValue(column.getHeaderValue() + " (" + currency + ")");

      column = columnModel.getColumn(6);
      column.setHeaderValue(column.getHeaderValue() + " (" + currency + ")");

    } else if(viewName.startsWith("Cost by Batch")){

      column = columnModel.getColumn(0);
      column.setCellRenderer(new BatchCellRenderer());

      column = columnModel.getColumn(1);
      column.setCellRenderer(currencyRenderer);
      
      column = columnModel.getColumn(2);
      column.setCellRenderer(currencyRenderer);

      column = columnModel.getColumn(1);
      column.setHeaderValue(column.getHeaderValue() + " (" + currency + ")");

      column = columnModel.getColumn(2);
      // Column 2 is a cost per volume, so a currency of USD with volUnit L gives (USD/L).
      column.setHeaderValue(column.getHeaderValue() + " (" + currency + "/" + volUnit + ")");

    } else if(viewName.startsWith("General Inventory")){
      // General Inventory uses ReorderLevelCellRenderer on column 1, source on 7 and money on 10.
      column = columnModel.getColumn(1);
      column.setCellRenderer(new ReorderLevelCellRenderer());

      column = columnModel.getColumn(7);
      column.setCellRenderer(new SourceRenderer());

      column = columnModel.getColumn(10);
      column.setHeaderValue(column.getHeaderValue() + " (" + currency + ")");

      column = columnModel.getColumn(10);
      column.setCellRenderer(currencyRenderer);

    } else if(viewName.startsWith("Purchases")){
    	
      // Purchases and Bottle Sales both show money in columns 9 to 12 and a source in column 3;
      // Bottle Sales also shows batches in column 4.
      column = columnModel.getColumn(3);
      column.setCellRenderer(new SourceRenderer());
      
      column = columnModel.getColumn(9);
      column.setCellRenderer(currencyRenderer);

      column = columnModel.getColumn(10);
      column.setCellRenderer(currencyRenderer);

      column = columnModel.getColumn(11);
      column.setCellRenderer(currencyRenderer);

      column = columnModel.getColumn(12);
      column.setCellRenderer(currencyRenderer);
      
      column = columnModel.getColumn(9);
      column.setHeaderValue(column.getHeaderValue() + " (" + currency + ")");

      column = columnModel.getColumn(10);
      column.setHeaderValue(column.getHeaderValue() + " (" + currency + ")");

      column = columnModel.getColumn(11);
      column.setHeaderValue(column.getHeaderValue() + " (" + currency + ")");

      column = columnModel.getColumn(12);
      column.setHeaderValue(column.getHeaderValue() + " (" + currency + ")");

    } else if(viewName.startsWith("Bottle Sales")){
    	
      column = columnModel.getColumn(3);
      column.setCellRenderer(new SourceRenderer());

      column = columnModel.getColumn(4);
      column.setCellRenderer(new BatchCellRenderer());

      column = columnModel.getColumn(9);
      column.setCellRenderer(currencyRenderer);

      column = columnModel.getColumn(10);
      column.setCellRenderer(currencyRenderer);

      column = columnModel.getColumn(11);
      column.setCellRenderer(currencyRenderer);

      column = columnModel.getColumn(12);
      column.setCellRenderer(currencyRenderer);
      
      column = columnModel.getColumn(9);
      column.setHeaderValue(column.getHeaderValue() + " (" + currency + ")");

      column = columnModel.getColumn(10);
      column.setHeaderValue(column.getHeaderValue() + " (" + currency + ")");

      column = columnModel.getColumn(11);
      column.setHeaderValue(column.getHeaderValue() + " (" + currency + ")");

      column = columnModel.getColumn(12);
      column.setHeaderValue(column.getHeaderValue() + " (" + currency + ")");

    } else if(viewName.startsWith("Cost by Variety")){

      // Cost by Variety, Vintage, Category and Vendor each keep money in column 1; only Vintage
      // and Vendor also set a renderer on column 0.
      column = columnModel.getColumn(1);
      column.setCellRenderer(currencyRenderer);

      column = columnModel.getColumn(1);
      column.setHeaderValue(column.getHeaderValue() + " (" + currency + ")");

    } else if(viewName.startsWith("Cost by Vintage")){

      column = columnModel.getColumn(0);
      column.setCellRenderer(labelRenderer);

      column = columnModel.getColumn(1);
      column.setCellRenderer(currencyRenderer);

      column = columnModel.getColumn(1);
      column.setHeaderValue(column.getHeaderValue() + " (" + currency + ")");

    } else if(viewName.startsWith("Cost by Category")){

      column = columnModel.getColumn(1);
      column.setCellRenderer(currencyRenderer);

      column = columnModel.getColumn(1);
      column.setHeaderValue(column.getHeaderValue() + " (" + currency + ")");

    } else if(viewName.startsWith("Cost by Vendor")){

      column = columnModel.getColumn(0);
      column.setCellRenderer(new SourceRenderer());

      column = columnModel.getColumn(1);
      column.setCellRenderer(currencyRenderer);
      
      column = columnModel.getColumn(1);
      column.setHeaderValue(column.getHeaderValue() + " (" + currency + ")");

    } else if(viewName.startsWith("Bottle Production by Alcohol")){

      // This branch and each Bottle Production branch after it, including the one keyed by a
      // Messages string, put volume units on column 1, inventory units on column 2 and
      // integerRenderer on column 2. Some also set a renderer or unit on column 0.
      column = columnModel.getColumn(1);
      column.setHeaderValue(column.getHeaderValue() + " (" + volUnit + ")");

      column = columnModel.getColumn(2);
      column.setHeaderValue(column.getHeaderValue() + " (" + invUnit + ")");
      
      column = columnModel.getColumn(2);
      column.setCellRenderer(integerRenderer);

    } else if(viewName.startsWith("Bottle Production by Batch")){

      column = columnModel.getColumn(0);
      column.setCellRenderer(new BatchCellRenderer());
      
      column = columnModel.getColumn(1);
      column.setHeaderValue(column.getHeaderValue() + " (" + volUnit + ")");

      column = columnModel.getColumn(2);
      column.setHeaderValue(column.getHeaderValue() + " (" + invUnit + ")");
      
      column = columnModel.getColumn(2);
      column.setCellRenderer(integerRenderer);

    } else if(viewName.startsWith("Bottle Production by Bottle Size")){

      column = columnModel.getColumn(0);
      // Column 0 of the bottle-size report carries the bottleUnits option.
      column.setHeaderValue(column.getHeaderValue() + " (" + OptionsCache.getOptions().get("bottleUnits").toString() + ")");

      column = columnModel.getColumn(1);
      column.setHeaderValue(column.getHeaderValue() + " (" + volUnit + ")");

      column = columnModel.getColumn(2);
      column.setHeaderValue(column.getHeaderValue() + " (" + invUnit + ")");

      column = columnModel.getColumn(2);
      column.setCellRenderer(integerRenderer);


    } else if(viewName.startsWith("Bottle Production by Carbonation")){

      column = columnModel.getColumn(1);
      column.setHeaderValue(column.getHeaderValue() + " (" + volUnit + ")");

      column = columnModel.getColumn(2);
      column.setHeaderValue(column.getHeaderValue() + " (" + invUnit + ")");
      
      column = columnModel.getColumn(2);
      column.setCellRenderer(integerRenderer);

    } else if(viewName.startsWith("Bottle Production by Beverage Type")){

      column = columnModel.getColumn(1);
      column.setHeaderValue(column.getHeaderValue() + " (" + volUnit + ")");

      column = columnModel.getColumn(2);
      column.setHeaderValue(column.getHeaderValue() + " (" + invUnit + ")");
      
      column = columnModel.getColumn(2);
      column.setCellRenderer(integerRenderer);

    } else if(viewName.startsWith("Bottle Production by Classification")){

      column = columnModel.getColumn(1);
      column.setHeaderValue(column.getHeaderValue() + " (" + volUnit + ")");

      column = columnModel.getColumn(2);
      column.setHeaderValue(column.getHeaderValue() + " (" + invUnit + ")");
      
      column = columnModel.getColumn(2);
      column.setCellRenderer(integerRenderer);

    } else if(viewName.startsWith(Messages.getString("ChooserPane.60"))){

      // The view name is compared with a string looked up through Messages; the layout matches the
      // other Bottle Production views.
      column = columnModel.getColumn(1);
      column.setHeaderValue(column.getHeaderValue() + " (" + volUnit + ")");

      column = columnModel.getColumn(2);
      column.setHeaderValue(column.getHeaderValue() + " (" + invUnit + ")");
      
      column = columnModel.getColumn(2);
      column.setCellRenderer(integerRenderer);

    } else if(viewName.startsWith("Bottle Production by Must Type")){

      column = columnModel.getColumn(1);
      column.setHeaderValue(column.getHeaderValue() + " (" + volUnit + ")");

      column = columnModel.getColumn(2);
      column.setHeaderValue(column.getHeaderValue() + " (" + invUnit + ")");
      
      column = columnModel.getColumn(2);
      column.setCellRenderer(integerRenderer);

    } else if(viewName.startsWith("Bottle Production by Recipe")){

      column = columnModel.getColumn(1);
      column.setHeaderValue(column.getHeaderValue() + " (" + volUnit + ")");

      column = columnModel.getColumn(2);
      column.setHeaderValue(column.getHeaderValue() + " (" + invUnit + ")");
      
      column = columnModel.getColumn(2);
      column.setCellRenderer(integerRenderer);

    } else if(viewName.startsWith("Bottle Production by Source")){

      column = columnModel.getColumn(0);
      column.setCellRenderer(new SourceRenderer());

      column = columnModel.getColumn(1);
      column.setHeaderValue(column.getHeaderValue() + " (" + volUnit + ")");

      column = columnModel.getColumn(2);
      column.setHeaderValue(column.getHeaderValue() + " (" + invUnit + ")");
      
      column = columnModel.getColumn(2);
      column.setCellRenderer(integerRenderer);

    } else if(viewName.startsWith("Bottle Production by Sweetness")){

      column = columnModel.getColumn(1);
      column.setHeaderValue(column.getHeaderValue() + " (" + volUnit + ")");

      column = columnModel.getColumn(2);
      column.setHeaderValue(column.getHeaderValue() + " (" + invUnit + ")");
      
      column = columnModel.getColumn(2);
      column.setCellRenderer(integerRenderer);

    } else if(viewName.startsWith("Bottle Production by Variety")){

      column = columnModel.getColumn(1);
      column.setHeaderValue(column.getHeaderValue() + " (" + volUnit + ")");

      column = columnModel.getColumn(2);
      column.setHeaderValue(column.getHeaderValue() + " (" + invUnit + ")");
      
      column = columnModel.getColumn(2);
      column.setCellRenderer(integerRenderer);

    } else if(viewName.startsWith("Bottle Production by Variety Type")){

      column = columnModel.getColumn(1);
      column.setHeaderValue(column.getHeaderValue() + " (" + volUnit + ")");

      column = columnModel.getColumn(2);
      column.setHeaderValue(column.getHeaderValue() + " (" + invUnit + ")");
      
      column = columnModel.getColumn(2);
      column.setCellRenderer(integerRenderer);

    } else if(viewName.startsWith("Bottle Production by Vintage")){

      column = columnModel.getColumn(0);
      column.setCellRenderer(labelRenderer);

      column = columnModel.getColumn(1);
      column.setHeaderValue(column.getHeaderValue() + " (" + volUnit + ")");

      column = columnModel.getColumn(2);
      column.setHeaderValue(column.getHeaderValue() + " (" + invUnit + ")");
      
      column = columnModel.getColumn(2);
      column.setCellRenderer(integerRenderer);

    } else if(viewName.startsWith("Bottle Production by Wine Name")){

      column = columnModel.getColumn(1);
      column.setHeaderValue(column.getHeaderValue() + " (" + volUnit + ")");

      column = columnModel.getColumn(2);
      column.setHeaderValue(column.getHeaderValue() + " (" + invUnit + ")");
      
      column = columnModel.getColumn(2);
      column.setCellRenderer(integerRenderer);

    } else if(viewName.startsWith("Inventory by Location")){

      // The container inventory groupings only add volume units: on column 3 for Location and
      // Group, and on column 4 for Cooper, Forest, Type and Toast. Cooper also shows a source in
      // column 0.
      column = columnModel.getColumn(3);
      column.setHeaderValue(column.getHeaderValue() + " (" + volUnit + ")");

    } else if(viewName.startsWith("Inventory by Cooper")){

      column = columnModel.getColumn(0);
      column.setCellRenderer(new SourceRenderer());
 
      column = columnModel.getColumn(4);
      column.setHeaderValue(column.getHeaderValue() + " (" + volUnit + ")");

    } else if(viewName.startsWith("Inventory by Forest")){
 
      column = columnModel.getColumn(4);
      column.setHeaderValue(column.getHeaderValue() + " (" + volUnit + ")");

    } else if(viewName.startsWith("Inventory by Group")){
 
      column = columnModel.getColumn(3);
      column.setHeaderValue(column.getHeaderValue() + " (" + volUnit + ")");

    } else if(viewName.startsWith("Inventory by Type")){
 
      column = columnModel.getColumn(4);
      column.setHeaderValue(column.getHeaderValue() + " (" + volUnit + ")");

    } else if(viewName.startsWith("Inventory by Toast")){
 
      column = columnModel.getColumn(4);
      column.setHeaderValue(column.getHeaderValue() + " (" + volUnit + ")");

    } else if(viewName.equals("Bottle Inventory by Batch")){
    	
    	// Bottle Inventory by Batch has batch in column 0 and inventory units on 3. Most other
    	// Bottle Inventory by views use batch 1 and units 4, while Location and Wine Name use
    	// batch 1 and units 3.
    	column = columnModel.getColumn(0);
    	column.setCellRenderer(new BatchCellRenderer());
    	
    	column = columnModel.getColumn(3);
    	column.setHeaderValue(column.getHeaderValue() + " (" + invUnit + ")");

    } else if(viewName.equals("Bottle Inventory by Carbonation")){
    	
    	column = columnModel.getColumn(1);
    	column.setCellRenderer(new BatchCellRenderer());

    	column = columnModel.getColumn(4);
    	column.setHeaderValue(column.getHeaderValue() + " (" + invUnit + ")");

    } else if(viewName.equals("Bottle Inventory by Beverage Type")){
    	
    	column = columnModel.getColumn(1);
    	column.setCellRenderer(new BatchCellRenderer());

    	column = columnModel.getColumn(4);
    	column.setHeaderValue(column.getHeaderValue() + " (" + invUnit + ")");

    } else if(viewName.equals("Bottle Inventory by Classification")){
    	
    	column = columnModel.getColumn(1);
    	column.setCellRenderer(new BatchCellRenderer());

    	column = columnModel.getColumn(4);
    	column.setHeaderValue(column.getHeaderValue() + " (" + invUnit + ")");

    } else if(viewName.equals("Bottle Inventory by Must Type")){

    	column = columnModel.getColumn(1);
    	column.setCellRenderer(new BatchCellRenderer());

    	column = columnModel.getColumn(4);
    	column.setHeaderValue(column.getHeaderValue() + " (" + invUnit + ")");

    } else if(viewName.equals("Bottle Inventory by Bottle Size")){

    	column = columnModel.getColumn(0);
    	column.setHeaderValue(column.getHeaderValue() + " (" + OptionsCache.getOptions().get("bottleUnits").toString() + ")");

    	column = columnModel.getColumn(1);
    	column.setCellRenderer(new BatchCellRenderer());

    	column = columnModel.getColumn(4);
    	column.setHeaderValue(column.getHeaderValue() + " (" + invUnit + ")");

    } else if(viewName.equals(Messages.getString("ChooserPane.48"))){

    	column = columnModel.getColumn(1);
    	column.setCellRenderer(new BatchCellRenderer());

    	column = columnModel.getColumn(4);
    	column.setHeaderValue(column.getHeaderValue() + " (" + invUnit + ")");

    } else if(viewName.equals("Bottle Inventory by Location")){

    	column = columnModel.getColumn(1);
    	column.setCellRenderer(new BatchCellRenderer());

    	column = columnModel.getColumn(3);
    	column.setHeaderValue(column.getHeaderValue() + " (" + invUnit + ")");

    } else if(viewName.equals("Bottle Inventory by Recipe")){

    	column = columnModel.getColumn(1);
    	column.setCellRenderer(new BatchCellRenderer());

    	column = columnModel.getColumn(4);
    	column.setHeaderValue(column.getHeaderValue() + " (" + invUnit + ")");

    } else if(viewName.equals("Bottle Inventory by Source")){

      column = columnModel.getColumn(0);
      column.setCellRenderer(new SourceRenderer());

      column = columnModel.getColumn(1);
      column.setCellRenderer(new BatchCellRenderer());

      column = columnModel.getColumn(4);
      column.setHeaderValue(column.getHeaderValue() + " (" + invUnit + ")");

    } else if(viewName.equals("Bottle Inventory by Sweetness")){

    	column = columnModel.getColumn(1);
    	column.setCellRenderer(new BatchCellRenderer());

    	column = columnModel.getColumn(4);
    	column.setHeaderValue(column.getHeaderValue() + " (" + invUnit + ")");

    } else if(viewName.equals("Bottle Inventory by Variety")){

    	column = columnModel.getColumn(1);
    	column.setCellRenderer(new BatchCellRenderer());

    	column = columnModel.getColumn(4);
    	column.setHeaderValue(column.getHeaderValue() + " (" + invUnit + ")");

    } else if(viewName.equals("Bottle Inventory by Variety Type")){

    	column = columnModel.getColumn(1);
    	column.setCellRenderer(new BatchCellRenderer());

    	column = columnModel.getColumn(4);
    	column.setHeaderValue(column.getHeaderValue() + " (" + invUnit + ")");

    } else if(viewName.equals("Bottle Inventory by Vintage")){

    	column = columnModel.getColumn(0);
    	column.setCellRenderer(labelRenderer);

    	column = columnModel.getColumn(1);
    	column.setCellRenderer(new BatchCellRenderer());

    	column = columnModel.getColumn(4);
    	column.setHeaderValue(column.getHeaderValue() + " (" + invUnit + ")");

    } else if(viewName.equals("Bottle Inventory by Wine Name")){

    	column = columnModel.getColumn(1);
    	column.setCellRenderer(new BatchCellRenderer());

    	column = columnModel.getColumn(3);
    	column.setHeaderValue(column.getHeaderValue() + " (" + invUnit + ")");

    } else if(viewName.startsWith("Bulk Inventory by Batch")){

      // Bulk Inventory views put volume units on column 1. Only Batch, Source and Vintage also set
      // a renderer on column 0.
      column = columnModel.getColumn(0);
      column.setCellRenderer(new BatchCellRenderer());

      column = columnModel.getColumn(1);
      column.setHeaderValue(column.getHeaderValue() + " (" + volUnit + ")");

    } else if(viewName.startsWith("Bulk Inventory by Carbonation")){

      column = columnModel.getColumn(1);
      column.setHeaderValue(column.getHeaderValue() + " (" + volUnit + ")");

    } else if(viewName.startsWith("Bulk Inventory by Beverage Type")){

      column = columnModel.getColumn(1);
      column.setHeaderValue(column.getHeaderValue() + " (" + volUnit + ")");

    } else if(viewName.startsWith("Bulk Inventory by Classification")){

      column = columnModel.getColumn(1);
      column.setHeaderValue(column.getHeaderValue() + " (" + volUnit + ")");

    } else if(viewName.startsWith(Messages.getString("ChooserPane.34"))){

      column = columnModel.getColumn(1);
      column.setHeaderValue(column.getHeaderValue() + " (" + volUnit + ")");

    } else if(viewName.startsWith("Bulk Inventory by Container Type")){

      column = columnModel.getColumn(1);
      column.setHeaderValue(column.getHeaderValue() + " (" + volUnit + ")");

    } else if(viewName.startsWith("Bulk Inventory by Location")){

      column = columnModel.getColumn(1);
      column.setHeaderValue(column.getHeaderValue() + " (" + volUnit + ")");

    } else if(viewName.startsWith("Bulk Inventory by Process")){

      column = columnModel.getColumn(1);
      column.setHeaderValue(column.getHeaderValue() + " (" + volUnit + ")");

    } else if(viewName.startsWith("Bulk Inventory by Recipe")){

      column = columnModel.getColumn(1);
      column.setHeaderValue(column.getHeaderValue() + " (" + volUnit + ")");

    } else if(viewName.startsWith("Bulk Inventory by Source")){

      column = columnModel.getColumn(0);
      column.setCellRenderer(new SourceRenderer());

      column = columnModel.getColumn(1);
      column.setHeaderValue(column.getHeaderValue() + " (" + volUnit + ")");

    } else if(viewName.startsWith("Bulk Inventory by Sweetness")){

      column = columnModel.getColumn(1);
      column.setHeaderValue(column.getHeaderValue() + " (" + volUnit + ")");

    } else if(viewName.startsWith("Bulk Inventory by Variety")){

      column = columnModel.getColumn(1);
      column.setHeaderValue(column.getHeaderValue() + " (" + volUnit + ")");

    } else if(viewName.startsWith("Bulk Inventory by Variety Type")){

      column = columnModel.getColumn(1);
      column.setHeaderValue(column.getHeaderValue() + " (" + volUnit + ")");

    } else if(viewName.startsWith("Bulk Inventory by Vintage")){

      column = columnModel.getColumn(0);
      column.setCellRenderer(labelRenderer);

      column = columnModel.getColumn(1);
      column.setHeaderValue(column.getHeaderValue() + " (" + volUnit + ")");

    } else if(viewName.startsWith("Rainfall")){

      // The weather summary views each carry one unit, on column 1: rain for Rainfall and
      // temperature for the three temperature views.
      column = columnModel.getColumn(1);
      column.setHeaderValue(column.getHeaderValue() + " (" + rainUnit + ")");

    } else if(viewName.startsWith("Average Temperature")){

      column = columnModel.getColumn(1);
      column.setHeaderValue(column.getHeaderValue() + " (" + tempUnit + ")");

    } else if(viewName.startsWith("Minimum Temperature")){

      column = columnModel.getColumn(1);
      column.setHeaderValue(column.getHeaderValue() + " (" + tempUnit + ")");

    } else if(viewName.startsWith("Maximum Temperature")){

      column = columnModel.getColumn(1);
      column.setHeaderValue(column.getHeaderValue() + " (" + tempUnit + ")");

    } else if(viewName.equals("sugarStats")){

      column = columnModel.getColumn(1);

      column = columnModel.getColumn(2);

      column = columnModel.getColumn(3);
      
      // sugarStats has three sugar columns, 1 to 3, which all get the same renderer and no header
      // suffix.
      if(sugarUnit.equals("S.G.")) {
    	  column = columnModel.getColumn(1);
    	  column.setCellRenderer(specificGravityRenderer);
    	  
    	  column = columnModel.getColumn(2);	  
    	  column.setCellRenderer(specificGravityRenderer);
    	  
    	  column = columnModel.getColumn(3);
    	  column.setCellRenderer(specificGravityRenderer);
      } else {
    	  column = columnModel.getColumn(1);
    	  column.setCellRenderer(doubleRenderer);
    	  
    	  column = columnModel.getColumn(2);	  
    	  column.setCellRenderer(doubleRenderer);
    	  
    	  column = columnModel.getColumn(3);
    	  column.setCellRenderer(doubleRenderer);
      }

    } else if(viewName.equals("sugarHistory")) {
    	
      // The history views each have their value in column 1. sugarHistory also picks the sugar
      // renderer; the sulphite, acid and temperature histories only add the unit suffix.
      column = columnModel.getColumn(1);
      if(sugarUnit.equals("S.G.")) {
    	  column.setCellRenderer(specificGravityRenderer);
      } else {
    	  column.setCellRenderer(doubleRenderer);
      }
      column.setHeaderValue(column.getHeaderValue() + " (" + sugarUnit + ")");
    } else if(viewName.equals("sulphHistory")) {

      column = columnModel.getColumn(1);
      column.setHeaderValue(column.getHeaderValue() + " (" + sulphUnit + ")");

    } else if(viewName.equals("acidHistory")) {
    	
      column = columnModel.getColumn(1);
      column.setHeaderValue(column.getHeaderValue() + " (" + acidUnit + ")");

    } else if(viewName.equals("tempHistory")) {

      column = columnModel.getColumn(1);
      column.setHeaderValue(column.getHeaderValue() + " (" + tempUnit + ")");

    } else if(viewName.startsWith("Bottle")) {
    	
      // Reached only by views starting with Bottle that no earlier branch matched. It addresses
      // columns up to 16, so such a view needs at least 17 columns. bottleUnits and r_sugarUnits
      // are read from the options here.
      column = columnModel.getColumn(1);
      column.setCellRenderer(new ContainerRenderer(app));

      column = columnModel.getColumn(4);
      column.setHeaderValue(column.getHeaderValue() + " (" + volUnit + ")");

      column = columnModel.getColumn(5);
      column.setHeaderValue(column.getHeaderValue() + " (" + invUnit + ")");

      column = columnModel.getColumn(6);
      column.setHeaderValue(column.getHeaderValue() + " (" + OptionsCache.getOptions().get("bottleUnits").toString() + ")");

      column = columnModel.getColumn(16);
      column.setHeaderValue(column.getHeaderValue() + " (" + OptionsCache.getOptions().get("r_sugarUnits").toString() + ")");
    }

    // Batch Information skips both the header capture and the stored visibility. For other views,
    // headerNames records the headers after the unit suffixes, for example Sugar (S.G.), indexed
    // by view position.
    if(!viewName.equals("Batch Information")) {
    	
      headerNames = new String[columnModel.getColumnCount()];
      for(int i=0;i<columnModel.getColumnCount();i++){
        headerNames[i] = columnModel.getColumn(i).getHeaderValue().toString();
      }
      
      // Visibility is applied after every positional renderer and header assignment above, and
      // before widths are fitted.
      this.applyColumnVisibility(columnModel);
    }

    // Widths are fitted last, so cells are measured with the renderers chosen above.
    this.fitColumnWidths(columnModel, viewName);
    
   }

   /**
    * Uses the class of the value in row 0 as the class of the whole column; a null first value
    * gives Object. With no rows, rows.get(0) throws, which is why applyColumnRenderers checks the
    * row count before calling this.
    */
   public final Class getColumnClass(int column)
   {
      if(getValueAt(0,column) != null){
         return getValueAt(0,column).getClass();
      } else {
         return Object.class;
      }         
   }

   public final String getColumnPrefix() {
		return columnPrefix;
	}
   
   /**
    * loadResults sets this to the view name; loadResultsTyped leaves it as it was.
    */
   public final void setColumnPrefix(String columnPrefix){
	   this.columnPrefix = columnPrefix;
   }
   
   /**
    * The Batch Information layout shows the first record transposed, as one column. Every other
    * view has one column per result label.
    */
   public final int getColumnCount()
   {
	  if(viewName != null && viewName.equals("Batch Information")) {
		  return 1;
	  } else {
		  return columnNames.length;
	  }
      
   }
   
   /**
    * The Batch Information layout has an empty header. In other views a null label shows as No
    * Name, and that text is also what preference keys use for it.
    */
   public final String getColumnName(int column)
   {
	  if(viewName != null && viewName.equals("Batch Information")) {
		  return "";
	  } else {
		  return (columnNames[column]==null)?"No Name":columnNames[column];
	  }
   }
   
   /**
    * Returns the displayed header, with its unit suffix, at a view position. It works only after
    * applyColumnRenderers has run for a view other than Batch Information; before that,
    * headerNames is null.
    */
   public final String getHeaderName(int column){
	   return headerNames[column];
   }
   
   /**
    * In the Batch Information layout each result column becomes a row, so a query with 12 columns
    * gives 12 rows. Other views report the number of loaded records.
    */
   public final int getRowCount()
   {
	   if(viewName != null && viewName.equals("Batch Information")) {
		   return columnNames.length;
	   } else {
		   if(rows == null) return 0;
	       return rows.size();
	   }
   }
   
   /**
    * In the transposed layout, row r shows field r of the first record and the column argument is
    * ignored; for example, getValueAt(3, 0) returns field 3 of record 0.
    */
   public final Object getValueAt(int row, int column)
   {
	  if(viewName != null && viewName.equals("Batch Information")) {
		  return ((Object[]) rows.get(0))[row];
	  } else {
		  return ((Object[]) rows.get(row))[column];
	  }
   }
   
   /**
    * Collects the view positions whose stored Visible flag is false and passes them to
    * ColumnHider. Columns with no stored flag default to visible.
    */
   public final void applyColumnVisibility(TableColumnModel columnModel){
	   int counter = 0;
	   
	   int[] colValues = new int[getColumnCount()];
	   
	   for(int col = 0; col < columnModel.getColumnCount(); col++){
		   // The key is prefix, raw label and Visible: prefix Measurements and label Note give
		   // MeasurementsNoteVisible. The view position col is also used as the model index for
		   // the label.
		   if(!preferences.getBoolean(this.getColumnPrefix() + this.getColumnName(col) + "Visible", true)){
			   colValues[counter] = col;
			   counter++;
		   }
	   }
	   
	   // Hidden positions are packed at the front of colValues, in ascending order, before the
	   // array is handed over.
	   ColumnHider.hideColumns(columnModel, colValues);
	   
   }

   /**
    * Replaces the model's contents with a result set, converting each cell by its SQL type, and
    * always closes the result set. It also ties the preference prefix to the current view.
    */
   public final void loadResults(ResultSet rs){
	  
	  int numcols;

      // The view name is taken from the application at load time, so loading while another view is
      // current changes both the layout and the preference keys.
      viewName = app.getBatchName().trim();
      this.setColumnPrefix(viewName);
      
	      try{
	   	  
	         ResultSetMetaData md = rs.getMetaData();
	         numcols = md.getColumnCount();
	         
	         // Labels come from getColumnLabel, so an SQL alias becomes both the header text and
	         // the preference key part. JDBC columns are 1-based, hence i+1.
	         columnNames = new String[numcols];
	   
	         for(int i = 0; i < numcols; i++){
	            columnNames[i] = md.getColumnLabel((i+1));
	         }

	         // A new list replaces the old one instead of clearing it, so the previous rows stay
	         // visible until the change event fires.
	         rows = new ArrayList();
	   
	         while (rs.next()) {
	            Object[] values = new Object[numcols];
	      
	            for(int i = 0; i < numcols; i++){
	            	// The Java class chosen here decides the renderer in the type pass: DOUBLE
	            	// gives Double, INTEGER and BIGINT give Integer, BOOLEAN gives Boolean, the
	            	// three temporal types keep their java.sql classes, and anything else becomes
	            	// String.
	            	switch (md.getColumnType(i+1)){
	               	case Types.DOUBLE:
	            		// getDouble and getInt return 0 for SQL NULL, so empty numbers show as 0.
	            		// Temporal getters return null instead, which makes getColumnClass report
	            		// Object if that null is in the first row.
	            		values[i] = new Double(rs.getDouble(i+1));
	            		break;
	            	case Types.INTEGER:
	            		values[i] = new Integer(rs.getInt(i+1));
	            		break;
	            	case Types.BIGINT:
	            		// BIGINT values are read with getInt into an Integer, so getColumnClass
	            		// reports Integer for these columns and they get integerRenderer.
	            		values[i] = new Integer(rs.getInt(i+1));
	            		break;
	            	case Types.BOOLEAN:
	            		values[i] = new Boolean(rs.getBoolean(i+1));
	            		break;
	            	case Types.TIMESTAMP:
	            		values[i] = rs.getTimestamp(i + 1);
	            		break;
	            	case Types.DATE:
	            		if(viewName.equals("Batch Information")) {
	            			values[i] = rs.getDate(i+1);
	            		} else {
	            			values[i] = rs.getDate(i+1);
	            		}
	            		break;
	            	case Types.TIME:
	            		values[i] = rs.getTime(i+1);
	            		break;
	            	default:
	            		// Any other SQL type, such as VARCHAR, DECIMAL or NULL, is read as text;
	            		// getString returns null for SQL NULL.
	            		values[i] = rs.getString(i+1);
	                } // switch
	            } // for
	      
	            rows.add(values);
	         } // while

	         // The change event fires only after every row has been read.
	         fireTableChanged(null);
	      }
	      catch (SQLException e){
	    	  // On SQLException an error dialog is shown and no change event fires. columnNames
	    	  // may already hold the new labels, and rows holds whatever records were read before
	    	  // the failure.
	    	  MessageDialogs.showError(app, e.getMessage());
	      }
	      finally{
	    	  try{
			        // The result set is closed whether or not loading succeeded, so the caller
			        // must not use it afterwards; a failure to close is only printed.
			        rs.close();
	    	  }catch(SQLException e){
	    		  e.printStackTrace();
	    	  }
	      }
   }
   
   /**
    * Same loading as loadResults, with two differences: it has no BOOLEAN case, so booleans arrive
    * through getString as text, and it does not change columnPrefix.
    */
   public final void loadResultsTyped(ResultSet rs){
 	  
	  int numcols;

     viewName = app.getBatchName().trim();
     
     try{
    	 
        ResultSetMetaData md = rs.getMetaData();
        numcols = md.getColumnCount();
        
        columnNames = new String[numcols];
  
        for(int i = 0; i < numcols; i++){
           columnNames[i] = md.getColumnLabel((i+1));
        }

        rows = new ArrayList();
  
        while (rs.next()) {
           Object[] values = new Object[numcols];
     
           for(int i = 0; i < numcols; i++){
           	// Without a BOOLEAN case, a boolean column gets String as its class, so the type pass
           	// leaves its renderer unchanged.
           	switch (md.getColumnType(i+1)) {
           	case Types.DOUBLE:
           		values[i] = new Double(rs.getDouble(i+1));
           		break;
           	case Types.INTEGER:
           		values[i] = new Integer(rs.getInt(i+1));
           		break;
           	case Types.BIGINT:
           		values[i] = new Integer(rs.getInt(i+1));
           		break;
           	case Types.TIMESTAMP:
           		values[i] = rs.getTimestamp(i + 1);
           		break;
           	case Types.DATE:
           		if(viewName.equals("Batch Information")) {
           			values[i] = rs.getDate(i+1);
           		} else {
           			values[i] = rs.getDate(i+1);
           		}
           		break;
           	case Types.TIME:
           		values[i] = rs.getTime(i+1);
           		break;
           	default:
           		values[i] = rs.getString(i+1);
               } // switch
           } // for
     
           rows.add(values);
        } // while

        // As in loadResults, the event fires only after every row has been read, and an
        // SQLException leaves rows partly filled with no event.
        fireTableChanged(null);
     }
     catch (SQLException e){
    	 MessageDialogs.showError(app, e.getMessage());
     }
     finally{
   	  try{
		        // Closes the result set in every case; a close failure is printed and not reported
		        // to the user.
		        rs.close();
   	  }catch(SQLException e){
   		  e.printStackTrace();
   	  }
     }
}
   
   
}
