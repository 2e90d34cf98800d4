/*
 * Panel that shows a scrollable, single-selection list of inventory entries read from
 * GENERAL_INVENTORY, with a prompt underneath. The constructor calls loadItems to fill the list;
 * loadItems also counts rows into itemCount, which the constructor then checks to disable the list
 * when the table was empty. Callers get and set the selection as the displayed string.
 */
package com.alvalix.amphora;

import java.awt.BorderLayout;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class InventoryListPanel extends JPanel
{
  private JList inventoryList;
  /**
   * Counts the rows loadItems has read, and is never reset, so a second call to loadItems adds to
   * it. Zero means the list holds only the placeholder text.
   */
  private int itemCount = 0;
  public InventoryListPanel()
  {
    inventoryList = new JList(loadItems());
    inventoryList.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    inventoryList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    inventoryList.setVisibleRowCount(20);
    inventoryList.setCellRenderer(new InventoryCellRenderer());
    new ListTypeAheadHandler().registerKeys(inventoryList);
    JScrollPane scrollPane = new JScrollPane(inventoryList);
    // This check depends on loadItems having run in the list constructor above. With an empty
    // table, disabling the list keeps the placeholder text from being selected.
    if (itemCount == 0) {
      inventoryList.setEnabled(false);
    }
    JLabel messageLabel = new JLabel("Select an inventory item.");
    setLayout(new BorderLayout());
    add(scrollPane, BorderLayout.CENTER);
    add(messageLabel, BorderLayout.SOUTH);
  }
  public final Object getSelectedItem() {
    return inventoryList.getSelectedValue();
  }
  public final void setSelectedItem(String item) {
    inventoryList.setSelectedValue(item, true);
  }
  public final Object[] loadItems()
  {
    ArrayList itemVector = new ArrayList();
    String inventorySQL = "SELECT INV_ID,ITEM FROM GENERAL_INVENTORY ORDER BY INV_ID,ITEM;";
    ResultSet rs = Database.getInstance().executeQuery(inventorySQL);
    try {
      while (rs.next())
      {
        // A row with an ID shows as "ID - ITEM", so ID 12 with item Corks becomes "12 - Corks". A
        // row with a null ID shows the item alone.
        if (rs.getString(1) != null)
        {
          itemVector.add(new StringBuffer().append(rs.getString(1)).append(" - ").append(rs.getString(2)).toString());
        }
        else
        {
          itemVector.add(rs.getString(2));
        }
        itemCount++;
      }
    }
    catch (SQLException ex1) {
      // On a query error the user sees the message, and only the rows read before the failure are
      // returned.
      Messages.showError(this, ex1.getMessage());
    }
    finally {
      try {
        rs.close();
      }
      catch (SQLException ex) {
        ex.printStackTrace();
      }
    }
    // A placeholder entry keeps the list from being empty. The constructor disables the list in
    // this case.
    if (itemCount == 0) {
      itemVector.add("No items in inventory.");
    }
    return itemVector.toArray();
  }

}
