/*
 * Writes a sales invoice to a PDF file, with all of the work done inside the constructor. A save
 * chooser picks the file and the user confirms any overwrite. The iText document is then filled
 * with a run of tables: the logo and title, the address with the invoice number and date, the
 * customer looked up in the SOURCE table, and the item lines followed by tax and total rows. The
 * finished file is opened on the desktop, and its folder is remembered in user preferences. The
 * cell field and the logoShown flag are shared between steps, so the logo step must run before the
 * address block reads the flag.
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

class SalesInvoicePdfExporter
{
    private Font boldFont = FontFactory.getFont("Helvetica", 10, Font.BOLD, java.awt.Color.BLACK);
    private Font regularFont = FontFactory.getFont("Helvetica", 10, Font.NORMAL, java.awt.Color.BLACK);
    /**
     * Background colour for the shaded heading row of the items table.
     */
    private Color lightGray = new Color(249,249,249);
    /**
     * Colour of the 14-point invoice title.
     */
    private Color headerColor = new Color(0,51,102);
    private String query;
    private ResultSet resultSet;
    /**
     * Scratch cell that is reassigned before every addCell call in the constructor.
     */
    private PdfPCell cell;
    /**
     * Quantities are printed in whole-number form, while unit prices, amounts and totals use the
     * currency format.
     */
    private DecimalFormat quantityFormat =  Formatters.getInstance().getWholeNumberFormat();
    private DecimalFormat amountFormat = Formatters.getInstance().getCurrencyFormat();
    /**
     * Preference node of this class's package. Under the key "salesDir" it stores the last folder
     * used.
     */
    private Preferences prefs = Preferences.userNodeForPackage(this.getClass());
    /**
     * Set to true only when the logo image loads. When it is true, the address block leaves out
     * the winery name.
     */
    private boolean logoShown;

    /**
     * items must hold SaleLine objects, because each entry is cast to SaleLine. invoiceNo supplies
     * both the default file name and the printed invoice number.
     */
    public SalesInvoicePdfExporter(Amphora amphora, Date date, String customer, int invoiceNo, ArrayList items)
    {
		Image logoImage;
		final JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle(Messages.getString("Dialog.Save")+
							   " "+Messages.getString("SalesInvoice.4"));
		chooser.setFileFilter(new PdfFileFilter());
		// The stored folder has its single quotes doubled (see the save at the end), so they are
		// collapsed here; for example "Jo''s" becomes "Jo's". An empty stored value leaves the
		// chooser at its default directory.
		File path = new File(prefs.get("salesDir","").replaceAll("''","'"));
		if (!path.getPath().equals(""))
		{
			chooser.setCurrentDirectory(path);
		}
		// The default file name is a message prefix followed by the invoice number, for example
		// the prefix then "42".
		chooser.setSelectedFile(new File(Messages.getString("SalesInvoice.5")+invoiceNo));
		int returnVal = chooser.showDialog(amphora, Messages.getString("Dialog.Save"));
		if (returnVal ==JFileChooser.APPROVE_OPTION)
		{
	    	// A folder under the user's home directory is accepted without a check. Anywhere else,
	    	// the chooser's current directory must be writable, or a warning is shown and nothing
	    	// is written.
	    	if (!chooser.getSelectedFile().getParent().startsWith(System.getProperty("user.home")) &&
		    	 !chooser.getCurrentDirectory().canWrite())
			{
                XMessages.showWarning(amphora,"Amphora does not have permission to write to this folder."+
									 System.getProperty("line.separator")+
									 "Ensure that the selected folder has \"write\" permissions.");
				return;
			}
	    	String ext = "pdf";
	    	String filename = chooser.getSelectedFile().toString();
	    	// A missing extension is appended, so "Invoice42" becomes "Invoice42.pdf".
	    	if (!filename.endsWith(ext))
	    	{
	    	    filename = chooser.getSelectedFile().toString()+"."+ext;
	    	}
		    File f = new File(filename);
			if (f.exists())
		    {
		        int exp = JOptionPane.showConfirmDialog(amphora,"File already exists."+
		                                                 System.getProperty("line.separator")+"Do you want to overwrite this file?",
	                                            "Confirm Overwrite",
	                                            JOptionPane.YES_NO_OPTION,
	                                            JOptionPane.QUESTION_MESSAGE);
	
		        // Any answer but Yes starts a fresh exporter, reopening the chooser, and this one
		        // returns without writing.
		        if (exp != JOptionPane.YES_OPTION)
		        {
		            new SalesInvoicePdfExporter(amphora,date,customer,invoiceNo,items);
		            return;
		        }
		    }
	
	        // The page size is US Letter.
	        Document document = new Document(PageSize.LETTER);
	        OutputStream ostream = null;
	        try
			{
	            // step 2: create a writer that listens to the document
	            ostream = new BufferedOutputStream(new FileOutputStream(filename));
	            // The writer must be attached before document.open() so that the content written
	            // after it reaches the file stream.
	            PdfWriter.getInstance(document, ostream);
	            // step 3: we open the document
	            document.addAuthor("Amphora Wine Log");
	            document.addCreator("Amphora Wine Log");
	            document.open();
	            // step 4: we print content on the document
	            PdfPTable table = new PdfPTable(2);
				table.setWidthPercentage(100);
				table.setSpacingAfter(10f);
				// The logo is used only when the logo path option is non-empty and the showLogo
				// option is the string "true".
				String img = OptionsCache.getOptions().get("logoDir").toString();
				if (img != null && !img.equals("") && OptionsCache.getOptions().get("showLogo").equals("true"))
				{   //get label logo from settings
					logoImage = null;
					try
					{
						// If the image cannot be read, the catch puts an empty borderless cell in
						// its place. This keeps two cells in the row, and logoShown stays false.
						logoImage = Image.getInstance(img);
						cell = new PdfPCell(logoImage);
						cell.setBorder(Rectangle.NO_BORDER);
						logoShown=true;
					} catch (IOException x)
					{
						cell = new PdfPCell(new Paragraph());
						cell.setBorder(Rectangle.NO_BORDER);
					}
				} else
				{   //no label logo from settings
					cell = new PdfPCell(new Paragraph());
					cell.setBorder(Rectangle.NO_BORDER);
				}
                table.addCell(cell);
                
                // The right-hand cell of the first table holds the right-aligned title in 14-point
                // bold.
                Paragraph header = new Paragraph(Messages.getString("SalesInvoice.15"),FontFactory.getFont("Helvetica", 14, Font.BOLD, headerColor));
                cell = new PdfPCell(header);
                cell.setBorder(Rectangle.NO_BORDER);
                cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                table.addCell(cell);
                document.add(table);
                //add winery address block
                table = new PdfPTable(2);
                table.setWidthPercentage(100);
                String winery = OptionsCache.getOptions().get("wineryName").toString();
                String address = OptionsCache.getOptions().get("wineryAddress").toString();
                // When a logo is shown, only the address is printed. Otherwise the winery name
                // goes on the line above the address.
                if (logoShown)
                    header = new Paragraph(address,regularFont);
                else
                    header = new Paragraph(winery+System.getProperty("line.separator")+
                                  address,regularFont);
                cell = new PdfPCell(header);
                cell.setBorder(Rectangle.NO_BORDER);
                table.addCell(cell);
                //add invoice date and number block
                Paragraph p = new Paragraph(Messages.getString("SalesInvoice.19")+": "+invoiceNo+
                                          System.getProperty("line.separator")+Messages.getString("Dialog.Date")+": "+
                                          Formatters.getInstance().getCustomDateFormat().format(date),regularFont);
                // The invoice number and the date, formatted with the custom date format, sit in
                // the right column opposite the address.
                cell = new PdfPCell(p);
                cell.setBorder(Rectangle.NO_BORDER);
                cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                table.addCell(cell);
                document.add(table);
                // The third table leaves its left column blank, so the customer block appears in
                // the right column, with 25 points of space above and below.
                table = new PdfPTable(2);
                table.setWidthPercentage(100);
                table.setSpacingBefore(25f);
                table.setSpacingAfter(25f);
                /*add empty cell: */
                p = new Paragraph("",regularFont);
                cell = new PdfPCell(p);
                cell.setBorder(Rectangle.NO_BORDER);
                table.addCell(cell);
                // customer goes into the SQL text exactly as passed in, while the printed copies
                // collapse doubled single quotes to one.
                query = "SELECT NAME,ADDRESS FROM SOURCE WHERE NAME='"+
		            customer+"'";
		        resultSet = Database.getInstance().executeQuery(query);
		        try
		        {
		            // Only the first matching row is used, and its column 2 (ADDRESS) is printed
		            // under the name. When no row matches, only the name is printed.
		            if (resultSet.next())
		            {
                        p = new Paragraph(Messages.getString("SalesInvoice.27")+":"+
                                          System.getProperty("line.separator")+
                                          System.getProperty("line.separator")+
                                          customer.replaceAll("''","'")+
                                          System.getProperty("line.separator")+
                                          resultSet.getString(2),
                                          regularFont);
                        cell = new PdfPCell(p);
                        cell.setBorder(Rectangle.NO_BORDER);
                        table.addCell(cell);
		            } else //customer not found
                    {
                        p = new Paragraph(Messages.getString("SalesInvoice.27")+":"+
                                          System.getProperty("line.separator")+
                                          System.getProperty("line.separator")+
                                          customer.replaceAll("''","'"),
                                          regularFont);
                        cell = new PdfPCell(p);
                        cell.setBorder(Rectangle.NO_BORDER);
                        table.addCell(cell);
                    }
		        } catch (SQLException x)
		        {
		            // When a SQLException occurs, no customer cell is added, and the stack trace
		            // is the only report.
		            x.printStackTrace();
		        } finally
		        {
		            try
		            {
		                resultSet.close();
                    } catch (SQLException e)
		            {
		                e.printStackTrace();
		            }
		        }
                document.add(table);
                //purchase table header:
                table = new PdfPTable(4);
                table.setHeaderRows(1);
                table.setWidths(new float[] {0.2f,.4f,0.2f,0.2f});
                table.setWidthPercentage(100);
                table.setSpacingAfter(25f);
                cell = new ShadedPdfCell(new Paragraph(Messages.getString("Dialog.Quantity"),boldFont));
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell.setBackgroundColor(lightGray);
                table.addCell(cell);
                cell = new ShadedPdfCell(new Paragraph(Messages.getString("SalesInvoice.35"),boldFont));
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell.setBackgroundColor(lightGray);
                table.addCell(cell);
                // The currency symbol from the options is appended in brackets to the unit price
                // heading and the amount heading.
                cell = new ShadedPdfCell(new Paragraph(Messages.getString("SalesInvoice.36")+
                                                       " ("+OptionsCache.getOptions().get("currency")+")",boldFont));
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell.setBackgroundColor(lightGray);
                table.addCell(cell);
                cell = new ShadedPdfCell(new Paragraph(Messages.getString("SalesInvoice.40")+
                                                       " ("+OptionsCache.getOptions().get("currency")+")",boldFont));
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell.setBackgroundColor(lightGray);
                table.addCell(cell);
                // total gathers every line's amount plus its tax, and totalTax gathers the tax
                // alone. With an empty items list, both rows print zero.
                double total = 0,totalTax = 0;
                for (int i=0;i<items.size();i++)
                {
                    SaleLine line = (SaleLine)items.get(i);
                    cell = new PdfPCell(new Paragraph(quantityFormat.format(line.getQuantity())+
                                                        " "+OptionsCache.getOptions().get("invUnits"),
                                                        regularFont)); 
                    table.addCell(cell);
                    cell = new PdfPCell(new Paragraph(line.getDescription().replaceAll("''", "'"),regularFont));
                    table.addCell(cell);
                    cell = new PdfPCell(new Paragraph(amountFormat.format(line.getUnitPrice()),regularFont));
                    cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    table.addCell(cell);
                    cell = new PdfPCell(new Paragraph(amountFormat.format(line.getAmount()),regularFont));
                    cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    table.addCell(cell);
                    // The printed line amount does not include tax. For example, amounts 20.00 and
                    // 10.00 with taxes 1.50 and 0.75 give a totalTax of 2.25 and a total of 32.25.
                    double t = line.getTax();
                    totalTax += t;
                    total += line.getAmount()+t;
                }
    //add blank cells:
                cell = new PdfPCell();
                cell.setBorder(Rectangle.NO_BORDER);
                table.addCell(cell);
                cell = new PdfPCell();
                cell.setBorder(Rectangle.NO_BORDER);
                table.addCell(cell);
                cell = new PdfPCell(new Paragraph(Messages.getString("SalesInvoice.46"),regularFont));
                table.addCell(cell);
                cell = new PdfPCell(new Paragraph(amountFormat.format(totalTax),regularFont));
                cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                table.addCell(cell);
                cell = new PdfPCell();
                cell.setBorder(Rectangle.NO_BORDER);
                table.addCell(cell);
                cell = new PdfPCell();
                cell.setBorder(Rectangle.NO_BORDER);
                table.addCell(cell);
                // The grand-total label reuses the key of the fourth column's heading.
                cell = new PdfPCell(new Paragraph(Messages.getString("SalesInvoice.40"),regularFont));
                table.addCell(cell);
                cell = new PdfPCell(new Paragraph(amountFormat.format(total),regularFont));
                cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                table.addCell(cell);
	            document.add(table);
		    } catch(DocumentException x)
		    {
	            // DocumentException and IOException produce only an error dialog. Execution then
	            // goes on to close the document and to try to open the file.
	            XMessages.showError(amphora,x.getMessage());
	            
	    	}  catch (IOException x)
			{
		        XMessages.showError(amphora,x.getMessage());
	        }
	        // step 5: we close the document
	        document.close();
	        File pdf = new File(filename);
	        try
			{
	            // The written file is opened on the desktop through its file URL. Any failure here
	            // is only printed.
	            DesktopLauncher.getInstance().openUrl(pdf.toURI().toURL());
	        } catch (Exception e)
	        {
	            e.printStackTrace();
	        }
		    if (ostream != null)
			{
	            try
				{
	                ostream.close();
                } catch(IOException x)
                {
                    x.printStackTrace();
                }
		    }
			// The chosen folder is saved with each single quote doubled, which the read at the
			// start of the constructor reverses.
			prefs.put("salesDir",chooser.getSelectedFile().getParent().replaceAll("'","''"));
	    }
	}
}
