/*
 * Builds the application's menu bar and its batch, table, text edit, container and block popup
 * menus, and handles clicks on nearly all of their items. The constructor creates each item and
 * registers one shared anonymous listener, which compares the event source with the item fields
 * and calls into the Amphora root, the Database singleton, the chart canvas or the legend. Some
 * menu contents come from outside at construction time: database and server items from the data
 * folder listing, recent batches from BATCH, and user tools from TOOLS. Some handlers also write
 * SQL updates or preferences themselves. After construction, the rest of the program uses the
 * setters to enable items to match the current selection and the getters to fetch the popups it
 * shows. focusedComponent must be set before any text edit item fires, and getContainerPopupMenu
 * relabels one item on every call.
 */
package com.alvalix.amphora;

import com.alvalix.hydrometer.HydrometerCorrectorFrame;
import com.alvalix.sulphite.SulphiteFrame;
import com.jidesoft.swing.FolderChooser;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.prefs.Preferences;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;

import org.jfree.chart.ChartPanel;

/**
 * Constructs the application's menu bar. The source of events that originate
 * from the menu bar are also included in this class.
 */
class Options extends JMenuBar {

    /**
     * The root window, set once in the constructor. Every handler and several setters reach the
     * table, canvas, legend, toolbars and dialogs through it, so it must be non-null before any
     * item can fire.
     */
    private Amphora amphora;
    /**
     * Opens a batch from a plain id for the batch popup's open item, the recent batch items and
     * the container popup's open item.
     */
    private BatchOpener batchOpener;
    /**
     * Set only through setFocusedComponent. The cut, copy, paste, clear and select all branches
     * cast it to JTextComponent without a check, so it must hold a text component, and not null,
     * whenever those items are enabled.
     */
    private Component focusedComponent;
    /**
     * This flag starts true; the "All" task items set it to false and the "Active" ones set it to
     * true.
     */
    private boolean visibleFlag = true;
    /**
     * Both restore items live in fileMenu, which starts disabled. They become usable only when a
     * caller enables that menu through getFileMenu.
     */
    private JMenuItem restoreSnapshotItem;
    private JMenuItem restoreBackupItem;
    /**
     * Holds the backup, snapshot and automatic backup location items. It starts disabled, and
     * getDatabaseMenu hands it out so a caller can enable it.
     */
    private JMenu databaseMenu;
    private JMenu batchMenu;
    private JMenu fileMenu;
    private JMenu toolsMenu;
    private JMenu editMenu;
    /**
     * Filled once in the constructor from the BATCH query. Nothing in this class rebuilds it
     * later, so its items stay as they were at startup.
     */
    private JMenu recentBatchesMenu;
    private JMenu helpMenu;
    private JMenu userToolsMenu;
    private JMenu containerReportsMenu;
    private JMenu containerChartsMenu;
    private JMenu tankShapeMenu;
    private JMenuItem helpItem;
    private JMenuItem supportItem;
    private JMenuItem websiteItem;
    private JMenuItem aboutItem;
    /**
     * Slots 1 to 10 hold the recent batch items; slot 0 is never filled.
     */
    private JMenuItem[] recentBatchItems;
    private JMenuItem newBatchItem;
    private JMenuItem openBatchItem;
    private JMenuItem deleteBatchItem;
    private JMenuItem allBatchesItem;
    private JMenuItem activeBatchesItem;
    private JMenuItem exitItem;
    private JMenuItem cutItem;
    private JMenuItem copyItem;
    private JMenuItem pasteItem;
    private JMenuItem clearItem;
    private JMenuItem selectAllItem;
    private JMenuItem hiddenItem;
    private JMenuItem deleteContainersItem;
    private JMenuItem lockContainersItem;
    private JMenuItem unlockContainersItem;
    private JMenuItem lockBlocksItem;
    private JMenuItem unlockBlocksItem;
    private JMenuItem additionReportItem;
    private JMenuItem capManagementReportItem;
    private JMenuItem bottlingReportItem;
    private JMenuItem chaptalizationReportItem;
    private JMenuItem containerMaintenanceReportItem;
    private JMenuItem topUpReportItem;
    private JMenuItem filterReportItem;
    private JMenuItem pressReportItem;
    private JMenuItem crushReportItem;
    private JMenuItem rackingReportItem;
    private JMenuItem tastingReportItem;
    private JMenuItem containerSettingsItem;
    private JMenuItem openContainerItem;
    private JMenuItem colorItem;
    private JMenuItem vineyardActiveTasksMenuItem;
    private JMenuItem vineyardTasksAllItem;
    private JMenuItem deleteBlocksItem;
    private JMenuItem newMultiEntryMenuItem;
    private JMenuItem copyRecordMenuItem;
    private JMenuItem editMultiEntryMenuItem;
    private JMenuItem deleteMultiEntryMenuItem;
    private JMenuItem findMultiEntryMenuItem;
    private JMenuItem allReportsItem;
    private JMenuItem editSheetItem;
    private JMenuItem selectAllTableItem;
    private JMenuItem copyTableItem;
    private JMenuItem exportTableItem;
    private JPopupMenu cellPopupMenu;
    private JPopupMenu fileEditPopupMenu;
    private JPopupMenu containerPopupMenu;
    private JPopupMenu batchPopupMenu;
    private JMenuItem sugarHistoryItem;
    private JMenuItem phHistoryItem;
    private JMenuItem acidChartsItem;
    private JMenuItem temperatureHistoryItem;
    private JMenuItem so2HistoryItem;
    private JMenuItem alcoholHistoryItem;
    private JMenuItem openBatchPopupItem;
    private JMenuItem fermentationDetailItem;
    private JMenuItem taVsPhItem;
    private JMenuItem containerTasksAllItem;
    /**
     * The three shape items share one ButtonGroup. selectTankShape also sets them directly,
     * together with the colour and border items.
     */
    private JRadioButtonMenuItem defaultShapeItem;
    private JRadioButtonMenuItem cylinderShapeItem;
    private JRadioButtonMenuItem noShapeItem;
    private JPopupMenu blockPopupMenu;
    private JMenu blockChartsMenu;
    private JMenu blockReportsMenu;
    private JMenuItem batchStatusItem;
    private JMenuItem vineyardSettingsItem;
    private JMenuItem vineyardWeatherItem;
    private JMenuItem customProcessesItem;
    private JMenuItem webResourcesItem;
    private JMenuItem containerTemplatesItem;
    private JMenuItem buildingsItem;
    private JMenuItem optionsItem;
    private JMenuItem customToolsItem;
    private JMenuItem sulphiteItem;
    private JMenuItem hydrometerItem;
    private JMenuItem calculatorItem;
    private JMenuItem blendingCalculatorItem;
    private JMenuItem acidToolItem;
    private JMenuItem sugarToolItem;
    /**
     * Set in the constructor to one more than the number of TOOLS rows read, and returned by
     * getToolCount.
     */
    private int toolCount;
    /**
     * Slot 0 is unused, and user tools start at index 1.
     */
    private JMenuItem[] toolItems;
    private JMenu newEntryMenu;
    private JMenuItem capManagementEntryItem;
    private JMenuItem chaptalizationEntryItem;
    private JMenuItem additionEntryItem;
    private JMenuItem measurementEntryItem;
    private JMenuItem rackingEntryItem;
    private JMenuItem malolacticFermentationEntryItem;
    private JMenuItem crushEntryItem;
    private JMenuItem pressEntryItem;
    private JMenuItem coldSoakEntryItem;
    private JMenuItem coldSettleEntryItem;
    private JMenuItem alcoholicFermentationEntryItem;
    private JMenuItem measurementReportItem;
    private JMenuItem batchTasksItem;
    private JMenuItem batchNotesItem;
    private JMenuItem fruitReceivedItem;
    /**
     * Laid out like recentBatchItems, with slots 1 to 10 and the same "m id" labels. The listener
     * handles them, but this class adds them to no menu.
     */
    private JMenuItem[] recentBatchPopupItems;
    private JMenuItem containerStatusItem;
    private JMenu viewMenu;
    private JRadioButtonMenuItem batchViewItem;
    private JRadioButtonMenuItem containerViewItem;
    private JRadioButtonMenuItem vineyardViewItem;
    private JRadioButtonMenuItem inventoryViewItem;
    private JRadioButtonMenuItem taskViewItem;
    private JRadioButtonMenuItem reportViewItem;
    private JMenuItem blockChartItem;
    private JMenuItem pdfReportItem;
    private JMenuItem batchLogItem;
    private JMenuItem batchSummaryItem;
    private JMenuItem batchDetailsItem;
    private JMenuItem batchLogExportItem;
    private JMenuItem batchTaskCalendarItem;
    private JMenuItem deleteBatchPopupItem;
    private JMenuItem batchLogPopupItem;
    private JMenuItem batchDetailsPopupItem;
    private JMenuItem batchLogExportPopupItem;
    private JMenuItem batchHtmlLogItem;
    private JMenuItem batchHtmlPopupItem;
    private JMenuItem newBatchPopupItem;
    private JMenu embeddedDatabasesMenu;
    private JMenu serverDatabasesMenu;
    private JMenu batchReportsMenu;
    private JMenu batchLogExportMenu;
    private JMenu processMenu;
    private JMenuItem disconnectItem;
    private JMenuItem newDatabaseItem;
    private JMenuItem autoBackupItem;
    /**
     * Slot 0 holds the default item and slot i + 1 matches entry i of the data folder listing;
     * unfilled slots are null.
     */
    private JRadioButtonMenuItem[] scriptRadioItems;
    private JMenuItem backupDatabaseItem;
    private JMenuItem backupAllDatabasesItem;
    private JMenuItem deleteDatabaseItem;
    private JMenuItem printReportItem;
    private JMenuItem undoItem;
    private JMenuItem importItem;
    private JMenuItem batchSummaryPopupItem;
    private JMenuItem activeContainerTasksMenuItem;
    private JMenuItem newServerItem;
    private JMenuItem refreshItem;
    private JMenuItem coldSettleItem;
    private JMenuItem coldSoakItem;
    private JMenuItem alcoholicFermentationItem;
    private JMenuItem malolacticFermentationItem;
    private JMenuItem coldStabilizationItem;
    private JMenuItem bulkProcessItem;
    private JMenuItem surProcessItem;
    private JMenuItem startPageItem;
    private JMenuItem deleteServerItem;
    private JMenuItem snapshotItem;
    private JMenuItem loadSnapshotItem;
    /**
     * This array is indexed like the data folder listing, and unfilled slots are null.
     */
    private JMenuItem[] serverRadioItems;
    /**
     * This checkbox sits in the container popup. Unchecking it clears the selected container's
     * BORDER_COLOUR. Its checked state also decides whether the colour branch redraws the map
     * after saving a colour.
     */
    private JCheckBoxMenuItem borderItem;
    /**
     * This list holds the batch ids in the same order as the recent batch items.
     */
    private ArrayList recentBatchNames;
    /**
     * Preferences are stored under the node for this class's package.
     */
    private Preferences preferences = Preferences.userNodeForPackage(getClass());
    /**
     * This is the platform's menu shortcut modifier, Command on macOS and Ctrl elsewhere.
     */
    private int menuShortcutMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
    /**
     * Refreshed on each getContainerPopupMenu call from the canvas selection with doubled quotes
     * collapsed. In this class it only feeds the Open Batch label.
     */
    private String selectedBatchId = "";
    /**
     * Read by other code through isSearchRequested.
     */
    private boolean searchRequested = false;
    /**
     * The container and vineyard task items set this before displaying results.
     */
    private boolean activeOnly;

    /**
     * Constructs the <code>Options</code> instance that houses all of the possible
     * menu actions and their functionality.
     * 
     * @param root
     * @param basic with limited options if true
     */
    public Options(Amphora root, boolean basic) {
        // The constructor reads the data folder and queries BATCH and TOOLS, so the Database
        // instance must be able to answer queries before an Options is built.
        this.amphora = root;
        // Each icon that several items share is fetched once here and reused below.
        ImageIcon toolIcon = Icons.getInstance().getTool();
        ImageIcon dataRestoreIcon = Icons.getInstance().getDataRestore();
        ImageIcon databackIcon = Icons.getInstance().getDataback();
        ImageIcon cutIcon = Icons.getInstance().getCut();
        ImageIcon copyIcon = Icons.getInstance().getCopy();
        ImageIcon pasteIcon = Icons.getInstance().getPaste();
        ImageIcon clearIcon = Icons.getInstance().getClear();
        ImageIcon writeIcon = Icons.getInstance().getWrite();
        ImageIcon chartIcon = Icons.getInstance().getChart();
        ImageIcon newItemIcon = Icons.getInstance().getNewItem();
        ImageIcon openIcon = Icons.getInstance().getOpen();
        ImageIcon folderDeleteIcon = Icons.getInstance().getFolderDelete();
        ImageIcon pdfIcon = Icons.getInstance().getPdf();
        ImageIcon serverIcon = Icons.getInstance().getServer();
        ImageIcon dbIcon = Icons.getInstance().getDb();
        ImageIcon buildingIcon = Icons.getInstance().getBuilding();
        ImageIcon calcIcon = Icons.getInstance().getCalc();

        // Captured once here. Handlers that use batchOpener keep this instance, while the batch
        // summary item calls getBatchOpener() each time.
        batchOpener = this.amphora.getBatchOpener();

        // One listener serves every item and dispatches on the identity of the event source. A new
        // item needs both its own branch here and an addActionListener call, or its clicks fall
        // through to the final else.
        ActionListener fileListener = new ActionListener() {
            // The fields compared below are assigned later in this constructor. That works because
            // the listener can only run after construction, once those fields hold their items.
            // Any field that is still null, such as an unfilled recent batch slot, never equals a
            // real event source.
            @Override
            public final void actionPerformed(ActionEvent event) {
                // The menu-bar open item passes no id, so Amphora chooses the batch. The popup's
                // open item further down passes the id of the selected row.
                if (event.getSource() == openBatchItem) {
                    amphora.openBatch();
                } else if (event.getSource() == startPageItem) {
                    // The map view is shown before the start page, so the start page is drawn over
                    // the map view.
                    amphora.showMapView();
                    amphora.showStartPage();
                } else if (event.getSource() == newBatchItem) {
                    // The menu-bar and popup New Batch items run the same call with the same
                    // dialog title text.
                    amphora.openBatchDialog(MessageBundle.lookup("Menu.175"));
                } else if (event.getSource() == newBatchPopupItem) {
                    amphora.openBatchDialog(MessageBundle.lookup("Menu.175"));
                } else if (event.getSource() == deleteBatchItem) {
                    // Passing null leaves the choice of batch to deleteBatch. The popup's delete
                    // item below passes the selected row's id instead.
                    amphora.deleteBatch(null);
                } else if (event.getSource() == deleteBatchPopupItem) {
                    // Column 1 of the selected row is taken as the batch id. A row must be
                    // selected, because getSelectedRow returns -1 when none is.
                    amphora.deleteBatch(amphora.getMainTable().getValueAt(amphora.getMainTable().getSelectedRow(), 1).toString());
                } else if (event.getSource() == batchLogItem) {
                    // The wait cursor is set only for the length of the export call and is
                    // switched back once it returns.
                    amphora.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                    amphora.getBatchReport().exportPdf(null, amphora, "Data/Time");
                    amphora.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                } else if (event.getSource() == batchDetailsItem) {
                    amphora.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                    amphora.getBatchReport().exportDocument(null, amphora, "Data/Time");
                    amphora.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                } else if (event.getSource() == batchHtmlLogItem) {
                    amphora.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                    amphora.getBatchReport().exportHtml(null, amphora, "Data/Time");
                    amphora.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                } else if (event.getSource() == batchLogExportItem) {
                    amphora.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                    // The four menu-bar export branches differ only in the exporter method: PDF,
                    // document, HTML or spreadsheet. Each passes the same "Data/Time" string as
                    // the last argument.
                    amphora.getBatchReport().exportSpreadsheet(null, amphora, "Data/Time");
                    amphora.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                } else if (event.getSource() == batchLogPopupItem) {
                    amphora.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                    // The popup export items take the batch id from column 1 of the selected row,
                    // with each single quote doubled before it is handed to the exporter. The
                    // menu-bar export items above pass null instead of an id.
                    amphora.getBatchReport().exportPdf(amphora.getMainTable().getValueAt(amphora.getMainTable().getSelectedRow(), 1).toString().replaceAll("'", "''"), amphora, "Data/Time");
                    amphora.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                } else if (event.getSource() == batchLogExportPopupItem) {
                    amphora.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                    // Quote doubling example: a batch id of O'Neil reaches exportSpreadsheet as
                    // O''Neil.
                    amphora.getBatchReport().exportSpreadsheet(amphora.getMainTable().getValueAt(amphora.getMainTable().getSelectedRow(), 1).toString().replaceAll("'", "''"), amphora, "Data/Time");
                    amphora.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                } else if (event.getSource() == batchDetailsPopupItem) {
                    amphora.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                    amphora.getBatchReport().exportDocument(amphora.getMainTable().getValueAt(amphora.getMainTable().getSelectedRow(), 1).toString().replaceAll("'", "''"), amphora, "Data/Time");
                    amphora.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                } else if (event.getSource() == batchHtmlPopupItem) {
                    amphora.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                    amphora.getBatchReport().exportHtml(amphora.getMainTable().getValueAt(amphora.getMainTable().getSelectedRow(), 1).toString().replaceAll("'", "''"), amphora, "Data/Time");
                    amphora.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                } else if (event.getSource() == allBatchesItem) {
                    // The All and Active branches differ only in which batch list Amphora shows.
                    // Both switch the table header back on and set the table icon.
                    amphora.getMainTable().getTableHeader().setVisible(true);
                    amphora.showAllBatches();
                    amphora.setHeaderIcon(Icons.getInstance().getTable());
                } else if (event.getSource() == activeBatchesItem) {
                    amphora.getMainTable().getTableHeader().setVisible(true);
                    amphora.showActiveBatches();
                    amphora.setHeaderIcon(Icons.getInstance().getTable());
                } else if (event.getSource() == autoBackupItem) {
                    // JIDE's FolderChooser lets the user pick a folder rather than a file.
                    FolderChooser chooser = new FolderChooser();
                    // The chooser opens at the last saved backup folder, or at the user's home
                    // directory before one has been saved.
                    chooser.setCurrentDirectory(new File(preferences.get("autoBackDir", System.getProperty("user.home"))));
                    chooser.setDialogTitle("Select Automatic Backup Location");
                    chooser.setNavigationFieldVisible(true);
                    chooser.setRecentListVisible(false);
                    // If the dialog is cancelled or closed, the stored backup location stays as it
                    // was.
                    if (chooser.showDialog(amphora, "Select") == FolderChooser.APPROVE_OPTION) {
                        File file = chooser.getSelectedFile();
                        // The write check applies only to folders whose parent lies outside the
                        // user's home directory, and the warning shows only when that folder is
                        // also not writable. Folders under home are accepted as they are.
                        if (!chooser.getSelectedFile().getParent().startsWith(System.getProperty("user.home")) && !file.canWrite()) {
                            // Example with a home directory of /home/user: choosing /srv/backups
                            // has the parent /srv, which is outside home. If that folder is not
                            // writable, the warning shows and the handler returns before anything
                            // is saved.
                            Messages.showWarning(amphora, "Amphora does not have permission to write to this folder." +
                                System.getProperty("line.separator") +
                                "Ensure that the selected folder has \"write\" permissions.");
                            return;
                        }
                        // The folder path string is saved under autoBackDir, which is also the key
                        // read when the chooser opens next time.
                        preferences.put("autoBackDir", file.toString());
                    }
                } else if (event.getSource() == openBatchPopupItem) {
                    // The popup acts on the row selected in the main table, and column 1 of that
                    // row holds the batch id.
                    int row = amphora.getMainTable().getSelectedRow();
                    String batchId = amphora.getMainTable().getValueAt(row, 1).toString();
                    // The id is passed exactly as shown in the table, with no quote doubling, and
                    // false as the second argument, matching the recent batch items.
                    batchOpener.openBatch(batchId, false);
                } else if (event.getSource() == snapshotItem) {
                    amphora.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                    // The one-element array holds only null, so no radio items are passed. The
                    // backup-all item below passes the embedded database radio items instead.
                    Database.getInstance().createSnapshot(new JMenuItem[1]);
                    // The wait cursor is reset once createSnapshot returns.
                    amphora.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                } else if (event.getSource() == loadSnapshotItem) {
                    amphora.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                    // loadSnapshot takes no arguments from the menu.
                    Database.getInstance().loadSnapshot();
                    amphora.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                } else if (event.getSource() == backupDatabaseItem) {
                    amphora.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                    // Like the snapshot branch, this passes a one-element array holding only null,
                    // whereas the backup-all branch below passes the real radio items.
                    Database.getInstance().backupToFolder(new JMenuItem[1]);
                    amphora.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                } else if (event.getSource() == backupAllDatabasesItem) {
                    amphora.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                    // The embedded database radio items are passed so the callee can see the
                    // listed databases.
                    Database.getInstance().backupToFolder(scriptRadioItems);
                    amphora.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                } else if (event.getSource() == restoreBackupItem) {
                    // These four database branches call Database with no arguments, so what they
                    // act on is decided inside Database.
                    Database.getInstance().restoreFromFile();
                } else if (event.getSource() == restoreSnapshotItem) {
                    Database.getInstance().restoreDatabase();
                } else if (event.getSource() == deleteDatabaseItem) {
                    Database.getInstance().deleteDatabase();
                } else if (event.getSource() == deleteServerItem) {
                    Database.getInstance().deleteServer();
                } else if (event.getSource() == recentBatchItems[1]) {
                    // Recent item labels are "m id", so the first two characters are the digit and
                    // the space. For example, "3 B-17" gives B-17.
                    batchOpener.openBatch(recentBatchItems[1].getText().substring(2), false);
                } else if (event.getSource() == recentBatchItems[2]) {
                    batchOpener.openBatch(recentBatchItems[2].getText().substring(2), false);
                } else if (event.getSource() == recentBatchItems[3]) {
                    batchOpener.openBatch(recentBatchItems[3].getText().substring(2), false);
                } else if (event.getSource() == recentBatchItems[4]) {
                    batchOpener.openBatch(recentBatchItems[4].getText().substring(2), false);
                } else if (event.getSource() == recentBatchItems[5]) {
                    batchOpener.openBatch(recentBatchItems[5].getText().substring(2), false);
                } else if (event.getSource() == recentBatchItems[6]) {
                    batchOpener.openBatch(recentBatchItems[6].getText().substring(2), false);
                } else if (event.getSource() == recentBatchItems[7]) {
                    batchOpener.openBatch(recentBatchItems[7].getText().substring(2), false);
                } else if (event.getSource() == recentBatchItems[8]) {
                    batchOpener.openBatch(recentBatchItems[8].getText().substring(2), false);
                } else if (event.getSource() == recentBatchItems[9]) {
                    batchOpener.openBatch(recentBatchItems[9].getText().substring(2), false);
                } else if (event.getSource() == recentBatchItems[10]) {
                    // Slot 10 has a two-digit prefix. For example, "10 B-17" drops three
                    // characters and gives B-17.
                    batchOpener.openBatch(recentBatchItems[10].getText().substring(3), false);
                } else if (event.getSource() == recentBatchPopupItems[1]) {
                    // The popup copies of the recent items are stripped in the same way: two
                    // characters for slots 1 to 9 and three for slot 10.
                    batchOpener.openBatch(recentBatchPopupItems[1].getText().substring(2), false);
                } else if (event.getSource() == recentBatchPopupItems[2]) {
                    batchOpener.openBatch(recentBatchPopupItems[2].getText().substring(2), false);
                } else if (event.getSource() == recentBatchPopupItems[3]) {
                    batchOpener.openBatch(recentBatchPopupItems[3].getText().substring(2), false);
                } else if (event.getSource() == recentBatchPopupItems[4]) {
                    batchOpener.openBatch(recentBatchPopupItems[4].getText().substring(2), false);
                } else if (event.getSource() == recentBatchPopupItems[5]) {
                    batchOpener.openBatch(recentBatchPopupItems[5].getText().substring(2), false);
                } else if (event.getSource() == recentBatchPopupItems[6]) {
                    batchOpener.openBatch(recentBatchPopupItems[6].getText().substring(2), false);
                } else if (event.getSource() == recentBatchPopupItems[7]) {
                    batchOpener.openBatch(recentBatchPopupItems[7].getText().substring(2), false);
                } else if (event.getSource() == recentBatchPopupItems[8]) {
                    batchOpener.openBatch(recentBatchPopupItems[8].getText().substring(2), false);
                } else if (event.getSource() == recentBatchPopupItems[9]) {
                    batchOpener.openBatch(recentBatchPopupItems[9].getText().substring(2), false);
                } else if (event.getSource() == recentBatchPopupItems[10]) {
                    batchOpener.openBatch(recentBatchPopupItems[10].getText().substring(3), false);
                } else if (event.getSource() == optionsItem) {
                    // The cast gives the null argument the ChartPanel type.
                    amphora.showPreferences("", (ChartPanel) null);
                } else if (event.getSource() == batchViewItem) {
                    // The view items are in one ButtonGroup, so Swing has already moved the radio
                    // selection by the time this handler forwards to the chooser pane.
                    amphora.getChooserPane().showBatchView();
                } else if (event.getSource() == containerViewItem) {
                    amphora.getChooserPane().showContainerView();
                } else if (event.getSource() == vineyardViewItem) {
                    amphora.getChooserPane().showVineyardView();
                } else if (event.getSource() == taskViewItem) {
                    amphora.getChooserPane().showTaskView();
                } else if (event.getSource() == inventoryViewItem) {
                    amphora.getChooserPane().showInventoryView();
                } else if (event.getSource() == reportViewItem) {
                    amphora.getChooserPane().showReportView();
                } else if (event.getSource() == newMultiEntryMenuItem) {
                    // The current status string becomes the form type, so a new record is opened
                    // for the list that is on screen.
                    String type = amphora.getStatus();
                    // The edit mode is set before the view or record opens. This file uses the
                    // modes "new", "newCopy", "edit" and "delete".
                    amphora.setEditMode("new");
                    // The table popup's new entry passes false as the second argument. The
                    // container entry items further down pass true.
                    amphora.openForm(type, false);
                } else if (event.getSource() == copyRecordMenuItem) {
                    String type = amphora.getStatus();
                    // The row comes from amphora.getSelectedRow rather than from the main table
                    // directly.
                    int row = amphora.getSelectedRow();
                    // A negative row means no selection, and then nothing is opened.
                    if (row >= 0) {
                        amphora.setEditMode("newCopy");
                        // The selected row index is passed on, and openRecord fills the form from
                        // that row.
                        amphora.openRecord(type, row);
                    }
                } else if (event.getSource() == editMultiEntryMenuItem) {
                    String type = amphora.getStatus();
                    int row = amphora.getSelectedRow();
                    if (row >= 0) {
                        amphora.setEditMode("edit");
                        amphora.openRecord(type, row);
                    }
                } else if (event.getSource() == findMultiEntryMenuItem) {
                    // Set on every toggle, whether the bar opens or closes. Nothing in this class
                    // sets it back to false.
                    searchRequested = true;
                    // The same item both opens and closes the search bar, depending on whether it
                    // is showing.
                    if (amphora.getSearchBar().isShowing()) {
                        amphora.getSearchBar().getInstaller().closeSearchBar(amphora.getSearchBar());
                    } else {
                        amphora.getSearchBar().getInstaller().openSearchBar(amphora.getSearchBar());
                    }
                } else if (event.getSource() == deleteMultiEntryMenuItem) {
                    String type = amphora.getStatus();
                    // Every selected row is passed at once, so several records can be deleted in
                    // one call. With an empty selection, neither the edit mode nor the records
                    // change.
                    int[] rows = amphora.getMainTable().getSelectedRows();
                    if (rows.length > 0) {
                        amphora.setEditMode("delete");
                        amphora.deleteRecords(type, rows);
                    }
                } else if (event.getSource() == undoItem) {
                    try {
                        // Rolls back everything uncommitted on the shared connection, not just the
                        // last edit. The table is then redisplayed and undo is disabled until a
                        // caller enables it again.
                        Database.getInstance().getConnection().rollback();
                        // The current list is shown again from the database, so rows rolled back
                        // disappear from the table.
                        amphora.displayResults(amphora.getStatus());
                        amphora.getEditToolBar().setUndoEnabled(false);
                    } catch (SQLException ex) {
                        ex.printStackTrace();
                        Messages.showError(amphora, ex.getMessage());
                    }
                } else if (event.getSource() == selectAllTableItem) {
                    amphora.getMainTable().selectAll();
                } else if (event.getSource() == refreshItem) {
                    String header = amphora.getStatus();
                    // The first matching prefix group wins. The first group rebuilds the selected
                    // report, the second reloads the selected view, and any other status is
                    // queried again.
                    if (header.startsWith(MessageBundle.lookup("Menu.184")) || header.startsWith(MessageBundle.lookup("Menu.185")) ||
                        header.startsWith(MessageBundle.lookup("Menu.186")) || header.startsWith(MessageBundle.lookup("Menu.187")) ||
                        header.startsWith(MessageBundle.lookup("Menu.188")) || header.startsWith(MessageBundle.lookup("Menu.189"))) {
                        // The selected report is built again instead of reloading rows.
                        amphora.createReport(amphora.getSelectedReport());
                    } else if (header.startsWith(MessageBundle.lookup("Menu.190")) || header.startsWith(MessageBundle.lookup("Menu.191")) ||
                        header.startsWith(MessageBundle.lookup("Menu.192")) || header.startsWith(MessageBundle.lookup("Menu.193")) ||
                        header.startsWith(MessageBundle.lookup("Menu.194"))) {
                        // The selected report name is reloaded as a view, with false as the second
                        // argument.
                        amphora.loadView(amphora.getSelectedReport(), false);
                    } else {
                        amphora.displayResults(amphora.getStatus());
                    }
                } else if (event.getSource() == copyTableItem) {
                    copyTableToClipboard();
                } else if (event.getSource() == crushEntryItem) {
                    // Unlike newMultiEntryMenuItem, these eleven branches ignore the current
                    // status and use the item's own label as the form type.
                    amphora.setEditMode("new");
                    // A container item passes its action command, which defaults to its localized
                    // label, as the type of view to open.
                    amphora.openForm(event.getActionCommand(), true);
                } else if (event.getSource() == malolacticFermentationEntryItem) {
                    amphora.setEditMode("new");
                    amphora.openForm(event.getActionCommand(), true);
                } else if (event.getSource() == rackingEntryItem) {
                    amphora.setEditMode("new");
                    amphora.openForm(event.getActionCommand(), true);
                } else if (event.getSource() == pressEntryItem) {
                    amphora.setEditMode("new");
                    amphora.openForm(event.getActionCommand(), true);
                } else if (event.getSource() == coldSoakEntryItem) {
                    amphora.setEditMode("new");
                    amphora.openForm(event.getActionCommand(), true);
                } else if (event.getSource() == coldSettleEntryItem) {
                    amphora.setEditMode("new");
                    amphora.openForm(event.getActionCommand(), true);
                } else if (event.getSource() == alcoholicFermentationEntryItem) {
                    amphora.setEditMode("new");
                    amphora.openForm(event.getActionCommand(), true);
                } else if (event.getSource() == measurementEntryItem) {
                    amphora.setEditMode("new");
                    amphora.openForm(event.getActionCommand(), true);
                } else if (event.getSource() == capManagementEntryItem) {
                    amphora.setEditMode("new");
                    amphora.openForm(event.getActionCommand(), true);
                } else if (event.getSource() == chaptalizationEntryItem) {
                    amphora.setEditMode("new");
                    amphora.openForm(event.getActionCommand(), true);
                } else if (event.getSource() == additionEntryItem) {
                    amphora.setEditMode("new");
                    amphora.openForm(event.getActionCommand(), true);
                } else if (event.getSource() == allReportsItem) {
                    // runReport is given "", "print" or "pdf" to choose the output.
                    amphora.runReport("");
                } else if (event.getSource() == printReportItem) {
                    // The three report items differ only in the output argument given to
                    // runReport.
                    amphora.runReport("print");
                } else if (event.getSource() == pdfReportItem) {
                    amphora.runReport("pdf");
                } else if (event.getSource() == editSheetItem) {
                    // This item starts disabled and is enabled only through setChartEnabled.
                    amphora.showChart();
                } else if (event.getSource() == cutItem) {
                    ((JTextComponent) focusedComponent).cut();
                } else if (event.getSource() == copyItem) {
                    ((JTextComponent) focusedComponent).copy();
                } else if (event.getSource() == pasteItem) {
                    ((JTextComponent) focusedComponent).paste();
                } else if (event.getSource() == clearItem) {
                    ((JTextComponent) focusedComponent).replaceSelection("");
                } else if (event.getSource() == selectAllItem) {
                    ((JTextComponent) focusedComponent).selectAll();
                } else if (event.getSource() == deleteContainersItem) {
                    // Only the Yes button continues. No, or closing the dialog, returns a
                    // different code and leaves the map untouched.
                    int answer = JOptionPane.showConfirmDialog(amphora, "Are you sure you want to delete the selected containers from the map?", "Delete Containers from Map", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
                    if (answer == JOptionPane.YES_OPTION) {
                        // The order is removal, then saving the map state, then redrawing the
                        // named map. The same order is used for blocks below.
                        amphora.getChartCanvas().removeSelected();
                        amphora.getChartCanvas().saveCellPositions();
                        amphora.getChartCanvas().loadRoom(amphora.getBatchNumber());
                    }
                } else if (event.getSource() == lockContainersItem) {
                    // Locking and unlocking go straight to the chart canvas without any
                    // confirmation.
                    amphora.getChartCanvas().lockSelected();
                } else if (event.getSource() == unlockContainersItem) {
                    amphora.getChartCanvas().unlockSelected();
                } else if (event.getSource() == lockBlocksItem) {
                    // The block lock items act on the vineyard legend rather than the container
                    // canvas.
                    amphora.getLegend().lockSelected();
                } else if (event.getSource() == unlockBlocksItem) {
                    amphora.getLegend().unlockSelected();
                } else if (event.getSource() == deleteBlocksItem) {
                    // Uses the same confirmation pattern as deleting containers.
                    int answer = JOptionPane.showConfirmDialog(amphora, "Are you sure you want to delete the selected blocks from the map?", "Delete Blocks from Map", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
                    if (answer == JOptionPane.YES_OPTION) {
                        amphora.getLegend().deleteSelected();
                        amphora.getLegend().saveCellBounds();
                        // The vineyard to reload is named by amphora.getContainerName(), while the
                        // container branches redraw the room named by getBatchNumber().
                        amphora.getLegend().loadVineyard(amphora.getContainerName());
                    }
                } else if (event.getSource() == vineyardSettingsItem) {
                    // The list is displayed first so that the main table holds the rows. The row
                    // whose column 0 equals the legend's selection is then selected and opened.
                    // The return stops at the first match; if nothing matches, only the list is
                    // shown.
                    amphora.displayResults(MessageBundle.lookup("Menu.318"));
                    JTable table = amphora.getMainTable();
                    String selectedBatch = amphora.getLegend().getSelectedBlockName();
                    for (int i = 0; i < table.getRowCount(); i++) {
                        if (table.getValueAt(i, 0).toString().equals(selectedBatch)) {
                            table.setRowSelectionInterval(i, i);
                            amphora.setEditMode("edit");
                            // The record is opened under the Menu.320 key, which differs from the
                            // Menu.318 key used to show the list.
                            amphora.openRecord(MessageBundle.lookup("Menu.320"), table.getSelectedRow());
                            return;
                        }
                    }
                } else if (event.getSource() == batchStatusItem) {
                    // Block report items take the name from the legend selection. The title is the
                    // report name followed by the name in parentheses.
                    String batchName = getSelectedBatchName();
                    amphora.getMainTable().getTableHeader().setVisible(true);
                    amphora.displayResults(MessageBundle.lookup("Menu.325") + " (" + batchName + ")");
                } else if (event.getSource() == batchTasksItem) {
                    String batchName = getSelectedBatchName();
                    amphora.getMainTable().getTableHeader().setVisible(true);
                    amphora.displayResults(MessageBundle.lookup("Menu.326") + " (" + batchName + ")");
                } else if (event.getSource() == batchNotesItem) {
                    String batchName = getSelectedBatchName();
                    amphora.getMainTable().getTableHeader().setVisible(true);
                    amphora.displayResults(MessageBundle.lookup("Menu.355") + " (" + batchName + ")");
                } else if (event.getSource() == fruitReceivedItem) {
                    String batchName = getSelectedBatchName();
                    amphora.getMainTable().getTableHeader().setVisible(true);
                    amphora.displayResults(MessageBundle.lookup("Menu.358") + " (" + batchName + ")");
                } else if (event.getSource() == vineyardWeatherItem) {
                    String legendName = getSelectedVineyardName();
                    amphora.getMainTable().getTableHeader().setVisible(true);
                    // The title is fixed English text, and the name in parentheses is the vineyard
                    // that the legend reports for the selected block, not the block name.
                    amphora.displayResults("Vineyard Weather (" + legendName + ")");
                } else if (event.getSource() == containerStatusItem) {
                    String batchName = getSelectedBatchName();
                    amphora.getMainTable().getTableHeader().setVisible(true);
                    // This item sits in the block reports menu, so it takes the legend's block
                    // name rather than a container name.
                    amphora.displayResults(MessageBundle.lookup("Menu.327") + " (" + batchName + ")");
                } else if (event.getSource() == coldSettleItem) {
                    // Container items build titles the same way from the chart canvas selection;
                    // for example "Cold Soak (Tank 3)".
                    String objectName = getSelectedContainerName();
                    amphora.getMainTable().getTableHeader().setVisible(true);
                    // The five classic process titles are fixed English text, while the bulk and
                    // sur titles below come from MessageBundle.
                    amphora.displayResults("Cold Settle (" + objectName + ")");
                } else if (event.getSource() == coldSoakItem) {
                    String objectName = getSelectedContainerName();
                    amphora.getMainTable().getTableHeader().setVisible(true);
                    amphora.displayResults("Cold Soak (" + objectName + ")");
                } else if (event.getSource() == alcoholicFermentationItem) {
                    String objectName = getSelectedContainerName();
                    amphora.getMainTable().getTableHeader().setVisible(true);
                    amphora.displayResults("Alcoholic Fermentation (" + objectName + ")");
                } else if (event.getSource() == malolacticFermentationItem) {
                    String objectName = getSelectedContainerName();
                    amphora.getMainTable().getTableHeader().setVisible(true);
                    amphora.displayResults("Malolactic Fermentation (" + objectName + ")");
                } else if (event.getSource() == coldStabilizationItem) {
                    String objectName = getSelectedContainerName();
                    amphora.getMainTable().getTableHeader().setVisible(true);
                    amphora.displayResults("Cold Stabilization (" + objectName + ")");
                } else if (event.getSource() == bulkProcessItem) {
                    String objectName = getSelectedContainerName();
                    amphora.getMainTable().getTableHeader().setVisible(true);
                    // Example: if Process.Bulk looked up as "Bulk" and Tank 3 were selected, the
                    // title would be "Bulk (Tank 3)".
                    amphora.displayResults(MessageBundle.lookup("Process.Bulk") + " (" + objectName + ")");
                } else if (event.getSource() == surProcessItem) {
                    String objectName = getSelectedContainerName();
                    amphora.getMainTable().getTableHeader().setVisible(true);
                    amphora.displayResults(MessageBundle.lookup("Process.Sur") + " (" + objectName + ")");
                } else if (event.getSource() == additionReportItem) {
                    String objectName = getSelectedContainerName();
                    amphora.getMainTable().getTableHeader().setVisible(true);
                    amphora.displayResults(MessageBundle.lookup("Menu.328") + " (" + objectName + ")");
                } else if (event.getSource() == capManagementReportItem) {
                    String objectName = getSelectedContainerName();
                    amphora.getMainTable().getTableHeader().setVisible(true);
                    amphora.displayResults(MessageBundle.lookup("Menu.329") + " (" + objectName + ")");
                } else if (event.getSource() == chaptalizationReportItem) {
                    String objectName = getSelectedContainerName();
                    amphora.getMainTable().getTableHeader().setVisible(true);
                    amphora.displayResults(MessageBundle.lookup("Menu.331") + " (" + objectName + ")");
                } else if (event.getSource() == colorItem) {
                    String oldName = getSelectedContainerName();
                    // The chooser starts at white and returns null on cancel, which skips the rest
                    // of the branch.
                    Color background = JColorChooser.showDialog(amphora, "Select a Color", Color.WHITE);
                    if (background != null) {
                        // The map state is saved before the database update. The colour is written
                        // whether or not the border is shown, but the map is redrawn only when
                        // borderItem is checked.
                        amphora.getChartCanvas().saveCellPositions();
                        // The map name is read after the positions are saved, and the later redraw
                        // uses that same name.
                        String mapName = amphora.getBatchNumber();
                        // The colour is stored as the signed ARGB integer from getRGB, written as
                        // text. For example, opaque red (255, 0, 0) is 0xFFFF0000, stored as
                        // "-65536", and white is "-1".
                        String c = Integer.toString(background.getRGB());
                        String sql = "UPDATE TANKS SET BORDER_COLOUR='" + c + "' WHERE NAME='" + oldName.replaceAll("'", "''") + "'";
                        // The update runs through the Database singleton's executeUpdateWithId.
                        Database.getInstance().executeUpdateWithId(sql);
                        if (borderItem.isSelected()) {
                            // When the border is unchecked, the new colour is stored but not drawn
                            // until the next redraw.
                            amphora.getChartCanvas().loadRoom(mapName);
                            amphora.getContainerMap().revalidate();
                        }
                    }
                } else if (event.getSource() == borderItem) {
                    // Only unchecking writes anything: BORDER_COLOUR for the selected container is
                    // set to an empty string and the map is redrawn. Checking the item changes
                    // only its own state.
                    if (borderItem.isSelected() == false) {
                        String oldName = getSelectedContainerName();
                        String sql = "UPDATE TANKS SET BORDER_COLOUR='' WHERE NAME='" + oldName.replaceAll("'", "''") + "'";
                        Database.getInstance().executeUpdateWithId(sql);
                        // The room is redrawn from the database, so the cleared border shows at
                        // once.
                        String mapName = amphora.getBatchNumber();
                        amphora.getChartCanvas().loadRoom(mapName);
                        amphora.getContainerMap().revalidate();
                    }
                } else if (event.getSource() == containerMaintenanceReportItem) {
                    String objectName = getSelectedContainerName();
                    amphora.getMainTable().getTableHeader().setVisible(true);
                    amphora.displayResults(MessageBundle.lookup("Menu.332") + " (" + objectName + ")");
                } else if (event.getSource() == crushReportItem) {
                    String objectName = getSelectedContainerName();
                    amphora.getMainTable().getTableHeader().setVisible(true);
                    amphora.displayResults(MessageBundle.lookup("Menu.333") + " (" + objectName + ")");
                } else if (event.getSource() == filterReportItem) {
                    String objectName = getSelectedContainerName();
                    amphora.getMainTable().getTableHeader().setVisible(true);
                    amphora.displayResults(MessageBundle.lookup("Menu.334") + " (" + objectName + ")");
                } else if (event.getSource() == measurementReportItem) {
                    String objectName = getSelectedContainerName();
                    amphora.getMainTable().getTableHeader().setVisible(true);
                    amphora.displayResults(MessageBundle.lookup("Menu.335") + " (" + objectName + ")");
                } else if (event.getSource() == pressReportItem) {
                    String objectName = getSelectedContainerName();
                    amphora.getMainTable().getTableHeader().setVisible(true);
                    amphora.displayResults(MessageBundle.lookup("Menu.336") + " (" + objectName + ")");
                } else if (event.getSource() == activeContainerTasksMenuItem) {
                    // Both flags are set before displayResults runs, so they already hold the new
                    // values if it reads them through isActiveOnly or isVisibleFlag. The "All"
                    // variants set both to false.
                    activeOnly = true;
                    // Both container task branches read the canvas selection directly, which is
                    // what getSelectedContainerName also returns.
                    String objectName = amphora.getChartCanvas().getSelectedName();
                    amphora.getMainTable().getTableHeader().setVisible(true);
                    setVisibleFlag(true);
                    amphora.displayResults(MessageBundle.lookup("Menu.337") + " (" + objectName + ")");
                } else if (event.getSource() == containerTasksAllItem) {
                    activeOnly = false;
                    String objectName = amphora.getChartCanvas().getSelectedName();
                    amphora.getMainTable().getTableHeader().setVisible(true);
                    setVisibleFlag(false);
                    amphora.displayResults(MessageBundle.lookup("Menu.337") + " (" + objectName + ")");
                } else if (event.getSource() == vineyardActiveTasksMenuItem) {
                    // Same as the container task items, but the name comes from the legend rather
                    // than the chart canvas.
                    activeOnly = true;
                    // The block task branches use the fixed title "Tasks by Block" and the
                    // legend's block name.
                    String objectName = getSelectedBatchName();
                    amphora.getMainTable().getTableHeader().setVisible(true);
                    setVisibleFlag(true);
                    amphora.displayResults("Tasks by Block (" + objectName + ")");
                } else if (event.getSource() == vineyardTasksAllItem) {
                    activeOnly = false;
                    String objectName = getSelectedBatchName();
                    amphora.getMainTable().getTableHeader().setVisible(true);
                    setVisibleFlag(false);
                    amphora.displayResults("Tasks by Block (" + objectName + ")");
                } else if (event.getSource() == rackingReportItem) {
                    String objectName = getSelectedContainerName();
                    amphora.getMainTable().getTableHeader().setVisible(true);
                    amphora.displayResults(MessageBundle.lookup("Menu.338") + " (" + objectName + ")");
                } else if (event.getSource() == tastingReportItem) {
                    String objectName = getSelectedContainerName();
                    amphora.getMainTable().getTableHeader().setVisible(true);
                    amphora.displayResults(MessageBundle.lookup("Menu.339") + " (" + objectName + ")");
                } else if (event.getSource() == topUpReportItem) {
                    String objectName = getSelectedContainerName();
                    amphora.getMainTable().getTableHeader().setVisible(true);
                    amphora.displayResults(MessageBundle.lookup("Menu.340") + " (" + objectName + ")");
                } else if (event.getSource() == bottlingReportItem) {
                    String objectName = getSelectedContainerName();
                    amphora.getMainTable().getTableHeader().setVisible(true);
                    amphora.displayResults(MessageBundle.lookup("Menu.341") + " (" + objectName + ")");
                } else if (event.getSource() == sugarHistoryItem) {
                    // The chart branches forward to the canvas, which charts the container
                    // selected there.
                    amphora.getChartCanvas().showSugarHistory();
                } else if (event.getSource() == openContainerItem) {
                    // The canvas returns the batch id with single quotes doubled; they are
                    // collapsed back to single quotes because openBatch is given the plain id, as
                    // at the batch popup's open item.
                    batchOpener.openBatch(amphora.getChartCanvas().getSelectedBatchId().replaceAll("''", "'"), false);
                } else if (event.getSource() == containerSettingsItem) {
                    // Same pattern as the vineyard settings item, but the name comes from the
                    // chart canvas selection.
                    amphora.displayResults(MessageBundle.lookup("Menu.322"));
                    // The settings list is shown first so that the main table holds its rows, and
                    // the loop then looks for the canvas name in column 0.
                    JTable table = amphora.getMainTable();
                    String selectedBatch = amphora.getChartCanvas().getSelectedName();
                    for (int i = 0; i < table.getRowCount(); i++) {
                        if (table.getValueAt(i, 0).toString().equals(selectedBatch)) {
                            table.setRowSelectionInterval(i, i);
                            amphora.setEditMode("edit");
                            // Unlike the vineyard branch, the record is opened under the same
                            // Menu.322 key used to show the list.
                            amphora.openRecord(MessageBundle.lookup("Menu.322"), table.getSelectedRow());
                            return;
                        }
                    }
                } else if (event.getSource() == phHistoryItem) {
                    amphora.getChartCanvas().showPhHistory();
                } else if (event.getSource() == alcoholHistoryItem) {
                    amphora.getChartCanvas().showAlcoholHistory();
                } else if (event.getSource() == so2HistoryItem) {
                    amphora.getChartCanvas().showSo2History();
                } else if (event.getSource() == acidChartsItem) {
                    amphora.getChartCanvas().showAcidCharts();
                } else if (event.getSource() == temperatureHistoryItem) {
                    amphora.getChartCanvas().showTemperatureHistory();
                } else if (event.getSource() == fermentationDetailItem) {
                    amphora.getChartCanvas().showFermentationDetail();
                } else if (event.getSource() == taVsPhItem) {
                    amphora.getChartCanvas().showTaVsPh();
                } else if (event.getSource() == blockChartItem) {
                    // The block chart item asks the legend to load its latest sample.
                    amphora.getLegend().loadLatestSample();
                } else if (event.getSource() == defaultShapeItem || event.getSource() == cylinderShapeItem || event.getSource() == noShapeItem) {
                    // The map state is saved before the shapes are rewritten. The update then
                    // covers every name returned by getContainerNames, not only the selected
                    // containers.
                    amphora.getChartCanvas().saveCellPositions();
                    // The map name is read after positions are saved and is redrawn once all shape
                    // updates have run.
                    String mapName = amphora.getBatchNumber();
                    String shape[] = amphora.getChartCanvas().getSelectedNames();
                    // The action command defaults to the radio item's text, so the localized label
                    // is what is stored in SHAPE and in the "tankShape" preference.
                    String name = event.getActionCommand();
                    String sql;
                    String oldName = "";
                    for (int i = 0; i < shape.length; i++) {
                        // One UPDATE runs per name from getSelectedNames. For example, choosing
                        // the cylinder item with "Tank 'A'" selected writes the cylinder label
                        // into SHAPE where NAME='Tank ''A'''.
                        sql = "UPDATE TANKS SET SHAPE='" + name + "' WHERE NAME='" + shape[i].replaceAll("'", "''") + "'";
                        Database.getInstance().executeUpdateWithId(sql);
                    }
                    // The room is redrawn only once, after every update has run.
                    amphora.getChartCanvas().loadRoom(mapName);
                    amphora.getContainerMap().revalidate();
                    // The same label is kept as the tankShape preference.
                    preferences.put("tankShape", event.getActionCommand());
                } else if (event.getSource() == exitItem) {
                    // Exit is handled entirely by closeApp.
                    amphora.closeApp();
                } else if (event.getSource() == customToolsItem) {
                    // The settings list branches all show the table header, display a named list
                    // and set the write icon.
                    amphora.getMainTable().getTableHeader().setVisible(true);
                    amphora.displayResults(MessageBundle.lookup("Menu.248"));
                    amphora.setHeaderIcon(Icons.getInstance().getWrite());
                } else if (event.getSource() == sulphiteItem) {
                    // Each calculator frame is only constructed and not kept, so repeated clicks
                    // create separate frames.
                    new SulphiteFrame(amphora);
                } else if (event.getSource() == hydrometerItem) {
                    new HydrometerCorrectorFrame(amphora);
                } else if (event.getSource() == calculatorItem) {
                    new CalculatorFrame(amphora);
                } else if (event.getSource() == blendingCalculatorItem) {
                    new BlendingCalculator(amphora);
                } else if (event.getSource() == acidToolItem) {
                    new com.alvalix.acid.AcidCalculatorFrame(amphora);
                } else if (event.getSource() == sugarToolItem) {
                    new com.alvalix.sugar.SugarCalculatorFrame(amphora);
                } else if (event.getSource() == webResourcesItem) {
                    amphora.getMainTable().getTableHeader().setVisible(true);
                    amphora.displayResults(MessageBundle.lookup("Menu.249"));
                    amphora.setHeaderIcon(Icons.getInstance().getWrite());
                } else if (event.getSource() == disconnectItem) {
                    // The database structure items call Database with no arguments, and any
                    // dialogs are its responsibility.
                    Database.getInstance().disconnect();
                } else if (event.getSource() == newDatabaseItem) {
                    Database.getInstance().createEmbeddedDatabase();
                } else if (event.getSource() == newServerItem) {
                    Database.getInstance().createServer();
                } else if (event.getSource() == containerTemplatesItem) {
                    amphora.getMainTable().getTableHeader().setVisible(true);
                    amphora.displayResults(MessageBundle.lookup("Menu.250"));
                    amphora.setHeaderIcon(Icons.getInstance().getWrite());
                } else if (event.getSource() == buildingsItem) {
                    amphora.getMainTable().getTableHeader().setVisible(true);
                    // The header is switched on before a new container map is started.
                    amphora.newContainerMap();
                } else if (event.getSource() == customProcessesItem) {
                    amphora.getMainTable().getTableHeader().setVisible(true);
                    amphora.displayResults(MessageBundle.lookup("Menu.251"));
                    amphora.setHeaderIcon(Icons.getInstance().getWrite());
                } else if (event.getSource() == batchTaskCalendarItem) {
                    // Column 1 of the selected row is used as the batch id for the task calendar.
                    new CalendarWindow(amphora, amphora.getMainTable().getValueAt(amphora.getMainTable().getSelectedRow(), 1).toString(), "", "", "", "task", false);
                } else if (event.getSource() == batchSummaryPopupItem) {
                    JTable table = amphora.getMainTable();
                    String oldStatus = amphora.getStatus();
                    // The status must match exactly, so a list whose title only starts with these
                    // words gets no summary window.
                    if (oldStatus.equals("All Batches")) {
                        amphora.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                        // BatchWindow receives the id with quotes doubled, unlike openBatch.
                        // Nothing happens unless the status is exactly "All Batches" or "Active
                        // Batches".
                        new BatchWindow(amphora, amphora.getMainTable().getValueAt(table.getSelectedRow(), 1).toString().replaceAll("'", "''"));
                        amphora.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                    } else if (oldStatus.equals("Active Batches")) {
                        amphora.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                        new BatchWindow(amphora, amphora.getMainTable().getValueAt(table.getSelectedRow(), 1).toString().replaceAll("'", "''"));
                        amphora.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                    }
                } else if (event.getSource() == batchSummaryItem) {
                    // The batch opener is fetched again here instead of using the field captured
                    // at construction.
                    amphora.openContainerDialog(amphora.getBatchOpener().getBatchId());
                } else if (event.getSource() == importItem) {
                    // The importer is created for this click only, and importMeasurements does the
                    // work.
                    new MobileDataImporter(amphora).importMeasurements();
                } else if (event.getSource() == helpItem) {
                    amphora.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                    try {
                        // Desktop.browse opens the system's default browser. Failures are only
                        // printed to the error stream, and the cursor is still reset afterwards.
                        Desktop.getDesktop().browse(new URI("http://www.vendor.example/amphora/help.php"));
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    amphora.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                } else if (event.getSource() == supportItem) {
                    // The update panel is shown in an option dialog with the default option type
                    // and no custom buttons or icon.
                    UpdatePanel panel = new UpdatePanel(amphora);
                    JOptionPane.showOptionDialog(amphora, panel, MessageBundle.lookup("Menu.259"), JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE, null, null, null);
                } else if (event.getSource() == websiteItem) {
                    amphora.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                    try {
                        // Uses the same browse-and-reset pattern as the help item.
                        Desktop.getDesktop().browse(new URI("http://www.vendor.example"));
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    amphora.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                } else if (event.getSource() == exportTableItem) {
                    // The exporter is handed the main table and the root window when it is
                    // constructed.
                    new ExcelExporter(amphora.getMainTable(), amphora);
                } else if (event.getSource() == aboutItem) {
                    // About is handled by the root window.
                    amphora.showAbout();
                } else {
                    // Fallback for items built dynamically. The embedded database, server and user
                    // tool arrays hold null in any slot that was not filled, and those slots never
                    // match a real source.
                    for (int i = 0; i < scriptRadioItems.length; i++) {
                        // Slot 0, the default item, also matches here. Its localized label is then
                        // passed to switchToDatabase as the database name.
                        if (event.getSource() == scriptRadioItems[i]) {
                            // The action command is the item text. For a database file that is its
                            // name without ".script", for example "cellar" for "cellar.script".
                            Database.getInstance().switchToDatabase(event.getActionCommand());
                        }
                    }
                    // Server slots are indexed like the folder listing, and non-server slots hold
                    // null.
                    for (int i = 0; i < serverRadioItems.length; i++) {
                        if (event.getSource() == serverRadioItems[i]) {
                            // A fresh panel is built for each click and filled from the stored
                            // settings of the clicked server before it is shown.
                            DatabaseServerPanel serverPanel = new DatabaseServerPanel();
                            serverPanel.setServerName(event.getActionCommand());
                            // The name is read back from the panel and then used to load the
                            // stored settings for that server, so the dialog opens filled in.
                            String temp = serverPanel.getServerName();
                            serverPanel.loadConfigFor(temp);
                            JOptionPane pane = new JOptionPane(serverPanel, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
                            // The dialog is created from the option pane so that the pane's chosen
                            // value can be read after the modal dialog closes.
                            JDialog serverDialog = pane.createDialog(amphora, MessageBundle.lookup("Menu.269"));
                            serverDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
                            amphora.positionDialog(serverDialog);
                            // setVisible blocks here until the modal dialog is closed.
                            serverDialog.setVisible(true);
                            // getValue is null when the dialog is closed without pressing a
                            // button. That case, Cancel, and an empty server name all leave the
                            // connection and files unchanged.
                            Integer value = (Integer) pane.getValue();
                            // OK_OPTION has the value 0. Because of the null check on value,
                            // closing the window with no button pressed cannot be mistaken for OK.
                            if (value != null && temp != null && !temp.equals("") && value.intValue() == JOptionPane.OK_OPTION) {
                                // If the connection fails, the dialog is disposed and the handler
                                // returns before lastServer.dbs or the connectType preference are
                                // touched.
                                if (!serverPanel.connect()) {
                                    // The dialog is disposed before the early return, because the
                                    // later dispose line is skipped on this path.
                                    serverDialog.dispose();
                                    return;
                                }
                                // write server info to file
                                try {
                                    // Written into the data folder as one row in the order type,
                                    // host, user name, password, database name. That column order
                                    // is the file's format. The file list below skips
                                    // lastServer.dbs, so this file never shows up as a server
                                    // item.
                                    CsvWriter writer = new CsvWriter(new FileWriter("data" + File.separator + "lastServer" + "." + "dbs"));
                                    // Every field is written as text through CsvWriter, so a comma
                                    // or quote in a field is handled by the CSV writer.
                                    String[] entries = { serverPanel.getDatabaseType(), serverPanel.getHost(), serverPanel.getUserName(), serverPanel.getPassword(), serverPanel.getDatabaseName() };
                                    writer.writeNext(entries);
                                    writer.close();
                                } catch (IOException ex) {
                                    ex.printStackTrace();
                                }
                                Messages.showInfo(amphora, MessageBundle.lookup("Menu.275"));
                                // This is recorded only after a successful connect and after the
                                // file is written.
                                preferences.put("connectType", "server");
                            }
                            // Runs after the OK path and after Cancel alike. Only the
                            // failed-connect path disposes earlier and returns.
                            serverDialog.dispose();
                        }
                    }
                    String newName = "";
                    // toolItems slot 0 is never filled, but the loop starts at 0 and the null slot
                    // simply never matches. The action command is the tool's name as listed in
                    // TOOLS.
                    for (int i = 0; i < toolItems.length; i++) {
                        if (event.getSource() == toolItems[i]) {
                            // The tool's name is read from the item's action command, which
                            // defaults to its label.
                            String toolName = toolItems[i].getActionCommand();
                            // openTool looks up the command for this name in TOOLS, so an item
                            // whose row has been removed opens nothing.
                            openTool(toolName);
                            return;
                        }
                    }
                }
            }

            // Reads the legend's selection, not the chart canvas.
            public final String getSelectedBatchName() {
                // The name is read from the legend each time, so it follows the latest block
                // selection.
                return amphora.getLegend().getSelectedBlockName();
            }

            // This is the legend's selection, passed through the legend's formatName.
            public final String getSelectedVineyardName() {
                // The selected block name is passed to the legend's getBlockVineyard, and the
                // vineyard name returned by that lookup is what the method gives back.
                return amphora.getLegend().getBlockVineyard(amphora.getLegend().getSelectedBlockName());
            }

            // This is the chart canvas selection, used by the container popup items.
            public final String getSelectedContainerName() {
                // Read from the canvas at call time, so it reflects the container that was
                // right-clicked.
                return amphora.getChartCanvas().getSelectedName();
            }
        };

        // The restore menu starts disabled, and getFileMenu exposes it for enabling.
        fileMenu = new JMenu(MessageBundle.lookup("Menu.1"));
        fileMenu.setEnabled(false);
        restoreSnapshotItem = new JMenuItem(MessageBundle.lookup("Menu.2"), dataRestoreIcon);
        restoreBackupItem = new JMenuItem(MessageBundle.lookup("Menu.3") + "...", dataRestoreIcon);
        fileMenu.add(restoreSnapshotItem);
        fileMenu.add(restoreBackupItem);

        databaseMenu = new JMenu(MessageBundle.lookup("Menu.4"));
        databaseMenu.addActionListener(fileListener);
        // Both database submenus start disabled until a caller enables them.
        databaseMenu.setEnabled(false);
        backupDatabaseItem = new JMenuItem(MessageBundle.lookup("Menu.5") + "...", databackIcon);
        backupDatabaseItem.addActionListener(fileListener);
        backupAllDatabasesItem = new JMenuItem(MessageBundle.lookup("Menu.6") + "...", databackIcon);
        backupAllDatabasesItem.addActionListener(fileListener);
        autoBackupItem = new JMenuItem("Automatic Backup Location...", databackIcon);
        autoBackupItem.addActionListener(fileListener);
        snapshotItem = new JMenuItem("Create Snapshot...", Icons.getInstance().getSnapshotNew());
        snapshotItem.addActionListener(fileListener);
        loadSnapshotItem = new JMenuItem("Load Snapshot...", Icons.getInstance().getSnapshot());
        loadSnapshotItem.addActionListener(fileListener);
        // The restore items were created earlier but only get the shared listener here. Without
        // these lines their clicks would not be handled.
        restoreBackupItem.addActionListener(fileListener);
        restoreSnapshotItem.addActionListener(fileListener);
        disconnectItem = new JMenuItem(MessageBundle.lookup("Menu.7") + "...", Icons.getInstance().getPlus());
        // Disconnect starts disabled, and getDisconnectItem lets a caller enable it once
        // connected.
        disconnectItem.setEnabled(false);
        disconnectItem.addActionListener(fileListener);
        deleteDatabaseItem = new JMenuItem(MessageBundle.lookup("Menu.8") + "...", Icons.getInstance().getMinus());
        deleteDatabaseItem.addActionListener(fileListener);
        newDatabaseItem = new JMenuItem(MessageBundle.lookup("Menu.NewDatabase") + "...", Icons.getInstance().getNewDb());
        newDatabaseItem.addActionListener(fileListener);
        embeddedDatabasesMenu = new JMenu(MessageBundle.lookup("Menu.9"));
        embeddedDatabasesMenu.setEnabled(false);
        serverDatabasesMenu = new JMenu(MessageBundle.lookup("Menu.10"));
        newServerItem = new JMenuItem(MessageBundle.lookup("Menu.11") + "...", Icons.getInstance().getNewServer());
        newServerItem.addActionListener(fileListener);
        deleteServerItem = new JMenuItem("Delete Server...", Icons.getInstance().getServerDelete());
        deleteServerItem.addActionListener(fileListener);

        // The database menu lists backup and snapshot actions first, then the automatic backup
        // location after a separator.
        databaseMenu.add(backupDatabaseItem);
        databaseMenu.add(backupAllDatabasesItem);
        databaseMenu.add(snapshotItem);
        databaseMenu.add(loadSnapshotItem);
        databaseMenu.addSeparator();
        databaseMenu.add(autoBackupItem);

        // group for embedded databases radio items in menu
        ButtonGroup scriptGroup = new ButtonGroup();
        // The arrays below are sized to the whole listing of the data folder. Server index i
        // refers to fileList[i], and script index i + 1 does, since script slot 0 holds the
        // default item. Slots for files that are neither databases nor server configs stay null.
        File file = new File("data");
        // A data folder must exist in the working directory. Otherwise list() returns null and
        // reading its length on the next line fails.
        String[] fileList = file.list();
        int radioSize = fileList.length;
        // Example: a listing of a.txt, cellar.script and main.dbs gives scriptRadioItems slot 2 as
        // cellar and serverRadioItems slot 2 as main. Every other slot in both arrays stays null.
        scriptRadioItems = new JRadioButtonMenuItem[radioSize + 1];
        // The default item is always added to the menu and to the group, even when the folder
        // holds no database files.
        scriptRadioItems[0] = new JRadioButtonMenuItem(MessageBundle.lookup("Menu.13"), dbIcon);
        scriptRadioItems[0].addActionListener(fileListener);
        scriptGroup.add(scriptRadioItems[0]);
        // Server items use index i directly, so this array needs no extra slot.
        serverRadioItems = new JMenuItem[radioSize];
        embeddedDatabasesMenu.add(scriptRadioItems[0]);
        // currentScript records whether any listed file matched the open embedded database.
        // firstItemAdded controls the single separator.
        boolean currentScript = false;
        String amphoraFileName = "";
        String cameraFileName = "";
        boolean firstItemAdded = false;
        // Counts the server items actually created, which decides below whether Delete Server is
        // shown.
        int serverCount = 0;
        for (int i = 0; i < radioSize; i++) {
            String fileName = fileList[i];
            // Only ".script" files become embedded database items. Names starting with
            // "amphora_blank" or "amphora_data" are left out.
            if (fileName.endsWith(".script") && !fileName.startsWith("amphora_blank") && !fileName.startsWith("amphora_data")) {
                // The name is cut at the first ".script"; for example "cellar.script" gives
                // "cellar".
                String name = fileName.substring(0, fileName.indexOf(".script"));
                // The item's text is the trimmed name, and the listener later passes it on as the
                // action command.
                scriptRadioItems[i + 1] = new JRadioButtonMenuItem(name, dbIcon);
                scriptRadioItems[i + 1].addActionListener(fileListener);
                scriptGroup.add(scriptRadioItems[i + 1]);
                // The separator goes in once, just before the first database item, so it only
                // appears when at least one database file is listed.
                if (firstItemAdded == false) {
                    embeddedDatabasesMenu.addSeparator();
                    firstItemAdded = true;
                }
                embeddedDatabasesMenu.add(scriptRadioItems[i + 1]);
                // An item is selected only when its name equals the current database name and the
                // connection type is "embed".
                if (Database.getInstance().getDatabaseName().equals(scriptRadioItems[i + 1].getText()) && Database.getInstance().getConnectType().equals("embed")) {
                    // Because the items share scriptGroup, selecting this one clears any other
                    // selection in the group.
                    scriptRadioItems[i + 1].setSelected(true);
                    currentScript = true;
                }
            } else if (fileName.endsWith(".dbs") && !fileName.equals("lastServer.dbs")) {
                // Example: main.dbs gives the item text main.
                String name = fileName.substring(0, fileName.indexOf(".dbs"));
                // Server items are not added to a ButtonGroup. Only the one matching the last
                // server name, with connection type "server", starts selected.
                serverRadioItems[i] = new JRadioButtonMenuItem(name, serverIcon);
                serverRadioItems[i].addActionListener(fileListener);
                serverCount++;
                serverDatabasesMenu.add(serverRadioItems[i]);
                // The item is selected only when the last server name matches and the connection
                // type is server. Without a ButtonGroup, more than one server item could end up
                // selected.
                if (Database.getInstance().getLastServerName().equals(serverRadioItems[i].getText()) && Database.getInstance().getConnectType().equals("server")) {
                    serverRadioItems[i].setSelected(true);
                }
            }
        }

        // The new and delete database items always come after the listed databases.
        embeddedDatabasesMenu.addSeparator();
        embeddedDatabasesMenu.add(newDatabaseItem);
        embeddedDatabasesMenu.add(deleteDatabaseItem);
        // When connected in embedded mode and no listed file matched, the first item added to the
        // menu is selected instead.
        if (currentScript == false && Database.getInstance().getConnectType().equals("embed")) {
            // With a server connection, no embedded item starts selected.
            scriptRadioItems[0].setSelected(true);
        }
        // The separator and Delete Server are added only when at least one server config was
        // listed.
        if (serverCount > 0) {
            serverDatabasesMenu.addSeparator();
            serverDatabasesMenu.add(deleteServerItem);
        }

        // Lists active batches, most recently accessed first. recentBatchNames receives them in
        // the same order as the menu items.
        ResultSet rs = Database.getInstance().executeQuery("SELECT BATCH_ID FROM BATCH WHERE ACTIVE=1 ORDER BY LAST_ACCESS DESC LIMIT 10;");
        // The batch icon marks both the menu-bar and the popup recent items.
        ImageIcon transferIcon = Icons.getInstance().getBatch();
        recentBatchesMenu = new JMenu(MessageBundle.lookup("Menu.23"));
        // Numbering starts at 1, so the label digits and the array slots line up.
        int m = 1;
        recentBatchItems = new JMenuItem[11];
        recentBatchPopupItems = new JMenuItem[11];
        // The list is filled in the same loop as the items, so entry k matches recent item slot k
        // + 1.
        recentBatchNames = new ArrayList(10);
        try {
            // The query returns at most 10 rows and the arrays have 11 slots, so both limits stop
            // the loop at the same point. If fewer batches exist, the remaining slots stay null.
            while (rs.next() && m < recentBatchItems.length) {
                // The label format "m id" is what the listener strips with substring(2) or
                // substring(3). Index m runs from 1 to 10, so slot 0 of both arrays is never
                // filled.
                recentBatchItems[m] = new JMenuItem(m + " " + rs.getString(1), transferIcon);
                recentBatchItems[m].addActionListener(fileListener);
                // The popup copy gets the same label, so the same substring rule strips its
                // number.
                recentBatchPopupItems[m] = new JMenuItem(m + " " + rs.getString(1), transferIcon);
                recentBatchPopupItems[m].addActionListener(fileListener);
                recentBatchesMenu.add(recentBatchItems[m]);
                recentBatchNames.add(rs.getString(1));
                m++;
            }
        } catch (SQLException ex) {
            // On an SQL error, the items read so far stay in the menu and the error is shown to
            // the user.
            Messages.showError(this.amphora, ex.getMessage());
        } finally {
            try {
                // The result set is closed even when reading fails.
                rs.close();
            } catch (SQLException ex1) {
                ex1.printStackTrace();
            }
        }

        batchMenu = new JMenu(MessageBundle.lookup("Menu.26"));
        newBatchItem = new JMenuItem(MessageBundle.lookup("Menu.27") + "...", newItemIcon);
        // The same accelerator is also set on the popup's New Batch item. menuShortcutMask is
        // Command on macOS and Ctrl elsewhere.
        newBatchItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, menuShortcutMask));
        newBatchItem.addActionListener(fileListener);
        openBatchItem = new JMenuItem(MessageBundle.lookup("Menu.28") + "...", openIcon);
        openBatchItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, menuShortcutMask));
        openBatchItem.addActionListener(fileListener);
        // The batch export items and the summary start disabled, and setBatchExportEnabled turns
        // them on together.
        batchLogItem = new JMenuItem(MessageBundle.lookup("Menu.29") + "...", pdfIcon);
        batchLogItem.addActionListener(fileListener);
        batchLogItem.setEnabled(false);
        batchDetailsItem = new JMenuItem(MessageBundle.lookup("Menu.312") + "...", Icons.getInstance().getPage());
        batchDetailsItem.addActionListener(fileListener);
        batchDetailsItem.setEnabled(false);
        batchHtmlLogItem = new JMenuItem("HTML Batch Log...", Icons.getInstance().getWebAlt());
        batchHtmlLogItem.addActionListener(fileListener);
        batchHtmlLogItem.setEnabled(false);
        batchLogExportItem = new JMenuItem(MessageBundle.lookup("Menu.342") + "...", Icons.getInstance().getExcel());
        batchLogExportItem.addActionListener(fileListener);
        batchLogExportItem.setEnabled(false);
        batchSummaryItem = new JMenuItem(MessageBundle.lookup("Menu.30"), Icons.getInstance().getBatch());
        batchSummaryItem.addActionListener(fileListener);
        batchSummaryItem.setEnabled(false);
        deleteBatchItem = new JMenuItem(MessageBundle.lookup("Menu.31") + "...", folderDeleteIcon);
        deleteBatchItem.addActionListener(fileListener);
        // Delete starts disabled and is switched by setDeleteBatchEnabled.
        deleteBatchItem.setEnabled(false);
        allBatchesItem = new JMenuItem(MessageBundle.lookup("Menu.33"), Icons.getInstance().getBatches());
        allBatchesItem.addActionListener(fileListener);
        activeBatchesItem = new JMenuItem("Active Batches", Icons.getInstance().getActiveBatch());
        activeBatchesItem.addActionListener(fileListener);
        // The lowercased OS name is checked for a "mac" prefix to choose the quit label.
        String temp = System.getProperty("os.name").toLowerCase();
        String quit = MessageBundle.lookup("Menu.34");
        // On macOS the quit item uses a different label.
        if (temp.startsWith("mac")) {
            quit = MessageBundle.lookup("Menu.345");
        }
        // The exit item gets the label chosen above.
        exitItem = new JMenuItem(quit, Icons.getInstance().getQuit());
        exitItem.addActionListener(fileListener);

        // The four export formats are grouped in one submenu, which setBatchLogExportEnabled can
        // switch as a whole.
        batchLogExportMenu = new JMenu("Batch Log Export");
        batchLogExportMenu.add(batchLogExportItem);
        batchLogExportMenu.add(batchHtmlLogItem);
        batchLogExportMenu.add(batchLogItem);
        batchLogExportMenu.add(batchDetailsItem);

        batchMenu.add(newBatchItem);
        batchMenu.add(openBatchItem);
        // Basic mode leaves delete out of the batch menu. The popup and the help menu follow the
        // same rule below.
        if (!basic) {
            batchMenu.add(deleteBatchItem);
        }
        batchMenu.addSeparator();
        batchMenu.add(batchSummaryItem);
        batchMenu.add(batchLogExportMenu);
        batchMenu.addSeparator();
        batchMenu.add(allBatchesItem);
        batchMenu.add(activeBatchesItem);
        batchMenu.addSeparator();
        // The recent batches submenu sits at the end of the batch menu, above the exit item where
        // that is shown.
        batchMenu.add(recentBatchesMenu);
        // Under the macOS system look and feel, Exit, Options and About are left out of these
        // menus.
        if (!this.amphora.isMacSystemLaf()) {
            batchMenu.addSeparator();
            batchMenu.add(exitItem);
        }

        ImageIcon headerIcon = Icons.getInstance().getDatabaseTable();

        // The edit menu gathers the connection, database, server and settings items.
        editMenu = new JMenu(MessageBundle.lookup("Menu.42"));
        customProcessesItem = new JMenuItem(MessageBundle.lookup("Menu.44"), headerIcon);
        customProcessesItem.addActionListener(fileListener);
        buildingsItem = new JMenuItem(MessageBundle.lookup("Menu.45") + "...", buildingIcon);
        buildingsItem.addActionListener(fileListener);
        containerTemplatesItem = new JMenuItem(MessageBundle.lookup("Menu.49"), Icons.getInstance().getContainers());
        containerTemplatesItem.addActionListener(fileListener);
        optionsItem = new JMenuItem(MessageBundle.lookup("Menu.36") + "...", Icons.getInstance().getPrefs());
        optionsItem.addActionListener(fileListener);
        webResourcesItem = new JMenuItem(MessageBundle.lookup("Menu.50"), Icons.getInstance().getHelpIndex());
        webResourcesItem.addActionListener(fileListener);

        // Disconnect, the embedded database list, the database menu and the restore menu come
        // first, above the server items.
        editMenu.add(disconnectItem);
        editMenu.add(embeddedDatabasesMenu);
        editMenu.add(databaseMenu);
        editMenu.add(fileMenu);
        editMenu.addSeparator();
        editMenu.add(newServerItem);
        editMenu.add(serverDatabasesMenu);
        editMenu.addSeparator();
        editMenu.add(buildingsItem);
        editMenu.add(containerTemplatesItem);
        editMenu.add(customProcessesItem);
        editMenu.addSeparator();
        editMenu.add(webResourcesItem);
        // The list views that Amphora.displayResults shows and edits rows of; nothing else opens
        // them.
        for (String view : new String[] { "Contacts", "Varieties", "Yeast", "Recipes", "Malolactic Cultures", "Custom Queries" }) {
            // The view name is the item text, so the action command passed to displayResults is
            // that name.
            JMenuItem listItem = new JMenuItem(view, Icons.getInstance().getWrite());
            listItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    amphora.getMainTable().getTableHeader().setVisible(true);
                    // Each list item shows the header, displays its named list and sets the write
                    // icon, the same as the other settings list items.
                    amphora.displayResults(event.getActionCommand());
                    amphora.setHeaderIcon(Icons.getInstance().getWrite());
                }
            });
            editMenu.add(listItem);
        }
        JMenuItem wineryItem = new JMenuItem("Winery Information...", Icons.getInstance().getBuilding());
        wineryItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // Winery information has its own listener rather than a branch in the shared one.
                amphora.showWineryInfo();
            }
        });
        editMenu.add(wineryItem);
        if (!this.amphora.isMacSystemLaf()) {
            editMenu.addSeparator();
            editMenu.add(optionsItem);
        }

        // The tools menu lists the built-in calculators, then the user tools submenu and the
        // import item.
        toolsMenu = new JMenu(MessageBundle.lookup("Menu.53"));
        sulphiteItem = new JMenuItem(MessageBundle.lookup("Menu.54"), calcIcon);
        sulphiteItem.addActionListener(fileListener);
        hydrometerItem = new JMenuItem(MessageBundle.lookup("Menu.55"), calcIcon);
        hydrometerItem.addActionListener(fileListener);
        acidToolItem = new JMenuItem(MessageBundle.lookup("Menu.56"), calcIcon);
        acidToolItem.addActionListener(fileListener);
        sugarToolItem = new JMenuItem(MessageBundle.lookup("Menu.57"), calcIcon);
        sugarToolItem.addActionListener(fileListener);
        calculatorItem = new JMenuItem(MessageBundle.lookup("Menu.58"), calcIcon);
        calculatorItem.addActionListener(fileListener);
        blendingCalculatorItem = new JMenuItem(MessageBundle.lookup("Menu.BlendingCalculator"), calcIcon);
        blendingCalculatorItem.addActionListener(fileListener);
        customToolsItem = new JMenuItem(MessageBundle.lookup("Menu.59"), Icons.getInstance().getToolEdit());
        customToolsItem.addActionListener(fileListener);

        userToolsMenu = new JMenu(MessageBundle.lookup("Menu.60"));

        toolsMenu.add(acidToolItem);
        toolsMenu.add(blendingCalculatorItem);
        toolsMenu.add(calculatorItem);
        toolsMenu.add(hydrometerItem);
        toolsMenu.add(sugarToolItem);
        toolsMenu.add(sulphiteItem);
        toolsMenu.addSeparator();
        // user defined tools are listed in the TOOLS table
        String query = "SELECT NAME FROM TOOLS ORDER BY NAME";
        // Ordering by NAME makes the user tool items appear alphabetically.
        ResultSet toolNames = Database.getInstance().executeQuery(query);
        // Names are collected first because the item array can only be sized once every row has
        // been read.
        ArrayList toolsArray = new ArrayList();
        // toolCount starts at 1 and is incremented once per row, so after a full read it equals
        // toolItems.length. For example, 3 tools give toolCount 4 and items in slots 1 to 3.
        toolCount = 1;
        try {
            while (toolNames.next()) {
                toolsArray.add(toolNames.getString(1));
                toolCount++;
            }
        } catch (SQLException ex) {
            // On an SQL error, the tools read so far still get items.
            Messages.showError(this.amphora, ex.getMessage());
        } finally {
            try {
                toolNames.close();
            } catch (SQLException ex1) {
                ex1.printStackTrace();
            }
        }
        // Slot 0 is left empty so that tool indexes start at 1, matching toolCount.
        toolItems = new JMenuItem[toolsArray.size() + 1];
        for (int i = 1; i < toolItems.length; i++) {
            // Slot i takes list entry i - 1. For example, tools Brix, Press and Yield give Brix in
            // slot 1 and Yield in slot 3.
            toolItems[i] = new JMenuItem(toolsArray.get(i - 1).toString(), toolIcon);
            toolItems[i].addActionListener(fileListener);
            userToolsMenu.add(toolItems[i]);
        }

        // The separator appears only when at least one user tool exists, since toolCount is 1 when
        // TOOLS is empty.
        if (toolCount > 1) {
            userToolsMenu.addSeparator();
        }
        // The item that opens the tool list for editing always ends the submenu.
        userToolsMenu.add(customToolsItem);

        toolsMenu.add(userToolsMenu);
        // The import item's label is fixed English text.
        importItem = new JMenuItem("Import Mobile Data...", Icons.getInstance().getMobile());
        importItem.addActionListener(fileListener);
        toolsMenu.add(importItem);

        viewMenu = new JMenu(MessageBundle.lookup("Menu.62"));
        batchViewItem = new JRadioButtonMenuItem(MessageBundle.lookup("View.Batch"), Icons.getInstance().getBatch());
        containerViewItem = new JRadioButtonMenuItem(MessageBundle.lookup("View.Container"), Icons.getInstance().getContainers());
        vineyardViewItem = new JRadioButtonMenuItem(MessageBundle.lookup("View.Vineyard"), Icons.getInstance().getVineyard());
        inventoryViewItem = new JRadioButtonMenuItem(MessageBundle.lookup("View.Inventory"), Icons.getInstance().getInventory());
        taskViewItem = new JRadioButtonMenuItem(MessageBundle.lookup("View.Task"), Icons.getInstance().getTask());
        reportViewItem = new JRadioButtonMenuItem(MessageBundle.lookup("View.Report"), Icons.getInstance().getWineryReport());
        startPageItem = new JMenuItem(MessageBundle.lookup("Menu.346"), Icons.getInstance().getHome());
        // The view items share a group, so only one view shows as selected.
        ButtonGroup group = new ButtonGroup();
        group.add(batchViewItem);
        group.add(containerViewItem);
        group.add(vineyardViewItem);
        group.add(inventoryViewItem);
        group.add(taskViewItem);
        group.add(reportViewItem);
        // The batch view starts selected.
        batchViewItem.setSelected(true);
        batchViewItem.addActionListener(fileListener);
        containerViewItem.addActionListener(fileListener);
        vineyardViewItem.addActionListener(fileListener);
        inventoryViewItem.addActionListener(fileListener);
        taskViewItem.addActionListener(fileListener);
        reportViewItem.addActionListener(fileListener);
        startPageItem.addActionListener(fileListener);
        viewMenu.add(batchViewItem);
        viewMenu.add(containerViewItem);
        viewMenu.add(vineyardViewItem);
        viewMenu.add(inventoryViewItem);
        viewMenu.add(taskViewItem);
        viewMenu.add(reportViewItem);
        viewMenu.addSeparator();
        // The start page item is a plain item outside the view group.
        viewMenu.add(startPageItem);

        // The help menu shows the website and help items, then support unless basic, then About
        // unless the macOS look and feel is in use.
        helpMenu = new JMenu(MessageBundle.lookup("Dialog.Help"));
        helpItem = new JMenuItem(MessageBundle.lookup("Menu.72"), Icons.getInstance().getWeb());
        // F1 is bound to help everywhere except macOS.
        if (!System.getProperty("os.name").toLowerCase().startsWith("mac")) {
            helpItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
        }
        helpItem.addActionListener(fileListener);
        supportItem = new JMenuItem(MessageBundle.lookup("Menu.76"), Icons.getInstance().getUpdate());
        supportItem.addActionListener(fileListener);
        websiteItem = new JMenuItem(MessageBundle.lookup("Menu.78"), Icons.getInstance().getWebAlt());
        websiteItem.addActionListener(fileListener);
        aboutItem = new JMenuItem(MessageBundle.lookup("Menu.81"), Icons.getInstance().getAbout());
        aboutItem.addActionListener(fileListener);

        helpMenu.add(websiteItem);
        helpMenu.add(helpItem);
        if (!basic) {
            helpMenu.addSeparator();
            helpMenu.add(supportItem);
        }
        if (!this.amphora.isMacSystemLaf()) {
            helpMenu.addSeparator();
            helpMenu.add(aboutItem);
        }

        // This popup is returned by getBatchPopupMenu for rows of the batch lists.
        batchPopupMenu = new JPopupMenu();
        newBatchPopupItem = new JMenuItem("New Batch...", newItemIcon);
        newBatchPopupItem.addActionListener(fileListener);
        newBatchPopupItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, menuShortcutMask));
        openBatchPopupItem = new JMenuItem(MessageBundle.lookup("Menu.84"), openIcon);
        openBatchPopupItem.addActionListener(fileListener);
        openBatchPopupItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, menuShortcutMask));
        // The popup delete item acts on the selected row, unlike the menu-bar delete.
        deleteBatchPopupItem = new JMenuItem(MessageBundle.lookup("Menu.85"), folderDeleteIcon);
        deleteBatchPopupItem.addActionListener(fileListener);
        batchLogPopupItem = new JMenuItem(MessageBundle.lookup("Menu.29") + "...", pdfIcon);
        batchLogPopupItem.addActionListener(fileListener);
        batchHtmlPopupItem = new JMenuItem("HTML Batch Log...", Icons.getInstance().getWebAlt());
        batchHtmlPopupItem.addActionListener(fileListener);
        batchDetailsPopupItem = new JMenuItem(MessageBundle.lookup("Menu.312") + "...", Icons.getInstance().getPage());
        batchDetailsPopupItem.addActionListener(fileListener);
        batchLogExportPopupItem = new JMenuItem(MessageBundle.lookup("Menu.342") + "...", Icons.getInstance().getExcel());
        batchLogExportPopupItem.addActionListener(fileListener);
        batchSummaryPopupItem = new JMenuItem(MessageBundle.lookup("Menu.30"), Icons.getInstance().getBatch());
        batchSummaryPopupItem.addActionListener(fileListener);
        batchTaskCalendarItem = new JMenuItem("Batch Task Calendar", Icons.getInstance().getCalendarViewMonth());
        batchTaskCalendarItem.addActionListener(fileListener);
        // The popup offers delete only when not in basic mode, matching the batch menu.
        batchPopupMenu.add(newBatchPopupItem);
        batchPopupMenu.add(openBatchPopupItem);
        if (!basic) {
            batchPopupMenu.add(deleteBatchPopupItem);
        }
        batchPopupMenu.addSeparator();
        batchPopupMenu.add(batchSummaryPopupItem);
        batchPopupMenu.add(batchLogExportPopupItem);
        batchPopupMenu.add(batchHtmlPopupItem);
        batchPopupMenu.add(batchLogPopupItem);
        batchPopupMenu.add(batchDetailsPopupItem);
        batchPopupMenu.addSeparator();
        batchPopupMenu.add(batchTaskCalendarItem);

        // This table record popup is the one returned by getEditPopupMenu.
        cellPopupMenu = new JPopupMenu();
        newMultiEntryMenuItem = new JMenuItem(MessageBundle.lookup("Menu.88") + "...", Icons.getInstance().getTableAdd());
        copyRecordMenuItem = new JMenuItem(MessageBundle.lookup("Menu.89") + "...", Icons.getInstance().getTableCopy());
        editMultiEntryMenuItem = new JMenuItem(MessageBundle.lookup("Menu.90") + "...", Icons.getInstance().getTableEdit());
        // These shortcuts use CTRL_MASK rather than menuShortcutMask, so they stay on Ctrl on
        // macOS as well.
        editMultiEntryMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_MASK));
        deleteMultiEntryMenuItem = new JMenuItem(MessageBundle.lookup("Menu.309"), Icons.getInstance().getTableDelete());
        // Delete is also the accelerator of clearItem in the text edit popup.
        deleteMultiEntryMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
        findMultiEntryMenuItem = new JMenuItem("Find...", Icons.getInstance().getFind());
        findMultiEntryMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, menuShortcutMask));
        // Undo starts disabled, and setUndoEnabled or the undo branch itself switches it.
        undoItem = new JMenuItem(MessageBundle.lookup("Menu.92"), Icons.getInstance().getUndo());
        undoItem.setEnabled(false);
        // Refresh goes into the popup only on a server connection, as decided further down.
        refreshItem = new JMenuItem(MessageBundle.lookup("Menu.93"), Icons.getInstance().getTableRefresh());
        allReportsItem = new JMenuItem(MessageBundle.lookup("Menu.94"), Icons.getInstance().getReport());
        pdfReportItem = new JMenuItem(MessageBundle.lookup("Menu.95"), Icons.getInstance().getPdf());
        printReportItem = new JMenuItem(MessageBundle.lookup("Menu.96") + "...", Icons.getInstance().getPrinter());
        // Print uses Ctrl+P with CTRL_MASK rather than the platform menu mask.
        printReportItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_MASK));
        editSheetItem = new JMenuItem(MessageBundle.lookup("Menu.97"), chartIcon);
        editSheetItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.CTRL_MASK));
        selectAllTableItem = new JMenuItem(MessageBundle.lookup("Menu.99"), Icons.getInstance().getTableSelect());
        copyTableItem = new JMenuItem(MessageBundle.lookup("Menu.100"), Icons.getInstance().getPaste());
        exportTableItem = new JMenuItem(MessageBundle.lookup("Menu.101") + "...", Icons.getInstance().getExcel());
        newMultiEntryMenuItem.addActionListener(fileListener);
        copyRecordMenuItem.addActionListener(fileListener);
        editMultiEntryMenuItem.addActionListener(fileListener);
        deleteMultiEntryMenuItem.addActionListener(fileListener);
        allReportsItem.addActionListener(fileListener);
        printReportItem.addActionListener(fileListener);
        pdfReportItem.addActionListener(fileListener);
        editSheetItem.addActionListener(fileListener);
        copyTableItem.addActionListener(fileListener);
        selectAllTableItem.addActionListener(fileListener);
        undoItem.addActionListener(fileListener);
        refreshItem.addActionListener(fileListener);
        findMultiEntryMenuItem.addActionListener(fileListener);
        exportTableItem.addActionListener(fileListener);
        // All Reports and the chart item start disabled until their setters enable them.
        allReportsItem.setEnabled(false);
        editSheetItem.setEnabled(false);

        // The new entry submenu is enabled as a whole through setNewEntryMenuEnabled.
        newEntryMenu = new JMenu(MessageBundle.lookup("Menu.102"));
        // Every entry item uses the table-add icon.
        ImageIcon batchIcon = Icons.getInstance().getTableAdd();
        crushEntryItem = new JMenuItem(MessageBundle.lookup("Menu.103"), batchIcon);
        crushEntryItem.addActionListener(fileListener);
        pressEntryItem = new JMenuItem(MessageBundle.lookup("Menu.104"), batchIcon);
        pressEntryItem.addActionListener(fileListener);
        coldSoakEntryItem = new JMenuItem(MessageBundle.lookup("Menu.105"), batchIcon);
        coldSoakEntryItem.addActionListener(fileListener);
        coldSettleEntryItem = new JMenuItem(MessageBundle.lookup("Menu.106"), batchIcon);
        coldSettleEntryItem.addActionListener(fileListener);
        alcoholicFermentationEntryItem = new JMenuItem(MessageBundle.lookup("Menu.107"), batchIcon);
        alcoholicFermentationEntryItem.addActionListener(fileListener);
        malolacticFermentationEntryItem = new JMenuItem(MessageBundle.lookup("Menu.108"), batchIcon);
        malolacticFermentationEntryItem.addActionListener(fileListener);
        capManagementEntryItem = new JMenuItem(MessageBundle.lookup("Menu.109"), batchIcon);
        capManagementEntryItem.addActionListener(fileListener);
        chaptalizationEntryItem = new JMenuItem(MessageBundle.lookup("Menu.110"), batchIcon);
        chaptalizationEntryItem.addActionListener(fileListener);
        additionEntryItem = new JMenuItem(MessageBundle.lookup("Menu.111"), batchIcon);
        additionEntryItem.addActionListener(fileListener);
        measurementEntryItem = new JMenuItem(MessageBundle.lookup("Menu.112"), batchIcon);
        measurementEntryItem.addActionListener(fileListener);
        rackingEntryItem = new JMenuItem(MessageBundle.lookup("Menu.113"), batchIcon);
        rackingEntryItem.addActionListener(fileListener);
        // The submenu's display order differs from the order in which the items were created.
        newEntryMenu.add(crushEntryItem);
        newEntryMenu.add(pressEntryItem);
        newEntryMenu.add(capManagementEntryItem);
        newEntryMenu.add(chaptalizationEntryItem);
        newEntryMenu.add(coldSoakEntryItem);
        newEntryMenu.add(coldSettleEntryItem);
        newEntryMenu.add(malolacticFermentationEntryItem);
        newEntryMenu.add(alcoholicFermentationEntryItem);
        newEntryMenu.add(additionEntryItem);
        newEntryMenu.add(measurementEntryItem);
        newEntryMenu.add(rackingEntryItem);

        cellPopupMenu.add(newMultiEntryMenuItem);
        cellPopupMenu.add(copyRecordMenuItem);
        cellPopupMenu.add(editMultiEntryMenuItem);
        cellPopupMenu.add(deleteMultiEntryMenuItem);
        // The undo item is added only when the setting's text is exactly "true".
        if (OptionsCache.getOptions().get("enableUndo").toString().equals("true")) {
            // The cached option value must be present, because toString is called on it directly.
            cellPopupMenu.add(undoItem);
        }
        // Refresh is offered only on a server connection.
        if (Database.getInstance().getConnectType().equals("server")) {
            // The connection type is read once at construction, so a later switch of connection
            // does not add or remove Refresh.
            cellPopupMenu.add(refreshItem);
        }
        cellPopupMenu.add(findMultiEntryMenuItem);
        cellPopupMenu.addSeparator();
        cellPopupMenu.add(allReportsItem);
        cellPopupMenu.add(pdfReportItem);
        cellPopupMenu.add(printReportItem);
        cellPopupMenu.add(exportTableItem);
        cellPopupMenu.addSeparator();
        cellPopupMenu.add(editSheetItem);
        cellPopupMenu.addSeparator();
        cellPopupMenu.add(selectAllTableItem);
        cellPopupMenu.add(copyTableItem);
        cellPopupMenu.addSeparator();
        // The new entry submenu ends the table record popup.
        cellPopupMenu.add(newEntryMenu);

        // This text edit popup is the one returned by getCellPopupMenu.
        fileEditPopupMenu = new JPopupMenu();
        cutItem = new JMenuItem(MessageBundle.lookup("Menu.37"), cutIcon);
        copyItem = new JMenuItem(MessageBundle.lookup("Menu.38"), copyIcon);
        pasteItem = new JMenuItem(MessageBundle.lookup("Menu.39"), pasteIcon);
        clearItem = new JMenuItem(MessageBundle.lookup("Menu.40"), clearIcon);
        hiddenItem = new JMenuItem(MessageBundle.lookup("Menu.120"), Icons.getInstance().getTableAdd());
        // Hidden until setHiddenItemVisible is called.
        hiddenItem.setVisible(false);
        selectAllItem = new JMenuItem(MessageBundle.lookup("Menu.41"));
        // The clipboard shortcuts use the platform menu mask, unlike the table popup's Ctrl
        // shortcuts.
        copyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, menuShortcutMask));
        cutItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, menuShortcutMask));
        pasteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, menuShortcutMask));
        clearItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
        selectAllItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, menuShortcutMask));
        cutItem.addActionListener(fileListener);
        copyItem.addActionListener(fileListener);
        pasteItem.addActionListener(fileListener);
        clearItem.addActionListener(fileListener);
        selectAllItem.addActionListener(fileListener);
        hiddenItem.addActionListener(fileListener);
        fileEditPopupMenu.add(cutItem);
        fileEditPopupMenu.add(copyItem);
        fileEditPopupMenu.add(pasteItem);
        fileEditPopupMenu.add(clearItem);
        fileEditPopupMenu.addSeparator();
        fileEditPopupMenu.add(selectAllItem);
        fileEditPopupMenu.add(hiddenItem);

        // This popup is returned through getContainerPopupMenu, which relabels the open item on
        // each call.
        containerPopupMenu = new JPopupMenu();
        containerSettingsItem = new JMenuItem(MessageBundle.lookup("Menu.314") + "...", Icons.getInstance().getContainer());
        containerSettingsItem.addActionListener(fileListener);
        // This fixed label is replaced on each getContainerPopupMenu call, which adds the selected
        // batch id when there is one.
        openContainerItem = new JMenuItem("Open Batch", Icons.getInstance().getOpen());
        openContainerItem.addActionListener(fileListener);
        deleteContainersItem = new JMenuItem(MessageBundle.lookup("Menu.123") + "...", Icons.getInstance().getMapDelete());
        deleteContainersItem.addActionListener(fileListener);
        lockContainersItem = new JMenuItem("Lock Selected Containers", Icons.getInstance().getLock());
        lockContainersItem.addActionListener(fileListener);
        unlockContainersItem = new JMenuItem("Unlock Selected Containers", Icons.getInstance().getLockOpen());
        unlockContainersItem.addActionListener(fileListener);
        // The reports and charts submenus are switched by their own setters, and the process menu
        // follows the reports setter.
        containerReportsMenu = new JMenu(MessageBundle.lookup("Menu.124"));
        containerChartsMenu = new JMenu(MessageBundle.lookup("Menu.125"));
        additionReportItem = new JMenuItem(MessageBundle.lookup("Menu.126"), writeIcon);
        additionReportItem.addActionListener(fileListener);
        capManagementReportItem = new JMenuItem(MessageBundle.lookup("Menu.127"), writeIcon);
        capManagementReportItem.addActionListener(fileListener);
        crushReportItem = new JMenuItem(MessageBundle.lookup("Menu.128"), writeIcon);
        crushReportItem.addActionListener(fileListener);
        filterReportItem = new JMenuItem(MessageBundle.lookup("Menu.129"), writeIcon);
        filterReportItem.addActionListener(fileListener);
        pressReportItem = new JMenuItem(MessageBundle.lookup("Menu.130"), writeIcon);
        pressReportItem.addActionListener(fileListener);
        measurementReportItem = new JMenuItem(MessageBundle.lookup("Menu.131"), writeIcon);
        measurementReportItem.addActionListener(fileListener);
        rackingReportItem = new JMenuItem(MessageBundle.lookup("Menu.132"), writeIcon);
        rackingReportItem.addActionListener(fileListener);
        tastingReportItem = new JMenuItem(MessageBundle.lookup("Menu.133"), writeIcon);
        tastingReportItem.addActionListener(fileListener);
        topUpReportItem = new JMenuItem(MessageBundle.lookup("Menu.134"), writeIcon);
        topUpReportItem.addActionListener(fileListener);
        containerMaintenanceReportItem = new JMenuItem(MessageBundle.lookup("Menu.135"), writeIcon);
        containerMaintenanceReportItem.addActionListener(fileListener);
        chaptalizationReportItem = new JMenuItem(MessageBundle.lookup("Menu.136"), writeIcon);
        chaptalizationReportItem.addActionListener(fileListener);
        // The process items use fixed English labels, except bulk and sur, which come from
        // MessageBundle.
        processMenu = new JMenu("Process");
        coldSettleItem = new JMenuItem("Cold Settle", writeIcon);
        coldSettleItem.addActionListener(fileListener);
        coldSoakItem = new JMenuItem("Cold Soak", writeIcon);
        coldSoakItem.addActionListener(fileListener);
        alcoholicFermentationItem = new JMenuItem("Alcoholic Fermentation", writeIcon);
        alcoholicFermentationItem.addActionListener(fileListener);
        malolacticFermentationItem = new JMenuItem("Malolactic Fermentation", writeIcon);
        malolacticFermentationItem.addActionListener(fileListener);
        coldStabilizationItem = new JMenuItem("Cold Stabilization", writeIcon);
        coldStabilizationItem.addActionListener(fileListener);
        bulkProcessItem = new JMenuItem(MessageBundle.lookup("Process.Bulk"), writeIcon);
        bulkProcessItem.addActionListener(fileListener);
        surProcessItem = new JMenuItem(MessageBundle.lookup("Process.Sur"), writeIcon);
        surProcessItem.addActionListener(fileListener);
        processMenu.add(coldSettleItem);
        processMenu.add(coldSoakItem);
        processMenu.add(alcoholicFermentationItem);
        processMenu.add(malolacticFermentationItem);
        processMenu.add(coldStabilizationItem);
        processMenu.add(bulkProcessItem);
        processMenu.add(surProcessItem);
        bottlingReportItem = new JMenuItem(MessageBundle.lookup("Menu.137"), writeIcon);
        bottlingReportItem.addActionListener(fileListener);
        // The active and all task items run the same report title and differ only in the
        // activeOnly and visibleFlag values they set.
        activeContainerTasksMenuItem = new JMenuItem(MessageBundle.lookup("Menu.138"), writeIcon);
        activeContainerTasksMenuItem.addActionListener(fileListener);
        containerTasksAllItem = new JMenuItem("Container Tasks - All", writeIcon);
        containerTasksAllItem.addActionListener(fileListener);
        // The colour item is enabled only while the selected shape is the first one, as
        // selectTankShape decides.
        colorItem = new JMenuItem(MessageBundle.lookup("Menu.276"), Icons.getInstance().getColorSwatch());
        colorItem.addActionListener(fileListener);
        borderItem = new JCheckBoxMenuItem("Border", Icons.getInstance().getBorderOuter());
        borderItem.addActionListener(fileListener);
        // The border starts unchecked and the first shape item starts selected. selectTankShape
        // changes both later.
        borderItem.setSelected(false);
        // The shape submenu is switched together with the map items by setMapItemsEnabled.
        tankShapeMenu = new JMenu(MessageBundle.lookup("Menu.139"));
        defaultShapeItem = new JRadioButtonMenuItem(MessageBundle.lookup("Menu.141"));
        defaultShapeItem.addActionListener(fileListener);
        cylinderShapeItem = new JRadioButtonMenuItem(MessageBundle.lookup("Menu.142"));
        cylinderShapeItem.addActionListener(fileListener);
        noShapeItem = new JRadioButtonMenuItem(MessageBundle.lookup("Menu.143"));
        noShapeItem.addActionListener(fileListener);
        ButtonGroup shapeGroup = new ButtonGroup();
        // The group membership order does not affect behaviour. The submenu lists the no-shape
        // item first.
        shapeGroup.add(noShapeItem);
        shapeGroup.add(defaultShapeItem);
        shapeGroup.add(cylinderShapeItem);
        // The default shape starts selected until selectTankShape picks another.
        defaultShapeItem.setSelected(true);
        sugarHistoryItem = new JMenuItem(MessageBundle.lookup("Menu.144"), chartIcon);
        sugarHistoryItem.addActionListener(fileListener);
        phHistoryItem = new JMenuItem(MessageBundle.lookup("Menu.145"), chartIcon);
        phHistoryItem.addActionListener(fileListener);
        alcoholHistoryItem = new JMenuItem(MessageBundle.lookup("Menu.146"), chartIcon);
        alcoholHistoryItem.addActionListener(fileListener);
        acidChartsItem = new JMenuItem(MessageBundle.lookup("Menu.147"), chartIcon);
        acidChartsItem.addActionListener(fileListener);
        so2HistoryItem = new JMenuItem(MessageBundle.lookup("Menu.148"), chartIcon);
        so2HistoryItem.addActionListener(fileListener);
        temperatureHistoryItem = new JMenuItem(MessageBundle.lookup("Menu.149"), chartIcon);
        temperatureHistoryItem.addActionListener(fileListener);
        fermentationDetailItem = new JMenuItem("Fermentation Detail", chartIcon);
        fermentationDetailItem.addActionListener(fileListener);
        taVsPhItem = new JMenuItem("TA vs pH", chartIcon);
        taVsPhItem.addActionListener(fileListener);
        // The chart items go into the charts submenu in a fixed order, each forwarding to the
        // canvas.
        containerChartsMenu.add(sugarHistoryItem);
        containerChartsMenu.add(phHistoryItem);
        containerChartsMenu.add(alcoholHistoryItem);
        containerChartsMenu.add(acidChartsItem);
        containerChartsMenu.add(so2HistoryItem);
        containerChartsMenu.add(temperatureHistoryItem);
        containerChartsMenu.add(fermentationDetailItem);
        containerChartsMenu.add(taVsPhItem);
        tankShapeMenu.add(noShapeItem);
        tankShapeMenu.add(defaultShapeItem);
        tankShapeMenu.add(cylinderShapeItem);
        containerReportsMenu.add(capManagementReportItem);
        containerReportsMenu.add(crushReportItem);
        containerReportsMenu.add(filterReportItem);
        containerReportsMenu.add(pressReportItem);
        containerReportsMenu.add(measurementReportItem);
        containerReportsMenu.add(rackingReportItem);
        containerReportsMenu.add(additionReportItem);
        containerReportsMenu.add(tastingReportItem);
        containerReportsMenu.add(topUpReportItem);
        containerReportsMenu.add(containerMaintenanceReportItem);
        containerReportsMenu.add(chaptalizationReportItem);
        // The popup lists settings and open first, then tasks and bottling, then the submenus,
        // appearance, locking and delete.
        containerPopupMenu.add(containerSettingsItem);
        containerPopupMenu.add(openContainerItem);
        containerPopupMenu.addSeparator();
        containerPopupMenu.add(activeContainerTasksMenuItem);
        containerPopupMenu.add(containerTasksAllItem);
        containerPopupMenu.add(bottlingReportItem);
        containerPopupMenu.addSeparator();
        containerPopupMenu.add(processMenu);
        containerPopupMenu.add(containerReportsMenu);
        containerPopupMenu.add(containerChartsMenu);
        containerPopupMenu.addSeparator();
        containerPopupMenu.add(borderItem);
        containerPopupMenu.add(colorItem);
        containerPopupMenu.add(tankShapeMenu);
        containerPopupMenu.addSeparator();
        containerPopupMenu.add(lockContainersItem);
        containerPopupMenu.add(unlockContainersItem);
        containerPopupMenu.addSeparator();
        containerPopupMenu.add(deleteContainersItem);

        // This popup is returned by getBlockPopupMenu for the vineyard legend.
        blockPopupMenu = new JPopupMenu();
        vineyardSettingsItem = new JMenuItem(MessageBundle.lookup("Menu.315") + "...", Icons.getInstance().getBlock());
        vineyardSettingsItem.addActionListener(fileListener);
        deleteBlocksItem = new JMenuItem(MessageBundle.lookup("Menu.150") + "...", Icons.getInstance().getMapDelete());
        deleteBlocksItem.addActionListener(fileListener);
        lockBlocksItem = new JMenuItem("Lock Selected Blocks", Icons.getInstance().getLock());
        lockBlocksItem.addActionListener(fileListener);
        unlockBlocksItem = new JMenuItem("Unlock Selected Blocks", Icons.getInstance().getLockOpen());
        unlockBlocksItem.addActionListener(fileListener);
        blockReportsMenu = new JMenu(MessageBundle.lookup("Menu.151"));
        blockChartsMenu = new JMenu(MessageBundle.lookup("Menu.152"));
        batchStatusItem = new JMenuItem(MessageBundle.lookup("Menu.155"), Icons.getInstance().getWrite());
        batchStatusItem.addActionListener(fileListener);
        batchTasksItem = new JMenuItem(MessageBundle.lookup("Menu.156"), Icons.getInstance().getWrite());
        batchTasksItem.addActionListener(fileListener);
        vineyardActiveTasksMenuItem = new JMenuItem("Vineyard Tasks - Active", Icons.getInstance().getWrite());
        vineyardActiveTasksMenuItem.addActionListener(fileListener);
        vineyardTasksAllItem = new JMenuItem("Vineyard Tasks - All", Icons.getInstance().getWrite());
        vineyardTasksAllItem.addActionListener(fileListener);
        vineyardWeatherItem = new JMenuItem("Vineyard Weather", Icons.getInstance().getWrite());
        vineyardWeatherItem.addActionListener(fileListener);
        batchNotesItem = new JMenuItem(MessageBundle.lookup("Menu.351"), Icons.getInstance().getWrite());
        batchNotesItem.addActionListener(fileListener);
        fruitReceivedItem = new JMenuItem(MessageBundle.lookup("Menu.352"), Icons.getInstance().getWrite());
        fruitReceivedItem.addActionListener(fileListener);
        containerStatusItem = new JMenuItem(MessageBundle.lookup("Menu.157"), Icons.getInstance().getWrite());
        containerStatusItem.addActionListener(fileListener);
        // Both the block reports and the block task items take their name from the legend
        // selection.
        blockReportsMenu.add(containerStatusItem);
        blockReportsMenu.add(fruitReceivedItem);
        blockReportsMenu.add(batchTasksItem);
        blockReportsMenu.add(batchStatusItem);
        blockReportsMenu.add(batchNotesItem);
        blockReportsMenu.add(vineyardWeatherItem);
        blockChartItem = new JMenuItem(MessageBundle.lookup("Menu.158"), chartIcon);
        blockChartItem.addActionListener(fileListener);
        blockChartsMenu.add(blockChartItem);
        blockPopupMenu.add(vineyardSettingsItem);
        blockPopupMenu.addSeparator();
        blockPopupMenu.add(vineyardActiveTasksMenuItem);
        blockPopupMenu.add(vineyardTasksAllItem);
        blockPopupMenu.addSeparator();
        blockPopupMenu.add(blockReportsMenu);
        blockPopupMenu.add(blockChartsMenu);
        blockPopupMenu.addSeparator();
        blockPopupMenu.add(lockBlocksItem);
        blockPopupMenu.add(unlockBlocksItem);
        blockPopupMenu.addSeparator();
        blockPopupMenu.add(deleteBlocksItem);

        // The order of these add calls is the left-to-right order of the menu bar.
        add(batchMenu);
        add(editMenu);
        add(toolsMenu);
        add(viewMenu);
        add(helpMenu);
        // The text edit items start disabled, and callers enable them to match the focused field.
        setCutEnabled(false);
        // These setters run after every item exists, so the edit items start disabled.
        setCopyEnabled(false);
        setClearEnabled(false);
        setSelectAllEnabled(false);
        setPasteEnabled(false);
    }

    /**
     * Copies the column headers and the selected rows of the main table to the
     * system clipboard as tab separated text.
     */
    public final void copyTableToClipboard() {
        // Copies the header line and then every selected row, each as tab-separated text.
        JTable table = amphora.getMainTable();
        // The system clipboard is shared with other applications, so the copied text can be pasted
        // outside this program.
        Clipboard systemClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        StringBuffer buffer = new StringBuffer();
        int columnCount = table.getColumnCount();
        // The count and the array come from the same selection. With no rows selected, only the
        // header line is copied.
        int selectedRowCount = table.getSelectedRowCount();
        int[] selectedRows = table.getSelectedRows();
        for (int i = 0; i < columnCount; i++) {
            // Each column's header value is turned into text for the first line.
            buffer.append(table.getColumnModel().getColumn(i).getHeaderValue().toString());
            if (i < columnCount - 1) {
                buffer.append("\t");
            }
        }
        // The header line ends with a newline before the rows start.
        buffer.append("\n");
        // Row indexes from getSelectedRows and column indexes from the column model are both in
        // view order, so a sorted or reordered table is copied as displayed.
        for (int i = 0; i < selectedRowCount; i++) {
            for (int j = 0; j < columnCount; j++) {
                // Line breaks inside a cell become spaces so each row stays on one line. For
                // example, headers "Name","Vol" and the row ("Tank A","100") give "Name\tVol\nTank
                // A\t100\n".
                Object value = table.getValueAt(selectedRows[i], j);
                // A null cell is copied as an empty string, so the row keeps its tab count.
                buffer.append(value == null ? "" : value.toString().replaceAll("\n", " "));
                if (j < columnCount - 1) {
                    buffer.append("\t");
                }
            }
            buffer.append("\n");
        }
        // StringSelection implements both Transferable and ClipboardOwner, which is why one object
        // can serve as both arguments.
        StringSelection selection = new StringSelection(buffer.toString());
        // The selection is passed as both the contents and the owner.
        systemClipboard.setContents(selection, selection);
    }

    /**
     * The chart item is enabled only through this method after construction.
     */
    public final void setChartEnabled(boolean enabled) {
        editSheetItem.setEnabled(enabled);
    }

    public final void setCopyEnabled(boolean enabled) {
        copyItem.setEnabled(enabled);
    }

    public final void setCutEnabled(boolean enabled) {
        cutItem.setEnabled(enabled);
    }

    public final void setDeleteBatchEnabled(boolean enabled) {
        // In basic mode this item is not in the batch menu, so enabling it has no visible effect
        // there.
        deleteBatchItem.setEnabled(enabled);
    }

    /**
     * This is the same item that the Delete key triggers in the cell popup.
     */
    public final void setDeleteEntryEnabled(boolean enabled) {
        deleteMultiEntryMenuItem.setEnabled(enabled);
    }

    public final void setUndoEnabled(boolean enabled) {
        // The undo item is in the table record popup only when enableUndo was "true" at
        // construction.
        undoItem.setEnabled(enabled);
    }

    public final void setRecentBatchesEnabled(boolean enabled) {
        // The recent batches submenu is switched as a whole.
        recentBatchesMenu.setEnabled(enabled);
    }

    public final void setClearEnabled(boolean enabled) {
        clearItem.setEnabled(enabled);
    }

    public final void setEditEntryEnabled(boolean enabled) {
        editMultiEntryMenuItem.setEnabled(enabled);
    }

    /**
     * Shows or hides the item that is hidden when the edit popup is built.
     */
    public final void setHiddenItemVisible(boolean visible) {
        hiddenItem.setVisible(visible);
    }

    public final void setNewEntryMenuEnabled(boolean enabled) {
        newEntryMenu.setEnabled(enabled);
    }

    public final void setNewEntryEnabled(boolean enabled) {
        newMultiEntryMenuItem.setEnabled(enabled);
    }

    public final void setCopyEntryEnabled(boolean enabled) {
        copyRecordMenuItem.setEnabled(enabled);
    }

    public final void setRefreshEnabled(boolean enabled) {
        // The refresh item appears only in a popup built on a server connection.
        refreshItem.setEnabled(enabled);
    }

    /**
     * The container map's own popup items, usable once a room is drawn.
     */
    public final void setMapItemsEnabled(boolean enabled) {
        // Lock, unlock, delete and the shape submenu of the container popup are switched together.
        lockContainersItem.setEnabled(enabled);
        unlockContainersItem.setEnabled(enabled);
        deleteContainersItem.setEnabled(enabled);
        tankShapeMenu.setEnabled(enabled);
    }

    public final void setNewBatchMenuEnabled(boolean enabled) {
        newBatchItem.setEnabled(enabled);
    }

    public final void setOpenBatchEnabled(boolean enabled) {
        openBatchItem.setEnabled(enabled);
    }

    public final void setBatchLogExportEnabled(boolean enabled) {
        // The batch log export submenu is switched as a whole, apart from its four items.
        batchLogExportMenu.setEnabled(enabled);
    }

    public final boolean isVisibleFlag() {
        // Read by other code to learn which task variant was chosen last.
        return visibleFlag;
    }

    public final void setVisibleFlag(boolean visibleFlag) {
        this.visibleFlag = visibleFlag;
    }

    public final void setBatchListsEnabled(boolean enabled) {
        // Both batch list items are switched together.
        activeBatchesItem.setEnabled(enabled);
        allBatchesItem.setEnabled(enabled);
    }

    /**
     * Also switches export on the batch panel, so the menu and the panel stay in step.
     */
    public final void setBatchExportEnabled(boolean enabled) {
        batchLogItem.setEnabled(enabled);
        batchDetailsItem.setEnabled(enabled);
        batchHtmlLogItem.setEnabled(enabled);
        batchLogExportItem.setEnabled(enabled);
        batchSummaryItem.setEnabled(enabled);
        // The edit toolbar's export control is switched with the menu items through
        // amphora.getEditToolBar().
        amphora.getEditToolBar().setExportEnabled(enabled);
    }

    public final void setPasteEnabled(boolean enabled) {
        pasteItem.setEnabled(enabled);
    }

    public final void setAllReportsEnabled(boolean enabled) {
        allReportsItem.setEnabled(enabled);
    }

    public final void setOpenContainerBatchEnabled(boolean enabled) {
        // This switches the container popup's Open Batch item.
        openContainerItem.setEnabled(enabled);
    }

    /**
     * The process menu is enabled and disabled together with the container reports.
     */
    public final void setContainerReportsEnabled(boolean enabled) {
        // One call switches both submenus.
        containerReportsMenu.setEnabled(enabled);
        processMenu.setEnabled(enabled);
    }

    public final void setContainerChartsEnabled(boolean enabled) {
        containerChartsMenu.setEnabled(enabled);
    }

    public final void setPrintReportEnabled(boolean enabled) {
        printReportItem.setEnabled(enabled);
    }

    public final void setPdfReportEnabled(boolean enabled) {
        pdfReportItem.setEnabled(enabled);
    }

    public final void setSelectAllEnabled(boolean enabled) {
        selectAllItem.setEnabled(enabled);
    }

    /**
     * Returns true once the find item has fired at least once, since nothing in this class resets
     * it.
     */
    public final boolean isSearchRequested() {
        return searchRequested;
    }

    /**
     * Looks up the command of the named user tool and runs or opens it.
     */
    public final void openTool(String toolName) {
        // Starts as null so the finally block can tell whether a query ran.
        ResultSet rs = null;
        try {
            // Single quotes in the name are doubled for the SQL literal. If no row matches,
            // nothing is opened.
            String sql = "SELECT COMMAND FROM TOOLS WHERE NAME='" + toolName.replaceAll("'", "''") + "'";
            // The query runs through the Database singleton's current connection.
            rs = Database.getInstance().executeQuery(sql);
            // Only the first matching row is used, and with no match nothing is opened.
            if (rs.next()) {
                amphora.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                String command = rs.getString(1);
                // A command that is not an existing file is reported, and the wait cursor is reset
                // before returning.
                if (!new File(command).exists()) {
                    // The message names no path, and the wait cursor is reset before returning.
                    Messages.showInfo(amphora, "File does not exist." + System.getProperty("line.separator")
                            + "Check that file name and location are correct.");
                    amphora.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                    return;
                }
                // Only ".exe" files are run as programs. Anything else goes to Desktop.open and
                // opens with the system's default application for that file.
                if (command.endsWith(".exe")) {
                    // Executable commands are started through Runtime, and the launched process is
                    // not waited for.
                    Runtime runtime = Runtime.getRuntime();
                    if (System.getProperty("os.name").toLowerCase().startsWith("windows")) {
                        // On Windows the path is wrapped in quotes so that a path with spaces is
                        // read as a single program path.
                        runtime.exec("\"" + command + "\"");
                    } else {
                        // Passing the path as a single-element array keeps it as one argument, so
                        // spaces in it are not split.
                        runtime.exec(new String[] { command });
                    }
                } else {
                    try {
                        File file = new File(command);
                        // Desktop.open hands the file to the system's default application for its
                        // type.
                        Desktop.getDesktop().open(file);
                    } catch (IOException ex) {
                        // An open failure is shown to the user, and the cursor reset after this
                        // block still runs.
                        Messages.showError(amphora, ex.getMessage());
                    }
                }
            }
            // The cursor is reset here in every path that did not return early.
            amphora.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        } catch (Exception ex) {
            // Any other failure, such as an SQL error or an exec error, is shown with its message.
            Messages.showError(amphora, ex.getMessage());
        } finally {
            try {
                if (rs != null) {
                    // The result set is closed whether or not the tool opened.
                    rs.close();
                }
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
    }

    public final JMenu getEmbeddedDatabasesMenu() {
        // Exposed so other code can enable the embedded database submenu.
        return embeddedDatabasesMenu;
    }

    public final JMenuItem getDisconnectItem() {
        // Exposed so other code can enable disconnect once a connection exists.
        return disconnectItem;
    }

    public final JMenuItem getNewServerItem() {
        return newServerItem;
    }

    public final JMenu getServerDatabasesMenu() {
        // Exposed so other code can change the server submenu.
        return serverDatabasesMenu;
    }

    public final JMenuItem getFileMenu() {
        // Returns the restore submenu, which starts disabled.
        return fileMenu;
    }

    public final JMenuItem getDatabaseMenu() {
        return databaseMenu;
    }

    /**
     * Returns the list itself, so callers read the same ids, in the same order, as the recent
     * batch items.
     */
    public final ArrayList getRecentBatchNames() {
        return recentBatchNames;
    }

    public final JPopupMenu getBatchPopupMenu() {
        return batchPopupMenu;
    }

    public final JPopupMenu getCellPopupMenu() {
        // Despite its name, this returns the text edit popup with cut, copy, paste, clear and
        // select all.
        return fileEditPopupMenu;
    }

    /**
     * Returns the container popup after refreshing the Open Batch label for the canvas's selected
     * batch; an empty id gives the plain label.
     */
    public final JPopupMenu getContainerPopupMenu() {
        // Same quote undoing as the open-container action, so the label shows the plain id. Each
        // call also updates selectedBatchId and the item text, so fetch this popup through this
        // method just before showing it.
        selectedBatchId = amphora.getChartCanvas().getSelectedBatchId().replaceAll("''", "'");
        // An empty selected id keeps the plain label.
        if (!selectedBatchId.equals("")) {
            // Example: batch O''Neil from the canvas becomes the label "Open Batch  (O'Neil)",
            // with two spaces before the parenthesis.
            openContainerItem.setText("Open Batch  (" + selectedBatchId + ")");
        } else {
            openContainerItem.setText("Open Batch");
        }
        return containerPopupMenu;
    }

    public final JPopupMenu getRecentBatchesMenu() {
        // Returns the recent batches submenu's own popup, holding the menu-bar recent items.
        return recentBatchesMenu.getPopupMenu();
    }

    public final JPopupMenu getEditPopupMenu() {
        // Despite its name, this returns the table record popup with entry, report and table
        // items.
        return cellPopupMenu;
    }

    public final JPopupMenu getBlockPopupMenu() {
        return blockPopupMenu;
    }

    public final JRadioButtonMenuItem getBatchViewItem() {
        return batchViewItem;
    }

    public final JRadioButtonMenuItem getContainerViewItem() {
        return containerViewItem;
    }

    public final JRadioButtonMenuItem getVineyardViewItem() {
        return vineyardViewItem;
    }

    public final JRadioButtonMenuItem getInventoryViewItem() {
        return inventoryViewItem;
    }

    public final JRadioButtonMenuItem getTaskViewItem() {
        return taskViewItem;
    }

    public final JRadioButtonMenuItem getReportViewItem() {
        return reportViewItem;
    }

    public final int getToolCount() {
        // Returns one more than the number of user tools read at construction.
        return toolCount;
    }

    public final boolean isActiveOnly() {
        // Read by the task reports to tell the active-only variant from the all variant.
        return activeOnly;
    }

    public final void setFocusedComponent(Component component) {
        // The text edit branches cast the stored component, so callers should pass a text
        // component.
        focusedComponent = component;
    }

    /**
     * Selects the tank shape radio item matching the given shape; colour and
     * border options are only available for the first shape.
     */
    public final void selectTankShape(String shape) {
        // The argument is compared with the texts for keys Menu.171 to Menu.173. Any other string
        // leaves every item unchanged.
        if (shape.equals(MessageBundle.lookup("Menu.171"))) {
            // Only the first shape enables the colour and border items, and this branch sets all
            // three radio states explicitly.
            defaultShapeItem.setSelected(true);
            cylinderShapeItem.setSelected(false);
            noShapeItem.setSelected(false);
            colorItem.setEnabled(true);
            borderItem.setEnabled(true);
        } else if (shape.equals(MessageBundle.lookup("Menu.172"))) {
            // The cylinder shape disables colour and border, so the colour branch cannot be
            // reached for it.
            defaultShapeItem.setSelected(false);
            cylinderShapeItem.setSelected(true);
            noShapeItem.setSelected(false);
            colorItem.setEnabled(false);
            borderItem.setEnabled(false);
        } else if (shape.equals(MessageBundle.lookup("Menu.173"))) {
            // The no-shape selection also disables colour and border.
            defaultShapeItem.setSelected(false);
            cylinderShapeItem.setSelected(false);
            noShapeItem.setSelected(true);
            colorItem.setEnabled(false);
            borderItem.setEnabled(false);
        }
    }
}
