/*
 * Builds a scratch table, CONTAINER_STATUS, seeded with one row per row of CONTAINERS, then lays
 * every active process record over it so that containers claimed by more than one process end up
 * flagged. The constructor queues the table's drop, create and index statements on a shared batch
 * statement and then calls refresh(). refresh() queues a reset of the table, walks each process
 * table, and calls recordContainer() for every usable row after loading that row's values into
 * instance fields. All queued statements run together in one executeBatch() near the end of
 * refresh(). After that, matching alcoholic and malolactic rows are unflagged, and the names still
 * flagged are written into the report that getReport() and isConflicted() expose.
 */
package com.alvalix.amphora;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

/**
 * Used to ensure that a container is not recorded as being active in more than one
 * process at the same time. The recordContainer() method is called for each active
 * record of each process. The status of the container being passed to the method is
 * recorded by that method. Once all records have been passed into the method, the
 * table can be interrogated in order to discover those containers which are active
 * in multiple processes at the same time.
 */
class ContainerStatus {

    /**
     * Owner passed to Messages.showError so that SQL errors raised during refresh() are shown
     * against the application.
     */
    private Amphora app;
    private String query = "";
    private ResultSet results = null;
    private ResultSet matchResults = null;
    /**
     * containerName, batchId, processName and quantity are the implicit arguments of
     * recordContainer(), which takes no parameters. refresh() must set all four before each call.
     * Names and batch ids are stored with single quotes already doubled, ready to be embedded in
     * SQL literals.
     */
    private String containerName = "";
    private String batchId = "";
    private String processName = "";
    private double quantity = 0;
    /**
     * Created once in the constructor and reused by every refresh(). Statements added here do not
     * run until executeBatch() in refresh(), so the table is built and filled in exactly the order
     * the statements were queued. JDBC empties the batch after executeBatch() returns, so each
     * refresh() starts with an empty queue.
     */
    private Statement batchStatement;
    private String sqlText = "";
    /**
     * Names already seen during the current refresh(). It decides whether recordContainer() treats
     * a container as a first claim or as a conflicting one. refresh() replaces it before each
     * pass.
     */
    private ArrayList processedContainers;
    /**
     * Set to true only when the final query of refresh() returns at least one flagged row. It is
     * reset to false at the start of each refresh().
     */
    private boolean conflicted = false;
    /**
     * Rebuilt by every refresh(). Because the constructor always calls refresh(), it is non-null
     * once construction finishes.
     */
    private StringBuffer report;
    
    /**
     * Constructor
     * @param app Reference to the Amphora instance
     */
    public ContainerStatus(Amphora app) {
        this.app = app;
        // Only the DDL is queued here. Nothing reaches the database until refresh() runs the
        // batch, so a failure in these statements shows up there rather than in this try block.
        Connection conn= Database.getInstance().getConnection();
        try {
            this.batchStatement = conn.createStatement();
            // Dropping first lets the constructor run repeatedly against a database where the
            // table was left over from an earlier instance.
            this.sqlText = "DROP TABLE IF EXISTS CONTAINER_STATUS";
            this.batchStatement.addBatch(this.sqlText);
            // The only difference between the two branches is the MySQL table engine clause. The
            // column list must stay identical in both because later statements insert into and
            // update these columns by name.
            if(Database.getInstance().getDatabaseType().equals("MYSQL")) {
                this.sqlText = "CREATE TABLE CONTAINER_STATUS(" +
                "FLAG BOOLEAN," + 
                "NAME VARCHAR(255)," + 
                "LOCATION VARCHAR(255)," + 
                "GROUPS VARCHAR(255)," + 
                "BATCH_ID VARCHAR(255)," + 
                "PROCESS VARCHAR(255)," + 
                "QUANTITY DOUBLE" +
                ") ENGINE = INNODB";
            } else {
                this.sqlText = "CREATE TABLE CONTAINER_STATUS(" +
                "FLAG BOOLEAN," + 
                "NAME VARCHAR(255)," + 
                "LOCATION VARCHAR(255)," + 
                "GROUPS VARCHAR(255)," + 
                "BATCH_ID VARCHAR(255)," + 
                "PROCESS VARCHAR(255)," + 
                "QUANTITY DOUBLE" +
                ")";
            }
            this.batchStatement.addBatch(this.sqlText);
            // NAME and BATCH_ID are the columns that the per-container UPDATEs and the later
            // reconciliation queries filter on.
            this.sqlText = "CREATE INDEX CONTAINER_STATUS_NAME " +
            "ON CONTAINER_STATUS(NAME)";
            this.batchStatement.addBatch(this.sqlText);
            this.sqlText = "CREATE INDEX CONTAINER_STATUS_BATCH_ID " +
            "ON CONTAINER_STATUS(BATCH_ID)";
            this.batchStatement.addBatch(this.sqlText);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Runs the queued DDL together with the first fill of the table, so a newly constructed
        // instance already holds a report.
        refresh();
    }
    
    /**
     * Gets a report relating to container conflicts.
     * @return The report relating to container conflicts as a String
     */
    public final String getReport() {
        // Returns the text assembled by the latest refresh(). When no container is flagged, it
        // holds only the fixed explanatory header.
        return report.toString();
    }
    
    /**
     * Get status information relating to container conflicts.
     * @return 
     * <ul>
     * <li>true - A container is active in more than one process at the same time</li>
     * <li>false - There are no container conflicts</li>
     * </ul>
     */
    public final boolean isConflicted() {
        // Reflects the state at the end of the latest refresh(), not the live database.
        return conflicted;
    }
    
    /**
     * Records the status of the current container. If the container has not been
     * processed already, then its record in the table is updated with the current
     * process details. If the container has already been processed, then a further
     * record is added for it and it is flagged as being conflicted in the table.
     */
    public final void recordContainer() {
        // On the first claim, the container's seeded row is taken over by the current process. On
        // any later claim, that row is left alone and a separate row is added instead.
        if (!this.processedContainers.contains(this.containerName)) {
            this.processedContainers.add(this.containerName);
            // Queued rather than executed, so it runs after the seeding INSERT and reset UPDATE
            // that refresh() queued earlier. FLAG=0 marks this single claim as not conflicted. The
            // WHERE clause matches by name only, so every row with that name is updated.
            this.sqlText = "UPDATE CONTAINER_STATUS SET" +
            " BATCH_ID='" + this.batchId + "'," + 
            " QUANTITY=" + this.quantity + "," +
            " FLAG=0," + 
            " PROCESS='" + this.processName + "'" + 
            " WHERE NAME='" + this.containerName + "';";
            try {
                this.batchStatement.addBatch(this.sqlText);
            } catch (SQLException e) {
                e.printStackTrace();
            } // try {
        } else {
            // The container has already been recorded as processed. Get its 
            // details from the containers table, add a record for it and flag 
            // it as conflicted, since it is present in more than one process 
            // at the same time.
            String location = "";
            String groups = "";
            // Unlike the queued statements, this lookup runs immediately against CONTAINERS,
            // because the location and groups values are needed to build the INSERT text now.
            this.query = "SELECT LOCATION,GROUPS FROM CONTAINERS " +
            "WHERE NAME='" + this.containerName + "'";
            Statement statement = null;
            try {
                statement = Database.getInstance().getConnection().createStatement();
                this.matchResults = statement.executeQuery(this.query);
            } catch (SQLException e) {
                e.printStackTrace();
            } // try {
            try {
                // Only the first matching CONTAINERS row is used. If there is none, location and
                // groups stay empty and the INSERT still proceeds.
                if (this.matchResults.next()) {
                    String value = this.matchResults.getString(1);
                    if (value != null) location = value.replaceAll("'", "''");
                    value = this.matchResults.getString(2);
                    if (value != null) groups = value.replaceAll("'", "''");
                } // if
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (statement != null) {
                        statement.close();
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            } // try {
            // The new row carries FLAG=1 and the current process details. For example, if tank T1
            // appears first in one process and then in another, the second call adds this row for
            // the second process.
            this.sqlText = "INSERT INTO CONTAINER_STATUS (" +
            "FLAG," + "NAME," + "LOCATION," + "GROUPS," + 
            "BATCH_ID," + "PROCESS," + "QUANTITY" + ") VALUES (" +
            "1" + "," + 
            "'" + this.containerName + "'," + 
            "'" + location + "'," + 
            "'" + groups + "'," + 
            "'" + this.batchId + "'," + 
            "'" + this.processName + "'," + 
            this.quantity + 
            ")";
            try {
                this.batchStatement.addBatch(this.sqlText);
            } catch (SQLException e) {
                e.printStackTrace();
            } // try {
            // This marks every row of the container, including the one claimed on first sighting.
            // In the T1 example, both rows end with FLAG=1, so the container is reported even
            // though only the second call detected the clash.
            this.sqlText = "UPDATE CONTAINER_STATUS SET FLAG=1" + 
            " WHERE NAME='" + this.containerName + "'";
            try {
                this.batchStatement.addBatch(this.sqlText);
            } catch (SQLException e) {
                e.printStackTrace();
            } // try {            
        } // if .. else ..
    }
    
    /**
     * Refreshes/regenerates the data within the status table. Calls the recordContainer()
     * method for every record in each of the process tables in order to examine the status
     * of each container which appears in each process table in order to ensure that no
     * containers appear in multiple processes at the same time.
     */
    public final void refresh() {
        // Resets all per-pass state so that a repeated refresh() does not carry over names, report
        // text or the conflict result from a previous pass.
        this.processedContainers = new ArrayList();
        this.report = new StringBuffer();
        this.conflicted = false;
        try {
            // Clears the table before reseeding. This runs after the constructor's DROP and CREATE
            // because it is queued behind them on the same batch.
            this.sqlText = "DELETE FROM CONTAINER_STATUS";
            this.batchStatement.addBatch(this.sqlText);
            // Seeds the table with one row per row of CONTAINERS, so that first-claim UPDATEs in
            // recordContainer() have a row to land on.
            this.sqlText = "INSERT INTO CONTAINER_STATUS (" +
            "NAME,LOCATION,GROUPS" + ") " + 
            "(SELECT NAME,LOCATION,GROUPS FROM CONTAINERS" + ")";
            this.batchStatement.addBatch(this.sqlText);
            // Gives every seeded row neutral defaults; containers no process claims keep PROCESS
            // 'Empty'. FLAG is not set here.
            this.sqlText = "UPDATE CONTAINER_STATUS SET" +
            " PROCESS='Empty'," +
            " BATCH_ID=''," +
            " QUANTITY=0";
            this.batchStatement.addBatch(this.sqlText);
        } catch (SQLException e) {
            e.printStackTrace();
        } // try {
        // Each process query keeps only rows whose end date equals the start date or lies after
        // the current date, and whose quantity is nonzero. Process tables are walked in a fixed
        // order, and the first one to claim a container owns its seeded row.
        this.query = "SELECT BATCH_ID,CONTAINER,QUANTITY " +
        "FROM AGE " + 
        "WHERE (END_DATE=START_DATE OR END_DATE>CURRENT_DATE) " +
        "AND QUANTITY!=0";
        this.results = Database.getInstance().executeQuery(this.query);
        // processName is set once per table, before its rows are read, so that every
        // recordContainer() call for that table records the same process label.
        this.processName = MessageBundle.lookup("Process.Bulk");
        try {
            while (this.results.next()) {
                // Escaping happens here, before recordContainer() embeds the value in SQL text. An
                // SQLException ends the loop for this table only; the next table is still
                // processed.
                this.containerName = this.results.getString(2).replaceAll("'", "''");
                this.batchId = this.results.getString(1).replaceAll("'", "''");
                this.quantity = this.results.getDouble(3);
                // Rows with an empty container name are skipped, so they never claim a container.
                if (!this.containerName.equals("")) {
                    recordContainer();
                } // if (!this.containerName.equals("")) {
            } // while ..
        } catch (SQLException e) {
            Messages.showError(this.app,e.getMessage());
        } // try {
        this.query = "SELECT BATCH_ID,CONTAINER,QUANTITY " +
        "FROM SURLIE_AGE " + 
        "WHERE (END_DATE=START_DATE OR END_DATE>CURRENT_DATE) " +
        "AND QUANTITY!=0";
        this.results = Database.getInstance().executeQuery(this.query);
        this.processName = MessageBundle.lookup("Process.Sur");
        try {
            while (this.results.next()) {
                this.containerName = this.results.getString(2).replaceAll("'", "''");
                this.batchId = this.results.getString(1).replaceAll("'", "''");
                this.quantity = this.results.getDouble(3);
                if (!this.containerName.equals("")) {
                    recordContainer();
                } // if (!this.containerName.equals("")) {
            } // while ..
        } catch (SQLException e) {
            Messages.showError(this.app,e.getMessage());
        } // try {
        this.query = "SELECT BATCH_ID,CONTAINER,QUANTITY " +
        "FROM COLD_SETTLE " + 
        "WHERE (END_DATE=START_DATE OR END_DATE>CURRENT_DATE) " +
        "AND QUANTITY!=0";
        this.results = Database.getInstance().executeQuery(this.query);
        this.processName = MessageBundle.lookup("Process.Settle");
        try {
            while (this.results.next()) {
                this.containerName = this.results.getString(2).replaceAll("'", "''");
                this.batchId = this.results.getString(1).replaceAll("'", "''");
                this.quantity = this.results.getDouble(3);
                if (!this.containerName.equals("")) {
                    recordContainer();
                } // if (!this.containerName.equals("")) {
            } // while ..
        } catch (SQLException e) {
            Messages.showError(this.app,e.getMessage());
        } // try {
        this.query = "SELECT BATCH_ID,CONTAINER,QUANTITY " +
        "FROM COLD_STABLE " + 
        "WHERE (END_DATE=START_DATE OR END_DATE>CURRENT_DATE) " +
        "AND QUANTITY!=0";
        this.results = Database.getInstance().executeQuery(this.query);
        this.processName = MessageBundle.lookup("Process.Stable");
        try {
            while (this.results.next()) {
                this.containerName = this.results.getString(2).replaceAll("'", "''");
                this.batchId = this.results.getString(1).replaceAll("'", "''");
                this.quantity = this.results.getDouble(3);
                if (!this.containerName.equals("")) {
                    recordContainer();
                } // if (!this.containerName.equals("")) {
            } // while ..
        } catch (SQLException e) {
            Messages.showError(this.app,e.getMessage());
        } // try {
        // The FERMENTATION table is read three times with different filters. TYPE separates the
        // malolactic and alcoholic passes, and quantity is taken from MUST_QUANTITY rather than
        // QUANTITY.
        this.query = "SELECT BATCH_ID,CONTAINER,MUST_QUANTITY " +
        "FROM FERMENTATION " + 
        "WHERE (END_DATE=START_DATE OR END_DATE>CURRENT_DATE) " +
        "AND TYPE='Malolactic' " +
        "AND MUST_QUANTITY!=0";
        this.results = Database.getInstance().executeQuery(this.query);
        this.processName = MessageBundle.lookup("Process.Mal");
        try {
            while (this.results.next()) {
                this.containerName = this.results.getString(2).replaceAll("'", "''");
                this.batchId = this.results.getString(1).replaceAll("'", "''");
                this.quantity = this.results.getDouble(3);
                if (!this.containerName.equals("")) {
                    recordContainer();
                } // if (!this.containerName.equals("")) {
            } // while ..
        } catch (SQLException e) {
            Messages.showError(this.app,e.getMessage());
        } // try {
        this.query = "SELECT BATCH_ID,CONTAINER,MUST_QUANTITY " +
        "FROM FERMENTATION " + 
        "WHERE (END_DATE=START_DATE OR END_DATE>CURRENT_DATE) " +
        "AND TYPE='Alcoholic' " +
        "AND MUST_QUANTITY!=0 " +
        "ORDER BY CONTAINER";
        this.results = Database.getInstance().executeQuery(this.query);
        this.processName = MessageBundle.lookup("Process.Alc");
        try {
            while (this.results.next()) {
                // In this pass a null CONTAINER is tolerated. It is checked before escaping and
                // again before recordContainer() is called.
                this.containerName = this.results.getString(2);
                if (this.containerName != null) this.containerName = this.containerName.replaceAll("'", "''");
                this.batchId = this.results.getString(1).replaceAll("'", "''");
                this.quantity = this.results.getDouble(3);
                if ((this.containerName != null) && (!this.containerName.equals(""))) { 
                    recordContainer();
                } // if ((this.containerName != null) && (!this.containerName.equals(""))) { 
            } // while ..
        } catch (SQLException e) {
            Messages.showError(this.app,e.getMessage());
        } // try {
        // This pass selects alcoholic rows whose main end date differs from the start date but
        // whose MAC_END/MAC_START pair passes the same active test, with MACERATION=1. The label
        // is a fixed string rather than a bundle lookup.
        this.query = "SELECT BATCH_ID,CONTAINER,MUST_QUANTITY " +
        "FROM FERMENTATION " + 
        "WHERE (END_DATE!=START_DATE) " +
        "AND (MAC_END=MAC_START OR MAC_END>CURRENT_DATE) " +
        "AND TYPE='Alcoholic' " +
        "AND MACERATION=1 " +
        "AND MUST_QUANTITY!=0 " +
        "ORDER BY CONTAINER";
        this.results = Database.getInstance().executeQuery(this.query);
        this.processName = "Extended Maceration";
        try {
            while (this.results.next()) {
                this.containerName = this.results.getString(2);
                if (this.containerName != null) this.containerName = this.containerName.replaceAll("'", "''");
                this.batchId = this.results.getString(1).replaceAll("'", "''");
                this.quantity = this.results.getDouble(3);
                if ((this.containerName != null) && (!this.containerName.equals(""))) { 
                    recordContainer();
                } // if ((this.containerName != null) && (!this.containerName.equals(""))) { 
            } // while ..
        } catch (SQLException e) {
            Messages.showError(this.app,e.getMessage());
        } // try {         
        this.query = "SELECT BATCH_ID,CONTAINER,QUANTITY " +
        "FROM SOAK " + 
        "WHERE (END_DATE=START_DATE OR END_DATE>CURRENT_DATE) " +
        "AND QUANTITY!=0";
        this.results = Database.getInstance().executeQuery(this.query);
        this.processName = MessageBundle.lookup("Process.Soak");
        try {
            while (this.results.next()) {
                this.containerName = this.results.getString(2).replaceAll("'", "''");
                this.batchId = this.results.getString(1).replaceAll("'", "''");
                this.quantity = this.results.getDouble(3);
                if (!this.containerName.equals("")) {
                    recordContainer();
                } // if (!this.containerName.equals("")) {
            } // while ..
        } catch (SQLException e) {
            Messages.showError(this.app,e.getMessage());
        } // try {
        // Each name listed in CUSTOM_PROCESS is used both as the process label and, upper-cased,
        // as the name of the table to read.
        ResultSet custom = Database.getInstance().executeQuery("SELECT PROCESS FROM CUSTOM_PROCESS");
        try {
            while (custom.next()) {
                this.processName = custom.getString(1);
                String table = this.processName.toUpperCase();
                this.query = "SELECT BATCH_ID,CONTAINER,QUANTITY " +
                "FROM " + table + " " + 
                "WHERE (END_DATE=START_DATE OR END_DATE>CURRENT_DATE) " +
                "AND QUANTITY!=0";
                // A separate Statement is used for each custom table, so its result set does not
                // disturb the outer CUSTOM_PROCESS result set still being iterated.
                Statement customStatement = Database.getInstance().getConnection().createStatement();
                this.results = customStatement.executeQuery(this.query);
                try {
                    while (this.results.next()) {
                        this.containerName = this.results.getString(2).replaceAll("'", "''");
                        this.batchId = this.results.getString(1).replaceAll("'", "''");
                        this.quantity = this.results.getDouble(3);
                        if (!this.containerName.equals("")) {
                            recordContainer();
                        } // if (!this.containerName.equals("")) {
                    } // while ..
                } catch (SQLException e) {
                    Messages.showError(this.app,e.getMessage());
                } // try {
                // Closed after each custom table. It is reached only when the inner loop exits,
                // including after an error the inner catch has handled.
                customStatement.close();
            } // while (custom.next()) {
        } catch (SQLException e) {
            Messages.showError(this.app,e.getMessage());
        } // try {
        try {
            // Runs everything queued so far in queue order: DDL from the constructor on the first
            // pass, then the reset, seeding and every per-container statement. The queries below
            // see the table only after this point.
            this.batchStatement.executeBatch();
            
            // Deal with MLF containers recorded in alcoholic then malolactic records
            this.query = "SELECT " +
            "BATCH_ID,NAME,QUANTITY " +
            "FROM CONTAINER_STATUS " + 
            "WHERE FLAG=1 " +
            "AND PROCESS='Malolactic Fermentation'";
            this.results = Database.getInstance().executeQuery(this.query);
            String name = "";            
            ArrayList nameList = new ArrayList();
            ArrayList batchList = new ArrayList();
            ArrayList quantityList = new ArrayList();
            ArrayList alcNameList = new ArrayList();
            ArrayList alcBatchList = new ArrayList();
            ArrayList alcQuantityList = new ArrayList();
            try {
                while (this.results.next()) {
                    // Matches are collected into lists first, so that this result set is fully
                    // read before the field is reused for the match queries below.
                    nameList.add(this.results.getString(2).replaceAll("'","''"));
                    batchList.add(this.results.getString(1).replaceAll("'","''"));
                    quantityList.add(this.results.getDouble(3));
                } // while ..
            } catch (SQLException e) {
                Messages.showError(this.app,e.getMessage());
            } // try {
            // For each flagged malolactic row, looks for a flagged alcoholic row with the same
            // batch, name and quantity. Only the first match is kept.
            for (int i = 0; i < nameList.size(); i++) {
                String matchQuery = "SELECT " +
                "BATCH_ID,NAME,QUANTITY " +
                "FROM CONTAINER_STATUS " + 
                "WHERE FLAG=1 " + 
                "AND PROCESS='Alcoholic Fermentation' " +
                "AND BATCH_ID='" + batchList.get(i) + "' " +
                "AND NAME='" + nameList.get(i) + "' " +
                "AND QUANTITY=" + quantityList.get(i);
                this.matchResults = Database.getInstance().executeQuery(matchQuery);
                if(this.matchResults.next()) {
                    alcNameList.add(this.matchResults.getString(2).replaceAll("'","''"));
                    alcBatchList.add(this.matchResults.getString(1).replaceAll("'","''"));
                    alcQuantityList.add(this.matchResults.getDouble(3));
                } // if(this.matchResults.next()) {
            } // for (int i = 0; i < nameList.size(); i++) {
            // Confirms that the matched alcoholic row corresponds to a FERMENTATION record with
            // MLF=1 and the same must quantity. For example, with tank T3, batch B7 and 500 in
            // both records, the two rows below are set back to FLAG=0 and T3 drops out of the
            // report unless some other row still flags it.
            for (int i = 0; i < alcNameList.size(); i++) {
                String mlfQuery = "SELECT " +
                "BATCH_ID " +
                "FROM FERMENTATION " + 
                "WHERE MLF=1 " +
                "AND BATCH_ID='" + alcBatchList.get(i) + "' " +
                "AND CONTAINER='" + alcNameList.get(i) + "' " +
                "AND MUST_QUANTITY=" + alcQuantityList.get(i);
                // Both UPDATEs run immediately rather than through the batch, because the report
                // query that follows must see their effect.
                if(Database.getInstance().executeQuery(mlfQuery).next()) {
                    this.sqlText = "UPDATE CONTAINER_STATUS SET " +
                    "FLAG=0 WHERE " +
                    "FLAG=1 " +
                    "AND BATCH_ID='" + alcBatchList.get(i) + "' " +
                    "AND NAME='" + alcNameList.get(i) + "' " +
                    "AND QUANTITY=" + alcQuantityList.get(i) + " " +
                    "AND PROCESS='Alcoholic Fermentation'";
                    Database.getInstance().executeUpdateWithId(this.sqlText);
                    this.sqlText = "UPDATE CONTAINER_STATUS SET " +
                    "FLAG=0 WHERE " +
                    "FLAG=1 " +
                    "AND BATCH_ID='" + alcBatchList.get(i) + "' " +
                    "AND NAME='" + alcNameList.get(i) + "' " +
                    "AND QUANTITY=" + alcQuantityList.get(i) + " " +
                    "AND PROCESS='Malolactic Fermentation'";
                    Database.getInstance().executeUpdateWithId(this.sqlText);
                } // if(Database.getInstance().executeQuery(mlfQuery).next()) {
            } // for (int i = 0; i < alcNameList.size(); i++) {            
            // End of MLF containers recorded in alcoholic then malolactic records
            
            this.results = Database.getInstance().executeQuery("SELECT " +
            "NAME FROM CONTAINER_STATUS WHERE FLAG=1");
            // A conflicted container has at least two flagged rows, so this list keeps each name
            // to one report line.
            ArrayList reported = new ArrayList();
            // The fixed header is appended whether or not any conflict is found.
            report.append("The containers listed below and highlighted " +
            "above are recorded as being active in more than one process " + 
            "record at the same time.");
            report.append(" Double click any incorrect entries in the above " + 
            "table in order to edit/delete the incorrect record.");
            report.append(System.getProperty("line.separator"));
            report.append(System.getProperty("line.separator"));
            while (this.results.next()) {
                if (!reported.contains(this.results.getString(1))) {
                    reported.add(this.results.getString(1));
                    // Any flagged row left after reconciliation makes the whole status conflicted.
                    this.conflicted = true;
                    report.append(MessageBundle.lookup("ContainerStatus.0") + 
                    ": " + 
                    MessageBundle.lookup("ContainerStatus.2") + ":   "); 
                    report.append(this.results.getString(1).replaceAll("''","'"));
                    report.append(System.getProperty("line.separator"));
                } // if (!reported.contains(this.results.getString(1))) {
            } // while (this.results.next()) {
        } catch (SQLException e) {
            Messages.showError(this.app,e.getMessage());
        } finally {
            try {
                // Closes the last result set assigned to each field. Earlier result sets that were
                // overwritten during the pass are not reached here.
                this.results.close();
                if (this.matchResults != null) {
                    this.matchResults.close();
                } // if (this.matchResults != null) {
            } catch (SQLException e) {
                e.printStackTrace();
            } // try {
        } // try {
    }
    
}
