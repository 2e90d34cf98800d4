/*
 * Opens a batch by id: it first checks that the BATCH table has a row for the id, and only then
 * records the id, resets the shared Amphora view and option controls, loads the batch view unless
 * loadOnly is set, and stamps the row's LAST_ACCESS time.
 */
package com.alvalix.amphora;

import java.sql.ResultSet;
import java.sql.SQLException;

public class Batch
{
  private String batchId;
  private Amphora amphora;

  public Batch(Amphora amphora)
  {
    this.amphora = amphora;
  }

  public final String getBatchId()
  {
    return batchId;
  }

  public final void setBatchId(String batchId)
  {
    this.batchId = batchId;
  }

  public final void openBatch(String batchId, boolean loadOnly)
  {
    // Doubles single quotes for the SQL literals below; batchId must not be null, and the escaped
    // form is what setBatchId stores, so a'b is kept as a''b.
    batchId = batchId.replaceAll("'", "''");
    ResultSet result = null;
    try
    {
      String query = "SELECT BATCH_ID FROM BATCH WHERE BATCH_ID='" + batchId + "'";
      result = Database.getInstance().executeQuery(query);
      // With no matching row nothing changes: the id, the views and LAST_ACCESS are all left as
      // they were.
      if (result.next())
      {
        setBatchId(batchId);
        amphora.applyStartView();
        amphora.resetCellRenderer();
        amphora.getOptions().setButtonsEnabled(true);
        amphora.getOptions().setSelectionEnabled(true);
        amphora.getOptions().setDetailEnabled(true);
        amphora.getPrintPanel().setLocked(true);
        if (!loadOnly)
        {
          amphora.loadBatchView(batchId);
        }
        query = "UPDATE BATCH SET LAST_ACCESS=current_timestamp WHERE BATCH_ID='" + batchId + "'";
        Database.getInstance().executeUpdate(query);
      }
    }
    catch (SQLException e)
    {
      e.printStackTrace();
    }
    finally
    {
      try
      {
        if (result != null)
        {
          result.close();
        }
      }
      catch (SQLException e)
      {
        e.printStackTrace();
      }
    }
  }
}
