/*
 * Offers three ways to limit data by date: all dates, one vintage from a combo box, or a custom
 * start and end date. A shared item listener enables only the controls that belong to the chosen
 * radio button. Callers read the choice through getSelectedRange's action command and then use the
 * matching getter. The combo's vintages are loaded from the database while the panel is built,
 * from a table picked by the mode string.
 */
package com.alvalix.amphora;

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

class VintageFilterPanel extends JPanel
{
    private JComboBox vintageCombo;
    private CustomDatePicker startDate;
    private CustomDatePicker endDate;
    private ButtonGroup rangeGroup;
    private JRadioButton allDatesButton;
    private JRadioButton yearButton;
    private JRadioButton customRangeButton;



    public VintageFilterPanel(String mode)
    {
        super();
        // Three rows of three cells: filler labels keep each radio button in the first column with
        // its own controls beside it.
        this.setLayout(new GridLayout(3,3,7,7));
        ItemListener itemListener=new ItemListener()
        {
            // Acts on the event's source alone, without checking whether the button was selected
            // or deselected.
            public final void itemStateChanged(ItemEvent event)
            {
                if (event.getSource()==allDatesButton)
                {
                    startDate.setEnabled(false);
                    endDate.setEnabled(false);
                    vintageCombo.setEnabled(false);
                }
                else if(event.getSource()==yearButton)
                {
                    startDate.setEnabled(false);
                    endDate.setEnabled(false);
                    vintageCombo.setEnabled(true);
                }
                else if (event.getSource()==customRangeButton)
                {
                    startDate.setEnabled(true);
                    endDate.setEnabled(true);
                    vintageCombo.setEnabled(false);
                }
            }
        };
        
        startDate=new CustomDatePicker(new Date(),Formatters.getInstance().getCustomDateFormat());
        endDate=new CustomDatePicker(new Date(),Formatters.getInstance().getCustomDateFormat());
        // Vintages are queried once, here, newest first.
        vintageCombo=new JComboBox(loadVintages(mode));
        vintageCombo.setMaximumRowCount(10);
        rangeGroup=new ButtonGroup();
        allDatesButton=new JRadioButton("All Dates");
        // Action commands equal the labels and are what getSelectedRange returns.
        allDatesButton.setActionCommand("All Dates");
        allDatesButton.addItemListener(itemListener);
        yearButton=new JRadioButton("Year");
        yearButton.addItemListener(itemListener);
        yearButton.setActionCommand("Year");
        customRangeButton=new JRadioButton("Custom Range");
        customRangeButton.addItemListener(itemListener);
        customRangeButton.setActionCommand("Custom Range");
        rangeGroup.add(allDatesButton);
        rangeGroup.add(yearButton);
        rangeGroup.add(customRangeButton);
        // The listeners are attached before this call, so selecting All Dates fires the listener
        // and the panel starts with both pickers and the combo disabled.
        allDatesButton.setSelected(true);
        this.add(allDatesButton);
        this.add(new JLabel(""));
        this.add(new JLabel(""));
        this.add(yearButton);
        this.add(vintageCombo);
        this.add(new JLabel(""));
        this.add(customRangeButton);
        this.add(startDate);
        this.add(endDate);

    }

    public final String getSelectedRange()
    {
        // All Dates is selected at construction, so a selection exists; the result is "All Dates",
        // "Year" or "Custom Range".
        return rangeGroup.getSelection().getActionCommand();
    }

    public final Date getStartDate()
    {
        // Returns the picker's date, or null when it has none, whichever range is chosen;
        // getEndDate follows the same rule.
        Date startingDate=null;
        Date selectedDate=startDate.getDate();
        if (selectedDate!=null)
        {
            startingDate=selectedDate;
        }
        return startingDate;
    }

    public final Date getEndDate()
    {
        Date endingDate=null;
        Date selectedDate=endDate.getDate();
        if (selectedDate!=null)
        {
            endingDate=selectedDate;
        }
        return endingDate;
    }

    public final String getSelectedVintage()
    {
        String vintage="";
        // Returns "" when the combo has no item, as when no vintages were found.
        if (vintageCombo.getSelectedItem()!=null)
        {
            vintage=vintageCombo.getSelectedItem().toString();
        }
        return vintage;
    }

    public final void setCustomRangeEnabled(boolean param)
    {
        customRangeButton.setEnabled(param);
    }

    public final Object[] loadVintages(String tableMode)
    {
        String query="";
        ResultSet vintageReset;
        ArrayList vintages;
        // Modes starting with "Fruit Received by" take vintages from VINEYARD_HARVEST; all other
        // modes take them from BATCH.
        if (tableMode.startsWith("Fruit Received by"))
        {
            query="SELECT DISTINCT VINTAGE FROM VINEYARD_HARVEST ORDER BY VINTAGE DESC;";
        }
        else
        {
            query="SELECT DISTINCT VINTAGE FROM BATCH ORDER BY VINTAGE DESC;";
        }
        vintageReset=Database.getInstance().executeQuery(query);
        vintages=new ArrayList();
        try
        {
            while(vintageReset.next())
            {
                // Null and empty vintages are left out of the list.
                if (!"".equals(vintageReset.getString(1)) && vintageReset.getString(1)!=null)
                {
                    vintages.add(vintageReset.getString(1));
                }
            }
        }
        catch(SQLException e)
        {
            // After an error, the vintages read so far are still returned.
            MessageDialogs.showError(this, e.getMessage());
        }
        finally
        {
            try
            {
                vintageReset.close();
            }
            catch(SQLException e)
            {
                e.printStackTrace();
            }
        }
        return vintages.toArray();
    }
}
