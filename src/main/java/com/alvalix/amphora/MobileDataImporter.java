/*
 * Imports measurements recorded on a mobile device from an XML file into the MEASUREMENTS table.
 * The file is parsed with external entities turned off, existing mobile ids and batch ids are read
 * once from the database, and then each child of the root element is read as one entry of named
 * properties. An entry becomes an INSERT only if its batch exists and its mobile id is not yet
 * stored; all inserts are queued on one statement and run together at the end, followed by a
 * commit. A date or time parse failure stops the import before anything is executed.
 */
package com.alvalix.amphora;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

public class MobileDataImporter {
  /**
   * Parent window for warnings and target of the final status text.
   */
  private Amphora amphora;

  public MobileDataImporter(Amphora a) {
    this.amphora = a;
    }

  // double single quotes so values from the file cannot break the SQL text
  private static String quote(String value) {
    // For example it's becomes it''s; a null argument returns null, which the string concatenation
    // then writes as null inside the quotes, as happens for DATE when no date element has been
    // read.
    return value == null ? null : value.replace("'", "''");
    }

  public final void importMeasurements() {
    String placeholder = "";
    int count = 0;
    Date dt = null;

    // Parsers for the mobile file's date and time text, rebuilt from the custom patterns; parsed
    // values are reformatted with the regular date and time formats before being stored.
    SimpleDateFormat date = new SimpleDateFormat(Formatters.getInstance().getCustomDateFormat().toPattern());
    SimpleDateFormat time = new SimpleDateFormat(Formatters.getInstance().getCustomTimeFormat().toPattern());
  
    // These are declared outside the batch loop. Batch, the note and the measured values are reset
    // per entry; an entry lacking another property, or having it empty, inherits the previous entry's value.
    String id = "", container = "", process = "", maker = "Amphora Mobile", notes = "", mobile_id = "";
    String mydate = null, mytime = null; 
    double sugar = 0, ta = 0, tartaric = 0, malic = 0, citric = 0, lactic = 0, va = 0, ph = 0, so2_free = 0, so2_bound = 0, molSo2 = 0, so2_total = 0;
    double temp = 0, alcohol = 0, custom1 = 0, custom2 = 0, custom3 = 0, custom4 = 0, custom5 = 0, custom6 = 0, custom7 = 0, custom8 = 0, custom9 = 0, custom10 = 0;
  
    // Without a non-empty mobileDir option the file is looked for in the folder named by the
    // home.dir system property.
    String inputFileName = System.getProperty("home.dir");
    if (!OptionsCache.getOptions().get("mobileDir").toString().equals(""))
      inputFileName = OptionsCache.getOptions().get("mobileDir").toString();
    
    File inputFile = new File(inputFileName + File.separator + "Amphora_Measurements.xml");
  
    // open file
    DocumentBuilderFactory cbf = DocumentBuilderFactory.newInstance();
    // do not resolve external entities from the file
    try {
      // If one feature is rejected, the remaining setFeature calls in this block are skipped and
      // parsing continues with the factory defaults for them.
      cbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
      cbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      cbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      } catch (ParserConfigurationException pce) { pce.printStackTrace(); }
    cbf.setXIncludeAware(false);
    cbf.setExpandEntityReferences(false);
    DocumentBuilder cb = null;
    Document doc = null;
    try {
      cb = cbf.newDocumentBuilder();
      } catch (ParserConfigurationException pce) { pce.printStackTrace(); }
    try {
      // A missing or unreadable file and malformed XML both end the import here, before the
      // database is queried.
      doc = cb.parse(inputFile);
      } catch (IOException f) { 
        Messages.showWarning(amphora, 
        "Mobile Data File Not Found." + 
        System.getProperty("line.separator") + f.getMessage() +
        System.getProperty("line.separator") + "The mobile import folder is defined in Preferences.");
        return;
        }
      catch (SAXException e) {
        e.printStackTrace();
        Messages.showWarning(amphora, "Mobile data not imported." + System.getProperty("line.separator") + e.getMessage());
        return;
        }
  
    // get batches
    NodeList batches = doc.getDocumentElement().getChildNodes();
    
    // already imported mobile_ids
    ResultSet rs = Database.getInstance().executeQuery("SELECT MOBILE_ID FROM MEASUREMENTS");
    // Mobile ids already stored; an entry whose id is listed is skipped, so importing the same
    // file again does not add its stored entries twice.
    ArrayList imported = new ArrayList();
    try {
      while (rs.next()) {
         imported.add(rs.getString(1));
         }
      } catch (SQLException se) { se.printStackTrace(); } finally {
        try {rs.close(); } catch (SQLException se) { se.printStackTrace(); }
        }
    // existing batches
    ResultSet batches2 = Database.getInstance().executeQuery("SELECT BATCH_ID FROM BATCH");
    // Known batch ids; an entry whose batch is not among them is dropped silently and not counted.
    ArrayList batchArray = new ArrayList(); 
    try {
      while (batches2.next()) {
        batchArray.add(batches2.getString(1));
        }
      } catch (SQLException se) { se.printStackTrace(); } finally {
        try {batches2.close(); } catch (SQLException se) { se.printStackTrace(); }
        }
  
    // One statement collects every insert; once created it is closed on each return path.
    Connection conn = Database.getInstance().getConnection();
    Statement st = null;
    try {
      st = conn.createStatement();
      } catch (SQLException se) { se.printStackTrace(); }
  
    // iterate over batches
    for (int i = 0; i < batches.getLength(); i++) {
      // batch starts empty for every entry, so an entry without a batch element is stored only if
      // a batch with an empty id exists.
      String batch = "";
      notes = ""; sugar = 0; ta = 0; so2_free = 0; temp = 0; ph = 0; alcohol = 0;
      // iterate over batch measurement properties
      NodeList properties = batches.item(i).getChildNodes();
      for (int j = 0; j < properties.getLength(); j++) {
        Node property = properties.item(j);
        // Only element children are read; text nodes such as the whitespace between elements are
        // passed over here.
        if (property instanceof Element) {
          String propertyName = property.getNodeName();
          String propertyValue = null;
          if (property.getFirstChild() != null) {
            // The value is the element's first child taken as text and trimmed, so surrounding
            // spaces and line breaks in the file reach neither the database nor the number
            // parsing.
            propertyValue = ((Text) property.getFirstChild()).getData();
            propertyValue = propertyValue.trim();
          
            // assign simple string values
            if (propertyName.equals("batch"))
              batch = propertyValue;
            else if (propertyName.equals("container"))
              container = propertyValue;
          
            // date
            else if (propertyName.equals("date")) {
              Date d = null;
              try {
                // The text must fit the custom date pattern; a mismatch shows a warning and ends
                // the import without executing anything queued, including entries already read.
                d = date.parse(propertyValue);              
                } catch(ParseException p) {
                  Messages.showWarning(amphora, "Mobile data not imported." + 
                    System.getProperty("line.separator") + 
                    "Mobile date format must match Amphora data format."
                    );
                  try {st.close(); } catch (SQLException se) { se.printStackTrace(); }
                  return;
                  }
              // Reformatting stores the date in the regular date format rather than the custom one
              // the file uses.
              propertyValue = Formatters.getInstance().getDateFormat().format(d);
              mydate = propertyValue;
              }
            
            // time
            else if (propertyName.equals("time")) {
              Date d = null;
              try {
                d = time.parse(propertyValue);
                } catch(ParseException p) {
                  Messages.showWarning(amphora, "Mobile data not imported." + 
                    System.getProperty("line.separator") + 
                    "Mobile time format must match Amphora time format."
                    );
                  // Same abort as for dates: the statement is closed and no queued insert runs.
                  try {st.close(); } catch (SQLException se) { se.printStackTrace(); }
                  return;
                  }
              mytime = Formatters.getInstance().getTimeFormat().format(d);
              }
            
            // assign floats
            else if (propertyName.equals("sugar"))
              sugar = Double.parseDouble(propertyValue);
            else if (propertyName.equals("ta"))
              ta = Double.parseDouble(propertyValue);
            else if (propertyName.equals("so2"))
              so2_free = Double.parseDouble(propertyValue);
            else if (propertyName.equals("temp"))
              temp = Double.parseDouble(propertyValue);
            else if (propertyName.equals("ph"))
              ph = Double.parseDouble(propertyValue);
            else if (propertyName.equals("alcohol"))
              alcohol = Double.parseDouble(propertyValue);
          
            else if (propertyName.equals("note"))
              notes = propertyValue;
          
            // assign mobile id
            else if (propertyName.equals("InternalId"))
              mobile_id = propertyValue;
            }
          }
        }
      // add record for this batch measurement
      if (batchArray.contains(batch))
        if (!imported.contains(mobile_id)) {
          // Text values are quoted with their single quotes doubled; numbers go in through
          // Double.toString, so 0 becomes 0.0 and 12.5 stays 12.5. ID is null and TIMESTAMP is
          // current_timestamp, leaving both to the database. The acid detail, bound, molecular and
          // total SO2 and custom columns are never read from the file and are always written as
          // 0.0, and PROCESS as an empty string.
          final String insertSql = 
            "INSERT INTO MEASUREMENTS (" +
            "ID," +
            "BATCH_ID," +
            "CONTAINER," +
            "DATE," +
            "TIME," +
            "SUGAR," +
            "TA," +
            "TARTARIC," +
            "MALIC," +
            "CITRIC," +
            "LACTIC," +
            "VA," +
            "PH," +
            "FREE_SO2," +
            "BOUND_SO2," +
            "MOL_SO2," +
            "TOTAL_SO2," +
            "TEMP," +
            "ALCOHOL," +
            "CUSTOM1," +
            "CUSTOM2," +
            "CUSTOM3," +
            "CUSTOM4," +
            "CUSTOM5," +
            "CUSTOM6," +
            "CUSTOM7," +
            "CUSTOM8," +
            "CUSTOM9," +
            "CUSTOM10," +
            "PROCESS," +
            "NOTES," +
            "MOBILE_ID," +
            "MAKER," +
            "TIMESTAMP" +
            ") VALUES (" +
            "null," + "'" +
            quote(batch) + "'," + "'" +
            quote(container) + "'," + "'" +
            quote(mydate) + "'," + "'" +
            quote(mytime) + "'," +
            sugar + "," +
            ta + "," +
            tartaric + "," +
            malic + "," +
            citric + "," +
            lactic + "," +
            va + "," +
            ph + "," +
            so2_free + "," +
            so2_bound + "," +
            molSo2 + "," +
            so2_total + "," +
            temp + "," +
            alcohol + "," +
            custom1 + "," +
            custom2 + "," +
            custom3 + "," +
            custom4 + "," +
            custom5 + "," +
            custom6 + "," +
            custom7 + "," +
            custom8 + "," +
            custom9 + "," +
            custom10 + "," +
            "'" + quote(process) + "'," +
            "'" + quote(notes) + "'," +
            "'" + quote(mobile_id) + "'," +
            "'" + quote(maker) + "'," +
            "current_timestamp" +
            ");";
          // Counts queued statements; the count is cleared if the batch fails.
          count++;
          // add record to statement batch
          try {st.addBatch(insertSql); } catch(SQLException se) { se.printStackTrace(); }
          }
           
                  
        }
    
    // insert everything
    try {
      // Queued inserts run only here, all together, followed by the commit; a failure in either
      // step shows a warning instead of the status text.
      st.executeBatch();  
      conn.commit();
      } catch(SQLException se) {
        se.printStackTrace();
        count = 0;
        Messages.showWarning(amphora, "Mobile data not imported." + System.getProperty("line.separator") + se.getMessage());
        } finally {
          try {st.close(); } catch (SQLException se) { se.printStackTrace(); }
          }
    
    // count tracks queued inserts, so two new entries give the status 2 new mobile records
    // inserted; with nothing new no status text is set.
    if (count > 0)
      amphora.setStatusText(count + " new mobile records inserted.");
    }

  }
