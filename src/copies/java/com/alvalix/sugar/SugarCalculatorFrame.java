/*
 * Builds a fixed-size window that takes a wine volume plus existing and target sugar readings, and
 * works out how much sugar to add and what the new volume will be. The constructor creates the
 * result panel first, then the quantity panel, which receives the result panel so that its changes
 * clear any shown result. The result panel's Calculate button calls calculate. calculate reads
 * inputs from both panels, brings the volume to litres and the readings to g/L, applies a linear
 * formula, and converts the addition and the volume back to the chosen units. Unit choices come
 * from the OptionsCache keys batchSizeUnits, sugarUnits and sugarAddUnits.
 */
package com.alvalix.sugar;

import com.alvalix.amphora.Amphora;
import com.alvalix.amphora.MessageDialogs;
import com.alvalix.amphora.OptionsCache;
import com.alvalix.amphora.Icons;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class SugarCalculatorFrame extends JFrame {
  
  //The panels for inputs and results
    private WineQuantityPanel wineQuantityPanel;
    private SugarResultPanel  resultPanel;
    
  //Reference to main application
    private Amphora amphoraApp;
    
  //Constants
    private static final double LITRES_TO_US_GAL   = 0.264172;
    /**
     * Both factors are litres-to-gallons multipliers: calculate divides by them to reach litres
     * and multiplies by them on the way back, so 5 U.S. Gal. becomes 5 / 0.264172 ≈ 18.93 L.
     */
    private static final double LITRES_TO_IMP_GAL  = 0.219969;
    
/**
 * Constructor
 */
    public SugarCalculatorFrame(Amphora amphoraApp) {
	    super("Sugar Calculator");
	    this.amphoraApp = amphoraApp;
	    
        Container contentPane = getContentPane();
        setIconImage(Icons.getInstance().getGrapes().getImage());
	    contentPane.setLayout(new BorderLayout(10,10));
	    
	  //Result Panel
	    resultPanel  = new SugarResultPanel(this);
	    resultPanel.setBatchUnits(OptionsCache.getOptions().get("batchSizeUnits").toString());
	    resultPanel.setSugarUnits(getSugarUnits());
	  
	//Wine Quantity Panel
        JPanel vitalsPanel = new JPanel(new BorderLayout());
        // The result panel must already exist, because the quantity panel's listeners clear it and
        // push the selected batch units into it.
        wineQuantityPanel = new WineQuantityPanel(resultPanel);
        vitalsPanel.add(wineQuantityPanel, BorderLayout.CENTER);
        vitalsPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
	    
	  //Show current wine volume units
	    wineQuantityPanel.setUnits(OptionsCache.getOptions().get("batchSizeUnits").toString());

      //Frame specifics
	    contentPane.add(vitalsPanel, BorderLayout.NORTH);
	    contentPane.add(resultPanel,   BorderLayout.CENTER);
	    
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setResizable(false);
	    pack();
	    
	  //Resize this frame - add 100 pix
	    Dimension mySize = getPreferredSize();
	    // Only the width is widened by 100 pixels after pack, and the frame is not resizable, so
	    // this size is final.
	    setSize(new Dimension(mySize.width+100, mySize.height));
	    
	  //Centre this frame
	    Dimension screenSize = getToolkit().getScreenSize();
		setLocation(
				(screenSize.width/2 - getWidth()/2), 
				(screenSize.height/2 - getHeight()/2)
		);
		
	  // Make this frame slightly offset from main frame
    	Point x = getLocation();
    	final int totalHeight = amphoraApp.getHeight();
    	// Moves the centred frame up by half the main window's height minus the truncated part
    	// left after dividing by 1.618; for a height of 800 that is 400 − 305 = 95 pixels.
    	x.y -= totalHeight/2 - (int)(totalHeight - totalHeight/1.618);
    	setLocation(x);
    	
        setVisible(true);
	    requestFocus();
    }
    
   /**
    * Get the selected sugar units from the options store
    * 
    * @return sugarUnits
    */
    public String getSugarUnits() {
        // This is read afresh on every call rather than kept in a field, so calculate uses
        // whatever the options hold at that moment.
        return OptionsCache.getOptions().get("sugarUnits").toString();
    }

    /**
    * The main method called to start the calculations
    */
    public void calculate() {
        
      //Set up input parameters
    	String thisUnit   = getSugarUnits();
    	String thisVolume = wineQuantityPanel.getUnits();
    	double Sugar0     = resultPanel.getExistingSugar();
    	double SugarT     = resultPanel.getTargetSugar();
    	double VW0        = wineQuantityPanel.getQuantity();
    	double linSugAdd  = 0;
   
     //Verify that target sugar exceeds existing sugar
      if(SugarT <= Sugar0) {
        // Equal readings are rejected too; the dialog shows and calculate returns without touching
        // the result fields.
        MessageDialogs.showInformation(this, "Target sugar must be greater than existing sugar.");
        return;
      }
      
     //Verify that wine volume is non-zero.    
      if(VW0 == 0) {
        MessageDialogs.showInformation(this, "Wine quantity must be greater than zero.");
        return;
      }
     
    //Convert wine volume to litres
    	if ( !thisVolume.equals("Litres") ) {
    		if ( thisVolume.equals("U.S. Gal.") ) {
    			VW0 = VW0 / LITRES_TO_US_GAL;
    		} else if ( thisVolume.equals("Imp. Gal.") ) {
    			VW0 = VW0 / LITRES_TO_IMP_GAL;
    		} else if ( thisVolume.equals("Hectolitres") ) {
    			VW0 = VW0 * 100;
    		}
    	}
    	
    	//Specific gravity approximations for other sugar levels
        double SG0 = 0d;
        double SGT = 0d;
        
    	// g/L readings skip this block and are used directly; every other unit is first turned
    	// into a value near 1 and then passed through the cubic below.
    	if ( !thisUnit.equals("g/L") ) {
    		double input0 = 0d;
    		double inputT = 0d;
    		if ( thisUnit.equals("Oechsle") ) {
    			// For example, 80 Oechsle gives 1.080.
    			input0 = 1d + ((double)Sugar0 / 1000);
    			inputT = 1d + ((double)SugarT / 1000);
    		} else if ( thisUnit.equals("KMW") ) {
    			// KMW and Babo share one formula, so 16 in either gives 1.08.
    			input0 = (5 * (double)Sugar0 / 1000) + 1;
    			inputT = (5 * (double)SugarT / 1000) + 1;
    		} else if ( thisUnit.equals("Babo") ) {
    			input0 = (5 * (double)Sugar0 / 1000) + 1;
    			inputT = (5 * (double)SugarT / 1000) + 1;
    		} else if ( thisUnit.equals("Baumé") ) {
    			// For example, 10 Baumé gives 145 / 135 ≈ 1.0741.
    			input0 = 145d / (145d - (double)Sugar0);
    			inputT = 145d / (145d - (double)SugarT);
    		} else if ( thisUnit.equals("Brix") ) {
    			input0 = 1.00001d + 0.0038661d * 
    				(double)Sugar0 + 1.3488d * Math.pow(10d, -5d) * Math.pow((double)Sugar0, 2d) + 
    				4.3074d * Math.pow(10d, -8d) * Math.pow((double)Sugar0, 3d);
    			inputT = 1.00001d + 0.0038661d * 
    				(double)SugarT + 1.3488d * Math.pow(10d, -5d) * Math.pow((double)SugarT, 2d) + 
    				4.3074d * Math.pow(10d, -8d) * Math.pow((double)SugarT, 3d);
    		} else {
    			// Any other unit, such as Specific Gravity, passes the reading through unchanged.
    			input0 = Sugar0;
    			inputT = SugarT;
    		}
    		//Polynomial conversion of specific gravity to sugar in g/L
    		SG0 = -668.962d + 
    			1262.45d  * input0 - 
    			776.43d   * Math.pow(input0, 2d) + 
    			182.94d   * Math.pow(input0, 3d);
    		SGT = -668.962d + 
    			1262.45d  * inputT - 
    			776.43d   * Math.pow(inputT, 2d) + 
    			182.94d   * Math.pow(inputT, 3d);
    			
    		// Scaling the cubic value by the input and by 10 gives the g/L figures that replace
    		// both readings from here on.
    		Sugar0 = SG0 * input0 * 10;
    		SugarT = SGT * inputT * 10;
    	}
    	
    //Linear approximation
    	linSugAdd = VW0 * (SugarT - Sugar0) / (1 - SugarT / 1400);
    	// With 10 L, 0 g/L existing and 140 g/L target, the addition above is 10 × 140 / 0.9 ≈
    	// 1555.6 g and the new volume is 10 + 1555.6 / 1400 ≈ 11.11 L.
    	double Vf = VW0 + linSugAdd / 1400;

    //Return final volume in correct unit
        if ( !thisVolume.equals("Litres") ) {
            if ( thisVolume.equals("U.S. Gal.") ) {
                Vf = Vf * LITRES_TO_US_GAL;
            } else if ( thisVolume.equals("Imp. Gal.") ) {
                Vf = Vf * LITRES_TO_IMP_GAL;
            } else if ( thisVolume.equals("Hectolitres") ) {
                Vf = Vf / 100;
            }
        }
        
     //Return addition in correct unit
        String sugarAddUnits = OptionsCache.getOptions().get("sugarAddUnits").toString();
    	// Grams are shown as computed; kg divides by 1000 and lbs multiplies by 0.0022046, so
    	// 1555.6 g shows as about 3.43 lbs.
    	if ( !sugarAddUnits.equals("g") ) {
    	    if ( sugarAddUnits.equals("kg") ) {
    	        linSugAdd = linSugAdd / 1000;
    	    } else if ( sugarAddUnits.equals("lbs") ) {
    	        linSugAdd = linSugAdd * 0.0022046;
    	    }
    	}
        
    //Display the result   
    	resultPanel.setSugarAddition(linSugAdd);
    	resultPanel.setNewVolume(Vf);
    }
}
