/*
 * Builds a panel with a checkbox table of containers for one side of a racking transfer, chosen by
 * the mode string "from" or "to". The constructor reads the batch and the quantity to rack from
 * the RackingPanel, loads the table model from the database, sets renderers and column widths, and
 * wraps the table in a collapsible panel. The getter methods turn checked rows into maps keyed by
 * the container value in column 1. In "to" mode, adjustTotal keeps a running total of the checked
 * quantities, compares it with the limit and shows it in totalLabel.
 */
package com.alvalix.amphora;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import javax.help.HelpBroker;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Provides a list of containers to rack from or to.
 */
public class RackPanel extends JPanel {

    private Amphora app;

    private JTable table;

    private JButton helpButton;

    /**
     * Created only in "to" mode, so refreshTotalLabel must only be called on a "to" panel.
     */
    private JLabel totalLabel;

    /**
     * Sum of column 2 over the checked rows in "to" mode, changed step by step or recounted by
     * adjustTotal.
     */
    private double runningTotal = 0;

    /**
     * Starts as the source's quantity to rack and is replaced only by setLimit; adjustTotal turns
     * the label red when the running total goes above it.
     */
    private double limit = 0;

    /**
     * Foreground of totalLabel as first built, restored by adjustTotal when the total is back at
     * or below the limit.
     */
    private Color defaultColor;

    private String mode, batchId;

    /**
     * Read again every time the label text is rebuilt, so the quantity shown follows the racking
     * panel even when limit has not been updated.
     */
    private RackingPanel source;

    /**
     * Constructor.
     *
     * @param app    The main program.
     * @param mode   The "from" or "to" mode.
     * @param source The racking panel supplying batches and quantity.
     */
    public RackPanel(Amphora app, String mode, RackingPanel source) {
        this.app = app;
        limit = source.getQuantityToRack();
        this.mode = mode;
        // The mode must be exactly "from" or "to"; the batch, hint text, table model, title and
        // bottom layout are chosen only for those two values.
        if (mode.equals("from")) batchId = source.getFromBatch();
        else if (mode.equals("to")) batchId = source.getToBatch();
        this.source = source;
        if (mode.equals("to")) {
            totalLabel = new JLabel(new StringBuffer().append(Messages.getString("RackList.1")).
                    append(":  ").append(limit).append("       ").
                    append(Messages.getString("RackList.4")).append(":  0").toString());
            // Taken before any colour change so the original colour can be put back.
            defaultColor = totalLabel.getForeground();
        }
        TableColumn column = null;
        JLabel label = new JLabel();

        if (mode.equals("to")) {
            label = new JLabel("Select each container to rack to and adjust \"Quantity to Receive\" if necessary.");
        } else if (mode.equals("from")) {
            label = new JLabel("Select each container to rack from and adjust \"Quantity to Rack\" and \"Loss\" if necessary.");
        }
        // "to" lists every container with its capacity, while "from" lists only this batch's
        // containers that still hold a quantity.
        if (mode.equals("to")) table = new JTable(createToModel());
        else if (mode.equals("from")) table = new JTable(createFromModel());
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        TableColumnModel model = table.getColumnModel();
        TableColumn column0 = model.getColumn(0);
        TableColumn column1 = model.getColumn(1);
        TableColumn column2 = model.getColumn(2);

        // set column widths
        column = column0;
        // This width does not last: sizeColumns, called further down, resets every column's
        // preferred width from its content.
        column.setPreferredWidth(25);
        column = column1;
        ContainerRenderer cRenderer = new ContainerRenderer(app);
        column.setCellRenderer(cRenderer);
        column = column2;
        DecimalCellRenderer2 dRenderer = new DecimalCellRenderer2();
        column.setCellRenderer(dRenderer);
        // Only a five-column model gets decimal renderers on columns 3 and 4; getLossMap uses the
        // same count to decide whether a loss column exists.
        if (table.getColumnCount() == 5) {
            TableColumn column3 = model.getColumn(3);
            TableColumn column4 = model.getColumn(4);
            DecimalCellRenderer2 dr = new DecimalCellRenderer2();
            column3.setCellRenderer(dr);
            DecimalCellRenderer2 dr2 = new DecimalCellRenderer2();
            column4.setCellRenderer(dr2);
        }
        table.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        // Two extra pixels per row leave room around the rendered cells.
        table.setRowHeight(table.getRowHeight() + 2);
        JScrollPane scrollPane = new JScrollPane(table);
        // Sizing has to run after the renderers are set, because widths are measured with each
        // cell's own renderer.
        sizeColumns();
        JToolBar toolBar = new JToolBar();
        toolBar.setRollover(true);
        toolBar.setFloatable(false);
        helpButton = new JButton("", Icons.getInstance().getHelp());
        helpButton.setFocusable(false);
        helpButton.setToolTipText(Messages.getString("Dialog.Help"));
        HelpBroker hb = app.getTableHelper().getHelpBroker();
        // Pressing the button opens the help topic "rack".
        hb.enableHelpOnButton(helpButton, "rack", hb.getHelpSet());
        toolBar.add(helpButton);
        // The button border is painted unless the Mac look and feel is active.
        helpButton.setBorderPainted(!app.isMacLookAndFeel());
        this.setLayout(new BorderLayout());
        CollapsiblePanel tab = new CollapsiblePanel("", toolBar, scrollPane);
        tab.setClosable(false);
        // The title turns doubled single quotes in the batch id back into single quotes for
        // display.
        if (mode.equals("to")) tab.setTitle(new StringBuffer().append(batchId.replaceAll("''", "'")).append(":  ").
                append("Rack To").toString());
        else if (mode.equals("from")) tab.setTitle(new StringBuffer().append(batchId.replaceAll("''", "'")).append(":  ").
                append("Rack From").toString());
        add(tab, BorderLayout.CENTER);
        // "to" mode stacks the running-total label above the hint; "from" mode shows only the
        // hint.
        if (mode.equals("to")) {
            JPanel labelPanel = new JPanel(new GridLayout(2, 1));
            labelPanel.add(totalLabel);
            labelPanel.add(label);
            add(labelPanel, BorderLayout.SOUTH);
        } else if (mode.equals("from")) {
            add(label, BorderLayout.SOUTH);
        }
    }

    /**
     * Gather all checked containers.
     */
    public final HashMap getCheckedSelections() {
        // Keys come from column 1 and values from column 2; a later checked row with the same key
        // replaces an earlier one.
        HashMap selections = new HashMap();
        for (int i = 0; i < table.getRowCount(); i++) {
            if (table.getValueAt(i, 0) == Boolean.TRUE) {
                selections.put(table.getValueAt(i, 1), table.getValueAt(i, 2));
            }
        }
        return selections;
    }

    /**
     * Build quantity specification map.
     *
     * @return HashMap of quantity values to be transferred.
     */
    public final HashMap getQuantityMap() {
        HashMap map = new HashMap();
        for (int i = 0; i < table.getRowCount(); i++) {
            // The quantity comes from column 3 in "from" mode but from column 2 in "to" mode.
            if (mode.equals("from") && table.getValueAt(i, 0) == Boolean.TRUE) {
                map.put(table.getValueAt(i, 1), table.getValueAt(i, 3));
            } else if (mode.equals("to") && table.getValueAt(i, 0) == Boolean.TRUE) {
                map.put(table.getValueAt(i, 1), table.getValueAt(i, 2));
            }
        }
        return map;
    }

    /**
     * Build loss specification map.
     *
     * @return HashMap of loss values to be transfered.
     */
    public final HashMap getLossMap() {
        HashMap map = new HashMap();
        // Without a fifth column the map is returned empty.
        if (table.getColumnCount() == 5) {
            for (int i = 0; i < table.getRowCount(); i++) {
                if (table.getValueAt(i, 0) == Boolean.TRUE) {
                    map.put(table.getValueAt(i, 1), table.getValueAt(i, 4));
                }
            }
        }
        return map;
    }

    /**
     * Accept a new value for the quantity to rack limit.
     *
     * @param limit The limit of volume to correspond to rack-to selections.
     */
    public final void setLimit(double limit) {
        this.limit = limit;
    }

    /**
     * Public method to refresh label on the receipt list based on current total.
     */
    public final void refreshTotalLabel() {
        // Shows the source's current quantity to rack next to the running total, without changing
        // the label colour.
        totalLabel.setText(new StringBuffer().append(Messages.getString("RackList.1")).append(":  ").
                append(source.getQuantityToRack()).append("       ").
                append(Messages.getString("RackList.4")).append(":  ").append(runningTotal).toString());
    }

    /**
     * Adjust the verification total based on the add or subtract of the selected
     * containers specified quantity.
     *
     * @param r   The row used to determine the amount to adjust.
     * @param add The operation to perform on the running total.
     */
    public final void adjustTotal(int r, char add) {
        double value = 0, adjustValue = 0;
        // Column 2 of row r is parsed before the operation is checked, so r must be a valid row
        // even when a full recount is asked for.
        double neg = Double.parseDouble(table.getValueAt(r, 2).toString());
        if (mode.equals("to")) {
            // Example: running total 10 and a row quantity of 4 give 14 on '+' and 6 on '-'.
            if (add == '+') {
                adjustValue = runningTotal + neg;
                runningTotal = adjustValue;

            } else if (add == '-') {
                adjustValue = runningTotal - neg;
                runningTotal = adjustValue;
            } else {
                // Any other character triggers a full recount over the checked rows, which also
                // corrects any drift left by earlier step-by-step updates.
                runningTotal = 0;
                for (int i = 0; i < table.getRowCount(); i++) {
                    if (table.getValueAt(i, 0) == Boolean.TRUE) {
                        value = Double.parseDouble(table.getValueAt(i, 2).toString());
                        runningTotal += value;
                    }
                }
            }
            // Example: with a limit of 12, a total of 14 turns the label red and a total of 12
            // restores the default colour.
            if (runningTotal > limit) {
                totalLabel.setForeground(Color.RED);
            } else {
                totalLabel.setForeground(defaultColor);
            }
            totalLabel.setText(new StringBuffer().append(Messages.getString("RackList.1")).append(":  ").
                    append(source.getQuantityToRack()).append("       ").append(Messages.getString("RackList.4")).
                    append(":  ").append(runningTotal).toString());
        }
    }

    /**
     * Method for configuring tablemodel and get SQL query resultset.
     *
     * @return The resultset as a table model.
     */
    public final TableModel createToModel() {
        // Every container in the table is offered as a target, with its capacity.
        String qry = "SELECT DISTINCT NAME,CAPACITY FROM CONTAINERS ORDER BY NAME;";
        ReceiveTableModel model = new ReceiveTableModel(app, this);
        ResultSet rs = Database.getInstance().executeQuery(qry);
        model.loadRows(rs);
        try {
            // The result set is closed here, after loadRows has read it.
            rs.close();
        } catch (SQLException ex1) {
            ex1.printStackTrace();
        }
        return model;
    }

    /**
     * Method for configuring tablemodel and get SQL query resultset.
     *
     * @return The resultset as a table model.
     */
    public final TableModel createFromModel() {
        // Returns each container's name, its quantity twice and a zero computed as QUANTITY*0,
        // only for rows of this batch whose quantity is not zero.
        String qry = new StringBuffer().append("SELECT DISTINCT NAME,QUANTITY,QUANTITY,QUANTITY*0 FROM ").
                append("CONTAINER_STATUS WHERE BATCH_ID='").append(batchId).append("' ").
                append("AND QUANTITY!=0 ORDER BY NAME;").toString();
        RackTableModel model = new RackTableModel(app, this);
        ResultSet rs = Database.getInstance().executeQuery(qry);
        model.loadResultSet(rs);
        try {
            rs.close();
        } catch (SQLException ex1) {
            ex1.printStackTrace();
        }
        return model;
    }

    /**
     * Method that sizes table column widths based on cell contents.
     */
    public final void sizeColumns() {
        // For each column, the width starts at the header's preferred width and grows to the
        // widest rendered cell. For example, a header of 60 pixels, a widest cell of 80 pixels and
        // an intercell spacing of 1 give a preferred width of 80 + 1 + 10 = 91.
        JTableHeader header = table.getTableHeader();
        TableCellRenderer renderer = null;
        int maxWidth = 0, width = 0, headerWidth = 0, numrows = 0, modelColumnIndex = 0;
        TableCellRenderer cellRenderer = null;
        Component comp = null;
        Object value = null;
        TableColumnModel colModel = table.getColumnModel();
        for (int i = 0; i < colModel.getColumnCount(); i++) {
            maxWidth = 0;
            width = 0;
            modelColumnIndex = colModel.getColumn(i).getModelIndex();
            numrows = table.getRowCount();
            renderer = header.getDefaultRenderer();
            value = colModel.getColumn(i).getIdentifier();
            // Row -1 marks this as a header cell for the renderer.
            comp = renderer.getTableCellRendererComponent(table, value, false, false, -1, i);
            headerWidth = (int) comp.getPreferredSize().getWidth();
            maxWidth = headerWidth;
            for (int row = 0; row < numrows; row++) {
                cellRenderer = table.getCellRenderer(row, i);
                // Values are read from the model by model index, because the view column i may
                // have been moved.
                value = table.getModel().getValueAt(row, modelColumnIndex);
                comp = cellRenderer.getTableCellRendererComponent(table, value, false, false, row, i);
                width = (int) comp.getPreferredSize().getWidth();
                maxWidth = Math.max(width, maxWidth);
            }
            // The extra 10 pixels keep the content from touching the column edges.
            colModel.getColumn(i).setPreferredWidth(maxWidth + table.getIntercellSpacing().width + 10);
        }
    }
}
