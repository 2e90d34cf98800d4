/*
 * Builds the two-tab bottle inventory editor: a General tab with quantity, units, batch, wine
 * name, location and notes, and a Sales History tab that lists matching sales. The combo box lists
 * come from database queries run once at construction, and the default unit and case size come
 * from OptionsCache. The text getters double each apostrophe so their values can sit inside quoted
 * SQL literals, and values passed on to the sale or transfer forms have that doubling undone
 * first. The Sell and Transfer buttons open those forms through the application frame with edit
 * mode set to "new". When the frame reports a save, the spinner quantity is lowered, and edit mode
 * is then set back to "edit", which the history tab needs before it reloads sales.
 */
package com.alvalix.amphora;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jidesoft.swing.AutoCompletionComboBox;
import com.jidesoft.swing.JideTabbedPane;
import com.jidesoft.swing.SearchableUtils;
import com.jidesoft.swing.TableSearchable;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Container for all the components that make up the Bottle Inventory dialog
 */
class BottleInventoryForm extends FormPanel {
    /**
     * Editable, non-strict list of the locations already in BOTTLE_INVENTORY, so a location not
     * yet in the list can be typed.
     */
    private AutoCompletionComboBox locationBox;

    private AutoCompletionComboBox wineNameBox;

    private AutoCompletionComboBox unitsBox;

    /**
     * Non-editable list of batch ids; its selection feeds getBatchId and the batch filter in
     * reloadSales.
     */
    private JComboBox batchBox;

    /**
     * Only stored and returned through setPreset and getPreset; nothing else in this class reads
     * it.
     */
    private String preset;

    private JTextArea notesArea;

    private JSpinner quantitySpinner;

    private JButton sellButton;

    private JButton transferButton;

    /**
     * Backing data for the sales table; createSalesPanel creates it and reloadSales refills it, so
     * reloadSales needs createSalesPanel to have run first.
     */
    private ResultTableModel salesModel;

    private JideTabbedPane tabbedPane;

    private JPanel historyPanel;

    private JTable salesTable;

    /**
     * Default unit name, read once from the invUnits option when the object is built; the
     * constructor may replace "Cases" with a case-size label before selecting it in unitsBox.
     */
    private String units = OptionsCache.getOptions().get("invUnits").toString();

    private JLabel quantityLabel;

    /**
     * Application frame that opens the sale and transfer dialogs, holds the edit mode and reports
     * whether a dialog was saved.
     */
    private Amphora amphora;

    /**
     * Constructor - Lays out the Bottle Inventory form components
     *
     * @param amphora The application frame
     */
    public BottleInventoryForm(Amphora amphora) {
        this.amphora = amphora;

        // One listener serves both buttons and tells them apart by event source.
        ActionListener buttonListener = new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                if (e.getSource() == sellButton) {
                    SaleForm saleForm = new SaleForm(BottleInventoryForm.this.amphora);
                    // The getters double apostrophes, and replaceAll reverses that so the sale
                    // form gets the text as displayed: O''Brien becomes O'Brien.
                    saleForm.setBatchId(getBatchId().replaceAll("''", "'"));
                    saleForm.setWineName(getWineName().replaceAll("''", "'"));
                    saleForm.setLocation(getLocationName().replaceAll("''", "'"));
                    saleForm.setUnit(getUnitsText().replaceAll("''", "'"));

                    /*
                     * set the form controls based on the saved values in the
                     * options table
                     */
                    if (OptionsCache.getOptions().get("createSI").toString().equals("true")) {
                        saleForm.setCreateInvoice(true);
                    } else {
                        saleForm.setCreateInvoice(false);
                    }

                    if (OptionsCache.getOptions().get("bottleDecrease").toString().equals("true")) {
                        saleForm.setReduceInventory(true);
                    } else {
                        saleForm.setReduceInventory(false);
                    }

                    // An invoice number is only fetched when the createSI option has switched
                    // invoice creation on.
                    if (saleForm.isCreateInvoice()) {
                        saleForm.setNextInvoiceNumber();
                    }

                    /* set edit mode to new to open new dialog */
                    BottleInventoryForm.this.amphora.setEditMode("new");
                    // Edit mode is "new" while the frame handles the sale dialog and is set back
                    // to "edit" afterwards, whether or not the sale was saved.
                    BottleInventoryForm.this.amphora.saveSaleRecord("New Sale", saleForm);

                    /*
                     * retrieve the quantity returned from the sale form and
                     * update the existing bottle inventory quantity
                     */
                    if (BottleInventoryForm.this.amphora.isSaleSaved()) {
                        if (OptionsCache.getOptions().get("bottleDecrease").equals("true")) {
                            // Runs only for a saved sale with the bottleDecrease option on; the
                            // sold amount comes off the spinner with a floor of zero, so 5 in
                            // stock and a sale of 8 gives max(5 - 8, 0) = 0.
                            setQuantity(Integer.toString(Math.max(getQuantity() - saleForm.getQuantity(), 0)));
                        }
                    }

                    /*
                     * set the edit mode back to Edit for further operations on
                     * this dataset
                     */
                    BottleInventoryForm.this.amphora.setEditMode("edit");
                } else if (e.getSource() == transferButton) {
                    InventoryTransferPanel transferForm = new InventoryTransferPanel(BottleInventoryForm.this.amphora);
                    transferForm.setBatchId(getBatchId().replaceAll("''", "'"));
                    transferForm.setWineName(getWineName().replaceAll("''", "'"));
                    transferForm.setFromLocation(getLocationName().replaceAll("''", "'"));
                    transferForm.setUnits(getUnitsText().replaceAll("''", "'"));
                    // Adjusting inventory is on by default, but the flag is read again after the
                    // dialog, so the value the transfer form holds then decides whether the
                    // quantity drops.
                    transferForm.setAdjustInventory(true);

                    /* set edit mode to new to open dialog */
                    BottleInventoryForm.this.amphora.setEditMode("new");
                    BottleInventoryForm.this.amphora.showTransferDialog("New Bottle Transfer", transferForm);

                    /*
                     * retrieve the quantity returned from the transfer form and
                     * update the existing bottle inventory quantity
                     */
                    if (BottleInventoryForm.this.amphora.isTransferSaved()) {
                        if (transferForm.isAdjustInventory() == true) {
                            // Same floored reduction as a sale: 10 in stock and 4 moved leaves 6,
                            // while 3 in stock and 4 moved leaves 0.
                            setQuantity(Integer.toString(Math.max(getQuantity() - transferForm.getQuantity(), 0)));
                        }
                    }

                    /*
                     * set the edit mode back to Edit for further operations on
                     * this dataset
                     */
                    BottleInventoryForm.this.amphora.setEditMode("edit");
                }
            }
        };

        // Keeps both button texts and the quantity label in step with the selected unit.
        ActionListener unitsListener = new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                if (e.getSource() == unitsBox) {
                    String unit;

                    /* add a switch for "Cases" */
                    if (getUnitsText().startsWith("Cases")) {
                        // Both case entries collapse to one word, so selecting "Cases (12 Bottle)"
                        // gives "Sell Cases", "Transfer Cases" and a quantity label ending in
                        // "(Cases)".
                        unit = "Cases";
                    } else {
                        unit = getUnitsText();
                    }

                    setTransferLabel("Transfer " + unit);
                    setSellLabel("Sell " + unit);
                    setQuantityLabel(MessageBundle.lookup("Dialog.Quantity") + " (" + unit + ")");
                }
            }
        };

        /* Batch ID */
        batchBox = new JComboBox(queryColumn(
                "SELECT DISTINCT BATCH.BATCH_ID FROM BATCH LEFT OUTER JOIN BOTTLE_INVENTORY ON BATCH.BATCH_ID=BOTTLE_INVENTORY.BATCH_ID "
                        + "WHERE BATCH.ACTIVE=1 OR (BATCH.ACTIVE=0 AND QUANTITY>0) ORDER BY BATCH.BATCH_ID"));

        // The list holds every active batch plus any inactive batch whose QUANTITY is above zero.
        // The outer join keeps active batches that have no inventory row, and DISTINCT drops
        // repeats when a batch has several rows.
        batchBox.setEditable(false);
        batchBox.setMaximumRowCount(14);
        batchBox.setRenderer(new BatchListRenderer());

        /* Location Name */
        locationBox = new AutoCompletionComboBox(queryColumn(
                "SELECT DISTINCT LOCATION FROM BOTTLE_INVENTORY ORDER BY LOCATION"));

        locationBox.setEditable(true);
        locationBox.setMaximumRowCount(10);
        // With no starting selection, getLocationName returns an empty string until the user picks
        // or types a value.
        locationBox.setSelectedItem(null);
        locationBox.setStrict(false);
        locationBox.setStrictCompletion(false);

        // The listener goes on the editor component because on an editable combo box, clicks in
        // the text area reach that text field rather than the box.
        locationBox.getEditor().getEditorComponent().addMouseListener(mouseHandler);

        /* Wine Name */
        wineNameBox = new AutoCompletionComboBox(queryColumn(
                "SELECT DISTINCT WINE_NAME FROM BOTTLE_INVENTORY ORDER BY WINE_NAME"));

        wineNameBox.setEditable(true);
        wineNameBox.setMaximumRowCount(10);
        wineNameBox.setSelectedItem(null);
        wineNameBox.setStrict(false);

        wineNameBox.getEditor().getEditorComponent().addMouseListener(mouseHandler);

        /* Units */
        unitsBox = new AutoCompletionComboBox(getUnitOptions());
        unitsBox.setEditable(true);
        unitsBox.setMaximumRowCount(10);
        // The label is built from the raw invUnits value before the case-size rewrite below, so
        // for cases it ends in "(Cases)".
        quantityLabel = new JLabel(MessageBundle.lookup("Dialog.Quantity") + " (" + units + ")");

        /* Check the case size and alter the label for display */
        int caseSize = Integer.parseInt(OptionsCache.getOptions().get("caseSize").toString());

        // Turns a plain "Cases" option into the matching list entry for a 6 or 12 bottle case
        // size; any other case size, or any other unit, leaves units as read.
        if (units.equals("Cases") && caseSize == 6) {
            units = "Cases (6 Bottle)";
        } else if (units.equals("Cases") && caseSize == 12) {
            units = "Cases (12 Bottle)";
        }

        unitsBox.setSelectedItem(units);
        unitsBox.setStrict(false);
        unitsBox.setStrictCompletion(false);
        // Made non-editable after the initial selection, so the user can only choose one of the
        // listed units.
        unitsBox.setEditable(false);
        // The listener is added after the initial selection, so building the form relabels
        // nothing; the buttons take their first text straight from invUnits.
        unitsBox.addActionListener(unitsListener);
        unitsBox.getEditor().getEditorComponent().addMouseListener(mouseHandler);

        /* Quantity Spinner Model */
        SpinnerNumberModel spinModel = new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1);
        // The model starts at 0, has a minimum of 0 and steps by 1, so the arrows never go below
        // zero.
        quantitySpinner = new JSpinner(spinModel);

        /* The spinner's text field needs its own mouse listener */
        JTextField spinnerEditor = ((JSpinner.DefaultEditor) quantitySpinner.getEditor()).getTextField();
        // The cast holds because a number model gives the spinner a NumberEditor, which is a
        // DefaultEditor; clicks land on its inner text field, so the listener goes there.
        spinnerEditor.addMouseListener(mouseHandler);

        /* Sell Bottles button */
        sellButton = new JButton("Sell " + OptionsCache.getOptions().get("invUnits"));
        sellButton.addActionListener(buttonListener);
        sellButton.setToolTipText("Launch the Bottle Sales Dialog");

        /* Transfer Bottles button */
        transferButton = new JButton("Transfer " + OptionsCache.getOptions().get("invUnits"));
        transferButton.addActionListener(buttonListener);
        transferButton.setToolTipText("Launch the Bottle Transfer Dialog");

        /* Note panel */
        notesArea = new JTextArea(10, 25);
        notesArea.setLineWrap(true);
        notesArea.setWrapStyleWord(true);
        SearchableUtils.installSearchable(notesArea);

        JScrollPane notesScrollPane = new JScrollPane(notesArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        notesArea.addMouseListener(mouseHandler);

        if (amphora.getBatchOpener().getBatchId() != null) {
            // When the frame's batch opener holds a batch id, that id is preselected with its
            // apostrophes un-doubled so it matches the list items.
            batchBox.setSelectedItem(amphora.getBatchOpener().getBatchId().replaceAll("''", "'"));
        }

        // Two growing columns are split by a 5dlu gap, and rows alternate between preferred height
        // and 3dlu gaps. Content sits on odd rows 3 to 21, leaving rows 1 and 13 empty.
        FormLayout generalLayout = new FormLayout("fill:pref:grow, 5dlu,fill:pref:grow",
                "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu");

        PanelBuilder builder = new PanelBuilder(generalLayout);
        builder.border(Borders.TABBED_DIALOG);

        CellConstraints cc = new CellConstraints();

        /* First row */
        builder.add(quantityLabel, cc.xy(1, 3));
        builder.add(quantitySpinner, cc.xyw(3, 3, 1));
        builder.addLabel("Inventory Units", cc.xy(1, 5));
        builder.add(unitsBox, cc.xyw(3, 5, 1));

        /* Second row */
        builder.addLabel(MessageBundle.lookup("BottleInventoryPanel.12"), cc.xy(1, 7));
        builder.add(batchBox, cc.xyw(3, 7, 1));

        /* Third row */
        builder.addLabel(MessageBundle.lookup("BottleInventoryPanel.13"), cc.xy(1, 9));
        builder.add(wineNameBox, cc.xyw(3, 9, 1));

        /* Fourth row */
        builder.addLabel(MessageBundle.lookup("BottleInventoryPanel.14"), cc.xy(1, 11));
        builder.add(locationBox, cc.xyw(3, 11, 1));

        /* Note */
        builder.addSeparator(MessageBundle.lookup("Dialog.Note"), cc.xyw(1, 15, 3));
        // The notes area and both buttons span all three columns.
        builder.add(notesScrollPane, cc.xyw(1, 17, 3));

        builder.add(sellButton, cc.xyw(1, 19, 3));
        builder.add(transferButton, cc.xyw(1, 21, 3));

        /* history panel */
        historyPanel = new JPanel(new BorderLayout());
        // createSalesPanel runs here, before any reloadSales call can happen, because it creates
        // salesModel and salesTable.
        historyPanel.add(createSalesPanel(), BorderLayout.CENTER);

        /* set up the tabbed pane */
        tabbedPane = new JideTabbedPane();
        tabbedPane.setTabShape(JideTabbedPane.SHAPE_BOX);
        tabbedPane.addTab(MessageBundle.lookup("Dialog.General"), builder.getPanel());
        tabbedPane.addTab("Sales History", historyPanel);

        tabbedPane.addChangeListener(new ChangeListener() {
            public final void stateChanged(ChangeEvent e) {
                // Sales reload each time the history tab is selected, but only while the frame's
                // mode is "edit"; otherwise the table keeps what it last showed.
                if (tabbedPane.getSelectedComponent() == historyPanel) {
                    if (BottleInventoryForm.this.amphora.getMode().equals("edit")) {
                        reloadSales();
                    }
                }
            }
        });

        /* add the tabbed pane to the panel */
        add(tabbedPane);
    }

    /* Getter methods */

    /**
     * Returns the preset value
     */
    public final String getPreset() {
        return this.preset;
    }

    /**
     * Returns the Wine Name text from the text/dropdown box
     */
    public final String getWineName() {
        if (wineNameBox.getSelectedItem() != null) {
            // Trimmed, with each apostrophe doubled for use inside a quoted SQL literal; a null
            // selection gives an empty string.
            return wineNameBox.getSelectedItem().toString().trim().replaceAll("'", "''");
        } else {
            return "";
        }
    }

    /**
     * Returns the Units text from the text/dropdown box
     */
    public final String getUnitsText() {
        if (unitsBox.getSelectedItem() != null) {
            return unitsBox.getSelectedItem().toString().trim().replaceAll("'", "''");
        } else {
            return "";
        }
    }

    /**
     * Returns the Location text from the text/dropdown box
     */
    public final String getLocationName() {
        if (locationBox.getSelectedItem() != null) {
            return locationBox.getSelectedItem().toString().trim().replaceAll("'", "''");
        } else {
            return "";
        }
    }

    /**
     * Returns exactly what getWineName returns.
     */
    public final String getWineNameText() {
        if (wineNameBox.getSelectedItem() != null) {
            return wineNameBox.getSelectedItem().toString().trim().replaceAll("'", "''");
        } else {
            return "";
        }
    }

    /**
     * Returns the quantity spin box
     */
    public final JSpinner getQuantitySpinner() {
        return this.quantitySpinner;
    }

    /**
     * Returns the Batch Id from the Batch ID dropdown
     */
    public final String getBatchId() {
        if (batchBox.getSelectedItem() != null) {
            // Unlike the other combo box getters, this one does not trim the batch id.
            return batchBox.getSelectedItem().toString().replaceAll("'", "''");
        } else {
            return "";
        }
    }

    /**
     * Returns the text from the notes area
     */
    public final String getNotes() {
        // Notes are not trimmed, only apostrophe-doubled.
        return notesArea.getText().replaceAll("'", "''");
    }

    /**
     * Returns the quantity value from the spin box
     */
    public final int getQuantity() {
        // The value is parsed from its string form; the number model holds integers.
        return Integer.parseInt(quantitySpinner.getValue().toString());
    }

    /* Setter methods */
    /**
     * Sets the Transfer button text, e.g., "Transfer Cases"
     */
    public final void setTransferLabel(String value) {
        transferButton.setText(value);
    }

    /**
     * Sets the Sell button text, e.g., "Sell Bottles"
     */
    public final void setSellLabel(String value) {
        sellButton.setText(value);
    }

    /**
     * Sets the default units type
     */
    public final void setUnits(String units) {
        // Changes only the stored default; neither the units box nor any label is updated.
        this.units = units;
    }

    /**
     * Sets the preset value
     */
    public final void setPreset(String value) {
        this.preset = value;
    }

    /**
     * Sets the value on the Location text/combo box
     */
    public final void setLocation(String value) {
        locationBox.setSelectedItem(value);
    }

    /**
     * Sets the Wine Name text/combo box
     */
    public final void setWineName(String value) {
        wineNameBox.setSelectedItem(value);
    }

    /**
     * Sets the Units text/combo box
     */
    public final void setUnitsBox(String value) {
        unitsBox.setSelectedItem(value);
    }

    /**
     * Sets the Batch Id dropdown list box
     */
    public final void setBatchId(String value) {
        batchBox.setSelectedItem(value);
    }

    /**
     * Sets the notes text area on the form
     */
    public final void setNotes(String value) {
        notesArea.setText(value);
    }

    /**
     * Sets the Quantity label text
     */
    public final void setQuantityLabel(String value) {
        quantityLabel.setText(value);
    }

    /**
     * Sets the quantity spinner value
     */
    public final void setQuantity(String value) {
        // The text is parsed with Integer.valueOf, so non-numeric text throws
        // NumberFormatException.
        quantitySpinner.setValue(Integer.valueOf(value));
    }

    /**
     * Fills the sales table with rows whose batch id and item match the current batch and wine
     * name. The SQL aliases become the column headers, and rows are ordered by buyer and then by
     * highest invoice number first.
     */
    public final void reloadSales() {
        /*
         * User must be viewing the history tab, and the current batch object
         * must be set to "edit" mode after saving
         */
        String sql =
            "SELECT SI_NUMBER AS \"Invoice #\","
                    + "DATE AS \"Date\","
                    + "BUYER AS \"Buyer\","
                    + "BATCH_ID AS \"Batch ID\","
                    + "ITEM AS \"Product Name\","
                    + "QUANTITY AS \"Quantity\","
                    + "UNITS AS \"Units\","
                    + "TAX_RATE AS \"Tax Rate (%)\","
                    + "UNIT_PRICE AS \"Unit Price\","
                    + "TAX_AMOUNT AS \"Tax Amount\","
                    + "SUB_TOTAL AS \"Sub Total\","
                    + "TOTAL_PRICE AS \"Total\", "
                    + "SALES_TERMS AS \"Terms (Days)\","
                    + "PAID AS \"Paid\","
                    + "NOTE AS \"Note\" "
                    + "FROM SALES WHERE BATCH_ID='"
                    + getBatchId()
                    + "' AND ITEM='"
                    + getWineName() + "' "
                    + "ORDER BY BUYER,SI_NUMBER DESC";

        salesTable.getTableHeader().setVisible(true);
        ResultSet rs = Database.getInstance().executeQuery(sql);
        salesModel.loadResultSet(rs);

        /* apply renderers to columns */
        if (salesModel.getRowCount() != 0) {
            // Column renderers are applied only when the query returned rows.
            salesModel.applyRenderers("Bottle Sales", salesTable.getColumnModel());
        }
    }

    /**
     * Defines the Units dropdown box options
     */
    public final Object[] getUnitOptions() {
        // Fixed list of four unit labels; the two case entries match the labels the constructor
        // builds for a 6 or 12 bottle case size.
        String[] units = new String[] {
                "Bottles", "Cases (12 Bottle)", "Cases (6 Bottle)", "Kegs"
        };

        ArrayList options = new ArrayList();
        for (int index = 0; index < units.length; index++) {
            options.add(units[index]);
        }

        return options.toArray();
    }

    /**
     * Creates the scrollable table of sales
     */
    public final JScrollPane createSalesPanel() {
        // The table shows the sortable wrapper, while salesModel keeps the unwrapped model that
        // loadResultSet fills.
        salesModel = new ResultTableModel(amphora);
        SortableTableModel2 sortableSalesModel = new SortableTableModel2(salesModel);
        salesTable = new JTable(sortableSalesModel);
        TableSearchable tableSearchable = SearchableUtils.installSearchable(salesTable);
        // The viewport size is taken from the table as it is at creation, before any rows are
        // loaded.
        salesTable.setPreferredScrollableViewportSize(salesTable.getPreferredSize());
        tableSearchable.setRepeats(true);
        tableSearchable.setMainIndex(-1);
        salesTable.setRowHeight(salesTable.getRowHeight() + 2);
        sortableSalesModel.setTableHeader(salesTable.getTableHeader());

        StripedCellRenderer stripedCellRenderer = new StripedCellRenderer();
        salesTable.setDefaultRenderer(Object.class, stripedCellRenderer);

        // With auto-resize off, columns keep their own widths, and the scroll pane scrolls
        // sideways when they are wider than the view.
        salesTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        salesTable.getTableHeader().setReorderingAllowed(false);

        salesTable.addMouseListener(mouseHandler);

        return new JScrollPane(salesTable);
    }
}
