/*
 * Asks the user where to save a purchase order, writes it as a letter-size PDF and opens the
 * result. All work happens in the constructor. It picks and checks the file name, then adds four
 * tables in order: logo and title; winery address with order number and date; source and winery
 * blocks; and line items with two totals. It then closes the document and stream and stores the
 * chosen folder in user preferences. The cell field is reused for every cell built, and
 * logoLoaded, set while the title table is built, decides whether the winery name is repeated in
 * the address block.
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

@SuppressWarnings({ "deprecation", "unchecked" })
class PurchaseOrderPdfExporter {

	private Font boldFont = FontFactory.getFont(FontFactory.HELVETICA, 10,
			Font.BOLD, Color.BLACK);
	
	private Font regularFont = FontFactory.getFont(FontFactory.HELVETICA, 10,
			Font.NORMAL, Color.BLACK);
	
	// Near-white background used only for the line-item header cells.
	private Color lightGray = new Color(249, 249, 249);
	
	private Color titleColor = new Color(0, 51, 102);
	
	// query, sourceRows and cell are scratch state for a single export, so one instance serves one
	// order.
	private String query;
	private ResultSet sourceRows;
	private PdfPCell cell;
	
	private Preferences prefs = Preferences.userNodeForPackage(getClass());
	private DecimalFormat quantityFormat = Formatters.getInstance()
			.getQuantityFormat();
	private DecimalFormat priceFormat = Formatters.getInstance()
			.getCurrencyFormat();
	// Becomes true only when the logo image loads, which drops the winery name from the address
	// cell.
	private boolean logoLoaded;

	// lineItemsList must hold LineItem objects, because each element is cast when its row is
	// written.
	public PurchaseOrderPdfExporter(Amphora owner, Date orderDate, String source,
			int orderNumber, ArrayList lineItemsList) {

		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle("" + Messages.getString("Dialog.Save") + " "
				+ Messages.getString("PurchaseOrder.4") + "");
		chooser.setFileFilter(new PdfFileFilter());

		// With no stored folder the path is empty, and the chooser keeps its default directory.
		File currentDir = new File(prefs.get("purchDir", "").replace("''", "'"));
		if (!currentDir.getPath().equals("")) {
			chooser.setCurrentDirectory(currentDir);
		}
		
		// The suggested file name is the message text followed directly by the order number.
		chooser.setSelectedFile(new File(Messages.getString("PurchaseOrder.5")
				+ orderNumber));

		// Cancelling the dialog writes nothing and leaves the stored folder unchanged.
		if (chooser.showDialog(owner, Messages.getString("Dialog.Save")) == JFileChooser.APPROVE_OPTION) {

			// Warn the user if the selected folder is not writable. Ignore this if
			// the selected folder is within the user's home folder.
			if (!chooser.getSelectedFile().getParent().startsWith(
					System.getProperty("user.home"))
					&& !chooser.getCurrentDirectory().canWrite()) {
				// The method returns after the warning, so the user must start the export again.
				MessageDialogs
						.showWarning(owner,
								"Amphora does not have permission to write to this folder."
										+ System.getProperty("line.separator")
										+ "Ensure that the selected folder has \"write\" permissions.");
				return;
			}

			// If the file name selected by the user doesn't end
			// with the prescribed extension, append it to the file name
			// specified by the user.
			String ext = "pdf";
			String filename = chooser.getSelectedFile().toString();
			// For example, "Order42" becomes "Order42.pdf". Any name already ending in the letters
			// pdf is kept as it is.
			if (!filename.endsWith(ext)) {
				filename = chooser.getSelectedFile().toString() + "." + ext;
			}

			if (new File(filename).exists() == true) {
				int choice = JOptionPane.showConfirmDialog(owner,
						"File already exists." + System.getProperty("line.separator")
								+ "Do you want to overwrite this file?",
						"Confirm Overwrite", JOptionPane.YES_NO_OPTION,
						JOptionPane.QUESTION_MESSAGE);
				// Only an explicit No restarts the flow, by building a fresh exporter with the
				// same arguments and abandoning this one. Any other answer continues and
				// overwrites the file.
				if (choice == JOptionPane.NO_OPTION) {
					new PurchaseOrderPdfExporter(owner, orderDate,
														source, orderNumber,
														lineItemsList);
					return;
				}
			}

			// Generate the PDF
			Document document = new Document(PageSize.LETTER);

			OutputStream outputStream = null;

			try {
				outputStream = new BufferedOutputStream(new FileOutputStream(
						filename));
				// The writer must be attached before open(), and content can only be added after
				// it.
				PdfWriter.getInstance(document, outputStream);
				document.addAuthor("Amphora Wine Log");
				document.addCreator("Amphora Wine Log");
				document.open();
				
				// Add logo and title
				PdfPTable table = new PdfPTable(2);
				table.setWidthPercentage(100);
				table.setSpacingAfter(10);
				
				String logoDir = OptionsCache.getOptions().get("logoDir").toString();
				// The logo appears only when a path is set and the showLogo option is the string
				// "true".
				if(logoDir != null && !logoDir.equals("") && OptionsCache.getOptions().get("showLogo").equals("true"))
				{
					Image image = null;
					try
					{
						image = Image.getInstance(logoDir);
						cell = new PdfPCell(image);
						cell.setBorder(Rectangle.NO_BORDER);
						logoLoaded = true;
					} catch (IOException e)
					{
						// An unreadable image leaves an empty borderless cell, so the title still
						// lands in the right-hand column.
						cell = new PdfPCell(new Paragraph());
						cell.setBorder(Rectangle.NO_BORDER);
					}
				}
				else
				{
					cell = new PdfPCell(new Paragraph());
					cell.setBorder(Rectangle.NO_BORDER);
				}
				table.addCell(cell);
				Paragraph p = new Paragraph(Messages.getString("PurchaseOrder.15"), FontFactory.getFont(FontFactory.HELVETICA, 14, Font.BOLD, titleColor));
				cell = new PdfPCell(p);
				cell.setBorder(Rectangle.NO_BORDER);
				cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
				table.addCell(cell);
				document.add(table);
				
				// Add winery address, order number and date
				table = new PdfPTable(2);
				table.setWidthPercentage(100);
				String businessName = OptionsCache.getOptions().get("wineryName").toString();
				String businessAddress = OptionsCache.getOptions().get("wineryAddress").toString();
				Paragraph address = null;
				// When the logo is shown, the address cell omits the business name.
				if(logoLoaded)
					address = new Paragraph(businessAddress, regularFont);
				else
					address = new Paragraph(businessName + System.getProperty("line.separator") + businessAddress, regularFont);
				cell = new PdfPCell(address);
				cell.setBorder(Rectangle.NO_BORDER);
				table.addCell(cell);
				
				Paragraph orderNum = new Paragraph(Messages.getString("PurchaseOrder.19") + ": " + orderNumber + System.getProperty("line.separator") + Messages.getString("Dialog.Date") + ": " + Formatters.getInstance().getCustomDateFormat().format(orderDate),
						regularFont);
				cell = new PdfPCell(orderNum);
				cell.setBorder(Rectangle.NO_BORDER);
				cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
				table.addCell(cell);
				
				document.add(table);

				// Add source and winery addresses
				table = new PdfPTable(2);
				table.setWidthPercentage(100);
				table.setSpacingBefore(25);
				table.setSpacingAfter(25);
				// The source name is quote-escaped before it is placed inside the SQL string
				// literal.
				query = "SELECT NAME,ADDRESS FROM SOURCE WHERE " + "NAME='" + quoteSqlLiteral(source) + "'";
				sourceRows = Database.getInstance().executeQuery(query);
				try {

					// Only the first matching row is used, and column 2 is ADDRESS.
					if (sourceRows.next()) {
						Paragraph sourceDetails = new Paragraph(
								Messages.getString("PurchaseOrder.26")
										+ ":"
										+ System.getProperty("line.separator")
										+ System.getProperty("line.separator")
										+ source.replaceAll("''", "'")
										+ System.getProperty("line.separator")
										+ sourceRows.getString(2), regularFont);
						cell = new PdfPCell(sourceDetails);
						cell.setBorder(Rectangle.NO_BORDER);
						table.addCell(cell);
					}
					else {
						// When no SOURCE row matches, the block shows the name alone.
						Paragraph sourceDetails = new Paragraph(
								Messages.getString("PurchaseOrder.26")
										+ ":"
										+ System.getProperty("line.separator")
										+ System.getProperty("line.separator")
										+ source.replaceAll("''", "'"), regularFont);
						cell = new PdfPCell(sourceDetails);
						cell.setBorder(Rectangle.NO_BORDER);
						table.addCell(cell);
					}

				} catch (SQLException sqle) {
					// After an SQL error no source cell is added, and the winery cell follows
					// directly.
					sqle.printStackTrace();
				}
				finally {
					try {
						// The result set is closed whether or not a row was found.
						sourceRows.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
				
				Paragraph wineryDetails = new Paragraph(
						Messages.getString("PurchaseOrder.33")
						+ ":"
						+ System.getProperty("line.separator")
						+ System.getProperty("line.separator")
						+ businessName
						+ System.getProperty("line.separator")
						+ businessAddress, regularFont);
				cell = new PdfPCell(wineryDetails);
				cell.setBorder(Rectangle.NO_BORDER);
				table.addCell(cell);
				document.add(table);
				
				// Create line items table
				table = new PdfPTable(4);
				// The header row is repeated on each page if the table splits.
				table.setHeaderRows(1);
				// As relative widths these give 20% for quantity and each price column and 40% for
				// the description.
				float[] columnWidths = {0.2f, 0.4f, 0.2f, 0.2f};
				table.setWidths(columnWidths);
				table.setWidthPercentage(100);
				table.setSpacingAfter(25);
				
				// Create table header
				cell = new ShadedPdfCell(new Paragraph(Messages.getString("Dialog.Quantity"), boldFont));
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				cell.setBackgroundColor(lightGray);
				table.addCell(cell);
				
				cell = new ShadedPdfCell(new Paragraph(Messages.getString("PurchaseOrder.39"), boldFont));
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				cell.setBackgroundColor(lightGray);
				table.addCell(cell);
				
				// Both amount headers append the currency option in parentheses.
				cell = new ShadedPdfCell(new Paragraph(Messages.getString("PurchaseOrder.40") + " (" + OptionsCache.getOptions().get("currency") + ")", boldFont));
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				cell.setBackgroundColor(lightGray);
				table.addCell(cell);
				
				cell = new ShadedPdfCell(new Paragraph(Messages.getString("PurchaseOrder.44") + " (" + OptionsCache.getOptions().get("currency") + ")", boldFont));
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				cell.setBackgroundColor(lightGray);
				table.addCell(cell);
				
				// Add line items and keep a running total
				double lineTotal = 0;
				double preTaxTotal = 0;
				for (int i = 0; i < lineItemsList.size(); i++) {
					LineItem lineItem = (LineItem) lineItemsList.get(i);
					
					// Quantity is followed by its unit, with doubled quotes restored to single
					// ones for display.
					cell = new PdfPCell(new Paragraph(quantityFormat.format(lineItem.getQuantity()) + " " + lineItem.getUnit().replaceAll("''", "'"), regularFont));
					table.addCell(cell);
					
					cell = new PdfPCell(new Paragraph(lineItem.getDescription().replaceAll("''", "'"), regularFont));
					table.addCell(cell);
					
					cell = new PdfPCell(new Paragraph(priceFormat.format(lineItem.getUnitPrice()), regularFont));
					cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
					table.addCell(cell);
					
					// The fourth column prints each item's tax amount.
					cell = new PdfPCell(new Paragraph(priceFormat.format(lineItem.getTax()), regularFont));
					cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
					table.addCell(cell);
					
					// Add this line to both totals
					double alcoholExciseAmount = lineItem.getDiscount();
					preTaxTotal += alcoholExciseAmount;
					lineTotal += lineItem.getTax() + alcoholExciseAmount;
				}
				
				// Each summary row pads with two blank borderless cells, so its label and amount
				// fall under the last two columns.
				cell = new PdfPCell();
				cell.setBorder(Rectangle.NO_BORDER);
				table.addCell(cell);
				
				cell = new PdfPCell();
				cell.setBorder(Rectangle.NO_BORDER);
				table.addCell(cell);
				
				cell = new PdfPCell(new Paragraph(Messages.getString("PurchaseOrder.49"), regularFont));
				table.addCell(cell);
				
				cell = new PdfPCell(new Paragraph(priceFormat.format(preTaxTotal), regularFont));
				cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
				table.addCell(cell);
				
				cell = new PdfPCell();
				cell.setBorder(Rectangle.NO_BORDER);
				table.addCell(cell);
				
				cell = new PdfPCell();
				cell.setBorder(Rectangle.NO_BORDER);
				table.addCell(cell);
				
				cell = new PdfPCell(new Paragraph(Messages.getString("PurchaseOrder.50"), regularFont));
				table.addCell(cell);
				
				cell = new PdfPCell(new Paragraph(priceFormat.format(lineTotal), regularFont));
				cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
				table.addCell(cell);
				
				document.add(table);
				
			} catch (DocumentException e) {
				// After either error the document is still closed, and opening the file is still
				// attempted.
				MessageDialogs.showError(owner, e.getMessage());
			} catch (IOException e) {
				MessageDialogs.showError(owner, e.getMessage());
			}
			document.close();

			// Open the saved PDF
			File pdf = new File(filename);

			try {
				// The finished file is opened through its file URL, and any failure is only
				// printed.
				DesktopLauncher.getInstance().openUrl(pdf.toURI().toURL());
			} catch (Exception e) {
				e.printStackTrace();
			}

			// cleanup
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			// Save the directory for future use
			prefs.put("purchDir", chooser.getSelectedFile().getParent().replaceAll("'", "''"));
		}
	}

	private static String quoteSqlLiteral(String value) {

		// Doubled quotes are collapsed first, so input that is already escaped is not escaped
		// twice. For example, both "O'Brien" and "O''Brien" yield "O''Brien".
		return value.replace("''", "'").replace("'", "''");
	}
}
