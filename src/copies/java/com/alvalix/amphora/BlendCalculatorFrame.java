/*
 * Builds a Swing window for blending two wines and shows it when constructed. The left and right
 * columns each hold a batch, a container, a quantity, sugar, TA, pH and alcohol. Picking a batch
 * or container runs SQL queries through Database and fills in that side's latest measured sugar
 * and TA. Calculate either writes quantity-weighted averages into the blended-wine column, or,
 * when Set Target is checked, splits the blend quantity between the two wines to hit a target
 * sugar. The updating flag is shared between the batch and container handlers so that refilling a
 * container list does not trigger container lookups.
 */
package com.alvalix.amphora;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Window that calculates the sugar, TA and alcohol levels of a blend of two wines,
 * or the quantities needed to reach a target sugar level.
 */
public class BlendCalculatorFrame extends JFrame {

  /**
   * Attached to the quantity, sugar, pH and aux spinners, but its handler body is empty, so
   * editing a spinner never recalculates anything; results change only through the Calculate
   * button.
   */
  private ChangeListener changeListener;
  /**
   * One listener serves all four combo boxes and picks its branch by comparing the event source
   * with each box.
   */
  private ActionListener selectionListener;
  /**
   * Shared by the Calculate button and the Set Target checkbox, and dispatched by event source.
   */
  private ActionListener buttonListener;

  private Amphora amphora;
  /**
   * True only while a container combo box is being cleared and refilled, so the action events
   * those calls fire are ignored by the container branch of selectionListener.
   */
  private boolean updating;
  private JSlider leftSlider, rightSlider;
  /**
   * Unsuffixed boxes feed the left wine column and the boxes ending in 2 feed the right one.
   */
  private JComboBox containerBox, containerBox2, batchBox, batchBox2;

  private JCheckBox setTargetBox;
  private JRadioButton sugarRadio, taRadio, phRadio, alcoholRadio;
  
  private JButton calculateButton;

  /**
   * Each quantity has a left, right and blend model; the sugar and TA bounds and step sizes depend
   * on the unit options read in the constructor.
   */
  private SpinnerNumberModel leftSugarModel, rightSugarModel, blendSugarModel;
  private SpinnerNumberModel leftTaModel, rightTaModel, blendTaModel;
  private SpinnerNumberModel leftPhModel, rightPhModel, blendPhModel;
  private SpinnerNumberModel auxModelOne, auxModelTwo, auxModelThree;

  private SpinnerNumberModel leftQuantityModel, rightQuantityModel, blendQuantityModel;
  private SpinnerNumberModel leftAlcoholModel, rightAlcoholModel,blendAlcoholModel;
  
  private JSpinner leftSugarSpinner, rightSugarSpinner,blendSugarSpinner;
  private JSpinner leftTaSpinner, rightTaSpinner, blendTaSpinner;
  private JSpinner leftPhSpinner, rightPhSpinner, blendPhSpinner;
  private JSpinner auxSpinnerOne, auxSpinnerTwo, auxSpinnerThree;

  private JSpinner leftQuantitySpinner, rightQuantitySpinner, blendQuantitySpinner;
  private JSpinner leftAlcoholSpinner, rightAlcoholSpinner,blendAlcoholSpinner;

  public BlendCalculatorFrame(Amphora ampho) {

    super("Blending Calculator");
    amphora = ampho;
    Container pane = getContentPane();
    pane.setLayout(new BorderLayout(10, 10));
    setIconImage(Icons.getInstance().getGrapes().getImage());

    changeListener = new ChangeListener() {

      public void stateChanged(ChangeEvent e) {
        // do nothing
      }
    };

    buttonListener = new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        // The checkbox state decides the mode: unchecked computes the blend from the two wines,
        // checked solves for quantities from the target values.
        if (e.getSource() == getCalculateButton() && !getSetTargetBox().isSelected())
          calculateBlend();
        else if (e.getSource() == getCalculateButton() && getSetTargetBox().isSelected())
          solveTarget();
        else if (e.getSource() == getSetTargetBox())
          if (getSetTargetBox().isSelected()) {
            // Checking Set Target enables the blend spinners so a target can be typed in;
            // unchecking disables them again.
            getBlendSugarSpinner().setEnabled(true);
            getBlendTaSpinner().setEnabled(true);
            getBlendPhSpinner().setEnabled(true);
            getBlendAlcoholSpinner().setEnabled(true);
          } else {
            getBlendSugarSpinner().setEnabled(false);
            getBlendTaSpinner().setEnabled(false);
            getBlendPhSpinner().setEnabled(false);
            getBlendAlcoholSpinner().setEnabled(false);
          }
      }
    };

    selectionListener = new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        // These defaults stay at 0 when a query returns no row, so a batch with no size or no
        // measurements shows zeros.
        double ta = 0;
        double sug = 0;
        double size = 0;
        // Selecting a left batch runs three queries in turn: the batch size, the latest
        // measurement of the whole batch, and the list of containers measured in it.
        if (e.getSource() == getBatchBox()) {
          ResultSet rs = null;
          String query = "";
          String batchID = getBatchBox().getSelectedItem().toString();
          // escapeQuotes keeps a quote inside the ID from ending the SQL literal.
          query = "SELECT SIZE FROM BATCH WHERE BATCH_ID='" + escapeQuotes(batchID) + "'";
          rs = Database.getInstance().executeQuery(query);
          try {
            // Only the first row is read; a missing batch row leaves size at 0.
            if (rs.next())
              size = rs.getDouble(1);
          } catch (SQLException ex) {
            MessageDialogs.showError(BlendCalculatorFrame.this, ex.getMessage());
          } finally {
            try {
              rs.close();
            } catch (SQLException d) {
              d.printStackTrace();
            }
          }

          // Takes the first row whose date equals the latest measurement date of this batch.
          // If no row matches, sugar and TA stay 0.
          query = "SELECT SUGAR,TA FROM MEASUREMENTS WHERE BATCH_ID='" + escapeQuotes(batchID)
              + "' AND DATE= (SELECT MAX(DATE) FROM MEASUREMENTS WHERE BATCH_ID='" + escapeQuotes(batchID) + "')";
          rs = Database.getInstance().executeQuery(query);
          try {
            if (rs.next()) {
              sug = rs.getDouble(1);
              ta = rs.getDouble(2);
            }
            // The values are written even when no measurement row was found, which resets sugar
            // and TA to 0.
            getLeftSugarSpinner().setValue(new Double(sug));
            getLeftTaSpinner().setValue(new Double(ta));
            getLeftQuantitySpinner().setValue(new Double(size));
            Object[] list = loadContainers(batchID);
            // Without this flag, removeAllItems, the first addItem and setSelectedItem(null) would
            // each fire an action event, and the container branch would query again and overwrite
            // the batch-wide values just set.
            setUpdating(true);
            getContainerBox().removeAllItems();
            for (int c = 0; c < list.length; c++)
              getContainerBox().addItem(list[c]);
            // Clearing the selection leaves no container chosen, so the batch-wide latest sugar
            // and TA stay on screen until the user picks one.
            getContainerBox().setSelectedItem(null);
            setUpdating(false);
          } catch (SQLException ex) {
            MessageDialogs.showError(BlendCalculatorFrame.this, ex.getMessage());
          } finally {
            try {
              rs.close();
            } catch (SQLException d) {
              d.printStackTrace();
            }
          }
        } else if (e.getSource() == getBatchBox2()) {
          ResultSet rs = null;
          String query = "";
          String batchID = getBatchBox2().getSelectedItem().toString();
          query = "SELECT SIZE FROM BATCH WHERE BATCH_ID='" + escapeQuotes(batchID) + "'";
          rs = Database.getInstance().executeQuery(query);
          try {
            if (rs.next())
              size = rs.getDouble(1);
          } catch (SQLException ex) {
            MessageDialogs.showError(BlendCalculatorFrame.this, ex.getMessage());
          } finally {
            try {
              rs.close();
            } catch (SQLException d) {
              d.printStackTrace();
            }
          }

          query = "SELECT SUGAR,TA FROM MEASUREMENTS WHERE BATCH_ID='" + escapeQuotes(batchID)
              + "' AND DATE= (SELECT MAX(DATE) FROM MEASUREMENTS WHERE BATCH_ID='" + escapeQuotes(batchID) + "')";
          rs = Database.getInstance().executeQuery(query);
          try {
            if (rs.next()) {
              sug = rs.getDouble(1);
              ta = rs.getDouble(2);
            }
            getRightSugarSpinner().setValue(new Double(sug));
            getRightTaSpinner().setValue(new Double(ta));
            getRightQuantitySpinner().setValue(new Double(size));
            Object[] list = loadContainers(batchID);
            setUpdating(true);
            getContainerBox2().removeAllItems();
            for (int c = 0; c < list.length; c++)
              getContainerBox2().addItem(list[c]);
            getContainerBox2().setSelectedItem(null);
            setUpdating(false);
          } catch (SQLException ex) {
            MessageDialogs.showError(BlendCalculatorFrame.this, ex.getMessage());
          } finally {
            try {
              rs.close();
            } catch (SQLException d) {
              d.printStackTrace();
            }
          }
        } else if (e.getSource() == getContainerBox() && !isUpdating()) {
          ResultSet rs = null;
          String query = "";
          String batchID = "";
          String containerName = "";
          if (getBatchBox().getSelectedItem() != null)
            batchID = getBatchBox().getSelectedItem().toString();
          containerName = getContainerBox().getSelectedItem().toString();
          // With a batch chosen, the latest date is taken within that batch and container; with no
          // batch, it is the latest measurement of the container across all batches.
          if (!batchID.equals(""))
            query = "SELECT SUGAR,TA FROM MEASUREMENTS WHERE BATCH_ID='" + escapeQuotes(batchID) + "' AND CONTAINER='"
                + escapeQuotes(containerName) + "' AND DATE= (SELECT MAX(DATE) FROM MEASUREMENTS WHERE BATCH_ID='"
                + escapeQuotes(batchID) + "' AND CONTAINER='" + escapeQuotes(containerName) + "')";
          else
            query = "SELECT SUGAR,TA FROM MEASUREMENTS WHERE CONTAINER='" + escapeQuotes(containerName)
                + "' AND DATE= (SELECT MAX(DATE) FROM MEASUREMENTS WHERE CONTAINER='" + escapeQuotes(containerName) + "')";
          rs = Database.getInstance().executeQuery(query);
          try {
            if (rs.next()) {
              sug = rs.getDouble(1);
              ta = rs.getDouble(2);
            }
            // Only sugar and TA change here; the quantity keeps the batch size loaded earlier.
            getLeftSugarSpinner().setValue(new Double(sug));
            getLeftTaSpinner().setValue(new Double(ta));
          } catch (SQLException ex) {
            MessageDialogs.showError(BlendCalculatorFrame.this, ex.getMessage());
          } finally {
            try {
              rs.close();
            } catch (SQLException d) {
              d.printStackTrace();
            }
          }
        } else if (e.getSource() == getContainerBox2() && !isUpdating()) {
          ResultSet rs = null;
          String query = "";
          String batchID = "";
          String containerName = "";
          if (getBatchBox2().getSelectedItem() != null)
            batchID = getBatchBox2().getSelectedItem().toString();
          containerName = getContainerBox2().getSelectedItem().toString();
          if (!batchID.equals(""))
            query = "SELECT SUGAR,TA FROM MEASUREMENTS WHERE BATCH_ID='" + escapeQuotes(batchID) + "' AND CONTAINER='"
                + escapeQuotes(containerName) + "' AND DATE= (SELECT MAX(DATE) FROM MEASUREMENTS WHERE BATCH_ID='"
                + escapeQuotes(batchID) + "' AND CONTAINER='" + escapeQuotes(containerName) + "')";
          else
            query = "SELECT SUGAR,TA FROM MEASUREMENTS WHERE CONTAINER='" + escapeQuotes(containerName)
                + "' AND DATE= (SELECT MAX(DATE) FROM MEASUREMENTS WHERE CONTAINER='" + escapeQuotes(containerName) + "')";
          rs = Database.getInstance().executeQuery(query);
          try {
            if (rs.next()) {
              sug = rs.getDouble(1);
              ta = rs.getDouble(2);
            }
            getRightSugarSpinner().setValue(new Double(sug));
            getRightTaSpinner().setValue(new Double(ta));
          } catch (SQLException ex) {
            MessageDialogs.showError(BlendCalculatorFrame.this, ex.getMessage());
          } finally {
            try {
              rs.close();
            } catch (SQLException d) {
              d.printStackTrace();
            }
          }
        }
      }
    };

    // The arguments name the BATCH table, the BATCH_ID column, sorting by BATCH_ID and ascending
    // order.
    batchBox = new JComboBox(Database.getInstance().queryColumn("BATCH", "BATCH_ID", "BATCH_ID",
        "ASC"));
    batchBox.setMaximumRowCount(10);
    // The selection is cleared before the listener is added, so this does not trigger any queries.
    batchBox.setSelectedItem(null);
    batchBox.addActionListener(selectionListener);

    batchBox2 = new JComboBox(Database.getInstance().queryColumn("BATCH", "BATCH_ID", "BATCH_ID",
        "ASC"));
    batchBox2.setMaximumRowCount(10);
    batchBox2.setSelectedItem(null);
    batchBox2.addActionListener(selectionListener);

    // An empty batch ID makes loadContainers list every container name rather than those of one
    // batch.
    containerBox = new JComboBox(loadContainers(""));
    containerBox.setMaximumRowCount(10);
    containerBox.setSelectedItem(null);
    containerBox.addActionListener(selectionListener);

    containerBox2 = new JComboBox(loadContainers(""));
    containerBox2.setMaximumRowCount(10);
    containerBox2.setSelectedItem(null);
    containerBox2.addActionListener(selectionListener);

    // Specific gravity gets a floor of 0 and a step of .001; any other sugar unit allows negative
    // values with a step of .1.
    if (OptionsCache.getOptions().get("sugarUnits").equals("Specific Gravity"))
      leftSugarModel = new SpinnerNumberModel(0d, 0d, Double.POSITIVE_INFINITY, .001d);
    else
      leftSugarModel = new SpinnerNumberModel(0d, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, .1d);
    // TA in % steps by .01, and any other TA unit by .1; both have a floor of 0.
    if (OptionsCache.getOptions().get("taUnits").equals("%"))
      leftTaModel = new SpinnerNumberModel(0d, 0d, Double.POSITIVE_INFINITY, .01d);
    else
      leftTaModel = new SpinnerNumberModel(0d, 0d, Double.POSITIVE_INFINITY, .1d);
    
    // pH is bounded to the 0 to 14 scale with a step of .01.
    leftPhModel = new SpinnerNumberModel(0d, 0d, 14d, .01d);
    auxModelOne = new SpinnerNumberModel(0d, 0d, Double.POSITIVE_INFINITY, 1d);
    leftQuantityModel = new SpinnerNumberModel(0d, 0d, Double.POSITIVE_INFINITY, 1d);
    leftAlcoholModel = new SpinnerNumberModel(0d, 0d, Double.POSITIVE_INFINITY, .01d);
    
    leftQuantitySpinner = new JSpinner(leftQuantityModel);
    leftQuantitySpinner.addChangeListener(changeListener);
    leftAlcoholSpinner = new JSpinner(leftAlcoholModel);
    leftSugarSpinner = new JSpinner(leftSugarModel);
    leftSugarSpinner.addChangeListener(changeListener);
    leftTaSpinner = new JSpinner(leftTaModel);
    leftPhSpinner = new JSpinner(leftPhModel);
    leftPhSpinner.addChangeListener(changeListener);
    auxSpinnerOne = new JSpinner(auxModelOne);
    auxSpinnerOne.addChangeListener(changeListener);

    // Built the same way as the left models so that both source columns use the same units and
    // steps.
    if (OptionsCache.getOptions().get("sugarUnits").equals("Specific Gravity"))
      rightSugarModel = new SpinnerNumberModel(0d, 0d, Double.POSITIVE_INFINITY, .001d);
    else
      rightSugarModel = new SpinnerNumberModel(0d, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, .1d);
    if (OptionsCache.getOptions().get("taUnits").equals("%"))
      rightTaModel = new SpinnerNumberModel(0d, 0d, Double.POSITIVE_INFINITY, .01d);
    else
      rightTaModel = new SpinnerNumberModel(0d, 0d, Double.POSITIVE_INFINITY, .1d);
    
    rightPhModel = new SpinnerNumberModel(0d, 0d, 14d, .01d);
    auxModelTwo = new SpinnerNumberModel(0d, 0d, Double.POSITIVE_INFINITY, 1d);
    rightQuantityModel = new SpinnerNumberModel(0d, 0d, Double.POSITIVE_INFINITY, 1d);
    rightAlcoholModel = new SpinnerNumberModel(0d, 0d, Double.POSITIVE_INFINITY, .01d);

    rightAlcoholSpinner = new JSpinner(rightAlcoholModel);
    rightQuantitySpinner = new JSpinner(rightQuantityModel);
    rightQuantitySpinner.addChangeListener(changeListener);
    rightSugarSpinner = new JSpinner(rightSugarModel);
    rightSugarSpinner.addChangeListener(changeListener);
    rightTaSpinner = new JSpinner(rightTaModel);
    rightPhSpinner = new JSpinner(rightPhModel);
    rightPhSpinner.addChangeListener(changeListener);
    auxSpinnerTwo = new JSpinner(auxModelTwo);
    auxSpinnerTwo.addChangeListener(changeListener);
    
    // The blend models follow the same unit rules, so targets and results use the units shown in
    // the labels.
    if (OptionsCache.getOptions().get("sugarUnits").equals("Specific Gravity"))
      blendSugarModel = new SpinnerNumberModel(0d, 0d, Double.POSITIVE_INFINITY, .001d);
    else
      blendSugarModel = new SpinnerNumberModel(0d, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, .1d);
    if (OptionsCache.getOptions().get("taUnits").equals("%"))
      blendTaModel = new SpinnerNumberModel(0d, 0d, Double.POSITIVE_INFINITY, .01d);
    else
      blendTaModel = new SpinnerNumberModel(0d, 0d, Double.POSITIVE_INFINITY, .1d);

    blendPhModel = new SpinnerNumberModel(0d, 0d, 14d, .01d);
    auxModelThree = new SpinnerNumberModel(0d, 0d, Double.POSITIVE_INFINITY, 1d);
    blendQuantityModel = new SpinnerNumberModel(0d, 0d, Double.POSITIVE_INFINITY, 1d);
    blendAlcoholModel = new SpinnerNumberModel(0d, 0d, Double.POSITIVE_INFINITY, .01d);
    
    
    blendAlcoholSpinner = new JSpinner(blendAlcoholModel);
    blendQuantitySpinner = new JSpinner(blendQuantityModel);
    blendSugarSpinner = new JSpinner(blendSugarModel);
    blendTaSpinner = new JSpinner(blendTaModel);
    blendPhSpinner = new JSpinner(blendPhModel);
    blendPhSpinner.addChangeListener(changeListener);
    auxSpinnerThree = new JSpinner(auxModelThree);
    auxSpinnerThree.addChangeListener(changeListener);

    // These eight labels line up by row with the eight components added to panel2 and panel3, so
    // the order of additions in all three panels must match.
    JPanel panel = new JPanel(new GridLayout(8, 1, 5, 5));
    panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    JLabel label = new JLabel("Batch ID");
    panel.add(label);
    label = new JLabel("Container");
    panel.add(label);
    // The quantity unit comes from the batchSizeUnits option, shortened by abbreviateUnit.
    label = new JLabel("Quantity (" + OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions().get("batchSizeUnits").toString()) + ")");
    panel.add(label);
    label = new JLabel("Sugar (" + OptionsCache.getOptions().get("sugarUnits") + ")");
    panel.add(label);
    label = new JLabel("TA (" + OptionsCache.getOptions().get("taUnits") + ")");
    panel.add(label);    
    label = new JLabel("pH");
    panel.add(label);
    label = new JLabel("Alcohol Level");
    panel.add(label);
    label = new JLabel("'");
    panel.add(label);

    calculateButton = new JButton("Calculate");
    calculateButton.addActionListener(buttonListener);

    // The sliders range from 0 to 100 with ticks every 10 and fill the eighth row of each wine
    // column; no listener is attached to them.
    leftSlider = new JSlider(SwingConstants.HORIZONTAL, 0, 100, 0);
    rightSlider = new JSlider(SwingConstants.HORIZONTAL, 0, 100, 0);
    leftSlider.setMajorTickSpacing(10);
    rightSlider.setMajorTickSpacing(10);

    JPanel panel1 = new JPanel(new GridLayout(1, 2, 5, 5));
    // panel4 fills its rows in pairs: the checkbox and a blank, then each radio button beside its
    // blend spinner, and finally the quantity label and spinner.
    JPanel panel2 = new JPanel(new GridLayout(8, 2, 4, 4));
    JPanel panel3 = new JPanel(new GridLayout(8, 2, 4, 4));
    JPanel panel4 = new JPanel(new GridLayout(8, 2, 4, 4));
    panel4.setBorder(new TitledBorder(new EtchedBorder(), "Blended Wine"));
    panel2.add(batchBox);
    panel2.add(containerBox);
    panel2.add(leftQuantitySpinner); 
    panel2.add(leftSugarSpinner);
    panel2.add(leftTaSpinner); 
    panel2.add(leftPhSpinner); 
    panel2.add(leftAlcoholSpinner); 
    panel2.add(leftSlider);
    panel3.add(batchBox2);
    panel3.add(containerBox2);
    panel3.add(rightQuantitySpinner);
    panel3.add(rightSugarSpinner); 
    panel3.add(rightTaSpinner);
    panel3.add(rightPhSpinner);
    panel3.add(rightAlcoholSpinner);
    panel3.add(rightSlider);
    // The group makes the four target radios mutually exclusive; none is selected at start.
    ButtonGroup target = new ButtonGroup();
    sugarRadio = new JRadioButton("Sugar (" + OptionsCache.getOptions().get("sugarUnits") + ")");
    taRadio = new JRadioButton("TA (" + OptionsCache.getOptions().get("taUnits") + ")");
    phRadio = new JRadioButton("pH");
    alcoholRadio = new JRadioButton("Alcohol Level");
    target.add(sugarRadio);
    target.add(taRadio);
    target.add(phRadio);
    target.add(alcoholRadio);
    setTargetBox = new JCheckBox("Set Target");
    setTargetBox.addActionListener(buttonListener);
    panel4.add(setTargetBox);
    panel4.add(new JLabel(""));
    panel4.add(sugarRadio);
    panel4.add(blendSugarSpinner);
    panel4.add(taRadio);
    panel4.add(blendTaSpinner);
    panel4.add(phRadio);
    panel4.add(blendPhSpinner);
    panel4.add(alcoholRadio);
    panel4.add(blendAlcoholSpinner);
    panel4.add(new JLabel("Quantity ("+OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions().get("batchSizeUnits").toString())+")"));
    panel4.add(blendQuantitySpinner);
    panel1.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    panel1.add(panel2);
    panel1.add(panel3);

    // The labels sit on the left, the two wine columns in the centre, the blended wine on the
    // right, and Calculate along the bottom.
    pane.add(panel, BorderLayout.WEST);
    pane.add(panel1, BorderLayout.CENTER);
    pane.add(panel4, BorderLayout.EAST);
    pane.add(calculateButton, BorderLayout.SOUTH);

    this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    // pack sizes the frame before centering, because the centering uses getWidth and getHeight.
    pack();
    Dimension size = getToolkit().getScreenSize();
    setLocation((size.width / 2) - (getWidth() / 2), (size.height / 2) - (getHeight() / 2));
    Point loc = getLocation();
    int h = ampho.getHeight();
    // With a main window height of 800, adj is (int)(800 - 494.4) = 305, so loc.y moves up by 400
    // - 305 = 95 pixels from the screen centre.
    int adj = (int) (h - (h / 1.618));
    loc.y -= (h / 2) - adj;
    setLocation(loc);

    this.setVisible(true);
    this.requestFocus();

  }

  /**
   * Each blend value is a quantity-weighted mean: sugar 10 at quantity 30 and sugar 20 at quantity
   * 10 give (300 + 200) / 40 = 12.5, and the blend quantity is the sum, 40.
   */
  public final void calculateBlend() {
    // Spinner values are read through toString and parseDouble, so each model's Double comes back
    // as a primitive double.
    double leftS = Double.parseDouble(getLeftSugarSpinner().getValue().toString());
    double rightS = Double.parseDouble(getRightSugarSpinner().getValue().toString());
    double leftT = Double.parseDouble(getLeftTaSpinner().getValue().toString());
    double rightT = Double.parseDouble(getRightTaSpinner().getValue().toString()); 
    double leftA= Double.parseDouble(leftAlcoholSpinner.getValue().toString());
    double rightA = Double.parseDouble(rightAlcoholSpinner.getValue().toString());
    double leftQ = Double.parseDouble(getLeftQuantitySpinner().getValue().toString());
    double rightQ = Double.parseDouble(getRightQuantitySpinner().getValue().toString());
    double q = leftQ + rightQ;
    double s = ((leftS * leftQ) + (rightS * rightQ)) / q;
    double t = ((leftT * leftQ) + (rightT * rightQ)) / q;
    double a= ((leftA * leftQ) + (rightA*rightQ)) / q;
    // pH is not part of the calculation, so the blend pH spinner keeps whatever it held.
    blendSugarSpinner.setValue(new Double(s));
    blendTaSpinner.setValue(new Double(t));
    blendAlcoholSpinner.setValue(new Double(a));
    blendQuantitySpinner.setValue(new Double(q));

  }

  /**
   * Runs from Calculate when Set Target is checked, and acts on whichever target radio is
   * selected; when none is selected, nothing changes.
   */
  public final void solveTarget() {
    if (sugarRadio.isSelected()) {
      double blendS= Double.parseDouble(getBlendSugarSpinner().getValue().toString());
      double leftS = Double.parseDouble(getLeftSugarSpinner().getValue().toString());
      double rightS = Double.parseDouble(getRightSugarSpinner().getValue().toString());
      // The total comes from the blend quantity spinner, so it must be entered before solving,
      // since the split only divides that total.
      double blendQ= Double.parseDouble(blendQuantitySpinner.getValue().toString());
      // Fraction of the blend drawn from the left wine, from the straight-line mix rule. With left
      // 10, right 0 and target 4, leftQ = 0.4 and rightQ = 0.6; for a blend quantity of 100 that
      // sets 40 and 60. If the left and right sugar are equal (a division by zero), or the target
      // lies outside the two values, no blend reaches it and the quantities are left as they are.
      double leftQ = (blendS-rightS)/(leftS-rightS);
      if (Double.isNaN(leftQ) || leftQ < 0 || leftQ > 1)
        return;
      double rightQ = 1-leftQ;
      // The fractions are scaled by the total, so the two quantities always add up to blendQ.
      this.getLeftQuantitySpinner().setValue(new Double(leftQ*blendQ));
      this.getRightQuantitySpinner().setValue(new Double(rightQ*blendQ));
    } else if (taRadio.isSelected()) {
      Double blendT= Double.parseDouble(getBlendTaSpinner().getValue().toString());
      Double leftT = Double.parseDouble(getLeftTaSpinner().getValue().toString());
      Double rightT = Double.parseDouble(getRightTaSpinner().getValue().toString());
    } else if (alcoholRadio.isSelected()) {
      Double blendA= Double.parseDouble(getBlendAlcoholSpinner().getValue().toString());
      Double leftA = Double.parseDouble(leftAlcoholSpinner.getValue().toString());
      Double rightA = Double.parseDouble(rightAlcoholSpinner.getValue().toString());
     
    } 
  }

 

  /**
   * Returns an Object[] so that the result can feed the JComboBox constructor directly or be added
   * item by item.
   */
  public final Object[] loadContainers(String batchID) {
    ResultSet result = null;
    String query = null;
    String name = "";
    // An empty ID lists every named container, sorted; otherwise only distinct, non-blank
    // container names recorded in that batch's measurements are returned.
    if (batchID.equals(""))
      query = "SELECT NAME FROM CONTAINERS ORDER BY NAME;";
    else
      query = "SELECT DISTINCT CONTAINER FROM MEASUREMENTS WHERE BATCH_ID='" + escapeQuotes(batchID) + "' AND CONTAINER !=''"
          + " ORDER BY CONTAINER;";
    result = Database.getInstance().executeQuery(query);
    ArrayList<String> list = new ArrayList<String>();
    try {
      while (result.next()) {
        name = result.getString(1);
        list.add(name);
      }
    } catch (SQLException e1) {
      // On an SQL error the dialog is shown and the names read so far are still returned, so a
      // partial list can reach the combo box.
      MessageDialogs.showError(this, e1.getMessage());
    } finally {
      try {
        result.close();
      } catch (SQLException d) {
        d.printStackTrace();
      }
    }
    return list.toArray();
  }

  /** Doubles single quotes so a value can be placed inside a quoted SQL literal. */
  private static String escapeQuotes(String value) {
    // For example, a'b becomes a''b, which SQL reads back as a'b inside single quotes.
    return value.replace("'", "''");
  }

  
  /**
   * These package-private accessors are how the anonymous listeners created in the constructor
   * reach the components they compare and update.
   */
  JButton getCalculateButton() {
    return calculateButton;
  }

  
  JCheckBox getSetTargetBox() {
    return setTargetBox;
  }

  
  JSpinner getBlendSugarSpinner() {
    return blendSugarSpinner;
  }

  
  JSpinner getBlendTaSpinner() {
    return blendTaSpinner;
  }

  
  JSpinner getBlendPhSpinner() {
    return blendPhSpinner;
  }

  
  JSpinner getBlendAlcoholSpinner() {
    return blendAlcoholSpinner;
  }

  
  JComboBox getBatchBox() {
    return batchBox;
  }

  
  JSpinner getLeftSugarSpinner() {
    return leftSugarSpinner;
  }

  
  JSpinner getLeftTaSpinner() {
    return leftTaSpinner;
  }

  
  JSpinner getLeftQuantitySpinner() {
    return leftQuantitySpinner;
  }

  
  /**
   * Set to true immediately before a container list is refilled and back to false right after,
   * within the same handler call.
   */
  void setUpdating(boolean updating) {
    this.updating = updating;
  }

  
  JComboBox getContainerBox() {
    return containerBox;
  }

  
  JComboBox getBatchBox2() {
    return batchBox2;
  }

  
  JSpinner getRightSugarSpinner() {
    return rightSugarSpinner;
  }

  
  JSpinner getRightTaSpinner() {
    return rightTaSpinner;
  }

  
  JSpinner getRightQuantitySpinner() {
    return rightQuantitySpinner;
  }

  
  JComboBox getContainerBox2() {
    return containerBox2;
  }

  
  /**
   * Read by the container branches of selectionListener to tell user selections from the events
   * caused by refilling the list.
   */
  boolean isUpdating() {
    return updating;
  }
}
