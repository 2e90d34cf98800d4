/*
 * Builds an HTML tooltip for every vineyard block once, when the renderer is created, and then
 * draws each list entry with a block icon. The constructor reads all rows of VINEYARD_BLOCKS. It
 * formats name, variety, clone, rootstock, planting year, area, vine count, density, spacing and
 * soil with localized labels, and stores the text in a map keyed by block name.
 * getListCellRendererComponent looks the cell value up in that map, so a tooltip appears only when
 * the list item equals one of those name strings. Tooltips show the data as it stood at
 * construction, so later changes need a new renderer.
 */
package com.alvalix.amphora;

import java.awt.Component;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Displays the list of blocks with a tooltip that displays information about
 * each block selected.
 */
class BlockRenderer extends JLabel implements ListCellRenderer {
    // Block icon
    private Icon icon;
    // Tooltips for vineyard blocks.
    private HashMap tooltips;
    /**
     * Scratch buffer reassigned to a fresh StringBuffer for each row, so every map entry keeps its
     * own text.
     */
    private StringBuffer tooltipBuffer;

    /**
     * Creates a new BlockRenderer and builds the tooltip for each block.
     */
    public BlockRenderer() {
        super();
        icon = Icons.getInstance().getBlock();
        // Opaque is needed for the background colours set in getListCellRendererComponent to be
        // painted, since a JLabel is transparent by default.
        setOpaque(true);
        tooltips = new HashMap();

        // Gather up all data for each block prior to display
        ResultSet rs = Database.getInstance().
                executeQuery("SELECT NAME,VARIETY,AREA,CLONE,ROOTSTOCK,YEAR_PLANTED,VINE_NUMBER,"
                        + "VINE_DENSITY,SPACING,SOIL FROM VINEYARD_BLOCKS");
        try {
            while (rs.next()) {
                // The inner try confines a bad value to its own row, and the loop moves on to the
                // next block.
                try {
                tooltipBuffer = new StringBuffer();
                tooltipBuffer.ensureCapacity(400);
                // HTML makes Swing show the tooltip on several lines; the &nbsp; entities indent
                // each line.
                tooltipBuffer.append("<html><center><b>");
                tooltipBuffer.append(rs.getString("NAME"));
                tooltipBuffer.append("</b></center><hr>&nbsp;");
                tooltipBuffer.append(Messages.getString("Vineyard.Variety"));
                tooltipBuffer.append(":&nbsp;&nbsp;");
                tooltipBuffer.append(rs.getString("VARIETY"));
                tooltipBuffer.append("<br>&nbsp;");
                tooltipBuffer.append(Messages.getString("VineyardBlockPanel.15"));
                tooltipBuffer.append(":&nbsp;&nbsp;");
                tooltipBuffer.append(rs.getString("CLONE"));
                tooltipBuffer.append("<br>&nbsp;");
                tooltipBuffer.append(Messages.getString("VineyardBlockPanel.16"));
                tooltipBuffer.append(":&nbsp;&nbsp;");
                tooltipBuffer.append(rs.getString("ROOTSTOCK"));
                tooltipBuffer.append("<br>&nbsp;");
                tooltipBuffer.append(Messages.getString("VineyardBlockPanel.20"));
                tooltipBuffer.append(":&nbsp;&nbsp;");
                tooltipBuffer.append(rs.getString("YEAR_PLANTED"));
                tooltipBuffer.append("<br>&nbsp;");
                tooltipBuffer.append(Messages.getString("VineyardBlockPanel.21"));
                tooltipBuffer.append(":&nbsp;&nbsp;");
                // AREA must hold a number. A null or non-numeric value throws an unchecked
                // exception, and that block gets no tooltip.
                tooltipBuffer.append(Formatters.getInstance().getQuantityFormat().format(Double.parseDouble(rs.getString("AREA"))));
                tooltipBuffer.append(" ");
                tooltipBuffer.append(OptionsCache.getOptions().get("areaUnits"));
                tooltipBuffer.append("<br>&nbsp;");
                tooltipBuffer.append(Messages.getString("VineyardBlockPanel.25"));
                tooltipBuffer.append(":&nbsp;&nbsp;");
                // VINE_NUMBER and VINE_DENSITY are parsed as integers, so a value such as 12.5
                // throws NumberFormatException here and the block is skipped.
                tooltipBuffer.append(Formatters.getInstance().getWholeNumberFormat().format(Integer.parseInt(rs.getString("VINE_NUMBER"))));
                tooltipBuffer.append("<br>&nbsp;");
                tooltipBuffer.append(Messages.getString("VineyardBlockPanel.26"));
                tooltipBuffer.append(":&nbsp;&nbsp;");
                tooltipBuffer.append(Formatters.getInstance().getWholeNumberFormat().format(Integer.parseInt(rs.getString("VINE_DENSITY"))));
                tooltipBuffer.append(" ");
                tooltipBuffer.append(Messages.getString("BlockRenderer.34"));
                tooltipBuffer.append("/");
                // Drops the last character of the area unit to form the per-unit label, so with
                // areaUnits set to acres the density line ends in /acre.
                tooltipBuffer.append(OptionsCache.getOptions().get("areaUnits").toString().substring(0, OptionsCache.getOptions().get("areaUnits").toString().length() - 1));
                tooltipBuffer.append("<br>&nbsp;");
                tooltipBuffer.append(Messages.getString("VineyardBlockPanel.27"));
                tooltipBuffer.append(":&nbsp;&nbsp;");
                tooltipBuffer.append(rs.getString("SPACING"));
                tooltipBuffer.append("<br>&nbsp;");
                tooltipBuffer.append(Messages.getString("VineyardBlockPanel.28"));
                tooltipBuffer.append(":&nbsp;&nbsp;");
                tooltipBuffer.append(rs.getString("SOIL"));
                tooltipBuffer.append("</html>");
                // The map stores the buffer itself, which is turned into text only when a cell is
                // drawn. A second row with the same NAME replaces the earlier entry.
                tooltips.put(rs.getString("NAME"), tooltipBuffer);
                } catch (NumberFormatException | NullPointerException e) {
                    // Because put comes last, a row that fails here leaves no partial tooltip
                    // behind.
                    e.printStackTrace();
                }
            }
        } catch (SQLException e) {
            // A database error ends the loop, and the tooltips built before it stay in the map.
            e.printStackTrace();
        } finally {
            try {
                // Closing in finally releases the result set whether the loop ends normally or by
                // an exception.
                rs.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The tooltip is set only while a selected cell is drawn. Other cells have no tooltip.
     */
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // The same label is reused for every cell, so the tooltip is cleared first; otherwise an
        // unselected cell would keep the tooltip of the last selected one.
        setToolTipText(null);
        if (isSelected) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
            // HashMap lookup uses equals, so value must equal the block name string used as the
            // key when the tooltips were built.
            if (tooltips.get(value) != null) {
                setToolTipText(tooltips.get(value).toString());
            }
        } else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }
        setIcon(icon);
        if (value != null) {
            setText(value.toString());
        }

        return this;
    }
}
