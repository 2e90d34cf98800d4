/*
 * Each editing method below shows one entry form in a modal OK/Cancel dialog: chemical, weather
 * observation, vineyard block, vineyard event, vineyard stage or vineyard. After OK, it reads the
 * values from the form and builds an INSERT or UPDATE string, choosing by the shared mode field.
 * It runs that string through the Database singleton, reloads the view for the current batch,
 * enables undo and shows the saved note. The caller has to set mode and the matching panel field
 * before each call, because every method sets its panel field to null once its dialog is disposed.
 */
package com.alvalix.amphora;
import java.awt.CardLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

/**
 * A JFrame whose editing methods share the statement, query, result-set and mode fields below, so
 * each call overwrites whatever the previous call left in them.
 */
public class Amphora extends JFrame  {
    private AdditionForm additionForm;
    private AdditionTable additionSource;
    private BatchSelector batchSelector;
    private BatchTable batchSource;
    private String title;
    private BridgePanel bridgePanel;
    private BrixList brixForm;
    private BulkInventory bulkInventoryPanel;
    private ChartRenderer chartPlotter;
    private ContainerTree containerTree;
    private CardLayout cardLayout;
    private ContainerForm containerForm;
    private VineyardWeatherPanel vineyardWeatherPanel;
    private HeadspaceForm headspaceForm;
    private PrintPanel printDialog;
	/**
	 * Holds the INSERT or UPDATE text built by whichever edit method ran last; every method
	 * empties it on entry.
	 */
	private String sql; // define statements
	private Navigator2 navigator3;
	/**
	 * Written into the MAKER column of every row these methods insert or update.
	 */
	private String maker = "amphora";
	/**
	 * Chooses the statement: any value starting with "new" leads to an INSERT, exactly "edit"
	 * leads to an UPDATE keyed by the panel's id, and any other value builds neither.
	 */
	private String mode = "";
	/**
	 * Text of the duplicate-name lookup run before a new chemical, block or vineyard is saved.
	 */
	private String query; // define queries
	private String emps;
	private JScrollPane scroller, scroller2;
	private RecordTable containerTable;
	private SourceForm sourcePanel;
	private CollapsibleSection split, split2;
	/**
	 * After a save, shows the saved note with doubled single quotes collapsed back to one.
	 */
	private JTextPane jTextArea; //jTextArea for notes display
    private VineyardPanel2 vineyardPanel2;
    private VineyardBlockPanel vineyardBlockPanel;
    private VineyardEventEditor vineyardEventPanel;
	/**
	 * Result set of the duplicate lookup, closed in a finally block right after its first row is
	 * read.
	 */
	private ResultSet rsa; // defines result sets
    private ChemicalPanel chemicalPanel;
    private VineyardStagePanel vineyardStagePanel;

	public final void editChemical(String title) {
		// Clearing here keeps a statement left by an earlier call from reaching executeUpdate when
		// mode is neither a "new" value nor "edit".
		sql = ""; // reset Update statement
		
		// display chemical form
		JOptionPane chemicalWindow = new JOptionPane(
				chemicalPanel,
				JOptionPane.PLAIN_MESSAGE,
				JOptionPane.OK_CANCEL_OPTION);

		// create dialog box
		JDialog d = chemicalWindow.createDialog(this, title);
		d.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		centerDialog(d);
		// The dialog from createDialog is modal, so setVisible blocks here and the code below runs
		// only after the user has closed the form.
		d.setVisible(true);

		// verify user input on closing dialog box
		Integer ret = (Integer) chemicalWindow.getValue();
		// getValue gives null when the window is closed without a button press, so only an
		// explicit OK saves; Cancel or closing goes straight to disposal.
		if ( (ret != null) && (ret.intValue() == JOptionPane.OK_OPTION) ) {
			// get variables
			String key = chemicalPanel.getId();
			String chemicalName = chemicalPanel.getChemicalName();
			String active = chemicalPanel.getActive();
			String chemicalType = chemicalPanel.getChemicalType();
			double rate = chemicalPanel.getRate();
			String rateUnits = chemicalPanel.getRateUnits();
			int restDays = chemicalPanel.getRestrictionDays();
			String restGrowth = chemicalPanel.getRestrictionGrowth();
			String d_note = chemicalPanel.getNotes();


			// valid field(s)
			if (chemicalName.equals("")) {
				// An empty name reopens the same panel, with the user's entries still in it,
				// through a recursive call; this call then returns without saving or reaching the
				// disposal below.
				JOptionPane.showMessageDialog(this, "Enter a chemical name.",
											  "Missing Required Field",
											  JOptionPane.INFORMATION_MESSAGE);
				editChemical(title); // loop back
				return;
			}

			// valid duplicate
			if (mode.startsWith("new")) {
				// The lookup matches the name exactly. A returned name has its single quotes
				// doubled before comparison, so a stored O'Brien counts as equal to a panel value
				// of O''Brien, the form a quote takes inside an SQL literal.
				query = "SELECT NAME FROM CHEMICALS WHERE NAME='" + chemicalName +
						"'";
				boolean exists = false;
				try {
					rsa = Database.getInstance().executeQuery(query);
					if (rsa.next()) {
						exists = rsa.getString(1).
								replaceAll("'", "''").equals(chemicalName);
					}

				} catch (SQLException ex) {
					// If the lookup fails, the error is shown and exists stays false, so the save
					// below still runs.
					Messages.showError(this, ex.getMessage());
				} finally {
					try {
						rsa.close();
					} catch (SQLException ex1) {
						ex1.printStackTrace();
					}
				}

				if (exists) {
					JOptionPane.showMessageDialog(this,
												  "Chemical \"" +
												  chemicalName.replaceAll("''", "'") + "\" already exists." +
												  System.getProperty("line.separator") +
												  "Select a different chemical name.",
												  "Duplicate Chemical",
												  JOptionPane.INFORMATION_MESSAGE);
					editChemical(title); // loop back
					return;
				}
			}

			// create new chemical
			if (mode.startsWith("new")) {
				// ID is given as null. RATE and RESTRICTION_DAY are written without quotes, so a
				// rate of 2.5 and 14 restriction days appear in the statement as 2.5 and 14.
				sql =
						"INSERT INTO CHEMICALS (ID,NAME,ACTIVE,TYPE,RATE,RATE_UNITS,RESTRICTION_DAY,RESTRICTION_GROWTH,NOTES,MAKER,TIMESTAMP" +
						") VALUES (null,'" + chemicalName + "','" + active +
						"','" + chemicalType + "'," + rate + ",'" + rateUnits +
						"'," + restDays + ",'" + restGrowth + "','" +
						d_note + "','" + maker +
						"',current_timestamp" + ");";
			}

			// update chemical
			else if (mode.equals("edit")) {
				// Every column is rewritten and TIMESTAMP refreshed. Here the numbers are quoted,
				// e.g. RATE='2.5' and RESTRICTION_DAY='14', so the database has to convert them.
				sql = "UPDATE CHEMICALS SET NAME='" + chemicalName +
						"',ACTIVE='" + active + "',TYPE='" + chemicalType + "',RATE='" +
						rate + "',RATE_UNITS='" + rateUnits + "',RESTRICTION_DAY='" + restDays + "',RESTRICTION_GROWTH='" + restGrowth +"',NOTES='" + d_note +
						"',MAKER='" + maker + "',TIMESTAMP=current_timestamp" +
						" WHERE ID='" +
						key + "'";
			}


			///////////////////////
			// update chemical //
			///////////////////////
			Database.getInstance().executeUpdate(sql);

			// reload view
			loadView(getBatchName());

			// enable undo
			navigator3.setUndoEnabled(true);

			// show note
			jTextArea.setText(d_note.replaceAll("''", "'"));
		}
		d.dispose();
		// Nulling happens only after disposal, so the recursive retries above see the same panel;
		// once this call ends, a new panel must be assigned before the next call.
		chemicalPanel = null;
	}

	/**
	 * Unlike the other editors, this method checks no required field and looks up no duplicate, so
	 * every OK leads straight to a save.
	 */
	public final void editWeather(String title) {
		sql = ""; // reset Update statement
		
		// display weather form
		JOptionPane weatherWindow = new JOptionPane(
				vineyardWeatherPanel,
				JOptionPane.PLAIN_MESSAGE,
				JOptionPane.OK_CANCEL_OPTION);

		// create dialog box
		JDialog d = weatherWindow.createDialog(this, title);
		d.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		centerDialog(d);
		d.setVisible(true);

		// verify user input on closing dialog box
		Integer ret = (Integer) weatherWindow.getValue();
		if ( (ret != null) && (ret.intValue() == JOptionPane.OK_OPTION) ) {
			// get variables
			String key = vineyardWeatherPanel.getId();
			String vintage = vineyardWeatherPanel.getVintage();
			String date = vineyardWeatherPanel.getDate();
			String time = vineyardWeatherPanel.getTime();
			String vineyard = vineyardWeatherPanel.getVineyard();
			double max = vineyardWeatherPanel.getMaxTemperature();
			double min = vineyardWeatherPanel.getMinTemperature();
			double avg = vineyardWeatherPanel.getAverageTemperature();
			double rain = vineyardWeatherPanel.getRainfall();
			double wind = vineyardWeatherPanel.getWindSpeed();
			String dir = vineyardWeatherPanel.getWindDirection();
			String d_note = vineyardWeatherPanel.getNotes();

			// create new weather observation
			if (mode.startsWith("new")) {
				// All five measurements are written unquoted, here and in the UPDATE below; e.g. a
				// maximum of 31.5 and rain of 0.0 appear as 31.5 and 0.0.
				sql =
						"INSERT INTO WEATHER (ID,DATE,VINTAGE,TIME,VINEYARD,TEMP_MAX,TEMP_MIN,TEMP_AVG,RAINFALL,WIND_SPEED,WIND_DIRECTION,NOTES,MAKER,TIMESTAMP" +
						") VALUES (null,'" + date + "','" + vintage +
						"','" + time + "','" + vineyard + "'," + max +
						"," + min + "," + avg + "," +
						rain + "," + wind + ",'" + dir +
						"','" + d_note + "','" + maker +
						"',current_timestamp" + ");";
			}

			// update weather observation
			else if (mode.equals("edit")) {
				sql = "UPDATE WEATHER SET DATE='" + date + "',VINTAGE='" + vintage +
						"',TIME='" + time + "',VINEYARD='" + vineyard + "',TEMP_MAX=" +
						max + ",TEMP_MIN=" + min + ",TEMP_AVG=" + avg + ",RAINFALL=" + rain +
						",WIND_SPEED=" + wind + ",WIND_DIRECTION='" + dir + "',NOTES='" + d_note +
						"',MAKER='" + maker + "',TIMESTAMP=current_timestamp" +
						" WHERE ID='" +
						key + "'";
			}


			/////////////////////////////////////
			// update weather observation //
			/////////////////////////////////////
			Database.getInstance().executeUpdate(sql);

			// reload view
			loadView(getBatchName());

			// enable undo
			navigator3.setUndoEnabled(true);

			// show note
			jTextArea.setText(d_note.replaceAll("''", "'"));
		}
		d.dispose();
		// Cleared like the other panels, so each call needs a weather panel assigned before it.
		vineyardWeatherPanel = null;
	}

	public final void editVineyardBlock(String title) {
		sql = ""; // reset Update statement
		
		// display block form
		JOptionPane blockWindow = new JOptionPane(
				vineyardBlockPanel,
				JOptionPane.PLAIN_MESSAGE,
				JOptionPane.OK_CANCEL_OPTION);

		// create dialog box
		JDialog d = blockWindow.createDialog(this, title);
		d.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		d.addWindowListener(new WindowAdapter() {
			@Override
			public final void windowOpened(WindowEvent we) {
				// Focus is requested only once the window has opened, because a component can take
				// focus only while its window is showing.
				vineyardBlockPanel.getNameField().requestFocus();
			}
		});
		centerDialog(d); // center window on screen
		d.setVisible(true);

		// verify user input on closing dialog box
		Integer ret = (Integer) blockWindow.getValue();
		if ( (ret != null) && (ret.intValue() == JOptionPane.OK_OPTION) ) {
			// get variables
			String key = vineyardBlockPanel.getId();
			String blockName = vineyardBlockPanel.getBlockName();
			String vineyard = vineyardBlockPanel.getVineyard();
			String parent = vineyardBlockPanel.getParentBlock();
			String variety = vineyardBlockPanel.getVariety();
			String clone = vineyardBlockPanel.getClone();
			String rootstock = vineyardBlockPanel.getRootstock();
			String year = vineyardBlockPanel.getYearPlanted();
			int vines = vineyardBlockPanel.getVineNumber();
			String spacing = vineyardBlockPanel.getSpacing();
			int density = vineyardBlockPanel.getVineDensity();
			String soil = vineyardBlockPanel.getSoil();
			double area = vineyardBlockPanel.getArea();
			String d_note = vineyardBlockPanel.getNote();
			boolean status = vineyardBlockPanel.isOrganic();

			// valid duplicate
			if (mode.startsWith("new")) {
				// Duplicates are checked per vineyard, so the same block name under a different
				// vineyard returns no row and passes.
				query = "SELECT NAME FROM VINEYARD_BLOCKS WHERE NAME='" + blockName + "'" +
						" AND VINEYARD='" + vineyard + "'";
				boolean exists = false;
				try {
					rsa = Database.getInstance().executeQuery(query);
					if (rsa.next()) {
						// Any returned row counts as a duplicate; unlike the chemical check, no
						// name comparison is done.
						exists = true;
					}
				} catch (SQLException ex) {
					Messages.showError(this, ex.getMessage());
				} finally {
					try {
						rsa.close();
					} catch (SQLException ex1) {
						ex1.printStackTrace();
					}
				}

				// valid field(s)
				if (blockName.equals("")) {
					// The empty-name check comes after the lookup, so the query runs even for an
					// empty name. The retry dialog is titled "New Vineyard Block" whatever title
					// was passed in.
					JOptionPane.showMessageDialog(this, "Enter a block name.",
												  "Missing Required Field",
												  JOptionPane.INFORMATION_MESSAGE);
					editVineyardBlock("New Vineyard Block"); // loop back
					return;
				}

				if (exists) {
					JOptionPane.showMessageDialog(this,
												  "Block \"" +
												  blockName.replaceAll("''", "'") + "\" already exists." +
												  System.getProperty("line.separator") +
												  "Select a different block name.",
												  "Duplicate Block",
												  JOptionPane.INFORMATION_MESSAGE);
					editVineyardBlock("New Vineyard Block"); // loop back
					return;
				}
			}
			else if (mode.equals("edit")) {
				// In edit mode only the empty-name check applies; no duplicate lookup is run
				// before the UPDATE.
				if (blockName.equals("")) {
					JOptionPane.showMessageDialog(this, "Enter a block name.",
												  "Missing Required Field",
												  JOptionPane.INFORMATION_MESSAGE);
					editVineyardBlock("New Vineyard Block"); // loop back
					return;
				}

			}

			// create new block
			if (mode.startsWith("new")) {
				// ORGANIC gets the boolean as the text 'true' or 'false'. AREA, VINE_NUMBER and
				// VINE_DENSITY go in unquoted, e.g. 1.2, 800 and 2500.
				sql =
						"INSERT INTO VINEYARD_BLOCKS (ID,NAME,PARENT_BLOCK,VINEYARD,VARIETY,CLONE,ROOTSTOCK,YEAR_PLANTED,AREA,VINE_NUMBER,VINE_DENSITY,SPACING,SOIL,ORGANIC,NOTE,MAKER,TIMESTAMP" +
						") VALUES (null,'" + blockName + "','" + parent + "','" + vineyard + "','" + variety +
						"','" + clone + "','" + rootstock + "','" + year +
						"'," + area + "," + vines + "," + density + ",'" + spacing +
						"','" + soil + "','" + status + "','" + d_note +
						"','" + maker  +
						"',current_timestamp" + ");";
			}
			else if (mode.equals("edit")) {
				// The UPDATE quotes the numeric columns, e.g. AREA='1.2', and rewrites the organic
				// flag as 'true' or 'false'.
				sql = "UPDATE VINEYARD_BLOCKS SET NAME='" + blockName + "',PARENT_BLOCK='" +
						parent + "',VINEYARD='" + vineyard + "',VARIETY='" + variety + "',CLONE='" +
						clone + "',ROOTSTOCK='" + rootstock + "',YEAR_PLANTED='" + year + "',AREA='" + area +
						"',VINE_NUMBER='" + vines + "',VINE_DENSITY='" + density + "',SPACING='" + spacing +
						"',SOIL='" + soil + "',ORGANIC='" + status +
						"',NOTE='" + d_note +
						"',MAKER='" + maker + "',TIMESTAMP=current_timestamp" +
						" WHERE ID='" +
						key + "'";
			}


			/////////////////////////////////////
			// update vineyard block //
			/////////////////////////////////////
			Database.getInstance().executeUpdate(sql);

			// reload view
			loadView(getBatchName());

			// enable undo
			navigator3.setUndoEnabled(true);

			// show note
			jTextArea.setText(d_note.replaceAll("''", "'"));
		}
		d.dispose();
		// Cleared after disposal. The focus listener above reads this field, so it has to stay set
		// while the dialog is open, which is why clearing waits until here.
		vineyardBlockPanel = null;
	}

	/**
	 * No required field or duplicate is checked here. A new event may go to several blocks at
	 * once, while an edit changes only the one record named by its id.
	 */
	public final void editVineyardEvent(String title) {
		sql = ""; // reset Update statement
		
		// display event form
		JOptionPane eventWindow = new JOptionPane(
				vineyardEventPanel,
				JOptionPane.PLAIN_MESSAGE,
				JOptionPane.OK_CANCEL_OPTION);

		// create dialog box
		JDialog d = eventWindow.createDialog(this, title);
		d.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		centerDialog(d);
		d.setVisible(true);

		// verify user input on closing dialog box
		Integer ret = (Integer) eventWindow.getValue();
		if ( (ret != null) && (ret.intValue() == JOptionPane.OK_OPTION) ) {
			// get variables
			String key = vineyardEventPanel.getId();
			String date = vineyardEventPanel.getDate();
			String time = vineyardEventPanel.getTime();
			String vintage = vineyardEventPanel.getVintage();
			String vineyard = vineyardEventPanel.getVineyard();
			String block = vineyardEventPanel.getBlock();
			// Holds the blocks picked on the form. An empty array means none were picked, and the
			// single block value is used instead.
			Object[] blocks = vineyardEventPanel.getSelectedBlocks();
			String category = vineyardEventPanel.getEventType();
			String event = vineyardEventPanel.getEvent();
			String d_note = vineyardEventPanel.getNote();

			// create new event(s)
			if (mode.startsWith("new")) {

				// no selection: use the single block
				if (blocks.length == 0) {
					blocks = new Object[1];
					// Doubled quotes are collapsed here because the loop doubles them again. A
					// block value of O''Hara becomes O'Hara here and O''Hara in the statement, the
					// same form a selected entry O'Hara takes.
					blocks[0] = block.replaceAll("''", "'");
				}

				// one event per block
				for (int b = 0; b < blocks.length; b++) {
					// toString is used because the selection comes back as plain objects.
					String record = blocks[b].toString();
					record = record.replaceAll("'", "''");
					sql =
							"INSERT INTO VINEYARD_EVENTS (ID,DATE,TIME,VINTAGE,VINEYARD,BLOCK,EVENT_TYPE,EVENT,NOTE,MAKER,TIMESTAMP" +
							") VALUES (null,'" + date + "','" + time + "','" + vintage +
							"','" + vineyard + "','" + record + "','" + category +
							"','" + event + "','" + d_note +
							"','" + maker  +
							"',current_timestamp" + ");";
					// Each INSERT runs inside the loop, so three selected blocks give three rows
					// sharing date, event and note, and sql ends up holding only the last
					// statement.
					Database.getInstance().executeUpdate(sql);
				}

			}

			// update vineyard event
			else if (mode.equals("edit")) {
				// Editing ignores the block selection and writes the single block value to the
				// record whose ID matches the key.
				sql = "UPDATE VINEYARD_EVENTS SET VINEYARD='" + vineyard + "',BLOCK='" +
						block + "',DATE='" + date + "',TIME='" + time +
						"',VINTAGE='" + vintage + "',EVENT_TYPE='" + category + "',EVENT='" +
						event + "',NOTE='" + d_note + "',MAKER='" + maker + "',TIMESTAMP=current_timestamp" +
						" WHERE ID='" +
						key + "'";

				/////////////////////////////
				// update vineyard event //
				/////////////////////////////
				Database.getInstance().executeUpdate(sql);
			}

			// reload view
			loadView(getBatchName());

			// enable undo
			navigator3.setUndoEnabled(true);

			// show note
			jTextArea.setText(d_note.replaceAll("''", "'"));
		}
		d.dispose();
		vineyardEventPanel = null;
	}

	/**
	 * Works like the event editor: a new stage is inserted once per selected block, or for the
	 * single block when none is selected, and an edit rewrites one record by id.
	 */
	public final void editVineyardStage(String title) {
		sql = ""; // reset Update statement
		
		// display stage form
		JOptionPane stageWindow = new JOptionPane(
				vineyardStagePanel,
				JOptionPane.PLAIN_MESSAGE,
				JOptionPane.OK_CANCEL_OPTION);

		// create dialog box
		JDialog d = stageWindow.createDialog(this, title);
		d.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		centerDialog(d);
		d.setVisible(true);

		// verify user input on closing dialog box
		Integer ret = (Integer) stageWindow.getValue();
		if ( (ret != null) && (ret.intValue() == JOptionPane.OK_OPTION) ) {
			// get variables
			String key = vineyardStagePanel.getId();
			String date = vineyardStagePanel.getDate();
			String vintage = vineyardStagePanel.getVintage();
			String vineyard = vineyardStagePanel.getVineyard();
			String parent = vineyardStagePanel.getBlock();
			Object[] blocks = vineyardStagePanel.getSelectedBlocks();
			String stage = vineyardStagePanel.getStage();
			String d_note = vineyardStagePanel.getNote();

			// create new stage(s)
			if (mode.startsWith("new")) {

				// no selection: use the single block
				if (blocks.length == 0) {
					blocks = new Object[1];
					// Same quote handling as for events: collapsing here and doubling in the loop
					// leaves the block in the doubled form a selected entry also gets.
					blocks[0] = parent.replaceAll("''", "'");
				}

				// one stage per block
				for (int b = 0; b < blocks.length; b++) {
					String record = blocks[b].toString();
					record = record.replaceAll("'", "''");
					sql =
							"INSERT INTO VINEYARD_STAGES (ID,DATE,VINTAGE,VINEYARD,BLOCK,STAGE,NOTE,MAKER,TIMESTAMP" +
							") VALUES (null,'" + date + "','" + vintage + "','" + vineyard +
							"','" + record + "','" + stage +
							"','" + d_note + "','" + maker +
							"',current_timestamp" + ");";
					// One INSERT per block, run immediately, so the stage, date and note are
					// copied to every selected block.
					Database.getInstance().executeUpdate(sql);
				}

			}

			// update vineyard stage
			else if (mode.equals("edit")) {
				// The selection is ignored here; only the record matching the key is changed, and
				// BLOCK gets the single block value.
				sql = "UPDATE VINEYARD_STAGES SET VINEYARD='" + vineyard +
						"',BLOCK='" + parent + "',DATE='" + date + "',VINTAGE='" + vintage +
						"',STAGE='" + stage + "',NOTE='" + d_note +
						"',MAKER='" + maker + "',TIMESTAMP=current_timestamp" +
						" WHERE ID='" + key + "'";


				/////////////////////////////
				// update vineyard stage //
				/////////////////////////////
				Database.getInstance().executeUpdate(sql);
			}

			// reload view
			loadView(getBatchName());

			// enable undo
			navigator3.setUndoEnabled(true);

			// show note
			jTextArea.setText(d_note.replaceAll("''", "'"));
		}
		d.dispose();
		vineyardStagePanel = null;
	}

	/**
	 * Follows the block editor: the name is required, and a duplicate lookup runs only for new
	 * vineyards. Retries reopen the same panel with the title "New Vineyard".
	 */
	public final void editVineyard(String title) {
		sql = ""; // reset Update statement
		
		// display vineyard form
		JOptionPane vineyardWindow = new JOptionPane(
				vineyardPanel2,
				JOptionPane.PLAIN_MESSAGE,
				JOptionPane.OK_CANCEL_OPTION);

		// create dialog box
		JDialog d = vineyardWindow.createDialog(this, title);
		d.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		d.addWindowListener(new WindowAdapter() {
			@Override
			public final void windowOpened(WindowEvent we) {
				// Requested once the window has opened, so the name field receives the first
				// keystrokes.
				vineyardPanel2.getNameField().requestFocus();
			}
		});
		centerDialog(d); // center window on screen
		d.setVisible(true);

		// verify user input on closing dialog box
		Integer ret = (Integer) vineyardWindow.getValue();
		if ( (ret != null) && (ret.intValue() == JOptionPane.OK_OPTION) ) {
			// get variables
			String key = vineyardPanel2.getId();
			String vineyardName = vineyardPanel2.getVineyardName();
			String region = vineyardPanel2.getRegion();
			double area = vineyardPanel2.getArea();
			String appellation = vineyardPanel2.getAppellation();
			String grower = vineyardPanel2.getGrower();
			String d_note = vineyardPanel2.getNote();

			// valid duplicate
			if (mode.startsWith("new")) {
				// Names must be unique across all vineyards; any matching row counts as a
				// duplicate, with no further comparison.
				query = "SELECT NAME FROM VINEYARDS WHERE NAME='" + vineyardName +
						"'";
				boolean exists = false;
				try {
					rsa = Database.getInstance().executeQuery(query);
					if (rsa.next()) {
						exists = true;
					}
				} catch (SQLException ex) {
					Messages.showError(this, ex.getMessage());
				} finally {
					try {
						rsa.close();
					} catch (SQLException ex1) {
						ex1.printStackTrace();
					}
				}

				// valid field(s)
				if (vineyardName.equals("")) {
					// The empty-name check runs after the lookup, and a failed lookup leaves
					// exists false, so only an empty name or a found row stops the save.
					JOptionPane.showMessageDialog(this, "Enter a vineyard name.",
												  "Missing Required Field",
												  JOptionPane.INFORMATION_MESSAGE);
					editVineyard("New Vineyard"); // loop back
					return;
				}

				if (exists) {
					JOptionPane.showMessageDialog(this,
												  "Vineyard \"" +
												  vineyardName.replaceAll("''", "'") + "\" already exists." +
												  System.getProperty("line.separator") +
												  "Select a different vineyard name.",
												  "Duplicate Vineyard",
												  JOptionPane.INFORMATION_MESSAGE);
					editVineyard("New Vineyard"); // loop back
					return;
				}
			}
			else if (mode.equals("edit")) {
				// In edit mode only the empty name is rejected, so renaming to an existing
				// vineyard's name is saved.
				if (vineyardName.equals("")) {
					JOptionPane.showMessageDialog(this, "Enter a vineyard name.",
												  "Missing Required Field",
												  JOptionPane.INFORMATION_MESSAGE);
					editVineyard("New Vineyard"); // loop back
					return;
				}

			}

			// create new vineyard
			if (mode.startsWith("new")) {
				// AREA is written unquoted in the INSERT, e.g. 12.5, but quoted as AREA='12.5' in
				// the UPDATE below.
				sql =
						"INSERT INTO VINEYARDS (ID,NAME,REGION,APPELLATION,AREA,GROWER,NOTE,MAKER,TIMESTAMP" +
						") VALUES (null,'" + vineyardName + "','" + region + "','" + appellation +
						"'," + area +
						",'" + grower + "','" + d_note + "','" + maker  +
						"',current_timestamp" + ");";
			}

			// update vineyard
			else if (mode.equals("edit")) {
				sql = "UPDATE VINEYARDS SET NAME='" + vineyardName + "',REGION='" +
						region + "',APPELLATION='" + appellation + "',AREA='" + area + "',GROWER='" +
						grower + "',NOTE='" + d_note + "',MAKER='" + maker + "',TIMESTAMP=current_timestamp" +
						" WHERE ID='" +
						key + "'";
			}


			///////////////////////
			// update vineyard //
			///////////////////////
			Database.getInstance().executeUpdate(sql);

			// reload view
			loadView(getBatchName());

			// enable undo
			navigator3.setUndoEnabled(true);

			// show note
			jTextArea.setText(d_note.replaceAll("''", "'"));
		}
		d.dispose();
		// Cleared after disposal, like every panel here, so the next call needs a vineyard panel
		// assigned first.
		vineyardPanel2 = null;
	}


}
