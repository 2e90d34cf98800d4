/*
 * Lets the user pick containers not already tied to the given template, offered two ways in tabs:
 * a flat checkbox list and a checkbox tree grouped by the GROUPS column. The constructor loads the
 * list and calls buildContainerTree, which both returns the tree and stores it in containerTree
 * for the expand and collapse buttons and the getters. Checked tree paths take priority when the
 * selection is read; the list is used only when the tree has no checked paths, and checked group
 * nodes are expanded into their leaf container names.
 */
package com.alvalix.amphora;

import com.jidesoft.swing.CheckBoxList;
import com.jidesoft.swing.CheckBoxTree;
import com.jidesoft.swing.JideTabbedPane;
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
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Component providing container list to browse/select for template dialogs.
 */
public class TemplateContainerPanel extends JPanel
{  
    private CheckBoxList containerList;
    private CheckBoxTree containerTree;
    private JButton expandButton,collapseButton;
    private JideTabbedPane tabs;
    /**
    * Constructor
    */
    public TemplateContainerPanel(String templateName)
    {
    	// The row count is re-read on every pass, so expanding keeps reaching rows that newly
    	// appear and opens every level, while collapsing a row hides its children and the loop
    	// moves on to the next visible row.
    	final ActionListener listener = new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {	
            	if(event.getSource() == expandButton)
            	{
	    	            for(int nextRow = 0; nextRow < containerTree.getRowCount(); nextRow++)
	    	            {
	    	            	containerTree.expandRow(nextRow);
	    	            }
            	}
            	else if(event.getSource() == collapseButton)
            	{
	    	            for(int nextRow = 0; nextRow < containerTree.getRowCount(); nextRow++)
	    	            {
	    	            	containerTree.collapseRow(nextRow);
	    	            }
            	}
       		}
       	};

        //create container list and buttons
        Object[] items = loadUnassignedContainers(templateName);
        // The list is filled once at construction and is not reloaded afterwards.
        containerList = new CheckBoxList(items);
        containerList.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        containerList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        containerList.setVisibleRowCount(20);
	    containerList.setClickInCheckBoxOnly(false);
        containerList.setCellRenderer(new ContainerCellRenderer());
        // Installing a searchable lets the user type to jump to a matching container name.
        SearchableUtils.installSearchable(containerList);
        JScrollPane listPane = new JScrollPane(containerList);

        //create display
        JToolBar toolbar = new JToolBar();
        toolbar.setRollover(true);
        toolbar.setFloatable(false);
        // buildContainerTree also assigns containerTree, which the button listener and both
        // getters depend on.
        JTree tree = buildContainerTree(templateName);
        JScrollPane treePane = new JScrollPane(tree);
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		expandButton = new JButton("",Icons.getInstance().getExpandAll());
		collapseButton = new JButton("",Icons.getInstance().getCollapseAll());
	    expandButton.addActionListener(listener);
	    collapseButton.addActionListener(listener);
		panel.add(expandButton);
		panel.add(collapseButton);
        this.setLayout(new BorderLayout());
        JPanel listPanel = new JPanel(new BorderLayout());
        listPanel.add(listPane,BorderLayout.CENTER);
        JPanel treePanel = new JPanel(new BorderLayout());
        treePanel.add(treePane,BorderLayout.CENTER);
        treePanel.add(panel,BorderLayout.SOUTH);
        tabs = new JideTabbedPane();
        tabs.setTabShape(JideTabbedPane.SHAPE_BOX);
        // Tab 0 holds the flat list and tab 1 the grouped tree with its expand and collapse
        // buttons.
        tabs.addTab(MessageBundle.lookup("ContainerList.7"),listPanel);
        tabs.addTab(MessageBundle.lookup("ContainerList.8"),treePanel);
        tabs.setIconAt(0,Icons.getInstance().getContainer());
        tabs.setIconAt(1,Icons.getInstance().getContainers());
        CollapsiblePanel display = new CollapsiblePanel("Container Inventory",toolbar,tabs);
        display.setCollapsible(false);
        this.add(display,BorderLayout.CENTER);
        this.add(new JLabel("Select containers to add to this template.               "),BorderLayout.SOUTH);
	}

    /**
     * Returns the label of the first checked tree path, which can be a group name when a whole
     * group is checked; with no checked paths it falls back to the list's checked value.
     */
    public final Object getSelectedContainer()
    {
		TreePath [] selectedPaths = containerTree.getCheckBoxTreeSelectionModel().getSelectionPaths();
	    
		if(selectedPaths != null)
        {
            return ((DefaultMutableTreeNode)selectedPaths[0].getLastPathComponent()).toString();
        }
        else
        {
                return containerList.getCheckBoxListSelectedValue();
        }
    }

    public final Object[] getSelectedContainers()
    {
        // A null selection from the tree model means nothing is checked there, and the list's
        // checked values are returned instead.
        TreePath [] selectedPaths = containerTree.getCheckBoxTreeSelectionModel().getSelectionPaths();
		Object[] selectedItems = null;
		
        if(selectedPaths == null)
        {
            selectedItems = containerList.getCheckBoxListSelectedValues();
            return selectedItems;
        }
        ArrayList containers = new ArrayList();
        Object currentContainer = null;
	    
        // Each checked path contributes either its own leaf name or, for a group, every leaf below
        // it. Example: group Tanks with children A and B checked as a whole yields A and B. Names
        // reached through more than one path are not removed as duplicates.
        for(int nextContainer = 0; nextContainer < selectedPaths.length; nextContainer++)
        {
            DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode)selectedPaths[nextContainer].getLastPathComponent();
            //add children to list if user clicked a group
            int children = currentNode.getChildCount();
		
            //check if empty group
            if(children == 0 && currentNode.isLeaf())
            {
                currentContainer = (Object)currentNode.toString();
                containers.add(currentContainer);
            }
            else
            {
                DefaultMutableTreeNode leaf = currentNode.getFirstLeaf();
                // getNextLeaf keeps walking past the group's subtree, so the descendant check
                // stops the loop at the first leaf outside the checked node.
                while(leaf != null && currentNode.isNodeDescendant(leaf))
                {
                    currentContainer = (Object)leaf.toString();
                    containers.add(currentContainer);
                    leaf = leaf.getNextLeaf();
                }
            }
        }
			
            selectedItems = containers.toArray();
                return selectedItems;
    }

    /**
     * Returns container names whose TEMPLATE differs from the given name, sorted by name. On an
     * SQL error the message is shown and the names read so far are returned; under SQL rules a
     * NULL TEMPLATE does not satisfy != and is left out.
     */
    public final Object[] loadUnassignedContainers(String templateName)
    {
        ArrayList containers = new ArrayList();
                
        // The template name is quoted directly into the SQL text.
        String query = "SELECT NAME FROM CONTAINERS WHERE TEMPLATE!='" + templateName + "'";
	query += " ORDER BY NAME";
		
            ResultSet rs = null;	//get database reference    
            try
            {
                rs = Database.getInstance().executeQuery(query);
                //read containers
                while(rs.next())
                    containers.add(rs.getString(1));
            }
            catch(SQLException exception)
            {
                Messages.showError(this,exception.getMessage());
            }
    finally
    {
        // The result set is closed whether or not reading failed; a failure on close is only
        // printed.
        if(rs != null)
        {
            try { rs.close(); } catch (SQLException se) { se.printStackTrace(); }
        }
    }
    return containers.toArray();
    }

    @SuppressWarnings("deprecation")
	public final JTree buildContainerTree(String templateName)
    {
        //create nodes
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("");
        DefaultMutableTreeNode groupNode = null;
        DefaultMutableTreeNode ungroupedContainers = null;
        // Rows are ordered by group then name, so each group's containers arrive together and a
        // new group node is needed only when the group value changes.
        String query = "SELECT GROUPS,NAME FROM CONTAINERS WHERE TEMPLATE!='" + templateName + "' "; 
        query += "ORDER BY GROUPS,NAME";
        ResultSet results = null;
        String currentGroup = "";
	    
        try
        {
            results = Database.getInstance().executeQuery(query);

            String group = "";
            String name = "";
		
            while(results.next())
            {
                group = results.getString(1);
		
                // A null or empty group is treated as the Ungrouped Containers group.
                if(group == null || group.equals(""))
                {
                        group = "Ungrouped Containers";
                }
		    
                name = results.getString(2);
		    
                //create new nodes if necessary
                if(!currentGroup.equals(group))
                {
                    // The ungrouped node is held aside rather than added right away, so it is
                    // appended to the root last, after every named group.
                    if(group.equals("Ungrouped Containers"))
                    { 
                        ungroupedContainers = new DefaultMutableTreeNode(group);
                    }
                    else
                    {
                        groupNode = new DefaultMutableTreeNode(group);
                        root.add(groupNode);
                    }
                }				
		    
                //create container node and parent to group
                DefaultMutableTreeNode container = new DefaultMutableTreeNode(name);
		    
                // A container goes to the most recently created named group node, or to the
                // ungrouped node while no named group has been created yet.
                if(groupNode != null)
                {
                    groupNode.add(container);
                }
                else
                {
                    ungroupedContainers.add(container);
                }
		    
                currentGroup = group;
            }

            // The ungrouped node is added only if at least one ungrouped row was read.
            if(ungroupedContainers != null)
            {
                root.add(ungroupedContainers);
            }
	}
	catch(SQLException exception)
        {
	    Messages.showError(this,exception.getMessage());
	}
    finally
    {
        if(results != null)
        {
            try { results.close(); } catch (SQLException se) { se.printStackTrace(); }
        }
    }
	    
	//create container tree from nodes
	containerTree = new CheckBoxTree(root);
	containerTree.setCellRenderer(new ContainerTreeRenderer());
	// The empty-labelled root is hidden, and root handles keep each top-level group expandable.
	containerTree.setRootVisible(false);
	containerTree.setClickInCheckBoxOnly(false);
        containerTree.setShowsRootHandles(true);
        // Dig-in makes checking a group check all of its children as well.
        containerTree.setDigIn(true);
        containerTree.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		// A JTree shows tooltips only after it is registered with the tooltip manager.
		ToolTipManager.sharedInstance().registerComponent(containerTree);
        SearchableUtils.installSearchable(containerTree);
		//return tree
		return containerTree;
    }
}
