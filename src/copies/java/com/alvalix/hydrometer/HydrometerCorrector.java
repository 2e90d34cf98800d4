/*
 * Window that corrects a hydrometer must-weight reading taken at a temperature other than the
 * instrument's calibration temperature. On Calculate, the listener converts the reading from the
 * selected sugar unit to specific gravity and both temperatures to Fahrenheit. It then multiplies
 * by a cubic correction factor, converts back to the same unit and shows the result. The
 * constructor preloads units and calibration from OptionsCache and makes the frame visible, and
 * closing it writes the calibration to the OPTIONS table and reloads the cache.
 */
package com.alvalix.hydrometer;

import com.alvalix.amphora.Amphora;
import com.alvalix.amphora.Formatters;
import com.alvalix.amphora.Database;
import com.alvalix.amphora.Icons;
import com.alvalix.amphora.OptionsCache;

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

public class HydrometerCorrector extends JFrame{
	
	// math variables
	private double mustWeight;
	/**
	 * Reading temperature; converted to Fahrenheit in place when the temperature combo is set to
	 * Celsius.
	 */
	private double temperature;
	/**
	 * Calibration temperature of the hydrometer, also converted to Fahrenheit before use.
	 */
	private double calibration;
	private double correctedReading;
	/**
	 * Multiplier applied to the specific gravity; close to 1 when reading and calibration
	 * temperatures match.
	 */
	private double tempCorrection;

	// data entry and editing objects
	private JTextField correctedField;
	/**
	 * The must-weight model's bounds and step are chosen once at construction from the stored
	 * sugarUnits preference: minimum 0 and step .001 for Specific Gravity, unbounded with step .01
	 * otherwise.
	 */
	private SpinnerNumberModel mustWeightModel, temperatureModel, calibrationModel;
	private JSpinner mustWeightSpinner, temperatureSpinner, calibrationSpinner;
	private JComboBox sugarUnitsCombo, temperatureUnitsCombo, calibrationUnitsCombo;
	private JButton calculateButton;
	private JLabel unitsLabel;
	
	private Amphora amphora;
	/**
	 * gravityFormat shows three decimals for specific gravity; every other unit uses the shared
	 * quantity format.
	 */
	private DecimalFormat gravityFormat, displayFormat;
	private String correctedText = "";
	
	public HydrometerCorrector(Amphora amphora){
		super("Hydrometer Corrector");
		
		this.amphora = amphora;
		
		Container contentPane = getContentPane();
		
		gravityFormat = new DecimalFormat("##0.000");
		this.displayFormat = Formatters.getInstance().getQuantityFormat();
		
		setIconImage(Icons.getInstance().getCalc().getImage());
		
		// "Calculate" button event handler		
		ActionListener calcListener = new ActionListener(){
			public final void actionPerformed(ActionEvent ae){
				try{
					// Spinner values are parsed through their string form; these fields persist
					// between presses and are overwritten on each one.
					mustWeight = Double.parseDouble(mustWeightSpinner.getValue().toString());
					temperature = Double.parseDouble(temperatureSpinner.getValue().toString());
					// Celsius inputs are converted below with F = C × 1.8 + 32, e.g. 20 °C becomes
					// 68 °F.
					calibration = Double.parseDouble(calibrationSpinner.getValue().toString());
				}
				catch(NumberFormatException nfe){showError("Invalid Data.");}
				
				// convert celsius to fahrenheit
				if(temperatureUnitsCombo.getSelectedItem().toString().equals("\u00B0C"))
					temperature = (temperature * 1.8) + 32;
				
				// convert celsius to fahrenheit
				if(calibrationUnitsCombo.getSelectedItem().toString().equals("\u00B0C"))
					calibration = (calibration * 1.8) + 32;
				
				// convert degrees Oechsle
				String sugarUnit = sugarUnitsCombo.getSelectedItem().toString();
				// Oechsle is specific gravity minus one, times 1000, so 90 becomes 90/1000 + 1 =
				// 1.090.
				if(sugarUnit.equals("Oechsle")){
					mustWeight = mustWeight/1000;
					mustWeight += 1.0;
				}
				
				// convert KMW
				if(sugarUnit.equals("KMW")){
					// KMW is first scaled by 5 onto the Oechsle scale, e.g. 18 gives 90 and then
					// 1.090.
					mustWeight = mustWeight * 5;
					mustWeight = mustWeight/1000;
					mustWeight += 1.0;
				}
				
				// convert Babo
				if(sugarUnit.equals("Babo")){
					// Babo uses the same factor of 5 as KMW, so equal values of the two give
					// identical gravities.
					mustWeight = mustWeight * 5;
					mustWeight = mustWeight/1000;
					mustWeight += 1.0;
				}
				
				// Baumé uses SG = 145 / (145 − B), e.g. 12 gives 145/133 ≈ 1.0902; a value of
				// exactly 145 divides by zero and yields infinity.
				if(sugarUnit.equals("Baumé"))
					mustWeight = (double)145 / (145 - mustWeight);
				
				if(sugarUnit.equals("Brix")){
					double brix;
					
					brix = mustWeight;
					
					// Cubic fit from Brix to specific gravity, e.g. 0 gives 1.00001 and 20 gives
					// about 1.0831.
					mustWeight =  1.00001 + (0.0038661 * brix) + (1.3488 * Math.pow(10, -5) * Math.pow(brix, 2))
					+ (4.3074 * Math.pow(10, -8) * Math.pow(brix, 3));
				}
				
				// apply fahrenheit temperature correction
				tempCorrection = 1.00130346 - 1.34722124 * Math.pow(10, -4) * (temperature + (60 - calibration))
				+ 2.04052596 * Math.pow(10, -6) * Math.pow((temperature + (60 - calibration)), 2) 
				- 2.32820948 * Math.pow(10, -9) * Math.pow((temperature + (60 - calibration)), 3);
				
				// The polynomial above takes temperature + (60 − calibration), shifting the
				// reading so the calibration point maps to 60 °F; with both at 68 °F its input is
				// 60 and the factor is about 1.00006, so a 1.090 reading becomes about 1.0901.
				correctedReading = mustWeight * tempCorrection;
				
				// if we're using Brix, convert back to degrees Brix
				if(sugarUnitsCombo.getSelectedItem().toString().equals("Brix")){
					// Cubic fit from specific gravity back to degrees Brix, applied only when Brix
					// was the input unit.
					correctedReading = -668.962 + 1262.45 * correctedReading - 776.43 * Math.pow(correctedReading, 2)
					+ 182.94 * Math.pow(correctedReading, 3);
					
					correctedText = displayFormat.format(correctedReading);
				}
				
				if(sugarUnitsCombo.getSelectedItem().toString().equals("Oechsle")){
					// Reverses the Oechsle conversion, e.g. 1.0901 gives about 90.1.
					correctedReading = (correctedReading - 1.0) * 1000;
					
					correctedText = displayFormat.format(correctedReading);
				}
				
				if(sugarUnitsCombo.getSelectedItem().toString().equals("KMW")){
					// KMW and Babo both undo the factor of 5 used on input.
					correctedReading = (correctedReading - 1.0) * 1000;
					correctedReading = correctedReading / 5;
					
					correctedText = displayFormat.format(correctedReading);
				}
				
				if(sugarUnitsCombo.getSelectedItem().toString().equals("Babo")){
					correctedReading = (correctedReading - 1.0) * 1000;
					correctedReading = correctedReading / 5;
					
					correctedText = displayFormat.format(correctedReading);
				}
				
				if(sugarUnitsCombo.getSelectedItem().toString().equals("Baumé")){
					// abs keeps the Baumé result positive, e.g. 1.0902 gives |133.0 − 145| ≈ 12.
					correctedReading = Math.abs(((double)145 / correctedReading) - 145);
					
					correctedText = displayFormat.format(correctedReading);
				}
				
				// Specific gravity needs no back-conversion and is shown to three decimals.
				if(sugarUnitsCombo.getSelectedItem().toString().equals("Specific Gravity"))
					correctedText = gravityFormat.format(correctedReading);
				
				correctedField.setText(correctedText);
			}
		};
		
		// sugar unit combo listener
		ItemListener unitsListener = new ItemListener(){
			public final void itemStateChanged(ItemEvent ie){
				// Keeps the label beside the corrected field showing the currently selected sugar
				// unit.
				unitsLabel.setText(sugarUnitsCombo.getSelectedItem().toString());
			}
		};
		
		addWindowListener(new WindowAdapter(){
			public final void windowClosing(WindowEvent we){
				// The calibration goes into the in-memory options first, then into the OPTIONS
				// table, and then the cache is reloaded from the database.
				OptionsCache.getOptions().put("hydroCalib", new Double(getCalibrationValue()));
				
				// The double is written by string concatenation, e.g. 60.0, inside a quoted SQL
				// literal.
				String upDate = "UPDATE OPTIONS SET VALUE='"+
				getCalibrationValue()+
				"' WHERE NAME='hydroCalib'";
				
				Database.getInstance().executeUpdate(upDate);
				
				OptionsCache.getInstance().loadOptions();
			}
		});
		
		// static label for measurments entry
		JLabel mustWeightLabel = new JLabel(" Must Weight");
		JLabel temperatureLabel = new JLabel(" Temperature");
		JLabel calibrationLabel = new JLabel(" Calibration");
		JLabel correctedLabel = new JLabel(" Corrected Reading");
		
		// spinners for data entry
		if(OptionsCache.getOptions().get("sugarUnits").equals("Specific Gravity"))
			mustWeightModel = new SpinnerNumberModel(0.0, 0.0, Double.POSITIVE_INFINITY, .001);
		else
			mustWeightModel = new SpinnerNumberModel(0.0, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, .01);
				
		// Temperature and calibration spinners are unbounded with a step of one degree.
		temperatureModel = new SpinnerNumberModel(0.0, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, 1.0);
		calibrationModel = new SpinnerNumberModel(0.0, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, 1.0);
						
		mustWeightSpinner = new JSpinner(mustWeightModel);
		temperatureSpinner = new JSpinner(temperatureModel);
		calibrationSpinner = new JSpinner(calibrationModel);
		
		// text field for corrected value
		correctedField = new JTextField();
		correctedField.setEditable(false);
		correctedField.setHorizontalAlignment(JTextField.RIGHT);
		
		// units label for displaying currently selected sugar units
		unitsLabel = new JLabel();
		
		// combo box to select current sugar units
		sugarUnitsCombo = new JComboBox();
		sugarUnitsCombo.addItem("Specific Gravity");
		sugarUnitsCombo.addItem("Brix");
		sugarUnitsCombo.addItem("Baumé");
		sugarUnitsCombo.addItem("Oechsle");
		sugarUnitsCombo.addItem("KMW");
		sugarUnitsCombo.addItem("Babo");
		sugarUnitsCombo.addItemListener(unitsListener);
		
		// set the combo to the users preference and show the selected sugar units in the label
		String sugarUnit = OptionsCache.getOptions().get("sugarUnits").toString();
		// If the stored unit is not one of the six items, the non-editable combo keeps its first
		// item, Specific Gravity, while the label still shows the stored string.
		sugarUnitsCombo.setSelectedItem(sugarUnit);
		unitsLabel.setText(sugarUnit);
		
		// temperature unit combo
		temperatureUnitsCombo = new JComboBox();
		temperatureUnitsCombo.addItem("\u00B0F");
		temperatureUnitsCombo.addItem("\u00B0C");
		
		// calibration temperature unit combo
		calibrationUnitsCombo = new JComboBox();
		calibrationUnitsCombo.addItem("\u00B0F");
		calibrationUnitsCombo.addItem("\u00B0C");

		// Both temperature combos start on the stored tempUnits preference.
		temperatureUnitsCombo.setSelectedItem(OptionsCache.getOptions().get("tempUnits"));
		calibrationUnitsCombo.setSelectedItem(OptionsCache.getOptions().get("tempUnits"));
		
		// calculate button
		calculateButton = new JButton("Calculate");
		calculateButton.addActionListener(calcListener);
		
		//gui setup code 
		JPanel labelPanel = new JPanel(new GridLayout(4, 0, 5, 5)); 
		labelPanel.add(mustWeightLabel);
		labelPanel.add(temperatureLabel);
		labelPanel.add(calibrationLabel);
		labelPanel.add(correctedLabel);
		labelPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		
		JPanel spinnerPanel = new JPanel(new GridLayout(4, 0, 5, 5));
		spinnerPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));			
		
		// The spinner is not laid out yet, so its size here is zero and its preferred width
		// becomes 75 pixels.
		int w = mustWeightSpinner.getWidth()+75;
		int h = mustWeightSpinner.getHeight();
		
		mustWeightSpinner.setPreferredSize(new Dimension(w, h));
		spinnerPanel.add(mustWeightSpinner);
		spinnerPanel.add(temperatureSpinner);
		spinnerPanel.add(calibrationSpinner);
		spinnerPanel.add(correctedField);

		JPanel unitsPanel = new JPanel(new GridLayout(4, 0, 5, 5));
		unitsPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		unitsPanel.add(sugarUnitsCombo);
		unitsPanel.add(temperatureUnitsCombo);
		unitsPanel.add(calibrationUnitsCombo);
		unitsPanel.add(unitsLabel);
		
		JPanel leftPanel = new JPanel(new BorderLayout(5, 5));
		leftPanel.add(labelPanel, BorderLayout.WEST);
		leftPanel.add(spinnerPanel, BorderLayout.EAST);
		
		contentPane.setLayout(new BorderLayout(5, 5));
		contentPane.add(leftPanel, BorderLayout.WEST);
		contentPane.add(unitsPanel, BorderLayout.CENTER);
		contentPane.add(calculateButton, BorderLayout.SOUTH);
		
		// Loaded from the stored hydroCalib option; the same spinner value is written back when
		// the window closes.
		calibrationSpinner.setValue(Double.valueOf(OptionsCache.getOptions().get("hydroCalib").toString()));
		
		// Dispose on close still lets the windowClosing listener run first, so the calibration is
		// saved.
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		
		setResizable(false);
		pack();	
		
		Dimension screen = getToolkit().getScreenSize();
		// Centres the window on screen, e.g. a 300-pixel-wide window on a 1920-pixel-wide screen
		// sits at x 810.
		setLocation(screen.width/2-(getWidth()/2), screen.height/2-(getHeight()/2));
		
		Point loc = getLocation();
		int h1 = amphora.getHeight();
		// Then moves it up by h1/2 minus the part of h1 outside the golden-ratio share; for h1 of
		// 1000 that is 500 − 381 = 119 pixels.
		loc.y -= (h1/2)-((int)(h1-(h1/1.618)));
		
		setLocation(loc);
		
		setVisible(true);
		requestFocus();
	}
	
	public final double getCalibrationValue(){
		// Parses the spinner's current value through its string form; the window-closing listener
		// calls it twice.
		return Double.parseDouble(calibrationSpinner.getValue().toString());
	}
	
	public final void showError(String message){
		// With a null parent the dialog is centred on screen rather than over this frame.
		JOptionPane.showMessageDialog(null, message, "Error", JOptionPane.ERROR_MESSAGE);
	}
}
