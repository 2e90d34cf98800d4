/*
 * Renders task id cells in a striped table, showing the formatted id with a task icon and an HTML
 * tooltip for each task. The constructor reads every row of TASKS once and builds a map from task
 * id to tooltip markup. getTableCellRendererComponent then looks up each cell value in that map,
 * so tooltips show the table as it was when the renderer was built.
 */
package com.alvalix.amphora;

import java.awt.Component;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import javax.swing.JTable;
import javax.swing.SwingConstants;

class TaskIdRenderer extends StripedCellRenderer {
	private java.util.HashMap tooltips;
	private StringBuffer buffer;
    public TaskIdRenderer() {
    	super();
    	setHorizontalAlignment(SwingConstants.LEFT);
    	// Keys are Integer objects autoboxed from rs.getInt(1), so a lookup succeeds only when the
    	// cell value is an Integer equal to the task id.
    	tooltips = new HashMap();
    	ResultSet rs = Database.getInstance().executeQuery("SELECT TASK_ID,PRIORITY,STATUS,BATCH_ID,CONTAINER,VINEYARD,BLOCK,START_DATE,COMPLETE_DATE,START_TIME,COMPLETE_TIME,ASSIGN,DESCRIPTION FROM TASKS");
    	try {
    		while (rs.next()) {
    			buffer = new StringBuffer();
    			buffer.ensureCapacity(200);
    			buffer.append("<html><center><b>" + Formatters.getInstance().getIdFormat().format(Integer.parseInt(rs.getString(1))));
    			buffer.append("</b></center><hr>&nbsp;Priority:&nbsp;&nbsp;");
    			buffer.append(rs.getString(2));
    			buffer.append("<br>&nbsp;Status:&nbsp;&nbsp;");
    			String status = "";
    			// STATUS holds text: "true" in any letter case shows as Complete, and any other
    			// value shows as Active.
    			if (rs.getString(3).equalsIgnoreCase("true")) {
    				status = "Complete";
    			} else {
    				status = "Active";
    			}
    			buffer.append(status);
    			buffer.append("<br>&nbsp;Start Date:&nbsp;&nbsp;");
    			buffer.append(Formatters.getInstance().getCustomDateFormat().format(rs.getDate(8)));
    			buffer.append("<br>&nbsp;Complete Date:&nbsp;&nbsp;");
    			buffer.append(Formatters.getInstance().getCustomDateFormat().format(rs.getDate(9)));
    			buffer.append("<br>&nbsp;Assigned to:&nbsp;&nbsp;");
    			buffer.append(rs.getString(12));
    			// The batch section appears only when BATCH_ID or CONTAINER is non-empty; the
    			// vineyard section below follows the same rule for VINEYARD and BLOCK.
    			if (!rs.getString(4).equals("") || !rs.getString(5).equals("")) {
    				buffer.append("<hr>");
    				buffer.append("&nbsp;Batch ID:&nbsp;&nbsp;");
    				buffer.append(rs.getString(4));
    				buffer.append("<br>&nbsp;Container:&nbsp;&nbsp;");
    				buffer.append(rs.getString(5));
    			}
    			if (!rs.getString(6).equals("") || !rs.getString(7).equals("")) {
    				buffer.append("<hr>");
    				buffer.append("&nbsp;Vineyard:&nbsp;&nbsp;");
    				buffer.append(rs.getString(6));
    				buffer.append("<br>&nbsp;Block:&nbsp;&nbsp;");			
    				buffer.append(rs.getString(7));			

    			}
    			buffer.append("<hr>");			
    			// The description is escaped so that user text such as "a<b" shows as written
    			// instead of being read as HTML.
    			buffer.append(escapeHtml(rs.getString(13)));
    			buffer.append(" </html>");
    			// The buffer itself is stored and is turned into a String only when the tooltip is
    			// shown.
    			tooltips.put(rs.getInt(1), buffer);
    		}
    	} catch (SQLException e) {
    		Messages.showError(null, e.getMessage());
    	} finally {
    		try {
    			rs.close();
    		} catch (SQLException e) {
    			e.printStackTrace();
    		}
    	}
    }
    
    private static String escapeHtml(String s) {
    	if (s == null) {
    		return null;
    	}
    	return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    @Override
    public final void setValue(Object obj)
    {
        if(obj != null)
            obj = Formatters.getInstance().getIdFormat().format(Integer.parseInt(obj.toString()));
        super.setValue(obj);
    }

    @Override
    public final String getText()
    {
        return super.getText();
    }

    @Override
    public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, 
            boolean hasFocus, int row, int column)
    {
        Component component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if(isSelected)
            table.setSelectionBackground(table.getSelectionBackground());
        else
        if(row % 2 == 0)
            setBackground(table.getBackground());
        else
            setBackground(super.getStripeColor());
        
        setIcon(Icons.getInstance().getTask());
		// Without a stored tooltip, the raw value's text is used instead, or an empty tooltip for
		// a null cell.
		if (tooltips.get(value) != null) {
			setToolTipText(tooltips.get(value).toString());
		} else {
			if (value != null) {
				setToolTipText(value.toString());
			} else {
				setToolTipText("");
			}
			
		}
        return component;
    }
}
