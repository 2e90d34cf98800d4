/*
 * Builds a two-tab form for recording a vineyard observation: a General tab with date, time,
 * vintage year, vineyard, block, event type and event, and a Note tab with free text. The
 * constructor fills each combo from one database column through queryColumn and attaches a single
 * listener to both the vineyard combo and the select button. Choosing a vineyard refills the block
 * combo and the block chooser pane with only that vineyard's blocks. Getters read each combo's
 * editor text, trimmed and with single quotes doubled, and setters push stored values back into
 * the controls. Several defaults depend on the main frame's status text ("edit", "newCopy") and on
 * whether a user is logged in.
 */
package com.alvalix.amphora;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgraph.JAutoComboBox;
import com.jgraph.autocombo.JAutoTextField;
import com.jidesoft.swing.JideTabbedPane;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.SpinnerDateModel;

/**
 * Shared component for adding or editing vineyard observations
 */
class VineyardEventPanel
    extends FormPanel
 {
  /**
   * Filled once in the constructor; only the block combo is cleared and refilled later, whenever a
   * vineyard is chosen.
   */
  private JAutoComboBox vineyardCombo;
  private JAutoComboBox blockCombo;
  private JAutoComboBox eventCombo;
  private JAutoComboBox eventTypeCombo;

  private CustomDatePicker dateChooser;
  /**
   * Not shown in any control; it is only stored by setEventId and returned by getEventId, and
   * stays null until set.
   */
  private String eventId;
  private JTextArea notesArea;
  private SpinnerDateModel timeModel;
  private JSpinner timeSpinner;
  /**
   * Set to the spinner value at construction and refreshed on each getTimeText call.
   */
  private Date time;
  private JButton selectButton;
  private JPanel listPanel;
  /**
   * Holds the SQL text of the most recent per-vineyard block query built by the listener;
   * getBlockName reads the combo, not this field.
   */
  private String blockName;
  private JSpinner vintageSpinner;
  private Amphora amphora;
  /**
   * The same pane is shown in the select dialog and reloaded by the vineyard listener;
   * getVineyards reads its selection.
   */
  private BlockChooserPane vineyardList;

  /**
   * Create a new event data and observation tracking panel
   * @param parentFrame main UI reference
   */
  public VineyardEventPanel(Amphora parentFrame)

  {
    super();
    amphora = parentFrame;

    vineyardList = new BlockChooserPane();
    dateChooser = new CustomDatePicker(new Date(), Formatters.getInstance().getCustomDateFormat());

    //Create an action listener to listen for events from the vineyard combo and select button
    ActionListener cbActionListener = new ActionListener()
    {
      // One listener serves two sources and tells them apart by comparing the event source by
      // identity.
      public final void actionPerformed(ActionEvent event)
      {
        if (event.getSource() == selectButton)
        {
          JOptionPane optionPane = new JOptionPane(vineyardList,
                                                   JOptionPane.PLAIN_MESSAGE,
                                                   JOptionPane.OK_CANCEL_OPTION);
          JDialog dialog = optionPane.createDialog(VineyardEventPanel.this,
              Messages.getString("Vineyard.Select"));
          dialog.setVisible(true);
          // A null value (dialog closed) or any value other than 0, the OK option, is treated as
          // cancel and clears the pane's selection.
          Integer selectedValue = (Integer) optionPane.getValue();
          if (selectedValue != null &&
              selectedValue.intValue() == 0)
          {
            // With several blocks chosen the combo shows the "Vineyard.Multiple" message text
            // rather than a name; the actual blocks are read through getVineyards.
            if (vineyardList.getSelectedBlocks().length > 1)
            {
              blockCombo.setSelectedItem(Messages.getString(
                  "Vineyard.Multiple"));
            }
            else
              blockCombo.setSelectedItem(vineyardList.getSelectedBlock());
          }
          else
            vineyardList.clearSelection();
          // A new option pane and dialog are built on every click, so each is disposed once its
          // value has been read.
          dialog.dispose();
        }
        else if (event.getSource() == vineyardCombo)
        {
          // Update Vineyard Blocks combo box to select only
          // blocks in this Vineyard
          java.util.ArrayList blocks = new java.util.ArrayList();

          // With no vineyard selected the name is "", and the block combo keeps whatever items it
          // already had.
          if (!getVineyardName().equals(""))
          {
            // Cleared before refilling so only blocks of the chosen vineyard remain; the name in
            // the query already has its quotes doubled by getVineyardName.
            blockCombo.removeAllItems();

            // Fill the Block combo with stored block names
            blockName = "SELECT NAME FROM VINEYARD_BLOCKS WHERE " +
                              "VINEYARD='" +
                              getVineyardName() + "' ORDER BY NAME;";

            Object[] blockNames = queryColumn(blockName);
            for (int i = 0;i < blockNames.length;i++) {
              blockCombo.addItem(blockNames[i]);
              blocks.add(blockNames[i]); // Populate vineyard/block picker
            }
            // Reloaded for the same vineyard so the chooser dialog matches the combo.
            vineyardList.loadBlocks(getVineyardName());
            // Auto-select a single block only when no user is logged in
            if (blockCombo.getItemCount() == 1 && 
                amphora.isLoggedIn() == false) {
              // Auto-selects a lone block only when isLoggedIn is false; otherwise the selection
              // is null, so getBlockName returns "" until the user picks one.
              blockCombo.setSelectedIndex( 0);
            }
            else {
              blockCombo.setSelectedItem(null);
            }
          }
        }
      }
    };


    // Time of day, starting on the hour
    Calendar cal = Calendar.getInstance();
    // Only the minute is zeroed; seconds and milliseconds stay, so 14:37:12 becomes 14:00:12.
    cal.set(cal.MINUTE, 0);
    Date now = cal.getTime();
    // Null bounds leave the range open, and the model's step field is the hour.
    timeModel = new SpinnerDateModel(now, null, null,
                                            Calendar.HOUR);
    timeSpinner = new JSpinner(timeModel);
    timeSpinner.setEditor(new JSpinner.DateEditor(timeSpinner,
        Formatters.getInstance().getCustomTimeFormat().toPattern()));
    ( (JSpinner.DefaultEditor) timeSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);
    time = (Date) timeSpinner.getValue();

    // Fill the Block combo with stored block names
    blockCombo = new JAutoComboBox(queryColumn("SELECT DISTINCT NAME FROM VINEYARD_BLOCKS ORDER BY NAME;"));
    // Starts with every distinct block name across all vineyards; the vineyard listener narrows it
    // later.
    blockCombo.setEditable(true);
    blockCombo.setMaximumRowCount(10);
    blockCombo.setRenderer(new BlockRenderer());
    blockCombo.setSelectedItem(null);
    blockCombo.setStrict(false);
    // Completion is off only when the status text is exactly "edit"; "newCopy" and other states
    // keep it on.
    if (amphora.getStatusText().equals("edit")) {
      blockCombo.setCompletion(false);
    }
    else {
      blockCombo.setCompletion(true);
    }
    // Fill the combo with stored vineyard names
    vineyardCombo = new JAutoComboBox(queryColumn("SELECT NAME FROM VINEYARDS ORDER BY NAME;"));
    vineyardCombo.setEditable(true);
    vineyardCombo.setMaximumRowCount(10);
    vineyardCombo.addActionListener(cbActionListener);
    vineyardCombo.setRenderer(new VineyardRenderer());
    vineyardCombo.setSelectedItem(null);
    vineyardCombo.setStrict(false); // Allow out-of-list values
    if (amphora.getStatusText().equals("edit")) {
      vineyardCombo.setCompletion(false);
    }
    else {
      vineyardCombo.setCompletion(true);
    }
    // Auto-select needs exactly one item and a status that is neither "edit" nor "newCopy"; one
    // stored vineyard on a new form is picked at once.
    if (vineyardCombo.getItemCount() == 1 &&
        amphora.getStatusText().equals("edit") == false &&
        amphora.getStatusText().equals("newCopy") == false) {
      vineyardCombo.setSelectedIndex(0); // Auto-select if only 1 to pick from
    }
    // Event type entry, filled with previously entered event types
    eventTypeCombo = new JAutoComboBox(queryColumn("SELECT DISTINCT EVENT_TYPE FROM VINEYARD_EVENTS ORDER BY EVENT_TYPE;"));
    eventTypeCombo.setEditable(true);
    eventTypeCombo.setMaximumRowCount(10);
    eventTypeCombo.setSelectedItem(null);
    eventTypeCombo.setStrict(false); // Allow out-of-list values
    if (amphora.getStatusText().equals("edit")) {
      eventTypeCombo.setCompletion(false);
    }
    else {
      eventTypeCombo.setCompletion(true);
    }
    if (eventTypeCombo.getItemCount() == 1 &&
        amphora.getStatusText().equals("edit") == false &&
        amphora.getStatusText().equals("newCopy") == false) {
      eventTypeCombo.setSelectedIndex(0); // Auto-select if only 1 to pick from
    }

    // Event entry, filled with previously entered events
    eventCombo = new JAutoComboBox(queryColumn("SELECT DISTINCT EVENT FROM VINEYARD_EVENTS ORDER BY EVENT;"));
    eventCombo.setEditable(true);
    eventCombo.setMaximumRowCount(10);
    eventCombo.getEditor().getEditorComponent().addMouseListener(mouseHandler);
    eventCombo.setSelectedItem(null);
    eventCombo.setStrict(false); // Allow out-of-list values
    if (amphora.getStatusText().equals("edit")) {
      eventCombo.setCompletion(false);
    }
    else {
      eventCombo.setCompletion(true);
    }
    if (eventCombo.getItemCount() == 1 &&
        amphora.getStatusText().equals("edit") == false &&
        amphora.getStatusText().equals("newCopy") == false) {
      eventCombo.setSelectedIndex(0); // Auto-select if only 1 to pick from
    }

    // Vintage Year Spinner
    vintageSpinner = new JSpinner(new SpinnerDateModel(getDefaultVintage(), null,
                                                  null,
                                                  java.util.Calendar.YEAR));
    // The model steps by year, starts at getDefaultVintage, and the editor shows only the year
    // pattern.
    vintageSpinner.setEditor(new JSpinner.DateEditor(vintageSpinner,
        Formatters.getInstance().getYearFormat().toPattern()));
    vintageSpinner.addMouseListener(mouseHandler);
    ( (JSpinner.DefaultEditor) vintageSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);


    // Opens the block chooser dialog through the shared listener; setSelectButtonVisible can hide
    // it.
    selectButton = new JButton("", Icons.getInstance().getTableSelect());
    selectButton.addActionListener(cbActionListener);
    selectButton.setToolTipText( Messages.getString(
        "Vineyard.Select"));

    JScrollPane scrollPane = new JScrollPane(vineyardList);

    listPanel = new JPanel(new BorderLayout());
    listPanel.add(scrollPane, BorderLayout.CENTER);

    //Create an empty border around the panel for spacing
    JPanel notePanel = new JPanel(new BorderLayout());
    notePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

    // Notes Text Area
    notesArea = new JTextArea(10, 25);
    // Word wrapping keeps long notes inside the fixed 25-column width, so the horizontal bar
    // rarely appears.
    notesArea.setLineWrap(true);
    notesArea.setWrapStyleWord(true);

    // Wrap notes area in a scroll pane
    JScrollPane notesAreaScrollPane = new JScrollPane(notesArea,
        JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
        JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    notesArea.addMouseListener(mouseHandler);
    notePanel.add(notesAreaScrollPane, BorderLayout.CENTER);

    // Create a form with a tabbed pane
    FormLayout formLayout = new FormLayout(
        "fill:pref:grow, 5dlu,fill:pref:grow,3dlu,fill:pref",
        "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu,"
        + "p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu");

    // Columns are label, gap, field, gap, button; components sit on odd rows 3 to 19 and row 1
    // stays empty.
    PanelBuilder builder = new PanelBuilder(formLayout);
    builder.border(Borders.TABBED_DIALOG);

    CellConstraints cc = new CellConstraints();

    // General
    builder.addLabel(Messages.getString("Dialog.Date"),
                     cc.xy(1, 3));
    builder.add(dateChooser, cc.xyw(3, 3, 1));

    builder.addLabel(Messages.getString("Dialog.Time"), cc.xy(1, 5));
    builder.add(timeSpinner, cc.xyw(3, 5, 1));

    builder.addLabel(Messages.getString("Vineyard.Vintage"), cc.xy(1, 7));
    builder.add(vintageSpinner, cc.xyw(3, 7, 1));

    // Separators span columns 1 to 3 only, leaving the button column out.
    builder.addSeparator("", cc.xyw(1,9,3));

    builder.addLabel(Messages.getString("Vineyard.Vineyard"),
                     cc.xy(1, 11));
    builder.add(vineyardCombo,
                     cc.xyw(3, 11, 1));

    builder.addLabel(Messages.getString(
        "Vineyard.Block"),
                     cc.xy(1, 13));

    builder.add(blockCombo,
                     cc.xyw(3, 13, 1));
    builder.add(selectButton, cc.xyw(5, 13, 1));

    builder.addSeparator("", cc.xyw(1,15,3));
    builder.addLabel(Messages.getString(
        "VineyardEventPanel.16"),
                     cc.xy(1, 17));
    builder.add(eventTypeCombo,
                     cc.xyw(3, 17, 1));

    builder.addLabel(Messages.getString(
        "VineyardEventPanel.17"),
                     cc.xy(1, 19));
    builder.add(eventCombo,
                     cc.xyw(3, 19, 1));

    JideTabbedPane tabbedPane = new JideTabbedPane();
    tabbedPane.setTabShape(3);
    tabbedPane.addTab(Messages.getString("Dialog.General"),
                       builder.getPanel());
    tabbedPane.addTab(Messages.getString("Dialog.Note"),
                       notePanel);
    // Mnemonics G and N select tab 0 (General) and tab 1 (Note).
    tabbedPane.setMnemonicAt(0,KeyEvent.VK_G);
    tabbedPane.setMnemonicAt(1,KeyEvent.VK_N);
    add(tabbedPane);
  }

  /**
   * Get a default vintage year based on Options settings;
   * if user has passed the vintage start month, new wine will
   * be for next vintage year.
   * @return Date default vintage value
   */
  public final Date getDefaultVintage() {
    // The option holds a month number as text or "Not Specified". It is compared with
    // Calendar.MONTH, which counts January as 0: with option "8", month index 7 gives this year's
    // vintage and month index 8 gives next year's.
    String vintageStartStr = OptionsCache.getOptions().get("vintageStart").toString();
    Calendar now = Calendar.getInstance();
    if (vintageStartStr.equals("Not Specified")
        || vintageStartStr.equals("") || vintageStartStr == null
        || now.get(Calendar.MONTH) < Integer.parseInt(vintageStartStr)) {
      // Present-year vintage
      return now.getTime();
    }
    else {
      // Vintage start month passed: next year's vintage
      now.roll(Calendar.YEAR, 1);
      // roll adds one to the year and leaves month and day as they are, so year N becomes N+1.
      return now.getTime();
    }
  }

  /**
   * Returns the typed editor text, so values outside the list are kept, but only while the combo
   * has a non-null selection. Quotes are doubled for use inside an SQL literal: "Hill's Block"
   * becomes "Hill''s Block".
   */
  public final String getBlockName()
  {
    if (blockCombo.getSelectedItem() != null) {
      return ( (JAutoTextField) blockCombo.getEditor().getEditorComponent()).
          getText().trim().replaceAll("'", "''");
    }
    else
      return "";
  }

  public final Object[] getVineyards()
  {
    // May hold several blocks and does not depend on the block combo's text.
    return vineyardList.getSelectedBlocks();
  }

  /**
   * Same rule as getBlockName: editor text, trimmed, quotes doubled, or "" when nothing is
   * selected.
   */
  public final String getEvent()
  {
    if (eventCombo.getSelectedItem() != null) {
      return ( (JAutoTextField) eventCombo.getEditor().getEditorComponent()).
          getText().trim().replaceAll("'", "''");
    }
    else
      return "";
  }

  /**
   * Same rule as getEvent, applied to the event type combo.
   */
  public final String getEventType()
  {
    if (eventTypeCombo.getSelectedItem() != null) {
      return ( (JAutoTextField) eventTypeCombo.getEditor().getEditorComponent()).
          getText().trim().replaceAll("'", "''");
    }
    else
      return "";
  }

  /**
   * Get record date as a suitable string for storage
   * @return date
   */
  public final String getDateText()
  {
    Date recordDate = dateChooser.getDate();
    // Stored with the storage date format, not the custom display format given to the picker in
    // the constructor.
    return Formatters.getInstance().
        getDateFormat().format(recordDate);
  }

  public final String getEventId()
  {
    return eventId;
  }

  public final String getNotes()
  {
    // Not trimmed, unlike the combo getters; only single quotes are doubled, and an empty area
    // gives "".
    return notesArea.getText().
        replaceAll("'", "''");
  }

  public final String getTimeText()
  {
    // Refreshes the cached time field before formatting it.
    time = (Date) timeSpinner.getValue();

    return Formatters.getInstance().getTimeFormat().format(time);
  }

  public final String getVineyardName()
  {
    // Also used by the listener to build the block query; returns "" when nothing is selected.
    if (vineyardCombo.getSelectedItem() != null) {

      return ( (JAutoTextField) vineyardCombo.getEditor().getEditorComponent()).
          getText().trim().replaceAll("'", "''");
    }
    else
      return "";
  }

  /**
   * Get the vintage year
   * @return vintage year as String
   */
  public final String getVintageText() {
    Date vintage = (Date) vintageSpinner.getValue();
    // Only the year of the spinner's Date is kept in the text.
    return Formatters.getInstance().getYearFormat().
        format(vintage);
  }

  public final void setBlockName(String blockText)
  {
    // Sets the combo selection directly; a later vineyard change can clear or replace it.
    blockCombo.setSelectedItem(blockText);
  }

  public final void setEvent(String event)
  {
    eventCombo.setSelectedItem(event);
  }

  public final void setEventType(String eventType)
  {
    eventTypeCombo.setSelectedItem(eventType);
  }

  public final void setTime(Date timeValue)
  {
    timeSpinner.setValue(timeValue);
  }

  /**
   * Set the vintage year on the control
   * @param vintageYear string vintage in format 'yyyy'
   */
  public final void setVintage(String vintageYear) {
    // An empty string leaves the spinner as it is; otherwise only the year changes, month and day
    // stay at today's, and non-numeric text makes parseInt throw NumberFormatException.
    if (!vintageYear.equals("")) {
      int year = Integer.parseInt(vintageYear);
      Calendar cal = Calendar.getInstance();
      cal.set(Calendar.YEAR, year);
      Date time = cal.getTime();
      vintageSpinner.setValue(time);
    }
  }

  public final void setSelectButtonVisible(boolean dspVisible)
  {
    selectButton.setVisible(dspVisible);
  }

  public final void setDate(Date recordDate)
  {
    try {
      // Any exception from the picker is printed and not rethrown to the caller.
      dateChooser.setDate(recordDate);
    } catch (Exception ex) { ex.printStackTrace(); }
  }

  public final void setEventId(String id)
  {
    eventId = id;
  }

  public final void setNotes(String notes)
  {
    notesArea.setText(notes);
  }

  public final void setVineyardName(String vyardName)
  {
    // If the vineyard combo fires its action listener on this call, the block combo is cleared and
    // refilled, so a caller sets the vineyard before the block.
    vineyardCombo.setSelectedItem(vyardName);
  }

}
