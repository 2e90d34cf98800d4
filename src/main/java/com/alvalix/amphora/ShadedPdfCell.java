/*
 * PDF table cell holding one paragraph, with 5-point padding and the same fixed background colour
 * for every instance.
 */
package com.alvalix.amphora;

import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfPCell;

import java.awt.Color;

public class ShadedPdfCell extends PdfPCell
{
    private Color background=new Color(249,249,249);

    public ShadedPdfCell(Paragraph paragraph)
    {
        super(paragraph);
        this.setPadding(5.0F);
        this.setBackgroundColor(background);

    }
}
