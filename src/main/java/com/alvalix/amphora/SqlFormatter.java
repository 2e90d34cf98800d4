/*
 * Builds the main window's action toolbar and routes each button click to the Amphora instance
 * passed in. One anonymous listener is shared by every button. It works out which button fired by
 * comparing the event source, and it reads the current status and selected table rows before
 * acting. Most setXEnabled methods change a button and also write the matching flag into the
 * Options object that Amphora returned at construction. Which buttons appear depends on the
 * enableUndo option and on the database connect type at construction time.
 */
package com.alvalix.amphora;

import com.jidesoft.swing.JideButton;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;

import javax.swing.JLabel;
import javax.swing.JToolBar;

/**
 * 
 * This class puts together and handles the events for the User Interface around
 * viewing and interacting with Record Entry/Selection Forms.
 *
 */
class SqlFormatter extends JToolBar 
{
	/** The Main Class for the program */
	private Amphora amphora;

	/** Edit current record */
	private JideButton editButton;

    /** Create a new record */
	private JideButton newButton;

    /** Delete the selected record(s) */
	private JideButton deleteButton;

	/** Open report preview window */
	private JideButton previewButton;
    
	/** Open chart pop up window */
    private JideButton chartButton;
    
    /**
     * Rolls back uncommitted changes on the shared database connection; it starts disabled.
     */
    private JideButton undoButton;

	/**
	 * Sends the current report to "print" through runReport.
	 */
	private JideButton printButton;

	/**
	 * Sends the current report to "pdf" through runReport.
	 */
	private JideButton pdfButton;

	/** Hide the lower pane or restore the divider ratio */
	private JideButton toggleModeButton;

	/** Refreshes the current table, report or view */
	private JideButton summaryButton;

	/** Duplicates the selected record */
	private JideButton copyButton;

	/** Export the current table to Excel */
	private JideButton exportButton;

	/** Open a list of recently viewed tables */
	private JideButton recentButton;

	/** Launches search bar */
	private JideButton searchButton;
	
	/** State of various buttons */
	private Options editBarState;
	
	/** Is the search bar open? */
	private boolean searchToggled = false;

   /**********
    * Editor Buttons
    * @param ja
    *********/
    public SqlFormatter(Amphora ja) 
    {
    	this.amphora = ja;
    	// Options is fetched once here, and every setter below writes into this same instance, so
    	// Amphora must already supply it when the toolbar is built.
    	this.editBarState = this.amphora.getOptions();
    	this.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 2));

        ActionListener listener = new ActionListener() 
        {
            public final void actionPerformed(ActionEvent event) 
            {
            	// Status and selection are read on every click, before the source is checked, so
            	// each branch acts on the table as it is at click time. getSelectedRow gives -1
            	// and getSelectedRows an empty array when nothing is selected.
            	String status = amphora.getStatus();
            	int row = amphora.getMainTable().getSelectedRow();
            	int[] rows = amphora.getMainTable().getSelectedRows();
            	
                if (event.getSource() == newButton) 
                {
                	// The edit mode is set before each open call, so it is already in place when
                	// the form or record opens.
                	amphora.setEditMode("new");
                    amphora.openForm(status, false);

                } else if (event.getSource() == editButton) 
                {
                	amphora.setEditMode("edit");
                    amphora.openRecord(status, row);
                    
                } else if (event.getSource() == copyButton) 
                {
                	// Copy opens only when a row is selected; at -1 the click does nothing.
                	if (row >= 0) 
                	{
                		amphora.setEditMode("newCopy");
                		amphora.openRecord(status, row);
                	}
                	
                } else if (event.getSource() == deleteButton) 
                {
                	amphora.setEditMode("delete");
                	// All selected rows are passed, so a multi-row selection is deleted in one
                	// call.
                	amphora.deleteRecords(status, rows);
                    
                } else if (event.getSource() == previewButton) 
                {
                	// Preview, PDF and print all go through runReport, told apart by the argument:
                	// "", "pdf" or "print".
                	amphora.runReport("");
                	
                } else if (event.getSource() == summaryButton) 
                {
                	String currentStatus = amphora.getStatus();

                	// Refresh chooses its action from the status text, and the first test that
                	// matches wins. The listed prefixes, names and batch report titles rebuild the
                	// selected report. The next prefixes reload the selected view. One fixed title
                	// opens the process summary. Any other status redisplays the table for that
                	// status.
                	if (currentStatus.startsWith(Messages.lookup("EditBar.32")) ||
                		currentStatus.startsWith(Messages.lookup("EditBar.33")) ||
                		currentStatus.startsWith(Messages.lookup("EditBar.34")) ||
                		currentStatus.startsWith(Messages.lookup("EditBar.35")) ||
                		currentStatus.startsWith(Messages.lookup("EditBar.36")) ||
                		currentStatus.startsWith(Messages.lookup("EditBar.37")) ||
                		currentStatus.equals(Messages.lookup("ChooserPane.233")) ||
                		currentStatus.equals(Messages.lookup("ChooserPane.234")) ||
                		currentStatus.equals(Messages.lookup("ChooserPane.235")) ||
                		currentStatus.equals(Messages.lookup("ChooserPane.236")) ||
                		currentStatus.equals(Messages.lookup("ChooserPane.237")) ||
                		currentStatus.equals(Messages.lookup("ChooserPane.238")) ||
                		currentStatus.equals(Messages.lookup("ChooserPane.239")) ||
                		currentStatus.equals("Additions by Batch") ||
                		currentStatus.equals("Cap Management by Batch") ||
                		currentStatus.equals("Chaptalization by Batch") ||
                		currentStatus.equals("Measurements by Batch") ||
                		currentStatus.equals("Rackings by Batch") ||
                		currentStatus.equals("Top Ups by Batch") || 
                		currentStatus.equals("Fermentation Detail by Batch") || 
               			currentStatus.equals("Sugar by Batch") ||
               			currentStatus.equals("Acid by Batch") ||
               			currentStatus.equals("pH by Batch") ||
               			currentStatus.equals("SO2 by Batch") || 
               			currentStatus.equals("Alcohol by Batch") ||
               			currentStatus.equals("Temperature by Batch") ) 
                	{
                		amphora.createReport(amphora.getSelectedReport());
                		
                	} else if (currentStatus.startsWith(Messages.lookup("EditBar.38")) ||
	                		   currentStatus.startsWith(Messages.lookup("EditBar.39")) ||
	                		   currentStatus.startsWith(Messages.lookup("EditBar.40")) ||
	                		   currentStatus.startsWith(Messages.lookup("EditBar.41")) ||
	                		   currentStatus.startsWith(Messages.lookup("EditBar.42"))) 
                	{
                		amphora.loadView(amphora.getSelectedReport(), false);
                	
                	} else if (currentStatus.equals("Winery Process Summary")) 
                	{  
                		amphora.showWineryProcessSummary();
                		
                	} else {
                		amphora.displayResults(amphora.getStatus());
                	}

                } else if (event.getSource() == pdfButton) 
                {
	                amphora.runReport("pdf");
	                
                } else if (event.getSource() == exportButton) 
                {
                	// The exporter is built and then dropped; nothing here keeps a reference to
                	// it.
                	new ExcelExporter(amphora.getMainTable(), amphora);

                	
                } else if (event.getSource() == printButton) 
                {
                	amphora.runReport("print");
                	
                } else if (event.getSource() == chartButton) 
                {
                	amphora.showChart();

                } else if (event.getSource() == searchButton) 
                {
                	// Set on every search click, whether the bar opens or closes. Nothing here
                	// sets it back to false, so isSearchToggled reports whether search has ever
                	// been used.
                	searchToggled = true;
                	if (amphora.getSearchBar().isShowing())
                	{
                		amphora.getSearchBar().getInstaller().closeSearchBar(amphora.getSearchBar());
                	} else {
                		amphora.getSearchBar().getInstaller().openSearchBar(amphora.getSearchBar());
                	}

                } else if (event.getSource() == recentButton) 
                {
                	// The pop-up is placed in the parent's coordinates, at the button's x and at a
                	// y equal to the button's height.
                	amphora.getReportMenuBuilder().buildPopupMenu().show(recentButton.getParent(), recentButton.getX(), recentButton.getHeight());
                	
                } else if (event.getSource() == toggleModeButton) 
                {
                	// The tooltip text serves as the mode flag. EditBar.45 hides the detail pane
                	// and EditBar.46 shows it, and each branch swaps in the other text and icon. A
                	// tooltip that matches neither makes the click do nothing.
                	if (toggleModeButton.getToolTipText().equals(Messages.lookup("EditBar.45"))) 
                	{
                		amphora.hideDetailPane();
                		toggleModeButton.setToolTipText(Messages.lookup("EditBar.46"));
                		toggleModeButton.setIcon(Icons.getInstance().getMinView());
                		
                	} else if (toggleModeButton.getToolTipText().equals(Messages.lookup("EditBar.46"))) 
                	{
                		amphora.showDetailPane();
                		toggleModeButton.setToolTipText(Messages.lookup("EditBar.45"));
                		toggleModeButton.setIcon(Icons.getInstance().getMaxView());
                	}
                	
                } else if (event.getSource() == undoButton) 
                {
                	try 
                	{
						// Rollback discards every uncommitted change on the shared connection, not
						// only the last edit. If it throws, the user is told, the table is redisplayed
						// and undo stays enabled so it can be tried again.
						Database.getInstance().getConnection().rollback();
						amphora.displayResults(amphora.getStatus());
	                	amphora.getEditToolBar().setUndoEnabled(false);

					} catch (SQLException e) {
						e.printStackTrace();
						Messages.showError(amphora, e.getMessage());
						amphora.displayResults(amphora.getStatus());
					}
                }
            }
        };


        /********* New Button ********/
		this.newButton = new JideButton("", Icons.getInstance().getTableAdd());
		// Every button shares the one listener and cannot take focus, so a click leaves keyboard
		// focus where it was, for example on the main table.
		this.newButton.setToolTipText("Create New Record");
		this.newButton.addActionListener(listener);
		this.newButton.setFocusable(false);

		/********* Copy Button ********/
		this.copyButton = new JideButton("", Icons.getInstance().getTableRowCopy());
		this.copyButton.setToolTipText("Create New Record from Copy of Selected Record");
		this.copyButton.addActionListener(listener);
		this.copyButton.setFocusable(false);

		/********* Edit Button ********/
		this.editButton = new JideButton("", Icons.getInstance().getTableEdit());
		this.editButton.setToolTipText("Edit/View Selected Record");
		this.editButton.addActionListener(listener);
		this.editButton.setFocusable(false);

		/********* Delete Button ********/
		this.deleteButton = new JideButton("", Icons.getInstance().getTableDelete());
		this.deleteButton.setToolTipText("Delete Selected Records");
		this.deleteButton.addActionListener(listener);
		this.deleteButton.setFocusable(false);
		
		/********* Undo Button ********/
		this.undoButton = new JideButton("", Icons.getInstance().getUndo());
		this.undoButton.setToolTipText(Messages.lookup("Menu.92"));
		this.undoButton.addActionListener(listener);
		this.undoButton.setFocusable(false);
		// Stays disabled until setUndoEnabled(true) is called.
		this.undoButton.setEnabled(false);
		
		/********* Summary Button ********/
		this.summaryButton = new JideButton("", Icons.getInstance().getTableRefresh());
		this.summaryButton.setToolTipText(Messages.lookup("Menu.93"));
		this.summaryButton.addActionListener(listener);
		this.summaryButton.setFocusable(false);

		/********* Report Button ********/
		this.previewButton = new JideButton("", Icons.getInstance().getReport());
		this.previewButton.setToolTipText("Launch Report Preview");
		this.previewButton.addActionListener(listener);
		this.previewButton.setFocusable(false);

		/********* PDF Button ********/
		this.pdfButton = new JideButton("", Icons.getInstance().getPdf());
		this.pdfButton.setToolTipText("Launch PDF Report Preview");
		this.pdfButton.addActionListener(listener);
		this.pdfButton.setFocusable(false);
		
		/********* Export Button ********/
		this.exportButton = new JideButton("", Icons.getInstance().getExcel());
		this.exportButton.setToolTipText("Export Table to Excel (.xls)");
		this.exportButton.addActionListener(listener);
		this.exportButton.setFocusable(false);

		/********* Print Button ********/
		this.printButton = new JideButton("", Icons.getInstance().getPrinter());
		this.printButton.setToolTipText(Messages.lookup("Menu.96"));
		this.printButton.addActionListener(listener);
		this.printButton.setFocusable(false);

		this.recentButton = new JideButton("", Icons.getInstance().getTableRecent());
		this.recentButton.setToolTipText("Recently Viewed Tables");
		this.recentButton.addActionListener(listener);
		this.recentButton.setFocusable(false);

		/********* Chart Button ********/
		this.chartButton = new JideButton("", Icons.getInstance().getChart());
		this.chartButton.setToolTipText("Display Chart");
		this.chartButton.addActionListener(listener);
		this.chartButton.setFocusable(false);
		
		/********* Search Button ********/
		this.searchButton = new JideButton("", Icons.getInstance().getFind());
		this.searchButton.setToolTipText("Show/Hide Search Bar");
		this.searchButton.addActionListener(listener);
		this.searchButton.setFocusable(false);

		this.toggleModeButton = new JideButton("", Icons.getInstance().getMaxView());
		// The first tooltip comes from EditBar.21. The toggle branch compares against EditBar.45
		// and EditBar.46, so the first click acts only if this text equals one of them.
		this.toggleModeButton.setToolTipText(Messages.lookup("EditBar.21"));
		this.toggleModeButton.addActionListener(listener);
		this.toggleModeButton.setFocusable(false);

		this.setRollover(true);
		this.setFloatable(false);

		this.add(new JLabel("Actions:  "));
		
		this.add(this.newButton);
		this.add(this.copyButton);
		this.add(this.editButton);
		this.add(this.deleteButton);
		
		// Only the exact text "true" adds the button. setUndoEnabled still updates the button and
		// Options even when it is not on the bar.
		if (OptionsCache.getOptions().get("enableUndo").toString().equals("true")) {
			this.add(this.undoButton);
		}
		
		// Refresh is shown only for the "server" connect type; otherwise the button exists but is
		// never added.
		if (Database.getInstance().getConnectType().equals("server")) {
			this.add(this.summaryButton);
		}
	
		this.add(this.searchButton);
		
	    this.addSeparator();

		this.add(this.previewButton);

		this.add(this.pdfButton);
		this.add(this.printButton);
		this.add(this.exportButton);

		this.addSeparator();
		
		this.add(this.chartButton);
		this.addSeparator();
		this.add(this.recentButton);
		this.add(this.toggleModeButton);
		
	}

	/**
	 * True once the search button has been clicked at least once.
	 */
	public final boolean isSearchToggled() 
	{
		return searchToggled;
	}
	
	public final void setNewEnabled(boolean b) 
	{
		this.newButton.setEnabled(b);
		editBarState.setNewEntryEnabled(b);
	}

	public final void setCopyEnabled(boolean b) 
	{
		// Copy state is stored in the options under the copy-entry flag.
		editBarState.setCopyEntryEnabled(b);
		copyButton.setEnabled(b);
	}

	/**
	 * Edit and copy change together: this writes both buttons and both Options flags, overriding
	 * any earlier setCopyEnabled.
	 */
	public final void setEditEnabled(boolean b) 
	{
		this.editButton.setEnabled(b);
		this.copyButton.setEnabled(b);
		this.editBarState.setEditEntryEnabled(b);
		this.editBarState.setCopyEntryEnabled(b);
	}

	public final void setDeleteEnabled(boolean b) 
	{
		this.deleteButton.setEnabled(b);
		this.editBarState.setDeleteBatchEnabled(b);
	}
	
	public final void setPrintEnabled(boolean b) 
	{
		this.printButton.setEnabled(b);
		this.editBarState.setPrintReportEnabled(b);
	}

	public final void setPdfEnabled(boolean b) 
	{
		this.pdfButton.setEnabled(b);
		this.editBarState.setPdfReportEnabled(b);
	}

	/**
	 * Export has no Options flag; only the button changes.
	 */
	public final void setExportEnabled(boolean b) 
	{
		this.exportButton.setEnabled(b);
	}

	public final void setSearchEnabled(boolean b)
	{
		searchButton.setEnabled(b);
	}
	
	/**
	 * Preview writes the print-report flag, and setPrintEnabled then writes the same flag again,
	 * so it ends as b. PDF and export follow the same value.
	 */
	public final void setReportEnabled(boolean b) 
	{
		this.previewButton.setEnabled(b);
		this.editBarState.setPrintReportEnabled(b);
		
		this.setPrintEnabled(b);
		this.setPdfEnabled(b);
		this.setExportEnabled(b);
	}

	/**
	 * Chart state is stored in the options under the chart flag.
	 */
	public final void setChartEnabled(boolean b) 
	{
		chartButton.setEnabled(b);
		this.editBarState.setChartEnabled(b);
	}
	
	public final void setUndoEnabled(boolean b) 
	{
		undoButton.setEnabled(b);
		this.editBarState.setUndoEnabled(b);
	}
	
	/**
	 * Enable/disable the record, report and chart actions together.
	 */
	public final void setAllEnabled(boolean b) 
	{
		// Search and undo are left as they were. Export changes through setReportEnabled, and
		// print and PDF are set twice with the same value.
		this.setNewEnabled(b);
		this.setCopyEnabled(b);
		this.setEditEnabled(b);
		this.setDeleteEnabled(b);
		this.setReportEnabled(b);
		this.setChartEnabled(b);
		this.setPrintEnabled(b);
		this.setPdfEnabled(b);
	}

	public final void setDefaultState() 
	{
		// Only New ends enabled, and search is turned off. Export is disabled through
		// setReportEnabled(false), and undo keeps its current state.
		this.setNewEnabled(true);
		this.setCopyEnabled(false);
		this.setEditEnabled(false);
		this.setDeleteEnabled(false);
		this.setReportEnabled(false);
		this.setChartEnabled(false);
		this.setPrintEnabled(false);
		this.setSearchEnabled(false);
		this.setPdfEnabled(false);
	}
	
	/**
	 * Reads the button itself, not the Options flag.
	 */
	public final boolean isDeleteEnabled() {
		return this.deleteButton.isEnabled();
	}
}
