/*
 * Implements part of the main Swing window: two dialog-driven editors that save cold stabilization
 * and cold settle records, and a loader that fills the main table with one of several vineyard or
 * container-maintenance summary views. Each editor shows its property panel in a modal OK/Cancel
 * dialog, builds SQL text in the shared sql field, writes one COLD_STABLE or COLD_SETTLE row per
 * chosen container (or updates one row by ID), stores the chosen temperature as the new default in
 * OPTIONS and OptionsCache, and then reloads the batch view. The mode field decides between insert
 * ("new…") and update ("edit"). On the paths that reach the end, an editor sets its panel field to
 * null, so the panel has to be assigned again before the next call. loadReport turns a
 * vineyard/block/vintage filter from a prompt into a WHERE clause, runs the query into
 * batchFilter, sets the heading from the view name plus currentFilter, and enables navigator
 * buttons to match the rows returned.
 */
package com.alvalix.amphora;
import java.awt.Dimension;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.WindowConstants;
import javax.swing.text.StyledEditorKit;

import org.jfree.chart.ChartPanel;
import org.jgraph.graph.DefaultGraphModel;

/**
 * Main application window.
 */
public class Amphora extends JFrame {

    /*
     * GUI Components
     */
    private JTable   mainTable;
    /**
     * Made visible together with scrollPane by showBatchTables and again at the end of loadReport.
     */
    private JTable   batchTable;

    private DefaultGraphModel mapModel;
    /**
     * Reinstalled on notesPane at the start of loadReport, before the pane is switched to plain
     * text.
     */
    private StyledEditorKit editorKit;
    private JScrollPane scrollPane;
    /**
     * Cleared on each report load; after a cold record is saved it shows the saved notes with
     * doubled quotes collapsed back to single quotes.
     */
    private JTextPane   notesPane;

    // holds the vineyard samples chart
    private JPanel      chartContainer;

    /**
     * Its toolbar panel is made visible again at the start of every loadReport, in case an earlier
     * view hid it.
     */
    private CollapsiblePanel     data;
    /**
     * loadReport clears its caption and, for a vineyard-level samples view, gives it a
     * ChartToolBar built on the current chart panel.
     */
    private CollapsiblePanel     cardContainer;

    /**
     * Its divider is set from the fractions vineyardSplit and batchSplit; loadReport re-enables it
     * each time a view is loaded.
     */
    private GridPanel     splitPane;
    private Navigator     navPanel;
    /**
     * Holds the undo, report and chart actions: the editors enable undo after saving, and
     * loadReport resets all three to match the loaded view.
     */
    private Navigator2    navPanelZ;

    /**
     * Content panel of the editColdStabilization dialog; it supplies every value saved and is set
     * to null once that method finishes normally.
     */
    private BatchProperties2     coldStabilization;
    /**
     * Content panel of the editColdSettle dialog, read and cleared the same way as
     * coldStabilization.
     */
    private ColdSettleProperties coldSettle;

    /**
     * Receives each result set run by loadReport; it is colored by view name only when it has
     * rows.
     */
    private BatchTable    batchFilter;
    private BatchPanel    batchPanelV;
    private BatchPanel2   wineTaxPanelV;
    private BatchPanel3   exportPanel;

    private ReportManager  rm;
    private ContainerPanel ipp;
    private TopUpPanel     tup;

    /**
     * Supplies the batch id written into new cold stabilization and cold settle rows.
     */
    private Batch          batchRef;
    /**
     * Given the chosen vineyard, block and vintage; its ChartPanel is placed in chartContainer for
     * the vineyard samples view.
     */
    private ChartBuilder       chartMaker2;
    private StatusBar      status;

    private MapGraph2       cf1;
    private ContainerStatusPanel cf2;

    private RackingList     df;
    private ChartRenderer   cr;

    // divider positions
    private double vineyardSplit = 0.67;
    /**
     * Divider fraction used when a chart or a suffixed vineyard view is shown; vineyardSplit is
     * used for plain table views.
     */
    private double batchSplit    = 0.25;

    /**
     * Last SELECT built by loadReport; a view name that matches no branch leaves it unchanged, so
     * the previous query runs again.
     */
    private String query;
    private String currentTitle;
    /**
     * Last statement built by a cold record editor; each editor resets it to an empty string
     * first.
     */
    private String sql;

    // user name written to the MAKER column
    private String maker = "amphora";

    // "edit" or a value starting with "new"
    private String mode = "";

    /**
     * Suffix appended to the heading, e.g. vintage "V", vineyard "Hill", block "B3" gives ": V
     * (Hill: B3)"; reset to empty on every load.
     */
    private String currentFilter;

    // last queries of the vineyard views
    private String bzText;
    /**
     * Vineyard Events query from the most recent load of that view.
     */
    private String eventsQuery;
    /**
     * Shared by the Spray Diary and Vineyard Stages views, so it holds whichever of the two loaded
     * last.
     */
    private String reportQuery;
    /**
     * Fruit Received query from the most recent load of that view.
     */
    private String preQuery;

    /** Edit a cold stabilization event for a batch */
	public final void editColdStabilization(String s) {

        // Cleared first so the field never keeps a statement from an earlier save if this dialog
        // is cancelled.
        sql = "";
        // The panel is the dialog body; with OK_CANCEL_OPTION the selected value becomes an
        // Integer button index.
        JOptionPane op = new JOptionPane(coldStabilization, JOptionPane.PLAIN_MESSAGE,
                JOptionPane.OK_CANCEL_OPTION);
        // createDialog returns a modal dialog, so setVisible below blocks until the user closes
        // it.
        JDialog jd  = op.createDialog(this, s);
        jd.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        centerDialog(jd);

        jd.setVisible(true);


        // Read only after the modal dialog has closed; closing the window rather than pressing a
        // button leaves null here.
        Integer v = (Integer)op.getValue();

        // Only OK (index 0, JOptionPane.OK_OPTION) saves; Cancel gives 2 and a closed window gives
        // null, and both skip to disposal.
        if (v != null && v.intValue() == 0) { 

                String bz = batchRef.getBatchId();
                String id = coldStabilization.getId();

                // j is the start date and d the end date; only the update path uses d.
                String j = coldStabilization.getStartDate();
                String d = coldStabilization.getEndDate();

                // n is the single container field, while ntx holds a multi-selection that can be
                // empty.
                String n = coldStabilization.getContainer();
                Object[] ntx = coldStabilization.getContainers();
                double temp = coldStabilization.getTemperature();

                double qt = coldStabilization.getQuantity();

                String notes = coldStabilization.getNotes();

                // Dates out of order stop the save: the user is told, editRecord is called again
                // for the row selected in mainTable, and nothing is written.
                if (coldStabilization.validateDates() == false) {
                    MessageDialogs.showInformation(this,
                        "End Date cannot be earlier than Start Date.");
                    editRecord("Cold Stabilization", mainTable.getSelectedRow());
                    return;
                }

                Object[] objToCheck;

                // With no multi-selection the single container is checked; otherwise the selected
                // array itself is checked.
                if (ntx.length == 0) {
                    objToCheck = new Object[1];
                    objToCheck[0] = n;
                } else {
                    objToCheck = new Object[ntx.length];
                    objToCheck = ntx;
                }

                // don't save changes if something isn't available
                if (!confirmContainersAvailable(objToCheck, mode)) {
                    return;
                }

                // A mode starting with "new" inserts and "edit" updates; any other mode writes no
                // cold record but still stores the temperature default below.
                if (this.mode.startsWith("new")) {

                  // New rows get the start date in both date columns, so the panel's end date is
                  // not written on insert.
                  String et = j;

                  // A single container is wrapped in an array, with doubled quotes collapsed so
                  // the loop can double them again in the same way as for selected items, e.g.
                  // "Tank ''A''" becomes "Tank 'A'" and then "Tank ''A''" again.
                  if (ntx.length == 0) {
                    ntx = new Object[1];
                    ntx[0] = n.replaceAll("''", "'");
                  }

                  // one record per container
                  for (int k = 0; k < ntx.length; k++) {
                    // Single quotes are doubled for the SQL literal; after the loop n holds the
                    // last container, which ensureContainerExists receives.
                    n = ntx[k].toString().replaceAll("'", "''");

                    // Quantity and temperature are appended as bare numbers, e.g. 12.5; batch id,
                    // dates, notes and maker are placed inside quotes without further quote
                    // handling here.
                    sql = new StringBuffer()
                     .append("INSERT INTO COLD_STABLE (ID,BATCH_ID,START_DATE,END_DATE,CONTAINER,QUANTITY,TEMP,NOTES,MAKER,TIMESTAMP) VALUES (null,'")
                     .append(bz).append("','")
                     .append(j).append("','")
                     .append(et).append("','")
                     .append(n).append("',")
                     .append(qt).append(",")
                     .append(temp).append(",'")
                     .append(notes).append("','")
                     .append(maker).append("',current_timestamp")
                     .append(");")
                     .toString();

                    // One statement per container, so three selected containers give three rows
                    // sharing batch, dates, quantity, temperature and notes.
                    Database.getInstance().executeUpdate(sql);
                  }

                } else if (mode.equals("edit")) {

                  // Updates the single row matching the panel's id, using the single container n;
                  // in this path the multi-selection is not used. Numbers are written quoted, e.g.
                  // QUANTITY='12.5'.
                  sql = new StringBuffer()
                    .append("UPDATE COLD_STABLE SET START_DATE='").append(j)
                    .append("',END_DATE='").append(d)
                    .append("',CONTAINER='").append(n)
                    .append("',QUANTITY='").append(qt)
                    .append("',TEMP='").append(temp)
                    .append("',NOTES='").append(notes)
                    .append("',MAKER='").append(maker)
                    .append("',TIMESTAMP=current_timestamp")
                    .append(" WHERE ID='").append(id).append("'")
                    .toString();

                  Database.getInstance().executeUpdate(sql);
                }

                // remember the temperature as the new default
                sql = new StringBuffer()
                  .append("UPDATE OPTIONS SET VALUE='").append(temp)
                  .append("' WHERE NAME='stableTemp'")
                  .toString();

                // Runs on both insert and update, so the next dialog can default to the
                // temperature just saved.
                Database.getInstance().executeUpdate(sql);

                // The cache gets the same text as the database row, e.g. 4.0 is stored as "4.0" in
                // both, so later reads need no new query.
                OptionsCache.getOptions().put("stableTemp", Double.toString(temp));

                // Receives the container last assigned to n: the last inserted one in insert mode,
                // or the panel's container in edit mode.
                this.ensureContainerExists(n, true);

                // The batch view is reloaded so the new or changed row appears, and undo is then
                // offered.
                loadView(getBatchName());
                navPanelZ.setUndoEnabled(true);

                // notes is handled as having doubled quotes, so they are collapsed before display.
                notesPane.setText(notes.replaceAll("''", "'"));
        }

        jd.dispose();

        // Cleared after each normal completion; the field must be set again before the next call,
        // or reading its values after OK fails.
        coldStabilization = null;
    }

    /** Edit a cold settle event for a batch */
	public final void editColdSettle(String s) {

        // Same flow as editColdStabilization, but writing COLD_SETTLE and the settleTemp default.
        sql = "";
        JOptionPane op = new JOptionPane(coldSettle, JOptionPane.PLAIN_MESSAGE,
                JOptionPane.OK_CANCEL_OPTION);
        JDialog jd  = op.createDialog(this, s);
        jd.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        centerDialog(jd);
        jd.setVisible(true);

        Integer v  = (Integer)op.getValue();

        // Only OK (index 0) saves; Cancel (2) or a closed window (null) goes straight to disposal.
        if (v != null && v.intValue() == 0) {

                String bz = batchRef.getBatchId();
                String id = coldSettle.getId();
                String j = coldSettle.getStartDate();
                String d = coldSettle.getEndDate();
                String n = coldSettle.getContainer();
                Object[] ntx = coldSettle.getContainers();
                double temp = coldSettle.getTemperature();
                double qt = coldSettle.getQuantity();
                String notes = coldSettle.getNotes();

                // Out-of-order dates show a message, call editRecord again for the selected row,
                // and return without writing.
                if (coldSettle.validateDates() == false) {
                    MessageDialogs.showInformation(this,
                        "End Date cannot be earlier than Start Date.");
                    editRecord("Cold Settle", mainTable.getSelectedRow());
                    return;
                }

                Object[] objToCheck;

                // The availability check uses the single container when nothing is multi-selected,
                // otherwise the selection.
                if (ntx.length == 0) {
                    objToCheck = new Object[1];
                    objToCheck[0] = n;
                } else {
                    objToCheck = new Object[ntx.length];
                    objToCheck = ntx;
                }

                // don't save changes if something isn't available
                if (!confirmContainersAvailable(objToCheck, mode)) {
                    return;
                }

                // "new…" modes insert, "edit" updates, and any other mode only stores the
                // temperature default.
                if (this.mode.startsWith("new")) {

                  // As with cold stabilization, new rows repeat the start date as the end date.
                  String et = j;

                  if (ntx.length == 0) {
                    ntx = new Object[1];
                    ntx[0] = n.replaceAll("''", "'");
                  }

                  // one record per container
                  for (int k = 0; k < ntx.length; k++) {
                    // Quotes are doubled per container; n keeps the last one for
                    // ensureContainerExists.
                    n = ntx[k].toString().replaceAll("'", "''");

                    sql = new StringBuffer()
                     .append("INSERT INTO COLD_SETTLE (ID,BATCH_ID,START_DATE,END_DATE,CONTAINER,QUANTITY,TEMP,NOTES,MAKER,TIMESTAMP) VALUES (null,'")
                     .append(bz).append("','")
                     .append(j).append("','")
                     .append(et).append("','")
                     .append(n).append("',")
                     .append(qt).append(",")
                     .append(temp).append(",'")
                     .append(notes).append("','")
                     .append(maker).append("',current_timestamp")
                     .append(");")
                     .toString();

                    // One COLD_SETTLE row per container, all with the same batch, dates, quantity,
                    // temperature and notes.
                    Database.getInstance().executeUpdate(sql);
                  }

                } else if (mode.equals("edit")) {

                  // Updates one row by id with the single container field; numeric values are
                  // quoted here.
                  sql = new StringBuffer()
                    .append("UPDATE COLD_SETTLE SET START_DATE='").append(j)
                    .append("',END_DATE='").append(d)
                    .append("',CONTAINER='").append(n)
                    .append("',QUANTITY='").append(qt)
                    .append("',TEMP='").append(temp)
                    .append("',NOTES='").append(notes)
                    .append("',MAKER='").append(maker)
                    .append("',TIMESTAMP=current_timestamp")
                    .append(" WHERE ID='").append(id).append("'")
                    .toString();

                  Database.getInstance().executeUpdate(sql);
                }

                // remember the temperature as the new default
                sql = new StringBuffer()
                  .append("UPDATE OPTIONS SET VALUE='").append(temp)
                  .append("' WHERE NAME='settleTemp'")
                  .toString();

                // Stored under settleTemp, kept apart from the stabilization default in
                // stableTemp.
                Database.getInstance().executeUpdate(sql);

                // Keeps the in-memory options matching the row just written.
                OptionsCache.getOptions().put("settleTemp", Double.toString(temp));

                this.ensureContainerExists(n, true);

                loadView(getBatchName());
                navPanelZ.setUndoEnabled(true);

                notesPane.setText(notes.replaceAll("''", "'"));
        }

        // Closes the dialog and then clears the panel; assign coldSettle again before the next
        // call.
        jd.dispose();

        coldSettle = null;
    }

    /** Show the batch table and its scroll pane */
    public final void showBatchTables() {
        // Both the scroll pane and the table are shown, since either may have been hidden by an
        // earlier view.
        scrollPane.setVisible(true);
        batchTable.setVisible(true);
    }

    /** Load a summary view into the GUI.
     *
     * @param s name of the view
     * @param i true to load the view without asking for a filter
     */
	public final void loadReport(String s, boolean i) {

        // Undo is turned off because it belongs to the batch view being replaced.
        navPanelZ.setUndoEnabled(false);

        // re-enable in case the view is toggled w/no data
        splitPane.setEnabled(true);

        cardContainer.setCaption("");

        // Reset so a view that sets no filter shows its name alone in the heading.
        currentFilter = "";
        mainTable.getTableHeader().setReorderingAllowed(false);

        // clear the detail view
        setFooterText("");

        // make sure the "chart toolbar" button area is
        // visible in case it got hidden
        data.getToolBarPanel().setVisible(true);

        // reset the notes pane
        notesPane.setText("");
        // Restoring the editor kit before setting text/plain undoes any other content type an
        // earlier view left on the pane.
        notesPane.setEditorKit(editorKit);
        notesPane.setContentType("text/plain");


        // Becomes the chart-enabled flag for the navigator; only the Vineyard Samples branch sets
        // it true.
        boolean g = false;

        // filter chosen by the user: vineyard, block, vintage
        String[] ra = null;

        // d is the vineyard, block the block and vintage the vintage, taken from the prompt result
        // in that order.
        String d = null;

        String block = null;

        String vintage = null;

        // startsWith lets suffixed titles such as "Vineyard Samples (…)" use the same branch.
        if (s.startsWith("Vineyard Samples")) {
            String sv = "";

            // When i is false the user picks a filter; ra[0] is "CANCEL" if the prompt was
            // cancelled.
            if (i == false) {
                ra = promptChartOptions("Vineyard Samples", false);
                d = ra[0];
                block = ra[1];
                vintage = ra[2];

                // On cancel, sv stays empty, so every sample is listed without a filter or chart.
                if (ra[0].equals("CANCEL")) {
                    showPanel(1);
                } else {
                    splitPane.setDividerLocation(vineyardSplit);

                    // Three cases: no vineyard filters by vintage only; a vineyard without a block
                    // adds the vineyard and a chart; both add the block as well. E.g. "Hill", "",
                    // "V" gives WHERE VINEYARD='Hill' AND VINTAGE='V'.
                    if (d == null || d.equals("")) {
                        showPanel(1);
                        sv = new StringBuffer()
                            .append("WHERE VINTAGE='")
                            .append(vintage)
                            .append("'")
                            .toString();
                    }
                    else if (block == null || block.equals("")) {

                        showPanel(1);
                        sv = new StringBuffer()
                            .append("WHERE VINEYARD='")
                            .append(d)
                            .append("' AND VINTAGE='")
                            .append(vintage)
                            .append("'")
                            .toString();

                        // Removing first keeps only one chart panel in the container when the view
                        // is loaded again.
                        chartContainer.removeAll();
                        chartMaker2.setData(d, block, vintage);
                        ChartPanel cp = chartMaker2.getChartPanel();
                        chartContainer.add(cp);

                        // resize for tab panel diff
                        Dimension d2 = chartContainer.getPreferredSize();
                        // The chart is made 25 pixels smaller in each direction than its
                        // container, e.g. 600×400 becomes 575×375.
                        cp.setPreferredSize(new Dimension(d2.width - 25, d2.height - 25));

                        cardContainer.setToolBar(new ChartToolBar(chartMaker2.getChartPanel(), this, true, false));
                        cardContainer.getToolBarPanel().setVisible(true);
                        cardContainer.revalidate();

                        // The chart views use the smaller batchSplit fraction and card 6 instead
                        // of the table-only card 1.
                        splitPane.setDividerLocation(batchSplit);
                        showPanel(6);
                    } else {

                        sv = new StringBuffer()
                            .append("WHERE VINEYARD='")
                            .append(d)
                            .append("' AND BLOCK='")
                            .append(block)
                            .append("' AND VINTAGE='")
                            .append(vintage)
                            .append("'")
                            .toString();

                        chartContainer.removeAll();
                        chartMaker2.setData(d, block, vintage);
                        ChartPanel cp = chartMaker2.getChartPanel();
                        chartContainer.add(cp);

                        // resize for tab panel diff
                        Dimension d2 = chartContainer.getPreferredSize();
                        cp.setPreferredSize(new Dimension(d2.width - 25, d2.height - 25));

                        cardContainer.setToolBar(new ChartToolBar(chartMaker2.getChartPanel(), this, true, false));
                        cardContainer.getToolBarPanel().setVisible(true);
                        cardContainer.revalidate();

                        splitPane.setDividerLocation(batchSplit);
                        showPanel(6);
                    }
                }
            } else {
                // With i true no prompt is shown and the whole table is listed.
                showPanel(1);
            }

            // The "taUnits" option must be present in the cache. With "%" the ratio is SUGAR/TA;
            // otherwise TA is in g/L and is divided by 10 first, e.g. sugar 24 and TA 7 give
            // 24/0.7 ≈ 34.3. Brix·pH² for pH 3.5 is 24×12.25 = 294.
            if (OptionsCache.getOptions().get("taUnits").equals("%")) {

                query           = new StringBuffer()
                                .append("SELECT ID,DATE AS \"Date\",VINTAGE AS \"Vintage\",VINEYARD AS \"Vineyard\",BLOCK AS \"Block\",VARIETY AS \"Variety\",SAMPLE_ID AS \"Sample ID\", SUGAR AS \"Sugar\",TA AS \"TA\",PH AS \"pH\",SUGAR/TA AS \"Brix / TA\",SUGAR*(PH*PH) AS \"Brix * pH²\", NOTES AS \"Note\" FROM VINEYARD_SAMPLES ")
                                .append(sv)
                                .append(" ORDER BY VINEYARD,BLOCK,DATE DESC,SAMPLE_ID;")
                                .toString();

              // Remembers the samples query separately from the shared query field, which the next
              // view overwrites.
              bzText      = query;

            }
            else {

              // TA stored in g/L
              query           = new StringBuffer()
                              .append("SELECT ID,DATE AS \"Date\",VINTAGE AS \"Vintage\",VINEYARD AS \"Vineyard\",BLOCK AS \"Block\",VARIETY AS \"Variety\",SAMPLE_ID AS \"Sample ID\", SUGAR AS \"Sugar\",TA AS \"TA\",PH AS \"pH\",SUGAR/(TA/10) AS \"Brix / TA\",SUGAR*(PH*PH) AS \"Brix * pH²\", NOTES AS \"Note\" FROM VINEYARD_SAMPLES ")
                              .append(sv)
                              .append(" ORDER BY VINEYARD,BLOCK,DATE DESC,SAMPLE_ID;")
                              .toString();

              bzText      = query;
            }



            // we want our chart to be visible, obviously
            g = true;
        }

        else if (s.startsWith("Fruit Received")) {

            // Same three-way vineyard/block/vintage filter as the samples view, but no chart is
            // built; cancel leaves sv empty.
            String sv = "";
            if (i == false) {
                ra = promptMeasurementOptions("Fruit Received");
                d = ra[0];
                block = ra[1];
                vintage = ra[2];

                if (!ra[0].equals("CANCEL")) {

                    if (d == null || d.equals("")) {
                        sv = new StringBuffer()
                            .append("WHERE VINTAGE='")
                            .append(vintage)
                            .append("'")
                            .toString();
                    }
                    else if (block == null || block.equals("")) {

                        sv = new StringBuffer()
                            .append("WHERE VINEYARD='")
                            .append(d)
                            .append("' AND VINTAGE='")
                            .append(vintage)
                            .append("'")
                            .toString();
                    } else {

                        sv = new StringBuffer()
                            .append("WHERE VINEYARD='")
                            .append(d)
                            .append("' AND BLOCK='")
                            .append(block)
                            .append("' AND VINTAGE='")
                            .append(vintage)
                            .append("'")
                            .toString();
                    }
                }
            } else {
                sv = "";
            }

            // Lists each harvest with its costs and In Bond flag, sorted by vineyard and block,
            // newest date first.
            query       = new StringBuffer()
                        .append("SELECT ID,HARVEST_ID AS \"Fruit ID\",VINTAGE AS \"Vintage\",DATE AS \"Date\",GROWER AS \"Grower\",VINEYARD AS \"Vineyard\", BLOCK AS \"Block\",VARIETY AS \"Variety\",CATEGORY AS \"Category\",QUANTITY AS \"Quantity\",UNITS AS \"Units\",SUGAR AS \"Sugar\",TA AS \"TA\",PH AS \"pH\",COST AS \"Unit Cost\",TOTAL_COST AS \"Total Cost\",NOTES AS \"Note\",IN_BOND AS \"In Bond\" FROM VINEYARD_HARVEST ")
                        .append(sv)
                        .append(" ORDER BY VINEYARD,BLOCK,DATE DESC,HARVEST_ID;")
                        .toString();

            // we don't want our chart to be visible, obviously
            g = false;

            // Kept in preQuery so the fruit view's last query survives after query is overwritten.
            preQuery = query;
            splitPane.setDividerLocation(vineyardSplit);

            showPanel(1);

        }	    else if (s.startsWith("Vineyard Events")) {

            // Filter handling matches the other vineyard views; cancel or i true lists all events.
            String sv = "";
            if (i == false) {

                ra = promptProcessOptions("Vineyard Events");
                d = ra[0];
                block = ra[1];
                vintage = ra[2];

                if (!ra[0].equals("CANCEL")) {

                    if (d == null || d.equals("")) {
                        sv = new StringBuffer()
                            .append("WHERE VINTAGE='")
                            .append(vintage)
                            .append("'")
                            .toString();
                    }
                    else if (block == null || block.equals("")) {

                        sv = new StringBuffer()
                            .append("WHERE VINEYARD='")
                            .append(d)
                            .append("' AND VINTAGE='")
                            .append(vintage)
                            .append("'")
                            .toString();
                    } else {

                        sv = new StringBuffer()
                            .append("WHERE VINEYARD='")
                            .append(d)
                            .append("' AND BLOCK='")
                            .append(block)
                            .append("' AND VINTAGE='")
                            .append(vintage)
                            .append("'")
                            .toString();
                    }
                }
            } else {
                sv = "";
            }

            // Within a date, events are sorted by time descending and then by type and name.
            query       = new StringBuffer()
                        .append("SELECT ID,DATE AS \"Date\",TIME AS \"Time\",VINTAGE AS \"Vintage\",VINEYARD AS \"Vineyard\", BLOCK AS \"Block\", EVENT_TYPE AS \"Event Type\", EVENT AS \"Event\",NOTE AS \"Note\" FROM VINEYARD_EVENTS ")
                        .append(sv)
                        .append(" ORDER BY VINEYARD,BLOCK,DATE DESC,TIME DESC,EVENT_TYPE,EVENT;")
                        .toString();

            // we don't want our chart to be visible, obviously
            g = false;

            // The events view keeps its own copy in eventsQuery.
            eventsQuery = query;

            // Plain titles get the table layout (vineyardSplit, card 1); a suffixed title such as
            // "Vineyard Events (…)" gets batchSplit, an action refresh and card 4.
            if (!s.startsWith("Vineyard Samples (") && !s.startsWith("Vineyard Events (") && !s.startsWith("Vineyard Stages (") && !s.startsWith("Fruit Received (")) {
            splitPane.setDividerLocation(vineyardSplit);

            showPanel(1);
            }
            else {
            splitPane.setDividerLocation(batchSplit);
            updateActions();
            showPanel(4);
            }

        }	    else if (s.startsWith("Spray Diary")) {

            // Same filter rules as the other vineyard views; note that this query sorts dates
            // ascending.
            String sv = "";
            if (i == false) {
                ra = promptReportOptions("Spray Diary");
                d = ra[0];
                block = ra[1];
                vintage = ra[2];

                if (!ra[0].equals("CANCEL")) {

                    if (d == null || d.equals("")) {
                        sv = new StringBuffer()
                            .append("WHERE VINTAGE='")
                            .append(vintage)
                            .append("'")
                            .toString();
                    }
                    else if (block == null || block.equals("")) {

                        sv = new StringBuffer()
                            .append("WHERE VINEYARD='")
                            .append(d)
                            .append("' AND VINTAGE='")
                            .append(vintage)
                            .append("'")
                            .toString();
                    } else {

                        sv = new StringBuffer()
                            .append("WHERE VINEYARD='")
                            .append(d)
                            .append("' AND BLOCK='")
                            .append(block)
                            .append("' AND VINTAGE='")
                            .append(vintage)
                            .append("'")
                            .toString();
                    }
                }
            } else {
                sv = "";
            }

            query       = new StringBuffer()
                        .append("SELECT ID,VINTAGE AS \"Vintage\",DATE AS \"Date\",START_TIME AS \"Start Time\",END_TIME AS \"End Time\",VINEYARD AS \"Vineyard\",BLOCK AS \"Block\",VARIETY AS \"Variety\",GROWTH_STAGE AS \"Growth Stage\",PRODUCT AS \"Product\",PRODUCT_TYPE AS \"Product Type\",TARGET AS \"Target\",PRODUCT_RATE AS \"Product Rate\",PRODUCT_RATE_UNITS AS \"Rate Units\",CF AS \"CF\",WATER_QUANTITY AS \"Water Quantity\",WATER_QUANTITY_UNITS AS \"Water Units\",PRODUCT_QUANTITY AS \"Product Quantity\",PRODUCT_QUANTITY_UNITS AS \"Product Units\",NOTES AS \"Note\" FROM SPRAY_DIARY ")
                        .append(sv)
                        .append(" ORDER BY VINEYARD,BLOCK,DATE,START_TIME")
                        .toString();

            // we don't want our chart to be visible, obviously
            g = false;

            // Shares reportQuery with the Vineyard Stages view.
            reportQuery = query;

            // Same layout choice as the events view: plain title uses card 1, a suffixed title
            // uses card 4.
            if (!s.startsWith("Vineyard Samples (") && !s.startsWith("Vineyard Events (") && !s.startsWith("Vineyard Stages (") && !s.startsWith("Fruit Received (")) {
            splitPane.setDividerLocation(vineyardSplit);
            showPanel(1);
            }
            else {
            splitPane.setDividerLocation(batchSplit);
            updateActions();
            showPanel(4);
            }

        }
	    else if (s.startsWith("Vineyard Stages")) {

            // Filter handling matches the other vineyard views; cancel or i true lists every
            // stage.
            String sv = "";
            if (i == false) {
                ra = promptExportOptions("Vineyard Stages");
                d = ra[0];
                block = ra[1];
                vintage = ra[2];

                if (!ra[0].equals("CANCEL")) {

                    if (d == null || d.equals("")) {
                        sv = new StringBuffer()
                            .append("WHERE VINTAGE='")
                            .append(vintage)
                            .append("'")
                            .toString();
                    }
                    else if (block == null || block.equals("")) {

                        sv = new StringBuffer()
                            .append("WHERE VINEYARD='")
                            .append(d)
                            .append("' AND VINTAGE='")
                            .append(vintage)
                            .append("'")
                            .toString();
                    } else {

                        sv = new StringBuffer()
                            .append("WHERE VINEYARD='")
                            .append(d)
                            .append("' AND BLOCK='")
                            .append(block)
                            .append("' AND VINTAGE='")
                            .append(vintage)
                            .append("'")
                            .toString();
                    }
                }
            } else {
                sv = "";
            }

            query       = new StringBuffer()
                        .append("SELECT ID,DATE AS \"Date\",VINTAGE AS \"Vintage\",VINEYARD AS \"Vineyard\",BLOCK AS \"Block\", STAGE AS \"Stage\",NOTE AS \"Note\" FROM VINEYARD_STAGES ")
                        .append(sv)
                        .append(" ORDER BY VINEYARD,BLOCK,DATE DESC,STAGE;")
                        .toString();

            // we don't want our chart to be visible, obviously
            g = false;

            // Overwrites the reportQuery value a Spray Diary load may have left.
            reportQuery = query;

            // Plain titles use the table layout; suffixed titles use the batch split and card 4.
            if (!s.startsWith("Vineyard Samples (") && !s.startsWith("Vineyard Events (") && !s.startsWith("Vineyard Stages (") && !s.startsWith("Fruit Received (")) {
            splitPane.setDividerLocation(vineyardSplit);
            showPanel(1);
            }
            else {
            splitPane.setDividerLocation(batchSplit);
            updateActions();
            showPanel(4);
            }

        }


	    // container maintenance records
        else if (s.startsWith("Container Maintenance")) {

            // The prompt returns "All Containers", an empty string, or one container name.
            String ntx = promptFilterRecords();

            if (ntx.equals("All Containers")) {
              query = "SELECT ID,NAME AS \"Container\",DATE AS \"Date\",EVENT AS \"Task\",NOTES AS \"Note\" FROM CONTAINER_MAINT ORDER BY NAME,DATE;";
            }
            else if (ntx.equals("")) {
              // An empty choice ends the load before the table is reloaded, leaving undo off and
              // the caption and notes cleared.
              return;
            }
            else {
              // The name has its quotes doubled inside the SQL literal, while the heading suffix
              // keeps the name as typed, e.g. " (Tank 'A')".
              query = new StringBuffer()
              .append("SELECT ID,NAME AS \"Container\",DATE AS \"Date\",EVENT AS \"Task\",NOTES AS \"Note\" FROM CONTAINER_MAINT WHERE NAME='")
              .append(ntx.replaceAll("'", "''"))
              .append("' ORDER BY NAME,DATE;")
              .toString();

              currentFilter = new StringBuffer()
              .append(" (").append(ntx).append(")")
              .toString();

            }
        }

        //
        // let's load our JTable, shall we?
        //
        resetRowHeader();

        // no filter was prompted for when i is true
        if ((s.startsWith("Vineyard")|| s.startsWith("Spray Diary")|| s.startsWith("Fruit Received")) && ra != null && !ra[0].equals("CANCEL")) {

        // Runs only for vineyard-style views whose filter was prompted and not cancelled. E.g.
        // vintage "V", vineyard "Hill", block "" gives ": V (Hill)"; with an empty vintage only "
        // (Hill)" is added.
        if (vintage != null && !vintage.equals("")) {
        currentFilter    = new StringBuffer()
                           .append(": ")
                           .append(vintage)
                           .toString();
        }

        if (d != null && block != null && !d.equals("") && !block.equals("")) {
        currentFilter    = new StringBuffer()
                           .append(currentFilter)
                           .append(" (")
                           .append(d)
                           .append(": ")
                           .append(block)
                           .append(")")
                           .toString();
        }

        // This case needs block to be non-null and empty, so a null block adds no vineyard suffix.
        if (d != null && !d.equals("") && block != null && block.equals("")) {
        currentFilter    = new StringBuffer()
                           .append(currentFilter)
                           .append(" (")
                           .append(d)
                           .append(")")
                           .toString();
        }
        }

        // set our view heading
        setHeading(new StringBuffer()
                .append(s)
                .append(currentFilter.replaceAll("''", "'"))
                .toString());

        // Runs whatever query now holds; for a view name that matched no branch this is the
        // previous view's query.
        batchFilter.load(Database.getInstance().executeQuery(query));

        // Colors are applied only when rows exist, using the view name and the main table's column
        // model.
        if (batchFilter.getRowCount() != 0) {
            batchFilter.setColor(s, this.mainTable.getColumnModel());
        }

        // Views ending in "Tasks" and "Batch Status" keep their first column visible; all others
        // hide it.
        if (s.endsWith("Tasks") || s.equals("Batch Status")) {
            // do nothing
        }
        else {
            // hide the ID column
            mainTable.removeColumn(mainTable.getColumnModel().getColumn(0));
        }

        // disable for 0-row tables
        if (mainTable.getRowCount() == 0) {
          // The navigator is reset in both cases; the report and chart actions are then enabled
          // only for tables with rows.
          navPanelZ.resetState();
        }
        else {
          navPanelZ.resetState();
          navPanelZ.setReportEnabled(true);
          navPanelZ.setChartEnabled(g);
        }

        // limited actions with the spray diary
        if (s.equals("Spray Diary")) {
          // Exact match, so only the unsuffixed Spray Diary view loses the report action.
          navPanelZ.setReportEnabled(false);
        }

        // An empty table keeps both report and chart disabled whatever the view.
        if (mainTable.getRowCount() == 0) {
          navPanelZ.setReportEnabled(false);
          navPanelZ.setChartEnabled(false);
        }

        getScrollPane().setVisible(true);
        getBatchTable().setVisible(true);

        // restore any existing column sorting
        restoreSortOrder();

        // Focus moves to the table so the user can move through rows straight away.
        mainTable.grabFocus();
    }
}
