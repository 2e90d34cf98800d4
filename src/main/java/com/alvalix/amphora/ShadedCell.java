package com.alvalix.amphora;

import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfPCell;

import java.awt.Color;

/**
 * A custom cell for alterating the background color of PDF tables
 * 
 */
public class ShadedCell extends PdfPCell
{
	/**
	 * Every instance gets the same light grey and 5-point padding.
	 */
	private Color backgroundColor=new Color(249,249,249);
	
	public ShadedCell(Paragraph _paragraph)
	{
		super(_paragraph);
        
		setPadding(5.0f);
        setBackgroundColor(backgroundColor);		
	}
}
