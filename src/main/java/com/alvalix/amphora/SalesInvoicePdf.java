/*
 * Builds a sales invoice as a PDF file with the com.lowagie PDF library and opens it in the
 * desktop's default viewer. All the work runs in the constructor. It first picks the target file,
 * either from a save dialog or the fixed relative name preview.pdf. It then lays out, top to
 * bottom, a logo and title row, a sender and invoice-number row, a bill-to row, the item table
 * with its totals, an optional signature line and the footer. Sender and customer details come
 * from the CONTACT table, and display options come from OptionsCache. The chosen directory is
 * remembered in user preferences for the next save.
 */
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

/**
 * Instances are created only for the constructor's side effects; the fields below are working
 * state shared by the layout steps of a single run.
 */
class SalesInvoicePdf {	
	
    private Font boldFont = FontFactory.getFont(FontFactory.HELVETICA, 10, Font.BOLD, Color.BLACK);
    private Font regularFont = FontFactory.getFont(FontFactory.HELVETICA, 10, Font.NORMAL, Color.BLACK);
    private Font titleFont = FontFactory.getFont(FontFactory.HELVETICA, 12, Font.BOLD, Color.BLACK);
    private Color headerBackground = new Color(249, 249, 249);
    private Color titleColor = new Color(0, 51, 102);
    private String query;
    /**
     * Reused for both contact queries; each query's result set is closed in its own finally block
     * before the next query assigns this field again.
     */
    private ResultSet r;
    /**
     * Scratch cell, reassigned before each addCell call, so a cell is never added twice.
     */
    private PdfPCell cell;
    /**
     * Whole-number format for quantities; moneyf below formats prices, subtotals and totals.
     */
    private DecimalFormat pricef = Formatters.getInstance().getWholeNumberFormat();
    private DecimalFormat moneyf = Formatters.getInstance().getCurrencyFormat();
    private Preferences prefs = Preferences.userNodeForPackage(this.getClass());
    /**
     * Starts false for each new instance and becomes true only after the logo image loads; the
     * sender block reads it to decide whether to print the own name.
     */
    private boolean logoOK;

    /**
     * Undoes doubled quotes first and then doubles every quote, so input that is already escaped
     * is not escaped twice: "O'Brien" and "O''Brien" both become "O''Brien"; null gives an empty
     * string.
     */
    private static String sqlLiteral(String value) {
        if (value == null)
            return "";
        return value.replace("''", "'").replace("'", "''");
    }
	
    public SalesInvoicePdf(Amphora amphora, Date invoiceDate, String cust, int id, ArrayList<FruitSaleItem> items, boolean isPreview, String footer) {
    
    	String file=null;
    	JFileChooser choose=null;
    	// A preview skips the dialog and the overwrite check and always writes preview.pdf in the
    	// working directory.
    	if (!isPreview)
    	{
			choose = new JFileChooser();		
			choose.setDialogTitle(Messages.lookup("Dialog.Save")+" "+Messages.lookup("SalesInvoice.4"));
			choose.setFileFilter(new PdfFileFilter());
			// The stored directory has its quotes doubled (see the end of the constructor), so
			// they are undone here; an empty stored value leaves the chooser's default directory
			// in place.
			File save = new File(prefs.get("fruitSalesDir", "").replace("''", "'"));
			if (!save.getPath().equals("")) {
			    choose.setCurrentDirectory(save);
			}
			// The suggested name is the SalesInvoice.5 text followed by the id in the code format.
			choose.setSelectedFile(new File(Messages.lookup("SalesInvoice.5")+Formatters.getInstance().getCodeFormat().format(id)));
			int returnVal = choose.showDialog(amphora, Messages.lookup("Dialog.Save"));
			if (returnVal == JFileChooser.APPROVE_OPTION) 
			{
			    // The save is refused only when the chosen folder is outside the user's home and
			    // the chooser's current directory is not writable; in that case nothing is written
			    // and no preference is stored.
			    if (!choose.getSelectedFile().getParent().startsWith(System.getProperty("user.home")) && !choose.getCurrentDirectory().canWrite()) 
			    {
			    	Messages.showWarning(amphora, "Amphora does not have permission to write to this folder."+System.getProperty("line.separator")+"Ensure that the selected folder has \"write\" permissions.");
			    	return;
			    }
			    final String extension = "pdf";
			    file = choose.getSelectedFile().toString();
		        // A name that already ends in ".pdf" is kept as is; otherwise ".pdf" is appended.
		        if (!file.endsWith("." + extension))
		        	file = choose.getSelectedFile().toString() + "." + extension;
		        File f = new File(file);
		        if (f.exists())
		        {
			    	int choice = JOptionPane.showConfirmDialog(amphora, "File already exists."+System.getProperty("line.separator")+"Do you want to overwrite this file?", "Confirm Overwrite", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			    	// Closing the dialog without answering counts as declining.
			    	// Declining the overwrite hands the same invoice data to InvoicePdfExporter as
			    	// a non-preview run, and this run then writes nothing.
			    	if (choice!=JOptionPane.YES_OPTION)
			    	{
			    		@SuppressWarnings("unused")
						InvoicePdfExporter r=new InvoicePdfExporter(amphora, invoiceDate, cust, id, items, false, footer);
			    		return;
			    	}
		        }
			 } 
			 else 
			   return;
    	}
    	else
    		file="preview.pdf";
    	
		// A Letter-size page; PdfWriter must be bound to the stream before open() so that content
		// added afterwards reaches the file.
		Document document = new Document(PageSize.LETTER);	
		OutputStream os=null;
		boolean written=false;
		
		if (file!=null)
		{
			try 
		    {
		    	os = new BufferedOutputStream( new FileOutputStream(file));
			    PdfWriter.getInstance(document, os);
			    document.addAuthor("Amphora Wine Log");
			    document.addCreator("Amphora Wine Log");
		   	 	document.open();
		    
	        // Two borderless cells: the logo or an empty cell on the left, and the configured
	        // title in dark blue on the right.
	        PdfPTable outerTable = new PdfPTable(2);
		    outerTable.setWidthPercentage(100);
		    outerTable.setSpacingAfter(10);
		    Image img=null;
		    String logoDir=OptionsCache.getOptions().get("logoDir").toString();
		    // The logo is used only when a path is set and the showLogo option is the string
		    // "true".
		    if (logoDir!=null && !logoDir.equals("") && OptionsCache.getOptions().get("showLogo").equals("true"))
		    {		    
		    	try
		    	{
		    		img = Image.getInstance(logoDir);
		    		cell = new PdfPCell(img);
		    		cell.setBorder(Rectangle.NO_BORDER);
		    		logoOK=true;
		    	}
			    catch (IOException e) 
			    {
			    	cell = new PdfPCell(new Paragraph());
		    		cell.setBorder(Rectangle.NO_BORDER);
			    }
		    }
		    else
		    {
		    	cell = new PdfPCell(new Paragraph());
	    		cell.setBorder(Rectangle.NO_BORDER);		    	
		    }
		    outerTable.addCell(cell);
		    Paragraph p= new Paragraph(OptionsCache.getOptions().get("fruitSaleTitle").toString(), FontFactory.getFont(FontFactory.HELVETICA, 14, Font.BOLD, titleColor));
		    cell = new PdfPCell(p);
		    cell.setBorder(Rectangle.NO_BORDER);
		    cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
		    outerTable.addCell(cell);
		    document.add(outerTable);
		    
		    PdfPTable table = new PdfPTable(2);
		    table.setWidthPercentage(100);
		    
		    String addr="", name="";
		    // Reads the own business contact, marked ME=1; only the first row is used, and with no
		    // row the name and address stay empty strings.
		    r = Database.getInstance().executeQuery("SELECT NAME,ADDRESS FROM CONTACT WHERE ME=1"); 
		    try 
		    {
			    if (r.next())
			    {		    	
			    	name=r.getString(1).replaceAll("''", "'");
			    	addr=r.getString(2).replaceAll("''", "'");
			    }
		    } 
		    catch (SQLException e) 
		    {
		        Messages.showError(null, e.getMessage());
		    }
		    finally 
		    {
		      try 
		      {
		        r.close();
		      } 
		      catch (SQLException e) 
		      {
		        e.printStackTrace();
		      }
		    }
		    
		    p=null;
		    // When the logo loaded, only the address is printed; otherwise the name comes first,
		    // on its own line.
		    if (logoOK)
		    	p = new Paragraph( addr, regularFont);
		    else
		    	p = new Paragraph( name+System.getProperty("line.separator")+addr, regularFont);
		    cell = new PdfPCell(p);
		    cell.setBorder(Rectangle.NO_BORDER);
		    table.addCell(cell);

		    // Right-hand cell showing the invoice number in the code format and the date in the
		    // custom date format.
		    p = new Paragraph( Messages.lookup("SalesInvoice.19")+":  "+Formatters.getInstance().getCodeFormat().format(id)+System.getProperty("line.separator")+Messages.lookup("Dialog.Date")+":  "+Formatters.getInstance().getCustomDateFormat().format(invoiceDate), regularFont);
		    cell = new PdfPCell(p);
		    cell.setBorder(Rectangle.NO_BORDER);
		    cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
		    table.addCell(cell);
		    document.add(table);
		    
		    // The left cell stays empty, so the bill-to block sits in the right half of the page.
		    PdfPTable table2 = new PdfPTable(2);
		    table2.setWidthPercentage(100);
		    table2.setSpacingBefore(25);
		    table2.setSpacingAfter(25);
		    p = new Paragraph("", regularFont);
		    cell = new PdfPCell(p);
		    cell.setBorder(Rectangle.NO_BORDER);
		    table2.addCell(cell);
		    
		    // The customer name is escaped with sqlLiteral before it is placed inside the quoted
		    // literal.
		    query="SELECT NAME,ADDRESS FROM CONTACT WHERE NAME='"+sqlLiteral(cust)+"'";
		    r = Database.getInstance().executeQuery(query); 
		    try 
		    {		    	
			    if (r.next())
			    {
			    	// A matched contact adds its stored address under the name; no match and an
			    	// SQLException both print the name alone.
			    	p = new Paragraph( Messages.lookup("SalesInvoice.27")+":"+System.getProperty("line.separator")+System.getProperty("line.separator")+cust.replaceAll("''", "'")+System.getProperty("line.separator")+r.getString(2), regularFont);
			    	cell = new PdfPCell(p);
			    	cell.setBorder(Rectangle.NO_BORDER);
			    	table2.addCell(cell);
			    }
			    else
			    {
			    	p = new Paragraph( Messages.lookup("SalesInvoice.27")+":"+System.getProperty("line.separator")+System.getProperty("line.separator")+cust.replaceAll("''", "'"), regularFont);
			    	cell = new PdfPCell(p);
			    	cell.setBorder(Rectangle.NO_BORDER);
			    	table2.addCell(cell);
			    }
		    } 
		    catch (SQLException e) 
		    {
		        e.printStackTrace();
		    	p = new Paragraph( Messages.lookup("SalesInvoice.27")+":"+System.getProperty("line.separator")+System.getProperty("line.separator")+cust.replaceAll("''", "'"), regularFont);
		    	cell = new PdfPCell(p);
		    	cell.setBorder(Rectangle.NO_BORDER);
		    	table2.addCell(cell);
		    }
		    finally 
		    {
		      try 
		      {
		        r.close();
		      } 
		      catch (SQLException e) 
		      {
		        e.printStackTrace();
		      }
		    }

		    document.add(table2);
		    
		    // Columns are quantity, description, unit price and subtotal, in width ratio 1:2:1:1;
		    // setHeaderRows(1) repeats the shaded header row on each page the table spans.
		    PdfPTable dataTable = new PdfPTable(4);
		    dataTable.setHeaderRows(1);
		    dataTable.setWidths(new float[]{0.2f, 0.4f, 0.2f, 0.2f});
		    dataTable.setWidthPercentage(100);	  
		    dataTable.setSpacingAfter(25);		    
		    ShadedCell shadedCell = new ShadedCell(new Paragraph(Messages.lookup("Dialog.Quantity"), boldFont));
		    shadedCell.setHorizontalAlignment(Element.ALIGN_CENTER);
		    shadedCell.setBackgroundColor(headerBackground);
		    shadedCell.setPadding(5);
		    dataTable.addCell(shadedCell);
		    shadedCell = new ShadedCell(new Paragraph(Messages.lookup("SalesInvoice.35"), boldFont));
		    shadedCell.setHorizontalAlignment(Element.ALIGN_CENTER);
		    shadedCell.setBackgroundColor(headerBackground);
		    shadedCell.setPadding(5);
		    dataTable.addCell(shadedCell);
		    shadedCell = new ShadedCell(new Paragraph(Messages.lookup("SalesInvoice.36")+ " ("+OptionsCache.getOptions().get("currency")+")", boldFont));					    		       
		    shadedCell.setHorizontalAlignment(Element.ALIGN_CENTER);
		    shadedCell.setBackgroundColor(headerBackground);
		    shadedCell.setPadding(5);
		    dataTable.addCell(shadedCell);
		    shadedCell = new ShadedCell(new Paragraph(Messages.lookup("SalesInvoice.40")+ " ("+OptionsCache.getOptions().get("currency")+")", boldFont));
		    shadedCell.setHorizontalAlignment(Element.ALIGN_CENTER);
		    shadedCell.setBackgroundColor(headerBackground);
		    shadedCell.setPadding(5);
		    dataTable.addCell(shadedCell);
		    
		    double total=0.0;
		    double discountTotal=0.0;
		    double discountPercent=0.0;
		    for (int i=0;i<items.size();i++)
		    {		    				    				    				    	
		    	FruitSaleItem item = items.get(i);			    	
				    				
		    	// Quantity as a whole number followed by its unit text; the description cell joins
		    	// the variety with the fruit id.
		    	cell= new PdfPCell(new Paragraph(pricef.format(item.getQuantity())+" "+item.getUnits(), regularFont)); 
		    	cell.setPadding(5);
	    		dataTable.addCell(cell); 						    		
		    	cell= new PdfPCell(new Paragraph(item.getVariety().replaceAll("''", "'")+"    "+item.getFruitId(), regularFont));
		    	cell.setPadding(5);
	    		dataTable.addCell(cell);	    			
		    	cell= new PdfPCell(new Paragraph(moneyf.format(item.getUnitPrice()), regularFont));
		    	cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
		    	cell.setPadding(5);				    					    			
	    		dataTable.addCell(cell); 
		    	cell= new PdfPCell(new Paragraph(moneyf.format(item.getSubTotal()), regularFont));
		    	cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
		    	cell.setPadding(5);
	    		dataTable.addCell(cell); 
	    		
	    		// The percent shown is the last item's rate, while the amounts are summed over all
	    		// items. Example: subtotals 100 and 50 with tax amounts -10 and -5 at rate 0.1
	    		// give discountTotal -15, a label of 10 %, and total 135.
	    		discountPercent=item.getTaxRate()*100.0;
	    		double discount=item.getTaxAmount();
	    		discountTotal+=discount;
	    		total += item.getSubTotal()+discount;	    			
		    }
		    // The SalesInvoice.46 row appears only when the summed tax amounts are non-zero; with
		    // no items it is skipped and the total is 0.
		    if (discountTotal!=0)
		    {
			   	// Two borderless empty cells fill the first two columns, so the label and the
			   	// amount land in the price and subtotal columns.
			   	cell= new PdfPCell();
			   	cell.setBorder(0);
			   	cell.setPadding(5);
		   		dataTable.addCell(cell); 
			    cell= new PdfPCell();
			   	cell.setBorder(0);
			   	cell.setPadding(5);
		   		dataTable.addCell(cell); 
			    cell= new PdfPCell(new Paragraph(Messages.lookup("SalesInvoice.46")+" ("+moneyf.format(discountPercent)+" %)", boldFont));
			   	cell.setPadding(5);
			   	cell.setBorderWidthTop(2f);
		   		dataTable.addCell(cell); 
			   	cell= new PdfPCell(new Paragraph(moneyf.format(discountTotal), regularFont));
			   	cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
			   	cell.setPadding(5);
			   	cell.setBorderWidthTop(2f);
		   		dataTable.addCell(cell); 				    
		    }
			// The grand-total row is always added, with the same two filler cells in front of it.
			cell= new PdfPCell();
		  	cell.setBorder(0);
		  	cell.setPadding(5);
		 	dataTable.addCell(cell); 
		  	cell= new PdfPCell();
	 		cell.setBorder(0);
	 		cell.setPadding(5);
		 	dataTable.addCell(cell); 
		   	cell= new PdfPCell(new Paragraph(Messages.lookup("SalesInvoice.40"), boldFont));
		   	cell.setPadding(5);				    
	    	dataTable.addCell(cell); 
	    	cell= new PdfPCell(new Paragraph(moneyf.format(total), titleFont));
	    	cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
	    	cell.setPadding(5);				    				    
	    	dataTable.addCell(cell); 		    
	    	document.add(dataTable);
	    	
	    	Paragraph signature=null;
	    	// The signature line is added only when the showFruitSalesSig option equals "true";
	    	// the leading spaces are underlined with the word, which gives a line to sign on.
	    	if (OptionsCache.getOptions().get("showFruitSalesSig").equals("true"))
	    	{
	    		signature = new Paragraph();
	    		signature.setSpacingBefore(50);
	    		signature.setFont(regularFont);
	    		signature.setAlignment(Element.ALIGN_RIGHT);
	    		Chunk ch=new Chunk("                         Signature");
	    		ch.setUnderline(0.2f, 10);
	    		signature.add(ch);
	    		document.add(signature);
	    	}
	    	// The caller's footer text is always printed, left-aligned, after the table and any
	    	// signature line.
	    	signature = new Paragraph();
    		signature.setSpacingBefore(20);
    		signature.setAlignment(Element.ALIGN_LEFT);
    		signature.setFont(regularFont);
    		signature.add(new Chunk(footer));
    		document.add(signature);
    		// Set only after every element was added, so a failure at any earlier step leaves it
    		// false.
    		written=true;
		    }
			catch (DocumentException e) 
		  	{
				Messages.showError(amphora, e.getMessage());
			} 
		  	catch (IOException e) 
		  	{
		  		Messages.showError(amphora, e.getMessage());
			}
			// The document is closed after a DocumentException or IOException as well. The viewer
			// is opened only when the whole document was written.
			document.close();
		    
		    //open the document in the user's default PDF reader
	        File documentFile = new File(file);
	        try
	        {
				if (written)
					Desktop.getDesktop().open(documentFile);
			} 
	        catch (IOException e)
	        {
				e.printStackTrace();
			}
			
			// The stream is closed only after the viewer has been asked to open the file; errors
			// while closing are printed and otherwise ignored.
			if (os!=null)
			{
			  	try 
			  	{
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}			
			}
			// Only a real save stores its folder, with quotes doubled; the dialog is created only
			// on that path, so a preview never reaches this call.
			if (!isPreview)
				prefs.put("fruitSalesDir", choose.getSelectedFile().getParent().replaceAll("'", "''"));
		}	    
	}
}
