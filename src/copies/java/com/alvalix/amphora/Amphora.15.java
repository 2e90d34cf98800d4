/*
 * Records a bottling run entered in a modal dialog and writes its effects through the shared
 * Database singleton as SQL strings built by hand. showBottleDialog shows the bottle form. On OK
 * it either inserts one BOTTLE row per target container and draws down each container's wine in
 * its current process table, or it rewrites an existing BOTTLE row. It then can add the bottle
 * count to finished-wine INVENTORY, book COST rows per supply item, and lower GENERAL_INVENTORY
 * stock for the bottle, closure, capsule and label items. Steps pass work to each other through
 * instance fields such as sql, query and resultSet, and the method ends by refreshing the views
 * and clearing bottleForm, so a new form must be set before each call.
 */
package com.alvalix.amphora;
import java.sql.ResultSet;
import java.sql.SQLException;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextPane;

/**
 * Main frame; in the part shown, its fields hold the panels and scratch state that
 * showBottleDialog reads, plus the strings and result sets it reuses for each database call.
 */
public class Amphora extends JFrame {

	private AboutPanel aboutPanel;	
	
// screen components	
	private BatchInputPanel searchPanel;
	private BatchEntryPanel batchSource;	
	private BatchSelector batchSelector;
	/**
	 * Form shown by showBottleDialog; it must be set before each call, because the method sets it
	 * to null when it finishes, whether the user pressed OK or cancelled.
	 */
	private BottlePanel bottleForm;
	/**
	 * Holds the last update statement built; showBottleDialog clears it on entry and reassigns it
	 * before every executeUpdate.
	 */
	private String sql;
	private CulturePanel culturePanel;
	private EditBar refresher;
	private PadInventoryPanel padInventoryPanel;	
	private VineyardSamplePanel batchInfoPanel;
	/**
	 * Written to the MAKER column of every BOTTLE, INVENTORY and COST row inserted here and of
	 * every BOTTLE update.
	 */
	private String maker="amphora";
	/**
	 * Chooses the write path in showBottleDialog: a value starting with "new" inserts bottles, and
	 * "edit" updates one row. Any other value skips both but still runs the inventory and cost
	 * steps.
	 */
	private String mode="";
	/**
	 * Holds the last SELECT statement built; each lookup overwrites it before running.
	 */
	private String query;
	private String previous;
	private GridPanel detailSplit;
	/**
	 * Supplies the batch id when showBottleDialog is called with pegToUpdate set to -1.
	 */
	private RoomGraph autoSaver;
	private JTextPane notesPane;
	/**
	 * resultSet is reassigned by each lookup in turn, and batchResultSet holds only the INVENTORY
	 * lookup.
	 */
	private ResultSet resultSet,batchResultSet;
	
	/**
	 * Shows the bottle form with suggested as the dialog title and applies the entry on OK. A
	 * non-empty phase is stored as the process; an empty one is looked up from the container.
	 * Cancelling or closing the dialog writes nothing and only disposes the dialog and clears
	 * bottleForm.
	 */
	public final void showBottleDialog(String suggested,String phase,int pegToUpdate) {		
		sql="";
		// The form itself is the message, so its fields appear inside a plain OK/Cancel dialog.
		JOptionPane pane=new JOptionPane(bottleForm,JOptionPane.PLAIN_MESSAGE,JOptionPane.OK_CANCEL_OPTION);
		// In edit mode the cost, stock-reduction and multi-container options start cleared, so an
		// edit books no new costs or stock changes unless the user ticks them again.
		if (mode.equals("edit")) {
			bottleForm.setBatchCost(false);
			bottleForm.setReduceInventory(false);
			bottleForm.setAddBottles(false);
		}
		JDialog dialog=pane.createDialog(this,suggested);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);		
		centerDialog(dialog);
		// The dialog is modal, so this call blocks until the user closes it, after which getValue
		// holds the choice.
		dialog.setVisible(true);
		// getValue is null when the dialog was closed without a button, and the check treats that
		// like Cancel.
		Integer value=(Integer)pane.getValue();
		if (value!=null && value.intValue()==JOptionPane.OK_OPTION) {
			// The selector's batch is used unless pegToUpdate is -1.
			String batchID = batchSelector.getBatchId();
			String id = bottleForm.getId();
			String d = bottleForm.getDate();
			String c = bottleForm.getContainer();
			Object[] addBottlesTo = bottleForm.getAddBottlesTo();
			String location = bottleForm.getLocation();
			double qtyOfWine = bottleForm.getWineQuantity();
			int qt = bottleForm.getBottleQuantity();
			double size = bottleForm.getBottleSize();
			double alcohol = bottleForm.getAlcohol();
			double sugar = bottleForm.getSugar();
			String cork = bottleForm.getClosureType();
			String bottle = bottleForm.getBottleType();
			String label=bottleForm.getLabelType();
			String capsule=bottleForm.getCapsuleType();
			String wineName=bottleForm.getWineName();			
			String notes=bottleForm.getNotes();
			String label_id=bottleForm.getLabel();
			String bottleInvID=bottleForm.getBottleInventoryId();
			String closureInvID=bottleForm.getClosureInventoryId();
			String capsuleInvID=bottleForm.getCapsuleInventoryId();
			String labelInvID=bottleForm.getLabelInventoryId();
			// Running total of bottles over all target containers; only the "new" path adds to it,
			// so after an edit it stays 0 and the inventory step below adds nothing.
			int qtyLeft=0;
			String oldBatchID="";
			
			// A zero bottle count reopens the form through a nested call with the same arguments.
			// The return ends this call, so any writes, the disposal and the clearing of
			// bottleForm come from the nested call.
			if (qt==0) {
				JOptionPane.showMessageDialog(this,"Enter bottle quantity.","Missing Required Field",JOptionPane.INFORMATION_MESSAGE);
				showBottleDialog(suggested,phase,pegToUpdate);
				return;
			}			
			
// set the selected batch id
			if (pegToUpdate==-1) batchID = autoSaver.getCurrentBatchId();
						
// get the process
			if (phase.equals("")) {
				// Reads the process that container c is in for this batch; a row saying "Empty"
				// leaves phase blank, as does a missing row.
				query = new StringBuffer().append("SELECT PROCESS FROM CONTAINER_STATUS WHERE NAME='").append(c).append("' AND BATCH_ID='").append(batchID).append("'").toString();
				resultSet = Database.getInstance().executeQuery(query);
				try {
					if (resultSet.next()) {
						if (!resultSet.getString(1).equals("Empty")) phase=resultSet.getString(1);
					}
				}
				catch (SQLException x) {
					x.printStackTrace();
				}				
			}
			// Any mode beginning with "new" takes this path.
			if (mode.startsWith("new")) {
				// When no extra containers are chosen, only the form's container is bottled. Its
				// doubled quotes are undone here because the loop doubles them again.
				if (addBottlesTo.length==0) {
					addBottlesTo=new Object[1];
					addBottlesTo[0]=c.replaceAll("''","'");
				}				
				// Each pass bottles qt bottles from one container and draws that container down,
				// so qtyLeft ends as qt times the number of containers; for example, 2 containers
				// at 50 bottles give 100.
				for (int i=0; i<addBottlesTo.length; i++) {
					qtyLeft+=qt;
					// c is replaced by each target in turn, so after the loop it names the last
					// one, which is the container ensureContainerExists later receives.
					c=addBottlesTo[i].toString().replaceAll("'","''");
					// With several containers, each is treated as emptied: the wine quantity
					// becomes that container's whole recorded volume for this batch instead of the
					// form's figure. A single container keeps the form value.
					if (addBottlesTo.length>1) {
						query = new StringBuffer().append("SELECT QUANTITY FROM CONTAINER_STATUS WHERE NAME='").append(c).append("' AND BATCH_ID='").append(batchID).append("'").toString();
						resultSet=Database.getInstance().executeQuery(query);
						
						try { if (resultSet.next()) qtyOfWine=resultSet.getDouble(1); }
						catch (SQLException x) { x.printStackTrace(); }						
					}

					// One BOTTLE row per container, with ID passed as null and the phase found
					// above stored as PROCESS.
					sql=new StringBuffer()
						.append("INSERT INTO BOTTLE (ID,BATCH_ID,DATE,WINE_QUANTITY,QUANTITY,CONTAINER,BOTTLE_SIZE,WINE_NAME,BOTTLE_TYPE,CAPSULE_TYPE,LABEL_TYPE,CLOSURE_TYPE,INV_ID_BOTTLE,INV_ID_CLOSURE,INV_ID_CAPSULE,INV_ID_LABEL,ALCOHOL,SUGAR,LABEL,NOTES,PROCESS,MAKER,TIMESTAMP) VALUES (null,'")
						.append(batchID).append("','")
						.append(d).append("',")
						.append(qtyOfWine).append(",")
						.append(qt).append(",'")
						.append(c).append("',")
						.append(size).append(",'")
						.append(wineName).append("','")
						.append(bottle).append("','")
						.append(capsule).append("','")
						.append(label).append("','")
						.append(cork).append("','")
						.append(bottleInvID).append("','")
						.append(closureInvID).append("','")
						.append(capsuleInvID).append("','")
						.append(labelInvID).append("',")
						.append(alcohol).append(",")
						.append(sugar).append(",'")
						.append(label_id).append("','")
						.append(notes).append("','")
						.append(phase).append("','")
						.append(maker).append("',current_timestamp")
						.append(");").toString();
					Database.getInstance().executeUpdate(sql);
						
					// Looks the container up by name only, without the batch, so oldBatchID is
					// whatever batch the status row holds; the first row returned is used.
					query = new StringBuffer().append("SELECT BATCH_ID,QUANTITY,PROCESS FROM CONTAINER_STATUS WHERE NAME='").append(c).append("'").toString();					
					resultSet=Database.getInstance().executeQuery(query);
					// Reset for each container, so a missing status row leaves an empty batch id,
					// zero quantity and no process, which matches none of the branches below.
					oldBatchID="";
					double currQty=0;
					String currProcess="";					
					try {
						if (resultSet.next()) {
							// The batch id gets its quotes doubled because it goes inside quoted
							// SQL in the updates below.
							oldBatchID=resultSet.getString(1).replaceAll("'","''");
							currQty=resultSet.getDouble(2);
							currProcess=resultSet.getString(3);
						}
					}
					catch (SQLException x) {
						MessageDialogs.showError(this,x.getMessage());
					}
					finally {
						try { resultSet.close(); }
						catch (SQLException xx) { xx.printStackTrace(); }
					}
										
					// New container volume, floored at zero: 225 minus 100 bottled gives 125, and
					// 225 minus 250 gives 0.
					currQty=Math.max(currQty-qtyOfWine,0);
					// The process named in the status row picks the table whose QUANTITY
					// (MUST_QUANTITY for fermentation) is lowered. Two names come from the
					// Messages bundle, so they must match its stored strings, and a process not
					// listed updates nothing.
					if (currProcess.equals("Alcoholic Fermentation")) {
						sql=new StringBuffer().append("UPDATE FERMENTATION SET MUST_QUANTITY='").append(currQty).append("' WHERE BATCH_ID='").append(oldBatchID).append("' AND CONTAINER='").append(c).append("' AND TYPE='Alcoholic'").toString();						
						Database.getInstance().executeUpdate(sql);
					}
					else if (currProcess.equals("Malolactic Fermentation")) {
						sql=new StringBuffer().append("UPDATE FERMENTATION SET MUST_QUANTITY='").append(currQty).append("' WHERE BATCH_ID='").append(oldBatchID).append("' AND CONTAINER='").append(c).append("' AND TYPE='Malolactic'").toString();						
						Database.getInstance().executeUpdate(sql);
					}
					else if (currProcess.equals("Cold Stabilization")) {
						sql=new StringBuffer().append("UPDATE COLD_STABLE SET QUANTITY='").append(currQty).append("' WHERE BATCH_ID='").append(oldBatchID).append("' AND CONTAINER='").append(c).append("'").toString();						
						Database.getInstance().executeUpdate(sql);
					}
					else if (currProcess.equals(Messages.getString("Process.Bulk"))) {
						sql=new StringBuffer().append("UPDATE AGE SET QUANTITY='").append(currQty).append("' WHERE BATCH_ID='").append(oldBatchID).append("' AND CONTAINER='").append(c).append("'").toString();						
						Database.getInstance().executeUpdate(sql);
					}
					else if (currProcess.equals("Cold Soak")) {
						sql=new StringBuffer().append("UPDATE SOAK SET QUANTITY='").append(currQty).append("' WHERE BATCH_ID='").append(oldBatchID).append("' AND CONTAINER='").append(c).append("'").toString();
						Database.getInstance().executeUpdate(sql);
					}
					else if (currProcess.equals("Cold Settle")) {
						sql=new StringBuffer().append("UPDATE COLD_SETTLE SET QUANTITY='").append(currQty).append("' WHERE BATCH_ID='").append(oldBatchID).append("' AND CONTAINER='").append(c).append("'").toString();
						Database.getInstance().executeUpdate(sql);
					}
					else if (currProcess.equals(Messages.getString("Process.Sur"))) {
						sql=new StringBuffer().append("UPDATE SURLIE_AGE SET QUANTITY='").append(currQty).append("' WHERE BATCH_ID='").append(oldBatchID).append("' AND CONTAINER='").append(c).append("'").toString();
						Database.getInstance().executeUpdate(sql);
					}
						
					// A container drawn down to zero closes its process record, with the bottling
					// date d set as END_DATE in the same table chosen above.
					if (currQty==0) {
						if (currProcess.equals("Alcoholic Fermentation")) {
							sql=new StringBuffer().append("UPDATE FERMENTATION SET END_DATE='").append(d).append("' WHERE BATCH_ID='").append(oldBatchID).append("' AND CONTAINER='").append(c).append("' AND TYPE='Alcoholic'").toString();
							Database.getInstance().executeUpdate(sql);
						}
						else if (currProcess.equals("Malolactic Fermentation")) {
							sql=new StringBuffer().append("UPDATE FERMENTATION SET END_DATE='").append(d).append("' WHERE BATCH_ID='").append(oldBatchID).append("' AND CONTAINER='").append(c).append("' AND TYPE='Malolactic'").toString();
							Database.getInstance().executeUpdate(sql);
						}
						else if (currProcess.equals("Cold Stabilization")) {
							sql=new StringBuffer().append("UPDATE COLD_STABLE SET END_DATE='").append(d).append("' WHERE BATCH_ID='").append(oldBatchID).append("' AND CONTAINER='").append(c).append("'").toString();
							Database.getInstance().executeUpdate(sql);
						}
						else if (currProcess.equals(Messages.getString("Process.Bulk"))) {
							sql=new StringBuffer().append("UPDATE AGE SET END_DATE='").append(d).append("' WHERE BATCH_ID='").append(oldBatchID).append("' AND CONTAINER='").append(c).append("'").toString();
							Database.getInstance().executeUpdate(sql);
						}
						else if (currProcess.equals("Cold Soak")) {
							sql=new StringBuffer().append("UPDATE SOAK SET END_DATE='").append(d).append("' WHERE BATCH_ID='").append(oldBatchID).append("' AND CONTAINER='").append(c).append("'").toString();
							Database.getInstance().executeUpdate(sql);
						}
						else if (currProcess.equals("Cold Settle")) {
							sql=new StringBuffer().append("UPDATE COLD_SETTLE SET END_DATE='").append(d).append("' WHERE BATCH_ID='").append(oldBatchID).append("' AND CONTAINER='").append(c).append("'").toString();
							Database.getInstance().executeUpdate(sql);
						}
						else if (currProcess.equals(Messages.getString("Process.Sur"))) {
							sql=new StringBuffer().append("UPDATE SURLIE_AGE SET END_DATE='").append(d).append("' WHERE BATCH_ID='").append(oldBatchID).append("' AND CONTAINER='").append(c).append("'").toString();
							Database.getInstance().executeUpdate(sql);
						}
					}
				}
// the batch cost and the supplies below count the bottles of every container
				qt=qtyLeft;
				
				// Both form check boxes are saved to the OPTIONS table and to OptionsCache as the
				// text "true" or "false", so later reads see the last choice.
				String bc="false";
				if (bottleForm.isBatchCost()) bc="true";
				sql = new StringBuffer().append("UPDATE OPTIONS SET VALUE='").append(bc).append("' WHERE NAME='bottleCost'").toString();
				Database.getInstance().executeUpdate(sql);
				OptionsCache.getOptions().put("bottleCost",bc);	

				bc = "false";
				if (bottleForm.isReduceInventory()) bc = "true";
				sql = new StringBuffer().append("UPDATE OPTIONS SET VALUE='").append(bc).append("' WHERE NAME='bottleInventory'").toString();
				Database.getInstance().executeUpdate(sql);
				OptionsCache.getOptions().put("bottleInventory",bc);
			}
			else if (mode.equals("edit")) {
				// A blank label keeps the one already stored: it is read back from BOTTLE with its
				// quotes doubled, so the update below writes the same value.
				if (label_id.equals("")) {
					query = new StringBuffer().append("SELECT LABEL FROM BOTTLE WHERE ID='").append(id).append("'").toString();
					try {
						resultSet = Database.getInstance().executeQuery(query);
						if (resultSet.next()) label_id=resultSet.getString(1).replaceAll("'","''");
					}
					catch (SQLException x) {
						MessageDialogs.showError(this,x.getMessage());
					}
					finally {
						try { resultSet.close(); }
						catch (SQLException xx) { xx.printStackTrace(); }
					}
				}
				// Rewrites the editable columns of the one BOTTLE row with this id; the batch and
				// inventory-id columns are not part of this update.
				sql = new StringBuffer().append("UPDATE BOTTLE SET DATE='").append(d)
					.append("',CONTAINER='").append(c)
					.append("',WINE_QUANTITY='").append(qtyOfWine)
					.append("',QUANTITY='").append(qt)
					.append("',BOTTLE_SIZE='").append(size)
					.append("',WINE_NAME='").append(wineName)
					.append("',CAPSULE_TYPE='").append(capsule)
					.append("',LABEL_TYPE='").append(label)
					.append("',BOTTLE_TYPE='").append(bottle)
					.append("',CLOSURE_TYPE='").append(cork)
					.append("',ALCOHOL='").append(alcohol)
					.append("',SUGAR='").append(sugar)
					.append("',NOTES='").append(notes)
					.append("',LABEL='").append(label_id)
					.append("',PROCESS='").append(phase)
					.append("',MAKER='").append(maker)
					.append("',TIMESTAMP=current_timestamp")
					.append(" WHERE ID='").append(id).append("'")
					.toString();
				Database.getInstance().executeUpdate(sql);
			}

// add to the inventory			
			if (bottleForm.isAddToInventory()) {
// see if there is an existing inventory item
				query=new StringBuffer()
					.append("SELECT QUANTITY FROM INVENTORY WHERE BATCH_ID='")
					.append(batchID).append("' AND LOCATION='")
					.append(location).append("' AND WINE_NAME='")
					.append(wineName)
					.append("'")
					.toString();
				// Finished-wine stock is keyed by batch, location and wine name together, so a
				// difference in any one of them makes a separate item.
				batchResultSet=Database.getInstance().executeQuery(query);
				int qty=0;
				boolean updateQty=false;
				try {
					if (batchResultSet.next()) {
						updateQty=true;
						qty=batchResultSet.getInt(1);
					}
				}
				catch (SQLException x) {
					MessageDialogs.showError(this,x.getMessage());
				}
				finally {
					try {
						if (batchResultSet!=null) batchResultSet.close();
					}
					catch (SQLException x) {
						x.printStackTrace();
					}	
				}
							
				// An existing count grows by the bottles made here: 24 on hand plus 100 bottled
				// becomes 124. Without a row, a new one starts at qtyLeft with empty notes.
				qty+=qtyLeft;
				if (updateQty) sql = new StringBuffer().append("UPDATE INVENTORY SET QUANTITY=").append(qty).append(" WHERE BATCH_ID='").append(batchID).append("' AND LOCATION='").append(location).append("' AND WINE_NAME='").append(wineName).append("'").toString();
				else { 
					sql = new StringBuffer()
						.append("INSERT INTO INVENTORY (ID,BATCH_ID,QUANTITY,WINE_NAME,LOCATION,NOTES,MAKER,TIMESTAMP) VALUES (null,'")
						.append(batchID).append("',").append(qtyLeft).append(",'")
						.append(wineName).append("','")
						.append(location).append("','','")
						.append(maker).append("',current_timestamp")
						.append(");").toString();					
				}
				Database.getInstance().executeUpdate(sql);								
			}
										
			// The inventory unit setting decides whether qt counts cases of 12 or single items in
			// the cost and stock steps below. It must be present in OptionsCache, because toString
			// is called on it directly.
			String multiplier=OptionsCache.getOptions().get("invUnits").toString();
			// One COST row per supply item (bottle, closure, capsule, label) whose inventory id is
			// set, and the four blocks differ only in the id used. With Cases, 100 cases at a
			// price of 0.5 give QUANTITY 1200 and COST 600.
			if (bottleForm.isBatchCost() && !bottleForm.getBottleInventoryId().equals("")) {
				String it="",gr="",src="",units="";
				double price=0.0,newcost=0.0;
				query = new StringBuffer().append("SELECT ITEM,GROUPS,SOURCE,UNITS,PRICE FROM GENERAL_INVENTORY WHERE INV_ID='").append(bottleInvID).append("'").toString();
				resultSet=Database.getInstance().executeQuery(query);
				try {
					// When no inventory row matches, item, group, source and units stay empty and
					// price and cost stay 0, but the COST row below is still written.
					if (resultSet.next()) {
						it=resultSet.getString("ITEM").replaceAll("'","''");
						gr=resultSet.getString("GROUPS").replaceAll("'","''");
						src=resultSet.getString("SOURCE").replaceAll("'","''");
						price=resultSet.getDouble("PRICE");
						units=resultSet.getString("UNITS").replaceAll("'","''");
						// Under the Cases setting, price is taken as per item and multiplied by 12
						// per case.
						if (multiplier.equals("Cases")) newcost=price*qt*12.0;
						else newcost=price*qt;
					}
				}
				catch (SQLException x) {
					MessageDialogs.showError(this,x.getMessage());
				}
				finally {
					try { resultSet.close(); }
					catch (SQLException xx) { xx.printStackTrace(); }
				}
				// COST.QUANTITY is also counted in items, so qt cases become qt times 12.
				int wineQty=qt;
				if (multiplier.equals("Cases")) wineQty=qt*12;
				sql = new StringBuffer()
					.append("INSERT INTO COST (ID,BATCH_ID,DATE,ITEM,INV_ID,UNITS,QUANTITY,UNIT_COST,COST,SOURCE,CATEGORY,NOTES,MAKER,TIMESTAMP) VALUES (null,'")
					.append(batchID).append("','").append(d).append("','")
					.append(it).append("','").append(bottleInvID).append("','")
					.append(units).append("',").append(wineQty).append(",")
					.append(price).append(",").append(newcost).append(",'")
					.append(src).append("','").append(gr).append("','','")
					.append(maker)
					.append("',current_timestamp")
					.append(");")
					.toString();
				Database.getInstance().executeUpdate(sql);				
				}				
			// Same costing as the bottle block, for the closure item.
			if (bottleForm.isBatchCost() && !bottleForm.getClosureInventoryId().equals("")) {				
				String it="",gr="",src="",units="";
				double newcost=0.0,price=0;
				query = new StringBuffer().append("SELECT ITEM,GROUPS,SOURCE,UNITS,PRICE FROM GENERAL_INVENTORY WHERE INV_ID='").append(closureInvID).append("'").toString();
				resultSet=Database.getInstance().executeQuery(query);
				try {
					if (resultSet.next()) {
						it=resultSet.getString("ITEM").replaceAll("'","''");
						gr=resultSet.getString("GROUPS").replaceAll("'","''");
						src=resultSet.getString("SOURCE").replaceAll("'","''");
						price=resultSet.getDouble("PRICE");
						units=resultSet.getString("UNITS").replaceAll("'","''");
						if (multiplier.equals("Cases")) newcost=price*qt*12.0;
						else newcost=price*qt;
					}
				}
				catch (SQLException x) {
					MessageDialogs.showError(this,x.getMessage());
				}
				finally {
					try { resultSet.close(); }
					catch (SQLException xx) { xx.printStackTrace(); }
				}
				int wineQty=qt;
				if (multiplier.equals("Cases")) wineQty=qt*12;
				sql = new StringBuffer()
					.append("INSERT INTO COST (ID,BATCH_ID,DATE,ITEM,INV_ID,UNITS,QUANTITY,UNIT_COST,COST,SOURCE,CATEGORY,NOTES,MAKER,TIMESTAMP) VALUES (null,'")
					.append(batchID).append("','").append(d).append("','")
					.append(it).append("','").append(closureInvID).append("','")
					.append(units).append("',").append(wineQty).append(",")
					.append(price).append(",").append(newcost).append(",'")
					.append(src).append("','").append(gr).append("','','")
					.append(maker)
					.append("',current_timestamp")
					.append(");")
					.toString();
				Database.getInstance().executeUpdate(sql);
			}
			// Same costing, for the capsule item.
			if (bottleForm.isBatchCost() && !bottleForm.getCapsuleInventoryId().equals("")) {
				
				String it="",gr="",src="",units="";
				double newcost=0.0,price=0;
				query = new StringBuffer().append("SELECT ITEM,GROUPS,SOURCE,UNITS,PRICE FROM GENERAL_INVENTORY WHERE INV_ID='").append(capsuleInvID).append("'").toString();
				resultSet=Database.getInstance().executeQuery(query);
				try {
					if (resultSet.next()) {
						it=resultSet.getString("ITEM").replaceAll("'","''");
						gr=resultSet.getString("GROUPS").replaceAll("'","''");
						src=resultSet.getString("SOURCE").replaceAll("'","''");
						price=resultSet.getDouble("PRICE");
						units=resultSet.getString("UNITS").replaceAll("'","''");
						if (multiplier.equals("Cases")) newcost=price*qt*12.0;
						else newcost=price*qt;
					}
				}
				catch (SQLException x) {
					MessageDialogs.showError(this,x.getMessage());
				}
				finally {
					try { resultSet.close(); }
					catch (SQLException xx) { xx.printStackTrace(); }
				}
				int wineQty=qt;
				if (multiplier.equals("Cases")) wineQty=qt*12;
					sql = new StringBuffer()
					.append("INSERT INTO COST (ID,BATCH_ID,DATE,ITEM,INV_ID,UNITS,QUANTITY,UNIT_COST,COST,SOURCE,CATEGORY,NOTES,MAKER,TIMESTAMP) VALUES (null,'")
					.append(batchID).append("','").append(d).append("','")
					.append(it).append("','").append(capsuleInvID).append("','")
					.append(units).append("',").append(wineQty).append(",")
					.append(price).append(",").append(newcost).append(",'")
					.append(src).append("','").append(gr).append("','','")
					.append(maker)
					.append("',current_timestamp")
					.append(");")
					.toString();
				Database.getInstance().executeUpdate(sql);
			}				
			// Same costing, for the label item.
			if (bottleForm.isBatchCost() && !bottleForm.getLabelInventoryId().equals("")) {
				String it="",gr="",src="",units="";
				double newcost=0.0,price=0;
				query = new StringBuffer().append("SELECT ITEM,GROUPS,SOURCE,UNITS,PRICE FROM GENERAL_INVENTORY WHERE INV_ID='").append(labelInvID).append("'").toString();
				resultSet=Database.getInstance().executeQuery(query);
				try {
					if (resultSet.next()) {
						it=resultSet.getString("ITEM").replaceAll("'","''");
						gr=resultSet.getString("GROUPS").replaceAll("'","''");
						src=resultSet.getString("SOURCE").replaceAll("'","''");
						price=resultSet.getDouble("PRICE");
						units=resultSet.getString("UNITS").replaceAll("'","''");
						if (multiplier.equals("Cases")) newcost=price*qt*12.0;
						else newcost=price*qt;
					}
				}
				catch (SQLException x) {
					MessageDialogs.showError(this,x.getMessage());
				}
				finally {
					try { resultSet.close(); }
					catch (SQLException xx) { xx.printStackTrace(); }
				}
				int wineQty=qt;
				if (multiplier.equals("Cases")) wineQty=qt*12;
					sql = new StringBuffer()
					.append("INSERT INTO COST (ID,BATCH_ID,DATE,ITEM,INV_ID,UNITS,QUANTITY,UNIT_COST,COST,SOURCE,CATEGORY,NOTES,MAKER,TIMESTAMP) VALUES (null,'")
					.append(batchID).append("','").append(d).append("','")
					.append(it).append("','").append(labelInvID).append("','")
					.append(units).append("',").append(wineQty).append(",")
					.append(price).append(",").append(newcost).append(",'")
					.append(src).append("','").append(gr).append("','','")
					.append(maker)
					.append("',current_timestamp")
					.append(");")
					.toString();
				Database.getInstance().executeUpdate(sql);
			}
			// Lowers each selected supply's stock by the bottles made, in units set by the setting
			// and floored at zero: with 500 on hand and 30 cases used, 500 minus 360 leaves 140.
			// Nothing changes when the item has no GENERAL_INVENTORY row.
			if (bottleForm.isReduceInventory() && !bottleInvID.equals("")) {
				int newInvQty=0;
				query = new StringBuffer().append("SELECT QUANTITY FROM GENERAL_INVENTORY WHERE INV_ID='").append(bottleInvID).append("'").toString();
				resultSet=Database.getInstance().executeQuery(query);
				try {
					if (resultSet.next()) {
						newInvQty=resultSet.getInt(1);
						int qtyToReduce=qt;
						if (multiplier.equals("Cases")) qtyToReduce=qt*12;
						newInvQty=Math.max(newInvQty-qtyToReduce,0);
						sql = new StringBuffer().append("UPDATE GENERAL_INVENTORY SET QUANTITY=").append(newInvQty).append(" WHERE INV_ID='").append(bottleInvID).append("'").toString();
						Database.getInstance().executeUpdate(sql);
					}
				}
				catch (SQLException x) {
					x.printStackTrace();
				}				
			}
			// Same stock reduction, for the closure item.
			if (bottleForm.isReduceInventory() && !closureInvID.equals("")) {
				int newInvQty=0;
				query = new StringBuffer().append("SELECT QUANTITY FROM GENERAL_INVENTORY WHERE INV_ID='").append(closureInvID).append("'").toString();
				resultSet=Database.getInstance().executeQuery(query);
				try {
					if (resultSet.next()) {
						newInvQty=resultSet.getInt(1);
						int qtyToReduce=qt;
						if (multiplier.equals("Cases")) qtyToReduce=qt*12;
						newInvQty=Math.max(newInvQty-qtyToReduce,0);
						sql = new StringBuffer().append("UPDATE GENERAL_INVENTORY SET QUANTITY=").append(newInvQty).append(" WHERE INV_ID='").append(closureInvID).append("'").toString();
						Database.getInstance().executeUpdate(sql);
					}
				}
				catch (SQLException x) {
					x.printStackTrace();
				}				
			}
			// Same stock reduction, for the capsule item.
			if (bottleForm.isReduceInventory() && !capsuleInvID.equals("")) {
				int newInvQty=0;
				query = new StringBuffer().append("SELECT QUANTITY FROM GENERAL_INVENTORY WHERE INV_ID='").append(capsuleInvID).append("'").toString();
				resultSet=Database.getInstance().executeQuery(query);
				try {
					if (resultSet.next()) {
						newInvQty=resultSet.getInt(1);
						int qtyToReduce=qt;
						if (multiplier.equals("Cases")) qtyToReduce=qt*12;
						newInvQty=Math.max(newInvQty-qtyToReduce,0);
						sql = new StringBuffer().append("UPDATE GENERAL_INVENTORY SET QUANTITY=").append(newInvQty).append(" WHERE INV_ID='").append(capsuleInvID).append("'").toString();
						Database.getInstance().executeUpdate(sql);
					}
				}
				catch (SQLException x) {
					x.printStackTrace();
				}				
			}
			// Same stock reduction, for the label item; this block also closes its result set
			// afterwards.
			if (bottleForm.isReduceInventory() && !labelInvID.equals("")) {
				int newInvQty=0;
				query = new StringBuffer().append("SELECT QUANTITY FROM GENERAL_INVENTORY WHERE INV_ID='").append(labelInvID).append("'").toString();
				resultSet=Database.getInstance().executeQuery(query);
				try {
					if (resultSet.next()) {
						newInvQty=resultSet.getInt(1);
						int qtyToReduce=qt;
						if (multiplier.equals("Cases")) qtyToReduce=qt*12;
						newInvQty=Math.max(newInvQty-qtyToReduce,0);
						sql = new StringBuffer().append("UPDATE GENERAL_INVENTORY SET QUANTITY=").append(newInvQty).append(" WHERE INV_ID='").append(labelInvID).append("'").toString();
						Database.getInstance().executeUpdate(sql);
					}
				}
				catch (SQLException x) {
					x.printStackTrace();
				}
				finally {
					try { resultSet.close(); }
					catch (SQLException xx) { xx.printStackTrace(); }
				}
			}
			// Runs after all writes so that the views below reload from the updated tables; c is
			// the last bottled container, or the edited row's container.
			ensureContainerExists(c,true);
			loadView(getBatchName());
			refresher.refresh(true);
			// The notes pane shows the form's notes with the doubled quotes used for SQL turned
			// back into single ones.
			notesPane.setText(notes.replaceAll("''","'"));
			// In the wide layout the selection model is also reset and reloaded from the
			// measurement process.
			if (isWideLayout()) {
				getSelectionModel().reset();
				getSelectionModel().load(getMeasurementProcess());
			}
		}
		// Reached on OK and on Cancel; the form reference is dropped, so the caller must assign a
		// new bottleForm before the next call.
		dialog.dispose();
		bottleForm=null;
	}
	static Class classRef;
}
