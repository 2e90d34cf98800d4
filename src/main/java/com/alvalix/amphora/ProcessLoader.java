/*
 * Builds a PROCESS table that lists each process step of one batch, gathered from the
 * fermentation, ageing, soak, settle and stabilization tables and from every table named in
 * CUSTOM_PROCESS. The constructor queues a drop and re-create of PROCESS on one Statement.
 * loadProcesses then queues a DELETE and, through addProcess, one INSERT per source row, and sends
 * all of it in a single executeBatch at the end. Source rows are read one query at a time through
 * queryForBatch, which keeps only the latest ResultSet open in a shared field. addProcess picks a
 * day count and a status for each row from its dates and quantity.
 */
package com.alvalix.amphora;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * <p> Title:ProcessLoader </p>
 * <p/>
 * <p> Description:Loads Data from the fermentation table into the temporary
 * table process
 * <p/>
 * </p>
 */

class ProcessLoader
{
    /**
     * Scratch holders for the SQL text being queued and the SELECT being run; each step overwrites
     * them, so a value matters only until the next statement is built.
     */
    private String sql, query;
    /**
     * Collects every DDL, DELETE and INSERT as a batch entry; nothing reaches the database until
     * executeBatch runs in loadProcesses.
     */
    private Statement batchStatement;
    /**
     * The one open source-row ResultSet; queryForBatch and the end of loadProcesses close it,
     * together with its statement, before it is replaced or dropped.
     */
    private ResultSet resultSet = null;
    /**
     * Formatted start and end dates of the row addProcess is writing; they are only read within
     * that same call.
     */
    private String startText;
    private String endText;

    /**
     * Constructs a new ProcessLoader
     */

    public ProcessLoader(String batchId)
    {
        //create batch
        Connection connection = Database.getInstance().getConnection();
        // If creating the statement or queuing the DDL fails, the error is shown and the
        // constructor returns without calling loadProcesses, so no rows are read.
        try
        {
            batchStatement = connection.createStatement();

            //create temporary table to hold process information
            sql = "DROP TABLE IF EXISTS PROCESS";
            // Dropping first means the CREATE that follows never meets an existing PROCESS table;
            // both run only when the batch executes.
            batchStatement.addBatch(sql);
            // Only the MySQL variant appends ENGINE = INNODB; the column list is the same for both
            // database types.
            if (Database.getInstance().getDatabaseType().equals("MYSQL"))
                sql = "CREATE TABLE PROCESS(CONTAINER VARCHAR(255),QUANTITY DOUBLE,START_DATE DATE,END_DATE DATE,LENGTH INT," +
                        "PROCESS VARCHAR(255),STATUS VARCHAR(25),TASK_ID INT) ENGINE = INNODB";
            else
                sql = "CREATE TABLE PROCESS(CONTAINER VARCHAR(255),QUANTITY DOUBLE,START_DATE DATE,END_DATE DATE,LENGTH INT," +
                        "PROCESS VARCHAR(255),STATUS VARCHAR(25),TASK_ID INT)";
            batchStatement.addBatch(sql);


        } catch (SQLException e)
        {
            Messages.showError(null, e.getMessage());
            return;
        }

        //loadProcesses
        loadProcesses(batchId);


    }

    /**
     * Adds processes to temporary table to display.
     *
     * @param batchId id of the batch whose processes are loaded
     */

    public void loadProcesses(String batchId)
    {

        // Clears rows already in PROCESS; on a new instance this entry runs right after the queued
        // CREATE, so it acts on an empty table.
        sql = "DELETE FROM PROCESS";
        try
        {
            // A failure to queue the DELETE is only printed, and loading goes on.
            batchStatement.addBatch(sql);
        } catch (SQLException e)
        {
            e.printStackTrace();
        }
        //get data from fermentation table

        //add alchoholic

        //if database is MYSQL get difference between two dates
        if (Database.getInstance().getDatabaseType().equals("MYSQL"))
        {
            // Columns 5 and 6 are END_DATE minus START_DATE and today minus START_DATE in days.
            // MySQL DATEDIFF takes (later, earlier) while the other branch takes a 'dd' unit with
            // (earlier, later), so both give the same counts: start 1 March, end 15 March gives
            // 14.
            query =
                    "SELECT START_DATE,END_DATE,CONTAINER,MUST_QUANTITY,DATEDIFF(END_DATE,START_DATE),DATEDIFF(CURRENT_DATE,START_DATE),TASK_ID FROM FERMENTATION " +
                            "WHERE TYPE='Alcoholic' AND BATCH_ID=?";
        } else
        {
            query =
                    "SELECT START_DATE,END_DATE,CONTAINER,MUST_QUANTITY,DATEDIFF('dd',START_DATE,END_DATE),DATEDIFF('dd',START_DATE,CURRENT_DATE),TASK_ID FROM FERMENTATION " +
                            "WHERE TYPE='Alcoholic' AND BATCH_ID=?";
        }
        try
        {
            // The batch id is bound to the query's placeholder, and queryForBatch closes the
            // previous result set before this one opens.
            resultSet = queryForBatch(query, batchId);
            while (resultSet.next())
            {
                {
                    // Columns map to addProcess as container (3), quantity (4), start (1), end
                    // (2), completed length (5), active length (6), task id (7). Single quotes in
                    // the container are doubled because addProcess puts it inside a quoted SQL
                    // literal.
                    addProcess(MessageBundle.lookup("Process.Alc"),

                            resultSet.getString(3).replaceAll("'", "''"),
                            resultSet.getDouble(4),
                            resultSet.getDate(1),
                            resultSet.getDate(2),
                            resultSet.getInt(5),
                            resultSet.getInt(6),
                            resultSet.getInt(7));
                }
            }
        } catch (SQLException e)
        {
            // A failed section is reported and skipped; the later sections and the final
            // executeBatch still run.
            Messages.showError(null, e.getMessage());
        }


        //add extended macerations
        //if database is MYSQL get difference between two dates
        if (Database.getInstance().getDatabaseType().equals("MYSQL"))
        {
            // Uses MAC_START and MAC_END of alcoholic fermentations with MACERATION=1, so one
            // fermentation row can appear both here and in the alcoholic section.
            query =
                    "SELECT MAC_START,MAC_END,CONTAINER,MUST_QUANTITY,DATEDIFF(MAC_END,MAC_START),DATEDIFF(CURRENT_DATE,MAC_START),TASK_ID FROM FERMENTATION " +
                            "WHERE MACERATION=1 AND TYPE='Alcoholic' AND BATCH_ID=?";
        } else
        {
            query =
                    "SELECT MAC_START,MAC_END,CONTAINER,MUST_QUANTITY,DATEDIFF('dd',MAC_START,MAC_END),DATEDIFF('dd',MAC_START,CURRENT_DATE),TASK_ID FROM FERMENTATION " +
                            "WHERE MACERATION=1 AND TYPE='Alcoholic' AND BATCH_ID=?";
        }
        try
        {
            resultSet = queryForBatch(query, batchId);
            while (resultSet.next())
            {
                {
                    addProcess("Extended Maceration",

                            resultSet.getString(3).replaceAll("'", "''"),
                            resultSet.getDouble(4),
                            resultSet.getDate(1),
                            resultSet.getDate(2),
                            resultSet.getInt(5),
                            resultSet.getInt(6),
                            resultSet.getInt(7));
                }
            }
        } catch (SQLException e)
        {
            Messages.showError(null, e.getMessage());
        }


        //add malolactic
        //if database is MYSQL get difference between two dates
        if (Database.getInstance().getDatabaseType().equals("MYSQL"))
        {
            // Malolactic rows come from the same FERMENTATION table and are told apart by TYPE.
            query =
                    "SELECT START_DATE,END_DATE,CONTAINER,MUST_QUANTITY,DATEDIFF(END_DATE,START_DATE),DATEDIFF(CURRENT_DATE,START_DATE),TASK_ID FROM FERMENTATION " +
                            "WHERE TYPE='Malolactic' AND BATCH_ID=?";
        } else
        {
            query =
                    "SELECT START_DATE,END_DATE,CONTAINER,MUST_QUANTITY,DATEDIFF('dd',START_DATE,END_DATE),DATEDIFF('dd',START_DATE,CURRENT_DATE),TASK_ID FROM FERMENTATION " +
                            "WHERE TYPE='Malolactic' AND BATCH_ID=?";
        }
        try
        {
            resultSet = queryForBatch(query, batchId);
            while (resultSet.next())
            {
                {
                    addProcess(MessageBundle.lookup("Process.Mal"),

                            resultSet.getString(3).replaceAll("'", "''"),
                            resultSet.getDouble(4),
                            resultSet.getDate(1),
                            resultSet.getDate(2),
                            resultSet.getInt(5),
                            resultSet.getInt(6),
                            resultSet.getInt(7));
                }
            }
        } catch (SQLException e)
        {
            Messages.showError(null, e.getMessage());
        }


        //add age
        //if database is MYSQL get difference between two dates
        if (Database.getInstance().getDatabaseType().equals("MYSQL"))
        {
            // The remaining sources are separate tables whose amount column is QUANTITY rather
            // than MUST_QUANTITY; the selected column order stays the same, so the addProcess call
            // is unchanged.
            query =
                    "SELECT START_DATE,END_DATE,CONTAINER,QUANTITY,DATEDIFF(END_DATE,START_DATE),DATEDIFF(CURRENT_DATE,START_DATE),TASK_ID FROM AGE" +
                            " WHERE BATCH_ID=?";
        } else
        {
            query =
                    "SELECT START_DATE,END_DATE,CONTAINER,QUANTITY,DATEDIFF('dd',START_DATE,END_DATE),DATEDIFF('dd',START_DATE,CURRENT_DATE),TASK_ID FROM AGE" +
                            " WHERE BATCH_ID=?";
        }
        try
        {
            resultSet = queryForBatch(query, batchId);
            while (resultSet.next())
            {
                {
                    addProcess(MessageBundle.lookup("Process.Bulk"),

                            resultSet.getString(3).replaceAll("'", "''"),
                            resultSet.getDouble(4),
                            resultSet.getDate(1),
                            resultSet.getDate(2),
                            resultSet.getInt(5),
                            resultSet.getInt(6),
                            resultSet.getInt(7));
                }
            }
        } catch (SQLException e)
        {
            Messages.showError(null, e.getMessage());
        }


        //add surLie
        //if database is MYSQL get difference between two dates
        if (Database.getInstance().getDatabaseType().equals("MYSQL"))
        {
            query =
                    "SELECT START_DATE,END_DATE,CONTAINER,QUANTITY,DATEDIFF(END_DATE,START_DATE),DATEDIFF(CURRENT_DATE,START_DATE),TASK_ID FROM SURLIE_AGE" +
                            " WHERE BATCH_ID=?";
        } else
        {
            query =
                    "SELECT START_DATE,END_DATE,CONTAINER,QUANTITY,DATEDIFF('dd',START_DATE,END_DATE),DATEDIFF('dd',START_DATE,CURRENT_DATE),TASK_ID FROM SURLIE_AGE" +
                            " WHERE BATCH_ID=?";
        }
        try
        {
            resultSet = queryForBatch(query, batchId);
            while (resultSet.next())
            {
                {
                    addProcess(MessageBundle.lookup("Process.Sur"),

                            resultSet.getString(3).replaceAll("'", "''"),
                            resultSet.getDouble(4),
                            resultSet.getDate(1),
                            resultSet.getDate(2),
                            resultSet.getInt(5),
                            resultSet.getInt(6),
                            resultSet.getInt(7));
                }
            }
        } catch (SQLException e)
        {
            Messages.showError(null, e.getMessage());
        }


        //add skin soak
        //if database is MYSQL get difference between two dates
        if (Database.getInstance().getDatabaseType().equals("MYSQL"))
        {
            // Skin soak rows follow the same column layout as ageing.
            query =
                    "SELECT START_DATE,END_DATE,CONTAINER,QUANTITY,DATEDIFF(END_DATE,START_DATE),DATEDIFF(CURRENT_DATE,START_DATE),TASK_ID FROM SOAK" +
                            " WHERE BATCH_ID=?";
        } else
        {
            query =
                    "SELECT START_DATE,END_DATE,CONTAINER,QUANTITY,DATEDIFF('dd',START_DATE,END_DATE),DATEDIFF('dd',START_DATE,CURRENT_DATE),TASK_ID FROM SOAK" +
                            " WHERE BATCH_ID=?";
        }
        try
        {
            resultSet = queryForBatch(query, batchId);
            while (resultSet.next())
            {
                {
                    addProcess(MessageBundle.lookup("Process.Soak"),

                            resultSet.getString(3).replaceAll("'", "''"),
                            resultSet.getDouble(4),
                            resultSet.getDate(1),
                            resultSet.getDate(2),
                            resultSet.getInt(5),
                            resultSet.getInt(6),
                            resultSet.getInt(7));
                }
            }
        } catch (SQLException e)
        {
            Messages.showError(null, e.getMessage());
        }

        //add settle
        //if database is MYSQL get difference between two dates
        if (Database.getInstance().getDatabaseType().equals("MYSQL"))
        {
            query =
                    "SELECT START_DATE,END_DATE,CONTAINER,QUANTITY,DATEDIFF(END_DATE,START_DATE),DATEDIFF(CURRENT_DATE,START_DATE),TASK_ID FROM COLD_SETTLE" +
                            " WHERE BATCH_ID=?";
        } else
        {
            query =
                    "SELECT START_DATE,END_DATE,CONTAINER,QUANTITY,DATEDIFF('dd',START_DATE,END_DATE),DATEDIFF('dd',START_DATE,CURRENT_DATE),TASK_ID FROM COLD_SETTLE" +
                            " WHERE BATCH_ID=?";
        }
        try
        {
            resultSet = queryForBatch(query, batchId);
            while (resultSet.next())
            {
                {
                    addProcess(MessageBundle.lookup("Process.Settle"),

                            resultSet.getString(3).replaceAll("'", "''"),
                            resultSet.getDouble(4),
                            resultSet.getDate(1),
                            resultSet.getDate(2),
                            resultSet.getInt(5),
                            resultSet.getInt(6),
                            resultSet.getInt(7));
                }
            }
        } catch (SQLException e)
        {
            Messages.showError(null, e.getMessage());
        }


        //add cold stabilization
        //if database is MYSQL get difference between two dates
        if (Database.getInstance().getDatabaseType().equals("MYSQL"))
        {
            // Cold stabilization is the last fixed source; tables listed in CUSTOM_PROCESS are
            // read after it.
            query =
                    "SELECT START_DATE,END_DATE,CONTAINER,QUANTITY,DATEDIFF(END_DATE,START_DATE),DATEDIFF(CURRENT_DATE,START_DATE),TASK_ID FROM COLD_STABLE" +
                            " WHERE BATCH_ID=?";
        } else
        {
            query =
                    "SELECT START_DATE,END_DATE,CONTAINER,QUANTITY,DATEDIFF('dd',START_DATE,END_DATE),DATEDIFF('dd',START_DATE,CURRENT_DATE),TASK_ID FROM COLD_STABLE" +
                            " WHERE BATCH_ID=?";
        }
        try
        {
            resultSet = queryForBatch(query, batchId);
            while (resultSet.next())
            {
                {
                    addProcess(MessageBundle.lookup("Process.Stable"),

                            resultSet.getString(3).replaceAll("'", "''"),
                            resultSet.getDouble(4),
                            resultSet.getDate(1),
                            resultSet.getDate(2),
                            resultSet.getInt(5),
                            resultSet.getInt(6),
                            resultSet.getInt(7));
                }
            }
        } catch (SQLException e)
        {
            Messages.showError(null, e.getMessage());
        }

        //Custom Processes
        ResultSet customResult = Database.getInstance().executeQuery("SELECT PROCESS FROM CUSTOM_PROCESS");

        try
        {
            while (customResult.next())
            {
                String custProcess = customResult.getString(1);
                // The upper-cased name is used as the table in the SELECT, while the name as
                // stored becomes the process label in PROCESS.
                String proc = custProcess.toUpperCase();

                if (Database.getInstance().getDatabaseType().equals("MYSQL"))
                {
                    //if database is MYSQL get difference between two dates
                    query =
                            "SELECT START_DATE,END_DATE,CONTAINER,QUANTITY,DATEDIFF(END_DATE,START_DATE),DATEDIFF(CURRENT_DATE,START_DATE),TASK_ID FROM " + proc +
                                    " WHERE BATCH_ID=?";
                } else
                {
                    query =
                            "SELECT START_DATE,END_DATE,CONTAINER,QUANTITY,DATEDIFF('dd',START_DATE,END_DATE),DATEDIFF('dd',START_DATE,CURRENT_DATE),TASK_ID FROM " + proc +
                                    " WHERE BATCH_ID=?";
                }
                // An SQLException from preparing or running this query reaches the outer handler,
                // which ends the loop over the remaining custom processes. Errors while reading
                // rows are caught by the inner handler, and the loop moves on to the next one.
                resultSet = queryForBatch(query, batchId);
                try
                {
                    while (resultSet.next())
                    {
                        {
                            addProcess(custProcess,
                                    resultSet.getString(3).replaceAll("'", "''"),
                                    resultSet.getDouble(4),
                                    resultSet.getDate(1),
                                    resultSet.getDate(2),
                                    resultSet.getInt(5),
                                    resultSet.getInt(6),
                                    resultSet.getInt(7));
                        }
                    }
                } catch (SQLException e)
                {
                    Messages.showError(null, e.getMessage());
                }
            }
        } catch (SQLException e)
        {
            Messages.showError(null, e.getMessage());
        } finally
        {
            try
            {
                // customResult is closed here whatever happened; the last source ResultSet is
                // closed later, after the batch runs.
                customResult.close();
            } catch (SQLException e)
            {
                e.printStackTrace();
            }
        }

        //execute batch
        try
        {
            // Queued entries run in the order added: on the first load DROP, CREATE, DELETE, then
            // the INSERTs. Under JDBC the batch is empty again once executeBatch returns, so a
            // later loadProcesses call sends only its own DELETE and inserts.
            batchStatement.executeBatch();
        } catch (SQLException e)
        {
            Messages.showError(null, e.getMessage());
        } finally
        {
            // The last source ResultSet is still open here because queryForBatch closes only the
            // previous one; closing and nulling it leaves nothing open between loads.
            closeResultSet(resultSet);
            resultSet = null;
        }
    }

    /**
     * Closes the result set and then the Statement that produced it, since queryForBatch prepares
     * a new statement for each query. A null argument is ignored, and close failures are only
     * printed.
     */
    private void closeResultSet(ResultSet rs)
    {
        if (rs == null)
            return;
        try
        {
            // The statement is fetched before rs.close(), so it is still at hand after the result
            // set is closed.
            Statement statement = rs.getStatement();
            rs.close();
            if (statement != null)
                statement.close();
        } catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Closes the current result set before preparing a new statement, so at most one source query
     * is open at a time. The caller must store the returned set in resultSet so that it is closed
     * later. The batch id goes into the first placeholder.
     */
    private ResultSet queryForBatch(String query, String batchId) throws SQLException
    {
        closeResultSet(resultSet);
        resultSet = null;
        PreparedStatement statement = Database.getInstance().getConnection().prepareStatement(query);
        statement.setString(1, batchId);
        return statement.executeQuery();
    }

    /**
     * Adds the process to temporary table to be displayed by process report
     *
     * @param process         - Name of process
     * @param container       -Container name
     * @param quantity        - Quantity
     * @param startDate       -Start date of process
     * @param endDate         - End date of process
     * @param completedLength -length of time if process has been completed
     * @param activeLength    -length of time if process is currently active
     * @param taskId          - id of the task the process belongs to
     */
    public final void addProcess(String process, String container, double quantity,
                           Date startDate, Date endDate, int completedLength, int activeLength, int taskId)
    {
        int tmpLength = 0;
        boolean complete = false;
        String status = "";
        // Dates are written as text in the application's date format and placed inside quoted
        // literals of the INSERT.
        startText = Formatters.getInstance().getDateFormat().format(startDate);
        endText = Formatters.getInstance().getDateFormat().format(endDate);
        java.util.Date now = new java.util.Date();

        // Active means quantity left and an end date that equals the start date or lies after now;
        // the row then takes the days since the start. Otherwise it is complete and takes end
        // minus start. Start and end 1 March with quantity 500 gives Active with activeLength; the
        // same dates with quantity 0 give complete with completedLength, here 0.
        if ((startDate.equals(endDate) || endDate.after(now)) && quantity > 0)
        {
            tmpLength = activeLength;
            complete = false;
        } else
        {
            tmpLength = completedLength;
            complete = true;
        }

        if (complete)
        {
            // Completed rows take their status text from MessageBundle; active rows use the
            // literal Active.
            status = MessageBundle.lookup("ProcessSummary.39");
        } else
        {
            status = "Active";
        }

        //add processes to batch
        sql = "INSERT INTO PROCESS (PROCESS,CONTAINER,QUANTITY,START_DATE,END_DATE,LENGTH,STATUS,TASK_ID) VALUES ('" + process + "','" + container + "'," + quantity + ",'" + startText + "','" + endText + "'," + tmpLength + ",'" + status + "','" + taskId + "')";
        try
        {
            // The row is only queued here and is written when executeBatch runs; the quantity
            // appears in Java's double form, such as 500.0.
            batchStatement.addBatch(sql);
        } catch (SQLException e)
        {
            // A queuing failure is printed, and only that one row is left out.
            e.printStackTrace();
        }


    }


}
