/*
 * Drives the main window's modal entry dialogs for varieties, tasks, tastings, tools and top ups,
 * and restores a batch's saved table sort order. Each show method wraps one panel field in an
 * OK/Cancel JOptionPane. On OK it reads the panel's values and builds an INSERT when mode starts
 * with "new" or an UPDATE when mode is exactly "edit", then runs it through the Database
 * singleton. The sql, query and resultSet fields are scratch space that each call overwrites.
 * After the dialog closes, each show method disposes it and sets its panel field to null, so
 * callers must assign a new panel before the next call.
 */
package com.alvalix.amphora;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.prefs.Preferences;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextPane;

/**
 * Provides the graphical user interface with the various components. The
 * controller.
 */

public class Amphora extends JFrame {
	

	private String maker = "amphora"; // stored in the MAKER column

	private String mode = ""; // "new..." or "edit" mode
	/**
	 * Scratch SELECT text for the lookups in showVarietyDialog and showTopUpDialog, overwritten on
	 * each use.
	 */
	private String query;
	/**
	 * Reset to empty at the start of each dialog; showToolDialog first uses it to hold the tool
	 * path, then replaces it with the statement.
	 */
	private String sql; //holds an SQL query	

    private String batch1;
    private String container1;
    private String process1;



    private ChooserPane aChPane;
    private VineyardSamplePanel vspanel;
    /**
     * Dialog panels, like cHPanel, sPanel, tPanel and toCTPanel, are read after OK and then set to
     * null, so each show call needs a freshly assigned panel.
     */
    private TaskForm nPanel;
    private ContainerEntryPanel sPanel;
    private ToolsPanel tPanel;
    private TopUpPanel toCTPanel;
    private VarietyPanel cHPanel;
    private MainMenuBar amphoraFrame;
    private JTextPane notesPane;

    private BottlePanel bPanel;


    /**
     * Per-user preference node for this package; restoreSortOrder reads the key made of the batch
     * name followed by "Sort".
     */
    private Preferences prefs = Preferences.userNodeForPackage(getClass());


    private StatusBar dbAction;
    private EditBar aEBar;


    /**
     * Reused by the variety duplicate lookup and by the increase step of a top up, and closed
     * after each read.
     */
    private ResultSet resultSet;

    /**
     * Holds the source-container lookup of the top up decrease step, kept apart from resultSet.
     */
    private ResultSet resultSet2;
    
    private Navigator	Search;
    
	private BatchEntryPanel baseFrame;
	/**
	 * Supplies the batch ID for tastings and top ups unless indexOfContainer is -1.
	 */
	private BatchSelector	searchKey;
	private BatchPanel	detailView;
	private RowModel	resultsPanel;
	private GridPanel	detailPanel;
	/**
	 * Supplies the batch ID in place of searchKey when indexOfContainer is -1.
	 */
	private RoomGraph	layoutPanel;
	private ViewPanel	viewPanel;
    
	/**
	 * Shows the dialog for entering a new variety or editing an
	 * existing one.
	 */
	public final void showVarietyDialog(String title){
		// Cleared at entry; sql is rebuilt only in new or edit mode.
		sql = "";
		JOptionPane pane = new JOptionPane(cHPanel, 
			JOptionPane.PLAIN_MESSAGE,
			JOptionPane.OK_CANCEL_OPTION);
			// createDialog returns a modal dialog, so setVisible below blocks until the user
			// closes it and getValue can then be read.
			JDialog dialog = pane.createDialog(this, title);
			dialog.setDefaultCloseOperation(
			JDialog.DISPOSE_ON_CLOSE);
			centerDialog(dialog);
			dialog.setVisible(true);
			// getValue gives the chosen option as an Integer, or null when the window is closed
			// without a button, and the null check treats that as Cancel.
			Integer value = (Integer)pane.getValue();
			if ((value != null) && //retrieve values from panel
					((value.intValue() == JOptionPane.OK_OPTION))) {
				String ID = cHPanel.getVariety(); 
				String name = cHPanel.getVarietyName();
				String type = cHPanel.getCategory();
				String modified = "Y";
				String note = cHPanel.getNotes();
				// An empty name reopens the dialog recursively and returns at once; the nested
				// call does the write, dispose and clearing of cHPanel, so this call skips them.
				if (name.equals("")) {
					JOptionPane.showMessageDialog(this,
							"Enter a variety name.",
							"Missing Required Field",
							JOptionPane.INFORMATION_MESSAGE);
					this.showVarietyDialog(title);
					return;
				}
				boolean	found = false; 
				//determine if this variety name already exists before creating a new variety
				if (mode.startsWith("new")) {          							
					// The duplicate check runs only in new mode; a match needs both NAME and TYPE,
					// and only the first returned row is compared.
					query = "SELECT NAME FROM VARIETY WHERE NAME='" +
					name + "' AND TYPE='" + type + "'";
					try {
						resultSet = 
							Database.getInstance().executeQuery(query);
						// The stored name is quote-doubled before the comparison, so a stored Old
						// Vine's matches a name given as Old Vine''s.
						if (resultSet.next() && 
								(resultSet.getString(1).replaceAll("'", "''").equals(name))) {
							found = true;
						}
					} catch (SQLException e) {
						MessageDialogs.showError(this, e.getMessage());
					}
					finally {
						try {
							resultSet.close();
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
					if (found) {
						// The message shows the name with doubled quotes turned back into single
						// ones.
						JOptionPane.showMessageDialog(	this,
								"Variety \"" + name.replaceAll("''", "'") + 
								"\" already exists." +
								System.getProperty("line.separator") +
								"Select a different variety name.",
								"Duplicate Variety",
								JOptionPane.INFORMATION_MESSAGE);
						this.showVarietyDialog(title);
						return;
					} 
				} //end if "new" mode
				// New mode passes null for ID, while edit mode updates the row whose ID came from
				// the panel; both stamp MAKER, MODIFIED "Y" and current_timestamp.
				if (mode.startsWith("new")) {   
					sql = "INSERT INTO VARIETY " +
							"(ID,NAME,TYPE,NOTE,MODIFIED,MAKER,TIMESTAMP) " +
							"VALUES (null,'" + name + "','" + type + "','" + 
							note + "','" + modified + "','" + 
							maker + "',current_timestamp" + ");";         						
				}
				else if (mode.equals("edit")) {
					sql = "UPDATE VARIETY SET NAME='" + name +
							"',TYPE='" + type + "',NOTE='" + note + 
							"',MODIFIED='" + modified +
							"',MAKER='" + maker + "',TIMESTAMP=current_timestamp" + 
							" WHERE ID='" + ID + "'";
				}
				Database.getInstance().executeUpdate(sql);
				this.loadView(this.getBatchName()); //update view panel
				aEBar.setUndoEnabled(true);
				// The note is shown with doubled quotes turned back into single ones.
				notesPane.setText(note.replaceAll("''","'"));
			}
			// Reached after Cancel, a window close or a completed write alike.
			dialog.dispose();
			cHPanel = null;
	}

    /** Restores the table sort order saved in the preferences for the
     * current batch.
     */
    public final void restoreSortOrder() {
        // The marker "D" means no stored order; it is both the default and a value that leaves the
        // sort untouched.
        String defaultString = "D";
        String s = prefs.get(this.getBatchName() + "Sort",defaultString);
        String seperator = "S";
        if (!s.equals(defaultString)) {
            try {	//creates indices from the preference setting
                // Worked example: a stored "x3S1" skips the first character, takes column 3 from
                // the text before the S and ascendo 1 from the text after it.
                int columno = Integer.parseInt(s.substring(1,s.indexOf(seperator)));
                int ascendo = Integer.parseInt(s.substring(s.indexOf(seperator)+1,s.length()));             
                this.resultsPanel.sortByColumn(columno, ascendo);
            }
            catch (Exception ec) {
                // A value without S or with non-numeric parts throws above, for example
                // substring(1, -1); the trace is printed and the table keeps its current order.
                ec.printStackTrace();
            }
        }
    }
    
 
    /** This shows the tasks dialog for entering new tasks and
     * editing existing ones. 
     */
    public final void showTaskDialog(String title) {
        sql = "";
        JOptionPane pane = new JOptionPane(nPanel, 
                JOptionPane.PLAIN_MESSAGE,
                JOptionPane.OK_CANCEL_OPTION);
        JDialog dialog = pane.createDialog(this, title);
        dialog.setDefaultCloseOperation(
                JDialog.DISPOSE_ON_CLOSE);
        centerDialog(dialog);
        dialog.setVisible(true);
        Integer value = (Integer)pane.getValue();
        if ((value != null) && //retrieve values from panel
                ((value.intValue() == JOptionPane.OK_OPTION))) {
            // taskID is used only as the WHERE key in edit mode.
            String taskID = nPanel.getInfoText();
            String type = nPanel.getTaskType();
            String description = nPanel.getNotes();
            // stat is a boolean joined into the text, so STATUS receives "true" or "false".
            boolean stat = nPanel.isCompleted();
            String priority = nPanel.getPriority();
            String createDate = nPanel.getStartDateText();
            String createTime = nPanel.getStartTimeText();
            String finishDate = nPanel.getEndDateText();
            String finishTime = nPanel.getEndTimeText();
            String assign = nPanel.getAssignee();
            String batch = nPanel.getBatchId();
            String container = nPanel.getContainerName();   
            // New mode passes null for TASK_ID; edit mode rewrites every field of the row matching
            // taskID.
            if (mode.startsWith("new")) {   
                sql = "INSERT INTO TASKS " +
                "(TASK_ID,PRIORITY,CREATE_DATE,CREATE_TIME,COMPLETE_DATE,COMPLETE_TIME," +
                "ASSIGN,DESCRIPTION,TYPE,BATCH_ID,CONTAINER,STATUS,MAKER,TIMESTAMP) " +
                "VALUES (null,'" + priority + "','" + createDate + "','" + createTime + "','" + finishDate +
                "','" + finishTime + "','" + assign +"','" + description + "','"  + type + "','" + 
                batch + "','" + container + "','" + stat + "','" + maker + "',current_timestamp" + ");";                   
            }
            else if (mode.equals("edit")) {
                sql = "UPDATE TASKS " +
                "SET PRIORITY='" + priority + "',CREATE_DATE='" + createDate + "',CREATE_TIME='" + createTime + 
                "',COMPLETE_DATE='" + finishDate + "',COMPLETE_TIME='" + finishTime + "',ASSIGN='" + assign +
                "',DESCRIPTION='" + description + "',BATCH_ID='" + batch + "',CONTAINER='" + container +
                "',TYPE='" + type + "',STATUS='" + stat + 
                "',MAKER='" + maker + "',TIMESTAMP=current_timestamp" +  
                " WHERE TASK_ID='" + taskID + "'";
            }
            Database.getInstance().executeUpdate(sql);
            this.loadView(this.getBatchName()); //update view panel
            aEBar.setUndoEnabled(true);
            notesPane.setText(description.replaceAll("''", "'"));
            // After the write the chooser pane's holidays are reset; in the wide layout cell
            // positions are saved before the room is reloaded for the measurement process.
            this.aChPane.resetHolidays();
            if (isWideLayout()) {
            	this.getSelectionModel().saveCellPositions();
                this.getSelectionModel().loadRoom(this.getMeasurementProcess());
            }
        }            
        dialog.dispose();
        nPanel = null;
    }
    
    
    /** This shows the tasting dialog for entering tasting information
     * and editing existing ones. 
     * 
     */
    public final void showTastingDialog(String title, String containify, int indexOfContainer) {
        sql = "";
        JOptionPane pane = new JOptionPane(sPanel, 
                JOptionPane.PLAIN_MESSAGE,
                JOptionPane.OK_CANCEL_OPTION);
        JDialog dialog = pane.createDialog(this, title);
        dialog.setDefaultCloseOperation(
                JDialog.DISPOSE_ON_CLOSE);
        centerDialog(dialog);
        dialog.setVisible(true);
        Integer value = (Integer)pane.getValue();
        if ((value != null) && //retrieve values from panel
                ((value.intValue() == JOptionPane.OK_OPTION))) {
            String tempBatch = this.searchKey.getBatchId();
            String ID = sPanel.getSelectedName();
            String tastingDate = sPanel.getFormattedDate();
            String containerName = sPanel.getContainer();
            Object[] containers = sPanel.getContainerChoices();
            // score comes from getVolume and is written unquoted in the insert but quoted in the
            // update.
            double score = sPanel.getVolume();
            String note = sPanel.getNote();
            // A non-empty containify overrides the process chosen in the panel.
            String process = containify.equals("") ? 
                    sPanel.getProcess() : containify;
            // indexOfContainer of -1 switches the batch source from searchKey to layoutPanel; any
            // other value keeps searchKey's batch.
            tempBatch = (indexOfContainer == -1) ? this.layoutPanel.getBatchId() : tempBatch;
            if (mode.startsWith("new")) {   
            	// With no multi-selection the single container name is used; its doubled quotes
            	// are undone first because the loop doubles them again, so Tank ''B'' becomes Tank
            	// 'B' and then Tank ''B'' in the SQL.
            	if (containers.length == 0) {
            		containers = new Object[1];
            		containers[0] = containerName.replaceAll("''", "'");
            	}
            	// One TASTINGS row is written per container, all sharing date, score, note and
            	// process; containerName is left holding the last container for
            	// ensureContainerExists below.
            	for (int a = 0; a < containers.length; a++) {
            		containerName = containers[a].toString().replaceAll("'", "''");
            		sql = "INSERT INTO TASTINGS " +
                        "(ID,BATCH_ID,CONTAINER,DATE,SCORE,NOTES,PROCESS,MAKER,TIMESTAMP) " +
                        "VALUES (null,'" + tempBatch + "','" + containerName + "','" + tastingDate + "'," + score +
                        ",'" + note + "','" + process + "','" + maker + "',current_timestamp" + ");";                   
            		Database.getInstance().executeUpdate(sql);
            	}
            }
            else if (mode.equals("edit")) {
                // Edit mode updates only the row with the panel's ID and ignores the container
                // list.
                sql = "UPDATE TASTINGS " +
                "SET DATE='" + tastingDate + "',CONTAINER='" + containerName + "',SCORE='" + score +
                "',NOTES='" + note + "',PROCESS='" + process + "',MAKER='" + maker + "',TIMESTAMP=current_timestamp" +     
                " WHERE ID='" + ID + "'";
            	Database.getInstance().executeUpdate(sql);
            }
            // Runs after either branch, with false as the second argument where the top up dialog
            // passes true.
            this.ensureContainerExists(containerName, false);
            this.loadView(this.getBatchName()); //update view panel
            aEBar.setUndoEnabled(true);
            notesPane.setText(note.replaceAll("''","'"));
        }
        dialog.dispose();
        sPanel = null;
    }
    
	/**
	 * Shows a dialog panel with info on the selected
	 * tool.
	 * 
	 */
	public final void showToolDialog(String title){
		sql = "";
		JOptionPane pane = new JOptionPane(tPanel, 
			JOptionPane.PLAIN_MESSAGE,
			JOptionPane.OK_CANCEL_OPTION);
			JDialog dialog = pane.createDialog(this, title);
			dialog.setDefaultCloseOperation(
			JDialog.DISPOSE_ON_CLOSE);
			centerDialog(dialog);
			dialog.setVisible(true);
			Integer value = (Integer)pane.getValue();
			if ((value != null) && //retrieve values from panel
					((value.intValue() == JOptionPane.OK_OPTION))) {
				String ID = tPanel.getCommand();
				String name = tPanel.getToolName();
				// The OS name of the running JVM is stored with each tool written here.
				String os = System.getProperty("os.name");
				// sql briefly holds the tool's path so the checks below can test it, then is
				// replaced by the statement that embeds it as COMMAND.
				sql = tPanel.getPath();
				// A new tool is written only while getRecentCount is under 25 and both name and
				// path are non-empty; otherwise nothing is written and no message appears.
				if (mode.startsWith("new") && amphoraFrame.getRecentCount() < 25 && !name.equals("") && !sql.equals("")) {   
					sql = "INSERT INTO TOOLS " +
						"(NAME,OS,COMMAND,MAKER,TIMESTAMP) " +
						"VALUES ('" + name + "','" + os  +
						"','" + sql + "','" + maker + "',current_timestamp" + ");";            						
					Database.getInstance().executeUpdate(sql);
					MessageDialogs.showInformation(this,
						"Application must be restarted in order to regenerate menu.");
				}
				else if (mode.equals("edit") && !name.equals("") && !sql.equals("")) {
					// ID goes into the WHERE clause unquoted, so it is expected to be numeric
					// text.
					sql = "UPDATE TOOLS " +
						"SET NAME='" + name + "',OS='" + os  +
						"',COMMAND='" + sql + "',MAKER='" 
						+ maker + "',TIMESTAMP=current_timestamp" + 
						" WHERE ID=" + ID + ";";     
					Database.getInstance().executeUpdate(sql);
					MessageDialogs.showInformation(this,
							"Application must be restarted in order to regenerate menu.");
					}
				// Reload and undo run even when neither branch wrote anything.
				this.loadView(this.getBatchName()); //update view panel
				aEBar.setUndoEnabled(true);
			}
			dialog.dispose();
			tPanel = null;
	}
	
	/**
	 * Shows a dialog panel with info on the selected
	 * top up.
	 * 
	 */
	public final void showTopUpDialog(String title, String containify, int indexOfContainer) {
		sql = "";
		JOptionPane pane = new JOptionPane(toCTPanel, 
				JOptionPane.PLAIN_MESSAGE,
				JOptionPane.OK_CANCEL_OPTION);
		JDialog dialog = pane.createDialog(this, title);
		dialog.setDefaultCloseOperation(
				JDialog.DISPOSE_ON_CLOSE);
		centerDialog(dialog);
		dialog.setVisible(true);
		Integer value = (Integer)pane.getValue();
		if ((value != null) && //retrieve values from panel
				((value.intValue() == JOptionPane.OK_OPTION))) {
			String tempBatch = this.searchKey.getBatchId();
			// ID is the key of the row rewritten in edit mode.
			String ID = toCTPanel.getPendingValue();
			String tOpDate = toCTPanel.getFormattedDate();
			double addQuantity = toCTPanel.getTopUpQuantity();
			// partialTotal, the source quantity from the panel, is the base for the new total only
			// when exactly one container is targeted.
			double partialTotal = toCTPanel.getSourceQuantity();
			String addBatch = toCTPanel.getBatch();
			String addContainer = toCTPanel.getTopUpContainerName();
			String contName = toCTPanel.getContainerName();
			Object[] contTable = toCTPanel.getContainers();
			String note = toCTPanel.getNote();
			String process = containify.equals("") ? 
					toCTPanel.getProcess() : containify;
			// As for tastings, an indexOfContainer of -1 takes the batch from layoutPanel.
			tempBatch = (indexOfContainer == -1) ? this.layoutPanel.getBatchId() : tempBatch;
			
			if (mode.startsWith("new")) {   
				//no containers selected: use the single container name
				if (contTable.length == 0) {
					contTable = new Object[1];
					// Doubled quotes are undone here because the loop doubles them again.
					contTable[0] = contName.replaceAll("''", "'");
				}
				// Each target container gets its own TOP_UP row and its own increase and decrease
				// steps, so the source is decreased once per target from whatever CONTAINER_STATUS
				// reports at that moment.
				for (int k = 0; k < contTable.length; k++) {
					contName = contTable[k].toString().replaceAll("'", "''");
					sql = "INSERT INTO TOP_UP " +
						"(ID,BATCH_ID,DATE,CONTAINER,QUANTITY," +
						"SOURCE_BATCH,SOURCE_CONTAINER,NOTES,PROCESS,MAKER,TIMESTAMP) " +
				    	"VALUES (null,'" + tempBatch + "','" + tOpDate  + "','" + contName + "'," + addQuantity +
				    	",'" + addBatch + "','" + addContainer + "','" + note +
				    	"','" + process + "','" + maker + "',current_timestamp" + ");";
					Database.getInstance().executeUpdate(sql);
					// Increase step: reads the target's current batch, quantity and process; with
					// no status row the quantity stays 0 and the process stays empty, so no table
					// below matches.
					if (toCTPanel.isIncreaseChecked()) {
		        		   query = 
								"SELECT BATCH_ID,QUANTITY,PROCESS FROM CONTAINER_STATUS WHERE NAME='" + 
								contName + "'";
							resultSet = 
								Database.getInstance().executeQuery(query);
				    		String localBatch = "";
				    		double qntty = 0;
				    		String eProcess = "";
							try {
								if (resultSet.next()) {
									localBatch = resultSet.getString(1).replaceAll("'", "''");
									qntty = resultSet.getDouble(2);
									eProcess = resultSet.getString(3);
								}
							} catch (SQLException e) {
								MessageDialogs.showError(this, e.getMessage());
							}
							finally {
								try {
									resultSet.close();
								} catch (SQLException e) {
									e.printStackTrace();
								}
							}
							double totalQuantity = 0.0;
				    		// Worked example: one container with partialTotal 200 and addQuantity
				    		// 15 stores 215; with several containers each uses its own status
				    		// quantity, for example 180 + 15 = 195.
				    		if (contTable.length == 1) {
				    			totalQuantity = partialTotal + addQuantity;
				    		}
				    		else {
				    			totalQuantity = qntty + addQuantity;
				    		}
				    		// The process name picks the table that holds the quantity;
				    		// fermentation rows also filter on TYPE, the other tables only on
				    		// batch and container, and an unmatched process updates nothing.
				    		if (eProcess.equals("Alcoholic Fermentation")) {
				    			sql = "UPDATE FERMENTATION SET " +
				    			"MUST_QUANTITY='" + totalQuantity + "' WHERE " +
				    			"BATCH_ID='" + localBatch + "' AND CONTAINER='" + contName +
				    			"' AND TYPE='Alcoholic'";
				    			Database.getInstance().executeUpdate(sql);
				    		}
				    		else if (eProcess.equals("Malolactic Fermentation")) {
				    			sql = "UPDATE FERMENTATION SET " +
				    			"MUST_QUANTITY='" + totalQuantity + "' WHERE " +
				    			"BATCH_ID='" + localBatch + "' AND CONTAINER='" + contName +
				    			"' AND TYPE='Malolactic'";
				    			Database.getInstance().executeUpdate(sql);
				    		}
				    		else if (eProcess.equals("Cold Stabilization")) {
				    			sql = "UPDATE COLD_STABLE SET " +
				    			"QUANTITY='" + totalQuantity + "' WHERE " +
				    			"BATCH_ID='" + localBatch + "' AND CONTAINER='" + contName  + "'";
				    			Database.getInstance().executeUpdate(sql);
				    		}
				    		else if (eProcess.equals(Messages.getString("Process.Bulk"))) {
				    			sql = "UPDATE AGE SET " +
				    			"QUANTITY='" + totalQuantity + "' WHERE " +
				    			"BATCH_ID='" + localBatch + "' AND CONTAINER='" + contName + "'";
				    			Database.getInstance().executeUpdate(sql);
				    		}
				    		else if (eProcess.equals(Messages.getString("Process.Sur"))) {
				    			sql = "UPDATE SURLIE_AGE SET " +
				    			"QUANTITY='" + totalQuantity + "' WHERE " +
				    			"BATCH_ID='" + localBatch + "' AND CONTAINER='" + contName + "'";
				    			Database.getInstance().executeUpdate(sql);
				    		}
				    		else if (eProcess.equals("Cold Soak")) {
				    			sql = "UPDATE SOAK SET " +
				    			"QUANTITY='" + totalQuantity + "' WHERE " +
				    			"BATCH_ID='" + localBatch + "' AND CONTAINER='" + contName +"'";
				    			Database.getInstance().executeUpdate(sql);
				    		}
				    		else if (eProcess.equals("Cold Settle")) {
				    			sql = "UPDATE COLD_SETTLE SET " +
				    			"QUANTITY='" + totalQuantity + "' WHERE " +
				    			"BATCH_ID='" + localBatch + "' AND CONTAINER='" + contName +"'";
				    			Database.getInstance().executeUpdate(sql);
				    		}
						}
					// Decrease runs only if checked and the source batch, with quotes undone, is
					// found by binarySearch, which needs getBatchIds to be sorted in natural
					// String order.
					if (toCTPanel.isDecreaseChecked() && Arrays.binarySearch(toCTPanel.getBatchIds(), addBatch.replaceAll("''", "'")) >= 0) {
						//take the top up quantity out of the source container
	            	   query = 
	   						"SELECT BATCH_ID,QUANTITY,PROCESS FROM CONTAINER_STATUS WHERE NAME='" +
	   						addContainer + "'";
	        			resultSet2 = 
	        				Database.getInstance().executeQuery(query);
	        			String fBatch = "";
	        			double eQty = 0.00;
	        			String aProcess = "";
	        		    try {
	        		    	if (resultSet2.next()) {
	        		    		fBatch = resultSet2.getString(1).replaceAll("'", "''");
	        		    		eQty = resultSet2.getDouble(2);
	        		    		aProcess = resultSet2.getString(3);
	        		    	}
	        		    }
	        		    catch (SQLException e) {
	        		        MessageDialogs.showError(this, e.getMessage());
	        		    }
	        			finally {
	        				try {
								if (resultSet2 != null) {
									resultSet2.close();
								}
							} catch (SQLException e) {
								e.printStackTrace();
							}
	        			}                  	
	        		    // Clamped at zero, so eQty 10 with addQuantity 15 stores 0 rather than -5;
	        		    // the same process-to-table mapping as the increase step follows.
	        		    double remaining = eQty - addQuantity;
	        		    remaining = Math.max(0.00, remaining);
	        		    if (aProcess.equals("Alcoholic Fermentation")) {
	        		    	sql = "UPDATE FERMENTATION SET " +
	        		    	"MUST_QUANTITY='" + remaining + "' WHERE " +
	        		    	"BATCH_ID='" + fBatch + "' AND CONTAINER='" + addContainer +
	        		    	"' AND TYPE='Alcoholic'";
	        		    	Database.getInstance().executeUpdate(sql);
	        		    }
	        		    else if (aProcess.equals("Malolactic Fermentation")) {
	        		    	sql = "UPDATE FERMENTATION SET " +
	        		    	"MUST_QUANTITY='" + remaining + "' WHERE " +
	        		    	"BATCH_ID='" + fBatch + "' AND CONTAINER='" + addContainer +
	        		    	"' AND TYPE='Malolactic'";
	        		    	Database.getInstance().executeUpdate(sql);
	        		    }
	        		    else if (aProcess.equals("Cold Stabilization")) {
	        		    	sql = "UPDATE COLD_STABLE SET " +
	        		    	"QUANTITY='" + remaining + "' WHERE " +
	        		    	"BATCH_ID='" + fBatch + "' AND CONTAINER='" + addContainer + "'";
	        		    	Database.getInstance().executeUpdate(sql);
	        		    }
	        		    else if (aProcess.equals(Messages.getString("Process.Bulk"))) {
	        		    	sql = "UPDATE AGE SET " +
	        		    	"QUANTITY='" + remaining + "' WHERE " +
	        		    	"BATCH_ID='" + fBatch + "' AND CONTAINER='" + addContainer + "'";
	        		    	Database.getInstance().executeUpdate(sql);
	        		    }
	        		    else if (aProcess.equals(Messages.getString("Process.Sur"))) {
	        		    	sql = "UPDATE SURLIE_AGE SET " +
	        		    	"QUANTITY='" + remaining + "' WHERE " +
	        		    	"BATCH_ID='" + fBatch + "' AND CONTAINER='" + addContainer + "'";
	        		    	Database.getInstance().executeUpdate(sql);
	        		    }
	        		    else if (aProcess.equals("Cold Soak")) {
	        		    	sql = "UPDATE SOAK SET " +
	        		    	"QUANTITY='" + remaining + "' WHERE " +
	        		    	"BATCH_ID='" + fBatch + "' AND CONTAINER='" + addContainer + "'";
	        		    	Database.getInstance().executeUpdate(sql);
	        		    }
	        		    else if (aProcess.equals("Cold Settle")) {
	        		    	sql = "UPDATE COLD_SETTLE SET " +
	        		    	"QUANTITY='" + remaining + "' WHERE " +
	        		    	"BATCH_ID='" + fBatch + "' AND CONTAINER='" + addContainer + "'";
	        		    	Database.getInstance().executeUpdate(sql);
	        		    }
					} //end if decrease criteria met
				} //end for each container in batch loop
			} //end if new entry
			else if (mode.equals("edit")) {
				// Edit mode rewrites one TOP_UP row by ID and leaves container quantities in the
				// process tables untouched.
				sql = "UPDATE TOP_UP " +
				"SET DATE='"+ tOpDate + "',CONTAINER='" + contName + "',QUANTITY='" + addQuantity 
				+ "',SOURCE_BATCH='" + addBatch + "',SOURCE_CONTAINER='" + addContainer 
				+ "',NOTES='" + note +	
				"',PROCESS='" + process + "',MAKER='" + maker + "',TIMESTAMP=current_timestamp" + 
				" WHERE ID='" + ID + "'";
				Database.getInstance().executeUpdate(sql);
			}
			// In new mode contName holds the last container from the loop; here true is passed,
			// where tastings pass false.
			this.ensureContainerExists(contName, true);
			this.loadView(this.getBatchName()); //update view panel
			aEBar.setUndoEnabled(true);
			notesPane.setText(note.replaceAll("''","'"));
			// In the wide layout, cell positions are saved before the room is reloaded for the
			// measurement process.
			if (isWideLayout()) {
				this.getSelectionModel().saveCellPositions();
                this.getSelectionModel().loadRoom(this.getMeasurementProcess());
			}
		}
		// Reached after Cancel as well, and toCTPanel is then cleared.
		dialog.dispose();
		toCTPanel = null;
	}

    
}
