/*
 * Rebuilds the CONTAINER_STATUS table from the CONTAINERS table and the open process records, and
 * collects a report of containers named in more than one open record. The constructor queues the
 * table's drop, re-creation and indexes on one Statement's batch, then calls build. build queues a
 * reset of every container to Empty and reads seven process queries in turn, while
 * processContainer turns each current row into queued updates or inserts. Nothing is written until
 * build ends with executeBatch, so the queued statements run in the order they were added.
 */
package com.alvalix.amphora;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

/**
 * This class encapsulates a process that reviews the inventory database to
 * determine what tanks already used. It writes the table 'Container_status'
 * with information regarding the tanks. This data is used to display the tanks
 * in the view window.
 *  
 */
class Refresher {

    private Amphora amphora;

    /**
     * query and sql are scratch strings reused for each read and each queued write.
     */
    private String query = "";

    /**
     * Reassigned for every process query; only the last one is still held when build finishes.
     */
    private ResultSet resultSet = null;

    private ResultSet lookupResultSet = null;

    /**
     * containerName, batchId, processName and quantity describe the row being handled. build sets
     * them before each processContainer call, which reads them instead of taking parameters; names
     * and batch ids already have their quotes doubled.
     */
    private String containerName = "";

    private String batchId = "";

    private String processName = "";

    private double quantity = 0;

    /**
     * Collects every write from both the constructor and build into a single batch.
     */
    private Statement statement;

    private String sql = "";

    /**
     * Names already given their first UPDATE during the current build, compared with equals on the
     * quote-doubled text.
     */
    private ArrayList processedContainers; // Track processed containers

    /**
     * One line per repeated container, filled during build and returned by getReport.
     */
    private StringBuffer report;

    /************************************************************************************************************************************************
     * Constructor
     ***********************************************************************************************************************************************/
    public Refresher(final Amphora amphora) {

        this.amphora = amphora;

        Connection connection = Database.getInstance().getConnection();

        try {
            statement = connection.createStatement();

            // These statements are only queued here; they run ahead of build's statements when
            // build calls executeBatch.
            sql = "DROP TABLE IF EXISTS CONTAINER_STATUS";
            statement.addBatch(sql);

            sql = "CREATE TABLE CONTAINER_STATUS(FLAG BOOLEAN,NAME VARCHAR(255),LOCATION VARCHAR(255),GROUPS VARCHAR(255),BATCH_ID VARCHAR(255),PROCESS VARCHAR(255),QUANTITY DOUBLE)";
            statement.addBatch(sql);

            //      Create the indexes
            sql = "CREATE INDEX CONTAINER_STATUS_NAME ON CONTAINER_STATUS(NAME)";
            statement.addBatch(sql);

            sql = "CREATE INDEX CONTAINER_STATUS_BATCH_ID ON CONTAINER_STATUS(BATCH_ID)";
            statement.addBatch(sql);

        } catch (SQLException e) {
            // If queuing fails, the trace is printed and build still runs.
            e.printStackTrace();
        }

        build();

    } //End constructor

    /************************************************************************************************************************************************
     * Return container status report
     * 
     * @return report status report.
     ***********************************************************************************************************************************************/
    public final String getReport() {

        return report.toString();
    }

    /************************************************************************************************************************************************
     * Method to process a tank. If a tank is used for the first time, enters the
     * name, contents and volume. If occupied, displays previous status in the
     * report.
     ***********************************************************************************************************************************************/
    public final void processContainer() {

        // The first sighting of a name in a build updates its existing row; each later sighting
        // adds a row and a report line. For example, if tank T1 is open in AGE and then in SOAK,
        // the AGE row sets it to bulk with FLAG 0; the SOAK row then inserts a second T1 row and
        // flags both.
        if (!processedContainers.contains(containerName)) {

            processedContainers.add(containerName);

            // FLAG 0 marks a single occupant; quantity is appended in double form, such as 250.0.
            sql = "UPDATE CONTAINER_STATUS SET BATCH_ID='" + batchId + "',QUANTITY=" + quantity + ",FLAG=0,PROCESS='" + processName + "' WHERE NAME='" + containerName + "';";

            try {
                statement.addBatch(sql);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        else {

            // Location and groups stay empty when CONTAINERS has no matching row or the value is
            // null.
            String location = "";
            String groups = "";

            query = "SELECT LOCATION,GROUPS FROM CONTAINERS WHERE NAME='" + containerName + "'";

            // This lookup runs at once rather than being queued, and it reads CONTAINERS, not the
            // status table.
            lookupResultSet = Database.getInstance().executeQuery(query);

            try {
                if (lookupResultSet.next()) {
                    String value = lookupResultSet.getString(1);
                    if (value != null) location = value.replaceAll("'", "''");
                    value = lookupResultSet.getString(2);
                    if (value != null) groups = value.replaceAll("'", "''");
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }

            sql = "INSERT INTO CONTAINER_STATUS (FLAG,NAME,LOCATION,GROUPS,BATCH_ID,PROCESS,QUANTITY) " + "VALUES (1,'" + containerName + "','" + location + "','" + groups + "','" + batchId + "','" + processName + "'," + quantity + ")";

            try {
                statement.addBatch(sql);
            } catch (SQLException e) {
                e.printStackTrace();
            }

            // Because the batch keeps order, this runs after the INSERT and flags every row with
            // this name, including the first one set to FLAG 0.
            sql = "UPDATE CONTAINER_STATUS SET FLAG=1 WHERE NAME='" + containerName + "'";

            try {
                statement.addBatch(sql);
            } catch (SQLException e) {
                e.printStackTrace();
            }

            // A container open in three records produces two lines here.
            report.append(Messages.getString("ContainerStatus.0") + ": " + Messages.getString("ContainerStatus.2") + ":   ");
            // The report shows the name with doubled quotes collapsed, so Tank''s A reads Tank's
            // A.
            report.append(containerName.replaceAll("''", "'"));
            report.append(System.getProperty("line.separator"));
        }

    } // End processContainer

    /************************************************************************************************************************************************
     * Methods which are fired to do the Container_status table rebuild
     ***********************************************************************************************************************************************/
    public final void build() {

        // Resetting both here means each build reports only its own repeats.
        processedContainers = new ArrayList();
        report = new StringBuffer();

        try {
            // Every container gets exactly one row, copied from CONTAINERS, before any process row
            // is applied.
            sql = "DELETE FROM CONTAINER_STATUS";
            statement.addBatch(sql);

            sql = "INSERT INTO CONTAINER_STATUS (NAME,LOCATION,GROUPS) (SELECT NAME,LOCATION,GROUPS FROM CONTAINERS)";
            statement.addBatch(sql);

            // Containers with no open record keep this Empty, zero-quantity state.
            sql = "UPDATE CONTAINER_STATUS SET PROCESS='Empty',BATCH_ID='', QUANTITY=0";
            statement.addBatch(sql);

        } catch (SQLException e1) {
            e1.printStackTrace();
        }

        //  Required: name, batch id, process, volume

        query = "SELECT BATCH_ID,CONTAINER,QUANTITY FROM AGE WHERE (END_DATE=START_DATE OR END_DATE>CURRENT_DATE) AND QUANTITY!=0";

        resultSet = Database.getInstance().executeQuery(query);

        // Set once before the loop, so every row of this query is tagged with the same process.
        processName = Messages.getString("Process.Bulk");

        try {
            while (resultSet.next()) {
                containerName = resultSet.getString(2).replaceAll("'", "''");
                batchId = resultSet.getString(1).replaceAll("'", "''");
                quantity = resultSet.getDouble(3);
                // Rows with an empty container name are skipped.
                if (!containerName.equals("")) processContainer();
            }
        } catch (SQLException ex) {
            // An SQLException stops reading this query's rows and shows the message; the later
            // queries are still read.
            MessageDialogs.showError(amphora, ex.getMessage());
        }

        query = "SELECT BATCH_ID,CONTAINER,QUANTITY FROM SURLIE_AGE WHERE (END_DATE=START_DATE OR END_DATE>CURRENT_DATE) AND QUANTITY!=0";

        resultSet = Database.getInstance().executeQuery(query);

        processName = Messages.getString("Process.Sur");

        try {
            while (resultSet.next()) {
                containerName = resultSet.getString(2).replaceAll("'", "''");
                batchId = resultSet.getString(1).replaceAll("'", "''");
                quantity = resultSet.getDouble(3);
                if (!containerName.equals("")) processContainer();
            }
        } catch (SQLException e) {
            MessageDialogs.showError(amphora, e.getMessage());
        }

        query = "SELECT BATCH_ID,CONTAINER,QUANTITY FROM COLD_SETTLE WHERE (END_DATE=START_DATE OR END_DATE>CURRENT_DATE) AND QUANTITY!=0";

        resultSet = Database.getInstance().executeQuery(query);

        processName = Messages.getString("Process.Settle");

        try {
            while (resultSet.next()) {
                containerName = resultSet.getString(2).replaceAll("'", "''");
                batchId = resultSet.getString(1).replaceAll("'", "''");
                quantity = resultSet.getDouble(3);
                if (!containerName.equals("")) processContainer();
            }
        } catch (SQLException e) {
            MessageDialogs.showError(amphora, e.getMessage());
        }

        query = "SELECT BATCH_ID,CONTAINER,QUANTITY FROM COLD_STABLE WHERE (END_DATE=START_DATE OR END_DATE>CURRENT_DATE) AND QUANTITY!=0";

        resultSet = Database.getInstance().executeQuery(query);

        processName = Messages.getString("Process.Stable");

        try {
            while (resultSet.next()) {
                containerName = resultSet.getString(2).replaceAll("'", "''");
                batchId = resultSet.getString(1).replaceAll("'", "''");
                quantity = resultSet.getDouble(3);
                if (!containerName.equals("")) processContainer();
            }
        } catch (SQLException e) {
            MessageDialogs.showError(amphora, e.getMessage());
        }

        // FERMENTATION is read twice, split by TYPE, using MUST_QUANTITY as the volume.
        query = "SELECT BATCH_ID,CONTAINER,MUST_QUANTITY FROM FERMENTATION WHERE (END_DATE=START_DATE OR END_DATE>CURRENT_DATE) AND TYPE='Malolactic' AND MUST_QUANTITY!=0";

        resultSet = Database.getInstance().executeQuery(query);

        processName = Messages.getString("Process.Mal");

        try {
            while (resultSet.next()) {
                containerName = resultSet.getString(2).replaceAll("'", "''");
                batchId = resultSet.getString(1).replaceAll("'", "''");
                quantity = resultSet.getDouble(3);
                if (!containerName.equals("")) processContainer();
            }
        } catch (SQLException e) {
            MessageDialogs.showError(amphora, e.getMessage());
        }

        query = "SELECT BATCH_ID,CONTAINER,MUST_QUANTITY FROM FERMENTATION WHERE (END_DATE=START_DATE OR END_DATE>CURRENT_DATE) AND TYPE='Alcoholic' AND MUST_QUANTITY!=0 ORDER BY CONTAINER";

        resultSet = Database.getInstance().executeQuery(query);

        processName = Messages.getString("Process.Alc");

        try {
            while (resultSet.next()) {
                containerName = resultSet.getString(2);
                if (containerName != null) containerName = containerName.replaceAll("'", "''");
                batchId = resultSet.getString(1).replaceAll("'", "''");
                quantity = resultSet.getDouble(3);
                // Here rows whose container is null are skipped as well as empty ones.
                if ((containerName != null) && !containerName.equals("")) processContainer();
            }
        } catch (SQLException e) {
            MessageDialogs.showError(amphora, e.getMessage());
        }

        query = "SELECT BATCH_ID,CONTAINER,QUANTITY FROM SOAK WHERE (END_DATE=START_DATE OR END_DATE>CURRENT_DATE) AND QUANTITY!=0";

        resultSet = Database.getInstance().executeQuery(query);

        processName = Messages.getString("Process.Soak");

        try {
            while (resultSet.next()) {
                containerName = resultSet.getString(2).replaceAll("'", "''");
                batchId = resultSet.getString(1).replaceAll("'", "''");
                quantity = resultSet.getDouble(3);
                if (!containerName.equals("")) processContainer();
            }
        } catch (SQLException e) {
            MessageDialogs.showError(amphora, e.getMessage());
        }

        try {
            // Runs everything queued since construction, in order; a failure is printed and shown
            // to the user.
            statement.executeBatch();
        } catch (SQLException e) {
            e.printStackTrace();
            MessageDialogs.showError(amphora, e.getMessage());
        } finally {
            try {
                // Closes the result set from the last query and the last lookup, if any was made.
                resultSet.close();
                if (lookupResultSet != null) lookupResultSet.close();
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
        }

    } // End build

} // End class
