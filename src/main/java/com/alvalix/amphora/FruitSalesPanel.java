/*
 * Records a sale of harvested fruit. It collects one or more product lines in an in-memory list
 * and can hand that list to SalesInvoicePdf to produce an invoice. The constructor fills the combo
 * boxes from database queries and wires one action listener, one change listener, one item
 * listener and one key listener to the widgets. It then lays everything out with JGoodies
 * FormLayout inside a two-tab JideTabbedPane. Choosing a fruit ID or a buyer runs further queries
 * that prefill stock, variety, units, category and sales terms, and editing a cost spinner
 * recomputes the spinners that depend on it. The text getters trim input and double single quotes
 * for use in SQL strings, and the setters push values back into the widgets, so callers can read a
 * finished form or load a record into it.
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
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Input a fruit sales.
 */
class FruitSalesPanel
    extends FormPanel
{
    /**
     * Non-strict auto-completion boxes: the user may type text that is not in the list, so
     * getSelectedItem can return any typed value, or null before anything is chosen.
     */
    private AutoCompletionComboBox  varietyBox;
    /**
     * Its action event looks up the chosen buyer's sales terms in the CONTACT table and copies
     * them into the sales terms spinner.
     */
    private AutoCompletionComboBox  buyerBox;
    /**
     * Lists harvest IDs that still have stock. Its action event runs two queries that prefill
     * quantity, variety, units and category.
     */
    private AutoCompletionComboBox  fruitIdBox;
    private AutoCompletionComboBox  categoryBox;
    /**
     * Starts on the unit stored under the "fruitUnits" option, and a fruit ID lookup overwrites it
     * with the harvest's units.
     */
    private AutoCompletionComboBox  unitsBox;

    /**
     * Holds only the string passed to setInvoiceNumber and returned by getInvoiceNumber. The
     * constructor does not set it, and it is separate from the number shown in
     * invoiceNumberSpinner.
     */
    private String invoiceNumber;

    private JTextArea    noteArea;
    private JTextArea    footerArea;
    /**
     * The cost spinners are linked by the change listener. Quantity times price gives the
     * commission value, the discount percent of that value gives the extra cost, and the total is
     * commission plus extra cost.
     */
    private JSpinner     quantitySpinner;
    /**
     * Integer spinner shown with six-digit zero padding, so 42 appears as 000042. pdfCheck drives
     * it: ticking the box loads the next number and clearing it resets the value to 0.
     */
    private JSpinner     invoiceNumberSpinner;
    private JSpinner     priceSpinner;
    private JSpinner     totalSpinner;
    private JSpinner     discountSpinner;
    private JSpinner     extraCostSpinner;
    private JSpinner     commissionSpinner;
    /**
     * Whole days, stepping by 10. A buyer selection fills it from CONTACT.SALES_TERMS.
     */
    private JSpinner     salesTermsSpinner;

    /**
     * Add and remove change the items list. Remove starts disabled and is enabled once the first
     * item is added.
     */
    private JButton      addProductButton;
    private JButton      contactButton;
    private JButton      removeProductButton;
    private JButton      createInvoiceButton;

    /**
     * Supplies the list's accent color and the contact dialog, and is passed on to
     * SalesInvoicePdf.
     */
    private Amphora      app;
    /**
     * Shows the items list. Its data is replaced wholesale through setListData after each change,
     * so it matches items only when every change to items is followed by that call.
     */
    private JList        itemList;
    /**
     * Raw list of FruitSaleItem objects built by the Add Product button. getItems returns this
     * same list object, and the invoice is generated from it.
     */
    private ArrayList    items               = new ArrayList();

    private DatePicker2    datePanel;

    /**
     * Selecting it loads the next invoice number, and clearing it sets the invoice spinner to 0.
     */
    private JCheckBox            pdfCheck;
    /**
     * Read as an int flag by getPaid, 1 when ticked and 0 otherwise.
     */
    private JCheckBox            paidCheck;
    /**
     * Read as an int flag by getShowTextFlag. It sits under the footer text area on the Notes tab.
     */
    private JCheckBox            showTextCheck;


    /**
     * Constructor does all the work.
     *
     * @param application  Reference to parent.
     */
    public FruitSalesPanel( Amphora application )
    {
        // Initialize instance variables.
        app = application;

        // Default date.
        datePanel = new DatePicker2( new Date(), Formatters.getInstance().getCustomDateFormat() );

        // One listener serves the four buttons and the fruit ID and buyer boxes, and picks a
        // branch by comparing the event source by identity. The category box is also registered
        // with it but matches no branch, so its actions have no effect here.
        ActionListener actionListener = new ActionListener()
            {
                /**
                 * Handle the button and combo box actions.
                 *
                 * @param e  Object that requires processing.
                 */
                public final void actionPerformed( ActionEvent e )
                {
                    // Checks the variety first and then the quantity. The first empty field stops
                    // the add: it is tinted pale yellow, a message is shown, and the handler
                    // returns without touching the list. A variety of only spaces counts as empty,
                    // because getVariety trims it to "".
                    if( e.getSource() == addProductButton )
                    {
                        // Check for empty varietyBox.
                        if( getVariety().equals( "" ) )
                        {
                            varietyBox.getEditor().getEditorComponent().setBackground( new Color( 0xff, 0xff, 0xcc ) );
                            Messages.showInfo( FruitSalesPanel.this, "Enter a variety name." );

                            return;
                        }

                        // Check for empty quantity.
                        if( getQuantity() == 0.0 )
                        {
                            ( ( JSpinner.DefaultEditor )quantitySpinner.getEditor() ).getTextField()
                                .setBackground( new Color( 0xff, 0xff, 0xcc ) );
                            // Quantity is compared exactly with 0.0. The spinner minimum is 0.0,
                            // so only a zero quantity is blocked and any positive value, however
                            // small, passes.
                            Messages.showInfo( FruitSalesPanel.this, "Enter a quantity." );

                            return;
                        }

                        // Put the items in an array of type Object[] and create a JList
                        // using the array as a parameter.
                        FruitSaleItem item = new FruitSaleItem( getFruitId(), getVariety(), getQuantity(), getDiscount(),
                                                                getPrice(), getExtraCost(), getCommission(), getTotal(),
                                                                getUnits(), getCategory() );

                        // Each click builds a new FruitSaleItem from the current field values and
                        // appends it. The fields are not cleared afterwards, so clicking again
                        // adds a second entry with the same values.
                        items.add( item );
                        // Rebuilds the JList display from the list's current contents so the new
                        // item appears.
                        itemList.setListData( items.toArray() );
                        // At least one item now exists, so removal becomes possible.
                        removeProductButton.setEnabled( true );
                    }
                    else if( e.getSource() == removeProductButton )
                    {
                        // Check if any item was selected.
                        if( itemList.getSelectedValues().length == 0 )
                        {
                            // With nothing selected, the click only shows a hint and changes
                            // nothing.
                            Messages.showInfo( FruitSalesPanel.this, "Select items to remove." );

                            return;
                        }

                        // Deletes the selected entries and refreshes the display. If the list
                        // becomes empty, the Remove button is disabled again.
                        removeSelectedItems();

                        // If there are no elements, no need to enable anything.
                        if( items.size() == 0 )
                            removeProductButton.setEnabled(false);
                    }
                    else if( e.getSource() == createInvoiceButton )
                    {
                        // Check if items exist in the list.
                        if( items.size() == 0 )
                        {
                            // An invoice needs at least one product line. With an empty list, the
                            // user is told to add one and no PDF is started.
                            Messages.showInfo( FruitSalesPanel.this, "Add a product to the list." );

                            return;
                        }

                        // SalesInvoicePdf runs inside this handler on the event thread, so the
                        // wait cursor stays up until its constructor returns.
                        setCursor( new Cursor( Cursor.WAIT_CURSOR ) );

                        // Passes the picked date, the buyer name with quotes doubled, the invoice
                        // spinner's number, the live items list, a fixed true flag and the footer
                        // text with quotes doubled.
                        new SalesInvoicePdf( app,
                                             getDate(),
                                             getBuyer(),
                                             getInvoiceNumberValue(),
                                             items,
                                             true,
                                             getFooter() );

                        setCursor( new Cursor( Cursor.DEFAULT_CURSOR ) );
                    }
                    else if( e.getSource() == contactButton )
                    {
                        // getBuyer returns the name with single quotes doubled, and it is passed
                        // to the dialog in that form.
                        String buyer = getBuyer();
                        // The dialog's answer has doubled quotes collapsed back to single ones
                        // before it is shown, so "O''Brien" becomes "O'Brien" in the box.
                        String result = app.showContactDialog( buyer, FruitSalesPanel.this ).replaceAll( "''", "'" );
                        setBuyer( result );
                    }
                    else if( e.getSource() == fruitIdBox )
                    {
                        // Fires when a fruit ID is chosen or typed. An empty ID skips both
                        // queries, leaving every field as it was.
                        String query;
                        ResultSet result;
                        double quantitySold = 0.0;

                        // Unlike the other text getters, getFruitId does not trim, so leading or
                        // trailing spaces stay part of the ID used in both queries.
                        String harvestId = getFruitId();

                        if( !harvestId.equals( "" ) )
                        {
                            // Get the current quantity available.
                            query = "SELECT SUM(QUANTITY) FROM HARVEST_MAP WHERE HARVEST_ID='" + harvestId + "'";

                            // Sums the quantities already recorded in HARVEST_MAP for this
                            // harvest. With no matching rows SUM yields SQL NULL, which getDouble
                            // reads as 0.0.
                            result = Database.getInstance().executeQuery( query );

                            try
                            {
                                // Only the first row is read, since an aggregate query returns a
                                // single row.
                                if( result.next() )
                                    quantitySold = result.getDouble( 1 );
                            }
                            catch( SQLException f )
                            {
                                // A failure here is only printed. quantitySold then stays 0.0, so
                                // the next step treats the full harvest quantity as available.
                                f.printStackTrace();
                            }
                            finally
                            {
                                try
                                {
                                    // The result set is closed in finally whether or not reading
                                    // succeeded, before the variable is reused for the second
                                    // query.
                                    result.close();
                                }
                                catch( SQLException g )
                                {
                                    g.printStackTrace();
                                }
                            }

                            // Reads the harvest's total quantity and its descriptive columns, in
                            // the order that the getDouble(1) and getString(2..4) calls below
                            // expect.
                            query = "SELECT QUANTITY,VARIETY,UNITS,CATEGORY FROM VINEYARD_HARVEST WHERE HARVEST_ID='" + harvestId + "'";

                            result = Database.getInstance().executeQuery( query );

                            try
                            {
                                if( result.next() )
                                {
                                    // Available stock is the harvest quantity minus the
                                    // HARVEST_MAP sum, so 100 harvested with 30 mapped gives 70.
                                    // Only HARVEST_MAP is subtracted here, while the ID list query
                                    // built at construction also weighs FRUIT_SALES totals.
                                    double quantity = ( result.getDouble( 1 ) - quantitySold );

                                    // A negative result, such as 100 harvested against 120 mapped,
                                    // leaves the quantity spinner unchanged. Otherwise the new
                                    // value, when it differs, fires the change listener, which
                                    // recomputes commission, extra cost and total.
                                    if( quantity >= 0.0 )
                                        setQuantity( Double.toString( quantity ) );

                                    // Variety, units and category are copied from the harvest row
                                    // and overwrite anything typed before. If no row matches the
                                    // ID, all of them stay as they were.
                                    setVariety( result.getString( 2 ) );
                                    setUnits( result.getString( 3 ) );
                                    setCategory( result.getString( 4 ) );
                                }
                            }
                            catch( SQLException f )
                            {
                                // Unlike the first query, a failure here is reported to the user
                                // in an error dialog.
                                Messages.showError( FruitSalesPanel.this, f.getMessage() );
                            }
                            finally
                            {
                                try
                                {
                                    result.close();
                                }
                                catch( SQLException g )
                                {
                                    g.printStackTrace();
                                }
                            }
                        }
                    }
                    else if( e.getSource() == buyerBox )
                    {
                        // An empty buyer skips the lookup.
                        if( !getBuyer().equals( "" ) )
                        {
                            // Matches CONTACT.NAME exactly against the trimmed name with quotes
                            // doubled. A buyer known only from earlier sales and not in CONTACT
                            // finds no row.
                            String query = "SELECT SALES_TERMS FROM CONTACT WHERE NAME='" + getBuyer() + "'";

                            ResultSet result = Database.getInstance().executeQuery( query );

                            try
                            {
                                // With no matching contact, the spinner keeps its previous value.
                                // A SQL NULL is read by getInt as 0.
                                if( result.next() )
                                    setSalesTerms( Integer.toString( result.getInt( 1 ) ) );
                            }
                            catch( SQLException f )
                            {
                                f.printStackTrace();
                            }
                            finally
                            {
                                try
                                {
                                    result.close();
                                }
                                catch( SQLException g )
                                {
                                    g.printStackTrace();
                                }
                            }
                        }
                    }
                }
            };

        // Recomputes the cost chain when one spinner changes. Example: quantity 4, price 2.50 and
        // discount 10 give a product of 10.0 and a percentage of 1.0, so commission is 10.0, extra
        // cost 1.0 and total 11.0. Setting commission and extra cost from code fires this listener
        // again when their values change, and the nested branches recompute the same numbers, so
        // the final contents match.
        ChangeListener changeListener = new ChangeListener()
            {
                /**
                 * Recalculate the cost fields when a spinner changes.
                 *
                 * @param e  Object that requires processing.
                 */
                public final void stateChanged( ChangeEvent e )
                {
                    if( e.getSource() == quantitySpinner )
                    {
                        // In this branch the local named discount holds the price, and the product
                        // quantity times price is written to the commission spinner.
                        double quantity = getQuantity();
                        double discount = getPrice();

                        double extendedPrice = ( quantity * discount );

                        // The discount spinner holds a percentage, so 10.0 becomes a factor of
                        // 0.10 applied to the product.
                        double discountAmount = ( extendedPrice * ( getDiscount() / 100.0 ) );

                        setCommission( Double.toString( extendedPrice ) );

                        setExtraCost( Double.toString( discountAmount ) );

                        // The total is the product plus the percentage amount, so 10.0 plus 1.0
                        // gives 11.0.
                        setTotal( Double.toString( extendedPrice + discountAmount ) );
                    }
                    else if( e.getSource() == priceSpinner )
                    {
                        // Same calculation as the quantity branch, reached when the price changes.
                        // For example, quantity 4 at a new price of 3.00 gives commission 12.0,
                        // and with 10 percent an extra cost of 1.2 and a total of 13.2.
                        double quantity = getQuantity();
                        double discount = getDiscount() / 100.0;

                        double extendedPrice = ( quantity * getPrice() );

                        double discountAmount = ( extendedPrice * discount );

                        setCommission( Double.toString( extendedPrice ) );

                        setExtraCost( Double.toString( discountAmount ) );

                        setTotal( Double.toString( extendedPrice + discountAmount ) );
                    }
                    else if( e.getSource() == commissionSpinner )
                    {
                        // A commission typed directly becomes the new base. With 20.0 and a
                        // discount of 5, the extra cost becomes 1.0 and the total 21.0, without
                        // touching quantity or price.
                        double discount = getDiscount() / 100.0;
                        double discountAmount = ( getCommission() * discount );
                        setExtraCost( Double.toString( discountAmount ) );

                        setTotal( Double.toString( getCommission() + discountAmount ) );
                    }
                    else if( e.getSource() == discountSpinner )
                    {
                        // A new percentage is applied to the current commission, not to quantity
                        // times price, so a hand-edited commission is kept.
                        double discount = getDiscount() / 100.0;
                        double extendedPrice = getCommission();

                        double discountAmount = ( extendedPrice * discount );

                        setExtraCost( Double.toString( discountAmount ) );

                        setTotal( Double.toString( extendedPrice + discountAmount ) );
                    }
                    else if( e.getSource() == extraCostSpinner )
                    {
                        // A hand-edited extra cost is added straight to the commission, so 10.0
                        // plus 2.5 gives 12.5. It stays until a quantity, price, commission or
                        // discount change recomputes it from the percentage.
                        setTotal( Double.toString( getCommission() + getExtraCost() ) );
                    }
                }
            };

        // pdfCheck is the only checkbox with a branch here. paidCheck and showTextCheck are
        // registered but their events do nothing. Events fire for both selection and deselection,
        // including changes made from code through setPdfInvoice.
        ItemListener itemListener = new ItemListener()
            {
                /**
                 * Listener to handle check events.
                 *
                 * @param e  Object that requires processing.
                 */
                public final void itemStateChanged( ItemEvent e )
                {
                    if( e.getSource() == pdfCheck )
                    {
                        // Ticking loads the number after the one stored in the options, and
                        // clearing shows 0.
                        if( pdfCheck.isSelected() )
                            loadNextInvoiceNumber();
                        else
                            resetInvoiceNumber( 0 );
                    }
                }
            };

        // The Delete key removes the selected items from the list.
        KeyAdapter keyListener = new KeyAdapter()
            {
                /**
                 * Keyboard event listener.
                 *
                 * @param e  Object that requires processing.
                 */
                public final void keyPressed( KeyEvent e )
                {
                    // Pressing Delete while the list has focus removes the selected entries with
                    // the same loop as removeSelectedItems. The Remove Product button's enabled
                    // state is left as it was.
                    if( ( e.getKeyCode() == KeyEvent.VK_DELETE ) &&
                        ( e.getSource() == itemList ) )
                    {
                        // The selection is copied to an array first, so removing entries cannot
                        // disturb the loop.
                        Object[] selection = itemList.getSelectedValues();

                        // ArrayList.remove(Object) drops the first element equal to each selected
                        // value, one removal per selected entry.
                        for( int k = 0; k < selection.length; ++k )
                            if( items.contains( selection[k] ) )
                                items.remove( selection[k] );

                        itemList.setListData( items.toArray() );
                    }
                }
            };

        // Reused for each list query below.
        String query;

        String[] units;
        String[] category;

        // The autocompletion boxes default to non-strict.
        // Only harvests that are not yet fully used or sold are listed.
        query = "SELECT VINEYARD_HARVEST.HARVEST_ID FROM VINEYARD_HARVEST WHERE VINEYARD_HARVEST.HARVEST_ID NOT IN " +
                "(SELECT HARVEST_MAP.HARVEST_ID " +
                "FROM HARVEST_MAP GROUP BY HARVEST_ID " +
                "HAVING SUM(QUANTITY)>=(SELECT VINEYARD_HARVEST.QUANTITY " +
                "FROM VINEYARD_HARVEST WHERE VINEYARD_HARVEST.HARVEST_ID=HARVEST_MAP.HARVEST_ID)) " +
                "AND VINEYARD_HARVEST.HARVEST_ID NOT IN " +
                "(SELECT FRUIT_SALES.FRUIT_ID FROM FRUIT_SALES " +
                "GROUP BY FRUIT_ID " +
                "HAVING SUM(QUANTITY)>=(SELECT VINEYARD_HARVEST.QUANTITY " +
                "FROM VINEYARD_HARVEST WHERE " +
                "VINEYARD_HARVEST.HARVEST_ID=FRUIT_SALES.FRUIT_ID)) " +
                "ORDER BY VINEYARD_HARVEST.HARVEST_ID;";

        // A harvest ID is left out once either its HARVEST_MAP sum or its FRUIT_SALES sum reaches
        // the harvest quantity, with each table checked on its own. With 100 harvested, 60 mapped
        // and 50 sold, neither sum reaches 100, so the ID is still listed.
        fruitIdBox = new AutoCompletionComboBox( queryColumn( query ) );
        fruitIdBox.setMaximumRowCount( 10 );
        // The selection is cleared before the action listener is attached, so no stock lookup runs
        // during setup and getFruitId returns "" until the user picks an ID.
        fruitIdBox.setSelectedItem( null );
        fruitIdBox.setStrict( false );
        fruitIdBox.setStrictCompletion( false );
        fruitIdBox.setRenderer( new HarvestListRenderer() );
        fruitIdBox.addActionListener( actionListener );
        // Each editor, text field and text area below is given the same mouseHandler.
        fruitIdBox.getEditor().getEditorComponent().addMouseListener( mouseHandler );

        // Variety suggestions are every distinct variety ever harvested, not only those with stock
        // left.
        query = "SELECT DISTINCT VARIETY FROM VINEYARD_HARVEST ORDER BY VARIETY";

        varietyBox = new AutoCompletionComboBox( queryColumn( query ) );
        varietyBox.setMaximumRowCount( 10 );
        varietyBox.setSelectedItem( null );
        varietyBox.setEditable( true );
        varietyBox.setStrict( false );
        varietyBox.setStrictCompletion( false );
        varietyBox.getEditor().getEditorComponent().addMouseListener( mouseHandler );

        // Buyer suggestions come from earlier fruit sales, not from the CONTACT table.
        query = "SELECT DISTINCT BUYER FROM FRUIT_SALES ORDER BY BUYER";

        buyerBox = new AutoCompletionComboBox( queryColumn( query ) );
        buyerBox.setMaximumRowCount( 10 );
        buyerBox.setRenderer( new GrowerRenderer() );
        buyerBox.setSelectedItem( null );
        buyerBox.setEditable( true );
        buyerBox.setStrict( false );
        buyerBox.setStrictCompletion( false );
        // The action listener is attached after the initial null selection, so no sales-terms
        // lookup runs at construction.
        buyerBox.addActionListener( actionListener );
        buyerBox.getEditor().getEditorComponent().addMouseListener( mouseHandler );

        // Eight labels come from the message bundle and a ninth, "Honey", is a literal. The box is
        // editable, so other categories can be typed.
        category = new String[] { MessageBundle.lookup( "VineyardHarvestPanel.7" ),
                                  MessageBundle.lookup( "VineyardHarvestPanel.8" ),
                                  MessageBundle.lookup( "VineyardHarvestPanel.9" ),
                                  MessageBundle.lookup( "VineyardHarvestPanel.10" ),
                                  MessageBundle.lookup( "VineyardHarvestPanel.11" ),
                                  MessageBundle.lookup( "VineyardHarvestPanel.12" ),
                                  MessageBundle.lookup( "VineyardHarvestPanel.13" ),
                                  MessageBundle.lookup( "VineyardHarvestPanel.14" ),
                                  "Honey" };

        categoryBox = new AutoCompletionComboBox( category );
        categoryBox.setEditable( true );
        categoryBox.setMaximumRowCount( 10 );
        categoryBox.setSelectedItem( null );
        categoryBox.setStrict( false );
        categoryBox.setStrictCompletion( false );
        categoryBox.addActionListener( actionListener );
        categoryBox.getEditor().getEditorComponent().addMouseListener( mouseHandler );

        units = new String[] { "ton", "lbs", "kg", "U.S. Gal.", "Imp. Gal.", "Litres", "Hectolitres" };

        unitsBox = new AutoCompletionComboBox( units );
        unitsBox.setEditable( true );
        unitsBox.setMaximumRowCount( 10 );
        // Starts on the stored default unit. The listener is not attached to this box, so changing
        // units triggers nothing.
        unitsBox.setSelectedItem( OptionsCache.getOptions().get( "fruitUnits" ) );
        unitsBox.setStrict( false );
        unitsBox.setStrictCompletion( false );
        unitsBox.getEditor().getEditorComponent().addMouseListener( mouseHandler );

        pdfCheck = new JCheckBox();
        pdfCheck.setToolTipText( "Create a sales invoice in Adobe PDF format." );
        // pdfCheck's listener is attached before its initial state is set further down, so setting
        // that state can already load an invoice number.
        pdfCheck.addItemListener( itemListener );

        paidCheck = new JCheckBox();
        paidCheck.setToolTipText( "Payment received for this sale." );
        paidCheck.setSelected( false );
        paidCheck.addItemListener( itemListener );

        showTextCheck = new JCheckBox( "Show text on all fruit sales invoices." );
        showTextCheck.setToolTipText( "Show text on all fruit sales invoices." );
        showTextCheck.addItemListener( itemListener );

        // Quantity has no upper bound and steps by 1, using the spinner's default editor rather
        // than a pattern.
        SpinnerNumberModel numberModel = new SpinnerNumberModel( 0.0, 0.0, Double.POSITIVE_INFINITY, 1.0d );
        quantitySpinner = new JSpinner( numberModel );
        ( ( JSpinner.DefaultEditor )quantitySpinner.getEditor() ).getTextField().addMouseListener(
            mouseHandler );
        quantitySpinner.addChangeListener( changeListener );

        // Integer model starting at 1 with minimum 0. The value 0 stands for the cleared state
        // that resetInvoiceNumber sets.
        numberModel = new SpinnerNumberModel( 1, 0, Integer.MAX_VALUE, 1 );
        invoiceNumberSpinner = new JSpinner( numberModel );
        invoiceNumberSpinner.setEditor( new JSpinner.NumberEditor( invoiceNumberSpinner, "000000" ) );
        ( ( JSpinner.DefaultEditor )invoiceNumberSpinner.getEditor() ).getTextField().addMouseListener(
            mouseHandler );

        numberModel = new SpinnerNumberModel( 0.0, 0.0, Double.POSITIVE_INFINITY, 1.0d );
        discountSpinner = new JSpinner( numberModel );
        // Discount and price are displayed with the quantity number pattern, while extra cost,
        // commission and total use the currency pattern.
        discountSpinner.setEditor( new JSpinner.NumberEditor( discountSpinner, Formatters.getInstance().getQuantityFormat().toPattern() ) );
        ( ( JSpinner.DefaultEditor )discountSpinner.getEditor() ).getTextField().addMouseListener(
            mouseHandler );
        discountSpinner.addChangeListener( changeListener );

        numberModel = new SpinnerNumberModel( 0.0, 0.0, Double.POSITIVE_INFINITY, 1.0d );
        priceSpinner = new JSpinner( numberModel );
        priceSpinner.setEditor( new JSpinner.NumberEditor( priceSpinner, Formatters.getInstance().getQuantityFormat().toPattern() ) );
        ( ( JSpinner.DefaultEditor )priceSpinner.getEditor() ).getTextField().addMouseListener(
            mouseHandler );
        priceSpinner.addChangeListener( changeListener );

        numberModel = new SpinnerNumberModel( 0.0, 0.0, Double.POSITIVE_INFINITY, 1.0d );
        extraCostSpinner = new JSpinner( numberModel );
        extraCostSpinner.setEditor( new JSpinner.NumberEditor( extraCostSpinner, Formatters.getInstance().getCurrencyFormat().toPattern() ) );
        ( ( JSpinner.DefaultEditor )extraCostSpinner.getEditor() ).getTextField().addMouseListener(
            mouseHandler );
        extraCostSpinner.addChangeListener( changeListener );

        numberModel = new SpinnerNumberModel( 0.0, 0.0, Double.POSITIVE_INFINITY, 1.0d );
        commissionSpinner = new JSpinner( numberModel );
        commissionSpinner.setEditor( new JSpinner.NumberEditor( commissionSpinner, Formatters.getInstance().getCurrencyFormat().toPattern() ) );
        ( ( JSpinner.DefaultEditor )commissionSpinner.getEditor() ).getTextField().addMouseListener(
            mouseHandler );
        commissionSpinner.addChangeListener( changeListener );

        // No change listener is attached to the total. It is only written by the other spinners,
        // and a value typed here does not flow back to them.
        numberModel = new SpinnerNumberModel( 0.0, 0.0, Double.POSITIVE_INFINITY, 1.0 );
        totalSpinner = new JSpinner( numberModel );
        totalSpinner.setEditor( new JSpinner.NumberEditor( totalSpinner, Formatters.getInstance().getCurrencyFormat().toPattern() ) );
        ( ( JSpinner.DefaultEditor )totalSpinner.getEditor() ).getTextField().addMouseListener( mouseHandler );

        // Integer days from 0 upward, stepping by 10 per arrow click.
        numberModel = new SpinnerNumberModel( 0, 0, Integer.MAX_VALUE, 10 );
        salesTermsSpinner = new JSpinner( numberModel );
        ( ( JSpinner.DefaultEditor )salesTermsSpinner.getEditor() ).getTextField().addMouseListener(
            mouseHandler );

        addProductButton = new JButton( "Add Product", Icons.getInstance().getPlus() );
        addProductButton.addActionListener( actionListener );
        addProductButton.setToolTipText( "Add product to list." );

        removeProductButton = new JButton( "Remove Product", Icons.getInstance().getMinus() );
        removeProductButton.addActionListener( actionListener );
        removeProductButton.setToolTipText( "Remove selected products from list." );
        // Starts disabled, because the list is empty until the first product is added.
        removeProductButton.setEnabled( false );

        // Icon-only button placed beside the buyer box. It opens the contact dialog for the
        // current buyer.
        contactButton = new JButton( "", Icons.getInstance().getContactEdit() );
        contactButton.addActionListener( actionListener );
        contactButton.setToolTipText( "Buyer Contact Information" );

        createInvoiceButton = new JButton( "Create Invoice", Icons.getInstance().getPdf() );
        createInvoiceButton.setToolTipText( "Create a Sales Invoice (PDF)" );
        createInvoiceButton.addActionListener( actionListener );

        // Fixed 400 by 20 cells spare the list from measuring every item's renderer. Twelve rows
        // set the preferred visible height.
        itemList = new JList();
        itemList.setFixedCellWidth( 400 );
        itemList.setFixedCellHeight( 20 );
        itemList.setBackground( app.getAccentColor() );
        itemList.setVisibleRowCount( 12 );
        // The vertical scrollbar is always shown, so the layout does not shift when the list grows
        // past twelve rows.
        JScrollPane scrollPane = new JScrollPane( itemList, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                                                  JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED );
        itemList.addKeyListener( keyListener );

        // Ten rows by twenty-five columns, wrapping at word boundaries. installSearchable adds
        // JIDE's in-place text search.
        noteArea = new JTextArea( 10, 25 );
        noteArea.setLineWrap( true );
        noteArea.setWrapStyleWord( true );
        SearchableUtils.installSearchable( noteArea );
        JScrollPane noteScrollPane = new JScrollPane( noteArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                                                      JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED );
        noteArea.addMouseListener( mouseHandler );

        // Same setup as the note area. Its text is passed to the invoice through getFooter.
        footerArea = new JTextArea( 10, 25 );
        footerArea.setLineWrap( true );
        footerArea.setWrapStyleWord( true );
        SearchableUtils.installSearchable( footerArea );
        JScrollPane footerScrollPane = new JScrollPane( footerArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                                                        JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED );
        footerArea.addMouseListener( mouseHandler );

        // Two rows and one column with 10-pixel gaps: the note panel on top and the invoice footer
        // panel below.
        JPanel rightPanel = new JPanel( new GridLayout( 2, 1, 10, 10 ) );

        TitledBorder titledBorder = new TitledBorder( new EmptyBorder( 5, 5, 5, 5 ), "Note" );
        JPanel panel = new JPanel( new BorderLayout() );
        panel.add( noteScrollPane, BorderLayout.CENTER );
        panel.setBorder( titledBorder );

        titledBorder = new TitledBorder( new EmptyBorder( 5, 5, 5, 5 ),
                                         "Invoice Note - (This text will appear in invoice footer.)" );
        JPanel invoicePanel = new JPanel( new BorderLayout() );
        invoicePanel.add( footerScrollPane, BorderLayout.CENTER );
        invoicePanel.add( showTextCheck, BorderLayout.SOUTH );
        invoicePanel.setBorder( titledBorder );

        // GridLayout places components in add order and ignores the BorderLayout constraint, so
        // the note panel simply takes the first cell.
        rightPanel.add( panel, BorderLayout.CENTER );
        rightPanel.add( invoicePanel );

        // The "createFruitSI" option must be the exact text "true" for PDF invoices to start
        // enabled. Any other text leaves the box unticked.
        if( OptionsCache.getOptions().get( "createFruitSI" ).toString().equals( "true" ) )
            pdfCheck.setSelected( true );
        else
        {
            // A new checkbox is already unticked, so setSelected(false) fires no item event, and
            // the invoice number is reset to 0 explicitly.
            pdfCheck.setSelected( false );
            resetInvoiceNumber( 0 );
        }

        // After the state of the pdfCheck is set, check it and react if needed.
        if( isPdfInvoice() )
            loadNextInvoiceNumber();

        // Columns are label, 5dlu gap, field, 3dlu gap, a preferred-width column for the contact
        // button, and a 10dlu margin. Rows alternate p and 3dlu, so components sit on odd rows and
        // the 3dlu rows act as spacing.
        FormLayout productLayout = new FormLayout( "fill:pref:grow, 5dlu," +
                                            "fill:pref:grow,3dlu,fill:pref,10dlu",
                                            "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu" );
        PanelBuilder builder = new PanelBuilder( productLayout );
        CellConstraints cc = new CellConstraints();
        // TABBED_DIALOG supplies the padding used inside tab pages.
        builder.border( Borders.TABBED_DIALOG );

        //
        // Harvest data.
        //
        int rowIndex = 3;

        // Placement starts at row 3, leaving the first component row and its gap empty at the top.
        // The separator spans the label, gap and field columns.
        builder.addSeparator( MessageBundle.lookup( "Dialog.General" ), cc.xyw( 1, rowIndex, 3 ) );

        // Two increments step past the 3dlu gap row to the next component row.
        ++rowIndex;
        ++rowIndex;

        builder.addLabel( MessageBundle.lookup( "Dialog.Date" ), cc.xy( 1, rowIndex ) );
        // xyw with width 1 places the picker in the field column only, the same as xy.
        builder.add( datePanel, cc.xyw( 3, rowIndex, 1 ) );

        ++rowIndex;
        ++rowIndex;

        builder.addLabel( MessageBundle.lookup( "BottleSalePanel.11" ), cc.xy( 1, rowIndex ) );
        builder.add( buyerBox, cc.xyw( 3, rowIndex, 1 ) );
        // The contact button sits in the narrow fifth column on the buyer's row.
        builder.add( contactButton, cc.xyw( 5, rowIndex, 1 ) );

        // Adding 4 leaves one empty component row before the Product section, which starts at row
        // 11.
        rowIndex += 4;

        builder.addSeparator( "Product", cc.xyw( 1, rowIndex, 3 ) );

        ++rowIndex;
        ++rowIndex;

        // Product rows run from 13 to 21: fruit ID, variety, quantity, units and category.
        builder.addLabel( "Fruit ID", cc.xy( 1, rowIndex ) );
        builder.add( fruitIdBox, cc.xyw( 3, rowIndex, 1 ) );

        ++rowIndex;
        ++rowIndex;

        builder.addLabel( "Variety", cc.xy( 1, rowIndex ) );
        builder.add( varietyBox, cc.xyw( 3, rowIndex, 1 ) );

        ++rowIndex;
        ++rowIndex;

        builder.addLabel( MessageBundle.lookup( "Dialog.Quantity" ), cc.xy( 1, rowIndex ) );
        builder.add( quantitySpinner, cc.xyw( 3, rowIndex, 1 ) );

        ++rowIndex;
        ++rowIndex;

        builder.addLabel( "Units", cc.xy( 1, rowIndex ) );
        builder.add( unitsBox, cc.xyw( 3, rowIndex, 1 ) );

        ++rowIndex;
        ++rowIndex;

        builder.addLabel( "Category", cc.xy( 1, rowIndex ) );
        builder.add( categoryBox, cc.xyw( 3, rowIndex, 1 ) );

        rowIndex += 4;

        // Another blank row separates the invoice section, which starts at row 25.
        builder.addSeparator( MessageBundle.lookup( "BottleSalePanel.12" ), cc.xyw( 1, rowIndex, 3 ) );

        ++rowIndex;
        ++rowIndex;

        builder.addLabel( MessageBundle.lookup( "BottleSalePanel.13" ), cc.xy( 1, rowIndex ) );
        builder.add( pdfCheck, cc.xyw( 3, rowIndex, 1 ) );

        ++rowIndex;
        ++rowIndex;

        builder.addLabel( MessageBundle.lookup( "BottleSalePanel.14" ), cc.xy( 1, rowIndex ) );
        builder.add( invoiceNumberSpinner, cc.xyw( 3, rowIndex, 1 ) );

        ++rowIndex;
        ++rowIndex;

        builder.addLabel( "Sales Terms (Days)", cc.xy( 1, rowIndex ) );
        builder.add( salesTermsSpinner, cc.xyw( 3, rowIndex, 1 ) );

        ++rowIndex;
        ++rowIndex;

        // No label is added, so the Create Invoice button sits alone in the field column at row
        // 33.
        builder.add( createInvoiceButton, cc.xyw( 3, rowIndex, 1 ) );

        ++rowIndex;
        ++rowIndex;

        builder.addLabel( "Payment Received", cc.xy( 1, rowIndex ) );
        // Payment Received ends the section at row 35.
        builder.add( paidCheck, cc.xyw( 3, rowIndex, 1 ) );

        //
        // Cost Data
        //
        FormLayout costLayout = new FormLayout( "fill:pref:grow, 5dlu," +
                                            "fill:pref:grow,3dlu,fill:pref,10dlu",
                                            "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu" );

        // The cost tab uses the same column layout with its own builder and constraints.
        PanelBuilder costBuilder = new PanelBuilder( costLayout );
        costBuilder.border( Borders.TABBED_DIALOG );
        CellConstraints cc2 = new CellConstraints();

        // Restarts at row 3 for the second form.
        rowIndex = 3;

        costBuilder.addSeparator( "Cost", cc2.xyw( 1, rowIndex, 3 ) );

        ++rowIndex;
        ++rowIndex;

        // The price label ends with the currency taken from the "currency" option, as do the
        // commission, extra cost and total labels.
        costBuilder.addLabel( MessageBundle.lookup( "BottleSalePanel.27" ) +
                              " (" + OptionsCache.getOptions().get( "currency" ).toString() + ")",
                              cc2.xy( 1, rowIndex ) );
        costBuilder.add( priceSpinner, cc2.xyw( 3, rowIndex, 1 ) );

        ++rowIndex;
        ++rowIndex;

        costBuilder.addLabel( MessageBundle.lookup( "BottleSalePanel.31" ) +
                              " (" + OptionsCache.getOptions().get( "currency" ).toString() + ")",
                              cc2.xy( 1, rowIndex ) );
        costBuilder.add( commissionSpinner, cc2.xyw( 3, rowIndex, 1 ) );

        ++rowIndex;
        ++rowIndex;

        // The discount label has no currency suffix, since the value is used as a percentage.
        costBuilder.addLabel( MessageBundle.lookup( "BottleSalePanel.26" ), cc2.xy( 1, rowIndex ) );
        costBuilder.add( discountSpinner, cc2.xyw( 3, rowIndex, 1 ) );

        ++rowIndex;
        ++rowIndex;

        costBuilder.addLabel( MessageBundle.lookup( "BottleSalePanel.35" ) +
                              " (" + OptionsCache.getOptions().get( "currency" ).toString() + ")",
                              cc2.xy( 1, rowIndex ) );
        costBuilder.add( extraCostSpinner, cc2.xyw( 3, rowIndex, 1 ) );

        ++rowIndex;
        ++rowIndex;

        costBuilder.addLabel( MessageBundle.lookup( "BottleSalePanel.39" ) +
                              " (" + OptionsCache.getOptions().get( "currency" ).toString() + ")",
                              cc2.xy( 1, rowIndex ) );
        costBuilder.add( totalSpinner, cc2.xyw( 3, rowIndex, 1 ) );

        // Adding 8 after the total at row 13 leaves three empty component rows before the list
        // separator at row 21.
        rowIndex += 8;

        // This separator and the list below span all six columns, unlike the form rows above.
        costBuilder.addSeparator( MessageBundle.lookup( "BottleSalePanel.43" ), cc2.xyw( 1, rowIndex, 6 ) );

        rowIndex += 2;

        costBuilder.add( scrollPane, cc2.xyw( 1, rowIndex, 6 ) );

        rowIndex += 2;

        // Add Product fills the first two columns and Remove Product the remaining four, on row 25
        // under the list.
        costBuilder.add( addProductButton, cc2.xyw( 1, rowIndex, 2 ) );
        costBuilder.add( removeProductButton, cc2.xyw( 3, rowIndex, 4 ) );

        // The product form on the west keeps its preferred width, and the cost form in the center
        // takes the remaining space.
        JPanel buttonPanel = new JPanel( new BorderLayout() );

        buttonPanel.add( builder.getPanel(), BorderLayout.WEST );
        buttonPanel.add( costBuilder.getPanel(), BorderLayout.CENTER );

        //
        // The setup is complete, add the panels to the tabbed pane.
        //
        JideTabbedPane tabbedPane = new JideTabbedPane();
        // Box-shaped tabs hold the combined form on the first tab and the notes on the second.
        tabbedPane.setTabShape( JideTabbedPane.SHAPE_BOX );

        tabbedPane.addTab( MessageBundle.lookup( "Dialog.General" ), buttonPanel );
        tabbedPane.addTab( "Notes", rightPanel );

        // The finished tabbed pane is the only component this constructor adds to the panel.
        add( tabbedPane );
    }


    /**
     * Load the next fruit sales invoice number from the options.
     */
    public final void loadNextInvoiceNumber()
    {
        // The "fruitSINumber" option holds the last number issued, so "41" gives 42. An empty
        // option gives 1. Non-numeric option text makes Integer.parseInt throw
        // NumberFormatException.
        int invoiceNumber = 1;

        if( !OptionsCache.getOptions().get( "fruitSINumber" ).toString().equals( "" ) )
        {
            invoiceNumber = Integer.parseInt( OptionsCache.getOptions().get( "fruitSINumber" ).toString() );
            ++invoiceNumber;
        }

        // Boxing through a string produces the same Integer as boxing directly.
        invoiceNumberSpinner.setValue( Integer.valueOf( Integer.toString( invoiceNumber ) ) );
    }


    /**
     * Reset the sales invoice number.
     *
     * @param newValue  Value of the next invoice number.
     */
    public final void resetInvoiceNumber( int newValue )
    {
        // Also called with 0 when PDF invoices are off, which is the spinner's minimum.
        invoiceNumberSpinner.setValue( Integer.valueOf( Integer.toString( newValue ) ) );
    }


    /**
     * Check if an invoice is to be generated.
     *
     * @return <b>true</b> if invoice is being generated, <b>false</b> otherwise.
     */
    public final boolean isPdfInvoice()
    {
        // Reflects the checkbox at call time. The constructor uses it right after setting the
        // initial state.
        return pdfCheck.isSelected();
    }


    /**
     * Get the state of the paid checkbox as an int flag.  This is used in generating
     * the database insert string.
     *
     * @return <b>1</b> if checked <b>0</b> if unchecked.
     */
    public final int getPaid()
    {
        // The int form suits the insert string built by callers.
        if( paidCheck.isSelected() )
            return 1;
        else
            return 0;
    }


    /**
     * Set the status of the Create PDF checkbox.
     *
     * @param value  Status of checkbox.
     */
    public final void setPdfInvoice( boolean value )
    {
        pdfCheck.setSelected( value );
    }


    /**
     * Set the status of the paid checkbox.
     *
     * @param value  Status of checkbox.
     */
    public final void setPaid( boolean value )
    {
        paidCheck.setSelected( value );
    }


    /**
     * Get the invoice number.
     *
     * @return The invoice number.
     */
    public final String getInvoiceNumber()
    {
        // Returns the string field, not the spinner value. getInvoiceNumberValue reads the
        // spinner.
        return invoiceNumber;
    }


    /**
     * Retrieve the product list.
     *
     * @return Arraylist of purchased products.
     */
    public final ArrayList getItems()
    {
        // Returns the live list, not a copy. Changes made by a caller show in the JList only after
        // the next setListData call.
        return items;
    }


    /**
     * Get the state of the showText checkbox as an int flag.
     *
     * @return <b>1</b> if checked <b>0</b> otherwise.
     */
    public final int getShowTextFlag()
    {
        if( showTextCheck.isSelected() )
            return 1;
        else
            return 0;
    }


    /**
     * Set whether text will or will not be inserted in PDF invoices.
     *
     * @param value  State of text flag.
     */
    public final void setShowText( boolean value )
    {
        showTextCheck.setSelected( value );
    }


    /**
     * Check the value in the varietyBox and return a safe string.
     *
     * @return Safe string with escapes where required.
     */
    public final String getVariety()
    {
        // Trims, then doubles quotes, so " Pinot N'oir " becomes "Pinot N''oir". A null selection
        // gives "", which the Add Product check treats as missing.
        if( varietyBox.getSelectedItem() != null )
            return varietyBox.getSelectedItem().toString().trim().replaceAll( "'", "''" );
        else
            return "";
    }


    /**
     * Check the value in the buyerBox and return a safe string.
     *
     * @return Safe string with escapes where required.
     */
    public final String getBuyer()
    {
        // The doubled quotes let the result be placed inside the CONTACT query's quoted literal
        // and passed to the contact dialog. A null selection gives "".
        if( buyerBox.getSelectedItem() != null )
            return buyerBox.getSelectedItem().toString().trim().replaceAll( "'", "''" );
        else
            return "";
    }


    /**
     * Check the value in the fruitIdBox and return a safe string.
     *
     * @return Safe string with escapes where required.
     */
    public final String getFruitId()
    {
        // Doubles quotes but does not trim. A null selection gives "", which makes the fruit ID
        // action skip its queries.
        if( fruitIdBox.getSelectedItem() != null )
            return fruitIdBox.getSelectedItem().toString().replaceAll( "'", "''" );
        else
            return "";
    }


    /**
     * Contents of the noteArea.
     *
     * @return noteArea content.
     */
    public final String getNote()
    {
        // The text area's content with quotes doubled. It is not trimmed, so surrounding blank
        // lines are kept.
        return noteArea.getText().replaceAll( "'", "''" );
    }


    /**
     * Contents of the footerArea.
     *
     * @return footerArea content.
     */
    public final String getFooter()
    {
        // Quotes are doubled and nothing is trimmed. This is the form the invoice receives as its
        // footer.
        return footerArea.getText().replaceAll( "'", "''" );
    }


    /**
     * Contents of the quantity spinner.
     *
     * @return quantity spinner value.
     */
    public final double getQuantity()
    {
        // The spinner holds a Double, so toString gives text like "4.0", which parses back to the
        // same value.
        return Double.parseDouble( quantitySpinner.getValue().toString() );
    }


    /**
     * Get a reference to the date panel.
     *
     * @return panel containing calendar spinner.
     */
    public final DatePicker2 getDatePanel()
    {
        return datePanel;
    }


    /**
     * Contents of the sales terms spinner.
     *
     * @return salesTermsSpinner spinner value.
     */
    public final int getSalesTerms()
    {
        // The model holds Integer values, so toString gives plain digits such as "30" for
        // parseInt.
        return Integer.parseInt( salesTermsSpinner.getValue().toString() );
    }


    /**
     * Contents of the invoice number spinner.
     *
     * @return invoiceNumberSpinner spinner value.
     */
    public final int getInvoiceNumberValue()
    {
        // Reads the spinner, which holds 0 when PDF invoices are off and otherwise the loaded or
        // edited number.
        return Integer.parseInt( invoiceNumberSpinner.getValue().toString() );
    }


    /**
     * Contents of the units combo box.
     *
     * @return unitsBox content.
     */
    public final String getUnits()
    {
        // Trimmed with quotes doubled. A null selection gives "".
        if( unitsBox.getSelectedItem() != null )
            return unitsBox.getSelectedItem().toString().trim().replaceAll( "'", "''" );
        else
            return "";
    }


    /**
     * Set the units box.
     *
     * @param value  Contents of units box.
     */
    public final void setUnits( String value )
    {
        // Stores the text as given. No quote handling is applied, unlike the getter.
        unitsBox.setSelectedItem( value );
    }


    /**
     * Return the selected date.
     *
     * @return Date selected in the date panel.
     */
    public final Date getDate()
    {
        // The date currently held by the picker, which starts as the time the panel was built.
        return datePanel.getDate();
    }


    /**
     * Return the selected date as a string.
     *
     * @return Selected date as a string.
     */
    public final String getDateText()
    {
        Date newDate = datePanel.getDate();

        // Formats with getDateFormat, while the picker itself displays dates with
        // getCustomDateFormat.
        return ( Formatters.getInstance().getDateFormat().format( newDate ) );
    }


    /**
     * Contents of the category combo box.
     *
     * @return categoryBox content.
     */
    public final String getCategory()
    {
        // Trimmed with quotes doubled. A null selection gives "".
        if( categoryBox.getSelectedItem() != null )
            return categoryBox.getSelectedItem().toString().trim().replaceAll( "'", "''" );
        else
            return "";
    }


    /**
     * Set the category box.
     *
     * @param value  Contents of category box.
     */
    public final void setCategory( String value )
    {
        categoryBox.setSelectedItem( value );
    }


    /**
     * Contents of the discount spinner.
     *
     * @return discount spinner value.
     */
    public final double getDiscount()
    {
        // A percentage, so 10.0 means ten percent in the cost calculations.
        return Double.parseDouble( discountSpinner.getValue().toString() );
    }


    /**
     * Contents of the price spinner.
     *
     * @return price spinner value.
     */
    public final double getPrice()
    {
        // The price per unit that the change listener multiplies by the quantity.
        return Double.parseDouble( priceSpinner.getValue().toString() );
    }


    /**
     * Contents of the Extra Cost spinner.
     *
     * @return extra cost spinner value.
     */
    public final double getExtraCost()
    {
        return Double.parseDouble( extraCostSpinner.getValue().toString() );
    }


    /**
     * Contents of the commission spinner.
     *
     * @return commission spinner value.
     */
    public final double getCommission()
    {
        // Holds quantity times price unless edited by hand, and is the base for the discount
        // percentage.
        return Double.parseDouble( commissionSpinner.getValue().toString() );
    }


    /**
     * Contents of the total spinner.
     *
     * @return total spinner value.
     */
    public final double getTotal()
    {
        // Derived from commission plus extra cost, or a value typed directly into the spinner.
        return Double.parseDouble( totalSpinner.getValue().toString() );
    }


    /**
     * Set the invoice number.
     *
     * @param invoiceNumber  Value of the invoice number.
     */
    public final void setInvoiceNumber( String invoiceNumber )
    {
        // Only updates the string field. The invoice spinner is not changed.
        this.invoiceNumber = invoiceNumber;
    }


    /**
     * Set the contents of the variety box.
     *
     * @param value  Text to place in the variety box.
     */
    public final void setVariety( String value )
    {
        // Stores the text as given. It is called with raw database values during the fruit ID
        // lookup.
        varietyBox.setSelectedItem( value );
    }


    /**
     * Set the contents of the fruit ID box.
     *
     * @param value  Text to place in the fruitIdBox box.
     */
    public final void setFruitId( String value )
    {
        // Selects or shows the given ID, even one not in the list, since the box is non-strict.
        fruitIdBox.setSelectedItem( value );
    }


    /**
     * Set the contents of the buyerBox box.
     *
     * @param value  Text to place in the buyerBox box.
     */
    public final void setBuyer( String value )
    {
        // The contact button passes the dialog's answer here after collapsing doubled quotes.
        buyerBox.setSelectedItem( value );
    }


    /**
     * Set the date of the date panel.
     *
     * @param date  Date to show.
     */
    public final void setDate( Date date )
    {
        // Any exception from the picker is printed and not rethrown, so callers get no sign that
        // the date was not applied.
        try
        {
            datePanel.setDate( date );
        }
        catch( Exception f )
        {
            f.printStackTrace();
        }
    }


    /**
     * Set the contents of the noteArea box.
     *
     * @param value  Text to place in the note text area.
     */
    public final void setNote( String value )
    {
        // Text is shown as given. Quote doubling happens only on read, in getNote.
        noteArea.setText( value );
    }


    /**
     * Set the contents of the footerArea box.
     *
     * @param value  Text to place in the footer text area.
     */
    public final void setFooter( String value )
    {
        // Text is shown as given. getFooter doubles quotes on read.
        footerArea.setText( value );
    }


    /**
     * Set the contents of the quantity spinner.
     *
     * @param value  Contents of the quantity text box.
     */
    public final void setQuantity( String value )
    {
        // Double.valueOf throws NumberFormatException for non-numeric text. A changed value fires
        // the quantity branch and recomputes the costs.
        quantitySpinner.setValue( Double.valueOf( value ) );
    }


    /**
     * Set the contents of the sales terms spinner.
     *
     * @param value  Contents of the sales terms text box.
     */
    public final void setSalesTerms( String value )
    {
        // Integer.valueOf accepts only whole-number text, so "30" works and "30.0" throws
        // NumberFormatException.
        salesTermsSpinner.setValue( Integer.valueOf( value ) );
    }


    /**
     * Set the contents of the price spinner.
     *
     * @param value  Contents of the text box.
     */
    public final void setPrice( String value )
    {
        // A changed value fires the price branch, which rewrites commission, extra cost and total.
        priceSpinner.setValue( Double.valueOf( value ) );
    }


    /**
     * Set the contents of the discount box.
     *
     * @param value  Contents of the text box.
     */
    public final void setDiscount( String value )
    {
        // A changed value fires the discount branch, which rewrites extra cost and total from the
        // current commission.
        discountSpinner.setValue( Double.valueOf( value ) );
    }


    /**
     * Set the contents of the total spinner.
     *
     * @param value  Contents of the text box.
     */
    public final void setTotal( String value )
    {
        // No listener follows the total, so this value stays until another cost spinner changes.
        totalSpinner.setValue( Double.valueOf( value ) );
    }


    /**
     * Set the contents of the extra cost spinner.
     *
     * @param value  Contents of the text box.
     */
    public final void setExtraCost( String value )
    {
        // A changed value fires the extra cost branch, setting the total to commission plus this
        // amount.
        extraCostSpinner.setValue( Double.valueOf( value ) );
    }


    /**
     * Set the contents of the commission spinner.
     *
     * @param value  Contents of the text box.
     */
    public final void setCommission( String value )
    {
        // A changed value fires the commission branch, which recomputes extra cost and total from
        // the discount percentage.
        commissionSpinner.setValue( Double.valueOf( value ) );
    }


    /**
     * Remove selected items from the list.
     */
    public final void removeSelectedItems()
    {
        // The selected values are copied before any removal, so shrinking the list cannot skip
        // entries.
        Object[] selection = itemList.getSelectedValues();

        for( int k = 0; k < selection.length; ++k )
            if( items.contains( selection[k] ) )
                items.remove( selection[k] );

        // One refresh after all removals. Replacing the list data installs a new model, which also
        // clears the list's selection.
        itemList.setListData( items.toArray() );
    }
}
