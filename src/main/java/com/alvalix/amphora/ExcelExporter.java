/*
 * Exports a JTable to an Excel workbook, all within the constructor. It asks for a target file
 * through a save dialog, checks folder permission and overwrite, then writes one header row and
 * one worksheet row per table row. Each cell's format is chosen by the Java type of its table
 * value. The worksheet name and the default file name both come from amphora.getStatus(). The
 * folder of the last export that reaches the end is kept in user preferences under
 * "excelTableDir".
 */
package com.alvalix.amphora;

import java.io.File;
import java.io.IOException;
import java.sql.Date;
import java.sql.Time;
import java.util.prefs.Preferences;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;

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
 * Displays a customized Excel save dialog and then creates a workbook based on the currently displayed
 * table contents.  The worksheet is named after the current batch name.
 */
class ExcelExporter {
	/**
	 * Per-package user preferences node, read when the dialog opens and updated after an export.
	 */
	private Preferences preferences;
	
	/**
	 * Creates a new ExcelExporter object.
	 * @param table The JTable containing header information and all row data.
	 * @param amphora The Amphora parent JFrame.
	 */
	public ExcelExporter(JTable table, Amphora amphora) {
		preferences=Preferences.userNodeForPackage(this.getClass() );
		JFileChooser fc=new JFileChooser();
		fc.setDialogTitle("Create Excel Document");
		fc.setFileFilter(new SpreadsheetFilter());
		// The stored path has its single quotes doubled, so they are halved here; an empty stored
		// value gives an empty path, and the chooser keeps its default folder.
		File dir=new File(preferences.get("excelTableDir","").replaceAll("''","'"));
		if (!dir.getPath().equals("")) {
			fc.setCurrentDirectory(dir);
		}
		fc.setSelectedFile(new File(amphora.getStatus()));
		int retVal=fc.showDialog(amphora, "Save");
		if (retVal==JFileChooser.APPROVE_OPTION) {	
			// The write check is a plain string prefix test, so it is skipped for any folder under
			// the user's home directory; elsewhere a non-writable current directory ends the
			// export with a warning.
			if (!fc.getSelectedFile().getParent().startsWith(System.getProperty("user.home")) && !fc.getCurrentDirectory().canWrite()) {
					StringBuffer msg=new StringBuffer();
					msg.append("Amphora does not have permission to write to this folder.");
					msg.append(System.getProperty("line.separator"));
					msg.append("Ensure that the selected folder has \"write\" permissions.");
					MessageDialogs.showWarning(amphora,msg.toString());
					return;
			}
			String fileExtension="xls";
			String filename=fc.getSelectedFile().toString();
			// ".xls" is appended unless the name already ends in .xls, e.g. "Batch1" becomes
			// "Batch1.xls".
			if (!filename.endsWith("."+fileExtension)) {
				filename=fc.getSelectedFile().toString()+"."+fileExtension;
			}
			// Existence is tested after the extension is added, so choosing "Batch1" asks about
			// overwriting when "Batch1.xls" already exists.
			if (new File(filename).exists()) {
				StringBuffer msg=new StringBuffer();
				msg.append("File already exists.");
				msg.append(System.getProperty("line.separator"));
				msg.append("Do you want to overwrite this file?");
				retVal = JOptionPane.showConfirmDialog(amphora,msg.toString(),"Confirm Overwrite",JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE);
				if (retVal!=JOptionPane.YES_OPTION) {
					// Any answer but Yes reopens the whole save dialog through a new exporter. This
					// call then returns without writing.
					new ExcelExporter(table, amphora);
					return;
				}
			}
			WritableWorkbook workbook=null;
			try {
				workbook=Workbook.createWorkbook(new File(filename));
			}
			catch (IOException ie) {
				ie.printStackTrace();
				MessageDialogs.showWarning(amphora,"The Excel document could not be created.");
				return;
			}	
			
			// Date and time cells reuse the patterns of the application's custom date and time
			// formatters.
			DateFormat dateFormat=new DateFormat(Formatters.getInstance().getCustomDateFormat().toPattern());
			WritableCellFormat wcfDF=new WritableCellFormat(dateFormat);
			DateFormat timeFormat=new DateFormat(Formatters.getInstance().getCustomTimeFormat().toPattern());
			WritableCellFormat wcfTF=new WritableCellFormat(timeFormat);
			WritableCellFormat wNF = new WritableCellFormat(NumberFormats.INTEGER); 
			WritableCellFormat wFF = new WritableCellFormat(NumberFormats.FLOAT); 
			WritableSheet sheet=null;
			Label label=null;
			int cols=table.getColumnCount();
			int rows=table.getRowCount();
			// Row 0 of this sheet holds the column headers, and table data starts at row 1.
			sheet=workbook.createSheet(amphora.getStatus(),1);
						
			// Set headers
			for (int i=0; i<cols; i++) {
				label=new Label(i,0,table.getColumnModel().getColumn(i).getHeaderValue().toString());
				try {
					sheet.addCell(label);
				}
				catch (RowsExceededException e) {
					e.printStackTrace();
				}
				catch (WriteException e) {
					e.printStackTrace();
				}
			}
			
			// Worksheet row runs one ahead of table row i, e.g. table row 0 is written to sheet
			// row 1.
			int row=1;
			Object obj=null;
			DateTime dt=null;
			jxl.write.Number number=null;
			jxl.write.Number floatNumber=null;
			// One failed cell ends the whole loop and leaves the remaining cells unwritten, with a
			// single warning; the workbook is still written and closed below.
			try {
				for (int i=0; i<rows; i++) {
					for (int j=0; j<cols; j++) {
						obj=table.getValueAt(i,j);
						if (obj instanceof Date) {
							dt=new DateTime(j,row,(Date)obj,wcfDF);
							sheet.addCell(dt);
						}
						else if (obj instanceof Time) {
							dt=new DateTime(j,row,(Time)obj,wcfTF);
							sheet.addCell(dt);
						}
						else if (obj instanceof Integer) {
							// Integer and Double values become numeric cells with integer or float
							// formats; any other value becomes text, and null becomes an empty
							// string.
							number=new jxl.write.Number(j,row,Integer.parseInt(obj.toString()),wNF);
							sheet.addCell(number);
						}
						else if (obj instanceof Double) {
							floatNumber=new jxl.write.Number(j,row,Double.parseDouble(obj.toString()),wFF);
							sheet.addCell(floatNumber);
						}
						else {
							label=new Label(j,row,obj==null ? "" : obj.toString());
							sheet.addCell(label);
						}
					}
					row++;
				}
			}
			catch (RowsExceededException e) {
				e.printStackTrace();
				MessageDialogs.showWarning(amphora,"Not all table rows could be written to the Excel document.");
			}
			catch (WriteException e) {
				e.printStackTrace();
				MessageDialogs.showWarning(amphora,"Not all table cells could be written to the Excel document.");
			}
			try {
				// The workbook is closed even when there is no sheet to write, or writing fails.
				try {
					if (workbook.getNumberOfSheets() > 0) {
						workbook.write();
					}
				}
				finally {
					workbook.close();
				}
			}
			catch (IOException e) {
				e.printStackTrace();
				MessageDialogs.showWarning(amphora,"The Excel document could not be written.");
			}
			catch (WriteException e) {
				e.printStackTrace();
				MessageDialogs.showWarning(amphora,"The Excel document could not be written.");
			}
			
			// Early returns skip this, so the stored folder changes only when the export reaches
			// the end; quotes are doubled here and halved again when read back.
			preferences.put("excelTableDir",fc.getSelectedFile().getParent().replaceAll("'","''"));
		}
	}
}
