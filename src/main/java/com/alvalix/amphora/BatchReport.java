/*
 * Turns one batch's records into reports: an XHTML page, a separate page of chart images, an Excel
 * workbook, a PDF or an RTF document. Every format follows the same path. buildQuery turns a
 * section name into SQL for the current batchId and sort mode. A builder for each format then
 * walks the rows and formats each cell by its JDBC column type, and unitSuffix adds unit labels to
 * the headers. The entry points, buildReport and the four export methods, set the shared batchId
 * and units fields first, because buildQuery reads them; the export methods also share one flow of
 * choosing a file, checking write access, confirming an overwrite, writing, and remembering the
 * folder in user preferences.
 */
package com.alvalix.amphora;

import java.io.FileNotFoundException;
import java.sql.ResultSet;

/**Exports a batch log as HTML, Excel, PDF or RTF.*/
class BatchReport {

    /**
     * The main application object. This class reaches the chart builder, the batch opener and the
     * event panel through it, and passes it as the parent of error dialogs. It is set once in the
     * constructor and never replaced.
     */
    private Amphora amphora;
    /**
     * Batch whose records every query selects. It is spliced straight into SQL string literals, so
     * it is handled with single quotes doubled. Places that show it to the user, such as the HTML
     * heading, the PDF title and the suggested file name, turn each '' back into '; for example
     * Cellar''s Pick is shown as Cellar's Pick. Each entry point sets it before any query is
     * built.
     */
    private String batchId;
    /**
     * SQL text last produced by buildQuery; the PDF and RTF exports also put their photo lookup
     * here. An event name that matches no branch of buildQuery leaves the previous text in place,
     * so whatever was built last is returned again.
     */
    private String query;
    /**
     * The full report page being assembled. buildReport creates it, while addSectionHeader,
     * appendTable and appendSection only append to it, so they need buildReport to have created it
     * first.
     */
    private java.lang.StringBuffer html;
    /**
     * The chart page built by buildDetailHtml. That method creates it anew on each call, and
     * addChart appends one img tag for each chart it saves.
     */
    private java.lang.StringBuffer sectionHtml;
    /**
     * Formats for INTEGER and DOUBLE cells in the HTML, PDF and RTF builders; their patterns come
     * from the shared Formatters instance when this object is created.
     */
    private java.text.DecimalFormat intFormat = Formatters.getInstance().getWholeNumberFormat();
    private java.text.DecimalFormat decimalFormat = Formatters.getInstance().getQuantityFormat();
    /**
     * Three fixed decimals, used only for the sugar column of the HTML report when sugar is
     * measured as specific gravity. For example 1.0952 is shown as 1.095, where the general
     * quantity format could lose the third decimal that specific gravity needs.
     */
    private java.text.DecimalFormat preciseFormat = new java.text.DecimalFormat("0.000");
    /**
     * Bold Helvetica at 11 points, used for header and label cells in the PDF and RTF tables;
     * normalFont below is used for value cells, and titleFont at 14 points for chapter and section
     * titles.
     */
    private com.lowagie.text.Font boldFont = com.lowagie.text.FontFactory.getFont("Helvetica", 11, com.lowagie.text.Font.BOLD, java.awt.Color.BLACK);
    private com.lowagie.text.Font normalFont = com.lowagie.text.FontFactory.getFont("Helvetica", 11, com.lowagie.text.Font.NORMAL, java.awt.Color.BLACK);
    private com.lowagie.text.Font titleFont = com.lowagie.text.FontFactory.getFont("Helvetica", 14, com.lowagie.text.Font.BOLD, java.awt.Color.BLACK);
    /**
     * Result set shared by the table builders and the photo lookups. Each of them assigns it from
     * its own query before reading, and closes it either in a finally block or on the path taken
     * when there are no rows, so each builder reads only its own query's rows.
     */
    private java.sql.ResultSet resultSet;
    /**
     * Background colour of the header cells in PDF and RTF grids, and of the label cells in the
     * property tables.
     */
    private java.awt.Color headerColor = new java.awt.Color(249, 249, 249);
    //Excel cells
    private jxl.write.DateTime dateCell = null;
    /**
     * Excel cell objects used by writeSheet. Each is replaced with a new object for every cell
     * written, so they carry nothing from one cell to the next.
     */
    private jxl.write.DateTime timeCell = null;
    private jxl.write.Number intCell = null;
    private jxl.write.Number doubleCell = null;
    private jxl.write.Label labelCell = null;
    /**
     * Number used in the next chart file name. It starts at 1 and rises with each saved chart, so
     * chart1.png, chart2.png and so on do not overwrite each other within one instance, even
     * across several calls to buildDetailHtml.
     */
    private int chartIndex = 1;
    /**
     * Chart most recently taken from the chart builder's panel by addChart.
     */
    private org.jfree.chart.JFreeChart chart;
    /**
     * Sort mode read by buildQuery. The value Date/Time orders rows by date first, newest first;
     * any other value groups them by container first. It must be set, non-null, before buildQuery
     * runs, because buildQuery calls equals on it.
     */
    private String units;
    /**
     * Read once when the instance is created, so a later change to the sugar units option is not
     * seen by this instance. appendSection compares it with Specific Gravity to decide whether the
     * sugar column gets three decimals.
     */
    private String sugarUnits = OptionsCache.getOptions().get("sugarUnits").toString();
    /**
     * Preferences node for this class's package. It holds the true/false chart choices read by
     * buildDetailHtml, and the last folders used by each export under htmlDir, excelDir, pdfDir
     * and rtfDir, stored with single quotes doubled.
     */
    private java.util.prefs.Preferences prefs = java.util.prefs.Preferences.userNodeForPackage(getClass());

    /**
     * Keeps the application object only. Every other field starts from its initializer, and
     * batchId and units stay null until an entry point sets them.
     */
    public BatchReport(Amphora amphora) {
        this.amphora = amphora;
    }

    /**Builds the HTML batch report.*/
    public String buildReport(String batchId, String units) {
        // Both fields are read by buildQuery on every appendSection and appendTable call below, so
        // they are set before anything else runs.
        this.batchId = batchId;
        this.units = units;
        // The page links style.css by a relative path, so the check looks in the working
        // directory, which is also where exportHtml copies the stylesheet from. A missing file
        // only produces a warning; the report is still built without it.
        if (!new java.io.File("style.css").exists())
            Messages.showWarning(amphora, "Missing stylesheet file."
                    + System.getProperty("line.separator") + "Batch log will be formatted incorrectly.");
        //Create stylesheet link, html header, and title.        
        html = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?><!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd\">"
                + "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><link rel=\"stylesheet\" href=\"style.css\" type=\"text/css\"/>"
                + "<title></title></head><body><h1>" + batchId.replaceAll("''", "'")
                .replaceAll("&", "&amp;").replaceAll(">", "&gt;").replaceAll("<", "&lt;") + "</h1>");
        // The buffer starts with the XHTML prolog, the stylesheet link and the batch id as
        // heading. The '' pairs are turned back into ' first, then & is escaped before > and <, so
        // the entities added for those two are not escaped a second time; for example A&B<2
        // becomes A&amp;B&lt;2. The capacity is then raised ahead of the many appends below.
        html.ensureCapacity(25000);
        // Custom process names come from the CUSTOM_PROCESS table. Each one gets the prefix
        // custom*, which buildQuery reads as a table name and appendSection removes from the
        // heading; for example Barrel is listed as custom*Barrel.
        ResultSet customProcesses = Database.getInstance().executeQuery("SELECT PROCESS FROM CUSTOM_PROCESS");
        java.util.ArrayList processes = new java.util.ArrayList();
        try {
            // The list keeps the names in the order the query returns them, and that order becomes
            // the order of the custom sections in the report.
            while (customProcesses.next()) {
                processes.add("custom*" + customProcesses.getString(1));
            }
        } catch (java.sql.SQLException ex) {
            // A failed read leaves the list holding whatever had been read up to that point, and
            // the report goes on without the remaining custom processes.
            Messages.showError(null, ex.getMessage());
        } finally {
            try {
                // Closed in finally, so the set is released whether or not the read failed.
                customProcesses.close();
            } catch (java.sql.SQLException ex) {
                ex.printStackTrace();
            }
        }
        //Make report
        addSectionHeader("Batch Information and Composition");
        // Batch Information is laid out as one label/value row for each column instead of a grid,
        // since its query reads the single batch record for this batch id.
        appendTable("Batch Information");
        // Cost, blend and fruit composition and crush follow under the first header, each as a
        // grid with one header row.
        appendSection("Batch Cost");
        appendSection("Blend Composition");
        appendSection("Fruit Composition");
        appendSection("Crush");
        addSectionHeader("Process");
        appendSection("Cold Settle");
        appendSection("Cold Soak");
        appendSection("Alcoholic Fermentation");
        appendSection("Fermentation Detail");
        appendSection("Malolactic Fermentation");
        appendSection("Cold Stabilization");
        // These two section names come from MessageBundle. buildQuery compares the event against
        // the same lookups and maps them to the SURLIE_AGE and AGE tables, so the heading and the
        // query always refer to the same section.
        appendSection(MessageBundle.lookup("Process.Sur"));
        appendSection(MessageBundle.lookup("Process.Bulk"));
        // One section for each custom process, placed after the built-in processes and before the
        // summary, in the order read above.
        for (int i = 0; i < processes.size(); i++) {
            appendSection(processes.get(i).toString());
        }
        // Process Summary comes after all the processes. For this section buildQuery constructs a
        // ProcessLoader for the batch before it reads the PROCESS table.
        appendSection("Process Summary");

        // The Events group lists the records made on the batch, from additions and measurements to
        // bottling, then the event summary and the notes.
        addSectionHeader("Events");
        appendSection("Additions");
        appendSection("Measurements");
        // Custom Measurements is only added when hasCustomMeasurements finds a row, which costs
        // one extra query each time the report is built.
        if (hasCustomMeasurements()) {
            appendSection("Custom Measurements");
        }
        appendSection("Cap Management");
        appendSection("Chaptalization");
        appendSection("Press");
        appendSection("Rackings");
        appendSection("Top Ups");
        appendSection("Tastings");
        appendSection("Filter");
        appendSection("Bottle");
        appendSection("Event Summary");
        appendSection("Batch Notes");
        // Closes the body and html elements opened in the header. The returned string is what
        // writeHtmlFile saves to batch.html.
        html.append("</body></html>");
        return html.toString();
    }

    /**Adds section header to HTML batch report.*/
    public final void addSectionHeader(String header) {
        // The header text is inserted without escaping; every call in this class passes a fixed
        // section title.
        html.append("<h2>" + header + "</h2><hr/>");
    }

    /**
     * Builds a separate XHTML page holding chart images for one event of the current batch. When
     * charts is null, the list comes from user preferences: ten slots start as empty strings, and
     * each of the eight chart names whose preference is true fills its own slot, so slots 8 and 9
     * stay empty. Each entry is compared with equals, so an array passed in must hold no nulls,
     * and entries that match no chart name are skipped. The batchId field must already have been
     * set by an entry point.
     */
    public final String buildDetailHtml(String event, Object[] charts) {
        if (charts == null) {
            charts = new Object[10];
            charts[0] = "";
            charts[1] = "";
            charts[2] = "";
            charts[3] = "";
            charts[4] = "";
            charts[5] = "";
            charts[6] = "";
            charts[7] = "";
            charts[8] = "";
            charts[9] = "";
            // Preference keys are the chart names themselves, with the values true or false; a
            // missing key counts as false.
            if (prefs.get("Fermentation Detail", "false").equals("true")) {
                charts[0] = "Fermentation Detail";
            }
            if (prefs.get("Sugar", "false").equals("true")) {
                charts[1] = "Sugar";
            }
            if (prefs.get("TA", "false").equals("true")) {
                charts[2] = "TA";
            }
            if (prefs.get("pH", "false").equals("true")) {
                charts[3] = "pH";
            }
            if (prefs.get("SO2", "false").equals("true")) {
                charts[4] = "SO2";
            }
            if (prefs.get("Temperature", "false").equals("true")) {
                charts[5] = "Temperature";
            }
            if (prefs.get("Alcohol", "false").equals("true")) {
                charts[6] = "Alcohol";
            }
            if (prefs.get("TA vs pH", "false").equals("true")) {
                charts[7] = "TA vs pH";
            }
        }
        //Create stylesheet link and html header.
        sectionHtml = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?><!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd\">"
                + "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><link rel=\"stylesheet\" href=\"../style.css\" type=\"text/css\"/>"
                + "<title></title></head><body>");
        // Charts are drawn in the order of the array. Each branch asks the chart builder to load
        // one chart for the event and batch, then addChart saves whatever chart the builder's
        // panel now holds, so the two calls must stay paired in this order or the wrong chart
        // would be saved.
        for (int i = 0; i < charts.length; i++) {
            if (charts[i].equals("Fermentation Detail")) {
                // Fermentation Detail loads sugar and temperature on one chart and takes only the
                // event and batch; the other loaders get two empty strings as their middle
                // arguments.
                amphora.getChartBuilder().loadSugarTemperature(event, batchId);
                addChart();
            } else if (charts[i].equals("Sugar")) {
                amphora.getChartBuilder().loadSugarChart(event, "", "", batchId);
                addChart();
            } else if (charts[i].equals("TA")) {
                amphora.getChartBuilder().loadTaPhTimeChart(event, "", "", batchId);
                addChart();
            } else if (charts[i].equals("pH")) {
                amphora.getChartBuilder().showPhChart(event, "", "", batchId);
                addChart();
            } else if (charts[i].equals("SO2")) {
                amphora.getChartBuilder().loadSo2Chart(event, "", "", batchId);
                addChart();
            } else if (charts[i].equals("Temperature")) {
                amphora.getChartBuilder().showTemperatureChart(event, "", "", batchId);
                addChart();
            } else if (charts[i].equals("Alcohol")) {
                amphora.getChartBuilder().loadAlcoholChart(event, "", "", batchId);
                addChart();
            } else if (charts[i].equals("TA vs pH")) {
                amphora.getChartBuilder().loadTaPhScatterChart(event, "", "", batchId);
                addChart();
            }
        }
        // Closes the page and returns it to the caller, which decides where it goes. Its
        // stylesheet link ../style.css points one folder up, while the img tags name bare files
        // that addChart writes into the temp folder.
        sectionHtml.append("</body></html>");
        return sectionHtml.toString();
    }

    public final void addChart() {
        // Takes the chart from the builder's panel, so this saves whatever chart the preceding
        // load call left there.
        chart = amphora.getChartBuilder().getChartPanel().getChart();
        // The relative folder temp in the working directory; the image is written there as
        // chartN.png, 600 by 400 pixels.
        java.io.File chartsDir = new java.io.File("temp");
        try {
            org.jfree.chart.ChartUtilities.saveChartAsPNG(new java.io.File(chartsDir + java.io.File.separator
                    + "chart" + chartIndex + ".png"), chart, 600, 400);
        } catch (java.io.IOException ex) {
            // A save error is only printed; the img tag and the counter update below still run.
            ex.printStackTrace();
        }
        // The src holds the bare file name, so a page showing it resolves the image relative to
        // its own location, next to the PNG files.
        sectionHtml.append("<img style=\"padding-bottom: 35px\" src=\"chart"
                + chartIndex + ".png\"/>");
        // The rising counter gives every chart of this instance its own file, e.g. the third chart
        // saved is chart3.png.
        chartIndex++;
    }

    /**Saves a batch as a HTML document.*/
    public final void exportHtml(String batchId, javax.swing.JFrame frame, String units) {
        // The batch id and sort mode are stored for buildQuery. A null batch id falls back to the
        // batch that the batch opener holds.
        this.batchId = batchId;
        this.units = units;
        if (this.batchId == null) {
            this.batchId = amphora.getBatchOpener().getBatchId();
        }
        // writeHtmlFile builds the whole report into batch.html in the working directory and
        // returns its URL, or an empty string when writing failed; in that case nothing is offered
        // for saving and the method returns.
        if (writeHtmlFile(this.batchId, units).equals("")) {
            return;
        }
        javax.swing.JFileChooser fileChooser = new javax.swing.JFileChooser();
        // Directories can be picked as well as files; the parent of the chosen path decides where
        // the stylesheet copy goes.
        fileChooser.setFileSelectionMode(javax.swing.JFileChooser.FILES_AND_DIRECTORIES);
        fileChooser.setDialogTitle("Save as HTML Document");
        fileChooser.setFileFilter(new HtmlFileFilter());
        // The last folder used is stored with single quotes doubled, so they are halved again
        // here. An empty value leaves the chooser at its default folder.
        String defaultDir = prefs.get("htmlDir", "").replaceAll("''", "'");
        java.io.File dir = new java.io.File(defaultDir);
        if (!defaultDir.equals("")) {
            fileChooser.setCurrentDirectory(dir);
        }
        String fileName = this.batchId.replaceAll("''", "'");
        // The batch id is offered as the file name only when it has no slash or backslash, since
        // either would be read as part of a folder path; for example Merlot is offered and A/B is
        // not.
        if (!fileName.contains("\\") && !fileName.contains("/")) {
            fileChooser.setSelectedFile(new java.io.File(fileName));
        }
        if (fileChooser.showDialog(frame, "Save") == javax.swing.JFileChooser.APPROVE_OPTION) {
            // Saving goes ahead when the chosen file's parent lies under the user's home folder,
            // or when the folder shown in the chooser can be written. Otherwise a warning is shown
            // and nothing is written.
            if (fileChooser.getSelectedFile().getParent().startsWith(System.getProperty("user.home"))
                    || fileChooser.getCurrentDirectory().canWrite()) {
                //Verify file format is correct.
                String ext = "html";
                fileName = fileChooser.getSelectedFile().toString();
                // The extension is added only when it is missing: Merlot becomes Merlot.html,
                // while Merlot.html is kept as it is.
                if (!fileName.endsWith("." + ext)) {
                    fileName = (fileChooser.getSelectedFile().toString() + "." + ext);
                }
                //Confirm overwrite.
                boolean overwrite = true;
                // Declining the overwrite reopens the dialog by calling this method again with the
                // original batchId argument. When that nested call returns, overwrite is still
                // false here, so this call writes nothing more and the nested call has done any
                // saving.
                if (new java.io.File(fileName).exists()) {
                    if (javax.swing.JOptionPane.showConfirmDialog(frame, "File already exists."
                            + System.getProperty("line.separator") + "Do you want to overwrite this file?",
                            "Confirm Overwrite", javax.swing.JOptionPane.YES_NO_OPTION,
                            javax.swing.JOptionPane.QUESTION_MESSAGE) != javax.swing.JOptionPane.YES_OPTION) {
                        overwrite = false;
                        exportHtml(batchId, frame, units);
                    }
                }
                if (overwrite) {
                    try {
                        //Copy exported HTML file to location.
                        java.io.FileInputStream fis = new java.io.FileInputStream(new java.io.File("batch.html"));
                        // Copies batch.html, written by writeHtmlFile above, to the chosen name in
                        // 1024-byte chunks.
                        java.io.FileOutputStream fos = new java.io.FileOutputStream(fileName);
                        byte[] buff = new byte[1024];
                        int i = 0;
                        // read returns -1 at end of file, which ends the loop; a positive count is
                        // written out as it is.
                        while ((i = fis.read(buff)) > 0) {
                            fos.write(buff, 0, i);
                        }
                        fis.close();
                        fos.close();
                    } catch (FileNotFoundException ex) {
                        // A missing source, or a target that cannot be opened, shows the message
                        // and returns before the stylesheet copy and before the folder is
                        // remembered.
                        Messages.showError(amphora, ex.getMessage());
                        return;
                    } catch (java.io.IOException ex) {
                        // Other read or write errors are only printed, and the stylesheet copy
                        // below still runs.
                        ex.printStackTrace();
                    }
                    try {
                        //Copy CSS support file.
                        java.io.FileInputStream fis = new java.io.FileInputStream(new java.io.File("style.css"));
                        // style.css is copied next to the saved page, because the page links it by
                        // bare name. An existing style.css there is replaced without asking.
                        java.io.FileOutputStream fos = new java.io.FileOutputStream(fileChooser.getSelectedFile().getParent()
                                + System.getProperty("file.separator") + "style.css");
                        byte[] buff = new byte[1024];
                        int i = 0;
                        while ((i = fis.read(buff)) > 0) {
                            fos.write(buff, 0, i);
                        }
                        fis.close();
                        fos.close();
                    } catch (FileNotFoundException ex) {
                        Messages.showError(amphora, ex.getMessage());
                        return;
                    } catch (java.io.IOException ex) {
                        ex.printStackTrace();
                    }
                    //Store current directory for next open/save.
                    prefs.put("htmlDir", fileChooser.getSelectedFile().getParent().replaceAll("'", "''"));
                }
            } else {
                Messages.showWarning(frame, "Amphora does not have permission to write to this folder."
                        + System.getProperty("line.separator") + "Ensure that the selected folder has \"write\" permissions.");
            }
        }
    }

    /**Saves a batch as an Excel document.*/
    public final void exportSpreadsheet(String batchId, javax.swing.JFrame frame, String units) {
        // Same start as exportHtml: the fields are set for buildQuery and a null batch id is
        // replaced by the open batch. Unlike the HTML export, nothing is built until the user has
        // confirmed a file name.
        this.batchId = batchId;
        this.units = units;
        if (this.batchId == null) {
            this.batchId = amphora.getBatchOpener().getBatchId();
        }
        javax.swing.JFileChooser fileChooser = new javax.swing.JFileChooser();
        fileChooser.setFileSelectionMode(javax.swing.JFileChooser.FILES_AND_DIRECTORIES);
        fileChooser.setDialogTitle("Save as Excel Document");
        fileChooser.setFileFilter(new SpreadsheetFilter());
        // Folder memory is kept under excelDir, with quotes halved as in exportHtml.
        String defaultDir = prefs.get("excelDir", "").replaceAll("''", "'");
        java.io.File dir = new java.io.File(defaultDir);
        if (!defaultDir.equals("")) {
            fileChooser.setCurrentDirectory(dir);
        }
        String fileName = this.batchId.replaceAll("''", "'");
        if (!fileName.contains("\\") && !fileName.contains("/")) {
            fileChooser.setSelectedFile(new java.io.File(fileName));
        }
        if (fileChooser.showDialog(frame, "Save") == javax.swing.JFileChooser.APPROVE_OPTION) {
            if (fileChooser.getSelectedFile().getParent().startsWith(System.getProperty("user.home"))
                    || fileChooser.getCurrentDirectory().canWrite()) {
                //Verify file format is correct.
                String ext = "xls";
                fileName = fileChooser.getSelectedFile().toString();
                if (!fileName.endsWith("." + ext)) {
                    fileName = (fileChooser.getSelectedFile().toString() + "." + ext);
                }
                //Confirm overwrite.
                boolean overwrite = true;
                if (new java.io.File(fileName).exists()) {
                    if (javax.swing.JOptionPane.showConfirmDialog(frame, "File already exists."
                            + System.getProperty("line.separator") + "Do you want to overwrite this file?",
                            "Confirm Overwrite", javax.swing.JOptionPane.YES_NO_OPTION,
                            javax.swing.JOptionPane.QUESTION_MESSAGE) != javax.swing.JOptionPane.YES_OPTION) {
                        overwrite = false;
                        // On No the dialog reopens through a nested call; this call then skips
                        // writing because overwrite stays false.
                        exportSpreadsheet(batchId, frame, units);
                    }
                }

                if (overwrite) {
                    String sheetName = null;
                    // createWorkbook makes the .xls file at the chosen path. If that fails the
                    // error is shown and the method returns, so no sheets are written and the
                    // folder is not remembered.
                    jxl.write.WritableWorkbook workBook = null;
                    try {
                        // Create a new Excel workbook.
                        workBook = jxl.Workbook.createWorkbook(new java.io.File(fileName));
                    } catch (java.io.IOException ex) {
                        ex.printStackTrace();
                        Messages.showError(amphora, ex.getMessage());
                        return;

                    }
                    // The custom process list is built as in buildReport, each name carrying the
                    // custom* prefix.
                    ResultSet customProcesses = Database.getInstance().executeQuery("SELECT PROCESS FROM CUSTOM_PROCESS");
                    java.util.ArrayList processes = new java.util.ArrayList();
                    try {
                        while (customProcesses.next()) {
                            processes.add("custom*" + customProcesses.getString(1));
                        }
                    } catch (java.sql.SQLException ex) {
                        Messages.showError(null, ex.getMessage());
                    } finally {
                        try {
                            customProcesses.close();
                        } catch (java.sql.SQLException ex) {
                            ex.printStackTrace();
                        }
                    }
                    // Sheets are written in reverse report order because writeSheet inserts each
                    // new sheet at index 0, pushing earlier ones to the right. Batch Information,
                    // written last, therefore becomes the first tab and Batch Notes the last. A
                    // section with no rows adds no sheet.
                    writeSheet(workBook, "Batch Notes");
                    writeSheet(workBook, "Event Summary");
                    writeSheet(workBook, "Bottle");
                    writeSheet(workBook, "Filter");
                    writeSheet(workBook, "Tastings");
                    writeSheet(workBook, "Top Ups");
                    writeSheet(workBook, "Rackings");
                    writeSheet(workBook, "Press");
                    writeSheet(workBook, "Chaptalization");
                    writeSheet(workBook, "Cap Management");
                    // As in the HTML report, the custom measurement sheet only exists when
                    // hasCustomMeasurements finds a row.
                    if (hasCustomMeasurements()) {
                        writeSheet(workBook, "Custom Measurements");
                    }
                    writeSheet(workBook, "Measurements");
                    writeSheet(workBook, "Additions");
                    writeSheet(workBook, "Process Summary");
                    // Written after Process Summary, so in the finished workbook the custom
                    // process sheets appear just before it, matching the HTML order.
                    for (int i = 0; i < processes.size(); i++) {
                        writeSheet(workBook, processes.get(i).toString());
                    }
                    writeSheet(workBook, MessageBundle.lookup("Process.Bulk"));
                    writeSheet(workBook, MessageBundle.lookup("Process.Sur"));
                    writeSheet(workBook, "Cold Stabilization");
                    writeSheet(workBook, "Malolactic Fermentation");
                    writeSheet(workBook, "Alcoholic Fermentation");
                    writeSheet(workBook, "Cold Soak");
                    writeSheet(workBook, "Cold Settle");
                    writeSheet(workBook, "Crush");
                    writeSheet(workBook, "Fruit Composition");
                    writeSheet(workBook, "Blend Composition");
                    writeSheet(workBook, "Batch Cost");
                    // Batch Information uses the sideways layout, labels down column A and values
                    // in column B, to match the label/value table of the HTML report.
                    writeTransposedSheet(workBook, "Batch Information");

                    // Write out the Excel Workbook
                    try {
                        // write runs only when at least one sheet was created; a batch with no
                        // rows in any queried table gives none. close runs in either case.
                        if (workBook.getNumberOfSheets() > 0) {
                            workBook.write();
                        }
                        workBook.close();
                    } catch (java.io.IOException ex) {
                        ex.printStackTrace();
                    } catch (jxl.write.WriteException ex) {
                        ex.printStackTrace();
                    }
                    //Store current directory for next open/save.
                    prefs.put("excelDir", fileChooser.getSelectedFile().getParent().replaceAll("'", "''"));
                }
            } else {
                Messages.showWarning(frame, "Amphora does not have permission to write to this folder."
                        + System.getProperty("line.separator") + "Ensure that the selected folder has \"write\" permissions.");
            }
        }
    }

    /**Saves a batch as a PDF document.*/
    public final void exportPdf(String batchId, javax.swing.JFrame frame, String units) {
        // Same start as the other exports: the fields are set for buildQuery, and a null batch id
        // falls back to the batch opener's batch.
        this.batchId = batchId;
        this.units = units;
        if (this.batchId == null) {
            this.batchId = amphora.getBatchOpener().getBatchId();
        }
        javax.swing.JFileChooser fileChooser = new javax.swing.JFileChooser();
        fileChooser.setFileSelectionMode(javax.swing.JFileChooser.FILES_AND_DIRECTORIES);
        fileChooser.setDialogTitle("Save as PDF Document");
        fileChooser.setFileFilter(new PdfFileFilter());
        String defaultDir = prefs.get("pdfDir", "").replaceAll("''", "'");
        java.io.File dir = new java.io.File(defaultDir);
        if (!defaultDir.equals("")) {
            fileChooser.setCurrentDirectory(dir);
        }
        String fileName = this.batchId.replaceAll("''", "'");
        if (!fileName.contains("\\") && !fileName.contains("/")) {
            fileChooser.setSelectedFile(new java.io.File(fileName));
        }
        if (fileChooser.showDialog(frame, "Save") == javax.swing.JFileChooser.APPROVE_OPTION) {
            if (fileChooser.getSelectedFile().getParent().startsWith(System.getProperty("user.home"))
                    || fileChooser.getCurrentDirectory().canWrite()) {
                //Verify file format is correct.
                String ext = "pdf";
                fileName = fileChooser.getSelectedFile().toString();
                if (!fileName.endsWith("." + ext)) {
                    fileName = (fileChooser.getSelectedFile().toString() + "." + ext);
                }
                //Confirm overwrite.
                boolean overwrite = true;
                if (new java.io.File(fileName).exists()) {
                    if (javax.swing.JOptionPane.showConfirmDialog(frame, "File already exists."
                            + System.getProperty("line.separator") + "Do you want to overwrite this file?",
                            "Confirm Overwrite", javax.swing.JOptionPane.YES_NO_OPTION,
                            javax.swing.JOptionPane.QUESTION_MESSAGE) != javax.swing.JOptionPane.YES_OPTION) {
                        overwrite = false;
                        exportPdf(batchId, frame, units);
                    }
                }
                if (overwrite) {
                    // Pages are legal size turned to landscape, which gives the wide grids room.
                    com.lowagie.text.Document document = new com.lowagie.text.Document(com.lowagie.text.PageSize.LEGAL.rotate());
                    java.io.OutputStream file = null;
                    try {
                        // Buffered stream to the chosen file. PdfWriter writes into it as content
                        // is added, and it is closed after document.close below.
                        file = new java.io.BufferedOutputStream(new java.io.FileOutputStream(fileName));
                        com.lowagie.text.pdf.PdfWriter writer = com.lowagie.text.pdf.PdfWriter.getInstance(document, file);
                        //Setup viewer options for document.
                        writer.setViewerPreferences(com.lowagie.text.pdf.PdfWriter.PageModeUseOutlines);
                        //Set document information.
                        document.addAuthor("Amphora Wine Log");
                        document.addCreator("Amphora Wine Log");
                        // Author, creator and title go into the PDF's document information. The
                        // title keeps the batch id as stored, with quotes doubled, while the
                        // heading below turns '' back into '.
                        document.addTitle(this.batchId);
                        //Open document.
                        document.open();
                        com.lowagie.text.Paragraph title = new com.lowagie.text.Paragraph(
                                this.batchId.replaceAll("''", "'"),
                                com.lowagie.text.FontFactory.getFont("Helvetica", 36));
                        // The batch id heading is centred in 36-point Helvetica, after an empty
                        // line.
                        title.setAlignment(com.lowagie.text.Element.ALIGN_CENTER);
                        document.add(com.lowagie.text.Chunk.NEWLINE);
                        document.add(title);
                        //Add desired batch photo to document.
                        String location = "";
                        // The photo path comes from the LABEL column of BOTTLE. Rows are ordered
                        // by date and only the first row is looked at.
                        query = "SELECT LABEL FROM BOTTLE WHERE BATCH_ID='" + this.batchId + "' ORDER BY DATE;";
                        try {
                            resultSet = Database.getInstance().executeQuery(query);
                            // location stays empty when there is no row or the first label is null
                            // or empty, and becomes null when the path names no existing file.
                            // Both cases skip the image below.
                            if (resultSet.next()) { //Use the first batch photo found.
                                if (resultSet.getString(1) != null && !resultSet.getString(1).equals("")) {
                                    location = resultSet.getString(1);
                                    if (!new java.io.File(location).exists()) {
                                        location = null;
                                    }
                                }
                            }
                        } catch (java.sql.SQLException ex) {
                            ex.printStackTrace();
                        } finally {
                            try {
                                resultSet.close();
                            } catch (java.sql.SQLException ex) {
                                ex.printStackTrace();
                            }
                        }
                        if (location != null) {
                            if (!location.equals("")) {
                                // Image.getInstance reads the file. An unreadable image raises
                                // IOException, caught at the end, so the remaining chapters are
                                // not added, though the document is still closed.
                                com.lowagie.text.Image image = com.lowagie.text.Image.getInstance(location);
                                // MIDDLE centres the image and TEXTWRAP lets the following text
                                // flow beside it.
                                image.setAlignment(com.lowagie.text.Image.MIDDLE | com.lowagie.text.Image.TEXTWRAP);
                                document.add(image);
                            }
                        }
                        // The custom process list is read as in buildReport, with the custom*
                        // prefix on each name.
                        ResultSet customProcesses = Database.getInstance().executeQuery("SELECT PROCESS FROM CUSTOM_PROCESS");
                        java.util.ArrayList processes = new java.util.ArrayList();
                        try {
                            while (customProcesses.next()) {
                                processes.add("custom*" + customProcesses.getString(1));
                            }
                        } catch (java.sql.SQLException ex) {
                            Messages.showError(null, ex.getMessage());
                        } finally {
                            try {
                                customProcesses.close();
                            } catch (java.sql.SQLException ex) {
                                ex.printStackTrace();
                            }
                        }
                        // Every chapter follows one pattern: a table builder runs the query, the
                        // chapter is left out when the builder returns null, number depth 0 prints
                        // no chapter number, and a title paragraph and bookmark label name it in
                        // the outline. Batch Information uses the label/value layout.
                        com.lowagie.text.pdf.PdfPTable table = createPdfPropertyTable("Batch Information");
                        if (table != null) {
                            com.lowagie.text.Chapter chapter = new com.lowagie.text.Chapter("Batch Information", 0);
                            chapter.setNumberDepth(0);
                            chapter.add(table);
                            chapter.setTitle(new com.lowagie.text.Paragraph("Batch Information", titleFont));
                            chapter.setBookmarkTitle("Batch Information");
                            document.add(chapter);
                        }
                        // Cost, composition and crush follow in the same order as the HTML report.
                        table = createPdfTable("Batch Cost");
                        if (table != null) {
                            com.lowagie.text.Chapter chapter = new com.lowagie.text.Chapter("Batch Cost", 0);
                            chapter.setNumberDepth(0);
                            chapter.add(table);
                            chapter.setTitle(new com.lowagie.text.Paragraph("Batch Cost", titleFont));
                            chapter.setBookmarkTitle("Batch Cost");
                            document.add(chapter);
                        }
                        table = createPdfTable("Blend Composition");
                        if (table != null) {
                            com.lowagie.text.Chapter chapter = new com.lowagie.text.Chapter("Blend Composition", 0);
                            chapter.setNumberDepth(0);
                            chapter.add(table);
                            chapter.setTitle(new com.lowagie.text.Paragraph("Blend Composition", titleFont));
                            chapter.setBookmarkTitle("Blend Composition");
                            document.add(chapter);
                        }
                        table = createPdfTable("Fruit Composition");
                        if (table != null) {
                            com.lowagie.text.Chapter chapter = new com.lowagie.text.Chapter("Fruit Composition", 0);
                            chapter.setNumberDepth(0);
                            chapter.add(table);
                            chapter.setTitle(new com.lowagie.text.Paragraph("Fruit Composition", titleFont));
                            chapter.setBookmarkTitle("Fruit Composition");
                            document.add(chapter);
                        }
                        table = createPdfTable("Crush");
                        if (table != null) {
                            com.lowagie.text.Chapter chapter = new com.lowagie.text.Chapter("Crush", 0);
                            chapter.setNumberDepth(0);
                            chapter.add(table);
                            chapter.setTitle(new com.lowagie.text.Paragraph("Crush", titleFont));
                            chapter.setBookmarkTitle("Crush");
                            document.add(chapter);
                        }
                        table = createPdfTable("Cold Settle");
                        if (table != null) {
                            com.lowagie.text.Chapter chapter = new com.lowagie.text.Chapter("Cold Settle", 0);
                            chapter.setNumberDepth(0);
                            chapter.add(table);
                            chapter.setTitle(new com.lowagie.text.Paragraph("Cold Settle", titleFont));
                            chapter.setBookmarkTitle("Cold Settle");
                            document.add(chapter);
                        }
                        table = createPdfTable("Cold Soak");
                        if (table != null) {
                            com.lowagie.text.Chapter chapter = new com.lowagie.text.Chapter("Cold Soak", 0);
                            chapter.setNumberDepth(0);
                            chapter.add(table);
                            chapter.setTitle(new com.lowagie.text.Paragraph("Cold Soak", titleFont));
                            chapter.setBookmarkTitle("Cold Soak");
                            document.add(chapter);
                        }
                        // Fermentation Detail is nested inside the Alcoholic Fermentation chapter,
                        // after a blank line, and only when alcoholic fermentation has rows; with
                        // no alcoholic rows the detail is left out even if it has rows of its own.
                        // The variable table is reused, so after this block it holds the detail
                        // table.
                        table = createPdfTable("Alcoholic Fermentation");
                        if (table != null) {
                            com.lowagie.text.Chapter chapter = new com.lowagie.text.Chapter("Alcoholic Fermentation", 0);
                            chapter.setNumberDepth(0);
                            chapter.add(table);
                            table = createPdfTable("Fermentation Detail");
                            if (table != null) {
                                chapter.add(com.lowagie.text.Chunk.NEWLINE);
                                chapter.add(table);
                            }
                            chapter.setTitle(new com.lowagie.text.Paragraph("Alcoholic Fermentation", titleFont));
                            chapter.setBookmarkTitle("Alcoholic Fermentation");
                            document.add(chapter);
                        }
                        table = createPdfTable("Malolactic Fermentation");
                        if (table != null) {
                            com.lowagie.text.Chapter chapter = new com.lowagie.text.Chapter("Malolactic Fermentation", 0);
                            chapter.setNumberDepth(0);
                            chapter.add(table);
                            chapter.setTitle(new com.lowagie.text.Paragraph("Malolactic Fermentation", titleFont));
                            chapter.setBookmarkTitle("Malolactic Fermentation");
                            document.add(chapter);
                        }
                        table = createPdfTable("Cold Stabilization");
                        if (table != null) {
                            com.lowagie.text.Chapter chapter = new com.lowagie.text.Chapter("Cold Stabilization", 0);
                            chapter.setNumberDepth(0);
                            chapter.add(table);
                            chapter.setTitle(new com.lowagie.text.Paragraph("Cold Stabilization", titleFont));
                            chapter.setBookmarkTitle("Cold Stabilization");
                            document.add(chapter);
                        }
                        // The MessageBundle names serve as query key, chapter title and bookmark,
                        // so all three stay in step.
                        table = createPdfTable(MessageBundle.lookup("Process.Sur"));
                        if (table != null) {
                            com.lowagie.text.Chapter chapter = new com.lowagie.text.Chapter(MessageBundle.lookup("Process.Sur"), 0);
                            chapter.setNumberDepth(0);
                            chapter.add(table);
                            chapter.setTitle(new com.lowagie.text.Paragraph(MessageBundle.lookup("Process.Sur"), titleFont));
                            chapter.setBookmarkTitle(MessageBundle.lookup("Process.Sur"));
                            document.add(chapter);
                        }
                        table = createPdfTable(MessageBundle.lookup("Process.Bulk"));
                        if (table != null) {
                            com.lowagie.text.Chapter chapter = new com.lowagie.text.Chapter(MessageBundle.lookup("Process.Bulk"), 0);
                            chapter.setNumberDepth(0);
                            chapter.add(table);
                            chapter.setTitle(new com.lowagie.text.Paragraph(MessageBundle.lookup("Process.Bulk"), titleFont));
                            chapter.setBookmarkTitle(MessageBundle.lookup("Process.Bulk"));
                            document.add(chapter);
                        }
                        // Custom process chapters are built under the full custom* name, which
                        // buildQuery needs to find the custom table. Title and bookmark are then
                        // reset to the name after the asterisk, so custom*Barrel shows as Barrel.
                        for (int i = 0; i < processes.size(); i++) {
                            String event = processes.get(i).toString();
                            table = createPdfTable(processes.get(i).toString());
                            if (table != null) {
                                com.lowagie.text.Chapter chapter = new com.lowagie.text.Chapter(event, 0);
                                chapter.setNumberDepth(0);
                                chapter.add(table);
                                chapter.setTitle(new com.lowagie.text.Paragraph(event, titleFont));
                                chapter.setBookmarkTitle(event);
                                // Every entry in processes carries the prefix, so this branch runs
                                // for each of them.
                                if (event.startsWith("custom*")) {
                                    event = event.substring(event.indexOf('*') + 1, event.length());
                                    chapter.setTitle(new com.lowagie.text.Paragraph(event, titleFont));
                                    chapter.setBookmarkTitle(event);
                                }
                                document.add(chapter);
                            }
                        }
                        table = createPdfTable("Process Summary");
                        if (table != null) {
                            com.lowagie.text.Chapter chapter = new com.lowagie.text.Chapter("Process Summary", 0);
                            chapter.setNumberDepth(0);
                            chapter.add(table);
                            chapter.setTitle(new com.lowagie.text.Paragraph("Process Summary", titleFont));
                            chapter.setBookmarkTitle("Process Summary");
                            document.add(chapter);
                        }
                        table = createPdfTable("Additions");
                        if (table != null) {
                            com.lowagie.text.Chapter chapter = new com.lowagie.text.Chapter("Additions", 0);
                            chapter.setNumberDepth(0);
                            chapter.add(table);
                            chapter.setTitle(new com.lowagie.text.Paragraph("Additions", titleFont));
                            chapter.setBookmarkTitle("Additions");
                            document.add(chapter);
                        }
                        //Measurement tables, one section each.
                        com.lowagie.text.pdf.PdfPTable m = createPdfTable("Measurements");
                        // All seven tables query MEASUREMENTS with the same batch filter, so when
                        // m has rows the others have rows too and none of the sections below gets
                        // a null table. The Acid table holds TA, the four acids, VA and pH.
                        com.lowagie.text.pdf.PdfPTable sg = createPdfTable("Sugar");
                        com.lowagie.text.pdf.PdfPTable ta = createPdfTable("Acid");
                        com.lowagie.text.pdf.PdfPTable so2 = createPdfTable("SO2");
                        com.lowagie.text.pdf.PdfPTable t = createPdfTable("Temperature");
                        com.lowagie.text.pdf.PdfPTable oh = createPdfTable("Alcohol");
                        com.lowagie.text.pdf.PdfPTable cu = null;
                        if (hasCustomMeasurements()) {
                            cu = createPdfTable("Custom Measurements");
                        }
                        // The Measurements chapter exists only when the summary has rows. Its own
                        // title is an empty paragraph and its bookmark starts closed, so the
                        // outline shows one collapsed Measurements entry whose sections carry the
                        // visible headings.
                        if (m != null) {
                            //Create chapter.
                            com.lowagie.text.Chapter chapter = new com.lowagie.text.Chapter("Measurements", 0);
                            chapter.setBookmarkOpen(false);
                            chapter.setTitle(new com.lowagie.text.Paragraph(""));
                            chapter.setBookmarkTitle("Measurements");
                            chapter.setNumberDepth(0);
                            //Create section.
                            com.lowagie.text.Section section = chapter.addSection("Measurement Summary", 0);
                            section.setNumberDepth(0); //No numbering.
                            section.add(m);
                            section.setTitle(new com.lowagie.text.Paragraph("Measurement Summary", titleFont));
                            section.setBookmarkTitle("Measurement Summary");
                            section.add(com.lowagie.text.Chunk.NEXTPAGE);
                            section = chapter.addSection("Sugar", 0);
                            section.setNumberDepth(0);
                            section.add(sg);
                            section.setTitle(new com.lowagie.text.Paragraph("Sugar", titleFont));
                            section.setBookmarkTitle("Sugar");
                            section.add(com.lowagie.text.Chunk.NEXTPAGE);
                            section = chapter.addSection("Acid", 0);
                            section.setNumberDepth(0);
                            section.add(ta);
                            section.setTitle(new com.lowagie.text.Paragraph("Acid", titleFont));
                            section.setBookmarkTitle("Acid");
                            section.add(com.lowagie.text.Chunk.NEXTPAGE);
                            section = chapter.addSection("SO2", 0);
                            section.setNumberDepth(0);
                            section.add(so2);
                            section.setTitle(new com.lowagie.text.Paragraph("SO2", titleFont));
                            section.setBookmarkTitle("SO2");
                            section.add(com.lowagie.text.Chunk.NEXTPAGE);
                            section = chapter.addSection("Temperature", 0);
                            section.setNumberDepth(0);
                            section.add(t);
                            section.setTitle(new com.lowagie.text.Paragraph("Temperature", titleFont));
                            section.setBookmarkTitle("Temperature");
                            section.add(com.lowagie.text.Chunk.NEXTPAGE);
                            section = chapter.addSection("Alcohol", 0);
                            section.setNumberDepth(0);
                            section.add(oh);
                            section.setTitle(new com.lowagie.text.Paragraph("Alcohol", titleFont));
                            section.setBookmarkTitle("Alcohol");
                            section.add(com.lowagie.text.Chunk.NEXTPAGE);
                            // hasCustomMeasurements is asked again here; cu was built only when
                            // the first call returned true.
                            if (hasCustomMeasurements()) {
                                section = chapter.addSection("Custom Measurements", 0);
                                section.setNumberDepth(0);
                                section.add(cu);
                                section.setTitle(new com.lowagie.text.Paragraph("Custom Measurements", titleFont));
                                section.setBookmarkTitle("Custom Measurements");
                                section.add(com.lowagie.text.Chunk.NEXTPAGE);
                            }
                            document.add(chapter);
                        }
                        // The remaining event chapters follow the HTML report's order, from Cap
                        // Management to Batch Notes, each left out when its table is null.
                        table = createPdfTable("Cap Management");
                        if (table != null) {
                            com.lowagie.text.Chapter chapter = new com.lowagie.text.Chapter("Cap Management", 0);
                            chapter.setNumberDepth(0);
                            chapter.add(table);
                            chapter.setTitle(new com.lowagie.text.Paragraph("Cap Management", titleFont));
                            chapter.setBookmarkTitle("Cap Management");
                            document.add(chapter);
                        }
                        table = createPdfTable("Chaptalization");
                        if (table != null) {
                            com.lowagie.text.Chapter chapter = new com.lowagie.text.Chapter("Chaptalization", 0);
                            chapter.setNumberDepth(0);
                            chapter.add(table);
                            chapter.setTitle(new com.lowagie.text.Paragraph("Chaptalization", titleFont));
                            chapter.setBookmarkTitle("Chaptalization");
                            document.add(chapter);
                        }
                        table = createPdfTable("Press");
                        if (table != null) {
                            com.lowagie.text.Chapter chapter = new com.lowagie.text.Chapter("Press", 0);
                            chapter.setNumberDepth(0);
                            chapter.add(table);
                            chapter.setTitle(new com.lowagie.text.Paragraph("Press", titleFont));
                            chapter.setBookmarkTitle("Press");
                            document.add(chapter);
                        }
                        table = createPdfTable("Rackings");
                        if (table != null) {
                            com.lowagie.text.Chapter chapter = new com.lowagie.text.Chapter("Rackings", 0);
                            chapter.setNumberDepth(0);
                            chapter.add(table);
                            chapter.setTitle(new com.lowagie.text.Paragraph("Rackings", titleFont));
                            chapter.setBookmarkTitle("Rackings");
                            document.add(chapter);
                        }
                        table = createPdfTable("Top Ups");
                        if (table != null) {
                            com.lowagie.text.Chapter chapter = new com.lowagie.text.Chapter("Top Ups", 0);
                            chapter.setNumberDepth(0);
                            chapter.add(table);
                            chapter.setTitle(new com.lowagie.text.Paragraph("Top Ups", titleFont));
                            chapter.setBookmarkTitle("Top Ups");
                            document.add(chapter);
                        }
                        table = createPdfTable("Tastings");
                        if (table != null) {
                            com.lowagie.text.Chapter chapter = new com.lowagie.text.Chapter("Tastings", 0);
                            chapter.setNumberDepth(0);
                            chapter.add(table);
                            chapter.setTitle(new com.lowagie.text.Paragraph("Tastings", titleFont));
                            chapter.setBookmarkTitle("Tastings");
                            document.add(chapter);
                        }
                        table = createPdfTable("Filter");
                        if (table != null) {
                            com.lowagie.text.Chapter chapter = new com.lowagie.text.Chapter("Filter", 0);
                            chapter.setNumberDepth(0);
                            chapter.add(table);
                            chapter.setTitle(new com.lowagie.text.Paragraph("Filter", titleFont));
                            chapter.setBookmarkTitle("Filter");
                            document.add(chapter);
                        }
                        table = createPdfTable("Bottle");
                        if (table != null) {
                            com.lowagie.text.Chapter chapter = new com.lowagie.text.Chapter("Bottle", 0);
                            chapter.setNumberDepth(0);
                            chapter.add(table);
                            chapter.setTitle(new com.lowagie.text.Paragraph("Bottle", titleFont));
                            chapter.setBookmarkTitle("Bottle");
                            document.add(chapter);
                        }
                        table = createPdfTable("Event Summary");
                        if (table != null) {
                            com.lowagie.text.Chapter chapter = new com.lowagie.text.Chapter("Event Summary", 0);
                            chapter.setNumberDepth(0);
                            chapter.add(table);
                            chapter.setTitle(new com.lowagie.text.Paragraph("Event Summary", titleFont));
                            chapter.setBookmarkTitle("Event Summary");
                            document.add(chapter);
                        }
                        table = createPdfTable("Batch Notes");
                        if (table != null) {
                            com.lowagie.text.Chapter chapter = new com.lowagie.text.Chapter("Batch otes", 0);
                            chapter.setNumberDepth(0);
                            chapter.add(table);
                            chapter.setTitle(new com.lowagie.text.Paragraph("Batch Notes", titleFont));
                            chapter.setBookmarkTitle("Batch Notes");
                            document.add(chapter);
                        }
                    } catch (com.lowagie.text.DocumentException ex) {
                        // A DocumentException is printed to standard error and shown to the user.
                        // Either it or an IOException stops adding content, and the steps after
                        // the catch still close the document and the stream and remember the
                        // folder.
                        System.err.println(ex.getMessage());
                        Messages.showError(amphora, ex.getMessage());
                    } catch (java.io.IOException ex) {
                        Messages.showError(amphora, ex.getMessage());
                    }
                    // Closing the document finishes the PDF. The stream underneath is closed after
                    // it, and only when it was opened.
                    document.close();
                    if (file != null) {
                        try {
                            file.close();
                        } catch (java.io.IOException ex) {
                            ex.printStackTrace();
                        }
                    }
                    //Store current directory for next open/save.
                    prefs.put("pdfDir", fileChooser.getSelectedFile().getParent().replaceAll("'", "''"));
                }
            } else {
                Messages.showWarning(frame, "Amphora does not have permission to write to this folder."
                        + System.getProperty("line.separator") + "Ensure that the selected folder has \"write\" permissions.");
            }
        }
    }

    /**Saves a batch as an RTF document.*/
    public final void exportDocument(String batchId, javax.swing.JFrame frame, String units) {
        // Same flow as exportPdf, but writing RTF through RtfWriter2, with tables from
        // createRtfTable and createRtfPropertyTable instead of the PDF builders.
        this.batchId = batchId;
        this.units = units;
        if (this.batchId == null) {
            this.batchId = amphora.getBatchOpener().getBatchId();
        }
        javax.swing.JFileChooser fileChooser = new javax.swing.JFileChooser();
        fileChooser.setFileSelectionMode(javax.swing.JFileChooser.FILES_AND_DIRECTORIES);
        fileChooser.setDialogTitle("Save as RTF Document");
        fileChooser.setFileFilter(new RtfFileFilter());
        String defaultDir = prefs.get("rtfDir", "").replaceAll("''", "'");
        java.io.File dir = new java.io.File(defaultDir);
        if (!defaultDir.equals("")) {
            fileChooser.setCurrentDirectory(dir);
        }
        String fileName = this.batchId.replaceAll("''", "'");
        if (!fileName.contains("\\") && !fileName.contains("/")) {
            fileChooser.setSelectedFile(new java.io.File(fileName));
        }
        if (fileChooser.showDialog(frame, "Save") == javax.swing.JFileChooser.APPROVE_OPTION) {
            if (fileChooser.getSelectedFile().getParent().startsWith(System.getProperty("user.home"))
                    || fileChooser.getCurrentDirectory().canWrite()) {
                //Verify file format is correct.
                String ext = "rtf";
                fileName = fileChooser.getSelectedFile().toString();
                if (!fileName.endsWith("." + ext)) {
                    fileName = (fileChooser.getSelectedFile().toString() + "." + ext);
                }
                //Confirm overwrite.
                boolean overwrite = true;
                if (new java.io.File(fileName).exists()) {
                    if (javax.swing.JOptionPane.showConfirmDialog(frame, "File already exists."
                            + System.getProperty("line.separator") + "Do you want to overwrite this file?",
                            "Confirm Overwrite", javax.swing.JOptionPane.YES_NO_OPTION,
                            javax.swing.JOptionPane.QUESTION_MESSAGE) != javax.swing.JOptionPane.YES_OPTION) {
                        overwrite = false;
                        exportDocument(batchId, frame, units);
                    }
                }
                if (overwrite) {
                    com.lowagie.text.Document document = new com.lowagie.text.Document(com.lowagie.text.PageSize.LEGAL.rotate());
                    java.io.OutputStream file = null;
                    try {
                        file = new java.io.BufferedOutputStream(new java.io.FileOutputStream(fileName));
                        // RtfWriter2 attaches the document to the stream. There are no viewer
                        // preferences here, unlike the PDF export.
                        com.lowagie.text.rtf.RtfWriter2.getInstance(document, file);
                        //Set document information.
                        document.addAuthor("Amphora Wine Log");
                        document.addCreator("Amphora Wine Log");
                        document.addTitle(this.batchId);
                        //Open document.
                        document.open();
                        com.lowagie.text.Paragraph title = new com.lowagie.text.Paragraph(
                                this.batchId.replaceAll("''", "'"),
                                com.lowagie.text.FontFactory.getFont("Helvetica", 36));
                        title.setAlignment(com.lowagie.text.Element.ALIGN_CENTER);
                        document.add(com.lowagie.text.Chunk.NEWLINE);
                        document.add(title);
                        //Add desired batch photo to document.
                        String location = "";
                        // Same photo query as the PDF export, but here every row is read and the
                        // last one decides. Each row with a non-empty label replaces location, or
                        // sets it to null if that file is missing, while rows with null or empty
                        // labels leave it as it was. For example a.jpg that exists followed by
                        // b.jpg that does not gives null, so no image is added.
                        query = "SELECT LABEL FROM BOTTLE WHERE BATCH_ID='" + this.batchId + "' ORDER BY DATE;";
                        try {
                            resultSet = Database.getInstance().executeQuery(query);
                            while (resultSet.next()) { //Use the last batch photo found.
                                if (resultSet.getString(1) != null && !resultSet.getString(1).equals("")) {
                                    location = resultSet.getString(1);
                                    if (!new java.io.File(location).exists()) {
                                        location = null;
                                    }
                                }
                            }
                        } catch (java.sql.SQLException ex) {
                            ex.printStackTrace();
                        } finally {
                            try {
                                resultSet.close();
                            } catch (java.sql.SQLException ex) {
                                ex.printStackTrace();
                            }
                        }
                        if (location != null) {
                            if (!location.equals("")) {
                                com.lowagie.text.Image image = com.lowagie.text.Image.getInstance(location);
                                // The image is centred without text wrap and placed on its own
                                // line.
                                image.setAlignment(com.lowagie.text.Image.MIDDLE);
                                document.add(com.lowagie.text.Chunk.NEWLINE);
                                document.add(image);
                            }
                        }
                        ResultSet customProcesses = Database.getInstance().executeQuery("SELECT PROCESS FROM CUSTOM_PROCESS");
                        java.util.ArrayList processes = new java.util.ArrayList();
                        try {
                            while (customProcesses.next()) {
                                processes.add("custom*" + customProcesses.getString(1));
                            }
                        } catch (java.sql.SQLException ex) {
                            Messages.showError(null, ex.getMessage());
                        } finally {
                            try {
                                customProcesses.close();
                            } catch (java.sql.SQLException ex) {
                                ex.printStackTrace();
                            }
                        }
                        // Chapters are built in the same order, and skipped under the same null
                        // rule, as in the PDF export.
                        com.lowagie.text.Table table = createRtfPropertyTable("Batch Information");
                        if (table != null) {
                            com.lowagie.text.Chapter chapter = new com.lowagie.text.Chapter("Batch Information", 0);
                            chapter.setNumberDepth(0);
                            chapter.add(table);
                            chapter.setTitle(new com.lowagie.text.Paragraph("Batch Information", titleFont));
                            chapter.setBookmarkTitle("Batch Information");
                            document.add(chapter);
                        }
                        table = createRtfTable("Batch Cost");
                        if (table != null) {
                            com.lowagie.text.Chapter chapter = new com.lowagie.text.Chapter("Batch Cost", 0);
                            chapter.setNumberDepth(0);
                            chapter.add(table);
                            chapter.setTitle(new com.lowagie.text.Paragraph("Batch Cost", titleFont));
                            chapter.setBookmarkTitle("Batch Cost");
                            document.add(chapter);
                        }
                        table = createRtfTable("Blend Composition");
                        if (table != null) {
                            com.lowagie.text.Chapter chapter = new com.lowagie.text.Chapter("Blend Composition", 0);
                            chapter.setNumberDepth(0);
                            chapter.add(table);
                            chapter.setTitle(new com.lowagie.text.Paragraph("Blend Composition", titleFont));
                            chapter.setBookmarkTitle("Blend Composition");
                            document.add(chapter);
                        }
                        table = createRtfTable("Fruit Composition");
                        if (table != null) {
                            com.lowagie.text.Chapter chapter = new com.lowagie.text.Chapter("Fruit Composition", 0);
                            chapter.setNumberDepth(0);
                            chapter.add(table);
                            chapter.setTitle(new com.lowagie.text.Paragraph("Fruit Composition", titleFont));
                            chapter.setBookmarkTitle("Fruit Composition");
                            document.add(chapter);
                        }
                        table = createRtfTable("Crush");
                        if (table != null) {
                            com.lowagie.text.Chapter chapter = new com.lowagie.text.Chapter("Crush", 0);
                            chapter.setNumberDepth(0);
                            chapter.add(table);
                            chapter.setTitle(new com.lowagie.text.Paragraph("Crush", titleFont));
                            chapter.setBookmarkTitle("Crush");
                            document.add(chapter);
                        }
                        table = createRtfTable("Cold Settle");
                        if (table != null) {
                            com.lowagie.text.Chapter chapter = new com.lowagie.text.Chapter("Cold Settle", 0);
                            chapter.setNumberDepth(0);
                            chapter.add(table);
                            chapter.setTitle(new com.lowagie.text.Paragraph("Cold Settle", titleFont));
                            chapter.setBookmarkTitle("Cold Settle");
                            document.add(chapter);
                        }
                        table = createRtfTable("Cold Soak");
                        if (table != null) {
                            com.lowagie.text.Chapter chapter = new com.lowagie.text.Chapter("Cold Soak", 0);
                            chapter.setNumberDepth(0);
                            chapter.add(table);
                            chapter.setTitle(new com.lowagie.text.Paragraph("Cold Soak", titleFont));
                            chapter.setBookmarkTitle("Cold Soak");
                            document.add(chapter);
                        }
                        table = createRtfTable("Alcoholic Fermentation");
                        if (table != null) {
                            com.lowagie.text.Chapter chapter = new com.lowagie.text.Chapter("Alcoholic Fermentation", 0);
                            chapter.setNumberDepth(0);
                            chapter.add(table);
                            // As in the PDF export, the detail table is nested in the Alcoholic
                            // Fermentation chapter and only when that chapter exists.
                            table = createRtfTable("Fermentation Detail");
                            if (table != null) {
                                chapter.add(com.lowagie.text.Chunk.NEWLINE);
                                chapter.add(table);
                            }
                            chapter.setTitle(new com.lowagie.text.Paragraph("Alcoholic Fermentation", titleFont));
                            chapter.setBookmarkTitle("Alcoholic Fermentation");
                            document.add(chapter);
                        }
                        table = createRtfTable("Malolactic Fermentation");
                        if (table != null) {
                            com.lowagie.text.Chapter chapter = new com.lowagie.text.Chapter("Malolactic Fermentation", 0);
                            chapter.setNumberDepth(0);
                            chapter.add(table);
                            chapter.setTitle(new com.lowagie.text.Paragraph("Malolactic Fermentation", titleFont));
                            chapter.setBookmarkTitle("Malolactic Fermentation");
                            document.add(chapter);
                        }
                        table = createRtfTable("Cold Stabilization");
                        if (table != null) {
                            com.lowagie.text.Chapter chapter = new com.lowagie.text.Chapter("Cold Stabilization", 0);
                            chapter.setNumberDepth(0);
                            chapter.add(table);
                            chapter.setTitle(new com.lowagie.text.Paragraph("Cold Stabilization", titleFont));
                            chapter.setBookmarkTitle("Cold Stabilization");
                            document.add(chapter);
                        }
                        table = createRtfTable(MessageBundle.lookup("Process.Sur"));
                        if (table != null) {
                            com.lowagie.text.Chapter chapter = new com.lowagie.text.Chapter(MessageBundle.lookup("Process.Sur"), 0);
                            chapter.setNumberDepth(0);
                            chapter.add(table);
                            chapter.setTitle(new com.lowagie.text.Paragraph(MessageBundle.lookup("Process.Sur"), titleFont));
                            chapter.setBookmarkTitle(MessageBundle.lookup("Process.Sur"));
                            document.add(chapter);
                        }
                        table = createRtfTable(MessageBundle.lookup("Process.Bulk"));
                        if (table != null) {
                            com.lowagie.text.Chapter chapter = new com.lowagie.text.Chapter(MessageBundle.lookup("Process.Bulk"), 0);
                            chapter.setNumberDepth(0);
                            chapter.add(table);
                            chapter.setTitle(new com.lowagie.text.Paragraph(MessageBundle.lookup("Process.Bulk"), titleFont));
                            chapter.setBookmarkTitle(MessageBundle.lookup("Process.Bulk"));
                            document.add(chapter);
                        }
                        // Custom process chapters drop the custom* prefix from title and bookmark,
                        // as in the PDF export.
                        for (int i = 0; i < processes.size(); i++) {
                            String event = processes.get(i).toString();
                            table = createRtfTable(processes.get(i).toString());
                            if (table != null) {
                                com.lowagie.text.Chapter chapter = new com.lowagie.text.Chapter(event, 0);
                                chapter.setNumberDepth(0);
                                chapter.add(table);
                                chapter.setTitle(new com.lowagie.text.Paragraph(event, titleFont));
                                chapter.setBookmarkTitle(event);
                                if (event.startsWith("custom*")) {
                                    event = event.substring(event.indexOf('*') + 1, event.length());
                                    chapter.setTitle(new com.lowagie.text.Paragraph(event, titleFont));
                                    chapter.setBookmarkTitle(event);
                                }
                                document.add(chapter);
                            }
                        }
                        table = createRtfTable("Process Summary");
                        if (table != null) {
                            com.lowagie.text.Chapter chapter = new com.lowagie.text.Chapter("Process Summary", 0);
                            chapter.setNumberDepth(0);
                            chapter.add(table);
                            chapter.setTitle(new com.lowagie.text.Paragraph("Process Summary", titleFont));
                            chapter.setBookmarkTitle("Process Summary");
                            document.add(chapter);
                        }
                        table = createRtfTable("Additions");
                        if (table != null) {
                            com.lowagie.text.Chapter chapter = new com.lowagie.text.Chapter("Additions", 0);
                            chapter.setNumberDepth(0);
                            chapter.add(table);
                            chapter.setTitle(new com.lowagie.text.Paragraph("Additions", titleFont));
                            chapter.setBookmarkTitle("Additions");
                            document.add(chapter);
                        }
                        //Measurement tables, one section each.
                        com.lowagie.text.Table m = createRtfTable("Measurements");
                        // The same seven MEASUREMENTS tables as in the PDF export, built as RTF
                        // tables; sharing one batch filter, they are all null or all non-null
                        // together with m.
                        com.lowagie.text.Table sg = createRtfTable("Sugar");
                        com.lowagie.text.Table ta = createRtfTable("Acid");
                        com.lowagie.text.Table so2 = createRtfTable("SO2");
                        com.lowagie.text.Table t = createRtfTable("Temperature");
                        com.lowagie.text.Table oh = createRtfTable("Alcohol");
                        com.lowagie.text.Table cu = null;
                        if (hasCustomMeasurements()) {
                            cu = createRtfTable("Custom Measurements");
                        }
                        // Same chapter layout as the PDF export, except that the custom
                        // measurement section gets no closing page break.
                        if (m != null) {
                            //Create chapter.
                            com.lowagie.text.Chapter chapter = new com.lowagie.text.Chapter("Measurements", 0);
                            chapter.setBookmarkOpen(false);
                            chapter.setTitle(new com.lowagie.text.Paragraph(""));
                            chapter.setBookmarkTitle("Measurements");
                            chapter.setNumberDepth(0);
                            //Create section.
                            com.lowagie.text.Section section = chapter.addSection("Measurement Summary", 0);
                            section.setNumberDepth(0); //No numbering.
                            section.add(m);
                            section.setTitle(new com.lowagie.text.Paragraph("Measurement Summary", titleFont));
                            section.setBookmarkTitle("Measurement Summary");
                            section.add(com.lowagie.text.Chunk.NEXTPAGE);
                            section = chapter.addSection("Sugar", 0);
                            section.setNumberDepth(0);
                            section.add(sg);
                            section.setTitle(new com.lowagie.text.Paragraph("Sugar", titleFont));
                            section.setBookmarkTitle("Sugar");
                            section.add(com.lowagie.text.Chunk.NEXTPAGE);
                            section = chapter.addSection("Acid", 0);
                            section.setNumberDepth(0);
                            section.add(ta);
                            section.setTitle(new com.lowagie.text.Paragraph("Acid", titleFont));
                            section.setBookmarkTitle("Acid");
                            section.add(com.lowagie.text.Chunk.NEXTPAGE);
                            section = chapter.addSection("SO2", 0);
                            section.setNumberDepth(0);
                            section.add(so2);
                            section.setTitle(new com.lowagie.text.Paragraph("SO2", titleFont));
                            section.setBookmarkTitle("SO2");
                            section.add(com.lowagie.text.Chunk.NEXTPAGE);
                            section = chapter.addSection("Temperature", 0);
                            section.setNumberDepth(0);
                            section.add(t);
                            section.setTitle(new com.lowagie.text.Paragraph("Temperature", titleFont));
                            section.setBookmarkTitle("Temperature");
                            section.add(com.lowagie.text.Chunk.NEXTPAGE);
                            section = chapter.addSection("Alcohol", 0);
                            section.setNumberDepth(0);
                            section.add(oh);
                            section.setTitle(new com.lowagie.text.Paragraph("Alcohol", titleFont));
                            section.setBookmarkTitle("Alcohol");
                            section.add(com.lowagie.text.Chunk.NEXTPAGE);
                            // Asked again, as in the PDF export; cu exists only when the earlier
                            // call returned true.
                            if (hasCustomMeasurements()) {
                                section = chapter.addSection("Custom Measurements", 0);
                                section.setNumberDepth(0);
                                section.add(cu);
                                section.setTitle(new com.lowagie.text.Paragraph("Custom Measurements", titleFont));
                                section.setBookmarkTitle("Custom Measurements");
                            }
                            document.add(chapter);
                        }
                        table = createRtfTable("Cap Management");
                        if (table != null) {
                            com.lowagie.text.Chapter chapter = new com.lowagie.text.Chapter("Cap Management", 0);
                            chapter.setNumberDepth(0);
                            chapter.add(table);
                            chapter.setTitle(new com.lowagie.text.Paragraph("Cap Management", titleFont));
                            chapter.setBookmarkTitle("Cap Management");
                            document.add(chapter);
                        }
                        table = createRtfTable("Chaptalization");
                        if (table != null) {
                            com.lowagie.text.Chapter chapter = new com.lowagie.text.Chapter("Chaptalization", 0);
                            chapter.setNumberDepth(0);
                            chapter.add(table);
                            chapter.setTitle(new com.lowagie.text.Paragraph("Chaptalization", titleFont));
                            chapter.setBookmarkTitle("Chaptalization");
                            document.add(chapter);
                        }
                        table = createRtfTable("Press");
                        if (table != null) {
                            com.lowagie.text.Chapter chapter = new com.lowagie.text.Chapter("Press", 0);
                            chapter.setNumberDepth(0);
                            chapter.add(table);
                            chapter.setTitle(new com.lowagie.text.Paragraph("Press", titleFont));
                            chapter.setBookmarkTitle("Press");
                            document.add(chapter);
                        }
                        table = createRtfTable("Rackings");
                        if (table != null) {
                            com.lowagie.text.Chapter chapter = new com.lowagie.text.Chapter("Rackings", 0);
                            chapter.setNumberDepth(0);
                            chapter.add(table);
                            chapter.setTitle(new com.lowagie.text.Paragraph("Rackings", titleFont));
                            chapter.setBookmarkTitle("Rackings");
                            document.add(chapter);
                        }
                        table = createRtfTable("Top Ups");
                        if (table != null) {
                            com.lowagie.text.Chapter chapter = new com.lowagie.text.Chapter("Top Ups", 0);
                            chapter.setNumberDepth(0);
                            chapter.add(table);
                            chapter.setTitle(new com.lowagie.text.Paragraph("Top Ups", titleFont));
                            chapter.setBookmarkTitle("Top Ups");
                            document.add(chapter);
                        }
                        table = createRtfTable("Tastings");
                        if (table != null) {
                            com.lowagie.text.Chapter chapter = new com.lowagie.text.Chapter("Tastings", 0);
                            chapter.setNumberDepth(0);
                            chapter.add(table);
                            chapter.setTitle(new com.lowagie.text.Paragraph("Tastings", titleFont));
                            chapter.setBookmarkTitle("Tastings");
                            document.add(chapter);
                        }
                        table = createRtfTable("Filter");
                        if (table != null) {
                            com.lowagie.text.Chapter chapter = new com.lowagie.text.Chapter("Filter", 0);
                            chapter.setNumberDepth(0);
                            chapter.add(table);
                            chapter.setTitle(new com.lowagie.text.Paragraph("Filter", titleFont));
                            chapter.setBookmarkTitle("Filter");
                            document.add(chapter);
                        }
                        table = createRtfTable("Bottle");
                        if (table != null) {
                            com.lowagie.text.Chapter chapter = new com.lowagie.text.Chapter("Bottle", 0);
                            chapter.setNumberDepth(0);
                            chapter.add(table);
                            chapter.setTitle(new com.lowagie.text.Paragraph("Bottle", titleFont));
                            chapter.setBookmarkTitle("Bottle");
                            document.add(chapter);
                        }
                        table = createRtfTable("Event Summary");
                        if (table != null) {
                            com.lowagie.text.Chapter chapter = new com.lowagie.text.Chapter("Event Summary", 0);
                            chapter.setNumberDepth(0);
                            chapter.add(table);
                            chapter.setTitle(new com.lowagie.text.Paragraph("Event Summary", titleFont));
                            chapter.setBookmarkTitle("Event Summary");
                            document.add(chapter);
                        }
                        table = createRtfTable("Batch Notes");
                        if (table != null) {
                            com.lowagie.text.Chapter chapter = new com.lowagie.text.Chapter("Batch Notes", 0);
                            chapter.setNumberDepth(0);
                            chapter.add(table);
                            chapter.setTitle(new com.lowagie.text.Paragraph("Batch Notes", titleFont));
                            chapter.setBookmarkTitle("Batch Notes");
                            document.add(chapter);
                        }
                    } catch (com.lowagie.text.DocumentException ex) {
                        // Errors are reported the same way as in the PDF export, and the steps
                        // after the catch still close the document and the stream.
                        System.err.println(ex.getMessage());
                        Messages.showError(amphora, ex.getMessage());
                    } catch (java.io.IOException ex) {
                        Messages.showError(amphora, ex.getMessage());
                    }
                    // Closing the document writes out the RTF, then the stream is closed if it was
                    // opened.
                    document.close();
                    if (file != null) {
                        try {
                            file.close();
                        } catch (java.io.IOException ex) {
                            ex.printStackTrace();
                        }
                    }
                    //Store current directory for next open/save.
                    prefs.put("rtfDir", fileChooser.getSelectedFile().getParent().replaceAll("'", "''"));
                }
            } else {
                Messages.showWarning(frame, "Amphora does not have permission to write to this folder."
                        + System.getProperty("line.separator") + "Ensure that the selected folder has \"write\" permissions.");
            }
        }
    }

    /**Adds a property table (label and value per row) to HTML batch report.*/
    public void appendTable(String event) {
        // Runs the event's query and writes an h3 heading and an opening table tag even when there
        // are no rows, unlike appendSection. Each column of each row becomes one row of the table:
        // a header cell with the column's name and a value cell formatted by JDBC type.
        resultSet = Database.getInstance().executeQuery(buildQuery(event));
        html.append("<h3>" + event + "</h3><table cellpadding=\"5\">");
        String row = "";
        try {
            while (resultSet.next()) {
                for (int i = 1; i <= resultSet.getMetaData().getColumnCount(); i++) {
                    // A column type other than the four handled here falls to the default case and
                    // is shown as text.
                    switch (resultSet.getMetaData().getColumnType(i)) {
                        case (java.sql.Types.INTEGER):
                            // The INTEGER case labels its row with getColumnName, while the other
                            // cases use getColumnLabel.
                            row = "<tr><th>" + resultSet.getMetaData().getColumnName(i)
                                    + "</th><td>" + intFormat.format(resultSet.getInt(i)) + "</td></tr>";
                            break;
                        case (java.sql.Types.DOUBLE):
                            // The unit lookup key is the event name joined to the column name with
                            // no space; for example Batch Information with a SIZE column gives a
                            // key ending in size, which unitSuffix maps to the batch size units.
                            String label = event + resultSet.getMetaData().getColumnName(i);
                            String suffix = unitSuffix(label);
                            row = "<tr><th>" + resultSet.getMetaData().getColumnLabel(i) + suffix
                                    + "</th><td>" + decimalFormat.format(resultSet.getDouble(i)) + "</td></tr>";
                            break;
                        case (java.sql.Types.DATE):
                            // Dates and times use the custom formats from Formatters, fetched
                            // again for each cell.
                            row = "<tr><th>" + resultSet.getMetaData().getColumnLabel(i)
                                    + "</th><td>" + Formatters.getInstance().getCustomDateFormat().format(resultSet.getDate(i)) + "</td></tr>";
                            break;
                        case (java.sql.Types.TIME):
                            row = "<tr><th>" + resultSet.getMetaData().getColumnLabel(i)
                                    + "</th><td>" + Formatters.getInstance().getCustomTimeFormat().format(resultSet.getTime(i)) + "</td></tr>";
                            break;
                        default:
                            // Text is escaped for &, > and < in that order, & first so the
                            // entities made for the other two are not escaped again. A null value
                            // is concatenated as it is, which Java writes as the word null.
                            if (resultSet.getString(i) != null) {
                                row = "<tr><th>" + resultSet.getMetaData().getColumnLabel(i)
                                        + "</th><td>" + resultSet.getString(i).replaceAll("&", "&amp;").replaceAll(">", "&gt;")
                                        .replaceAll("<", "&lt;") + "</td></tr>";
                            } else {
                                row = "<tr><th>" + resultSet.getMetaData().getColumnLabel(i)
                                        + "</th><td>" + resultSet.getString(i) + "</td></tr>";
                            }
                            break;
                    }
                    html.append(row);
                }
            }
            // The table is closed after the last row. An SQL error skips this close tag and only
            // shows the message.
            html.append("</table>");
        } catch (java.sql.SQLException ex) {
            Messages.showError(null, ex.getMessage());
        } finally {
            try {
                resultSet.close();
            } catch (java.sql.SQLException ex) {
                Messages.showError(null, ex.getMessage());
            }
        }
    }

    /**Creates an HTML version of the batch log.*/
    public final String writeHtmlFile(String batchId, String units) {
        //Serve HTML batch log.
        java.net.URL url = null;
        // batch.html in the working directory is rewritten on every call; exportHtml later copies
        // it to the path the user chooses.
        java.io.File file = new java.io.File("batch.html");
        try {
            file.createNewFile();
            // Written as UTF-8, matching the encoding declared in the XML prolog at the top of the
            // page.
            java.io.BufferedWriter out = new java.io.BufferedWriter(new java.io.OutputStreamWriter(
                    new java.io.FileOutputStream(file.getPath()), "UTF-8"));
            // buildReport sets batchId and units as it starts, so this call alone prepares
            // everything that buildQuery needs.
            out.write(buildReport(batchId, units));
            out.close();
            // url is set only after the write and close have succeeded, so an IOException leaves
            // it null and the method returns an empty string.
            url = file.toURI().toURL();
        } catch (java.io.IOException ex) {
            ex.printStackTrace();
            Messages.showError(amphora, ex.getMessage());
        }
        if (url != null) {
            return url.toString();
        } else {
            return "";
        }
    }

    /**
     * Maps a section name to the SQL that reads it for the batchId field. Column aliases become
     * the headers in every format, and the JDBC type of each selected column decides its cell
     * format in the builders. The units field chooses the sort: Date/Time puts date, and time
     * where present, first and newest first, while any other value groups rows by container, and
     * often by process, before the date.
     */
    public final String buildQuery(String event) {
        boolean byContainer = true;
        // units must be non-null here, since equals is called on it.
        if (units.equals("Date/Time")) {
            byContainer = false;
        }
        // Crush shows the pattern used by most branches: container order gives ORDER BY
        // CONTAINER,DATE DESC,ID, and date order moves CONTAINER to the end.
        if (event.equals("Crush")) {
            if (byContainer) {
                query = "SELECT CONTAINER AS \"Container\",DATE AS \"Date\",FRUIT_QUANTITY AS \"Fruit Quantity\",NOTES AS \"Note\" FROM CRUSH WHERE "
                        + "BATCH_ID='" + batchId + "' ORDER BY CONTAINER,DATE DESC,ID;";
            } else {
                query = "SELECT CONTAINER AS \"Container\",DATE AS \"Date\",FRUIT_QUANTITY AS \"Fruit Quantity\",NOTES AS \"Note\" FROM CRUSH WHERE "
                        + "BATCH_ID='" + batchId + "' ORDER BY DATE DESC,ID,CONTAINER;";
            }
        } else if (event.equals("Press")) {
            if (byContainer) {
                query = "SELECT CONTAINER AS \"Container\",DATE AS \"Date\",QUANTITY_FREE AS \"Free Run\","
                        + "QUANTITY_PRESS AS \"Press Run\",QUANTITY_TOTAL AS \"Total\",YIELD AS \"Yield\","
                        + "PROCESS AS \"Process\",NOTES AS \"Note\" FROM PRESS WHERE BATCH_ID='" + batchId + "'"
                        + " ORDER BY CONTAINER,PROCESS,DATE DESC,ID;";
            } else {
                query = "SELECT CONTAINER AS \"Container\",DATE AS \"Date\",QUANTITY_FREE AS \"Free Run\","
                        + "QUANTITY_PRESS AS \"Press Run\",QUANTITY_TOTAL AS \"Total\",YIELD AS \"Yield\","
                        + "PROCESS AS \"Process\",NOTES AS \"Note\" FROM PRESS WHERE BATCH_ID='" + batchId + "'"
                        + " ORDER BY DATE DESC,ID,CONTAINER,PROCESS;";
            }
        } else if (event.equals("Blend Composition")) {
            // Blend Composition reads BLEND rows whose BATCH record has NAME equal to the batch
            // id, skips zero quantities and lists the largest first. It has no date-order variant.
            query = "SELECT BLEND.BATCH_ID AS \"Batch ID\",VARIETY AS \"Variety\",QUANTITY AS \"Quantity\","
                    + "PERCENTAGE AS \"Percentage (%)\" FROM BLEND INNER JOIN BATCH ON BATCH.BATCH_ID=BLEND.BATCH_ID WHERE NAME='"
                    + batchId + "' AND QUANTITY!=0 ORDER BY QUANTITY DESC,BLEND.BATCH_ID";
        } else if (event.equals("Measurements")) {
            if (byContainer) {
                // The full measurement grid. Its fourth column is Sugar, which appendSection shows
                // with three decimals when the sugar units are specific gravity.
                query = "SELECT CONTAINER AS \"Container\",DATE AS \"Date\",TIME AS \"Time\",SUGAR AS \"Sugar\",TA,"
                        + "TARTARIC AS \"Tartaric\",MALIC AS \"Malic\",CITRIC AS \"Citric\",LACTIC AS \"Lactic\",VA,PH AS \"pH\","
                        + "FREE_SO2 AS \"Free SO2\",MOL_SO2 AS \"Mol. SO2\",BOUND_SO2 AS \"Bound SO2\",TOTAL_SO2 AS \"Total SO2\","
                        + "TEMP AS \"Temp.\",ALCOHOL AS \"Alcohol (%)\",PROCESS AS \"Process\",NOTES AS \"Note\" FROM "
                        + "MEASUREMENTS WHERE BATCH_ID='" + batchId
                        + "' ORDER BY CONTAINER,DATE DESC,TIME DESC,ID;";
            } else {
                query = "SELECT CONTAINER AS \"Container\",DATE AS \"Date\",TIME AS \"Time\",SUGAR AS \"Sugar\",TA,"
                        + "TARTARIC AS \"Tartaric\",MALIC AS \"Malic\",CITRIC AS \"Citric\",LACTIC AS \"Lactic\",VA,PH AS \"pH\","
                        + "FREE_SO2 AS \"Free SO2\",MOL_SO2 AS \"Mol. SO2\",BOUND_SO2 AS \"Bound SO2\",TOTAL_SO2 AS \"Total SO2\","
                        + "TEMP AS \"Temp.\",ALCOHOL AS \"Alcohol (%)\",PROCESS AS \"Process\",NOTES AS \"Note\" FROM "
                        + "MEASUREMENTS WHERE BATCH_ID='" + batchId
                        + "' ORDER BY DATE DESC,TIME DESC,ID,CONTAINER;";
            }
        } else if (event.equals("Custom Measurements")) {
            // Slot n of the array holds the header for column CUSTOMn, and slot 0 is unused.
            // Labels are taken in the order the table returns them; for example a first row
            // Turbidity with units NTU names CUSTOM1 Turbidity (NTU). Slots with no matching row
            // keep null, which appears as the text null in the alias.
            String[] customMeasurements = new String[11];
            ResultSet cuMeasure = Database.getInstance().executeQuery("SELECT LABEL,UNITS FROM CUSTOM_MEASUREMENTS");
            int i = 1;
            try {
                while (cuMeasure.next()) {
                    customMeasurements[i] = (cuMeasure.getString(1) + " (" + cuMeasure.getString(2) + ")");
                    i++;
                }
            } catch (java.sql.SQLException ex) {
                ex.printStackTrace();
            } finally {
                try {
                    cuMeasure.close();
                } catch (java.sql.SQLException ex) {
                    ex.printStackTrace();
                }
            }
            // The custom grid sorts by container and process before date, whatever the units field
            // says.
            query = "SELECT CONTAINER AS \"Container\",DATE AS \"Date\",TIME AS \"Time\",CUSTOM1 AS \"" + customMeasurements[1] + "\","
                    + "CUSTOM2 AS \"" + customMeasurements[2] + "\",CUSTOM3 AS \"" + customMeasurements[3] + "\",CUSTOM4 AS \"" + customMeasurements[4] + "\","
                    + "CUSTOM5 AS \"" + customMeasurements[5] + "\",CUSTOM6 AS \"" + customMeasurements[6] + "\",CUSTOM7 AS \"" + customMeasurements[7] + "\","
                    + "CUSTOM8 AS \"" + customMeasurements[8] + "\",CUSTOM9 AS \"" + customMeasurements[9] + "\",CUSTOM10 AS \"" + customMeasurements[10] + "\","
                    + "PROCESS AS \"Process\",LAB AS \"Lab Ref.\",TASK_ID AS \"Task ID\",NOTES AS \"Note\" FROM "
                    + "MEASUREMENTS WHERE BATCH_ID='" + batchId
                    + "' ORDER BY CONTAINER,PROCESS,DATE DESC,TIME DESC,ID;";
        } else if (event.equals("Alcoholic Fermentation")) {
            // Alcoholic and malolactic fermentation share the FERMENTATION table and differ only
            // in the TYPE filter and in the header given to QUANTITY.
            if (byContainer) {
                query = "SELECT CONTAINER AS \"Container\",START_DATE AS \"Start Date\",END_DATE AS \"End Date\","
                        + "INIT_QUANTITY AS \"Initial Quantity\",MUST_QUANTITY AS \"Current Quantity\",SOURCE AS \"Source\","
                        + "STRAIN AS \"Strain\",QUANTITY AS \"Yeast Quantity\",TARGET_TEMP AS \"Temp.\",NOTES AS \"Note\" FROM "
                        + "FERMENTATION WHERE BATCH_ID='" + batchId
                        + "' AND TYPE='Alcoholic' ORDER BY CONTAINER,START_DATE DESC,ID;";
            } else {
                query = "SELECT CONTAINER AS \"Container\",START_DATE AS \"Start Date\",END_DATE AS \"End Date\","
                        + "INIT_QUANTITY AS \"Initial Quantity\",MUST_QUANTITY AS \"Current Quantity\",SOURCE AS \"Source\","
                        + "STRAIN AS \"Strain\",QUANTITY AS \"Yeast Quantity\",TARGET_TEMP AS \"Temp.\",NOTES AS \"Note\" FROM "
                        + "FERMENTATION WHERE BATCH_ID='" + batchId
                        + "' AND TYPE='Alcoholic' ORDER BY START_DATE DESC,ID,CONTAINER;";
            }
        } else if (event.equals("Malolactic Fermentation")) {
            if (byContainer) {
                query = "SELECT CONTAINER AS \"Container\",START_DATE AS \"Start Date\",END_DATE AS \"End Date\","
                        + "INIT_QUANTITY AS \"Initial Quantity\",MUST_QUANTITY AS \"Current Quantity\",SOURCE AS \"Source\","
                        + "STRAIN AS \"Strain\",QUANTITY AS \"ML Quantity\",TARGET_TEMP AS \"Temp.\",NOTES AS \"Note\" FROM "
                        + "FERMENTATION WHERE BATCH_ID='" + batchId
                        + "' AND TYPE='Malolactic' ORDER BY CONTAINER,START_DATE DESC,ID;";
            } else {
                query = "SELECT CONTAINER AS \"Container\",START_DATE AS \"Start Date\",END_DATE AS \"End Date\","
                        + "INIT_QUANTITY AS \"Initial Quantity\",MUST_QUANTITY AS \"Current Quantity\",SOURCE AS \"Source\","
                        + "STRAIN AS \"Strain\",QUANTITY AS \"ML Quantity\",TARGET_TEMP AS \"Temp.\",NOTES AS \"Note\" FROM "
                        + "FERMENTATION WHERE BATCH_ID='" + batchId
                        + "' AND TYPE='Malolactic' ORDER BY START_DATE DESC,ID,CONTAINER;";
            }
        } else if (event.equals("Cap Management")) {
            // Cap management, chaptalization, filter, top ups, tastings and additions also sort by
            // process within a container.
            if (byContainer) {
                query = "SELECT CONTAINER AS \"Container\",DATE AS \"Date\",TIME AS \"Time\",TASK AS \"Task\",TEMP AS \"Temp.\","
                        + "PROCESS AS \"Process\",NOTES AS \"Note\" "
                        + "FROM CAP WHERE BATCH_ID='" + batchId + "' ORDER BY CONTAINER,PROCESS,DATE DESC,TIME DESC,ID;";
            } else {
                query = "SELECT CONTAINER AS \"Container\",DATE AS \"Date\",TIME AS \"Time\",TASK AS \"Task\",TEMP AS \"Temp.\","
                        + "PROCESS AS \"Process\",NOTES AS \"Note\" "
                        + "FROM CAP WHERE BATCH_ID='" + batchId + "' ORDER BY DATE DESC,TIME DESC,ID,CONTAINER,PROCESS;";
            }
        } else if (event.equals("Chaptalization")) {
            if (byContainer) {
                query = "SELECT CONTAINER AS \"Container\",DATE AS \"Date\",TIME AS \"Time\",SUGAR AS \"Sugar Added\","
                        + "SUGAR_START AS \"Start Sugar\",SUGAR_END AS \"End Sugar\",PROCESS AS \"Process\",NOTES AS \"Note\" FROM "
                        + "CHAPTALIZATION WHERE BATCH_ID='" + batchId
                        + "' ORDER BY CONTAINER,PROCESS,DATE DESC,TIME DESC,ID;";
            } else {
                query = "SELECT CONTAINER AS \"Container\",DATE AS \"Date\",TIME AS \"Time\",SUGAR AS \"Sugar Added\","
                        + "SUGAR_START AS \"Start Sugar\",SUGAR_END AS \"End Sugar\",PROCESS AS \"Process\",NOTES AS \"Note\" FROM "
                        + "CHAPTALIZATION WHERE BATCH_ID='" + batchId
                        + "' ORDER BY DATE DESC,TIME DESC,ID,CONTAINER,PROCESS;";
            }
        } else if (event.equals("Cold Stabilization")) {
            // Cold Stabilization, Cold Settle, the two MessageBundle processes, Cold Soak and the
            // custom processes share one column set over different tables: container, start and
            // end dates, initial and current quantity, temperature and note.
            if (byContainer) {
                query = "SELECT CONTAINER AS \"Container\",START_DATE AS \"Start Date\",END_DATE AS \"End Date\","
                        + "INIT_QUANTITY AS \"Initial Quantity\",QUANTITY AS \"Current Quantity\",TEMP AS \"Temp.\",NOTES AS \"Note\" FROM "
                        + "COLD_STABLE WHERE BATCH_ID='" + batchId
                        + "' ORDER BY CONTAINER,START_DATE DESC,ID;";
            } else {
                query = "SELECT CONTAINER AS \"Container\",START_DATE AS \"Start Date\",END_DATE AS \"End Date\","
                        + "INIT_QUANTITY AS \"Initial Quantity\",QUANTITY AS \"Current Quantity\",TEMP AS \"Temp.\",NOTES AS \"Note\" FROM "
                        + "COLD_STABLE WHERE BATCH_ID='" + batchId
                        + "' ORDER BY START_DATE DESC,ID,CONTAINER;";
            }
        } else if (event.equals("Cold Settle")) {
            if (byContainer) {
                query = "SELECT CONTAINER AS \"Container\",START_DATE AS \"Start Date\",END_DATE AS \"End Date\","
                        + "INIT_QUANTITY AS \"Initial Quantity\",QUANTITY AS \"Current Quantity\",TEMP AS \"Temp.\",NOTES AS \"Note\" FROM "
                        + "COLD_SETTLE WHERE BATCH_ID='" + batchId
                        + "' ORDER BY CONTAINER,START_DATE DESC,ID;";
            } else {
                query = "SELECT CONTAINER AS \"Container\",START_DATE AS \"Start Date\",END_DATE AS \"End Date\","
                        + "INIT_QUANTITY AS \"Initial Quantity\",QUANTITY AS \"Current Quantity\",TEMP AS \"Temp.\",NOTES AS \"Note\" FROM "
                        + "COLD_SETTLE WHERE BATCH_ID='" + batchId
                        + "' ORDER BY START_DATE DESC,ID,CONTAINER;";
            }
        } else if (event.equals("Filter")) {
            if (byContainer) {
                query = "SELECT CONTAINER AS \"Container\",DATE AS \"Date\",PAD_ID AS \"Item\",PAD_TYPE AS \"Grade\","
                        + "PROCESS AS \"Process\",NOTES AS \"Note\" FROM FILTER WHERE BATCH_ID='" + batchId
                        + "' ORDER BY CONTAINER,PROCESS,DATE DESC,ID;";
            } else {
                query = "SELECT CONTAINER AS \"Container\",DATE AS \"Date\",PAD_ID AS \"Item\",PAD_TYPE AS \"Grade\","
                        + "PROCESS AS \"Process\",NOTES AS \"Note\" FROM FILTER WHERE BATCH_ID='" + batchId
                        + "' ORDER BY DATE DESC,ID,CONTAINER,PROCESS;";
            }
        } else if (event.equals(MessageBundle.lookup("Process.Bulk"))) {
            // The names looked up under Process.Bulk and Process.Sur read the AGE and SURLIE_AGE
            // tables; each lookup runs whenever the chain of comparisons reaches it.
            if (byContainer) {
                query = "SELECT CONTAINER AS \"Container\",START_DATE AS \"Start Date\",END_DATE AS \"End Date\","
                        + "INIT_QUANTITY AS \"Initial Quantity\",QUANTITY AS \"Current Quantity\",TEMP AS \"Temp.\",NOTES AS \"Note\" FROM "
                        + "AGE WHERE BATCH_ID='" + batchId + "' ORDER BY CONTAINER,START_DATE DESC,ID;";
            } else {
                query = "SELECT CONTAINER AS \"Container\",START_DATE AS \"Start Date\",END_DATE AS \"End Date\","
                        + "INIT_QUANTITY AS \"Initial Quantity\",QUANTITY AS \"Current Quantity\",TEMP AS \"Temp.\",NOTES AS \"Note\" FROM "
                        + "AGE WHERE BATCH_ID='" + batchId + "' ORDER BY START_DATE DESC,ID,CONTAINER;";
            }
        } else if (event.equals(MessageBundle.lookup("Process.Sur"))) {
            if (byContainer) {
                query = "SELECT CONTAINER AS \"Container\",START_DATE AS \"Start Date\",END_DATE AS \"End Date\","
                        + "INIT_QUANTITY AS \"Initial Quantity\",QUANTITY AS \"Current Quantity\",TEMP AS \"Temp.\",NOTES AS \"Note\" FROM "
                        + "SURLIE_AGE WHERE BATCH_ID='" + batchId + "' ORDER BY CONTAINER,START_DATE DESC,ID;";
            } else {
                query = "SELECT CONTAINER AS \"Container\",START_DATE AS \"Start Date\",END_DATE AS \"End Date\","
                        + "INIT_QUANTITY AS \"Initial Quantity\",QUANTITY AS \"Current Quantity\",TEMP AS \"Temp.\",NOTES AS \"Note\" FROM "
                        + "SURLIE_AGE WHERE BATCH_ID='" + batchId + "' ORDER BY START_DATE DESC,ID,CONTAINER;";
            }
        } else if (event.equals("Cold Soak")) {
            if (byContainer) {
                query = "SELECT CONTAINER AS \"Container\",START_DATE AS \"Start Date\",END_DATE AS \"End Date\","
                        + "INIT_QUANTITY AS \"Initial Quantity\",QUANTITY AS \"Current Quantity\",TEMP AS \"Temp.\",NOTES AS \"Note\" FROM "
                        + "SOAK WHERE BATCH_ID='" + batchId + "' ORDER BY CONTAINER,START_DATE DESC,ID;";
            } else {
                query = "SELECT CONTAINER AS \"Container\",START_DATE AS \"Start Date\",END_DATE AS \"End Date\","
                        + "INIT_QUANTITY AS \"Initial Quantity\",QUANTITY AS \"Current Quantity\",TEMP AS \"Temp.\",NOTES AS \"Note\" FROM "
                        + "SOAK WHERE BATCH_ID='" + batchId + "' ORDER BY START_DATE DESC,ID,CONTAINER;";
            }
        } else if (event.equals("Top Ups")) {
            if (byContainer) {
                query = "SELECT CONTAINER AS \"Container\",DATE AS \"Date\",QUANTITY AS \"Quantity\",SOURCE_BATCH AS \"Source Batch\","
                        + "SOURCE_CONTAINER AS \"Source Container\",PROCESS AS \"Process\",NOTES AS \"Note\" FROM "
                        + "TOP_UP WHERE BATCH_ID='" + batchId
                        + "' ORDER BY CONTAINER,PROCESS,DATE DESC,ID;";
            } else {
                query = "SELECT CONTAINER AS \"Container\",DATE AS \"Date\",QUANTITY AS \"Quantity\",SOURCE_BATCH AS \"Source Batch\","
                        + "SOURCE_CONTAINER AS \"Source Container\",PROCESS AS \"Process\",NOTES AS \"Note\" FROM "
                        + "TOP_UP WHERE BATCH_ID='" + batchId
                        + "' ORDER BY DATE DESC,ID,CONTAINER,PROCESS;";
            }
        } else if (event.equals("Rackings")) {
            // Rackings have a from and a to container instead of one container, so container order
            // sorts by both, and ties on date fall back to TIMESTAMP rather than ID.
            if (byContainer) {
                query = "SELECT DATE AS \"Date\",FROM_CONTAINER AS \"From\",TO_CONTAINER AS \"To\",QUANTITY AS \"Quantity\","
                        + "LOSS AS \"Loss\",PROCESS AS \"Process\",NOTES AS \"Note\" FROM RACKINGS WHERE BATCH_ID='"
                        + batchId + "' ORDER BY FROM_CONTAINER,TO_CONTAINER,DATE DESC,TIMESTAMP DESC;";
            } else {
                query = "SELECT DATE AS \"Date\",FROM_CONTAINER AS \"From\",TO_CONTAINER AS \"To\",QUANTITY AS \"Quantity\","
                        + "LOSS AS \"Loss\",PROCESS AS \"Process\",NOTES AS \"Note\" FROM RACKINGS WHERE BATCH_ID='"
                        + batchId + "' ORDER BY DATE DESC,TIMESTAMP DESC,FROM_CONTAINER,TO_CONTAINER;";
            }
        } else if (event.equals("Bottle")) {
            // Bottle labels QUANTITY as plain Quantity; unitSuffix gives Bottle plus Quantity the
            // inventory units, while Wine Quantity gets the batch size units.
            if (byContainer) {
                query = "SELECT CONTAINER AS \"Container\",DATE AS \"Date\",WINE_NAME AS \"Product Name\",WINE_QUANTITY AS \"Wine Quantity\","
                        + "QUANTITY AS \"Quantity\",BOTTLE_SIZE AS \"Bottle Size\",CLOSURE_TYPE AS \"Closure\",ALCOHOL AS \"Alcohol (%/vol.)\","
                        + "SUGAR AS \"Res. Sugar\",PROCESS AS \"Process\",NOTES AS \"Note\" FROM BOTTLE WHERE BATCH_ID='"
                        + batchId
                        + "' ORDER BY CONTAINER,DATE DESC,ID;";
            } else {
                query = "SELECT CONTAINER AS \"Container\",DATE AS \"Date\",WINE_NAME AS \"Product Name\",WINE_QUANTITY AS \"Wine Quantity\","
                        + "QUANTITY AS \"Quantity\",BOTTLE_SIZE AS \"Bottle Size\",CLOSURE_TYPE AS \"Closure\",ALCOHOL AS \"Alcohol (%/vol.)\","
                        + "SUGAR AS \"Res. Sugar\",PROCESS AS \"Process\",NOTES AS \"Note\" FROM BOTTLE WHERE BATCH_ID='"
                        + batchId
                        + "' ORDER BY DATE DESC,ID,CONTAINER;";
            }
        } else if (event.equals("Tastings")) {
            if (byContainer) {
                query = "SELECT CONTAINER AS \"Container\",DATE AS \"Date\",SCORE AS \"Score\",PROCESS AS \"Process\","
                        + "NOTES AS \"Note\" FROM TASTINGS WHERE "
                        + "BATCH_ID='" + batchId + "' ORDER BY CONTAINER,PROCESS,DATE DESC,ID;";
            } else {
                query = "SELECT CONTAINER AS \"Container\",DATE AS \"Date\",SCORE AS \"Score\",PROCESS AS \"Process\","
                        + "NOTES AS \"Note\" FROM TASTINGS WHERE "
                        + "BATCH_ID='" + batchId + "' ORDER BY DATE DESC,ID,CONTAINER,PROCESS;";
            }
        } else if (event.equals("Batch Notes")) {
            // Notes have a single order, newest date first.
            query = "SELECT DATE AS \"Date\",NOTES AS \"Note\" FROM NOTES WHERE BATCH_ID='" + batchId
                    + "' ORDER BY DATE DESC,ID;";
        } else if (event.equals("Additions")) {
            if (byContainer) {
                query = "SELECT CONTAINER AS \"Container\",DATE AS \"Date\",TIME AS \"Time\",QUANTITY AS \"Quantity\","
                        + "UNITS AS \"Units\",ADDITION AS \"Addition\",PROCESS AS \"Process\",NOTES AS \"Note\" FROM ADDITIONS WHERE "
                        + "BATCH_ID='" + batchId + "' ORDER BY CONTAINER,PROCESS,DATE DESC,TIME DESC,ID;";
            } else {
                query = "SELECT CONTAINER AS \"Container\",DATE AS \"Date\",TIME AS \"Time\",QUANTITY AS \"Quantity\","
                        + "UNITS AS \"Units\",ADDITION AS \"Addition\",PROCESS AS \"Process\",NOTES AS \"Note\" FROM ADDITIONS WHERE "
                        + "BATCH_ID='" + batchId + "' ORDER BY DATE DESC,TIME DESC,ID,CONTAINER,PROCESS;";
            }
        } else if (event.equals("Measurement Summary")) {
            // Measurement Summary, Acid, SO2, Temperature, Alcohol and Sugar are narrower views of
            // the same MEASUREMENTS rows, with the same two sort orders.
            if (byContainer) {
                query = "SELECT CONTAINER AS \"Container\",DATE AS \"Date\",TIME AS \"Time\",SUGAR AS \"Sugar\",TA,PH AS \"pH\",FREE_SO2 AS \"Free SO2\","
                        + "TEMP AS \"Temp.\",PROCESS AS \"Process\",NOTES AS \"Note\" FROM MEASUREMENTS WHERE "
                        + "BATCH_ID='" + batchId
                        + "' ORDER BY CONTAINER,DATE DESC,TIME DESC,ID;";
            } else {
                query = "SELECT CONTAINER AS \"Container\",DATE AS \"Date\",TIME AS \"Time\",SUGAR AS \"Sugar\",TA,PH AS \"pH\",FREE_SO2 AS \"Free SO2\","
                        + "TEMP AS \"Temp.\",PROCESS AS \"Process\",NOTES AS \"Note\" FROM MEASUREMENTS WHERE "
                        + "BATCH_ID='" + batchId
                        + "' ORDER BY DATE DESC,TIME DESC,ID,CONTAINER;";
            }
        } else if (event.equals("Acid")) {
            if (byContainer) {
                query = "SELECT CONTAINER AS \"Container\",DATE AS \"Date\",TIME AS \"Time\",TA AS \"TA\",TARTARIC AS \"Tartaric\","
                        + "MALIC AS \"Malic\",CITRIC AS \"Citric\",LACTIC AS \"Lactic\",VA AS \"VA\",PH AS \"pH\",PROCESS AS \"Process\" FROM MEASUREMENTS WHERE "
                        + "BATCH_ID='" + batchId
                        + "' ORDER BY CONTAINER,DATE DESC,TIME DESC,ID;";
            } else {
                query = "SELECT CONTAINER AS \"Container\",DATE AS \"Date\",TIME AS \"Time\",TA AS \"TA\",TARTARIC AS \"Tartaric\","
                        + "MALIC AS \"Malic\",CITRIC AS \"Citric\",LACTIC AS \"Lactic\",VA AS \"VA\",PH AS \"pH\",PROCESS AS \"Process\" FROM MEASUREMENTS WHERE "
                        + "BATCH_ID='" + batchId
                        + "' ORDER BY DATE DESC,TIME DESC,ID,CONTAINER;";
            }
        } else if (event.equals("SO2")) {
            if (byContainer) {
                // Total SO2 is computed in the query as FREE_SO2 plus BOUND_SO2. In SQL a null in
                // either term makes the sum null, which getDouble in the builders reads as 0.
                query = "SELECT CONTAINER AS \"Container\",DATE AS \"Date\",TIME AS \"Time\",FREE_SO2 AS \"Free SO2\",MOL_SO2 AS \"Mol. SO2\","
                        + "BOUND_SO2 AS \"Bound SO2\",FREE_SO2+BOUND_SO2 AS \"Total SO2\",PROCESS AS \"Process\" FROM MEASUREMENTS WHERE "
                        + "BATCH_ID='" + batchId
                        + "' ORDER BY CONTAINER,DATE DESC,TIME DESC,ID;";
            } else {
                query = "SELECT CONTAINER AS \"Container\",DATE AS \"Date\",TIME AS \"Time\",FREE_SO2 AS \"Free SO2\",MOL_SO2 AS \"Mol. SO2\","
                        + "BOUND_SO2 AS \"Bound SO2\",FREE_SO2+BOUND_SO2 AS \"Total SO2\",PROCESS AS \"Process\" FROM MEASUREMENTS WHERE "
                        + "BATCH_ID='" + batchId
                        + "' ORDER BY DATE DESC,TIME DESC,ID,CONTAINER;";
            }
        } else if (event.equals("Temperature")) {
            if (byContainer) {
                query = "SELECT CONTAINER AS \"Container\",DATE AS \"Date\",TIME AS \"Time\",TEMP AS \"Temp.\",PROCESS AS \"Process\" FROM MEASUREMENTS WHERE "
                        + "BATCH_ID='" + batchId
                        + "' ORDER BY CONTAINER,DATE DESC,TIME DESC,ID;";
            } else {
                query = "SELECT CONTAINER AS \"Container\",DATE AS \"Date\",TIME AS \"Time\",TEMP AS \"Temp.\",PROCESS AS \"Process\" FROM MEASUREMENTS WHERE "
                        + "BATCH_ID='" + batchId
                        + "' ORDER BY DATE DESC,TIME DESC,ID,CONTAINER;";
            }
        } else if (event.equals("Alcohol")) {
            if (byContainer) {
                query = "SELECT CONTAINER AS \"Container\",DATE AS \"Date\",TIME AS \"Time\",ALCOHOL AS \"Alcohol (%)\","
                        + "PROCESS AS \"Process\" FROM MEASUREMENTS WHERE "
                        + "BATCH_ID='" + batchId + "' ORDER BY CONTAINER,DATE DESC,TIME DESC,ID;";
            } else {
                query = "SELECT CONTAINER AS \"Container\",DATE AS \"Date\",TIME AS \"Time\",ALCOHOL AS \"Alcohol (%)\","
                        + "PROCESS AS \"Process\" FROM MEASUREMENTS WHERE "
                        + "BATCH_ID='" + batchId + "' ORDER BY DATE DESC,TIME DESC,ID,CONTAINER;";
            }
        } else if (event.equals("Sugar")) {
            if (byContainer) {
                query = "SELECT CONTAINER AS \"Container\",DATE AS \"Date\",TIME AS \"Time\",SUGAR AS \"Sugar\","
                        + "PROCESS AS \"Process\" FROM MEASUREMENTS WHERE "
                        + "BATCH_ID='" + batchId
                        + "' ORDER BY CONTAINER,DATE DESC,TIME DESC,ID;";
            } else {
                query = "SELECT CONTAINER AS \"Container\",DATE AS \"Date\",TIME AS \"Time\",SUGAR AS \"Sugar\","
                        + "PROCESS AS \"Process\" FROM MEASUREMENTS WHERE "
                        + "BATCH_ID='" + batchId
                        + "' ORDER BY DATE DESC,TIME DESC,ID,CONTAINER;";
            }
        } else if (event.equals("Fermentation Detail")) {
            // Fermentation Detail keeps only the measurements recorded under the process Alcoholic
            // Fermentation, with their sugar and temperature.
            if (byContainer) {
                query = "SELECT CONTAINER AS \"Container\",DATE AS \"Date\",TIME AS \"Time\",SUGAR AS \"Sugar\","
                        + "TEMP AS \"Temp.\" FROM MEASUREMENTS WHERE "
                        + "PROCESS='Alcoholic Fermentation' AND BATCH_ID='" + batchId
                        + "' ORDER BY CONTAINER,DATE DESC,TIME DESC,ID;";
            } else {
                query = "SELECT CONTAINER AS \"Container\",DATE AS \"Date\",TIME AS \"Time\",SUGAR AS \"Sugar\","
                        + "TEMP AS \"Temp.\" FROM MEASUREMENTS WHERE "
                        + "PROCESS='Alcoholic Fermentation' AND BATCH_ID='" + batchId
                        + "' ORDER BY DATE DESC,TIME DESC,ID,CONTAINER;";
            }
        } else if (event.equals("Batch Cost")) {
            // Batch Cost has one fixed order: newest date first, then category, item, vendor and
            // cost.
            query = "SELECT DATE AS \"Date\",QUANTITY AS \"Quantity\",UNITS AS \"Units\",ITEM AS \"Item\","
                    + "UNIT_COST AS \"Unit Cost\",COST AS \"Total Cost\",CATEGORY AS \"Category\",SOURCE AS \"Vendor\",NOTES AS \"Note\" FROM "
                    + "COST WHERE BATCH_ID='" + batchId + "' ORDER BY DATE DESC,CATEGORY,ITEM,SOURCE,COST;";
        } else if (event.equals("Batch Information")) {
            // Batch Information has no ORDER BY; the header of its COLOUR column is looked up in
            // MessageBundle under BatchPanel.39.
            query = "SELECT BATCH_ID AS \"Batch ID\",OTHER_ID AS \"Other ID\","
                    + "START_DATE AS \"Start Date\",VINTAGE AS \"Vintage\",BEVERAGE_TYPE AS \"Beverage Type\","
                    + "VARIETY AS \"Variety\",COLOUR AS \"" + MessageBundle.lookup("BatchPanel.39") + "\",MUST_TYPE AS \"Must Type\",SWEETNESS AS \"Sweetness\","
                    + "CARBONATION AS \"Carbonation\",BEVERAGE_CLASS AS \"Classification\",SOURCE AS \"Source\","
                    + "SIZE AS \"Size\",CUSTOMER AS \"Customer\",RECIPE AS \"Recipe\",NOTES AS \"Note\" FROM "
                    + "BATCH WHERE BATCH_ID='" + batchId + "'";
        } else if (event.equals("Fruit Composition")) {
            // Fruit Composition joins each HARVEST_MAP row of this batch to its VINEYARD_HARVEST
            // record by HARVEST_ID and sorts by that id.
            query = "SELECT VINEYARD_HARVEST.HARVEST_ID AS \"Fruit ID\",VINEYARD AS \"Vineyard\",BLOCK AS \"Block\","
                    + "VARIETY AS \"Variety\",HARVEST_MAP.QUANTITY AS \"Quantity\",UNITS AS \"Units\","
                    + "SUGAR AS \"Sugar\",TA, PH AS \"pH\" FROM VINEYARD_HARVEST,HARVEST_MAP "
                    + "WHERE HARVEST_MAP.HARVEST_ID=VINEYARD_HARVEST.HARVEST_ID AND "
                    + "BATCH_ID='" + batchId + "' ORDER BY VINEYARD_HARVEST.HARVEST_ID";
        } else if (event.startsWith("custom*")) {
            // The custom table name is the text after the first asterisk, upper-cased and spliced
            // in as an identifier: custom*Barrel reads the table BARREL.
            String table = event.substring(event.indexOf('*') + 1, event.length()).toUpperCase();
            if (byContainer) {
                query = "SELECT CONTAINER AS \"Container\",START_DATE AS \"Start Date\",END_DATE AS \"End Date\","
                        + "INIT_QUANTITY AS \"Initial Quantity\",QUANTITY AS \"Current Quantity\",TEMP AS \"Temp.\",NOTES AS \"Note\" FROM " + table + " "
                        + "WHERE BATCH_ID='" + batchId + "' ORDER BY CONTAINER,START_DATE DESC,ID;";
            } else {
                query = "SELECT CONTAINER AS \"Container\",START_DATE AS \"Start Date\",END_DATE AS \"End Date\","
                        + "INIT_QUANTITY AS \"Initial Quantity\",QUANTITY AS \"Current Quantity\",TEMP AS \"Temp.\",NOTES AS \"Note\" FROM " + table + " "
                        + "WHERE BATCH_ID='" + batchId + "' ORDER BY START_DATE DESC,ID,CONTAINER;";
            }
        } else if (event.equals("Process Summary")) {
            // A ProcessLoader is constructed for this batch first; the query then reads the whole
            // PROCESS table, with no batch filter.
            new ProcessLoader(batchId);
            if (byContainer) {
                query = "SELECT  PROCESS AS \"Process\", CONTAINER AS \"Container\",QUANTITY AS \"Current Quantity\","
                        + "START_DATE AS \"Start Date\", END_DATE AS \"End Date\",LENGTH AS \"Process Length (Days)\","
                        + "STATUS AS \"Status\" FROM PROCESS ORDER BY CONTAINER,START_DATE DESC";
            } else {
                query = "SELECT  PROCESS AS \"Process\", CONTAINER AS \"Container\",QUANTITY AS \"Current Quantity\","
                        + "START_DATE AS \"Start Date\", END_DATE AS \"End Date\",LENGTH AS \"Process Length (Days)\","
                        + "STATUS AS \"Status\" FROM PROCESS ORDER BY START_DATE DESC";
            }
        } else if (event.equals("Event Summary")) {
            // The event list is prepared first, by a new EventEditor when the application has no
            // event panel or by the panel's populateEvents otherwise, each given the batch id with
            // its quotes doubled. The query then reads the whole EVENTS table without a batch
            // filter.
            if (amphora.getEventPanel() == null) {
                new EventEditor(amphora, batchId.replaceAll("'", "''"), true);
            } else {
                amphora.getEventPanel().populateEvents(amphora, batchId.replaceAll("'", "''"), true);
            }
            if (byContainer) {
                query = "SELECT DATE AS \"Date\",PROCESS AS \"Process\",CONTAINER AS \"Container\",EVENT AS \"Event\" FROM EVENTS "
                        + "ORDER BY CONTAINER,PROCESS,DATE DESC,TIMESTAMP DESC";
            } else {
                query = "SELECT DATE AS \"Date\",PROCESS AS \"Process\",CONTAINER AS \"Container\",EVENT AS \"Event\" FROM EVENTS "
                        + "ORDER BY DATE DESC,PROCESS,TIMESTAMP DESC";
            }
        }
        // Returns the query field, which an unmatched event name leaves at its last value.
        return query;
    }

    /**
     * Reports whether the CUSTOM_MEASUREMENTS query finds any row. An SQLException is printed and
     * counts as false, and the set is closed in finally, which also runs after the return true.
     */
    public final boolean hasCustomMeasurements() {
        ResultSet customMeasurements = Database.getInstance().executeQuery("SELECT LABEL FROM CUSTOM_MEASUREMENTS WHERE LABEL NOT LIKE 'Custom*'");
        try {
            if (customMeasurements.next()) {
                return true;
            }
        } catch (java.sql.SQLException ex) {
            ex.printStackTrace();
        } finally {
            try {
                customMeasurements.close();
            } catch (java.sql.SQLException ex) {
                ex.printStackTrace();
            }
        }
        return false;
    }

    /**Adds a section table to HTML batch report.*/
    public void appendSection(String event) {
        // Unlike appendTable, this method writes nothing at all when the query returns no rows.
        resultSet = Database.getInstance().executeQuery(buildQuery(event));
        String row = "";
        boolean hasData = false; //Determines whether or not to add event.
        //Add headers if data is available
        try {
            // isBeforeFirst is true only when the cursor sits before a first row, so an empty
            // result gives false and the whole section is skipped.
            hasData = resultSet.isBeforeFirst();
            if (hasData) {
                // A custom process heading drops the custom* prefix. The shortened name is also
                // used for the unit lookups and the Fermentation Detail checks below.
                if (event.startsWith("custom*")) {
                    event = event.substring(event.indexOf('*') + 1, event.length());
                }
                hasData = true;
                // Fermentation Detail is indented 30 pixels: the heading sits in one div and the
                // table in a second div, closed after the table.
                if (event.equals("Fermentation Detail")) {
                    html.append("<div style=\"padding-left: 30px\">");
                }
                html.append("<h3>" + event + "</h3>");
                if (event.equals("Fermentation Detail")) {
                    html.append("</div><div style=\"padding-left: 30px\">");
                }
                html.append("<table cellpadding=\"5\">");
                html.append("<tr>");
                String header = "";
                String label = "";
                for (int i = 1; i <= resultSet.getMetaData().getColumnCount(); i++) {
                    label = resultSet.getMetaData().getColumnLabel(i);
                    // Each header gets its unit, looked up by the event name joined to the label.
                    // For example Press plus Free Run gives pressfree run, which ends in run and
                    // takes the batch size units.
                    header = "<th>" + label + unitSuffix(event + label) + "</th>";
                    html.append(header);
                }
                html.append("</tr>");
            }
        } catch (java.sql.SQLException ex) {
            Messages.showError(null, ex.getMessage());
        }
        //Add data
        if (hasData) {
            // The cursor is still before the first row here, since the header step only read
            // metadata, so the loop below sees every row.
            try {
                String data = "";
                while (resultSet.next()) {
                    html.append("<tr>");
                    for (int i = 1; i <= resultSet.getMetaData().getColumnCount(); i++) {
                        switch (resultSet.getMetaData().getColumnType(i)) {
                            case (java.sql.Types.INTEGER):
                                data = "<td align=\"right\">" + intFormat.format(resultSet.getInt(i)) + "</td>";
                                break;
                            case (java.sql.Types.DOUBLE):
                                // Column 4 is Sugar in both the Fermentation Detail and
                                // Measurements queries, after Container, Date and Time, so it gets
                                // three decimals when the sugar units are Specific Gravity, e.g.
                                // 1.0952 as 1.095. All other doubles use decimalFormat.
                                if (event.equals("Fermentation Detail") && i == 4 && sugarUnits.equals("Specific Gravity")) {
                                    data = "<td align=\"right\">" + preciseFormat.format(resultSet.getDouble(i)) + "</td>";
                                } else if (event.equals("Measurements") && i == 4 && sugarUnits.equals("Specific Gravity")) {
                                    data = "<td align=\"right\">" + preciseFormat.format(resultSet.getDouble(i)) + "</td>";
                                } else {
                                    data = "<td align=\"right\">" + decimalFormat.format(resultSet.getDouble(i)) + "</td>";
                                }
                                break;
                            case (java.sql.Types.DATE):
                                data = "<td align=\"right\">" + Formatters.getInstance().getCustomDateFormat().format(resultSet.getDate(i)) + "</td>";
                                break;
                            case (java.sql.Types.TIME):
                                data = "<td align=\"right\">" + Formatters.getInstance().getCustomTimeFormat().format(resultSet.getTime(i)) + "</td>";
                                break;
                            default:
                                if (resultSet.getString(i) != null) {
                                    // Text is escaped for &, > and < in that order, as in
                                    // appendTable, and a null value is written as the word null.
                                    data = "<td>" + resultSet.getString(i).replaceAll("&", "&amp;").replaceAll(">", "&gt;")
                                            .replaceAll("<", "&lt;") + "</td>";
                                } else {
                                    data = "<td>" + resultSet.getString(i) + "</td>";
                                }
                                break;
                        }
                        html.append(data);
                    }
                    html.append("</tr>");
                }
                html.append("</table>");
                // Closes the second indent div opened after the Fermentation Detail heading.
                if (event.equals("Fermentation Detail")) {
                    html.append("</div>");
                }
            } catch (java.sql.SQLException ex) {
                Messages.showError(null, ex.getMessage());
            } finally {
                try {
                    resultSet.close();
                } catch (java.sql.SQLException ex) {
                    Messages.showError(null, ex.getMessage());
                }
            }
        } else {
            // With no rows only the result set is closed, and the page gets nothing.
            try {
                resultSet.close();
            } catch (java.sql.SQLException ex) {
                Messages.showError(null, ex.getMessage());
            }
        }
    }

    /**
     * Chooses the unit for a header from a key made of the event name and column label run
     * together, compared in lower case. Branches are tried in order and the first match wins:
     * batch costquantity ends in quantity rather than cost, so it passes the cost branch and
     * reaches the costquantity branch, which gives no unit. Returns an empty string when no unit
     * applies, otherwise a space and the unit in brackets.
     */
    public final String unitSuffix(String label) {
        // This local shadows the units field, which holds the sort mode; the method never reads
        // the field.
        Object units = null;
        String suffix = "";
        if (label.toLowerCase().endsWith("cost")) {
            units = OptionsCache.getOptions().get("currency");
        } else if (label.toLowerCase().endsWith("costquantity")) {
            // Cost quantities and addition quantities have their own Units column in their
            // queries, so they get no suffix here, which also keeps the final quantity branch from
            // adding batch size units.
            units = null;
        } else if (label.toLowerCase().endsWith("additionsquantity")) {
            units = null;
        } else if (label.toLowerCase().equals("bottlebottle size")) {
            // Bottle Size has its own bottle units. It is matched exactly before the general size
            // branch, which would otherwise give batch size units.
            units = OptionsCache.getOptions().get("bottleUnits");
        } else if (label.toLowerCase().endsWith("size")) {
            units = OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions().get("batchSizeUnits").toString());
        } else if (label.toLowerCase().equals("bottleres. sugar")) {
            // Residual sugar at bottling uses its own option, matched before the general sugar
            // branch.
            units = OptionsCache.getOptions().get("r_sugarUnits");
        } else if (label.toLowerCase().endsWith("sugar")) {
            units = OptionsCache.getOptions().get("sugarUnits");
        } else if (label.toLowerCase().endsWith("ta")) {
            // Any key ending in ta takes the TA units, e.g. measurementsta; the acid columns and
            // VA below share the same units.
            units = OptionsCache.getOptions().get("taUnits");
        } else if (label.toLowerCase().endsWith("crushfruit quantity")) {
            // Only the crush fruit quantity takes the fruit units; other quantities fall to the
            // general branch at the end.
            units = OptionsCache.getOptions().get("fruitUnits");
        } else if (label.toLowerCase().endsWith("fermentationyeast quantity")) {
            units = OptionsCache.getOptions().get("yeastUnits");
        } else if (label.toLowerCase().endsWith("fermentationml quantity")) {
            units = OptionsCache.getOptions().get("cultureUnits");
        } else if (label.toLowerCase().equals("bottlequantity")) {
            // Only Bottle plus Quantity takes the inventory units; Bottle plus Wine Quantity ends
            // in quantity but not in bottlequantity, so it falls through to the general quantity
            // branch.
            units = OptionsCache.getOptions().get("invUnits");
        } else if (label.toLowerCase().endsWith("temp.")) {
            // Both the Temp. and Temp endings take the temperature units.
            units = OptionsCache.getOptions().get("tempUnits");
        } else if (label.toLowerCase().endsWith("temp")) {
            units = OptionsCache.getOptions().get("tempUnits");
        } else if (label.toLowerCase().equals("chaptalizationsugar added")) {
            // Sugar Added ends in added, not sugar, so it gets past the sugar branch and takes the
            // sugar addition units.
            units = OptionsCache.getOptions().get("sugarAddUnits");
        } else if (label.toLowerCase().endsWith("run")) {
            // Free Run and Press Run, like Total and Loss below, are volumes in the abbreviated
            // batch size units.
            units = OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions().get("batchSizeUnits").toString());
        } else if (label.toLowerCase().equals("presstotal")) {
            units = OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions().get("batchSizeUnits").toString());
        } else if (label.toLowerCase().equals("rackingsloss")) {
            units = OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions().get("batchSizeUnits").toString());
        } else if (label.toLowerCase().endsWith("so2")) {
            units = OptionsCache.getOptions().get("sulphUnits");
        } else if (label.toLowerCase().endsWith("tartaric")) {
            units = OptionsCache.getOptions().get("taUnits");
        } else if (label.toLowerCase().endsWith("malic")) {
            units = OptionsCache.getOptions().get("taUnits");
        } else if (label.toLowerCase().endsWith("citric")) {
            units = OptionsCache.getOptions().get("taUnits");
        } else if (label.toLowerCase().endsWith("lactic")) {
            units = OptionsCache.getOptions().get("taUnits");
        } else if (label.toLowerCase().endsWith("va")) {
            units = OptionsCache.getOptions().get("taUnits");
        } else if (label.toLowerCase().equals("pressyield")) {
            // Yield joins the abbreviated batch size unit and the fruit unit with a slash, giving
            // volume per fruit unit.
            units = OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions().get("batchSizeUnits").toString()) + "/" + OptionsCache.getOptions().get("fruitUnits");
        } else if (label.toLowerCase().endsWith("quantity")) {
            // Any other quantity, such as Initial Quantity or Current Quantity, is a volume in
            // batch size units.
            units = OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions().get("batchSizeUnits").toString());
        }
        if (units == null) {
            suffix = "";
        } else {
            // Two sugar unit names are shortened for headers: Specific Gravity becomes S.G. and
            // Brix becomes B followed by a degree sign, so a Brix header ends in (B°).
            if (units.equals("Specific Gravity")) {
                units = "S.G.";
            } else if (units.equals("Brix")) {
                units = "B\u00b0";
            }
            suffix = " (" + units.toString() + ")";
        }
        return suffix;
    }

    /**
     * Builds a PDF grid for one event: a shaded header row, then one row for each result row. It
     * returns null when the query has no rows, which the export methods use to leave the chapter
     * out.
     */
    public final com.lowagie.text.pdf.PdfPTable createPdfTable(String event) {
        resultSet = Database.getInstance().executeQuery(buildQuery(event));
        boolean hasData = false;
        int columns = 0;
        try {
            // The column count sizes the table and is read before any row is fetched.
            columns = resultSet.getMetaData().getColumnCount();
        } catch (java.sql.SQLException ex) {
            ex.printStackTrace();
        }
        com.lowagie.text.pdf.PdfPTable table = new com.lowagie.text.pdf.PdfPTable(columns);
        // The first row is marked as a header, so PdfPTable repeats it at the top of each page
        // that the table spans.
        table.setHeaderRows(1);
        table.setHorizontalAlignment(com.lowagie.text.Element.ALIGN_LEFT);
        // Full width, left aligned, with 10 points of space above.
        table.setWidthPercentage(100);
        table.setSpacingBefore(10);
        try {
            if (resultSet.isBeforeFirst()) {
                String header = "";
                for (int i = 1; i <= resultSet.getMetaData().getColumnCount(); i++) {
                    String label = resultSet.getMetaData().getColumnLabel(i);
                    // Header text is the label plus its unit suffix. The key keeps any custom*
                    // prefix, and the endsWith checks in unitSuffix still match on its end.
                    ShadedCell cell = new ShadedCell(new com.lowagie.text.Paragraph(label + unitSuffix(event + label), boldFont));
                    cell.setHorizontalAlignment(com.lowagie.text.Element.ALIGN_CENTER);
                    cell.setBackgroundColor(headerColor);
                    table.addCell(cell);
                }
            }
        } catch (java.sql.SQLException ex) {
            Messages.showError(null, ex.getMessage());
        }
        try {
            String content = "";
            while (resultSet.next()) {
                // hasData is set by the first row, so a table that has a header but no rows is
                // discarded below.
                hasData = true;
                for (int i = 1; i <= columns; i++) {
                    content = "";
                    com.lowagie.text.pdf.PdfPCell cell = new com.lowagie.text.pdf.PdfPCell();
                    switch (resultSet.getMetaData().getColumnType(i)) {
                        case (java.sql.Types.INTEGER):
                            // Numbers, dates and times are right aligned and text keeps the
                            // default alignment. Every body cell has only a light grey bottom
                            // border, and all doubles use decimalFormat whatever the sugar units.
                            content = intFormat.format(resultSet.getInt(i));
                            cell.setHorizontalAlignment(com.lowagie.text.Element.ALIGN_RIGHT);
                            cell.setBorderColor(java.awt.Color.LIGHT_GRAY);
                            cell.setBorder(com.lowagie.text.Rectangle.BOTTOM);
                            break;
                        case (java.sql.Types.DOUBLE):
                            content = decimalFormat.format(resultSet.getDouble(i));
                            cell.setHorizontalAlignment(com.lowagie.text.Element.ALIGN_RIGHT);
                            cell.setBorderColor(java.awt.Color.LIGHT_GRAY);
                            cell.setBorder(com.lowagie.text.Rectangle.BOTTOM);
                            break;
                        case (java.sql.Types.DATE):
                            content = Formatters.getInstance().getCustomDateFormat().format(resultSet.getDate(i));
                            cell.setHorizontalAlignment(com.lowagie.text.Element.ALIGN_RIGHT);
                            cell.setBorderColor(java.awt.Color.LIGHT_GRAY);
                            cell.setBorder(com.lowagie.text.Rectangle.BOTTOM);
                            break;
                        case (java.sql.Types.TIME):
                            content = Formatters.getInstance().getCustomTimeFormat().format(resultSet.getTime(i));
                            cell.setHorizontalAlignment(com.lowagie.text.Element.ALIGN_RIGHT);
                            cell.setBorderColor(java.awt.Color.LIGHT_GRAY);
                            cell.setBorder(com.lowagie.text.Rectangle.BOTTOM);
                            break;
                        default:
                            // Text goes in as read, without the HTML escaping the page builders
                            // use.
                            content = resultSet.getString(i);
                            cell.setBorderColor(java.awt.Color.LIGHT_GRAY);
                            cell.setBorder(com.lowagie.text.Rectangle.BOTTOM);
                            break;
                    }
                    cell.setPhrase(new com.lowagie.text.Phrase(content, normalFont));
                    // Padding of 3 points on every side.
                    cell.setPadding(3);
                    table.addCell(cell);
                }
            }
        } catch (java.sql.SQLException ex) {
            ex.printStackTrace();
        } finally {
            try {
                resultSet.close();
            } catch (java.sql.SQLException ex) {
                ex.printStackTrace();
            }
        }
        if (!hasData) {
            table = null;
        }
        return table;
    }

    /**
     * Writes one event as a sheet: header labels in row 0, then each result row below from row 1,
     * with JDBC column i in sheet column i-1. Cells keep their type: INTEGER and DOUBLE become
     * numbers, DATE and TIME date cells, and everything else text. No sheet is created for an
     * event with no rows.
     */
    public final void writeSheet(jxl.write.WritableWorkbook workBook, String event) {        
        // Cell formats are built from the same date and time patterns as the HTML report, so the
        // sheet shows dates the same way; the integer and float formats come from JExcelAPI's
        // built-in number formats.
        jxl.write.WritableCellFormat dateCellFormat = new jxl.write.WritableCellFormat(new jxl.write.DateFormat(Formatters.getInstance().getCustomDateFormat().toPattern()));
        jxl.write.WritableCellFormat timeCellFormat = new jxl.write.WritableCellFormat(new jxl.write.DateFormat(Formatters.getInstance().getCustomTimeFormat().toPattern()));
        jxl.write.WritableCellFormat intCellFormat = new jxl.write.WritableCellFormat(jxl.write.NumberFormats.INTEGER);
        jxl.write.WritableCellFormat decimalCellFormat = new jxl.write.WritableCellFormat(jxl.write.NumberFormats.FLOAT);
        jxl.write.WritableSheet sheet = null;
        resultSet = Database.getInstance().executeQuery(buildQuery(event));
        int columns = 0;
        boolean hasData = false;
        // The sheet goes in at index 0, in front of every sheet already there; this is why
        // exportSpreadsheet writes the sections from last to first.
        int sheetIndex = 0;        
        try {
            columns = resultSet.getMetaData().getColumnCount();
        } catch (java.sql.SQLException ex) {
            ex.printStackTrace();
        }
        try {
            if (resultSet.isBeforeFirst()) {
                hasData = true;
                String header = "";
                // Sheet names lose the custom* prefix, as the HTML headings do.
                if (event.startsWith("custom*")) {
                    event = event.substring(event.indexOf('*') + 1, event.length());
                }
                sheet = workBook.createSheet(event, sheetIndex);                
                jxl.write.Label cell = null;
                for (int i = 1; i <= resultSet.getMetaData().getColumnCount(); i++) {
                    String label = resultSet.getMetaData().getColumnLabel(i);
                    // Label takes column, row and text: header i sits in column i-1 of row 0.
                    cell = new jxl.write.Label((i - 1), 0, label + unitSuffix(event + label));
                    try {
                        sheet.addCell(cell);
                    } catch (jxl.write.biff.RowsExceededException ex) {
                        ex.printStackTrace();
                    } catch (jxl.write.WriteException ex) {
                        ex.printStackTrace();
                    }
                }
            } else {
                resultSet.close();
            }
        } catch (java.sql.SQLException ex) {
            Messages.showError(null, ex.getMessage());
        }
        if (!hasData) {
            try {
                resultSet.close();
            } catch (java.sql.SQLException ex) {
                ex.printStackTrace();
            }
        }
        if (hasData) {
            try {
                String content = "";
                // Data starts under the header in row 1, and row moves down by one for each result
                // row.
                int row = 1;
                while (resultSet.next()) {                    
                    for (int i = 1; i <= columns; i++) {
                        // A cell write error is caught outside the loops, so it ends the sheet at
                        // that cell; the result set is still closed in finally.
                        switch (resultSet.getMetaData().getColumnType(i)) {
                            case (java.sql.Types.INTEGER):
                                intCell = new jxl.write.Number((i - 1), row, resultSet.getInt(i), intCellFormat);
                                sheet.addCell(intCell);
                                break;
                            case (java.sql.Types.DOUBLE):
                                doubleCell = new jxl.write.Number((i - 1), row, resultSet.getDouble(i), decimalCellFormat);
                                sheet.addCell(doubleCell);
                                break;
                            case (java.sql.Types.DATE):
                                dateCell = new jxl.write.DateTime((i - 1), row, resultSet.getDate(i), dateCellFormat);
                                sheet.addCell(dateCell);
                                break;
                            case (java.sql.Types.TIME):
                                timeCell = new jxl.write.DateTime((i - 1), row, resultSet.getTime(i), timeCellFormat);
                                sheet.addCell(timeCell);
                                break;
                            default:
                                content = resultSet.getString(i);
                                labelCell = new jxl.write.Label((i - 1), row, content);
                                sheet.addCell(labelCell);
                                break;
                        }                        
                    }
                    row++;
                }
            } catch (java.sql.SQLException ex) {
                ex.printStackTrace();
            } catch (jxl.write.biff.RowsExceededException ex) {
                ex.printStackTrace();
            } catch (jxl.write.WriteException ex) {
                ex.printStackTrace();
            } finally {
                try {
                    resultSet.close();
                } catch (java.sql.SQLException ex) {
                    ex.printStackTrace();
                }
            }
        }        
        sheetIndex++;
    }
    
    /**Writes a sheet with one label and value per row.*/
    public final void writeTransposedSheet(jxl.write.WritableWorkbook workBook, String event) {
        // Same formats and insertion at index 0 as writeSheet, but laid out sideways: the label of
        // JDBC column i goes in column A, row i-1, and its value in column B of the same row. The
        // event name is used as the sheet name without removing a custom* prefix.
        jxl.write.WritableCellFormat dateCellFormat = new jxl.write.WritableCellFormat(new jxl.write.DateFormat(Formatters.getInstance().getCustomDateFormat().toPattern()));
        jxl.write.WritableCellFormat timeCellFormat = new jxl.write.WritableCellFormat(new jxl.write.DateFormat(Formatters.getInstance().getCustomTimeFormat().toPattern()));
        jxl.write.WritableCellFormat intCellFormat = new jxl.write.WritableCellFormat(jxl.write.NumberFormats.INTEGER);
        jxl.write.WritableCellFormat decimalCellFormat = new jxl.write.WritableCellFormat(jxl.write.NumberFormats.FLOAT);
        jxl.write.WritableSheet sheet = null;
        resultSet = Database.getInstance().executeQuery(buildQuery(event));
        int columns = 0;
        boolean hasData = false;
        int sheetIndex = 0;        
        try {
            columns = resultSet.getMetaData().getColumnCount();
        } catch (java.sql.SQLException ex) {
            ex.printStackTrace();
        }
        try {
            if (resultSet.isBeforeFirst()) {
                hasData = true;
                String header = "";
                sheet = workBook.createSheet(event, sheetIndex);                
                jxl.write.Label cell = null;
                for (int i = 1; i <= resultSet.getMetaData().getColumnCount(); i++) {
                    String label = resultSet.getMetaData().getColumnLabel(i);
                    cell = new jxl.write.Label(0, (i - 1), label + unitSuffix(event + label));
                    try {
                        sheet.addCell(cell);
                    } catch (jxl.write.biff.RowsExceededException ex) {
                        ex.printStackTrace();
                    } catch (jxl.write.WriteException ex) {
                        ex.printStackTrace();
                    }
                }
            } else {
                resultSet.close();
            }
        } catch (java.sql.SQLException ex) {
            Messages.showError(null, ex.getMessage());
        }
        if (hasData) {
            try {
                // With more than one result row, each later row writes to the same column B cells
                // as the first.
                while (resultSet.next()) {                    
                    for (int i = 1; i <= columns; i++) {
                        switch (resultSet.getMetaData().getColumnType(i)) {
                            case (java.sql.Types.INTEGER):
                                sheet.addCell(new jxl.write.Number(1, (i - 1), resultSet.getInt(i), intCellFormat));
                                break;
                            case (java.sql.Types.DOUBLE):
                                sheet.addCell(new jxl.write.Number(1, (i - 1), resultSet.getDouble(i), decimalCellFormat));
                                break;
                            case (java.sql.Types.DATE):
                                sheet.addCell(new jxl.write.DateTime(1, (i - 1), resultSet.getDate(i), dateCellFormat));
                                break;
                            case (java.sql.Types.TIME):
                                sheet.addCell(new jxl.write.DateTime(1, (i - 1), resultSet.getTime(i), timeCellFormat));
                                break;
                            default:
                                sheet.addCell(new jxl.write.Label(1, (i - 1), resultSet.getString(i)));
                                break;
                        }                        
                    }                    
                }
            } catch (java.sql.SQLException ex) {
                ex.printStackTrace();
            } catch (jxl.write.biff.RowsExceededException ex) {
                ex.printStackTrace();
            } catch (jxl.write.WriteException ex) {
                ex.printStackTrace();
            } finally {
                try {
                    resultSet.close();
                } catch (java.sql.SQLException ex) {
                    ex.printStackTrace();
                }
            }
        }        
        sheetIndex++;
    }

    /**
     * RTF counterpart of createPdfTable, built from iText's Table and Cell, which RtfWriter2
     * renders. It returns null when the query has no rows.
     */
    public final com.lowagie.text.Table createRtfTable(String event) {
        resultSet = Database.getInstance().executeQuery(buildQuery(event));
        boolean hasData = false;
        int columns = 0;
        try {
            columns = resultSet.getMetaData().getColumnCount();
        } catch (java.sql.SQLException ex) {
            ex.printStackTrace();
        }
        com.lowagie.text.Table table = null;
        try {
            // Table construction can throw BadElementException, which is only printed.
            table = new com.lowagie.text.Table(columns);
            table.setAlignment(com.lowagie.text.Element.ALIGN_LEFT);
        } catch (com.lowagie.text.BadElementException ex) {
            ex.printStackTrace();
        }
        try {
            if (resultSet.isBeforeFirst()) {
                String header = "";
                for (int i = 1; i <= resultSet.getMetaData().getColumnCount(); i++) {
                    String label = resultSet.getMetaData().getColumnLabel(i);
                    com.lowagie.text.Cell cell = null;
                    try {
                        // Header cells hold the bold label plus its unit suffix, centred on the
                        // header colour; unlike the PDF grid, the header row is not marked to
                        // repeat.
                        cell = new com.lowagie.text.Cell(new com.lowagie.text.Paragraph(label + unitSuffix(event + label), boldFont));
                        cell.setHorizontalAlignment(com.lowagie.text.Element.ALIGN_CENTER);
                        cell.setBackgroundColor(headerColor);
                        table.addCell(cell);
                    } catch (com.lowagie.text.BadElementException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } catch (java.sql.SQLException ex) {
            Messages.showError(null, ex.getMessage());
        }
        try {
            String content = "";
            while (resultSet.next()) {
                // The first row sets hasData; a result with a header but no rows is dropped below.
                hasData = true;
                for (int i = 1; i <= columns; i++) {
                    com.lowagie.text.Cell cell = null;
                    switch (resultSet.getMetaData().getColumnType(i)) {
                        case (java.sql.Types.INTEGER):
                            content = intFormat.format(resultSet.getInt(i));
                            cell = new com.lowagie.text.Cell();
                            cell.setHorizontalAlignment(com.lowagie.text.Element.ALIGN_RIGHT);
                            cell.setBorderColor(java.awt.Color.LIGHT_GRAY);
                            cell.setBorder(com.lowagie.text.Rectangle.BOTTOM);
                            break;
                        case (java.sql.Types.DOUBLE):
                            content = decimalFormat.format(resultSet.getDouble(i));
                            cell = new com.lowagie.text.Cell();
                            cell.setHorizontalAlignment(com.lowagie.text.Element.ALIGN_RIGHT);
                            cell.setBorderColor(java.awt.Color.LIGHT_GRAY);
                            cell.setBorder(com.lowagie.text.Rectangle.BOTTOM);
                            break;
                        case (java.sql.Types.DATE):
                            content = Formatters.getInstance().getCustomDateFormat().format(resultSet.getDate(i));
                            cell = new com.lowagie.text.Cell();
                            cell.setHorizontalAlignment(com.lowagie.text.Element.ALIGN_RIGHT);
                            cell.setBorderColor(java.awt.Color.LIGHT_GRAY);
                            cell.setBorder(com.lowagie.text.Rectangle.BOTTOM);
                            break;
                        case (java.sql.Types.TIME):
                            content = Formatters.getInstance().getCustomTimeFormat().format(resultSet.getTime(i));
                            cell = new com.lowagie.text.Cell();
                            cell.setHorizontalAlignment(com.lowagie.text.Element.ALIGN_RIGHT);
                            cell.setBorderColor(java.awt.Color.LIGHT_GRAY);
                            cell.setBorder(com.lowagie.text.Rectangle.BOTTOM);
                            break;
                        default:
                            content = resultSet.getString(i);
                            cell = new com.lowagie.text.Cell();
                            cell.setBorderColor(java.awt.Color.LIGHT_GRAY);
                            cell.setBorder(com.lowagie.text.Rectangle.BOTTOM);
                            break;
                    }
                    try {
                        // The formatted text is added to the cell as a phrase in the normal font;
                        // cells are aligned and bordered the same way as in the PDF grid.
                        cell.addElement(new com.lowagie.text.Phrase(content, normalFont));
                    } catch (com.lowagie.text.BadElementException ex) {
                        ex.printStackTrace();
                    }
                    table.addCell(cell);
                }
            }
        } catch (java.sql.SQLException ex) {
            ex.printStackTrace();
        } finally {
            try {
                resultSet.close();
            } catch (java.sql.SQLException ex) {
                ex.printStackTrace();
            }
        }
        if (!hasData) {
            table = null;
        }
        return table;
    }

    /**Returns a table containing property of event and value.*/
    public final com.lowagie.text.pdf.PdfPTable createPdfPropertyTable(String event) {
        // Writes every column of every row as a label/value pair across two columns. It always
        // returns a table, which has no cells when the query finds no rows.
        resultSet = Database.getInstance().executeQuery(buildQuery(event));
        com.lowagie.text.pdf.PdfPTable table = new com.lowagie.text.pdf.PdfPTable(2); //Two columns; label and value.
        // Relative widths: the label column takes 30% and the value column 70% of the table width.
        float[] widths = {0.3f, 0.7f};
        try {
            table.setWidths(widths);
        } catch (com.lowagie.text.DocumentException ex) {
            ex.printStackTrace();
        }
        table.setHorizontalAlignment(com.lowagie.text.Element.ALIGN_LEFT);
        table.setSpacingBefore(10);
        try {
            String content = "";
            while (resultSet.next()) {
                for (int i = 1; i <= resultSet.getMetaData().getColumnCount(); i++) {
                    content = "";
                    com.lowagie.text.pdf.PdfPCell cell = new com.lowagie.text.pdf.PdfPCell();
                    ShadedCell property = null;
                    switch (resultSet.getMetaData().getColumnType(i)) {
                        case (java.sql.Types.INTEGER):
                            property = new ShadedCell(new com.lowagie.text.Paragraph(resultSet.getMetaData().getColumnLabel(i), boldFont));
                            content = intFormat.format(resultSet.getInt(i));
                            cell.setBorderColor(java.awt.Color.LIGHT_GRAY);
                            cell.setBorder(com.lowagie.text.Rectangle.BOTTOM);
                            break;
                        case (java.sql.Types.DOUBLE):
                            // Only DOUBLE labels get a unit suffix, looked up by the event plus
                            // the column name rather than the label; e.g. Batch Information with a
                            // SIZE column gets the batch size units.
                            property = new ShadedCell(new com.lowagie.text.Paragraph(resultSet.getMetaData().getColumnLabel(i) + unitSuffix(event + resultSet.getMetaData().getColumnName(i)), boldFont));

                            content = decimalFormat.format(resultSet.getDouble(i));
                            cell.setBorderColor(java.awt.Color.LIGHT_GRAY);
                            cell.setBorder(com.lowagie.text.Rectangle.BOTTOM);
                            break;
                        case (java.sql.Types.DATE):
                            property = new ShadedCell(new com.lowagie.text.Paragraph(resultSet.getMetaData().getColumnLabel(i), boldFont));
                            content = Formatters.getInstance().getCustomDateFormat().format(resultSet.getDate(i));
                            cell.setBorderColor(java.awt.Color.LIGHT_GRAY);
                            cell.setBorder(com.lowagie.text.Rectangle.BOTTOM);
                            break;
                        case (java.sql.Types.TIME):
                            property = new ShadedCell(new com.lowagie.text.Paragraph(resultSet.getMetaData().getColumnLabel(i), boldFont));
                            content = Formatters.getInstance().getCustomTimeFormat().format(resultSet.getTime(i));
                            cell.setBorderColor(java.awt.Color.LIGHT_GRAY);
                            cell.setBorder(com.lowagie.text.Rectangle.BOTTOM);
                            break;
                        default:
                            property = new ShadedCell(new com.lowagie.text.Paragraph(resultSet.getMetaData().getColumnLabel(i), boldFont));
                            content = resultSet.getString(i);
                            cell.setBorderColor(java.awt.Color.LIGHT_GRAY);
                            cell.setBorder(com.lowagie.text.Rectangle.BOTTOM);
                            break;
                    }
                    cell.setPhrase(new com.lowagie.text.Phrase(content, normalFont));
                    cell.setPadding(3);
                    // The label cell is shaded with the header colour. Label and value are added
                    // as a pair, so each row of the two-column table holds one property.
                    property.setBackgroundColor(headerColor);
                    table.addCell(property);
                    table.addCell(cell);
                }
            }
        } catch (java.sql.SQLException ex) {
            ex.printStackTrace();
        } finally {
            try {
                resultSet.close();
            } catch (java.sql.SQLException ex) {
                ex.printStackTrace();
            }
        }
        return table;
    }

    /**
     * RTF counterpart of createPdfPropertyTable, with the same 30/70 label/value layout and the
     * same unit rule for DOUBLE columns. It returns the table whether or not rows were found.
     */
    public final com.lowagie.text.Table createRtfPropertyTable(String event) {
        resultSet = Database.getInstance().executeQuery(buildQuery(event));
        com.lowagie.text.Table table = null;
        try {
            table = new com.lowagie.text.Table(2); //Two columns; label and value.
            table.setAlignment(com.lowagie.text.Element.ALIGN_LEFT);
        } catch (com.lowagie.text.BadElementException ex) {
            ex.printStackTrace();
        }
        float[] widths = {0.3f, 0.7f};
        try {
            table.setWidths(widths);
        } catch (com.lowagie.text.DocumentException ex) {
            ex.printStackTrace();
        }

        try {
            while (resultSet.next()) {
                // A BadElementException from a cell ends the columns of the current result row
                // only; the loop goes on with the next row.
                try {
                    for (int i = 1; i <= resultSet.getMetaData().getColumnCount(); i++) {
                        String content = "";
                        com.lowagie.text.Cell label = null, value = null;
                        switch (resultSet.getMetaData().getColumnType(i)) {
                            case (java.sql.Types.INTEGER):
                                label = new com.lowagie.text.Cell(new com.lowagie.text.Paragraph(resultSet.getMetaData().getColumnLabel(i), boldFont));
                                content = intFormat.format(resultSet.getInt(i));
                                value = new com.lowagie.text.Cell();
                                value.setBorderColor(java.awt.Color.LIGHT_GRAY);
                                value.setBorder(com.lowagie.text.Rectangle.BOTTOM);
                                break;
                            case (java.sql.Types.DOUBLE):
                                label = new com.lowagie.text.Cell(new com.lowagie.text.Paragraph(resultSet.getMetaData().getColumnLabel(i) + unitSuffix(event + resultSet.getMetaData().getColumnName(i)), boldFont));
                                content = decimalFormat.format(resultSet.getDouble(i));
                                value = new com.lowagie.text.Cell();
                                value.setBorderColor(java.awt.Color.LIGHT_GRAY);
                                value.setBorder(com.lowagie.text.Rectangle.BOTTOM);
                                break;
                            case (java.sql.Types.DATE):
                                label = new com.lowagie.text.Cell(new com.lowagie.text.Paragraph(resultSet.getMetaData().getColumnLabel(i), boldFont));
                                content = Formatters.getInstance().getCustomDateFormat().format(resultSet.getDate(i));
                                value = new com.lowagie.text.Cell();
                                value.setBorderColor(java.awt.Color.LIGHT_GRAY);
                                value.setBorder(com.lowagie.text.Rectangle.BOTTOM);
                                break;
                            case (java.sql.Types.TIME):
                                label = new com.lowagie.text.Cell(new com.lowagie.text.Paragraph(resultSet.getMetaData().getColumnLabel(i), boldFont));
                                content = Formatters.getInstance().getCustomTimeFormat().format(resultSet.getTime(i));
                                value = new com.lowagie.text.Cell();
                                value.setBorderColor(java.awt.Color.LIGHT_GRAY);
                                value.setBorder(com.lowagie.text.Rectangle.BOTTOM);
                                break;
                            default:
                                label = new com.lowagie.text.Cell(new com.lowagie.text.Paragraph(resultSet.getMetaData().getColumnLabel(i), boldFont));
                                content = resultSet.getString(i);
                                value = new com.lowagie.text.Cell();
                                value.setBorderColor(java.awt.Color.LIGHT_GRAY);
                                value.setBorder(com.lowagie.text.Rectangle.BOTTOM);
                                break;
                        }
                        try {
                            value.addElement(new com.lowagie.text.Phrase(content, normalFont));
                        } catch (com.lowagie.text.BadElementException ex) {
                            ex.printStackTrace();
                        }
                        // The label is shaded with the header colour and added before its value,
                        // so each table row pairs one property with its value.
                        label.setBackgroundColor(headerColor);
                        table.addCell(label);
                        table.addCell(value);
                    }
                } catch (com.lowagie.text.BadElementException ex) {
                    ex.printStackTrace();
                }
            }
        } catch (java.sql.SQLException ex) {
            ex.printStackTrace();
        } finally {
            try {
                resultSet.close();
            } catch (java.sql.SQLException ex) {
                ex.printStackTrace();
            }
        }
        return table;
    }
}
