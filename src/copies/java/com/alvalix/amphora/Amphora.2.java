/*
 * The main application window: its constructor prepares the database session and user name, builds
 * the menu bar, tool bar, tables, notes pane, graph views and card panels, and places them in
 * nested split panels. One mouse listener and one key listener are shared by the main table, the
 * summary table, the table header and the notes pane. Each handler branches on the current view
 * name from getBatchName to pick a notes column, enable actions, or open, edit, delete and report
 * on records. The constructor ends by reopening the last batch if configured, showing the start
 * page, committing startup work and making the frame visible.
 */
package com.alvalix.amphora;

import com.apple.eawt.Application;
import com.jgoodies.looks.HeaderStyle;
import com.jidesoft.swing.JideTabbedPane;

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
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;
import javax.swing.text.StyledEditorKit;
import org.jgraph.graph.DefaultGraphModel;

/**
 * Top-level frame that owns most panels and models of the program and passes itself to each helper
 * it creates, so those helpers can reach back into its state.
 */
public class Amphora extends JFrame {
  
  private ChartRenderer chartRenderer;
  
  private ReportManager reportManager;
  
  private ContainerTree containerTree;
  
  /** Frame title */
  private String frameTitle;
  
  private BatchSelector batchSelector;
  
  private StatusBar actionManager;
  
  private ReportPanel reportPanel;
  
  private ChartBuilder chartBuilder;
  
  private ContainerPanel containerPanel;
  
  private CardLayout cardLayout;
  
  private BlockForm blockForm;
  
  private Blender blender;
  
  private VineyardDataManager vineyardData;
  
  private CulturePanel culturePanel;
  
  private ChoiceForm batchForm;
  
  private String selectedContainer;
  
  private Navigator navigator;
  
  private ContainerStatusPanel containerStatusPanel;
  
  private AdditionPanel additionPanel;
  
  private InventoryEntryPanel inventoryEntryPanel;
  
  private EditBar refresher;
  
  private ResultsPanel reminderPanel;
  
  private MapGraph actionMap;
  
  private MapGraph2 chartFilter;
  
  /**
   * Holds the "laf" option read at startup; later compared with "looks" and "system" to choose
   * header styles and table grid colours.
   */
  private String containerMap;
  
  /** Current database user */
  private String userName = "amphora";
  
  /** Main primary card panel */
  private JPanel cardPanel;
  
  /** Menubar */
  private ResultsView batchPanel;
  
  /**
   * JGraph data model.
   */
  private DefaultGraphModel graphModel;
  
  /**
   * JGraph data model.
   */
  private DefaultGraphModel diagramModel;
  
  private OpenBatchesPanel batchSession;
  
  private String query;
  
  private GrowerForm growerForm;
  
  private String lastQuery;
  
  private ResultSetTableModel2 documentState;
  
  private JScrollPane scrollPane;
  
  private JScrollPane secondScrollPane;
  
  private RowModel blockPanel;
  
  private GridPanel splitPane;
  
  /** Split frame - referenced to set divider location */
  private GridPanel detailSplit;
  
  private double dividerRatio = 0.67;
  
  private FruitTransfer stagedForm;
  
  /**
   * Starts true and is cleared only as the last step of the constructor, so it is true for the
   * whole time the window is being built.
   */
  private boolean autoSave = true;
  
  /** Status bar */
  private JPanel cardPanel2;
  
  private StyledEditorKit editorKit;
  
  private JTable mainTable;
  
  private JTable batchTable;
  
  private ResultSetTableModel batchDetail;
  
  private CollapsiblePanel leftPanel;
  
  private CollapsiblePanel bottomPanel;
  
  private CollapsiblePanel cardContainer;
  
  private ContainerInfo autoSaver;
  
  private BlockGraphController blockPicker;
  
  /** Toolbar */
  private MainToolBar batchControls;
  
  /** Toolkit */
  private Toolkit toolkit;
  
  /** Notes panel */
  private JTextPane notesPane;
  
  private VineyardPanel vineyardPanel;
  
  private ContainerStatusView statusGraph;
  
  private Refresher eventHandler;
  
  private BatchTableModel eventModel;
  
  private TableDecorator batchPanel2;
  
  private JTable summaryTable;
  
  private JScrollPane summaryScrollPane;
  
  private JideTabbedPane tabbedPane;
  
  private JLabel statusLabel;
  
  private ContainerTemplatePanel templatePanel;
  
  private SessionDialog sessionDialog;
  
  /** Background of the notes pane */
  private Color notesBackground;
  
  private JPanel chartContainer;
  
  private ReportChooser batchTable2;
  
  private NavigationBar macroRecorder;
  
  /**
   * Per-user preference node for this class's package; the constructor reads "splitLocation" and
   * "recentBatch" from it.
   */
  private Preferences preferences = Preferences.userNodeForPackage(getClass());
  
  /**
   * Holds the result of the current-user query during construction and is closed in the finally
   * block that follows it.
   */
  private ResultSet resultSet;
  
  private boolean busy = false;
  
  private String reportName = "";
  
  private AmphoraToolBar batchRenderer;
  
  private JScrollPane batchScroll;
  
  private String currentTitle;
  
  private TrialManager batchFactory;

  /**
   * The order of steps matters: UI defaults and the look and feel are set before any component
   * exists, the user is resolved before panels are built, and the frame is shown only after every
   * panel has been added.
   */
  Amphora() {
    
    // UIManager defaults must be in place before components are created, since each component
    // reads its defaults when it is built.
    UIManager.put("TaskPane.useGradient", Boolean.FALSE);
    
    // batchFactory is started before the title is set and stopped once the menu bar is built, so
    // these calls bracket the schema update, look-and-feel, login and menu setup.
    batchFactory = new TrialManager(Amphora.this);
    String databaseName = Database.getInstance().getDatabaseName();
    
    // The default database name is shown in a friendlier form; for example, "amphora_data" gives
    // the title "Default Database - Amphora TRIAL VERSION ".
    if (databaseName.equals("amphora_data")) {
      databaseName = "Default Database";
    }
    this.frameTitle = new StringBuffer().append(databaseName).append(" - Amphora TRIAL VERSION ").toString();
    batchFactory.start();
    
    setTitle(this.frameTitle);
    // The boolean from the schema update is passed to batchFactory.setActive further down.
    boolean upgraded = Database.getInstance().updateDatabaseSchema();
    Database.getInstance().setMainFrame(Amphora.this);
    // The look and feel is applied here, before any Swing component is created, so every component
    // gets the chosen UI delegates.
    containerMap = OptionsCache.getOptions().get("laf").toString();
    setLookAndFeel(containerMap);
    
    // Set up application icon
    setIconImage(Icons.getInstance().getGrapes().getImage());
    // Only under the Mac look and feel is the dock icon set. Toolkit.getImage with a string loads
    // "grapes.png" as a file path, relative to the working directory.
    if (isMacLookAndFeel()) {
      Application.getApplication().setDockIconImage(Toolkit.getDefaultToolkit().getImage("grapes.png"));
    }
    batchFactory.setActive(upgraded);
    chooseLocale();
    
    // Asks the database for the session's user name. If no row comes back, the "amphora" default
    // set at the field stays in place.
    query = "SELECT CURRENT_USER FROM DUAL";
    resultSet = Database.getInstance().executeQuery(query);

    try {
      
      if (resultSet.next()) {
        userName = resultSet.getString(1);
        // An upper-case "AMPHORA" is turned into "amphora", so it matches the field default. Any
        // other user name is kept exactly as returned.
        if (userName.equals("AMPHORA")) {
          userName = userName.toLowerCase();
        }
      }
    } catch (SQLException ex) {
      // A failed read falls back to the default user. The finally block closes the result set
      // whether or not the read succeeded.
      userName = "amphora";
    } finally {
      
      try {
        resultSet.close();
      } catch (SQLException ex) {
        ex.printStackTrace();
      }
    }
    
    // The login dialog runs only when the "userLogin" option is the string "true". After it, an
    // empty user name is reset to "amphora".
    if (OptionsCache.getOptions().get("userLogin").equals("true")) {
      loginUser();
    }
    
    if (userName.equals("")) {
      setUserName("amphora");
    }
    loadContainerNames();
    
    eventHandler = new Refresher(Amphora.this);
    
    batchSelector = new BatchSelector(Amphora.this);
    
    batchForm = new ChoiceForm(Amphora.this);
    growerForm = new GrowerForm(Amphora.this);
    
    // The menu bar is built knowing whether the product is licensed. The JGoodies "looks" theme
    // gets a header style on both the menu bar and the tool bar.
    batchPanel = new ResultsView(Amphora.this, batchFactory.isLicensed());
    if (containerMap.equals("looks")) {
      batchPanel.putClientProperty("jgoodies.headerStyle", HeaderStyle.BOTH);
    }
    
    batchFactory.stop();
    this.setJMenuBar(batchPanel);
    batchControls = new MainToolBar(Amphora.this);
    // Rollover makes tool bar buttons show their border only while the mouse is over them.
    batchControls.putClientProperty("JToolBar.isRollover", Boolean.TRUE);
    if (containerMap.equals("looks")) {
      batchControls.putClientProperty("jgoodies.headerStyle", HeaderStyle.BOTH);
    }
    
    // Near-white grey used behind the read-only notes pane.
    notesBackground = new Color(249, 249, 249);
    
    Container content = getContentPane();  
    
    // Closing the window runs exitApplication. Window listeners receive windowClosing before
    // JFrame applies its EXIT_ON_CLOSE default, so exitApplication runs before the JVM exits.
    WindowAdapter w1 = new WindowAdapter() {
      
      public void windowClosing(WindowEvent e) {
        exitApplication();
      }
    };
    
    // One listener serves the main table, its header, the summary table and the notes pane.
    // Handlers tell them apart by comparing e.getSource with each component.
    MouseAdapter listener1 = new MouseAdapter() {
      
      // Not a MouseAdapter override. It is called from mousePressed and from mouseReleased for
      // non-header sources, because some platforms raise the popup trigger on press and others on
      // release.
      public final void handleMouse(MouseEvent e) {
        String batchName = getBatchName();
        // The search menu item is shown only for views whose name starts with "Cont" while
        // isWideLayout holds, or for "Vineyard Blocks" while isBusy holds. Every other case hides
        // it.
        if (getBatchName().startsWith("Cont") && isWideLayout()) {
          getResultsView(Amphora.this).setSearchItemVisible(true);
        } else if (getBatchName().equals("Vineyard Blocks") && isBusy()) {
          getResultsView(Amphora.this).setSearchItemVisible(true);
        } else {
          getResultsView(Amphora.this).setSearchItemVisible(false);
        }
        Object source = e.getSource();
        // Clicks on the main table do something only when the row under the current selection
        // index is selected; otherwise no popup or notes update happens.
        if (source == getMainTable(Amphora.this)) {
          
          int selection2 = getMainTable(Amphora.this).getSelectedRow();
          
          // A popup trigger on a selected row in "All Batches" or "Active Batches" shows the batch
          // popup. In other views the same trigger shows the generic table popup.
          if (e.isPopupTrigger() && getMainTable(Amphora.this).isRowSelected(selection2) && (batchName.equals("All Batches") || batchName.equals("Active Batches"))) {
            getResultsView(Amphora.this).getBatchPopup().show(e.getComponent(), e.getX(), e.getY());
          } else {
            
            // A plain click copies that row's notes column into the notes pane. The column index
            // depends on the view; for example, "Measurements" reads column 30 and "Additions"
            // reads column 8. A null cell leaves the previous notes text in place.
            if (getMainTable(Amphora.this).isRowSelected(selection2)) {
              String currentBatch = getBatchName();
              if (e.isPopupTrigger()) {
                
                getResultsView(Amphora.this).getTablePopup().show(e.getComponent(), e.getX(), e.getY());
              } else if (currentBatch.equals("Measurements")) {
                if (getRowModel(Amphora.this).getValueAt(selection2, 30) != null) {
                  String notes = getRowModel(Amphora.this).getValueAt(selection2, 30).toString();
                  getNotesPane(Amphora.this).setText(notes);
                }
              } else if (currentBatch.equals("Additions")) {
                if (getRowModel(Amphora.this).getValueAt(selection2, 8) != null) {
                  String notes = getRowModel(Amphora.this).getValueAt(selection2, 8).toString();
                  getNotesPane(Amphora.this).setText(notes);
                }
              } else if (currentBatch.equals("Purchases")) {
                if (getRowModel(Amphora.this).getValueAt(selection2, 13) != null) {
                  String notes = getRowModel(Amphora.this).getValueAt(selection2, 13).toString();
                  getNotesPane(Amphora.this).setText(notes);
                }
              } else if (currentBatch.equals("Bottle Sales")) {
                if (getRowModel(Amphora.this).getValueAt(selection2, 13) != null) {
                  String notes = getRowModel(Amphora.this).getValueAt(selection2, 13).toString();
                  getNotesPane(Amphora.this).setText(notes);
                }
              } else if (currentBatch.equals("Spray Diary")) {
                if (getRowModel(Amphora.this).getValueAt(selection2, 19) != null) {
                  String notes = getRowModel(Amphora.this).getValueAt(selection2, 19).toString();
                  getNotesPane(Amphora.this).setText(notes);
                }
                
              } else if (currentBatch.equals("Cold Stabilization")) {
                if (getRowModel(Amphora.this).getValueAt(selection2, 6) != null) {
                  String notes = getRowModel(Amphora.this).getValueAt(selection2, 6).toString();
                  getNotesPane(Amphora.this).setText(notes);
                }
                
              } else if (currentBatch.equals("Cold Settle")) {
                if (getRowModel(Amphora.this).getValueAt(selection2, 6) != null) {
                  String notes = getRowModel(Amphora.this).getValueAt(selection2, 6).toString();
                  getNotesPane(Amphora.this).setText(notes);
                }
              } else if (currentBatch.equals("Filter")) {
                
                if (getRowModel(Amphora.this).getValueAt(selection2, 8) != null) {
                  String notes = getRowModel(Amphora.this).getValueAt(selection2, 8).toString();
                  getNotesPane(Amphora.this).setText(notes);
                }
              } else if (currentBatch.equals("Top Ups")) {
                if (getRowModel(Amphora.this).getValueAt(selection2, 7) != null) {
                  String notes = getRowModel(Amphora.this).getValueAt(selection2, 7).toString();
                  getNotesPane(Amphora.this).setText(notes);
                }
                
              } else if (currentBatch.endsWith("Fermentation")) {
                if (getRowModel(Amphora.this).getValueAt(selection2, 8) != null) {
                  String notes = getRowModel(Amphora.this).getValueAt(selection2, 8).toString();
                  getNotesPane(Amphora.this).setText(notes);
                }
              } else if (currentBatch.equals("Cap Management")) {
                if (getRowModel(Amphora.this).getValueAt(selection2, 7) != null) {
                  String notes = getRowModel(Amphora.this).getValueAt(selection2, 7).toString();
                  getNotesPane(Amphora.this).setText(notes);
                }
              } else if (currentBatch.equals("Batch Cost")) {
                if (getRowModel(Amphora.this).getValueAt(selection2, 10) != null) {
                  String notes = getRowModel(Amphora.this).getValueAt(selection2, 10).toString();
                  getNotesPane(Amphora.this).setText(notes);
                }
              } else if (currentBatch.equals("Chaptalization")) {
                if (getRowModel(Amphora.this).getValueAt(selection2, 9) != null) {
                  String notes = getRowModel(Amphora.this).getValueAt(selection2, 9).toString();
                  getNotesPane(Amphora.this).setText(notes);
                }
              } else if (currentBatch.equals("Rackings")) {
                if (getRowModel(Amphora.this).getValueAt(selection2, 9) != null) {
                  String notes = getRowModel(Amphora.this).getValueAt(selection2, 9).toString();
                  getNotesPane(Amphora.this).setText(notes);
                }
              } else if (currentBatch.equals("Notes")) {
                if (getRowModel(Amphora.this).getValueAt(selection2, 2) != null) {
                  String notes = getRowModel(Amphora.this).getValueAt(selection2, 2).toString();
                  getNotesPane(Amphora.this).setText(notes);
                }
              } else if (currentBatch.equals("Bottle Transfers")) {
                if (getRowModel(Amphora.this).getValueAt(selection2, 8) != null) {
                  String notes = getRowModel(Amphora.this).getValueAt(selection2, 8).toString();
                  getNotesPane(Amphora.this).setText(notes);
                }
              } else if (currentBatch.equals("Crush")) {
                if (getRowModel(Amphora.this).getValueAt(selection2, 4) != null) {
                  String notes = getRowModel(Amphora.this).getValueAt(selection2, 4).toString();
                  getNotesPane(Amphora.this).setText(notes);
                }
              } else if (currentBatch.equals("Press")) {
                if (getRowModel(Amphora.this).getValueAt(selection2, 8) != null) {
                  String notes = getRowModel(Amphora.this).getValueAt(selection2, 8).toString();
                  getNotesPane(Amphora.this).setText(notes);
                }
              } else if (currentBatch.equals(Messages.getString("Process.Bulk"))) {
                if (getRowModel(Amphora.this).getValueAt(selection2, 6) != null) {
                  String notes = getRowModel(Amphora.this).getValueAt(selection2, 6).toString();
                  getNotesPane(Amphora.this).setText(notes);
                }
              } else if (currentBatch.equals(Messages.getString("Process.Sur"))) {
                if (getRowModel(Amphora.this).getValueAt(selection2, 6) != null) {
                  String notes = getRowModel(Amphora.this).getValueAt(selection2, 6).toString();
                  getNotesPane(Amphora.this).setText(notes);
                }
              } else if (currentBatch.equals("Cold Soak")) {
                if (getRowModel(Amphora.this).getValueAt(selection2, 6) != null) {
                  String notes = getRowModel(Amphora.this).getValueAt(selection2, 6).toString();
                  getNotesPane(Amphora.this).setText(notes);
                }
              } else if (currentBatch.equals("Tastings")) {
                if (getRowModel(Amphora.this).getValueAt(selection2, 5) != null) {
                  String notes = getRowModel(Amphora.this).getValueAt(selection2, 5).toString();
                  getNotesPane(Amphora.this).setText(notes);
                }
              } else if (currentBatch.equals("Bottle")) {
                if (getRowModel(Amphora.this).getValueAt(selection2, 18) != null) {
                  String notes = getRowModel(Amphora.this).getValueAt(selection2, 18).toString();
                  getNotesPane(Amphora.this).setText(notes);
                }
                
              } else if (currentBatch.equals("Recipes")) {
                if (getRowModel(Amphora.this).getValueAt(selection2, 2) != null) {
                  String notes = getRowModel(Amphora.this).getValueAt(selection2, 2).toString();
                  getNotesPane(Amphora.this).setText(notes);
                }
              } else if (currentBatch.equals("Custom Queries")) {
                
                // Custom query rows need both the query text (column 3) and the name (column 1).
                // The query is kept as the last query and shown in the notes pane, and the name
                // becomes the title of the first tab.
                if (getRowModel(Amphora.this).getValueAt(selection2, 3) != null && getRowModel(Amphora.this).getValueAt(selection2, 1) != null) {
                  
                  setLastQuery(Amphora.this, getRowModel(Amphora.this).getValueAt(selection2, 3).toString());
                  getNotesPane(Amphora.this).setText(getLastQuery(Amphora.this));
                  setSelectedContainer(Amphora.this, getRowModel(Amphora.this).getValueAt(selection2, 1).toString());
                  getTabbedPane(Amphora.this).setTitleAt(0, getSelectedContainer(Amphora.this));
                }
              } else if (currentBatch.equals("Web Resources")) {
                if (getRowModel(Amphora.this).getValueAt(selection2, 4) != null) {
                  String notes = getRowModel(Amphora.this).getValueAt(selection2, 4).toString();
                  getNotesPane(Amphora.this).setText(notes);
                }
              } else if (currentBatch.equals("General Inventory")) {
                if (getRowModel(Amphora.this).getValueAt(selection2, 12) != null) {
                  String notes = getRowModel(Amphora.this).getValueAt(selection2, 12).toString();
                  getNotesPane(Amphora.this).setText(notes);
                }
              } else if (currentBatch.equals("Chemicals")) {
                if (getRowModel(Amphora.this).getValueAt(selection2, 8) != null) {
                  String notes = getRowModel(Amphora.this).getValueAt(selection2, 8).toString();
                  getNotesPane(Amphora.this).setText(notes);
                }
              } else if (currentBatch.equals("Varieties")) {
                if (getRowModel(Amphora.this).getValueAt(selection2, 3) != null) {
                  String notes = getRowModel(Amphora.this).getValueAt(selection2, 3).toString();
                  getNotesPane(Amphora.this).setText(notes);
                }
              } else if (currentBatch.startsWith("Fruit Received") && !currentBatch.startsWith("Fruit Received Allocation") && !currentBatch.startsWith("Fruit Received by")) {
                if (getRowModel(Amphora.this).getValueAt(selection2, 16) != null) {
                  String notes = getRowModel(Amphora.this).getValueAt(selection2, 16).toString();
                  getNotesPane(Amphora.this).setText(notes);
                }
              } else if (currentBatch.equals("Container Inventory")) {
                if (getRowModel(Amphora.this).getValueAt(selection2, 12) != null) {
                  String notes = getRowModel(Amphora.this).getValueAt(selection2, 12).toString();
                  getNotesPane(Amphora.this).setText(notes);
                }
              } else if (currentBatch.equals("Container Templates")) {
                if (getRowModel(Amphora.this).getValueAt(selection2, 12) != null) {
                  String notes = getRowModel(Amphora.this).getValueAt(selection2, 12).toString();
                  getNotesPane(Amphora.this).setText(notes);
                }
              } else if (currentBatch.startsWith("Container Maintenance")) {
                if (getRowModel(Amphora.this).getValueAt(selection2, 4) != null) {
                  String notes = getRowModel(Amphora.this).getValueAt(selection2, 4).toString();
                  getNotesPane(Amphora.this).setText(notes);
                }
              } else if (currentBatch.equals("Bottle Inventory")) {
                if (getRowModel(Amphora.this).getValueAt(selection2, 5) != null) {
                  String notes = getRowModel(Amphora.this).getValueAt(selection2, 5).toString();
                  getNotesPane(Amphora.this).setText(notes);
                }
              } else if (currentBatch.equals("Yeast")) {
                if (getRowModel(Amphora.this).getValueAt(selection2, 4) != null) {
                  String notes = getRowModel(Amphora.this).getValueAt(selection2, 4).toString();
                  getNotesPane(Amphora.this).setText(notes);
                }
              } else if (currentBatch.equals("Malolactic Cultures")) {
                if (getRowModel(Amphora.this).getValueAt(selection2, 4) != null) {
                  String notes = getRowModel(Amphora.this).getValueAt(selection2, 4).toString();
                  getNotesPane(Amphora.this).setText(notes);
                }
              } else if (currentBatch.startsWith("Vineyard Samples")) {
                if (getRowModel(Amphora.this).getValueAt(selection2, 12) != null) {
                  String notes = getRowModel(Amphora.this).getValueAt(selection2, 12).toString();
                  getNotesPane(Amphora.this).setText(notes);
                }
              } else if (currentBatch.equals("Vineyards")) {
                if (getRowModel(Amphora.this).getValueAt(selection2, 5) != null) {
                  String notes = getRowModel(Amphora.this).getValueAt(selection2, 5).toString();
                  getNotesPane(Amphora.this).setText(notes);
                }
              } else if (currentBatch.equals("Vineyard Blocks")) {
                if (getRowModel(Amphora.this).getValueAt(selection2, 14) != null) {
                  String notes = getRowModel(Amphora.this).getValueAt(selection2, 14).toString();
                  getNotesPane(Amphora.this).setText(notes);
                }
              } else if (currentBatch.equals("Vineyard Events")) {
                if (getRowModel(Amphora.this).getValueAt(selection2, 8) != null) {
                  String notes = getRowModel(Amphora.this).getValueAt(selection2, 8).toString();
                  getNotesPane(Amphora.this).setText(notes);
                }
              } else if (currentBatch.equals("Vineyard Stages")) {
                if (getRowModel(Amphora.this).getValueAt(selection2, 6) != null) {
                  String notes = getRowModel(Amphora.this).getValueAt(selection2, 6).toString();
                  getNotesPane(Amphora.this).setText(notes);
                }
              } else if (currentBatch.endsWith("Tasks")) {
                if (getRowModel(Amphora.this).getValueAt(selection2, 9) != null) {
                  String notes = getRowModel(Amphora.this).getValueAt(selection2, 9).toString();
                  getNotesPane(Amphora.this).setText(notes);
                }
              } else if (currentBatch.equals("Batch Information")) {
                getStatusPanel(Amphora.this).setDeleteEnabled(false);
                getResultsView(Amphora.this).setBatchMenuEnabled(false);
              } else if (currentBatch.equals("Vineyard Weather")) {
                if (getRowModel(Amphora.this).getValueAt(selection2, 11) != null) {
                  String notes = getRowModel(Amphora.this).getValueAt(selection2, 11).toString();
                  getNotesPane(Amphora.this).setText(notes);
                }
              }
            }
          }
        } else if (source == getNotesPane(Amphora.this)) {
          // A notes pane click refreshes the edit menu: the panel item depends on the secondary
          // list's "Bottle Label" entry and the dirty flag, and the tool bar item on a view name
          // starting with "Custom".
          if (getSecondaryList(Amphora.this).getSelectedValue().equals("Bottle Label") && isDirty(Amphora.this)) {
            getResultsView(Amphora.this).setPanelVisible(true);
          } else {
            getResultsView(Amphora.this).setPanelVisible(false);
          }
          if (getBatchName().startsWith("Custom")) {
            getResultsView(Amphora.this).setToolbarVisible(true);
          } else {
            getResultsView(Amphora.this).setToolbarVisible(false);
          }
          // The refresh item needs some text in the pane; an empty pane disables it.
          JTextComponent textComponent = (JTextComponent) e.getComponent();
          if (textComponent.getText().equals("")) {
            getResultsView(Amphora.this).setRefreshEnabled(false);
          } else {
            getResultsView(Amphora.this).setRefreshEnabled(true);
          }
          
          // With no selected text, cut, copy and delete are all off. With a selection, copy is on,
          // while cut and delete also need the pane to be editable.
          if (textComponent.getSelectedText() == null) {
            getResultsView(Amphora.this).setCutEnabled(false);
            getResultsView(Amphora.this).setCopyEnabled(false);
            getResultsView(Amphora.this).setDeleteEnabled(false);
          } else {
            if (getNotesPane(Amphora.this).isEditable()) {
              getResultsView(Amphora.this).setCutEnabled(true);
              getResultsView(Amphora.this).setCopyEnabled(true);
              getResultsView(Amphora.this).setDeleteEnabled(true);
            } else {
              getResultsView(Amphora.this).setCutEnabled(false);
              getResultsView(Amphora.this).setCopyEnabled(true);
              getResultsView(Amphora.this).setDeleteEnabled(false);
            }
          }
          // This item is enabled only when the clipboard holds something and the pane is editable.
          if (Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null) == null) {
            getResultsView(Amphora.this).setLockEnabled(false);
          } else {
            if (getNotesPane(Amphora.this).isEditable()) {
              getResultsView(Amphora.this).setLockEnabled(true);
            } else {
              getResultsView(Amphora.this).setLockEnabled(false);
            }
          }
          // The edit popup is shown first, then the clicked component is passed to the results
          // view via setContentComponent.
          if (e.isPopupTrigger()) {
            getResultsView(Amphora.this).getEditPopup().show(e.getComponent(), e.getX(), e.getY());
            getResultsView(Amphora.this).setContentComponent(e.getComponent());
          }
        }
      }
      
      // Runs after press and release. First the action states are refreshed for every view except
      // "Batch Information". Then each independent if block below may override the status panel
      // flags, so a later matching block wins over an earlier one.
      public final void mouseClicked(MouseEvent e) {
        
        Object source = e.getSource();
        int selection = -1;
        String batchName = getBatchName();
        if (!batchName.equals("Batch Information")) {
          updateActionStates();
        }
        // Summary and status views turn every status panel action off and then turn report back
        // on.
        if (batchName.equals("Container Status") || batchName.equals("Process Summary") || batchName.equals("Event Summary") || batchName.equals("Batch Status") || batchName.equals("Container Age") || batchName.equals("Container Measurements")) {
          getStatusPanel(Amphora.this).setAllEnabled(false);
          getStatusPanel(Amphora.this).setReportEnabled(true);
        }
        if (batchName.equals("Alcoholic Fermentation Summary") || batchName.startsWith("Malolactic Fermentation Summary") || batchName.startsWith("Cold Settle Summary") || batchName.startsWith("Cold Soak Summary") || batchName.startsWith("Cold Stabilization Summary") || batchName.startsWith(Messages.getString("ChooserPane.238")) || batchName.startsWith(Messages.getString("ChooserPane.239"))) {
          
          getStatusPanel(Amphora.this).setAllEnabled(false);
          getStatusPanel(Amphora.this).setReportEnabled(true);
        }
        // For chartable report views, for example "Cost by Vintage", every action is turned off
        // except report and chart.
        if (batchName.startsWith("Bulk Production by") || batchName.startsWith("Bottle Production by") || batchName.startsWith("Cost by") || batchName.startsWith("Bulk Inventory by") || batchName.startsWith("Bottle Inventory by") || batchName.startsWith("Inventory by") || batchName.startsWith("Fruit Received by") || batchName.startsWith("Rainfall") || batchName.startsWith("Maximum Temperature") || batchName.startsWith("Minimum Temperature") || batchName.startsWith("Average Temperature") || batchName.startsWith("Fruit Composition by Region") || batchName.startsWith("Fruit Composition by Appellation") || batchName.startsWith("Fruit Composition by Grower") || batchName.startsWith("Fruit Composition by Vineyard") || batchName.startsWith("Fruit Composition by Block") || batchName.startsWith("Fruit Composition by Variety") || batchName.startsWith("Fruit Composition by Vintage") || batchName.startsWith("Fruit Received Allocation") || batchName.startsWith("Bulk Wine Received In Bond")) {
          
          getStatusPanel(Amphora.this).setAllEnabled(false);
          getStatusPanel(Amphora.this).setReportEnabled(true);
          getStatusPanel(Amphora.this).setChartEnabled(true);
        }
        if (batchName.equals("Fruit Source Sample History") || batchName.equals("Fruit Source Spray History") || batchName.equals("Fruit Source Weather History") || batchName.equals("Fruit Source Event History") || batchName.equals("Fruit Source Stage History")) {
          
          getStatusPanel(Amphora.this).setAllEnabled(false);
          getStatusPanel(Amphora.this).setReportEnabled(true);
          getStatusPanel(Amphora.this).setChartEnabled(false);
        }
        if (batchName.equals("All Batches") || batchName.equals("Active Batches")) {
          getPrimaryList(Amphora.this).getHeaderPanel().setVisible(false);
        }
        if (batchName.startsWith("Custom Query Results")) {
          getStatusPanel(Amphora.this).setAllEnabled(false);
          getStatusPanel(Amphora.this).setExcelEnabled(true);
        }
        // && binds tighter than ||, so the "Alcohol" prefix matches "Alcohol..." names except
        // those starting "Alcoholic Fermentation". The other prefixes and "Fermentation Detail"
        // match without that exclusion.
        if (batchName.startsWith("Sugar") || batchName.startsWith("Acid") || batchName.startsWith("pH") || batchName.startsWith("SO2") || batchName.startsWith("Alcohol") && !batchName.startsWith("Alcoholic Fermentation") || batchName.startsWith("Temperature") || batchName.equals("Fermentation Detail")) {
          getStatusPanel(Amphora.this).setAllEnabled(false);
          getStatusPanel(Amphora.this).setReportEnabled(true);
          getStatusPanel(Amphora.this).setChartEnabled(true);
        }
        // Fruit Composition keeps everything enabled except edit.
        if (batchName.equals("Fruit Composition")) {
          getStatusPanel(Amphora.this).setAllEnabled(true);
          getStatusPanel(Amphora.this).setEditEnabled(false);
          getStatusPanel(Amphora.this).setDeleteEnabled(true);
        }
        // Runs after the blocks above and only turns report off for these four views; other
        // actions stay as set earlier.
        if (batchName.equals("Contacts") || batchName.equals("Container Templates") ||
             batchName.equals("Custom Queries") || batchName.equals("Spray Diary")) {
          getStatusPanel(Amphora.this).setReportEnabled(false);
        }
        // A double-click in either batch list opens the batch whose identifier is in column 1 of
        // the selected row. A negative selection index means no row is selected, and then nothing
        // opens.
        if (e.getClickCount() == 2 && source == getMainTable(Amphora.this) && batchName.equals("All Batches")) {
          selection = getSelectedRow2();
          if (selection >= 0) {
            String identifier = getRowModel(Amphora.this).getValueAt(selection, 1).toString();
            getBatchSelector(Amphora.this).openBatch(identifier, false);
          }
        }
        if (e.getClickCount() == 2 && source == getMainTable(Amphora.this) && batchName.equals("Active Batches")) {
          selection = getSelectedRow2();
          if (selection >= 0) {
            String identifier = getRowModel(Amphora.this).getValueAt(selection, 1).toString();
            getBatchSelector(Amphora.this).openBatch(identifier, false);
          }
        }
        // In "Process Summary", a double-click loads the view named in column 0. In any other
        // view, a double-click on the main table opens the selected row in edit mode.
        if (e.getClickCount() == 2 && source == getMainTable(Amphora.this) && batchName.equals("Process Summary")) {
          selection = getSelectedRow2();
          if (selection >= 0) {
            String pageName = getRowModel(Amphora.this).getValueAt(selection, 0).toString();
            
            loadView(pageName);
          }
        } else if (e.getClickCount() == 2 && source == getMainTable(Amphora.this)) {
          
          selection = getSelectedRow2();
          
          if (selection >= 0) {
            setEditMode(Amphora.this, "edit");
            editRecord(batchName, selection);
          }
        } else if (e.getClickCount() == 2 && source == getSelectionTable(Amphora.this) && !getBatchName().equals("Crush")) {
          // Double-clicks on the selection table are ignored in the "Crush" view. In other views,
          // column 2 of the selected row gives a page name: known prefixes map to view names (for
          // example "Measurement..." loads "Measurements"), and any other name is loaded as it
          // stands.
          String pageName = getSelectionTable(Amphora.this).getValueAt(getSelectionTable(Amphora.this).getSelectedRow(), 2).toString();
          if (pageName.startsWith("Measurement")) {
            loadView("Measurements");
          } else if (pageName.startsWith("Addition")) {
            loadView("Additions");
          } else if (pageName.startsWith("Cap")) {
            loadView("Cap Management");
          } else if (pageName.startsWith("Racking")) {
            loadView("Rackings");
          } else if (pageName.startsWith("Tasting")) {
            loadView("Tastings");
          } else if (pageName.startsWith("Top Up")) {
            loadView("Top Ups");
          } else if (pageName.startsWith("Filter")) {
            loadView("Filter");
          } else if (pageName.startsWith("Chaptalization")) {
            loadView("Chaptalization");
          } else {
            loadView(pageName);
          }
        }
      }
      
      // Press handling only refreshes menu state and popups; double-click actions are left to
      // mouseClicked.
      public final void mousePressed(MouseEvent e) {
        handleMouse(e);
      }
      
      // A release on the header follows a possible column resize, so every column's current width
      // is saved. Releases anywhere else go to handleMouse.
      public final void mouseReleased(MouseEvent e) {
        if (e.getSource() == getMainTable(Amphora.this).getTableHeader()) {
          // Remember the column widths of the current view
          for (int i = 0; i < getMainTable(Amphora.this).getColumnModel().getColumnCount(); i++) {
            int size = getMainTable(Amphora.this).getColumnModel().getColumn(i).getWidth();
            String batchName = getBatchName();
            String columnName = getMainTable(Amphora.this).getColumnName(i);
            // The key joins view name, column name and "Width"; for example, view "Measurements"
            // and column "Date" give "MeasurementsDateWidth".
            String value = new StringBuffer().append(batchName).append(columnName).append("Width").toString();
            getPreferences(Amphora.this).putInt(value, size);
          }
        } else {
          
          handleMouse(e);
        }
      }
    };
    
    // Keyboard shortcuts for the main and summary tables. The shortcuts act only on the main
    // table; key presses from the summary table match none of the handled cases.
    KeyAdapter listener3 = new KeyAdapter() {
      
      public final void keyPressed(KeyEvent e) {
        
        String batchName = getBatchName();
        // Delete removes every selected row, but only while the action panel is both active and
        // visible and the main table has at least one selected row.
        if (e.getKeyCode() == KeyEvent.VK_DELETE && getActionPanel().isActive() && getActionPanel().isVisible()) {
          if (e.getSource() == getMainTable(Amphora.this)) {
            
            if (getMainTable(Amphora.this).getSelectedRowCount() > 0) {
              int selection[] = getMainTable(Amphora.this).getSelectedRows();
              
              if (batchName != null) {
                setMode("delete");
                deleteRecords(batchName, selection);
              }
            }
          }
        } else if (e.getSource() == getMainTable(Amphora.this) && e.getKeyCode() == KeyEvent.VK_INSERT) {
          
          // Insert opens an empty entry form for the current view in "new" mode.
          if (batchName != null) {
            setMode("new");
            openEntryForm(batchName, false);
          }
        } else if (e.getKeyCode() == KeyEvent.VK_E && e.isControlDown()) {
          if (e.getSource() == getMainTable(Amphora.this)) {
            
            if (batchName != null) {
              if (getMainTable(Amphora.this).getSelectedRowCount() > 0) {
                setMode("edit");
                editRecord(batchName, getMainTable(Amphora.this).getSelectedRow());
              }
            }
          }
        } else if (e.getSource() == getMainTable(Amphora.this) && e.getKeyCode() == KeyEvent.VK_T && e.isControlDown()) {
          generateReport();
        } else if (e.getSource() == getMainTable(Amphora.this) && e.getKeyCode() == KeyEvent.VK_R && e.isControlDown()) {
          runReport("");
        } else if (e.getSource() == getMainTable(Amphora.this) && e.getKeyCode() == KeyEvent.VK_P && e.isControlDown()) {
          runReport("print");
        } else if (e.getSource() == getMainTable(Amphora.this) && e.getKeyCode() == KeyEvent.VK_D && e.isControlDown()) {
          runReport("pdf");
        } else if (e.getSource() == getMainTable(Amphora.this) && e.getKeyCode() == KeyEvent.VK_U && e.isControlDown()) {
          // Ctrl+U discards all uncommitted database work, reloads the current view and disables
          // undo. In auto-commit mode JDBC rollback throws SQLException, which is only printed.
          try {
            Database.getInstance().getConnection().rollback();
            loadView(getBatchName());
            getActionPanel().setUndoEnabled(false);
          } catch (SQLException ex) {
            ex.printStackTrace();
          }
        }
      }
    };
    
    // The main table shows blockPanel, which wraps batchDetail. Row indexes from the table are
    // passed to the wrapper, not to batchDetail directly.
    batchDetail = new ResultSetTableModel(Amphora.this);
    blockPanel = new RowModel(batchDetail, Amphora.this);
    mainTable = new JTable(blockPanel);
    mainTable.setRowHeight(mainTable.getRowHeight() + 2);
    
    blockPanel.attachHeader(mainTable.getTableHeader());
    final StripedCellRenderer renderer = new StripedCellRenderer();
    mainTable.setDefaultRenderer(Object.class, renderer);
    // Auto-resize is off so columns keep the widths that are set on them, and the table scrolls
    // sideways inside its scroll pane instead of squeezing columns.
    mainTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    mainTable.getTableHeader().setReorderingAllowed(false);
    mainTable.addMouseListener(listener1);
    mainTable.addKeyListener(listener3);
    scrollPane = new JScrollPane(mainTable);
    // The header shares the mouse listener so mouseReleased can save column widths after a resize.
    // It starts hidden.
    mainTable.getTableHeader().addMouseListener(listener1);
    mainTable.getTableHeader().setVisible(false);
    
    new TableTypeAheadPolicy().registerKeys(mainTable);
    TableUtils.configure(mainTable);

    
    mainTable.putClientProperty("FixedColumns", new int[] { 0, 1 });
    
    // Read-only table: it is disabled, so it cannot be selected or edited.
    documentState = new ResultSetTableModel2();
    batchTable = new JTable(documentState);
    batchTable.setRowHeight(batchTable.getRowHeight() + 2);
    batchTable.setEnabled(false);
    batchTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    
    // The summary table mirrors the main table's setup, including the shared mouse and key
    // listeners.
    eventModel = new BatchTableModel(Amphora.this);
    batchPanel2 = new TableDecorator(eventModel);
    summaryTable = new JTable(batchPanel2);
    summaryTable.setRowHeight(summaryTable.getRowHeight() + 2);
    
    batchPanel2.attachHeader(summaryTable.getTableHeader());
    final StripedCellRenderer renderer3 = new StripedCellRenderer();
    summaryTable.setDefaultRenderer(Object.class, renderer3);
    summaryTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    summaryTable.getTableHeader().setReorderingAllowed(false);
    summaryTable.addMouseListener(listener1);
    summaryTable.addKeyListener(listener3);
    summaryScrollPane = new JScrollPane(summaryTable);
    summaryTable.getTableHeader().setVisible(false);
    
    // && binds tighter than ||: the "looks" theme always gets light grey grid lines, while
    // "system" gets them only when os.name starts with "windows".
    if (containerMap.equals("looks") || containerMap.equals("system") && System.getProperty("os.name").toLowerCase().startsWith("windows"))
      
    {
      mainTable.setGridColor(Color.LIGHT_GRAY);
      summaryTable.setGridColor(Color.LIGHT_GRAY);
      batchTable.setGridColor(Color.LIGHT_GRAY);
    }
    
    refresher = new EditBar(Amphora.this);
    
    leftPanel = new CollapsiblePanel("", refresher, scrollPane);
    leftPanel.getHeaderPanel().setVisible(false);
    
    editorKit = new StyledEditorKit();
    notesPane = new JTextPane();
    notesPane.setBackground(notesBackground);
    notesPane.setEditorKit(editorKit);
    notesPane.setContentType("text/plain");
    notesPane.setMargin(new Insets(5, 5, 5, 5));
    // The notes pane starts read-only. This editable flag decides whether cut, delete and the lock
    // item are offered in handleMouse.
    notesPane.setEditable(false);
    secondScrollPane = new JScrollPane(notesPane);
    
    notesPane.addMouseListener(listener1);
    
    tabbedPane = new JideTabbedPane();
    tabbedPane.setTabShape(3);
    tabbedPane.addTab("Note", secondScrollPane);
    
    statusLabel = new JLabel("");
    statusLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    
    // Status bar in two equal cells: the left shows today's date in long form, formatted once at
    // startup, and the right holds statusLabel, right-aligned.
    cardPanel2 = new JPanel(new GridLayout(1, 2));
    cardPanel2.setBorder(BorderFactory.createEtchedBorder());
    DateFormat currentDate = DateFormat.getDateInstance(DateFormat.LONG);
    cardPanel2.add(new JLabel(currentDate.format(new Date())));
    cardPanel2.add(statusLabel);
    
    // Each graph view gets its own model instance, which it shares with its controller, so changes
    // made through the controller show in that view.
    graphModel = new DefaultGraphModel();
    actionMap = new MapGraph(graphModel, Amphora.this);
    autoSaver = new ContainerInfo(Amphora.this, actionMap, graphModel);
    JScrollPane scrollPane2 = new JScrollPane(actionMap);
    scrollPane2.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    scrollPane2.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
    
    // A second, separate model, graph view and controller, also with scroll bars always shown.
    diagramModel = new DefaultGraphModel();
    chartFilter = new MapGraph2(diagramModel, Amphora.this);
    blockPicker = new BlockGraphController(Amphora.this, chartFilter, diagramModel);
    JScrollPane scrollPane3 = new JScrollPane(chartFilter);
    scrollPane3.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    scrollPane3.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
    chartContainer = new JPanel();
    JScrollPane chartContainerPane = new JScrollPane(chartContainer);
    
    batchTable2 = new ReportChooser(Amphora.this);
    batchRenderer = new AmphoraToolBar(batchTable2);
    
    HomePanel homePanel = new HomePanel(Amphora.this);
    
    batchScroll = new JScrollPane(homePanel);
    // CardLayout switches cards by these string keys, so they must match the names passed to show
    // elsewhere. Only the first card added is visible until another is shown.
    cardLayout = new CardLayout();
    cardPanel = new JPanel(cardLayout);
    cardPanel.add(tabbedPane, "a");
    cardPanel.add(scrollPane2, "b");

    cardPanel.add(scrollPane3, "d");
    
    cardPanel.add(chartContainerPane, "f");
    cardPanel.add(batchScroll, "h");
    cardContainer = new CollapsiblePanel("", new MapToolBar(Amphora.this), cardPanel);
    
    cardContainer.getHeaderPanel().setVisible(false);
    
    // The left table panel and the card container sit side by side inside splitPane, and splitPane
    // itself goes below bottomPanel in detailSplit.
    splitPane = new GridPanel(0, leftPanel, cardContainer);
    
    splitPane.setResizeWeight(1.0);
    splitPane.setCollapsible(false);
    
    splitPane.setBorder(null);
    
    // The tool bar is added to the north edge only when the "toolbarVisible" option is "true".
    if (OptionsCache.getOptions().get("toolbarVisible").toString().equals("true"))
      content.add(batchControls, BorderLayout.NORTH);
    
    macroRecorder = new NavigationBar(Amphora.this);
    JPanel unpane = new JPanel(new BorderLayout());
    unpane.add(macroRecorder, BorderLayout.WEST);
    unpane.add(batchTable2, BorderLayout.CENTER);
    bottomPanel = new CollapsiblePanel("", batchRenderer, unpane);
    bottomPanel.setTitle("No Open Batch");
    
    detailSplit = new GridPanel(1, bottomPanel, splitPane);
    detailSplit.setCollapsible(false);
    detailSplit.setBorder(null);
    detailSplit.setResizeWeight(0.1);
    // The divider is restored from the "splitLocation" preference. When none is stored, it stays
    // at the location it already has.
    detailSplit.setDividerLocation(preferences.getInt("splitLocation", detailSplit.getDividerLocation()));
    content.add(detailSplit, BorderLayout.CENTER);

    content.add(cardPanel2, BorderLayout.SOUTH);
    
    macroRecorder.getSixthToggle().setSelected(true);
    
    // Disable batch actions while there are no batches
    if (Database.getInstance().countRows("batch") == 0) {
      batchControls.setOpenEnabled(false);
      batchPanel.setExportEnabled(false);
    }
    
    // Tooltips stay up three times as long; with Swing's default dismiss delay of 4000 ms, that is
    // 12000 ms.
    ToolTipManager m = ToolTipManager.sharedInstance();
    int delay = m.getDismissDelay();
    m.setDismissDelay(delay * 3);
    
    addWindowListener(w1);
    
    setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    
    registerMacHandlers();
    
    toolkit = this.getToolkit();
    
    batchSession = new OpenBatchesPanel();
    
    actionManager = new StatusBar(Amphora.this);
    
    batchTable2.setGroupsVisible(false);
    // The last batch is reopened only when the "loadBatch" option is "true" and a batch name was
    // saved. An empty string means no batch was saved.
    String lastBatch = preferences.get("recentBatch", "");
    
    if (OptionsCache.getOptions().get("loadBatch").toString().equals("true") && !lastBatch.equals("")) {
      batchSelector.openBatch(lastBatch, true);
    }
    
    showStartPage();
    // Committing here makes the work done during startup permanent, so a later Ctrl+U rollback
    // cannot undo it.
    try {
      Database.getInstance().getConnection().commit();
    } catch (SQLException ex) {
      ex.printStackTrace();
    }
    try {
      // When undo is disabled, auto-commit makes each statement permanent as it runs, so there is
      // nothing left to roll back.
      if (OptionsCache.getOptions().get("enableUndo").equals("false")) {
        Database.getInstance().getConnection().setAutoCommit(true);
      }
    } catch (SQLException ex) {
      ex.printStackTrace();
    }
    
    // Footer text is set only for server connections, with one message for HSQLDB and one for
    // MySQL. Any other connection type leaves the footer unchanged.
    if (Database.getInstance().getConnectType().equals("server")) {
      if (Database.getInstance().getServerType().equals("HSQLDB")) {
        setFooterText("Connected to Amphora Database Server     ");
      } else if (Database.getInstance().getServerType().equals("MySQL")) {
        setFooterText("Connected to " + Database.getInstance().getServerType() + " Server ");
        
      }
    }
    
    // The frame is shown first and then maximized. The minimum size stops it being shrunk below
    // 640 by 480 pixels.
    setVisible(true);
    setExtendedState(JFrame.MAXIMIZED_BOTH);
    setMinimumSize(new Dimension(640, 480));
    
    // The trial check runs only after the window is visible. autoSave is cleared only after it.
    batchFactory.checkTrial();
    autoSave = false;
    
  }
  
}
