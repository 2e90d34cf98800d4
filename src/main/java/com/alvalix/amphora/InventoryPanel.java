package com.alvalix.amphora;

import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.SearchableBar;
import com.jidesoft.swing.SearchableUtils;
import com.jidesoft.swing.TableSearchable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Shows the inventory table with an active/all filter, a search bar that can be toggled, and
 * column widths kept in user preferences.
 */
public class InventoryPanel extends JPanel
{
	private Amphora amphora;
	private JTable table;
	/**
	 * One node per package of the runtime class. The column width keys are written and read here.
	 */
	private Preferences preferences=Preferences.userNodeForPackage(this.getClass());
	private InventoryTableModel tableModel;
	private SearchableBar searchBar;
	private JPanel tablePanel;

	private JideButton searchButton;
	private ButtonGroup filterGroup;
	
	private JRadioButton allItemsRadio;
	private JRadioButton activeItemsRadio;
	private CollapsiblePanel contentPanel;
	
	public InventoryPanel(Amphora _amphora)
	{		
		amphora=_amphora;

        // After any mouse release on the header, such as a resize drag, every column's width is
        // saved as "invlist" + column name + "Width". sizeColumns reads the same keys, so both
        // formats must match.
        MouseAdapter mouseListener=new MouseAdapter()
        		{
        			public final void mouseReleased(MouseEvent me)
        			{
        		    	String name;

        				if(me.getSource() == table.getTableHeader())
        				{
        			        for(int i=0;i<table.getColumnModel().getColumnCount();i++)
        			        {
        			        	// The current column width
        			        	int columnWidth=table.getColumnModel().getColumn(i).getWidth();
        			        	
        			        	// Create the preference key
        			        	name="invlist" + table.getColumnName(i) + "Width";
        			        	
        			        	// Store the current width in the preferences
        			        	preferences.putInt(name,columnWidth);
        			        }
        				}
        				
        			}
        		};

    	// Toggles the search bar. Closing it through the installer also clears the search text.
    	ActionListener searchListener=new ActionListener()
    			{
    				public final void actionPerformed(final ActionEvent ae)
    				{
       					if(searchBar.isShowing())
    					{
       						searchBar.getInstaller().closeSearchBar(searchBar);
    					}
    					else
    						searchBar.getInstaller().openSearchBar(searchBar);
    				}
    			};
    			
    	// The radio buttons fire for both deselection and selection. Acting only on SELECTED
    	// rebuilds the model once per switch, and the null check skips events before the table
    	// exists.
    	ItemListener itemListener=new ItemListener()
    			{
					public void itemStateChanged(ItemEvent ie)
					{
						// If the 'All Items' button selected, show all of the inventory
						if((ie.getSource() == allItemsRadio) && (ie.getStateChange() == ItemEvent.SELECTED) && table != null)
						{
							// A new model makes JTable recreate its columns, which drops renderers
							// and widths, so they are reapplied.
							table.setModel(createTableModel(false));
							applyColumnRenderers();

							contentPanel.setTitle("All Inventory Items");
						}
						// If the 'active' button selected, show only inventory items marked as active                    
						else if((ie.getSource() == activeItemsRadio) && (ie.getStateChange() == ItemEvent.SELECTED) && table != null)
						{
							table.setModel(createTableModel(true));
							applyColumnRenderers();
							
							contentPanel.setTitle("Active Inventory Items");
						}					
					}
    			};
    	// Create the group
    	filterGroup=new ButtonGroup();
    	
        allItemsRadio=new JRadioButton("All Items");
        allItemsRadio.setSelected(false);
        allItemsRadio.setToolTipText("Show all inventory items.");
        activeItemsRadio=new JRadioButton("Active Items");
        activeItemsRadio.setToolTipText("Show active inventory items.");
        // Active starts selected to match the initial model built with active=true and the panel
        // title.
        activeItemsRadio.setSelected(true);
        
        allItemsRadio.addItemListener(itemListener);
        activeItemsRadio.addItemListener(itemListener);
        
        filterGroup.add(allItemsRadio);
        filterGroup.add(activeItemsRadio);
    	    			
    	// Create the ToolBar    	       
        searchButton=new JideButton();
        searchButton.setIcon(Icons.getInstance().getFind());
        searchButton.addActionListener(searchListener);
        searchButton.setToolTipText("Show/Hide Search Bar");
        searchButton.setFocusable(false);
       
		JToolBar inventoryToolBar = new JToolBar();

		inventoryToolBar.setRollover(true);
		inventoryToolBar.setFloatable(false);
		
		inventoryToolBar.add(searchButton);
		
		// Create the content panel
		contentPanel=new CollapsiblePanel("Active Inventory Items",inventoryToolBar,null);

        // Table Creation
        table=new JTable(createTableModel(true));
        
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // With auto-resize off, the widths set in sizeColumns are kept and a horizontal scroll bar
        // appears instead.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        table.setRowHeight(table.getRowHeight() + 2);
        // A fixed column order keeps view and model indices equal. The getSelected* column numbers
        // and the width keys rely on this.
        table.getTableHeader().setReorderingAllowed(false);
		table.getTableHeader().addMouseListener(mouseListener);
		
		// Install the search feature
		TableSearchable searchable=SearchableUtils.installSearchable((table));

        searchable.setRepeats(true);
        searchable.setMainIndex(-1);  // Search all columns

		// Get the columns to re-size for best fit
		TableColumnModel cm=table.getColumnModel();
		// These indices assume the seven query columns in order: 0 is INV_ID, 2 is QUANTITY and 6
		// is REORDER_LEVEL.
		TableColumn col1=cm.getColumn(0);
		TableColumn col2=cm.getColumn(1);
		TableColumn col3=cm.getColumn(2);
		TableColumn col4=cm.getColumn(3);
		TableColumn col5=cm.getColumn(4);
		TableColumn col6=cm.getColumn(5);
		TableColumn col7=cm.getColumn(6);
			
		// Assign renderers
		col1.setCellRenderer(new InventoryReorderRenderer());
		col2.setCellRenderer(new StripedCellRenderer());
		col3.setCellRenderer(new NumberCellRenderer3());
		col4.setCellRenderer(new StripedCellRenderer());
		col5.setCellRenderer(new StripedCellRenderer());
		col6.setCellRenderer(new StripedCellRenderer());
		col7.setCellRenderer(new NumberCellRenderer3());
		
		// Size the columns
		sizeColumns(cm);

        // Create the scroll pane and add the table to it.
        JScrollPane scrollPane=new JScrollPane(table,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		
		JLabel infoLabel;
		
		// The label is set once here and is not updated when the filter changes the row count.
		if(table.getRowCount() == 0)
			infoLabel=new JLabel("No items in inventory.",Icons.getInstance().getWarning(),JLabel.LEFT);
		else
			infoLabel=new JLabel("Select an inventory item by highlighting a table row.");
			
		// Create the search bar
		searchBar=SearchableBar.install(searchable,KeyStroke.getKeyStroke(KeyEvent.VK_F, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()),new SearchableBar.Installer()
		{
            // tablePanel is assigned later in the constructor. These callbacks run only on open or
            // close, after it exists.
            public void openSearchBar(SearchableBar searchableBar)
            {
        		tablePanel.add(searchableBar,BorderLayout.PAGE_END);
        		tablePanel.invalidate();
        		tablePanel.revalidate();
            }

            public void closeSearchBar(SearchableBar searchableBar)
            {
        		searchBar.setSearchingText("");
        		tablePanel.remove(searchableBar);
        		tablePanel.invalidate();
        		tablePanel.revalidate();
            }
		});
			
		// Set the search bar to compact it.
		searchBar.setCompact(true);
		// Choose which buttons are shown
		searchBar.setVisibleButtons(15);

		// Create the table panel
		tablePanel=new JPanel(new BorderLayout());
	
		tablePanel.add(scrollPane,BorderLayout.CENTER);
		
		contentPanel.setContent(tablePanel);
		
		JPanel infoPanel=new JPanel(new BorderLayout());
		JPanel radioPanel=new JPanel(new FlowLayout(FlowLayout.LEFT));

		radioPanel.add(activeItemsRadio);
		radioPanel.add(allItemsRadio);
		
		infoPanel.add(radioPanel,BorderLayout.NORTH);
		infoPanel.add(infoLabel,BorderLayout.SOUTH);
		
		this.setLayout(new BorderLayout());
		
		this.add(contentPanel,BorderLayout.CENTER);
		this.add(infoPanel,BorderLayout.SOUTH);
		
		// Widen the scroll pane by 300
		scrollPane.setPreferredSize(new Dimension(scrollPane.getPreferredSize().width + 300,scrollPane.getPreferredSize().height));	
	}

	/**
	 * Returns the ID of the selected row
	 * 
	 * @return
	 */
	public final String getSelectedId()
	{
		// Returns null unless exactly one row is selected; with single selection that means no row
		// is selected. Column 0 is INV_ID.
		if(table.getSelectedRowCount() == 1)
			return table.getValueAt(table.getSelectedRow(),0).toString();
		else
			return null;
	}
	/**
	 * Returns the item name of the selected row
	 * 
	 * @return
	 */
	public final String getSelectedItemName()
	{
		if(table.getSelectedRowCount() == 1)
			return table.getValueAt(table.getSelectedRow(),1).toString();
		else
			return null;
	}
	
	/**
	 * Returns the units of the selected row
	 * 
	 * @return
	 */
	public final String getSelectedUnits()
	{
		if(table.getSelectedRowCount() == 1)
			return table.getValueAt(table.getSelectedRow(),3).toString();
		else
			return null;
	}
	
	/**
	 * Returns the groups of the selected row
	 * 
	 * @return
	 */
	public final String getSelectedGroups()
	{
		if(table.getSelectedRowCount() == 1)
			return table.getValueAt(table.getSelectedRow(),4).toString();
		else
			return null;
	}

	/**
	 * Selects the row in the table matching the specified ID
	 * 
	 * @param rowid
	 */
	public final void selectRowById(final String rowid)
	{
		// Each match replaces the selection, so with duplicate IDs the last match stays selected.
		// With no match the selection is unchanged. A null rowid throws NullPointerException.
		// Callers pass the id with its quotes doubled for SQL, so they are halved to match.
		for(int i=0;i<table.getRowCount();i++)
		{
			if(rowid.replaceAll("''", "'").equals(table.getValueAt(i, 0).toString()))
			{
				table.setRowSelectionInterval(i,i);
			}
		}
	}
	
	/**
	 * Recreates the table model based on whether only active items should be loaded
	 * 
	 * @param active
	 * @return
	 */
	public final TableModel createTableModel(final boolean active)
	{
		// Also replaces the tableModel field, which sizeColumns uses for preference keys. The
		// ResultSet is closed right after loadRows, so the model must not read from it later.
		String query;
		
		// Only active items
		if(active)
		{
			query="SELECT INV_ID,ITEM,QUANTITY,UNITS,GROUPS,LOCATION,REORDER_LEVEL FROM GENERAL_INVENTORY WHERE ACTIVE=1 ORDER BY INV_ID,ITEM;";
		}
		else
			query="SELECT INV_ID,ITEM,QUANTITY,UNITS,GROUPS,LOCATION,REORDER_LEVEL FROM GENERAL_INVENTORY ORDER BY INV_ID,ITEM;";
		
		tableModel=new InventoryTableModel(amphora);
		
		ResultSet results=Database.getInstance().executeQuery(query);
		
		// Load the results
		tableModel.loadRows(results);
		
		try
		{
			results.close();
		}
		catch(SQLException e)
		{
			e.printStackTrace();
		}
		
		return tableModel;
	}
	
	/**
	 * Applies the table column renderers to the table
	 * 
	 */
	public final void applyColumnRenderers()
	{
		// Get the columns to re-size for best fit
		TableColumnModel cm=table.getColumnModel();
		TableColumn col1=cm.getColumn(0);
		TableColumn col2=cm.getColumn(1);
		TableColumn col3=cm.getColumn(2);
		TableColumn col4=cm.getColumn(3);
		TableColumn col5=cm.getColumn(4);
		TableColumn col6=cm.getColumn(5);
		TableColumn col7=cm.getColumn(6);
		
		// Assign renderers
		col1.setCellRenderer(new InventoryReorderRenderer());
		col2.setCellRenderer(new StripedCellRenderer());
		col3.setCellRenderer(new NumberCellRenderer3());
		col4.setCellRenderer(new StripedCellRenderer());
		col5.setCellRenderer(new StripedCellRenderer());
		col6.setCellRenderer(new StripedCellRenderer());
		col7.setCellRenderer(new NumberCellRenderer3());
			
		sizeColumns(cm);

	}
	
	/**
	 * Finds the best fit for columns in the table
	 * 
	 * @param cm
	 */
	public final void sizeColumns(final TableColumnModel cm)
	{
		// Each column is sized to the wider of its header and its widest cell, plus intercell
		// spacing and 10 pixels. For example, header 40, widest cell 62 and spacing 1 give 73.
		// Note, Description and ID columns keep their width.
		TableColumn col;
		int model_column;
		int width,max;
		JTable jt=table;

        JTableHeader th=jt.getTableHeader();
        
		for(int i=0;i<cm.getColumnCount();i++)
		{
			col=cm.getColumn(i);
			
			// Get each column's index in the model
			model_column=col.getModelIndex();
			
			// How many rows in the table?
			int rowCount=jt.getRowCount();
			max=0;
			
			// Row -1 renders the header cell for the column identifier.
			width=(int)th.getDefaultRenderer().getTableCellRendererComponent(jt,cm.getColumn(i).getIdentifier(),false,false,-1,i).getPreferredSize().getWidth();
			
			for(int j=0;j<rowCount;j++)
			{
				// The renderer is looked up by view column and the value by model column.
				max=Math.max(width,(int)jt.getCellRenderer(j,i).getTableCellRendererComponent(jt,jt.getModel().getValueAt(j,model_column),false,false,j,i).getPreferredSize().getWidth());
				width=max;
			}
			
			// Ignore these
			if(!cm.getColumn(i).getHeaderValue().toString().equals("Note") && !cm.getColumn(i).getHeaderValue().toString().equals("Description") && !cm.getColumn(i).getHeaderValue().toString().equals("ID"))
			{
				// Set the column width (add some space for iconified columns to widen them)
				cm.getColumn(i).setPreferredWidth(width + jt.getIntercellSpacing().width + 10);
			}
		}
		
		TableColumn tcol;

		// Load the column widths from the user preferences
        for(int i=0;i<cm.getColumnCount();i++)
        {
        	tcol=cm.getColumn(i);
        	
        	// A saved width wins. The fitted width is used only when no key exists for that column
        	// name.
        	tcol.setPreferredWidth(preferences.getInt("invlist" + tableModel.getColumnName(i) + "Width",tcol.getPreferredWidth()));
        }		
	}
}
