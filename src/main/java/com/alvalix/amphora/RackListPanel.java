/*
 * Builds one side of a racking selection: a checkbox table of containers loaded from the database,
 * either the containers holding the rack's source batch ("from") or all containers with their
 * capacity ("to"). The constructor picks the batch id, table model, labels and title from the
 * mode, installs a JIDE search bar toggled by a toolbar button, and sizes columns to their
 * content. The getSelected methods read checked rows back as maps keyed by the column 1 value. In
 * "to" mode updateTotal keeps a running sum of column 4 over checked rows and turns the summary
 * label red once it exceeds capacity.
 */
package com.alvalix.amphora;

import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.SearchableBar;
import com.jidesoft.swing.SearchableUtils;
import com.jidesoft.swing.TableSearchable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Display form for user to choose containers for racking.
 */
public class RackListPanel extends JPanel
{  
	private Amphora amphora;
	private JTable table;
	private JLabel summaryLabel; //summary of capacity
	/**
	 * Running sum of column 4 over checked rows, maintained only by updateTotal in "to" mode;
	 * starts at zero because no row is checked yet.
	 */
	private double total = 0.0f; //total volume for to containers
	/**
	 * Limit that updateTotal compares total against to choose the label colour; set from the rack
	 * at construction and replaceable through setCapacity.
	 */
	private double capacity = 0.0f; //capacity of to container
	/**
	 * Label colour saved at construction so updateTotal can restore it after the total drops back
	 * to or below capacity.
	 */
	private Color defaultForeground;
	private String mode;
	/**
	 * Batch this panel works on; in "from" mode it filters the table query, and in both modes it
	 * forms the panel title.
	 */
	private String batchId;
	private RackingPanel rack;
        private JideButton searchToggleButton;
        private SearchableBar searchBar;
	private JPanel searchPanel;
	
	/**
	 * Constructor
	 * @param  amphora  main application
	 * @param  mode     "to" or "from"
	 * @param  rack     racking dialog reference
         */
	@SuppressWarnings("serial")
	public RackListPanel(final Amphora amphora, String mode, RackingPanel rack)
	{     	 
            this.amphora = amphora;
            // Toggles the search bar: the installer's close or open method is called depending on
            // whether the bar is currently showing.
            final ActionListener searchListener = new ActionListener() {
                public void actionPerformed(ActionEvent actionevent)
                {
                    if(searchBar.isShowing()) {
                        searchBar.getInstaller().closeSearchBar(searchBar);
                    } else {
                        searchBar.getInstaller().openSearchBar(searchBar);
                    }
                }
            };
            capacity = rack.getCapacity();
            this.mode = mode;
            // The batch id comes from the rack's source batch in "from" mode and its destination
            // batch in "to" mode.
            if(mode.equals("from"))
                batchId = rack.getFromBatch();
            else if(mode.equals("to"))
                batchId = rack.getToBatch();
	    this.rack = rack;
	    		
            // The capacity summary label exists only in "to" mode, so refreshSummary and the
            // colour logic in updateTotal rely on that mode.
            if(mode.equals("to"))
            {
                summaryLabel = new JLabel(MessageBundle.lookup("RackList.1") + ":  " + capacity + "       " + MessageBundle.lookup("RackList.4") + ":  0");
	        defaultForeground = summaryLabel.getForeground();
            }
	    JLabel label =  new JLabel();
            // Mode must be "to" or "from": the label, the table model, the title and the bottom
            // layout below are chosen only for these two values.
            if(mode.equals("to"))
                label = new JLabel("Select each container to rack to and adjust \"Quantity to Receive\" if necessary.               ");
            else if(mode.equals("from"))
                label = new JLabel("Select each container to rack from and adjust \"Quantity to Rack\" and \"Loss\" if necessary.");
			
	    //create table
            if(mode.equals("to"))
                table = new JTable(createToTableModel("All Groups"));
            else if(mode.equals("from"))
                table = new JTable(createFromTableModel("All Groups"));
	    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	
            TableSearchable tableSearchable = SearchableUtils.installSearchable(table);
            tableSearchable.setRepeats(true);
            // A main index of -1 makes the searchable match text in every column instead of a
            // single one.
            tableSearchable.setMainIndex(-1);
            // Renderers must be installed before sizeColumns runs, because sizing measures cells
            // through the table's current renderers.
            configureColumns();
        		
            table.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            table.setRowHeight(table.getRowHeight() + 2);
            JScrollPane scroller = new JScrollPane(table);
        
            // Sizing runs after the model is loaded so column widths reflect the actual rows.
            sizeColumns();
	    // In "to" mode the viewport is widened by 175 pixels, except under the Mac system look and
	    // feel.
	    if(mode.equals("to") && !amphora.isMacSystemLaf())
	    {
                Dimension dim = table.getPreferredScrollableViewportSize();
                table.setPreferredScrollableViewportSize(new Dimension(dim.width + 175,dim.height));
	    }
	
            searchToggleButton = new JideButton();
            searchToggleButton.setIcon(Icons.getInstance().getFind());
            searchToggleButton.addActionListener(searchListener);
            searchToggleButton.setToolTipText("Show/Hide Search Bar");
            searchToggleButton.setFocusable(false);
            JToolBar toolbar = new JToolBar();
            toolbar.setRollover(true);
            toolbar.setFloatable(false);
            new ContainerGroupFilter(toolbar,amphora,this);
            toolbar.add(searchToggleButton);
            
            searchPanel = new JPanel(new BorderLayout());
            searchPanel.add(scroller,BorderLayout.CENTER); 
            // The bar is bound to the platform menu shortcut plus F; the installer below adds and
            // removes it at the bottom of searchPanel.
            searchBar = SearchableBar.install(tableSearchable, KeyStroke.getKeyStroke(KeyEvent.VK_F, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), new SearchableBar.Installer()
            {         
                public void openSearchBar(SearchableBar searchableBar)
                {
                    searchPanel.add(searchableBar, BorderLayout.PAGE_END);
                    searchPanel.invalidate();
                    searchPanel.revalidate();
                }
                public void closeSearchBar(SearchableBar searchableBar)
                {
                    // The search text is cleared before the bar is removed, so reopening starts
                    // from an empty search.
                    searchBar.setSearchingText("");
                    searchPanel.remove(searchableBar);
                    searchPanel.invalidate();
                    searchPanel.revalidate();
                }
            });
            searchBar.setCompact(true);
            searchBar.setVisibleButtons(15);
            //create displays
            this.setLayout(new BorderLayout());
	    // The panel is fixed open; the toolbar with the group filter and search toggle sits above
	    // the table.
	    CollapsiblePanel display = new CollapsiblePanel("",toolbar,searchPanel);	
            display.setCollapsible(false);
            // Doubled single quotes are turned back into one for display, e.g. a batch id of
            // Bob''s shows as Bob's: Rack To.
            if(mode.equals("to"))
                display.setTitle(batchId.replaceAll("''","'") + ":  " + "Rack To");
            else if(mode.equals("from"))
                display.setTitle(batchId.replaceAll("''","'") + ":  " + "Rack From");
            this.add(display,BorderLayout.CENTER);
                        	
            // "To" mode stacks the capacity summary above the instruction label; "from" mode shows
            // only the instruction.
            if(mode.equals("to")) 
            {
                JPanel labelPanel = new JPanel(new GridLayout(2,1));
                labelPanel.add(summaryLabel);
                labelPanel.add(label);
                this.add(labelPanel,BorderLayout.SOUTH);
            }
            else if(mode.equals("from")) 
                this.add(label,BorderLayout.SOUTH);
	}

	/**
	 * Maps column 1 to column 3 for each checked row; unchecked rows are skipped, a repeated key
	 * keeps the later row's value, and an empty table gives an empty map.
	 */
	public final HashMap getSelectedQuantities()
        {
            HashMap quantities = new HashMap();
            int rows = table.getRowCount();
    
            for(int row = 0; row < rows; row++)
            {     	 	
                // A row counts as checked only when column 0 holds the Boolean.TRUE constant
                // itself, since this is an identity comparison.
                if(table.getValueAt(row,0) == Boolean.TRUE)
                {
                    //create mapping
                    quantities.put(table.getValueAt(row,1),table.getValueAt(row,3));	
                }
            }
            return quantities;
	}

        public final String getMode()
        {
            return mode;
	}

        public final JTable getTable()
        {
            return table;
        }

	/**
	 * Same as getSelectedQuantities but reads column 2 as the value for each checked row.
	 */
	public final HashMap getSelectedAmounts()
        {
            HashMap amounts = new HashMap();
	    int rows = table.getRowCount();
		
	    for(int row = 0; row < rows; row++)
	    {     	 	
                if(table.getValueAt(row,0) == Boolean.TRUE)
                {
                    //create mapping
                    amounts.put(table.getValueAt(row,1),table.getValueAt(row,2));	
                }
	    }
	    return amounts;
	}

	/**
	 * The value column depends on mode: column 3 in "from" mode, column 4 in "to" mode; rows are
	 * included only when checked.
	 */
	public final HashMap getSelectedTargets()
        {
            HashMap targets = new HashMap();
	    int rows = table.getRowCount();
		
	    for(int row = 0; row < rows; row++)
	    {     	 		 
		if(mode.equals("from") && table.getValueAt(row,0) == Boolean.TRUE)
                {
                    targets.put(table.getValueAt(row,1),table.getValueAt(row,3));
		}
                else if(mode.equals("to") && table.getValueAt(row,0) == Boolean.TRUE)
                {
                    targets.put(table.getValueAt(row,1),table.getValueAt(row,4));
                }  
	    }
	    return targets;
	}

	/**
	 * Returns column 4 for checked rows only when the table has exactly five columns; otherwise
	 * the map is returned empty.
	 */
	public final HashMap getSelectedCapacities()
        {
            HashMap capacities = new HashMap();
			
	    if(table.getColumnCount() == 5)
            {
		for(int row = 0; row < table.getRowCount(); row++)
                {
                    if(table.getValueAt(row,0) == Boolean.TRUE)
                    {
			capacities.put(table.getValueAt(row,1),table.getValueAt(row,4));
                    }
		}
            }
	    return capacities;
	}

        /**
         * Changes only the limit used for the red colour check in updateTotal; the label text
         * itself reads rack.getCapacity() directly.
         */
        public final void setCapacity(double capacity)
        {
            this.capacity = capacity;
        }

        /**
         * Requires "to" mode, where summaryLabel exists; redraws the text with the current total
         * without changing its colour.
         */
        public final void refreshSummary()
        {	
            summaryLabel.setText(MessageBundle.lookup("RackList.1") + ":  " + rack.getCapacity() + "       " + MessageBundle.lookup("RackList.4") + ":  " + total);    		
        }

        /**
         * Updates the received total after a row is checked ('+'), unchecked ('-')
         * or changed (any other sign, recounts all checked rows).
         */
        public final void updateTotal(int row, char sign)
        {
            // Column 4 of the given row is read and parsed before the mode is checked, so it must
            // hold numeric text in either mode or parseDouble throws.
            String volString = table.getValueAt(row,4).toString();
            double volume = Double.parseDouble(volString);
            int rows;
				
	    // Only "to" mode changes the total. Example: total 100, row volume 40, sign '+' gives 140;
	    // with capacity 120 the label turns red. A later '-' on the same row returns it to 100.
	    if(mode.equals("to"))
            {
                if(sign == '+')
        	    total += volume;
		else if(sign == '-')
                    total -= volume;
                else
                {
                    //count value of selected rows	    
                    total = 0;
                    // Any sign other than '+' or '-' rebuilds the total from scratch by summing
                    // column 4 of every checked row, which covers an edited quantity on an already
                    // checked row.
                    rows = table.getRowCount();
	
                    for(int nextRow = 0; nextRow < rows; nextRow++)
                    {
			if(table.getValueAt(nextRow,0) == Boolean.TRUE)
                        {	
                            volString = table.getValueAt(nextRow,4).toString();
                            volume = Double.parseDouble(volString);	    
                            total += volume;
			}
                    }		
                }
	    				
                // The colour is compared against the capacity field, and strictly greater than is
                // required, so a total equal to capacity stays in the default colour.
                if(total > capacity)
                {
                    summaryLabel.setForeground(Color.RED);	
                }
                else
                {
                    summaryLabel.setForeground(defaultForeground);
                }
                summaryLabel.setText(MessageBundle.lookup("RackList.1") + ":  " + rack.getCapacity() + "       " + MessageBundle.lookup("RackList.4") + ":  " + total);    		
      	    }
	}

	/**
	 * Loads every container joined with its status rows, optionally limited to one group; "All
	 * Groups" is the value meaning no group filter.
	 */
	public final TableModel createToTableModel(String group)
	{
            String query = "";
            String queryEnd = "";

	    //query database 
	    if(!group.equals("All Groups"))
            {
		// The group name is quoted directly into the SQL text, and the group filter comes before
		// the ORDER BY.
		queryEnd = " AND GROUPS='" + group + "' ORDER BY CONTAINERS.NAME;";
            }
	    else
            {
                queryEnd = " ORDER BY CONTAINERS.NAME;";	
            }
	    // CAPACITY is selected twice, giving the model four data columns: name, quantity and two
	    // copies of capacity.
	    query = "SELECT DISTINCT CONTAINERS.NAME,QUANTITY,CAPACITY,CAPACITY";  
	    query += " FROM CONTAINERS, CONTAINER_STATUS WHERE CONTAINERS.NAME=CONTAINER_STATUS.NAME";
	    query += queryEnd;
	    ReceiveTableModel model = new ReceiveTableModel(amphora,this);
                ResultSet rs = Database.getInstance().executeQuery(query);
                model.loadRows(rs);
	    // The result set is closed once the model has read its rows; a failure on close is only
	    // printed.
	    try { rs.close(); } catch (SQLException se) { se.printStackTrace(); }
	    return model;
	}

	/**
	 * Loads containers whose status row holds this batch with a nonzero quantity, optionally
	 * limited to one group.
	 */
	public final TableModel createFromTableModel(String group)
	{
            String query = "";
	    String queryEnd = "";
	
	    //query database
	    if(!group.equals("All Groups"))
            {
		// Filtering by group needs the GROUPS column, so this branch joins CONTAINERS with
		// CONTAINER_STATUS.
		queryEnd = " FROM CONTAINERS,CONTAINER_STATUS WHERE CONTAINERS.NAME=CONTAINER_STATUS.NAME";
		queryEnd += " AND BATCH_ID='" + batchId + "'";
		queryEnd += " AND QUANTITY!=0 AND GROUPS='" + group + "' ORDER BY NAME;";
            }
            else
            {
                // Without a group filter only CONTAINER_STATUS is queried.
                queryEnd = " FROM CONTAINER_STATUS WHERE BATCH_ID='" + batchId + "' AND QUANTITY!=0 ORDER BY NAME;";
            }

            // Quantity appears twice and QUANTITY*0 yields a zero fourth column, e.g. a container
            // holding 50 loads as 50, 50, 0.
            query = "SELECT DISTINCT NAME,QUANTITY,QUANTITY,QUANTITY*0";		
            query += queryEnd;
            RackTableModel model = new RackTableModel(amphora,this);
            ResultSet rs = Database.getInstance().executeQuery(query);
                model.loadRows(rs);
                try { rs.close(); } catch (SQLException se) { se.printStackTrace(); }

	    return model;
	}
	
        /**
         * Requires at least five view columns: column 0 is the narrow checkbox column, column 1
         * uses the container renderer, and columns 2 to 4 use the number renderer.
         */
        public final void configureColumns()
        {	   	
            TableColumnModel columnModel = table.getColumnModel();
    	    TableColumn selectColumn = columnModel.getColumn(0);
            TableColumn container = columnModel.getColumn(1);
	    TableColumn quantity = columnModel.getColumn(2);
		
	    selectColumn.setPreferredWidth(25);    
            container.setCellRenderer(new ContainerCellRenderer(amphora));
	    quantity.setCellRenderer(new NumberCellRenderer3());
		
	    TableColumn quantityToRack = columnModel.getColumn(3);
	    TableColumn quantityToReceive = columnModel.getColumn(4);
	    quantityToRack.setCellRenderer(new NumberCellRenderer3());
	    quantityToReceive.setCellRenderer(new NumberCellRenderer3());
		
	    // One right-aligned text field backs the column 4 editor and, in "from" mode, the column 3
	    // editor as well.
	    JTextField field = new JTextField();
            field.setHorizontalAlignment(JTextField.RIGHT);
            field.setBorder(BorderFactory.createLineBorder(Color.BLUE));
    	    // Column 4 is editable in both modes, while column 3 gets an editor only in "from"
    	    // mode; a click count of 1 starts editing on a single click.
    	    quantityToReceive.setCellEditor(new DefaultCellEditor(field));
    	    if(mode.equals("from"))
                {
                    quantityToRack.setCellEditor(new DefaultCellEditor(field));
    		((DefaultCellEditor)quantityToRack.getCellEditor()).setClickCountToStart(1);
    	    }
    	    ((DefaultCellEditor)quantityToReceive.getCellEditor()).setClickCountToStart(1);
	}
	
        /**
         * Sets each column's preferred width to the wider of its header and its widest cell, plus
         * intercell spacing and 10 pixels.
         */
        public final void sizeColumns()
        {
            JTableHeader header = table.getTableHeader();
            int width = 0;
            TableColumnModel columnModel = table.getColumnModel();
        
            for( int col = 0; col < columnModel.getColumnCount(); col++ )
            {
            	// Cell values are fetched from the model by model index while renderers are looked
            	// up by view column, so this stays correct if columns are reordered.
            	int vColIndex = columnModel.getColumn(col).getModelIndex();
                int rows = table.getRowCount();
                // Get width of column header
            	TableCellRenderer renderer = header.getDefaultRenderer();
            	Component headerComp = renderer.getTableCellRendererComponent(table,columnModel.getColumn(col).getIdentifier(),false, false,-1, col);
            	width = (int)headerComp.getPreferredSize().getWidth();
            	// Get maximum width of column data
                TableCellRenderer renderer2;	
                for( int row = 0; row < rows; row++ )
                {
                    renderer2 = table.getCellRenderer(row, col);
                    Component comp = renderer2.getTableCellRendererComponent(table,table.getModel().getValueAt(row, vColIndex ),false,false,row,col);
                    // Example: header 60 pixels wide, widest cell 80, intercell spacing 1 gives a
                    // preferred width of 80 + 1 + 10 = 91.
                    width = Math.max(width, (int)comp.getPreferredSize().getWidth());
                }
            	// Set the width
            	columnModel.getColumn(col).setPreferredWidth(width + table.getIntercellSpacing().width + 10);
            }    
	} 
}
