/*
 * Declares the application's main window as a JFrame subclass and its entry point. The class holds
 * references to its panels, toolbars, table models, charts, JGraph graph models, database result
 * sets and state flags. The main method queues construction of one Amphora onto the Swing event
 * dispatch thread. During that construction the fields are initialized in declaration order. Apart
 * from the few fields with initializers, they start at their Java defaults of null, false or 0.
 */
package com.alvalix.amphora;
import com.jidesoft.swing.JideTabbedPane;
import com.jidesoft.swing.SearchableBar;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Toolkit;
import java.sql.ResultSet;
import java.util.prefs.Preferences;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.StyledEditorKit;
import org.jgraph.graph.DefaultGraphModel;

/**
 * Every instance is a top-level Swing window, and all the state below belongs to that window,
 * which main creates on the event dispatch thread.
 */
public class Amphora extends JFrame {

    private ChaptalizationPanel chaptalization;
    private ChartBuilder chartBuilder;
    private ContainerMaintPanel containerMaintenanceForm;
    private CostPanel batchCostForm;
    private String harvestQuery;
    private CrushRecordPanel crushForm;
    private EditToolBar editToolBar;
    private EventToolBar eventsPanelController;
    private FermentationPanel alcoholicFermentationForm;
    private VineyardEditPanel vineyardEditForm;
    private CardLayout cardLayout;
    private BatchFactory batchFactory;
    private TaskPanel taskForm;
    private RecordEntryPanel chartDialog;
    private MainToolBar batchButtons;
    private BottleEntryPanel bottleForm;
    /**
     * Field initializers run top to bottom before the constructor body. FrameController therefore
     * receives this frame while every field declared after this line, such as makerName and
     * preferences, still holds its default value.
     */
    private FrameController frameController = new FrameController(this);
    private String savedStagesQuery;
    private MapView containerGraphPane;
    private MapGraph flowCanvas;
    private MapToolBar mapToolBar;
    private BottleSearchPanel bottleSearchForm;
    private BatchOpener batchOpener;
    private BatchReport batchReport;
    private BatchPanel additionsPanel;
    private CapPanel capPanel;
    /**
     * busy, dirty and autoCommit are explicitly set to false, the same value a boolean field gets
     * by default. forceRefresh, needsReload, editing and processTabPending have no initializer and
     * also start false.
     */
    private boolean busy = false;
    private boolean dirty = false;
    private boolean autoCommit = false;
    private ResultTableModel eventResults;
    private ReportTableModel resultModel;
    private CollapsiblePanel chartHolder;
    private ProcessNamePanel customProcessForm;
    private ContainerTemplatePanel containerTemplateForm;
    private boolean forceRefresh;
    private boolean needsReload;
    private String containerName;
    private String makerName = "amphora";
    private JPanel cardPanel;
    private MeasurementPanel containerMap;
    private FruitSalesPanel chapPanel;
    private AmphoraMenuBar batchControls;
    private String mode = "";
    private DefaultGraphModel sourceGraphModel;
    private DefaultGraphModel graphModel;
    private DateNotePanel batchNotesForm;
    private OptionsPanel preferencesPanel;
    private BatchDetailPanel batchSelector;
    private VineyardDetailsPanel vineyardDetailsPanel;
    private String query;
    private SearchPanel customQueryForm;
    private RackingPanel rackingForm;
    private ReportBuilder reportBuilder;
    private String lastTitle;
    private String otherContainerName;
    private ResultSetTableModel batchTableModel;
    private JScrollPane leftScroll;
    private JScrollPane rightScroll;
    private FruitReportSource fruitReportSource;
    private ContactPanel contactPanel;
    private SplitPane splitPane;
    private SplitPane detailSplit;
    private double dividerRatio = 0.67;
    private double lowerDividerRatio = 0.25;
    private ColdStabilizationPanel coldStabilizationForm;
    /**
     * Unlike the other flags, autoRefresh starts true, so any code reading it before an assignment
     * sees it enabled.
     */
    private boolean autoRefresh = true;
    private JPanel contentPanel;
    private StyledEditorKit editorKit;
    private String harvestSql;
    private JTable batchTable;
    private JTable stagesTable;
    private ChartCanvas chartCanvas;
    private ChartView firstChart;
    private ChartView secondChart;
    private ChartView thirdChart;
    private ChartView fourthChart;
    private BatchEventExporter batchEventExporter;
    private ProcessLoader processLoader;
    private ProcessTableBuilder processTableBuilder;
    private CellStyle cellStyle;
    private TablePanel tablePanel;
    private Toolkit toolkit;
    private ToolsPanel customToolEntryForm;
    private TopUpPanel topUpForm;
    private JTextPane notesPane;
    private DateRangePanel batchCostEntry;
    private ContainerPanel containerPanel;
    private String statusText = "";
    private InventoryTransferPanel bottleTransferForm;
    private BottleSalePanel saleForm;
    private WebLinkPanel webLinkPanel;
    private PurchaseOrderPanel purchaseForm;
    private BottlingPanel bottlingForm;
    private BottleInventoryPanel bottleInventoryForm;
    private JTable resultTable;
    private JPanel chartContainer;
    private JideTabbedPane tabbedPane;
    private JLabel statusLabel;
    private VineyardForm vineyardForm;
    private HarvestPanel harvestForm;
    private BlendPanel blendForm;
    private BatchSelectionPanel batchSelectionPanel;
    private String searchText = "";
    private Color accentColor;
    private ProgressMonitorPanel progressMonitor;
    private int viewMode;
    private boolean editing;
    private JPanel detailPanel;
    private ImportWizard importWizard;
    private AddOnModel addOnModel;
    private String connectionUrl;
    private ButtonColumnRenderer buttonColumnRenderer;
    /**
     * userNodeForPackage uses the package of the runtime class. An Amphora instance therefore uses
     * the per-user node for com.alvalix.amphora, while a subclass declared in another package
     * would get its own package's node instead.
     */
    private Preferences preferences = Preferences.userNodeForPackage(getClass());
    private LayeredGlassPane glassPane;
    /**
     * rowValues, resultSet and metaResultSet have no initializer and are null until something
     * assigns them.
     */
    private Object[] rowValues;
    private ResultSet resultSet;
    private ResultSet metaResultSet;
    private String mapViewName;
    private SimpleBrowser browser;
    private MenuButton menuButton;
    private ButtonColumn buttonColumn;
    private boolean loading = false;
    private String lastQuery = "";
    private ColdSettlePanel coldSettleForm;
    private BatchDialogPanel batchDialogPanel;
    private BatchModule batchModule;
    private RecentTablesToolBar recentTablesToolBar;
    private SortableTableModel sortableTableModel;
    private InventoryPanel inventoryForm;
    private BatchSummaryPanel batchSummary;
    private FilterPanel filterForm;
    private JScrollPane detailScroll;
    private AnalysisPanel analysisForm;
    private ToolRunner toolRunner;
    private SearchableBar searchBar;
    private SearchableBar bottomSearchBar;
    private SearchHandler searchHandler;
    private boolean processTabPending;
    private String currentPage = "";
    private String hostName;
    private String eventsSql;
    private String batchName;
    private String reportName;
    private String windowTitle;
    private BatchListPanel batchList;

    /**
     * Does no building on the main thread itself. It only queues construction, so main returns
     * almost at once and the frame is created later on the event dispatch thread.
     */
    public static void main(String[] args) {
        // invokeLater places the Runnable on the event queue. Swing components are to be created
        // and used on that thread, so the frame is not constructed directly in main.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // The new frame's reference is not kept in this method. Constructing it runs all
                // the field initializers above, in order, before the constructor body.
                new Amphora();
            }
        });
    }
}
