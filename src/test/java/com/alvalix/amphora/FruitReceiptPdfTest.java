package com.alvalix.amphora;

import static org.junit.Assert.assertTrue;

import java.awt.HeadlessException;
import java.io.File;
import java.sql.PreparedStatement;
import java.util.Date;

import org.junit.Test;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

/**
 * The fruit received receipt: the preview writes preview.pdf with the fruit ID and the grower's
 * contact address.
 */
public class FruitReceiptPdfTest {

    @Test
    public void previewReceiptShowsFruitIdAndGrowerAddress() throws Exception {
        PreparedStatement statement = Database.getInstance().getConnection()
                .prepareStatement("INSERT INTO CONTACT (NAME,ADDRESS) VALUES (?,?)");
        statement.setString(1, "FR Grower");
        statement.setString(2, "12 Vine Road");
        statement.executeUpdate();
        statement.close();
        File preview = new File("preview.pdf");
        preview.delete();

        try {
            new FruitReceiptPdf(null, new Date(), "FR-7", "FR Grower", "FR Vineyard", "2020", "Variety", "Merlot",
                    1200, 200, 1000, "kg", 2.5, 2500, 0, 0, 0, 0, 22.5, 6.5, 3.4, true);
        } catch (HeadlessException e) {
            // the finished preview is handed to the desktop's viewer, which a headless run lacks
        }

        String text = new PdfTextExtractor(new PdfReader(preview.getPath())).getTextFromPage(1);
        assertTrue(text, text.contains("FR-7"));
        assertTrue(text, text.contains("FR Grower"));
        assertTrue(text, text.contains("12 Vine Road"));
        assertTrue(text, text.contains("Merlot"));
    }
}
