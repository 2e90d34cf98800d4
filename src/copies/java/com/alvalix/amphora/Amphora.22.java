/*
 * Opens edit dialogs that each wrap a panel field in a modal OK/Cancel JOptionPane, read the
 * panel's values once OK is pressed, and build SQL text that the Database singleton runs. The mode
 * field chooses the branch: a value starting with "new" leads to duplicate-name checks and
 * inserts, and "edit" leads to updates keyed on the record id. Racking saves also move quantity
 * between BATCH sizes, keep BLEND shares per source batch and recompute blend percentages. Failed
 * checks reopen the dialog by calling the same method again, and a finished dialog sets its panel
 * field to null, so a new panel must be assigned before the next call.
 */
package com.alvalix.amphora;
import com.jidesoft.swing.JideTabbedPane;
import java.awt.CardLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextPane;
import javax.swing.text.StyledEditorKit;

// Main application window. Among other things it opens the edit dialogs for
// custom queries, racking records, recipes and sources, and writes the entered
// values to the database.
public class Amphora extends JFrame 
   { 
   /**
    * Compared with startsWith("new") and equals("edit"); with any other value neither save branch
    * runs in the edit methods.
    */
   private String mode = "";
   /**
    * Holds the statement being built; each edit method resets it to "" before showing its dialog.
    */
   private String sql;
   private String query;
   /**
    * Written into the MAKER column of every insert and update built here.
    */
   private String maker = "amphora";
   private String statusText;
   private String currentTitle;
   private BottlePanel bottleForm;
   private ChartBuilder chartBuilder;
   private SugarAdditionPanel chaptalization;
   private VineyardSamplePanel batchInfoPanel;
   private VineyardSprayPanel chartPanel;
   private AboutPanel aboutPanel;
   private BatchEntryPanel batchSource;
   private ContainerStatusPanel capPanel;
   private BatchInputPanel searchPanel;
   private BatchSelector batchSelector;
   private BatchLogExporter actionManager;
   private BatchPanel batchPanel;
   private BatchDetailPanel batchDetailPanel;
   private ChartHost cardContainer;
   private ContactPanel contact;
   private QueryPanel queryPanel;
   private RackingPanel containerState;
   private AdditionPanel additionPanel;
   private RecipePanel detailPanel;
   /**
    * Shared by every lookup here; each query reassigns it and the code closes it after reading.
    */
   private ResultSet resultSet;
   private JTextPane notesPane;
   private EditBar refresher;
   private CardLayout cardLayout;
   private GridPanel splitPane;
   private GridPanel detailSplit;
   private JideTabbedPane tabbedPane;
   private StyledEditorKit editorKit;
   /**
    * Supplies the batch id and the selected name when a racking record is opened with type -1.
    */
   private RoomGraph autoSaver;

   /**
    * Shows queryPanel under the given title and, on OK, writes it to QUERIES, reloads the "Custom
    * Queries" view and shows the saved query text in the notes pane.
    */
   public final void editCustomQuery(String title)
      {
      sql = "";
      JOptionPane dialogPane = new JOptionPane(queryPanel, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
      JDialog dialog = dialogPane.createDialog(this, title);
      dialog.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
      centerDialog(dialog);
      // The dialog from createDialog is modal, so this call blocks and the lines below run only
      // after it closes.
      dialog.setVisible(true);
      // The pressed button is stored as an Integer, 0 being OK_OPTION; the null check keeps a
      // dialog with no button value out of the save path.
      Integer validation = (Integer)dialogPane.getValue();
      if ((validation != null) && (validation.intValue() == 0))
         {
         String id = queryPanel.getQueryId();
         String queryName = queryPanel.getQueryName();
         String queryText = queryPanel.getQueryText();
         String type = queryPanel.getCategory();
         // Set to 1 as soon as any row with the same name is found; the loop below breaks after
         // the first row.
         int nameMatch = 0;
         if (mode.startsWith("new"))
            {
            query = "SELECT NAME FROM QUERIES WHERE NAME=" + "'" + queryName + "'";
            try 
               {
               resultSet = Database.getInstance().executeQuery(query);
               while (resultSet.next())
                  {
                  nameMatch = 1;
                  break;
                  }
               }
            catch (SQLException ex)
               {
               MessageDialogs.showError(this, ex.getMessage());
               }
            finally
               {
               try 
                  {
                  resultSet.close();
                  }
               catch (SQLException ex) 
                  {
                  ex.printStackTrace();
                  }
               }
            // The empty-name check follows the lookup; on failure the dialog is reopened with the
            // fixed title "New Custom Query", and the return stops this call from writing
            // anything.
            if (queryName.equals(""))
               {
               JOptionPane.showMessageDialog(this, "Enter a query name.", "Missing Required Field", JOptionPane.INFORMATION_MESSAGE);
               editCustomQuery("New Custom Query");
               return;
               }
            else if (nameMatch != 0)
               {
               // Doubled single quotes in the name are shown as one quote in the message.
               JOptionPane.showMessageDialog(this, "Query \"" + queryName.replaceAll("''", "'") + "\" already exists." + System.getProperty("line.separator") + "Select a different query name.", "Duplicate Query", JOptionPane.INFORMATION_MESSAGE);
               editCustomQuery("New Custom Query");
               return;
               }
            else
               {
               // ID is passed as null and TIMESTAMP as SQL current_timestamp.
               sql = "INSERT INTO QUERIES (ID,NAME,QUERY,TYPE,MAKER,TIMESTAMP) VALUES " + "(null,'" + queryName + "','" + queryText + "','" + type + "','" + maker + "'," + "current_timestamp" + ");";
               }
            } 
         else if (mode.equals("edit"))
            {
            // The update is keyed on the id read from the panel, quoted as a string literal.
            sql = "UPDATE QUERIES SET NAME='" + queryName + "',QUERY='" + queryText + "',TYPE='" + type + "',MAKER='" + maker + "',TIMESTAMP=current_timestamp" + " WHERE ID='" + id + "'";
            }
         // Runs whichever statement the mode branch built above.
         Database.getInstance().executeUpdate(sql);
         loadView("Custom Queries");
         notesPane.setText(queryText);
         }
      dialog.dispose();
      // The panel is dropped after each use, so the caller must assign a new queryPanel before
      // calling again.
      queryPanel = null;
      }

   /**
    * A non-empty source and a gain of zero or more prefill the form, so a negative gain such as -1
    * leaves the quantity field unchanged. A type of -1 prefills from autoSaver, and a type of 1
    * forces the insert path even in edit mode. process is the event name written to RACKINGS.
    */
   public final void editRackingRecord(String title, String source, double gain, String process, int type) 
      {
      sql = "";
      JOptionPane dialogPane = new JOptionPane(containerState, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
      if (!source.equals(""))
         {
         containerState.setSourceName(source);
         }
      if (gain >= 0)
         {
         containerState.setQuantityToRack(Double.toString(gain));
         }
      // Both batches get the same id, so the cross-batch steps below stay skipped unless the user
      // changes one of them.
      if (type == -1)
         {
         containerState.setFromBatch(autoSaver.getBatchId());
         containerState.setToBatch(autoSaver.getBatchId());
         containerState.setSourceName(autoSaver.getSelectedNameSql().replaceAll("''", "'"));
         }
      JDialog dialog = dialogPane.createDialog(Amphora.this, title);
      dialog.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
      centerDialog(dialog);
      dialog.setVisible(true);
      Integer validation = (Integer)dialogPane.getValue();
      if ((validation != null) && (validation.intValue() == 0))
         {
         double loss = 0;
         String id = containerState.getRecordId();
         String date = containerState.getFormattedDate();
         String fromBatch = containerState.getFromBatch();
         String fromContainer = containerState.getSourceName();
         String processFinal = containerState.getProcess();
         double quantity = containerState.getQuantityToRack();
         double qtyTest = containerState.getExistingQuantity();
         loss = containerState.getLoss();
         String toContainer = containerState.getTargetName();
         String toBatch = containerState.getToBatch();
         String notes = containerState.getNoteArea();
         boolean depletedTest = containerState.isZeroQuantityBox();
         boolean destState = containerState.isSourceButtonEnabled();
         HashMap selection = new HashMap(1);
         HashMap lossSel = new HashMap(1);
         double amount = 0.00;
         // Both container names are required; on a miss the dialog is reopened with the same
         // arguments and this call returns without saving.
         if (fromContainer.equals("")) 
            {
            JOptionPane.showMessageDialog(containerState, "Enter a \"Rack From\" Container", "Missing Required Field", JOptionPane.INFORMATION_MESSAGE);
            editRackingRecord(title, source, gain, process, type);
            return;
            }
         if (toContainer.equals("")) 
            {
            JOptionPane.showMessageDialog(containerState, "Enter a \"Rack To\" Container", "Missing Required Field", JOptionPane.INFORMATION_MESSAGE);
            editRackingRecord(title, source, gain, process, type);
            return;
            }
         // Asked only for a new record with "empty" checked and a racked quantity that differs
         // from the existing one. Example: existing 50, racking 30, the user answers No (1) and
         // the flag is cleared. With 50 and 50 the flag stays set and no question is asked.
         if (mode.startsWith("new") && depletedTest) 
            {
            if (qtyTest != quantity && 1 == JOptionPane.showConfirmDialog(this, "The 'Mark Container as Empty' option has been selected." + System.getProperty("line.separator") + "Are you sure the selected container should be emptied?", "Empty Container", JOptionPane.YES_NO_OPTION)) 
               {
               depletedTest = false;
               }
            }
         // When false the map's keys are used as target containers, and when true they are used as
         // source containers, each with its own loss from lossSel.
         if (!destState)
            {
            selection = containerState.getSelectorQuantities();
            }
         else if (destState)
            {
            selection = containerState.getSelectorEntries();
            }
         lossSel = containerState.getSelectorExtras();
         if (processFinal.equals(""))
            {
            processFinal = containerState.getProcess();
            }
         // An empty event name falls back to the panel's pending name.
         if (process.equals(""))
            {
            process = containerState.getPendingName();
            }
         // Insert path: one RACKINGS row for each selector entry.
         if (mode.startsWith("new") || type == 1)
            {
            // With no selector entries the form's single target, quantity and loss form a
            // one-entry map.
            if (selection.size() == 0)
               {
               selection = new HashMap(1);
               selection.put(toContainer, new Double(quantity));
               lossSel = new HashMap(1);
               lossSel.put(toContainer, new Double(loss));
               }
            Iterator keys = selection.keySet().iterator();
            while (keys.hasNext())
               {
               Object key = null;
               key = keys.next();
               // With exactly one entry the containers typed in the form are kept; with more, each
               // key replaces the target or the source in turn.
               if (selection.size() != 1)
                  {
                  if (!destState)
                     {
                     toContainer = key.toString();
                     }
                  else if (destState) 
                     {
                     fromContainer = key.toString();
                     }
                  }
               // The map value is read through toString, so any numeric object parses the same
               // way.
               amount = Double.parseDouble(selection.get(key).toString());
               if (destState)
                  { 
                  // Loss is taken per source only when sources are selected; otherwise the form's
                  // single loss is written on every row.
                  loss = Double.parseDouble(lossSel.get(key).toString());
                  }
               sql = "INSERT INTO RACKINGS (ID,BATCH_ID,DATE,QUANTITY,LOSS,FROM_CONTAINER,TO_BATCH_ID,TO_CONTAINER,PROCESS,NOTES,EVENT,MAKER,TIMESTAMP) " + "VALUES (null,'" + fromBatch + "'," + "'" + date + "'," + amount + "," + loss + ",'" + fromContainer + "'," + "'" + toBatch + "','" + toContainer + "','" + processFinal + "','" + notes + "','" + process + "'," + "'" + maker + "',current_timestamp);";
               Database.getInstance().executeUpdate(sql);
               // Each row also goes to updateProcessRecord with the flag that may have been
               // cleared by the confirmation above.
               updateProcessRecord(date, toContainer, fromContainer, fromBatch, toBatch, processFinal, amount, loss, depletedTest);
               // Only a racking between two batches marks the target as a blend and moves quantity
               // between the two BATCH sizes.
               if (!fromBatch.equals(toBatch))
                  {
                  sql = "UPDATE BATCH SET BLEND='true' WHERE BATCH_ID=" + "'" + toBatch + "'";
                  Database.getInstance().executeUpdate(sql);
                  double size = 0;
                  query = "SELECT SIZE FROM BATCH WHERE BATCH_ID=" + "'" + toBatch + "'";
                  resultSet = Database.getInstance().executeQuery(query);
                  try 
                     {
                     while (resultSet.next())
                        {
                        size = resultSet.getDouble(1);
                        // Example: a target SIZE of 200 and an amount of 30 are stored as 230.
                        size += amount;
                        sql = "UPDATE BATCH SET SIZE=" + size + " WHERE BATCH_ID=" + "'" + toBatch + "'";
                        Database.getInstance().executeUpdate(sql);
                        break;
                        }
                     resultSet.close();
                  } catch (SQLException ex) 
                     {
                     ex.printStackTrace();
                     }
                  size = 0;
                  query = "SELECT SIZE FROM BATCH WHERE BATCH_ID=" + "'" + fromBatch + "'";
                  resultSet = Database.getInstance().executeQuery(query);
                  try 
                     {
                     while (resultSet.next())
                        {
                        size = resultSet.getDouble(1);
                        size -= amount;
                        // The source size never goes below zero: a size of 100 with an amount of
                        // 120 is stored as 0.
                        size = Math.max(size, 0);
                        sql = "UPDATE BATCH SET SIZE=" + size + " WHERE BATCH_ID=" + "'" + fromBatch + "'";
                        Database.getInstance().executeUpdate(sql);
                        break;
                        }
                     resultSet.close();
                   } catch (SQLException ex) 
                     {
                     ex.printStackTrace();
                     }
                  double pct = 0;
                  double total = 0;
                  query = "SELECT NAME,BATCH_ID,QUANTITY FROM BLEND WHERE " + "NAME='" + toBatch + "'" + " AND BATCH_ID=" + "'" + fromBatch + "'";
                  resultSet = Database.getInstance().executeQuery(query);
                  try 
                     {
                     // add to the existing blend share, or record a new one
                     if (resultSet.next())
                        {
                        total = resultSet.getDouble(3);
                        total += amount;
                        sql = "UPDATE BLEND SET QUANTITY=" + total + " WHERE " + "NAME='" + toBatch + "'" + " AND BATCH_ID=" + "'" + fromBatch + "'";
                        Database.getInstance().executeUpdate(sql);
                        }
                     else
                        {
                        // A new share starts with percentage 0; the pass below sets the real
                        // value.
                        sql = "INSERT INTO BLEND VALUES (null,'" + toBatch + "','" + fromBatch + "'," + amount + "," + pct + ")";
                        Database.getInstance().executeUpdate(sql);
                        }
                     resultSet.close();
                    } catch (SQLException ex) 
                     {
                     ex.printStackTrace();
                     }
                  }
               }
            double qty = 0;
            double sum = 0;
            // After all rows are written, the target batch's blend shares are summed so each can
            // be turned into a percentage.
            query = "SELECT QUANTITY FROM BLEND WHERE " + "NAME='" + toBatch + "'";
            resultSet = Database.getInstance().executeQuery(query);
            try
               {
               while (resultSet.next())
                  {
                  sum += resultSet.getDouble(1);
                  }
               resultSet.close();
               } catch (SQLException ex) 
                  {
                  ex.printStackTrace();
                  }
            double pct = 0;
            // A zero sum, for example when the target has no BLEND rows, skips the division.
            if (sum != 0)
               {
               query = "SELECT NAME,BATCH_ID,QUANTITY FROM BLEND WHERE " + "NAME='" + toBatch + "'";
               resultSet = Database.getInstance().executeQuery(query);
               try 
                  {
                  while (resultSet.next())
                     {
                     qty = resultSet.getDouble(3);
                     // Example: shares of 30 and 90 give a sum of 120 and percentages of 25 and
                     // 75.
                     pct = qty / sum * 100;
                     // Names read back from the table have their single quotes doubled before
                     // being put back into the WHERE clause.
                     sql = "UPDATE BLEND SET PERCENTAGE=" + pct + " WHERE " + "NAME=" + "'" + resultSet.getString(1).replaceAll("'", "''") + "' AND " + "BATCH_ID=" + "'" + resultSet.getString(2).replaceAll("'", "''") + "'";
                     Database.getInstance().executeUpdate(sql);
                     }
                  } catch (SQLException ex) 
                     {
                     ex.printStackTrace();
                     } finally 
                     {
                     try 
                        {
                        resultSet.close();
                        } catch (SQLException ex) 
                           {
                           ex.printStackTrace();
                           }
                      }
                  }
               } 
            else if (mode.equals("edit"))
               {
               sql = "UPDATE RACKINGS SET DATE='" + date + "',QUANTITY='" + quantity + "',LOSS='" + loss + "',FROM_CONTAINER='" + fromContainer + "'," + "TO_BATCH_ID='" + toBatch + "'," + "TO_CONTAINER='" + toContainer + "',PROCESS='" + processFinal + "',NOTES='" + notes + "'," + "EVENT='" + process + "'," + "MAKER='" + maker + "',TIMESTAMP=current_timestamp WHERE ID='" + id + "'";
               Database.getInstance().executeUpdate(sql);
               }
            // Runs on both paths; after a loop over several entries, the container variables hold
            // the names from the last entry.
            ensureContainerExists(fromContainer, false);
            ensureContainerExists(toContainer, true);
            loadView(getBatchName());
            // Doubled quotes in the notes are shown as single quotes.
            notesPane.setText(notes.replaceAll("''", "'"));
            refresher.setUndoEnabled(true);
            // Cell positions are saved before the room is reloaded for the measurement process.
            if (isWideLayout())
               {
               getSelectionModel().saveCellPositions();
               getSelectionModel().loadRoom(getMeasurementProcess());
               }
            }
      dialog.dispose();
      containerState = null;
      }

   /**
    * Shows the recipe text named by the batch's RECIPE column in the notes pane; until a recipe is
    * found, a hint on where to set one stays in the pane.
    */
   public final void showRecipeForBatch(String batchName) 
      {
      notesPane.setText("");
      // The editor kit is installed before the content type is set, and the pane is cleared first
      // so the hint replaces any earlier text.
      notesPane.setEditorKit(editorKit);
      notesPane.setContentType("text/plain");
      String statusMessage = "No recipe has been specified for this batch."
         + System.getProperty("line.separator") + "The recipe name can be specified in the Batch Information Dialog."
         + System.getProperty("line.separator") + "The actual recipe is entered in Data - Program Data - Recipes.";
      notesPane.setText(statusMessage);
      String plan = "";
      showPanel(1);
      // The divider is moved to 0.0 and the split disabled, so the top part stays collapsed while
      // the recipe is shown.
      splitPane.setDividerLocation(0.0);
      splitPane.setEnabled(false);
      query = "SELECT RECIPE FROM BATCH WHERE BATCH_ID=" + "'" + batchName + "'" + ";";
      try 
         {
         resultSet = Database.getInstance().executeQuery(query);
         while (resultSet.next())
            {
            // The recipe name has its quotes doubled for the lookup below; the tab title step
            // turns them back to single quotes.
            plan = resultSet.getString(1).replaceAll("'", "''");
            if (!plan.equals(""))
               {
               query = "SELECT RECIPE FROM RECIPE WHERE " + "NAME=" + "'" + plan + "'" + ";";
               ResultSet recipeSet = Database.getInstance().executeQuery(query);
               // Only the first matching recipe is shown.
               while (recipeSet.next())
                  {
                  String recipe = recipeSet.getString(1);
                  notesPane.setText(recipe);
                  cardContainer.showCard("Recipe");
                  break;
                  }
               recipeSet.close();
               }
            // Only the first BATCH row is read.
            break;
            }
         }
      catch (SQLException ex)
         {
         MessageDialogs.showError(this, ex.getMessage());
         }
      finally
         {
         try 
            {
            resultSet.close();
            }
         catch (SQLException ex) 
            {
            ex.printStackTrace();
            }
         }
      // The Recipe card is shown even when no recipe was found, in which case the hint remains and
      // an empty recipe name leaves the tab title blank.
      cardContainer.showCard("Recipe");
      tabbedPane.setTitleAt(0, plan.replaceAll("''", "'"));
      cardContainer.getControls().setVisible(false);
      // When two tabs are present, the second is removed so only the recipe tab stays.
      if (tabbedPane.getTabCount() == 2) 
         {
         tabbedPane.removeTabAt(1);
         }
      notesPane.requestFocus();
      }

   /**
    * Saves detailPanel to RECIPE on OK. In edit mode a rename is also carried into every batch
    * that used the old name.
    */
   public final void editRecipe(String title) 
      {
      sql = "";
      // The name is read before the dialog opens, so an edit can find the batches that still refer
      // to the old name.
      String oldName = detailPanel.getEscapedName();
      JOptionPane dialogPane = new JOptionPane(detailPanel, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
      JDialog dialog = dialogPane.createDialog(this, title);
      dialog.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
      centerDialog(dialog);
      dialog.setVisible(true);
      Integer validation = (Integer)dialogPane.getValue();
      if ((validation != null) && (validation.intValue() == 0))
         {
         String id = detailPanel.getRecordId();
         String name = detailPanel.getEscapedName();
         String plan = detailPanel.getEscapedDescription();
         int match = 0;
         if (mode.startsWith("new"))
            {
            // An empty name is rejected only for new recipes; the dialog is reopened with the same
            // title.
            if (name.equals(""))
               {
               JOptionPane.showMessageDialog(this, "Enter a recipe name.", "Missing Required Field", JOptionPane.INFORMATION_MESSAGE);
               editRecipe(title);
               return;
               }
            query = "SELECT NAME FROM RECIPE WHERE NAME=" + "'" + name + "'";
            try 
               {
               resultSet = Database.getInstance().executeQuery(query);
               while (resultSet.next())
                  {
                  // The stored name, with quotes doubled, must equal the entered name exactly to
                  // count as a duplicate.
                  if (resultSet.getString(1).replaceAll("'", "''").equals(name))
                     match = 1;
                  break;
                  }
               }
            catch (SQLException ex)
               {
               MessageDialogs.showError(this, ex.getMessage());
               }
            finally 
               {
               try 
                  {
                  resultSet.close();
                  }
               catch (SQLException ex) 
                  {
                  ex.printStackTrace();
                  }
               }
            if (match != 0) 
               {
               JOptionPane.showMessageDialog(this, "Recipe \"" + name.replaceAll("''", "'") + "\" already exists." + System.getProperty("line.separator") + "Select a different recipe name.", "Duplicate Recipe", JOptionPane.INFORMATION_MESSAGE);
               editRecipe(title);
               return;
               }
            }
         if (mode.startsWith("new"))
            {
            sql = "INSERT INTO RECIPE (ID,NAME,RECIPE,MAKER,TIMESTAMP) VALUES " + "(null,'" + name + "','" + plan + "','" + maker + "'," + "current_timestamp" + ");";
            }
         else if (mode.equals("edit")) 
            {
            // Batches that point at the old name are repointed first. For example, renaming "Red
            // A" to "Red B" moves each batch with RECIPE 'Red A' to 'Red B'. The recipe row itself
            // is updated by the statement run below.
            sql = "UPDATE BATCH SET RECIPE='" + name + "' WHERE RECIPE=" + "'" + oldName + "'";
            Database.getInstance().executeUpdate(sql);
            sql = "UPDATE RECIPE SET NAME='" + name + "',RECIPE='" + plan + "',MAKER='" + maker + "',TIMESTAMP=current_timestamp" + " WHERE ID='" + id + "'";
            }
         Database.getInstance().executeUpdate(sql);
         loadView(getBatchName());
         refresher.setUndoEnabled(true);
         // The pane shows the description with doubled quotes turned back into single quotes.
         notesPane.setText(plan.replaceAll("''", "'"));
         }
      dialog.dispose();
      detailPanel = null;
      }

   /**
    * Saves contact to SOURCE on OK. The name is required in both modes, and duplicates are checked
    * only for new entries.
    */
   public final void editSource(String title) 
      {
      sql = "";
      JOptionPane dialogPane = new JOptionPane(contact, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
      JDialog dialog = dialogPane.createDialog(this, title);
      dialog.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
      // Once the dialog window opens, focus moves to the name field.
      dialog.addWindowListener(new WindowAdapter() 
         {
         public final void windowOpened(WindowEvent evt)
            {
            contact.getNameField().requestFocus();
            }
         });
      centerDialog(dialog);
      dialog.setVisible(true);
      Integer validation = (Integer)dialogPane.getValue();
      if ((validation != null) && (validation.intValue() == 0))
         {
         String id = contact.getRecordId();
         String name = contact.getContactName();
         String address = contact.getAddress();
         String contactPerson = contact.getContact();
         String phone = contact.getTelephone();
         String cell = contact.getCell();
         String fax = contact.getFax();
         String email = contact.getEmail();
         String web = contact.getWeb();
         String entry = contact.getRegistry();
         // NOTES is always written as an empty string, by the insert and by the update alike.
         String notes = "";
         int match = 0;
         // The required-name check runs before any lookup; on failure the dialog is reopened with
         // the same title.
         if (name.equals(""))
            {
            JOptionPane.showMessageDialog(Amphora.this, "Enter a contact name.", "Missing Required Field", JOptionPane.INFORMATION_MESSAGE);
            editSource(title);
            return;
            }
         if (mode.startsWith("new")) 
            {
            query = "SELECT NAME FROM SOURCE WHERE NAME=" + "'" + name + "'";
            try 
               {
               resultSet = Database.getInstance().executeQuery(query);
               while (resultSet.next())
                  {
                  // Same exact-match duplicate test as for recipes, comparing the stored name with
                  // its quotes doubled.
                  if (resultSet.getString(1).replaceAll("'", "''").equals(name))
                     match = 1;
                  break;
                  }
               }
            catch (SQLException ex)
               {
               MessageDialogs.showError(Amphora.this, ex.getMessage());
               }
            finally 
               {
               try 
                  {
                  resultSet.close();
                  }
               catch (SQLException ex)
                  {
                  ex.printStackTrace();
                  }
               }
            if (match != 0) 
               {
               JOptionPane.showMessageDialog(Amphora.this, "Contact \"" + name.replaceAll("''", "'") + "\" already exists." + System.getProperty("line.separator") + "Select a different contact name.", "Duplicate Contact", JOptionPane.INFORMATION_MESSAGE);
               editSource(title);
               return;
               }
            }
         if (mode.startsWith("new")) 
            {
            sql = "INSERT INTO SOURCE " + "(ID,NAME,ADDRESS,CONTACT,TELEPHONE,CELL,FAX,EMAIL,WEB," + "REGISTRY,NOTES,MAKER,TIMESTAMP) VALUES " + "(null,'" + name + "','" + address + "','" + contactPerson + "','" + phone + "','" + cell + "','" + fax + "','" + email + "','" + web + "','" + entry + "','" + notes + "'," + "'" + maker + "',current_timestamp);";
            }
         else if (mode.equals("edit")) 
            {
            sql = "UPDATE SOURCE SET NAME='" + name + "',ADDRESS='" + address + "',CONTACT='" + contactPerson + "',TELEPHONE='" + phone + "',CELL='" + cell + "',FAX='" + fax + "',EMAIL='" + email + "',WEB='" + web + "',REGISTRY='" + entry + "',NOTES='" + notes + "',MAKER='" + maker + "',TIMESTAMP=current_timestamp" + " WHERE ID='" + id + "'";
            }
         Database.getInstance().executeUpdate(sql);
         loadView(getBatchName());
         // Undo is enabled after the save, as it is for racking and recipe saves.
         refresher.setUndoEnabled(true);
         }
      dialog.dispose();
      contact = null;
      }
   }
