/*
 * Turns a table of rows into a previewed, printed or PDF report, using JFreeReport definitions
 * stored as classpath resources beside this class. Each generate method sets the wait cursor and
 * boots the library. It then resolves the definition into the reportUrl field, parses it through
 * loadReport and registers the given table under the query name default. Next it fills report
 * properties: a title cut from the report name, date and time patterns, a batch line, an optional
 * address block, and column header labels copied from the main window's result table. The batch
 * line and the labels are chosen by comparing the definition path against fixed report names, so a
 * new definition gets them only when it matches those tests. showReport runs last, once the report
 * is fully configured, and sends it to a modal preview, to savePdf plus a desktop launch, or to
 * direct printing.
 */
package com.alvalix.amphora;

import java.awt.Cursor;
import java.awt.print.PrinterException;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.table.TableModel;

import org.jfree.report.Element;
import org.jfree.report.Group;
import org.jfree.report.JFreeReport;
import org.jfree.report.JFreeReportBoot;
import org.jfree.report.ReportProcessingException;
import org.jfree.report.TableDataFactory;
import org.jfree.report.filter.templates.DateFieldTemplate;
import org.jfree.report.filter.templates.StringFieldTemplate;
import org.jfree.report.modules.gui.base.PreviewDialog;
import org.jfree.report.modules.gui.print.PrintUtil;
import org.jfree.report.modules.output.pageable.base.PageableReportProcessor;
import org.jfree.report.modules.output.pageable.pdf.PdfOutputProcessor;
import org.jfree.report.modules.parser.base.ReportGenerator;
import org.jfree.report.util.CloseableTableModel;
import org.jfree.ui.RefineryUtilities;

/**
 * Builds JFreeReport documents from report definitions on the classpath, fills them with a table
 * model and report properties, and previews, prints or saves them.
 */
class ReportManager
{

    /**
     * Main window. It supplies the selected batch, current view, result table headers and output
     * mode, and receives cursor changes and error dialogs.
     */
    private Amphora amphora;
    /**
     * URL of the last definition resolved; each generate call overwrites it.
     */
    private URL reportUrl;

    /**
     * Constructor
     *
     * @param amphora The main Amphora class.
     */
    public ReportManager(Amphora amphora)
    {
        // The reference is kept for the manager's lifetime. Every generate and show call reads the
        // main window's state through it at call time, so a report reflects whatever is selected
        // when the call is made.
        this.amphora = amphora;
    }

    /**
     * Writes the report as PDF to fileName, overwriting an existing file. Returns true only when
     * processing finishes without an exception; any failure is logged and gives false.
     */
    public boolean savePdf(JFreeReport report, String fileName)
    {
        // Declared outside the try so the finally block can close whatever was opened. Either may
        // still be null there if the try failed before assigning it.
        OutputStream outputStream = null;
        PageableReportProcessor proc = null;
        try
        {
            // Opening the FileOutputStream creates or truncates the file before any page is
            // rendered. A render that throws afterwards can therefore leave an incomplete file at
            // fileName.
            outputStream =
                    new BufferedOutputStream(
                            new FileOutputStream(
                                    new File(fileName)));

            // The processor takes its page and output settings from the report's own configuration
            // and writes into the buffered stream opened above.
            PdfOutputProcessor outputProcessor = new PdfOutputProcessor
                    (
                            report.getConfiguration(), outputStream);
            // Renders the report page by page into the PDF output processor, which writes through
            // the buffered stream.
            proc = new PageableReportProcessor(report, outputProcessor);
            // processReport lays out and writes every page. The method reports success only after
            // it returns without throwing.
            proc.processReport();
            return true;
        }
        catch (IOException e1)
        {
            // A file that cannot be opened, such as one in a directory that does not exist,
            // arrives here as a FileNotFoundException, which is an IOException.
            e1.printStackTrace();
            return false;
        }
        catch (Exception e)
        {
            // Report processing errors and any other exception are logged the same way and also
            // give false.
            e.printStackTrace();
            return false;
        }
        finally
        {
            // The stream is closed before the processor. A failure while closing is logged and
            // never changes the result already returned.
            try
            {
                // The stream is null when the FileOutputStream constructor threw, so nothing is
                // closed in that case.
                if (outputStream != null)
                {
                    outputStream.close();
                }
                // proc is null whenever the failure came before the processor was built, for
                // example while opening the file or creating the PDF output processor.
                if (proc != null)
                {
                    proc.close();
                }
            }
            catch (Exception e)
            {
                // This message is printed only for a failure while closing. A failure during
                // rendering is reported to the caller through the false result instead.
                System.err.println("Saving PDF failed."); //$NON-NLS-1$
                e.printStackTrace();
            }
        }
    }

    /**
     * Like generateReport, but the batch line comes from the batch argument rather than from the
     * selection. tableModel is registered as the query "default".
     */
    public final void generateReportWithBatch(CloseableTableModel tableModel, String fileName, String batch, boolean txmnt_column_present)
    {
        // The wait cursor stays until showReport returns; for a preview that is after the modal
        // dialog closes.
        amphora.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        // Boot JFreeReport if necessary (required for PreviewDialog)
        JFreeReportBoot.getInstance().start();
        // A name without a leading slash resolves against this class's package, so
        // "reports/tasks.xml" is looked up as com/alvalix/amphora/reports/tasks.xml. A missing
        // file yields null.
        reportUrl = this.getClass().getResource(fileName);
        // initialize variables
        String batchName = "";
        // Stays null until loadReport succeeds. Code after the try block relies on the catch
        // having returned early on any failure.
        JFreeReport l_report = null;

        // see which batch is currently selected
        if (amphora.getBatch().getName() != null)
        {
            amphora.getBatch().getName().replaceAll("''", "'");
        }
        if (amphora.getBatchName().endsWith(")"))
        {
            amphora.getSelectionModel().getSelectedName().replaceAll("''", "'");
        }

        // Any exception thrown while loading or configuring the report shows its message, restores
        // the cursor and returns without producing output.
        try
        {
            // Parse errors are shown by loadReport itself, which then yields null instead of
            // throwing.
            l_report = loadReport(reportUrl);
            // A new factory is made on each call, so each report reads only the table passed to
            // this call.
            TableDataFactory dataFactory = new TableDataFactory();
            // The definition reads this table only through the query name "default"; the name
            // registered here and the one passed to setQuery must match.
            dataFactory.addTable("default", tableModel);
            l_report.setDataFactory(dataFactory);
            l_report.setQuery("default");
            // Both task lists share the report name "Tasks", which then also becomes the title.
            if (amphora.getBatchName().equals("Active Tasks") || amphora.getBatchName().equals("All Tasks"))
                l_report.setName("Tasks");
            else
                l_report.setName(amphora.getBatchName());
            String l_title = l_report.getName();
            // The title keeps only the text before the first colon. A report named "Tasks by
            // Container: Tank 2" gets the title "Tasks by Container"; a name without a colon is
            // used whole.
            int l_index = l_title.indexOf(':');
            if (l_index != -1)
            {
                l_title = l_title.substring(0, l_index);
            }
            // The definition reads this value through the property name title. The full, uncut
            // name stays on the report and appears in the preview window's title.
            l_report.setProperty("title", l_title);
        }
        catch (Exception e)
        {
            // The cursor is reset here because this early return skips the reset at the end of the
            // method.
            MessageDialogs.showError(amphora, e.getMessage());
            amphora.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            return;
        }

        // if we have a date field, apply the correct date format
        Element dateElement = l_report.getItemBand().getElement("date");
        // These lookups, like the one for date, search only the item band. Date elements in group
        // headers or footers keep the format from their definition.
        Element dateElement2 = l_report.getItemBand().getElement("date2");
        Element timeElement = l_report.getItemBand().getElement("time");
        // An element named date, date2 or time must have a DateFieldTemplate data source, or the
        // cast throws ClassCastException. Dates and times follow the application's display
        // patterns rather than those in the report file.
        if (dateElement != null)
        {
            ((DateFieldTemplate) (dateElement.getDataSource())).setFormat(Formatters.getInstance().getCustomDateFormat().toPattern());
        }
        if (dateElement2 != null)
        {
            ((DateFieldTemplate) (dateElement2.getDataSource())).setFormat(Formatters.getInstance().getCustomDateFormat().toPattern());
        }
        // The time element gets the time pattern, not the date pattern used for date and date2.
        if (timeElement != null)
        {
            ((DateFieldTemplate) (timeElement.getDataSource())).setFormat(Formatters.getInstance().getCustomTimeFormat().toPattern());
        }

        // for Tasks by Container the batch property is left empty when the flag is set
        if (amphora.getBatchName().startsWith("Tasks by Container"))
        {
            // A batch name such as "Tasks by Container: Tank 2" takes this branch. With the flag
            // false, a batch argument like Tank''s is printed as Tank's.
            if (txmnt_column_present)
                l_report.setProperty("batch", "");
            else
                l_report.setProperty("batch", batch.replaceAll("''", "'"));
        }
        else
        {
            // Outside Tasks by Container the batch argument is always printed, with doubled quotes
            // collapsed.
            l_report.setProperty("batch", batch.replaceAll("''", "'"));
        }

        // set report address
        String address = "";
        // Only an option value equal to the string "true" turns the address block on. It prints
        // the winery name, the platform line separator and the winery address.
        if (OptionsCache.getOptions().get("reportAddress").equals("true"))
        {
            // Both option values go through toString, so the wineryName and wineryAddress entries
            // must be present whenever reportAddress is true.
            address = OptionsCache.getOptions().get("wineryName").toString() + System.getProperty(
                    "line.separator") + OptionsCache.getOptions().get("wineryAddress").toString();
            l_report.setProperty("address", address);
        }
        else
        {
            address = "";
        }
        // Set after both branches, so the template always receives an address, empty when the
        // option is off.
        l_report.setProperty("address", address);

        // The indices here must match the column order of the result table at the time of the
        // call; generateReport reads headers 5 and 6 for the same file.
        if (fileName.equals("reports/item_cost.xml"))
        {
            // For item_cost.xml reached through this method, column 6's header becomes the
            // unitCost label and column 7's header the cost label.
            String unit = amphora.getResultTableModel().getColumnHeader(6);
            String value = amphora.getResultTableModel().getColumnHeader(7);
            l_report.setProperty("cost", value);
            l_report.setProperty("unitCost", unit);
        }
        else if (fileName.equals("reports/container_status.xml"))
        {
            String unit = "";
            // Only one label is set here. The container status definition reads it through the
            // property name quantity.
            l_report.setProperty("quantity", amphora.getResultTableModel().getColumnHeader(3));
        }
        // All properties must be in place before this call, because preview, PDF export and
        // printing all render from the report's current state.
        showReport(l_report);
        // Runs after a modal preview has closed, after a PDF has been written and opened, after
        // printing, and also when showReport returns early because the PDF could not be saved.
        amphora.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Loads the definition named by fileName, fills it from tableModel and shows it in the mode
     * given by getReportName2. The batch line and header properties are chosen by comparing
     * fileName against the report names below.
     */
    public final void generateReport(TableModel tableModel, String fileName)
    {
        // Starts empty. It is filled from the batch or the selection below, may be replaced by the
        // per-file chain, and is finally set as the batch property.
        String batchName = "";
        // The cursor is reset on both exit paths: the early return in the catch and the end of the
        // method.
        amphora.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        // Boot JFreeReport if necessary (required for PreviewDialog)
        JFreeReportBoot.getInstance().start();
        // Resolved relative to this class's package, as in generateReportWithBatch.
        reportUrl = this.getClass().getResource(fileName);

        // see which batch is currently selected and generate the appropriate report
        if (amphora.getBatch().getName() != null)
        {
            // Doubled single quotes are collapsed, so "a''b" becomes "a'b".
            batchName = amphora.getBatch().getName().replaceAll("''", "'");
        }
        // When getBatchName() ends with ")", the name from the selection model replaces the one
        // from the batch. The per-file branches below may override either.
        if (amphora.getBatchName().endsWith(")"))
        {
            // A batch name such as "Reds (3)" takes this path. The selected name then replaces the
            // one read from the batch just above.
            batchName = amphora.getSelectionModel().getSelectedName().replaceAll("''", "'");
        }
        // The definition is loaded only after the batch line is chosen, because that choice
        // depends on fileName alone and not on the parsed report.
        JFreeReport l_report = null;
        // The recipe report prints the report name instead of a batch; most summary and list
        // reports below print no batch line.
        if (fileName.equals("reports/recipe.xml"))
        {
            // getReportName supplies the text that the recipe report shows in its batch slot.
            batchName = amphora.getReportName();
        }
        else if (fileName.equals("reports/inventory.xml"))
        {
            // The chain is an if-else-if, so only the first matching test runs. Exact names must
            // come before the prefix tests that would also match them; for example, inventory.xml
            // is tested here, before the reports/inv prefix further down.
            batchName = "";
        }
        else if (fileName.equals("reports/sum_ferm_alc.xml"))
        {
            batchName = "";
        }
        else if (fileName.equals("reports/sum_ferm_mal.xml"))
        {
            batchName = "";
        }
        else if (fileName.equals("reports/sum_settle.xml"))
        {
            batchName = "";
        }
        else if (fileName.equals("reports/sum_soak.xml"))
        {
            batchName = "";
        }
        else if (fileName.equals("reports/sum_stable.xml"))
        {
            batchName = "";
        }
        else if (fileName.equals("reports/sum_surlie.xml"))
        {
            batchName = "";
        }
        else if (fileName.equals("reports/sum_bulk.xml"))
        {
            batchName = "";
        }
        else if (fileName.equals("reports/vineyards.xml"))
        {
            batchName = "";
        }
        else if (fileName.equals("reports/vine_block.xml"))
        {
            batchName = "";
        }
        else if (fileName.equals("reports/gen_inventory.xml"))
        {
            batchName = "";
        }
        else if (fileName.equals("reports/chemicals.xml"))
        {
            batchName = "";
        }
        else if (fileName.equals("reports/purchases.xml"))
        {
            batchName = "";
        }
        else if (fileName.equals("reports/sales_bottle.xml"))
        {
            batchName = "";
        }
        else if (fileName.equals("reports/bottleTransfers.xml"))
        {
            batchName = "";
        }
        else if (fileName.startsWith("reports/transfer_"))
        {
            // Any file starting with reports/transfer_ prints the current view as it stands,
            // without collapsing doubled quotes.
            batchName = amphora.getCurrentView();
        }
        else if (fileName.equals("reports/web.xml"))
        {
            batchName = "";
        }
        else if (fileName.equals("reports/weather.xml"))
        {
            batchName = "";
        }
        else if (fileName.equals("reports/yeast.xml"))
        {
            batchName = "";
        }
        else if (fileName.equals("reports/culture.xml"))
        {
            batchName = "";
        }
        else if (fileName.equals("reports/recipes.xml"))
        {
            batchName = "";
        }
        else if (fileName.equals("reports/variety.xml"))
        {
            batchName = "";
        }
        else if (fileName.equals("reports/allocation.xml"))
        {
            // An empty or missing view gives an empty batch line rather than the text "null".
            if (amphora.getCurrentView() == null || amphora.getCurrentView().equals(""))
            {
                batchName = "";
            }
            else
            {
                batchName = amphora.getCurrentView();
            }
        }
        else if (fileName.startsWith("reports/cont"))
        {
            // This prefix matches every file under reports/ whose name begins with cont, such as
            // contMeasure.xml, contLocation.xml or container.xml. All of them print no batch line.
            batchName = "";
        }
        else if (fileName.equals("reports/pre_harvest.xml"))
        {
            if (amphora.getCurrentView() == null || amphora.getCurrentView().equals(""))
            {
                batchName = "";
            }
            else
            {
                String temp = amphora.getCurrentView();
                // Drops the first character of the view text, then collapses doubled quotes. A
                // one-character view gives an empty batch line. Null and empty views are handled
                // above and never reach substring.
                batchName = temp.substring(1).replaceAll("''", "'");
            }
        }
        else if (fileName.equals("reports/vine_harvest.xml"))
        {
            if (amphora.getCurrentView() == null || amphora.getCurrentView().equals(""))
            {
                batchName = "";
            }
            else
            {
                String temp = amphora.getCurrentView();
                // The same rule applies as for pre_harvest: a view "#Block 1" gives the batch line
                // "Block 1".
                batchName = temp.substring(1).replaceAll("''", "'");
            }
        }
        else if (fileName.equals("reports/vine_events.xml"))
        {
            if (amphora.getCurrentView() == null || amphora.getCurrentView().equals(""))
            {
                batchName = "";
            }
            else
            {
                String temp = amphora.getCurrentView();
                // The same first-character rule applies here, for vine events.
                batchName = temp.substring(1).replaceAll("''", "'");
            }
        }
        else if (fileName.equals("reports/vine_stages.xml"))
        {
            if (amphora.getCurrentView() == null || amphora.getCurrentView().equals(""))
            {
                batchName = "";
            }
            else
            {
                String temp = amphora.getCurrentView();
                // The same first-character rule applies here, for vine stages.
                batchName = temp.substring(1).replaceAll("''", "'");
            }
        }
        else if (fileName.equals("reports/rainfall.xml"))
        {
            if (amphora.getCurrentView() == null || amphora.getCurrentView().equals(""))
            {
                batchName = "";
            }
            else
            {
                // Unlike the vineyard reports above, the weather summaries keep the view's first
                // character and only collapse doubled quotes.
                batchName = amphora.getCurrentView().replaceAll("''", "'");
            }
        }
        else if (fileName.equals("reports/min_temperature.xml"))
        {
            if (amphora.getCurrentView() == null || amphora.getCurrentView().equals(""))
            {
                batchName = "";
            }
            else
            {
                batchName = amphora.getCurrentView().replaceAll("''", "'");
            }
        }
        else if (fileName.equals("reports/max_temperature.xml"))
        {
            if (amphora.getCurrentView() == null || amphora.getCurrentView().equals(""))
            {
                batchName = "";
            }
            else
            {
                batchName = amphora.getCurrentView().replaceAll("''", "'");
            }
        }
        else if (fileName.equals("reports/avg_temperature.xml"))
        {
            if (amphora.getCurrentView() == null || amphora.getCurrentView().equals(""))
            {
                batchName = "";
            }
            else
            {
                batchName = amphora.getCurrentView().replaceAll("''", "'");
            }
        }
        else if (fileName.equals("reports/count_variety.xml"))
        {
            batchName = "";
        }
        else if (fileName.equals("reports/batch_cost.xml"))
        {
            // The cost reports print the view text unchanged. Doubled quotes are not collapsed
            // here, and a null view is passed on as null.
            batchName = amphora.getCurrentView();
        }
        else if (fileName.equals("reports/cost_batch_detail.xml"))
        {
            batchName = amphora.getCurrentView();
        }
        else if (fileName.equals("reports/cost_variety.xml"))
        {
            batchName = amphora.getCurrentView();
        }
        else if (fileName.equals("reports/cost_vintage.xml"))
        {
            batchName = amphora.getCurrentView();
        }
        else if (fileName.equals("reports/cost_source.xml"))
        {
            batchName = amphora.getCurrentView();
        }
        else if (fileName.equals("reports/cost_category.xml"))
        {
            batchName = amphora.getCurrentView();
        }
        else if (fileName.startsWith("reports/prod"))
        {
            // Every reports/prod file, including prodBottleSize.xml and prodBottleColour.xml,
            // prints the current view, because no prod name is tested earlier in the chain.
            batchName = amphora.getCurrentView();
        }
        else if (fileName.startsWith("reports/inv"))
        {
            // Reached for reports/inv files other than inventory.xml, which matched its own test
            // earlier. Examples are invColour.xml and invBatch.xml.
            batchName = "";
        }
        else if (fileName.startsWith("reports/bulk"))
        {
            // Includes bulkColour.xml. sum_bulk.xml does not start with this prefix and has its
            // own test above.
            batchName = "";
        }
        else if (fileName.startsWith("reports/harvest"))
        {
            // All harvest files, such as harvest_block.xml, print the current view.
            // vine_harvest.xml is not caught here because it was matched earlier.
            batchName = amphora.getCurrentView();
        }
        else if (fileName.equals("reports/tasks.xml"))
        {
            batchName = "";
        }
        // Files that match no test in the chain, such as measurements.xml, keep the name taken
        // from the batch or the selection above.
        try
        {
            l_report = loadReport(reportUrl);
            TableDataFactory dataFactory = new TableDataFactory();
            // The table passed in is the only data the definition sees, under the query name
            // default. The name passed to setQuery below must match it.
            dataFactory.addTable("default", tableModel);
            l_report.setDataFactory(dataFactory);
            l_report.setQuery("default");
            // Unlike generateReportWithBatch, the report name here is always the batch name, with
            // no special case for task lists.
            l_report.setName(amphora.getBatchName());
            String l_title = l_report.getName();
            int l_index = l_title.indexOf(':');
            if (l_index != -1)
            {
                // The same colon rule as in generateReportWithBatch applies: "Harvest: Block 4"
                // becomes the title "Harvest".
                l_title = l_title.substring(0, l_index);
            }
            l_report.setProperty("title", l_title);
        }
        catch (Exception e)
        {
            // The cursor is reset here because this early return skips the reset at the end of the
            // method.
            MessageDialogs.showError(amphora, e.getMessage());
            amphora.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            return;
        }
        if (fileName.equals("reports/bulkColour.xml") || fileName.equals("reports/prodBottleColour.xml"))
        {
            // Both colour reports bind the item band's colour element to the column named by the
            // localized message. The table's column name must therefore equal that message text
            // exactly.
            Element colourElement = l_report.getItemBand().getElement("colour");
            // A definition without a colour element in its item band is left unchanged.
            if (colourElement != null)
            {
                ((StringFieldTemplate) (colourElement.getDataSource())).setField(Messages.getString("BatchPanel.39"));
            }
        }
        if (fileName.equals("reports/invColour.xml"))
        {
            // Regroups by the localized colour column. The definition must contain a group named
            // group1, and its header's colour element is rebound to the same column.
            Group bulkGroup = l_report.getGroupByName("group1");
            // The list holds one field name, so the group's only key is the column whose name
            // equals the localized message.
            ArrayList fields = new ArrayList();
            fields.add(Messages.getString("BatchPanel.39"));
            bulkGroup.setFields(fields);
            Element groupHeaderElement = l_report.getGroupByName("group1").getHeader().getElement("colour");
            if (groupHeaderElement != null)
            {
                ((StringFieldTemplate) (groupHeaderElement.getDataSource())).setField(Messages.getString
                        ("BatchPanel.39"));
            }
        }
        // if we have a date field, apply the correct date format
        Element dateElement = l_report.getItemBand().getElement("date");
        Element dateElement2 = l_report.getItemBand().getElement("date2");
        Element timeElement = l_report.getItemBand().getElement("time");
        // Same date and time formatting as in generateReportWithBatch; the same DateFieldTemplate
        // rule applies.
        if (dateElement != null)
        {
            ((DateFieldTemplate) (dateElement.getDataSource())).setFormat(Formatters.getInstance().getCustomDateFormat().toPattern());
        }
        if (dateElement2 != null)
        {
            ((DateFieldTemplate) (dateElement2.getDataSource())).setFormat(Formatters.getInstance().getCustomDateFormat().toPattern());
        }
        if (timeElement != null)
        {
            ((DateFieldTemplate) (timeElement.getDataSource())).setFormat(Formatters.getInstance().getCustomTimeFormat().toPattern());
        }
        // Set after all formatting changes. The value is whatever the chain above chose, which may
        // be empty.
        l_report.setProperty("batch", batchName);

        // set report address
        String address = "";
        if (OptionsCache.getOptions().get("reportAddress").equals("true"))
        {
            address = OptionsCache.getOptions().get("wineryName").toString() + System.getProperty(
                    "line.separator") + OptionsCache.getOptions().get("wineryAddress").toString();
        }
        else
        {
            address = "";
        }
        // Always set, so the definition's address field has a value even when the option is off.
        l_report.setProperty("address", address);

        // report-specific properties
        if (fileName.equals("reports/measurements.xml"))
        {
            // Header labels are read from the main window's result table, not from the tableModel
            // argument. They therefore match only while that table shows the columns in this
            // order.
            l_report.setProperty("sugar", amphora.getResultTableModel().getColumnHeader(4));
            l_report.setProperty("ta", amphora.getResultTableModel().getColumnHeader(5));
            l_report.setProperty("sulphite", amphora.getResultTableModel().getColumnHeader(12));
            l_report.setProperty("temp", amphora.getResultTableModel().getColumnHeader(16));
        }
        else if (fileName.equals("reports/contMeasure.xml"))
        {
            // contMeasure.xml matches this exact test before the reports/cont prefix test further
            // down. It therefore gets measurement labels rather than a capacity label.
            l_report.setProperty("sugar", amphora.getResultTableModel().getColumnHeader(4));
            l_report.setProperty("ta", amphora.getResultTableModel().getColumnHeader(5));
            l_report.setProperty("sulphite", amphora.getResultTableModel().getColumnHeader(7));
            l_report.setProperty("temp", amphora.getResultTableModel().getColumnHeader(6));
        }
        else if (fileName.equals("reports/crush.xml"))
        {
            l_report.setProperty("fruit", amphora.getResultTableModel().getColumnHeader(3));
        }
        else if (fileName.equals("reports/blend.xml"))
        {
            l_report.setProperty("quantity", amphora.getResultTableModel().getColumnHeader(3));
        }
        else if (fileName.equals("reports/summary.xml"))
        {
            l_report.setProperty("quantity", amphora.getResultTableModel().getColumnHeader(2));
        }
        else if (fileName.equals("reports/weather.xml"))
        {
            // weather.xml prints no batch line, but it still gets three unit labels, taken from
            // columns 7 to 9.
            l_report.setProperty("temp", amphora.getResultTableModel().getColumnHeader(7));
            l_report.setProperty("rain", amphora.getResultTableModel().getColumnHeader(8));
            l_report.setProperty("wind", amphora.getResultTableModel().getColumnHeader(9));
        }
        else if (fileName.equals("reports/rainfall.xml"))
        {
            // Each of the four weather summaries reads its single value label from column 1, the
            // column after the first.
            l_report.setProperty("rain", amphora.getResultTableModel().getColumnHeader(1));
        }
        else if (fileName.equals("reports/min_temperature.xml"))
        {
            l_report.setProperty("temperature", amphora.getResultTableModel().getColumnHeader(1));
        }
        else if (fileName.equals("reports/max_temperature.xml"))
        {
            l_report.setProperty("temperature", amphora.getResultTableModel().getColumnHeader(1));
        }
        else if (fileName.equals("reports/avg_temperature.xml"))
        {
            l_report.setProperty("temperature", amphora.getResultTableModel().getColumnHeader(1));
        }
        else if (fileName.equals("reports/cap.xml"))
        {
            l_report.setProperty("temp", amphora.getResultTableModel().getColumnHeader(5));
        }
        else if (fileName.equals("reports/rackings.xml"))
        {
            l_report.setProperty("quantity", amphora.getResultTableModel().getColumnHeader(6));
            l_report.setProperty("loss", amphora.getResultTableModel().getColumnHeader(7));
        }
        else if (fileName.equals("reports/press.xml"))
        {
            l_report.setProperty("total", amphora.getResultTableModel().getColumnHeader(5));
            l_report.setProperty("yield", amphora.getResultTableModel().getColumnHeader(6));
        }
        else if (fileName.equals("reports/batch_cost.xml"))
        {
            // batch_cost.xml takes its cost and unit cost labels from columns 1 and 2.
            // item_cost.xml and cost_batch_detail.xml below use columns 6 and 5 instead.
            l_report.setProperty("cost", amphora.getResultTableModel().getColumnHeader(1));
            l_report.setProperty("unitCost", amphora.getResultTableModel().getColumnHeader(2));
        }
        else if (fileName.equals("reports/purchases.xml"))
        {
            // purchases.xml and sales_bottle.xml read their four price labels from the same
            // columns, 9 to 12.
            l_report.setProperty("unitPrice", amphora.getResultTableModel().getColumnHeader(9));
            l_report.setProperty("taxAmount", amphora.getResultTableModel().getColumnHeader(10));
            l_report.setProperty("subTotal", amphora.getResultTableModel().getColumnHeader(11));
            l_report.setProperty("totalPrice", amphora.getResultTableModel().getColumnHeader(12));
        }
        else if (fileName.equals("reports/sales_bottle.xml"))
        {
            l_report.setProperty("unitPrice", amphora.getResultTableModel().getColumnHeader(9));
            l_report.setProperty("taxAmount", amphora.getResultTableModel().getColumnHeader(10));
            l_report.setProperty("subTotal", amphora.getResultTableModel().getColumnHeader(11));
            l_report.setProperty("totalPrice", amphora.getResultTableModel().getColumnHeader(12));
        }
        else if (fileName.equals("reports/item_cost.xml"))
        {
            String unit = amphora.getResultTableModel().getColumnHeader(5);
            String value = amphora.getResultTableModel().getColumnHeader(6);
            l_report.setProperty("cost", value);
            l_report.setProperty("unitCost", unit);
        }
        else if (fileName.equals("reports/cost_batch_detail.xml"))
        {
            String unit = amphora.getResultTableModel().getColumnHeader(5);
            String value = amphora.getResultTableModel().getColumnHeader(6);
            l_report.setProperty("cost", value);
            l_report.setProperty("unitCost", unit);
        }
        else if (fileName.equals("reports/cost_variety.xml"))
        {
            // The four cost summaries by variety, vintage, source and category each set only the
            // cost label, from column 1.
            l_report.setProperty("cost", amphora.getResultTableModel().getColumnHeader(1));
        }
        else if (fileName.equals("reports/cost_vintage.xml"))
        {
            l_report.setProperty("cost", amphora.getResultTableModel().getColumnHeader(1));
        }
        else if (fileName.equals("reports/cost_source.xml"))
        {
            l_report.setProperty("cost", amphora.getResultTableModel().getColumnHeader(1));
        }
        else if (fileName.equals("reports/cost_category.xml"))
        {
            l_report.setProperty("cost", amphora.getResultTableModel().getColumnHeader(1));
        }
        else if (fileName.equals("reports/prodBottleSize.xml"))
        {
            // prodBottleSize.xml must be tested before the reports/prodBottle prefix. Otherwise it
            // would get only two labels and no bottleSize.
            l_report.setProperty("bottleSize", amphora.getResultTableModel().getColumnHeader(0));
            l_report.setProperty("wineQuantity", amphora.getResultTableModel().getColumnHeader(1));
            l_report.setProperty("bottleQuantity", amphora.getResultTableModel().getColumnHeader(2));
        }
        else if (fileName.startsWith("reports/prodBottle"))
        {
            // Covers prodBottleColour.xml and any other prodBottle file except prodBottleSize.xml,
            // which matched above.
            l_report.setProperty("wineQuantity", amphora.getResultTableModel().getColumnHeader(1));
            l_report.setProperty("bottleQuantity", amphora.getResultTableModel().getColumnHeader(2));
        }
        else if (fileName.startsWith("reports/prod"))
        {
            // The remaining prod files get one label, from column 2.
            l_report.setProperty("prod", amphora.getResultTableModel().getColumnHeader(2));
        }
        else if (fileName.equals("reports/contLocation.xml") && !fileName.startsWith("reports/container"))
        {
            // contLocation.xml and contGroup.xml read the capacity label from column 3. They are
            // tested ahead of the general cont prefix below, which reads column 4.
            l_report.setProperty("capacity", amphora.getResultTableModel().getColumnHeader(3));
        }
        else if (fileName.equals("reports/contGroup.xml") && !fileName.startsWith("reports/container"))
        {
            l_report.setProperty("capacity", amphora.getResultTableModel().getColumnHeader(3));
        }
        else if (fileName.startsWith("reports/cont") && !fileName.startsWith("reports/container"))
        {
            // The container exclusion sends container.xml past this branch to its own test below,
            // where capacity comes from column 10. container_status.xml is excluded as well and
            // gets no label in this method.
            l_report.setProperty("capacity", amphora.getResultTableModel().getColumnHeader(4));
        }
        else if (fileName.equals("reports/hist_sugar.xml"))
        {
            l_report.setProperty("sugar", amphora.getResultTableModel().getColumnHeader(4));
        }
        else if (fileName.equals("reports/hist_alcohol.xml"))
        {
            l_report.setProperty("alcohol", amphora.getResultTableModel().getColumnHeader(4));
        }
        else if (fileName.equals("reports/hist_ph.xml"))
        {
            l_report.setProperty("ph", amphora.getResultTableModel().getColumnHeader(4));
        }
        else if (fileName.equals("reports/hist_sulphite.xml"))
        {
            // hist_sulphite.xml takes its total label from column 7, while the other history
            // reports read column 4.
            l_report.setProperty("total", amphora.getResultTableModel().getColumnHeader(7));
        }
        else if (fileName.equals("reports/hist_acid.xml"))
        {
            l_report.setProperty("ta", amphora.getResultTableModel().getColumnHeader(4));
        }
        else if (fileName.equals("reports/age.xml"))
        {
            l_report.setProperty("quantity", amphora.getResultTableModel().getColumnHeader(4));
            l_report.setProperty("temp", amphora.getResultTableModel().getColumnHeader(5));
        }
        else if (fileName.equals("reports/surlie.xml"))
        {
            l_report.setProperty("quantity", amphora.getResultTableModel().getColumnHeader(4));
            l_report.setProperty("temp", amphora.getResultTableModel().getColumnHeader(5));
        }
        else if (fileName.equals("reports/soak.xml"))
        {
            l_report.setProperty("quantity", amphora.getResultTableModel().getColumnHeader(4));
            l_report.setProperty("temp", amphora.getResultTableModel().getColumnHeader(5));
        }
        else if (fileName.equals("reports/topup.xml"))
        {
            l_report.setProperty("quantity", amphora.getResultTableModel().getColumnHeader(3));
        }
        else if (fileName.equals("reports/batch_status.xml"))
        {
            // batch_status.xml reads its quantity label from column 1.
            l_report.setProperty("quantity", amphora.getResultTableModel().getColumnHeader(1));
        }
        else if (fileName.equals("reports/sum_ferm_alc.xml") || fileName.equals("reports/sum_ferm_mal.xml") || fileName.equals("reports/sum_settle.xml") || fileName.equals("reports/sum_soak.xml") || fileName.equals("reports/sum_stable.xml") || fileName.equals("reports/sum_surlie.xml") || fileName.equals("reports/sum_bulk.xml"))
        {
            // The seven summary files share one label from column 4. The batch chain above also
            // gives each of them no batch line.
            l_report.setProperty("must_quantity", amphora.getResultTableModel().getColumnHeader(4));
        }
        else if (fileName.equals("reports/ferm_alc.xml"))
        {
            l_report.setProperty("must_quantity", amphora.getResultTableModel().getColumnHeader(4));
            l_report.setProperty("quantity", amphora.getResultTableModel().getColumnHeader(7));
        }
        else if (fileName.equals("reports/ferm_mal.xml"))
        {
            l_report.setProperty("must_quantity", amphora.getResultTableModel().getColumnHeader(4));
            l_report.setProperty("quantity", amphora.getResultTableModel().getColumnHeader(7));
        }
        else if (fileName.equals("reports/cold_stable.xml"))
        {
            l_report.setProperty("quantity", amphora.getResultTableModel().getColumnHeader(4));
            l_report.setProperty("temp", amphora.getResultTableModel().getColumnHeader(5));
        }
        else if (fileName.equals("reports/cold_settle.xml"))
        {
            l_report.setProperty("quantity", amphora.getResultTableModel().getColumnHeader(4));
            l_report.setProperty("temp", amphora.getResultTableModel().getColumnHeader(5));
        }
        else if (fileName.equals("reports/bottle.xml"))
        {
            // bottle.xml takes its two quantity labels from columns 4 and 5.
            l_report.setProperty("quantity", amphora.getResultTableModel().getColumnHeader(4));
            l_report.setProperty("quantity2", amphora.getResultTableModel().getColumnHeader(5));
        }
        else if (fileName.equals("reports/container.xml"))
        {

            // The local names do not match the properties: column 11's header becomes the cost
            // label and column 10's header the capacity label.
            String unit = amphora.getResultTableModel().getColumnHeader(11);
            String value = amphora.getResultTableModel().getColumnHeader(10);
            l_report.setProperty("cost", unit);
            l_report.setProperty("capacity", value);
        }
        else if (fileName.equals("reports/ferm_detail.xml"))
        {
            l_report.setProperty("sugar", amphora.getResultTableModel().getColumnHeader(4));
            l_report.setProperty("temp", amphora.getResultTableModel().getColumnHeader(5));
        }
        else if (fileName.equals("reports/chap.xml"))
        {
            l_report.setProperty("sugar", amphora.getResultTableModel().getColumnHeader(4));
            l_report.setProperty("start_sugar", amphora.getResultTableModel().getColumnHeader(5));
            l_report.setProperty("end_sugar", amphora.getResultTableModel().getColumnHeader(6));
        }
        else if (fileName.equals("reports/inventory.xml"))
        {
            l_report.setProperty("quantity", amphora.getResultTableModel().getColumnHeader(4));
        }
        else if (fileName.startsWith("reports/bottleTransfers.xml"))
        {
            // startsWith with a full file name matches that name and any longer name that begins
            // with it.
            l_report.setProperty("quantity", amphora.getResultTableModel().getColumnHeader(4));
        }
        else if (fileName.startsWith("reports/transfer_"))
        {
            // Every transfer_ file reads its quantity label from column 3.
            l_report.setProperty("quantity", amphora.getResultTableModel().getColumnHeader(3));
        }
        else if (fileName.equals("reports/invBatch.xml"))
        {
            // invBatch, invLocation and invName read quantity from column 3. invSize and the
            // remaining inv files, such as invColour.xml, read it from column 4.
            l_report.setProperty("quantity", amphora.getResultTableModel().getColumnHeader(3));
        }
        else if (fileName.equals("reports/invLocation.xml"))
        {
            l_report.setProperty("quantity", amphora.getResultTableModel().getColumnHeader(3));
        }
        else if (fileName.equals("reports/invSize.xml"))
        {
            l_report.setProperty("quantity", amphora.getResultTableModel().getColumnHeader(4));
        }
        else if (fileName.equals("reports/invName.xml"))
        {
            l_report.setProperty("quantity", amphora.getResultTableModel().getColumnHeader(3));
        }
        else if (fileName.startsWith("reports/inv"))
        {
            l_report.setProperty("quantity", amphora.getResultTableModel().getColumnHeader(4));
        }
        else if (fileName.startsWith("reports/bulk"))
        {
            // Any bulk file, including bulkColour.xml, gets one inventory label, from column 1.
            l_report.setProperty("inventory", amphora.getResultTableModel().getColumnHeader(1));
        }
        else if (fileName.equals("reports/pre_harvest.xml"))
        {
            // pre_harvest.xml takes its sugar and TA labels from columns 7 and 8.
            String sugar = amphora.getResultTableModel().getColumnHeader(7);
            String ta = amphora.getResultTableModel().getColumnHeader(8);
            l_report.setProperty("sugar", sugar);
            l_report.setProperty("ta", ta);
        }
        else if (fileName.equals("reports/vine_harvest.xml"))
        {
            // vine_harvest.xml and the appellation and region harvest reports use columns 9, 11,
            // 12, 14 and 15. The bond, block, grower and similar harvest reports use the same
            // layout one column to the left.
            String mnt = amphora.getResultTableModel().getColumnHeader(9);
            String unit = amphora.getResultTableModel().getColumnHeader(14);
            String value = amphora.getResultTableModel().getColumnHeader(15);

            String sugar = amphora.getResultTableModel().getColumnHeader(11);
            String ta = amphora.getResultTableModel().getColumnHeader(12);
            l_report.setProperty("quantity", mnt);
            l_report.setProperty("sugar", sugar);
            l_report.setProperty("ta", ta);
            l_report.setProperty("unitCost", unit);
            l_report.setProperty("cost", value);
        }
        else if (fileName.equals("reports/harvest_bond.xml"))
        {
            String mnt = amphora.getResultTableModel().getColumnHeader(8);
            String unit = amphora.getResultTableModel().getColumnHeader(13);
            String value = amphora.getResultTableModel().getColumnHeader(14);

            String sugar = amphora.getResultTableModel().getColumnHeader(10);
            String ta = amphora.getResultTableModel().getColumnHeader(11);
            l_report.setProperty("quantity", mnt);
            l_report.setProperty("sugar", sugar);
            l_report.setProperty("ta", ta);
            l_report.setProperty("unitCost", unit);
            l_report.setProperty("cost", value);
        }
        else if (fileName.equals("reports/harvest_block.xml") || fileName.equals("reports/harvest_grower.xml") || fileName.startsWith("reports/harvest_vineyard.xml") || fileName.startsWith("reports/harvest_category.xml") || fileName.startsWith("reports/harvest_variety.xml") || fileName.startsWith("reports/harvest_vintage.xml"))
        {
            // harvest_block.xml and harvest_grower.xml must match exactly. The other four names
            // accept any file name that begins with them.
            String mnt = amphora.getResultTableModel().getColumnHeader(8);
            String unit = amphora.getResultTableModel().getColumnHeader(13);
            String value = amphora.getResultTableModel().getColumnHeader(14);

            String sugar = amphora.getResultTableModel().getColumnHeader(10);
            String ta = amphora.getResultTableModel().getColumnHeader(11);
            l_report.setProperty("quantity", mnt);
            l_report.setProperty("sugar", sugar);
            l_report.setProperty("ta", ta);
            l_report.setProperty("unitCost", unit);
            l_report.setProperty("cost", value);
        }
        else if (fileName.startsWith("reports/harvest_appellation.xml") || fileName.startsWith("reports/harvest_region.xml"))
        {
            String mnt = amphora.getResultTableModel().getColumnHeader(9);
            String unit = amphora.getResultTableModel().getColumnHeader(14);
            String value = amphora.getResultTableModel().getColumnHeader(15);

            String sugar = amphora.getResultTableModel().getColumnHeader(11);
            String ta = amphora.getResultTableModel().getColumnHeader(12);
            l_report.setProperty("quantity", mnt);
            l_report.setProperty("sugar", sugar);
            l_report.setProperty("ta", ta);
            l_report.setProperty("unitCost", unit);
            l_report.setProperty("cost", value);
        }
        else if (fileName.equals("reports/fruit_source.xml"))
        {
            // fruit_source.xml uses the harvest layout's quantity, sugar and TA columns 8, 10 and
            // 11, but sets no cost labels.
            String mnt = amphora.getResultTableModel().getColumnHeader(8);
            String sugar = amphora.getResultTableModel().getColumnHeader(10);
            String ta = amphora.getResultTableModel().getColumnHeader(11);
            l_report.setProperty("quantity", mnt);
            l_report.setProperty("sugar", sugar);
            l_report.setProperty("ta", ta);
        }
        else if (fileName.equals("reports/hist_temperature.xml"))
        {
            l_report.setProperty("temp", amphora.getResultTableModel().getColumnHeader(4));
        }
        // Files matching none of these tests, such as recipe.xml or tasks.xml, get only the title,
        // batch and address properties set above.
        showReport(l_report);
        amphora.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Parses the report definition at the URL. On any parse error the message is shown and null is
     * returned.
     */
    private JFreeReport loadReport(URL reportDefinitionSource)
    {
        // Stays null if parsing throws, so the caller receives null rather than an exception.
        JFreeReport report = null;
        ReportGenerator reportGenerator = ReportGenerator.getInstance();
        try
        {
            // Each call parses the definition anew and returns a separate report object, so
            // properties set on one report do not carry over to the next.
            report = reportGenerator.parseReport(reportDefinitionSource);
        }
        catch (Exception e)
        {
            // The parse error is shown with the main window as parent and is not rethrown.
            MessageDialogs.showError(amphora, e.getMessage());
        }
        return report;
    }

    /**
     * Sends a fully configured report to the output chosen in the main window. It blocks while a
     * preview is open and otherwise returns once the file is written or printing is done.
     */
    private void showReport(JFreeReport report)
    {
        // getReportName2 picks the output: empty shows a preview, "pdf" writes and opens a file,
        // "print" prints directly. Any other value produces no output.
        if (amphora.getReportName2().equals(""))
        {
            // The third argument makes the dialog modal, so setVisible blocks until the preview is
            // closed and the cursor reset below runs afterwards.
            PreviewDialog preview = new PreviewDialog(report, amphora, true);
            // The dialog title uses the full report name, including any text after a colon, unlike
            // the title property.
            preview.setTitle("Print Preview - " + report.getName());
            preview.pack();
            // Centering runs after pack, so the dialog is placed by its final size.
            RefineryUtilities.centerDialogInParent(preview);
            preview.setVisible(true);
            preview.requestFocus();
            // Restores the cursor once the modal preview has closed. The callers reset it again
            // after this method returns.
            amphora.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
        else if (amphora.getReportName2().equals("pdf"))
        {
            // Written to report.pdf in the working directory, replacing any earlier export, then,
            // if writing succeeded, handed to the desktop to open.
            if (!savePdf(report, "report.pdf"))
            {
                // On failure no file is opened. savePdf has already printed the details to
                // standard error.
                MessageDialogs.showError(amphora, "Saving PDF failed."); //$NON-NLS-1$
                return;
            }
            // The name is relative, so it resolves against the working directory of the process,
            // the same place savePdf wrote it.
            File pdf = new File("report.pdf");
            try
            {
                // The file is converted to an absolute file URL before being handed to
                // DesktopLauncher.
                DesktopLauncher.getInstance().openUrl(pdf.toURI().toURL());
            }
            catch (MalformedURLException e1)
            {
                MessageDialogs.showError(amphora, e1.getMessage());
            }
        }
        else if (amphora.getReportName2().equals("print"))
        {
            try
            {
                // Prints without a preview. Processing and printer errors are shown to the user.
                PrintUtil.print(report);
            }
            catch (ReportProcessingException e1)
            {
                // A processing error is logged with a stack trace as well as shown. A printer
                // error is only shown.
                e1.printStackTrace();
                MessageDialogs.showError(amphora, e1.getMessage());
            }
            catch (PrinterException e1)
            {
                MessageDialogs.showError(amphora, e1.getMessage());
            }
        }
    }


}
