/*
 * Builds the calculator window from the dosage, wine data and result panels, and performs the SO2
 * addition calculation when the result panel's button calls calculate. calculate reads inputs from
 * all three panels and rejects zero or inconsistent values with a warning dialog. It then scales
 * the batch size by its unit, derives molecular from free SO2 through the pH, and writes the
 * targets, the addition and the requirements back into the result panel. Intermediate values live
 * in instance fields that each run overwrites.
 */
package com.alvalix.sulphite;

import com.alvalix.amphora.Amphora;
import com.alvalix.amphora.Icons;
import com.alvalix.amphora.OptionsCache;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * Sulphite calculator frame.
 */
public class SulphiteFrame extends JFrame {
	// Conversion factors
	private double potassiumMetabisulphiteFactor = .576312049081521;
	/**
	 * Chemical factors divide the SO2 mass, so a larger factor gives a smaller addition; gallon
	 * factors divide the quantity, e.g. 5 U.S. gallons / 0.264172 ≈ 18.93.
	 */
	private double sodiumMetabisulphiteFactor = .673978338514626;
	private double sodiumBisulphiteFactor = .6156389041043230;
	private double usGallonFactor = .264172;
	private double impGallonFactor = .219969;

	// Values from user input
	private double quantity;
	/**
	 * Shared between the steps of calculate; teaspoons, tablespoons and ounces are reassigned only
	 * for powder and solution.
	 */
	private double existingSO2;
	private double targetSO2;
	private double requiredAddition;
	private double teaspoons;
	private double tablespoons;
	private double ounces;
	private double tabletWeight;
	private double solutionPercent;
	private double sulphiteFactor;

	// Molecular SO2
	private double ph;
	private double molecularSO2;
	private double freeSO2;

	private WineDataPanel wineDataPanel;
	private DosagePanel dosagePanel;
	private ResultPanel resultPanel;
	private Amphora amphora;
/**
 * Constructs the frame, using the given "host" frame
 * as reference.
 *
 * @param amphora the Amphora home frame.
 */
public SulphiteFrame(Amphora amphora) {
	super(Messages.localize("Sulphite.0"));
	this.amphora = amphora;

	Container contentPane = getContentPane();
	setIconImage(Icons.getInstance().getGrapes().getImage());
	contentPane.setLayout(new BorderLayout(10, 10));

	JPanel panel = new JPanel(new BorderLayout(10, 10));
	// The result panel is built first because the dosage and wine panels take it to clear the
	// addition on input changes.
	resultPanel = new ResultPanel(this);
	dosagePanel = new DosagePanel(resultPanel);
	wineDataPanel = new WineDataPanel(resultPanel);
	panel.add(dosagePanel, BorderLayout.NORTH);
	panel.add(wineDataPanel, BorderLayout.SOUTH);
	contentPane.add(panel, BorderLayout.WEST);
	contentPane.add(resultPanel, BorderLayout.CENTER);

	wineDataPanel.setUnit(OptionsCache.getOptions().get("batchSizeUnits").toString());

	setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	setResizable(false);

	// Center the frame
	pack();
	// pack runs first so that getWidth and getHeight are the real size used for centring;
	// frameSize holds the screen size.
	Dimension frameSize = this.getToolkit().getScreenSize();
	this.setLocation((frameSize.width / 2) - (this.getWidth() / 2), (frameSize.height / 2) - (this.getHeight() / 2));
	// and move it up a bit...
	Point frameLocation = getLocation();
	int parentHeight = this.amphora.getHeight();
	// With a parent 800 pixels high: 800 / 1.618 ≈ 494.4, 800 - 494.4 truncates to 305, 400 - 305
	// = 95, so the window moves up 95 pixels.
	frameLocation.y -= parentHeight / 2 - (int) (parentHeight - parentHeight / 1.618);
	this.setLocation(frameLocation);

	setVisible(true);
	this.requestFocus();
}
/**
 * Performs the calculation.
 */
public final void calculate() {
	// validation...
	boolean solutionSelected = dosagePanel.isSolutionSelected();
	boolean tabletSelected = dosagePanel.isTabletSelected();
	double percent = dosagePanel.getSolutionPercent();
	double tabletWeight = dosagePanel.getTabletWeight();
	double wineQuantity = wineDataPanel.getQuantity();
	String targetType = resultPanel.getTarget();
	double ph = wineDataPanel.getPh();
	double existingFreeSO2 = resultPanel.getMeasuredFreeSO2();
	// Free to molecular is free / (1 + 10^(pH - 1.81)); at pH 3.5, 10^1.69 ≈ 48.98, so 30 free
	// gives about 0.60. Only the check for a molecular target uses this value.
	double existingMolecularSO2 = existingFreeSO2 / (1 + Math.pow(10, ph - 1.81));
	double freeDesiredSO2 = resultPanel.getDesiredFreeSO2();
	double molecularDesiredSO2 = resultPanel.getDesiredMolecularSO2();

	// Read again on every run because the unit conversion below scales quantity in place; without
	// this, each press would compound the previous scaling.
	quantity = wineDataPanel.getQuantity();
	this.ph = wineDataPanel.getPh();
	existingSO2 = resultPanel.getMeasuredFreeSO2();

	// Only an exact zero is rejected, and only the first failing rule shows a message.
	if (solutionSelected && percent == 0) {
		this.showError("Solution % must be between 1 and 100.");
	} else if (tabletSelected && tabletWeight == 0) {
		this.showError("Tablet weight must be greater than zero.");
	} else if (wineQuantity == 0) {
		this.showError("Wine quantity must be greater than 0.");
	} else if (targetType.equals("Molecular SO2") && ph == 0) {
		this.showError("pH must be greater than zero.");
	} else if (targetType.equals("Total Free SO2") && freeDesiredSO2 == 0) {
		this.showError("Target SO2 must be greater than 0.");
	} else if (targetType.equals("Molecular SO2") && molecularDesiredSO2 == 0) {
		this.showError("Target SO2 must be greater than 0.");
	} else if (existingFreeSO2 > freeDesiredSO2 && targetType.equals("Total Free SO2")) {
		this.showError("Existing SO2 cannot be greater than target SO2.");
	} else if (existingMolecularSO2 > molecularDesiredSO2 && targetType.equals("Molecular SO2")) {
		this.showError("Existing SO2 cannot be greater than target SO2.");
	} else {
		// Calculate

		// Chemical...
		if (dosagePanel.getSelectedChemical().equals("Potassium Metabisulphite")) {
			sulphiteFactor = potassiumMetabisulphiteFactor;
		} else if (dosagePanel.getSelectedChemical().equals("Sodium Metabisulphite")) {
			sulphiteFactor = sodiumMetabisulphiteFactor;
		} else if (dosagePanel.getSelectedChemical().equals("Sodium Bisulphite")) {
			sulphiteFactor = sodiumBisulphiteFactor;
		}

		// Volumes...
		if (wineDataPanel.getUnit().equals("U.S. Gal.")) {
			// Litres pass through unchanged; hectolitres multiply by 100, so 2 hectolitres become
			// 200.
			quantity = quantity / usGallonFactor;
		} else if (wineDataPanel.getUnit().equals("Imp. Gal.")) {
			quantity = quantity / impGallonFactor;
		} else if (wineDataPanel.getUnit().equals("Hectolitres")) {
			quantity = quantity * 100;
		}

		// Free to molecular SO2 conversion factor...
		molecularSO2 = existingSO2 / (1 + Math.pow(10, this.ph - 1.81));
		resultPanel.setExistingMolecularSO2(molecularSO2);

		// If total free SO2 is selected...
		if (resultPanel.getTarget().equals("Total Free SO2")) {

			// Get the target SO2...
			targetSO2 = resultPanel.getDesiredFreeSO2();
			// freeSO2 receives the molecular target in both branches; here it is derived from the
			// free target, e.g. 30 at pH 3.5 gives about 0.60.
			freeSO2 = targetSO2 / (1 + Math.pow(10, this.ph - 1.81));
			resultPanel.setDesiredMolecularSO2(freeSO2);

			// Else if molecular SO2 is selected...
		} else if (resultPanel.getTarget().equals("Molecular SO2")) {

			// Get the target SO2...
			freeSO2 = resultPanel.getDesiredMolecularSO2();
			targetSO2 = freeSO2 * (1 + Math.pow(10, this.ph - 1.81));
			// Setting a desired spinner fires its listener and zeroes the addition field, which is
			// why the addition is written only further down.
			resultPanel.setDesiredFreeSO2(targetSO2);
		}

		// Check to see if solution is selected.
		if (dosagePanel.getSelectedForm().equals("Solution")) {
			// Get the % in solution
			solutionPercent = dosagePanel.getSolutionPercent();

			// Do the calculation
			requiredAddition =
				((( targetSO2 - existingSO2)) / sulphiteFactor / 1000)
					/ (solutionPercent/100) * quantity;

			// The powder mass is divided by the solution fraction, so at 10 % the 0.694 example
			// below becomes 6.94; these lines split that volume into spoon and fluid-ounce counts.
			teaspoons = requiredAddition / 4.92892; // = 1 tsp
			tablespoons = requiredAddition / 14.7868; // 1 tbsp = 3 tsp
			ounces = requiredAddition / 29.5735; // 1 oz = 30ml
			// Check to see if powder is selected
		} else if (dosagePanel.getSelectedForm().equals("Powder")) {
			// Target 30, existing 10, factor 0.5763, 20 litres: 20 / 1000 = 0.02, 0.02 / 0.5763 ≈
			// 0.0347, times 20 ≈ 0.694 grams.
			requiredAddition = (( targetSO2 - existingSO2) / 1000) / sulphiteFactor * quantity;
			teaspoons = requiredAddition / 6.2; // about 6.2 g per tsp
			tablespoons = (requiredAddition / 6.2) * .333333; // 1 tbsp = 3 tsp
			ounces = requiredAddition * .035274;

			// Check to see if tablet is selected
		} else if (dosagePanel.getSelectedForm().equals("Tablet")) {
			this.tabletWeight = dosagePanel.getTabletWeight();

			// The same mass divided by tablet weight: 0.694 / 0.44 ≈ 1.58 tablets; tablet is the
			// only form whose unit list is just tablets.
			requiredAddition = (( targetSO2 - existingSO2 ) / 1000) / sulphiteFactor * quantity / this.tabletWeight;
		}

		// Move the result out...
		String unit = resultPanel.getUnit();

		// g, ml and tablets all show requiredAddition directly, since each form computed it in
		// that unit.
		if (unit.equals("g")) {
			resultPanel.setRequiredAddition(requiredAddition);
		} else if (unit.equals("ml")) {
			resultPanel.setRequiredAddition(requiredAddition);
		} else if (unit.equals("tsp")) {
			resultPanel.setRequiredAddition(teaspoons);
		} else if (unit.equals("tbsp")) {
			resultPanel.setRequiredAddition(tablespoons);
		} else if (unit.equals("tablets")) {
			resultPanel.setRequiredAddition(requiredAddition);
		} else if (unit.equals("oz (fl.)")) {
			resultPanel.setRequiredAddition(ounces);
		} else if (unit.equals("oz (av.)")) {
			resultPanel.setRequiredAddition(ounces);
		}

		// Requirement row: free target minus measured free, and molecular target minus existing
		// molecular.
		resultPanel.showResults(targetSO2 - existingSO2, freeSO2 - molecularSO2);
	}
}
/**
 * Shows a warning dialog.
 * @param message the message to show
 */
public final void showError(String message) {
	// The localized frame title is used as the dialog title.
	JOptionPane.showMessageDialog(this, message, Messages.localize("Sulphite.0"), JOptionPane.WARNING_MESSAGE);
}
}
