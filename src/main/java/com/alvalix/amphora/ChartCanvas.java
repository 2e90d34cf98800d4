/*
 * Shows the containers of one room as JGraph cells built from database rows, and writes cell
 * positions and lock flags back to the TANKS table. loadRoom builds the whole map: it reads colour
 * options and open-task containers, then calls addCell once per container. addCell fills the
 * shared cells list and cellAttributes map, and the caller inserts them into the model. The cell
 * label HTML written by addCell is parsed back to recover container names, so getSelectedName,
 * getSelectedNames and saveCellPositions depend on its exact format. Mouse press and release
 * record the selected name and batch, which the popup menu and the chart methods then use.
 */
package com.alvalix.amphora;

import java.awt.Color;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;

import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphModel;

public class ChartCanvas
{
   /**
    * The cell most recently built by addCell; addTank reads it right after addCell to insert just
    * that cell.
    */
   private DefaultGraphCell cell;
   private GraphModel model;
   private AttributeMap attributes;
   /**
    * Maps each cell to its AttributeMap; addCell and refreshAttributes fill it, and model.insert
    * and model.edit consume it. It is a Hashtable, so it rejects null keys and values.
    */
   private Map cellAttributes;
   /**
    * Cells built during the current loadRoom, inserted into the model in one batch; removeSelected
    * drops deleted cells from it.
    */
   private ArrayList cells;
   private MapView graph;
   /**
    * BORDER_COLOUR of the last row read in loadRoom; addCell parses it as an integer RGB value.
    */
   private String borderColour;
   private Color redColour;
   private Color whiteColour;
   private Color roseColour;
   /**
    * Names of containers that have tasks with STATUS=0, rebuilt on every loadRoom; addCell gives
    * those cells a task icon.
    */
   private ArrayList activeContainers;
   private Amphora amphora;
   private Preferences prefs;
   /**
    * Captured on every mouse press and release, not when the selection changes later; the chart
    * methods read it through getSelectedBatchId.
    */
   private String selectedBatchId = "";
   private String selectedName = "";
   /**
    * Multiplies the x position of a new tank in addTank, so a scale of 3 places it at x=30.
    */
   private int scale = 1;
   
   /**
    * Only wires listeners onto the graph and loads no room. loadRoom must run before addCell,
    * because the colours, activeContainers, cells and cellAttributes are set there.
    */
   ChartCanvas(Amphora amphora, MapView graph, DefaultGraphModel model)
   {
      // Holds the "tankShape" preference that addTank reads for new cells.
      this.prefs = Preferences.userNodeForPackage(this.getClass());
      this.amphora = amphora;
      this.graph = graph;
      this.model = model;
      MouseAdapter mouseAdapter = new MouseAdapter()
      {
         // Called on both press and release, because platforms differ in which event is the popup
         // trigger. The name and batch are recorded on every call, even when no menu is shown.
         public final void showPopup(MouseEvent e)
         {
            // Runs a query on every mouse press and release; with nothing selected the name is "",
            // so it looks up NAME=''.
            selectedBatchId = lookupBatchId(getSelectedName());
            selectedName = getSelectedName();
            if (e.isPopupTrigger() && !graph.isSelectionEmpty())
            {
               Object[] cells = graph.getSelectionCells();
               // The "shape" attribute that addCell stored on the last selected cell preselects
               // the matching tank shape option.
               Object origin = ((DefaultGraphCell)cells[cells.length - 1]).getAttributes().get("shape");
               if (origin != null)
               {
                  amphora.getOptions().selectTankShape(origin.toString());
               }
               // Enable some menu options depending on if it's an empty container or not...
               if (selectedBatchId.equals(""))
               {
                  amphora.getOptions().setContainerChartsEnabled(false);
                  amphora.getOptions().setContainerReportsEnabled(false);
                  amphora.getOptions().setOpenContainerBatchEnabled(false);
               }
               else
               {
                  amphora.getOptions().setContainerChartsEnabled(true);
                  amphora.getOptions().setContainerReportsEnabled(true);
                  amphora.getOptions().setOpenContainerBatchEnabled(true);
               }                 
               amphora.getOptions().getContainerPopupMenu().show(e.getComponent(), e.getX(), e.getY());
            }
            else
            {
               return;
            }
         }

         public final void mouseClicked(MouseEvent e)
         {
            // A double click with exactly one cell selected fills the Container Inventory table,
            // then opens the first row whose first column equals the container name. If no row
            // matches, nothing opens.
            if (e.getClickCount() == 2 && graph.getSelectionCount() == 1)
            {
               JTable table = amphora.getMainTable();
               table.getTableHeader().setVisible(true);
               amphora.displayResults("Container Inventory");
               amphora.showView(2);
               amphora.getSplitPane().setDividerLocation(0.25);
               String selectedCell = getSelectedName();
               for (int i = 0; i < table.getRowCount(); ++i)
               {
                  if (table.getValueAt(i, 0).toString().equals(selectedCell))
                  {
                     table.setRowSelectionInterval(i, i);
                     amphora.setEditMode("edit");
                     amphora.openRecord("Container Inventory", table.getSelectedRow());
                     break;
                  }
               }
            }
         }

         public final void mousePressed(MouseEvent e)
         {
            this.showPopup(e);
         }

         public final void mouseReleased(MouseEvent e)
         {
            this.showPopup(e);
         }
      };
      KeyAdapter keyAdapter = new KeyAdapter()
      {
         public final void keyPressed(KeyEvent event)
         {
            int key = event.getKeyCode();
            // Cells are removed first, then the remaining positions are
            // saved, then the room is reloaded from the database.
            if (key == KeyEvent.VK_DELETE)
            {
               ChartCanvas.this.removeSelected();
               ChartCanvas.this.saveCellPositions();
               ChartCanvas.this.loadRoom(amphora.getBatchNumber());
            }
         }
      };

      graph.addMouseListener(mouseAdapter);
      graph.addKeyListener(keyAdapter);
      // The graph only shows tooltips once it is registered with the shared ToolTipManager.
      ToolTipManager.sharedInstance().registerComponent(graph);
   }

   /**
    * Rebuilds the whole map for a room: colours, open-task containers, a fresh model, one cell per
    * container, then a batch insert. Each colour option holds an integer RGB string; an empty
    * value falls back to a fixed default, and a non-numeric value makes Integer.parseInt throw
    * NumberFormatException.
    */
   public final void loadRoom(String room)
   {
      String redString = OptionsCache.getOptions().get("containerRedColour").toString();
      if (!redString.equals(""))
      {
         this.redColour = new Color(Integer.parseInt(redString));
      }
      else
      {
         this.redColour = new Color(160, 28, 26);
      }
      String whiteString = OptionsCache.getOptions().get("containerWhiteColour").toString();
      if (!whiteString.equals(""))
      {
         this.whiteColour = new Color(Integer.parseInt(whiteString));
      }
      else
      {
         this.whiteColour = new Color(230, 221, 104);
      }
      String roseString = OptionsCache.getOptions().get("containerRoseColour").toString();
      if (!roseString.equals(""))
      {
         this.roseColour = new Color(Integer.parseInt(roseString));
      }
      else
      {
         this.roseColour = new Color(198, 108, 92);
      }
      // Holds the distinct non-empty container names from open tasks, checked by addCell for each
      // cell.
      this.activeContainers = new ArrayList();
      String sqlStatement = "SELECT DISTINCT CONTAINER FROM TASKS WHERE CONTAINER!='' AND STATUS=0";
      ResultSet results = Database.getInstance().executeQuery(sqlStatement);
      try
      {
         while (results.next())
         {
            this.activeContainers.add(results.getString(1));
         }
      }
      catch (SQLException e)
      {
         e.printStackTrace();
      }
      finally
      {
         try
         {
            results.close();
         }
         catch (SQLException e)
         {
            e.printStackTrace();
         }
      }
      // Selection is cleared before the model is replaced. The new DefaultGraphModel discards
      // every cell from the previous room.
      this.graph.clearSelection();
      this.model = new DefaultGraphModel();
      this.graph.setModel(this.model);
      this.cells = new ArrayList();
      this.cellAttributes = new Hashtable();
      String batchId = "";
      String name = "";
      String process = "";
      String colour = "";
      String shape = "";
      String locked = "";
      double volume = 0.0d;
      int x = 0;
      int y = 0;
      int w = 0;
      int h = 0;
      // INNER JOIN TANKS keeps only containers placed in this room, and the LEFT OUTER JOIN to
      // BATCH keeps containers whose status row matches no batch. Rows are ordered by name, then
      // batch id, so rows for the same name arrive together.
      sqlStatement =  "SELECT X,Y,W,H,SHAPE,LOCKED,CONTAINERS.NAME,CONTAINER_STATUS.BATCH_ID,PROCESS,QUANTITY,BORDER_COLOUR,COLOUR " + 
                      "FROM CONTAINERS " +
                      "INNER JOIN TANKS ON CONTAINERS.NAME=TANKS.NAME " +
                      "JOIN CONTAINER_STATUS ON CONTAINERS.NAME=CONTAINER_STATUS.NAME " +
                      "LEFT OUTER JOIN BATCH ON BATCH.BATCH_ID=CONTAINER_STATUS.BATCH_ID " +
                      "WHERE ROOM='" + room.replaceAll("'", "''") + "' " + 
                      "ORDER BY CONTAINERS.NAME,CONTAINER_STATUS.BATCH_ID";
      results = Database.getInstance().executeQuery(sqlStatement);
      try
      {
         while (results.next())
         {
            String current = results.getString(7);
            x = results.getInt(1);
            y = results.getInt(2);
            w = results.getInt(3);
            h = results.getInt(4);
            shape = results.getString(5);
            process = results.getString(9);
            locked = results.getString(6);
            batchId = results.getString(8);
            volume = results.getDouble(10);
            this.borderColour = results.getString(11);
            colour = results.getString(12);
            // Only the first row of each name becomes a cell. For rows A/b1, A/b2, B/b3, cells are
            // built for A with b1 and for B with b3.
            if (!current.equals(name))
            {
               // Null colour and process are replaced so that addCell's string comparisons work.
               // An empty colour with process "Empty" makes addCell draw a white cell labelled
               // "Empty".
               if (colour == null) colour = "";
               if (process == null) process = "Empty";
               this.addCell(current, batchId, colour, shape, locked, x, y, w, h, process, volume, this.borderColour);
               name = current;
            }
         }
         // All cells go into the model in one insert call, together with their attribute map.
         Object[] objects = this.cells.toArray();
         this.model.insert(objects, this.cellAttributes, null, null, null);
      }
      catch (SQLException e)
      {
         // On a query error the message is shown and none of the cells read so far are inserted.
         Messages.showError(this.amphora, e.getMessage());
      }
      finally
      {
         try
         {
            results.close();
         }
         catch (SQLException e)
         {
            e.printStackTrace();
         }
      }
      // Pushes each model cell's own attribute map back through model.edit.
      this.refreshAttributes();
      amphora.getOptions().setMapItemsEnabled(true);
      this.graph.clearSelection();
   }

   /**
    * Builds one cell with its bounds, fill, label, border, icon and lock flags, and records it in
    * cells and cellAttributes. It does not touch the model; loadRoom or addTank inserts the cell.
    */
   public final void addCell(String name, String batchId, String colour, String shape, String locked, int x, int y, int w, int h, String process, double volume, String borderColour)
   {
      // Any shape other than the three listed gets a plain DefaultGraphCell, the same as
      // "Rectangle".
      if (shape.equals("Rectangle"))
      {
         this.cell = new DefaultGraphCell();
      }
      else if (shape.equals("Rounded Rectangle"))
      {
         this.cell = new MapCell();
      }
      else if (shape.equals("Ellipse"))
      {
         this.cell = new ContainerCell();
      }
      else
      {
         this.cell = new DefaultGraphCell();
      }
      this.attributes = new AttributeMap();
      // Colour names are matched case-insensitively. Red, white, rosé, pink, rose and blush use
      // the configured colours; purple, orange, blue, yellow and black use AWT constants; any
      // other non-empty name keeps whiteColour. For example, "Blush" gives roseColour and "Green"
      // gives whiteColour.
      Color fillColor = this.whiteColour;
      if (colour.toLowerCase().equals("red"))
      {
         fillColor = this.redColour;
      }
      else if (colour.toLowerCase().equals("white"))
      {
         fillColor = this.whiteColour;
      }
      else if (colour.toLowerCase().equals("ros\u00e9"))
      {
         fillColor = this.roseColour;
      }
      else if (colour.toLowerCase().equals("pink"))
      {
         fillColor = this.roseColour;
      }
      else if (colour.toLowerCase().equals("rose"))
      {
         fillColor = this.roseColour;
      }
      else if (colour.toLowerCase().equals("blush"))
      {
         fillColor = this.roseColour;
      }
      else if (!colour.toLowerCase().equals(""))
      {
         if (colour.toLowerCase().equals("purple"))
         {
            fillColor = Color.MAGENTA;
         }
         else if (colour.toLowerCase().equals("orange"))
         {
            fillColor = Color.ORANGE;
         }
         else if (colour.toLowerCase().equals("pink"))
         {
            fillColor = Color.PINK;
         }
         else if (colour.toLowerCase().equals("blue"))
         {
            fillColor = Color.BLUE;
         }
         else if (colour.toLowerCase().equals("yellow"))
         {
            fillColor = Color.YELLOW;
         }
         else if (colour.toLowerCase().equals("black"))
         {
            fillColor = Color.BLACK;
         }
      }
      else if (colour.toLowerCase().equals("") && !process.equals("Empty"))
      {
         fillColor = new Color(204, 204, 204);
      }
      else
      {
         fillColor = Color.WHITE;
         batchId = "Empty";
      }
      Color borderColor = null;
      // The border string is parsed as an integer RGB value; an empty string leaves borderColor
      // null, which gives the light-grey default below.
      if (!borderColour.equals(""))
      {
         borderColor = new Color(Integer.parseInt(borderColour));
      }
      
      String text = "";
      
      // Fix name if it has angle characters in it
      String escapedName = name.replaceAll(">", "&gt;");
      escapedName = escapedName.replaceAll("<", "&lt;");

      // Container names are recovered from this label by fixed offsets: the prefix
      // "<html><b><center>" has 17 characters and "</center></b>" has 13. Changing either prefix
      // breaks getSelectedName, getSelectedNames and saveCellPositions. A zero volume leaves out
      // the quantity line; otherwise the quantity is formatted and followed by the abbreviated
      // batch-size unit.
      if (volume == 0.0)
      {
            text = "<html><b><center>" + escapedName + "</center></b><en>" + batchId + "</html>";
      }
      else
      {
            text = "<html><b><center>" + escapedName + "</center></b><en>" + batchId + "<br>" +
                  Formatters.getInstance().getQuantityFormat().format(volume) + "&nbsp;" + OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions().get("batchSizeUnits").toString()) + "</html>";
      }
      GraphConstants.setBounds(this.attributes, new Rectangle2D.Double(x, y, w, h));
      GraphConstants.setEditable(this.attributes, false);
      GraphConstants.setOpaque(this.attributes, true);
      GraphConstants.setVerticalAlignment(this.attributes, SwingConstants.TOP);
      // When the "contGradient" option is "true", the fill becomes a gradient colour instead of a
      // solid background.
      if (OptionsCache.getOptions().get("contGradient").equals("true"))
      {
         GraphConstants.setGradientColor(this.attributes, fillColor);
      }
      else
      {
         GraphConstants.setBackground(this.attributes, fillColor);
      }
      GraphConstants.setValue(this.attributes, text);
      // A thick custom border is drawn only on "Rectangle" cells that have a border colour; every
      // other cell gets a light-grey border colour.
      if (borderColor != null && shape.equals("Rectangle"))
      {
         GraphConstants.setBorder(this.attributes, BorderFactory.createLineBorder(borderColor, 5));
      }
      else
      {
         GraphConstants.setBorderColor(this.attributes, Color.LIGHT_GRAY);
      }
      if (this.activeContainers.contains(name))
      {
         GraphConstants.setHorizontalTextPosition(this.attributes, SwingConstants.RIGHT);
         GraphConstants.setVerticalTextPosition(this.attributes, SwingConstants.TOP);
         GraphConstants.setIcon(this.attributes, Icons.getInstance().getTask());
      }
      // locked is the LOCKED column. "Y" fixes position and size, and saveCellPositions writes this
      // back from the "moveable" attribute.
      if (locked.equals("Y"))
      {
         GraphConstants.setMoveable(this.attributes, false);
         GraphConstants.setSizeable(this.attributes, false);
      }
      // Read back by the popup handler to preselect the tank shape option.
      this.attributes.put("shape", shape);
      this.cellAttributes.put(this.cell, this.attributes);
      this.cells.add(this.cell);
   }
   
   /**
    * Saves positions and reloads the room first, so the model matches the database. It then skips
    * tanks that already have a TANKS row for this room. A new tank gets a cell at the default
    * position and size, is inserted into the model, and gets a TANKS row that is committed.
    */
   public final void addTank(String tank)
   {
      // Save cells first then refresh map
      this.saveCellPositions();
      this.loadRoom(amphora.getBatchNumber());
      boolean exists = false;
      int x = 10;
      int y = 10;
      String batchId = "";
      String process = "";
      String colour = "";
      String border = "";
      int w = 100;
      int h = 100;
      double volume = 0;
      String sqlStatement = "SELECT NAME FROM TANKS WHERE NAME='" + tank.replaceAll("'", "''") + "' AND ROOM='" + amphora.getBatchNumber().replaceAll("'", "''") + "'";
      ResultSet results = Database.getInstance().executeQuery(sqlStatement);
      try
      {
         if (results.next())
         {
            exists = true;
            Messages.showInfo(this.amphora, "Container is already added to map:  " + tank);
         }
      }
      catch (SQLException e)
      {
         Messages.showError(this.amphora, e.getMessage());
      }
      finally
      {
         try
         {
            results.close();
         }
         catch (SQLException e)
         {
            e.printStackTrace();
         }
      }
      if (!exists)
      {
         this.refreshAttributes();
         process = "Empty";
         // The INNER JOIN to BATCH returns no row for a container without a batch. In that case
         // batchId, colour and process stay "", "" and "Empty", and addCell draws a white cell
         // labelled "Empty".
         sqlStatement = "SELECT CONTAINERS.NAME,BATCH.BATCH_ID,PROCESS,COLOUR,QUANTITY FROM CONTAINERS INNER JOIN CONTAINER_STATUS ON CONTAINERS.NAME=CONTAINER_STATUS.NAME INNER JOIN BATCH ON CONTAINER_STATUS.BATCH_ID=BATCH.BATCH_ID WHERE CONTAINERS.NAME='" + tank.replaceAll("'", "''") + "'";
         results = Database.getInstance().executeQuery(sqlStatement);
         try
         {
            if (results.next())
            {
               batchId = results.getString(2);
               process = results.getString(3);
               colour = results.getString(4);
               volume = results.getDouble(5);
            }
         }
         catch (SQLException e)
         {
            Messages.showError(this.amphora, e.getMessage());
         }
         finally
         {
            try
            {
               results.close();
            }
            catch (SQLException e)
            {
               e.printStackTrace();
            }
         }
         // Only x depends on scale: with scale 2 the cell starts at (20,10), sized 100 by 100.
         x = 10 * this.scale;
         y = 10;
         w = 100;
         h = 100;
         String locked = "N";
         // The shape comes from the "tankShape" preference and defaults to "Rectangle".
         String shape = prefs.get("tankShape", "Rectangle");
         this.addCell(tank, batchId, colour, shape, locked, x, y, w, h, process, volume, "");
         this.model.edit(this.cellAttributes, null, null, null);
         // Only the new cell is inserted, because loadRoom already put every other cell into the
         // model.
         Object[] objects = new Object[] { this.cell };
         this.model.insert(objects, this.cellAttributes, null, null, null);

         String room = amphora.getBatchNumber();
         // The VALUES list is positional: name, room, x, y, w, h, shape, two empty strings, then
         // locked. This order must match the column order of TANKS.
         sqlStatement = "INSERT INTO TANKS VALUES ('" + tank.replaceAll("'", "''") + "','" + room.replaceAll("'", "''") + "'," + x + "," + y + "," + w + "," + h + ",'" + shape + "','','','" + locked + "')";
         Database.getInstance().executeUpdateWithId(sqlStatement);

         try
         {
            // The insert is committed explicitly; a failed commit is only printed.
            Database.getInstance().getConnection().commit();
         }
         catch (SQLException e)
         {
            e.printStackTrace();
         }
         this.graph.clearSelection();
      }
   }
   
   /**
    * Returns null when nothing is selected.
    */
   public final DefaultGraphCell getSelectedCell()
   {
      return (DefaultGraphCell)this.graph.getSelectionCell();
   }

   public final void setScale(int scale)
   {
      this.scale = scale;
   }
   
   /**
    * Recovers the name from the label between the fixed offsets and unescapes it. For
    * "<html><b><center>Tank 1</center></b><en>B7</html>", "<en>" sits at 36, 36-13=23, and
    * substring(17,23) gives "Tank 1". With no selection the result is "".
    */
   public final String getSelectedName()
   {
      String name = "";
      DefaultGraphCell cell = (DefaultGraphCell)this.graph.getSelectionCell();
      if (cell != null)
      {
         String text = cell.getUserObject().toString();
         name = text.substring(17, text.indexOf("<en>") - 13);
         name = name.replaceAll("&gt;", ">");
         name = name.replaceAll("&lt;", "<");
      }
      return name;
   }
   
   /**
    * Returns the first BATCH_ID in CONTAINER_STATUS for the name, or "" when there is none. On a
    * query error the message is shown and "" is returned.
    */
   public final String lookupBatchId(String name)
   {
      String batch = "";
      String sqlStatement = "SELECT BATCH_ID FROM CONTAINER_STATUS WHERE NAME='" + name.replaceAll("'", "''") + "'";
      ResultSet results = null;
      try
      {
         results = Database.getInstance().executeQuery(sqlStatement);
         if (results.next())
         {
            batch = results.getString(1);
         }
      }
      catch (SQLException e)
      {
         Messages.showError(this.amphora, e.getMessage());
      }
      finally
      {
         try
         {
            if (results != null) results.close();
         }
         catch (SQLException e)
         {
            e.printStackTrace();
         }
      }
      // Single quotes are doubled so the value can go straight into SQL literals; showPopup
      // compares it with "".
      return batch.replaceAll("'", "''");
   }
   
   /**
    * Returns the value captured at the last mouse press or release, which may differ from the
    * current selection.
    */
   public final String getSelectedBatchId()
   {
      return this.selectedBatchId;   
   }
   
   /**
    * The name captured at the last mouse press or release, with quotes doubled for use in SQL
    * literals.
    */
   public final String getSelectedNameSql()
   {
      return this.selectedName.replaceAll("'", "''");   
   }
   
   /**
    * Unlike getSelectedName, these names keep their &gt;/&lt; escapes; removeSelected unescapes
    * them itself.
    */
   public final String[] getSelectedNames()
   {
      // Uses the same fixed offsets as getSelectedName, in the order the graph returns the
      // selection.
      Object[] cells = this.graph.getSelectionCells();
      int size = cells.length;
      String[] sel = new String[size];
      for (int i = 0; i < size; ++i)
      {
         String name = "";
         String text = ((DefaultGraphCell)cells[i]).getUserObject().toString();
         name = text.substring(17, text.indexOf("<en>") - 13);
         sel[i] = name;
      }
      return sel;
   }

   /**
    * Removes the selected cells and their descendants from the model, drops them from cells, and
    * deletes their TANKS rows for the current room. No commit is issued here; the Delete key
    * handler runs saveCellPositions next, which commits after each update.
    */
   public final void removeSelected()
   {
      Object[] cells = this.graph.getSelectionCells();
      String[] names = this.getSelectedNames();
      // getDescendants makes sure child cells are removed along with their parents.
      this.graph.getModel().remove(this.graph.getDescendants(cells));
      for (int i = 0; i < names.length; ++i)
      {
         this.cells.remove(cells[i]);
         String tank = names[i];
         // The names from getSelectedNames still carry &gt; and &lt;, so they are unescaped here
         // before they go into the WHERE clause.
         tank = tank.replaceAll("&gt;", ">");
         tank = tank.replaceAll("&lt;", "<");
         String sqlStatement = "DELETE FROM TANKS WHERE NAME='" + tank.replaceAll("'", "''") + "' AND ROOM='" + amphora.getBatchNumber().replaceAll("'", "''") + "'";
         Database.getInstance().executeUpdateWithId(sqlStatement);
      }
   }
   
   /**
    * Each chart method passes empty start and end strings, the currently selected container, and
    * the batch captured at the last mouse press or release.
    */
   public final void showSugarHistory()
   {
      String start = "";
      String end = "";
      String container = this.getSelectedName();
      String batch = this.getSelectedBatchId();
      ChartBuilder menu = this.amphora.getChartBuilder();
      menu.loadSugarChart(container, start, end, batch);
      this.amphora.showChartDialog(menu.getChartPanel(), batch + " - Sugar History");
   }

   public final void showPhHistory()
   {
      String start = "";
      String end = "";
      String container = this.getSelectedName();
      String batch = this.getSelectedBatchId();
      ChartBuilder menu = this.amphora.getChartBuilder();
      menu.showPhChart(container, start, end, batch);
      this.amphora.showChartDialog(menu.getChartPanel(), batch + " - pH History");
   }
   
   public final void showAlcoholHistory()
   {
      String start = "";
      String end = "";
      String container = this.getSelectedName();
      String batch = this.getSelectedBatchId();
      ChartBuilder menu = this.amphora.getChartBuilder();
      menu.loadAlcoholChart(container, start, end, batch);
      this.amphora.showChartDialog(menu.getChartPanel(), batch + " - Alcohol History");
   }

   /**
    * One ChartBuilder is reused for every tab. Each getChartPanel call comes right after the load
    * for its tab, so each tab gets the panel the builder holds after that load.
    */
   public final void showAcidCharts()
   {
      String start = "";
      String end = "";
      String container = this.getSelectedName();
      String batch = this.getSelectedBatchId();
      ChartBuilder menu = this.amphora.getChartBuilder();
      ChartTabbedPane tabbedPane = new ChartTabbedPane();
      menu.showAllMeasurements(container, start, end, batch);
      tabbedPane.addAcidsPanel(menu.getChartPanel());
      menu.loadTaPhTimeChart(container, start, end, batch);
      tabbedPane.addTaPanel(menu.getChartPanel());
      menu.showTartaricChart(container, start, end, batch);
      tabbedPane.addTartaricPanel(menu.getChartPanel());
      menu.showMalicChart(container, start, end, batch);
      tabbedPane.addMalicPanel(menu.getChartPanel());
      menu.showCitricChart(container, start, end, batch);
      tabbedPane.addCitricPanel(menu.getChartPanel());
      menu.showLacticChart(container, start, end, batch);
      tabbedPane.addLacticPanel(menu.getChartPanel());      
      menu.loadVaPhTimeChart(container, start, end, batch);
      tabbedPane.addVaPanel(menu.getChartPanel());
      menu.showPhChart(container, start, end, batch);
      tabbedPane.addPhPanel(menu.getChartPanel());
      tabbedPane.resetTabIcons();
      this.amphora.showChartData(tabbedPane, batch + " - Acid Charts");
   }
   
   
   /**
    * Charts SO2 for the selected container, using the same empty range and captured batch as the
    * other chart methods.
    */
   public final void showSo2History()
   {
      String start = "";
      String end = "";
      String container = this.getSelectedName();
      String batch = this.getSelectedBatchId();
      ChartBuilder menu = this.amphora.getChartBuilder();
      menu.loadSo2Chart(container, start, end, batch);
      this.amphora.showChartDialog(menu.getChartPanel(), batch + " - SO2 History");
   }

   /**
    * Only container and batch reach the builder here; start and end are not passed on.
    */
   public final void showFermentationDetail()
   {
      String start = "";
      String end = "";
      String container = this.getSelectedName();
      String batch = this.getSelectedBatchId();
      ChartBuilder menu = this.amphora.getChartBuilder();
      menu.loadSugarTemperature(container, batch);
      this.amphora.showChartDialog(menu.getChartPanel(), batch + " - Fermentation Detail");
   }
   

   public final void showTaVsPh()
   {
      String start = "";
      String end = "";
      String container = this.getSelectedName();
      String batch = this.getSelectedBatchId();
      ChartBuilder menu = this.amphora.getChartBuilder();
      menu.loadTaPhScatterChart(container, start, end, batch);
      this.amphora.showChartDialog(menu.getChartPanel(), batch + " - TA vs pH");
   }

   /**
    * Charts temperature for the selected container with the same inputs as the other chart
    * methods.
    */
   public final void showTemperatureHistory()
   {
      String start = "";
      String end = "";
      String container = this.getSelectedName();
      String batch = this.getSelectedBatchId();
      ChartBuilder menu = this.amphora.getChartBuilder();
      menu.showTemperatureChart(container, start, end, batch);
      this.amphora.showChartDialog(menu.getChartPanel(), batch + " - Temperature History");
   }
   
   /**
    * Lock changes made in place on a cell's attribute map reach the model only after this call.
    */
   public final void refreshAttributes()
   {
      // Re-apply every cell's current attributes to the model
      Object[] allCells = this.graph.getDescendants(this.graph.getRoots());
      for (int i = 0; i < allCells.length; ++i)
      {
         DefaultGraphCell cell = (DefaultGraphCell)allCells[i];
         AttributeMap attrs = cell.getAttributes();
         this.cellAttributes.put(cell, attrs);
      }
      this.model.edit(cellAttributes, null, null, null);
   }   

   /**
    * Writes each model cell's bounds and lock state back to its TANKS row in the current room, one
    * UPDATE and one commit per cell. The name comes from the label by the same offsets as
    * getSelectedName. Bounds are doubles, so a cell at (10,10) is written as X=10.0,Y=10.0.
    */
   public final void saveCellPositions()
   {
      Object[] allCells = this.graph.getDescendants(this.graph.getRoots());
      for (int i = 0; i < allCells.length; ++i)
      {
         DefaultGraphCell cell = (DefaultGraphCell)allCells[i];
         if (null != cell)
         {
            String name = "";
            String text = cell.getUserObject().toString();
            name = text.substring(17, text.indexOf("<en>") - 13);
            name = name.replaceAll("&gt;", ">");
            name = name.replaceAll("&lt;", "<");
            Rectangle2D bounds = (Rectangle2D)cell.getAttributes().get(GraphConstants.BOUNDS);
            double x = bounds.getX();
            double y = bounds.getY();
            double w = bounds.getWidth();
            double h = bounds.getHeight();
            // A cell is saved as locked only when its moveable attribute is present and false; a
            // missing attribute saves "N".
            Object obj = cell.getAttributes().get(GraphConstants.MOVEABLE);
            String locked = "N";
            if (obj != null && obj.toString().equals("false"))
            {
               locked = "Y";
            }
            String sql = "UPDATE TANKS SET X=" + x + ",Y=" + y + ",W=" + w + ",H=" + h + ",LOCKED='" + locked + "' WHERE NAME='" + name.replaceAll("'", "''") + "' AND ROOM='" + amphora.getBatchNumber().replaceAll("'", "''") + "'";
            Database.getInstance().executeUpdateWithId(sql);
            try
            {
               Database.getInstance().getConnection().commit();
            }
            catch (SQLException e)
            {
               e.printStackTrace();
            }
         }
      }
   }

   /**
    * Changes the flags of the single selected cell in place, without refreshAttributes and without
    * saving. A cell must be selected, because getSelectedCell returns null when none is.
    */
   public final void setSelectedLocked(boolean locked)
   {
      DefaultGraphCell cell = this.getSelectedCell();
      AttributeMap attributes = cell.getAttributes();
      if (locked)
      {
         GraphConstants.setMoveable(attributes, false);
         GraphConstants.setSizeable(attributes, false);
      }
      else
      {
         GraphConstants.setMoveable(attributes, true);
         GraphConstants.setSizeable(attributes, true);
      }
   }
   
   /**
    * Lock flags reach the model through refreshAttributes, but reach the database only when
    * saveCellPositions runs later.
    */
   public final void lockSelected()
   {
      Object[] cells = this.graph.getSelectionCells();
      DefaultGraphCell cell = null;
      AttributeMap attributes = null;
      for (int i = 0; i < cells.length; ++i)
      {
         attributes = ((DefaultGraphCell)cells[i]).getAttributes();
         GraphConstants.setMoveable(attributes, false);
         GraphConstants.setSizeable(attributes, false);
      }
      this.refreshAttributes();
   }
   
   /**
    * Like lockSelected, it persists nothing; saveCellPositions writes LOCKED='N' later.
    */
   public final void unlockSelected()
   {
      Object[] cells = this.graph.getSelectionCells();
      DefaultGraphCell cell = null;
      AttributeMap attributes = null;
      for (int i = 0; i < cells.length; ++i)
      {
         attributes = ((DefaultGraphCell)cells[i]).getAttributes();
         GraphConstants.setMoveable(attributes, true);
         GraphConstants.setSizeable(attributes, true);
      }
      this.refreshAttributes();
   }
}
