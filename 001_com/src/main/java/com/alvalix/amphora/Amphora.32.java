package com.alvalix.amphora;

import com.jgoodies.looks.plastic.PlasticLookAndFeel;
import com.jgoodies.looks.plastic.theme.Silver;
import com.jidesoft.plaf.LookAndFeelFactory;
import java.awt.CardLayout;
import java.awt.Cursor;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.prefs.Preferences;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

// Main application window. Among other things it holds the dialogs that save harvest records,
// web links and winery contact details, the container creation prompt, the container name list,
// and the look and feel setup.
public class Amphora extends JFrame {
    private AboutPanel aboutPanel;
    private AdditionPanel additionPanel;
    private ContainerBatchPanel containerBatchPanel;
    private BatchOpener batchOpener;
    private String currentTable;
    private BottleEntryPanel bottleEntryPanel;
    private CostPanel costPanel;
    private BatchPanel batchPanel;
    private MapGraph mapGraph;
    private CultureEditPanel cultureEditPanel;
    private CardLayout cardLayout;
    private ChartDisplay chartDisplay;
    private ReportPanel reportPanel;
    private InventoryPanel inventoryPanel;
    private LabPanel labPanel;
    private SupplyPanel supplyPanel;
    private MainFrameHandler frameHandler = new MainFrameHandler(this);
    private String sqlStatement;
    private TaskPanel taskPanel;
    private ContainerPanel filterPanel2;
    private ContactPanel contactListPanel;
    private VineyardPanel vineyardPanel;
    private EditToolBar tablePanel;
    private HarvestPanel harvestPanel;
    private WorkOrderPanel workOrderPanel;
    private BottlingPanel bottlingPanel;
    private boolean dirty = false;
    private boolean loading = false;
    private boolean closing = false;
    private LotPanel lotPanel;
    private SalesPanel salesPanel;
    private ExpensePanel expensePanel;
    private AnalysisPanel analysisPanel;
    private String lookAndFeel;
    private String makerName = "amphora";
    private SearchPanel searchPanel;
    // "new..." or "edit", decides whether the dialogs insert or update
    private String mode = "";
    private SchedulePanel schedulePanel;
    private String query;
    private NotesPanel notesPanel;
    private JScrollPane leftScroll, rightScroll;
    private DataTablePanel dataTable;
    private JTextPane notesPane;
    private WebLinkPanel dataExplorer;
    private RecordTable recordTable;
    private RecordHandler recordHandler;
    private BatchListPanel batchList;
    private FruitReceivedPanel fruitReceivedForm;
    private Preferences preferences = Preferences.userNodeForPackage(getClass());
    private Object[] rowValues;
    private ResultSet resultSet;


    public final void showHarvestDialog(final String title) {
        this.sqlStatement = "";
        final JOptionPane optionPane = new JOptionPane(fruitReceivedForm, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
        final JDialog dialog = optionPane.createDialog(this, title);
        dialog.setDefaultCloseOperation(2);
        dialog.addWindowListener(new WindowAdapter() {

            public final void windowOpened(WindowEvent we) {
                fruitReceivedForm.getLotField().requestFocusInWindow();
            }
        });
        boolean record_exists = false;
        final String oldLot = fruitReceivedForm.getLot();
        positionDialog(dialog);
        dialog.setVisible(true);


        final Integer value = (Integer) optionPane.getValue();
        if ((value != null) && (value.intValue() == 0)) {
            final String id = fruitReceivedForm.getRecordId();
            final String date = fruitReceivedForm.getDateText();
            final Date d = fruitReceivedForm.getDate();
            final String time = fruitReceivedForm.getTimeText();
            final String lot = fruitReceivedForm.getLot();
            final String vintage = fruitReceivedForm.getVintage();
            final String grower = fruitReceivedForm.getGrower();
            final String vineyard = fruitReceivedForm.getVineyard();
            final String block = fruitReceivedForm.getBlock();
            final String variety = fruitReceivedForm.getVariety();
            final String weightUnits = fruitReceivedForm.getFruitUnits();
            final String category = fruitReceivedForm.getType();
            final double gross = fruitReceivedForm.getGross();
            final double tare = fruitReceivedForm.getTare();
            final double net = fruitReceivedForm.getNet();
            final double brix = fruitReceivedForm.getRefract();
            final double ta = fruitReceivedForm.getTa();
            final double ph = fruitReceivedForm.getPh();
            final double price = fruitReceivedForm.getPrice();
            final double zero = fruitReceivedForm.getZero();
            final double amount = fruitReceivedForm.getOtherCost();
            final double fuel = fruitReceivedForm.getFreight();
            final double rate = fruitReceivedForm.getTaxRate();
            final double tax = fruitReceivedForm.getTaxAmount();
            final double total_value = fruitReceivedForm.getSubTotal();
            final double total = fruitReceivedForm.getTotalCost();
            final String notes = fruitReceivedForm.getNotes();
            final int in_bond = fruitReceivedForm.getWineInBond();
            final int received = fruitReceivedForm.getReceived();
            final boolean showInvoice = fruitReceivedForm.getSaveInvoice();
            String harvestQuery = "SELECT HARVEST_ID FROM VINEYARD_HARVEST WHERE HARVEST_ID=\'" + lot + "\'";

            try {
                resultSet = Database.getInstance().executeQuery(harvestQuery);
                if (resultSet.next()) {
                    if (mode.startsWith("new")) {
                        record_exists = true;
                    } else if (mode.equals("edit")) {
                        if (!oldLot.equals(lot)) {
                            final String db_lot = resultSet.getString(1);
                            if (lot.equals(db_lot)) {
                                record_exists = true;
                            }
                        }
                    }
                }
            } catch (final SQLException sqle) {
                String message = sqle.getMessage();
                Messages.showError(this, message);
            } finally {
                try {
                    resultSet.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            if (record_exists) {
                JOptionPane.showMessageDialog(this, "Fruit ID \"" + lot.replaceAll("\'\'", "\'") + "\" already exists."
                        + System.getProperty("line.separator") + "Select a different Fruit ID.", "Duplicate Fruit ID", JOptionPane.INFORMATION_MESSAGE);
                showHarvestDialog(title);
                return;
            }
            if (mode.startsWith("new")) {
                String bask = "false";
                if (showInvoice) {
                    bask = "true";
                }
                this.sqlStatement = "UPDATE OPTIONS SET VALUE=\'" + bask + "\' WHERE NAME='createFI'";
                Database.getInstance().executeUpdateWithId(sqlStatement);
                OptionsCache.getOptions().put("createFI", bask);
                if (lot.equals("")) {
                    JOptionPane.showMessageDialog(this, "Enter a Fruit ID.", "Missing Required Field", JOptionPane.INFORMATION_MESSAGE);
                    showHarvestDialog("New Fruit Received");
                    return;
                }
                this.sqlStatement = "INSERT INTO VINEYARD_HARVEST (ID,HARVEST_ID,VINTAGE,DATE,TIME,GROWER,VINEYARD,BLOCK,VARIETY,UNITS,CATEGORY,QUANTITY_GROSS,QUANTITY_TARE," +
                        "QUANTITY,SUGAR,TA,PH,YIELD,COST,OTHER_COST,FREIGHT_COST,TAX_RATE,TAX_AMOUNT,SUB_TOTAL,TOTAL_COST,NOTES,IN_BOND,RECEIVED,MAKER,TIMESTAMP) " +
                        "VALUES (null,\'" + lot + "\',\'" + vintage + "\',\'" + date + "\',\'" + time + "\',\'" +
                        grower + "\',\'" + vineyard + "\',\'" + block + "\',\'" + variety + "\',\'" +
                        weightUnits + "\',\'" + category + "\'," + gross + "," + tare + "," + net + "," + brix +
                        "," + ta + "," + ph + "," + zero + "," + price + "," + amount + "," + fuel + "," +
                        rate + "," + tax + "," + total_value + "," + total + ",\'" + notes + "\'," +
                        in_bond + "," + received + ",\'" + makerName + "\',current_timestamp" + ");";
            } else if (mode.equals("edit")) {
                this.sqlStatement = "UPDATE VINEYARD_HARVEST SET HARVEST_ID=" + "\'" + lot + "\',VINTAGE=\'" +
                        vintage + "\',GROWER=\'" + grower + "\',DATE=\'" + date + "\',TIME=\'" + time +
                        "\',VINEYARD=\'" + vineyard + "\',BLOCK=\'" + block + "\',VARIETY=" + "\'" + variety +
                        "\',UNITS=\'" + weightUnits + "\',CATEGORY=\'" + category + "\',QUANTITY=\'" + net + "\'," +
                        "QUANTITY_GROSS=\'" + gross + "\',QUANTITY_TARE=\'" + tare + "\',SUGAR=\'" + brix + "\'," +
                        "TA=\'" + ta + "\',PH=\'" + ph + "\',YIELD=\'" + zero + "\',COST=\'" + price + "\'," +
                        "OTHER_COST=\'" + amount + "\',FREIGHT_COST=\'" + fuel + "\',TAX_RATE=\'" + rate + "\'," +
                        "TAX_AMOUNT=\'" + tax + "\',SUB_TOTAL=\'" + total_value + "\',TOTAL_COST=\'" + total + "\'," +
                        "NOTES=\'" + notes + "\',RECEIVED=" + received + ",IN_BOND=" + in_bond + "," +
                        "MAKER=\'" + makerName + "\',TIMESTAMP=current_timestamp WHERE ID=\'" + id + "\'";
            }

            Database.getInstance().executeUpdateWithId(sqlStatement);
            displayResults(getStatus());
            tablePanel.setUndoEnabled(true);
            String escString = notes.replaceAll("\'\'", "\'");
            notesPane.setText(escString);
            if (showInvoice) {
                setCursor(new Cursor(Cursor.WAIT_CURSOR));
                new HarvestRecordWriter(this, d, lot, grower, vineyard, block, variety, category, gross, tare, net, weightUnits, price, total, amount, fuel, rate, tax, brix, ta, ph, false);
                setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
        }
        dialog.dispose();
        fruitReceivedForm = null;
    }


    public final void showWebDialog(final String title) {
        sqlStatement = "";
        final JOptionPane optionPane = new JOptionPane(dataExplorer, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
        final JDialog dialog = optionPane.createDialog(this, title);
        dialog.setDefaultCloseOperation(2);

        positionDialog(dialog);
        dialog.setVisible(true);


        final Integer value = (Integer) optionPane.getValue();
        if ((value != null) && (value.intValue() == 0)) {
            final String id = dataExplorer.getTitle();
            final String name = dataExplorer.getSiteName();
            final String address = dataExplorer.getUrl();
            final String category = dataExplorer.getCategory();
            final String notes = dataExplorer.getNotes();
            if (mode.startsWith("new")) {
                sqlStatement = "INSERT INTO WEB (ID,NAME,ADDRESS,CATEGORY,NOTES,MAKER,TIMESTAMP) VALUES " +
                        "(null,\'" + name + "\',\'" + address + "\',\'" + category + "\',\'"
                        + notes + "\',\'" + makerName + "\',current_timestamp" + ");";
            } else if (mode.equals("edit")) {
                sqlStatement = "UPDATE WEB SET NAME=\'" + name + "\',ADDRESS=\'" + address + "\',NOTES=\'" +
                        notes + "\',CATEGORY=\'" + category + "\',MAKER=\'" + makerName +
                        "\',TIMESTAMP=current_timestamp WHERE ID=\'" + id + "\'";
            }
            Database.getInstance().executeUpdateWithId(sqlStatement);
            displayResults(getStatus());
            tablePanel.setUndoEnabled(true);
            String escString = notes.replaceAll("\'\'", "\'");
            notesPane.setText(escString);
        }
        dialog.dispose();
        dataExplorer = null;
    }

    public final void showWineryInfo() {
        final WineryContactPanel contactPanel = new WineryContactPanel(this);
        contactPanel.setOrganic(OptionsCache.getOptions().get("reportAddress").toString());
        contactPanel.setBiodynamic(OptionsCache.getOptions().get("showLogo").toString());
        sqlStatement = "";
        final JOptionPane optionPane = new JOptionPane(contactPanel, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
        final JDialog dialog = optionPane.createDialog(this, "My Winery Information");
        dialog.setDefaultCloseOperation(2);
        dialog.addWindowListener(new WindowAdapter() {

            public final void windowOpened(WindowEvent we) {
                contactPanel.getContactNameField().requestFocusInWindow();
            }
        });
        query = "SELECT * FROM CONTACT WHERE ME=1";
        int exists = 0;
        resultSet = Database.getInstance().executeQuery(query);


        try {
            if (resultSet.next()) {
                exists = 1;
                contactPanel.setContactName(resultSet.getString("NAME"));
                contactPanel.setNotes(resultSet.getString("ADDRESS"));
                contactPanel.setPhone(resultSet.getString("CONTACT"));
                contactPanel.setAddress(resultSet.getString("TELEPHONE"));
                contactPanel.setCell(resultSet.getString("CELL"));
                contactPanel.setEmail(resultSet.getString("EMAIL"));
                contactPanel.setFax(resultSet.getString("FAX"));
                contactPanel.setWebsite(resultSet.getString("WEB"));
                contactPanel.setRegistryNumber(resultSet.getString("REGISTRY"));
            }
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        } finally {
            try {
                resultSet.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }

        }
        positionDialog(dialog);
        dialog.setVisible(true);


        final Integer value = (Integer) optionPane.getValue();
        if ((value != null) && (value.intValue() == 0)) {
            final String reportAddress = Boolean.toString(contactPanel.isOrganic());
            final String showLogo = Boolean.toString(contactPanel.isBiodynamic());
            final String name = contactPanel.getContactName();
            final String address = contactPanel.getNotes();
            final String contact = contactPanel.getPhone();
            final String telephone = contactPanel.getAddress();
            final String cell = contactPanel.getCell();
            final String fax = contactPanel.getFax();
            final String email = contactPanel.getEmail();
            final String web = contactPanel.getWebsite();
            final String registry = contactPanel.getRegistryNumber();
            final String account = "";
            final String latitude = "";
            final String longitude = "";

            final int sales_terms = 0;
            final String notes = "";
            final int me = 1;

            if (name.equals("")) {
                JOptionPane.showMessageDialog(this, "Enter a winery name.", "Missing Required Field", JOptionPane.INFORMATION_MESSAGE);
                showWineryInfo();
                return;
            }
            if (exists == 0) {
                sqlStatement = "INSERT INTO CONTACT (ID,NAME,ADDRESS,CONTACT,TELEPHONE,CELL,FAX,EMAIL,WEB,REGISTRY," +
                        "ACCT_CODE,LATITUDE,LONGITUDE,SALES_TERMS,NOTES,ME,MAKER,TIMESTAMP) " +
                        "VALUES (null,\'" + name + "\',\'" + address + "\',\'" + contact + "\',\'" + telephone + "\',\'" +
                        cell + "\',\'" + fax + "\',\'" + email + "\',\'" + web + "\',\'" +
                        registry + "\',\'" + account + "\',\'" + latitude + "\',\'" + longitude + "\'," +
                        sales_terms + ",\'" + notes + "\'," + me + ",\'" + makerName + "\',current_timestamp" + ");";
            } else {
                sqlStatement = "UPDATE CONTACT SET NAME=" + "\'" + name + "\',ADDRESS=\'" +
                        address + "\',CONTACT=\'" + contact + "\',TELEPHONE=\'" + telephone + "\',CELL=\'" +
                        cell + "\',FAX=\'" + fax + "\',EMAIL=\'" + email + "\',WEB=" + "\'" + web +
                        "\',REGISTRY=\'" + registry + "\',ACCT_CODE=\'" + account + "\',LATITUDE=\'" +
                        latitude + "\',LONGITUDE=\'" + longitude + "\'," +
                        "NOTES=\'" + notes + "\',MAKER=\'" + makerName + "\',TIMESTAMP=current_timestamp WHERE ME=1";
            }
            Database.getInstance().queueStatement(sqlStatement);
            Database.getInstance().queueStatement("UPDATE OPTIONS SET VALUE=\'" + reportAddress + "\' WHERE NAME='reportAddress'");
            Database.getInstance().queueStatement("UPDATE OPTIONS SET VALUE=\'" + showLogo + "\' WHERE NAME='showLogo'");
            Database.getInstance().runBatch();
            // reload the winery-specific options
            OptionsCache.getInstance().loadOptions();
        }
        dialog.dispose();
    }


    public final void loadContainerNames() {
        this.query = "SELECT NAME FROM CONTAINERS ORDER BY NAME";
        resultSet = Database.getInstance().executeQuery(query);
        ArrayList<String> list = new ArrayList<>();
        try {
            while (resultSet.next()) {
                list.add(resultSet.getString(1));
            }
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        } finally {
            try {
                resultSet.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        rowValues = new String[list.size()];
        rowValues = list.toArray();
    }

    public final Object[] getContainerNames() {
        return rowValues;
    }

    public final void ensureContainerExists(final String cvalue, final boolean do_refresh) {
        if ((!cvalue.equals("")) && (!cvalue.equals(MessageBundle.lookup("Dialog.Multiple")))) {
            final int search_result = Arrays.binarySearch(getContainerNames(), cvalue.replaceAll("\'\'", "\'"));
            if (search_result < 0) {
                final String message = "The following container does not exist:" + System.getProperty("line.separator") +
                        cvalue.replaceAll("\'\'", "\'") + System.getProperty("line.separator") +
                        "Do you want to create a new container inventory record for this container?";
                int dialog_result = JOptionPane.showConfirmDialog(this, message, "New Container Creation", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
                if (dialog_result == 0) {
                    filterPanel2 = new ContainerPanel(this);
                    final JOptionPane optionPane = new JOptionPane(filterPanel2, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
                    filterPanel2.setNameText(cvalue.replaceAll("\'\'", "\'"));
                    final JDialog dialog = optionPane.createDialog(this, "New Container");
                    dialog.setDefaultCloseOperation(2);
                    positionDialog(dialog);
                    dialog.setVisible(true);
                    final Integer value = (Integer) optionPane.getValue();
                    if ((value != null) && (value.intValue() == 0)) {
                        final String name = filterPanel2.getNameText();
                        final String date = filterPanel2.getInstallDateText();
                        final String mfgDate = filterPanel2.getPurchaseDateText();
                        final String type = filterPanel2.getType();
                        final String forest = filterPanel2.getForest();
                        final String cooper = filterPanel2.getCooper();
                        final String toast = filterPanel2.getToast();
                        final String origin = filterPanel2.getEmptyValue();
                        final String groups = filterPanel2.getGroups();
                        final String location = filterPanel2.getLocationName();
                        final double cost = filterPanel2.getCost();
                        final double capacity = filterPanel2.getBatchSize();
                        final String notes = filterPanel2.getNotes();
                        final String template = "";
                        if (name.equals("")) {
                            return;
                        }
                        sqlStatement = "INSERT INTO CONTAINERS (ID,NAME,DATE,MANUFACTURE_DATE,TYPE,TEMPLATE," +
                                "ORIGIN,FOREST,COOPER,TOAST,CAPACITY,LOCATION,GROUPS,COST,NOTES,MAKER,TIMESTAMP) " +
                                "VALUES (null,\'" + name + "\',\'" + date + "\',\'" + mfgDate + "\',\'" + type + "\',\'" +
                                template + "\',\'" + origin + "\',\'" + forest + "\',\'" + cooper + "\',\'" +
                                toast + "\'," + capacity + ",\'" + location + "\',\'" + groups + "\'," +
                                cost + ",\'" + notes + "\',\'" + makerName + "\',current_timestamp" + ");";
                        Database.getInstance().executeUpdateWithId(sqlStatement);
                    }
                    loadContainerNames();
                    dialog.dispose();
                } else {
                    sqlStatement = "INSERT INTO CONTAINERS(ID,NAME,DATE,MANUFACTURE_DATE,TYPE,TEMPLATE,ORIGIN,TOAST,CAPACITY,LOCATION,GROUPS," +
                            "COST,NOTES,MAKER,TIMESTAMP) VALUES (null,\'" + cvalue +
                            "\',current_date,current_date,\'\',\'\',\'\',\'\',\'0\',\'\',\'\',\'0\',\'\',\'" +
                            makerName + "\',current_timestamp" + ");";
                    Database.getInstance().executeUpdateWithId(sqlStatement);
                    loadContainerNames();
                }

            }
        }
        if (do_refresh) {
            batchList.refresh();
        }
    }

    public final void applyLookAndFeel(String typeLook) {
        try {
            if (typeLook.equals("system")) {
                // get system look and feel (i.e. default)
                if (System.getProperty("os.name").toLowerCase().startsWith("windows")) {
                    UIManager.setLookAndFeel("com.jgoodies.looks.windows.WindowsLookAndFeel");
                } else {
                    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
                }
            } else if (typeLook.equals("metal")) {
                // set cross-platform (the original) Java look and feel
                UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
            } else if (typeLook.equals("looks")) {
                // set 3D looks look and feel
                UIManager.put("FileChooser.useSystemIcons", Boolean.TRUE);
                if (System.getProperty("os.name").toLowerCase().startsWith("mac")) {
                    PlasticLookAndFeel.setPlasticTheme(new Silver());    // for the mac
                    UIManager.setLookAndFeel("com.jgoodies.looks.plastic.PlasticLookAndFeel");
                } else {
                    UIManager.setLookAndFeel("com.jgoodies.looks.plastic.Plastic3DLookAndFeel");
                }
            } else {
                // default look and feel for the operating system
                if (System.getProperty("os.name").toLowerCase().startsWith("windows")) {
                    UIManager.setLookAndFeel("com.jgoodies.looks.windows.WindowsLookAndFeel");
                    lookAndFeel = "system";
                    preferences.put("laf", "system");
                } else if (System.getProperty("os.name").toLowerCase().startsWith("linux")) {
                    UIManager.put("FileChooser.useSystemIcons", Boolean.TRUE);
                    UIManager.setLookAndFeel("com.jgoodies.looks.plastic.Plastic3DLookAndFeel");
                    lookAndFeel = "looks";
                    preferences.put("laf", "looks");
                } else {
                    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
                    lookAndFeel = "system";
                    preferences.put("laf", "system");
                }

            }

        } catch (final UnsupportedLookAndFeelException ulafe) {
            String message = ulafe.getMessage();
            Messages.showError(this, message);
        } catch (final ClassNotFoundException ncdfe) {
            String message = ncdfe.getMessage();
            Messages.showError(this, message);
        } catch (final IllegalAccessException iae) {
            String message = iae.getMessage();
            Messages.showError(this, message);
        } catch (final InstantiationException ie) {
            String message = ie.getMessage();
            Messages.showError(this, message);
        }
        LookAndFeelFactory.installJideExtension();
    }

}
