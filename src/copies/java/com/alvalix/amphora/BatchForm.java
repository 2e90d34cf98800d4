/*
 * Builds a panel that shows containers in two ways: a list, and a tree of containers grouped by
 * their GROUPS column. Radio buttons filter the list to the current batch, all containers or empty
 * containers. Both views are filled by database queries. The batch comes from the chart canvas
 * selection when the main window's status ends with ')', and from the batch information panel
 * otherwise. Listeners keep the list contents and the panel title in step with the radio buttons
 * and the selected tab. Selection getters read the tree first and fall back to the list only when
 * nothing is selected in the tree.
 */
package com.alvalix.amphora;

import com.jidesoft.swing.JideTabbedPane;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.help.HelpBroker;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.ToolTipManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**Panel with a list of containers and a button group used to toggle the list among all containers,
 * the containers of the current batch and the empty containers, plus a tree of containers by group.**/

public class BatchForm extends JPanel
{
    /**
     * Creates a new instance of BatchForm
     */
    public BatchForm(Amphora amphora)
    {
        super();
        this.amphora=amphora;

        // Only SELECTED events are handled, so the deselected button's event is ignored and each
        // change reloads the list once. The null checks matter during construction, when
        // containerPanel does not exist yet.
        ItemListener il = new ItemListener()
        {
            public final void itemStateChanged(ItemEvent evt)
            {
                Object source = evt.getSource();

                if(source==allRadio && evt.getStateChange() == ItemEvent.SELECTED && containerList!=null)
                {
                    containerList.setListData(amphora.getContainerNames());
                    containerPanel.setTitle("All Containers");
                }
                else if(source==batchRadio && evt.getStateChange() == ItemEvent.SELECTED && containerList!=null && containerPanel!=null)
                {
                    containerList.setListData(getBatchContainers());
                    // A status ending in ')' makes the chart canvas the source of the batch id.
                    // Doubled quotes are collapsed for display, so O''Brien shows as O'Brien.
                    if(amphora.getStatus().endsWith(")"))
                    {
                        containerPanel.setTitle("Containers:  "+amphora.getChartCanvas().getSelectedBatchId().replaceAll("''", "'"));
                    }
                    else
                    {
                        containerPanel.setTitle("Containers:  "+amphora.getBatchInfo().getBatchId().replaceAll("''", "'"));
                    }
                }
                else if(source==emptyRadio && evt.getStateChange() == ItemEvent.SELECTED && containerList!=null)
                {
                    containerList.setListData(getEmptyContainers());
                    containerPanel.setTitle("Empty Containers");
                }
            }
        };

        ActionListener actionListener = new ActionListener()
        {
            public final void actionPerformed(ActionEvent evt)
            {
                Object source = evt.getSource();
                if(source == expandButton)
                {
                    // getRowCount grows as rows expand, so the loop also reaches the rows each
                    // expansion reveals and opens every level.
                    for (int i = 0; i < containerTree.getRowCount(); i++)
                    {
                         containerTree.expandRow(i);
                    }
                }
                else if(source == collapseButton)
                {
                    for (int i = 0; i < containerTree.getRowCount(); i++)
                    {
                         containerTree.collapseRow(i);
                    }
                }
            }
        };

        ChangeListener cl = new ChangeListener()
        {
            public final void stateChanged(ChangeEvent evt)
            {
                Object source=evt.getSource();

                if(source==tabbedPane)
                {
                    // Index 1 is the tree tab and 0 the list tab, matching the order in which the
                    // tabs are added. For the list, the title is rebuilt from whichever radio
                    // button is selected.
                    if(tabbedPane.getSelectedIndex()==1)  //then tree is active...don't show the text field at top.
                    {
                        containerPanel.setTitle("");
                    }
                    else if(tabbedPane.getSelectedIndex()==0)  //then the list is active...show the appropriate panel text.
                    {
                        if(allRadio.isSelected())
                        {
                            containerPanel.setTitle("All Containers");
                        }
                        else if(batchRadio.isSelected())
                        {
                            if(amphora.getStatus().endsWith(")"))
                            {
                                containerPanel.setTitle("Containers:  "+amphora.getChartCanvas().getSelectedBatchId().replaceAll("''", "'"));
                            }
                            else
                            {
                                containerPanel.setTitle("Containers:  "+amphora.getBatchInfo().getBatchId().replaceAll("''", "'"));
                            }
                        }
                        else if(emptyRadio.isSelected())
                        {
                            containerPanel.setTitle("Empty Containers");
                        }
                    }
                }
            }
        };

        // The list starts with the current batch's containers, matching batchRadio being the
        // group's selected button once setup finishes.
        containerList = new JList(getBatchContainers());
        containerList.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        containerList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        containerList.setVisibleRowCount(20);
        containerList.setCellRenderer(new ContainerCellRenderer());

        new ListTypeAheadHandler().registerKeys(containerList);

        JScrollPane scroller=new JScrollPane(containerList);

        JToolBar toolBar = new JToolBar();
        toolBar.setRollover(true);
        toolBar.setFloatable(false);

        helpButton = new JButton("", Icons.getInstance().getHelp());
        helpButton.setFocusable(false);
        helpButton.setToolTipText(Messages.getString("Dialog.Help"));
        HelpBroker hb = amphora.getOptions().getHelpBroker();
        hb.enableHelpOnButton(helpButton, "cont_events", hb.getHelpSet());
        helpButton.setBorderPainted(!amphora.isMacSystemLaf());
        toolBar.add(helpButton);

        buttonGroup=new ButtonGroup();
        allRadio=new JRadioButton(Messages.getString("ContainerList.3"),true);
        allRadio.setToolTipText("Show all containers.");
        batchRadio=new JRadioButton(Messages.getString("ContainerList.4"),false);
        batchRadio.setToolTipText("Show containers in this batch.");
        emptyRadio = new JRadioButton("Show Empty", false);
        emptyRadio.setToolTipText("Show empty containers.");

        allRadio.addItemListener(il);
        batchRadio.addItemListener(il);
        emptyRadio.addItemListener(il);

        // This fires the item listener, but containerPanel is still null, so nothing changes and
        // the list keeps the contents loaded above. allRadio was created selected and stays
        // selected until the group is formed.
        batchRadio.setSelected(true);

        // batchRadio is added first so the group adopts it as the selection. When allRadio, also
        // selected, is added next, ButtonGroup deselects it, leaving batch as the only choice.
        // Reversing these adds would leave All selected while the list shows batch containers.
        buttonGroup.add(batchRadio);
        buttonGroup.add(allRadio);
        buttonGroup.add(emptyRadio);

        JPanel radioPanel=new JPanel();
        radioPanel.add(emptyRadio);
        radioPanel.add(batchRadio);
        radioPanel.add(allRadio);

        // createTree also assigns containerTree, which the expand and collapse listener uses.
        JScrollPane treeScroller = new JScrollPane(createTree());

        JPanel treeButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        expandButton = new JButton("", Icons.getInstance().getExpandAll());
        collapseButton = new JButton("", Icons.getInstance().getCollapseAll());
        expandButton.addActionListener(actionListener);
        collapseButton.addActionListener(actionListener);
        expandButton.setToolTipText("Expand All");
        collapseButton.setToolTipText("Collapse All");
        treeButtonPanel.add(expandButton);
        treeButtonPanel.add(collapseButton);

        //Now add all panels to tabbed pane, so we can toggle among views.
        this.setLayout(new BorderLayout());

        JPanel listPanel = new JPanel(new BorderLayout());
        listPanel.add(scroller, BorderLayout.CENTER);
        listPanel.add(radioPanel, BorderLayout.SOUTH);

        JPanel treePanel = new JPanel(new BorderLayout());
        treePanel.add(treeScroller, BorderLayout.CENTER);
        treePanel.add(treeButtonPanel, BorderLayout.SOUTH);

        // The list is tab 0 and the tree tab 1. The change listener's index checks depend on this
        // order.
        tabbedPane = new JideTabbedPane();
        tabbedPane.setTabShape(3);
        tabbedPane.addTab(Messages.getString("ContainerList.7"), listPanel);
        tabbedPane.addTab(Messages.getString("ContainerList.8"), treePanel);
        tabbedPane.setMnemonicAt(0, KeyEvent.VK_C);
        tabbedPane.setMnemonicAt(1, KeyEvent.VK_G);
        tabbedPane.setIconAt(0, Icons.getInstance().getTable());
        tabbedPane.setIconAt(1, Icons.getInstance().getViews());
        tabbedPane.addChangeListener(cl);

        containerPanel = new CollapsiblePanel("", toolBar, tabbedPane);
        containerPanel.setCollapsible(false);

        // The initial title is set here because the item listener skipped it while containerPanel
        // was null.
        if(amphora.getStatus().endsWith(")"))
        {
            containerPanel.setTitle("Containers:  "+amphora.getChartCanvas().getSelectedBatchId().replaceAll("''", "'"));
        }
        else
            containerPanel.setTitle("Containers:  "+amphora.getBatchInfo().getBatchId().replaceAll("''", "'"));

        this.add(containerPanel, BorderLayout.CENTER);
    }

    public final void selectAllContainers()
    {
        allRadio.setSelected(true);
    }

    public final void selectEmptyContainers()
    {
        emptyRadio.setSelected(true);
    }

    public final Object getSelectedContainer()
    {
        // Tree selection takes priority. Only the first selected path is used, and if that path
        // ends at a group node, the group name is returned.
        TreePath[] paths = containerTree.getSelectionPaths();
        if(paths != null)
        {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) paths[0].getLastPathComponent();
            return node.toString();
        }
        // When nothing is selected in the tree, the first selected list value is returned, or null
        // if the list has no selection.
        return containerList.getSelectedValue();
    }

    /**
     * Both views are cleared because the getters consult the tree before the list, so a remaining
     * tree selection would hide the list selection.
     */
    public final void clearSelection()
    {
        containerList.clearSelection();
        containerTree.clearSelection();
    }

    public final Object[] getSelectedContainers()
    {
        TreePath[] paths = containerTree.getSelectionPaths();
        if(paths == null)
        {
            return containerList.getSelectedValues();
        }
        else
        {
            // A selected leaf adds its name only if it is not already present, while a selected
            // group adds all its children. For example, selecting group Cellar, holding A and B,
            // and then leaf A gives [A, B].
            ArrayList selectedValues = new ArrayList();
            String value = null;
            for(int ii=0; ii<paths.length; ii++)
            {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) paths[ii].getLastPathComponent();
                int childCount = node.getChildCount();
                if(childCount == 0 && node.isLeaf() )
                {
                    if(!selectedValues.contains(node.toString()))
                        selectedValues.add(node.toString());
                }
                else
                {
                    for(int jj=0; jj < childCount; jj++)
                    {
                        selectedValues.add(node.getChildAt(jj).toString());
                    }
                }
            }
            return selectedValues.toArray();
        }
    }

    public final Object[] getBatchContainers()
    {
        String batchId;
       if(amphora.getStatus().endsWith(")"))
       {
            batchId=amphora.getChartCanvas().getSelectedBatchId();
       }
       else
           batchId=amphora.getBatchInfo().getBatchId();

       ArrayList batchContainerNames=new ArrayList();

       // A null or empty batch id skips the query and yields an empty array, leaving the list
       // blank.
       if(batchId!=null && !batchId.equals(""))
       {
           // The id is escaped by quoteLiteral before it is placed in the SQL text. DISTINCT keeps
           // each container name once.
           String query = "SELECT DISTINCT NAME FROM CONTAINER_STATUS WHERE BATCH_ID='"+quoteLiteral(batchId)+"' ORDER BY NAME;";
           ResultSet rs = Database.getInstance().executeQuery(query);
           try
           {
               while(rs.next()) batchContainerNames.add(rs.getString(1));
           }
           catch(SQLException ex){MessageDialogs.showError(BatchForm.this, ex.getMessage());}
           finally
           {
               try
               {rs.close();}
               catch(SQLException ex){ex.printStackTrace();}
           }
       }
       return batchContainerNames.toArray();
    }

    /**
     * Collapses doubled quotes first and then doubles every quote, so escaped and unescaped input
     * give the same literal. O'Brien and O''Brien both become O''Brien.
     */
    private static String quoteLiteral(String value)
    {
        return value.replace("''", "'").replace("'", "''");
    }

    public final Object[] getEmptyContainers()
    {
        ArrayList emptyContainerNames = new ArrayList();
        // Only rows whose PROCESS is exactly Empty are read, and DISTINCT keeps each container
        // once.
        String query = "SELECT DISTINCT NAME FROM CONTAINER_STATUS WHERE PROCESS='Empty' ORDER BY NAME;";
        ResultSet rs = Database.getInstance().executeQuery(query);
        try
        {
            while(rs.next()) emptyContainerNames.add(rs.getString(1));
        }
        catch(SQLException ex){MessageDialogs.showError(BatchForm.this, ex.getMessage());}
        finally
        {
            try
            {rs.close();}
            catch(SQLException ex){ex.printStackTrace();}
        }
        return emptyContainerNames.toArray();
    }

    public final JTree createTree()
    {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("");
        // Ordering by GROUPS lets the loop detect a new group when the group text changes from one
        // row to the next.
        String selectStr = "SELECT GROUPS,NAME FROM CONTAINERS ORDER BY GROUPS,NAME";
        ResultSet rs = Database.getInstance().executeQuery(selectStr);
        String group, container, currentGroup = "";

        DefaultMutableTreeNode currentGroupNode = null;
        DefaultMutableTreeNode leafNode = null;
        DefaultMutableTreeNode ungroupedNode = null;
        try
        {
            group = "";
            container = "";
            while(rs.next())
            {
                group = rs.getString(1);
                // Null and empty groups get the same label, so their containers share one node. A
                // group literally named Ungrouped Containers joins that node too.
                if(group == null || group.equals("") ) group = "Ungrouped Containers";
                container = rs.getString(2);

                if(!currentGroup.equals(group))
                {
                    if(group.equals("Ungrouped Containers"))
                    {
                        // Ungrouped rows need not be adjacent in the sorted results, because null
                        // and empty strings can sort apart. A single node is therefore created
                        // once and reused, and is not added to the root yet.
                        if(ungroupedNode == null)
                            ungroupedNode = new DefaultMutableTreeNode(group);
                    }
                    else
                    {
                        // A named group node joins the root when its first row appears, so named
                        // groups keep query order.
                        currentGroupNode = new DefaultMutableTreeNode(group);
                        root.add(currentGroupNode);
                    }
                }
                leafNode = new DefaultMutableTreeNode(container);
                // Leaves of ungrouped rows go to the ungrouped node, all others to the current
                // named group node.
                if(group.equals("Ungrouped Containers"))
                {
                    ungroupedNode.add(leafNode);
                }
                else
                {
                    currentGroupNode.add(leafNode);
                }
                // Remembering the last group lets the following rows of the same group reuse its
                // node.
                currentGroup = group;
            }
            // The ungrouped node is attached after all named groups. For example, rows (null, A),
            // (Cellar, B) and (Cellar, C) give Cellar with B and C, then Ungrouped Containers with
            // A.
            if(ungroupedNode != null)
                root.add(ungroupedNode);
        }
        catch(SQLException ex){MessageDialogs.showError(BatchForm.this, ex.getMessage());}
        finally
        {
            try
            {rs.close();}
            catch(SQLException ex){ex.printStackTrace();}
        }

        // The tree is built even after a read error and holds whatever nodes were made. The empty
        // root is hidden so that groups appear as top-level rows.
        containerTree = new JTree(root);
        containerTree.setCellRenderer(new ContainerTreeRenderer());
        containerTree.setRootVisible(false);
        containerTree.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        // A JTree shows its renderer's tooltips only after it is registered with the
        // ToolTipManager.
        ToolTipManager.sharedInstance().registerComponent(containerTree);
        new TreeTypeAheadSelector().registerKeys(containerTree);
        return containerTree;
    }

    private Amphora amphora;
    private CollapsiblePanel containerPanel;
    private ButtonGroup buttonGroup;
    private JRadioButton allRadio, batchRadio, emptyRadio;
    private JList containerList;
    private JTree containerTree;
    private JButton expandButton, collapseButton, helpButton;
    private JideTabbedPane tabbedPane;


} //end class BatchForm
