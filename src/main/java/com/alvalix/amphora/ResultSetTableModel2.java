package com.alvalix.amphora;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/*****************************************************************************
 * responsible for gathering ResultSet info for an AmphoraTable              *
 ****************************************************************************/
class ResultSetTableModel2 extends AbstractTableModel
{
    // ====================================================================================================
    // datamembers
    // ====================================================================================================
    private Amphora app;
    String[] columnNames = { "", "Fruit ID", "Variety", "Vineyard",  "Block", 
    		"Initial Quantity", "Units"};
    private ArrayList rows = new ArrayList();

    // ====================================================================================================
    // constructor
    // ====================================================================================================
    public ResultSetTableModel2( Amphora app )
    {
        super();
        this.app = app;
    }

    // ====================================================================================================
    // methods
    // ====================================================================================================

    /**
     * method returns whether the cell is editable or not. For this, only the selection and quantity cells
     * are editable.
     * <br>
     * this is protected by default
     * 
     * @see javax.swing.table.TableModel#isCellEditable(int, int)
     */
    @Override
	public boolean isCellEditable( int rowIndex, int columnIndex )
    {
        if( columnIndex != 0 && columnIndex != 5)
            return false;
        else
            return true;
    }

    /**
     * sets the value at the specified location <br>
     * this is set to public by default.
     * 
     * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
     */
    @Override
	public void setValueAt(Object value, int row, int col)
    {
        ( ( Object[] )rows.get( row ) )[ col ] = value;
        fireTableCellUpdated( row, col );
    }

    /**
     * returns the class for the specified column based on the value in the first row <br>
     * this is set to public by default.
     * 
     * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
     */
    @Override
	public final Class getColumnClass(int column)
    {
        if( getValueAt( 0, column ) != null )
            return getValueAt( 0, column ).getClass();
        else
            return Object.class;
    }

    /**
     * gets the number of columns in the table<br>
     * this is set to public by default.
     * 
     * @see javax.swing.table.AbstractTableModel#getColumnCount()
     */
    @Override
	public final int getColumnCount()
    {
        return columnNames.length;
    }

    /**
     * gets the name of the specified column <br>
     * this is set to public by default.
     * 
     * @see javax.swing.table.AbstractTableModel#getColumnName(int)
     */
    @Override
	public final String getColumnName(int column)
    {
        return columnNames[ column ] == null ? "" : columnNames[ column ];
    }

    /**
     * gets the number of rows in the table <br>
     * this is set to public by default.
     * 
     * @see javax.swing.table.AbstractTableModel#getRowCount()
     */
    @Override
	public final int getRowCount()
    {
        return rows.size();
    }

    /**
     * gets the value at the specified row and column <br>
     * this is set to public by default.
     * 
     * @see javax.swing.table.AbstractTableModel#getValueAt(int, int)
     */
    @Override
	public final Object getValueAt(int row, int column)
    {
        return ( ( Object[] )rows.get( row ) )[ column ];
    }

    /**
     * loads the rows in the table
     * 
     * @param resultSet
     */
    public final void loadRows(ResultSet resultSet)
    {
        int columnCount;
        try
        {
            ResultSetMetaData			metaData		= resultSet.getMetaData();
            columnCount = 7;
            rows = new ArrayList();
            while( resultSet.next() )
            {
                Object[]			array		= new Object[ columnCount ];
                array[ 0 ] = Boolean.FALSE;
				for( int i = 1; i < columnCount; i++ )
				{
                    switch (metaData.getColumnType(i))
                    {
					case Types.BIT:
						array[ i ] = Boolean.valueOf( resultSet.getBoolean( i ) );
						
                        break;
					case Types.BIGINT:
						array[ i ] = Integer.valueOf( resultSet.getInt( i ) );
                        break;
					case Types.INTEGER:
						array[ i ] = Integer.valueOf( resultSet.getInt( i ) );
                        break;
                    case Types.DOUBLE:
                        array[ i ] = resultSet.getDouble( i );
                        break;
                    case Types.BOOLEAN:
                        array[ i ] = resultSet.getBoolean( i );
                        break;
                    default:
                        array[ i ] = resultSet.getString( i );
                        break;
                    }
                }
                rows.add( array );
            }
            fireTableChanged( null );
        }
        catch( SQLException e )
        {
            fireTableChanged( null );
            Messages.showError( app, e.getMessage() );
        } finally {
        	try {
				resultSet.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
        }
    }

}
