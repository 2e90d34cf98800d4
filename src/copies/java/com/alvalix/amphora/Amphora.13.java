/*
 * Provides the main window's batch view and the dialog-driven saves that write batch records to
 * the database. Each save method shows a panel in a modal dialog and reads its fields. Depending
 * on the `mode` string, it inserts one row per chosen container or updates one row by id, then
 * reloads the batch view. `showPanel`, `showStartPage` and `showBatch` switch cards in the shared
 * `CardLayout` and adjust the split pane, toolbars and tab titles. `chooseLocale` runs once at
 * start, setting the default `Locale` and seeding locale-dependent rows in the OPTIONS table.
 */
package com.alvalix.amphora;
import com.jidesoft.swing.JideTabbedPane;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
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
import javax.swing.text.StyledEditorKit;

public class Amphora extends JFrame {
    private BatchPanel batchPanel;
    private AboutPanel aboutPanel;
    private BatchCost batchCost;
    private AdditionPanel additionPanel;
    /**
     * Written into the MAKER column of every row inserted or updated by the save methods;
     * `setMaker` replaces it.
     */
    private String maker = "amphora";
    /**
     * Only `setStatus` writes this field; no component in the shown code reads it.
     */
    private String hostName;
    private String mapSelectionSecond;
    /**
     * Fraction of the split pane given to the left side, used whenever the default card or a batch
     * is shown; `showStartPage` collapses it to 0.0 instead.
     */
    private double dividerRatio = 0.67;
    private String currentFilter;
    private String currentTitle;
    private EditBar refresher;
    /**
     * Holds the last SQL text built by any method; each save method resets it to "" before showing
     * its dialog.
     */
    private String sql;
    /**
     * Last value passed to `showPanel`, kept even for codes that fall through to the default card.
     */
    private int viewMode;
    private CardLayout cardLayout;
    private ChartBuilder chartPanel;
    private ReportPanel chaptalization;
    private ChartHost cardContainer;
    /**
     * True while card b, d or e is shown, false after the default card; cards f and x leave it as
     * it was.
     */
    private boolean detailVisible;
    private JPanel cardPanel;
    private ChartHost leftPanel;
    private StyledEditorKit editorKit;
    private CrushPanel crushPanel;
    private ContainerPanel2 containerMaintenance;
    private BatchEntryPanel batchSource;
    private ContainerPanel containerPanel;
    private ProcessEntryPanel processEntryPanel;
    private CulturePanel culturePanel;
    private JTextPane notesPane;
    private BatchSelector batchSelector;
    private JScrollPane scrollPane;
    private GridPanel splitPane;
    private JScrollPane secondScrollPane;
    private JideTabbedPane tabbedPane;
    private ContainerStatusBuilder eventHandler;
    private BatchInputPanel searchPanel;
    private BatchPanel2 mappingTable;
    private JTable mainTable;
    private JLabel statusLabel;
    private JTable batchTable;
    private ResultSetTableModel batchDetail;
    private ChooserPane batchTable2;
    private RoomGraph autoSaver;
    private ResultSetTableModel2 documentState;
    private RowModel blockPanel;
    /**
     * Written only through `setLocked`; `setDirty` writes `dirty2`, not this field.
     */
    private boolean dirty;
    private boolean dirty2;
    private String query;
    /**
     * Selects the save behaviour: a value starting with "new" inserts rows, "edit" updates a row
     * by id, and other values write nothing for the record itself.
     */
    private String mode = "";

    public final void initHelper() {
            // The builder receives this frame so it can call back into it.
            eventHandler = new ContainerStatusBuilder(this);
    }

    // On first run asks for a locale and stores the locale-dependent default options.
    public final void chooseLocale() {
            String savedCountry = "";
            String language = "";
            String country;
            // A non-empty "locale2" option means a locale was stored on an earlier run, so that
            // pair is reused and no dialog appears.
            if(!OptionsCache.getOptions().get("locale2").toString().equals("")) {
                    // The options hold the country under "locale" and the language under
                    // "locale2", matching the order used by the `Locale` constructor.
                    savedCountry = OptionsCache.getOptions().get("locale").toString();
                    language = OptionsCache.getOptions().get("locale2").toString();
                    Locale.setDefault(new Locale(language, savedCountry));
            } else {
                LocalePanel localePanel = new LocalePanel();
                // Message type -1 is `PLAIN_MESSAGE` and option type 2 is `OK_CANCEL_OPTION`,
                // giving OK and Cancel buttons with no icon.
                JOptionPane pane = new JOptionPane(localePanel, -1, 2);
                JDialog d = pane.createDialog(this, "Amphora Wine Log: Locale");
                // The dialog from `createDialog` is modal, so this blocks until the user closes
                // it.
                d.setVisible(true);
                d.requestFocus();
                Integer value = (Integer)pane.getValue();
                // `getValue` is null when the dialog is closed without a button and 0 for OK;
                // anything other than OK keeps the JVM's current default locale.
                if(value != null && value.intValue() == 0) {
                    Locale currentLocale = localePanel.getSelectedLocale();
                        country = currentLocale.getCountry();
                        language = currentLocale.getLanguage();
                } else {
                        country = Locale.getDefault().getCountry();
                        language = Locale.getDefault().getLanguage();
                }

                Connection con = Database.getInstance().getConnection();
                Statement stmt = null;

                try {
                        stmt = con.createStatement();
                        // The batch collects every option update and runs them together at
                        // `executeBatch`, followed by an explicit commit.
                        sql = (new StringBuffer()).append("UPDATE OPTIONS SET VALUE=\'").append(country).append("\' WHERE NAME=\'locale\'").toString();
                    stmt.addBatch(sql);
                        sql = (new StringBuffer()).append("UPDATE OPTIONS SET VALUE=\'").append(language).append("\' WHERE NAME=\'locale2\'").toString();
                    stmt.addBatch(sql);
                        // The default locale must be set before the formatters below are created,
                        // because they take their patterns from it.
                        Locale.setDefault(new Locale(language, country));
                        // Style 3 is `DateFormat.SHORT`; the short date and time patterns of the
                        // chosen locale are stored as the "dateFormat" and "timeFormat" options.
                        SimpleDateFormat dateFormat = (SimpleDateFormat)DateFormat.getDateInstance(3);
                        SimpleDateFormat timeFormat = (SimpleDateFormat)DateFormat.getTimeInstance(3);
                        sql = (new StringBuffer()).append("UPDATE OPTIONS SET VALUE=\'").append(dateFormat.toPattern()).append("\' WHERE NAME=\'dateFormat\'").toString();
                    stmt.addBatch(sql);
                        sql = (new StringBuffer()).append("UPDATE OPTIONS SET VALUE=\'").append(timeFormat.toPattern()).append("\' WHERE NAME=\'timeFormat\'").toString();
                    stmt.addBatch(sql);
                        // A `DecimalFormat` built after `setDefault` reports the currency symbol
                        // of the chosen locale; a locale with country "GB", for example, gives its
                        // pound sign.
                        DecimalFormat currencyFormat = new DecimalFormat();
                        String currencySymbol = currencyFormat.getDecimalFormatSymbols().getCurrencySymbol();
                        sql = (new StringBuffer()).append("UPDATE OPTIONS SET VALUE=\'").append(currencySymbol).append("\' WHERE NAME=\'currency\'").toString();
                    stmt.addBatch(sql);
                    // Every country except "US" gets metric units and a hydrometer calibration of
                    // 20; for "US" these options keep their stored values.
                    if(!country.equals("US")) {
                        sql = "UPDATE OPTIONS SET VALUE=\'Litres\' WHERE NAME=\'batchSizeUnits\'";
                        stmt.addBatch(sql);
                        sql = "UPDATE OPTIONS SET VALUE=\'\u00b0C\' WHERE NAME=\'tempUnits\'";
                        stmt.addBatch(sql);
                        sql = "UPDATE OPTIONS SET VALUE=\'kg\' WHERE NAME=\'sugarAddUnits\'";
                        stmt.addBatch(sql);
                        sql = "UPDATE OPTIONS SET VALUE=\'kph\' WHERE NAME=\'windUnits\'";
                        stmt.addBatch(sql);
                        sql = "UPDATE OPTIONS SET VALUE=\'mm\' WHERE NAME=\'rainUnits\'";
                        stmt.addBatch(sql);
                        sql = "UPDATE OPTIONS SET VALUE=\'20\' WHERE NAME=\'hydroCalib\'";
                        stmt.addBatch(sql);
                    }

                        // The sugar scale depends on the country: "AU" and "FR" get Baumé, "DE"
                        // gets Oechsle and "AT" gets KMW. Any other country leaves "sugarUnits"
                        // unchanged. For example, Germany gets the metric updates above plus
                        // Oechsle.
                        if(!country.equals("AU") && !country.equals("FR")) {
                            if(country.equals("DE")) {
                            sql = "UPDATE OPTIONS SET VALUE=\'Oechsle\' WHERE NAME=\'sugarUnits\'";
                            stmt.addBatch(sql);
                        } else if(country.equals("AT")) {
                            sql = "UPDATE OPTIONS SET VALUE=\'KMW\' WHERE NAME=\'sugarUnits\'";
                            stmt.addBatch(sql);
                        }
                    } else {
                        sql = "UPDATE OPTIONS SET VALUE=\'Baum\u00e9\' WHERE NAME=\'sugarUnits\'";
                        stmt.addBatch(sql);
                    }

                        stmt.executeBatch();
                        con.commit();
                } catch (SQLException e1) {
                        // A failed batch is only printed; the dialog is still disposed and the
                        // options are still reloaded below.
                        e1.printStackTrace();
                } finally {
                    try {
                        if(stmt != null) {
                            stmt.close();
                        }
                    } catch (SQLException e2) {
                        e2.printStackTrace();
                    }
                }
                d.dispose();
                // Reloading makes the in-memory option cache reflect the values just committed.
                OptionsCache.getInstance().loadOptions();
            }
    }


    public final void resetView() {
            batchTable2.showBatchView();
            batchTable2.setGroupsVisible(true);
            // Doubled quotes in the batch id are collapsed for display, so an id stored as
            // "Bob''s" titles the window "Bob's - " followed by the selected batch.
            setTitle((new StringBuffer()).append(batchSelector.getBatchId().replaceAll("\'\'","\'")).append(" - ").append(getSelectedBatch()).toString());
            tabbedPane.setTitleAt(0, "Note");
    }

    /**
     * Codes 2, 4 and 5 map to cards b, d and e and show the card container's toolbar. Codes 6 and
     * 7 map to cards f and x and leave the toolbar and `detailVisible` unchanged. Any other code,
     * such as the 1 used by `showBatch`, shows card a, hides the toolbar and restores the divider
     * ratio.
     */
    public final void showPanel(int px) {
            if(px == 2) {
                    cardLayout.show(cardPanel, "b");
                    cardContainer.getToolBar().setVisible(true);
                    detailVisible = true;
            } else if(px == 4) {
                    cardLayout.show(cardPanel, "d");
                    cardContainer.getToolBar().setVisible(true);
                    detailVisible = true;
            } else if(px == 5) {
                    cardLayout.show(cardPanel, "e");
                    cardContainer.getToolBar().setVisible(true);
                    detailVisible = true;
            } else if(px == 6) {
                    cardLayout.show(cardPanel, "f");
            } else if(px == 7) {
                    cardLayout.show(cardPanel, "x");
            } else {
                    cardLayout.show(cardPanel, "a");
                    cardContainer.getToolBar().setVisible(false);
                    detailVisible = false;
                    splitPane.setDividerLocation(dividerRatio);
            }

            viewMode = px;
    }

    public final void setStatus(String text) {
            // Only stores the text; no label or other component is updated here.
            hostName = text;
    }

    public final void setHeading(String text) {
            leftPanel.setTitleText(text);
    }

    public final void setHeadingIcon(ImageIcon icon) {
            leftPanel.setTitleIcon(icon);
    }

    public final void setLocked(boolean value) {
            dirty = value;
    }

    public final void setDirty(boolean value) {
            dirty2 = value;
    }

    public final void setMode(String value) {
            mode = value;
    }

    public final void removeExtraTab() {
            // Removes the second tab only when there are exactly two, so calling it with one tab
            // is harmless.
            if(tabbedPane.getTabCount() == 2) {
                    tabbedPane.remove(1);
            }

    }

    public final void setDetailVisible(boolean value) {
            detailVisible = value;
    }

    /**
     * Undoes the row header set up by `showBatch`: the header view is removed, its width is forced
     * to 0 instead of 150, and the batch detail model is emptied.
     */
    public final void resetRowHeader() {
            scrollPane.setRowHeaderView(null);
            JViewport rowHeader = scrollPane.getRowHeader();
            Dimension preferredSize = rowHeader.getPreferredSize();
            preferredSize.width = 0;
            rowHeader.setPreferredSize(preferredSize);
            batchDetail.clear();
    }

    public final void setSearchName(String value) {
            currentTitle = value;
    }

    public final void setFooterText(String text) {
            statusLabel.setText(text);
    }

    public final void setMaker(String value) {
            maker = value;
    }

    public final void showStartPage() {
            // A divider location of 0.0 collapses the left side, and disabling the split pane
            // stops the user from dragging it back while the start page (card "h") is shown.
            splitPane.setDividerLocation(0.0D);
            splitPane.setEnabled(false);
            notesPane.setText("");
            refresher.setAllEnabled(false);
            cardContainer.getToolBar().setVisible(false);
            cardContainer.setTitleText("Start Page");
            cardLayout.show(cardPanel, "h");
    }

    public final void showAbout() {
            aboutPanel = new AboutPanel(this);
            // Both -1 arguments give a plain message with the default option set, so the about
            // dialog has a single OK button.
            JOptionPane pane = new JOptionPane(aboutPanel, -1, -1);
            JDialog dialog = pane.createDialog(this, "About Amphora");
            centerDialog(dialog);
            // Blocks until the modal dialog is closed, after which it is disposed.
            dialog.setVisible(true);
            dialog.dispose();
    }

    /**
     * `process` overrides the panel's process unless it is empty. `dup` of -1 takes the batch id
     * from `autoSaver`, and `dup` of 1 forces inserts even in edit mode. `additionPanel` must be
     * assigned before each call, because it is cleared on exit.
     */
    public final void saveAddition(String title, String process, int dup) {
            sql = "";
            JOptionPane container = new JOptionPane(additionPanel, -1, 2);
            JDialog dialog = container.createDialog(this, title);
            // Close operation 2 is `DISPOSE_ON_CLOSE`.
            dialog.setDefaultCloseOperation(2);
            centerDialog(dialog);
            dialog.setVisible(true);
            Integer result = (Integer)container.getValue();
            // Nothing is written unless OK (value 0) was pressed; the dialog is disposed and the
            // panel cleared in either case.
            if(result != null && result.intValue() == 0) {
                    String batchNumber = batchSelector.getBatchId();
                    String container2 = additionPanel.getContainer();
                    Object[] containers = additionPanel.getItems();
                    String itemId = additionPanel.getSelection();
                    String date = additionPanel.getFormattedDate();
                    String quantity = additionPanel.getQuantity();
                    String inventoryRef = additionPanel.getItem();
                    String name = additionPanel.getAddition();
                    String additionType = additionPanel.getAdditionType();
                    String process2 = process;
                    if(process.equals("")) {
                            process2 = additionPanel.getProcess();
                    }

                    String notes = additionPanel.getNotesText();
                    if(dup == -1) {
                            batchNumber = autoSaver.getBatchId();
                    }

                    // Inserts happen when the mode starts with "new" or `dup` is 1. Otherwise,
                    // only the mode "edit" updates the existing row by `itemId`, and any other
                    // mode writes no addition row.
                    if(!mode.startsWith("new") && dup != 1) {
                        if(mode.equals("edit")) {
                            sql = (new StringBuffer()).append("UPDATE ADDITIONS SET DATE=\'").append(date).append("\',CONTAINER=\'").append(container2).append("\',QUANTITY=\'").append(quantity).append("\',ADDITION=\'").append(name).append("\',ADDITION_TYPE=\'").append(additionType).append("\',INV_ID=\'").append(inventoryRef).append("\',NOTES=\'").append(notes).append("\',PROCESS=\'").append(process2).append("\',MAKER=\'").append(maker).append("\',TIMESTAMP=").append("current_timestamp").append(" WHERE ID=\'").append(itemId).append("\'").toString();
                                Database.getInstance().executeUpdate(sql);
                        }
                    } else  {
                        // With no multi-selection, the single container is used. Its doubled
                        // quotes are collapsed first, because the loop below doubles every quote,
                        // so "Bob''s" becomes "Bob's" and is written back as "Bob''s".
                        if(containers.length == 0) {
                            containers = new Object[1];
                            containers[0] = container2.replaceAll("\'\'","\'");
                        }

                        // One ADDITIONS row is inserted per container, each with the same date,
                        // quantity, addition and notes. After the loop, `container2` holds the
                        // last container, which is what `ensureContainerExists` receives.
                        for(int j = 0; j < containers.length; ++j) {
                            container2 = containers[j].toString().replaceAll("\'","\'\'");
                                // ID is given as null so the database assigns it, and TIMESTAMP
                                // uses the database's `current_timestamp` rather than a client
                                // clock.
                                sql = (new StringBuffer())
                                        .append("INSERT INTO ADDITIONS (ID,BATCH_ID,CONTAINER,DATE,QUANTITY,ADDITION,ADDITION_TYPE,INV_ID,NOTES,PROCESS,MAKER,TIMESTAMP) VALUES (null,\'")
                                        .append(batchNumber).append("\',")
                                        .append("\'")
                                        .append(container2).append("\',\'")
                                        .append(date).append("\',\'")
                                        .append(quantity).append("\',\'")
                                        .append(name).append("\',\'")
                                        .append(additionType).append("\',\'")
                                        .append(inventoryRef).append("\',\'")
                                        .append(notes).append("\',\'")
                                        .append(process2).append("\',\'")
                                        .append(maker).append("\',")
                                        .append("current_timestamp").append(");").toString();
                                Database.getInstance().executeUpdate(sql);
                        }
                    }

                    // The false flag distinguishes this call from the age and soak saves, which
                    // pass true; after the write, the view is reloaded, undo is enabled and the
                    // notes pane shows the notes with quotes collapsed.
                    ensureContainerExists(container2, false);
                    loadView(getBatchName());
                    refresher.setUndoEnabled(true);
                    notesPane.setText(notes.replaceAll("\'\'","\'"));
            }

            dialog.dispose();
            additionPanel = null;
    }

    /**
     * Follows the same dialog, insert-per-container and edit-by-id pattern as `saveAddition`,
     * using `searchPanel` against the AGE table. It also validates the date range and checks
     * container availability before anything is written.
     */
    public final void saveAge(String title) {
            sql = "";
            JOptionPane pane = new JOptionPane(searchPanel, -1, 2);
            JDialog dialog = pane.createDialog(this, title);
            dialog.setDefaultCloseOperation(2);
            centerDialog(dialog);
            dialog.setVisible(true);
            Integer value = (Integer)pane.getValue();
            if(value != null && value.intValue() == 0) {
                    String batchNumber = batchSelector.getBatchId();
                    String innoculationID = searchPanel.getNote();
                    String startDate = searchPanel.getStartDateText();
                    String endDate = searchPanel.getEndDateText();
                    // Quantity and temperature come back as doubles, so they are appended to the
                    // INSERT as bare numbers.
                    double volume = searchPanel.getQuantity();
                    double temp = searchPanel.getTemperature();
                    String container = searchPanel.getContainer();
                    Object[] containers= searchPanel.getContainerOptions();
                    String notes = searchPanel.getNoteText();
                    // An end date before the start date writes nothing. The message is shown, this
                    // dialog is disposed and the bulk-ageing record at the selected table row is
                    // opened again for editing.
                    if(!searchPanel.isDateRangeValid()) {
                        MessageDialogs.showInformation(this, "End Date cannot be earlier than Start Date.");
                        dialog.dispose();
                        editRecord(Messages.getString("Process.Bulk"), mainTable.getSelectedRow());
                        return;
                    } else {
                            Object[] targets;
                            // The availability check sees either the multi-selected containers or
                            // the single container as entered.
                            if (containers.length == 0) {
                                targets = new Object[1];
                                targets[0] = container;
                            } else {
                                targets = new Object[containers.length];
                                targets = containers;
                            }

                        // A false result from the availability check for the current mode aborts
                        // the save with nothing written.
                        if (!confirmContainersAvailable(targets, mode)) {
                            dialog.dispose();
                            return;
                        }

                        if (mode.startsWith("new")) {
                            String dueDate = startDate;
                            if (containers.length == 0) {
                                containers = new Object[1];
                                containers[0] = container.replaceAll("\'\'","\'");
                            }

                                // Each selected container gets its own AGE row sharing batch,
                                // dates, volume, temperature and notes; with three containers
                                // chosen, three rows are inserted.
                                for (int j = 0; j < containers.length; ++j)
                                {
                                    container = containers[j].toString().replaceAll("\'","\'\'");
                                    sql = (new StringBuffer())
                                            .append("INSERT INTO AGE (ID,BATCH_ID,START_DATE,END_DATE,QUANTITY,TEMP,CONTAINER,NOTES,MAKER,TIMESTAMP) VALUES (null,\'")
                                            .append(batchNumber).append("\',\'")
                                            .append(startDate).append("\',\'")
                                            .append(dueDate).append("\',")
                                            .append(volume)
                                            .append(",")
                                            .append(temp)
                                            .append(",\'")
                                            .append(container).append("\',\'")
                                            .append(notes).append("\',\'")
                                            .append(maker).append("\',")
                                            .append("current_timestamp").append(");").toString();
                                    Database.getInstance().executeUpdate(sql);
                                }
                        } else if (mode.equals("edit")) {
                                // Edit mode updates only the row whose ID is the panel's note
                                // value, using the single container field rather than the
                                // multi-selection.
                                sql = (new StringBuffer()).append("UPDATE AGE SET START_DATE=\'").append(startDate).append("\',END_DATE=\'").append(endDate).append("\',QUANTITY=\'").append(volume).append("\',TEMP=\'").append(temp).append("\',CONTAINER=\'").append(container).append("\',NOTES=\'").append(notes).append("\',MAKER=\'").append(maker).append("\',TIMESTAMP=").append("current_timestamp").append(" WHERE ID=\'").append(innoculationID).append("\'").toString();
                                Database.getInstance().executeUpdate(sql);
                        }

                        // The true flag differs from the false used for additions; the reload and
                        // undo steps match the other saves.
                        ensureContainerExists(container, true);
                        loadView(getBatchName());
                        refresher.setUndoEnabled(true);
                        notesPane.setText(notes.replaceAll("\'\'","\'"));
                    }
            }

            dialog.dispose();
            searchPanel = null;
    }

    /**
     * Repeats the `saveAge` flow with `mappingTable` and the SURLIE_AGE table. An invalid range
     * reopens the sur-lie record at the selected row, and a failed container check returns without
     * the dispose and clear steps at the end.
     */
    public final void saveSurlieAge(String title) {
            sql = "";
            JOptionPane pane = new JOptionPane(mappingTable, -1, 2);
            JDialog dialog = pane.createDialog(this, title);
            dialog.setDefaultCloseOperation(2);
            centerDialog(dialog);
            dialog.setVisible(true);
            Integer value = (Integer)pane.getValue();
            if(value != null && value.intValue() == 0) {
                    String batchNumber = batchSelector.getBatchId();
                    String innoculationID = mappingTable.getLabel();
                    String startDate = mappingTable.getStartDate();
                    String endDate = mappingTable.getEndDate();
                    double volume = mappingTable.getQuantity();
                    double temp = mappingTable.getTemperature();
                    String container = mappingTable.getContainer();
                    Object[] containers = mappingTable.getBatchItems();
                    String notes = mappingTable.getNotes();
                    // An end date earlier than the start date stops the save and sends the user
                    // back to editing the selected record.
                    if(!mappingTable.isDateRangeValid()) {
                        MessageDialogs.showInformation(this, "End Date cannot be earlier than Start Date.");
                        editRecord(Messages.getString("Process.Sur"), mainTable.getSelectedRow());
                        return;
                    } else {
                            Object[] targets;
                            if (containers.length == 0) {
                                targets = new Object[1];
                                targets[0] = container;
                            } else {
                                targets = new Object[containers.length];
                                targets = containers;
                            }

                            if (!confirmContainersAvailable(targets, mode)) {
                                return;
                            }

                            if (mode.startsWith("new")) {
                                String dueDate = startDate;
                                // As in the other saves, a single container is unquoted here so
                                // the loop's quote doubling produces one level of escaping.
                                if (containers.length == 0) {
                                    containers = new Object[1];
                                    containers[0] = container.replaceAll("\'\'","\'");
                                }

                                for (int j = 0; j < containers.length; ++j)
                                {
                                    container = containers[j].toString().replaceAll("\'","\'\'");
                                    sql = (new StringBuffer())
                                            .append("INSERT INTO SURLIE_AGE (ID,BATCH_ID,START_DATE,END_DATE,QUANTITY,TEMP,CONTAINER,NOTES,MAKER,TIMESTAMP) VALUES (null,\'")
                                            .append(batchNumber).append("\',\'")
                                            .append(startDate).append("\',\'")
                                            .append(dueDate).append("\',")
                                            .append(volume)
                                            .append(",")
                                            .append(temp)
                                            .append(",\'")
                                            .append(container).append("\',\'")
                                            .append(notes).append("\',\'")
                                            .append(maker).append("\',")
                                            .append("current_timestamp").append(");").toString();
                                    Database.getInstance().executeUpdate(sql);
                                }
                            } else if (mode.equals("edit")) {
                                // The row to update is identified by the panel's label value.
                                sql = (new StringBuffer()).append("UPDATE SURLIE_AGE SET START_DATE=\'").append(startDate).append("\',END_DATE=\'").append(endDate).append("\',QUANTITY=\'").append(volume).append("\',TEMP=\'").append(temp).append("\',CONTAINER=\'").append(container).append("\',NOTES=\'").append(notes).append("\',MAKER=\'").append(maker).append("\',TIMESTAMP=").append("current_timestamp").append(" WHERE ID=\'").append(innoculationID).append("\'").toString();
                                Database.getInstance().executeUpdate(sql);
                            }

                            ensureContainerExists(container, true);
                            loadView(getBatchName());
                            refresher.setUndoEnabled(true);
                            notesPane.setText(notes.replaceAll("\'\'","\'"));
                    }
            }

            dialog.dispose();
            mappingTable = null;
    }

    /**
     * Repeats the `saveAge` flow with `batchSource` and the SOAK table. It also remembers the
     * entered temperature as the "soakTemp" option, and it returns early on a bad range or a
     * failed container check.
     */
    public final void saveSoak(String title) {
            sql = "";
            JOptionPane pane = new JOptionPane(batchSource, -1, 2);
            JDialog dialog = pane.createDialog(this, title);
            dialog.setDefaultCloseOperation(2);
            centerDialog(dialog);
            dialog.setVisible(true);
            Integer value = (Integer)pane.getValue();
            if(value != null && value.intValue() == 0) {
                    String batchNumber = batchSelector.getBatchId();
                    String innoculationID = batchSource.getBatchNumber();
                    String startDate = batchSource.getStartDateString();
                    String endDate = batchSource.getEndDateString();
                    double volume = batchSource.getQuantity();
                    double temp = batchSource.getTemperature();
                    String container = batchSource.getContainer();
                    Object[] containers = batchSource.getContainers();
                    String notes = batchSource.getNotes();
                    // A reversed date range shows the message and reopens the "Cold Soak" record
                    // at the selected row without saving.
                    if(!batchSource.isDateRangeValid()) {
                        MessageDialogs.showInformation(this, "End Date cannot be earlier than Start Date.");
                        editRecord("Cold Soak", mainTable.getSelectedRow());
                        return;
                    } else {
                        Object[] targets;

                        if (containers.length == 0) {
                            targets = new Object[1];
                            targets[0] = container;
                        } else {
                            targets = new Object[containers.length];
                            targets = containers;
                        }

                        // If the containers are not confirmed, the method returns before any SOAK
                        // row or option is written.
                        if (!confirmContainersAvailable(targets, mode)) {
                            return;
                        }

                        if (mode.startsWith("new")) {
                            String dueDate = startDate;
                            if (containers.length == 0) {
                                containers = new Object[1];
                                containers[0] = container.replaceAll("\'\'","\'");
                            }

                            for (int j = 0; j < containers.length; ++j)
                            {
                                container = containers[j].toString().replaceAll("\'","\'\'");
                                sql = (new StringBuffer())
                                        .append("INSERT INTO SOAK (ID,BATCH_ID,START_DATE,END_DATE,QUANTITY,TEMP,CONTAINER,NOTES,MAKER,TIMESTAMP) VALUES (null,\'")
                                        .append(batchNumber).append("\',\'")
                                        .append(startDate).append("\',\'")
                                        .append(dueDate).append("\',")
                                        .append(volume)
                                        .append(",")
                                        .append(temp)
                                        .append(",\'")
                                        .append(container).append("\',\'")
                                        .append(notes).append("\',\'")
                                        .append(maker).append("\',")
                                        .append("current_timestamp").append(");").toString();
                                Database.getInstance().executeUpdate(sql);
                            }
                        } else if (mode.equals("edit")) {
                            sql = (new StringBuffer()).append("UPDATE SOAK SET START_DATE=\'").append(startDate).append("\',END_DATE=\'").append(endDate).append("\',QUANTITY=\'").append(volume).append("\',TEMP=\'").append(temp).append("\',CONTAINER=\'").append(container).append("\',NOTES=\'").append(notes).append("\',MAKER=\'").append(maker).append("\',TIMESTAMP=").append("current_timestamp").append(" WHERE ID=\'").append(innoculationID).append("\'").toString();
                            Database.getInstance().executeUpdate(sql);
                        }

                        // This runs after both insert and edit. It updates the OPTIONS row and the
                        // in-memory cache together, so a temperature of 8.5 is stored as "8.5" in
                        // both places.
                        sql = (new StringBuffer()).append("UPDATE OPTIONS SET VALUE=\'").append(temp).append("\' WHERE NAME=\'soakTemp\'").toString();
                        Database.getInstance().executeUpdate(sql);
                        OptionsCache.getOptions().put("soakTemp", Double.toString(temp));
                        ensureContainerExists(container, true);
                        loadView(getBatchName());
                        refresher.setUndoEnabled(true);
                        notesPane.setText(notes.replaceAll("\'\'","\'"));
                    }
            }

            dialog.dispose();
            batchSource = null;
    }

    /**
     * Rebuilds the batch information view for one batch id. The query selects 16 labelled columns,
     * with NOTES last, and is executed separately for `documentState` and `batchDetail`. The
     * method then sets notes, tabs and toolbar buttons and shows the default card.
     */
    public final void showBatch(String batchId) {
            splitPane.setDividerLocation(dividerRatio);
            // The colour column's label comes from the message bundle, while the other column
            // labels are fixed; the batch id is placed inside quotes as given.
            query = (new StringBuffer()).append("SELECT BATCH_ID AS \"Batch ID\",OTHER_ID AS \"Other ID\",START_DATE AS \"Start Date\",VINTAGE AS \"Vintage\",BEVERAGE_TYPE AS \"Beverage Type\",VARIETY AS \"Variety\",COLOUR AS \"").append(Messages.getString("BatchPanel.39")).append("\",MUST_TYPE AS \"Must Type\",SWEETNESS AS \"Sweetness\",CARBONATION AS \"Carbonation\",BEVERAGE_CLASS AS \"Classification\",SOURCE AS \"Source\",SIZE AS \"Size\",COST AS \"Cost\",RECIPE AS \"Recipe\",NOTES AS \"Note\" FROM BATCH WHERE BATCH_ID=\'").append(batchId).append("\'").toString();
            // `batchTable` becomes the scroll pane's row header with a fixed width of 150,
            // matching the background; `resetRowHeader` reverses this by setting the width to 0.
            scrollPane.setRowHeaderView(batchTable);
            JViewport rowHeader = scrollPane.getRowHeader();
            batchTable.setBackground(scrollPane.getBackground());
            Dimension preferredSize = rowHeader.getPreferredSize();
            preferredSize.width = 150;
            rowHeader.setPreferredSize(preferredSize);
            batchDetail.clear();
            setHeading("Batch Information");
            documentState.load(Database.getInstance().executeQuery(query));
            // The first column of the row-header table is widened from the freshly loaded
            // `documentState`.
            documentState.widenFirstColumn(batchTable.getColumnModel());
            batchDetail.loadResultsTyped(Database.getInstance().executeQuery(query));
            notesPane.setEditorKit(editorKit);
            // The notes pane is switched to the stored editor kit and to plain text before the
            // note is inserted.
            notesPane.setContentType("text/plain");
            // Row 15 corresponds to NOTES, the sixteenth column selected by the query; a null note
            // leaves the pane's previous text in place.
            if(blockPanel.getValueAt(15, 0) != null) {
                    notesPane.setText(blockPanel.getValueAt(15, 0).toString());
            }

            // Column renderers are applied only when the detail model has rows, so an unknown
            // batch id leaves the main table's columns as they were.
            if(batchDetail.getRowCount() != 0) {
                    batchDetail.applyColumnRenderers("Batch Information", mainTable.getColumnModel());
            }

            cardContainer.setTitleText("");
            tabbedPane.setTitleAt(0, "Note");
            // A second tab, if present, is removed so the batch view shows only the "Note" tab.
            if(tabbedPane.getTabCount() == 2) {
                    tabbedPane.remove(1);
            }

            setFooterText("");
            // All toolbar actions are disabled first, and then only New and Edit are enabled; Copy
            // stays disabled for the batch view.
            refresher.setAllEnabled(false);
            refresher.setNewEnabled(true);
            refresher.setEditEnabled(true);
            refresher.setCopyEnabled(false);
            // Code 1 falls to `showPanel`'s default branch, which shows card "a", hides the card
            // container's toolbar and restores the divider ratio, while the left panel's toolbar
            // is made visible.
            showPanel(1);
            leftPanel.getToolBar().setVisible(true);
    }

}
