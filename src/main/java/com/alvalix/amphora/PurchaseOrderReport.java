/*
 * Builds a purchase order as a letter-size PDF and then hands the file to the desktop's default
 * viewer, all inside the constructor. For a saved order, the user first picks a target through a
 * save dialog; a preview skips the dialog and writes "preview.pdf". The document is then filled
 * top to bottom: a logo and title row, the buyer's own contact and order number, a vendor and
 * ship-to row, a four-column item table with running totals, and an optional signature line. The
 * shared fields cell, resultSet and logoShown carry state between these steps.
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
import java.util.ArrayList;
import java.util.Date;
import java.util.prefs.Preferences;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * 
 * responsible for generating a PDF of a wine inventory purchase order (a list of items that will be purchased).
 * 
 *
 */
class PurchaseOrderReport
{
	private	Font				boldFont		= FontFactory.getFont( FontFactory.HELVETICA, 10, Font.BOLD, Color.BLACK );
	private	Font				regularFont		= FontFactory.getFont( FontFactory.HELVETICA, 10, Font.NORMAL, Color.BLACK );
	private	Font				titleFont		= FontFactory.getFont( FontFactory.HELVETICA, 12, Font.BOLD, Color.BLACK );
	private	Color				shadeColor		= new Color( 249, 249, 249 );
	private	Color				headerColor		= new Color( 0, 51, 102 );
	private	String				sql;
	private	ResultSet			resultSet;
	/**
	 * Reused for nearly every cell in the constructor, so it always holds the most recently built
	 * cell.
	 */
	private	PdfPCell			cell;
	private	Preferences			prefs			= Preferences.userNodeForPackage( getClass() );
	private	DecimalFormat		numberFormat	= Formatters.getInstance().getQuantityFormat();
	private	DecimalFormat		moneyFormat		= Formatters.getInstance().getCurrencyFormat();
	/**
	 * Set only when the logo image loads; later it decides whether the buyer's name is left out of
	 * the address block under the logo.
	 */
	private boolean				logoShown;
	private File 				outputFile;

	public PurchaseOrderReport( Amphora amphora, Date date, String vendor, int purchaseOrder, ArrayList items, boolean preview )
	{
		String					fileName	= null;
		
		JFileChooser			chooser		= null;
    	// In preview mode chooser stays null, which is why the final purchDir save is guarded by
    	// the same flag.
    	if( !preview )
    	{
    		// open a dialog for the user to specify the file name and location for the report
    		chooser = new JFileChooser();
    		chooser.setDialogTitle( MessageBundle.lookup( "Dialog.Save" ) + " " + MessageBundle.lookup( "PurchaseOrder.4" ) );
    		
    		chooser.setFileFilter( new PdfFileFilter() );
    		// The stored folder has its single quotes doubled (see the put at the end), so they
    		// are undone here before the path is used. An empty stored value leaves the chooser on
    		// its default directory.
    		File d = new File(prefs.get( "purchDir", "" ).replaceAll( "''", "'" ));
    		if (!d.getPath().equals(""))
    			chooser.setCurrentDirectory(d);
    		// Suggests a default name built from a prefix plus the formatted order number, giving
    		// the same number format used in the header below.
    		chooser.setSelectedFile( new File( MessageBundle.lookup( "PurchaseOrder.5" ) +
    				Formatters.getInstance().getCodeFormat().format( purchaseOrder ) )  );
    		// If the user cancels, fileName stays null and the whole PDF step below is skipped.
    		int returnValue = chooser.showDialog(amphora,  MessageBundle.lookup("Dialog.Save"));  
    		if( returnValue == JFileChooser.APPROVE_OPTION )
    		{
    			//if PDF is not being saved to the home dir, make sure we are allowed to save there
    			if (chooser.getSelectedFile().getParent().startsWith(System.getProperty("user.home"))||
    					chooser.getCurrentDirectory().canWrite()) {
    			
        			// The extension check only matches the exact ".pdf" suffix. For example,
        			// "order" becomes "order.pdf" and "order.pdf" is left unchanged.
        			String			extension	= "pdf";
            		fileName = chooser.getSelectedFile().toString();
            		// append the extension to the file name if it hasn't already been appended
            		if( !fileName.endsWith( "." + extension ) )
        				fileName = chooser.getSelectedFile().toString() + "." + extension;
            		
            		// confirm file overwrite if necessary
            		File			file		= new File( fileName );
            		if( file.exists() )
            		{
                        int opt = JOptionPane.showConfirmDialog(
                        		amphora,
                                ("File already exists." + System.getProperty("line.separator")
                        		+ "Do you want to overwrite this file?"),
                                "Confirm Overwrite",
                                JOptionPane.YES_NO_OPTION,
                                JOptionPane.QUESTION_MESSAGE);
                        // A "No" reopens the save dialog through a fresh instance with the same
                        // order data. The return stops this instance from writing the file as
                        // well.
                        if (opt != JOptionPane.YES_OPTION)
                        {
                			// ask again for a file name using the items from the original purchase order
                			new PurchaseOrderReport( amphora, date, vendor, purchaseOrder, items, false );
                			return;
                        }
            		}
            	} else {
            		Messages.showWarning(amphora, "Amphora does not have permission to write to this folder."
            		+System.getProperty("line.separator")
            		+"Ensure that the selected folder has \"write\" permissions.");
            		return;
            	}
    		}
    	}
    	else
    		fileName = "preview.pdf"; 
		
		// create a document using a standard letter size format
		Document				document	= new Document( PageSize.LETTER );
		OutputStream			output		= null;
		if( fileName != null )
		{
			try
			{
				output = new BufferedOutputStream( new FileOutputStream( fileName ) );
				// The writer must be attached before open(), or the content added later has
				// nowhere to go.
				PdfWriter.getInstance( document, output );
				document.addAuthor( "Amphora Wine Log" );
				document.addCreator( "Amphora Wine Log" );
				document.open();

				// create a table to hold the logo and summary information
				PdfPTable				table			= new PdfPTable( 2 );
				table.setWidthPercentage( 100 );
				table.setSpacingAfter( 10 );

				// add the logo if necessary
				String					fileLocation	= OptionsCache.getOptions().get( "logoDir" ).toString();
				// A blank cell is still added when no logo is used, so the title always lands in
				// the right-hand column of the two-column header.
				if( fileLocation == null || fileLocation.equals( "" ) ||
						!OptionsCache.getOptions().get( "showLogo" ).equals( "true" ) )
				{
					cell = new PdfPCell( new Paragraph() );
					cell.setBorder( Rectangle.NO_BORDER );
				}
				else
				{
					Image				image	= null;
					try
					{
						image = Image.getInstance( fileLocation );
						cell = new PdfPCell( image );
						cell.setBorder( Rectangle.NO_BORDER );
						logoShown = true;
					}
					catch( IOException e )
					{
						cell = new PdfPCell( new Paragraph() );
						cell.setBorder( Rectangle.NO_BORDER );
					}
				}
				table.addCell( cell );
				
				// add the purchase order title
				Paragraph				paragraph		= new Paragraph( OptionsCache.getOptions().get( "invPurchaseTitle" ).toString(),
						FontFactory.getFont( FontFactory.HELVETICA, 14, Font.BOLD, headerColor ) );
				cell = new PdfPCell( paragraph );
				cell.setBorder( Rectangle.NO_BORDER );
				cell.setHorizontalAlignment( PdfPCell.ALIGN_RIGHT );
				table.addCell( cell );
				
				document.add( table );
				table = new PdfPTable( 2);
				table.setWidthPercentage( 100 );
				// add your name
				resultSet = Database.getInstance().executeQuery( "SELECT NAME,ADDRESS FROM CONTACT WHERE ME=1" );
                String meName ="";
				String meAddress ="";
				try {
					if (resultSet.next()){
						meName = resultSet.getString(1).replaceAll( "''", "'" );
						meAddress = resultSet.getString(2).replaceAll("''","'");
					}
				} catch (SQLException e) {
					Messages.showError( null, e.getMessage() );
				} finally {
					try {
						resultSet.close();
					} catch (SQLException ex) {
						ex.printStackTrace();
					}
				}        
				paragraph = null;
				// With a logo shown, only the address is printed here. Without one, the name goes
				// first on its own line.
				if (logoShown)
					paragraph = new Paragraph( meAddress, regularFont );
				else
					paragraph = new Paragraph( meName+System.getProperty("line.separator")+meAddress,regularFont);
				cell = new PdfPCell( paragraph );
				cell.setBorder( Rectangle.NO_BORDER );
				table.addCell( cell );

				// display the purchase order number and the order date
				paragraph = new Paragraph( MessageBundle.lookup( "PurchaseOrder.19" ) + ":  " +
						Formatters.getInstance().getCodeFormat().format( purchaseOrder ) +
						System.getProperty( "line.separator" ) + MessageBundle.lookup( "Dialog.Date" ) + ":  " +
						Formatters.getInstance().getDateFormat().format( date ), regularFont );
				cell = new PdfPCell( paragraph );
				cell.setBorder( Rectangle.NO_BORDER );
				cell.setHorizontalAlignment( PdfPCell.ALIGN_RIGHT );
				table.addCell( cell );
				document.add( table );
					
				// display the vendor and contact person
				table = new PdfPTable( 2 );
				table.setWidthPercentage( 100 );
				table.setSpacingBefore( 25 );
				table.setSpacingAfter( 25 );
				
				// The vendor name is placed straight into the query text, so its quotes must
				// already be doubled by the caller; the display text below undoes that doubling.
				sql = "SELECT NAME,ADDRESS FROM CONTACT WHERE NAME='" + vendor + "'";
				resultSet = Database.getInstance().executeQuery( sql );
                
				try {
					// A vendor found in CONTACT gets its stored address under the name. Otherwise
					// only the name is printed.
					if (resultSet.next()){
						String vendAddress = resultSet.getString(2);
						paragraph = new Paragraph( MessageBundle.lookup( "PurchaseOrder.26" ) + ":" + System.getProperty( "line.separator" ) +
								System.getProperty( "line.separator" ) + vendor.replaceAll( "''", "'" ) + System.getProperty( "line.separator" ) +
								vendAddress, regularFont );
						cell = new PdfPCell( paragraph );
						cell.setBorder( Rectangle.NO_BORDER );
						table.addCell( cell );					
					} else {
						paragraph = new Paragraph( MessageBundle.lookup( "PurchaseOrder.26" ) + ":" + System.getProperty( "line.separator" ) +
								System.getProperty( "line.separator" ) + vendor.replaceAll( "''", "'" ), regularFont );
						cell = new PdfPCell( paragraph );
						cell.setBorder( Rectangle.NO_BORDER );
						table.addCell( cell );											
					}
				} catch (SQLException e) {
					e.printStackTrace();
				} finally {
					try{
						resultSet.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
				// Right-hand block always shows the buyer's name and address, whether or not a
				// logo was shown above.
				paragraph = new Paragraph( MessageBundle.lookup( "PurchaseOrder.33" ) + ":" + System.getProperty( "line.separator" ) +
						System.getProperty( "line.separator" ) + meName + System.getProperty( "line.separator" ) +
						meAddress, regularFont );
				cell = new PdfPCell( paragraph );
				cell.setBorder( Rectangle.NO_BORDER );
				table.addCell( cell );
				document.add( table );

				// begin displaying the goods purchased, shipping and tax using the default currency
				table = new PdfPTable( 4 );
				// The first row, the shaded column titles, repeats at the top of each page the
				// table spans.
				table.setHeaderRows( 1 );
				// Relative widths that sum to 1, giving the description column twice the width of
				// each other column.
				table.setWidths( new float[] { 0.2f, 0.40f, 0.2f, 0.2f } );		// width of each column as a fraction of the total width
				table.setWidthPercentage( 100 );
				table.setSpacingAfter( 25 );
				ShadedCell shCell = new ShadedCell( new Paragraph( MessageBundle.lookup( "Dialog.Quantity" ), boldFont ) );
				shCell.setHorizontalAlignment( PdfPCell.ALIGN_CENTER );
				shCell.setBackgroundColor( shadeColor );
				cell.setPadding( 5 );
				table.addCell( shCell );
				
				shCell = new ShadedCell( new Paragraph( MessageBundle.lookup( "PurchaseOrder.39" ), boldFont ) );
				shCell.setHorizontalAlignment( PdfPCell.ALIGN_CENTER );
				shCell.setBackgroundColor( shadeColor );
				cell.setPadding( 5 );
				table.addCell( shCell );

				shCell = new ShadedCell( new Paragraph( MessageBundle.lookup( "PurchaseOrder.40" ) + " (" + OptionsCache.getOptions().get( "currency" ) + ")", boldFont ) );
				shCell.setHorizontalAlignment( PdfPCell.ALIGN_CENTER );
				shCell.setBackgroundColor( shadeColor );
				cell.setPadding( 5 );
				table.addCell( shCell );
				
				shCell = new ShadedCell( new Paragraph( MessageBundle.lookup( "PurchaseOrder.44" ) + " (" + OptionsCache.getOptions().get( "currency" ) + ")", boldFont ) );
				shCell.setHorizontalAlignment( PdfPCell.ALIGN_CENTER );
				shCell.setBackgroundColor( shadeColor );
				cell.setPadding( 5 );
				table.addCell( shCell );

				double					total		= 0;
				double					tax			= 0;
				double					subTotal	= 0;

				// Each item adds exactly four cells, one full row. Items must be LineItem
				// instances or the cast fails.
				for( int i = 0; i < items.size(); i++ )
				{
					LineItem			lineItem	= ( LineItem ) items.get( i );
					
					// Quantity Purchased
					cell = new PdfPCell( new Paragraph( numberFormat.format( lineItem.getQuantity() ) + " " + lineItem.getUnit().replaceAll( "''", "'" ), regularFont ) );
					cell.setPadding( 5 );
					table.addCell( cell );

					// Item Description
					cell = new PdfPCell( new Paragraph( lineItem.getItemName().replaceAll( "''", "'" ), regularFont ) );
					cell.setPadding( 5 );
					table.addCell( cell );

					// Unit Cost
					cell = new PdfPCell( new Paragraph( numberFormat.format( lineItem.getUnitCost() ), regularFont ) );
					cell.setHorizontalAlignment( PdfPCell.ALIGN_RIGHT );
					cell.setPadding( 5 );
					table.addCell( cell );

					// Shipping
					cell = new PdfPCell( new Paragraph( moneyFormat.format( lineItem.getShipping() ), regularFont ) );
					cell.setHorizontalAlignment( PdfPCell.ALIGN_RIGHT );
					cell.setPadding( 5 );
					table.addCell( cell );

					// The subtotal is the sum of the fourth-column amounts. For example, two items
					// with 10 and 5 give 15.
					subTotal += lineItem.getShipping();

					// Tax
					double				itemTax		= lineItem.getTax(); 
					tax += itemTax;

					// Total adds tax on top of the same amounts. With the 10 and 5 above and taxes
					// of 1.5 and 0, tax is 1.5 and total is 16.5.
					total += lineItem.getShipping() + itemTax;
				
				}

				// Subtotal of Sales -----------------------------------------------------------
				cell = new PdfPCell();
				cell.setBorder( Rectangle.NO_BORDER );
				cell.setPadding( 5 );
				table.addCell( cell );

				cell = new PdfPCell();
				cell.setBorder( Rectangle.NO_BORDER );
				cell.setPadding( 5 );
				table.addCell( cell );

				cell = new PdfPCell( new Paragraph( "Sub Total", boldFont ) );
				cell.setPadding( 5 );
				// The thick top border marks the line between the item rows and the summary rows.
				cell.setBorderWidthTop( 2 );
				table.addCell( cell );

				cell = new PdfPCell( new Paragraph( moneyFormat.format( subTotal ), regularFont ) );
				cell.setHorizontalAlignment( PdfPCell.ALIGN_RIGHT );
				cell.setPadding( 5 );
				cell.setBorderWidthTop( 2 );
				table.addCell( cell );
				
				// Tax ----------------------------------------------------------------
				if( tax != 0 )
				{
					cell = new PdfPCell();
					cell.setBorder( PdfPCell.NO_BORDER );
					cell.setPadding( 5 );
					table.addCell( cell );

					cell = new PdfPCell();
					cell.setBorder( PdfPCell.NO_BORDER );
					cell.setPadding( 5 );
					table.addCell( cell );

					cell = new PdfPCell( new Paragraph( MessageBundle.lookup( "PurchaseOrder.49" ), boldFont ) );
					cell.setPadding( 5 );
					table.addCell( cell );

					cell = new PdfPCell( new Paragraph( moneyFormat.format( tax ), regularFont ) );
					cell.setHorizontalAlignment( PdfPCell.ALIGN_RIGHT );
					cell.setPadding( 5 );
					table.addCell( cell );
				}
				// Total -------------------------------------------------------------
				cell = new PdfPCell();
				cell.setBorder( PdfPCell.NO_BORDER );
				cell.setPadding( 5 );
				table.addCell( cell );

				cell = new PdfPCell();
				cell.setBorder( PdfPCell.NO_BORDER );
				cell.setPadding( 5 );
				table.addCell( cell );

				cell = new PdfPCell( new Paragraph( MessageBundle.lookup( "PurchaseOrder.50" ), boldFont ) );
				cell.setPadding( 5 );
				table.addCell( cell );

				// The grand total uses the larger bold title font to stand out from the other
				// amounts.
				cell = new PdfPCell( new Paragraph( moneyFormat.format( total ), titleFont ) );
				cell.setHorizontalAlignment( PdfPCell.ALIGN_RIGHT );
				cell.setPadding( 5 );
				table.addCell( cell );

				document.add( table );

				// add the signature line if required
				if( OptionsCache.getOptions().get( "showPurchaseSig" ).equals( "true" ) )
				{
					paragraph = new Paragraph();
					paragraph.setSpacingBefore( 50 );
					paragraph.setFont( regularFont );
					paragraph.setAlignment( Paragraph.ALIGN_RIGHT );
					Chunk				chunk		= new Chunk( "                         Signature" );
					
					chunk.setUnderline( 0.2f, 10 );
					paragraph.add( chunk );
					document.add( paragraph );
				}
			}
			catch( DocumentException e )
			{
				// On a document or I/O error the message is shown, but the steps below still close
				// the document and try to open the file.
				Messages.showError( amphora, e.getMessage() );
			}
			catch( IOException e )
			{
				Messages.showError( amphora, e.getMessage() );
			}
			// close the document
			document.close();
			outputFile = new File(fileName);
			try {
				// Opens the written file in whatever application the desktop associates with PDFs.
				// A failure is only printed to the console.
				Desktop.getDesktop().open(outputFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (output != null){
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (!preview)
				prefs.put( "purchDir", chooser.getSelectedFile().getParent().replaceAll( "'", "''" ) );

		}
		
	}

}
