package com.alvalix.amphora;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.List;

public class ServerFileWriter {

    private Writer out;
    private PrintWriter printer;
	private char separator;
	
	private char quoteChar;

    public static final char QUOTE_CHARACTER = '\"';

    public static final char DEFAULT_SEPARATOR = ',';

    public static final char DEFAULT_QUOTE_CHARACTER = '"';

    public static final char NULL_CHARACTER =  '\0';

    /**
     * Constructs ServerFileWriter using a comma for the separator.
     * 
     * @param writer
     *            the writer to an underlying CSV source.
     */
    public ServerFileWriter(Writer writer) {
        this(writer, DEFAULT_SEPARATOR);
    }

    /**
     * Constructs ServerFileWriter with supplied separator.
     * 
     * @param writer
     *            the writer to an underlying CSV source.
     * @param separator
     *            the delimiter to use for separating entries
     */
    public ServerFileWriter(Writer writer, char separator) {
        this(writer, separator, DEFAULT_QUOTE_CHARACTER);
    }

    /**
     * Constructs ServerFileWriter with supplied separator and quote char.
     * 
     * @param out
     *            the writer to an underlying CSV source.
     * @param separator
     *            the delimiter to use for separating entries
     * @param quoteChar
     *            the character to use for quoted elements
     */
    public ServerFileWriter(Writer out, char separator, char quoteChar) {
        this.out = out;
        this.printer = new PrintWriter(out);
        this.separator = separator;
        this.quoteChar = quoteChar;
    }

    /**
     * Writes the entire list to a CSV file. The list is assumed to be a
     * String[]
     * 
     * @param allLines
     *            a List of String[], with each String[] representing a line of
     *            the file.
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
     * @param nextLine
     *            a string array with each comma-separated element as a separate
     *            entry.
     */
    public void writeNext(String[] nextLine) {

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < nextLine.length; i++) {

            if (i != 0) {
                sb.append(separator);
            }

            String nextElement = nextLine[i];
            if (nextElement == null)
            	continue;
            if (quoteChar != NULL_CHARACTER)
            	sb.append(quoteChar);

            for (int j = 0; j < nextElement.length(); j++) {
                char nextChar = nextElement.charAt(j);
                if (nextChar == quoteChar) {
                	sb.append('\"').append(nextChar);
                } 
                else if (nextChar == QUOTE_CHARACTER) {
                	sb.append('\"').append(nextChar);
                } 
                else {
                	sb.append(nextChar);
                }
            }
            if (quoteChar != NULL_CHARACTER)
            	sb.append(quoteChar);
        }

        sb.append('\n');
        printer.write(sb.toString());
        
    }

    /**
     * Close the underlying stream writer flushing any buffered content.
     *
     * @throws IOException if bad things happen during the flush
     *
     */
    public void close() throws IOException{
        printer.flush();
        printer.close();
        out.close();
    }

}
