/*
 * Shows a container or vineyard map as a JGraph canvas and lets it be printed on one page. The
 * constructor sets drag, colour and grid behaviour from OptionsCache. It also installs a cell view
 * factory and a mouse listener. The listener builds a right-click menu whose actions rename,
 * delete, extend, zoom, print or save the map through the shared Amphora object and the Database
 * singleton. For the cell under the mouse, getToolTipText runs up to three SQL queries and
 * assembles an HTML summary of that container's batch, latest measurement and physical details.
 */
package com.alvalix.amphora;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import org.jfree.chart.ChartPanel;
import org.jgraph.JGraph;
import org.jgraph.graph.DefaultCellViewFactory;
import org.jgraph.graph.GraphModel;
import org.jgraph.graph.VertexView;

class MapGraph extends JGraph implements Printable {

    /**
     * Owns nearly every side effect of the menu: database-backed map state, the tree model and
     * button panel, dialogs, report type and chart scale all go through this object.
     */
    private Amphora amphora;
    /**
     * One zoom factor shared by the container and vineyard report types. It starts at 1.0 and is
     * changed only by the zoom menu items, which pass it on to the chart filter or the chart
     * dialog state.
     */
    private double zoomScale = 1.0;

    //menu items
    private JMenuItem renameItem;
    /**
     * These items are rebuilt each time the popup opens. The menu listener compares the event
     * source against whatever these fields hold when the click arrives, which is always the newest
     * set.
     */
    private JMenuItem zoomInItem;
    private JMenuItem zoomOutItem;
    private JMenuItem printItem;
    private JMenuItem deleteItem;
    private JMenuItem preferencesItem;
    private JMenuItem newMapItem;
    private JMenuItem saveImageItem;
    private JMenuItem addContainersItem;

    /**
     * Grid, grid type and colours come from OptionsCache. The "mapGrid", "mapGridType",
     * "containerBackColour" and "gridColour" keys must be present, because toString() is called on
     * each value.
     */
    MapGraph(GraphModel model, Amphora amphora) {
        // The JGraph superclass must be built on the model before any of the display settings
        // below are applied.
        super(model);

        this.amphora = amphora;

        // A drag shorter than 10 pixels does not count as a move, so small slips while clicking do
        // not shift cells on the map.
        this.setMinimumMove(10);
        this.setMarqueeColor(Color.DARK_GRAY);
        this.setHighlightColor(Color.DARK_GRAY);
        this.setHandleColor(Color.BLUE);

        // The listener only reacts to popup triggers. It adds no selection or editing behaviour of
        // its own.
        this.addMouseListener(new MouseAdapter() {



            // The map menu appears only when nothing is selected, so a right-click while cells are
            // selected opens no menu here.
            public final void showPopupMenu(MouseEvent e) {
                if (e.isPopupTrigger() && getSelectionCount() == 0) {
                    // A single listener serves every item and branches on the event source. Each
                    // new popup creates a new listener, which is added only to that popup's items.
                    ActionListener menuListener = new ActionListener() {
                        public final void actionPerformed(ActionEvent event) {
                            if (event.getSource() == renameItem) {
                                // The dialog is modal, so setVisible(true) blocks until the user
                                // closes it. The lines after it then read the typed name and the
                                // chosen button.
                                MapNamePanel mapNamePanel = new MapNamePanel();
                                String mapName = "";
                                JOptionPane optionPane = new JOptionPane(mapNamePanel, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
                                JDialog dialog = optionPane.createDialog(MapGraph.this, "Rename Map");
                                // This listener is attached before the dialog is shown so that it
                                // can act when the window opens.
                                WindowListener focusOnOpenListener2 = new FocusOnOpenListener2(this, mapNamePanel);
                                dialog.addWindowListener(focusOnOpenListener2);
                                dialog.setVisible(true);
                                // JOptionPane holds the Integer of the pressed button. It holds
                                // null when the window is closed without a button, and the null
                                // test below treats that case as a cancel.
                                Integer result = (Integer) optionPane.getValue();
                                mapName = mapNamePanel.getTrimmedName();
                                // An empty or blank name is ignored and the dialog is only
                                // disposed, with no database change.
                                if (result != null && mapName != null && !mapName.equals("")) {
                                    if (result.intValue() == JOptionPane.OK_OPTION) {
                                        //check if name is unique
                                        String container_name_check_sql = "SELECT ROOM FROM TANKS WHERE ROOM='" + mapName.replaceAll("'", "''") + "'";
                                        // Single quotes in the name are doubled so that the name
                                        // stays inside the SQL string literal. Any matching row
                                        // means another map already uses the name.
                                        ResultSet reader = Database.getInstance().executeQuery(container_name_check_sql);

                                        try {
                                            // When the name is taken, the user is told and the
                                            // method returns early. The finally block still closes
                                            // the reader, and no rename happens.
                                            if (reader.next()) {
                                                String message = "Map already exists." + System.getProperty("line.separator") + "Select a different name.";
                                                MessageDialogs.showInformation(amphora, message);
                                                dialog.dispose();
                                                return;
                                            }
                                        } catch (SQLException e) {
                                            MessageDialogs.showError(amphora, e.getMessage());
                                            dialog.dispose();
                                            return;
                                        } finally {

                                            try {
                                                reader.close();
                                            } catch (SQLException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        // Renames every TANKS row in the current map. The current
                                        // map name is taken from getMeasurementProcess, so this
                                        // must run before that value changes.
                                        String sql = "UPDATE TANKS SET ROOM='" + mapName.replaceAll("'", "''") + "' WHERE ROOM='" + amphora.getMeasurementProcess().replaceAll("'", "''") + "'";
                                        Database.getInstance().executeUpdate(sql);
                                        // Finds the toolbar action whose Name matches the old map
                                        // name and replaces its button so that the new name is
                                        // shown.
                                        ArrayList actionList = amphora.getTreeModel().getActions();

                                        for (int i = 0; i < actionList.size(); i++) {
                                            if (actionList.get(i) != null) {
                                                // A null entry in the action list is skipped. The
                                                // comparison uses the old map name from
                                                // getMeasurementProcess.
                                                if (((Action) actionList.get(i)).getValue("Name").toString().equals(amphora.getMeasurementProcess())) {
                                                    amphora.setSearchName(mapName);
                                                    ((Action) actionList.get(i)).putValue("Name", mapName);
                                                    // The button for action i sits at position i + 1 in
                                                    // the button panel, so the matching button is
                                                    // removed and a new ContainerMapAction for the new
                                                    // name is appended at the end of the panel.
                                                    amphora.getTreeModel().getButtonPanel().remove(i + 1);


                                                    amphora.getTreeModel().getButtonPanel().add(new ContainerMapAction(amphora, mapName));
                                                    amphora.getReportTree().setRootName(mapName);
                                                }

                                            }

                                        }

                                        // After components are removed and added, the panel has to
                                        // be laid out and repainted again before the change shows.
                                        amphora.getTreeModel().getButtonPanel().revalidate();
                                        amphora.getTreeModel().getButtonPanel().repaint();
                                    }
                                }

                                dialog.dispose();
                            } else if (event.getSource() == deleteItem) {
                                // Deleting the map, including any confirmation, is left to
                                // Amphora.
                                amphora.deleteMap();
                            } else if (event.getSource() == addContainersItem) {
                                JOptionPane optionPane = null;
                                JDialog addContainersDialog;
                                ContainerListPanel containerList;
                                containerList = new ContainerListPanel();
                                Object[] selectedContainers;
                                optionPane = new JOptionPane(containerList, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
                                addContainersDialog = optionPane.createDialog(MapGraph.this, "Add Containers to Map");
                                addContainersDialog.setVisible(true);
                                Integer result = (Integer) optionPane.getValue();
                                if (result != null) {
                                    if (result.intValue() == JOptionPane.OK_OPTION) {
                                        // When no containers are selected, OK does nothing. Each
                                        // selected value is passed to the selection model by its
                                        // toString name.
                                        if (containerList.getSelectedContainers().length >= 1) {
                                            selectedContainers = containerList.getSelectedContainers();
                                            for (int i = 0; i < selectedContainers.length; i++) {
                                                amphora.getSelectionModel().addContainer(selectedContainers[i].toString());
                                            }
                                        }
                                    }
                                }

                                addContainersDialog.dispose();
                            } else if (event.getSource() == zoomInItem) {
                                if (amphora.getReportType().equals("container")) {
                                    // Each zoom-in multiplies the scale by 1.25 and each zoom-out
                                    // by 0.75, so the two do not cancel: starting at 1.0, one
                                    // zoom-in gives 1.25 and a following zoom-out gives 0.9375.
                                    // Any report type other than container or vineyard leaves the
                                    // scale unchanged.
                                    zoomScale = zoomScale + (zoomScale * .25);
                                    amphora.getChartFilter().setScale(zoomScale);
                                } else if (amphora.getReportType().equals("vineyard")) {
                                    zoomScale = zoomScale + (zoomScale * .25);
                                    amphora.getChartDialogState().setScale(zoomScale);
                                }
                            } else if (event.getSource() == zoomOutItem) {
                                if (amphora.getReportType().equals("container")) {
                                    zoomScale = zoomScale - (zoomScale * .25);
                                    amphora.getChartFilter().setScale(zoomScale);
                                } else if (amphora.getReportType().equals("vineyard")) {
                                    zoomScale = zoomScale - (zoomScale * .25);
                                    amphora.getChartDialogState().setScale(zoomScale);
                                }

                            } else if (event.getSource() == preferencesItem) {
                                // The preferences dialog is opened in map mode with no chart
                                // panel. The cast to ChartPanel picks the showPreferences overload
                                // that takes a ChartPanel.
                                amphora.showPreferences("map", (ChartPanel) null);

                            } else if (event.getSource() == newMapItem) {
                                // A new map is of the same kind as the current report type. Any
                                // other type does nothing.
                                if (amphora.getReportType().equals("container")) {
                                    amphora.addContainerMap();
                                } else if (amphora.getReportType().equals("vineyard")) {
                                    amphora.addVineyardMap();
                                }
                            } else if (event.getSource() == printItem) {
                                amphora.printMap();
                            } else if (event.getSource() == saveImageItem) {
                                amphora.saveMap();
                            }

                        }
                    };
                    // The whole menu is rebuilt on every trigger, with icons from the Icons
                    // singleton and a mnemonic for each item.
                    JPopupMenu popup = new JPopupMenu();
                    renameItem = new JMenuItem("Rename Map...", Icons.getInstance().getWrite());
                    renameItem.setMnemonic('R');
                    newMapItem = new JMenuItem("New Map...", Icons.getInstance().getMapAdd());
                    newMapItem.setMnemonic('N');
                    addContainersItem = new JMenuItem("Add Containers to Map...", Icons.getInstance().getPlus());
                    addContainersItem.setMnemonic('A');
                    preferencesItem = new JMenuItem("Map Preferences...", Icons.getInstance().getMapEdit());
                    preferencesItem.setMnemonic('f');
                    deleteItem = new JMenuItem("Delete Map...", Icons.getInstance().getDeleteRed());
                    deleteItem.setMnemonic('D');
                    saveImageItem = new JMenuItem("Save Map as Image...", Icons.getInstance().getImage());
                    saveImageItem.setMnemonic('S');
                    printItem = new JMenuItem("Print Map...", Icons.getInstance().getPrinter());
                    printItem.setMnemonic('P');
                    zoomInItem = new JMenuItem("Zoom In", Icons.getInstance().getZoomIn());
                    zoomInItem.setMnemonic('I');
                    zoomOutItem = new JMenuItem("Zoom Out", Icons.getInstance().getZoomOut());
                    zoomOutItem.setMnemonic('O');
                    // The underline is put on index 5, the 'O' of "Out", because the default would
                    // mark the first 'O' in "Zoom".
                    zoomOutItem.setDisplayedMnemonicIndex(5);
                    popup.add(newMapItem);
                    popup.add(renameItem);
                    popup.add(addContainersItem);
                    popup.add(deleteItem);
                    popup.addSeparator();
                    popup.add(saveImageItem);
                    popup.add(printItem);
                    popup.addSeparator();
                    popup.add(zoomInItem);
                    popup.add(zoomOutItem);
                    popup.addSeparator();
                    popup.add(preferencesItem);
                    newMapItem.addActionListener(menuListener);
                    renameItem.addActionListener(menuListener);
                    deleteItem.addActionListener(menuListener);
                    saveImageItem.addActionListener(menuListener);
                    zoomInItem.addActionListener(menuListener);
                    zoomOutItem.addActionListener(menuListener);
                    printItem.addActionListener(menuListener);
                    preferencesItem.addActionListener(menuListener);
                    addContainersItem.addActionListener(menuListener);
                    // The menu opens at the click point, inside the component that received the
                    // event.
                    popup.show(e.getComponent(), e.getX(), e.getY());
                }
            }

            // Both press and release are checked because platforms differ on which of the two
            // mouse events is the popup trigger.
            public final void mousePressed(MouseEvent e) {
                showPopupMenu(e);
            }

            public final void mouseReleased(MouseEvent e) {
                showPopupMenu(e);
            }
        });

        this.setAntiAliased(true);

        // Under the Mac look and feel this component paints without double buffering. The print
        // method keeps that setting when it restores buffering.
        if (amphora.isMacLookAndFeel()) {
            this.setDoubleBuffered(false);
        }

        //Custom views for map cells
        this.getGraphLayoutCache().setFactory(new DefaultCellViewFactory() {

            // Chooses how a vertex is drawn from its cell class. GraphCellItem cells are drawn as
            // circles, RoundedRectangleCell cells as rounded rectangles, and every other cell gets
            // the JGraph default view.
            protected VertexView createVertexView(Object v) {
                //return a view of a vertex:
                if (v instanceof GraphCellItem) {
                    return new CircleVertexView(v);
                } else if (v instanceof RoundedRectangleCell) {
                    return new RoundedRectangleView(v);
                } else {
                    return super.createVertexView(v);
                }
            }

        });


        // The grid is switched on only when the option's string is exactly "true". Any other value
        // turns it off.
        if (OptionsCache.getOptions().get("mapGrid").toString().equals("true")) {
            this.setGridOn(true);

        } else {
            this.setGridOn(false);
        }


        // A grid type other than line, dot or cross leaves JGraph's default grid mode in place.
        if (OptionsCache.getOptions().get("mapGridType").toString().equals("line")) {
            this.setGridMode(JGraph.LINE_GRID_MODE);

        } else if (OptionsCache.getOptions().get("mapGridType").toString().equals("dot")) {
            this.setGridMode(JGraph.DOT_GRID_MODE);

        } else if (OptionsCache.getOptions().get("mapGridType").toString().equals("cross")) {
            this.setGridMode(JGraph.CROSS_GRID_MODE);
        }


        //read in background color
        String background_colour = OptionsCache.getOptions().get("containerBackColour").toString();
        // An empty colour option falls back to white for the background. A non-empty value must be
        // in the format parseColor reads.
        if (!background_colour.equals("")) {
            this.setBackground(parseColor(background_colour));
        } else {
            this.setBackground(new Color(255, 255, 255));
        }

        String grid_colour = OptionsCache.getOptions().get("gridColour").toString();
        if (!grid_colour.equals("")) {
            this.setGridColor(parseColor(grid_colour));
        } else {
            // With no grid colour set, a fixed medium blue (49, 106, 196) is used.
            this.setGridColor(new Color(49, 106, 196));
        }


    }

    /**
     * Reads the three channels from a string in Color.toString form. Each number runs from just
     * after "r=", "g=" or "b=" up to the character before the next channel's letter, or up to ']'
     * for blue. For example, "java.awt.Color[r=0,g=128,b=25]" yields 0, 128 and 25. The string
     * must contain no earlier 'g' or 'b' than the channel markers, and a non-numeric value throws
     * NumberFormatException.
     */
    public Color parseColor(String str) { // eg. "java.awt.Color[r=0,g=128,b=25]"
        int r, g, b;
        r = Integer.parseInt(str.substring(str.indexOf("r=") + 2, str.indexOf('g') - 1));
        g = Integer.parseInt(str.substring(str.indexOf("g=") + 2, str.indexOf('b') - 1));
        b = Integer.parseInt(str.substring(str.indexOf("b=") + 2, str.indexOf(']')));
        return new Color(r, g, b);
    }

    //printing
    public int print(Graphics graphics, PageFormat format, int pageIndex) {

        // The current scale is saved so that the finally block can put it back whether printing
        // succeeds or throws.
        double oldScale = getScale();
        try {

            // Double buffering is turned off while the map is painted into the printer graphics.
            this.setDoubleBuffered(false);
            double width = format.getImageableWidth(), height = format.getImageableHeight();
            int rows = (int) (getWidth() / width) + 1, cols = (int) (getHeight() / height) + 1;
            int numPages = rows * cols;
            // Scales the whole component onto a single page by the smaller of the width and height
            // ratios, then centres it along the other axis. For example, with a 500 by 700
            // printable area and a 1000 by 1000 component, sw is 0.5, sh is 0.7 and s is 0.5. Then
            // dy is 0.5 * 0.2 * 1000 = 100, so the map is drawn 100 units lower at half size.
            double sw = width / getWidth(), sh = height / getHeight();
            double s = Math.min(sw, sh), dx = 0, dy = 0;
            if (sw > s) {
                dx = 0.5 * (sw - s) * getWidth();
            } else {
                dy = 0.5 * (sh - s) * getHeight();
            }
            ((Graphics2D) graphics).translate((int) format.getImageableX(), (int) format.getImageableY());
            ((Graphics2D) graphics).translate(dx, dy);
            ((Graphics2D) graphics).scale(s, s);
            // Only page 0 exists. For later pages the transform has already been applied to the
            // given graphics, but nothing is painted, and the finally block still restores the
            // component.
            if (pageIndex >= 1) {
                return Printable.NO_SUCH_PAGE;
            }
            paint(graphics);

        } finally {
            // Double buffering is restored only when not under the Mac look and feel, which
            // matches the choice made in the constructor.
            if (!amphora.isMacLookAndFeel()) {
                this.setDoubleBuffered(true);
            }
            setScale(oldScale);

        }
        return Printable.PAGE_EXISTS;
    }


    /**
     * Grid snapping and grid visibility are switched together, so the grid is never shown without
     * cells snapping to it, and never used for snapping while hidden.
     */
    public final void setGridOn(boolean value) {



        if (value == true) {
            this.setGridEnabled(true);
            this.setGridVisible(true);
        } else {
            this.setGridEnabled(false);
            this.setGridVisible(false);
        }
    }

    /**
     * Builds the tooltip for the cell under the mouse. It returns null when there is no event, no
     * cell at the point, or no manufacture date for the container. Every other value shown is read
     * fresh from the database each time a tooltip is requested.
     */
    public String getToolTipText(MouseEvent e) {

        //tank info
        String batch_id = "";
        String container = "";
        String other_id = "";
        String variety = "";
        String quantity = "";

        String ullage = "";
        Date date_acquired = null;
        Date manufacture_date = null;
        String container_status_sql = "";
        ResultSet containerStatusReader = null;
        String capacity = "";
        String cost = "";
        String type = "";
        String forest = "";
        String cooper = "";
        String toast = "";
        String container_group = "";
        String location = "";
        String status = "";

        //measurement info;
        String measurements_sql = "";
        ResultSet measurementReader = null;
        String sample_date = "";
        String sugar = "";
        String free_so2 = "";
        String alcohol = "";
        String ta = "";
        String ph = "";
        String temp = "";
        // Set when the latest-measurement query finds no row, so the measurement section is left
        // out of the tooltip.
        boolean noMeasurements = false;


        if (e != null) {
            // Only the first cell at the point is used, so when cells overlap the tooltip
            // describes just one of them.
            Object Cell = this.getFirstCellForLocation(e.getX(), e.getY());

            if (Cell != null) {
                String container_string = convertValueToString(Cell);
                // The container name is cut from the cell's label string between fixed offsets:
                // one from the start and one before the "<en>" marker. The label must follow that
                // layout, or the substring is wrong or throws.
                container = container_string.substring(17, container_string.indexOf("<en>") - 13);
                // The label stores the name HTML-escaped, so &gt; and &lt; are turned back into
                // characters before the name goes into SQL.
                container = container.replaceAll("&gt;", ">");
                container = container.replaceAll("&lt;", "<");

                // The first query joins the batch table so that it can also fetch OTHER_ID and
                // VARIETY. It finds a row only when the container's batch exists in BATCH.
                container_status_sql = "SELECT CONTAINER_STATUS.BATCH_ID,OTHER_ID,VARIETY,QUANTITY,DATE,MANUFACTURE_DATE,CAPACITY,COST,TYPE,FOREST,COOPER,TOAST,CONTAINERS.GROUPS,CONTAINERS.LOCATION,PROCESS FROM CONTAINER_STATUS INNER JOIN CONTAINERS ON CONTAINER_STATUS.NAME=CONTAINERS.NAME INNER JOIN BATCH ON CONTAINER_STATUS.BATCH_ID=BATCH.BATCH_ID WHERE CONTAINERS.NAME='" + container.replaceAll("'", "''") + "'";


                containerStatusReader = Database.getInstance().executeQuery(container_status_sql);

                try {

                    // Only the first row is read. Ullage is capacity minus quantity and is clamped
                    // at zero: a capacity of 225 holding 230 gives "-5.0", which is shown as "0".
                    if (containerStatusReader.next()) {
                        batch_id = containerStatusReader.getString("BATCH_ID");
                        other_id = containerStatusReader.getString("OTHER_ID");
                        type = containerStatusReader.getString("TYPE");
                        forest = containerStatusReader.getString("FOREST");
                        cooper = containerStatusReader.getString("COOPER");
                        toast = containerStatusReader.getString("TOAST");
                        container_group = containerStatusReader.getString("GROUPS");
                        date_acquired = containerStatusReader.getDate("DATE");
                        manufacture_date = containerStatusReader.getDate("MANUFACTURE_DATE");
                        location = containerStatusReader.getString("LOCATION");
                        variety = containerStatusReader.getString("VARIETY");
                        quantity = containerStatusReader.getString("QUANTITY");
                        capacity = containerStatusReader.getString("CAPACITY");
                        cost = containerStatusReader.getString("COST");
                        status = containerStatusReader.getString("PROCESS");
                        ullage = Double.toString(Double.parseDouble(capacity) - Double.parseDouble(quantity));
                        if (ullage.startsWith("-")) {
                            ullage = "0";
                        }
                    } else {
                        // container without a batch: query without the BATCH join
                        container_status_sql = "SELECT CONTAINER_STATUS.BATCH_ID,QUANTITY,DATE,MANUFACTURE_DATE,CAPACITY,COST,TYPE,FOREST,COOPER,TOAST,CONTAINERS.GROUPS,CONTAINERS.LOCATION,PROCESS FROM CONTAINER_STATUS INNER JOIN CONTAINERS ON CONTAINER_STATUS.NAME=CONTAINERS.NAME WHERE CONTAINERS.NAME='" + container.replaceAll("'", "''") + "'";

                        ResultSet containerReader = Database.getInstance().executeQuery(container_status_sql);
                        if (containerReader.next()) {
                            batch_id = containerReader.getString("BATCH_ID");
                            type = containerReader.getString("TYPE");
                            date_acquired = containerReader.getDate("DATE");
                            manufacture_date = containerReader.getDate("MANUFACTURE_DATE");
                            forest = containerReader.getString("FOREST");
                            cooper = containerReader.getString("COOPER");
                            toast = containerReader.getString("TOAST");
                            container_group = containerReader.getString("GROUPS");
                            location = containerReader.getString("LOCATION");
                            quantity = containerReader.getString("QUANTITY");
                            capacity = containerReader.getString("CAPACITY");
                            cost = containerReader.getString("COST");
                            status = containerReader.getString("PROCESS");
                            ullage = Double.toString(Double.parseDouble(capacity) - Double.parseDouble(quantity));
                            if (ullage.startsWith("-")) {
                                ullage = "0";
                            }
                        }
                        // This reader is closed only on the normal path. The outer finally closes
                        // only the first reader.
                        containerReader.close();

                    }
                } catch (SQLException ex) {
                    MessageDialogs.showError(amphora, ex.getMessage());
                } finally {
                    try {
                        containerStatusReader.close();
                    } catch (SQLException ex) {
                        ex.printStackTrace();
                    }
                }

                // Without a manufacture date the age cannot be worked out, so no tooltip is shown
                // at all. This also covers the case where neither query found the container.
                if (manufacture_date == null) {
                    return null;
                }

                // Picks the latest measurement for this batch and container: first the latest
                // DATE, then the latest TIME on that date. The ORDER BY decides which row comes
                // first if several rows tie.
                measurements_sql = "SELECT DATE,SUGAR,TA,TEMP,FREE_SO2,PH,ALCOHOL FROM MEASUREMENTS WHERE BATCH_ID='" + batch_id.replaceAll("'", "''") + "' AND  CONTAINER='" + container.replaceAll("'", "''") + "'  AND TIME=(SELECT MAX(TIME) FROM MEASUREMENTS WHERE BATCH_ID='" + batch_id.replaceAll("'", "''") + "' AND CONTAINER='" + container.replaceAll("'", "''") + "' AND DATE=(SELECT MAX(DATE) FROM MEASUREMENTS WHERE BATCH_ID='" + batch_id.replaceAll("'", "''") + "' AND CONTAINER='" + container.replaceAll("'", "''") + "' )) ORDER BY DATE DESC,TIME DESC";

                measurementReader = Database.getInstance().executeQuery(measurements_sql);

                try {
                    if (measurementReader.next()) {
                        // Every measurement value is parsed as a double and then formatted. A null
                        // or non-numeric column throws NumberFormatException rather than
                        // SQLException.
                        sample_date = Formatters.getInstance().getCustomDateFormat().format(measurementReader.getDate("DATE"));
                        sugar = Formatters.getInstance().getQuantityFormat().format(Double.parseDouble(measurementReader.getString("SUGAR")));
                        ta = Formatters.getInstance().getQuantityFormat().format(Double.parseDouble(measurementReader.getString("TA")));
                        ph = Formatters.getInstance().getQuantityFormat().format(Double.parseDouble(measurementReader.getString("PH")));
                        free_so2 = Formatters.getInstance().getQuantityFormat().format(Double.parseDouble(measurementReader.getString("FREE_SO2")));
                        temp = Formatters.getInstance().getQuantityFormat().format(Double.parseDouble(measurementReader.getString("TEMP")));
                        alcohol = Formatters.getInstance().getQuantityFormat().format(Double.parseDouble(measurementReader.getString("ALCOHOL")));

                    } else {
                        noMeasurements = true;

                    }
                } catch (SQLException ex) {
                    MessageDialogs.showError(amphora, ex.getMessage());
                } finally {
                    try {
                        measurementReader.close();
                    } catch (SQLException ex) {
                        ex.printStackTrace();
                    }


                }


                // Age in whole years: first the year difference, then one less if this year's
                // anniversary has not yet come. For example, a container made in June, viewed in
                // March eight calendar years later, gives 8, then the moved date is in June, so
                // the age is 7.
                Calendar today = Calendar.getInstance();
                Calendar manufacture_cal = Calendar.getInstance();
                manufacture_cal.setTime(manufacture_date);
                int diff = today.get(Calendar.YEAR) - manufacture_cal.get(Calendar.YEAR);
                manufacture_cal.add(Calendar.YEAR, diff);
                if (today.before(manufacture_cal)) {
                    diff--;
                }

                // A manufacture date in the future would give a negative age, so it is shown as 0.
                if (diff < 0) {
                    diff = 0;
                }

                String sugarUnits = "";
                // "Specific Gravity" and "Brix" are shortened to a unit symbol. Any other setting
                // is shown as stored.
                if (OptionsCache.getOptions().get("sugarUnits").equals("Specific Gravity")) {
                    sugarUnits = "S.G.";
                } else if (OptionsCache.getOptions().get("sugarUnits").equals("Brix")) {
                    sugarUnits = "B" + "\u00B0";
                } else {
                    sugarUnits = OptionsCache.getOptions().get("sugarUnits").toString();
                }


                // The tooltip is an HTML string, which Swing renders as formatted text.
                StringBuffer tip = new StringBuffer();

                tip.ensureCapacity(600);
                tip.append("<html><center><b>");
                // The name is escaped again for HTML, turning back the unescaping done earlier, so
                // that angle brackets in a container name show as text.
                tip.append(container.replaceAll(">", "&gt;").replaceAll("<", "&lt;"));
                tip.append("</b></center>");
                tip.append("<hr>");
                tip.append("&nbsp;Batch ID:&nbsp;&nbsp;");
                tip.append(batch_id);
                tip.append("<br>");
                tip.append("&nbsp;Other ID:&nbsp;&nbsp;");
                tip.append(other_id);
                tip.append("<br>");
                tip.append("&nbsp;Variety:&nbsp;&nbsp;");
                tip.append(variety);
                tip.append("<br>");
                tip.append("&nbsp;Quantity:&nbsp;&nbsp;");
                // Quantity, ullage and capacity share the batch size unit, shortened by
                // abbreviateUnit.
                tip.append(Formatters.getInstance().getQuantityFormat().format(Double.parseDouble(quantity)));
                tip.append(" ");
                tip.append(OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions().get("batchSizeUnits").toString()));
                tip.append("<br>");
                tip.append("&nbsp;Ullage:&nbsp;&nbsp;");
                tip.append(Formatters.getInstance().getQuantityFormat().format(Double.parseDouble(ullage)));
                tip.append(" ");
                tip.append(OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions().get("batchSizeUnits").toString()));
                tip.append("<br>");
                tip.append("&nbsp;Status:&nbsp;&nbsp;");
                tip.append(status);

                // The measurement block is left out entirely when no measurement row exists. The
                // container details follow in either case.
                if (!noMeasurements) {
                    tip.append("<hr>");
                    tip.append("<center>");
                    tip.append(sample_date);
                    tip.append("</center>");
                    tip.append("&nbsp;Sugar:&nbsp;&nbsp;");
                    tip.append(sugar);
                    tip.append(" ");
                    tip.append(sugarUnits);
                    tip.append("<br>");
                    tip.append("&nbsp;TA:&nbsp;&nbsp;");
                    tip.append(ta);
                    tip.append(" ");
                    tip.append(OptionsCache.getOptions().get("taUnits"));
                    tip.append("<br>");
                    tip.append("&nbsp;pH:&nbsp;&nbsp;");
                    tip.append(ph);
                    tip.append("<br>");
                    tip.append("&nbsp;SO2:&nbsp;&nbsp;");
                    tip.append(free_so2);
                    tip.append(" ");
                    tip.append(OptionsCache.getOptions().get("sulphUnits"));
                    tip.append("<br>");
                    tip.append("&nbsp;Temp.:&nbsp;&nbsp;");
                    tip.append(temp);
                    tip.append(" ");
                    tip.append(OptionsCache.getOptions().get("tempUnits"));
                    tip.append("<br>");
                    tip.append("&nbsp;Alcohol:&nbsp;&nbsp;");
                    tip.append(alcohol);
                    tip.append(" ");
                    tip.append("%");
                    tip.append(" ");
                }

                tip.append("<hr>");
                tip.append("&nbsp;Date Acquired:&nbsp;&nbsp;");
                // The date formatter is given date_acquired unchecked. Only manufacture_date was
                // tested for null before this point.
                tip.append(Formatters.getInstance().getCustomDateFormat().format(date_acquired));
                tip.append("<br>");
                tip.append("&nbsp;Manufacture Date:&nbsp;&nbsp;");
                tip.append(Formatters.getInstance().getCustomDateFormat().format(manufacture_date));
                tip.append("<br>");
                tip.append("&nbsp;Age:&nbsp;&nbsp;");
                tip.append(diff);
                tip.append(" ");
                tip.append("Years");
                tip.append("<br>");
                tip.append("&nbsp;Type:&nbsp;&nbsp;");
                tip.append(type);

                // Forest, cooper and toast are shown only for container types other than Glass,
                // Stainless Steel and Plastic.
                if (!type.equals("Glass") && !type.equals("Stainless Steel") && !type.equals("Plastic")) {
                    tip.append("<br>");
                    tip.append("&nbsp;Forest:&nbsp;&nbsp;");
                    tip.append(forest);
                    tip.append("<br>");
                    tip.append("&nbsp;Cooper:&nbsp;&nbsp;");
                    tip.append(cooper);
                    tip.append("<br>");
                    tip.append("&nbsp;Toast:&nbsp;&nbsp;");
                    tip.append(toast);
                }
                tip.append("<br>");
                tip.append("&nbsp;Capacity:&nbsp;&nbsp;");
                tip.append(Formatters.getInstance().getQuantityFormat().format(Double.parseDouble(capacity)));
                tip.append(" ");
                tip.append(OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions().get("batchSizeUnits").toString()));
                tip.append("<br>");
                tip.append("&nbsp;Cost:&nbsp;&nbsp;");
                // The currency option is put directly in front of the formatted cost, with no
                // space between them.
                tip.append(OptionsCache.getOptions().get("currency"));
                tip.append(Formatters.getInstance().getQuantityFormat().format(Double.parseDouble(cost)));
                tip.append("<hr>");
                tip.append("&nbsp;Location:&nbsp;&nbsp;");
                tip.append(location);
                tip.append("<br>&nbsp;Group:&nbsp;&nbsp;");
                tip.append(container_group);
                tip.append(" </html>");

                return tip.toString();
            } else {
                return null;
            }
        } else {
            return null;
        }
    }
}
