package com.alvalix.amphora;

import java.awt.CardLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextPane;

public class Amphora extends JFrame {
   private DatabaseQueries dbQuery;
   private ChartBuilder chartBuilder;
   private MapGraph flowCanvas;
   private BlockMapInspector parcelInspector;
   private String userString;
   private BatchOpener batchSelector3;
   private MapView containerGraphPane;
   private JObjectPanel inspector;
   private DateRangePanel dateRangePanel;
   private AdditionPanel additions;
   private CardLayout cardLayout;
   private ChaptalizationPanel chaptalization;
   private FruitSalesPanel fruitSalesPanel;
   private BatchFilterPanel batchEditor;
   private ContainerTrackingPanel containerList;
   private CapPanel capPanel;
   private ReportMenuBuilder actionHandler = new ReportMenuBuilder(this);
   private String sqlStatement;
   private ContainerMaintPanel containerMaintenanceForm;
   private CostPanel batchCostForm;
   private EditToolBar tablePanel;
   private boolean dirty = false;
   private VineyardSprayPanel sprayPanel;
   private AboutPanel aboutPanel;
   private BatchPanel batchPanel;
   private String makerName = "amphora";
   private ContainerBatchPanel containerPanel;
   private String mode = "";
   private BatchReport batchReport;
   private String query;
   private JTable batchTable;
   private CollapsiblePanel chartHolder;
   private ChartCanvas autosaver;
   private BlockMapManager ageRecord;
   private VineyardSamplePanel samplePanel;
   private JTextPane notesPane;
   private BottleEntryPanel bottleForm;
   private String searchText = "";
   private ContainerTemplatePanel containerTemplateForm;
   private ChooserPane batchView;
   private ResultSet resultSet;

   public final void saveTemplate(final String title) {
      sqlStatement = "";
      JOptionPane optionPane = new JOptionPane(containerTemplateForm,JOptionPane.PLAIN_MESSAGE,JOptionPane.OK_CANCEL_OPTION);
      JDialog dialog = optionPane.createDialog(this,title);
      dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
      dialog.addWindowListener(new WindowAdapter() {
         public final void windowOpened(final WindowEvent e) {
            containerTemplateForm.getNameField().requestFocusInWindow();
         }
      });
      positionDialog(dialog);
      dialog.setVisible(true);
      Integer value = (Integer)optionPane.getValue();
      if (value != null && value.intValue() == 0) {
         String id = containerTemplateForm.getTemplateId();
         String name = containerTemplateForm.getTemplateName();
         String date = containerTemplateForm.getInstallDate();
         String mdate = containerTemplateForm.getManufactureDate();
         String type = containerTemplateForm.getType();
         String origin = containerTemplateForm.getDefaultOrigin();
         String forest = containerTemplateForm.getForest();
         String cooper = containerTemplateForm.getCooper();
         String toast = containerTemplateForm.getToast();
         String groups = containerTemplateForm.getGroups();
         String location = containerTemplateForm.getStorageLocation();
         double cost = containerTemplateForm.getCost();
         double capacity = containerTemplateForm.getBatchSize();
         String notes = containerTemplateForm.getNotes();
         boolean invalidTemplate = false;
         if (name.equals("")) {
            JOptionPane.showMessageDialog(this,"Enter a template name.","Missing Required Field",JOptionPane.INFORMATION_MESSAGE);
            saveTemplate(title);
            return;
         }
         query = "SELECT NAME FROM CONTAINER_TEMPLATES WHERE NAME='" + name + "'";
         try {
            resultSet = Database.getInstance().executeQuery(query);
            if (resultSet.next()) {
               String existingBatchName = resultSet.getString(1);
               if (mode.equals("edit") && !existingBatchName.replaceAll("'","''").equals(name))
                  invalidTemplate = true;
               else if (mode.startsWith("new"))
                  invalidTemplate = true;
            }
         } catch (SQLException ex) {
            Messages.showError(this,ex.getMessage());
         } finally {
            try {
               resultSet.close();
            } catch (SQLException ex) {
               ex.printStackTrace();
            }
         }
         if (invalidTemplate) {
            JOptionPane.showMessageDialog(this,
                    "Container " + "\"" + name + "\"" + " already exists." + System.getProperty("line.separator") + "Select a different template name.",
                    "Duplicate Template",JOptionPane.INFORMATION_MESSAGE);
            saveTemplate(title);
            return;
         }
         if (mode.startsWith("new")) {
            sqlStatement = "INSERT INTO CONTAINER_TEMPLATES " +
                    "(ID,NAME,DATE,MANUFACTURE_DATE,TYPE,ORIGIN,FOREST,COOPER,TOAST,CAPACITY,LOCATION,GROUPS,COST,NOTES,MAKER,TIMESTAMP)" +
                    " VALUES (null,'" +
                    name + "','" +
                    date + "','" +
                    mdate + "','" +
                    type + "','" +
                    origin + "','" +
                    forest + "','" +
                    cooper + "','" +
                    toast + "'," +
                    capacity + ",'" +
                    location + "','" +
                    groups + "'," +
                    cost + ",'" +
                    notes + "','" +
                    makerName + "',current_timestamp" +
                    ");";
            Database.getInstance().executeUpdateWithId(sqlStatement);
         } else if (mode.equals("edit")) {
            sqlStatement = "UPDATE CONTAINER_TEMPLATES SET " +
                    "DATE='" + date + "'," +
                    "MANUFACTURE_DATE='" + mdate + "'," +
                    "NAME='" + name + "'," +
                    "FOREST='" + forest + "'," +
                    "COOPER='" + cooper + "'," +
                    "TOAST='" + toast + "'," +
                    "LOCATION='" + location + "'," +
                    "GROUPS='" + groups + "'," +
                    "TYPE='" + type + "'," +
                    "ORIGIN='" + origin + "'," +
                    "CAPACITY='" + capacity + "'," +
                    "COST='" + cost + "'," +
                    "NOTES='" + notes + "'," +
                    "MAKER='" + makerName + "'," +
                    "TIMESTAMP=current_timestamp" +
                    " WHERE ID='" + id + "'";
            Database.getInstance().executeUpdateWithId(sqlStatement);
            query = "SELECT NAME FROM CONTAINERS WHERE TEMPLATE='" + name + "'";
            resultSet = Database.getInstance().executeQuery(query);
            boolean associatedContainers = false;
            try {
               if (resultSet.next()) {
                  associatedContainers = true;
               }
            } catch (SQLException ex) {
               Messages.showError(this,ex.getMessage());
            } finally {
               try {
                  resultSet.close();
               } catch (SQLException ex) {
                  ex.printStackTrace();
               }
            }
            if (associatedContainers &&
                    JOptionPane.showConfirmDialog(this,"Do you want to apply any template changes to associated containers?","Update Containers?",
                            JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
               sqlStatement = "UPDATE CONTAINERS SET " +
                       "DATE='" + date + "'," +
                       "MANUFACTURE_DATE='" + mdate + "'," +
                       "FOREST='" + forest + "'," +
                       "COOPER='" + cooper + "'," +
                       "TOAST='" + toast + "'," +
                       "LOCATION='" + location + "'," +
                       "GROUPS='" + groups + "'," +
                       "TYPE='" + type + "'," +
                       "ORIGIN='" + origin + "'," +
                       "CAPACITY='" + capacity + "'," +
                       "COST='" + cost + "'," +
                       "NOTES='" + notes + "'," +
                       "MAKER='" + makerName + "'," +
                       "TIMESTAMP=current_timestamp" +
                       " WHERE TEMPLATE='" + name + "'";
               Database.getInstance().executeUpdateWithId(sqlStatement);
            }
         }
         displayResults(getStatus());
         tablePanel.setUndoEnabled(true);
         notesPane.setText(notes.replaceAll("''","'"));
      }
      dialog.dispose();
      containerTemplateForm = null;
   }

   public final void saveMaintenance(final String title) {
      sqlStatement = "";
      JOptionPane optionPane = new JOptionPane(containerMaintenanceForm,JOptionPane.PLAIN_MESSAGE,JOptionPane.OK_CANCEL_OPTION);
      JDialog dialog = optionPane.createDialog(this,title);
      dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
      positionDialog(dialog);
      dialog.setVisible(true);
      Integer value = (Integer)optionPane.getValue();
      if (value != null && value.intValue() == 0) {
         String id = containerMaintenanceForm.getRecordId();
         String name = containerMaintenanceForm.getContainer();
         Object[] assocContainers = containerMaintenanceForm.getSelectedContainers();
         String date = containerMaintenanceForm.getDateText();
         String note = containerMaintenanceForm.getNote();
         String event = containerMaintenanceForm.getEvent();
         String externalID = containerMaintenanceForm.getTaskId();
         if (mode.startsWith("new")) {
            if (assocContainers.length == 0) {
               assocContainers = new Object[1];
               assocContainers[0] = name.replaceAll("''","'");
            }
            for (int i = 0; i < assocContainers.length; i++) {
               Object assocCont = assocContainers[i];
               name = assocCont.toString().replaceAll("'","''");
               sqlStatement = "INSERT INTO CONTAINER_MAINT " +
                       "(ID,NAME,DATE,EVENT,NOTES,TASK_ID,MAKER,TIMESTAMP)" +
                       " VALUES (null,'" +
                       name + "','" +
                       date + "','" +
                       event + "','" +
                       note + "','" +
                       externalID + "','" +
                       makerName + "',current_timestamp" +
                       ");";
               Database.getInstance().executeUpdateWithId(sqlStatement);
            }
         } else if (mode.equals("edit")) {
            sqlStatement = "UPDATE CONTAINER_MAINT SET " +
                    "NAME='" + name + "'," +
                    "DATE='" + date + "'," +
                    "EVENT='" + event + "'," +
                    "NOTES='" + note + "'," +
                    "TASK_ID='" + externalID + "'," +
                    "MAKER='" + makerName + "'," +
                    "TIMESTAMP=current_timestamp" +
                    " WHERE ID='" + id + "'";
            Database.getInstance().executeUpdateWithId(sqlStatement);
         }
         displayResults(getStatus());
         tablePanel.setUndoEnabled(true);
         notesPane.setText(note.replaceAll("''","'"));
      }
      dialog.dispose();
      containerMaintenanceForm = null;
   }

   public final void showContainerInventory(final String key) {
      searchText = "container";
      displayResults("Container Inventory");
      chartHolder.setProgress(new MapToolBar(this));
      chartHolder.getPanel().setVisible(true);
      maximizeUpperPane();
      if (autosaver != null)
         autosaver.saveCellPositions();
      setSelectedBatchName(key);
      autosaver.loadRoom(key);
      setForceRefresh(true);
      showView(2);
      setHeaderText("Container Inventory");
      chartHolder.setTitle(key.replaceAll("''","'"));
      chartHolder.setIcon(IconCache.getInstance().getMap());
   }

   public final void showVineyardBlocks(final String key) {
      searchText = "vineyard";
      displayResults("Vineyard Blocks");
      chartHolder.setProgress(new MapToolBar(this));
      chartHolder.getPanel().setVisible(true);
      maximizeUpperPane();
      if (ageRecord != null)
         ageRecord.saveCellBounds();
      editVineyard(key);
      ageRecord.loadVineyard(key);
      setSuppressEvents(true);
      showView(4);
      chartHolder.setTitle(key.replaceAll("''","'"));
      chartHolder.setIcon(IconCache.getInstance().getMap());
   }

   public final void newContainerMap() {
      final ContainerRoomPanel roomPanel = new ContainerRoomPanel();
      sqlStatement = "";
      JOptionPane optionPane = new JOptionPane(roomPanel,JOptionPane.PLAIN_MESSAGE,JOptionPane.OK_CANCEL_OPTION);
      JDialog dialog = optionPane.createDialog(this,"New Container Map");
      dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
      dialog.addWindowListener(new WindowAdapter() {
         public final void windowOpened(final WindowEvent e) {
            roomPanel.getLocationBox().requestFocusInWindow();
         }
      });
      positionDialog(dialog);
      dialog.setVisible(true);
      Integer value = (Integer)optionPane.getValue();
      String roomName = roomPanel.getRoomName();
      if (value != null && roomName != null) {
         if (!roomName.equals("") && value.intValue() == 0) {
            query = "SELECT ROOM FROM TANKS WHERE ROOM='" + roomName.replaceAll("'","''") + "'";
            resultSet = Database.getInstance().executeQuery(query);
            try {
               if (resultSet.next()) {
                  Messages.showInfo(this,roomName + " already exists." + System.getProperty("line.separator") + "Select a different map name.");
                  return;
               }
            } catch (SQLException ex) {
               Messages.showError(this,ex.getMessage());
            } finally {
               try {
                  resultSet.close();
               } catch (SQLException ex) {
                  ex.printStackTrace();
               }
            }
            setForceRefresh(false);
            batchTable.getTableHeader().setVisible(true);
            setSelectedBatchName(roomName);
            showContainerInventory(roomName);
            getGraph().getMapPanel().add(new ContainerMapAction(this,roomName));
            batchView.getItemPanel().add(new ContainerMapAction(this,roomName));
            batchView.getItemPanel().revalidate();
            batchView.getItemPanel().repaint();
         }
      }
      dialog.dispose();
   }

   public final void newVineyardMap() {
      final VineyardPanel vintagePanel = new VineyardPanel();
      sqlStatement = "";
      JOptionPane optionPane = new JOptionPane(vintagePanel,JOptionPane.PLAIN_MESSAGE,JOptionPane.OK_CANCEL_OPTION);
      JDialog dialog = optionPane.createDialog(this,"New Vineyard Map");
      dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
      dialog.addWindowListener(new WindowAdapter() {
         public final void windowOpened(final WindowEvent e) {
            vintagePanel.getVineyardCombo().requestFocusInWindow();
         }
      });
      positionDialog(dialog);
      dialog.setVisible(true);
      Integer value = (Integer)optionPane.getValue();
      String vintageName = vintagePanel.getVineyard();
      if (value != null && vintageName != null) {
         if (!vintageName.equals("") && value.intValue() == 0) {
            query = "SELECT VINEYARD FROM BLOCKS WHERE VINEYARD='" + vintageName.replaceAll("'","''") + "'";
            resultSet = Database.getInstance().executeQuery(query);
            try {
               if (resultSet.next()) {
                  Messages.showInfo(this,vintageName + " already exists." + System.getProperty("line.separator") + "Select a different map name.");
                  return;
               }
            } catch (SQLException ex) {
               Messages.showError(this,ex.getMessage());
            } finally {
               try {
                  resultSet.close();
               } catch (SQLException ex) {
                  ex.printStackTrace();
               }
            }
            setSuppressEvents(false);
            batchTable.getTableHeader().setVisible(true);
            editVineyard(vintageName);
            showVineyardBlocks(vintageName);
            getGraph().getChartPanel().add(new BatchViewAction(this,vintageName));
            batchView.getBlockPanel().add(new BatchViewAction(this,vintageName));
            batchView.getBlockPanel().revalidate();
            batchView.getBlockPanel().repaint();
         }
      }
      dialog.dispose();
   }

   public final void saveCost(final String title,final int depth,final String batchId) {
      String batch;
      if (depth == 0)
         batchCostForm = new CostPanel(this);
      sqlStatement = "";
      JOptionPane optionPane = new JOptionPane(batchCostForm,JOptionPane.PLAIN_MESSAGE,JOptionPane.OK_CANCEL_OPTION);
      JDialog dialog = optionPane.createDialog(this,title);
      dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
      dialog.addWindowListener(new WindowAdapter() {
         public final void windowOpened(final WindowEvent e) {
            batchCostForm.getDateField().requestFocusInWindow();
         }
      });
      positionDialog(dialog);
      dialog.setVisible(true);
      Integer value = (Integer)optionPane.getValue();
      if (value != null && value.intValue() == 0) {
         String id = "";
         if (!batchId.equals(""))
            batch = batchId;
         else
            batch = batchSelector3.getBatchId();
         id = batchCostForm.getRecordId();
         String date = batchCostForm.getDateText();
         String item = batchCostForm.getItem();
         String invid = batchCostForm.getInvIdText();
         double quantity = batchCostForm.getQuantity();
         double price = batchCostForm.getPrice();
         double total = batchCostForm.getTotal();
         String units = batchCostForm.getUnits();
         String source = batchCostForm.getContact();
         String transType = batchCostForm.getCategory();
         String desc = batchCostForm.getNotes();
         if (mode.startsWith("new")) {
            sqlStatement = "INSERT INTO COST " +
                    "(ID,BATCH_ID,DATE,ITEM,INV_ID,UNITS,QUANTITY,UNIT_COST,COST,SOURCE,CATEGORY,NOTES,MAKER,TIMESTAMP)" +
                    " VALUES (null,'" +
                    batch + "','" +
                    date + "','" +
                    item + "','" +
                    invid + "','" +
                    units + "'," +
                    quantity + "," +
                    price + "," +
                    total + ",'" +
                    source + "','" +
                    transType + "','" +
                    desc + "','" +
                    makerName + "',current_timestamp" +
                    ");";
         } else if (mode.equals("edit")) {
            sqlStatement = "UPDATE COST SET " +
                    "DATE='" + date + "'," +
                    "ITEM='" + item + "'," +
                    "INV_ID='" + invid + "'," +
                    "UNITS='" + units + "'," +
                    "QUANTITY='" + quantity + "'," +
                    "UNIT_COST='" + price + "'," +
                    "COST='" + total + "'," +
                    "SOURCE='" + source + "'," +
                    "CATEGORY='" + transType + "'," +
                    "NOTES='" + desc + "'," +
                    "MAKER='" + makerName + "'," +
                    "TIMESTAMP=current_timestamp" +
                    " WHERE ID='" + id + "'";
         }
         Database.getInstance().executeUpdateWithId(sqlStatement);
         if (depth != 0) {
            displayResults(getStatus());
            tablePanel.setUndoEnabled(true);
            notesPane.setText(desc.replaceAll("''","'"));
         }
      }
      dialog.dispose();
      batchCostForm = null;
   }
}
