/*
 * Panel for picking received fruit units to add to a batch. It shows a check-box table of
 * VINEYARD_HARVEST rows, radio buttons that switch between every unit and only units not yet used
 * up by batch mappings or sales, a cost check box and a status label. Each model swap is setModel
 * followed by configureColumns, because replacing the model rebuilds the table's columns and drops
 * their renderers, editor and widths. Column widths are saved to user preferences when the header
 * is released and are read back in autoSizeColumns. Callers read the choice through
 * getHarvestQuantities, the single-selection getters and isCostChecked.
 */
package com.alvalix.amphora;

import com.jidesoft.swing.SearchableUtils;
import com.jidesoft.swing.TableSearchable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * This class shows a list of all received fruit so it can be added to a batch.
 */
public class FruitCompositionForm extends JPanel {
    private Amphora app;
    private JRadioButton allRadio, availableRadio;
    private JTable table;
    private JCheckBox addCostCheckBox;
    /**
     * Created last in the constructor, so listener code has to allow it to be null.
     */
    private CollapsiblePanel display;
    private ButtonGroup group;
    private JLabel infoLabel;

    /**
     * Holds the last model built by createAllModel or createInitialModel. createFilteredModel does
     * not update it, and autoSizeColumns takes preference key names from it.
     */
    private ResultSetTableModel2 model;
	/**
	 * Per-package user preference node that stores column widths under keys of the form
	 * harvestlist + column name + Width.
	 */
	private Preferences prefs = Preferences.userNodeForPackage(this.getClass());

    public FruitCompositionForm(Amphora app) {
        this.app = app;

		// Both branches do the same work for their radio: swap in a fresh model, reapply the
		// column setup, then refresh the title and the info label. DESELECTED events are ignored,
		// so each switch runs once.
		final ItemListener itemListener = new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// show all records
				if (e.getSource() == allRadio && e.getStateChange() == ItemEvent.SELECTED) {
					if (table != null) {
						table.setModel(createAllModel());
                        configureColumns();
						// display is still null when the constructor selects availableRadio. That
						// first event swaps the model but leaves the title and label to the
						// constructor.
						if (display!=null) {
							String text = "s";
							// Plural suffix: 0 rows gives "Fruit Units", 1 row gives "Fruit Unit"
							// and 3 rows give "Fruit Units".
							if (table.getRowCount() > 1 || table.getRowCount() == 0) {
								text = "s";
							} else {
								text = "";
							}
							display.setTitle("Fruit Received:  " + table.getRowCount() + " " + "Fruit Unit" + text);
							if (table.getRowCount() == 0) {
								infoLabel.setText("No items in fruit received. Items can be added in Vineyard Management - Fruit Received.");
								infoLabel.setIcon(Icons.getInstance().getWarning());
							} else {
								infoLabel.setText("Select fruit units to add. Edit quantity cell if necessary.");
								infoLabel.setIcon(null);
							}
						}
					}
				}
				// show only available fruit units
				else if (e.getSource() == availableRadio && e.getStateChange() == ItemEvent.SELECTED) {
					if (table != null) {
						table.setModel(createFilteredModel());
                        configureColumns();
						if (display!=null) {
							String text = "s";
							if (table.getRowCount() > 1 || table.getRowCount() == 0) {
								text = "s";
							} else {
								text = "";
							}
							display.setTitle("Fruit Received:  " + table.getRowCount() + " " + "Fruit Unit" + text);
							if (table.getRowCount() == 0) {
								infoLabel.setText("No items in fruit received. Items can be added in Vineyard Management - Fruit Received.");
								infoLabel.setIcon(Icons.getInstance().getWarning());
							} else {
								infoLabel.setText("Select fruit units to add. Edit quantity cell if necessary.");
								infoLabel.setIcon(null);
							}
						}
					}
				}
			}
		};

        final MouseAdapter mouseListener = new MouseAdapter() {
			public void mouseReleased(final MouseEvent e) {

				// store column widths
				if (e.getSource() == table.getTableHeader()) {
					// Fires after any release on the header, such as a column resize. Every
					// column's current width is saved, not only the width that changed.
					for (int i = 0; i < table.getColumnModel().getColumnCount(); i++) {
						int width = table.getColumnModel().getColumn(i).getWidth();
						String type = "harvestlist";
						String column = table.getColumnName(i);
						// Example: a column named Variety is stored under harvestlistVarietyWidth.
						String ident = type + column + "Width";
						prefs.putInt(ident, width);
                    }

				}

			}

        };


        // create table with all fruit units
        this.table = new JTable(createInitialModel());

		// Several rows may be selected at once. The single-row getters return null unless exactly
		// one row is selected.
		this.table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		// Auto-resize off keeps the preferred widths set in autoSizeColumns, and the scroll pane
		// scrolls sideways when they overflow.
		this.table.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);

		// build table
		this.table.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        this.table.setRowHeight(this.table.getRowHeight() + 2);

		this.table.getTableHeader().addMouseListener(mouseListener);
		// With reordering off, view and model column indexes stay equal, which the fixed column
		// indexes in configureColumns and the getters rely on.
		this.table.getTableHeader().setReorderingAllowed(false);

		// make table searchable on any column
		TableSearchable searchable = SearchableUtils.installSearchable(this.table);
		searchable.setRepeats(true);
		searchable.setMainIndex(-1);
        // Configures the columns of the initial model. The radio events redo this for each new
        // model.
        configureColumns();

		JToolBar toolBar = new JToolBar();
		toolBar.setRollover(true);
		toolBar.setFloatable(false);
		group = new ButtonGroup();
		allRadio = new JRadioButton(MessageBundle.lookup("HarvestList.3"), true);
		availableRadio = new JRadioButton(MessageBundle.lookup("HarvestList.4"), false);
		// Listeners are attached before the selection change below, so that change already
		// triggers a swap to the filtered model.
		allRadio.addItemListener(itemListener);
		availableRadio.addItemListener(itemListener);

		// show available fruit units by default
		availableRadio.setSelected(true);

		allRadio.setToolTipText("Show all fruit units.");
		availableRadio.setToolTipText("Show available fruit units.");

		// allRadio was created selected, and availableRadio was then selected too. Adding
		// availableRadio first makes it the group's selection. allRadio is already selected when
		// it is added, so the group deselects it and Available stays the only choice.
		group.add(availableRadio);
		group.add(allRadio);

		JPanel radioPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 7, 3));
		radioPanel.add(availableRadio);
		radioPanel.add(allRadio);

		addCostCheckBox = new JCheckBox("Add Fruit Units to Batch Cost");
		addCostCheckBox.setToolTipText("Add Fruit Units to Batch Cost");
		addCostCheckBox.setSelected(true);

		// The checked default is overridden right away by the costCrush option: exactly the string
		// "true" checks the box, and any other value unchecks it.
		if (OptionsCache.getOptions().get("costCrush").toString().equals("true"))
			addCostCheckBox.setSelected(true);
		else
			addCostCheckBox.setSelected(false);

		JPanel bottomPanel = new JPanel(new BorderLayout());
		bottomPanel.add(radioPanel, BorderLayout.NORTH);
		bottomPanel.add(addCostCheckBox, BorderLayout.SOUTH);

		setLayout(new BorderLayout());
		JScrollPane myScroller = new JScrollPane(this.table, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        JPanel fullPanel = new JPanel(new BorderLayout());
		fullPanel.add(myScroller, BorderLayout.CENTER);
		fullPanel.add(bottomPanel, BorderLayout.SOUTH);

        // build label
		if (this.table.getRowCount() == 0) {
			// The row count here already comes from the filtered model, since selecting
			// availableRadio replaced the initial one. An empty result gets the warning icon.
			infoLabel = new JLabel("No items in fruit received. Items "
					+ "can be added in Vineyard Management - Fruit Received.", Icons.getInstance().getWarning(), JLabel.LEFT);
		} else {
			infoLabel = new JLabel("Select fruit units to add to batch. Edit quantity cell" + " if necessary.");
		}

		// build dynamic panel
		setLayout(new BorderLayout());
		add(fullPanel, BorderLayout.CENTER);
		add(infoLabel, BorderLayout.SOUTH);
		String text = "s";

		if (this.table.getRowCount() > 1 || this.table.getRowCount() == 0) {
			text = "s";
		} else {
			text = "";
		}

		// The collapsible panel holding the radio toolbar and the table panel takes the centre
		// slot. Its title count uses the same plural rule as the listener.
		display = new CollapsiblePanel("Fruit Received:  " + this.table.getRowCount() + " " + "Fruit Unit" + text, toolBar, fullPanel);
		display.setCollapsed(false);
		add(display, BorderLayout.CENTER);

		// Widens the scroll pane's preferred size by 100 pixels beyond what its content asks for,
		// and keeps the height.
		myScroller.setPreferredSize(new Dimension(myScroller.getPreferredSize().width + 100, myScroller.getPreferredSize().height));

    }

	/**
	 * Set the table columns.
	 */
    public final void  configureColumns () {
        final TableColumnModel columns = this.table.getColumnModel();
		// Expects at least seven columns in this fixed order: check box, ID, variety, vineyard,
		// block, quantity, unit. With fewer columns, getColumn throws.
		final TableColumn checkboxColumn = columns.getColumn(0);
		final TableColumn idColumn = columns.getColumn(1);
		final TableColumn varietyColumn = columns.getColumn(2);
		final TableColumn vineyardColumn = columns.getColumn(3);
		final TableColumn blockColumn = columns.getColumn(4);
		final TableColumn quantityColumn = columns.getColumn(5);
		final TableColumn unitColumn = columns.getColumn(6);

		// set checkbox column width
		checkboxColumn.setPreferredWidth(25);

		// Renderers must be set after every setModel, since the new columns start with default
		// renderers.
		idColumn.setCellRenderer(new HarvestCellRenderer());
		varietyColumn.setCellRenderer(new StripedCellRenderer());
		vineyardColumn.setCellRenderer(new VineyardCellRenderer());
		blockColumn.setCellRenderer(new VineyardBlockRenderer2());
		quantityColumn.setCellRenderer(new NumberCellRenderer3());
		unitColumn.setCellRenderer(new StripedCellRenderer());

		// Builds a fresh editor on each call: a right-aligned field with a blue border that starts
		// editing on one click, so quantities can be changed in place.
		final JTextField editableBox = new JTextField();
		editableBox.setHorizontalAlignment(SwingConstants.RIGHT);
		editableBox.setBorder(BorderFactory.createLineBorder(Color.BLUE));
		quantityColumn.setCellEditor(new DefaultCellEditor(editableBox));
		((DefaultCellEditor) quantityColumn.getCellEditor()).setClickCountToStart(1);

		// Sizing runs last so it measures the cells with the renderers just set.
		autoSizeColumns(columns);
    }

    /**
     * Returns the ID column text of the selected row, or null when no row or several rows are
     * selected.
     */
    public final String getSelectedHarvestId() {
        String str = null;

        if (this.table.getSelectedRowCount() == 1) {
            str = this.table.getValueAt(this.table.getSelectedRow(), 1).toString();
        }

        return str;
    }

	/**
	 * Same rule as getSelectedHarvestId, reading the variety column.
	 */
	public final String getSelectedVariety() {
		String str = null;

		if (this.table.getSelectedRowCount() == 1) {
			str = this.table.getValueAt(this.table.getSelectedRow(), 2).toString();
		}

		return str;
	}

	public final void setCostCheckVisible(boolean bool) {
		this.addCostCheckBox.setVisible(bool);
	}

	/**
	 * Reports the box state even while the box is hidden by setCostCheckVisible.
	 */
	public final boolean isCostChecked() {
		return this.addCostCheckBox.isSelected();
	}

    /**
     * Gives the same string as getSelectedHarvestId, typed as Object.
     */
    public final Object getSelectedHarvestKey() {
        Object key = null;

        if (this.table.getSelectedRowCount() == 1) {
            key = this.table.getValueAt(this.table.getSelectedRow(), 1).toString();
        }

        return key;
    }

    /**
     * Method to collect the checked fruit units.
     *
     * @return HashMap a map of checked fruit units to their quantities
     */
	public final HashMap getHarvestQuantities() {
		// Keys are ID column values and values are the quantity column values the table holds now.
		// An empty table or a table with no checked rows gives an empty map, and a repeated ID
		// keeps the later row's quantity.
		final HashMap<Object, Object> userQuantities = new HashMap<Object, Object>();

		// A row counts as checked only when its column 0 holds the Boolean.TRUE instance itself,
		// since the test compares references.
		for (int j = 0; j < this.table.getRowCount(); j++) {
			// column 0 is boolean check, column 1 harvest id, column 5 user
			// quantities
			// if local model checked column value is true
			if (this.table.getValueAt(j, 0) == Boolean.TRUE) {
				// add harvest id and user set quantity to local map of checked
				// values
                userQuantities.put(this.table.getValueAt(j, 1), this.table.getValueAt(j, 5));
			}
		}
		return userQuantities;
	}

	/**
	 * setRowSelectionInterval replaces the selection, so when several rows share the ID, the last
	 * one ends up selected. With no match the selection is unchanged. id must not be null.
	 */
	public final void selectRowByHarvestId(final String id) {
        for (int i = 0; i < this.table.getRowCount(); i++) {
			if (id.equals(this.table.getValueAt(i, 1).toString())) {
				this.table.setRowSelectionInterval(i, i);
			}
		}
	}

	/**
	 * Method to create a subset of data from the fruit received table.
	 */
	public final TableModel createFilteredModel() {
		// Keeps a unit unless the summed HARVEST_MAP quantity for its ID reaches its received
		// QUANTITY, or the summed FRUIT_SALES quantity does. The two sums are tested separately.
		// Example: received 100 and mapped 60 plus 40 gives 100, so the unit is dropped. Mapped 60
		// and sold 40 keeps it, because neither sum reaches 100.
		final String sql = "SELECT VINEYARD_HARVEST.HARVEST_ID,VARIETY,VINEYARD,BLOCK,QUANTITY,"
				+ "UNITS FROM VINEYARD_HARVEST "
				+ "WHERE VINEYARD_HARVEST.HARVEST_ID "
				+ "NOT IN (SELECT HARVEST_MAP.HARVEST_ID FROM HARVEST_MAP GROUP BY HARVEST_ID "
				+ "HAVING SUM(QUANTITY)>=(SELECT VINEYARD_HARVEST.QUANTITY FROM VINEYARD_HARVEST "
				+ "WHERE VINEYARD_HARVEST.HARVEST_ID=HARVEST_MAP.HARVEST_ID)) "
				+ "AND VINEYARD_HARVEST.HARVEST_ID "
				+ "NOT IN (SELECT FRUIT_SALES.FRUIT_ID FROM FRUIT_SALES GROUP BY FRUIT_ID "
                + "HAVING SUM(QUANTITY)>=(SELECT VINEYARD_HARVEST.QUANTITY FROM VINEYARD_HARVEST "
                + "WHERE VINEYARD_HARVEST.HARVEST_ID=FRUIT_SALES.FRUIT_ID)) "
                + "ORDER BY VINEYARD_HARVEST.HARVEST_ID;";

		// Built as a local model and not stored in the model field.
		final ResultSetTableModel2 filteredModel = new ResultSetTableModel2(this.app);
		final Database db = Database.getInstance();
		final ResultSet rs = db.executeQuery(sql);

		filteredModel.loadRows(rs);

		// The rows are copied into the model before the result set is closed. A failure on close
		// is only printed, and the model is still returned.
		try {
            rs.close();
		} catch (final SQLException e) {
			e.printStackTrace();
		}

		return filteredModel;
	}

	/**
	 * Method to create a complete, unfiltered subset of data from the content
	 * vintage fruit received table.
	 */
    public final TableModel createAllModel() {
        // Same query and steps as createInitialModel. Both methods replace the model field.
        final String sql = "SELECT HARVEST_ID,VARIETY,VINEYARD,BLOCK,QUANTITY,UNITS FROM VINEYARD_HARVEST "
                + "ORDER BY HARVEST_ID;";

        this.model = new ResultSetTableModel2(this.app);

		final Database db = Database.getInstance();
		final ResultSet rs = db.executeQuery(sql);

		this.model.loadRows(rs);

		try {
			rs.close();
		} catch (final SQLException e) {
			e.printStackTrace();
		}

		return this.model;
	}

	/**
	 * Method to create a complete, unfiltered subset of data from the fruit
	 * received table.
	 */
    public final TableModel createInitialModel() {
        // Gives the table its first model, which the constructor's radio selection replaces with
        // the filtered one.
        final String sql = "SELECT HARVEST_ID,VARIETY,VINEYARD,BLOCK,QUANTITY,UNITS FROM VINEYARD_HARVEST "
                + "ORDER BY HARVEST_ID;";

        this.model = new ResultSetTableModel2(this.app);

        final Database db = Database.getInstance();
        final ResultSet rs = db.executeQuery(sql);

        this.model.loadRows(rs);

        try {
            rs.close();
        } catch (final SQLException e) {
            e.printStackTrace();
        }

        return this.model;
    }

	/**
	 * Method to resize the columns based on content of column cells.
	 *
	 * @param colModel
	 */
	public final void autoSizeColumns(final TableColumnModel colModel) {
		final JTable table = this.table;
		final JTableHeader th = table.getTableHeader();

		for (int i = 0; i < colModel.getColumnCount(); i++) {
			// Cells are read from the model by model index, while renderers are asked for by view
			// index and row. With reordering off and no sorter, these indexes match.
			final int vColIndex = colModel.getColumn(i).getModelIndex();
            final int mColIndex = vColIndex;

			final int rowCount = table.getRowCount();

            // get header renderer
            final TableCellRenderer headerColRenderer = th.getDefaultRenderer();

            // get renderer component
			final Component headerColComp = headerColRenderer.getTableCellRendererComponent(table,
                    colModel.getColumn(i).getIdentifier(), false, false, -1, i);

			// get size
			final Dimension headerColDim = headerColComp.getPreferredSize();

			// set default column width to header text width
			int width = (int) headerColDim.getWidth();

			for (int j = 0; j < rowCount; j++) {
				final TableCellRenderer rowRenderer = table.getCellRenderer(j, i);

				Component comp = rowRenderer.getTableCellRendererComponent(table,
						table.getModel().getValueAt(j, mColIndex), false, false, j, i);

				// Width grows to the widest rendered cell. Example: a 40 px header, a widest cell
				// of 62 px and 1 px spacing give 62 + 1 + 10 = 73 px.
				width = Math.max(width, ((int) comp.getPreferredSize().getWidth()));


			}

			// add buffer
			width += table.getIntercellSpacing().width + 10;

			// leave note, description and ID columns at their current width
			if (!colModel.getColumn(i).getHeaderValue().toString().equals("Note")
					&& !colModel.getColumn(i).getHeaderValue().toString().equals("Description")
                    && !colModel.getColumn(i).getHeaderValue().toString().equals("ID")) {
                // Columns headed Note, Description or ID keep the preferred width they had before.
                colModel.getColumn(i).setPreferredWidth(width);
            }
        }

        // set width to preferences setting, if modified
        for (int j = 0; j < colModel.getColumnCount(); j++) {
			// A saved width overrides the computed one for every column, including the skipped
			// ones. Keys are built as in the header listener, but from the model field's column
			// names.
			final String columnName = this.model.getColumnName(j);
			final TableColumn column = colModel.getColumn(j);
			final String name = "harvestlist" + columnName + "Width";
			// With no saved value, the preferred width just set is kept.
			final int prefWidth = this.prefs.getInt(name, column.getPreferredWidth());
			column.setPreferredWidth(prefWidth);
		}
	}

}
