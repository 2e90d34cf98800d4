/*
 * Builds a tabbed form for entering one fruit harvest receipt: lot, dates, grower, vineyard,
 * block, variety, product, quantity, chemistry readings, price and notes. The constructor wires
 * the grower, vineyard and block combos into a chain, so picking a grower reloads its vineyards
 * from the database, picking a vineyard reloads its blocks, and picking a block looks up its
 * variety. Quantity and price changes recompute the total. The unit options (sugar, TA, fruit
 * units, currency) decide the spinner bounds and the labels once, at construction. The getters
 * return trimmed text with single quotes doubled so callers can put the values inside SQL string
 * literals; the setters take raw values.
 */
package com.alvalix.amphora;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgraph.JAutoComboBox;
import com.jgraph.autocombo.JAutoTextField;
import com.jidesoft.swing.JideTabbedPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Form panel whose widgets are all built in the constructor; the getters and setters below are the
 * only way callers read or fill the harvest fields.
 */
class VineyardHarvestPanel extends FormPanel {
    private JAutoComboBox vineyardCombo;
    private JAutoComboBox blockCombo;
    private JAutoComboBox varietyField;
    private JAutoComboBox growerCombo;
    private JAutoComboBox fruitUnitsCombo;
    private CustomDatePicker harvestDate;
    /**
     * Kept apart from notesArea: setNotes and getNotes only touch this string and never change the
     * visible text area.
     */
    private String notes;
    private JTextArea notesArea;
    private SpinnerNumberModel sugarModel;
    private SpinnerNumberModel taModel;
    private SpinnerNumberModel phModel;
    private JSpinner sugarSpinner;
    private JSpinner taSpinner;
    private JSpinner phSpinner;
    private JSpinner vintageSpinner;
    private JSpinner quantitySpinner;
    private JTextField lotField;
    private SpinnerNumberModel priceModel;
    private JSpinner priceSpinner;
    private SpinnerNumberModel totalModel;
    private JSpinner totalSpinner;
    /**
     * Scratch field reused by the combo listener for each SQL statement it builds; only the latest
     * statement is kept.
     */
    private String query;
    private JAutoComboBox productCombo;
    private JButton vineyardButton;
    private JButton growerButton;
    private JCheckBox wineInBondBox;
    private JLabel priceLabel;
    /**
     * Supplies login state, the dialog's status text ("edit", "newCopy") and the contact chooser.
     */
    private Amphora amphora;

    public VineyardHarvestPanel(Amphora amphora) {
		this.amphora = amphora;
        this.harvestDate = new CustomDatePicker(new Date(), Formatters.getInstance().getCustomDateFormat());

		// Shared by the grower, vineyard and block combos; it tells them apart by event source,
		// and the whole cascade is skipped while amphora reports a logged-in state.
		ActionListener vineyardListener = new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				if (!VineyardHarvestPanel.this.amphora.isLoggedIn()) {

					if ((e.getSource() == vineyardCombo)) {

						if (!getVineyardName().equals("")) {

							// A new vineyard makes the previous variety and block list stale, so
							// both are cleared before the blocks are reloaded.
							varietyField.setSelectedItem(null);
							blockCombo.removeAllItems();

							// The name is inserted inside quotes; getVineyardName has already
							// doubled any single quote, so a vineyard such as O'Neil is written as
							// O''Neil here.
							query = "SELECT NAME FROM VINEYARD_BLOCKS WHERE VINEYARD='" + getVineyardName() + "' ORDER BY NAME;";

							Object[] blockNames = queryColumn(query);

							for (int i=0; i<blockNames.length; i++) {
								blockCombo.addItem(blockNames[i]);
							}

							// With exactly one block it is selected at once, which runs the block
							// branch below to fill in the variety; with zero or several the
							// selection is cleared so the user must choose.
							if (blockCombo.getItemCount() == 1) {
								blockCombo.setSelectedIndex(0);
							} else {
								blockCombo.setSelectedItem(null);
							}

						}
					} else if ((e.getSource() == growerCombo)) {

						if (!getGrowerName().equals("")) {
							// The vineyard list is emptied first so the combo only offers
							// vineyards of the chosen grower instead of the full list loaded at
							// construction.
							vineyardCombo.removeAllItems();

							query = "SELECT NAME FROM VINEYARDS WHERE GROWER='" + getGrowerName() + "' ORDER BY NAME;";

							Object[] vineyardNames = queryColumn(query);

							for (int i = 0; i < vineyardNames.length; i++) {
								vineyardCombo.addItem(vineyardNames[i]);
							}

							// A single vineyard is picked automatically only outside edit mode;
							// while editing, the combo is left unselected so the caller can set
							// the stored vineyard afterwards with setVineyardName.
							if (vineyardCombo.getItemCount() == 1
									&& !VineyardHarvestPanel.this.amphora.getStatusText().equals("edit")) {
								vineyardCombo.setSelectedIndex(0);
							} else {
								vineyardCombo.setSelectedItem(null);
							}
						}
					} else if ((e.getSource() == blockCombo)
							&& !getVineyardName().equals("")
							&& !getBlockName().equals("")) {

						query = "SELECT VARIETY FROM VINEYARD_BLOCKS WHERE VINEYARD='" + getVineyardName() + "' AND NAME='" + getBlockName() + "';";

						// Reads only the first matching row; an empty VARIETY leaves the variety
						// combo unchanged (it was cleared when the vineyard was picked).
						ResultSet result = Database.getInstance().executeQuery(query);

						try {
							if (result.next()) {
								if (!result.getString(1).equals("")) {
									setVarietyName(result.getString(1));
								}

							}
						} catch (SQLException s) {
							// A query failure is shown to the user instead of being thrown out of
							// the listener.
							MessageDialogs.showError(VineyardHarvestPanel.this, s.getMessage());
						} finally {
							try {
								// Runs on both the success and error paths so the result set is
								// always closed; a close failure is only printed.
								result.close();
							} catch (SQLException ex) {
								ex.printStackTrace();
							}
						}

					}
				}
			}
		};

        // Keeps the total equal to quantity × price whenever either spinner changes; for example
        // quantity 2.5 and price 4.0 give a total of 10.0. Editing the total by hand is
        // overwritten on the next change to either input.
        ChangeListener spinnerListener = new ChangeListener() {
			public final void stateChanged(ChangeEvent e) {
				if (e.getSource() == priceSpinner) {
					// The product is passed through Double.toString because setTotal takes a
					// string and parses it back with Double.valueOf.
					final double total = getQuantity() * getPrice();
					setTotal(Double.toString(total));
				} else if (e.getSource() == quantitySpinner) {
					final double total = getQuantity() * getPrice();
					setTotal(Double.toString(total));
				}
			}
		};

		// Opens the contact chooser seeded with the current name and puts the chosen name into the
		// matching combo.
		ActionListener contactListener = new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				if (e.getSource() == vineyardButton) {

					final String old = getVineyardName();
					// getVineyardName returns quotes doubled, so the chooser's answer is collapsed
					// back to single quotes before it is shown in the combo; setting it also fires
					// the vineyard branch of the combo listener.
					final String name = VineyardHarvestPanel.this.amphora.chooseContact(old, VineyardHarvestPanel.this).replaceAll("''", "'");

					setVineyardName(name);

				} else if (e.getSource() == growerButton) {

					final String old = getGrowerName();
					final String name = VineyardHarvestPanel.this.amphora.chooseContact(old, VineyardHarvestPanel.this).replaceAll("''", "'");

					setGrowerName(name);

				}
			}
		};

        this.lotField = new JTextField();
        // Pale yellow background marks the lot field apart from the other inputs.
        lotField.setBackground(new Color(255, 255, 204));
        lotField.addMouseListener(mouseHandler);

        varietyField = new VarietyComboBox();

        // These four locals are reused for each numeric model below, so every model must set all
        // the values it depends on.
        double value = 0.0;
        double min = 0.0;
        double max = Double.POSITIVE_INFINITY;
        double step = 1.0;

		// Quantity starts at 0, cannot go negative, has no upper bound and steps by 1.
		SpinnerNumberModel model = new SpinnerNumberModel(value, min, max, step);
		this.quantitySpinner = new JSpinner(model);
		((JSpinner.DefaultEditor) quantitySpinner.getEditor()).getTextField().addMouseListener(mouseHandler);
		quantitySpinner.addChangeListener(spinnerListener);

		max = Double.POSITIVE_INFINITY;

		// For specific gravity the sugar reading starts at zero and steps by 0.001; for any other
		// sugar unit it may be negative and steps by 0.01. The upper bound is unlimited in both
		// cases.
		if (OptionsCache.getOptions().get("sugarUnits").equals("Specific Gravity")) {
			min = 0.0;
			step = 0.001;
			this.sugarModel = new SpinnerNumberModel(value, min, max, step);
		} else {
			min = Double.NEGATIVE_INFINITY;
			step = 0.01;
			this.sugarModel = new SpinnerNumberModel(value, min, max, step);
		}

		// A percentage TA is held between 0 and 100 in 0.01 steps; any other TA unit is only held
		// at or above zero, in 0.1 steps.
		if (OptionsCache.getOptions().get("taUnits").equals("%")) {
			min = 0.0;
			max = 100.0;
			step = 0.01;
			this.taModel = new SpinnerNumberModel(value, min, max, step);
		} else {
			min = 0.0;
			max = Double.POSITIVE_INFINITY;
			step = 0.1;
			this.taModel = new SpinnerNumberModel(value, min, max, step);
		}

        // pH is held between 0 and 14 in 0.01 steps; like sugar and TA it starts at 0.
        min = 0.0;
        max = 14.0;
        step = 0.01;
        this.phModel = new SpinnerNumberModel(value, min, max, step);

        this.sugarSpinner = new JSpinner(sugarModel);
        ((JSpinner.DefaultEditor) sugarSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);
        this.taSpinner = new JSpinner(taModel);
        ((JSpinner.DefaultEditor) taSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);
        this.phSpinner = new JSpinner(phModel);
        ((JSpinner.DefaultEditor) phSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);

        // Starts with every vineyard; the grower branch of the listener later narrows this list to
        // one grower's vineyards.
        vineyardCombo = new JAutoComboBox(queryColumn("SELECT NAME FROM VINEYARDS ORDER BY NAME;"));
        vineyardCombo.setEditable(true);
        vineyardCombo.setMaximumRowCount(10);
        vineyardCombo.setRenderer(new VineyardRenderer());
        // Starts with no selection, so nothing is preselected before the user or a setter chooses.
        vineyardCombo.setSelectedItem(null);
        // Non-strict means typed names not in the list are kept, so new vineyards can be entered.
        vineyardCombo.setStrict(false);
        vineyardCombo.addActionListener(vineyardListener);

        // Typing completion is switched off when editing an existing record, and on otherwise; the
        // same rule is repeated for each combo below.
        if (amphora.getStatusText().equals("edit")) {
            vineyardCombo.setCompletion(false);
        } else {
            vineyardCombo.setCompletion(true);
        }

        // DISTINCT keeps one entry per block name even when several vineyards share it; the list
        // is replaced once a vineyard is chosen.
        blockCombo = new JAutoComboBox(queryColumn("SELECT DISTINCT NAME FROM VINEYARD_BLOCKS ORDER BY NAME;"));
        blockCombo.setEditable(true);
        blockCombo.setMaximumRowCount(10);
        blockCombo.setRenderer(new BlockRenderer());
        blockCombo.setSelectedItem(null);
        blockCombo.setStrict(false);
        blockCombo.addActionListener(vineyardListener);

        if (amphora.getStatusText().equals("edit")) {
            blockCombo.setCompletion(false);
        } else {
            blockCombo.setCompletion(true);
        }

        growerCombo = new JAutoComboBox(queryColumn("SELECT DISTINCT GROWER FROM VINEYARDS ORDER BY GROWER;"));
        growerCombo.setEditable(true);
        growerCombo.setMaximumRowCount(10);
        growerCombo.setRenderer(new ContactCellRenderer());
        growerCombo.setSelectedItem(null);
        growerCombo.setStrict(false);
        growerCombo.addActionListener(vineyardListener);

        if (amphora.getStatusText().equals("edit")) {
            growerCombo.setCompletion(false);
        } else {
            growerCombo.setCompletion(true);
        }

        // A database with a single grower gets it preselected, except when editing or copying,
        // where the caller supplies the stored grower.
        if (growerCombo.getItemCount() == 1 && !amphora.getStatusText().equals("edit") && !amphora.getStatusText().equals("newCopy")) {
            growerCombo.setSelectedIndex(0);
        }

        // Eight product names come from the message bundle; the last entry is a fixed English
        // word.
        String[] products = {Messages.getString("VineyardHarvestPanel.7"),
        					                 Messages.getString("VineyardHarvestPanel.8"),
        								     Messages.getString("VineyardHarvestPanel.9"),
        					                 Messages.getString("VineyardHarvestPanel.10"),
        					                 Messages.getString("VineyardHarvestPanel.11"),
        					                 Messages.getString("VineyardHarvestPanel.12"),
        					                 Messages.getString("VineyardHarvestPanel.13"),
        					                 Messages.getString("VineyardHarvestPanel.14"),
                                             "Honey"};

        productCombo = new JAutoComboBox(products);
        productCombo.setEditable(true);
        productCombo.setMaximumRowCount(10);
        productCombo.setSelectedItem(null);
        productCombo.setStrict(false);

        if (amphora.getStatusText().equals("edit")) {
            productCombo.setCompletion(false);
        } else {
            productCombo.setCompletion(true);
        }

        String[] units = {"ton", "lbs", "kg", "U.S. Gal.", "Imp. Gal.", "Litres", "Hectolitres"};
        fruitUnitsCombo = new JAutoComboBox(units);
        fruitUnitsCombo.setEditable(true);
        fruitUnitsCombo.setMaximumRowCount(10);
        // Preselects the unit stored in the fruitUnits option; since the combo is editable and
        // non-strict, a value outside this list is still shown.
        fruitUnitsCombo.setSelectedItem(OptionsCache.getOptions().get("fruitUnits"));
        fruitUnitsCombo.setStrict(false);

        if (amphora.getStatusText().equals("edit")) {
            fruitUnitsCombo.setCompletion(false);
        } else {
            fruitUnitsCombo.setCompletion(true);
        }

        // Year-stepping date model with no bounds, starting at the date from getVintageStart; only
        // the year is displayed.
        SpinnerModel vintageModel = new SpinnerDateModel(getVintageStart(), null, null, Calendar.YEAR);
        vintageSpinner = new JSpinner(vintageModel);
        // The editor reuses the shared year format pattern so the displayed year matches what
        // getVintage later formats.
        vintageSpinner.setEditor(new JSpinner.DateEditor(vintageSpinner, Formatters.getInstance().getYearFormat().toPattern()));
        vintageSpinner.addMouseListener(mouseHandler);
        ((JSpinner.DefaultEditor) vintageSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);

        // Price and total both start at zero, cannot be negative and step by 1.
        value = 0.0;
        min = 0.0;
        max = Double.POSITIVE_INFINITY;
        step = 1.0;

        priceModel = new SpinnerNumberModel(value, min, max, step);
        priceSpinner = new JSpinner(priceModel);
        // The currency format pattern controls how the price is shown and parsed in the spinner's
        // text field.
        priceSpinner.setEditor(new JSpinner.NumberEditor(priceSpinner, Formatters.getInstance().getCurrencyFormat().toPattern()));
        priceSpinner.addChangeListener(spinnerListener);
        ((JSpinner.DefaultEditor) priceSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);

        value = 0.0;
        min = 0.0;
        max = Double.POSITIVE_INFINITY;
        step = 1.0;

        totalModel = new SpinnerNumberModel(value, min, max, step);
        totalSpinner = new JSpinner(totalModel);
        totalSpinner.setEditor(new JSpinner.NumberEditor(totalSpinner, Formatters.getInstance().getCurrencyFormat().toPattern()));
        ((JSpinner.DefaultEditor) totalSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);

        wineInBondBox = new JCheckBox("Wine Received in Bond");

        // Both contact buttons share contactListener, which tells them apart by event source.
        vineyardButton = new JButton("", Icons.getInstance().getContact());
        vineyardButton.addActionListener(contactListener);
        vineyardButton.setToolTipText(Messages.getString("Dialog.Contact"));
        growerButton = new JButton("", Icons.getInstance().getContact());
        growerButton.addActionListener(contactListener);
        growerButton.setToolTipText(Messages.getString("Dialog.Contact"));

        JPanel notePanel = new JPanel(new BorderLayout());
        notePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        // Ten rows by 25 columns, wrapping at word boundaries, with a vertical scroll bar always
        // shown.
        notesArea = new JTextArea(10, 25);
        notesArea.setLineWrap(true);
        notesArea.setWrapStyleWord(true);

        JScrollPane scroller = new JScrollPane(notesArea,
                ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        notesArea.addMouseListener(mouseHandler);

        notePanel.add(scroller, BorderLayout.CENTER);

        // Odd rows hold components and even rows are 3dlu gaps; the fifth column carries the
        // contact buttons next to the grower and vineyard combos.
        FormLayout leftLayout = new FormLayout("fill:pref:grow, 5dlu,fill:pref:grow,3dlu,fill:pref,10dlu", //col
                				"p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu,p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu"); //row

        PanelBuilder leftBuilder = new PanelBuilder(leftLayout);
        leftBuilder.border(Borders.TABBED_DIALOG);
        CellConstraints leftConstraint = new CellConstraints();

        // The sugar label shows a short form for specific gravity and Brix, and the raw option
        // text for any other unit.
        String finalSugarUnits = "";
        if (OptionsCache.getOptions().get("sugarUnits").equals("Specific Gravity")) {
            finalSugarUnits = "S.G.";
        } else {
            if (OptionsCache.getOptions().get("sugarUnits").equals("Brix")) {
                finalSugarUnits = "B°";
            } else {
                finalSugarUnits = OptionsCache.getOptions().get("sugarUnits").toString();
            }
        }

        // Kept in a field so updateCurrencyLabel can later append the fruit unit to this text.
        priceLabel = new JLabel(Messages.getString("VineyardHarvestPanel.58") + " (" + OptionsCache.getOptions().get("currency") + ")");

        leftBuilder.addLabel(Messages.getString("VineyardHarvestPanel.35"), leftConstraint.xy(1, 1));
        leftBuilder.add(lotField, leftConstraint.xyw(3, 1, 1));
        leftBuilder.addLabel(Messages.getString("Dialog.Date"), leftConstraint.xy(1, 3));
        leftBuilder.add(harvestDate, leftConstraint.xyw(3, 3, 1));
        leftBuilder.addLabel(Messages.getString("Vineyard.Vintage"), leftConstraint.xy(1, 5));
        leftBuilder.add(vintageSpinner, leftConstraint.xyw(3, 5, 1));
        // Row 7 is left empty, leaving a blank band between the lot/date/vintage group and the
        // source section.
        leftBuilder.addSeparator(Messages.getString("VineyardHarvestPanel.38"), leftConstraint.xyw(1, 9, 3));
        leftBuilder.addLabel(Messages.getString("Vineyard.Grower"), leftConstraint.xy(1, 11));
        leftBuilder.add(growerCombo, leftConstraint.xyw(3, 11, 1));
        leftBuilder.add(growerButton, leftConstraint.xyw(5, 11, 1));
        leftBuilder.addLabel(Messages.getString("Vineyard.Vineyard"), leftConstraint.xy(1, 13));
        leftBuilder.add(vineyardCombo, leftConstraint.xyw(3, 13, 1));
        leftBuilder.add(vineyardButton, leftConstraint.xyw(5, 13, 1));
        leftBuilder.addLabel(Messages.getString("Vineyard.Block"), leftConstraint.xy(1, 15));
        leftBuilder.add(blockCombo, leftConstraint.xyw(3, 15, 1));
        leftBuilder.addLabel(Messages.getString("Vineyard.Variety"), leftConstraint.xy(1, 17));
        leftBuilder.add(varietyField, leftConstraint.xyw(3, 17, 1));
        leftBuilder.addLabel(Messages.getString("VineyardHarvestPanel.43"), leftConstraint.xy(1, 19));
        leftBuilder.add(productCombo, leftConstraint.xyw(3, 19, 1));
        leftBuilder.add(wineInBondBox, leftConstraint.xyw(3, 21, 1));

	    // Same grid scheme as the left side but without a button column; rows 7 and 17 stay empty
	    // as gaps before the separators.
	    FormLayout rightLayout = new FormLayout("fill:pref:grow, 5dlu,fill:pref:grow", //col
	    		"p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu,p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu"); //row

	    PanelBuilder rightBuilder = new PanelBuilder(rightLayout);
	    rightBuilder.border(Borders.TABBED_DIALOG);
	    CellConstraints rightConstraint = new CellConstraints();
	    rightBuilder.addSeparator("Quantity", rightConstraint.xyw(1, 1, 3));
	    rightBuilder.addLabel(Messages.getString("Dialog.Quantity"), rightConstraint.xy(1, 3));
	    rightBuilder.add(quantitySpinner, rightConstraint.xyw(3, 3, 1));
	    rightBuilder.addLabel(Messages.getString("VineyardHarvestPanel.48"), rightConstraint.xy(1, 5));
	    rightBuilder.add(fruitUnitsCombo, rightConstraint.xyw(3, 5, 1));
	    rightBuilder.addSeparator(Messages.getString("VineyardHarvestPanel.46"), rightConstraint.xyw(1, 9, 3));
	    rightBuilder.addLabel("Sugar (" + finalSugarUnits + ")", rightConstraint.xy(1, 11));
	    rightBuilder.add(sugarSpinner, rightConstraint.xyw(3, 11, 1));
	    rightBuilder.addLabel("TA (" + OptionsCache.getOptions().get("taUnits") + ")", rightConstraint.xy(1, 13));
	    rightBuilder.add(taSpinner, rightConstraint.xyw(3, 13, 1));
	    rightBuilder.addLabel("pH", rightConstraint.xy(1, 15));
	    rightBuilder.add(phSpinner, rightConstraint.xyw(3, 15, 1));
	    rightBuilder.addSeparator(Messages.getString("VineyardHarvestPanel.57"), rightConstraint.xyw(1, 19, 3));
	    rightBuilder.add(priceLabel, rightConstraint.xy(1, 21));
	    rightBuilder.add(priceSpinner, rightConstraint.xyw(3, 21, 1));
	    rightBuilder.addLabel(Messages.getString("VineyardHarvestPanel.62") + " (" + OptionsCache.getOptions().get("currency") + ")", rightConstraint.xy(1, 23));
	    rightBuilder.add(totalSpinner, rightConstraint.xyw(3, 23, 1));

        // The two form columns sit side by side on the General tab and the notes go on their own
        // tab.
        JPanel workPane = new JPanel(new BorderLayout());
        workPane.add(leftBuilder.getPanel(), BorderLayout.WEST);
        workPane.add(rightBuilder.getPanel(), BorderLayout.EAST);

        JideTabbedPane tabPane = new JideTabbedPane();
        tabPane.setTabShape(3);

        tabPane.addTab(Messages.getString("Dialog.General"), workPane);
        tabPane.addTab(Messages.getString("Dialog.Note"), notePanel);

        // Alt+G and Alt+N switch to the General and Note tabs, in the order they were added.
        tabPane.setMnemonicAt(0, KeyEvent.VK_G);
        tabPane.setMnemonicAt(1, KeyEvent.VK_N);

        this.add(tabPane);
    }

    /**
     * Returns the date the vintage spinner starts on. If vintageStart holds a month number, it is
     * compared with Calendar.MONTH, which counts from 0; for example with "8" and a current MONTH
     * of 8 or more, the year is rolled forward by one. Otherwise, or for "Not Specified" or an
     * empty value, today's date is returned. A non-numeric value other than those two throws
     * NumberFormatException.
     */
    public final Date getVintageStart() {

        final String firstMonth = OptionsCache.getOptions().get("vintageStart").toString();
        final Calendar today = Calendar.getInstance();

        if (firstMonth.equals("Not Specified") || firstMonth.equals("") || firstMonth == null) {
            return today.getTime();
        } else if (today.get(Calendar.MONTH) >= Integer.parseInt(firstMonth)) {
	         // roll changes only the YEAR field and leaves month and day as they are.
	         today.roll(Calendar.YEAR, 1);
            return today.getTime();
         } else {
             return today.getTime();
         }
    }

    /**
     * Returns the text in the editor rather than the selected item, because the combo is editable
     * and the user may have typed a name. The result is trimmed with quotes doubled, or empty when
     * no item is selected, whatever the editor shows.
     */
    public final String getBlockName() {
        if (this.blockCombo.getSelectedItem() != null) {

            // The cast assumes the editor component is a JAutoTextField; the other name getters
            // rely on the same assumption.
            final JAutoTextField t = (JAutoTextField) this.blockCombo.getEditor().getEditorComponent();

            return t.getText().trim().replaceAll("'", "''");
        } else {
            return "";
        }
    }

    /**
     * Same rule as getBlockName: trimmed editor text with single quotes doubled, or "" when
     * nothing is selected.
     */
    public final String getGrowerName() {
        if (this.growerCombo.getSelectedItem() != null) {

            final JAutoTextField t = (JAutoTextField) this.growerCombo.getEditor().getEditorComponent();

            return t.getText().trim().replaceAll("'", "''");
        } else {
            return "";
        }
    }

    /**
     * Trimmed editor text with quotes doubled, or ""; updateCurrencyLabel also uses this value in
     * the price label.
     */
    public final String getFruitUnits() {
        if (this.fruitUnitsCombo.getSelectedItem() != null) {

            final JAutoTextField t = (JAutoTextField) this.fruitUnitsCombo.getEditor().getEditorComponent();

            return t.getText().trim().replaceAll("'", "''");
        } else {
            return "";
        }
    }

    /**
     * Trimmed editor text with quotes doubled, or "" when no product is selected.
     */
    public final String getProductType() {
        if (this.productCombo.getSelectedItem() != null) {

            final JAutoTextField t = (JAutoTextField) this.productCombo.getEditor().getEditorComponent();

            return t.getText().trim().replaceAll("'", "''");
        } else {
            return "";
        }
    }

    /**
     * Formats the picker's date with the general date format, not the custom format the picker
     * displays.
     */
    public final String getHarvestDateText() {
    	final Date d = this.harvestDate.getDate();
    	return Formatters.getInstance().getDateFormat().format(d);
    }

    /**
     * Returns only the value last given to setNotes; text typed into the notes tab is read with
     * getNotesText.
     */
    public final String getNotes() {
        return this.notes;
    }

    /**
     * Unlike the name getters, the note text is not trimmed, but its single quotes are still
     * doubled.
     */
    public final String getNotesText() {
        return this.notesArea.getText().replaceAll("'", "''");
    }

    /**
     * Used both by callers and by the listener's SQL, which is why the quotes come back doubled.
     */
    public final String getVineyardName() {
        if (this.vineyardCombo.getSelectedItem() != null) {

            final JAutoTextField t = (JAutoTextField) this.vineyardCombo.getEditor().getEditorComponent();

            return t.getText().trim().replaceAll("'", "''");
        } else {
            return "";
        }
    }

    /**
     * Returns whatever the variety combo shows, whether typed or filled in from the block lookup.
     */
    public final String getVarietyName() {
        if (this.varietyField.getSelectedItem() != null) {
            final JAutoTextField t = (JAutoTextField) this.varietyField.getEditor().getEditorComponent();

            return t.getText().trim().replaceAll("'", "''");
        } else {
            return "";
        }
    }

    /**
     * Only the year part of the spinner's date is returned, as text in the shared year format.
     */
    public final String getVintage() {
        Date date = (Date) this.vintageSpinner.getValue();
        return Formatters.getInstance().getYearFormat().format(date);
    }

    public final boolean isWineInBond() {
        return this.wineInBondBox.isSelected();
    }

    public final void setWineInBond(boolean inBond) {
        this.wineInBondBox.setSelected(inBond);
    }

    /**
     * Selecting a block here fires the block branch of the combo listener, which may overwrite the
     * variety with the stored one.
     */
    public final void setBlockName(final String block) {
        this.blockCombo.setSelectedItem(block);
    }

    public final void setGrowerName(final String grower) {
        this.growerCombo.setSelectedItem(grower);
    }

    public final void setFruitUnits(final String units) {
        this.fruitUnitsCombo.setSelectedItem(units);
    }

    public final JTextField getLotField() {
        return this.lotField;
    }

    public final void setProductType(final String type) {
        this.productCombo.setSelectedItem(type);
    }

    /**
     * Rebuilds the price label as the message text followed by currency and fruit unit separated
     * by a slash, so it should be called again after the fruit unit changes.
     */
    public final void updateCurrencyLabel() {
        this.priceLabel.setText(Messages.getString("VineyardHarvestPanel.58") + " (" + OptionsCache.getOptions().get("currency") + "/" + this.getFruitUnits() + ")");
    }

    /**
     * Any exception from the date picker is printed and the previous date is kept.
     */
    public final void setHarvestDate(final Date date) {
        try {
            this.harvestDate.setDate(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the string only; the notes text area is not updated.
     */
    public final void setNotes(final String notes) {
        this.notes = notes;
    }

    public final void setNotesText(final String note) {
        this.notesArea.setText(note);
    }

    /**
     * The number setters below parse their text with Double.valueOf, so null or non-numeric input
     * throws instead of clearing the field.
     */
    public final void setSugar(final String sugar) {
        this.sugarSpinner.setValue(Double.valueOf(sugar));
    }

    public final void setQuantity(final String qty) {
        this.quantitySpinner.setValue(Double.valueOf(qty));
    }

    public final void setPrice(final String price) {
        this.priceSpinner.setValue(Double.valueOf(price));
    }

    /**
     * Also called by spinnerListener with the product of quantity and price.
     */
    public final void setTotal(final String total) {
        this.totalSpinner.setValue(Double.valueOf(total));
    }

    public final void setLotName(final String name) {
        this.lotField.setText(name);
    }

    public final void setTa(final String ta) {
        this.taSpinner.setValue(Double.valueOf(ta));
    }

    public final void setPh(final String ph) {
        this.phSpinner.setValue(Double.valueOf(ph));
    }

    /**
     * The number getters below read the spinner value through its string form, giving the model's
     * current Double.
     */
    public final double getSugar() {
        double s = Double.parseDouble(this.sugarSpinner.getValue().toString());
        return s;
    }

    public final double getQuantity() {
        double d = Double.parseDouble(this.quantitySpinner.getValue().toString());
        return d;
    }

    public final double getPrice() {
        double p = Double.parseDouble(this.priceSpinner.getValue().toString());
        return p;
    }

    public final double getTotal() {
        double t = Double.parseDouble(this.totalSpinner.getValue().toString());
        return t;
    }

    public final double getTa() {
        double ta = Double.parseDouble(this.taSpinner.getValue().toString());
        return ta;
    }

    /**
     * Lot text is trimmed and has its quotes doubled, like the combo getters.
     */
    public final String getLotName() {
        return this.lotField.getText().trim().replaceAll("'", "''");
    }

    public final double getPh() {
        double ph = Double.parseDouble(this.phSpinner.getValue().toString());
        return ph;
    }

    /**
     * Always returns 0.0, whatever the form holds.
     */
    public final double getZero() {
        return 0.0;
    }

    /**
     * An empty string leaves the spinner unchanged; otherwise only the year field is set on
     * today's date, and a non-numeric year throws NumberFormatException.
     */
    public final void setVintage(String vintage) {
        if (!vintage.equals("")) {
            final int year = Integer.parseInt(vintage);
            final Calendar cal = Calendar.getInstance();
           	cal.set(Calendar.YEAR, year);
            final Date d = cal.getTime();
            this.vintageSpinner.setValue(d);
        }
    }

    /**
     * Selecting a vineyard fires the listener's vineyard branch, which clears the variety and
     * reloads the blocks, so set the block and variety after this call.
     */
    public final void setVineyardName(final String vineyard) {
        this.vineyardCombo.setSelectedItem(vineyard);
    }

    public final void setVarietyName(final String variety) {
        this.varietyField.setSelectedItem(variety);
    }

}
