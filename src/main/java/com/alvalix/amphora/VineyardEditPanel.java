/*
 * Edit form for one vineyard record, laid out in three tabs: the general fields, notes, and the
 * blocks linked to the vineyard. Region, grower and appellation are editable auto-completing
 * combos seeded with the distinct values already stored in VINEYARDS. Getters return trimmed text
 * with single quotes doubled for SQL, while setters take plain text. The two contact buttons send
 * the current name or grower through the contact dialog and write the result back, and loadBlocks
 * fills the blocks tab for a given vineyard key.
 */
package com.alvalix.amphora;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jidesoft.swing.AutoCompletionComboBox;
import com.jidesoft.swing.JideTabbedPane;
import com.jidesoft.swing.SearchableUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

class VineyardEditPanel extends FormPanel 
{
    private AutoCompletionComboBox regionCombo, 
    							growerCombo, 
    							appellationCombo;
    
    /**
     * Record key set by the caller and returned by getKey; it is shown in no field and is null
     * until setKey is called.
     */
    private String key;
    private JTextField nameField;
    private JTextArea notesArea;
    private JButton nameContactButton, growerContactButton;
    private JList blocksList;
    private JLabel blocksLabel;
    private Amphora amphora;
    
	/**
	 * Round trip for the contact buttons: the getter doubles quotes, the dialog receives that
	 * text, and the result has "''" turned back into "'" before being set, so the field shows
	 * plain apostrophes.
	 */
	class Handler implements ActionListener
	{
		public final void actionPerformed(ActionEvent event) 
		{
			// This local key shadows the record key field, which the contact dialog never changes.
			String key;
			if(event.getSource() == nameContactButton) {
				key = getVineyardName();
				key = amphora.showContactDialog(key, VineyardEditPanel.this).replaceAll("''", "'");
				setVineyardName(key);
			}
			else if(event.getSource() == growerContactButton) {
				key = getGrower();
				key = amphora.showContactDialog(key, VineyardEditPanel.this).replaceAll("''", "'");
				setGrower(key);
			}
		}
	}
	
    public VineyardEditPanel(Amphora amphora) 
    {
        super();
        this.amphora = amphora;
        //
    	//Initialize the handler
    	//
    	Handler handler = new Handler();

        //
        //Basic Information Pane
        //
        nameField = new JTextField(25);
        nameField.setBackground(new Color(255, 255, 204));
        // mouseHandler is not declared here, so it comes from FormPanel; every input gets the same
        // handler.
        nameField.addMouseListener(mouseHandler);
        
        // Options are the regions already stored; selecting null starts the combo blank, and
        // non-strict mode lets the user type a new region.
        regionCombo = new AutoCompletionComboBox(queryColumn("SELECT DISTINCT REGION FROM VINEYARDS ORDER BY REGION;"));
        regionCombo.setEditable(true);
		regionCombo.setMaximumRowCount(10);
		regionCombo.setSelectedItem(null);
		regionCombo.setStrict(false);
		regionCombo.setStrictCompletion(false);
		regionCombo.getEditor().getEditorComponent().addMouseListener(mouseHandler);
		// With exactly one existing region it is preselected, but not in "edit" or "newCopy" mode;
		// the mode is read once, at construction.
		if(regionCombo.getItemCount() == 1)
			if(!amphora.getMode().equals("edit") && !amphora.getMode().equals("newCopy"))
				regionCombo.setSelectedIndex(0);
		
        growerCombo = new AutoCompletionComboBox(queryColumn("SELECT DISTINCT GROWER FROM VINEYARDS ORDER BY GROWER;"));
        growerCombo.setEditable(true);
		growerCombo.setMaximumRowCount(10);
		// Only the grower combo uses a custom renderer.
		growerCombo.setRenderer(new GrowerRenderer());
		growerCombo.setSelectedItem(null);
		growerCombo.setStrict(false);
		growerCombo.setStrictCompletion(false);
		growerCombo.getEditor().getEditorComponent().addMouseListener(mouseHandler);
		if(growerCombo.getItemCount() == 1)
			if((!amphora.getMode().equals("edit")) && (!amphora.getMode().equals("newCopy")))
				growerCombo.setSelectedIndex(0);
        
        
        appellationCombo = new AutoCompletionComboBox(queryColumn("SELECT DISTINCT APPELLATION FROM VINEYARDS ORDER BY APPELLATION;"));
        appellationCombo.setEditable(true);
		appellationCombo.setMaximumRowCount(10);
		appellationCombo.setSelectedItem(null);
		appellationCombo.setStrict(false);
		appellationCombo.setStrictCompletion(false);
		appellationCombo.getEditor().getEditorComponent().addMouseListener(mouseHandler);
		if(appellationCombo.getItemCount() == 1)
			if((!amphora.getMode().equals("edit")) && (!amphora.getMode().equals("newCopy")))
				appellationCombo.setSelectedIndex(0);

		// Icon-only buttons that share one handler, which tells them apart by event source.
		nameContactButton = new JButton("", Icons.getInstance().getContactEdit());
		nameContactButton.addActionListener(handler);
		nameContactButton.setToolTipText(MessageBundle.lookup("Dialog.Contact"));
		
        growerContactButton = new JButton("", Icons.getInstance().getContactEdit());
        growerContactButton.addActionListener(handler);
        growerContactButton.setToolTipText(MessageBundle.lookup("Dialog.Contact"));
		
        //
        //Notes panel
        //
        JPanel notesPanel = new JPanel(new BorderLayout());
		notesPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		notesArea = new JTextArea(10, 25);
		notesArea.setLineWrap(true);
		notesArea.setWrapStyleWord(true);
		SearchableUtils.installSearchable(notesArea);
		// The vertical scrollbar is always shown; line wrapping at word breaks means horizontal
		// scrolling is needed only for very long words.
		JScrollPane scrollPane = new JScrollPane(notesArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, 
																				   JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		notesArea.addMouseListener(mouseHandler);
		notesPanel.add(scrollPane, BorderLayout.CENTER);
		
        //
        //Linked Blocks with Vineyard Pane
        //
		 blocksList = new JList();
		 blocksList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		 blocksList.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		 blocksList.setVisibleRowCount(10);
		 blocksList.setCellRenderer(new VineyardBlockRenderer());
		 SearchableUtils.installSearchable(blocksList);
		 JScrollPane blocksScrollPane = new JScrollPane(blocksList);
		 JPanel northPanel = new JPanel(new BorderLayout());
		 northPanel.add(blocksScrollPane, BorderLayout.CENTER);
		 // Placeholder text; loadBlocks replaces it according to how many blocks it finds.
		 blocksLabel = new JLabel("The above blocks have been linked to this vineyard.");
		 northPanel.add(blocksLabel, BorderLayout.SOUTH);
		 
        // Columns: label, gap, growing field, gap, contact button. Odd rows hold content and even
        // rows are 3dlu gaps, with row 1 left empty as top space; name is row 3, region 5,
        // appellation 7 and grower 9.
        FormLayout layout = new FormLayout("fill:pref:grow, 5dlu," + //1, 2
        									     "fill:pref:grow,3dlu," + //3, 4
        									     "fill:pref", //5
                                                         "p, 3dlu, " + //1
					                                       "p, 3dlu, " + //Vineyard name - 3
                                                             "p, 3dlu, " + //Region - 5
                                                             "p, 3dlu, " + //Appellation - 7
                                                             "p, 3dlu");  //Grower - 9
         
        PanelBuilder builder = new PanelBuilder(layout);
        builder.border(Borders.TABBED_DIALOG);        
        CellConstraints constraints = new CellConstraints();
        builder.addLabel(MessageBundle.lookup("Vineyard.Vineyard"), constraints.xy(1, 3));
        // xyw with a span of 1 covers one cell, the same as xy.
        builder.add(nameField, constraints.xyw(3, 3, 1));
        builder.add(nameContactButton, constraints.xyw(5, 3, 1));
        
        builder.addLabel(MessageBundle.lookup("VineyardPanel.8"), constraints.xy(1, 5));
        builder.add(regionCombo, constraints.xyw(3, 5, 1));
        
        builder.addLabel(MessageBundle.lookup("VineyardPanel.9"), constraints.xy(1, 7));
        builder.add(appellationCombo, constraints.xyw(3, 7, 1));
        builder.addLabel(MessageBundle.lookup("Vineyard.Grower"), constraints.xy(1, 9));
        builder.add(growerCombo, constraints.xyw(3, 9, 1));
        builder.add(growerContactButton, constraints.xyw(5, 9, 1));

        // Tab order defines the tab indexes: general form first, then notes, then linked blocks.
        JideTabbedPane tabbedPane = new JideTabbedPane();
    	tabbedPane.setTabShape(JideTabbedPane.SHAPE_BOX);
    	tabbedPane.addTab(MessageBundle.lookup("Dialog.General"), builder.getPanel()); 
    	tabbedPane.addTab(MessageBundle.lookup("Dialog.Note"), notesPanel); 
    	tabbedPane.addTab(MessageBundle.lookup("VineyardPanel.12"), northPanel); 
    	add(tabbedPane);
    }
    
    /**
     * Trimmed, with quotes doubled, e.g. "  Hill's End " becomes "Hill''s End".
     */
    public final String getVineyardName() {
        return nameField.getText().trim().replaceAll("'", "''");
    }

    public final double getArea() {
        return 0;
    }

    /**
     * A null selection gives "" rather than null, so callers can join the result into SQL
     * directly; appellation and grower work the same way.
     */
    public final String getRegion() {
        if(regionCombo.getSelectedItem() != null)
		    return regionCombo.getSelectedItem().toString().trim().replaceAll("'", "''");
        else
            return "";
    }

    public final String getAppellation() {
        if(appellationCombo.getSelectedItem() != null)
		    return appellationCombo.getSelectedItem().toString().trim().replaceAll("'", "''");
        else
            return "";
    }

    public final String getGrower() {
        if(growerCombo.getSelectedItem() != null)
		    return growerCombo.getSelectedItem().toString().trim().replaceAll("'", "''");
        else
            return "";
    }

    public final String getKey() {
        return key;
    }

    /**
     * Unlike the other getters, notes are not trimmed, only quote-doubled.
     */
    public final String getNotes() {
        return notesArea.getText().replaceAll("'", "''");
    }

    public final JTextField getNameField() {
        return nameField;
    }

    public final void setKey(String key) {
        this.key = key;
    }

    public final void setNotes(String notes) {
        notesArea.setText(notes);
    }

    /**
     * Setters take plain text; passing a getter's quote-doubled output back would show doubled
     * quotes in the field.
     */
    public final void setVineyardName(String name) {
        nameField.setText(name);
    }

    public final void setGrower(String grower) {
        // Because the combo is editable, a value missing from its list still appears in the
        // editor.
        growerCombo.setSelectedItem(grower);
    }

    public final void setAppellation(String appellation) {
        appellationCombo.setSelectedItem(appellation);
    }

    public final void setRegion(String region) {
        regionCombo.setSelectedItem(region);
    }
    
    /**
     * The key is placed between quotes in the SQL as given, so any apostrophe in it must already
     * be doubled, as getVineyardName returns it; with no rows only the label changes.
     */
    public final void loadBlocks(String key) {
    	Object [] blocks = queryColumn("SELECT NAME FROM VINEYARD_BLOCKS WHERE VINEYARD='" + key + "' ORDER BY NAME;");
    	if(blocks.length == 0)
    		blocksLabel.setText("No blocks have been linked to this vineyard.");
    	else {
    		blocksList.setListData(blocks);
    		blocksLabel.setText("The above blocks have been linked to this vineyard.");
    	}
    }
}
