/*
 * Builds a two-tab Swing form for entering a bottle sale. The left side holds buyer, date, invoice
 * and inventory options, the right side holds a line-item editor with batch, wine, quantity and
 * price spinners, and a second tab holds a free-text note. Spinner change events keep subtotal,
 * extra charge and total in step. The add button turns the current field values into a SaleLine
 * appended to the list shown in the JList, and the Delete key removes selected lines. Combo boxes
 * are filled by database queries at construction, option values decide the initial check box
 * states, and text getters return trimmed text with single quotes doubled.
 */
package com.alvalix.amphora;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgraph.JAutoComboBox;
import com.jgraph.autocombo.JAutoTextField;
import com.jidesoft.swing.JideTabbedPane;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** 
 * 
 * The panel displayed when a new bottle sale is entered.
 */
class BottleSalePanel extends FormPanel
{
	private JAutoComboBox wineNameBox;
	private JAutoComboBox buyerBox, locationBox;

	private JComboBox batchBox;

	/**
	 * Written only through setReference; the panel never fills it, so it stays null until a caller
	 * sets it.
	 */
	private String reference;

	private JTextArea noteArea;

	private JSpinner quantitySpinner, invoiceNumberSpinner,
			unitPriceSpinner, totalSpinner, taxRateSpinner,
			extraChargeSpinner, subtotalSpinner;

	private JButton addButton, contactButton;

	//parent frame 
	private Amphora amphora;

	//line item list
	private JList itemList;

	//line items
	private ArrayList items = new ArrayList();

	private DatePicker2 datePicker;

	/**
	 * Read by getCreateInvoice and isDecreaseInventory; toggling createInvoiceBox also rewrites
	 * the invoice number through the item listener.
	 */
	private JCheckBox createInvoiceBox, decreaseInventoryBox;

	/**
	 * Create empty bottle sale panel with no bottles.
	 * 
	 * @param amphora
	 *            parent frame
	 * 
	 */
	public BottleSalePanel(Amphora amphora)
	{

		this.amphora = amphora;

		// Starts at the current date and time, shown with the custom date format.
		datePicker = new DatePicker2(new Date(), Formatters.getInstance()
				.getCustomDateFormat());
		/*
		 * *********************************************************************
		 * ************* Initialize listeners and components
		 * ******************************
		 * **********************************************
		 */

		ActionListener aList = new ActionListener()
		{
			public final void actionPerformed(ActionEvent event)
			{
				// One listener serves both buttons and the wine name box; events from the wine
				// name box match neither branch and are ignored.
				if (event.getSource() == addButton)
				{
					// getWineName trims the text and returns an empty string when nothing is
					// selected, so blank or whitespace-only names stop here, with the editor
					// turned pale yellow to mark the field.
					if (getWineName().equals(""))
					{

						wineNameBox.getEditor().getEditorComponent()
								.setBackground(
										new java.awt.Color(255, 255, 204));
						MessageDialogs.showInformation(BottleSalePanel.this,
								"Enter a name.");

						return;
					}

					// The line copies every current field as displayed; nothing is recomputed
					// here, so a hand-edited subtotal, charge or total goes into the line
					// unchanged.
					SaleLine row = new SaleLine(getBatchId(), getWineName(),
							getQuantity(), getTaxRate(), getUnitPrice(),
							getExtraCharge(), getSubtotal(), getTotal(),
							getLocation());

					items.add(row);
					// The whole list display is rebuilt from the array after each change instead
					// of being kept in a list model.
					itemList.setListData(items.toArray());
				} else if (event.getSource() == contactButton)
				{
					String savedName = getBuyer();
					// chooseContact receives the buyer text with quotes doubled; doubled quotes in
					// the returned name are collapsed before it goes back into the box, so
					// getBuyer doubles them only once.
					String name = amphora.chooseContact(savedName,
							BottleSalePanel.this);

					name = name.replaceAll("''", "'");

					setBuyer(name);
				}
			}
		};

		ChangeListener cList = new ChangeListener()
		{
			public final void stateChanged(ChangeEvent event)
			{
				// Quantity and unit price changes recompute the whole chain, with the tax rate
				// taken as a percentage: quantity 6, unit price 12.5 and tax rate 8 give subtotal
				// 75.0, extra charge 6.0 and total 81.0.
				if (event.getSource() == quantitySpinner)
				{
					int quantity = getQuantity();

					double unitPrice = getUnitPrice();
					double taxRate = getTaxRate() / 100;
					double subtotal = quantity * unitPrice;
					double extraCharge = subtotal * taxRate;
					double total = subtotal + extraCharge;

					// Each setter fires this listener again for the spinner it changes, so the
					// subtotal and extra charge branches below rerun and derive the same values; a
					// spinner whose value does not change fires nothing, which ends the chain.
					setSubtotal(Double.toString(subtotal));
					setExtraCharge(Double.toString(extraCharge));
					setTotal(Double.toString(total));

				} else if (event.getSource() == unitPriceSpinner)
				{
					int quantity = getQuantity();

					double unitPrice = getUnitPrice();
					double taxRate = getTaxRate() / 100;
					double subtotal = quantity * unitPrice;
					double extraCharge = subtotal * taxRate;
					double total = subtotal + extraCharge;

					setSubtotal(Double.toString(subtotal));
					setExtraCharge(Double.toString(extraCharge));
					setTotal(Double.toString(total));
				} else if (event.getSource() == taxRateSpinner || event.getSource() == subtotalSpinner)
				{
					double taxRate = getTaxRate() / 100;
					double subtotal = getSubtotal();
					double extraCharge = subtotal * taxRate;
					double total = subtotal + extraCharge;

					setExtraCharge(Double.toString(extraCharge));
					setTotal(Double.toString(total));
				} else if (event.getSource() == extraChargeSpinner)
				{
					double subtotal = getSubtotal();
					double extraCharge = getExtraCharge();
					double total = subtotal + extraCharge;

					setTotal(Double.toString(total));
				}
			}
		};

		ItemListener iList = new ItemListener()
		{
			public final void itemStateChanged(ItemEvent event)
			{

				// Checking the box fills in the next invoice number from the options; unchecking
				// it sets the number to 0.
				if (event.getSource() == createInvoiceBox)
				{
					if (createInvoiceBox.isSelected())
					{
						fillNextInvoiceNumber();
					} else
					{
						setInvoiceNumber(0);
					}
				}

			}
		};
		
      KeyAdapter iiList = new KeyAdapter()
        {
          public final void keyPressed(KeyEvent event)
          {
              // the delete key removes the selected line items
              if(event.getKeyCode() == KeyEvent.VK_DELETE && event.getSource() == itemList)
                {
                  // remove(Object) takes out the first element equal to each selected value;
                  // values already gone are skipped by the contains check.
                  Object array[] = itemList.getSelectedValues();
                  
                  for(int row = 0 ; row < array.length ; row++)
                    {
                        if(items.contains(array[row]))
                          items.remove(array[row]);
                    }
                  
                  itemList.setListData(items.toArray());
                }
          }
        };

		/*Batch ID box */
		batchBox = new JComboBox(queryColumn("SELECT DISTINCT BATCH.BATCH_ID FROM BATCH LEFT OUTER JOIN INVENTORY "
              + "ON BATCH.BATCH_ID=INVENTORY.BATCH_ID WHERE BATCH.ACTIVE=1 "
              + "OR (BATCH.ACTIVE=0 AND QUANTITY>0) ORDER BY BATCH.BATCH_ID"));

		// Lists active batches plus inactive ones whose inventory quantity is above zero, each ID
		// once and sorted; the box is not editable, so only listed IDs can be chosen.
		batchBox.setEditable(false);
		batchBox.setMaximumRowCount(14);

		BatchListCellRenderer listRenderer = new BatchListRenderer();

		batchBox.setRenderer(listRenderer);

		/*Wine name box */

		wineNameBox = new JAutoComboBox(
				queryColumn("SELECT DISTINCT WINE_NAME FROM INVENTORY ORDER BY WINE_NAME"));

		wineNameBox.setMaximumRowCount(10);
		// Nothing is preselected, so getWineName returns an empty string until the user types or
		// picks a name.
		wineNameBox.setSelectedItem(null);
		wineNameBox.setEditable(true);
		wineNameBox.setStrict(false);
		wineNameBox.addActionListener(aList);

		// Auto-completion is off when the parent status text is "edit" and on otherwise; the buyer
		// and location boxes below follow the same rule.
		if (amphora.getStatusText().equals("edit"))
			wineNameBox.setCompletion(false);
		else
			wineNameBox.setCompletion(true);

		/*Buyer box */

		buyerBox = new JAutoComboBox(
				queryColumn("SELECT DISTINCT BUYER FROM SALES ORDER BY BUYER"));

		buyerBox.setMaximumRowCount(10);
		ContactCellRenderer buyerRenderer = new ContactCellRenderer();
		buyerBox.setRenderer(buyerRenderer);
		buyerBox.setSelectedItem(null);
		buyerBox.setEditable(true);
		buyerBox.setStrict(false);

		if (amphora.getStatusText().equals("edit"))
			buyerBox.setCompletion(false);
		else
			buyerBox.setCompletion(true);

		/*Location Box */
		locationBox = new JAutoComboBox(
				queryColumn("SELECT DISTINCT LOCATION FROM INVENTORY ORDER BY LOCATION"));

		locationBox.setMaximumRowCount(10);
		locationBox.setSelectedItem(null);
		locationBox.setEditable(true);
		locationBox.setStrict(false);

		if (amphora.getStatusText().equals("edit"))
			locationBox.setCompletion(false);
		else
			locationBox.setCompletion(true);

		//If only 1 location is present select it.
		if (locationBox.getItemCount() == 1
				&& !amphora.getStatusText().equals("edit")
				&& !amphora.getStatusText().equals("newCopy"))
		{
			// Happens only with exactly one stored location and only when the status is neither
			// "edit" nor "newCopy".
			locationBox.setSelectedIndex(0);
		}

		/* Create sales invoice box */
		createInvoiceBox = new JCheckBox();
		createInvoiceBox
				.setToolTipText("Create a sales invoice in Adobe PDF format.");
		// The listener is attached before the options below set the box, so checking it there
		// already fills in the invoice number.
		createInvoiceBox.addItemListener(iList);

		/* Decrease bottle inventory */
		decreaseInventoryBox = new JCheckBox();
		decreaseInventoryBox
				.setToolTipText("Reduce bottle inventory by quantity sold.");

		/* Quantity */

		SpinnerNumberModel qModel = new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1);
		// Quantity is a whole number from 0 up; its value is an Integer, which getQuantity parses
		// back.
		quantitySpinner = new JSpinner(qModel);

		((JSpinner.DefaultEditor) quantitySpinner.getEditor()).getTextField()
				.addMouseListener(mouseListener);
		quantitySpinner.addChangeListener(cList);

		/* Invoice Number */
		SpinnerNumberModel nModel = new SpinnerNumberModel(1, 0,
				Integer.MAX_VALUE, 1);

		// Starts at 1; the option handling below replaces it with 0 or the next invoice number.
		invoiceNumberSpinner = new JSpinner(nModel);

		((JSpinner.DefaultEditor) invoiceNumberSpinner.getEditor()).getTextField().addMouseListener(mouseListener);

		/* Tax Rate */

		SpinnerNumberModel tModel = new SpinnerNumberModel(0.00, 0.00, Double.POSITIVE_INFINITY, 1.00);

		// The tax rate is a percentage shown with the quantity format pattern; the listener
		// divides it by 100.
		taxRateSpinner = new JSpinner(tModel);

		taxRateSpinner.setEditor(new JSpinner.NumberEditor(taxRateSpinner,
				Formatters.getInstance().getQuantityFormat().toPattern()));

		((JSpinner.DefaultEditor) taxRateSpinner.getEditor()).getTextField()
				.addMouseListener(mouseListener);
		taxRateSpinner.addChangeListener(cList);

		/* Unit Price */
		SpinnerNumberModel uModel = new SpinnerNumberModel(0.00, 0.00, Double.POSITIVE_INFINITY, 1.00);

		unitPriceSpinner = new JSpinner(uModel);

		unitPriceSpinner.setEditor(new JSpinner.NumberEditor(unitPriceSpinner,
				Formatters.getInstance().getCurrencyFormat().toPattern()));

		((JSpinner.DefaultEditor) unitPriceSpinner.getEditor()).getTextField()
				.addMouseListener(mouseListener);
		unitPriceSpinner.addChangeListener(cList);

		/* Extra Charge */
		SpinnerNumberModel eModel = new SpinnerNumberModel(0.00, 0.00, Double.POSITIVE_INFINITY, 1.00);
		extraChargeSpinner = new JSpinner(eModel);

		extraChargeSpinner.setEditor(new JSpinner.NumberEditor(
				extraChargeSpinner, Formatters.getInstance()
						.getCurrencyFormat().toPattern()));

		((JSpinner.DefaultEditor) extraChargeSpinner.getEditor()).getTextField()
				.addMouseListener(mouseListener);
		extraChargeSpinner.addChangeListener(cList);

		/* Subtotal total */
		SpinnerNumberModel sModel = new SpinnerNumberModel(0.00, 0.00, Double.POSITIVE_INFINITY, 1.00);

		subtotalSpinner = new JSpinner(sModel);
		subtotalSpinner.setEditor(new JSpinner.NumberEditor(subtotalSpinner,
				Formatters.getInstance().getCurrencyFormat().toPattern()));
		((JSpinner.DefaultEditor) subtotalSpinner.getEditor()).getTextField()
				.addMouseListener(mouseListener);

		subtotalSpinner.addChangeListener(cList);

		SpinnerNumberModel grModel = new SpinnerNumberModel(0.00, 0.00, Double.POSITIVE_INFINITY, 1.00);
		// The total gets no change listener, so editing it by hand changes nothing else.
		totalSpinner = new JSpinner(grModel);
		totalSpinner
				.setEditor(new JSpinner.NumberEditor(totalSpinner,
						Formatters.getInstance().getCurrencyFormat()
								.toPattern()));
		((JSpinner.DefaultEditor) totalSpinner.getEditor()).getTextField()
				.addMouseListener(mouseListener);

		addButton = new JButton(Messages.getString("BottleSalePanel.4"),
				Icons.getInstance().getFind());
		addButton.addActionListener(aList);

		addButton.setToolTipText(Messages.getString("BottleSalePanel.4"));

		// Icon-only button; it opens the contact chooser through the shared action listener.
		contactButton = new JButton("", Icons.getInstance()
				.getContactIcon());
		contactButton.addActionListener(aList);

		contactButton.setToolTipText(Messages.getString("Dialog.Contact"));
		itemList = new JList();

		JScrollPane itemScroll = new JScrollPane(itemList,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      
        // Delete removes selected lines only while the list has keyboard focus.
        itemList.addKeyListener(iiList);

		noteArea = new JTextArea(10, 25);
		noteArea.setLineWrap(true);
		noteArea.setWrapStyleWord(true);

		JScrollPane noteScroll = new JScrollPane(noteArea,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		noteArea.addMouseListener(mouseListener);

		// A "createSI" option of "true" checks the box, which fires the item listener; otherwise
		// the box stays unchecked and fires no event, so the invoice number is set to 0 directly.
		if (OptionsCache.getOptions().get("createSI").equals("true"))
		{
			createInvoiceBox.setSelected(true);
		} else
		{
			createInvoiceBox.setSelected(false);

			setInvoiceNumber(0);
		}

		if (OptionsCache.getOptions().get("bottleDecrease").equals("true"))
		{
			decreaseInventoryBox.setSelected(true);
		} else
		{
			decreaseInventoryBox.setSelected(false);
		}

		// When the box was checked above, the item listener has already filled the number, so this
		// call sets the same value again.
		if (getCreateInvoice())
		{
			fillNextInvoiceNumber();
		}

		// Preselect the batch of the parent frame, if there is one

		if (amphora.getBatch().getBatchId() != null)
		{
			// Doubled quotes in the parent's batch ID are collapsed to match the listed IDs; on
			// this non-editable box an ID not in the list leaves the selection unchanged.
			batchBox.setSelectedItem(amphora.getBatch().getBatchId()
					.replaceAll("''", "'"));
		}

		/*
		 * *********************************************************************
		 * ********** Building The GUI **************************************
		 * *********************************************************************
		 */

		// ========================================================================
		// LAYED OUT USING JGOODIES FORMS=================
		// ========================================================================

		FormLayout layout = new FormLayout(
				"fill:pref:grow, 5dlu,fill:pref:grow,3dlu,fill:pref,10dlu",
				"p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, "
						+ "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, "
						+ "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu");

		// Six columns: label, gap, field, gap, a narrow column for the contact button and a right
		// margin; odd rows hold components and even rows are 3dlu gaps.
		PanelBuilder builder = new PanelBuilder(layout);

		CellConstraints cc = new CellConstraints();
		builder.addSeparator(Messages.getString("Dialog.General"), cc
				.xyw(1, 3, 3));
		//		  row2
		builder.addLabel(Messages.getString("Dialog.Date"), cc.xy(1, 5));
		builder.add(datePicker, cc.xyw(3, 5, 1));

		//		  row3
		builder
				.addLabel(Messages.getString("BottleSalePanel.11"), cc.xy(1, 7));
		builder.add(buyerBox, cc.xyw(3, 7, 1));
		builder.add(contactButton, cc.xyw(5, 7, 1));

		//		  row4
		builder.addSeparator(Messages.getString("BottleSalePanel.12"), cc.xyw(1,
				11, 3));
		//		  row5
		builder.addLabel(Messages.getString("BottleSalePanel.13"), cc
				.xy(1, 13));
		builder.add(createInvoiceBox, cc.xyw(3, 13, 1));

		//		  row6
		builder.addLabel(Messages.getString("BottleSalePanel.14"), cc
				.xy(1, 15));
		builder.add(invoiceNumberSpinner, cc.xyw(3, 15, 1));

		//		  row7
		builder.addSeparator(Messages.getString("BottleSalePanel.15"), cc.xyw(1,
				19, 3));
		//		  row8
		builder.addLabel(Messages.getString("BottleSalePanel.16"), cc
				.xy(1, 21));
		builder.add(decreaseInventoryBox, cc.xyw(3, 21, 1));

		//		  row9
		builder
				.addLabel(Messages.getString("BottleSalePanel.17"), cc.xy(1, 23));
		builder.add(locationBox, cc.xyw(3, 23, 1));

		// Same column plan as the left grid with three more row pairs, to fit the line-item
		// fields, the add button and the list.
		FormLayout layout2 = new FormLayout(
				"fill:pref:grow, 5dlu,fill:pref:grow,3dlu,fill:pref,10dlu",
				"p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, "
						+ "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, "
						+ "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, "
						+ "p, 3dlu, p, 3dlu, p, 3dlu");

		PanelBuilder builder2 = new PanelBuilder(layout2);

		CellConstraints cc2 = new CellConstraints();

		builder2.addSeparator(Messages.getString("BottleSalePanel.20"), cc2
				.xyw(1, 3, 3));
		//row1
		builder2.addLabel("Batch ID", cc2.xy(1, 5));
		builder2.add(batchBox, cc2.xyw(3, 5, 1));

		//		  row2
		builder2.addLabel(Messages.getString("BottleSalePanel.21"), cc2.xy(1, 7));
		builder2.add(wineNameBox, cc2.xyw(3, 7, 1));

		//		  row3
		builder2.addLabel(Messages.getString("Dialog.Quantity") + " ("
				+ OptionsCache.getOptions().get("invUnits") + ")", cc2.xy(1, 9));
		builder2.add(quantitySpinner, cc2.xyw(3, 9, 1));
		
		// row4

		builder2.addSeparator("Cost", cc2.xyw(1, 13, 3));

		//row5
		builder2.addLabel(Messages.getString("BottleSalePanel.27") + " ("
				+ OptionsCache.getOptions().get("currency").toString() + ")",
				cc2.xy(1, 15));
		builder2.add(unitPriceSpinner, cc2.xyw(3, 15, 1));

		//row6
		builder2.addLabel(Messages.getString("BottleSalePanel.31") + " ("
				+ OptionsCache.getOptions().get("currency").toString() + ")",
				cc2.xy(1, 17));
		builder2.add(subtotalSpinner, cc2.xyw(3, 17, 1));

		//row7
		builder2.addLabel(Messages.getString("BottleSalePanel.26"), cc2.xy(1,
				19));
		builder2.add(taxRateSpinner, cc2.xyw(3, 19, 1));

		//row8
		builder2.addLabel(Messages.getString("BottleSalePanel.35") + " ("
				+ OptionsCache.getOptions().get("currency").toString() + ")",
				cc2.xy(1, 21));
		builder2.add(extraChargeSpinner, cc2.xyw(3, 21, 1));

		//row9
		builder2.addLabel(Messages.getString("BottleSalePanel.39") + " ("
				+ OptionsCache.getOptions().get("currency").toString() + ")",
				cc2.xy(1, 23));
		builder2.add(totalSpinner, cc2.xyw(3, 23, 1));

		// row10

		builder2.add(addButton, cc2.xyw(1, 25, 5));

		//row 11

		builder2.addSeparator(Messages.getString("BottleSalePanel.43"), cc2
				.xyw(1, 29, 5));

		//row 12
		builder2.add(itemScroll, cc2.xyw(1, 31, 5));
      
      

		// The general form sits west and the line-item form east in one panel, which becomes the
		// first tab.
		JPanel generalPanel = new JPanel(new BorderLayout());
		generalPanel.add(builder.getPanel(), BorderLayout.WEST);
		generalPanel.add(builder2.getPanel(), BorderLayout.EAST);

		JideTabbedPane tabbedPane = new JideTabbedPane();

		tabbedPane.setTabShape(3);
		tabbedPane.addTab(Messages.getString("Dialog.General"), generalPanel);
		tabbedPane.addTab("Note", noteScroll);

		// Mnemonics G and N switch to the first and second tabs.
		tabbedPane.setMnemonicAt(0, KeyEvent.VK_G);
		tabbedPane.setMnemonicAt(1, KeyEvent.VK_N);

		add(tabbedPane);
	}

	/**
	 * Auto fill the invoice number with the one following the stored siNumber option
	 */
	public final void fillNextInvoiceNumber()
	{
		// The stored siNumber option counts as the last number used: "41" yields 42, an empty
		// option yields 1, and a non-numeric value makes parseInt throw NumberFormatException.
		int num;

		if (!OptionsCache.getOptions().get("siNumber").toString().equals(""))
		{
			num = Integer.parseInt(OptionsCache.getOptions().get("siNumber")
					.toString());

			num++;
		} else
		{
			num = 1;
		}

		invoiceNumberSpinner.setValue(Integer.valueOf(Integer.toString(num)));
	}

	/**
	 *  Sets the invoice number.
	 *
	 *@param  num  int
	 */
	public final void setInvoiceNumber(int num)
	{
		// Called with 0 when no invoice is to be created.
		invoiceNumberSpinner.setValue(Integer.valueOf(Integer.toString(num)));
	}

	/**
	 *  Tells whether a sales invoice should be created.
	 *
	 *@return    true if a sales invoice should be created for this sale
	 */
	public final boolean getCreateInvoice()
	{
		return createInvoiceBox.isSelected();
	}

	/*
	 * *********************************************************************
	 * ********* Getter and Setter methods for Getting at field values
	 ************** *********************************************************************
	 */

	public final boolean isDecreaseInventory()
	{
		return decreaseInventoryBox.isSelected();
	}

	public final void setCreateInvoice(boolean yesno)
	{
		createInvoiceBox.setSelected(yesno);
	}

	public final void setDecreaseInventory(boolean yesno)
	{
		decreaseInventoryBox.setSelected(yesno);
	}

	//<START GETTERS>

	/**
	 *  Gets the reference of this sale.
	 *
	 *@return    the reference, null if none was set
	 */
	public final String getReference()
	{
		return reference;
	}

	/**
	 *  Gets the items attribute of the BottleSalePanel object
	 *
	 *@return    items
	 */
	public final ArrayList getItems()
	{
		// Returns the panel's own list, not a copy, so a caller's changes show up the next time
		// the display is rebuilt.
		return items;
	}

	public final String getWineName()
	{
		// The null check uses the selected item, but the text comes from the editor field; it is
		// trimmed and each single quote is doubled, e.g. " O'Neil " becomes "O''Neil".
		if (wineNameBox.getSelectedItem() != null)
		{
			return ((JAutoTextField) wineNameBox.getEditor()
					.getEditorComponent()).getText().trim().replaceAll("'",
					"''");
		} else
			return "";
	}

	public final String getBuyer()
	{
		// Same rule as getWineName: editor text, trimmed, quotes doubled, empty string when
		// nothing is selected.
		if (buyerBox.getSelectedItem() != null)
		{
			return ((JAutoTextField) buyerBox.getEditor().getEditorComponent())
					.getText().trim().replaceAll("'", "''");
		} else
			return "";
	}

	public final String getBatchId()
	{
		if (batchBox.getSelectedItem() != null)
		{
			// Batch IDs are quote-doubled but not trimmed.
			return batchBox.getSelectedItem().toString().replaceAll("'", "''");
		} else
			return "";
	}

	public final String getLocation()
	{

		if (locationBox.getSelectedItem() != null)
		{
			return ((JAutoTextField) locationBox.getEditor()
					.getEditorComponent()).getText().trim().replaceAll("'",
					"''");
		} else
			return "";
	}

	public final String getNote()
	{
		// The note keeps surrounding whitespace and line breaks; only single quotes are doubled,
		// and an empty area gives an empty string.
		return noteArea.getText().replaceAll("'", "''");
	}

	public final int getQuantity()
	{
		// Parsing the string form works because the quantity model holds Integers; the same holds
		// for the invoice number below.
		return Integer.parseInt(quantitySpinner.getValue().toString());
	}

	public final int getInvoiceNumber()
	{
		return Integer.parseInt(invoiceNumberSpinner.getValue().toString());
	}

	public final java.util.Date getDate()
	{
		return datePicker.getDate();
	}

	public final String getFormattedDate()
	{
		// timestamp for this sale.
		java.util.Date d = datePicker.getDate();
		Formatters df = Formatters.getInstance();
		// Formats the picked date with the ISO date format, whereas getDate returns the Date
		// itself.
		return df.getIsoDateFormat().format(d);
	}

	public final double getTaxRate()
	{
		// Returns a percentage, e.g. 8.0 for eight percent, not 0.08.
		return Double.parseDouble(taxRateSpinner.getValue().toString());
	}

	public final double getUnitPrice()
	{
		return Double.parseDouble(unitPriceSpinner.getValue().toString());
	}

	public final double getExtraCharge()
	{
		return Double.parseDouble(extraChargeSpinner.getValue().toString());
	}

	public final double getSubtotal()
	{
		return Double.parseDouble(subtotalSpinner.getValue().toString());
	}

	public final double getTotal()
	{
		return Double.parseDouble(totalSpinner.getValue().toString());
	}

	//<END GETTERS>

	//<START SETTERS>

	public final void setReference(String ref)
	{
		reference = ref;
	}

	public final void setWineName(String name)
	{
		// A name passed with doubled quotes is shown with them, and getWineName would then double
		// them again.
		wineNameBox.setSelectedItem(name);
	}

	public final void setBatchId(String name)
	{
		// On the non-editable batch box an ID not in the list leaves the selection unchanged.
		batchBox.setSelectedItem(name);
	}

	public final void setBuyer(String name)
	{
		buyerBox.setSelectedItem(name);
	}

	public final void setDate(java.util.Date date)
	{
		try
		{
			// Any exception from the picker is caught and printed, so callers never see a failure
			// here.
			datePicker.setDate(date);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public final void setNote(String text)
	{
		noteArea.setText(text);
	}

	public final void setQuantity(String q)
	{
		// Integer.valueOf throws NumberFormatException for text like "6.0"; a new value fires the
		// change listener, which overwrites subtotal, extra charge and total, so setting quantity
		// or unit price after those values replaces them.
		quantitySpinner.setValue(Integer.valueOf(q));
	}

	public final void setUnitPrice(String u)
	{
		// Like setQuantity, a new value triggers the full recomputation from quantity, unit price
		// and tax rate.
		unitPriceSpinner.setValue(Double.valueOf(u));
	}

	public final void setTaxRate(String t)
	{
		// Fires the tax branch, which rebuilds the extra charge and total from the current
		// subtotal.
		taxRateSpinner.setValue(Double.valueOf(t));
	}

	public final void setTotal(String t)
	{
		// The total has no listener, so this changes nothing else.
		totalSpinner.setValue(Double.valueOf(t));
	}

	public final void setSubtotal(String t)
	{
		// Fires the subtotal branch, so the extra charge and total are rebuilt from the current
		// tax rate.
		subtotalSpinner.setValue(Double.valueOf(t));
	}

	public final void setExtraCharge(String e)
	{
		// Fires the extra charge branch; only the total follows.
		extraChargeSpinner.setValue(Double.valueOf(e));
	}

	//<END SETTERS>

}
