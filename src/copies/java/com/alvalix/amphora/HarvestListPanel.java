/*
 * Shows harvest ids from the database in a multi-select list inside a collapsed chart host. Radio
 * buttons switch between all units and units not yet fully used, and a check box chooses whether
 * units are added to the batch cost. Both loaders fill the list and reset unitCount. The
 * constructor and the radio listener then read unitCount to disable the list when nothing was
 * found. The default view is unused units, the check box starts from the costCrush option, and
 * callers read the selection and the check box through the getters.
 */
package com.alvalix.amphora;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

import javax.help.HelpBroker;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;

public class HarvestListPanel extends JPanel
{
   private ButtonGroup buttonGroup;
   private JRadioButton allUnitsButton, unusedUnitsButton;
   private JList harvestList;
   private JCheckBox addToCostCheckBox;
   private JButton helpButton;
   /**
    * Count of real rows from the latest load. loadAllUnits and loadUnusedUnits reset it, so it
    * must be read right after one of them runs.
    */
   private int unitCount = 0;

   public HarvestListPanel(Amphora parentArg)
   {
      ItemListener listener = new ItemListener()
      {
         public void itemStateChanged(ItemEvent event)
         {
            // Only SELECTED events act; the DESELECTED event from the button being switched off is
            // ignored, so each switch reloads the list once.
            if(event.getSource() == allUnitsButton)
            {
               if(event.getStateChange() == ItemEvent.SELECTED)
               {
                  // The null check covers events fired before the list exists, because the list is
                  // built later in the constructor than this listener.
                  if(harvestList != null)
                  {
                     harvestList.setListData(loadAllUnits());

                     // A zero count means the list holds only the placeholder message, so the list
                     // is disabled to keep that text from being chosen as a unit.
                     if(unitCount == 0)
                        harvestList.setEnabled(false);
                     else
                        harvestList.setEnabled(true);
                  }
               }
            }
            else
               if(event.getSource() == unusedUnitsButton)
               {
                  if(event.getStateChange() == ItemEvent.SELECTED)
                  {
                     if(harvestList != null)
                     {
                        harvestList.setListData(loadUnusedUnits());

                        if(unitCount == 0)
                        {
                           harvestList.setEnabled(false);
                        }
                        else
                        {
                           harvestList.setEnabled(true);
                        }
                     }
                  }
               }
         }
      };

      // The list starts with unused units, matching the radio button that ends up selected.
      harvestList = new JList(loadUnusedUnits());
      harvestList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
      harvestList.setVisibleRowCount(20);
      harvestList.setCellRenderer(new HarvestRenderer());
      harvestList.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      JScrollPane harvestScrollPane = new JScrollPane(harvestList);

      // If no rows came back, the list holds only the placeholder and starts disabled.
      if(unitCount == 0)
      {
         harvestList.setEnabled(false);
      }

      //Create help tool bar
      JToolBar helpBar = new JToolBar();
      helpBar.setRollover(true);
      helpBar.setFloatable(false);

      helpButton = new JButton("", Icons.getInstance().getHelp());
      helpButton.setFocusable(false);
      helpButton.setToolTipText(Messages.getString("Dialog.Help"));
      HelpBroker hb = parentArg.getTableHelper().getHelpBroker();
      // Pressing the help button opens the help set at the "fruit" topic.
      hb.enableHelpOnButton(helpButton, "fruit", hb.getHelpSet());
      helpButton.setBorderPainted(!parentArg.isMacLookAndFeel());
      helpBar.add(helpButton);

      buttonGroup = new ButtonGroup();
      allUnitsButton = new JRadioButton(Messages.getString("HarvestList.3"), true);
      unusedUnitsButton = new JRadioButton(Messages.getString("HarvestList.4"), false);
      allUnitsButton.addItemListener(listener);
      unusedUnitsButton.addItemListener(listener);

      // Both buttons are selected at this point because they are not grouped yet. This call also
      // fires the listener, which reloads the unused list.
      unusedUnitsButton.setSelected(true);

      // Adding button tool tips.
      allUnitsButton.setToolTipText("Show all fruit units.");
      unusedUnitsButton.setToolTipText("Show unused fruit units.");

      // Unused is added to the group first. When the already selected allUnits button is added,
      // the group clears it, so unused stays the only selection.
      buttonGroup.add(unusedUnitsButton);
      buttonGroup.add(allUnitsButton);

      JPanel buttonPanel = new JPanel();
      buttonPanel.add(unusedUnitsButton);
      buttonPanel.add(allUnitsButton);

      addToCostCheckBox = new JCheckBox(Messages.getString("HarvestList.5"));
      addToCostCheckBox.setToolTipText("Add fruit units to batch cost.");
      addToCostCheckBox.setSelected(true);

      // The option text must be exactly "true" to tick the box. Any other value clears it,
      // replacing the setSelected(true) above.
      if(OptionsCache.getOptions().get("costCrush").equals("true"))
      {
         addToCostCheckBox.setSelected(true);
      }
      else
      {
         addToCostCheckBox.setSelected(false);
      }

      JPanel panel = new JPanel(new BorderLayout());
      panel.add(buttonPanel, BorderLayout.NORTH);
      panel.add(addToCostCheckBox, BorderLayout.SOUTH);

      //Create the GUI.
      setLayout(new BorderLayout());

      JPanel newPanel = new JPanel(new BorderLayout());
      newPanel.add(harvestScrollPane, BorderLayout.CENTER);
      newPanel.add(panel, BorderLayout.SOUTH);
      ChartHost host = new ChartHost("Fruit Received", helpBar, newPanel);
      // The host starts collapsed, so the list is hidden until the user expands it.
      host.setExpanded(false);

      add(host, BorderLayout.CENTER);
   }

   public void setCheckBoxVisible(boolean visible)
   {
      addToCostCheckBox.setVisible(visible);
   }

   public boolean isAddToCost()
   {
      return addToCostCheckBox.isSelected();
   }

   public Object getSelectedUnit()
   {
      // When several units are selected this returns only the first one; getSelectedUnits returns
      // all of them.
      return harvestList.getSelectedValue();
   }

   public String getCurrentDate()
   {
      String date = Formatters.getInstance().getDateFormat().format(new Date());

      return date;
   }

   public Object[] getSelectedUnits()
   {
      return harvestList.getSelectedValues();
   }

   /**
    * Returns harvest ids whose mapped quantity in HARVEST_MAP has not reached the harvest's own
    * quantity, in id order. For a harvest of 100 with map rows of 60 and 40, the sum of 100 meets
    * the quantity and it is left out. With only the 60 row, or no rows, it is listed.
    */
   public Object[] loadUnusedUnits()
   {
      Database db = Database.getInstance();

      String qs = "SELECT VINEYARD_HARVEST.HARVEST_ID FROM VINEYARD_HARVEST WHERE "
         + "VINEYARD_HARVEST.HARVEST_ID NOT IN (SELECT HARVEST_MAP.HARVEST_ID FROM HARVEST_MAP "
         + "GROUP BY HARVEST_ID HAVING SUM(QUANTITY)>=(SELECT VINEYARD_HARVEST.QUANTITY FROM "
         + "VINEYARD_HARVEST WHERE VINEYARD_HARVEST.HARVEST_ID=HARVEST_MAP.HARVEST_ID)) ORDER BY "
         + "VINEYARD_HARVEST.HARVEST_ID;";

      ResultSet query = db.executeQuery(qs);

      ArrayList<String> results = new ArrayList<String>();
      unitCount = 0;

      try
      {
         while(query.next())
         {
            results.add(query.getString(1));
            unitCount++;
         }
      }
      catch(SQLException se)
      {
         // On a read error the rows gathered so far are kept, and the error message is shown over
         // this panel.
         MessageDialogs.showError(HarvestListPanel.this, se.getMessage());
      }
      finally
      {
         try
         {
            query.close();
         }
         catch (SQLException e1)
         {
            e1.printStackTrace();
         }
      }

      // An empty result gets one placeholder string, so the list always has an entry while
      // unitCount stays 0.
      if(unitCount == 0)
      {
         results.add("No available fruit units.");
      }

      return results.toArray();
   }

   /**
    * Works like loadUnusedUnits but lists every harvest id, whatever quantity has been mapped.
    */
   public Object[] loadAllUnits()
   {
      Database db = Database.getInstance();

      String qs = "SELECT HARVEST_ID FROM VINEYARD_HARVEST ORDER BY HARVEST_ID;";
      ResultSet query = db.executeQuery(qs);
      ArrayList<String> results = new ArrayList<String>();
      unitCount = 0;

      try
      {
         while(query.next())
         {
            results.add(query.getString(1));
            unitCount++;
         }
      }
      catch(SQLException se)
      {
         MessageDialogs.showError(HarvestListPanel.this, se.getMessage());
      }
      finally
      {
         try
         {
            query.close();
         }
         catch (SQLException e1)
         {
            e1.printStackTrace();
         }
      }

      if(unitCount == 0)
         results.add("No available fruit units.");

      return results.toArray();
   }
}
