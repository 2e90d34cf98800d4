package com.alvalix.amphora;

import java.sql.ResultSet;
import java.sql.SQLException;
import javax.swing.JFrame;

public class Amphora extends JFrame{

	       private ResultSet resultSet;
	       private String query;
	       private String sqlStatement;
	       private DataLoader aboutPanel;
	       private FruitSalesForm chapPanel;
	       private MenuBuilder2 batchEditor;
	       private RackingForm clipboardHelper;
	       private String makerName = "amphora";
	       private String batchName;
	       
		   public final void recordProcessStep(String dateDone, String source, String taskPerformer, String currentBatchId, 
               String tableNameBase, String tableLabel, double transferQty, double lossQty, 
               boolean isClearMode, String procIdForDb) {
			   
			    if (source.equals("") || taskPerformer.equals("")) { return; }
			    
			    String currentProcess = clipboardHelper.getCurrentProcess();
			    String fieldNames;
			    double currentQty;
			    
			    // Lookup process if not set
			    if (currentProcess.equals("")) {
			        query = "SELECT PROCESS FROM CONTAINER_STATUS WHERE NAME=" + "'" + taskPerformer + "'" + " AND " +
			               "BATCH_ID=" + "'" + currentBatchId + "'";
			        resultSet = Database.getInstance().executeQuery(query);
			        try {
			            if (resultSet.next()) { currentProcess = resultSet.getString(1); }
			        } catch (java.sql.SQLException sqlEx) { sqlEx.printStackTrace();
			        } finally { try { resultSet.close(); } catch (java.sql.SQLException sqlEx2) { sqlEx2.printStackTrace(); } }
			    }
			    
			    // Create or update record
			    if (tableLabel.equals("Alcoholic Fermentation")) {
			        query = "SELECT ID,CONTAINER,MUST_QUANTITY FROM FERMENTATION  WHERE TYPE='Alcoholic' AND CONTAINER=" + "'" + 
			               source + "'" + " AND BATCH_ID=" + "'" + tableNameBase + "'";
			        try {
			            resultSet = Database.getInstance().executeQuery(query);
			            
			            if (resultSet.next()) {
			                int dbId = resultSet.getInt(1);
			                currentQty = resultSet.getDouble("MUST_QUANTITY");
			                double newTotal = currentQty + transferQty;
			                sqlStatement = "UPDATE FERMENTATION " + " SET MUST_QUANTITY=" + newTotal + " WHERE ID=" + 
			                              dbId;
			                Database.getInstance().executeUpdate(sqlStatement);
			            }
			            else {
			                fieldNames = "ID,BATCH_ID,START_DATE,END_DATE,TYPE,SOURCE,STRAIN,QUANTITY," +
			                            "CONTAINER,INIT_QUANTITY,MUST_QUANTITY,TASK_ID,NOTES,MAKER,TIMESTAMP";
			                String dataValues = "null,'" + tableNameBase + "',"
			                		+ "'" + dateDone + "',"
			                		+ "'" + dateDone + "',"
			                		+ "'Alcoholic',"
			                		+ "'',"      // SOURCE
			                		+ "'',"      // STRAIN
			                		+ "0," + "'" + source + "'," + transferQty + "," + transferQty + "," +
			                		"'" + procIdForDb + "',"
			                		+ "'','" + makerName + "'," + "current_timestamp";
			                sqlStatement = "INSERT INTO FERMENTATION " + "(" + fieldNames + ") " + "VALUES " + "(" + 
			                               dataValues + ")" + ";";
			                Database.getInstance().executeUpdate(sqlStatement);
			            }
			        }
			        catch (java.sql.SQLException sqlEx) { Messages.showError(this, sqlEx.getMessage()); }
			        finally {
			            try { resultSet.close(); }
			            catch (java.sql.SQLException sqlEx2) { sqlEx2.printStackTrace(); }
			        }
			    }
			    else if (tableLabel.equals("Malolactic Fermentation")) {
			        query = "SELECT ID,CONTAINER,MUST_QUANTITY FROM FERMENTATION WHERE TYPE='Malolactic' " +
			        "AND " + "CONTAINER=" + "'" + source + "'" + " AND " + 
			        "BATCH_ID=" + "'" + tableNameBase + "'";
			        try {
			            resultSet = Database.getInstance().executeQuery(query);
			            if (resultSet.next()) {
			                int dbId = resultSet.getInt(1);
			                currentQty = resultSet.getDouble("MUST_QUANTITY");
			                double newTotal = currentQty + transferQty;
			                sqlStatement = "UPDATE FERMENTATION" + " SET MUST_QUANTITY=" + newTotal + " WHERE ID=" + 
			                dbId;
			                Database.getInstance().executeUpdate(sqlStatement);
			            }
			            else {
			                fieldNames = "ID,BATCH_ID,START_DATE,END_DATE,TYPE,SOURCE,STRAIN,QUANTITY," + "CONTAINER,INIT_QUANTITY,MUST_QUANTITY,TASK_ID,NOTES,MAKER,TIMESTAMP";
			                String dataValues = "null," + "'" + tableNameBase + "',"
			                		+ "'" + dateDone + "',"
			                		+ "'" + dateDone + "',"
			                		+ "'Malolactic',"
			                		+ "'',"
			                		+ "'',"
			                		+ "0,"
			                		+ "'" + source + "'," + transferQty + "," + transferQty + "," + 
			                		"'" + procIdForDb + "'," + "'','" + makerName + "'," + "current_timestamp";
			                sqlStatement = "INSERT INTO FERMENTATION " + "(" + fieldNames + ") " + "VALUES " + "(" + dataValues + ")" + ";";
			                Database.getInstance().executeUpdate(sqlStatement);
			            }
			        }
			        catch (java.sql.SQLException sqlEx) { Messages.showError(this, sqlEx.getMessage()); }
			        finally {
			            try { resultSet.close(); }
			            catch (java.sql.SQLException sqlEx2) { sqlEx2.printStackTrace(); }
			        }
			    }
			    else if (tableLabel.equals(MessageBundle.lookup("Process.Bulk"))) {
			        query = "SELECT ID,CONTAINER,QUANTITY FROM AGE WHERE CONTAINER=" + "'" + source + "'" + " AND " +
			        "BATCH_ID=" + "'" + tableNameBase + "'";
			        try {
			            resultSet = Database.getInstance().executeQuery(query);
			            
			            if (resultSet.next()) {
			                int dbId = resultSet.getInt(1);
			                currentQty = resultSet.getDouble("QUANTITY");
			                double newTotal = currentQty + transferQty;
			                sqlStatement = "UPDATE AGE" + " SET QUANTITY=" + newTotal + " WHERE ID=" + 
			                dbId;
			                Database.getInstance().executeUpdate(sqlStatement);
			            }
			            else {
			                fieldNames = "ID,BATCH_ID,START_DATE,END_DATE,INIT_QUANTITY,QUANTITY,TASK_ID," + "CONTAINER,NOTES,MAKER,TIMESTAMP";
			                String dataValues = "null," + "'" + tableNameBase + "',"
			                		+ "'" + dateDone + "',"
			                		+ "'" + dateDone + "'," + transferQty + "," + transferQty + "," + 
			                		"'" + procIdForDb + "',"
			                		+ "'" + source + "',"
			                		+ "''," + "'" + makerName + "'," + "current_timestamp";
			                sqlStatement = "INSERT INTO AGE " + "(" + fieldNames + ") " + "VALUES " + "(" + 
			                dataValues + ")" + ";";
			                Database.getInstance().executeUpdate(sqlStatement);
			            }
			        }
			        catch (java.sql.SQLException sqlEx) { Messages.showError(this, sqlEx.getMessage()); }
			        finally {
			            try { resultSet.close(); }
			            catch (java.sql.SQLException sqlEx2) { sqlEx2.printStackTrace(); }
			        }
			    }
			    else if (tableLabel.equals(MessageBundle.lookup("Process.Sur"))) {
			        query = "SELECT ID,CONTAINER,QUANTITY FROM SURLIE_AGE WHERE CONTAINER=" + "'" + source + "'" + " AND " +
			        "BATCH_ID=" + "'" + tableNameBase + "'";
			        try {
			            resultSet = Database.getInstance().executeQuery(query);
			            
			            if (resultSet.next()) {
			                int dbId = resultSet.getInt(1);
			                currentQty = resultSet.getDouble("QUANTITY");
			                double newTotal = currentQty + transferQty;
			                sqlStatement = "UPDATE SURLIE_AGE" + " SET QUANTITY=" + newTotal + " WHERE ID=" + 
			                dbId;
			                Database.getInstance().executeUpdate(sqlStatement);
			            }
			            else {
			                fieldNames = "ID,BATCH_ID,START_DATE,END_DATE,INIT_QUANTITY,QUANTITY,TASK_ID," + "CONTAINER,NOTES,MAKER,TIMESTAMP";
			                String dataValues = "null," + "'" + tableNameBase + "',"
			                		+ "'" + dateDone + "',"
			                		+ "'" + dateDone + "',"
			                		+ transferQty + "," + transferQty + "," + 
			                		"'" + procIdForDb + "',"
			                		+ "'" + source + "',"
			                		+ "''," + "'" + makerName + "'," + "current_timestamp";
			                sqlStatement = "INSERT INTO SURLIE_AGE " + "(" + fieldNames + ") " + "VALUES " + "(" + 
			                dataValues + ")" + ";";
			                Database.getInstance().executeUpdate(sqlStatement);
			            }
			        }
			        catch (java.sql.SQLException sqlEx) { Messages.showError(this, sqlEx.getMessage()); }
			        finally {
			            try { resultSet.close(); }
			            catch (java.sql.SQLException sqlEx2) { sqlEx2.printStackTrace(); }
			        }
			    }
			else if (tableLabel.equals("Cold Stabilization")) {
			        
			        query = "SELECT ID,CONTAINER,QUANTITY FROM COLD_STABLE WHERE CONTAINER=" + "'" + source + "'" + " AND " +
			        "BATCH_ID=" + "'" + tableNameBase + "'";
			        
			        try {
			            resultSet = Database.getInstance().executeQuery(query);
			            
			            if (resultSet.next()) {
			                int dbId = resultSet.getInt(1);
			                currentQty = resultSet.getDouble("QUANTITY");
			                double newTotal = currentQty + transferQty;
			                
			                sqlStatement = "UPDATE COLD_STABLE" + " SET QUANTITY=" + newTotal + " WHERE ID=" + 
			                dbId;
			                Database.getInstance().executeUpdate(sqlStatement);
			            }
			            else {
			                fieldNames = "ID,BATCH_ID,START_DATE,END_DATE,INIT_QUANTITY,QUANTITY,TASK_ID," + "CONTAINER,NOTES,MAKER,TIMESTAMP";
			                String dataValues = "null,"
			                		+ "'" + tableNameBase + "',"
			                		+ "'" + dateDone + "',"
			                		+ "'" + dateDone + "',"
			                		+ transferQty + "," + transferQty + "," + 
			                		"'" + procIdForDb + "',"
			                		+ "'" + source + "',"
			                		+ "''," + "'" + makerName + "',"
			                		+ "current_timestamp";
			                sqlStatement = "INSERT INTO COLD_STABLE " + "(" + fieldNames + ") " + "VALUES " + 
			                "(" + dataValues + ")" + ";";
			                Database.getInstance().executeUpdate(sqlStatement);
			            }
			        }
			        catch (java.sql.SQLException sqlEx) { Messages.showError(this, sqlEx.getMessage()); }
			        finally {
			            try { resultSet.close(); }
			            catch (java.sql.SQLException sqlEx2) { sqlEx2.printStackTrace(); }
			        }
			    }
			else if (tableLabel.equals("Cold Settle")) {
			        
			        query = "SELECT ID,CONTAINER,QUANTITY FROM COLD_SETTLE WHERE CONTAINER=" + "'" + source + "'" + " AND " +
			        "BATCH_ID=" + "'" + tableNameBase + "'";
			        
			        try {
			            resultSet = Database.getInstance().executeQuery(query);
			            
			            if (resultSet.next()) {
			                int dbId = resultSet.getInt(1);
			                currentQty = resultSet.getDouble("QUANTITY");
			                double newTotal = currentQty + transferQty;
			                
			                sqlStatement = "UPDATE COLD_SETTLE" + " SET QUANTITY=" + newTotal + " WHERE ID=" + 
			                dbId;
			                Database.getInstance().executeUpdate(sqlStatement);
			            }
			            else {
			                fieldNames = "ID,BATCH_ID,START_DATE,END_DATE,INIT_QUANTITY,QUANTITY,TASK_ID," + "CONTAINER,NOTES,MAKER,TIMESTAMP";
			                String dataValues = "null,"
			                		+ "'" + tableNameBase + "',"
			                		+ "'" + dateDone + "',"
			                		+ "'" + dateDone + "',"
			                		+ transferQty + "," + transferQty + "," + 
			                		"'" + procIdForDb + "',"
			                		+ "'" + source + "',"
			                		+ "''," + "'" + makerName + "',"
			                		+ "current_timestamp";
			                sqlStatement = "INSERT INTO COLD_SETTLE " + "(" + fieldNames + ") " + "VALUES " + 
			                "(" + dataValues + ")" + ";";
			                Database.getInstance().executeUpdate(sqlStatement);
			            }
			        }
			        catch (java.sql.SQLException sqlEx) { Messages.showError(this, sqlEx.getMessage()); }
			        finally {
			            try { resultSet.close(); }
			            catch (java.sql.SQLException sqlEx2) { sqlEx2.printStackTrace(); }
			        }
			    }
			else if (tableLabel.equals("Cold Soak")) {
			        
			        query = "SELECT ID,CONTAINER,QUANTITY FROM SOAK WHERE CONTAINER=" + "'" + source + "'" + " AND " +
			        "BATCH_ID=" + "'" + tableNameBase + "'";
			        
			        try {
			            resultSet = Database.getInstance().executeQuery(query);
			            
			            if (resultSet.next()) {
			                int dbId = resultSet.getInt(1);
			                currentQty = resultSet.getDouble("QUANTITY");
			                double newTotal = currentQty + transferQty;
			                
			                sqlStatement = "UPDATE SOAK" + " SET QUANTITY=" + newTotal + " WHERE ID=" + 
			                dbId;
			                Database.getInstance().executeUpdate(sqlStatement);
			            }
			            else {
			                fieldNames = "ID,BATCH_ID,START_DATE,END_DATE,INIT_QUANTITY,QUANTITY,TASK_ID," + "CONTAINER,NOTES,MAKER,TIMESTAMP";
			                String dataValues = "null,"
			                		+ "'" + tableNameBase + "',"
			                		+ "'" + dateDone + "',"
			                		+ "'" + dateDone + "',"
			                		+ transferQty + "," + transferQty + "," + 
			                		"'" + procIdForDb + "',"
			                		+ "'" + source + "',"
			                		+ "''," + "'" + makerName + "',"
			                		+ "current_timestamp";
			                sqlStatement = "INSERT INTO SOAK " + "(" + fieldNames + ") " + "VALUES " + "(" + 
			                dataValues + ")" + ";";
			                Database.getInstance().executeUpdate(sqlStatement);
			            }
			        }
			        catch (java.sql.SQLException sqlEx) { Messages.showError(this, sqlEx.getMessage()); }
			        finally {
			            try { resultSet.close(); }
			            catch (java.sql.SQLException sqlEx2) { sqlEx2.printStackTrace(); }
			        }
			    }
			// Any other process: its table is named after the process
			else {
			        String procUpper = tableLabel.toUpperCase();
			        
			        query = "SELECT ID,CONTAINER,QUANTITY FROM " + procUpper + " WHERE CONTAINER=" + 
			        "'" + source + "'" + " AND " + 
			        "BATCH_ID=" + "'" + tableNameBase + "'";
			        
			        try {
			            resultSet = Database.getInstance().executeQuery(query);
			            
			            if (resultSet.next()) {
			                int dbId = resultSet.getInt(1);
			                currentQty = resultSet.getDouble("QUANTITY");
			                double newTotal = currentQty + transferQty;
			                sqlStatement = "UPDATE " + procUpper + " SET QUANTITY=" + newTotal + 
			                               " WHERE ID=" + dbId;
			                Database.getInstance().executeUpdate(sqlStatement);
			            }
			            else {
			                fieldNames = "ID,BATCH_ID,START_DATE,END_DATE,INIT_QUANTITY,QUANTITY,TASK_ID," + "CONTAINER,NOTES,MAKER,TIMESTAMP";
			                String dataValues = "null,"
			                		+ "'" + tableNameBase + "',"
			                		+ "'" + dateDone + "',"
			                		+ "'" + dateDone + "',"
			                		+ transferQty + "," + transferQty + "," + 
			                		"'" + procIdForDb + "',"
			                		+ "'" + source + "',"
			                		+ "" + "''," + 
			                		"'" + makerName + "'," + "current_timestamp";
			                sqlStatement = "INSERT INTO " + procUpper + " (" + fieldNames + ")" + 
			                               " VALUES (" + dataValues + ");";
			                Database.getInstance().executeUpdate(sqlStatement);
			            }
			        }
			        catch (java.sql.SQLException sqlEx) { Messages.showError(this, sqlEx.getMessage()); }
			        finally {
			            try { resultSet.close(); }
			            catch (java.sql.SQLException sqlEx2) { sqlEx2.printStackTrace(); }
			        }
			    }

			    // Update process records
			    if (currentProcess.equals("Alcoholic Fermentation")) {
			        if (isClearMode) {
			            // Source emptied - end the fermentation
			            sqlStatement = "UPDATE FERMENTATION" + " SET END_DATE=" + "'" + dateDone + 
			                           "',MUST_QUANTITY=0" + " WHERE CONTAINER=" + "'" + 
			            taskPerformer + "'" + " AND " + "TYPE='Alcoholic'" + " AND " + 
			            "BATCH_ID=" + "'" + currentBatchId + "'";
			        } else {
			            // Partial transfer - reduce the remaining quantity
			            query = "SELECT MUST_QUANTITY " + 
			                    "FROM FERMENTATION WHERE CONTAINER=" + "'" + taskPerformer + "'" + 
			                    " AND " + "BATCH_ID=" + "'" + currentBatchId + "'" + " AND " + 
			            "TYPE='Alcoholic'";
			            
			            double remainingQty = 0;
			            resultSet = Database.getInstance().executeQuery(query);
			            
			            try {
			                if (resultSet.next()) { remainingQty = resultSet.getDouble(1); }
			            } catch (java.sql.SQLException sqlEx) { sqlEx.printStackTrace();
			            } finally { try { resultSet.close(); } catch (java.sql.SQLException sqlEx2) { sqlEx2.printStackTrace(); } }
			            
			            double updatedQty = Math.max(remainingQty - (transferQty + lossQty), 0.0);
			            sqlStatement = "UPDATE FERMENTATION" + " SET MUST_QUANTITY=" + 
			                           updatedQty + " WHERE CONTAINER=" + "'" + taskPerformer + "'" + " AND " + 
			            "TYPE='Alcoholic'" + " AND " + "BATCH_ID=" + "'" + currentBatchId + "'";
			        }
			        Database.getInstance().executeUpdate(sqlStatement);
			    } else if (currentProcess.equals("Malolactic Fermentation")) {
			        if (isClearMode) {
			            // Source emptied - end the fermentation
			            sqlStatement = "UPDATE FERMENTATION " +
			            "SET END_DATE=" + "'" + dateDone + "'" + "," + "MUST_QUANTITY=0" + " " + 
			            "WHERE CONTAINER=" + "'" + taskPerformer + "'" + " AND " + 
			            "TYPE='Malolactic'" + " AND " + "BATCH_ID=" + "'" + currentBatchId + "'";
			        } else {
			            // Partial transfer - reduce the remaining quantity
			            query = "SELECT MUST_QUANTITY FROM FERMENTATION WHERE CONTAINER=" + "'" + taskPerformer + "'" + 
			                    " AND BATCH_ID=" + "'" + currentBatchId + "'" + 
			                    " AND TYPE='Malolactic'";
			            
			            double remainingQty = 0;
			            resultSet = Database.getInstance().executeQuery(query);
			            try {
			                if (resultSet.next()) { remainingQty = resultSet.getDouble(1); }
			            } catch (java.sql.SQLException sqlEx) { sqlEx.printStackTrace();
			            }
			            finally { try { resultSet.close(); } catch (java.sql.SQLException sqlEx2) { sqlEx2.printStackTrace();} }
			            
			            double updatedQty = Math.max(remainingQty - (transferQty + lossQty), 0.0);
			            sqlStatement = "UPDATE FERMENTATION" + " SET MUST_QUANTITY=" + 
			                           updatedQty + " WHERE CONTAINER=" + "'" + taskPerformer + "'" + " AND " + 
			            "TYPE='Malolactic'" + " AND " + "BATCH_ID=" + "'" + currentBatchId + "'";
			        }
			        Database.getInstance().executeUpdate(sqlStatement);
			    }
			// Update the Cold Stabilization part:
			else if (currentProcess.equals("Cold Stabilization")) {
			    if (isClearMode) {
			        sqlStatement = "UPDATE COLD_STABLE " + "SET END_DATE=" + "'" + dateDone + "'" + "," + 
			                       "QUANTITY=0" + " " + "WHERE CONTAINER=" + "'" + taskPerformer + "'" + " AND " + 
			        "BATCH_ID=" + "'" + currentBatchId + "'";
			    } else {
			        query = "SELECT QUANTITY FROM COLD_STABLE WHERE " +
			        "CONTAINER=" + "'" + taskPerformer + "'" + " AND " + 
			        "BATCH_ID=" + "'" + currentBatchId + "'";
			        
			        double tankQty = 0;
			        resultSet = Database.getInstance().executeQuery(query);
			        try {
			            if (resultSet.next()) { tankQty = resultSet.getDouble(1); }
			        } catch (java.sql.SQLException sqlEx) { sqlEx.printStackTrace();
			        }
			        finally { try { resultSet.close(); } catch (java.sql.SQLException sqlEx2) { sqlEx2.printStackTrace();} }
			        
			        double updatedQty = Math.max(tankQty - (transferQty + lossQty), 0.0);
			        sqlStatement = "UPDATE COLD_STABLE " + "SET QUANTITY=" + updatedQty + " " + "WHERE CONTAINER=" + 
			                       "'" + taskPerformer + "'" + " AND " + 
			        "BATCH_ID=" + "'" + currentBatchId + "'";
			    }
			    Database.getInstance().executeUpdate(sqlStatement);
			}

			// Update the Cold Settle part:
			else if (currentProcess.equals("Cold Settle")) {
			    if (isClearMode) {
			        sqlStatement = "UPDATE COLD_SETTLE " + "SET END_DATE=" + "'" + dateDone + "'" + "," + 
			                       "QUANTITY=0" + " " + "WHERE CONTAINER=" + "'" + taskPerformer + "'" + " AND " + 
			        "BATCH_ID=" + "'" + currentBatchId + "'";
			    } else {
			        query = "SELECT QUANTITY FROM COLD_SETTLE WHERE " +
			        "CONTAINER=" + "'" + taskPerformer + "'" + " AND " + 
			        "BATCH_ID=" + "'" + currentBatchId + "'";
			        
			        double tankQty = 0;
			        resultSet = Database.getInstance().executeQuery(query);
			        try {
			            if (resultSet.next()) { tankQty = resultSet.getDouble(1); }
			        } catch (java.sql.SQLException sqlEx) { sqlEx.printStackTrace();
			        }
			        finally { try { resultSet.close(); } catch (java.sql.SQLException sqlEx2) { sqlEx2.printStackTrace();} }
			        
			        double updatedQty = Math.max(tankQty - (transferQty + lossQty), 0.0);
			        sqlStatement = "UPDATE COLD_SETTLE " + "SET QUANTITY=" + updatedQty + " " + "WHERE CONTAINER=" + 
			                       "'" + taskPerformer + "'" + " AND " + 
			        "BATCH_ID=" + "'" + currentBatchId + "'";
			    }
			    
			    Database.getInstance().executeUpdate(sqlStatement);
			} 
			else if (currentProcess.equals("Cold Soak")) {
			    if (isClearMode) {
			        // Source emptied - end the cold soak
			        sqlStatement = "UPDATE SOAK " + "SET END_DATE=" + "'" + dateDone + "'" + "," + 
			                       "QUANTITY=0" + " " + "WHERE CONTAINER=" + "'" + taskPerformer + "'" + " AND " + 
			        "BATCH_ID=" + "'" + currentBatchId + "'";
			    } else {
			        // Partial transfer - reduce the remaining quantity
			        query = "SELECT QUANTITY FROM SOAK WHERE " +
			        "CONTAINER=" + "'" + taskPerformer + "'" + " AND " + 
			        "BATCH_ID=" + "'" + currentBatchId + "'";
			        
			        double tankQty = 0;
			        resultSet = Database.getInstance().executeQuery(query);
			        try {
			            if (resultSet.next()) { tankQty = resultSet.getDouble(1); }
			        } catch (java.sql.SQLException sqlEx) { sqlEx.printStackTrace();
			        }
			        finally { try { resultSet.close(); } catch (java.sql.SQLException sqlEx2) { sqlEx2.printStackTrace();} }
			        
			        // Subtract the transferred quantity and the loss
			        double updatedQty = Math.max(tankQty - (transferQty + lossQty), 0.0);
			        sqlStatement = "UPDATE SOAK " + "SET QUANTITY=" + updatedQty + " " + "WHERE CONTAINER=" + 
			                       "'" + taskPerformer + "'" + " AND " + 
			        "BATCH_ID=" + "'" + currentBatchId + "'";
			    }
			    Database.getInstance().executeUpdate(sqlStatement);
			} else if (currentProcess.equals(MessageBundle.lookup("Process.Bulk"))) {
			    if (isClearMode) {
			        sqlStatement = "UPDATE AGE" + " SET END_DATE=" + "'" + dateDone + 
			                       "'" + "," + "QUANTITY=0" + " " + "WHERE CONTAINER=" + "'" + taskPerformer + 
			        "'" + " AND " + "BATCH_ID=" + "'" + currentBatchId + "'";
			    } else {
			        query = "SELECT QUANTITY FROM AGE WHERE " + "CONTAINER=" + 
			        "'" + taskPerformer + "'" + " AND " + 
			        "BATCH_ID=" + "'" + currentBatchId + "'";
			        
			        double tankQty = 0;
			        resultSet = Database.getInstance().executeQuery(query);
			        try {
			            if (resultSet.next()) { tankQty = resultSet.getDouble(1); }
			        } catch (java.sql.SQLException sqlEx) { sqlEx.printStackTrace();
			        }
			        finally {
			            try { resultSet.close(); } catch (java.sql.SQLException sqlEx2) { sqlEx2.printStackTrace(); }
			        }
			        double updatedQty = Math.max(tankQty - (transferQty + lossQty), 0.0);
			        sqlStatement = "UPDATE AGE" + " SET QUANTITY=" + 
			                       updatedQty + " WHERE CONTAINER=" + "'" + taskPerformer + "'" + " AND " + 
			        "BATCH_ID=" + "'" + currentBatchId + "'";
			    }
			    Database.getInstance().executeUpdate(sqlStatement);
			} else if (currentProcess.equals(MessageBundle.lookup("Process.Sur"))) {
			    if (isClearMode) {
			        sqlStatement = "UPDATE SURLIE_AGE" + " SET END_DATE=" + "'" + dateDone + 
			                       "'" + "," + "QUANTITY=0" + " " + "WHERE CONTAINER=" + "'" + taskPerformer + 
			        "'" + " AND " + "BATCH_ID=" + "'" + currentBatchId + "'";
			    } else {
			        query = "SELECT QUANTITY FROM " + "SURLIE_AGE WHERE CONTAINER=" + "'" + taskPerformer + 
			        "'" + " AND " + "BATCH_ID=" + "'" + currentBatchId + "'";
			        
			        double tankQty = 0;
			        resultSet = Database.getInstance().executeQuery(query);
			        try {
			            if (resultSet.next()) { tankQty = resultSet.getDouble(1); }
			        } catch (java.sql.SQLException sqlEx) { sqlEx.printStackTrace();
			        }
			        finally {
			            try { resultSet.close(); } catch (java.sql.SQLException sqlEx2) { sqlEx2.printStackTrace(); }
			        }
			        double updatedQty = Math.max(tankQty - (transferQty + lossQty), 0.0);
			        sqlStatement = "UPDATE SURLIE_AGE" + " SET QUANTITY=" + 
			                       updatedQty + " WHERE CONTAINER=" + "'" + taskPerformer + 
			        "'" + " AND " + "BATCH_ID=" + "'" + currentBatchId + "'";
			    }
			    Database.getInstance().executeUpdate(sqlStatement);
			    
			} else {
			    String procUpper = currentProcess.toUpperCase();
			    
			    if (isClearMode) {
			        sqlStatement = "UPDATE " + procUpper + " SET END_DATE=" + 
			                       "'" + dateDone + "'" + "," + "QUANTITY=0" + " " + "WHERE CONTAINER=" + 
			                       "'" + taskPerformer + "'" + " AND " + 
			        "BATCH_ID=" + "'" + currentBatchId + "'";
			        if (!procUpper.equals("")) {
			            Database.getInstance().executeUpdate(sqlStatement);
			        }
			    } else if (!procUpper.equals("")) {
			        query = "SELECT QUANTITY FROM " + procUpper + " WHERE " + 
			        "CONTAINER=" + "'" + taskPerformer + "'" + " AND " + 
			        "BATCH_ID=" + "'" + currentBatchId + "'";
			        
			        double tankQty = 0;
			        resultSet = Database.getInstance().executeQuery(query);
			        try {
			            if (resultSet.next()) { tankQty = resultSet.getDouble(1); }
			        } catch (java.sql.SQLException sqlEx) { sqlEx.printStackTrace();
			        }
			        finally {
			            try { resultSet.close(); } catch (java.sql.SQLException sqlEx2) { sqlEx2.printStackTrace(); }
			        }
			        double updatedQty = Math.max(tankQty - (transferQty + lossQty), 0.0);
			        sqlStatement = "UPDATE " + procUpper + " SET QUANTITY=" + updatedQty + 
			                       " WHERE CONTAINER=" + "'" + taskPerformer + "'" + " AND " + 
			        "BATCH_ID=" + "'" + currentBatchId + "'";
			        Database.getInstance().executeUpdate(sqlStatement);
			    }
			}
			displayResults(getStatus());
			}}
