/*
 * Builds a Swing form for entering or editing a container maintenance record: the date, container,
 * event, note and linked task id. Its getters return the entered text with each single quote
 * doubled for use in SQL text. The container can be typed, or filled from a pop-up dialog with two
 * views, both loaded from the database when the form is constructed: a filtered list (empty
 * containers or all containers) and a tree of containers grouped by group name. Selections made in
 * that dialog stay in the list and tree after it closes, so getSelectedContainers reports them
 * until clearSelections runs, which happens when the dialog is cancelled. A second dialog picks a
 * task and writes its formatted number into the read-only task id field.
 */
package com.alvalix.amphora;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jidesoft.swing.AutoCompletionComboBox;
import com.jidesoft.swing.JideTabbedPane;
import com.jidesoft.swing.SearchableUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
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
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.ToolTipManager;
import javax.swing.WindowConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * <p>The <code>ContainerMaintenanceForm</code> is the form for editing and inserting
 * new records into the <code>CONTAINER_MAINT</code> database table.</p>
 */
class ContainerMaintenanceForm extends FormPanel {
    /**
     * Supplies the container names for the combo box and for the all-containers filter.
     */
    private Amphora amphora;
    private AutoCompletionComboBox containerCombo;
    private AutoCompletionComboBox eventCombo;
    private DatePicker2 dateChooser;
    private JRadioButton allRadio;
    private ButtonGroup radioGroup;
    private JRadioButton emptyRadio;
    private JButton selectButton;
    private JButton expandButton;
    private JButton collapseButton;
    private JTextField taskIdField;
    private JTextArea noteArea;
    /**
     * Read by getSelectedContainers together with containerTree; any tree selection takes
     * precedence over this list.
     */
    private JList containerList;
    private JButton taskButton;
    /**
     * Assigned inside buildContainerTree, so that method must have run before
     * getSelectedContainers or clearSelections is called.
     */
    private JTree containerTree;
    /**
     * Holds whatever setRecordId stored; nothing else in the form sets it, so it stays null until
     * then.
     */
    private String recordId;
    /**
     * Holds the tabbed list and tree chooser; the same instance is shown in every selection
     * dialog, so earlier selections are still present the next time it opens.
     */
    private JPanel contentPanel;

    /**
     * <p>This method constructs a pane object and initializes its primary
     * components.</p>
     */
    public ContainerMaintenanceForm(final Amphora amphora) {
        this.amphora = amphora;

        // The picker starts at the current date and displays it with the custom date format, while
        // getDateText formats with a separate date format.
        dateChooser = new DatePicker2(new Date(),
            Formatters.getInstance().getCustomDateFormat());

        // Handles click events from the form buttons.
        ActionListener actionListener = new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent event) {
                // One listener serves all four buttons and dispatches on the event source.
                if (event.getSource() == selectButton) {
                    // Show the container selection dialog.
                    JOptionPane optionPane = new JOptionPane(contentPanel,
                        JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);

                    // createDialog returns a modal dialog, so the setVisible call below blocks
                    // until the user presses a button or closes the window.
                    JDialog containerDialog = optionPane.createDialog(ContainerMaintenanceForm.this,
                        MessageBundle.lookup("Dialog.Select"));

                    containerDialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
                    containerDialog.setVisible(true);

                    // After dismissal this holds the chosen option; closing the window without a
                    // button leaves it null, which the check below treats like cancel.
                    Integer value = (Integer)optionPane.getValue();

                    if (value != null && value.intValue() == JOptionPane.OK_OPTION) {
                        // If more than one container is selected,
                        // write "Multiple" to the container combo box.
                        if (getSelectedContainers().length > 1) {
                            // The count comes from getSelectedContainers, so one selected tree
                            // group holding three containers counts as three and produces the
                            // "Multiple" text rather than the group name.
                            containerCombo.setSelectedItem(MessageBundle.lookup("Dialog.Multiple"));
                        } else {
                             // Get selected container from the tree if possible.
                             TreePath[] path = containerTree.getSelectionPaths();

                             // With at most one result, a tree selection wins and only its first
                             // path is used; if the list has no selection either, getSelectedValue
                             // returns null and the combo box is emptied.
                             if (path != null) {
                                 DefaultMutableTreeNode selectedNode =
                                     (DefaultMutableTreeNode)path[0].getLastPathComponent();

                                 containerCombo.setSelectedItem(selectedNode.toString());
                             } else {
                                 containerCombo.setSelectedItem(containerList.getSelectedValue());
                             }
                        }
                    } else {
                        // After cancel both views are cleared, so getSelectedContainers then
                        // returns an empty array.
                        clearSelections();
                    }

                    containerDialog.dispose();
                } else if (event.getSource() == taskButton) {
                    // Show the task selection dialog.
                    TaskListPanel taskChooser = new TaskListPanel(amphora, "contActive");
                    // A new chooser is built on every click, so no task selection carries over
                    // between openings.
                    JOptionPane taskDialog = new JOptionPane(taskChooser,
                            JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);

                    JDialog taskFrame = taskDialog.createDialog(ContainerMaintenanceForm.this,
                        "Task Management");

                    taskFrame.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
                    taskFrame.setVisible(true);

                    Integer value = (Integer)taskDialog.getValue();

                    if (value != null && value.intValue() == JOptionPane.OK_OPTION) {
                        String taskId = taskChooser.getSelectedTaskId();
                        // setTaskId parses the id as an integer, so the chooser must return a
                        // numeric string here.
                        setTaskId(taskId);
                    }

                    taskFrame.dispose();
                } else if (event.getSource() == expandButton) {
                    // getRowCount is read again on each pass; expanding row i inserts its children
                    // as rows after it, so the loop also reaches and expands nodes revealed along
                    // the way.
                    for (int i = 0; i < containerTree.getRowCount(); i++) {
                        containerTree.expandRow(i);
                    }
                } else if (event.getSource() == collapseButton) {
                    // Collapsing a group removes its child rows, so the next index lands on the
                    // following group: expanded rows A, a1, a2, B, b1 become A, B, b1 after row 0
                    // collapses, and row 1 is then B.
                    for (int i = 0; i < containerTree.getRowCount(); i++) {
                        containerTree.collapseRow(i);
                    }
                }
            }
        };

        // Handles events from the list filter radio buttons.
        ItemListener itemListener = new ItemListener() {
            @Override
            public final void itemStateChanged(ItemEvent event) {
                // Only the SELECTED half of each toggle reloads, so a switch queries once; the
                // null check is needed because the constructor selects emptyRadio before the list
                // exists, which fires this listener.
                if (event.getSource() == allRadio && event.getStateChange() ==
                        ItemEvent.SELECTED && containerList != null) {
                    containerList.setListData(amphora.getContainerNames());
                } else if (event.getSource() == emptyRadio && event.getStateChange() ==
                        ItemEvent.SELECTED && containerList != null) {
                    // Queries the database on every switch; setListData replaces the model, which
                    // also drops the current list selection.
                    containerList.setListData(loadEmptyContainers());
                }
            }
        };

        // Starts as the "000000" placeholder and cannot be edited; only setTaskId changes its
        // text.
        taskIdField = new JTextField("000000");
        taskIdField.addMouseListener(mouseHandler);
        taskIdField.setEditable(false);

        taskButton = new JButton("", Icons.getInstance().getTask());
        taskButton.addActionListener(actionListener);
        taskButton.setToolTipText(
            "Select a task to link with this record.");

        // Offers all container names but accepts text not in the list; the initial selection is
        // null, so getContainer returns an empty string until something is chosen or typed.
        containerCombo = new AutoCompletionComboBox(amphora.getContainerNames());
        containerCombo.addMouseListener(mouseHandler);
        containerCombo.setMaximumRowCount(10);
        containerCombo.setEditable(true);
        containerCombo.setSelectedItem(null);
        containerCombo.setStrict(false);
        containerCombo.setStrictCompletion(false);
        containerCombo.setRenderer(new ContainerCellRenderer());
        containerCombo.getEditor().getEditorComponent().addMouseListener(mouseHandler);

        selectButton = new JButton("", Icons.getInstance().getContainers());
        selectButton.addActionListener(actionListener);
        selectButton.setToolTipText(MessageBundle.lookup("Dialog.Select"));

        // Both buttons share one group, so exactly one filter is active at a time.
        radioGroup = new ButtonGroup();
        allRadio = new JRadioButton(MessageBundle.lookup("ContainerList.3"), true);
        emptyRadio = new JRadioButton("Show Empty", false);
        allRadio.addItemListener(itemListener);
        emptyRadio.addItemListener(itemListener);
        radioGroup.add(allRadio);
        radioGroup.add(emptyRadio);

        JPanel radioPanel = new JPanel();
        radioPanel.add(emptyRadio);
        radioPanel.add(allRadio);

        // Selecting emptyRadio deselects allRadio; the listener ignores both events because
        // containerList is still null, and the list is instead filled directly from
        // loadEmptyContainers below, matching this default filter.
        emptyRadio.setSelected(true);

        // Build list panel.
        containerList = new JList(loadEmptyContainers());
        // Multiple-interval selection lets several containers be chosen, which the select handler
        // reports as "Multiple".
        containerList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        containerList.setVisibleRowCount(20);
        containerList.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        containerList.setCellRenderer(new ContainerCellRenderer());
        SearchableUtils.installSearchable(containerList);

        // Add this list to a scroll pane.
        JScrollPane listScrollPane = new JScrollPane(containerList);

        JPanel listPanel = new JPanel(new BorderLayout());
        listPanel.add(listScrollPane, BorderLayout.CENTER);
        listPanel.add(radioPanel, BorderLayout.SOUTH);

        // Build tree panel.
        JScrollPane treeScrollPane = new JScrollPane(buildContainerTree());

        JPanel treePanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        expandButton = new JButton("", Icons.getInstance().getExpandAll());
        collapseButton = new JButton("", Icons.getInstance().getCollapseAll());
        expandButton.addActionListener(actionListener);
        collapseButton.addActionListener(actionListener);

        treePanel.add(expandButton);
        treePanel.add(collapseButton);

        // contentPanel is never added to this form; it is only displayed inside the selection
        // dialog.
        contentPanel = new JPanel(new BorderLayout());

        JPanel dialogPanel = new JPanel(new BorderLayout());
        dialogPanel.add(treeScrollPane, BorderLayout.CENTER);
        dialogPanel.add(treePanel, BorderLayout.SOUTH);

        JideTabbedPane tabbedPane = new JideTabbedPane();
        tabbedPane.setTabShape(JideTabbedPane.SHAPE_BOX);

        tabbedPane.addTab(MessageBundle.lookup("ContainerMaintPanel.4"), listPanel);
        tabbedPane.addTab(MessageBundle.lookup("ContainerMaintPanel.5"), dialogPanel);
        // The indices passed to setIconAt rely on the addTab order above: tab 0 is the list, tab 1
        // the tree.
        tabbedPane.setIconAt(0, Icons.getInstance().getContainer());
        tabbedPane.setIconAt(1, Icons.getInstance().getContainers());

        contentPanel.add(tabbedPane);

        // Load data for the auto-completion options list.
        eventCombo = new AutoCompletionComboBox(queryColumn("SELECT DISTINCT EVENT FROM " +
            "CONTAINER_MAINT ORDER BY EVENT;"));
        // The event list offers each distinct event already recorded in CONTAINER_MAINT, sorted,
        // while still accepting new event text.
        eventCombo.setEditable(true);
        eventCombo.setSelectedItem(null);
        eventCombo.setStrict(false);
        eventCombo.setStrictCompletion(false);
        eventCombo.getEditor().getEditorComponent().addMouseListener(mouseHandler);

        noteArea = new JTextArea(10, 25);
        noteArea.setLineWrap(true);
        noteArea.setWrapStyleWord(true);
        SearchableUtils.installSearchable(noteArea);

        JScrollPane noteScrollPane = new JScrollPane(noteArea,
            JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        noteArea.addMouseListener(mouseHandler);

        // Columns 1, 3 and 5 hold labels, fields and buttons, with columns 2 and 4 as gaps; every
        // even row is a 3dlu gap, giving twenty rows with content only on odd rows.
        FormLayout layout = new FormLayout(
            "fill:pref:grow, 5dlu,fill:pref:grow,3dlu,fill:pref", // columns
            "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu," + // rows
            "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu"); // rows

        PanelBuilder builder = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        /* Add layout items to this form in the same order they appear in the form. */
        builder.addLabel(MessageBundle.lookup("Dialog.Date"), cc.xy(1, 3));
        // Rows 1, 9 and 15 are left without components.
        builder.add(dateChooser, cc.xyw(3, 3, 1));

        builder.addLabel(MessageBundle.lookup("Dialog.Container"), cc.xy(1, 5));
        builder.add(containerCombo, cc.xyw(3, 5, 1));
        builder.add(selectButton, cc.xyw(5, 5, 1));

        builder.addLabel(MessageBundle.lookup("ContainerMaintPanel.11"), cc.xy(1, 7));
        builder.add(eventCombo, cc.xyw(3, 7, 1));

        builder.addLabel(MessageBundle.lookup("Dialog.Note"), cc.xy(1, 11));
        // The note area sits on its own row below its label and spans columns 1 to 3, unlike the
        // other fields.
        builder.add(noteScrollPane, cc.xyw(1, 13, 3));

        builder.addSeparator(MessageBundle.lookup("View.Task"), cc.xyw(1, 17, 3));

        builder.addLabel("Task ID", cc.xy(1, 19));
        builder.add(taskIdField, cc.xyw(3, 19, 1));
        builder.add(taskButton, cc.xyw(5, 19, 1));

        this.add(builder.getPanel());
    }

    /**
     * <p>This method returns a normalized container string as currently entered
     * in the form.</p>
     *
     * @return This method returns a container string from the form.
     */
    public final String getContainer() {
        String container = "";

        if (containerCombo.getSelectedItem() != null) {
            // Trims and doubles each single quote, so " Tank 'A' " becomes "Tank ''A''"; after a
            // multi-selection this returns the "Multiple" text, and the individual names come from
            // getSelectedContainers.
            container = containerCombo.getSelectedItem().toString().trim().replaceAll("'", "''");
        }

        return container;
    }

    /**
     * Clears both views so that getSelectedContainers, which reads the tree first, returns an
     * empty array afterwards.
     */
    public final void clearSelections() {
        containerList.clearSelection();
        containerTree.clearSelection();
    }

    /**
     * Reads every container with its group, ordered by group then name, and builds a hidden root
     * holding group nodes with container leaves beneath. It also stores the tree in containerTree,
     * so it must run once before the selection methods are used.
     */
    public final JTree buildContainerTree() {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("");

        // Build group tree nodes.
        String query = "SELECT GROUPS,NAME FROM CONTAINERS ORDER BY GROUPS,NAME";

        ResultSet result = Database.getInstance().executeQuery(query);

        String prevGroup = "";
        DefaultMutableTreeNode groupNode = null;
        DefaultMutableTreeNode ungroupedNode = null;

        try {
            String group = "";
            String container = "";

            while (result.next()) {
                group = result.getString(1);

                // Null or empty groups get the catch-all label, so consecutive such rows compare
                // equal in the change test below.
                if (group == null || group.equals("")) {
                    group = "Ungrouped Containers";
                }

                container = result.getString(2);

                // A new node is made only when the group differs from the previous row; this
                // relies on the query sorting by group so that each group's rows arrive together.
                if (!prevGroup.equals(group)) {
                    if (group.equals("Ungrouped Containers")) {
                        ungroupedNode = new DefaultMutableTreeNode(group);
                    } else {
                        groupNode = new DefaultMutableTreeNode(group);
                        root.add(groupNode);
                    }
                }

                // Add any containers not assigned to a group to an other node.
                DefaultMutableTreeNode containerNode = new DefaultMutableTreeNode(container);

                // Each row goes to the most recent named group node; groupNode stays null until
                // the first named group appears, and only until then do rows go to the ungrouped
                // node. Rows (null, T1), (Cellar, T2) give Ungrouped→T1 and Cellar→T2.
                if (groupNode != null) {
                    groupNode.add(containerNode);
                } else {
                    ungroupedNode.add(containerNode);
                }

                // Track group to check if it has already been created for subsequent items.
                prevGroup = group;
            }

            // Added after the loop so the ungrouped node follows all named groups under the root;
            // it is skipped when no such row was seen.
            if (ungroupedNode != null) {
                root.add(ungroupedNode);
            }
        } catch (SQLException error) {
            // On a query error the message is shown and the tree is built from whatever rows were
            // read before the failure.
            Messages.showError(
                ContainerMaintenanceForm.this, error.getMessage());
        } finally {
            try {
                // Closing in finally releases the result set whether or not reading failed.
                result.close();
            } catch (SQLException error) {
                error.printStackTrace();
            }
        }

        containerTree = new JTree(root);
        containerTree.setCellRenderer(new ContainerTreeRenderer());
        // The root's empty label is hidden, so group nodes appear as top-level rows.
        containerTree.setRootVisible(false);
        containerTree.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        // Registration with the shared tooltip manager is required for the tree renderer's
        // tooltips to be shown.
        ToolTipManager.sharedInstance().registerComponent(containerTree);
        SearchableUtils.installSearchable(containerTree);

        return containerTree;
    }

    /**
     * Returns names from the tree when it has any selection, otherwise the list's selected values.
     * A selected leaf contributes its own name and a selected group the names of its direct
     * children, so selecting group Cellar holding T1 and T2 yields T1 and T2.
     */
    public final Object[] getSelectedContainers() {
        TreePath[] path = containerTree.getSelectionPaths();

        if (path == null) {
            return containerList.getSelectedValues();
        }

        ArrayList containers = new ArrayList();
        DefaultMutableTreeNode selectedNode = null;
        int nodeCount = 0;

        for (int i = 0; i < path.length; i++) {
            selectedNode = (DefaultMutableTreeNode)path[i].getLastPathComponent();
            nodeCount = selectedNode.getChildCount();

            // A childless node is taken as a container; group nodes always have a child, since
            // each one is created together with its first container.
            if (nodeCount == 0 && selectedNode.isLeaf()) {
                containers.add(selectedNode.toString());
            } else {
                for (int j = 0; j < nodeCount; j++) {
                    containers.add(selectedNode.getChildAt(j).toString());
                }
            }
        }

        return containers.toArray();
    }

    /**
     * Returns input data entered by the user.
     * @return A date string for dynamic reference.
     */
    public final String getDateText() {
        Date entryDate = dateChooser.getDate();
        // Uses getDateFormat rather than the picker's display format, so the returned text may
        // differ from what the user sees.
        return Formatters.getInstance().getDateFormat().format(entryDate);
    }

    /**
     * Returns input data entered by the user.
     * @return A event string for dynamic reference.
     */
    public final String getEvent() {
        String event = "";

        if (eventCombo.getSelectedItem() != null) {
            // Same trimming and quote doubling as getContainer; an empty string is returned when
            // no item is selected.
            event = eventCombo.getSelectedItem().toString().trim().replaceAll("'", "''");
        }

        return event;
    }

    /**
     * Returns the id of the record being edited.
     * @return An id string for dynamic reference.
     */
    public final String getRecordId() {
        return recordId;
    }

    /**
     * Returns input data entered by the user.
     * @return A note string for dynamic reference.
     */
    public final String getNote() {
        String note = noteArea.getText();
        // Unlike the other getters the note is not trimmed, so leading and trailing whitespace and
        // line breaks are kept; only single quotes are doubled.
        return note.replaceAll("'", "''");
    }

    /**
     * Sets the textual content of the edit field.
     * @param container The textual value of the component.
     */
    public final void setContainer(String container) {
        // Because the combo box is editable, a name missing from its list is still shown.
        containerCombo.setSelectedItem(container);
    }

    /**
     * Sets the value of the date control.
     * @param date The date of this transaction.
     */
    public final void setDate(Date date) {
        try {
            // Any exception from the picker is printed to the error stream and not passed on to
            // the caller.
            dateChooser.setDate(date);
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    /**
     * Sets the textual content of the edit field.
     * @param event The textual value of the component.
     */
    public final void setEvent(String event) {
        eventCombo.setSelectedItem(event);
    }

    /**
     * Sets the id of the record being edited.
     * @param id The record id.
     */
    public final void setRecordId(String id) {
        recordId = id;
    }

    /**
     * Parses the id as a decimal integer and re-formats it with the id format; an empty, null or
     * non-numeric id throws NumberFormatException.
     */
    public final void setTaskId(String id) {
        int taskNumber = Integer.parseInt(id);
        taskIdField.setText(Formatters.getInstance().getIdFormat().format(taskNumber));
    }

    /**
     * Returns the task id linked with this record.
     * @return A task id string for dynamic reference.
     */
    public final String getTaskId() {
        String taskId;
        // Returns the field text trimmed with quotes doubled, which is the "000000" placeholder
        // until a task is set.
        taskId = taskIdField.getText().trim().replaceAll("'", "''");
        return taskId;
    }

    /**
     * Sets the textual content of the edit field.
     * @param note The textual value of the component.
     */
    public final void setNote(String note) {
        noteArea.setText(note);
    }

    /**
     * Hiding this button removes the way to open the container dialog, leaving only typed or set
     * container text.
     */
    public final void setSelectButtonVisible(boolean visible) {
        selectButton.setVisible(visible);
    }

    /**
     * Returns the distinct names of containers whose status row has PROCESS 'Empty', sorted by
     * name; it fills both the initial list and the empty-container filter.
     */
    public final Object[] loadEmptyContainers() {
        // Specify query to use to fill the list.
        String query = "SELECT DISTINCT NAME FROM CONTAINER_STATUS " +
                       "WHERE PROCESS='Empty' " +
                       "ORDER BY NAME;";

        ArrayList containers = new ArrayList();
        ResultSet result = Database.getInstance().executeQuery(query);

        try {
            while (result.next()) {
                containers.add(result.getString(1));
            }
        } catch (SQLException error) {
            // On an SQL error the message is shown and the names read so far are returned, so the
            // list may be partial or empty.
            Messages.showError(
                ContainerMaintenanceForm.this, error.getMessage());
        } finally {
            try {
                result.close();
            } catch (SQLException error) {
                error.printStackTrace();
            }
        }

        return containers.toArray();
    }
}
