/*
 * Writes a work order for a task as a PDF and opens it with the desktop's default application. All
 * the work happens in the constructor. Unless previewing, it asks for a save location, checks
 * write permission and confirms any overwrite. It then lays out three tables: a header (logo or
 * blank cell plus title), an address table (the contact with ME=1 beside the task ID, priority and
 * assignee) and a two-column table of dates and task details. The logoLoaded flag, set while
 * building the header, decides whether the contact name is printed later, and the chosen folder is
 * saved in preferences so the next dialog starts there.
 */
package com.alvalix.amphora;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.awt.Desktop;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.prefs.Preferences;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

class WorkOrderPdf{
    private Font boldFont = FontFactory.getFont(FontFactory.HELVETICA, 10, Font.BOLD, Color.BLACK);
    private Font regularFont = FontFactory.getFont(FontFactory.HELVETICA, 10, Font.NORMAL, Color.BLACK);
    private Color lightColor = new Color(249,249,249);
    private Color titleColor = new Color(0,51,102);
    private ResultSet contacts;
    /**
     * One slot is reassigned for each cell in turn, and every addCell uses whatever was last
     * stored here.
     */
    private PdfPCell cell;
    /**
     * Holds "workDir", the last save folder, stored with single quotes doubled and read back with
     * the doubling undone.
     */
    private Preferences prefs = Preferences.userNodeForPackage(getClass());
    private boolean logoLoaded;
    private File outputFile;
    
    /**
     * With preview true, no dialog is shown and output goes to preview.pdf. With preview false, a
     * cancelled dialog leaves pdfFile null, so no document is written and nothing is opened.
     */
    public WorkOrderPdf(Amphora app, String taskID, Date fromDate, Date fromTime, Date endDate, Date endTime, String batch, String container, String vineyard, String block, String taskType, String assignedTo, String description, String priority, String category, boolean preview){
        String pdfFile = null;
        JFileChooser jfc = null;
        if(preview == false){
            jfc = new JFileChooser();
            jfc.setDialogTitle(MessageBundle.lookup("Dialog.Save") + " " + "Work Order");
            jfc.setFileFilter(new PdfFileFilter());
            File startDir = new File(prefs.get("workDir", "").replaceAll("''", "'"));
            // An unset preference gives an empty path, and the chooser then keeps its default
            // folder.
            if(!startDir.getPath().equals("")){
                jfc.setCurrentDirectory(startDir);   
            }
            jfc.setSelectedFile(new File("Task-"+taskID));

            int returnVal = jfc.showDialog(app, MessageBundle.lookup("Dialog.Save"));
            if(returnVal == JFileChooser.APPROVE_OPTION){
                // The warning appears only when the folder lies outside the user's home directory
                // and the chooser's current directory is also not writable; either condition alone
                // lets the save go ahead.
                if(!jfc.getSelectedFile().getParent().startsWith(System.getProperty("user.home")) && !jfc.getCurrentDirectory().canWrite()){
                    Messages.showWarning(app, "Amphora does not have permission to write to this folder."+System.getProperty("line.separator")+"Ensure that the selected folder has \"write\" permissions.");   
                    return;
                }

                String fileExt = "pdf";
                pdfFile = jfc.getSelectedFile().toString();
                // Appends the extension unless the name already ends in ".pdf", so "Task-12"
                // becomes "Task-12.pdf".
                if(!(pdfFile.endsWith("." + fileExt))){
                    pdfFile = jfc.getSelectedFile().toString()+ "." + fileExt;
                }
                if(new File(pdfFile).exists()){
                    int answer = JOptionPane.showConfirmDialog(app,"File already exists."+System.getProperty("line.separator")+"Do you want to overwrite this file?",
                    "Confirm Overwrite",JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
                    // Overwrite declined or dialog closed: ask for another file name
                    if(answer != JOptionPane.YES_OPTION){
                        // The retry opens a fresh dialog with the same task data. This instance
                        // returns without writing, so only the retry produces a file.
                        new WorkOrderPdf(app, taskID, fromDate, fromTime, endDate, endTime, batch, container, vineyard, block, taskType, assignedTo, description, priority, category, false);
                        return;
                    }                   
                }
            }
        }else{
            // The name is relative, so the preview lands in the working directory and replaces any
            // earlier preview without asking.
            pdfFile = "preview.pdf";   
        }
        Document document = new Document(PageSize.LETTER);
        OutputStream os = null;

        if (pdfFile != null) {
            try {
                os = new BufferedOutputStream(new FileOutputStream(
                        pdfFile));
                PdfWriter.getInstance(document, os);
                document.addAuthor("Amphora Wine Log");
                document.addCreator("Amphora Wine Log");
                document.open();
                PdfPTable headerTable = new PdfPTable(2);
                headerTable.setWidthPercentage(100);
                headerTable.setSpacingAfter(10);
                String imageFile = OptionsCache.getOptions().get("logoDir").toString();

                // The logo is used only when a path is set and the showLogo option equals the
                // string "true".
                if(imageFile != null && !imageFile.equals("") && OptionsCache.getOptions().get("showLogo").equals("true")){
                    Image image = null;
                    try {
                        image = Image.getInstance(imageFile);
                        cell = new PdfPCell(image);
                        cell.setBorder(Rectangle.NO_BORDER);
                        // The flag is set only after the image loads, so a missing or unreadable
                        // logo file still lets the contact name print below.
                        logoLoaded = true;
                    } catch (IOException ex) {
                        // An empty cell replaces the logo so the two-column header row still has
                        // its left cell and the title stays on the right.
                        cell = new PdfPCell(new Paragraph());
                        cell.setBorder(Rectangle.NO_BORDER);
                    }
                }
                else{
                    cell = new PdfPCell(new Paragraph());
                    cell.setBorder(Rectangle.NO_BORDER);
                }
                headerTable.addCell(cell);
                Paragraph p = new Paragraph("Work Order", FontFactory.getFont(FontFactory.HELVETICA, 14, Font.BOLD, titleColor));
                cell = new PdfPCell(p);
                cell.setBorder(Rectangle.NO_BORDER);
                cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                headerTable.addCell(cell);
                
                document.add(headerTable);
                
                PdfPTable addressTable = new PdfPTable(2);
                addressTable.setWidthPercentage(100);

                // Only the first matching row is read. With no row, both strings stay empty; an
                // SQL error is reported, but the PDF is still built.
                contacts = Database.getInstance().executeQuery("SELECT NAME,ADDRESS FROM CONTACT WHERE ME=1");
                String fromName = "";
                String fromAddress = "";
                try{
                    if(contacts.next()){
                        // Stored text has single quotes doubled, and replaceAll turns each pair
                        // back into one, so "Vintner''s" prints as "Vintner's".
                        fromName = contacts.getString(1).replaceAll("''", "'");
                        fromAddress = contacts.getString(2).replaceAll("''", "'");
                    }
                }catch(SQLException e){
                    Messages.showError(null, e.getMessage());
                }finally{
                    try{
                        // The result set is closed in finally so it is released whether or not the
                        // read succeeded.
                        contacts.close();
                    }catch(SQLException e){
                       e.printStackTrace();
                    }
                }
                
                // With a logo in the header, the name is left out of the address block
                Paragraph from = null;
                if(logoLoaded){
                    from = new Paragraph(fromAddress, regularFont);
                }else{
                    from = new Paragraph(fromName + System.getProperty("line.separator") + fromAddress, regularFont);
                }
                cell = new PdfPCell(from);
                cell.setBorder(Rectangle.NO_BORDER);
                addressTable.addCell(cell);
                
                // The right-hand cell stacks task ID, priority and assignee on three lines,
                // aligned to the right edge.
                Paragraph to = new Paragraph("Task ID" +":  " + taskID + System.getProperty("line.separator") + "Priority" +":  "+ priority+ System.getProperty("line.separator") + "Assign to" + ":  "+assignedTo);
                cell = new PdfPCell(to);
                cell.setBorder(Rectangle.NO_BORDER);
                cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                addressTable.addCell(cell);
                
                document.add(addressTable);   
            
                PdfPTable myTable = new PdfPTable(2);
                // The Date and description header row repeats at the top of each page if the table
                // breaks across pages.
                myTable.setHeaderRows(1);
                // These are relative widths: the date column takes a quarter of the table and the
                // detail column three quarters.
                myTable.setWidths(new float[]{.25f, .75f});
                myTable.setWidthPercentage(100);
                myTable.setSpacingBefore(30);
                myTable.setSpacingAfter(25);
                ShadedCell headerCell1 = new ShadedCell(new Paragraph("Date", boldFont));
                headerCell1.setHorizontalAlignment(Element.ALIGN_CENTER);
                headerCell1.setBackgroundColor(lightColor);
                myTable.addCell(headerCell1);
                
                ShadedCell headerCell2 = new ShadedCell(new Paragraph(MessageBundle.lookup("PurchaseOrder.39"), boldFont));
                headerCell2.setHorizontalAlignment(Element.ALIGN_CENTER);
                headerCell2.setBackgroundColor(lightColor);
                myTable.addCell(headerCell2);               
                // Only the category "Event" labels the second date "End Date". Every other category shows
                // "Due Date".
                if(category.equals("Event")){
                    // Each date uses the shared custom date format and each time the time format,
                    // on separate lines, with a blank line between start and end.
                    cell = new PdfPCell(new Paragraph("Start Date: " + Formatters.getInstance().getCustomDateFormat().format(fromDate)+ System.getProperty("line.separator") + Formatters.getInstance().getCustomTimeFormat().format(fromTime)
                            + System.getProperty("line.separator") + System.getProperty("line.separator") + "End Date" + ": " + Formatters.getInstance().getCustomDateFormat().format(endDate)+ System.getProperty("line.separator") + Formatters.getInstance().getCustomTimeFormat().format(endTime)));
                }else{
                    cell = new PdfPCell(new Paragraph("Start Date: " + Formatters.getInstance().getCustomDateFormat().format(fromDate)+ System.getProperty("line.separator") + Formatters.getInstance().getCustomTimeFormat().format(fromTime)
                            + System.getProperty("line.separator") + System.getProperty("line.separator") + "Due Date" + ": " + Formatters.getInstance().getCustomDateFormat().format(endDate)+ System.getProperty("line.separator") + Formatters.getInstance().getCustomTimeFormat().format(endTime)));  
                }
                cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                cell.setPadding(5);
                myTable.addCell(cell);
                // Builds one line of labelled parts. spacer holds seven spaces once a batch or
                // vineyard is written, and a container part ends in four spaces, so the vineyard
                // takes the spacer only when no container precedes it. Example: batch "B1", no
                // container, vineyard "V" and block "K" give "Batch ID:  B1" + seven spaces +
                // "Vineyard:  V" + seven spaces + "Block:  K". With only a block, the line starts
                // with "Block:" and has no leading spaces.
                String detail = "";
                String spacer = "";
                if(!batch.equals("")){
                    detail += "Batch ID" + ":  " + batch.replaceAll("''", "'");
                    spacer = "       ";
                }
                if(!container.equals("")){
                    detail += spacer + "Container" + ":  " + container.replaceAll("''", "'") + "    ";
                }
                if(!vineyard.equals("")){
                    detail += (container.equals("") ? spacer : "") + "Vineyard" + ":  " + vineyard.replaceAll("''", "'");
                    spacer = "       ";
                }
                if(!block.equals("")){
                    detail += spacer + "Block" + ":  " + block.replaceAll("''", "'");
                }
                // When a detail line exists, a blank line separates it from the description;
                // otherwise the cell holds only the description.
                if(!detail.equals("")){
                    cell = new PdfPCell(new Paragraph(detail + System.getProperty("line.separator") + System.getProperty("line.separator")+ description.replaceAll("''", "'")));
                }else{
                    cell = new PdfPCell(new Paragraph(description.replaceAll("''", "'")));
                }
                cell.setPadding(5);
                myTable.addCell(cell);
                
                document.add(myTable);
                
            } catch (DocumentException e) {
                Messages.showError(app, e.getMessage());
            } catch (IOException e) {
                Messages.showError(app, e.getMessage());
            }
            // This runs after the try even when a DocumentException or IOException was reported,
            // and the file is then handed to the desktop's default application. A failure to open
            // it is only printed.
            document.close();
            outputFile = new File(pdfFile);
            try{
                Desktop.getDesktop().open(outputFile);
            }catch(Exception e){
                e.printStackTrace();
            }
            // os stays null if the FileOutputStream could not be created.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(preview == false){
                // jfc is always set when preview is false. The folder is stored with single quotes
                // doubled, matching the undoing when the dialog starts.
                prefs.put("workDir", jfc.getSelectedFile().getParent().replaceAll("'", "''"));
            }
        }    
    } 
}
