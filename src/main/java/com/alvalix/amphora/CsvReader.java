package com.alvalix.amphora;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * A very simple CSV reader.
 */

public class CsvReader {

    private BufferedReader reader;
    /**
     * This turns false once the reader hits end of input, and it never turns true again.
     */
    private boolean hasMore = true;
    private char separator;
    private char quoteChar;
    private int skipLines;
    private boolean skipped;

    public static final char DEFAULT_SEPARATOR = ',';
    public static final char DEFAULT_QUOTE = '"';
    public static final int DEFAULT_SKIP_LINES = 0;

    public CsvReader(final Reader r) {
        this(r, DEFAULT_SEPARATOR);
    }


    public CsvReader(final Reader r, final char separator) {
        this(r, separator, DEFAULT_QUOTE);
    }


    public CsvReader(final Reader r, final char separator, final char quoteChar) {
        this(r, separator, quoteChar, DEFAULT_SKIP_LINES);
    }


    /**
     * The line argument is the number of leading lines discarded before the first record.
     */
    public CsvReader(final Reader r, final char separator, final char quoteChar, final int line) {
        reader = new BufferedReader(r);
        this.separator = separator;
        this.quoteChar = quoteChar;
        skipLines = line;
    }


    public List readAll() throws IOException {
        List allElements = new ArrayList();

        // Stops at end of input. A trailing null result is not added.
        while (hasMore) {
            String[] nextLineAsTokens = readNext();
            if (nextLineAsTokens != null)
                allElements.add(nextLineAsTokens);
        }
        return allElements;
    }


    public String[] readNext() throws IOException {
        String nextLine = readLine();
        // readLine updates hasMore, so the flag is checked only after reading.
        return hasMore ? parseLine(nextLine) : null;
    }


    private String readLine() throws IOException {
        if (!skipped) {
            // Skipped lines are discarded raw on the first read. Quotes inside them are not
            // parsed.
            for (int i = 0; i < skipLines; i++) {
                reader.readLine();
            }
            skipped = true;
        }

        String nextLine = reader.readLine();

        if (nextLine == null) {
            hasMore = false;
        }

        return hasMore ? nextLine : null;
    }


    private String[] parseLine(final String nextLine) throws IOException {
        if (nextLine == null) {
            return null;
        }

        List tokensOnThisLine = new ArrayList();
        StringBuffer sb = new StringBuffer();
        boolean inQuotes = false;

        String localLine = nextLine;

        // A quoted field can span physical lines, and the newline is put back into the token. If
        // input ends inside quotes, the partial token is returned.
        do {
            if (inQuotes) {
                // continuing a quoted section, reappend newline
                sb.append("\n");
                localLine = readLine();
                if (localLine == null) {
                    break;
                }
            }
            for (int i = 0; i < localLine.length(); i++) {

                char c = localLine.charAt(i);

                // Inside quotes, a doubled quote yields one literal quote: "a""b" gives a"b.
                // Elsewhere a quote only toggles quoting: x"y"z gives xyz.
                if (c == quoteChar) {

                    // this gets complex... the quote may end a
                    // quoted block, or escape another quote.
                    // do a 1-char lookahead:

                    if (inQuotes // we are in quotes, therefore there can be
                                 // escaped quotes in here.
                            && localLine.length() > (i + 1) // there is indeed
                                                            // another character
                                                            // to check.
                            && localLine.charAt(i + 1) == quoteChar) {
                                // ..and that char. is a quote also.
                                // we have two quote chars in a row == one
                                // quote char, so consume them both and
                                // put one on the token. we do *not* exit the
                                // quoted text.
                        sb.append(localLine.charAt(i + 1));
                        i++;
                    } else {
                        inQuotes = !inQuotes;
                    }
                } else if (c == separator && !inQuotes) {
                    tokensOnThisLine.add(sb.toString());
                    sb = new StringBuffer(); // start work on next token
                } else {
                    sb.append(c);
                }
            }
        } while (inQuotes);

        // The last token is always added, so an empty line gives one empty string and "a," gives
        // "a" and "".
        tokensOnThisLine.add(sb.toString());

        return (String[])tokensOnThisLine.toArray(new String[0]);
    }


    /**
     * Closes the underlying reader.
     * 
     * @throws IOException if the close fails
     */
    public void close() throws IOException {
        reader.close();
    }
}
