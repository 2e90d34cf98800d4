/*
 * Loads a named view of vineyard samples, harvest deliveries, vineyard events and stages, spray
 * records or container maintenance into the main window's result table, and for vineyard samples
 * also into a chart. loadView first resets shared UI state: the search bar, undo, the chart
 * header, the notes area and the status text. It then picks a branch by the view name's prefix,
 * asks for a vineyard, block and vintage, and turns the answers into a WHERE clause. Each branch
 * leaves its SQL in the shared query field. The common tail then titles the header, runs the query
 * through Database, assigns renderers, hides the ID column and sets which table-panel actions are
 * enabled. quoteLiteral doubles single quotes in every user value placed inside a quoted SQL
 * literal.
 */
package com.alvalix.amphora;

import com.jidesoft.swing.SearchableUtils;
import com.jidesoft.swing.TableSearchable;
import java.awt.CardLayout;
import java.awt.Dimension;
import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.text.StyledEditorKit;
import org.jfree.chart.ChartPanel;
import org.jgraph.graph.DefaultGraphModel;

/**
 * Main frame, holding the panels and shared view state that loadView resets and refills each time
 * a view is chosen.
 */
public class Amphora extends JFrame {

    private CapPanel capPanel;

    private ContainerPanel filterPanel;

    private ContainerBatchPanel containerPanel;

    private AdditionPanel additionPanel;

    private BottleEntryPanel bottleForm;

    private AboutPanel aboutPanel;

    private CardLayout cardLayout;

    private ComponentPanel componentPanel;

    /** Loads chart settings and populates charts with data. */
    private ChartBuilder chartBuilder;

    /** Handles reporting requests. */
    private ReportMenuBuilder actionHandler = new ReportMenuBuilder(this);

    private CalendarViewer weekPlanner;

    private CostPanel batchCostForm;

    /** Undo, report, chart and search controls of the result table. */
    private TablePanel tablePanel;

    private boolean receivingModeEntered;

    /**
     * Its search-request flag, together with the table panel's search toggle, decides whether
     * loadView reinstalls the table search.
     */
    private AmphoraMenuBar batchControls;

    private DefaultGraphModel graphModel;

    /** Query of the current view. */
    private String query;

    private String lastTitle;

    /**
     * loadView enables it on every load and either sets its divider to dividerRatio for list views
     * or maximizes the upper pane for chart and detail views.
     */
    private SplitPane splitPane;

    // divider location, used to set the height of the upper pane
    private double dividerRatio = 0.67;

    /** Text editor kit used in the notes area. */
    private StyledEditorKit editorKit;

    /** Text appended to the view name in the header. */
    private String currentTitle;

    /** Table of the selected results. */
    private JTable batchTable;

    /** Model for the result table. */
    private ReportTableModel resultModel;

    /** Includes a chart header & a chart comment. */
    private ChartDisplay mainPane;

    /**
     * Receives a new ChartViewer for each vineyard-samples chart; its header text and icon are
     * cleared at the start of every load.
     */
    private ChartDisplay chartHolder;

    private CostReporter costReporter;

    /** Text box for the notes area. */
    private JTextPane notesPane;

    private DateRangePanel batchCostEntry;

    /** Holds the chart of the current view. */
    private JPanel chartContainer;

    /**
     * Last vineyard-samples query, including whichever unit-dependent columns were chosen.
     */
    private String samplesSql;
    /**
     * Last vineyard-events query.
     */
    private String eventsSql;
    /**
     * Last vineyard-stages query.
     */
    private String savedStagesQuery;
    /**
     * Receives the last Spray Diary query, not a name.
     */
    private String mapViewName;
    /**
     * Last fruit-received query.
     */
    private String harvestSql;

    /**
     * Loads the named view: builds its query, shows the matching chart and
     * refreshes the result table. When nonSpecific is true, no filter is asked for.
     */
    public final void loadView(String view, boolean nonSpecific) {
        // reinstall the default table search if a search was active
        if (tablePanel.isSearchToggled() || batchControls.isSearchRequested()) {
            // When either search control is active, a new searchable is installed on the table
            // with repeating search and main index -1, so matching is not tied to a single column.
            TableSearchable searchBar = SearchableUtils.installSearchable(
                    batchTable);
            searchBar.setRepeats(true);
            searchBar.setMainIndex(-1);
        }
        // An open search bar is closed through its own installer before the table is refilled.
        if (getSearchBar().isShowing()) {
            getSearchBar().getInstaller().closeSearchBar(getSearchBar());
        }
        // deactivate the "undo" option when switching windows
        tablePanel.setUndoEnabled(false);

        // re-enable the split pane controls
        splitPane.setEnabled(true);

        // clear the chart header
        chartHolder.setHeaderText("");
        chartHolder.setHeaderIcon((Icon) null);
        // currentTitle starts empty on every load, and only the container-maintenance and
        // vineyard-type paths append to it, so every other view shows the bare view name.
        currentTitle = "";
        batchTable.getTableHeader().setReorderingAllowed(false);

        // clear the status text
        setStatusText("");

        mainPane.getContent().setVisible(true);

        notesPane.setText("");

        // Setting the editor kit on a JEditorPane also gives it a fresh document, so the notes
        // pane starts empty and in plain text for every view.
        notesPane.setEditorKit(editorKit);

        // Reports receive the bare view name here, before any dialog runs, so their title never
        // includes currentTitle.
        actionHandler.setTitle(view);
        notesPane.setContentType("text/plain");

        // These locals carry the dialog answers past the branches into the title code; with
        // nonSpecific true they stay null and idString stays empty, giving an unfiltered query and
        // a bare title.
        boolean showChartButton = false;
        String[] containerDetails = null;
        String vineyard = null;
        String block = null;
        String vintage = null;
        String idString = "";

        // handle vineyard sample queries
        if (view.startsWith("Vineyard Samples")) {
            if (nonSpecific == false) {
                // prompt for a specific vineyard, if necessary
                containerDetails = askContainerDetails("Vineyard Samples", false);

                vineyard = containerDetails[0];
                block = containerDetails[1];
                vintage = containerDetails[2];
                if (!containerDetails[0].equals("CANCEL")) {
                    // adjust the divider location to show both tabs
                    splitPane.setDividerLocation(dividerRatio);
                    // Only a named vineyard gets a chart; a filter on vintage alone shows list
                    // card 1 with the divider at dividerRatio.
                    if (vineyard != null && !vineyard.equals("")) {
                        if (block == null || block.equals("")) {
                            showView(1);

                            // Without a block, the filter covers every block of the vineyard for
                            // that vintage; a vineyard entered as O'Hara is written as
                            // VINEYARD='O''Hara'.
                            idString = "WHERE VINEYARD='" + quoteLiteral(vineyard) + "' AND VINTAGE='"
                                    + quoteLiteral(vintage) + "'";

                            // Clearing the container first keeps a single chart in it; the chart
                            // panel is then sized from the container's preferred size less
                            // padding, so 800x600 gives 775x575.
                            chartContainer.removeAll();
                            chartBuilder.loadVineyardSamples(vineyard, block, vintage);
                            ChartPanel panel = chartBuilder.getChartPanel();
                            chartContainer.add(panel);

                            // set the chart panel size, leave some padding
                            Dimension size = chartContainer.getPreferredSize();
                            panel.setPreferredSize(new Dimension(size.width - 25, size.height - 25));
                            // The ChartViewer wraps the same panel that getChartPanel returned;
                            // the upper pane is then maximized and card 6 shown so the chart fills
                            // the view.
                            chartHolder.setContent(new ChartViewer(chartBuilder.getChartPanel(), this, true, false));
                            chartHolder.getContent().setVisible(true);
                            chartHolder.revalidate();
                            maximizeUpperPane();
                            showView(6);
                        } else {
                            // Same chart build as above, narrowed to one block.
                            idString = "WHERE VINEYARD='" + quoteLiteral(vineyard) + "' AND BLOCK='"
                                    + quoteLiteral(block) + "' AND VINTAGE='" + quoteLiteral(vintage) + "'";

                            chartContainer.removeAll();
                            chartBuilder.loadVineyardSamples(vineyard, block, vintage);
                            ChartPanel panel = chartBuilder.getChartPanel();
                            chartContainer.add(panel);

                            // set the chart panel size, leave some padding
                            Dimension size = chartContainer.getPreferredSize();
                            panel.setPreferredSize(new Dimension(size.width - 25, size.height - 25));
                            chartHolder.setContent(new ChartViewer(chartBuilder.getChartPanel(), this, true, false));
                            chartHolder.getContent().setVisible(true);
                            chartHolder.revalidate();
                            maximizeUpperPane();
                            showView(6);
                        }
                    } else {
                        showView(1);
                        idString = "WHERE VINTAGE='" + quoteLiteral(vintage) + "'";
                    }
                } else {
                    showView(1);
                }
            } else {
                showView(1);
            }
            // adjust queries to use the appropriate units
            if (OptionsCache.getOptions().get("taUnits").equals("%")
                    && OptionsCache.getOptions().get("refractUnits").equals("Brix")) {
                // Example: sugar 24 with TA 0.65 gives Brix / TA of about 36.9, and pH 3.5 gives
                // Brix * pH² = 24 × 12.25 = 294.
                query = "SELECT ID,DATE AS \"Date\",VINTAGE AS \"Vintage\",VINEYARD AS \"Vineyard\",BLOCK AS \"Block\","
                        + "VARIETY AS \"Variety\",SAMPLE_ID AS \"Sample ID\",LAB AS \"Lab Ref.\", "
                        + "SUGAR AS \"Sugar\",TA AS \"TA\",PH AS \"pH\",SUGAR/NULLIF(TA,0) AS \"Brix / TA\","
                        + "SUGAR*(PH*PH) AS \"Brix * pH\u00b2\",TASK_ID AS \"Task ID\", "
                        + "NOTES AS \"Note\" FROM VINEYARD_SAMPLES " + idString
                        + " ORDER BY VINEYARD,BLOCK,DATE DESC,SAMPLE_ID;";

                samplesSql = query;
            } else if (OptionsCache.getOptions().get("taUnits").equals("%")
                    && !OptionsCache.getOptions().get("refractUnits").equals("Brix")) {
                query = "SELECT ID,DATE AS \"Date\",VINTAGE AS \"Vintage\",VINEYARD AS \"Vineyard\","
                        + "BLOCK AS \"Block\",VARIETY AS \"Variety\",SAMPLE_ID AS \"Sample ID\",LAB AS \"Lab Ref.\", "
                        + "SUGAR AS \"Sugar\",TA AS \"TA\",PH AS \"pH\","
                        + "TASK_ID AS \"Task ID\", NOTES AS \"Note\" FROM VINEYARD_SAMPLES " + idString
                        + " ORDER BY VINEYARD,BLOCK,DATE DESC,SAMPLE_ID;";
                samplesSql = query;
            } else if (OptionsCache.getOptions().get("taUnits").equals("g/L")
                    && OptionsCache.getOptions().get("refractUnits").equals("Brix")) {
                // TA in g/L is first divided by 10 to put it on the % scale: TA 6.5 becomes 0.65,
                // so sugar 24 again gives a Brix / TA of about 36.9.
                query = "SELECT ID,DATE AS \"Date\",VINTAGE AS \"Vintage\",VINEYARD AS \"Vineyard\","
                        + "BLOCK AS \"Block\",VARIETY AS \"Variety\",SAMPLE_ID AS \"Sample ID\", LAB AS \"Lab Ref.\","
                        + "SUGAR AS \"Sugar\",TA AS \"TA\",PH AS \"pH\","
                        + "SUGAR/(NULLIF(TA,0)/10) AS \"Brix / TA\",SUGAR*(PH*PH) AS \"Brix * pH\u00b2\","
                        + "TASK_ID AS \"Task ID\", NOTES AS \"Note\" FROM VINEYARD_SAMPLES " + idString
                        + " ORDER BY VINEYARD,BLOCK,DATE DESC,SAMPLE_ID;";
                samplesSql = query;
            } else if (OptionsCache.getOptions().get("taUnits").equals("g/L")
                    && !OptionsCache.getOptions().get("refractUnits").equals("Brix")) {
                query = "SELECT ID,DATE AS \"Date\",VINTAGE AS \"Vintage\",VINEYARD AS \"Vineyard\","
                        + "BLOCK AS \"Block\",VARIETY AS \"Variety\",SAMPLE_ID AS \"Sample ID\", LAB AS \"Lab Ref.\","
                        + "SUGAR AS \"Sugar\",TA AS \"TA\",PH AS \"pH\","
                        + "TASK_ID AS \"Task ID\", NOTES AS \"Note\" FROM VINEYARD_SAMPLES " + idString
                        + " ORDER BY VINEYARD,BLOCK,DATE DESC,SAMPLE_ID;";
                samplesSql = query;
            }
            // The chart button is switched on later only if the query returns rows.
            showChartButton = true;
        } else if (view.startsWith("Fruit Received")) {
            if (nonSpecific == false) {
                // prompt for a specific vineyard, if necessary
                containerDetails = askCapDetails("Fruit Received");

                vineyard = containerDetails[0];
                block = containerDetails[1];
                vintage = containerDetails[2];
                if (!containerDetails[0].equals("CANCEL")) {
                    if (vineyard != null && !vineyard.equals("")) {
                        if (block == null || block.equals("")) {
                            idString = "WHERE VINEYARD='" + quoteLiteral(vineyard) + "' AND VINTAGE='"
                                    + quoteLiteral(vintage) + "'";
                        } else {
                            idString = "WHERE VINEYARD='" + quoteLiteral(vineyard) + "' AND BLOCK='"
                                    + quoteLiteral(block) + "' AND VINTAGE='" + quoteLiteral(vintage) + "'";
                        }
                    } else {
                        idString = "WHERE VINTAGE='" + quoteLiteral(vintage) + "'";
                    }
                }
            } else {
                idString = "";
            }

            // Unlike the samples query, this one does not depend on the unit options; it is always
            // shown as list card 1 with the divider at dividerRatio.
            query = "SELECT ID,HARVEST_ID AS \"Fruit ID\",VINTAGE AS \"Vintage\",DATE AS \"Date\",TIME AS \"Time\","
                    + "GROWER AS \"Grower\",VINEYARD AS \"Vineyard\", BLOCK AS \"Block\",VARIETY AS \"Variety\","
                    + "CATEGORY AS \"Category\",QUANTITY_GROSS as \"Gross\",QUANTITY_TARE AS \"Tare\","
                    + "QUANTITY AS \"Net Quantity\",UNITS AS \"Units\",SUGAR AS \"Sugar\",TA AS \"TA\",PH AS \"pH\","
                    + "COST AS \"Unit Cost\",SUB_TOTAL AS \"Sub Total\",TAX_RATE AS \"Tax Rate (%)\", "
                    + "TAX_AMOUNT AS \"Tax Amount\",OTHER_COST AS \"Other Cost\",FREIGHT_COST AS \"Freight Cost\","
                    + "TOTAL_COST AS \"Total Cost\",IN_BOND AS \"In Bond\",RECEIVED AS \"Received\","
                    + "NOTES AS \"Note\" FROM VINEYARD_HARVEST " + idString
                    + " ORDER BY VINEYARD,BLOCK,DATE DESC,TIME DESC,HARVEST_ID;";

            harvestSql = query;

            showChartButton = false;
            splitPane.setDividerLocation(dividerRatio);
            showView(1);
        } else if (view.startsWith("Vineyard Events")) {
            if (nonSpecific == false) {
                // prompt for a specific vineyard, if necessary
                containerDetails = askFermentationDetails("Vineyard Events");

                // A cancelled dialog leaves idString empty, so all events are listed.
                vineyard = containerDetails[0];
                block = containerDetails[1];
                vintage = containerDetails[2];
                if (!containerDetails[0].equals("CANCEL")) {
                    if (vineyard != null && !vineyard.equals("")) {
                        if (block == null || block.equals("")) {
                            idString = "WHERE VINEYARD='" + quoteLiteral(vineyard) + "' AND VINTAGE='"
                                    + quoteLiteral(vintage) + "'";
                        } else {
                            idString = "WHERE VINEYARD='" + quoteLiteral(vineyard) + "' AND BLOCK='"
                                    + quoteLiteral(block) + "' AND VINTAGE='" + quoteLiteral(vintage) + "'";
                        }
                    } else {
                        idString = "WHERE VINTAGE='" + quoteLiteral(vintage) + "'";
                    }
                }
            } else {
                idString = "";
            }
            query = "SELECT ID,DATE AS \"Date\",TIME AS \"Time\",VINTAGE AS \"Vintage\",VINEYARD AS \"Vineyard\", "
                    + "BLOCK AS \"Block\", EVENT_TYPE AS \"Event Type\", EVENT AS \"Event\",TASK_ID AS \"Task ID\","
                    + "NOTE AS \"Note\" FROM VINEYARD_EVENTS " + idString
                    + " ORDER BY VINEYARD,BLOCK,DATE DESC,TIME DESC,EVENT_TYPE,EVENT;";
            eventsSql = query;
            showChartButton = false;

            // A view name with a parenthesized suffix, such as "Vineyard Events (…)", maximizes
            // the upper pane, refreshes the actions and shows card 4; a plain name shows list card
            // 1 at dividerRatio.
            if (view.startsWith("Vineyard Samples (") || view.startsWith("Vineyard Events (")
                    || view.startsWith("Vineyard Stages (") || view.startsWith("Fruit Received (")) {
                maximizeUpperPane();
                updateActions();
                showView(4);
            } else {
                splitPane.setDividerLocation(dividerRatio);
                showView(1);
            }
        } else if (view.startsWith("Spray Diary")) {
            if (nonSpecific == false) {
                // prompt for a specific vineyard, if necessary
                containerDetails = askBatchDetails("Spray Diary");

                vineyard = containerDetails[0];
                block = containerDetails[1];
                vintage = containerDetails[2];
                if (!containerDetails[0].equals("CANCEL")) {
                    if (vineyard != null && !vineyard.equals("")) {
                        if (block == null || block.equals("")) {
                            idString = "WHERE VINEYARD='" + quoteLiteral(vineyard) + "' AND VINTAGE='"
                                    + quoteLiteral(vintage) + "'";
                        } else {
                            idString = "WHERE VINEYARD='" + quoteLiteral(vineyard) + "' AND BLOCK='"
                                    + quoteLiteral(block) + "' AND VINTAGE='" + quoteLiteral(vintage) + "'";
                        }
                    } else {
                        idString = "WHERE VINTAGE='" + quoteLiteral(vintage) + "'";
                    }
                }
            } else {
                idString = "";
            }
            // The query is kept in mapViewName and orders rows by start time within each date.
            query = "SELECT ID,VINTAGE AS \"Vintage\",DATE AS \"Date\",START_TIME AS \"Start Time\",END_TIME AS \"End Time\","
                    + "VINEYARD AS \"Vineyard\",BLOCK AS \"Block\",VARIETY AS \"Variety\",GROWTH_STAGE AS \"Growth Stage\","
                    + "PRODUCT AS \"Product\",INV_ID AS \"Inventory ID\",PRODUCT_TYPE AS \"Product Type\",TARGET AS \"Target\","
                    + "PRODUCT_RATE AS \"Product Rate\",PRODUCT_RATE_UNITS AS \"Rate Units\",CF AS \"CF\",WATER_QUANTITY AS \"Water Quantity\","
                    + "WATER_QUANTITY_UNITS AS \"Water Units\",PRODUCT_QUANTITY AS \"Product Quantity\",PRODUCT_QUANTITY_UNITS AS \"Product Units\","
                    + "TASK_ID AS \"Task ID\",NOTES AS \"Note\" FROM SPRAY_DIARY " + idString
                    + " ORDER BY VINEYARD,BLOCK,DATE DESC,START_TIME DESC";
            mapViewName = query;
            showChartButton = false;

            if (view.startsWith("Vineyard Samples (") || view.startsWith("Vineyard Events (")
                    || view.startsWith("Vineyard Stages (") || view.startsWith("Fruit Received (")) {
                maximizeUpperPane();
                updateActions();
                showView(4);
            } else {
                splitPane.setDividerLocation(dividerRatio);
                showView(1);
            }
        } else if (view.startsWith("Vineyard Stages")) {
            if (nonSpecific == false) {
                // prompt for a specific vineyard, if necessary
                containerDetails = askTemperatureDetails("Vineyard Stages");

                vineyard = containerDetails[0];
                block = containerDetails[1];
                vintage = containerDetails[2];
                if (!containerDetails[0].equals("CANCEL")) {
                    if (vineyard != null && !vineyard.equals("")) {
                        if (block == null || block.equals("")) {
                            idString = "WHERE VINEYARD='" + quoteLiteral(vineyard) + "' AND VINTAGE='"
                                    + quoteLiteral(vintage) + "'";
                        } else {
                            idString = "WHERE VINEYARD='" + quoteLiteral(vineyard) + "' AND BLOCK='"
                                    + quoteLiteral(block) + "' AND VINTAGE='" + quoteLiteral(vintage) + "'";
                        }
                    } else {
                        idString = "WHERE VINTAGE='" + quoteLiteral(vintage) + "'";
                    }
                }
            } else {
                idString = "";
            }
            query = "SELECT ID,DATE AS \"Date\",VINTAGE AS \"Vintage\",VINEYARD AS \"Vineyard\","
                    + "BLOCK AS \"Block\", STAGE AS \"Stage\",NOTE AS \"Note\" FROM VINEYARD_STAGES " + idString
                    + " ORDER BY VINEYARD,BLOCK,DATE DESC,STAGE;";

            // Rows are ordered by vineyard, block, newest date first, then stage.
            savedStagesQuery = query;

            showChartButton = false;

            if (view.startsWith("Vineyard Samples (") || view.startsWith("Vineyard Events (")
                    || view.startsWith("Vineyard Stages (") || view.startsWith("Fruit Received (")) {
                maximizeUpperPane();
                updateActions();
                showView(4);
            } else {
                splitPane.setDividerLocation(dividerRatio);
                showView(1);
            }
        }
        // handle container maintenance queries
        else if (view.startsWith("Container Maintenance")) {
            // prompt for the container name
            String container = askMaintenanceFilter();
            if (container.equals("All Containers")) {
                query = "SELECT ID,NAME AS \"Container\",DATE AS \"Date\",EVENT AS \"Task\",TASK_ID AS \"Task ID\","
                        + "NOTES AS \"Note\" FROM CONTAINER_MAINT ORDER BY NAME,DATE DESC;";
            } else if (container.equals("")) {
                // nothing selected
                return;
            } else {
                // Quotes in the name are doubled with replaceAll, which has the same effect as
                // quoteLiteral; the title below uses the raw name.
                query = "SELECT ID,NAME AS \"Container\",DATE AS \"Date\",EVENT AS \"Task\",TASK_ID AS \"Task ID\","
                        + "NOTES AS \"Note\" FROM CONTAINER_MAINT WHERE NAME='" + container.replaceAll("'", "''")
                        + "' ORDER BY NAME,DATE DESC;";

                currentTitle = " (" + container + ")";

            }
        }
        // Runs for every view that reaches this point, after query has been set.
        hideRowHeader();
        // append the vineyard's name to the headerText, if applicable
        if (view.startsWith("Vineyard") || view.startsWith("Spray Diary") || view.startsWith("Fruit Received")) {
            // The title is built only when a dialog was answered. Example: vintage V, vineyard
            // North and block B1 give ": V (North: B1)", and an empty block gives ": V (North)"; a
            // null block adds no parentheses.
            if (containerDetails != null && !containerDetails[0].equals("CANCEL")) {
                if (vintage != null && !vintage.equals("")) {
                    currentTitle = ": " + vintage;
                }
                if (vineyard != null && block != null && !vineyard.equals("") && !block.equals("")) {
                    currentTitle = currentTitle + " (" + vineyard + ": " + block + ")";
                }
                if (vineyard != null && !vineyard.equals("") && block != null && block.equals("")) {
                    currentTitle = currentTitle + " (" + vineyard + ")";
                }
            }
        }

        // set the header text
        setHeaderText(view + currentTitle.replaceAll("''", "'"));

        // run the query
        resultModel.loadResults(Database.getInstance().executeQuery(query));

        // assign the correct renderers
        if (resultModel.getRowCount() != 0) {
            // Renderers are assigned only when rows exist, and before the ID column is hidden, so
            // the column model still matches the query's column order.
            resultModel.assignRenderers(view, batchTable.getColumnModel());
        }
        // hide the ID column
        if (!view.endsWith("Tasks") && !view.equals("Batch Status")) {
            // JTable.removeColumn only drops column 0 from the view's column model, so the table
            // model keeps the ID; views ending in "Tasks" and the "Batch Status" view keep it
            // visible.
            batchTable.removeColumn(batchTable.getColumnModel().getColumn(0));
        }
        // see if there are any entries for this view
        if (batchTable.getRowCount() == 0) {
            // setDefaultState runs in both cases; when rows exist, reports, search and, for
            // samples only, the chart are then enabled on top of it.
            tablePanel.setDefaultState();
        } else {
            tablePanel.setDefaultState();
            tablePanel.setReportEnabled(true);
            tablePanel.setChartEnabled(showChartButton);
            tablePanel.setSearchEnabled(true);
        }

        // disable reports for the spray diary
        if (view.equals("Spray Diary")) {
            // Compared with equals, so only the plain "Spray Diary" view name loses reports.
            tablePanel.setReportEnabled(false);
        }

        // re-enable the label and table panes, if disabled
        getLeftScrollPane().setVisible(true);
        // Both panes are made visible again in case an earlier view hid them.
        getResultTable().setVisible(true);

        // The sort order is restored only after the table has been refilled and its columns
        // adjusted; focus then moves to the table.
        restoreSortOrder();

        // move focus to the table
        batchTable.grabFocus();
    }

    /** Doubles single quotes so the value can stand inside an SQL string literal. */
    private static String quoteLiteral(String value) {
        // Null passes through unchanged; O'Hara becomes O''Hara, which an SQL string literal reads
        // back as O'Hara.
        return value == null ? null : value.replace("'", "''");
    }
}
