package com.alvalix.amphora;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

import com.jidesoft.swing.JidePopupMenu;

/**
 * Tool bar menu of the batch window's chart view: "All Containers" and each container that holds
 * measurements of the batch. Choosing one redraws the window's charts for it.
 */
public class ContainerMenu extends PopupMenuButton
{
  private JidePopupMenu popupMenu = new JidePopupMenu();
  private Amphora app;
  private BatchWindow window;
  private ArrayList containers = new ArrayList();
  private String selected = "All Containers";

  private ActionListener itemListener = new ActionListener()
  {
    public final void actionPerformed(ActionEvent ae)
    {
      selected = ae.getActionCommand();
      window.showCharts(selected);
    }
  };

  public ContainerMenu(JToolBar tb, Amphora app, String batchId, BatchWindow window)
  {
    super();
    this.app = app;
    this.window = window;
    setToolTipText("Select Container");
    getButton().setIcon(Icons.getInstance().getContainers());
    addToToolBar(tb);
    setFocusable(false);
    loadContainers(batchId);
  }

  public JPopupMenu createPopupMenu()
  {
    return popupMenu;
  }

  /**
   * Lists the containers of the given batch (the id in its doubled-quote form), replacing the
   * entries of the previous batch.
   */
  public final void loadContainers(String batchId)
  {
    popupMenu.removeAll();
    containers.clear();
    selected = "All Containers";
    String query = "SELECT DISTINCT CONTAINER FROM MEASUREMENTS WHERE CONTAINER!='' AND BATCH_ID='"
        + batchId + "' ORDER BY CONTAINER";
    ResultSet rs = Database.getInstance().executeQuery(query);
    try
    {
      while (rs.next())
        containers.add(rs.getString(1));
    } catch (SQLException sqle)
    {
      Messages.showError(app, sqle.getMessage());
    } finally
    {
      try
      {
        rs.close();
      } catch (SQLException sqle)
      {
        sqle.printStackTrace();
      }
    }
    JMenuItem all = new JMenuItem("All Containers", Icons.getInstance().getContainers());
    all.addActionListener(itemListener);
    popupMenu.add(all);
    for (int i = 0; i < containers.size(); i++)
    {
      JMenuItem item = new JMenuItem(containers.get(i).toString(), Icons.getInstance().getContainer());
      item.addActionListener(itemListener);
      popupMenu.add(item);
    }
  }

  public final int getCount()
  {
    return containers.size();
  }

  public final String getSelected()
  {
    return selected;
  }

  /**
   * Requires getCount() of at least 1.
   */
  public final String getFirstContainer()
  {
    return containers.get(0).toString();
  }
}
