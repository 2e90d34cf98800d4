package com.alvalix.acid;

import com.alvalix.amphora.Amphora;
import com.alvalix.amphora.Icons;
import com.alvalix.amphora.Messages;
import com.alvalix.amphora.OptionsCache;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * The <code>AcidCalculatorFrame</code> calculates the appropriate amount of
 * acid or preparation to add to a wine in order to raise or lower its acidity
 * to a specified value.<p>
 * The <b>Acid Calculator</b> is used as follows:
 * <ul>
 * <li> Enter the quantity and units of the wine to be additized in the Wine Data 
 * panel.</li>
 * <li> Specify whether you are trying to raise or lower the acidity of the wine.</li>
 * <li> Specify the TA units of measurement that the results are to be expressed in.</li>
 * <li> If you desire to raise the acidity, select the type of acid that you wish to 
 * add from the dropdown list.</li>
 * <li> If you desire to raise the acidity using an acid blend, you may specify
 * the percentage composition of the blend by entering the percentages of tartaric, 
 * malic, and citric acids that comprise the blend.</li>
 * <li> If you desire to lower the acidity, select the type of preparation that you 
 * wish to add to the wine from the dropdown list.</li>
 * <li> Enter the existing TA value of the wine in the Existing TA field </li>
 * <li> Enter the target TA value that you desire the wine to have after the necessary
 * additions are made.</li>
 * <li> If you desire to lower the acidity by blending with another wine enter the TA
 * of the blend wine.
 * <li> Click the Calculate button to have the necessary amount of acid or preparation 
 * added to the wine expressed in the Result area of the form.
 */
public class AcidCalculatorFrame extends JFrame {

    private static final double tartaricFactor = 1.00;

    /**
     * The malic and citric amounts are the tartaric amount divided by these divisors.
     */
    private static final double malicDivisor = 1.1166;

    private static final double citricDivisor = 1.0722;

    /**
     * This factor and the two below multiply the TA change to give grams per litre of each
     * lowering preparation.
     */
    private static final double potassiumBicarbonateFactor = 0.89828;

    private static final double calciumCarbonateFactor = 0.6605;

    private static final double potassiumCarbonateFactor = 1.00396;

    /**
     * US gallons per litre, so dividing gallons by it gives litres. For example, 10 US gal /
     * 0.264172 ≈ 37.85 L.
     */
    private static final double usGallonFactor = 0.264172;

    /**
     * Imperial gallons per litre, used in the same way as the US factor.
     */
    private static final double impGallonFactor = 0.219969;

    private WineQuantityPanel wineQuantityPanel;

    private AcidAdditionPanel acidAdditionPanel;

    private ResultPanel resultPanel;

    private Amphora amphora;

    /**
     * Creates a new AcidCalculatorFrame with fields blank.
     * @param amphora A reference to Amphora.
     * @see Amphora
     */
    public AcidCalculatorFrame(Amphora amphora) {

        super("Acid Calculator");

        this.amphora = amphora;
        Container cp = getContentPane();

        // Set the icon for the application.
        setIconImage(Icons.getInstance().getGrapes().getImage());

        cp.setLayout(new BorderLayout(10, 10));

        // The result panel is built first because both input panels take it in their constructors.
        // Its own constructor already calls getTaUnits.
        resultPanel = new ResultPanel(this);
        resultPanel.setAdditionUnits(OptionsCache.getOptions().get("batchSizeUnits").toString());
        resultPanel.setTaUnits(getTaUnits());

        // Assemble component panels.
        JPanel leftPanel = new JPanel(new BorderLayout(10, 10));

        // Add acid addition panel to a borderless panel.
        JPanel upperPanel = new JPanel(new BorderLayout());
        acidAdditionPanel = new AcidAdditionPanel(resultPanel);
        upperPanel.add(acidAdditionPanel, BorderLayout.CENTER);
        upperPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        // This fires the TA units combo's listener, which relabels the result fields and clears
        // the result.
        acidAdditionPanel.setTaUnits(getTaUnits());

        // Add wine quantity panel to a borderless panel.
        JPanel lowerPanel = new JPanel(new BorderLayout());
        wineQuantityPanel = new WineQuantityPanel(resultPanel);
        lowerPanel.add(wineQuantityPanel, BorderLayout.CENTER);
        lowerPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        // This fires the units combo's item listener, which updates the result panel's addition
        // units, but only if the option names a listed unit.
        wineQuantityPanel.setUnits(OptionsCache.getOptions().get("batchSizeUnits").toString());

        leftPanel.add(BorderLayout.NORTH, upperPanel);
        leftPanel.add(BorderLayout.SOUTH, lowerPanel);

        cp.add(BorderLayout.WEST, leftPanel);

        cp.add(BorderLayout.CENTER, resultPanel);

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setResizable(false);
        pack();

        // Adjust the size of the frame.
        Dimension pd = getPreferredSize();

        // Make the frame wide enough to fit the results.
        setSize(new Dimension(pd.width + 100, pd.height));

        // Center the frame relative to the user's screen.
        Dimension sd = getToolkit().getScreenSize();
        setLocation((sd.width / 2) - (getWidth() / 2), (sd.height / 2) - (getHeight() / 2));

        // Shift the frame vertically based on the height of the parent frame.
        Point centerLocation = getLocation();
        int h = this.amphora.getHeight();
        // The arithmetic is done in integers. For a parent 800 px high: 400 - (int)(800 - 494.4) =
        // 400 - 305 = 95, so the frame moves 95 px up.
        centerLocation.y -= (h / 2) - ((int) (h - (h / 1.618)));
        setLocation(centerLocation);

        // The frame is already visible when the second constructor fills in its values.
        setVisible(true);
        requestFocus();

    } // AcidCalculatorFrame constructor.

    /**
     * Creates a new AcidCalculatorFrame with fields populated with
     * values passed to the frame.
     * @param amphora A reference to Amphora.
     * @param quantity The quantity of the wine to be additized.
     * @param ta The TA value of the wine that is to be additized.
     * @see Amphora
     */
    public AcidCalculatorFrame(Amphora amphora, double quantity, double ta) {

        this(amphora);

        // Setting these values fires the change listeners, which clear the result.
        this.wineQuantityPanel.setQuantity(Double.toString(quantity));
        this.resultPanel.setExistingTa(Double.toString(ta));

    } // AcidCalculatorFrame constructor.

    /**
     * Returns the units of TA measurement.
     * @return Units of TA measurement.
     */
    public final String getTaUnits() {

        return OptionsCache.getOptions().get("taUnits").toString();

    } // getTaUnits()

    /**
     * Determines the proper addition to the wine based
     * on the acid type, the actual TA, and the target TA.
     */
    public final void calculate() {

        String acid = acidAdditionPanel.getAcid();
        double eTa = resultPanel.getExistingTa();
        double tTa = resultPanel.getTargetTa();
        double wiLit = wineQuantityPanel.getQuantity();
        double grT;
        double grM;
        double grC;
        double addG = 0f;
        int tP = acidAdditionPanel.getTartaricPercent();
        int mP = acidAdditionPanel.getMalicPercent();
        int cP = acidAdditionPanel.getCitricPercent();
        double fT = 0.0f;
        double fM = 0.0f;
        double fC = 0.0f;

        double bE = 0f;

        bE = resultPanel.getBlendTa();

        // Raising needs the target at or above the existing TA, and lowering needs it at or below.
        // Equal values pass the check and give a zero addition.
        if (acidAdditionPanel.isRaise()) {

            if (tTa < eTa) {

                Messages.showInfo(this, "Target TA must be greater than existing TA.");

                return;

            } // if

        } // if - isRaise()

        else if (!acidAdditionPanel.isRaise()) {

            if (tTa > eTa) {

                Messages.showInfo(this, "Target TA must be lower than existing TA.");

                return;

            } // if

        } // else if - !isRaise()

        if (acid.equals("Acid Blend")) {

            // The percentages come from integer spinners, so the sum is exact.
            if (!((tP + mP + cP) == 100)) {

                Messages.showInfo(this, "Acid blend components must sum to 100%");

                return;

            } // if

            fT = (double) tP;
            fM = (double) mP;
            fC = (double) cP;

        } // if

        if (acid.equals("Blend Wine")) {

            // A value of zero counts as not entered; the spinner cannot go below zero.
            if (bE == 0) {

                Messages.showInfo(this, "Enter TA of blend wine.");

                return;

            } // if

            // "Blend Wine" is offered in both directions, so the blend TA must lie beyond the
            // target, on the side away from the existing TA.
            if (acidAdditionPanel.isRaise()) {

                if (bE <= tTa) {

                    Messages.showInfo(this, "TA of blend wine must be greater than target TA.");

                    return;

                }

            }

            else if (!acidAdditionPanel.isRaise()) {

                if (bE >= tTa) {

                    Messages.showInfo(this, "TA of blend wine must be lower than target TA.");

                    return;

                }

            }

        }

        // This converts the quantity to litres. "Litres" and any unit not listed here pass through
        // unchanged.
        if (wineQuantityPanel.getUnits().equals("U.S. Gal.")) {

            wiLit = wiLit / usGallonFactor;

        } // if

        else if (wineQuantityPanel.getUnits().equals("Imp. Gal.")) {

            wiLit = wiLit / impGallonFactor;

        } // else if - Imperial Gallons

        else if (wineQuantityPanel.getUnits().equals("Hectolitres")) {

            wiLit = wiLit * 100;

        } // else if - Hectolitres

        // This is the TA change per litre in the selected TA units, and it is the same for every
        // acid.
        grT = (Math.abs(tTa - eTa));
        grM = grT;
        grC = grT;

        if (acid.equals("Acid Blend")) {

            // Use the percentages of tartaric, malic, and
            // citric to determine the individual g/Lt additions.
            fT = (fT / 100);
            // Each percentage becomes a fraction; for example, 50/30/20 becomes 0.5/0.3/0.2.
            fM = (fM / 100);
            fC = (fC / 100);

        } // if

        if (acid.equals("Tartaric Acid")) {

            addG = (grT * tartaricFactor) * wiLit;

        } // if

        else if (acid.equals("Malic Acid")) {

            addG = (grM * (1 / malicDivisor) * (tartaricFactor)) * wiLit;

        } // else if - Malic Acid

        else if (acid.equals("Citric Acid")) {

            addG = (grC * (1 / citricDivisor) * (tartaricFactor)) * wiLit;

        } // else if - Citric Acid

        else if (acid.equals("Acid Blend")) {

            // Each share is weighted like its single acid. Example with 50/30/20, a change of 1
            // g/L and 10 L: (0.5 + 0.3/1.1166 + 0.2/1.0722) × 10 ≈ 0.955 × 10 = 9.55 g.
            addG = (grT * (fT + fM / malicDivisor + fC / citricDivisor) * tartaricFactor) * wiLit;

        } // else if - Acid Blend

        else if (acid.equals("Calcium Carbonate")) {

            addG = (grT * calciumCarbonateFactor) * wiLit;

        } // else if - Calcium Carbonate

        else if (acid.equals("Potassium Carbonate")) {

            addG = (grT * potassiumCarbonateFactor) * wiLit;

        } // else if - Potassium Carbonate

        else if (acid.equals("Potassium Bicarbonate")) {

            addG = (grT * potassiumBicarbonateFactor) * wiLit;

        } // else if - Potassium Bicarbonate

        else if (acid.equals("Blend Wine")) {

            // The blend wine volume is the TA change divided by the gap between the blend and
            // target TA, times the litres. Example with existing 8, target 6, blend 4 and 100 L:
            // |2 / (4 - 6) × 100| = 100 L. The ratio carries no TA units, so the TA units setting
            // does not affect it.
            addG = Math.abs((grT / (bE - tTa)) * wiLit);

            // The litres are converted back, so the volume reads in the wine quantity units.
            if (wineQuantityPanel.getUnits().equals("U.S. Gal.")) {

                addG = addG * usGallonFactor;

            } // if

            else if (wineQuantityPanel.getUnits().equals("Imp. Gal.")) {

                addG = addG * impGallonFactor;

            } // else if - Imperial Gallon

            else if (wineQuantityPanel.getUnits().equals("Hectolitres")) {

                addG = addG / 100;

            } // else if - Hectolitres

        } // else if - Blend Wine

        // Determine units to display results in.
        if (!acid.equals("Blend Wine")) {

            // A TA change given in % equals ten times as many g/L (0.1 % = 1 g/L), hence the
            // factor of 10 below.
            if (acidAdditionPanel.getTaUnits().equals("g/L")) {

                resultPanel.showResult(addG);

            } // if

            else if (acidAdditionPanel.getTaUnits().equals("%")) {

                resultPanel.showResult(addG * 10);

            } // else if - %

        } // if

        else {

            // Units are already in wine quantity units.
            resultPanel.showResult(addG);

        } // else

    } // calculate()

} // AcidCalculatorFrame class
