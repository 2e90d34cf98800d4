/*
 * Renders container names in Swing tables, lists and combo boxes, picking an icon from each
 * container's process state and attaching an HTML tooltip of its details. The constructor runs one
 * joined query and fills two maps keyed by container name: one holds the process text, the other a
 * tooltip buffer. Both render methods look the cell value up in those maps. The table path also
 * stripes rows and, while the application status starts with a given message, paints rows whose
 * first column is true in white on red.
 */
package com.alvalix.amphora;

import java.awt.Color;
import java.awt.Component;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.table.TableModel;

/**
 * The Class ContainerCellRenderer: renders container names in tables and, with the details of
 * each container as a tooltip, in lists and combo boxes.
 */
class ContainerCellRenderer extends StripedCellRenderer implements ListCellRenderer {

    /**
     * The amphora.
     */
    private Amphora amphora;

    /**
     * The normal icon.
     */
    private Icon normalIcon = Icons.getInstance().getContainer();

    /**
     * The empty icon.
     */
    private ImageIcon emptyIcon = Icons.getInstance().getContainerDisabled();

    /**
     * Used by the list renderer when the value equals the text for Dialog.Multiple or for
     * ContainerRenderer.55.
     */
    private Icon multipleIcon = Icons.getInstance().getContainers();

    /**
     * The process names.
     */
    private HashMap processes;

    /**
     * The tool tips.
     */
    private HashMap tooltips;

    /**
     * The html buffer.
     */
    private StringBuffer htmlBuffer;

    /**
     * The millis per day.
     */
    private long millisPerDay = 86400000;

    /**
     * The now.
     */
    private Date now;

    /**
     * The manufacture date.
     */
    private Date manufactureDate;

    /**
     * A renderer for the container list to show additional details for each container name.
     * All tooltips and processes are read once here; containers changed later are not reflected
     * until a new renderer is built.
     */
    public ContainerCellRenderer() {
        // Delegates to the loading constructor, so the maps are filled here too, but with no
        // Amphora instance.
        this(null);
        // Makes the label opaque so the backgrounds set for each cell are painted.
        setOpaque(true);
    }

    /**
     * Instantiates a new container cell renderer.
     *
     * @param amphora the amphora
     */
    public ContainerCellRenderer(Amphora amphora) {
        this.amphora = amphora;
        // Both maps are keyed by the NAME column and read by the two render methods.
        this.tooltips = new HashMap();
        processes = new HashMap();
        double capacity;
        String remaining = "";
        double age;
        String ageString = "";
        // One query joins status rows to container rows by name, giving one map entry per row. A
        // repeated name replaces its earlier entry in both maps.
        ResultSet rs = Database
                .getInstance()
                .executeQuery(
                        "SELECT CONTAINERS.NAME,CONTAINER_STATUS.BATCH_ID,QUANTITY,DATE,MANUFACTURE_DATE,CAPACITY,TYPE,FOREST,COOPER,TOAST,COST,CONTAINERS.GROUPS,CONTAINERS.LOCATION,PROCESS FROM CONTAINER_STATUS INNER JOIN CONTAINERS ON CONTAINER_STATUS.NAME=CONTAINERS.NAME");

        try {
            while (rs.next()) {
                // Stored as the raw process text, which the render methods compare to the
                // ContainerRenderer.53 text to choose the empty icon.
                processes.put(rs.getString("NAME"), rs.getString("PROCESS"));
                // A new buffer is needed for each row because the map stores the buffer object
                // itself; reusing one would give every container the same text.
                htmlBuffer = new StringBuffer();
                htmlBuffer.ensureCapacity(500);
                // Capacity and quantity come back as strings and are parsed. A non-numeric value
                // throws NumberFormatException, which the SQLException handler below does not
                // catch.
                capacity = Double.parseDouble(rs.getString("CAPACITY"));
                remaining = Double.toString(capacity
                        - Double.parseDouble(rs.getString("QUANTITY")));
                // Negative free space is clamped. For example, capacity 225 minus quantity 230
                // gives "-5.0", which starts with "-" and becomes "0".
                if (remaining.startsWith("-"))
                    remaining = "0";
                now = new Date();
                manufactureDate = rs.getDate("MANUFACTURE_DATE");
                // Age in whole days, because the long difference is divided by a long before being
                // widened to double. For example, 400 days and 10 hours gives 400. A missing
                // manufacture date gives 0.
                age = manufactureDate == null ? 0
                        : ((now.getTime() - manufactureDate.getTime()) / millisPerDay);
                // A manufacture date in the future would give negative days, so it is treated as
                // age 0.
                if (age < 0)
                    age = 0;
                // Days are turned into years with 365.0, so 400 days gives about 1.096 before the
                // amount format rounds it. The text stays empty when there is no manufacture date.
                ageString = manufactureDate == null ? ""
                        : Formatters.getInstance().getAmountFormat().format((age / 365.0));
                // The tooltip is a bold centered name followed by sections split by horizontal
                // rules. Each line is a label, two spaces and a value. Some labels come from the
                // message bundle and others are literal English.
                htmlBuffer.append("<html><center><b>");
                htmlBuffer.append(rs.getString("NAME"));
                htmlBuffer.append("</b></center><hr>&nbsp;");
                htmlBuffer.append(MessageBundle.lookup("ContainerRenderer.11"));
                htmlBuffer.append(":&nbsp;&nbsp;");
                htmlBuffer.append(rs.getString("BATCH_ID"));
                htmlBuffer.append("<br>&nbsp;");
                htmlBuffer.append(MessageBundle.lookup("ContainerRenderer.26"));
                htmlBuffer.append(":&nbsp;&nbsp;");
                htmlBuffer.append(rs.getString("PROCESS"));
                htmlBuffer.append("<br>&nbsp;");
                htmlBuffer.append(MessageBundle.lookup("Dialog.Quantity"));
                htmlBuffer.append(":&nbsp;&nbsp;");
                htmlBuffer.append(Formatters.getInstance().getQuantityFormat().format(
                        Double.parseDouble(rs.getString("QUANTITY"))));
                htmlBuffer.append(" ");
                // Quantity, capacity and remaining all use the abbreviated batchSizeUnits option
                // as their unit.
                htmlBuffer.append(OptionsCache.getInstance().abbreviateUnit(
                        OptionsCache.getOptions().get("batchSizeUnits").toString()));
                htmlBuffer.append("<br>&nbsp;");
                htmlBuffer.append(MessageBundle.lookup("ContainerPanel.27"));
                htmlBuffer.append(":&nbsp;&nbsp;");
                htmlBuffer.append(Formatters.getInstance().getQuantityFormat().format(
                        Double.parseDouble(rs.getString("CAPACITY"))));
                htmlBuffer.append(" ");
                htmlBuffer.append(OptionsCache.getInstance().abbreviateUnit(
                        OptionsCache.getOptions().get("batchSizeUnits").toString()));
                htmlBuffer.append("<br>&nbsp;");
                htmlBuffer.append(MessageBundle.lookup("ContainerRenderer.21"));
                htmlBuffer.append(":&nbsp;&nbsp;");
                htmlBuffer.append(Formatters.getInstance().getQuantityFormat().format(
                        Double.parseDouble(remaining)));
                htmlBuffer.append(" ");
                htmlBuffer.append(OptionsCache.getInstance().abbreviateUnit(
                        OptionsCache.getOptions().get("batchSizeUnits").toString()));
                htmlBuffer.append("<hr>&nbsp;");
                htmlBuffer.append("Date Acquired");
                htmlBuffer.append(":&nbsp;&nbsp;");
                htmlBuffer.append(Formatters.getInstance().getCustomDateFormat().format(
                        rs.getDate("DATE")));
                htmlBuffer.append("<br>&nbsp;");
                htmlBuffer.append("Manufacture Date");
                htmlBuffer.append(":&nbsp;&nbsp;");
                htmlBuffer.append(manufactureDate == null ? ""
                        : Formatters.getInstance().getCustomDateFormat().format(manufactureDate));
                htmlBuffer.append("<br>&nbsp;");
                htmlBuffer.append("Age");
                htmlBuffer.append(":&nbsp;&nbsp;");
                htmlBuffer.append(ageString);
                htmlBuffer.append(" ");
                htmlBuffer.append("Years");
                htmlBuffer.append("<hr>&nbsp;");
                htmlBuffer.append(MessageBundle.lookup("ContainerPanel.26"));
                htmlBuffer.append(":&nbsp;&nbsp;");
                htmlBuffer.append(rs.getString("TYPE"));
                htmlBuffer.append("<br>&nbsp;");
                htmlBuffer.append("Forest");
                htmlBuffer.append(":&nbsp;&nbsp;");
                htmlBuffer.append(rs.getString("FOREST"));
                htmlBuffer.append("<br>&nbsp;");
                htmlBuffer.append("Cooper");
                htmlBuffer.append(":&nbsp;&nbsp;");
                htmlBuffer.append(rs.getString("COOPER"));
                htmlBuffer.append("<br>&nbsp;");
                htmlBuffer.append(MessageBundle.lookup("ContainerPanel.34"));
                htmlBuffer.append(":&nbsp;&nbsp;");
                htmlBuffer.append(rs.getString("TOAST"));
                htmlBuffer.append("<br>&nbsp;");
                htmlBuffer.append("Cost");
                htmlBuffer.append(":&nbsp;&nbsp;");
                // The currency option is placed directly before the formatted cost, with no space
                // between them.
                htmlBuffer.append(OptionsCache.getOptions().get("currency"));
                htmlBuffer.append(Formatters.getInstance().getQuantityFormat().format(
                        Double.parseDouble(rs.getString("COST"))));

                htmlBuffer.append("</b></center><hr>&nbsp;");
                htmlBuffer.append(MessageBundle.lookup("ContainerPanel.36"));
                htmlBuffer.append(":&nbsp;&nbsp;");
                htmlBuffer.append(rs.getString("LOCATION"));
                htmlBuffer.append("<br>&nbsp;");
                htmlBuffer.append(MessageBundle.lookup("ContainerPanel.37"));
                htmlBuffer.append(":&nbsp;&nbsp;");
                htmlBuffer.append(rs.getString("GROUPS"));
                htmlBuffer.append(" </html>");
                // The buffer itself is stored. Both render methods call toString on it at each
                // lookup.
                tooltips.put(rs.getString("NAME"), htmlBuffer);
            }
        } catch (SQLException sqle) {
            // On a query error the message is shown in a dialog, and rows read before the failure
            // stay in the maps.
            Messages.showError(null, sqle.getMessage());
        } finally {
            try {
                // Runs whether the loop finished or failed, so the result set is always closed.
                rs.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
     */
    @Override
    public final Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
        // Starts from the base renderer's component. The icon, foreground, background and tooltip
        // on this label are then set again for this cell.
        Component component = super.getTableCellRendererComponent(table, value, isSelected,
                hasFocus, row, column);
        TableModel model = table.getModel();

        // Unselected rows alternate colors: even rows use the table background and odd rows use
        // the stripe color, so row 3 (3 % 2 = 1) is striped.
        if (isSelected)
            table.setSelectionBackground(table.getSelectionBackground());
        else if (row % 2 == 0)
            this.setBackground(table.getBackground());
        else
            this.setBackground(super.getStripeColor());

        // Because && binds tighter than ||, an empty string gets the empty icon on its own. Any
        // other value gets it only when its process text equals the ContainerRenderer.53 text.
        if (value != null && processes.get(value.toString()) != null
                && processes.get(value.toString()).equals(MessageBundle.lookup("ContainerRenderer.53"))
                || (value != null && value.toString().equals("")))
            setIcon(emptyIcon);
        else
            setIcon(normalIcon);
        
        // Highlighting applies only while the status starts with the TableCellContainer.1 text,
        // and never to row 0.
        if (amphora.getStatus().startsWith(MessageBundle.lookup("TableCellContainer.1")) && row >= 1) {
            // Rows whose first column is Boolean.TRUE turn white on red. Selection then changes
            // only the foreground, so a selected flagged row keeps its red background.
            if (model.getValueAt(row, 0) == Boolean.TRUE) {
                this.setForeground(Color.WHITE);
                this.setBackground(Color.RED);
            } else
                this.setForeground(Color.BLACK);
            if (isSelected) {
                this.setForeground(table.getSelectionForeground());
            }
        } else {
            this.setForeground(Color.BLACK);
            if (isSelected) {
                this.setForeground(table.getSelectionForeground());
            }
        }
        // The lookup uses the value object itself, so it matches only values equal to a stored
        // name. Other values fall back to their own text, and null falls back to an empty tooltip.
        if (tooltips.get(value) != null)
            setToolTipText(tooltips.get(value).toString());
        else
            if (value != null)
                setToolTipText(value.toString());
            else
                setToolTipText("");
        return component;
    }

    /**
     * One label is reused for every cell, so text and tooltip are set or cleared for each cell.
     */
    public Component getListCellRendererComponent(JList list, Object value, int index,
                                                  boolean isSelected, boolean cellHasFocus) {
        // List colors follow the list's own selection and normal colors, with no striping.
        if (isSelected) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        } else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }
        if(tooltips.get(value) != null){
          setToolTipText(tooltips.get(value).toString());
        } else {
          // Setting null removes the tooltip for entries that are not known container names, so
          // the text from a previous cell does not carry over.
          setToolTipText(null);
        }
        // Icons are chosen in order: the empty state first, then either of the two multiple texts,
        // then the normal icon. Unlike the table path, an empty string gets the normal icon here.
        if (value != null && processes.get(value.toString()) != null &&
                processes.get(value.toString()).equals(MessageBundle.lookup("ContainerRenderer.53"))) {
            setIcon(emptyIcon);
        } else if(value != null && value.toString()
                .equals(MessageBundle.lookup("Dialog.Multiple"))){
              setIcon(multipleIcon);
        } else if(value != null && value.toString()
                .equals(MessageBundle.lookup("ContainerRenderer.55"))){
              setIcon(multipleIcon);  
        } else{
            setIcon(normalIcon);
        }
        if(value != null){
            setText(value.toString());
        } else {
            // A null value, such as a combo box with nothing selected, shows blank text instead of
            // the previous cell's text.
            setText("");
        }
        return this;
    }

    /* (non-Javadoc)
     * @see com.alvalix.amphora.StripedCellRenderer#setValue(java.lang.Object)
     */
    @Override
    public final void setValue(Object value) {
        // Only delegates, but being final it stops subclasses from changing how values are set.
        super.setValue(value);
    }

    /* (non-Javadoc)
     * @see javax.swing.JLabel#getText()
     */
    @Override
    public final String getText() {
        // Final pass-through that keeps subclasses from overriding how the label text is read.
        return super.getText();
    }
}
