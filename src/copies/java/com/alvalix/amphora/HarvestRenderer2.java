/*
 * Renders harvest id cells in a striped table, with a tooltip of that harvest's details and an
 * icon showing whether the harvest is fully allocated. The constructor reads the database once. It
 * builds an HTML tooltip for each VINEYARD_HARVEST row, keyed by HARVEST_ID, and it collects the
 * ids whose mapped quantity already reaches the harvest quantity. Rendering only looks up these
 * two caches, so harvests added or remapped after construction appear only in a newly created
 * renderer.
 */
package com.alvalix.amphora;

import java.awt.Component;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTable;

/**
 * A table cell renderer for harvest reference fields.
 * Uses tool tips to display harvest relationships.
 */
class HarvestRenderer2 extends StripedCellRenderer {
   /**
    * Maps each HARVEST_ID string to the StringBuffer holding its HTML tooltip.
    */
   private HashMap tooltips;
   /**
    * Ids of harvests whose HARVEST_MAP quantities sum to at least the harvest's own quantity.
    */
   private ArrayList fullHarvestIds;
   private ImageIcon grapeIcon = Icons.getInstance().getGrapes();
   private Icon alertIcon = Icons.getInstance().getWarning();
   private StringBuffer tooltipBuffer;

   /**
    * Creates an HarvestRenderer2 instance.
    */
   public HarvestRenderer2() {
      ResultSet rs = null;
      String sugarUnits = ""; //$NON-NLS-1$
      // Turns the sugarUnits option into a short label: "Specific Gravity" becomes S.G., "Brix"
      // becomes the Brix degree label, and any other value is shown as stored.
      if (OptionsCache.getOptions().get("sugarUnits").equals("Specific Gravity")) {sugarUnits = "S.G.";} //$NON-NLS-1$ //$NON-NLS-2$
      else if (OptionsCache.getOptions().get("sugarUnits").equals("Brix")) {sugarUnits ="B\u00b0";} //$NON-NLS-1$ //$NON-NLS-2$
      else {sugarUnits = OptionsCache.getOptions().get("sugarUnits").toString();} //$NON-NLS-1$
      
      // Load all harvest  tool tips
      tooltips = new HashMap();
      rs = Database.getInstance().executeQuery("SELECT * FROM VINEYARD_HARVEST"); //$NON-NLS-1$
      try {
         // If a HARVEST_ID appears in two rows, only the tooltip from the last row is kept,
         // because put replaces the earlier entry.
         while (rs.next()) {
            tooltipBuffer = new StringBuffer();
            tooltipBuffer.ensureCapacity(350); 
            tooltipBuffer.append("<html><center><b>" + rs.getString("HARVEST_ID")); //$NON-NLS-1$ //$NON-NLS-2$
            tooltipBuffer.append("</b></center><hr>" + "&nbsp;" + Messages.getString("Vineyard.Vintage")); //$NON-NLS-1$ //$NON-NLS-2$
            tooltipBuffer.append(":&nbsp;&nbsp;" + rs.getString("VINTAGE") + "<br>" + "&nbsp;" + Messages.getString("Vineyard.Grower")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            tooltipBuffer.append(":&nbsp;&nbsp;" + rs.getString("GROWER") + "<br>" + "&nbsp;" + Messages.getString("Vineyard.Vineyard")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            tooltipBuffer.append(":&nbsp;&nbsp;" + rs.getString("VINEYARD") + "<br>" + "&nbsp;" + Messages.getString("Vineyard.Block")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            tooltipBuffer.append(":&nbsp;&nbsp;" + rs.getString("BLOCK") + "<br>" + "&nbsp;" + Messages.getString("Vineyard.Variety")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            tooltipBuffer.append(":&nbsp;&nbsp;" + rs.getString("VARIETY") + "<br>" + "&nbsp;Category"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            tooltipBuffer.append(":&nbsp;&nbsp;" + rs.getString("CATEGORY") + "<hr>" + "&nbsp;" + Messages.getString("Dialog.Quantity")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            tooltipBuffer.append(":&nbsp;&nbsp;" + formatQuantity(rs.getString("QUANTITY")) + " " + rs.getString("UNITS") + "<br>" + "&nbsp;" + Messages.getString("HarvestRenderer.31")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            tooltipBuffer.append(":&nbsp;&nbsp;" + formatQuantity(rs.getString("SUGAR")) + " " + sugarUnits + "<br>" + "&nbsp;" + Messages.getString("HarvestRenderer.37")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
            tooltipBuffer.append(":&nbsp;&nbsp;" + formatQuantity(rs.getString("TA")) + " " + OptionsCache.getOptions().get("taUnits") + "<br>" + "&nbsp;" + Messages.getString("HarvestRenderer.43")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
            // pH has no unit, so nothing follows its value.
            tooltipBuffer.append(":&nbsp;&nbsp;" + formatQuantity(rs.getString("PH")) + " ")  //$NON-NLS-1$ //$NON-NLS-2$
                     .append("</html>"); //$NON-NLS-1$
            tooltips.put(rs.getString("HARVEST_ID"),tooltipBuffer); //$NON-NLS-1$
         }
      } catch (SQLException e) {MessageDialogs.showError(null,e.getMessage());
      } finally {
         try {
            rs.close();
         } catch (SQLException e2) {e2.printStackTrace();}
      }

      // Load harvest alert ids   
      fullHarvestIds = new ArrayList();
      // For example, a harvest of 1000 with map rows of 600 and 400 sums to 1000 and meets the
      // subquery, so its id is listed. With only 600 mapped, it is not listed.
      rs = Database.getInstance().executeQuery("SELECT HARVEST_MAP.HARVEST_ID FROM HARVEST_MAP GROUP BY HARVEST_ID HAVING SUM(QUANTITY)>=(SELECT VINEYARD_HARVEST.QUANTITY FROM VINEYARD_HARVEST WHERE VINEYARD_HARVEST.HARVEST_ID=HARVEST_MAP.HARVEST_ID)"); //$NON-NLS-1$
      try {
         while (rs.next()) {fullHarvestIds.add(rs.getString(1));}
      } catch (SQLException e) {MessageDialogs.showError(null,e.getMessage());
      } finally {
         try {
            rs.close();
         } catch (SQLException e2) {e2.printStackTrace();}
      }
   }

   public final Component getTableCellRendererComponent(JTable table,Object cellValue,
                                                        boolean isSelected,boolean hasFocus,
                                                        int row,int col) {
      Component superComponent = super.getTableCellRendererComponent(table, cellValue, isSelected, hasFocus, row,col);      
      if (isSelected) {
         table.setSelectionBackground(table.getSelectionBackground());
      } else {
         // Unselected rows alternate colours: even rows such as 0 and 2 use the table background,
         // and odd rows such as 1 and 3 use the stripe colour.
         if (row%2==0) {setBackground(table.getBackground());}
         else {setBackground(super.getStripeColor());}
      }
      // A cell whose text matches a stored id gets the warning icon. A null cell or any other
      // value gets the grapes icon.
      if (cellValue != null && fullHarvestIds.contains(cellValue.toString())) {
         super.setIcon(alertIcon);
      } else {
         super.setIcon(grapeIcon);
      }
      
      // The lookup uses the cell value itself as the key, so it only succeeds when that value
      // equals a stored String id. Otherwise the plain cell text becomes the tooltip, or an empty
      // string if the cell is null.
      if (tooltips.get(cellValue) != null) {
         super.setToolTipText(tooltips.get(cellValue).toString());
      } else {
         if (cellValue != null) {
            super.setToolTipText(cellValue.toString());
         } else {
            super.setToolTipText(""); //$NON-NLS-1$
         }
      }
      return superComponent;
   }
   
   public final void setValue(Object value) {
      super.setValue(value);
   }
   
   public final String getText() {
      return super.getText();
   }

   private static String formatQuantity(String value) {
      // Null or blank column values give an empty string. Any other text must parse as a double or
      // NumberFormatException is thrown; for example, "12.5" is formatted with the shared quantity
      // format.
      if (value == null || value.trim().length() == 0) {return "";} //$NON-NLS-1$
      return Formatters.getInstance().getQuantityFormat().format(Double.parseDouble(value));
   }
}
