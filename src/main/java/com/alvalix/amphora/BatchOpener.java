/*
 * Opens a batch by id: if a BATCH row with that id exists, it switches the application into batch
 * mode by enabling the batch-related options and toolbar buttons, optionally loads the batch view,
 * and stamps the row's LAST_ACCESS time. An unknown id, or a query that fails, leaves everything
 * unchanged.
 */
package com.alvalix.amphora;

import java.sql.ResultSet;
import java.sql.SQLException;

public class BatchOpener {

	private String batchId;
	private Amphora app;

	public BatchOpener(Amphora a) {
		app = a;
	}

	public final String getBatchId() {
		return batchId;
	}

	public final void setBatchId(String batchId) {
		this.batchId = batchId;
	}

	public final void openBatch(String id, boolean skipBatchView) {

		// Single quotes are doubled so the id fits inside the quoted SQL literals below, e.g.
		// O'Hara becomes O''Hara; this doubled form is also what batchId keeps.
		String bId = id.replaceAll("'", "''");
		ResultSet rs = null;
		try {
			String query = "SELECT BATCH_ID FROM BATCH WHERE BATCH_ID='" + bId + "'";
			rs = Database.getInstance().executeQuery(query);
			if (rs.next()) {
				batchId = bId;
				app.applyStartView();
				app.showResults();
				app.getOptions().setBatchListsEnabled(true);
				app.getOptions().setEditEntryEnabled(true);
				app.getOptions().setBatchExportEnabled(true);
				app.getMainToolBar().setBatchButtonsEnabled(true);
				app.getOptions().setNewEntryEnabled(true);
				app.getMainToolBar().setLogEnabled(true);
				app.getOptions().setBatchLogExportEnabled(true);
				
				// Skipping the view still runs the LAST_ACCESS update below.
				if(!skipBatchView) {
					/*
					 * load whatever is requested for the mainview
					 */
					app.loadBatchView(bId);
				}

				String update = "UPDATE BATCH SET LAST_ACCESS=current_timestamp WHERE BATCH_ID='" + bId + "'";
				Database.getInstance().executeUpdateWithId(update);

			}
		} catch (SQLException e) {
			e.printStackTrace();

		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
		}
	}
}
