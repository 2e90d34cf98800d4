/*
 * Lets the user pick one of two fixed table names and lists that table's column labels, which are
 * read from the result set metadata of a SELECT * query on it. Choosing a table in the combo fires
 * the item listener, which calls getColumnNames and replaces the list contents. Callers then read
 * the chosen table and columns through getSelectedTable and getSelectedValues. One mouse listener,
 * shared by the combo's editor and the detail area, shows the application's edit popup and sets
 * its entries to match the clicked text and the clipboard.
 */
package com.alvalix.amphora;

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

/**
 * 
 * Panel used for browser underlying data table structure
 * in the amphora window.
 * 
 */
class TableBrowserPanel extends JPanel 
{
        /** The panel's table combo box*/
        private JComboBox tableCombo; 
        /**
         * Shows the column labels of the selected table, and several separate ranges of columns
         * can be selected at once.
         */
        private JList columnList;
        /**
         * Holds the labels from the latest getColumnNames call, or an empty array after a failed
         * query.
         */
        private String[] columnNames;
        private JTextArea detailArea;
        /**
         * Supplies, through getOptions, the helper whose edit popup and enable flags the mouse
         * listener drives.
         */
        private Amphora amphora;
        /**
         * Constructs the panel and accepts a parameter referring to the
         * main application object.
         * 
         */
        public TableBrowserPanel(Amphora amphora)
        {
                ItemListener comboListener;
                MouseAdapter listener;
                this.amphora = amphora;
                String[] commList = {"fermentation","measurements"};
                
                listener = new MouseAdapter() {
                        private final void showPopup(MouseEvent evt)
                        {
                                ResultsView helper;
                                
                                // Only text components react, and only on the platform's popup
                                // trigger, so every other click does nothing.
                                if (evt.getSource() instanceof JTextComponent && evt.isPopupTrigger()) {
                                        helper = amphora.getOptions();
                                        helper.getEditPopup().show(evt.getComponent(), evt.getX(), evt.getY());
                                        amphora.getOptions().setContentComponent(evt.getComponent());
                                        JTextComponent comp = (JTextComponent) evt.getComponent();
                                        // Refresh is enabled only when the clicked component holds
                                        // text, and cut, copy and delete only when some of that
                                        // text is selected.
                                        if(comp.getText().equals("")) {
                                                helper.setRefreshEnabled(false);
                                        } else {
                                                helper.setRefreshEnabled(true);
                                        } 
                                        if(comp.getSelectedText() == null) {
                                                helper.setCutEnabled(false);
                                                helper.setCopyEnabled(false);
                                                helper.setDeleteEnabled(false);
                                        } else {
                                                helper.setCutEnabled(true);
                                                helper.setCopyEnabled(true);
                                                helper.setDeleteEnabled(true);
                                        }
                                        // The lock entry follows the system clipboard: it is
                                        // disabled when getContents returns null and enabled
                                        // otherwise.
                                        if(Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null) == null) {
                                                helper.setLockEnabled(false);
                                        } else {
                                                helper.setLockEnabled(true);
                                        }
                                }
                        }
                        // Both press and release are checked because platforms differ on which of
                        // the two reports isPopupTrigger.
                        public final void mousePressed(MouseEvent evt)
                        {
                                showPopup(evt);
                        }
                        public final void mouseReleased(MouseEvent evt)
                        {
                                showPopup(evt);
                        }
                };
                
                comboListener = new ItemListener() {
                        public final void itemStateChanged(ItemEvent evt)
                        {                               
                                // JComboBox fires this for the deselected item as well as the
                                // newly selected one, so switching between tables reloads the list
                                // twice, each time from the current selection.
                                if(evt.getSource() == tableCombo) {
                                        columnList.setListData(getColumnNames());
                                }
                        }
                };
                
                // Combobox config for table name 
                tableCombo = new JComboBox(commList);
                tableCombo.setEditable(true);
                tableCombo.getEditor().getEditorComponent().addMouseListener(listener);
                tableCombo.setEditable(false);
                // Starts with no table chosen, and because the item listener is added only after
                // this line, construction runs no column query.
                tableCombo.setSelectedItem(null);
                tableCombo.addItemListener(comboListener);
                columnList = new JList();
                columnList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
                columnList.setVisibleRowCount(20);
                JScrollPane scroller = new JScrollPane(columnList);
                // Configuration of text area used for table details
               detailArea = new JTextArea(10, 25);
               detailArea.setLineWrap(false);
               detailArea.setWrapStyleWord(false);
               JScrollPane detailScroller = new JScrollPane(detailArea);
               detailArea.addMouseListener(listener);
                add(tableCombo);
                add(scroller);
                add(detailScroller);
                
        }
       /**
        * Queries the whole selected table only to read its metadata. Column labels are numbered
        * from 1, hence i+1, so a table with 3 columns puts the labels for indices 1 to 3 into
        * array slots 0 to 2. On an SQLException the result is an empty array and the error message
        * is shown in a dialog, and the result set is closed in the finally block.
        */
       public final String[] getColumnNames()
       {
               String selection = getSelectedTable();
               String query = "SELECT * FROM " + selection;
               ResultSet rs = Database.getInstance().executeQuery(query);
               ResultSetMetaData rsmd;
               int nColumns;
               
               try {
                       rsmd = rs.getMetaData();
                       nColumns = rsmd.getColumnCount();
                       columnNames = new String[nColumns];
                       for(int i=0;i<nColumns;i++) {
                               columnNames[i] = rsmd.getColumnLabel(i+1);
                       }
               } catch(SQLException e) {
                       columnNames = new String[0];
                       MessageDialogs.showError(this, e.getMessage());
               } finally {
                       try {
                               rs.close();
                       } catch(SQLException e) {
                               e.printStackTrace();
                       }
               }
               return columnNames;
       }
       public final String getSelectedTable()
       {
               if(tableCombo.getSelectedItem() != null) {
                       // Apostrophes are doubled as in SQL string literals, so a'b becomes a''b,
                       // and an empty string is returned when nothing is selected.
                       return tableCombo.getSelectedItem().toString().replaceAll("'","''");
               } else {
                       return "";
               }
       }
       public final Object[] getSelectedValues()
       {
               // Returns the selected column labels in list order, or an empty array when none are
               // selected.
               return columnList.getSelectedValues();
       }
}
