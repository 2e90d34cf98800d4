/*
 * Rebuilds a PROCESS2 table that lists each process still running, drawn from the fermentation,
 * aging, soaking, settling and stabilization tables and from each user-defined table named in
 * CUSTOM_PROCESS. The constructor queues a drop and re-create of PROCESS2 on a shared Statement
 * and then calls loadProcesses. loadProcesses runs that batch together with a delete, reads each
 * source table in turn and passes every row to addProcess. addProcess filters out finished or
 * empty entries and queues the rest on one prepared insert, which loadProcesses sends as a single
 * batch at the end. Every source query returns the same seven columns in the same order, so one
 * row-to-argument mapping serves them all.
 */
package com.alvalix.amphora;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
  * This functions by loading in a list of processes and adding them to the
  * PROCESS2 table along with their relevant information (batch ID, container,
  * quantity, dates and length). Custom processes are included as well.
  *
  */

class ProcessTableBuilder {

	/**
	 * Scratch strings reused and overwritten by each step.
	 */
	private String sql, query;
	/**
	 * Shared between the constructor and loadProcesses: the DDL the constructor queues here runs
	 * only when loadProcesses executes the batch.
	 */
	private Statement statement;
	/**
	 * Prepared in loadProcesses and filled by addProcess; if preparation fails it stays null,
	 * addProcess queues nothing and the final batch is skipped.
	 */
	private PreparedStatement insertStatement;
	/**
	 * Holds the most recent source result set; only the last one assigned is closed at the end of
	 * loadProcesses.
	 */
	private ResultSet results = null;
	/**
	 * Overwritten on every addProcess call with the latest formatted dates.
	 */
	private String startDateText;
	private String endDateText;


	public ProcessTableBuilder() {
		Connection conn = Database.getInstance().getConnection();
		
		try {
			statement = conn.createStatement();
			sql = "DROP TABLE IF EXISTS PROCESS2";
			statement.addBatch(sql);
			// Both variants have identical columns; only the MySQL one adds an engine clause.
			if (Database.getInstance().getDatabaseType().equals("MYSQL")) {
				sql = "CREATE TABLE PROCESS2(BATCH_ID VARCHAR(255),CONTAINER VARCHAR(255),"
					+ "QUANTITY DOUBLE,START_DATE DATE,END_DATE DATE,LENGTH INT,PROCESS VARCHAR(255),"
					+ "TASK_ID INT) ENGINE = INNODB";
			} else {
				sql = "CREATE TABLE PROCESS2(BATCH_ID VARCHAR(255),CONTAINER VARCHAR(255),"
					+ "QUANTITY DOUBLE,START_DATE DATE,END_DATE DATE,LENGTH INT,PROCESS VARCHAR(255),"
					+ "TASK_ID INT)";
			}
			statement.addBatch(sql);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		// Nothing has reached the database yet; the queued DROP and CREATE run inside
		// loadProcesses.
		loadProcesses();
	}
	
	
	/**
	 * This method loads all of the various processes into the process table
	 */
	
	public void loadProcesses() {
		
		// On the first call the batch runs DROP, CREATE, then DELETE in that order. JDBC empties a
		// statement's batch after executeBatch, so a later call runs only the DELETE and empties
		// the table rather than recreating it.
		sql = "DELETE FROM PROCESS2";
		try {
			statement.addBatch(sql);
			statement.executeBatch();
			// TASK_ID is not in the column list, so it stays NULL for every row. LENGTH receives
			// days elapsed, not the planned length.
			insertStatement = Database.getInstance().getConnection().prepareStatement(
				"INSERT INTO PROCESS2 (PROCESS,BATCH_ID,CONTAINER,QUANTITY,START_DATE,"
				+ "END_DATE,LENGTH) VALUES (?,?,?,?,?,?,?)");
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		// primary fermentation
		
		if (Database.getInstance().getDatabaseType().equals("MYSQL")) {
			// Column order shared by every source query below: 1 start, 2 end, 3 container, 4
			// quantity, 5 end minus start in days, 6 today minus start in days, 7 batch ID.
			// MySQL's DATEDIFF takes the later date first.
			query = "SELECT START_DATE,END_DATE,CONTAINER,MUST_QUANTITY,DATEDIFF(END_DATE,START_DATE),"
				+ "DATEDIFF(CURRENT_DATE,START_DATE),BATCH_ID FROM FERMENTATION WHERE "
				+ "TYPE='Alcoholic'";
		} else {
			// This dialect takes a 'dd' unit and the earlier date first, so both branches give the
			// same signed day counts; start 1 March and end 11 March gives 10.
			query = "SELECT START_DATE,END_DATE,CONTAINER,MUST_QUANTITY,DATEDIFF('dd',START_DATE,END_DATE),"
				+ "DATEDIFF('dd',START_DATE,CURRENT_DATE),BATCH_ID FROM FERMENTATION WHERE "
			+ "TYPE='Alcoholic'";
		}
		// Each source has its own try, so a failing query is shown to the user and the remaining
		// built-in sources still load.
		try {
			results = Database.getInstance().executeQuery(query);
			while (results.next()) {
				// Column 5 is passed as length, which addProcess ignores; column 6 is passed as
				// duration, which is what gets stored.
				addProcess(MessageBundle.lookup("Process.Alc"), results.getString(3), results.getDouble(4),
							results.getDate(1), results.getDate(2), results.getInt(5), 
							results.getInt(6), results.getString(7));
			}
		} catch (SQLException e) {
			Messages.showError(null, e.getMessage());
		}
		
		// extended maceration
		
		if (Database.getInstance().getDatabaseType().equals("MYSQL")) {
			// Uses the MAC_START and MAC_END columns in the same seven-column shape, limited to
			// alcoholic fermentations with MACERATION=1.
			query = "SELECT MAC_START,MAC_END,CONTAINER,MUST_QUANTITY,DATEDIFF(MAC_END,MAC_START),"
				+ "DATEDIFF(CURRENT_DATE,MAC_START),BATCH_ID FROM FERMENTATION WHERE "
				+ "MACERATION=1 AND TYPE='Alcoholic'";
		} else {
			query = "SELECT MAC_START,MAC_END,CONTAINER,MUST_QUANTITY,DATEDIFF('dd',MAC_START,MAC_END),"
				+ "DATEDIFF('dd',MAC_START,CURRENT_DATE),BATCH_ID FROM FERMENTATION "
				+ "WHERE MACERATION=1 AND TYPE='Alcoholic'";
		}
		try {
			results = Database.getInstance().executeQuery(query);
			while (results.next()) {
				// The label here is a literal, while the other built-in processes take theirs from
				// MessageBundle.
				addProcess("Extended Maceration", results.getString(3), results.getDouble(4), 
							results.getDate(1), results.getDate(2), results.getInt(5), 
							results.getInt(6), results.getString(7));
			}
		} catch (SQLException e) {
			Messages.showError(null, e.getMessage());
		}
		
		// malolactic fermentation
		
		if (Database.getInstance().getDatabaseType().equals("MYSQL")) {
			query = "SELECT START_DATE,END_DATE,CONTAINER,MUST_QUANTITY,DATEDIFF(END_DATE,START_DATE),"
				+ "DATEDIFF(CURRENT_DATE,START_DATE),BATCH_ID FROM FERMENTATION WHERE "
				+ "TYPE='Malolactic'";
		} else {
			query = "SELECT START_DATE,END_DATE,CONTAINER,MUST_QUANTITY,DATEDIFF('dd',START_DATE,END_DATE),"
				+ "DATEDIFF('dd',START_DATE,CURRENT_DATE),BATCH_ID FROM FERMENTATION WHERE "
				+ "TYPE='Malolactic'";
		}
		try {
			results = Database.getInstance().executeQuery(query);
			while (results.next()) {
				addProcess(MessageBundle.lookup("Process.Mal"), results.getString(3), results.getDouble(4),
							results.getDate(1), results.getDate(2), results.getInt(5),
							results.getInt(6), results.getString(7));
			}
		} catch (SQLException e) {
			Messages.showError(null, e.getMessage());
		}
		
		// bulk aging
		
		if (Database.getInstance().getDatabaseType().equals("MYSQL")) {
			// The aging, soaking, settling and stabilization tables use QUANTITY rather than
			// MUST_QUANTITY and are read without a filter.
			query = "SELECT START_DATE,END_DATE,CONTAINER,QUANTITY,DATEDIFF(END_DATE,START_DATE),"
				+ "DATEDIFF(CURRENT_DATE,START_DATE),BATCH_ID FROM AGE";
		} else {
			query = "SELECT START_DATE,END_DATE,CONTAINER,QUANTITY,DATEDIFF('dd',START_DATE,END_DATE),"
				+ "DATEDIFF('dd',START_DATE,CURRENT_DATE),BATCH_ID FROM AGE";
		}
		try {
			results = Database.getInstance().executeQuery(query);
			while (results.next()) {
				addProcess(MessageBundle.lookup("Process.Bulk"), results.getString(3), results.getDouble(4),
							results.getDate(1), results.getDate(2), results.getInt(5),
							results.getInt(6), results.getString(7));
			}
		} catch (SQLException e) {
			Messages.showError(null, e.getMessage());
		}
		
		// sur lie aging
		
		if (Database.getInstance().getDatabaseType().equals("MYSQL")) {
			query = "SELECT START_DATE,END_DATE,CONTAINER,QUANTITY,DATEDIFF(END_DATE,START_DATE),"
				+ "DATEDIFF(CURRENT_DATE,START_DATE),BATCH_ID FROM SURLIE_AGE";
		} else {
			query = "SELECT START_DATE,END_DATE,CONTAINER,QUANTITY,DATEDIFF('dd',START_DATE,END_DATE),"
				+ "DATEDIFF('dd',START_DATE,CURRENT_DATE),BATCH_ID FROM SURLIE_AGE";
		}
		try {
			results = Database.getInstance().executeQuery(query);
			while (results.next()) {
				addProcess(MessageBundle.lookup("Process.Sur"), results.getString(3), results.getDouble(4),
							results.getDate(1), results.getDate(2), results.getInt(5),
							results.getInt(6), results.getString(7));
			}
		} catch (SQLException e) {
			Messages.showError(null, e.getMessage());
		}
		
		// grape soaking
		
		if (Database.getInstance().getDatabaseType().equals("MYSQL")) {
			query = "SELECT START_DATE,END_DATE,CONTAINER,QUANTITY,DATEDIFF(END_DATE,START_DATE),"
				+ "DATEDIFF(CURRENT_DATE,START_DATE),BATCH_ID FROM SOAK";
		} else {
			query = "SELECT START_DATE,END_DATE,CONTAINER,QUANTITY,DATEDIFF('dd',START_DATE,END_DATE),"
				+ "DATEDIFF('dd',START_DATE,CURRENT_DATE),BATCH_ID FROM SOAK";
		}
		try {
			results = Database.getInstance().executeQuery(query);
			while (results.next()) {
				addProcess(MessageBundle.lookup("Process.Soak"), results.getString(3), results.getDouble(4),
							results.getDate(1), results.getDate(2), results.getInt(5),
							results.getInt(6), results.getString(7));
			}
		} catch (SQLException e) {
			Messages.showError(null, e.getMessage());
		}
		
		// cold settling
		
		if (Database.getInstance().getDatabaseType().equals("MYSQL")) {
			query = "SELECT START_DATE,END_DATE,CONTAINER,QUANTITY,DATEDIFF(END_DATE,START_DATE),"
				+ "DATEDIFF(CURRENT_DATE,START_DATE),BATCH_ID FROM COLD_SETTLE";
		} else {
			query = "SELECT START_DATE,END_DATE,CONTAINER,QUANTITY,DATEDIFF('dd',START_DATE,END_DATE),"
				+ "DATEDIFF('dd',START_DATE,CURRENT_DATE),BATCH_ID FROM COLD_SETTLE";
		}
		try {
			results = Database.getInstance().executeQuery(query);
			while (results.next()) {
				addProcess(MessageBundle.lookup("Process.Settle"), results.getString(3), results.getDouble(4),
							results.getDate(1), results.getDate(2), results.getInt(5),
							results.getInt(6), results.getString(7));
			}
		} catch (SQLException e) {
			Messages.showError(null, e.getMessage());
		}
		
		// cold stabilization
		
		if (Database.getInstance().getDatabaseType().equals("MYSQL")) {
			query = "SELECT START_DATE,END_DATE,CONTAINER,QUANTITY,DATEDIFF(END_DATE,START_DATE),"
				+ "DATEDIFF(CURRENT_DATE,START_DATE),BATCH_ID FROM COLD_STABLE";
		} else {
			query = "SELECT START_DATE,END_DATE,CONTAINER,QUANTITY,DATEDIFF('dd',START_DATE,END_DATE),"
				+ "DATEDIFF('dd',START_DATE,CURRENT_DATE),BATCH_ID FROM COLD_STABLE";
		}
		try {
			results = Database.getInstance().executeQuery(query);
			while (results.next()) {
				addProcess(MessageBundle.lookup("Process.Stable"), results.getString(3), results.getDouble(4),
							results.getDate(1), results.getDate(2), results.getInt(5),
							results.getInt(6), results.getString(7));
			}
		} catch (SQLException e) {
			Messages.showError(null, e.getMessage());
		}
		

		
		// custom processes
			
		ResultSet processes = Database.getInstance().executeQuery("SELECT PROCESS FROM CUSTOM_PROCESS");
		String process;
		
		try {
			while (processes.next()) {
				process = processes.getString(1);
				// The table name is the upper-cased process name, but PROCESS stores the name as
				// written.
				String table=process.toUpperCase();
				if (Database.getInstance().getDatabaseType().equals("MYSQL")) {
					// A table name cannot be a bind parameter, so it is quoted as an identifier:
					// backticks on MySQL, double quotes otherwise.
					query = "SELECT START_DATE,END_DATE,CONTAINER,QUANTITY,DATEDIFF(END_DATE,START_DATE),"
						+ "DATEDIFF(CURRENT_DATE,START_DATE),BATCH_ID FROM " + quoteIdentifier(table, "`");
				} else {
					query = "SELECT START_DATE,END_DATE,CONTAINER,QUANTITY,DATEDIFF('dd',START_DATE,END_DATE),"
						+ "DATEDIFF('dd',START_DATE,CURRENT_DATE),BATCH_ID FROM " + quoteIdentifier(table, "\"");
				}
				// Errors while reading rows are caught inside, and the loop moves on to the next
				// table. An error from executeQuery itself reaches the outer catch and ends the
				// loop over custom processes.
				Statement customStatement = Database.getInstance().getConnection().createStatement();
				try {
					results = customStatement.executeQuery(query);
					try {
						while (results.next()) {
							addProcess(process, results.getString(3), results.getDouble(4),
										results.getDate(1), results.getDate(2), results.getInt(5),
										results.getInt(6), results.getString(7));
						}
					} catch (SQLException e) {
						Messages.showError(null, e.getMessage());
					}
				} finally {
					// Closing the statement also closes the result set it produced.
					customStatement.close();
				}
			}
		} catch (SQLException e) {
			Messages.showError(null, e.getMessage());
		}
	
		// Every row queued by addProcess is inserted here in one batch; nothing is written to
		// PROCESS2 before this point.
		try {
			if (insertStatement != null) {
				insertStatement.executeBatch();
			}
		} catch (SQLException e) {
			Messages.showError(null, e.getMessage());
		} finally {
			try {
				results.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Wraps the name in the quote string and doubles any quote inside it; with double quotes,
	 * MY"TANK becomes "MY""TANK".
	 */
	private static String quoteIdentifier(String name, String quote) {
		return quote + name.replace(quote, quote + quote) + quote;
	}
	

	/**
	 * This method is used to add a process to the table, combined with information
	 * from various sources; it only adds processes that are still running and
	 * whose container is not empty.
	 * @param process Name of the process
	 * @param container Name of the container
	 * @param quantity Quantity in the container
	 * @param start Start date of the process
	 * @param end End date of the process
	 * @param length Planned process length (not used)
	 * @param duration Number of days since the process started
	 * @param batchId Unique ID for the batch
	 */
	
	public final void addProcess(String process, String container, double quantity, Date start,
								 Date end, int length, int duration, String batchId) {

		boolean inactive = false;
		
		// Both dates are formatted before the filter runs, so start and end must be non-null.
		startDateText = Formatters.getInstance().getDateFormat().format(start);
		endDateText = Formatters.getInstance().getDateFormat().format(end);
		
		// The current instant, time of day included. An end date of today sits at midnight, so it
		// is not after now and that process counts as finished.
		java.util.Date d = new java.util.Date();
		
		// finished processes and empty containers are skipped
		
		if ((!start.equals(end) && !end.after(d)) || !(quantity > 0.0)) {
			// A row is skipped when its dates differ and the end is on or before now, or when
			// quantity is zero, negative or NaN. Equal start and end dates mark an open process,
			// which is kept whatever the date. Checked on 15 March, start 1 March and end 10 March
			// is skipped; start and end both 1 March with quantity 200 is kept.
			inactive = true;
		}
		
		// if the process is still active, add it with its length so far
		
		if (!inactive && insertStatement != null) {
			try {
				insertStatement.setString(1, process);
				insertStatement.setString(2, batchId);
				insertStatement.setString(3, container);
				insertStatement.setDouble(4, quantity);
				// Dates are bound as text in the shared format, so the database must accept that
				// format for its DATE columns.
				insertStatement.setString(5, startDateText);
				insertStatement.setString(6, endDateText);
				// Days since the start go into LENGTH; a process started 12 days ago stores 12.
				insertStatement.setInt(7, duration);
				// This only queues the row; it is written by the final executeBatch in
				// loadProcesses.
				insertStatement.addBatch();
			} catch (SQLException e) {
				// A bind failure drops only this row; the other queued rows are still inserted.
				e.printStackTrace();
			}
		}
	}
}
