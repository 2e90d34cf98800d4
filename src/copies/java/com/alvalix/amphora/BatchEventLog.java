/*
 * Collects every recorded event for one batch from the process tables (rackings, top ups, cap
 * work, chaptalization, filtering, pressing, tastings, additions, measurements and bottling) and
 * rewrites them into a single EVENTS table. The constructor creates one Statement and queues a
 * DROP and CREATE of EVENTS on it, then hands off to rebuildEvents. That method queues a DELETE
 * and one INSERT per source row, and sends the whole batch in a single executeBatch at the end.
 * Because of this, the table is only created when the first rebuild executes, and every later
 * rebuild reuses the same Statement. The results field is shared across the queries, and the last
 * one is closed when the rebuild finishes.
 */
package com.alvalix.amphora;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;

/**
 * Builds the EVENTS table, which lists every recorded event of a batch
 * (rackings, top ups, additions, bottling, etc.) gathered from the
 * individual process tables.
 */
class BatchEventLog {
	/**
	 * Text of the most recently built INSERT or DDL statement; it is reassigned for every row
	 * before being queued.
	 */
	private String sql;
	/**
	 * Text of the SELECT currently being run against one source table.
	 */
	private String query;
	/**
	 * Statement created once in the constructor; every queued command accumulates on it until
	 * executeBatch runs.
	 */
	private Statement statement;
	/**
	 * Holds only the latest result set; each new query overwrites the previous one.
	 */
	private ResultSet results = null;
	/**
	 * Process name read from the application status on each rebuild. It is used to filter the
	 * queries when not all processes are shown.
	 */
	private String process = "";
	/**
	 * Formatter applied to every fractional quantity written into an event description.
	 */
	private DecimalFormat quantityFormat = Formatters.getInstance().getQuantityFormat();


	
	/**
	 * Queues the table DDL and then performs the first rebuild. If the Statement cannot be
	 * created, an error dialog is shown and the rebuild is skipped entirely.
	 */
	public BatchEventLog(Amphora amphora, String batchId, boolean showAllProcesses) {

		Connection connection =
			Database.getInstance().getConnection();

		try {
			statement = connection.createStatement();
			
			// drop EVENTS table
			sql="DROP TABLE IF EXISTS EVENTS";
			// Only queued here; it is sent to the database in the same batch as the inserts queued
			// by rebuildEvents.
			statement.addBatch(sql);
			
			// Create EVENTS table
			sql="CREATE TABLE EVENTS(" +
				"CONTAINER VARCHAR(255)," +
				"PROCESS VARCHAR(255)," +
				"EVENT VARCHAR(255)," + 
				"DATE DATE," +
				"TIMESTAMP TIMESTAMP)";
			statement.addBatch(sql);

		} catch (SQLException sqle) {
			// Error while creating statements to EVENTS table
			sqle.printStackTrace();
			// No parent component is passed, so the dialog is not tied to any window.
			MessageDialogs.showError(null,sqle.getMessage());
			return;
		}

		// The DROP and CREATE above are still pending, so they execute before the DELETE and the
		// inserts, in the order they were queued.
		rebuildEvents(amphora, batchId, showAllProcesses);
		
	}

	/**
	 * Rebuild the EVENTS table
	 */
	public void rebuildEvents(Amphora amphora, String batchId, boolean showAllProcesses) {
		
		// Empties EVENTS before refilling it. On later calls this is the first command in the
		// batch, because JDBC empties a Statement's batch once executeBatch returns.
		sql = "DELETE FROM EVENTS";
		try {
			// If queuing fails, the error is only printed and the rebuild carries on with the
			// inserts.
			statement.addBatch(sql);
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		}
		
		// If we are not showing all processes we will be adding a 
		// clause to the various queries to filter for the 
		// current process.
		process = amphora.getStatus();
		// Stays empty when all processes are shown, so each SELECT below then ends right after its
		// batch condition.
		StringBuffer whereClause = new StringBuffer();

		if ( !showAllProcesses ) {
			// Produces a fragment such as " AND PROCESS='Primary'", which is appended after the
			// batch condition of every query.
			whereClause.append(" AND PROCESS='").append(escapeQuotes(process)).append("'");
		}
		
		// Escaped once here and reused by all the queries below. For example, O'Neil becomes
		// O''Neil.
		batchId = escapeQuotes(batchId);
		
		// Query database table for all events relating to this batch
		query = new StringBuffer()
			.append("SELECT DATE,FROM_CONTAINER,TO_CONTAINER,PROCESS,")
			.append("QUANTITY,TIMESTAMP FROM RACKINGS WHERE ")
			.append("(BATCH_ID='").append(batchId).append("' OR ")
			.append("TO_BATCH_ID='").append(batchId).append("') ")
			.append(whereClause.toString())
			.toString();
		
		/*
		 * Rebuild the EVENTS table
		 */
		try {
			// A racking belongs to the batch whether it is the source (BATCH_ID) or the
			// destination (TO_BATCH_ID).
			results = Database.getInstance().executeQuery(query);
			while( results.next() ) {
				// The CONTAINER column gets FROM_CONTAINER. The event text reads "Racking  -
				// <quantity> <abbreviated unit> to <TO_CONTAINER>". Every string value has its
				// single quotes doubled so it stays inside the SQL literal.
				sql = new StringBuffer()
				.append("INSERT INTO EVENTS (PROCESS,EVENT,CONTAINER,")
				.append("DATE,TIMESTAMP) VALUES ('")
				.append(results.getString(4).replaceAll("'","''")).append("',")
				.append("'Racking")
				.append("  -  ")
				.append(quantityFormat.format(results.getDouble(5)))
				.append(" ").append(OptionsCache.getInstance()
				.abbreviateUnit(OptionsCache.getOptions().get("batchSizeUnits").toString())).append(" to ")
				.append(results.getString(3).replaceAll("'","''"))
				.append("','")
					.append(results.getString(2).replaceAll("'","''"))
					.append("','")
					.append(results.getDate(1))
					.append("','")
					.append(results.getTimestamp(6))
				.append("')")
				.toString();
				
				// Only queued. A failure while reading later rows shows a dialog, but rows already
				// queued are still inserted.
				statement.addBatch(sql);
			}	

		} catch (SQLException sqle) {
			// Error while retrieving data from RACKINGS table
			MessageDialogs.showError(null,sqle.getMessage() );
		}

		// Top-up events match on BATCH_ID only; SOURCE_BATCH is placed after the unit in the
		// description.
		query = new StringBuffer()
			.append("SELECT DATE,CONTAINER,PROCESS,")
			.append("QUANTITY,SOURCE_BATCH,TIMESTAMP FROM ")
			.append("TOP_UP WHERE BATCH_ID='")
			.append(batchId).append("'")
			.append(whereClause.toString())
			.toString();
		
		// If this query fails, a dialog is shown and the remaining tables are still processed.
		try {
			results = Database.getInstance().executeQuery(query);

			while( results.next() ) {
				// The column order in this SELECT is DATE, CONTAINER, PROCESS, so index 3 is the
				// process and index 2 is the container.
				sql = new StringBuffer()
				.append("INSERT INTO EVENTS (PROCESS,")
				.append("EVENT, CONTAINER,DATE,TIMESTAMP) ")
				.append("VALUES ('")
				.append(results.getString(3).replaceAll("'","''"))
				.append("','Top Up")
				.append("  -  ")
				.append(quantityFormat.format(results.getDouble(4)))
				.append(" ").append(OptionsCache.getInstance()
				.abbreviateUnit(OptionsCache.getOptions().get("batchSizeUnits").toString())).append(" ")
				.append(results.getString(5).replaceAll("'","''"))
				.append("','")
					.append(results.getString(2).replaceAll("'","''"))
					.append("','")
					.append(results.getDate(1))
					.append("','")
					.append(results.getTimestamp(6))
				.append("')")
				.toString();
				
				statement.addBatch(sql);
			}

		} catch (SQLException sqle) {
			// Error while retrieving data from TOP_UP table
			MessageDialogs.showError(null,sqle.getMessage());
		}

		// Cap events carry no quantity; the TASK text becomes the description.
		query = new StringBuffer()
			.append("SELECT DATE,CONTAINER,PROCESS,")
			.append("TASK,TIMESTAMP FROM CAP WHERE BATCH_ID='")
			.append(batchId).append("'")
			.append(whereClause.toString())
			.toString();
		
		// Each source table is read in its own try block, so one failing table does not stop the
		// others.
		try {
			results = Database.getInstance().executeQuery(query);

			while( results.next() ) {
				sql = new StringBuffer()
				.append("INSERT INTO EVENTS (PROCESS,EVENT, ")
				.append("CONTAINER,DATE,TIMESTAMP) VALUES ('")
				.append(results.getString(3).replaceAll("'","''"))
				.append("','Cap")
				.append("  -  ")
				.append(results.getString(4).replaceAll("'","''"))
				.append("','")
					.append(results.getString(2).replaceAll("'","''"))
					.append("','")
					.append(results.getDate(1))
					.append("','")
					.append(results.getTimestamp(5))
				.append("')")
				.toString();
				
				statement.addBatch(sql);
			}

		} catch (SQLException sqle) {
			// Error while retrieving data from CAP table
			MessageDialogs.showError(null,sqle.getMessage());
		}
		
		
		
		// The sugar amount uses the sugarAddUnits option as stored, without the abbreviation
		// applied to batch sizes.
		query = new StringBuffer()
			.append("SELECT DATE,CONTAINER,PROCESS,SUGAR,TIMESTAMP FROM ")
			.append("CHAPTALIZATION WHERE BATCH_ID='")
			.append(batchId)
			.append("'")
			.append(whereClause.toString())
			.toString();
		
		try {
			results = Database.getInstance().executeQuery(query);

			while( results.next() ) {
				// Produces text such as "Chaptalization  -  Added <amount> <sugar unit>".
				sql = new StringBuffer()
				.append("INSERT INTO EVENTS (PROCESS,EVENT, ")
				.append("CONTAINER,DATE,TIMESTAMP) VALUES ('")
				.append(results.getString(3).replaceAll("'","''"))
				.append("','Chaptalization")
				.append("  -  ")
				.append("Added")
				.append(" ")
				.append(quantityFormat.format(results.getDouble(4)))
				.append(" ").append(OptionsCache.getOptions().get("sugarAddUnits"))
				.append("','")
					.append(results.getString(2).replaceAll("'","''"))
					.append("','")
					.append(results.getDate(1))
					.append("','")
					.append(results.getTimestamp(5))
				.append("')")
				.toString();
				
				statement.addBatch(sql);
			}

		} catch (SQLException sqle) {
			// Error while retrieving data from CHAPTALIZATION table
			MessageDialogs.showError(null,sqle.getMessage());
		}

		// Filter events list PAD_TYPE and PAD_ID separated by two spaces.
		query = new StringBuffer()
			.append("SELECT DATE,CONTAINER, PROCESS,")
			.append("PAD_TYPE,PAD_ID,TIMESTAMP FROM FILTER WHERE BATCH_ID='")
			.append(batchId).append("'")
			.append(whereClause.toString())
			.toString();
		
		try {
			results = Database.getInstance().executeQuery(query);

			while( results.next() ) {
				// Indices 4 and 5 are the pad type and pad id.
				sql = new StringBuffer()
				.append("INSERT INTO EVENTS (PROCESS,EVENT, ")
				.append("CONTAINER,DATE,TIMESTAMP) VALUES ('")
				.append(results.getString(3).replaceAll("'","''"))
				.append("','Filter")
				.append("  -  ")
				.append(results.getString(4).replaceAll("'","''"))
				.append("  ").append(results.getString(5).replaceAll("'","''"))
				.append("','")
					.append(results.getString(2).replaceAll("'","''"))
					.append("','")
					.append(results.getDate(1))
					.append("','")
					.append(results.getTimestamp(6))
				.append("')")
				.toString();
				
				statement.addBatch(sql);
			}

		} catch (SQLException sqle) {
			// Error while retrieving data from FILTER table
			MessageDialogs.showError(null,sqle.getMessage());
		}

		// Unlike most queries here, this one selects PROCESS before CONTAINER, so the insert reads
		// the process from index 2 and the container from index 3.
		query = new StringBuffer()
			.append("SELECT DATE,PROCESS,CONTAINER,QUANTITY_TOTAL,TIMESTAMP FROM ")
			.append("PRESS WHERE BATCH_ID='")
			.append(batchId)
			.append("'")
			.append(whereClause.toString())
			.toString();
		
		// QUANTITY_TOTAL is formatted with the batch size unit abbreviation, like rackings and top
		// ups.
		try {
			results = Database.getInstance().executeQuery(query);

			while( results.next() ) {
				sql = new StringBuffer()
					.append("INSERT INTO EVENTS (PROCESS,EVENT, ")
					.append("CONTAINER,DATE,TIMESTAMP) VALUES ('")
					.append(results.getString(2).replaceAll("'","''"))
					.append("','Press")
					.append("  -  ")
					.append(quantityFormat.format(results.getDouble(4)))
					.append(" ")
					.append(OptionsCache.getInstance()
							.abbreviateUnit(OptionsCache.getOptions().get("batchSizeUnits").toString()))
					.append("','")
						.append(results.getString(3).replaceAll("'","''"))
						.append("','")
						.append(results.getDate(1))
						.append("','")
						.append(results.getTimestamp(5))
					.append("')")
					.toString();
				
				statement.addBatch(sql);
			}

		} catch (SQLException sqle) {
			// Error while retrieving data from PRESS table
			MessageDialogs.showError(null,sqle.getMessage());
		}
		
		
		// Tasting notes are copied whole into the EVENT column after escaping.
		query = new StringBuffer()
			.append("SELECT DATE,CONTAINER,PROCESS,NOTES,TIMESTAMP FROM TASTINGS ")
			.append("WHERE BATCH_ID='")
			.append(batchId).append("'")
			.append(whereClause.toString())
			.toString();
		
		// Each tasting row produces one event per container and date.
		try {
			results = Database.getInstance().executeQuery(query);

			while( results.next() ) {
				sql = new StringBuffer()
				.append("INSERT INTO EVENTS (PROCESS,EVENT, ")
				.append("CONTAINER,DATE,TIMESTAMP) VALUES ('")
				.append(results.getString(3).replaceAll("'","''"))
				.append("','Tasting")
				.append("  -  ")
				.append(results.getString(4).replaceAll("'","''"))
				.append("','")
					.append(results.getString(2).replaceAll("'","''"))
					.append("','")
					.append(results.getDate(1))
					.append("','")
					.append(results.getTimestamp(5))
				.append("')")
				.toString();
				
				statement.addBatch(sql);
			}

		} catch (SQLException sqle) {
			// Error while retrieving data from TASTINGS table
			MessageDialogs.showError(null,sqle.getMessage());
		}

		/*
		 * Addition events
		 */
		query = new StringBuffer()
			.append("SELECT DATE,CONTAINER,PROCESS,QUANTITY,")
			.append("ADDITION,TIMESTAMP FROM ADDITIONS WHERE ")
			.append("BATCH_ID='")
			.append(batchId).append("'")
			.append(whereClause.toString())
			.toString();
		
		// The QUANTITY column is read as a string here, so it is copied without quantityFormat.
		try {
			results = Database.getInstance().executeQuery(query);

			while( results.next() ) {
				sql = new StringBuffer()
				.append("INSERT INTO EVENTS (PROCESS,EVENT, ")
				.append("CONTAINER,DATE,TIMESTAMP) VALUES ('")
				.append(results.getString(3).replaceAll("'","''"))
				.append("','Addition")
				.append("  -  ")
				.append(results.getString(4).replaceAll("'","''"))
				.append(" ").append(results.getString(5).replaceAll("'","''")) // this is the addition string
				.append("','")
					.append(results.getString(2).replaceAll("'","''"))
					.append("','")
					.append(results.getDate(1))
					.append("','")
					.append(results.getTimestamp(6))
				.append("')")
				.toString();
				
				statement.addBatch(sql);
			}

		} catch (SQLException sqle) {
			// Error while retrieving data from ADDITIONS table
			MessageDialogs.showError(null,sqle.getMessage());
		}

		// PROCESS comes before CONTAINER in this query as well.
		query = new StringBuffer()
			.append("SELECT DATE,PROCESS,CONTAINER,TIMESTAMP FROM ")
			.append("MEASUREMENTS WHERE BATCH_ID='")
			.append(batchId)
			.append("'")
			.append(whereClause.toString())
			.toString();
		
		// Measurement rows produce only the word "Measurement" as their event text, with no
		// values.
		try {
			results = Database.getInstance().executeQuery(query);

			while( results.next() ) {
				// The EVENT literal is closed right after the label because there is nothing to
				// append.
				sql = new StringBuffer()
				.append("INSERT INTO EVENTS (PROCESS,EVENT, ")
				.append("CONTAINER,DATE,TIMESTAMP) VALUES ('")
				.append(results.getString(2).replaceAll("'","''"))
				.append("','Measurement")
				.append("','")
					.append(results.getString(3).replaceAll("'","''"))
					.append("','")
					.append(results.getDate(1))
					.append("','")
					.append(results.getTimestamp(4))
				.append("')")
				.toString();
				
				statement.addBatch(sql);
			}

		} catch (SQLException sqle) {
			// Error while retrieving data from MEASUREMENTS table
			MessageDialogs.showError(null,sqle.getMessage());
		}

		// Bottling reports both the count of units and the wine volume.
		query = new StringBuffer()
			.append("SELECT DATE,PROCESS,CONTAINER,QUANTITY,WINE_QUANTITY,TIMESTAMP FROM ")
			.append("BOTTLE WHERE BATCH_ID='")
			.append(batchId)
			.append("'")
			.append(whereClause.toString())
			.toString();
		
		try {
			results = Database.getInstance().executeQuery(query);

			while( results.next() ) {
				// QUANTITY is read as an int and shown with the invUnits option. WINE_QUANTITY is
				// formatted and shown with the unabbreviated batchSizeUnits in parentheses.
				sql = new StringBuffer()
				.append("INSERT INTO EVENTS (PROCESS,EVENT, ")
				.append("CONTAINER,DATE,TIMESTAMP) VALUES ('")
				.append(results.getString(2).replaceAll("'","''"))
				.append("','")
				.append("Bottle")
				.append("  -  ")
				.append(results.getInt(4))
				.append(" ").append(OptionsCache.getOptions().get("invUnits"))
				.append(" ")
				.append("(").append(quantityFormat.format(results.getDouble(5)))
				.append(" ").append(OptionsCache.getOptions().get("batchSizeUnits")).append(")")
				.append("','")
					.append(results.getString(3).replaceAll("'","''"))
					.append("','")
					.append(results.getDate(1))
					.append("','")
					.append(results.getTimestamp(6))
				.append("')")
				.toString();
				
				statement.addBatch(sql);
			}

		} catch (SQLException sqle) {
			// Error while retrieving data from BOTTLE table
			MessageDialogs.showError(null,sqle.getMessage());
			sqle.printStackTrace();
		}

		// Sends every queued command in order: DDL on the first run, then the DELETE, then all
		// inserts.
		try {
			statement.executeBatch();
		} catch (SQLException sqle) {
			MessageDialogs.showError(null,sqle.getMessage());
			sqle.printStackTrace();
		} finally {
			try {
				// Closes only the last result set assigned; earlier ones were replaced without an
				// explicit close.
				results.close();
			} catch (SQLException sqle) {
				sqle.printStackTrace();
			}
		}
	}

	/**
	 * Doubles single quotes so the value can be placed inside an SQL string literal.
	 */
	private static String escapeQuotes(String value) {
		// A null value passes through as null. For example, "it's" becomes "it''s".
		return value == null ? null : value.replace("'", "''");
	}

	

}
