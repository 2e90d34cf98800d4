/*
 * Builds a window that works out how much sulphite compound to add to a wine batch to reach a
 * target free or molecular SO2 level. The constructor creates the result panel first and hands it
 * to the sulphite input panel and the wine data panel, then lays them out, centres the frame and
 * shows it. calculate pulls the compound, form, strength, tablet weight, batch size, pH and SO2
 * figures from the three panels and rejects impossible inputs with a warning. It converts the
 * batch to litres, converts between free and molecular SO2 using the pH, then computes the
 * addition for the chosen form and writes the results back to the result panel. Intermediate
 * values are held in fields, not locals, so they carry over between calls.
 */
package com.alvalix.sulphite;

import com.alvalix.amphora.Amphora;
import com.alvalix.amphora.OptionsCache;
import com.alvalix.amphora.Icons;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * The sulphite calculator frame class.
 */

public class SulphiteCalculatorFrame extends JFrame {

    //Conversion between molecular weight and SO2 of the sulphite compounds
    private double POTASSIUM_FACTOR = 0.576312049081521d;
    /**
     * Each factor is a divisor in calculate that turns grams of SO2 into grams of compound: 0.02
     * g/L of SO2 needs 0.02 / 0.5763 ≈ 0.0347 g/L of potassium metabisulphite.
     */
    private double SODIUM_FACTOR    = 0.673978338514626d;
    private double SODIUM_BISULPHITE_FACTOR = 0.615638904104323d;
    
    //Litres to US gallons conversion factor
    private double usGalFactor      = 0.264172d;

    //Litres to Imperial (UK) gallons conversion factor
    private double impGalFactor     = 0.219969d;

    //Variables
    private double batchSize;
    /**
     * calculate overwrites these on each run only along the branches it takes; any field not
     * assigned keeps the value from the previous call.
     */
    private double existingTotalSo2;
    private double targetTotalSo2;
    private double sulphiteAmount;
    private double sulphiteTeaspoons;
    private double sulphiteTablespoons;
    private double sulphiteOunces;
    private double tabletWeight;
    private double solutionPercent;
    private double selectedFraction;
    private double pH;
    private double existingMolecularSo2;
    private double targetMolecularSo2;

    //The panels for inputs and results
    private WineDataPanel     batchPanel;
    private SulphiteInputPanel    sulphitePanel;
    private SulphitePanel   resultPanel;
    private Amphora amphoraApp;

/**
 * Constructor.  Build and lay out the GUI.
 */
    public SulphiteCalculatorFrame(Amphora amphoraApp) {
        // If the bundle lacks the key, Messages.lookup returns it wrapped in exclamation marks,
        // and that becomes the title.
        super(Messages.lookup("Sulphite.0"));
        this.amphoraApp = amphoraApp;

        //Various references
        Container contentPane = getContentPane();
        setIconImage(Icons.getInstance().getGrapes().getImage());

        //Layouts
        contentPane.setLayout(new BorderLayout(10,10));

        //Result Panel
        JPanel vitalsPanel = new JPanel(new BorderLayout(10,10));
        // The result panel comes first because both input panels take it as a constructor
        // argument.
        resultPanel = new SulphitePanel(this);

        //Sulphite and Wine Panel(s)
        sulphitePanel = new SulphiteInputPanel(resultPanel);
        batchPanel      = new WineDataPanel(resultPanel);

        //Add the input panels to the frame
        vitalsPanel.add(sulphitePanel, BorderLayout.NORTH);
        vitalsPanel.add(batchPanel,      BorderLayout.SOUTH);
        
        //Frame specifics
        contentPane.add(vitalsPanel,      BorderLayout.WEST);
        contentPane.add(resultPanel,        BorderLayout.CENTER);

        //Show current wine volume units
        batchPanel.setUnits(OptionsCache.getOptions().get("batchSizeUnits").toString());

        //Frame behaviour
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setResizable(false);
        // The frame is not resizable, so the packed size is final, and the centring below depends
        // on it.
        pack();
        
      //Centre this frame
        Dimension screenSize = getToolkit().getScreenSize();
        setLocation(
                (screenSize.width/2 - getWidth()/2),
                (screenSize.height/2 - getHeight()/2)
        );
        
      // Make this frame slightly offset from main frame
        Point x = getLocation();
        final int totalHeight = amphoraApp.getHeight();
        // For a main window height of 800, this subtracts 400 − 305 = 95, raising the frame by 95
        // pixels.
        x.y -= totalHeight/2 - (int)(totalHeight - totalHeight/1.618);
        setLocation(x);

        //Show me!
        setVisible(true);
        
        requestFocus();
    }

    /**
    * The main method called to start the calculations
    */
    public void calculate() {
        
        //Get the input values
        boolean solution  = sulphitePanel.isSolution();
        boolean tablet  = sulphitePanel.isTablet();
        double percent = sulphitePanel.getPercent();
        double tabletWeight = sulphitePanel.getTabletWeight();
        double quantity = batchPanel.getQuantity();
        String target = resultPanel.getTarget();
        double pH     = batchPanel.getPh();
        double free   = resultPanel.getMeasuredFree();
        // This is the requirement value that an earlier calculate call stored through
        // setRequirement; it is compared with the molecular target below.
        double molec  = resultPanel.getRequirement();
        double tFree  = resultPanel.getTargetFree();
        double tMolec = resultPanel.getTargetMolecular();

        //Assign variables with the values
        batchSize = batchPanel.getQuantity();
        this.pH = batchPanel.getPh();
        // The measured free SO2 serves as the existing total in the addition formulas below.
        existingTotalSo2 = resultPanel.getMeasuredFree();

        //Sanity checks
        if(solution && percent == 0.0) {
            // The percent model's range is 0 to 100, so this test rejects only exactly 0.
            showError("Solution % must be between 1 and 100.");
            return;
        }
        if(tablet && tabletWeight == 0.0) {
            showError("Tablet weight must be greater than zero.");
            return;
        }
        // The checks run in order, and the first failure shows a single dialog and returns, so
        // later problems appear only once it is corrected.
        if(quantity == 0.0) {
            showError("Batch size must be greater than 0.");
            return;
        }
        if(target.equals("Molecular SO2") && pH == 0.0) {
            showError("pH must be greater than zero.");
            return;
        }
        if(target.equals("Total Free SO2") && tFree == 0.0) {
            showError("Target SO2 must be greater than 0.");
            return;
        }
        if(target.equals("Molecular SO2") && tMolec == 0.0) {
            showError("Target SO2 must be greater than 0.");
            return;
        }
        // Strict comparisons allow an existing level equal to the target, which gives a zero
        // addition.
        if(free > tFree && target.equals("Total Free SO2")) {
            showError("Existing SO2 cannot be greater than target SO2.");
            return;
        }
        if(molec > tMolec && target.equals("Molecular SO2")) {
            showError("Existing SO2 cannot be greater than target SO2.");
            return;
        }

        //So2 fraction for the compounds
        if(sulphitePanel.getCompound().equals("Potassium Metabisulphite")) {
            // compoundBox offers exactly these three names, so one branch always sets
            // selectedFraction.
            selectedFraction = POTASSIUM_FACTOR;
        } else if(sulphitePanel.getCompound().equals("Sodium Metabisulphite")) {
            selectedFraction = SODIUM_FACTOR;
        } else if(sulphitePanel.getCompound().equals("Sodium Bisulphite")) {
        	selectedFraction = SODIUM_BISULPHITE_FACTOR;
        }

        //Adjust volume for calculations
        if(batchPanel.getUnits().equals("U.S. Gal.")) {
            // For example, 5 U.S. Gal. becomes about 18.93 L; Litres match no branch and stay as
            // entered.
            batchSize = batchSize/usGalFactor;
        } else if(batchPanel.getUnits().equals("Imp. Gal.")) {
            batchSize = batchSize/impGalFactor;
        } else if(batchPanel.getUnits().equals("Hectolitres")) {
            batchSize = batchSize*100;
        }

        //My wine requires…
        targetMolecularSo2    = existingTotalSo2/(1d + Math.pow(10, this.pH - 1.81));
        resultPanel.setRequirement(targetMolecularSo2);

        //The user's target
        if(resultPanel.getTarget().equals("Total Free SO2")) {
            targetTotalSo2 = resultPanel.getTargetFree();
            existingMolecularSo2 = (targetTotalSo2)/(1d + Math.pow(10, this.pH - 1.81));
            resultPanel.setTargetMolecular(existingMolecularSo2);
        } else if(resultPanel.getTarget().equals("Molecular SO2")) {
            existingMolecularSo2 = resultPanel.getTargetMolecular();
            // This is the inverse of the free-target branch: 0.8 molecular at pH 3.5 gives 0.8 ×
            // 49.98 ≈ 39.98 free.
            targetTotalSo2       = existingMolecularSo2*(1d + Math.pow(10, this.pH - 1.81));
            resultPanel.setTargetFree(targetTotalSo2);
        }
        
        //Solutions require different calcs
        if(sulphitePanel.getForm().equals("Solution")) {
            solutionPercent = sulphitePanel.getPercent();
            // A 20 mg/L rise with potassium metabisulphite, a 10% solution and 20 L gives 0.0347 /
            // 0.1 × 20 ≈ 6.94, which is about 1.41 teaspoons.
            sulphiteAmount = (((targetTotalSo2 - existingTotalSo2)/selectedFraction)/1000d)/(solutionPercent/100d)*batchSize;
            sulphiteTeaspoons = (sulphiteAmount)/4.92892d;
            sulphiteTablespoons = (sulphiteAmount)/14.7868d;
            sulphiteOunces = (sulphiteAmount)/29.5735d;

        } else if(sulphitePanel.getForm().equals("Powder")) {
            // The same case as powder gives 0.0347 × 20 ≈ 0.694 g, about 0.112 teaspoons, 0.037
            // tablespoons and 0.0245 ounces.
            sulphiteAmount = ((targetTotalSo2 - existingTotalSo2)/1000)/selectedFraction*batchSize;
            sulphiteTeaspoons = sulphiteAmount/6.2d;
            sulphiteTablespoons = sulphiteAmount/6.2d*0.333333d;
            sulphiteOunces = sulphiteAmount*0.035274d;
        } else if(sulphitePanel.getForm().equals("Tablet")) {
            this.tabletWeight = sulphitePanel.getTabletWeight();
            // The amount here is a tablet count: 0.694 g / 0.44 g ≈ 1.58 tablets; the teaspoon,
            // tablespoon and ounce fields are not recomputed in this branch.
            sulphiteAmount = ((targetTotalSo2 - existingTotalSo2)/1000)/selectedFraction*batchSize/this.tabletWeight;
            
        }

        //Show amount of sulphite using user's measurement
        String units = resultPanel.getUnits();
        // g, ml and tablets all show sulphiteAmount, whose meaning follows the form branch taken
        // above; a unit not listed here leaves the shown addition unchanged.
        if(units.equals("g")) {
            resultPanel.setAddition(sulphiteAmount);
        } else if(units.equals("ml")) {
            resultPanel.setAddition(sulphiteAmount);
        } else if(units.equals("tsp")) {
            resultPanel.setAddition(sulphiteTeaspoons);
        } else if(units.equals("tbsp")) {
            resultPanel.setAddition(sulphiteTablespoons);
        } else if(units.equals("tablets")) {
            resultPanel.setAddition(sulphiteAmount);
        } else if(units.equals("oz (fl.)")) {
            // Both ounce choices show the same sulphiteOunces value.
            resultPanel.setAddition(sulphiteOunces);
        } else if(units.equals("oz (av.)")) {
            resultPanel.setAddition(sulphiteOunces);
        }
        //Update existing levels
        resultPanel.setExistingLevels((targetTotalSo2 - existingTotalSo2), (existingMolecularSo2 - targetMolecularSo2));
    }

  /**
   * Show a warning for calculation impossibilities
   * 
   * @param errmsg An error string
   */
    public void showError(String errmsg) {
        // The dialog is modal and reuses the frame's title from the bundle.
        JOptionPane.showMessageDialog(this, errmsg, Messages.lookup("Sulphite.0"), JOptionPane.WARNING_MESSAGE);
    }

}
