/*
 * Main application frame that keeps the window's shared state in fields and hands it out through
 * getters, while its own logic covers three jobs. It enables table toolbar buttons from the main
 * panel's header text and the row selection. It runs SQL typed into the query editor and loads any
 * returned rows into the result model. It also shows modal OK/Cancel dialogs that collect a
 * container or a vineyard, block and vintage choice, and the chart prompt counts the current
 * batch's distinct containers before deciding whether to open a chooser at all. The query methods
 * share the query and resultSet fields, so each call replaces what the previous one left there.
 */
package com.alvalix.amphora;
import java.awt.CardLayout;
import java.awt.Toolkit;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.prefs.Preferences;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.WindowConstants;
import javax.swing.text.StyledEditorKit;
import org.jgraph.graph.DefaultGraphModel;

public class Amphora extends JFrame {
	private SessionManager sessionManager;
	private String batchName;
	private BatchOpener batchSelector3;
	private BatchReport bottleModel;
	private BatchForm batchForm;
	private FormRenderer formRenderer;
	private QueryBuilder queryBuilder;
	private CardLayout cardLayout;
	private FilterWizard filterWizard;
	private ChartBuilder chartBuilder;
	/**
	 * Built during field initialisation, before any constructor body runs, with a reference to
	 * this frame.
	 */
	private WindowHandler windowHandler = new WindowHandler(this);
	private String sqlStatement;
	private HelpViewer helpViewer;
	private DataExporter dataExporter;
	private AboutPanel aboutPanel;
	private JournalPanel journalPanel;
	private EditToolBar tablePanel;
	private SearchPanel searchPanel;
	private FermentationView fermentationView;
	private EventBrowser eventBrowser;
	/**
	 * Reported by isFermentationLoaded; busy and dirty2 below are reported by isCapLoaded and
	 * isBatchLoaded.
	 */
	private boolean dirty = false;
	private boolean busy = false;
	private boolean dirty2 = false;
	private CrushPanel crushPanel;
	private GraphView graphView;
	private MapView containerGraphPane;
	private MapGraph flowCanvas;
	private ContainerList containerList;
	private boolean forceRefresh;
	private boolean dirty3;
	private String currentFilter;
	/**
	 * Returned unchanged by getAppName.
	 */
	private String makerName = "amphora";
	private JPanel mainPanel;
	private DetailPanel detailPanel;
	private GraphUpdater graphUpdater;
	private AmphoraMenuBar batchControls;
	/**
	 * Starts empty, so getMode returns an empty string until something assigns it.
	 */
	private String mode = "";
	private DefaultGraphModel graphModel;
	private DefaultGraphModel flowGraphModel;
	private TreePanel treePanel;
	private BottlingPanel bottlingPanel;
	private AnalysisPanel analysisPanel;
	private InventoryPanel inventoryPanel;
	/**
	 * Last SQL text read or built by executeCustomQuery, promptForContainer and countContainers;
	 * each of them overwrites it.
	 */
	private String query;
	private QueryPanel queryPanel;
	private ChartView chartView;
	private ImportLoader importLoader;
	private String lastTitle;
	private String containerName2;
	private BatchUpdater batchUpdater;
	private JScrollPane leftScroll;
	private JScrollPane rightScroll;
	private SortableTableModel tableModel;
	private InfoPanel infoPanel;
	private AmphoraSplitPane splitPane;
	private AmphoraSplitPane detailSplitPane;
	/**
	 * Divider fractions of the split pane's width: 0.67 gives the leading side two thirds when the
	 * detail pane is shown, and 0.25 gives it a quarter after expandSplitPane.
	 */
	private double defaultDividerLocation = 0.67;
	private double expandedDividerLocation = 0.25;
	private TableToolBar tableToolBar;
	private boolean firstRun = true;
	private JPanel toolbarPanel;
	private StyledEditorKit editorKit;
	private String currentTitle;
	private JTable batchTable;
	private JTable resultTable;
	private ReportTableModel resultModel;
	private CollapsiblePanel mainPane;
	private CollapsiblePanel batchList2;
	private ChartCanvas autosaver;
	private BlockMapManager ageRecord;
	private CostWizard costWizard;
	private MainToolBar batchButtons;
	private Toolkit toolkit;
	private JTextPane notesPane;
	private DateRangePanel batchCostEntry;
	private WeatherFilterPanel batchSelector2;
	private ContainerStatus batchList;
	private JTable columnTable;
	private ReportViewer reportViewer;
	/**
	 * Starts empty, so getSearchText returns an empty string until a search is set.
	 */
	private String searchText = "";
	private JPanel chartContainer;
	private ChooserPane batchView;
	private ViewButtonBar batchInfoSource;
	/**
	 * User preference node keyed on the package of the runtime class; isMacSystemLaf reads its
	 * "laf" key.
	 */
	private Preferences preferences = Preferences.userNodeForPackage(getClass());
	private ImportWizard batchSummary;
	/**
	 * Shared cursor for the query methods; each of them closes it in a finally block once reading
	 * is done.
	 */
	private ResultSet resultSet;
	/**
	 * This flag is the value that isBusy returns.
	 */
	private boolean autoCommit = false;
	private String filterText = "";
	private BatchEventPanel batchEventPanel;
	private PaneToggle paneToggle;

	/**
	 * Enables the table toolbar buttons that fit the current view and row selection.
	 */
	public final void updateToolbarButtons() {
		// The header is matched by prefix, so any header beginning with "Container Status" turns
		// every button off except print, and the selection checks below are skipped.
		if (getStatus().startsWith("Container Status")) {
			tablePanel.setAllEnabled(false);
			tablePanel.setPrintEnabled(true);
			return;
		}
		// An empty result model turns the buttons off through disableButtons, whatever is selected
		// in the table.
		if (resultModel.getRowCount() == 0) {
			tablePanel.disableButtons();
		} else if (batchTable.getSelectedRowCount() == 1) {
			tablePanel.setEditEnabled(true);
			tablePanel.setDeleteEnabled(true);
			tablePanel.setNewEnabled(true);
			tablePanel.setPrintEnabled(true);
		} else {
			// With no row or several rows selected, delete goes off and new stays on; edit and
			// print keep whatever state an earlier call left them in.
			tablePanel.setDeleteEnabled(false);
			tablePanel.setNewEnabled(true);
		}
	}

	public final void hideDetailPane() {
		// A proportional location of 1.0 pushes the divider to the far edge and leaves the
		// trailing component no room; JSplitPane applies the fraction to the pane's current size,
		// so it only takes effect once the pane has been laid out.
		splitPane.setDividerLocation(1.0);
	}

	public final void showDetailPane() {
		// Restores the 0.67 split; on a pane about 900 pixels wide the divider lands near pixel
		// 600.
		splitPane.setDividerLocation(defaultDividerLocation);
	}

	public final void collapseSplitPane() {
		// The toggle is switched first, then a location of 0.0 gives the leading component no
		// space.
		paneToggle.collapse();
		splitPane.setDividerLocation(0.0);
	}

	public final void expandSplitPane() {
		// The toggle goes back first, then the divider moves to a quarter of the width, about 200
		// pixels on an 800-pixel pane.
		paneToggle.expand();
		splitPane.setDividerLocation(expandedDividerLocation);
	}

	/**
	 * Runs the query typed in the query editor; commands other than SELECT
	 * need a confirmation first.
	 */
	public final boolean executeCustomQuery() {
		// Lets the user drag result columns into a new order in the main table's header.
		batchTable.getTableHeader().setReorderingAllowed(true);
		boolean updated = false;
		query = notesPane.getText();
		// Kept so the editor text can be put back when a SELECT returns no rows.
		String previousQuery = notesPane.getText();
		// Only the exact empty string counts as no query; text made only of spaces goes on to the
		// checks below.
		if (!query.equals("")) {
			// Text that does not begin with "select" after trimming and lower-casing counts as a
			// command, so " update t set x=1" needs confirmation while "SELECT * FROM t" runs
			// directly; a No answer returns false before anything is sent.
			if (!query.trim().toLowerCase().startsWith("select")) {
				if (JOptionPane.showConfirmDialog(this,
						"This command could potentially damage the database." + System
								.getProperty("line.separator") + "Are you sure you want to execute this command?",
						"Confirm Query", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.NO_OPTION) {
					return false;
				}
			}
			try {
				if (!query.trim().toLowerCase().startsWith("select")) {
					// Commands go through executeUpdateWithId and leave updated false, so the
					// method returns false for a command even when it succeeds.
					Database.getInstance().executeUpdateWithId(query);
					setStatusText("");
				} else {
					resultSet = Database.getInstance().executeQuery(query);
					// isBeforeFirst is true only when the cursor holds at least one row, so an
					// empty result goes to the message branch and the current table keeps its
					// contents.
					if (resultSet.isBeforeFirst()) {
						// The row header is hidden before the rows load, and renderers are then
						// assigned under the "result" key to the main table's column model.
						hideRowHeader();
						resultModel.loadResults(resultSet);
						updated = true;
						resultModel.assignRenderers("result", batchTable.getColumnModel());
						setHeaderText("Custom Query Results");
						// Only export stays enabled for custom results, and the status line
						// reports the main table's row count.
						tablePanel.setAllEnabled(false);
						tablePanel.setExportEnabled(true);
						setStatusText(batchTable.getRowCount() + " Records Returned    ");
					} else {
						Messages.showInfo(this, "Query returned no records.");
						notesPane.setText(previousQuery);
					}
				}
			} catch (SQLException e) {
				// a failed query leaves the current results in place
			} finally {
				try {
					resultSet.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		} else {
			Messages.showInfo(this, "Select a query.");
			notesPane.requestFocusInWindow();
		}
		// True only when a SELECT returned rows and they were loaded into the result model.
		return updated;
	}

	public final ViewMenuButton getConnection() {
		return this.batchEventPanel.getRecentTablesMenu();
	}

	public final DateRangePanel getChartView() {
		return this.batchCostEntry;
	}

	public final WeatherFilterPanel getSettings() {
		return this.batchSelector2;
	}

	public final ViewButtonBar getFilterPanel() {
		return this.batchInfoSource;
	}

	public final BatchOpener getBatchInfo() {
		return this.batchSelector3;
	}

	public final BatchReport getContainerInfo() {
		return this.bottleModel;
	}

	public final ChooserPane getGraph() {
		return this.batchView;
	}

	public final ChartBuilder getMenuBuilder() {
		return this.chartBuilder;
	}

	public final ImportWizard getTreeModel() {
		return this.batchSummary;
	}

	public final ContainerStatus getRecordsRenderer() {
		return batchList;
	}

	public final EditToolBar getToolbar() {
		return this.tablePanel;
	}

	public final boolean isBusy() {
		return autoCommit;
	}

	/**
	 * Asks for the container to chart; returns the empty string for the
	 * container unless a single container applies or the user chose one.
	 */
	public final String promptForContainer(String graphType) {
		String containerName = "";
		// Several distinct containers for this batch need a choice from the user; with one or
		// none, the container is read straight from the database.
		if (countContainers(graphType) > 1) {
			sqlStatement = "";
			ContainerFilterPanel2 panel = new ContainerFilterPanel2(this, graphType);
			JOptionPane optionPane = new JOptionPane(panel, JOptionPane.PLAIN_MESSAGE,
					JOptionPane.OK_CANCEL_OPTION);
			JDialog dialog = optionPane.createDialog(this, graphType);
			dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			// Positioned before setVisible because the option pane's dialog is modal and
			// setVisible blocks until it closes.
			positionDialog(dialog);
			dialog.setVisible(true);
			// The value is null if the dialog was closed without choosing an option
			Integer result = (Integer) optionPane.getValue();
			// Cancel (value 1) and a closed window (null) both return "CANCEL"; any other value
			// that is not OK returns the empty string.
			if (result == null || result.intValue() != JOptionPane.OK_OPTION) {
				if (result != null && result.intValue() != JOptionPane.CANCEL_OPTION) {
					return "";
				}
				return "CANCEL";
			}
			// On OK the panel's selected container becomes the result, and only then is the dialog
			// released.
			containerName = panel.getSelectedContainer();
			dialog.dispose();
		} else {
			// Only the fermentation and cap temperature chart types build a query here; the batch
			// id is turned into text and every single quote is doubled, so a'b becomes a''b inside
			// the literal.
			if (graphType.equals("Create Fermentation Chart")) {
				query = "SELECT CONTAINER FROM MEASUREMENTS WHERE PROCESS='Alcoholic Fermentation' AND BATCH_ID='"
						+ String.valueOf(batchSelector3.getBatchId()).replace("'", "''") + "';";
			} else if (graphType.equals("Create Cap Temperature Chart")) {
				query = "SELECT CONTAINER FROM CAP WHERE BATCH_ID='"
						+ String.valueOf(batchSelector3.getBatchId()).replace("'", "''") + "';";
			}
			resultSet = Database.getInstance().executeQuery(query);
			try {
				// Only the first row is read; with no rows the result stays the empty string.
				if (resultSet.next()) {
					containerName = resultSet.getString(1);
				}
			} catch (SQLException e) {
				// On a database error the message is shown and the empty string is returned.
				Messages.showError(this, e.getMessage());
			} finally {
				try {
					resultSet.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
		return containerName;
	}

	/**
	 * Counts the distinct containers for the current batch, taken either from MEASUREMENTS rows
	 * whose PROCESS is 'Alcoholic Fermentation' or from CAP rows, depending on the chart type.
	 */
	public final int countContainers(String chartType) {
		int count = 0;
		if (chartType.equals("Create Fermentation Chart")) {
			query = "SELECT COUNT(DISTINCT CONTAINER) FROM MEASUREMENTS WHERE PROCESS='Alcoholic Fermentation' AND BATCH_ID='"
					+ String.valueOf(batchSelector3.getBatchId()).replace("'", "''") + "';";
		} else if (chartType.equals("Create Cap Temperature Chart")) {
			query = "SELECT COUNT(DISTINCT CONTAINER) FROM CAP WHERE BATCH_ID='"
					+ String.valueOf(batchSelector3.getBatchId()).replace("'", "''") + "';";
		}
		resultSet = Database.getInstance().executeQuery(query);
		try {
			// COUNT yields one row even when nothing matches, so a batch with no containers gives
			// 0; count also stays 0 after an SQLException.
			if (resultSet.next()) {
				count = resultSet.getInt(1);
			}
		} catch (SQLException e) {
			Messages.showError(this, e.getMessage());
		} finally {
			try {
				resultSet.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return count;
	}

	/**
	 * Returns three slots: on OK the first holds the chosen container and the other two are empty
	 * strings, while Cancel or a closed window leaves all three null, unlike the ask*Details
	 * methods, which mark a cancel with "CANCEL".
	 */
	public final String[] askMeasurementsChart() {
		String containerId = "";
		String vineyard = "";
		String block = "";
		String[] values = new String[3];
		sqlStatement = "";
		ContainerFilterPanel panel = new ContainerFilterPanel(this);
		JOptionPane optionPane = new JOptionPane(panel, JOptionPane.PLAIN_MESSAGE,
				JOptionPane.OK_CANCEL_OPTION);
		JDialog dialog = optionPane.createDialog(this, "Create Measurements Chart");
		dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		positionDialog(dialog);
		dialog.setVisible(true);
		// The value is null if the dialog was closed without choosing an option
		Integer result = (Integer) optionPane.getValue();
		if (result != null && result.intValue() == JOptionPane.OK_OPTION) {
			containerId = panel.getSelectedContainer();
			values[0] = containerId;
			values[1] = vineyard;
			values[2] = block;
		}
		// Disposed on every path, including after a window close that DISPOSE_ON_CLOSE has already
		// handled.
		dialog.dispose();
		return values;
	}

	/**
	 * Prompts the user for a maintenance records filter.
	 */
	public final String askMaintenanceFilter() {
		String containerId = "";
		sqlStatement = "";
		ContainerReportPanel panel = new ContainerReportPanel(this);
		JOptionPane optionPane = new JOptionPane(panel, JOptionPane.PLAIN_MESSAGE,
				JOptionPane.OK_CANCEL_OPTION);
		JDialog dialog = optionPane.createDialog(this, "Filter Maintenance Records");
		dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		positionDialog(dialog);
		dialog.setVisible(true);
		// The value is null if the dialog was closed without choosing an option
		Integer result = (Integer) optionPane.getValue();
		// Anything but OK, including closing the window, leaves the empty string as the result.
		if (result != null && result.intValue() == JOptionPane.OK_OPTION) {
			containerId = panel.getSelectedContainer();
		}
		dialog.dispose();
		return containerId;
	}

	public final String getBatchNumber() {
		return lastTitle;
	}

	public final String getContainerName() {
		return containerName2;
	}

	public final String getSearchText() {
		return searchText;
	}

	public final MapView getStatusBar() {
		return containerGraphPane;
	}

	/**
	 * Returns the header of the main panel, or an empty string if there is no panel.
	 */
	public final String getStatus() {
		// Guards calls made before the main panel exists, such as the prefix check in
		// updateToolbarButtons.
		if (mainPane != null) {
			return mainPane.getHeaderText();
		}
		return "";
	}

	public final String getAppName() {
		return makerName;
	}

	public final AmphoraMenuBar getOptions() {
		return batchControls;
	}

	public final String getMode() {
		return mode;
	}

	public final JScrollPane getLeftScrollPane() {
		return leftScroll;
	}

	/**
	 * JTable returns -1 here when no row is selected.
	 */
	public final int getSelectedRow() {
		return batchTable.getSelectedRow();
	}

	public final JSplitPane getSplitPane() {
		return splitPane;
	}

	public final String getLastTitle() {
		return currentTitle;
	}

	public final CollapsiblePanel getBatchList() {
		return batchList2;
	}

	public final JTable getMainTable() {
		return batchTable;
	}

	public final JTable getDetailTable() {
		return columnTable;
	}

	public final SortableTableModel getSummaryView() {
		return tableModel;
	}

	public final ReportTableModel getRecordsModel() {
		return resultModel;
	}

	public final JTable getResultTable() {
		return resultTable;
	}

	/**
	 * Width in pixels; Swing reports 0 until the scroll pane has been laid out.
	 */
	public final int getScrollPaneWidth() {
		return leftScroll.getWidth();
	}

	public final boolean isFermentationLoaded() {
		return dirty;
	}

	public final boolean isCapLoaded() {
		return busy;
	}

	public final boolean isBatchLoaded() {
		return dirty2;
	}

	public final ChartCanvas getChartCanvas() {
		return autosaver;
	}

	public final BlockMapManager getLegend() {
		return ageRecord;
	}

	public final MapGraph getTreeView() {
		return flowCanvas;
	}

	public final JTextPane getQueryEditor() {
		return notesPane;
	}

	public final String getProcessName() {
		return batchName;
	}

	public final void setProcessName(String batchName) {
		this.batchName = batchName;
	}

	public final JPanel getCenterPanel() {
		return chartContainer;
	}

	public final MainToolBar getPrintPanel() {
		return batchButtons;
	}

	/**
	 * Collects three values from a VineyardBlockPanel2, with showContainer handed to the panel
	 * unchanged.
	 */
	public final String[] askContainerDetails(String operation, boolean showContainer) {
		String containerId = "";
		String vineyard = "";
		String block = "";
		String[] values = new String[3];
		sqlStatement = "";
		VineyardBlockPanel2 panel = new VineyardBlockPanel2(showContainer);
		JOptionPane optionPane = new JOptionPane(panel, JOptionPane.PLAIN_MESSAGE,
				JOptionPane.OK_CANCEL_OPTION);
		JDialog dialog = optionPane.createDialog(this, operation);
		dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		positionDialog(dialog);
		dialog.setVisible(true);
		// The value is null if the dialog was closed without choosing an option
		Integer result = (Integer) optionPane.getValue();
		// On OK the slots hold the panel's getVineyard, getBlock and getVintage results in that
		// order, whatever the local variable names suggest.
		if (result != null && result.intValue() == JOptionPane.OK_OPTION) {
			containerId = panel.getVineyard();
			vineyard = panel.getBlock();
			block = panel.getVintage();
			values[0] = containerId;
			values[1] = vineyard;
			values[2] = block;
		} else if (result == null || result.intValue() == JOptionPane.CANCEL_OPTION) {
			values[0] = "CANCEL";
		}
		dialog.dispose();
		return values;
	}

	/**
	 * Same three-slot contract as askContainerDetails, with a HarvestFilterPanel supplying the
	 * values.
	 */
	public final String[] askCapDetails(String operation) {
		String containerId = "";
		String vineyard = "";
		String block = "";
		String[] values = new String[3];
		sqlStatement = "";
		HarvestFilterPanel panel = new HarvestFilterPanel();
		JOptionPane optionPane = new JOptionPane(panel, JOptionPane.PLAIN_MESSAGE,
				JOptionPane.OK_CANCEL_OPTION);
		JDialog dialog = optionPane.createDialog(this, operation);
		dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		positionDialog(dialog);
		dialog.setVisible(true);
		// The value is null if the dialog was closed without choosing an option
		Integer result = (Integer) optionPane.getValue();
		if (result != null && result.intValue() == JOptionPane.OK_OPTION) {
			containerId = panel.getVineyard();
			vineyard = panel.getBlock();
			block = panel.getVintage();
			values[0] = containerId;
			values[1] = vineyard;
			values[2] = block;
		} else if (result == null || result.intValue() == JOptionPane.CANCEL_OPTION) {
			values[0] = "CANCEL";
		}
		dialog.dispose();
		return values;
	}

	/**
	 * Same three-slot contract, read from an EventPanel.
	 */
	public final String[] askFermentationDetails(String operation) {
		String containerId = "";
		String vineyard = "";
		String block = "";
		String[] values = new String[3];
		sqlStatement = "";
		EventPanel panel = new EventPanel();
		JOptionPane optionPane = new JOptionPane(panel, JOptionPane.PLAIN_MESSAGE,
				JOptionPane.OK_CANCEL_OPTION);
		JDialog dialog = optionPane.createDialog(this, operation);
		dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		positionDialog(dialog);
		dialog.setVisible(true);
		// The value is null if the dialog was closed without choosing an option
		Integer result = (Integer) optionPane.getValue();
		if (result != null && result.intValue() == JOptionPane.OK_OPTION) {
			containerId = panel.getVineyard();
			vineyard = panel.getBlock();
			block = panel.getVintage();
			values[0] = containerId;
			values[1] = vineyard;
			values[2] = block;
		} else if (result == null || result.intValue() == JOptionPane.CANCEL_OPTION) {
			values[0] = "CANCEL";
		}
		dialog.dispose();
		return values;
	}

	/**
	 * Same three-slot contract, read from a SprayDiaryFilterPanel.
	 */
	public final String[] askBatchDetails(String operation) {
		String containerId = "";
		String vineyard = "";
		String block = "";
		String[] values = new String[3];
		sqlStatement = "";
		SprayDiaryFilterPanel panel = new SprayDiaryFilterPanel();
		JOptionPane optionPane = new JOptionPane(panel, JOptionPane.PLAIN_MESSAGE,
				JOptionPane.OK_CANCEL_OPTION);
		JDialog dialog = optionPane.createDialog(this, operation);
		dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		positionDialog(dialog);
		dialog.setVisible(true);
		// The value is null if the dialog was closed without choosing an option
		Integer result = (Integer) optionPane.getValue();
		if (result != null && result.intValue() == JOptionPane.OK_OPTION) {
			containerId = panel.getVineyard();
			vineyard = panel.getBlock();
			block = panel.getVintage();
			values[0] = containerId;
			values[1] = vineyard;
			values[2] = block;
		} else if (result == null || result.intValue() == JOptionPane.CANCEL_OPTION) {
			values[0] = "CANCEL";
		}
		dialog.dispose();
		return values;
	}

	/**
	 * Same three-slot contract, read from a VineyardFilterPanel.
	 */
	public final String[] askTemperatureDetails(String operation) {
		String containerId = "";
		String vineyard = "";
		String block = "";
		String[] values = new String[3];
		sqlStatement = "";
		VineyardFilterPanel panel = new VineyardFilterPanel();
		JOptionPane optionPane = new JOptionPane(panel, JOptionPane.PLAIN_MESSAGE,
				JOptionPane.OK_CANCEL_OPTION);
		JDialog dialog = optionPane.createDialog(this, operation);
		dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		positionDialog(dialog);
		dialog.setVisible(true);
		// The value is null if the dialog was closed without choosing an option
		Integer result = (Integer) optionPane.getValue();
		if (result != null && result.intValue() == JOptionPane.OK_OPTION) {
			containerId = panel.getVineyard();
			vineyard = panel.getBlock();
			block = panel.getVintage();
			values[0] = containerId;
			values[1] = vineyard;
			values[2] = block;
		} else if (result == null || result.intValue() == JOptionPane.CANCEL_OPTION) {
			values[0] = "CANCEL";
		}
		dialog.dispose();
		return values;
	}

	public final boolean isMacSystemLaf() {
		// True only when os.name contains "mac" in any letter case and the stored "laf" preference
		// is exactly "system"; an unset preference reads as the empty string and gives false.
		if (System.getProperty("os.name").toLowerCase().indexOf("mac") != -1) {
			if (preferences.get("laf", "").equals("system")) {
				return true;
			}
		}
		return false;
	}

	public final boolean isInitialized() {
		return forceRefresh;
	}

	public final boolean isDirty() {
		return dirty3;
	}
}
