/*
 * Builds a letter-size PDF receipt for one fruit delivery, all inside the constructor. In save
 * mode it asks for a target file with a chooser that starts in the folder remembered in user
 * preferences; in preview mode it writes preview.pdf instead. It then writes a header with an
 * optional logo and the configured title, a seller block from the contact flagged ME=1, and a
 * buyer block looked up by name. After that come an item table with weights, fruit details, price,
 * line amount, optional tax, freight and other-cost rows and the total, and an optional signature
 * line, before the file is opened in the desktop's default viewer. The fields cell, resultSet and
 * query are scratch slots reused from step to step, and quoteLiteral escapes the buyer name for
 * its SQL lookup.
 */
package com.alvalix.amphora;

import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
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
import java.util.Date;
import java.util.prefs.Preferences;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Builds a pdf fruit received invoice.
 */
class FruitReceiptPdf {

/**
 * Bold 10pt black Helvetica used for column headings and for the labels of the tax, freight,
 * other-cost and total rows.
 */
private Font boldFont = FontFactory.getFont(FontFactory.HELVETICA, 10, Font.BOLD, Color.BLACK);
private Font regularFont = FontFactory.getFont(FontFactory.HELVETICA, 10, Font.NORMAL, Color.BLACK);
/**
 * The larger 12pt bold font is used only for the grand total amount so it stands out from the rows
 * above it.
 */
private Font titleFont = FontFactory.getFont(FontFactory.HELVETICA, 12, Font.BOLD, Color.BLACK);
/**
 * Very light grey background for the item table's heading row; titleColor below is the dark blue
 * of the document title.
 */
private Color shadeColor = new Color(249,249,249);
private Color titleColor = new Color(0,51,102);
private String query;
private ResultSet resultSet;
/**
 * Reused for every plain table cell; each step replaces it before adding it, so no cell object is
 * shared between two table slots.
 */
private PdfPCell cell;
private Preferences prefs;
/**
 * Holds the quantity format from Formatters, used for the gross, tare and net weights;
 * numberFormat holds the currency format used for every money amount.
 */
private DecimalFormat moneyFormat;
private DecimalFormat numberFormat;
/**
 * Set only when the logo image loads; the seller block then drops the seller name and prints the
 * address alone, since the logo is expected to carry the name.
 */
private boolean logoLoaded;
/**
 * Assigned after the document is closed and handed to the desktop viewer; the local outputFile
 * inside the save branch is a separate variable used only for the overwrite check.
 */
private File outputFile;

/**
 * Builds the pdf fruit received invoice.
 * 
 * @param amphora the command center
 * @param date the date the fruit was received
 * @param fruitId the id of the fruit received
 * @param buyerName the name of the buyer
 * @param origin of the fruit
 * @param vintage of the fruit
 * @param labelName the name of the fruit variety or fruit type
 * @param labelValue the value of the fruit variety or fruit type name
 * @param grossWeight the weight of the fruit including the weight of the crush equipment
 * @param tareWeight the weight of the fruit crush equipment 
 * @param netWeight the weight the fruit without the weight of the crush equipment
 * @param unit the unit of purchase
 * @param unitPrice the per unit price of the fruit
 * @param total the total amount
 * @param otherCost the other cost of the fruit
 * @param freightCost the freight cost of the fruit
 * @param taxRate the tax rate of the fruit
 * @param taxAmount the tax amount of the fruit
 * @param sugar the sugar level at which the fruit was received
 * @param ta the tartaric acidity value at which the fruit was received
 * @param ph the pH value at which the fruit was received
 * @param previewMode indicates whether this is a printable document or a preview
 */
public FruitReceiptPdf(Amphora amphora,
	   				   Date date,
	   				   String fruitId,
	   				   String buyerName,
	   				   String origin,
	   				   String vintage,
	   				   String labelName,
	   				   String labelValue,
	   				   double grossWeight,
	   				   double tareWeight,
	   				   double netWeight,
	   				   String unit,
	   				   double unitPrice,
	   				   double total,
	   				   double otherCost,
	   				   double freightCost,
	   				   double taxRate,
	   				   double taxAmount,
	   				   double sugar,
	   				   double ta,
	   				   double ph,
	   				   boolean previewMode) {

JFileChooser jfc = null;
String filePath = null;
// Preferences are per user and keyed by this class's package, so the remembered folder is shared
// with other classes in the same package that use that node.
prefs = Preferences.userNodeForPackage(this.getClass());
moneyFormat = Formatters.getInstance().getQuantityFormat();
numberFormat = Formatters.getInstance().getCurrencyFormat();

if (!previewMode) {
    jfc = new JFileChooser();
    jfc.setDialogTitle(MessageBundle.lookup("Dialog.Save") + " " + "Fruit Received Invoice");
    jfc.setFileFilter(new PdfFileFilter());
	// The saved folder is stored with apostrophes doubled (see the put at the end), so they are
	// collapsed back before building the File; with no saved value the path is empty and the
	// chooser keeps its default folder.
	File startDir = new File(prefs.get("fruitDir", "").replaceAll("''", "'"));
	if (!startDir.getPath().equals("")) {
	    jfc.setCurrentDirectory(startDir);
	}//end if;
	// Suggests a name such as "Fruit-42" for fruit id 42; the ".pdf" extension is added later if
	// the user does not type it.
	jfc.setSelectedFile(new File("Fruit-" + fruitId));
	int returnVal = jfc.showDialog(amphora, MessageBundle.lookup("Dialog.Save"));
	// Only the approve button continues; cancel or closing the dialog falls to the final else and
	// returns without writing anything.
	if (returnVal == JFileChooser.APPROVE_OPTION) {
	    //Filepath is home directory;
        if (jfc.getSelectedFile().getParent().startsWith(System.getProperty("user.home")) ||	
            //Current directory is writable;
    	    jfc.getCurrentDirectory().canWrite()) {
	        String ext = "pdf";
	        filePath = jfc.getSelectedFile().toString();
	        // Any name already ending in ".pdf" is kept as typed; "Fruit-7" becomes "Fruit-7.pdf".
	        if (!filePath.endsWith("." + ext)) {
	            filePath = jfc.getSelectedFile().toString() + "." + ext;
	        }//end if;
	        // Existence is checked on the name after the extension is added, so choosing "Fruit-7"
	        // when "Fruit-7.pdf" exists still asks before overwriting.
	        File outputFile = new File(filePath);
	        if (outputFile.exists()) {
	            int answer = JOptionPane.showConfirmDialog(amphora,
	                                                       "File already exists."
	                                                       + System.getProperty("line.separator") 
	                                                       + "Do you want to overwrite this file?",
	                                                       "Confirm Overwrite",
	                                                       JOptionPane.YES_NO_OPTION,
	                                                       JOptionPane.QUESTION_MESSAGE);
	            // Any answer other than Yes, including closing the dialog, builds a fresh
	            // FruitReceiptPdf with the same values in save mode, which reopens the chooser so
	            // another name can be picked; this instance then returns without writing.
	            if (answer != JOptionPane.YES_OPTION) {
	                new FruitReceiptPdf(amphora,
	  				                date,
	  				                fruitId,
	  				                buyerName,
	  				                origin,
	  				                vintage,
	  				                labelName,
	  				                labelValue,
	  				                grossWeight,
	  				                tareWeight,
	  				                netWeight,
	  				                unit,
	  				                unitPrice,
	  				                total,
	  				                otherCost,
	  				                freightCost,
	  				                taxRate,
	  				                taxAmount,
	  				                sugar,
	  				                ta,
	  				                ph,
	                                false);
	                return;
	            }//end if;
	        }//end if;
	    } else {//user doesn't have write permissions to that folder;
	        // Shown when the folder fails both checks above; the method returns so no file is
	        // created.
	        Messages.showWarning(amphora, "Amphora does not have permission to write to this folder."
	                                  + System.getProperty("line.separator")
	                                  + "Ensure that the selected folder has \"write\" permissions.");
	        return;
	    }//end if;
	} else {//user cancelled the file chooser;
	    return;
	}//end if;
} else {//if previewing;
    // Preview mode skips the chooser entirely and writes to a fixed relative name, so each preview
    // replaces the previous one in the working directory.
    filePath = "preview.pdf";
}//end if;

Document document = new Document(PageSize.LETTER);
OutputStream os = null;
if (filePath != null) {
    try {
        os = new BufferedOutputStream(new FileOutputStream(filePath));
        // The writer must be attached before document.open(); everything added afterwards is
        // streamed through the buffered file stream.
        PdfWriter.getInstance(document, os);
        document.addAuthor("Amphora Wine Log");
        document.addCreator("Amphora Wine Log");
        document.open();
        // Two-column header: the left cell holds the logo or an empty paragraph, the right cell
        // the right-aligned title, so the title stays on the right either way.
        PdfPTable header = new PdfPTable(2);
        header.setWidthPercentage(100);
        header.setSpacingAfter(10);
        String logoPath = OptionsCache.getOptions().get("logoDir").toString();
        // The logo is tried only when a path is saved and the showLogo option is the string
        // "true"; any other value leaves the left cell empty.
        if (logoPath != null && 
            !logoPath.equals("") && 
            OptionsCache.getOptions().get("showLogo").toString().equals("true")) {
            Image logo = null;
            // An unreadable or missing image file is not reported; the header just gets an empty
            // cell and logoLoaded stays false.
            try {//if logo path is good;
                logo = Image.getInstance(logoPath);
                cell = new PdfPCell(logo);
                cell.setBorder(Rectangle.NO_BORDER);
                logoLoaded = true;
            } catch (IOException ioe) {//if logo path is bad;
                cell = new PdfPCell(new Paragraph());
                cell.setBorder(Rectangle.NO_BORDER);
            }//end try;
        } else {//if no logo path saved;
            cell = new PdfPCell(new Paragraph());
            cell.setBorder(Rectangle.NO_BORDER);
        }//end if;
        header.addCell(cell);
        // The title text comes from the fruitReceiveTitle option and is drawn in 14pt bold in the
        // dark blue titleColor.
        Paragraph title = new Paragraph(OptionsCache.getOptions().get("fruitReceiveTitle").toString(), FontFactory.getFont(FontFactory.HELVETICA, 14, Font.BOLD, titleColor));
        cell = new PdfPCell(title);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setHorizontalAlignment(Rectangle.ALIGN_RIGHT);
        header.addCell(cell);
        document.add(header);
        PdfPTable sellerStuff = new PdfPTable(2);
        sellerStuff.setWidthPercentage(100);
        // Reads the contact flagged as the user's own business; only the first row is used, and
        // with no such row the seller name and address stay empty strings.
        resultSet = Database.getInstance().executeQuery("SELECT NAME,ADDRESS FROM CONTACT WHERE ME=1");
        String sellerName = "";
        String sellerAddress = "";
        try {
    	    if (resultSet.next()) {
    	        // Stored text keeps apostrophes doubled, so they are collapsed back to single ones
    	        // before printing.
    	        sellerName = resultSet.getString(1).replaceAll("''", "'");
    	        sellerAddress = resultSet.getString(2).replaceAll("''", "'");	
    	    }//end if;
    	} catch(SQLException sqle) {
    	    // A query failure is shown to the user, but the document goes on with whatever seller
    	    // values were read, possibly empty.
    	    Messages.showError(null, sqle.getMessage());
    	} finally {
    	    try {
    	        resultSet.close();
    		} catch (SQLException e) {
    		    e.printStackTrace();
    		}//end try;
    	}//end try;
    	Paragraph paragraph = null;
    	// With a logo the first block shows only the address; without one it shows name, line
    	// break, address.
    	if (logoLoaded) {
    	    paragraph = new Paragraph(sellerAddress, regularFont);
    	} else {
    	    paragraph = new Paragraph(sellerName
                  				      + System.getProperty("line.separator")
                  				      + sellerAddress, regularFont);
    	}//end if;
        cell = new PdfPCell(paragraph);
        cell.setBorder(Rectangle.NO_BORDER);
        sellerStuff.addCell(cell);
        // Right column of the seller row: the fruit id with doubled apostrophes collapsed, then
        // the date in the application's custom date format on the next line.
        paragraph = new Paragraph("Fruit ID:  "
                                  + fruitId.replaceAll("''", "\'")         
                                  + System.getProperty("line.separator")
                                  + MessageBundle.lookup("Dialog.Date")
                                  + ":  "
                                  + Formatters.getInstance().getCustomDateFormat().format(date), regularFont);
        cell = new PdfPCell(paragraph);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setHorizontalAlignment(Rectangle.ALIGN_RIGHT);
        sellerStuff.addCell(cell);
        document.add(sellerStuff);        
        PdfPTable buyerAndSellerStuff = new PdfPTable(2);
        buyerAndSellerStuff.setWidthPercentage(100);
        buyerAndSellerStuff.setSpacingBefore(25);
        buyerAndSellerStuff.setSpacingAfter(25);
        // The buyer name is passed through quoteLiteral so an apostrophe in it does not end the
        // SQL string early; for example O'Brien is sent as O''Brien.
        query = "SELECT NAME,ADDRESS FROM CONTACT"
        	  + " WHERE NAME='" + quoteLiteral(buyerName) + "'";
        resultSet = Database.getInstance().executeQuery(query);
	    try {
    	    // When the buyer is a saved contact, the first matching row's address is printed under
    	    // the name; otherwise only the label and the name appear.
    	    if (resultSet.next()) {
    	        paragraph = new Paragraph(MessageBundle.lookup("PurchaseOrder.26")
                        		          + ":"
                        		          + System.getProperty("line.separator")
                        		          + System.getProperty("line.separator")
                        		          + buyerName.replaceAll("''", "'")
                        		          + System.getProperty("line.separator")
                        		          + resultSet.getString(2), regularFont);
                cell = new PdfPCell(paragraph);
                cell.setBorder(Rectangle.NO_BORDER);
                buyerAndSellerStuff.addCell(cell);
    	    } else {//if the buyer is not a saved contact;
    	        paragraph = new Paragraph(MessageBundle.lookup("PurchaseOrder.26")
    	                            	  + ":"
    	                            	  + System.getProperty("line.separator")
    	                            	  + System.getProperty("line.separator")
    	                            	  + buyerName.replaceAll("''", "'"), regularFont);
    	        cell = new PdfPCell(paragraph);
    	        cell.setBorder(Rectangle.NO_BORDER);
    	        buyerAndSellerStuff.addCell(cell);    	        
    	    }//end if;
    	} catch (SQLException e) {
    		e.printStackTrace();
    	} finally {
    	    try {
    	        resultSet.close();
    		} catch (SQLException e) {
    		    e.printStackTrace();
    		}//end try;
    	}//end try;        
        // The second column repeats the seller name and address under its own label, even when the
        // logo already stands in for the name above.
        paragraph = new Paragraph(MessageBundle.lookup("PurchaseOrder.33")
    				              + ":"
    				              + System.getProperty("line.separator")
    				              + System.getProperty("line.separator")
    				              + sellerName
    				              + System.getProperty("line.separator")
    				              + sellerAddress, regularFont);
        cell = new PdfPCell(paragraph);
        cell.setBorder(Rectangle.NO_BORDER);
        buyerAndSellerStuff.addCell(cell);
        document.add(buyerAndSellerStuff);        
        ShadedCell shadedCell = null;
        // Four columns at 20, 40, 20 and 20 percent of the page width: quantity, description, unit
        // price and amount; the first row is marked as a header row so it repeats if the table
        // breaks across pages.
        PdfPTable itemList = new PdfPTable(4);
        itemList.setHeaderRows(1);
        itemList.setWidths(new float[] {0.20f, 0.40f, 0.20f, 0.20f});
        itemList.setWidthPercentage(100);
        itemList.setSpacingAfter(25);
        
        // The quantity heading names the purchase unit in parentheses, for example "Quantity
        // (ton)".
        shadedCell = new ShadedCell (new Paragraph(MessageBundle.lookup("Dialog.Quantity")
                                               + " ("
                                               + unit.replaceAll("''", "'")
                                               + ")", boldFont));
        shadedCell.setHorizontalAlignment(Rectangle.ALIGN_CENTER);
        shadedCell.setBackgroundColor(shadeColor);
        itemList.addCell(shadedCell);
        shadedCell = new ShadedCell (new Paragraph(MessageBundle.lookup("PurchaseOrder.39"), boldFont));
        shadedCell.setHorizontalAlignment(Rectangle.ALIGN_CENTER);
        shadedCell.setBackgroundColor(shadeColor);
        itemList.addCell(shadedCell);
        // The unit price heading shows currency per unit, for example "(USD / ton)", built from
        // the currency option and the unit as passed.
        shadedCell = new ShadedCell (new Paragraph(MessageBundle.lookup("PurchaseOrder.40")
                                                   + " ("
                                                   + OptionsCache.getOptions().get("currency")
                                                   + " / "
                                                   + unit
                                                   + ")", boldFont));
        shadedCell.setHorizontalAlignment(Rectangle.ALIGN_CENTER);
        shadedCell.setBackgroundColor(shadeColor);
        itemList.addCell(shadedCell);
        shadedCell = new ShadedCell (new Paragraph(MessageBundle.lookup("PurchaseOrder.44")
                                                   + " ("
                                                   + OptionsCache.getOptions().get("currency")
                                                   + ")", boldFont));
        shadedCell.setHorizontalAlignment(Rectangle.ALIGN_CENTER);
        shadedCell.setBackgroundColor(shadeColor);
        itemList.addCell(shadedCell);
        
        // The quantity cell stacks gross, tare and net weights on three lines, each formatted with
        // the quantity format.
        paragraph = new Paragraph("Gross:  "
                 			      + moneyFormat.format(grossWeight)
                 			      + " "
                 			      + System.getProperty("line.separator")
                 			      + "Tare"
                 			      + ":  "
                 			      + moneyFormat.format(tareWeight)
                 			      + " "
                 			      + System.getProperty("line.separator")
                 			      + "Net"
                 			      + ":  "
                 			      + moneyFormat.format(netWeight), regularFont);
        cell = new PdfPCell(paragraph);
        cell.setHorizontalAlignment(Rectangle.ALIGN_RIGHT);
        cell.setPadding(5);
        String sgUnit = "";
        // Picks the sugar label: "Specific Gravity" gives S.G., "Brix" gives B°, and any other
        // stored value is printed as it is.
        if (OptionsCache.getOptions().get("sugarUnits").equals("Specific Gravity")) {
            sgUnit = "S.G.";
        } else if (OptionsCache.getOptions().get("sugarUnits").equals("Brix")) {
            sgUnit = "B°";
        } else {//user units;
            sgUnit = OptionsCache.getOptions().get("sugarUnits").toString();
        }//end if;
        itemList.addCell(cell);
        // The description cell shows the variety or type label and value, then origin and vintage,
        // then the sugar, TA and pH readings; those three doubles are printed with Java's default
        // number text, not a formatter.
        paragraph = new Paragraph(labelName.replaceAll("''", "'")
                                                + ":  "
                                                + labelValue.replaceAll("''", "'")
                                                + System.getProperty("line.separator")
                                                + origin.replaceAll("''", "'")
                                                + "    "
                                                + vintage.replaceAll("''", "'")
                                                + System.getProperty("line.separator")
                                                + "Sugar"
                                                + ":  "
                                                + sugar
                                                + " " 
                                                + sgUnit 
                                                + "     "
                                                + "TA"
                                                + ":  "
                                                + ta
                                                + " "
                                                + OptionsCache.getOptions().get("taUnits")
                                                + "     "
                                                + "pH"
                                                + ":  "
                                                + ph, regularFont);
        cell = new PdfPCell(paragraph);
        cell.setPadding(5);
        itemList.addCell(cell);
        cell = new PdfPCell(new Paragraph(numberFormat.format(unitPrice), regularFont));
        cell.setHorizontalAlignment(Rectangle.ALIGN_RIGHT);
        cell.setPadding(5);
        itemList.addCell(cell);
        // The line amount is computed here as net weight times unit price, for example 2.5 times
        // 1200 gives 3000.00; it is not read from the total parameter.
        cell = new PdfPCell(new Paragraph(numberFormat.format(netWeight * unitPrice), regularFont));
        cell.setHorizontalAlignment(Rectangle.ALIGN_RIGHT);
        cell.setPadding(5);
        itemList.addCell(cell);
        // Each optional row starts with two borderless empty cells so its label and amount fall in
        // the third and fourth columns; a row appears only when its amount is nonzero, and the tax
        // row's thicker top border separates it from the item line.
        if (taxAmount != 0) {
            cell = new PdfPCell();
            cell.setBorder(Rectangle.NO_BORDER);
            itemList.addCell(cell);
            cell = new PdfPCell();
            cell.setBorder(Rectangle.NO_BORDER);
            itemList.addCell(cell);
            // The rate is printed as the raw double, so 8.25 shows as "Tax (8.25%)" and 8 shows as
            // "Tax (8.0%)".
            cell = new PdfPCell(new Paragraph("Tax (" + taxRate + "%)", boldFont));
            cell.setPadding(5);
            cell.setBorderWidthTop(2);
            itemList.addCell(cell);
            cell = new PdfPCell(new Paragraph(numberFormat.format(taxAmount), regularFont));
            cell.setHorizontalAlignment(Rectangle.ALIGN_RIGHT);
            cell.setPadding(5);
            cell.setBorderWidthTop(2);
            itemList.addCell(cell);
        }//end if;
        if (freightCost !=0) {
            cell = new PdfPCell();
            cell.setBorder(Rectangle.NO_BORDER);
            itemList.addCell(cell);
            cell = new PdfPCell();
            cell.setBorder(Rectangle.NO_BORDER);
            itemList.addCell(cell);
            cell = new PdfPCell(new Paragraph("Freight Cost", boldFont));
            cell.setPadding(5);
            itemList.addCell(cell);
            cell = new PdfPCell(new Paragraph(numberFormat.format(freightCost), regularFont));
            cell.setHorizontalAlignment(Rectangle.ALIGN_RIGHT);
            cell.setPadding(5);
            itemList.addCell(cell);
        }//end if;
        if (otherCost !=0) {
            cell = new PdfPCell();
            cell.setBorder(Rectangle.NO_BORDER);
            itemList.addCell(cell);
            cell = new PdfPCell();
            cell.setBorder(Rectangle.NO_BORDER);
            itemList.addCell(cell);
            cell = new PdfPCell(new Paragraph("Other Cost", boldFont));
            cell.setPadding(5);
            itemList.addCell(cell);
            cell = new PdfPCell(new Paragraph(numberFormat.format(otherCost), regularFont));
            cell.setHorizontalAlignment(Rectangle.ALIGN_RIGHT);
            cell.setPadding(5);
            itemList.addCell(cell);
        }//end if;
        // The total row is always added last and prints the total parameter as given, not a sum of
        // the rows above.
        cell = new PdfPCell();
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setPadding(5);
        itemList.addCell(cell);
        cell = new PdfPCell();
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setPadding(5);
        itemList.addCell(cell);
        cell = new PdfPCell(new Paragraph(MessageBundle.lookup("PurchaseOrder.50"), boldFont));
        cell.setPadding(5);
        itemList.addCell(cell);
        cell = new PdfPCell(new Paragraph(numberFormat.format(total), titleFont));
        cell.setHorizontalAlignment(Rectangle.ALIGN_RIGHT);
        cell.setPadding(5);
        itemList.addCell(cell);
        document.add(itemList);
        
        // The signature line appears only when the showFruitRecSig option is "true"; the leading
        // spaces inside the underlined chunk make the underline stretch to the left of the word.
        if (OptionsCache.getOptions().get("showFruitRecSig").equals("true")) {
            paragraph = new Paragraph();
            paragraph.setSpacingBefore(50);
            paragraph.setFont(regularFont);
            paragraph.setAlignment(Paragraph.ALIGN_RIGHT);
            Chunk chunk = new Chunk("                         Signature");
            chunk.setUnderline(0.2f, 10);
            paragraph.add(chunk);
            document.add(paragraph);
        }//end if;
	} catch(DocumentException de) {
	    Messages.showError(amphora, de.getMessage());
	} catch (IOException ioe) {
	    Messages.showError(amphora, ioe.getMessage());
	}//end try;
	// Closing the document flushes the PDF and must happen before the viewer opens the file, or it
	// would open an unfinished one.
	document.close();

	outputFile = new File(filePath);
	try {
        // Hands the finished file to the operating system's default PDF viewer; failure is only
        // printed to the console.
        Desktop.getDesktop().open(outputFile);
	} catch (IOException e) {
		e.printStackTrace();
	}//end try;
	// The output stream is closed after the viewer call; os is null only if the stream could not
	// be created.
	if (os != null) {
		try {
    		os.close();
    	} catch (IOException e) {
    		e.printStackTrace();
    	}//end try;
	}//end if;
	// In save mode the chosen folder is remembered for next time with apostrophes doubled,
	// matching how it is read back at the start; jfc is always set on this path.
	if (!previewMode) {	    	
		prefs.put("fruitDir", jfc.getSelectedFile().getParent().replaceAll("'", "''"));
	}//end if;
	}//end if;
}//End Constructor;

/**
 * Returns the value with every apostrophe doubled, whether or not it was
 * already doubled, for use inside a quoted SQL string literal.
 */
private static String quoteLiteral(String value) {
// Collapsing first keeps text that already has doubled apostrophes from being doubled twice:
// "O'Brien" and "O''Brien" both become "O''Brien".
return value.replace("''", "'").replace("'", "''");
}//end method;
}//End FruitReceiptPdf Class;
