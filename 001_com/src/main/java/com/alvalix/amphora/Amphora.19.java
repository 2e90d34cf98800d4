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
import javax.swing.JTextPane;

public class Amphora extends JFrame {
	private AboutPanel aboutPanel;
	private BottleForm1 bottleForm1;
	private BatchFilterPanel batchBottleForm;
	private BatchPanel2 winePanel;
	private String batchName;
	private FruitPurchasePanel fruitPanel;
	private MachinePanel machineInputForm;
	private BatchOpener batchSelector1;
	private EventsPanelController eventsPanelController;
	private CardLayout cardLayout;
	private BatchPanel1 batchPanel1;
	private ReportPanel reportPanel;
	private InventoryPanel inventoryPanel;
	private PurchasesPanel purchasesPanel;
	private StatusPanel statusPanel;
	private ReportMenuBuilder actionHandler = new ReportMenuBuilder(this);
	private String currentSQL;
	private ContactsPanel contactsPanel;
	private CellarPanel cellarPanel;
	private TablePanel tablePanel;
	private SearchPanel searchPanel;
	private boolean poFormDefined = false;
	private GraphPanel graphPanel;
	private String makerName = "amphora";
	private VineyardPanel vineyardPanel;
	private String currentMode = "";
	private BatchList batchList;
	private String SQL;
	private JTextPane notesPane;
	private CellPanel cellInputForm;
	private ResultSet resultSet;
	private WineLabelPanel labelPanel;

	
	public final void showInventoryDialog(final String title) {
		currentSQL = "";
		
		JOptionPane optionPane = new JOptionPane(cellInputForm, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);		
		
		final JDialog dialog = optionPane.createDialog(this, title);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.addWindowListener(new WindowAdapter() {
		    public void windowOpened(final WindowEvent e) {
		    	cellInputForm.getDescriptionField().requestFocusInWindow();		    	
		    }
		});
		
		// Warn when the quantity is at or below the re-order level
		if (!currentMode.startsWith("new") && !(cellInputForm.getQuantity() > cellInputForm.getReorderLevel()) && cellInputForm.getReorderLevel() != 0) {
			if (cellInputForm.getQuantity() == cellInputForm.getReorderLevel()) {
				cellInputForm.setWarningText("Quantity is at re-order level.");
			} else if (cellInputForm.getQuantity() < cellInputForm.getReorderLevel()) {
				cellInputForm.setWarningText("Quantity is below re-order level.");
			}
		} else {
			cellInputForm.setWarningVisible(false);
		}
		
		SQL = "SELECT ACTIVE FROM GENERAL_INVENTORY WHERE INV_ID='" + cellInputForm.getDescription() + "'";
		
		try {			
			resultSet = Database.getInstance().executeQuery(SQL);			
			if (resultSet.next()) {
				final String activeString = resultSet.getString(1).toLowerCase();
				if (activeString.equals("true") || activeString.equals("1")) {
					cellInputForm.setActive(true);
				} else {
					cellInputForm.setActive(false);
				}
			}
		} catch (SQLException sqlEx) {
			Messages.showError(this, sqlEx.getMessage());
		} finally {
			try {
				resultSet.close();
			} catch (SQLException sqlEx) {
				sqlEx.printStackTrace();
			}
		}
		
		final String inventoryIdHolder = cellInputForm.getDescription();
		
		positionDialog(dialog);
		dialog.setVisible(true);
		Integer value = (Integer)optionPane.getValue();

		if (value != null && (value.intValue() == JOptionPane.OK_OPTION)) {
			
			// Get inventory item fields from the form
			final String inventoryItemName = cellInputForm.getItemName();
			final String inventoryItemId = cellInputForm.getInventoryId();
			final String inventoryId = cellInputForm.getDescription();				
			final String inventoryItemType = cellInputForm.getGroups();
			final String vendorName = cellInputForm.getSource();
			final String inventoryPackageUnits = cellInputForm.getUnits();
			final String inventoryLocation = cellInputForm.getInventoryLocation();
			final double inventoryQuantity = cellInputForm.getQuantity();
			final double inventoryReorderLevel = cellInputForm.getReorderLevel();
			final double inventoryReorderQuantity = cellInputForm.getUnitPrice();
			final double inventoryPrice = cellInputForm.getTaxAmount();
			final double inventoryTaxRate = cellInputForm.getSubTotal();
			final String inventoryNote = cellInputForm.getNotes();
			final int inventoryActive = cellInputForm.getActive();
			
			if (!inventoryId.equals("")) {
				// Check for duplicate inventory id
				SQL = "SELECT INV_ID FROM GENERAL_INVENTORY WHERE INV_ID='" + inventoryId  + "'";
				int foundID = 0;
				
				try {
					resultSet = Database.getInstance().executeQuery(SQL);
					if (resultSet.next()) {
						if (currentMode.startsWith("new")) {
							foundID = 1;
						} else if (currentMode.equals("edit") && !inventoryIdHolder.equals(inventoryId) && inventoryId.equals(resultSet.getString(1))) {
							foundID = 1;
						}
					}
				} catch (SQLException sqlEx){
					Messages.showError(this, sqlEx.getMessage());
				} finally {
					try {
						resultSet.close();
					} catch (SQLException sqlEx) {
						sqlEx.printStackTrace();
					}
				}
				if (foundID != 0) {
					JOptionPane.showMessageDialog(this, "Inventory ID \"" + inventoryId.replaceAll("''", "'") 
							+ "\" already exists." + System.getProperty("line.separator") 
							+ "Select a different inventory ID." , "Duplicate Inventory ID", JOptionPane.INFORMATION_MESSAGE);
					showInventoryDialog(title);
					return;
				}
			}
			if (!(inventoryItemName.equals(""))) {
				if (currentMode.startsWith("new")) {
					currentSQL = "INSERT INTO GENERAL_INVENTORY (ID,INV_ID,ITEM,QUANTITY,UNITS,GROUPS,LOCATION,SOURCE,REORDER_LEVEL," 
							+ "REORDER_QUANTITY,PRICE,TAX_RATE,ACTIVE,NOTES,MAKER,TIMESTAMP) VALUES (null,'" + inventoryId + "','" 
							+ inventoryItemName + "'," + inventoryQuantity + ",'" + inventoryPackageUnits + "','" + inventoryItemType 
							+ "','" + inventoryLocation + "','" + vendorName + "'," + inventoryReorderLevel + "," + inventoryReorderQuantity 
							+ "," + inventoryPrice + "," + inventoryTaxRate + "," + inventoryActive + ",'"+ inventoryNote + "','"+ makerName + "',current_timestamp" + ");";
				} else if (currentMode.equals("edit")) {
					currentSQL = "UPDATE GENERAL_INVENTORY SET INV_ID='" + inventoryId + "'," + "ITEM='" + inventoryItemName + "'," 
							+ "QUANTITY=" + inventoryQuantity + "," + "UNITS='" + inventoryPackageUnits + "'," + "GROUPS='" + inventoryItemType 
							+ "'," + "ACTIVE=" + inventoryActive + "," + "LOCATION='" + inventoryLocation + "'," 
							+ "SOURCE='" + vendorName + "'," + "REORDER_LEVEL='" + inventoryReorderLevel + "'," 
							+ "REORDER_QUANTITY='" + inventoryReorderQuantity + "'," 
							+ "PRICE='" + inventoryPrice + "'," + "TAX_RATE='" + inventoryTaxRate + "'," 
							+ "NOTES='" + inventoryNote + "'," + "MAKER='" + makerName + "'," 
							+ "TIMESTAMP=current_timestamp" + " WHERE ID='" + inventoryItemId +"'"; 
				}			
			Database.getInstance().executeUpdateWithId(currentSQL);
			
			displayResults(getStatus());
			tablePanel.setUndoEnabled(true);
			notesPane.setText(inventoryNote.replaceAll("''", "'"));
			} else {
				JOptionPane.showMessageDialog(this, "Enter an inventory item.", "Missing Required Field", JOptionPane.INFORMATION_MESSAGE);
				showInventoryDialog(title);
				return;
			}
		} 
		dialog.dispose();
		cellInputForm = null;
	}
	
	/**
	 * Show the Purchase Dialog
	 */
	public final void showPurchaseDialog(final String title, final PurchaseOrderPanel poForm) {
		currentSQL = "";
		poFormDefined = false;		
		JOptionPane optionPane = null;
		JDialog dialog = null;
		optionPane = new JOptionPane(poForm, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);				
		dialog = optionPane.createDialog(this, title);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.addWindowListener(new WindowAdapter() {
		    public void windowOpened(WindowEvent e) {
		    	poForm.getDatePanel().requestFocusInWindow();		    	
		    }
		});
		
		poForm.updateOverdueWarning();
		
		final int itemNumberHolder = poForm.getPoNumber(); // Hold the old po number for later
	
		positionDialog(dialog);
		dialog.setVisible(true);
		Integer value = (Integer)optionPane.getValue();

		if (value != null && (value.intValue() == JOptionPane.OK_OPTION)) {				
				
			poFormDefined = true;
			
			// Get purchase order items from the form
			final String description = poForm.getItem();
			final String idNumber = poForm.getPurchaseOrderId();
			final String itemName = poForm.getProductName();
			final String unit = poForm.getUnits();
			final ArrayList poList = poForm.getPurchaseItems();				
			final String source = poForm.getSource();
			final Date date = poForm.getDate();
			final String dateString = poForm.getFormattedDate();
			final double quantity = poForm.getQuantity();
			final double cost = poForm.getUnitCost();
			final double totalCost = poForm.getTotal();
			final double taxPercent = poForm.getTaxRate();
			final double tax = poForm.getTax();
			final double baseCost = poForm.getBaseCost();
			final int poNumber = poForm.getPoNumber();
			final int terms = poForm.getTermsDays();
			final int paymentSent = poForm.getPaymentSent();
			final String notes = poForm.getNotes();
			
			// Check for duplicate purchase order ID
			int foundID = 0;
			if (poNumber != 0) {
				SQL = "SELECT PO_NUMBER FROM PURCHASES WHERE PO_NUMBER='" + poNumber  + "'";
				
				try {
					resultSet = Database.getInstance().executeQuery(SQL);
					if (resultSet.next()) {
						if (title.equals("New Purchase")) {
							foundID = 1;
						} else if (title.equals("Edit Purchase") && itemNumberHolder != poNumber && poNumber == resultSet.getInt(1)) {
							foundID = 1;
						}
					}
				} catch (SQLException sqlEx) {
					Messages.showError(this, sqlEx.getMessage());
				} finally {
					try {
						resultSet.close();
					} catch (SQLException sqlEx) {
						sqlEx.printStackTrace();
					}
				}
				if (foundID != 0) {
					final int selection = JOptionPane.showConfirmDialog(this, "P.O. number already in use." + System.getProperty("line.separator") + "Do you want to save this record anyway?",
							"Duplicate P.O. Number",	JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
					if (selection != JOptionPane.YES_OPTION) {
						showPurchaseDialog(title, poForm);
						return;
					}
				}											
			}
			if (poList.size() == 0 && !currentMode.equals("edit")) {
				Messages.showInfo(poForm, "No products have been added to the purchase list.\nAdd at least 1 item.");
				showPurchaseDialog(title, poForm);
				return;
			} 
			
			// Save create purchase order preference
			final boolean isPdfOrder = poForm.isPdfOrder();
			String isPDF = "false";
			if (isPdfOrder) {
				isPDF = "true";
			}
			currentSQL = "UPDATE OPTIONS SET VALUE='" + isPDF + "' WHERE NAME='createPO'";
			Database.getInstance().executeUpdateWithId(currentSQL);				
			Options.getInstance().put("createPO", isPDF);	
				
			// Save adjust inventory preference
			if (title.startsWith("New")) {
				final boolean isAdjustInventory = poForm.isIncreaseInventory();
				String isAdjust = "false";
				if (isAdjustInventory) {
					isAdjust = "true";
				}
				currentSQL = "UPDATE OPTIONS SET VALUE='" + isAdjust + "' WHERE NAME='invIncrease'";
				Database.getInstance().executeUpdateWithId(currentSQL);				
				Options.getInstance().put("invIncrease", isAdjust);
			}
			
			if (title.startsWith("New")) {
				for (int i = 0; i < poList.size(); i++) {
					final LineItem lineItem = (LineItem)poList.get(i);

					currentSQL = "INSERT INTO PURCHASES (ID,PO_NUMBER,DATE,VENDOR,ITEM,INV_ID,QUANTITY,UNITS,TAX_RATE,UNIT_PRICE," +
							"TAX_AMOUNT,SUB_TOTAL,TOTAL_PRICE,PAID,SALES_TERMS,NOTE,MAKER,TIMESTAMP) VALUES (null," +
							poNumber + ",'" + dateString + "','" + source + "','" +	lineItem.getItemName() + "','" + 
							lineItem.getDescription() + "'," + lineItem.getQuantity() + ",'" + lineItem.getUnit() + "'," +
							(lineItem.getRatePercent() * 100.0) + "," +  lineItem.getUnitCost() + "," + lineItem.getTax() + "," +
							lineItem.getShipping() + "," + lineItem.getTotal() + "," +  paymentSent + "," + 
							terms + ",'" + notes + "','" +
							makerName + "',current_timestamp" + ");";
					Database.getInstance().executeUpdateWithId(currentSQL);				
					
					// Increase Inventory
					if (poForm.isIncreaseInventory()) {
						SQL = "SELECT QUANTITY FROM GENERAL_INVENTORY WHERE INV_ID='" + lineItem.getDescription() + "'";
						resultSet = Database.getInstance().executeQuery(SQL);
						
						double oldQuantity = 0;
						
						try {
							if (resultSet.next()) {
								oldQuantity = resultSet.getDouble(1);
								oldQuantity += lineItem.getQuantity(); // Add new quantity to old
								currentSQL = "UPDATE GENERAL_INVENTORY SET QUANTITY=" + oldQuantity + " WHERE INV_ID='" + lineItem.getDescription() + "'";
								Database.getInstance().executeUpdateWithId(currentSQL);
							}
						} catch (SQLException sqlEx) {
							sqlEx.printStackTrace();
						} finally {
							try {
								resultSet.close();
							} catch (SQLException sqlEx) {
								sqlEx.printStackTrace();
							}
						}
					}
				}
			} else if (title.startsWith("Edit")) {
				currentSQL = "UPDATE PURCHASES SET PO_NUMBER='" + poNumber  + "'," + 
							"DATE='" + dateString + "'," + 
							"VENDOR='" + source + "'," + 
							"ITEM='" + description + "'," + 
							"INV_ID='" + itemName + "'," + 
							"QUANTITY='" + quantity + "'" + "," + 
							"UNITS='" + unit  + "'," + 
							"TAX_RATE='" + taxPercent + "'," + 
							"UNIT_PRICE='" + cost + "'," + 
							"TAX_AMOUNT='" + tax + "'," + 
							"SUB_TOTAL='" + baseCost + "'," + 
							"TOTAL_PRICE='" + totalCost + "'," + 
							"SALES_TERMS='" + terms + "'," + 
							"PAID=" + paymentSent + "," +
							"NOTE='" + notes + "'," + 
							"MAKER='" + makerName + "'," + 
							"TIMESTAMP=current_timestamp" + " WHERE ID='" + idNumber +"'";
					Database.getInstance().executeUpdateWithId(currentSQL);				
				}
				
				displayResults(getStatus());
				tablePanel.setUndoEnabled(true);
				
				// Generate Purchase Order Report
				if (isPdfOrder) {
					this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
						new PurchaseOrderReport(this, date, source, poNumber, poList, false);
					this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				}		
					
				// Save Purchase Order Number
				if (poNumber != 0) {
					currentSQL = "UPDATE OPTIONS SET VALUE='" + poNumber + "' WHERE NAME='poNumber'";
					Database.getInstance().executeUpdateWithId(currentSQL);				
					Options.getInstance().put("poNumber", Integer.toString(poNumber));
				}
			}
			dialog.dispose();
	}

	
	/**
	 *  Show the Contact Dialog
	 */ 	
	public final String showContactDialog(final String text, final FormPanel parent) {
		JDialog dialog = null;		
		JOptionPane optionPane = null;
		ContactPanel contactInputForm = new ContactPanel();		
		String newTitle = "";
		String contactMode = "";
		
		if (!text.equals("")) {
			SQL = "SELECT NAME,ADDRESS,TELEPHONE,CELL,FAX,EMAIL,CONTACT,WEB,REGISTRY,NOTES FROM CONTACT WHERE NAME='" + text  + "'";
			resultSet = Database.getInstance().executeQuery(SQL); 
			
			try {
				if (resultSet.next()) {
					contactInputForm.setContactName(text.replaceAll("''", "'"));					
					contactInputForm.setDescription(resultSet.getString("ADDRESS"));
					contactInputForm.setTitle(resultSet.getString("CONTACT"));
					contactInputForm.setPhone(resultSet.getString("TELEPHONE"));
					contactInputForm.setCell(resultSet.getString("CELL"));
					contactInputForm.setEmail(resultSet.getString("EMAIL"));
					contactInputForm.setFax(resultSet.getString("FAX"));
					contactInputForm.setWebsite(resultSet.getString("WEB"));
					contactInputForm.setRegistryNumber(resultSet.getString("REGISTRY"));
					contactInputForm.setNotes(resultSet.getString("NOTES"));
					
					newTitle = "Edit Contact";
					contactMode = "edit";
				} else {
					contactInputForm.setContactName(text.replaceAll("''", "'"));
					newTitle = "New Contact";
					contactMode = "new";
				}
			} catch (SQLException sqlEx) {
				sqlEx.printStackTrace();
			} finally {
				try {
					resultSet.close();
				} catch (SQLException sqlEx) {
					sqlEx.printStackTrace();
				}
			}
			optionPane = new JOptionPane(contactInputForm, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
			dialog = optionPane.createDialog(contactInputForm, newTitle);
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.addWindowListener(new WindowAdapter() {
			    public void windowOpened(WindowEvent e) {
			    	contactInputForm.getNameField().requestFocusInWindow();			    	
			    }
			});
			dialog.setVisible(true);
			final Integer value = (Integer)optionPane.getValue();
			if (value != null && (value.intValue() == JOptionPane.OK_OPTION)) {
				
				// Get contact fields from the form
				final String name = contactInputForm.getContactName();
				final String description = contactInputForm.getDescription();
				final String title = contactInputForm.getTitle();
				final String phone = contactInputForm.getPhone();
				final String cell = contactInputForm.getCell();
				final String fax = contactInputForm.getFax();
				final String email = contactInputForm.getEmail();
				final String website = contactInputForm.getWebsite();
				final String registryNumber = contactInputForm.getRegistryNumber();
				final String notes = contactInputForm.getNotes();
				String accountCode = "";
				String latitude = "";
				String longitude = "";
				int terms = 0;
				int mileEarning = 0;
				if (name.equals("")) {
					JOptionPane.showMessageDialog(parent, "Enter a contact name.", "Missing Required Field", JOptionPane.INFORMATION_MESSAGE);
					showContactDialog(text, parent);
					return "";
				} else {
					if (contactMode.equals("new")) {
						currentSQL = "INSERT INTO CONTACT (ID,NAME,ADDRESS,CONTACT,TELEPHONE,CELL,FAX,EMAIL,WEB,REGISTRY,ACCT_CODE,LATITUDE,LONGITUDE,SALES_TERMS,ME,NOTES,MAKER,TIMESTAMP) VALUES " +
							"(null,'" + name + "','" + description + "','" + title + 
							"','" + phone + "','" + cell + 
							"','" + fax + "','" + email + 
							"','" + website + "','" + registryNumber + 
							"','" + accountCode + "','" + latitude + "','" + longitude + "',"
							+ terms + "," + mileEarning + ",'" + notes + "','" + makerName + "',"
							+ "current_timestamp" + ");";
					} else if (contactMode.equals("edit")) {
						currentSQL = "UPDATE CONTACT SET " + 
								"NAME='" + name + "'," + 
								"ADDRESS='" + description + "'," + 
								"CONTACT='" + title + "'," + 
								"TELEPHONE='" + phone + "'," + 
								"CELL='" + cell + "'," + 
								"FAX='" + fax + "'," + 
								"EMAIL='" + email + "'," + 
								"WEB='" + website + "',"  +
								"REGISTRY='" + registryNumber + "'," +  
								"ACCT_CODE='" + accountCode + "'," + 
								"LATITUDE='" + latitude + "'," +
								"LONGITUDE='" + longitude + "'," +
								"NOTES='" + notes + "'," + 
								"MAKER='" + makerName + "'," +
								"TIMESTAMP=current_timestamp" + " WHERE NAME='" + name + "'";
					}
					Database.getInstance().executeUpdateWithId(currentSQL);
				}
			}

			dialog.dispose();
			return text;
		} else {
			optionPane = new JOptionPane(contactInputForm, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
			dialog = optionPane.createDialog(contactInputForm,  "New Contact");
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.addWindowListener(new WindowAdapter() {
			    public void windowOpened(WindowEvent e) {
			    	contactInputForm.getNameField().requestFocusInWindow();   	
			    }
			});
		dialog.setVisible(true);
		final Integer value = (Integer)optionPane.getValue();
	
		if (value != null && (value.intValue() == JOptionPane.OK_OPTION)) {
						
			// Get contact fields from the form
			final String name = contactInputForm.getContactName();
			final String description = contactInputForm.getDescription();
			final String title = contactInputForm.getTitle();
			final String phone = contactInputForm.getPhone();
			final String cell = contactInputForm.getCell();
			final String fax = contactInputForm.getFax();
			final String email = contactInputForm.getEmail();
			final String website = contactInputForm.getWebsite();
			final String registryNumber = contactInputForm.getRegistryNumber();
			String accountCode = "";
			String latitude = "";
			String longitude = "";
			final String notes = contactInputForm.getNotes();
			int terms = 0;
			int mileEarning = 0;
						
			if (name.equals("")) {
				JOptionPane.showMessageDialog(parent, "Enter a contact name.", "Missing Required Field", JOptionPane.INFORMATION_MESSAGE);
				showContactDialog(text, parent);
				return "";
			} else {		
				// Insert the contact only if none with this name exists
				SQL = "SELECT NAME,ADDRESS,TELEPHONE,CELL,FAX,EMAIL,CONTACT,WEB,REGISTRY,NOTES FROM CONTACT WHERE NAME='" + name  + "'";
				resultSet = Database.getInstance().executeQuery(SQL);
			
				try {
					if (!resultSet.next()) {					
						currentSQL = "INSERT INTO CONTACT (ID,NAME,ADDRESS,CONTACT,TELEPHONE,CELL,FAX,EMAIL,WEB,REGISTRY,ACCT_CODE,LATITUDE,LONGITUDE,SALES_TERMS,ME,NOTES,MAKER,TIMESTAMP) VALUES " +
						"(null,'" + name + "','" + description + "','" + title + 
						"','" + phone + "','" + cell + 
						"','" + fax + "','" + email + 
						"','" + website + "','" + registryNumber + 
						"','" + accountCode + "','" + latitude + "','" + longitude + "',"
						+ terms + "," + mileEarning + ",'" + notes + "','" + makerName + "',"
						+ "current_timestamp" + ");";
						Database.getInstance().executeUpdateWithId(currentSQL);
					}
					dialog.dispose();
					return name;
				} catch (SQLException sqlEx) {
					sqlEx.printStackTrace();
				} finally {
					try {
						resultSet.close();
					} catch (SQLException sqlEx) {
						sqlEx.printStackTrace();
					}
				}
				return "";
			}
		} else {
			return "";
		}
		}
	}
	
}
