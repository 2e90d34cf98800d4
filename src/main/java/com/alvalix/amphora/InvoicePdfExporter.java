package com.alvalix.amphora;

import com.lowagie.text.Chunk;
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
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.prefs.Preferences;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

class InvoicePdfExporter {

    private Font boldFont = FontFactory.getFont("Helvetica", 10f, Font.BOLD, Color.BLACK);
    private Font regularFont = FontFactory.getFont("Helvetica", 10f, Font.NORMAL, Color.BLACK);
    private Font titleFont = FontFactory.getFont("Helvetica", 12f, Font.BOLD, Color.BLACK);
    private Color shadeColor = new Color(249, 249, 249);
    private Color headerColor = new Color(0, 51, 102);
    private String query;
    private ResultSet resultSet;
    private PdfPCell cell;
    private DecimalFormat quantityFormat = Formatters.getInstance().getWholeNumberFormat();
    private DecimalFormat currencyFormat = Formatters.getInstance().getCurrencyFormat();
    private Preferences preferences = Preferences.userNodeForPackage(getClass());
    private boolean hasLogo;

    public InvoicePdfExporter(Amphora amphora, Date invoiceDate, String customer, int invoiceId, ArrayList data, boolean previewMode, String footerText) {

        String filePath = null;
        JFileChooser fileChooser = null;

        if (!previewMode) {

            // Create a new JFileChooser object
            fileChooser = new JFileChooser();

            // Set dialog title
            fileChooser.setDialogTitle(MessageBundle.lookup("Dialog.Save") + " " + MessageBundle.lookup("SalesInvoice.4"));

            // Set file filter
            fileChooser.setFileFilter(new PdfFileFilter());

            // Set selected directory to previously saved directory
            File currentDir = new File(preferences.get("salesDir", "").replace("''", "'"));
            if (!currentDir.getPath().equals("")) {
                fileChooser.setCurrentDirectory(currentDir);
            }

            // Set default file name
            fileChooser.setSelectedFile(new File(MessageBundle.lookup("SalesInvoice.5") + Formatters.getInstance().getCodeFormat().format(invoiceId)));

            int option = fileChooser.showDialog(amphora, MessageBundle.lookup("Dialog.Save"));
            if (option == JFileChooser.APPROVE_OPTION) {

                if (!fileChooser.getSelectedFile().getParent().startsWith(System.getProperty("user.home")) && !fileChooser.getCurrentDirectory().canWrite()) {

                    Messages.showWarning(amphora, "Amphora does not have permission to write to this folder." + System.getProperty("line.separator") + "Ensure that the selected folder has \"write\" permissions.");
                    return;

                } else {

                    // Set file extension
                    String ext = "pdf";
                    filePath = fileChooser.getSelectedFile().toString();

                    // Check if saved file name contains file extension
                    if (!filePath.endsWith("." + ext)) {
                        filePath = fileChooser.getSelectedFile().toString() + "." + ext;
                    }

                    // Confirm overwrite if file exists
                    if (new File(filePath).exists()) {

                        int overwriteOption = JOptionPane.showConfirmDialog(amphora, "File already exists." + System.getProperty("line.separator") + "Do you want to overwrite this file?", "Confirm Overwrite", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

                        // Return to JFileChooser if user selects "No" or closes the dialog
                        if (overwriteOption != JOptionPane.YES_OPTION) {
                            new InvoicePdfExporter(amphora, invoiceDate, customer, invoiceId, data, false, footerText);
                            return;
                        }
                    }
                }
            }

        } else {
            filePath = "preview.pdf";
        }

        // Create new instance of Document object (iText class)
        Document document = new Document(PageSize.LETTER);
        OutputStream out = null;

        // Do if a file path is set
        if (filePath != null) {
            try {

                // Create a new OutputStream
                out = new BufferedOutputStream(new FileOutputStream(filePath));

                // Create new instance of PdfWriter object (iText class)
                PdfWriter.getInstance(document, out);

                // Add metadata
                document.addAuthor("Amphora Wine Log");
                document.addCreator("Amphora Wine Log");

                // Open Document
                document.open();

                /* Create a table with two columns
                   The first column contains the logo
                   The second column contains the title */
                PdfPTable logoTable = new PdfPTable(2);
                logoTable.setWidthPercentage(100f);
                logoTable.setSpacingAfter(10f);

                // Get the absolute path of logo file
                String logoFile = OptionsCache.getOptions().get("logoDir").toString();

                // Add the logo to cell if "showLogo" is used and logo file path is valid
                if (logoFile != null && !logoFile.equals("") && OptionsCache.getOptions().get("showLogo").equals("true")) {

                    Image logoImage = null;
                    try {

                        // Create a new iText logo image object
                        logoImage = Image.getInstance(logoFile);

                        // Add logo image into a new cell
                        cell = new PdfPCell(logoImage);

                        // Set no border
                        cell.setBorder(Rectangle.NO_BORDER);

                        hasLogo = true;

                    } catch (IOException ex) {

                        // Set blank cell if the logo file does not exist
                        cell = new PdfPCell(new Paragraph());

                        // Set no border
                        cell.setBorder(Rectangle.NO_BORDER);
                    }
                } else {

                    // Set blank cell
                    cell = new PdfPCell(new Paragraph());

                    // Set no border
                    cell.setBorder(Rectangle.NO_BORDER);

                }

                // Add logo cell to table
                logoTable.addCell(cell);

                // Create a new Paragraph object for header
                Paragraph headerParagraph = new Paragraph(OptionsCache.getOptions().get("bottleSaleTitle").toString(), FontFactory.getFont("Helvetica", 14f, Font.BOLD, headerColor));

                // Add header cell to table
                cell = new PdfPCell(headerParagraph);

                // Set no border
                cell.setBorder(Rectangle.NO_BORDER);

                // Set horizontal alignment to right
                cell.setHorizontalAlignment(Element.ALIGN_RIGHT);

                // Add header cell to table
                logoTable.addCell(cell);

                // Add table to Document
                document.add(logoTable);

                // Create a table with two columns for address information
                PdfPTable addressTable = new PdfPTable(2);

                addressTable.setWidthPercentage(100f);

                // Execute SQL query
                resultSet = Database.getInstance().executeQuery("SELECT NAME,ADDRESS FROM CONTACT WHERE ME=1"); // No I18N

                String contactName = "";
                String contactAddress = "";

                try {

                    if (resultSet.next()) {

                        // Set company/contact name
                        contactName = resultSet.getString(1).replaceAll("''", "'");

                        // Set company/contact address
                        contactAddress = resultSet.getString(2).replaceAll("''", "'");

                    }
                } catch (SQLException ex) {
                    Messages.showError(null, ex.getMessage());
                    
                } finally {

                    try {
                        resultSet.close(); // Close ResultSet

                    } catch (SQLException ex) {
                        ex.printStackTrace();
                    }
                }
                PdfPCell addressCell = null;

                // Create a new Paragraph object for company address
                Paragraph addressParagraph;

                if (hasLogo) {

                    addressParagraph = new Paragraph(contactAddress, regularFont);

                } else {

                    addressParagraph = new Paragraph(contactName + System.getProperty("line.separator") + contactAddress, regularFont);
                }

                addressCell = new PdfPCell(addressParagraph);

                // Set no border
                addressCell.setBorder(Rectangle.NO_BORDER);

                // Add address cell to table
                addressTable.addCell(addressCell);

                // Create a new Paragraph object for invoice number and date
                Paragraph dateParagraph = new Paragraph(MessageBundle.lookup("SalesInvoice.19") + ":  "
                        + Formatters.getInstance().getCodeFormat().format(invoiceId) + System.getProperty("line.separator")
                        + MessageBundle.lookup("Dialog.Date") + ":  " + Formatters.getInstance().getCustomDateFormat().format(invoiceDate), regularFont);

                // Add header cell to table
                cell = new PdfPCell(dateParagraph);

                // Set no border
                cell.setBorder(Rectangle.NO_BORDER);

                // Set horizontal alignment to right
                cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                
                // Add cell to table
                addressTable.addCell(cell);

                // Add table to Document
                document.add(addressTable);

                // Create a table with two columns for customer information
                PdfPTable customerTable = new PdfPTable(2);
                customerTable.setWidthPercentage(100f);
                customerTable.setSpacingBefore(25f);
                customerTable.setSpacingAfter(25f);

                // Create a new Paragraph object
                Paragraph customerParagraph = new Paragraph("", regularFont);

                // Add blank cell to the first column
                cell = new PdfPCell(customerParagraph);

                // Set no border
                cell.setBorder(Rectangle.NO_BORDER);

                // Add cell to table
                customerTable.addCell(cell);

                query = "SELECT NAME,ADDRESS FROM CONTACT WHERE NAME='" + toSqlLiteral(customer) + "'"; // No I18N

                // Execute SQL query
                resultSet = Database.getInstance().executeQuery(query);

                try {

                    if (resultSet.next()) {

                        // Create a new Paragraph object
                        customerParagraph = new Paragraph(MessageBundle.lookup("SalesInvoice.27") + ":" + System.getProperty("line.separator") + System.getProperty("line.separator")
                                + customer.replaceAll("''", "'") + System.getProperty("line.separator") // Apostrophe fix
                                + resultSet.getString(2), regularFont);

                        // Add customer information to the second column
                        cell = new PdfPCell(customerParagraph);

                        // Set no border
                        cell.setBorder(Rectangle.NO_BORDER);

                        // Add cell to table
                        customerTable.addCell(cell);

                    } else {

                        // Create a new Paragraph object
                        customerParagraph = new Paragraph(MessageBundle.lookup("SalesInvoice.27") + ":" + System.getProperty("line.separator") + System.getProperty("line.separator")
                                + customer.replaceAll("''", "'"), regularFont); // Fix for names with apostrophes

                        // Add customer information to the second column
                        cell = new PdfPCell(customerParagraph);

                        // Set no border
                        cell.setBorder(Rectangle.NO_BORDER);

                        // Add cell to table
                        customerTable.addCell(cell);
                    }
                } catch (SQLException ex) {
                    ex.printStackTrace();
                    
                } finally {

                    try {
                        resultSet.close(); // Close ResultSet

                    } catch (SQLException ex) {
                        ex.printStackTrace();
                    }
                }

                // Add table to Document
                document.add(customerTable);

                // Create a table with four columns
                PdfPTable dataTable = new PdfPTable(4);

                // Repeat header on new page
                dataTable.setHeaderRows(1);

                // Set relative column widths
                dataTable.setWidths(new float[]{0.2f, 0.4f, 0.2f, 0.2f});

                // Set width of table
                dataTable.setWidthPercentage(100f);

                // Set spacing
                dataTable.setSpacingAfter(25f);

                // Create column header for Quantity
                ShadedCell quantityHeader = new ShadedCell(new Paragraph(MessageBundle.lookup("Dialog.Quantity"), boldFont));
                // Set horizontal alignment to center
                quantityHeader.setHorizontalAlignment(Element.ALIGN_CENTER);
                // Set background color to shadeColor
                quantityHeader.setBackgroundColor(shadeColor);
                // Set cell padding
                quantityHeader.setPadding(5f);
                // Add quantity header cell to table
                dataTable.addCell(quantityHeader);

                // Create column header for the name
                ShadedCell nameHeader = new ShadedCell(new Paragraph(MessageBundle.lookup("SalesInvoice.35"), boldFont));
                // Set horizontal alignment to center
                nameHeader.setHorizontalAlignment(Element.ALIGN_CENTER);
                // Set background color to shadeColor
                nameHeader.setBackgroundColor(shadeColor);
                // Set cell padding
                nameHeader.setPadding(5f);
                // Add name header cell to table
                dataTable.addCell(nameHeader);

                // Create column header for Price
                ShadedCell priceHeader = new ShadedCell(new Paragraph(MessageBundle.lookup("SalesInvoice.36") + " (" + OptionsCache.getOptions().get("currency") + ")", boldFont));
                // Set horizontal alignment to center
                priceHeader.setHorizontalAlignment(Element.ALIGN_CENTER);
                // Set background color to shadeColor
                priceHeader.setBackgroundColor(shadeColor);
                // Set cell padding
                priceHeader.setPadding(5f);
                // Add price header cell to table
                dataTable.addCell(priceHeader);

                // Create column header for Amount
                ShadedCell amountHeader = new ShadedCell(new Paragraph(MessageBundle.lookup("SalesInvoice.40") + " (" + OptionsCache.getOptions().get("currency") + ")", boldFont));
                // Set horizontal alignment to center
                amountHeader.setHorizontalAlignment(Element.ALIGN_CENTER);
                // Set background color to shadeColor
                amountHeader.setBackgroundColor(shadeColor);
                // Set cell padding
                amountHeader.setPadding(5f);
                // Add amount header cell to table
                dataTable.addCell(amountHeader);

                double salesTax = 0;
                double subtotal = 0;
                double taxTotal = 0;
                double feeTotal = 0;
                double additionalTotal = 0;
                double total = 0;
                
                // Loop through each line item and write data to table
                for (int i = 0; i < data.size(); i++) {

                    ContainerEntry entry = (ContainerEntry) data.get(i);

                    String units = entry.getUnits();
                    
                    if (entry.getQuantity() == 1 && units.equals("Bottles")) {
                        units = "Bottle";
                    } else if (entry.getQuantity() == 1 && units.startsWith("Cases")) {
                        units = units.replace("Cases", "Case");
                    }

                    // Add Quantity to Description column
                    cell = new PdfPCell(new Paragraph(quantityFormat.format(entry.getQuantity()) + " " + units, regularFont));
                    cell.setPadding(5f);
                    dataTable.addCell(cell);

                    // Add Wine Name to Name column
                    cell = new PdfPCell(new Paragraph((entry.getName()).replaceAll("''", "'"), regularFont)); // Apostrophe fix
                    cell.setPadding(5f);
                    dataTable.addCell(cell);

                    // Add Price to Price column
                    cell = new PdfPCell(new Paragraph(currencyFormat.format(entry.getPrice()), regularFont));
                    // Right-aligned
                    cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    cell.setPadding(5f);
                    dataTable.addCell(cell);

                    // Add Fee to Amount column
                    cell = new PdfPCell(new Paragraph(currencyFormat.format(entry.getFee()), regularFont));
                    // Right-aligned
                    cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    cell.setPadding(5f);
                    dataTable.addCell(cell);

                    // Add Fee to Subtotal
                    feeTotal += entry.getFee();

                    double discount = entry.getDiscount();
                    salesTax = entry.getPercentage() * 100;
                    double rawTax = entry.getAmount();

                    taxTotal += rawTax;
                    additionalTotal += discount;
                    total += entry.getFee() + rawTax + discount;
                }

                // Add blank cell for Total row description
                cell = new PdfPCell();
                cell.setBorder(Rectangle.NO_BORDER);
                cell.setPadding(5f);
                dataTable.addCell(cell);

                // Add blank cell for Total row amount
                cell = new PdfPCell();
                cell.setBorder(Rectangle.NO_BORDER);
                cell.setPadding(5f);
                dataTable.addCell(cell);

                // Add subtotal row description to Total row description column
                cell = new PdfPCell(new Paragraph("Sub Total", boldFont));
                cell.setPadding(5f);
                // Set top border width
                cell.setBorderWidthTop(2f);
                dataTable.addCell(cell);

                // Add subtotal to Total row amount column
                cell = new PdfPCell(new Paragraph(currencyFormat.format(feeTotal), regularFont));
                // Right-aligned
                cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                cell.setPadding(5f);
                // Set top border width
                cell.setBorderWidthTop(2f);
                dataTable.addCell(cell);

                if (taxTotal != 0.0d) {

                    // Add blank cell for Total row description
                    cell = new PdfPCell();
                    cell.setBorder(Rectangle.NO_BORDER);
                    cell.setPadding(5f);
                    dataTable.addCell(cell);

                    // Add blank cell for Total row amount
                    cell = new PdfPCell();
                    cell.setBorder(Rectangle.NO_BORDER);
                    cell.setPadding(5f);
                    dataTable.addCell(cell);

                    // Add sales tax row description to Total row description column
                    cell = new PdfPCell(new Paragraph(MessageBundle.lookup("SalesInvoice.46") + " (" + currencyFormat.format(salesTax) + " %)", boldFont));
                    cell.setPadding(5f);
                    dataTable.addCell(cell);

                    // Add sales tax to Total row amount column
                    cell = new PdfPCell(new Paragraph(currencyFormat.format(taxTotal), regularFont));
                    // Right-aligned
                    cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    cell.setPadding(5f);
                    dataTable.addCell(cell);

                }
                
                if (additionalTotal != 0.0d) {
                    
                    // Add blank cell for Total row description
                    cell = new PdfPCell();
                    cell.setBorder(Rectangle.NO_BORDER);
                    dataTable.addCell(cell);

                    // Add blank cell for Total row amount
                    cell = new PdfPCell();
                    cell.setBorder(Rectangle.NO_BORDER);
                    dataTable.addCell(cell);

                    // Add additional charges row description to Total row description column
                    cell = new PdfPCell(new Paragraph("Additional Charges", boldFont));
                    cell.setPadding(5f);
                    dataTable.addCell(cell);

                    // Add additional charges to Total row amount column
                    cell = new PdfPCell(new Paragraph(currencyFormat.format(additionalTotal), regularFont));
                    // Right-aligned
                    cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    cell.setPadding(5f);
                    dataTable.addCell(cell);

                }

                // Add blank cell for Total row description
                cell = new PdfPCell();
                cell.setBorder(Rectangle.NO_BORDER);
                cell.setPadding(5f);
                dataTable.addCell(cell);

                // Add blank cell for Total row amount
                cell = new PdfPCell();
                cell.setBorder(Rectangle.NO_BORDER);
                cell.setPadding(5f);
                dataTable.addCell(cell);

                // Add total row description to Total row description column
                cell = new PdfPCell(new Paragraph(MessageBundle.lookup("SalesInvoice.40"), boldFont));
                cell.setPadding(5f);
                dataTable.addCell(cell);

                // Add total to Total row amount column
                cell = new PdfPCell(new Paragraph(currencyFormat.format(total), titleFont));
                // Right-aligned
                cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                cell.setPadding(5f);
                dataTable.addCell(cell);

                // Add dataTable to Document
                document.add(dataTable);

                // Create a signature line if "showSalesSig" is "true"
                if (OptionsCache.getOptions().get("showSalesSig").equals("true")) {

                    // Create a Paragraph object
                    Paragraph signatureParagraph = new Paragraph();

                    // Set spacing before the Paragraph
                    signatureParagraph.setSpacingBefore(50f);

                    // Set font to "Helvetica"
                    signatureParagraph.setFont(regularFont);

                    // Set alignment to right
                    signatureParagraph.setAlignment(Element.ALIGN_RIGHT); // see Element class

                    // Create a Chunk object for the signature line
                    Chunk underliner = new Chunk("                         Signature"); // Signature line

                    // Set underline for the Chunk object: underline(float thickness, float ypos)
                    underliner.setUnderline(0.2f, 10f);

                    // Add underline Chunk to signatureParagraph
                    signatureParagraph.add(underliner);

                    // Add signature line to Document
                    document.add(signatureParagraph);

                }

                // Create a new Paragraph object
                Paragraph footerParagraph = new Paragraph();

                // Set spacing before the Paragraph
                footerParagraph.setSpacingBefore(20f);

                 // Set alignment to left
                footerParagraph.setAlignment(Element.ALIGN_LEFT); // see Element class

                // Set font to "Helvetica"
                footerParagraph.setFont(regularFont);

                 // Create a Chunk object with the footer text
                Chunk chunk = new Chunk(footerText);

                // Add footer text to footerParagraph
                footerParagraph.add(chunk);

                // Add footer to document
                document.add(footerParagraph);
                
            } catch (DocumentException ex) {
                Messages.showError(amphora, ex.getMessage());
            } catch (IOException ex) {
                Messages.showError(amphora, ex.getMessage());
            }

            // Close the Document
            document.close();

            // Create a new File object to hold newly-created document
            File documentFile = new File(filePath);

            try {

                // Open file in the operating system's default PDF viewer
                Desktop.getDesktop().open(documentFile);

            } catch (IOException e) {
                e.printStackTrace();
            }

            // Close the OutputStream
            if (out != null) {
                try {
                    out.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Retain default directory
            if (!previewMode) {
                preferences.put("salesDir", fileChooser.getSelectedFile().getParent().replaceAll("'", "''"));
            }

        }
    }

    private static String toSqlLiteral(String value) {
        return value.replace("''", "'").replace("'", "''");
    }

}
