/*
 * Builds the acid-adjustment window and works out how much acid, deacidifying salt or blending
 * wine is needed to move a wine from an existing to a target titratable acidity. The frame creates
 * a ResultPanel first and hands it to AcidDataPanel and WineQuantityPanel, whose listeners clear
 * its result whenever an input changes. The Calculate button in ResultPanel calls back into
 * calculate(), which reads all three panels, validates them, converts the wine volume to litres
 * and shows the addition. The TA unit and the batch-size unit are taken from OptionsCache when the
 * frame is built.
 */
package com.alvalix.acid;

import com.alvalix.amphora.Amphora;
import com.alvalix.amphora.Icons;
import com.alvalix.amphora.MessageDialogs;
import com.alvalix.amphora.OptionsCache;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class AcidCalculatorFrame
    extends JFrame {

  // Amphora needed to get location for window.
  private Amphora amphora;

  // Various volume conversion factors.
  private static final double US_GALLON_FACTOR = 0.264172;
  /**
   * Both volume factors are gallons per litre, so calculate() divides a gallon quantity by them to
   * get litres and multiplies a litre volume by them to get gallons.
   */
  private static final double IMPERIAL_GALLON_FACTOR = 0.219969;

  // Various acid and blend conversion factors.
  private static final double TARTARIC_FACTOR = 1;
  /**
   * The TA difference is divided by each acid factor, tartaric being 1, so a larger factor means
   * fewer grams per g/L of change; the three salt factors below are multiplied by the difference
   * instead.
   */
  private static final double MALIC_FACTOR = 1.1166;
  private static final double CITRIC_FACTOR = 1.0722;
  private static final double POTASSIUM_BICARBONATE_FACTOR = 0.89828;
  private static final double CALCIUM_CARBONATE_FACTOR = 0.6605;
  private static final double POTASSIUM_CARBONATE_FACTOR = 1.00396;

  private WineQuantityPanel wineQuantityPanel;
  private AcidDataPanel acidDataPanel;
  private ResultPanel resultPanel;

  public AcidCalculatorFrame(Amphora amphora) {
    super("Acid Calculator");
    this.amphora = amphora;

    Container container = getContentPane();

    setIconImage(Icons.getInstance().getCalc().getImage());

// / Get the ContentPane and set its layout.
    container.setLayout(new BorderLayout(10, 10));

    // The result panel is built first because both input panels take it in their constructors; its
    // own constructor calls getTaUnits(), which reads only OptionsCache and so works before this
    // frame's other fields are set.
    resultPanel = new ResultPanel(this);

// /Set the correct units for the addition volume.
    resultPanel.setAdditionUnits(OptionsCache.getOptions().get("batchSizeUnits").
                                 toString());

// /Set the correct units for TA.
    resultPanel.setTaUnits(getTaUnits());

    JPanel west = new JPanel(new BorderLayout(10, 10));

    JPanel wineDataWrapper = new JPanel(new BorderLayout());
    acidDataPanel = new AcidDataPanel(resultPanel);
    wineDataWrapper.add(acidDataPanel, "Center");
    wineDataWrapper.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

    // Selecting the stored TA unit fires the unit box's action listener, which also relabels the
    // result panel's TA fields.
    acidDataPanel.setTaUnits(getTaUnits());

    JPanel acidDataWrapper = new JPanel(new BorderLayout());
    wineQuantityPanel = new WineQuantityPanel(resultPanel);
    acidDataWrapper.add(wineQuantityPanel, "Center");
    acidDataWrapper.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

// /Set the correct units for the wine volume.
    wineQuantityPanel.setUnits(OptionsCache.getOptions().get("batchSizeUnits").
                               toString());

    west.add("North", wineDataWrapper);
    west.add("South", acidDataWrapper);

    container.add(west, "West");
    container.add(resultPanel, "Center");

// /Adjust fram properties and show the frame.
    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    setResizable(false);
    pack();
    Dimension d = getPreferredSize();
    // The packed width is widened by 100 pixels and the height is kept.
    setSize(new Dimension(d.width + 100, d.height));

    Dimension screenSize = super.getToolkit().getScreenSize();
    setLocation(screenSize.width / 2 - getWidth() / 2,
                screenSize.height / 2 - getHeight() / 2);
    Point location = getLocation();

    // The centred window is raised by half the Amphora height minus the integer part of (height -
    // height / 1.618); for a 600-pixel Amphora that is 300 - 229 = 71 pixels up.
    int amphoraHeight = this.amphora.getHeight();
    location.y -=
        (amphoraHeight / 2 - (int) (amphoraHeight - amphoraHeight / 1.618));

    setLocation(location);

    setVisible(true);
    requestFocus();
  }

  /**
   * Opens the calculator with a wine quantity and an existing TA filled in; the delegated
   * constructor has already shown the frame, and each value set here fires a change listener that
   * clears the result.
   */
  public AcidCalculatorFrame(Amphora amphora, double quantity,
                             double existingTa) {

    this(amphora);

    wineQuantityPanel.setQuantity(String.valueOf(quantity));
    resultPanel.setExistingTa(String.valueOf(existingTa));

  }

  public final String getTaUnits() {
    return OptionsCache.getOptions().get("taUnits").toString();
  }

  /**
   * Reads every input and rejects inconsistent ones with an information dialog, returning without
   * touching the result. Otherwise it computes the addition: for acids and salts it is grams (TA
   * difference in g/L times litres, times 10 when TA is in %), and for Blend Wine it is a volume
   * of donor wine in the wine's own units.
   */
  public final void calculate() {

    String acid = acidDataPanel.getAcid();

    double existingTa = 0;
    double targetTa = 0;
    double quantity = 0;
    double addition = 0;
    int tartaric = 0;
    int malic = 0;
    int citric = 0;
    double tartaricFactor = 0;
    double malicFactor = 0;
    double citricFactor = 0;
    double blendWineTa = 0;

    existingTa = resultPanel.getExistingTa();
    targetTa = resultPanel.getTargetTa();
    quantity = wineQuantityPanel.getQuantity();
    tartaric = acidDataPanel.getTartaric();
    malic = acidDataPanel.getMalic();
    citric = acidDataPanel.getCitric();
    blendWineTa = resultPanel.getBlendTa();

    // Equal existing and target TA pass this check in either direction and give a zero addition.
    if (acidDataPanel.isRaising() == true) {
      if (targetTa < existingTa) {
        MessageDialogs.showInformation(this,
                                       "Target TA must be greater than existing TA.");
        return;
      }
    }
    else if (acidDataPanel.isRaising() == false) {
      if (targetTa > existingTa) {
        MessageDialogs.showInformation(this,
                                       "Target TA must be lower than existing TA.");
        return;
      }
    }

    // The blend percentages come from three whole-number spinners and must total exactly 100;
    // other agents skip this check.
    if (acid.equals("Acid Blend")) {
      if (tartaric + malic + citric != 100) {
        MessageDialogs.showInformation(this,
                                       "Acid blend components must sum to 100%");
        return;
      }
      tartaricFactor = tartaric;
      malicFactor = malic;
      citricFactor = citric;
    }

    if (acid.equals("Blend Wine")) {
      // A zero blend TA is rejected here; the direction checks that follow also keep the later
      // divisor (blendWineTa - targetTa) from being zero.
      if (blendWineTa == 0) {
        MessageDialogs.showInformation(this, "Enter TA of blend wine.");
        return;
      }
      if (acidDataPanel.isRaising()) {
        if (blendWineTa <= targetTa) {
          MessageDialogs.showInformation(this,
              "TA of blend wine must be greater than target TA.");
          return;
        }
      }
      else if (acidDataPanel.isRaising() == false) {
        if (blendWineTa >= targetTa) {
          MessageDialogs.showInformation(this,
              "TA of blend wine must be lower than target TA.");
          return;
        }
      }

    }

    // Converts the quantity to litres; Litres matches no case and is left unchanged. For example,
    // 20 U.S. gallons becomes 20 / 0.264172 ≈ 75.71 L.
    switch (wineQuantityPanel.getUnits()) {
      case "U.S. Gal.":
        quantity = quantity / US_GALLON_FACTOR;
        break;
      case "Imp. Gal.":
        quantity = quantity / IMPERIAL_GALLON_FACTOR;
        break;
      case "Hectolitres":
        quantity = quantity * 100.0;
        break;
    }

    // Only the size of the change is used; the direction was checked above, so the same formulas
    // serve both raising and lowering.
    double difference = Math.abs(targetTa - existingTa);

    if (acid.equals("Acid Blend")) {
// /Convert percentages to decimal fractions.
      tartaricFactor = tartaricFactor / 100;
      malicFactor = malicFactor / 100;
      citricFactor = citricFactor / 100;
    }

// /Calculation is done in g/L.  Where there is only one acid,
//   no combination is involved.  Where there is a blend, the
//   combination of conversion factors must sum to one.
    if (acid.equals("Tartaric Acid")) {
      addition = (TARTARIC_FACTOR * difference) * quantity;
    }
    else if (acid.equals("Malic Acid")) {
      // Example: raising 6.0 to 7.0 g/L in 75.71 L with malic acid gives 1.0 × (1 / 1.1166) ×
      // 75.71 ≈ 67.80 g.
      addition = (difference * (1 / MALIC_FACTOR)) * quantity;
    }
    else if (acid.equals("Citric Acid")) {
      addition = (difference * (1 / CITRIC_FACTOR)) * quantity;
    }
    else if (acid.equals("Acid Blend")) {
      // Each acid's share is weighted by its own factor; for the default 50/30/20 blend the
      // combined factor is 0.5 + 0.3 / 1.1166 + 0.2 / 1.0722 ≈ 0.9552.
      double blendCombinationFactor =
          tartaricFactor / TARTARIC_FACTOR
          + malicFactor / MALIC_FACTOR + citricFactor / CITRIC_FACTOR;
      addition = blendCombinationFactor * difference * quantity;
    }

    else if (acid.equals("Calcium Carbonate")) {
      addition = (CALCIUM_CARBONATE_FACTOR * difference) * quantity;
    }
    else if (acid.equals("Potassium Carbonate")) {
      addition = (POTASSIUM_CARBONATE_FACTOR * difference) * quantity;
    }

    else if (acid.equals("Potassium Bicarbonate")) {
      addition = (POTASSIUM_BICARBONATE_FACTOR * difference) * quantity;
    }
    else if (acid.equals("Blend Wine")) {

// /Required volume of donor wine is a fraction of total volume.
// /(difference between target and existing TA / difference between donor and target TA)* wine to be blended.
      addition = Math.abs( (difference / (blendWineTa - targetTa)) * quantity);

// /The quantity was converted to litres above; convert the addition
// /volume back to the units used for the quantity.
      if (wineQuantityPanel.getUnits().equals("U.S. Gal.")) {
        // The donor volume is computed in litres and then turned back into the wine's units.
        // Example: existing 8.0, target 7.0, donor 5.0 g/L and 100 L give |1.0 / (5.0 - 7.0) ×
        // 100| = 50 L, and 100 L at 8.0 plus 50 L at 5.0 averages 7.0. Acids and salts are not
        // converted back because they are weighed in grams.
        addition = addition * US_GALLON_FACTOR;
      }
      else if (wineQuantityPanel.getUnits().equals("Imp. Gal.")) {
        addition = addition * IMPERIAL_GALLON_FACTOR;
      }
      else if (wineQuantityPanel.getUnits().equals("Hectolitres")) {
        addition = addition / 100;
      }
    }

    // A Blend Wine result is a volume ratio, so it does not depend on the TA unit and skips the %
    // scaling.
    if (!acid.equals("Blend Wine")) {

// /Result equals the number calculated unless TA is specified in %,
// /where 1 % corresponds to 10 g/L.
      if (acidDataPanel.getTaUnits().equals("g/L")) {
        resultPanel.showResult(addition);
      }
      else if (acidDataPanel.getTaUnits().equals("%")) {
        // A TA in % is one tenth of the g/L figure, so the grams are scaled by 10; for example, a
        // 0.1 % tartaric change over 75.71 L gives 7.571 × 10 ≈ 75.71 g.
        resultPanel.showResult(addition * 10);
      }
    }
    else {
      resultPanel.showResult(addition);
    }
  }

}
