/*
 * Records wine and fruit sales entered in modal dialogs and writes them to the database. Each save
 * method shows the given panel in an OK/Cancel option pane and, on OK, reads the panel's values
 * and checks the invoice number against existing rows. It then saves option flags and inserts one
 * row per item for a "New" title or updates one row for an "Edit" title. Afterwards it refreshes
 * the display, enables undo, stores the buyer's sales terms and can write a PDF invoice. SQL text
 * is built by concatenation, with string values passed through escapeSql, and the query,
 * sqlStatement and resultSet fields are reused by every step.
 */
package com.alvalix.amphora;

import java.awt.Cursor;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class Amphora extends JFrame {
	private ChartBuilder chartBuilder;
	
	private EventToolBar eventsPanelController;
	
	private String batchName;
	
	/**
	 * Holds the text of the latest SELECT run by the save methods; it is overwritten by each
	 * lookup.
	 */
	private String query;
	
	private ReportMenuBuilder	actionHandler = new ReportMenuBuilder(this);

	private AdditionPanel		batchPanel;

	private CapPanel				dialogMode;

	private ChaptalizationPanel		chaptalization;

	private FruitSalesPanel					chapPanel;

	/**
	 * Undo is enabled on this toolbar after every saved sale, whether new or edited.
	 */
	private EditToolBar 				tablePanel;

	private ContainerBatchPanel				containerPanel;
	
	private BottleInventoryPanel		bottleInventoryForm;
	
	/**
	 * Set when a sale dialog was confirmed with OK.
	 */
	private boolean					dirty = false;

	private BatchFilterPanel							batchEditor;

	private CultureEditPanel							chartPanel;

	private BatchReport							bottleModel;

	private CostPanel							batchCostForm;
	
	private FermentationPanel					alcoholicFermentationForm;

	private AboutPanel							aboutPanel;

	/**
	 * Compared with "edit" so that a sale with an empty item list may be saved in edit mode but
	 * not otherwise.
	 */
	private String									mode							= "";

	/**
	 * A String containing the latest SQL statement used for updates.
	 */
	private String									sqlStatement;

	/**
	 * Value written to the MAKER column of new and edited records.
	 */
	private String									makerName					= "amphora";

	/**
	 * Result set used in some queries.
	 */
	private ResultSet								resultSet;

	private ContainerPanel				filterPanel2;

	private VineyardSprayPanel						filterPanel;
	
	
	/**
	 * Shows a bottle sale panel and saves it; a title starting with "New" inserts one SALES row
	 * per item, "Edit" updates a single row, and any other title still runs the option, contact
	 * and invoice steps.
	 */
	public final void saveSaleRecord(String title, final BottleSalePanel sale) {
		sqlStatement = "";
		// Reset so that it reports only this dialog; it becomes true as soon as OK is pressed,
		// even if the save is later abandoned at the duplicate prompt.
		dirty = false;
		JOptionPane				pane			= new JOptionPane(sale, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
		JDialog					dialog			= pane.createDialog(this, title);
		String					wineName;
		int						invoiceNumber;
		boolean					matched			= false;
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// Moves keyboard focus to the date chooser once the dialog is on screen, since focus
		// requests before display have no effect.
		dialog.addWindowListener(new WindowAdapter() {
			@Override
			public final void windowOpened(WindowEvent e) {
				sale.getDateChooser().requestFocusInWindow();
			}
		});
		String							note;
		ArrayList<ContainerEntry>		items;
		// Read before the dialog opens so an edit can tell whether the user changed the number;
		// editing invoice 42 and leaving it at 42 never counts as a duplicate.
		int								originalNumber			= sale.getInvoiceNumber();
		String							buyer;
		String							batchId;
		Date							date;
		boolean							reduceBottles, createInvoice;
		int								quantity, 
		salesTerms, paidStatus;
		double	unitPrice, subTotal, taxPercent, taxAmount, otherCost, total;
		String							noteText, invoiceNoteText, formattedDate, unitSelection;
		positionDialog(dialog);
		// The dialog from createDialog is modal, so this call blocks until the user closes it;
		// getValue is null when the window was closed without a button.
		dialog.setVisible(true);
		Integer selectedValue = (Integer) pane.getValue();
		if ((selectedValue != null) && (selectedValue.intValue() == JOptionPane.OK_OPTION)) {
			dirty = true;
			wineName = sale.getWineName();
			note = sale.getNote();
			items = sale.getItems();
			buyer = sale.getBuyer();
			batchId = sale.getBatchId();
			date = sale.getDate();
			formattedDate = sale.getFormattedDate();
			quantity = sale.getQuantity();
			unitPrice = sale.getUnitPrice();
			total = sale.getTotal();
			taxPercent = sale.getDiscountPercent();
			taxAmount = sale.getDiscountAmount();
			subTotal = sale.getSubtotal();
			otherCost = sale.getOtherCharges();
			invoiceNumber = sale.getInvoiceNumber();
			noteText = sale.getNoteText();
			invoiceNoteText = sale.getInvoiceNoteText();
			unitSelection = sale.getUnitSelection();
			salesTerms = sale.getSalesTerms();
			paidStatus = sale.getPaymentReceived();
			int showText = sale.getShowText();
			
			// An invoice number of zero means none was given, so both the duplicate check and the
			// later siNumber update are skipped.
			if (invoiceNumber != 0) {
				query = "SELECT SI_NUMBER FROM SALES " + "WHERE SI_NUMBER='" + invoiceNumber + "'";
				try {
					resultSet = Database.getInstance().executeQuery(query);
					if (resultSet.next()) {
						// For a new sale any existing row with the number is a duplicate; for an
						// edit only a changed number that matches a stored row is, e.g. changing
						// 42 to an existing 17.
						if (title.startsWith("New"))
							matched = true;
						else if (title.startsWith("Edit"))
							if ((originalNumber != invoiceNumber) && (invoiceNumber == resultSet.getInt(1)))
								matched = true;
					}
				} catch (SQLException e) {
					Messages.showError(this, e.getMessage());
				} finally {
					try {
						resultSet.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
				if (matched) {
					int value = JOptionPane.showConfirmDialog(this, "Invoice number already in use." + System.getProperty("line.separator")
							+ "Do you want to save this record anyway?", "Duplicate Invoice Number", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
					// Choosing No abandons the save before any row or option has been written.
					if (value != JOptionPane.YES_OPTION) {
						return;
					}
				}
			}
			// The same panel instance is shown again by a recursive call so the entered values
			// stay in place, and the return keeps this outer call from saving as well.
			if ((items.size() == 0) && !mode.equals("edit")) {
				Messages.showInfo(sale, "No products have been added to the sale list.\nAdd at least 1 item.");
				saveSaleRecord(title, sale);
				return;
			}
			createInvoice = sale.isCreateInvoice();
			String siString = "false";
			if (createInvoice)
				siString = "true";
			// The checkbox state is written both to the OPTIONS table and to the in-memory
			// OptionsCache map so the two agree.
			sqlStatement = "UPDATE OPTIONS SET VALUE='" + siString + "' WHERE NAME='createSI'";
			Database.getInstance().executeUpdateWithId(sqlStatement);
			OptionsCache.getOptions().put("createSI", siString);
			// The inventory-reduction preference is recorded only for new sales, because only they
			// change BOTTLE_INVENTORY quantities.
			if (title.startsWith("New")) {
				reduceBottles = sale.isReduceInventory();
				String bottleDecrease = "false";
				if (reduceBottles)
					bottleDecrease = "true";
				sqlStatement = "UPDATE OPTIONS SET VALUE='" + bottleDecrease + "' WHERE NAME='bottleDecrease'";
				Database.getInstance().executeUpdateWithId(sqlStatement);
				OptionsCache.getOptions().put("bottleDecrease", bottleDecrease);
			}
			if (title.startsWith("New")) {
				for (int i = 0; i < items.size(); i++) {
					ContainerEntry entry = (ContainerEntry) items.get(i);
					String units = entry.getUnits();
					// Singular unit names are turned into their plural spellings, e.g. "Bottle"
					// becomes "Bottles"; other values pass through unchanged, and the result is
					// used both in the SALES row and in every inventory lookup below.
					if (units.equals("Case (12 Bottle)")) {
						units = "Cases (12 Bottle)";
					} else if (units.equals("Case (6 Bottle)")) {
						units = "Cases (6 Bottle)";
					} else if (units.equals("Bottle")) {
						units = "Bottles";
					} else if (units.equals("Keg")) {
						units = "Kegs";
					}
					// ID is given as null so the database assigns it; invoice-level fields come
					// from the dialog and are shared by all rows, while per-item values come from
					// the entry, with the tax rate scaled so 0.08 is stored as 8.0.
					sqlStatement = "INSERT INTO SALES (ID,SI_NUMBER,DATE,BUYER,BATCH_ID,ITEM,QUANTITY,UNITS,TAX_RATE,UNIT_PRICE,TAX_AMOUNT,OTHER_COST,SUB_TOTAL,TOTAL_PRICE,SALES_TERMS,INVOICE_ALL,PAID,NOTE,INVOICE_NOTE,MAKER,TIMESTAMP) VALUES (null," + invoiceNumber + ",'" + escapeSql(formattedDate) + "','" + escapeSql(buyer) + "','" + escapeSql(entry.getBatchId()) + "','"
							+ escapeSql(entry.getWineName()) + "'," + entry.getQuantity() + ",'" + escapeSql(units) + "'," + entry.getTaxRate() * 100.0 + "," + entry.getUnitPrice() + "," + entry.getTaxAmount() + "," + entry.getOtherCost() + "," + entry.getSubTotal() + "," + entry.getTotalPrice() + "," + salesTerms + "," + showText + "," + paidStatus + ",'" + escapeSql(noteText) + "','" + escapeSql(invoiceNoteText) + "','"
							+ makerName + "',current_timestamp);";
					Database.getInstance().executeUpdateWithId(sqlStatement);
					if (sale.isReduceInventory()) {
						// Reads the on-hand quantity of the row matching location, wine, batch and
						// units; when no row matches, the quantity stays 0.
						query = "SELECT QUANTITY FROM BOTTLE_INVENTORY WHERE LOCATION='" + escapeSql(entry.getLocation()) + "' AND WINE_NAME='" + escapeSql(entry.getWineName()) + "' AND BATCH_ID='" + escapeSql(entry.getBatchId()) + "' AND UNITS='" + escapeSql(units) + "'";
						resultSet = Database.getInstance().executeQuery(query);
						int inventoryQuantity = 0;
						try {
							if (resultSet.next()) {
								inventoryQuantity = resultSet.getInt(1);
							}
						} catch (SQLException e) {
							e.printStackTrace();
						} finally {
							try {
								resultSet.close();
							} catch (SQLException e) {
								e.printStackTrace();
							}
						}
						// The new quantity is clamped at zero: 5 on hand and 8 sold gives -3,
						// stored as 0; if no row matched, the following UPDATE changes nothing.
						int quantityInInventory = inventoryQuantity - entry.getQuantity();
						if (quantityInInventory < 0) {
							quantityInInventory = 0;
						}
						sqlStatement = "UPDATE BOTTLE_INVENTORY SET QUANTITY=" + quantityInInventory + " WHERE LOCATION='" + escapeSql(entry.getLocation()) + "' AND WINE_NAME='" + escapeSql(entry.getWineName()) + "' AND BATCH_ID='" + escapeSql(entry.getBatchId())
								+ "' AND UNITS='" + escapeSql(units) + "'";
						Database.getInstance().executeUpdateWithId(sqlStatement);
					}
					// The sale price is copied to every inventory row with the same batch, wine
					// and units, across all locations; entries with an empty wine name are
					// skipped.
					if (!entry.getWineName().equals("")) {
						sqlStatement = "UPDATE BOTTLE_INVENTORY SET PRICE=" + entry.getUnitPrice() + " WHERE BATCH_ID='" + escapeSql(entry.getBatchId()) + "' AND WINE_NAME='" + escapeSql(entry.getWineName()) + "' AND UNITS='" + escapeSql(units) + "'";
						Database.getInstance().executeUpdateWithId(sqlStatement);
					}
				}
			} else if (title.startsWith("Edit")) {
				// An edit changes only the row whose ID equals getNote(), using the panel's
				// single-row getters rather than the item list; TAX_RATE takes
				// getDiscountPercent() and TAX_AMOUNT takes getDiscountAmount() as returned.
				sqlStatement = "UPDATE SALES SET SI_NUMBER='" + invoiceNumber + "',DATE='" + escapeSql(formattedDate) + "',BUYER='" + escapeSql(buyer) + "',BATCH_ID='" + escapeSql(batchId) + "',ITEM='" + escapeSql(wineName)
						+ "',QUANTITY='" + quantity + "',UNITS='" + escapeSql(unitSelection) + "',TAX_RATE='" + taxPercent + "',UNIT_PRICE='" + unitPrice + "',TAX_AMOUNT='" + taxAmount
						+ "',OTHER_COST='" + otherCost + "',SUB_TOTAL='" + subTotal + "',TOTAL_PRICE='" + total + "',SALES_TERMS='" + salesTerms + "',PAID=" + paidStatus + ",INVOICE_ALL=" + showText
						+ ",NOTE='" + escapeSql(noteText) + "',INVOICE_NOTE='" + escapeSql(invoiceNoteText) + "',MAKER='" + makerName + "',TIMESTAMP=current_timestamp" + " WHERE ID='" + escapeSql(note)
						+ "'";
				Database.getInstance().executeUpdateWithId(sqlStatement);
			}
			
			displayResults(getStatus());
			tablePanel.setUndoEnabled(true);
			// The chosen sales terms are stored on the contact whose NAME equals the buyer; an
			// empty buyer skips this update.
			if (!buyer.equals("")) {
				sqlStatement = "UPDATE CONTACT SET SALES_TERMS=" + salesTerms + " WHERE NAME='" + escapeSql(buyer) + "'";
				Database.getInstance().executeUpdateWithId(sqlStatement);
			}
			if (createInvoice) {
				// The wait cursor is shown while the invoice exporter is constructed with the full
				// item list and the invoice note, then restored.
				setCursor(new Cursor(Cursor.WAIT_CURSOR));
				new InvoicePdfExporter(this, date, buyer, invoiceNumber, items, false, invoiceNoteText);
				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
			// The last used invoice number is saved whenever it is nonzero, whether or not a PDF
			// was created.
			if (invoiceNumber != 0) {
				sqlStatement = "UPDATE OPTIONS SET VALUE='" + invoiceNumber + "' WHERE NAME='siNumber'";
				Database.getInstance().executeUpdateWithId(sqlStatement);
				OptionsCache.getOptions().put("siNumber", Integer.toString(invoiceNumber));
			}
		}
		dialog.dispose();
	}


	/**
	 * Same flow as saveSaleRecord for fruit sales, but without inventory changes; every item row
	 * shares the panel's single units value, and the fruitSINumber option is saved only when a PDF
	 * invoice is created.
	 */
	public final void saveFruitSaleRecord(String title, final FruitSalesPanel chapPanel) {
		sqlStatement = "";
		dirty = false;
		JOptionPane pane = new JOptionPane(chapPanel, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
		JDialog dialog = pane.createDialog(this, title);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.addWindowListener(new WindowAdapter() {
			@Override
			public final void windowOpened(WindowEvent e) {
				chapPanel.getDatePanel().requestFocusInWindow();
			}
		});
		String buyer;
		double commission, discount, extraCost, price, total, quantity;
		String note, footer;
		boolean createInvoice;
		int salesTerms, paid, invoiceAll, invoiceNumberValue;
		ArrayList<FruitSaleItem> items;
		Date date;
		String fruitId;
		String variety;
		String units;
		String category;
		String dateText;
		String invoiceNumber;
		// Acts as a flag: 0 means no duplicate was found, 1 means the user must confirm.
		int matchedInvoice = 0;
		positionDialog(dialog);
		dialog.setVisible(true);
		Integer selectedValue = (Integer) pane.getValue();
		if ((selectedValue != null) && (selectedValue.intValue() == JOptionPane.OK_OPTION)) {
			dirty = true;
			variety = chapPanel.getVariety();
			invoiceNumber = chapPanel.getInvoiceNumber();
			units = chapPanel.getUnits();
			items = chapPanel.getItems();
			buyer = chapPanel.getBuyer();
			fruitId = chapPanel.getFruitId();
			date = chapPanel.getDate();
			dateText = chapPanel.getDateText();
			quantity = chapPanel.getQuantity();
			price = chapPanel.getPrice();
			total = chapPanel.getTotal();
			discount = chapPanel.getDiscount();
			extraCost = chapPanel.getExtraCost();
			commission = chapPanel.getCommission();
			invoiceNumberValue = chapPanel.getInvoiceNumberValue();
			note = chapPanel.getNote();
			footer = chapPanel.getFooter();
			category = chapPanel.getCategory();
			salesTerms = chapPanel.getSalesTerms();
			paid = chapPanel.getPaid();
			invoiceAll = chapPanel.getShowTextFlag();
			if (invoiceNumberValue != 0) {
				query = "SELECT SI_NUMBER FROM FRUIT_SALES " + "WHERE SI_NUMBER='" + invoiceNumberValue + "'";
				try {
					resultSet = Database.getInstance().executeQuery(query);
					if (resultSet.next()) {
						// Only the exact titles "New Fruit Sale" and "Edit Fruit Sale" can flag a
						// duplicate, while the insert and update branches below match on the "New"
						// and "Edit" prefixes.
						if (title.equals("New Fruit Sale")) {
							matchedInvoice = 1;
						} else if (title.equals("Edit Fruit Sale")) {
							// For an edit the stored SI_NUMBER text is compared with
							// getInvoiceNumber(), the same string later used as the row ID in the
							// update.
							if (!invoiceNumber.equals(resultSet.getString(1)))
								matchedInvoice = 1;
						}
					}
				} catch (SQLException e) {
					Messages.showError(this, e.getMessage());
				} finally {
					try {
						resultSet.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
				if (matchedInvoice != 0) {
					int value = JOptionPane.showConfirmDialog(this, "Invoice number already in use." + System.getProperty("line.separator")
							+ "Do you want to save this record anyway?", "Duplicate Invoice Number", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
					if (value != JOptionPane.YES_OPTION) {
						return;
					}
				}
			}
			// As in the wine sale path, the dialog is shown again recursively with the same panel
			// and this call returns without saving.
			if ((items.size() == 0) && !mode.equals("edit")) {
				Messages.showInfo(chapPanel, "No products have been added to the sale list.\nAdd at least 1 item.");
				saveFruitSaleRecord(title, chapPanel);
				return;
			}
			createInvoice = chapPanel.isPdfInvoice();
			String createInvoiceString = "false";
			if (createInvoice)
				createInvoiceString = "true";
			sqlStatement = "UPDATE OPTIONS SET VALUE='" + createInvoiceString + "' WHERE NAME='createFruitSI'";
			Database.getInstance().executeUpdateWithId(sqlStatement);
			OptionsCache.getOptions().put("createFruitSI", createInvoiceString);
			if (title.startsWith("New")) {
				for (int i = 0; i < items.size(); i++) {
					FruitSaleItem entry = (FruitSaleItem) items.get(i);
					// Every row gets the panel's units, note, footer and category; only fruit id,
					// variety, quantity, prices and amounts vary per item, and the tax rate is
					// scaled by 100.
					sqlStatement = "INSERT INTO FRUIT_SALES (ID,SI_NUMBER,DATE,BUYER,FRUIT_ID,VARIETY,QUANTITY,UNITS,TAX_RATE,UNIT_PRICE,TAX_AMOUNT,SUB_TOTAL,TOTAL_PRICE,SALES_TERMS,PAID,INVOICE_ALL,NOTE,INVOICE_NOTE,CATEGORY,MAKER,TIMESTAMP) VALUES (null," + invoiceNumberValue + ",'" + escapeSql(dateText) + "','"
							+ escapeSql(buyer) + "','" + escapeSql(entry.getFruitId()) + "','" + escapeSql(entry.getVariety()) + "'," + entry.getQuantity() + ",'" + escapeSql(units) + "'," + entry.getTaxRate() * 100.0 + "," + entry.getUnitPrice() + ","
							+ entry.getTaxAmount() + "," + entry.getSubTotal() + "," + entry.getTotalPrice() + "," + salesTerms + "," + paid + "," + invoiceAll + ",'" + escapeSql(note) + "','" + escapeSql(footer) + "','"
							+ escapeSql(category) + "','" + makerName + "',current_timestamp);";
					Database.getInstance().executeUpdateWithId(sqlStatement);
				}
			} else if (title.startsWith("Edit")) {
				// The edit writes panel-level values: TAX_RATE from getDiscount(), TAX_AMOUNT from
				// getExtraCost() and SUB_TOTAL from getCommission(), on the row whose ID equals
				// getInvoiceNumber().
				sqlStatement = "UPDATE FRUIT_SALES SET SI_NUMBER='" + invoiceNumberValue + "',DATE='" + escapeSql(dateText) + "',BUYER='"
						+ escapeSql(buyer) + "',FRUIT_ID='" + escapeSql(fruitId) + "',VARIETY='" + escapeSql(variety) + "',QUANTITY='" + quantity
						+ "',UNITS='" + escapeSql(units) + "',TAX_RATE='" + discount + "',UNIT_PRICE='" + price + "',TAX_AMOUNT='"
						+ extraCost + "',SUB_TOTAL='" + commission + "',TOTAL_PRICE='" + total + "',SALES_TERMS='"
						+ salesTerms + "',PAID=" + paid + ",INVOICE_ALL=" + invoiceAll + ",CATEGORY='" + escapeSql(category)
						+ "',NOTE='" + escapeSql(note) + "',INVOICE_NOTE='" + escapeSql(footer) + "',MAKER='" + makerName + "',TIMESTAMP=current_timestamp" + " WHERE ID='"
						+ escapeSql(invoiceNumber) + "'";
				Database.getInstance().executeUpdateWithId(sqlStatement);
			}
			displayResults(getStatus());
			tablePanel.setUndoEnabled(true);
			if (!buyer.equals("")) {
				sqlStatement = "UPDATE CONTACT SET SALES_TERMS=" + salesTerms + " WHERE NAME='" + escapeSql(buyer) + "'";
				Database.getInstance().executeUpdateWithId(sqlStatement);
			}
			// Unlike the wine sale path, the invoice number option is updated only inside this
			// branch, so it changes only when a PDF invoice is made.
			if (createInvoice) {
				setCursor(new Cursor(Cursor.WAIT_CURSOR));
				new SalesInvoicePdf(this, date, buyer, invoiceNumberValue, items, false, footer);
				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				sqlStatement = "UPDATE OPTIONS SET VALUE='" + invoiceNumberValue + "' WHERE NAME='fruitSINumber'";
				Database.getInstance().executeUpdateWithId(sqlStatement);
				OptionsCache.getOptions().put("fruitSINumber", Integer.toString(invoiceNumberValue));
			}
		}
		dialog.dispose();
	}

	/**
	 * Doubles single quotes so a value can be placed inside a quoted SQL literal.
	 */
	private static String escapeSql(Object value) {
		// String.valueOf turns a null into the text "null"; each quote is doubled, so O'Brien
		// becomes O''Brien inside the quoted literal.
		return String.valueOf(value).replace("'", "''");
	}
}
