package com.alvalix.amphora;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgraph.JAutoComboBox;
import com.jgraph.autocombo.JAutoTextField;
import com.jidesoft.swing.JideTabbedPane;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.SpinnerDateModel;

/**
 * 
 * Panel used for display Vineyard details in the amphora window.
 * Components include vineyard and block selector combo boxes
 * along with block and vintage editing features.
 * 
 */
class VineyardPanel extends FormPanel 
{
        /** The panel's combo boxes*/
        private JAutoComboBox vineyardCombo, blockCombo, stageCombo; 
        /** The panel's calendar chooser, the panel note area, 
         * and cached value, last block query for the selected vineyard,
         * button for block chooser, list panel to hold chooser,
         * and main application object.
         */
        private DatePicker2 dateChooser;
        private String cachedValue;
        private JTextArea notesArea;
        private JButton selectButton;
        private JPanel listPanel;
        private String vineyardName;
        private JSpinner vintageSpinner;
        private Amphora amphora;
        /** The panel's block choosing component.
         */
        private BlockChooserPane selectionList;
        /**
         * Constructs the panel and accepts a parameter referring to the
         * main application object.
         * 
         * @param amphora Reference to the owner window for this panel
         */
        public VineyardPanel(Amphora amphora)
        {
                this.amphora = amphora;
                ActionListener listener;
                selectionList = new BlockChooserPane();
                dateChooser = new DatePicker2(new Date(), Formatters.getInstance().getCustomDateFormat());
                
                // Listener for the vineyard combo box and the "select" button.
                listener = new ActionListener() {
                        public final void actionPerformed(ActionEvent evt)
                        {
                                JOptionPane selectMessage;
                                Integer returnCode;
                                JDialog d;
                                
                                if(evt.getSource() == selectButton) {
                                        selectMessage = new JOptionPane(selectionList, JOptionPane.PLAIN_MESSAGE,JOptionPane.OK_CANCEL_OPTION);
                                        d = selectMessage.createDialog(VineyardPanel.this, Messages.getString("Vineyard.Select"));
                                        d.setVisible(true);
                                        returnCode = (Integer) selectMessage.getValue();
                                        if (returnCode != null && returnCode.intValue() == JOptionPane.OK_OPTION) { 
                                                if(selectionList.getSelectedBlocks().length>1) {
                                                        blockCombo.setSelectedItem(Messages.getString("Vineyard.Multiple"));
                                                } else {
                                                        blockCombo.setSelectedItem(selectionList.getSelectedBlock());
                                                }
                                        } else {
                                                selectionList.clearSelection();
                                        }
                                        d.dispose();
                                } else if(evt.getSource() == vineyardCombo) {
                                        ArrayList blockList = new ArrayList();
                                        Object[] blocks;
                                        if(!getVineyardSelection().equals("")) {
                                                blockCombo.removeAllItems();
                                                vineyardName = 
                "SELECT NAME FROM VINEYARD_BLOCKS WHERE VINEYARD='" +
                getVineyardSelection() + "' ORDER BY NAME;";
                                                blocks = queryColumn(vineyardName);
                                                for(int i=0;i<blocks.length;i++) {
                                                        blockCombo.addItem(blocks[i]);
                                                        blockList.add(blocks[i]);
                                                }
                                                selectionList.loadBlocks(getVineyardSelection());
                                                if(blockCombo.getItemCount() == 1 && !amphora.isLoggedIn()) {
                                                        blockCombo.setSelectedIndex(0);
                                                } else {
                                                        blockCombo.setSelectedItem(null);
                                                }                                               
                                        }
                                }
                        }
                };
                // Combobox config for block name 
                blockCombo = new JAutoComboBox(queryColumn("SELECT DISTINCT NAME FROM VINEYARD_BLOCKS ORDER BY NAME;"));
                blockCombo.setEditable(true); 
                blockCombo.setMaximumRowCount(10);
                blockCombo.setRenderer(new BlockRenderer());
                blockCombo.setSelectedItem(null);
                blockCombo.setStrict(false);
                if(amphora.getStatusText().equals("edit")) {
                        blockCombo.setCompletion(false);
                } else {
                        blockCombo.setCompletion(true);
                }
                // Combobox config for vineyard name
                vineyardCombo = new JAutoComboBox(queryColumn("SELECT NAME FROM VINEYARDS ORDER BY NAME;"));
                vineyardCombo.setEditable(true);
                vineyardCombo.setMaximumRowCount(10);
                vineyardCombo.addActionListener(listener);
                vineyardCombo.setRenderer(new VineyardRenderer());
                vineyardCombo.setSelectedItem(null);
                vineyardCombo.setStrict(false);
                if(amphora.getStatusText().equals("edit")) {
                        vineyardCombo.setCompletion(false);
                } else {
                        vineyardCombo.setCompletion(true);
                }
                if(vineyardCombo.getItemCount() == 1 && !amphora.getStatusText().equals("edit") &&
                                                !amphora.getStatusText().equals("newCopy")) {
                        vineyardCombo.setSelectedIndex(0);
                }
                // Combobox config for harvest stage
                stageCombo = new JAutoComboBox(getStageOptions());
                stageCombo.setEditable(true);
                stageCombo.setMaximumRowCount(10);
                stageCombo.getEditor().getEditorComponent().addMouseListener(mouseHandler);
                stageCombo.setSelectedItem(null);
                stageCombo.setStrict(false);
                if(amphora.getStatusText().equals("edit")) {
                        stageCombo.setCompletion(false);
                } else {
                        stageCombo.setCompletion(true);
                }
                // Spinner used for the vintage year
                vintageSpinner = new JSpinner(new SpinnerDateModel(getDefaultVintage(), null, null, Calendar.YEAR));
                vintageSpinner.setEditor(new JSpinner.DateEditor(vintageSpinner, 
                        Formatters.getInstance().getYearFormat().toPattern()));
                vintageSpinner.addMouseListener(mouseHandler);
                ((JSpinner.DefaultEditor)vintageSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);
                // Config of button used for block selection.
                selectButton = new JButton("", Icons.getInstance().getTableSelect());
                selectButton.addActionListener(listener);
                selectButton.setToolTipText(Messages.getString("Vineyard.Select"));
                JScrollPane controlScroller = new JScrollPane(selectionList);
                listPanel = new JPanel(new BorderLayout());
                listPanel.add(controlScroller,BorderLayout.CENTER);
                // Configuration of panel used for vineyard notes.
                JPanel notePanel = new JPanel(new BorderLayout());
                notePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
                notesArea = new JTextArea(10, 25);
                notesArea.setLineWrap(true);
                notesArea.setWrapStyleWord(true);
                JScrollPane noteScroller = new JScrollPane(notesArea,JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                                                                                                        JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
                notesArea.addMouseListener(mouseHandler);
                notePanel.add(noteScroller,BorderLayout.CENTER);
                // Build the general tab with JGoodies
                FormLayout vineyardLayout = new FormLayout("fill:pref:grow, 5dlu,fill:pref:grow,"+ 
                                                                                                        "3dlu,fill:pref","p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu,"+
                        "p, 3dlu,p, 3dlu");
                PanelBuilder vineyardBuilder = new PanelBuilder(vineyardLayout);
                vineyardBuilder.border(Borders.TABBED_DIALOG);
                CellConstraints cc = new CellConstraints();
                vineyardBuilder.addLabel(Messages.getString("Dialog.Date"), cc.xy(1, 3));
                vineyardBuilder.add(dateChooser,cc.xyw(3, 3,1));
                vineyardBuilder.addLabel(Messages.getString("Vineyard.Vintage"), cc.xy(1, 5));
                vineyardBuilder.add(vintageSpinner,cc.xyw(3, 5,1));
                vineyardBuilder.addSeparator("", cc.xyw(1, 7,3));
                vineyardBuilder.addLabel(Messages.getString("Vineyard.Vineyard"), cc.xy(1, 9));
                vineyardBuilder.add(vineyardCombo,cc.xyw(3, 9,1));
                vineyardBuilder.addLabel(Messages.getString("Vineyard.Block"), cc.xy(1, 11));
                vineyardBuilder.add(blockCombo, cc.xyw(3, 11,1));
                vineyardBuilder.add(selectButton,cc.xyw(5, 11,1));
                vineyardBuilder.addSeparator("", cc.xyw(1, 13,3));
                vineyardBuilder.addLabel("Stage", cc.xy(1, 15));
                vineyardBuilder.add(stageCombo,cc.xyw(3, 15,1));
                JideTabbedPane tabbedPane = new JideTabbedPane();
                tabbedPane.setTabShape(3);
                tabbedPane.addTab(Messages.getString("Dialog.General"), vineyardBuilder.getPanel());
                tabbedPane.addTab(Messages.getString("Dialog.Note"), notePanel);
                tabbedPane.setMnemonicAt(0, KeyEvent.VK_G);
                tabbedPane.setMnemonicAt(1, KeyEvent.VK_N);
                this.add(tabbedPane);
        }
        
        /**
         * Returns the default year for vintage selection 
         * @return the default year for vintage selection
         */
        public final Date getDefaultVintage()
        {
                String startVintage = OptionsCache.getOptions().get("vintageStart").toString();
                Calendar d = Calendar.getInstance();

                // If the start vintage isn't specified in the options, or if the current
                // month is before the starting month, just set the default year to the current year.
                if(startVintage.equals("Not Specified") || 
                                startVintage.equals("") || startVintage == null || 
                                d.get(Calendar.MONTH) < Integer.parseInt(startVintage)) {
                        return d.getTime();
                }
                // Since the current month is equal to or greater that the vintage range start
                // month, add one to the current year.
                d.roll(Calendar.YEAR, 1);
                return d.getTime();
        }

        /**
         * Returns an array of default values and kludge for the stage list.
         * 
         * @return the default list of harvest stages
         */
        public final Object[] getStageOptions()
        {
                final String[] defaultStageNames = {"Budbreak","Inflorescence","Fruit Set","Veraison","Harvest"};
                ArrayList<String> stageList = new ArrayList<String>();
                ResultSet rs;
                String query;
                String newValue = "";

                // Put default values in combo, to ensure they are listed first
                // It also makes sure they are listed when we fetch the results
                for(int i=0; i< defaultStageNames.length; i++) {
                        stageList.add(defaultStageNames[i]);
                }
                // Get stages already stored in the database.
                query = "SELECT DISTINCT STAGE FROM VINEYARD_STAGES";
                rs = Database.getInstance().executeQuery(query);
                try {
                        while(rs.next()) {
                                newValue = rs.getString(1);
                                if(!stageList.contains(newValue) &&
                                                newValue != null &&
                                                !newValue.equals("")) {
                                        stageList.add(newValue);
                                }
                        }

                } catch(SQLException e) {
                        e.printStackTrace();
                } finally {
                        try {
                                rs.close();
                        } catch(SQLException e) {
                                e.printStackTrace();
                        }
                }
                // Convert the list into an array.
                return stageList.toArray();
        }
       /** 
         * Gets the block name, trims whitespace, and escapes apostrophes.
         * @return the block name, trims whitespace, and escapes apostrophes.
         */
        public final String getBlockName()
        {
                if(blockCombo.getSelectedItem() != null) {
                        return ((JAutoTextField) blockCombo.getEditor().getEditorComponent()).getText().trim().replaceAll("'","''");
                } else {
                        return "";
                }
        }
        /**
         * Returns a selected item list
         * @return the currently selected items
         */
        public final Object[] getSelectedItems()
        {
                return selectionList.getSelectedBlocks();
        }
        /** 
         * Gets the stage name, trims whitespace, and escapes apostrophes.
         * @return the stage name, trims whitespace, and escapes apostrophes.
         */
        public final String getStageName()
        {
                if(stageCombo.getSelectedItem() != null) {
                        return ((JAutoTextField) stageCombo.getEditor().getEditorComponent()).getText().trim().replaceAll("'","''");
                } else {
                        return "";
                }
        }
        /**
         * Returns the date value as formatted text
         * @return the date value as formatted text
         */
        public final String getDateText()
        {
                Date d = dateChooser.getDate();
                return Formatters.getInstance().getDateFormat().format(d);
        }
        /**
         * Gets the cached value
         * @return the cached value
         */
        public final String getCachedValue()
        {
                return cachedValue;
        }
        /** 
         * Gets the notes text and escapes apostrophes.
         * @return the notes text
         */
        public final String getNotes()
        {
                return notesArea.getText().replaceAll("'", "''");
        }
        /** 
         * Gets the vineyard name and returns it. Escapes apostrophes, and trims whitespace.
         * @return the vineyard name
         */
        public final String getVineyardSelection()
        {
                if(vineyardCombo.getSelectedItem() != null) {
                        return ((JAutoTextField) vineyardCombo.getEditor().getEditorComponent()).getText().trim().replaceAll("'","''");
                } else {
                        return "";
                }
        }
        /**
         * Gets the vintage for the batch
         * @return the vintage
         */
        public final String getVintage()
        {
                Date value = (Date) vintageSpinner.getValue();
                return Formatters.getInstance().getYearFormat().format(value);
        }
        /**
         * Sets the block name
         * @param blockName block name to be set for the combo.
         */
        public final void setBlockName(String blockName)
        {
                blockCombo.setSelectedItem(blockName);
        }
        /**
         * Sets the stage name
         * @param stageName stage name to be set for the combo.
         */
        public final void setStageName(String stageName)
        {
                stageCombo.setSelectedItem(stageName);
        }
        /*
         * Sets the vintage for the spinner
         * @param newVintage the vintage year to be selected
         */
        public final void setVintage(String newVintage)
        {
                int value;
                Date d;
                Calendar c;

                if(!newVintage.equals("")) {
                        value = Integer.parseInt(newVintage);
                        c = Calendar.getInstance();
                        c.set(Calendar.YEAR, value);
                        d = c.getTime();
                        vintageSpinner.setValue(d);
                } 
        }
        /**
         * Sets whether or not the select button should be
         * made visible, or not.
         * 
         * @param visible visibility of the select button
         */
        public final void setSelectButtonVisible(boolean visible)
        {
                selectButton.setVisible(visible);
        }
        /** 
         * This method sets the panel's date chooser to date "d."
         * @param d the date to be set
         */
        public final void setDate(Date d)
        {
                try {
                        dateChooser.setDate(d);
                } catch(Exception e) {
                        e.printStackTrace();
                }
        }
        /**
         * Sets the cached value to "in"
         * @param in the value to be cached
         */
        public final void setCachedValue(String in)
        {
                cachedValue = in;
        }
        /** 
         * This method sets the panel's block note area to "in"
         * @param in the text to used for the notes
         */
        public final void setNotes(String in)
        {
                notesArea.setText(in);
        }
        /**
         * Sets the currently selected vineyard for the combobox
         * @param vineyard the vineyard to be selected
         */
        public final void setVineyardSelection(String vineyard)
        {
                vineyardCombo.setSelectedItem(vineyard);
        }
}
