package com.alvalix.amphora;

import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Panel containing filter options for special table reports
 * 
 */
class ReportFilterPanel extends JPanel
{
	private JComboBox yearBox;
	private DatePicker2 startDate,endDate;
	private ButtonGroup rangeGroup=new ButtonGroup();
	private JRadioButton allDatesRadio,yearRadio,customRangeRadio;
	
	public ReportFilterPanel(String selectedReport)
	{
		super();
		
        // A 3x3 grid filled row by row. The blank labels pad empty cells, so the nine adds below
        // must stay in this order.
        this.setLayout(new GridLayout(3,3,7,7));
        
		// ButtonGroup deselects the old button before selecting the new one, and the handler
		// ignores the state change. So the newly selected button's event decides the final enabled
		// state.
		ItemListener rangeListener=new ItemListener()
		{
			public final void itemStateChanged(ItemEvent ie)
			{
				// On All Dates, disable the date boxes and the year box
				if(ie.getSource() == allDatesRadio)
				{
					startDate.setEnabled(false);
					endDate.setEnabled(false);
					yearBox.setEnabled(false);
				}
				// On select year, enable the combo box
				else if(ie.getSource() == yearRadio)
				{
					startDate.setEnabled(false);
					endDate.setEnabled(false);
					yearBox.setEnabled(true);
				}
				// On custom range, enable the date boxes
				else if(ie.getSource() == customRangeRadio)
				{
					startDate.setEnabled(true);
					endDate.setEnabled(true);
					yearBox.setEnabled(false);
				}
			}
		};

		// Both pickers start at today's date.
		startDate=new DatePicker2(new Date(),Formatters.getInstance().getCustomDateFormat());
		endDate=new DatePicker2(new Date(),Formatters.getInstance().getCustomDateFormat());
		
		yearBox=new JComboBox(loadYears(selectedReport));
		yearBox.setMaximumRowCount(10);
		
        allDatesRadio=new JRadioButton("All Dates");
        allDatesRadio.setActionCommand("All Dates");
        allDatesRadio.addItemListener(rangeListener);
        
        yearRadio=new JRadioButton("Year");
        yearRadio.addItemListener(rangeListener);
        yearRadio.setActionCommand("Year");
        
        customRangeRadio=new JRadioButton("Custom Range");
        customRangeRadio.addItemListener(rangeListener);
        customRangeRadio.setActionCommand("Custom Range");
        
		rangeGroup.add(allDatesRadio);
		rangeGroup.add(yearRadio);
		rangeGroup.add(customRangeRadio);

        // Selected after the listener and the controls exist, so its event disables the pickers
        // and year box from the start.
        allDatesRadio.setSelected(true);
        
		add(allDatesRadio);
		add(new JLabel(""));
		add(new JLabel(""));
		add(yearRadio);
		add(yearBox);
		add(new JLabel(""));
		add(customRangeRadio);
		add(startDate);
		add(endDate);
	}
	
	/**
	 * Returns the action command of the selected button in the group
	 *
	 */
	public final String getSelectedMode()
	{
		// Returns one of "All Dates", "Year" or "Custom Range". A button is always selected once
		// the constructor has run.
		return rangeGroup.getSelection().getActionCommand();
	}
	
	/**
	 * Returns the user entered start date
	 * 
	 * @return
	 */
	public final Date getStartDate()
	{
		Date date=null;
		
		Date res=startDate.getDate();
		
		if(res != null)
			date=res;
		
		return date;
	}
	
	/**
	 * Returns the user entered end date
	 * 
	 * @return
	 */
	public final Date getEndDate()
	{
		Date date=null;
		
		Date res=endDate.getDate();
		
		if(res != null)
			date=res;
	
		return date;
	}
	
	/**
	 * Returns the selected year
	 * 
	 * @return
	 *
	 */
	public final String getSelectedYear()
	{
		// Returns an empty string when the year list is empty.
		String year="";
		
		if(yearBox.getSelectedItem() != null)
			year=yearBox.getSelectedItem().toString();
		
		return year;
	}
	
	/**
	 * Sets whether the custom date range should be enabled
	 * 
	 * @param enabled
	 */
	public final void setCustomRangeEnabled(final boolean enabled)
	{
		customRangeRadio.setEnabled(enabled);
	}
	
	/**
	 * Loads a list of years that purchases/sales have been entered in
	 * 
	 * @param reportName
	 * @return Object[] of years
	 */
	public final Object[] loadYears(final String reportName)
	{
		String sql="";

		// Only names starting with "Purchases by" or "Bottle Sales by" choose a table.
		if(reportName.startsWith("Purchases by"))
		{
			sql="SELECT DISTINCT DATE FROM PURCHASES ORDER BY DATE DESC;";
		}
		else if(reportName.startsWith("Bottle Sales by"))
		{
			sql="SELECT DISTINCT DATE FROM SALES ORDER BY DATE DESC;";
		}
		ResultSet rs=Database.getInstance().executeQuery(sql);
		
		ArrayList<Integer> orderList=new ArrayList<Integer>();
		Calendar cal=Calendar.getInstance();
		
		try
		{
	        // Dates arrive newest first, so the years are listed newest first. Several dates in
	        // one year add that year only once.
	        while(rs.next())
	        {
	        	cal.setTime(rs.getDate(1));
	        	int year=cal.get(Calendar.YEAR);
	        
	        	// Only add each year once
	        	if(!orderList.contains(year))
	        		orderList.add(year);
	        }        	
		}
		catch(SQLException e1)
		{
			// On error the message is shown and the years read so far are returned.
			Messages.showError(this,e1.getMessage());
		}
		finally
		{
			try
			{
				rs.close();
			}
			catch(SQLException e)
			{
				e.printStackTrace();
			}
		}

		return orderList.toArray();
	}
}
