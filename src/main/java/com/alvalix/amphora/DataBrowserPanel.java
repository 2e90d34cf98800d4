/*
 * Builds a panel where the user picks one of two fixed table names, sees that table's column
 * labels in a multi-select list, and has a searchable text area. Choosing a table fires the item
 * listener, which calls getColumnNames; that method runs a SELECT on the chosen table and reads
 * the labels from the result metadata. A shared mouse handler shows the application's cell popup
 * menu on text components and enables its entries based on the current text, selection and
 * clipboard.
 */
package com.alvalix.amphora;

import com.jidesoft.swing.SearchableUtils;

import java.awt.Toolkit;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.text.JTextComponent;

// === Data browser panel for raw tables
class DataBrowserPanel extends JPanel {

	// === Instance variables
	private Amphora amphora;
	private JComboBox tableCombo;
	private JTextArea textArea;
	private JList columnList;
	/**
	 * Holds the labels from the last getColumnNames call, replaced on each call and set to an
	 * empty array when the query fails.
	 */
	private String[] columnNames;

	// === Constructor
	public DataBrowserPanel(Amphora amp) {

		amphora = amp;
		
		// === Context menu
		MouseAdapter mouseHandler = new MouseAdapter() {

			// Acts only for text components and only on the platform's popup trigger; the clicked
			// component is recorded as the focused one for the menu's actions.
			public final void showContextMenu(MouseEvent e) {
				if (e.getSource() instanceof JTextComponent) {
					if (e.isPopupTrigger()) {
						Options cellOptions = amphora.getOptions();
						cellOptions.getCellPopupMenu().show(e.getComponent(), e.getX(), e.getY());
						amphora.getOptions().setFocusedComponent(e.getComponent());

						// Enable the select all option
						JTextComponent text = (JTextComponent) e.getComponent();
						if (text.getText().equals("")) {
							cellOptions.setSelectAllEnabled(false);
						} else {
							cellOptions.setSelectAllEnabled(true);
						}

						// Disable the cut,copy,delete options, if no text is selected,
						// otherwise enable them
						if (text.getSelectedText() == null) {
							cellOptions.setCutEnabled(false);
							cellOptions.setCopyEnabled(false);
							cellOptions.setClearEnabled(false);
						} else {
							cellOptions.setCutEnabled(true);
							cellOptions.setCopyEnabled(true);
							cellOptions.setClearEnabled(true);
						}

						// Disable the paste option, if no text has been copied,
						// otherwise enable them
						if (Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null) == null) {
							cellOptions.setPasteEnabled(false);
						} else {
							cellOptions.setPasteEnabled(true);
						}
					}
				}
			}

			@Override
			public final void mousePressed(MouseEvent e) {
				// Called on both press and release because platforms differ in which of the two
				// reports the popup trigger.
				showContextMenu(e);
			}

			@Override
			public final void mouseReleased(MouseEvent e) {
				showContextMenu(e);
			}
		};
		
		// === Item listener for table selection
		ItemListener tableHandler = new ItemListener() {

			@Override
			public final void itemStateChanged(ItemEvent e) {
				// Item events arrive for both the deselected and the newly selected item, so the
				// column list is rebuilt for each.
				if (e.getSource() == tableCombo) {
					columnList.setListData(getColumnNames());
				}
			}
		};

		// === Table names
		String[] tableNames = {"fermentation", "measurements"};
		tableCombo = new JComboBox(tableNames);
		tableCombo.setEditable(true);
		// The mouse listener goes on the editor component fetched while the combo is editable; the
		// combo is then shown as non-editable.
		tableCombo.getEditor().getEditorComponent().addMouseListener(mouseHandler);
		tableCombo.setEditable(false);
		// Clearing the selection before the item listener is attached keeps construction from
		// querying the database.
		tableCombo.setSelectedItem(null);
		tableCombo.addItemListener(tableHandler);
		
		// === Column list
		columnList = new JList();
		columnList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		columnList.setVisibleRowCount(20);		
		JScrollPane listScrollPane = new JScrollPane(columnList);
				
		// === Text area
		textArea = new JTextArea(10, 25);
		textArea.setLineWrap(false);
		textArea.setWrapStyleWord(false);
		SearchableUtils.installSearchable(textArea);
		JScrollPane scrollPane = new JScrollPane(textArea);
		textArea.addMouseListener(mouseHandler); // Context menu
		
		// Add components
		add(tableCombo);
		add(listScrollPane);
		add(scrollPane);
	}	

	// === Get column names for selected table
	public final String[] getColumnNames() {
		String testTable = getSelectedTable();
		String testSQL = "SELECT * FROM " + testTable;
		
		// Perform query
		ResultSet testResults = Database.getInstance().executeQuery(testSQL);
		try {
			ResultSetMetaData metaData = testResults.getMetaData();
			int columns = metaData.getColumnCount();
			columnNames = new String[columns];
			for (int i = 0; i < columns; i++) {
				// JDBC column indexes start at 1, so array slot i holds column i + 1; labels are
				// read, so column aliases appear as written.
				columnNames[i] = metaData.getColumnLabel(i + 1);
			}
		} catch (SQLException e) {
			// On a failed query the list gets no entries and the error message is shown to the
			// user.
			columnNames = new String[0];
			Messages.showError(this, e.getMessage());
		} finally {
			try {
				testResults.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		// Return
		return columnNames;
	}


	// === Get values
	public final String getSelectedTable() {
		if (tableCombo.getSelectedItem() != null) {
			// Single quotes are doubled, e.g. o'brien becomes o''brien; with nothing selected the
			// empty string is returned.
			return tableCombo.getSelectedItem().toString().replaceAll("'", "''");
		} else {
			return "";
		}
	}
	
	public final Object[] getSelectedColumns() {
		return columnList.getSelectedValues();
	}
}
