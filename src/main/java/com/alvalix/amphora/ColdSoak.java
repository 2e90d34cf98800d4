/*
 * Builds a Swing form for editing one batch record: start and end dates, a container, initial and
 * current quantities, temperature, notes and a linked task ID, spread over General, Note and
 * events tabs. The constructor wires one ActionListener and one ChangeListener onto several
 * widgets, and each branches on the event source. Choosing a container queries its capacity from
 * the CONTAINERS table into the capacity field. Current-quantity changes are then checked against
 * that stored value to colour the spinner red and show a warning icon. String getters double
 * single quotes so the text can sit inside SQL string literals, and the events tab is rebuilt from
 * the database each time it is selected.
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
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

@SuppressWarnings("serial")
/**
 * This class builds a record editor for a batch with dates, container,
 * quantities, temperature, notes and a linked task.
 */
class ColdSoak extends FormPanel
{
    private AutoCompletionComboBox containerBox;
    /**
     * Each model backs the spinner of the same name on the next line; values are read back through
     * the spinner with toString and parseDouble rather than from the model.
     */
    private SpinnerNumberModel initialModel, currentModel, tempModel;
    private JTextArea notesArea;
    private JSpinner initialSpinner, currentSpinner, tempSpinner;
    private DatePicker2 startDate, endDate;
    /**
     * Holds the last non-null end date read by getEndDateText, so a cleared end picker still
     * yields the previous date's text.
     */
    private Date lastEndDate;
    /**
     * Capacity of the container last looked up; zero or less turns the over-capacity check off,
     * and the current-quantity listener reads it without querying again.
     */
    private double capacity;
    private JButton containerButton, taskButton;
    /**
     * Created once and reused by every press of the container button, so a selection carries over
     * from one dialog to the next until a cancel clears it.
     */
    private ContainerListPanel containerSelector;
    private JTextField taskIdField;
    private String batchLabel;
    private JLabel capacityWarning;
    private JPanel eventsPanel;
    private JideTabbedPane tabbedPane;
    private Amphora amphora;

    public ColdSoak(Amphora amphora)
    {
        this.amphora=amphora;

        // Shared by the container button, start date picker, task button and container combo box;
        // the source test picks the branch, and any other source does nothing.
        ActionListener actionListener=new ActionListener() {
            public final void actionPerformed(ActionEvent ae) {
                if (ae.getSource()==containerButton) {
                    JOptionPane pane=new JOptionPane(
                            containerSelector,
                            JOptionPane.PLAIN_MESSAGE,
                            JOptionPane.OK_CANCEL_OPTION);
                    // createDialog gives a modal dialog, so setVisible blocks until the user
                    // closes it, and only then is the chosen option read from the pane.
                    JDialog dialog=pane.createDialog(ColdSoak.this,MessageBundle.lookup("Dialog.Select"));
                    dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
                    dialog.setVisible(true);

                    // The value is null when the dialog is closed without pressing a button, which
                    // falls through to the cancel branch.
                    Integer value=(Integer)pane.getValue();
                    if (value!=null&&value.intValue()==JOptionPane.OK_OPTION) {
                        Object[] objects=containerSelector.getSelectedValues();
                        // With several containers picked, the combo box shows the Multiple
                        // placeholder text; the actual picks stay available through getContainers.
                        if (objects.length>1) {
                            containerBox.setSelectedItem(MessageBundle.lookup("Dialog.Multiple"));
                        } else {
                            containerBox.setSelectedItem(containerSelector.getSelectedValue());
                        }
                    } else {
                        // Clearing on cancel keeps getContainers from returning picks the user
                        // backed out of.
                        containerSelector.clearSelection2();
                    }
                    dialog.dispose();
                } else if (ae.getSource()==startDate) {
                    // While the end picker is disabled through setEndDateEnabled, the end date
                    // follows the start date.
                    if (!endDate.isEnabled()) {
                        setEndDate(startDate.getDate());
                    }
                } else if (ae.getSource()==taskButton) {
                    // A fresh task list is built for each press, loaded with the batchActive
                    // argument, so nothing carries over between task dialogs.
                    TaskListPanel taskPanel=new TaskListPanel(ColdSoak.this.amphora,"batchActive");
                    JOptionPane pane=new JOptionPane(
                            taskPanel,
                            JOptionPane.PLAIN_MESSAGE,
                            JOptionPane.OK_CANCEL_OPTION);
                    String title="Task Management";
                    JDialog dialog=pane.createDialog(ColdSoak.this,title);
                    dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
                    dialog.setVisible(true);

                    Integer value=(Integer)pane.getValue();
                    if (value!=null&&value.intValue()==JOptionPane.OK_OPTION) {
                        String value2=taskPanel.getSelectedTaskId();
                        // setTaskId parses the chosen ID as an integer and reformats it before
                        // display.
                        setTaskId(value2);
                    }
                    dialog.dispose();
                } else if (ae.getSource()==containerBox) {
                    // The name comes back trimmed and with single quotes doubled, so it can be
                    // placed straight inside the quoted literal of the query.
                    String getContainerName=getContainerName();
                    String query="SELECT CAPACITY FROM CONTAINERS WHERE NAME='"+getContainerName+"'";
                    ResultSet rsCapacity=Database.getInstance().executeQuery(query);
                    try {
                        // Three outcomes: a row with positive capacity compares it with the
                        // current quantity; a row with zero or negative capacity, or no row at
                        // all, resets the colour to black and hides the warning. Example: capacity
                        // 200 and current 250 gives red text and a visible icon.
                        if (rsCapacity.next()) {
                            capacity=rsCapacity.getDouble(1);
                            if (capacity>0) {
                                if (getCurrentQuantity()>capacity) {
                                    ((JSpinner.DefaultEditor)currentSpinner.getEditor()).getTextField().setForeground(Color.RED);
                                    capacityWarning.setVisible(true);
                                } else {
                                    ((JSpinner.DefaultEditor)currentSpinner.getEditor()).getTextField().setForeground(Color.BLACK);
                                    capacityWarning.setVisible(false);
                                }
                            } else {
                                ((JSpinner.DefaultEditor)currentSpinner.getEditor()).getTextField().setForeground(Color.BLACK);
                                capacityWarning.setVisible(false);
                            }
                        } else {
                            // An unknown or typed-in name resets capacity to zero, so later
                            // quantity changes raise no warning.
                            capacity=0;
                            ((JSpinner.DefaultEditor)currentSpinner.getEditor()).getTextField().setForeground(Color.BLACK);
                            capacityWarning.setVisible(false);
                        }
                    } catch (SQLException e) {
                        // On a query error the message is shown and capacity keeps whatever value
                        // it had before.
                        Messages.showError(ColdSoak.this,e.getMessage());
                    } finally {
                        try {
                            // Runs whether or not the read succeeded, so the result set is closed
                            // after every lookup.
                            rsCapacity.close();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };

        ChangeListener changeListener=new ChangeListener() {
            public final void stateChanged(ChangeEvent ce) {
                // Repeats the container branch's check using the stored capacity, so editing the
                // quantity never queries the database.
                if (ce.getSource()==currentSpinner) {
                    if (capacity>0) {
                        if (getCurrentQuantity()>capacity) {
                            ((JSpinner.DefaultEditor)currentSpinner.getEditor()).getTextField().setForeground(Color.RED);
                            capacityWarning.setVisible(true);
                        } else {
                            ((JSpinner.DefaultEditor)currentSpinner.getEditor()).getTextField().setForeground(Color.BLACK);
                            capacityWarning.setVisible(false);
                        }
                    } else {
                        ((JSpinner.DefaultEditor)currentSpinner.getEditor()).getTextField().setForeground(Color.BLACK);
                        capacityWarning.setVisible(false);
                    }
                } else if (ce.getSource()==initialSpinner) {
                    // Outside edit mode the current quantity mirrors the initial one; setting 50
                    // here sets current to 50, which fires this listener again on currentSpinner
                    // and runs the capacity check.
                    if (!amphora.getMode().equals("edit")) {
                        currentSpinner.setValue(Double.parseDouble(initialSpinner.getValue().toString()));
                    }
                }
            }
        };

        containerSelector=new ContainerListPanel(this.amphora);
        containerSelector.showEmpty();

        capacityWarning=new JLabel(Icons.getInstance().getWarning(),SwingConstants.LEFT);
        capacityWarning.setToolTipText("Quantity exceeds container capacity.");
        capacityWarning.setVisible(false);

        // Both pickers start at the current date and time.
        startDate=new DatePicker2(new Date(),Formatters.getInstance().getCustomDateFormat());
        endDate=new DatePicker2(new Date(),Formatters.getInstance().getCustomDateFormat());
        // Only the start picker gets the action listener; end date changes are not observed here.
        startDate.addActionListener(actionListener);

        // Starts as six zeros and is read-only; it changes only through setTaskId.
        taskIdField=new JTextField("000000");
        taskIdField.addMouseListener(mouseHandler);
        taskIdField.setEditable(false);
        taskButton=new JButton("",Icons.getInstance().getTask());
        taskButton.addActionListener(actionListener);
        taskButton.setToolTipText("Select a task to link with this record.");

        // Temperature has no bounds in either direction, while both quantity models below have a
        // minimum of zero.
        tempModel=new SpinnerNumberModel(0.0d,Double.NEGATIVE_INFINITY,Double.POSITIVE_INFINITY,1d);
        tempSpinner=new JSpinner(tempModel);
        ((JSpinner.DefaultEditor)tempSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);

        currentModel=new SpinnerNumberModel(0.0d,0.0d,Double.POSITIVE_INFINITY,1d);
        currentSpinner=new JSpinner(currentModel);
        currentSpinner.addChangeListener(changeListener);
        ((JSpinner.DefaultEditor)currentSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);

        initialModel=new SpinnerNumberModel(0.0d,0.0d,Double.POSITIVE_INFINITY,1d);
        initialSpinner=new JSpinner(initialModel);
        initialSpinner.addChangeListener(changeListener);
        ((JSpinner.DefaultEditor)initialSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);

        containerBox=new AutoCompletionComboBox(this.amphora.getContainerNames());
        containerBox.setMaximumRowCount(10);
        containerBox.setEditable(true);
        containerBox.setSelectedItem(null);
        containerBox.setStrict(false);
        containerBox.setStrictCompletion(false);
        containerBox.setRenderer(new ContainerCellRenderer());
        containerBox.addActionListener(actionListener);
        containerBox.getEditor().getEditorComponent().addMouseListener(mouseHandler);

        containerButton=new JButton("",Icons.getInstance().getContainers());
        containerButton.addActionListener(actionListener);
        containerButton.setToolTipText(MessageBundle.lookup("Dialog.Select"));

        JPanel notePanel=new JPanel(new BorderLayout());
        notePanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        notesArea=new JTextArea(10,25);
        notesArea.setLineWrap(true);
        notesArea.setWrapStyleWord(true);
        SearchableUtils.installSearchable(notesArea);
        JScrollPane notesPane=new JScrollPane(notesArea,ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        notesArea.addMouseListener(mouseHandler);
        notePanel.add(notesPane,BorderLayout.CENTER);

        // Five columns (label, gap, field, gap, button) and twenty rows alternating content and
        // 3dlu gaps; widgets go on odd rows, and rows 1 and 15 stay empty.
        FormLayout formLayout=new FormLayout(
                "fill:pref:grow, 5dlu,"+
                        "fill:pref:grow,3dlu,"+
                        "fill:pref",
                "p, 3dlu, "+
                        "p, 3dlu, "+
                        "p, 3dlu, "+
                        "p, 3dlu, "+
                        "p, 3dlu, "+
                        "p, 3dlu, "+
                        "p, 3dlu, "+
                        "p, 3dlu, "+
                        "p, 3dlu, "+
                        "p, 3dlu");
        PanelBuilder formPanel=new PanelBuilder(formLayout);
        formPanel.border(Borders.TABBED_DIALOG);
        CellConstraints cc=new CellConstraints();

        formPanel.addLabel(MessageBundle.lookup("Dialog.Start"),cc.xy(1,3));
        formPanel.add(startDate,cc.xyw(3,3,1));
        formPanel.addLabel(MessageBundle.lookup("Dialog.End"),cc.xy(1,5));
        formPanel.add(endDate,cc.xyw(3,5,1));
        formPanel.addLabel(MessageBundle.lookup("Dialog.Container"),cc.xy(1,7));
        formPanel.add(containerBox,cc.xyw(3,7,1));
        formPanel.add(containerButton,cc.xyw(5,7,1));
        // Both quantity labels show the abbreviated batchSizeUnits option, while the temperature
        // label uses tempUnits without abbreviating.
        formPanel.addLabel("Initial Quantity ("+ OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions().get("batchSizeUnits").toString()) +")",cc.xy(1,9));
        formPanel.add(initialSpinner,cc.xyw(3,9,1));
        formPanel.addLabel("Current Quantity ("+OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions().get("batchSizeUnits").toString())+")",cc.xy(1,11));
        formPanel.add(currentSpinner,cc.xyw(3,11,1));
        formPanel.add(capacityWarning,cc.xyw(5,11,1));
        formPanel.addLabel(MessageBundle.lookup("Dialog.Temp")+" ("+OptionsCache.getOptions().get("tempUnits")+")",cc.xy(1,13));
        formPanel.add(tempSpinner,cc.xyw(3,13,1));
        // The separator spans columns 1 to 3, heading the task ID row below it.
        formPanel.addSeparator(MessageBundle.lookup("View.Task"),cc.xyw(1,17,3));
        formPanel.addLabel("Task ID",cc.xy(1,19));
        formPanel.add(taskIdField,cc.xyw(3,19,1));
        formPanel.add(taskButton,cc.xyw(5,19,1));

        tabbedPane=new JideTabbedPane();
        tabbedPane.setTabShape(JideTabbedPane.SHAPE_ROUNDED_VSNET);
        tabbedPane.addTab(MessageBundle.lookup("Dialog.General"),formPanel.getPanel());
        tabbedPane.addTab(MessageBundle.lookup("Dialog.Note"),notePanel);
        eventsPanel=new JPanel(new BorderLayout());
        tabbedPane.addTab(MessageBundle.lookup("Menu.102"),eventsPanel);
        // Fires on every tab change but acts only when the events tab becomes selected, rebuilding
        // its contents each time.
        tabbedPane.addChangeListener(new ChangeListener() {
            public final void stateChanged(ChangeEvent ce) {
                if (tabbedPane.getSelectedComponent()==eventsPanel) {
                    JLabel title;
                    // A status ending in ")" leaves the container name out of the title;
                    // replaceAll undoes the quote doubling so names display with single quotes.
                    if (!ColdSoak.this.amphora.getStatus().endsWith(")")) {
                        title=new JLabel(" Events: "+ColdSoak.this.amphora.getBatchOpener().getBatchId().replaceAll("''","'")+" - "+ ColdSoak.this.amphora.getStatus()+" - "
                                +getContainerName().replaceAll("''","'"));
                    } else {
                        title=new JLabel(" Events: "+ColdSoak.this.amphora.getBatchOpener().getBatchId().replaceAll("''","'")+" - "+ ColdSoak.this.amphora.getStatus());
                    }
                    // Emptying the panel first keeps repeated selections from stacking titles and
                    // tables.
                    eventsPanel.removeAll();
                    eventsPanel.add(title,BorderLayout.NORTH);
                    eventsPanel.add(buildEventsPane(),BorderLayout.CENTER);
                    eventsPanel.revalidate();
                    eventsPanel.repaint();
                }
            }
        });

        add(tabbedPane);
    }

    /**
     * Returns an empty string when nothing is selected; otherwise trims and doubles quotes, so a
     * typed name O'Neil becomes O''Neil.
     */
    public final String getContainerName() {
        if (containerBox.getSelectedItem()!=null) {
            return containerBox.getSelectedItem().toString().trim().replaceAll("'","''");
        } else {
            return "";
        }
    }

    /**
     * Returns the picks from the selection dialog, not the combo box text, and these can differ
     * when the user types a name.
     */
    public final Object[] getContainers() {
        return containerSelector.getSelectedValues();
    }

    /**
     * Returns false only when the end date is strictly before the start date; equal dates count as
     * valid.
     */
    public final boolean isDateRangeValid() {
        Date startDate=this.startDate.getDate();
        Date endDate=this.endDate.getDate();
        if (endDate.before(startDate)) {return false;}
        return true;
    }

    public final String getStartDateText() {
        Date startDate=this.startDate.getDate();
        return Formatters.getInstance().getDateFormat().format(startDate);
    }

    /**
     * Remembers each non-null end date so that a later null read can fall back to it.
     */
    public final String getEndDateText() {
        Date endDate=this.endDate.getDate();
        if (endDate!=null) {
            lastEndDate=endDate;
        }
        return Formatters.getInstance().getDateFormat().format(lastEndDate);
    }

    public final String getBatchLabel() {
        return batchLabel;
    }


    public final void setTaskId(String taskId) {
        // The ID is parsed as an int and formatted with the ID format; text that is not a number
        // throws NumberFormatException.
        taskId=Formatters.getInstance().getIdFormat().format(Integer.parseInt(taskId));
        taskIdField.setText(taskId);
    }

    public final String getTaskId() {
        // Reads back the formatted text, trimmed and with single quotes doubled.
        return taskIdField.getText().trim().replaceAll("'","''");
    }

    public final double getInitialQuantity() {
        // The spinner value is turned into text and parsed, so it comes back as a plain double.
        return Double.parseDouble(initialSpinner.getValue().toString());
    }

    public final void setInitialQuantity(String quantity) {
        initialSpinner.setValue(Double.valueOf(quantity));
    }

    public final String getNotes() {
        // Single quotes are doubled for SQL text, as in getContainerName.
        return notesArea.getText().replaceAll("'","''");
    }

    public final double getCurrentQuantity() {
        return Double.parseDouble(currentSpinner.getValue().toString());
    }

    public final double getTemperature() {
        return Double.parseDouble(tempSpinner.getValue().toString());
    }

    public final void setEndDateEnabled(boolean value) {
        endDate.setEnabled(value);
    }

    public final void setContainerName(String containerName) {
        containerBox.setSelectedItem(containerName);
    }

    public final DatePicker2 getStartDatePicker() {
        return startDate;
    }

    /**
     * Exceptions from the picker are printed and swallowed, so the previous date remains shown.
     */
    public final void setStartDate(Date date) {
        try {
            this.startDate.setDate(date);
        } catch (Exception e) {e.printStackTrace();}
    }

    public final void setEndDate(Date date) {
        try {
            this.endDate.setDate(date);
        } catch (Exception e) {e.printStackTrace();}
    }

    public final void setBatchLabel(String batchLabel) {
        this.batchLabel=batchLabel;
    }

    public final void setNotes(String notes) {
        notesArea.setText(notes);
    }

    public final void setCurrentQuantity(String quantity) {
        currentSpinner.setValue(Double.valueOf(quantity));
    }

    public final void setTemperature(String temp) {
        tempSpinner.setValue(Double.valueOf(temp));
    }

    public final void setSelectButtonVisible(boolean value) {
        containerButton.setVisible(value);
    }

    /**
     * Builds a new table on every call; the table stays empty unless the application is in edit
     * mode.
     */
    public final JScrollPane buildEventsPane() {
        ResultTableModel eventsModel=new ResultTableModel(amphora);
        SortableTableModel2 sortModel=new SortableTableModel2(eventsModel);
        JTable eventsTable=new JTable(sortModel);
        TableSearchable searchable=SearchableUtils.installSearchable(eventsTable);
        // The viewport size is taken from the table before any rows are loaded.
        eventsTable.setPreferredScrollableViewportSize(eventsTable.getPreferredSize());
        searchable.setRepeats(true);
        searchable.setMainIndex(-1);
        eventsTable.setRowHeight(eventsTable.getRowHeight()+2);
        // The sort model is given the table header, so sorting is tied to this table's header.
        sortModel.setTableHeader(eventsTable.getTableHeader());
        StripedCellRenderer renderer=new StripedCellRenderer();
        eventsTable.setDefaultRenderer(Object.class,renderer);
        eventsTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        eventsTable.getTableHeader().setReorderingAllowed(false);
        eventsTable.addMouseListener(mouseHandler);

        JScrollPane eventsPanel=new JScrollPane(eventsTable);

        if (amphora.getMode().equals("edit")) {
            // Also asks the application's event panel to load events for the current batch,
            // passing its ID with quotes doubled.
            amphora.getEventPanel().populateEvents(
                    amphora,
                    amphora.getBatchOpener().getBatchId().replaceAll("'","''"),
                    false);

            // Lists events for the selected container, newest first by DATE and then by TIMESTAMP
            // for events on the same date.
            String query=
                    "SELECT DATE AS \"Date\",EVENT AS \"Event\",TASK_ID as \"Task ID\" "+
                            "FROM EVENTS WHERE CONTAINER='"+getContainerName()+"' "+
                            "ORDER BY DATE DESC,TIMESTAMP DESC";
            eventsTable.getTableHeader().setVisible(true);

            eventsModel.loadResultSet(Database.getInstance().executeQuery(query));
            // Column renderers are applied only when the query returned at least one row.
            if (eventsModel.getRowCount()!=0) {
                eventsModel.applyRenderers(
                        "Event Summary for Process",
                        eventsTable.getColumnModel()
                );
            }
        }
        return eventsPanel;
    }
}
