/*
 * Builds and drives a tabbed Swing form that records one bottling of a batch. The General tab
 * holds date, container, wine, volume, quantity, units, location, chemistry and task fields on the
 * left, and bottle, closure, capsule and label inventory pickers on the right; a Note tab and a
 * Label image tab follow. The constructor fills most combo boxes from DISTINCT column values in
 * the database and wires one shared ActionListener that dispatches on the event source to open
 * file, container, task and inventory dialogs. Text getters trim values and double single quotes,
 * the SQL string-literal escape, while setters push stored values back into the widgets. Several
 * steps find the current batch: a parent status ending in ")" means the chart canvas selection,
 * otherwise the batch opener's ID.
 */
package com.alvalix.amphora;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jidesoft.swing.AutoCompletionComboBox;
import com.jidesoft.swing.JideTabbedPane;
import com.jidesoft.swing.SearchableUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.StyledEditorKit;

/**
 * BottleEntryPanel provides a panel for entry of data concerning a bottling event of a particular batch of wine.
 */
@SuppressWarnings("serial")
class BottleEntryPanel extends com.alvalix.amphora.FormPanel {

// Instance Fields

    private Amphora amphora;
    /**
     * Apart from the units box, these auto-completion boxes are editable and non-strict, so typed
     * values that are not in the list are accepted; each starts with no selection.
     */
    private AutoCompletionComboBox closureTypeBox;
    private AutoCompletionComboBox containerBox;
    private AutoCompletionComboBox locationBox;
    private AutoCompletionComboBox wineNameBox;
    private AutoCompletionComboBox bottleTypeBox;
    private AutoCompletionComboBox capsuleTypeBox;
    private AutoCompletionComboBox labelTypeBox;
    private AutoCompletionComboBox quantityUnitsBox;
    /**
     * Starts from the bottleAddInventory option; the other two checks start unticked and are
     * ticked by the inventory pickers or by their setters.
     */
    private JCheckBox addInventoryCheck;
    private JCheckBox addBatchCostCheck;
    private JCheckBox reduceInventoryCheck;
    /**
     * This button and labelImageButton run the same listener branch, one from the General tab and
     * one from the Label tab.
     */
    private JButton labelFileButton;
    /**
     * Each of these four buttons opens an inventory dialog and writes the chosen item's ID into
     * the read-only field of the same kind.
     */
    private JButton bottleInventoryButton;
    private JButton closureInventoryButton;
    private JButton capsuleInventoryButton;
    private JButton labelInventoryButton;
    private JButton taskButton;
    private DatePicker2 datePicker;
    /**
     * Holds the canonical path of the last image chosen in the file dialog, falling back to its
     * absolute path; it stays null until a file is chosen, and getImagePath turns null into "".
     */
    private String imagePath;
    /**
     * Only stored and returned by this class; it starts as "" so its getter never returns null
     * before a setter runs.
     */
    private String pendingValue = "";
    private String taskName;
    /**
     * Kept as a field because its range depends on the r_sugarUnits option and is chosen before
     * the spinner is built.
     */
    private SpinnerNumberModel sugarModel;
    private JTextArea noteArea;
    private JSpinner quantitySpinner;
    private JSpinner batchSizeSpinner, percentSpinner, sugarSpinner, bottleSizeSpinner, lossSpinner;
    /**
     * Created once and reused for every container dialog, so a confirmed selection persists
     * between openings; a cancelled dialog clears it.
     */
    private ContainerListPanel containerChooser;
    private JButton containerSelectButton,labelImageButton;
    private JTextPane labelImagePane;
    private JLabel imagePathLabel;
    /**
     * Scratch field that every query in this class overwrites, so it only ever holds the most
     * recent SQL text.
     */
    private String sqlQuery;
    private JideTabbedPane tabbedPane;
    private JPanel labelPanel;
    /**
     * A field initializer, so it runs before the constructor body; the constructor may later
     * rewrite "Cases" to one of the case-size entries of the units list.
     */
    private String inventoryUnits = OptionsCache.getOptions().get("invUnits").toString();
    private JLabel quantityLabel;
    /**
     * Read-only fields whose text is the inventory ID; they are filled only by the inventory
     * dialogs or the ID setters.
     */
    private JTextField bottleInventoryField, closureInventoryField, capsuleInventoryField, labelInventoryField;
    /**
     * Shows the formatted task ID and starts as "000000" until a task is linked.
     */
    private JTextField taskIdField;

// Constructor Method

    /**
     * Creates a new instance of BottleEntryPanel specifying the Amphora parent window.
     * @param amphora parent window of this component.
     */
    public BottleEntryPanel(Amphora amphora) {
        // Stored first because the combo box loaders and listeners below read the parent's status,
        // mode and batch sources.
        this.amphora = amphora;
        // The picker opens on the current date and displays with the custom date format.
        datePicker = new DatePicker2(new Date(),Formatters.getInstance().getCustomDateFormat());
        containerChooser = new ContainerListPanel(this.amphora);

        // One listener serves the buttons, the units box and the container box; it picks a branch
        // by comparing the event source with each component reference, and components it is not
        // added to never reach it.
        ActionListener bottleListener = new ActionListener() {
            public final void actionPerformed(ActionEvent event) {
                // Either label-image button opens a file chooser and, on approval, shows the image
                // and remembers its directory.
                if (event.getSource() == labelFileButton || event.getSource() == labelImageButton) {
                    JFileChooser imageChooser = new JFileChooser();
                    imageChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
                    imageChooser.setDialogTitle(MessageBundle.lookup("BottlePanel.85"));
                    ImageFileFilter filter = new ImageFileFilter();
                    URL imageUrl = null;
                    // The accessory draws a preview of the highlighted file next to the list.
                    imageChooser.setAccessory(new ImagePreview(imageChooser));
                    imageChooser.setFileFilter(filter);
                    // The chooser opens in the directory saved in the imageDir option.
                    File preDir = new File(OptionsCache.getOptions().get("imageDir").toString());
                    if (preDir != null && !preDir.equals("")) {
                        imageChooser.setCurrentDirectory(preDir);
                    }
                    // Shows the image chooser dialog box
                    int fileChosen = imageChooser.showDialog(amphora, MessageBundle.lookup("BottlePanel.87"));
                    // Apply selected file as a new image for the label
                    if (fileChosen == JFileChooser.APPROVE_OPTION) {
                        // The parent directory is kept separately because it, not the file, is
                        // saved back as the next starting directory.
                        File image = imageChooser.getSelectedFile();
                        String imagePathRaw = image.getParent();
                        // The canonical path resolves "." and ".." parts and links; if that lookup
                        // fails with an I/O error, the absolute path is used instead.
                        try {
                            imagePath = image.getCanonicalPath();
                        } catch (IOException exception) {
                            imagePath = image.getAbsolutePath();
                        }
                        // Remember the selected image directory in the database options
                        String updateCommand = "UPDATE OPTIONS SET VALUE='" + imagePathRaw.replaceAll("'", "''") + "' WHERE NAME='imageDir'";
                        // Only the database row changes here; the OptionsCache map read when the
                        // chooser opens is not updated in this branch.
                        Database.getInstance().executeUpdateWithId(updateCommand);
                        // Update main image with selected file
                        File imageFile = new File(imagePath);
                        try {
                            // A file: URL is needed because the image is shown through an HTML img
                            // tag.
                            imageUrl = imageFile.toURI().toURL();
                        }
                        catch (MalformedURLException exception) {
                            Messages.showError(BottleEntryPanel.this,exception.getMessage());
                        }
                        // The pane's content type is text/html, so this markup renders the picture
                        // centred; the path label below shows the full file path.
                        labelImagePane.setText("<html><body><center><img src=\"" + imageUrl +"\"></img></center></body></html>");
                        setImageLabelText(imagePath);
                    }
                }
                else if (event.getSource() == quantityUnitsBox) {
                    String unit;
                    // Any "Cases (...)" entry collapses to plain "Cases" in the label, so "Cases
                    // (12 Bottle)" gives "Quantity (Cases)" while "Kegs" gives "Quantity (Kegs)".
                    if (getQuantityUnits().startsWith("Cases")) {
                        unit = "Cases";
                    }
                    else {
                        unit = getQuantityUnits();
                    }
                    setQuantityLabelText(MessageBundle.lookup("Dialog.Quantity") + " (" + unit + ")");
                }
                else if (event.getSource() == containerSelectButton) {
                    // Show the container chooser dialog
                    JOptionPane containerPane = new JOptionPane(containerChooser,JOptionPane.PLAIN_MESSAGE,JOptionPane.OK_CANCEL_OPTION);
                    // createDialog returns a modal dialog, so setVisible blocks until the user
                    // presses a button or closes the window.
                    JDialog containerDialog = containerPane.createDialog(BottleEntryPanel.this,MessageBundle.lookup("Dialog.Select"));
                    containerDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
                    containerDialog.setVisible(true);
                    // The value is the Integer of the pressed option, or null when the window is
                    // closed without a button.
                    Integer selectedValue = (Integer)containerPane.getValue();
                    // Only update comboboxes if the containerChooser pane was OK not "Cancelled"
                    if (selectedValue != null && selectedValue == JOptionPane.OK_OPTION) {
                        // Selecting an item fires the container box's action event, whose branch
                        // re-enables the batch size spinner, so the disable and the zeroing must
                        // come after the selection for a multiple choice to stay disabled.
                        if (containerChooser.getSelectedValues().length > 1) {
                            containerBox.setSelectedItem(MessageBundle.lookup("Dialog.Multiple"));
                            batchSizeSpinner.setEnabled(false);
                            setBatchSize("0");
                        }
                        else {
                            // Selecting a single container fires the container box branch, which
                            // loads that container's size into the batch size spinner.
                            containerBox.setSelectedItem(containerChooser.getSelectedValue());
                            batchSizeSpinner.setEnabled(true);
                        }
                    }
                    else {
                        // Clearing on cancel keeps getContainerChoices from returning picks the
                        // user discarded.
                        containerChooser.clearSelection2();
                    }
                    containerDialog.dispose();
                }
                else if (event.getSource() == containerBox) {
                    // Every container selection re-enables batch size, undoing the disable left by
                    // an earlier multiple-container choice.
                    if (batchSizeSpinner != null) {
                        batchSizeSpinner.setEnabled(true);
                    }
                    // Update size of container currently selected in the container combo box
                    if (containerBox.getSelectedItem() != null) {
                        // The name is quote-escaped because it is placed inside a SQL string
                        // literal.
                        String name = containerBox.getSelectedItem().toString().replaceAll("'", "''");
                        // Determine correct batch ID to look in based on current batch
                        String batchId = "";
                        String baseBatchId;
                        // A status ending in ")" means the batch comes from the chart canvas
                        // selection; otherwise the batch opener supplies the ID.
                        if (amphora.getStatus().endsWith(")")) {
                            baseBatchId = amphora.getChartCanvas().getSelectedBatchId();
                        }
                        else {
                            baseBatchId = amphora.getBatchOpener().getBatchId();
                        }
                        // Looks up that container's recorded quantity for the current batch; only
                        // the first row is used, and no row leaves the batch size unchanged.
                        sqlQuery = "SELECT QUANTITY FROM CONTAINER_STATUS WHERE NAME='" + name + "' AND BATCH_ID='" + baseBatchId + "'";
                        ResultSet results = Database.getInstance().executeQuery(sqlQuery);
                        try {
                            if (results.next()) {
                                String quantity = results.getString(1);
                                // setBatchSize parses the column text as a Double before setting
                                // the spinner.
                                setBatchSize(quantity);
                            }
                        }
                        catch (SQLException exception) {
                            Messages.showError(BottleEntryPanel.this,exception.getMessage());
                        }
                        finally {
                            try {
                                results.close();
                            }
                            catch (SQLException exception) {
                                exception.printStackTrace();
                            }
                        }
                    }
                }
                else if (event.getSource() == taskButton) {
                    // The task list opens with the "batchActive" argument; only an OK press copies
                    // the selected task's ID.
                    TaskListPanel tasks = new TaskListPanel(amphora,"batchActive");
                    JOptionPane taskPane = new JOptionPane(tasks,JOptionPane.PLAIN_MESSAGE,JOptionPane.OK_CANCEL_OPTION);
                    JDialog taskDialog = taskPane.createDialog(BottleEntryPanel.this,"Task Management");
                    taskDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
                    taskDialog.setVisible(true);
                    Integer selectedValue = (Integer)taskPane.getValue();
                    if (selectedValue != null && selectedValue == JOptionPane.OK_OPTION) {
                        String selectedId = tasks.getSelectedTaskId();
                        // setTaskId parses the ID as an integer and shows it through the ID
                        // format.
                        setTaskId(selectedId);
                    }
                    taskDialog.dispose();
                }
                else if (event.getSource() == bottleInventoryButton) {
                    // Bottle picker: the current bottle ID's row is preselected, and an OK with a
                    // chosen item copies its ID and name, ticks both cost and inventory checks,
                    // then compares stock with the quantity.
                    InventoryPanel inventory = new InventoryPanel(amphora);
                    JOptionPane inventoryPane = new JOptionPane(inventory,JOptionPane.PLAIN_MESSAGE,JOptionPane.OK_CANCEL_OPTION);
                    JDialog inventoryDialog = inventoryPane.createDialog(BottleEntryPanel.this,MessageBundle.lookup("CostPanel.48"));
                    inventoryDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
                    inventory.selectRowById(getBottleInventoryId());
                    inventoryDialog.setVisible(true);
                    Integer selectedValue = (Integer)inventoryPane.getValue();
                    // A null item name means no row was chosen, so an OK without a selection
                    // changes nothing.
                    if ((selectedValue != null && selectedValue == JOptionPane.OK_OPTION) && inventory.getSelectedItemName() != null) {
                        String itemId = inventory.getSelectedId();
                        String itemName = inventory.getSelectedItemName();
                        setBottleInventoryId(itemId);
                        addBatchCostCheck.setSelected(true);
                        reduceInventoryCheck.setSelected(true);
                        setBottleType(itemName);
                        // Warn user if there is not enough inventory on hand to meet this quantity
                        if (!itemId.equals("")) {
                            ResultSet queryResult;
                            // The ID is read back from the field just set, so it carries the same
                            // quote escaping as other getters.
                            sqlQuery = "SELECT QUANTITY FROM GENERAL_INVENTORY WHERE INV_ID='" + getBottleInventoryId() + "'";
                            queryResult = Database.getInstance().executeQuery(sqlQuery);
                            try {
                                if (queryResult.next()) {
                                   // The raw spinner count is compared with the stock quantity:
                                   // 100 on hand against a quantity of 120 shows the warning, and
                                   // 120 against 120 does not.
                                   if (queryResult.getDouble(1) < getQuantity()) {
                                       Messages.showWarning(BottleEntryPanel.this,"Inventory on hand is less than quantity.");
                                   }
                                }
                            }
                            catch (SQLException exception) {
                                Messages.showError(BottleEntryPanel.this,exception.getMessage());
                            }
                            finally {
                                try {
                                    queryResult.close();
                                }
                                catch (SQLException exception) {
                                    exception.printStackTrace();
                                }
                            }            
                        }
                    }
                    inventoryDialog.dispose();
                }
                else if (event.getSource() == closureInventoryButton) {
                    // Closure picker: the same steps as the bottle branch, applied to the closure
                    // ID field and the closure type box.
                    InventoryPanel inventory = new InventoryPanel(amphora);
                    JOptionPane inventoryPane = new JOptionPane(inventory,JOptionPane.PLAIN_MESSAGE,JOptionPane.OK_CANCEL_OPTION);
                    JDialog inventoryDialog = inventoryPane.createDialog(BottleEntryPanel.this,MessageBundle.lookup("CostPanel.48"));
                    inventoryDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
                    inventory.selectRowById(getClosureInventoryId());
                    inventoryDialog.setVisible(true);
                    Integer selectedValue = (Integer)inventoryPane.getValue();
                    if ((selectedValue != null && selectedValue == JOptionPane.OK_OPTION) && inventory.getSelectedItemName() != null) {
                        String itemId = inventory.getSelectedId();
                        String itemName = inventory.getSelectedItemName();
                        setClosureInventoryId(itemId);
                        addBatchCostCheck.setSelected(true);
                        reduceInventoryCheck.setSelected(true);
                        setClosureType(itemName);
                        // Warn user if there is not enough inventory on hand to meet this quantity
                        if (!itemId.equals("")) {
                            ResultSet queryResult;
                            sqlQuery = "SELECT QUANTITY FROM GENERAL_INVENTORY WHERE INV_ID='" + getClosureInventoryId() + "'";
                            queryResult = Database.getInstance().executeQuery(sqlQuery);
                            try {
                                if (queryResult.next()) {
                                   if (queryResult.getDouble(1) < getQuantity()) {
                                       Messages.showWarning(BottleEntryPanel.this,"Inventory on hand is less than quantity.");
                                   }
                                }
                            }
                            catch (SQLException exception) {
                                Messages.showError(BottleEntryPanel.this,exception.getMessage());
                            }
                            finally {
                                try {
                                    queryResult.close();
                                }
                                catch (SQLException exception) {
                                    exception.printStackTrace();
                                }
                            }            
                        }
                    }
                    inventoryDialog.dispose();
                }
                else if (event.getSource() == capsuleInventoryButton) {
                    // Capsule picker: the same steps as the bottle branch, applied to the capsule
                    // ID field and the capsule type box.
                    InventoryPanel inventory = new InventoryPanel(amphora);
                    JOptionPane inventoryPane = new JOptionPane(inventory,JOptionPane.PLAIN_MESSAGE,JOptionPane.OK_CANCEL_OPTION);
                    JDialog inventoryDialog = inventoryPane.createDialog(BottleEntryPanel.this,MessageBundle.lookup("CostPanel.48"));
                    inventoryDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
                    inventory.selectRowById(getCapsuleInventoryId());
                    inventoryDialog.setVisible(true);
                    Integer selectedValue = (Integer)inventoryPane.getValue();
                    if ((selectedValue != null && selectedValue == JOptionPane.OK_OPTION) && inventory.getSelectedItemName() != null) {
                        String itemId = inventory.getSelectedId();
                        String itemName = inventory.getSelectedItemName();
                        setCapsuleInventoryId(itemId);
                        addBatchCostCheck.setSelected(true);
                        reduceInventoryCheck.setSelected(true);
                        setCapsuleType(itemName);
                        // Warn user if there is not enough inventory on hand to meet this quantity
                        if (!itemId.equals("")) {
                            ResultSet queryResult;
                            sqlQuery = "SELECT QUANTITY FROM GENERAL_INVENTORY WHERE INV_ID='" + getCapsuleInventoryId() + "'";
                            queryResult = Database.getInstance().executeQuery(sqlQuery);
                            try {
                                if (queryResult.next()) {
                                   if (queryResult.getDouble(1) < getQuantity()) {
                                       Messages.showWarning(BottleEntryPanel.this,"Inventory on hand is less than quantity.");
                                   }
                                }
                            }
                            catch (SQLException exception) {
                                Messages.showError(BottleEntryPanel.this,exception.getMessage());
                            }
                            finally {
                                try {
                                    queryResult.close();
                                }
                                catch (SQLException exception) {
                                    exception.printStackTrace();
                                }
                            }            
                        }
                    }
                    inventoryDialog.dispose();                
                }
                else if (event.getSource() == labelInventoryButton) {
                    // Label picker: unlike the other three pickers, it ticks the cost and
                    // inventory checks only when the bottleCost and bottleInventory options are
                    // "true", and it never unticks them.
                    InventoryPanel inventory = new InventoryPanel(amphora);
                    JOptionPane inventoryPane = new JOptionPane(inventory,JOptionPane.PLAIN_MESSAGE,JOptionPane.OK_CANCEL_OPTION);
                    JDialog inventoryDialog = inventoryPane.createDialog(BottleEntryPanel.this,MessageBundle.lookup("CostPanel.48"));
                    inventoryDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
                    inventory.selectRowById(getLabelInventoryId());
                    inventoryDialog.setVisible(true);
                    Integer selectedValue = (Integer)inventoryPane.getValue();
                    if ((selectedValue != null && selectedValue == JOptionPane.OK_OPTION) && inventory.getSelectedItemName() != null) {
                        String itemId = inventory.getSelectedId();
                        String itemName = inventory.getSelectedItemName();
                        setLabelInventoryId(itemId);
                        setLabelType(itemName);
                        if (OptionsCache.getOptions().get("bottleCost").toString().equals("true")) {
                            addBatchCostCheck.setSelected(true);
                        }
                        if (OptionsCache.getOptions().get("bottleInventory").toString().equals("true")) {
                            reduceInventoryCheck.setSelected(true);
                        }
                        // Warn user if there is not enough inventory on hand to meet this quantity
                        if (!itemId.equals("")) {
                            ResultSet queryResult;
                            sqlQuery = "SELECT QUANTITY FROM GENERAL_INVENTORY WHERE INV_ID='" + getLabelInventoryId() + "'";
                            queryResult = Database.getInstance().executeQuery(sqlQuery);
                            try {
                                if (queryResult.next()) {
                                   if (queryResult.getDouble(1) < getQuantity()) {
                                       Messages.showWarning(BottleEntryPanel.this,"Inventory on hand is less than quantity.");
                                   }
                                }
                            }
                            catch (SQLException exception) {
                                Messages.showError(BottleEntryPanel.this,exception.getMessage());
                            }
                            finally {
                                try {
                                    queryResult.close();
                                }
                                catch (SQLException exception) {
                                    exception.printStackTrace();
                                }
                            }            
                        }
                    }
                    inventoryDialog.dispose();                
                }
            }
        };
        // Read now but applied only once the bottle size spinner exists, where it is parsed as a
        // Double.
        String baseBottleSize = OptionsCache.getOptions().get("bottleSize").toString();

        // Set up text fields
        taskIdField = new JTextField("000000");
        // mouseHandler is attached to almost every editing component; the comments here describe
        // it as the right-click popup menu.
        taskIdField.addMouseListener(mouseHandler);
        taskIdField.setEditable(false);
        
        // Setup buttons
        taskButton = new JButton("",Icons.getInstance().getTask());
        taskButton.addActionListener(bottleListener);
        taskButton.setToolTipText("Select a task to link with this record.");

        // Set up dropdown menus
        closureTypeBox = new AutoCompletionComboBox(queryColumn("SELECT DISTINCT CLOSURE_TYPE FROM BOTTLE ORDER BY CLOSURE_TYPE"));
        closureTypeBox.setEditable(true);
        closureTypeBox.setSelectedItem(null);
        closureTypeBox.setStrict(false);
        closureTypeBox.setStrictCompletion(false);
        closureTypeBox.getEditor().getEditorComponent().addMouseListener(mouseHandler);
        
        bottleTypeBox = new AutoCompletionComboBox(queryColumn("SELECT DISTINCT BOTTLE_TYPE FROM BOTTLE ORDER BY BOTTLE_TYPE"));
        bottleTypeBox.setEditable(true);
        bottleTypeBox.setSelectedItem(null);
        bottleTypeBox.setStrict(false);
        bottleTypeBox.setStrictCompletion(false);
        bottleTypeBox.getEditor().getEditorComponent().addMouseListener(mouseHandler);
                  
        capsuleTypeBox = new AutoCompletionComboBox(queryColumn("SELECT DISTINCT CAPSULE_TYPE FROM BOTTLE ORDER BY CAPSULE_TYPE"));
        capsuleTypeBox.setEditable(true);
        capsuleTypeBox.setSelectedItem(null);
        capsuleTypeBox.setStrict(false);
        capsuleTypeBox.setStrictCompletion(false);
        capsuleTypeBox.getEditor().getEditorComponent().addMouseListener(mouseHandler);
                  
        labelTypeBox = new AutoCompletionComboBox(queryColumn("SELECT DISTINCT LABEL_TYPE FROM BOTTLE ORDER BY LABEL_TYPE"));
        labelTypeBox.setEditable(true);
        labelTypeBox.setSelectedItem(null);
        labelTypeBox.setStrict(false);
        labelTypeBox.setStrictCompletion(false);
        labelTypeBox.getEditor().getEditorComponent().addMouseListener(mouseHandler);

        // Locations come from BOTTLE_INVENTORY rather than BOTTLE, so any stored inventory
        // location is offered.
        locationBox = new AutoCompletionComboBox(queryColumn("SELECT DISTINCT LOCATION FROM BOTTLE_INVENTORY ORDER BY LOCATION"));
        // Show up to 10 rows to account for long location lists
        locationBox.setMaximumRowCount(10);
        locationBox.setEditable(true);
        locationBox.setSelectedItem(null);
        locationBox.setStrict(false);
        locationBox.setStrictCompletion(false);
        locationBox.getEditor().getEditorComponent().addMouseListener(mouseHandler);
        // If only one location item exists, use as default
        if (locationBox.getItemCount() == 1 && !(amphora.getMode().equals("edit") || amphora.getMode().equals("newCopy"))) {
            locationBox.setSelectedIndex(0);
        }

        wineNameBox = new AutoCompletionComboBox(queryColumn("SELECT DISTINCT WINE_NAME FROM BOTTLE ORDER BY WINE_NAME"));
        wineNameBox.setMaximumRowCount(10);
        wineNameBox.setEditable(true);
        wineNameBox.setSelectedItem(null);
        wineNameBox.setStrict(false);
        wineNameBox.setStrictCompletion(false);
        wineNameBox.getEditor().getEditorComponent().addMouseListener(mouseHandler);
        
        // Uses the fixed list of four unit options rather than a database column.
        quantityUnitsBox = new AutoCompletionComboBox(getQuantityUnitOptions());
        quantityUnitsBox.setEditable(true);
        quantityUnitsBox.setMaximumRowCount(10);
        // Set label listing inventory units used to count number of bottles
        quantityLabel = new JLabel(MessageBundle.lookup("Dialog.Quantity") + " (" + inventoryUnits + ")");
        // Set the default selected inventory unit based on the configured case size
        int caseSize = Integer.parseInt(OptionsCache.getOptions().get("caseSize").toString());
        if (inventoryUnits.equals("Cases") && caseSize == 6) {
            // Select 6 bottle case if case size is 6
            inventoryUnits = "Cases (6 Bottle)";
        }
        else if (inventoryUnits.equals("Cases") && caseSize == 12) {
            // Select 12 bottle case if case size is 12
            inventoryUnits = "Cases (12 Bottle)";            
        }
        // This runs while the box is still editable, and Swing only lets an editable combo box
        // take a value that is missing from its list, so plain "Cases" can still become the
        // selection.
        quantityUnitsBox.setSelectedItem(inventoryUnits);
        quantityUnitsBox.setStrict(false);
        quantityUnitsBox.setStrictCompletion(false);
        // Prevent free-text entry of units
        quantityUnitsBox.setEditable(false);
        // Added after the initial selection, so setting the default unit does not fire the label
        // update.
        quantityUnitsBox.addActionListener(bottleListener);
        quantityUnitsBox.getEditor().getEditorComponent().addMouseListener(mouseHandler);
        
        // Create uneditable line fields to display selected inventory items
        bottleInventoryField = new JTextField();
        bottleInventoryField.setEditable(false);
        bottleInventoryField.addMouseListener(mouseHandler);
        capsuleInventoryField = new JTextField();
        capsuleInventoryField.setEditable(false);
        capsuleInventoryField.addMouseListener(mouseHandler);
        closureInventoryField = new JTextField();
        closureInventoryField.setEditable(false);
        closureInventoryField.addMouseListener(mouseHandler);
        labelInventoryField = new JTextField();
        labelInventoryField.setEditable(false);
        labelInventoryField.addMouseListener(mouseHandler);

        labelFileButton = new JButton(MessageBundle.lookup("BottlePanel.5") + "...",Icons.getInstance().getImages());
        labelFileButton.setToolTipText("Select the label image from file system.");
        labelFileButton.addActionListener(bottleListener);

        // Same text, icon and action as labelFileButton; this copy sits beside the path label in
        // the Label tab.
        labelImageButton = new JButton(MessageBundle.lookup("BottlePanel.5") + "...",Icons.getInstance().getImages());
        labelImageButton.setToolTipText("Select the label image from file system.");
        labelImageButton.addActionListener(bottleListener);
        
        // Batch size and loss take any non-negative double with a step of 1.
        SpinnerNumberModel batchSizeSpinnerModel = new SpinnerNumberModel(0.0,0.0,Double.POSITIVE_INFINITY,1.0);
        batchSizeSpinner = new JSpinner(batchSizeSpinnerModel);
        // Set up right-click popup menu for batch size spinner
        JTextField batchSizeField = ((JSpinner.DefaultEditor)batchSizeSpinner.getEditor()).getTextField();
        batchSizeField.addMouseListener(mouseHandler);

        SpinnerNumberModel lossSpinnerModel = new SpinnerNumberModel(0.0,0.0,Double.POSITIVE_INFINITY,1.0);
        lossSpinner = new JSpinner(lossSpinnerModel);
        // Set up right-click popup menu for loss spinner
        JTextField lossField = ((JSpinner.DefaultEditor)lossSpinner.getEditor()).getTextField();
        lossField.addMouseListener(mouseHandler);

        // Quantity is a whole number from 0 up to Integer.MAX_VALUE.
        SpinnerNumberModel quantitySpinnerModel = new SpinnerNumberModel(0,0,Integer.MAX_VALUE,1);

        // The step equals one 750 ml bottle in each metric unit (750 ml, 0.75 l, 75 cl), so one
        // click from 0 reaches a standard bottle; other units step by 1.
        SpinnerNumberModel bottleSizeSpinnerModel;
        if (OptionsCache.getOptions().get("bottleUnits").equals("ml"))
            bottleSizeSpinnerModel = new SpinnerNumberModel(0.00,0.00,Double.POSITIVE_INFINITY,750.00);
        else if (OptionsCache.getOptions().get("bottleUnits").equals("l"))
            bottleSizeSpinnerModel = new SpinnerNumberModel(0.00,0.00,Double.POSITIVE_INFINITY,0.75);
        else if (OptionsCache.getOptions().get("bottleUnits").equals("cl"))
            bottleSizeSpinnerModel = new SpinnerNumberModel(0.00,0.00,Double.POSITIVE_INFINITY,75.00);
        else
            bottleSizeSpinnerModel = new SpinnerNumberModel(0.00,0.00,Double.POSITIVE_INFINITY,1.00);
        // The percent value steps by 0.01 and has no upper bound.
        SpinnerNumberModel percentSpinnerModel = new SpinnerNumberModel(0.00,0.00,Double.POSITIVE_INFINITY,0.01);
        // When r_sugarUnits matches the localized BottlePanel.7 text, values stay non-negative
        // with a 0.001 step; otherwise negative values are allowed with a 0.1 step.
        if (OptionsCache.getOptions().get("r_sugarUnits").equals(MessageBundle.lookup("BottlePanel.7"))) {
            sugarModel = new SpinnerNumberModel(0.00,0.00,Double.POSITIVE_INFINITY,0.001);
        }
        else {
            sugarModel = new SpinnerNumberModel(0.00,Double.NEGATIVE_INFINITY,Double.POSITIVE_INFINITY,0.1);
        }
        quantitySpinner = new JSpinner(quantitySpinnerModel);
        // Set up right-click popup menu for quantity spinner
        JTextField quantityField = ((JSpinner.DefaultEditor)quantitySpinner.getEditor()).getTextField();
        quantityField.addMouseListener(mouseHandler);

        bottleSizeSpinner = new JSpinner(bottleSizeSpinnerModel);
        // Set up right-click popup menu for bottle size spinner
        JTextField bottleSizeField = ((JSpinner.DefaultEditor)bottleSizeSpinner.getEditor()).getTextField();
        bottleSizeField.addMouseListener(mouseHandler);
        // Starts the bottle size at the configured default; a non-numeric option value would throw
        // NumberFormatException here.
        setBottleSizeValue(baseBottleSize);

        percentSpinner = new JSpinner(percentSpinnerModel);
        // Set up right-click popup menu for percent spinner
        JTextField percentField = ((JSpinner.DefaultEditor)percentSpinner.getEditor()).getTextField();
        percentField.addMouseListener(mouseHandler);
        // Replaces the default editor with one that shows values in the quantity format pattern.
        percentSpinner.setEditor(new JSpinner.NumberEditor(percentSpinner,Formatters.getInstance().getQuantityFormat().toPattern()));
        
        sugarSpinner = new JSpinner(sugarModel);
        // Set up right-click popup menu for sugar spinner
        JTextField sugarField = ((JSpinner.DefaultEditor)sugarSpinner.getEditor()).getTextField();
        sugarField.addMouseListener(mouseHandler);

        // Display follows the sugarUnits option while the model's range follows r_sugarUnits;
        // Specific Gravity shows at least three decimals, so 1 appears as 1.000.
        if (OptionsCache.getOptions().get("sugarUnits").equals("Specific Gravity")) {
            sugarSpinner.setEditor(new JSpinner.NumberEditor(sugarSpinner,Formatters.getInstance().getQuantityFormatAlt().toPattern()));
            ((JSpinner.NumberEditor)sugarSpinner.getEditor()).getFormat().setMinimumFractionDigits(3);
        }
        else {
            sugarSpinner.setEditor(new JSpinner.NumberEditor(sugarSpinner,Formatters.getInstance().getQuantityFormat().toPattern()));
        }
        
        // The listener is added before the selection is cleared, so clearing fires the container
        // branch with a null item, which only re-enables batch size.
        containerBox = new AutoCompletionComboBox(loadContainerNames());
        // Show up to 10 rows to account for long container name lists
        containerBox.setMaximumRowCount(10);
        containerBox.setEditable(true);
        containerBox.addActionListener(bottleListener);
        containerBox.setSelectedItem(null);
        containerBox.setStrict(false);
        containerBox.setStrictCompletion(false);
        containerBox.getEditor().getEditorComponent().addMouseListener(mouseHandler);
        // Use the custom container renderer
        containerBox.setRenderer(new ContainerCellRenderer());
        // If only one container exists, use as default
        if (containerBox.getItemCount() == 1 && !(amphora.getMode().equals("edit") || amphora.getMode().equals("newCopy"))) {
            containerBox.setSelectedIndex(0);
        }

        addInventoryCheck = new JCheckBox(MessageBundle.lookup("BottlePanel.8"));
        addInventoryCheck.setToolTipText("Add bottles to bottle inventory in specified location.");
        // The checkbox follows the option only when its text is exactly "true"; any other value
        // leaves it unticked.
        if (OptionsCache.getOptions().get("bottleAddInventory").toString().equals("true"))
            addInventoryCheck.setSelected(true);
        else
            addInventoryCheck.setSelected(false);

        // These two checks start unticked; choosing an inventory item or calling their setters
        // ticks them.
        addBatchCostCheck = new JCheckBox("Add Items to Batch Cost");
        addBatchCostCheck.setToolTipText("Add bottles, closures, capsules, and labels to batch cost.");

        reduceInventoryCheck = new JCheckBox("Reduce General Inventory");
        reduceInventoryCheck.setToolTipText("Reduce inventory for bottles, closures, capsules, and labels.");

        JPanel notePanel = new JPanel(new BorderLayout());
        // The 5-pixel empty border pads the note area inside its tab.
        notePanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));        
        noteArea = new JTextArea(10,25);
        noteArea.setLineWrap(true);
        noteArea.setWrapStyleWord(true);
        // Install the find capability to note area
        SearchableUtils.installSearchable(noteArea);
        // The vertical scrollbar always shows, and lines wrap at word boundaries, so the
        // horizontal bar rarely appears.
        javax.swing.JScrollPane noteScroll = new JScrollPane(noteArea,JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        noteArea.addMouseListener(mouseHandler);
        notePanel.add(noteScroll,BorderLayout.CENTER);

        // setContainerVisible shows or hides only this button, not the container box.
        containerSelectButton = new JButton("",Icons.getInstance().getContainers());
        containerSelectButton.addActionListener(bottleListener);
        containerSelectButton.setToolTipText(MessageBundle.lookup("Dialog.Select"));

        bottleInventoryButton = new JButton("",Icons.getInstance().getInventory());
        bottleInventoryButton.addActionListener(bottleListener);
        bottleInventoryButton.setToolTipText(MessageBundle.lookup("PurchaseOrderPanel.9"));
        
        closureInventoryButton = new JButton("",Icons.getInstance().getInventory());
        closureInventoryButton.addActionListener(bottleListener);
        closureInventoryButton.setToolTipText(MessageBundle.lookup("PurchaseOrderPanel.9"));

        capsuleInventoryButton = new JButton("",Icons.getInstance().getInventory());
        capsuleInventoryButton.addActionListener(bottleListener);
        capsuleInventoryButton.setToolTipText(MessageBundle.lookup("PurchaseOrderPanel.9"));

        labelInventoryButton = new JButton("",Icons.getInstance().getInventory());
        labelInventoryButton.addActionListener(bottleListener);
        labelInventoryButton.setToolTipText(MessageBundle.lookup("PurchaseOrderPanel.9"));
        
        // HTML text pane for label image display
        StyledEditorKit styledKit = new StyledEditorKit();
        labelImagePane = new JTextPane();
        labelImagePane.setDragEnabled(true);
        labelImagePane.setEditorKit(styledKit);
        // With the text/html content type, setText parses the HTML strings used for the label
        // image and its messages.
        labelImagePane.setContentType("text/html");
        labelImagePane.setEditable(false);
        labelImagePane.addMouseListener(mouseHandler);
        // Both scrollbars always show, so a large label image can be scrolled within the 300x300
        // preferred size.
        JScrollPane imageScroll = new JScrollPane(labelImagePane,JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        imageScroll.setPreferredSize(new Dimension(300,300));

        // The tab listener compares the selected tab with this panel instance to decide when to
        // reload the image.
        labelPanel = new JPanel(new BorderLayout());
        labelPanel.add(imageScroll,BorderLayout.CENTER);
        imagePathLabel = new JLabel();
        JPanel pathPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));        
        pathPanel.add(imagePathLabel);
        pathPanel.add(labelImageButton);
        labelPanel.add(pathPanel,BorderLayout.SOUTH);
        
        // Five columns hold label, gap, field, gap and button; rows alternate content and 3dlu
        // gaps, so components sit on odd rows and unused odd rows act as extra spacing.
        String moreColumnSpecs = "fill:pref:grow, 5dlu,fill:pref:grow,3dlu,fill:pref";
        String moreRowSpecs = "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu," +
                "p, 3dlu, p, 3dlu, p, 3dlu,p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu";
        FormLayout layout = new FormLayout(moreColumnSpecs,moreRowSpecs);        
            
        PanelBuilder leftBuilder = new PanelBuilder(layout);
        leftBuilder.border(Borders.TABBED_DIALOG);
        
        CellConstraints constraints = new CellConstraints();
        // Items on the left start at row 3, leaving row 1 empty as top spacing; width-1 spans
        // behave like plain xy placement.
        leftBuilder.addLabel(MessageBundle.lookup("Dialog.Date"),constraints.xy(1,3));
        leftBuilder.add(datePicker,constraints.xyw(3,3,1));
        leftBuilder.addLabel(MessageBundle.lookup("Dialog.Container"),constraints.xy(1,5));
        leftBuilder.add(containerBox,constraints.xyw(3,5,1));
        leftBuilder.add(containerSelectButton,constraints.xyw(5,5,1));
        leftBuilder.addLabel(MessageBundle.lookup("BottlePanel.30"),constraints.xy(1,7));
        leftBuilder.add(wineNameBox,constraints.xyw(3,7,1));
        leftBuilder.addLabel(MessageBundle.lookup("BottlePanel.25") + " (" +
                OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions().get("batchSizeUnits").toString()) + ")",constraints.xy(1,9));
        leftBuilder.add(batchSizeSpinner,constraints.xyw(3,9,1));
        leftBuilder.addLabel("Loss (" + OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions().get("batchSizeUnits").toString()) + ")",constraints.xy(1,11));
        leftBuilder.add(lossSpinner,constraints.xyw(3,11,1));
        leftBuilder.add(quantityLabel,constraints.xy(1,13));
        leftBuilder.add(quantitySpinner,constraints.xyw(3,13,1));
        leftBuilder.addLabel("Inventory Units",constraints.xy(1,15));
        leftBuilder.add(quantityUnitsBox,constraints.xyw(3,15,1));

        leftBuilder.addLabel(MessageBundle.lookup("BottlePanel.35") + " (" + OptionsCache.getOptions().get("bottleUnits") + ")",constraints.xy(1,17));
        leftBuilder.add(bottleSizeSpinner,constraints.xyw(3,17,1));
        leftBuilder.addLabel(MessageBundle.lookup("BottlePanel.48"),constraints.xy(1,19));
        leftBuilder.add(locationBox,constraints.xyw(3,19,1));
        leftBuilder.add(addInventoryCheck,constraints.xyw(3,21,1));
        // Separators span columns 1 to 3, so their line stops before the button column.
        leftBuilder.addSeparator(MessageBundle.lookup("BottlePanel.41"),constraints.xyw(1,25,3));
        leftBuilder.addLabel(MessageBundle.lookup("BottlePanel.42"),constraints.xy(1,27));
        leftBuilder.add(percentSpinner,constraints.xyw(3,27,1));
        leftBuilder.addLabel(MessageBundle.lookup("BottlePanel.43") + " (" + OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions().get("r_sugarUnits").toString()) + ")",constraints.xy(1,29));
        leftBuilder.add(sugarSpinner,constraints.xyw(3,29,1));
        leftBuilder.addSeparator(MessageBundle.lookup("View.Task"),constraints.xyw(1,33,3));
        leftBuilder.addLabel("Task ID",constraints.xy(1,35));
        leftBuilder.add(taskIdField,constraints.xyw(3,35,1));
        leftBuilder.add(taskButton,constraints.xyw(5,35,1));
        
        String rightRowSpecs = "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu";

        // The right layout adds a sixth 10dlu column as a right margin and enough rows to reach
        // the last check on row 43.
        FormLayout rightLayout = new FormLayout(moreColumnSpecs + ",10dlu",rightRowSpecs);        
            
        final PanelBuilder rightBuilder = new PanelBuilder(rightLayout);
        rightBuilder.border(Borders.TABBED_DIALOG);
     
        CellConstraints rightConstraints = new CellConstraints();
        // Each item group has a separator, an inventory ID field with its picker button, and a
        // type box.
        rightBuilder.addSeparator(MessageBundle.lookup("BottlePanel.29"),rightConstraints.xyw(1,3,3));
        rightBuilder.addLabel("Inventory ID",rightConstraints.xy(1,7));
        rightBuilder.add(bottleInventoryField,rightConstraints.xy(3,7));
        rightBuilder.add(bottleInventoryButton,rightConstraints.xyw(5,7,1));
        rightBuilder.addLabel("Bottle Type",rightConstraints.xy(1,9));
        rightBuilder.add(bottleTypeBox,rightConstraints.xy(3,9));
        rightBuilder.addSeparator("Closure",rightConstraints.xyw(1,13,3));
        rightBuilder.addLabel("Inventory ID",rightConstraints.xy(1,15));
        rightBuilder.add(closureInventoryField,rightConstraints.xy(3,15));
        rightBuilder.add(closureInventoryButton,rightConstraints.xyw(5,15,1));
        rightBuilder.addLabel(MessageBundle.lookup("BottlePanel.39"),rightConstraints.xy(1,17));
        rightBuilder.add(closureTypeBox,rightConstraints.xyw(3,17,1));
        rightBuilder.addSeparator("Capsule",rightConstraints.xyw(1,21,3));
        rightBuilder.addLabel("Inventory ID",rightConstraints.xy(1,23));
        rightBuilder.add(capsuleInventoryField,rightConstraints.xy(3,23));
        rightBuilder.add(capsuleInventoryButton,rightConstraints.xyw(5,23,1));
        rightBuilder.addLabel("Capsule",rightConstraints.xy(1,25));
        rightBuilder.add(capsuleTypeBox,rightConstraints.xyw(3,25,1));
        rightBuilder.addSeparator("Label",rightConstraints.xyw(1,29,3));
        rightBuilder.addLabel("Inventory ID",rightConstraints.xy(1,31));
        rightBuilder.add(labelInventoryField,rightConstraints.xy(3,31));
        rightBuilder.add(labelInventoryButton,rightConstraints.xyw(5,31,1));
        rightBuilder.addLabel(MessageBundle.lookup("BottlePanel.40"),rightConstraints.xy(1,33));
        rightBuilder.add(labelTypeBox,rightConstraints.xyw(3,33,1));
        rightBuilder.add(labelFileButton,rightConstraints.xy(3,35));
        rightBuilder.addSeparator("",rightConstraints.xyw(1,39,3));
        rightBuilder.add(reduceInventoryCheck,rightConstraints.xyw(3,41,1));
        rightBuilder.add(addBatchCostCheck,rightConstraints.xyw(3,43,1));
        
        tabbedPane = new JideTabbedPane();
        tabbedPane.setTabShape(JideTabbedPane.SHAPE_BOX);
        // Each switch to the Label tab reloads the image from the database, so it follows the
        // current batch and wine name.
        tabbedPane.addChangeListener(new ChangeListener() {
            public final void stateChanged(ChangeEvent event) {
                if (tabbedPane.getSelectedComponent() == labelPanel) {
                    refreshLabelImage();
                }
            }
        });

        // The form column sits on the west and the inventory column on the east of the General
        // tab.
        JPanel bottlePanel = new JPanel(new BorderLayout());                
        bottlePanel.add(leftBuilder.getPanel(),BorderLayout.WEST);
        bottlePanel.add(rightBuilder.getPanel(),BorderLayout.EAST);
        tabbedPane.addTab(MessageBundle.lookup("Dialog.General"),bottlePanel);        
        tabbedPane.addTab(MessageBundle.lookup("Dialog.Note"),notePanel);
        tabbedPane.addTab(MessageBundle.lookup("BottlePanel.51"),labelPanel);       

        add(tabbedPane);
    }

// Instance Methods

    /**
     * Get the date picker component of this panel.
     * @return the date picker component.
     */    
    public final DatePicker2 getDatePicker() {
        return datePicker;
    }

    /**
     * Refresh the display of the label image in the Label tab.
     */
    public final void refreshLabelImage() {
        // Reads the stored LABEL path for the current batch and wine rather than imagePath, then
        // shows the image, a missing-file note or a prompt.
        String filePath = "";
        String baseBatchId;
        // The same status rule as the container lookups picks between the chart selection and the
        // batch opener.
        if (amphora.getStatus().endsWith(")")) {
            baseBatchId = amphora.getChartCanvas().getSelectedBatchId();
        }
        else {
            baseBatchId = amphora.getBatchOpener().getBatchId();
        }
        // getWineName already doubles quotes, so a name such as Old'Vine is sent as Old''Vine
        // inside the literal.
        sqlQuery = "SELECT LABEL FROM BOTTLE WHERE BATCH_ID='" + baseBatchId + "' AND WINE_NAME='" + getWineName() + "';";
        ResultSet results = null;
        try {
            results = Database.getInstance().executeQuery(sqlQuery);
            // Every matching row is scanned and the last non-empty path wins: rows "", "a.png", ""
            // give "a.png".
            while (results.next()) {
                if (!results.getString(1).equals(""))
                    filePath = results.getString(1);
            }
        }
        catch (SQLException exception) {
            Messages.showError(this,exception.getMessage());
        }
        finally {
            try {
                // The null check covers a query that fails before any result set was assigned.
                if (results != null)
                    results.close();
            }
            catch (SQLException exception) {
                exception.printStackTrace();
            }
        } 
        // No stored path leads to a prompt pointing at the Get Label Image button.
        if (filePath == null || filePath.equals("")) {
            labelImagePane.setText("No label has been specified.<br>Use the <b>Get Label Image</b> button to specify a label.");
        }
        else {
            File imageFile = new File(filePath);
            URL imageUrl = null;
            try {
                imageUrl = imageFile.toURI().toURL();
            }
            catch (MalformedURLException exception) {
                Messages.showError(this,exception.getMessage());
            }
            // The URL is built first, but a missing file shows its path as text instead of an
            // image and leaves the path label unchanged.
            if (!imageFile.exists()) {
                labelImagePane.setText("The following file cannot be found:" + System.getProperty("line.separator") + imageFile.toString());
            }
            else {
                labelImagePane.setText("<html><body><center><img src=\"" + imageUrl +"\"></img></center></body></html>");
                // The path label is updated only when the file exists.
                setImageLabelText(filePath);
            }
        }
    }

    /**
     * The ID getters trim the field text and double single quotes, so " A'1 " is returned as
     * "A''1".
     */
    public final String getBottleInventoryId() {
        return bottleInventoryField.getText().trim().replaceAll("'", "''");
    }

    public final String getClosureInventoryId() {
        return closureInventoryField.getText().trim().replaceAll("'", "''");
    }

    public final String getCapsuleInventoryId() {
        return capsuleInventoryField.getText().trim().replaceAll("'", "''");
    }

    public final String getLabelInventoryId() {
        return labelInventoryField.getText().trim().replaceAll("'", "''");
    }

    /**
     * The ID setters store raw text; the matching getters return it trimmed and escaped.
     */
    public final void setBottleInventoryId(String inventoryId) {
        bottleInventoryField.setText(inventoryId);
    }
    
    public final void setClosureInventoryId(String inventoryId) {
        closureInventoryField.setText(inventoryId);
    }

    public final void setCapsuleInventoryId(String inventoryId) {
        capsuleInventoryField.setText(inventoryId);
    }

    public final void setLabelInventoryId(String inventoryId) {
        labelInventoryField.setText(inventoryId);
    }

    public final boolean isAddBatchCostSelected() { 
        return addBatchCostCheck.isSelected();
    }
    
    public final boolean isReduceInventorySelected() {
        return reduceInventoryCheck.isSelected();
    }
    
    /**
     * Reads the same checkbox as isAddInventoryEnabled.
     */
    public final boolean isAddInventorySelected() {
        return addInventoryCheck.isSelected();
    }
    
    /**
     * A null selection returns ""; otherwise the entry is trimmed and quote-escaped, and the units
     * listener checks the result for a "Cases" prefix.
     */
    public final String getQuantityUnits() {
        String rawText;
        if (quantityUnitsBox.getSelectedItem() != null) {
            rawText = quantityUnitsBox.getSelectedItem().toString().trim().replaceAll("'", "''");
        }
        else {
            rawText = "";
        }
        return rawText;
    }

    public final void setQuantityUnits(String units) {
        quantityUnitsBox.setSelectedItem(units);
    }

    /**
     * Returns a new array of the four fixed options in display order each time it is called.
     */
    public final Object[] getQuantityUnitOptions() {
        String[] optionList = {"Bottles", "Cases (12 Bottle)","Cases (6 Bottle)","Kegs"};
        ArrayList<String> units = new ArrayList<String>();
        for (int i = 0;i < optionList.length;i++)
            units.add(optionList[i]);                
        return units.toArray();
    }

    /**
     * The spinner value is turned into text and parsed back, so a Double 0.75 returns 0.75.
     */
    public final double getPercentValue() {
        return Double.parseDouble(percentSpinner.getValue().toString());
    }

    public final double getBottleSizeValue() {
        return Double.parseDouble(bottleSizeSpinner.getValue().toString());
    }

    public final String getClosureType() {
        String rawText;
        if (closureTypeBox.getSelectedItem() != null)
            rawText = closureTypeBox.getSelectedItem().toString().trim().replaceAll("'", "''");
        else
            rawText = "";
        return rawText;
    }

    public final String getBottleType() {
        String rawText;
        if (bottleTypeBox.getSelectedItem() != null)
            rawText = bottleTypeBox.getSelectedItem().toString().trim().replaceAll("'", "''");
        else
            rawText = "";
        return rawText;
    }

    public final String getCapsuleType() {
        String rawText;
        if (capsuleTypeBox.getSelectedItem() != null)
            rawText = capsuleTypeBox.getSelectedItem().toString().trim().replaceAll("'", "''");
        else
            rawText = "";
        return rawText;
    }

    public final String getLabelType() {
        String rawText;
        if (labelTypeBox.getSelectedItem() != null)
            rawText = labelTypeBox.getSelectedItem().toString().trim().replaceAll("'", "''");
        else
            rawText = "";
        return rawText;
    }
    
    /**
     * When several containers were chosen, this returns the localized Multiple text that the
     * dialog placed in the box.
     */
    public final String getContainerName() {
        String rawText;
        if (containerBox.getSelectedItem() != null)
            rawText = containerBox.getSelectedItem().toString().trim().replaceAll("'", "''");
        else
            rawText = "";
        return rawText;
    }
    
    // Get container items selected in the container chooser panel
    public final Object[] getContainerChoices() {
        // Returns the chooser's current picks, which a cancelled container dialog clears.
        return containerChooser.getSelectedValues();
    }

    public final String getLocationName() {
        String rawText;
        if (locationBox.getSelectedItem() != null)
            rawText = locationBox.getSelectedItem().toString().trim().replaceAll("'", "''");
        else
            rawText = "";
        return rawText;
    }
    
    public final String getWineName() {
        String rawText;
        if (wineNameBox.getSelectedItem() != null)
            rawText = wineNameBox.getSelectedItem().toString().trim().replaceAll("'", "''");
        else
            rawText = "";
        return rawText;
    }
  
    /**
     * Formats with getDateFormat, not the custom format the picker uses for display.
     */
    public final String getDateText() {
        Date pickedDate = datePicker.getDate();
        return Formatters.getInstance().getDateFormat().format(pickedDate);
    }
    
    public final String getTaskName() {
        return taskName;
    }
     
    public final boolean isAddInventoryEnabled() {
        return addInventoryCheck.isSelected();
    }
        
    /**
     * A null path is replaced with "" and stored; the escaped copy is returned while the field
     * keeps the raw path.
     */
    public final String getImagePath() {
        if (imagePath == null) {
            imagePath = "";
        }
        return imagePath.replaceAll("'", "''");
    }
    
    public final String getNoteText() {
        // The note is quote-escaped but not trimmed, so leading and trailing whitespace is kept.
        return noteArea.getText().replaceAll("'","''");
    }

    public final double getBatchSize() {
        return Double.parseDouble(batchSizeSpinner.getValue().toString());        
    }
    
    public final double getLossValue() {
        return Double.parseDouble(lossSpinner.getValue().toString());
    }

    /**
     * Parses the text with Double.valueOf; non-numeric text throws NumberFormatException, so
     * "12.5" works and "abc" does not.
     */
    public final void setBatchSize(String batchSize) {
        batchSizeSpinner.setValue(Double.valueOf(batchSize));
    }
    
    /**
     * The integer spinner's value is parsed from its text, so a value of 24 returns 24.
     */
    public final int getQuantity() {
        return Integer.parseInt(quantitySpinner.getValue().toString());
    }

    public final String getPendingValue() {
        return pendingValue;
    }

    public final double getSugarValue() {
        return Double.parseDouble(sugarSpinner.getValue().toString());
    }

    /**
     * Loads the names of all containers of the current batch.
     * If there is no current batch ID, an empty list is returned.
     * @return An object array containing all container names for the current batch
     */
    public final Object[] loadContainerNames() {
        // Returns the distinct container names recorded for the current batch in name order, or an
        // empty array when there is no batch ID.
        String batchId = "",baseBatchId;
        if (amphora.getStatus().endsWith(")")) {
            baseBatchId = amphora.getChartCanvas().getSelectedBatchId();
        }
        else {
            baseBatchId = amphora.getBatchOpener().getBatchId();
        }
        ArrayList<String> containerItems = new ArrayList<String>();
        // An empty batch ID skips the query, which gives the empty list the Javadoc describes.
        if (!baseBatchId.equals("")) {
            sqlQuery = "SELECT DISTINCT NAME FROM CONTAINER_STATUS WHERE BATCH_ID='" + baseBatchId + "' ORDER BY NAME;";
            ResultSet containerResults = Database.getInstance().executeQuery(sqlQuery);
            try {
                while (containerResults.next()) {
                    containerItems.add(containerResults.getString(1));
                }
            }
            catch (SQLException exception) {
                Messages.showError(this,exception.getMessage());
            }
            finally {
                try {
                    containerResults.close();
                }
                catch (SQLException exception) {
                    exception.printStackTrace();
                }
            }
        }
        return containerItems.toArray();
    }

    /**
     * Parses the text as a Double, so non-numeric input throws NumberFormatException.
     */
    public final void setPercentValue(String percentage) {
        percentSpinner.setValue(Double.valueOf(percentage));
    }

    /**
     * @param pendingValue The pendingValue to set.
     */
    public final void setPendingValue(String pendingValue) {
        this.pendingValue = pendingValue;
    }

    /**
     * Called by the constructor with the bottleSize option and by callers loading a stored record;
     * the text must parse as a Double.
     */
    public final void setBottleSizeValue(String bottleSize) {
        bottleSizeSpinner.setValue(Double.valueOf(bottleSize));
    }

    public final void setClosureType(String closureType) {
        closureTypeBox.setSelectedItem(closureType);
    }

    public final void setBottleType(String bottleType) {
        bottleTypeBox.setSelectedItem(bottleType);
    }

    public final void setCapsuleType(String capsuleType) {
        capsuleTypeBox.setSelectedItem(capsuleType);
    }

    public final void setAddBatchCostSelected(boolean selected) {
        addBatchCostCheck.setSelected(selected);
    }
    
    public final void setReduceInventorySelected(boolean selected) {
        reduceInventoryCheck.setSelected(selected);
    }

    public final void setTaskId(String taskId) {
        // The text is parsed with Integer.parseInt, so null or non-numeric input throws
        // NumberFormatException; the number is then shown in the ID format.
        taskIdField.setText(Formatters.getInstance().getIdFormat().format(Integer.parseInt(taskId)));  
    }

    public final String getTaskId() {
        // Returns the displayed formatted text, which is "000000" until a task is linked.
        return taskIdField.getText().trim().replaceAll("'","''");
    }

    public final void setLabelType(String labelType) {
        labelTypeBox.setSelectedItem(labelType);
    }

    public final void setContainerName(String containerName) {
        containerBox.setSelectedItem(containerName);
    }

    public final void setWineName(String wineName) {
        wineNameBox.setSelectedItem(wineName);
    }

    public final void setDate(Date date) {
        // Any failure while setting the date is printed and ignored, so the picker keeps its
        // previous date.
        try {
            datePicker.setDate(date);
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }
    
    public final void setQuantityLabelText(String labelText) {
        quantityLabel.setText(labelText);
    }

    /**
     * @param taskName The taskName to set.
     */
    public final void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public final void setNoteText(String noteText) {
        noteArea.setText(noteText);
    }
    
    public final void setImageLabelText(String imagePath) {
        imagePathLabel.setText(imagePath);
    }

    public final void setQuantity(String quantity) {
        // Integer.valueOf accepts only whole numbers: "12" works, while "12.0" throws
        // NumberFormatException.
        quantitySpinner.setValue(Integer.valueOf(quantity));
    }
    
    public final void setLossValue(String lossValue) {
        // Parses the text as a Double, so the loss value may carry decimals such as "1.5".
        lossSpinner.setValue(Double.valueOf(lossValue));
    }

    public final void setSugarValue(String sugarValue) {
        sugarSpinner.setValue(Double.valueOf(sugarValue));
    }

    public final void setAddInventorySelected(boolean selected) {
        addInventoryCheck.setSelected(selected);
    }

    public final void setContainerVisible(boolean visible) {
        // Only the chooser button is hidden or shown, so the container box stays usable either
        // way.
        containerSelectButton.setVisible(visible);
    }

}
