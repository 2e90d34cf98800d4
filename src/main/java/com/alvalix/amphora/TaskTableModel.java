package com.alvalix.amphora;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

// Contains implementation of a table model for task rows
//
// This class holds task data (status, task ID, description) and writes
// edits of the status column back to the database.

class TaskTableModel extends AbstractTableModel
{
    // Define private member variables
    
    private Amphora app; // Link to main parent contaiiner
    String [] columnNames = {"!","Status","Task ID","Description"}; // Set up columns
    private ArrayList rows = new ArrayList(); // ArrayList holds row data
    
    public TaskTableModel(final Amphora a) // Constructor loads input into the model
    {
        app = a; // Identify main Amphora instance for error messages
    }
    
    public final void clearRows() // Clear method for rows
    {
        rows.clear(); // Clear contents of row
        fireTableChanged(null); // Update table to reflect changes
    }
    
    public boolean isCellEditable(int row, int col) // Allow editing of task status column
    {
        if(col == 1) {return true;}
        
        else {return false;}
    }
    
    public void setValueAt(Object value, int row, int col) // Accept edit for task table
    {
        Object [] rowVector = (Object [])rows.get(row); // Access array for this row
        rowVector[col] = value; // Update row with current information
        fireTableCellUpdated(row, col); // Update table to reflect changes

        if(col == 1) // Write status edits to database
        {
            int taskID = Integer.parseInt(getValueAt(row, col + 1).toString()); // Get task ID for current row
            String sql = "UPDATE TASKS SET STATUS=" + value + " WHERE TASK_ID=" + taskID; // Build statement        
            Database.getInstance().executeUpdateWithId(sql); // Issue statement
        }
    }
      
    public final Class getColumnClass(int i) // Return column class from first row
    {
        if(getValueAt(0, i) != null) // Catch for null value
        {
            return getValueAt(0, i).getClass(); // Return expected class of the cell
        }
        
        return Object.class; // Return generic object class
    }

    public final int getColumnCount() // Return count of columns
    {
        return columnNames.length; // Count of columns determined by array
    }
    
    public final String getColumnName(int i) // Return name of column
    {
        return columnNames[i] == null ? "" : columnNames[i]; // Return name or empty space if null
    }
   
    public final int getRowCount() // Return count of rows
    {
        return rows.size(); // Size of arraylist is number of rows
    }
    
    public final Object getValueAt(int r, int c) // Get value at position
    {
        Object [] rowVector = ((Object[])(rows.get(r))); // Access array for this row
        return rowVector[c]; // Return cell column value
    }
    
    public final void loadRows(ResultSet rs) // Load result set
    {
        try
        {
            ResultSetMetaData rsmd = rs.getMetaData(); // Get metadata for result set
            int columnCount = 4; // Fixed column count
            rows = new ArrayList(); // Reset row list

            // Update each row of table data
            
            while(rs.next()) // Loop through each rece in result set
            {
                Object [] record = new Object[columnCount]; // Get object array of columnCount

                for(int i = 0; i < columnCount; i++) // Handle each column in row
                {
                    switch(rsmd.getColumnType(i + 1)) // Check JDBC column type
                    {
                        case Types.INTEGER:
                        case Types.BIGINT:
                            record[i] = rs.getInt(i + 1); break;
                        
                        case Types.DOUBLE:
                            record[i] = rs.getDouble(i + 1); break;
                        
                        case Types.BIT:
                        case Types.BOOLEAN:
                            record[i] = rs.getBoolean(i + 1); break;

                        default:
                            record[i] = rs.getString(i + 1); break; // Return string object as default
                    }
                }

                rows.add(record); // Save record
            }
            
            fireTableChanged(null); // Tell table to redraw
        }
        
        catch(SQLException sqle)
        {
            Messages.showError(app, sqle.getMessage()); // Show error message
        }
        
        finally
        {
            try
            {
                rs.close(); // Close down result set
            }
            
            catch(SQLException sqle)
            {
                sqle.printStackTrace(); // Print stack trace upon object closing
            }        
        }
    }
}
