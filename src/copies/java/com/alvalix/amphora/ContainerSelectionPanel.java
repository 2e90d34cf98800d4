package com.alvalix.amphora;

import com.jidesoft.swing.JideTabbedPane;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.help.HelpBroker;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * The Container Selection Panel is a custom panel that displays a list or tree of container names.
 * This object has two methods for retrieving the user selected value(s). 
 */
public class ContainerSelectionPanel extends JPanel {
	private JList containerList;
	private JTree containerTree;
	private JButton expandButton;
	private JButton collapseButton;
	private JButton helpButton;
	private JideTabbedPane tabbedPane;
	
	/**
	 * Creates a new ContainerSelectionPanel object.
	 * @param amphora Amphora parent JFrame.
	 * @param selectedContainer The template name.  Containers belonging to this template are excluded from the list and tree.
	 */
	public ContainerSelectionPanel(Amphora amphora, String selectedContainer) {
		// Action listener for the Expand and Collapse buttons
		ActionListener listener=new ActionListener(){
			public void actionPerformed(ActionEvent e) {
			    if (e.getSource()==expandButton) {
			    	// The row count is re-read on every pass, so rows revealed by expanding a
			    	// group are visited too and nested nodes open fully.
			    	for (int i=0; i<containerTree.getRowCount(); i++) {
			    		containerTree.expandRow(i);
			    	}
			    }
			    else if (e.getSource()==collapseButton) {
			    	// Collapsing row i hides its children, so the row count shrinks and the next
			    	// group moves up to i+1 before the loop reaches it.
			    	for (int i=0; i<containerTree.getRowCount(); i++) {
			    		containerTree.collapseRow(i);
			    	}
			    }
			}
	     };
	     // Load the list
	     Object[] containers=loadContainerNames(selectedContainer);
		 containerList=new JList(containers);
		 containerList.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		 // Multiple selection is what lets getSelectedContainers return more than one name from
		 // the list tab.
		 containerList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		 containerList.setVisibleRowCount(20);
		 containerList.setCellRenderer(new ContainerCellRenderer());
		 ListTypeAheadHandler listHandler=new ListTypeAheadHandler();
		 listHandler.install(containerList);
		 JScrollPane sp1=new JScrollPane(containerList);
		 
		 // Create the toolbar
		 JToolBar toolBar=new JToolBar();
		 toolBar.setRollover(true);
		 toolBar.setFloatable(false);
		 helpButton=new JButton("",Icons.getInstance().getHelp());
		 helpButton.setFocusable(false);
		 helpButton.setToolTipText(Messages.getString("Dialog.Help"));
		 HelpBroker hb=amphora.getTableHelper().getHelpBroker();
		 hb.enableHelpOnButton(helpButton,"cont_events",hb.getHelpSet());
		 helpButton.setBorderPainted(!amphora.isMacLookAndFeel());
		 toolBar.add(helpButton);
		 
		 JScrollPane sp2=new JScrollPane(buildContainerTree(selectedContainer));
		 
		 JPanel panel2=new JPanel(new FlowLayout(FlowLayout.RIGHT));
		 expandButton=new JButton("",Icons.getInstance().getExpandAll());
		 collapseButton=new JButton("",Icons.getInstance().getCollapseAll());
		 expandButton.addActionListener(listener);
		 collapseButton.addActionListener(listener);
		 panel2.add(expandButton);
		 panel2.add(collapseButton);
		 setLayout(new BorderLayout());
		 
		 // Add containers and buttons to tabbed panel
		 JPanel listPanel=new JPanel(new BorderLayout());
		 listPanel.add(sp1,BorderLayout.CENTER);
		 JPanel treePanel=new JPanel(new BorderLayout());
		 treePanel.add(sp2,BorderLayout.CENTER);
		 treePanel.add(panel2,BorderLayout.SOUTH);
		 tabbedPane=new JideTabbedPane();
		 tabbedPane.setTabShape(3);
		 tabbedPane.addTab(Messages.getString("ContainerList.7"),listPanel);
		 tabbedPane.addTab(Messages.getString("ContainerList.8"),treePanel);
		 // Mnemonic indices follow the addTab order: 0 is the list tab, 1 the tree tab.
		 tabbedPane.setMnemonicAt(0, KeyEvent.VK_C);
		 tabbedPane.setMnemonicAt(1, KeyEvent.VK_G);
		 tabbedPane.setIconAt(0, Icons.getInstance().getTable());
		 tabbedPane.setIconAt(1, Icons.getInstance().getViews());
		 
		 CollapsiblePanel reportTab=new CollapsiblePanel("Container Inventory",toolBar,tabbedPane);
		 reportTab.setLocked(false);
		 add(reportTab,BorderLayout.CENTER);
		 JLabel label=new JLabel("Select containers to add to this template.               ");
		 add(label,BorderLayout.SOUTH);
	}

	/**
	 * Retrieves the currently selected container name as a String object.  If
	 * in tree mode and more than one node is selected, only the first selected node is returned.
	 * @return The currently selected name as a String object.
	 */
	public final Object getSelectedContainer() {
		Object obj;
		// Any tree selection wins over the list, even while the list tab is showing. Only the
		// first selected path is used, and a selected group node returns the group's name.
		TreePath[] selectedNodes=containerTree.getSelectionPaths();
		if (selectedNodes!=null) {
			obj=((DefaultMutableTreeNode)(selectedNodes[0].getLastPathComponent())).toString();
		}
		else {
			obj=containerList.getSelectedValue();
		}
		return obj;
	}
	
	/**
	 * Retrieves all selected container names as an array of String objects.  A selected
	 * group node in the tree contributes the names of its children.
	 * @return A array of selected container names
	 */
	public final Object[] getSelectedContainers() {
		Object[] container;
		TreePath[] selectedNodes=containerTree.getSelectionPaths();
		// As in getSelectedContainer, the list is read only when nothing is selected in the tree.
		if (selectedNodes==null) {
			container=containerList.getSelectedValues();
		}
		else {
			ArrayList list=new ArrayList();
			DefaultMutableTreeNode dmt;
			for (int j=0; j<selectedNodes.length; j++) {
				dmt=(DefaultMutableTreeNode)(selectedNodes[j].getLastPathComponent());
				int nodeCount=dmt.getChildCount();
				// A leaf contributes its own name. A group contributes its direct children but not
				// itself, so selecting a group and one of its children yields that child's name
				// twice.
				if (nodeCount==0 && dmt.isLeaf()) {
					list.add(dmt.toString());
				}
				else {
					for (int i=0; i<nodeCount; i++) {
						list.add(dmt.getChildAt(i).toString());
					}
				}
			}
			container=list.toArray();
		}
		return container;
	}
	
	/**
	 * Populates the container name array with all containers whose template differs from the given one.
	 * @param selectedContainer the template name whose containers are excluded. 
	 * @return An array containing the matching container names.
	 */
	public final Object[] loadContainerNames(String selectedContainer) {
		ArrayList containers=new ArrayList();
		
		StringBuffer sql=new StringBuffer();
		sql.append("SELECT NAME FROM CONTAINERS ");
		sql.append("WHERE TEMPLATE!='");
		// String.valueOf turns a null template into the text "null". Doubling single quotes keeps
		// the name inside the SQL literal, e.g. O'Brien becomes O''Brien.
		sql.append(String.valueOf(selectedContainer).replace("'","''"));
		sql.append("' ORDER BY NAME");
		ResultSet rs=Database.getInstance().executeQuery(sql.toString());
		
		try {
			while (rs.next()) {
				containers.add(rs.getString(1));
			}
		}
		catch (SQLException se) {
			// On a read error the names collected so far are still returned.
			MessageDialogs.showError(this, se.getMessage());
		}
		finally {
			try {
				rs.close();
			}
			catch (SQLException se2) {
				se2.printStackTrace();
			}
		}
		return containers.toArray();
	}
	
	/**
	 * Builds the generic folder and container tree and returns it to the calling method.
	 * @param selectedContainer The template name whose containers are excluded from the tree.
	 * @return A JTree containing the matching containers, sorted by group name.
	 */
	public final JTree buildContainerTree(String selectedContainer) {
		// The root's empty label never shows because setRootVisible(false) is set below.
		DefaultMutableTreeNode rootNode=new DefaultMutableTreeNode("");
		
		StringBuffer sql=new StringBuffer();
		sql.append("SELECT GROUPS,NAME FROM CONTAINERS ");
		sql.append("WHERE TEMPLATE!='");
		sql.append(String.valueOf(selectedContainer).replace("'","''"));
		sql.append("' ORDER BY GROUPS,NAME");
		ResultSet rs=Database.getInstance().executeQuery(sql.toString());
		
		// The start value "" can never equal a group name, because empty groups are renamed below.
		// So the first row always opens a node.
		String oldGroup="";
		String groupName="";
		String containerName="";
		
		DefaultMutableTreeNode superNode=null;
		DefaultMutableTreeNode ungroupedNode=null;
		DefaultMutableTreeNode containerNode=null;
		
		try {
			while (rs.next()) {
				groupName=rs.getString(1);
				// Null and empty groups share one name so they fall under a single ungrouped node.
				if (groupName==null || groupName.equals("")) {
					groupName="Ungrouped Containers";
				}
				containerName=rs.getString(2);
				// A new group node is made only when the name changes. This relies on ORDER BY
				// GROUPS keeping each group's rows together.
				if (!oldGroup.equals(groupName)) {
					if (groupName.equals("Ungrouped Containers")) {
						if (ungroupedNode==null) {
							ungroupedNode=new DefaultMutableTreeNode(groupName);
						}
					}
					else {
						superNode=new DefaultMutableTreeNode(groupName);
						rootNode.add(superNode);
					}
				}
				containerNode=new DefaultMutableTreeNode(containerName);
				if (!groupName.equals("Ungrouped Containers")) {
					superNode.add(containerNode);
				}
				else {
					ungroupedNode.add(containerNode);
				}
				oldGroup=groupName;
			}
			// The ungrouped node is appended after all named groups
			if (ungroupedNode!=null) {
				rootNode.add(ungroupedNode);
			}
	  	}
		catch (SQLException se) {
			MessageDialogs.showError(this, se.getMessage());
		}
		finally {
			try {
				rs.close();
			}
			catch (SQLException se2) {
				se2.printStackTrace();
			}
		}
		// The field is set here, and the constructor calls this before the listener or the getters
		// can use containerTree.
		containerTree=new JTree(rootNode);
		containerTree.setCellRenderer(new ContainerTreeRenderer());
		containerTree.setRootVisible(false);
		containerTree.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		// A JTree shows no renderer tooltips unless it is registered with the ToolTipManager.
		ToolTipManager.sharedInstance().registerComponent(containerTree);
		TreeTypeAheadSelector tts=new TreeTypeAheadSelector();
		tts.install(containerTree);
		return containerTree;
	}
}
