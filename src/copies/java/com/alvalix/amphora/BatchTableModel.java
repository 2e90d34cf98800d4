package com.alvalix.amphora;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/** 
 * BatchTableModel sorts through a ResultSet and keeps a list of
 * each column and row. It contains statements to render cells.
 */
class BatchTableModel extends AbstractTableModel {
	private Amphora amphora;
	private String[] columnNames = new String[0];
	/**
	 * Each element is an Object[] indexed by model column.
	 */
	private ArrayList rows = new ArrayList();
	private DateTimeCellRenderer eventRenderer;
	/**
	 * In "Batch Information" mode the first row is shown transposed. There is one column, and one
	 * row per column name.
	 */
	private String mode;
	
	// Set up renderers
	private DecimalCellRenderer2 defaultRenderer = new DecimalCellRenderer2();
	private DecimalLabel sugarRenderer = new DecimalLabel();
	
	// Cells are never editable
	public boolean isCellEditable(int row, int col) {
		boolean edit = false;
		return edit;
	}

	public BatchTableModel(Amphora amphora) {
		super();
		this.amphora = amphora;
		eventRenderer = new DateTimeCellRenderer();
	}
	
	/**
	 * Tries to resize the columns in the given column model in an intelligent way. It does
	 * this by measuring the largest cells in each column and setting the cell width
	 * based on that. Must supply the table's view mode.
	 *
	 */
	public final void fitColumnWidths(TableColumnModel model, String paneName){
		
		// Leave the batch information pane layout alone
		if(!paneName.startsWith("Batch Information")){ //$NON-NLS-1$
			JTable t = amphora.getSummaryTable();
			JTableHeader header = t.getTableHeader();
			int textMargin = 0;
			// The pad is the intercell spacing plus 10 pixels of slack, so the measured text does
			// not wrap.
			int pad = t.getIntercellSpacing().width + 10;
			for(int i = 0; i < model.getColumnCount(); i++){
				int col = i;
				int rows = t.getRowCount();
				// The starting width is the header's preferred width. Row -1 asks the header
				// renderer for the header cell.
				int width = (int) header.getDefaultRenderer().getTableCellRendererComponent(t, model.getColumn(i).getIdentifier(), false, false, -1, col).getPreferredSize().getWidth();
				for(int j = 0; j < rows; j++){
					int tWidth = (int) t.getCellRenderer(j, col).getTableCellRendererComponent(t, t.getValueAt(j, col), false, false, j, col).getPreferredSize().getWidth();
					width = Math.max(width, tWidth);
				}
				// Note, Description and Recipe columns get the space left over. ID keeps whatever
				// width it already has.
				if(!model.getColumn(i).getHeaderValue().toString().startsWith("Note")  //$NON-NLS-1$
						&& !model.getColumn(i).getHeaderValue().toString().equals("Description") //$NON-NLS-1$
						&& !model.getColumn(i).getHeaderValue().toString().equals("Recipe") //$NON-NLS-1$
						&& !model.getColumn(i).getHeaderValue().toString().equals("ID")){ //$NON-NLS-1$
					model.getColumn(i).setPreferredWidth(width + pad); // avoid text wrapping
					textMargin = textMargin + width + pad;
				}
				if((model.getColumn(i).getHeaderValue().toString().startsWith("Note") //$NON-NLS-1$
						|| model.getColumn(i).getHeaderValue().toString().equals("Description") //$NON-NLS-1$
						|| model.getColumn(i).getHeaderValue().toString().equals("Recipe")) //$NON-NLS-1$
						&& textMargin < amphora.getScrollPaneWidth()){
					model.getColumn(i).setPreferredWidth(amphora.getScrollPaneWidth() - textMargin - 5);
				}
			}
		}
	}

	public void setValueAt(Object value, int row, int col) {
		Object rowValues[] = (Object[]) rows.get(row);
		rowValues[col] = value;
		fireTableCellUpdated(row, col);
	}

	
	// Set up cell renderers and header units for the given pane.
	public final void applyRenderers(String paneName, TableColumnModel c) {
		// Only Specific Gravity and Brix are shortened. Baumé, Oechsle and any other value are
		// used unchanged in headers.
		String unit = OptionsCache.getOptions().get("sugarUnits").toString();
		if(unit.equals("Specific Gravity")){
			unit = "S.G.";
		} else if (unit.equals("Brix")){
			unit = "B\u00B0";
		} else if(unit.equals("Baum\u00E9")){
			unit = "Baum\u00E9";
		} else if(unit.equals("Oechsle")){
			unit = "Oechsle";
		}
		
		
		
		// Event summary pane
		if (paneName.startsWith("Event Summary")) {
			// Set up column renderers
			TableColumn dateColumn = c.getColumn(0);
			TableColumn contentsColumn = c.getColumn(1);

			dateColumn.setCellRenderer(eventRenderer);
			ContainerCellRenderer cRenderer = new ContainerCellRenderer(amphora);
			contentsColumn.setCellRenderer(cRenderer);
			
		} else 
		
		// Harvest/crush pane
		if (paneName.startsWith("Harvest_Crush")) {
			// These fixed indexes require the Harvest_Crush pane to have at least 12 columns.
			TableColumn colorColumn = c.getColumn(0);
			TableColumn sourceColumn = c.getColumn(2);
			TableColumn vineyardColumn = c.getColumn(3);
			TableColumn blockColumn = c.getColumn(4);
			TableColumn yieldColumn = c.getColumn(7);
			colorColumn.setCellRenderer(new HarvestCellRenderer());
			sourceColumn.setCellRenderer(new ContactCellRenderer());
			vineyardColumn.setCellRenderer(new VineyardCellRenderer());
			blockColumn.setCellRenderer(new VineyardBlockRenderer2());
			TableColumn brix = c.getColumn(9);
			brix.setHeaderValue(brix.getHeaderValue() + " (" + unit + ")");
			TableColumn total = c.getColumn(10);
			total.setHeaderValue(total.getHeaderValue() + " (" + OptionsCache.getOptions().get("taUnits").toString() + ")");
			TableColumn ph = c.getColumn(11);
			yieldColumn.setCellRenderer(defaultRenderer);
			// Specific gravity uses the DecimalLabel renderer. All other sugar units share the
			// default decimal renderer.
			if(unit.equals("S.G.")){
				brix.setCellRenderer(sugarRenderer);
			} else {
				brix.setCellRenderer(defaultRenderer);
			}
			total.setCellRenderer(defaultRenderer);
			ph.setCellRenderer(defaultRenderer);
		}
		
		// Widths are fitted last because they are measured through the renderers and the
		// unit-suffixed header text set above.
		fitColumnWidths(c, paneName);
	}

	public final Class getColumnClass(int columnIndex) {
		// The column class is taken from the first row's value, or Object when there is none.
		if (rows == null || rows.isEmpty()) {
			return Object.class;
		}
		Object value = getValueAt(0, columnIndex);
		return value == null ? Object.class : value.getClass();
	}

	public final int getColumnCount() {
		if(mode != null && mode.equals("Batch Information")){ // If this is a compound table for info //$NON-NLS-1$
			return 1;
		}
		return columnNames.length;
    }


    public final String getColumnName(int columnIndex) {
        // Headers are blank in the transposed view.
        if(mode != null && mode.equals("Batch Information")){ // If this is a compound table for info //$NON-NLS-1$
			return "";
		}
    	if (columnNames[columnIndex] == null) {
            return "";
        } else {
            return columnNames[columnIndex];
        }
    }

    public final int getRowCount() {
    	if(mode != null && mode.equals("Batch Information")){ // If this is a compound table for info //$NON-NLS-1$
    		return columnNames.length;
    	}
        if (rows == null) {
            return 0;
        } else {
            return rows.size();
        }
    }

    public final Object getValueAt(int row, int col) {
    	if(mode != null && mode.equals("Batch Information")){ // If this is a compound table for info //$NON-NLS-1$
			// In the transposed view only the first stored row is shown, with the table row
			// choosing its field.
			return ((Object[]) rows.get(0))[row];
		}
	    return ((Object[]) rows.get(row))[col];
    }
	
	/**
	 * Takes the given ResultSet and loads the results of the its query
	 * into the table. This is essentially a new table. Specific columns
	 * can be selected to appear by using the ResultSet and SQL statement.
     * @param resultSet The given query result set
	 */
	public final void loadResultSet(ResultSet resultSet) {
		// Loading always leaves the transposed mode, so every DATE branch below takes the same
		// path.
		mode = "";
		try {			
			ResultSetMetaData metaData = resultSet.getMetaData();
			int numberOfColumns = metaData.getColumnCount();
			columnNames = new String[numberOfColumns];

			// Get column names and set class of each column
			for (int column = 0; column < numberOfColumns; column++) {
				// JDBC columns count from 1 and the arrays from 0.
				columnNames[column] = metaData.getColumnLabel(column + 1);
			}
			rows = new ArrayList();
			// Get row data and add objects of the right type
			while (resultSet.next()) {
				Object[] newRow = new Object[numberOfColumns];
				for (int y = 0; y < numberOfColumns; y++) {
					// Check the class of the column
					
					switch (metaData.getColumnType(y + 1)) {
					// Numbers
						case Types.BIGINT :
							// BIGINT and INTEGER are both stored as Integer.
							newRow[y] = resultSet.getInt(y + 1);
							break;
						case Types.INTEGER :
							newRow[y] = resultSet.getInt(y + 1);
							break;
						case Types.DOUBLE :
							newRow[y] = resultSet.getDouble(y + 1);
							break;

					// Booleans
						case Types.BOOLEAN :
							newRow[y] = resultSet.getBoolean(y + 1);
							break;
					
					// Dates and Times
						case Types.DATE :
							// load as date
							if (mode.equals("Batch Information")) { //$NON-NLS-1$
								newRow[y] = resultSet.getDate(y + 1);
							} else {
								newRow[y] = resultSet.getDate(y + 1);
							}
							break;
							
						case Types.TIME :
							// load as Time
							newRow[y] = resultSet.getTime(y + 1);
							break;
							
						case Types.TIMESTAMP :
							newRow[y] = resultSet.getTimestamp(y + 1);
							break;
						
						// VARCHAR, DECIMAL and any other unlisted type are stored as the driver's
						// string form.
						default :
							// load as string
							newRow[y] = resultSet.getString(y + 1);
							break;
					}
				}
				rows.add(newRow);					
			}
			// JTable treats a null event as a full structure change.
			fireTableChanged(null);
		} catch (SQLException e) {
			MessageDialogs.showError(amphora, e.getMessage());
		} finally {
			try {
				// The result set is closed even after an error, so a caller cannot reuse it.
				resultSet.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
}
