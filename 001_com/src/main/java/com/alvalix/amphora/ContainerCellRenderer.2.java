package com.alvalix.amphora;

import java.awt.Component;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * A customized cell renderer for the container list to show additional details
 * for each container name.
 *
 */

class ContainerCellRenderer extends JLabel implements ListCellRenderer {
    private Icon defaultIcon = IconCache.getInstance().getContainer();
    private Icon warningIcon = IconCache.getInstance().getContainerDisabled();
    private Icon multipleIcon = IconCache.getInstance().getContainers();

    private HashMap processes;
    private HashMap tooltips;

    private StringBuffer htmlBuffer;
    private Date now;
    private Date manufactureDate;
    private long millisPerDay = 24 * 60 * 60 * 1000;

    /**
     * All tooltips and processes are read once here; containers changed later are not reflected
     * until a new renderer is built.
     */
    public ContainerCellRenderer() {
        setOpaque(true);
        processes = new HashMap();
        tooltips = new HashMap();
        String tooltipText = "";

        // The inner join leaves containers without a status row out of both maps, so they get the
        // default icon and no tooltip.
        ResultSet r = Database.getInstance()
                .executeQuery("SELECT CONTAINERS.NAME,CONTAINER_STATUS.BATCH_ID,QUANTITY," +
                        "DATE,MANUFACTURE_DATE,CAPACITY,TYPE,FOREST,COOPER,TOAST,COST,CONTAINERS.GROUPS,CONTAINERS.LOCATION,PROCESS " +
                        "FROM CONTAINER_STATUS INNER JOIN CONTAINERS ON CONTAINER_STATUS.NAME=CONTAINERS.NAME");
        try {
            while (r.next()) {
                // Keyed by container name; a repeated name keeps the last row read.
                processes.put(r.getString("NAME"), r.getString("PROCESS"));

                // A fresh buffer per row is needed because the buffer itself is stored in the map;
                // reusing one would give every container the last tooltip.
                htmlBuffer = new StringBuffer();
                htmlBuffer.ensureCapacity(500);
                // CAPACITY and QUANTITY are expected as numeric text; a negative remainder shows
                // as zero, e.g. 225 - 240 = -15.0 becomes "0".
                String capacityLeft = Double.toString(Double.parseDouble(r.getString("CAPACITY")) -
                        Double.parseDouble(r.getString("QUANTITY")));
                if(capacityLeft.startsWith("-")){
                    capacityLeft = "0";
                }                
                now = new Date();
                manufactureDate = r.getDate("MANUFACTURE_DATE");
                // Whole days (long division truncates) over 365, e.g. 800 days gives about 2.19
                // years.
                double containerAge = ((now.getTime() - manufactureDate.getTime()) / millisPerDay) / 365.0;
                String ageFormatted = Formatters.getInstance().getAmountFormat().format(containerAge);
                if(containerAge < 0){
                    containerAge = 0.0;
                }
                htmlBuffer.append("<html><center><b>");
                htmlBuffer.append(r.getString("NAME"));
                htmlBuffer.append("</b></center><hr>&nbsp;");
                htmlBuffer.append(MessageBundle.lookup("ContainerRenderer.11"));
                htmlBuffer.append(":&nbsp;&nbsp;");
                htmlBuffer.append(r.getString("BATCH_ID"));
                htmlBuffer.append("<br>&nbsp;");
                htmlBuffer.append(MessageBundle.lookup("ContainerRenderer.26"));
                htmlBuffer.append(":&nbsp;&nbsp;");
                htmlBuffer.append(r.getString("PROCESS"));
                htmlBuffer.append("<br>&nbsp;");
                htmlBuffer.append(MessageBundle.lookup("Dialog.Quantity"));
                htmlBuffer.append(":&nbsp;&nbsp;");
                htmlBuffer.append(Formatters.getInstance().getQuantityFormat().format(Double.parseDouble(r.getString("QUANTITY"))));
                htmlBuffer.append(" ");
                // Quantity, capacity and remaining space all use the batchSizeUnits option.
                htmlBuffer.append(OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions().get("batchSizeUnits").toString()));
                htmlBuffer.append("<br>&nbsp;");
                htmlBuffer.append(MessageBundle.lookup("ContainerPanel.27"));
                htmlBuffer.append(":&nbsp;&nbsp;");
                htmlBuffer.append(Formatters.getInstance().getQuantityFormat().format(Double.parseDouble(r.getString("CAPACITY"))));
                htmlBuffer.append(" ");
                htmlBuffer.append(OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions().get("batchSizeUnits").toString()));
                htmlBuffer.append("<br>&nbsp;");
                htmlBuffer.append(MessageBundle.lookup("ContainerRenderer.21"));
                htmlBuffer.append(":&nbsp;&nbsp;");
                htmlBuffer.append(Formatters.getInstance().getQuantityFormat().format(Double.parseDouble(capacityLeft)));
                htmlBuffer.append(" ");
                htmlBuffer.append(OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions().get("batchSizeUnits").toString()));
                htmlBuffer.append("<hr>&nbsp;");
                htmlBuffer.append("Date Acquired");
                htmlBuffer.append(":&nbsp;&nbsp;");
                htmlBuffer.append(Formatters.getInstance().getCustomDateFormat().format(r.getDate("DATE")));
                htmlBuffer.append("<br>&nbsp;");
                htmlBuffer.append("Manufacture Date");
                htmlBuffer.append(":&nbsp;&nbsp;");
                htmlBuffer.append(Formatters.getInstance().getCustomDateFormat().format(r.getDate("MANUFACTURE_DATE")));
                htmlBuffer.append("<br>&nbsp;");
                htmlBuffer.append("Age");
                htmlBuffer.append(":&nbsp;&nbsp;");
                htmlBuffer.append(ageFormatted);
                htmlBuffer.append(" ");
                htmlBuffer.append("Years");
                htmlBuffer.append("<hr>&nbsp;");
                htmlBuffer.append(MessageBundle.lookup("ContainerPanel.26"));
                htmlBuffer.append(":&nbsp;&nbsp;");
                htmlBuffer.append(r.getString("TYPE"));
                htmlBuffer.append("<br>&nbsp;");
                htmlBuffer.append("Forest");
                htmlBuffer.append(":&nbsp;&nbsp;");
                htmlBuffer.append(r.getString("FOREST"));
                htmlBuffer.append("<br>&nbsp;");
                htmlBuffer.append("Cooper");
                htmlBuffer.append(":&nbsp;&nbsp;");
                htmlBuffer.append(r.getString("COOPER"));
                htmlBuffer.append("<br>&nbsp;");
                htmlBuffer.append(MessageBundle.lookup("ContainerPanel.34"));
                htmlBuffer.append(":&nbsp;&nbsp;");
                htmlBuffer.append(r.getString("TOAST"));
                htmlBuffer.append("<br>&nbsp;");
                htmlBuffer.append("Cost");
                htmlBuffer.append(":&nbsp;&nbsp;");
                // The currency option is placed directly before the amount with no space.
                htmlBuffer.append(OptionsCache.getOptions().get("currency"));
                htmlBuffer.append(Formatters.getInstance().getQuantityFormat().format(Double.parseDouble(r.getString("COST"))));
                htmlBuffer.append("</b></center><hr>&nbsp;");
                htmlBuffer.append(MessageBundle.lookup("ContainerPanel.36"));
                htmlBuffer.append(":&nbsp;&nbsp;");
                htmlBuffer.append(r.getString("LOCATION"));
                htmlBuffer.append("<br>&nbsp;");
                htmlBuffer.append(MessageBundle.lookup("ContainerPanel.37"));
                htmlBuffer.append(":&nbsp;&nbsp;");
                htmlBuffer.append(r.getString("GROUPS"));
                htmlBuffer.append(" </html>");
                tooltips.put(r.getString("NAME"), htmlBuffer);
               
            }
        } catch (SQLException sqlEx) {
            // Rows read before the error keep their tooltips; the finally still closes the result
            // set.
            Messages.showError(null, sqlEx.getMessage());
        } finally {
            try {
                r.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * One label is reused for every cell, so text, icon and tooltip persist until overwritten: the
     * tooltip changes only for a selected cell with a known name, and a null value keeps the
     * previous text.
     */
    public Component getListCellRendererComponent(JList list, Object value, int index,
                                                  boolean isSelected, boolean cellHasFocus) {
        if (isSelected) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
            // Tooltips are looked up by the value itself while processes use its string form; both
            // match when list values are name strings.
            if(tooltips.get(value) != null){
              setToolTipText(tooltips.get(value).toString());
            }     
        } else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }
        // A matching process takes precedence over the multiple-container names when choosing the
        // icon.
        if (value != null && processes.get(value.toString()) != null &&
                processes.get(value.toString()).equals(MessageBundle.lookup("ContainerRenderer.53"))) {
            setIcon(warningIcon);
        } else if(value != null && value.toString()
                .equals(MessageBundle.lookup("Dialog.Multiple"))){
              setIcon(multipleIcon);
        } else if(value != null && value.toString()
                .equals(MessageBundle.lookup("ContainerRenderer.55"))){
              setIcon(multipleIcon);  
        } else{
            setIcon(defaultIcon);
        }
        if(value != null){
            setText(value.toString());
        }
        return this;
    }
}
