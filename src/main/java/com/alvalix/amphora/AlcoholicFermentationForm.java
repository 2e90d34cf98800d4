/*
 * Builds and runs the tabbed Swing form for entering or editing one alcoholic fermentation. The
 * General tab holds dates, container, quantities, temperature, maceration, yeast, inventory and
 * task fields, the Note tab holds free text, and the events tab lists the container's history.
 * Listeners built in the constructor open picker dialogs (container, inventory, contact, task,
 * chart) and copy the chosen values back into the fields. They also compare the current quantity
 * with a container capacity read from the database. Text getters return trimmed values with single
 * quotes doubled so callers can embed them in SQL literals, and every query in the class reuses
 * the shared query field.
 */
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
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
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
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** The form used to create and update alcoholic fermentations.
 * 
 */
class AlcoholicFermentationForm extends FormPanel{

    private Amphora app;	    //The reference to the master application.
    private AutoCompletionComboBox strainBox;	    //The box contains the strain or yeast used in the fermentation.
    private AutoCompletionComboBox sourceBox;		    //The source of the yeast used in the fermentation.
    private AutoCompletionComboBox containerBox;	    //The container storing the alcoholic fermentation.
    /**
     * Cached dates for the formatX methods, which overwrite them only when the matching picker
     * returns a non-null date; otherwise the date from an earlier call is formatted again.
     */
    private Date startDate, endDate, macerationStartDate, macerationEndDate;		    //The start and end date of the alcoholic fermentation.
    /**
     * The two maceration pickers are enabled only while macerationCheck is selected; the end
     * picker can be disabled from outside through setEndDateEnabled.
     */
    private DatePicker2 startPicker, endPicker, macerationStartPicker, macerationEndPicker;

    /**
     * Shared by every query in the class, so it holds only the most recent SQL text and must not
     * be relied on across calls.
     */
    private String query;	//The alcoholic fermentation query.
    /**
     * Kept apart from noteArea: it is changed only through setNoteText and read through
     * getNoteText, and nothing here copies it to or from the text area.
     */
    private String noteText;	//The note associated with the alcoholic fermentation.

    private JTextArea noteArea;		    //The note area.
    private JSpinner yeastQuantitySpinner;		    //contains the yeast quantity used to start the fermentation.

    
    private JSpinner initialQuantitySpinner;		//This field contains the initial quantity of the fermentation, as in the amount the batch started off as.
    private JSpinner currentQuantitySpinner;		//This field contains the volume in the containers.
    private JSpinner tempSpinner;			    //This contains the temperature of the fermentation.
    private JButton selectContainerButton,	    //The user is able to select a container using a popup frame by clicking on this button.
            contactButton,	    //View/Edit contact information.
            inventoryButton,	    //Open inventory frame to select a record to be used in batch.
            taskButton,
            chartButton;     // Open fermentation chart viewer.
    private ContainerListPanel containerSelector;				    //The container list used by the user to select a container for the fermentation.
    private JTextField taskIdField, inventoryIdField;
    private JCheckBox macerationCheck,	    //Extended skin contact maceration flag.
            concurrentMlfCheck, //Concurrent malolactic fermentation selection.
            addCostCheck,   //Add to batch cost.
            reduceInventoryCheck, //Reduce inventory.
            updateAdditionsCheck; // Add yeast strain to additions table.
    /**
     * The three quantity models have a lower bound of 0.0 and no upper bound; the temperature
     * model is unbounded both ways. All four step by 1.0.
     */
    private SpinnerNumberModel quantityModel,	    //Contains the yeast quantity.
            currentQuantityModel, tempModel, initialQuantityModel;
    /**
     * Set each time the container box fires an action; 0 means no capacity row was found or the
     * capacity is not positive, and either way the over-capacity warning stays off.
     */
    private double capacity;			//Container capacity.
    private JLabel capacityWarning;	    //Indicates that the current quantity exceeds the container capacity.
    private JideTabbedPane tabs;	    //General and note tabs.
    private JPanel eventsPanel;		    //Display batch events.

    /** Open a new alcoholic fermentation form.
     * @param a the reference to the master application.
     */
    public AlcoholicFermentationForm(Amphora a){
        app = a;
        containerSelector = new ContainerListPanel(app);
        // One selector instance is reused for every container dialog, so a confirmed selection is
        // still there the next time the dialog opens; a cancel clears it.
        containerSelector.showEmpty();

        capacityWarning = new JLabel(Icons.getInstance().getWarning(), SwingConstants.LEFT);
        capacityWarning.setToolTipText("Quantity exceeds container capacity.");
        capacityWarning.setVisible(false);

        startPicker = new DatePicker2(new Date(), Formatters.getInstance().getCustomDateFormat());
        endPicker = new DatePicker2(new Date(), Formatters.getInstance().getCustomDateFormat());
        macerationStartPicker = new DatePicker2(new Date(), Formatters.getInstance().getCustomDateFormat());

        // Disabled until the maceration checkbox is ticked; the item listener below is the only
        // code in the form that turns these pickers back on.
        macerationStartPicker.setEnabled(false);
        macerationEndPicker = new DatePicker2(new Date(), Formatters.getInstance().getCustomDateFormat());

        macerationEndPicker.setEnabled(false);
        setLayout(new BorderLayout());

        // The same listener is also registered on sourceBox, but only events whose source is
        // macerationCheck change anything.
        ItemListener itemListener = new ItemListener(){
            public final void itemStateChanged(ItemEvent e){
                if(e.getSource() == macerationCheck){
                    // getMacerationFlag reads the checkbox state that this event just changed, so
                    // both maceration pickers follow the tick: enabled when 1, disabled when 0.
                    if(getMacerationFlag() == 1){
                        macerationStartPicker.setEnabled(true);
                        macerationEndPicker.setEnabled(true);
                    }
                    else{
                        macerationStartPicker.setEnabled(false);
                        macerationEndPicker.setEnabled(false);
                    }
                }
            }
        };

        // One listener serves the container, inventory, contact, task and chart buttons, the start
        // picker and the container box, and branches on the event source.
        ActionListener actionListener = new ActionListener(){
            public final void actionPerformed(ActionEvent e){
                if(e.getSource() == selectContainerButton){
                    //This is the selection dialog used by the user to select a container, if available, for the alcoholic fermentation.
                    JOptionPane selectOptionPane = new JOptionPane(containerSelector,
                            JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
                    // createDialog returns a modal dialog, so setVisible blocks here until the
                    // user closes it, and the pane's value can be read right after.
                    JDialog selectDialog = selectOptionPane.createDialog(AlcoholicFermentationForm.this, MessageBundle.lookup("Dialog.Select"));
                    selectDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
                    selectDialog.setVisible(true);
                    // getValue is null when the dialog is closed without pressing a button; the
                    // null check below treats that the same as Cancel.
                    Integer selectResult = (Integer)selectOptionPane.getValue();
                    if(selectResult != null && selectResult == JOptionPane.OK_OPTION){
                        // When more than one container is picked, the box shows the shared
                        // "multiple" message text instead of a name; the actual list stays
                        // available through getContainers.
                        if(containerSelector.getSelectedValues().length > 1){
                            containerBox.setSelectedItem(MessageBundle.lookup("Dialog.Multiple"));
                        }
                        else{
                            containerBox.setSelectedItem(containerSelector.getSelectedValue());
                        }
                    }
                    else{
                        // Cancel or close drops the selector's selection so the next opening
                        // starts empty, while a confirmed choice is kept.
                        containerSelector.clearSelection2();
                    }
                    selectDialog.dispose();
                }				
                else if(e.getSource() == inventoryButton){
                    // A fresh inventory panel is built on each click, unlike the reused container
                    // selector.
                    InventoryPanel inventoryPicker = new InventoryPanel(app);
                    JOptionPane inventoryOptionPane = new JOptionPane(inventoryPicker, 
                            JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
                    JDialog inventoryDialog = inventoryOptionPane.createDialog(AlcoholicFermentationForm.this, MessageBundle.lookup("CostPanel.48"));
                    inventoryDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
                    // Must run before setVisible, because the modal dialog blocks the thread; this
                    // preselects the row matching the ID already in the field.
                    inventoryPicker.selectRowById(getInventoryId());
                    inventoryDialog.setVisible(true);

                    Integer inventoryResult = (Integer)inventoryOptionPane.getValue();

// When the user clicks Ok and picks an inventory item to deduct from. If the user clicks Ok and the inventory selection dialog is canceled,
// the default values (add to cost, reduce inventory) should not be changed.
                    if(inventoryResult != null && inventoryResult == JOptionPane.OK_OPTION && inventoryPicker.getSelectedItemName() != null){
// Set the inventory ID for the inventory ID field.
                        String inventoryId = inventoryPicker.getSelectedId();                 
                        setInventoryId(inventoryId);

// Initialize add to batch cost checkbox.
                        if (OptionsCache.getOptions().get("fermCost").toString().equals("true")){
			addCostCheck.setSelected(true);
                        }
// Initialize reduce inventory checkbox.
                        if (OptionsCache.getOptions().get("fermInventory").toString().equals("true")){
			reduceInventoryCheck.setSelected(true);
                        }

// Initialize update additions checkbox.
                        if (OptionsCache.getOptions().get("fermAdditions").toString().equals("true")){
			updateAdditionsCheck.setSelected(true);
                        }

                        // Stock is checked only when an ID was chosen and the yeast quantity is
                        // positive. For example, 2.0 on hand against a yeast quantity of 5.0 gives
                        // a warning, while 5.0 against 5.0 does not; an ID with no inventory row
                        // gives no warning.
                        if (!inventoryId.equals("") && getYeastQuantity() > 0){
			// getInventoryId re-reads the field just set, with any single quotes doubled so the ID
			// can sit inside the quoted literal.
			query = "SELECT QUANTITY FROM GENERAL_INVENTORY WHERE INV_ID='"+getInventoryId()+"'";
			ResultSet result = Database.getInstance().executeQuery(query);
			try{
                            if (result.next() && result.getDouble(1) < getYeastQuantity()){
				Messages.showWarning(AlcoholicFermentationForm.this, "Inventory on hand is less than yeast quantity.");
                            }
			}
			catch(SQLException sql){
                            Messages.showError(AlcoholicFermentationForm.this, sql.getMessage());
			}
			finally{
                            try{
				result.close();
                            }
                            catch(SQLException e1){
				e1.printStackTrace();
                            }
			}
                        }
                    }
                    inventoryDialog.dispose();
                }				
                else if(e.getSource() == contactButton){
                    // getSource returns the name with quotes doubled; the value returned from the
                    // dialog has doubled quotes collapsed before display, because getSource
                    // doubles them again when the form is read.
                    String s = getSource();
                    s = app.showContactDialog(s, AlcoholicFermentationForm.this);
                    s = s.replaceAll("''", "'");
                    setSource(s);
                }
                else if(e.getSource() == startPicker){
                    // While the end picker is disabled, the end date follows every change to the
                    // start date, so the stored end date never falls before the start date in that
                    // state.
                    if(!endPicker.isEnabled()){
                        setEndDate(startPicker.getDate());
                    }
                }
                else if (e.getSource() == taskButton){
                    // The task list is opened with the "batchActive" argument, and a new panel is
                    // built on each click.
                    TaskListPanel taskPanel = new TaskListPanel(app, "batchActive");
                    JOptionPane taskOptionPane = new JOptionPane(taskPanel, 
                            JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
                    JDialog taskDialog = taskOptionPane.createDialog(AlcoholicFermentationForm.this, "Task Management");
                    taskDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
                    taskDialog.setVisible(true);
                    Integer result = (Integer)taskOptionPane.getValue();
                    if (result != null && result == JOptionPane.OK_OPTION){
                        String taskId = taskPanel.getSelectedTaskId();
                        // setTaskId parses the ID as an integer and formats it, so the chosen ID
                        // must be numeric.
                        setTaskId(taskId);
                    }
                    taskDialog.dispose();
                }
                else if (e.getSource() == containerBox){
                    // Fired on each selection or edit in the container box. It looks up that
                    // container's capacity by name and re-runs the over-capacity check against the
                    // current quantity.
                    query = "SELECT CAPACITY FROM CONTAINERS WHERE NAME='"+getContainer()+"'";
                    ResultSet result = Database.getInstance().executeQuery(query);
                    try{
                        if (result.next()){
                            capacity = result.getDouble(1);
                            // For example, capacity 100 with a current quantity of 120 turns the
                            // spinner text red and shows the warning icon; 100 or less restores
                            // black text and hides the icon.
                            if (capacity > 0){
                                if (getCurrentQuantity() > capacity){
                                    ((JSpinner.DefaultEditor)currentQuantitySpinner.getEditor()).getTextField().setForeground(Color.RED);
                                    capacityWarning.setVisible(true);
                                }
                                else{
                                    ((JSpinner.DefaultEditor)currentQuantitySpinner.getEditor()).getTextField().setForeground(Color.BLACK);
                                    capacityWarning.setVisible(false);
                                }
                            }
                            else{
                                ((JSpinner.DefaultEditor)currentQuantitySpinner.getEditor()).getTextField().setForeground(Color.BLACK);
                                capacityWarning.setVisible(false);
                            }
                        }
                        else{
                            // With no matching container, capacity is reset to 0 so the spinner
                            // listener also stops warning until a known container is chosen.
                            capacity = 0;
                            ((JSpinner.DefaultEditor)currentQuantitySpinner.getEditor()).getTextField().setForeground(Color.BLACK);
                            capacityWarning.setVisible(false);
                        }
                    }
                    catch(SQLException sql){
                        Messages.showError(AlcoholicFermentationForm.this, sql.getMessage());
                    }
                    finally{
                        try{
                            result.close();
                        }
                        catch(SQLException e1){
                            e1.printStackTrace();
                        }
                    }
                }
                else if (e.getSource() == chartButton){
                    // Display fermentation detail.
                    app.getChartBuilder().loadSugarTemperature(getContainer().replaceAll("''", "'"), null);
                    ChartControlPanel controlPanel = new ChartControlPanel(app.getChartBuilder().getChartPanel(), app);
                    JOptionPane optionPane = new JOptionPane(controlPanel, JOptionPane.PLAIN_MESSAGE);
                    JDialog dialog = optionPane.createDialog(AlcoholicFermentationForm.this, "Fermentation Detail");
                    dialog.setVisible(true);
                    Integer result = (Integer)optionPane.getValue();
                    dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
                    // The dialog is disposed after it closes without a button (null) or with OK.
                    if (result == null || result == JOptionPane.OK_OPTION){
                        dialog.dispose();
                    }
                }
            }
        };

        ChangeListener changeListener = new ChangeListener(){

            public final void stateChanged(ChangeEvent e){
					// Repeats the container box's colour and warning rule but uses the cached
					// capacity, so spinner changes do not query the database.
					if(e.getSource() == currentQuantitySpinner){
						if (capacity > 0){
							if (getCurrentQuantity() > capacity){
								((JSpinner.DefaultEditor)currentQuantitySpinner.getEditor()).getTextField().setForeground(Color.RED);
								capacityWarning.setVisible(true);
							}
							else{
								((JSpinner.DefaultEditor)currentQuantitySpinner.getEditor()).getTextField().setForeground(Color.BLACK);
								capacityWarning.setVisible(false);
							}
						}
						else{
							((JSpinner.DefaultEditor)currentQuantitySpinner.getEditor()).getTextField().setForeground(Color.BLACK);
							capacityWarning.setVisible(false);
						}
					}
                    else if(e.getSource() == initialQuantitySpinner){
                        // Outside edit mode, the current quantity tracks the initial quantity
                        // (setting 200 as initial makes current 200, which in turn re-runs the
                        // capacity check); in edit mode the two are left independent.
                        if(!(app.getMode().equals("edit"))){
                            currentQuantitySpinner.setValue(Double.parseDouble(initialQuantitySpinner.getValue().toString()));
                        }
                    }
            }
        };

        // Only the start picker reports actions; the end picker has no listener here, so changing
        // it affects nothing else in the form.
        startPicker.addActionListener(actionListener);

        macerationCheck = new JCheckBox();
        macerationCheck.addItemListener(itemListener);
        // Read-only, with a six-zero default; its text changes only through setTaskId, either from
        // the task dialog or from callers.
        taskIdField = new JTextField("000000");
        taskIdField.addMouseListener(mouseHandler);
        taskIdField.setEditable(false);
        taskButton = new JButton("", Icons.getInstance().getTask());
        taskButton.addActionListener(actionListener);
        taskButton.setToolTipText("Select a task to link with this record.");
        chartButton = new JButton("Fermentation Chart", Icons.getInstance().getChartLine());
        chartButton.addActionListener(actionListener);
        chartButton.setToolTipText("Show Fermentation Chart");

        // Yeast quantity cannot go below zero; the inventory stock check reads this value.
        quantityModel = new SpinnerNumberModel(0.0, 0.0, Double.POSITIVE_INFINITY, 1.0);
        yeastQuantitySpinner = new JSpinner(quantityModel);
        ((JSpinner.DefaultEditor)yeastQuantitySpinner.getEditor()).getTextField().addMouseListener(mouseHandler);

        currentQuantityModel = new SpinnerNumberModel(0.0, 0.0, Double.POSITIVE_INFINITY, 1.0);
        currentQuantitySpinner = new JSpinner(currentQuantityModel);
        ((JSpinner.DefaultEditor)currentQuantitySpinner.getEditor()).getTextField().addMouseListener(mouseHandler);
        // The change listener is registered on both quantity spinners, and each branch of it
        // checks which spinner fired.
        currentQuantitySpinner.addChangeListener(changeListener);

        initialQuantityModel = new SpinnerNumberModel(0.0, 0.0, Double.POSITIVE_INFINITY, 1.0);
        initialQuantitySpinner = new JSpinner(initialQuantityModel);
        initialQuantitySpinner.addChangeListener(changeListener);
        ((JSpinner.DefaultEditor)initialQuantitySpinner.getEditor()).getTextField().addMouseListener(mouseHandler);

        // Unbounded below as well as above, so negative temperature readings can be entered.
        tempModel = new SpinnerNumberModel(0.0, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, 1.0);
        tempSpinner = new JSpinner(tempModel);
        ((JSpinner.DefaultEditor)tempSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);

        selectContainerButton = new JButton("", Icons.getInstance().getContainers());
        selectContainerButton.addActionListener(actionListener);
        selectContainerButton.setToolTipText(MessageBundle.lookup("Dialog.Select"));

        contactButton = new JButton("", Icons.getInstance().getContactEdit());
        contactButton.addActionListener(actionListener);
        contactButton.setToolTipText(MessageBundle.lookup("Dialog.Contact"));

        inventoryButton = new JButton("", Icons.getInstance().getInventory());
        inventoryButton.addActionListener(actionListener);
        inventoryButton.setToolTipText(MessageBundle.lookup("CostPanel.1"));

        inventoryIdField = new JTextField();
        inventoryIdField.setEditable(false);
        inventoryIdField.addMouseListener(mouseHandler);

        addCostCheck = new JCheckBox("Add to Batch Cost");
        addCostCheck.setToolTipText("Add yeast cost to batch cost table.");
        reduceInventoryCheck = new JCheckBox("Reduce Inventory");
        reduceInventoryCheck.setToolTipText("Reduce yeast quantity in general inventory.");
        updateAdditionsCheck = new JCheckBox("Update Additions");
        updateAdditionsCheck.setToolTipText("Add yeast to additions table.");

        // The three checkboxes take their starting state from options; only the exact string
        // "true" selects one.
        if (OptionsCache.getOptions().get("fermCost").toString().equals("true")){
            addCostCheck.setSelected(true);
        }
        else{
            addCostCheck.setSelected(false);
        }
        if (OptionsCache.getOptions().get("fermAdditions").toString().equals("true")){
            updateAdditionsCheck.setSelected(true);
        }
        else{
            updateAdditionsCheck.setSelected(false);
        }
        if (OptionsCache.getOptions().get("fermInventory").toString().equals("true")){
            reduceInventoryCheck.setSelected(true);
        }
        else{
            reduceInventoryCheck.setSelected(false);
        }

        concurrentMlfCheck = new JCheckBox("Concurrent MLF");
        concurrentMlfCheck.setToolTipText("Concurrent alcoholic/malolactic fermentations.");
        JPanel notePanel = new JPanel(new BorderLayout());
        notePanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        noteArea = new JTextArea(10,25);
        noteArea.setLineWrap(true);
        noteArea.setWrapStyleWord(true);
        SearchableUtils.installSearchable(noteArea);
        JScrollPane noteScroll = new JScrollPane(noteArea,
                JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        noteArea.addMouseListener(mouseHandler);
        notePanel.add(noteScroll, BorderLayout.CENTER);

        // Sources are loaded once when the form is built, so names saved later appear only in a
        // new form.
        sourceBox = new AutoCompletionComboBox(loadSources());
        sourceBox.setRenderer(new GrowerRenderer());
        sourceBox.setMaximumRowCount(10);
        sourceBox.setEditable(true);
        sourceBox.addItemListener(itemListener);
        // Starts with no selection so getSource returns an empty string until the user picks or
        // types a name.
        sourceBox.setSelectedItem(null);
        // Non-strict completion lets the user type a name that is not in the loaded list.
        sourceBox.setStrict(false);
        sourceBox.setStrictCompletion(false);
        sourceBox.getEditor().getEditorComponent().addMouseListener(mouseHandler);

        // Strains are loaded once at construction, with the same empty-start and free-typing rules
        // as the source box.
        strainBox = new AutoCompletionComboBox(loadStrains());
        strainBox.setMaximumRowCount(10);
        strainBox.setEditable(true);
        strainBox.getEditor().getEditorComponent().addMouseListener(mouseHandler);
        strainBox.setSelectedItem(null);
        strainBox.setStrict(false);
        strainBox.setStrictCompletion(false);

        containerBox = new AutoCompletionComboBox(app.getContainerNames());
        containerBox.setMaximumRowCount(10);
        containerBox.setEditable(true);
        containerBox.setSelectedItem(null);
        containerBox.setStrict(false);
        containerBox.setStrictCompletion(false);
        // Registering this listener makes every selection, including setContainer calls, re-query
        // the capacity.
        containerBox.addActionListener(actionListener);
        containerBox.getEditor().getEditorComponent().addMouseListener(mouseHandler);
        containerBox.setRenderer(new ContainerCellRenderer());

        // Odd rows hold content and even rows are 3dlu gaps; columns are label, gap, field, gap,
        // and a narrow button or icon column.
        FormLayout leftLayout = new FormLayout(
                "fill:pref:grow, 5dlu,fill:pref:grow,3dlu,fill:pref", 
                "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, " +
                "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, " +
                "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, " +
                "p, 3dlu, p, 3dlu, p, 3dlu");
        PanelBuilder leftBuilder = new PanelBuilder(leftLayout);
        leftBuilder.border(Borders.TABBED_DIALOG);
        CellConstraints cc = new CellConstraints();

        leftBuilder.addLabel(MessageBundle.lookup("Dialog.Start"), cc.xy(1,3));
        leftBuilder.add(startPicker, cc.xyw(3,3,1));

        leftBuilder.addLabel(MessageBundle.lookup("Dialog.End"), cc.xy(1,5));
        leftBuilder.add(endPicker, cc.xyw(3,5,1));

        leftBuilder.addLabel(MessageBundle.lookup("Dialog.Container"), cc.xy(1,7));
        leftBuilder.add(containerBox, cc.xyw(3,7,1));
        leftBuilder.add(selectContainerButton, cc.xyw(5,7,1));

        // The unit shown is the abbreviation of the batch size unit option, and the same label
        // suffix is used for both quantity spinners.
        leftBuilder.addLabel("Initial Quantity" + " (" + OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions().get("batchSizeUnits").toString()) + ")", cc.xy(1,9));
        leftBuilder.add(initialQuantitySpinner, cc.xyw(3,9,1));

        leftBuilder.addLabel("Current Quantity" + " (" + OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions().get("batchSizeUnits").toString()) + ")", cc.xy(1,11));
        leftBuilder.add(currentQuantitySpinner, cc.xyw(3,11,1));
        // The warning icon sits beside the current quantity spinner and is hidden until the
        // capacity check finds an overflow.
        leftBuilder.add(capacityWarning, cc.xyw(5,11,1));

        leftBuilder.addLabel(MessageBundle.lookup("Dialog.Temp") + " (" + OptionsCache.getOptions().get("tempUnits") + ")", cc.xy(1,13));
        leftBuilder.add(tempSpinner, cc.xyw(3,13,1));

        leftBuilder.addSeparator("", cc.xyw(1,17,3));
        leftBuilder.addLabel("Extended Maceration", cc.xy(1,19));
        leftBuilder.add(macerationCheck, cc.xyw(3,19,1));
        leftBuilder.addLabel(MessageBundle.lookup("Dialog.Start"), cc.xy(1,21));
        leftBuilder.add(macerationStartPicker, cc.xyw(3,21,1));
        leftBuilder.addLabel(MessageBundle.lookup("Dialog.End"), cc.xy(1,23));
        leftBuilder.add(macerationEndPicker, cc.xyw(3,23,1));
        leftBuilder.addSeparator("", cc.xyw(1,27,3));
        leftBuilder.add(concurrentMlfCheck, cc.xyw(1,29,3));
        leftBuilder.addSeparator("", cc.xyw(1,33,3));
        leftBuilder.add(chartButton, cc.xyw(1,35,3));

        // The right side uses the same column pattern plus a trailing 10dlu margin.
        FormLayout rightLayout = new FormLayout(
                "fill:pref:grow, 5dlu,fill:pref:grow,3dlu,fill:pref,10dlu", 
                "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, " +
                "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, " +
                "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu");
        PanelBuilder rightBuilder = new PanelBuilder(rightLayout);
        rightBuilder.border(Borders.TABBED_DIALOG);
        CellConstraints cc2 = new CellConstraints();
        rightBuilder.addSeparator("Yeast", cc2.xyw(1,3,3));
        rightBuilder.addLabel(MessageBundle.lookup("Dialog.Quantity") + " (" + OptionsCache.getOptions().get("yeastUnits") + ")", cc2.xy(1,5));
        rightBuilder.add(yeastQuantitySpinner, cc2.xyw(3,5,1));
        rightBuilder.addLabel("Inventory ID", cc2.xy(1,7));
        rightBuilder.add(inventoryIdField, cc2.xyw(3,7,1));
        rightBuilder.add(inventoryButton, cc2.xyw(5,7,1));
        rightBuilder.addLabel(MessageBundle.lookup("FermPanel.18"), cc2.xy(1,9));
        rightBuilder.add(sourceBox, cc2.xyw(3,9,1));
        rightBuilder.add(contactButton, cc2.xyw(5,9,1));
        rightBuilder.addLabel(MessageBundle.lookup("FermPanel.19"), cc2.xy(1,11));
        rightBuilder.add(strainBox, cc2.xyw(3,11,1));
        rightBuilder.add(reduceInventoryCheck, cc2.xyw(3,13,1));
        rightBuilder.add(addCostCheck, cc2.xyw(3,15,1));
        rightBuilder.add(updateAdditionsCheck, cc2.xyw(3,17,1));
        rightBuilder.addSeparator(MessageBundle.lookup("View.Task"), cc2.xyw(1,21,3));
        rightBuilder.addLabel("Task ID", cc2.xy(1,23));
        rightBuilder.add(taskIdField, cc2.xyw(3,23,1));
        rightBuilder.add(taskButton, cc2.xyw(5,23,1));

        JPanel generalPanel = new JPanel(new BorderLayout());
        // The left and right builder panels are pinned to the west and east edges of the General
        // tab.
        generalPanel.add(leftBuilder.getPanel(), BorderLayout.WEST);
        generalPanel.add(rightBuilder.getPanel(), BorderLayout.EAST);
        tabs = new JideTabbedPane();
        tabs.setTabShape(JideTabbedPane.SHAPE_BOX);
        tabs.addTab(MessageBundle.lookup("Dialog.General"), generalPanel);
        tabs.addTab(MessageBundle.lookup("Dialog.Note"), notePanel);

        // Left empty until the tab is selected, when the listener below fills it.
        eventsPanel = new JPanel(new BorderLayout());
        tabs.addTab(MessageBundle.lookup("Menu.102"), eventsPanel);

        tabs.addChangeListener(new ChangeListener(){
            public final void stateChanged(ChangeEvent c){
                // Rebuilt on every selection of the events tab, so it reflects the container
                // currently in the box rather than the one at construction.
                if(tabs.getSelectedComponent() == eventsPanel){
                    eventsPanel.removeAll();
                    JLabel topLabel;
                    // When the status text does not end with ")", the container name is added to
                    // the heading; otherwise the heading shows only the batch ID and status.
                    if(!app.getStatus().endsWith(")")){
                        topLabel = new JLabel(" Events: " + app.getBatchOpener().getBatchId().replaceAll("''", "'") 
                                + " - " + app.getStatus() + " - " + getContainer().replaceAll("''", "'"));
                    }
                    else{
                        topLabel = new JLabel(" Events: " + app.getBatchOpener().getBatchId().replaceAll("''", "'") 
                                + " - " + app.getStatus());
                    }
                    eventsPanel.add(topLabel, BorderLayout.NORTH);
                    eventsPanel.add(createEventsPane(), BorderLayout.CENTER);
                    eventsPanel.revalidate();
                    eventsPanel.repaint();
                }
            }
        });

        add(tabs);
    }

// Get reference to start date picker.
    public final DatePicker2 getStartPicker(){
        return startPicker;
    }   

// Validate fermentation/maceration start and end dates.
    public final boolean validateDates(){
        // Returns false if either end date is before its start date; equal dates pass. For
        // example, start and end on the same day is valid, while an end one day earlier is not.
        Date procStart = startPicker.getDate();
        Date procEnd = endPicker.getDate();

        // Maceration dates are checked only while the maceration box is ticked, so stale dates in
        // disabled pickers are ignored.
        if (getMacerationFlag() == 1){
            Date macerationStart = macerationStartPicker.getDate();
            Date macerationEnd = macerationEndPicker.getDate();

            if (macerationEnd.before(macerationStart)){
		return false;
            }
        }
        if (procEnd.before(procStart)){
            return false;
	}
        return true;
    }

// Set maceration checkbox selection.
    public final void setMacerationSelected(boolean selection){
        macerationCheck.setSelected(selection);
    }

// Return initial quantity.
    public final double getInitialQuantity(){
        // Goes through toString and parseDouble so any Number held by the spinner model reads back
        // as a double.
        return Double.parseDouble(initialQuantitySpinner.getValue().toString());
    }

// Set initial quantity.
    public final void setInitialQuantity(String initialQuantity){
        // The string must parse as a double; outside edit mode this also copies the value into the
        // current quantity through the change listener.
        initialQuantitySpinner.setValue(Double.valueOf(initialQuantity));
    }

// Set task ID field.
    public final void setTaskId(String taskId){
        // The ID is parsed as an integer and re-rendered with the shared ID format, so a
        // non-numeric ID raises NumberFormatException.
        taskIdField.setText(Formatters.getInstance().getIdFormat().format(Integer.parseInt(taskId)));
    }

// Get task ID.
    public final String getTaskId(){
        // Trimmed and with quotes doubled for use in an SQL literal.
        return taskIdField.getText().trim().replaceAll("'", "''");
    }

// Get fermentation temperature reading.
    public final double getTemp(){
        return Double.parseDouble(tempSpinner.getValue().toString());
    }

// Set fermentation temperature.
    public final void setTemp(String temp){
        tempSpinner.setValue(Double.valueOf(temp));
    }

// Get selected container.
    public final String getContainer(){
        if (containerBox.getSelectedItem() != null){
            // A name such as O'Neil is returned as O''Neil; a null selection gives an empty
            // string.
            return containerBox.getSelectedItem().toString().trim().replaceAll("'", "''");
        }
        return "";
    }

// Return an array of the selected items in the yeast panel.
    public final Object[] getContainers(){
        // Returns the dialog selector's choice, which can hold several containers while the box
        // only shows the "multiple" message.
        return containerSelector.getSelectedValues();
    }

// Return add to batch cost selection.
    public final boolean isAddToBatchCost(){
        return addCostCheck.isSelected();
    }

// Return concurrent malolactic fermentation selection.
    public final int getConcurrentMlf(){
        // Reported as 1 or 0 rather than a boolean, matching getMacerationFlag.
        if (concurrentMlfCheck.isSelected()){
            return 1;
        }
        else{
            return 0;
        }
    }

// Get update additions table selection.
    public final boolean isUpdateAdditions(){
        return updateAdditionsCheck.isSelected();
    }

// Return inventory reduce checkbox selection.
    public final boolean isReduceInventory(){
        return reduceInventoryCheck.isSelected();
    }

// Set inventory ID.
    public final void setInventoryId(String inventoryId){
        inventoryIdField.setText(inventoryId);
    }

// Set add to batch cost checkbox.
    public final void setAddToBatchCost(boolean addToBatchCost){
        addCostCheck.setSelected(addToBatchCost);
    }

// Set concurrent MLF checkbox.
    public final void setConcurrentMlf(boolean concurrentMlf){
        concurrentMlfCheck.setSelected(concurrentMlf);
    }

// Set selection of reduce inventory checkbox.
    public final void setReduceInventory(boolean reduceInventory){
        reduceInventoryCheck.setSelected(reduceInventory);
    }
// Set value of update additions checkbox.
    public final void setUpdateAdditions(boolean updateAdditions){
        updateAdditionsCheck.setSelected(updateAdditions);
    }

// Get ID of selected inventory record.
    public final String getInventoryId(){
        // Trimmed with quotes doubled; an empty field gives an empty string, which skips the stock
        // check in the inventory dialog.
        return inventoryIdField.getText().trim().replaceAll("'", "''");
    }

// Get the selected contact as the source of the fermentation yeast/bacteria.
    public final String getSource(){
        if (sourceBox.getSelectedItem() != null){
            // Same trimming and quote doubling as getContainer, with an empty string when nothing
            // is selected.
            return sourceBox.getSelectedItem().toString().trim().replaceAll("'", "''");
        }
        return "";
    }

// Format the end date for the insert query.
    public final String formatEndDate(){
        // A null picker date falls back to the end date cached by an earlier call instead of being
        // formatted directly.
        Date tempDate = endPicker.getDate();
        if(tempDate != null){
            endDate = tempDate;
        }
        return Formatters.getInstance().getDateFormat().format(endDate);
    }

// Format the macerationEnd date for the insert query.
    public final String formatMacerationEndDate(){
        // Same fallback rule as formatEndDate, using the cached maceration end date.
        Date tempDate = macerationEndPicker.getDate();
        if(tempDate != null){
            macerationEndDate = tempDate;
        }
	//Format and return the maceration end date.
        return Formatters.getInstance().getDateFormat().format(macerationEndDate);
    }

// Return the fermentation note text.
    public final String getNoteText(){
        return noteText;
    }

// Return the note that accompanies the fermentation record.
    public final String getNote(){
        // Unlike the other text getters, the note is not trimmed; only quotes are doubled.
        return noteArea.getText().replaceAll("'", "''");
    }

// Return current volume/quantity of liquid in the containers.
    public final double getCurrentQuantity(){
        // Also used by both capacity checks, each time the container changes and each time this
        // spinner changes.
        return Double.parseDouble(currentQuantitySpinner.getValue().toString());
    }
// Get the initial yeast quantity.
    public final double getYeastQuantity(){
        return Double.parseDouble(yeastQuantitySpinner.getValue().toString());
    }

// Format and return the start date.
    public final String formatStartDate(){
        // Same caching rule as formatEndDate, applied to the start date.
        Date tempDate = startPicker.getDate();
        if(tempDate != null){
            startDate = tempDate;
        }
        return Formatters.getInstance().getDateFormat().format(startDate);
    }

// Format and return the maceration start date.
    public final String formatMacerationStartDate(){
        // Formats from the picker even when maceration is off, so the picker's default date is
        // returned in that case.
        Date tempDate = macerationStartPicker.getDate();
        if(tempDate != null){
            macerationStartDate = tempDate;
        }
	//Format and return the maceration start date.
        return Formatters.getInstance().getDateFormat().format(macerationStartDate);
    }

// Get the strain of the alcoholic fermentation.
    public final String getStrain(){
        // Empty string when nothing is selected or typed; otherwise trimmed with quotes doubled.
        if (strainBox.getSelectedItem() != null){
            return strainBox.getSelectedItem().toString().trim().replaceAll("'", "''");
        }
        return "";
    }

// Return the entire list of strains from the fermentation table as an array.
    public final Object[] loadStrains(){
        // Distinct strains of alcoholic fermentations in sorted order; empty strings are skipped
        // so they do not appear as blank choices.
        query = "SELECT DISTINCT STRAIN FROM FERMENTATION WHERE TYPE='Alcoholic'"
	+" ORDER BY STRAIN";
        ResultSet result = Database.getInstance().executeQuery(query);
        ArrayList<String> strains = new ArrayList<String>();
        try{
            while(result.next()){
                if (!result.getString(1).equals("")){
                    strains.add(result.getString(1));
                }
            }
        }
        catch(SQLException sql){
            // On a database error the message is shown, and the strains read before the failure
            // are still returned.
            Messages.showError(this, sql.getMessage());
        }
        finally{
            try{
                result.close();
            }
            catch(SQLException e1){
                e1.printStackTrace();
            }
        }
        return strains.toArray();
    }

// Return array with list of fermentation sources.
    public final Object[] loadSources(){
        // Same pattern as loadStrains, applied to the SOURCE column.
        query = "SELECT DISTINCT SOURCE FROM FERMENTATION WHERE TYPE='Alcoholic'"
	+" ORDER BY SOURCE";
        ResultSet result = Database.getInstance().executeQuery(query);
        ArrayList<String> alcoholicSources = new ArrayList<String>();
        try{
            while(result.next()){
                if (!result.getString(1).equals("")){
                    alcoholicSources.add(result.getString(1));
                }
            }
        }
        catch(SQLException sql){
            Messages.showError(this, sql.getMessage());
        }
        finally{
            try{
                result.close();
            }
            catch(SQLException e1){
                e1.printStackTrace();
            }
        }
        return alcoholicSources.toArray();
    }

// Enable/disable end date picker.
    public final void setEndDateEnabled(boolean endDateEnabled){
        // Disabling the end picker also makes the start picker's listener copy each new start date
        // into it.
        endPicker.setEnabled(endDateEnabled);
    }

// Set which container the fermentation is stored in.
    public final void setContainer(String container){
        // Setting the item fires the container box's action listener, which refreshes the capacity
        // and warning.
        containerBox.setSelectedItem(container);
    }

// Set the end date of the fermentation.
    public final void setEndDate(Date fermentationEnd){
        try{
            // Errors are printed and swallowed, so the picker keeps its previous date if setting
            // fails.
            endPicker.setDate(fermentationEnd);
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

// Set the maceration end date.
    public final void setMacerationEndDate(Date macerationEnd){
        try{
            macerationEndPicker.setDate(macerationEnd);
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

// Set the note associated with the alcoholic fermentation.
    public final void setNoteText(String noteText){
        // Stores the value only; the visible note area is set separately through setNote.
        this.noteText = noteText;
    }

// Set the contents of the noteArea.
    public final void setNote(String note){
        noteArea.setText(note);
    }

// Set the current quantity.
    public final void setCurrentQuantity(String currentQuantity){
        // The value must parse as a double; setting it fires the capacity check against the cached
        // capacity.
        currentQuantitySpinner.setValue(Double.valueOf(currentQuantity));		
    }

// Set the yeast quantity.
    public final void setYeastQuantity(String quantity){
        // The value must parse as a double; the spinner model also keeps it at zero or above.
        yeastQuantitySpinner.setValue(Double.valueOf(quantity));
    }

// Set the start date of the alcoholic fermentation.
    public final void setStartDate(Date fermentationStart){
        try{
            // If the end picker is disabled, its listener also copies this date into the end
            // picker.
            startPicker.setDate(fermentationStart);
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

// SEt maceration start date.
    public final void setMacerationStartDate(Date macerationStart){
        try{
            // Errors are printed and swallowed, as in the other date setters.
            macerationStartPicker.setDate(macerationStart);
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

// Set the strain of the alcoholic fermentation.
    public final void setStrain(String strain){
        // Any text can be set because the box is editable and non-strict.
        strainBox.setSelectedItem(strain);
    }

// Set the source of the starter culture.
    public final void setSource(String source){
        // Also used by the contact dialog branch with the name returned by the contact dialog.
        sourceBox.setSelectedItem(source);
    }

// Set visibility of the select container button.
    public final void setContainerSelectVisible(boolean visible){
        // Lets callers hide the multi-container dialog so the container can be chosen only through
        // the box.
        selectContainerButton.setVisible(visible);
    }

// Get value of maceration flag.
    public final int getMacerationFlag(){
        // Also drives the enabled state of the maceration pickers and whether validateDates checks
        // their order.
        if(macerationCheck.isSelected()){
            return 1;
        }
        else{
            return 0;
        }
    }

// Create panel that displays the history of the batch.
    public final JScrollPane createEventsPane(){
// Initialize result and sortable models.
        ResultTableModel rtm = new ResultTableModel(app);
        // Sorting wraps the result model, and the header link set below lets clicks on column
        // headers sort the rows.
        SortableTableModel2 stm = new SortableTableModel2(rtm);
        JTable alcoholicEventsTable = new JTable(stm);
        TableSearchable searchableBatches = SearchableUtils.installSearchable(alcoholicEventsTable);
        alcoholicEventsTable.setPreferredScrollableViewportSize(alcoholicEventsTable.getPreferredSize());
        searchableBatches.setRepeats(true);
        // A main index of -1 makes the search cover every column instead of one.
        searchableBatches.setMainIndex(-1);
        alcoholicEventsTable.setRowHeight(alcoholicEventsTable.getRowHeight()+2);
        stm.setTableHeader(alcoholicEventsTable.getTableHeader());
//Use striped rows
        StripedCellRenderer stripedRenderer = new StripedCellRenderer();
       	alcoholicEventsTable.setDefaultRenderer(Object.class, stripedRenderer);
//Lock the columns from being reordered.
        alcoholicEventsTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        alcoholicEventsTable.getTableHeader().setReorderingAllowed(false);
//Add right-click functionality
        alcoholicEventsTable.addMouseListener(mouseHandler);
//Create the scroll pane.
        JScrollPane alcoholicEventsPane = new JScrollPane(alcoholicEventsTable);

// Query event table to fill in events.
        if(app.getMode().equals("edit")){
// Have to update event table first.
            app.getEventPanel().populateEvents(app, app.getBatchOpener().getBatchId().replaceAll("'", "''"), false);
            // Lists this container's events newest first, with the timestamp ordering events on
            // the same date; outside edit mode no query runs and the table stays empty.
            query = "SELECT DATE AS \"Date\",EVENT AS \"Event\",TASK_ID as \"Task ID\" FROM EVENTS "
            +"WHERE CONTAINER='"+getContainer()+"' "
            +"ORDER BY DATE DESC,TIMESTAMP DESC";
            alcoholicEventsTable.getTableHeader().setVisible(true);
            rtm.loadResultSet(Database.getInstance().executeQuery(query));
            // Column renderers are applied only when rows were loaded.
            if(rtm.getRowCount() != 0){
                rtm.applyRenderers("Event Summary for Process", alcoholicEventsTable.getColumnModel());
            }
        }
        return alcoholicEventsPane;
    }
}
