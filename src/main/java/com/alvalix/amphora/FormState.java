/*
 * Turns table data into JFreeReport reports and sends each one to a preview window, a PDF file or
 * the printer. showBatchReport and showTableReport take the same path: they boot the report
 * engine, find the XML template as a class resource, parse it through loadReport and bind the
 * given table model under the query name "default". They then set the title, the date and time
 * formats, the batch name, the address and properties specific to each file, and hand the report
 * to displayReport. displayReport reads the main window's report title to pick the output, and
 * uses exportPdf for the PDF case. The reportUrl field is replaced on every call, and the wait
 * cursor set at the start is reset on both the early return and the normal end.
 */
package com.alvalix.amphora;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.print.PrinterException;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.table.TableModel;

import org.jfree.report.Element;
import org.jfree.report.Group;
import org.jfree.report.JFreeReport;
import org.jfree.report.JFreeReportBoot;
import org.jfree.report.ReportProcessingException;
import org.jfree.report.TableDataFactory;
import org.jfree.report.filter.templates.DateFieldTemplate;
import org.jfree.report.filter.templates.NumberFieldTemplate;
import org.jfree.report.filter.templates.StringFieldTemplate;
import org.jfree.report.modules.gui.base.PreviewFrame;
import org.jfree.report.modules.gui.print.PrintUtil;
import org.jfree.report.modules.output.pageable.base.PageableReportProcessor;
import org.jfree.report.modules.output.pageable.pdf.PdfOutputProcessor;
import org.jfree.report.modules.parser.base.ReportGenerator;
import org.jfree.report.util.CloseableTableModel;
import org.jfree.ui.RefineryUtilities;

/**
 * This class is responsible for displaying data via reports.
 *
 */
class FormState {

    /**
     * the main application window
     */
    private Amphora amphora;
    /**
     * url of the report to print
     */
    private URL reportUrl;

    /**
     * Constructor
     *
     * @param amphora the main application window
     */
    public FormState(Amphora amphora) {
        // The main window is kept for cursor changes, error dialogs and reading the current status
        // and records model.
        super();
        // Both report methods start by changing this window's cursor, and displayReport reads the
        // window's report title, so the window passed here must not be null before either is
        // called.
        this.amphora = amphora;
    }

    /**
     * Exports a report to the pdf format.
     *
     * @param  report	 the report to export
     * @param  filename  the name of the pdf file to export to
     * @return      	 true if the report was exported, false otherwise
     */
    public boolean exportPdf(JFreeReport report, String filename) {
        // Writes the report to a PDF file at the given path. It returns true only when
        // processReport completes. Any exception is printed and gives false. The file stream is
        // closed before the processor, and a failure while closing only prints a message; it never
        // changes the value already returned.
        OutputStream out = null;
        // The processor is declared outside the try so the finally block can close it. It stays
        // null when opening the file or building the PDF target throws first.
        PageableReportProcessor proc = null;

        try {
            // open output stream
            out = new BufferedOutputStream(new FileOutputStream(new File(filename)));
            // create the pdf target and pass it to the processor

            PdfOutputProcessor target = new PdfOutputProcessor(
                    report.getConfiguration(), out);
            // The processor joins the report to the PDF target, whose output goes into the
            // buffered file stream opened above.
            proc = new PageableReportProcessor(report, target);
            // processReport lays out every page and writes it into the stream. The return on the
            // next line still runs the finally block before the caller gets true.
            proc.processReport();
            return true;
        } catch (IOException ioe) {
            // Failing to open the file lands here, since FileOutputStream throws
            // FileNotFoundException, a subclass of IOException, for example when the path names a
            // directory.
            ioe.printStackTrace();
            return false;
        } catch (Exception e) {
            // Report processing failures and runtime exceptions thrown inside the try end here
            // with the same false result.
            e.printStackTrace();
            return false;
        } finally {
            // Both closes share one try, so if closing the stream throws, the processor close on
            // the later line is skipped.
            try {
                // close output stream
                if (out != null) {
                    // Closing the buffered stream flushes any bytes still held in its buffer into
                    // the file before the file handle is released.
                    out.close();
                }
                if (proc != null) {
                    // Runs after a successful export and also after a failure thrown once the
                    // processor was built.
                    proc.close();
                }
            } catch (Exception ex) {
                // The message goes to standard error only. No dialog is shown from here;
                // displayReport shows its own dialog when it gets false.
                System.err.println("Saving PDF failed.");
                ex.printStackTrace();
            }
        }
    }

    /**
     * show the selected report
     *
     * @param model		table model of data to print
     * @param rptFile	path of the report file to load
     * @param name		batch name to show on the report
     * @param isNull	whether to leave the batch field blank
     *                  for the task reports by container or block
     */
    public final void showBatchReport(CloseableTableModel model,
                                      String rptFile, String name, boolean isNull) {

        // Builds a report from the given model and shows it through displayReport. The wait cursor
        // set here is restored at the end.
        amphora.setCursor(new Cursor(Cursor.WAIT_CURSOR));

        // The report engine is booted before any report file is parsed.
        JFreeReportBoot.getInstance().start();
        // Class.getResource resolves a name without a leading slash against this class's package,
        // so "reports/item_cost.xml" is looked up under com/alvalix/amphora/reports. It yields
        // null when no such resource exists.
        reportUrl = this.getClass().getResource(rptFile);

        String actualName = "";

        // set up printing services
        JFreeReport report = null;

        if (amphora.getBatchOpener().getBatchId() != null) {
            // Collapses each doubled single quote from the stored text into one, so "Pat''s Block"
            // is shown as "Pat's Block".
            actualName = amphora.getBatchOpener().getBatchId().replaceAll("''", "'");
        }

        // Runs after the batch id check, so when both apply, the chart canvas's selected name
        // replaces the batch id.
        if (amphora.getStatus().endsWith(")")) {
            actualName = amphora.getChartCanvas().getSelectedName().replaceAll("''", "'");
        }

        // When loadReport returns null, the first call on report below throws. That exception
        // lands in this catch, and the null check after it then ends the method.
        try {
            // load the report from an xml file
            report = loadReport(reportUrl);

            // bind the table model as the report's data source
            TableDataFactory tdFactory = new TableDataFactory();

            // The table name "default" must match the query name set two lines down, or the report
            // finds no data.
            tdFactory.addTable("default", model);
            report.setDataFactory(tdFactory);
            report.setQuery("default");

            // Both task status values share one report name, "Tasks". Any other status is used as
            // the name as it stands.
            if (amphora.getStatus().equals("Active Tasks") || amphora.getStatus().equals("All Tasks")) {
                // For these two statuses the preview window title becomes "Print Preview - Tasks"
                // instead of the status text.
                report.setName("Tasks");
            } else {
                report.setName(amphora.getStatus());
            }

            // temp starts as the name just set, so it holds either "Tasks" or the full status.
            String temp = report.getName();
            // The title is the status text up to its first colon, so "Tasks by Block: North" gives
            // "Tasks by Block". A status without a colon is used whole.
            int i = temp.indexOf(':');

            // indexOf returns -1 when there is no colon, and the name is then used whole.
            if (i != -1) {
                temp = temp.substring(0, i);
            }

            // Only the "title" property is cut at the colon. The report name keeps the full
            // status, and the preview frame title is built from that name.
            report.setProperty("title", temp);

        } catch (Exception ex) {
            // Any failure after parsing, such as in binding or naming, shows the message but keeps
            // the report. The method then goes on with a report that may be only partly set up.
            Messages.showError(amphora, ex.getMessage());
        }

        // Only a failed parse leaves report null. Resetting the cursor before returning keeps the
        // wait cursor from staying after an error.
        if (report == null) {
            amphora.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            return;
        }

        // Elements are found by name in the item band. A template without an element of a given
        // name simply skips that format step.
        Element e = report.getItemBand().getElement("date");
        Element e2 = report.getItemBand().getElement("date2");
        Element e3 = report.getItemBand().getElement("time");

        if (e != null) {
            // The data source must be a DateFieldTemplate. Any other template type throws
            // ClassCastException, which is not caught here and leaves the wait cursor set.
            DateFieldTemplate dft = (DateFieldTemplate) e.getDataSource();
            // The custom format is passed as its pattern string through toPattern, so the template
            // formats the field with that pattern.
            dft.setFormat((Formatters.getInstance()).getCustomDateFormat().toPattern());
        }

        if (e2 != null) {
            DateFieldTemplate dft2 = (DateFieldTemplate) e2.getDataSource();
            dft2.setFormat((Formatters.getInstance()).getCustomDateFormat().toPattern());
        }

        if (e3 != null) {
            DateFieldTemplate dft3 = (DateFieldTemplate) e3.getDataSource();
            // The element named "time" takes the time pattern instead of the date pattern, but
            // must still hold a DateFieldTemplate.
            dft3.setFormat((Formatters.getInstance()).getCustomTimeFormat().toPattern());
        }

        // determine if a null field is to be displayed or not
        if (amphora.getStatus().startsWith("Tasks by Container") ||
                amphora.getStatus().startsWith("Tasks by Block")) {

            // check if to display the field
            if (isNull) {
                // For task reports grouped by container or block, isNull blanks the batch field
                // whatever the name parameter holds.
                report.setProperty("batch", "");
            } else {
                // name must not be null here, because replaceAll is called on it. Doubled single
                // quotes collapse just as they do for the batch id.
                report.setProperty("batch", name.replaceAll("''", "'"));
            }
        } else {
            // Every other status ignores isNull and always shows the name.
            report.setProperty("batch", name.replaceAll("''", "'"));
        }

        // Only the first CONTACT row with ME=1 is read. If there is none, the name and address
        // stay empty and the address property is set to "".
        final ResultSet rs = Database.getInstance().executeQuery("SELECT NAME,ADDRESS FROM CONTACT WHERE ME=1");

        // Both stay empty when the query returns no rows.
        String name1 = "";
        String address = "";

        try {
            // next moves to the first row and returns false on an empty result, which keeps the
            // empty defaults.
            if (rs.next()) {
                // getString returns null for an SQL NULL. replaceAll on null throws
                // NullPointerException, which is not an SQLException, so it passes this catch,
                // though the finally block still closes the result set.
                name1 = rs.getString(1).replaceAll("''", "'");
                address = rs.getString(2).replaceAll("''", "'");
            }
        } catch (SQLException ere) {
            // The dialog gets a null parent here, unlike the other error dialogs in this method,
            // which use the main window.
            Messages.showError(null, ere.getMessage());
        } finally {
            try {
                // The result set is closed in finally so it is released after both a read and a
                // failed read.
                rs.close();
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
        }

        // With the option on, name "Main Cellar" and address "1 Road" give "Main Cellar", a line
        // break, then "1 Road".
        String address2 = "";

        // display address
        if (OptionsCache.getOptions().get("reportAddress").equals("true")) {
            // Name and address go on separate lines, joined with the platform line separator.
            address2 = name1 + System.getProperty("line.separator") + address;
            report.setProperty("address", address2);
        }

        // This line always runs, so the address property is "" when the reportAddress option is
        // not "true".
        report.setProperty("address", address2);

        // pass any other variables to the report for display
        if (rptFile.equals("reports/item_cost.xml")) {
            // These values come from the main window's records model by column index, not from the
            // model parameter, so they reflect whatever that model holds now.
            String unitCost = amphora.getRecordsModel().getColumn(6);
            String cost = amphora.getRecordsModel().getColumn(7);

            report.setProperty("cost", cost);
            report.setProperty("unitCost", unitCost);
        } else if (rptFile.equals("reports/container_status.xml")) {
            String cost = "";
            // For the container status report, column 3 of the records model is bound to the
            // "quantity" property.
            String capacity = amphora.getRecordsModel().getColumn(3);

            report.setProperty("quantity", capacity);
        } else if (rptFile.equals("reports/cont_template.xml")) {
            // Column 11 goes to "cost" and column 10 to "capacity", the same indices
            // showTableReport uses for container.xml.
            String cost = amphora.getRecordsModel().getColumn(11);
            String capacity = amphora.getRecordsModel().getColumn(10);

            report.setProperty("cost", cost);
            report.setProperty("capacity", capacity);
        }

        // Only reached with a non-null report. The output chosen in displayReport has run by the
        // time the cursor is reset on the next line.
        displayReport(report);

        amphora.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * show the selected report
     *
     * @param model		table model of data to print
     * @param rptFile	path of the report file to load
     */
    public final void showTableReport(TableModel model,
                                      String rptFile) {

        // Builds a report from any table model and shows it through displayReport. The batch field
        // comes from the file-specific chain below rather than from a parameter.
        String actualName = "";

        // The wait cursor is restored after displayReport returns.
        amphora.setCursor(new Cursor(Cursor.WAIT_CURSOR));

        // The same engine start and resource lookup as in showBatchReport. The URL again replaces
        // the value in the shared reportUrl field.
        JFreeReportBoot.getInstance().start();
        reportUrl = this.getClass().getResource(rptFile);

        if (amphora.getBatchOpener().getBatchId() != null) {
            // Doubled single quotes from the stored batch id become one, as in showBatchReport.
            actualName = amphora.getBatchOpener().getBatchId().replaceAll("''", "'");
        }

        // A status ending in ")" replaces the batch name with the chart title. The file chain
        // below runs afterwards, so for any file it matches, its choice wins over both.
        if (amphora.getStatus().endsWith(")")) {
            actualName = amphora.getChartCanvas().getSelectedName().replaceAll("''", "'");
        }

        // set up printing services
        JFreeReport report = null;

        // The branch order matters because several tests match by prefix. Specific names must come
        // before any prefix that also covers them. For example, "reports/container_additions.xml"
        // must be tested before "reports/cont", "reports/inventory.xml" before "reports/inv", and
        // "reports/saleColour.xml" falls into "reports/sale". A file that matches no branch keeps
        // the batch or chart name chosen above.
        if (rptFile.equals("reports/inventory.xml")) {
            actualName = "";
        } else if (rptFile.equals("reports/container_additions.xml")) {
            // This fixed label becomes the batch field for the container additions report.
            actualName = "Active Batches";
        } else if (rptFile.equals("reports/sum_ferm_alc.xml")) {
            actualName = "";
        } else if (rptFile.equals("reports/sum_ferm_mal.xml")) {
            actualName = "";
        } else if (rptFile.equals("reports/sum_settle.xml")) {
            actualName = "";
        } else if (rptFile.equals("reports/sum_soak.xml")) {
            actualName = "";
        } else if (rptFile.equals("reports/summary2.xml")) {
            // This fixed label becomes the batch field for the second summary report.
            actualName = "Active Processes";
        } else if (rptFile.equals("reports/sum_stable.xml")) {
            actualName = "";
        } else if (rptFile.equals("reports/sum_surlie.xml")) {
            actualName = "";
        } else if (rptFile.equals("reports/sum_bulk.xml")) {
            actualName = "";
        } else if (rptFile.equals("reports/sum_cust.xml")) {
            actualName = "";
        } else if (rptFile.equals("reports/batch_additions.xml")) {
            actualName = "";
        } else if (rptFile.equals("reports/batch_ferm_detail.xml")) {
            actualName = "";
        } else if (rptFile.equals("reports/batch_sugar.xml")) {
            actualName = "";
        } else if (rptFile.equals("reports/batch_acid.xml")) {
            actualName = "";
        } else if (rptFile.equals("reports/batch_ph.xml")) {
            actualName = "";
        } else if (rptFile.equals("reports/batch_so2.xml")) {
            actualName = "";
        } else if (rptFile.equals("reports/batch_temp.xml")) {
            actualName = "";
        } else if (rptFile.equals("reports/batch_alcohol.xml")) {
            actualName = "";
        } else if (rptFile.equals("reports/batch_cap.xml")) {
            actualName = "";
        } else if (rptFile.equals("reports/batch_chap.xml")) {
            actualName = "";
        } else if (rptFile.equals("reports/batch_measure.xml")) {
            actualName = "";
        } else if (rptFile.equals("reports/batch_rackings.xml")) {
            actualName = "";
        } else if (rptFile.equals("reports/batch_topup.xml")) {
            actualName = "";
        } else if (rptFile.equals("reports/vineyards.xml")) {
            actualName = "";
        } else if (rptFile.equals("reports/vine_block.xml")) {
            actualName = "";
        } else if (rptFile.startsWith("reports/gen_inventory")) {
            // A prefix test, so every file whose name begins with "reports/gen_inventory",
            // including gen_inventory.xml, gets a blank batch field.
            actualName = "";
        } else if (rptFile.equals("reports/chemicals.xml")) {
            actualName = "";
        } else if (rptFile.equals("reports/purchases.xml")) {
            actualName = "";
        } else if (rptFile.equals("reports/purchases_unpaid.xml")) {
            actualName = "";
        } else if (rptFile.startsWith("reports/sale")) {
            // The last title is passed as it is here, without the doubled-quote collapsing that
            // the vineyard and weather branches apply.
            actualName = amphora.getLastTitle();
        } else if (rptFile.equals("reports/bottleTransfers.xml")) {
            actualName = "";
        } else if (rptFile.startsWith("reports/transfer_")) {
            // Any file beginning "reports/transfer_" takes the last title unchanged, quotes and
            // null included.
            actualName = amphora.getLastTitle();
        } else if (rptFile.equals("reports/web.xml")) {
            actualName = "";
        } else if (rptFile.equals("reports/weather.xml")) {
            actualName = "";
        } else if (rptFile.equals("reports/allocation.xml")) {
            // A null or empty last title leaves the batch field blank instead of passing null or
            // "" through.
            if (amphora.getLastTitle() != null && !amphora.getLastTitle().equals("")) {
                // allocation.xml keeps the full last title, without dropping a first character and
                // without collapsing quotes.
                actualName = amphora.getLastTitle();
            } else {
                actualName = "";
            }
        } else if (rptFile.startsWith("reports/cont")) {
            // This prefix catches every remaining "reports/cont" file, such as container.xml,
            // contMeasure.xml, contAge.xml and container_maint.xml, and blanks the name.
            // container_additions.xml was matched earlier, so it keeps "Active Batches".
            actualName = "";
        } else if (rptFile.equals("reports/pre_harvest.xml")) {
            if (amphora.getLastTitle() != null && !amphora.getLastTitle().equals("")) {
                // Drops the first character of the last title before collapsing quotes, so "ANorth
                // Block" becomes "North Block" and a one-character title becomes empty.
                actualName = amphora.getLastTitle().substring(1);
                actualName = actualName.replaceAll("''", "'");
            } else {
                actualName = "";
            }
        } else if (rptFile.equals("reports/vine_harvest.xml")) {
            if (amphora.getLastTitle() != null && !amphora.getLastTitle().equals("")) {
                // Same rule as pre_harvest.xml: the first character of a non-empty title is
                // dropped, then doubled quotes are collapsed.
                actualName = amphora.getLastTitle().substring(1);
                actualName = actualName.replaceAll("''", "'");
            } else {
                actualName = "";
            }
        } else if (rptFile.equals("reports/vine_events.xml")) {
            if (amphora.getLastTitle() != null && !amphora.getLastTitle().equals("")) {
                // Same first-character drop and quote collapsing as the two vine branches above.
                actualName = amphora.getLastTitle().substring(1);
                actualName = actualName.replaceAll("''", "'");
            } else {
                actualName = "";
            }
        } else if (rptFile.equals("reports/vine_stages.xml")) {
            if (amphora.getLastTitle() != null && !amphora.getLastTitle().equals("")) {
                // Same first-character drop and quote collapsing as the other vine branches.
                actualName = amphora.getLastTitle().substring(1);
                actualName = actualName.replaceAll("''", "'");
            } else {
                actualName = "";
            }
        } else if (rptFile.equals("reports/rainfall.xml")) {
            if (amphora.getLastTitle() != null && !amphora.getLastTitle().equals("")) {
                // Unlike the vine branches, the weather series reports keep the whole last title
                // and only collapse doubled quotes.
                actualName = amphora.getLastTitle();
                actualName = actualName.replaceAll("''", "'");
            } else {
                actualName = "";
            }
        } else if (rptFile.equals("reports/min_temperature.xml")) {
            if (amphora.getLastTitle() != null && !amphora.getLastTitle().equals("")) {
                actualName = amphora.getLastTitle();
                actualName = actualName.replaceAll("''", "'");
            } else {
                actualName = "";
            }
        } else if (rptFile.equals("reports/max_temperature.xml")) {
            if (amphora.getLastTitle() != null && !amphora.getLastTitle().equals("")) {
                actualName = amphora.getLastTitle();
                actualName = actualName.replaceAll("''", "'");
            } else {
                actualName = "";
            }
        } else if (rptFile.equals("reports/avg_temperature.xml")) {
            if (amphora.getLastTitle() != null && !amphora.getLastTitle().equals("")) {
                actualName = amphora.getLastTitle();
                actualName = actualName.replaceAll("''", "'");
            } else {
                actualName = "";
            }
        } else if (rptFile.equals("reports/count_variety.xml")) {
            // The variety count report shows no batch name.
            actualName = "";
        } else if (rptFile.equals("reports/batch_cost.xml")) {
            // The cost reports pass the last title with no null or empty check and no quote
            // collapsing, unlike the allocation and weather branches.
            actualName = amphora.getLastTitle();
        } else if (rptFile.equals("reports/cost_batch_detail.xml")) {
            actualName = amphora.getLastTitle();
        } else if (rptFile.equals("reports/cost_variety.xml")) {
            actualName = amphora.getLastTitle();
        } else if (rptFile.equals("reports/cost_vintage.xml")) {
            actualName = amphora.getLastTitle();
        } else if (rptFile.equals("reports/cost_source.xml")) {
            actualName = amphora.getLastTitle();
        } else if (rptFile.equals("reports/cost_category.xml")) {
            actualName = amphora.getLastTitle();
        } else if (rptFile.equals("reports/cost_item.xml")) {
            actualName = amphora.getLastTitle();
        } else if (rptFile.equals("reports/cost_invid.xml")) {
            actualName = amphora.getLastTitle();
        } else if (rptFile.startsWith("reports/prod")) {
            // Catches prodBottleSize.xml, prodBottleColour.xml and any other "reports/prod" file,
            // all of which take the last title.
            actualName = amphora.getLastTitle();
        } else if (rptFile.equals("reports/purchases_vendor.xml")) {
            // The purchases breakdown files take the last title, while plain purchases.xml and
            // purchases_unpaid.xml were blanked earlier.
            actualName = amphora.getLastTitle();
        } else if (rptFile.equals("reports/purchases_category.xml")) {
            actualName = amphora.getLastTitle();
        } else if (rptFile.equals("reports/purchases_item.xml")) {
            actualName = amphora.getLastTitle();
        } else if (rptFile.equals("reports/purchases_inv.xml")) {
            actualName = amphora.getLastTitle();
        } else if (rptFile.startsWith("reports/inv")) {
            // Reached by the "reports/inv" files other than inventory.xml, such as invColour.xml
            // and invBatch.xml, because inventory.xml was matched by the first branch.
            actualName = "";
        } else if (rptFile.startsWith("reports/bulk")) {
            // Catches bulkColour.xml, bulkBatch.xml and any other "reports/bulk" file.
            actualName = "";
        } else if (rptFile.startsWith("reports/harvest")) {
            // Every "reports/harvest" file, from harvest_bond.xml to harvest_region.xml, takes the
            // last title unchanged.
            actualName = amphora.getLastTitle();
        } else if (rptFile.equals("reports/tasks.xml")) {
            actualName = "";
        } else if (rptFile.equals("reports/tasks4.xml")) {
            actualName = "";
        } else if (rptFile.equals("reports/tasks_vine.xml") || rptFile.equals("reports/tasks_vine2.xml")) {
            // The two vineyard task files share one blank-name branch. Any file that reaches past
            // this chain keeps the batch or chart name chosen above.
            actualName = "";
        }

        // Parse errors are reported by loadReport itself, so this catch covers only the data
        // binding and naming that follow.
        try {
            // load the report from an xml file
            report = loadReport(reportUrl);

            // bind the table model as the report's data source
            TableDataFactory tdFactory = new TableDataFactory();

            // The model parameter is the only row data. Everything else set below is a report
            // property, not a column.
            tdFactory.addTable("default", model);
            report.setDataFactory(tdFactory);
            // The query name must equal the table name added two lines above, or the report finds
            // no rows.
            report.setQuery("default");
            // The raw status becomes the report name, and the preview window title is built from
            // it.
            report.setName(amphora.getStatus());

            String temp = report.getName();
            // Same colon cut as showBatchReport. For example "Batch Sugar: Shiraz" gives the title
            // "Batch Sugar".
            int i = temp.indexOf(':');

            if (i != -1) {
                temp = temp.substring(0, i);
            }

            report.setProperty("title", temp);

        } catch (Exception ex) {
            // As in showBatchReport, a null report from a failed parse throws on its first use,
            // lands here, and is then stopped by the null check below.
            Messages.showError(amphora, ex.getMessage());
        }

        // A failed parse resets the cursor and shows nothing, so displayReport never receives
        // null.
        if (report == null) {
            amphora.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            return;
        }

        // change the group name if needed
        if (rptFile.equals("reports/bulkColour.xml") || rptFile.equals("reports/prodBottleColour.xml")) {
            // The template must define a group named "group1". Its field list is replaced by one
            // field whose name comes from the message bundle.
            Group group = report.getGroupByName("group1");
            ArrayList<String> rList = new ArrayList<String>();

            // The group breaks on the field with this looked-up name, so the bound model must
            // offer a column of the same name.
            rList.add(MessageBundle.lookup("BatchPanel.39"));
            group.setFields(rList);
            // The "colour" header element is pointed at the same field, so each group header shows
            // the value the group breaks on.
            Element e = report.getGroupByName("group1").getHeader().getElement("colour");
            if (e != null) {
                // The header element's data source must be a StringFieldTemplate for this cast to
                // succeed.
                StringFieldTemplate oft = (StringFieldTemplate) e.getDataSource();
                oft.setField(MessageBundle.lookup("BatchPanel.39"));
            }

        }

        // invColour.xml gets the same regrouping. Later it also falls into the "reports/inv"
        // property branch, which binds column 4 as "quantity".
        if (rptFile.equals("reports/invColour.xml")) {
            Group group = report.getGroupByName("group1");
            ArrayList<String> rList = new ArrayList<String>();

            rList.add(MessageBundle.lookup("BatchPanel.39"));
            group.setFields(rList);
            Element e = report.getGroupByName("group1").getHeader().getElement("colour");

            if (e != null) {
                StringFieldTemplate oft = (StringFieldTemplate) e.getDataSource();
                oft.setField(MessageBundle.lookup("BatchPanel.39"));
            }

        }

        // saleColour.xml gets the same regrouping. Later it also falls into the "reports/sale"
        // branch, which binds the four price columns.
        if (rptFile.equals("reports/saleColour.xml")) {
            Group group = report.getGroupByName("group1");
            ArrayList<String> rList = new ArrayList<String>();

            rList.add(MessageBundle.lookup("BatchPanel.39"));
            group.setFields(rList);
            Element e = report.getGroupByName("group1").getHeader().getElement("colour");

            if (e != null) {
                StringFieldTemplate oft = (StringFieldTemplate) e.getDataSource();
                oft.setField(MessageBundle.lookup("BatchPanel.39"));
            }

        }

        // Item band elements named "date" and "date2" get the custom date pattern, and "time" gets
        // the custom time pattern. Elements that are absent are skipped. Each element found is
        // cast to DateFieldTemplate, so it must be one.
        Element e = report.getItemBand().getElement("date");
        Element e2 = report.getItemBand().getElement("date2");
        Element e3 = report.getItemBand().getElement("time");

        if (e != null) {
            // A found element whose data source is not a DateFieldTemplate throws
            // ClassCastException here, outside any try, leaving the wait cursor set.
            DateFieldTemplate dft = (DateFieldTemplate) e.getDataSource();
            dft.setFormat((Formatters.getInstance()).getCustomDateFormat().toPattern());
        }

        if (e2 != null) {
            DateFieldTemplate dft2 = (DateFieldTemplate) e2.getDataSource();
            dft2.setFormat((Formatters.getInstance()).getCustomDateFormat().toPattern());
        }

        if (e3 != null) {
            DateFieldTemplate dft3 = (DateFieldTemplate) e3.getDataSource();
            // The time element uses the custom time pattern, so its field must also be a date
            // template.
            dft3.setFormat((Formatters.getInstance()).getCustomTimeFormat().toPattern());
        }

        // The batch name is written only once, after the file chain above has chosen it.
        report.setProperty("batch", actualName);

        // Only the first CONTACT row with ME=1 is read. With no such row, name and address stay
        // empty.
        final ResultSet rs = Database.getInstance().executeQuery("SELECT NAME,ADDRESS FROM CONTACT WHERE ME=1");

        String name = "";
        String address = "";

        try {
            if (rs.next()) {
                // A NULL column yields null from getString, and replaceAll then throws
                // NullPointerException, which this catch does not handle, though finally still
                // closes the result set.
                name = rs.getString(1).replaceAll("''", "'");
                address = rs.getString(2).replaceAll("''", "'");
            }
        } catch (SQLException ere) {
            // A read failure shows its message in a dialog with no parent window, and the report
            // is still shown with empty contact details.
            Messages.showError(null, ere.getMessage());
        } finally {
            try {
                // The result set is closed whether the read succeeded or failed.
                rs.close();
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
        }

        String address2 = "";

        // display address
        if (OptionsCache.getOptions().get("reportAddress").equals("true")) {
            // Name and address are joined with the platform line separator, so the address field
            // shows the name on its own line above the address.
            address2 = name + System.getProperty("line.separator") + address;
            report.setProperty("address", address2);
        }

        // The unconditional set leaves "address" as "" whenever the option is not "true".
        report.setProperty("address", address2);

        // set some report specific variables
        if (rptFile.equals("reports/measurements.xml")) {

            // Each value is the records model's getColumn result for that index, passed under the
            // property name the template reads.
            String sugar = amphora.getRecordsModel().getColumn(4);	// sugar
            String acid = amphora.getRecordsModel().getColumn(5);	// acidity
            String sulphite = amphora.getRecordsModel().getColumn(12);	// so2
            String temp = amphora.getRecordsModel().getColumn(16);	// temp

            report.setProperty("sugar", sugar);
            report.setProperty("ta", acid);
            report.setProperty("sulphite", sulphite);
            report.setProperty("temp", temp);

        } else if (rptFile.equals("reports/batch_measure.xml")) {
            // batch_measure.xml binds the same four indices as measurements.xml.
            String sugar = amphora.getRecordsModel().getColumn(4);	// sugar
            String acid = amphora.getRecordsModel().getColumn(5);	// acidity
            String sulphite = amphora.getRecordsModel().getColumn(12);	// so2
            String temp = amphora.getRecordsModel().getColumn(16);	// temp

            report.setProperty("sugar", sugar);
            report.setProperty("ta", acid);
            report.setProperty("sulphite", sulphite);
            report.setProperty("temp", temp);
        } else if (rptFile.equals("reports/contMeasure.xml")) {

            // contMeasure.xml reads sulphite from column 7 and temperature from column 6, unlike
            // the two measurement reports above, which use 12 and 16.
            String sugar = amphora.getRecordsModel().getColumn(4);	// sugar
            String acid = amphora.getRecordsModel().getColumn(5);	// acidity
            String sulphite = amphora.getRecordsModel().getColumn(7);	// so2
            String temp = amphora.getRecordsModel().getColumn(6);	// temp

            report.setProperty("sugar", sugar);
            report.setProperty("ta", acid);
            report.setProperty("sulphite", sulphite);
            report.setProperty("temp", temp);

        } else if (rptFile.equals("reports/crush.xml")) {

            // The crush report gets column 3 under the property name "fruit" rather than
            // "quantity".
            String quantity = amphora.getRecordsModel().getColumn(3); // quantity

            report.setProperty("fruit", quantity);
        } else if (rptFile.equals("reports/blend.xml")) {

            String quantity = amphora.getRecordsModel().getColumn(3); // quantity

            report.setProperty("quantity", quantity);
        } else if (rptFile.equals("reports/summary.xml")) {

            // The first summary report reads column 2, while summary2.xml further down reads
            // column 3 into "must_quantity".
            String quantity = amphora.getRecordsModel().getColumn(2); // quantity

            report.setProperty("quantity", quantity);
        } else if (rptFile.equals("reports/weather.xml")) {
            // Columns 7, 8 and 9 go to "temp", "rain" and "wind".
            String temperature = amphora.getRecordsModel().getColumn(7);
            String rain = amphora.getRecordsModel().getColumn(8);
            String wind = amphora.getRecordsModel().getColumn(9);

            report.setProperty("temp", temperature);
            report.setProperty("rain", rain);
            report.setProperty("wind", wind);
        } else if (rptFile.equals("reports/rainfall.xml")) {
            // The single-series weather reports all read column 1. Rainfall binds it to "rain" and
            // the three temperature reports to "temperature".
            String rainfall = amphora.getRecordsModel().getColumn(1);

            report.setProperty("rain", rainfall);
        } else if (rptFile.equals("reports/min_temperature.xml")) {
            String temperature = amphora.getRecordsModel().getColumn(1);

            report.setProperty("temperature", temperature);
        } else if (rptFile.equals("reports/max_temperature.xml")) {
            String temperature = amphora.getRecordsModel().getColumn(1);

            report.setProperty("temperature", temperature);
        } else if (rptFile.equals("reports/avg_temperature.xml")) {
            String temperature = amphora.getRecordsModel().getColumn(1);

            report.setProperty("temperature", temperature);
        } else if (rptFile.equals("reports/cap.xml")) {
            // cap.xml and batch_cap.xml bind the same columns 5 and 6.
            String sugar = amphora.getRecordsModel().getColumn(5);
            String temp = amphora.getRecordsModel().getColumn(6);

            report.setProperty("sugar", sugar);
            report.setProperty("temp", temp);
        } else if (rptFile.equals("reports/batch_cap.xml")) {
            String sugar = amphora.getRecordsModel().getColumn(5);
            String temp = amphora.getRecordsModel().getColumn(6);

            report.setProperty("sugar", sugar);
            report.setProperty("temp", temp);
        } else if (rptFile.equals("reports/rackings.xml")) {
            // rackings.xml reads columns 6 and 7, while batch_rackings.xml in the next branch
            // reads one column lower, 5 and 6.
            String quantity = amphora.getRecordsModel().getColumn(6);
            String loss = amphora.getRecordsModel().getColumn(7);

            report.setProperty("quantity", quantity);
            report.setProperty("loss", loss);
        } else if (rptFile.equals("reports/batch_rackings.xml")) {
            String quantity = amphora.getRecordsModel().getColumn(5);
            String loss = amphora.getRecordsModel().getColumn(6);

            report.setProperty("quantity", quantity);
            report.setProperty("loss", loss);
        } else if (rptFile.equals("reports/press.xml")) {
            // Column 6 is bound to the property named "yield".
            String total = amphora.getRecordsModel().getColumn(5);
            String on = amphora.getRecordsModel().getColumn(6);

            report.setProperty("total", total);
            report.setProperty("yield", on);
        } else if (rptFile.equals("reports/batch_cost.xml")) {
            // batch_cost.xml reads cost from column 1 and unit cost from column 2, unlike the
            // other cost reports, which use columns 5 and 6.
            String cost = amphora.getRecordsModel().getColumn(1);
            String unitCost = amphora.getRecordsModel().getColumn(2);

            report.setProperty("cost", cost);
            report.setProperty("unitCost", unitCost);
        } else if (rptFile.equals("reports/purchases.xml")) {
            // purchases.xml and purchases_unpaid.xml read unit price 8, subtotal 9, tax 11 and
            // total 12.
            String unitCost = amphora.getRecordsModel().getColumn(8);
            String tax = amphora.getRecordsModel().getColumn(11);
            String subcost = amphora.getRecordsModel().getColumn(9);
            String cost = amphora.getRecordsModel().getColumn(12);

            report.setProperty("unitPrice", unitCost);
            report.setProperty("taxAmount", tax);
            report.setProperty("subTotal", subcost);
            report.setProperty("totalPrice", cost);
        } else if (rptFile.equals("reports/purchases_unpaid.xml")) {
            String unitCost = amphora.getRecordsModel().getColumn(8);
            String tax = amphora.getRecordsModel().getColumn(11);
            String subcost = amphora.getRecordsModel().getColumn(9);
            String cost = amphora.getRecordsModel().getColumn(12);

            report.setProperty("unitPrice", unitCost);
            report.setProperty("taxAmount", tax);
            report.setProperty("subTotal", subcost);
            report.setProperty("totalPrice", cost);
        } else if (rptFile.equals("reports/purchases_vendor.xml")) {
            // The purchases breakdown reports read each price column one lower: 7, 8, 10 and 11.
            String unitCost = amphora.getRecordsModel().getColumn(7);
            String tax = amphora.getRecordsModel().getColumn(10);
            String subcost = amphora.getRecordsModel().getColumn(8);
            String cost = amphora.getRecordsModel().getColumn(11);

            report.setProperty("unitPrice", unitCost);
            report.setProperty("taxAmount", tax);
            report.setProperty("subTotal", subcost);
            report.setProperty("totalPrice", cost);
        } else if (rptFile.equals("reports/purchases_category.xml")) {
            String unitCost = amphora.getRecordsModel().getColumn(7);
            String tax = amphora.getRecordsModel().getColumn(10);
            String subcost = amphora.getRecordsModel().getColumn(8);
            String cost = amphora.getRecordsModel().getColumn(11);

            report.setProperty("unitPrice", unitCost);
            report.setProperty("taxAmount", tax);
            report.setProperty("subTotal", subcost);
            report.setProperty("totalPrice", cost);
        } else if (rptFile.equals("reports/purchases_item.xml")) {
            String unitCost = amphora.getRecordsModel().getColumn(7);
            String tax = amphora.getRecordsModel().getColumn(10);
            String subcost = amphora.getRecordsModel().getColumn(8);
            String cost = amphora.getRecordsModel().getColumn(11);

            report.setProperty("unitPrice", unitCost);
            report.setProperty("taxAmount", tax);
            report.setProperty("subTotal", subcost);
            report.setProperty("totalPrice", cost);
        } else if (rptFile.equals("reports/purchases_inv.xml")) {
            String unitCost = amphora.getRecordsModel().getColumn(7);
            String tax = amphora.getRecordsModel().getColumn(10);
            String subcost = amphora.getRecordsModel().getColumn(8);
            String cost = amphora.getRecordsModel().getColumn(11);

            report.setProperty("unitPrice", unitCost);
            report.setProperty("taxAmount", tax);
            report.setProperty("subTotal", subcost);
            report.setProperty("totalPrice", cost);
        } else if (rptFile.equals("reports/saleBuyer.xml")) {
            // saleBuyer.xml and saleBatch.xml use the same 7, 8, 10, 11 layout as the purchases
            // breakdown reports.
            String unitCost = amphora.getRecordsModel().getColumn(7);
            String tax = amphora.getRecordsModel().getColumn(10);
            String subcost = amphora.getRecordsModel().getColumn(8);
            String cost = amphora.getRecordsModel().getColumn(11);

            report.setProperty("unitPrice", unitCost);
            report.setProperty("taxAmount", tax);
            report.setProperty("subTotal", subcost);
            report.setProperty("totalPrice", cost);
        } else if (rptFile.equals("reports/saleBatch.xml")) {
            String unitCost = amphora.getRecordsModel().getColumn(7);
            String tax = amphora.getRecordsModel().getColumn(10);
            String subcost = amphora.getRecordsModel().getColumn(8);
            String cost = amphora.getRecordsModel().getColumn(11);

            report.setProperty("unitPrice", unitCost);
            report.setProperty("taxAmount", tax);
            report.setProperty("subTotal", subcost);
            report.setProperty("totalPrice", cost);
        } else if (rptFile.equals("reports/sales_fruit.xml")) {
            // sales_fruit.xml reads each column one higher than purchases.xml: 9, 10, 12 and 13.
            String unitCost = amphora.getRecordsModel().getColumn(9);
            String tax = amphora.getRecordsModel().getColumn(12);
            String subcost = amphora.getRecordsModel().getColumn(10);
            String cost = amphora.getRecordsModel().getColumn(13);

            report.setProperty("unitPrice", unitCost);
            report.setProperty("taxAmount", tax);
            report.setProperty("subTotal", subcost);
            report.setProperty("totalPrice", cost);
        } else if (rptFile.equals("reports/sales_bottle.xml") || rptFile.equals("reports/sales_unpaid.xml")) {
            // These two sales files read the total from column 13 while tax stays at 11, so the
            // two are not adjacent here.
            String unitCost = amphora.getRecordsModel().getColumn(8);
            String tax = amphora.getRecordsModel().getColumn(11);
            String subcost = amphora.getRecordsModel().getColumn(9);
            String cost = amphora.getRecordsModel().getColumn(13);

            report.setProperty("unitPrice", unitCost);
            report.setProperty("taxAmount", tax);
            report.setProperty("subTotal", subcost);
            report.setProperty("totalPrice", cost);
        } else if (rptFile.startsWith("reports/sale")) {
            // Catches every other "reports/sale" file, such as saleColour.xml, with the 8, 9, 11,
            // 12 layout. It must stay after the specific sale files above, since they share this
            // prefix.
            String unitCost = amphora.getRecordsModel().getColumn(8);
            String tax = amphora.getRecordsModel().getColumn(11);
            String subcost = amphora.getRecordsModel().getColumn(9);
            String cost = amphora.getRecordsModel().getColumn(12);

            report.setProperty("unitPrice", unitCost);
            report.setProperty("taxAmount", tax);
            report.setProperty("subTotal", subcost);
            report.setProperty("totalPrice", cost);
        } else if (rptFile.equals("reports/item_cost.xml")) {
            // Here item_cost.xml reads columns 5 and 6, while showBatchReport reads 6 and 7 for
            // the same file.
            String unitCost = amphora.getRecordsModel().getColumn(5);
            String cost = amphora.getRecordsModel().getColumn(6);

            report.setProperty("cost", cost);
            report.setProperty("unitCost", unitCost);
        } else if (rptFile.equals("reports/cost_batch_detail.xml")) {
            String unitCost = amphora.getRecordsModel().getColumn(5);
            String cost = amphora.getRecordsModel().getColumn(6);

            report.setProperty("cost", cost);
            report.setProperty("unitCost", unitCost);
        } else if (rptFile.equals("reports/cost_variety.xml")) {
            String unitCost = amphora.getRecordsModel().getColumn(5);
            String cost = amphora.getRecordsModel().getColumn(6);

            report.setProperty("cost", cost);
            report.setProperty("unitCost", unitCost);
        } else if (rptFile.equals("reports/cost_vintage.xml")) {
            String unitCost = amphora.getRecordsModel().getColumn(5);
            String cost = amphora.getRecordsModel().getColumn(6);

            report.setProperty("cost", cost);
            report.setProperty("unitCost", unitCost);
        } else if (rptFile.equals("reports/cost_source.xml")) {
            String unitCost = amphora.getRecordsModel().getColumn(5);
            String cost = amphora.getRecordsModel().getColumn(6);

            report.setProperty("cost", cost);
            report.setProperty("unitCost", unitCost);
        } else if (rptFile.equals("reports/cost_category.xml")) {
            String unitCost = amphora.getRecordsModel().getColumn(5);
            String cost = amphora.getRecordsModel().getColumn(6);

            report.setProperty("cost", cost);
            report.setProperty("unitCost", unitCost);
        } else if (rptFile.equals("reports/cost_item.xml")) {
            // cost_item.xml reads each column one lower than the other cost breakdowns: 4 and 5.
            String unitCost = amphora.getRecordsModel().getColumn(4);
            String cost = amphora.getRecordsModel().getColumn(5);

            report.setProperty("cost", cost);
            report.setProperty("unitCost", unitCost);
        } else if (rptFile.equals("reports/cost_invid.xml")) {
            String unitCost = amphora.getRecordsModel().getColumn(5);
            String cost = amphora.getRecordsModel().getColumn(6);

            report.setProperty("cost", cost);
            report.setProperty("unitCost", unitCost);
        } else if (rptFile.equals("reports/prodBottleSize.xml")) {
            // The order of the three prod branches decides the outcome. prodBottleSize.xml gets
            // all three values, other "reports/prodBottle" files get the two quantities, and
            // remaining "reports/prod" files get only "prod".
            String bottleSize = amphora.getRecordsModel().getColumn(0);
            String wineQuantity = amphora.getRecordsModel().getColumn(1);
            String bottleQuantity = amphora.getRecordsModel().getColumn(2);

            report.setProperty("bottleSize", bottleSize);
            report.setProperty("wineQuantity", wineQuantity);
            report.setProperty("bottleQuantity", bottleQuantity);
        } else if (rptFile.startsWith("reports/prodBottle")) {
            // Reached by prodBottleColour.xml, among others, which was regrouped earlier and now
            // gets the wine and bottle quantities from columns 1 and 2.
            String wineQuantity = amphora.getRecordsModel().getColumn(1);
            String bottleQuantity = amphora.getRecordsModel().getColumn(2);

            report.setProperty("wineQuantity", wineQuantity);
            report.setProperty("bottleQuantity", bottleQuantity);
        } else if (rptFile.startsWith("reports/prod")) {
            String prod = amphora.getRecordsModel().getColumn(2);

            report.setProperty("prod", prod);
        } else if (rptFile.equals("reports/hist_sugar.xml") || rptFile.equals("reports/batch_sugar.xml")) {
            // Each of these history and batch pairs shares one branch and reads column 4, except
            // the sulphite pair below.
            String sugar = amphora.getRecordsModel().getColumn(4);

            report.setProperty("sugar", sugar);
        } else if (rptFile.equals("reports/hist_alcohol.xml") || rptFile.equals("reports/batch_alcohol.xml")) {
            String alcohol = amphora.getRecordsModel().getColumn(4);

            report.setProperty("alcohol", alcohol);
        } else if (rptFile.equals("reports/hist_ph.xml") || rptFile.equals("reports/batch_ph.xml")) {
            String ph = amphora.getRecordsModel().getColumn(4);

            report.setProperty("ph", ph);
        } else if (rptFile.equals("reports/hist_sulphite.xml") || rptFile.equals("reports/batch_so2.xml")) {
            // The sulphite pair reads column 7 and binds it to the property named "total".
            String sulphite = amphora.getRecordsModel().getColumn(7);

            report.setProperty("total", sulphite);
        } else if (rptFile.equals("reports/hist_acid.xml") || rptFile.equals("reports/batch_acid.xml")) {
            String acid = amphora.getRecordsModel().getColumn(4);

            report.setProperty("ta", acid);
        } else if (rptFile.equals("reports/age.xml")) {
            // age.xml, custom_process.xml, surlie.xml and soak.xml each read columns 5, 6 and 7
            // for initial quantity, quantity and temperature.
            String initQuantity = amphora.getRecordsModel().getColumn(5);
            String quantity = amphora.getRecordsModel().getColumn(6);
            String temp = amphora.getRecordsModel().getColumn(7);

            report.setProperty("init_quantity", initQuantity);
            report.setProperty("quantity", quantity);
            report.setProperty("temp", temp);
        } else if (rptFile.equals("reports/custom_process.xml")) {
            String initQuantity = amphora.getRecordsModel().getColumn(5);
            String quantity = amphora.getRecordsModel().getColumn(6);
            String temp = amphora.getRecordsModel().getColumn(7);

            report.setProperty("init_quantity", initQuantity);
            report.setProperty("quantity", quantity);
            report.setProperty("temp", temp);
        } else if (rptFile.equals("reports/surlie.xml")) {
            String initQuantity = amphora.getRecordsModel().getColumn(5);
            String quantity = amphora.getRecordsModel().getColumn(6);
            String temp = amphora.getRecordsModel().getColumn(7);

            report.setProperty("init_quantity", initQuantity);
            report.setProperty("quantity", quantity);
            report.setProperty("temp", temp);
        } else if (rptFile.equals("reports/soak.xml")) {
            String initQuantity = amphora.getRecordsModel().getColumn(5);
            String quantity = amphora.getRecordsModel().getColumn(6);
            String temp = amphora.getRecordsModel().getColumn(7);

            report.setProperty("init_quantity", initQuantity);
            report.setProperty("quantity", quantity);
            report.setProperty("temp", temp);
        } else if (rptFile.equals("reports/topup.xml")) {
            String quantity = amphora.getRecordsModel().getColumn(3);

            report.setProperty("quantity", quantity);
        } else if (rptFile.equals("reports/batch_topup.xml")) {
            String quantity = amphora.getRecordsModel().getColumn(3);

            report.setProperty("quantity", quantity);
        } else if (rptFile.equals("reports/batch_status.xml")) {
            String quantity = amphora.getRecordsModel().getColumn(1);

            report.setProperty("quantity", quantity);
        } else if (rptFile.equals("reports/sum_ferm_alc.xml") ||
                rptFile.equals("reports/sum_ferm_mal.xml") ||
                rptFile.equals("reports/sum_settle.xml") ||
                rptFile.equals("reports/sum_soak.xml") ||
                rptFile.equals("reports/sum_stable.xml") ||
                rptFile.equals("reports/sum_surlie.xml") ||
                rptFile.equals("reports/sum_cust.xml") ||
                rptFile.equals("reports/sum_bulk.xml")) {
            // All eight summary files read column 4 into "must_quantity".
            String quantity = amphora.getRecordsModel().getColumn(4);

            report.setProperty("must_quantity", quantity);
        } else if (rptFile.equals("reports/summary2.xml")) {
            String quantity = amphora.getRecordsModel().getColumn(3);

            report.setProperty("must_quantity", quantity);
        } else if (rptFile.equals("reports/ferm_alc.xml")) {
            String initQuantity = amphora.getRecordsModel().getColumn(5);
            String quantity = amphora.getRecordsModel().getColumn(6);
            // The two fermentation reports take temperature from column 11 and bind quantity as
            // "must_quantity", unlike the cold stabilising and settling reports below, which use
            // column 7 and "quantity".
            String temp = amphora.getRecordsModel().getColumn(11);

            report.setProperty("init_quantity", initQuantity);
            report.setProperty("must_quantity", quantity);
            report.setProperty("temp", temp);
        } else if (rptFile.equals("reports/ferm_mal.xml")) {
            String initQuantity = amphora.getRecordsModel().getColumn(5);
            String quantity = amphora.getRecordsModel().getColumn(6);
            String temp = amphora.getRecordsModel().getColumn(11);

            report.setProperty("init_quantity", initQuantity);
            report.setProperty("must_quantity", quantity);
            report.setProperty("temp", temp);
        } else if (rptFile.equals("reports/cold_stable.xml")) {
            String initQuantity = amphora.getRecordsModel().getColumn(5);
            String quantity = amphora.getRecordsModel().getColumn(6);
            String temp = amphora.getRecordsModel().getColumn(7);

            report.setProperty("init_quantity", initQuantity);
            report.setProperty("quantity", quantity);
            report.setProperty("temp", temp);
        } else if (rptFile.equals("reports/cold_settle.xml")) {
            String initQuantity = amphora.getRecordsModel().getColumn(5);
            String quantity = amphora.getRecordsModel().getColumn(6);
            String temp = amphora.getRecordsModel().getColumn(7);

            report.setProperty("init_quantity", initQuantity);
            report.setProperty("quantity", quantity);
            report.setProperty("temp", temp);
        } else if (rptFile.equals("reports/bottle.xml")) {
            // Column 6 goes to "quantity2" and column 5 to "loss", so the index order does not
            // follow the property order.
            String quantity1 = amphora.getRecordsModel().getColumn(4);
            String quantity2 = amphora.getRecordsModel().getColumn(6);
            String loss = amphora.getRecordsModel().getColumn(5);

            report.setProperty("quantity", quantity1);
            report.setProperty("quantity2", quantity2);
            report.setProperty("loss", loss);
        } else if (rptFile.equals("reports/container.xml")) {

            // container.xml is matched exactly before the "reports/cont" prefix and reads columns
            // 11 and 10.
            String cost = amphora.getRecordsModel().getColumn(11);
            String capacity = amphora.getRecordsModel().getColumn(10);

            report.setProperty("cost", cost);
            report.setProperty("capacity", capacity);
        } else if (rptFile.startsWith("reports/cont") && !(rptFile.equals("reports/contAge.xml") || rptFile.equals("reports/container_maint.xml"))) {

            // Other "reports/cont" files, apart from contAge.xml and container_maint.xml, read one
            // column lower, 10 and 9. This covers cont_template.xml and container_additions.xml,
            // but not contMeasure.xml, which was matched earlier.
            String cost = amphora.getRecordsModel().getColumn(10);
            String capacity = amphora.getRecordsModel().getColumn(9);

            report.setProperty("cost", cost);
            report.setProperty("capacity", capacity);
        } else if (rptFile.equals("reports/ferm_detail.xml") || rptFile.equals("reports/batch_ferm_detail.xml")) {

            // ferm_detail.xml and batch_ferm_detail.xml bind sugar from column 4 and temperature
            // from column 5.
            String sugar = amphora.getRecordsModel().getColumn(4);
            String temp = amphora.getRecordsModel().getColumn(5);

            report.setProperty("sugar", sugar);
            report.setProperty("temp", temp);
        } else if (rptFile.equals("reports/hist_taph.xml")) {

            // The combined history report binds two values, columns 4 and 5, to "ta" and "ph".
            String ta = amphora.getRecordsModel().getColumn(4);
            String ph = amphora.getRecordsModel().getColumn(5);

            report.setProperty("ta", ta);
            report.setProperty("ph", ph);
        } else if (rptFile.equals("reports/chap.xml")) {

            // chap.xml and batch_chap.xml read the same three columns, 4 to 6.
            String sugar = amphora.getRecordsModel().getColumn(4);
            String start_sugar = amphora.getRecordsModel().getColumn(5);
            String end_sugar = amphora.getRecordsModel().getColumn(6);

            report.setProperty("sugar", sugar);
            report.setProperty("start_sugar", start_sugar);
            report.setProperty("end_sugar", end_sugar);
        } else if (rptFile.equals("reports/batch_chap.xml")) {

            String sugar = amphora.getRecordsModel().getColumn(4);
            String start_sugar = amphora.getRecordsModel().getColumn(5);
            String end_sugar = amphora.getRecordsModel().getColumn(6);

            report.setProperty("sugar", sugar);
            report.setProperty("start_sugar", start_sugar);
            report.setProperty("end_sugar", end_sugar);
        } else if (rptFile.equals("reports/inventory.xml")) {

            // inventory.xml is matched exactly before the "reports/inv" prefix branch, though both
            // read column 4.
            String quantity = amphora.getRecordsModel().getColumn(4);

            report.setProperty("quantity", quantity);
        } else if (rptFile.equals("reports/gen_inventory.xml")) {

            // Only the exact gen_inventory.xml file gets "unit_price". Other gen_inventory files
            // match no branch and get no extra property.
            String unit_price = amphora.getRecordsModel().getColumn(10);

            report.setProperty("unit_price", unit_price);
        } else if (rptFile.startsWith("reports/bottleTransfers.xml")) {

            // A prefix test on the full file name works here like an exact match for
            // bottleTransfers.xml.
            String quantity = amphora.getRecordsModel().getColumn(4);

            report.setProperty("quantity", quantity);
        } else if (rptFile.startsWith("reports/transfer_")) {

            String quantity = amphora.getRecordsModel().getColumn(3);

            report.setProperty("quantity", quantity);
        } else if (rptFile.equals("reports/invBatch.xml")) {

            // invBatch.xml, invLocation.xml and invName.xml read column 3, while invSize.xml reads
            // column 4.
            String quantity = amphora.getRecordsModel().getColumn(3);

            report.setProperty("quantity", quantity);
        } else if (rptFile.equals("reports/invLocation.xml")) {

            String quantity = amphora.getRecordsModel().getColumn(3);

            report.setProperty("quantity", quantity);
        } else if (rptFile.equals("reports/invSize.xml")) {

            String quantity = amphora.getRecordsModel().getColumn(4);

            report.setProperty("quantity", quantity);
        } else if (rptFile.equals("reports/invName.xml")) {

            String quantity = amphora.getRecordsModel().getColumn(3);

            report.setProperty("quantity", quantity);
        } else if (rptFile.startsWith("reports/inv")) {
            // Remaining "reports/inv" files, such as invColour.xml, read column 4.
            String quantity = amphora.getRecordsModel().getColumn(4);

            report.setProperty("quantity", quantity);
        } else if (rptFile.equals("reports/bulkBatch.xml")) {
            // bulkBatch.xml reads column 2, while other "reports/bulk" files, such as
            // bulkColour.xml, read column 3.
            String inventory = amphora.getRecordsModel().getColumn(2);

            report.setProperty("inventory", inventory);
        } else if (rptFile.startsWith("reports/bulk")) {
            String inventory = amphora.getRecordsModel().getColumn(3);

            report.setProperty("inventory", inventory);
        } else if (rptFile.equals("reports/pre_harvest.xml")) {
            // pre_harvest.xml binds columns 8 and 9 to "sugar" and "ta".
            String sugar = amphora.getRecordsModel().getColumn(8);
            String acid = amphora.getRecordsModel().getColumn(9);

            report.setProperty("sugar", sugar);
            report.setProperty("ta", acid);
        } else if (rptFile.equals("reports/vine_harvest.xml")) {
            // vine_harvest.xml binds column 17 to the property named "unitCost" and column 23 to
            // "cost".
            String quantity = amphora.getRecordsModel().getColumn(12);
            String total = amphora.getRecordsModel().getColumn(17);
            String cost = amphora.getRecordsModel().getColumn(23);
            String sugar = amphora.getRecordsModel().getColumn(14);
            String acid = amphora.getRecordsModel().getColumn(15);
            String ph = amphora.getRecordsModel().getColumn(16);

            report.setProperty("quantity", quantity);
            report.setProperty("sugar", sugar);
            report.setProperty("ta", acid);
            report.setProperty("ph", ph);
            report.setProperty("unitCost", total);
            report.setProperty("cost", cost);
        } else if (rptFile.equals("reports/harvest_bond.xml")) {
            // harvest_bond.xml uses the same layout as the block, grower and other harvest files
            // in the next branch: quantity 8, sugar 10, acid 11, unit cost 13, cost 14.
            String quantity = amphora.getRecordsModel().getColumn(8);
            String unitCost = amphora.getRecordsModel().getColumn(13);
            String cost = amphora.getRecordsModel().getColumn(14);
            String sugar = amphora.getRecordsModel().getColumn(10);
            String acid = amphora.getRecordsModel().getColumn(11);

            report.setProperty("quantity", quantity);
            report.setProperty("sugar", sugar);
            report.setProperty("ta", acid);
            report.setProperty("unitCost", unitCost);
            report.setProperty("cost", cost);
        } else if (rptFile.equals("reports/harvest_block.xml") || rptFile.equals("reports/harvest_grower.xml") ||
                rptFile.startsWith("reports/harvest_vineyard.xml") || rptFile.startsWith("reports/harvest_category.xml") ||
                rptFile.startsWith("reports/harvest_variety.xml") || rptFile.startsWith("reports/harvest_vintage.xml")) {
            String quantity = amphora.getRecordsModel().getColumn(8);
            String unitCost = amphora.getRecordsModel().getColumn(13);
            String cost = amphora.getRecordsModel().getColumn(14);
            String sugar = amphora.getRecordsModel().getColumn(10);
            String acid = amphora.getRecordsModel().getColumn(11);

            report.setProperty("quantity", quantity);
            report.setProperty("sugar", sugar);
            report.setProperty("ta", acid);
            report.setProperty("unitCost", unitCost);
            report.setProperty("cost", cost);
        } else if (rptFile.startsWith("reports/harvest_appellation.xml") || rptFile.startsWith("reports/harvest_region.xml")) {
            // The appellation and region reports read each of these columns one higher, from 9 to
            // 15.
            String quantity = amphora.getRecordsModel().getColumn(9);
            String unitCost = amphora.getRecordsModel().getColumn(14);
            String cost = amphora.getRecordsModel().getColumn(15);
            String sugar = amphora.getRecordsModel().getColumn(11);
            String acid = amphora.getRecordsModel().getColumn(12);

            report.setProperty("quantity", quantity);
            report.setProperty("sugar", sugar);
            report.setProperty("ta", acid);
            report.setProperty("unitCost", unitCost);
            report.setProperty("cost", cost);
        } else if (rptFile.equals("reports/fruit_source.xml")) {
            // fruit_source.xml uses the harvest layout without the two cost columns.
            String quantity = amphora.getRecordsModel().getColumn(8);
            String sugar = amphora.getRecordsModel().getColumn(10);
            String acid = amphora.getRecordsModel().getColumn(11);

            report.setProperty("quantity", quantity);
            report.setProperty("sugar", sugar);
            report.setProperty("ta", acid);
        } else if (rptFile.equals("reports/hist_temperature.xml") || rptFile.equals("reports/batch_temp.xml")) {
            // Both temperature reports read column 4 into "temp".
            String temp = amphora.getRecordsModel().getColumn(4);

            report.setProperty("temp", temp);
        } else if (rptFile.equals("reports/cust_measure.xml")) {
            // Column 4's value is bound both as the "custom" property and, below, as the field
            // name of the custom number element.
            String oxygen = amphora.getRecordsModel().getColumn(4);	// custom
            report.setProperty("custom", oxygen);

            // The custom column is bound twice: once as a report property and once as the field of
            // the "custom" number element, so the element reads the column named by the records
            // model. The local e is reused here and no longer points to the date element.
            e = report.getItemBand().getElement("custom");
            if (e != null) {
                // The custom element's data source must be a NumberFieldTemplate. A missing
                // element just skips the rebinding.
                NumberFieldTemplate oft = (NumberFieldTemplate) e.getDataSource();
                oft.setField(oxygen);
            }
        }

        // Files that match none of the branches above reach this point with only the title, batch
        // and address properties set.
        displayReport(report);

        amphora.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Load an XML report into memory
     *
     * @param xmlFile	report to load
     * @return			a report object
     */
    private JFreeReport loadReport(URL xmlFile) {

        // Parses the report XML at the given URL. On a parse failure the error is shown to the
        // user and null is returned.
        JFreeReport report = null;
        // The generator is shared and reached through getInstance. The engine is booted by the
        // callers before this call.
        final ReportGenerator reportGenerator = ReportGenerator.getInstance();

        try {

            // parse the report
            report = reportGenerator.parseReport(xmlFile);

        } catch (Exception ex) {
            // The parse error is shown over the main window and not rethrown, so a caller only
            // sees null.
            Messages.showError(amphora, ex.getMessage());
        }

        // Returns the parsed report on success, or null after the error dialog.
        return report;
    }

    /**
     * Display a report object
     *
     * @param report	to display
     */
    private void displayReport(JFreeReport report) {

        // The report title chooses the output: "" opens a preview window, "pdf" writes a file and
        // opens it, and "print" sends the report straight to the printer. Any other value produces
        // no output.
        if (amphora.getReportTitle().equals("")) {

            // The preview frame is built from the fully prepared report. Any property set after
            // this point would not be part of the frame's setup.
            PreviewFrame frame = new PreviewFrame(report);

            // The frame title uses the full report name, so status "Tasks by Block: North" gives
            // "Print Preview - Tasks by Block: North", while the title property was cut at the
            // colon.
            frame.setTitle("Print Preview - " + report.getName());
            // The window icon is the report image from the application's icon set.
            frame.setIconImage(Icons.getInstance().getReport().getImage());
            // Packing sizes the frame to its content before the zoom and maximized state are
            // applied.
            frame.pack();

            // Preview opens at 125% zoom only on Windows, based on the os.name system property.
            if (System.getProperty("os.name").toLowerCase().startsWith("windows")) {
                // A factor of 1.25 shows pages a quarter larger than actual size. Other systems
                // keep the frame's default zoom.
                frame.setZoom(1.25);
            }

            // The preview frame is disposed on close, so closing it does not end the application.
            frame.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
            // The frame is maximized in both directions, and the centering on the next line places
            // it by its current size.
            frame.setExtendedState(javax.swing.JFrame.MAXIMIZED_BOTH);
            RefineryUtilities.centerFrameOnScreen(frame);
            // The frame is shown and given focus from the thread that called the report method.
            frame.setVisible(true);
            frame.requestFocusInWindow();

            // The cursor is reset here as well, so it is restored once the preview window is
            // showing.
            amphora.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

        } else if (amphora.getReportTitle().equals("pdf")) {

            // The file name is relative, so it resolves against the working directory and is
            // overwritten on every export. It is then opened with the desktop's default handler
            // for PDF files.
            if (!exportPdf(report, "report.pdf")) {
                // exportPdf already printed the stack trace. This dialog tells the user, and
                // returning here skips opening a report.pdf that may be missing or left from an
                // earlier export.
                Messages.showError(amphora, "Saving PDF failed.");
                return;
            }
            // The same relative name as the export, so both refer to the file just written in the
            // working directory.
            File file = new File("report.pdf");
            try {
                // Desktop.open throws IOException when no application is associated with the file
                // or the application fails to start, and that message is shown here.
                Desktop.getDesktop().open(file);
            } catch (IOException ex) {
                Messages.showError(amphora, ex.getMessage());
            }

        } else if (amphora.getReportTitle().equals("print")) {

            try {
                // A processing failure and a printer failure are both shown to the user.
                PrintUtil.print(report);
            } catch (ReportProcessingException e) {
                // A processing failure is printed to standard error and also shown in a dialog.
                e.printStackTrace();
                Messages.showError(amphora, e.getMessage());
            } catch (PrinterException e) {
                // A printer failure is shown in a dialog only, without a stack trace.
                Messages.showError(amphora, e.getMessage());
            }
        }
    }
}
