package com.alvalix.amphora;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * A very simple CSV reader.
 * <p>
 * 
 * The parser can handle:
 * <p>
 * <li>quoted elements
 * <li>"escaped" quotes (double quote) within an element
 * <li>elements with embedded line feeds
 */
public class DbsReader {
    /** The default separator to use if none is supplied to the constructor. */
    public static final char DEFAULT_SEPARATOR = ',';

    /** The default quote character to use if none is supplied to the constructor. */
    public static final char DEFAULT_QUOTE_CHARACTER = '"';

    /** The default number of lines to skip before reading. */
    public static final int DEFAULT_SKIP_LINES = 0;

    private BufferedReader reader;
    private boolean hasMore = true;
    private char separator;
    private char quoteChar;
    private int skipLines;
    private boolean headerSkipped;

	 /**
	  * Constructs DbsReader using a comma for the separator.
	  * 
	  * @param reader the reader to an underlying CSV source.
	  */
	 public DbsReader(Reader reader) {
	     this(reader, DEFAULT_SEPARATOR);
	 }
	
	 /**
	  * Constructs DbsReader with supplied separator.
	  * 
	  * @param reader the reader to an underlying CSV source.
	  * @param separator the delimiter to use for separating entries.
	  */
	 public DbsReader(Reader reader, char separator) {
	     this(reader, separator, DEFAULT_QUOTE_CHARACTER);
	 }
	
	
	 /**
	  * Constructs DbsReader with supplied separator and quote char.
	  * 
	  * @param reader the reader to an underlying CSV source.
	  * @param separator the delimiter to use for separating entries
	  * @param quotechar the character to use for quoted elements
	  */
	 public DbsReader(Reader reader, char separator, char quotechar) {
	     this(reader, separator, quotechar, DEFAULT_SKIP_LINES);
	 }
	
	
	 /**
	  * Constructs DbsReader with supplied separator and quote char.
	  * Allows setting the "skip any lines" parameter to a non-zero number.
	  * 
	  * @param reader the reader to an underlying CSV source.
	  * @param separator the delimiter to use for separating entries
	  * @param quotechar the character to use for quoted elements
	  * @param line the number of lines to skip before reading starts
	  */
	 public DbsReader(Reader reader, char separator, char quotechar, int line) {    	
	     this.reader = new BufferedReader(reader);
	     this.separator = separator;
	     this.quoteChar = quotechar;
	     this.skipLines = line;
	 }
	
	 /**
	  * Reads the entire file into a List with each element being a String[] of
	  * tokens.
	  * 
	  * @return a List of String[], with each String[] representing a line of the
	  *         file.
	  * 
	  * @throws IOException if bad things happen during the read
	  */
	 public List readAll() throws IOException {
	     List allElements = new ArrayList();
	     while(hasMore){
	         String[] nextLineAsTokens = readNext();
	         if (nextLineAsTokens != null)
	         allElements.add(nextLineAsTokens);
	     }
	     return allElements;
	
	 }
	 
	
	 /**
	  * Reads the next line from the buffer and converts to a string array.
	  * 
	  * @return a string array with each comma-separated element as a separate
	  *         entry.
	  * 
	  * @throws IOException if bad things happen during the read
	  */
	 public String[] readNext() throws IOException {
	
	     String nextLine = getNextLine();
	     return hasMore ? parseLine(nextLine) : null;
	 }
	
	
	 /**
	  * Reads the next line from the file.
	  * 
	  * @return the next line from the file without trailing newline
	  * @throws IOException if bad things happen during the read
	  */
	 private String getNextLine() throws IOException {
	     if(!this.headerSkipped){
	         for(int i=0; i<skipLines; i++)
	                 reader.readLine();
	         this.headerSkipped = true;
	     }
	     String nextLine = reader.readLine();
	     if(nextLine==null){
	         hasMore = false;
	     }
	     return hasMore ? nextLine : null;
	 }
	
	 /**
	  * Parses an incoming String and returns an array of elements.
	  * 
	  * @param nextLine the string to parse
	  * @return the comma-tokenized list of elements, or null if nextLine is null
	  * @throws IOException if bad things happen during the read
	  */
	 private String[] parseLine(String nextLine) throws IOException {
	
	     if(nextLine == null){
	         return null;
	     }
	
	     List tokensOnThisLine = new ArrayList();
	     StringBuffer sb = new StringBuffer();
	     boolean inQuotes = false;
	
	     do {
	     	
	         if(inQuotes){
	             // continuing a quoted section, reappend newline
	             sb.append("\n");
	             nextLine = getNextLine();
	             if (nextLine == null)
	             	 break;
	         }
	         
	         for (int i = 0; i < nextLine.length(); i++) {
	
	             char c = nextLine.charAt(i);
	             if(c == quoteChar){
	
	                 // this gets complex... the quote may end a quoted block, or escape another quote.
	                 // do a 1-char lookahead:
	
	                if(inQuotes  // we are in quotes, therefore there can be escaped quotes in here.
	                     && nextLine.length() > (i+1)  // there is indeed another character to check.
	                     && nextLine.charAt(i+1) == quoteChar){ // ..and that char. is a quote also.
	
	                     // we have two quote chars in a row == one quote char, so consume them both and
	                     // put one on the token. we do *not* exit the quoted text.
	                     sb.append(nextLine.charAt(i+1));
	                     i++;
	
	                }else{
	
	                     inQuotes = !inQuotes;
	                 }
	                 
	             }else if(c == separator && !inQuotes){
	
	                 tokensOnThisLine.add(sb.toString());
	                 sb = new StringBuffer(); // start work on next token
	
	             }else{
	             	 sb.append(c);
	             }
	         }
	         
	     } while(inQuotes);
		
	     tokensOnThisLine.add(sb.toString()); 
	     
	     return (String[]) tokensOnThisLine.toArray(new String[0]);
	
	 }
	
	 /**
	  * Closes the underlying reader.
	  * 
	  * @throws IOException if the close fails
	  */
	 public void close() throws IOException{
	     reader.close();
	 }	
}
