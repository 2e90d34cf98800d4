/*
 * Builds a Swing panel that shows either tasks or events from the database in a month calendar,
 * with a toolbar for moving between months, filtering, editing tasks and saving or exporting. The
 * Calendar field cal is the shared month pointer: the navigation buttons, the MM/yyyy spinner and
 * its Enter key all move it and then push the same date into the JCalendar model. loadTasks and
 * loadEvents empty the calendar model and refill it from SQL results. Every task action (edit
 * button, double-click, delete) recovers the task id from an entry title shaped as id, colon,
 * description. The image, PDF and iCalendar actions follow the same chooser steps: reuse the
 * folder stored under the calDir preference, check it can be written, append the extension,
 * confirm an overwrite, write the file and remember the folder.
 */
package com.alvalix.amphora;

import com.jidesoft.swing.JideButton;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.DefaultFontMapper;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.prefs.Preferences;

import javax.imageio.ImageIO;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JToolBar;
import javax.swing.SpinnerDateModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.java.jalbedex.CalendarEntry;
import net.java.jalbedex.JCalendar;
import net.java.jalbedex.calendarmodel.CalendarModel;
import net.java.jalbedex.event.CalendarSelectionEvent;
import net.java.jalbedex.event.CalendarSelectionListener;

/**
 * The kind argument, "task" or "event", decides which toolbar controls appear, which loader fills
 * the calendar and which header is set; any other kind gets only the navigation and save controls
 * and an empty calendar with no header text.
 */
public class CalendarPanel extends JPanel
{

    /**
     * Application object used for new task ids, the edit mode flag, the maker name stored with
     * tasks, and building the TaskForm and EventEditor.
     */
    private Amphora app;
    private JCalendar calendar;
    /**
     * Month pointer shared by every navigation path; it starts at the construction time and is
     * moved with Calendar.add, so one month back from March 31 lands on the last day of February
     * instead of rolling into March.
     */
    private Calendar cal = Calendar.getInstance();
    private JLabel statusLabel;
    private JComboBox statusFilter;
    private JComboBox calendarFilter;
    private JSpinner dateSpinner;
    private SpinnerDateModel dateModel;
    /**
     * batchId is overwritten by each loadTasks call, while vineyard and kind keep their
     * constructor values; an empty batchId or vineyard means that field does not narrow the task
     * query.
     */
    private String batchId, vineyard, kind;
    /**
     * Set to true by getCalendarNames once a calendar named exactly Default is found; it is never
     * reset back to false.
     */
    private boolean defaultCalendarFound = false;
    /**
     * Latches after the first single selection so the task icon is assigned to the status label
     * only once.
     */
    private boolean iconShown = false;
    private CollapsiblePanel collapsiblePanel;
    private JideButton prevMonthButton;
    private JideButton prevYearButton;
    private JideButton nextMonthButton;
    private JideButton nextYearButton;
    private JideButton pdfButton;
    private JideButton imageButton;
    private JideButton newTaskButton;
    private JideButton editTaskButton;
    private JideButton deleteTaskButton;
    private JideButton exportButton;
    /**
     * Preferences node for this class's package; its calDir key holds the last folder used by any
     * of the three save or export actions, stored with single quotes doubled.
     */
    private Preferences prefs = Preferences.userNodeForPackage(this.getClass());

    /**
     * The constructor for a CalendarPanel object.
     *
     * @param app The Amphora application
     * @param batchId The default batch id
     * @param vineyard The default vineyard
     * @param kind The kind of calendar to be displayed
     */
    public CalendarPanel(Amphora app, String batchId, String vineyard, String kind)
    {

        this.app = app;
        this.batchId = batchId;
        this.vineyard = vineyard;
        this.kind = kind;

        // One listener serves every button and both combo boxes and dispatches on the event source
        // by identity, so a new control needs both a field and a branch here.
        ActionListener al = new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                if (e.getSource() == prevMonthButton)
                {
                    // Example: from 15 March, add(MONTH, -1) gives 15 February; the same date then
                    // goes to the calendar model and to the spinner.
                    cal.add(Calendar.MONTH, -1);
                    calendar.getModel().setDate(cal.getTime());
                    // Setting the spinner value fires the spinner's change listener, which copies
                    // the same date back into cal and the calendar model, so all three stay in
                    // step.
                    dateModel.setValue(cal.getTime());
                }
                else if (e.getSource() == prevYearButton)
                {
                    cal.add(Calendar.YEAR, -1);
                    calendar.getModel().setDate(cal.getTime());
                    dateModel.setValue(cal.getTime());
                }
                else if (e.getSource() == nextMonthButton)
                {
                    cal.add(Calendar.MONTH, 1);
                    calendar.getModel().setDate(cal.getTime());
                    dateModel.setValue(cal.getTime());
                }
                else if (e.getSource() == nextYearButton)
                {
                    cal.add(Calendar.YEAR, 1);
                    calendar.getModel().setDate(cal.getTime());
                    dateModel.setValue(cal.getTime());
                }
                else if (e.getSource() == pdfButton)
                {
                    saveAsPdf();
                }
                else if (e.getSource() == newTaskButton)
                {
                    // A new task has no id yet, so an empty id is passed; openTaskDialog asks the
                    // application for the next id.
                    openTaskDialog("New Task", "");
                }
                else if (e.getSource() == deleteTaskButton)
                {
                    deleteSelectedTasks();
                }
                else if (e.getSource() == editTaskButton)
                {
                    // Editing needs exactly one selected entry; zero or several only show a hint
                    // and open nothing.
                    CalendarEntry[] ce = calendar.getSelectionModel().getSelection();
                    if (ce.length == 0)
                    {
                        Messages.showInfo(CalendarPanel.this, "Select a task to edit.");
                    }
                    else if (ce.length > 1)
                    {
                        Messages.showInfo(CalendarPanel.this, "Select a single task to edit.");
                    }
                    else
                    {
                        // Titles are built by loadTasks as id, colon, two spaces, description, so
                        // the text before the first colon is the id; a title of 42:  Rack barrel 3
                        // yields 42.
                        String taskid = ce[0].getTitle().substring(0, ce[0].getTitle().indexOf(":"));
                        openTaskDialog("Edit Task", taskid);
                    }
                }
                else if (e.getSource() == imageButton)
                {
                    saveAsImage();
                }
                else if (e.getSource() == statusFilter)
                {
                    // Either filter change reloads with the current batchId, the constructor's
                    // vineyard and both combo selections.
                    loadTasks(CalendarPanel.this.batchId, CalendarPanel.this.vineyard, getStatusFilter(), getCalendarFilter());
                }
                else if (e.getSource() == calendarFilter)
                {
                    loadTasks(CalendarPanel.this.batchId, CalendarPanel.this.vineyard, getStatusFilter(), getCalendarFilter());
                }
                else if (e.getSource() == exportButton)
                {

                    // Export uses its own chooser but shares the calDir folder with the image and
                    // PDF save actions.
                    JFileChooser fc = new JFileChooser();
                    fc.setDialogTitle("Export Tasks to iCalendar File");
                    fc.setFileFilter(new ICalendarFileFilter());

                    // The stored folder has its quotes doubled, so they are halved back here; with
                    // no stored value the path is empty and the chooser keeps its default folder.
                    File directory = new File(prefs.get("calDir", "").replaceAll("''", "'"));
                    if (!directory.getPath().equals(""))
                    {
                        fc.setCurrentDirectory(directory);
                    }

                    // The approve button label comes from the message bundle, while the image and
                    // PDF dialogs use a literal Save.
                    int returnVal = fc.showDialog(CalendarPanel.this, MessageBundle.lookup("Dialog.Save"));
                    if (returnVal == JFileChooser.APPROVE_OPTION)
                    {

                        // The user's home tree is accepted without a check; outside it, the
                        // chooser's current folder must report write permission or the export
                        // stops with a warning.
                        if (!fc.getSelectedFile().getParent().startsWith(System.getProperty("user.home"))
                                && !fc.getCurrentDirectory().canWrite())
                        {
                            Messages.showWarning(CalendarPanel.this,
                                    "Amphora does not have permission to write to this folder." + System.getProperty("line.separator")
                                    + "Ensure that the selected folder has \"write\" permissions.");
                            return;
                        }

                        // Example: a chosen name of tasks becomes tasks.ics, while tasks.ics stays
                        // as typed; the endsWith test is case sensitive, so tasks.ICS becomes
                        // tasks.ICS.ics.
                        String extension = "ics";

                        String filename = fc.getSelectedFile().toString();
                        if (!filename.endsWith("." + extension))
                        {
                            filename = fc.getSelectedFile().toString() + "." + extension;
                        }

                        // Ensure written file does not already exist
                        if (new File(filename).exists())
                        {
                            // Declining the overwrite ends the export; unlike the image and PDF
                            // saves, the chooser is not reopened.
                            int response = JOptionPane.showConfirmDialog(CalendarPanel.this,
                                    "File already exists." + System.getProperty("line.separator")
                                    + "Do you want to overwrite this file?",
                                    "Confirm Overwrite",
                                    JOptionPane.YES_NO_OPTION,
                                    JOptionPane.QUESTION_MESSAGE);

                            if (response != JOptionPane.YES_OPTION)
                            {
                                return;
                            }
                        }

                        // Store the directory that was selected for future use
                        prefs.put("calDir", fc.getSelectedFile().getParent().replaceAll("'", "''"));

                        // Export tasks
                        new TaskExporter().exportTasks(filename);

                    }

                }

            }

        };

        // Fires when the spinner's value changes, from the arrows, a committed edit or the
        // navigation buttons, and moves the calendar to that month.
        ChangeListener cl = new ChangeListener()
        {

            public void stateChanged(ChangeEvent e)
            {

                if (e.getSource() == dateSpinner)
                {
                    // Go to month selected in spinner
                    cal.setTime(dateModel.getDate());
                    // Reads the spinner's date directly rather than cal, since cal was set from
                    // the same value just above.
                    calendar.getModel().setDate(dateModel.getDate());
                }

            }

        };

        // Typing into the spinner's text field does not change the model until committed, so Enter
        // forces the commit and jumps the calendar.
        KeyAdapter ka = new KeyAdapter()
        {

            public void keyPressed(KeyEvent e)
            {

                if (e.getKeyCode() == KeyEvent.VK_ENTER)
                {
                    // Commit spinner edit
                    try
                    {
                        // Parses the MM/yyyy text into the model; a successful change also fires
                        // the change listener, so the calendar can be set twice to the same date.
                        dateSpinner.commitEdit();
                    }
                    catch (ParseException exc)
                    {
                        // On unparseable text the model keeps its last valid date, and the lines
                        // below move the calendar to that date instead.
                        exc.printStackTrace();
                    }
                    // Refresh calendar to show selected date
                    cal.setTime(dateModel.getDate());
                    calendar.getModel().setDate(cal.getTime());
                }

            }

        };

        // Listens on the JCalendar component itself, so it sees clicks anywhere on the calendar,
        // not only on entries.
        MouseAdapter ma = new MouseAdapter()
        {

            public void mouseClicked(MouseEvent e)
            {
                CalendarEntry[] ce = calendar.getSelectionModel().getSelection();
                // Only a double click in a task calendar opens the editor; event entries carry a
                // container name before the colon, not a task id, so they are never edited here.
                if (e.getClickCount() == 2 && kind.equals("task"))
                {
                    if (ce.length == 0)
                    {
                        Messages.showInfo(CalendarPanel.this, "Select a task to edit.");
                    }
                    else if (ce.length > 1)
                    {
                        Messages.showInfo(CalendarPanel.this, "Select a single task to edit.");
                    }
                    else
                    {
                        // Same id extraction as the edit button: the text before the first colon
                        // of the single selected title.
                        String taskid = ce[0].getTitle().substring(0, ce[0].getTitle().indexOf(":"));
                        openTaskDialog("Edit Task", taskid);
                    }
                }
            }

        };

        this.addComponentListener(new ComponentAdapter()
        {

            public void componentResized(ComponentEvent e)
            {
                // Repaints on every resize so the calendar grid is redrawn at the new size.
                repaint();
            }

        });

        // Starts with an empty model and a 560 by 480 size; the loaders below fill the model.
        calendar = new JCalendar(new CalendarModel());
        calendar.setSize(560, 480);
        // Attaches the double-click editor; selection itself is handled by the JCalendar selection
        // model.
        calendar.addMouseListener(ma);
        // Set today's date
        cal.setTime(new Date());
        // Set first day of week to the default for current Locale
        if (cal.getFirstDayOfWeek() == Calendar.MONDAY)
        {
            // Only Monday and Sunday map to a WeekStart value; a locale whose week starts on
            // another day leaves the JCalendar setting untouched.
            calendar.setFirstDayOfWeek(WeekStart.MONDAY);
        }
        else if (cal.getFirstDayOfWeek() == Calendar.SUNDAY)
        {
            calendar.setFirstDayOfWeek(WeekStart.SUNDAY);
        }
        // CalendarView.MONTH's toString yields the month calendar UI class name rather than the
        // constant's name.
        calendar.setView(CalendarView.MONTH);

        calendar.getSelectionModel().addCalendarSelectionListener(new CalendarSelectionListener()
        {

            public void valueChanged(CalendarSelectionEvent cse)
            {
                // Any selection change refreshes the status line from the current selection.
                updateStatus();
            }

        });

        // Initialize buttons
        newTaskButton = new JideButton("", Icons.getInstance().getCalendarAdd());
        newTaskButton.setToolTipText("New Task");
        newTaskButton.addActionListener(al);
        // Buttons that cannot take focus keep keyboard focus where it was, such as in the
        // spinner's text field.
        newTaskButton.setFocusable(false);

        editTaskButton = new JideButton("", Icons.getInstance().getWrite());
        editTaskButton.setToolTipText("Edit Selected Task");
        editTaskButton.addActionListener(al);
        editTaskButton.setFocusable(false);

        deleteTaskButton = new JideButton("", Icons.getInstance().getDeleteRed());
        deleteTaskButton.setToolTipText("Delete Selected Task");
        deleteTaskButton.addActionListener(al);
        deleteTaskButton.setFocusable(false);

        pdfButton = new JideButton("", Icons.getInstance().getPdf());
        pdfButton.setToolTipText("Save Calendar as PDF Document");
        pdfButton.addActionListener(al);
        pdfButton.setFocusable(false);

        exportButton = new JideButton("", Icons.getInstance().getCalendarViewMonth());
        exportButton.setToolTipText("Export Tasks to iCalendar File");
        exportButton.addActionListener(al);
        exportButton.setFocusable(false);

        imageButton = new JideButton("", Icons.getInstance().getImage());
        imageButton.setToolTipText("Save Calendar as Image (.png)");
        imageButton.addActionListener(al);
        imageButton.setFocusable(false);

        prevMonthButton = new JideButton("", Icons.getInstance().getPrevious());
        prevMonthButton.setToolTipText("Previous Month");
        prevMonthButton.addActionListener(al);
        prevMonthButton.setFocusable(false);

        prevYearButton = new JideButton("", Icons.getInstance().getBackFast());
        prevYearButton.setToolTipText("Previous Year");
        prevYearButton.addActionListener(al);
        prevYearButton.setFocusable(false);

        nextMonthButton = new JideButton("", Icons.getInstance().getNext());
        nextMonthButton.setToolTipText("Next Month");
        nextMonthButton.addActionListener(al);
        nextMonthButton.setFocusable(false);

        nextYearButton = new JideButton("", Icons.getInstance().getForwardFast());
        nextYearButton.setToolTipText("Next Year");
        nextYearButton.addActionListener(al);
        nextYearButton.setFocusable(false);

        // Initialize date spinner
        dateModel = new SpinnerDateModel();
        dateSpinner = new JSpinner(dateModel);
        dateSpinner.setToolTipText("Go to Date");
        // The MM/yyyy pattern shows only month and year, so the arrows step whichever field the
        // caret is in and the day is never visible.
        dateSpinner.setEditor(new JSpinner.DateEditor(dateSpinner, "MM/yyyy"));
        // Add change and key listeners
        dateSpinner.addChangeListener(cl);
        ((JSpinner.DateEditor)dateSpinner.getEditor()).getTextField().addKeyListener(ka);

        // Initialize combo boxes
        statusFilter = new JComboBox(new Object[]
                {
                    "Active Tasks", "All Tasks"
                });
        // The two item texts must match the literals that loadTasks compares; Active Tasks is
        // first, so it is selected from the start.
        statusFilter.addActionListener(al);
        statusFilter.setFocusable(false);
        statusFilter.setToolTipText("Show All Tasks or Active Tasks");

        // getCalendarNames always puts All Calendars first, followed by the distinct names stored
        // in TASKS.
        calendarFilter = new JComboBox(getCalendarNames());
        calendarFilter.addActionListener(al);
        calendarFilter.setFocusable(false);
        calendarFilter.setToolTipText("Select Calendar to Display");
        calendarFilter.setRenderer(new IconListCellRenderer3());
        // Starts on All Calendars so the first load is not narrowed to one calendar.
        calendarFilter.setSelectedItem("All Calendars");

        // Create toolbar for calendar buttons
        JToolBar tb = new JToolBar();
        tb.setRollover(true);
        tb.setFloatable(false);
        // Right-aligned flow with 5 pixel gaps between controls and 3 pixels above and below.
        tb.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 3));
        // Add task management icons if display is for tasks
        if (kind.equals("task"))
        {
            // Filters and task buttons are added only for a task calendar; event and other kinds
            // get navigation and saving only.
            tb.add(calendarFilter);
            tb.add(statusFilter);
            tb.add(newTaskButton);
            tb.add(editTaskButton);
            tb.add(deleteTaskButton);
            tb.addSeparator();
        }
        tb.add(prevYearButton);
        tb.add(prevMonthButton);
        tb.add(nextMonthButton);
        tb.add(nextYearButton);
        tb.add(dateSpinner);
        tb.addSeparator();
        tb.add(imageButton);
        tb.add(pdfButton);
        tb.add(exportButton);

        // Add status panel to bottom of panel
        statusLabel = new JLabel();
        // getWidth is still 0 before layout, but the south slot of a BorderLayout stretches the
        // width and only the 32 pixel height matters.
        statusLabel.setPreferredSize(new Dimension(statusLabel.getWidth(), 32));

        // Load tasks
        if (kind.equals("task"))
        {
            // Passes Active Tasks literally; it agrees with the status combo, whose first item is
            // selected by default.
            loadTasks(batchId, vineyard, "Active Tasks", getCalendarFilter());
        }
        else if (kind.equals("event"))
        {
            // Quotes in batchId are doubled before it reaches loadEvents, which passes it on to
            // EventEditor.
            loadEvents(batchId.replaceAll("'", "''"));
        }

        this.setLayout(new BorderLayout());

        // Create scroll pane for calendar
        JScrollPane sp = new JScrollPane(calendar, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        // Create collapsible panel to house calendar
        collapsiblePanel = new CollapsiblePanel("", tb, sp);
        // Set header text for calendar pane
        if (kind.equals("event"))
        {
            // The header halves doubled quotes, so a batch id that arrives escaped is shown as
            // typed.
            this.setHeaderText("Events:   " + batchId.replaceAll("''", "'"));
        }
        else if (kind.equals("task") && !batchId.equals(""))
        {
            // A task calendar with an empty batchId keeps an empty header.
            this.setHeaderText("Tasks:   " + batchId.replaceAll("''", "'"));
        }

        // Add components to panel
        this.add(collapsiblePanel, BorderLayout.CENTER);
        // The status line sits below the collapsible calendar and is filled by updateStatus.
        this.add(statusLabel, BorderLayout.SOUTH);

    }

    /**
     * Shows the title of the single selected entry; with zero or several selected the label keeps
     * its previous text and icon.
     */
    public final void updateStatus()
    {

        CalendarEntry[] ce = calendar.getSelectionModel().getSelection();

        if (ce.length == 1)
        {
            if (!iconShown)
            {
                statusLabel.setIcon(Icons.getInstance().getTask());
            }
            // Leading spaces push the title away from the icon; the text is the full entry title
            // including the id prefix.
            statusLabel.setText("          " + ce[0].getTitle());
            iconShown = true;
        }

    }

    /**
     * The status combo has two fixed items and starts with the first selected, so the selected
     * item is not null here.
     */
    public final String getStatusFilter()
    {
        return statusFilter.getSelectedItem().toString();
    }

    /**
     * Returns an empty string when nothing is selected, which loadTasks treats as a calendar name,
     * because it is not All Calendars.
     */
    public final String getCalendarFilter()
    {
        if (calendarFilter.getSelectedItem() != null)
        {
            return calendarFilter.getSelectedItem().toString();
        }
        else
        {
            return "";
        }
    }

    /**
     * Sets the title of the collapsible panel that holds the toolbar and calendar.
     */
    public final void setHeaderText(String s)
    {
        collapsiblePanel.setTitle(s);
    }

    /**
     * Picks one of fourteen fixed query texts from three choices, location, status and calendar,
     * then replaces every model entry with the rows found.
     */
    public final void loadTasks(String batchId, String vineyard, String statusFilter, String calendarFilter)
    {

        ArrayList al = new ArrayList();
        String query = "";
        ResultSet rs = null;
        // Stored so later reloads from the filters, delete and the task dialog reuse this batch.
        this.batchId = batchId;
        // Doubling quotes keeps a name such as Bob's Block inside the CALENDAR literal; All
        // Calendars has no quote, so the equality tests below still match it.
        calendarFilter = escapeQuotes(calendarFilter);

        // A non-empty batchId wins over vineyard; only when it is empty does the vineyard argument
        // decide the query.
        if (!batchId.equals(""))
        {
            // Active Tasks adds STATUS=0; the other status choice adds no status condition.
            if (statusFilter.equals("Active Tasks"))
            {
                // A specific calendar adds a CALENDAR condition; All Calendars adds none.
                if (!calendarFilter.equals("All Calendars"))
                {
                    query = "SELECT START_DATE,COMPLETE_DATE,DESCRIPTION,STATUS,TASK_ID FROM TASKS WHERE BATCH_ID='"
                            + batchId + "' AND STATUS=0 AND CALENDAR='" + calendarFilter + "'";
                }
                else
                {
                    query = "SELECT START_DATE,COMPLETE_DATE,DESCRIPTION,STATUS,TASK_ID FROM TASKS WHERE BATCH_ID='"
                            + batchId + "' AND STATUS=0";
                }
            }
            else
            {
                if (!calendarFilter.equals("All Calendars"))
                {
                    query = "SELECT START_DATE,COMPLETE_DATE,DESCRIPTION,STATUS,TASK_ID FROM TASKS WHERE BATCH_ID='"
                            + batchId + "' AND CALENDAR='" + calendarFilter + "'";
                }
                else
                {
                    query = "SELECT START_DATE,COMPLETE_DATE,DESCRIPTION,STATUS,TASK_ID FROM TASKS WHERE BATCH_ID='"
                            + batchId + "'";
                }
            }
        }
        else if (!vineyard.equals(""))
        {
            // All Vineyards keeps tasks with a non-empty VINEYARD; any other non-empty value keeps
            // tasks with a non-empty CONTAINER, and the value itself does not appear in the query.
            if (vineyard.equals("All Vineyards"))
            {
                if (statusFilter.equals("Active Tasks"))
                {
                    if (!calendarFilter.equals("All Calendars"))
                    {
                        query = "SELECT START_DATE,COMPLETE_DATE,DESCRIPTION,STATUS,TASK_ID FROM TASKS WHERE VINEYARD!='' AND STATUS=0 AND CALENDAR='" + calendarFilter + "'";
                    }
                    else
                    {
                        query = "SELECT START_DATE,COMPLETE_DATE,DESCRIPTION,STATUS,TASK_ID FROM TASKS WHERE VINEYARD!='' AND STATUS=0";
                    }
                }
                else
                {
                    if (!calendarFilter.equals("All Calendars"))
                    {
                        query = "SELECT START_DATE,COMPLETE_DATE,DESCRIPTION,STATUS,TASK_ID FROM TASKS WHERE VINEYARD!='' AND CALENDAR='" + calendarFilter + "'";
                    }
                    else
                    {
                        query = "SELECT START_DATE,COMPLETE_DATE,DESCRIPTION,STATUS,TASK_ID FROM TASKS WHERE VINEYARD!=''";
                    }
                }
            }
            else
            {
                if (statusFilter.equals("Active Tasks"))
                {
                    if (!calendarFilter.equals("All Calendars"))
                    {
                        query = "SELECT START_DATE,COMPLETE_DATE,DESCRIPTION,STATUS,TASK_ID FROM TASKS WHERE CONTAINER!='' AND STATUS=0 AND CALENDAR='" + calendarFilter + "'";
                    }
                    else
                    {
                        query = "SELECT START_DATE,COMPLETE_DATE,DESCRIPTION,STATUS,TASK_ID FROM TASKS WHERE CONTAINER!='' AND STATUS=0";
                    }
                }
                else
                {
                    if (!calendarFilter.equals("All Calendars"))
                    {
                        query = "SELECT START_DATE,COMPLETE_DATE,DESCRIPTION,STATUS,TASK_ID FROM TASKS WHERE CONTAINER!='' AND CALENDAR='" + calendarFilter + "'";
                    }
                    else
                    {
                        query = "SELECT START_DATE,COMPLETE_DATE,DESCRIPTION,STATUS,TASK_ID FROM TASKS WHERE CONTAINER!=''";
                    }
                }
            }
        }
        else
        {
            // With both batchId and vineyard empty no location condition is applied, only status
            // and calendar.
            if (statusFilter.equals("Active Tasks"))
            {
                if (!calendarFilter.equals("All Calendars"))
                {
                    query = "SELECT START_DATE,COMPLETE_DATE,DESCRIPTION,STATUS,TASK_ID FROM TASKS WHERE STATUS=0 AND CALENDAR='" + calendarFilter + "'";
                }
                else
                {
                    query = "SELECT START_DATE,COMPLETE_DATE,DESCRIPTION,STATUS,TASK_ID FROM TASKS WHERE STATUS=0";
                }
            }
            else
            {
                if (!calendarFilter.equals("All Calendars"))
                {
                    query = "SELECT START_DATE,COMPLETE_DATE,DESCRIPTION,STATUS,TASK_ID FROM TASKS WHERE CALENDAR='" + calendarFilter + "'";
                }
                else
                {
                    query = "SELECT START_DATE,COMPLETE_DATE,DESCRIPTION,STATUS,TASK_ID FROM TASKS";
                }
            }
        }

        // Runs the chosen text unchanged through the shared Database instance.
        rs = Database.getInstance().executeQuery(query);

        CalendarEntry ce = null;

        CalendarModel calmodel = calendar.getModel();
        // Clears every existing entry first so repeated loads do not stack duplicates.
        calmodel.removeCalendarEntries(calmodel.getCalendarEntries());

        try
        {
            while (rs.next())
            {
                ce = new CalendarEntry();
                // Set title as task ID and description
                ce.setTitle(rs.getString(5) + ":  " + rs.getString(3));
                ce.setStart(rs.getDate(1)); // start
                // A task spans from START_DATE to COMPLETE_DATE in the calendar.
                ce.setEnd(rs.getDate(2)); // end
                // Unselected entries are drawn in light blue and selected ones in red.
                ce.setColor(new Color(102, 153, 255));
                ce.setSelectedColor(new Color(240, 0, 0));
                al.add(ce);
                // Add task to calendar model
                calmodel.addCalendarEntries(new CalendarEntry[] { ce });
            }
        }
        catch (SQLException exc)
        {
            // Entries added before the failing row stay in the model and are still painted.
            exc.printStackTrace();
        }

        // Repaint calendar with tasks
        calendar.repaint();

    }

    /**
     * Builds the calendar filter items: All Calendars first, then each distinct non-empty CALENDAR
     * value in the order the query sorts them.
     */
    public final Object[] getCalendarNames()
    {
        ResultSet rs = Database.getInstance().executeQuery("SELECT DISTINCT CALENDAR FROM TASKS ORDER BY CALENDAR");
        ArrayList al = new ArrayList();
        String calendarName = "";
        al.add("All Calendars");
        try
        {
            while (rs.next())
            {
                calendarName = rs.getString(1);
                // Tasks without a calendar name are skipped, so they appear only under All
                // Calendars.
                if (calendarName != null && !calendarName.equals(""))
                {
                    al.add(calendarName);
                    // Example: rows Default, Harvest and Null give All Calendars, Default,
                    // Harvest, and the flag becomes true.
                    if (!defaultCalendarFound && calendarName.equals("Default"))
                    {
                        defaultCalendarFound = true;
                    }
                }
            }
        }
        catch (SQLException exc)
        {
            exc.printStackTrace();
        }
        finally
        {
            try
            {
                // Closed in finally so the result set is released even after a read error.
                rs.close();
            }
            catch (SQLException exc)
            {
                exc.printStackTrace();
            }
        }
        // An Object array fits the JComboBox constructor used for the calendar filter.
        return al.toArray();
    }

    /**
     * Fills the calendar with one single-day entry for each row of EVENTS, replacing whatever was
     * shown.
     */
    public final void loadEvents(String vineyard)
    {
        ArrayList al = new ArrayList();
        ResultSet rs = null;
        String command = "";

        // Builds an EventEditor from the application, the argument and true before the query runs;
        // the object is not kept.
        new EventEditor(app, vineyard, true);

        // The query has no condition, so every event row is loaded and the argument does not
        // narrow it.
        command = "SELECT DATE,CONTAINER,EVENT FROM EVENTS";
        rs = Database.getInstance().executeQuery(command);

        CalendarEntry ce = null;

        CalendarModel calmodel = calendar.getModel();
        // Clears the model first, as loadTasks does, so a reload does not duplicate entries.
        calmodel.removeCalendarEntries(calmodel.getCalendarEntries());

        try
        {
            while (rs.next())
            {
                ce = new CalendarEntry();
                // Titles are container, colon, two spaces, event text, which is the same shape as
                // task titles but with no task id before the colon.
                ce.setTitle(rs.getString(2) + ":  " + rs.getString(3));
                ce.setStart(rs.getDate(1)); // start
                // Start and end are both the event's DATE, so each event occupies one day.
                ce.setEnd(rs.getDate(1)); // end
                ce.setColor(new Color(102, 153, 255));
                ce.setSelectedColor(new Color(240, 0, 0));
                al.add(ce);
                calmodel.addCalendarEntries(new CalendarEntry[] { ce });
            }
        }
        catch (SQLException exc)
        {
            exc.printStackTrace();
        }

        calendar.repaint();
    }

    /**
     * Method that saves the current calendar graphical state as an image.
     */
    public final void saveAsImage()
    {

        // Renders the calendar component into a PNG at its current on-screen size, after the same
        // folder, permission, extension and overwrite steps used by the PDF save.
        JFileChooser fc = new JFileChooser();
        // Allowing directories lets a folder be picked, in which case the folder path itself
        // receives the .png extension.
        fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        fc.setDialogTitle("Save Calendar as Image");
        fc.setFileFilter(new PngFileFilter());

        // Reads the shared calDir folder, halving its doubled quotes, and keeps the chooser
        // default when none is stored.
        File directory = new File(prefs.get("calDir", "").replaceAll("''", "'"));
        if (!directory.getPath().equals(""))
        {
            fc.setCurrentDirectory(directory);
        }

        String fileName = "Calendar";

        // Preselect the file name unless it contains path separators
        if (!fileName.contains("\\") && !fileName.contains("/"))
        {
            fc.setSelectedFile(new File(fileName));
        }

        int returnVal = fc.showDialog(this, "Save");
        if (returnVal == JFileChooser.APPROVE_OPTION)
        {

            // Outside the user's home tree the chooser's current folder must be writable, or the
            // save stops with a warning.
            if (!fc.getSelectedFile().getParent().startsWith(System.getProperty("user.home"))
                    && !fc.getCurrentDirectory().canWrite())
            {
                Messages.showWarning(this,
                        "Amphora does not have permission to write to this folder." + System.getProperty("line.separator")
                        + "Ensure that the selected folder has \"write\" permissions.");
                return;
            }

            String extension = "png";

            // Example: Calendar becomes Calendar.png; a name already ending in .png is kept as
            // typed.
            String filename = fc.getSelectedFile().toString();
            if (!filename.endsWith("." + extension))
            {
                filename = fc.getSelectedFile().toString() + "." + extension;
            }

            // Ensure written file does not already exist
            if (new File(filename).exists())
            {
                int response = JOptionPane.showConfirmDialog(this,
                        "File already exists." + System.getProperty("line.separator")
                        + "Do you want to overwrite this file?",
                        "Confirm Overwrite",
                        JOptionPane.YES_NO_OPTION,
                        JOptionPane.QUESTION_MESSAGE);

                if (response != JOptionPane.YES_OPTION)
                {
                    // Declining the overwrite reopens the chooser by calling this method again;
                    // the return stops the outer call from writing after the inner one finishes.
                    saveAsImage();
                    return;
                }
            }

            // Create a Graphics2D object using the calendar bounds
            Rectangle2D bounds = (Rectangle2D) calendar.getBounds();
            // ARGB keeps any pixel the calendar does not paint transparent in the PNG.
            BufferedImage bi = new BufferedImage((int) bounds.getWidth(), (int) bounds.getHeight(), BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2 = bi.createGraphics();

            // Print calendar onto the image
            calendar.print(g2);

            // Dispose of graphics
            g2.dispose();

            // Write the image to the selected file
            try
            {
                // ImageIO encodes the image as PNG into the file name, which already has its
                // extension.
                ImageIO.write(bi, "png", new File(filename));
            }
            catch (IOException exc)
            {
                exc.printStackTrace();
                // On a write failure the user is warned and the folder is not remembered.
                Messages.showWarning(this, "The calendar image could not be saved.");
                return;
            }

            // Store the directory that was selected for future use
            prefs.put("calDir", fc.getSelectedFile().getParent().replaceAll("'", "''"));

        }

    }

    /**
     * Method that saves the current calendar as a PDF Document.
     */
    public final void saveAsPdf()
    {

        // Draws the calendar into a one-page PDF whose page is exactly the component's width and
        // height, going through the same folder, permission, extension and overwrite steps as the
        // image save.
        JFileChooser fc = new JFileChooser();
        fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        fc.setDialogTitle("Save Calendar as PDF Document");
        fc.setFileFilter(new PdfFileFilter());

        File directory = new File(prefs.get("calDir", "").replaceAll("''", "'"));
        if (!directory.getPath().equals(""))
        {
            // Starts in the folder last used by any of the three save actions.
            fc.setCurrentDirectory(directory);
        }

        String fileName = "Calendar";

        // Preselect the file name unless it contains path separators
        if (!fileName.contains("\\") && !fileName.contains("/"))
        {
            fc.setSelectedFile(new File(fileName));
        }

        int returnVal = fc.showDialog(this, "Save");
        if (returnVal == JFileChooser.APPROVE_OPTION)
        {

            if (!fc.getSelectedFile().getParent().startsWith(System.getProperty("user.home"))
                    && !fc.getCurrentDirectory().canWrite())
            {
                Messages.showWarning(this,
                        "Amphora does not have permission to write to this folder."
                        + System.getProperty("line.separator")
                        + "Ensure that the selected folder has \"write\" permissions.");
                // Stops before any file is created when the folder is outside the home tree and
                // not writable.
                return;
            }

            String extension = "pdf";

            String filename = fc.getSelectedFile().toString();
            if (!filename.endsWith("." + extension))
            {
                // Example: Calendar becomes Calendar.pdf.
                filename = fc.getSelectedFile().toString() + "." + extension;
            }

            // Ensure written file does not already exist
            if (new File(filename).exists())
            {
                int response = JOptionPane.showConfirmDialog(this,
                        "File already exists." + System.getProperty("line.separator")
                        + "Do you want to overwrite this file?",
                        "Confirm Overwrite",
                        JOptionPane.YES_NO_OPTION,
                        JOptionPane.QUESTION_MESSAGE);

                if (response != JOptionPane.YES_OPTION)
                {
                    // Declining reopens the chooser by recursion, and the return keeps this call
                    // from writing a file.
                    saveAsPdf();
                    return;
                }
            }

            // Component size in pixels becomes the page size in PDF points, one to one.
            int height = calendar.getHeight();
            int width = calendar.getWidth();

            // 1) Create a com.lowagie.text.Document object, using appropriate format
            Document pdfDoc = new Document(new Rectangle(width, height));

            // 2) Add any document meta information
            pdfDoc.addAuthor("Amphora Wine Log");
            // The same fixed name is written as both author and creator metadata.
            pdfDoc.addCreator("Amphora Wine Log");

            // 3) Get a PdfWriter instance.
            PdfWriter pdfWriter = null;
            try
            {
                try
                {
                    // The writer must be attached before the document is opened, or the pages have
                    // nowhere to go.
                    pdfWriter = PdfWriter.getInstance(pdfDoc, new FileOutputStream(filename));
                }
                catch (FileNotFoundException exc)
                {
                    exc.printStackTrace();
                    Messages.showWarning(this, "The PDF document could not be saved.");
                    // Returns before open, so the document is never opened and the close below is
                    // skipped.
                    return;
                }

                // 4) Open the document
                pdfDoc.open();

                // 5) Add the content: write graphics dynamically.
                PdfContentByte pcb = pdfWriter.getDirectContent();
                // A template the size of the page collects the drawing, which is placed whole onto
                // the page afterwards.
                PdfTemplate template = pcb.createTemplate(width, height);
                // DefaultFontMapper maps the AWT fonts used in painting onto PDF fonts.
                Graphics2D g2 = template.createGraphics(width, height, new DefaultFontMapper());

                // 6) Paint the calendar onto the Graphics2D object
                calendar.paint(g2);
                // Disposing ends the drawing into the template; it must happen before the template
                // is added.
                g2.dispose();

                // Add the template to the page
                pcb.addTemplate(template, 0, 0);
            }
            catch (DocumentException exc)
            {
                // A document error warns the user, but the document is still closed and the folder
                // still remembered below.
                exc.printStackTrace();
                Messages.showWarning(this, "The PDF document could not be saved.");
            }

            // 7) Close the document
            pdfDoc.close();

            // Store the directory that was selected for future use
            prefs.put("calDir", fc.getSelectedFile().getParent().replaceAll("'", "''"));

        }

    }

    /**
     * Method that deletes the selected task(s).
     */
    public final void deleteSelectedTasks()
    {
        // Deletes every selected task row after one confirmation and then reloads the calendar
        // with the current filters.
        CalendarEntry[] ce = calendar.getSelectionModel().getSelection();
        String query = "";
        String taskid = "";
        if (ce.length == 0)
        {
            Messages.showInfo(this, "Select a task to delete.");
        }
        else
        {
            // The confirmation shows how many entries are selected, for example Tasks to be
            // deleted: 3.
            int response = JOptionPane.showConfirmDialog(this,
                    "Are you sure you want to permanently delete the selected tasks from the database?"
                    + System.getProperty("line.separator")
                    + "Tasks to be deleted" + ": " + ce.length,
                    "Confirm Task Delete",
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE);

            if (response == JOptionPane.YES_OPTION)
            {
                for (int i = 0; i < ce.length; i++)
                {
                    // Each id is read from the entry title up to its first colon, as written by
                    // loadTasks.
                    taskid = ce[i].getTitle().substring(0, ce[i].getTitle().indexOf(":"));
                    query = "DELETE FROM TASKS WHERE TASK_ID='" + taskid + "'";
                    // One DELETE is sent per selected entry, so deleting three tasks runs three
                    // statements.
                    Database.getInstance().executeUpdateWithId(query);
                }
                // Reloads with the stored batchId and vineyard and the current combo selections so
                // deleted tasks disappear.
                loadTasks(this.batchId, this.vineyard, getStatusFilter(), getCalendarFilter());
            }
        }
    }

    /**
     * Method that opens the Task management dialog.
     *
     * @param task the dialog title, "New Task" or "Edit Task"
     * @param taskid the id of the task to edit
     */
    public final void openTaskDialog(String task, String taskid)
    {

        // Fills a TaskForm for a new or existing task, shows it in a modal OK/Cancel dialog,
        // repeats the dialog until the dates are valid or it is cancelled, then inserts or updates
        // the TASKS row and reloads.
        TaskForm task_panel = new TaskForm(app);
        ResultSet rs = null;
        String query = "";

        if (task.equals("New Task"))
        {
            // A new task takes its id from the application, and a non-empty batchId is prefilled
            // with doubled quotes halved for display.
            task_panel.setTaskId(Integer.toString(app.nextTaskId()));
            if (!batchId.equals(""))
            {
                task_panel.setBatchId(batchId.replaceAll("''", "'"));
            }
        }
        else if (task.equals("Edit Task"))
        {
            // Set edit mode
            app.setEditMode("edit");
            // Get task information
            query = "SELECT TASK_ID, BATCH_ID, CONTAINER,START_DATE,START_TIME,COMPLETE_DATE,COMPLETE_TIME,TYPE,TASK_CATEGORY,DESCRIPTION,STATUS,PRIORITY,ASSIGN,CALENDAR,VINEYARD,BLOCK FROM TASKS WHERE TASK_ID='" + taskid + "'";
            // Only the first row is read; an id with no matching row leaves the form as newly
            // built.
            rs = Database.getInstance().executeQuery(query);
            try
            {
                // Set task information
                if (rs.next())
                {
                    task_panel.setTaskId(rs.getString(1));
                    task_panel.setBatchId(rs.getString(2));
                    task_panel.setContainerName(rs.getString(3));
                    task_panel.setStartDate(rs.getDate(4));
                    task_panel.setStartTime(rs.getTime(5));
                    task_panel.setEndDate(rs.getDate(6));
                    task_panel.setEndTime(rs.getTime(7));
                    task_panel.setTaskType(rs.getString(8));
                    task_panel.setCategory(rs.getString(9));
                    task_panel.setNotes(rs.getString(10));
                    task_panel.setPriority(rs.getString(12));
                    task_panel.setAssignee(rs.getString(13));
                    task_panel.setCalendarName(rs.getString(14));
                    task_panel.setVineyardName(rs.getString(15));
                    task_panel.setBlockName(rs.getString(16));
                    // STATUS 1 shows as Complete; any other value, including 0, shows as Active.
                    if (rs.getInt(11) == 1)
                    {
                        task_panel.setStatus("Complete");
                    }
                    else
                    {
                        task_panel.setStatus("Active");
                    }
                }
            }
            catch (SQLException exc)
            {
                exc.printStackTrace();
            }
        }

        // Wrapping the form in an OK/Cancel option pane gives the dialog its buttons and a result
        // value.
        JOptionPane optionPane = new JOptionPane(task_panel, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
        JDialog dialog = optionPane.createDialog(this, task);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        // The dialog is modal, so this call returns only after a button is pressed or the window
        // is closed.
        dialog.setVisible(true);

        // Null when the window is closed without a button; otherwise the pressed option as an
        // Integer.
        Integer selectedValue = (Integer) optionPane.getValue();

        // Cancel or a closed window skips the loop entirely; OK either saves and breaks out, or
        // redisplays the dialog after a date error.
        while (selectedValue != null && selectedValue == JOptionPane.OK_OPTION)
        {

            String task_id = task_panel.getTaskId();
            String task_type = task_panel.getTaskType();
            String description = task_panel.getNotes();
            String category = task_panel.getCategory();
            int status = task_panel.getStatusValue();
            String priority = task_panel.getPriority();

            String start_date = task_panel.getStartDateString();
            String start_time = task_panel.getStartTimeString();
            String due_date = task_panel.getEndDateString();
            String due_time = task_panel.getEndTimeString();
            String assignment = task_panel.getAssignee();

            String batch_id = task_panel.getBatchId();
            String container = task_panel.getContainerName();
            String vineyard = task_panel.getVineyardName();
            String block = task_panel.getBlockName();
            // This local String holds the form's calendar name and hides the JCalendar field
            // inside the loop; loadTasks below still uses the field.
            String calendar = task_panel.getCalendarName();

            // The application name is stored as the MAKER of the row.
            String name = app.getAppName();

            // Final validation
            if (!task_panel.isDateRangeValid())
            {
                // To-Do tasks speak of a due date; every other category speaks of an end date.
                if (category.equals("To-Do"))
                {
                    Messages.showInfo(this, "Due Date cannot be earlier than Start Date.");
                }
                else
                {
                    Messages.showInfo(this, "End Date cannot be earlier than Start Date.");
                }
                // A new dialog is built on the same option pane, so the form keeps the values just
                // entered and the user can correct them.
                dialog.dispose();
                dialog = optionPane.createDialog(this, task);
                dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
                dialog.setVisible(true);
                selectedValue = (Integer) optionPane.getValue();
                continue;
            }

            if (task.equals("New Task"))
            {
                // TASK_ID is sent as null, so the id shown in the form is not written; every text
                // value is quote-escaped and TIMESTAMP takes the database's current time.
                query = "INSERT INTO TASKS (TASK_ID,PRIORITY,START_DATE,START_TIME,COMPLETE_DATE,COMPLETE_TIME,ASSIGN,TASK_CATEGORY,DESCRIPTION,TYPE,BATCH_ID,CONTAINER,VINEYARD,BLOCK,CALENDAR,STATUS,MAKER,TIMESTAMP) VALUES (null,'" + escapeQuotes(priority) + "','" + escapeQuotes(start_date) + "','" + escapeQuotes(start_time) + "','" + escapeQuotes(due_date) + "','" + escapeQuotes(due_time) + "','" + escapeQuotes(assignment) + "','" + escapeQuotes(category) + "','" + escapeQuotes(description) + "','" + escapeQuotes(task_type) + "','" + escapeQuotes(batch_id) + "','" + escapeQuotes(container) + "','" + escapeQuotes(vineyard) + "','" + escapeQuotes(block) + "','" + escapeQuotes(calendar) + "','" + status + "','" + escapeQuotes(name) + "',current_timestamp" + ");";
            }
            else if (task.equals("Edit Task"))
            {
                // The update rewrites every editable column and the timestamp for the row whose id
                // came from the form.
                query = "UPDATE TASKS SET PRIORITY='" + escapeQuotes(priority) + "',START_DATE='" + escapeQuotes(start_date) + "',START_TIME='" + escapeQuotes(start_time) + "',COMPLETE_DATE='" + escapeQuotes(due_date) + "',COMPLETE_TIME='" + escapeQuotes(due_time) + "',ASSIGN='" + escapeQuotes(assignment) + "',TASK_CATEGORY='" + escapeQuotes(category) + "',DESCRIPTION='" + escapeQuotes(description) + "',BATCH_ID='" + escapeQuotes(batch_id) + "',CONTAINER='" + escapeQuotes(container) + "',VINEYARD='" + escapeQuotes(vineyard) + "',BLOCK='" + escapeQuotes(block) + "',CALENDAR='" + escapeQuotes(calendar) + "',TYPE='" + escapeQuotes(task_type) + "',STATUS=" + status + ",MAKER='" + escapeQuotes(name) + "',TIMESTAMP=current_timestamp" + " WHERE TASK_ID='" + escapeQuotes(task_id) + "'";
            }

            // The same call runs either the INSERT or the UPDATE built above.
            Database.getInstance().executeUpdateWithId(query);

            // Reloads with the panel's stored batchId and vineyard, not the values typed into the
            // form.
            loadTasks(this.batchId, this.vineyard, getStatusFilter(), getCalendarFilter());
            // After a successful save the loop ends; it repeats only after a date error.
            break;

        }

        // Disposes the last dialog shown, whether it ended with a save or a cancel.
        dialog.dispose();

    }

    private static String escapeQuotes(String s)
    {
        // Doubles each single quote so the value stays inside a SQL string literal, for example
        // O'Neil becomes O''Neil; null stays null.
        return s == null ? null : s.replace("'", "''");
    }

}
