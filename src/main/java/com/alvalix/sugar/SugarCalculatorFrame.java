/*
 * Builds the sugar calculator window from a WineQuantityPanel above a SugarAdditionPanel and works
 * out how much sugar raises a must from an existing to a target level. calculate runs from the
 * addition panel's button and first rejects invalid input. It converts the wine quantity to litres
 * and both sugar readings to grams per litre, then derives the grams to add and the resulting
 * volume. Both results are converted back to the units in use and written into the addition panel.
 * The sugar unit is read from OptionsCache on each call; the wine unit comes from the quantity
 * panel's combo box.
 */
package com.alvalix.sugar;

import com.alvalix.amphora.Amphora;
import com.alvalix.amphora.Messages;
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

    private WineQuantityPanel wineQuantityPanel;
    private SugarAdditionPanel sugarPanel;
    private Amphora owner;
    
    /**
     * Gallons per litre: dividing a gallon figure by one gives litres, so 10 U.S. gallons /
     * 0.264172 is about 37.85 L, and multiplying converts litres back.
     */
    private static final double US_GALLONS_PER_LITRE = 0.264172;
    private static final double IMP_GALLONS_PER_LITRE = 0.219969;
        
    public SugarCalculatorFrame(Amphora owner) {
        // Initialise the frame.
        super("Sugar Calculator");
        
        this.owner = owner;
        
        // Get the main panel.
        Container mainPanel = getContentPane();    
                
        setIconImage(Icons.getInstance().getGrapes().getImage());
        
        mainPanel.setLayout(new BorderLayout(10, 10));
        
        // Create the sugar calculator panel.
        sugarPanel = new SugarAdditionPanel(this);
        
        String units = OptionsCache.getOptions().get("batchSizeUnits").toString();
        
        // The addition panel gets the batch size unit as its addition units and the sugar unit as
        // the label text for its two spinners.
        sugarPanel.setAdditionUnits(units);
        sugarPanel.setVolumeUnits(getSugarUnits());
        
        JPanel wineQuantityWrapperPanel = new JPanel(new BorderLayout());
        
        // sugarPanel is built first because the quantity panel's listeners clear its results on
        // every change.
        wineQuantityPanel = new WineQuantityPanel(sugarPanel);
        
        wineQuantityWrapperPanel.add(wineQuantityPanel, BorderLayout.CENTER);
        wineQuantityWrapperPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        // Selects the saved batch unit; a value not among the four entries leaves the first entry,
        // U.S. Gal., selected.
        wineQuantityPanel.setUnits(OptionsCache.getOptions().get("batchSizeUnits").toString());
        
        // Place the two panels into the content pane.
        mainPanel.add(wineQuantityWrapperPanel, BorderLayout.NORTH);
        mainPanel.add(sugarPanel, BorderLayout.CENTER);
        
        // Fix up the frame.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setResizable(false);
        pack();
        
        final Dimension preferredSize = getPreferredSize();
        // The packed width is widened by 100 px while the packed height is kept.
        setSize(new Dimension(preferredSize.width+100,preferredSize.height));
        Dimension dim = this.getToolkit().getScreenSize();
        setLocation(dim.width/2 - getWidth()/2,dim.height/2 - getHeight()/2);
        Point p = getLocation();
        int containerHeight = this.owner.getHeight();
        // Same offset as the hydrometer window: for an owner 800 px high, the frame is raised 95
        // px from screen centre.
        p.y -= (containerHeight/2) - (int) (containerHeight - containerHeight/1.618);
        setLocation(p);
        setVisible(true);
        requestFocus();
    }
    
    public final String getSugarUnits() {
        // Read fresh on each call, so calculate follows the current option, while the spinner
        // ranges and labels keep the unit that was set at construction.
        return OptionsCache.getOptions().get("sugarUnits").toString();
    }
    
    public final void calculate() {
        double sgConversion = 1400;
        double existingSugarGpl = 0, targetSugarGpl = 0, existingOe = 0, targetOe = 0;
        
        String sugarUnits = getSugarUnits();
        String wineUnits = wineQuantityPanel.getUnits();
        double existingSugar = sugarPanel.getExistingSugar();
        double targetSugar = sugarPanel.getTargetSugar();
        double wineQuantity = wineQuantityPanel.getQuantity();
        double percentSugar, additionRequired;
        double finalVolume;
        String errorMessage;
        
        // Equal values are rejected along with a lower target, so the numerator of the addition
        // below is always positive for valid inputs.
        boolean isTargetGreaterThanExisting = (targetSugar > existingSugar);
        
        if(!isTargetGreaterThanExisting) {
            // Target SG has to be greater than Existing SG (Equality or less won't work).
            errorMessage = "Target sugar must be greater than existing sugar.";
            Messages.showInfo(this,errorMessage);
            return;
        }
        else if (wineQuantity == 0) {
            // The quantity spinner's floor is 0, so zero is the only non-positive value that can
            // reach this check.
            errorMessage = "Wine quantity must be greater than zero.";
            Messages.showInfo(this,errorMessage);
            return;
        }

        // Convert the wine quantity to litres.
        if (!wineUnits.equals("Litres")) {
            // Hectolitres are multiplied by 100; an unrecognised unit is left unconverted.
            if (wineUnits.equals("U.S. Gal."))
                wineQuantity = wineQuantity / US_GALLONS_PER_LITRE;
            else if(wineUnits.equals("Imp. Gal."))
                wineQuantity = wineQuantity / IMP_GALLONS_PER_LITRE;
            else if(wineUnits.equals("Hectolitres"))
                wineQuantity = wineQuantity*100;
        }

        // Convert from current units to grams per litre.
        if (!sugarUnits.equals("g/L")) {
            
        	// Despite their names, existingOe and targetOe hold specific gravity here: Oechsle 80
        	// and KMW 16 both give 1.080. The final else passes a specific-gravity entry through
        	// unchanged.
        	if (sugarUnits.equals("Oechsle")) {
        		existingOe = (existingSugar/1000) + 1;
        		targetOe = (targetSugar/1000) + 1;
        	} else if(sugarUnits.equals("KMW")) {
        		existingOe = (5*existingSugar/1000)+1;
        		targetOe = (5*targetSugar/1000)+1;
        	} else if(sugarUnits.equals("Babo")) {
        		existingOe = (5*existingSugar/1000)+1;
        		targetOe = (5*targetSugar/1000)+1;
        	} else if(sugarUnits.equals("Baum\u00e9")) {
        		existingOe = (145/(145-existingSugar));
        		targetOe = (145/(145-targetSugar));
        	} else if(sugarUnits.equals("Brix")) {
                existingOe = (1.00001+0.0038661*existingSugar+1.3488*Math.pow(10,-5)*Math.pow(existingSugar,2)+4.3074*Math.pow(10,-8)*Math.pow(existingSugar,3));
                targetOe = (1.00001+0.0038661*targetSugar+1.3488*Math.pow(10,-5)*Math.pow(targetSugar,2)+4.3074*Math.pow(10,-8)*Math.pow(targetSugar,3));
        	} else {
                existingOe = existingSugar;
                targetOe = targetSugar;
            }
        	
	        // The cubic turns gravity into Brix, which is then multiplied by the gravity and by
	        // 10. Gravity 1.0831 gives Brix of about 20.0 and so about 20.0*1.0831*10 = 216.6 g/L.
	        existingSugarGpl = ((-668.962+1262.45*existingOe-776.43*Math.pow(existingOe,2)+182.94*Math.pow(existingOe,3))*existingOe*10);
    	    targetSugarGpl = ((-668.962+1262.45*targetOe-776.43*Math.pow(targetOe,2)+182.94*Math.pow(targetOe,3))*targetOe*10);
        } else {
            existingSugarGpl = existingSugar;
            targetSugarGpl = targetSugar;
        }

        // Calculate the addition required in grams.
        percentSugar = targetSugarGpl/sgConversion;
        // Grams to add are the volume times the g/L gap, divided by (1 - target/1400). For 10 L
        // raised from 200 to 240 g/L, that is 400/(1-0.1714) = 482.76 g, and the volume becomes 10
        // + 482.76/1400 = 10.345 L.
        additionRequired = (wineQuantity*(targetSugarGpl-existingSugarGpl))/(1-percentSugar);

        // Calculate the new wine quantity.
        finalVolume = wineQuantity+(additionRequired/sgConversion);

        // Convert wine quantity to selected units.
        if (!wineUnits.equals("Litres")) {
            // Undoes the earlier conversion with the reciprocal operation, so the new volume is
            // shown in the unit the quantity was entered in.
            if (wineUnits.equals("U.S. Gal."))
                finalVolume = finalVolume*US_GALLONS_PER_LITRE;
            else if(wineUnits.equals("Imp. Gal."))
                finalVolume = finalVolume*IMP_GALLONS_PER_LITRE;
            else if(wineUnits.equals("Hectolitres"))
                finalVolume = finalVolume/100;
        }

        // Convert sugar addition in grams to selected units.
        String sugarAddUnits = OptionsCache.getOptions().get("sugarAddUnits").toString();

        // Grams are converted for display: 482.76 g becomes 0.483 kg or about 1.064 lbs. An
        // unrecognised unit leaves the figure in grams.
        if (!sugarAddUnits.equals("g")) {
            if(sugarAddUnits.equals("kg"))
                additionRequired = additionRequired/1000;
            else if(sugarAddUnits.equals("lbs"))
                additionRequired = additionRequired*0.0022046;
        }        

        // Show both results.
        sugarPanel.setSugarAddition(additionRequired);
        // Writing the results does not change either spinner, so the change listeners do not clear
        // them again.
        sugarPanel.setNewVolume(finalVolume);
    }
}
