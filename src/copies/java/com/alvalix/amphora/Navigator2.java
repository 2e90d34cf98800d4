/*
 * Builds the right-aligned action toolbar for the main results table and routes each button click
 * to the owning Amphora window. One shared listener tells the buttons apart by event source and
 * reads the current status text and table selection at click time. Most setXxxEnabled methods
 * switch a button together with a paired setting on the ResultsView taken from the owner, which
 * keeps the two in step. resetState and setAllEnabled apply these methods in bulk. The undo and
 * server buttons are added only when the options or stored preferences call for them.
 */
package com.alvalix.amphora;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.prefs.Preferences;

import javax.help.HelpBroker;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JToolBar;

/**
 * Toolbar of record, report and view actions for the main results table.
 * Components can retrieve it by calling Amphora.getToolbar().
 */
class Navigator2 extends JToolBar {

	/**
	 * Owner window that receives most actions and supplies the table, status and options.
	 */
	private Amphora amphora;

	private JButton editButton, newButton, deleteButton;
    private JButton reportButton, chartButton, undoButton;
    private JButton printButton, pdfButton;
private JButton toggleButton, serverButton, copyButton, excelButton, helpButton;
/**
 * ResultsView from the owner's options; the enable methods mirror button state into it.
 */
private ResultsView controller;

    /**
     * Preference node for this class's package, read once in the constructor for the connection
     * type.
     */
    private Preferences preferences = Preferences.userNodeForPackage(getClass());

    public Navigator2(Amphora owner) {
        amphora = owner;
        controller = amphora.getOptions();
        // FlowLayout replaces the toolbar's default layout so the buttons line up at the right
        // edge, with 5-pixel horizontal and 2-pixel vertical gaps.
        setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 2));
        // One listener serves every button except help, so each branch compares event.getSource()
        // against a button field.
        ActionListener buttonListener = new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent event) {
                // The status text is passed on as the batch name to the form, record and delete
                // calls.
                String batchname = amphora.getStatus();
                // getSelectedRow returns -1 when nothing is selected; only the copy branch checks
                // for that.
                int itemIndex = amphora.getMainTable().getSelectedRow();
                int[] rowIndeces = amphora.getMainTable().getSelectedRows();
                if (event.getSource() == newButton) {
                    amphora.setEditMode("new");
                    amphora.openForm(batchname, false);
                } else if (event.getSource() == editButton) {
                    amphora.setEditMode("edit");
                    amphora.openRecord(batchname, itemIndex);
                } else if (event.getSource() == copyButton) {
                    if (itemIndex >= 0) {
                        amphora.setEditMode("newCopy");
                        amphora.openRecord(batchname, itemIndex);
                    }
                } else if (event.getSource() == deleteButton) {
                    amphora.setEditMode("delete");
                    amphora.deleteRecords(batchname, rowIndeces);
                } else if (event.getSource() == reportButton) {
                    amphora.runReport("");
                } else if (event.getSource() == serverButton) {
                    // The status text picks the action. Some prefixes and exact texts open the
                    // selected report, another set of prefixes opens the selected batch record,
                    // and any other status reloads the results for that status.
                    String s = amphora.getStatus();
                    if (s.startsWith(Messages.getString("EditBar.32"))
                            || s.startsWith(Messages.getString("EditBar.33")) || s.startsWith(Messages.getString("EditBar.34"))
                            || s.startsWith(Messages.getString("EditBar.35")) || s.startsWith(Messages.getString("EditBar.36"))
                            || s.equals(Messages.getString("ChooserPane.233")) || s.equals(Messages.getString("ChooserPane.234"))
                            || s.equals(Messages.getString("ChooserPane.235")) || s.equals(Messages.getString("ChooserPane.236"))
                            || s.equals(Messages.getString("ChooserPane.237")) || s.equals(Messages.getString("ChooserPane.238"))
                            || s.equals(Messages.getString("ChooserPane.239"))
                            || s.startsWith(Messages.getString("EditBar.37"))) {
                        amphora.openReport(amphora.getSelectedReport());
                    } else if (s.startsWith(Messages.getString("EditBar.38"))
                            || s.startsWith(Messages.getString("EditBar.39")) || s.startsWith(Messages.getString("EditBar.40"))
                            || s.startsWith(Messages.getString("EditBar.41")) || s.startsWith(Messages.getString("EditBar.42"))) {
                        amphora.openBatchRecord(amphora.getSelectedReport(), false);
                    } else {
                        amphora.displayResults(amphora.getStatus());
                    }
                } else if (event.getSource() == pdfButton) {
                    amphora.runReport("pdf");
                } else if (event.getSource() == excelButton) {
                	// The exporter is built from the main table and the owner; the created object
                	// is not kept.
                	new ExcelExporter(
							amphora.getMainTable(), amphora);
                } else if (event.getSource() == printButton) {
                    amphora.runReport("print");
                } else if (event.getSource() == chartButton) {
                    amphora.showChart();
                } else if (event.getSource() == toggleButton) {
                    // The toggle's state lives in its tooltip text. The EditBar.45 text hides the
                    // detail pane and switches to the EditBar.46 text with the restore icon, and
                    // that text collapses the split pane and switches back. A tooltip matching
                    // neither text makes the click do nothing.
                    if (toggleButton.getToolTipText().equals(Messages.getString("EditBar.45"))) {
                        amphora.hideDetailPane();
                        toggleButton.setToolTipText(Messages.getString("EditBar.46"));
                        toggleButton.setIcon(Icons.getInstance().getDataRestore());
                    } else if (toggleButton.getToolTipText().equals(
                            Messages.getString("EditBar.46"))) {
                        amphora.collapseSplitPane();
                        toggleButton.setToolTipText(Messages.getString("EditBar.45"));
                        toggleButton.setIcon(Icons.getInstance().getViews());
                    }
                } else if (event.getSource() == undoButton) {
                    try {
                        // Rolls back uncommitted work on the shared database connection, then
                        // reloads the table and disables undo through the owner's toolbar. On
                        // failure the error is shown and undo stays enabled.
                        final Connection conn = Database.getInstance().getConnection();
                        conn.rollback();
                        amphora.displayResults(amphora.getStatus());
                        amphora.getToolbar().setUndoEnabled(false);
                    } catch (SQLException e) {
                        e.printStackTrace();
                        MessageDialogs.showError(Navigator2.this, e.getMessage());
                    }
                }
            }
        };

        // Button borders are painted except under the Mac look and feel.
        final boolean showButtonBorder = !amphora.isMacSystemLaf();
        newButton = new JButton("", Icons.getInstance().getNewItem());
        newButton.setToolTipText("Create New Record");
        newButton.addActionListener(buttonListener);
        // A non-focusable button leaves keyboard focus where it was, such as on the table, when
        // clicked.
        newButton.setFocusable(false);
        newButton.setBorderPainted(showButtonBorder);
        copyButton = new JButton("", Icons.getInstance().getCopy());
        copyButton.setToolTipText("Create New Record from Copy of Selected Record");
        copyButton.addActionListener(buttonListener);
        copyButton.setFocusable(false);
        copyButton.setBorderPainted(showButtonBorder);
        editButton = new JButton("", Icons.getInstance().getWrite());
        editButton.setToolTipText("Edit/View Selected Record");
        editButton.addActionListener(buttonListener);
        editButton.setFocusable(false);
        editButton.setBorderPainted(showButtonBorder);
        deleteButton = new JButton("", Icons.getInstance().getDeleteRed());
        deleteButton.setToolTipText("Delete Selected Records");
        deleteButton.addActionListener(buttonListener);
        deleteButton.setFocusable(false);
        deleteButton.setBorderPainted(showButtonBorder);
        undoButton = new JButton("", Icons.getInstance().getUndo());
        undoButton.setToolTipText(Messages.getString("Menu.92"));
        undoButton.addActionListener(buttonListener);
        undoButton.setFocusable(false);
        // Undo starts disabled until setUndoEnabled(true) is called.
        undoButton.setEnabled(false);
        undoButton.setBorderPainted(showButtonBorder);
        serverButton = new JButton("", Icons.getInstance().getServer());
        serverButton.setToolTipText(Messages.getString("Menu.93"));
        serverButton.addActionListener(buttonListener);
        serverButton.setFocusable(false);
        serverButton.setBorderPainted(showButtonBorder);
        reportButton = new JButton("", Icons.getInstance().getReport());
        reportButton.setToolTipText("Launch Report Preview");
        reportButton.addActionListener(buttonListener);
        reportButton.setFocusable(false);
        reportButton.setBorderPainted(showButtonBorder);
        pdfButton = new JButton("", Icons.getInstance().getPdf());
        pdfButton.setToolTipText("Launch PDF Report Preview");
        pdfButton.addActionListener(buttonListener);
        pdfButton.setFocusable(false);
        pdfButton.setBorderPainted(showButtonBorder);
        excelButton = new JButton("", Icons.getInstance().getExcel());
        excelButton.setToolTipText("Export Table to Excel (.xls)");
        excelButton.addActionListener(buttonListener);
        excelButton.setFocusable(false);
        excelButton.setBorderPainted(showButtonBorder);
        printButton = new JButton("", Icons.getInstance().getPrinter());
        printButton.setToolTipText(Messages.getString("Menu.96"));
        printButton.addActionListener(buttonListener);
        printButton.setFocusable(false);
        printButton.setBorderPainted(showButtonBorder);
        chartButton = new JButton("", Icons.getInstance().getChart());
        chartButton.setToolTipText("Display Chart");
        chartButton.addActionListener(buttonListener);
        chartButton.setFocusable(false);
        chartButton.setBorderPainted(showButtonBorder);
        helpButton = new JButton("", Icons.getInstance().getHelp());
        helpButton.setToolTipText("Display Program Help");
        helpButton.setFocusable(false);
        helpButton.setBorderPainted(showButtonBorder);
        // The help button has no action listener; the help broker opens the editRecord topic when
        // it is pressed.
        HelpBroker hb = amphora.getOptions().getHelpBroker();
        hb.enableHelpOnButton(helpButton, "editRecord", hb.getHelpSet());
        toggleButton = new JButton("", Icons.getInstance().getViews());
        toggleButton.setToolTipText(Messages.getString("EditBar.21"));
        toggleButton.addActionListener(buttonListener);
        toggleButton.setFocusable(false);
        toggleButton.setBorderPainted(showButtonBorder);

        setRollover(true);
        setFloatable(false);
        add(new JLabel("Actions:  "));
        add(newButton);
        add(copyButton);
        add(editButton);
        add(deleteButton);
        // Undo is shown only when the enableUndo option equals "true".
        if (OptionsCache.getOptions().get("enableUndo").equals("true")) {
               add(undoButton); 
        }
        // The server button appears only for the server connection type; without a stored value
        // the type is embed.
        if (preferences.get("connectType", "embed").equals("server")) {
            add(serverButton); 
        }
        addSeparator();
        add(reportButton);
        add(pdfButton);
        add(excelButton);
        add(printButton);
        addSeparator();
        add(chartButton);
        addSeparator();
        add(helpButton);
        addSeparator();
        add(toggleButton);
    }

    public final void setNewEnabled(boolean state) {
        newButton.setEnabled(state);
        controller.setNewEnabled(state);
    }
    /**
     * Copy is paired with the view's setOpenEnabled. setEditEnabled sets both of these as well, so
     * whichever runs last wins.
     */
    public final void setCopyEnabled(boolean state) {
        controller.setOpenEnabled(state);
        copyButton.setEnabled(state);
    }

    /**
     * Enables editing and copying together, plus the view's setSelectAllEnabled and
     * setOpenEnabled.
     */
    public final void setEditEnabled(boolean state) {
        editButton.setEnabled(state);
        copyButton.setEnabled(state);
        controller.setSelectAllEnabled(state);
        controller.setOpenEnabled(state);
    }

    /**
     * Delete is paired with the view's setPasteEnabled; isDeleteEnabled reads back this button's
     * state.
     */
    public final void setDeleteEnabled(boolean state) {
        deleteButton.setEnabled(state);
        controller.setPasteEnabled(state);
    }

    /**
     * Print is paired with the view's setFindEnabled.
     */
    public final void setPrintEnabled(boolean state) {
        printButton.setEnabled(state);
        controller.setFindEnabled(state);
    }

    /**
     * PDF is paired with the view's setFavoritesEnabled.
     */
    public final void setPdfEnabled(boolean state) {
        pdfButton.setEnabled(state);
        controller.setFavoritesEnabled(state);
    }

    /**
     * Only the Excel button changes; no view setting is paired with it.
     */
    public final void setExcelEnabled(boolean state) {
        excelButton.setEnabled(state);
    }

    /**
     * Also sets the view's setDuplicateEnabled and cascades to print, PDF and Excel, so turning
     * reports off disables every export button.
     */
    public final void setReportEnabled(boolean state) {
        reportButton.setEnabled(state);
        controller.setDuplicateEnabled(state);
        setPrintEnabled(state);
        setPdfEnabled(state);
        setExcelEnabled(state);
    }

    /**
     * Chart is paired with the view's setSaveEnabled.
     */
    public final void setChartEnabled(boolean state) {
        chartButton.setEnabled(state);
        controller.setSaveEnabled(state);
    }

    /**
     * Neither setAllEnabled nor resetState changes undo, help, server or the view toggle.
     */
    public final void setUndoEnabled(boolean state) {
        undoButton.setEnabled(state);
        controller.setUndoEnabled(state);
    }

    /**
     * Print and PDF are set twice with the same value, once through setReportEnabled and once
     * directly; Excel changes only through setReportEnabled.
     */
    public final void setAllEnabled(boolean state) {
        setNewEnabled(state);
        setCopyEnabled(state);
        setEditEnabled(state);
        setDeleteEnabled(state);
        setReportEnabled(state);
        setChartEnabled(state);
        setPrintEnabled(state);
        setPdfEnabled(state);
    }
    /**
     * Leaves only New enabled. Copy, edit, delete, report with its exports, and chart are all
     * turned off.
     */
    public final void resetState() {
        setNewEnabled(true);
        setCopyEnabled(false);
        setEditEnabled(false);
        setDeleteEnabled(false);
        setReportEnabled(false);
        setChartEnabled(false);
        setPrintEnabled(false);
        setPdfEnabled(false);
    }

    public final boolean isDeleteEnabled() {
        return deleteButton.isEnabled();
    }

}
