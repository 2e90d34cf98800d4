/*
 * Builds a tabbed form for entering one measurement of a container in a batch: general fields,
 * acid, sulphite and custom-measurement spinners, and free-text notes. Callers read values through
 * getters that return doubles or strings with single quotes doubled, and loadMeasurements can
 * prefill the form from the newest stored row. One change listener keeps the derived sulphite
 * values in step, setting total from free plus bound and molecular from free and pH. One action
 * listener handles the container picker dialog, renaming custom measurements and a new container
 * choice. Container names, the current process and custom labels come from database queries, and
 * setBatchId must run before loadMeasurements because batchId starts empty.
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
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Every widget is kept in a field so the shared listeners can match event sources by identity, and
 * the getters and setters can reach the widgets after construction.
 */
class MeasurementPanel extends FormPanel {
  private JAutoComboBox containerBox;
  private JButton containerSelectButton;
  private ContainerListPanel2 containerPicker;
  private JCheckBox loadPreviousBox;
  /**
   * The custom label, spinner and model arrays have 11 slots used from index 1, so index N lines
   * up with getCustomN, setCustomN and the CUSTOMN column; slot 0 stays null.
   */
  private JLabel[] customLabels;
  private JSpinner[] customSpinners;
  private JSpinner alcoholSpinner;
  private JSpinner boundSo2Spinner;
  private JSpinner citricSpinner;
  private JSpinner freeSo2Spinner;
  private JSpinner lacticSpinner;
  private JSpinner malicSpinner;
  private JSpinner molecularSo2Spinner;
  private JSpinner phSpinner;
  private JSpinner so2Spinner;
  private JSpinner sugarSpinner;
  /**
   * Built on taModel like taSpinner, so the acids-tab total and the general-tab total always show
   * the same value.
   */
  private JSpinner taDisplaySpinner;
  private JSpinner taSpinner;
  private JSpinner tartaricSpinner;
  private JSpinner tempSpinner;
  private JSpinner timeSpinner;
  private JSpinner totalSo2Spinner;
  private JSpinner volatileAcidSpinner;
  private JTextArea notesArea;
  private JComboBox processBox;
  private JPanel notePanel;
  private JTextField sampleField;
  private JideTabbedPane tabbedPane;
  private Amphora amphora;
  private DatePicker2 datePicker;
  private SpinnerDateModel timeModel;
  private SpinnerNumberModel alcoholModel;
  private SpinnerNumberModel boundSo2Model;
  private SpinnerNumberModel citricModel;
  private SpinnerNumberModel freeSo2Model;
  private SpinnerNumberModel lacticModel;
  private SpinnerNumberModel malicModel;
  private SpinnerNumberModel molecularSo2Model;
  private SpinnerNumberModel phModel;
  private SpinnerNumberModel so2Model;
  private SpinnerNumberModel sugarModel;
  private SpinnerNumberModel taModel;
  private SpinnerNumberModel tartaricModel;
  private SpinnerNumberModel tempModel;
  private SpinnerNumberModel totalSo2Model;
  private SpinnerNumberModel volatileAcidModel;
  private SpinnerNumberModel[] customModels;
  private JButton renameButton;
  /**
   * Batch id used in every loadMeasurements query; it stays the empty string until setBatchId is
   * called.
   */
  private String batchId = "";
  private String lastContainer;
  /**
   * Refreshed from the time spinner at construction and again on each getTimeString call.
   */
  private Date selectedTime;

  public MeasurementPanel(Amphora amph) {
    amphora = amph;
    containerPicker = new ContainerListPanel2(amphora);

    datePicker = new DatePicker2(new java.util.Date(),
        Formatters.getInstance().getCustomDateFormat());

    // Registered on the tab pane and on every standard spinner, but not on the custom spinners, so
    // custom values never trigger a recompute.
    ChangeListener changes = new ChangeListener() {
      public final void stateChanged(ChangeEvent evt) {
        // While the notes tab is selected, every event, spinner changes included, only moves focus
        // to the notes area, so no derived sulphite value is recomputed then.
        if (getTabbedPane().getSelectedComponent() == getNotePanel()) {
          getNotesArea().requestFocus();
        } else {
          // The total and molecular spinners fire their own events when written, but their sources
          // match no branch, so these writes do not loop back.
          if (evt.getSource() == getBoundSpinner()) {
            double free = getFreeSo2();
            double bound = getBoundSo2();
            getTotalSpinner().setValue(new Double(free + bound));
          } else if (evt.getSource() == getFreeSo2Spinner() || evt.getSource() == getPhSpinner()) {
            double free = getFreeSo2();
            double bound = getBoundSo2();
            double ph = getPh();
            double mol = 0.0;

            // molecular SO2 from free SO2 and pH, left at zero without a pH reading
            if (ph != 0) {
              // Worked example: free 30 and pH 3.81 give 10^(3.81 - 1.81) = 100, so mol = 30 / 101
              // ≈ 0.297; a lower pH gives a larger share.
              mol = free / (1 + (Math.pow(10, (ph - 1.81))));
            }
            getMolecularSpinner().setValue(new Double(mol));
            getTotalSpinner().setValue(new Double(free + bound));
            // so2Spinner uses the same model as freeSo2Spinner, so this writes back the value the
            // model already holds.
            getSo2Spinner().setValue(new Double(free));
          }
        }
      }
    };

    ActionListener actions = new ActionListener() {
      public final void actionPerformed(ActionEvent evt) {
        // Shows the container picker inside a modal OK/Cancel dialog that belongs to this panel.
        if (evt.getSource() == getSelectButton()) {
          JOptionPane pane = new JOptionPane(getContainerPicker(), JOptionPane.PLAIN_MESSAGE,
              JOptionPane.OK_CANCEL_OPTION);
          JDialog dialog = pane.createDialog(MeasurementPanel.this,
              Messages.getString("Dialog.Select"));
          // setVisible blocks until the modal dialog closes, so the chosen button is read only
          // afterwards.
          dialog.setVisible(true);
          Integer result = (Integer) pane.getValue();
          // A value of 0 is OK. With more than one container ticked, the box shows the localized
          // multiple marker instead of a name. Any other outcome clears the picker so that
          // getSelectedContainers does not report a cancelled choice.
          if (result != null && result.intValue() == 0) {
            if (getContainerPicker().getSelectedContainers().length > 1) {
              getContainerBox().setSelectedItem(Messages.getString("Dialog.Multiple"));
            } else {
              getContainerBox().setSelectedItem(getContainerPicker().getSelectedContainer());
            }
          } else {
            getContainerPicker().clearSelection();
          }
          dialog.dispose();
        } else if (evt.getSource() == getRenameButton()) {
          // Opens the custom-measurement editor in the same kind of modal OK/Cancel dialog.
          CustomMeasurePanel skk = new CustomMeasurePanel();
          JOptionPane pane = new JOptionPane(skk, JOptionPane.PLAIN_MESSAGE,
              JOptionPane.OK_CANCEL_OPTION);
          JDialog dialog = pane.createDialog(MeasurementPanel.this,
              Messages.getString("MeasurementPanel.198"));
          dialog.setVisible(true);
          Integer result = (Integer) pane.getValue();
          if (result != null && result.intValue() == JOptionPane.OK_OPTION) {
            // Only an index above 0 is applied, and the same index picks both the
            // CUSTOM_MEASUREMENTS row by ID and the label slot to refresh.
            if (skk.getSelectedUnitIndex() > 0) {
              int id = skk.getSelectedUnitIndex();
              if (id ==0) {
                id= 10;
              }
              String label = skk.getCustomLabel();
              // An empty label leaves both the table and the label unchanged.
              if (!label.equals("")) {
                String s = "UPDATE CUSTOM_MEASUREMENTS SET LABEL='" + label + "' WHERE ID=" + id;
                Database.getInstance().executeUpdate(s);
                // The label goes to the database as given, while the on-screen text has doubled
                // quotes collapsed, so it''s is shown as it's.
                getCustomLabels()[id].setText(label.replaceAll("''", "'"));
              }
            }
          }

          dialog.dispose();
        } else if (evt.getSource() == getContainerBox()) {
          updateProcess();

          // Prefill needs the box both ticked and visible, so setLoadPreviousVisible(false) turns
          // prefill off even when the option is ticked.
          if (isLoadPreviousSelected() && getLoadPreviousBox().isVisible()) {
            loadMeasurements(getContainer());
          }
        }
      }
    };

    tabbedPane = new JideTabbedPane();
    tabbedPane.setTabShape(3);
    tabbedPane.addChangeListener(changes);

    notePanel = new JPanel(new BorderLayout());
    notePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

    loadPreviousBox = new JCheckBox(Messages.getString("MeasurementPanel.18"));
    loadPreviousBox.setToolTipText("Load previous measurements for selected container.");
    // Ticking loads the newest stored row for the current container. Unticking runs the same query
    // with an empty container name, which zeroes the fields unless rows with an empty container
    // exist.
    loadPreviousBox.addItemListener(new ItemListener() {
      public final void itemStateChanged(ItemEvent ae) {
        if (ae.getSource() == getLoadPreviousBox() && getContainer() != null) {
          if (isLoadPreviousSelected()) {
            loadMeasurements(getContainer());
          } else {
            loadMeasurements("");
          }
        }
      }
    });

    // Current time with the minutes set to zero; seconds and milliseconds keep their current
    // values.
    Calendar cal = Calendar.getInstance();
    cal.set(Calendar.MINUTE, 0);
    Date time = cal.getTime();

    // The time spinner has no bounds and steps one hour per arrow click.
    timeModel = new SpinnerDateModel(time, null, null, Calendar.HOUR);
    timeSpinner = new JSpinner(timeModel);
    timeSpinner.setEditor(new JSpinner.DateEditor(timeSpinner,
        Formatters.getInstance().getCustomTimeFormat().toPattern()));
    ((JSpinner.DefaultEditor) timeSpinner.getEditor()).getTextField().addMouseListener(
        amphora_mouse);
    selectedTime = (Date) timeSpinner.getValue();

    sampleField = new JTextField();
    sampleField.addMouseListener(amphora_mouse);

    // Fixed list of localized process names; Process.Alc is the default until updateProcess finds
    // a stored process.
    String[] processes = { Messages.getString("Process.Crush"),
        Messages.getString("Process.Settle"), Messages.getString("Process.Soak"),
        Messages.getString("Process.Alc"), Messages.getString("Process.Mal"),
        Messages.getString("Process.Stable"), Messages.getString("Process.Bulk"),
        Messages.getString("Process.Sur"), Messages.getString("Process.Bottle") };
    processBox = new JComboBox(processes);
    processBox.setEditable(false);
    processBox.setSelectedItem(Messages.getString("Process.Alc"));

    // Container names for the current batch are loaded once here and are not refreshed by this
    // class.
    containerBox = new JAutoComboBox(getContainerNames());
    containerBox.setEditable(true);
    containerBox.setMaximumRowCount(10);
    // The box is cleared before the action listener is attached, so this clearing reaches no
    // listener.
    containerBox.setSelectedItem(null);
    containerBox.setRenderer(new ContainerCellRenderer());
    containerBox.setStrict(false);
    containerBox.addActionListener(actions);
    // Auto-completion is turned off in edit mode and on in every other mode.
    if (amphora.getMode().equals("edit")) {
      containerBox.setCompletion(false);
    } else {
      containerBox.setCompletion(true);
    }

    // When the batch has exactly one container, outside the edit and newCopy modes, that container
    // is preselected and its process is loaded right away.
    if (containerBox.getItemCount() == 1 && (!amphora.getMode().equals("edit"))
        && (!amphora.getMode().equals("newCopy"))) {
      containerBox.setSelectedIndex(0);
      updateProcess();
    }

    containerSelectButton = new JButton("", Icons.getInstance().getTableSelect());
    containerSelectButton.addActionListener(actions);
    containerSelectButton.setToolTipText(Messages.getString("Dialog.Select"));

    // Specific gravity has no negative values and a step of 0.001; any other sugar unit is
    // unbounded with a step of 0.01.
    if (OptionsCache.getOptions().get("sugarUnits").equals("Specific Gravity")) {
      sugarModel = new SpinnerNumberModel(0D, 0D, Double.POSITIVE_INFINITY, 0.001);
    } else {
      sugarModel = new SpinnerNumberModel(0D, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY,
          0.01);
    }
    // A percentage is held within 0 to 100 with a step of 1; other alcohol units are unbounded.
    if (OptionsCache.getOptions().get("alcUnits").equals("%")) {
      alcoholModel = new SpinnerNumberModel(0D, 0D, 100, 1);
    } else {
      alcoholModel = new SpinnerNumberModel(0D, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY,
          1);
    }

    // In percent units, the total acid and the four named acids are capped at 100 with a step of
    // 0.01 while volatile acid has no upper cap. Other units use a floor of 0 with no cap and a
    // step of 0.1.
    if (OptionsCache.getOptions().get("taUnits").equals("%")) {
      taModel = new SpinnerNumberModel(0D, 0D, 100, 0.01);
      tartaricModel = new SpinnerNumberModel(0D, 0D, 100, 0.01);
      malicModel = new SpinnerNumberModel(0D, 0D, 100, 0.01);
      citricModel = new SpinnerNumberModel(0D, 0D, 100, 0.01);
      lacticModel = new SpinnerNumberModel(0D, 0D, 100, 0.01);
      volatileAcidModel = new SpinnerNumberModel(0D, 0D, Double.POSITIVE_INFINITY, 0.01);
    } else {
      taModel = new SpinnerNumberModel(0D, 0D, Double.POSITIVE_INFINITY, 0.1);
      tartaricModel = new SpinnerNumberModel(0D, 0D, Double.POSITIVE_INFINITY, 0.1);
      malicModel = new SpinnerNumberModel(0D, 0D, Double.POSITIVE_INFINITY, 0.1);
      citricModel = new SpinnerNumberModel(0D, 0D, Double.POSITIVE_INFINITY, 0.1);
      lacticModel = new SpinnerNumberModel(0D, 0D, Double.POSITIVE_INFINITY, 0.1);
      volatileAcidModel = new SpinnerNumberModel(0D, 0D, Double.POSITIVE_INFINITY, 0.1);
    }

    // pH is limited to 0 to 14. so2Model is later shared by the general SO2 spinner and the free
    // SO2 spinner.
    phModel = new SpinnerNumberModel(0D, 0D, 14D, 0.01);
    so2Model = new SpinnerNumberModel(0D, 0D, Double.POSITIVE_INFINITY, 1D);
    // Temperature is unbounded in both directions so that any unit and sign can be entered.
    tempModel = new SpinnerNumberModel(0D, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, 1D);
    sugarSpinner = new JSpinner(sugarModel);
    sugarSpinner.addChangeListener(changes);
    ((JSpinner.DefaultEditor) sugarSpinner.getEditor()).getTextField().addMouseListener(
        amphora_mouse);
    taSpinner = new JSpinner(taModel);
    taSpinner.addChangeListener(changes);
    ((JSpinner.DefaultEditor) taSpinner.getEditor()).getTextField().addMouseListener(amphora_mouse);
    // The second spinner on taModel; see taDisplaySpinner.
    taDisplaySpinner = new JSpinner(taModel);
    taDisplaySpinner.addChangeListener(changes);
    ((JSpinner.DefaultEditor) taDisplaySpinner.getEditor()).getTextField().addMouseListener(
        amphora_mouse);
    tartaricSpinner = new JSpinner(tartaricModel);
    tartaricSpinner.addChangeListener(changes);
    ((JSpinner.DefaultEditor) tartaricSpinner.getEditor()).getTextField().addMouseListener(
        amphora_mouse);
    malicSpinner = new JSpinner(malicModel);
    malicSpinner.addChangeListener(changes);
    ((JSpinner.DefaultEditor) malicSpinner.getEditor()).getTextField().addMouseListener(
        amphora_mouse);
    citricSpinner = new JSpinner(citricModel);
    citricSpinner.addChangeListener(changes);
    ((JSpinner.DefaultEditor) citricSpinner.getEditor()).getTextField().addMouseListener(
        amphora_mouse);
    lacticSpinner = new JSpinner(lacticModel);
    lacticSpinner.addChangeListener(changes);
    ((JSpinner.DefaultEditor) lacticSpinner.getEditor()).getTextField().addMouseListener(
        amphora_mouse);
    volatileAcidSpinner = new JSpinner(volatileAcidModel);
    volatileAcidSpinner.addChangeListener(changes);
    ((JSpinner.DefaultEditor) volatileAcidSpinner.getEditor()).getTextField().addMouseListener(
        amphora_mouse);
    phSpinner = new JSpinner(phModel);
    phSpinner.addChangeListener(changes);
    ((JSpinner.DefaultEditor) phSpinner.getEditor()).getTextField().addMouseListener(amphora_mouse);
    so2Spinner = new JSpinner(so2Model);
    so2Spinner.addChangeListener(changes);
    ((JSpinner.DefaultEditor) so2Spinner.getEditor()).getTextField().addMouseListener(amphora_mouse);
    tempSpinner = new JSpinner(tempModel);
    tempSpinner.addChangeListener(changes);
    ((JSpinner.DefaultEditor) tempSpinner.getEditor()).getTextField().addMouseListener(
        amphora_mouse);
    alcoholSpinner = new JSpinner(alcoholModel);
    alcoholSpinner.addChangeListener(changes);
    ((JSpinner.DefaultEditor) alcoholSpinner.getEditor()).getTextField().addMouseListener(
        amphora_mouse);

    // Bound and total SO2 step by whole units, while molecular SO2 steps by 0.01 because its
    // values are small.
    boundSo2Model = new SpinnerNumberModel(0D, 0D, Double.POSITIVE_INFINITY, 1D);
    totalSo2Model = new SpinnerNumberModel(0D, 0D, Double.POSITIVE_INFINITY, 1D);
    molecularSo2Model = new SpinnerNumberModel(0D, 0D, Double.POSITIVE_INFINITY, 0.01D);
    // Uses so2Model, the same model as so2Spinner, so the general-tab SO2 and the sulphites-tab
    // free SO2 are one value.
    freeSo2Spinner = new JSpinner(so2Model);
    freeSo2Spinner.addChangeListener(changes);
    ((JSpinner.DefaultEditor) freeSo2Spinner.getEditor()).getTextField().addMouseListener(
        amphora_mouse);
    boundSo2Spinner = new JSpinner(boundSo2Model);
    boundSo2Spinner.addChangeListener(changes);
    ((JSpinner.DefaultEditor) boundSo2Spinner.getEditor()).getTextField().addMouseListener(
        amphora_mouse);
    molecularSo2Spinner = new JSpinner(molecularSo2Model);
    molecularSo2Spinner.addChangeListener(changes);
    ((JSpinner.DefaultEditor) molecularSo2Spinner.getEditor()).getTextField().addMouseListener(
        amphora_mouse);
    totalSo2Spinner = new JSpinner(totalSo2Model);
    totalSo2Spinner.addChangeListener(changes);
    ((JSpinner.DefaultEditor) totalSo2Spinner.getEditor()).getTextField().addMouseListener(
        amphora_mouse);

    renameButton = new JButton(Messages.getString("MeasurementPanel.21") + "...");
    renameButton.addActionListener(actions);

    // Eleven slots so that indices 1 to 10 can be used directly.
    customLabels = new JLabel[11];
    notesArea = new JTextArea(10, 25);
    notesArea.setLineWrap(true);
    notesArea.setWrapStyleWord(true);
    // The vertical scrollbar is always shown; the horizontal one appears only if needed, which
    // with line wrapping should seldom happen.
    JScrollPane txaScroll = new JScrollPane(notesArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
        JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    notesArea.addMouseListener(amphora_mouse);

    // Columns are label, gap, field, gap and button. Rows alternate content and 3dlu gaps, and
    // content starts at row 3, leaving row 1 empty. The general tab needs rows up to 27, so it
    // gets 28 row entries; the other tabs get 24.
    String layoutString = "fill:pref:grow, 5dlu,fill:pref:grow,3dlu,fill:pref";
    String rows = "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu,p, 3dlu, p, 3dlu, p, 3dlu,p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu";
    String shortRows = "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu,p, 3dlu, p, 3dlu, p, 3dlu,p, 3dlu, p, 3dlu, p, 3dlu";

    FormLayout layoutM = new FormLayout(layoutString, rows);
    PanelBuilder builderM = new PanelBuilder(layoutM);
    builderM.border(Borders.TABBED_DIALOG);

    CellConstraints ccm = new CellConstraints();

    FormLayout layoutS = new FormLayout(layoutString, shortRows);
    PanelBuilder builderS = new PanelBuilder(layoutS);
    builderS.border(Borders.TABBED_DIALOG);

    CellConstraints ccs = new CellConstraints();

    FormLayout layoutA = new FormLayout(layoutString, shortRows);
    // Forces the label and field columns on the acids tab to the same width.
    layoutA.setColumnGroups(new int[][] { { 1, 3 } });
    PanelBuilder builderA = new PanelBuilder(layoutA);
    builderA.border(Borders.TABBED_DIALOG);

    CellConstraints cca = new CellConstraints();

    FormLayout layoutCu = new FormLayout(layoutString, shortRows);
    PanelBuilder builderCu = new PanelBuilder(layoutCu);
    builderCu.border(Borders.TABBED_DIALOG);

    CellConstraints cccu = new CellConstraints();

    // Specific gravity and Brix get short symbols; any other unit name is shown as stored in the
    // options.
    String sugarLabel = "";
    if (OptionsCache.getOptions().get("sugarUnits").equals("Specific Gravity")) {
      sugarLabel = "S.G.";
    } else if (OptionsCache.getOptions().get("sugarUnits").equals("Brix")) {
      sugarLabel = "B\u00b0";
    } else {
      sugarLabel = OptionsCache.getOptions().get("sugarUnits").toString();
    }

    //General tab
    builderM.addLabel(Messages.getString("Dialog.Date"), ccm.xy(1, 3));
    builderM.add(datePicker, ccm.xyw(3, 3, 1));

    builderM.addLabel(Messages.getString("Dialog.Time"), ccm.xy(1, 5));
    builderM.add(timeSpinner, ccm.xyw(3, 5, 1));

    builderM.addLabel(Messages.getString("Dialog.Container"), ccm.xy(1, 7));
    builderM.add(containerBox, ccm.xyw(3, 7, 1));
    builderM.add(containerSelectButton, ccm.xyw(5, 7, 1));

    builderM.addLabel(Messages.getString("Dialog.Process"), ccm.xy(1, 9));
    builderM.add(processBox, ccm.xyw(3, 9, 1));

    builderM.addLabel(Messages.getString("MeasurementPanel.42"), ccm.xy(1, 11));
    builderM.add(sampleField, ccm.xyw(3, 11, 1));

    // The separator spans the label and field columns, and the load-previous box spans into the
    // gap before the button column.
    builderM.addSeparator("", ccm.xyw(1, 13, 3));

    builderM.add(loadPreviousBox, ccm.xyw(1, 15, 4));

    builderM.addLabel(Messages.getString("MeasurementPanel.44") + " (" + sugarLabel + ")", ccm.xy(1,
        17));
    builderM.add(sugarSpinner, ccm.xyw(3, 17, 1));

    builderM.addLabel(Messages.getString("MeasurementPanel.47") + " ("
        + OptionsCache.getOptions().get("taUnits") + ")", ccm.xy(1, 19));
    builderM.add(taSpinner, ccm.xyw(3, 19, 1));

    builderM.addLabel(Messages.getString("MeasurementPanel.51"), ccm.xy(1, 21));
    builderM.add(phSpinner, ccm.xyw(3, 21, 1));

    builderM.addLabel(Messages.getString("MeasurementPanel.0") + " ("
        + OptionsCache.getOptions().get("sulphUnits") + ")", ccm.xy(1, 23));
    builderM.add(so2Spinner, ccm.xyw(3, 23, 1));

    builderM.addLabel(Messages.getString("Dialog.Temp") + " ("
        + OptionsCache.getOptions().get("tempUnits") + ")", ccm.xy(1, 25));
    builderM.add(tempSpinner, ccm.xyw(3, 25, 1));

    builderM.addLabel(Messages.getString("MeasurementPanel.60") + " ("
        + OptionsCache.getOptions().get("alcUnits") + ")", ccm.xy(1, 27));
    builderM.add(alcoholSpinner, ccm.xyw(3, 27, 1));

    //Sulphites tab
    builderS.addLabel(Messages.getString("MeasurementPanel.64") + " ("
        + OptionsCache.getOptions().get("sulphUnits") + ")", ccs.xy(1, 3));
    builderS.add(freeSo2Spinner, ccs.xyw(3, 3, 1));

    builderS.addLabel(Messages.getString("MeasurementPanel.68") + " ("
        + OptionsCache.getOptions().get("sulphUnits") + ")", ccs.xy(1, 5));
    builderS.add(molecularSo2Spinner, ccs.xyw(3, 5, 1));

    builderS.addLabel(Messages.getString("MeasurementPanel.72") + " ("
        + OptionsCache.getOptions().get("sulphUnits") + ")", ccs.xy(1, 7));
    builderS.add(boundSo2Spinner, ccs.xyw(3, 7, 1));

    builderS.addLabel(Messages.getString("MeasurementPanel.76") + " ("
        + OptionsCache.getOptions().get("sulphUnits") + ")", ccs.xy(1, 9));
    builderS.add(totalSo2Spinner, ccs.xyw(3, 9, 1));

    //Acids tab
    builderA.addLabel(Messages.getString("MeasurementPanel.80") + " ("
        + OptionsCache.getOptions().get("taUnits") + ")", cca.xy(1, 3));
    builderA.add(taDisplaySpinner, cca.xyw(3, 3, 1));

    builderA.addLabel(Messages.getString("MeasurementPanel.84") + " ("
        + OptionsCache.getOptions().get("taUnits") + ")", cca.xy(1, 5));
    builderA.add(tartaricSpinner, cca.xyw(3, 5, 1));

    builderA.addLabel(Messages.getString("MeasurementPanel.88") + " ("
        + OptionsCache.getOptions().get("taUnits") + ")", cca.xy(1, 7));
    builderA.add(malicSpinner, cca.xyw(3, 7, 1));

    builderA.addLabel(Messages.getString("MeasurementPanel.92") + " ("
        + OptionsCache.getOptions().get("taUnits") + ")", cca.xy(1, 9));
    builderA.add(citricSpinner, cca.xyw(3, 9, 1));

    builderA.addLabel(Messages.getString("MeasurementPanel.96") + " ("
        + OptionsCache.getOptions().get("taUnits") + ")", cca.xy(1, 11));
    builderA.add(lacticSpinner, cca.xyw(3, 11, 1));

    builderA.addLabel(Messages.getString("MeasurementPanel.100") + " ("
        + OptionsCache.getOptions().get("taUnits") + ")", cca.xy(1, 13));
    builderA.add(volatileAcidSpinner, cca.xyw(3, 13, 1));

    // No ORDER BY is given, so the order in which rows come back decides which index, and so which
    // CUSTOMN column, each label sits on.
    String selectSql = "SELECT LABEL FROM CUSTOM_MEASUREMENTS";

    // one labelled spinner per custom measurement, indexed from 1
    ResultSet measurements = Database.getInstance().executeQuery(selectSql);
    // Content rows start at 3 and step by 2. With ten custom rows, the last spinner lands on row
    // 21 and the rename button on row 23, the last content row in shortRows.
    int row = 3;
    int custUnit = 1;
    customSpinners = new JSpinner[11];
    customModels = new SpinnerNumberModel[11];

    try {
      while (measurements.next()) {
        customLabels[custUnit] = new JLabel(measurements.getString("LABEL"));
        customModels[custUnit] = new SpinnerNumberModel(0D, Double.NEGATIVE_INFINITY,
            Double.POSITIVE_INFINITY, 1D);
        customSpinners[custUnit] = new JSpinner(customModels[custUnit]);
        ((JSpinner.DefaultEditor) customSpinners[custUnit].getEditor()).getTextField()
            .addMouseListener(amphora_mouse);

        builderCu.add(customLabels[custUnit], cccu.xy(1, row));
        builderCu.add(customSpinners[custUnit], cccu.xyw(3, row, 1));
        row += 2;
        custUnit++;
      }
    } catch (SQLException sqle) {
      // Query errors are shown in a dialog, and the result set is closed in the finally block
      // whether or not the loop finished.
      MessageDialogs.showError(this, sqle.getMessage());
    } finally {
      try {
        measurements.close();
      } catch (SQLException e) {
        e.printStackTrace();
      }
    }

    // The rename button sits on the row after the last custom measurement.
    builderCu.add(renameButton, cccu.xyw(3, row, 1));

    // Ticking from the stored option fires the item listener, which runs loadMeasurements while
    // batchId is still empty.
    if (OptionsCache.getOptions().get("loadPrevMeasure").equals("true")) {
      loadPreviousBox.setSelected(true);
    } else {
      loadPreviousBox.setSelected(false);
    }

    tabbedPane.setTabLayoutPolicy(JideTabbedPane.SCROLL_TAB_LAYOUT);

    notePanel.add(txaScroll, BorderLayout.CENTER);

    // Tab indices follow this order: 0 general, 1 acids, 2 sulphites, 3 custom, 4 notes; the
    // mnemonics and selectTab rely on it.
    tabbedPane.addTab(Messages.getString("Dialog.General"), builderM.getPanel());
    tabbedPane.addTab(Messages.getString("MeasurementPanel.107"), builderA.getPanel());
    tabbedPane.addTab(Messages.getString("MeasurementPanel.108"), builderS.getPanel());
    tabbedPane.addTab(Messages.getString("MeasurementPanel.109"), builderCu.getPanel());
    tabbedPane.addTab(Messages.getString("Dialog.Note"), notePanel);

    tabbedPane.setMnemonicAt(0, KeyEvent.VK_G);
    tabbedPane.setMnemonicAt(1, KeyEvent.VK_A);
    tabbedPane.setMnemonicAt(2, KeyEvent.VK_S);
    tabbedPane.setMnemonicAt(3, KeyEvent.VK_C);
    tabbedPane.setMnemonicAt(4, KeyEvent.VK_N);

    add(tabbedPane);
  }

  /**
   * Reading the time also refreshes selectedTime. The string uses getTimeFormat, not the custom
   * pattern that the spinner editor displays.
   */
  public final String getTimeString() {
    selectedTime = (Date) timeSpinner.getValue();
    return Formatters.getInstance().getTimeFormat().format(selectedTime);
  }

  public final void setTime(Date time) {
    timeSpinner.setValue(time);
  }

  /**
   * Every numeric getter parses the spinner value's string form back into a double, e.g. a stored
   * Double 12.5 is returned as 12.5.
   */
  public final double getBoundSo2() {
    return Double.parseDouble(boundSo2Spinner.getValue().toString());
  }

  /**
   * Errors from the date picker are printed and the previous date is kept.
   */
  public final void setDate(Date date) {
    try {
      datePicker.setDate(date);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Reads the editor text rather than the selected item, so typed text counts, but only once some
   * item is selected. The text is trimmed and its quotes doubled, so Tank 'A' becomes Tank ''A'',
   * ready for a quoted SQL literal.
   */
  public final String getContainer() {

    if (containerBox.getSelectedItem() != null) {
      JAutoTextField jatf = (JAutoTextField) containerBox.getEditor().getEditorComponent();
      return jatf.getText().trim().replaceAll("'", "''");
    } else {
      return "";
    }
  }

  /**
   * Gives the picker's selection, which is kept after OK and cleared after any other dialog
   * outcome.
   */
  public final Object[] getSelectedContainers() {
    return containerPicker.getSelectedContainers();
  }

  /**
   * Trimmed, with single quotes doubled like the container name.
   */
  public final String getSampleId() {
    return sampleField.getText().trim().replaceAll("'", "''");
  }

  /**
   * Formats the picker's date with the application's storage date format.
   */
  public final String getDateString() {

    Date date = datePicker.getDate();
    return Formatters.getInstance().getDateFormat().format(date);
  }

  public final double getFreeSo2() {
    return Double.parseDouble(freeSo2Spinner.getValue().toString());
  }

  public final String getLastContainer() {
    return lastContainer;
  }

  public final double getMolecularSo2() {
    return Double.parseDouble(molecularSo2Spinner.getValue().toString());
  }

  /**
   * Notes are not trimmed; only single quotes are doubled. setNotes does no matching undo.
   */
  public final String getNotes() {
    return notesArea.getText().replaceAll("'", "''");
  }

  public final double getPh() {
    return Double.parseDouble(phSpinner.getValue().toString());
  }

  public final double getSo2() {
    return Double.parseDouble(so2Spinner.getValue().toString());
  }

  public final double getTitratableAcid() {
    return Double.parseDouble(taSpinner.getValue().toString());
  }

  /**
   * Returns the empty string when nothing is selected, otherwise the localized process name with
   * quotes doubled.
   */
  public final String getProcess() {
    if (processBox.getSelectedItem() != null) {
      return processBox.getSelectedItem().toString().replaceAll("'", "''");
    } else {
      return "";
    }
  }

  public final double getSugar() {
    return Double.parseDouble(sugarSpinner.getValue().toString());
  }

  public final double getTartaric() {
    return Double.parseDouble(tartaricSpinner.getValue().toString());
  }

  public final double getMalic() {
    return Double.parseDouble(malicSpinner.getValue().toString());
  }

  public final double getCitric() {
    return Double.parseDouble(citricSpinner.getValue().toString());
  }

  public final double getLactic() {
    return Double.parseDouble(lacticSpinner.getValue().toString());
  }

  public final double getAlcohol() {
    return Double.parseDouble(alcoholSpinner.getValue().toString());
  }

  public final double getTemp() {
    return Double.parseDouble(tempSpinner.getValue().toString());
  }

  public final double getTotalSo2() {
    return Double.parseDouble(totalSo2Spinner.getValue().toString());
  }

  public final double getVolatileAcid() {
    return Double.parseDouble(volatileAcidSpinner.getValue().toString());
  }

  /**
   * getCustom1 to getCustom10 need the matching spinner slot, which exists only if the
   * construction query returned at least that many CUSTOM_MEASUREMENTS rows.
   */
  public final double getCustom1() {
    return Double.parseDouble(customSpinners[1].getValue().toString());
  }

  public final double getCustom2() {
    return Double.parseDouble(customSpinners[2].getValue().toString());
  }

  public final double getCustom3() {
    return Double.parseDouble(customSpinners[3].getValue().toString());
  }

  public final double getCustom4() {
    return Double.parseDouble(customSpinners[4].getValue().toString());
  }

  public final double getCustom5() {
    return Double.parseDouble(customSpinners[5].getValue().toString());
  }

  public final double getCustom6() {
    return Double.parseDouble(customSpinners[6].getValue().toString());
  }

  public final double getCustom7() {
    return Double.parseDouble(customSpinners[7].getValue().toString());
  }

  public final double getCustom8() {
    return Double.parseDouble(customSpinners[8].getValue().toString());
  }

  public final double getCustom9() {
    return Double.parseDouble(customSpinners[9].getValue().toString());
  }

  public final double getCustom10() {
    return Double.parseDouble(customSpinners[10].getValue().toString());
  }

  /**
   * A batch name ending in ")" takes the id from the selection model; any other name takes it from
   * the current batch. The names come back distinct and sorted.
   */
  public final Object[] getContainerNames() {
    String b = "";
    if (amphora.getBatchName().endsWith(")")) {
      b = amphora.getSelectionModel().getBatchId();
    } else {
      b = amphora.getBatch().getId();
    }
    String selectSql = "";
    ArrayList<String> cntrs = new ArrayList<String>();
    // An empty batch id skips the query and yields an empty array.
    if (!b.equals("")) {
      selectSql = "SELECT DISTINCT NAME FROM CONTAINER_STATUS WHERE BATCH_ID='" + b
          + "' ORDER BY NAME;";

      ResultSet names = Database.getInstance().executeQuery(selectSql);
      try {
        while (names.next()) {
          cntrs.add(names.getString(1));
        }
      } catch (SQLException sqle) {
        MessageDialogs.showError(this, sqle.getMessage());
      } finally {
        try {
          names.close();
        } catch (SQLException e) {
          e.printStackTrace();
        }
      }
    }
    return cntrs.toArray();
  }

  /**
   * Uses the same rule as getContainerNames to find the batch, then applies the first matching
   * CONTAINER_STATUS process. No match leaves the process as it was.
   */
  public final void updateProcess() {
    String cont = getContainer();
    String b = "";
    if (amphora.getBatchName().endsWith(")")) {
      b = amphora.getSelectionModel().getBatchId();
    } else {
      b = amphora.getBatch().getId();
    }
    String selectSql = "SELECT PROCESS FROM CONTAINER_STATUS WHERE NAME='" + cont + "' AND "
        + "BATCH_ID='" + b + "'";
    ResultSet processes = Database.getInstance().executeQuery(selectSql);
    try {
      if (processes.next()) {
        // The process box is not editable, so a stored value missing from the localized list
        // leaves the current selection unchanged.
        setProcess(processes.getString(1));
      }
    } catch (SQLException e) {
      e.printStackTrace();
    } finally {
      try {
        processes.close();
      } catch (SQLException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Picks the row for this batch and container whose time is the latest on the latest date. If the
   * latest date holds rows at two times, the later one wins; only the first row returned is used.
   */
  public final void loadMeasurements(String container) {
    String selectSql = "SELECT * FROM MEASUREMENTS WHERE BATCH_ID='" + batchId + "'"
        + " AND  CONTAINER='" + container + "' " + " AND TIME=(SELECT MAX(TIME) FROM MEASUREMENTS"
        + " WHERE BATCH_ID='" + batchId + "' AND CONTAINER='" + container + "'" + " AND DATE="
        + "(SELECT MAX(DATE) FROM MEASUREMENTS WHERE BATCH_ID='" + batchId + "' AND CONTAINER='"
        + container + "' )) ORDER BY DATE DESC,TIME DESC";

    ResultSet previous = Database.getInstance().executeQuery(selectSql);
    try {
      if (previous.next()) {
        // Because so2Spinner shares its model with freeSo2Spinner, setSo2 already applies FREE_SO2
        // and recomputes molecular and total. The stored molecular and total values written
        // afterwards are what remain, since setFreeSo2 writes the same value again.
        setSugar(previous.getString("SUGAR"));
        setTitratableAcid(previous.getString("TA"));
        setTartaric(previous.getString("TARTARIC"));
        setMalic(previous.getString("MALIC"));
        setCitric(previous.getString("CITRIC"));
        setLactic(previous.getString("LACTIC"));
        setVolatileAcid(previous.getString("VA"));
        setPh(previous.getString("PH"));
        setSo2(previous.getString("FREE_SO2"));
        setTemp(previous.getString("TEMP"));
        setBoundSo2(previous.getString("BOUND_SO2"));
        setMolecularSo2(previous.getString("MOL_SO2"));
        setFreeSo2(previous.getString("FREE_SO2"));
        setTotalSo2(previous.getString("TOTAL_SO2"));
        setAlcohol(previous.getString("ALCOHOL"));
        setCustom1(previous.getString("CUSTOM1"));
        setCustom2(previous.getString("CUSTOM2"));
        setCustom3(previous.getString("CUSTOM3"));
        setCustom4(previous.getString("CUSTOM4"));
        setCustom5(previous.getString("CUSTOM5"));
        setCustom6(previous.getString("CUSTOM6"));
        setCustom7(previous.getString("CUSTOM7"));
        setCustom8(previous.getString("CUSTOM8"));
        setCustom9(previous.getString("CUSTOM9"));
        setCustom10(previous.getString("CUSTOM10"));
      } else {
        setSugar("0");
        setTitratableAcid("0");
        setTartaric("0");
        setMalic("0");
        setCitric("0");
        setLactic("0");
        setVolatileAcid("0");
        setPh("0");
        setSo2("0");
        setTemp("0");
        setBoundSo2("0");
        setSo2("0");
        setFreeSo2("0");
        setTotalSo2("0");
        setAlcohol("0");
        setCustom1("0");
        setCustom2("0");
        setCustom3("0");
        setCustom4("0");
        setCustom5("0");
        setCustom6("0");
        setCustom7("0");
        setCustom8("0");
        setCustom9("0");
        setCustom10("0");
      }
    } catch (SQLException sqle) {
      // Errors are reported against the main application window instead of this panel.
      MessageDialogs.showError(amphora, sqle.getMessage());
    } finally {
      try {
        previous.close();
      } catch (SQLException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Each numeric setter parses a string with Double.valueOf. Writing the bound, free, SO2 or pH
   * spinner fires the change listener, which recomputes total and, except for bound, molecular.
   */
  public final void setBoundSo2(String value) {
    boundSo2Spinner.setValue(Double.valueOf(value));
  }

  public final void setBatchId(String id) {
    batchId = id;
  }

  /**
   * The box is editable, so a name outside the loaded list is still shown.
   */
  public final void setContainer(String cont) {
    containerBox.setSelectedItem(cont);
  }

  public final void setFreeSo2(String value) {
    freeSo2Spinner.setValue(Double.valueOf(value));
  }

  /**
   * Only stored here and returned by getLastContainer; nothing else in this class reads it.
   */
  public final void setLastContainer(String cont) {
    lastContainer = cont;
  }

  public final void setMolecularSo2(String value) {
    molecularSo2Spinner.setValue(Double.valueOf(value));
  }

  /**
   * Text is set as given, with no quote handling; getNotes doubles quotes on the way out.
   */
  public final void setNotes(String value) {
    notesArea.setText(value);
  }

  public final void setPh(String p) {
    phSpinner.setValue(Double.valueOf(p));
  }

  public final void setSo2(String value) {
    so2Spinner.setValue(Double.valueOf(value));
  }

  /**
   * Selects by the localized display string, so the value must match one of the process names
   * built in the constructor.
   */
  public final void setProcess(String p) {
    processBox.setSelectedItem(p);
  }

  public final void setSugar(String s) {
    sugarSpinner.setValue(Double.valueOf(s));
  }

  public final void setTitratableAcid(String s) {
    taSpinner.setValue(Double.valueOf(s));
  }

  public final void setTartaric(String s) {
    tartaricSpinner.setValue(Double.valueOf(s));
  }

  public final void setMalic(String s) {
    malicSpinner.setValue(Double.valueOf(s));
  }

  public final void setAlcohol(String s) {
    alcoholSpinner.setValue(Double.valueOf(s));
  }

  public final void setCitric(String s) {
    citricSpinner.setValue(Double.valueOf(s));
  }

  public final void setLactic(String s) {
    lacticSpinner.setValue(Double.valueOf(s));
  }

  /**
   * Indices follow the tab order set in the constructor: 0 general to 4 notes.
   */
  public final void selectTab(int i) {
    tabbedPane.setSelectedIndex(i);
  }

  public final void setSampleId(String sId) {
    sampleField.setText(sId);
  }

  public final void setTemp(String s) {
    tempSpinner.setValue(Double.valueOf(s));
  }

  public final void setTotalSo2(String s) {
    totalSo2Spinner.setValue(Double.valueOf(s));
  }

  public final void setVolatileAcid(String s) {
    volatileAcidSpinner.setValue(Double.valueOf(s));
  }

  /**
   * Hides the picker button; typing into the container box still works.
   */
  public final void setSelectButtonVisible(boolean value) {
    containerSelectButton.setVisible(value);
  }

  /**
   * Hiding the box also stops container choices from prefilling the form.
   */
  public final void setLoadPreviousVisible(boolean value) {
    loadPreviousBox.setVisible(value);
  }

  /**
   * setCustom1 to setCustom10 need the matching spinner slot, just like the custom getters.
   */
  public final void setCustom1(String value) {
    customSpinners[1].setValue(Double.valueOf(value));
  }

  public final void setCustom2(String value) {
    customSpinners[2].setValue(Double.valueOf(value));
  }

  public final void setCustom3(String value) {
    customSpinners[3].setValue(Double.valueOf(value));
  }

  public final void setCustom4(String value) {
    customSpinners[4].setValue(Double.valueOf(value));
  }

  public final void setCustom5(String value) {
    customSpinners[5].setValue(Double.valueOf(value));
  }

  public final void setCustom6(String value) {
    customSpinners[6].setValue(Double.valueOf(value));
  }

  public final void setCustom7(String value) {
    customSpinners[7].setValue(Double.valueOf(value));
  }

  public final void setCustom8(String value) {
    customSpinners[8].setValue(Double.valueOf(value));
  }

  public final void setCustom9(String value) {
    customSpinners[9].setValue(Double.valueOf(value));
  }

  public final void setCustom10(String value) {
    customSpinners[10].setValue(Double.valueOf(value));
  }

  public final boolean isLoadPreviousSelected() {
    return loadPreviousBox.isSelected();
  }

  /**
   * These private accessors give the anonymous listeners the widgets whose identity they compare
   * against event sources.
   */
  private JButton getSelectButton() {
    return containerSelectButton;
  }

  private ContainerListPanel2 getContainerPicker() {
    return containerPicker;
  }

  private JAutoComboBox getContainerBox() {
    return containerBox;
  }

  private JButton getRenameButton() {
    return renameButton;
  }

  private JLabel[] getCustomLabels() {
    return customLabels;
  }

  private JCheckBox getLoadPreviousBox() {
    return loadPreviousBox;
  }

  private JideTabbedPane getTabbedPane() {
    return tabbedPane;
  }

  private JPanel getNotePanel() {
    return notePanel;
  }

  private JTextArea getNotesArea() {
    return notesArea;
  }

  private JSpinner getBoundSpinner() {
    return boundSo2Spinner;
  }

  private JSpinner getTotalSpinner() {
    return totalSo2Spinner;
  }

  private JSpinner getFreeSo2Spinner() {
    return freeSo2Spinner;
  }

  private JSpinner getPhSpinner() {
    return phSpinner;
  }

  private JSpinner getMolecularSpinner() {
    return molecularSo2Spinner;
  }

  private JSpinner getSo2Spinner() {
    return so2Spinner;
  }

}
