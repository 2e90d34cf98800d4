/*
 * Builds a two-tab Swing form for entering a receipt of fruit or bulk product: lot, date, time and
 * vintage; grower, vineyard, block, variety and type; sugar, TA and pH samples; quantities,
 * prices, taxes and costs; and free-text notes. A shared combo listener chains database lookups,
 * so picking a grower reloads its vineyards, a vineyard reloads its blocks, and a block fills in
 * its variety. A shared spinner listener keeps net, subtotal, tax amount and total cost in step
 * whenever a quantity or cost input changes. Callers fill a record through the string setters and
 * read it back through the getters, which return trimmed text with single quotes doubled. Because
 * the setters fire the same listeners as user edits, the order of calls while loading changes
 * which values survive.
 */
package com.alvalix.amphora;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jidesoft.swing.AutoCompletionComboBox;
import com.jidesoft.swing.JideTabbedPane;
import com.jidesoft.swing.SearchableUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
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
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Holds every input control in a field so that the listeners built in the constructor and the
 * public getters and setters all work on the same component instances.
 */
class FruitReceivedForm extends FormPanel {


    /**
     * Its items are replaced whenever the grower listener runs, and a selection here drives the
     * block reload.
     */
    private AutoCompletionComboBox vineyardCombo;
    /**
     * Starts with every distinct block name and is narrowed to the selected vineyard's blocks by
     * the combo listener.
     */
    private AutoCompletionComboBox blockCombo;
    private AutoCompletionComboBox growerCombo;
    private AutoCompletionComboBox fruitUnitsCombo;
    private AutoCompletionComboBox varietyCombo;
    /**
     * Opens at today's date; read back through getDate and getDateText.
     */
    private DatePicker2 datePicker;
    /**
     * Only stored by setRecordId and returned by getRecordId; null until it is set.
     */
    private String recordId;
    private JTextArea notesArea;
    /**
     * These three models are kept as fields because their bounds and steps are chosen from the
     * unit options at construction.
     */
    private SpinnerNumberModel refractModel;
    private SpinnerNumberModel taModel;
    private SpinnerNumberModel phModel;

    private JSpinner refractSpinner;
    private JSpinner taSpinner;
    private JSpinner phSpinner;
    /**
     * Holds a Date whose year field is the vintage; only the year is shown or read.
     */
    private JSpinner vintageSpinner;
    private JSpinner netSpinner;
    private JSpinner tareSpinner;
    private JSpinner grossSpinner;
    private JSpinner freightSpinner;
    /**
     * Percentage rate; the tax amount is subtotal times this value divided by 100.
     */
    private JSpinner taxRateSpinner;
    private JSpinner taxAmountSpinner;
    /**
     * The subtotal is normally derived as price times net, but a direct edit is also accepted and
     * re-drives tax and total.
     */
    private JSpinner subTotalSpinner;
    private JSpinner timeSpinner;

    private JTextField lotField;

    private SpinnerNumberModel priceModel;
    private SpinnerNumberModel otherCostModel;
    private SpinnerNumberModel freightModel;

    private JSpinner priceSpinner;
    /**
     * Date model behind the time spinner, starting on the current hour.
     */
    private SpinnerDateModel timeModel;
   
    /**
     * Model of the final output of the cost chain; its spinner has no change listener, so edits to
     * the total never flow back.
     */
    private SpinnerNumberModel totalCostModel;

    

    private JSpinner totalCostSpinner;
    private JSpinner otherCostSpinner;

    /**
     * Most recent SQL text built by the combo listener; each lookup overwrites it before running.
     */
    private String lastQuery;

    private AutoCompletionComboBox typeCombo;
    private JButton vineyardContactButton;
    private JButton growerContactButton;

    private JButton invoiceButton;
    ;
    /**
     * Read as 1 or 0 by getWineInBond.
     */
    private JCheckBox wineInBondCheckBox;
    private JCheckBox saveInvoiceCheckBox;
    private JCheckBox receivedCheckBox;
    private JLabel priceLabel;
    /**
     * Set at construction and refreshed on every getTimeText call, which is the only place it is
     * read.
     */
    private Date selectedTime;
    /**
     * Supplies the busy flag and mode string that gate the cascading lookups, and the contact
     * dialog used by the contact buttons.
     */
    private Amphora amphora;

    /**
     * Creates the listeners first so each component can be wired to them as it is built, then lays
     * the components out in two FormLayout columns inside a General tab, with the notes area in a
     * second tab.
     */
    public FruitReceivedForm(final Amphora amphora) {


        this.amphora = amphora;
        datePicker = new DatePicker2(new Date(), Formatters.getInstance().getCustomDateFormat());


        // One listener serves the grower, vineyard, block, type and variety combos and branches on
        // the event source; the variety combo has no branch, so its events do nothing.
        ActionListener comboListener = new ActionListener() {
            public final void actionPerformed(ActionEvent ae) {
                // While the application reports busy, every branch is skipped, so selections made
                // during that time change no dependent combo.
                if (amphora.isBusy()) {
                    //do nothing
                } else {
                    // An empty vineyard skips the reload entirely, so clearing the vineyard leaves
                    // the current block list in place.
                    if (ae.getSource() == vineyardCombo) {
                        //Query for block names ordered alphabetically
                        if (!getVineyard().equals("")) {
                            // Variety is cleared before the blocks reload so a variety from the
                            // previous vineyard does not stay beside the new block; the block
                            // branch refills it when a block is chosen.
                            varietyCombo.setSelectedItem(null);
                            blockCombo.removeAllItems();
                            // getVineyard has already doubled any apostrophe, so a vineyard typed
                            // as O'Hara sits in the literal as O''Hara.
                            lastQuery = "SELECT NAME FROM VINEYARD_BLOCKS WHERE VINEYARD='" + getVineyard()
                                    + "' ORDER BY NAME;";
                            Object[] blocks = queryColumn(lastQuery);
                            for (int i = 0; i < blocks.length; i++) {
                                blockCombo.addItem(blocks[i]);
                            }
                            // Exactly one block is selected automatically, and that selection
                            // fires the block branch, which fills in its variety; with zero or
                            // several blocks nothing is selected.
                            if (blockCombo.getItemCount() == 1) {
                                blockCombo.setSelectedIndex(0);
                            } else {
                                blockCombo.setSelectedItem(null);
                            }
                        }

                    } else if (ae.getSource() == growerCombo) {
                        // An empty grower leaves the vineyard list unchanged.
                        if (!getGrower().equals("")) {
                            vineyardCombo.removeAllItems();
                            lastQuery = "SELECT NAME FROM VINEYARDS WHERE GROWER='" + getGrower()
                                    + "' ORDER BY NAME;";
                            Object[] vineyards = queryColumn(lastQuery);
                            for (int i = 0; i < vineyards.length; i++) {
                                vineyardCombo.addItem(vineyards[i]);
                            }
                            // In edit mode even a lone vineyard is left unselected instead of
                            // being picked automatically.
                            if (vineyardCombo.getItemCount() == 1 && !amphora.getMode().equals("edit")) {
                                vineyardCombo.setSelectedIndex(0);
                            } else {
                                vineyardCombo.setSelectedItem(null);
                            }
                        }
                    } else if (ae.getSource() == blockCombo) {
                        // Both vineyard and block must be non-empty because block names are looked
                        // up within a vineyard.
                        if (!getVineyard().equals("")&& !getBlock().equals("")) {
                                lastQuery = "SELECT VARIETY FROM VINEYARD_BLOCKS WHERE VINEYARD='" + getVineyard()
                                    + "' AND NAME='" + getBlock() + "';";
                                ResultSet r = Database.getInstance().executeQuery(lastQuery);
                                try {
                                    // Only the first matching row is used, and an empty variety
                                    // string leaves the current variety as it is.
                                    if (r.next()) {
                                        if (!r.getString(1).equals("")) {
                                            setVariety(r.getString(1));
                                        }
                                    }

                                } catch (SQLException e) {
                                    // A query failure is shown to the user as an error message and
                                    // the variety is left unchanged.
                                    Messages.showError(FruitReceivedForm.this, e.getMessage());


                                } finally {
                                    // Closing in finally releases the result set whether the read
                                    // succeeded or failed; a failure to close is only printed.
                                    try{
                                        r.close();
                                        }catch (SQLException e){
                                        e.printStackTrace();}
                                }
                            }
                        }
                    else if (ae.getSource() == typeCombo) {
                        // Types equal to "Bulk Wine" or starting with "Juice" or "Concentrate"
                        // switch the units to the batchSizeUnits option; any other type, "Honey"
                        // for example, switches them to the fruitUnits option.
                        if (getType().equals("Bulk Wine") || getType().startsWith("Juice")||getType().startsWith("Concentrate")) {
                            setFruitUnits(OptionsCache.getOptions().get("batchSizeUnits").toString());
                        } else {
                            setFruitUnits(OptionsCache.getOptions().get("fruitUnits").toString());

                        }
                    }
                }
            }

        };

        // Recomputes the cost chain from whichever spinner changed: subtotal = price × net, tax =
        // subtotal × rate / 100, total = subtotal + freight + other + tax. For example price 1200
        // and net 3.5 give subtotal 4200; rate 8 gives tax 336; freight 150 and other 50 give
        // total 4736.
        ChangeListener spinListener = new ChangeListener() {
            public final void stateChanged(ChangeEvent e) {
                // Setting the subtotal here fires the subtotal spinner's own change event, which
                // re-enters this listener and runs the subtotal branch before the lines below run
                // again with the same inputs.
                if (e.getSource() == priceSpinner) {


                    double price = getPrice();
                    double qty = getNet();
                    String subTotal = Double.toString(price * qty);
                    setSubTotal(subTotal);
                    //Now update total
                    double start = getSubTotal();
                    double stopper = getOtherCost();

                    double freight = getFreight();
                    // The rate is a percentage, so 8 means 0.08 of the subtotal.
                    double tax = start*(getTaxRate()/100);
                    double total = start + freight + stopper + tax;
                    setTaxAmount(Double.toString(tax));
                    setTotalCost(Double.toString(total));

                }
                //If the qty was changed then change the sub total and total
                if (e.getSource() == netSpinner) {

                    // A net change is handled exactly like a price change: subtotal first, then
                    // tax and total.
                    double price = getPrice();
                    double qty = getNet();
                    String subTotal = Double.toString(price * qty);
                    setSubTotal(subTotal);
                    //Now update total
                    double start = getSubTotal();
                    double stopper = getOtherCost();

                    double freight = getFreight();
                    double tax = start*(getTaxRate()/100);
                    double total = start + freight + stopper + tax;
                    setTaxAmount(Double.toString(tax));
                    setTotalCost(Double.toString(total));

                }
                if (e.getSource() == otherCostSpinner) {
                    // Here the tax inside the total is recomputed from the rate, while the tax
                    // amount field keeps whatever value it already had.
                    double start = getSubTotal();
                    double stopper = getOtherCost();
                    double freight = getFreight();
                    double tax = start*(getTaxRate()/100);
                    double total = start + freight + stopper + tax;
                    setTotalCost(Double.toString(total));
                }
                if (e.getSource() == subTotalSpinner) {
                    // A direct subtotal edit recomputes tax and total but leaves price and net
                    // untouched.
                    double start = getSubTotal();
                    double freight = getFreight();
                    double stopper = getOtherCost();
                    double tax = start*(getTaxRate()/100);
                    double total = start + freight + stopper + tax;
                    setTaxAmount(Double.toString(tax));
                    setTotalCost(Double.toString(total));
                }
                // Writing the tax amount fires the tax amount branch, which totals again using
                // that stored amount and arrives at the same figure.
                if (e.getSource() == taxRateSpinner) {
                    double start = getSubTotal();
                    double  freight = getFreight();
                    double stopper = getOtherCost();
                    double tax = start*(getTaxRate()/100);
                    setTaxAmount(Double.toString(tax));
                    double total = start+freight+stopper+tax;
                    setTotalCost(Double.toString(total));
                }
                if (e.getSource() == taxAmountSpinner) {
                    // The typed tax amount is used as is rather than derived from the rate, so a
                    // manual tax figure flows into the total; with subtotal 4200, tax 300, freight
                    // 150 and other 50 the total is 4700.
                    double start = getSubTotal();
                    double stopper = getOtherCost();
                    double freight = getFreight();
                    double total = start + freight + stopper + getTaxAmount();
                    setTotalCost(Double.toString(total));
                }
                if (e.getSource() == freightSpinner) {
                    // Freight only affects the total; subtotal and tax amount are left as they
                    // are.
                    double start = getSubTotal();
                    double stopper = getOtherCost();
                    double freight = getFreight();
                    double tax = start*(getTaxRate()/100);
                    double total = start + freight + stopper + tax;
                    setTotalCost(Double.toString(total));
                }

                if (e.getSource() == grossSpinner) {
                    // Net is gross minus tare, e.g. gross 10 and tare 1.5 give net 8.5; setting
                    // net also fires the net branch, which repeats the subtotal and total steps.
                    double net = getGross() - getTare();
                    double price = getPrice();
                    setNet(Double.toString(net));
                    setSubTotal(Double.toString(net * price));
                    double start = getSubTotal();
                    double freight = getFreight();
                    double stopper = getOtherCost();
                    double tax = start*(getTaxRate()/100);
                    double total = start + freight + stopper + tax;
                    setTotalCost(Double.toString(total));
                }
                if (e.getSource() == tareSpinner) {
                    // Same derivation as the gross branch, so changing either weight re-derives
                    // net, subtotal and total.
                    double net = getGross() - getTare();
                    double price = getPrice();
                    setNet(Double.toString(net));
                    setSubTotal(Double.toString(net * price));
                    double start = getSubTotal();
                    double freight = getFreight();
                    double stopper = getOtherCost();
                    double tax = start*(getTaxRate()/100);
                    double total = start + freight + stopper + tax;
                    setTotalCost(Double.toString(total));
                }

            }

        };


        // Handles the two contact buttons and the invoice button.
        ActionListener buttonListener = new ActionListener() {
            public final void actionPerformed(ActionEvent ae) {
                if (ae.getSource() == vineyardContactButton) {
                    String vineyard =getVineyard();

                // The dialog is seeded with the current name, whose apostrophes are doubled;
                // doubled pairs in its result are collapsed back to single ones before being put
                // in the combo, since getVineyard doubles them again on read.
                String parent = amphora.showContactDialog(vineyard, FruitReceivedForm.this);
                    parent = parent.replaceAll("''","'");
                    // Selecting the returned name fires the vineyard branch of the combo listener
                    // unless the application is busy.
                    setVineyard(parent);

                }else if (ae.getSource() == growerContactButton) {
                    String grower =getGrower();

                String parent = amphora.showContactDialog(grower, FruitReceivedForm.this);
                parent = parent.replaceAll("''","'");
                    // Selecting the returned grower fires the grower branch, which reloads the
                    // vineyard list unless the application is busy.
                    setGrower(parent);


                }
                else if (ae.getSource() == invoiceButton) {

                  // The wait cursor covers the receipt object construction, which runs on the
                  // event thread; the created object is not kept.
                  setCursor(new Cursor(Cursor.WAIT_CURSOR));

                            new FruitReceiptPdf(amphora,
                                    getDate(),
                                    getLot(),
                                    getGrower(),
                                    getVineyard(),
                                    getBlock(),
                                    getVariety(),
                                    getType(),
                                    getGross(),
                                    getTare(),
                                    getNet(),
                                    getFruitUnits(),
                                    getPrice(),
                                    getTotalCost(),
                                    getOtherCost(),
                                    getFreight(),
                                    getTaxRate(),
                                    getTaxAmount(),
                                    getRefract(),
                                    getTa(),
                                    getPh(),
                                    true
                            );
   // The normal cursor comes back only after the constructor call returns.
   setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                }

            }
        };
        // The lot is plain text; getLot trims it and doubles its apostrophes.
        lotField = new JTextField();
        lotField.setBackground(new Color(255,255,204));

        // The shared mouseHandler is added to every editable component; for spinners it goes on
        // the editor's inner text field, which is what receives the mouse events.
        lotField.addMouseListener(mouseHandler);
        // Quantity models start at 0, have a minimum of 0, no upper bound and a step of 1.
        SpinnerNumberModel netModel = new SpinnerNumberModel(0.0, 0.0, Double.POSITIVE_INFINITY, 1.0);
        netSpinner = new JSpinner(netModel);
        ((JSpinner.DefaultEditor) netSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);
        netSpinner.addChangeListener(spinListener);
        SpinnerNumberModel grossModel = new SpinnerNumberModel(0.0, 0.0, Double.POSITIVE_INFINITY, 1.0);
        grossSpinner = new JSpinner(grossModel);
        ((JSpinner.DefaultEditor) grossSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);
        grossSpinner.addChangeListener(spinListener);
        SpinnerNumberModel tareModel = new SpinnerNumberModel(0.0, 0.0, Double.POSITIVE_INFINITY, 1.0);
        tareSpinner = new JSpinner(tareModel);
        ((JSpinner.DefaultEditor) tareSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);
        tareSpinner.addChangeListener(spinListener);
        // Specific gravity readings are non-negative and step by 0.001; any other sugar unit
        // allows negative values and steps by 0.01.
        if (OptionsCache.getOptions().get("refractUnits").equals("Specific Gravity")) {
            refractModel = new SpinnerNumberModel(0.0, 0.0, Double.POSITIVE_INFINITY, 0.001);
        } else {
            refractModel = new SpinnerNumberModel(0.0, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, 0.01);
        }
        if (OptionsCache.getOptions().get("taUnits").equals("%")) {
            // TA as a percentage is capped at 100 with a step of 0.01; any other TA unit has no
            // upper bound and steps by 0.1.
            taModel = new SpinnerNumberModel(0.0, 0.0, 100, 0.01);
        } else {
            taModel = new SpinnerNumberModel(0.0, 0.0, Double.POSITIVE_INFINITY, 0.1);
        }
        // pH is limited to the 0 to 14 scale.
        phModel = new SpinnerNumberModel(0.0, 0.0, 14, 0.01);
        // Sugar, TA and pH spinners get no change listener, so they never affect the cost chain.
        refractSpinner = new JSpinner(refractModel);
        ((JSpinner.DefaultEditor) refractSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);
        if (OptionsCache.getOptions().get("refractUnits").equals("Specific Gravity")) {
            // Specific gravity uses the alternate quantity pattern with at least three fraction
            // digits, so a reading of 1.09 shows as 1.090 to match the 0.001 step.
            refractSpinner.setEditor(new JSpinner.NumberEditor(refractSpinner, Formatters.getInstance().getQuantityFormatAlt().toPattern()));
            ((JSpinner.NumberEditor) refractSpinner.getEditor()).getFormat().setMinimumFractionDigits(3);
        } else refractSpinner.setEditor(new JSpinner.NumberEditor(refractSpinner, Formatters.getInstance().getQuantityFormat().toPattern()));
        taSpinner = new JSpinner(taModel);
        taSpinner.setEditor(new JSpinner.NumberEditor(taSpinner, Formatters.getInstance().getQuantityFormat().toPattern()));
        ((JSpinner.DefaultEditor) taSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);
        phSpinner = new JSpinner(phModel);
        phSpinner.setEditor(new JSpinner.NumberEditor(phSpinner, Formatters.getInstance().getQuantityFormat().toPattern()));
        ((JSpinner.DefaultEditor) phSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);
        SpinnerNumberModel taxRateModel = new SpinnerNumberModel(0.0, 0.0, Double.POSITIVE_INFINITY, 1.0);
        taxRateSpinner = new JSpinner(taxRateModel);
        taxRateSpinner.setEditor(new JSpinner.NumberEditor(taxRateSpinner, Formatters.getInstance().getQuantityFormat().toPattern()));
        ((JSpinner.DefaultEditor) taxRateSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);
        taxRateSpinner.addChangeListener(spinListener);
        SpinnerNumberModel taxAmountModel = new SpinnerNumberModel(0.0, 0.0, Double.POSITIVE_INFINITY, 1.0);
        taxAmountSpinner = new JSpinner(taxAmountModel);
        taxAmountSpinner.setEditor(new JSpinner.NumberEditor(taxAmountSpinner, Formatters.getInstance().getCurrencyFormat().toPattern()));
        ((JSpinner.DefaultEditor) taxAmountSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);
        taxAmountSpinner.addChangeListener(spinListener);
        // Minutes are zeroed so the time spinner opens on the current hour; seconds and
        // milliseconds are kept from the clock.
        Calendar c = Calendar.getInstance();
         c.set(Calendar.MINUTE,0);
        java.util.Date now = c.getTime();
        // Null bounds leave the time unbounded, and Calendar.HOUR sets the field the arrows step
        // by default.
        timeModel = new SpinnerDateModel(now, null, null, Calendar.HOUR);
              timeSpinner = new JSpinner(timeModel);
              timeSpinner.setEditor(new JSpinner.DateEditor(timeSpinner, Formatters.getInstance().getCustomTimeFormat().toPattern()));
        ((JSpinner.DefaultEditor) timeSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);

        selectedTime = (Date) timeSpinner.getValue();
        // Before any grower is chosen, the vineyard list holds every vineyard.
        vineyardCombo = new AutoCompletionComboBox(queryColumn("SELECT NAME FROM VINEYARDS ORDER BY NAME;"));
        vineyardCombo.setEditable(true);
        vineyardCombo.setMaximumRowCount(10);
        vineyardCombo.setRenderer(new VineyardListRenderer());
        // The listener is attached only after the selection is cleared, so this setup step fires
        // no cascade.
        vineyardCombo.setSelectedItem(null);
        // Non-strict mode lets the user type a name that is not in the list.
        vineyardCombo.setStrict(false);
        vineyardCombo.setStrictCompletion(false);
        vineyardCombo.addActionListener(comboListener);
        vineyardCombo.getEditor().getEditorComponent().addMouseListener(mouseHandler);

        // Lists every distinct variety; the combo listener has no variety branch, so choosing one
        // triggers nothing.
        varietyCombo = new AutoCompletionComboBox(queryColumn("SELECT DISTINCT VARIETY FROM VINEYARD_BLOCKS ORDER BY VARIETY;"));
        varietyCombo.setEditable(true);
        varietyCombo.setMaximumRowCount(10);
        varietyCombo.setSelectedItem(null);
        varietyCombo.setStrict(false);
        varietyCombo.setStrictCompletion(false);
        varietyCombo.addActionListener(comboListener);
        varietyCombo.getEditor().getEditorComponent().addMouseListener(mouseHandler);


        // Starts with block names from all vineyards until a vineyard selection narrows it.
        blockCombo = new AutoCompletionComboBox(queryColumn(
                "SELECT DISTINCT NAME FROM VINEYARD_BLOCKS ORDER BY NAME;"));
        blockCombo.setEditable(true);
        blockCombo.setMaximumRowCount(10);
         blockCombo.setRenderer(new VineyardBlockRenderer());
        blockCombo.setSelectedItem(null);
        blockCombo.setStrict(false);
        blockCombo.setStrictCompletion(false);
        blockCombo.addActionListener(comboListener);
        blockCombo.getEditor().getEditorComponent().addMouseListener(mouseHandler);
        growerCombo = new AutoCompletionComboBox(queryColumn(
                "SELECT DISTINCT GROWER FROM VINEYARDS ORDER BY GROWER;"));
        growerCombo.setEditable(true);
        growerCombo.setMaximumRowCount(10);
        growerCombo.setRenderer(new GrowerRenderer());
        growerCombo.setSelectedItem(null);
        growerCombo.setStrict(false);
        growerCombo.setStrictCompletion(false);
        growerCombo.addActionListener(comboListener);
        growerCombo.getEditor().getEditorComponent().addMouseListener(mouseHandler);

        // A lone grower is selected automatically only for new records, not in edit or newCopy
        // mode; that selection fires the grower branch and can chain into the vineyard and block
        // lookups.
        if (growerCombo.getItemCount() == 1 && !amphora.getMode().equals("edit") && !amphora.getMode().equals("newCopy")){
                growerCombo.setSelectedIndex(0);
        }


        // Type names come from the message bundle, plus a literal "Honey"; the type listener
        // compares against the literal strings "Bulk Wine", "Juice" and "Concentrate".
        String[] types = { MessageBundle.lookup("VineyardHarvestPanel.7"),
                MessageBundle.lookup("VineyardHarvestPanel.8"),
                MessageBundle.lookup("VineyardHarvestPanel.9"),
                MessageBundle.lookup("VineyardHarvestPanel.10"),
                MessageBundle.lookup("VineyardHarvestPanel.11"),
                MessageBundle.lookup("VineyardHarvestPanel.12"),
                MessageBundle.lookup("VineyardHarvestPanel.13"),
                MessageBundle.lookup("VineyardHarvestPanel.14"),
                "Honey"};

        typeCombo = new AutoCompletionComboBox(types);
        typeCombo.setEditable(true);
        typeCombo.setMaximumRowCount(10);
        typeCombo.setSelectedItem(null);
        typeCombo.setStrict(false);
        typeCombo.setStrictCompletion(false);
        typeCombo.addActionListener(comboListener);
        typeCombo.getEditor().getEditorComponent().addMouseListener(mouseHandler);

        // Units are a fixed list, but non-strict mode accepts other text, and the initial
        // selection comes from the fruitUnits option even if it is not listed.
        String[] units = {"ton", "lbs", "kg", "U.S. Gal.", "Imp. Gal.", "Litres", "Hectolitres"};
        fruitUnitsCombo = new AutoCompletionComboBox(units);
        fruitUnitsCombo.setEditable(true);
        fruitUnitsCombo.setMaximumRowCount(10);
        fruitUnitsCombo.setSelectedItem(OptionsCache.getOptions().get("fruitUnits"));
        fruitUnitsCombo.setStrict(false);
        fruitUnitsCombo.setStrictCompletion(false);
        // The units combo has no action listener; only the type branch and setFruitUnits change it
        // in code.
        fruitUnitsCombo.getEditor().getEditorComponent().addMouseListener(mouseHandler);


        // The vintage model steps by year and starts at the date chosen by defaultVintageDate.
        vintageSpinner = new JSpinner(new SpinnerDateModel(defaultVintageDate(), null, null, Calendar.YEAR));
        vintageSpinner.setEditor(new JSpinner.DateEditor(vintageSpinner, Formatters.getInstance().getYearFormat().toPattern()));
        vintageSpinner.addMouseListener(mouseHandler);
        ((JSpinner.DefaultEditor) vintageSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);


        // Price uses the quantity pattern, while the other money spinners below use the currency
        // pattern.
        priceModel = new SpinnerNumberModel(0.0, 0.0, Double.POSITIVE_INFINITY, 1.0);
        priceSpinner = new JSpinner(priceModel);
        priceSpinner.setEditor(new JSpinner.NumberEditor(priceSpinner, Formatters.getInstance().getQuantityFormat().toPattern()));
        priceSpinner.addChangeListener(spinListener);
        ((JSpinner.DefaultEditor) priceSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);

        totalCostModel = new SpinnerNumberModel(0.0, 0.0, Double.POSITIVE_INFINITY, 1.0);
        // No change listener is attached, so the total only changes when the spin listener or
        // setTotalCost writes it.
        totalCostSpinner = new JSpinner(totalCostModel);
        totalCostSpinner.setEditor(new JSpinner.NumberEditor(totalCostSpinner, Formatters.getInstance().getCurrencyFormat().toPattern()));
        ((JSpinner.DefaultEditor) totalCostSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);

        otherCostModel = new SpinnerNumberModel(0.0, 0.0, Double.POSITIVE_INFINITY, 1.0);
        otherCostSpinner = new JSpinner(otherCostModel);
        otherCostSpinner.setEditor(new JSpinner.NumberEditor(otherCostSpinner, Formatters.getInstance().getCurrencyFormat().toPattern()));
        otherCostSpinner.addChangeListener(spinListener);
        ((JSpinner.DefaultEditor) otherCostSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);

        freightModel = new SpinnerNumberModel(0.0, 0.0, Double.POSITIVE_INFINITY, 1.0);
        freightSpinner = new JSpinner(freightModel);
        freightSpinner.setEditor(new JSpinner.NumberEditor(freightSpinner, Formatters.getInstance().getCurrencyFormat().toPattern()));
        freightSpinner.addChangeListener(spinListener);
        ((JSpinner.DefaultEditor) freightSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);

        SpinnerNumberModel subTotalModel = new SpinnerNumberModel(0.0, 0.0, Double.POSITIVE_INFINITY, 1.0);
        subTotalSpinner = new JSpinner(subTotalModel);
        subTotalSpinner.setEditor(new JSpinner.NumberEditor(subTotalSpinner, Formatters.getInstance().getCurrencyFormat().toPattern()));
        ((JSpinner.DefaultEditor) subTotalSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);
        // Listening here lets a direct subtotal edit, or setSubTotal, rewrite tax amount and
        // total.
        subTotalSpinner.addChangeListener(spinListener);



        
        // Checkbox for bonded receipt, stored as 1 or 0 through getWineInBond.
        wineInBondCheckBox = new JCheckBox("Wine Received in Bond");



        vineyardContactButton = new JButton("", Icons.getInstance().getContactEdit());
          vineyardContactButton.addActionListener(buttonListener);
          vineyardContactButton.setToolTipText("Vineyard Contact Information");

        growerContactButton = new JButton("", Icons.getInstance().getContactEdit());
          growerContactButton.addActionListener(buttonListener);
          growerContactButton.setToolTipText("Grower Contact Information");

        // Builds the receipt from the values on screen when pressed, whether or not the record has
        // been saved.
        invoiceButton = new JButton("Create Invoice", Icons.getInstance().getPdf());
        invoiceButton.setToolTipText("Create Invoice (PDF)");
        invoiceButton.addActionListener(buttonListener);

        
        // Its default comes from the createFI option further down.
        saveInvoiceCheckBox = new JCheckBox();
        saveInvoiceCheckBox.setToolTipText("Create purchase order in Adobe PDF format.");

        receivedCheckBox = new JCheckBox();
        // New receipts default to received.
        receivedCheckBox.setSelected(true);
        receivedCheckBox.setToolTipText("Shipment has been received.");


     JPanel notesPanel = new JPanel(new BorderLayout());
     notesPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
     // Ten rows by twenty-five columns, wrapping at word boundaries, with search installed on the
     // text area.
     notesArea = new JTextArea(10, 25);
     notesArea.setLineWrap(true);
     notesArea.setWrapStyleWord(true);
     SearchableUtils.installSearchable(notesArea);
     JScrollPane notesScroller = new JScrollPane(notesArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
             JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
     notesArea.addMouseListener(mouseHandler);
     notesPanel.add(notesScroller, BorderLayout.CENTER);

        //save the invoice by default when the createFI option is set
        if(OptionsCache.getOptions().get("createFI").equals("true")){
            // Only the exact option text "true" turns it on; any other value leaves it off.
            saveInvoiceCheckBox.setSelected(true);

        }else{
            saveInvoiceCheckBox.setSelected(false);
        }

        // Columns are label, gap, field, gap, button, margin; rows alternate content and 3dlu
        // spacing, so components sit on odd rows and skipped odd rows such as 9 and 25 leave blank
        // bands before the separators.
        FormLayout leftLayout = new FormLayout("fill:pref:grow, 5dlu,fill:pref:grow,3dlu,fill:pref,10dlu",
                "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu,p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu");

        PanelBuilder leftPanel = new PanelBuilder(leftLayout);
        leftPanel.border(Borders.TABBED_DIALOG);

        CellConstraints cc = new CellConstraints();

        // Short sugar suffix: "S.G." for specific gravity, "B°" for Brix, otherwise the option
        // text unchanged.
        String refractUnits = "";
        if(OptionsCache.getOptions().get("refractUnits").equals("Specific Gravity")){
            refractUnits = "S.G.";

        }else if(OptionsCache.getOptions().get("refractUnits").equals("Brix")){
            refractUnits = "B°";
        }else{
            refractUnits = OptionsCache.getOptions().get("refractUnits").toString();
        }


        // Kept as a field so updatePriceLabel can later add the per-unit suffix.
        priceLabel = new JLabel(MessageBundle.lookup("VineyardHarvestPanel.58") + " (" + OptionsCache.getOptions().get("currency") + ")");



        //Properties
        leftPanel.addLabel(MessageBundle.lookup("VineyardHarvestPanel.35"),      cc.xy(1,1));
        // A span of one column makes xyw the same as xy here.
        leftPanel.add(lotField,                                                 cc.xyw(3,1,1));
        leftPanel.addLabel(MessageBundle.lookup("Dialog.Date"),               cc.xy(1,3));
        leftPanel.add(datePicker,                                               cc.xyw(3,3,1));
        leftPanel.addLabel(MessageBundle.lookup("Dialog.Time"),                  cc.xy(1,5));
        leftPanel.add(timeSpinner,                                             cc.xyw(3,5,1));
        leftPanel.addLabel(MessageBundle.lookup("Vineyard.Vintage"),            cc.xy(1,7));
        leftPanel.add(vintageSpinner,                                           cc.xyw(3,7,1));
        //Vineyard Panel
        leftPanel.addSeparator(MessageBundle.lookup("VineyardHarvestPanel.38"),              cc.xyw(1,11,3));
        leftPanel.addLabel(MessageBundle.lookup("Vineyard.Grower"),                               cc.xy(1,13) );
        leftPanel.add(growerCombo,                                                             cc.xyw(3,13,1));
        // The contact buttons sit in the narrow third column beside their combos.
        leftPanel.add(growerContactButton,                                                    cc.xyw(5,13,1));
        leftPanel.addLabel(MessageBundle.lookup("Vineyard.Vineyard"),                             cc.xy(1,15));
        leftPanel.add(vineyardCombo,                                                          cc.xyw(3,15,1));
        leftPanel.add(vineyardContactButton,                                                  cc.xyw(5,15,1));
        leftPanel.addLabel(MessageBundle.lookup("Vineyard.Block"),                          cc.xy(1,17));
        leftPanel.add(blockCombo,                                                             cc.xyw(3,17,1));
        leftPanel.addLabel(MessageBundle.lookup("Vineyard.Variety"),                           cc.xy(1,19));
        leftPanel.add(varietyCombo,                                                          cc.xyw(3,19,1));
        leftPanel.addLabel(MessageBundle.lookup("VineyardHarvestPanel.43"),                       cc.xy(1,21));
        leftPanel.add(typeCombo,                                                             cc.xyw(3,21,1));
        leftPanel.add(wineInBondCheckBox,                                                    cc.xyw(3,23,1));

       //Samples
        leftPanel.addSeparator(MessageBundle.lookup("VineyardHarvestPanel.46"),                   cc.xyw(1,27,3));
        // The label carries the sugar unit chosen above so readings are shown with their scale.
        leftPanel.addLabel("Sugar (" + refractUnits + ")",                                    cc.xy(1,29));
        leftPanel.add(refractSpinner,                                                          cc.xyw(3,29,1));
        leftPanel.addLabel("TA (" + OptionsCache.getOptions().get("taUnits") + ")",        cc.xy(1,31));
        leftPanel.add(taSpinner,                                                              cc.xyw(3,31,1));
        leftPanel.addLabel("pH",                                                               cc.xy(1,33));
        leftPanel.add(phSpinner,                                                              cc.xyw(3,33,1));

        //Right side
        FormLayout rightLayout = new FormLayout("fill:pref:grow, 5dlu,fill:pref:grow",
                "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu,p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu");
        PanelBuilder rightPanel = new PanelBuilder(rightLayout);
        rightPanel.border(Borders.TABBED_DIALOG);

        CellConstraints rc = new CellConstraints();

        //Quantity
        rightPanel.addSeparator("Quantity",                                 rc.xyw(1,1,3));
        rightPanel.addLabel("Gross",                                            rc.xy(1,3));
        rightPanel.add(grossSpinner,                                             rc.xyw(3,3,1));
        rightPanel.addLabel("Tare",                                           rc.xy(1,5));
        rightPanel.add(tareSpinner,                                            rc.xyw(3,5,1));
        rightPanel.addLabel("Net",                                             rc.xy(1,7));
        rightPanel.add(netSpinner,                                            rc.xyw(3,7,1));
        rightPanel.addLabel(MessageBundle.lookup("VineyardHarvestPanel.48"),               rc.xy(1,9));
        rightPanel.add(fruitUnitsCombo,                                           rc.xyw(3,9,1));
        //Price
        rightPanel.addSeparator(MessageBundle.lookup("VineyardHarvestPanel.57"),              rc.xyw(1,13,3));
        rightPanel.add(priceLabel,                                               rc.xy(1,15));
        rightPanel.add(priceSpinner,                                             rc.xyw(3,15,1));
        rightPanel.addLabel("Sub Total (" + OptionsCache.getOptions().get("currency") + ")", rc.xy(1,17));
        rightPanel.add(subTotalSpinner,                                          rc.xyw(3,17,1));
        rightPanel.addLabel("Tax Rate (%)",rc.xy(1,19));
        rightPanel.add(taxRateSpinner,                                          rc.xyw(3,19,1));
        rightPanel.addLabel("Tax Amount (" + OptionsCache.getOptions().get("currency") + ")", rc.xy(1,21));
        rightPanel.add(taxAmountSpinner,                                         rc.xyw(3,21,1));
        rightPanel.addLabel("Freight Cost (" + OptionsCache.getOptions().get("currency") + ")", rc.xy(1,23));
        rightPanel.add(freightSpinner,                                           rc.xyw(3,23,1));
        rightPanel.addLabel("Other Cost (" + OptionsCache.getOptions().get("currency") + ")", rc.xy(1,25));
        rightPanel.add(otherCostSpinner,                                         rc.xyw(3,25,1));
        rightPanel.addLabel("Total Cost (" + OptionsCache.getOptions().get("currency") + ")", rc.xy(1,27));
        rightPanel.add(totalCostSpinner,                                         rc.xyw(3,27,1));

        rightPanel.addSeparator("Invoice",                                rc.xyw(1,31,3));
        rightPanel.addLabel("Save Invoice (PDF)",                                        rc.xy(1,33));
        rightPanel.add(saveInvoiceCheckBox,                                         rc.xyw(3,33,1));
        // The invoice button spans the whole width of the right column.
        rightPanel.add(invoiceButton,                                              rc.xyw(1,35,3));
        // The "Received" separator fills only the label column, so its checkbox sits to its right.
        rightPanel.addSeparator("Received",                                         rc.xyw(1,39,1));
        rightPanel.add(receivedCheckBox,                                            rc.xyw(3,39,1));
        

        // Left panel on the west edge and right panel on the east edge; nothing occupies the
        // center, so extra width opens a gap between them.
        JPanel doublePanel = new JPanel(new BorderLayout());
        doublePanel.add(leftPanel.getPanel(), BorderLayout.WEST);
        doublePanel.add(rightPanel.getPanel(), BorderLayout.EAST);


        //Setup the tabbed pane
                JideTabbedPane juiceTabs = new JideTabbedPane();
                // Box-shaped tabs: the General tab holds both column panels, the Note tab holds
                // the notes area.
                juiceTabs.setTabShape(JideTabbedPane.SHAPE_BOX);
                juiceTabs.addTab(MessageBundle.lookup("Dialog.General"), doublePanel);
                juiceTabs.addTab(MessageBundle.lookup("Dialog.Note"), notesPanel);
                add(juiceTabs);

}

   /**
    * Returns the current date, moved one year ahead when the current month index is at or past the
    * vintageStart option. Calendar.MONTH counts January as 0, so with vintageStart "8" any date
    * from September on gives next year. roll changes only the year field. "Not Specified" or an
    * empty option leaves the current date; a non-numeric value throws NumberFormatException.
    */
   public final Date defaultVintageDate(){
        String vintageStart = OptionsCache.getOptions().get("vintageStart").toString();
        Calendar cal = Calendar.getInstance();

        if(vintageStart.equals("Not Specified") || vintageStart.equals("") || vintageStart == null){
        //Do nothing

        }else{
            //check to see if it is after the vintage start (in that case move up a year)


            if(cal.get(Calendar.MONTH)>= Integer.parseInt(vintageStart)){
                cal.roll(Calendar.YEAR, 1);
            }

        }

        return cal.getTime();
    }






   /**
    * Refreshes selectedTime from the spinner and formats it with the time format, which can differ
    * from the custom pattern the spinner editor displays.
    */
   public final String getTimeText(){
         selectedTime =(java.util.Date)timeSpinner.getValue(); // get a date
  SimpleDateFormat timeFormat = Formatters.getInstance().getTimeFormat();
        return timeFormat.format(selectedTime);

    }

   /**
    * The date model rejects a null or non-Date value with IllegalArgumentException.
    */
   public final void setTime(Date d){
        timeSpinner.setValue(d);
    }

    public final void setSaveInvoice(boolean set){
        saveInvoiceCheckBox.setSelected(set);
    }

  /**
   * Returns the selected or typed block, trimmed, with each apostrophe doubled so it fits inside a
   * single-quoted SQL literal, e.g. " O'Neil " becomes "O''Neil"; no selection gives "". The other
   * combo getters work the same way.
   */
  public final String getBlock() {
      if(blockCombo.getSelectedItem() != null){
          return blockCombo.getSelectedItem().toString().trim().replaceAll("'","''");
      }else{
          return "";
      }
    }

    public final String getGrower() {
        if(growerCombo.getSelectedItem() != null){
          return growerCombo.getSelectedItem().toString().trim().replaceAll("'","''");
      }else{
          return "";
      }
    }

    /**
     * Read by updatePriceLabel to build the per-unit price label.
     */
    public final String getFruitUnits(){
      if(fruitUnitsCombo.getSelectedItem() != null){
          return fruitUnitsCombo.getSelectedItem().toString().trim().replaceAll("'","''");
      }else{
          return "";
      }

    }
    
        /**
         * The type listener compares this doubled, trimmed text against its literal type names.
         */
        public final String getType(){
      if(typeCombo.getSelectedItem() != null){
          return typeCombo.getSelectedItem().toString().trim().replaceAll("'","''");
      }else{
          return "";
      }

    }

        /**
         * Formats with the plain date format, which can differ from the custom format the picker
         * displays.
         */
        public final String getDateText() {
            Date d = datePicker.getDate(); // get a date
            SimpleDateFormat dateFormat = Formatters.getInstance().getDateFormat();
            return dateFormat.format(d);
        }

        public final Date getDate() {
            return datePicker.getDate();
        }


    public final String getRecordId(){
        return recordId;
    }

    /**
     * Doubles apostrophes but, unlike the combo getters, does not trim.
     */
    public final String getNotes(){
        return notesArea.getText().replaceAll("'","''");
    }

    public final String getVineyard(){
      if(vineyardCombo.getSelectedItem() != null){
          return vineyardCombo.getSelectedItem().toString().trim().replaceAll("'","''");
      }else{
          return "";
      }

    }

    public final String getVariety(){
      if(varietyCombo.getSelectedItem() != null){
          return varietyCombo.getSelectedItem().toString().trim().replaceAll("'","''");
      }else{
          return "";
      }
    }



    /**
     * Formats only the year part of the spinner's Date, using the shared year format.
     */
    public final String getVintage() {
      Date date =(java.util.Date) vintageSpinner.getValue();

      SimpleDateFormat fm = Formatters.getInstance().getYearFormat();

            return fm.format(date);

    }

    /**
     * The money and quantity getters parse the spinner value's string form; the models were built
     * with double values, so the text is a plain decimal.
     */
    public final double getTaxRate(){
        return Double.parseDouble(taxRateSpinner.getValue().toString());
    }
public final double getTaxAmount(){
        return Double.parseDouble(taxAmountSpinner.getValue().toString());
    }
   public final double getSubTotal(){
        return Double.parseDouble(subTotalSpinner.getValue().toString());
    }

    /**
     * Maps the checkbox to 1 or 0 as an integer flag.
     */
    public final int getWineInBond(){
        if(wineInBondCheckBox.isSelected()){
            return 1;
        }else{
            return 0;
        }
    }
    
    /**
     * Maps the checkbox to 1 or 0, same as getWineInBond.
     */
    public final int getReceived(){
        if(receivedCheckBox.isSelected()){
            return 1;
        }else{
            return 0;
        }
    }

    public final void setWineInBond(boolean set){
     wineInBondCheckBox.setSelected(set);
}

    public final void setReceived(boolean set){
     receivedCheckBox.setSelected(set);
}
    /**
     * Even a name that is not in the list gets selected, because the combo is editable; the
     * selection fires the block branch, which looks up and fills the variety unless the
     * application is busy.
     */
    public final void setBlock(String bl) {
        blockCombo.setSelectedItem(bl);
    }

    /**
     * Fires the grower branch unless busy: the vineyard list is emptied and reloaded, so a
     * vineyard set before this call is lost.
     */
    public final void setGrower(String gr) {
        growerCombo.setSelectedItem(gr);
    }

    public final JTextField getLotField() {
        return lotField;
    }

     /**
      * Also called by the type branch when the type changes.
      */
     public final void setFruitUnits(String units) {
       fruitUnitsCombo.setSelectedItem(units);
    }

    //show the price per selected unit
    public final void updatePriceLabel() {
        // Rebuilds the price label with currency and units, e.g. units "ton" make it end in
        // "/ton)".
        priceLabel.setText(MessageBundle.lookup("VineyardHarvestPanel.58") + " (" + OptionsCache.getOptions().get("currency") + "/" + getFruitUnits() + ")");
    }

    public final void setType(String t) {
       typeCombo.setSelectedItem(t);
    }

    /**
     * Any exception from the picker is printed and the previous date stays.
     */
    public final void setDate(Date d) {
        try {
            datePicker.setDate(d);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    public final void setRecordId(String t){
        recordId = t;
    }

    public final void setNotes(String t){
        notesArea.setText(t);
    }

    /**
     * The numeric setters parse with Double.valueOf, so non-numeric text throws
     * NumberFormatException; SpinnerNumberModel.setValue does not enforce the model's minimum or
     * maximum.
     */
    public final void setRefract(String t){
        refractSpinner.setValue(Double.valueOf(t));
    }


    /**
     * Fires the net branch, which recomputes subtotal, tax and total from the current price.
     */
    public final void setNet(String t){
        netSpinner.setValue(Double.valueOf(t));
    }
     /**
      * Fires the gross branch, which derives net from the current tare; setting tare afterwards
      * derives it again.
      */
     public final void setGross(String t){
        grossSpinner.setValue(Double.valueOf(t));
    }

    public final void setTare(String t){
        tareSpinner.setValue(Double.valueOf(t));
    }

    /**
     * Fires the price branch, overwriting subtotal, tax amount and total from the current net.
     */
    public final void setPrice(String t){
        priceSpinner.setValue(Double.valueOf(t));
    }

    public final void setOtherCost(String t){
        otherCostSpinner.setValue(Double.valueOf(t));
    }

   /**
    * Fires the subtotal branch, which rewrites tax amount and total from the current rate, freight
    * and other cost.
    */
   public final void  setSubTotal(String t){
        subTotalSpinner.setValue(Double.valueOf(t));
   }

   public final void setTaxRate(String t){
        taxRateSpinner.setValue(Double.valueOf(t));
   }
 /**
  * Fires the tax amount branch, which recomputes the total using this amount.
  */
 public final void  setTaxAmount(String t){
        taxAmountSpinner.setValue(Double.valueOf(t));
   }
    public final void setFreight(String t){
        freightSpinner.setValue(Double.valueOf(t));
    }

    /**
     * The total spinner has no listener, so when this is called after the other cost setters its
     * value stays as given until another input changes.
     */
    public final void setTotalCost(String t){
        totalCostSpinner.setValue(Double.valueOf(t));
    }
    public final void setLot(String t) {
        lotField.setText(t);
    }

    public final void setTa(String t){
        taSpinner.setValue(Double.valueOf(t));
    }

    public final void setPh(String t){
        phSpinner.setValue(Double.valueOf(t));
    }

    public final double getRefract() {
        return Double.parseDouble(refractSpinner.getValue().toString());
    }

    public final double getNet() {
        return Double.parseDouble(netSpinner.getValue().toString());

    }
   public final double getGross() {
        return Double.parseDouble(grossSpinner.getValue().toString());
    }

    public final double getTare() {
        return Double.parseDouble(tareSpinner.getValue().toString());
    }

    public final double getPrice() {
        return Double.parseDouble(priceSpinner.getValue().toString());
    }

    public final double getOtherCost(){
        return Double.parseDouble(otherCostSpinner.getValue().toString());
    }

    public final double getFreight() {
        return Double.parseDouble(freightSpinner.getValue().toString());
    }

    public final double getTotalCost() {
        return Double.parseDouble(totalCostSpinner.getValue().toString());
    }

    public final double getTa() {
        return Double.parseDouble(taSpinner.getValue().toString());
    }

    /**
     * Trimmed, with apostrophes doubled like the combo getters.
     */
    public final String getLot() {
        return lotField.getText().trim().replaceAll("'", "''");
    }

    public final double getPh() {
        return Double.parseDouble(phSpinner.getValue().toString());
    }

    /**
     * Always 0.0, regardless of form state.
     */
    public final double getZero() {
        return 0.0;
    }


    /**
     * An empty string leaves the vintage unchanged; otherwise only the year is replaced, keeping
     * the current month, day and time, and non-numeric text throws NumberFormatException.
     */
    public final void setVintage(String v) {

        if(!v.equals("")){
        int year = Integer.parseInt(v);
                 Calendar c = Calendar.getInstance();
                 c.set(Calendar.YEAR, year);
                 Date now = c.getTime();

                  vintageSpinner.setValue(now);
        }
        
    }

    public final boolean getSaveInvoice() {
        return saveInvoiceCheckBox.isSelected();
    }


    /**
     * Fires the vineyard branch unless busy, clearing the variety and reloading blocks, so block
     * and variety need to be set after this call to stay.
     */
    public final void setVineyard(String v){
        vineyardCombo.setSelectedItem(v);
    }

    /**
     * No listener branch reacts to variety, so this selection is final.
     */
    public final void setVariety(String v){
        varietyCombo.setSelectedItem(v);
    }

}
