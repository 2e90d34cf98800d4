/*
 * Shows the database's containers in two tabs: a checkbox list of the current batch's containers,
 * every container, or the empty containers, chosen by radio buttons, and a checkbox tree of
 * containers grouped by their group name. Queries go through the shared Database instance and fill
 * list models or tree nodes. The radio, tab and button listeners then reload the list, toggle
 * buttons and rewrite the status line of the enclosing collapsible panel. Callers read the user's
 * checks through getSelectedValue and getSelectedValues, where checks in the tree take precedence
 * over checks in the list. The current batch is the chart canvas's selected name when the
 * application status ends with ")", and otherwise the batch opener's id.
 */
package com.alvalix.amphora;

import com.jidesoft.swing.CheckBoxList;
import com.jidesoft.swing.CheckBoxTree;
import com.jidesoft.swing.JideTabbedPane;
import com.jidesoft.swing.SearchableUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.ToolTipManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * This class consists of a list of all the containers in the database.
 */
public class ContainerListPanel extends JPanel{
	private Amphora amphora;
	private ButtonGroup radioGroup;
	private JRadioButton allRadio, batchRadio, emptyRadio;
	private CheckBoxList containerList;
	private CheckBoxTree groupTree;
	private JButton expandButton, collapseButton, selectAllListButton, clearAllListButton, selectAllTreeButton, clearAllTreeButton;
	private JideTabbedPane tabbedPane;
	private CollapsiblePanel statusPanel;
	/**
	 * Number of named groups counted by the last buildGroupTree run; the ungrouped node is not
	 * counted. The Groups tab's status text reads it.
	 */
	private int groupCount = 0;
	public ContainerListPanel(Amphora amphora){
		this.amphora = amphora;
		
		// Reloads the list for whichever radio button became selected and rewrites the status
		// text; deselect events only refresh Select All. The noun gets an "s" unless there is
		// exactly one entry: 0 gives "0 Containers", 1 gives "1 Container", 3 gives "3
		// Containers".
		ItemListener radioListener = new ItemListener(){
			public void itemStateChanged(ItemEvent e){
				String suffix = "";
				if(e.getSource() == allRadio && e.getStateChange() == ItemEvent.SELECTED && containerList != null){
					containerList.setListData(amphora.getContainerNames());
					if(containerList.getModel().getSize() > 1 || containerList.getModel().getSize() == 0){
						suffix = "s";
					}
					statusPanel.setStatusText("All Containers:  " + containerList.getModel().getSize() + " " + "Container" + suffix);
				}else if(e.getSource() == batchRadio && e.getStateChange() == ItemEvent.SELECTED && containerList != null && statusPanel != null){
					containerList.setModel(buildContainerModel());	
					if(amphora.getStatus().endsWith(")")){
						if(containerList.getModel().getSize() > 1 || containerList.getModel().getSize() == 0){
							suffix = "s";
						}
						// Names are kept with doubled single quotes, the form placed into SQL
						// literals; for display they are collapsed, so a''b shows as a'b.
						statusPanel.setStatusText("Containers (" + amphora.getChartCanvas().getSelectedName().replaceAll("''", "'") + "):  " + containerList.getModel().getSize() + " " + "Container" + suffix);
					}else{
						if(containerList.getModel().getSize() > 1 || containerList.getModel().getSize() == 0){
							suffix = "s";
						}
						if(amphora.getBatchOpener().getBatchId() != null){
							statusPanel.setStatusText("Containers (" + amphora.getBatchOpener().getBatchId().replaceAll("''", "'") + "):  " + containerList.getModel().getSize() + " " + "Container" + suffix);
						}else{
							statusPanel.setStatusText("Containers: " + containerList.getModel().getSize() + " " + "Container" + suffix);
						}
					}
					
				}else if(e.getSource() == emptyRadio && e.getStateChange() == ItemEvent.SELECTED && containerList != null){
					containerList.setListData(loadEmptyContainers());
					if(containerList.getModel().getSize() > 1 || containerList.getModel().getSize() == 0){
						suffix = "s";
					}
					statusPanel.setStatusText("Empty Containers:  " + containerList.getModel().getSize() + " " + "Container" + suffix);
				}
				// Select All is enabled only while the list has entries; during construction the
				// button is still null and this block does nothing.
				if(selectAllListButton != null && containerList.getModel().getSize() == 0){
					selectAllListButton.setEnabled(false);
				}else if(selectAllListButton != null && containerList.getModel().getSize() == 0){
					selectAllListButton.setEnabled(false);
				}else if(selectAllListButton != null){
					selectAllListButton.setEnabled(true);
				}
			}
		};
		
		// One handler serves all six buttons, dispatched on the event source.
		ActionListener buttonListener = new ActionListener(){
			public void actionPerformed(ActionEvent e){
				if(e.getSource() == expandButton){
					// getRowCount grows as rows expand, so the loop also reaches the child rows
					// revealed by earlier expansions in the same pass and opens every level.
					for(int i=0; i< groupTree.getRowCount(); i++){
						groupTree.expandRow(i);
					}
				}else if(e.getSource() == collapseButton){
					// Collapsing row i removes its visible children from the row count, so index
					// i+1 is already the next row at the same level.
					for(int i=0; i< groupTree.getRowCount(); i++){
						groupTree.collapseRow(i);
					}
				}else if(e.getSource() == selectAllListButton){
					// Checks rows 0 through size-1; the radio listener disables this button when
					// the list is empty, which keeps the end index from being -1.
					containerList.getCheckBoxListSelectionModel().addSelectionInterval(0, containerList.getModel().getSize()-1);
					clearAllListButton.setEnabled(true);
				}else if(e.getSource() == selectAllTreeButton){
					// Checking the hidden root's path, with dig-in on, checks every group and
					// container under it.
					groupTree.getCheckBoxTreeSelectionModel().setSelectionPath(new TreePath(groupTree.getModel().getRoot()));
					selectAllTreeButton.setEnabled(true);
				}else if(e.getSource() == clearAllListButton){
					// A CheckBoxList keeps its checkbox model apart from its row highlight
					// selection, so both are cleared.
					containerList.getCheckBoxListSelectionModel().clearSelection();
					containerList.getSelectionModel().clearSelection();
					clearAllListButton.setEnabled(false);
				}else if(e.getSource() == clearAllTreeButton){
					groupTree.getSelectionModel().clearSelection();
					groupTree.getCheckBoxTreeSelectionModel().clearSelection();
					clearAllTreeButton.setEnabled(false);
				}
			}
		};
		
		// Rewrites the status text on a tab switch: tab 1 shows the group count, and tab 0 shows
		// the container count for the active radio choice.
		ChangeListener changeListener = new ChangeListener(){
			public void stateChanged(ChangeEvent e){
				if(e.getSource() == tabbedPane){
					if(tabbedPane.getSelectedIndex() == 1){
						if(groupCount == 1){
							statusPanel.setStatusText("Container Groups:  " + groupCount + " " + "Group");
						}else{
							statusPanel.setStatusText("Container Groups:  " + groupCount + " " + "Groups");
						}
					}else if(tabbedPane.getSelectedIndex() == 0){
						if(allRadio.isSelected()){
							statusPanel.setStatusText("All Containers:  " + containerList.getModel().getSize() + " " + "Containers");
						}else if(batchRadio.isSelected()){
							if(amphora.getStatus().endsWith(")")){
								statusPanel.setStatusText("Containers (" + amphora.getChartCanvas().getSelectedName().replaceAll("''", "'") + "):  " + containerList.getModel().getSize() + " " + "Containers");								
							}else{
								if(amphora.getBatchOpener().getBatchId() != null){
									statusPanel.setStatusText("Containers (" + amphora.getBatchOpener().getBatchId().replaceAll("''", "'") + "):  " + containerList.getModel().getSize() + " " + "Containers");
								}else{
									statusPanel.setStatusText("Containers: " + containerList.getModel().getSize() + " " + "Containers");
								}
							}
						}else if(emptyRadio.isSelected()){
							statusPanel.setStatusText("Empty Containers:  " + containerList.getModel().getSize() + " " + "Containers");
						}
					}
				}	
			}
		};
		
		// Clear All on the list is enabled exactly when at least one box is checked.
		ListSelectionListener selectionListener = new ListSelectionListener(){
			public void valueChanged(ListSelectionEvent e){
				if(containerList.getCheckBoxListSelectionModel().isSelectionEmpty()){
					clearAllListButton.setEnabled(false);
				}else{
					clearAllListButton.setEnabled(true);
				}
			}
		};
		
		// buildContainerModel runs before containerList is assigned; its guard on
		// selectAllListButton, still null at this point, keeps it from reading the list.
		containerList = new CheckBoxList(buildContainerModel());
		containerList.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		containerList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		containerList.setVisibleRowCount(20);
		// A click anywhere on a row toggles its checkbox, not only a click on the box.
		containerList.setClickInCheckBoxOnly(false);
		containerList.setCellRenderer(new ContainerCellRenderer());
		containerList.getCheckBoxListSelectionModel().addListSelectionListener(selectionListener);
		
		// Typing while the list has focus jumps to a matching container name.
		SearchableUtils.installSearchable(containerList);
		JScrollPane containerPane = new JScrollPane(containerList);
		
		JToolBar dummyToolBar = new JToolBar();
		dummyToolBar.setRollover(true);
		dummyToolBar.setFloatable(false);
		radioGroup = new ButtonGroup();
		allRadio = new JRadioButton(MessageBundle.lookup("ContainerList.3"), true);
		allRadio.setToolTipText("Show all containers.");
		batchRadio = new JRadioButton(MessageBundle.lookup("ContainerList.4"));
		batchRadio.setToolTipText("Show containers in this batch.");
		emptyRadio = new JRadioButton("Show Empty");
		emptyRadio.setToolTipText("Show empty containers.");
		allRadio.addItemListener(radioListener);
		batchRadio.addItemListener(radioListener);
		emptyRadio.addItemListener(radioListener);
		batchRadio.setSelected(true);
		// batchRadio must be added to the group first. allRadio was created selected, and
		// ButtonGroup.add deselects a newly added button that is selected when the group already
		// has a selection, so the batch view wins and allRadio fires only a deselect event.
		radioGroup.add(batchRadio);
		radioGroup.add(allRadio);
		radioGroup.add(emptyRadio);
		JPanel radioPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 7, 3));
		radioPanel.add(emptyRadio);
		radioPanel.add(batchRadio);
		radioPanel.add(allRadio);
		
		// buildGroupTree also assigns the groupTree field and resets groupCount; the button and
		// tab listeners read both later.
		JScrollPane groupPane = new JScrollPane(buildGroupTree());
		JPanel expandPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		expandButton = new JButton("", Icons.getInstance().getExpandAll());
		collapseButton = new JButton("", Icons.getInstance().getCollapseAll());
		expandButton.addActionListener(buttonListener);
		collapseButton.addActionListener(buttonListener);
		expandButton.setToolTipText("Expand All Container Groups");
		collapseButton.setToolTipText("Collapse All Container Groups");
		expandPanel.add(expandButton);
		expandPanel.add(collapseButton);
		
		selectAllListButton = new JButton("Select All");
		clearAllListButton = new JButton("Clear All");
		// Starts disabled because nothing is checked yet; the list selection listener enables it.
		clearAllListButton.setEnabled(false);
		selectAllListButton.addActionListener(buttonListener);
		clearAllListButton.addActionListener(buttonListener);
		selectAllListButton.setToolTipText("Select All Containers");
		clearAllListButton.setToolTipText("Clear All Containers");
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 3));
		buttonPanel.add(selectAllListButton);
		buttonPanel.add(clearAllListButton);
		
		selectAllTreeButton = new JButton("Select All");
		clearAllTreeButton = new JButton("Clear All");
		// Same as the list's Clear All; the tree selection listener in buildGroupTree enables it.
		clearAllTreeButton.setEnabled(false);
		selectAllTreeButton.addActionListener(buttonListener);
		clearAllTreeButton.addActionListener(buttonListener);
		selectAllTreeButton.setToolTipText("Select All Containers");
		clearAllTreeButton.setToolTipText("Clear All Containers");
		JPanel buttonPanel2 = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 3));
		buttonPanel2.add(selectAllTreeButton);
		buttonPanel2.add(clearAllTreeButton);
		
		JPanel radioButtonPanel = new JPanel(new GridLayout(2,1));
		radioButtonPanel.add(radioPanel);
		radioButtonPanel.add(buttonPanel);
		JPanel treeButtonPanel = new JPanel(new GridLayout(2,1));
		treeButtonPanel.add(expandPanel);
		treeButtonPanel.add(buttonPanel2);
		setLayout(new BorderLayout());
		JPanel containerLabelPanel = new JPanel(new BorderLayout());
		containerLabelPanel.add(containerPane, BorderLayout.CENTER);
		containerLabelPanel.add(radioButtonPanel, BorderLayout.SOUTH);
		JPanel groupLabelPanel = new JPanel(new BorderLayout());
		groupLabelPanel.add(groupPane, BorderLayout.CENTER);
		groupLabelPanel.add(treeButtonPanel, BorderLayout.SOUTH);
		tabbedPane = new JideTabbedPane();
		tabbedPane.setTabShape(JideTabbedPane.SHAPE_BOX);
		// Tab 0 holds the list and tab 1 the tree; the change listener relies on these indexes.
		tabbedPane.addTab(MessageBundle.lookup("ContainerList.7"), containerLabelPanel);
		tabbedPane.addTab(MessageBundle.lookup("ContainerList.8"), groupLabelPanel);
		tabbedPane.setIconAt(0, Icons.getInstance().getContainer());
		tabbedPane.setIconAt(1, Icons.getInstance().getContainers());
		tabbedPane.addChangeListener(changeListener);
		
		// The status panel wraps the tabs and must exist before the initial status text is set
		// below; the listeners above write to it as well.
		statusPanel = new CollapsiblePanel("", dummyToolBar, tabbedPane);
		String suffix = "";
		// Picks the batch label the same way buildContainerModel picks the batch, so the text
		// matches the list just loaded.
		if(amphora.getStatus().endsWith(")")){
			if(containerList.getModel().getSize() > 1 || containerList.getModel().getSize() == 0){
				suffix = "s";
			}
			statusPanel.setStatusText("Containers (" + amphora.getChartCanvas().getSelectedName().replaceAll("''", "'") + "):  " + containerList.getModel().getSize() + " " + "Container" + suffix);
		}else{
			if(containerList.getModel().getSize() > 1 || containerList.getModel().getSize() == 0){
				suffix = "s";
			}
			if(amphora.getBatchOpener().getBatchId() != null){
				statusPanel.setStatusText("Containers (" + amphora.getBatchOpener().getBatchId().replaceAll("''", "'") + "):  " + containerList.getModel().getSize() + " " + "Container" + suffix);
			}else{
				statusPanel.setStatusText("Containers ():  " + containerList.getModel().getSize() + " " + "Container" + suffix);
			}
		}
		statusPanel.setCollapsed(false);
		this.add(statusPanel, BorderLayout.CENTER);
		
		
		
	}
	
	/**Programatically selects show all radio button
	 * 
	 */
	public final void showAll(){
		// Selecting the radio fires radioListener, which reloads the list and status; if it is
		// already selected no event fires and nothing reloads.
		allRadio.setSelected(true);
	}
	
	/**Programatically selects show empty radio button
	 * 
	 */
	public final void showEmpty(){
		emptyRadio.setSelected(true);
	}
	
	/**Retrieves the first value checked in the group tree, or else
	 * the value checked in the container list
	 * @return <code>Object</code> selected value
	 */
	public final Object getSelectedValue(){
		// getSelectionPaths returns null when nothing in the tree is checked, which hands the call
		// to the list. With several paths checked only the first counts, and a checked group
		// yields the group's name rather than a container name.
		TreePath[] path = groupTree.getCheckBoxTreeSelectionModel().getSelectionPaths();
		if(path != null){
			return ((DefaultMutableTreeNode)(path[0]).getLastPathComponent()).toString();
		}else{
			return containerList.getCheckBoxListSelectedValue();
		}
	}
	
	/**Retrieves the container names checked in the group tree, or else
	 * the values checked in the container list
	 * 
	 * @return <code>Object[]</code> selected container names
	 */
	public final Object[] getSelectedValues(){
		// Tree checks win here too; the list is read only when the tree has none.
		TreePath[] path = groupTree.getCheckBoxTreeSelectionModel().getSelectionPaths();
		if(path == null){
			return containerList.getCheckBoxListSelectedValues();
		}else{
			ArrayList values = new ArrayList();
			DefaultMutableTreeNode node = null;
			for(int i=0; i< path.length; i++){
				node = (DefaultMutableTreeNode)(path[i]).getLastPathComponent();
				int count = node.getChildCount();
				// A checked node with children stands for all containers beneath it, so its
				// descendant leaves are collected and the node itself is left out. For example,
				// checking group G with containers c1 and c2 adds c1 and c2, while a checked leaf
				// adds only its own name.
				if(count != 0 || !node.isLeaf()){
					for(Enumeration en = node.depthFirstEnumeration(); en.hasMoreElements();){
						DefaultMutableTreeNode leaf = (DefaultMutableTreeNode)en.nextElement();
						// The contains test keeps each name once, even when a group and some of
						// its containers are all checked, and keeps names in tree order.
						if(leaf != node && leaf.isLeaf() && !values.contains(leaf.toString())){
							values.add(leaf.toString());
						}
					}
				}else{
					if(!values.contains(node.toString())){
						values.add(node.toString());
					}
				}
			}
			return values.toArray();
		}
	}
	
	/**Clears the selections in the container list and the group tree
	 * 
	 */
	public final void clearSelection2(){
		// List clearing is skipped on an empty list; the tree's checks are cleared in every case.
		if(containerList.getModel().getSize() != 0){
			containerList.clearSelection();
			containerList.clearCheckBoxListSelection();
			containerList.selectNone();
		}
		groupTree.getCheckBoxTreeSelectionModel().clearSelection();
	}
	
	/**Builds a <code>DefaultListModel</code> of the containers in the current batch,
	 * sorted by name.
	 * 
	 * @return <code>DefaultListModel</code> list of containers
	 */
	public final DefaultListModel buildContainerModel(){
		DefaultListModel model = new DefaultListModel();
		String batchName = "";
		// The batch comes from the chart canvas when the status ends with ")", otherwise from the
		// batch opener.
		if(amphora.getStatus().endsWith(")")){
			batchName = amphora.getChartCanvas().getSelectedName();
		}else{
			batchName = amphora.getBatchOpener().getBatchId();
		}
		// A null or empty batch name yields an empty model and runs no query.
		if(batchName != null && !batchName.equals("")){
			// DISTINCT with ORDER BY NAME lists each container once, sorted by name.
			String query = "SELECT DISTINCT NAME FROM CONTAINER_STATUS WHERE BATCH_ID='" + batchName + "' ORDER BY NAME;";
			java.sql.ResultSet rs = Database.getInstance().executeQuery(query);
			try{
				while(rs.next()){
					model.addElement(rs.getString(1));
				}
			}catch(java.sql.SQLException ex){
				Messages.showError(this, ex.getMessage());
			}finally{
				// The result set is closed whether reading succeeded or not; a failed close is
				// only printed.
				try{
					rs.close();
				}catch(java.sql.SQLException ignore){
					ignore.printStackTrace();
				}
			}
		}
		if(selectAllListButton != null && containerList.getModel().getSize() == 0){
			selectAllListButton.setEnabled(false);
		}else if(selectAllListButton != null && containerList.getModel().getSize() == 0){
			selectAllListButton.setEnabled(false);
		}else if(selectAllListButton != null){
			selectAllListButton.setEnabled(true);
		}
		return model;
	}
	
	/**Loads the names of the empty containers, sorted by name.
	 * 
	 * @return <code>Object[]</code> names of empty containers
	 */
	public final Object[] loadEmptyContainers(){
		ArrayList list = new ArrayList();
		// Distinct names of containers whose PROCESS column is 'Empty', sorted by name.
		String sql = "SELECT DISTINCT NAME FROM CONTAINER_STATUS WHERE PROCESS='Empty' ORDER BY NAME;";
		java.sql.ResultSet rs = Database.getInstance().executeQuery(sql);
		try{
			while(rs.next()){
				list.add(rs.getString(1));
			}
		}catch(java.sql.SQLException ex){
			Messages.showError(this, ex.getMessage());
		}finally{
			try{
				rs.close();
			}catch(java.sql.SQLException ignore){
				ignore.printStackTrace();
			}
		}
		// Returns the rows read, which may be none after an error.
		return list.toArray();
	}
	
	/**Builds the tree of containers by group; containers without a group
	 * are put under a node added last.
	 * 
	 * @return <code>CheckBoxTree</code> of container groups
	 */
	public final CheckBoxTree buildGroupTree(){
		// The root has no text and is hidden; each group node hangs directly under it.
		DefaultMutableTreeNode root = new DefaultMutableTreeNode("");
		DefaultTreeModel treeModel = new DefaultTreeModel(root);
		// Ordering by GROUPS keeps each group's rows together, so a new group node is needed only
		// when the name differs from the previous row's.
		String sql = "SELECT GROUPS,NAME FROM CONTAINERS ORDER BY GROUPS,NAME";
		java.sql.ResultSet rs = Database.getInstance().executeQuery(sql);
		String previousGroupName = "";
		String groupName = "";
		String containerName = "";
		DefaultMutableTreeNode containerNode = null;
		DefaultMutableTreeNode groupRef = null;
		DefaultMutableTreeNode noGroupRef = null;
		groupCount = 0;
		try{
			while(rs.next()){
				groupName = rs.getString(1);
				// Null and empty groups share one label; a group actually stored under that label
				// merges with them.
				if(groupName == null || groupName.equals("")){
					groupName = "Ungrouped Containers";
				}
				containerName = rs.getString(2);
				if(!previousGroupName.equals(groupName)){
					if(groupName.equals("Ungrouped Containers")){
						// The ungrouped node is created once and reused, because null and empty
						// group values need not sort next to each other. It is attached to the
						// root only after the loop, so it always comes last.
						if(noGroupRef == null){
							noGroupRef = new DefaultMutableTreeNode(groupName);
						}
					}else{
						groupRef = new DefaultMutableTreeNode(groupName);
						root.add(groupRef);
						groupCount++;
					}
				}
				containerNode = new DefaultMutableTreeNode(containerName);
				if(!groupName.equals("Ungrouped Containers")){
					// groupRef is the node of the last named group seen, which is this row's group
					// because rows arrive sorted by group.
					groupRef.add(containerNode);
				}else{
					noGroupRef.add(containerNode);
				}
				previousGroupName = groupName;
			}
			if(noGroupRef != null){
				root.add(noGroupRef);
			}
		}catch(java.sql.SQLException ex){
			Messages.showError(this, ex.getMessage());
		}finally{
			try{
				rs.close();
			}catch(java.sql.SQLException ignore){
				ignore.printStackTrace();
			}
		}
		// Replaces the groupTree field with a new tree over the model built above.
		groupTree = new CheckBoxTree(treeModel);
		groupTree.setCellRenderer(new ContainerTreeRenderer());
		groupTree.setRootVisible(false);
		// With dig-in on, checking a group checks all its containers, which getSelectedValues
		// expands into names.
		groupTree.setDigIn(true);
		groupTree.setShowsRootHandles(true);
		groupTree.setClickInCheckBoxOnly(false);
		groupTree.getCheckBoxTreeSelectionModel().addTreeSelectionListener(new TreeSelectionListener(){
			public void valueChanged(TreeSelectionEvent e){
				if(groupTree.getCheckBoxTreeSelectionModel().getSelectionCount() == 0){
					clearAllTreeButton.setEnabled(false);
				}else{
					clearAllTreeButton.setEnabled(true);
				}
			}
		});
		groupTree.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		// A tree shows per-cell tooltips from its renderer only after it is registered with the
		// ToolTipManager.
		ToolTipManager.sharedInstance().registerComponent(groupTree);
		
		SearchableUtils.installSearchable(groupTree);
		return groupTree;
	}
	
	
	
}
