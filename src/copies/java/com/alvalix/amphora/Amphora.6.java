/*
 * Deletes the records selected in a table view from the database, choosing the target tables by
 * the view's title. deleteRecords asks for confirmation and commits pending changes once. It then
 * loops over the selected row indexes, reads each row's key from a table model and runs one or
 * more DELETE statements built from that key; some titles also delete related rows or adjust other
 * tables first. The fields sql, query, resultSet and batchResultSet are reused as scratch state by
 * every branch. After the loop the view is reloaded and undo is enabled, and if any deleted kind
 * set the flag, the container status is rebuilt.
 */
package com.alvalix.amphora;
import java.sql.ResultSet;
import java.sql.SQLException;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextPane;

/**
 * Swing frame holding the shared view state (table models, selectors, view mode) that
 * deleteRecords reads while deleting.
 */
public class Amphora extends JFrame {
	private BatchSelector batchSelector;
	private String sql;
	private EditBar refresher;
	private VineyardSamplePanel batchInfoPanel;
	private boolean dirty;
	//  Frame variables
	private String maker = "amphora";
	private JPanel cardPanel;
	private String query;
	private String currentTitle;
	/**
	 * Table model that supplies the key value of each selected row for nearly every title; the key
	 * column depends on the title.
	 */
	private RowModel blockPanel;
	/**
	 * Second table model; deleteRecords reads recipe names from it and uses its row count to
	 * decide whether to reset the edit bar.
	 */
	private RecordModel batchDetail;
	private JTextPane notesPane;
	private YeastSourcePanel batchCostPanel;
	private ContainerStatusBuilder eventHandler;
	/**
	 * deleteRecords compares this with 2 and 4 to decide whether the container or vineyard view
	 * must be redrawn after a delete.
	 */
	private int viewMode;
	private TaskForm batchTable2;
    private ResultSet resultSet;
    private ResultSet batchResultSet;
    static Class classRef;
	/**
	 * title2 selects the target tables and aintRecord holds row indexes into the models; an empty
	 * array still shows the dialog (count 0), commits, and reloads the view.
	 */
	public final void deleteRecords(String title2, int aintRecord[]){
		// 1- confirm operation
		String s = "Are you sure you want to permanently delete the selected records?";
    	String label = s + System.getProperty("line.separator") +
    			"Records to be deleted" + ": " + String.valueOf(aintRecord.length);
    	// The dialog text carries the selection count, e.g. three selected rows gives "Records to
    	// be deleted: 3".
    	int result = JOptionPane.showConfirmDialog(this, label, "Confirm Record Delete", JOptionPane.YES_NO_OPTION);
   	 // Any answer other than Yes, including closing the dialog, returns before anything is
   	 // committed or deleted.
   	 if (result != JOptionPane.YES_OPTION) {
		 return;
	 }
		// 2 - parse record and perform query
		String s2 = "";
		// Set by branches whose deletions affect container contents, so eventHandler.build runs
		// once after the loop instead of once per row.
		boolean flag = false;
		// Runs only after the user confirms, so cancelling leaves pending changes uncommitted.
		Database.getInstance().commitChanges();
		for(int i = 0; i < aintRecord.length; i++){
			// Task views keep their key in column 2, Fruit Composition in column 1, and every
			// other view in column 0; Recipes re-reads its key further down from batchDetail.
			if (title2.endsWith("Tasks") || title2.startsWith("Tasks") || title2.startsWith("Batch Tasks"))
			   s2 = blockPanel.getValueAt(aintRecord[i], 2).toString();
		    else 
		    	if (title2.equals("Fruit Composition"))
		    		s2 = blockPanel.getValueAt(aintRecord[i], 1).toString();
		    	else
		    	    s2 = blockPanel.getValueAt(aintRecord[i], 0).toString();
			// Doubles each single quote so the key stays inside the quoted SQL literal, e.g.
			// O'Brien becomes O''Brien.
			s2 = s2.replaceAll("'", "''");
			// The branches form one if/else chain tested in order, so the first title test that
			// matches wins; mixing startsWith and equals means reordering the chain can send a
			// title to a different table.
			if (title2.startsWith("Measurements")){
				sql = "DELETE FROM MEASUREMENTS WHERE ID='" + s2 + "'";
				Database.getInstance().executeUpdate(sql);
			}
			else
			  if (title2.equals("Fruit Composition")){
				// Fruit Composition removes both the harvest-to-batch link and the cost line whose
				// ITEM is that harvest id, for the batch currently picked in batchSelector.
				String batchId = String.valueOf(batchSelector.getBatchId()).replaceAll("'", "''");
				sql = "DELETE FROM HARVEST_MAP WHERE BATCH_ID='" + batchId + "' AND HARVEST_ID='" +
					s2 + "'";
				Database.getInstance().executeUpdate(sql);
				sql = "DELETE FROM COST WHERE BATCH_ID='" + batchId + "' AND ITEM='" +
					s2 + "'";
				Database.getInstance().executeUpdate(sql);
			  }
			  else
				if (title2.startsWith("Additions")){
				    sql = "DELETE FROM ADDITIONS WHERE ID='" + s2 + "'";
					Database.getInstance().executeUpdate(sql);
				}
			else
			  if (title2.startsWith("Blend Composition")){
				sql = "DELETE FROM BLEND WHERE ID='" + s2 + "'";
				Database.getInstance().executeUpdate(sql);
				flag = true;
			  }
			else
			  if (title2.startsWith("Chemicals")){
				sql = "DELETE FROM CHEMICALS WHERE ID='" + s2 + "'";
				Database.getInstance().executeUpdate(sql);
			  }
			else
			  if (title2.startsWith("Spray Diary")){
				sql = "DELETE FROM SPRAY_DIARY WHERE ID='" + s2 + "'";
				Database.getInstance().executeUpdate(sql);
			  }
			else
			  if (title2.startsWith("Bottle Sales")){
				sql = "DELETE FROM SALES WHERE ID='" + s2 + "'";
				Database.getInstance().executeUpdate(sql);
			  }
			else
			  if (title2.startsWith("Purchases")){
				sql = "DELETE FROM PURCHASES WHERE ID='" + s2 + "'";
				Database.getInstance().executeUpdate(sql);
			  }
			else
			  if (title2.equals("Batch Cost")){
				sql = "DELETE FROM COST WHERE ID='" + s2 + "'";
				Database.getInstance().executeUpdate(sql);
				// Recomputed after each cost row is deleted, so a selection of several rows
				// triggers it several times.
				updateBatchCost();
			  }
			else
			  if (title2.startsWith("Rackings")){
				sql = "DELETE FROM RACKINGS WHERE ID='" + s2 + "'";
				Database.getInstance().executeUpdate(sql);
				flag = true;
			  }
			else
			  if (title2.startsWith("Cap Management")){
				sql = "DELETE FROM CAP WHERE ID='" + s2 + "'";
				Database.getInstance().executeUpdate(sql);
			  }
			else
			  if (title2.startsWith("Chaptalization")){
				sql = "DELETE FROM CHAPTALIZATION WHERE ID='" + s2 + "'";
				Database.getInstance().executeUpdate(sql);
			  }
			else
			  if (title2.equals("Alcoholic Fermentation")){
				// Both fermentation titles share the FERMENTATION table; only the title text
				// differs.
				sql = "DELETE FROM FERMENTATION WHERE ID='" + s2 + "'";
				Database.getInstance().executeUpdate(sql);
				flag = true;
			  }
			else
			  if (title2.equals("Malolactic Fermentation")){
				sql = "DELETE FROM FERMENTATION WHERE ID='" + s2 + "'";
				Database.getInstance().executeUpdate(sql);
				flag = true;
			  }
			else
			  if (title2.startsWith("Filter")){
				sql = "DELETE FROM FILTER WHERE ID='" + s2 + "'";
				Database.getInstance().executeUpdate(sql);
			  }
			else
			  if (title2.equals("Cold Stabilization")){
				sql = "DELETE FROM COLD_STABLE WHERE ID='" + s2 + "'";
				Database.getInstance().executeUpdate(sql);
				flag = true;
			  }
			else
            	if (title2.equals("Cold Settle")){
                	sql = "DELETE FROM COLD_SETTLE WHERE ID='" + s2 + "'";
                	Database.getInstance().executeUpdate(sql);
                	flag = true;
            	}
			else
              if (title2.equals("Notes")){
            	sql = "DELETE FROM NOTES WHERE ID='" + s2 + "'";
				Database.getInstance().executeUpdate(sql);
		      }
            else
			  if (title2.equals("Cold Soak")){
				sql = "DELETE FROM SOAK WHERE ID='" + s2 + "'";
				Database.getInstance().executeUpdate(sql);
				flag = true;
			  }
			else
			  if (title2.startsWith("Crush")){
				sql = "DELETE FROM CRUSH WHERE ID='" + s2 + "'";
				Database.getInstance().executeUpdate(sql);
				flag = true;
			  }
			else
			  if (title2.startsWith("Press")){
			    double d = 0;
				String s4 = "";
				// Press rows are read before deletion so their pressed quantity can be taken back
				// out of the batch size.
				query = "SELECT QUANTITY_TOTAL,BATCH_ID FROM PRESS WHERE ID='" + s2 + "'";
				flag = true;
	            resultSet = Database.getInstance().executeQuery(query);
	            try {
	            	if (resultSet.next()){
	            		d = resultSet.getDouble(1);
	              	    s4 = resultSet.getString(2).replaceAll("'", "''");
	            	    query = "SELECT SIZE FROM BATCH WHERE BATCH_ID='" + s4 + "'";
	            	    batchResultSet = Database.getInstance().executeQuery(query);
	            	    if (batchResultSet.next()){
	            		   // New size is the batch size minus the pressed quantity, clamped at
	            		   // zero: size 500 and quantity 120 gives 380, while quantity 600 gives
	            		   // 0, not -100.
	            		   d = Math.max(batchResultSet.getDouble(1) - d, 0);
	            	       sql = "UPDATE BATCH SET SIZE=" + d + " WHERE BATCH_ID='" + s4 + "'";
	            	       Database.getInstance().executeUpdate(sql);
	            	    }
	            	}
	            }
	            catch(SQLException e){
	        	   MessageDialogs.showError(this, e.getMessage());
	            }
	            finally {
	            	// Closing happens in finally so both result sets are released even when the
	            	// lookup throws; batchResultSet is only assigned when a press row was found.
	            	try {
	            		resultSet.close();
	            		if (batchResultSet != null){
	            		    batchResultSet.close();
	            		}
	            	}
	            	catch (SQLException e) {e.printStackTrace();}
	            }
				// The press row is deleted whether or not the lookup found a row or the batch
				// update succeeded.
				sql = "DELETE FROM PRESS WHERE ID='" + s2 + "'";
				Database.getInstance().executeUpdate(sql);
			  }
			else
			  if (title2.startsWith("Top Ups")){
				sql = "DELETE FROM TOP_UP WHERE ID='" + s2 + "'";
				Database.getInstance().executeUpdate(sql);
				flag = true;
			  }
			else
			  if (title2.equals(Messages.getString("Process.Bulk"))){
				    sql = "DELETE FROM AGE WHERE ID='" + s2 + "'";
					Database.getInstance().executeUpdate(sql);
					flag = true;
			  }
			else
				if (title2.equals(Messages.getString("Process.Sur"))){
					   sql = "DELETE FROM SURLIE_AGE WHERE ID='" + s2 + "'";
					   Database.getInstance().executeUpdate(sql);
					   flag = true;
			    }
			else
			  if (title2.startsWith("Tastings")){
				sql = "DELETE FROM TASTINGS WHERE ID='" + s2 + "'";
				Database.getInstance().executeUpdate(sql);
			  }
			else
			  if (title2.equals("Bottle Inventory")){
				sql = "DELETE FROM INVENTORY WHERE ID='" + s2 + "'";
				Database.getInstance().executeUpdate(sql);
			  }
			else
			  if (title2.equals("Bottle Transfers")){
				sql = "DELETE FROM BOTTLE_TRANSFERS WHERE ID='" + s2 + "'";
				Database.getInstance().executeUpdate(sql);
			  }
			else
			  if (title2.startsWith("Bottle")){
				sql = "DELETE FROM BOTTLE WHERE ID='" + s2 + "'";
				Database.getInstance().executeUpdate(sql);
				flag = true;
			  }
			else
			  if (title2.equals("Vineyard Blocks")){
				String s5=""; String s6="";
		        // Blocks are matched to their events, samples, stages and spray entries by block
		        // name and vineyard name, not by id, so those are looked up before the block row
		        // goes.
		        query = "SELECT NAME,VINEYARD FROM VINEYARD_BLOCKS WHERE ID='" + s2 + "'";
		        try {
		           resultSet = Database.getInstance().executeQuery(query);
		           if (resultSet.next()){
		              s5 = resultSet.getString(1);
		              s5 = s5.replaceAll("'", "''");
		              s6 = resultSet.getString(2);
		              s6 = s6.replaceAll("'", "''");
		              sql = "DELETE FROM VINEYARD_EVENTS WHERE BLOCK='" + s5 + "' AND VINEYARD='" + s6 + "'";
					  Database.getInstance().executeUpdate(sql);
					  sql = "DELETE FROM VINEYARD_SAMPLES WHERE BLOCK='" + s5 + "' AND VINEYARD='" + s6 + "'";
					  Database.getInstance().executeUpdate(sql);
					  sql = "DELETE FROM VINEYARD_STAGES WHERE BLOCK='" + s5 + "' AND VINEYARD='" + s6 + "'";
					  Database.getInstance().executeUpdate(sql);
					  sql = "DELETE FROM SPRAY_DIARY WHERE BLOCK='" + s5 + "' AND VINEYARD='" + s6 + "'";
					  Database.getInstance().executeUpdate(sql);
					  // The BLOCKS table is cleared by name alone, without the vineyard.
					  sql = "DELETE FROM BLOCKS WHERE NAME='" + s5 + "'";
					  Database.getInstance().executeUpdate(sql);
		           }
			       // The VINEYARD_BLOCKS row is deleted by id even when the name lookup returned
			       // no row.
			       sql = "DELETE FROM VINEYARD_BLOCKS WHERE ID='" + s2 + "'";
			       Database.getInstance().executeUpdate(sql);
			       // Redraws the vineyard view so a deleted block disappears immediately.
			       if (viewMode == 4) showVineyardView(getMeasurementContainer());
		        }
		        catch (SQLException e) {
			         MessageDialogs.showError(this, e.getMessage());
			    }
		        finally {
		        	try {
		        		resultSet.close();
		        	}
		        	catch (SQLException e) {e.printStackTrace();}
		        }
			  }
			else
			  if (title2.startsWith("Fruit Received")){
				sql = "DELETE FROM VINEYARD_HARVEST WHERE ID='" + s2 + "'";
				Database.getInstance().executeUpdate(sql);
			  }
			else
			  if (title2.equals("Vineyards")){
				String s_ = "";
				query = "SELECT NAME FROM VINEYARDS WHERE ID='" + s2 + "'";
	        	try {
	        		resultSet = Database.getInstance().executeQuery(query);
	        		if (resultSet.next()){
	           		  s_ = resultSet.getString(1);
	           		  s_ = s_.replaceAll("'", "''");
	           		  // Each vineyard gets its own second confirmation; the stored name has
	           		  // doubled quotes, so they are turned back into single quotes for display.
	           		  s = "Are you sure you want to permanently delete " + s_.replaceAll("''", "'") + "?";
	       			  label = s + System.getProperty("line.separator") + "All data associated with " +
	       					s_.replaceAll("''", "'") + " will be permanently removed from the database.";
	       			  // Declining here skips only this vineyard; the loop continues with the next
	       			  // selected row.
	       			  if (JOptionPane.showConfirmDialog(this,label,"Confirm Vineyard Delete",JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION){
				         // Every table keyed by vineyard name is cleared before the VINEYARDS row
				         // itself is removed by id.
				         sql = "DELETE FROM VINEYARD_EVENTS WHERE VINEYARD='" + s_ + "'";
				         Database.getInstance().executeUpdate(sql);
				         sql = "DELETE FROM VINEYARD_BLOCKS WHERE VINEYARD='" + s_ + "'";
				         Database.getInstance().executeUpdate(sql);
				         sql = "DELETE FROM VINEYARD_SAMPLES WHERE VINEYARD='" + s_ + "'";
				         Database.getInstance().executeUpdate(sql);
				         sql = "DELETE FROM VINEYARD_STAGES WHERE VINEYARD='" + s_ + "'";
				         Database.getInstance().executeUpdate(sql);
				         sql = "DELETE FROM SPRAY_DIARY WHERE VINEYARD='" + s_ + "'";
			 	         Database.getInstance().executeUpdate(sql);
				         sql = "DELETE FROM WEATHER WHERE VINEYARD='" + s_ + "'";
				         Database.getInstance().executeUpdate(sql);
				         sql = "DELETE FROM VINEYARDS WHERE ID='" + s2 + "'";
				         Database.getInstance().executeUpdate(sql);
	       			  }
	        		}
	        	}
	        	catch(SQLException e){
        			MessageDialogs.showError(this, e.getMessage());
        		}
	        	finally {
	        		try {
	        			resultSet.close();
	        		}
	        		catch (SQLException e) {e.printStackTrace();}
	        	}
			  }
			else
			  if (title2.startsWith("Vineyard Events")){
				sql = "DELETE FROM VINEYARD_EVENTS WHERE ID='" + s2 + "'";
				Database.getInstance().executeUpdate(sql);
			  }
			else
			  if (title2.startsWith("Vineyard Stages")){
				sql = "DELETE FROM VINEYARD_STAGES WHERE ID='" + s2 + "'";
				Database.getInstance().executeUpdate(sql);
			  }
			else
			  if (title2.equals("Web Resources")){
				sql = "DELETE FROM WEB WHERE ID='" + s2 + "'";
				Database.getInstance().executeUpdate(sql);
			  }
            else
			  if (title2.endsWith("Tasks") || title2.startsWith("Tasks") || title2.startsWith("Batch Tasks")){
				sql = "DELETE FROM TASKS WHERE TASK_ID='" + s2 + "'";
				Database.getInstance().executeUpdate(sql);
				batchTable2.getBatchId();
			  }
			else
			  if (title2.equals("Contacts")){
				sql = "DELETE FROM SOURCE WHERE ID='" + s2 + "'";
				Database.getInstance().executeUpdate(sql);
			  }
			else
			  if (title2.equals("General Inventory")){
				sql = "DELETE FROM GENERAL_INVENTORY WHERE ID='" + s2 + "'";
				Database.getInstance().executeUpdate(sql);
			}
			else
			  if (title2.equals("Varieties")){
				sql = "DELETE FROM VARIETY WHERE ID='" + s2 + "'";
				Database.getInstance().executeUpdate(sql);
			  }
			else
			  if (title2.equals("Container Templates")){
				sql = "DELETE FROM CONTAINER_TEMPLATES WHERE ID='" + s2 + "'";
				Database.getInstance().executeUpdate(sql);
			  }
			else
			  if (title2.equals("Container Inventory")){
				String s1 = "";
				// The container name is needed because maintenance and tank rows reference
				// containers by name rather than id.
				query = "SELECT NAME FROM CONTAINERS WHERE ID='" + s2 + "'";
				flag = true;
		        try {
		           resultSet = Database.getInstance().executeQuery(query);
		           if (resultSet.next()){
		              s1 = resultSet.getString(1);
		              s1 = s1.replaceAll("'", "''");
				      sql = "DELETE FROM CONTAINER_MAINT WHERE NAME='" + s1 + "'";
				      Database.getInstance().executeUpdate(sql);
		              sql = "DELETE FROM TANKS WHERE NAME='" + s1 + "'";
                      Database.getInstance().executeUpdate(sql);
		           }
			       // The container row is removed by id even if no name was found.
			       sql = "DELETE FROM CONTAINERS WHERE ID='" + s2 + "'";
			       Database.getInstance().executeUpdate(sql);
			       // Redraws the container view so the removed container no longer appears.
			       if (viewMode == 2) showContainerView(getMeasurementProcess());
		        }
	        	catch(SQLException e){
        			MessageDialogs.showError(this, e.getMessage());
        		}
	        	finally {
	        		try {
	        			resultSet.close();
	        		}
	        		catch (SQLException e) {e.printStackTrace();}
	        	}
			  }
			else
			  if (title2.startsWith("Container Maintenance")){
				sql = "DELETE FROM CONTAINER_MAINT WHERE ID='" + s2 + "'";
				Database.getInstance().executeUpdate(sql);
			  }
			else
			  if (title2.equals("container_maint")){
				sql = "DELETE FROM CONTAINER_MAINT WHERE ID='" + s2 + "'";
				Database.getInstance().executeUpdate(sql);
			  }
		    else
			  if (title2.equals("container_measure")){
			    sql = "DELETE FROM MEASUREMENTS WHERE ID='" + s2 + "'";
			    Database.getInstance().executeUpdate(sql);
			  }
            else
              if (title2.equals("container_addition")){
                sql = "DELETE FROM ADDITIONS WHERE ID='" + s2 + "'";
                Database.getInstance().executeUpdate(sql);
              }
            else
              if (title2.equals("container_taste")){
                sql = "DELETE FROM TASTINGS WHERE ID='" + s2 + "'";
                Database.getInstance().executeUpdate(sql);
              }
            else
              if (title2.equals("container_top")){
                sql = "DELETE FROM TOP_UP WHERE ID='" + s2 + "'";
                Database.getInstance().executeUpdate(sql);
                flag = true;
              }
			else
            if (title2.equals("Yeast")){
				sql = "DELETE FROM YEAST WHERE ID='" + s2 + "'";
				Database.getInstance().executeUpdate(sql);
			}
			else
			  if (title2.equals("Malolactic Cultures")){
				sql = "DELETE FROM CULTURE WHERE ID='" + s2 + "'";
				Database.getInstance().executeUpdate(sql);
			  }
			else
              if (title2.startsWith("Vineyard Samples")){
              	sql = "DELETE FROM VINEYARD_SAMPLES WHERE ID='" + s2 + "'";
                Database.getInstance().executeUpdate(sql);
              }
            else
   	    	  if (title2.equals("Custom Tools")){
		   	    sql = "DELETE FROM TOOLS WHERE ID='" + s2 + "'";
		   	    Database.getInstance().executeUpdate(sql);
		      }
		    else
		      if (title2.equals("Custom Queries")){
			    sql = "DELETE FROM QUERIES WHERE ID='" + s2 + "'";
			    Database.getInstance().executeUpdate(sql);
			  }
			else
			  if (title2.equals("Vineyard Weather")){
				sql = "DELETE FROM WEATHER WHERE ID='" + s2 + "'";
				Database.getInstance().executeUpdate(sql);
			  }
			else
			  if (title2.equals("Recipes")){
				// Recipes are keyed by name from column 1 of batchDetail, overwriting the key read
				// from blockPanel above.
				s2 = batchDetail.getValueAt(aintRecord[i],1).toString();
				s2 = s2.replaceAll("'", "''");
				try {
					query = "SELECT BATCH_ID FROM BATCH WHERE RECIPE='" + s2 + "'";
					resultSet = Database.getInstance().executeQuery(query);
					// A recipe is kept if any batch refers to it, and the message names the first
					// such batch; a blank name skips this check and goes straight to the delete.
					if (resultSet.next() && !s2.trim().equals("")){
						s = "Cannot delete " + s2.replaceAll("''", "'") + "." + System.getProperty("line.separator");
						s += "Recipe is being used by " + resultSet.getString(1) + ".";
						MessageDialogs.showInformation(this, s);
					}
					else {
						// Deletes by NAME, so every recipe row sharing that name is removed
						// together.
						sql = "DELETE FROM RECIPE WHERE NAME='" + s2 + "'";
						Database.getInstance().executeUpdate(sql);
					}
				}
				catch (SQLException e) {
					MessageDialogs.showError(this, e.getMessage());
				}
				finally {
					try {
						resultSet.close();
					}
					catch (SQLException e) {e.printStackTrace();}
				}
			  }
		}
		// Cleared because the selected record may have been deleted, leaving its notes showing
		// otherwise.
		notesPane.setText("");
	// When the detail model has no rows left the edit bar is reset; the test reads the model
	// before loadView refreshes it.
	if (batchDetail.getRowCount() == 0) {
		refresher.resetState();
	 }
	 // Reloads the same view so the table reflects the deletions.
	 loadView(title2);
	 refresher.setUndoEnabled(true);
	 // Rebuilt once at the end only if some branch set flag, covering blends, rackings,
	 // fermentations, stabilization, settling, soak, crush, press, top-ups, aging, bottling and
	 // container deletes.
	 if (flag) eventHandler.build();
	}
}
