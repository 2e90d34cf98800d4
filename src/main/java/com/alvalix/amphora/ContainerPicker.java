package com.alvalix.amphora;

import com.jidesoft.swing.CheckBoxList;
import com.jidesoft.swing.SearchableUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This class extends <code>JPanel</code> to create a panel containing
 * a list of containers.  Multiple selection lists, as implemented here, require
 * additional buttons and functionality to perform selection operations.
 */
public class ContainerPicker extends JPanel {
    //the list of containers available to user, organized as checkboxes.
    private CheckBoxList containerList;
    
    //button for selecting all available containers.
    private JButton selectAllButton;
    
    //button for clearing all selected containers.
    private JButton clearAllButton;
    
    //component that displays containers in a collapsible container.
    private CollapsiblePanel collapsiblePanel;
    
    /**
     * Creates a new container selector.
     */
    public ContainerPicker(String name) {
        //listener for select all and clear all buttons
        ActionListener buttonListener = new ActionListener() {
    		// One listener serves both buttons, so it tells them apart by event source.
    		public final void actionPerformed(ActionEvent evt) {
    		    if (evt.getSource() == selectAllButton)
    		    {
    		        // Checks every row from 0 to size - 1. Select all is disabled for an empty
    		        // list, so this never runs with no rows.
    		        containerList.getCheckBoxListSelectionModel().addSelectionInterval(0, containerList.getModel().getSize() - 1);
			    	clearAllButton.setEnabled(true);
        	    }
        	    else if (evt.getSource() == clearAllButton)
        	    {
	        		// Both models are cleared. The checkbox model holds the checked rows and the
	        		// list model holds the highlighted rows, so clearing only one leaves the other
	        		// in place.
	        		containerList.getCheckBoxListSelectionModel().clearSelection();
	        		containerList.getSelectionModel().clearSelection();
		    		clearAllButton.setEnabled(false);
        	    }
    		}
    	};
    	
    	//listener for container list selection
		ListSelectionListener selectionListener = new ListSelectionListener(){
		    // Keeps Clear All enabled exactly while a box is checked, including boxes checked by
		    // clicking rows rather than using the buttons.
		    public final void valueChanged(ListSelectionEvent evt) {
		    	if (containerList.getCheckBoxListSelectionModel().isSelectionEmpty())
		    	    clearAllButton.setEnabled(false);
		    	else
		    	    clearAllButton.setEnabled(true);
		    }
		};
		
    	// The list is filled once, here. Containers placed after this point stay listed until a
    	// new picker is built.
    	containerList = new CheckBoxList(this.loadAvailableContainers(name));
        containerList.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
    	containerList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    	containerList.setVisibleRowCount(20);
    	// A click anywhere in a row toggles its checkbox, not just a click on the box.
    	containerList.setClickInCheckBoxOnly(false);
    	containerList.setCellRenderer(new ContainerCellRenderer());
    	// Listens to the checkbox model so the button follows checked rows rather than highlighted
    	// rows.
    	containerList.getCheckBoxListSelectionModel().addListSelectionListener(selectionListener);
    	SearchableUtils.installSearchable(containerList);
    	
    	//control panel
    	//create buttons, and set first to default status
    	selectAllButton = new JButton("Select All");
	    clearAllButton = new JButton("Clear All");
	    // Starts disabled because nothing is checked yet.
	    clearAllButton.setEnabled(false);
	    
    	selectAllButton.addActionListener(buttonListener);
    	clearAllButton.addActionListener(buttonListener);
    	
    	selectAllButton.setToolTipText("Select All Containers");
    	clearAllButton.setToolTipText("Clear All Containers");
    	
    	JPanel controls = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 3));
    	controls.add(selectAllButton);
    	controls.add(clearAllButton);
    	
    	// With no containers there is nothing to select, so Select All is disabled too.
    	if (containerList.getModel().getSize() == 0)
    	{
    	    selectAllButton.setEnabled(false);
    	}
    	
    	JScrollPane containerScroller = new JScrollPane(containerList);
    	
    	JToolBar toolBar = new JToolBar();
        toolBar.setRollover(true);
        toolBar.setFloatable(false);
        
        this.setLayout(new BorderLayout());
        
        JPanel containerPanel = new JPanel(new BorderLayout());
        containerPanel.add(containerScroller, BorderLayout.CENTER);
        containerPanel.add(controls, BorderLayout.SOUTH);
        
        
        // The title tells the user up front whether any container can be picked.
        String title = "No Available Containers";
    	if (containerList.getModel().getSize() > 0)
    	{
    	    title = "Available Containers";
    	}
    	
    	collapsiblePanel = new CollapsiblePanel(title, toolBar, containerPanel);
    	collapsiblePanel.setToolBarVisible(false);
    	
    	JLabel instructLabel = new JLabel("Select containers to add to map.");
    	
    	this.add(collapsiblePanel, BorderLayout.CENTER);
    	this.add(instructLabel, BorderLayout.SOUTH);
    }
    
    public final Object getSelectedContainer()
    {
        return containerList.getCheckBoxListSelectedValue();
    }
    
    public final Object[] getSelectedContainers()
    {
        return containerList.getCheckBoxListSelectedValues();
    }
    

	/**
	 * Builds list of all containers not yet placed in the given room
	 * and returns them as an array.
	 */
	public final Object[] loadAvailableContainers(String name)
	{
		ArrayList items = new ArrayList();
		
		//get a list of containers excluding ones used in the map
		StringBuffer query1 = new StringBuffer("SELECT NAME FROM CONTAINERS WHERE NAME NOT IN (SELECT NAME FROM TANKS WHERE ROOM='");
		// Single quotes are doubled so a name stays inside the SQL literal, e.g. Cellar's becomes
		// Cellar''s.
		query1.append(name.replaceAll("'", "''"));
		query1.append("') ORDER BY NAME");
		
		ResultSet containers = Database.getInstance().executeQuery(query1.toString());
			
		try {
		    // Names arrive in NAME order, which becomes the list order.
		    while (containers.next())
		    {
		        items.add(containers.getString(1));
		    }
		}
		catch (SQLException exc) {
			// On a read failure the error is shown and the names read so far are still returned.
			// The result may be an empty array.
			Messages.showError(this, exc.getMessage());
		}
		finally
		{
			try {
			    containers.close();
			}
			catch (SQLException exc) {
				exc.printStackTrace();
			}
		}
		return items.toArray();
	}
}
