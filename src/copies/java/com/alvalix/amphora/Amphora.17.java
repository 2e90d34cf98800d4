/*
 * Part of the main window class that saves purchases, sales and contacts through modal option-pane
 * dialogs and SQL built as text. savePurchase and saveSale follow the same sequence after OK. They
 * check whether the order or invoice number already exists and ask for confirmation, and require
 * at least one line item when not editing. They store the panel's checkbox choices in both OPTIONS
 * and OptionsCache, and export a PDF when asked. They then insert one row per line item and
 * optionally adjust stock, or update a single row when editing. chooseContact looks up a SOURCE
 * row by name and opens an edit or new-contact form, then returns the name to use. The fields
 * query, sql and resultSet are shared scratch state overwritten by each call.
 */
package com.alvalix.amphora;

import java.awt.CardLayout;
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
import javax.swing.JPanel;

public class Amphora extends JFrame {

	static Class classRef;
	private ContainerStatusPanel capPanel;
	private BatchPanel batchPanel;
	private VineyardSprayPanel chartPanel;
	private PadInventoryPanel padInventoryPanel;
	private ChartBuilder chartBuilder;
	private SugarAdditionPanel chaptalization;
	private AdditionPanel additionPanel;
	private ChartRenderer chartRenderer;
	private JPanel cardPanel;
	private CardLayout cardLayout;
	private EditBar refresher;
	private BatchLogExporter actionManager;
    private String query, sql, currentTitle, maker = "amphora", mode = "";        
    private ResultSet resultSet;
    /**
     * Holds the current view mode for this window.
     */
    private int viewMode;
	
	/**
	 * Saves a purchase from the order panel. The dialog title selects the path: "New" titles
	 * insert one row per line item, and "Edit" titles update a single row by its ID.
	 */
	public final void savePurchase(final String dialogTitle, final PurchaseOrderPanel ordPanel) {
		this.sql = "";
		final JOptionPane optionPane = new JOptionPane(ordPanel, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
		JDialog dialog = optionPane.createDialog(this, dialogTitle);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        centerDialog(dialog);
        dialog.setVisible(true);
        Integer value = (Integer) optionPane.getValue();
        // OK_OPTION is 0; a closed window leaves the value null.
        if (value != null && value == JOptionPane.OK_OPTION) {        	
        	String item = ordPanel.getItem();	
    		String itemID = ordPanel.getReference();
    		String qtyUnit = ordPanel.getVendor();
    		String units = ordPanel.getUnits();
    		ArrayList lineItems = ordPanel.getLines();
    		String vendor = ordPanel.getSource();
    		Date date = ordPanel.getDate();
    		String dateString = ordPanel.getFormattedDate();
    		double quantity = ordPanel.getQuantity();
    		double unitPrice = ordPanel.getUnitPrice();
    		double totalPrice = ordPanel.getTotal();
    		double taxAmount = ordPanel.getTaxPercent();
    		double taxPercent = ordPanel.getShipping();
    		double subTotal = ordPanel.getSubtotal();
    		int po = ordPanel.getOrderNumber();
    		String note = ordPanel.getNote();
    		int duplicate = 0;
    		
    		// The duplicate check runs only for the exact title "New Purchase" and a non-zero P.O.
    		// number. Answering anything but Yes returns without saving.
    		if (dialogTitle.equals("New Purchase") && po != 0) {
    			query = "SELECT PO_NUMBER FROM PURCHASES WHERE PO_NUMBER='"+po+"'";
    			try {
    				resultSet = Database.getInstance().executeQuery(query);
                    if (resultSet.next()) {
                        duplicate = 1;  
                    }                 
                } catch (SQLException sqlException) {
                    MessageDialogs.showError(this, sqlException.getMessage()); 
    			} finally {
    				try {
						resultSet.close();
					} catch (SQLException sqle) {sqle.printStackTrace();}
    			}
    			if (duplicate != 0) {
    				int confirm = JOptionPane.showConfirmDialog(this, "P.O. number already in use." 
    					+System.getProperty("line.separator")+"Do you want to save this record?", "Duplicate P.O. Number",
    					JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE);
    				if (confirm != JOptionPane.YES_OPTION) return;
    			}
    		}
    		   		
    		// An empty line list reopens the dialog on the same panel through recursion; the
    		// return ensures only the inner call saves.
    		if (lineItems.size() == 0 && !mode.equals("edit")) {
    			MessageDialogs.showInformation(ordPanel, "No items have been added to the purchase list.\n"
    					+"Add at least 1 item.");
    			savePurchase(dialogTitle,ordPanel);
    			return;
    		}
    		    			
        	// The PDF checkbox is stored as the text "true" or "false" so it can serve as the
        	// default next time.
        	boolean createPO = ordPanel.isCreatePdf();
    		String format = "false";
    		if (createPO) {
    			format = "true";
    		}
    		sql = "UPDATE OPTIONS SET VALUE='"+format+"' WHERE NAME='createPO'";
    		Database.getInstance().executeUpdate(sql);
    		OptionsCache.getOptions().put("createPO", format);
    		
        	// The increase-inventory choice is remembered only for new purchases.
        	if (dialogTitle.startsWith("New")) {
        		boolean increase = ordPanel.isIncreaseInventory();
        		format = "false";
        		if (increase) {
        			format = "true";
        		}
        		sql = "UPDATE OPTIONS SET VALUE='"+format+"' WHERE NAME='invIncrease'";
        		Database.getInstance().executeUpdate(sql);
        		OptionsCache.getOptions().put("invIncrease",format);
        	}
        	        	
    		if (createPO) {
    			this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
    			new PurchaseOrderPdfExporter(this,date,vendor,po,lineItems);
    			this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    			// After a PDF is made, its P.O. number is stored as the last one used.
    			sql = "UPDATE OPTIONS SET VALUE='"+po+"' WHERE NAME='poNumber'";
    			Database.getInstance().executeUpdate(sql);
    			OptionsCache.getOptions().put("poNumber",Integer.toString(po));
    		} else {
    			// Without a PDF, new purchases are saved with P.O. number 0.
    			if (dialogTitle.startsWith("New")) po = 0;
    		}
    		    		    		
    		if (dialogTitle.startsWith("New")) {
        		for (int i = 0; i < lineItems.size(); i++) {
        			LineItem item2 = (LineItem)lineItems.get(i); 
        			// The line's rate is stored times 100, so 0.08 is written as 8.0.
        			sql = "INSERT INTO PURCHASES (ID,PO_NUMBER,DATE,VENDOR,ITEM,INV_ID,QUANTITY,UNITS,"
    		    		+"TAX_RATE,UNIT_PRICE,TAX_AMOUNT,SUB_TOTAL,TOTAL_PRICE,NOTE,MAKER,TIMESTAMP) VALUES (null,"
    		    		+po+",'"+dateString+"','"+vendor+"','"+item2.getDescription()+"','"+item2.getCode()+"',"
    		    		+item2.getQuantity()+",'"+item2.getUnit()+"',"+(item2.getRate()*100)+","+item2.getUnitPrice()
    		    		+","+item2.getDiscount()+","+item2.getTax()+","+item2.getTotal()+",'"
    		    		+note+"','"+maker+"',current_timestamp"+");";			
        			Database.getInstance().executeUpdate(sql);
        			// Stock is added only to an existing GENERAL_INVENTORY row whose INV_ID equals
        			// the line's code. A stock of 10 plus a line of 5 gives 15, and a missing row
        			// is left alone.
        			if (ordPanel.isIncreaseInventory()) {
        				query = "SELECT QUANTITY FROM GENERAL_INVENTORY WHERE INV_ID='"+item2.getCode()+"'";
        				resultSet = Database.getInstance().executeQuery(query);
        				double currentQty = 0;
        	        	try {
        	        		if (resultSet.next()) {
        	        			double stockQty = resultSet.getDouble(1);
        	        			double newQty = stockQty + item2.getQuantity();
        	        	    	sql = "UPDATE GENERAL_INVENTORY SET QUANTITY="+newQty
        	        	    		+" WHERE INV_ID='"+item2.getCode()+"'";
        	        	    	Database.getInstance().executeUpdate(sql);
        	        		}
                        } catch (SQLException sqlException) {
        	        		sqlException.printStackTrace(); 
        	        	} finally {
        					try {
        						resultSet.close();
        					} catch (SQLException sqle) {sqle.printStackTrace();}
        				}							
        			}			
        		}
    		} else if (dialogTitle.startsWith("Edit")) {
    			// Edits write the panel's single-item fields to the row whose ID is the panel's
    			// reference.
    			sql = "UPDATE PURCHASES SET PO_NUMBER='"+po+"',DATE='"+dateString+"',VENDOR='"
    				+vendor+"',ITEM='"+item+"',INV_ID='"+qtyUnit+"',QUANTITY='"
    				+quantity+"',UNITS='"+units+"',TAX_RATE='"+taxAmount+"',UNIT_PRICE='"+unitPrice
    				+"',TAX_AMOUNT='"+taxPercent+"',SUB_TOTAL='"+subTotal+"',TOTAL_PRICE='"+totalPrice
    				+"',NOTE='"+note+"',MAKER='"+maker+"',TIMESTAMP=current_timestamp"
    				+" WHERE ID='"+itemID+"'";
        		Database.getInstance().executeUpdate(sql);
    		}
    		loadView(getBatchName());
    		refresher.setUndoEnabled(true);
        }
        dialog.dispose();
        dialog = null;
    }
	
	/**
	 * Opens a contact form and returns the contact name to use, or "" when the user cancels or
	 * leaves the name blank. A non-empty name is looked up in SOURCE: a found row opens an edit
	 * form, otherwise a new form prefilled with that name. An empty name skips the lookup and
	 * opens a blank new-contact form.
	 */
	public final String chooseContact(final String name, FormPanel searchbox) {
		ContactPanel cPanel = new ContactPanel();
		String state = "";
		String header = "";
		if (!name.equals("")) {
			query = "SELECT NAME,ADDRESS,TELEPHONE,CELL,FAX,EMAIL,CONTACT,WEB,"
		    	+"REGISTRY,NOTES FROM SOURCE WHERE NAME='"+name+"'";
			resultSet = Database.getInstance().executeQuery(query);
			try {
				if (resultSet.next()) {		    	
					cPanel.setContactName(name.replaceAll("''", "'"));
					// The panel's notes field carries the ADDRESS column and its address field
					// carries CONTACT; the save below writes them back the same way.
					cPanel.setNotes(resultSet.getString("ADDRESS"));
					cPanel.setAddress(resultSet.getString("CONTACT"));
					cPanel.setPhone(resultSet.getString("TELEPHONE"));
					cPanel.setCell(resultSet.getString("CELL"));
					cPanel.setEmail(resultSet.getString("EMAIL"));
					cPanel.setFax(resultSet.getString("FAX"));
					cPanel.setWebsite(resultSet.getString("WEB"));
					cPanel.setRegistry(resultSet.getString("REGISTRY"));
					cPanel.setExtraNotes(resultSet.getString("NOTES"));
					header = "Edit Contact";
					state = "edit";
		    	} else {
		    		cPanel.setContactName(name.replaceAll("''", "'"));
		    		header = "New Contact";
		    		state = "new";
		    	}
			} catch (SQLException sqlException) {
	    		sqlException.printStackTrace();
	    	} finally {
				try {
					resultSet.close();
				} catch (SQLException sqle) {sqle.printStackTrace();}
			}
			
			final JOptionPane optionPane = new JOptionPane(cPanel, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
			JDialog dialog = optionPane.createDialog(cPanel, header);
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			// Focus is given to the name field once the window opens, since requesting it earlier
			// has no effect on a window not yet shown.
			dialog.addWindowListener(new WindowAdapter() {
				public final void windowOpened(WindowEvent evt) {
					cPanel.getNameField().requestFocus();
				}
			});
			dialog.setVisible(true);
			
			Integer value = (Integer) optionPane.getValue();
			if (value != null && value == JOptionPane.OK_OPTION) {
				String contact = cPanel.getContactName();
				String notes = cPanel.getNotes();
				String address = cPanel.getAddress();
				String phone = cPanel.getPhone();
				String cell = cPanel.getCell();
				String fax = cPanel.getFax();
				String email = cPanel.getEmail();
				String site = cPanel.getWebsite();
				String registry = cPanel.getRegistry();
				String extraNotes = "";
	            String wineName = maker;
				
				// A blank name shows a message and reopens the form through recursion. This call
				// then returns "", whatever the inner call returned.
				if (contact.equals("")) {
					JOptionPane.showMessageDialog(searchbox, "Enter a contact name.", "Missing Required Field",	JOptionPane.INFORMATION_MESSAGE);
					chooseContact(name,searchbox);
					return "";
				} else if (state.equals("new")) {
					sql = "INSERT INTO SOURCE (ID,NAME,ADDRESS,CONTACT,TELEPHONE,CELL,"
			    		+"FAX,EMAIL,WEB,REGISTRY,NOTES,MAKER,TIMESTAMP) "
			    		+"VALUES (null,'"+contact+"','"+notes+"','"+address
			    		+"','"+phone+"','"+cell+"','"+fax+"','"+email+"','"+site+"','"+registry
			    		+"','"+extraNotes+"','"+wineName+"',current_timestamp"+");";
				} else if (state.equals("edit")) {
					// The row is matched by the name passed in, so the edit can rename the
					// contact.
					sql = "UPDATE SOURCE SET NAME='"+contact+"',ADDRESS='"+notes+"',CONTACT='"
		    			+address+"',TELEPHONE='"+phone+"',CELL='"+cell+"',FAX='"+fax+"',EMAIL='"
		    			+email+"',WEB='"+site+"',REGISTRY='"+registry+"',NOTES='"+extraNotes
		    			+"',MAKER='"+wineName+"',TIMESTAMP=current_timestamp"
		    			+" WHERE NAME='"+name+"'";
				}
				Database.getInstance().executeUpdate(sql);
			}
			dialog.dispose();
			// Returns the name passed in, not the possibly edited one, whether or not OK was
			// pressed.
			return name;
		}
		// Path for an empty name: a blank new-contact form.
		final JOptionPane optionPane = new JOptionPane(cPanel, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
		JDialog dialog = optionPane.createDialog(cPanel, "New Contact");
		dialog.addWindowListener(new WindowAdapter() {
			public final void windowOpened(WindowEvent evt) {
				cPanel.getNameField().requestFocus();
			}
		});
		dialog.setVisible(true);
		
		Integer value = (Integer) optionPane.getValue();
		if (value != null && value == JOptionPane.OK_OPTION) {
			String contact = cPanel.getContactName();
			String notes = cPanel.getNotes();
			String address = cPanel.getAddress();
			String phone = cPanel.getPhone();
			String cell = cPanel.getCell();
			String fax = cPanel.getFax();
			String email = cPanel.getEmail();
			String site = cPanel.getWebsite();
			String registry = cPanel.getRegistry();
			String extraNotes = "";
            String wineName = maker;
			
			if (contact.equals("")) {
				JOptionPane.showMessageDialog(searchbox, "Enter a contact name.", "Missing Required Field",	JOptionPane.INFORMATION_MESSAGE);
				chooseContact(name,searchbox);
				return "";
			} else {
				// The entered name is checked first; when a row already exists, nothing is written
				// but that name is still returned.
				query = "SELECT NAME,ADDRESS,TELEPHONE,CELL,FAX,EMAIL,CONTACT,WEB,"
			    	+"REGISTRY,NOTES FROM SOURCE WHERE NAME='"+contact+"'";
				resultSet = Database.getInstance().executeQuery(query);
				try {
					// Only add the contact when no entry with this name exists yet
					if (!resultSet.next()) {					    	
						sql = "INSERT INTO SOURCE (ID,NAME,ADDRESS,CONTACT,TELEPHONE,CELL,"
				    		+"FAX,EMAIL,WEB,REGISTRY,NOTES,MAKER,TIMESTAMP) "
				    		+"VALUES (null,'"+contact+"','"+notes+"','"+address
				    		+"','"+phone+"','"+cell+"','"+fax+"','"+email+"','"+site+"','"+registry
				    		+"','"+extraNotes+"','"+wineName+"',current_timestamp"+");";
						Database.getInstance().executeUpdate(sql);
			    	}
		    		dialog.dispose();
		    		return contact;
		    	} catch (SQLException sqlException) {
		    		sqlException.printStackTrace(); 
		    	} finally {
					try {
						resultSet.close();
					} catch (SQLException sqle) {sqle.printStackTrace();}
				}
			}            	
		}
		// Reached on Cancel or when reading the lookup result fails.
		return "";
	}
	
	/**
	 * Saves a sale from the sale panel. It mirrors savePurchase but uses the SALES table, the
	 * invoice number, and a decrease of bottle stock in INVENTORY.
	 */
	public final void saveSale(final String dialogTitle, final SaleLinePanel lPanel) {
		this.sql = "";
		final JOptionPane optionPane = new JOptionPane(lPanel, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
		JDialog dialog = optionPane.createDialog(this, dialogTitle);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        centerDialog(dialog);
        dialog.setVisible(true);
        Integer value = (Integer) optionPane.getValue();
        if (value != null && value == JOptionPane.OK_OPTION) {        	
        	String wineName = lPanel.getWineName();	
    		String itemID = lPanel.getReference();
    		// Units come from the invUnits option rather than from the panel, so every sale row
    		// uses the same unit.
    		String units = OptionsCache.getOptions().get("invUnits").toString();
    		ArrayList lineItems = lPanel.getItems();
    		String buyer = lPanel.getBuyer();
    		String batchID = lPanel.getBatchId();
    		Date date = lPanel.getDate();
    		String dateString = lPanel.getFormattedDate();
    		int quantity = lPanel.getQuantity();
    		double unitPrice = lPanel.getUnitPrice();
    		double totalPrice = lPanel.getTotal();
    		double taxPercent = lPanel.getTaxRate();
    		double taxAmount = lPanel.getExtraCharge();
    		double subTotal = lPanel.getSubtotal();
    		int si = lPanel.getInvoiceNumber();
    		String note = lPanel.getNote();
    		int duplicate = 0;
    		
    		// The duplicate check runs only for the exact title "New Sale" and a non-zero invoice
    		// number. Answering anything but Yes returns without saving.
    		if (dialogTitle.equals("New Sale") && si != 0) {
    			query = "SELECT SI_NUMBER FROM SALES WHERE SI_NUMBER='"+si+"'";
    			try {
    				resultSet = Database.getInstance().executeQuery(query);
                    if (resultSet.next()) {
                        duplicate = 1;  
                    }                 
                } catch (SQLException sqlException) {
                    MessageDialogs.showError(this, sqlException.getMessage());  
    			} finally {
    				try {
						resultSet.close();
					} catch (SQLException sqle) {sqle.printStackTrace();}
    			}
    			if (duplicate != 0) {
    				int confirm = JOptionPane.showConfirmDialog(this, "Invoice number already in use." 
    					+System.getProperty("line.separator")+"Do you want to save this record?", "Duplicate Invoice Number",
    					JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE);
    				if (confirm != JOptionPane.YES_OPTION) return;
    			}
    		}
    		     		
    		// An empty line list reopens the dialog on the same panel through recursion; the
    		// return ensures only the inner call saves.
    		if (lineItems.size() == 0 && !mode.equals("edit")) {
    			MessageDialogs.showInformation(lPanel, "No items have been added to the sale list.\n"
    					+"Add at least 1 item.");
    			saveSale(dialogTitle, lPanel);
    			return;
    		}
    		
    		boolean create = lPanel.isCreateInvoice();
    		String format = "false";
    		if (create) {
    			format = "true";
    		}
    		sql = "UPDATE OPTIONS SET VALUE='"+format+"' WHERE NAME='createSI'";
    		Database.getInstance().executeUpdate(sql);
    		OptionsCache.getOptions().put("createSI", format);
    		
    		// The decrease-inventory choice is remembered only for new sales.
    		if (dialogTitle.startsWith("New")) {
        		boolean decrease = lPanel.isDecreaseInventory();
        		format = "false";
        		if (decrease) format = "true";
        		sql = "UPDATE OPTIONS SET VALUE='"+format+"' WHERE NAME='bottleDecrease'";
        		Database.getInstance().executeUpdate(sql);
        		OptionsCache.getOptions().put("bottleDecrease",format);
        	}
    		
    		if (create) {
    			this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
    			new SalesInvoicePdfExporter(this,date,buyer,si,lineItems);
    			this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    			// After an invoice PDF is made, its number is stored as the last one used.
    			sql = "UPDATE OPTIONS SET VALUE='"+si+"' WHERE NAME='siNumber'";
    			Database.getInstance().executeUpdate(sql);
    			OptionsCache.getOptions().put("siNumber",Integer.toString(si));
    		} else {
    			// Without a PDF, new sales are saved with invoice number 0.
    			if (dialogTitle.startsWith("New")) si = 0;
    		}
    		
    		if (dialogTitle.startsWith("New")) {
        		for (int i = 0; i < lineItems.size(); i++) {
        			SaleLine item2 = (SaleLine)lineItems.get(i); 
        			sql = "INSERT INTO SALES (ID,SI_NUMBER,DATE,BUYER,BATCH_ID,ITEM,QUANTITY,UNITS,"
    		    		+"TAX_RATE,UNIT_PRICE,TAX_AMOUNT,SUB_TOTAL,TOTAL_PRICE,NOTE,MAKER,TIMESTAMP) VALUES (null,"
    		    		+si+",'"+dateString+"','"+buyer+"','"+item2.getBatchId()+"','"+item2.getWineName()+"',"
    		    		+item2.getQuantity()+",'"+units+"',"+(item2.getTaxRate()*100)+","+item2.getUnitPrice()
    		    		+","+item2.getTaxAmount()+","+item2.getSubtotal()+","+item2.getTotal()+",'"
    		    		+note+"','"+maker+"',current_timestamp"+");";			
        			Database.getInstance().executeUpdate(sql);
        			// Stock is reduced in the INVENTORY row that matches the line's location, wine
        			// name and batch id.
        			if (lPanel.isDecreaseInventory()) {
        				query = "SELECT QUANTITY FROM INVENTORY WHERE LOCATION='"
        					+item2.getLocation()+"' AND WINE_NAME='"+item2.getWineName()+"' AND BATCH_ID='"
        					+item2.getBatchId()+"'";
        				resultSet = Database.getInstance().executeQuery(query);
        				// Stays 0 when no matching row exists, so the UPDATE below matches
        				// nothing.
        				int currentQty = 0;
        	        	try {
        	        		if (resultSet.next()) {
        	        			currentQty = resultSet.getInt(1);
        	        		}
        	        	} catch (SQLException sqlException) {
        	        		sqlException.printStackTrace(); 
        	        		continue; // the stock was not read, so its row is left as it is
        	        	} finally {
        					try {
        						resultSet.close();
        					} catch (SQLException sqle) {sqle.printStackTrace();}
        				}
        				// Stock never drops below zero: 12 on hand minus 5 sold gives 7, and 3
        				// minus 5 gives 0.
        				int newQty = Math.max(currentQty - item2.getQuantity(),0);
        	        	sql = "UPDATE INVENTORY SET QUANTITY="+newQty+" WHERE LOCATION='"+item2.getLocation()
        	        		+"' AND WINE_NAME='"+item2.getWineName()+"' AND BATCH_ID='"
        					+item2.getBatchId()+"'";
        	        	Database.getInstance().executeUpdate(sql);
        			}			
        		}
    		} else if (dialogTitle.startsWith("Edit")) {
    			// Edits write the panel's single-line fields to the row whose ID is the panel's
    			// reference.
    			sql = "UPDATE SALES SET SI_NUMBER='"+si+"',DATE='"+dateString+"',BUYER='"
    				+buyer+"',BATCH_ID='"+batchID+"',ITEM='"+wineName+"',QUANTITY='"
    				+quantity+"',UNITS='"+units+"',TAX_RATE='"+taxPercent+"',UNIT_PRICE='"+unitPrice
    				+"',TAX_AMOUNT='"+taxAmount+"',SUB_TOTAL='"+subTotal+"',TOTAL_PRICE='"+totalPrice
    				+"',NOTE='"+note+"',MAKER='"+maker+"',TIMESTAMP=current_timestamp"
    				+" WHERE ID='"+itemID+"'";
        		Database.getInstance().executeUpdate(sql);
    		}
    		loadView(getBatchName());
    		refresher.setUndoEnabled(true);
        }
        dialog.dispose();
        dialog = null;
    }	
}
