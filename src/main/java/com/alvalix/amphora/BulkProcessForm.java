package com.alvalix.amphora;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jidesoft.swing.AutoCompletionComboBox;
import com.jidesoft.swing.JideTabbedPane;
import com.jidesoft.swing.SearchableUtils;
import com.jidesoft.swing.TableSearchable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

// A graphical user interface for creating/editing bulk processes
//
// This class allows entry of batch data including start/end dates,
// initial and current quantity, associated tasks/events, etc.
//
// The current quantity is checked against the container capacity on change.

class BulkProcessForm extends FormPanel
{
    // Define private member variables
    
    private AutoCompletionComboBox containerBox; // Create container list
    private Date cachedEndDate; // Cache last valid end date
    private DatePicker2 startDatePicker; // Create date pickers
    private DatePicker2 endDatePicker;
    private SpinnerNumberModel currentQuantityModel; // Create spinner models
    private SpinnerNumberModel temperatureModel;
    private SpinnerNumberModel initialQuantityModel;
    private String batchLabel; // Identifier for batch
    private JTextArea notesArea; // Area for long notes
    private JSpinner currentQuantitySpinner; // Create form components
    private JSpinner temperatureSpinner;
    private JSpinner initialQuantitySpinner;
    private JButton linkTaskButton;
    private JButton containerButton;
    private ContainerListPanel containerSelector;
    private JTextField taskIdField;
    private double containerCapacity;
    private JLabel capacityWarning; // Alert to container capacity warnings
    private JideTabbedPane tabPane; // Create tabbed pne
    private JPanel eventsPanel;
    private Amphora app; // Link to main container
    
    // Constructor generates the form panel
    
    public BulkProcessForm(final Amphora a)
    {
        // Instantiate main container
        
        app = a;
        
        // Construct UI components
        
        containerSelector = new ContainerListPanel(app); // Create container list
        containerSelector.showEmpty(); // Show as empty  
        startDatePicker = new DatePicker2(new Date(), Formatters.getInstance().getCustomDateFormat()); // Create date pickers
        endDatePicker = new DatePicker2(new Date(), Formatters.getInstance().getCustomDateFormat()); 

        cachedEndDate = endDatePicker.getDate(); // Cache initial end date
        capacityWarning = new JLabel(Icons.getInstance().getWarning(), JLabel.LEFT); // Create capacity warning
        capacityWarning.setToolTipText("Quantity exceeds container capacity."); // Set tooltip text
        capacityWarning.setVisible(false); // Initially turn off
        
        // Create event listeners
        
        ActionListener action = new ActionListener()
        {
            public final void actionPerformed(ActionEvent ae)
            {
                // Listen for container button click to display containerSelector
                
                if(ae.getSource() == containerButton)
                {                            
                    JOptionPane panel = new JOptionPane(containerSelector, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION); // Create pane
                    JDialog dialog = panel.createDialog(BulkProcessForm.this, MessageBundle.lookup("Dialog.Select")); // Create dialog
                    dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE); // Set close operation
                    dialog.setVisible(true); // Show dialog
                    Integer buttonSelected = (Integer)panel.getValue(); // Get value at button
                    
                    if((buttonSelected != null) && (buttonSelected.intValue() == JOptionPane.OK_OPTION)) // Check for selected OK option
                    {
                        if(containerSelector.getSelectedValues().length > 1) {containerBox.setSelectedItem(MessageBundle.lookup("Dialog.Multiple"));} // Set multiple name
                        else {containerBox.setSelectedItem(containerSelector.getSelectedValue());} // Set current container name
                    }
                    
                    else
                    {
                        containerSelector.clearSelection2(); // Clear current selection
                    }
                    
                    dialog.dispose(); // Dispose of dialog
                }
                
                // Listen for start date change to update end date immediately if end date is disabled
                
                else if((ae.getSource() == startDatePicker))
                {
                    if(endDatePicker.isEnabled() == false)
                    {
                        setEndDate(startDatePicker.getDate()); // Set end date to current start date
                    }
                }
                
                // Listen for task link button click to show task list
                
                else if((ae.getSource() == linkTaskButton))
                {
                    TaskListPanel panel = new TaskListPanel(app, "batchActive"); // Create task list panel
                    JOptionPane option = new JOptionPane(panel, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION); // Create pane
                    JDialog dialog = option.createDialog(BulkProcessForm.this, "Task Management"); // Create dialog
                    dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE); // Set close operation
                    dialog.setVisible(true); // Show dialog
                    Integer buttonSelected = (Integer)option.getValue(); // Get value at button
                    
                    // Check for selected OK option
                    
                    if((buttonSelected != null) && (buttonSelected.intValue() == JOptionPane.OK_OPTION))
                    {   
                        String taskId = panel.getSelectedTaskId();
                        setTaskId(taskId); // Transfer selected task ID to task field
                    }
                    
                    dialog.dispose(); // Dispose of dialog
                }
                
                // Listen for container selection to display container capacity information
                 
                else if(ae.getSource() == containerBox)
                {
                    String sqlStatement = "SELECT CAPACITY FROM CONTAINERS WHERE NAME='" + getContainerName() + "'"; // Define SQL statement for execution
                    ResultSet rs = Database.getInstance().executeQuery(sqlStatement); // Execute statement for return of result set
 
                    try
                    {
                        if(rs.next()) // Read next row of result set
                        {
                            containerCapacity = rs.getDouble(1); // Get capacity of current container name
 
                            if(containerCapacity > 0) // Capacity specified for container
                            {
                                if(getCurrentQuantity() > containerCapacity) // Check for current quantity above container capacity
                                {
                                    ((JSpinner.DefaultEditor)currentQuantitySpinner.getEditor()).getTextField().setForeground(Color.RED); // Set text color in JSpinner
                                    capacityWarning.setVisible(true); // Show capacity warning icon
                                }
 
                                else // Container capacity specified but quantity does not exceed specified volume
                                {
                                    ((JSpinner.DefaultEditor)currentQuantitySpinner.getEditor()).getTextField().setForeground(Color.BLACK); // Set text color in JSpinner
                                    capacityWarning.setVisible(false); // Hide capacity warning icon
                                }
                            }
 
                            else // Container with unlimited quantity selected
                            {
                                ((JSpinner.DefaultEditor)currentQuantitySpinner.getEditor()).getTextField().setForeground(Color.BLACK); // Set text color in JSpinner
                                capacityWarning.setVisible(false); // Hide capacity warning icon
                            }
                        }
                        else // No stored container with this name
                        {
                            containerCapacity = 0; // Reset capacity
                            ((JSpinner.DefaultEditor)currentQuantitySpinner.getEditor()).getTextField().setForeground(Color.BLACK); // Set text color in JSpinner
                            capacityWarning.setVisible(false); // Hide capacity warning icon
                        }
                    }
                    
                    catch(SQLException sqle)
                    {
                        Messages.showError(BulkProcessForm.this, sqle.getMessage()); // Show error message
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
                }
            }
        }; 
        
        ChangeListener change = new ChangeListener()
        {
            public final void stateChanged(ChangeEvent ce)
            {
                // Listen for change to current quantity to dynamically update warning
                
                if(ce.getSource() == currentQuantitySpinner)
                {
                    if(containerCapacity > 0) // Capacity specified for container
                    {
                        if(getCurrentQuantity() > containerCapacity) // Check for current quantity above container capacity
                        {
                            ((JSpinner.DefaultEditor)currentQuantitySpinner.getEditor()).getTextField().setForeground(Color.RED); // Set text color in JSpinner
                            capacityWarning.setVisible(true); // Show capacity warning icon
                        }
                        
                        else // Container capacity specified but quantity does not exceed specified volume
                        {
                            ((JSpinner.DefaultEditor)currentQuantitySpinner.getEditor()).getTextField().setForeground(Color.BLACK); // Set text color in JSpinner
                            capacityWarning.setVisible(false); // Hide capacity warning icon
                        }
                    }
                    
                    else
                    {
                        ((JSpinner.DefaultEditor)currentQuantitySpinner.getEditor()).getTextField().setForeground(Color.BLACK); // Set text color in JSpinner
                        capacityWarning.setVisible(false); // Hide capacity warning icon
                    }
                }
                
                // Listen for change in initial quantity to set current quantity when not in edit mode
                
                else if((ce.getSource() == initialQuantitySpinner) && (app.getMode().equals("edit") == false))
                {
                    // Assign current quantity field from initial quantity
                    
                    currentQuantitySpinner.setValue(java.lang.Double.parseDouble(initialQuantitySpinner.getValue().toString()));
                }
            }
        };
            
        startDatePicker.addActionListener(action); // Set actions for date pickers            

        currentQuantityModel = new SpinnerNumberModel(0d, 0d, Double.POSITIVE_INFINITY, 1d); // Set up spinner model
        currentQuantitySpinner = new JSpinner(currentQuantityModel); // Set model of currentQuantitySpinner        
        ((JSpinner.DefaultEditor)currentQuantitySpinner.getEditor()).getTextField().addMouseListener(mouseHandler); // Add mouseListener
        currentQuantitySpinner.addChangeListener(change); // Check for capacity changes
        initialQuantityModel = new SpinnerNumberModel(0d, 0d, Double.POSITIVE_INFINITY, 1d); // Set up spinner model
        initialQuantitySpinner = new JSpinner(initialQuantityModel); // Set model of initialQuantitySpinner
        initialQuantitySpinner.addChangeListener(change); // Add change listener
        ((JSpinner.DefaultEditor)initialQuantitySpinner.getEditor()).getTextField().addMouseListener(mouseHandler); // Add mouseListener
        temperatureModel = new SpinnerNumberModel(0d, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, 1d); // Set up spinner model
        temperatureSpinner = new JSpinner(temperatureModel); // Set model of temperatureSpinner
        ((JSpinner.DefaultEditor)temperatureSpinner.getEditor()).getTextField().addMouseListener(mouseHandler); // Add mouseListener
        taskIdField = new JTextField("000000"); // Set current taskID text
        taskIdField.addMouseListener(mouseHandler); // Listen for right mouse click
        taskIdField.setEditable(false); // Disable writing to task ID area
        
        linkTaskButton = new JButton("", Icons.getInstance().getTask()); // Create button to link tasks
        linkTaskButton.addActionListener(action); // Set listener for link task button
        linkTaskButton.setToolTipText("Select a task to link with this record."); // Set tooltip text
        
        // Set up container list
        
        containerBox = new AutoCompletionComboBox(app.getContainerNames()); // Create list
        containerBox.setMaximumRowCount(10); // Set number of entries to be seen without scrolling
        containerBox.setEditable(true); // Set to editable
        containerBox.setSelectedItem(null); // Set to set by user
        containerBox.setStrict(false); // Allow entries not in list
        containerBox.setStrictCompletion(false); // Allow text to be removed
        containerBox.setRenderer(new ContainerCellRenderer()); // Set renderer for coloring
        containerBox.addActionListener(action); // Listen for container box click
        containerBox.getEditor().getEditorComponent().addMouseListener(mouseHandler); // Listen for right mouse click
        containerButton = new JButton("",Icons.getInstance().getContainers()); // Add button to show bigger container list
        containerButton.addActionListener(action); // Set listener for container button
        containerButton.setToolTipText(MessageBundle.lookup("Dialog.Select")); // Set tooltip text
        
        JPanel notePanel = new JPanel(new BorderLayout()); // Set up layout for notes panel
        notePanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5)); // Create empty border around notes panel
        notesArea = new JTextArea(10, 25); // Create text area for parsing notes
        notesArea.setLineWrap(true); // Enable word wrapping
        notesArea.setWrapStyleWord(true); 
        SearchableUtils.installSearchable(notesArea); // Enable text search inside text area
        JScrollPane notesScroll = new JScrollPane(notesArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED); // Set scrollbar for notes
        notesArea.addMouseListener(mouseHandler); // Listen for right mouse click
        notePanel.add(notesScroll, BorderLayout.CENTER); // Assemble section
                        
        // Set up form layout
                
        FormLayout layout = new FormLayout("fill:pref:grow, 5dlu,fill:pref:grow,3dlu,fill:pref", // Set up layout
                                           "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu");
        PanelBuilder builder = new PanelBuilder(layout); // Set builder for panel
        builder.border(Borders.TABBED_DIALOG); // Set default border
        CellConstraints cc = new CellConstraints(); // Set default constrains 
        
        builder.addLabel(MessageBundle.lookup("Dialog.Start"), cc.xy(1,3)); // Start date row
        builder.add((startDatePicker), cc.xyw(3,3,1));
        
        builder.addLabel(MessageBundle.lookup("Dialog.End"), cc.xy(1,5)); // End date row
        builder.add((endDatePicker), cc.xyw(3,5,1));

        builder.addLabel(MessageBundle.lookup("Dialog.Container"), cc.xy(1,7)); // Container row
        builder.add((containerBox), cc.xyw(3,7,1));
        builder.add((containerButton), cc.xyw(5,7,1));

        builder.addLabel("Initial Quantity (" + OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions().get("batchSizeUnits").toString()) + ")", cc.xy(1,9)); // Initial quantity row
        builder.add((initialQuantitySpinner), cc.xyw(3,9,1));
        builder.addLabel("Current Quantity (" + OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions().get("batchSizeUnits").toString()) + ")", cc.xy(1,11)); // Current quantity row
        builder.add((currentQuantitySpinner), cc.xyw(3,11,1));
        builder.add(capacityWarning, cc.xyw(5,11,1)); // Set up capacity warning layout
        builder.addLabel(MessageBundle.lookup("Dialog.Temp") + " (" + OptionsCache.getOptions().get("tempUnits") + ")", cc.xy(1,13)); // Temperature row
        builder.add((temperatureSpinner), cc.xyw(3,13,1));

        builder.addSeparator(MessageBundle.lookup("View.Task"), cc.xyw(1,17,3)); // Task separator
        builder.addLabel("Task ID", cc.xy(1,19)); // Task ID row
        builder.add((taskIdField), cc.xyw(3,19,1));
        builder.add((linkTaskButton), cc.xyw(5,19,1));
        
        tabPane = new JideTabbedPane(); // Create tabPane
        tabPane.setTabShape(JideTabbedPane.SHAPE_BOX); // Set pane shape
        tabPane.addTab(MessageBundle.lookup("Dialog.General"), builder.getPanel()); // Add general tab
        tabPane.addTab(MessageBundle.lookup("Dialog.Note"), notePanel); // Add notes tab
        eventsPanel = new JPanel(new BorderLayout()); // Initialize events panel
        tabPane.addTab(MessageBundle.lookup("Menu.102"), eventsPanel); // Add event tab
        tabPane.addChangeListener(new ChangeListener() // Attach change listener to pane
        {
            public void stateChanged(ChangeEvent ce)
            {
                JLabel header;

                // Listen for select of events tab
                
                if(tabPane.getSelectedComponent() == eventsPanel)
                {
                    if(app.getStatus().endsWith(")") == false) // Status without trailing parenthesis includes container name
                    {
                        header = new JLabel(" Events: " + app.getBatchOpener().getBatchId().replaceAll("''", "'") + " - " + app.getStatus() + " - " + getContainerName().replaceAll("''", "'")); // Build header
                    }         
                    
                    else {header = new JLabel(" Events: " + app.getBatchOpener().getBatchId().replaceAll("''", "'") + " - " + app.getStatus());} // Build header without container name
                    
                    eventsPanel.removeAll(); // Remove previous content
                    eventsPanel.add(header, BorderLayout.NORTH); // Add label
                    eventsPanel.add(createEventsPane(), BorderLayout.CENTER); // Add event panel
                    eventsPanel.revalidate(); // Refresh layout
                    eventsPanel.repaint();
                }
            }
        });
        add(tabPane); // Add tab pane to main panel
    }
    
    public final boolean isDateRangeValid() // Return value of date range
    {
        boolean dateRange = true; // Set to valid (default)
        
        Date start = startDatePicker.getDate(); // Get start date
        Date end = endDatePicker.getDate(); // Get end date
        
        if(end.before(start)) {dateRange = false;} // End date before start date is not valid
        
        return dateRange;
    }
    
    public final double getInitialQuantity() // Return start quantity
    {
        return Double.parseDouble(initialQuantitySpinner.getValue().toString()); // Return as double
    }
    
    public final void setInitialQuantity(String q) // Set quantity of initial batch
    {
        initialQuantitySpinner.setValue(Double.valueOf(q)); // Set as double
    }
    
    public final String getContainerName() // Return name of container
    {
        String name = "";
        
        if(containerBox.getSelectedItem() != null) // Check for selection
        {
            name = containerBox.getSelectedItem().toString().trim().replaceAll("'", "''"); // Return trimmed string
        }
        
        return name;
    }

    public final Object [] getContainers() // Return entries selected in container list
    {
        return containerSelector.getSelectedValues();
    }
    
    public final String getStartDateText() // Return text of start date
    {
        java.util.Date startDate = startDatePicker.getDate(); // Get start date
        
        return Formatters.getInstance().getDateFormat().format(startDate);
    }
    
    public final String getEndDateText() // Return end date; if end date is empty, return last cached end date
    {
        java.util.Date endDate = endDatePicker.getDate(); // Get end date
        
        if(endDate != null) // Check for empty value
        {
            cachedEndDate = endDate; // Cache value
        }
        
        return Formatters.getInstance().getDateFormat().format(cachedEndDate);
    }   
        
    public final double getTemperature() // Return temperature as double
    {
        return Double.parseDouble(temperatureSpinner.getValue().toString()); 
    }
    
    public final String getBatchLabel() // Return current batch label
    {
        return batchLabel;
    }

    public final String getNotes() // Parsing notes
    {
        return notesArea.getText().replaceAll("'", "''"); // Escape single quotes
    }

    public final double getCurrentQuantity() // Return current quantity
    {
        return Double.parseDouble(currentQuantitySpinner.getValue().toString()); // Return as double
    }
    
    public final void setEndDateEnabled(boolean yes) // Enable or disable end date picker
    {
        endDatePicker.setEnabled(yes);
    }
    
    public final void setContainerName(String c) // Set container name
    {
        containerBox.setSelectedItem(c);
    }
    
    public final void setTemperature(String t) // Set temperature
    {
        temperatureSpinner.setValue(Double.valueOf(t)); // Set current temperature
    }
    
    public final void setStartDate(java.util.Date start) // Set date for start
    {
        try
        {
            startDatePicker.setDate(start); // Pass date object to date picker
        }    
        
        catch(Exception ie)
        {
            ie.printStackTrace(); // Log error
        }  
    }
    
    public final void setEndDate(java.util.Date end) // Set date for end
    {
        try
        {
            endDatePicker.setDate(end); // Pass date object to date picker
        }     
            
        catch(Exception ie)
        {
            ie.printStackTrace(); // Log error
        } 
    }
    
    public final void setTaskId(String id) // Set task ID
    {
        taskIdField.setText(Formatters.getInstance().getIdFormat().format(Integer.parseInt((id)))); // Format ID and assign
    }

    public final String getTaskId() // Return task ID
    {
        return taskIdField.getText().trim().replaceAll("'", "''"); // Escape single quotes and trim text field
    }
    
    public final DatePicker2 getStartDatePicker() // Return date picker start 
    {
        return startDatePicker;
    }
    
    public final void setBatchLabel(String i) // Set current batch label
    {
        batchLabel = i; // Assign label
    }
    
    public final void setNotes(String n) // Set notes text
    {
        notesArea.setText(n); // Set notes
    }
    
    public final void setCurrentQuantity(String q) // Set quantity of current batch
    {
        currentQuantitySpinner.setValue(java.lang.Double.valueOf(q)); // Set as double
    }
    
    public final void setContainerButtonVisible(boolean yes)
    {
        containerButton.setVisible(yes); // Set visibility of containerButton to external value
    }
    
    public final JScrollPane createEventsPane() // Create scrollpane containing batch event table
    {
        ResultTableModel rt = new ResultTableModel(app); // Create table model
        SortableTableModel2 st = new SortableTableModel2(rt); // Sort model
        JTable resultTable2 = new JTable(st); // Create result JTable
        TableSearchable ts2 = SearchableUtils.installSearchable(resultTable2); // Enable text search
        resultTable2.setPreferredScrollableViewportSize(resultTable2.getPreferredSize()); // Set up preferred scrollable viewport
        ts2.setRepeats(true); // Enable wrapping
        ts2.setMainIndex(-1); // Set no perferred searchable column
        resultTable2.setRowHeight(resultTable2.getRowHeight() + 2); // Slightly enlarge row height
        st.setTableHeader(resultTable2.getTableHeader()); // Attach sorting model to table header
        StripedCellRenderer striped = new StripedCellRenderer(); // Create striped renderer
        resultTable2.setDefaultRenderer(Object.class, striped); // Set renderer for result table 
        resultTable2.setAutoResizeMode(JTable.AUTO_RESIZE_OFF); // Disable automatic column resize
        resultTable2.getTableHeader().setReorderingAllowed(false); // Prevent column reordering
        resultTable2.addMouseListener(mouseHandler); // Listen for right mouse click
        JScrollPane resultScrollPane2 = new JScrollPane(resultTable2); // Create scrollpane to hold table
        
        if(app.getMode().equals("edit")) // Process correct for edit selection
        {
            app.getEventPanel().populateEvents(app, app.getBatchOpener().getBatchId().replaceAll("'", "''"), false); // Get event information
            
            // Build SQL query
            
            String sqlStatement2 = "SELECT DATE AS \"Date\",EVENT AS \"Event\",TASK_ID as \"Task ID\" FROM EVENTS WHERE CONTAINER='" + getContainerName() + "' ORDER BY DATE DESC,TIMESTAMP DESC";
            resultTable2.getTableHeader().setVisible(true); // Show results header
            ResultSet rs2 = Database.getInstance().executeQuery(sqlStatement2); // Execute statement for return of result set
            rt.loadResultSet(rs2); // Load result set using model method       
            if (rt.getRowCount() != 0) {rt.applyRenderers("Event Summary for Process", resultTable2.getColumnModel());} // Apply renderers for current table        
        }
        
        return resultScrollPane2;
    } 
}
