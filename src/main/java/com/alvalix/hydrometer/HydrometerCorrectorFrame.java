/*
 * Builds and shows a window that corrects a hydrometer reading for the gap between the sample
 * temperature and the hydrometer's calibration temperature. On Calculate, the button listener
 * reads the three spinners and converts both temperatures to Fahrenheit. It turns the reading from
 * the selected sugar unit into specific gravity, multiplies it by a cubic temperature-correction
 * factor, and converts the product back into the same unit for the read-only result field. The
 * constructor takes the sugar unit, the temperature unit and the calibration from OptionsCache.
 * Closing the window writes the calibration spinner's value back to the cache and to the OPTIONS
 * table.
 */
package com.alvalix.hydrometer;

import com.alvalix.amphora.Amphora;
import com.alvalix.amphora.OptionsCache;
import com.alvalix.amphora.Database;
import com.alvalix.amphora.Icons;
import com.alvalix.amphora.Formatters;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DecimalFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

public class HydrometerCorrectorFrame extends JFrame {

    /**
     * Scratch values that each Calculate click overwrites. After conversion, the temperatures are
     * in Fahrenheit and reading is a specific gravity.
     */
    private double reading;
    private double temperature;
    private double calibration;
    private double specificGravity;
    private double density;
    
    private JTextField correctedReadingField;
    private SpinnerNumberModel weightModel;
    private SpinnerNumberModel temperatureModel;
    private SpinnerNumberModel calibrationModel;
    private JSpinner weightSpinner;
    private JSpinner temperatureSpinner;
    private JSpinner calibrationSpinner;
    private JComboBox sugarUnitsBox;
    private JComboBox temperatureUnitsBox;
    private JComboBox calibrationUnitsBox;
    private JButton calculateButton;
    private JLabel unitsLabel;
    private Amphora owner;
    private DecimalFormat specificGravityFormat;
    private DecimalFormat decimalFormat;
      
    /**
     * Holds the last formatted result and starts empty; each unit branch below replaces it before
     * it is shown.
     */
    private String correctedText = "";
    
    public HydrometerCorrectorFrame(Amphora owner) {
        // Initialise the frame.
        super("Hydrometer Corrector");

        this.owner = owner;
        Container mainPanel = getContentPane();   
        // Specific gravity is shown to three decimals, so 1.08091 displays as 1.081; every other
        // unit uses the shared quantity format.
        specificGravityFormat = new DecimalFormat("##0.000");
        decimalFormat = Formatters.getInstance().getQuantityFormat();
        
        setIconImage(Icons.getInstance().getGrapes().getImage());
        
        ActionListener buttonListener = new ActionListener() {
			@Override
			public final void actionPerformed(ActionEvent event) {
	               try {
                       // The spinner models hold Double values, so each one is read as text and
                       // parsed back to a double.
                       reading = Double.parseDouble(weightSpinner.getValue().toString());
                       temperature = Double.parseDouble(temperatureSpinner.getValue().toString());
                       calibration = Double.parseDouble(calibrationSpinner.getValue().toString());
	               } catch(NumberFormatException ex) {
	                   showError("Invalid Data.");
	               }
	                   
	               // The correction polynomial works in Fahrenheit, so a Celsius entry is
	               // converted first: 20 °C becomes 1.8*20+32 = 68 °F.
	               if (temperatureUnitsBox.getSelectedItem().toString().equals("\u00b0C"))
	                   temperature = 1.8*temperature + 32;
	           
	               if (calibrationUnitsBox.getSelectedItem().toString().equals("\u00b0C"))
	                   calibration = 1.8*calibration + 32;
	           
	               String units = sugarUnitsBox.getSelectedItem().toString();
	                   
	               // Each supported unit is mapped to specific gravity: Oechsle 80 gives 1.080,
	               // KMW or Babo 16 gives 16*5/1000+1 = 1.080, and Baumé 10 gives 145/135, about
	               // 1.0741.
	               if (units.equals("Oechsle"))
	                   reading = (reading/1000+1);
	               if (units.equals("KMW"))
	                   reading = ((reading*5)/1000+1);
	               if (units.equals("Babo"))
	                   reading = ((reading*5)/1000+1);
	               if (units.equals("Baum\u00e9"))
	                   reading = (145/(145-reading));
	               // Cubic Brix-to-gravity fit: Brix 20 gives 1.00001+0.077322+0.005395+0.000345,
	               // about 1.0831.
	               if (units.equals("Brix"))
	                   reading = (1.00001+0.0038661*reading+1.3488*Math.pow(10,-5)*Math.pow(reading,2)+4.3074*Math.pow(10,-8)*Math.pow(reading,3));
	                   
	               // The polynomial is evaluated at temperature+(60-calibration), shifting the
	               // sample temperature by the calibration's distance from 60 °F. At 60 °F with
	               // calibration 60 the factor is about 1.00006. At 68 °F with calibration 60 it
	               // is about 1.00085, so a 1.080 reading becomes about 1.0809.
	               density = (1.00130346-1.34722124*Math.pow(10,-4)*(temperature+(60-calibration))+2.04052596*Math.pow(10,-6)*Math.pow(temperature+(60-calibration),2)-2.32820948*Math.pow(10,-9)*Math.pow(temperature+(60-calibration),3));
	               specificGravity = (reading*density);
	                   
	               // Converts the corrected gravity back into the unit the reading was entered in.
	               // For Brix, the cubic turns 1.0831 back into about 20.0.
	               if (sugarUnitsBox.getSelectedItem().toString().equals("Brix")) {
	                   specificGravity = (-668.962+1262.45*specificGravity-776.43*Math.pow(specificGravity,2)+182.94*Math.pow(specificGravity,3));
	                   correctedText=decimalFormat.format(specificGravity);
	               }
                   if (sugarUnitsBox.getSelectedItem().toString().equals("Oechsle")) {
	                   // Oechsle is (SG-1)*1000, so 1.0809 shows as 80.9; the KMW and Babo
	                   // branches then divide that by 5, giving 16.18.
	                   specificGravity = ((specificGravity-1)*1000);
	                   correctedText=decimalFormat.format(specificGravity);
	               }
	               if (sugarUnitsBox.getSelectedItem().toString().equals("KMW")){
	                   specificGravity = (specificGravity-1)*1000;
	                   specificGravity /= 5;
                       correctedText=decimalFormat.format(specificGravity);
	               }
	               if (sugarUnitsBox.getSelectedItem().toString().equals("Babo")){
	                   specificGravity = (specificGravity-1)*1000;
	                   specificGravity /= 5;
                       correctedText=decimalFormat.format(specificGravity);
	               }
	               if (sugarUnitsBox.getSelectedItem().toString().equals("Baum\u00e9")) {
	                   // For gravities above 1, 145/SG-145 is negative and abs turns it into
	                   // 145-145/SG, so 1.0741 gives about 10.0.
	                   specificGravity = Math.abs((145/specificGravity)-145);
                       correctedText=decimalFormat.format(specificGravity);
	               }
                   if (sugarUnitsBox.getSelectedItem().toString().equals("Specific Gravity")) {
                       correctedText=specificGravityFormat.format(specificGravity);
                   }
                   correctedReadingField.setText(correctedText);
	           }
	    };
	
	    ItemListener itemListener = new ItemListener()  {
            @Override
            public final void itemStateChanged(ItemEvent event) {
                  // Keeps the result row's unit label in step with whatever sugar unit is now
                  // selected.
                  unitsLabel.setText(sugarUnitsBox.getSelectedItem().toString());
            }
        };
	
	    this.addWindowListener(new WindowAdapter() {
	        @Override
            public final void windowClosing(WindowEvent event) {
				// The cache entry is set before the database write, and loadOptions then reloads
				// from the database. The value saved is converted from the unit calibrationUnitsBox
				// shows at closing into the saved temperature unit.
				double calib = getCalibration();
				Object tempUnits = OptionsCache.getOptions().get("tempUnits");
				String shownUnits = calibrationUnitsBox.getSelectedItem().toString();
				// The spinner value is in the unit shown at closing. If the saved unit differs, it
				// is converted: 68 shown in °F with °C saved becomes (68-32)/1.8 = 20. Matching
				// units leave the value unchanged.
				if ("\u00b0C".equals(tempUnits) && shownUnits.equals("\u00b0F"))
					calib = (calib - 32)/1.8;
				else if ("\u00b0F".equals(tempUnits) && shownUnits.equals("\u00b0C"))
					calib = 1.8*calib + 32;
				OptionsCache.getOptions().put("hydroCalib",new Double(calib));
	            
	            // calib is a double, so the stored text is its Double.toString form, which the
	            // constructor later parses back with Double.valueOf.
	            String sql = "UPDATE OPTIONS SET VALUE='" + calib + "' WHERE NAME='hydroCalib'";
	            Database.getInstance().executeUpdateWithId(sql);
	            OptionsCache.getInstance().loadOptions();
	        }
        });
	            
        JLabel weightLabel = new JLabel(" Must Weight");
        JLabel temperatureLabel = new JLabel(" Temperature");
        JLabel calibrationLabel = new JLabel(" Calibration");
        JLabel correctedLabel = new JLabel(" Corrected Reading");

        // The step size and floor follow the saved sugar unit, not the combo box. Specific gravity
        // is floored at 0 with 0.001 steps; other units are unbounded with 0.01 steps.
        if (OptionsCache.getOptions().get("sugarUnits").equals("Specific Gravity"))
        	weightModel = new SpinnerNumberModel(0.0,0.0,Double.POSITIVE_INFINITY,0.001);
        else
        	weightModel = new SpinnerNumberModel(0.0,Double.NEGATIVE_INFINITY,Double.POSITIVE_INFINITY,0.01);
               
        // Both temperature spinners accept any value and step by one degree.
        temperatureModel = new SpinnerNumberModel(0.0,Double.NEGATIVE_INFINITY,Double.POSITIVE_INFINITY,1);
        calibrationModel = new SpinnerNumberModel(0.0,Double.NEGATIVE_INFINITY,Double.POSITIVE_INFINITY,1);
	            
        weightSpinner = new JSpinner(weightModel);
        temperatureSpinner = new JSpinner(temperatureModel);
        calibrationSpinner = new JSpinner(calibrationModel);
	            
        correctedReadingField = new JTextField();
        // Read-only; only the Calculate listener writes to it.
        correctedReadingField.setEditable(false);
        correctedReadingField.setHorizontalAlignment(JTextField.RIGHT);
	            
        unitsLabel = new JLabel();
	            
        sugarUnitsBox = new JComboBox();
        sugarUnitsBox.addItem("Specific Gravity");
        sugarUnitsBox.addItem("Brix");
        sugarUnitsBox.addItem("Baum\u00e9");
        sugarUnitsBox.addItem("Oechsle");
        sugarUnitsBox.addItem("KMW");
        sugarUnitsBox.addItem("Babo");
	            
        sugarUnitsBox.addItemListener(itemListener);
	            
        // Adding the first item already selected Specific Gravity before the listener existed, and
        // selecting the same item again fires no item event. The label is therefore set directly
        // rather than through the listener.
        String units = OptionsCache.getOptions().get("sugarUnits").toString();
	            
        sugarUnitsBox.setSelectedItem(units);
	            
        unitsLabel.setText(units);
	            
        temperatureUnitsBox = new JComboBox();
        temperatureUnitsBox.addItem("\u00b0F");
        temperatureUnitsBox.addItem("\u00b0C");
	            
        calibrationUnitsBox = new JComboBox();
        calibrationUnitsBox.addItem("\u00b0F");
        calibrationUnitsBox.addItem("\u00b0C");
	            
        // Both boxes start in the saved temperature unit, which is the unit the hydroCalib value
        // loaded below is expressed in.
        temperatureUnitsBox.setSelectedItem(OptionsCache.getOptions().get("tempUnits"));
        calibrationUnitsBox.setSelectedItem(OptionsCache.getOptions().get("tempUnits"));
	            
        calculateButton = new JButton("Calculate");
        calculateButton.addActionListener(buttonListener);
	            
        JPanel labelPanel = new JPanel(new GridLayout(4,0,5,5));
        labelPanel.add(weightLabel);
        labelPanel.add(temperatureLabel);
        labelPanel.add(calibrationLabel);
        labelPanel.add(correctedLabel);

        labelPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
	            
        JPanel userInputPanel = new JPanel(new GridLayout(4,0,5,5));
        userInputPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
	            
        // The spinner has not been laid out yet, so its size is 0 by 0 and the preferred size
        // becomes 75 by 0. GridLayout uses the largest preferred width and height among its cells,
        // so this widens the column while the other cells set the row height.
        int width = weightSpinner.getWidth() + 75;
        int height = weightSpinner.getHeight();
	            
        weightSpinner.setPreferredSize(new Dimension(width,height));
        userInputPanel.add(weightSpinner);
        userInputPanel.add(temperatureSpinner);
        userInputPanel.add(calibrationSpinner);
        userInputPanel.add(correctedReadingField);
	            
        JPanel userUnitsPanel = new JPanel(new GridLayout(4,0,5,5));
        userUnitsPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        userUnitsPanel.add(sugarUnitsBox);
        userUnitsPanel.add(temperatureUnitsBox);
        userUnitsPanel.add(calibrationUnitsBox);
        userUnitsPanel.add(unitsLabel);
	            
        JPanel userPanel = new JPanel(new BorderLayout(5,5));

        userPanel.add(labelPanel,BorderLayout.WEST);
        userPanel.add(userInputPanel,BorderLayout.EAST);

        // Place the panels into the content pane.
        mainPanel.setLayout(new BorderLayout(5,5));
        mainPanel.add(userPanel, BorderLayout.WEST);
        mainPanel.add(userUnitsPanel, BorderLayout.CENTER);
        mainPanel.add(calculateButton, BorderLayout.SOUTH);

        // hydroCalib may be a Double put there on closing or text loaded from the database; going
        // through toString and Double.valueOf handles both.
        calibrationSpinner.setValue(Double.valueOf(OptionsCache.getOptions().get("hydroCalib").toString()));

        // Fix up the frame.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setResizable(false);
        pack();
        // The frame is centred on the screen and then raised. For an owner 800 px high, the shift
        // is 400 - (int)(800-494.44) = 400-305 = 95 px upward.
        Dimension dim = this.getToolkit().getScreenSize();
        setLocation(dim.width/2 - getWidth()/2,dim.height/2 - getHeight()/2);
        Point p = getLocation();
        int containerHeight = this.owner.getHeight();
        p.y -= (containerHeight/2) - (int) (containerHeight - containerHeight/1.618);
        setLocation(p);        

        setVisible(true);
        requestFocus();
    }
    
    /**
     * Returns the calibration in whichever unit calibrationUnitsBox currently shows, with no
     * conversion.
     */
    public final double getCalibration() {
        return Double.parseDouble(calibrationSpinner.getValue().toString());
    }
    
    public final void showError(String text) {
        // With a null parent the modal dialog is not tied to this frame.
        JOptionPane.showMessageDialog(null, text, "Error", JOptionPane.ERROR_MESSAGE);
    }
}
