package com.alvalix.amphora;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.List;

/**
 * A very simple CSV writer.
 */
public class CsvWriter {

    /**
     * Writer used for the export.
     */
    private Writer writer;

    /**
     * Used for optimum write speed.
     */
    private PrintWriter printWriter;

    /**
     * Character used for separating entries.
     */
    private char separator;

    /**
     * Character used for quoting strings.
     */
    private char quoteChar;

    /**
     * Constructs CsvWriter using a comma for the separator.
     *
     * @param writer the writer to an underlying CSV source.
     */
    public CsvWriter(Writer writer) {
        this(writer, DEFAULT_SEPARATOR);
    }

    /**
     * Constructs CsvWriter with supplied separator.
     *
     * @param writer the writer to an underlying CSV source.
     * @param separator the delimiter to use for separating entries.
     */
    public CsvWriter(Writer writer, char separator) {
        this(writer, separator, DEFAULT_QUOTE_CHAR);
    }

    /**
     * Constructs CsvWriter with supplied separator and quote char.
     *
     * @param writer the writer to an underlying CSV source.
     * @param separator the delimiter to use for separating entries
     * @param quoteChar the character to use for quoted elements
     */
    public CsvWriter(Writer writer, char separator, char quoteChar) {
        this.writer = writer;
        this.printWriter = new PrintWriter(writer);
        this.separator = separator;
        this.quoteChar = quoteChar;
    }

    /**
     * Writes the entire list to a CSV file. The list is assumed to be a String[]
     *
     * @param allLines a List of String[] with each String[] representing a line of
     *        the file.
     */
    public void writeAll(List allLines) {
        for (Iterator iter = allLines.iterator(); iter.hasNext();) {
            String[] nextLine = (String[]) iter.next();
            writeNext(nextLine);
        }
    }

    /**
     * Writes the next line to the file.
     *
     * @param nextLine a string array with each comma-separated element as a
     *        separate entry.
     */
    public void writeNext(String[] nextLine) {

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < nextLine.length; i++) {

            if (i != 0) {
                sb.append(separator);
            }

            String nextElement = nextLine[i];
            if (nextElement == null) {
                continue;
            }
            if (quoteChar != NO_QUOTE_CHAR) {
                sb.append(quoteChar);
            }
            for (int j = 0; j < nextElement.length(); j++) {
                char nextChar = nextElement.charAt(j);
                if (nextChar == quoteChar) {
                    sb.append('"').append(nextChar);
                } else if (nextChar == '"' && quoteChar != NO_QUOTE_CHAR) {
                    sb.append('"').append(nextChar);
                } else {
                    sb.append(nextChar);
                }
            }

            if (quoteChar != NO_QUOTE_CHAR) {
                sb.append(quoteChar);
            }
        }

        sb.append('\n');
        printWriter.write(sb.toString());

    }

    /**
     * Close the underlying stream writer flushing any buffered content.
     *
     * @throws IOException if bad things happen during the flush.
     */
    public void close() throws IOException {
        printWriter.flush();
        printWriter.close();
        writer.close();
    }

    /**
     * The character used for escaping quotes.
     */
    public static final char DEFAULT_QUOTE_CHAR = '"';

    /**
     * The default separator to use if none is supplied to the constructor.
     */
    public static final char DEFAULT_SEPARATOR = ',';

    /**
     * The quote constant to use when you wish to suppress all quoting.
     */
    public static final char NO_QUOTE_CHAR = '\u0000';

    /**
     * The escape character to use for quotes inside of strings.
     */
    public static final char DEFAULT_ESCAPE_CHAR = '"';

}
