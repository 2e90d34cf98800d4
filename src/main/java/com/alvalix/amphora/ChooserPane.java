/*
 * Builds the left-hand navigator of the main window: named task-pane groups of table, report and
 * tool actions, arranged into six task panes that a CardLayout swaps when a show*View method runs.
 * The constructor reads the database for custom processes, custom measurements, tank rooms and
 * vineyards and adds items from those rows, and it restores most groups' expand state from user
 * preferences that a shared mouse listener keeps up to date. The task view holds an open/all
 * combo, batch and container combos filled from TASKS, and a calendar; one shared action handler
 * serves these and the three task buttons, using the updating and selectionEnabled flags to ignore
 * events raised while the combos are refilled. Each show*View method also sets the main window's
 * menus, buttons, titles and icons and commits pending database changes.
 */
package com.alvalix.amphora;

import com.jidesoft.swing.AutoCompletionComboBox;
import com.l2fprod.common.swing.JTaskPane;
import com.l2fprod.common.swing.JTaskPaneGroup;
import com.michaelbaranov.microba.calendar.CalendarPane;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.prefs.Preferences;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;

/**
 * Left-hand navigation pane. It builds one JTaskPane per view (batch, container, report, task,
 * vineyard, inventory), each in its own scroll pane, and switches between them with a CardLayout.
 * It also owns the task filter combos and the task calendar.
 */
class ChooserPane extends JPanel {

  /**
   * The main window this pane drives; result display, notes, toolbar, titles and icons all change
   * through it, and it is handed to every action the groups hold.
   */
  private Amphora amphora;
  /**
   * Layout of this panel itself, holding the six scroll panes as cards; only the show*View methods
   * switch the visible card.
   */
  private CardLayout cardLayout;
  private JTaskPaneGroup generalGroup;
  private JTaskPaneGroup processGroup;
  private JTaskPaneGroup eventGroup;
  private JTaskPaneGroup batchTaskGroup;
  private JTaskPaneGroup measureGroup;
  private JTaskPaneGroup reportBulkGroup;
  private JTaskPaneGroup reportBottleGroup;
  private JTaskPaneGroup costGroup;
  private JTaskPaneGroup compGroup;
  private JTaskPaneGroup containersGroup;
  private JTaskPaneGroup containerReportsGroup;
  private JTaskPaneGroup containerTaskGroup;
  private JTaskPaneGroup bottleGroup;
  private JTaskPaneGroup bottleSalesGroup;
  private JTaskPaneGroup inventoryGroup;
  private JTaskPaneGroup reportBottleProdGroup;
  private JTaskPaneGroup purchaseGroup;
  private JTaskPaneGroup vineyardGroup;
  private JTaskPaneGroup vineyardEventGroup;
  private JTaskPaneGroup vineyardWeatherGroup;
  private JTaskPaneGroup vineyardSprayGroup;
  private JTaskPaneGroup vineyardSalesGroup;
  private JTaskPaneGroup taskManagerGroup;
  private JTaskPaneGroup vineyardMapGroup;
  private JTaskPaneGroup vineyardTaskGroup;
  private JTaskPaneGroup containerMapGroup;
  private JTaskPaneGroup vineyardReportGroup;
  /**
   * Each scroll pane wraps one JTaskPane, so a long column of groups scrolls inside its card
   * instead of growing the whole panel.
   */
  private JScrollPane generalScroll;
  private JScrollPane containerScroll;
  private JScrollPane reportScroll;
  private JScrollPane taskScroll;
  private JScrollPane vineyardScroll;
  private JScrollPane inventoryScroll;
  /**
   * Filled with distinct non-empty batch ids from TASKS, either open ones or all of them depending
   * on the task combo; picking one lists that batch's tasks.
   */
  private AutoCompletionComboBox batchCombo;
  /**
   * Filled the same way as the batch combo, with container names; picking one lists that
   * container's tasks and clears the batch combo.
   */
  private AutoCompletionComboBox containerCombo;
  /**
   * Non-editable combo with two labels, open tasks and all tasks; its selected text is also the
   * report name that showTaskView displays.
   */
  private JComboBox chooserCombo;
  /**
   * Day picker of the task view; its date is what getFormattedDate and getCustomFormattedDate
   * format, and picking a day lists that day's tasks.
   */
  private CalendarPane calendar;
  /**
   * One ContainerMapAction per distinct room in TANKS, in the order the query returns them, each
   * also added to the container map group.
   */
  private ArrayList roomActions;
  /**
   * Custom process names sorted by name; each gives one item in processGroup and one summary
   * report in wineryGroup.
   */
  private ArrayList processNames;
  /**
   * One VineyardAction per distinct vineyard in BLOCKS, each also added to the vineyard map group.
   */
  private ArrayList vineyardActions;
  /**
   * Pane of the batch view card, holding the general, composition, process, event and batch task
   * groups, with the measurement group nested in the event group.
   */
  private JTaskPane mainPane;
  private String query;
  private JTaskPaneGroup wineryGroup;
  private JTaskPaneGroup eventReportGroup;
  private JTaskPaneGroup bottleTransferGroup;
  /**
   * Set false only while loadOpenBatches(false) runs; while false the batch branch of the handler
   * ignores selections, and the method sets it back to true before it returns.
   */
  private boolean selectionEnabled = true;
  /**
   * Policy given to the calendar to mark days; resetHolidays swaps in a new instance so the marks
   * are rebuilt.
   */
  private TaskHolidayPolicy holidayPolicy;
  /**
   * The three task buttons are kept as fields so the shared handler can tell them apart by
   * reference.
   */
  private JButton exportButton;
  private JButton taskCalendarButton;
  private JButton todayButton;
  /**
   * True while the handler refills both filter combos after a choice in the task combo; the batch
   * and container branches do nothing while it is set.
   */
  private boolean updating = false;
  /**
   * Saved expand states and the calendar export folder live in the user preference node for this
   * package, so they persist across runs for each user.
   */
  private Preferences prefs = Preferences.userNodeForPackage(this.getClass());

  /**
   * Builds everything in one pass on the calling thread: the two shared listeners first, then
   * every group, the queries that add custom processes, measurements, rooms and vineyards, the
   * task view widgets, and last the six panes and their cards. The listeners must exist before any
   * group or combo registers them, and the process query must run before wineryGroup reads
   * processNames.
   */
  public ChooserPane(Amphora parent) {
    amphora = parent;

    // One listener serves every group whose expand state is remembered, plus the two combo
    // editors; on release it reads isExpanded and stores that value under the group's key.
    MouseAdapter mouseListener = new MouseAdapter() {
      @Override
      public final void mouseReleased(MouseEvent e) {
        // Sources are compared by reference with the group fields, so a group built as a local
        // variable never matches a branch below.
        Object src = e.getSource();

        // The expand state of a group is saved when a mouse button is released over it. Each key
        // here must match the key read by that group's setExpanded call in the constructor; some
        // keys do not follow the field name, such as wineryGroup to "groupBatchWineryExpand",
        // costGroup to "groupReportCostsExpand" and eventReportGroup to "groupWineryEventExpand".
        // Sources that match no branch, such as the combo editors this listener is also attached
        // to, store nothing.
        if (src == generalGroup) prefs.putBoolean("groupGeneralExpand", generalGroup.isExpanded());
        else if (src == processGroup) prefs.putBoolean("groupProcessExpand", processGroup.isExpanded());
        else if (src == batchTaskGroup) prefs.putBoolean("groupBatchTaskExpand", batchTaskGroup.isExpanded());
        else if (src == compGroup) prefs.putBoolean("groupCompExpand", compGroup.isExpanded());
        else if (src == eventGroup) prefs.putBoolean("groupEventsExpand", eventGroup.isExpanded());
        else if (src == measureGroup) prefs.putBoolean("groupMeasureExpand", measureGroup.isExpanded());
        else if (src == reportBulkGroup) prefs.putBoolean("groupReportBulkExpand", reportBulkGroup.isExpanded());
        else if (src == reportBottleProdGroup)
          prefs.putBoolean("groupReportBottleProdExpand", reportBottleProdGroup.isExpanded());
        else if (src == bottleSalesGroup) prefs.putBoolean("groupBottleSalesExpand", bottleSalesGroup.isExpanded());
        else if (src == wineryGroup) prefs.putBoolean("groupBatchWineryExpand", wineryGroup.isExpanded());
        else if (src == reportBottleGroup) prefs.putBoolean("groupReportBottleExpand", reportBottleGroup.isExpanded());
        else if (src == bottleTransferGroup)
          prefs.putBoolean("groupBottleTransferExpand", bottleTransferGroup.isExpanded());
        else if (src == costGroup) prefs.putBoolean("groupReportCostsExpand", costGroup.isExpanded());
        else if (src == containerMapGroup) prefs.putBoolean("groupContainerMapExpand", containerMapGroup.isExpanded());
        else if (src == containerTaskGroup) prefs.putBoolean("groupContainerTaskExpand", containerTaskGroup.isExpanded());
        else if (src == containersGroup) prefs.putBoolean("groupContainersExpand", containersGroup.isExpanded());
        else if (src == containerReportsGroup)
          prefs.putBoolean("groupContainerReportsExpand", containerReportsGroup.isExpanded());
        else if (src == inventoryGroup) prefs.putBoolean("groupInventoryExpand", inventoryGroup.isExpanded());
        else if (src == vineyardSprayGroup) prefs.putBoolean("groupVineyardSprayExpand", vineyardSprayGroup.isExpanded());
        else if (src == containerReportsGroup)
          prefs.putBoolean("groupContainerReportsExpand", containerReportsGroup.isExpanded());
        else if (src == bottleGroup) prefs.putBoolean("groupBottleExpand", bottleGroup.isExpanded());
        else if (src == vineyardMapGroup) prefs.putBoolean("groupVineyardMapExpand", vineyardMapGroup.isExpanded());
        else if (src == vineyardSalesGroup) prefs.putBoolean("groupVineyardSalesExpand", vineyardSalesGroup.isExpanded());
        else if (src == vineyardGroup) prefs.putBoolean("groupVineyardExpand", vineyardGroup.isExpanded());
        else if (src == vineyardEventGroup) prefs.putBoolean("groupVineyardEventExpand", vineyardEventGroup.isExpanded());
        else if (src == vineyardWeatherGroup) prefs.putBoolean("groupVineyardWeatherExpand", vineyardWeatherGroup.isExpanded());
        else if (src == vineyardReportGroup) prefs.putBoolean("groupVineyardReportExpand", vineyardReportGroup.isExpanded());
        else if (src == taskManagerGroup) prefs.putBoolean("groupTaskManagerExpand", taskManagerGroup.isExpanded());
        else if (src == vineyardTaskGroup) prefs.putBoolean("groupVineyardTaskExpand", vineyardTaskGroup.isExpanded());
        else if (src == purchaseGroup) prefs.putBoolean("groupPurchaseExpand", purchaseGroup.isExpanded());
        else if (src == eventReportGroup) prefs.putBoolean("groupWineryEventExpand", eventReportGroup.isExpanded());
      }
    };

    // One handler is shared by the task combo, both auto-completion combos and the three task
    // buttons; it picks its branch by comparing the event source with those fields.
    ActionListener actionListener = new ActionListener() {
      @Override
      public final void actionPerformed(ActionEvent e) {

        if (e.getSource() == chooserCombo) {
          // The task combo is non-editable, so its selected text is one of the two labels built in
          // the constructor, and it is matched against the same two lookups.
          String item = chooserCombo.getSelectedItem().toString();
          if (item.equals(MessageBundle.lookup("ChooserPane.143"))) {
            // While a reload is in progress, removeAllItems and addItem on the two auto-completion
            // combos fire their own action events. The updating flag makes the batch and container
            // branches below ignore those events, so refilling the lists never opens a single
            // batch or container by accident.
            updating = true;
            // Passing true leaves selectionEnabled on; here it is the updating flag set just above
            // that keeps the refill from opening a batch.
            loadOpenBatches(true);
            loadOpenContainers();
            amphora.displayResults(MessageBundle.lookup("ChooserPane.201"));
            amphora.getMainTable().getTableHeader().setVisible(true);
            amphora.getNotesPane().setEditable(false);
            updating = false;
          } else if (item.equals(MessageBundle.lookup("ChooserPane.144"))) {
            updating = true;
            // The all-tasks branch refills both combos from every TASKS row instead of only open
            // ones, then shows the list named by key ChooserPane.202.
            loadAllBatches();
            loadAllContainers();
            amphora.displayResults(MessageBundle.lookup("ChooserPane.202"));
            amphora.getMainTable().getTableHeader().setVisible(true);
            amphora.getNotesPane().setEditable(false);
            updating = false;
          }
          // Both selections are cleared after switching between open and all tasks, so neither
          // combo shows an entry left over from the previous list. The null selection fires
          // another action event, which the branches below ignore because the item is null.
          batchCombo.setSelectedItem(null);
          containerCombo.setSelectedItem(null);
        } else if (e.getSource() == batchCombo) {
          // Only the batch branch also checks selectionEnabled; loadOpenBatches(false) uses it to
          // stop the selections made while the list is refilled. Empty strings are ignored as well
          // as null, so a cleared editor shows nothing.
          if ((!updating) && (batchCombo.getSelectedItem() != null) && (!batchCombo.getSelectedItem().equals("")) && selectionEnabled) {
            // The report name is the looked-up prefix, a colon and a space, then the batch id;
            // with a prefix P and batch "B7" it is "P: B7".
            amphora.displayResults(MessageBundle.lookup("ChooserPane.203") + ": " + batchCombo.getSelectedItem());
            amphora.getMainTable().getTableHeader().setVisible(true);
            amphora.getNotesPane().setEditable(false);
            // The batch and container filters are exclusive: showing tasks for one clears the
            // other combo. The null this sets is ignored by the other branch, so there is no loop.
            containerCombo.setSelectedItem(null);
          }
        } else if (e.getSource() == containerCombo) {
          if ((!updating) && (containerCombo.getSelectedItem() != null) && (!containerCombo.getSelectedItem().equals(""))) {
            // Built like the batch branch, with the container prefix from key ChooserPane.204 and
            // the chosen container after the colon.
            amphora.displayResults(MessageBundle.lookup("ChooserPane.204") + ": " + containerCombo.getSelectedItem());
            amphora.getMainTable().getTableHeader().setVisible(true);
            amphora.getNotesPane().setEditable(false);
            // This mirrors the batch branch: choosing a container clears the batch combo.
            batchCombo.setSelectedItem(null);
          }
        } else if (e.getSource() == todayButton) {
          // The calendar is set back to today before the day's tasks are shown.
          resetCalendar();
          // The calendar listener uses the same report name, so this button and a click on a day
          // go down the same results path.
          amphora.displayResults(MessageBundle.lookup("ChooserPane.149"));
        } else if (e.getSource() == exportButton) {
          // Exports the tasks to an iCalendar file, starting in the folder saved from the last
          // export.
          JFileChooser chooser = new JFileChooser();
          chooser.setDialogTitle("Export Tasks to iCalendar File");
          // Only the iCalendar filter is set on the chooser, so the list shows what that filter
          // accepts.
          chooser.setFileFilter(new ICalendarFileFilter());

          // The saved folder has its single quotes doubled, so they are collapsed here; a stored
          // "Wine''s" becomes "Wine's". With nothing stored the path is empty.
          File f = new File(prefs.get("calDir", "").replaceAll("''", "'"));

          // An empty path leaves the chooser on its default start folder.
          if (!f.getPath().equals(""))
            chooser.setCurrentDirectory(f);

          // Only APPROVE_OPTION goes on; cancelling or closing the dialog ends the branch with
          // nothing exported and no folder saved.
          if (chooser.showDialog(amphora, MessageBundle.lookup("Dialog.Save")) == JFileChooser.APPROVE_OPTION) {

            // The write check is made only when the chosen folder's path is outside the user's
            // home directory; folders under home go straight on to the export.
            if ((!chooser.getSelectedFile().getParent().startsWith(System.getProperty("user.home"))) && (!chooser.getCurrentDirectory().canWrite())) {

              // The branch returns right after this warning, so no file is written and the folder
              // is not saved.
              Messages.showWarning(ChooserPane.this, "Amphora does not have permission to write to this folder."
                                                     + System.getProperty("line.separator")
                                                     + "Ensure that the selected folder has \"write\" permissions.");
              return;
            }

            String filePath;
            // The extension is kept without its dot; the dot is added where it is tested and
            // appended below.
            String extension = "ics";

            // Any name ending in ".ics" is kept as it is.
            // Otherwise ".ics" is appended, so "tasks" becomes "tasks.ics".
            if (chooser.getSelectedFile().toString().endsWith("." + extension)) {
              filePath = chooser.getSelectedFile().toString();
            } else
              filePath = chooser.getSelectedFile().toString() + "." + extension;

            // The existence check uses the final path with the extension, so choosing "tasks" asks
            // about overwriting when "tasks.ics" already exists.
            File file = new File(filePath);

            if (file.exists()) {
              int confirm = JOptionPane.showConfirmDialog(amphora, "File already exists." + System.getProperty("line.separator")
                                                                   + "Do you want to overwrite this file?", "Confirm Overwrite",
                                                          JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
              // Only an explicit Yes goes on and overwrites the file. Any other answer, including
              // closing the dialog, stops the export.
              if (confirm != JOptionPane.YES_OPTION) {
                return;
              }
            }

            // The folder is saved only after the user has approved the overwrite, just before the
            // export runs.
            prefs.put("calDir", chooser.getSelectedFile().getParent().replaceAll("'", "''"));
            // A new exporter is made for each export and writes to the final path built above.
            TaskExporter calExport = new TaskExporter();
            calExport.exportTasks(filePath);
          }
        } else if (e.getSource() == taskCalendarButton) {
          // Opens the task calendar, with empty values, in "task" mode.
          new CalendarWindow(amphora, "", "", "", "", "task", false);
        }
      }
    };

    // Each saved group below is set up the same way: a title, no animation, scroll on expand,
    // expand state read from prefs with true as the default, and the shared mouse listener. Groups
    // given setExpanded(false) start collapsed on each run instead.
    generalGroup = new JTaskPaneGroup();
    generalGroup.setTitle(MessageBundle.lookup("ChooserPane.0"));
    generalGroup.setAnimated(false);
    generalGroup.setScrollOnExpand(true);
    // The key must match the one written by the mouse listener, or the saved state would not be
    // read back.
    generalGroup.setExpanded(prefs.getBoolean("groupGeneralExpand", true));
    // First item of the batch view; it reloads the current batch's view and commits pending
    // changes.
    generalGroup.add(new ChooserAction2(amphora));
    generalGroup.add(new ShowTableAction(amphora, MessageBundle.lookup("ChooserPane.3")));
    generalGroup.add(new ShowTableAction(amphora, MessageBundle.lookup("ChooserPane.2")));
    generalGroup.add(new ProcessOverviewItem(amphora));
    generalGroup.add(new JSeparator());
    generalGroup.add(new ShowTableAction(amphora, "Batch Notes"));
    generalGroup.addMouseListener(mouseListener);

    // Task items of the batch view: active and all batch task tables, then a calendar action.
    batchTaskGroup = new JTaskPaneGroup();
    batchTaskGroup.setTitle("Batch Tasks");
    batchTaskGroup.setAnimated(false);
    batchTaskGroup.setScrollOnExpand(true);
    batchTaskGroup.setExpanded(prefs.getBoolean("groupBatchTaskExpand", true));
    batchTaskGroup.addMouseListener(mouseListener);
    batchTaskGroup.add(new ShowTableAction(amphora, "Batch Tasks - Active"));
    batchTaskGroup.add(new ShowTableAction(amphora, "Batch Tasks - All"));
    batchTaskGroup.add(new BatchTaskCalendarAction(true, amphora));

    // Composition group: three table items, then the composition report sub-group added at its
    // end.
    compGroup = new JTaskPaneGroup();
    compGroup.setTitle(MessageBundle.lookup("ChooserPane.4"));
    compGroup.setScrollOnExpand(true);
    compGroup.setAnimated(false);
    compGroup.addMouseListener(mouseListener);
    compGroup.setExpanded(prefs.getBoolean("groupCompExpand", true));
    compGroup.add(new ShowTableAction(amphora, MessageBundle.lookup("Process.Crush")));
    compGroup.add(new ShowTableAction(amphora, MessageBundle.lookup("ChooserPane.7")));
    compGroup.add(new ShowTableAction(amphora, MessageBundle.lookup("ChooserPane.8")));

    // Local sub-group: it starts collapsed on each run, has no mouse listener and is not a field,
    // so its expand state is never saved.
    JTaskPaneGroup compositionReportGroup = new JTaskPaneGroup();
    compositionReportGroup.setTitle("Composition Reports");
    compositionReportGroup.setScrollOnExpand(true);
    compositionReportGroup.setAnimated(false);
    compositionReportGroup.setExpanded(false);

    compositionReportGroup.add(new ReportItem(amphora, MessageBundle.lookup("ChooserPane.214")));
    compositionReportGroup.add(new ReportItem(amphora, "Fruit Composition by Block"));
    compositionReportGroup.add(new ReportItem(amphora, MessageBundle.lookup("ChooserPane.215")));
    compositionReportGroup.add(new ReportItem(amphora, MessageBundle.lookup("ChooserPane.213")));
    compositionReportGroup.add(new ReportItem(amphora, MessageBundle.lookup("ChooserPane.217")));
    compositionReportGroup.add(new ReportItem(amphora, MessageBundle.lookup("ChooserPane.216")));
    compositionReportGroup.add(new ReportItem(amphora, MessageBundle.lookup("ChooserPane.218")));
    compositionReportGroup.add(new JSeparator());
    compositionReportGroup.add(new ViewOpenAction(amphora, "Fruit Source Event History"));
    compositionReportGroup.add(new SourceEventReport(amphora, MessageBundle.lookup("ChooserPane.207")));
    compositionReportGroup.add(new ApplyAction(amphora, MessageBundle.lookup("ChooserPane.219")));
    compositionReportGroup.add(new SelectBatchAction(amphora, "Fruit Source Stage History"));
    compositionReportGroup.add(new CompositionReportItem(amphora, MessageBundle.lookup("ChooserPane.220")));

    compGroup.add(compositionReportGroup);

    // Process group layout: built-in process tables, a separator, the custom process editor, one
    // item per custom process, another separator and the settings item.
    processGroup = new JTaskPaneGroup();
    processGroup.setTitle(MessageBundle.lookup("Dialog.Process"));
    processGroup.setScrollOnExpand(true);
    processGroup.setAnimated(false);
    processGroup.setExpanded(prefs.getBoolean("groupProcessExpand", true));
    processGroup.add(new ShowTableAction(amphora, MessageBundle.lookup("Process.Settle")));
    processGroup.add(new ShowTableAction(amphora, MessageBundle.lookup("Process.Soak")));
    processGroup.add(new ShowTableAction(amphora, MessageBundle.lookup("Process.Alc")));
    processGroup.add(new ShowTableAction(amphora, MessageBundle.lookup("Process.Mal")));
    processGroup.add(new ShowTableAction(amphora, MessageBundle.lookup("Process.Stable")));
    processGroup.add(new ShowTableAction(amphora, MessageBundle.lookup("Process.Bulk")));
    processGroup.add(new ShowTableAction(amphora, MessageBundle.lookup("Process.Sur")));
    processGroup.add(new JSeparator());
    processGroup.add(new CustomProcessesAction(amphora));

    // add custom processes to the Process category
    query = "SELECT PROCESS FROM CUSTOM_PROCESS ORDER BY PROCESS";
    // The query field is reused for every statement in this class; it holds only the text of the
    // last query run.
    ResultSet r0 = Database.getInstance().executeQuery(query);
    // Created fresh here; the loop below fills it and the wineryGroup loop later reads it.
    processNames = new ArrayList();

    try {

      // Each row adds one item and one name, so processGroup and processNames list the same custom
      // processes in the same order.
      while (r0.next()) {
        // Each custom process is added twice: as an item in processGroup, and as a name kept in
        // processNames for the summary reports built later in wineryGroup. Rows come sorted by
        // name.
        processGroup.add(new ShowTableAction(amphora, r0.getString(1)));
        processNames.add(r0.getString(1));
      }

    } catch (SQLException sqlErr) {
      // A failed read shows the message with no parent window and the constructor goes on with
      // whatever rows were added, so the pane is still built.
      Messages.showError(null, sqlErr.getMessage());
    } finally {
      try {
        // Closed in finally, whether the loop ended normally or with SQLException.
        r0.close();
      } catch (SQLException e) {
        e.printStackTrace();
      }
    }

    // The separator and settings item come after the loop, so custom processes always sit between
    // the two separators.
    processGroup.add(new JSeparator());
    processGroup.add(new ProcessSettingsItem(amphora));
    processGroup.addMouseListener(mouseListener);

    // Event group: event tables, a separator, a summary action and an event list item;
    // measureGroup is nested into it near the end of the constructor.
    eventGroup = new JTaskPaneGroup();
    eventGroup.setTitle("Event");
    eventGroup.setScrollOnExpand(true);
    eventGroup.setAnimated(false);
    eventGroup.setExpanded(prefs.getBoolean("groupEventsExpand", true));
    eventGroup.add(new ShowTableAction(amphora, MessageBundle.lookup("ChooserPane.18")));
    eventGroup.add(new ShowTableAction(amphora, MessageBundle.lookup("Process.Bottle")));
    eventGroup.add(new ShowTableAction(amphora, MessageBundle.lookup("ChooserPane.20")));
    eventGroup.add(new ShowTableAction(amphora, MessageBundle.lookup("ChooserPane.21")));
    eventGroup.add(new ShowTableAction(amphora, MessageBundle.lookup("ChooserPane.22")));
    eventGroup.add(new ShowTableAction(amphora, MessageBundle.lookup("ChooserPane.23")));
    eventGroup.add(new ShowTableAction(amphora, MessageBundle.lookup("ChooserPane.24")));
    eventGroup.add(new ShowTableAction(amphora, MessageBundle.lookup("ChooserPane.25")));
    eventGroup.add(new ShowTableAction(amphora, MessageBundle.lookup("ChooserPane.26")));
    eventGroup.add(new ShowTableAction(amphora, MessageBundle.lookup("ChooserPane.27")));
    eventGroup.add(new JSeparator());
    eventGroup.add(new EventSummaryAction2(amphora));
    eventGroup.add(new EventListItem(true, amphora, false));
    eventGroup.addMouseListener(mouseListener);

    // Measurement group starts collapsed on each run; its fixed items come first, then custom
    // measurements after a separator that is added only when at least one is shown.
    measureGroup = new JTaskPaneGroup();
    measureGroup.setTitle(MessageBundle.lookup("ChooserPane.28"));
    measureGroup.setScrollOnExpand(true);
    measureGroup.setAnimated(false);
    measureGroup.setExpanded(false);
    measureGroup.add(new ShowDetailAction(amphora));
    measureGroup.add(new SugarAction(amphora));
    measureGroup.add(new AcidAction(amphora));
    measureGroup.add(new PhAction(amphora));
    measureGroup.add(new MeasurementExportItem(amphora));
    measureGroup.add(new MeasurementAlertItem(amphora));
    measureGroup.add(new MeasurementNoteItem(amphora));
    measureGroup.add(new TaVsPhAction(amphora));
    measureGroup.addMouseListener(mouseListener);

    // There is no ORDER BY, so custom measurements are listed in the order the database returns
    // them.
    query = "SELECT ID,LABEL FROM CUSTOM_MEASUREMENTS";
    ResultSet r4 = Database.getInstance().executeQuery(query);
    // Counts labels actually added, so the separator test below depends on shown items, not on
    // rows read.
    int measurementIndex = 0;

    try {

      while (r4.next()) {
        // The id goes to the action together with the label, so each custom item is tied to its
        // CUSTOM_MEASUREMENTS row.
        String id = r4.getString(1);
        String label = r4.getString(2);
        // Labels beginning with "Custom " are skipped. The separator is added only before the
        // first label that is shown, so if every row is skipped, or there are no rows,
        // measureGroup gets no trailing separator.
        if (!label.startsWith("Custom ")) {
          if (measurementIndex == 0) {
            measureGroup.add(new JSeparator());
          } // First measurement

          measureGroup.add(new CustomQueryAction(amphora, label, id));
          measurementIndex++;

        } // Only show non-custom labels
      } // Loop through measurements to add

    } catch (SQLException sqlErr) {
      // Unlike the process query, errors here use this pane as the dialog parent; rows added
      // before the error stay in the group.
      Messages.showError(this, sqlErr.getMessage());
    } finally {
      try {
        r4.close();
      } catch (SQLException e) {
        e.printStackTrace();
      }
    }

    // Bulk report group: each ReportItem's text is the report it runs, mixing looked-up labels
    // with fixed English names.
    reportBulkGroup = new JTaskPaneGroup();
    reportBulkGroup.setTitle(MessageBundle.lookup("ChooserPane.30"));
    reportBulkGroup.setScrollOnExpand(true);
    reportBulkGroup.setAnimated(false);
    reportBulkGroup.setExpanded(prefs.getBoolean("groupReportBulkExpand", true));
    reportBulkGroup.add(new ReportItem(amphora, MessageBundle.lookup("ChooserPane.32")));
    reportBulkGroup.add(new ReportItem(amphora, "Bulk Inventory by Beverage Type"));
    reportBulkGroup.add(new ReportItem(amphora, MessageBundle.lookup("ChooserPane.33")));
    reportBulkGroup.add(new ReportItem(amphora, "Bulk Inventory by Classification"));
    reportBulkGroup.add(new ReportItem(amphora, MessageBundle.lookup("ChooserPane.34")));
    reportBulkGroup.add(new ReportItem(amphora, "Bulk Inventory by Customer"));
    reportBulkGroup.add(new ReportItem(amphora, MessageBundle.lookup("ChooserPane.35")));
    reportBulkGroup.add(new ReportItem(amphora, MessageBundle.lookup("ChooserPane.36")));
    reportBulkGroup.add(new ReportItem(amphora, MessageBundle.lookup("ChooserPane.37")));
    reportBulkGroup.add(new ReportItem(amphora, MessageBundle.lookup("ChooserPane.39")));
    reportBulkGroup.add(new ReportItem(amphora, MessageBundle.lookup("ChooserPane.40")));
    reportBulkGroup.add(new ReportItem(amphora, MessageBundle.lookup("ChooserPane.41")));
    reportBulkGroup.add(new ReportItem(amphora, MessageBundle.lookup("ChooserPane.43")));
    reportBulkGroup.addMouseListener(mouseListener);

    // Bottle inventory report group, laid out like the bulk group with a mix of looked-up and
    // fixed report names.
    reportBottleGroup = new JTaskPaneGroup();
    reportBottleGroup.setTitle(MessageBundle.lookup("ChooserPane.44"));
    reportBottleGroup.setScrollOnExpand(true);
    reportBottleGroup.setAnimated(false);
    reportBottleGroup.setExpanded(prefs.getBoolean("groupReportBottleExpand", true));
    reportBottleGroup.add(new ReportItem(amphora, MessageBundle.lookup("ChooserPane.46")));
    reportBottleGroup.add(new ReportItem(amphora, "Bottle Inventory by Beverage Type"));
    reportBottleGroup.add(new ReportItem(amphora, MessageBundle.lookup("ChooserPane.47")));
    reportBottleGroup.add(new ReportItem(amphora, "Bottle Inventory by Classification"));
    reportBottleGroup.add(new ReportItem(amphora, "Bottle Inventory by Customer"));
    reportBottleGroup.add(new ReportItem(amphora, MessageBundle.lookup("ChooserPane.48")));
    reportBottleGroup.add(new ReportItem(amphora, MessageBundle.lookup("ChooserPane.49")));
    reportBottleGroup.add(new ReportItem(amphora, "Bottle Inventory by Must Type"));
    reportBottleGroup.add(new ReportItem(amphora, MessageBundle.lookup("ChooserPane.56")));
    reportBottleGroup.add(new ReportItem(amphora, MessageBundle.lookup("ChooserPane.51")));
    reportBottleGroup.add(new ReportItem(amphora, MessageBundle.lookup("ChooserPane.52")));
    reportBottleGroup.add(new ReportItem(amphora, MessageBundle.lookup("ChooserPane.53")));
    reportBottleGroup.add(new ReportItem(amphora, MessageBundle.lookup("ChooserPane.55")));
    reportBottleGroup.addMouseListener(mouseListener);

    // Bottle production report group; its prefs key is groupReportBottleProdExpand, matching the
    // listener branch.
    reportBottleProdGroup = new JTaskPaneGroup();
    reportBottleProdGroup.setTitle(MessageBundle.lookup("ChooserPane.57"));
    reportBottleProdGroup.setScrollOnExpand(true);
    reportBottleProdGroup.setAnimated(false);
    reportBottleProdGroup.setExpanded(prefs.getBoolean("groupReportBottleProdExpand", true));
    reportBottleProdGroup.add(new ReportItem(amphora, MessageBundle.lookup("ChooserPane.221")));
    reportBottleProdGroup.add(new ReportItem(amphora, MessageBundle.lookup("ChooserPane.208")));
    reportBottleProdGroup.add(new ReportItem(amphora, "Bottle Production by Beverage Type"));
    reportBottleProdGroup.add(new ReportItem(amphora, MessageBundle.lookup("ChooserPane.209")));
    reportBottleProdGroup.add(new ReportItem(amphora, MessageBundle.lookup("ChooserPane.59")));
    reportBottleProdGroup.add(new ReportItem(amphora, "Bottle Production by Classification"));
    reportBottleProdGroup.add(new ReportItem(amphora, MessageBundle.lookup("ChooserPane.60")));
    reportBottleProdGroup.add(new ReportItem(amphora, "Bottle Production by Customer"));
    reportBottleProdGroup.add(new ReportItem(amphora, MessageBundle.lookup("ChooserPane.61")));
    reportBottleProdGroup.add(new ReportItem(amphora, MessageBundle.lookup("ChooserPane.210")));
    reportBottleProdGroup.add(new ReportItem(amphora, MessageBundle.lookup("ChooserPane.63")));
    reportBottleProdGroup.add(new ReportItem(amphora, MessageBundle.lookup("ChooserPane.64")));
    reportBottleProdGroup.add(new ReportItem(amphora, MessageBundle.lookup("ChooserPane.65")));
    reportBottleProdGroup.add(new ReportItem(amphora, MessageBundle.lookup("ChooserPane.67")));
    reportBottleProdGroup.addMouseListener(mouseListener);

    // The cost group's title is fixed text, and its prefs key is groupReportCostsExpand rather
    // than one based on the field name.
    costGroup = new JTaskPaneGroup();
    costGroup.setTitle("Cost");
    costGroup.setScrollOnExpand(true);
    costGroup.setAnimated(false);
    costGroup.setExpanded(prefs.getBoolean("groupReportCostsExpand", true));
    costGroup.add(new ReportItem(amphora, MessageBundle.lookup("ChooserPane.71")));
    costGroup.add(new ReportItem(amphora, MessageBundle.lookup("ChooserPane.72")));
    costGroup.add(new ReportItem(amphora, "Cost by Inventory ID"));
    costGroup.add(new ReportItem(amphora, "Cost by Item"));
    costGroup.add(new ReportItem(amphora, MessageBundle.lookup("ChooserPane.73")));
    costGroup.add(new ReportItem(amphora, MessageBundle.lookup("ChooserPane.74")));
    costGroup.add(new ReportItem(amphora, MessageBundle.lookup("ChooserPane.211")));
    costGroup.addMouseListener(mouseListener);

    // Container map group: the map item first, then a separator and one action per room once TANKS
    // has been read.
    containerMapGroup = new JTaskPaneGroup();
    containerMapGroup.setScrollOnExpand(true);
    containerMapGroup.setAnimated(false);
    containerMapGroup.setTitle(MessageBundle.lookup("ChooserPane.75"));
    containerMapGroup.setExpanded(prefs.getBoolean("groupContainerMapExpand", true));
    containerMapGroup.add(new ContainerMapItem(amphora));
    containerMapGroup.addMouseListener(mouseListener);

    // Containers group: two table items, then a collapsed sub-group of container inventory
    // reports.
    containersGroup = new JTaskPaneGroup();
    containersGroup.setTitle(MessageBundle.lookup("ChooserPane.77"));
    containersGroup.setScrollOnExpand(true);
    containersGroup.setAnimated(false);
    containersGroup.addMouseListener(mouseListener);
    containersGroup.setExpanded(prefs.getBoolean("groupContainersExpand", true));
    containersGroup.add(new ShowTableAction(amphora, MessageBundle.lookup("ChooserPane.77")));
    containersGroup.add(new ShowTableAction(amphora, MessageBundle.lookup("ChooserPane.80")));

    // Local sub-group, collapsed at start and never saved, like the other nested report groups.
    JTaskPaneGroup containerInventoryReportGroup = new JTaskPaneGroup();
    containerInventoryReportGroup.setTitle("Container Inventory Reports");
    containerInventoryReportGroup.setScrollOnExpand(true);
    containerInventoryReportGroup.setAnimated(false);
    containerInventoryReportGroup.setExpanded(false);
    containerInventoryReportGroup.add(new ReportItem(amphora, MessageBundle.lookup("ChooserPane.82")));
    containerInventoryReportGroup.add(new ReportItem(amphora, MessageBundle.lookup("ChooserPane.83")));
    containerInventoryReportGroup.add(new ReportItem(amphora, MessageBundle.lookup("ChooserPane.84")));
    containerInventoryReportGroup.add(new ReportItem(amphora, MessageBundle.lookup("ChooserPane.85")));
    containerInventoryReportGroup.add(new ReportItem(amphora, MessageBundle.lookup("ChooserPane.87")));
    containerInventoryReportGroup.add(new ReportItem(amphora, MessageBundle.lookup("ChooserPane.86")));

    containersGroup.add(containerInventoryReportGroup);

    // Container task group: active and all container task tables, a calendar action, then an
    // open-item action after a separator.
    containerTaskGroup = new JTaskPaneGroup();
    containerTaskGroup.setTitle("Container Tasks");
    containerTaskGroup.setScrollOnExpand(true);
    containerTaskGroup.setAnimated(false);
    containerTaskGroup.addMouseListener(mouseListener);
    containerTaskGroup.setExpanded(prefs.getBoolean("groupContainerTaskExpand", true));
    containerTaskGroup.add(new ShowTableAction(amphora, "Container Tasks - Active"));
    containerTaskGroup.add(new ShowTableAction(amphora, "Container Tasks - All"));
    containerTaskGroup.add(new ContainerTaskCalendarAction(true, amphora));
    containerTaskGroup.add(new JSeparator());
    containerTaskGroup.add(new OpenItemAction(amphora, MessageBundle.lookup("ChooserPane.81")));

    // Container report group; the ActiveBatchItem here is a separate instance from the one added
    // to wineryGroup later.
    containerReportsGroup = new JTaskPaneGroup();
    containerReportsGroup.setTitle(MessageBundle.lookup("ChooserPane.88"));
    containerReportsGroup.setScrollOnExpand(true);
    containerReportsGroup.setAnimated(false);
    containerReportsGroup.addMouseListener(mouseListener);
    containerReportsGroup.setExpanded(prefs.getBoolean("groupContainerReportsExpand", true));
    containerReportsGroup.add(new ActiveBatchItem(amphora));
    containerReportsGroup.add(new ContainerStatusAction(amphora));
    containerReportsGroup.add(new JSeparator());
    containerReportsGroup.add(new ReportItem(amphora, MessageBundle.lookup("ChooserPane.90")));

    // General inventory group: the inventory table, then a collapsed sub-group of inventory
    // reports.
    inventoryGroup = new JTaskPaneGroup();
    inventoryGroup.setTitle(MessageBundle.lookup("ChooserPane.91"));
    inventoryGroup.setScrollOnExpand(true);
    inventoryGroup.setAnimated(false);
    inventoryGroup.addMouseListener(mouseListener);
    inventoryGroup.setExpanded(prefs.getBoolean("groupInventoryExpand", true));
    inventoryGroup.add(new ShowTableAction(amphora, MessageBundle.lookup("ChooserPane.91")));

    JTaskPaneGroup generalInventoryReportGroup = new JTaskPaneGroup();
    generalInventoryReportGroup.setTitle("General Inventory Reports");
    generalInventoryReportGroup.setScrollOnExpand(true);
    generalInventoryReportGroup.setAnimated(false);
    generalInventoryReportGroup.setExpanded(false);
    generalInventoryReportGroup.add(new ReportItem(amphora, "General Inventory by Category"));
    generalInventoryReportGroup.add(new ReportItem(amphora, "General Inventory by Location"));
    generalInventoryReportGroup.add(new ReportItem(amphora, "General Inventory by Vendor"));

    inventoryGroup.add(generalInventoryReportGroup);

    // Purchase group: purchases and unpaid purchases tables, then a collapsed sub-group of
    // purchase reports.
    purchaseGroup = new JTaskPaneGroup();
    purchaseGroup.setTitle("General Inventory Purchases");
    purchaseGroup.setScrollOnExpand(true);
    purchaseGroup.setAnimated(false);
    purchaseGroup.addMouseListener(mouseListener);
    purchaseGroup.setExpanded(prefs.getBoolean("groupPurchaseExpand", true));
    purchaseGroup.add(new ShowTableAction(amphora, MessageBundle.lookup("ChooserPane.94")));
    purchaseGroup.add(new ShowTableAction(amphora, "Unpaid Purchases"));

    JTaskPaneGroup purchaseReportGroup = new JTaskPaneGroup();
    purchaseReportGroup.setTitle("Purchase Reports");
    purchaseReportGroup.setScrollOnExpand(true);
    purchaseReportGroup.setAnimated(false);
    purchaseReportGroup.setExpanded(false);
    purchaseReportGroup.add(new ReportItem(amphora, "Purchases by Inventory ID"));
    purchaseReportGroup.add(new ReportItem(amphora, "Purchases by Item"));
    purchaseReportGroup.add(new ReportItem(amphora, "Purchases by Vendor"));

    purchaseGroup.add(purchaseReportGroup);

    // Bottle group: a chooser action, then a collapsed sub-group of bottle inventory reports.
    bottleGroup = new JTaskPaneGroup();
    bottleGroup.setTitle(MessageBundle.lookup("ChooserPane.95"));
    bottleGroup.setScrollOnExpand(true);
    bottleGroup.setAnimated(false);
    bottleGroup.addMouseListener(mouseListener);
    bottleGroup.setExpanded(prefs.getBoolean("groupBottleExpand", true));
    bottleGroup.add(new ShowChooserAction(amphora));

    JTaskPaneGroup bottleInventoryReportGroup = new JTaskPaneGroup();
    bottleInventoryReportGroup.setTitle("Bottle Inventory Reports");
    bottleInventoryReportGroup.setScrollOnExpand(true);
    bottleInventoryReportGroup.setAnimated(false);
    bottleInventoryReportGroup.setExpanded(false);
    bottleInventoryReportGroup.add(new ReportItem(amphora, MessageBundle.lookup("ChooserPane.98")));
    bottleInventoryReportGroup.add(new ReportItem(amphora, "Bottle Inventory by Beverage Type"));
    bottleInventoryReportGroup.add(new ReportItem(amphora, MessageBundle.lookup("ChooserPane.99")));
    bottleInventoryReportGroup.add(new ReportItem(amphora, "Bottle Inventory by Classification"));
    bottleInventoryReportGroup.add(new ReportItem(amphora, MessageBundle.lookup("ChooserPane.48")));
    bottleInventoryReportGroup.add(new ReportItem(amphora, "Bottle Inventory by Customer"));
    bottleInventoryReportGroup.add(new ReportItem(amphora, MessageBundle.lookup("ChooserPane.101")));
    bottleInventoryReportGroup.add(new ReportItem(amphora, "Bottle Inventory by Must Type"));
    bottleInventoryReportGroup.add(new ReportItem(amphora, MessageBundle.lookup("ChooserPane.108")));
    bottleInventoryReportGroup.add(new ReportItem(amphora, MessageBundle.lookup("ChooserPane.103")));
    bottleInventoryReportGroup.add(new ReportItem(amphora, MessageBundle.lookup("ChooserPane.104")));
    bottleInventoryReportGroup.add(new ReportItem(amphora, MessageBundle.lookup("ChooserPane.105")));
    bottleInventoryReportGroup.add(new ReportItem(amphora, MessageBundle.lookup("ChooserPane.107")));

    bottleGroup.add(bottleInventoryReportGroup);

    // Bottle sales group: sales and unpaid sales tables, then a collapsed sub-group of sales
    // reports.
    bottleSalesGroup = new JTaskPaneGroup();
    bottleSalesGroup.setTitle(MessageBundle.lookup("ChooserPane.97"));
    bottleSalesGroup.setAnimated(false);
    bottleSalesGroup.setScrollOnExpand(true);
    bottleSalesGroup.addMouseListener(mouseListener);
    bottleSalesGroup.setExpanded(prefs.getBoolean("groupBottleSalesExpand", true));
    bottleSalesGroup.add(new ShowTableAction(amphora, MessageBundle.lookup("ChooserPane.97")));
    bottleSalesGroup.add(new ShowTableAction(amphora, "Unpaid Sales"));

    // Sales report names are fixed text, except the one from key ChooserPane.300.
    JTaskPaneGroup bottleSalesReportGroup = new JTaskPaneGroup();
    bottleSalesReportGroup.setTitle("Bottle Sales Reports");
    bottleSalesReportGroup.setAnimated(false);
    bottleSalesReportGroup.setScrollOnExpand(true);
    bottleSalesReportGroup.setExpanded(false);
    bottleSalesReportGroup.add(new ReportItem(amphora, "Bottle Sales by Batch"));
    bottleSalesReportGroup.add(new ReportItem(amphora, "Bottle Sales by Beverage Type"));
    bottleSalesReportGroup.add(new ReportItem(amphora, "Bottle Sales by Buyer"));
    bottleSalesReportGroup.add(new ReportItem(amphora, "Bottle Sales by Carbonation"));
    bottleSalesReportGroup.add(new ReportItem(amphora, MessageBundle.lookup("ChooserPane.300")));
    bottleSalesReportGroup.add(new ReportItem(amphora, "Bottle Sales by Classification"));
    bottleSalesReportGroup.add(new ReportItem(amphora, "Bottle Sales by Must Type"));
    bottleSalesReportGroup.add(new ReportItem(amphora, "Bottle Sales by Product Name"));
    bottleSalesReportGroup.add(new ReportItem(amphora, "Bottle Sales by Source"));
    bottleSalesReportGroup.add(new ReportItem(amphora, "Bottle Sales by Sweetness"));
    bottleSalesReportGroup.add(new ReportItem(amphora, "Bottle Sales by Variety"));
    bottleSalesReportGroup.add(new ReportItem(amphora, "Bottle Sales by Vintage"));

    bottleSalesGroup.add(bottleSalesReportGroup);

    // Bottle transfer group: the transfer table, then a collapsed sub-group of transfer reports.
    bottleTransferGroup = new JTaskPaneGroup();
    bottleTransferGroup.setTitle(MessageBundle.lookup("ChooserPane.222"));
    bottleTransferGroup.setScrollOnExpand(true);
    bottleTransferGroup.setAnimated(false);
    bottleTransferGroup.addMouseListener(mouseListener);
    bottleTransferGroup.setExpanded(prefs.getBoolean("groupBottleTransferExpand", true));
    bottleTransferGroup.add(new ShowTableAction(amphora, MessageBundle.lookup("ChooserPane.223")));

    // The transfer report keys are not in numeric order; the order of the calls here is the order
    // shown.
    JTaskPaneGroup bottleTransferReportGroup = new JTaskPaneGroup();
    bottleTransferReportGroup.setTitle("Bottle Transfer Reports");
    bottleTransferReportGroup.setScrollOnExpand(true);
    bottleTransferReportGroup.setAnimated(false);
    bottleTransferReportGroup.setExpanded(false);
    bottleTransferReportGroup.add(new ReportItem(amphora, MessageBundle.lookup("ChooserPane.232")));
    bottleTransferReportGroup.add(new ReportItem(amphora, MessageBundle.lookup("ChooserPane.231")));
    bottleTransferReportGroup.add(new ReportItem(amphora, MessageBundle.lookup("ChooserPane.226")));
    bottleTransferReportGroup.add(new ReportItem(amphora, MessageBundle.lookup("ChooserPane.224")));
    bottleTransferReportGroup.add(new ReportItem(amphora, MessageBundle.lookup("ChooserPane.228")));
    bottleTransferReportGroup.add(new ReportItem(amphora, MessageBundle.lookup("ChooserPane.229")));
    bottleTransferReportGroup.add(new ReportItem(amphora, MessageBundle.lookup("ChooserPane.225")));
    bottleTransferReportGroup.add(new ReportItem(amphora, MessageBundle.lookup("ChooserPane.227")));
    bottleTransferReportGroup.add(new ReportItem(amphora, MessageBundle.lookup("ChooserPane.230")));

    bottleTransferGroup.add(bottleTransferReportGroup);

    // First group of the report view: fixed summary reports, one summary per custom process, then
    // a separator, the process summary action and an active batch item.
    wineryGroup = new JTaskPaneGroup();
    wineryGroup.setTitle("Active Processes");
    wineryGroup.setScrollOnExpand(true);
    wineryGroup.setAnimated(false);
    wineryGroup.addMouseListener(mouseListener);
    wineryGroup.setExpanded(prefs.getBoolean("groupBatchWineryExpand", true));
    wineryGroup.add(new ReportItem(amphora, MessageBundle.lookup("ChooserPane.233")));
    wineryGroup.add(new ReportItem(amphora, MessageBundle.lookup("ChooserPane.234")));
    wineryGroup.add(new ReportItem(amphora, MessageBundle.lookup("ChooserPane.235")));
    wineryGroup.add(new ReportItem(amphora, MessageBundle.lookup("ChooserPane.236")));
    wineryGroup.add(new ReportItem(amphora, MessageBundle.lookup("ChooserPane.237")));
    wineryGroup.add(new ReportItem(amphora, MessageBundle.lookup("ChooserPane.238")));
    wineryGroup.add(new ReportItem(amphora, MessageBundle.lookup("ChooserPane.239")));

    // processNames is filled by the custom process query above, so this loop must stay after it.
    // Each custom process named "Racking", for example, gets a report item named "Racking
    // Summary".
    for (int i = 0; i < processNames.size(); i++)

      wineryGroup.add(new ReportItem(amphora, processNames.get(i).toString() + " " + "Summary"));

    // The separator follows the custom summaries, so with no custom processes it comes straight
    // after the fixed reports.
    wineryGroup.add(new JSeparator());
    wineryGroup.add(new ProcessSummaryAction(amphora));
    wineryGroup.add(new ActiveBatchItem(amphora));

    // Its prefs key is groupWineryEventExpand, which is what the listener writes for this field.
    eventReportGroup = new JTaskPaneGroup();
    eventReportGroup.setTitle("Event Reports (Active Batches)");
    eventReportGroup.setScrollOnExpand(true);
    eventReportGroup.setAnimated(false);
    eventReportGroup.addMouseListener(mouseListener);
    eventReportGroup.setExpanded(prefs.getBoolean("groupWineryEventExpand", true));
    eventReportGroup.add(new ReportItem(amphora, "Additions by Batch"));
    eventReportGroup.add(new ReportItem(amphora, "Cap Management by Batch"));
    eventReportGroup.add(new ReportItem(amphora, "Chaptalization by Batch"));
    eventReportGroup.add(new ReportItem(amphora, "Measurements by Batch"));
    eventReportGroup.add(new ReportItem(amphora, "Rackings by Batch"));
    eventReportGroup.add(new ReportItem(amphora, "Top Ups by Batch"));

    // Nested and collapsed at start. It has the mouse listener, but as a local it matches no
    // branch there, so nothing is stored for it.
    JTaskPaneGroup measurementDetailGroup = new JTaskPaneGroup();
    measurementDetailGroup.setTitle("Measurement Details (Active Batches)");
    measurementDetailGroup.setExpanded(false);
    measurementDetailGroup.setScrollOnExpand(true);
    measurementDetailGroup.setAnimated(false);
    measurementDetailGroup.addMouseListener(mouseListener);
    measurementDetailGroup.add(new ReportItem(amphora, "Fermentation Detail by Batch"));
    measurementDetailGroup.add(new ReportItem(amphora, "Sugar by Batch"));
    measurementDetailGroup.add(new ReportItem(amphora, "Acid by Batch"));
    measurementDetailGroup.add(new ReportItem(amphora, "pH by Batch"));
    measurementDetailGroup.add(new ReportItem(amphora, "SO2 by Batch"));
    measurementDetailGroup.add(new ReportItem(amphora, "Alcohol by Batch"));
    measurementDetailGroup.add(new ReportItem(amphora, "Temperature by Batch"));

    eventReportGroup.add(measurementDetailGroup);

    // Vineyard map group: the new-vineyard action first, then a separator and one action per
    // vineyard once BLOCKS has been read.
    vineyardMapGroup = new JTaskPaneGroup();
    vineyardMapGroup.setTitle(MessageBundle.lookup("ChooserPane.109"));
    vineyardMapGroup.add(new NewVineyardAction(amphora));
    vineyardMapGroup.setScrollOnExpand(true);
    vineyardMapGroup.setAnimated(false);
    vineyardMapGroup.addMouseListener(mouseListener);
    vineyardMapGroup.setExpanded(prefs.getBoolean("groupVineyardMapExpand", true));

    // Vineyard group with two table items; the first uses key ChooserPane.113, the same list
    // showVineyardView opens.
    vineyardGroup = new JTaskPaneGroup();
    vineyardGroup.setTitle(MessageBundle.lookup("ChooserPane.111"));
    vineyardGroup.setScrollOnExpand(true);
    vineyardGroup.setAnimated(false);
    vineyardGroup.addMouseListener(mouseListener);
    vineyardGroup.setExpanded(prefs.getBoolean("groupVineyardExpand", true));
    vineyardGroup.add(new ShowTableAction(amphora, MessageBundle.lookup("ChooserPane.113")));
    vineyardGroup.add(new ShowTableAction(amphora, MessageBundle.lookup("ChooserPane.114")));

    // Vineyard event group with three open-item actions; the spray group is nested into it when
    // the vineyard pane is assembled.
    vineyardEventGroup = new JTaskPaneGroup();
    vineyardEventGroup.setTitle(MessageBundle.lookup("ChooserPane.115"));
    vineyardEventGroup.setScrollOnExpand(true);
    vineyardEventGroup.setAnimated(false);
    vineyardEventGroup.addMouseListener(mouseListener);
    vineyardEventGroup.setExpanded(prefs.getBoolean("groupVineyardEventExpand", true));
    vineyardEventGroup.add(new OpenItemAction(amphora, MessageBundle.lookup("ChooserPane.115")));
    vineyardEventGroup.add(new OpenItemAction(amphora, MessageBundle.lookup("ChooserPane.118")));
    vineyardEventGroup.add(new OpenItemAction(amphora, "Vineyard Stages"));

    // Spray group starts collapsed on each run.
    vineyardSprayGroup = new JTaskPaneGroup();
    vineyardSprayGroup.setTitle(MessageBundle.lookup("ChooserPane.119"));
    vineyardSprayGroup.setScrollOnExpand(true);
    vineyardSprayGroup.setExpanded(false);
    vineyardSprayGroup.setAnimated(false);
    vineyardSprayGroup.addMouseListener(mouseListener);
    vineyardSprayGroup.add(new OpenItemAction(amphora, MessageBundle.lookup("ChooserPane.119")));
    vineyardSprayGroup.add(new ShowTableAction(amphora, MessageBundle.lookup("ChooserPane.122")));

    // Vineyard task group: active and all vineyard task tables, then a calendar action.
    vineyardTaskGroup = new JTaskPaneGroup();
    vineyardTaskGroup.setTitle("Vineyard Tasks");
    vineyardTaskGroup.setScrollOnExpand(true);
    vineyardTaskGroup.setAnimated(false);
    vineyardTaskGroup.addMouseListener(mouseListener);
    vineyardTaskGroup.setExpanded(prefs.getBoolean("groupVineyardTaskExpand", true));
    vineyardTaskGroup.add(new ShowTableAction(amphora, "Vineyard Tasks - Active"));
    vineyardTaskGroup.add(new ShowTableAction(amphora, "Vineyard Tasks - All"));
    vineyardTaskGroup.add(new VineyardTaskCalendarAction(true, amphora));

    // Weather group: the weather table, then a collapsed sub-group of weather reports.
    vineyardWeatherGroup = new JTaskPaneGroup();
    vineyardWeatherGroup.setTitle(MessageBundle.lookup("ChooserPane.123"));
    vineyardWeatherGroup.setScrollOnExpand(true);
    vineyardWeatherGroup.setAnimated(false);
    vineyardWeatherGroup.addMouseListener(mouseListener);
    vineyardWeatherGroup.setExpanded(prefs.getBoolean("groupVineyardWeatherExpand", true));
    vineyardWeatherGroup.add(new ShowTableAction(amphora, MessageBundle.lookup("ChooserPane.123")));

    JTaskPaneGroup weatherReportGroup = new JTaskPaneGroup();
    weatherReportGroup.setTitle("Weather Reports");
    weatherReportGroup.setScrollOnExpand(true);
    weatherReportGroup.setAnimated(false);
    weatherReportGroup.setExpanded(false);
    weatherReportGroup.add(new ReportItem(amphora, MessageBundle.lookup("ChooserPane.126")));
    weatherReportGroup.add(new ReportItem(amphora, MessageBundle.lookup("ChooserPane.127")));
    weatherReportGroup.add(new ReportItem(amphora, MessageBundle.lookup("ChooserPane.128")));
    weatherReportGroup.add(new ReportItem(amphora, MessageBundle.lookup("ChooserPane.129")));

    vineyardWeatherGroup.add(weatherReportGroup);

    // Vineyard report group: an open-item action, then the collapsed fruit received report
    // sub-group.
    vineyardReportGroup = new JTaskPaneGroup();
    vineyardReportGroup.setTitle(MessageBundle.lookup("ChooserPane.130"));
    vineyardReportGroup.setScrollOnExpand(true);
    vineyardReportGroup.setAnimated(false);
    vineyardReportGroup.setExpanded(prefs.getBoolean("groupVineyardReportExpand", true));
    vineyardReportGroup.add(new OpenItemAction(amphora, MessageBundle.lookup("ChooserPane.130")));
    vineyardReportGroup.addMouseListener(mouseListener);

    // Fruit received reports; the item from key ChooserPane.133 sits apart, after a separator at
    // the end.
    JTaskPaneGroup fruitReceivedReportGroup = new JTaskPaneGroup();
    fruitReceivedReportGroup.setTitle("Fruit Received Reports");
    fruitReceivedReportGroup.setScrollOnExpand(true);
    fruitReceivedReportGroup.setAnimated(false);
    fruitReceivedReportGroup.setExpanded(false);
    fruitReceivedReportGroup.add(new ReportItem(amphora, MessageBundle.lookup("ChooserPane.134")));
    fruitReceivedReportGroup.add(new ReportItem(amphora, MessageBundle.lookup("ChooserPane.240")));
    fruitReceivedReportGroup.add(new ReportItem(amphora, MessageBundle.lookup("ChooserPane.135")));
    fruitReceivedReportGroup.add(new ReportItem(amphora, MessageBundle.lookup("ChooserPane.136")));
    fruitReceivedReportGroup.add(new ReportItem(amphora, MessageBundle.lookup("ChooserPane.137")));
    fruitReceivedReportGroup.add(new ReportItem(amphora, MessageBundle.lookup("ChooserPane.138")));
    fruitReceivedReportGroup.add(new ReportItem(amphora, MessageBundle.lookup("ChooserPane.139")));
    fruitReceivedReportGroup.add(new ReportItem(amphora, MessageBundle.lookup("ChooserPane.140")));
    fruitReceivedReportGroup.add(new ReportItem(amphora, MessageBundle.lookup("ChooserPane.241")));
    fruitReceivedReportGroup.add(new JSeparator());
    fruitReceivedReportGroup.add(new ReportItem(amphora, MessageBundle.lookup("ChooserPane.133")));

    vineyardReportGroup.add(fruitReceivedReportGroup);

    // Fruit sales group with a single table item.
    vineyardSalesGroup = new JTaskPaneGroup();
    vineyardSalesGroup.setTitle("Fruit Sales");
    vineyardSalesGroup.setScrollOnExpand(true);
    vineyardSalesGroup.setAnimated(false);
    vineyardSalesGroup.setExpanded(prefs.getBoolean("groupVineyardSalesExpand", true));
    vineyardSalesGroup.add(new ShowTableAction(amphora, "Fruit Sales"));
    vineyardSalesGroup.addMouseListener(mouseListener);

    // Only group of the task view card; it holds the task combo, the two filter combos, the
    // calendar and the three task buttons.
    taskManagerGroup = new JTaskPaneGroup();
    taskManagerGroup.setTitle(MessageBundle.lookup("ChooserPane.141"));
    taskManagerGroup.setScrollOnExpand(true);
    taskManagerGroup.setAnimated(false);
    taskManagerGroup.addMouseListener(mouseListener);
    taskManagerGroup.setExpanded(prefs.getBoolean("groupTaskManagerExpand", true));

    calendar = new CalendarPane();

    // The calendar header background is forced to white only on macOS when the "system" look and
    // feel preference is set; other platforms keep the library's colours.
    if ((System.getProperty("os.name").toLowerCase().startsWith("mac")) && prefs.get("laf", "").equals("system")) {

      // Keys are override names read by the calendar library; only the enabled header background
      // is changed here.
      HashMap<Object, Color> colors = new HashMap<Object, Color>();
      colors.put("calendar.header.background.enabled", Color.WHITE);
      calendar.setColorOverrideMap(colors);
    }

    // The none button is hidden, so the user cannot clear the date from the calendar.
    calendar.setShowNoneButton(false);
    calendar.setFocusable(true);
    calendar.setStyle(CalendarPane.STYLE_CLASSIC);
    calendar.setToolTipText("Click a day to show tasks for that day.");
    calendar.setBorder(BorderFactory.createEtchedBorder());
    // Built here and replaced later by resetHolidays, which keeps this field and the calendar's
    // policy the same object.
    holidayPolicy = new TaskHolidayPolicy();
    calendar.setHolidayPolicy(holidayPolicy);

    // The option is compared as the text "true", so any other stored value turns week numbers off.
    if (OptionsCache.getOptions().get("showWeek").toString().equals("true"))
      calendar.setShowNumberOfWeek(true);
    else
      calendar.setShowNumberOfWeek(false);

    calendar.addActionListener(new ActionListener() {
      @Override
      public final void actionPerformed(ActionEvent e) {

        // Choosing a day lists that day's tasks, but only while the viewer is not shown, so a
        // click does not replace the viewer's content.
        if (!amphora.isViewerVisible())
          amphora.displayResults(MessageBundle.lookup("ChooserPane.149"));
      }
    });

    // CalendarPane.setDate declares a checked exception. If it fails, the error is only printed
    // and the calendar keeps its previous date.
    try {
      calendar.setDate(new Date());
    } catch (Exception err) {
      err.printStackTrace();
    }

    // Labels for the task combo, item 0 then item 1; the handler compares the selected text with
    // these same lookups.
    String items[] = new String[2];
    items[0] = MessageBundle.lookup("ChooserPane.143");
    items[1] = MessageBundle.lookup("ChooserPane.144");

    // Item 0 lists open tasks and item 1 lists all tasks. The action handler compares the selected
    // text with the same two lookups, so the labels and the handler must stay in step.
    chooserCombo = new JComboBox(items);
    // Up to 10 rows show in the drop-down before it scrolls; the two filter combos use the same
    // limit.
    chooserCombo.setMaximumRowCount(10);
    // Not editable, so the selection can only be one of the two labels.
    chooserCombo.setEditable(false);
    chooserCombo.addActionListener(actionListener);

    // Starts with an empty DefaultComboBoxModel that loadOpenBatches fills before any listener is
    // attached.
    batchCombo = new AutoCompletionComboBox(new DefaultComboBoxModel());
    // The first fill happens before the action listener is attached, so it fires no handler and
    // displays nothing.
    loadOpenBatches(true);
    // BatchListRenderer draws each entry; the items themselves are the plain batch id strings from
    // TASKS.
    batchCombo.setRenderer(new BatchListRenderer());
    batchCombo.setMaximumRowCount(10);
    batchCombo.addActionListener(actionListener);
    // The listener is already attached here, but the null selection it fires is skipped by the
    // handler's null check.
    batchCombo.setSelectedItem(null);
    batchCombo.getEditor().getEditorComponent().addMouseListener(mouseListener);

    // Built in the same order as the batch combo: empty model, first fill, renderer, row limit,
    // listener, cleared selection.
    containerCombo = new AutoCompletionComboBox(new DefaultComboBoxModel());
    // Filled before its listener is attached, so, as with the batch combo, the first fill displays
    // nothing.
    loadOpenContainers();
    containerCombo.setRenderer(new ContainerCellRenderer());
    containerCombo.setMaximumRowCount(10);
    containerCombo.addActionListener(actionListener);
    containerCombo.setSelectedItem(null);
    containerCombo.getEditor().getEditorComponent().addMouseListener(mouseListener);

    // This must come after batchCombo and containerCombo are built, because any action event from
    // chooserCombo reaches the handler, which sets both of them to null.
    chooserCombo.setSelectedItem(MessageBundle.lookup("ChooserPane.145"));

    // Rows of the task group run top to bottom in add order: label and task combo, spacer,
    // separator, spacer, the two filters, the calendar, then the buttons.
    taskManagerGroup.add(new JLabel(MessageBundle.lookup("ChooserPane.146")));
    taskManagerGroup.add(chooserCombo);

    // Empty label with a 5-pixel empty border on each side, used only as vertical space.
    JLabel topSpacer = new JLabel();
    topSpacer.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    taskManagerGroup.add(topSpacer);

    taskManagerGroup.add(new JSeparator());

    JLabel bottomSpacer = new JLabel();
    bottomSpacer.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    taskManagerGroup.add(bottomSpacer);

    taskManagerGroup.add(new JLabel(MessageBundle.lookup("ChooserPane.147")));
    taskManagerGroup.add(batchCombo);
    taskManagerGroup.add(new JLabel(MessageBundle.lookup("ChooserPane.148")));
    taskManagerGroup.add(containerCombo);
    taskManagerGroup.add(new JLabel(MessageBundle.lookup("ChooserPane.149")));
    taskManagerGroup.add(calendar);

    // The handler resets the calendar to today and then lists the day's tasks when this button
    // fires.
    todayButton = new JButton("Today's Tasks", Icons.getInstance().getCalendarSelectDay());
    todayButton.setToolTipText("Show Today's Tasks");
    todayButton.addActionListener(actionListener);
    taskManagerGroup.add(todayButton);

    // The handler opens a CalendarWindow in "task" mode when this button fires.
    taskCalendarButton = new JButton("Task Calendar", Icons.getInstance().getCalendarViewMonth());
    taskCalendarButton.setToolTipText("Show Task Calendar");
    taskCalendarButton.addActionListener(actionListener);
    taskManagerGroup.add(taskCalendarButton);

    // The handler runs the iCalendar export dialog when this button fires.
    exportButton = new JButton("iCalendar Export", Icons.getInstance().getCalendarStar());
    exportButton.setToolTipText("Export Tasks to iCalendar File");
    exportButton.addActionListener(actionListener);
    taskManagerGroup.add(exportButton);

    // Add rooms to container map
    roomActions = new ArrayList();
    // DISTINCT with no ORDER BY, so rooms appear in the order the database returns them.
    query = "SELECT DISTINCT ROOM FROM TANKS";
    ResultSet r1 = Database.getInstance().executeQuery(query);
    // Counts rooms added; it is reset and reused for vineyards below.
    int index = 0;

    try {

      while (r1.next()) {

        // The separator goes in only before the first room, so an empty TANKS table leaves the map
        // group without one.
        if (index == 0) containerMapGroup.add(new JSeparator()); // First room
        // Stored names have single quotes doubled, so they are collapsed back for display;
        // "Cellar''s" becomes "Cellar's". Each row adds exactly one action, so index always equals
        // the position of that action in roomActions.
        roomActions.add(new ContainerMapAction(amphora, r1.getString(1).replaceAll("''", "'")));
        // The list is raw, so get returns Object; the cast picks the group's add(Action) overload.
        containerMapGroup.add((Action) roomActions.get(index));
        index++;
      } // Loop through rooms to add

    } catch (SQLException sqlErr) {
      // Rooms read before an error stay in the map group and in roomActions.
      Messages.showError(amphora, sqlErr.getMessage());
    } finally {
      try {
        r1.close();
      } catch (SQLException e) {
        e.printStackTrace();
      }
    }

    // Add vineyards to vineyard map
    vineyardActions = new ArrayList();
    // Vineyards are read like rooms, with no ORDER BY, so they appear in database order.
    query = "SELECT DISTINCT VINEYARD FROM BLOCKS";
    ResultSet r5 = Database.getInstance().executeQuery(query);
    // Reset so the separator test starts over for the vineyard group.
    index = 0;

    try {

      while (r5.next()) {

        if (index == 0) vineyardMapGroup.add(new JSeparator()); // First vineyard
        // Like rooms, vineyard names come back with doubled quotes collapsed. The list position
        // always matches index, because one action is added per row.
        vineyardActions.add(new VineyardAction(amphora, r5.getString(1).replaceAll("''", "'")));
        // Same cast as for rooms, needed because the list is raw.
        vineyardMapGroup.add((Action) vineyardActions.get(index));
        index++;
      } // Loop through vineyards to add

    } catch (SQLException sqlErr) {
      Messages.showError(amphora, sqlErr.getMessage());
    } finally {
      try {
        r5.close();
      } catch (SQLException e) {
        e.printStackTrace();
      }
    }

    // Batch view pane; the order of the add calls is the order of the groups on screen.
    mainPane = new JTaskPane();
    mainPane.add(generalGroup);
    mainPane.add(compGroup);
    mainPane.add(processGroup);
    // measureGroup is nested inside eventGroup rather than added to the pane directly, so it
    // appears as a sub-group of events.
    eventGroup.add(measureGroup);
    mainPane.add(eventGroup);
    mainPane.add(batchTaskGroup);
    // Wrapped in a scroll pane so the batch view card can scroll.
    generalScroll = new JScrollPane(mainPane);

    // Create Container View
    JTaskPane containerPane = new JTaskPane();
    // Container view pane: containers, container reports, container tasks, then the container map.
    containerPane.add(containersGroup);
    containerPane.add(containerReportsGroup);
    containerPane.add(containerTaskGroup);
    containerPane.add(containerMapGroup);
    containerScroll = new JScrollPane(containerPane);

    // Create report view
    JTaskPane reportPane = new JTaskPane();
    // Report view pane: active processes, event reports, then bulk, bottle, bottle production and
    // cost reports.
    reportPane.add(wineryGroup);
    reportPane.add(eventReportGroup);
    reportPane.add(reportBulkGroup);
    reportPane.add(reportBottleGroup);
    reportPane.add(reportBottleProdGroup);
    reportPane.add(costGroup);
    reportScroll = new JScrollPane(reportPane);

    // Vineyard view pane; the spray group is nested before the event group is added.
    JTaskPane vineyardPane = new JTaskPane();
    vineyardPane.add(vineyardGroup);
    // The spray group is nested inside the vineyard event group instead of being a top-level group
    // of the vineyard pane.
    vineyardEventGroup.add(vineyardSprayGroup);
    vineyardPane.add(vineyardEventGroup);
    vineyardPane.add(vineyardTaskGroup);
    vineyardPane.add(vineyardReportGroup);
    vineyardPane.add(vineyardSalesGroup);
    vineyardPane.add(vineyardWeatherGroup);
    vineyardPane.add(vineyardMapGroup);
    vineyardScroll = new JScrollPane(vineyardPane);

    // Inventory view pane: general inventory, purchases, bottles, bottle sales and bottle
    // transfers.
    JTaskPane inventoryPane = new JTaskPane();
    inventoryPane.add(inventoryGroup);
    inventoryPane.add(purchaseGroup);
    inventoryPane.add(bottleGroup);
    inventoryPane.add(bottleSalesGroup);
    inventoryPane.add(bottleTransferGroup);
    inventoryScroll = new JScrollPane(inventoryPane);

    // Task view pane, holding only the task manager group.
    JTaskPane taskPane = new JTaskPane();
    taskPane.add(taskManagerGroup);
    taskScroll = new JScrollPane(taskPane);

    // CardLayout shows the first card added until told otherwise, so the batch view pane "a" is
    // visible until a show*View call.
    cardLayout = new CardLayout();
    setLayout(cardLayout);
    // The card names "a" to "f" are the keys used by the show*View methods below; renaming a card
    // here means changing the matching cardLayout.show call.
    add(generalScroll, "a");
    add(containerScroll, "b");
    add(reportScroll, "c");
    add(taskScroll, "d");
    add(vineyardScroll, "e");
    add(inventoryScroll, "f");
  } // *** ChooserPane ***//

  /**
   * Formats the date selected in the calendar with the application's standard date format.
   */
  public final String getFormattedDate() {

    // Reads the calendar's current date at call time, so the text follows the last day picked or
    // the last reset.
    return Formatters.getInstance().getDateFormat().format(calendar.getDate());
  }

  /**
   * Same as getFormattedDate, but uses the custom date format.
   */
  public final String getCustomFormattedDate() {

    // Only the formatter differs from getFormattedDate; the date read is the same.
    return Formatters.getInstance().getCustomDateFormat().format(calendar.getDate());
  }

  /**
   * Moves the calendar back to today. A failure is only printed, the same as in the constructor.
   */
  public final void resetCalendar() {
    try {
      calendar.setDate(new Date());
    } catch (Exception err) {
      err.printStackTrace();
    }
  }

  /**
   * Returns the live list built in the constructor, not a copy, so changes made by callers show up
   * here.
   */
  public final ArrayList getVineyardActions() {

    return vineyardActions;
  }

  /**
   * A new TaskHolidayPolicy instance replaces the old one, and the calendar is revalidated and
   * repainted so the marked days are drawn again.
   */
  public final void resetHolidays() {

    holidayPolicy = new TaskHolidayPolicy();
    calendar.setHolidayPolicy(holidayPolicy);
    calendar.revalidate();
    calendar.repaint();
  }

  /**
   * Returns the live list of room actions, in the order the rooms were added to the container map
   * group.
   */
  public final ArrayList getRoomActions() {

    return roomActions;
  }

  /**
   * Returns the live list of custom process names, sorted by name as loaded.
   */
  public final ArrayList getProcessNames() {

    return processNames;
  }

  public final JTaskPaneGroup getVineyardMapGroup() {

    return vineyardMapGroup;
  }

  public final JTaskPaneGroup getMeasureGroup() {

    return measureGroup;
  }

  public final JTaskPaneGroup getContainerMapGroup() {

    return containerMapGroup;
  }

  public final JTaskPaneGroup getProcessGroup() {

    return processGroup;
  }

  public final JTaskPaneGroup getWineryGroup() {

    return wineryGroup;
  }

  public final JTaskPaneGroup getVineyardSprayGroup() {

    return vineyardSprayGroup;
  }

  /**
   * Selections made through this combo reach the shared handler, which may list that batch's tasks
   * and clear the container combo.
   */
  public final AutoCompletionComboBox getBatchCombo() {

    return batchCombo;
  }

  /**
   * Setting one of the two labels on this combo goes through the shared handler, which reloads
   * both filter combos and clears their selections.
   */
  public final JComboBox getChooserCombo() {

    return chooserCombo;
  }

  /**
   * Selections made through this combo reach the shared handler, which may list that container's
   * tasks and clear the batch combo.
   */
  public final AutoCompletionComboBox getContainerCombo() {

    return containerCombo;
  }

  // *** Show Batch View ***//
  public final void showBatchView() {

    // The batch view shows the left scroll pane and the result table, as the other views do except
    // the report view.
    amphora.getLeftScrollPane().setVisible(true);
    amphora.getResultTable().setVisible(true);
    // The batch view is the only entry view here that hides the main table header, and it also
    // turns off the toolbar actions.
    amphora.getMainTable().getTableHeader().setVisible(false);
    // The options menu item, the view menu item and, below, the view button are all set so the
    // three controls agree on the current view.
    amphora.getOptions().getBatchViewItem().setSelected(true);
    amphora.getViewMenuButton().getBatchItem().setSelected(true);

    // Card "a" holds the batch view pane.
    cardLayout.show(this, "a");
    amphora.setHeaderText("");
    amphora.getEditToolBar().setAllEnabled(false);
    amphora.getViewButtonBar().getBatchButton().setSelected(true);

    // Page name recorded in the main window for this view.
    amphora.setCurrentPage("Batch Management");

    // With a current batch, its view is loaded and its id shown in the title with doubled quotes
    // collapsed. With no batch, the start page is shown instead.
    if (amphora.getBatchOpener().getBatchId() != null) {
      // The title shows the id with doubled quotes collapsed; "Lot''s" is shown as "Lot's".
      amphora.getSidePanel().setTitle("Batch Management:  " + amphora.getBatchOpener().getBatchId().replaceAll("''", "'"));
      // loadBatchView gets the id as stored, with any doubled quotes left in place.
      amphora.loadBatchView(amphora.getBatchOpener().getBatchId());
    } else
      amphora.getSidePanel().setTitle(MessageBundle.lookup("ChooserPane.166"));

    amphora.getSidePanel().setIcon(Icons.getInstance().getBatch());

    if (amphora.getBatchOpener().getBatchId() == null) amphora.showStartPage();

    amphora.setHeaderIcon(Icons.getInstance().getWrite());
    // Every view switch ends by committing pending database changes.
    Database.getInstance().commitChanges();
  }

  // *** Set groups visible ***//
  public final void setGroupsVisible(boolean visible) {

    // Shows or hides the batch view's groups, measureGroup included even though it sits inside
    // eventGroup; groups of other views are left as they are.
    generalGroup.setVisible(visible);
    processGroup.setVisible(visible);
    compGroup.setVisible(visible);
    eventGroup.setVisible(visible);
    measureGroup.setVisible(visible);
    batchTaskGroup.setVisible(visible);
  }

  // *** Set Container View - ChooserPane ***//
  public final void showContainerView() {

    // The container view shows the left scroll pane and the result table, then selects its menu
    // items.
    amphora.getLeftScrollPane().setVisible(true);
    amphora.getResultTable().setVisible(true);
    amphora.getOptions().getContainerViewItem().setSelected(true);
    amphora.getViewMenuButton().getContainerItem().setSelected(true);

    cardLayout.show(this, "b");
    // The view opens on the containers table, using the same label key as the first item in
    // containersGroup.
    amphora.displayResults(MessageBundle.lookup("ChooserPane.77"));
    amphora.getMainTable().getTableHeader().setVisible(true);
    amphora.getNotesPane().setEditable(false);
    amphora.getViewButtonBar().getContainerButton().setSelected(true);
    amphora.getSidePanel().setTitle(MessageBundle.lookup("View.Container"));
    amphora.getSidePanel().setIcon(Icons.getInstance().getContainers());
    amphora.setHeaderIcon(Icons.getInstance().getWrite());
    amphora.setCurrentPage("Container Management");
    Database.getInstance().commitChanges();
  }

  // *** Show Vineyard View ***//
  public final void showVineyardView() {

    // The vineyard view makes the same calls as the container view, with card "e" and vineyard
    // titles and icons.
    amphora.getLeftScrollPane().setVisible(true);
    amphora.getResultTable().setVisible(true);
    amphora.getOptions().getVineyardViewItem().setSelected(true);
    amphora.getViewMenuButton().getVineyardItem().setSelected(true);

    cardLayout.show(this, "e");
    // Opens on the list from key ChooserPane.113, the same label as the first item in
    // vineyardGroup.
    amphora.displayResults(MessageBundle.lookup("ChooserPane.113"));
    amphora.getMainTable().getTableHeader().setVisible(true);
    amphora.getNotesPane().setEditable(false);
    amphora.getViewButtonBar().getVineyardButton().setSelected(true);
    amphora.getSidePanel().setTitle(MessageBundle.lookup("View.Vineyard"));
    amphora.getSidePanel().setIcon(Icons.getInstance().getVineyard());
    amphora.setHeaderIcon(Icons.getInstance().getWrite());
    amphora.setCurrentPage("Vineyard Management");
    Database.getInstance().commitChanges();
  }

  // *** Show Inventory View ***//
  public final void showInventoryView() {

    // The inventory view makes the same calls as the container view, with card "f" and inventory
    // titles and icons.
    amphora.getLeftScrollPane().setVisible(true);
    amphora.getResultTable().setVisible(true);
    amphora.getOptions().getInventoryViewItem().setSelected(true);
    amphora.getViewMenuButton().getInventoryItem().setSelected(true);

    cardLayout.show(this, "f");
    // Opens on the "General Inventory" list.
    amphora.displayResults("General Inventory");
    amphora.getMainTable().getTableHeader().setVisible(true);
    amphora.getNotesPane().setEditable(false);
    amphora.getViewButtonBar().getInventoryButton().setSelected(true);
    amphora.getSidePanel().setTitle(MessageBundle.lookup("View.Inventory"));
    amphora.getSidePanel().setIcon(Icons.getInstance().getBuilding());
    amphora.setHeaderIcon(Icons.getInstance().getWrite());
    amphora.setCurrentPage("Inventory Management");
    Database.getInstance().commitChanges();
  }

  // *** Show Task View ***//
  public final void showTaskView() {

    // The task view makes the same calls as the container view, with card "d" and task titles and
    // icons.
    amphora.getLeftScrollPane().setVisible(true);
    amphora.getResultTable().setVisible(true);
    amphora.getOptions().getTaskViewItem().setSelected(true);
    amphora.getViewMenuButton().getTaskItem().setSelected(true);

    cardLayout.show(this, "d");
    // The report name is the task combo's current text, so the view opens on open or all tasks
    // depending on the last choice there.
    amphora.displayResults(chooserCombo.getSelectedItem().toString());
    amphora.getMainTable().getTableHeader().setVisible(true);
    amphora.getNotesPane().setEditable(false);
    amphora.getViewButtonBar().getTaskButton().setSelected(true);
    amphora.getSidePanel().setTitle(MessageBundle.lookup("View.Task"));
    amphora.getSidePanel().setIcon(Icons.getInstance().getTask());
    amphora.setHeaderIcon(Icons.getInstance().getWrite());
    amphora.setCurrentPage("Task Management");
    Database.getInstance().commitChanges();
  }

  /**
   * The map view is shown first, then the start page.
   */
  public final void refreshStartPage() {
    // refreshStartPage only calls the main window: the map view first, then the start page.
    amphora.showMapView();
    amphora.showStartPage();
  }

  // *** Show Report View ***//
  public final void showReportView() {

    // The report view hides the left scroll pane and the result table, the reverse of the other
    // views.
    amphora.getLeftScrollPane().setVisible(false);
    amphora.getResultTable().setVisible(false);
    amphora.getOptions().getReportViewItem().setSelected(true);
    amphora.getViewMenuButton().getReportItem().setSelected(true);

    amphora.getMainTable().getTableHeader().setVisible(false);
    amphora.getNotesPane().setEditable(false);

    cardLayout.show(this, "c");
    amphora.setHeaderText("");
    amphora.getEditToolBar().setAllEnabled(false);
    amphora.getViewButtonBar().getReportButton().setSelected(true);
    amphora.getSidePanel().setTitle(MessageBundle.lookup("View.Report"));
    amphora.getSidePanel().setIcon(Icons.getInstance().getWineryReport());
    // Switches the main window to its view at index 1, then clears the primary view's title and
    // icon and the notes text.
    amphora.showView(1);
    amphora.getPrimaryView().setTitle("");
    amphora.getPrimaryView().setIcon(null);
    amphora.getNotesPane().setText("");
    // The header icon is cleared here, where every other view sets the write icon.
    amphora.setHeaderIcon(null);
    amphora.setCurrentPage("Winery Reports");
    Database.getInstance().commitChanges();
    // An extra result tab is removed last, after the commit.
    amphora.removeExtraTab();
  }

  /**
   * Fills the container combo with every distinct container found in TASKS, sorted. Empty names
   * are skipped, so a task with no container adds no blank entry. The old items are removed first,
   * which fires selection events; callers guard against these with the updating flag.
   */
  public final void loadAllContainers() {

    containerCombo.removeAllItems();

    // DISTINCT with ORDER BY gives each container once, sorted.
    query = "SELECT DISTINCT CONTAINER FROM TASKS ORDER BY CONTAINER";
    ResultSet containerResults = Database.getInstance().executeQuery(query);

    try {

      // Each non-empty row adds one item; the first item added to the emptied model becomes the
      // selection, which fires an action event on the combo.
      while (containerResults.next())
        if (!containerResults.getString(1).equals("")) containerCombo.addItem(containerResults.getString(1));

    } catch (SQLException sqlErr) {
      Messages.showError(amphora, sqlErr.getMessage());
    } finally {
      try {
        containerResults.close();
      } catch (SQLException e) {
        e.printStackTrace();
      }
    }
  }

  // *** Load Open Containers ***//
  public final void loadOpenContainers() {

    // Same steps as loadAllContainers, but the query keeps only rows with STATUS 0.
    containerCombo.removeAllItems();

    // Only containers of tasks with STATUS 0, each listed once and sorted.
    query = "SELECT DISTINCT CONTAINER FROM TASKS WHERE STATUS=0 ORDER BY CONTAINER";
    ResultSet containerResults = Database.getInstance().executeQuery(query);

    try {

      while (containerResults.next())
        if (!containerResults.getString(1).equals("")) containerCombo.addItem(containerResults.getString(1));

    } catch (SQLException sqlErr) {
      Messages.showError(amphora, sqlErr.getMessage());
    } finally {
      try {
        containerResults.close();
      } catch (SQLException e) {
        e.printStackTrace();
      }
    }
  }

  // *** Load All Batches ***//
  public final void loadAllBatches() {

    // Unlike loadOpenBatches, this leaves selectionEnabled alone, so callers rely on the updating
    // flag to ignore the events of the refill.
    batchCombo.removeAllItems();

    query = "SELECT DISTINCT BATCH_ID FROM TASKS ORDER BY BATCH_ID";
    ResultSet batchResults = Database.getInstance().executeQuery(query);

    try {

      while (batchResults.next())
        if (!batchResults.getString(1).equals("")) batchCombo.addItem(batchResults.getString(1));

    } catch (SQLException sqlErr) {
      Messages.showError(amphora, sqlErr.getMessage());
    } finally {
      try {
        batchResults.close();
      } catch (SQLException e) {
        e.printStackTrace();
      }
    }
  }

  // *** Load Open Batches ***//
  public final void loadOpenBatches(boolean enableChange) {

    // Stored before the combo is touched, so with false it covers the events from removeAllItems
    // and addItem below.
    selectionEnabled = enableChange;

    batchCombo.removeAllItems();

    // Only rows with STATUS 0 are listed, and empty batch ids are skipped.
    query = "SELECT DISTINCT BATCH_ID FROM TASKS WHERE STATUS=0 ORDER BY BATCH_ID";
    ResultSet batchResults = Database.getInstance().executeQuery(query);

    try {

      while (batchResults.next())
        if (!batchResults.getString(1).equals("")) batchCombo.addItem(batchResults.getString(1));

    } catch (SQLException sqlErr) {
      Messages.showError(amphora, sqlErr.getMessage());
    } finally {
      try {
        batchResults.close();
      } catch (SQLException e) {
        e.printStackTrace();
      }
    }

    // With enableChange false the refill's auto-selection of the first id is cleared while
    // selections are still ignored, so no batch stays chosen and nothing is displayed.
    if (enableChange == false) batchCombo.setSelectedItem(null);

    // Restored on every normal return, so a later call with true and any user selection are
    // handled again.
    selectionEnabled = true;
  }
} // *** ChooserPane ***//
