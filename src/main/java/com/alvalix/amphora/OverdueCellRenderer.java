package com.alvalix.amphora;

import java.awt.Color;
import java.awt.Component;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableModel;

/*****************************************************************
 * a utility class to highlight overdue payments                 *
 ****************************************************************/
class OverdueCellRenderer extends StripedCellRenderer
{
    // ====================================================================================================
    // datamembers
    // ====================================================================================================
    private Color overdueColor;
    private int termDays; // number of days for invoice to be paid
    private Date now; // value of current date
    private Date invoiceDate; // value of the invoice date
    private Boolean paid; // whether invoice has been paid
    private TableModel model; // model storing the cell values
    private Amphora app; // the parent amphora object
    private long millisPerDay = 86400000; // number of milliseconds in one day

    // ====================================================================================================
    // constructor
    // ====================================================================================================
    public OverdueCellRenderer(Amphora app)
    {
        super();
        this.app = app;
        overdueColor = Color.RED;
        setHorizontalAlignment(SwingConstants.RIGHT);
    }

    // ====================================================================================================
    // methods
    // ====================================================================================================

    /**
     * overriding setValue to change behavior. Converts the value to code format.
     * 
     * @see com.alvalix.amphora.StripedCellRenderer#setValue(java.lang.Object)
     */
    @Override
	public final void setValue(Object value)
    {
        if( value != null )
        	value = Formatters.getInstance().getCodeFormat().format( Integer.parseInt( value.toString() ) );
        super.setValue(value);
    }

    /**
     * the text for the cell. This is retrieved using super. <br>
     * this is set to public by default.
     * 
     * @see com.alvalix.amphora.StripedCellRenderer#getText()
     */
    @Override
	public final String getText()
    {
        return super.getText();
    }

    /**
     * changes to allow for the cell to be highlighted for overdue invoices
     * 
     * @see com.alvalix.amphora.StripedCellRenderer#getTableCellRendererComponent(javax.swing.JTable,
     * java.lang.Object, boolean, boolean, int, int)
     */
    @Override
	public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column)
    {
    	Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    	
    	if(isSelected)
        	table.setSelectionBackground(table.getSelectionBackground());
        else
        {
            if(row % 2 == 0)
                setBackground(table.getBackground());
            else
                setBackground(super.getStripeColor());
        }
    	
    	if( app.getStatus().equals( "Bottle Sales" ) || app.getStatus().equals( "Unpaid Sales" ) )
        {
        	model = table.getModel();
            termDays = Integer.parseInt(model.getValueAt(row, 14).toString());
            paid = (Boolean) model.getValueAt(row, 15);
			if( !paid && termDays != 0 )
            {
				invoiceDate = (Date) model.getValueAt( row, 2 );
                now = new Date();
                long	difference	= ( now.getTime() - invoiceDate.getTime() ) / millisPerDay;
                if( difference > termDays )
				{
                    setBackground(overdueColor);
					setToolTipText(Long.toString(difference - termDays) + " " +
	                        "days overdue");
				}
				else
					setToolTipText("");
            }
			else
	            setToolTipText("");
        } 
    	else if( app.getStatus().equals( "Purchases" ) || app.getStatus().equals( "Unpaid Purchases" ) )
        {
    		model = table.getModel();
    		termDays = Integer.parseInt( model.getValueAt( row, 13 ).toString() );
            paid = (Boolean) model.getValueAt(row, 14);
            if(!paid && termDays != 0)
            {
                invoiceDate = (Date) model.getValueAt(row, 2);
                now = new Date();
                long difference = (now.getTime() - invoiceDate.getTime()) / millisPerDay;
                if(difference > termDays)
                {
                    setBackground(overdueColor);
	                setToolTipText(Long.toString(difference - termDays) + " " +
	                        "days overdue");
                }
                else
                    setToolTipText("");
            }
            else
                setToolTipText("");
        }
        return c;
    }
}
