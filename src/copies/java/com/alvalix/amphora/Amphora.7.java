/*
 * Turns one row of the table on screen into a prefilled entry dialog. editRecord first commits
 * pending database work and marks the frame dirty. It then refuses a multi-row selection and reads
 * the status text to choose an Edit or a New-copy title. A chain of category tests picks one
 * branch, which builds a fresh panel, copies cells from tableModel by fixed column index, calls
 * the matching dialog method and, for many categories, mirrors the notes cell into notesPane. The
 * Crush and Container Templates branches also query the Database singleton through the shared
 * query and resultSet fields, and Batch Information reads batchDetail instead of tableModel.
 */
package com.alvalix.amphora;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import org.jgraph.graph.DefaultGraphModel;

/**
 * The main application window. editRecord fills a new entry panel from one table row for the shown
 * category and hands it to that category's dialog. Each field keeps only the most recent panel of
 * its kind.
 */
public class Amphora extends JFrame {
	private MainToolBar toolBar;
	private AdditionPanel additionPanel;
	private BulkProcessPanel bulkProcess;
	private ColdSoakPanel coldSoak;
	private String fileName;
	/**
	 * Its getName result is used in two ways. With doubled quotes collapsed it prefixes
	 * batch-scoped dialog titles, and unchanged it goes into the crush branch's HARVEST_MAP query
	 * as the BATCH_ID value.
	 */
	private Batch batchSelector;
	private ReportViewer reportViewer;
	private BatchInfoPanel batchInfoPanel;
	private BottlingForm bottlingForm;
	private CapManagementPanel capPanel;
	private BottleInventory inventoryPanel;
	private VintageWeatherPanel weatherPanel;
	private SprayDiaryPanel sprayDiary;
	private ChaptalizationPanel chaptalization;
	private ContainerMaintenancePanel maintenancePanel;
	private ContainerPanel containerPanel;
	private BatchCostPanel batchCostPanel;
	private CrushPanel crushPanel;
	private CulturePanel culturePanel;
	private SummaryPanel summaryPanel;
	private FermentationPanel fermentationPanel;
	private FilterPanel filterPanel;
	private BottleTransferPanel bottleTransfer;
	private CalendarPanel calendarPanel;
	private VineyardSamplePanel vineyardSample;
	private boolean editMode;
	private boolean viewOnly;
	private String currentView;
	private String appName = "amphora";
	private JPanel contentPanel;
	private MeasurementPanel measurementPanel;
	private TreeNavigator navigator;
	private String mode = "";
	private DefaultGraphModel graphModel;
	private DateNotePanel notePanel;
	private PressPanel pressPanel;
	/**
	 * Holds the text of the last SQL built here. The crush and container template branches
	 * overwrite it before each executeQuery, so after a call it holds the lookup of whichever of
	 * those branches ran last.
	 */
	private String query;
	private QueryForm queryForm;
	private RackingForm rackingForm;
	private RecipePanel recipePanel;
	private LabelPrinter labelPrinter;
	private String reportTitle;
	private String filterText;
	private StatusBar statusBar;
	private JScrollPane scrollPane;
	private JScrollPane secondScrollPane;
	/**
	 * Source of every cell editRecord copies, except for Batch Information. Cells are addressed by
	 * the row argument and a fixed column index, while the crush and template lookups read it at
	 * mainTable's selected row instead.
	 */
	private RecordTableModel tableModel;
	private SourceForm contact;
	private CollapsiblePane leftPane;
	private CollapsiblePane rightPane;
	private double dividerRatio = 0.67;
	private double secondDividerRatio = 0.25;
	private ColdStabilizationPanel coldStabilization;
	/**
	 * editRecord asks this table for its selection count, which gates the whole method, and for
	 * the selected row index used by the crush and container template lookups.
	 */
	private JTable mainTable;
	private JTable detailTable;
	/**
	 * Read only by the Batch Information branch, at rows 0 through 15 of column 0, whatever the
	 * row argument is.
	 */
	private RecordModel batchDetail;
	private ReminderPanel reminders;
	private TaskForm taskPanel;
	private TastingPanel tastingPanel;
	private CustomToolPanel customTool;
	private TopUpPanel topUpPanel;
	/**
	 * One pane shared by every category. editRecord overwrites its text after the dialog call only
	 * when the chosen branch reads a non-null notes cell, so text from an earlier record can stay
	 * in place otherwise.
	 */
	private JTextPane notesPane;
	private VarietyPanel varietyPanel;
	private VineyardPanel vineyardPanel;
	private WebPanel webPanel;
	private YeastPanel yeastPanel;
	private BackupManager backupManager;
	private VineyardBlockPanel blockPanel;
	private VineyardEventEditor eventPanel;
	private VineyardHarvestPanel harvestPanel;
	private InventoryEntryPanel inventoryEntry;
	private ContainerTemplatePanel containerTemplate;
	private int currentRow;
	private PrintManager printManager;
	/**
	 * Shared cursor for the two lookups in editRecord. Each lookup assigns a new result set here
	 * and closes it in its own finally block before its dialog opens.
	 */
	private ResultSet resultSet;
	private HelpBrowser helpBrowser;
	/**
	 * Starts false and is set to true at the top of every editRecord call. Nothing in the code
	 * here sets it back.
	 */
	private boolean dirty = false;
	private BottleSalePanel bottleSale;
	private PurchaseOrderPanel purchaseOrder;
	private ChemicalPanel chemical;
	private BlendPanel blendComponent;
	private ColdSettlePanel coldSettle;
	private SurProcessPanel surProcess;
	private VineyardStagePanel stagePanel;
	private String containerGroup;
	static Class amphoraClass;

	/**
	 * Opens the edit (or copy) dialog for the given row of the table shown for the category.
	 */
	public final void editRecord(final String category, final int row) {
		// This runs before the selection check, so pending changes are committed even when the
		// request is refused for a multi-row selection.
		Database.getInstance().commitChanges();
		// Assigned only inside the else branch below, before any branch reads it, so every read
		// sees false unless the status text was exactly newCopy.
		boolean copy;
		// The dirty flag is set on every call, including calls refused for a multi-row selection
		// and categories that open nothing.
		dirty = true;
		// Default verb for every dialog title built below. The tasks branch later tests this same
		// string to decide whether to replace the copied task ID.
		String title = "Edit";
		// lock stays 0 for the whole method, so every dialog call that takes a lock argument
		// receives 0.
		int lock = 0;
		// Only a multi-row selection is refused. With zero or one row selected, the method goes on
		// to use the row argument.
		if (mainTable.getSelectedRowCount() > 1) {
			// After this message the method ends. No panel is built, the row argument is never
			// read, and the notes pane keeps its text.
			Messages.showInfo(this, "Select one row only.");
		} else {
			// Reset on each call so a newCopy request from an earlier call cannot carry into this
			// one. Any status other than the exact text newCopy leaves it false.
			copy = false;
			// The status text "newCopy" turns the dialog into a New entry prefilled from the row.
			// Any other status keeps the title "Edit". The branches differ in how they use this:
			// some pass copy on, some set the copy mode to a fixed value, and some check the
			// status text again themselves.
			if (getStatusText().equals("newCopy")) {
				// With this verb, the measurement title for a batch stored as Lot ''A'' reads Lot
				// 'A' - New Measurement instead of Lot 'A' - Edit Measurement.
				title = "New";
				copy = true;
			}
			// Dispatch runs on the category text, top to bottom, and the first match wins. Many
			// tests are prefix or suffix matches, so their order matters. "Bottle Sales" and
			// "Bottle Transfers" must stay above the generic "Bottle" prefix branch. "Fruit
			// Received" and "Bottle" exclude their longer sibling names explicitly. A category
			// that matches no branch opens no dialog, but the commit and the dirty flag above have
			// already happened.
			if (category.startsWith("Measurements")) {
				// The panel is created before any setter runs, so no value from an earlier
				// measurement record can survive into this one.
				measurementPanel = new MeasurementPanel(this);
				// Copy mode mirrors the flag computed above, which is true only when the status
				// text was newCopy.
				measurementPanel.setCopyMode(copy);
				// Unlocked whatever the status, unlike purchases, sales and bottling, where
				// unlocking depends on the status text being edit.
				measurementPanel.setLocked(false);
				// Column indices are positional and differ for every category. Each index must
				// match the column order of the table built for that category, or values land in
				// the wrong fields. A null cell is skipped, so that field keeps the panel's own
				// default.
				if (tableModel.getValueAt(row, 0) != null) {
					// Column 0 goes to the last container and column 1 to the container. They are
					// two different fields filled from adjacent columns.
					measurementPanel.setLastContainer(tableModel.getValueAt(row, 0).toString());
				}
				if (tableModel.getValueAt(row, 1) != null) {
					measurementPanel.setContainer(tableModel.getValueAt(row, 1).toString());
				}
				if (tableModel.getValueAt(row, 2) != null) {
					// Date and time columns are cast, not converted. The cell must hold a
					// java.util.Date or a subclass such as java.sql.Date or Timestamp, or a
					// ClassCastException is thrown.
					measurementPanel.setDate((java.util.Date) tableModel.getValueAt(row, 2));
				}
				// The time comes from its own column 3 and is set apart from the date in column 2,
				// so a row can carry one without the other.
				if (tableModel.getValueAt(row, 3) != null) {
					measurementPanel.setTime((java.util.Date) tableModel.getValueAt(row, 3));
				}
				// The chemistry columns from here up to column 17 reach the panel in the cell's
				// string form. A Double cell holding 3.5 arrives as the text 3.5.
				if (tableModel.getValueAt(row, 4) != null) {
					measurementPanel.setSugar(tableModel.getValueAt(row, 4).toString());
				}
				if (tableModel.getValueAt(row, 5) != null) {
					measurementPanel.setTitratableAcid(tableModel.getValueAt(row, 5).toString());
				}
				if (tableModel.getValueAt(row, 6) != null) {
					measurementPanel.setTartaric(tableModel.getValueAt(row, 6).toString());
				}
				if (tableModel.getValueAt(row, 7) != null) {
					measurementPanel.setMalic(tableModel.getValueAt(row, 7).toString());
				}
				if (tableModel.getValueAt(row, 8) != null) {
					measurementPanel.setCitric(tableModel.getValueAt(row, 8).toString());
				}
				if (tableModel.getValueAt(row, 9) != null) {
					measurementPanel.setLactic(tableModel.getValueAt(row, 9).toString());
				}
				if (tableModel.getValueAt(row, 10) != null) {
					measurementPanel.setVolatileAcid(tableModel.getValueAt(row, 10).toString());
				}
				if (tableModel.getValueAt(row, 11) != null) {
					measurementPanel.setPh(tableModel.getValueAt(row, 11).toString());
				}
				if (tableModel.getValueAt(row, 12) != null) {
					measurementPanel.setSo2(tableModel.getValueAt(row, 12).toString());
				}
				if (tableModel.getValueAt(row, 13) != null) {
					measurementPanel.setMolecularSo2(tableModel.getValueAt(row, 13).toString());
				}
				if (tableModel.getValueAt(row, 14) != null) {
					measurementPanel.setBoundSo2(tableModel.getValueAt(row, 14).toString());
				}
				if (tableModel.getValueAt(row, 15) != null) {
					measurementPanel.setTotalSo2(tableModel.getValueAt(row, 15).toString());
				}
				if (tableModel.getValueAt(row, 16) != null) {
					measurementPanel.setTemp(tableModel.getValueAt(row, 16).toString());
				}
				if (tableModel.getValueAt(row, 17) != null) {
					measurementPanel.setAlcohol(tableModel.getValueAt(row, 17).toString());
				}
				if (tableModel.getValueAt(row, 18) != null) {
					// Columns 18 through 27 fill the ten custom slots in order, so Custom1 takes
					// column 18 and Custom10 takes column 27.
					measurementPanel.setCustom1(tableModel.getValueAt(row, 18).toString());
				}
				if (tableModel.getValueAt(row, 19) != null) {
					measurementPanel.setCustom2(tableModel.getValueAt(row, 19).toString());
				}
				if (tableModel.getValueAt(row, 20) != null) {
					measurementPanel.setCustom3(tableModel.getValueAt(row, 20).toString());
				}
				if (tableModel.getValueAt(row, 21) != null) {
					measurementPanel.setCustom4(tableModel.getValueAt(row, 21).toString());
				}
				if (tableModel.getValueAt(row, 22) != null) {
					measurementPanel.setCustom5(tableModel.getValueAt(row, 22).toString());
				}
				if (tableModel.getValueAt(row, 23) != null) {
					measurementPanel.setCustom6(tableModel.getValueAt(row, 23).toString());
				}
				if (tableModel.getValueAt(row, 24) != null) {
					measurementPanel.setCustom7(tableModel.getValueAt(row, 24).toString());
				}
				if (tableModel.getValueAt(row, 25) != null) {
					measurementPanel.setCustom8(tableModel.getValueAt(row, 25).toString());
				}
				if (tableModel.getValueAt(row, 26) != null) {
					measurementPanel.setCustom9(tableModel.getValueAt(row, 26).toString());
				}
				if (tableModel.getValueAt(row, 27) != null) {
					measurementPanel.setCustom10(tableModel.getValueAt(row, 27).toString());
				}
				if (tableModel.getValueAt(row, 28) != null) {
					// Process, sample ID and notes follow the custom block in columns 28, 29 and
					// 30, the highest index this branch reads.
					measurementPanel.setProcess(tableModel.getValueAt(row, 28).toString());
				}
				if (tableModel.getValueAt(row, 29) != null) {
					measurementPanel.setSampleId(tableModel.getValueAt(row, 29).toString());
				}
				if (tableModel.getValueAt(row, 30) != null) {
					// Measurement notes go only to the panel. Unlike most branches, this one never
					// copies them into the shared notes pane after its dialog call.
					measurementPanel.setNotes(tableModel.getValueAt(row, 30).toString());
				}
				// Batch names are held with single quotes doubled. They are collapsed for display
				// only. Example: Lot ''A'' is shown as Lot 'A'.
				editMeasurement(batchSelector.getName().replaceAll("''", "'") + " - " + title + " Measurement", "", lock);
			} else if (category.startsWith("Rackings")) {
				// A new racking form is built on each call, and the reset and setters below apply
				// only to this instance.
				rackingForm = new RackingForm(this);
				rackingForm.setLocked(false);
				// Copy mode is fixed at false instead of following the copy flag, so a newCopy
				// racking opens under the title New with copy mode still off.
				rackingForm.setCopyMode(false);
				// reset runs before any setter, so only the values copied from the row below
				// remain on the form.
				rackingForm.reset();
				if (tableModel.getValueAt(row, 0) != null) {
					// Column 0 fills the extra note while column 9 fills the main note. The notes
					// pane later mirrors column 9, not column 0.
					rackingForm.setExtraNote(tableModel.getValueAt(row, 0).toString());
				}
				if (tableModel.getValueAt(row, 1) != null) {
					rackingForm.setDate((java.util.Date) tableModel.getValueAt(row, 1));
				}
				if (tableModel.getValueAt(row, 2) != null) {
					// The source side comes from columns 2 and 3 and the target side from columns
					// 4 and 5, with the batch first and the name second on each side.
					rackingForm.setFromBatch(tableModel.getValueAt(row, 2).toString());
				}
				if (tableModel.getValueAt(row, 3) != null) {
					rackingForm.setSourceName(tableModel.getValueAt(row, 3).toString());
				}
				if (tableModel.getValueAt(row, 4) != null) {
					rackingForm.setToBatch(tableModel.getValueAt(row, 4).toString());
				}
				if (tableModel.getValueAt(row, 5) != null) {
					rackingForm.setTargetName(tableModel.getValueAt(row, 5).toString());
				}
				if (tableModel.getValueAt(row, 6) != null) {
					// Quantity to rack and amount come from the neighbouring columns 6 and 7 and
					// stay two separate text values. Neither is derived from the other here.
					rackingForm.setQuantityToRack(tableModel.getValueAt(row, 6).toString());
				}
				if (tableModel.getValueAt(row, 7) != null) {
					rackingForm.setAmount(tableModel.getValueAt(row, 7).toString());
				}
				if (tableModel.getValueAt(row, 8) != null) {
					rackingForm.setProcess(tableModel.getValueAt(row, 8).toString());
				}
				if (tableModel.getValueAt(row, 9) != null) {
					rackingForm.setNote(tableModel.getValueAt(row, 9).toString());
				}
				// Besides the title, editRacking receives an empty string, -1d and another empty
				// string, then lock, which is 0 throughout this method.
				editRacking(batchSelector.getName().replaceAll("''", "'") + " - " + title + " Racking", "", -1d, "",
						lock);
				// The shared notes pane is filled only after the dialog call returns, and only
				// from a non-null notes cell. A null cell leaves the pane with its previous text.
				// The same pattern follows most dialogs below.
				if (tableModel.getValueAt(row, 9) != null) {
					notesPane.setText(tableModel.getValueAt(row, 9).toString());
				}
			} else if (category.equals("Custom Queries") && tableModel.getColumnName(1).equals("Name")) {
				// This branch is taken only when column 1 is headed "Name". Otherwise no later
				// branch matches "Custom Queries" and nothing opens.
				queryForm = new QueryForm(this);
				// Column 0 carries the query ID and column 1 the name, the same column whose
				// header had to read Name for this branch to run.
				if (tableModel.getValueAt(row, 0) != null) {
					queryForm.setQueryId(tableModel.getValueAt(row, 0).toString());
				}
				if (tableModel.getValueAt(row, 1) != null) {
					queryForm.setQueryName(tableModel.getValueAt(row, 1).toString());
				}
				if (tableModel.getValueAt(row, 2) != null) {
					queryForm.setCategory(tableModel.getValueAt(row, 2).toString());
				}
				if (tableModel.getValueAt(row, 3) != null) {
					queryForm.setNotes(tableModel.getValueAt(row, 3).toString());
				}
				// The custom query title carries no batch-name prefix. For example, it reads Edit
				// Custom Query, or New Custom Query under newCopy.
				editQuery(title + " Custom Query");
				if (tableModel.getValueAt(row, 3) != null) {
					notesPane.setText(tableModel.getValueAt(row, 3).toString());
				}
			} else if (category.equals("Blend Composition")) {
				// BlendPanel is built with no frame argument, unlike most panels here, which
				// receive this.
				blendComponent = new BlendPanel();
				if (tableModel.getValueAt(row, 0) != null) {
					blendComponent.setBatchId(tableModel.getValueAt(row, 0).toString());
				}
				if (tableModel.getValueAt(row, 1) != null) {
					blendComponent.setBatch(tableModel.getValueAt(row, 1).toString());
				}
				// Column 2 of the blend table is not read. Only the batch ID, the batch and column
				// 3's quantity reach the panel.
				if (tableModel.getValueAt(row, 3) != null) {
					blendComponent.setQuantity(tableModel.getValueAt(row, 3).toString());
				}
				// The blend dialog opens without any notes pane update, because the blend branch
				// reads no notes column.
				showBlendDialog(title + " Blend Component");
			} else if (category.equals("Contacts")) {
				// SourceForm also takes no frame argument, and the contact row is read across
				// columns 0 to 9.
				contact = new SourceForm();
				if (tableModel.getValueAt(row, 0) != null) {
					contact.setRecordId(tableModel.getValueAt(row, 0).toString());
				}
				if (tableModel.getValueAt(row, 1) != null) {
					contact.setContactName(tableModel.getValueAt(row, 1).toString());
				}
				if (tableModel.getValueAt(row, 2) != null) {
					// Contact notes sit in column 2, early in the row, ahead of the address and
					// phone columns.
					contact.setNotes(tableModel.getValueAt(row, 2).toString());
				}
				if (tableModel.getValueAt(row, 3) != null) {
					contact.setAddress(tableModel.getValueAt(row, 3).toString());
				}
				if (tableModel.getValueAt(row, 4) != null) {
					contact.setPhone(tableModel.getValueAt(row, 4).toString());
				}
				if (tableModel.getValueAt(row, 5) != null) {
					contact.setCell(tableModel.getValueAt(row, 5).toString());
				}
				if (tableModel.getValueAt(row, 6) != null) {
					contact.setFax(tableModel.getValueAt(row, 6).toString());
				}
				if (tableModel.getValueAt(row, 7) != null) {
					contact.setEmail(tableModel.getValueAt(row, 7).toString());
				}
				if (tableModel.getValueAt(row, 8) != null) {
					contact.setWebsite(tableModel.getValueAt(row, 8).toString());
				}
				if (tableModel.getValueAt(row, 9) != null) {
					contact.setRegistry(tableModel.getValueAt(row, 9).toString());
				}
				// Although column 2 holds contact notes, this branch does not copy them into the
				// notes pane after the dialog.
				showContactDialog(title + " Contact");
			} else if (category.startsWith("Spray Diary")) {
				sprayDiary = new SprayDiaryPanel(this);
				// Copy mode is fixed at false here rather than following the copy flag, so newCopy
				// changes only the title.
				sprayDiary.setCopyMode(false);
				if (tableModel.getValueAt(row, 0) != null) {
					sprayDiary.setSprayId(tableModel.getValueAt(row, 0).toString());
				}
				if (tableModel.getValueAt(row, 1) != null) {
					sprayDiary.setVintage(tableModel.getValueAt(row, 1).toString());
				}
				if (tableModel.getValueAt(row, 2) != null) {
					// Three separate cells are cast to dates here: the spray date in column 2 and
					// the start and end times in columns 3 and 4. Each must hold a java.util.Date.
					sprayDiary.setDate((java.util.Date) tableModel.getValueAt(row, 2));
				}
				if (tableModel.getValueAt(row, 3) != null) {
					sprayDiary.setStartTime((java.util.Date) tableModel.getValueAt(row, 3));
				}
				if (tableModel.getValueAt(row, 4) != null) {
					sprayDiary.setEndTime((java.util.Date) tableModel.getValueAt(row, 4));
				}
				if (tableModel.getValueAt(row, 5) != null) {
					sprayDiary.setVineyard(tableModel.getValueAt(row, 5).toString());
				}
				if (tableModel.getValueAt(row, 6) != null) {
					sprayDiary.setBlock(tableModel.getValueAt(row, 6).toString());
				}
				if (tableModel.getValueAt(row, 7) != null) {
					sprayDiary.setVariety(tableModel.getValueAt(row, 7).toString());
				}
				if (tableModel.getValueAt(row, 8) != null) {
					sprayDiary.setGrowthStage(tableModel.getValueAt(row, 8).toString());
				}
				if (tableModel.getValueAt(row, 9) != null) {
					sprayDiary.setChemical(tableModel.getValueAt(row, 9).toString());
				}
				if (tableModel.getValueAt(row, 10) != null) {
					sprayDiary.setType(tableModel.getValueAt(row, 10).toString());
				}
				if (tableModel.getValueAt(row, 11) != null) {
					sprayDiary.setTarget(tableModel.getValueAt(row, 11).toString());
				}
				if (tableModel.getValueAt(row, 12) != null) {
					sprayDiary.setRate(tableModel.getValueAt(row, 12).toString());
				}
				if (tableModel.getValueAt(row, 13) != null) {
					// Unit and value columns do not share one order. The volume unit in 13 comes
					// before the volume in 14, while length in 15 and area in 17 come before their
					// units in 16 and 18.
					sprayDiary.setVolumeUnit(tableModel.getValueAt(row, 13).toString());
				}
				if (tableModel.getValueAt(row, 14) != null) {
					sprayDiary.setVolume(tableModel.getValueAt(row, 14).toString());
				}
				if (tableModel.getValueAt(row, 15) != null) {
					sprayDiary.setLength(tableModel.getValueAt(row, 15).toString());
				}
				if (tableModel.getValueAt(row, 16) != null) {
					sprayDiary.setLengthUnit(tableModel.getValueAt(row, 16).toString());
				}
				if (tableModel.getValueAt(row, 17) != null) {
					sprayDiary.setArea(tableModel.getValueAt(row, 17).toString());
				}
				if (tableModel.getValueAt(row, 18) != null) {
					sprayDiary.setAreaUnit(tableModel.getValueAt(row, 18).toString());
				}
				if (tableModel.getValueAt(row, 19) != null) {
					sprayDiary.setNotes(tableModel.getValueAt(row, 19).toString());
				}
				// Spray titles carry no batch prefix. For example, the title is New Spray Diary
				// under newCopy.
				showSprayDialog(title + " Spray Diary");
				if (tableModel.getValueAt(row, 19) != null) {
					notesPane.setText(tableModel.getValueAt(row, 19).toString());
				}
			} else if (category.equals("General Inventory")) {
				// Thirteen columns, 0 to 12, fill the general inventory panel, with notes last in
				// column 12.
				inventoryEntry = new InventoryEntryPanel(this);
				if (tableModel.getValueAt(row, 0) != null) {
					inventoryEntry.setRecordId(tableModel.getValueAt(row, 0).toString());
				}
				if (tableModel.getValueAt(row, 1) != null) {
					inventoryEntry.setItemName(tableModel.getValueAt(row, 1).toString());
				}
				if (tableModel.getValueAt(row, 2) != null) {
					inventoryEntry.setItem(tableModel.getValueAt(row, 2).toString());
				}
				if (tableModel.getValueAt(row, 3) != null) {
					inventoryEntry.setQuantity(tableModel.getValueAt(row, 3).toString());
				}
				if (tableModel.getValueAt(row, 4) != null) {
					inventoryEntry.setUnits(tableModel.getValueAt(row, 4).toString());
				}
				if (tableModel.getValueAt(row, 5) != null) {
					inventoryEntry.setGroups(tableModel.getValueAt(row, 5).toString());
				}
				if (tableModel.getValueAt(row, 6) != null) {
					inventoryEntry.setStorageLocation(tableModel.getValueAt(row, 6).toString());
				}
				if (tableModel.getValueAt(row, 7) != null) {
					inventoryEntry.setSource(tableModel.getValueAt(row, 7).toString());
				}
				if (tableModel.getValueAt(row, 8) != null) {
					// Minimum and reorder levels are copied as text from columns 8 and 9. No
					// comparison with the quantity in column 3 happens here.
					inventoryEntry.setMinimum(tableModel.getValueAt(row, 8).toString());
				}
				if (tableModel.getValueAt(row, 9) != null) {
					inventoryEntry.setReorder(tableModel.getValueAt(row, 9).toString());
				}
				if (tableModel.getValueAt(row, 10) != null) {
					inventoryEntry.setPrice(tableModel.getValueAt(row, 10).toString());
				}
				if (tableModel.getValueAt(row, 11) != null) {
					inventoryEntry.setCost(tableModel.getValueAt(row, 11).toString());
				}
				if (tableModel.getValueAt(row, 12) != null) {
					inventoryEntry.setNotes(tableModel.getValueAt(row, 12).toString());
				}
				// General inventory titles carry no batch prefix, for example Edit General
				// Inventory.
				showGeneralInventoryDialog(title + " General Inventory");
				if (tableModel.getValueAt(row, 12) != null) {
					notesPane.setText(tableModel.getValueAt(row, 12).toString());
				}
			} else if (category.equals("Purchases")) {
				// A fresh purchase panel is built on each call. Its lock and copy state keep the
				// panel's own values unless the status check below changes them.
				purchaseOrder = new PurchaseOrderPanel(this);
				// The panel is unlocked and taken out of copy mode only for the status "edit". For
				// newCopy both keep the panel's defaults.
				if (getStatusText().equals("edit")) {
					purchaseOrder.setLocked(false);
					purchaseOrder.setCopyMode(false);
				}
				if (tableModel.getValueAt(row, 0) != null) {
					// Column 0 is the reference, and the order number follows in column 1.
					purchaseOrder.setReference(tableModel.getValueAt(row, 0).toString());
				}
				// The null check guards only the parse. A null order-number cell leaves the
				// panel's own number in place, which the newCopy suggestion below may then
				// replace.
				if (tableModel.getValueAt(row, 1) != null) {
					// The order number must be plain integer text. For example, "42" gives 42,
					// while "42.0" or "" throws NumberFormatException before the dialog opens.
					purchaseOrder.setOrderNumber(Integer.parseInt(tableModel.getValueAt(row, 1).toString()));
				}
				if (tableModel.getValueAt(row, 2) != null) {
					purchaseOrder.setDate((java.util.Date) tableModel.getValueAt(row, 2));
				}
				if (tableModel.getValueAt(row, 3) != null) {
					purchaseOrder.setSource(tableModel.getValueAt(row, 3).toString());
				}
				if (tableModel.getValueAt(row, 4) != null) {
					purchaseOrder.setItem(tableModel.getValueAt(row, 4).toString());
				}
				if (tableModel.getValueAt(row, 5) != null) {
					purchaseOrder.setVendor(tableModel.getValueAt(row, 5).toString());
				}
				if (tableModel.getValueAt(row, 6) != null) {
					purchaseOrder.setQuantity(tableModel.getValueAt(row, 6).toString());
				}
				if (tableModel.getValueAt(row, 7) != null) {
					purchaseOrder.setUnits(tableModel.getValueAt(row, 7).toString());
				}
				if (tableModel.getValueAt(row, 8) != null) {
					// Tax percent, unit price, shipping, subtotal and total are copied as stored
					// in columns 8 to 12. Nothing here recomputes the totals from them.
					purchaseOrder.setTaxPercent(tableModel.getValueAt(row, 8).toString());
				}
				if (tableModel.getValueAt(row, 9) != null) {
					purchaseOrder.setUnitPrice(tableModel.getValueAt(row, 9).toString());
				}
				if (tableModel.getValueAt(row, 10) != null) {
					purchaseOrder.setShipping(tableModel.getValueAt(row, 10).toString());
				}
				if (tableModel.getValueAt(row, 11) != null) {
					purchaseOrder.setSubtotal(tableModel.getValueAt(row, 11).toString());
				}
				if (tableModel.getValueAt(row, 12) != null) {
					purchaseOrder.setTotal(tableModel.getValueAt(row, 12).toString());
				}
				if (tableModel.getValueAt(row, 13) != null) {
					purchaseOrder.setNote(tableModel.getValueAt(row, 13).toString());
				}
				// The suggestion runs after column 1 has been copied, so a new copy gets a fresh
				// order number instead of the source row's.
				if (getStatusText().equals("newCopy")) {
					purchaseOrder.suggestOrderNumber();
				}
				// Unlike most dialogs here, savePurchase receives the panel itself as an argument
				// along with the title.
				savePurchase(title + " Purchase", purchaseOrder);
			} else if (category.equals("Bottle Sales")) {
				// Exact category "Bottle Sales" is caught here, well above the generic "Bottle"
				// prefix branch, which would otherwise open a bottling form for it.
				bottleSale = new BottleSalePanel(this);
				// The unlock applies only to the status "edit", as for purchases. A newCopy keeps
				// the panel's lock and copy defaults.
				if (getStatusText().equals("edit")) {
					bottleSale.setLocked(false);
					bottleSale.setCopyMode(false);
				}
				if (tableModel.getValueAt(row, 0) != null) {
					// Column 0 holds the sale ID and column 1 the order number, the same opening
					// pair as the purchase layout.
					bottleSale.setSaleId(tableModel.getValueAt(row, 0).toString());
				}
				// As with purchases, a null order-number cell skips the parse and leaves the
				// panel's number in place.
				if (tableModel.getValueAt(row, 1) != null) {
					// Integer text is required here too. A decimal or empty value throws
					// NumberFormatException.
					bottleSale.setOrderNumber(Integer.parseInt(tableModel.getValueAt(row, 1).toString()));
				}
				if (tableModel.getValueAt(row, 2) != null) {
					bottleSale.setDate((java.util.Date) tableModel.getValueAt(row, 2));
				}
				if (tableModel.getValueAt(row, 3) != null) {
					// Customer, wine and vintage fill columns 3 to 5, ahead of the quantity in
					// column 6.
					bottleSale.setCustomer(tableModel.getValueAt(row, 3).toString());
				}
				if (tableModel.getValueAt(row, 4) != null) {
					bottleSale.setWine(tableModel.getValueAt(row, 4).toString());
				}
				if (tableModel.getValueAt(row, 5) != null) {
					bottleSale.setVintage(tableModel.getValueAt(row, 5).toString());
				}
				if (tableModel.getValueAt(row, 6) != null) {
					bottleSale.setQuantity(tableModel.getValueAt(row, 6).toString());
				}
				// Column 7 of the sales table is skipped. The unit price comes from column 8.
				if (tableModel.getValueAt(row, 8) != null) {
					bottleSale.setUnitPrice(tableModel.getValueAt(row, 8).toString());
				}
				if (tableModel.getValueAt(row, 9) != null) {
					bottleSale.setTaxPercent(tableModel.getValueAt(row, 9).toString());
				}
				if (tableModel.getValueAt(row, 10) != null) {
					bottleSale.setShipping(tableModel.getValueAt(row, 10).toString());
				}
				if (tableModel.getValueAt(row, 11) != null) {
					bottleSale.setSubtotal(tableModel.getValueAt(row, 11).toString());
				}
				if (tableModel.getValueAt(row, 12) != null) {
					bottleSale.setTotal(tableModel.getValueAt(row, 12).toString());
				}
				if (tableModel.getValueAt(row, 13) != null) {
					bottleSale.setNote(tableModel.getValueAt(row, 13).toString());
				}
				// The suggested number replaces the copied one for a newCopy, because it runs
				// after all columns have been set.
				if (getStatusText().equals("newCopy")) {
					bottleSale.suggestOrderNumber();
				}
				// The sale panel is passed straight to saveSale with the title, as for purchases.
				saveSale(title + " Sale", bottleSale);
			} else if (category.equals("Chemicals")) {
				// Chemical rows are read across columns 0 to 8, with the notes in column 8.
				chemical = new ChemicalPanel(this);
				if (tableModel.getValueAt(row, 0) != null) {
					chemical.setChemicalId(tableModel.getValueAt(row, 0).toString());
				}
				if (tableModel.getValueAt(row, 1) != null) {
					chemical.setChemicalName(tableModel.getValueAt(row, 1).toString());
				}
				if (tableModel.getValueAt(row, 2) != null) {
					chemical.setActiveIngredient(tableModel.getValueAt(row, 2).toString());
				}
				if (tableModel.getValueAt(row, 3) != null) {
					chemical.setManufacturer(tableModel.getValueAt(row, 3).toString());
				}
				if (tableModel.getValueAt(row, 4) != null) {
					chemical.setChemicalType(tableModel.getValueAt(row, 4).toString());
				}
				if (tableModel.getValueAt(row, 5) != null) {
					chemical.setRate(tableModel.getValueAt(row, 5).toString());
				}
				if (tableModel.getValueAt(row, 6) != null) {
					chemical.setTarget(tableModel.getValueAt(row, 6).toString());
				}
				if (tableModel.getValueAt(row, 7) != null) {
					// The withholding period is carried as text, and no date arithmetic is done on
					// it here.
					chemical.setWithholdingPeriod(tableModel.getValueAt(row, 7).toString());
				}
				if (tableModel.getValueAt(row, 8) != null) {
					chemical.setNotes(tableModel.getValueAt(row, 8).toString());
				}
				// The chemical dialog opens without copying column 8 into the notes pane.
				editChemical(title + " Chemical");
			} else if (category.equals("Custom Tools")) {
				// Custom tools use only three columns: name, command and description. There is no
				// ID column in this layout.
				customTool = new CustomToolPanel(this);
				if (tableModel.getValueAt(row, 0) != null) {
					customTool.setToolName(tableModel.getValueAt(row, 0).toString());
				}
				if (tableModel.getValueAt(row, 1) != null) {
					customTool.setCommand(tableModel.getValueAt(row, 1).toString());
				}
				if (tableModel.getValueAt(row, 2) != null) {
					customTool.setDescription(tableModel.getValueAt(row, 2).toString());
				}
				// The tool dialog title has no batch prefix, and the notes pane is left as it was.
				showToolDialog(title + " Custom Tool");
			} else if (category.equals("Notes")) {
				// DateNotePanel is created without the frame and takes its ID, date and text from
				// columns 0 to 2.
				notePanel = new DateNotePanel();
				if (tableModel.getValueAt(row, 0) != null) {
					notePanel.setNoteId(tableModel.getValueAt(row, 0).toString());
				}
				if (tableModel.getValueAt(row, 1) != null) {
					notePanel.setDate((java.util.Date) tableModel.getValueAt(row, 1));
				}
				if (tableModel.getValueAt(row, 2) != null) {
					notePanel.setNote(tableModel.getValueAt(row, 2).toString());
				}
				// Notes use the batch-prefixed title. For a stored name Lot ''A'' it reads Lot 'A'
				// - Edit Note.
				editNotes(batchSelector.getName().replaceAll("''", "'") + " - " + title + " Note");
				if (tableModel.getValueAt(row, 2) != null) {
					notesPane.setText(tableModel.getValueAt(row, 2).toString());
				}
			} else if (category.equals("Batch Cost")) {
				// Cost rows span columns 0 to 10, with the notes in the last column.
				batchCostPanel = new BatchCostPanel(this);
				if (tableModel.getValueAt(row, 0) != null) {
					batchCostPanel.setCostId(tableModel.getValueAt(row, 0).toString());
				}
				if (tableModel.getValueAt(row, 1) != null) {
					batchCostPanel.setDate((java.util.Date) tableModel.getValueAt(row, 1));
				}
				if (tableModel.getValueAt(row, 2) != null) {
					batchCostPanel.setItem(tableModel.getValueAt(row, 2).toString());
				}
				if (tableModel.getValueAt(row, 3) != null) {
					batchCostPanel.setCategory(tableModel.getValueAt(row, 3).toString());
				}
				if (tableModel.getValueAt(row, 4) != null) {
					batchCostPanel.setQuantity(tableModel.getValueAt(row, 4).toString());
				}
				if (tableModel.getValueAt(row, 5) != null) {
					batchCostPanel.setUnits(tableModel.getValueAt(row, 5).toString());
				}
				if (tableModel.getValueAt(row, 6) != null) {
					batchCostPanel.setUnitCost(tableModel.getValueAt(row, 6).toString());
				}
				if (tableModel.getValueAt(row, 7) != null) {
					batchCostPanel.setTax(tableModel.getValueAt(row, 7).toString());
				}
				if (tableModel.getValueAt(row, 8) != null) {
					batchCostPanel.setShipping(tableModel.getValueAt(row, 8).toString());
				}
				if (tableModel.getValueAt(row, 9) != null) {
					// The total from column 9 is copied as stored. It is not recomputed here from
					// quantity, unit cost, tax and shipping.
					batchCostPanel.setTotal(tableModel.getValueAt(row, 9).toString());
				}
				if (tableModel.getValueAt(row, 10) != null) {
					batchCostPanel.setNotes(tableModel.getValueAt(row, 10).toString());
				}
				// editCost receives the fixed value 1 and an empty string after the title, instead
				// of the lock variable.
				editCost(batchSelector.getName().replaceAll("''", "'") + " - " + title + " Cost", 1, "");
				if (tableModel.getValueAt(row, 10) != null) {
					notesPane.setText(tableModel.getValueAt(row, 10).toString());
				}
			} else if (category.startsWith("Filter")) {
				filterPanel = new FilterPanel(this);
				// Filters, like the process panels below, take the copy flag directly, so newCopy
				// puts them in copy mode.
				filterPanel.setCopyMode(copy);
				if (tableModel.getValueAt(row, 0) != null) {
					filterPanel.setFilterId(tableModel.getValueAt(row, 0).toString());
				}
				if (tableModel.getValueAt(row, 1) != null) {
					filterPanel.setContainer(tableModel.getValueAt(row, 1).toString());
				}
				if (tableModel.getValueAt(row, 2) != null) {
					filterPanel.setDate((java.util.Date) tableModel.getValueAt(row, 2));
				}
				if (tableModel.getValueAt(row, 3) != null) {
					// Filter type and pad type are separate columns, 3 and 4, and each is copied
					// only when its own cell is non-null.
					filterPanel.setFilterType(tableModel.getValueAt(row, 3).toString());
				}
				if (tableModel.getValueAt(row, 4) != null) {
					filterPanel.setPadType(tableModel.getValueAt(row, 4).toString());
				}
				if (tableModel.getValueAt(row, 5) != null) {
					filterPanel.setVolume(tableModel.getValueAt(row, 5).toString());
				}
				if (tableModel.getValueAt(row, 6) != null) {
					// Loss is copied as text from column 6. It is not subtracted from the volume
					// in column 5 here.
					filterPanel.setLoss(tableModel.getValueAt(row, 6).toString());
				}
				if (tableModel.getValueAt(row, 7) != null) {
					filterPanel.setPressure(tableModel.getValueAt(row, 7).toString());
				}
				if (tableModel.getValueAt(row, 8) != null) {
					filterPanel.setNotes(tableModel.getValueAt(row, 8).toString());
				}
				// The filter dialog gets an empty string and lock 0 after the batch-prefixed
				// title.
				showFilterDialog(batchSelector.getName().replaceAll("''", "'") + " - " + title + " Filter", "", lock);
				if (tableModel.getValueAt(row, 8) != null) {
					notesPane.setText(tableModel.getValueAt(row, 8).toString());
				}
			} else if (category.startsWith("Top Ups")) {
				// Top-up rows use columns 0 to 7: ID, container, date, source wine, quantity,
				// units, sulfite and notes.
				topUpPanel = new TopUpPanel(this);
				topUpPanel.setCopyMode(copy);
				if (tableModel.getValueAt(row, 0) != null) {
					topUpPanel.setTopUpId(tableModel.getValueAt(row, 0).toString());
				}
				if (tableModel.getValueAt(row, 1) != null) {
					topUpPanel.setContainer(tableModel.getValueAt(row, 1).toString());
				}
				if (tableModel.getValueAt(row, 2) != null) {
					topUpPanel.setDate((java.util.Date) tableModel.getValueAt(row, 2));
				}
				if (tableModel.getValueAt(row, 3) != null) {
					topUpPanel.setSourceWine(tableModel.getValueAt(row, 3).toString());
				}
				if (tableModel.getValueAt(row, 4) != null) {
					topUpPanel.setQuantity(tableModel.getValueAt(row, 4).toString());
				}
				if (tableModel.getValueAt(row, 5) != null) {
					topUpPanel.setUnits(tableModel.getValueAt(row, 5).toString());
				}
				if (tableModel.getValueAt(row, 6) != null) {
					topUpPanel.setSulfite(tableModel.getValueAt(row, 6).toString());
				}
				if (tableModel.getValueAt(row, 7) != null) {
					topUpPanel.setNotes(tableModel.getValueAt(row, 7).toString());
				}
				// Top-up notes from column 7 reach the panel before the dialog and the notes pane
				// after it.
				showTopUpDialog(batchSelector.getName().replaceAll("''", "'") + " - " + title + " Top Up", "", lock);
				if (tableModel.getValueAt(row, 7) != null) {
					notesPane.setText(tableModel.getValueAt(row, 7).toString());
				}
			} else if (category.startsWith("Press")) {
				// Press rows run from the ID in column 0 through the notes in column 8.
				pressPanel = new PressPanel(this);
				pressPanel.setCopyMode(copy);
				if (tableModel.getValueAt(row, 0) != null) {
					pressPanel.setPressId(tableModel.getValueAt(row, 0).toString());
				}
				if (tableModel.getValueAt(row, 1) != null) {
					pressPanel.setContainer(tableModel.getValueAt(row, 1).toString());
				}
				if (tableModel.getValueAt(row, 2) != null) {
					pressPanel.setDate((java.util.Date) tableModel.getValueAt(row, 2));
				}
				if (tableModel.getValueAt(row, 3) != null) {
					pressPanel.setPressType(tableModel.getValueAt(row, 3).toString());
				}
				if (tableModel.getValueAt(row, 4) != null) {
					pressPanel.setPressure(tableModel.getValueAt(row, 4).toString());
				}
				if (tableModel.getValueAt(row, 5) != null) {
					pressPanel.setDuration(tableModel.getValueAt(row, 5).toString());
				}
				if (tableModel.getValueAt(row, 6) != null) {
					// Yield and fraction are copied as separate text values from columns 6 and 7.
					pressPanel.setYield(tableModel.getValueAt(row, 6).toString());
				}
				if (tableModel.getValueAt(row, 7) != null) {
					pressPanel.setFraction(tableModel.getValueAt(row, 7).toString());
				}
				if (tableModel.getValueAt(row, 8) != null) {
					pressPanel.setNotes(tableModel.getValueAt(row, 8).toString());
				}
				// The press dialog follows the same pattern as filters and top ups: a
				// batch-prefixed title, an empty string and lock 0.
				editPress(batchSelector.getName().replaceAll("''", "'") + " - " + title + " Press", "", lock);
				if (tableModel.getValueAt(row, 8) != null) {
					notesPane.setText(tableModel.getValueAt(row, 8).toString());
				}
			} else if (category.equals(Messages.getString("Process.Bulk"))) {
				// This category is compared with the localized text from Messages, so the category
				// name must equal that string in the current locale.
				bulkProcess = new BulkProcessPanel(this);
				// Bulk process rows have a seven-column shape: ID, container, start and end dates,
				// temperature, duration and notes.
				bulkProcess.setCopyMode(copy);
				if (tableModel.getValueAt(row, 0) != null) {
					bulkProcess.setProcessId(tableModel.getValueAt(row, 0).toString());
				}
				if (tableModel.getValueAt(row, 1) != null) {
					bulkProcess.setContainer(tableModel.getValueAt(row, 1).toString());
				}
				if (tableModel.getValueAt(row, 2) != null) {
					bulkProcess.setStartDate((java.util.Date) tableModel.getValueAt(row, 2));
				}
				if (tableModel.getValueAt(row, 3) != null) {
					bulkProcess.setEndDate((java.util.Date) tableModel.getValueAt(row, 3));
				}
				if (tableModel.getValueAt(row, 4) != null) {
					bulkProcess.setTemperature(tableModel.getValueAt(row, 4).toString());
				}
				if (tableModel.getValueAt(row, 5) != null) {
					bulkProcess.setDuration(tableModel.getValueAt(row, 5).toString());
				}
				if (tableModel.getValueAt(row, 6) != null) {
					bulkProcess.setNotes(tableModel.getValueAt(row, 6).toString());
				}
				// The title ends with the localized label. For batch Lot ''A'' it reads Lot 'A' -
				// Edit, then a space and the Process.Bulk text.
				showProcessSummary(batchSelector.getName().replaceAll("''", "'") + " - " + title + " "
						+ Messages.getString("Process.Bulk"));
				if (tableModel.getValueAt(row, 6) != null) {
					notesPane.setText(tableModel.getValueAt(row, 6).toString());
				}
			} else if (category.equals(Messages.getString("Process.Sur"))) {
				// This branch also compares against localized Messages text. A category in any
				// other wording falls through.
				surProcess = new SurProcessPanel(this);
				// The sur process reads the same seven-column shape as the bulk process above.
				surProcess.setCopyMode(copy);
				if (tableModel.getValueAt(row, 0) != null) {
					surProcess.setProcessId(tableModel.getValueAt(row, 0).toString());
				}
				if (tableModel.getValueAt(row, 1) != null) {
					surProcess.setContainer(tableModel.getValueAt(row, 1).toString());
				}
				if (tableModel.getValueAt(row, 2) != null) {
					surProcess.setStartDate((java.util.Date) tableModel.getValueAt(row, 2));
				}
				if (tableModel.getValueAt(row, 3) != null) {
					surProcess.setEndDate((java.util.Date) tableModel.getValueAt(row, 3));
				}
				if (tableModel.getValueAt(row, 4) != null) {
					surProcess.setTemperature(tableModel.getValueAt(row, 4).toString());
				}
				if (tableModel.getValueAt(row, 5) != null) {
					surProcess.setDuration(tableModel.getValueAt(row, 5).toString());
				}
				if (tableModel.getValueAt(row, 6) != null) {
					surProcess.setNotes(tableModel.getValueAt(row, 6).toString());
				}
				// The sur title repeats the same localized label that selected this branch.
				showSurDialog(
						batchSelector.getName().replaceAll("''", "'") + " - " + title + " " + Messages.getString("Process.Sur"));
				if (tableModel.getValueAt(row, 6) != null) {
					notesPane.setText(tableModel.getValueAt(row, 6).toString());
				}
			} else if (category.equals("Cold Soak")) {
				// Cold soak reads the ID, container, both dates, temperature, duration and notes
				// from columns 0 to 6.
				coldSoak = new ColdSoakPanel(this);
				coldSoak.setCopyMode(copy);
				if (tableModel.getValueAt(row, 0) != null) {
					coldSoak.setProcessId(tableModel.getValueAt(row, 0).toString());
				}
				if (tableModel.getValueAt(row, 1) != null) {
					coldSoak.setContainer(tableModel.getValueAt(row, 1).toString());
				}
				if (tableModel.getValueAt(row, 2) != null) {
					coldSoak.setStartDate((java.util.Date) tableModel.getValueAt(row, 2));
				}
				if (tableModel.getValueAt(row, 3) != null) {
					coldSoak.setEndDate((java.util.Date) tableModel.getValueAt(row, 3));
				}
				if (tableModel.getValueAt(row, 4) != null) {
					coldSoak.setTemperature(tableModel.getValueAt(row, 4).toString());
				}
				if (tableModel.getValueAt(row, 5) != null) {
					coldSoak.setDuration(tableModel.getValueAt(row, 5).toString());
				}
				if (tableModel.getValueAt(row, 6) != null) {
					coldSoak.setNotes(tableModel.getValueAt(row, 6).toString());
				}
				// saveSoak takes only the title, with no lock or extra string.
				saveSoak(batchSelector.getName().replaceAll("''", "'") + " - " + title + " Cold Soak");
				if (tableModel.getValueAt(row, 6) != null) {
					notesPane.setText(tableModel.getValueAt(row, 6).toString());
				}
			} else if (category.equals("Cold Settle")) {
				coldSettle = new ColdSettlePanel(this);
				coldSettle.setCopyMode(copy);
				if (tableModel.getValueAt(row, 0) != null) {
					coldSettle.setProcessId(tableModel.getValueAt(row, 0).toString());
				}
				// Cold settle uses the same seven-column layout as cold soak: ID, container,
				// start, end, temperature, duration, notes.
				if (tableModel.getValueAt(row, 1) != null) {
					coldSettle.setContainer(tableModel.getValueAt(row, 1).toString());
				}
				if (tableModel.getValueAt(row, 2) != null) {
					coldSettle.setStartDate((java.util.Date) tableModel.getValueAt(row, 2));
				}
				if (tableModel.getValueAt(row, 3) != null) {
					coldSettle.setEndDate((java.util.Date) tableModel.getValueAt(row, 3));
				}
				if (tableModel.getValueAt(row, 4) != null) {
					coldSettle.setTemperature(tableModel.getValueAt(row, 4).toString());
				}
				if (tableModel.getValueAt(row, 5) != null) {
					coldSettle.setDuration(tableModel.getValueAt(row, 5).toString());
				}
				if (tableModel.getValueAt(row, 6) != null) {
					coldSettle.setNotes(tableModel.getValueAt(row, 6).toString());
				}
				// showColdSettleDialog receives only the title, with no lock argument.
				showColdSettleDialog(batchSelector.getName().replaceAll("''", "'") + " - " + title + " Cold Settle");
				if (tableModel.getValueAt(row, 6) != null) {
					notesPane.setText(tableModel.getValueAt(row, 6).toString());
				}
			} else if (category.equals("Cold Stabilization")) {
				// Cold stabilization repeats the seven-column layout used by cold soak and cold
				// settle.
				coldStabilization = new ColdStabilizationPanel(this);
				coldStabilization.setCopyMode(copy);
				if (tableModel.getValueAt(row, 0) != null) {
					coldStabilization.setProcessId(tableModel.getValueAt(row, 0).toString());
				}
				if (tableModel.getValueAt(row, 1) != null) {
					coldStabilization.setContainer(tableModel.getValueAt(row, 1).toString());
				}
				if (tableModel.getValueAt(row, 2) != null) {
					coldStabilization.setStartDate((java.util.Date) tableModel.getValueAt(row, 2));
				}
				if (tableModel.getValueAt(row, 3) != null) {
					coldStabilization.setEndDate((java.util.Date) tableModel.getValueAt(row, 3));
				}
				if (tableModel.getValueAt(row, 4) != null) {
					coldStabilization.setTemperature(tableModel.getValueAt(row, 4).toString());
				}
				if (tableModel.getValueAt(row, 5) != null) {
					coldStabilization.setDuration(tableModel.getValueAt(row, 5).toString());
				}
				if (tableModel.getValueAt(row, 6) != null) {
					coldStabilization.setNotes(tableModel.getValueAt(row, 6).toString());
				}
				// Only the title is passed, as for cold settle.
				showColdStabilizationDialog(
						batchSelector.getName().replaceAll("''", "'") + " - " + title + " Cold Stabilization");
				if (tableModel.getValueAt(row, 6) != null) {
					notesPane.setText(tableModel.getValueAt(row, 6).toString());
				}
			} else if (category.startsWith("Crush")) {
				crushPanel = new CrushPanel(this);
				// Crush takes the copy flag, like the other process panels.
				crushPanel.setCopyMode(copy);
				if (tableModel.getValueAt(row, 0) != null) {
					crushPanel.setCrushId(tableModel.getValueAt(row, 0).toString());
				}
				if (tableModel.getValueAt(row, 1) != null) {
					crushPanel.setContainer(tableModel.getValueAt(row, 1).toString());
				}
				if (tableModel.getValueAt(row, 2) != null) {
					crushPanel.setDate((java.util.Date) tableModel.getValueAt(row, 2));
				}
				if (tableModel.getValueAt(row, 3) != null) {
					// Crush quantity comes from column 3 and notes from column 4. The fruit unit
					// is not read from the row but looked up below.
					crushPanel.setQuantity(tableModel.getValueAt(row, 3).toString());
				}
				if (tableModel.getValueAt(row, 4) != null) {
					crushPanel.setNotes(tableModel.getValueAt(row, 4).toString());
				}

				// Fruit units mapped to this batch and container
				ArrayList<String> harvest = new ArrayList<String>();
				// This reads the table's selected row, not the row argument, so a row must be
				// selected and its column 1 must be non-null. getSelectedRow returns -1 when
				// nothing is selected.
				String container = tableModel.getValueAt(mainTable.getSelectedRow(), 1).toString();
				// Only the container text has its quotes doubled here. The batch name goes in
				// exactly as the selector returns it, and the titles in this method treat that
				// name as already holding doubled quotes. Example: container Tank 'B' is written
				// as Tank ''B''.
				query = "SELECT HARVEST_ID FROM HARVEST_MAP WHERE BATCH_ID='" + batchSelector.getName() + "' AND CONTAINER='"
						+ container.replaceAll("'", "''") + "'";
				// The query runs before the try block opens, so the finally clause covers the
				// cursor only once it has been obtained.
				resultSet = Database.getInstance().executeQuery(query);
				// Reading and list handling sit inside the try, so an SQLException from next or
				// getString is reported here instead of leaving the method.
				try {
					// Every matching HARVEST_ID is collected in result order. Duplicates are kept.
					while (resultSet.next()) {
						// Each HARVEST_ID is added as returned, still holding any doubled quotes.
						// Only the single-value case below collapses them for display.
						harvest.add(resultSet.getString(1));
					}
					// The panel always gets the full list, even when the query found nothing,
					// before a single value is chosen below.
					crushPanel.setHarvestList(harvest.toArray());
					// With exactly one fruit unit, that ID is preselected with doubled quotes
					// collapsed. With several, the text "Multiple Fruit Units" is shown instead.
					// With none, setHarvest is never called, so the panel keeps its own default.
					if(harvest.size()==1 ){
						// Example: a single ID stored as Farm ''North'' is preselected as Farm
						// 'North'.
						crushPanel.setHarvest(harvest.get(0).toString().replaceAll("''", "'"));
					} else if(harvest.size()>1){
						// The fixed label replaces any single choice. With two or more IDs, the
						// list holds every ID while the shown value is this text.
						crushPanel.setHarvest("Multiple Fruit Units");
					}
				} catch (SQLException sqlException2) {
					// The error is reported, and the method then closes the cursor and opens the
					// crush dialog with whatever the panel holds by then.
					Messages.showError(this, sqlException2.getMessage());
				} finally {
					// The result set is closed on both the success and the error path. A failure
					// to close is only printed, and the dialog still opens.
					try {
						resultSet.close();
					} catch (SQLException sqlException3){
						sqlException3.printStackTrace();
					}
				}
				// saveCrush receives the title and lock, without the empty string the other
				// process dialogs take.
				saveCrush(batchSelector.getName().replaceAll("''", "'") + " - " + title + " Crush", lock);
				if (tableModel.getValueAt(row, 4) != null) {
					notesPane.setText(tableModel.getValueAt(row, 4).toString());
				}
			} else if (category.startsWith("Chaptalization")) {
				chaptalization = new ChaptalizationPanel(this);
				// Chaptalization reads the ID, container, start and end dates, sugar type, amount,
				// units, target sugar, volume and notes from columns 0 to 9.
				chaptalization.setCopyMode(copy);
				if (tableModel.getValueAt(row, 0) != null) {
					chaptalization.setChaptalizationId(tableModel.getValueAt(row, 0).toString());
				}
				if (tableModel.getValueAt(row, 1) != null) {
					chaptalization.setContainer(tableModel.getValueAt(row, 1).toString());
				}
				if (tableModel.getValueAt(row, 2) != null) {
					chaptalization.setStartDate((java.util.Date) tableModel.getValueAt(row, 2));
				}
				if (tableModel.getValueAt(row, 3) != null) {
					chaptalization.setEndDate((java.util.Date) tableModel.getValueAt(row, 3));
				}
				if (tableModel.getValueAt(row, 4) != null) {
					chaptalization.setSugarType(tableModel.getValueAt(row, 4).toString());
				}
				if (tableModel.getValueAt(row, 5) != null) {
					chaptalization.setAmount(tableModel.getValueAt(row, 5).toString());
				}
				if (tableModel.getValueAt(row, 6) != null) {
					chaptalization.setUnits(tableModel.getValueAt(row, 6).toString());
				}
				if (tableModel.getValueAt(row, 7) != null) {
					// Target sugar and volume are copied as stored. No sugar amount is calculated
					// from them here.
					chaptalization.setTargetSugar(tableModel.getValueAt(row, 7).toString());
				}
				if (tableModel.getValueAt(row, 8) != null) {
					chaptalization.setVolume(tableModel.getValueAt(row, 8).toString());
				}
				if (tableModel.getValueAt(row, 9) != null) {
					chaptalization.setNotes(tableModel.getValueAt(row, 9).toString());
				}
				// Chaptalization passes the title, an empty string and lock 0.
				showChaptalizationDialog(batchSelector.getName().replaceAll("''", "'") + " - " + title + " Chaptalization", "",
						lock);
				if (tableModel.getValueAt(row, 9) != null) {
					notesPane.setText(tableModel.getValueAt(row, 9).toString());
				}
			} else if (category.startsWith("Cap Management")) {
				// Cap management reads the ID, container, two dates, method, frequency,
				// temperature and notes.
				capPanel = new CapManagementPanel(this);
				capPanel.setCopyMode(copy);
				if (tableModel.getValueAt(row, 0) != null) {
					capPanel.setEntryId(tableModel.getValueAt(row, 0).toString());
				}
				if (tableModel.getValueAt(row, 1) != null) {
					capPanel.setContainer(tableModel.getValueAt(row, 1).toString());
				}
				if (tableModel.getValueAt(row, 2) != null) {
					capPanel.setStartDate((java.util.Date) tableModel.getValueAt(row, 2));
				}
				if (tableModel.getValueAt(row, 3) != null) {
					capPanel.setEndDate((java.util.Date) tableModel.getValueAt(row, 3));
				}
				if (tableModel.getValueAt(row, 4) != null) {
					capPanel.setMethod(tableModel.getValueAt(row, 4).toString());
				}
				if (tableModel.getValueAt(row, 5) != null) {
					capPanel.setFrequency(tableModel.getValueAt(row, 5).toString());
				}
				if (tableModel.getValueAt(row, 6) != null) {
					capPanel.setTemperature(tableModel.getValueAt(row, 6).toString());
				}
				if (tableModel.getValueAt(row, 7) != null) {
					capPanel.setNotes(tableModel.getValueAt(row, 7).toString());
				}
				// The cap dialog title ends in Cap Entry rather than in the category name.
				showCapDialog(batchSelector.getName().replaceAll("''", "'") + " - " + title + " Cap Entry", "",
						lock);
				if (tableModel.getValueAt(row, 7) != null) {
					notesPane.setText(tableModel.getValueAt(row, 7).toString());
				}
			} else if (category.equals("Vineyards")) {
				// Vineyard rows have no ID column here. Column 0 is the vineyard name.
				vineyardPanel = new VineyardPanel(this);
				if (tableModel.getValueAt(row, 0) != null) {
					// Column 0's name is also the key loadBlocks uses below, so a change in column
					// order would load blocks for the wrong value.
					vineyardPanel.setVineyardName(tableModel.getValueAt(row, 0).toString());
				}
				if (tableModel.getValueAt(row, 1) != null) {
					vineyardPanel.setOwner(tableModel.getValueAt(row, 1).toString());
				}
				if (tableModel.getValueAt(row, 2) != null) {
					vineyardPanel.setAddress(tableModel.getValueAt(row, 2).toString());
				}
				if (tableModel.getValueAt(row, 3) != null) {
					vineyardPanel.setRegion(tableModel.getValueAt(row, 3).toString());
				}
				if (tableModel.getValueAt(row, 4) != null) {
					vineyardPanel.setArea(tableModel.getValueAt(row, 4).toString());
				}
				if (tableModel.getValueAt(row, 5) != null) {
					vineyardPanel.setNotes(tableModel.getValueAt(row, 5).toString());
				}
				// Blocks are loaded for the name just copied from column 0, so this must stay
				// after that setter. With a null column 0 the panel's default name is used.
				vineyardPanel.loadBlocks(vineyardPanel.getVineyardName());
				// The vineyard title has no batch prefix, for example Edit Vineyard.
				editVineyard(title + " Vineyard");
				if (tableModel.getValueAt(row, 5) != null) {
					notesPane.setText(tableModel.getValueAt(row, 5).toString());
				}
			} else if (category.startsWith("Fruit Received") && !category.startsWith("Fruit Received Allocation")
					&& !category.startsWith("Fruit Received by")) {
				// Only plain "Fruit Received" categories reach this branch. The Allocation and
				// "by" views match no later branch either, so they open nothing.
				harvestPanel = new VineyardHarvestPanel(this);
				// Harvest rows are read across columns 0 to 17, with notes in 16 and the
				// allocation flag in 17.
				if (tableModel.getValueAt(row, 0) != null) {
					harvestPanel.setHarvestId(tableModel.getValueAt(row, 0).toString());
				}
				if (tableModel.getValueAt(row, 1) != null) {
					harvestPanel.setLotName(tableModel.getValueAt(row, 1).toString());
				}
				if (tableModel.getValueAt(row, 2) != null) {
					harvestPanel.setVintage(tableModel.getValueAt(row, 2).toString());
				}
				if (tableModel.getValueAt(row, 3) != null) {
					// The harvest date sits in column 3, after the ID, lot name and vintage, and
					// is cast from there.
					harvestPanel.setDate((java.util.Date) tableModel.getValueAt(row, 3));
				}
				if (tableModel.getValueAt(row, 4) != null) {
					harvestPanel.setGrowerName(tableModel.getValueAt(row, 4).toString());
				}
				if (tableModel.getValueAt(row, 5) != null) {
					harvestPanel.setVineyardName(tableModel.getValueAt(row, 5).toString());
				}
				if (tableModel.getValueAt(row, 6) != null) {
					harvestPanel.setBlockName(tableModel.getValueAt(row, 6).toString());
				}
				if (tableModel.getValueAt(row, 7) != null) {
					harvestPanel.setVarietyName(tableModel.getValueAt(row, 7).toString());
				}
				if (tableModel.getValueAt(row, 8) != null) {
					harvestPanel.setProductType(tableModel.getValueAt(row, 8).toString());
				}
				if (tableModel.getValueAt(row, 9) != null) {
					// Quantity and fruit units are separate columns, 9 and 10, both copied as
					// text.
					harvestPanel.setQuantity(tableModel.getValueAt(row, 9).toString());
				}
				if (tableModel.getValueAt(row, 10) != null) {
					harvestPanel.setFruitUnits(tableModel.getValueAt(row, 10).toString());
				}
				if (tableModel.getValueAt(row, 11) != null) {
					harvestPanel.setSugar(tableModel.getValueAt(row, 11).toString());
				}
				if (tableModel.getValueAt(row, 12) != null) {
					harvestPanel.setTa(tableModel.getValueAt(row, 12).toString());
				}
				if (tableModel.getValueAt(row, 13) != null) {
					harvestPanel.setPh(tableModel.getValueAt(row, 13).toString());
				}
				if (tableModel.getValueAt(row, 14) != null) {
					// Price and total are copied independently. The total is not recomputed here
					// from price and quantity.
					harvestPanel.setPrice(tableModel.getValueAt(row, 14).toString());
				}
				if (tableModel.getValueAt(row, 15) != null) {
					harvestPanel.setTotal(tableModel.getValueAt(row, 15).toString());
				}
				if (tableModel.getValueAt(row, 16) != null) {
					harvestPanel.setNotes(tableModel.getValueAt(row, 16).toString());
				}
				if (tableModel.getValueAt(row, 17) != null) {
					// Boolean parses the text as true only for "true" in any letter case. Texts
					// such as "1" or "yes" give false.
					harvestPanel.setAllocated(new Boolean(tableModel.getValueAt(row, 17).toString()).booleanValue());
				}
				// The currency label is refreshed after the price and total are set, so it
				// reflects the values copied from the row.
				harvestPanel.updateCurrencyLabel();
				// The harvest dialog opens with a title such as Edit Fruit Received, without a
				// batch prefix.
				showHarvestDialog(title + " Fruit Received");
				if (tableModel.getValueAt(row, 16) != null) {
					notesPane.setText(tableModel.getValueAt(row, 16).toString());
				}
			} else if (category.startsWith("Vineyard Samples")) {
				// Sample rows hold the ID, date, vintage, vineyard, block, variety, titrant volume
				// and chemistry values, then the notes in column 12.
				vineyardSample = new VineyardSamplePanel(this);
				if (tableModel.getValueAt(row, 0) != null) {
					vineyardSample.setSampleId(tableModel.getValueAt(row, 0).toString());
				}
				if (tableModel.getValueAt(row, 1) != null) {
					vineyardSample.setDate((java.util.Date) tableModel.getValueAt(row, 1));
				}
				if (tableModel.getValueAt(row, 2) != null) {
					vineyardSample.setVintageYear(tableModel.getValueAt(row, 2).toString());
				}
				if (tableModel.getValueAt(row, 3) != null) {
					vineyardSample.setVineyardName(tableModel.getValueAt(row, 3).toString());
				}
				if (tableModel.getValueAt(row, 4) != null) {
					vineyardSample.setBlockName(tableModel.getValueAt(row, 4).toString());
				}
				if (tableModel.getValueAt(row, 5) != null) {
					vineyardSample.setVarietyName(tableModel.getValueAt(row, 5).toString());
				}
				if (tableModel.getValueAt(row, 6) != null) {
					// Titrant volume is copied as plain text, unlike the two ratio columns below,
					// which go through the decimal format.
					vineyardSample.setTitrantVolume(tableModel.getValueAt(row, 6).toString());
				}
				if (tableModel.getValueAt(row, 7) != null) {
					vineyardSample.setSugar(tableModel.getValueAt(row, 7).toString());
				}
				if (tableModel.getValueAt(row, 8) != null) {
					vineyardSample.setTa(tableModel.getValueAt(row, 8).toString());
				}
				if (tableModel.getValueAt(row, 9) != null) {
					vineyardSample.setPh(tableModel.getValueAt(row, 9).toString());
				}
				if (tableModel.getValueAt(row, 10) != null) {
					// These two columns go through the shared decimal format instead of toString,
					// so their text follows that format's digits and grouping.
					vineyardSample.setBrixTa(Formats.getInstance().getDecimalFormat().format(tableModel.getValueAt(row, 10)));
				}
				if (tableModel.getValueAt(row, 11) != null) {
					// The format receives the raw cell object, so this column must hold a value
					// that format accepts.
					vineyardSample.setBrixPh(Formats.getInstance().getDecimalFormat().format(tableModel.getValueAt(row, 11)));
				}
				// Notes come from column 12, after the two formatted ratio columns.
				if (tableModel.getValueAt(row, 12) != null) {
					vineyardSample.setNotes(tableModel.getValueAt(row, 12).toString());
				}
				// The sample dialog title has no batch prefix, for example Edit Vineyard Sample.
				editVineyardSample(title + " Vineyard Sample");
				if (tableModel.getValueAt(row, 12) != null) {
					notesPane.setText(tableModel.getValueAt(row, 12).toString());
				}
			} else if (category.startsWith("Vineyard Weather")) {
				// Weather rows carry two date cells, a date in column 3 and a date-time in column
				// 4, and each is cast on its own.
				weatherPanel = new VintageWeatherPanel(this);
				if (tableModel.getValueAt(row, 0) != null) {
					weatherPanel.setWeatherId(tableModel.getValueAt(row, 0).toString());
				}
				if (tableModel.getValueAt(row, 1) != null) {
					weatherPanel.setVintageYear(tableModel.getValueAt(row, 1).toString());
				}
				if (tableModel.getValueAt(row, 2) != null) {
					weatherPanel.setVineyardName(tableModel.getValueAt(row, 2).toString());
				}
				if (tableModel.getValueAt(row, 3) != null) {
					weatherPanel.setDateValue((java.util.Date) tableModel.getValueAt(row, 3));
				}
				if (tableModel.getValueAt(row, 4) != null) {
					weatherPanel.setDateTime((java.util.Date) tableModel.getValueAt(row, 4));
				}
				if (tableModel.getValueAt(row, 5) != null) {
					// High, low and average temperatures come from columns 5 to 7 as stored. The
					// average is not recomputed from high and low here.
					weatherPanel.setTempHigh(tableModel.getValueAt(row, 5).toString());
				}
				if (tableModel.getValueAt(row, 6) != null) {
					weatherPanel.setTempLow(tableModel.getValueAt(row, 6).toString());
				}
				if (tableModel.getValueAt(row, 7) != null) {
					weatherPanel.setTempAverage(tableModel.getValueAt(row, 7).toString());
				}
				if (tableModel.getValueAt(row, 8) != null) {
					weatherPanel.setRainAmount(tableModel.getValueAt(row, 8).toString());
				}
				if (tableModel.getValueAt(row, 9) != null) {
					weatherPanel.setWindSpeed(tableModel.getValueAt(row, 9).toString());
				}
				if (tableModel.getValueAt(row, 10) != null) {
					weatherPanel.setWindDirection(tableModel.getValueAt(row, 10).toString());
				}
				if (tableModel.getValueAt(row, 11) != null) {
					weatherPanel.setNotes(tableModel.getValueAt(row, 11).toString());
				}
				// Weather titles read, for example, Edit Weather, without a batch prefix.
				showWeatherDialog(title + " Weather");
				if (tableModel.getValueAt(row, 11) != null) {
					notesPane.setText(tableModel.getValueAt(row, 11).toString());
				}
			} else if (category.equals("Vineyard Blocks")) {
				// The block name is read from two different columns: column 1 for the text field
				// and column 3 for the combo box.
				blockPanel = new VineyardBlockPanel(this);
				if (tableModel.getValueAt(row, 0) != null) {
					blockPanel.setBlockId(tableModel.getValueAt(row, 0).toString());
				}
				if (tableModel.getValueAt(row, 1) != null) {
					blockPanel.setBlockNameField(tableModel.getValueAt(row, 1).toString());
				}
				if (tableModel.getValueAt(row, 2) != null) {
					blockPanel.setVineyardName(tableModel.getValueAt(row, 2).toString());
				}
				if (tableModel.getValueAt(row, 3) != null) {
					blockPanel.setBlockNameCombo(tableModel.getValueAt(row, 3).toString());
				}
				if (tableModel.getValueAt(row, 4) != null) {
					// Variety, spacing, rootstock, year and plant count follow in columns 4 to 8.
					blockPanel.setVariety(tableModel.getValueAt(row, 4).toString());
				}
				if (tableModel.getValueAt(row, 5) != null) {
					blockPanel.setSpacing(tableModel.getValueAt(row, 5).toString());
				}
				if (tableModel.getValueAt(row, 6) != null) {
					blockPanel.setRootstock(tableModel.getValueAt(row, 6).toString());
				}
				if (tableModel.getValueAt(row, 7) != null) {
					blockPanel.setYear(tableModel.getValueAt(row, 7).toString());
				}
				if (tableModel.getValueAt(row, 8) != null) {
					blockPanel.setPlantCount(tableModel.getValueAt(row, 8).toString());
				}
				if (tableModel.getValueAt(row, 9) != null) {
					blockPanel.setArea(tableModel.getValueAt(row, 9).toString());
				}
				if (tableModel.getValueAt(row, 10) != null) {
					// Density is copied from column 10 as stored. It is not derived here from the
					// plant count and area.
					blockPanel.setDensity(tableModel.getValueAt(row, 10).toString());
				}
				if (tableModel.getValueAt(row, 11) != null) {
					blockPanel.setCloneName(tableModel.getValueAt(row, 11).toString());
				}
				if (tableModel.getValueAt(row, 12) != null) {
					blockPanel.setSoil(tableModel.getValueAt(row, 12).toString());
				}
				if (tableModel.getValueAt(row, 13) != null) {
					// The checkbox state is passed on as the cell's text, not as a boolean.
					blockPanel.setCheckBoxSelected(tableModel.getValueAt(row, 13).toString());
				}
				if (tableModel.getValueAt(row, 14) != null) {
					blockPanel.setNotes(tableModel.getValueAt(row, 14).toString());
				}
				// The block dialog title has no batch prefix, and the notes are mirrored from
				// column 14 afterwards.
				editVineyardBlock(title + " Vineyard Block");
				if (tableModel.getValueAt(row, 14) != null) {
					notesPane.setText(tableModel.getValueAt(row, 14).toString());
				}
			} else if (category.startsWith("Vineyard Events")) {
				eventPanel = new VineyardEventEditor(this);
				// Copy mode is fixed at false for vineyard events, whatever the status text.
				eventPanel.setCopyMode(false);
				if (tableModel.getValueAt(row, 0) != null) {
					// Column 0 feeds setEvent while the event ID comes from column 7, so this
					// layout does not start with its ID.
					eventPanel.setEvent(tableModel.getValueAt(row, 0).toString());
				}
				if (tableModel.getValueAt(row, 1) != null) {
					eventPanel.setStartDate((java.util.Date) tableModel.getValueAt(row, 1));
				}
				if (tableModel.getValueAt(row, 2) != null) {
					eventPanel.setEndDate((java.util.Date) tableModel.getValueAt(row, 2));
				}
				if (tableModel.getValueAt(row, 3) != null) {
					eventPanel.setVintage(tableModel.getValueAt(row, 3).toString());
				}
				if (tableModel.getValueAt(row, 4) != null) {
					eventPanel.setVineyardName(tableModel.getValueAt(row, 4).toString());
				}
				if (tableModel.getValueAt(row, 5) != null) {
					eventPanel.setBlockName(tableModel.getValueAt(row, 5).toString());
				}
				if (tableModel.getValueAt(row, 6) != null) {
					eventPanel.setEventType(tableModel.getValueAt(row, 6).toString());
				}
				if (tableModel.getValueAt(row, 7) != null) {
					eventPanel.setEventId(tableModel.getValueAt(row, 7).toString());
				}
				if (tableModel.getValueAt(row, 8) != null) {
					eventPanel.setNotes(tableModel.getValueAt(row, 8).toString());
				}
				// The event dialog opens before the notes pane is set from column 8.
				editVineyardEvent(title + " Vineyard Event");
				if (tableModel.getValueAt(row, 8) != null) {
					notesPane.setText(tableModel.getValueAt(row, 8).toString());
				}
			} else if (category.startsWith("Vineyard Stages")) {
				stagePanel = new VineyardStagePanel(this);
				// Vineyard stages also keep copy mode false whatever the status.
				stagePanel.setCopyMode(false);
				if (tableModel.getValueAt(row, 0) != null) {
					stagePanel.setStageId(tableModel.getValueAt(row, 0).toString());
				}
				if (tableModel.getValueAt(row, 1) != null) {
					stagePanel.setDate((java.util.Date) tableModel.getValueAt(row, 1));
				}
				if (tableModel.getValueAt(row, 2) != null) {
					stagePanel.setVintage(tableModel.getValueAt(row, 2).toString());
				}
				if (tableModel.getValueAt(row, 3) != null) {
					stagePanel.setVineyardName(tableModel.getValueAt(row, 3).toString());
				}
				if (tableModel.getValueAt(row, 4) != null) {
					stagePanel.setBlockName(tableModel.getValueAt(row, 4).toString());
				}
				if (tableModel.getValueAt(row, 5) != null) {
					stagePanel.setStage(tableModel.getValueAt(row, 5).toString());
				}
				if (tableModel.getValueAt(row, 6) != null) {
					stagePanel.setNotes(tableModel.getValueAt(row, 6).toString());
				}
				// The stage dialog title has no batch prefix, for example New Vineyard Stage.
				editVineyardStage(title + " Vineyard Stage");
				if (tableModel.getValueAt(row, 6) != null) {
					notesPane.setText(tableModel.getValueAt(row, 6).toString());
				}
			} else if (category.startsWith("Container Inventory")) {
				// Container rows span columns 0 to 12. The age the panel shows is computed below,
				// not read from a column.
				containerPanel = new ContainerPanel(this);
				if (tableModel.getValueAt(row, 0) != null) {
					containerPanel.setContainerId(tableModel.getValueAt(row, 0).toString());
				}
				if (tableModel.getValueAt(row, 1) != null) {
					containerPanel.setContainerName(tableModel.getValueAt(row, 1).toString());
				}
				if (tableModel.getValueAt(row, 2) != null) {
					// Two dates are cast: the date added from column 2 and the purchase date from
					// column 3, which the age calculation uses.
					containerPanel.setDateAdded((java.util.Date) tableModel.getValueAt(row, 2));
				}
				if (tableModel.getValueAt(row, 3) != null) {
					containerPanel.setPurchaseDate((java.util.Date) tableModel.getValueAt(row, 3));
				}
				if (tableModel.getValueAt(row, 4) != null) {
					containerPanel.setType(tableModel.getValueAt(row, 4).toString());
				}
				if (tableModel.getValueAt(row, 5) != null) {
					containerPanel.setCapacity(tableModel.getValueAt(row, 5).toString());
				}
				if (tableModel.getValueAt(row, 6) != null) {
					containerPanel.setUnits(tableModel.getValueAt(row, 6).toString());
				}
				if (tableModel.getValueAt(row, 7) != null) {
					containerPanel.setMaterial(tableModel.getValueAt(row, 7).toString());
				}
				if (tableModel.getValueAt(row, 8) != null) {
					containerPanel.setStorageLocation(tableModel.getValueAt(row, 8).toString());
				}
				if (tableModel.getValueAt(row, 9) != null) {
					containerPanel.setStatus(tableModel.getValueAt(row, 9).toString());
				}
				if (tableModel.getValueAt(row, 10) != null) {
					containerPanel.setGroup(tableModel.getValueAt(row, 10).toString());
				}
				if (tableModel.getValueAt(row, 11) != null) {
					containerPanel.setManufacturer(tableModel.getValueAt(row, 11).toString());
				}
				if (tableModel.getValueAt(row, 12) != null) {
					containerPanel.setNotes(tableModel.getValueAt(row, 12).toString());
				}

				// Age in whole years, never negative
				Calendar today = Calendar.getInstance();
				// For a purchase on 29 February, adding whole years into a non-leap year pins the
				// day to 28 February, so the anniversary there falls one day early.
				Calendar purchaseDate = Calendar.getInstance();
				// The age uses whatever purchase date the panel holds after the setters above, so
				// it comes from column 3 when that cell was non-null.
				purchaseDate.setTime(containerPanel.getPurchaseDate());
				// Subtracting calendar years alone overcounts when this year's anniversary of the
				// purchase has not come yet. Example: bought in June of year Y and today is March
				// of Y+4, so the subtraction gives 4.
				int age = today.get(Calendar.YEAR) - purchaseDate.get(Calendar.YEAR);
				// Moving the purchase date forward by the year difference gives its anniversary in
				// the current year. If that anniversary is still after today, a full year has not
				// passed and the count drops by one, so the example above ends at 3.
				purchaseDate.add(Calendar.YEAR, age);
				// before compares full instants. On the anniversary day, the year counts once the
				// current time passes the time of day stored in the purchase date, and from the
				// start of that day when the stored time is midnight.
				if (today.before(purchaseDate)) {
					age--;
				}
				// A purchase date in the future gives a negative count. Example: today is March of
				// Y and the purchase is June of Y+1, which gives -1, and then -2 after the
				// anniversary step. Any such value is shown as 0.
				if (age < 0) {
					age = 0;
				}
				// The panel receives the clamped whole-year count. For example, a purchase four
				// calendar years back whose anniversary has not yet come gives 3.
				containerPanel.setAge(age);

				// The container dialog opens after the age is set, with a title such as Edit
				// Container.
				editContainer(title + " Container");
				if (tableModel.getValueAt(row, 12) != null) {
					notesPane.setText(tableModel.getValueAt(row, 12).toString());
				}
			} else if (category.equals("Container Templates")) {
				containerTemplate = new ContainerTemplatePanel(this);
				// The template counts as existing exactly when this is not a copy, so a newCopy
				// status opens it as a new template.
				containerTemplate.setExisting(!copy);
				// Template rows repeat the container layout in columns 0 to 12.
				if (tableModel.getValueAt(row, 0) != null) {
					containerTemplate.setTemplateId(tableModel.getValueAt(row, 0).toString());
				}
				if (tableModel.getValueAt(row, 1) != null) {
					containerTemplate.setTemplateName(tableModel.getValueAt(row, 1).toString());
				}
				if (tableModel.getValueAt(row, 2) != null) {
					containerTemplate.setDateAdded((java.util.Date) tableModel.getValueAt(row, 2));
				}
				if (tableModel.getValueAt(row, 3) != null) {
					containerTemplate.setPurchaseDate((java.util.Date) tableModel.getValueAt(row, 3));
				}
				if (tableModel.getValueAt(row, 4) != null) {
					containerTemplate.setType(tableModel.getValueAt(row, 4).toString());
				}
				if (tableModel.getValueAt(row, 5) != null) {
					containerTemplate.setCapacity(tableModel.getValueAt(row, 5).toString());
				}
				if (tableModel.getValueAt(row, 6) != null) {
					containerTemplate.setUnits(tableModel.getValueAt(row, 6).toString());
				}
				if (tableModel.getValueAt(row, 7) != null) {
					containerTemplate.setMaterial(tableModel.getValueAt(row, 7).toString());
				}
				if (tableModel.getValueAt(row, 8) != null) {
					containerTemplate.setStorageLocation(tableModel.getValueAt(row, 8).toString());
				}
				if (tableModel.getValueAt(row, 9) != null) {
					containerTemplate.setStatus(tableModel.getValueAt(row, 9).toString());
				}
				if (tableModel.getValueAt(row, 10) != null) {
					containerTemplate.setGroup(tableModel.getValueAt(row, 10).toString());
				}
				if (tableModel.getValueAt(row, 11) != null) {
					containerTemplate.setManufacturer(tableModel.getValueAt(row, 11).toString());
				}
				if (tableModel.getValueAt(row, 12) != null) {
					containerTemplate.setNotes(tableModel.getValueAt(row, 12).toString());
				}

				// Containers already created from this template
				if (!copy) {
					// The list is built only for an existing template. Under newCopy,
					// setContainerList is never called, so the panel keeps the list it was built
					// with.
					ArrayList<String> containers = new ArrayList<String>();
					// The match uses column 1 of the selected row, the column that setTemplateName
					// receives above, not column 0 or the row argument. A row must be selected and
					// that cell must be non-null.
					String id = tableModel.getValueAt(mainTable.getSelectedRow(), 1).toString();
					// Quotes in the template name are doubled for the SQL literal. Example: Barrel
					// 'X' is matched as Barrel ''X''.
					query = "SELECT NAME FROM CONTAINERS WHERE TEMPLATE='" + id.replaceAll("'", "''")
							+ "' ORDER BY NAME";
					// The template lookup reuses the shared query and resultSet fields,
					// overwriting what an earlier call left there.
					resultSet = Database.getInstance().executeQuery(query);
					try {
						while (resultSet.next()) {
							// Names arrive sorted by the ORDER BY clause, so the panel's list
							// follows that order.
							containers.add(resultSet.getString(1));
						}
						// An empty result becomes a single message line, so the panel's list never
						// shows blank. Anything reading that list then sees this sentence as its
						// only item.
						if(containers.size() == 0){
							containers.add("No containers have been created with this template.");
						}
						// The list is handed over once, as an array, after the empty case has been
						// filled in.
						containerTemplate.setContainerList(containers.toArray());
					} catch (SQLException sqlException2) {
						// The error is reported. The finally block still closes the cursor, and
						// the template dialog opens afterwards.
						Messages.showError(this, sqlException2.getMessage());
					} finally {
						// As in the crush lookup, a failure to close is only printed, and the
						// template dialog still opens.
						try {
							resultSet.close();
						} catch (SQLException sqlException3){
							sqlException3.printStackTrace();
						}
					}
				}

				// The template dialog title has no batch prefix, for example New Container
				// Template under newCopy.
				templateDialog(title + " Container Template");
				if (tableModel.getValueAt(row, 12) != null) {
					notesPane.setText(tableModel.getValueAt(row, 12).toString());
				}
			} else if (category.startsWith("Container Maintenance")) {
				// Maintenance rows are short: ID, container, date, task and notes in columns 0 to
				// 4.
				maintenancePanel = new ContainerMaintenancePanel(this);
				maintenancePanel.setCopyMode(copy);
				if (tableModel.getValueAt(row, 0) != null) {
					maintenancePanel.setMaintenanceId(tableModel.getValueAt(row, 0).toString());
				}
				if (tableModel.getValueAt(row, 1) != null) {
					maintenancePanel.setContainer(tableModel.getValueAt(row, 1).toString());
				}
				if (tableModel.getValueAt(row, 2) != null) {
					maintenancePanel.setDate((java.util.Date) tableModel.getValueAt(row, 2));
				}
				if (tableModel.getValueAt(row, 3) != null) {
					maintenancePanel.setTask(tableModel.getValueAt(row, 3).toString());
				}
				if (tableModel.getValueAt(row, 4) != null) {
					maintenancePanel.setNotes(tableModel.getValueAt(row, 4).toString());
				}
				editContainerMaintenance(title + " Container Maintenance");
				if (tableModel.getValueAt(row, 4) != null) {
					notesPane.setText(tableModel.getValueAt(row, 4).toString());
				}
			} else if (category.endsWith("Fermentation")) {
				// This is a suffix match, so any category ending in "Fermentation" that no branch
				// above has taken lands here.
				fermentationPanel = new FermentationPanel(this);
				// Fermentation takes the copy flag, like the other process panels.
				fermentationPanel.setCopyMode(copy);
				// The batch name comes from getBatchName, not from the table row.
				fermentationPanel.setBatchName(getBatchName());
				// Column 0 is the fermentation ID and column 1 the container, the same opening
				// pair as the other process rows.
				if (tableModel.getValueAt(row, 0) != null) {
					fermentationPanel.setFermentationId(tableModel.getValueAt(row, 0).toString());
				}
				if (tableModel.getValueAt(row, 1) != null) {
					fermentationPanel.setContainer(tableModel.getValueAt(row, 1).toString());
				}
				if (tableModel.getValueAt(row, 2) != null) {
					// Fermentation start and end dates are cast from columns 2 and 3.
					fermentationPanel.setStartDate((java.util.Date) tableModel.getValueAt(row, 2));
				}
				if (tableModel.getValueAt(row, 3) != null) {
					fermentationPanel.setEndDate((java.util.Date) tableModel.getValueAt(row, 3));
				}
				if (tableModel.getValueAt(row, 4) != null) {
					// Yeast, nutrient, temperature and malolactic text come from columns 4 to 7.
					fermentationPanel.setYeast(tableModel.getValueAt(row, 4).toString());
				}
				if (tableModel.getValueAt(row, 5) != null) {
					fermentationPanel.setNutrient(tableModel.getValueAt(row, 5).toString());
				}
				if (tableModel.getValueAt(row, 6) != null) {
					fermentationPanel.setTemperature(tableModel.getValueAt(row, 6).toString());
				}
				if (tableModel.getValueAt(row, 7) != null) {
					fermentationPanel.setMalolactic(tableModel.getValueAt(row, 7).toString());
				}
				if (tableModel.getValueAt(row, 8) != null) {
					fermentationPanel.setNotes(tableModel.getValueAt(row, 8).toString());
				}
				// The title always ends in Fermentation, whichever category ending in Fermentation
				// matched.
				showFermentationDialog(batchSelector.getName().replaceAll("''", "'") + " - " + title + " Fermentation");
				if (tableModel.getValueAt(row, 8) != null) {
					notesPane.setText(tableModel.getValueAt(row, 8).toString());
				}
			} else if (category.startsWith("Additions")) {
				// Additions take the copy flag and read the ID, container and date from columns 0
				// to 2.
				additionPanel = new AdditionPanel(this);
				additionPanel.setCopyMode(copy);
				if (tableModel.getValueAt(row, 0) != null) {
					additionPanel.setAdditionId(tableModel.getValueAt(row, 0).toString());
				}
				if (tableModel.getValueAt(row, 1) != null) {
					additionPanel.setContainer(tableModel.getValueAt(row, 1).toString());
				}
				if (tableModel.getValueAt(row, 2) != null) {
					additionPanel.setDate((java.util.Date) tableModel.getValueAt(row, 2));
				}
				if (tableModel.getValueAt(row, 3) != null) {
					// The additions table puts the additive in column 3 and notes in column 8. Any
					// new column shifts every later index.
					additionPanel.setAdditive(tableModel.getValueAt(row, 3).toString());
				}
				if (tableModel.getValueAt(row, 4) != null) {
					additionPanel.setAmount(tableModel.getValueAt(row, 4).toString());
				}
				if (tableModel.getValueAt(row, 5) != null) {
					additionPanel.setUnits(tableModel.getValueAt(row, 5).toString());
				}
				if (tableModel.getValueAt(row, 6) != null) {
					// Rate and rate units are stored apart from amount and units, columns 6 and 7
					// against 4 and 5. No conversion between them happens here.
					additionPanel.setRate(tableModel.getValueAt(row, 6).toString());
				}
				if (tableModel.getValueAt(row, 7) != null) {
					additionPanel.setRateUnits(tableModel.getValueAt(row, 7).toString());
				}
				if (tableModel.getValueAt(row, 8) != null) {
					additionPanel.setNotes(tableModel.getValueAt(row, 8).toString());
				}
				// saveAddition receives the batch-prefixed title, an empty string and lock 0.
				saveAddition(batchSelector.getName().replaceAll("''", "'") + " - " + title + " Addition", "", lock);
				if (tableModel.getValueAt(row, 8) != null) {
					notesPane.setText(tableModel.getValueAt(row, 8).toString());
				}
			} else if (category.equals("Bottle Transfers")) {
				// An exact match for "Bottle Transfers" is needed here, above the generic "Bottle"
				// prefix branch further down.
				bottleTransfer = new BottleTransferPanel(this);
				// The panel is replaced even when the ID cell is null, so no values from an
				// earlier transfer carry over.
				if (tableModel.getValueAt(row, 0) != null) {
					// All further columns are read only when the ID cell is non-null. A row with a
					// null ID opens the dialog with the panel's defaults.
					bottleTransfer.setTransferId(tableModel.getValueAt(row, 0).toString());
					if (tableModel.getValueAt(row, 1) != null) {
						bottleTransfer.setDate((java.util.Date) tableModel.getValueAt(row, 1));
					}
					if (tableModel.getValueAt(row, 2) != null) {
						bottleTransfer.setFromLocation(tableModel.getValueAt(row, 2).toString());
					}
					if (tableModel.getValueAt(row, 3) != null) {
						bottleTransfer.setToLocation(tableModel.getValueAt(row, 3).toString());
					}
					if (tableModel.getValueAt(row, 4) != null) {
						bottleTransfer.setWine(tableModel.getValueAt(row, 4).toString());
					}
					if (tableModel.getValueAt(row, 5) != null) {
						bottleTransfer.setVintage(tableModel.getValueAt(row, 5).toString());
					}
					if (tableModel.getValueAt(row, 6) != null) {
						bottleTransfer.setQuantity(tableModel.getValueAt(row, 6).toString());
					}
					if (tableModel.getValueAt(row, 7) != null) {
						bottleTransfer.setUnits(tableModel.getValueAt(row, 7).toString());
					}
					if (tableModel.getValueAt(row, 8) != null) {
						bottleTransfer.setNotes(tableModel.getValueAt(row, 8).toString());
					}
				}
				// The transfer dialog opens without touching the notes pane, even though column 8
				// holds notes.
				showBottleTransferDialog(title + " Bottle Transfer");
			} else if (category.startsWith("Bottle") && !category.startsWith("Bottle Inventory")
					&& !category.startsWith("Bottle Production")) {
				// Reached by any category starting with "Bottle" except Inventory and Production.
				// Those two prefixes are excluded explicitly, and sales and transfers were taken
				// above.
				bottlingForm = new BottlingForm(this);
				// Only the status "edit" unlocks the form. The copy mode follows the copy flag
				// computed at the top.
				if (getStatusText().equals("edit")) {
					// There is no else branch, so under newCopy the form keeps the lock state it
					// was built with.
					bottlingForm.setLocked(false);
				}
				// The copy flag is applied after the lock decision and before any column is
				// copied.
				bottlingForm.setCopyMode(copy);
				if (tableModel.getValueAt(row, 0) != null) {
					bottlingForm.setBottlingId((tableModel.getValueAt(row, 0).toString()));
				}
				if (tableModel.getValueAt(row, 1) != null) {
					bottlingForm.setContainer(tableModel.getValueAt(row, 1).toString());
				}
				if (tableModel.getValueAt(row, 2) != null) {
					bottlingForm.setDate((java.util.Date) tableModel.getValueAt(row, 2));
				}
				if (tableModel.getValueAt(row, 3) != null) {
					bottlingForm.setWine(tableModel.getValueAt(row, 3).toString());
				}
				if (tableModel.getValueAt(row, 4) != null) {
					bottlingForm.setVintage(tableModel.getValueAt(row, 4).toString());
				}
				if (tableModel.getValueAt(row, 5) != null) {
					bottlingForm.setBottleSize(tableModel.getValueAt(row, 5).toString());
				}
				if (tableModel.getValueAt(row, 6) != null) {
					// Bottle count and case count are copied independently from columns 6 and 7.
					// Neither is derived from the other here.
					bottlingForm.setBottleCount(tableModel.getValueAt(row, 6).toString());
				}
				if (tableModel.getValueAt(row, 7) != null) {
					bottlingForm.setCaseCount(tableModel.getValueAt(row, 7).toString());
				}
				if (tableModel.getValueAt(row, 8) != null) {
					bottlingForm.setClosure(tableModel.getValueAt(row, 8).toString());
				}
				if (tableModel.getValueAt(row, 9) != null) {
					bottlingForm.setLabel(tableModel.getValueAt(row, 9).toString());
				}
				if (tableModel.getValueAt(row, 10) != null) {
					bottlingForm.setCapsule(tableModel.getValueAt(row, 10).toString());
				}
				if (tableModel.getValueAt(row, 11) != null) {
					// Cost, alcohol, lot and loss are carried as text from columns 11 to 14.
					bottlingForm.setCost(tableModel.getValueAt(row, 11).toString());
				}
				if (tableModel.getValueAt(row, 12) != null) {
					bottlingForm.setAlcohol(tableModel.getValueAt(row, 12).toString());
				}
				if (tableModel.getValueAt(row, 13) != null) {
					bottlingForm.setLot(tableModel.getValueAt(row, 13).toString());
				}
				if (tableModel.getValueAt(row, 14) != null) {
					bottlingForm.setLoss(tableModel.getValueAt(row, 14).toString());
				}
				if (tableModel.getValueAt(row, 15) != null) {
					bottlingForm.setStorageLocation(tableModel.getValueAt(row, 15).toString());
				}
				if (tableModel.getValueAt(row, 16) != null) {
					bottlingForm.setStatus(tableModel.getValueAt(row, 16).toString());
				}
				if (tableModel.getValueAt(row, 17) != null) {
					bottlingForm.setSulfite(tableModel.getValueAt(row, 17).toString());
				}
				if (tableModel.getValueAt(row, 18) != null) {
					// Bottling notes sit in column 18, and the same index refills the notes pane
					// after the dialog call.
					bottlingForm.setNotes(tableModel.getValueAt(row, 18).toString());
				}
				// The bottling dialog gets the batch-prefixed title, an empty string and lock 0.
				editBottle(batchSelector.getName().replaceAll("''", "'") + " - " + title + " Bottling", "", lock);
				if (tableModel.getValueAt(row, 18) != null) {
					notesPane.setText(tableModel.getValueAt(row, 18).toString());
				}
			} else if (category.startsWith("Tastings")) {
				tastingPanel = new TastingPanel(this);
				// Tastings take the copy flag and read the ID, container, date, taster, rating and
				// notes from columns 0 to 5.
				tastingPanel.setCopyMode(copy);
				if (tableModel.getValueAt(row, 0) != null) {
					tastingPanel.setTastingId(tableModel.getValueAt(row, 0).toString());
				}
				if (tableModel.getValueAt(row, 1) != null) {
					tastingPanel.setContainer(tableModel.getValueAt(row, 1).toString());
				}
				if (tableModel.getValueAt(row, 2) != null) {
					tastingPanel.setDate((java.util.Date) tableModel.getValueAt(row, 2));
				}
				if (tableModel.getValueAt(row, 3) != null) {
					tastingPanel.setTaster(tableModel.getValueAt(row, 3).toString());
				}
				if (tableModel.getValueAt(row, 4) != null) {
					tastingPanel.setRating(tableModel.getValueAt(row, 4).toString());
				}
				if (tableModel.getValueAt(row, 5) != null) {
					tastingPanel.setNotes(tableModel.getValueAt(row, 5).toString());
				}
				// The tasting dialog follows the pattern of a batch-prefixed title, an empty
				// string and lock 0.
				showTastingDialog(batchSelector.getName().replaceAll("''", "'") + " - " + title + " Tasting", "",
						lock);
				if (tableModel.getValueAt(row, 5) != null) {
					notesPane.setText(tableModel.getValueAt(row, 5).toString());
				}
			} else if (category.equals("Recipes")) {
				// RecipePanel takes no frame argument, and its ID is copied whether or not the
				// name cell is present.
				recipePanel = new RecipePanel();
				if (tableModel.getValueAt(row, 0) != null) {
					recipePanel.setRecipeId(tableModel.getValueAt(row, 0).toString());
				}
				if (tableModel.getValueAt(row, 1) != null) {
					// Instructions are read only when the recipe name is non-null, because both
					// setters sit inside the name check.
					if (tableModel.getValueAt(row, 1) != null) {
						recipePanel.setRecipeName(tableModel.getValueAt(row, 1).toString());
					}
					if (tableModel.getValueAt(row, 2) != null) {
						recipePanel.setInstructions(tableModel.getValueAt(row, 2).toString());
					}
				}
				// The recipe dialog opens without a notes pane update, so the instructions stay
				// only on the panel.
				editRecipe(title + " Recipe");
			} else if (category.equals("Web Resources")) {
				// The web panel is rebuilt on each call, so a null ID leaves every field at the
				// new panel's defaults.
				webPanel = new WebPanel(this);
				if (tableModel.getValueAt(row, 0) != null) {
					// The remaining fields are read only when the resource ID is non-null.
					webPanel.setResourceId(tableModel.getValueAt(row, 0).toString());
					if (tableModel.getValueAt(row, 1) != null) {
						webPanel.setResourceName(tableModel.getValueAt(row, 1).toString());
					}
					if (tableModel.getValueAt(row, 2) != null) {
						webPanel.setUrl(tableModel.getValueAt(row, 2).toString());
					}
					if (tableModel.getValueAt(row, 3) != null) {
						webPanel.setCategory(tableModel.getValueAt(row, 3).toString());
					}
					if (tableModel.getValueAt(row, 4) != null) {
						webPanel.setNotes(tableModel.getValueAt(row, 4).toString());
					}
				}
				// Browsing is enabled whether or not any field was filled.
				webPanel.setBrowsable(true);
				// The web resource title carries no batch prefix.
				showWebDialog(title + " Web Resource");
			}

			else if (category.equals("Bottle Inventory")) {
				// Inventory rows hold the ID, wine, vintage, quantity, storage location and notes
				// in columns 0 to 5.
				inventoryPanel = new BottleInventory(this);
				if (tableModel.getValueAt(row, 0) != null) {
					// As with transfers, the inventory fields depend on a non-null ID in column 0.
					inventoryPanel.setInventoryId(tableModel.getValueAt(row, 0).toString());
					if (tableModel.getValueAt(row, 1) != null) {
						inventoryPanel.setWine(tableModel.getValueAt(row, 1).toString());
					}
					if (tableModel.getValueAt(row, 2) != null) {
						inventoryPanel.setVintage(tableModel.getValueAt(row, 2).toString());
					}
					if (tableModel.getValueAt(row, 3) != null) {
						inventoryPanel.setQuantity(tableModel.getValueAt(row, 3).toString());
					}
					if (tableModel.getValueAt(row, 4) != null) {
						inventoryPanel.setStorageLocation(tableModel.getValueAt(row, 4).toString());
					}
					if (tableModel.getValueAt(row, 5) != null) {
						inventoryPanel.setNotes(tableModel.getValueAt(row, 5).toString());
					}
				}
				// The inventory dialog opens whether or not column 0 held an ID.
				showInventoryDialog(title + " Inventory Entry");
			} else if (category.equals("Varieties")) {
				// Variety rows use four columns: ID, name, color and notes.
				varietyPanel = new VarietyPanel(this);
				if (tableModel.getValueAt(row, 0) != null) {
					// The name, color and notes are read only when the variety ID is present.
					varietyPanel.setVarietyId(tableModel.getValueAt(row, 0).toString());
					if (tableModel.getValueAt(row, 1) != null) {
						varietyPanel.setVarietyName(tableModel.getValueAt(row, 1).toString());
					}
					if (tableModel.getValueAt(row, 2) != null) {
						varietyPanel.setColor(tableModel.getValueAt(row, 2).toString());
					}
					if (tableModel.getValueAt(row, 3) != null) {
						varietyPanel.setNotes(tableModel.getValueAt(row, 3).toString());
					}
				}
				// As with the other reference lists, the notes pane is not updated here.
				showVarietyDialog(title + " Variety");
			} else if (category.equals("Yeast")) {
				// Yeast rows use five columns: ID, name, manufacturer, type and notes.
				yeastPanel = new YeastPanel(this);
				if (tableModel.getValueAt(row, 0) != null) {
					// The yeast details are read only when column 0 holds an ID.
					yeastPanel.setYeastId(tableModel.getValueAt(row, 0).toString());
					if (tableModel.getValueAt(row, 1) != null) {
						yeastPanel.setYeastName(tableModel.getValueAt(row, 1).toString());
					}
					if (tableModel.getValueAt(row, 2) != null) {
						yeastPanel.setManufacturer(tableModel.getValueAt(row, 2).toString());
					}
					if (tableModel.getValueAt(row, 3) != null) {
						yeastPanel.setYeastType(tableModel.getValueAt(row, 3).toString());
					}
					if (tableModel.getValueAt(row, 4) != null) {
						yeastPanel.setNotes(tableModel.getValueAt(row, 4).toString());
					}
				}
				showYeastDialog(title + " Yeast");
			} else if (category.equals("Malolactic Cultures")) {
				// Culture rows have the same five-column layout as yeast rows: ID, name,
				// manufacturer, type and notes.
				culturePanel = new CulturePanel(this);
				if (tableModel.getValueAt(row, 0) != null) {
					// The culture details are read only when the culture ID is non-null.
					culturePanel.setCultureId(tableModel.getValueAt(row, 0).toString());
					if (tableModel.getValueAt(row, 1) != null) {
						culturePanel.setCultureName(tableModel.getValueAt(row, 1).toString());
					}
					if (tableModel.getValueAt(row, 2) != null) {
						culturePanel.setManufacturer(tableModel.getValueAt(row, 2).toString());
					}
					if (tableModel.getValueAt(row, 3) != null) {
						culturePanel.setCultureType(tableModel.getValueAt(row, 3).toString());
					}
					if (tableModel.getValueAt(row, 4) != null) {
						culturePanel.setNotes(tableModel.getValueAt(row, 4).toString());
					}
				}
				// editCulture receives only the title, for example Edit Culture.
				editCulture(title + " Culture");
			} else if (category.endsWith("Tasks") || category.startsWith("Tasks")
					|| category.startsWith("Batch Tasks")) {
				// A suffix or prefix "Tasks" match, so several task views share this form.
				taskPanel = new TaskForm(this);
				// Task rows begin with the name in column 0 and put the task ID in column 2, after
				// the status flag.
				if (tableModel.getValueAt(row, 0) != null) {
					taskPanel.setTaskName(tableModel.getValueAt(row, 0).toString());
				}
				if (tableModel.getValueAt(row, 1) != null) {
					// Column 1 maps "true" in any letter case to Complete, and any other non-null
					// text to Active. A null cell leaves the status unset.
					if (tableModel.getValueAt(row, 1).toString().toLowerCase().equals("true")) {
						// Example: a cell reading TRUE or True gives Complete, while false or 1
						// gives Active.
						taskPanel.setStatus("Complete");
					} else {
						taskPanel.setStatus("Active");
					}
				}
				if (tableModel.getValueAt(row, 2) != null) {
					taskPanel.setTaskId(tableModel.getValueAt(row, 2).toString());
				}
				if (tableModel.getValueAt(row, 3) != null) {
					// Start and due dates are cast from columns 3 and 4.
					taskPanel.setStartDate((java.util.Date) tableModel.getValueAt(row, 3));
				}
				if (tableModel.getValueAt(row, 4) != null) {
					taskPanel.setDueDate((java.util.Date) tableModel.getValueAt(row, 4));
				}
				if (tableModel.getValueAt(row, 5) != null) {
					taskPanel.setPriority(tableModel.getValueAt(row, 5).toString());
				}
				if (tableModel.getValueAt(row, 6) != null) {
					taskPanel.setBatch(tableModel.getValueAt(row, 6).toString());
				}
				if (tableModel.getValueAt(row, 7) != null) {
					taskPanel.setContainer(tableModel.getValueAt(row, 7).toString());
				}
				if (tableModel.getValueAt(row, 8) != null) {
					taskPanel.setAssignee(tableModel.getValueAt(row, 8).toString());
				}
				if (tableModel.getValueAt(row, 9) != null) {
					taskPanel.setNotes(tableModel.getValueAt(row, 9).toString());
				}

				String[] activities = taskPanel.getTaskTypes();
				int total = activities.length;
				java.util.ArrayList<String> activityList = new java.util.ArrayList<String>();
				for (int i=0; i<total; i++){
					activityList.add(activities[i]);
				}
				// A New task gets a fresh ID from nextTaskId. This runs after column 2 was copied,
				// so the copied ID is replaced. The title is "New" only under the newCopy status.
				if(title.equals("New")){
					// The new ID is turned into text, so a nextTaskId result of 57 is set as the
					// text 57.
					taskPanel.setTaskId(Integer.toString(nextTaskId()));
				}
				// The task title has no batch prefix, even when the category is Batch Tasks.
				showTaskDialog(title + " Task");
				if (tableModel.getValueAt(row, 9) != null) {
					notesPane.setText(tableModel.getValueAt(row, 9).toString());
				}
			} else if (category.equals("Batch Information")) {
				// The batch information panel is built fresh on each call and filled from the
				// detail table only.
				batchInfoPanel = new BatchInfoPanel(this);
				// Batch information is read from batchDetail, not from the main table. Rows 0 to
				// 15 of its column 0 each hold one field, and the row argument is ignored.
				if (batchDetail.getValueAt(0, 0) != null) {
					// Row 0 supplies the batch ID and row 1 the name, and each later row adds one
					// field, down to the notes in row 15.
					batchInfoPanel.setBatchId(batchDetail.getValueAt(0, 0).toString());
				}
				if (batchDetail.getValueAt(1, 0) != null) {
					batchInfoPanel.setBatchName(batchDetail.getValueAt(1, 0).toString());
				}
				if (batchDetail.getValueAt(2, 0) != null) {
					// The start date is cast, so that cell must hold a java.util.Date.
					batchInfoPanel.setStartDate((java.util.Date) batchDetail.getValueAt(2, 0));
				}
				if (batchDetail.getValueAt(3, 0) != null) {
					batchInfoPanel.setVintage(batchDetail.getValueAt(3, 0).toString());
				}
				if (batchDetail.getValueAt(4, 0) != null) {
					batchInfoPanel.setVariety(batchDetail.getValueAt(4, 0).toString());
				}
				if (batchDetail.getValueAt(5, 0) != null) {
					batchInfoPanel.setVineyard(batchDetail.getValueAt(5, 0).toString());
				}
				if (batchDetail.getValueAt(6, 0) != null) {
					batchInfoPanel.setAppellation(batchDetail.getValueAt(6, 0).toString());
				}
				if (batchDetail.getValueAt(7, 0) != null) {
					batchInfoPanel.setStyle(batchDetail.getValueAt(7, 0).toString());
				}
				if (batchDetail.getValueAt(8, 0) != null) {
					batchInfoPanel.setStatus(batchDetail.getValueAt(8, 0).toString());
				}
				if (batchDetail.getValueAt(9, 0) != null) {
					batchInfoPanel.setContainer(batchDetail.getValueAt(9, 0).toString());
				}
				if (batchDetail.getValueAt(10, 0) != null) {
					// Volume and units sit in rows 10 and 11 and are copied as text.
					batchInfoPanel.setVolume(batchDetail.getValueAt(10, 0).toString());
				}
				if (batchDetail.getValueAt(11, 0) != null) {
					batchInfoPanel.setUnits(batchDetail.getValueAt(11, 0).toString());
				}
				if (batchDetail.getValueAt(12, 0) != null) {
					batchInfoPanel.setColor(batchDetail.getValueAt(12, 0).toString());
				}
				if (batchDetail.getValueAt(13, 0) != null) {
					batchInfoPanel.setTarget(batchDetail.getValueAt(13, 0).toString());
				}
				if (batchDetail.getValueAt(14, 0) != null) {
					batchInfoPanel.setSource(batchDetail.getValueAt(14, 0).toString());
				}
				if (batchDetail.getValueAt(15, 0) != null) {
					batchInfoPanel.setNotes(batchDetail.getValueAt(15, 0).toString());
				}
				// The batch information title uses the selected batch's name. For a stored Lot
				// ''A'' it reads Lot 'A' - Edit Batch Information.
				editBatchInformation(batchSelector.getName().replaceAll("''", "'") + " - " + title + " Batch Information");
			}
		}
	}

}
