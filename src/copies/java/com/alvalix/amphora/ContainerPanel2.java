/*
 * Builds a form for one container event, with a date picker, a container combo, an event combo and
 * a note area, plus a hidden chooser panel. The chooser shows the containers in two tabs: a list
 * that can show either empty containers or all container names, and a tree that groups containers
 * by the GROUPS column of CONTAINERS. The select button opens the chooser in a modal OK/Cancel
 * dialog. On OK, the chosen name is copied into the combo, or a "multiple" label when more than
 * one container is selected; on Cancel, both selections are cleared. getSelectedContainers prefers
 * the tree's selection and falls back to the list's, so callers read the result after the dialog
 * closes. The text getters double single quotes, as the ChemicalPanel getters do.
 */
package com.alvalix.amphora;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgraph.JAutoComboBox;
import com.jgraph.autocombo.JAutoTextField;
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
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class ContainerPanel2 extends FormPanel  {
    private Amphora amphora;
    private CustomDatePicker datePicker;
    /**
     * Held only through setContainerName and getContainerName; no widget is bound to it.
     */
    private String containerName;
    private JAutoComboBox containerCombo;
    private JAutoComboBox eventCombo;
    private JTextArea noteArea;
    private JList containerList;
    /**
     * Hosts the list and tree tabs; it is never added to this panel and appears only inside the
     * select dialog.
     */
    private JPanel tabPanel;
    private JButton selectButton;

	private JTree containerTree;

	private JButton expandButton;

	private JButton collapseButton;

	private ButtonGroup buttonGroup;

	private JRadioButton allRadio;

	private JRadioButton emptyRadio;

    public ContainerPanel2(final Amphora amphora) {
    	this.amphora = amphora;

    	// One listener serves the select, expand and collapse buttons and branches on the event
    	// source.
    	ActionListener listener = new ActionListener() {
    		public void actionPerformed(ActionEvent e) {
    			if (e.getSource() == selectButton) {
    				JOptionPane op = new JOptionPane(tabPanel,
    						JOptionPane.PLAIN_MESSAGE,
    						JOptionPane.OK_CANCEL_OPTION);
    				// createDialog returns a modal dialog, so setVisible blocks until OK, Cancel
    				// or the window close ends it.
    				final JDialog dialog = op.createDialog(ContainerPanel2.this,
    						Messages.getString("Dialog.Select"));
    				dialog.setVisible(true);
    				// The value is null when the dialog window is closed without pressing a
    				// button, which is handled like Cancel.
    				Integer value = (Integer) op.getValue();
    				if (value != null && value == JOptionPane.OK_OPTION) {
    					// More than one selected name shows a placeholder label; otherwise the
    					// first selected tree path wins, and when the tree has no selection the
    					// list's first selected value is used, or null if nothing is selected.
    					if (getSelectedContainers().length > 1) {
    						containerCombo.setSelectedItem(
    								Messages.getString("Dialog.Multiple"));
    					} else {
    						TreePath[] paths = containerTree.getSelectionPaths();
    						if (paths != null) {
    							DefaultMutableTreeNode node = (DefaultMutableTreeNode)
    											paths[0].getLastPathComponent();
    							containerCombo.setSelectedItem(node.toString());
    						} else {
    							containerCombo.setSelectedItem(containerList.getSelectedValue());
    						}
    					}
    				} else {
    					clearSelection();
    				}
    				dialog.dispose();
    			} else if (e.getSource() == expandButton) {
    	    		// getRowCount is read again on each pass, so rows revealed by expanding are
    	    		// reached later in the loop; expanding row 0 with three children adds rows 1
    	    		// to 3, and those get expanded too.
    	    		for (int i = 0; i < containerTree.getRowCount(); i++)
    	    			containerTree.expandRow(i);
    			} else if (e.getSource() == collapseButton) {
    	    		// Collapsing row i hides its children, so the next index lands on the
    	    		// following sibling and every visible row ends up collapsed.
    	    		for (int i = 0; i < containerTree.getRowCount(); i++)
    	    			containerTree.collapseRow(i);
    			}
    		}

    	};

    	ItemListener itemListener = new ItemListener() {

			public void itemStateChanged(ItemEvent e) {
				// The null check is needed because the emptyRadio.setSelected call below fires
				// these events before containerList exists.
				if (e.getSource() == allRadio &&
						e.getStateChange() == ItemEvent.SELECTED &&
						containerList != null) {
					containerList.setListData(amphora.getContainerNames());
				} else if (e.getSource() == emptyRadio &&
						e.getStateChange() == ItemEvent.SELECTED &&
						containerList != null) {
					containerList.setListData(loadEmptyContainers());
				}
			}
		};

        // Starts on the current date and shows it in the custom date format.
        datePicker = new CustomDatePicker(new Date(), Formatters.getInstance().getCustomDateFormat());
        containerCombo = new JAutoComboBox(amphora.getContainerNames());
        containerCombo.addMouseListener(mouseHandler);
		containerCombo.setMaximumRowCount(10);
        containerCombo.setEditable(true);
		containerCombo.setSelectedItem(null);
        containerCombo.setStrict(false);
        // The same renderer is given to the list below.
        containerCombo.setRenderer(new ContainerRenderer2());

        if (amphora.getStatusText().equals("edit")) {
            containerCombo.setCompletion(false);
        } else {
            containerCombo.setCompletion(true);
        }

        selectButton = new JButton("", Icons.getInstance().getTableSelect());
        selectButton.addActionListener(listener);
        selectButton.setToolTipText(Messages.getString("Dialog.Select"));

		buttonGroup = new ButtonGroup();
		allRadio = new JRadioButton(Messages.getString("ContainerList.3"), true);
		emptyRadio = new JRadioButton("Show Empty", false);

		allRadio.addItemListener(itemListener);
		emptyRadio.addItemListener(itemListener);
		buttonGroup.add(allRadio);
		buttonGroup.add(emptyRadio);

		JPanel radioPanel = new JPanel();
		radioPanel.add(emptyRadio);
		radioPanel.add(allRadio);

        // Switching the group to emptyRadio here fires the item listener while containerList is
        // still null; the guard skips it, and the list is filled with empty containers directly on
        // the next line.
        emptyRadio.setSelected(true);
        containerList = new JList(loadEmptyContainers());
        // Several containers can be picked, which is what leads to the "multiple" placeholder
        // after OK.
        containerList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        containerList.setVisibleRowCount(20);
        containerList.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        containerList.setCellRenderer(new ContainerRenderer2());

        JScrollPane listScroll = new JScrollPane(containerList);

        JPanel listPanel = new JPanel(new BorderLayout());
        listPanel.add(listScroll, BorderLayout.CENTER);
        listPanel.add(radioPanel, BorderLayout.SOUTH);

        // getContainerTree also assigns containerTree, which the button listener and
        // getSelectedContainers rely on afterwards.
        JScrollPane treeScroll = new JScrollPane(getContainerTree());


    	final FlowLayout layout = new FlowLayout(FlowLayout.RIGHT);
    	JPanel buttonPanel = new JPanel(layout);

    	expandButton = new JButton ("", Icons.getInstance().getExpandAll());
    	collapseButton = new JButton ("", Icons.getInstance().getCollapseAll());

    	expandButton.addActionListener(listener);
    	collapseButton.addActionListener(listener);
    	buttonPanel.add(expandButton);
    	buttonPanel.add(collapseButton);

        tabPanel = new JPanel(new BorderLayout());

        JPanel treePanel = new JPanel(new BorderLayout());
        treePanel.add(treeScroll, BorderLayout.CENTER);
        treePanel.add(buttonPanel, BorderLayout.SOUTH);
        JideTabbedPane tabs = new JideTabbedPane();
        tabs.setTabShape(3);
        tabs.addTab(Messages.getString("ContainerMaintPanel.4"), listPanel);
        tabs.addTab(Messages.getString("ContainerMaintPanel.5"), treePanel);
        tabs.setMnemonicAt(0, KeyEvent.VK_C);
        tabs.setMnemonicAt(1, KeyEvent.VK_G);
        tabs.setIconAt(0, Icons.getInstance().getTable());
        tabs.setIconAt(1, Icons.getInstance().getTableSelect());

        tabPanel.add(tabs);


        // Choices are the distinct events already recorded in CONTAINER_MAINT, sorted.
        eventCombo = new JAutoComboBox(queryColumn("SELECT DISTINCT EVENT FROM " +
        		"CONTAINER_MAINT ORDER BY EVENT;"));
        eventCombo.setEditable(true);
		eventCombo.setSelectedItem(null);
        eventCombo.setStrict(false);
        if (amphora.getStatusText().equals("edit")) {
            eventCombo.setCompletion(false);
        } else {
            eventCombo.setCompletion(true);
        }

        noteArea = new JTextArea(10, 25);
        noteArea.setLineWrap(true);
        noteArea.setWrapStyleWord(true);
        JScrollPane noteScroll = new JScrollPane(noteArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        noteArea.addMouseListener(mouseHandler);

        // Columns are label, gap, field, gap and the select button; the date, container and event
        // sit on rows 3, 5 and 7, and the note label is on row 11 with the note area below it on
        // row 13, spanning columns 1 to 3.
        FormLayout layout2 = new FormLayout("fill:pref:grow, 5dlu," +
                "fill:pref:grow,3dlu," +
                "fill:pref",

                "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu," +
                "p, 3dlu");

        PanelBuilder builder = new PanelBuilder(layout2);
        CellConstraints cc = new CellConstraints();

        builder.addLabel(Messages.getString("Dialog.Date"), cc.xy(1, 3));
        builder.add(datePicker, cc.xyw(3, 3, 1));
        builder.addLabel(Messages.getString("Dialog.Container"), cc.xy(1, 5));
        builder.add(containerCombo, cc.xyw(3, 5, 1));
        builder.add(selectButton, cc.xyw(5, 5, 1));
        builder.addLabel(Messages.getString("ContainerMaintPanel.11"), cc.xy(1, 7));
        builder.add(eventCombo, cc.xyw(3, 7, 1));
        builder.addLabel(Messages.getString("Dialog.Note"), cc.xy(1, 11));
        builder.add(noteScroll, cc.xyw(1, 13, 3));

        this.add(builder.getPanel());


    }

    /**
     * This reads the selected item rather than the editor text, unlike getEventText; the value is
     * trimmed and its quotes are doubled.
     */
    public final String getContainerText() {
        if (containerCombo.getSelectedItem() != null) {
            return containerCombo.getSelectedItem().toString().trim().replaceAll("'", "''");
        } else {
            return "";
        }
    }

    public final JTree getContainerTree() {

    	// The root's empty label is never seen because the root is hidden below.
    	DefaultMutableTreeNode root = new DefaultMutableTreeNode("");
        Database dbm = Database.getInstance();
		// Sorting by group and then name makes rows of one group consecutive, so the loop can spot
		// a new group by comparing with the previous row.
		ResultSet rs = dbm.executeQuery("SELECT GROUPS,NAME FROM CONTAINERS " +
        		"ORDER BY GROUPS,NAME");
        DefaultMutableTreeNode group = null;
        DefaultMutableTreeNode cont;
        DefaultMutableTreeNode ungrouped = null;
        String currentGroup = "";
        String groupName = "";
        String containerName = "";
        try {
        	while (rs.next()) {
        		groupName = rs.getString(1);
        		// Null and empty group names share one label, so they become a single node.
        		if (groupName == null || groupName.equals("")) {
        			groupName = "Ungrouped Containers";
        		}
        		containerName = rs.getString(2);
				// A node is made only when the group name differs from the previous row's; the
				// named groups are added to the root at once.
				if (!currentGroup.equals(groupName)) {
					if (groupName.equals("Ungrouped Containers")) {
						ungrouped = new DefaultMutableTreeNode(groupName);
					} else {
						group = new DefaultMutableTreeNode(groupName);
						root.add(group);
					}
				}
				cont = new DefaultMutableTreeNode(containerName);
				// Each container goes under the most recently created named group if there is one,
				// and under the ungrouped node otherwise.
				if (group != null) {
					group.add(cont);
				} else {
					ungrouped.add(cont);
				}
				currentGroup = groupName;
        	}
				// The ungrouped node, if one was created, is added after all the named groups.
				if (ungrouped != null)
					root.add(ungrouped);
        } catch (SQLException ex) {
        	// On a read error the message is shown and the tree is still built from the rows read
        	// so far.
        	MessageDialogs.showError(this, ex.getMessage());
        } finally {
        	try {
        		rs.close();
        	} catch (SQLException ex) {
        		ex.printStackTrace();
        	}
        }
		containerTree = new JTree(root);
		containerTree.setCellRenderer(new ContainerTreeRenderer());
		containerTree.setRootVisible(false);
		containerTree.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		// A JTree shows its renderer's tooltips only once it is registered with the shared
		// ToolTipManager.
		ToolTipManager.sharedInstance().registerComponent(containerTree);
		new TreeTypeAheadSelector().registerKeys(containerTree);
		return containerTree;
	}
	/**
	 * Returns data of all selected nodes on the tree.
	 * If a group is selected all of its children will be returned.
	 * hence multiple nodes
	 * A selected leaf node will return a single String object.
	 * If nothing is selected on the tree, the list's selection is returned.
	 * @return Object[] array containing selected nodes
	 */
	public final Object[] getSelectedContainers() {
		TreePath[] paths = containerTree.getSelectionPaths();
		if (paths == null) {
			// With no tree selection the list's selection is returned, which is an empty array if
			// nothing is selected there either.
			return containerList.getSelectedValues();
		} else {
			ArrayList array = new ArrayList();
			DefaultMutableTreeNode current = null;
			for (int i = 0; i < paths.length; i++) {
				current = (DefaultMutableTreeNode) paths[i].getLastPathComponent();
				int childCount = current.getChildCount();
				// A selected group contributes only the names of its direct children, and no
				// duplicates are removed: selecting a group and one of its children returns that
				// child twice.
				if (childCount == 0 && current.isLeaf()) {
					array.add(current.toString());
				} else {
					for (int j = 0; j < childCount; j++) {
						array.add(current.getChildAt(j).toString());
					}
				}
			}
			return array.toArray();
		}
	}
    public final String getDateText() {
        Date date = datePicker.getDate();
        // Uses Formatters' getDateFormat, not the custom format the picker was built with.
        return Formatters.getInstance().getDateFormat().format(date);
    }

    public final String getEventText() {
        if (eventCombo.getSelectedItem() != null) {
            return ((JAutoTextField) eventCombo.getEditor().getEditorComponent())
                .getText().trim().replaceAll("'", "''");
        } else {
            return "";
        }
    }

    public final String getContainerName() {
        return containerName;
    }

    public final String getNote() {
        return noteArea.getText().replaceAll("'", "''");
    }



    public final void setContainer(String c) {
        containerCombo.setSelectedItem(c);
    }

    /**
     * A checked exception from the picker is only printed to the error stream.
     */
    public final void setDate(Date date) {
        try {
            datePicker.setDate(date);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void setEvent(String e) {
    	eventCombo.setSelectedItem(e);
    }

    public final void setContainerName(String name) {
        this.containerName = name;
    }

    public final void setNote(String n) {
    	noteArea.setText(n);
    }
    public final void setSelectButtonVisible(boolean val) {
        selectButton.setVisible(val);
    }
    public final void clearSelection() {
    	// Both selections are cleared because getSelectedContainers reads the tree first and then
    	// falls back to the list.
    	containerList.clearSelection();
    	containerTree.clearSelection();
    }
    public final Object[] loadEmptyContainers() {
    	ArrayList names = new ArrayList();
    	Database dbm = Database.getInstance();
    	// Lists each container name that has any status row whose PROCESS is 'Empty', once each
    	// and sorted.
    	ResultSet rs = dbm.executeQuery("SELECT DISTINCT NAME FROM CONTAINER_STATUS WHERE " +
    										"PROCESS='Empty' ORDER BY NAME;");
        try {
        	while (rs.next()) {
        		names.add(rs.getString(1));
        	}
        } catch (SQLException ex) {
        	MessageDialogs.showError(this, ex.getMessage());
        } finally {
        	try {
        		rs.close();
        	} catch (SQLException ex) {
        		ex.printStackTrace();
        	}
        }
        // On a read error the names read so far are returned.
        return names.toArray();
    }
}
