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
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The class that implements the blending calculator
 **/
public class BlendingCalculator extends JFrame {

	/** A reference to the main window **/
	private Amphora mainWindow;

	/** The first batch **/
	private JComboBox firstBatch;

	/** The second batch **/
	private JComboBox secondBatch;

	/** A spinner model to enter the first sugar value **/
	private SpinnerNumberModel firstSugarModel;

	/** A spinner model to enter the second sugar value **/
	private SpinnerNumberModel secondSugarModel;

	/** A spinner model to enter the target sugar value **/
	private SpinnerNumberModel blendSugarModel;

	/** A spinner model to enter the first TA value **/
	private SpinnerNumberModel firstTaModel;

	/** A spinner model to enter the second TA value **/
	private SpinnerNumberModel secondTaModel;

	/** A spinner model to enter the target TA value **/
	private SpinnerNumberModel blendTaModel;

	/** A spinner model to enter the first pH value **/
	private SpinnerNumberModel firstPhModel;

	/** A spinner model to enter the second pH value **/
	private SpinnerNumberModel secondPhModel;

	/** A spinner model to enter the target pH value **/
	private SpinnerNumberModel blendPhModel;

	/** A spinner model to enter the first count **/
	private SpinnerNumberModel firstCountModel;

	/** A spinner model to enter the second count **/
	private SpinnerNumberModel secondCountModel;

	/** A spinner model to enter the target batch count value **/
	private SpinnerNumberModel blendCountModel;

	/** The first sugar **/
	private JSpinner firstSugar;

	/** The second sugar **/
	private JSpinner secondSugar;

	/** The blend sugar **/
	private JSpinner blendSugar;

	/** The first TA **/
	private JSpinner firstTa;

	/** The second TA **/
	private JSpinner secondTa;

	/** The blend TA **/
	private JSpinner blendTa;

	/** The first pH **/
	private JSpinner firstPh;

	/** The second pH **/
	private JSpinner secondPh;

	/** The blend pH **/
	private JSpinner blendPh;

	/** The first Count value **/
	private JSpinner firstCount;

	/** The second Count value **/
	private JSpinner secondCount;

	/** The target count **/
	private JSpinner blendCount;

	/** A change listener on the spinners that does nothing **/
	private ChangeListener spinnerListener;

	/** The model for the target quantity **/
	private SpinnerNumberModel blendQuantityModel;

	/** The model for the second quantity **/
	private SpinnerNumberModel secondQuantityModel;

	/** The model for the first quantity **/
	private SpinnerNumberModel firstQuantityModel;

	/** The first batch quantity **/
	private JSpinner firstQuantity;

	/** The second batch quantity **/
	private JSpinner secondQuantity;

	/** The blend quantity **/
	private JSpinner blendQuantity;

	/** The blend alcohol model **/
	private SpinnerNumberModel blendAlcoholModel;

	/** The second batch alcohol model **/
	private SpinnerNumberModel secondAlcoholModel;

	/** The first batch alcohol model **/
	private SpinnerNumberModel firstAlcoholModel;

	/** The alcohol level of the first batch **/
	private JSpinner firstAlcohol;

	/** The alcohol level of the second batch **/
	private JSpinner secondAlcohol;

	/** The blend alcohol level **/
	private JSpinner blendAlcohol;

	/** The button to perform the calculation **/
	private JButton calculateButton;

	/** The listener that does the math **/
	private ActionListener calculateListener;

	/** Select a sugar target **/
	private JRadioButton sugarRadio;

	/** Select a TA target */
	private JRadioButton taRadio;

	/** Select an alcohol target */
	private JRadioButton alcoholRadio;

	/** Select a pH target */
	private JRadioButton phRadio;

	/** Use a target to calculate **/
	private JCheckBox targetCheckBox;

	/** A listener that populates the values based on batch ID **/
	private ActionListener batchListener;

	/** A list of the containers for the first batch **/
	private JComboBox firstContainer;

	/** A list of the containers for the second batch **/
	private JComboBox secondContainer;

	/** A flag to indicate that the container ListModels are being updated **/
	private boolean updating;

	/** The first batch slider **/
	private JSlider firstSlider;

	/** The second batch slider **/
	private JSlider secondSlider;

	/**
	 * Construct the calculator
	 * @param amphora A reference to the main UI
	 **/
	public BlendingCalculator(Amphora amphora) {
		// Everything below depends on mainWindow, which the final positioning step reads for its
		// height, so it must be set before the frame is laid out.
		super("Blending Calculator");
		this.mainWindow = amphora;
		Container c = getContentPane();
		c.setLayout(new BorderLayout(10,10));
		setIconImage(Icons.getInstance().getGrapes().getImage());
		spinnerListener = new ChangeListener() {
			public final void stateChanged(ChangeEvent arg0) {
				
			}
		};
		// One listener serves both the Calculate button and the target checkbox, and tells them
		// apart by event source. The checkbox state picks between mixing the given quantities and
		// solving quantities for a target.
		calculateListener = new ActionListener() {
			public final void actionPerformed(ActionEvent ae) {
				if (ae.getSource() == calculateButton && !targetCheckBox.isSelected()) { //calculate blend
					blend();
				} else if (ae.getSource() == calculateButton && targetCheckBox.isSelected()) {
					solveTarget();
				} else if (ae.getSource() == targetCheckBox) {
					// The blend spinners are inputs only in target mode. Otherwise they just
					// display the result of blend().
					if (targetCheckBox.isSelected()) {
						blendSugar.setEnabled(true);
						blendTa.setEnabled(true);
						blendPh.setEnabled(true);
						blendAlcohol.setEnabled(true);
					} else {
						blendSugar.setEnabled(false);
						blendTa.setEnabled(false);
						blendPh.setEnabled(false);
						blendAlcohol.setEnabled(false);
					}
				}
			}
		};
		// One listener fills a column from the database when a batch or container is picked. The
		// locals start at 0, so a query that returns no row sets the spinners to 0 rather than
		// keeping the old values.
		batchListener = new ActionListener() {
			public final void actionPerformed(ActionEvent ae) {
				double firstSG = 0;
				double taValue = 0;
				double firstSize = 0;
				String batchID = "";
				String container = "";
				if (ae.getSource() == firstBatch) {
					batchID = firstBatch.getSelectedItem().toString();
					String query = "SELECT SIZE FROM BATCH WHERE BATCH_ID='"+escapeQuotes(batchID)+"'";
					ResultSet results = Database.getInstance().executeQuery(query);
					try {
						if (results.next()) {
							firstSize = results.getDouble(1);
						}
					} catch (SQLException e) {
						Messages.showError(BlendingCalculator.this, e.getMessage());
					} finally {
						try {
							results.close();
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
					// Only rows whose DATE equals the newest DATE recorded for this batch match.
					// If the batch has no reading, sugar and TA fall back to
					// 0.
					query = "SELECT SUGAR,TA FROM MEASUREMENTS WHERE BATCH_ID='"+escapeQuotes(batchID)+"' AND DATE= (SELECT MAX(DATE) FROM MEASUREMENTS WHERE BATCH_ID='"+escapeQuotes(batchID)+"')";
					results = Database.getInstance().executeQuery(query);
					try {
						if (results.next()) {
							firstSG = results.getDouble(1);
							taValue = results.getDouble(2);
						}
						firstSugar.setValue(firstSG);
						firstTa.setValue(taValue);
						firstQuantity.setValue(firstSize);
						Object o[] = loadContainers(batchID);
						// Clearing, refilling and deselecting the combo can fire action events on
						// it. The flag makes the container branch ignore them, so those edits run
						// no queries and leave the sugar and TA just loaded untouched.
						updating = true;
						firstContainer.removeAllItems();
						for (int i=0;i<o.length;i++) {
							firstContainer.addItem(o[i]);
						}
						firstContainer.setSelectedItem(null);
						updating = false;
					} catch (SQLException e) {
						Messages.showError(BlendingCalculator.this, e.getMessage());
					} finally {
						try {
							results.close();
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
				} else if (ae.getSource() == secondBatch) {
					batchID = secondBatch.getSelectedItem().toString();
					String query = "SELECT SIZE FROM BATCH WHERE BATCH_ID='"+escapeQuotes(batchID)+"'";
					ResultSet results = Database.getInstance().executeQuery(query);
					try {
						if (results.next()) {
							firstSize = results.getDouble(1);
						}
					} catch (SQLException e) {
						Messages.showError(BlendingCalculator.this, e.getMessage());
					} finally {
						try {
							results.close();
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
					query = "SELECT SUGAR,TA FROM MEASUREMENTS WHERE BATCH_ID='"+escapeQuotes(batchID)+"' AND DATE= (SELECT MAX(DATE) FROM MEASUREMENTS WHERE BATCH_ID='"+escapeQuotes(batchID)+"')";
					results = Database.getInstance().executeQuery(query);
					try {
						if (results.next()) {
							firstSG = results.getDouble(1);
							taValue = results.getDouble(2);
						}
						secondSugar.setValue(firstSG);
						secondTa.setValue(taValue);
						secondQuantity.setValue(firstSize);
						Object o[] = loadContainers(batchID);
						updating = true;
						secondContainer.removeAllItems();
						for (int i=0;i<o.length;i++) {
							secondContainer.addItem(o[i]);
						}
						secondContainer.setSelectedItem(null);
						updating = false;
					} catch (SQLException e) {
						Messages.showError(BlendingCalculator.this, e.getMessage());
					} finally {
						try {
							results.close();
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
				} else if (ae.getSource() == firstContainer && updating == false) {
					batchID = "";
					container = "";
					String query;
					// Without a selected batch, the measurement is looked up by container alone.
					if (firstBatch.getSelectedItem() != null) batchID = firstBatch.getSelectedItem().toString();
					container = firstContainer.getSelectedItem().toString();
					if (!batchID.equals("")) {
						query = "SELECT SUGAR,TA FROM MEASUREMENTS WHERE BATCH_ID='"+escapeQuotes(batchID)+"' AND CONTAINER='"+escapeQuotes(container)+"' AND DATE= (SELECT MAX(DATE) FROM MEASUREMENTS WHERE BATCH_ID='"+escapeQuotes(batchID)+"' AND CONTAINER='"+escapeQuotes(container)+"')";
					} else {
						query = "SELECT SUGAR,TA FROM MEASUREMENTS WHERE CONTAINER='"+escapeQuotes(container)+"' AND DATE= (SELECT MAX(DATE) FROM MEASUREMENTS WHERE CONTAINER='"+escapeQuotes(container)+"')";
					}
					ResultSet results = Database.getInstance().executeQuery(query);
					try {
						if (results.next()) {
							firstSG = results.getDouble(1);
							taValue = results.getDouble(2);
						}
						firstSugar.setValue(firstSG);
						firstTa.setValue(taValue);
					} catch (SQLException e) {
						Messages.showError(BlendingCalculator.this, e.getMessage());
					} finally {
						try {
							results.close();
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
				} else if (ae.getSource() == secondContainer && updating == false) {
					batchID = "";
					container = "";
					String query;
					if (secondBatch.getSelectedItem() != null) batchID = secondBatch.getSelectedItem().toString();
					container = secondContainer.getSelectedItem().toString();
					if (!batchID.equals("")) {
						query = "SELECT SUGAR,TA FROM MEASUREMENTS WHERE BATCH_ID='"+escapeQuotes(batchID)+"' AND CONTAINER='"+escapeQuotes(container)+"' AND DATE= (SELECT MAX(DATE) FROM MEASUREMENTS WHERE BATCH_ID='"+escapeQuotes(batchID)+"' AND CONTAINER='"+escapeQuotes(container)+"')";
					} else {
						query = "SELECT SUGAR,TA FROM MEASUREMENTS WHERE CONTAINER='"+escapeQuotes(container)+"' AND DATE= (SELECT MAX(DATE) FROM MEASUREMENTS WHERE CONTAINER='"+escapeQuotes(container)+"')";
					}
					ResultSet results = Database.getInstance().executeQuery(query);
					try {
						if (results.next()) {
							firstSG = results.getDouble(1);
							taValue = results.getDouble(2);
						}
						secondSugar.setValue(firstSG);
						secondTa.setValue(taValue);
					} catch (SQLException e) {
						Messages.showError(BlendingCalculator.this, e.getMessage());
					} finally {
						try {
							results.close();
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
				}
			}
		};
		firstBatch = new JComboBox(Database.getInstance().queryColumn("BATCH","BATCH_ID", "BATCH_ID","ASC"));
		firstBatch.setMaximumRowCount(10);
		// The selection is cleared before the listener is attached. Otherwise that change could
		// reach batchListener, which calls toString() on the selected item.
		firstBatch.setSelectedItem(null);
		firstBatch.addActionListener(batchListener);
		secondBatch = new JComboBox(Database.getInstance().queryColumn("BATCH","BATCH_ID", "BATCH_ID","ASC"));
		secondBatch.setMaximumRowCount(10);
		secondBatch.setSelectedItem(null);
		secondBatch.addActionListener(batchListener);
		// An empty batch ID lists every container until a batch is chosen.
		firstContainer = new JComboBox(loadContainers(""));
		firstContainer.setMaximumRowCount(10);
		firstContainer.setSelectedItem(null);
		firstContainer.addActionListener(batchListener);
		secondContainer = new JComboBox(loadContainers(""));
		secondContainer.setMaximumRowCount(10);
		secondContainer.setSelectedItem(null);
		secondContainer.addActionListener(batchListener);
		// Specific gravity cannot be negative and is stepped in thousandths. Other sugar units
		// allow negative values and step by 0.1.
		if (OptionsCache.getOptions().get("sugarUnits").equals("Specific Gravity")) {
			firstSugarModel = new SpinnerNumberModel(0.0,0.0,Double.POSITIVE_INFINITY,.001);
		} else {
			firstSugarModel = new SpinnerNumberModel(0.0,Double.NEGATIVE_INFINITY,Double.POSITIVE_INFINITY,0.1);
		}
		// TA in % steps by 0.01, other units by 0.1. Neither allows negative values.
		if (OptionsCache.getOptions().get("taUnits").equals("%")) {
			firstTaModel = new SpinnerNumberModel(0.0,0.0,Double.POSITIVE_INFINITY,.01);
		} else {
			firstTaModel = new SpinnerNumberModel(0.0,0.0,Double.POSITIVE_INFINITY,.1);
		}
		// pH is bounded to the 0..14 scale.
		firstPhModel = new SpinnerNumberModel(0.0,0.0,14.0,.01);
		firstCountModel = new SpinnerNumberModel(0.0,0.0,Double.POSITIVE_INFINITY,1.0);
		firstQuantityModel = new SpinnerNumberModel(0.0,0.0,Double.POSITIVE_INFINITY,1.0);
		firstAlcoholModel = new SpinnerNumberModel(0.0,0.0,Double.POSITIVE_INFINITY,.01);
		firstQuantity = new JSpinner(firstQuantityModel);
		firstQuantity.addChangeListener(spinnerListener);
		firstAlcohol = new JSpinner(firstAlcoholModel);
		firstSugar = new JSpinner(firstSugarModel);
		firstSugar.addChangeListener(spinnerListener);
		firstTa = new JSpinner(firstTaModel);
		firstPh = new JSpinner(firstPhModel);
		firstPh.addChangeListener(spinnerListener);
		firstCount = new JSpinner(firstCountModel);
		firstCount.addChangeListener(spinnerListener);
		if (OptionsCache.getOptions().get("sugarUnits").equals("Specific Gravity")) {
			secondSugarModel = new SpinnerNumberModel(0.0,0.0,Double.POSITIVE_INFINITY,.001);
		} else {
			secondSugarModel = new SpinnerNumberModel(0.0,Double.NEGATIVE_INFINITY,Double.POSITIVE_INFINITY,0.1);
		}
		if (OptionsCache.getOptions().get("taUnits").equals("%")) {
			secondTaModel = new SpinnerNumberModel(0.0,0.0,Double.POSITIVE_INFINITY,.01);
		} else {
			secondTaModel = new SpinnerNumberModel(0.0,0.0,Double.POSITIVE_INFINITY,.1);
		}
		secondPhModel = new SpinnerNumberModel(0.0,0.0,14.0,.01);
		secondCountModel = new SpinnerNumberModel(0.0,0.0,Double.POSITIVE_INFINITY,1.0);
		secondQuantityModel = new SpinnerNumberModel(0.0,0.0,Double.POSITIVE_INFINITY,1.0);
		secondAlcoholModel = new SpinnerNumberModel(0.0,0.0,Double.POSITIVE_INFINITY,.01);
		secondAlcohol = new JSpinner(secondAlcoholModel);
		secondQuantity = new JSpinner(secondQuantityModel);
		secondQuantity.addChangeListener(spinnerListener);
		secondSugar = new JSpinner(secondSugarModel);
		secondSugar.addChangeListener(spinnerListener);
		secondTa = new JSpinner(secondTaModel);
		secondPh = new JSpinner(secondPhModel);
		secondPh.addChangeListener(spinnerListener);
		secondCount = new JSpinner(secondCountModel);
		secondCount.addChangeListener(spinnerListener);
		if (OptionsCache.getOptions().get("sugarUnits").equals("Specific Gravity")) {
			blendSugarModel = new SpinnerNumberModel(0.0,0.0,Double.POSITIVE_INFINITY,.001);
		} else {
			blendSugarModel = new SpinnerNumberModel(0.0,Double.NEGATIVE_INFINITY,Double.POSITIVE_INFINITY,0.1);
		}
		if (OptionsCache.getOptions().get("taUnits").equals("%")) {
			blendTaModel = new SpinnerNumberModel(0.0,0.0,Double.POSITIVE_INFINITY,.01);
		} else {
			blendTaModel = new SpinnerNumberModel(0.0,0.0,Double.POSITIVE_INFINITY,.1);
		}
		blendPhModel = new SpinnerNumberModel(0.0,0.0,14.0,.01);
		blendCountModel = new SpinnerNumberModel(0.0,0.0,Double.POSITIVE_INFINITY,1.0);
		blendQuantityModel = new SpinnerNumberModel(0.0,0.0,Double.POSITIVE_INFINITY,1.0);
		blendAlcoholModel = new SpinnerNumberModel(0.0,0.0,Double.POSITIVE_INFINITY,.01);
		blendAlcohol = new JSpinner(blendAlcoholModel);
		blendQuantity = new JSpinner(blendQuantityModel);
		blendSugar = new JSpinner(blendSugarModel);
		blendTa = new JSpinner(blendTaModel);
		blendPh = new JSpinner(blendPhModel);
		blendPh.addChangeListener(spinnerListener);
		blendCount = new JSpinner(blendCountModel);
		blendCount.addChangeListener(spinnerListener);
		JPanel labels = new JPanel(new GridLayout(8,1,5,5));
		labels.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
		labels.add(new JLabel("Batch ID"));
		labels.add(new JLabel("Container"));
		labels.add(new JLabel("Quantity ("+OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions().get("batchSizeUnits").toString())+")"));
		labels.add(new JLabel("Sugar ("+OptionsCache.getOptions().get("sugarUnits")+")"));
		labels.add(new JLabel("TA ("+OptionsCache.getOptions().get("taUnits")+")"));
		labels.add(new JLabel("pH"));
		labels.add(new JLabel("Alcohol Level"));
		labels.add(new JLabel("'"));
		calculateButton = new JButton("Calculate");
		calculateButton.addActionListener(calculateListener);
		// The slider runs from 0 to 100, starts at 0 and has a major tick every 10.
		firstSlider = new JSlider(JSlider.HORIZONTAL,0,100,0);
		secondSlider = new JSlider(JSlider.HORIZONTAL,0,100,0);
		firstSlider.setMajorTickSpacing(10);
		secondSlider.setMajorTickSpacing(10);
		JPanel main = new JPanel(new GridLayout(1,2,5,5));
		// Each column has eight rows, matching the eight labels in the left panel, so rows line up
		// across the panels. The order of the adds must match the label order.
		JPanel first = new JPanel(new GridLayout(8,2,4,4));
		JPanel second = new JPanel(new GridLayout(8,2,4,4));
		JPanel blend = new JPanel(new GridLayout(8,2,4,4));
		blend.setBorder(new TitledBorder(new EtchedBorder(), "Blended Wine"));
		first.add(firstBatch);
		first.add(firstContainer);
		first.add(firstQuantity);
		first.add(firstSugar);
		first.add(firstTa);
		first.add(firstPh);
		first.add(firstAlcohol);
		first.add(firstSlider);
		second.add(secondBatch);
		second.add(secondContainer);
		second.add(secondQuantity);
		second.add(secondSugar);
		second.add(secondTa);
		second.add(secondPh);
		second.add(secondAlcohol);
		second.add(secondSlider);
		ButtonGroup bg = new ButtonGroup();
		sugarRadio = new JRadioButton("Sugar ("+OptionsCache.getOptions().get("sugarUnits")+")");
		taRadio = new JRadioButton("TA ("+OptionsCache.getOptions().get("taUnits")+")");
		phRadio = new JRadioButton("pH");
		alcoholRadio = new JRadioButton("Alcohol Level");
		bg.add(sugarRadio);
		bg.add(taRadio);
		bg.add(phRadio);
		bg.add(alcoholRadio);
		targetCheckBox = new JCheckBox("Set Target");
		targetCheckBox.addActionListener(calculateListener);
		blend.add(targetCheckBox);
		blend.add(new JLabel(""));
		blend.add(sugarRadio);
		blend.add(blendSugar);
		blend.add(taRadio);
		blend.add(blendTa);
		blend.add(phRadio);
		blend.add(blendPh);
		blend.add(alcoholRadio);
		blend.add(blendAlcohol);
		blend.add(new JLabel("Quantity ("+OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions().get("batchSizeUnits").toString())+")"));
		blend.add(blendQuantity);
		main.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
		main.add(first);
		main.add(second);
		c.add(labels,BorderLayout.WEST);
		c.add(main,BorderLayout.CENTER);
		c.add(blend,BorderLayout.EAST);
		c.add(calculateButton,BorderLayout.SOUTH);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		pack();
		Dimension screenSize = this.getToolkit().getScreenSize();
		// Centers the frame: with a 1920-wide screen and a 600-wide frame, x = 960 - 300 = 660.
		int x = screenSize.width/2-this.getWidth()/2;
		int y = screenSize.height/2-this.getHeight()/2;
		setLocation(x, y);
		Point p = getLocation();
		int aheight = mainWindow.getHeight();
		// Moves the frame up by an amount derived from the main window height. For a height of
		// 800: 800/2 = 400, and 800 - 800/1.618 = 305.6, truncated to 305. So the frame moves up
		// 95 pixels.
		p.y = p.y - (aheight/2 - (int)(aheight-aheight/1.618));
		setLocation(p);
		setVisible(true);
		requestFocusInWindow();
	}

	/**
	 * Double the single quotes in a value placed inside an SQL string literal
	 * @param value the value to escape
	 * @return the escaped value
	 **/
	private static String escapeQuotes(String value) {
		// Doubling single quotes keeps a value from ending the SQL string literal early, so a'b
		// becomes a''b. A null value throws NullPointerException.
		return value.replace("'", "''");
	}

	/**
	 * Perform the blending calculations
	 **/
	public final void blend() {
		// Values are read through toString() and parsed, so any Number the spinner holds is turned
		// into a double.
		double firstSG = Double.parseDouble(firstSugar.getValue().toString());
		double secondSG = Double.parseDouble(secondSugar.getValue().toString());
		double firstTa = Double.parseDouble(this.firstTa.getValue().toString());
		double secondTa = Double.parseDouble(this.secondTa.getValue().toString());
		double firstAlc = Double.parseDouble(firstAlcohol.getValue().toString());
		double secondAlc = Double.parseDouble(secondAlcohol.getValue().toString());
		double firstQuantity = Double.parseDouble(this.firstQuantity.getValue().toString());
		double secondQuantity = Double.parseDouble(this.secondQuantity.getValue().toString());
		double totalQuantity = firstQuantity + secondQuantity;
		// Each property is the quantity-weighted average of the two batches. 60 at 1.000 and 40 at
		// 1.010 give (60 + 40.4) / 100 = 1.004. With both quantities at 0 the division is 0/0 and
		// gives NaN.
		double blendSG = (firstSG * firstQuantity + secondSG * secondQuantity)/totalQuantity;
		double blendTa = (firstTa * firstQuantity + secondTa * secondQuantity)/totalQuantity;
		double blendAlc = (firstAlc * firstQuantity + secondAlc * secondQuantity)/totalQuantity;
		blendSugar.setValue(blendSG);
		this.blendTa.setValue(blendTa);
		blendAlcohol.setValue(blendAlc);
		blendQuantity.setValue(totalQuantity);
	}

	/**
	 * Solve for a target sugar
	 **/
	public final void solveTarget() {
		// With no radio button selected, no quantities change.
		if (sugarRadio.isSelected()) { //target sugar
			double target = Double.parseDouble(blendSugar.getValue().toString());
			double firstSG = Double.parseDouble(firstSugar.getValue().toString());
			double secondSG = Double.parseDouble(secondSugar.getValue().toString());
			double blendQuantity = Double.parseDouble(this.blendQuantity.getValue().toString());
			// This is the share of the first batch, found by solving the weighted average for its
			// fraction. Target 1.010, first 1.000 and second 1.020 give -0.010 / -0.020 = 0.5, so
			// a blend quantity of 100 splits into 50 and 50. No blend reaches a target outside the
			// two values (a share outside 0..1) or between equal sugars (a division by zero), so
			// the quantities are then left as they are.
			double firstpc = ((target-secondSG)/(firstSG-secondSG));
			if (Double.isNaN(firstpc) || firstpc < 0 || firstpc > 1)
				return;
			firstQuantity.setValue(firstpc*blendQuantity);
			secondQuantity.setValue((1-firstpc)*blendQuantity);
		} else if (taRadio.isSelected()) { //target TA
			double target = Double.parseDouble(blendTa.getValue().toString());
			double firstTa = Double.parseDouble(this.firstTa.getValue().toString());
			double secondTa = Double.parseDouble(this.secondTa.getValue().toString());
			double blendQuantity = Double.parseDouble(this.blendQuantity.getValue().toString());
			double firstpc = ((target-secondTa)/(firstTa-secondTa));
			if (Double.isNaN(firstpc) || firstpc < 0 || firstpc > 1)
				return;
			firstQuantity.setValue(firstpc*blendQuantity);
			secondQuantity.setValue((1-firstpc)*blendQuantity);
		} else if (alcoholRadio.isSelected()) { //target alcohol
			double target = Double.parseDouble(blendAlcohol.getValue().toString());
			double firstAlc = Double.parseDouble(firstAlcohol.getValue().toString());
			double secondAlc = Double.parseDouble(secondAlcohol.getValue().toString());
			double blendQuantity = Double.parseDouble(this.blendQuantity.getValue().toString());
			double firstpc = ((target-secondAlc)/(firstAlc-secondAlc));
			if (Double.isNaN(firstpc) || firstpc < 0 || firstpc > 1)
				return;
			firstQuantity.setValue(firstpc*blendQuantity);
			secondQuantity.setValue((1-firstpc)*blendQuantity);
		}
	}

	/**
	 * Load the list of containers for the specified batch ID
	 * @param batchID the batch ID to load containers for
	 * @return an Object[] containing the list of containers
	 **/
	public final Object[] loadContainers(String batchID) {
		String query = "";
		String container = "";
		// An empty batch ID lists every container by name. Otherwise only the distinct, non-empty
		// containers that have measurements for that batch are listed.
		if (batchID.equals("")) query = "SELECT NAME FROM CONTAINERS ORDER BY NAME;";
		else query = "SELECT DISTINCT CONTAINER FROM MEASUREMENTS WHERE BATCH_ID='"+escapeQuotes(batchID)+"' AND CONTAINER !='' ORDER BY CONTAINER;";
		ResultSet results = Database.getInstance().executeQuery(query);
		ArrayList<String> names = new ArrayList<String>();
		try {
			while (results.next()) {
				names.add(results.getString(1));
			}
		} catch (SQLException e) {
			Messages.showError(BlendingCalculator.this, e.getMessage());
		} finally {
			try {
				results.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return names.toArray();
	}
}
