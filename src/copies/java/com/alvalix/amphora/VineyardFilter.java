/*
 * Builds a filter panel with a vineyard combo box and three period choices. One choice needs no
 * further input, one uses a vintage taken from the weather records, and one uses a start and an
 * end date. The radio listener enables only the controls the chosen period needs. Both combo boxes
 * are filled from the database once, at construction. Callers read the period, vineyard, vintage
 * and dates through the getters, which return an empty string or null when nothing is set.
 */
package com.alvalix.amphora;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

class VineyardFilter extends JPanel
{
   private JComboBox vintageBox, vineyardBox;
   private CustomDatePicker startDatePicker, endDatePicker;
   private ButtonGroup periodGroup;
   private JRadioButton periodOneButton, periodThreeButton, periodFiveButton;

   public VineyardFilter()
   {
      setLayout(new BorderLayout(5, 5));

      ItemListener listener = new ItemListener()
      {
         // The listener reacts to selection and deselection alike. When the choice changes, the
         // group deselects the old button before the new one reports, so the controls end up
         // matching the new choice.
         public void itemStateChanged(ItemEvent event)
         {
            if(event.getSource() == periodOneButton)
            {
               startDatePicker.setEnabled(false);
               endDatePicker.setEnabled(false);
               vintageBox.setEnabled(false);
            }
            else
               if(event.getSource() == periodThreeButton)
               {
                  startDatePicker.setEnabled(false);
                  endDatePicker.setEnabled(false);
                  vintageBox.setEnabled(true);
               }
               else
                  if(event.getSource() == periodFiveButton)
                  {
                     startDatePicker.setEnabled(true);
                     endDatePicker.setEnabled(true);
                     vintageBox.setEnabled(false);
                  }
         }
      };

      // Both pickers start at today's date. They and the combo boxes are created before any radio
      // button is selected, because the listener uses all of them.
      startDatePicker =
         new CustomDatePicker(new Date(), Formatters.getInstance().getCustomDateFormat());

      endDatePicker =
         new CustomDatePicker(new Date(), Formatters.getInstance().getCustomDateFormat());

      // queryColumn drops empty names, so blank vineyard rows never appear in the box.
      vineyardBox = new JComboBox(queryColumn("SELECT NAME FROM VINEYARDS ORDER BY NAME;"));
      vineyardBox.setEditable(false);
      vineyardBox.setMaximumRowCount(10);
      vineyardBox.setRenderer(new VineyardRenderer());

      vintageBox = new JComboBox(loadVintages());
      vintageBox.setMaximumRowCount(10);

      periodGroup = new ButtonGroup();
      periodOneButton = new JRadioButton(Messages.getString("WeatherProd.1"));
      // The action command equals the label text, and getSelectedPeriod returns it, so callers
      // must compare against the same message strings.
      periodOneButton.setActionCommand(Messages.getString("WeatherProd.1"));
      periodOneButton.addItemListener(listener);

      periodThreeButton = new JRadioButton(Messages.getString("WeatherProd.3"));
      periodThreeButton.addItemListener(listener);
      periodThreeButton.setActionCommand(Messages.getString("WeatherProd.3"));

      periodFiveButton = new JRadioButton(Messages.getString("WeatherProd.5"));
      periodFiveButton.addItemListener(listener);
      periodFiveButton.setActionCommand(Messages.getString("WeatherProd.5"));

      periodGroup.add(periodOneButton);
      periodGroup.add(periodThreeButton);
      periodGroup.add(periodFiveButton);
      // Selecting the first period fires the listener, so the panel opens with the vintage box and
      // both pickers disabled.
      periodOneButton.setSelected(true);

      // Three rows of three cells. Each period button is followed by its controls, and empty
      // labels fill the unused cells so the columns stay aligned.
      JPanel datePanel = new JPanel(new GridLayout(3,3,7,7));
      TitledBorder b =
         new TitledBorder(new EtchedBorder(), Messages.getString("WeatherProd.7"));

      datePanel.add(periodOneButton);
      datePanel.add(new JLabel(""));
      datePanel.add(new JLabel(""));
      datePanel.add(periodThreeButton);
      datePanel.add(vintageBox);
      datePanel.add(new JLabel(""));
      datePanel.add(periodFiveButton);
      datePanel.add(startDatePicker);
      datePanel.add(endDatePicker);

      datePanel.setBorder(b);

      add(vineyardBox, BorderLayout.NORTH);
      add(datePanel, BorderLayout.CENTER);
   }

   /**
    * A button is selected at construction, and clicking cannot clear a ButtonGroup, so a selection
    * is present unless code clears the group.
    */
   public String getSelectedPeriod()
   {
      return periodGroup.getSelection().getActionCommand();
   }

   /**
    * Returns the first column of each row as text and skips empty strings. On an SQL error, the
    * rows read so far are returned and the error is shown.
    */
   public Object[] queryColumn(String sql)
   {
      Database db = Database.getInstance();
      ResultSet query = db.executeQuery(sql);

      ArrayList<String> list = new ArrayList<String>();

      try
      {
         while(query.next())
         {
            if(query.getString(1).equals("") == false)
            {
               list.add(query.getString(1));
            }
         }
      }
      catch(SQLException se)
      {
         MessageDialogs.showError(this, se.getMessage());
      }
      finally
      {
         try
         {
            query.close();
         }
         catch (SQLException e)
         {
            e.printStackTrace();
         }
      }

      return list.toArray();
   }

   /**
    * Returns the start picker's date, or null when the picker holds none.
    */
   public Date getStartDate()
   {
      Date returnDate = null;
      Date toReturn = startDatePicker.getDate();

      if(toReturn != null)
         returnDate = toReturn;

      return returnDate;
   }

   public Date getEndDate()
   {
      Date returnDate = null;
      Date toReturn = endDatePicker.getDate();

      if(toReturn != null)
         returnDate = toReturn;

      return returnDate;
   }

   /**
    * Returns the selected vintage as text, or an empty string when nothing is selected, as happens
    * when no vintages were loaded.
    */
   public String getVintage()
   {
      String string = "";

      if(vintageBox.getSelectedItem() != null)
         string = vintageBox.getSelectedItem().toString();

      return string;
   }

   public String getVineyard()
   {
      String string = "";

      if(vineyardBox.getSelectedItem() != null)
         string = vineyardBox.getSelectedItem().toString();

      return string;
   }

   /**
    * Disabling the date-range button only stops the user from choosing it; it does not change
    * which period is currently selected.
    */
   public void setPeriodFiveEnabled(boolean enabled)
   {
      periodFiveButton.setEnabled(enabled);
   }

   /**
    * Distinct vintages from the weather records, highest value first, with null and empty values
    * skipped.
    */
   public Object[] loadVintages()
   {
      String string = "";
      Database db = Database.getInstance();
      ResultSet query =
         db.executeQuery("SELECT DISTINCT VINTAGE FROM WEATHER ORDER BY VINTAGE DESC;");

      ArrayList<String> list = new ArrayList<String>();

      try
      {
         while(query.next())
         {
            if(query.getString(1) != null && query.getString(1).equals("") == false)
            {
               list.add(query.getString(1));
            }
         }
      }
      catch(SQLException se)
      {
         MessageDialogs.showError(this, se.getMessage());
      }
      finally
      {
         try
         {
            query.close();
         }
         catch (SQLException e)
         {
            e.printStackTrace();
         }
      }

      return list.toArray();
   }
}
