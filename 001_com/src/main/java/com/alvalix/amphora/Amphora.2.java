/*
 * Builds and wires the main application window. The constructor applies the saved look and feel,
 * checks and updates the database schema and reads the database user. It then assembles the menu
 * bar, toolbars, main report table, event table, read-only note pane and the graph, chart and
 * sidebar cards into nested split panes. Both tables share one mouse handler and one key handler,
 * and every decision they make keys off the current view name from getStatus(): which note column
 * to show, which toolbar actions to enable, and whether a double click or shortcut calls
 * openBatch, displayResults, openRecord, deleteRecords or runReport. Window settings live in a
 * per-package Preferences node, and the connection is committed and the window shown only after
 * every component exists.
 */
package com.alvalix.amphora;

import com.apple.eawt.Application;
import com.jgoodies.looks.HeaderStyle;
import com.jidesoft.swing.JideTabbedPane;
import com.jidesoft.swing.SearchableBar;
import com.jidesoft.swing.SearchableUtils;
import com.jidesoft.swing.TableSearchable;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.Date;
import java.util.prefs.Preferences;
import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;
import javax.swing.text.StyledEditorKit;

import org.jfree.base.log.LogConfiguration;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.StandardChartTheme;
import org.jgraph.graph.DefaultGraphModel;

/**
 * Main window of Amphora.
 */
public class Amphora extends JFrame {

    private AboutPanel aboutPanel;

    private AdditionPanel batchPanel;

    private ContainerBatchPanel containerPanel;

    private ContainerBatchPanel2 searchBar2;

    /**
     * Window title.
     */
    private String batchName;

    private BatchOpener batchSelector3;

    private BatchReport bottleModel;
    
    private BatchPanel additionsPanel;

    private BottleEntryPanel bottleForm;

    private CapPanel dialogMode;

    private CardLayout cardLayout;

    private BottleInventoryPanel bottleInventoryForm;

    private VineyardSprayPanel filterPanel;

    private ChaptalizationPanel chaptalization;

    private ChartBuilder chartBuilder;

    /**
     * Field initializers run before the constructor body, so ReportMenuBuilder is handed this
     * frame before any of its panels, menus or tables have been created.
     */
    private ReportMenuBuilder actionHandler = new ReportMenuBuilder(this);

    private String sqlStatement;

    private ContainerMaintPanel containerMaintenanceForm;

    private ContainerPanel filterPanel2;

    private CostPanel batchCostForm;

    private EditToolBar tablePanel;

    private EventToolBar eventsPanelController;

    private CultureEditPanel chartPanel;

    private MapView containerGraphPane;

    private MapGraph flowCanvas;

    /**
     * Name of the selected look and feel.
     */
    private String containerName;

    /**
     * Current database user.
     */
    private String makerName = "amphora";

    /**
     * CardLayout host for the lower pane. The constructor adds its cards under the keys a, b, d, f
     * and h, and those same strings are what cardLayout must be given to switch between them.
     */
    private JPanel cardPanel;

    private MeasurementPanel containerMap;

    private FruitSalesPanel chapPanel;

    private AmphoraMenuBar batchControls;

    private String mode = "";

    private DefaultGraphModel containerGraphModel;

    private DefaultGraphModel graphModel;

    private DateNotePanel batchNotesForm;

    private BatchFilterPanel batchEditor;

    private String query;

    private ReportBuilder customToolForm;

    /**
     * Plain result-set model behind resultTable; unlike tableModel it has no sorting wrapper.
     */
    private ResultSetTableModel batchTableModel;

    /**
     * Scroll pane around batchTable; it is the body of mainPane, below the edit toolbar.
     */
    private JScrollPane leftScroll;

    private JScrollPane rightScroll;

    /**
     * Sorting wrapper around resultModel and the model of batchTable itself. Both handlers read
     * cells through it with the selected row index and a fixed column number per view.
     */
    private SortableTableModel tableModel;

    private SplitPane splitPane;

    private SplitPane detailSplit;

    /**
     * Starts true and is cleared as the constructor's very last step, so anything called while the
     * window is being built sees true.
     */
    private boolean autoRefresh = true;

    private JPanel contentPanel;

    private StyledEditorKit editorKit;

    /**
     * Main report table. Its selected row is read straight from tableModel in the mouse and key
     * handlers, and its header starts hidden.
     */
    private JTable batchTable;

    /**
     * Table over batchTableModel. It is disabled at construction, so it shows rows but takes no
     * mouse or keyboard selection.
     */
    private JTable resultTable;

    /**
     * Row source wrapped by tableModel; it is given this frame when it is created.
     */
    private ReportTableModel resultModel;

    private CollapsiblePanel mainPane;

    private CollapsiblePanel batchList2;

    private CollapsiblePanel chartHolder;

    private CollapsiblePanel cellStyle;

    private ChartCanvas autosaver;

    private Legend ageRecord;

    private TaskPanel taskForm;

    private RecordEntryPanel chartDialog;

    private MainToolBar batchButtons;

    private Toolkit toolkit;

    private JTextPane notesPane;

    private VineyardEditPanel vineyardForm;

    private String customTitle = "";

    private Batch batchSelector2;

    private ContainerStatus batchList;

    private ResultTableModel eventResults;

    private SortableTableModel2 progressMonitor;

    /**
     * Lower event table over progressMonitor. It shares mouseHandler and keyHandler with
     * batchTable, so every handler method branches on the event source.
     */
    private JTable columnTable;

    private JPanel eventsPanel;

    /**
     * Holds the note pane as tab 0, whose title is replaced when a Custom Queries row is clicked.
     */
    private JideTabbedPane tabbedPane;

    /**
     * Right-hand label of the status bar.
     */
    private JLabel dateLabel;

    /**
     * Background color of the notes pane.
     */
    private Color accentColor;

    private JPanel chartContainer;

    private ChooserPane batchView;

    private ViewButtonBar batchInfoSource;

    private HarvestListPanel batchTreeModel;

    /**
     * Initialized before the constructor body runs, so the look and feel can be read from it
     * first. Every saved setting in this class is read from or written to this node: look and
     * feel, toolbar visibility, divider location, column widths, start view and recent batch.
     */
    private Preferences preferences = Preferences.userNodeForPackage(this
            .getClass());

    /**
     * Used only for the CURRENT_USER query in the constructor, and closed in that query's finally
     * block.
     */
    private ResultSet resultSet;

    private ProcessTableBuilder fieldListener;

    private String lastQuery = "";
    
    private RecentTablesToolBar batchEventPanel;
    
    private JScrollPane detailScroll;
    
    /**
     * Kept as a field because its installer's closeSearchBar reads it. The installer object exists
     * before install() returns, so a local variable would not be assigned yet when it is created.
     */
    private SearchableBar searchBar;
    
    /**
     * Same arrangement as searchBar, but for the event table inside eventsPanel.
     */
    private SearchableBar bottomSearchBar;
    
    private ProgressDialog errorDialog;
    
    private String mapViewName;
    
    /**
     * Created first in the constructor. Its start() and stop() calls bracket the schema check and
     * the building of the menu bar, and checkTrial() runs only after the window is visible.
     */
    private TrialManager batchFactory;
    /**
     * Builds the main window.
     */
    Amphora() {
        // Set before any panel exists, so task panes created later read the gradient setting as
        // disabled.
        UIManager.put("TaskPane.useGradient", Boolean.FALSE);
        batchFactory = new TrialManager(this);
        // Empty when nothing was saved. The values looks and system are checked again below for
        // header styles and grid colours.
        containerName = preferences.get("laf", "");
        applyLookAndFeel(containerName);
        String dbName = Database.getInstance().getDatabaseName();
        // Only the window title uses dbName, so this label swap changes nothing but the title
        // text.
        if (dbName.equals("amphora_data")) {
            dbName = "Default Database";
        }
        batchName = dbName + " - Amphora TRIAL VERSION ";
        batchFactory.start();
        setTitle(batchName);
        // Turns off JFreeChart's base logging before ChartBuilder or any chart is created.
        LogConfiguration.setDisableLogging(true);

        // Both versions are parsed as doubles, so text such as 2.1 and 2.10 compares equal. A
        // value that is not numeric throws NumberFormatException and stops construction.
        double settingsVersion = Double.parseDouble(OptionsCache.getInstance()
                .get("versionData").toString());
        double databaseVersion = Double.parseDouble(Database.getInstance()
                .getAppVersion());
        // The prompt appears only when isAvailable() is true and the two versions differ; in every
        // other case the schema update below runs with no prompt.
        if (batchFactory.isAvailable()) {
            if (settingsVersion != databaseVersion) {
                // Only an explicit No reaches closeApp. Dismissing the dialog returns
                // CLOSED_OPTION, which is not NO_OPTION, so startup goes on to the update.
                if (JOptionPane.showConfirmDialog(this, "Your existing database will be updated to version "
                    + Database.getInstance().getAppVersion() + "."
                    + System.getProperty("line.separator")
                    + "This action cannot be reversed. Do you want to contine?",
                    "Confirm Database Update", JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE) == JOptionPane.NO_OPTION) {
                    closeApp();
                }
            }
        }
        // Runs on every start, after any prompt. Its result is handed to batchFactory.setReady
        // once the frame has been registered with the database.
        boolean schemaUpdated = Database.getInstance().updateDatabaseSchema();
        // Registers this frame with the Database singleton before any of the panels below are
        // built with this.
        Database.getInstance().setMainFrame(this);
        setIconImage(Icons.getInstance().getGrapes().getImage());
        // The Apple eawt API is touched only when isMacSystemLaf() is true; elsewhere only the
        // frame icon is set. Toolkit.getImage with a bare file name resolves it against the
        // working directory.
        if (isMacSystemLaf()) {
            Application.getApplication().setDockIconImage(
                    Toolkit.getDefaultToolkit().getImage("grapes.png"));
        }
        batchFactory.setReady(schemaUpdated);
        initLocale();
        // The query text is kept in the query field, which the Custom Queries branch later
        // overwrites. If no row comes back, makerName keeps its amphora default.
        query = "SELECT CURRENT_USER FROM DUAL";
        resultSet = Database.getInstance().executeQuery(query);
        try {
            if (resultSet.next()) {
                makerName = resultSet.getString(1);
                // Only the exact value AMPHORA is lowered. For example, AMPHORA becomes amphora
                // while ADMIN stays ADMIN.
                if (makerName.equals("AMPHORA")) {
                    makerName = makerName.toLowerCase();
                }
            }
        } catch (SQLException ex) {
            // Any read failure falls back to the same default user name that the field starts
            // with.
            makerName = "amphora";
        } finally {
            // The result set is closed whether or not reading succeeded, and a failure to close is
            // only printed.
            try {
                resultSet.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
        // The option is compared as text, so only the string true enables the login step. HSQLDB
        // then calls addUser(), while a MySQL connection takes no action here.
        String userLogin = OptionsCache.getInstance()
                .get("userLogin").toString();
        if (userLogin.equals("true")) {
            if (Database.getInstance().getDatabaseType().equals("HSQLDB")) {
                addUser();
            } else if (Database.getInstance().getDatabaseType()
                    .equals("MYSQL")) {
            }
        }
        // A blank name, for example an empty CURRENT_USER result, is reset through setMakerName
        // rather than by writing the field directly.
        if (makerName.equals("")) {
            setMakerName("amphora");
        }
        // Runs before ContainerStatus and the other panels are constructed with this frame.
        loadContainerNames();
        batchList = new ContainerStatus(this);
        batchSelector3 = new BatchOpener(this);
        // Installs the legacy theme globally before ChartBuilder or any chart exists, so every
        // chart created afterwards uses it.
        ChartFactory.setChartTheme(StandardChartTheme.createLegacyTheme());
        chartBuilder = new ChartBuilder(this);
        customToolForm = new ReportBuilder(this);
        batchButtons = new MainToolBar(this);
        // JToolBar.isRollover asks the look and feel for rollover buttons. The JGoodies header
        // style is added only under the looks setting.
        batchButtons.putClientProperty("JToolBar.isRollover", Boolean.TRUE);
        if (containerName.equals("looks")) {
            batchButtons.putClientProperty("jgoodies.headerStyle", HeaderStyle.BOTH);
        }
        // Receives isAvailable() as evaluated before batchFactory.stop() below. The same looks
        // check then gives the menu bar its header style.
        batchControls = new AmphoraMenuBar(this, batchFactory.isAvailable());
        if (containerName.equals("looks")) {
            batchControls.putClientProperty("jgoodies.headerStyle", HeaderStyle.BOTH);
        }
        // Comes after the menu bar is built and before it is installed on the frame.
        batchFactory.stop();
        setJMenuBar(batchControls);
        accentColor = new Color(249, 249, 249);
        Container contentPane = getContentPane();
        // Runs closeApp when the window is closing. Swing notifies window listeners before it
        // applies the EXIT_ON_CLOSE operation set later, so closeApp always runs first.
        WindowAdapter closeListener = new WindowAdapter() {
            public void windowClosing(final WindowEvent event) {
                Amphora.this.closeApp();
            }
        };
        // One handler serves batchTable, its header, columnTable and notesPane, and each method
        // tells them apart with event.getSource().
        MouseAdapter mouseHandler = new MouseAdapter() {
            // Called from both mousePressed and mouseReleased because Swing delivers the popup
            // trigger on press on some platforms and on release on others. It either shows a
            // context menu or copies the selected row's note into notesPane.
            public final void showRowNote(final MouseEvent event) {
                String view = getStatus();
                Object source = event.getSource();
                String fieldName;
                int selectedRow;
                // tableModel is batchTable's own model, so the selected index is used directly as
                // a tableModel row.
                if (source == batchTable) {
                    selectedRow = batchTable.getSelectedRow();
                    int selectedCount = batchTable.getSelectedRow();
                    // On the two batch list views, a popup trigger over a selected row shows the
                    // batch menu and ends handling there.
                    if (event.isPopupTrigger()
                            && batchTable.isRowSelected(selectedCount)
                            && (view.equals("All Batches") || view
                                    .equals("Active Batches"))) {
                        batchControls.getBatchPopupMenu().show(
                                event.getComponent(), event
                                        .getX(), event.getY());
                        return;
                    } else {
                        // A note is loaded only for a selected row; otherwise the method returns
                        // and notesPane keeps its text.
                        if (batchTable.isRowSelected(selectedRow)) {
                            String section = getStatus();
                            // In every other view a popup trigger shows the file edit menu instead
                            // of loading a note.
                            if (event.isPopupTrigger()) {
                                batchControls.getFileEditPopupMenu().show(event.getComponent(),
                                        event.getX(), event.getY());
                                return;
                            } else if (section.equals("Measurement")) {
                                if (tableModel.getValueAt(selectedRow, 31) != null) {
                                    fieldName = tableModel.getValueAt(
                                            selectedRow, 31).toString();
                                    notesPane.setText(fieldName);
                                }
                            } else if (section.equals("Addition")) {
                                if (tableModel.getValueAt(selectedRow, 13) != null) {
                                    fieldName = tableModel.getValueAt(
                                            selectedRow, 13).toString();
                                    notesPane.setText(fieldName);
                                }
                            } else if (section.equals("Contacts")) {
                                if (tableModel.getValueAt(selectedRow, 10) != null) {
                                    fieldName = tableModel.getValueAt(
                                            selectedRow, 10).toString();
                                    notesPane.setText(fieldName);
                                }
                            } else if (section.equals("Purchases")) {
                                if (tableModel.getValueAt(selectedRow, 15) != null) {
                                    fieldName = tableModel.getValueAt(
                                            selectedRow, 15).toString();
                                    notesPane.setText(fieldName);
                                }
                            } else if (section.equals("Unpaid Purchases")) {
                                // Unpaid Purchases is matched exactly and reads the same column as
                                // Purchases.
                                if (tableModel.getValueAt(selectedRow, 15) != null) {
                                    fieldName = tableModel.getValueAt(
                                            selectedRow, 15).toString();
                                    notesPane.setText(fieldName);
                                }
                            } else if (section.startsWith("Purchases")) {
                                // Reached only by views starting with Purchases other than the
                                // exact names handled above, for example a Purchases by report.
                                // These read column 12 instead of 15.
                                if (tableModel.getValueAt(selectedRow, 12) != null) {
                                    fieldName = tableModel.getValueAt(
                                            selectedRow, 12).toString();
                                    notesPane.setText(fieldName);
                                }
                            } else if (section.equals("Bottle Sales")) {
                                // Bottle Sales and Fruit Sales both read column 16, while Unpaid
                                // Sales reads column 15.
                                if (tableModel.getValueAt(selectedRow, 16) != null) {
                                    fieldName = tableModel.getValueAt(
                                            selectedRow, 16).toString();
                                    notesPane.setText(fieldName);
                                }
                            } else if (section.equals("Fruit Sales")) {
                                if (tableModel.getValueAt(selectedRow, 16) != null) {
                                    fieldName = tableModel.getValueAt(
                                            selectedRow, 16).toString();
                                    notesPane.setText(fieldName);
                                }
                            } else if (section.equals("Unpaid Sales")) {
                                if (tableModel.getValueAt(selectedRow, 15) != null) {
                                    fieldName = tableModel.getValueAt(
                                            selectedRow, 15).toString();
                                    notesPane.setText(fieldName);
                                }
                            } else if (section.equals("Spray Diary")) {
                                if (tableModel.getValueAt(selectedRow, 21) != null) {
                                    fieldName = tableModel.getValueAt(
                                            selectedRow, 21).toString();
                                    notesPane.setText(fieldName);
                                }
                            } else if (section.equals("Cold Stabilization")) {
                                // Cold Stabilization, Cold Settle, Filter, Cap Management, Press,
                                // Cold Soak, Chemicals and Vineyard Events all keep their note in
                                // column 9.
                                if (tableModel.getValueAt(selectedRow, 9) != null) {
                                    fieldName = tableModel.getValueAt(
                                            selectedRow, 9).toString();
                                    notesPane.setText(fieldName);
                                }
                            } else if (section.equals("Cold Settle")) {
                                if (tableModel.getValueAt(selectedRow, 9) != null) {
                                    fieldName = tableModel.getValueAt(
                                            selectedRow, 9).toString();
                                    notesPane.setText(fieldName);
                                }
                            } else if (section.equals("Filter")) {
                                if (tableModel.getValueAt(selectedRow, 9) != null) {
                                    fieldName = tableModel.getValueAt(
                                            selectedRow, 9).toString();
                                    notesPane.setText(fieldName);
                                }
                            } else if (section.equals("Top Up")) {
                                if (tableModel.getValueAt(selectedRow, 8) != null) {
                                    fieldName = tableModel.getValueAt(
                                            selectedRow, 8).toString();
                                    notesPane.setText(fieldName);
                                }
                            } else if (section.endsWith("Alcoholic Fermentation")) {
                                // endsWith lets any view whose name ends in Alcoholic Fermentation
                                // share column 17. A name such as Alcoholic Fermentation Summary
                                // does not end this way and falls through to later branches.
                                if (tableModel.getValueAt(selectedRow, 17) != null) {
                                    fieldName = tableModel.getValueAt(
                                            selectedRow, 17).toString();
                                    notesPane.setText(fieldName);
                                }
                            } else if (section.endsWith("Malolactic Fermentation")) {
                                // Same suffix rule for Malolactic Fermentation, using column 13.
                                if (tableModel.getValueAt(selectedRow, 13) != null) {
                                    fieldName = tableModel.getValueAt(
                                            selectedRow, 13).toString();
                                    notesPane.setText(fieldName);
                                }
                            } else if (section.equals("Cap Management")) {
                                if (tableModel.getValueAt(selectedRow, 9) != null) {
                                    fieldName = tableModel.getValueAt(
                                            selectedRow, 9).toString();
                                    notesPane.setText(fieldName);
                                }
                            } else if (section.equals("Batch Cost")) {
                                if (tableModel.getValueAt(selectedRow, 10) != null) {
                                    fieldName = tableModel.getValueAt(
                                            selectedRow, 10).toString();
                                    notesPane.setText(fieldName);
                                }
                            } else if (section.equals("Chaptalization")) {
                                if (tableModel.getValueAt(selectedRow, 12) != null) {
                                    fieldName = tableModel.getValueAt(
                                            selectedRow, 12).toString();
                                    notesPane.setText(fieldName);
                                }
                            } else if (section.equals("Racking")) {
                                if (tableModel.getValueAt(selectedRow, 10) != null) {
                                    fieldName = tableModel.getValueAt(
                                            selectedRow, 10).toString();
                                    notesPane.setText(fieldName);
                                }
                            } else if (section.equals("Batch Notes")) {
                                if (tableModel.getValueAt(selectedRow, 2) != null) {
                                    fieldName = tableModel.getValueAt(
                                            selectedRow, 2).toString();
                                    notesPane.setText(fieldName);
                                }
                            } else if (section.equals("Bottle Transfers")) {
                                if (tableModel.getValueAt(selectedRow, 10) != null) {
                                    fieldName = tableModel.getValueAt(
                                            selectedRow, 10).toString();
                                    notesPane.setText(fieldName);
                                }
                            } else if (section.equals("Crush")) {
                                if (tableModel.getValueAt(selectedRow, 4) != null) {
                                    fieldName = tableModel.getValueAt(
                                            selectedRow, 4).toString();
                                    notesPane.setText(fieldName);
                                }
                            } else if (section.equals("Press")) {
                                if (tableModel.getValueAt(selectedRow, 9) != null) {
                                    fieldName = tableModel.getValueAt(
                                            selectedRow, 9).toString();
                                    notesPane.setText(fieldName);
                                }
                            } else if (section.equals(MessageBundle
                                    .lookup("Process.Bulk"))) {
                                // Compared with the localized text that MessageBundle returns for
                                // the key, not with a fixed string.
                                if (tableModel.getValueAt(selectedRow, 9) != null) {
                                    fieldName = tableModel.getValueAt(
                                            selectedRow, 9).toString();
                                    notesPane.setText(fieldName);
                                }
                            } else if (section.equals(MessageBundle
                                    .lookup("Process.Sur"))) {
                                if (tableModel.getValueAt(selectedRow, 9) != null) {
                                    fieldName = tableModel.getValueAt(
                                            selectedRow, 9).toString();
                                    notesPane.setText(fieldName);
                                }
                            } else if (section.equals("Cold Soak")) {
                                if (tableModel.getValueAt(selectedRow, 9) != null) {
                                    fieldName = tableModel.getValueAt(
                                            selectedRow, 9).toString();
                                    notesPane.setText(fieldName);
                                }
                            } else if (section.equals("Tasting")) {
                                if (tableModel.getValueAt(selectedRow, 6) != null) {
                                    fieldName = tableModel.getValueAt(
                                            selectedRow, 6).toString();
                                    notesPane.setText(fieldName);
                                }
                            } else if (section.equals("Bottle")) {
                                if (tableModel.getValueAt(selectedRow, 21) != null) {
                                    fieldName = tableModel.getValueAt(
                                            selectedRow, 21).toString();
                                    notesPane.setText(fieldName);
                                }
                            } else if (section.equals("Custom Queries")) {
                                // Besides filling the note pane, a Custom Queries row stores its
                                // SQL text from column 3 in query and renames the first tab to the
                                // title from column 1.
                                if (tableModel.getValueAt(selectedRow, 2) != null) {
                                    query = tableModel.getValueAt(
                                            selectedRow, 3).toString();
                                    notesPane.setText(query);
                                    customTitle = tableModel.getValueAt(selectedRow, 1).toString();
                                    tabbedPane.setTitleAt(0, customTitle);
                                }
                            } else if (section.equals("Web Resources")) {
                                if (tableModel.getValueAt(selectedRow, 4) != null) {
                                    fieldName = tableModel.getValueAt(
                                            selectedRow, 4).toString();
                                    notesPane.setText(fieldName);
                                }
                            } else if (section.equals("General Inventory")) {
                                if (tableModel.getValueAt(selectedRow, 13) != null) {
                                    fieldName = tableModel.getValueAt(
                                            selectedRow, 13).toString();
                                    notesPane.setText(fieldName);
                                }
                            } else if (section.equals("Chemicals")) {
                                if (tableModel.getValueAt(selectedRow, 9) != null) {
                                    fieldName = tableModel.getValueAt(
                                            selectedRow, 9).toString();
                                    notesPane.setText(fieldName);
                                }
                            } else if (section.equals("Varieties")) {
                                if (tableModel.getValueAt(selectedRow, 3) != null) {
                                    fieldName = tableModel.getValueAt(
                                            selectedRow, 3).toString();
                                    notesPane.setText(fieldName);
                                }
                            } else if (section.startsWith("Fruit Received")
                                    && !section.startsWith("Fruit Received Allocation")
                                    && !section.startsWith("Fruit Received by")) {
                                // Fruit Received views match by prefix, but the Allocation view
                                // and the by reports are excluded, so they do not read column 26.
                                if (tableModel.getValueAt(selectedRow, 26) != null) {
                                    fieldName = tableModel.getValueAt(
                                            selectedRow, 26).toString();
                                    notesPane.setText(fieldName);
                                }
                            } else if (section.equals("Container Inventory")) {
                                if (tableModel.getValueAt(selectedRow, 12) != null) {
                                    fieldName = tableModel.getValueAt(
                                            selectedRow, 12).toString();
                                    notesPane.setText(fieldName);
                                }
                            } else if (section.equals("Container Templates")) {
                                if (tableModel.getValueAt(selectedRow, 12) != null) {
                                    fieldName = tableModel.getValueAt(
                                            selectedRow, 12).toString();
                                    notesPane.setText(fieldName);
                                }
                            } else if (section.startsWith("Container Maintenance")) {
                                // Every view starting with Container Maintenance reads its note
                                // from column 5.
                                if (tableModel.getValueAt(selectedRow, 5) != null) {
                                    fieldName = tableModel.getValueAt(
                                            selectedRow, 5).toString();
                                    notesPane.setText(fieldName);
                                }
                            } else if (section.equals("Bottle Inventory")) {
                                if (tableModel.getValueAt(selectedRow, 6) != null) {
                                    fieldName = tableModel.getValueAt(
                                            selectedRow, 6).toString();
                                    notesPane.setText(fieldName);
                                }
                            } else if (section.startsWith("Vineyard Samples")) {
                                // Every view starting with Vineyard Samples reads column 14.
                                if (tableModel.getValueAt(selectedRow, 14) != null) {
                                    fieldName = tableModel.getValueAt(
                                            selectedRow, 14).toString();
                                    notesPane.setText(fieldName);
                                }
                            } else if (section.equals("Vineyards")) {
                                if (tableModel.getValueAt(selectedRow, 5) != null) {
                                    fieldName = tableModel.getValueAt(
                                            selectedRow, 5).toString();
                                    notesPane.setText(fieldName);
                                }
                            } else if (section.equals("Vineyard Blocks")) {
                                if (tableModel.getValueAt(selectedRow, 15) != null) {
                                    fieldName = tableModel.getValueAt(
                                            selectedRow, 15).toString();
                                    notesPane.setText(fieldName);
                                }
                            } else if (section.equals("Vineyard Events")) {
                                if (tableModel.getValueAt(selectedRow, 9) != null) {
                                    fieldName = tableModel.getValueAt(
                                            selectedRow, 9).toString();
                                    notesPane.setText(fieldName);
                                }
                            } else if (section.equals("Vineyard Stages")) {
                                if (tableModel.getValueAt(selectedRow, 6) != null) {
                                    fieldName = tableModel.getValueAt(
                                            selectedRow, 6).toString();
                                    notesPane.setText(fieldName);
                                }
                            } else if (section.endsWith("Tasks")
                                    || section.startsWith("Container Tasks")
                                    || section.startsWith("Batch Tasks")
                                    || section.startsWith("Vineyard Tasks")) {
                                // Any name ending in Tasks, plus the Container, Batch and Vineyard
                                // task prefixes, shares column 14.
                                if (tableModel.getValueAt(selectedRow, 14) != null) {
                                    fieldName = tableModel.getValueAt(
                                            selectedRow, 14).toString();
                                    notesPane.setText(fieldName);
                                }
                            } else if (section.equals("Batch Information")) {
                                // Batch Information loads no note. Selecting a row there disables
                                // Delete on the edit toolbar and the New Batch menu item.
                                tablePanel.setDeleteEnabled(false);
                                batchControls.setNewBatchMenuEnabled(false);
                            } else if (section.equals("Vineyard Weather")) {
                                if (tableModel.getValueAt(selectedRow, 11) != null) {
                                    fieldName = tableModel.getValueAt(
                                            selectedRow, 11).toString();
                                    notesPane.setText(fieldName);
                                }
                            } else if (section.equals("Additions by Batch")) {
                                // The by Batch reports read their note columns with no null test:
                                // Additions 11, Cap Management 9, Chaptalization 10, Measurements
                                // 31, Rackings 9 and Top Ups 8.
                                fieldName = tableModel.getValueAt(selectedRow,
                                        11).toString();
                                notesPane.setText(fieldName);
                            } else if (section.equals("Cap Management by Batch")) {
                                fieldName = tableModel.getValueAt(selectedRow,
                                        9).toString();
                                notesPane.setText(fieldName);
                            } else if (section.equals("Chaptalization by Batch")) {
                                fieldName = tableModel.getValueAt(selectedRow,
                                        10).toString();
                                notesPane.setText(fieldName);
                            } else if (section.equals("Measurements by Batch")) {
                                fieldName = tableModel.getValueAt(selectedRow,
                                        31).toString();
                                notesPane.setText(fieldName);
                            } else if (section.equals("Rackings by Batch")) {
                                fieldName = tableModel.getValueAt(selectedRow,
                                        9).toString();
                                notesPane.setText(fieldName);
                            } else if (section.equals("Top Ups by Batch")) {
                                fieldName = tableModel.getValueAt(selectedRow,
                                        8).toString();
                                notesPane.setText(fieldName);
                            } else if (section.equals("Event Summary")) {
                                // Event Summary takes its note from column 5.
                                fieldName = tableModel.getValueAt(selectedRow,
                                        5).toString();
                                notesPane.setText(fieldName);
                            } else {
                                // Custom processes keep their notes in column 9.
                                String process = "";
                                // Any other view is compared with every row of CUSTOM_PROCESS,
                                // which is queried again on each press and release. If no process
                                // name matches, notesPane keeps its text.
                                ResultSet customResultSet = Database.getInstance().executeQuery("SELECT PROCESS FROM CUSTOM_PROCESS");
                                try {
                                    while (customResultSet.next()) {
                                        process = customResultSet.getString(1);
                                        // The loop stops at the first matching process whose
                                        // column 9 cell is not null; a match with a null note
                                        // keeps scanning.
                                        if (section.equals(process)) {
                                            if (tableModel.getValueAt(
                                                    selectedRow, 9) != null) {
                                                fieldName = tableModel
                                                        .getValueAt(selectedRow,
                                                        9).toString();
                                                notesPane.setText(fieldName);
                                                break;
                                            }
                                        }
                                    }
                                } catch (SQLException ex) {
                                    ex.printStackTrace();
                                } finally {
                                    try {
                                        // The custom process result set is closed even when
                                        // reading throws, and close failures are only printed.
                                        customResultSet.close();
                                    } catch (SQLException ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            }
                            return;
                        }
                        return;
                    }
                } else if (source == notesPane) {
                    // For the note pane, the menu bar's edit items are shown only in views whose
                    // name starts with Custom.
                    if (getStatus().startsWith("Custom")) {
                        batchControls.setEditItemsVisible(true);
                    } else {
                        batchControls.setEditItemsVisible(false);
                    }
                    JTextComponent component = (JTextComponent) event
                            .getComponent();
                    // Select All depends only on whether the pane has any text.
                    if (component.getText().equals("")) {
                        batchControls.setSelectAllEnabled(false);
                    } else {
                        batchControls.setSelectAllEnabled(true);
                    }
                    // Cut and Remove need both a selection and an editable pane, while Copy needs
                    // only a selection. For example, selected text in the read-only pane enables
                    // Copy alone.
                    if (component.getSelectedText() == null) {
                        batchControls.setCutEnabled(false);
                        batchControls.setCopyEnabled(false);
                        batchControls.setRemoveEnabled(false);
                    } else {
                        if (!notesPane.isEditable()) {
                            batchControls.setCutEnabled(false);
                            batchControls.setCopyEnabled(true);
                            batchControls.setRemoveEnabled(false);
                        } else {
                            batchControls.setCutEnabled(true);
                            batchControls.setCopyEnabled(true);
                            batchControls.setRemoveEnabled(true);
                        }
                    }
                    // Paste is offered only when the system clipboard holds contents and the pane
                    // is editable.
                    if (Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null) == null) {
                        batchControls.setPasteEnabled(false);
                    } else {
                        if (!notesPane.isEditable()) {
                            batchControls.setPasteEnabled(false);
                        } else {
                            batchControls.setPasteEnabled(true);
                        }
                    }
                    // The cell menu is shown at the click point, and the pane is then passed to
                    // setFocusedComponent.
                    if (event.isPopupTrigger()) {
                        batchControls.getCellPopupMenu().show(event.getComponent(),
                                event.getX(), event.getY());
                        batchControls.setFocusedComponent(event.getComponent());
                        return;
                    }
                    return;
                }
            }

            // Adjusts the edit toolbar for the current view on every click, then turns double
            // clicks into navigation.
            public final void mouseClicked(final MouseEvent event) {
                Object source = event.getSource();
                final String view = Amphora.this.getStatus();
                // Skipped for Batch Information so that the Delete and New Batch settings made by
                // showRowNote stay in place; mouseClicked fires after both mousePressed and
                // mouseReleased.
                if (!view.equals("Batch Information")) {
                    updateActions();
                }
                //This onClick handles the selection of toolbar controls based upon data that is displayed.
                if (view.startsWith("Container Status")
                        || view.equals("Event Summary")
                        || view.equals("Batch Status")
                        || view.equals("Container Age")
                        || view.equals("Container Measurements")) {
                    // Status and summary views are read-only: every toolbar action is switched off
                    // and only Report is turned back on.
                    tablePanel.setAllEnabled(false);
                    tablePanel.setReportEnabled(true);
                }
                // The view groups below are separate if statements, not an else-if chain. A name
                // that matches several groups ends up with the settings of the last group it
                // matches.
                if (view.equals("Alcoholic Fermentation Summary")
                        || view.startsWith("Malolactic Fermentation Summary")
                        || view.startsWith("Cold Settle Summary")
                        || view.startsWith("Cold Soak Summary")
                        || view.startsWith("Cold Stabilization Summary")
                        || view.startsWith("Additions by Batch")
                        || view.startsWith("Cap Management by Batch")
                        || view.startsWith("Chaptalization by Batch")
                        || view.startsWith("Measurements by Batch")
                        || view.startsWith("Top Ups by Batch")
                        || view.startsWith("Rackings by Batch")
                        || view.startsWith("Winery Process Summary")
                        || view.startsWith("General Inventory by")
                        || view.startsWith("Purchases by")
                        || view.startsWith("Bottle Sales by")
                        || view.startsWith("Removed Taxpaid")
                        || view.startsWith("Transferred in Bond")
                        || view.startsWith("Dumped to Bulk")
                        || view.startsWith("Used for Tasting")
                        || view.startsWith("Removed for Export")
                        || view.startsWith("Removed for Family Use")
                        || view.startsWith("Used for Testing")
                        || view.startsWith("Destroyed")
                        || view.startsWith("Breakage")
                        || view.startsWith(MessageBundle.lookup("ChooserPane.238"))
                        || view.startsWith(MessageBundle.lookup("ChooserPane.239"))) {
                    tablePanel.setAllEnabled(false);
                    tablePanel.setReportEnabled(true);
                }
                // These reports can also be charted, so Chart is enabled after all other actions
                // are switched off.
                if (view.startsWith("Bulk Production by")
                        || view.startsWith("Bottle Production by")
                        || view.startsWith("Cost by")
                        || view.startsWith("Bulk Inventory by")
                        || view.startsWith("Bottle Inventory by")
                        || view.startsWith("Inventory by")
                        || view.startsWith("Fruit Received by")
                        || view.startsWith("Rainfall")
                        || view.startsWith("Maximum Temperature")
                        || view.startsWith("Minimum Temperature")
                        || view.startsWith("Average Temperature")
                        || view.startsWith("Process Summary")
                        || view.startsWith("Fruit Composition by Region")
                        || view.startsWith("Fruit Composition by Appellation")
                        || view.startsWith("Fruit Composition by Grower")
                        || view.startsWith("Fruit Composition by Vineyard")
                        || view.startsWith("Fruit Composition by Block")
                        || view.startsWith("Fruit Composition by Variety")
                        || view.startsWith("Fruit Composition by Vintage")
                        || view.startsWith("Fruit Received Allocation")
                        || view.startsWith("Bulk Wine Received In Bond")) {
                    tablePanel.setAllEnabled(false);
                    tablePanel.setReportEnabled(true);
                    tablePanel.setChartEnabled(true);
                }
                if (view.equals("Fruit Source Sample History")
                        || view.equals("Fruit Source Spray History")
                        || view.equals("Fruit Source Weather History")
                        || view.equals("Fruit Source Event History")
                        || view.equals("Fruit Source Stage History")) {
                    // Fruit source history views allow reports but explicitly keep Chart off.
                    tablePanel.setAllEnabled(false);
                    tablePanel.setReportEnabled(true);
                    tablePanel.setChartEnabled(false);
                }
                if (view.equals("All Batches")
                        || view.equals("Active Batches")) {
                    // The batch list views hide the main pane header.
                    mainPane.getHeader().setVisible(false);
                }
                // Custom query results can only be exported.
                if (view.startsWith("Custom Query Results")) {
                    tablePanel.setAllEnabled(false);
                    tablePanel.setExportEnabled(true);
                }
                // The Alcohol prefix excludes Alcoholic Fermentation names. Without that
                // exclusion, Alcoholic Fermentation Summary would also match here and have Chart
                // enabled on top of its report-only settings from the group above.
                if (view.startsWith("Sugar")
                        || view.startsWith("Acid")
                        || view.startsWith("pH")
                        || view.startsWith("custom#")
                        || view.startsWith("SO2")
                        || (view.startsWith("Alcohol") && !view.startsWith("Alcoholic Fermentation"))
                        || view.startsWith("Temperature")
                        || view.startsWith("TA vs pH")
                        || view.equals("Fermentation Detail")) {
                    tablePanel.setAllEnabled(false);
                    tablePanel.setReportEnabled(true);
                    tablePanel.setChartEnabled(true);
                }
                if (view.equals("Fruit Composition")) {
                    // Fruit Composition enables all actions except Edit, so rows can be deleted
                    // but not edited from this view.
                    tablePanel.setAllEnabled(true);
                    tablePanel.setEditEnabled(false);
                    tablePanel.setDeleteEnabled(true);
                }
                if (view.equals("Contacts")
                        || view.equals("Custom Queries")
                        || view.equals("Custom Processes")
                        || view.equals("Spray Diary")) {
                    // Runs after the groups above and only turns Report off, leaving every other
                    // action as updateActions or earlier groups set it.
                    tablePanel.setReportEnabled(false);
                }
                // Double clicks open the batch, process view or record of the selected row.
                if (event.getClickCount() == 2) {
                    // A double click on either batch list opens the batch named in column 1 of the
                    // selected row. A negative row skips the open.
                    if (source == batchTable && view.equals("All Batches")) {
                        int row = getSelectedRow();
                        if (row >= 0) {
                            String name = tableModel.getValueAt(row, 1).toString();
                            batchSelector3.openBatch(name, false);
                        }
                    }
                    if (source == batchTable && view.equals("Active Batches")) {
                        int row = getSelectedRow();
                        if (row >= 0) {
                            String name = tableModel.getValueAt(row, 1).toString();
                            batchSelector3.openBatch(name, false);
                        }
                    }
                }
                if (event.getClickCount() == 2) {
                    if (source == batchTable
                            && view.equals("Process Summary")) {
                        // Process Summary passes the process name from column 0 to displayResults
                        // without opening a batch.
                        int row = getSelectedRow();
                        if (row >= 0) {
                            String name = tableModel.getValueAt(row, 0).toString();
                            displayResults(name);
                        }
                    }
                }
                if (event.getClickCount() == 2
                        && source == batchTable
                        && view.startsWith("Container Status")) {
                    // Container Status rows hold the batch in column 2 and the process in column
                    // 4. An Empty row opens nothing; otherwise the batch opens and that process is
                    // displayed with the table header made visible.
                    int row = getSelectedRow();
                    if (row >= 0) {
                        String batch = tableModel.getValueAt(row, 2).toString();
                        String status = tableModel.getValueAt(row, 4).toString();
                        if (!status.equals("Empty")) {
                            batchSelector3.openBatch(batch, false);
                            displayResults(status);
                            batchTable.getTableHeader().setVisible(true);
                        }
                    }
                }
                if (event.getClickCount() == 2 && source == batchTable && view.startsWith("Winery Process Summary")) {
                    // Winery Process Summary rows hold the batch in column 0 and the process in
                    // column 1, with the same Empty rule as Container Status.
                    int row = getSelectedRow();
                    if (row >= 0) {
                        String batch = tableModel.getValueAt(row, 0).toString();
                        String status = tableModel.getValueAt(row, 1).toString();
                        if (!status.equals("Empty")) {
                            batchSelector3.openBatch(batch, false);
                            displayResults(status);
                            batchTable.getTableHeader().setVisible(true);
                        }
                    }
                }
                if (event.getClickCount() == 2 && source == batchTable
                        && view.equals("Cold Settle Summary")) {
                    // The fixed summaries map to their process view by name. This is an else-if
                    // chain, so only the first match runs.
                    int row = getSelectedRow();
                    if (row >= 0) {
                        String name = tableModel.getValueAt(row, 0).toString();
                        batchSelector3.openBatch(name, false);
                        displayResults("Cold Settle");
                        batchTable.getTableHeader().setVisible(true);
                    }
                } else if (event.getClickCount() == 2 && source == batchTable
                        && view.equals("Cold Soak Summary")) {
                    int row = getSelectedRow();
                    if (row >= 0) {
                        String name = tableModel.getValueAt(row, 0).toString();
                        batchSelector3.openBatch(name, false);
                        displayResults("Cold Soak");
                        batchTable.getTableHeader().setVisible(true);
                    }
                } else if (event.getClickCount() == 2 && source == batchTable
                        && view.equals("Alcoholic Fermentation Summary")) {
                    int row = getSelectedRow();
                    if (row >= 0) {
                        String name = tableModel.getValueAt(row, 0).toString();
                        batchSelector3.openBatch(name, false);
                        displayResults("Alcoholic Fermentation");
                        batchTable.getTableHeader().setVisible(true);
                    }
                } else if (event.getClickCount() == 2 && source == batchTable
                        && view.equals("Malolactic Fermentation Summary")) {
                    int row = getSelectedRow();
                    if (row >= 0) {
                        String name = tableModel.getValueAt(row, 0).toString();
                        batchSelector3.openBatch(name, false);
                        displayResults("Malolactic Fermentation");
                        batchTable.getTableHeader().setVisible(true);
                    }
                } else if (event.getClickCount() == 2 && source == batchTable
                        && view.equals("Cold Stabilization Summary")) {
                    int row = getSelectedRow();
                    if (row >= 0) {
                        String name = tableModel.getValueAt(row, 0).toString();
                        batchSelector3.openBatch(name, false);
                        displayResults("Cold Stabilization");
                        batchTable.getTableHeader().setVisible(true);
                    }
                } else if (event.getClickCount() == 2 && source == batchTable
                        && view.equals(MessageBundle.lookup("ChooserPane.238"))) {
                    // The two localized summaries open the Process.Sur and Process.Bulk views
                    // respectively.
                    int row = getSelectedRow();
                    if (row >= 0) {
                        String name = tableModel.getValueAt(row, 0).toString();
                        batchSelector3.openBatch(name, false);
                        displayResults(MessageBundle.lookup("Process.Sur"));
                        batchTable.getTableHeader().setVisible(true);
                    }
                } else if (event.getClickCount() == 2 && source == batchTable
                        && view.equals(MessageBundle.lookup("ChooserPane.239"))) {
                    int row = getSelectedRow();
                    if (row >= 0) {
                        String name = tableModel.getValueAt(row, 0).toString();
                        batchSelector3.openBatch(name, false);
                        displayResults(MessageBundle.lookup("Process.Bulk"));
                        batchTable.getTableHeader().setVisible(true);
                    }
                } else if (event.getClickCount() == 2 && source == batchTable
                        && view.endsWith("Summary") && getCurrentPage().equals("Winery Reports")
                        && !view.equals("Winery Process Summary")) {
                    int row = getSelectedRow();
                    if (row >= 0) {
                        String name = tableModel.getValueAt(row, 0).toString();
                        batchSelector3.openBatch(name, false);
                        // Any other Summary view on the Winery Reports page drops its last eight
                        // characters, the length of the word Summary with its leading space. For
                        // example, Press Summary, 13 characters long, becomes substring(0, 5),
                        // which is Press.
                        displayResults(view.substring(0, view.length() - 8));
                        batchTable.getTableHeader().setVisible(true);
                    }
                }
                if (event.getClickCount() == 2 && source == batchTable
                        && view.equals("Event Summary")) {
                    // Event Summary names the event type in column 3, and its prefix selects the
                    // view. The cap entry is matched by the CapPanel.3 text but displays the
                    // Event.Cap view.
                    int row = getSelectedRow();
                    String name = tableModel.getValueAt(row, 3).toString();
                    if (name.startsWith(MessageBundle.lookup("Event.Addition"))) {
                        displayResults(MessageBundle.lookup("Event.Addition"));
                    } else if (name.startsWith(MessageBundle.lookup("Event.Bottle"))) {
                        displayResults(MessageBundle.lookup("Event.Bottle"));
                    } else if (name.startsWith(MessageBundle.lookup("CapPanel.3"))) {
                        displayResults(MessageBundle.lookup("Event.Cap"));
                    } else if (name.startsWith(MessageBundle.lookup("Event.Chap"))) {
                        displayResults(MessageBundle.lookup("Event.Chap"));
                    } else if (name.startsWith(MessageBundle.lookup("Event.Filter"))) {
                        displayResults(MessageBundle.lookup("Event.Filter"));
                    } else if (name.startsWith(MessageBundle.lookup("Event.Measurement"))) {
                        displayResults(MessageBundle.lookup("Event.Measurement"));
                    } else if (name.startsWith(MessageBundle.lookup("Event.Press"))) {
                        displayResults(MessageBundle.lookup("Event.Press"));
                    } else if (name.startsWith(MessageBundle.lookup("Event.Racking"))) {
                        displayResults(MessageBundle.lookup("Event.Racking"));
                    } else if (name.startsWith(MessageBundle.lookup("Event.Tasting"))) {
                        displayResults(MessageBundle.lookup("Event.Tasting"));
                    } else if (name.startsWith(MessageBundle.lookup("Event.Top"))) {
                        displayResults(MessageBundle.lookup("Event.Top"));
                    }
                } else if (event.getClickCount() == 2 && source == batchTable) {
                    // Any other double click on batchTable sets mode to edit and opens the record
                    // at that row.
                    int row = getSelectedRow();
                    if (row >= 0) {
                        mode = "edit";
                        openRecord(view, row);
                    }
                } else if (event.getClickCount() == 2 && source == columnTable && !getStatus().equals("Crush")) {
                    // The Crush view ignores double clicks in the event table. Elsewhere the event
                    // name is taken from column 3, or from column 2 when the secondary view has
                    // filter text and the view is not Batch Information.
                    String displayName = "";
                    if (getSecondaryView().getFilterText().equals("") || getStatus().equals("Batch Information")) {
                        if (getStatus().equals("Batch Information")) {
                            displayName = columnTable.getValueAt(columnTable.getSelectedRow(), 3).toString();
                        } else {
                            displayName = columnTable.getValueAt(columnTable.getSelectedRow(), 3).toString();
                        }
                    } else {
                        displayName = columnTable.getValueAt(columnTable.getSelectedRow(), 2).toString();
                    }
                    // The main table header starts hidden at construction, so it is shown before
                    // switching views.
                    getMainTable().getTableHeader().setVisible(true);
                    if (displayName.startsWith(MessageBundle.lookup("Event.Addition"))) {
                        displayResults(MessageBundle.lookup("Event.Addition"));
                    } else if (displayName.startsWith(MessageBundle.lookup("Event.Bottle"))) {
                        displayResults(MessageBundle.lookup("Event.Bottle"));
                    } else if (displayName.startsWith(MessageBundle.lookup("CapPanel.3"))) {
                        displayResults(MessageBundle.lookup("Event.Cap"));
                    } else if (displayName.startsWith(MessageBundle.lookup("Event.Chap"))) {
                        displayResults(MessageBundle.lookup("Event.Chap"));
                    } else if (displayName.startsWith(MessageBundle.lookup("Event.Filter"))) {
                        displayResults(MessageBundle.lookup("Event.Filter"));
                    } else if (displayName.startsWith(MessageBundle.lookup("Event.Measurement"))) {
                        displayResults(MessageBundle.lookup("Event.Measurement"));
                    } else if (displayName.startsWith(MessageBundle.lookup("Event.Press"))) {
                        displayResults(MessageBundle.lookup("Event.Press"));
                    } else if (displayName.startsWith(MessageBundle.lookup("Event.Racking"))) {
                        displayResults(MessageBundle.lookup("Event.Racking"));
                    } else if (displayName.startsWith(MessageBundle.lookup("Event.Tasting"))) {
                        displayResults(MessageBundle.lookup("Event.Tasting"));
                    } else if (displayName.startsWith(MessageBundle.lookup("Event.Top"))) {
                        displayResults(MessageBundle.lookup("Event.Top"));
                    } else {
                        // A name matching none of the known event prefixes is passed to
                        // displayResults as it stands.
                        displayResults(displayName);
                    }
                }
            }

            // Press handling is only the note and popup logic in showRowNote.
            public final void mousePressed(final MouseEvent event) {
                showRowNote(event);
            }

            public final void mouseReleased(final MouseEvent event) {
                // A release on batchTable's header ends any column drag or resize, so every column
                // width of the current view is saved at that moment.
                if (event.getSource() == batchTable.getTableHeader()) {
                    // Remember the column widths of the current view.
                    for (int i = 0; i < batchTable.getColumnModel()
                            .getColumnCount(); i++) {
                        int columnWidth = batchTable.getColumnModel().getColumn(
                                i).getWidth();
                        String batchStatus = getStatus();
                        String columnName = batchTable.getColumnName(i);
                        // The key joins view, column name and Width with no separator. For
                        // example, view Racking and column Date give RackingDateWidth, so widths
                        // are remembered per view and per column name.
                        String divider = batchStatus + columnName + "Width";
                        preferences.putInt(divider, columnWidth);
                    }
                } else {
                    // Every other release goes to showRowNote, so popup triggers that arrive on
                    // release are handled.
                    showRowNote(event);
                }
            }
        };
        // Keyboard handling shared by batchTable and columnTable; nearly every shortcut acts only
        // when batchTable is the source.
        KeyAdapter keyHandler = new KeyAdapter() {

            public final void keyPressed(final KeyEvent event) {
                String view = getStatus();
                // Delete needs the toolbar's delete action to be enabled and visible, and works
                // only on batchTable with at least one selected row. All selected rows are passed
                // to deleteRecords after the edit mode is set to delete.
                if ((event.getKeyCode() == KeyEvent.VK_DELETE) && getToolbar().isDeleteEnabled() && getToolbar().isVisible()) {
                    if (event.getSource() == batchTable && batchTable.getSelectedRowCount() > 0) {
                        int[] selectedRows = batchTable.getSelectedRows();
                        if (view != null) {
                            setEditMode("delete");
                            deleteRecords(view, selectedRows);
                        }
                    }
                } else if (event.getSource() == batchTable && (event.getKeyCode() == KeyEvent.VK_INSERT)) {
                    // Insert opens an empty form for the current view in new mode.
                    if (view != null) {
                        setEditMode("new");
                        openForm(view, false);
                    }
                } else if (event.getKeyCode() == KeyEvent.VK_E && event.isControlDown()) {
                    // Ctrl+E is matched from either table but acts only on batchTable. There it
                    // opens the lowest selected row in edit mode, since JTable.getSelectedRow
                    // returns the first selected index.
                    if (event.getSource() == batchTable && view != null && batchTable.getSelectedRowCount() > 0) {
                        setEditMode("edit");
                        openRecord(view, batchTable.getSelectedRow());
                    }
                } else if (event.getSource() == batchTable && event.getKeyCode() == KeyEvent.VK_T && event.isControlDown()) {
                    // Ctrl+T, R, P and D on batchTable chart the view or run its report plain, to
                    // print or to PDF respectively.
                    showChart();
                } else if (event.getSource() == batchTable && event.getKeyCode() == KeyEvent.VK_R && event.isControlDown()) {
                    runReport("");
                } else if (event.getSource() == batchTable && event.getKeyCode() == KeyEvent.VK_P && event.isControlDown()) {
                    runReport("print");
                } else if (event.getSource() == batchTable && event.getKeyCode() == KeyEvent.VK_D && event.isControlDown()) {
                    runReport("pdf");
                } else if (event.getSource() == batchTable && event.getKeyCode() == KeyEvent.VK_U && event.isControlDown()) {
                    try {
                        // Rolls back the open transaction and redisplays the view. This undoes
                        // work only while auto-commit is off, which the constructor leaves
                        // unchanged unless the enableUndo option is false.
                        Database.getInstance().getConnection().rollback();
                        displayResults(getStatus());
                        getToolbar().setUndoEnabled(false);
                    } catch (SQLException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        };
        // resultModel holds the report rows and tableModel wraps it for sorting. batchTable shows
        // the wrapper, so every cell read in the handlers goes through tableModel.
        resultModel = new ReportTableModel(this);
        tableModel = new SortableTableModel(resultModel, this);
        batchTable = new JTable(tableModel);
        // Type-to-search on batchTable. The same searchable is later handed to searchBar, and its
        // main index is set to -1 near the end of construction.
        final TableSearchable searchable = SearchableUtils.installSearchable(batchTable);
        searchable.setRepeats(true);
        batchTable.setRowHeight(batchTable.getRowHeight() + 2);
        tableModel.setTableHeader(batchTable.getTableHeader());
        final StripedCellRenderer tableRenderer = new StripedCellRenderer();
        batchTable.setDefaultRenderer(Object.class, tableRenderer);
        // With auto-resize off, saved column widths keep their size and wide views scroll sideways
        // inside leftScroll.
        batchTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        batchTable.getTableHeader().setReorderingAllowed(false);
        batchTable.addMouseListener(mouseHandler);
        batchTable.addKeyListener(keyHandler);
        leftScroll = new JScrollPane(batchTable);
        // The header gets the same mouse handler so that mouseReleased can save column widths
        // after a resize.
        batchTable.getTableHeader().addMouseListener(mouseHandler);
        // The header starts hidden and is made visible by the double-click navigation.
        batchTable.getTableHeader().setVisible(false);
        ColumnHider.install(batchTable);
        batchTable.putClientProperty("FixedColumns", new int[]{0, 1});

        batchTableModel = new ResultSetTableModel();
        resultTable = new JTable(batchTableModel);
        resultTable.setRowHeight(resultTable.getRowHeight() + 2);
        // Disabled at once, so the table never takes focus, selection or edits.
        resultTable.setEnabled(false);
        resultTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        eventResults = new ResultTableModel(this);
        progressMonitor = new SortableTableModel2(eventResults);
        columnTable = new JTable(progressMonitor);
        final TableSearchable searchable2 = SearchableUtils.installSearchable(columnTable);
        searchable2.setRepeats(true);
        // A main index of -1 makes the event table's search look in every column rather than one.
        searchable2.setMainIndex(-1);
        columnTable.setRowHeight(columnTable.getRowHeight() + 2);
        progressMonitor.setTableHeader(columnTable.getTableHeader());
        StripedCellRenderer tableRenderer1 = new StripedCellRenderer();
        columnTable.setDefaultRenderer(Object.class, tableRenderer1);
        columnTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        columnTable.getTableHeader().setReorderingAllowed(false);
        columnTable.addMouseListener(mouseHandler);
        columnTable.addKeyListener(keyHandler);
        final JScrollPane cellScroll = new JScrollPane(columnTable);
        eventsPanel = new JPanel(new BorderLayout());
        eventsPanelController = new EventToolBar(this);
        // The event table sits in a collapsible panel headed by EventToolBar, and eventsPanel is
        // the BorderLayout parent the search bar attaches to.
        cellStyle = new CollapsiblePanel("", eventsPanelController, cellScroll);
        eventsPanel.add(cellStyle, BorderLayout.CENTER);
        columnTable.getTableHeader().setVisible(false);
        // The menu shortcut mask is Ctrl on Windows and Linux and Command on Mac, so Find uses the
        // platform key. The installer adds the bar below the table when it opens and removes it
        // when it closes.
        bottomSearchBar = SearchableBar.install(searchable2, KeyStroke.getKeyStroke(KeyEvent.VK_F, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), new SearchableBar.Installer() {
        
        public void openSearchBar( SearchableBar searchableBar ) {
                eventsPanel.add( searchableBar, BorderLayout.PAGE_END );            
                // invalidate followed by revalidate makes the BorderLayout lay the new bar out
                // immediately.
                eventsPanel.invalidate();
                eventsPanel.revalidate();
           }

           public void closeSearchBar( SearchableBar searchableBar ) {
                // Clearing the text on close means the bar starts empty the next time it is
                // opened.
                bottomSearchBar.setSearchingText("");
                eventsPanel.remove( searchableBar );
                eventsPanel.invalidate();
                eventsPanel.revalidate();
           }
       });
        bottomSearchBar.setCompact(true);
        // Light grey grids are set only for the JGoodies Looks theme, or the system theme on
        // Windows; every other look keeps its default grid colour.
        if (containerName.equals("looks") || (containerName.equals("system") && System.getProperty("os.name").toLowerCase().startsWith("windows"))) {
            batchTable.setGridColor(Color.LIGHT_GRAY);
            columnTable.setGridColor(Color.LIGHT_GRAY);
            resultTable.setGridColor(Color.LIGHT_GRAY);
        }
        tablePanel = new EditToolBar(this);
        // The main table sits in a collapsible panel headed by the edit toolbar, and that header
        // stays hidden until a view shows it.
        mainPane = new CollapsiblePanel("", tablePanel, leftScroll);
        mainPane.getHeader().setVisible(false);
        // Same open and close arrangement as the bottom bar, attached to mainPane instead of
        // eventsPanel.
        searchBar = SearchableBar.install(searchable, KeyStroke.getKeyStroke(KeyEvent.VK_F, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), new SearchableBar.Installer() {
        
        public void openSearchBar( SearchableBar searchableBar ) {
                mainPane.add( searchableBar, BorderLayout.PAGE_END );            
                mainPane.invalidate();
                mainPane.revalidate();
           }

           public void closeSearchBar( SearchableBar searchableBar ) {
                searchBar.setSearchingText("");
                mainPane.remove( searchableBar );
                mainPane.invalidate();
                mainPane.revalidate();
           }
       });
        searchBar.setCompact(true);
        editorKit = new StyledEditorKit();
        // Notes are plain, read-only text. The pane's editable flag is what showRowNote checks
        // before allowing Cut, Remove and Paste.
        notesPane = new JTextPane();
        notesPane.setBackground(accentColor);
        notesPane.setEditorKit(editorKit);
        notesPane.setContentType("text/plain");
        notesPane.setMargin(new Insets(5, 5, 5, 5));
        notesPane.setEditable(false);
        // Adds type-to-search to the note text as well.
        SearchableUtils.installSearchable(notesPane);
        rightScroll = new JScrollPane(notesPane);
        // Mouse events on the pane drive the edit menu state and the cell popup in showRowNote.
        notesPane.addMouseListener(mouseHandler);
        tabbedPane = new JideTabbedPane();
        tabbedPane.setTabShape(3);
        // The note pane is tab 0, the tab that a Custom Queries row renames.
        tabbedPane.addTab("Note", rightScroll);
        dateLabel = new JLabel("");
        dateLabel.setHorizontalAlignment(4);
        // Status bar with two equal cells: today's date in the long locale format on the left and
        // dateLabel on the right.
        contentPanel = new JPanel(new GridLayout(1, 2));
        contentPanel.setBorder(BorderFactory.createEtchedBorder());
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.LONG);
        // The date is formatted once here and is not refreshed while the window stays open.
        contentPanel.add(new JLabel(dateFormat.format(new Date())));
        contentPanel.add(dateLabel);
        // Each graph view has its own DefaultGraphModel, shared with a helper: containerGraphPane
        // with autosaver, and flowCanvas with ageRecord.
        containerGraphModel = new DefaultGraphModel();
        containerGraphPane = new MapView(containerGraphModel, this);
        autosaver = new ChartCanvas(this, containerGraphPane,
                containerGraphModel);
        JScrollPane containerScroll = new JScrollPane(containerGraphPane);
        containerScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        containerScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        graphModel = new DefaultGraphModel();
        flowCanvas = new MapGraph(graphModel, this);
        ageRecord = new Legend(this, flowCanvas,
                graphModel);
        JScrollPane flowScroll = new JScrollPane(flowCanvas);
        flowScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        flowScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        chartContainer = new JPanel();
        JScrollPane chartScroll = new JScrollPane(chartContainer);
        batchView = new ChooserPane(this);
        batchEventPanel = new RecentTablesToolBar(batchView, this);
        SidebarPanel sidebar = new SidebarPanel(this);
        detailScroll = new JScrollPane(sidebar);
        // Card keys: a is the note tabs, b the container graph, d the flow graph, f the chart
        // panel and h the sidebar.
        cardLayout = new CardLayout();
        cardPanel = new JPanel(cardLayout);
        cardPanel.add(tabbedPane, "a");
        cardPanel.add(containerScroll, "b");
        cardPanel.add(flowScroll, "d");
        cardPanel.add(chartScroll, "f");
        cardPanel.add(detailScroll, "h");
        errorDialog = new ProgressDialog(this);
        // The card panel is framed by a collapsible panel whose header component is errorDialog,
        // and that header starts hidden.
        chartHolder = new CollapsiblePanel("", errorDialog, cardPanel);
        chartHolder.getHeader().setVisible(false);
        // Main table on top and cards below. A resize weight of 1.0 gives all extra height to the
        // table when the window grows.
        splitPane = new SplitPane(JSplitPane.VERTICAL_SPLIT, mainPane,
                chartHolder);
        splitPane.setResizeWeight(1.0d);
        splitPane.setExpandable(false);
        splitPane.setBorder(null);
        // The main toolbar is added only when the toolbarVisible preference is true, which is also
        // its default.
        boolean isToolbarShown = preferences.getBoolean("toolbarVisible", true);
        if (isToolbarShown) {
            contentPane
                    .add(batchButtons, BorderLayout.NORTH);
        }
        batchInfoSource = new ViewButtonBar(this);
        final JPanel buttonPanel = new JPanel(new BorderLayout());
        buttonPanel.add(batchInfoSource, BorderLayout.WEST);
        buttonPanel.add(batchView, BorderLayout.CENTER);
        // Left side: view buttons beside the chooser, under a collapsible header initially titled
        // No Open Batch.
        batchList2 = new CollapsiblePanel("", batchEventPanel,
                buttonPanel);
        batchList2.setTitle("No Open Batch");
        detailSplit = new SplitPane(JSplitPane.HORIZONTAL_SPLIT,
                batchList2, splitPane);
        detailSplit.setExpandable(false);
        detailSplit.setBorder(null);
        // Resize weight 0.1 gives the left side a tenth of any extra width. For example, widening
        // the window by 200 pixels adds 20 to the left and 180 to the right.
        detailSplit.setResizeWeight(0.1d);
        // A saved location wins. With nothing saved, the current location is read back and reused,
        // leaving it unchanged.
        detailSplit.setDividerLocation(preferences.getInt("splitLocation",
                detailSplit.getDividerLocation()));
        contentPane
                .add(detailSplit, BorderLayout.CENTER);
        contentPane.add(contentPanel, BorderLayout.SOUTH);
        batchInfoSource.getReportButton().setSelected(true);
        // Without any batch the batch actions are disabled.
        if (Database.getInstance().countRows("batch") == 0) {
            // countRows is checked only here, and nothing later in this constructor enables these
            // batch actions again.
            batchButtons.setBatchButtonsEnabled(false);
            batchButtons.setEventButtonsEnabled(false);
            batchControls.setBatchItemsEnabled(false);
            batchControls.setBatchEventItemsEnabled(false);
            batchControls.setBatchReportItemsEnabled(false);
            batchControls.setBatchEditItemsEnabled(false);
        }
        ToolTipManager manager = ToolTipManager.sharedInstance();
        // ToolTipManager is shared, so every tooltip in the application stays three times longer.
        // For example, a 4000 ms dismiss delay becomes 12000.
        manager.setDismissDelay(manager.getDismissDelay() * 3);
        addWindowListener(closeListener);
        // EXIT_ON_CLOSE ends the VM after the window listeners, closeListener included, have run.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        registerForMacOSXEvents();
        toolkit = getToolkit();
        batchEditor = new BatchFilterPanel();
        bottleModel = new BatchReport(this);
        batchView.setBatchActionsEnabled(false);
        // The recent batch is stored per database name, so each database reopens its own last
        // batch. An empty value, which is also the default, opens nothing.
        String tempBatch = preferences.get("recentBatch" + Database.getInstance().getDatabaseName(), "");
        // loadBatch defaults to true, so the batch reopens unless that preference is false.
        if (preferences.getBoolean("loadBatch", true)){
            if (!tempBatch.equals("")) {
                // The second argument is true here, while every double-click open in the mouse
                // handler passes false.
                batchSelector3.openBatch(tempBatch, true);
            }
        }
        // Set after the searchable is installed, so batchTable search covers every column,
        // matching the event table.
        searchable.setMainIndex(-1);
        // Batch Management, the default, has no branch and so gets only showStartPage; an
        // unrecognised saved name behaves the same way.
        String startView = preferences.get("startView", "Batch Management");
        if (startView.equals("Container Management")) {
            batchView.showContainerManagement();
        } else if (startView.equals("Vineyard Management")) {
            batchView.showVineyardManagement();
        } else if (startView.equals("Inventory Management")) {
            batchView.showInventoryManagement();
        } else if (startView.equals("Task Management")) {
            batchView.showTaskManagement();
        } else if (startView.equals("Winery Reports")) {
            batchView.showWineryReports();
        }
        showStartPage();
        try {
            // Commits whatever the schema update and startup queries left open, so a later Ctrl+U
            // rollback cannot undo startup work.
            Database.getInstance().getConnection().commit();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        try {
            // With enableUndo false the connection switches to auto-commit, so each statement
            // commits at once and Ctrl+U has nothing to roll back. Otherwise the auto-commit mode
            // is not changed here.
            if (OptionsCache.getOptions().get("enableUndo").toString().equals("false")) {
                Database.getInstance().getConnection().setAutoCommit(true);
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        // The status text names the server type only for server connections; any other connect
        // type sets no status text here.
        if (Database.getInstance().getConnectType().equals("server")) {
            if (Database.getInstance().getServerType().equals("HSQLDB")) {
                setStatusText("Connected to Amphora Database Server     ");
            } else if (Database.getInstance().getServerType().equals("MYSQL")) {
                setStatusText("Connected to MySQL Server     ");
            }
        }
        // The frame is shown before it is maximized, and the 640 by 480 minimum then limits any
        // later resizing.
        setVisible(true);
        setExtendedState(JFrame.MAXIMIZED_BOTH);
        setMinimumSize(new Dimension(640, 480));
        // Runs only once the window is visible and fully built.
        batchFactory.checkTrial();
        // Cleared last, so autoRefresh stays true for everything that runs during construction.
        autoRefresh = false;
    }
}
