package com.alvalix.amphora;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

// Contains implementation of a panel that allows custom measurement entry
//
// This class allows end-users to enter custom measurement values into
// the Amphora database by entering a label and unit name for up to 10 measurements.

class CustomMeasurePanel extends JPanel
{
    // Define private member variables
    
    private JComboBox measureCombo; // Create combo to hold custom measure names
    private JTextField labelField; // Set up field to hold label
    private JTextField unitsField; // Set up field to hold units
    private String [] customLabels = new String[11]; // Define array to hold labels for measure values
    private String [] customUnits = new String[11]; // Define array to hold units
    
    // Constructor creates JPanel of custom data collection widgets
    
    public CustomMeasurePanel()
    {  
        // Set up flow layout
        
        setLayout(new FlowLayout(FlowLayout.LEFT));
        
        // Create ActionListener to handle events
        
        ActionListener action = new ActionListener()
        {
            public final void actionPerformed(ActionEvent ae)
            {
                // Handle change in combo selection to show current values for active selection
                
                if(ae.getSource() == measureCombo)
                {
                    // Combo index is +1 from current measurement values (measurement 0 is set to null entry)
                    
                    labelField.setText(customLabels[measureCombo.getSelectedIndex() + 1]); // Set label contents to match selection
                    unitsField.setText(customUnits[measureCombo.getSelectedIndex() + 1]); // Set units contents
                }
            }
        };
        
        labelField = new JTextField(10); // Set up field with 10 columns
        unitsField = new JTextField(5); // Set up field with 5 columns
        String [] measureNames = {MessageBundle.lookup("MeasureCustomPanel.0"),MessageBundle.lookup("MeasureCustomPanel.1"),MessageBundle.lookup("MeasureCustomPanel.2"),MessageBundle.lookup("MeasureCustomPanel.3"),
                                  MessageBundle.lookup("MeasureCustomPanel.4"),MessageBundle.lookup("MeasureCustomPanel.5"),MessageBundle.lookup("MeasureCustomPanel.6"),MessageBundle.lookup("MeasureCustomPanel.7"),
                                  MessageBundle.lookup("MeasureCustomPanel.8"),MessageBundle.lookup("MeasureCustomPanel.9")}; // Create array to hold 10 measurement names
        measureCombo = new JComboBox(measureNames); // Add combo box with custom measurement names
        measureCombo.setMaximumRowCount(10); // Set maximum number of visible rows in combo
        measureCombo.setEditable(false); // Set value as not editable
        measureCombo.addActionListener(action); // Add listener to combo
        measureCombo.setSelectedItem(null); // Set null as selected value
        
        // Load values for the custom measurement labels from the database into the local array
        
        String sqlStatement = "SELECT LABEL,UNITS FROM CUSTOM_MEASUREMENTS"; // Build SQL statement
        ResultSet rs = Database.getInstance().executeQuery(sqlStatement); // Execute statement for return of result set
        
        int i = 1; // Iteration tracks current position in result set
        
        try
        {
            while(rs.next()) // Populate customLabels array
            {
                customLabels[i] = rs.getString(1); // Return value for measurement label
                customUnits[i] = rs.getString(2); // Return value for measurement units
                i++; // Iterate
            }
        }
        
        catch(SQLException sqle)
        {
            Messages.showError(CustomMeasurePanel.this, sqle.getMessage()); // Show error message
        }
        
        finally
        {
            try
            {
                rs.close(); // Close down result set
            }
            
            catch(SQLException sqle)
            {
                sqle.printStackTrace(); // Display error information in stderr
            }
        }
        
        // Add components to panel

        add(new JLabel(MessageBundle.lookup("MeasureCustomPanel.12") + "  "));
        add(measureCombo);
        add(new JLabel(MessageBundle.lookup("MeasureCustomPanel.14") + "  "));
        add(labelField);
        add(new JLabel("Units"));
        add(unitsField);
     }
    
    public final int getMeasureIndex() // Return selected index in measurement combo
    {
        String selectedItem = ""; // Hold current selection from combo
        
        if(measureCombo.getSelectedItem() != null) // Check for null object
        {
            selectedItem = measureCombo.getSelectedItem().toString(); // Return current selection
        }
        
        if((selectedItem.length() != 0) && (selectedItem.length() == 8)) // Correct for single-digit numbering
        {
            String correctIndex = selectedItem.substring(selectedItem.length() - 1); // Take last character for single-digit numbering
            return Integer.parseInt(correctIndex); // Convert to number and return
        }
        
        if((selectedItem.length() != 0) && (selectedItem.length() == 9)) // Correct for double-digit numbering
        {
            String correctIndex = selectedItem.substring(selectedItem.length() - 2); // Take last two characters for double-digit numbering
            return Integer.parseInt(correctIndex); // Convert to number and return
        }

        else
        {
            return -1; // Return error index
        }    
    }
    
    public final String getCustomLabel() // Return value of currently selected field
    {
        return labelField.getText().trim().replaceAll("'", "''");
    }
    
    public final String getUnitsText() // Return value of currently selected field
    {
        return unitsField.getText().trim().replaceAll("'", "''");
    }
}
