/*
 * Shows modal dialogs for recording measurements, notes, harvested fruit and its cost, and press
 * results, and for opening a batch and editing preferences; the values entered are written to the
 * database as SQL strings built by concatenation. Most dialog methods follow the same path: wrap a
 * panel field in a JOptionPane, centre and show it, and act only when OK is chosen. They then read
 * the panel's getters, branch on the shared `mode` field (a "new" prefix inserts, exactly "edit"
 * updates) and run the statements through Database.getInstance(). Afterwards they reload the view
 * with loadView(getBatchName()) and enable undo. The fields `sql`, `query`, `resultSet` and
 * `batchResultSet` are shared scratch state that each method overwrites.
 */
package com.alvalix.amphora;

import java.awt.CardLayout;
import java.sql.ResultSet;
import java.sql.SQLException;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextPane;
import javax.swing.WindowConstants;

import org.jfree.chart.ChartPanel;

public class Amphora extends JFrame {

	private String query; // the sql statement to query the database

	/**
	 * Stored in the MAKER column of the measurement, note, cost and press rows written below.
	 */
	private String maker = "amphora";

	/**
	 * When non-null after preferences are saved, passed to getDataCache().loadVineyard so the
	 * vineyard view picks up the new options.
	 */
	private String hostName;

	/**
	 * Results of the latest query; each method that fills it closes it in a finally block.
	 */
	private ResultSet resultSet;

	/**
	 * Second result set, used only by editCosts for the HARVEST_MAP lookup that runs while
	 * resultSet is still open.
	 */
	private ResultSet batchResultSet;

	private CardLayout cardLayout;

	/**
	 * Panel read by editMeasurement; that method sets it to null when done, so it must be assigned
	 * again before the next call.
	 */
	private MeasurementPanel buttonPanel;

	/**
	 * Chooses insert or update in the dialog methods: any value starting with "new" inserts, and
	 * only the exact value "edit" updates.
	 */
	private String mode = "";

	/**
	 * Notes panel used by editNotes, which sets it to null after use.
	 */
	private DateNotePanel menuBuilder;

	/**
	 * Recreated by openBatch on every call and cleared again when the dialog closes.
	 */
	private OpenBatchesPanel batchSession;

	/**
	 * Options panel built fresh by showPreferences each time it is called.
	 */
	private OptionsPanel listener;

	/**
	 * Press panel read by editPress, which sets it to null after use.
	 */
	private MaterialPanel materialPanel;

	private AdditionPanel additionPanel;

	private VintageWeatherPanel vintageWeatherPanel;

	private BlendPanel blendComponent;

	/**
	 * Container map whose grid and colours are reapplied from the options after preferences are
	 * saved.
	 */
	private MapGraph actionMap;

	/**
	 * Second map, which gets the same grid settings as actionMap but its own background option.
	 */
	private MapGraph2 chartFilter;

	private BatchInputPanel searchPanel;

	private ToolsPanel customTool;

	private CrushPanel crushPanel;

	private BatchEntryPanel batchSource;

	private FrostPanel frostPanel;

	private JTextPane notesPane; // the notes panel

	private YeastSourcePanel batchCostPanel;

	private VineyardSprayPanel chartPanel;

	private boolean busy = false;

	private String currentTitle;

	private StyledTreePanel treePanel;

	private String sql; // the sql statement to execute

	private ContainerStatusPanel capPanel;

	private SugarAdditionPanel chaptalization;

	/**
	 * Harvest selection panel read by editCosts, which sets it to null after use.
	 */
	private HarvestListPanel costPanel;

	private String statusText;

	/**
	 * Has undo enabled after each successful save in the dialog methods.
	 */
	private EditBar refresher;

	/**
	 * Replaced by a new ChartBuilder after preferences are saved, so charts are built from the
	 * reloaded options.
	 */
	private ChartBuilder batchPanel3;

	private QueryPanel queryPanel;

	private VineyardListPanel vineryListPanel;

	private VineyardPanel vineyardPanel;

	private PadInventoryPanel padInventoryPanel;

	private AboutPanel aboutPanel;

	/**
	 * Supplies the batch id when a caller passes -1 as the source argument.
	 */
	private RoomGraph autoSaver;

	private ContainerPanel containerPanel;

	private BatchPanel batchPanel;

	private ProcessEntryPanel processEntryPanel;

	/**
	 * Supplies the batch id in all other cases, and opens the batch picked in openBatch.
	 */
	private BatchSelector batchSelector;

	/**
	 * When non-null, this room is reloaded through getSelectionModel() after preferences are
	 * saved.
	 */
	private String mapSelectionSecond;

	/**
	 * Prepares and shows the measurement recording and editing dialog,
	 * storing the measurement for each selected container.
	 * @param title The window title to use
	 * @param process The process name; when empty it is taken from the dialog
	 * @param source -1 to use the batch of the currently viewed panel
	 */
	public final void editMeasurement(String title, String process, int source) {
		// The batch is taken from the viewed panel for -1 and from the batch selector otherwise;
		// the panel needs it before it is shown.
		String batchId = "";
		if (source == -1) {
			batchId = autoSaver.getBatchId();
		} else {
			batchId = batchSelector.getBatchId();
		}
		buttonPanel.setBatchId(batchId);
		// Earlier measurements are preloaded into the panel only when the load-previous box is
		// ticked and isLoggedIn() returns false.
		if ((buttonPanel.isLoadPreviousSelected())
				&& (!this.isLoggedIn())) {
			buttonPanel.loadMeasurements(buttonPanel.getContainer());
		}
		buttonPanel.selectTab(0);
		// Cleared so that a cancelled dialog leaves no stale statement in the shared field.
		sql = "";
		JOptionPane pane = new JOptionPane(buttonPanel,
				JOptionPane.DEFAULT_OPTION, JOptionPane.OK_CANCEL_OPTION);
		JDialog dialog = pane.createDialog(this, title);
		dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		this.centerDialog(dialog);
		dialog.setVisible(true);
		// getValue is null when the dialog window is closed, and an Integer such as OK_OPTION when
		// a button is pressed.
		Object selectedValue = pane.getValue();
		if (selectedValue != null) {
			Integer temp = (Integer) selectedValue;
			if (temp.intValue() == JOptionPane.OK_OPTION) {
				String container = buttonPanel.getContainer();
				Object containers[] = buttonPanel.getSelectedContainers();
				// Row id used as the WHERE key when an existing measurement is edited.
				String id = buttonPanel.getLastContainer();
				String date = buttonPanel.getDateString();
				String time = buttonPanel.getTimeString();
				String lab = buttonPanel.getSampleId();
				double sugar = buttonPanel.getSugar();
				double ta = buttonPanel.getTitratableAcid();
				double tartaric = buttonPanel.getTartaric();
				double malic = buttonPanel.getMalic();
				double citric = buttonPanel.getCitric();
				double lactic = buttonPanel.getLactic();
				double volatileAcid = buttonPanel.getVolatileAcid();
				double ph = buttonPanel.getPh();
				double so2 = buttonPanel.getSo2();
				double boundSo2 = buttonPanel.getBoundSo2();
				double molecularSo2 = buttonPanel.getMolecularSo2();
				double totalSo2 = buttonPanel.getTotalSo2();
				double temp2 = buttonPanel.getTemp();
				double alcohol = buttonPanel.getAlcohol();
				double custom1 = buttonPanel.getCustom1();
				double custom2 = buttonPanel.getCustom2();
				double custom3 = buttonPanel.getCustom3();
				double custom4 = buttonPanel.getCustom4();
				double custom5 = buttonPanel.getCustom5();
				double custom6 = buttonPanel.getCustom6();
				double custom7 = buttonPanel.getCustom7();
				double custom8 = buttonPanel.getCustom8();
				double custom9 = buttonPanel.getCustom9();
				double custom10 = buttonPanel.getCustom10();
				String notes = buttonPanel.getNotes();
				// An empty process argument means the process chosen in the dialog is used.
				if (process.equals("")) {
					process = buttonPanel.getProcess();
				}
				// The hydrometer reading is temperature-corrected only when the hydroCorrect
				// option is "true" and both sugar and temperature are non-zero; a zero in either
				// is taken as not entered and the reading is left as typed.
				if ((OptionsCache.getOptions().get("hydroCorrect").toString().equals("true")) && (sugar != 0) && (temp2 != 0)) {
					SugarCorrector sugarCorrect = new SugarCorrector();
					sugar = sugarCorrect.correct(sugar, temp2);
				}
				// Re-read after the dialog closes, so the row goes to the batch shown at the
				// moment of saving.
				if (source == -1) {
					batchId = autoSaver.getBatchId();
				}
				if (mode.startsWith("new")) {
					// The panel's container already has doubled quotes, so they are undone here;
					// the loop then doubles every quote again, turning A''1 into A'1 and back to
					// A''1, so single and multi-container saves end up with the same literal.
					if (containers.length == 0) { // containers not selected, means a single container
						containers = new Object[1];
						containers[0] = container.replaceAll("''", "'");
					}
					for (int i = 0; i < containers.length; i++) {
						// Single quotes are doubled so the name can sit inside an SQL string
						// literal.
						container = containers[i].toString().replaceAll("'", "''");
						// ID is passed as null so the database assigns it, and TIMESTAMP comes
						// from the database clock; numbers are appended with Java's double
						// formatting, so 3.5 becomes 3.5 in the statement.
						sql = "INSERT INTO MEASUREMENTS"
						+ " ("
						+"ID,"
						+"BATCH_ID,"
						+"CONTAINER,"
						+"DATE,"
						+"TIME,"
						+"SUGAR,"
						+"TA,"
						+"TARTARIC,"
						+"MALIC,"
						+"CITRIC,"
						+"LACTIC,"
						+"VA,"
						+"PH,"
						+"FREE_SO2,"
						+"BOUND_SO2,"
						+"MOL_SO2,"
						+"TOTAL_SO2,"
						+"TEMP,"
						+"ALCOHOL,"
						+"CUSTOM1,"
						+"CUSTOM2,"
						+"CUSTOM3,"
						+"CUSTOM4,"
						+"CUSTOM5,"
						+"CUSTOM6,"
						+"CUSTOM7,"
						+"CUSTOM8,"
						+"CUSTOM9,"
						+"CUSTOM10,"
						+"PROCESS,"
						+"LAB,"
						+"NOTES,"
						+"MAKER,"
						+"TIMESTAMP"
						+") VALUES (null,'"
						+batchId+"','"
						+container+"','"
						+date+"','"
						+time+"',"
						+sugar+","
						+ta+","
						+tartaric+","
						+malic+","
						+citric+","
						+lactic+","
						+volatileAcid+","
						+ph+","
						+so2+","
						+boundSo2+","
						+molecularSo2+","
						+totalSo2+","
						+temp2+","
						+alcohol+","
						+custom1+","
						+custom2+","
						+custom3+","
						+custom4+","
						+custom5+","
						+custom6+","
						+custom7+","
						+custom8+","
						+custom9+","
						+custom10+",'"
						+process+"','"
						+lab+"','"
						+notes+"','"
						+maker+"',"
						+"current_timestamp"
						+");";
						Database.getInstance().executeUpdate(sql);
					}
				} else if (!mode.startsWith("new") && source != 1) {
					if (mode.equals("edit")) {
						// Updates the single row whose ID came from getLastContainer, using the
						// panel's container rather than the selected list; numeric values are
						// written as quoted strings.
						sql = "UPDATE MEASUREMENTS"
						+" SET "
						+"DATE='"
						+date
						+"',"
						+"CONTAINER='"
						+container
						+"',"
						+"TIME='"
						+time
						+"',"
						+"SUGAR='"
						+sugar
						+"',"
						+"VA='"
						+volatileAcid
						+"',"
						+"TA='"
						+ta
						+"',"
						+"TARTARIC='"
						+tartaric
						+"',"
						+"MALIC='"
						+malic
						+"',"
						+"CITRIC='"
						+citric
						+"',"
						+"LACTIC='"
						+lactic
						+"',"
						+"PH='"
						+ph
						+"',"
						+"FREE_SO2='"
						+so2
						+"',"
						+"BOUND_SO2='"
						+boundSo2
						+"',"
						+"MOL_SO2='"
						+molecularSo2
						+"',"
						+"TOTAL_SO2='"
						+totalSo2
						+"',"
						+"TEMP='"
						+temp2
						+"',"
						+"ALCOHOL='"
						+alcohol
						+"',"
						+"CUSTOM1='"
						+custom1
						+"',CUSTOM1='"
						+custom1
						+"',CUSTOM2='"
						+custom2
						+"',CUSTOM3='"
						+custom3
						+"',CUSTOM4='"
						+custom4
						+"',CUSTOM5='"
						+custom5
						+"',CUSTOM6='"
						+custom6
						+"',CUSTOM7='"
						+custom7
						+"',CUSTOM8='"
						+custom8
						+"',CUSTOM9='"
						+custom9
						+"',CUSTOM10='"
						+custom10
						+"',PROCESS='"
						+process
						+"',LAB='"
						+lab
						+"',NOTES='"
						+notes
						+"',MAKER='"
						+maker
						+"',"
						+"TIMESTAMP=current_timestamp"
						+" WHERE ID='"
						+id
						+"'";	
						Database.getInstance().executeUpdate(sql);
					}
				} else {
					// Reached when mode does not start with "new" and source is 1; this inserts
					// one row per container, just as new mode does.
					if (containers.length == 0) { // containers not selected, means a single container
						containers = new Object[1];
						containers[0] = container.replaceAll("''", "'");
					}
					for (int i = 0; i < containers.length; i++) {
						container = containers[i].toString().replaceAll("'", "''");
						sql = "INSERT INTO MEASUREMENTS"
						+ " ("
						+"ID,"
						+"BATCH_ID,"
						+"CONTAINER,"
						+"DATE,"
						+"TIME,"
						+"SUGAR,"
						+"TA,"
						+"TARTARIC,"
						+"MALIC,"
						+"CITRIC,"
						+"LACTIC,"
						+"VA,"
						+"PH,"
						+"FREE_SO2,"
						+"BOUND_SO2,"
						+"MOL_SO2,"
						+"TOTAL_SO2,"
						+"TEMP,"
						+"ALCOHOL,"
						+"CUSTOM1,"
						+"CUSTOM2,"
						+"CUSTOM3,"
						+"CUSTOM4,"
						+"CUSTOM5,"
						+"CUSTOM6,"
						+"CUSTOM7,"
						+"CUSTOM8,"
						+"CUSTOM9,"
						+"CUSTOM10,"
						+"PROCESS,"
						+"LAB,"
						+"NOTES,"
						+"MAKER,"
						+"TIMESTAMP"
						+") VALUES (null,'"
						+batchId+"','"
						+container+"','"
						+date+"','"
						+time+"',"
						+sugar+","
						+ta+","
						+tartaric+","
						+malic+","
						+citric+","
						+lactic+","
						+volatileAcid+","
						+ph+","
						+so2+","
						+boundSo2+","
						+molecularSo2+","
						+totalSo2+","
						+temp2+","
						+alcohol+","
						+custom1+","
						+custom2+","
						+custom3+","
						+custom4+","
						+custom5+","
						+custom6+","
						+custom7+","
						+custom8+","
						+custom9+","
						+custom10+",'"
						+process+"','"
						+lab+"','"
						+notes+"','"
						+maker+"',"
						+"current_timestamp"
						+");";
						Database.getInstance().executeUpdate(sql);
					}
				}
				// The load-previous checkbox state is saved both in the OPTIONS table and in the
				// cache, so the next dialog opens with the same choice.
				String profile = "false";
				if (buttonPanel.isLoadPreviousSelected()) {
					profile = "true";
				}
				sql = "UPDATE OPTIONS SET VALUE='"
					+profile
					+"' WHERE NAME='loadPrevMeasure'";
				Database.getInstance().executeUpdate(sql);
				OptionsCache.getOptions().put("loadPrevMeasure", profile);
				// container holds the name from the last loop pass, or the panel's value in edit
				// mode, with quotes still doubled.
				ensureContainerExists(container,false);
				loadView(getBatchName());
				refresher.setUndoEnabled(true);
				// Quotes were doubled for SQL and are undone for display.
				notesPane.setText(notes.replaceAll("''", "'"));
			}
		}
		dialog.dispose();
		buttonPanel = null;
	}

	/**
	 * Shows the dialog to add or edit a note of the current batch
	 * @param title The title for the dialog
	 */
	public final void editNotes(String title) {
		// Cleared so that a cancelled dialog leaves no stale statement.
		sql = "";
		JOptionPane pane = new JOptionPane(menuBuilder,
				JOptionPane.DEFAULT_OPTION, JOptionPane.OK_CANCEL_OPTION);
		JDialog dialog = pane.createDialog(this, title);
		dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		this.centerDialog(dialog);
		dialog.setVisible(true);
		Object selectedValue = pane.getValue();
		if (selectedValue != null) {
			Integer temp = (Integer) selectedValue;
			if (temp.intValue() == JOptionPane.OK_OPTION) {
				String batchId = batchSelector.getBatchId();
				// Id of the note being edited, used only by the update.
				String id = menuBuilder.getNote();
				String date = menuBuilder.getFormattedDate();
				// Already escaped by the panel, which is why the text is put into the statement
				// without further quoting and is unescaped again for the notes pane.
				String notes = menuBuilder.getEscapedNoteText();
				if (mode.startsWith("new")) {
					sql = "INSERT INTO NOTES"
					+" ("
					+"ID,"
					+"BATCH_ID,"
					+"DATE,"
					+"NOTES,"
					+"MAKER,"
					+"TIMESTAMP"
					+") VALUES (null,'"
					+batchId
					+"','"
					+date
					+"','"
					+notes
					+"','"
					+maker
					+"',"
					+"current_timestamp"
					+");";
				} else if (mode.equals("edit")) {
					sql = "UPDATE NOTES"
					+" SET "
					+"DATE='"
					+date
					+"',"
					+"NOTES='"
					+notes
					+"',"
					+"MAKER='"
					+maker
					+"',"
					+"TIMESTAMP=current_timestamp"
					+" WHERE "
					+"ID='"
					+id
					+"'";
				}
				// When mode is neither "new…" nor "edit", sql is still the empty string set at the
				// start, and that is what gets executed.
				Database.getInstance().executeUpdate(sql);
				loadView(getBatchName());
				refresher.setUndoEnabled(true);
				notesPane.setText(notes.replaceAll("''", "'"));
			}
		}
		dialog.dispose();
		// The panel must be assigned again before editNotes is called a second time.
		menuBuilder = null;
	}

	/**
	 * Shows the dialog to add harvested fruit to the batch, optionally recording its cost
	 * @param title The dialog title to use
	 */
	public final void editCosts(String title) {
		sql = "";
		JOptionPane pane = new JOptionPane(costPanel, JOptionPane.DEFAULT_OPTION, JOptionPane.OK_CANCEL_OPTION);
		JDialog dialog = pane.createDialog(this, title);
		dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		this.centerDialog(dialog);
		dialog.setVisible(true);
		Object selectedValue = pane.getValue();
		if (selectedValue != null) {
			Integer temp = (Integer) selectedValue;
			if (temp.intValue() == JOptionPane.OK_OPTION) {
				String batchId = batchSelector.getBatchId();
				// Left empty, so the HARVEST_MAP rows inserted below carry an empty container.
				String container = "";
				Object units[] = costPanel.getSelectedUnits();
				String id = "";
				double size = 0;
				double nsize = 0;
				double la = 0;
				String unit = "";
				// Each selected harvest is mapped to this batch; outside new mode nsize stays 0,
				// so nothing is mapped or added.
				for (int i = 0; i < units.length; i++) {
					if (mode.startsWith("new")) {
						String otherUnit = units[i].toString().replaceAll("'", "''");
						double owned = 0;
						// Reads the harvest's total quantity and units; unit ends up holding the
						// units of the last harvest read, and that value decides the size update
						// below.
						query = "SELECT QUANTITY,UNITS FROM VINEYARD_HARVEST WHERE HARVEST_ID='"+otherUnit+"'";
						resultSet = Database.getInstance().executeQuery(query);
						try {
							if (resultSet.next()) {
								unit = resultSet.getString(2);
								// Subtracts the quantity in the first HARVEST_MAP row for this
								// harvest: a 1000 harvest with 400 already mapped leaves nsize at
								// 600.
								query = "SELECT QUANTITY FROM HARVEST_MAP WHERE HARVEST_ID='"+otherUnit+"'";
								batchResultSet = Database.getInstance().executeQuery(query);
								if (batchResultSet.next()) {
									owned = batchResultSet.getDouble(1);
								}
								nsize = resultSet.getDouble(1) - owned;
							}
						} catch (SQLException ex) {
							ex.printStackTrace();
							// On a read error the delete, the insert and the addition to la are
							// skipped for this harvest; the finally block still closes the result
							// sets.
							continue;
						} finally {
							try {
								resultSet.close();
								// Checked for null because it is only assigned once a harvest row
								// has been found.
								if (batchResultSet != null) {
									batchResultSet.close();
								}
							} catch (SQLException ex1) {
								ex1.printStackTrace();
							}
						}
						// Deleting first means the insert replaces any earlier mapping of this
						// harvest to this batch rather than duplicating it.
						sql = "DELETE FROM HARVEST_MAP WHERE BATCH_ID='"+batchId+"' AND HARVEST_ID='"+otherUnit+"'";
						Database.getInstance().executeUpdate(sql);
						sql = "INSERT INTO HARVEST_MAP (HARVEST_ID,CONTAINER,QUANTITY,BATCH_ID) VALUES ('"+otherUnit+"','"+container+"',"+nsize+",'"+batchId+"')";
						Database.getInstance().executeUpdate(sql);
					}
					// When the harvest row was not found, nsize keeps its value from the previous
					// pass.
					la += nsize; // track the quantity added
				}
				// Batch size grows only for volume units: a batch of 200 that receives 600 Litres
				// becomes 800.
				if ((unit.equals("Litres")) || (unit.equals("Litres")) || (unit.equals("U.S. Gal.")) || (unit.equals("Imp. Gal.")) || (unit.equals("Hectolitres"))) {
					query = "SELECT SIZE FROM BATCH WHERE BATCH_ID='"+batchId+"'";
					resultSet = Database.getInstance().executeQuery(query);
					try {
						if (resultSet.next()) { // found a record
							size = resultSet.getDouble(1) + la; // the old size plus the newly added amounts
						}
					} catch (SQLException ex) {
						ex.printStackTrace();
					} finally {
						try {
							resultSet.close();
						} catch (SQLException ex1) {
							ex1.printStackTrace();
						}
					}
					sql = "UPDATE BATCH SET SIZE="+size+" WHERE BATCH_ID='"+batchId+"'";
					Database.getInstance().executeUpdate(sql);
					// Keeps the blend row named after the batch in step with the new batch size.
					sql = "UPDATE BLEND SET QUANTITY="+size+" WHERE NAME='"+batchId+"' AND BATCH_ID='"+batchId+"'";
					Database.getInstance().executeUpdate(sql);
				}
				// The add-to-cost choice is saved as the costCrush option so the next dialog opens
				// with the same setting.
				String showCost = "false";
				if (costPanel.isAddToCost()) {
					showCost = "true";
				}
				sql = "UPDATE OPTIONS SET VALUE='"
					+showCost
					+"' WHERE NAME='costCrush'";
				Database.getInstance().executeUpdate(sql);
				OptionsCache.getOptions().put("costCrush", showCost);
				// Copies each selected harvest's cost data into a COST row for the batch, then
				// recomputes the batch cost.
				if (costPanel.isAddToCost()) { // add cost if selected
					Object harvestIds[] = costPanel.getSelectedUnits();
					String date = "";
					String vineyard = "";
					String category = "";
					unit = "";
					double cost = 0;
					double totalCost = 0;
					double quantity = 0;
					String notes = "";
					for (int i = 0; i < harvestIds.length; i++) {
						String otherUnit = harvestIds[i].toString().replaceAll("'", "''");
						query = "SELECT DATE,VINEYARD,CATEGORY,QUANTITY,UNITS,COST,TOTAL_COST,NOTES FROM VINEYARD_HARVEST WHERE HARVEST_ID='"+otherUnit+"'";
						resultSet = Database.getInstance().executeQuery(query);
						try {
							if (resultSet.next()) {
								// Text values are quote-doubled here because they go straight into
								// the INSERT; when no row is found, the values from the previous
								// pass are reused.
								vineyard = resultSet.getString("VINEYARD").replaceAll("'", "''");
								category = resultSet.getString("CATEGORY").replaceAll("'", "''");
								cost = resultSet.getDouble("COST");
								totalCost = resultSet.getDouble("TOTAL_COST");
								quantity = resultSet.getDouble("QUANTITY");
								unit = resultSet.getString("UNITS");
								date = resultSet.getString("DATE");
								notes = resultSet.getString("NOTES").replaceAll("'", "''");
							}
						} catch (SQLException ex) {
							MessageDialogs.showError(this,ex.getMessage());
						} finally {
							try {
								resultSet.close();
							} catch (SQLException ex1) {
								ex1.printStackTrace();
							}
						}
						sql = "INSERT INTO COST"
						+" ("
						+"ID,"
						+"BATCH_ID,"
						+"DATE,"
						+"ITEM,"
						+"UNITS,"
						+"QUANTITY,"
						+"UNIT_COST,"
						+"COST,"
						+"SOURCE,"
						+"CATEGORY,"
						+"NOTES,"
						+"MAKER,"
						+"TIMESTAMP"
						+") VALUES (null,'"
						+batchId+"','"
						+date+"','"
						+otherUnit+"','"
						+unit+"',"
						+quantity+","
						+cost+","
						+totalCost+",'"
						+vineyard+"','"
						+category+"','"
						+notes+"','"
						+maker+"',"
						+"current_timestamp"
						+");";
						Database.getInstance().executeUpdate(sql);
					}
					// Runs only after all COST rows are inserted, so the batch total includes
					// them.
					updateBatchCost();
				}
				loadView(getBatchName());
				refresher.setUndoEnabled(true);
			}
		}
		dialog.dispose();
		costPanel = null;
	}

	/**
	 * Shows the panel to open a different batch
	 */
	public final void openBatch() {
		// A new panel on every call, so the batch list reflects the current database.
		batchSession = new OpenBatchesPanel();
		JOptionPane pane = new JOptionPane(batchSession,
				JOptionPane.DEFAULT_OPTION, JOptionPane.OK_CANCEL_OPTION);
		JDialog dialog = pane.createDialog(this, "Open Batch");
		dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		this.centerDialog(dialog);
		dialog.setVisible(true);
		Object selectedValue = pane.getValue();
		if (selectedValue != null) {
			Integer temp = (Integer) selectedValue;
			if (temp.intValue() == JOptionPane.OK_OPTION) {
				// The false argument is passed through unchanged to BatchSelector.openBatch.
				batchSelector.openBatch(batchSession.getSelectedBatch(),false);
				// The boolean is turned into the text true or false by concatenation, the same
				// text that is put into the cache.
				sql = "UPDATE OPTIONS SET VALUE='"
					+batchSession.isShowActive()
					+"' WHERE NAME='showActive'";
				Database.getInstance().executeUpdate(sql);
				OptionsCache.getOptions().put("showActive", Boolean.toString(batchSession.isShowActive()));
			}
		}
		dialog.dispose();
		batchSession = null;
		// Commits whether or not OK was chosen.
		Database.getInstance().commitChanges();
	}

	/**
	 * Shows the preferences dialog and applies the saved options to the map panels.
	 * @param id select the tabbed pane
	 * @param caller the parent of the dialog, or null to use this frame
	 */
	public final void showPreferences(String id, ChartPanel caller) {
		// Pending changes are committed before the options panel reads the database.
		Database.getInstance().commitChanges();
		listener = new OptionsPanel();
		// "map" opens tab 3 and "chart" opens tab 2; any other id keeps the panel's default tab.
		if (id.equals("map")) {
			listener.getTabs().setSelectedIndex(3);
		} else if (id.equals("chart")) {
			listener.getTabs().setSelectedIndex(2);
		}
		sql = "";
		JOptionPane pane = new JOptionPane(listener,
				JOptionPane.DEFAULT_OPTION, JOptionPane.OK_CANCEL_OPTION);
		JDialog dialog;
		// Makes the chart panel the parent when the dialog is opened from a chart, so it appears
		// over that window.
		if (caller != null) {
			dialog = pane.createDialog(caller, "Amphora Wine Log - Preferences");
		} else {
			dialog = pane.createDialog(this, "Amphora Wine Log - Preferences");
		}
		dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		dialog.setResizable(true);
		this.centerDialog(dialog);
		dialog.setVisible(true);
		Object selectedValue = pane.getValue();
		if (selectedValue != null) {
			Integer temp = (Integer) selectedValue;
			if (temp.intValue() == JOptionPane.OK_OPTION) {
				// The wait cursor is set only on OK, but the default cursor is restored
				// unconditionally after the dialog closes.
				setCursor(new java.awt.Cursor(java.awt.Cursor.WAIT_CURSOR));
				listener.saveOptions();
				// The cache is reloaded after saving, so the reads below see the new values.
				OptionsCache.getInstance().loadOptions();
				batchPanel3 = new ChartBuilder(this);
				actionMap.setGridOn(Boolean.valueOf(OptionsCache.getOptions().get("mapGrid").toString()).booleanValue());
				chartFilter.setGridShown(Boolean.valueOf(OptionsCache.getOptions().get("mapGrid").toString()).booleanValue());	
				// line maps to mode 2, dot to 0 and cross to 1; any other value leaves both maps'
				// grid mode unchanged.
				if (OptionsCache.getOptions().get("mapGridType").toString().equals("line")) {
					actionMap.setGridMode(2);
					chartFilter.setGridMode(2);
				} else if (OptionsCache.getOptions().get("mapGridType").toString().equals("dot")) {
					actionMap.setGridMode(0);
					chartFilter.setGridMode(0);
				} else if (OptionsCache.getOptions().get("mapGridType").toString().equals("cross")) {
					actionMap.setGridMode(1);
					chartFilter.setGridMode(1);
				}	
				// An empty colour option leaves the current colour in place.
				String mapColour = OptionsCache.getOptions().get("containerBackColour").toString();
				if (!mapColour.equals("")) {
					actionMap.setBackground(actionMap.parseColor(mapColour));
				}
				mapColour = OptionsCache.getOptions().get("vineBackColour").toString();
				if (!mapColour.equals("")) {
					chartFilter.setBackground(chartFilter.parseColor(mapColour));
				}
				mapColour = OptionsCache.getOptions().get("gridColour").toString();
				if (!mapColour.equals("")) {
					actionMap.setGridColor(actionMap.parseColor(mapColour));
					chartFilter.setGridColor(chartFilter.parseColor(mapColour));
				}
				// Lays out both maps again so the new settings take effect without reopening them.
				actionMap.revalidate();
				chartFilter.revalidate();
				// Reloads the room and the vineyard only when one has been set, applying the new
				// options to them.
				if (mapSelectionSecond != null) {
					getSelectionModel().loadRoom(mapSelectionSecond);
				}
				if (hostName != null) {
					getDataCache().loadVineyard(hostName);
				}
			}
		}
		dialog.dispose();
		setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Opens the report window with the given title
	 * @param title the dialog title
	 */
	public final void showBlendDialog2(String title) {
		setCursor(new java.awt.Cursor(java.awt.Cursor.WAIT_CURSOR));
		// Shows the wait cursor while the report frame is constructed; the frame is not kept in a
		// field.
		new BatchReportFrame(this,title);
		setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Shows the press dialog, records the pressing for the selected containers
	 * and sets the batch size to the total pressed quantity.
	 * @param title The name of the dialog to show
	 * @param process The process name; when empty it is taken from the dialog
	 * @param result -1 to use the batch of the currently viewed panel
	 */
	public final void editPress(String title, String process, int result) {
		sql = "";
		JOptionPane pane = new JOptionPane(materialPanel, JOptionPane.DEFAULT_OPTION, JOptionPane.OK_CANCEL_OPTION);
		JDialog dialog = pane.createDialog(this, title);
		dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		this.centerDialog(dialog);
		dialog.setVisible(true);
		Object selectedValue = pane.getValue();
		if (selectedValue != null) {
			Integer temp = (Integer) selectedValue;
			if (temp.intValue() == JOptionPane.OK_OPTION) {
				String batchId = batchSelector.getBatchId();
				// Id of the press row being edited, used only by the update.
				String id = materialPanel.getContainerName();
				String date = materialPanel.getFormattedDate();
				String note = materialPanel.getNote();
				String container = materialPanel.getContainer();
				Object containers[] = materialPanel.getContainerData();
				// Stored in QUANTITY_FREE, QUANTITY_PRESS, QUANTITY_TOTAL and YIELD, in that
				// order.
				double free = materialPanel.getBatchSize();
				double press = materialPanel.getQuantity();
				double total = materialPanel.getLoss();
				double yield = materialPanel.getYieldValue();
				// Uses the viewed panel's batch for -1, as in editMeasurement.
				if (result == -1) {
					batchId = autoSaver.getBatchId();
				}
				// An empty process argument is replaced by the panel's getBatchId value.
				if (process.equals("")) {
					process = materialPanel.getBatchId();
				}
				if (mode.startsWith("new")) {
					// Same quote handling as in editMeasurement: undone here and redone for every
					// container in the loop.
					if (containers.length == 0) { // containers not selected, means a single container
						containers = new Object[1];
						containers[0] = container.replaceAll("''", "'");
					}
					for (int i = 0; i < containers.length; i++) {
						container = containers[i].toString().replaceAll("'", "''");
						sql = "INSERT INTO PRESS"
						+" ("
						+"ID,"
						+"BATCH_ID,"
						+"DATE,"
						+"CONTAINER,"
						+"QUANTITY_FREE,"
						+"QUANTITY_PRESS,"
						+"QUANTITY_TOTAL,"
						+"YIELD,"
						+"NOTES,"
						+"PROCESS,"
						+"MAKER,"
						+"TIMESTAMP"
						+") VALUES (null,'"
						+batchId
						+"','"
						+date
						+"','"
						+container
						+"',"
						+free
						+","
						+press
						+","
						+total
						+","
						+yield
						+",'"
						+note
						+"','"
						+process
						+"','"
						+maker
						+"',"
						+"current_timestamp"
						+");";
						Database.getInstance().executeUpdate(sql);
					}
				} else if (mode.equals("edit")) {
					sql = "UPDATE PRESS"
					+" SET "
					+"DATE='"
					+date
					+"',"
					+"CONTAINER='"
					+container
					+"',"
					+"QUANTITY_FREE='"
					+free
					+"',"
					+"QUANTITY_PRESS='"
					+press
					+"',"
					+"QUANTITY_TOTAL='"
					+total
					+"',"
					+"YIELD='"
					+yield
					+"',"
					+"NOTES='"
					+note
					+"',"
					+"PROCESS='"
					+process
					+"',"
					+"MAKER='"
					+maker
					+"',"
					+"TIMESTAMP=current_timestamp"
					+" WHERE "
					+"ID='"
					+id
					+"'";
					Database.getInstance().executeUpdate(sql);
				}
				// Called with true here, whereas editMeasurement passes false.
				ensureContainerExists(container,true);
				loadView(getBatchName());
				refresher.setUndoEnabled(true);
				// Doubled quotes are undone for display.
				notesPane.setText(note.replaceAll("''","'"));
				String gallons = "0";
				// The batch size becomes the sum of all its press totals, so presses of 300 and
				// 150 give 450; SUM returns null when no rows exist, and that is stored as 0.
				query = "SELECT SUM(QUANTITY_TOTAL) FROM PRESS WHERE BATCH_ID='"+batchId+"'";
				resultSet = Database.getInstance().executeQuery(query);
				try {
					if (resultSet.next()) {
						gallons = resultSet.getString(1);
						if (gallons == null) {
							gallons = "0";
						}
						sql = "UPDATE BATCH SET SIZE='"+gallons+"' WHERE BATCH_ID='"+batchId+"'";
						Database.getInstance().executeUpdate(sql);
						// Keeps the blend row named after the batch equal to the new size.
						sql = "UPDATE BLEND SET QUANTITY="+gallons+" WHERE NAME='"+batchId+"' AND BATCH_ID='"+batchId+"'";
						Database.getInstance().executeUpdate(sql);
					}
				} catch (SQLException ex) {
					MessageDialogs.showError(this,ex.getMessage());
				} finally {
					try {
						resultSet.close();
					} catch (SQLException ex1) {
						ex1.printStackTrace();
					}
				}
			}
		}
		dialog.dispose();
		// The panel must be assigned again before editPress is called a second time.
		materialPanel = null;
	}

}
