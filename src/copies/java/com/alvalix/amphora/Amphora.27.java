/*
 * Holds the main window's modal forms for fruit received, web links, yeasts, winery details and
 * new containers, plus helpers for the container name list, batch cost totals and the look and
 * feel. Each form method wraps a panel field in a JOptionPane, centers it and shows it. On OK it
 * reads the panel and builds an INSERT or UPDATE string, chosen by the mode field. It runs that
 * string through the Database singleton, then reloads the view, enables undo and shows the notes.
 * The sql, query and resultSet fields are scratch state that each method overwrites in turn.
 * ensureContainerExists depends on loadContainerNames having first filled a sorted name array.
 */
package com.alvalix.amphora;
import com.jgoodies.looks.plastic.PlasticLookAndFeel;
import com.jgoodies.looks.plastic.theme.Silver;
import com.jidesoft.plaf.LookAndFeelFactory;
import com.jidesoft.swing.JideTabbedPane;
import java.awt.CardLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.prefs.Preferences;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * Main application class.
 */
public class Amphora extends JFrame {
    private AboutPanel aboutPanel;
    private BatchEventLog batchModel;
    private RowModel blockPanel;
    private VineyardBlockPanel blockForm;
    private String statusText;
    private BatchSelector batchSelector;
    private ContactPanel contact;
    private BatchPanel batchForm;
    private VineyardSprayPanel chartPanel;
    private ChartHost cardContainer;
    private CardLayout cardLayout;
    private ContainerStatusPanel capPanel;
    private VintageWeatherPanel vintageWeatherPanel;
    private AdditionPanel additionPanel;
    private BatchPanel3 coldStabilization;
    private SugarAdditionPanel chaptalization;
    /**
     * Last statement built by any method; each method overwrites it before running it, so it is
     * not meant to carry values between calls.
     */
    private String sql;
    private BatchLogExporter actionManager;
    private ContainerPanel containerForm;
    private VineyardPanel2 clipboardHandler;
    private BatchEntryPanel batchSource;
    private EditBar refresher;
    private String containerMap;
    /**
     * Written to the MAKER column of every insert and update built in this class.
     */
    private String maker = "amphora";
    private BatchInputPanel searchPanel;
    /**
     * Selects the statement the form methods build: any value beginning with "new" makes an
     * INSERT, exactly "edit" makes an UPDATE, and the empty default makes neither.
     */
    private String mode = "";
    private String query;
    private QueryPanel queryPanel;
    private String currentTitle;
    private CrushPanel crushPanel;
    private BottleInventory inventoryPanel;
    private double splitRatio = 0.67;
    private double acidFactor = .25;
    private BottlePanel bottleForm;
    private boolean firstLoad = true;
    private JPanel cardPanel2;
    private JTable mainTable;
    private ChartBuilder batchPanel;
    private ChartBuilder batchPanel2;
    private JTextPane notesPane;
    private VarietyPanel varietyPanel;
    private ContainerPanel2 containerMaintenance;
    private WebPanel undoManager;
    private YeastSourcePanel batchCostPanel;
    private String lastError = "";
    private ContainerStatusBuilder eventHandler;
    private JTable summaryTable;
    private JideTabbedPane tabbedPane;
    private MainMenuBar mainMenuBar;
    private VineyardHarvestPanel fruitReceived;
    /**
     * Preferences node for the package of the runtime class of this frame, in the user tree.
     */
    private Preferences preferences = Preferences.userNodeForPackage(getClass());
    /**
     * Container names in the sorted order returned by loadContainerNames; null until that method
     * has run once.
     */
    private Object[] containerNames;
    /**
     * Shared cursor that each query method replaces and closes in its own finally block.
     */
    private ResultSet resultSet;
    private ChartBuilder batchPanel3;
    private boolean busy = false;

    /**
     * Display Harvest form
     *
     * @param titleBar String
     */
    public final void showHarvestDialog(final String titleBar) {
        // Resetting sql first means that a mode which neither begins with "new" nor equals "edit"
        // leaves it empty, rather than holding a statement from an earlier call.
        sql = "";

        // fruitReceived must hold a panel before this call, because the field is set to null at
        // the end, so each call needs a freshly assigned panel.
        JOptionPane optionPane =
                new JOptionPane(fruitReceived, JOptionPane.PLAIN_MESSAGE,
                        JOptionPane.OK_CANCEL_OPTION);
        final JDialog dialog = optionPane.createDialog(this, titleBar);
        dialog.setDefaultCloseOperation
            (JDialog.DISPOSE_ON_CLOSE);
        // windowOpened fires once the dialog is on screen, which is when a focus request on the
        // panel's chosen field can take effect.
        dialog.addWindowListener(new WindowAdapter() {
                public void windowOpened(WindowEvent e) {

                    fruitReceived.getFocusComponent().
                                      requestFocus();
                }
            });
        // centerDialog places the dialog against this frame and keeps it within the screen bounds.
        centerDialog(dialog);
        // The dialog is modal, so setVisible blocks until it closes, and the lines below then read
        // the button that was pressed.
        dialog.setVisible(true);
        // Closing the window without pressing a button leaves the value null, which the check
        // treats like Cancel.
        Integer value = (Integer) optionPane.getValue();
        if (value != null && value.intValue() == JOptionPane.OK_OPTION) {
            // get values
            String id = fruitReceived.getId();
            String date = fruitReceived.getDate();
            String harvestId = fruitReceived.getHarvestId();
            String vintage = fruitReceived.getVintage();
            String vineyard = fruitReceived.getVineyard();
            String grower = fruitReceived.getGrower();
            String variety = fruitReceived.getVariety();
            String block = fruitReceived.getBlock();
            String category = fruitReceived.getCategory();
            String units = fruitReceived.getUnits();
            double amount = fruitReceived.getYield();
            double quantity = fruitReceived.getQuantity();
            double brix = fruitReceived.getSugar();
            double ta = fruitReceived.getTa();
            double ph = fruitReceived.getPh();
            double unitPrice = fruitReceived.getCost();
            double totalPrice = fruitReceived.getTotalCost();
            String notes = fruitReceived.getNotes();
            boolean inBond = fruitReceived.isInBond();
            // Set to true only by the lookup below, when a row with the same HARVEST_ID already
            // exists.
            boolean dupeFlag = false;

            // Any mode beginning with "new" inserts, so variants such as a copy mode also take
            // this branch, while only the exact value "edit" updates.
            if (mode.startsWith("new")) {
                // The duplicate lookup runs before the empty-ID check, so it also runs when the ID
                // is empty.
                String query =
                        "SELECT HARVEST_ID FROM VINEYARD_HARVEST WHERE HARVEST_ID='" +
                        harvestId + "'";
                try {
                    resultSet = Database.getInstance().executeQuery(query);
                    if (resultSet.next()) {
                        dupeFlag = true;
                    }
                } catch (SQLException sqle) {
                    // On a query error the message is shown, dupeFlag stays false, and the insert
                    // still goes ahead.
                    MessageDialogs.showError(this, sqle.getMessage());
                } finally {
                    try {
                        resultSet.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }

                // Both rejections dispose this dialog, reopen the form with a fixed title on the
                // same panel object, and return. The inner call then writes the record and clears
                // the panel, so the outer call must not.
                if (harvestId.equals("")) { // name required
                    JOptionPane.showMessageDialog(this,
                            "Enter an ID.", "Missing Required Field",
                            JOptionPane.INFORMATION_MESSAGE);
                    dialog.dispose();
                    showHarvestDialog("New Fruit Received");
                    return;
                } else if (dupeFlag == true) {
                    JOptionPane.showMessageDialog(this,
                            "ID \"" + harvestId.replaceAll("''", "'") +
                            "\" already exists." + System.getProperty(
                                    "line.separator") +
                            "Select a different ID.",
                            "Duplicate ID", JOptionPane.INFORMATION_MESSAGE);
                    dialog.dispose();
                    showHarvestDialog("New Fruit Received");
                    return;
                }

                // ID is given as null so the database supplies it. The numeric readings are
                // inserted unquoted, inBond becomes the text true or false, and TIMESTAMP comes
                // from the database clock.
                sql =
                        "INSERT INTO VINEYARD_HARVEST (ID,HARVEST_ID,VINTAGE,DATE,GROWER,VINEYARD,BLOCK,VARIETY" +
                        ",UNITS,CATEGORY,QUANTITY,SUGAR,TA,PH,YIELD,COST,TOTAL_COST,NOTES" +
                        ",IN_BOND,MAKER,TIMESTAMP) VALUES " +
                        "(null,'" + harvestId + "','" +
                        vintage + "','" + date + "','" + grower +
                        "','" + vineyard + "','" + block + "','" + variety +
                        "','" + units + "','" + category + "'," + quantity +
                        "," + brix + "," + ta +
                        "," + ph + "," + amount + "," + unitPrice + "," +
                        totalPrice + ",'" +
                        notes + "','" + inBond + "','" + maker +
                        "'," + "current_timestamp" + ");";
            } else if (mode.equals("edit")) {
                // The UPDATE matches on the row id from the panel, not on HARVEST_ID, so the
                // harvest ID itself can be changed; here the numbers are written as quoted text.
                sql =
                        "UPDATE VINEYARD_HARVEST SET HARVEST_ID='" + harvestId + "',VINTAGE='" +
                        vintage +
                        "',GROWER='" + grower + "',DATE='" + date + "',VINEYARD='" +
                        vineyard +
                        "',BLOCK='" + block + "',VARIETY='" + variety + "',UNITS='" +
                        units + "',CATEGORY='" + category +
                        "',QUANTITY='" + quantity + "',SUGAR='" + brix + "',TA='" + ta +
                        "',PH='" + ph + "',YIELD='" + amount + "',COST='" + unitPrice +
                        "',TOTAL_COST='" + totalPrice +
                        "',NOTES='" + notes + "',IN_BOND='" + inBond +
                        "',MAKER='" + maker +
                        "',TIMESTAMP=current_timestamp" + " WHERE ID='" + id + "'";
            }

            // Runs for both modes, then reloads the view for the current batch name so the changed
            // row appears.
            Database.getInstance().executeUpdate(sql);
            loadView(getBatchName());
            refresher.setUndoEnabled(true);
            // The notes are shown with each doubled single quote collapsed to one.
            notesPane.setText(notes.replaceAll("''", "'"));
        }
        dialog.dispose();
        fruitReceived = null;
    }

    /**
     * Display Web form
     *
     * @param titleBar String
     */
    public final void showWebDialog(final String titleBar) {
        sql = "";
        // Follows the same flow as showHarvestDialog but has no empty or duplicate checks and no
        // focus listener; undoManager must hold a panel before the call and is cleared at the end.
        JOptionPane optionPane = new JOptionPane(undoManager,
                JOptionPane.PLAIN_MESSAGE,
                JOptionPane.OK_CANCEL_OPTION);
        final JDialog dialog = optionPane.createDialog(this, titleBar);
        dialog.setDefaultCloseOperation
                (JDialog.DISPOSE_ON_CLOSE);
        centerDialog(dialog);
        dialog.setVisible(true);
        Integer value = (Integer) optionPane.getValue();
        if (value != null && value.intValue() == JOptionPane.OK_OPTION) {
            // get values
            String id = undoManager.getTag();
            String name = undoManager.getTitle();
            String address = undoManager.getUrl();
            String category = undoManager.getCategory();
            String notes = undoManager.getDescription();

            if (mode.startsWith("new")) {
                sql =
                        "INSERT INTO WEB (ID,NAME,ADDRESS,CATEGORY,NOTES,MAKER,TIMESTAMP)" +
                        " VALUES (null,'" +
                        name + "','" + address + "','" + category +
                        "','" + notes + "','" + maker + "'," +
                        "current_timestamp" + ");";
            } else if (mode.equals("edit")) {
                sql =
                        "UPDATE WEB SET " +
                        "NAME='" + name + "',ADDRESS='" +
                        address + "',NOTES='" + notes +
                        "',CATEGORY='" + category + "',MAKER='" + maker +
                        "',TIMESTAMP=current_timestamp" + " WHERE ID='" + id +
                        "'";
            }
            Database.getInstance().executeUpdate(sql);
            loadView(getBatchName());
            refresher.setUndoEnabled(true);
            notesPane.setText(notes.replaceAll("''", "'"));
        }
        dialog.dispose();
        undoManager = null;
    }

    /**
     * Winery form
     */
    public final void showWineryDialog() {
        // Unlike the other forms, this one builds a new panel on every call and fills it from
        // stored settings, so a reopened dialog starts from the saved values rather than from what
        // was typed.
        final WineryPanel options = new WineryPanel(this);
        options.loadSettings();
        sql = "";
        JOptionPane optionPane = new JOptionPane(options,
                JOptionPane.PLAIN_MESSAGE,
                JOptionPane.OK_CANCEL_OPTION);
        final JDialog dialog = optionPane.createDialog(this,
                "Winery Information");
        dialog.addWindowListener(new WindowAdapter() {
            public void windowOpened(WindowEvent e) {
                options.getFocusComponent().requestFocus();
            }
        });
        centerDialog(dialog);
        dialog.setVisible(true);
        Integer value = (Integer) optionPane.getValue();
        if (value != null && value.intValue() == JOptionPane.OK_OPTION) {
            String wineryName = options.getWineryName();
            String wineryAddress = options.getAddress();
            // The two flags are stored as the text true or false in the VALUE column.
            String reportAddressBool = Boolean.toString(options.
                    isReportAddress());
            String logoBool = Boolean.toString(options.isShowLogo());

            // An empty name closes this dialog and opens a new one by recursion; the return keeps
            // the outer call from writing anything.
            if (wineryName.equals("")) { // name required
                JOptionPane.showMessageDialog(this, "Enter a winery name.",
                        "Missing Required Field",
                        JOptionPane.INFORMATION_MESSAGE);
                dialog.dispose();
                showWineryDialog();
                return;
            }

            // ok to write to database

            Database.getInstance().queueStatement("UPDATE OPTIONS SET VALUE='" + wineryName +
                    "' WHERE NAME='wineryName'");
            // The four option rows are queued and then run together by runBatch, each keyed by its
            // NAME.
            Database.getInstance().queueStatement(
                    "UPDATE OPTIONS SET VALUE='" + wineryAddress +
                    "' WHERE NAME='wineryAddress'");
            Database.getInstance().queueStatement(
                    "UPDATE OPTIONS SET VALUE='" + reportAddressBool +
                    "' WHERE NAME='reportAddress'");
            Database.getInstance().queueStatement(
                    "UPDATE OPTIONS SET VALUE='" + logoBool + "' WHERE NAME='showLogo'");
            Database.getInstance().runBatch();
            // Reloading the cache after the batch keeps readers of OptionsCache in step with the
            // rows just written.
            OptionsCache.getInstance().loadOptions();

        }

        dialog.dispose();
    }

    /**
     * Display Yeast dialog
     *
     * @param titleBar String
     */
    public final void showYeastDialog(final String titleBar) {

        // Follows the same flow as showWebDialog; batchCostPanel must hold a panel before the call
        // and is cleared at the end.
        sql = "";
        JOptionPane optionPane =
                new JOptionPane(batchCostPanel, JOptionPane.PLAIN_MESSAGE,
                        JOptionPane.OK_CANCEL_OPTION);
        final JDialog dialog = optionPane.createDialog(this, titleBar);
        dialog.setDefaultCloseOperation
                (JDialog.DISPOSE_ON_CLOSE);
        centerDialog(dialog);
        dialog.setVisible(true);
        Integer value = (Integer) optionPane.getValue();
        if (value != null && value.intValue() == JOptionPane.OK_OPTION) {
            // get values
            String id = batchCostPanel.getId();
            String strain = batchCostPanel.getStrain();
            String name = batchCostPanel.getYeastName();
            String source = batchCostPanel.getYeastSource();
            // MODIFIED is written as Y on every insert and update made through this form.
            String modified = "Y";
            String notes = batchCostPanel.getNote();

            if (mode.startsWith("new")) {
                sql =
                        "INSERT INTO YEAST (ID,STRAIN,NAME,SOURCE,NOTES,MODIFIED,MAKER,TIMESTAMP)" +
                        " VALUES (null,'" +
                        strain + "','" + name + "','" + source +
                        "','" + notes + "','" + modified + "','" + maker + "'," +
                        "current_timestamp" + ");";
            } else if (mode.equals("edit")) {
                sql =
                        "UPDATE YEAST SET " +
                        "STRAIN='" + strain + "',NAME='" +
                        name + "',SOURCE='" + source +
                        "',NOTES='" + notes + "',MODIFIED='" + modified +
                        "',MAKER='" + maker +
                        "',TIMESTAMP=current_timestamp" + " WHERE ID='" + id +
                        "'";
            }

            Database.getInstance().executeUpdate(sql);
            loadView(getBatchName());
            refresher.setUndoEnabled(true);
            notesPane.setText(notes.replaceAll("''", "'"));
        }
        dialog.dispose();
        batchCostPanel = null;
    }

    /**
     * Load container array
     */
    public final void loadContainerNames() {
        // ORDER BY NAME supplies the sorted order that Arrays.binarySearch in
        // ensureContainerExists depends on.
        query = "SELECT NAME FROM CONTAINERS ORDER BY NAME";
        resultSet = Database.getInstance().executeQuery(query);
        ArrayList<Object> names = new ArrayList<Object>();
        try {
            while (resultSet.next()) { // read results
                names.add(resultSet.getString(1));
            }
        } catch (SQLException e) {
            // A read error is printed, and the names read before it are kept.
            e.printStackTrace();
        } finally {
            try {
                resultSet.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        // The String array is replaced at once by the Object array from toArray, so the field ends
        // up as an Object[] holding Strings; an empty table gives length 0.
        containerNames = new String[names.size()];
        containerNames = names.toArray();
    }

    /**
     * Getter for container names
     *
     * @return Object[]
     */
    public final Object[] getContainerNames() {
        // Returns the field itself, not a copy, so it is null until loadContainerNames has run,
        // and callers share the array.
        return containerNames;
    }

    /**
     * Display new container form
     *
     * @param containerName String
     * @param reloadBoolean boolean
     */
    public final void ensureContainerExists(final String containerName,
                                            boolean reloadBoolean) {
        // Skips empty names, the "Multiple Containers" placeholder, and names already in the list.
        // The search uses the name with doubled quotes collapsed, and a negative result means not
        // found. getContainerNames must not be null at this point.
        if (!containerName.equals("") &&
            !containerName.equals("Multiple Containers") &&
            Arrays.binarySearch(getContainerNames(),
                                containerName.replaceAll("''", "'")) < 0) {
            // Yes opens the full entry form; No, or closing the prompt, which returns
            // CLOSED_OPTION, falls to the else branch.
            if (JOptionPane.showConfirmDialog(this,
                                              "The following container does not exist:" +
                                              System.getProperty(
                                                      "line.separator") +
                                              containerName.replaceAll("''",
                    "'") +
                                              System.getProperty(
                                                      "line.separator") +
                                              "Do you want to create a new container inventory record for this container?",
                                              "New Container Creation",
                                              JOptionPane.YES_NO_OPTION) ==
                JOptionPane.YES_OPTION) {
                // A new form replaces the field on each call and is prefilled with the name, with
                // its doubled quotes collapsed.
                containerForm = new ContainerPanel(this);
                JOptionPane optionPane = new JOptionPane(containerForm,
                        JOptionPane.PLAIN_MESSAGE,
                        JOptionPane.OK_CANCEL_OPTION);
                containerForm.setContainerName(containerName.replaceAll("''", "'"));
                final JDialog dialog = optionPane.createDialog(this,
                        "New Container");
                centerDialog(dialog);
                dialog.setVisible(true);
                Integer value = (Integer) optionPane.getValue();
                if (value != null && value.intValue() == JOptionPane.OK_OPTION) {

                    // get values
                    String name = containerForm.getContainerName();
                    String date = containerForm.getStartDateString();
                    String dateInstalled = containerForm.getInstallDateString();
                    String type = containerForm.getType();
                    String forest = containerForm.getForest();
                    String cooperage = containerForm.getCooper();
                    String toast = containerForm.getToast();
                    String origin = containerForm.getOrigin();
                    String group = containerForm.getGroup();
                    String location = containerForm.getLocationName();
                    String notes = containerForm.getNotes();
                    double cost = containerForm.getCost();
                    double capacity = containerForm.getCapacity();

                    String template = "";

                    // Clearing the name in the form abandons creation. The return comes after the
                    // optional build, so build is not run a second time at the end.
                    if (name.equals("")) { // name required
                        loadContainerNames();
                        dialog.dispose();
                        if (reloadBoolean) {
                            eventHandler.build();
                        }
                        return;
                    }

                    // Capacity and cost go in unquoted, TEMPLATE is always empty, and the database
                    // supplies ID.
                    sql =
                            "INSERT INTO CONTAINERS (ID,NAME,DATE,MANUFACTURE_DATE,TYPE,TEMPLATE,ORIGIN" +
                            ",FOREST,COOPER,TOAST,CAPACITY,LOCATION,GROUPS,COST,NOTES,MAKER,TIMESTAMP)" +
                            " VALUES (null,'" +
                            name + "','" + date + "','" + dateInstalled +
                            "','" + type + "','" + template + "','" +
                            origin + "','" + forest + "','" + cooperage +
                            "','" + toast + "'," + capacity + ",'" +
                            location + "','" + group + "'," + cost +
                            ",'" + notes + "','" + maker + "'," +
                            "current_timestamp" + ");";

                    Database.getInstance().executeUpdate(sql);

                }

                // Runs after both OK and Cancel, so the sorted name array is refreshed either way.
                loadContainerNames();
                dialog.dispose();
            } else {
                // The No branch still adds a record: both dates are set to today, capacity and
                // cost to '0', and the text columns to empty. The name is used exactly as passed,
                // with doubled quotes kept.
                sql =
                        "INSERT INTO CONTAINERS(ID,NAME,DATE,MANUFACTURE_DATE,TYPE,TEMPLATE,ORIGIN" +
                        ",TOAST,CAPACITY,LOCATION,GROUPS,COST,NOTES,MAKER,TIMESTAMP) " +
                        "VALUES (null,'" +
                        containerName +
                        "',current_date,current_date,'','','','','0'" +
                        ",'','','0','','" + maker + "'," +
                        "current_timestamp" + ");";
                Database.getInstance().executeUpdate(sql);
                loadContainerNames();

            }
        }
        // When reloadBoolean is true the container status view is rebuilt, whether or not a record
        // was added.
        if (reloadBoolean) {
            eventHandler.build();
        }
    }

    /**
     * Update batch total line cost
     */
    public final void updateBatchCost() {
        // The total is computed for whichever batch the selector currently reports.
        String batchId = batchSelector.getBatchId();

        // With no cost lines, SUM yields one row holding NULL, and getDouble reads it as 0, so the
        // batch cost becomes 0.0. Lines of 12.5 and 7.5 give COST='20.0'.
        query =
                "SELECT SUM(COST) FROM COST WHERE " + " BATCH_ID='" + batchId +
                "'";
        resultSet = Database.getInstance().executeQuery(query);
        double totalLineCost = 0;
        try { // read results
            if (resultSet.next()) {
                totalLineCost = resultSet.getDouble(1);
            }
        } catch (SQLException sqle) {
            // If the query fails, the error is shown and the total stays 0, and the UPDATE below
            // still writes that 0.
            MessageDialogs.showError(this, sqle.getMessage());
        } finally {
            try {
                resultSet.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        sql =
                "UPDATE BATCH SET COST='" + totalLineCost + "' WHERE BATCH_ID='" +
                batchId + "'";
        Database.getInstance().executeUpdate(sql);
    }

    /**
     * Select look and feel
     *
     * @param str String
     */
    public final void setLookAndFeel(final String str) {
        try {
            // str must not be null. "system", "metal" and "looks" pick fixed choices, and any
            // other value, including an unset one, falls through to the OS-based default at the
            // end.
            if (str.equals("system")) {
                // os.name is lowercased so that a value such as "Windows 10" matches the prefix
                // "windows".
                if (System.getProperty("os.name").toLowerCase().startsWith(
                        "windows")) {
                    UIManager.setLookAndFeel(
                            "com.jgoodies.looks.windows.WindowsLookAndFeel");

                } else {
                    UIManager.setLookAndFeel(UIManager.
                                             getSystemLookAndFeelClassName());
                }
            } else if (str.equals("metal")) {
                UIManager.setLookAndFeel(UIManager.
                                         getCrossPlatformLookAndFeelClassName());
            } else if (str.equals("looks")) {
                // System icons in file choosers are requested only in this branch and in the
                // Windows and Linux defaults.
                UIManager.put("FileChooser.useSystemIcons", Boolean.TRUE);
                if (System.getProperty("os.name").toLowerCase().startsWith(
                        "mac")) {
                    // The Silver theme is set before the Plastic look and feel is installed, so
                    // that the look and feel picks up the theme; systems other than macOS get
                    // Plastic3D instead.
                    PlasticLookAndFeel.setPlasticTheme(new Silver());
                    UIManager.setLookAndFeel(
                            "com.jgoodies.looks.plastic.PlasticLookAndFeel");
                } else {
                    UIManager.setLookAndFeel(
                            "com.jgoodies.looks.plastic.Plastic3DLookAndFeel");
                }
            } else { // look and feel has not been set
                // Each default choice is also saved to the OPTIONS row named laf and to the
                // options cache, so a later call given that stored value takes the "system" or
                // "looks" branch.
                if (System.getProperty("os.name").toLowerCase().startsWith(
                        "windows")) {
                    UIManager.put("FileChooser.useSystemIcons", Boolean.TRUE);
                    UIManager.setLookAndFeel(
                            "com.jgoodies.looks.windows.WindowsLookAndFeel");
                    // containerMap keeps the name of the chosen look and feel that is written to
                    // the options row.
                    containerMap = "system";
                    sql =
                            "UPDATE OPTIONS SET VALUE='" + containerMap +
                            "' WHERE NAME='laf'";
                    Database.getInstance().executeUpdate(sql);
                    OptionsCache.getOptions().put("laf", "system");
                } else if (System.getProperty("os.name").toLowerCase().
                           startsWith("linux")) {
                    UIManager.put("FileChooser.useSystemIcons", Boolean.TRUE);
                    UIManager.setLookAndFeel(
                            "com.jgoodies.looks.plastic.Plastic3DLookAndFeel");
                    containerMap = "looks";
                    sql =
                            "UPDATE OPTIONS SET VALUE='" + containerMap +
                            "' WHERE NAME='laf'";
                    Database.getInstance().executeUpdate(sql);
                    OptionsCache.getOptions().put("laf", "looks");
                } else { // all others
                    // Any OS other than Windows or Linux, macOS for example, gets the platform
                    // look and feel and is recorded as "system".
                    UIManager.setLookAndFeel(UIManager.
                                             getSystemLookAndFeelClassName());
                    containerMap = "system";
                    sql =
                            "UPDATE OPTIONS SET VALUE='" + containerMap +
                            "' WHERE NAME='laf'";
                    Database.getInstance().executeUpdate(sql);
                    OptionsCache.getOptions().put("laf", "system");
                }
            }
        } catch (UnsupportedLookAndFeelException sqle) {
            // Each of the four failures is only shown to the user, and the method goes on to the
            // JIDE step.
            MessageDialogs.showError(this, sqle.getMessage());
        } catch (ClassNotFoundException sqle) {
            MessageDialogs.showError(this, sqle.getMessage());
        } catch (IllegalAccessException sqle) {
            MessageDialogs.showError(this, sqle.getMessage());
        } catch (InstantiationException sqle) {
            MessageDialogs.showError(this, sqle.getMessage());
        }
        // JIDE's extension is installed after the look and feel has been changed, and also when
        // the change failed, so JIDE components get defaults that match whichever look and feel is
        // current.
        LookAndFeelFactory.installJideExtension();
    }

}
