/*
 * Records a transferred quantity between two containers in the process tables of the database,
 * then refreshes the frame's view. updateProcessRecord first works out which process the source
 * container is in. It takes that from the RackingForm in containerState or, if the form gives
 * nothing, from CONTAINER_STATUS. It then picks one table by the destination process name and adds
 * the quantity to that table's row, inserting a row when none exists. Next it picks a table by the
 * source process and either ends that row or subtracts quantity and loss from it. Statements are
 * built as text in the shared query and sql fields, and every read goes through the shared
 * resultSet field.
 */
package com.alvalix.amphora;

import java.sql.ResultSet;
import java.sql.SQLException;
import javax.swing.JFrame;

public class Amphora extends JFrame {

	private FilterPanel filterPanel;

	/**
	 * Written into the MAKER column of each row that updateProcessRecord inserts on the
	 * destination side; updates leave MAKER as it was.
	 */
	private String maker = "amphora";

	private String currentTitle;

	/**
	 * Shared by all reads in updateProcessRecord: each query reassigns it and the finally block
	 * after that query closes it, so each result set is closed before the next statement is built.
	 */
	private ResultSet resultSet;

	static Class cachedClass;

	/**
	 * Adds the transferred quantity to the destination container's process
	 * record (creating one if needed) and draws it down from, or ends, the
	 * source container's current process record.
	 */
	public final void updateProcessRecord(String endDate, String source,
			String sourceType, String batchHeader, String batchNum, String process,
			double quantity, double loss, boolean endProcess) {
		// A blank source or sourceType skips all database work and only reloads the view. Neither
		// may be null, because equals is called on it.
		if (source.equals("") || sourceType.equals("")) {
			loadView(getBatchName());
			return;
		}
		// The racking form's answer is used first, and only an empty answer triggers the
		// CONTAINER_STATUS lookup below. getSelectedBatch must not return null, since equals is
		// called on its result.
		String processType = containerState.getSelectedBatch();
		if (processType.equals("")) {
			// Finds the source container's process by sourceType and batchHeader. With no matching
			// row processType stays empty and no source-side branch below matches, so the
			// destination still receives the quantity while the source is left unchanged.
			query = "SELECT PROCESS FROM CONTAINER_STATUS WHERE NAME='" + sourceType
					+ "' AND BATCH_ID='" + batchHeader + "'";
			resultSet = Database.getInstance().executeQuery(query);
			try {
				if (resultSet.next())
					processType = resultSet.getString(1);
			} catch (SQLException _ex) {
				// A failed lookup returns before any write and also skips the closing loadView
				// call.
				MessageDialogs.showError(this, _ex.getMessage());
				return;
			} finally {
				try {
					resultSet.close();
				} catch (SQLException _ex) {
					_ex.printStackTrace();
				}
			}
		}
		// Destination side: add the quantity to the target process record
		if (process.equals("Alcoholic Fermentation")) {
			// The destination row is found by the container in source and the batch in batchNum.
			// The source side further down matches sourceType and batchHeader instead, so the two
			// sides can name different batches.
			query = "SELECT ID,CONTAINER,MUST_QUANTITY FROM FERMENTATION "
					+ " WHERE TYPE='Alcoholic' AND CONTAINER='" + source + "'"
					+ " AND BATCH_ID='" + batchNum + "'";
			try {
				resultSet = Database.getInstance().executeQuery(query);
				// Only the first row returned is used, and it is updated by its ID. For example, a
				// stored MUST_QUANTITY of 100 with quantity 25 becomes 125.
				if (resultSet.next()) {
					int i = resultSet.getInt(1);
					double d6 = resultSet.getDouble("MUST_QUANTITY");
					d6 += quantity;
					// The double is joined into the SQL text through its Java string form, so 125
					// is written as 125.0, and values of ten million or more take exponent form
					// such as 1.0E7.
					sql = "UPDATE FERMENTATION "
							+ " SET MUST_QUANTITY=" + d6 + " WHERE ID=" + i;
					Database.getInstance().executeUpdate(sql);
				}
				else {
					// A new destination row opens and closes on endDate. It carries the
					// placeholder texts 'Choose Source' and 'Choose Strain', sets QUANTITY to 0,
					// puts the transferred amount in MUST_QUANTITY, leaves NOTES empty and stores
					// the maker field as MAKER.
					sql = "INSERT INTO FERMENTATION (ID,BATCH_ID,START_DATE,"
							+ "END_DATE,TYPE,SOURCE,STRAIN,QUANTITY,CONTAINER,"
							+ "MUST_QUANTITY,NOTES,MAKER,TIMESTAMP)"
							+ " VALUES (null,'" + batchNum
							+ "','" + endDate
							+ "','" + endDate
							+ "','Alcoholic','Choose Source','Choose Strain',0"
							+ ",'" + source + "',"
							+ quantity
							+ ",'','" + maker
							+ "',current_timestamp);";
					Database.getInstance().executeUpdate(sql);
				}
			}
			catch (SQLException _ex) {
				// The error is shown but the method does not return, so the source side below
				// still runs after a failed destination write.
				MessageDialogs.showError(this, _ex.getMessage());
			}
			finally {
				try {
					resultSet.close();
				}
				catch (SQLException _ex) {
					_ex.printStackTrace();
				}
			}
		}
		else if (process.equals("Malolactic Fermentation")) {
			// Malolactic rows share the FERMENTATION table with alcoholic ones and are told apart
			// only by the TYPE column, which both the lookup and the insert set.
			query = "SELECT ID,CONTAINER,MUST_QUANTITY FROM FERMENTATION "
					+ "WHERE TYPE='Malolactic' AND CONTAINER='" + source + "'"
					+ " AND BATCH_ID='" + batchNum + "'";
			try {
				resultSet = Database.getInstance().executeQuery(query);
				if (resultSet.next()) {
					int i = resultSet.getInt(1);
					double d2 = resultSet.getDouble("MUST_QUANTITY");
					d2 += quantity;
					sql = "UPDATE FERMENTATION "
							+ "SET MUST_QUANTITY=" + d2 + " WHERE ID=" + i;
					Database.getInstance().executeUpdate(sql);
				}
				else {
					sql = "INSERT INTO FERMENTATION "
							+ "(ID,BATCH_ID,START_DATE,"
							+ "END_DATE,TYPE,SOURCE,STRAIN,QUANTITY,CONTAINER,"
							+ "MUST_QUANTITY,NOTES,MAKER,TIMESTAMP)"
							+ " VALUES (null,'" + batchNum
							+ "','" + endDate
							+ "','" + endDate
							+ "','Malolactic','Choose Source','Choose Strain'"
							+ ",0,'" + source
							+ "'," + quantity
							+ ",'','" + maker + "'"
							+ ",current_timestamp);";
					Database.getInstance().executeUpdate(sql);
				}
			}
			catch (SQLException _ex) {
				MessageDialogs.showError(this, _ex.getMessage());
			}
			finally {
				try {
					resultSet.close();
				}
				catch (SQLException _ex) {
					_ex.printStackTrace();
				}
			}
		}
		else if (process.equals(Messages.getString("Process.Bulk"))) {
			// The bulk and sur labels are read from Messages here and again in the source-side
			// branches, so both tests change together with the resource text.
			query = "SELECT ID,CONTAINER,QUANTITY FROM AGE " + "WHERE CONTAINER='"
					+ source + "' AND BATCH_ID='" + batchNum + "'";
			try {
				resultSet = Database.getInstance().executeQuery(query);
				// AGE and the remaining destination tables keep the volume in QUANTITY rather than
				// MUST_QUANTITY, and their inserts carry no TYPE, SOURCE or STRAIN columns.
				if (resultSet.next()) {
					int j = resultSet.getInt(1);
					double d4 = resultSet.getDouble("QUANTITY");
					d4 += quantity;
					sql = "UPDATE AGE "
							+ "SET QUANTITY=" + d4 + " WHERE ID=" + j;
					Database.getInstance().executeUpdate(sql);
				}
				else {
					sql = "INSERT INTO AGE (ID,BATCH_ID,START_DATE,"
							+ "END_DATE,QUANTITY,CONTAINER,NOTES,MAKER,TIMESTAMP)" + " VALUES (null,'" + batchNum
							+ "','" + endDate
							+ "','" + endDate
							+ "'," + quantity
							+ ",'" + source
							+ "','','" + maker
							+ "',current_timestamp);";
					Database.getInstance().executeUpdate(sql);
				}
			}
			catch (SQLException _ex) {
				MessageDialogs.showError(this, _ex.getMessage());
			}
			finally {
				try {
					resultSet.close();
				}
				catch (SQLException _ex) {
					_ex.printStackTrace();
				}
			}
		}
		else if (process.equals(Messages.getString("Process.Sur"))) {
			query = "SELECT ID,CONTAINER,QUANTITY FROM SURLIE_AGE WHERE CONTAINER='"
					+ source + "' AND BATCH_ID='" + batchNum + "'";
			try {
				resultSet = Database.getInstance().executeQuery(query);
				if (resultSet.next()) {
					int k = resultSet.getInt(1);
					double d5 = resultSet.getDouble("QUANTITY");
					d5 += quantity;
					sql = "UPDATE SURLIE_AGE "
							+ "SET QUANTITY=" + d5 + " WHERE ID=" + k;
					Database.getInstance().executeUpdate(sql);
				}
				else {
					sql = "INSERT INTO SURLIE_AGE (ID,BATCH_ID,START_DATE,"
							+ "END_DATE,QUANTITY,CONTAINER,NOTES,MAKER,TIMESTAMP)"
							+ " VALUES (null,'" + batchNum
							+ "','" + endDate
							+ "','" + endDate
							+ "'," + quantity
							+ ",'" + source
							+ "','','" + maker + "'"
							+ ",current_timestamp);";
					Database.getInstance().executeUpdate(sql);
				}
			}
			catch (SQLException _ex) {
				MessageDialogs.showError(this, _ex.getMessage());
			}
			finally {
				try {
					resultSet.close();
				} catch (SQLException _ex) {
					_ex.printStackTrace();
				}
			}
		}
		else if (process.equals("Cold Stabilization")) {
			// The cold stabilization, cold settle and cold soak branches repeat the same
			// add-or-insert steps against COLD_STABLE, COLD_SETTLE and SOAK.
			query = "SELECT ID,CONTAINER,QUANTITY FROM COLD_STABLE"
					+ " WHERE CONTAINER='" + source
					+ "' AND BATCH_ID='" + batchNum + "'";
			try {
				resultSet = Database.getInstance().executeQuery(query);
				if (resultSet.next()) {
					int l = resultSet.getInt(1);
					double d7 = resultSet.getDouble("QUANTITY");
					d7 += quantity;
					sql = "UPDATE COLD_STABLE "
							+ "SET QUANTITY=" + d7 + " WHERE ID=" + l;
					Database.getInstance().executeUpdate(sql);
				}
				else {
					sql = "INSERT INTO COLD_STABLE (ID,BATCH_ID,START_DATE,"
							+ "END_DATE,QUANTITY,CONTAINER,NOTES,MAKER,TIMESTAMP)"
							+ " VALUES (null,'" + batchNum
							+ "','" + endDate + "','" + endDate + "',"
							+ quantity + ",'" + source + "','','" + maker + "',"
							+ "current_timestamp);";
					Database.getInstance().executeUpdate(sql);
				}
			}
			catch (SQLException _ex) {
				MessageDialogs.showError(this, _ex.getMessage());
			}
			finally {
				try {
					resultSet.close();
				}
				catch (SQLException _ex) {
					_ex.printStackTrace();
				}
			}
		}
		else if (process.equals("Cold Settle")) {
			query = "SELECT ID,CONTAINER,QUANTITY FROM COLD_SETTLE" + " WHERE CONTAINER='"
					+ source + "' AND BATCH_ID='" + batchNum + "'";
			try {
				resultSet = Database.getInstance().executeQuery(query);
				if (resultSet.next()) {
					int i1 = resultSet.getInt(1);
					double d8 = resultSet.getDouble("QUANTITY");
					d8 += quantity;
					sql = "UPDATE COLD_SETTLE "
							+ "SET QUANTITY=" + d8 + " WHERE ID=" + i1;
					Database.getInstance().executeUpdate(sql);
				}
				else {
					sql = "INSERT INTO COLD_SETTLE "
							+ "(ID,BATCH_ID,START_DATE,"
							+ "END_DATE,QUANTITY,CONTAINER,NOTES,MAKER,TIMESTAMP)"
							+ " VALUES (null,'" + batchNum
							+ "','" + endDate
							+ "','" + endDate
							+ "'," + quantity
							+ ",'" + source
							+ "','','" + maker + "'"
							+ ",current_timestamp);";
					Database.getInstance().executeUpdate(sql);
				}
			}
			catch (SQLException _ex) {
				MessageDialogs.showError(this, _ex.getMessage());
			}
			finally {
				try {
					resultSet.close();
				}
				catch (SQLException _ex) {
					_ex.printStackTrace();
				}
			}
		}
		else if (process.equals("Cold Soak")) {
			// A process name that matches none of these branches, an empty one included, changes
			// no destination table.
			query = "SELECT ID,CONTAINER,QUANTITY FROM SOAK WHERE CONTAINER='"
					+ source + "' AND BATCH_ID='" + batchNum + "'";
			try {
				resultSet = Database.getInstance().executeQuery(query);
				if (resultSet.next()) {
					int j1 = resultSet.getInt(1);
					double d9 = resultSet.getDouble("QUANTITY");
					d9 += quantity;
					sql = "UPDATE SOAK SET QUANTITY=" + d9 + " WHERE ID=" + j1;
					Database.getInstance().executeUpdate(sql);
				}
				else {
					sql = "INSERT INTO SOAK (ID,BATCH_ID,START_DATE,"
							+ "END_DATE,QUANTITY,CONTAINER,NOTES,MAKER,TIMESTAMP)"
							+ " VALUES (null,'" + batchNum
							+ "','" + endDate
							+ "','" + endDate
							+ "'," + quantity
							+ ",'" + source
							+ "','','" + maker + "'"
							+ ",current_timestamp);";
					Database.getInstance().executeUpdate(sql);
				}
			}
			catch (SQLException _ex) {
				MessageDialogs.showError(this, _ex.getMessage());
			}
			finally {
				try {
					resultSet.close();
				}
				catch (SQLException _ex) {
					_ex.printStackTrace();
				}
			}
		}
		// Source side: end the process or subtract the transferred quantity and loss
		if (processType.equals("Alcoholic Fermentation")) {
			// Ending the process writes endDate as END_DATE and zeroes the volume on every row
			// matching the container, type and batch, whatever that row held. The loss figure
			// plays no part on this path.
			if (endProcess) {
				sql = "UPDATE FERMENTATION "
						+ "SET END_DATE='" + endDate + "',MUST_QUANTITY=0" + " WHERE CONTAINER='"
						+ sourceType + "' AND TYPE='Alcoholic' AND BATCH_ID='" + batchHeader + "'";
			}
			else {
				query = "SELECT MUST_QUANTITY FROM FERMENTATION "
						+ "WHERE CONTAINER='" + sourceType
						+ "' AND BATCH_ID='" + batchHeader + "' AND TYPE='Alcoholic'";
				// Stays 0 when the lookup finds no row.
				double d = 0.0D;
				resultSet = Database.getInstance().executeQuery(query);
				try {
					if (resultSet.next())
						d = resultSet.getDouble(1);
				} catch (SQLException _ex) {
					MessageDialogs.showError(this, _ex.getMessage());
					return;
				} finally {
					try {
						resultSet.close();
					} catch (SQLException _ex) {
						_ex.printStackTrace();
					}
				}
				// Both the transferred quantity and the loss leave the source, and the result is
				// floored at zero. With 100 in the container, quantity 25 and loss 5 give 70. With
				// 20 in it, the same figures give -10, which is stored as 0.
				d -= quantity + loss;
				d = Math.max(d, 0.0D);
				// The read used the first matching row, but this update has no ID condition, so
				// every row matching the container, type and batch gets the new value.
				sql = "UPDATE FERMENTATION "
						+ "SET MUST_QUANTITY=" + d
						+ " WHERE CONTAINER='" + sourceType
						+ "' AND TYPE='Alcoholic' AND BATCH_ID='" + batchHeader + "'";
			}
			// Runs whichever statement the branch built, either the end or the drawdown. A failed
			// read has already returned before this point.
			Database.getInstance().executeUpdate(sql);
		}
		else if (processType.equals("Malolactic Fermentation")) {
			if (endProcess) {
				sql = "UPDATE FERMENTATION "
						+ "SET END_DATE='" + endDate + "',MUST_QUANTITY=0"
						+ " WHERE CONTAINER='" + sourceType
						+ "' AND TYPE='Malolactic' AND BATCH_ID='" + batchHeader + "'";
			}
			else {
				query = "SELECT MUST_QUANTITY FROM FERMENTATION "
						+ "WHERE CONTAINER='" + sourceType
						+ "' AND BATCH_ID='" + batchHeader + "' AND TYPE='Malolactic'";
				double d1 = 0.0D;
				resultSet = Database.getInstance().executeQuery(query);
				try {
					if (resultSet.next())
						d1 = resultSet.getDouble(1);
				} catch (SQLException _ex) {
					MessageDialogs.showError(this, _ex.getMessage());
					return;
				} finally {
					try {
						resultSet.close();
					} catch (SQLException _ex) {
						_ex.printStackTrace();
					}
				}
				d1 -= quantity + loss;
				d1 = Math.max(d1, 0.0D);
				sql = "UPDATE FERMENTATION "
						+ "SET MUST_QUANTITY=" + d1 + " WHERE CONTAINER='"
						+ sourceType + "' AND TYPE='Malolactic' AND BATCH_ID='" + batchHeader + "'";
			}
			Database.getInstance().executeUpdate(sql);
		}
		else if (processType.equals("Cold Stabilization")) {
			// The remaining source branches repeat the end-or-subtract steps on COLD_STABLE,
			// COLD_SETTLE, SOAK, AGE and SURLIE_AGE. They match only container and batch, because
			// those rows carry no TYPE.
			if (endProcess) {
				sql = "UPDATE COLD_STABLE "
						+ "SET END_DATE='" + endDate + "',QUANTITY=0 WHERE CONTAINER='"
						+ sourceType
						+ "' AND BATCH_ID='" + batchHeader + "'";
			}
			else {
				query = "SELECT QUANTITY FROM COLD_STABLE "
						+ "WHERE CONTAINER='" + sourceType
						+ "' AND BATCH_ID='" + batchHeader + "'";
				double d10 = 0.0D;
				resultSet = Database.getInstance().executeQuery(query);
				try {
					if (resultSet.next())
						d10 = resultSet.getDouble(1);
				} catch (SQLException _ex) {
					MessageDialogs.showError(this, _ex.getMessage());
					return;
				} finally {
					try {
						resultSet.close();
					} catch (SQLException _ex) {
						_ex.printStackTrace();
					}
				}
				d10 -= quantity + loss;
				d10 = Math.max(d10, 0.0D);
				sql = "UPDATE COLD_STABLE "
						+ "SET QUANTITY=" + d10 + " WHERE CONTAINER='"
						+ sourceType + "' AND BATCH_ID='" + batchHeader + "'";
			}
			Database.getInstance().executeUpdate(sql);
		}
		else if (processType.equals("Cold Settle")) {
			if (endProcess) {
				sql = "UPDATE COLD_SETTLE "
						+ "SET END_DATE='" + endDate + "',QUANTITY=0" + " WHERE CONTAINER='"
						+ sourceType + "' AND BATCH_ID='" + batchHeader + "'";
			}
			else {
				query = "SELECT QUANTITY FROM COLD_SETTLE WHERE CONTAINER='"
						+ sourceType + "' AND BATCH_ID='" + batchHeader + "'";
				double d2 = 0.0D;
				resultSet = Database.getInstance().executeQuery(query);
				try {
					if (resultSet.next())
						d2 = resultSet.getDouble(1);
				}
				catch (SQLException _ex) {
					MessageDialogs.showError(this, _ex.getMessage());
					return;
				}
				finally {
					try {
						resultSet.close();
					}
					catch (SQLException _ex) {
						_ex.printStackTrace();
					}
				}
				d2 -= quantity + loss;
				d2 = Math.max(d2, 0.0D);
				sql = "UPDATE COLD_SETTLE "
						+ "SET QUANTITY=" + d2 + " WHERE CONTAINER='"
						+ sourceType + "' AND BATCH_ID='" + batchHeader + "'";
			}
			Database.getInstance().executeUpdate(sql);
		}
		else if (processType.equals("Cold Soak")) {
			if (endProcess) {
				sql = "UPDATE SOAK "
						+ "SET END_DATE='" + endDate + "',QUANTITY=0"
						+ " WHERE CONTAINER='" + sourceType
						+ "' AND BATCH_ID='" + batchHeader + "'";
			}
			else {
				query = "SELECT QUANTITY FROM SOAK WHERE CONTAINER='"
						+ sourceType + "' AND BATCH_ID='" + batchHeader + "'";
				double d3 = 0.0D;
				resultSet = Database.getInstance().executeQuery(query);
				try {
					if (resultSet.next())
						d3 = resultSet.getDouble(1);
				}
				catch (SQLException _ex) {
					MessageDialogs.showError(this, _ex.getMessage());
					return;
				}
				finally {
					try {
						resultSet.close();
					}
					catch (SQLException _ex) {
						_ex.printStackTrace();
					}
				}
				d3 -= quantity + loss;
				d3 = Math.max(d3, 0.0D);
				sql = "UPDATE SOAK " + "SET QUANTITY=" + d3 + " WHERE CONTAINER='"
						+ sourceType + "' AND BATCH_ID='" + batchHeader + "'";
			}
			Database.getInstance().executeUpdate(sql);
		}
		else if (processType.equals(Messages.getString("Process.Bulk"))) {
			if (endProcess) {
				sql = "UPDATE AGE "
						+ "SET END_DATE='" + endDate
						+ "',QUANTITY=0" + " WHERE CONTAINER='" + sourceType
						+ "' AND BATCH_ID='" + batchHeader + "'";
			}
			else {
				query = "SELECT QUANTITY FROM AGE WHERE CONTAINER='"
						+ sourceType + "'" + " AND BATCH_ID='" + batchHeader + "'";
				double d4 = 0.0D;
				resultSet = Database.getInstance().executeQuery(query);
				try {
					if (resultSet.next())
						d4 = resultSet.getDouble(1);
				}
				catch (SQLException _ex) {
					MessageDialogs.showError(this, _ex.getMessage());
					return;
				}
				finally {
					try {
						resultSet.close();
					}
					catch (SQLException _ex) {
						_ex.printStackTrace();
					}
				}
				d4 -= quantity + loss;
				d4 = Math.max(d4, 0.0D);
				sql = "UPDATE AGE " + "SET QUANTITY=" + d4 + " WHERE CONTAINER='"
						+ sourceType + "' AND BATCH_ID='" + batchHeader + "'";
			}
			Database.getInstance().executeUpdate(sql);
		}
		else if (processType.equals(Messages.getString("Process.Sur"))) {
			if (endProcess) {
				sql = "UPDATE SURLIE_AGE " + "SET END_DATE='" + endDate
						+ "',QUANTITY=0" + " WHERE CONTAINER='" + sourceType
						+ "' AND BATCH_ID='" + batchHeader + "'";
			}
			else {
				query = "SELECT QUANTITY FROM SURLIE_AGE WHERE CONTAINER='"
						+ sourceType + "'" + " AND BATCH_ID='" + batchHeader + "'";
				double d5 = 0.0D;
				resultSet = Database.getInstance().executeQuery(query);
				try {
					if (resultSet.next())
						d5 = resultSet.getDouble(1);
				} catch (SQLException _ex) {
					MessageDialogs.showError(this, _ex.getMessage());
					return;
				} finally {
					try {
						resultSet.close();
					}
					catch (SQLException _ex) {
						_ex.printStackTrace();
					}
				}
				d5 -= quantity + loss;
				d5 = Math.max(d5, 0.0D);
				sql = "UPDATE SURLIE_AGE " + "SET QUANTITY=" + d5
						+ " WHERE CONTAINER='" + sourceType
						+ "' AND BATCH_ID='" + batchHeader + "'";
			}
			Database.getInstance().executeUpdate(sql);
		}
		// On the normal path this runs after both sides, so the view shows the new quantities. The
		// early returns after a failed source read skip it.
		loadView(getBatchName());
	}

	/**
	 * Text of the latest update or insert; each branch reassigns it before running it.
	 */
	private String sql;

	/**
	 * Text of the latest select; reassigned before each read.
	 */
	private String query;

	/**
	 * Supplies the source container's process through getSelectedBatch.
	 */
	private RackingForm containerState;
}
