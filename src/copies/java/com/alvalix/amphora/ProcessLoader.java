package com.alvalix.amphora;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Fills the PROCESS table with process-related information
 * for the given batch_id.
 */
class ProcessLoader {
	
	private String sql;
	private String query;
	private Statement statement;
	private ResultSet resultSet = null;
	private String startText;
	private String endText;
	
	/**
	 * DROP and CREATE are only queued here, not run. The whole batch, including the inserts that
	 * loadBatch adds, runs in one executeBatch call at the end of loadBatch.
	 */
	public ProcessLoader(String batchId){
		Connection conn = Database.getInstance().getConnection();
		try {
			statement = conn.createStatement();
			sql = "DROP TABLE IF EXISTS PROCESS"; //$NON-NLS-1$
			statement.addBatch(sql);
			sql = "CREATE TABLE PROCESS(CONTAINER VARCHAR(255),QUANTITY DOUBLE,START_DATE DATE,END_DATE DATE,LENGTH INTEGER,PROCESS VARCHAR(255),STATUS VARCHAR(25))"; //$NON-NLS-1$
			statement.addBatch(sql);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		loadBatch(batchId);
	}
	
	/**
	 * Load a batch's process info into the PROCESS table
	 *
	 */
	public void loadBatch(String batchId){
		// Queuing the DELETE on every load means a later loadBatch on the same instance starts
		// from an empty table.
		sql = "DELETE FROM PROCESS"; //$NON-NLS-1$
		try {
			statement.addBatch(sql);
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		
		// ALCOHOLIC FERMENTATION, MALOLACTIC FERMENTATION
		query = "SELECT START_DATE,END_DATE,CONTAINER," + //$NON-NLS-1$
				"MUST_QUANTITY,DATEDIFF('dd',START_DATE,END_DATE),DATEDIFF('dd',START_DATE,CURRENT_DATE) FROM FERMENTATION WHERE TYPE='Alcoholic' AND BATCH_ID=?"; //$NON-NLS-1$
		try {
			// Each source table has its own try. A failure in one shows an error and the remaining
			// tables still load.
			resultSet = queryForBatch(query, batchId);
			while (resultSet.next()) {
				// Single quotes are doubled because addProcessRow puts the container into a quoted
				// SQL literal. For example, O'Neil becomes O''Neil.
				addProcessRow(Messages.getString("Process.Alc"), resultSet.getString(3).replaceAll("'", "''"), //$NON-NLS-1$ //$NON-NLS-2$
						resultSet.getDouble(4), resultSet.getDate(1), resultSet.getDate(2), resultSet.getInt(5), resultSet.getInt(6));
			}
		} catch (SQLException e) {
			MessageDialogs.showError(null, e.getMessage());
		}

		query = "SELECT START_DATE,END_DATE,CONTAINER," + //$NON-NLS-1$
		"MUST_QUANTITY,DATEDIFF('dd',START_DATE,END_DATE),DATEDIFF('dd',START_DATE,CURRENT_DATE) FROM FERMENTATION WHERE TYPE='Malolactic' AND BATCH_ID=?"; //$NON-NLS-1$
		try {
			resultSet = queryForBatch(query, batchId);
			while (resultSet.next()) {
				addProcessRow(Messages.getString("Process.Mal"), resultSet.getString(3).replaceAll("'", "''"), //$NON-NLS-1$ //$NON-NLS-2$
						resultSet.getDouble(4), resultSet.getDate(1), resultSet.getDate(2), resultSet.getInt(5), resultSet.getInt(6));
			}
		} catch (SQLException e) {
			MessageDialogs.showError(null, e.getMessage());
		}
		
		// AGEING
		query = "SELECT START_DATE,END_DATE,CONTAINER," + //$NON-NLS-1$
			"QUANTITY,DATEDIFF('dd',START_DATE,END_DATE),DATEDIFF('dd',START_DATE,CURRENT_DATE) FROM AGE WHERE BATCH_ID=?"; //$NON-NLS-1$
		try {
			resultSet = queryForBatch(query, batchId);
			while (resultSet.next()) {
				addProcessRow(Messages.getString("Process.Bulk"), resultSet.getString(3).replaceAll("'", "''"), //$NON-NLS-1$ //$NON-NLS-2$
					resultSet.getDouble(4), resultSet.getDate(1), resultSet.getDate(2), resultSet.getInt(5), resultSet.getInt(6));
			}	
		} catch (SQLException e) {
			MessageDialogs.showError(null, e.getMessage());
		}
		
		// SUR LIE
		query = "SELECT START_DATE,END_DATE,CONTAINER," + //$NON-NLS-1$
			"QUANTITY,DATEDIFF('dd',START_DATE,END_DATE),DATEDIFF('dd',START_DATE,CURRENT_DATE) FROM SURLIE_AGE WHERE BATCH_ID=?"; //$NON-NLS-1$
		try {
			resultSet = queryForBatch(query, batchId);
			while (resultSet.next()) {
				addProcessRow(Messages.getString("Process.Sur"), resultSet.getString(3).replaceAll("'", "''"), //$NON-NLS-1$ //$NON-NLS-2$
					resultSet.getDouble(4), resultSet.getDate(1), resultSet.getDate(2), resultSet.getInt(5), resultSet.getInt(6));
			}	
		} catch (SQLException e) {
			MessageDialogs.showError(null, e.getMessage());
		}
		
		// SOAK
		query = "SELECT START_DATE,END_DATE,CONTAINER," + //$NON-NLS-1$
		"QUANTITY,DATEDIFF('dd',START_DATE,END_DATE),DATEDIFF('dd',START_DATE,CURRENT_DATE) FROM SOAK WHERE BATCH_ID=?"; //$NON-NLS-1$
		try {
			resultSet = queryForBatch(query, batchId);
			while (resultSet.next()) {
				addProcessRow(Messages.getString("Process.Soak"), resultSet.getString(3).replaceAll("'", "''"), //$NON-NLS-1$ //$NON-NLS-2$
					resultSet.getDouble(4), resultSet.getDate(1), resultSet.getDate(2), resultSet.getInt(5), resultSet.getInt(6));
			}	
		} catch (SQLException e) {
			MessageDialogs.showError(null, e.getMessage());
		}
		
		// COLD SETTLING, COLD STABILIZATION
		query = "SELECT START_DATE,END_DATE,CONTAINER," + //$NON-NLS-1$
		"QUANTITY,DATEDIFF('dd',START_DATE,END_DATE),DATEDIFF('dd',START_DATE,CURRENT_DATE) FROM COLD_SETTLE WHERE BATCH_ID=?"; //$NON-NLS-1$
		try {
			resultSet = queryForBatch(query, batchId);
			while (resultSet.next()) {
				addProcessRow(Messages.getString("Process.Settle"), resultSet.getString(3).replaceAll("'", "''"), //$NON-NLS-1$ //$NON-NLS-2$
					resultSet.getDouble(4), resultSet.getDate(1), resultSet.getDate(2), resultSet.getInt(5), resultSet.getInt(6));
			}	
		} catch (SQLException e) {
			MessageDialogs.showError(null, e.getMessage());
		}
		
		query = "SELECT START_DATE,END_DATE,CONTAINER," + //$NON-NLS-1$
		"QUANTITY,DATEDIFF('dd',START_DATE,END_DATE),DATEDIFF('dd',START_DATE,CURRENT_DATE) FROM COLD_STABLE WHERE BATCH_ID=?"; //$NON-NLS-1$
	try {
		resultSet = queryForBatch(query, batchId);
		while (resultSet.next()) {
			addProcessRow(Messages.getString("Process.Stable"), resultSet.getString(3).replaceAll("'", "''"), //$NON-NLS-1$ //$NON-NLS-2$
				resultSet.getDouble(4), resultSet.getDate(1), resultSet.getDate(2), resultSet.getInt(5), resultSet.getInt(6));
		}	
	} catch (SQLException e) {
		MessageDialogs.showError(null, e.getMessage());
	}
		
		// Execute the batched statements
		try {
			// Nothing queued so far has touched the database until this call. That includes the
			// DROP and CREATE from the constructor.
			statement.executeBatch();
		} catch (SQLException e) {
			MessageDialogs.showError(null, e.getMessage());
		} finally {
			try {
				if (resultSet != null) {
					resultSet.getStatement().close();
					resultSet = null;
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Runs the given query with the batch id bound to its single parameter.
	 */
	private ResultSet queryForBatch(String sqlQuery, String batchId) throws SQLException {
		// The batch id is bound as a parameter, so the query must contain exactly one placeholder.
		if (resultSet != null) {
			resultSet.getStatement().close();
			resultSet = null;
		}
		PreparedStatement ps = Database.getInstance().getConnection().prepareStatement(sqlQuery);
		try {
			ps.setString(1, batchId);
			return ps.executeQuery();
		} catch (SQLException e) {
			ps.close();
			throw e;
		}
	}
	
	/**
	 * Adds a new process row to the batched process statements.
	 * @param processName The name of the process.
	 * @param containerName The container in which it is happening
	 * @param quantity The amount of material in the process.
	 * @param start java.sql.Date representing the start date.
	 * @param end java.sql.Date representing the end date.
	 * @param timeDiff Days between the start and end dates.
	 * @param days Days between the start date and today.
	 */
	public final void addProcessRow(String processName, String containerName, double quantity, Date start, Date end, int timeDiff, int days){
		int length = 0;
		boolean completed = false; // Whether or not the process has finished
		String status = ""; //$NON-NLS-1$
		
		// Format starting date and ending date
		startText = Formatters.getInstance().getDateFormat().format(start);
		endText = Formatters.getInstance().getDateFormat().format(end);
		
		// If start and end dates are the same and it has content, it's still ongoing
		if (start.equals(end) && quantity > 0) {
			length = days;
		// If start and end dates same and it's empty, length = difference between days
		// If start and end dates are different, length = difference between days
		} else { 
			completed = true;
			length = timeDiff;
		} 
		
		if(completed){
			status = Messages.getString("ProcessSummary.39");
		} else {
			status = "Active";
		}
		
		// Make sql statement
		sql = "INSERT INTO PROCESS (PROCESS,CONTAINER,QUANTITY,START_DATE,END_DATE,LENGTH,STATUS) VALUES ('" + //$NON-NLS-1$
				processName + "','" + containerName + "'," + quantity + ",'" + 
				startText + "','" + endText + "'," + length + ",'" + status + "')"; //$NON-NLS-1$
		try {
			statement.addBatch(sql);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
