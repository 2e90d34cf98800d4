/*
 * Defines the application's main window as a Swing JFrame that holds references to many panels,
 * tables, scroll panes, graph models and collapsible panes, along with query strings, cached SQL
 * text, result sets and view flags. Startup runs through main, which only queues the construction
 * of a new Amphora instance on the Swing event dispatch thread and then returns. The fields are
 * instance state shared by the frame's members, and those with initializers get their values
 * before any constructor body runs.
 */
package com.alvalix.amphora;
import com.jidesoft.swing.JideTabbedPane;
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
 * Top-level window of the program: as a JFrame subclass it inherits the frame's content pane, menu
 * bar slot and window lifecycle, while its fields keep the views, models and query state it works
 * with for the life of the window.
 */
public class Amphora extends JFrame {

    private AboutPanel aboutPanel;
    private AdditionPanel additionPanel;
    private Navigator searchPanel;
    private BatchTable batchSource;
    private String statusText;
    private BatchSelector batchSelector;
    private StatusBar actionManager;
    private BatchPanel batchView;
    private BottlePanel bottleForm;
    private ContainerStatusPanel capPanel;
    private CardLayout cardLayout;
    private BottleInventory inventoryPanel;
    private VintageWeatherPanel vintageWeatherPanel;
    private VineyardSprayPanel chartPanel;
    private ReportPanel chaptalization;
    private ChartBuilder batchPanel3;
    private String sql;
    private ContainerPanel2 containerMaintenance;
    private ContainerPanel containerPanel;
    private BatchCost batchCost;
    private CrushPanel crushPanel;
    private CulturePanel culturePanel;
    private EditBar refresher;
    private ProcessEntryPanel processEntryPanel;
    private PadInventoryPanel padInventoryPanel;
    private BottleTransferPanel bottleTransfer;
    private MapGraph actionMap;
    private MapGraph2 chartFilter;
    private VineyardSamplePanel batchInfoPanel;
    private boolean dirty;
    private boolean dirty2;
    private String containerMap;
    private String maker = "amphora";
    private JPanel cardPanel;
    private MeasurementPanel buttonPanel;
    private MainMenuBar batchPanel;
    private String mode = "";
    private DefaultGraphModel graphModel;
    private DefaultGraphModel diagramModel;
    private DateNotePanel menuBuilder;
    private OpenBatchesPanel batchSession;
    private OptionsPanel listener;
    private BatchDetailPanel batchDetailView;
    private String query;
    private QueryPanel queryPanel;
    private RackingPanel containerState;
    private RecipePanel detailPanel;
    private ReportManager lot;
    private String currentTitle;
    private String mapSelectionSecond;
    private String hostName;
    private ResultSetTableModel2 documentState;
    private JScrollPane scrollPane;
    private JScrollPane secondScrollPane;
    private RecordTable blockPanel;
    private ContactPanel contact;
    private CollapsiblePane splitPane;
    private CollapsiblePane detailSplit;
    /**
     * Starts at 0.67, a fraction between 0 and 1 rather than a pixel count.
     */
    private double dividerRatio = .67;
    /**
     * Starts at 0.25, also a fraction between 0 and 1.
     */
    private double acidFactor = .25;
    private BatchPanel3 coldStabilization;
    /**
     * The only boolean here that starts true; dirty, dirty2 and detailVisible default to false,
     * and debugMode and busy are set to false explicitly.
     */
    private boolean autoSave = true;
    private JPanel cardPanel2;
    private StyledEditorKit editorKit;
    private String currentFilter;
    private JTable mainTable;
    private JTable batchTable;
    private ResultSetTableModel batchDetail;
    private CollapsiblePanel leftPanel;
    private CollapsiblePanel bottomPanel;
    private CollapsiblePanel cardContainer;
    private ContainerInfo autoSaver;
    private BlockGraphController blockPicker;
    private TaskForm importReader;
    private ContainerEntryPanel indexManager;
    private MainToolBar batchControls;
    private Toolkit toolkit;
    private ExportPanel customTool;
    private TopUpPanel cellRenderer;
    private JTextPane notesPane;
    private CultureInfoPanel cultureInfoPanel;
    private WeatherPanel weatherPanel;
    private Refresher eventHandler;
    private BatchTableModel eventModel;
    /**
     * Starts as an empty string rather than null, as mode, reportType and reportName do, so string
     * methods can be called on it before it is first assigned.
     */
    private String currentBatchName = "";
    private DetailPane detailPane;
    private EntryForm entryForm;
    private EventLogPanel eventLogPanel;
    private SummaryPanel summaryPanel;
    private GraphPanel graphPanel;
    private JTable summaryTable;
    private JScrollPane summaryScrollPane;
    private JideTabbedPane tabbedPane;
    private JLabel statusLabel;
    private VineyardBlockPanel blockForm;
    private VineyardEventEditor vineyardEventPanel;
    private VineyardHarvestPanel fruitReceived;
    private InventoryEntryPanel inventoryEntryPanel;
    private String reportType = "";
    private Color backgroundColor;
    private ContainerTemplatePanel containerTemplate;
    private int viewMode;
    private boolean detailVisible;
    private JPanel chartContainer;
    private ChooserPane batchTable2;
    private NavigationBar macroRecorder;
    private String currentLocale;
    private HarvestListPanel costPanel;
    /**
     * Filled during instance initialization by Preferences.userNodeForPackage(getClass()), which
     * returns the current user's preference node for the package of the object's runtime class, so
     * stored values persist across runs in the platform's per-user store; because getClass() is
     * used, a subclass in another package would read and write a different node.
     */
    private Preferences preferences = Preferences.userNodeForPackage(getClass());
    private ChartFrame chartDialog;
    private Object[] containerNames;
    private ResultSet resultSet;
    private ResultSet batchResultSet;
    private String lastTitle;
    private BatchEventLog batchModel;
    private ProcessLoader pageHolder;
    private boolean debugMode = false;
    private boolean busy = false;
    private String reportName = "";
    private BottleSalePanel bottleSale;
    private PurchaseOrderPanel formatter;
    private ChemicalPanel chemical;
    private BlendPanel blendComponent;
    private BatchPropertiesDialog coldSettle;
    private BatchPanel2 mappingTable;
    private VineyardPanel sessionStore;
    private AmphoraToolBar batchRenderer;
    private JScrollPane batchScroll;
    private String noteText;
    /**
     * This field and cachedStagesSql and cachedHarvestSql have no initializer, so they are null
     * until first assigned.
     */
    private String cachedEventsSql;
    private String cachedStagesSql;
    private String backupPath;
    private String cachedHarvestSql;
    private TrialManager batchFactory;
    private String defaultStyle = "Basic";

    /**
     * Main entry point.
     * 
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        // invokeLater puts the Runnable on the Swing event queue, so the frame and every component
        // it builds are created on the event dispatch thread, as Swing's threading rules require;
        // main itself returns at once after queueing.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // The new frame is not stored in any variable, and main keeps no reference to it
                // after construction.
                new Amphora();
            }
        });
    }
}
