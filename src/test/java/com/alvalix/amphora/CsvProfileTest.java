/*
 * Round-trips a database server profile through CsvWriter and CsvReader, and pins down the
 * reader's rules for quotes, separators, blank lines and skipped leading lines. The profile fields
 * are chosen so that writing them needs quoting and escaping, and the read must give back the same
 * array, empty field included.
 */
package com.alvalix.amphora;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.List;

import org.junit.Test;

/**
 * A database server profile is saved by CsvWriter as one row (type, host, username, password,
 * name) in data/NAME.dbs and read back by CsvReader when the program connects.
 */
public class CsvProfileTest {

    @Test
    public void serverProfileRowReadsBackFieldByField() throws Exception {
        // The empty username, the comma and quote in the password, and the quotes and newline in
        // the name all have to survive the write and read unchanged.
        String[] profile = { "MYSQL", "localhost:3306", "", "pa,ss\"word", "Cellar \"A\"\nnotes" };
        StringWriter file = new StringWriter();
        CsvWriter writer = new CsvWriter(file);
        writer.writeNext(profile);
        writer.close();

        CsvReader reader = new CsvReader(new StringReader(file.toString()));
        assertArrayEquals(profile, reader.readNext());
        // After the one row, readNext returns null to mark the end.
        assertNull(reader.readNext());
    }

    @Test
    public void readerQuoteSeparatorAndSkipRules() throws Exception {
        String text = "header line\n"
                + "\"a\"\"b\",x\"y\"z,\n"
                + "\n"
                + "'q;r';s\n";
        // Separator comma, quote double quote, one leading line skipped; the header line is
        // therefore not among the three rows.
        List rows = new CsvReader(new StringReader(text), ',', '"', 1).readAll();
        assertEquals(3, rows.size());
        // A doubled quote inside quotes gives one quote, quoted stretches inside an unquoted field
        // join up as xyz, and the trailing comma adds an empty third field.
        assertArrayEquals(new String[] { "a\"b", "xyz", "" }, (String[]) rows.get(0));
        // The blank line reads as one empty field, not as a skipped row.
        assertArrayEquals(new String[] { "" }, (String[]) rows.get(1));
        // Apostrophes and semicolons mean nothing with these settings, so the line stays one
        // field.
        assertArrayEquals(new String[] { "'q;r';s" }, (String[]) rows.get(2));

        List other = new CsvReader(new StringReader("'q;r';s\n"), ';', '\'').readAll();
        // With ';' as separator and the apostrophe as quote, the same line splits into q;r and s.
        assertArrayEquals(new String[] { "q;r", "s" }, (String[]) other.get(0));
    }
}
