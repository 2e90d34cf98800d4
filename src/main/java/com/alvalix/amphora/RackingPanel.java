/*
 * Builds a form for recording a transfer of a quantity from source containers of one batch into
 * destination containers, and reads the entered values back for other code to save. Source
 * containers come from CONTAINER_STATUS for the chosen source batch, and destinations come from
 * CONTAINERS. Either side can also be picked through a RackListPanel dialog, whose summed
 * selections fill the quantity fields. Three listeners built in the constructor tie the widgets
 * together: an action listener for the boxes and buttons, an item listener that looks up the
 * chosen destination, and a change listener that recolours fields when the rack quantity passes a
 * limit. Text getters double single quotes so results fit inside quoted SQL literals, and the
 * shared loading flag silences the source lookup while loadContainers refills that box.
 */
package com.alvalix.amphora;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jidesoft.swing.AutoCompletionComboBox;
import com.jidesoft.swing.JideTabbedPane;
import com.jidesoft.swing.SearchableUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This class displays fields for making a rack or transfer transaction.
 */
class RackingPanel extends FormPanel
{
    /**
     * Main window, which supplies the mode, status and batch sources read by this panel.
     */
    private Amphora amphora;
    private AutoCompletionComboBox fromContainerBox;
    private AutoCompletionComboBox toContainerBox;
    private JComboBox<Object> processBox;
    private JComboBox<Object> fromBatchBox;
    private JComboBox<Object> toBatchBox;
    private DatePicker2 datePicker;
    private SpinnerNumberModel rackModel;
    private SpinnerNumberModel secondModel;
    private String savedValue;
    private JTextArea notesArea;
    private JSpinner rackSpinner, secondSpinner;
    /**
     * When true, resetForm leaves the source container, rack quantity and process untouched.
     */
    private boolean readOnly;
    private JCheckBox emptyCheckBox;
    /**
     * Set from the process column when a source container is looked up; starts empty.
     */
    private String processName = "";
    private String selectedValue;
    private JFormattedTextField fromQuantityField;
    private JFormattedTextField toQuantityField;
    private JFormattedTextField capacityField;
    private JTextField taskIdField;
    private JButton fromButton;
    private JButton toButton;
    private JButton taskButton;
    /**
     * One selection list shared by the source and destination buttons. listMode records which
     * direction it was built for, and the buttons rebuild it when the direction changes.
     */
    private RackListPanel rackList;
    /**
     * Holds an empty string, "from" or "to", and stays empty until a list button is first pressed.
     */
    private String listMode = "";
    /**
     * Last SQL text built by a listener or loadContainers; each use assigns it fresh.
     */
    private String query;
    /**
     * Incremented on every rack spinner change, including changes made through setRackQuantity,
     * because JSpinner forwards model changes to its own listeners.
     */
    private int changeCount = 0;
    /**
     * True only while loadContainers runs, so the source container lookup ignores the action
     * events that refilling the box produces.
     */
    private boolean loading = false;

    /**
     * This constructor initializes and lays out components in the rack panel.
     * @param amphoraInstance This is an instance of the main Amphora class. It is 
     * necessary for accessing its public methods.
     */
    public RackingPanel(Amphora amphoraInstance)
    {
        amphora = amphoraInstance;

        // The picker starts at the current date and shows it in the custom date format.
        datePicker = new DatePicker2(new Date(), Formatters.getInstance().getCustomDateFormat());
        ActionListener formListener = new ActionListener()
        {
            @Override
            public final void actionPerformed(ActionEvent event)
            {
                // Selecting a source container looks up its stock, except in edit mode, where the
                // stored transaction values are kept.
                if(((event.getSource() == fromContainerBox) 
                        && !amphora.getMode().equals("edit")) )
                {
                    String fromContainer = getFromContainer();

                    if(!loading)
                    {
                        // The multiple-selection placeholder is not a real container name, so no
                        // lookup is made for it.
                        if(!getFromContainer().equals(MessageBundle.lookup("Dialog.Multiple")))
                        {
                            // Name and batch come from getters that double single quotes, so they
                            // fit inside the quoted literals. Only the first matching row is used.
                            query = "SELECT QUANTITY,PROCESS FROM CONTAINER_STATUS WHERE NAME='" + 
                                    fromContainer + "' AND BATCH_ID='" + getFromBatch() + "'";

                            ResultSet result = Database.getInstance().executeQuery(query);

                            try
                            {
                                if (result.next())
                                {
                                    String emptyQuantity = result.getString(1);
                                    String process = result.getString(2);

                                    // The container's current process fills both the process box
                                    // and processName.
                                    setProcess(process);
                                    setProcessName(process);

                                    emptyCheckBox.setEnabled(true);
                                    // The check box label names the container, with the doubled
                                    // quotes from getFromContainer turned back into single ones
                                    // for display.
                                    emptyCheckBox.setText(MessageBundle.lookup("RackingPanel.92") + " (" +
                                            fromContainer.replaceAll("''", "'") + ")");
                                    // The full existing quantity becomes the default rack
                                    // quantity. For example, a container holding 250 sets both the
                                    // existing quantity field and the rack spinner to 250.
                                    fromQuantityField.setValue(Double.parseDouble(emptyQuantity));
                                    setRackQuantity(emptyQuantity);
                                }
                                else
                                {
                                    // With no status row for this container and batch, the
                                    // existing quantity shows zero and the check box label returns
                                    // to its default text. The check box's enabled state is left
                                    // as it was.
                                    fromQuantityField.setValue(0.0);
                                    emptyCheckBox.setText(MessageBundle.lookup("RackingPanel.1"));
                                }
                            }
                            catch(SQLException sqlException)
                            {
                                Messages.showError(RackingPanel.this, sqlException.getMessage());
                            }
                            finally
                            {
                                try
                                {
                                    // The result set is closed whether or not reading succeeded.
                                    result.close();
                                }
                                catch (SQLException sqlException)
                                {
                                    sqlException.printStackTrace();
                                }
                            }
                        }
                    }
                }

                else if(event.getSource() == toButton)
                {
                    // An existing destination list is reused and refreshed with the current rack
                    // quantity as its capacity. A list built for the source side, or no list at
                    // all, is replaced by a new destination list.
                    if(rackList != null && !listMode.equals("from"))
                    {
                        rackList.setCapacity(getRackQuantity());
                        rackList.refreshSummary();
                    }
                    else
                    {
                        rackList = new RackListPanel(amphora, "to", RackingPanel.this);
                        listMode = "to";
                    }

                    // The list is shown in a modal OK/Cancel dialog, so the code below runs only
                    // after the dialog closes.
                    JOptionPane pane = new JOptionPane(rackList, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
                    JDialog dialog = pane.createDialog(RackingPanel.this, MessageBundle.lookup("Dialog.Select"));
                    dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
                    dialog.setVisible(true);

                    // The pane value is null when the dialog is closed without pressing a button,
                    // which counts as a cancel here.
                    Integer returnCode = (Integer)pane.getValue();

                    if(returnCode != null && returnCode == JOptionPane.OK_OPTION)
                    {
                        // Once destinations are chosen, the source button and the rack spinner are
                        // locked, so the quantity summed below cannot be changed by hand.
                        fromButton.setEnabled(false);
                        rackSpinner.setEnabled(false);
                        
                        // Each map is keyed by container. Its values are summed below by parsing
                        // their strings as doubles, and an empty map sums to zero.
                        HashMap targetMap = rackList.getSelectedTargets();
                        HashMap capacityMap = rackList.getSelectedAmounts();                    
                        HashMap quantityMap = rackList.getSelectedQuantities();
                        
                        double quantity = 0;
                        
                        for(Object key : quantityMap.keySet())
                        {
                            quantity += Double.parseDouble(quantityMap.get(key).toString());
                        }
                        
                        // The sum of getSelectedQuantities goes into the capacity field, not into
                        // the destination quantity field.
                        capacityField.setValue(quantity);
                        
                        double transferQuantity = 0;

                        for(Object key : targetMap.keySet())
                        {
                            transferQuantity += Double.parseDouble(targetMap.get(key).toString());
                        }

                        // The rack spinner receives the total of the chosen target amounts, so
                        // targets of 100 and 150 give 250.0. Setting it fires the spinner's change
                        // listener, which rechecks the limits.
                        setRackQuantity(Double.toString(transferQuantity));

                        double capacity = 0;

                        for(Object key : capacityMap.keySet())
                        {
                            capacity += Double.parseDouble(capacityMap.get(key).toString());
                        }

                        // The destination quantity is shown as formatted text built from the sum
                        // of getSelectedAmounts.
                        toQuantityField.setText(Formatters.getInstance().getQuantityFormat().format(capacity));

                        // Several destinations show the multiple-selection placeholder, and a
                        // single one shows its own name. A change of selection fires the item
                        // listener, which may replace the destination quantity and capacity with
                        // database values for that name.
                        if(targetMap.size() > 1)
                        {
                            toContainerBox.setSelectedItem(MessageBundle.lookup("Dialog.Multiple"));
                        }
                        else if(targetMap.size() == 1)
                        {
                            // With exactly one key, the first element of the key array is that
                            // container.
                            Object[] containers = targetMap.keySet().toArray();
                            toContainerBox.setSelectedItem(containers[0].toString());                            

                        }
                    }
                    // The dialog is disposed whether OK or Cancel was chosen.
                    dialog.dispose();
                }

                else if(event.getSource() == fromButton)
                {
                    // A source list is built only when none exists or the current one was built
                    // for destinations. An existing source list is reused as it is.
                    if(rackList == null || listMode.equals("to"))
                    {
                        rackList = new RackListPanel(amphora, "from", RackingPanel.this);
                        listMode = "from";
                    }

                    JOptionPane pane = new JOptionPane(rackList, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
                    JDialog dialog = pane.createDialog(RackingPanel.this, MessageBundle.lookup("Dialog.Select"));
                    dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
                    dialog.setVisible(true);

                    Integer returnCode = (Integer)pane.getValue();

                    if(returnCode != null && returnCode == JOptionPane.OK_OPTION)
                    {
                        // Choosing sources locks the destination button and both spinners.
                        toButton.setEnabled(false);
                        rackSpinner.setEnabled(false);
                        secondSpinner.setEnabled(false);

                        // Here getSelectedAmounts feeds the existing source quantity, while the
                        // destination branch uses it for the destination quantity.
                        HashMap targetMap = rackList.getSelectedTargets();
                        HashMap capacityMap = rackList.getSelectedCapacities();
                        HashMap quantityMap = rackList.getSelectedAmounts();
                        double transferQuantity = 0;

                        for(Object key : targetMap.keySet())
                        {
                            transferQuantity += Double.parseDouble(targetMap.get(key).toString());
                        }

                        setRackQuantity(Double.toString(transferQuantity));

                        // The summed transfer amount is kept because selecting a single container
                        // below can overwrite the rack spinner.
                        double quantity = transferQuantity;
                        double capacity = 0;

                        for(Object key : capacityMap.keySet())
                        {
                            capacity += Double.parseDouble(capacityMap.get(key).toString());
                        }

                        setSecondQuantity(Double.toString(capacity));                        

                        double fromQuantity = 0;
                        
                        for(Object key : quantityMap.keySet())
                        {
                            fromQuantity += Double.parseDouble(quantityMap.get(key).toString());
                        }
                        
                        fromQuantityField.setValue(fromQuantity);

                        // Several sources show the placeholder, which the action listener skips.
                        if(targetMap.size() > 1)
                        {
                            fromContainerBox.setSelectedItem(MessageBundle.lookup("Dialog.Multiple"));
                        }
                        else if(targetMap.size() == 1)
                        {
                            Object[] containers = targetMap.keySet().toArray();
                            Object[] capacities = capacityMap.keySet().toArray();
                            // Setting a single source container fires the action listener, which
                            // outside edit mode loads the container's full quantity into the rack
                            // spinner. The next two lines put back the selected amount and that
                            // container's capacity, so a container holding 300 chosen with an
                            // amount of 100 ends with a rack quantity of 100, not 300.
                            fromContainerBox.setSelectedItem(containers[0].toString());
                            setRackQuantity(Double.toString(quantity));
                            setSecondQuantity(capacityMap.get(capacities[0]).toString());
                        }
                    }

                    // This runs whether or not OK was pressed, and after the listener fired by the
                    // selection above, so this plain label replaces any label that named a
                    // container.
                    emptyCheckBox.setText(MessageBundle.lookup("RackingPanel.92"));
                    dialog.dispose();
                }

                else if(event.getSource() == taskButton)
                {
                    // The task list opens in batchActive mode; on OK its selected id is written
                    // into the read-only task id field.
                    TaskListPanel taskListPanel = new TaskListPanel(amphora, "batchActive");
                    JOptionPane pane = new JOptionPane(taskListPanel, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
                    JDialog taskDialog = pane.createDialog(RackingPanel.this, "Task Management");
                    taskDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
                    taskDialog.setVisible(true);

                    Integer returnCode = (Integer)pane.getValue();

                    if(returnCode != null 
                            && returnCode == JOptionPane.OK_OPTION)
                    {
                        String selectedTaskId = taskListPanel.getSelectedTaskId();
                        // setTaskId parses the id as an int before formatting it.
                        setTaskId(selectedTaskId);
                    }

                    taskDialog.dispose();
                }

                else if(event.getSource() == fromBatchBox)
                {
                    // A new source batch refills the source containers and clears the selection,
                    // so a container from the new batch must be picked.
                    loadContainers("from");
                    fromContainerBox.setSelectedItem(null);
                }
            }
        };

        ItemListener itemListener = new ItemListener()
        {
            @Override
            public final void itemStateChanged(ItemEvent event)
            {
                // The listener does not check the state change, so it also runs for deselection
                // events, each time reading the current selection. A null selection does nothing.
                if(event.getSource() == toContainerBox)
                {
                    if(toContainerBox.getSelectedItem() != null)
                    {
                        // Quotes are doubled here because the raw item is read rather than
                        // getToContainer.
                        String container = toContainerBox.getSelectedItem().toString().replaceAll("'", "''");
                        
                        // The quantity lookup matches the name only, not the batch. If no row is
                        // found, the destination quantity keeps its previous value.
                        String quantityQuery = "SELECT QUANTITY FROM CONTAINER_STATUS WHERE NAME='" 
                                + container + "'";
                        
                        ResultSet result = Database.getInstance().executeQuery(quantityQuery); 
                        
                        try
                        {
                            if(result.next())
                            {
                                toQuantityField.setValue(result.getDouble(1));
                            }
                        }
                        catch(SQLException sqlException)
                        {
                            Messages.showError(RackingPanel.this, sqlException.getMessage());
                        }
                        finally
                        {
                            try
                            {
                                result.close();
                            }
                            catch(SQLException sqlException)
                            {
                                sqlException.printStackTrace();
                            }
                        }
                        
                        // Capacity comes from the container's own record, and the query text is
                        // also kept in the shared query field.
                        query = "SELECT CAPACITY FROM CONTAINERS WHERE NAME='" + 
                                container + "'";
                        
                        result = Database.getInstance().executeQuery(query);

                        try
                        {
                            if(result.next())
                            {
                                capacityField.setValue(result.getDouble(1));

                                // A zero capacity is flagged as unset. Otherwise the capacity must
                                // hold the rack quantity plus what is already there: capacity
                                // 1000, existing 600 and rack 500 give 1100, so the field turns
                                // red, while a rack of 400 gives exactly 1000 and stays black.
                                if(getCapacity() == 0)
                                {
                                    capacityField.setForeground(Color.RED);
                                    capacityField.setToolTipText(
                                            "Container capacity has not been set.");
                                }
                                else if(getCapacity() < getRackQuantity() + getToQuantity())
                                {
                                    capacityField.setForeground(Color.RED);
                                    capacityField.setToolTipText("Quantity exceeds container capacity.");
                                }
                                else
                                {
                                    capacityField.setForeground(Color.BLACK);
                                    capacityField.setToolTipText("");
                                }
                            }
                        }
                        catch(SQLException sqlException)
                        {
                            Messages.showError(RackingPanel.this, sqlException.getMessage());
                        }
                        finally
                        {
                            try
                            {
                                result.close();
                            }
                            catch(SQLException sqlException)
                            {
                                sqlException.printStackTrace();
                            }
                        }
                    }
                }
            }
        };

        // Registered only on the rack spinner, it counts changes and recolours the spinner text
        // and the capacity field.
        ChangeListener quantityListener = new ChangeListener()
        {
            @Override
            public final void stateChanged(ChangeEvent event)
            {
                if(event.getSource() == rackSpinner)
                {
                    changeCount ++;

                    // The over-quantity warning needs a known existing quantity above zero. With
                    // 200 in the source, a rack of 250 turns red, while with 0 recorded any rack
                    // quantity stays black.
                    if(getFromQuantity() > 0 && getRackQuantity() > getFromQuantity())
                    {
                        JFormattedTextField tf = ((JSpinner.DefaultEditor)rackSpinner.getEditor()).getTextField();
                        tf.setForeground(Color.RED);
                        tf.setToolTipText("Quantity to rack exceeds existing quantity.");
                    }
                    else 
                    {
                        JFormattedTextField tf = ((JSpinner.DefaultEditor)rackSpinner.getEditor()).getTextField();
                        tf.setForeground(Color.BLACK);
                        tf.setToolTipText("");
                    }
                }

                // The capacity check repeats the destination listener's rules, but only once a
                // destination container is chosen and the capacity field has text.
                if(event.getSource() == rackSpinner 
                        && !capacityField.getText().equals("")
                        && !getToContainer().equals(""))
                {                    
                    if(getCapacity() == 0)
                    {
                        capacityField.setForeground(Color.RED);
                        capacityField.setToolTipText("Container capacity has not been set.");
                    }
                    else if(getCapacity() < getRackQuantity() + getToQuantity())
                    {
                        capacityField.setForeground(Color.RED);
                        capacityField.setToolTipText("Quantity exceeds container capacity.");
                    }

                    else
                    {
                        capacityField.setForeground(Color.BLACK);
                        capacityField.setToolTipText("");
                    }
                }
            }
        };

        // The task id starts as a six-zero placeholder and is not editable; it changes through the
        // task dialog or setTaskId.
        taskIdField = new JTextField("000000");
        taskIdField.addMouseListener(mouseHandler);
        taskIdField.setEditable(false);

        taskButton = new JButton("", 
                Icons.getInstance().getTask());
        taskButton.addActionListener(formListener);
        taskButton.setToolTipText("Select a task to link with this record.");

        emptyCheckBox = new JCheckBox(MessageBundle.lookup("RackingPanel.1"));
        emptyCheckBox.setSelected(false);
        emptyCheckBox.setToolTipText("Set the selected container to zero quantity regardless of quantity racked.");

        // The capacity, destination quantity and existing quantity fields are read-only displays
        // sharing the quantity format, filled by lookups and dialog results.
        capacityField = new JFormattedTextField(Formatters.getInstance().getQuantityFormat());
        capacityField.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
        capacityField.setEditable(false);
        capacityField.setHorizontalAlignment(JTextField.RIGHT);
        capacityField.setBackground(getBackground());
        capacityField.setText(Formatters.getInstance().getQuantityFormat().format(Double.parseDouble("0")));

        toQuantityField = new JFormattedTextField(Formatters.getInstance().getQuantityFormat());
        toQuantityField.setEditable(false);
        toQuantityField.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
        toQuantityField.setHorizontalAlignment(JTextField.RIGHT);
        toQuantityField.setBackground(getBackground());
        toQuantityField.setText(Formatters.getInstance().getQuantityFormat().format(Double.parseDouble("0")));
        
        fromQuantityField = new JFormattedTextField(Formatters.getInstance().getQuantityFormat());
        fromQuantityField.setEditable(false);
        fromQuantityField.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
        fromQuantityField.setHorizontalAlignment(JTextField.RIGHT);
        fromQuantityField.setBackground(getBackground());
        
        // Both spinners hold Double values starting at 0, with a lower bound of 0, no upper bound
        // and a step of 1.
        rackModel = new SpinnerNumberModel(0.0, 0.0, Double.POSITIVE_INFINITY, 1.0);
        rackSpinner = new JSpinner(rackModel);
        rackSpinner.addChangeListener(quantityListener);
        ((JSpinner.DefaultEditor)rackSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);

        secondModel = new SpinnerNumberModel(0.0, 0.0, Double.POSITIVE_INFINITY, 1.0);
        secondSpinner = new JSpinner(secondModel);
        ((JSpinner.DefaultEditor)secondSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);

        // The process box lists the built-in processes followed by custom ones, loaded once here.
        processBox = new JComboBox<Object>(getProcessOptions());
        processBox.setEditable(false);

        // The source container box starts empty and is filled by loadContainers for the selected
        // source batch.
        fromContainerBox = new AutoCompletionComboBox();
        fromContainerBox.setMaximumRowCount(10);
        fromContainerBox.setEditable(true);
        fromContainerBox.setStrict(false);
        fromContainerBox.setStrictCompletion(false);
        fromContainerBox.setRenderer(new ContainerCellRenderer());
        fromContainerBox.addActionListener(formListener);
        fromContainerBox.getEditor().getEditorComponent().setBackground(new Color(255, 255, 204));

        // The destination box lists every container name, not just those of a batch, and free text
        // is allowed.
        toContainerBox = new AutoCompletionComboBox(queryColumn(
                "SELECT NAME FROM CONTAINERS ORDER BY NAME"));
        toContainerBox.addItemListener(itemListener);
        toContainerBox.setMaximumRowCount(10);
        toContainerBox.setEditable(true);
        toContainerBox.getEditor().getEditorComponent().setBackground(new Color(255, 255, 204));
        toContainerBox.setStrict(false);
        toContainerBox.setStrictCompletion(false);
        toContainerBox.setRenderer(new ContainerCellRenderer());
        // Clearing the destination leaves the capacity and destination fields at zero until one is
        // chosen, because the item listener ignores a null selection.
        toContainerBox.setSelectedItem(null);
        toContainerBox.getEditor().getEditorComponent().addMouseListener(mouseHandler);

        // Both batch boxes list active batches only and cannot be typed into.
        fromBatchBox = new AutoCompletionComboBox(queryColumn(
                "SELECT BATCH_ID FROM BATCH WHERE ACTIVE=1 ORDER BY BATCH_ID;"));
        fromBatchBox.setEditable(false);
        fromBatchBox.setMaximumRowCount(14);
        fromBatchBox.setRenderer(new BatchListRenderer());
        fromBatchBox.addActionListener(formListener);
        fromBatchBox.getEditor().getEditorComponent().addMouseListener(mouseHandler);

        toBatchBox = new AutoCompletionComboBox(queryColumn(
                "SELECT BATCH_ID FROM BATCH WHERE ACTIVE=1 ORDER BY BATCH_ID;"));
        toBatchBox.setEditable(false);
        toBatchBox.setMaximumRowCount(14);
        toBatchBox.setRenderer(new BatchListRenderer());
        toBatchBox.addActionListener(formListener);
        toBatchBox.getEditor().getEditorComponent().addMouseListener(mouseHandler);

        // The initial batch comes from the chart's selected batch when the status ends with a
        // closing parenthesis, and otherwise from the batch opener. Doubled quotes in the id are
        // turned back into single ones to match the list items. Because the action listener is
        // already registered, selecting the source batch can load its containers.
        if(amphora.getStatus().endsWith(")"))
        {
            fromBatchBox.setSelectedItem
                    (amphora.getChartCanvas().getSelectedBatchId().replaceAll("''", "'"));
            toBatchBox.setSelectedItem(
                    amphora.getChartCanvas().getSelectedBatchId().replaceAll("''", "'"));
        }
        else
        {
            fromBatchBox.setSelectedItem
                    (amphora.getBatchOpener().getBatchId().replaceAll("''", "'"));
            toBatchBox.setSelectedItem
                    (amphora.getBatchOpener().getBatchId().replaceAll("''", "'"));
        }

        // The notes area sits on its own tab with a 5 px margin and an always-visible vertical
        // scroll bar.
        JPanel notePanel = new JPanel(new BorderLayout());
        notePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        notesArea = new JTextArea(10, 25);
        notesArea.setLineWrap(true);
        notesArea.setWrapStyleWord(true);
        SearchableUtils.installSearchable(notesArea);

        JScrollPane scrollPane = new JScrollPane(notesArea, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        notesArea.addMouseListener(mouseHandler);

        notePanel.add(scrollPane, BorderLayout.CENTER);

        toButton = new JButton("", Icons.getInstance().getContainers());
        toButton.addActionListener(formListener);
        toButton.setToolTipText(MessageBundle.lookup("RackingPanel.21"));

        fromButton = new JButton("", Icons.getInstance().getContainers());
        fromButton.addActionListener(formListener);
        fromButton.setToolTipText(MessageBundle.lookup("RackingPanel.23"));

        // The five columns are label, gap, field, gap and button. Widgets sit on odd rows, and the
        // odd rows 1, 5, 21 and 35 hold nothing, so they act as extra space.
        FormLayout formLayout = new FormLayout("fill:pref:grow, 5dlu,fill:pref:grow,3dlu,fill:pref",
                "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu,p, 3dlu, p, 3dlu, p, 3dlu,p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu");
        PanelBuilder builder = new PanelBuilder(formLayout);
        builder.border(Borders.TABBED_DIALOG);
        CellConstraints constraints = new CellConstraints();

        builder.addLabel(MessageBundle.lookup("Dialog.Date"), constraints.xy(1, 3));
        builder.add(datePicker, constraints.xyw(3, 3, 1));

        builder.addSeparator(MessageBundle.lookup("RackingPanel.27"), constraints.xyw(1,7, 3));

        builder.addLabel(MessageBundle.lookup("RackingPanel.28"), constraints.xy(1, 9));
        builder.add(fromBatchBox, constraints.xyw(3, 9, 1));

        builder.addLabel(MessageBundle.lookup("RackingPanel.29"), constraints.xy(1, 11));
        builder.add(fromContainerBox, constraints.xyw(3, 11, 1));
        builder.add(fromButton, constraints.xyw(5, 11, 1));

        // Quantity labels append the abbreviation of the batchSizeUnits option, read once when the
        // panel is built.
        builder.addLabel(MessageBundle.lookup("RackingPanel.46") + " (" +
                OptionsCache.getInstance().abbreviateUnit(OptionsCache.
                getOptions().get("batchSizeUnits").toString()) + ")", constraints.xy(1, 13));
        builder.add(fromQuantityField, constraints.xyw(3, 13, 1));

        builder.addLabel("Quantity to Rack" + " (" +
                OptionsCache.getInstance().abbreviateUnit(OptionsCache.
                getOptions().get("batchSizeUnits").toString()) + ")", constraints.xy(1, 15));
        builder.add(rackSpinner, constraints.xyw(3, 15, 1));

        builder.addLabel(MessageBundle.lookup("RackingPanel.34") + " (" +
                OptionsCache.getInstance().abbreviateUnit(OptionsCache.
                getOptions().get("batchSizeUnits").toString()) + ")", constraints.xy(1, 17));
        builder.add(secondSpinner, constraints.xyw(3, 17, 1));

        // The empty check box spans all five columns.
        builder.add(emptyCheckBox, constraints.xyw(1, 19, 5));

        builder.addSeparator(MessageBundle.lookup("RackingPanel.38"), constraints.xyw(1, 23, 3));

        builder.addLabel(MessageBundle.lookup("RackingPanel.39"), constraints.xy(1, 25));
        builder.add(toBatchBox, constraints.xyw(3, 25, 1));

        builder.addLabel(MessageBundle.lookup("Dialog.Process"), constraints.xy(1, 27));
        builder.add(processBox, constraints.xyw(3, 27, 1));

        builder.addLabel(MessageBundle.lookup("Dialog.Container"), constraints.xy(1, 29));
        builder.add(toContainerBox, constraints.xyw(3, 29, 1));
        builder.add(toButton, constraints.xyw(5, 29, 1));

        builder.addLabel(MessageBundle.lookup("RackingPanel.46") + " (" +
                OptionsCache.getInstance().abbreviateUnit(OptionsCache.
                getOptions().get("batchSizeUnits").toString()) + ")", constraints.xy(1, 31));
        builder.add(toQuantityField, constraints.xyw(3, 31, 1));

        builder.addLabel(MessageBundle.lookup("RackingPanel.42") + " (" +
                OptionsCache.getInstance().abbreviateUnit(OptionsCache.
                getOptions().get("batchSizeUnits").toString()) + ")", constraints.xy(1, 33));
        builder.add(capacityField, constraints.xyw(3, 33, 1));
        
        builder.addSeparator(MessageBundle.lookup("View.Task"), constraints.xyw(1,37,3));

        builder.addLabel("Task ID",
                constraints.xy(1, 39));
        builder.add(taskIdField, constraints.xyw(3, 39, 1));
        builder.add(taskButton, constraints.xyw(5, 39, 1));

        // The General tab holds the form and the Note tab holds the notes area.
        JideTabbedPane tabbedPane = new JideTabbedPane();
        tabbedPane.setTabShape(JideTabbedPane.SHAPE_BOX);
        tabbedPane.addTab(MessageBundle.lookup("Dialog.General"), builder.getPanel());
        tabbedPane.addTab(MessageBundle.lookup("Dialog.Note"), notePanel);
        add(tabbedPane);
    }

    /**
     * This method returns a list of process options including those process codes
     * saved in database.
     * @return The array of available and saved process options.
     */
    public final Object[] getProcessOptions()
    {
        // The seven built-in process labels always come first, in this order.
        String[] processes = {MessageBundle.lookup("Process.Settle"),
            MessageBundle.lookup("Process.Soak"), MessageBundle.lookup("Process.Alc"),
            MessageBundle.lookup("Process.Mal"), MessageBundle.lookup("Process.Stable"),
            MessageBundle.lookup("Process.Bulk"), MessageBundle.lookup("Process.Sur")};

        ArrayList<Object> processList = new ArrayList<Object>();
        
        for(int p = 0; p < processes.length; p++)
        {
            processList.add(processes[p]);
        }

        // Custom processes follow in query order. Null, empty and already listed names are
        // skipped, so a custom name equal to a built-in label appears once.
        ResultSet result = Database.getInstance().executeQuery("SELECT PROCESS FROM CUSTOM_PROCESS");
        String customProcess = "";

        try
        {
            while(result.next())
            {
                customProcess = result.getString(1);
                                
                if(!processList.contains(customProcess) 
                        && customProcess != null && !customProcess.equals(""))
                {
                    processList.add(customProcess);
                }
            }
        }
        catch(SQLException sqlException)
        {
            // On a query error, the built-in list and any custom names read so far are returned.
            sqlException.printStackTrace();
        }
        finally
        {
            try
            {
                result.close();
            }
            catch(SQLException sqlException)
            {
                sqlException.printStackTrace();
            }
        }

        return processList.toArray();
    }
    
    /**
     * Returns false once destinations have been chosen through the destination dialog, which
     * disables the source button.
     */
    public boolean isFromEnabled()
    {
        return fromButton.isEnabled();
    }

    /**
     * This method returns the date of the racking operation as a text string.
     * @return String representation of date.
     */
    public final String getDateText()
    {
        // The returned text uses the plain date format, which can differ from the custom format
        // the picker displays.
        Date rackDate = datePicker.getDate();
        return Formatters.getInstance().getDateFormat().format(rackDate);
    }

    /**
     * This method allows a getting the date popup component by other classes to
     * set its date.
     * @return The date selection box used in the racking panel.
     */
    public final DatePicker2 getDatePicker()
    {
        return datePicker;
    }

    /**
     * This method returns the source container name.
     * @return String representation of the selected source container.
     */
    public final String getFromContainer()
    {
        // The item is trimmed and its quotes doubled, so a typed " Bin's " returns "Bin''s". No
        // selection returns an empty string.
        if(fromContainerBox.getSelectedItem() != null)
        {
            return fromContainerBox.getSelectedItem().toString().trim().replaceAll("'", "''");
        }
        else
        {
            return "";
        }
    }

    /**
     * This method returns the source batch ID.
     * @return The batch ID of the source container.
     */
    public final String getFromBatch()
    {
        // Returns an empty string when the box or its selection is null, and otherwise the id with
        // quotes doubled.
        if(fromBatchBox != null && fromBatchBox.getSelectedItem() != null)
        {
            return fromBatchBox.getSelectedItem().toString().replaceAll("'", "''");
        }
        else
        {
            return "";
        }
    }

    /**
     * This method returns the destination batch ID.
     * @return The batch ID of the destination container.
     */
    public final String getToBatch()
    {
        if(toBatchBox != null && toBatchBox.getSelectedItem() != null)
        {
            return toBatchBox.getSelectedItem().toString().replaceAll("'", "''");
        }
        else
        {
            return "";
        }
    }

    /**
     * This method returns for the process code associated with the transaction.
     * @return String representation of the process code.
     */
    public final String getProcess()
    {
        // Returns an empty string when nothing is selected, and otherwise the process with quotes
        // doubled.
        if(processBox.getSelectedItem() != null)
        {
            return processBox.getSelectedItem().toString().replaceAll("'", "''");
        }
        else
        {
            return "";
        }
    }

    /**
     * This method returns the stored selected value.
     * @return String representation of the selected value.
     */
    public final String getSelectedValue()
    {
        return selectedValue;
    }

    /**
     * This method stores the selected value.
     * @param selectedValue String representation of the selected value.
     */
    public final void setSelectedValue(String selectedValue)
    {
        this.selectedValue = selectedValue;
    }

    /**
     * This method returns for the process name associated with process code of the 
     * transaction.
     * @return Text representation of the process code.
     */
    public final String getProcessName()
    {
        return processName;
    }

    /**
     * This method returns the stored saved value.
     * @return String representation of the saved value.
     */
    public final String getSavedValue()
    {
        return savedValue;
    }

    /**
     * This method returns whether the checkbox for emptying the source container
     * has been selected.
     * @return True if the source container is to be emptied.
     */
    public final boolean isEmptyChecked()
    {
        return emptyCheckBox.isSelected();
    }

    /**
     * This method returns any notes to be saved with the racking transaction.
     * @return String representation of transaction notes.
     */
    public final String getNotes()
    {
        // Notes keep their spacing; only single quotes are doubled.
        return notesArea.getText().replaceAll("'", "''");
    }

    /**
     * This method returns the quantity selected from the rack quantity spinner.
     * @return The racking quantity.
     */
    public final double getRackQuantity()
    {
        // Parses the text of the spinner's value, giving the Double held by the rack model.
        return Double.parseDouble(rackSpinner.getValue().toString());
    }

    /**
     * This method returns the container capacity.
     * @return Container capacity.
     */
    public final double getCapacity()
    {
        // A null value counts as zero capacity, which the capacity checks treat as unset.
        if(capacityField.getValue() != null)
        {
            return Double.parseDouble(capacityField.getValue().toString());
        }
        else
        {
            return 0;
        }
    }

    /**
     * This method returns how many times the rack quantity spinner has changed.
     * @return The change count.
     */
    public final int getChangeCount()
    {
        return changeCount;
    }

    public final double getToQuantity()
    {
        // A null value reads as zero, so the capacity check then compares against the rack
        // quantity alone.
        if(toQuantityField.getValue() != null)
        {
            return Double.parseDouble(toQuantityField.getValue().toString());
        }
        else
        {
            return 0;
        }
    }
    
    public final double getFromQuantity()
    {
        // Zero here turns off the over-quantity warning in the spinner listener.
        if(fromQuantityField.getValue() != null)
        {
            return Double.parseDouble(fromQuantityField.getValue().toString());
        }
        else
        {
            return 0;
        }
    }

    /**
     * This method returns the quantity selected from the second spinner.
     * @return The second quantity.
     */
    public final double getSecondQuantity()
    {
        return Double.parseDouble(secondSpinner.getValue().toString());
    }

    /**
     * This method returns the hash map containing the selected source targets,
     * or an empty map if no targets were selected.
     * @return The hash map containing the selected targets.
     */
    public final HashMap getFromTargets()
    {
        // Both target getters read the shared list, so they return the selections of whichever
        // list the buttons last built, whatever its direction. With no list yet, they return a new
        // empty map.
        HashMap targetsMap = null;

        if(rackList != null)
        {
            targetsMap = rackList.getSelectedTargets();
        }
        else
        {
            targetsMap = new HashMap();
        }

        return targetsMap;
    }

    /**
     * This method returns the hash map containing the selected destination targets,
     * or an empty map if no targets were selected.
     * @return The hash map containing the selected targets.
     */
    public final HashMap getToTargets()
    {
        // Same lookup as getFromTargets; listMode is not checked.
        HashMap targetsMap = null;

        if(rackList != null)
        {
            targetsMap = rackList.getSelectedTargets();
        }
        else
        {
            targetsMap = new HashMap();
        }

        return targetsMap;
    }

    /**
     * This method returns the hash map containing the selected target capacities,
     * or an empty map if no targets were selected.
     * @return The hash map containing containers capacities.
     */
    public final HashMap getSelectedCapacityMap()
    {
        // Returns the capacities from the shared list, or a new empty map before any list exists.
        HashMap targetsMap = null;

        if(rackList != null)
        {
            targetsMap = rackList.getSelectedCapacities();
        }
        else
        {
            targetsMap = new HashMap();
        }

        return targetsMap;
    }

    /**
     * This method returns the destination container name.
     * @return String representation of the selected destination container.
     */
    public final String getToContainer()
    {
        if(toContainerBox.getSelectedItem() != null)
        {
            return toContainerBox.getSelectedItem().toString().trim().replaceAll("'", "''");
        }
        else
        {
            return "";
        }
    }

    /**
     * This method resets the rack panel fields to their default values.
     */
    public final void resetForm()
    {
        // Source fields and the process are reset only when the panel is not read-only. The
        // destination, selected value, second quantity and notes are always cleared.
        if(!readOnly)
        {
            // A single source container is selected automatically for new entries, which fires the
            // action listener and loads its quantity. In edit or newCopy mode, or with zero or
            // several containers, the selection and rack quantity are cleared instead.
            if(fromContainerBox.getItemCount() == 1 
                    && !amphora.getMode().equals("edit")
                    && !amphora.getMode().equals("newCopy"))
            {
                fromContainerBox.setSelectedIndex(0);
            }
            else
            {
                fromContainerBox.setSelectedItem(null);
                setRackQuantity("0");
            }

            // If the application status equals one of the seven built-in process labels, it
            // becomes the process. Otherwise Bulk is chosen when several source containers exist,
            // and with zero or one the process box is left as it is.
            if(amphora.getStatus().equals(MessageBundle.lookup("Process.Alc"))
                    || amphora.getStatus().equals(MessageBundle.lookup("Process.Mal"))
                    || amphora.getStatus().equals(MessageBundle.lookup("Process.Bulk"))
                    || amphora.getStatus().equals(MessageBundle.lookup("Process.Stable"))
                    || amphora.getStatus().equals(MessageBundle.lookup("Process.Settle"))
                    || amphora.getStatus().equals(MessageBundle.lookup("Process.Sur"))
                    || amphora.getStatus().equals(MessageBundle.lookup("Process.Soak")))
            {
                processBox.setSelectedItem(amphora.getStatus());
            }
            else if(fromContainerBox.getItemCount() > 1)
            {
                processBox.setSelectedItem(MessageBundle.lookup("Process.Bulk"));
            }
        }

        // Clearing the destination does not reset the destination quantity or capacity fields,
        // since the item listener ignores a null selection.
        toContainerBox.setSelectedItem(null);
        setSelectedValue("");
        setSecondQuantity("0");
        setNotes("");
    }

    /**
     * This method loads the containers for selected batch into the container box.
     * @param kind Specifies source or destination container box load.
     */
    public final void loadContainers(String kind)
    {
        // The flag is set before the box is emptied, because removing and adding items fires the
        // box's action events.
        loading = true;

        String batch = "";

        // Any kind other than from or to leaves batch empty, so no box changes and no query runs.
        if(kind.equals("from"))
        {
            batch = getFromBatch();
            fromContainerBox.removeAllItems();            
        }
        else if(kind.equals("to"))
        {
            batch = getToBatch();
            toContainerBox.removeAllItems();                                  
        }               

        if(!batch.equals(""))
        {
            // Each container name with status in the batch is listed once, sorted. The batch id is
            // already quote-doubled by its getter.
            query = "SELECT DISTINCT NAME FROM CONTAINER_STATUS WHERE BATCH_ID='" +
                    batch + "' ORDER BY NAME;";
            ResultSet result = Database.getInstance().executeQuery(query);

            try
            {
                while(result.next())
                {                    
                    if(kind.equals("from"))
                    {
                        fromContainerBox.addItem(result.getString(1));
                    }
                    else if(kind.equals("to"))
                    {
                        toContainerBox.addItem(result.getString(1));
                    }
                }                
            }
            catch(SQLException sqlException)
            {
                Messages.showError(RackingPanel.this, sqlException.getMessage());                
            }
            finally
            {
                try
                {
                    result.close();
                }
                catch(SQLException sqlException)
                {
                    sqlException.printStackTrace();
                }
            }                        
        }

        // If no source container ended up selected, the existing quantity is reset to zero so an
        // earlier container's value is not shown.
        if(kind.equals("from"))
        {
            if(getFromContainer().equals(""))
            {
                fromQuantityField.setValue(0.0);
            }
        }
        else if(kind.equals("to"))
        {
            
        }

        // The flag is cleared after the refill, so later selections look up stock again.
        loading = false;
    }

    /**
     * This method sets the date for the racking date field in the panel.
     * @param date Sets the date used in the date selection popup.
     */
    public final void setDate(Date date)
    {
        // Errors from the picker are printed, and the previous date stays.
        try
        {
            datePicker.setDate(date);
        }
        catch(Exception exc)
        {
            exc.printStackTrace();
        }
    }

    /**
     * This method sets visibility for the button that allows selection of the 
     * source containers for racking.
     * @param value Specifies if button is visible or not.
     */
    public final void setFromButtonVisible(boolean value)
    {
        fromButton.setVisible(value);
    }

    /**
     * This method sets visibility for the button that allows selection of the 
     * destination containers for racking.
     * @param value Specifies if button is visible or not.
     */
    public final void setToButtonVisible(boolean value)
    {
        toButton.setVisible(value);
    }

    /**
     * This method sets the source container name.
     * @param containerName The name of the selected source container.
     */
    public final void setFromContainer(String containerName)
    {
        // Setting the item fires the action listener, so outside edit mode it can also load that
        // container's stock into the rack spinner.
        fromContainerBox.setSelectedItem(containerName);
    }

    /**
     * This method sets the source container batch.
     * @param batch The batch name of the selected source container.
     */
    public final void setFromBatch(String batch)
    {
        // This can fire the action listener, which refills the source containers and clears the
        // source selection.
        fromBatchBox.setSelectedItem(batch);
    }

    /**
     * This method sets the destination container batch.
     * @param batch The batch name of the selected destination container.
     */
    public final void setToBatch(String batch)
    {
        toBatchBox.setSelectedItem(batch);
    }

    /**
     * This method sets the process or operation associated with the racking operation.
     * @param process String representation of the process code associated with the racking 
     * operation.
     */
    public final void setProcess(String process)
    {
        // Because the box is not editable, a process missing from the list leaves the current
        // selection unchanged.
        processBox.setSelectedItem(process);
    }
    
    public final void setTaskId(String taskId)
    {
        // The id must be an integer string; it is parsed and written with the id format.
        taskIdField.setText(Formatters.getInstance().getIdFormat().format(Integer.parseInt(taskId)));
    }
    
    public final String getTaskId()
    {
        // The id is read back trimmed, with quotes doubled.
        return taskIdField.getText().trim().replaceAll("'", "''");
    }

    /**
     * This method sets the process name associated with the process code for the transaction.
     * @param processName The process name.
     */
    public final void setProcessName(String processName)
    {
        this.processName = processName;
    }

    /**
     * This method stores the saved value.
     * @param saveValue The value to store.
     */
    public final void setSavedValue(String saveValue)
    {
        savedValue = saveValue;
    }

    /**
     * This method saves the racking operation notes.
     * @param notes String representation of the operation notes.
     */
    public final void setNotes(String notes)
    {
        notesArea.setText(notes);
    }

    /**
     * This method sets the value of the rack quantity spinner.
     * @param quantity String representation of the racking quantity.
     */
    public final void setRackQuantity(String quantity)
    {
        // The string must parse as a double. Setting the model fires the rack spinner's change
        // listener and increments changeCount.
        rackModel.setValue(Double.valueOf(quantity));
    }

    /**
     * This method sets the value of the second quantity spinner.
     * @param quantity String representation of the second racking quantity.
     */
    public final void setSecondQuantity(String quantity)
    {
        // No listener watches this spinner, so setting it triggers no checks.
        secondSpinner.setValue(Double.valueOf(quantity));
    }

    /**
     * This method sets the destination container name.
     * @param toContainer The name of the selected destination container.
     */
    public final void setToContainer(String toContainer)
    {
        // A change of selection fires the item listener, which looks up the destination's quantity
        // and capacity.
        toContainerBox.setSelectedItem(toContainer);
    }
}
