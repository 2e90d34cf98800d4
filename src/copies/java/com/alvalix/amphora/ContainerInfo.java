/*
 * Draws the containers of one room as shapes on a JGraph map and keeps the TANKS table in step
 * with the map. loadRoom reads the containers, their status and their batch colours, then builds
 * one cell per container through addContainerCell; addContainer uses the same builder to place a
 * new container and insert its TANKS row. The room is always the value of
 * amphora.getMeasurementProcess(). Listeners set up in the constructor open the inventory editor
 * on double-click, and on popup triggers they record the selection's batch id and name, which the
 * chart methods and getProcess read later. Container names are cut back out of each cell's HTML
 * label at fixed offsets, so the label format built in addContainerCell and the parsers must stay
 * in step. Positions and lock flags reach the database only through saveCellPositions.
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

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;

import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphModel;

public class ContainerInfo {
  private Amphora amphora;
  /**
   * The cell most recently built by addContainerCell; addContainer inserts this field right after
   * calling it. It is unrelated to the graph's current selection.
   */
  private DefaultGraphCell selectedCell;
  /**
   * Cells built since the last loadRoom; loadRoom inserts them all at once, and deleteSelected
   * takes removed cells out of it.
   */
  private ArrayList cells;
  private GraphModel graphModel;
  private MapGraph graph;
  private AttributeMap attributes;
  /**
   * Cell-to-AttributeMap table that is passed to graphModel.insert and graphModel.edit; loadRoom
   * replaces it with an empty table.
   */
  private Map cellAttributes;
  /**
   * Batch id of the selection, set on every mouse press and release and already escaped for SQL by
   * getBatchIdOf; the chart methods and getProcess use it.
   */
  private String batchId = "";
  /**
   * Name of the selection as of the last mouse press or release; getSelectedNameSql escapes it.
   */
  private String selectedName = "";
  private Color redColour;
  private Color whiteColour;
  private Color roseColour;
  /**
   * Names of containers that appear in unfinished tasks; addContainerCell gives these cells a task
   * icon.
   */
  private ArrayList openTaskContainers;

  /**
   * Holds only the "tankShape" default used by addContainer.
   */
  private Preferences preferences;

  ContainerInfo(Amphora amphora, MapGraph g, DefaultGraphModel model) {
    this.preferences = Preferences.userNodeForPackage(getClass());

    this.amphora = amphora;
    graph = g;
    graphModel = model;

    // A double-click with exactly one cell selected opens the Container Inventory view, finds the
    // table row whose first column equals the cell's name, and puts that row into edit mode.
    // Double-clicks with zero or several cells selected do nothing.
    MouseAdapter mouseListener =
      new MouseAdapter() {
        public final void mouseClicked(MouseEvent me) {
          if (me.getClickCount() == 2) {
            if (graph.getSelectionCount() == 1) {
              JTable table = ContainerInfo.this.amphora.getMainTable();
              table.getTableHeader().setVisible(true);
              ContainerInfo.this.amphora.loadView("Container Inventory");
              ContainerInfo.this.amphora.showPanel(2);
              ContainerInfo.this.amphora.getMainSplitPane().setDividerLocation(0.25);
              String identifier = getSelectedName();

              // The loop stops at the first matching row, so only one record is opened. If no row
              // matches, the view is still shown but nothing is edited.
              for (int i = 0; i < table.getRowCount(); i++)
                if (table.getValueAt(i, 0).toString().equals(identifier)) {
                  table.setRowSelectionInterval(i, i);
                  ContainerInfo.this.amphora.setMode("edit");
                  ContainerInfo.this.amphora
                    .editRecord("Container Inventory", table.getSelectedRow());
                  return;
                }
            } else {
              return;
            }
          }
        }

        // Popup handling runs on both press and release because Swing reports isPopupTrigger on
        // different events on different platforms.
        public final void mousePressed(MouseEvent e) {
          showPopupMenu(e);
        }

        public final void mouseReleased(MouseEvent e) {
          showPopupMenu(e);
        }

        public final void showPopupMenu(MouseEvent e) {
          // batchId and selectedName are refreshed on every press and release, even when no popup
          // is shown. Later chart calls therefore act on the last cell that was clicked.
          batchId = getBatchIdOf(getSelectedName());
          selectedName = getSelectedName();

          if (e.isPopupTrigger() && !graph.isSelectionEmpty()) {
            // When several cells are selected, the last one in the selection array decides which
            // shape the menu shows as selected.
            Object[] selectedCells = graph.getSelectionCells();
            DefaultGraphCell selectedCell =
              (DefaultGraphCell) selectedCells[selectedCells.length - 1];
            AttributeMap attrs = selectedCell.getAttributes();
            Object shape = attrs.get("shape");

            if (shape != null)
              ContainerInfo.this.amphora.getTableHelper().selectShape(shape.toString());

            // An empty batch id means the container has no batch, so the chart, history and batch
            // menus are disabled for it.
            if (batchId.equals("")) {
              ContainerInfo.this.amphora.getTableHelper().setChartMenuEnabled(false);
              ContainerInfo.this.amphora.getTableHelper().setHistoryMenuEnabled(false);
              ContainerInfo.this.amphora.getTableHelper().setBatchMenuEnabled(false);
            } else {
              ContainerInfo.this.amphora.getTableHelper().setChartMenuEnabled(true);
              ContainerInfo.this.amphora.getTableHelper().setHistoryMenuEnabled(true);
              ContainerInfo.this.amphora.getTableHelper().setBatchMenuEnabled(true);
            }

            ContainerInfo.this.amphora
              .getTableHelper()
              .getContainerPopup()
              .show(e.getComponent(), e.getX(), e.getY());
          } else {
            return;
          }
        }
      };

    KeyAdapter keyListener =
      new KeyAdapter() {
        public final void keyPressed(KeyEvent keyevent) {
          // Delete key
          if (keyevent.getKeyCode() == 127) {
            // The rows are deleted first, then the positions of the remaining cells are saved,
            // then the whole map is rebuilt from TANKS so the model matches the database.
            deleteSelected();
            saveCellPositions();
            loadRoom(ContainerInfo.this.amphora.getMeasurementProcess());
          }
        }
      };

    graph.addMouseListener(mouseListener);
    graph.addKeyListener(keyListener);
    // Registering the graph lets Swing show the graph's tooltips.
    ToolTipManager.sharedInstance().registerComponent(graph);
  }

  /**
   * Rebuilds the map for the given room from scratch, replacing the graph model and discarding any
   * unsaved moves. Callers that need to keep moves call saveCellPositions first, as addContainer
   * and the Delete key do.
   */
  public final void loadRoom(String room) {
    String redColour = OptionsCache.getOptions().get("containerRedColour").toString();

    // An empty option falls back to a built-in RGB default. A non-empty option must be in the form
    // that parseColour reads.
    if (!redColour.equals(""))
      this.redColour = parseColour(redColour);
    else
      this.redColour = new Color(160, 28, 26);

    String whiteColour = OptionsCache.getOptions().get("containerWhiteColour").toString();

    if (!whiteColour.equals(""))
      this.whiteColour = parseColour(whiteColour);
    else
      this.whiteColour = new Color(230, 221, 104);

    String roseColour = OptionsCache.getOptions().get("containerRoseColour").toString();

    if (!roseColour.equals(""))
      this.roseColour = parseColour(roseColour);
    else
      this.roseColour = new Color(198, 108, 92);

    openTaskContainers = new ArrayList();

    // Tasks with STATUS=FALSE are treated as open, and only those with a non-empty container name
    // are collected.
    ResultSet taskRS = Database.getInstance().executeQuery("SELECT DISTINCT CONTAINER FROM TASKS WHERE CONTAINER!=''" +
        " AND STATUS=FALSE");

    // Find containers in open tasks
    try {
      while (taskRS.next())
        openTaskContainers.add(taskRS.getString(1));
    } catch (SQLException e) {
      e.printStackTrace();
    } finally {
      try {
        taskRS.close();
      } catch (SQLException e) {
        e.printStackTrace();
      }
    }

    graph.clearSelection();
    // A fresh model, cell list and attribute table are created so that nothing from a previous
    // room carries over.
    graphModel = new DefaultGraphModel();
    graph.setModel(graphModel);
    cells = new ArrayList();
    cellAttributes = new Hashtable();

    // Load the tanks
    double w = 0.0;
    String sortFields = "CONTAINERS.NAME,CONTAINER_STATUS.BATCH_ID";
    // A container with several CONTAINER_STATUS rows comes back once per row. Sorting by name and
    // then batch id keeps those rows together, and the row with the smallest BATCH_ID in sort
    // order is the one drawn.
    String sql =
      (new StringBuffer()).append("SELECT ")
      .append("X,Y,W,H,SHAPE,LOCKED,CONTAINERS.NAME,BATCH_ID,PROCESS,QUANTITY FROM CONTAINERS INNER JOIN TANKS ON CONTAINERS.NAME=TANKS.NAME JOIN CONTAINER_STATUS ON CONTAINERS.NAME=CONTAINER_STATUS.NAME WHERE ROOM='")
      .append(room.replaceAll("'", "''")).append("' ORDER BY ")
      .append(sortFields).toString();

    ResultSet rs = Database.getInstance().executeQuery(sql);

    ResultSet rsColour = null;
    String previousID = "";

    try {
      while (rs.next()) {
        String id = rs.getString(7);
        String tip = "";
        String colour = "";
        String warning = "";
        double quantity = 0.0;
        int x = rs.getInt(1);
        int y = rs.getInt(2);
        int width = rs.getInt(3);
        int height = rs.getInt(4);
        String shape = rs.getString(5);
        String batchID = rs.getString(8);
        String process = rs.getString(9);
        String lockedStatus = rs.getString(6);
        quantity = rs.getDouble(10);

        // The batch colour is looked up for every row, including rows that are skipped later as
        // duplicates. When the batch has no BATCH row, colour stays "".
        if (!batchID.equals("")) {
          sql = (new StringBuffer()).append("SELECT COLOUR FROM BATCH WHERE BATCH_ID='")
                .append(batchID.replaceAll("'", "''")).append("'").toString();
          // The previous colour result set is closed before the next query replaces it, so at most
          // one is open at a time.
          if (rsColour != null)
            rsColour.close();
          rsColour = Database.getInstance().executeQuery(sql);

          if (rsColour.next())
            colour = rsColour.getString(1);
        }

        // Only the first row of each container is drawn
        if (!id.equals(previousID)) {
          addContainerCell(id, batchID, colour, shape, lockedStatus, x, y, width, height, process, quantity);
          previousID = id;
        }
      }

      Object modelCells[] = cells.toArray();
      // All cells are inserted in one call, together with their attribute maps from
      // cellAttributes.
      graphModel.insert(modelCells, cellAttributes, null, null, null);
    } catch (SQLException sqlexception5) {
      MessageDialogs.showError(amphora, sqlexception5.getMessage());
    } finally {
      try {
        rs.close();
        if (rsColour != null)
          rsColour.close();
      } catch (SQLException e) {
        e.printStackTrace();
      }
    }

    // Pushes every cell's current attribute map through graphModel.edit, then tells the table
    // helper the map is loaded.
    saveCellAttributes();
    amphora.getTableHelper().setMapLoaded(true);

    graph.clearSelection();
  }

  /**
   * Builds one cell and its attribute map, then appends them to cells and cellAttributes without
   * inserting them into the model. Any shape name other than the three known ones gets a plain
   * DefaultGraphCell. The status argument matters only when colour is empty: "Empty" gives a white
   * fill, and any other status gives grey (204,204,204).
   */
  public final void addContainerCell(String id, String batchID, String colour,
      String shape, String lockedStatus, int x, int y, int width, int height, String status, double quantity) {
    if (shape.equals("Rectangle"))
      selectedCell = new DefaultGraphCell();
    else if (shape.equals("Rounded Rectangle"))
      selectedCell = new RoundedRectangleCell();
    else if (shape.equals("Ellipse"))
      selectedCell = new GraphCellItem();
    else
      selectedCell = new DefaultGraphCell();

    attributes = new AttributeMap();

    Color gradientColour = whiteColour;

    // Colour names are compared in lower case, so "Red" and "RED" both map to redColour. A
    // non-empty name that matches no branch keeps the whiteColour that was set just above.
    if (colour.toLowerCase().equals("red"))
      gradientColour = redColour;
    else if (colour.toLowerCase().equals("white"))
      gradientColour = whiteColour;
    else if (colour.toLowerCase().equals("rosé"))
      gradientColour = roseColour;
    else if (colour.toLowerCase().equals("pink"))
      gradientColour = roseColour;
    else if (colour.toLowerCase().equals("rose"))
      gradientColour = roseColour;
    else if (colour.toLowerCase().equals("blush"))
      gradientColour = roseColour;
    else if (!colour.toLowerCase().equals("")) {
      if (colour.toLowerCase().equals("purple"))
        gradientColour = Color.MAGENTA;
      else if (colour.toLowerCase().equals("orange"))
        gradientColour = Color.ORANGE;
      else if (colour.toLowerCase().equals("pink"))
        gradientColour = Color.PINK;
      else if (colour.toLowerCase().equals("blue"))
        gradientColour = Color.BLUE;
      else if (colour.toLowerCase().equals("yellow"))
        gradientColour = Color.YELLOW;
      else if (colour.toLowerCase().equals("black"))
        gradientColour = Color.BLACK;
    } else if (colour.toLowerCase().equals("") && !status.equals("Empty"))
      gradientColour = new Color(204, 204, 204);
    else
      gradientColour = Color.WHITE;

    String tip = "";
    // The name is escaped for '<' and '>' so it cannot break the HTML label; the name parsers
    // reverse this.
    String identifier = id.replaceAll(">", "&gt;").replaceAll("<", "&lt;");
    String value;

    // With id "T1", batch "B7" and quantity 0 the label is
    // <html><b><center>T1</center></b><en>B7</html>. A non-zero quantity adds a line break, the
    // formatted quantity and the abbreviated batch-size unit.
    if (quantity ==0)  {
      value = (new StringBuffer())
        .append("<html><b><center>")
        .append(identifier).append("</center></b>")
        .append("<en>")
        .append(batchID).append("</html>")
        .toString();
    } else {
      value = (new StringBuffer())
        .append("<html><b><center>")
        .append(identifier).append("</center></b>")
        .append("<en>")
        .append(batchID)
        .append("<br>")
        .append(Formatters.getInstance().getQuantityFormat().format(quantity))
        .append("&nbsp;")
        .append(OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions().get("batchSizeUnits").toString()))
        .append("</html>")
        .toString();
    }


    GraphConstants.setBounds(attributes,
                             new Rectangle2D.Double((double) x, (double) y,
                                                    (double) width,
                                                    (double) height));
    GraphConstants.setEditable(attributes, false);
    GraphConstants.setOpaque(attributes, true);
    GraphConstants.setBorderColor(attributes, Color.LIGHT_GRAY);
    GraphConstants.setVerticalAlignment(attributes, SwingConstants.TOP);
    GraphConstants.setGradientColor(attributes, gradientColour);
    GraphConstants.setValue(attributes, value);

    // Containers named in an unfinished task get the task icon, with the label text placed to the
    // right of it and at the top.
    if (openTaskContainers.contains(id)) {
      GraphConstants.setHorizontalTextPosition(attributes, SwingConstants.RIGHT);
      GraphConstants.setVerticalTextPosition(attributes, SwingConstants.TOP);
      GraphConstants.setIcon(attributes, Icons.getInstance().getTask());
    }

    // Only "Y" locks a cell; any other value leaves it moveable and resizable.
    if (lockedStatus.equals("Y")) {
      GraphConstants.setMoveable(attributes, false);
      GraphConstants.setSizeable(attributes, false);
    }

    // The shape name is stored in the attribute map so the popup handler can preselect it.
    attributes.put("shape", shape);
    cellAttributes.put(selectedCell, attributes);
    cells.add(selectedCell);
  }

  /**
   * Reads the three integers that follow "r=", "g=" and "b=" in c. Each number ends at a position
   * found by indexOf of a fixed character. Text without these markers makes substring or parseInt
   * throw.
   */
  public Color parseColour(String c) {
    int r = Integer.parseInt(c.substring(c.indexOf("r=") + 2,
                                         c.indexOf((char) 103) - 1));
    int g = Integer.parseInt(c.substring(c.indexOf("g=") + 2,
                                         c.indexOf((char) 98) - 1));
    int b = Integer.parseInt(c.substring(c.indexOf("b=") + 2, c.indexOf((char) 93)));

    return new Color(r, g, b);
  }

  /**
   * Saves the current positions and reloads the room before anything else, so the new cell is
   * added to a model that matches TANKS. Nothing is added if the container already has a TANKS row
   * in this room.
   */
  public final void addContainer(String identifier) {
    saveCellPositions();
    loadRoom(amphora.getMeasurementProcess());

    boolean exists = false;
    String status = "";
    String shape = null;
    String sql =
      (new StringBuffer()).append("SELECT NAME FROM TANKS WHERE NAME='")
      .append(identifier.replaceAll("'", "''")).append("' AND ROOM='")
      .append(amphora.getMeasurementProcess().replaceAll("'", "''")).append("'")
      .toString();
    ResultSet rs = Database.getInstance().executeQuery(sql);

    try {
      if (rs.next()) {
        exists = true;
        MessageDialogs.showInformation(amphora,
                                       (new StringBuffer())
                                       .append("Container is already added to map:  ")
                                       .append(identifier).toString());
      }
    } catch (SQLException sqlexception2) {
      MessageDialogs.showError(amphora, sqlexception2.getMessage());
    } finally {
      try {
        rs.close();
      } catch (SQLException e) {
        e.printStackTrace();
      }
    }

    if (!exists) {
      saveCellAttributes();

      ResultSet crs = null;
      String colour = "";
      String state = "Empty";
      String batchID = "";
      double quantity = 0.0;
      // The inner join with BATCH means a container whose batch has no BATCH row returns nothing.
      // In that case the defaults stay: status "Empty", no batch, no colour and quantity 0, which
      // draws a white cell.
      sql =
        (new StringBuffer())
        .append("SELECT CONTAINERS.NAME,BATCH.BATCH_ID,PROCESS,COLOUR,QUANTITY FROM CONTAINERS INNER JOIN CONTAINER_STATUS ON CONTAINERS.NAME=CONTAINER_STATUS.NAME INNER JOIN BATCH ON CONTAINER_STATUS.BATCH_ID=BATCH.BATCH_ID WHERE CONTAINERS.NAME='")
        .append(identifier.replaceAll("'", "''")).append("'").toString();
      crs = Database.getInstance().executeQuery(sql);

      try {
        if (crs.next()) {
          batchID = crs.getString(2);
          state = crs.getString(3);
          colour = crs.getString(4);
          quantity = crs.getDouble(5);
        }
      } catch (SQLException sqlexception3) {
        MessageDialogs.showError(amphora, sqlexception3.getMessage());
      } finally {
        try {
          crs.close();
        } catch (SQLException e) {
          e.printStackTrace();
        }
      }

      // New containers always start at (10,10), 100 by 100 pixels and unlocked; the user moves
      // them afterwards.
      int x = 10;
      int y = 10;
      int w = 100;
      int h = 100;
      String locked = "N";

      shape = preferences.get("tankShape", "Rectangle");

      addContainerCell(identifier, batchID, colour, shape, locked, x, y, w, h, state, quantity);

      // Pushes the existing cells' attributes first, then inserts only the new cell, which
      // addContainerCell left in selectedCell.
      graphModel.edit(cellAttributes, null, null, null);

      Object modelCells[] = new Object[] { selectedCell };
      graphModel.insert(modelCells, cellAttributes, null, null, null);

      String room = amphora.getMeasurementProcess();
      // The INSERT lists its values without column names, so it depends on TANKS having the column
      // order name, room, x, y, w, h, shape, locked.
      sql =
        (new StringBuffer()).append("INSERT INTO TANKS VALUES ('")
        .append(identifier.replaceAll("'", "''")).append("','")
        .append(room.replaceAll("'", "''")).append("',").append(x).append(",")
        .append(y).append(",").append(w).append(",").append(h).append(",'")
        .append(shape.replaceAll("'", "''")).append("','").append(locked).append("')").toString();
      Database.getInstance().executeUpdate(sql);

      try {
        Database.getInstance().getConnection().commit();
      } catch (SQLException ex) {
        ex.printStackTrace();
      }

      graph.clearSelection();
    }
  }

  public final DefaultGraphCell getSelectedCell() {
    return (DefaultGraphCell) graph.getSelectionCell();
  }

  /**
   * Cuts the name out of the label by skipping the 17 characters of <html><b><center> and stopping
   * 13 characters (</center></b>) before <en>. For the label
   * <html><b><center>T1</center></b><en>B7</html> this gives "T1". With no selection it returns
   * "".
   */
  public final String getSelectedName() {
    String selectedName = "";
    DefaultGraphCell cell = (DefaultGraphCell) graph.getSelectionCell();

    if (cell != null) {
      String value = cell.getUserObject().toString();
      // Strip the surrounding markup to get the container name
      value = value.substring(17, value.indexOf("<en>") - 13);
      value = value.replaceAll("&gt;", ">");
      selectedName = value.replaceAll("&lt;", "<");
    }

    return selectedName;
  }

  /**
   * Finds the PROCESS of the given container for the batch in the batchId field, which is already
   * SQL-escaped. It returns "" when no row matches or the query fails.
   */
  public final String getProcess(String name) {
    String processName = "";
    String sql =
      (new StringBuffer())
      .append("SELECT PROCESS FROM CONTAINER_STATUS WHERE NAME='")
      .append(name.replaceAll("'", "''")).append("' AND BATCH_ID='")
      .append(getBatchId()).append("'").toString();
    ResultSet rs = null;

    try {
      rs = Database.getInstance().executeQuery(sql);

      if (rs.next())
        processName = rs.getString(1);
    } catch (SQLException sqlexception1) {
      MessageDialogs.showError(amphora, sqlexception1.getMessage());
    } finally {
      try {
        if (rs != null)
          rs.close();
      } catch (SQLException e) {
        e.printStackTrace();
      }
    }


    return processName;
  }

  /**
   * Returns the BATCH_ID of the first CONTAINER_STATUS row for the name, or "" if there is none.
   * Quotes are doubled so the value can be placed straight into SQL literals.
   */
  public final String getBatchIdOf(String name) {
    String batchID = "";
    String sql = (new StringBuffer())
                 .append("SELECT BATCH_ID FROM CONTAINER_STATUS WHERE NAME='")
                 .append(name.replaceAll("'", "''")).append("'").toString();
    ResultSet rs = null;

    try {
      rs = Database.getInstance().executeQuery(sql);

      if (rs.next())
        batchID = rs.getString(1);
    } catch (SQLException sqlexception1) {
      MessageDialogs.showError(amphora, sqlexception1.getMessage());
    } finally {
      try {
        if (rs != null)
          rs.close();
      } catch (SQLException e) {
        e.printStackTrace();
      }
    }

    return batchID.replaceAll("'", "''");
  }

  public final String getBatchId() {
    return batchId;
  }

  public final String getSelectedNameSql() {
    return selectedName.replaceAll("'", "''");
  }

  /**
   * Returns one name per selected cell, in the same order as graph.getSelectionCells();
   * deleteSelected relies on this to pair each name with its cell.
   */
  public final String[] getSelectedNames() {
    Object selectedCells[] = graph.getSelectionCells();
    String names[] = new String[selectedCells.length];

    for (int i = 0; i < selectedCells.length; i++) {
      String name = "";
      String value = ((DefaultGraphCell) selectedCells[i]).getUserObject()
                     .toString();
      // Same 17/13 offsets as getSelectedName, but the &gt;/&lt; escapes are left in place;
      // deleteSelected undoes them.
      names[i] = value.substring(17, value.indexOf("<en>") - 13);
    }

    return names;
  }

  /**
   * Removes the selected cells and their descendants from the model, then deletes each one's TANKS
   * row for the current room. The changes are not committed here; the Delete key handler runs
   * saveCellPositions next, and that method commits.
   */
  public final void deleteSelected() {
    Object cellsToDelete[] = graph.getSelectionCells();
    String selectedNames[] = getSelectedNames();

    Object[] descendants = graph.getDescendants(cellsToDelete);
    graph.getModel().remove(descendants);

    for (int i = 0; i < selectedNames.length; i++) {
      // Index i refers to the same cell in both arrays because both come from the same selection.
      cells.remove(cellsToDelete[i]);

      String name = selectedNames[i].replaceAll("&gt;", ">");
      name = name.replaceAll("&lt;", "<");

      String sql = (new StringBuffer())
                   .append("DELETE FROM TANKS WHERE NAME='")
                   .append(name.replaceAll("'", "''")).append("' AND ROOM='")
                   .append(amphora.getMeasurementProcess().replaceAll("'", "''"))
                   .append("'").toString();
      Database.getInstance().executeUpdate(sql);
    }
  }

  /**
   * All chart methods pass empty start and end dates and the batchId recorded by the last mouse
   * event, together with the name of the current selection.
   */
  public final void showSugarHistory() {
    String startDate = "";
    String endDate = "";
    String selectedName = getSelectedName();
    String batchID = getBatchId();

    ChartBuilder chartBuilder = amphora.getChartBuilder();

    chartBuilder.loadSugar(selectedName, startDate, endDate, batchID);
    amphora.showChartDialog(chartBuilder.getChartPanel(),
                            (new StringBuffer()).append(batchID)
                            .append(" - Sugar History").toString());
  }

  public final void showPhHistory() {
    String startDate = "";
    String endDate = "";
    String selectedName = getSelectedName();
    String batchID = getBatchId();

    ChartBuilder chartBuilder = amphora.getChartBuilder();

    chartBuilder.loadPh(selectedName, startDate, endDate, batchID);
    amphora.showChartDialog(chartBuilder.getChartPanel(),
                            (new StringBuffer()).append(batchID).append(" - pH History")
                            .toString());
  }

  public final void showAlcoholHistory() {
    String startDate = "";
    String endDate = "";
    String selectedName = getSelectedName();
    String batchID = getBatchId();

    ChartBuilder chartBuilder = amphora.getChartBuilder();

    chartBuilder.loadAlcohol(selectedName, startDate, endDate, batchID);
    amphora.showChartDialog(chartBuilder.getChartPanel(),
                            (new StringBuffer()).append(batchID)
                            .append(" - Alcohol History").toString());
  }

  public final void showAcidCharts() {
    String startDate = "";
    String endDate = "";
    String selectedName = getSelectedName();
    String batchID = getBatchId();

    ChartBuilder chartBuilder = amphora.getChartBuilder();
    // The same builder produces all eight panels; each panel is fetched right after its own load
    // call and before the builder loads the next chart.
    ChartTabbedPane tabbedPane = new ChartTabbedPane();

    chartBuilder.loadAcidChart(selectedName, startDate, endDate, batchID);
    tabbedPane.addAcidPanel(chartBuilder.getChartPanel());

    chartBuilder.loadTaPhChart(selectedName, startDate, endDate, batchID);
    tabbedPane.addTaPhPanel(chartBuilder.getChartPanel());

    chartBuilder.loadMalic(selectedName, startDate, endDate, batchID);
    tabbedPane.addMalicPanel(chartBuilder.getChartPanel());

    chartBuilder.loadLactic(selectedName, startDate, endDate, batchID);
    tabbedPane.addLacticPanel(chartBuilder.getChartPanel());

    chartBuilder.loadCitric(selectedName, startDate, endDate, batchID);
    tabbedPane.addCitricPanel(chartBuilder.getChartPanel());

    chartBuilder.loadTartaric(selectedName, startDate, endDate, batchID);
    tabbedPane.addTartaricPanel(chartBuilder.getChartPanel());

    chartBuilder.loadVaPhChart(selectedName, startDate, endDate, batchID);
    tabbedPane.addVaPhPanel(chartBuilder.getChartPanel());

    chartBuilder.loadPh(selectedName, startDate, endDate, batchID);
    tabbedPane.addPhPanel(chartBuilder.getChartPanel());

    tabbedPane.resetTabIcons();
    amphora.showPanelDialog(tabbedPane,
                            (new StringBuffer()).append(batchID)
                            .append(" - Acid Charts").toString());
  }

  public final void showSo2History() {
    String startDate = "";
    String endDate = "";
    String selectedName = getSelectedName();
    String batchID = getBatchId();
    ChartBuilder chartBuilder = amphora.getChartBuilder();

    chartBuilder.loadSulfurDioxide(selectedName, startDate, endDate, batchID);
    amphora.showChartDialog(chartBuilder.getChartPanel(),
                            (new StringBuffer())
                            .append(batchID).append(" - SO2 History").toString());
  }

  public final void showTemperatureHistory() {
    String startDate = "";
    String endDate = "";
    String selectedName = getSelectedName();
    String batchID = getBatchId();
    ChartBuilder chartBuilder = amphora.getChartBuilder();

    chartBuilder.loadTemperature(selectedName, startDate,
                                 endDate, batchID);
    amphora.showChartDialog(chartBuilder.getChartPanel(),
                            (new StringBuffer()).append(batchID)
                            .append(" - Temperature History").toString());
  }

  /**
   * Collects each cell's live attribute map into cellAttributes and passes them to
   * graphModel.edit. Lock changes made straight on those maps take effect in the model this way.
   */
  public final void saveCellAttributes() {
    Object modelCells[] = graph.getRoots();
    Object[] descendants = graph.getDescendants(modelCells);

    for (int i = 0; i < descendants.length; i++) {
      DefaultGraphCell cell = (DefaultGraphCell) descendants[i];
      AttributeMap attr = cell.getAttributes();
      cellAttributes.put(cell, attr);
    }

    graphModel.edit(cellAttributes, null, null, null);
  }

  /**
   * Writes the bounds and lock state of every cell to its TANKS row in the current room,
   * committing after each row. A cell counts as locked only when its "moveable" attribute is
   * present and reads "false".
   */
  public final void saveCellPositions() {
    Object modelCells[] = graph.getRoots();
    Object[] cells = graph.getDescendants(modelCells);

    for (int i = 0; i < cells.length; i++) {
      DefaultGraphCell cell = (DefaultGraphCell) cells[i];

      if (cell != null) {
        String identifier;
        String value = cell.getUserObject().toString();
        // Strip the surrounding markup to get the container name
        value = value.substring(17, value.indexOf("<en>") - 13);
        value = value.replaceAll("&gt;", ">");
        identifier = value.replaceAll("&lt;", "<");

        // Bounds are appended as doubles, so the stored values may have a fractional part.
        Rectangle2D bounds = (Rectangle2D) cell.getAttributes().get("bounds");
        double x = bounds.getX();
        double y = bounds.getY();
        double w = bounds.getWidth();
        double h = bounds.getHeight();
        Object isMoveable = cell.getAttributes().get("moveable");
        String locked = "N";

        if (isMoveable != null && isMoveable.toString().equals("false"))
          locked = "Y";

        String sql = (new StringBuffer())
                     .append("UPDATE TANKS SET X=")
                     .append(x).append(",Y=").append(y)
                     .append(",W=").append(w).append(",H=")
                     .append(h).append(",LOCKED='").append(locked)
                     .append("' WHERE NAME='")
                     .append(identifier.replaceAll("'", "''"))
                     .append("' AND ROOM='")
                     .append(amphora.getMeasurementProcess().replaceAll("'", "''"))
                     .append("'").toString();
        Database.getInstance().executeUpdate(sql);

        try {
          Database.getInstance().getConnection().commit();
        } catch (SQLException ex) {
          ex.printStackTrace();
        }
      }
    }
  }

  /**
   * Changes only the attribute map of the single selected cell. It does not call
   * saveCellAttributes or write to the database.
   */
  public final void setSelectedLocked(boolean locked) {
    DefaultGraphCell cell = getSelectedCell();
    AttributeMap attr = cell.getAttributes();

    if (locked) {
      GraphConstants.setMoveable(attr, false);
      GraphConstants.setSizeable(attr, false);
    } else {
      GraphConstants.setMoveable(attr, true);
      GraphConstants.setSizeable(attr, true);
    }
  }

  /**
   * Locks every selected cell, then pushes the new attributes through the model. The lock state
   * reaches TANKS on the next saveCellPositions.
   */
  public final void lockSelected() {
    Object[] selected = graph.getSelectionCells();
    DefaultGraphCell cell = null;
    String identifier = null;

    for (int i = 0; i < selected.length; i++) {
      cell = (DefaultGraphCell) selected[i];
      AttributeMap attr = cell.getAttributes();
      GraphConstants.setMoveable(attr, false);
      GraphConstants.setSizeable(attr, false);
    }

    saveCellAttributes();
  }

  /**
   * The reverse of lockSelected: every selected cell becomes moveable and resizable again, and the
   * change is pushed through the model only. TANKS is updated on the next saveCellPositions.
   */
  public final void unlockSelected() {
    Object[] selected = graph.getSelectionCells();
    DefaultGraphCell cell = null;
    String identifier = null;

    for (int i = 0; i < selected.length; i++) {
      cell = (DefaultGraphCell) selected[i];
      AttributeMap attr = cell.getAttributes();
      GraphConstants.setMoveable(attr, true);
      GraphConstants.setSizeable(attr, true);
    }

    saveCellAttributes();
  }
}
