/*
 * Runs the modal dialogs that record a sugar addition, a container or a container template, and
 * opens chart windows. Each dialog method wraps one panel field in an OK/Cancel JOptionPane and
 * waits while the modal dialog is open. On OK it reads the panel's getters, builds SQL text by
 * concatenation and runs it through Database.getInstance(). The shared mode field picks the
 * statement: any value starting with "new" inserts and "edit" updates. The sql, query and rs
 * fields are scratch state reused by every method. After saving, each method reloads the view,
 * enables undo and shows the saved notes, then disposes the dialog and nulls its panel field, so
 * that field must be set again before the next call.
 */
package com.alvalix.amphora;

import java.awt.CardLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextPane;

import org.jfree.chart.ChartPanel;

/**
 * The methods below block on modal dialogs, so they run on the calling thread until the user
 * closes the dialog. Every database write in them stamps MAKER from the maker field and TIMESTAMP
 * from the database's current_timestamp.
 */
public class Amphora extends JFrame
{

    /**
     * Saves a sugar addition entered in the chaptalization panel. In new mode it inserts one
     * CHAPTALIZATION row per selected container and stores the panel's three checkbox choices as
     * options. In edit mode it updates the row whose ID is getText2. Then, if the panel's flags
     * and an inventory id allow it, it adds a COST row, adds an ADDITIONS row and lowers
     * GENERAL_INVENTORY stock, in that order. A location of -1 takes the batch id from autoSaver
     * instead of batchSelector, and an empty stageOccured is replaced by the panel's process.
     */
    public final void chaptalizationDialog(String dialogTitle, String stageOccured, int location)
    {
        sql = "";
        String batchId = "";
        String location2 = "";
        String date = "";
        String time = "";
        String containerName = "";
        String inventoryId = "";
        double quant = 0.0D;
        double preA = 0.0D;
        double postA = 0.0D;
        String note = "";
        // Message type -1 is JOptionPane.PLAIN_MESSAGE and option type 2 is OK_CANCEL_OPTION, so
        // the dialog shows the panel with OK and Cancel buttons and no icon.
        JOptionPane optionPane = new JOptionPane(chaptalization, -1, 2);
        if(mode.equals("edit"))
        {
            // These three flags are cleared before the dialog opens. Because the cost, additions
            // and inventory steps further down test these same flags, an edit does not repeat
            // those steps by default.
            chaptalization.setBatchCost(false);
            chaptalization.setInventoryReduced(false);
            chaptalization.setAdditionsUpdate(false);
        }
        JDialog dlg = optionPane.createDialog(this, dialogTitle);
        // 2 is WindowConstants.DISPOSE_ON_CLOSE.
        dlg.setDefaultCloseOperation(2);
        centerDialog(dlg);
        dlg.setVisible(true);
        // The value is the Integer of the pressed button, where 0 is OK_OPTION, or null when the
        // window is closed without a button; either way nothing is saved except on OK.
        Integer answer = (Integer)optionPane.getValue();
        if(answer != null && answer.intValue() == 0)
        {
            batchId = batchSelector.getBatchId();
            location2 = chaptalization.getText2();
            date = chaptalization.getFormattedDate();
            time = chaptalization.getFormattedTime();
            containerName = chaptalization.getContainerName();
            inventoryId = chaptalization.getInventoryId();
            Object containers[] = chaptalization.getContainers();
            quant = chaptalization.getAdditionQuantity();
            preA = chaptalization.getSugarValue();
            postA = chaptalization.getSugarSecondValue();
            note = chaptalization.getNoteText();
            // A location of -1 overrides the batch id already read from batchSelector.
            if(location == -1)
            {
                batchId = autoSaver.getBatchId();
            }
            if(stageOccured.equals(""))
            {
                stageOccured = chaptalization.getProcess();
            }
            if(mode.startsWith("new"))
            {
                // With no containers selected, the single container name is used instead. Doubled
                // quotes are undone first because the loop doubles them again, so Tank''s becomes
                // Tank's and then Tank''s, not Tank''''s.
                if(containers.length == 0)
                {
                    containers = new Object[1];
                    containers[0] = containerName.replaceAll("''", "'");
                }
                for(int i = 0; i < containers.length; i++)
                {
                    // Single quotes are doubled to fit inside the SQL string literal. After the
                    // loop containerName holds the last container, and the additions row and
                    // ensureContainerExists below use that value.
                    containerName = containers[i].toString().replaceAll("'", "''");
                    // ID is given as null and TIMESTAMP as current_timestamp. Quantity and the two
                    // sugar readings go in as bare numbers, while text values are quoted. Values
                    // must stay in the same order as the column list.
                    sql = (new StringBuffer()).append("INSERT INTO CHAPTALIZATION (ID,").append("BATCH_ID,").append("DATE,").append("TIME,").append("CONTAINER,").append("SUGAR,").append("SUGAR_START,").append("SUGAR_END,").append("NOTES,").append("INV_ID,").append("PROCESS,").append("MAKER,").append("TIMESTAMP").append(") VALUES (").append("null,'").append(batchId).append("','").append(date).append("','").append(time).append("','").append(containerName).append("',").append(quant).append(",").append(preA).append(",").append(postA).append(",'").append(note).append("','").append(inventoryId).append("','").append(stageOccured).append("','").append(maker).append("',").append("current_timestamp").append(");").toString();
                    Database.getInstance().executeUpdate(sql);
                }

                // Remember the chosen options for the next addition
                String batchCost = "false";
                // Each choice is saved as the text "true" or "false", both in the OPTIONS table
                // and in OptionsCache. This keeps the stored option and the in-memory copy equal
                // without reloading.
                if(chaptalization.isBatchCost())
                {
                    batchCost = "true";
                }
                sql = (new StringBuffer()).append("UPDATE OPTIONS SET ").append("VALUE='").append(batchCost).append("' ").append("WHERE NAME='chapCost'").toString();
                Database.getInstance().executeUpdate(sql);
                OptionsCache.getOptions().put("chapCost", batchCost);
                String addUpdate = "false";
                if(chaptalization.isAdditionsUpdate())
                {
                    addUpdate = "true";
                }
                sql = (new StringBuffer()).append("UPDATE OPTIONS SET ").append("VALUE='").append(addUpdate).append("' ").append("WHERE NAME='chapAdditions'").toString();
                Database.getInstance().executeUpdate(sql);
                OptionsCache.getOptions().put("chapAdditions", addUpdate);
                String reduceInv = "false";
                if(chaptalization.isInventoryReduced())
                {
                    reduceInv = "true";
                }
                sql = (new StringBuffer()).append("UPDATE OPTIONS SET ").append("VALUE='").append(reduceInv).append("' ").append("WHERE NAME='chapInventory'").toString();
                Database.getInstance().executeUpdate(sql);
                OptionsCache.getOptions().put("chapInventory", reduceInv);
            }
            else
            if(mode.equals("edit"))
            {
                // The update targets the row whose ID is getText2 and writes only the single
                // containerName, not the containers array. Unlike the insert, numeric columns here
                // are written as quoted strings, for example SUGAR='2.5'.
                sql = (new StringBuffer()).append("UPDATE CHAPTALIZATION SET ").append("DATE='").append(date).append("',").append("TIME='").append(time).append("',").append("CONTAINER='").append(containerName).append("',").append("SUGAR='").append(quant).append("',").append("SUGAR_START='").append(preA).append("',").append("SUGAR_END='").append(postA).append("',").append("NOTES='").append(note).append("',").append("PROCESS='").append(stageOccured).append("',").append("INV_ID='").append(inventoryId).append("',").append("MAKER='").append(maker).append("',").append("TIMESTAMP=current_timestamp").append(" WHERE ID='").append(location2).append("'").toString();
                Database.getInstance().executeUpdate(sql);
            }
            // In both modes, a non-empty inventory id is remembered as the invSugar option in the
            // table and in the cache.
            if(!chaptalization.getInventoryId().equals(""))
            {
                sql = (new StringBuffer()).append("UPDATE OPTIONS SET ").append("VALUE='").append(inventoryId).append("' ").append("WHERE NAME='invSugar'").toString();
                Database.getInstance().executeUpdate(sql);
                OptionsCache.getOptions().put("invSugar", inventoryId);
            }
            // Cost is the item's unit PRICE times the added quantity, for example 1.5 × 10 = 15.0.
            // If no inventory row is found, or the read fails, item, units, vendor and groups stay
            // empty and cost and unit price stay 0, and the COST row is still inserted.
            if(chaptalization.isBatchCost() && !chaptalization.getInventoryId().equals(""))
            {
                String item = "";
                String groups = "";
                String vendor = "";
                double unitPrice = 0.0D;
                String units = "";
                double cost = 0.0D;
                query = (new StringBuffer()).append("SELECT ITEM,GROUPS,SOURCE,UNITS,PRICE FROM GENERAL_INVENTORY WHERE INV_ID='").append(inventoryId).append("'").toString();
                rs = Database.getInstance().executeQuery(query);
                try
                {
                    // Only the first matching inventory row is used.
                    if(rs.next())
                    {
                        // Text read back from the database is quote-doubled again before it is
                        // placed in the COST insert.
                        item = rs.getString("ITEM").replaceAll("'", "''");
                        groups = rs.getString("GROUPS").replaceAll("'", "''");
                        vendor = rs.getString("SOURCE").replaceAll("'", "''");
                        unitPrice = rs.getDouble("PRICE");
                        units = rs.getString("UNITS").replaceAll("'", "''");
                        cost = unitPrice * quant;
                    }
                }
                catch(SQLException err)
                {
                    MessageDialogs.showError(this, err.getMessage());
                }
                finally
                {
                    try
                    {
                        rs.close();
                    }
                    catch(SQLException err)
                    {
                        err.printStackTrace();
                    }
                }
                // COST takes the quantity, unit price and computed cost as bare numbers. NOTES is
                // always written as an empty string here.
                sql = (new StringBuffer()).append("INSERT INTO COST (ID,").append("BATCH_ID,").append("DATE,").append("ITEM,").append("INV_ID,").append("UNITS,").append("QUANTITY,").append("UNIT_COST,").append("COST,").append("SOURCE,").append("CATEGORY,").append("NOTES,").append("MAKER,").append("TIMESTAMP").append(") VALUES (").append("null,'").append(batchId).append("','").append(date).append("','").append(item).append("','").append(inventoryId).append("','").append(units).append("',").append(quant).append(",").append(unitPrice).append(",").append(cost).append(",'").append(vendor).append("','").append(groups).append("','").append("").append("','").append(maker).append("',").append("current_timestamp").append(");").toString();
                Database.getInstance().executeUpdate(sql);
            }
            // The additions row is only written when the flag is set and an inventory item was
            // chosen, since its name and group come from that item.
            if(chaptalization.isAdditionsUpdate() && !chaptalization.getInventoryId().equals(""))
            {
                // QUANTITY is text: the number followed by the sugarAddUnits option, so 2.5 with
                // kg gives "2.5 kg".
                String quantity = (new StringBuffer()).append(Double.toString(quant)).append(" ").append(OptionsCache.getOptions().get("sugarAddUnits")).toString();
                String addition = "";
                String add_type = "";
                query = (new StringBuffer()).append("SELECT ITEM,GROUPS FROM GENERAL_INVENTORY WHERE INV_ID='").append(inventoryId).append("'").toString();
                rs = Database.getInstance().executeQuery(query);
                try
                {
                    if(rs.next())
                    {
                        addition = rs.getString("ITEM").replaceAll("'", "''");
                        add_type = rs.getString("GROUPS").replaceAll("'", "''");
                    }
                }
                catch(SQLException err)
                {
                    MessageDialogs.showError(this, err.getMessage());
                }
                finally
                {
                    try
                    {
                        rs.close();
                    }
                    catch(SQLException err)
                    {
                        err.printStackTrace();
                    }
                }
                // CONTAINER is the last container from the new-mode loop, or the edited container,
                // so a multi-container addition gets only one ADDITIONS row.
                sql = (new StringBuffer()).append("INSERT INTO ADDITIONS (ID,").append("BATCH_ID,").append("CONTAINER,").append("DATE,").append("QUANTITY,").append("ADDITION,").append("ADDITION_TYPE,").append("INV_ID,").append("NOTES,").append("PROCESS,").append("MAKER,").append("TIMESTAMP").append(") VALUES (").append("null,'").append(batchId).append("','").append(containerName).append("','").append(date).append("','").append(quantity).append("','").append(addition).append("','").append(add_type).append("','").append(inventoryId).append("','").append(note).append("','").append(stageOccured).append("','").append(maker).append("',").append("current_timestamp").append(");").toString();
                Database.getInstance().executeUpdate(sql);
            }
            // Reduce the inventory stock by the amount of sugar added
            if(chaptalization.isInventoryReduced() && !inventoryId.equals("") && inventoryId != null)
            {
                // Column 1 is the current stock QUANTITY and column 2 its UNITS, read by index
                // below.
                query = (new StringBuffer()).append("SELECT QUANTITY,UNITS FROM GENERAL_INVENTORY WHERE ").append("INV_ID='").append(inventoryId).append("'").toString();
                rs = Database.getInstance().executeQuery(query);
                try
                {
                    if(rs.next())
                    {
                        double preQuant = rs.getDouble(1);
                        double postQuant = 0.0D;
                        String units = rs.getString(2);
                        // Stock is clamped at zero: 3 in stock minus 5 added gives 0, not -2.
                        postQuant = Math.max(preQuant - quant, 0.0D);
                        // Only the inventory units are lowercased before comparison. So KG matches
                        // a sugarAddUnits of kg, but lb does not. On a mismatch a warning is shown
                        // and the stock is left unchanged.
                        if(!units.toLowerCase().equals(OptionsCache.getOptions().get("sugarAddUnits")))
                        {
                            MessageDialogs.showWarning(this, (new StringBuffer()).append("Inventory units do not match sugar addition units.").append(System.getProperty("line.separator")).append("Inventory must be adjusted manually.").toString());
                        }
                        else
                        {
                            sql = (new StringBuffer()).append("UPDATE GENERAL_INVENTORY SET ").append("QUANTITY=").append(postQuant).append(" ").append("WHERE INV_ID='").append(inventoryId).append("'").toString();
                            Database.getInstance().executeUpdate(sql);
                        }
                    }
                }
                catch(SQLException err)
                {
                    err.printStackTrace();
                }
                finally
                {
                    try
                    {
                        rs.close();
                    }
                    catch(SQLException err)
                    {
                        err.printStackTrace();
                    }
                }
            }
            // Runs after all writes, with the last container name, before the view is reloaded.
            ensureContainerExists(containerName, false);
            loadView(getBatchName());
            refresher.setUndoEnabled(true);
            // Doubled quotes are turned back into single quotes for display.
            notesPane.setText(note.replaceAll("''", "'"));
        }
        dlg.dispose();
        // The panel is dropped after every call, whether or not OK was pressed.
        chaptalization = null;
    }

    /**
     * Wraps a chart in a ChartDialog centered on this frame and keeps it in chartDialog, replacing
     * any earlier one. Doubled quotes in the title are undone for display, and the window is
     * disposed when closed.
     */
    public final void showChartDialog(ChartPanel chart, String title)
    {
        chartDialog = new ChartDialog(chart, title.replaceAll("''", "'"), this);
        chartDialog.setDefaultCloseOperation(2);
        centerDialog(chartDialog);
        chartDialog.setVisible(true);
    }
    
    /**
     * Same as showChartDialog but for a tabbed panel of charts, also stored in chartDialog.
     */
    public final void showPanelDialog(ChartTabbedPane panel, String title)
    {
        chartDialog = new ChartDialog(panel, title.replaceAll("''", "'"), this);
        chartDialog.setDefaultCloseOperation(2);
        centerDialog(chartDialog);
        chartDialog.setVisible(true);
    }

    /**
     * Saves a container from the coHelper panel after two checks: the name must not be empty, and
     * it must not belong to another container. When a check fails the dialog is disposed and the
     * method calls itself with the same title and the same coHelper, then returns. The inner call
     * does the saving and clears coHelper.
     */
    public final void containerDialog(String dialogTitle)
    {
        sql = "";
        String ID = "";
        String name = "";
        String date = "";
        String inst = "";
        String type = "";
        String origin = "";
        String forest = "";
        String cooper = "";
        String toast = "";
        String template = "";
        String location = "";
        String groups = "";
        double cost = 0.0D;
        String notes = "";
        boolean exists = false;
        JOptionPane optionPane = new JOptionPane(coHelper, -1, 2);
        JDialog dlg = optionPane.createDialog(this, dialogTitle);
        dlg.setDefaultCloseOperation(2);
        // Focus is requested once the window has opened, because a component cannot take focus
        // before its window is shown.
        dlg.addWindowListener(new WindowAdapter() {

            public final void windowOpened(WindowEvent e)
            {
                coHelper.getFocusField().requestFocus();
            }

        })
        ;
        centerDialog(dlg);
        dlg.setVisible(true);
        Integer answer = (Integer)optionPane.getValue();
        if(answer != null && answer.intValue() == 0)
        {
            // ID names the row for the edit's WHERE clause and for the duplicate comparison below.
            ID = coHelper.getInfo();
            name = coHelper.getContainerName();
            date = coHelper.getStartDateString();
            inst = coHelper.getInstallDateString();
            type = coHelper.getType();
            forest = coHelper.getForest();
            cooper = coHelper.getCooper();
            toast = coHelper.getToast();
            origin = coHelper.getOrigin();
            groups = coHelper.getGroup();
            location = coHelper.getContainerLocation();
            cost = coHelper.getCost();
            double dCap = coHelper.getCapacity();
            notes = coHelper.getNotes();
            // TEMPLATE is always empty here, so a container saved through this dialog is not
            // linked to a template by it.
            template = "";
            if(name.equals(""))
            {
                JOptionPane.showMessageDialog(this, "Enter a container name.", "Missing Required Field", 1);
                dlg.dispose();
                containerDialog(dialogTitle);
                return;
            }
            // Only the first row with this name is checked. In new mode any match is a duplicate.
            // In edit mode a match counts only when its ID differs from the one being edited, so a
            // container keeps its own name: editing ID 7 named T1 finds ID 7 and passes.
            query = (new StringBuffer()).append("SELECT ").append("ID ").append("FROM CONTAINERS ").append("WHERE NAME='").append(name).append("'").toString();
            try
            {
                rs = Database.getInstance().executeQuery(query);
                if(rs.next())
                {
                    if(mode.equals("edit") && !rs.getString(1).equals(ID))
                    {
                        exists = true;
                    } else
                    if(mode.startsWith("new"))
                    {
                        exists = true;
                    }
                }
            }
            catch(SQLException err)
            {
                // If the lookup fails, exists stays false and the save goes ahead.
                MessageDialogs.showError(this, err.getMessage());
            }
            finally
            {
                try
                {
                    rs.close();
                }
                catch(SQLException err)
                {
                    err.printStackTrace();
                }
            }
            if(exists)
            {
                JOptionPane.showMessageDialog(this, (new StringBuffer()).append("Container \"").append(name).append("\" already exists.").append(System.getProperty("line.separator")).append("Select a different container name.").toString(), "Duplicate Container", 1);
                dlg.dispose();
                containerDialog(dialogTitle);
                return;
            }
            if(mode.startsWith("new"))
            {
                // CAPACITY and COST go in as bare numbers and TEMPLATE as the empty string.
                sql = (new StringBuffer()).append("INSERT INTO CONTAINERS (").append("ID,").append("NAME,").append("DATE,").append("MANUFACTURE_DATE,").append("TYPE,").append("ORIGIN,").append("FOREST,").append("COOPER,").append("TOAST,").append("CAPACITY,").append("TEMPLATE,").append("LOCATION,").append("GROUPS,").append("COST,").append("NOTES,").append("MAKER,").append("TIMESTAMP").append(") VALUES (").append("null,'").append(name).append("','").append(date).append("','").append(inst).append("','").append(type).append("','").append(origin).append("','").append(forest).append("','").append(cooper).append("','").append(toast).append("',").append(dCap).append(",'").append(template).append("','").append(location).append("','").append(groups).append("',").append(cost).append(",'").append(notes).append("','").append(maker).append("',").append("current_timestamp").append(");").toString();
                Database.getInstance().executeUpdate(sql);
            } else
            if(mode.equals("edit"))
            {
                // The update leaves the TEMPLATE column as it was, so any link to a template
                // survives an edit.
                sql = (new StringBuffer()).append("UPDATE CONTAINERS SET ").append("DATE='").append(date).append("',").append("MANUFACTURE_DATE='").append(inst).append("',").append("NAME='").append(name).append("',").append("FOREST='").append(forest).append("',").append("COOPER='").append(cooper).append("',").append("TOAST='").append(toast).append("',").append("LOCATION='").append(location).append("',").append("GROUPS='").append(groups).append("',").append("TYPE='").append(type).append("',").append("ORIGIN='").append(origin).append("',").append("CAPACITY='").append(dCap).append("',").append("COST='").append(cost).append("',").append("NOTES='").append(notes).append("',").append("MAKER='").append(maker).append("',").append("TIMESTAMP=current_timestamp").append(" WHERE ID='").append(ID).append("'").toString();
                Database.getInstance().executeUpdate(sql);
            }
            refresher.setUndoEnabled(true);
            // Container names are reloaded before eventHandler.build and loadView, since the saved
            // row may carry a new or changed name.
            loadContainerNames();
            eventHandler.build();
            loadView(getBatchName());
            notesPane.setText(notes.replaceAll("''", "'"));
            refresher.setUndoEnabled(true);
        }
        dlg.dispose();
        coHelper = null;
    }

    /**
     * Saves a container template from containerTemplate, with the same empty-name and
     * duplicate-name checks and retry-by-recursion as containerDialog, but reading the row id from
     * getLastValue. On an edit it can also copy the template's fields to every container whose
     * TEMPLATE column equals the saved name.
     */
    public final void templateDialog(String dialogTitle)
    {
        sql = "";
        String ID = "";
        String name = "";
        String date = "";
        String inst = "";
        String type = "";
        String origin = "";
        String forest = "";
        String cooper = "";
        String toast = "";
        double capacity = 0.0D;
        String location = "";
        String groups = "";
        double cost = 0.0D;
        String notes = "";
        boolean exists = false;
        JOptionPane optionPane = new JOptionPane(containerTemplate, -1, 2);
        JDialog dlg = optionPane.createDialog(this, dialogTitle);
        dlg.setDefaultCloseOperation(2);
        centerDialog(dlg);
        dlg.setVisible(true);
        Integer answer = (Integer)optionPane.getValue();
        if(answer != null && answer.intValue() == 0)
        {
            ID = containerTemplate.getLastValue();
            name = containerTemplate.getTemplateName();
            date = containerTemplate.getDate();
            inst = containerTemplate.getManufactureDate();
            type = containerTemplate.getType();
            forest = containerTemplate.getForest();
            cooper = containerTemplate.getCooper();
            toast = containerTemplate.getToast();
            origin = containerTemplate.getOrigin();
            groups = containerTemplate.getGroups();
            location = containerTemplate.getTemplateLocation();
            cost = containerTemplate.getCost();
            capacity = containerTemplate.getCapacity();
            notes = containerTemplate.getNotes();
            // On a failed check the method reopens itself with the same panel and then returns, so
            // the saving and the clearing of containerTemplate are left to the inner call.
            if(name.equals(""))
            {
                JOptionPane.showMessageDialog(this, "Enter a template name.", "Missing Required Field", 1);
                templateDialog(dialogTitle);
                return;
            }
            query = (new StringBuffer()).append("SELECT ").append("ID ").append("FROM CONTAINER_TEMPLATES ").append("WHERE NAME='").append(name).append("'").toString();
            try
            {
                rs = Database.getInstance().executeQuery(query);
                if(rs.next())
                {
                    // As for containers: in edit mode a template keeps its own name because a
                    // matching ID is not treated as a duplicate.
                    if(mode.equals("edit") && !rs.getString(1).equals(ID))
                    {
                        exists = true;
                    } else
                    if(mode.startsWith("new"))
                    {
                        exists = true;
                    }
                }
            }
            catch(SQLException err)
            {
                MessageDialogs.showError(this, err.getMessage());
            }
            finally
            {
                try
                {
                    rs.close();
                }
                catch(SQLException err)
                {
                    err.printStackTrace();
                }
            }
            if(exists)
            {
                JOptionPane.showMessageDialog(this, (new StringBuffer()).append("Container \"").append(name).append("\" already exists.").append(System.getProperty("line.separator")).append("Select a different template name.").toString(), "Duplicate Template", 1);
                templateDialog(dialogTitle);
                return;
            }
            if(mode.startsWith("new"))
            {
                sql = (new StringBuffer()).append("INSERT INTO CONTAINER_TEMPLATES (").append("ID,").append("NAME,").append("DATE,").append("MANUFACTURE_DATE,").append("TYPE,").append("ORIGIN,").append("FOREST,").append("COOPER,").append("TOAST,").append("CAPACITY,").append("LOCATION,").append("GROUPS,").append("COST,").append("NOTES,").append("MAKER,").append("TIMESTAMP").append(") VALUES (").append("null,'").append(name).append("','").append(date).append("','").append(inst).append("','").append(type).append("','").append(origin).append("','").append(forest).append("','").append(cooper).append("','").append(toast).append("',").append(capacity).append(",'").append(location).append("','").append(groups).append("',").append(cost).append(",'").append(notes).append("','").append(maker).append("',").append("current_timestamp").append(");").toString();
                Database.getInstance().executeUpdate(sql);
            } else
            if(mode.equals("edit"))
            {
                sql = (new StringBuffer()).append("UPDATE CONTAINER_TEMPLATES SET ").append("DATE='").append(date).append("',").append("MANUFACTURE_DATE='").append(inst).append("',").append("NAME='").append(name).append("',").append("FOREST='").append(forest).append("',").append("COOPER='").append(cooper).append("',").append("TOAST='").append(toast).append("',").append("LOCATION='").append(location).append("',").append("GROUPS='").append(groups).append("',").append("TYPE='").append(type).append("',").append("ORIGIN='").append(origin).append("',").append("CAPACITY='").append(capacity).append("',").append("COST='").append(cost).append("',").append("NOTES='").append(notes).append("',").append("MAKER='").append(maker).append("',").append("TIMESTAMP=current_timestamp").append(" WHERE ID='").append(ID).append("'").toString();
                Database.getInstance().executeUpdate(sql);
                // Check whether any containers were created from this template
                query = (new StringBuffer()).append("SELECT ").append("NAME FROM CONTAINERS").append(" WHERE TEMPLATE='").append(name).append("'").toString();
                // Only whether at least one linked container exists matters here, so at most one
                // row is read.
                rs = Database.getInstance().executeQuery(query);
                boolean change = false;
                try
                {
                    if(rs.next())
                    {
                        change = true;
                    }
                }
                catch(SQLException err)
                {
                    MessageDialogs.showError(this, err.getMessage());
                }
                finally
                {
                    try
                    {
                        rs.close();
                    }
                    catch(SQLException err)
                    {
                        err.printStackTrace();
                    }
                }
                if(change)
                {
                    // Option type 0 is YES_NO_OPTION, and a result of 0 is YES_OPTION.
                    int select = JOptionPane.showConfirmDialog(this, "Do you want to apply any template changes to associated containers?", "Update Containers?", 0);
                    if(select == 0)
                    {
                        // Copies every template field except the name to all containers whose
                        // TEMPLATE equals the template name just saved, overwriting their own
                        // values, including NOTES and COST.
                        sql = (new StringBuffer()).append("UPDATE CONTAINERS SET ").append("DATE='").append(date).append("',").append("MANUFACTURE_DATE='").append(inst).append("',").append("FOREST='").append(forest).append("',").append("COOPER='").append(cooper).append("',").append("TOAST='").append(toast).append("',").append("LOCATION='").append(location).append("',").append("GROUPS='").append(groups).append("',").append("TYPE='").append(type).append("',").append("ORIGIN='").append(origin).append("',").append("CAPACITY='").append(capacity).append("',").append("COST='").append(cost).append("',").append("NOTES='").append(notes).append("',").append("MAKER='").append(maker).append("',").append("TIMESTAMP=current_timestamp").append(" WHERE TEMPLATE='").append(name).append("'").toString();
                        Database.getInstance().executeUpdate(sql);
                    }
                }
            }
            loadView(getBatchName());
            refresher.setUndoEnabled(true);
            notesPane.setText(notes.replaceAll("''", "'"));
        }
        dlg.dispose();
        // Cleared after every call, so a new template panel must be assigned before the next one.
        containerTemplate = null;
    }

    private AdditionPanel additionPanel;
    private VineyardPanel2 clipboardHandler;
    private VineyardSprayPanel chartPanel;
    private ChartBuilder batchPanel3;
    private String title;
    /**
     * Supplies the batch id for sugar additions unless a location of -1 switches to autoSaver.
     */
    private BatchSelector batchSelector;
    private BatchPanel batchPanel;
    private ContainerStatusPanel capPanel;
    private Navigator searchPanel;
    private CardLayout cardLayout;
    private BatchEntryPanel batchSource;
    private BottleInventory inventoryPanel;
    private ReportPanel reportPanel;
    /**
     * Holds the sugar-addition panel for one chaptalizationDialog call; it is nulled at the end of
     * each call.
     */
    private SugarAdditionPanel chaptalization;
    private SummaryPanel summaryPanel;
    /**
     * Scratch text for the last update or insert; every dialog method overwrites it.
     */
    private String sql;
    /**
     * Holds the container panel for one containerDialog call, including its recursive retries; it
     * is nulled afterwards.
     */
    private ContainerPanel coHelper;
    /**
     * Receives setUndoEnabled(true) after each save.
     */
    private EditBar refresher;
    private boolean dirty;
    private boolean dirty2;
    /**
     * Written into the MAKER column of every row these methods insert or update.
     */
    private String maker = "amphora";
    /**
     * A value starting with "new" makes the dialogs insert and "edit" makes them update. Any other
     * value writes no record row, though chaptalizationDialog still runs its option, cost,
     * additions and inventory steps.
     */
    private String mode = "";
    /**
     * Scratch text for the last SELECT.
     */
    private String query;
    private String currentView;
    private boolean autoSave = true;
    private AutoSaver autoSaver;
    /**
     * Shows the notes of the record saved last, with quotes undoubled.
     */
    private JTextPane notesPane;
    private ContainerView containerView;
    private EventHandler eventHandler;
    private ContainerTemplatePanel containerTemplate;
    /**
     * Holds the most recent chart window opened by showChartDialog or showPanelDialog.
     */
    private ChartDialog chartDialog;
    /**
     * Shared result set. Each method closes it in a finally block right after reading, so it never
     * stays open between calls.
     */
    private ResultSet rs;
    static Class cachedClass;

}
