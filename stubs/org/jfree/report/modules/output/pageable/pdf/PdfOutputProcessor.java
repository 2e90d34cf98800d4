/*
 * Stand-in for org.jfree.report.modules.output.pageable.pdf.PdfOutputProcessor (JFreeReport 0.8.7,
 * not served by any registry): writes the report's pages to a PDF stream through iText, drawing
 * each page with the same Java2D code as the preview and the printer.
 */
package org.jfree.report.modules.output.pageable.pdf;

import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.io.OutputStream;

import org.jfree.report.JFreeReport;
import org.jfree.util.Configuration;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;

public class PdfOutputProcessor {

    private final OutputStream out;

    public PdfOutputProcessor(Configuration configuration, OutputStream out) {
        this.out = out;
    }

    public void write(JFreeReport report) throws DocumentException {
        PageFormat format = new PageFormat();
        float width = (float) format.getWidth();
        float height = (float) format.getHeight();
        Document document = new Document(new Rectangle(width, height), 0, 0, 0, 0);
        PdfWriter writer = PdfWriter.getInstance(document, out);
        writer.setCloseStream(false);
        document.open();
        PdfContentByte content = writer.getDirectContent();
        int pages = report.getPageCount(format);
        for (int i = 0; i < pages; i++) {
            document.newPage();
            Graphics2D g = content.createGraphics(width, height);
            report.print(g, format, i);
            g.dispose();
        }
        document.close();
    }
}
