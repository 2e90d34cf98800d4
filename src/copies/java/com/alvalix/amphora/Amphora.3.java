package com.alvalix.amphora;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.sql.ResultSet;
import java.sql.SQLException;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import org.jgraph.graph.DefaultGraphModel;

public class Amphora extends JFrame {
    private StatusBar statusBar;
    private NavigationTree navigationTree;
    private ToolbarPanel toolbarPanel;
    private EditorPanel editorPanel;
    private BatchSelector batchSelector;
    private DetailPanel detailPanel;
    private Refresher refresher;
    private SearchPanel searchPanel;
    private boolean editing;
    private String appName = "amphora";
    private DefaultGraphModel graphModel;
    private String sql;
    private GraphPanel graphPanel;
    private BlockPanel blockPanel;
    private GraphView graphView;
    private double dividerRatio = 0.67;
    private JTable mainTable;
    private ChartHost cardContainer;
    private AutoSaver autoSaver;
    private BlockPicker blockPicker;
    private Toolkit toolkit;
    private PrintManager printManager;
    private BottleEntry bottleEntry;
    private WeatherPanel weatherPanel;
    private ResultSet rs;
    private String reportName = "";

    static Class class$com$alvalix$amphora$Amphora;

    /**
     * Hands the selected containers or blocks of the main table to the matching panel.
     */
    public final void removeSelected() {
        // get all the selected rows
        int[] rows = mainTable.getSelectedRows();

        // if this is measure container and we are changing containers on content table
        if (isWideLayout() && getBatchName().startsWith("Container") && getMeasurementProcess() != null) {
            // The bound equals rows.length. Column 1 of each selected row supplies the name handed
            // on.
            for (int z = 0; z < mainTable.getSelectedRowCount(); z++) {
                autoSaver.addContainer(blockPanel.getValueAt(rows[z], 1).toString());
            }
        }
        // if this is measure block and we are changing blocks on measure table
        else if (isBusy() && getBatchName().equals("Vineyard Blocks") && getMeasurementContainer() != null) {
            for (int z = 0; z < mainTable.getSelectedRowCount(); z++) {
                blockPicker.addBlock(blockPanel.getValueAt(rows[z], 1).toString());
            }
        }

    }

    /**
     * Centers a newly created JFrame on the screen, shifted by this window's height,
     * or maximizes it when the chartMax option is not "false".
     *
     * @param w the JFrame object whose position is to be set
     */
    public final void positionFrame(JFrame w) {
        // Any value other than "false" maximizes the frame instead of centering it.
        if (OptionsCache.getOptions().get("chartMax").equals("false")) {
            Dimension screenSize = toolkit.getScreenSize();
            w.setLocation((screenSize.width / 2) - (w.getWidth() / 2), (screenSize.height / 2) - (w.getHeight() / 2));
            Point location = w.getLocation();
            int height = getHeight();
            // Moves the frame up by half this window's height less the part left after dividing by
            // the golden ratio. For a height of 800 that is 400 - (int)(800 - 494.4) = 400 - 305 =
            // 95 pixels up. The height is this window's, not w's.
            location.y -= ((height / 2) - (int) (height - (height / 1.618)));
            w.setLocation(location);
        } else w.setExtendedState(MAXIMIZED_BOTH);
    }

    /**
     * Places a dialog relative to its parent, kept within the screen
     *
     * @param d The dialog to be placed
     */
    public final void centerDialog(JDialog d) {
        // fractions of the combined width and height used for the offset
        double x = .5;
        double y = .4;
        Dimension s1 = d.getSize();

        // Get parent of this dialog, and parent's size
        Container f = d.getParent();
        Dimension s2 = f.getSize();

        // Place the dialog with respect to the populating window
        int slackX = f.getX() - s1.width;
        // The slack values start the dialog one dialog width (height) before the parent's edge.
        // Adding a fraction of the combined sizes then lands it over the parent.
        int slackY = f.getY() - s1.height;
        int newX = s1.width + s2.width;
        int newY = s1.height + s2.height;

        // New X position will be halfway from left of dialog to right of f
        newX = slackX + (int) (x * newX);
        // New Y position will be 40% of the way from top of dialog to bottom of f
        newY = slackY + (int) (y * newY);

        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension screenSize = toolkit.getScreenSize();

        // Set the location and size of the dialog
        d.setBounds(Math.max(Math.min(newX, screenSize.width - s1.width), 0), Math.max(Math.min(newY, screenSize.height - s1.height), 0), s1.width, s1.height);
        Object root = null;
    }

    public final void setReportName(String rName) {
        reportName = rName;
    }

    public final String getReportName3() {
        return reportName;
    }

    /**
     * Finds the next sequential task_ID for a new task
     *
     * @return the value of the next task_id
     */
    public final int nextTaskId() {
        int id = 0;
        sql = "SELECT MAX(TASK_ID) FROM TASKS";
        rs = Database.getInstance().executeQuery(sql);
        // close resultset when done.
        try {
            if (rs.next()) {
                // MAX over an empty table gives one row holding NULL. getInt reads that as 0, so
                // the first id is 1.
                id = rs.getInt(1);
            }
        } catch (SQLException ex) {
            MessageDialogs.showError(null, ex.getMessage());
        } finally {
            try {
                rs.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
        // When the query fails or yields no row, id stays 0 and 1 is returned.
        return ++id;
    }

    /**
     * Looks up the latest temperature recorded for a batch.
     *
     * @param idx -1 to use the batch of the auto saver, any other value for the batch selector's batch.
     * @return The current temperature reading for the requested batch
     */
    public final String loadTemperature(int idx) {
        // assume it is from the main batches list inside batchSelector
        String batch = batchSelector.getBatchId();
        if (idx == -1) {
            batch = autoSaver.getBatchId();
        }

        String temperature = "";
        // quotes are doubled so the id stays inside its SQL literal
        String safeBatch = batch == null ? null : batch.replace("'", "''");
        // Newest first by date, then time, so only the first row is read as the latest reading.
        sql = "SELECT TEMP FROM CAP WHERE BATCH_ID='" + safeBatch + "' ORDER BY DATE DESC, TIME DESC";
        rs = Database.getInstance().executeQuery(sql);
        try {
            if (rs.next()) {
                temperature = rs.getString(1);
            }
        } catch (SQLException ex) {
            MessageDialogs.showError(null, ex.getMessage());
        } finally {
            try {
                rs.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
        // Empty when the batch has no reading or the query failed.
        return temperature;
    }

    /**
     * Processes the name of the report and calls the correct report creation method
     *
     * @param rName The name of the report selected in the report tree
     */
    public final void openReport(String rName) {
        // Undo is turned off even when the report dialog is then cancelled.
        refresher.setUndoEnabled(false);
        // Both panels are cleared so showReport gets only the panel built by this call, or none.
        bottleEntry = null;
        weatherPanel = null;

        getReportTree().setTitle("");

        // these reports ask for their options in a bottle entry dialog first
        if (rName.startsWith("Bulk Production") || rName.startsWith("Bottle Production") || rName.startsWith("Cost by")

                || rName.startsWith("Fruit") && !rName.startsWith("Fruit Composition")

                || rName.startsWith("Bulk Wine Received In Bond") || rName.startsWith("Removed Taxpaid")
                || rName.startsWith("Transferred in Bond") || rName.startsWith("Dumped to Bulk")
                || rName.startsWith("Used for Tasting") || rName.startsWith("Removed for Export")
                || rName.startsWith("Removed for Family Use") || rName.startsWith("Used for Testing")
                || rName.startsWith("Destroyed") || rName.startsWith("Breakage")) {
            bottleEntry = new BottleEntry(rName);
            JOptionPane optionPane = new JOptionPane(bottleEntry, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
            JDialog dialog = optionPane.createDialog(this, "Create Report: " + rName);

            if (rName.endsWith("Vintage")) {
                bottleEntry.setVintageEnabled(false);
            }

            centerDialog(dialog);
            dialog.setVisible(true);

            Integer value = (Integer) optionPane.getValue();
            // 0 is the OK choice. The null check comes first so unboxing a closed dialog's null
            // value cannot throw. Cancel shows nothing.
            if (value != null && value == 0) {
                showReport(rName, bottleEntry, weatherPanel);
                getTableScrollPane().setVisible(true);
                getDetailTable().setVisible(true);
            }
            dialog.dispose();
        } else if (rName.equals("Rainfall") || rName.endsWith("Temperature")) {
            weatherPanel = new WeatherPanel();
            JOptionPane optionPane = new JOptionPane(weatherPanel, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);

            JDialog dialog = optionPane.createDialog(this, "Create Report");

            if (rName.endsWith("Vintage")) {
                weatherPanel.setPeriodFiveEnabled(false);
            }

            centerDialog(dialog);

            dialog.setVisible(true);

            Integer value = (Integer) optionPane.getValue();
            if (value != null && value == 0) {
                showReport(rName, bottleEntry, weatherPanel);
                getTableScrollPane().setVisible(true);
                getDetailTable().setVisible(true);
            }
            dialog.dispose();

        } else {
            showReport(rName, bottleEntry, weatherPanel);
            getTableScrollPane().setVisible(true);
            getDetailTable().setVisible(true);
        }
    }

    public final ChartHost getReportTree() {
        return cardContainer;
    }
}
