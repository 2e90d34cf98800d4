package com.alvalix.amphora;
import java.awt.CardLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import org.jgraph.graph.DefaultGraphModel;

public class Amphora extends JFrame {

 // variable declarations
 private Measurements chemPanel;
 private Chemistry tabPanel;
 private FruitSales chapPanel;
 private Addition addPanel;
 private String dataPath;
 private BatchIdProvider batchIdProvider;
 private Processing procPanel;
 private ColdSoak dropPanel;
 private Filter filterPanel;
 private Bottling botPanel;
 private CardLayout cardLayout;
 private BatchInformation prefPanel;
 private String sqlStatement;
 private SqlFormatter tablePanel;
 private String makerName = "amphora";
 private Reports repPanel;
 private String mode = "";               // "new..." or "edit"
 private DefaultGraphModel graphModel;
 private AboutPanel aboutPanel;
 private StartDialog startDlg;
 private JScrollPane scrollPanel;

 // form components
 private ColdStabilizationForm coldStabilizationForm;
 private JTable batchView;
 private JTable resultTable;
	private JTextPane notesPane;
 private String lastMessage = "";
 private ColdSettleForm coldSettleForm;

  //------------------------------------------------------------------
  public final void runStabilization(String title) {

    sqlStatement = "";

    JOptionPane form = new JOptionPane(coldStabilizationForm, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);

    JDialog dialog = form.createDialog(Amphora.this, title);

    dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

    dialog.addWindowListener(new WindowAdapter() {
      public void windowOpened(WindowEvent we) {
        coldStabilizationForm.getStartDateField().requestFocusInWindow();
      }
    });

    positionDialog(dialog);

    dialog.setVisible(true);

    Integer userAction = (Integer)form.getValue();

    if (userAction != null && userAction.intValue() == JOptionPane.OK_OPTION) {

        // initialize variables using getters from form.
      String batchId = batchIdProvider.getBatchId(); // set reference to proper BatchID
      String itemId = coldStabilizationForm.getExtraText();
      String dateIn = coldStabilizationForm.getVarietalText();
      String dateOut = coldStabilizationForm.getVintageText();
      String varietal = coldStabilizationForm.getCheckedText();
      Object[] getList = coldStabilizationForm.getTaskSelections();
      double cweValue = coldStabilizationForm.getTempValue();
      double addQty = coldStabilizationForm.getCurrentQuantity();
      double finalQty = coldStabilizationForm.getInitialQuantity();
      String notes = coldStabilizationForm.getNotesText();
      String taskId = coldStabilizationForm.getTaskIdText();

	    // cannot allow Start Date later than End Date
	    if (!coldStabilizationForm.isDateRangeValid()) {

		    Dialogs.showInfo(Amphora.this, "End Date cannot be earlier than Start Date.");

		    openRecord("Cold Stabilization", batchView.getSelectedRow());

		    return;

	    }

				Object[] varList;

				if (getList.length == 0) {varList = new Object[1]; varList[0] = varietal;} else {varList = new Object[getList.length]; varList = getList;}

				if (!confirmContainersNotInUse(varList, mode)) return;

								// write new records or changes to database
        if (mode.startsWith("new")) {

            // new records get the start date as end date
            String dueDate = dateIn;

						if (getList.length == 0) {getList = new Object[1]; getList[0] = varietal.replaceAll("''","'");}
						for (int i=0; i < getList.length; i++) {

									varietal = getList[i].toString().replaceAll("'", "''");

                sqlStatement = "INSERT INTO COLD_STABLE (ID,BATCH_ID,START_DATE,END_DATE,CONTAINER,QUANTITY,INIT_QUANTITY," +
                               "TEMP,NOTES,TASK_ID,MAKER,TIMESTAMP) VALUES (null,'" + batchId + "','" + dateIn + "','" + dueDate +
                               "','" + varietal + "'," + addQty + "," + finalQty + "," + cweValue + ",'" +
															 notes + "','" + taskId + "','" + makerName + "',current_timestamp" + ");";

                Database.getInstance().executeUpdateWithId(sqlStatement);

            }  // end of FOR loop


        }  else if (mode.equals("edit")) {

            sqlStatement = "UPDATE COLD_STABLE SET START_DATE='" + dateIn + "',END_DATE='" + dateOut +
                           "',CONTAINER='" + varietal + "',INIT_QUANTITY='" + finalQty + "',QUANTITY='" + addQty +
                           "',TEMP='" + cweValue + "',NOTES='" + notes + "',TASK_ID='" + taskId + "',MAKER='" + makerName + "'," +
                           "TIMESTAMP=current_timestamp WHERE ID='" + itemId + "'";

            Database.getInstance().executeUpdateWithId(sqlStatement);

        }

        // remember last temperature entered
        sqlStatement = "UPDATE OPTIONS SET VALUE='" + cweValue + "' WHERE NAME='stableTemp'";
        Database.getInstance().executeUpdateWithId(sqlStatement);
	      Settings.getOptions().put("stableTemp", Double.toString(cweValue));

        ensureContainerExists(varietal, true);

        	displayResults(getStatus());
        	tablePanel.setUndoEnabled(true);
	      notesPane.setText(notes.replaceAll("''","'"));


    }  // end if for OK_CANCEL_OPTION

    dialog.dispose();

    coldStabilizationForm = null;

  }

  //------------------------------------------------------------------

  public final void runSettle(String title) {

    sqlStatement = "";

    JOptionPane form = new JOptionPane(coldSettleForm, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);

    JDialog dialog = form.createDialog(Amphora.this, title);

    dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

    dialog.addWindowListener(new WindowAdapter() {
      public void windowOpened(WindowEvent we) {
        coldSettleForm.getStartDate().requestFocusInWindow();
      }
    });

    positionDialog(dialog);

    dialog.setVisible(true);

    Integer userAction = (Integer)form.getValue();

    if (userAction != null && userAction.intValue() == JOptionPane.OK_OPTION) {

        // initialize variables using getters from form.
        String batchId = batchIdProvider.getBatchId(); // set reference to proper BatchID
        String itemId = coldSettleForm.getTaskId();
        String fromDate = coldSettleForm.getStartDateText();
        String toDate = coldSettleForm.getEndDateText();
        String intoText = coldSettleForm.getContainerName();
	      Object[] getList = coldSettleForm.getSelectedTasks();
        double tempVal = coldSettleForm.getTemperature();
        double addQty = coldSettleForm.getCurrentQuantity();
        double finalQty = coldSettleForm.getInitialQuantity();
        String notes = coldSettleForm.getNotes();
        String taskId = coldSettleForm.getTaskIdText();

	    // cannot allow Start Date later than End Date
      if (!coldSettleForm.isDateRangeValid()) {

		    Dialogs.showInfo(Amphora.this, "End Date cannot be earlier than Start Date.");

		    openRecord("Cold Settle", batchView.getSelectedRow());
		    return;

      }

      Object[] varList;

      if (getList.length == 0) {varList = new Object[1]; varList[0] = intoText;} else {varList = new Object[getList.length]; varList = getList;}

      if (!confirmContainersNotInUse(varList, mode)) return;

        if (mode.startsWith("new")) {

            // new records get the start date as end date
            String dueDate = fromDate;

	          if (getList.length == 0) {getList = new Object[1]; getList[0] = intoText.replaceAll("''","'");}
	          for (int i=0; i < getList.length; i++) {

					     intoText = getList[i].toString().replaceAll("'", "''");
               sqlStatement = "INSERT INTO COLD_SETTLE (ID,BATCH_ID,START_DATE,END_DATE,CONTAINER,QUANTITY,INIT_QUANTITY," +
                               "TEMP,NOTES,TASK_ID,MAKER,TIMESTAMP) VALUES (null,'" + batchId + "','" + fromDate + "','" + dueDate +
                               "','" + intoText + "'," + addQty + "," + finalQty + "," + tempVal + ",'" +
                               notes + "','" + taskId + "','" + makerName + "',current_timestamp" + ");";

	            Database.getInstance().executeUpdateWithId(sqlStatement);

            }  // end of FOR loop


        }  else if (mode.equals("edit")) {

            sqlStatement = "UPDATE COLD_SETTLE SET START_DATE='" + fromDate + "',END_DATE='" + toDate +
                           "',CONTAINER='" + intoText + "',INIT_QUANTITY='" + finalQty + "',QUANTITY='" + addQty +
                           "',TEMP='" + tempVal + "',NOTES='" + notes + "',TASK_ID='" + taskId + "',MAKER='" + makerName + "'," +
                           "TIMESTAMP=current_timestamp WHERE ID='" + itemId + "'";

            Database.getInstance().executeUpdateWithId(sqlStatement);

        }

        // remember last temperature entered
        sqlStatement = "UPDATE OPTIONS SET VALUE='" + tempVal + "' WHERE NAME='settleTemp'";
        Database.getInstance().executeUpdateWithId(sqlStatement);
	      Settings.getOptions().put("settleTemp", Double.toString(tempVal));


        ensureContainerExists(intoText, true);

        displayResults(getStatus());
        tablePanel.setUndoEnabled(true);
	      notesPane.setText(notes.replaceAll("''","'"));

    }  // end if for OK_CANCEL_OPTION

    dialog.dispose();

    coldSettleForm = null;

  }

  //------------------------------------------------------------------

  public final void showResults() {

	  scrollPanel.setVisible(true);
	  resultTable.setVisible(true);

  }

}
