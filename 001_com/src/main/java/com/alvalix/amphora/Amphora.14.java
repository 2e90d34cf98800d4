package com.alvalix.amphora;
import com.jidesoft.swing.JideTabbedPane;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.prefs.Preferences;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.JViewport;

public class Amphora extends JFrame    {

    private ReportMenuBuilder actionHandler = new ReportMenuBuilder(this);
    private Preferences preferences = Preferences.userNodeForPackage(getClass());
    private CollapsiblePanel mainPane, batchList2, chartHolder, cellStyle;
    private JideTabbedPane tabbedPane;
    private RecordEntryPanel chartDialog;
    private JPanel cardPanel;
    private CardLayout cardLayout;
    private JTextPane notesPane;
    private JLabel dateLabel;
    private String makerName = "amphora"; //private variables to specify user
    private String currentPage = "";
    private ChartBuilder chartBuilder;
    private String containerName2;
    private String mode = ""; // String to be passed for event type mode
    private int viewMode; //Int value indicating what type of data to display
    private boolean editing;
    private SplitPane splitPane;
    private double dividerRatio = 0.67; // Initialize divider at 2/3 of screen.
    private boolean autoRefresh = true;
    private ReportTableModel resultModel;
    private ContainerStatus batchList;
    private BatchReport bottleModel;
    private TankMap autosaver;
    private BlockMapManager ageRecord;
    private ChooserPane batchView;
    private JTable batchTable;
    private JScrollPane leftScroll;
    private EditToolBar tablePanel;
    private DryIcePanel dryIceForm;
    private ContainerBatchPanel containerPanel;
    private ContainerBatchPanel2 searchBar2;
    private AdditionPanel batchPanel; // input mask for batch additions
    private ContainerEntryPanel containerForm;
    private ContainerMaintPanel containerMaintenanceForm;
    private BatchFilterPanel batchEditor;
    private BatchOpener batchSelector3;
    private EncapsuladorPanel bottleForm;
    private TaskPanel taskForm;
    private UserPanel memberForm;
    private AlcoholCalculator calcPanel;
    private HelpPanel helpPage;
    private TemplateManager templateSelector;
    private CostPanel batchCostForm;
    private AboutPanel aboutPanel;
    private VineyardSprayPanel filterPanel;
    private ContainerPanel filterPanel2;
    private VintagePanel batchPanel2;
    private String store;
    private String lastTitle;

    private boolean forceRefresh;
    private boolean dirty3;

    private String query;
    private ResultSet resultSet;
    private String sqlStatement;

    public final void initMenuController() {
        batchList = new ContainerStatus(this);
    }

    public final void initLocale() {
        /**
         * This method sets up the Locale from the most recent settings
         * stored in the local storage engine.
         * If no value is stored it asks the user and saves the choice.
         */
        String country = "";
        String language = "";
        if (!OptionsCache.getOptions().get("locale2").toString().equals("")) {
            country = OptionsCache.getOptions().get("locale").toString();
            language = OptionsCache.getOptions().get("locale2").toString();
            Locale.setDefault(new Locale(language, country));
        } else {
            LocalePanel selector = new LocalePanel();
            JOptionPane jop = new JOptionPane(selector, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
            JDialog dialog = jop.createDialog(this, "Amphora Wine Log: Locale");
            dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            dialog.setVisible(true);
            dialog.requestFocus();
            Integer result = (Integer) jop.getValue();
            if (result != null && result == 0) {
                Locale selectedLocale = selector.getSelectedLocale();
                country = selectedLocale.getCountry();
                language = selectedLocale.getLanguage();
            } else {
                country = Locale.getDefault().getCountry();
                language = Locale.getDefault().getLanguage();
            }
            Connection conn = Database.getInstance().getConnection();
            Statement stmt = null;
            try {
                stmt = conn.createStatement();
                sqlStatement = "UPDATE OPTIONS SET VALUE=\'" + country + "\' WHERE NAME=\'locale\'";
                stmt.addBatch(sqlStatement);
                sqlStatement = "UPDATE OPTIONS SET VALUE=\'" + language + "\' WHERE NAME=\'locale2\'";
                stmt.addBatch(sqlStatement);
                Locale.setDefault(new Locale(language, country));
                SimpleDateFormat sdf = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT);
                SimpleDateFormat stf = (SimpleDateFormat) DateFormat.getTimeInstance(DateFormat.SHORT);
                sqlStatement = "UPDATE OPTIONS SET VALUE=\'" + sdf.toPattern() + "\' WHERE NAME=\'dateFormat\'";
                stmt.addBatch(sqlStatement);
                sqlStatement = "UPDATE OPTIONS SET VALUE=\'" + stf.toPattern() + "\' WHERE NAME=\'timeFormat\'";
                stmt.addBatch(sqlStatement);
                DecimalFormat format = new DecimalFormat();
                DecimalFormatSymbols symbols = format.getDecimalFormatSymbols();
                String currency = symbols.getCurrencySymbol();
                sqlStatement = "UPDATE OPTIONS SET VALUE=\'" + currency + "\' WHERE NAME=\'currency\'";
                stmt.addBatch(sqlStatement);
                // set metric units if locale is not in the US.
                if (!country.equals("US")) {
                    sqlStatement = "UPDATE OPTIONS SET VALUE=\'Litres\' WHERE NAME=\'batchSizeUnits\'";
                    stmt.addBatch(sqlStatement);
                    sqlStatement = "UPDATE OPTIONS SET VALUE=\'\u00B0C\' WHERE NAME=\'tempUnits\'";
                    stmt.addBatch(sqlStatement);
                    sqlStatement = "UPDATE OPTIONS SET VALUE=\'kg\' WHERE NAME=\'sugarAddUnits\'";
                    stmt.addBatch(sqlStatement);
                    sqlStatement = "UPDATE OPTIONS SET VALUE=\'kph\' WHERE NAME=\'windUnits\'";
                    stmt.addBatch(sqlStatement);
                    sqlStatement = "UPDATE OPTIONS SET VALUE=\'mm\' WHERE NAME=\'rainUnits\'";
                    stmt.addBatch(sqlStatement);
                    sqlStatement = "UPDATE OPTIONS SET VALUE=\'20\' WHERE NAME=\'hydroCalib\'";
                    stmt.addBatch(sqlStatement);

                }

                if (country.equals("AU") || country.equals("FR")) {
                    sqlStatement = "UPDATE OPTIONS SET VALUE=\'Baumé\' WHERE NAME=\'sugarUnits\'";
                    stmt.addBatch(sqlStatement);
                } else if (country.equals("DE")) {
                    sqlStatement = "UPDATE OPTIONS SET VALUE=\'Oechsle\' WHERE NAME=\'sugarUnits\'";
                    stmt.addBatch(sqlStatement);
                } else if (country.equals("AT")) {
                    sqlStatement = "UPDATE OPTIONS SET VALUE=\'KMW\' WHERE NAME=\'sugarUnits\'";
                    stmt.addBatch(sqlStatement);
                }
                stmt.executeBatch();
                conn.commit();
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (stmt != null) {
                        stmt.close();
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            dialog.dispose();
            OptionsCache.getInstance().loadOptions();
        }
    }

    public final void applyStartView() {
        if (preferences.get("startView", "Batch Management").equals("Batch Management")) {
            batchView.selectFirst();
        }
        batchView.setSelectable(true);
        setTitle(batchSelector3.getBatchId().replaceAll("''", "'") + " - " + getProcessName());
        tabbedPane.setTitleAt(0, "Note");
    }

    public final void showView(final int view) {
        if (view == 2) {
            cardLayout.show(cardPanel, "b");
            chartHolder.getContent().setVisible(true);
            editing = true;
        } else if (view == 4) {
            cardLayout.show(cardPanel, "d");
            chartHolder.getContent().setVisible(true);
            editing = true;
        } else if (view == 5) {
            cardLayout.show(cardPanel, "e");
            chartHolder.getContent().setVisible(true);
            editing = true;
        } else if (view == 6) {
            cardLayout.show(cardPanel, "f");
        } else if (view == 7) {
            cardLayout.show(cardPanel, "x");
        } else {
            cardLayout.show(cardPanel, "a");
            chartHolder.getContent().setVisible(false);
            editing = false;
            splitPane.setDividerLocation(dividerRatio);
        }
        viewMode = view;
    }

    public final void setSelectedItem(String name) {
        containerName2 = name;
    }

    public final void setHeaderText(String name) {
        mainPane.setHeaderText(name);
    }

    public final void setHeaderIcon(ImageIcon icon) {
        mainPane.setHeaderIcon(icon);
    }

    public final void setForceRefresh(boolean refresh) {
        forceRefresh = refresh;
    }

    public final void setSuppressEvents(boolean suppress) {
        dirty3 = suppress;
    }

    public final void setEditMode(String name) {
        mode = name;
    }

    public final void setEditing(boolean flag) {
        editing = flag;
    }

    public final void hideRowHeader() {
        leftScroll.setRowHeaderView(null);
        JViewport vp = leftScroll.getRowHeader();
        Dimension dim = vp.getPreferredSize();
        dim.width = 0;
        vp.setPreferredSize(dim);
        resultModel.refreshColumns();
    }

    public final boolean isViewerVisible() {
        return autoRefresh;
    }

    public final void setSelectedBatchName(String title) {
        lastTitle = title;
    }

    public final void setStatusText(String text) {
        dateLabel.setText(text);
    }

    public final void setMakerName(String makerName) {
        this.makerName = makerName;
    }

    public final void setCurrentPage(String page) {
        currentPage = page;
    }

    public final String getCurrentPage() {
        return currentPage;
    }

    public final void showStartPage() {
        maximizeLowerPane();
        splitPane.setEnabled(false);
        notesPane.setText("");
        tablePanel.setAllEnabled(false);
        chartHolder.getContent().setVisible(false);
        chartHolder.setHeaderText("Start Page");
        chartHolder.setHeaderIcon(Icons.getInstance().getHome());
        cardLayout.show(cardPanel, "h");
    }

    public final void showAbout() {
        aboutPanel = new AboutPanel();
        JOptionPane jop;
        jop = new JOptionPane(
                             aboutPanel,
                             JOptionPane.PLAIN_MESSAGE,
                             JOptionPane.CLOSED_OPTION);
        JDialog dialog = jop.createDialog(this, "About Amphora");
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dialog.addWindowListener(
                                new WindowAdapter() {
            public void windowOpened(WindowEvent wevt) {
                                    aboutPanel.getTabs().requestFocusInWindow();
                                }
                            });
        positionDialog(dialog);
        dialog.setVisible(true);
        dialog.dispose();
    }

    public final void saveAddition(final String title, String process2, int flag) {
        String batchID = "";
        String containerName = "";
        String containerN = "";
        Object[] containerList;
        sqlStatement = "";
        JOptionPane jop;
        jop = new JOptionPane(
                             batchPanel,
                             JOptionPane.PLAIN_MESSAGE,
                             JOptionPane.OK_CANCEL_OPTION);
        if (mode.equals("edit")) {
            batchPanel.setAddCost(false);
            batchPanel.setReduceInventory(false);
        }
        JDialog dialog = jop.createDialog(this, title);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dialog.addWindowListener(
                                new WindowAdapter() {
            public void windowOpened(WindowEvent wevt) {
                                    batchPanel.getDateChooser().requestFocusInWindow();
                                }
                            });
        positionDialog(dialog);
        dialog.setVisible(true);
        Integer result = (Integer) jop.getValue();

        if (result != null && result == 0) {
            batchID = batchSelector3.getBatchId();
            containerName = batchPanel.getContainer();
            String time = batchPanel.getTimeString();
            containerList = batchPanel.getContainers();
            String recordKey = batchPanel.getRecordKey();
            String date = batchPanel.getDateString();
            String vol = batchPanel.getQuantity();
            String rate = batchPanel.getRate();
            String rateUnits = batchPanel.getRateUnits();
            String units = batchPanel.getUnits();
            String invID = batchPanel.getItemNumber();
            String addition = batchPanel.getAddition();
            String additionType = batchPanel.getAdditionType();
            String taskID = batchPanel.getTaskId();
            try {
                Double.parseDouble(vol);
            } catch (NumberFormatException nfe) {
                if (!vol.equals("")) {
                    Messages.showError(this, vol + " is not a number");
                    saveAddition(title, process2, flag);
                    return;
                }
            }
            if (batchPanel.isAddCost() && invID.equals("")) {
                int choice = JOptionPane.showConfirmDialog(
                                                          this,
                                                          "Missing inventory ID." + System.getProperty(
               "line.separator") + "Batch cost cannot be updated." + System.getProperty(
               "line.separator") + "Do you want to save this record anyway?",
                                                          "Missing Inventory ID",
                                                          JOptionPane.YES_NO_OPTION,
                                                          JOptionPane.QUESTION_MESSAGE);
                if (choice == 1) {
                    saveAddition(title, process2, flag);
                    return;
                }
            }
            if (batchPanel.isReduceInventory() && invID.equals("")) {
                int choice = JOptionPane.showConfirmDialog(
                                                          this,
                                                          "Missing inventory ID." + System.getProperty(
               "line.separator") + "Inventory cannot be updated." + System.getProperty(
               "line.separator") + "Do you want to save this record anyway?",
                                                          "Missing Inventory ID",
                                                          JOptionPane.YES_NO_OPTION,
                                                          JOptionPane.QUESTION_MESSAGE);
                if (choice == 1) {
                    saveAddition(title, process2, flag);
                    return;
                }
            }
            String process = process2;
            if (process.equals("")) {
                process = batchPanel.getProcess();
            }
            String notes = batchPanel.getNotes();
            if (flag == -1) {
                batchID = autosaver.getSelectedBatchId();
            }
            if (!mode.startsWith("new") && flag != 1) {
                if (mode.equals("edit")) {
                    sqlStatement = "UPDATE ADDITIONS SET DATE=\'" + date + "\',TIME=\'" + time + "\',CONTAINER=\'" + containerName + "\',QUANTITY=\'" + vol + "\',ADDITION=\'" + addition + "\',ADDITION_TYPE=\'" + additionType + "\',RATE=\'" + rate + "\',UNITS=\'" + units + "\',RATE_UNITS=\'" + rateUnits + "\',INV_ID=\'" + invID + "\',NOTES=\'" + notes + "\',PROCESS=\'" + process + "\',TASK_ID=\'" + taskID + "\',MAKER=\'" + makerName + "\',TIMESTAMP=current_timestamp" + " WHERE ID=\'" + recordKey + "\'";
                    Database.getInstance().executeUpdateWithId(sqlStatement);
                }
            } else {
                if (containerList.length == 0) {
                    containerList = new Object[1];
                    containerList[0] = containerName.replaceAll("''", "'");
                }
                for (int i = 0; i < containerList.length; i++) {
                    containerN = containerList[i].toString();
                    containerName = containerN.replaceAll("'", "''");
                    sqlStatement = "INSERT INTO ADDITIONS (ID,BATCH_ID,CONTAINER,DATE,TIME,QUANTITY,UNITS,RATE,RATE_UNITS,ADDITION,ADDITION_TYPE,INV_ID,NOTES,PROCESS,TASK_ID,MAKER,TIMESTAMP) VALUES (null,\'" + batchID + "\',\'" + containerName + "\',\'" + date + "\',\'" + time + "\',\'" + vol + "\',\'" + units + "\',\'" + rate + "\',\'" + rateUnits + "\',\'" + addition + "\',\'" + additionType + "\',\'" + invID + "\',\'" + notes + "\',\'" + process + "\',\'" + taskID + "\',\'" + makerName + "\',current_timestamp);";
                    Database.getInstance().executeUpdateWithId(sqlStatement);
                    if (batchPanel.isAddCost() && !batchPanel.getItemNumber().equals("")) {
                        String item = "";
                        String category = "";
                        String vendor = "";
                        double costPrice = 0;
                        String storageLocation = "";
                        double cost = 0;
                        query = "SELECT ITEM,GROUPS,SOURCE,UNITS,PRICE FROM GENERAL_INVENTORY WHERE INV_ID=\'" + invID + "\'";
                        resultSet = Database.getInstance().executeQuery(query);
                        try {
                            if (resultSet.next()) {
                                item = resultSet.getString("ITEM").replaceAll("'", "''");
                                category = resultSet.getString("GROUPS").replaceAll("'", "''");
                                vendor = resultSet.getString("SOURCE").replaceAll("'", "''");
                                costPrice = resultSet.getDouble("PRICE");
                                storageLocation = resultSet.getString("UNITS").replaceAll("'", "''");
                                cost = costPrice * Double.parseDouble(vol);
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
                        sqlStatement = "INSERT INTO COST (ID,BATCH_ID,DATE,ITEM,INV_ID,UNITS,QUANTITY,UNIT_COST,COST,SOURCE,CATEGORY,NOTES,MAKER,TIMESTAMP) VALUES (null,\'" + batchID + "\',\'" + date + "\',\'" + item + "\',\'" + invID + "\',\'" + storageLocation + "\'," + vol + "," + costPrice + "," + cost + ",\'" + vendor + "\',\'" + category + "\',\'\',\'" + makerName + "\',current_timestamp);";
                        Database.getInstance().executeUpdateWithId(sqlStatement);
                    }
                    if (batchPanel.isReduceInventory() && !invID.equals("") && invID != null) {
                        query = "SELECT QUANTITY,UNITS FROM GENERAL_INVENTORY WHERE INV_ID=\'" + invID + "\'";
                        resultSet = Database.getInstance().executeQuery(query);
                        double oldQty = 0;
                        String oldUnits;
                        try {
                            if (resultSet.next()) {
                                oldQty = resultSet.getDouble(1);
                                oldUnits = resultSet.getString(2);
                                double delta = Double.parseDouble(vol);
                                double newQty = Math.max(oldQty - delta, 0);
                                String oldUnits2 = oldUnits.toLowerCase();
                                String units2 = units.toLowerCase();
                                if (!oldUnits2.equals(units2)) {
                                    if (!oldUnits2.equals("")) {
                                        Messages.showWarning(this, "Inventory units (" + oldUnits2 + ") do not match addition units (" + units + ")." + System.getProperty(
                               "line.separator") + "Inventory must be adjusted manually.");
                                    } else if (oldUnits2.equals("")) {
                                        Messages.showWarning(this, "Inventory units for this item have not been specified." + System.getProperty(
                               "line.separator") + "Inventory must be adjusted manually.");
                                    }
                                } else {
                                    sqlStatement = "UPDATE GENERAL_INVENTORY SET QUANTITY=" + newQty + " WHERE INV_ID=\'" + invID + "\'";
                                    Database.getInstance().executeUpdateWithId(sqlStatement);
                                }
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
                    }
                }
                String response = "false";
                if (batchPanel.isAddCost()) {
                    response = "true";
                }
                sqlStatement = "UPDATE OPTIONS SET VALUE=\'" + response + "\' WHERE NAME=\'addCost\'";
                Database.getInstance().executeUpdateWithId(sqlStatement);
                OptionsCache.getOptions().put("addCost", response);
                String response2 = "false";
                if (batchPanel.isReduceInventory()) {
                    response2 = "true";
                }
                sqlStatement = "UPDATE OPTIONS SET VALUE=\'" + response2 + "\' WHERE NAME=\'addInventory\'";
                Database.getInstance().executeUpdateWithId(sqlStatement);
                OptionsCache.getOptions().put("addInventory", response2);
            }
            ensureContainerExists(containerName, false);
            displayResults(getStatus());
            tablePanel.setUndoEnabled(true);
            notesPane.setText(notes.replaceAll("''", "'"));
        }
        dialog.dispose();
        batchPanel = null;
    }

    public final void saveAge(final String title) {
        String batchID = "";
        String containerName = "";
        String containerN = "";
        sqlStatement = "";
        JOptionPane jop;
        jop = new JOptionPane(
                             containerPanel,
                             JOptionPane.PLAIN_MESSAGE,
                             JOptionPane.OK_CANCEL_OPTION);
        JDialog dialog = jop.createDialog(this, title);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dialog.addWindowListener(
                                new WindowAdapter() {
            public void windowOpened(WindowEvent wevt) {
                                    containerPanel.getStartDatePicker().requestFocusInWindow();
                                }
                            });
        positionDialog(dialog);
        dialog.setVisible(true);
        Integer result = (Integer) jop.getValue();
        if (result != null && result == 0) {
            batchID = batchSelector3.getBatchId();
            String id = containerPanel.getBatchLabel();
            String startDate = containerPanel.getStartDateText();
            String endDate = containerPanel.getEndDateText();
            double vol = containerPanel.getCurrentQuantity();
            double iVol = containerPanel.getInitialQuantity();
            double temp = containerPanel.getTemperature();
            containerName = containerPanel.getContainerName();
            Object[] containerList = containerPanel.getLinkedTasks();
            String notes = containerPanel.getNotes();
            String taskID = containerPanel.getTaskId();
            if (!containerPanel.isDateRangeValid()) {
                Messages.showInfo(this, "" + "End Date cannot be earlier than Start Date.");
                openRecord(
                          MessageBundle.lookup("Process.Bulk"), batchTable.getSelectedRow());
                return;
            }
            // containers to check before saving; falls back to the single container
            Object[] containersToCheck;
            if (containerList.length == 0) {
                containersToCheck = new Object[1];
                containersToCheck[0] = containerName;
            } else {
                Object[] blah = new Object[containerList.length];
                containersToCheck = containerList;
            }
            if (!confirmContainersNotInUse(containersToCheck, mode)) {
                return;
            }
            if (mode.startsWith("new")) {
                String creationDate = startDate;
                if (containerList.length == 0) {
                    containerList = new Object[1];
                    containerList[0] = containerName.replaceAll("''", "'");
                }
                for (int i = 0; i < containerList.length; i++) {
                    containerN = containerList[i].toString();
                    containerName = containerN.replaceAll("'", "''");
                    sqlStatement = "INSERT INTO AGE (ID,BATCH_ID,START_DATE,END_DATE,QUANTITY,INIT_QUANTITY,TEMP,CONTAINER,NOTES,TASK_ID,MAKER,TIMESTAMP) VALUES (null,\'" + batchID + "\',\'" + startDate + "\',\'" + creationDate + "\'," + vol + "," + iVol + "," + temp + ",\'" + containerName + "\',\'" + notes + "\',\'" + taskID + "\',\'" + makerName + "\',current_timestamp);";
                    Database.getInstance().executeUpdateWithId(sqlStatement);
                }
            } else if (mode.equals("edit")) {
                sqlStatement = "UPDATE AGE SET START_DATE=\'" + startDate + "\',END_DATE=\'" + endDate + "\',QUANTITY=\'" + vol + "\',INIT_QUANTITY=\'" + iVol + "\',TEMP=\'" + temp + "\',CONTAINER=\'" + containerName + "\',NOTES=\'" + notes + "\',TASK_ID=\'" + taskID + "\',MAKER=\'" + makerName + "\',TIMESTAMP=current_timestamp" + " WHERE ID=\'" + id + "\'";
                Database.getInstance().executeUpdateWithId(sqlStatement);
            }
            ensureContainerExists(containerName, true);
            displayResults(getStatus());
            tablePanel.setUndoEnabled(true);
            notesPane.setText(notes.replaceAll("''", "'"));
        }
        dialog.dispose();
        containerPanel = null;
    }

}
