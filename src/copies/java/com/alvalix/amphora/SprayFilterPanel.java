/*
 * Filter panel for spray-diary queries, offering vintage, vineyard and block choices drawn from
 * SPRAY_DIARY in a five-row, two-column grid. Choosing a vineyard reloads the block list with the
 * VINEYARD_BLOCKS names joined to diary entries whose VINEYARD matches. Callers read the choices
 * through getVintage, getVineyard and getBlock, each of which returns an empty string when nothing
 * is chosen. The vineyard and block values come back with single quotes doubled so they can sit
 * inside quoted SQL literals.
 */
package com.alvalix.amphora;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

class SprayFilterPanel
    extends JPanel
{
  private JComboBox vineyardBox;
  private JComboBox blockBox;
  private JComboBox vintageBox;
  public SprayFilterPanel()
  {
    setLayout(new GridLayout(5,2,3,3));
    // Reacts only to vineyard changes with a non-null selection, so clearing the vineyard leaves
    // the block list as it is.
    ActionListener al = new ActionListener(){
      public final void actionPerformed(ActionEvent e)
      {
        if (e.getSource() == vineyardBox && vineyardBox.getSelectedItem() != null)
        {
          // Cleared first so the new query's rows replace, rather than add to, the previous
          // vineyard's blocks.
          blockBox.removeAllItems();
          // The vineyard text is spliced into a quoted literal, relying on getVineyard to double
          // any quotes.
          String sql = new StringBuffer()
              .append("SELECT DISTINCT NAME FROM VINEYARD_BLOCKS ")
              .append("INNER JOIN SPRAY_DIARY ON VINEYARD_BLOCKS.")
              .append("NAME=SPRAY_DIARY.BLOCK WHERE VINEYARD='")
              .append(getVineyard()).append("' ORDER BY NAME;").toString();
          ResultSet rs = Database.getInstance().executeQuery(sql);
          try
          {
            while (rs.next())
            {
              blockBox.addItem(rs.getString(1));
            }
          }
          catch (SQLException sqle)
          {
            // On a query error the message is shown, and the blocks read before the failure stay
            // in the list.
            Messages.showError(SprayFilterPanel.this, sqle.getMessage());
          }
          finally {
            try {
              rs.close();
            }
            catch (SQLException ex) {
              ex.printStackTrace();
            }
          }
          // Leaves no block chosen after a reload, so getBlock returns an empty string until the
          // user picks one.
          blockBox.setSelectedItem(null);
        }
      }};
    vineyardBox = new JComboBox(getVineyards());
    vineyardBox.setMaximumRowCount(10);
    vineyardBox.setEditable(false);
    // The listener is attached here, before blockBox exists. Its null-selection check means
    // clearing the vineyard on the next line never reaches blockBox.
    vineyardBox.addActionListener(al);
    vineyardBox.setSelectedItem(null);
    // Until a vineyard is chosen, the block list holds every non-empty block in the diary, across
    // all vineyards.
    blockBox = new JComboBox(getBlocks());
    blockBox.setMaximumRowCount(10);
    blockBox.setEditable(false);
    blockBox.setSelectedItem(null);
    // Unlike the other two boxes, the vintage box keeps the combo box's default selection: the
    // first entry, which is the highest vintage under the descending sort.
    vintageBox = new JComboBox(getVintages());
    vintageBox.setMaximumRowCount(10);
    vintageBox.setEditable(false);
    // The ten cells fill the 5-by-2 grid row by row. The empty labels pad the heading row and the
    // first cell of the last row.
    add(new JLabel(new StringBuffer().append(Messages.getString("ChartEventPanel.0")).append(":").toString()));
    add(new JLabel(""));
    add(new JLabel(Messages.getString("ChartEventPanel.3")));
    add(vintageBox);
    add(new JLabel(Messages.getString("ChartEventPanel.4")));
    add(vineyardBox);
    add(new JLabel(Messages.getString("ChartEventPanel.5")));
    add(blockBox);
    add(new JLabel(""));
    add(new JLabel(Messages.getString("ChartEventPanel.7")));
  }
  public final String getVintage()
  {
    String vintage = "";
    if (vintageBox.getSelectedItem() != null)
    {
      vintage = vintageBox.getSelectedItem().toString();
    }
    return vintage;
  }
  public final String getVineyard()
  {
    String vineyard = "";
    if (vineyardBox.getSelectedItem() != null)
    {
      // Quotes are doubled for SQL literals, so O'Neil becomes O''Neil.
      vineyard = vineyardBox.getSelectedItem().toString().replaceAll("'","''");
    }
    return vineyard;
  }
  public final String getBlock()
  {
    String block = "";
    if (blockBox.getSelectedItem() != null)
    {
      block = blockBox.getSelectedItem().toString().replaceAll("'","''");
    }
    return block;
  }
  public final Object[] getBlocks()
  {
    // Under SQL comparison rules, rows whose BLOCK is null fail the != '' test too, so both empty
    // and null blocks are left out.
    String queryStatement = "SELECT DISTINCT BLOCK FROM SPRAY_DIARY WHERE "
      + "BLOCK!='' ORDER BY BLOCK;";
    ResultSet rs = Database.getInstance().executeQuery(queryStatement);
    ArrayList list = new ArrayList();
    try
    {
      while (rs.next())
      {
        list.add(rs.getString(1));
      }
    }
    catch (SQLException sqle)
    {
      Messages.showError(this, sqle.getMessage());
    }
    finally {
      try {
        rs.close();
      }
      catch (SQLException ex) {
        ex.printStackTrace();
      }
    }
    return list.toArray();
  }
  public final Object[] getVintages()
  {
    // Newest vintage first. Unlike blocks and vineyards, empty values are not filtered out.
    String queryStatement = "SELECT DISTINCT VINTAGE FROM SPRAY_DIARY ORDER BY VINTAGE DESC;";
    ResultSet rs = Database.getInstance().executeQuery(queryStatement);
    ArrayList list = new ArrayList();
    try
    {
      while (rs.next())
      {
        list.add(rs.getString(1));
      }
    }
    catch (SQLException sqle)
    {
      Messages.showError(this, sqle.getMessage());
    }
    finally {
      try {
        rs.close();
      }
      catch (SQLException ex) {
        ex.printStackTrace();
      }
    }
    return list.toArray();
  }
  public final Object[] getVineyards()
  {
    String queryStatement = "SELECT DISTINCT VINEYARD FROM SPRAY_DIARY WHERE "
      + "VINEYARD!='' ORDER BY VINEYARD;";
    ResultSet rs = Database.getInstance().executeQuery(queryStatement);
    ArrayList list = new ArrayList();
    try
    {
      while (rs.next())
      {
        list.add(rs.getString(1));
      }
    }
    catch (SQLException sqle)
    {
      Messages.showError(this, sqle.getMessage());
    }
    finally {
      try {
        rs.close();
      }
      catch (SQLException ex) {
        ex.printStackTrace();
      }
    }
    return list.toArray();
  }
}
