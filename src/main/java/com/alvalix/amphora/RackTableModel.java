package com.alvalix.amphora;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/**
 * The table model for the rack list view.
 */
class RackTableModel extends AbstractTableModel {
	private Amphora amphora;
	/**
	 * Headers are built once, when the model is created, so a later change to batchSizeUnits does
	 * not relabel them. All three quantity columns show the same unit abbreviation.
	 */
	String[] columnNames = {" ", MessageBundle.lookup("TableModelRack2.1"),
			"Existing Quantity (" + OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions().get("batchSizeUnits").toString()) + ")",
			MessageBundle.lookup("TableModelRack2.2") + " (" + OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions().get("batchSizeUnits").toString()) + ")",
			MessageBundle.lookup("TableModelRack2.6") + " (" + OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions().get("batchSizeUnits").toString()) + ")"};
	private ArrayList rows = new ArrayList();
	private RackListPanel changeHandler;

	/**
	 * Constructs a new RackTableModel object.
	 *
	 * @param amph A reference to the primary application window.
	 * @param rlp  A reference to the parent container that owns the model.
	 */
	public RackTableModel(Amphora amph, RackListPanel rlp) {
		amphora = amph;
		changeHandler = rlp;
	}

	/**
	 * Indicates whether or not a particular cell is editable.
	 *
	 * @param rowIndex    The row index of the cell.
	 * @param columnIndex The column index of the cell.
	 * @return Boolean value where <code>true</code> means that the cell is editable.
	 */
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// Only columns 1 and 2 are read-only. The check-box column 0 and the quantity columns 3
		// and 4 accept edits.
		if (columnIndex != 1 && columnIndex != 2) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Sets the value contained in a particular cell of the model.
	 *
	 * @param o           The value to set the cell to.
	 * @param rowIndex    The row index of the cell.
	 * @param columnIndex The column index of the cell.
	 */
	@Override
	public void setValueAt(Object o, int rowIndex, int columnIndex) {
		((Object[]) rows.get(rowIndex))[columnIndex] = o;
		// The value is stored before updateTotal is called. The handler gets only the row index,
		// so it must read the row from the model.
		fireTableCellUpdated(rowIndex, columnIndex);

		// This is an identity comparison against the shared Boolean constants. A check-box toggle
		// reports '+' or '-'. Any other value, such as an edited quantity, reports 's'.
		if (getValueAt(rowIndex, columnIndex) == Boolean.TRUE) {
			changeHandler.updateTotal(rowIndex, '+');
		} else if (getValueAt(rowIndex, columnIndex) == Boolean.FALSE) {
			changeHandler.updateTotal(rowIndex, '-');
		} else {
			changeHandler.updateTotal(rowIndex, 's');
		}
	}

	/**
	 * Returns the class associated with the provided column index.
	 *
	 * @param columnIndex The column index of interest.
	 * @return The class associated with the provided column index.  This method will return a
	 * <code>Class</code> of <code>Object</code> if the column is not associated with any data.
	 */
	@Override
	final public Class getColumnClass(int columnIndex) {
		// The class is taken from row 0. With no rows loaded, Object is reported.
		if (!rows.isEmpty() && getValueAt(0, columnIndex) != null) {
			return getValueAt(0, columnIndex).getClass();
		} else {
			return Object.class;
		}
	}

	/**
	 * Returns the total number of columns in the model.
	 *
	 * @return Integer value representing the total number of columns in the model.
	 */
	@Override
	final public int getColumnCount() {
		return columnNames.length;
	}

	/**
	 * Returns the name assigned to a particular column.
	 *
	 * @param col Column index of interest.
	 * @return The name assigned to a particular column.  This method will return an empty
	 * <code>String</code> if the column is not assigned a name.
	 */
	@Override
	final public String getColumnName(int col) {
		return (columnNames[col] == null) ? "" : columnNames[col];
	}

	/**
	 * Returns the total number of rows in the model.
	 *
	 * @return Integer value representing the total number of rows in the model.
	 */
	@Override
	final public int getRowCount() {
		return rows.size();
	}

	/**
	 * Returns the value of the cell at the specified row and column index.
	 *
	 * @param rowIndex    The row index of interest.
	 * @param columnIndex The column index of interest.
	 * @return The value contained in the specified cell.
	 */
	@Override
	final public Object getValueAt(int rowIndex, int columnIndex) {
		Object[] row = (Object[]) rows.get(rowIndex);
		return row[columnIndex];
	}

	/**
	 * Populates the model with the data contained in a <code>ResultSet</code>.
	 *
	 * @param rs The <code>ResultSet</code> containing data to populate the model with.
	 */
	final public void loadRows(ResultSet rs) {
		try {
			ResultSetMetaData metaData = rs.getMetaData();
			// The row width is fixed at 5. Slot 0 is the selection check box and slots 1 to 4 come
			// from result columns 1 to 4. The result set therefore needs at least four columns,
			// and any further columns are ignored.
			int columns = 5;

			// The list is replaced before reading. If a read fails partway, it holds the rows read
			// so far.
			rows = new ArrayList();

			while (rs.next()) {
				Object[] row = new Object[columns];
				row[0] = Boolean.FALSE;

				for (int i = 1; i < columns; i++) {
					switch (metaData.getColumnType(i)) {
						case Types.BIT:
							row[i] = Boolean.valueOf(rs.getBoolean(i));
							break;
						case Types.BIGINT:
							row[i] = Integer.valueOf(rs.getInt(i));
							break;
						case Types.INTEGER:
							row[i] = Integer.valueOf(rs.getInt(i));
							break;
						case Types.DOUBLE:
							row[i] = Double.valueOf(rs.getDouble(i));
							break;
						case Types.BOOLEAN:
							row[i] = Boolean.valueOf(rs.getBoolean(i));
							break;
						default:
							row[i] = rs.getString(i);
					}
				}

				rows.add(row);
			}

			// JTable treats a null event as a full structure change, so it rebuilds its columns
			// and rereads getColumnClass.
			fireTableChanged(null);
		} catch (SQLException e) {
			fireTableChanged(null);
			Messages.showError(amphora, e.getMessage());
		} finally {
			// The result set is always closed here, whether loading succeeded or not.
			try {
				rs.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
}
