/*
 * Shows a window for one batch with four tabs: a batch log, charts, an event calendar and a task
 * calendar. The log and chart pages are built as HTML by the application's batch report, written
 * to UTF-8 files on disk, and each file's URL is handed to an XHTML panel to render. One shared
 * action listener branches on the event source: changing the batch reloads every view, while
 * changing the sort rebuilds only the log and saves the choice in user preferences. The batch ID
 * field keeps single quotes doubled for SQL and undoes that only for titles and labels. Combo
 * events are ignored until the constructor finishes, and charts render only when the chart tab is
 * first shown.
 */
package com.alvalix.amphora;

import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideTabbedPane;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.prefs.Preferences;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.xhtmlrenderer.simple.FSScrollPane;
import org.xhtmlrenderer.simple.XHTMLPanel;

/**
 * The listeners defined in the constructor read and replace this frame's fields, so those fields
 * are state shared by every tab.
 */
class BatchWindow extends JFrame {
    private Amphora amphora;

    /**
     * Current batch ID in SQL-escaped form, so A'1 is held as A''1; it is replaced when the batch
     * combo changes and read by both page builders.
     */
    private String		batchId;

    private JideTabbedPane tabs;

    /**
     * Set when the chart tab first renders and never reset; after that, the batch combo handler
     * refreshes the chart page itself.
     */
    private boolean		   chartsLoaded = false;
    private JComboBox      batchCombo;
    private JComboBox	   sortCombo;
    private XHTMLPanel	   logPane;
    private XHTMLPanel	   chartPane;
    private CollapsiblePanel   chartsTab;
    private CollapsiblePanel   logTab;
    /**
     * True while the constructor fills and preselects the combos, whose selection changes fire
     * action events before the panes exist; the handlers ignore those events until this is
     * cleared.
     */
    private boolean		   initializing = true;
    private CalendarPanel  taskCalendar;
    private CalendarPanel  eventCalendar;
    private JideButton	   pdfButton;
    private JideButton	   rtfButton;
    private JideButton	   htmlButton;
    private JideButton	   excelButton;
    private JideButton	   htmlButton2;

    private JideButton        chartsButton;

    private ContainerMenu chartsToolbar;

    private ChartSelectionPanel chartSelector;
    /**
     * Charts picked in the selection dialog; null until the user confirms that dialog with OK, and
     * passed unchanged to buildDetailHtml.
     */
    private Object[] selectedCharts;

    /**
     * Per-user preference node holding the log sort under logSort and one true or false entry per
     * chart name.
     */
    private Preferences prefs = Preferences.userNodeForPackage(getClass());

    /**
     * Order matters here: both combos must exist before createBatchPage runs, because it reads the
     * selected sort, and chartsToolbar must exist before any tab change reaches the change
     * listener.
     */
    public BatchWindow(final Amphora amphora, String batchId) {
        // batch IDs arrive with single quotes doubled for SQL; undo that for display
        super(MessageBundle.lookup("Menu.30") + ": " + batchId.replaceAll("''","'"));
        
        this.amphora = amphora;
        this.batchId = batchId;
        
        setIconImage(Icons.getInstance().getGrapes().getImage());

        // A single listener serves the buttons and both combos; the four export branches differ
        // only in the report method called, each passing the escaped batch ID and the sort label.
        ActionListener action = new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                if (e.getSource() == pdfButton) {
                    // The export runs synchronously on the event thread, so the window stays under
                    // the wait cursor until the report call returns.
                    setCursor(new Cursor(Cursor.WAIT_CURSOR));
                    amphora.getBatchReport().exportPdf(BatchWindow.this.batchId, BatchWindow.this, getSelectedSort());
                    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                }
                else if (e.getSource() == htmlButton) {
                    setCursor(new Cursor(Cursor.WAIT_CURSOR));
                    amphora.getBatchReport().exportHtml(BatchWindow.this.batchId, BatchWindow.this, getSelectedSort());
                    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                }
                else if (e.getSource() == rtfButton) {
                    setCursor(new Cursor(Cursor.WAIT_CURSOR));
                    amphora.getBatchReport().exportDocument(BatchWindow.this.batchId, BatchWindow.this, getSelectedSort());
                    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                }
                else if (e.getSource() == excelButton) {
                    setCursor(new Cursor(Cursor.WAIT_CURSOR));
                    amphora.getBatchReport().exportSpreadsheet(BatchWindow.this.batchId, BatchWindow.this, getSelectedSort());
                    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                }
                else if (e.getSource() == batchCombo) {
                    // Skipped during construction, when loadBatches and setSelectedItem reach this
                    // branch before logPane and the calendars are created.
                    if (!initializing) {
                        setCursor(new Cursor(Cursor.WAIT_CURSOR));
                        // getSelectedBatch doubles the quotes again, so the field stays in SQL
                        // form, and each label below undoes that with replaceAll.
                        BatchWindow.this.batchId = getSelectedBatch();

                        setTitle(MessageBundle.lookup("Menu.30") + ": " + BatchWindow.this.batchId.replaceAll("''","'"));

                        logPane.setDocument(createBatchPage());

                        taskCalendar.loadTasks(BatchWindow.this.batchId, "", "Active Tasks", "");
                        taskCalendar.setHeaderText("Tasks:   " + BatchWindow.this.batchId.replaceAll("''", "'"));
                        eventCalendar.loadEvents(BatchWindow.this.batchId);
                        eventCalendar.setHeaderText("Events:   " + BatchWindow.this.batchId.replaceAll("''", "'"));
                                              
                        logTab.setTitle("Batch ID:   " + BatchWindow.this.batchId.replaceAll("''", "'"));
                        chartsTab.setTitle("Charts:   " + BatchWindow.this.batchId.replaceAll("''", "'"));

                        // Containers are reloaded for the new batch, and the chart page resets to
                        // all containers whatever container was shown before.
                        chartsToolbar.loadContainers(BatchWindow.this.batchId);
                        chartPane.setDocument(createChartsPage("All Containers", selectedCharts));

                        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                    }
                }
                else if (e.getSource() == sortCombo) {
                    if (!initializing) {
                        logPane.setDocument(createBatchPage());
                        // Any item other than Container is saved as date, matching how the
                        // constructor reads logSort back.
                        if (sortCombo.getSelectedItem().equals("Container"))
                            prefs.put("logSort", "container");
                        else
                            prefs.put("logSort", "date");
                    }
                }
                else if (e.getSource() == chartsButton) {
                    // The panel is created once and reused, so its selection carries over between
                    // openings unless saved preferences overwrite it below.
                    if (chartSelector == null)
                        chartSelector = new ChartSelectionPanel();

                    // restore the chart selection saved in the preferences
                    ArrayList<Integer> indices = new ArrayList<Integer>();

                    // Each preference key maps to a fixed list position from 0 to 7, and a key
                    // missing from the node counts as false; with only Sugar and pH saved as true,
                    // indices is [1, 3].
                    if (prefs.get("Fermentation Detail", "false").equals("true"))			indices.add(0);
                    if (prefs.get("Sugar", "false").equals("true"))							indices.add(1);
                    if (prefs.get("TA", "false").equals("true"))							indices.add(2);
                    if (prefs.get("pH", "false").equals("true"))							indices.add(3);
                    if (prefs.get("SO2", "false").equals("true"))							indices.add(4);
                    if (prefs.get("Temperature", "false").equals("true"))					indices.add(5);
                    if (prefs.get("Alcohol", "false").equals("true"))						indices.add(6);
                    if (prefs.get("TA vs pH", "false").equals("true"))						indices.add(7);

                    int[] ids = new int[indices.size()];

                    // Unboxes the collected positions into the int array that setSelectedIndices
                    // takes.
                    for (int i=0; i<ids.length; i++)
                        ids[i] = Integer.valueOf(indices.get(i).toString());

                    // With nothing saved, the panel's current selection is left as it is rather
                    // than cleared.
                    if (ids.length > 0)
                        chartSelector.setSelectedIndices(ids);
                    
                    JOptionPane chartPanel = new JOptionPane(chartSelector, JOptionPane.PLAIN_MESSAGE,
                            JOptionPane.OK_CANCEL_OPTION);
                    JDialog dialog = chartPanel.createDialog(BatchWindow.this, "Select Charts to Include");
                    dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
                    // The dialog is modal, so this call blocks until the user closes it, and the
                    // chosen value is read only afterwards.
                    dialog.setVisible(true);

                    // Closing the dialog with the window control leaves a null value, so the null
                    // check has to come before the comparison.
                    Integer result = (Integer)chartPanel.getValue();
                    if (result != null && result == JOptionPane.OK_OPTION) {
                        selectedCharts = chartSelector.getSelectedCharts();

                        setCursor(new Cursor(Cursor.WAIT_CURSOR));

                        // Unless the menu holds exactly one container, its current selection is
                        // charted; with one container the page covers all containers.
                        if (chartsToolbar.getCount() != 1)
                            chartPane.setDocument(createChartsPage(chartsToolbar.getSelected(), selectedCharts));
                        else chartPane.setDocument(createChartsPage("All Containers", selectedCharts));

                        // Every chart flag is cleared before the chosen ones are set, so charts
                        // left out in the dialog are stored as false; the names written must match
                        // the keys read above.
                        prefs.put("Fermentation Detail", "false");
                        prefs.put("Sugar", "false");
                        prefs.put("TA", "false");
                        prefs.put("pH", "false");
                        prefs.put("SO2", "false");
                        prefs.put("Temperature", "false");
                        prefs.put("Alcohol", "false");
                        prefs.put("TA vs pH", "false");

                        // Each chosen chart's toString is used as its preference key.
                        for (int i=0; i<selectedCharts.length; i++)
                            prefs.put(selectedCharts[i].toString(), "true");

                        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                    }

                    // Runs on cancel as well as OK, releasing the dialog that each click creates.
                    dialog.dispose();
                }
            }
        };

        // charts are built lazily the first time the chart tab is shown
        ChangeListener changeListener = new ChangeListener() {
            public final void stateChanged(ChangeEvent e) {
                // Index 1 is Chart View, because the tabs are added in the order log, chart, event
                // calendar, task calendar.
                if (tabs.getSelectedIndex() == 1 && !chartsLoaded) {
                    setCursor(new Cursor(Cursor.WAIT_CURSOR));

                    // A menu holding one container charts that container by name; otherwise the
                    // page covers all containers.
                    if (chartsToolbar.getCount() == 1)
                        chartPane.setDocument(createChartsPage(
                                chartsToolbar.getFirstContainer(), selectedCharts));
                    else chartPane.setDocument(createChartsPage("All Containers", selectedCharts));

                    chartsLoaded = true;

                    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                }
            }
        };

        // Closing disposes only this frame, so the rest of the application keeps running.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        Container contentPane = getContentPane();

        chartsButton = new JideButton("", Icons.getInstance().getChart());
        chartsButton.setToolTipText("Select Charts to Include");
        chartsButton.addActionListener(action);
        chartsButton.setFocusable(false);

        pdfButton = new JideButton("", Icons.getInstance().getPdf());
        pdfButton.setToolTipText("Save as PDF Document");
        pdfButton.addActionListener(action);
        pdfButton.setFocusable(false);

        rtfButton = new JideButton("", Icons.getInstance().getRtf());
        rtfButton.setToolTipText("Save as RTF Document");
        rtfButton.addActionListener(action);
        rtfButton.setFocusable(false);

        excelButton = new JideButton("", Icons.getInstance().getExcel());
        excelButton.setToolTipText("Save as Excel Document");
        excelButton.addActionListener(action);
        excelButton.setFocusable(false);

        htmlButton = new JideButton("", Icons.getInstance().getWeb());
        htmlButton.setToolTipText("Save as HTML Document");
        htmlButton.addActionListener(action);
        htmlButton.setFocusable(false);
        
        batchCombo = new JComboBox();
        batchCombo.addActionListener(action);
        batchCombo.setFocusable(false);
        batchCombo.setRenderer(new BatchListRenderer());
        batchCombo.setToolTipText("Select a Batch");
        // The combo is filled before the selection is made so setSelectedItem can match the
        // unescaped ID among the active batches; an ID not in the list leaves the current
        // selection unchanged.
        loadBatches();
        batchCombo.setSelectedItem(batchId.replaceAll("''","'"));

        String[] sortList = {"Date/Time", "Container"};

        sortCombo = new JComboBox(sortList);
        sortCombo.addActionListener(action);
        sortCombo.setFocusable(false);
        sortCombo.setRenderer(new ContainerListCellRenderer());
        sortCombo.setToolTipText("Select a Sort Order");

        // With no saved value the default is date, so Date/Time is selected.
        if (prefs.get("logSort", "date").equals("container"))
            sortCombo.setSelectedItem("Container");
        else sortCombo.setSelectedItem("Date/Time");

        JToolBar toolbar = new JToolBar();
        toolbar.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 3));
        toolbar.setRollover(true);
        toolbar.setFloatable(false);
        toolbar.add(new JLabel("Batch ID  "));
        toolbar.add(batchCombo);
        toolbar.add(new JLabel("  Sort by  "));
        toolbar.add(sortCombo);
        toolbar.add(excelButton);
        toolbar.add(htmlButton);
        toolbar.add(pdfButton);
        toolbar.add(rtfButton);

        JToolBar toolbar2 = new JToolBar();
        toolbar2.setRollover(true);
        toolbar2.setFloatable(false);

        htmlButton2 = new JideButton("", Icons.getInstance().getWeb());
        htmlButton2.setToolTipText("Save as HTML Document");
        htmlButton2.addActionListener(action);
        htmlButton2.setFocusable(false);

        toolbar2.add(chartsButton);

        // The container menu receives the batch as read back from the combo, so it gets the
        // SQL-escaped form.
        chartsToolbar = new ContainerMenu(toolbar2, amphora, getSelectedBatch(), this);

        logPane = new XHTMLPanel();
        // The log renders right away, while the chart pane stays empty until its tab is first
        // selected.
        logPane.setDocument(createBatchPage());
        FSScrollPane logScrollPane = new FSScrollPane(logPane);

        logTab = new CollapsiblePanel("Batch ID:  " + batchId.replaceAll("''","'"), toolbar, logScrollPane);

        chartPane = new XHTMLPanel();
        FSScrollPane chartScrollPane = new FSScrollPane(chartPane);

        chartsTab = new CollapsiblePanel("Charts:  " + batchId.replaceAll("''","'") + " - " +
                "All Containers", toolbar2, chartScrollPane);

        tabs = new JideTabbedPane();
        tabs.setTabShape(JideTabbedPane.SHAPE_BOX);
        tabs.addChangeListener(changeListener);
        tabs.add(logTab, "Log View");
        tabs.add(chartsTab, "Chart View");
        taskCalendar = new CalendarPanel(amphora, batchId, "", "task");
        eventCalendar = new CalendarPanel(amphora, batchId, "", "event");
        taskCalendar.setHeaderText("Tasks:  " + batchId.replaceAll("''","'"));
        eventCalendar.setHeaderText("Events:  " + batchId.replaceAll("''","'"));
        tabs.add(eventCalendar, "Event Calendar View");
        tabs.add(taskCalendar, "Task Calendar View");

        // Icons and tooltips are set by index, so these numbers depend on the add order above.
        tabs.setIconAt(0, Icons.getInstance().getBatch());
        tabs.setIconAt(2, Icons.getInstance().getCalendarViewMonth());
        tabs.setIconAt(3, Icons.getInstance().getCalendarViewMonth());
        tabs.setIconAt(1, Icons.getInstance().getChart());

        tabs.setToolTipTextAt(0, "Show Batch Log for this Batch");
        tabs.setToolTipTextAt(1, "Show Charts for this Batch");
        tabs.setToolTipTextAt(2, "Show Event Calendar for this Batch");
        tabs.setToolTipTextAt(3, "Show Task Calendar for this Batch");

        contentPane.add(tabs, BorderLayout.CENTER);

        setSize(660, 580);
        this.setExtendedState(Frame.MAXIMIZED_BOTH);
        setVisible(true);

        // Moves focus to the tab strip once the window has opened.
        addWindowListener(new WindowAdapter() {
            public final void windowOpened(WindowEvent e) {
                tabs.requestFocusInWindow();
            }
        });

        requestFocusInWindow();

        // Cleared last, so only combo changes made by the user after construction trigger the
        // reload handlers.
        initializing = false;
    }

    /**
     * Writes the log report as UTF-8 to batch.html in the working directory and returns that
     * file's URL for XHTMLPanel.setDocument. The path is fixed, so each call overwrites the
     * previous report. On an I/O error the stack trace is printed, the message is shown, and an
     * empty string is returned.
     */
    public final String createBatchPage() {
        URL baseURL = null;
        File temp = new File("batch.html");
        try {
            // createNewFile only makes sure the file exists; the output stream opened next
            // truncates it anyway.
            temp.createNewFile();
            FileOutputStream fos = new FileOutputStream(temp.getPath());
            BufferedWriter out = new BufferedWriter(new OutputStreamWriter(fos, "UTF-8"));
            // The report is built from the escaped batch ID and the sort label exactly as shown in
            // the combo.
            out.write(amphora.getBatchReport().buildReport(batchId, getSelectedSort()));
            out.close();

            baseURL = temp.toURI().toURL();
        }
         catch (java.io.IOException e) {
             e.printStackTrace();
             Messages.showError(this, e.getMessage());
         }

        if (baseURL != null)
            return baseURL.toString();
        return "";
    }

    /**
     * Returns the trimmed combo item with each single quote doubled, so A'1 becomes A''1, or an
     * empty string when nothing is selected.
     */
    public final String getSelectedBatch() {
        String batch = "";
        if (batchCombo.getSelectedItem() != null)
            batch = batchCombo.getSelectedItem().toString().trim().replaceAll("'", "''");
        return batch;
    }

    /**
     * Returns the visible label, Date/Time or Container, or an empty string when nothing is
     * selected; callers pass the label text itself to the report.
     */
    public final String getSelectedSort() {
        String sort = "";
        if (sortCombo.getSelectedItem() != null)
            sort = sortCombo.getSelectedItem().toString();
        return sort;
    }

    /**
     * Replaces the combo contents with the IDs of active batches in ascending order. The IDs are
     * added as the database returns them, unescaped, which is why the constructor selects by the
     * unescaped ID.
     */
    public final void loadBatches() {
        String sql = "";
        ResultSet rs = null;

        sql = "SELECT BATCH_ID FROM BATCH WHERE ACTIVE=1 ORDER BY BATCH_ID";

        rs = Database.getInstance().executeQuery(sql);

        batchCombo.removeAllItems();

        // A read error shows a message but keeps any rows already added; the finally block closes
        // the result set either way.
        try {
            try {
                while (rs.next()) batchCombo.addItem(rs.getString(1));
            } catch (SQLException e) {
                Messages.showError(this, e.getMessage());
            }
        } finally {
            try {
                rs.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Renders one container's charts with the current chart selection and retitles the tab; the
     * container ID appears as given, with no unescaping.
     */
    public final void showCharts(String containerId) {
        chartPane.setDocument(createChartsPage(containerId, selectedCharts));
        chartsTab.setTitle("Charts:  " + batchId.replaceAll("''","'") + " - " + containerId);
    }

    /**
     * Writes the detail HTML for a container, or for the All Containers label, to charts.html
     * inside a temp folder under the working directory, creating the folder when it is absent. It
     * returns the file's URL, or an empty string after an I/O error. The parameter shadows the
     * field, so the caller decides which chart selection is used.
     */
    public final String createChartsPage(String containerId, Object[] selectedCharts) {
        URL baseURL = null;
        File temp = new File("temp");
        if (!temp.exists())
            temp.mkdir();

        // Concatenation works because a File's toString is its path, which gives temp/charts.html
        // on Unix-like systems.
        File temp1 = new File(temp + File.separator + "charts.html");
        try {
            temp1.createNewFile();
            FileOutputStream fos = new FileOutputStream(temp1.getPath());
            BufferedWriter out = new BufferedWriter(new OutputStreamWriter(fos, "UTF-8"));
            out.write(amphora.getBatchReport().buildDetailHtml(containerId, selectedCharts));
            out.close();

            baseURL = temp1.toURI().toURL();
        }
         catch (java.io.IOException e) {
             e.printStackTrace();
             Messages.showError(this, e.getMessage());
         }

        if (baseURL != null)
            return baseURL.toString();
        return "";
    }
}
