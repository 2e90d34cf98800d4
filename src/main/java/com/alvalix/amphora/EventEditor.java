/*
 * Rebuilds a scratch EVENTS table that lists the recorded events for one batch, optionally
 * narrowed to the window's current process. The constructor queues a drop and re-create of the
 * table on one shared Statement batch and then calls populateEvents. That method queues a delete
 * and one INSERT for each row found in the rackings, top-up, cap, chaptalization, filter, press,
 * tastings, additions, measurements and bottle tables. Nothing queued reaches the database until
 * the single executeBatch at the end, so the drop, create, delete and inserts run in the order
 * they were added. Source queries go through executeLookup with bound parameters, while each
 * INSERT is built as text with single quotes doubled.
 */
package com.alvalix.amphora;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;

/**
 * The populate events method for fetching events information.
 * <br>
 * Fills the EVENTS table with the events recorded for a batch.
 */
class EventEditor {

	// SQL
	private String sql;
	private String query;
	/**
	 * Collects the DDL, DELETE and INSERT statements as one batch; it is created once in the
	 * constructor and reused by populateEvents.
	 */
	private Statement statement;
	/**
	 * Cursor of the current source query; most sections close the previous cursor before opening
	 * their own.
	 */
	private ResultSet resultSet = null;
	/**
	 * At most one lookup statement is open at a time, because executeLookup closes the old one
	 * before preparing the next.
	 */
	private PreparedStatement lookupStatement = null;
	/**
	 * Taken from the window's status and bound as the PROCESS filter when only the current process
	 * is wanted.
	 */
	private String processName = "";

	// Formatters
	private DecimalFormat quantityFormat = Formatters.getInstance().getQuantityFormat();

	/**
	 * If creating the statement fails, the error is shown and populateEvents is never called, so
	 * it never runs with a missing statement.
	 */
	public EventEditor(Amphora window, String batchId, boolean wholeBatch) {

		Connection con = Database.getInstance().getConnection();
		try {
			statement = con.createStatement();

			// create EVENTS table
			sql = "DROP TABLE IF EXISTS EVENTS";
			// The drop is only queued here; it runs together with everything else at the final
			// executeBatch.
			statement.addBatch(sql);
			// The MySQL variant differs only in asking for the InnoDB engine.
			if (Database.getInstance().getDatabaseType().equals("MYSQL")) {
				sql = "CREATE TABLE EVENTS(CONTAINER VARCHAR(255),PROCESS VARCHAR(255),EVENT VARCHAR(255),DATE DATE,TIMESTAMP TIMESTAMP,"
						+ "TASK_ID INTEGER,NOTE VARCHAR(255)) ENGINE = INNODB";
			} else {
				sql = "CREATE TABLE EVENTS(CONTAINER VARCHAR(255),PROCESS VARCHAR(255),"
						+ "EVENT VARCHAR(255),DATE DATE,TIMESTAMP TIMESTAMP,TASK_ID INTEGER,NOTE VARCHAR(255))";
			}
			statement.addBatch(sql);

		} catch (SQLException e) {
			e.printStackTrace();
			Messages.showError(null, e.getMessage());
			return;
		}

		populateEvents(window, batchId, wholeBatch);
	}

	// doubles single quotes for use inside an SQL literal; null becomes an empty string
	private static String escapeQuotes(String value) {
		return value == null ? "" : value.replaceAll("'", "''");
	}

	// runs a lookup query with its values bound in order; the previous lookup's statement is closed
	private ResultSet executeLookup(String query, String... values) throws SQLException {
		// Closing the previous statement also closes any result set it produced, as JDBC requires.
		if (lookupStatement != null) lookupStatement.close();
		lookupStatement = Database.getInstance().getConnection().prepareStatement(query);
		// JDBC parameters are 1-based, hence i + 1; the values must match the ? markers in number
		// and order.
		for (int i = 0; i < values.length; i++) {
			lookupStatement.setString(i + 1, values[i]);
		}
		return lookupStatement.executeQuery();
	}

	/**
	 * An error while reading one source table is shown and that table is skipped, so the others
	 * still load; rows queued before the failure stay in the batch.
	 */
	public void populateEvents(Amphora window, String batchId, boolean wholeBatch) {
		// RACKINGS, TOP_UP, CAP, CHAPTALIZATION, FILTER, PRESS, TASTINGS, ADDITIONS, MEASUREMENTS, BOTTLE

		// remove everything from the table
		sql = "DELETE FROM EVENTS";
		try {
			statement.addBatch(sql);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		// replace "''" with "'" that we seek in database
		String lookup = batchId.replaceAll("''", "'");

		// Get information from RACKINGS
		processName = window.getStatus();

		// Empty for the whole batch; otherwise it adds one bound PROCESS marker, so each values
		// array below needs one more entry.
		String processCriteria = "";		    
		
		if (!wholeBatch) processCriteria = " AND PROCESS=?";

		// A racking matches when the batch is either its source or its target, so the batch id is
		// bound twice. Example: batch B gives {B} and {B, B} for the whole batch, or {B, process}
		// and {B, B, process} otherwise.
		String[] lookupValues = wholeBatch ? new String[] { lookup } : new String[] { lookup, processName };
		String[] rackingValues = wholeBatch ? new String[] { lookup, lookup }
				: new String[] { lookup, lookup, processName };

		query = "SELECT DATE,FROM_CONTAINER,TO_CONTAINER,PROCESS,QUANTITY,TIMESTAMP,BATCH_ID,TO_BATCH_ID,TASK_ID,NOTES FROM RACKINGS "
			+ "WHERE (BATCH_ID=? OR TO_BATCH_ID=?) " + processCriteria;

		try {
			resultSet = executeLookup(query, rackingValues);
			while (resultSet.next()) {

				String from = "";
				String to = "";

				// Only show batchId if they are not the same
				if (!resultSet.getString(7).equals(resultSet.getString(8))) {
					from = "  from " + resultSet.getString(2) + " (" + resultSet.getString(7) + ")";
					to = "  (" + resultSet.getString(8) + ")";
				}

				// CONTAINER is filled with the source container (column 2), so a racking is listed
				// under the container it left.
				sql = "INSERT INTO EVENTS (PROCESS,EVENT,CONTAINER,DATE,TIMESTAMP,TASK_ID,NOTE)"
						+ " VALUES ('" + resultSet.getString(4).replaceAll("'", "''") + "','Racking" + "  -  "
						+ quantityFormat.format(resultSet.getDouble(5)) + " "
						+ OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions().get("batchSizeUnits").toString()) + from.replaceAll("'", "''") +

						" to " + resultSet.getString(3).replaceAll("'", "''") + to.replaceAll("'", "''") + "','"
						+ resultSet.getString(2).replaceAll("'", "''") + "','" + resultSet.getDate(1) + "','"
						+ resultSet.getTimestamp(6) + "','" + resultSet.getString(9) + "','" + escapeQuotes(resultSet.getString(10))
						+ "')"; statement.addBatch(sql);
			}
			resultSet.close();
		} catch (SQLException e) {
			Messages.showError(null, e.getMessage());
		}

		// Get information from TOP_UP
		query = "SELECT DATE,CONTAINER,PROCESS,QUANTITY,SOURCE_BATCH,TIMESTAMP,SOURCE_CONTAINER,"
				+ "TASK_ID,NOTES FROM TOP_UP WHERE BATCH_ID=?" + processCriteria;

		try {
			resultSet = executeLookup(query, lookupValues);
			while (resultSet.next()) {

				String from = "";
				// Only show source if this value exists
				if (!resultSet.getString(7).equals(""))
					from = "  (" + resultSet.getString(7) + ")";

				sql = "INSERT INTO EVENTS (PROCESS,EVENT, CONTAINER,DATE,TIMESTAMP,TASK_ID,NOTE) VALUES ('"
						+ resultSet.getString(3).replaceAll("'", "''") + "','Top Up" + "  -  "
						+ quantityFormat.format(resultSet.getDouble(4)) + " "
						+ OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions().get("batchSizeUnits").toString()) + " "
						+ resultSet.getString(5).replaceAll("'", "''") + escapeQuotes(from) + "','"
						+ resultSet.getString(2).replaceAll("'", "''") + "','" + resultSet.getDate(1) + "','"
						+ resultSet.getTimestamp(6) + "','" + resultSet.getString(8) + "','" + escapeQuotes(resultSet.getString(9))
						+ "')";
				statement.addBatch(sql);
			}
		} catch (SQLException e) {
			Messages.showError(null, e.getMessage());
		}

		// CAP
		query = "SELECT DATE,CONTAINER,PROCESS,TASK,TIMESTAMP,TASK_ID,NOTES FROM CAP WHERE BATCH_ID=?" + processCriteria;
		try {
			if (resultSet != null) resultSet.close();
			resultSet = executeLookup(query, lookupValues);
			while (resultSet.next()) {
				// The event text is "Cap" followed by the recorded task.
				sql = "INSERT INTO EVENTS (PROCESS,EVENT, CONTAINER,DATE,TIMESTAMP,TASK_ID,NOTE) VALUES ('"
						+ resultSet.getString(3).replaceAll("'", "''") + "','Cap" + "  -  "
						+ resultSet.getString(4).replaceAll("'", "''") + "','"
						+ resultSet.getString(2).replaceAll("'", "''") + "','" + resultSet.getDate(1)
						+ "','" + resultSet.getTimestamp(5) + "','" + resultSet.getString(6) + "','"
						+ escapeQuotes(resultSet.getString(7)) + "')";
				statement.addBatch(sql);
			}
		} catch (SQLException e) {
			Messages.showError(null, e.getMessage());
		}

		// CHAPTALIZATION
		query = "SELECT DATE,CONTAINER,PROCESS,SUGAR,TIMESTAMP, INV_ID,TASK_ID,NOTES FROM "
				+ "CHAPTALIZATION WHERE BATCH_ID=?" + processCriteria;
		try {
			if (resultSet != null) resultSet.close();
			resultSet = executeLookup(query, lookupValues);
			while (resultSet.next()) {

				String add = "";
				// An inventory id, when set, follows the sugar amount in brackets; the sugar units
				// come from the options without abbreviation.
				if (!resultSet.getString(6).equals("")) add = "  (" + resultSet.getString(6) + ")";
				sql = "INSERT INTO EVENTS (PROCESS,EVENT, CONTAINER,DATE,TIMESTAMP,TASK_ID,NOTE) VALUES ('"
						+ resultSet.getString(3).replaceAll("'", "''") + "','Chaptalization" + "  -  "
						+ "Added" + " " + quantityFormat.format(resultSet.getDouble(4)) + " "
						+ OptionsCache.getOptions().get("sugarAddUnits") + escapeQuotes(add) + "','"
						+ resultSet.getString(2).replaceAll("'", "''") + "','" + resultSet.getDate(1) + "','"
						+ resultSet.getTimestamp(5) + "','" + resultSet.getString(7) + "','"
						+ escapeQuotes(resultSet.getString(8)) + "')";
				statement.addBatch(sql);
			}
		} catch (SQLException e) {
			Messages.showError(null, e.getMessage());
		}

		// FILTER
		query = "SELECT DATE,CONTAINER, PROCESS,PAD_TYPE,PAD_ID,TIMESTAMP,INV_ID,TASK_ID,NOTES FROM FILTER"
				+ " WHERE BATCH_ID=?" + processCriteria;
		try {
			if (resultSet != null) resultSet.close();
			resultSet = executeLookup(query, lookupValues);
			while (resultSet.next()) {

				String inv = "";
				// The text is the pad type and pad id, then the inventory id in brackets when
				// present.
				if (!resultSet.getString(7).equals("")) inv = "  (" + resultSet.getString(7) + ")";
				sql = "INSERT INTO EVENTS (PROCESS,EVENT, CONTAINER,DATE,TIMESTAMP,TASK_ID,NOTE) VALUES ('"
						+ resultSet.getString(3).replaceAll("'", "''") + "','Filter" + "  -  "
						+ resultSet.getString(4).replaceAll("'", "''") + "  "
						+ resultSet.getString(5).replaceAll("'", "''") + escapeQuotes(inv) + "','"
						+ resultSet.getString(2).replaceAll("'", "''") + "','" + resultSet.getDate(1) + "','"
						+ resultSet.getTimestamp(6) + "','" + resultSet.getString(8) + "','"
						+ escapeQuotes(resultSet.getString(9)) + "')";
				statement.addBatch(sql);
			}
		} catch (SQLException e) {
			Messages.showError(null, e.getMessage());
		}

		// PRESS
		query = "SELECT DATE,PROCESS,CONTAINER,QUANTITY_TOTAL,TIMESTAMP,TASK_ID,NOTES FROM PRESS WHERE "
				+ "BATCH_ID=?" + processCriteria;
		try {
			if (resultSet != null) resultSet.close();
			resultSet = executeLookup(query, lookupValues);
			while (resultSet.next()) {

				// This query selects PROCESS before CONTAINER, so columns 2 and 3 are swapped
				// compared with most other sections.
				sql = "INSERT INTO EVENTS (PROCESS,EVENT, CONTAINER,DATE,TIMESTAMP,TASK_ID,NOTE) VALUES ('"
						+ resultSet.getString(2).replaceAll("'", "''") + "','Press" + "  -  "
						+ quantityFormat.format(resultSet.getDouble(4)) + " "
						+ OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions().get("batchSizeUnits").toString()) + "','"
						+ resultSet.getString(3).replaceAll("'", "''") + "','" + resultSet.getDate(1) + "','"
						+ resultSet.getTimestamp(5) + "','" + resultSet.getString(6) + "','"
						+ escapeQuotes(resultSet.getString(7)) + "')";
				statement.addBatch(sql);
			}
		} catch (SQLException e) {
			Messages.showError(null, e.getMessage());
		}

		// TASTINGS
		query = "SELECT DATE,CONTAINER,PROCESS,NOTES,TIMESTAMP,TASK_ID,NOTES FROM TASTINGS WHERE BATCH_ID=?" + processCriteria;
		try {
			if (resultSet != null) resultSet.close();
			resultSet = executeLookup(query, lookupValues);
			while (resultSet.next()) {
				// Columns 4 and 7 are both NOTES, so a tasting's notes appear in both the event
				// text and the NOTE column.
				sql = "INSERT INTO EVENTS (PROCESS,EVENT, CONTAINER,DATE,TIMESTAMP,TASK_ID,NOTE) VALUES ('"
						+ resultSet.getString(3).replaceAll("'", "''") + "','Tasting" + "  -  "
						+ resultSet.getString(4).replaceAll("'", "''") + "','"
						+ resultSet.getString(2).replaceAll("'", "''") + "','" + resultSet.getDate(1)
						+ "','" + resultSet.getTimestamp(5) + "','" + resultSet.getString(6) + "','"
						+ escapeQuotes(resultSet.getString(7)) + "')";
				statement.addBatch(sql);

			}
		} catch (SQLException e) {
			Messages.showError(null, e.getMessage());
		}

		// ADDITIONS
		query = "SELECT DATE,CONTAINER,PROCESS,QUANTITY,UNITS,ADDITION,TIMESTAMP,RATE,RATE_UNITS,INV_ID,TASK_ID,NOTES FROM "
				+ "ADDITIONS WHERE BATCH_ID=?" + processCriteria;
		try {
			if (resultSet != null) resultSet.close();
			resultSet = executeLookup(query, lookupValues);
			while (resultSet.next()) {

				String rate = "";
				String add = "";
				// Rate and inventory id are each added in brackets only when non-empty. Example:
				// quantity 2, units g, rate 5 g/hL and addition X give "Addition  -  2 g  (5 g/hL)
				// X".
				if (!resultSet.getString(8).equals("")) rate = "  (" + resultSet.getString(8) + " "+ resultSet.getString(9)  + ")";
				if (!resultSet.getString(10).equals("")) add = "  (" + resultSet.getString(10) + ")";
				sql = "INSERT INTO EVENTS (PROCESS,EVENT,CONTAINER,DATE,TIMESTAMP,TASK_ID,NOTE)"
						+ " VALUES ('" + resultSet.getString(3).replaceAll("'", "''") + "','Addition"
						+ "  -  " + resultSet.getString(4).replaceAll("'", "''") + " "
						+ resultSet.getString(5).replaceAll("'", "''") + escapeQuotes(rate) + "  "
						+ resultSet.getString(6).replaceAll("'", "''") + escapeQuotes(add) + "','"
						+ resultSet.getString(2).replaceAll("'", "''") + "','" + resultSet.getDate(1) + "','"
						+ resultSet.getTimestamp(7) + "','" + resultSet.getString(11) + "','"
						+ escapeQuotes(resultSet.getString(12)) + "')";
				statement.addBatch(sql);
			}
		} catch (SQLException e) {
			Messages.showError(null, e.getMessage());
		}

		// MEASUREMENTS
		query = "SELECT DATE,PROCESS,CONTAINER,TIMESTAMP,TASK_ID,NOTES FROM MEASUREMENTS WHERE BATCH_ID=?" + processCriteria;
		try {
			if (resultSet != null) resultSet.close();
			resultSet = executeLookup(query, lookupValues);
			while (resultSet.next()) {
				// Only the event name is written; no measured values are copied into the event
				// text.
				sql = "INSERT INTO EVENTS (PROCESS,EVENT, CONTAINER,DATE,TIMESTAMP,TASK_ID,NOTE) VALUES ('"
						+ resultSet.getString(2).replaceAll("'", "''") + "','Measurement" + "','"
						+ resultSet.getString(3).replaceAll("'", "''") + "','" + resultSet.getDate(1)
						+ "','" + resultSet.getTimestamp(4) + "','" + resultSet.getString(5) + "','"
						+ escapeQuotes(resultSet.getString(6))  +"')";
				statement.addBatch(sql);
			}
		} catch (SQLException e) {
			Messages.showError(null, e.getMessage());
		}

		// BOTTLE (bottling event)
		query = "SELECT DATE,PROCESS,CONTAINER,QUANTITY,WINE_QUANTITY,WINE_NAME,TIMESTAMP,TASK_ID,NOTES FROM BOTTLE WHERE BATCH_ID=?" + processCriteria;
		
		// units starts from the inventory option and is reset for each row below.
		String units = OptionsCache.getOptions().get("invUnits").toString();
		try {
			if (resultSet != null) resultSet.close();
			resultSet = executeLookup(query, lookupValues);
			while (resultSet.next()) {		
				// singular or multiple bottles
				if (resultSet.getInt(4) == 1){
					if (units.equals("Cases")){units = "Case";}
					else if (units.equals("Bottles")){units = "Bottle";}					
				}
				else{
					units = OptionsCache.getOptions().get("invUnits").toString();
				}
					
				// The text is count, units and wine name, then the wine quantity in batch size
				// units, which, unlike racking and press, are not abbreviated.
				sql = "INSERT INTO EVENTS (PROCESS,EVENT,CONTAINER,DATE,TIMESTAMP,TASK_ID,NOTE)"
					+ " VALUES ('" + resultSet.getString(2).replaceAll("'", "''") + "','Bottle"
					+ "  -  " + resultSet.getInt(4) + " " + units + " "
					+ resultSet.getString(6).replaceAll("'", "''") + " (" + quantityFormat.format(resultSet.getDouble(5)) + " "
					+ OptionsCache.getOptions().get("batchSizeUnits") + ")" + "','" + resultSet.getString(3).replaceAll("'", "''") + "','" + resultSet.getDate(1) + "','"
			 		+ resultSet.getTimestamp(7) + "','" + resultSet.getString(8) + "','" + escapeQuotes(resultSet.getString(9))+ "')";
					
				statement.addBatch(sql);
			}
		} catch (SQLException e) {
			Messages.showError(null, e.getMessage());
			e.printStackTrace();
		}		
		
		try {		
			// Runs the drop, create, delete and all inserts in the order they were queued.
			statement.executeBatch();

		} catch (SQLException e2) {
			Messages.showError(null, e2.getMessage());
			e2.printStackTrace();
		} finally {
			// Closes the last cursor and lookup statement, whether or not the batch succeeded.
			try {
				resultSet.close();
				lookupStatement.close();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}			
		}

	}
}
