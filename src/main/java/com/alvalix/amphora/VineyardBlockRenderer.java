/*
 * Renders vineyard block names in a list with a block icon and, for selected rows, an HTML tooltip
 * describing the block. The tooltips are built once in the constructor from every row of
 * VINEYARD_BLOCKS and kept in a map keyed by block name; rendering looks them up by the cell
 * value, so list values must equal the NAME strings for a tooltip to show. Block changes made
 * after construction are not seen until a new renderer is created.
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
 * One label is reconfigured and returned for every cell, so each call must reset all the state it
 * sets.
 */
class VineyardBlockRenderer extends JLabel implements ListCellRenderer {
  private Icon icon = Icons.getInstance().getBlock();
  private HashMap tooltips;
  private StringBuffer tooltipBuffer;
    
  public VineyardBlockRenderer() {
    // Opaque so the background colours set per cell are painted.
    this.setOpaque(true);

    tooltips = new HashMap();
    // make tooltips
    ResultSet rs = Database.getInstance().executeQuery("SELECT NAME,VARIETY,AREA,CLONE,ROOTSTOCK,YEAR_PLANTED,VINE_NUMBER,VINE_DENSITY,SPACING,SOIL FROM VINEYARD_BLOCKS");
    try {
      while (rs.next()) {
        // A fresh buffer per row keeps each block's tooltip separate, since the map stores the
        // buffer reference itself.
        tooltipBuffer = new StringBuffer();
        tooltipBuffer.ensureCapacity(400);
        tooltipBuffer.append("<html><center><b>");
        // A NULL text column is appended as the word null, because StringBuffer appends a null
        // string that way.
        tooltipBuffer.append(rs.getString("NAME"));
        tooltipBuffer.append("</b></center>");
        tooltipBuffer.append("<hr>");
        tooltipBuffer.append("&nbsp;");
        tooltipBuffer.append(MessageBundle.lookup("Vineyard.Variety"));
        tooltipBuffer.append(":&nbsp;&nbsp;");
        tooltipBuffer.append(rs.getString("VARIETY"));
        tooltipBuffer.append("<br>");
        tooltipBuffer.append("&nbsp;");
        tooltipBuffer.append(MessageBundle.lookup("VineyardBlockPanel.15"));
        tooltipBuffer.append(":&nbsp;&nbsp;");
        tooltipBuffer.append(rs.getString("CLONE"));
        tooltipBuffer.append("<br>");
        tooltipBuffer.append("&nbsp;");
        tooltipBuffer.append(MessageBundle.lookup("VineyardBlockPanel.16"));
        tooltipBuffer.append(":&nbsp;&nbsp;");
        tooltipBuffer.append(rs.getString("ROOTSTOCK"));
        tooltipBuffer.append("<hr>");
        tooltipBuffer.append("&nbsp;");
        tooltipBuffer.append(MessageBundle.lookup("VineyardBlockPanel.20"));
        tooltipBuffer.append(":&nbsp;&nbsp;");
        tooltipBuffer.append(rs.getString("YEAR_PLANTED"));
        tooltipBuffer.append("<br>");
        tooltipBuffer.append("&nbsp;");
        tooltipBuffer.append(MessageBundle.lookup("VineyardBlockPanel.21"));
        tooltipBuffer.append(":&nbsp;&nbsp;");
        // AREA, VINE_NUMBER and VINE_DENSITY are read as numbers; a NULL value shows as zero.
        tooltipBuffer.append(Formatters.getInstance().getQuantityFormat().format(rs.getDouble("AREA")));
        tooltipBuffer.append(" ");
        tooltipBuffer.append(OptionsCache.getOptions().get("areaUnits"));
        tooltipBuffer.append("<br>");
        tooltipBuffer.append("&nbsp;");
        tooltipBuffer.append(MessageBundle.lookup("VineyardBlockPanel.25"));
        tooltipBuffer.append(":&nbsp;&nbsp;");
        tooltipBuffer.append(Formatters.getInstance().getWholeNumberFormat().format(rs.getInt("VINE_NUMBER")));
        tooltipBuffer.append("<br>");
        tooltipBuffer.append("&nbsp;");
        tooltipBuffer.append(MessageBundle.lookup("VineyardBlockPanel.26"));
        tooltipBuffer.append(":&nbsp;&nbsp;");
        tooltipBuffer.append(Formatters.getInstance().getWholeNumberFormat().format(rs.getInt("VINE_DENSITY")));
        tooltipBuffer.append(" ");
        tooltipBuffer.append(MessageBundle.lookup("BlockRenderer.34"));
        tooltipBuffer.append("/");
        // Drops the last character of the area unit to form the per-area label; for example
        // hectares becomes hectare. The option must be at least one character long.
        tooltipBuffer.append(OptionsCache.getOptions().get("areaUnits").toString().substring(0,OptionsCache.getOptions().get("areaUnits").toString().length()-1));
        tooltipBuffer.append("<br>");
        tooltipBuffer.append("&nbsp;");
        tooltipBuffer.append(MessageBundle.lookup("VineyardBlockPanel.27"));
        tooltipBuffer.append(":&nbsp;&nbsp;");
        tooltipBuffer.append(rs.getString("SPACING"));
        tooltipBuffer.append("<br>");
        tooltipBuffer.append("&nbsp;");
        tooltipBuffer.append(MessageBundle.lookup("VineyardBlockPanel.28"));
        tooltipBuffer.append(":&nbsp;&nbsp;");
        tooltipBuffer.append(rs.getString("SOIL"));
        tooltipBuffer.append("</html>");
        // Keyed by NAME, so two blocks with the same name leave only the later row's tooltip.
        tooltips.put(rs.getString("NAME"), tooltipBuffer);
        }
      } catch(SQLException se) { se.printStackTrace(); } finally {
        // Closed in finally so the result set is released even when reading a row fails.
        try { rs.close(); } catch (SQLException se) { se.printStackTrace(); }
        }
    }
    
  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
    // Cleared first because the shared label would otherwise keep the tooltip of the previously
    // rendered selected row.
    setToolTipText(null);
    if (isSelected) {
      setBackground(list.getSelectionBackground());
      setForeground(list.getSelectionForeground());
      // The tooltip is set only for selected rows; other cells show none.
      if (tooltips.get(value) != null)
        setToolTipText(tooltips.get(value).toString());
      }
    else {
      setBackground(list.getBackground());
      setForeground(list.getForeground());
      }
    setIcon(icon);
    // A null value renders as empty text instead of failing.
    if (value != null) 
      setText(value.toString());
    else
      setText("");
    return this;
    }
  }
