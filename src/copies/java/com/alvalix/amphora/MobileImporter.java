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

/**
 * Load mobile measurements from Amphora Mobile XML to Amphora table.
 */

public class MobileImporter {
	
	private Amphora amphora;
	
	public MobileImporter(Amphora amphora) {
		
		this.amphora = amphora;
		
	}
	
	// Doubles single quotes so values can be embedded in SQL string literals
	private static String sqlText(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	private static void closeStatement(Statement stmt) {
		if (stmt == null)
			return;
		try {
			stmt.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	  public final void importMeasurements() {
  	
		  String batchId = "";
		  String container = "";
		  String process = "";
		  String maker = "Amphora Mobile";
		  String notes = "";
		  String mobileId = "";
		  
		  // Initialize date/time vars
		  String nodeData = null;
		  Date date = null;
		  String isoDate = null;
		  Date dateTime = null;
		  String time = null;
		  
		  // Initialize variables for measured values
		  double sugar = 0;
		  double ta = 0;
		  double tartaric = 0;
		  double malic = 0;
		  double citric = 0;
		  double lactic = 0;
		  double va = 0;
		  double ph = 0;
		  double freeSo2 = 0;
		  double boundSo2 = 0;
		  double molSo2 = 0;
		  double totalSo2 = 0;
		  double temp = 0;
		  double alcohol = 0;
		  double custom1 = 0;
		  double custom2 = 0;
		  double custom3 = 0;
		  double custom4 = 0;
		  double custom5 = 0;
		  double custom6 = 0;
		  double custom7 = 0;
		  double custom8 = 0;
		  double custom9 = 0;
		  double custom10 = 0;

		  int insertedRecs = 0;
		  
		  // Create a date parser
		  SimpleDateFormat dFormat = new SimpleDateFormat(Formatters.getInstance().getCustomDateFormat().toPattern());
		  SimpleDateFormat timeFormat = new SimpleDateFormat(Formatters.getInstance().getCustomTimeFormat().toPattern());

		  // Get the XML document located in the defined directory or the home directory
		  String dirName = System.getProperty("home.dir");
		  // An empty mobileDir option falls back to the home.dir system property.
		  if (!OptionsCache.getOptions().get("mobileDir").toString().equals("")) 
			  dirName = OptionsCache.getOptions().get("mobileDir").toString();
		  File mobileFile = new File(dirName + File.separator + "Amphora_Measurements.xml");
		  
		  DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	      DocumentBuilder builder = null;
	      Document document = null;
	      
	      // Do not resolve external entities or DTDs
	      try {
	        // These must be set before newDocumentBuilder, because a builder takes the factory's
	        // settings when it is created. A feature the parser does not support is only logged.
	        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	      }
	      catch (ParserConfigurationException e) {
	        e.printStackTrace();
	      }
	      
	      try {
	        builder = factory.newDocumentBuilder();
	      } 
	      catch (ParserConfigurationException e) {
	        e.printStackTrace();
	      }
	      
	      // Parse the document
	      try {
	        document = builder.parse(mobileFile);
	      }
	      catch (IOException e) {
	        // A missing or unreadable file ends the import before any database query runs.
	        MessageDialogs.showWarning(amphora,"Mobile Data File Not Found." + System.getProperty("line.separator") + e.getMessage() + System.getProperty("line.separator") + "The mobile import folder is defined in Preferences.");
	        return;
	      } 
	      catch (SAXException e) {
	        e.printStackTrace();
	        MessageDialogs.showWarning(amphora,"Mobile data not imported." + System.getProperty("line.separator") + e.getMessage());
	        return;
	      } 
		  
	      Element docElement = document.getDocumentElement();
	      
	      // Process all of the child nodes (each one is an individual measurement)
		  NodeList rows = docElement.getChildNodes();
	      
	      // Check if we have any records in the Measurement file that we don't already have
	      // in the database.
	      ResultSet rs = Database.getInstance().executeQuery("SELECT MOBILE_ID FROM MEASUREMENTS");
	      
	      ArrayList<String> ids = new ArrayList<String>();
	      try {
	    	  while (rs.next()) 
	    	  {
	    		  ids.add(rs.getString(1));
	    	  }
	      } catch (SQLException e2) {
	          e2.printStackTrace();
	      } finally {
	    	  try {
	    	      rs.close();
	    	  } catch (SQLException e) {
	    	      e.printStackTrace();
	    	  }
	      }
	      
	      rs = Database.getInstance().executeQuery("SELECT BATCH_ID FROM BATCH");
	      
	      ArrayList<String> batchIds = new ArrayList<String>();
	      try {
	    	  while (rs.next()) 
	    	  {
	    		  batchIds.add(rs.getString(1));
	    	  }
	      } catch (SQLException e2) {
	          e2.printStackTrace();
	      } finally {
	    	  try {
	    	      rs.close();
	    	  } catch (SQLException e) {
	    	      e.printStackTrace();
	    	  }
	      }

	      // Prepare for a batch load
	      Connection con = Database.getInstance().getConnection();
	      Statement stmt = null;
	      try {
	          stmt = con.createStatement();
	      } catch (SQLException e1) {
	          e1.printStackTrace();
	      }
	      
	      // Cycle through all of the child nodes (each one is an individual measurement record)
	      for (int i = 0; i < rows.getLength() ; i++) {

	        Node node = rows.item(i);
	        // Only batchId, the note and the measured values are reset per record. Every other field
	        // keeps the previous record's value when a record omits it or leaves it empty.
	        batchId = "";
	        notes = ""; sugar = 0; ta = 0; freeSo2 = 0; temp = 0; ph = 0; alcohol = 0;

	    	// Get the children of the node; each represents a field
	        NodeList children = node.getChildNodes();

	    	// Cycle through all of the children (we are looking for known fields)
	    	for (int j = 0; j < children.getLength(); j++)
	    	{
	    	    node=children.item(j);
    	        // Whitespace text and other non-element nodes between fields are skipped.
    	        if (node instanceof Element) {
                  String nodeName = node.getNodeName();
                  nodeData = null;
                  // Empty elements are skipped. The first child is cast to Text, so a field's
                  // value must be its first node.
                  if (node.getFirstChild() != null)
                      nodeData = ((Text)node.getFirstChild()).getData().trim();
                  else
                      continue;
                  if (nodeName.equals("batch"))
                      batchId = nodeData;
                  else if (nodeName.equals("container"))
                      container = nodeData;
                  else if (nodeName.equals("date")) {
                      date = null;
                      try {
                          date = dFormat.parse(nodeData);
                      } 
                      catch (ParseException e) {
                          // The mobile date doesn't match the Amphora date format;
                          // alert the user and stop
                          MessageDialogs.showWarning(amphora,"Mobile data not imported." + System.getProperty("line.separator") + "Mobile date format must match Amphora data format.");
                          // This return comes before executeBatch, so one bad date means no record
                          // from the file is inserted.
                          closeStatement(stmt);
                          return;
                      }
                      // DATE is always stored in ISO format, whatever the display format is.
                      isoDate = Formatters.getInstance().getDateFormat().format(date);
                  }
                  else if (nodeName.equals("time")) {
                      dateTime = null;
                      try {
                          dateTime = timeFormat.parse(nodeData);
                      } 
                      catch (ParseException e) {
                          // The mobile time doesn't match the Amphora time format;
                          // alert the user and stop
                          MessageDialogs.showWarning(amphora,"Mobile data not imported." + System.getProperty("line.separator") + "Mobile time format must match Amphora time format.");
                          closeStatement(stmt);
                          return;
                      }
                      time = Formatters.getInstance().getTimeFormat().format(dateTime);
                   }
                  else if (nodeName.equals("sugar")) {
                      // Non-numeric text throws NumberFormatException. It is not caught here, so
                      // it ends the import before anything is committed.
                      sugar = Double.parseDouble(nodeData);
                  }
                  else if (nodeName.equals("ta")) {
                      ta = Double.parseDouble(nodeData);
                  }
                  else if (nodeName.equals("so2")) {
                      // The so2 element fills FREE_SO2 only.
                      freeSo2 = Double.parseDouble(nodeData);
                  }
                  else if (nodeName.equals("temp")) {
                      temp = Double.parseDouble(nodeData);
                  }
                  else if (nodeName.equals("ph")) {
                      ph = Double.parseDouble(nodeData);
                  }
                  else if (nodeName.equals("alcohol")) {
                      alcohol = Double.parseDouble(nodeData);
                  }
                  else if (nodeName.equals("note"))
                      notes = nodeData;
                  else if (nodeName.equals("InternalId"))
                      mobileId = nodeData;
		       }
		    }
	    	
        	// Only import this reading if its batch appears in the BATCH table, and
	    	// the reading is not already in the table
	    	if (batchIds.contains(batchId)) {
		    	// The ids list is loaded once and not updated while rows are queued, so two
		    	// records sharing an InternalId in the same file are both inserted.
		    	if (!ids.contains(mobileId)) {
			        // ID is null so the database assigns it. Tartaric, malic, citric, lactic, VA,
			        // bound, molecular and total SO2 and the custom fields are never read from the
			        // file, so they go in as 0.0. Text values are quote-doubled. Numbers are
			        // appended via Double.toString, so 3.5 stays 3.5 and 0 becomes 0.0.
			        String q = "INSERT INTO MEASUREMENTS (ID,BATCH_ID,CONTAINER,DATE,TIME,SUGAR,TA,TARTARIC,MALIC,CITRIC,LACTIC,VA,PH,FREE_SO2,BOUND_SO2,MOL_SO2,TOTAL_SO2,TEMP,ALCOHOL,CUSTOM1,CUSTOM2,CUSTOM3,CUSTOM4,CUSTOM5,CUSTOM6,CUSTOM7,CUSTOM8,CUSTOM9,CUSTOM10,PROCESS,NOTES,MOBILE_ID,MAKER,TIMESTAMP) " + "VALUES (null,'" + sqlText(batchId) + "','" + sqlText(container) + "','" + isoDate + "','" + time + "'," + sugar + "," + ta + "," + tartaric + "," + malic + ","
			                  + citric + "," + lactic + "," + va + "," + ph + "," + freeSo2 + "," + boundSo2 + "," + molSo2 + "," + totalSo2 + ","
			                  + temp + "," + alcohol + "," + custom1 + "," + custom2 + "," + custom3 + "," + custom4 + "," + custom5 + "," + custom6 + ","
			                  + custom7 + "," + custom8 + "," + custom9 + "," + custom10 + ",'" + process + "','" + sqlText(notes) + "','" + sqlText(mobileId) + "','" + maker + "',current_timestamp" + ");";
			        // This counts queued inserts; the count is cleared if the batch
			        // later fails.
			        insertedRecs++;
			        try {
			            stmt.addBatch(q);
			        } catch (SQLException e1) {
			            e1.printStackTrace();
			        }
		    	}
	        }
		 }
	      
	     // Execute batch and commit
	     try {
	         // Inserts are only queued in the loop. Nothing reaches the database until this batch
	         // runs and is committed.
	         stmt.executeBatch();
	         con.commit();
	     } catch (SQLException e) {
	         e.printStackTrace();
	         insertedRecs = 0;
	         MessageDialogs.showWarning(amphora,"Mobile data not imported." + System.getProperty("line.separator") + e.getMessage());
	     } finally {
	         closeStatement(stmt);
	     }
	     
	      if (insertedRecs > 0) 
	    	  amphora.setFooterText(insertedRecs + " new mobile records inserted.");
		  
	  }
	  
}
