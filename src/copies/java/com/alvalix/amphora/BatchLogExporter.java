/*
 * Builds a readable log of one batch from its database records and writes it as an XHTML page, an
 * Excel workbook, a PDF or an RTF document. Each save method walks a fixed list of section names.
 * buildQuery turns each name into a SELECT limited to the current batch, and a builder runs that
 * query and turns the column labels and values into headers and cells. Numbers, dates and times
 * are formatted by their SQL type, and unitSuffix adds unit text to the headers. The batch name,
 * the query text and the open result set are shared fields, so builders run strictly one after
 * another and each closes its result set before the next query starts. The save methods get a
 * target from a Swing file chooser, remember the chosen folder in user preferences, and leave out
 * most sections that return no rows.
 */
package com.alvalix.amphora;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Cell;
import com.lowagie.text.Chapter;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Section;
import com.lowagie.text.Table;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.rtf.RtfWriter2;

import java.awt.Color;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.prefs.Preferences;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import jxl.Workbook;
import jxl.write.DateFormat;
import jxl.write.DateTime;
import jxl.write.Label;
import jxl.write.NumberFormats;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

/**
 * This class exports a formatted batch log to various document formats.
 */

class BatchLogExporter {
    
    /** This is the main application. */
    private Amphora amphora;
    
    /** This is the batch name. */
    private String batchName;
    
    /** This is a SQL query. */
    private String sqlQuery;
    
    /** This holds the HTML being built to display the batch log. */
    private StringBuffer htmlBuffer;
    
    /** This formats whole numbers. */
    private DecimalFormat integerFormat = Formatters.getInstance().getWholeNumberFormat();
    
    /** This formats decimal numbers. */
    private DecimalFormat decimalFormat = Formatters.getInstance().getQuantityFormat();
    
    /** This sets the bold font. */
    private Font boldFont = FontFactory.getFont(FontFactory.HELVETICA, 11, Font.BOLD, Color.BLACK);
    
    /** This sets the plain font. */
    private Font regularFont = FontFactory.getFont(FontFactory.HELVETICA, 11, Font.NORMAL, Color.BLACK);
    
    /** This sets the title font. */
    private Font titleFont = FontFactory.getFont(FontFactory.HELVETICA, 14, Font.BOLD, Color.BLACK);
    
    /** This is the database query object. */
    private ResultSet resultSet;
    
    /** This is the shade of gray used in table headers. */
    private Color headerColor = new Color(249, 249, 249);
    
    /** This holds the last Excel date cell. */
    private DateTime lastDateCell = null;
    
    /** This holds the last Excel time cell. */
    private DateTime lastTimeCell = null;
    
    /** This holds the last Excel integer cell. */
    private jxl.write.Number lastIntegerCell = null;
    
    /** This holds the last Excel number cell. */
    private jxl.write.Number lastNumberCell = null;
    
    /** This holds the last Excel label cell. */
    private Label lastLabelCell = null;
    
    /** This holds the user's preferences. */
    private Preferences preferences;
    
    /** Creates a new instance of a batch log exporter. */
    public BatchLogExporter(Amphora amphora) {
        // The application object serves two purposes here: it supplies the currently open batch
        // when a save method receives a null name, and it owns several of the error dialogs.
        this.amphora = amphora;
        // Remembered folders live under this class's package node, keyed htmlDir, excelDir, pdfDir
        // and rtfDir.
        preferences = Preferences.userNodeForPackage(getClass());
    }
    
    /** This builds the batch log as an XHTML page.
     *  @param batchName the selected batch name
     *  @return the batch log HTML
     */
    public String buildHtml(String batchName) {
        // Not for concurrent use. This method and every table builder share the batchName,
        // sqlQuery and resultSet fields, so one export must finish before another starts.
        this.batchName = batchName;
        // The heading halves doubled quotes and then escapes &, > and < in that order, so an
        // ampersand in the name is escaped exactly once.
        htmlBuffer = new StringBuffer((new StringBuffer()).append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
                .append("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xht")
                .append("ml1-strict.dtd\"><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><link rel=\"stylesheet\"")
                .append(" href=\"style.css\" type=\"text/css\"/><title></title></head><body><h1>")
                .append(batchName.replaceAll("''", "'").replaceAll("&", "&amp;").replaceAll(">", "&gt;")
                .replaceAll("<", "&lt;")).append("</h1>").toString());
        // Reserves room up front because the whole log is appended piece by piece.
        htmlBuffer.ensureCapacity(25000);
        // Batch Information uses the two-column label and value layout. Every other section gets a
        // header row and is left out when it has no rows.
        appendTable("Batch Information");
        // Each call below runs its own query and appends a heading and a table only when rows
        // exist. The page therefore lists the sections in exactly this call order, with empty ones
        // left out.
        appendTableWithHeader("Batch Cost");
        // Blend Composition matches the batch by its display name through the BATCH join rather
        // than by BATCH_ID, so it uses the same field value in a different way from the other
        // sections.
        appendTableWithHeader("Blend Composition");
        appendTableWithHeader("Fruit Composition");
        // Crush rows get the fruit unit on their Fruit Quantity header, through the crushfruit
        // quantity key in unitSuffix.
        appendTableWithHeader("Crush");
        appendTableWithHeader("Cold Settle");
        appendTableWithHeader("Cold Soak");
        // Alcoholic and malolactic fermentation both read the FERMENTATION table and are separated
        // only by its TYPE value. The HTML page does not add the fermentation detail table that
        // the PDF and RTF exports place under this heading.
        appendTableWithHeader("Alcoholic Fermentation");
        appendTableWithHeader("Malolactic Fermentation");
        appendTableWithHeader("Cold Stabilization");
        // The sur-lie and bulk headings are resource strings. The visible heading and the branch
        // that buildQuery picks both follow the user's language, because both come from the same
        // lookup.
        appendTableWithHeader(Messages.getString("Process.Sur"));
        appendTableWithHeader(Messages.getString("Process.Bulk"));
        appendTableWithHeader("Additions");
        // In the HTML page the measurements form one wide table from the full Measurements query.
        // The PDF and RTF exports split them into separate sugar, acid, SO2 and temperature
        // sections instead.
        appendTableWithHeader("Measurements");
        appendTableWithHeader("Cap Management");
        appendTableWithHeader("Chaptalization");
        appendTableWithHeader("Press");
        // Rackings have no single container column, so this table shows From and To columns and is
        // sorted by date rather than by container.
        appendTableWithHeader("Rackings");
        appendTableWithHeader("Top Ups");
        appendTableWithHeader("Tastings");
        appendTableWithHeader("Filter");
        appendTableWithHeader("Bottle");
        // Notes has no container or process column, so each row holds only a date and a note.
        appendTableWithHeader("Notes");
        // The closing tags are appended after every section, including sections that showed an SQL
        // error dialog, because those errors are caught inside the builders.
        htmlBuffer.append("</body></html>");
        // The returned text also stays in htmlBuffer until the next call to this method replaces
        // the buffer.
        return htmlBuffer.toString();
    }
    
    /** This writes the batch log HTML and copies it, with its style sheet,
     *  to a file chosen by the user.
     *  @param batchName the selected batch name
     *  @param parent the parent frame for modal dialogs
     */
    public final void saveHtml(String batchName, JFrame parent) {
        // The argument is stored before anything else because buildQuery reads the batch name from
        // this field, not from a parameter.
        this.batchName = batchName;
        if (this.batchName == null) {
            // With no name given, the export uses the batch currently open in the application.
            this.batchName = amphora.getBatch().getBatchName();
        }
        // The log is first written to batch.html in the working directory, and that file is then
        // copied to the chosen path.
        if (writeTempHtml(this.batchName).equals("")) {
            // This error dialog is owned by the application window rather than by the parent frame
            // passed in.
            MessageDialogs.showError(amphora, "The batch log could not be written.");
            return;
        }
        // A fresh chooser is made on every call, so the starting folder comes only from the stored
        // preference.
        JFileChooser fileChooser = new JFileChooser();
        // Folders can be chosen as well as files. The suffix step below then turns a chosen folder
        // path into a sibling file with the same name plus .html.
        fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        fileChooser.setDialogTitle("HTML Batch Log");
        fileChooser.setFileFilter(new HtmlFileFilter());
        // With no stored value the default is an empty string, which gives an empty path. A stored
        // folder such as Cellar''s Logs is read back as Cellar's Logs.
        File curDir = new File(preferences.get("htmlDir", "").replaceAll("''", "'"));
        // An empty path means no folder has been saved yet, and the chooser keeps its own starting
        // folder.
        if (!curDir.getPath().equals("")) {
            fileChooser.setCurrentDirectory(curDir);
        }
        // Stored batch names carry doubled quotes, which are halved for the suggested file name.
        String batchName2 = this.batchName.replaceAll("''", "'");
        // A name containing a slash or backslash would be read as a path, so it is not offered as
        // the file name.
        if (!batchName2.contains("\\")) {
            // Together the two nested tests offer the name only when it contains neither kind of
            // separator.
            if (!batchName2.contains("/")) {
                // The suggested file has no folder part, so the chooser shows it as a name inside
                // its current directory.
                fileChooser.setSelectedFile(new File(batchName2));
            }
        }
        // Cancelling or closing the dialog returns something other than APPROVE_OPTION. The method
        // then ends without copying anything or updating the stored folder.
        int option = fileChooser.showDialog(parent, "Save");
        if (option == JFileChooser.APPROVE_OPTION) {
            // Folders under the user's home directory skip the permission check. Elsewhere the
            // check looks at the chooser's current directory.
            if (!fileChooser.getSelectedFile().getParent().startsWith(System.getProperty("user.home"))) {
                // The permission test uses the chooser's current directory, not the parent folder
                // of the selected file.
                if (!fileChooser.getCurrentDirectory().canWrite()) {
                    MessageDialogs.showWarning(parent, (new StringBuffer())
                            .append("Amphora does not have permission to write to this folder.")
                            .append(System.getProperty("line.separator"))
                            .append("Ensure that the selected folder has \"write\" permissions.").toString());
                    return;
                }
            }
            // The suffix is stored without its dot, because the append step adds the dot itself.
            String suffix = "html";
            String outputFilePath = fileChooser.getSelectedFile().toString();
            // Only the tail letters are checked, without the dot. For example, Merlot becomes
            // Merlot.html, while a name already ending in html is kept as typed.
            if (!outputFilePath.endsWith(suffix)) {
                // The endsWith test is case-sensitive, so a name typed with an upper-case HTML
                // ending still gets .html added after it.
                outputFilePath = (new StringBuffer()).append(fileChooser.getSelectedFile().toString())
                        .append(".").append(suffix).toString();
            }
            // Existence is checked on the final path with the suffix included. Merlot and
            // Merlot.html therefore name the same target.
            File outputFile = new File(outputFilePath);
            if (outputFile.exists()) {
                // The prompt is owned by the parent frame and offers only Yes and No. Any answer
                // other than No, including closing the prompt, goes on to overwrite the file.
                int result2 = JOptionPane.showConfirmDialog(parent, (new StringBuffer())
                        .append("File already exists.").append(System.getProperty("line.separator"))
                        .append("Do you want to overwrite this file?").toString(), "Confirm Overwrite",
                        JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
                // Declining the overwrite reopens the chooser by calling this method again with
                // the original argument, which may be null.
                if (result2 == JOptionPane.NO_OPTION) {
                    saveHtml(batchName, parent);
                    // This return ends the outer call once the nested call has finished, so the
                    // declined file is never written by the outer call.
                    return;
                }
            }
            try {
                // Copies in 1024-byte chunks until read reports the end of the stream.
                FileInputStream in = new FileInputStream(new File("batch.html"));
                // The target is opened only after the source has opened. A missing batch.html
                // therefore leaves the chosen file untouched.
                FileOutputStream out = new FileOutputStream(outputFilePath);
                int bytesRead = 0;
                byte[] buffer = new byte[1024];
                while ((bytesRead = in.read(buffer)) > 0) {
                    out.write(buffer, 0, bytesRead);
                }
                // Both streams are closed after the copy loop ends, once every 1024-byte pass has
                // been written.
                in.close();
                out.close();
            } catch (FileNotFoundException ex) {
                // If a source file is missing or the target cannot be opened, the export stops and
                // the message is shown. Other I/O errors are only printed.
                MessageDialogs.showError(amphora, ex.getMessage());
                return;
            } catch (IOException ioex) {
                // After such an error the method still goes on to copy the style sheet and to
                // remember the folder.
                ioex.printStackTrace();
            }
            // The page links to style.css by a relative path, so the style sheet is copied beside
            // the saved file.
            try {
                // The style sheet is read from the working directory, the same place where
                // batch.html was written.
                FileInputStream in = new FileInputStream(new File("style.css"));
                // The copy goes into the folder of the selected file. Opening the output stream
                // there replaces any style.css already in that folder, without asking.
                FileOutputStream out = new FileOutputStream((new StringBuffer())
                        .append(fileChooser.getSelectedFile().getParent()).append(System.getProperty("file.separator"))
                        .append("style.css").toString());
                int bytesRead = 0;
                byte[] buffer = new byte[1024];
                while ((bytesRead = in.read(buffer)) > 0) {
                    out.write(buffer, 0, bytesRead);
                }
                in.close();
                out.close();
            } catch (FileNotFoundException ex) {
                MessageDialogs.showError(amphora, ex.getMessage());
                // A missing style sheet ends the export before the folder is remembered, although
                // the page itself has already been copied.
                return;
            } catch (IOException ioex) {
                ioex.printStackTrace();
            }
            // The folder is stored with single quotes doubled, the same convention used for batch
            // names.
            preferences.put("htmlDir", fileChooser.getSelectedFile().getParent().replaceAll("'", "''"));
        }
    }
    
    /** This exports the batch log to an Excel file.
     *  @param batchName the selected batch name
     *  @param parent the parent frame for modal dialogs
     */
    public final void saveExcel(String batchName, JFrame parent) {
        // The batch name is handled the same way as in saveHtml, but nothing is read from the
        // database until a file has been chosen.
        this.batchName = batchName;
        if (this.batchName == null) {
            this.batchName = amphora.getBatch().getBatchName();
        }
        // The chooser is set up like the HTML one, but the folder is stored under its own key,
        // excelDir, so each format remembers a separate folder.
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        fileChooser.setDialogTitle("Excel Batch Log");
        fileChooser.setFileFilter(new ExcelFileFilter());
        File curDir = new File(preferences.get("excelDir", "").replaceAll("''", "'"));
        if (!curDir.getPath().equals("")) {
            fileChooser.setCurrentDirectory(curDir);
        }
        // The suggested name is the batch name with doubled quotes halved. The .xls ending is
        // added only after approval.
        String batchName2 = this.batchName.replaceAll("''", "'");
        if (!batchName2.contains("\\")) {
            if (!batchName2.contains("/")) {
                fileChooser.setSelectedFile(new File(batchName2));
            }
        }
        int option = fileChooser.showDialog(parent, "Save");
        // Only an approved choice leads to writing. The permission, suffix and overwrite checks
        // that follow match those in saveHtml.
        if (option == JFileChooser.APPROVE_OPTION) {
            if (!fileChooser.getSelectedFile().getParent().startsWith(System.getProperty("user.home"))) {
                if (!fileChooser.getCurrentDirectory().canWrite()) {
                    MessageDialogs.showWarning(parent, (new StringBuffer())
                            .append("Amphora does not have permission to write to this folder.")
                            .append(System.getProperty("line.separator"))
                            .append("Ensure that the selected folder has \"write\" permissions.").toString());
                    return;
                }
            }
            // For example, a chosen name of Merlot becomes Merlot.xls, while Merlot.xls is kept as
            // typed.
            String suffix = "xls";
            String outputFilePath = fileChooser.getSelectedFile().toString();
            if (!outputFilePath.endsWith(suffix)) {
                outputFilePath = (new StringBuffer()).append(fileChooser.getSelectedFile().toString())
                        .append(".").append(suffix).toString();
            }
            File outputFile = new File(outputFilePath);
            if (outputFile.exists()) {
                int result2 = JOptionPane.showConfirmDialog(parent, (new StringBuffer())
                        .append("File already exists.").append(System.getProperty("line.separator"))
                        .append("Do you want to overwrite this file?").toString(), "Confirm Overwrite",
                        JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
                if (result2 == JOptionPane.NO_OPTION) {
                    // Declining the overwrite reopens the chooser with the original argument,
                    // which may again be null.
                    saveExcel(batchName, parent);
                    return;
                }
            }
            // The workbook stays null until it has been created, and the sheet builders need it to
            // exist.
            WritableWorkbook excelFile = null;
            try {
                // The workbook is bound to the target file here, and write() fills that file
                // later.
                excelFile = Workbook.createWorkbook(new File(outputFilePath));
            } catch (IOException ex) {
                ex.printStackTrace();
                // If the workbook cannot be created, the method returns before any query runs and
                // without remembering the folder.
                return;
            }
            // jxl inserts each sheet at the index passed to createSheet, and addHorizontalSheet
            // always passes 0. That is why the sheets are added here in the reverse of the HTML
            // order: Batch Information, added last, ends up as the first tab. A section with no
            // rows adds no sheet.
            addHorizontalSheet(excelFile, "Notes");
            // Each call below queries one section and, if that section has rows, puts its sheet in
            // front of the sheets already added.
            addHorizontalSheet(excelFile, "Bottle");
            addHorizontalSheet(excelFile, "Filter");
            addHorizontalSheet(excelFile, "Tastings");
            addHorizontalSheet(excelFile, "Top Ups");
            addHorizontalSheet(excelFile, "Rackings");
            addHorizontalSheet(excelFile, "Press");
            addHorizontalSheet(excelFile, "Chaptalization");
            addHorizontalSheet(excelFile, "Cap Management");
            addHorizontalSheet(excelFile, "Measurements");
            addHorizontalSheet(excelFile, "Additions");
            // The bulk and sur-lie sheets are named with the localized resource strings, and those
            // strings are also the keys buildQuery matches on.
            addHorizontalSheet(excelFile, Messages.getString("Process.Bulk"));
            addHorizontalSheet(excelFile, Messages.getString("Process.Sur"));
            addHorizontalSheet(excelFile, "Cold Stabilization");
            addHorizontalSheet(excelFile, "Malolactic Fermentation");
            addHorizontalSheet(excelFile, "Alcoholic Fermentation");
            addHorizontalSheet(excelFile, "Cold Soak");
            addHorizontalSheet(excelFile, "Cold Settle");
            addHorizontalSheet(excelFile, "Crush");
            addHorizontalSheet(excelFile, "Fruit Composition");
            addHorizontalSheet(excelFile, "Blend Composition");
            // Batch Cost is added just before Batch Information, so it ends up as the second tab.
            addHorizontalSheet(excelFile, "Batch Cost");
            // Batch Information uses the vertical layout, with field names down column A and
            // values in column B.
            addVerticalSheet(excelFile, "Batch Information");
            try {
                // A workbook with no sheets is closed without being written.
                if (excelFile.getNumberOfSheets() > 0) {
                    excelFile.write();
                }
                // close is called whether or not a sheet was added, so the workbook always reaches
                // this step once it exists.
                excelFile.close();
            } catch (IOException e) {
                // Write and close errors are only printed. The folder is still remembered
                // afterwards.
                e.printStackTrace();
            } catch (WriteException e) {
                e.printStackTrace();
            }
            // The folder is stored under excelDir, separately from the other formats.
            preferences.put("excelDir", fileChooser.getSelectedFile().getParent().replaceAll("'", "''"));
        }
    }
    
    /** This exports the batch log to a PDF file.
     *  @param batchName the selected batch name
     *  @param parent the parent frame for modal dialogs
     */
    public final void savePdf(String batchName, JFrame parent) {
        // The same null-name fallback as the other save methods applies. The name found here feeds
        // the title, the label query and every section query.
        this.batchName = batchName;
        if (this.batchName == null) {
            this.batchName = amphora.getBatch().getBatchName();
        }
        // The PDF chooser remembers its folder under pdfDir.
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        fileChooser.setDialogTitle("PDF Batch Log");
        fileChooser.setFileFilter(new PdfFileFilter());
        File curDir = new File(preferences.get("pdfDir", "").replaceAll("''", "'"));
        if (!curDir.getPath().equals("")) {
            fileChooser.setCurrentDirectory(curDir);
        }
        String batchName2 = this.batchName.replaceAll("''", "'");
        if (!batchName2.contains("\\")) {
            if (!batchName2.contains("/")) {
                fileChooser.setSelectedFile(new File(batchName2));
            }
        }
        int option = fileChooser.showDialog(parent, "Save");
        if (option == JFileChooser.APPROVE_OPTION) {
            if (!fileChooser.getSelectedFile().getParent().startsWith(System.getProperty("user.home"))) {
                if (!fileChooser.getCurrentDirectory().canWrite()) {
                    MessageDialogs.showWarning(parent, (new StringBuffer())
                            .append("Amphora does not have permission to write to this folder.")
                            .append(System.getProperty("line.separator"))
                            .append("Ensure that the selected folder has \"write\" permissions.").toString());
                    return;
                }
            }
            // For example, Merlot becomes Merlot.pdf, while Merlot.pdf is kept as typed.
            String suffix = "pdf";
            String outputFilePath = fileChooser.getSelectedFile().toString();
            if (!outputFilePath.endsWith(suffix)) {
                outputFilePath = (new StringBuffer()).append(fileChooser.getSelectedFile().toString())
                        .append(".").append(suffix).toString();
            }
            File outputFile = new File(outputFilePath);
            if (outputFile.exists()) {
                int result2 = JOptionPane.showConfirmDialog(parent, (new StringBuffer())
                        .append("File already exists.").append(System.getProperty("line.separator"))
                        .append("Do you want to overwrite this file?").toString(), "Confirm Overwrite",
                        JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
                if (result2 == JOptionPane.NO_OPTION) {
                    savePdf(batchName, parent);
                    return;
                }
            }
            // Legal paper turned to landscape, which gives room for the wide tables.
            Document pdfFile = new Document(PageSize.LEGAL.rotate());
            // The stream is declared outside the try block so that it can be closed after the
            // document, whatever happens inside.
            OutputStream fileOut = null;
            try {
                // The buffered stream collects the writer's output before it reaches the file.
                fileOut = new BufferedOutputStream(new FileOutputStream(outputFilePath));
                // Binding the writer to the document means every later add to pdfFile produces PDF
                // content in fileOut.
                PdfWriter pdfWriter = PdfWriter.getInstance(pdfFile, fileOut);
                // The viewer opens with the bookmark pane showing. Each chapter's bookmark title
                // fills that outline.
                pdfWriter.setViewerPreferences(PdfWriter.PageModeUseOutlines);
                // Metadata is added before open(), which iText requires for document information.
                pdfFile.addAuthor("Amphora Wine Log");
                pdfFile.addCreator("Amphora Wine Log");
                // The metadata title keeps the stored form of the name, doubled quotes included,
                // while the visible title below halves them.
                pdfFile.addTitle(this.batchName);
                // From open() onward, content is added in page order: the title, the optional
                // label image, then the chapters.
                pdfFile.open();
                // The title shows the name with doubled quotes halved, in 36-point Helvetica,
                // centred after one blank line.
                Paragraph titlePara = new Paragraph(this.batchName.replaceAll("''", "'"),
                        FontFactory.getFont(FontFactory.HELVETICA, 36));
                titlePara.setAlignment(Paragraph.ALIGN_CENTER);
                // A blank line before the title moves it down from the top of the first page.
                pdfFile.add(Chunk.NEWLINE);
                pdfFile.add(titlePara);
                // An empty path means that no label was found, and null means that the latest
                // label's file is missing. Either value skips the image.
                String imagePath = "";
                // The label query uses the same escaped batch name as the section queries and
                // sorts the bottlings oldest first.
                sqlQuery = (new StringBuffer()).append("SELECT LABEL FROM BOTTLE WHERE ")
                        .append("BATCH_ID='").append(escapeSqlLiteral(this.batchName))
                        .append("' ORDER BY DATE;").toString();
                try {
                    // The result set goes into the shared field and is closed in the finally
                    // block, before any section builder reuses that field.
                    resultSet = Database.getInstance().executeQuery(sqlQuery);
                    // Bottle rows are read in date order, and each non-empty LABEL replaces the
                    // previous one, so the most recent label wins. If that most recent file no
                    // longer exists, no image is used, even when an earlier label file does exist.
                    while(resultSet.next()) {
                        // Rows with a null or empty LABEL are skipped and leave the current path
                        // unchanged.
                        if (resultSet.getString(1) != null && !resultSet.getString(1).equals("")) {
                            imagePath = resultSet.getString(1);
                            if (!new File(imagePath).exists()) {
                                imagePath = null;
                            }
                        }
                    }
                } catch (SQLException ex) {
                    // A query error only costs the image. The title and every section are still
                    // written.
                    ex.printStackTrace();
                } finally {
                    try { resultSet.close(); } catch (SQLException ex) {
                        ex.printStackTrace();
                    }
                }
                // An image is added only when a label path was found and its file exists.
                if (imagePath == null || imagePath.equals("")) {
                    // Do nothing.
                } else {
                    // Image.getInstance reads the file. An IOException here jumps to the outer
                    // handler, so every section after it is left out of the document.
                    Image image = Image.getInstance(imagePath);
                    image.setAlignment(Chunk.ALIGN_MIDDLE);
                    pdfFile.add(image);
                }
                // buildPdfDetailTable always creates a table, so this test passes whenever the
                // builder returns, and the chapter appears even when the batch row is missing.
                PdfPTable batchInfoTable = buildPdfDetailTable("Batch Information");
                if (batchInfoTable != null) {
                    // Chapter number 0 with number depth 0 keeps numbers out of the chapter titles
                    // and bookmarks.
                    Chapter chapterBatchInfo = new Chapter("Batch Information", 0);
                    chapterBatchInfo.setNumberDepth(0);
                    chapterBatchInfo.add(batchInfoTable);
                    // The title paragraph uses the 14-point bold title font, while the bookmark
                    // holds the same words as plain text.
                    chapterBatchInfo.setTitle(new Paragraph("Batch Information", titleFont));
                    chapterBatchInfo.setBookmarkTitle("Batch Information");
                    pdfFile.add(chapterBatchInfo);
                }
                // buildPdfTable returns null for a section without rows, and then no chapter is
                // created for it.
                PdfPTable batchCostTable = buildPdfTable("Batch Cost");
                if (batchCostTable != null) {
                    Chapter chapterBatchCost = new Chapter("Batch Cost", 0);
                    chapterBatchCost.setNumberDepth(0);
                    chapterBatchCost.add(batchCostTable);
                    chapterBatchCost.setTitle(new Paragraph("Batch Cost", titleFont));
                    chapterBatchCost.setBookmarkTitle("Batch Cost");
                    pdfFile.add(chapterBatchCost);
                }
                // Blend rows list the component batches with zero quantities left out, so a batch
                // with no blended components has no chapter here.
                PdfPTable blendCompTable = buildPdfTable("Blend Composition");
                if (blendCompTable != null) {
                    Chapter chapterBlend = new Chapter("Blend Composition", 0);
                    chapterBlend.setNumberDepth(0);
                    chapterBlend.add(blendCompTable);
                    chapterBlend.setTitle(new Paragraph("Blend Composition", titleFont));
                    chapterBlend.setBookmarkTitle("Blend Composition");
                    pdfFile.add(chapterBlend);
                }
                // The Fruit Composition Quantity header gets no unit, because unitSuffix matches
                // that exact key before its general quantity test.
                PdfPTable fruitCompTable = buildPdfTable("Fruit Composition");
                if (fruitCompTable != null) {
                    Chapter chapterFruitComp = new Chapter("Fruit Composition", 0);
                    chapterFruitComp.setNumberDepth(0);
                    chapterFruitComp.add(fruitCompTable);
                    chapterFruitComp.setTitle(new Paragraph("Fruit Composition", titleFont));
                    chapterFruitComp.setBookmarkTitle("Fruit Composition");
                    pdfFile.add(chapterFruitComp);
                }
                // The Crush table's Fruit Quantity header takes the fruit unit from unitSuffix.
                PdfPTable crushTable = buildPdfTable("Crush");
                if (crushTable != null) {
                    Chapter chapterCrush = new Chapter("Crush", 0);
                    chapterCrush.setNumberDepth(0);
                    chapterCrush.add(crushTable);
                    chapterCrush.setTitle(new Paragraph("Crush", titleFont));
                    chapterCrush.setBookmarkTitle("Crush");
                    pdfFile.add(chapterCrush);
                }
                PdfPTable coldSettleTable = buildPdfTable("Cold Settle");
                if (coldSettleTable != null) {
                    Chapter chapterColdSettle = new Chapter("Cold Settle", 0);
                    chapterColdSettle.setNumberDepth(0);
                    chapterColdSettle.add(coldSettleTable);
                    chapterColdSettle.setTitle(new Paragraph("Cold Settle", titleFont));
                    chapterColdSettle.setBookmarkTitle("Cold Settle");
                    pdfFile.add(chapterColdSettle);
                }
                PdfPTable coldSoakTable = buildPdfTable("Cold Soak");
                if (coldSoakTable != null) {
                    Chapter chapterColdSoak = new Chapter("Cold Soak", 0);
                    chapterColdSoak.setNumberDepth(0);
                    chapterColdSoak.add(coldSoakTable);
                    chapterColdSoak.setTitle(new Paragraph("Cold Soak", titleFont));
                    chapterColdSoak.setBookmarkTitle("Cold Soak");
                    pdfFile.add(chapterColdSoak);
                }
                // The fermentation chapter is built only when the batch has alcoholic fermentation
                // rows.
                PdfPTable alcFermentTable = buildPdfTable("Alcoholic Fermentation");
                if (alcFermentTable != null) {
                    Chapter chapterAlcFerment = new Chapter("Alcoholic Fermentation", 0);
                    chapterAlcFerment.setNumberDepth(0);
                    chapterAlcFerment.add(alcFermentTable);
                    // The detail table is queried only when the fermentation chapter exists, and
                    // it lists sugar and temperature readings by container, date and time.
                    PdfPTable fermentDetailTable = buildPdfTable("Fermentation Detail");
                    // Fermentation Detail also filters on PROCESS, so it can be empty while the
                    // fermentation table is not. It is added only when it has rows.
                    if (fermentDetailTable != null) {
                        // A blank line keeps the detail table from touching the fermentation table
                        // above it.
                        chapterAlcFerment.add(Chunk.NEWLINE);
                        chapterAlcFerment.add(fermentDetailTable);
                    }
                    chapterAlcFerment.setTitle(new Paragraph("Alcoholic Fermentation", titleFont));
                    chapterAlcFerment.setBookmarkTitle("Alcoholic Fermentation");
                    pdfFile.add(chapterAlcFerment);
                }
                // Malolactic rows show the culture unit on their ML Quantity header.
                PdfPTable mlFermentTable = buildPdfTable("Malolactic Fermentation");
                if (mlFermentTable != null) {
                    Chapter chapterMlFerment = new Chapter("Malolactic Fermentation", 0);
                    chapterMlFerment.setNumberDepth(0);
                    chapterMlFerment.add(mlFermentTable);
                    chapterMlFerment.setTitle(new Paragraph("Malolactic Fermentation", titleFont));
                    chapterMlFerment.setBookmarkTitle("Malolactic Fermentation");
                    pdfFile.add(chapterMlFerment);
                }
                PdfPTable coldStabTable = buildPdfTable("Cold Stabilization");
                if (coldStabTable != null) {
                    Chapter chapterColdStab = new Chapter("Cold Stabilization", 0);
                    chapterColdStab.setNumberDepth(0);
                    chapterColdStab.add(coldStabTable);
                    chapterColdStab.setTitle(new Paragraph("Cold Stabilization", titleFont));
                    chapterColdStab.setBookmarkTitle("Cold Stabilization");
                    pdfFile.add(chapterColdStab);
                }
                // The localized string is looked up each time, and the same text serves as query
                // key, chapter name, title and bookmark.
                PdfPTable surTable = buildPdfTable(Messages.getString("Process.Sur"));
                if (surTable != null) {
                    Chapter chapterSur = new Chapter(Messages.getString("Process.Sur"), 0);
                    chapterSur.setNumberDepth(0);
                    chapterSur.add(surTable);
                    chapterSur.setTitle(new Paragraph(Messages.getString("Process.Sur"), titleFont));
                    chapterSur.setBookmarkTitle(Messages.getString("Process.Sur"));
                    pdfFile.add(chapterSur);
                }
                // Bulk ageing reads the AGE table, while sur-lie reads SURLIE_AGE. Both show start
                // and end dates and a quantity.
                PdfPTable bulkTable = buildPdfTable(Messages.getString("Process.Bulk"));
                if (bulkTable != null) {
                    Chapter chapterBulk = new Chapter(Messages.getString("Process.Bulk"), 0);
                    chapterBulk.setNumberDepth(0);
                    chapterBulk.add(bulkTable);
                    chapterBulk.setTitle(new Paragraph(Messages.getString("Process.Bulk"), titleFont));
                    chapterBulk.setBookmarkTitle(Messages.getString("Process.Bulk"));
                    pdfFile.add(chapterBulk);
                }
                PdfPTable additionsTable = buildPdfTable("Additions");
                if (additionsTable != null) {
                    Chapter chapterAdditions = new Chapter("Additions", 0);
                    chapterAdditions.setNumberDepth(0);
                    chapterAdditions.add(additionsTable);
                    chapterAdditions.setTitle(new Paragraph("Additions", titleFont));
                    chapterAdditions.setBookmarkTitle("Additions");
                    pdfFile.add(chapterAdditions);
                }
                // All six tables are built before the test, so each one runs its query even when
                // the chapter is then left out.
                PdfPTable measTable = buildPdfTable("Measurements");
                // Each sub-table comes from its own buildQuery branch over MEASUREMENTS, with only
                // the columns that branch selects.
                PdfPTable sugarTable = buildPdfTable("Sugar");
                PdfPTable acidTable = buildPdfTable("Acid");
                PdfPTable so2Table = buildPdfTable("SO2");
                PdfPTable tempTable = buildPdfTable("Temperature");
                PdfPTable alcoholTable = buildPdfTable("Alcohol");
                // Sugar, Acid, SO2, Temperature and Alcohol read the same MEASUREMENTS rows with
                // the same batch filter. Whenever measTable has rows, so do they, which is why
                // only measTable is tested.
                if (measTable != null) {
                    // The chapter holds six sections, each with its own bookmark under the
                    // collapsed Measurements entry.
                    Chapter chapterMeas = new Chapter("Measurements", 0);
                    chapterMeas.setBookmarkOpen(false);
                    // The chapter has an empty title so that only its sections show headings. Its
                    // bookmark starts collapsed.
                    chapterMeas.setTitle(new Paragraph(""));
                    chapterMeas.setBookmarkTitle("Measurements");
                    chapterMeas.setNumberDepth(0);
                    // The section headed Measurement Summary holds the table built from the full
                    // Measurements query, so it shows every measured column.
                    Section sectionMeasSummary = chapterMeas.addSection("Measurement Summary", 0);
                    sectionMeasSummary.setNumberDepth(0);
                    sectionMeasSummary.add(measTable);
                    sectionMeasSummary.setTitle(new Paragraph("Measurement Summary", titleFont));
                    sectionMeasSummary.setBookmarkTitle("Measurement Summary");
                    // Each measurement section ends with a page break, so the next one starts on a
                    // fresh page.
                    sectionMeasSummary.add(Chunk.NEXTPAGE);
                    // The Sugar section shows the sugar unit in its header, for example Sugar (B°)
                    // when the option is Brix.
                    Section sectionSugar = chapterMeas.addSection("Sugar", 0);
                    sectionSugar.setNumberDepth(0);
                    sectionSugar.add(sugarTable);
                    sectionSugar.setTitle(new Paragraph("Sugar", titleFont));
                    sectionSugar.setBookmarkTitle("Sugar");
                    sectionSugar.add(Chunk.NEXTPAGE);
                    Section sectionAcidDetail = chapterMeas.addSection("Acid", 0);
                    sectionAcidDetail.setNumberDepth(0);
                    sectionAcidDetail.add(acidTable);
                    sectionAcidDetail.setTitle(new Paragraph("Acid", titleFont));
                    sectionAcidDetail.setBookmarkTitle("Acid");
                    sectionAcidDetail.add(Chunk.NEXTPAGE);
                    // All four SO2 headers in this section end in SO2 and take the same sulphite
                    // unit. Total SO2 is computed from the free and bound values.
                    Section sectionSo2Detail = chapterMeas.addSection("SO2", 0);
                    sectionSo2Detail.setNumberDepth(0);
                    sectionSo2Detail.add(so2Table);
                    sectionSo2Detail.setTitle(new Paragraph("SO2", titleFont));
                    sectionSo2Detail.setBookmarkTitle("SO2");
                    sectionSo2Detail.add(Chunk.NEXTPAGE);
                    Section sectionTempDetail = chapterMeas.addSection("Temperature", 0);
                    sectionTempDetail.setNumberDepth(0);
                    sectionTempDetail.add(tempTable);
                    sectionTempDetail.setTitle(new Paragraph("Temperature", titleFont));
                    sectionTempDetail.setBookmarkTitle("Temperature");
                    sectionTempDetail.add(Chunk.NEXTPAGE);
                    // Alcohol is the last section. Its Alcohol (%) header matches no unit test, so
                    // it gets no suffix.
                    Section sectionAlcoholDetail = chapterMeas.addSection("Alcohol", 0);
                    sectionAlcoholDetail.setNumberDepth(0);
                    sectionAlcoholDetail.add(alcoholTable);
                    sectionAlcoholDetail.setTitle(new Paragraph("Alcohol", titleFont));
                    sectionAlcoholDetail.setBookmarkTitle("Alcohol");
                    sectionAlcoholDetail.add(Chunk.NEXTPAGE);
                    // The sections belong to the chapter, so adding the chapter writes all six
                    // together.
                    pdfFile.add(chapterMeas);
                }
                // Cap Management rows are ordered by container, process, date and time.
                PdfPTable capMgmtTable = buildPdfTable("Cap Management");
                if (capMgmtTable != null) {
                    Chapter chapterCapMgmt = new Chapter("Cap Management", 0);
                    chapterCapMgmt.setNumberDepth(0);
                    chapterCapMgmt.add(capMgmtTable);
                    chapterCapMgmt.setTitle(new Paragraph("Cap Management", titleFont));
                    chapterCapMgmt.setBookmarkTitle("Cap Management");
                    pdfFile.add(chapterCapMgmt);
                }
                // The Chaptalization table mixes units: Sugar Added takes the addition unit, while
                // Start Sugar and End Sugar take the general sugar unit.
                PdfPTable chapTable = buildPdfTable("Chaptalization");
                if (chapTable != null) {
                    Chapter chapterChaptalization = new Chapter("Chaptalization", 0);
                    chapterChaptalization.setNumberDepth(0);
                    chapterChaptalization.add(chapTable);
                    chapterChaptalization.setTitle(new Paragraph("Chaptalization", titleFont));
                    chapterChaptalization.setBookmarkTitle("Chaptalization");
                    pdfFile.add(chapterChaptalization);
                }
                // The Press headers Free Run, Press Run and Total take the batch-size unit, and
                // Yield takes a batch-size-per-fruit unit.
                PdfPTable pressTable = buildPdfTable("Press");
                if (pressTable != null) {
                    Chapter chapterPress = new Chapter("Press", 0);
                    chapterPress.setNumberDepth(0);
                    chapterPress.add(pressTable);
                    chapterPress.setTitle(new Paragraph("Press", titleFont));
                    chapterPress.setBookmarkTitle("Press");
                    pdfFile.add(chapterPress);
                }
                // Rackings are sorted by date and then by their timestamp.
                PdfPTable rackingsTable = buildPdfTable("Rackings");
                if (rackingsTable != null) {
                    Chapter chapterRackings = new Chapter("Rackings", 0);
                    chapterRackings.setNumberDepth(0);
                    chapterRackings.add(rackingsTable);
                    chapterRackings.setTitle(new Paragraph("Rackings", titleFont));
                    chapterRackings.setBookmarkTitle("Rackings");
                    pdfFile.add(chapterRackings);
                }
                // Top Ups list the source batch and container next to each quantity.
                PdfPTable topUpTable = buildPdfTable("Top Ups");
                if (topUpTable != null) {
                    Chapter chapterTopUp = new Chapter("Top Ups", 0);
                    chapterTopUp.setNumberDepth(0);
                    chapterTopUp.add(topUpTable);
                    chapterTopUp.setTitle(new Paragraph("Top Ups", titleFont));
                    chapterTopUp.setBookmarkTitle("Top Ups");
                    pdfFile.add(chapterTopUp);
                }
                // Tastings carry a score column, which gets no unit.
                PdfPTable tastingTable = buildPdfTable("Tastings");
                if (tastingTable != null) {
                    Chapter chapterTasting = new Chapter("Tastings", 0);
                    chapterTasting.setNumberDepth(0);
                    chapterTasting.add(tastingTable);
                    chapterTasting.setTitle(new Paragraph("Tastings", titleFont));
                    chapterTasting.setBookmarkTitle("Tastings");
                    pdfFile.add(chapterTasting);
                }
                // The Filter table shows pad details under the Item and Grade headers.
                PdfPTable filterTable = buildPdfTable("Filter");
                if (filterTable != null) {
                    Chapter chapterFilter = new Chapter("Filter", 0);
                    chapterFilter.setNumberDepth(0);
                    chapterFilter.add(filterTable);
                    chapterFilter.setTitle(new Paragraph("Filter", titleFont));
                    chapterFilter.setBookmarkTitle("Filter");
                    pdfFile.add(chapterFilter);
                }
                // The Bottle table reads the same BOTTLE rows as the label lookup earlier.
                PdfPTable bottleTable = buildPdfTable("Bottle");
                if (bottleTable != null) {
                    Chapter chapterBottle = new Chapter("Bottle", 0);
                    chapterBottle.setNumberDepth(0);
                    chapterBottle.add(bottleTable);
                    chapterBottle.setTitle(new Paragraph("Bottle", titleFont));
                    chapterBottle.setBookmarkTitle("Bottle");
                    pdfFile.add(chapterBottle);
                }
                // Notes is the final chapter, so it closes the document's outline.
                PdfPTable notesTable = buildPdfTable("Notes");
                if (notesTable != null) {
                    Chapter chapterNotes = new Chapter("Notes", 0);
                    chapterNotes.setNumberDepth(0);
                    chapterNotes.add(notesTable);
                    chapterNotes.setTitle(new Paragraph("Notes", titleFont));
                    chapterNotes.setBookmarkTitle("Notes");
                    pdfFile.add(chapterNotes);
                }
            } catch (DocumentException e) {
                // Document errors are shown in a dialog, and the method then goes on to close the
                // document and the stream.
                MessageDialogs.showError(amphora, e.getMessage());
            } catch (IOException ex) {
                // An I/O error, such as an unreadable label image, is also shown in a dialog and
                // ends the adding of content.
                MessageDialogs.showError(amphora, ex.getMessage());
            }
            // Closing the document finishes the PDF with whatever was added before any exception.
            pdfFile.close();
            // The stream is also closed on its own, which releases it even if the writer was never
            // attached.
            if (fileOut != null) {
                try {
                    // The stream is closed after the document has finished with it.
                    fileOut.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            // The folder is remembered even when the export hit an error.
            preferences.put("pdfDir", fileChooser.getSelectedFile().getParent().replaceAll("'", "''"));
        }
    }
    
    /** This exports the batch log to a Rich Text Format document.
     *  @param batchName the selected batch name
     *  @param parent the parent frame for modal dialogs
     */
    public final void saveRtf(String batchName, JFrame parent) {
        // The same null-name fallback as in the other save methods applies here.
        this.batchName = batchName;
        if (this.batchName == null) {
            this.batchName = amphora.getBatch().getBatchName();
        }
        // The RTF chooser remembers its folder under rtfDir.
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        fileChooser.setDialogTitle("RTF Batch Log");
        fileChooser.setFileFilter(new RtfFileFilter());
        File curDir = new File(preferences.get("rtfDir", "").replaceAll("''", "'"));
        if (!curDir.getPath().equals("")) {
            fileChooser.setCurrentDirectory(curDir);
        }
        String batchName2 = this.batchName.replaceAll("''", "'");
        if (!batchName2.contains("\\")) {
            if (!batchName2.contains("/")) {
                fileChooser.setSelectedFile(new File(batchName2));
            }
        }
        int option = fileChooser.showDialog(parent, "Save");
        if (option == JFileChooser.APPROVE_OPTION) {
            if (!fileChooser.getSelectedFile().getParent().startsWith(System.getProperty("user.home"))) {
                if (!fileChooser.getCurrentDirectory().canWrite()) {
                    MessageDialogs.showWarning(parent, (new StringBuffer())
                            .append("Amphora does not have permission to write to this folder.")
                            .append(System.getProperty("line.separator"))
                            .append("Ensure that the selected folder has \"write\" permissions.").toString());
                    return;
                }
            }
            // For example, Merlot becomes Merlot.rtf, while Merlot.rtf is kept as typed.
            String suffix = "rtf";
            String outputFilePath = fileChooser.getSelectedFile().toString();
            if (!outputFilePath.endsWith(suffix)) {
                outputFilePath = (new StringBuffer()).append(fileChooser.getSelectedFile().toString())
                        .append(".").append(suffix).toString();
            }
            File outputFile = new File(outputFilePath);
            if (outputFile.exists()) {
                int result2 = JOptionPane.showConfirmDialog(parent, (new StringBuffer())
                        .append("File already exists.").append(System.getProperty("line.separator"))
                        .append("Do you want to overwrite this file?").toString(), "Confirm Overwrite",
                        JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
                if (result2 == JOptionPane.NO_OPTION) {
                    saveRtf(batchName, parent);
                    return;
                }
            }
            // Same landscape legal page as the PDF export.
            Document rtfFile = new Document(PageSize.LEGAL.rotate());
            OutputStream fileOut = null;
            try {
                // The output stream is buffered, as in the PDF export.
                fileOut = new BufferedOutputStream(new FileOutputStream(outputFilePath));
                // The RTF writer attaches itself to the document as a listener, so its return
                // value is not kept.
                RtfWriter2.getInstance(rtfFile, fileOut);
                rtfFile.addAuthor("Amphora Wine Log");
                rtfFile.addCreator("Amphora Wine Log");
                // As in the PDF export, the metadata title keeps the stored form of the name, with
                // doubled quotes.
                rtfFile.addTitle(this.batchName);
                // Content can be added only after open(), and it is added in page order.
                rtfFile.open();
                Paragraph titlePara = new Paragraph(this.batchName.replaceAll("''", "'"),
                        FontFactory.getFont(FontFactory.HELVETICA, 36));
                titlePara.setAlignment(Paragraph.ALIGN_CENTER);
                rtfFile.add(Chunk.NEWLINE);
                rtfFile.add(titlePara);
                // The image path follows the same empty-versus-null rule as in the PDF export.
                String imagePath = "";
                sqlQuery = (new StringBuffer()).append("SELECT LABEL FROM BOTTLE WHERE ")
                        .append("BATCH_ID='").append(escapeSqlLiteral(this.batchName))
                        .append("' ORDER BY DATE;").toString();
                // Same label rule as the PDF export: the latest non-empty label is used, and only
                // if its file exists.
                try {
                    resultSet = Database.getInstance().executeQuery(sqlQuery);
                    while(resultSet.next()) {
                        if (resultSet.getString(1) != null && !resultSet.getString(1).equals("")) {
                            imagePath = resultSet.getString(1);
                            if (!new File(imagePath).exists()) {
                                imagePath = null;
                            }
                        }
                    }
                } catch (SQLException ex) {
                    ex.printStackTrace();
                } finally {
                    try { resultSet.close(); } catch (SQLException ex) {
                        ex.printStackTrace();
                    }
                }
                if (imagePath == null || imagePath.equals("")) {
                    // Do nothing.
                } else {
                    Image image = Image.getInstance(imagePath);
                    // Unlike the PDF export, the image here uses the ALIGN_CENTER constant.
                    image.setAlignment(Chunk.ALIGN_CENTER);
                    // A blank line separates the title from the label image.
                    rtfFile.add(Chunk.NEWLINE);
                    rtfFile.add(image);
                }
                // buildRtfDetailTable returns the table it created even when there are no rows, so
                // this chapter is normally present.
                Table batchInfoTable = buildRtfDetailTable("Batch Information");
                if (batchInfoTable != null) {
                    Chapter chapterBatchInfo = new Chapter("Batch Information", 0);
                    chapterBatchInfo.setNumberDepth(0);
                    chapterBatchInfo.add(batchInfoTable);
                    chapterBatchInfo.setTitle(new Paragraph("Batch Information", titleFont));
                    chapterBatchInfo.setBookmarkTitle("Batch Information");
                    rtfFile.add(chapterBatchInfo);
                }
                // Each wide RTF table comes from buildRtfTable, which returns null for a section
                // without rows, and then that chapter is skipped.
                Table batchCostTable = buildRtfTable("Batch Cost");
                if (batchCostTable != null) {
                    Chapter chapterBatchCost = new Chapter("Batch Cost", 0);
                    chapterBatchCost.setNumberDepth(0);
                    chapterBatchCost.add(batchCostTable);
                    chapterBatchCost.setTitle(new Paragraph("Batch Cost", titleFont));
                    chapterBatchCost.setBookmarkTitle("Batch Cost");
                    rtfFile.add(chapterBatchCost);
                }
                Table blendCompTable = buildRtfTable("Blend Composition");
                if (blendCompTable != null) {
                    Chapter chapterBlend = new Chapter("Blend Composition", 0);
                    chapterBlend.setNumberDepth(0);
                    chapterBlend.add(blendCompTable);
                    chapterBlend.setTitle(new Paragraph("Blend Composition", titleFont));
                    chapterBlend.setBookmarkTitle("Blend Composition");
                    rtfFile.add(chapterBlend);
                }
                Table fruitCompTable = buildRtfTable("Fruit Composition");
                if (fruitCompTable != null) {
                    Chapter chapterFruitComp = new Chapter("Fruit Composition", 0);
                    chapterFruitComp.setNumberDepth(0);
                    chapterFruitComp.add(fruitCompTable);
                    chapterFruitComp.setTitle(new Paragraph("Fruit Composition", titleFont));
                    chapterFruitComp.setBookmarkTitle("Fruit Composition");
                    rtfFile.add(chapterFruitComp);
                }
                Table crushTable = buildRtfTable("Crush");
                if (crushTable != null) {
                    Chapter chapterCrush = new Chapter("Crush", 0);
                    chapterCrush.setNumberDepth(0);
                    chapterCrush.add(crushTable);
                    chapterCrush.setTitle(new Paragraph("Crush", titleFont));
                    chapterCrush.setBookmarkTitle("Crush");
                    rtfFile.add(chapterCrush);
                }
                Table coldSettleTable = buildRtfTable("Cold Settle");
                if (coldSettleTable != null) {
                    Chapter chapterColdSettle = new Chapter("Cold Settle", 0);
                    chapterColdSettle.setNumberDepth(0);
                    chapterColdSettle.add(coldSettleTable);
                    chapterColdSettle.setTitle(new Paragraph("Cold Settle", titleFont));
                    chapterColdSettle.setBookmarkTitle("Cold Settle");
                    rtfFile.add(chapterColdSettle);
                }
                Table coldSoakTable = buildRtfTable("Cold Soak");
                if (coldSoakTable != null) {
                    Chapter chapterColdSoak = new Chapter("Cold Soak", 0);
                    chapterColdSoak.setNumberDepth(0);
                    chapterColdSoak.add(coldSoakTable);
                    chapterColdSoak.setTitle(new Paragraph("Cold Soak", titleFont));
                    chapterColdSoak.setBookmarkTitle("Cold Soak");
                    rtfFile.add(chapterColdSoak);
                }
                Table alcFermentTable = buildRtfTable("Alcoholic Fermentation");
                if (alcFermentTable != null) {
                    Chapter chapterAlcFerment = new Chapter("Alcoholic Fermentation", 0);
                    chapterAlcFerment.setNumberDepth(0);
                    chapterAlcFerment.add(alcFermentTable);
                    // The fermentation detail table is added under the alcoholic chapter only when
                    // it has rows of its own.
                    Table fermentDetailTable = buildRtfTable("Fermentation Detail");
                    if (fermentDetailTable != null) {
                        chapterAlcFerment.add(Chunk.NEWLINE);
                        chapterAlcFerment.add(fermentDetailTable);
                    }
                    chapterAlcFerment.setTitle(new Paragraph("Alcoholic Fermentation", titleFont));
                    chapterAlcFerment.setBookmarkTitle("Alcoholic Fermentation");
                    rtfFile.add(chapterAlcFerment);
                }
                Table mlFermentTable = buildRtfTable("Malolactic Fermentation");
                if (mlFermentTable != null) {
                    Chapter chapterMlFerment = new Chapter("Malolactic Fermentation", 0);
                    chapterMlFerment.setNumberDepth(0);
                    chapterMlFerment.add(mlFermentTable);
                    chapterMlFerment.setTitle(new Paragraph("Malolactic Fermentation", titleFont));
                    chapterMlFerment.setBookmarkTitle("Malolactic Fermentation");
                    rtfFile.add(chapterMlFerment);
                }
                Table coldStabTable = buildRtfTable("Cold Stabilization");
                if (coldStabTable != null) {
                    Chapter chapterColdStab = new Chapter("Cold Stabilization", 0);
                    chapterColdStab.setNumberDepth(0);
                    chapterColdStab.add(coldStabTable);
                    chapterColdStab.setTitle(new Paragraph("Cold Stabilization", titleFont));
                    chapterColdStab.setBookmarkTitle("Cold Stabilization");
                    rtfFile.add(chapterColdStab);
                }
                // The localized sur-lie string again serves as query key, title and bookmark.
                Table surTable = buildRtfTable(Messages.getString("Process.Sur"));
                if (surTable != null) {
                    Chapter chapterSur = new Chapter(Messages.getString("Process.Sur"), 0);
                    chapterSur.setNumberDepth(0);
                    chapterSur.add(surTable);
                    chapterSur.setTitle(new Paragraph(Messages.getString("Process.Sur"), titleFont));
                    chapterSur.setBookmarkTitle(Messages.getString("Process.Sur"));
                    rtfFile.add(chapterSur);
                }
                Table bulkTable = buildRtfTable(Messages.getString("Process.Bulk"));
                if (bulkTable != null) {
                    Chapter chapterBulk = new Chapter(Messages.getString("Process.Bulk"), 0);
                    chapterBulk.setNumberDepth(0);
                    chapterBulk.add(bulkTable);
                    chapterBulk.setTitle(new Paragraph(Messages.getString("Process.Bulk"), titleFont));
                    chapterBulk.setBookmarkTitle(Messages.getString("Process.Bulk"));
                    rtfFile.add(chapterBulk);
                }
                Table additionsTable = buildRtfTable("Additions");
                if (additionsTable != null) {
                    Chapter chapterAdditions = new Chapter("Additions", 0);
                    chapterAdditions.setNumberDepth(0);
                    chapterAdditions.add(additionsTable);
                    chapterAdditions.setTitle(new Paragraph("Additions", titleFont));
                    chapterAdditions.setBookmarkTitle("Additions");
                    rtfFile.add(chapterAdditions);
                }
                // Only five measurement tables are built here. The RTF log has no Alcohol section,
                // unlike the PDF.
                Table measTable = buildRtfTable("Measurements");
                Table sugarTable = buildRtfTable("Sugar");
                Table acidTable = buildRtfTable("Acid");
                Table so2Table = buildRtfTable("SO2");
                Table tempTable = buildRtfTable("Temperature");
                // As in the PDF export, the measurement sub-tables share measTable's rows, so only
                // measTable is tested.
                if (measTable != null) {
                    // The chapter title is empty and its bookmark starts collapsed, as in the PDF
                    // export.
                    Chapter chapterMeas = new Chapter("Measurements", 0);
                    chapterMeas.setBookmarkOpen(false);
                    chapterMeas.setTitle(new Paragraph(""));
                    chapterMeas.setBookmarkTitle("Measurements");
                    chapterMeas.setNumberDepth(0);
                    Section sectionMeasSummary = chapterMeas.addSection("Measurement Summary", 0);
                    sectionMeasSummary.setNumberDepth(0);
                    sectionMeasSummary.add(measTable);
                    sectionMeasSummary.setTitle(new Paragraph("Measurement Summary", titleFont));
                    sectionMeasSummary.setBookmarkTitle("Measurement Summary");
                    sectionMeasSummary.add(Chunk.NEXTPAGE);
                    Section sectionSugar = chapterMeas.addSection("Sugar", 0);
                    sectionSugar.setNumberDepth(0);
                    sectionSugar.add(sugarTable);
                    sectionSugar.setTitle(new Paragraph("Sugar", titleFont));
                    sectionSugar.setBookmarkTitle("Sugar");
                    sectionSugar.add(Chunk.NEXTPAGE);
                    Section sectionAcidDetail = chapterMeas.addSection("Acid", 0);
                    sectionAcidDetail.setNumberDepth(0);
                    sectionAcidDetail.add(acidTable);
                    sectionAcidDetail.setTitle(new Paragraph("Acid", titleFont));
                    sectionAcidDetail.setBookmarkTitle("Acid");
                    sectionAcidDetail.add(Chunk.NEXTPAGE);
                    Section sectionSo2Detail = chapterMeas.addSection("SO2", 0);
                    sectionSo2Detail.setNumberDepth(0);
                    sectionSo2Detail.add(so2Table);
                    sectionSo2Detail.setTitle(new Paragraph("SO2", titleFont));
                    sectionSo2Detail.setBookmarkTitle("SO2");
                    sectionSo2Detail.add(Chunk.NEXTPAGE);
                    // Temperature is the last measurement section in the RTF log.
                    Section sectionTempDetail = chapterMeas.addSection("Temperature", 0);
                    sectionTempDetail.setNumberDepth(0);
                    sectionTempDetail.add(tempTable);
                    sectionTempDetail.setTitle(new Paragraph("Temperature", titleFont));
                    sectionTempDetail.setBookmarkTitle("Temperature");
                    sectionTempDetail.add(Chunk.NEXTPAGE);
                    // Adding the chapter writes all five measurement sections at once.
                    rtfFile.add(chapterMeas);
                }
                Table capMgmtTable = buildRtfTable("Cap Management");
                if (capMgmtTable != null) {
                    Chapter chapterCapMgmt = new Chapter("Cap Management", 0);
                    chapterCapMgmt.setNumberDepth(0);
                    chapterCapMgmt.add(capMgmtTable);
                    chapterCapMgmt.setTitle(new Paragraph("Cap Management", titleFont));
                    chapterCapMgmt.setBookmarkTitle("Cap Management");
                    rtfFile.add(chapterCapMgmt);
                }
                Table chapTable = buildRtfTable("Chaptalization");
                if (chapTable != null) {
                    Chapter chapterChaptalization = new Chapter("Chaptalization", 0);
                    chapterChaptalization.setNumberDepth(0);
                    chapterChaptalization.add(chapTable);
                    chapterChaptalization.setTitle(new Paragraph("Chaptalization", titleFont));
                    chapterChaptalization.setBookmarkTitle("Chaptalization");
                    rtfFile.add(chapterChaptalization);
                }
                Table pressTable = buildRtfTable("Press");
                if (pressTable != null) {
                    Chapter chapterPress = new Chapter("Press", 0);
                    chapterPress.setNumberDepth(0);
                    chapterPress.add(pressTable);
                    chapterPress.setTitle(new Paragraph("Press", titleFont));
                    chapterPress.setBookmarkTitle("Press");
                    rtfFile.add(chapterPress);
                }
                Table rackingsTable = buildRtfTable("Rackings");
                if (rackingsTable != null) {
                    Chapter chapterRackings = new Chapter("Rackings", 0);
                    chapterRackings.setNumberDepth(0);
                    chapterRackings.add(rackingsTable);
                    chapterRackings.setTitle(new Paragraph("Rackings", titleFont));
                    chapterRackings.setBookmarkTitle("Rackings");
                    rtfFile.add(chapterRackings);
                }
                Table topUpTable = buildRtfTable("Top Ups");
                if (topUpTable != null) {
                    Chapter chapterTopUp = new Chapter("Top Ups", 0);
                    chapterTopUp.setNumberDepth(0);
                    chapterTopUp.add(topUpTable);
                    chapterTopUp.setTitle(new Paragraph("Top Ups", titleFont));
                    chapterTopUp.setBookmarkTitle("Top Ups");
                    rtfFile.add(chapterTopUp);
                }
                Table tastingTable = buildRtfTable("Tastings");
                if (tastingTable != null) {
                    Chapter chapterTasting = new Chapter("Tastings", 0);
                    chapterTasting.setNumberDepth(0);
                    chapterTasting.add(tastingTable);
                    chapterTasting.setTitle(new Paragraph("Tastings", titleFont));
                    chapterTasting.setBookmarkTitle("Tastings");
                    rtfFile.add(chapterTasting);
                }
                Table filterTable = buildRtfTable("Filter");
                if (filterTable != null) {
                    Chapter chapterFilter = new Chapter("Filter", 0);
                    chapterFilter.setNumberDepth(0);
                    chapterFilter.add(filterTable);
                    chapterFilter.setTitle(new Paragraph("Filter", titleFont));
                    chapterFilter.setBookmarkTitle("Filter");
                    rtfFile.add(chapterFilter);
                }
                Table bottleTable = buildRtfTable("Bottle");
                if (bottleTable != null) {
                    Chapter chapterBottle = new Chapter("Bottle", 0);
                    chapterBottle.setNumberDepth(0);
                    chapterBottle.add(bottleTable);
                    chapterBottle.setTitle(new Paragraph("Bottle", titleFont));
                    chapterBottle.setBookmarkTitle("Bottle");
                    rtfFile.add(chapterBottle);
                }
                Table notesTable = buildRtfTable("Notes");
                if (notesTable != null) {
                    Chapter chapterNotes = new Chapter("Notes", 0);
                    chapterNotes.setNumberDepth(0);
                    chapterNotes.add(notesTable);
                    chapterNotes.setTitle(new Paragraph("Notes", titleFont));
                    chapterNotes.setBookmarkTitle("Notes");
                    rtfFile.add(chapterNotes);
                }
            } catch (DocumentException e) {
                // A document error is only printed to the error stream here, with no dialog, while
                // an I/O error still shows one.
                System.err.println(e.getMessage());
            } catch (IOException ex) {
                MessageDialogs.showError(amphora, ex.getMessage());
            }
            // The document is closed whether or not an exception occurred, which ends the RTF
            // output.
            rtfFile.close();
            if (fileOut != null) {
                try {
                    fileOut.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            // The folder is remembered under rtfDir even when an error was reported.
            preferences.put("rtfDir", fileChooser.getSelectedFile().getParent().replaceAll("'", "''"));
        }
    }
    
    /** This appends a two-column HTML table to the batch HTML buffer.
     *  @param tableType the type of data to append
     */
    public void appendTable(String tableType) {
        // Two-column layout: every column of every result row becomes its own table row holding a
        // label and a value. This suits queries such as Batch Information that return one row. The
        // heading and the table tags are written even when there are no rows.
        sqlQuery = buildQuery(tableType);
        // The result set goes into the shared field, and the finally block closes it.
        resultSet = Database.getInstance().executeQuery(sqlQuery);
        // The heading is the table type exactly as passed, written without escaping.
        htmlBuffer.append("<h2>" + tableType + "</h2><table cellpadding=\"5\">");
        String hdr = "";
        int row = 1;
        try {
            // A query that returned several rows would repeat the whole label-and-value block once
            // per row.
            while(resultSet.next()) {
                // The column count is read from the metadata on every pass of the loop.
                for (int column = 1; column 
                        <= resultSet.getMetaData().getColumnCount(); column++) {
                    // The branch is chosen by SQL type. Any type not listed here, including text,
                    // falls through to the default branch and is shown as a string.
                    switch (resultSet.getMetaData().getColumnType(column)) {
                        // Integers use the shared whole-number format.
                        case java.sql.Types.INTEGER:
                            htmlBuffer.append((new StringBuffer())
                                    .append("<tr><th>")
                                    .append(resultSet.getMetaData().getColumnLabel(column))
                                    .append("</th><td>")
                                    .append(integerFormat.format(resultSet.getInt(column)))
                                    .append("</td></tr>").toString());
                            break;
                        case java.sql.Types.DOUBLE:
                            // For DOUBLE columns the unit is looked up by column name rather than
                            // alias, so the match depends on the name the driver reports.
                            hdr = (new StringBuffer()).append(tableType)
                                    .append(resultSet.getMetaData().getColumnName(column)).toString();
                            // The unit is appended to the label only for DOUBLE values. A SIZE
                            // column, for example, gives the key Batch InformationSIZE, whose
                            // lower-case form ends in size and takes the batch-size unit.
                            htmlBuffer.append((new StringBuffer())
                                    .append("<tr><th>")
                                    .append(resultSet.getMetaData().getColumnLabel(column))
                                    .append(unitSuffix(hdr))
                                    .append("</th><td>")
                                    .append(decimalFormat.format(resultSet.getDouble(column)))
                                    .append("</td></tr>").toString());
                            break;
                        // Dates use the application's custom date format, the same one the other
                        // builders use.
                        case java.sql.Types.DATE:
                            htmlBuffer.append((new StringBuffer())
                                    .append("<tr><th>")
                                    .append(resultSet.getMetaData().getColumnLabel(column))
                                    .append("</th><td>")
                                    .append(Formatters.getInstance().getCustomDateFormat()
                                    .format(resultSet.getDate(column)))
                                    .append("</td></tr>").toString());
                            break;
                        // Times use the custom time format.
                        case java.sql.Types.TIME:
                            htmlBuffer.append((new StringBuffer())
                                    .append("<tr><th>")
                                    .append(resultSet.getMetaData().getColumnLabel(column))
                                    .append("</th><td>")
                                    .append(Formatters.getInstance().getCustomTimeFormat()
                                    .format(resultSet.getTime(column)))
                                    .append("</td></tr>").toString());
                            break;
                        default:
                            // Ampersands are replaced first, so the entities added by the later
                            // steps are not escaped again. For example, A<B & C becomes A&lt;B
                            // &amp; C.
                            if (resultSet.getString(column) != null) {
                                htmlBuffer.append((new StringBuffer())
                                        .append("<tr><th>")
                                        .append(resultSet.getMetaData().getColumnLabel(column))
                                        .append("</th><td>")
                                        .append(resultSet.getString(column).replaceAll("&", "&amp;")
                                        .replaceAll(">", "&gt;").replaceAll("<", "&lt;"))
                                        .append("</td></tr>").toString());
                            } else {
                                // StringBuffer.append with a null String writes the four letters
                                // null, so a SQL NULL shows as null in the cell.
                                htmlBuffer.append((new StringBuffer())
                                        .append("<tr><th>")
                                        .append(resultSet.getMetaData().getColumnLabel(column))
                                        .append("</th><td>")
                                        .append(resultSet.getString(column))
                                        .append("</td></tr>").toString());
                            }
                            break;
                    }
                }
                row++;
            }
            // The closing tag is written after the loop. An SQL error inside the loop jumps past
            // it.
            htmlBuffer.append("</table>");
        } catch (SQLException e) {
            // Errors are shown in a dialog that has no owner window.
            MessageDialogs.showError(null, e.getMessage());
        } finally {
            try {
                // The result set is closed whether or not an error occurred.
                resultSet.close();
            } catch (SQLException e) {
                MessageDialogs.showError(null, e.getMessage());
            }
        }
    }
    
    /** This writes an HTML file including the batch log and a link to a
     *  style sheet.
     *  @param batchName the selected batch name
     *  @return the URL of the HTML file, or an empty string on failure
     */
    public final String writeTempHtml(String batchName) {
        // This stays null unless every writing step succeeds, and it decides the return value.
        URL batchUrl = null;
        BufferedWriter htmlWriter = null;
        // The file has a fixed name relative to the working directory, and each call replaces its
        // contents.
        File tempHtml = new File("batch.html");
        try {
            // createNewFile does nothing when the file already exists. The output stream below
            // empties the file either way.
            tempHtml.createNewFile();
            // The writer wraps a byte stream, so the character encoding is fixed here rather than
            // taken from the platform default.
            htmlWriter = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(tempHtml.getPath()), "UTF-8"));
            // Written as UTF-8 to match the encoding declared in the XML prologue from buildHtml.
            htmlWriter.write(buildHtml(batchName));
            // Closing flushes the buffered text to disk before the URL is made.
            htmlWriter.close();
            // The caller receives a file URL it can load. If writing fails, it gets an empty
            // string instead.
            batchUrl = tempHtml.toURI().toURL();
        } catch (IOException ex) {
            // On failure the error is printed and batchUrl stays null.
            ex.printStackTrace();
        }
        if (batchUrl != null) {
            // The returned string is a file-scheme URL for batch.html.
            return batchUrl.toString();
        }
        return "";
    }
    
    /** This builds a SQL query that is specific to the type of data to
     *  export.
     *  @param tableType the type of data to return
     *  @return the SQL query
     */
    public final String buildQuery(String tableType) {
        // Every query is limited to this.batchName, escaped for use inside a quoted literal, so
        // that field must be set before this is called.
        String batchName = escapeSqlLiteral(this.batchName);
        // The column aliases double as table headers. Joined to the table type, they are also the
        // keys unitSuffix matches on, so renaming an alias can change or drop its unit.
        if (tableType.equals("Crush")) {
            // Crush rows are ordered by container, then date, then ID, so rows on the same day
            // keep the order of their IDs.
            sqlQuery = (new StringBuffer()).append("SELECT CONTAINER AS \"Container\",DATE AS \"Date\",")
                    .append("FRUIT_QUANTITY AS \"Fruit Quantity\",NOTES AS \"Note\" FROM CRUSH WHERE ")
                    .append("BATCH_ID='").append(batchName).append("' ORDER BY CONTAINER,DATE,ID;").toString();
        } else if (tableType.equals("Press")) {
            // Press includes the process, which is part of its sort order.
            sqlQuery = (new StringBuffer()).append("SELECT CONTAINER AS \"Container\",DATE AS \"Date\",")
                    .append("QUANTITY_FREE AS \"Free Run\",QUANTITY_PRESS AS \"Press Run\",")
                    .append("QUANTITY_TOTAL AS \"Total\",YIELD AS \"Yield\",PROCESS AS \"Process\",")
                    .append("NOTES AS \"Note\" FROM PRESS WHERE ")
                    .append("BATCH_ID='").append(batchName).append("' ORDER BY CONTAINER,PROCESS,DATE,ID;").toString();
        } else if (tableType.equals("Blend Composition")) {
            // The batch is matched by NAME through the join on BATCH. Rows list the component
            // batches by their own ID, and components with zero quantity are left out.
            sqlQuery = (new StringBuffer()).append("SELECT BLEND.BATCH_ID AS \"Batch ID\",VARIETY AS ")
                    .append("\"Variety\",QUANTITY AS \"Quantity\",PERCENTAGE AS \"Percentage\" FROM ")
                    .append("BLEND INNER JOIN BATCH ON BATCH.BATCH_ID=BLEND.BATCH_ID WHERE ")
                    .append("NAME='").append(batchName).append("' ")
                    .append("AND QUANTITY!=0 ORDER BY QUANTITY,BLEND.BATCH_ID").toString();
        } else if (tableType.equals("Measurements")) {
            // TA and VA have no alias, so their label is the column name itself. Measurements plus
            // TA lower-cases to measurementsta, which ends in ta and takes taUnits.
            sqlQuery = (new StringBuffer()).append("SELECT CONTAINER AS \"Container\",DATE AS ")
                    .append("\"Date\",TIME AS \"Time\",SUGAR AS \"Sugar\",TA,TARTARIC AS \"Tartaric\",")
                    .append("MALIC AS \"Malic\",CITRIC AS \"Citric\",LACTIC AS \"Lactic\",VA,")
                    .append("PH AS \"pH\",FREE_SO2 AS \"Free SO2\",MOL_SO2 AS ")
                    .append("\"Mol. SO2\",BOUND_SO2 AS \"Bound SO2\",TOTAL_SO2 AS ")
                    .append("\"Total SO2\",TEMP AS \"Temp.\",ALCOHOL AS ")
                    .append("\"Alcohol (%)\",PROCESS AS \"Process\",NOTES AS ")
                    .append("\"Note\" FROM MEASUREMENTS WHERE ").append("BATCH_ID=")
                    .append("'").append(batchName).append("' ORDER BY CONTAINER,DATE,ID;").toString();
        } else if (tableType.equals("Alcoholic Fermentation")) {
            // The Yeast Quantity header traces through unitSuffix as alcoholic fermentationyeast
            // quantity and takes the yeast unit. Must Quantity falls through to the general
            // quantity test.
            sqlQuery = (new StringBuffer()).append("SELECT CONTAINER AS \"Container\",START_DATE AS ")
                    .append("\"Start Date\",END_DATE AS \"End Date\",MUST_QUANTITY AS ")
                    .append("\"Must Quantity\",SOURCE AS \"Source\",STRAIN AS \"Strain\",")
                    .append("QUANTITY AS \"Yeast Quantity\",NOTES AS ")
                    .append("\"Note\" FROM FERMENTATION WHERE BATCH_ID='").append(batchName)
                    .append("' AND TYPE='Alcoholic' ORDER BY CONTAINER,START_DATE,ID;").toString();
        } else if (tableType.equals("Malolactic Fermentation")) {
            // ML Quantity gives malolactic fermentationml quantity, which takes the culture unit.
            sqlQuery = (new StringBuffer()).append("SELECT CONTAINER AS \"Container\",START_DATE AS ")
                    .append("\"Start Date\",END_DATE AS \"End Date\",MUST_QUANTITY AS ")
                    .append("\"Must Quantity\",SOURCE AS \"Source\",STRAIN AS \"Strain\",")
                    .append("QUANTITY AS \"ML Quantity\",NOTES AS ")
                    .append("\"Note\" FROM FERMENTATION WHERE BATCH_ID='").append(batchName)
                    .append("' AND TYPE='Malolactic' ORDER BY CONTAINER,START_DATE,ID;").toString();
        } else if (tableType.equals("Cap Management")) {
            // Cap Management's Temp. header takes the temperature unit.
            sqlQuery = (new StringBuffer()).append("SELECT CONTAINER AS \"Container\",DATE AS ")
                    .append("\"Date\",TIME AS \"Time\",TASK AS ")
                    .append("\"Task\",TEMP AS \"Temp.\",PROCESS AS ")
                    .append("\"Process\",NOTES AS \"Note\" FROM CAP WHERE BATCH_ID='").append(batchName)
                    .append("' ORDER BY CONTAINER,PROCESS,DATE,TIME,ID;").toString();
        } else if (tableType.equals("Chaptalization")) {
            // The Sugar Added header matches the exact chaptalizationsugar added test, while Start
            // Sugar and End Sugar end in sugar.
            sqlQuery = (new StringBuffer()).append("SELECT CONTAINER AS \"Container\",DATE AS \"Date\",")
                    .append("TIME AS \"Time\",SUGAR AS \"Sugar Added\",SUGAR_START AS ")
                    .append("\"Start Sugar\",SUGAR_END AS \"End Sugar\",PROCESS AS ")
                    .append("\"Process\",NOTES AS \"Note\" FROM CHAPTALIZATION WHERE BATCH_ID='")
                    .append(batchName).append("' ORDER BY CONTAINER,PROCESS,DATE,TIME,ID;").toString();
        } else if (tableType.equals("Cold Stabilization")) {
            // Cold Stabilization, Cold Settle and Cold Soak share one column layout and differ
            // only in their source table.
            sqlQuery = (new StringBuffer()).append("SELECT CONTAINER AS \"Container\",START_DATE AS \"Start Date\",")
                    .append("END_DATE AS \"End Date\",QUANTITY AS \"Quantity\",TEMP AS \"Temp.\",")
                    .append("NOTES AS \"Note\" FROM COLD_STABLE WHERE BATCH_ID='")
                    .append(batchName).append("' ORDER BY CONTAINER,START_DATE,ID;").toString();
        } else if (tableType.equals("Cold Settle")) {
            sqlQuery = (new StringBuffer()).append("SELECT CONTAINER AS \"Container\",START_DATE AS \"Start Date\",")
                    .append("END_DATE AS \"End Date\",QUANTITY AS \"Quantity\",TEMP AS \"Temp.\",")
                    .append("NOTES AS \"Note\" FROM COLD_SETTLE WHERE BATCH_ID='")
                    .append(batchName).append("' ORDER BY CONTAINER,START_DATE,ID;").toString();
        } else if (tableType.equals("Filter")) {
            // Filter pads appear under the Item and Grade aliases. Neither alias matches a unit
            // test.
            sqlQuery = (new StringBuffer()).append("SELECT CONTAINER AS \"Container\",DATE AS ")
                    .append("\"Date\",PAD_ID AS \"Item\",PAD_TYPE AS \"Grade\",PROCESS AS \"Process\",")
                    .append("NOTES AS \"Note\" FROM FILTER ")
                    .append("WHERE BATCH_ID='").append(batchName).append("' ")
                    .append("ORDER BY CONTAINER,PROCESS,DATE,ID;").toString();
        } else if (tableType.equals(Messages.getString("Process.Bulk"))) {
            // The bulk and sur-lie table types come from resource strings. Callers must pass the
            // same strings for these branches to match.
            sqlQuery = (new StringBuffer()).append("SELECT CONTAINER AS \"Container\",START_DATE AS \"Start Date\",")
                    .append("END_DATE AS \"End Date\",QUANTITY AS \"Quantity\",")
                    .append("NOTES AS \"Note\" FROM AGE WHERE BATCH_ID='")
                    .append(batchName).append("' ORDER BY CONTAINER,START_DATE,ID;").toString();
        } else if (tableType.equals(Messages.getString("Process.Sur"))) {
            // Sur-lie rows come from SURLIE_AGE, with the same columns as bulk ageing.
            sqlQuery = (new StringBuffer()).append("SELECT CONTAINER AS \"Container\",START_DATE AS \"Start Date\",")
                    .append("END_DATE AS \"End Date\",QUANTITY AS \"Quantity\",")
                    .append("NOTES AS \"Note\" FROM SURLIE_AGE WHERE BATCH_ID='")
                    .append(batchName).append("' ORDER BY CONTAINER,START_DATE,ID;").toString();
        } else if (tableType.equals("Cold Soak")) {
            sqlQuery = (new StringBuffer()).append("SELECT CONTAINER AS \"Container\",START_DATE AS \"Start Date\",")
                    .append("END_DATE AS \"End Date\",QUANTITY AS \"Quantity\",TEMP AS \"Temp.\",")
                    .append("NOTES AS \"Note\" FROM SOAK WHERE BATCH_ID='")
                    .append(batchName).append("' ORDER BY CONTAINER,START_DATE,ID;").toString();
        } else if (tableType.equals("Top Ups")) {
            // Top Ups keep the process in their sort order, as most per-container sections do.
            sqlQuery = (new StringBuffer()).append("SELECT CONTAINER AS \"Container\",DATE AS \"Date\",")
                    .append("QUANTITY AS \"Quantity\",SOURCE_BATCH AS \"Source Batch\",")
                    .append("SOURCE_CONTAINER AS \"Source Container\",PROCESS AS \"Process\",")
                    .append("NOTES AS \"Note\" FROM TOP_UP WHERE BATCH_ID='")
                    .append(batchName).append("' ORDER BY CONTAINER,PROCESS,DATE,ID;").toString();
        } else if (tableType.equals("Rackings")) {
            // Rackings have no single container column. Rows show the source and target containers
            // and are ordered by date, then TIMESTAMP.
            sqlQuery = (new StringBuffer()).append("SELECT DATE AS \"Date\",")
                    .append("FROM_CONTAINER AS \"From\",TO_CONTAINER AS \"To\",")
                    .append("QUANTITY AS \"Quantity\",LOSS AS \"Loss\",PROCESS AS \"Process\",")
                    .append("NOTES AS \"Note\" FROM RACKINGS WHERE BATCH_ID='")
                    .append(batchName).append("' ORDER BY DATE,TIMESTAMP;").toString();
        } else if (tableType.equals("Bottle")) {
            // Bottle Size, Res. Sugar and the bottle count each take their own exact unit, while
            // Alcohol (%/vol.) gets none.
            sqlQuery = (new StringBuffer()).append("SELECT CONTAINER AS \"Container\",DATE AS \"Date\",")
                    .append("WINE_NAME AS \"Wine Name\",WINE_QUANTITY AS \"Wine Quantity\",")
                    .append("QUANTITY AS \"Quantity\",BOTTLE_SIZE AS \"Bottle Size\",")
                    .append("CLOSURE_TYPE AS \"Closure\",ALCOHOL AS \"Alcohol (%/vol.)\",")
                    .append("SUGAR AS \"Res. Sugar\",PROCESS AS \"Process\",NOTES AS ")
                    .append("\"Note\" FROM BOTTLE WHERE BATCH_ID='")
                    .append(batchName).append("' ORDER BY CONTAINER,DATE,ID;").toString();
        } else if (tableType.equals("Tastings")) {
            // Tastings show container, date, score, process and note.
            sqlQuery = (new StringBuffer()).append("SELECT CONTAINER AS \"Container\",DATE AS \"Date\",")
                    .append("SCORE AS \"Score\",PROCESS AS \"Process\",NOTES AS ")
                    .append("\"Note\" FROM TASTINGS WHERE BATCH_ID='")
                    .append(batchName).append("' ORDER BY CONTAINER,PROCESS,DATE,ID;").toString();
        } else if (tableType.equals("Notes")) {
            // Notes are ordered by date and then by ID.
            sqlQuery = (new StringBuffer()).append("SELECT DATE AS \"Date\",NOTES AS ")
                    .append("\"Note\" FROM NOTES WHERE BATCH_ID='")
                    .append(batchName).append("' ORDER BY DATE,ID;").toString();
        } else if (tableType.equals("Additions")) {
            // Additions plus Quantity matches the additionsquantity test, so the quantity header
            // has no unit.
            sqlQuery = (new StringBuffer()).append("SELECT CONTAINER AS \"Container\",DATE AS \"Date\",QUANTITY AS ")
                    .append("\"Quantity\",ADDITION AS \"Addition\",PROCESS AS \"Process\",NOTES AS \"Note\" ")
                    .append("FROM ADDITIONS WHERE BATCH_ID='").append(batchName).append("' ")
                    .append("ORDER BY CONTAINER,PROCESS,DATE,ID;").toString();
        } else if (tableType.equals("Measurement Summary")) {
            // This summary selects only some measurement columns and sorts by time within each
            // date, unlike the Measurements branch, which sorts by date and then ID.
            sqlQuery = (new StringBuffer()).append("SELECT CONTAINER AS \"Container\",DATE AS ")
                    .append("\"Date\",TIME AS \"Time\",SUGAR AS \"Sugar\",TA,PH AS \"pH\",FREE_SO2 AS \"Free SO2\",")
                    .append("TEMP AS \"Temp.\",PROCESS AS \"Process\",")
                    .append("NOTES AS \"Note\" FROM MEASUREMENTS WHERE BATCH_ID='").append(batchName)
                    .append("' ORDER BY CONTAINER,DATE,TIME,ID;").toString();
        } else if (tableType.equals("Acid")) {
            // Every acid column except pH takes the acid unit, through the ta, tartaric, malic,
            // citric, lactic and va tests.
            sqlQuery = (new StringBuffer()).append("SELECT CONTAINER AS \"Container\",DATE AS \"Date\",")
                    .append("TIME AS \"Time\",TA AS \"TA\",TARTARIC AS \"Tartaric\",MALIC AS ")
                    .append("\"Malic\",CITRIC AS \"Citric\",LACTIC AS \"Lactic\",VA AS \"VA\",")
                    .append("PH AS \"pH\",PROCESS AS \"Process\" FROM MEASUREMENTS WHERE BATCH_ID='")
                    .append(batchName).append("' ORDER BY CONTAINER,DATE,TIME,ID;").toString();
        } else if (tableType.equals("SO2")) {
            // Here Total SO2 is computed as free plus bound, whereas the Measurements query reads
            // the TOTAL_SO2 column.
            sqlQuery = (new StringBuffer()).append("SELECT CONTAINER AS \"Container\",DATE AS \"Date\",TIME AS ")
                    .append("\"Time\",FREE_SO2 AS \"Free SO2\",MOL_SO2 AS \"Mol. SO2\",BOUND_SO2 AS \"Bound SO2\",")
                    .append("FREE_SO2+BOUND_SO2 AS \"Total SO2\",PROCESS AS \"Process\" FROM MEASUREMENTS ")
                    .append("WHERE BATCH_ID='").append(batchName)
                    .append("' ORDER BY CONTAINER,DATE,TIME,ID;").toString();
        } else if (tableType.equals("Temperature")) {
            // Only temperature readings with their container, date, time and process are selected.
            sqlQuery = (new StringBuffer()).append("SELECT CONTAINER AS \"Container\",DATE AS \"Date\",TIME AS \"Time\",")
                    .append("TEMP AS \"Temp.\",PROCESS AS \"Process\" FROM MEASUREMENTS WHERE ")
                    .append("BATCH_ID='").append(batchName)
                    .append("' ORDER BY CONTAINER,DATE,TIME,ID;").toString();
        } else if (tableType.equals("Alcohol")) {
            // The Alcohol (%) alias matches no unit test, so its header has no suffix.
            sqlQuery = (new StringBuffer()).append("SELECT CONTAINER AS \"Container\",DATE AS \"Date\",TIME AS \"Time\",")
                    .append("ALCOHOL AS \"Alcohol (%)\",PROCESS AS \"Process\" FROM MEASUREMENTS ")
                    .append("WHERE BATCH_ID='").append(batchName)
                    .append("' ORDER BY CONTAINER,DATE,TIME,ID;").toString();
        } else if (tableType.equals("Sugar")) {
            // Sugar plus Sugar lower-cases to sugarsugar and takes the sugar unit.
            sqlQuery = (new StringBuffer()).append("SELECT CONTAINER AS \"Container\",DATE AS \"Date\",TIME AS \"Time\",")
                    .append("SUGAR AS \"Sugar\",PROCESS AS \"Process\" FROM MEASUREMENTS WHERE ")
                    .append("BATCH_ID='").append(batchName)
                    .append("' ORDER BY CONTAINER,DATE,TIME,ID;").toString();
        } else if (tableType.equals("Fermentation Detail")) {
            // Only measurements recorded under the alcoholic fermentation process are included, so
            // this can be empty even when the batch has a fermentation.
            sqlQuery = (new StringBuffer()).append("SELECT CONTAINER AS \"Container\",DATE AS \"Date\",TIME AS \"Time\",")
                    .append("SUGAR AS \"Sugar\",TEMP AS \"Temp.\" FROM MEASUREMENTS WHERE PROCESS=")
                    .append("'Alcoholic Fermentation' AND BATCH_ID='")
                    .append(batchName).append("' ORDER BY CONTAINER,DATE,TIME,ID;").toString();
        } else if (tableType.equals("Batch Cost")) {
            // Unit Cost and Total Cost end in cost and take the currency. Quantity gives batch
            // costquantity, which gets no unit.
            sqlQuery = (new StringBuffer()).append("SELECT DATE AS \"Date\",")
                    .append("QUANTITY AS \"Quantity\",UNITS AS \"Units\",")
                    .append("ITEM AS \"Item\",UNIT_COST AS \"Unit Cost\",COST AS \"Total Cost\",")
                    .append("CATEGORY AS \"Category\",SOURCE AS \"Vendor\",NOTES AS ")
                    .append("\"Note\" FROM COST WHERE BATCH_ID='")
                    .append(batchName)
                    .append("' ORDER BY DATE,CATEGORY,ITEM,SOURCE,COST;").toString();
        } else if (tableType.equals("Batch Information")) {
            // There is no ORDER BY, because one row is expected per batch ID. The colour alias
            // comes from a resource string, so its header follows the user's language.
            sqlQuery = (new StringBuffer()).append("SELECT BATCH_ID AS \"Batch ID\",")
                    .append("OTHER_ID AS \"Other ID\",")
                    .append("START_DATE AS \"Start Date\",VINTAGE AS ")
                    .append("\"Vintage\",BEVERAGE_TYPE AS \"Beverage Type\",VARIETY ")
                    .append("AS \"Variety\",COLOUR AS \"").append(Messages.getString("BatchPanel.39"))
                    .append("\",MUST_TYPE AS \"Must Type\",SWEETNESS AS \"Sweetness\",")
                    .append("CARBONATION AS \"Carbonation\",")
                    .append("BEVERAGE_CLASS AS \"Classification\",SOURCE AS ")
                    .append("\"Source\",SIZE AS \"Size\",COST AS \"Cost\",")
                    .append("RECIPE AS \"Recipe\",NOTES AS \"Note\" FROM BATCH WHERE BATCH_ID='")
                    .append(batchName).append("'").toString();
        } else if (tableType.equals("Fruit Composition")) {
            // Harvest rows are tied to this batch through HARVEST_MAP, and Quantity is the mapped
            // quantity, not the whole harvest.
            sqlQuery = (new StringBuffer()).append("SELECT VINEYARD_HARVEST.HARVEST_ID AS \"Fruit ID\",")
                    .append("VINEYARD AS \"Vineyard\",BLOCK AS \"Block\",")
                    .append("VARIETY AS \"Variety\",HARVEST_MAP.QUANTITY AS \"Quantity\",UNITS AS \"Units\",")
                    .append("SUGAR AS \"Sugar\",TA, PH AS \"pH\" ")
                    .append("FROM VINEYARD_HARVEST,HARVEST_MAP WHERE HARVEST_MAP.HARVEST_ID=")
                    .append("VINEYARD_HARVEST.HARVEST_ID AND BATCH_ID='")
                    .append(batchName).append("' ORDER BY VINEYARD_HARVEST.HARVEST_ID").toString();
        }
        // A table type that matches no branch leaves sqlQuery untouched, so the previous query is
        // returned and run again.
        return sqlQuery;
    }
    
    /** This quotes a batch name for use inside a SQL string literal,
     *  accepting names whose quotes are already doubled.
     *  @param value the batch name
     *  @return the batch name with every quote doubled exactly once
     */
    private static String escapeSqlLiteral(String value) {
        // A null name is returned unchanged. buildQuery then appends it with StringBuffer, which
        // writes the text null inside the quotes.
        if (value == null) {
            return null;
        }
        // Collapsing doubled quotes first and then doubling every quote gives the same result
        // whether the name arrives raw or already stored with doubled quotes. For example, both
        // O'Brien and O''Brien become O''Brien, so the quoted literal always closes where
        // intended. A null name stays null.
        return value.replace("''", "'").replace("'", "''");
    }
    
    /** This appends a multiple-column HTML table, with header row, to the
     *  batch HTML buffer.
     *  @param tableType the type of data to append
     */
    public void appendTableWithHeader(String tableType) {
        // The query is built from the shared batch name and stored in sqlQuery before it runs.
        sqlQuery = buildQuery(tableType);
        // This is set only when the result has rows, and it decides whether the body loop runs.
        boolean rowsExist = false;
        resultSet = Database.getInstance().executeQuery(sqlQuery);
        try {
            // isBeforeFirst is true only when the result holds at least one row, so a section with
            // no rows writes neither a heading nor a table.
            if (resultSet.isBeforeFirst()) {
                rowsExist = true;
                // The heading is the table type exactly as passed, without escaping.
                htmlBuffer.append("<h2>" + tableType + "</h2><table cellpadding=\"5\">");
                htmlBuffer.append("<tr>");
                String hdr = "";
                String hdrSuffix = "";
                for (int column = 1; column 
                        <= resultSet.getMetaData().getColumnCount(); column++) {
                    // The header shows the column alias from the query.
                    hdr = resultSet.getMetaData().getColumnLabel(column);
                    // The unit key is the table type plus the alias. For example, Crush plus Fruit
                    // Quantity gives crushfruit quantity, which takes the fruit unit.
                    htmlBuffer.append((new StringBuffer())
                            .append("<th>")
                            .append(hdr)
                            .append(unitSuffix(tableType + hdr))
                            .append("</th>").toString());
                }
                htmlBuffer.append("</tr>");
            } else {
                // With no rows the result set is closed here, because the closing finally block
                // below runs only when rows exist.
                resultSet.close();
            }
        } catch (SQLException e) {
            // Errors are shown in a dialog that has no owner window.
            MessageDialogs.showError(null, e.getMessage());
        }
        if (rowsExist) {
            try {
                int row = 1;
                String hdr = "";
                // The cursor still sits before the first row, so the first call to next() reads
                // row one.
                while(resultSet.next()) {
                    htmlBuffer.append("<tr>");
                    for (int column = 1; column 
                            <= resultSet.getMetaData().getColumnCount(); column++) {
                        switch (resultSet.getMetaData().getColumnType(column)) {
                            // Numbers, dates and times are right-aligned, while text cells keep
                            // the default alignment.
                            case java.sql.Types.INTEGER:
                                htmlBuffer.append((new StringBuffer())
                                        .append("<td align=\"right\">")
                                        .append(integerFormat.format(resultSet.getInt(column)))
                                        .append("</td>").toString());
                                break;
                            // Data cells carry no unit, which appears only in the column header.
                            case java.sql.Types.DOUBLE:
                                htmlBuffer.append((new StringBuffer())
                                        .append("<td align=\"right\">")
                                        .append(decimalFormat.format(resultSet.getDouble(column)))
                                        .append("</td>").toString());
                                break;
                            case java.sql.Types.DATE:
                                htmlBuffer.append((new StringBuffer())
                                        .append("<td align=\"right\">")
                                        .append(Formatters.getInstance().getCustomDateFormat()
                                        .format(resultSet.getDate(column)))
                                        .append("</td>").toString());
                                break;
                            case java.sql.Types.TIME:
                                htmlBuffer.append((new StringBuffer())
                                        .append("<td align=\"right\">")
                                        .append(Formatters.getInstance().getCustomTimeFormat()
                                        .format(resultSet.getTime(column)))
                                        .append("</td>").toString());
                                break;
                            default:
                                // Text is escaped the same way as in the two-column table.
                                if (resultSet.getString(column) != null) {
                                    htmlBuffer.append((new StringBuffer())
                                            .append("<td>")
                                            .append(resultSet.getString(column).replaceAll("&", "&amp;")
                                            .replaceAll(">", "&gt;").replaceAll("<", "&lt;"))
                                            .append("</td>").toString());
                                } else {
                                    // As above, a SQL NULL prints as the text null.
                                    htmlBuffer.append((new StringBuffer())
                                            .append("<td>")
                                            .append(resultSet.getString(column))
                                            .append("</td>").toString());
                                }
                                break;
                        }
                    }
                    htmlBuffer.append("</tr>");
                    row++;
                }
                // The table is closed after the last row.
                htmlBuffer.append("</table>");
            } catch (SQLException e) {
                MessageDialogs.showError(null, e.getMessage());
            } finally {
                try {
                    // The result set is closed whether or not an error occurred.
                    resultSet.close();
                } catch (SQLException e) {
                    MessageDialogs.showError(null, e.getMessage());
                }
            }
        }
    }
    
    /** This returns the suffix for data series, or table headers.
     *  @param tableField the concatenated string of table name and data
     *  column name
     *  @return the field suffix
     */
    public final String unitSuffix(String tableField) {
        // This holds the option value as a plain object, which is turned into text only at the
        // end.
        Object suffix = null;
        // Branch order matters, because most tests use endsWith on the lower-cased table type
        // joined to the column label. Exact matches and narrower endings must come before the
        // general endings they share a tail with. Without the branches above the final "quantity"
        // test, "Fruit Composition" + "Quantity" and "Batch Cost" + "Quantity" would get the
        // batch-size unit, and so would "Crush" + "Fruit Quantity". Likewise "Bottle" + "Bottle
        // Size" would get the batch-size unit from the "size" test.
        if (tableField.toLowerCase().equals("fruit compositionquantity")) {
            // The Fruit Composition query also returns a Units column, and this exact match keeps
            // the Quantity header without a unit.
            suffix = null;
        } else if (tableField.toLowerCase().endsWith("cost")) {
            // For example, Batch Cost plus Unit Cost, Batch Cost plus Total Cost, and Batch
            // Information plus Cost all end in cost and take the currency.
            suffix = OptionsCache.getOptions().get("currency");
        } else if (tableField.toLowerCase().endsWith("costquantity")) {
            // This is reached only when the key does not end in cost. Batch Cost plus Quantity
            // gives batch costquantity, which matches here.
            suffix = null;
        } else if (tableField.toLowerCase().endsWith("additionsquantity")) {
            // additionsquantity also ends with quantity, so this earlier test keeps the addition
            // quantity without a unit.
            suffix = null;
        } else if (tableField.toLowerCase().equals("bottlebottle size")) {
            // The bottle unit is used as stored, without abbreviation.
            suffix = OptionsCache.getOptions().get("bottleUnits");
        } else if (tableField.toLowerCase().endsWith("size")) {
            // The batch-size unit is shortened by abbreviateUnit, and the same call serves every
            // volume branch further down.
            suffix = OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions()
                    .get("batchSizeUnits").toString());
        } else if (tableField.toLowerCase().equals("bottleres. sugar")) {
            // This test must stay ahead of the general "sugar" test so that residual sugar on
            // bottling keeps its own unit.
            suffix = OptionsCache.getOptions().get("r_sugarUnits");
        } else if (tableField.toLowerCase().endsWith("sugar")) {
            // "Sugar", "Start Sugar" and "End Sugar" land here. "chaptalizationsugar added" ends
            // in "added", so it is matched by its own exact test further down.
            suffix = OptionsCache.getOptions().get("sugarUnits");
        } else if (tableField.toLowerCase().endsWith("ta")) {
            // The tail "ta" matches any label ending in those two letters, not only the TA column.
            // A new column whose label ends that way would pick up the acid unit.
            suffix = OptionsCache.getOptions().get("taUnits");
        } else if (tableField.toLowerCase().endsWith("crushfruit quantity")) {
            // This test can come after the ta test, because this key ends in quantity and so never
            // matches ta.
            suffix = OptionsCache.getOptions().get("fruitUnits");
        } else if (tableField.toLowerCase().endsWith("fermentationyeast quantity")) {
            // Alcoholic Fermentation plus Yeast Quantity lower-cases to alcoholic
            // fermentationyeast quantity, which ends with this text.
            suffix = OptionsCache.getOptions().get("yeastUnits");
        } else if (tableField.toLowerCase().endsWith("fermentationml quantity")) {
            // Malolactic Fermentation plus ML Quantity ends with fermentationml quantity and takes
            // the culture unit.
            suffix = OptionsCache.getOptions().get("cultureUnits");
        } else if (tableField.toLowerCase().equals("bottlequantity")) {
            // Only the bottle count uses the inventory unit. "Bottle" + "Wine Quantity" falls
            // through to the batch-size unit at the "quantity" test.
            suffix = OptionsCache.getOptions().get("invUnits");
        } else if (tableField.toLowerCase().endsWith("temp.")) {
            // This matches the Temp. alias used in several tables.
            suffix = OptionsCache.getOptions().get("tempUnits");
        } else if (tableField.toLowerCase().endsWith("temp")) {
            // This matches keys that end in temp with no dot, such as a raw TEMP column name once
            // lower-cased.
            suffix = OptionsCache.getOptions().get("tempUnits");
        } else if (tableField.toLowerCase().equals("chaptalizationsugar added")) {
            // This is the exact match for the Chaptalization Sugar Added header.
            suffix = OptionsCache.getOptions().get("sugarAddUnits");
        } else if (tableField.toLowerCase().endsWith("run")) {
            // Press plus Free Run or Press Run ends in run and takes the abbreviated batch-size
            // unit.
            suffix = OptionsCache.getInstance().abbreviateUnit(
                    OptionsCache.getOptions().get("batchSizeUnits").toString());
        } else if (tableField.toLowerCase().equals("presstotal")) {
            // Only the Press Total column matches here. A Total column in another table gets no
            // unit from this test.
            suffix = OptionsCache.getInstance().abbreviateUnit(
                    OptionsCache.getOptions().get("batchSizeUnits").toString());
        } else if (tableField.toLowerCase().equals("rackingsloss")) {
            // Rackings Loss takes the same abbreviated batch-size unit.
            suffix = OptionsCache.getInstance().abbreviateUnit(
                    OptionsCache.getOptions().get("batchSizeUnits").toString());
        } else if (tableField.toLowerCase().endsWith("so2")) {
            // Covers the Free, Mol., Bound and Total SO2 columns alike.
            suffix = OptionsCache.getOptions().get("sulphUnits");
        } else if (tableField.toLowerCase().endsWith("tartaric")) {
            // The individual acid columns share the taUnits option with TA.
            suffix = OptionsCache.getOptions().get("taUnits");
        } else if (tableField.toLowerCase().endsWith("malic")) {
            suffix = OptionsCache.getOptions().get("taUnits");
        } else if (tableField.toLowerCase().endsWith("citric")) {
            suffix = OptionsCache.getOptions().get("taUnits");
        } else if (tableField.toLowerCase().endsWith("lactic")) {
            suffix = OptionsCache.getOptions().get("taUnits");
        } else if (tableField.toLowerCase().endsWith("va")) {
            // Like the ta test, this tail test catches any key ending in va, such as Acid plus VA.
            suffix = OptionsCache.getOptions().get("taUnits");
        } else if (tableField.toLowerCase().equals("pressyield")) {
            // Yield is a ratio: the abbreviated batch-size unit, a slash, then the fruit unit.
            suffix = (new StringBuffer()).append(
                    OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions()
                    .get("batchSizeUnits").toString())).append("/")
                    .append(OptionsCache.getOptions().get("fruitUnits")).toString();
        } else if (tableField.toLowerCase().endsWith("quantity")) {
            // This is the catch-all for quantities, for example Cold Soak plus Quantity, Top Ups
            // plus Quantity, and Alcoholic Fermentation plus Must Quantity.
            suffix = OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions()
                    .get("batchSizeUnits").toString());
        } else {
            suffix = null;
        }
        // When nothing matches, or the option has no value, the result is an empty string, so
        // callers can always append it to a label.
        if (suffix == null) {
            return "";
        }
        // Two sugar scale names are shortened for headers. For example, a sugarUnits value of Brix
        // makes the header "Sugar (B°)".
        if (suffix.equals("Specific Gravity")) {
            // The comparison uses the option value's equals, so only the exact text Specific
            // Gravity is shortened.
            suffix = "S.G.";
        } else if (suffix.equals("Brix")) {
            suffix = "B\u00b0";
        }
        // The result carries a leading space and parentheses, so a suffix of S.G. gives " (S.G.)".
        return (new StringBuffer()).append(" (").append(suffix.toString()).append(")").toString();
    }
    
    /** This creates and populates a PDF table from the database.
     *  @param tableType type of data to return
     *  @return the completed PdfPTable, or null if there are no rows
     */
    public final PdfPTable buildPdfTable(String tableType) {
        // The query is stored in the shared field and run. The result set is closed in the finally
        // block below.
        sqlQuery = buildQuery(tableType);
        resultSet = Database.getInstance().executeQuery(sqlQuery);
        boolean rowsExist = false;
        int columns = 0;
        try {
            // If the metadata cannot be read, columns stays 0.
            columns = resultSet.getMetaData().getColumnCount();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        // The column count is read once from the metadata and used for both the header and the
        // data rows, so each result row fills exactly one table row.
        PdfPTable dataTable = new PdfPTable(columns);
        // One header row, which PdfPTable repeats at the top of every page the table spans.
        dataTable.setHeaderRows(1);
        // The table is left-aligned on the page.
        dataTable.setHorizontalAlignment(Element.ALIGN_LEFT);
        // The table spans the full text width, with 10 points of space above it.
        dataTable.setWidthPercentage(100f);
        dataTable.setSpacingBefore(10f);
        try {
            // Headers are written only when the result has rows.
            if (resultSet.isBeforeFirst()) {
                String hdr = "";
                for (int column = 1; column 
                        <= resultSet.getMetaData().getColumnCount(); column++) {
                    hdr = resultSet.getMetaData().getColumnLabel(column);
                    // Each header shows the alias plus its unit, in the bold font.
                    ShadedPdfCell headerCell = new ShadedPdfCell(new Paragraph(hdr
                            + unitSuffix(tableType + hdr), boldFont));
                    headerCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    // Header cells use the same light grey as the detail table labels.
                    headerCell.setBackgroundColor(headerColor);
                    dataTable.addCell(headerCell);
                }
            }
        } catch (SQLException e) {
            MessageDialogs.showError(null, e.getMessage());
        }
        try {
            // rowsExist becomes true on the first row read, so an empty result leaves it false.
            while(resultSet.next()) {
                rowsExist = true;
                for (int column = 1; column 
                        <= columns; column++) {
                    PdfPCell tmpCell = new PdfPCell();
                    String cellText;
                    switch (resultSet.getMetaData().getColumnType(column)) {
                        case java.sql.Types.INTEGER:
                            // INTEGER text comes from the whole-number format.
                            cellText = integerFormat.format(resultSet.getInt(column));
                            // Numbers, dates and times are right-aligned. Text keeps the default
                            // alignment.
                            tmpCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                            // Each data cell gets only a light grey bottom border, which draws
                            // ruled rows.
                            tmpCell.setBorderColor(Color.LIGHT_GRAY);
                            tmpCell.setBorder(PdfPCell.BOTTOM);
                            break;
                        case java.sql.Types.DOUBLE:
                            cellText = decimalFormat.format(resultSet.getDouble(column));
                            tmpCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                            tmpCell.setBorderColor(Color.LIGHT_GRAY);
                            tmpCell.setBorder(PdfPCell.BOTTOM);
                            break;
                        case java.sql.Types.DATE:
                            cellText = Formatters.getInstance().getCustomDateFormat()
                                    .format(resultSet.getDate(column));
                            tmpCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                            tmpCell.setBorderColor(Color.LIGHT_GRAY);
                            tmpCell.setBorder(PdfPCell.BOTTOM);
                            break;
                        case java.sql.Types.TIME:
                            cellText = Formatters.getInstance().getCustomTimeFormat()
                                    .format(resultSet.getTime(column));
                            tmpCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                            tmpCell.setBorderColor(Color.LIGHT_GRAY);
                            tmpCell.setBorder(PdfPCell.BOTTOM);
                            break;
                        default:
                            // Text and any other SQL type are taken as strings, without
                            // formatting.
                            cellText = resultSet.getString(column);
                            tmpCell.setBorderColor(Color.LIGHT_GRAY);
                            tmpCell.setBorder(PdfPCell.BOTTOM);
                            break;
                    }
                    // The phrase is set after the switch, so every type shares the regular font.
                    tmpCell.setPhrase(new Phrase(cellText, regularFont));
                    // Each data cell gets 3 points of padding on every side.
                    tmpCell.setPadding(3f);
                    dataTable.addCell(tmpCell);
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
        // A table with a header but no data rows is discarded. Callers treat null as "leave this
        // section out".
        if (!rowsExist) {
            // Setting the table to null tells callers the section has no rows.
            dataTable = null;
        }
        return dataTable;
    }
    
    /** This appends a horizontal spreadsheet to the workbook.
     *  @param workbook the Excel workbook
     *  @param tableType type of data to return
     */
    public final void addHorizontalSheet(WritableWorkbook workbook, String tableType) {
        // Date and time cells reuse the application's display patterns, so the sheet shows them
        // the same way the screens do.
        DateFormat dateFormat = new DateFormat(Formatters
                .getInstance().getCustomDateFormat().toPattern());
        // A format object is made on each call for each typed cell kind: date, time, integer and
        // float.
        WritableCellFormat dateCell = new WritableCellFormat(dateFormat);
        DateFormat timeFormat = new DateFormat(Formatters
                .getInstance().getCustomTimeFormat().toPattern());
        WritableCellFormat timeCell = new WritableCellFormat(timeFormat);
        // INTEGER shows whole numbers, while FLOAT, below, shows decimals.
        WritableCellFormat integerCell = new WritableCellFormat(NumberFormats.INTEGER);
        WritableCellFormat floatCell = new WritableCellFormat(NumberFormats.FLOAT);
        // This stays null for an empty result, in which case no sheet is created.
        WritableSheet tempSheet = null;
        sqlQuery = buildQuery(tableType);
        resultSet = Database.getInstance().executeQuery(sqlQuery);
        boolean rowsExist = false;
        // This counter is local and starts at 0 on every call, so each sheet is created at index
        // 0.
        int sheetNumber = 0;
        int columns = 0;
        try {
            // The column count is read once and bounds the data loop below.
            columns = resultSet.getMetaData().getColumnCount();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        try {
            // A sheet is created only when the result has rows, so an empty section adds nothing
            // to the workbook.
            if (resultSet.isBeforeFirst()) {
                rowsExist = true;
                String hdr = "";
                // Index 0 puts this sheet in front of every sheet added before it, and saveExcel
                // relies on this to build the tab order backwards.
                tempSheet = workbook.createSheet(tableType, sheetNumber);
                Label temp;
                for (int column = 1; column 
                        <= resultSet.getMetaData().getColumnCount(); column++) {
                    hdr = resultSet.getMetaData().getColumnLabel(column);
                    // jxl takes the column, then the row, both counted from zero, so header labels
                    // fill row 0 from left to right. For example, result column 3 lands in column
                    // index 2, which is column C.
                    temp = new Label(column - 1, 0, hdr
                            + unitSuffix(tableType + hdr));
                    try {
                        // A failed header cell is printed, and the remaining headers are still
                        // tried.
                        tempSheet.addCell(temp);
                    } catch (RowsExceededException e) {
                        e.printStackTrace();
                    } catch (WriteException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // An empty result is closed here, because the closing finally block below runs
                // only when rows exist.
                resultSet.close();
            }
        } catch (SQLException e) {
            MessageDialogs.showError(null, e.getMessage());
        }
        if (rowsExist) {
            try {
                // Data starts at row 1, directly under the header row.
                int row = 1;
                while(resultSet.next()) {
                    for (int column = 1; column 
                            <= columns; column++) {
                        switch (resultSet.getMetaData().getColumnType(column)) {
                            case java.sql.Types.INTEGER:
                                // Numbers, dates and times are written as typed cells rather than
                                // text, so Excel can sort and calculate with them.
                                lastIntegerCell = new jxl.write.Number(column - 1, row,
                                        resultSet.getInt(column), integerCell);
                                tempSheet.addCell(lastIntegerCell);
                                break;
                            case java.sql.Types.DOUBLE:
                                // DOUBLE values are written with the FLOAT format.
                                lastNumberCell = new jxl.write.Number(column - 1, row,
                                        resultSet.getDouble(column), floatCell);
                                tempSheet.addCell(lastNumberCell);
                                break;
                            case java.sql.Types.DATE:
                                // The SQL date becomes an Excel date cell shown with the
                                // application's date pattern.
                                lastDateCell = new DateTime(column - 1, row,
                                        resultSet.getDate(column), dateCell);
                                tempSheet.addCell(lastDateCell);
                                break;
                            case java.sql.Types.TIME:
                                // Times are written as date-time cells that show the application's
                                // time pattern.
                                lastTimeCell = new DateTime(column - 1, row,
                                        resultSet.getTime(column), timeCell);
                                tempSheet.addCell(lastTimeCell);
                                break;
                            default:
                                // Text and any other type become plain label cells.
                                lastLabelCell = new Label(column - 1, row, 
                                        resultSet.getString(column));
                                tempSheet.addCell(lastLabelCell);
                                break;
                        }
                    }
                    // The row advances once per result row, after all of that row's columns are
                    // written.
                    row++;
                }
            } catch (SQLException ex) {
                // An error here stops the remaining rows of this sheet, while the cells already
                // added stay.
                ex.printStackTrace();
            } catch (RowsExceededException e) {
                e.printStackTrace();
            } catch (WriteException e) {
                e.printStackTrace();
            } finally {
                try {
                    resultSet.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        sheetNumber++;
    }
    
    /** This appends a vertical spreadsheet to the workbook.
     *  @param workbook the Excel workbook
     *  @param tableType type of data to return
     */
    public final void addVerticalSheet(WritableWorkbook workbook, String tableType) {
        DateFormat dateFormat = new DateFormat(Formatters
                .getInstance().getCustomDateFormat().toPattern());
        // The cell formats match those of the horizontal sheet, so typed values look the same on
        // both kinds of sheet.
        WritableCellFormat dateCell = new WritableCellFormat(dateFormat);
        DateFormat timeFormat = new DateFormat(Formatters
                .getInstance().getCustomTimeFormat().toPattern());
        WritableCellFormat timeCell = new WritableCellFormat(timeFormat);
        WritableCellFormat integerCell = new WritableCellFormat(NumberFormats.INTEGER);
        WritableCellFormat floatCell = new WritableCellFormat(NumberFormats.FLOAT);
        WritableSheet tempSheet = null;
        sqlQuery = buildQuery(tableType);
        resultSet = Database.getInstance().executeQuery(sqlQuery);
        boolean rowsExist = false;
        int sheetNumber = 0;
        int columns = 0;
        try {
            columns = resultSet.getMetaData().getColumnCount();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        try {
            if (resultSet.isBeforeFirst()) {
                rowsExist = true;
                String hdr = "";
                // The sheet is created at index 0 like the horizontal sheets. saveExcel calls this
                // method last, so this becomes the first tab.
                tempSheet = workbook.createSheet(tableType, sheetNumber);
                Label temp;
                for (int column = 1; column 
                        <= resultSet.getMetaData().getColumnCount(); column++) {
                    hdr = resultSet.getMetaData().getColumnLabel(column);
                    // Vertical layout: field labels run down column A, and values go in column B
                    // of the same rows. Every result row writes to those same cells, so one row
                    // per query is expected.
                    temp = new Label(0, column - 1, hdr
                            + unitSuffix(tableType + hdr));
                    try {
                        tempSheet.addCell(temp);
                    } catch (RowsExceededException e) {
                        e.printStackTrace();
                    } catch (WriteException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                resultSet.close();
            }
        } catch (SQLException e) {
            MessageDialogs.showError(null, e.getMessage());
        }
        if (rowsExist) {
            try {
                while(resultSet.next()) {
                    for (int column = 1; column 
                            <= columns; column++) {
                        switch (resultSet.getMetaData().getColumnType(column)) {
                            case java.sql.Types.INTEGER:
                                // Values go in column index 1, which is column B, on the row that
                                // matches the field's position. For example, the fifth field lands
                                // on row 4, beside its label.
                                tempSheet.addCell(new jxl.write.Number(1, column - 1,
                                        resultSet.getInt(column), integerCell));
                                break;
                            case java.sql.Types.DOUBLE:
                                tempSheet.addCell(new jxl.write.Number(1, column - 1,
                                        resultSet.getDouble(column), floatCell));
                                break;
                            case java.sql.Types.DATE:
                                tempSheet.addCell(new DateTime(1, column - 1,
                                        resultSet.getDate(column), dateCell));
                                break;
                            case java.sql.Types.TIME:
                                tempSheet.addCell(new DateTime(1, column - 1,
                                        resultSet.getTime(column), timeCell));
                                break;
                            default:
                                // Text values sit beside their labels as plain label cells.
                                tempSheet.addCell(new Label(1, column - 1, 
                                        resultSet.getString(column)));
                                break;
                        }
                    }
                }
            } catch (SQLException ex) {
                // Errors are only printed, and cells already written stay on the sheet.
                ex.printStackTrace();
            } catch (RowsExceededException e) {
                e.printStackTrace();
            } catch (WriteException e) {
                e.printStackTrace();
            } finally {
                try {
                    resultSet.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        sheetNumber++;
    }
    
    /** This creates and populates an RTF table from the database.
     *  @param tableType type of data to return
     *  @return the completed Table, or null if there are no rows
     */
    public final com.lowagie.text.Table buildRtfTable(String tableType) {
        sqlQuery = buildQuery(tableType);
        resultSet = Database.getInstance().executeQuery(sqlQuery);
        boolean rowsExist = false;
        int columns = 0;
        try {
            columns = resultSet.getMetaData().getColumnCount();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        // This stays null until the constructor succeeds.
        Table dataTable = null;
        try {
            // One column is created per result column. The constructor can throw
            // BadElementException, which is only printed.
            dataTable = new Table(columns);
            dataTable.setAlignment(Element.ALIGN_LEFT);
        } catch (BadElementException e) {
            e.printStackTrace();
        }
        try {
            // Headers are written only when the result has rows, as in the PDF table.
            if (resultSet.isBeforeFirst()) {
                String hdr = "";
                for (int column = 1; column 
                        <= resultSet.getMetaData().getColumnCount(); column++) {
                    hdr = resultSet.getMetaData().getColumnLabel(column);
                    try {
                        // If a header cell cannot be built, the error is printed and that header
                        // is skipped.
                        Cell headerCell = new Cell(new Paragraph(hdr
                                + unitSuffix(tableType + hdr), boldFont));
                        headerCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                        headerCell.setBackgroundColor(headerColor);
                        // Header cells are centred and shaded grey, like the PDF headers.
                        dataTable.addCell(headerCell);
                    } catch (BadElementException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (SQLException e) {
            MessageDialogs.showError(null, e.getMessage());
        }
        try {
            // As in the PDF table, rowsExist is set on the first row read.
            while(resultSet.next()) {
                rowsExist = true;
                for (int column = 1; column 
                        <= columns; column++) {
                    Cell tmpCell = null;
                    switch (resultSet.getMetaData().getColumnType(column)) {
                        case java.sql.Types.INTEGER:
                            // Each case builds a new cell and adds one phrase in the regular font.
                            tmpCell = new Cell();
                            try {
                                tmpCell.addElement(new Phrase(integerFormat.format(
                                        resultSet.getInt(column)), regularFont));
                            } catch (BadElementException e1) {
                                e1.printStackTrace();
                            }
                            // Numbers are right-aligned and get a light grey bottom border.
                            tmpCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                            tmpCell.setBorderColor(Color.LIGHT_GRAY);
                            tmpCell.setBorder(Cell.BOTTOM);
                            break;
                        case java.sql.Types.DOUBLE:
                            tmpCell = new Cell();
                            try {
                                tmpCell.addElement(new Phrase(decimalFormat.format(
                                        resultSet.getDouble(column)), regularFont));
                            } catch (BadElementException e1) {
                                e1.printStackTrace();
                            }
                            tmpCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                            tmpCell.setBorderColor(Color.LIGHT_GRAY);
                            tmpCell.setBorder(Cell.BOTTOM);
                            break;
                        case java.sql.Types.DATE:
                            tmpCell = new Cell();
                            try {
                                tmpCell.addElement(new Phrase(Formatters.getInstance()
                                        .getCustomDateFormat().format(resultSet.getDate(column)), regularFont));
                            } catch (BadElementException e1) {
                                e1.printStackTrace();
                            }
                            tmpCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                            tmpCell.setBorderColor(Color.LIGHT_GRAY);
                            tmpCell.setBorder(Cell.BOTTOM);
                            break;
                        case java.sql.Types.TIME:
                            tmpCell = new Cell();
                            try {
                                tmpCell.addElement(new Phrase(Formatters.getInstance()
                                        .getCustomTimeFormat().format(resultSet.getTime(column)), regularFont));
                            } catch (BadElementException e1) {
                                e1.printStackTrace();
                            }
                            tmpCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                            tmpCell.setBorderColor(Color.LIGHT_GRAY);
                            tmpCell.setBorder(Cell.BOTTOM);
                            break;
                        default:
                            tmpCell = new Cell();
                            try {
                                // Text values are added without formatting.
                                tmpCell.addElement(new Phrase(resultSet.getString(column), regularFont));
                            } catch (BadElementException e1) {
                                e1.printStackTrace();
                            }
                            tmpCell.setBorderColor(Color.LIGHT_GRAY);
                            tmpCell.setBorder(Cell.BOTTOM);
                            break;
                    }
                    // Cells are added in row order, and Table starts a new row after the set
                    // number of columns.
                    dataTable.addCell(tmpCell);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            try {
                // The result set is closed whether or not an error occurred.
                resultSet.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        // As in the PDF builder, null means the query returned no rows.
        if (!rowsExist) {
            // Setting the table to null tells callers to leave the section out.
            dataTable = null;
        }
        return dataTable;
    }
    
    /** This creates and populates a two-column PDF table of labels and
     *  values from the database.
     *  @param tableType type of data to return
     *  @return the completed PdfPTable
     */
    public final PdfPTable buildPdfDetailTable(String tableType) {
        // Unlike buildPdfTable, this returns a table even when the query has no rows, so the
        // result is never null.
        sqlQuery = buildQuery(tableType);
        // The query runs into the shared result set field, which is closed in the finally block.
        resultSet = Database.getInstance().executeQuery(sqlQuery);
        // The table has two columns, for the label and the value.
        PdfPTable dataTable = new PdfPTable(2);
        // Relative widths: the label column takes 30% of the table and the value column 70%.
        float[] widths = {0.3f, 0.7f};
        try {
            // A DocumentException from setting the widths is only printed.
            dataTable.setWidths(widths);
        } catch (DocumentException e) {
            e.printStackTrace();
        }
        dataTable.setHorizontalAlignment(Element.ALIGN_LEFT);
        // The table gets 10 points of space above it, like the wider tables.
        dataTable.setSpacingBefore(10f);
        try {
            // Each result row adds one label-and-value pair per column. The Batch Information
            // query has 16 columns, so one batch row makes 16 pairs.
            while(resultSet.next()) {
                for (int column = 1; column 
                        <= resultSet.getMetaData().getColumnCount(); column++) {
                    PdfPCell dataCell = new PdfPCell();
                    PdfPCell labelCell = null;
                    String cellText;
                    switch (resultSet.getMetaData().getColumnType(column)) {
                        case java.sql.Types.INTEGER:
                            // Integer labels show the alias only, with no unit.
                            labelCell = new ShadedPdfCell(new Paragraph(resultSet.getMetaData()
                                    .getColumnLabel(column), boldFont));
                            cellText = integerFormat.format(resultSet.getInt(column));
                            dataCell.setBorderColor(Color.LIGHT_GRAY);
                            dataCell.setBorder(PdfPCell.BOTTOM);
                            break;
                        case java.sql.Types.DOUBLE:
                            // Only DOUBLE labels get a unit, looked up by column name rather than
                            // alias.
                            labelCell = new ShadedPdfCell(new Paragraph(resultSet.getMetaData()
                                    .getColumnLabel(column) + unitSuffix(
                                    tableType+resultSet.getMetaData().getColumnName(column)), boldFont));
                            cellText = decimalFormat.format(resultSet.getDouble(column));
                            dataCell.setBorderColor(Color.LIGHT_GRAY);
                            dataCell.setBorder(PdfPCell.BOTTOM);
                            break;
                        case java.sql.Types.DATE:
                            labelCell = new ShadedPdfCell(new Paragraph(resultSet.getMetaData()
                                    .getColumnLabel(column), boldFont));
                            cellText = Formatters.getInstance().getCustomDateFormat()
                                    .format(resultSet.getDate(column));
                            dataCell.setBorderColor(Color.LIGHT_GRAY);
                            dataCell.setBorder(PdfPCell.BOTTOM);
                            break;
                        case java.sql.Types.TIME:
                            labelCell = new ShadedPdfCell(new Paragraph(resultSet.getMetaData()
                                    .getColumnLabel(column), boldFont));
                            cellText = Formatters.getInstance().getCustomTimeFormat()
                                    .format(resultSet.getTime(column));
                            dataCell.setBorderColor(Color.LIGHT_GRAY);
                            dataCell.setBorder(PdfPCell.BOTTOM);
                            break;
                        default:
                            labelCell = new ShadedPdfCell(new Paragraph(resultSet.getMetaData()
                                    .getColumnLabel(column), boldFont));
                            // Text values are taken as strings without formatting.
                            cellText = resultSet.getString(column);
                            dataCell.setBorderColor(Color.LIGHT_GRAY);
                            dataCell.setBorder(PdfPCell.BOTTOM);
                            break;
                    }
                    // The phrase is set once for every type, in the regular font.
                    dataCell.setPhrase(new Phrase(cellText, regularFont));
                    // Value cells get 3 points of padding, while label cells keep their default
                    // padding.
                    dataCell.setPadding(3f);
                    // Label cells are shaded with the same grey as the header rows of the wider
                    // tables.
                    labelCell.setBackgroundColor(headerColor);
                    // The label is added before the value, so each field fills one table row.
                    dataTable.addCell(labelCell);
                    dataTable.addCell(dataCell);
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
        // The table is returned even when no rows were read.
        return dataTable;
    }
    
    /** This creates and populates a two-column RTF table of labels and
     *  values from the database.
     *  @param tableType type of data to return
     *  @return the completed Table
     */
    public final com.lowagie.text.Table buildRtfDetailTable(String tableType) {
        // The query runs into the shared result set field, which is closed in the finally block.
        sqlQuery = buildQuery(tableType);
        resultSet = Database.getInstance().executeQuery(sqlQuery);
        com.lowagie.text.Table dataTable = null;
        try {
            // The table has two columns for the label and the value, as in the PDF detail table.
            dataTable = new Table(2);
            dataTable.setAlignment(Element.ALIGN_LEFT);
        } catch (BadElementException e) {
            e.printStackTrace();
        }
        // The label column takes 30% of the RTF table's width and the value column 70%.
        float[] widths = {0.3f, 0.7f};
        try {
            dataTable.setWidths(widths);
        } catch (DocumentException e) {
            e.printStackTrace();
        }
        try {
            // Each row adds label-and-value pairs, as in the PDF detail table.
            while (resultSet.next()) {
                // If a cell cannot be added, the remaining fields of that row are abandoned. Later
                // rows are still tried.
                try {
                    for (int column = 1; column 
                            <= resultSet.getMetaData().getColumnCount(); column++) {
                        Cell dataCell = null;
                        Cell labelCell = null;
                        switch (resultSet.getMetaData().getColumnType(column)) {
                            case java.sql.Types.INTEGER:
                                // Cell(Paragraph) can throw BadElementException, which is caught
                                // by the handler around the column loop.
                                labelCell = new Cell(new Paragraph(resultSet.getMetaData()
                                        .getColumnLabel(column), boldFont));
                                dataCell = new Cell();
                                try {
                                    dataCell.addElement(new Phrase(integerFormat.format(
                                            resultSet.getInt(column)), regularFont));
                                } catch (BadElementException ex) {
                                    ex.printStackTrace();
                                }
                                dataCell.setBorderColor(Color.LIGHT_GRAY);
                                // Cell and PdfPCell both take BOTTOM from Rectangle, so
                                // PdfPCell.BOTTOM gives a bottom-only border on this Cell too.
                                dataCell.setBorder(PdfPCell.BOTTOM);
                                break;
                            case java.sql.Types.DOUBLE:
                                // For DOUBLE values the label gets a unit keyed on the column
                                // name, as in the PDF detail table.
                                labelCell = new Cell(new Paragraph(resultSet.getMetaData()
                                        .getColumnLabel(column) + unitSuffix(
                                        tableType+resultSet.getMetaData().getColumnName(column)), boldFont));
                                dataCell = new Cell();
                                try {
                                    dataCell.addElement(new Phrase(decimalFormat.format(
                                            resultSet.getDouble(column)), regularFont));
                                } catch (BadElementException ex) {
                                    ex.printStackTrace();
                                }
                                dataCell.setBorderColor(Color.LIGHT_GRAY);
                                dataCell.setBorder(PdfPCell.BOTTOM);
                                break;
                            case java.sql.Types.DATE:
                                labelCell = new Cell(new Paragraph(resultSet.getMetaData()
                                        .getColumnLabel(column), boldFont));
                                dataCell = new Cell();
                                try {
                                    dataCell.addElement(new Phrase(Formatters.getInstance()
                                            .getCustomDateFormat().format(resultSet.getDate(column)), regularFont));
                                } catch (BadElementException ex) {
                                    ex.printStackTrace();
                                }
                                dataCell.setBorderColor(Color.LIGHT_GRAY);
                                dataCell.setBorder(PdfPCell.BOTTOM);
                                break;
                            case java.sql.Types.TIME:
                                labelCell = new Cell(new Paragraph(resultSet.getMetaData()
                                        .getColumnLabel(column), boldFont));
                                dataCell = new Cell();
                                try {
                                    dataCell.addElement(new Phrase(Formatters.getInstance()
                                            .getCustomTimeFormat().format(resultSet.getTime(column)), regularFont));
                                } catch (BadElementException ex) {
                                    ex.printStackTrace();
                                }
                                dataCell.setBorderColor(Color.LIGHT_GRAY);
                                dataCell.setBorder(PdfPCell.BOTTOM);
                                break;
                            default:
                                labelCell = new Cell(new Paragraph(resultSet.getMetaData()
                                        .getColumnLabel(column), boldFont));
                                dataCell = new Cell();
                                try {
                                    dataCell.addElement(new Phrase(resultSet.getString(column), regularFont));
                                } catch (BadElementException ex) {
                                    ex.printStackTrace();
                                }
                                dataCell.setBorderColor(Color.LIGHT_GRAY);
                                dataCell.setBorder(PdfPCell.BOTTOM);
                                break;
                        }
                        // Labels are shaded like the PDF detail table, so both formats look alike.
                        labelCell.setBackgroundColor(headerColor);
                        // The label and value cells are added as a pair, which keeps the two
                        // columns lined up.
                        dataTable.addCell(labelCell);
                        dataTable.addCell(dataCell);
                    }
                } catch (BadElementException e1) {
                    e1.printStackTrace();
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
        // The table is returned even when no rows were read.
        return dataTable;
    }
    
}
