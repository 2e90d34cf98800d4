/*
 * Builds a vineyard entry form with three tabs: general details (name, region, appellation and
 * grower), a list of the vineyard's blocks, and free-text notes. The region, grower and
 * appellation combo boxes are seeded with the distinct values already stored in VINEYARDS. Getters
 * return trimmed text with single quotes doubled for use in SQL literals, while setters take plain
 * text. The two contact buttons pass the current escaped value to amphora.chooseContact and
 * undouble the result before showing it. The main window's status text ("edit" or "newCopy") must
 * be set before construction, because it decides autocompletion and automatic preselection.
 */
package com.alvalix.amphora;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgraph.JAutoComboBox;
import com.jgraph.autocombo.JAutoTextField;
import com.jidesoft.swing.JideTabbedPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

/*Panel for entering a vineyard's name, region, appellation, grower, blocks
and notes.*/
class VineyardPanel2 extends FormPanel {
    private JAutoComboBox regionBox;
    private JAutoComboBox growerBox;
    private JAutoComboBox appellationBox;
    /**
     * The key is only stored and read back through setKey and getKey; it stays null until setKey
     * is called.
     */
    private String key;
    private JTextField nameField;
    private JTextArea notesArea;
    private JButton searchButton;
    private JButton growerButton;
    private JList blockList;
    private Amphora amphora;

    public VineyardPanel2(Amphora amphora) {
        this.amphora = amphora;

        // The contact lookup gets the current value already escaped, for example "O''Neil", and
        // the value it returns has doubled quotes turned back to single before it goes into the
        // field or box.
        ActionListener actionListener = new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                if (e.getSource() == searchButton) {
                    String name = getNameText();
                    String vineyard = VineyardPanel2.this.amphora.chooseContact(name,
                            VineyardPanel2.this);
                    vineyard = vineyard.replaceAll("''", "'");

                    setNameText(vineyard);
                } else if (e.getSource() == growerButton) {
                    String grower = getGrower();
                    grower = VineyardPanel2.this.amphora.chooseContact(grower,
                            VineyardPanel2.this);
                    grower = grower.replaceAll("''", "'");

                    setGrower(grower);
                }
            }
        };

        nameField = new JTextField(25);
        // The name field has a pale yellow background; mouseHandler is not declared in this class,
        // so it comes from FormPanel.
        nameField.setBackground(new Color(255, 255, 204));
        nameField.addMouseListener(mouseHandler);

        //Set up editable region component
        regionBox = new JAutoComboBox(queryColumn(
                    "SELECT DISTINCT REGION FROM VINEYARDS ORDER BY REGION;"));

        regionBox.setEditable(true);
        regionBox.setMaximumRowCount(10);
        // Clearing the selection makes the box start empty, so getRegion returns "" until a value
        // is chosen, typed or set.
        regionBox.setSelectedItem(null);
        regionBox.setStrict(false);

        // Autocompletion is off while editing an existing record and on for every other status.
        if (amphora.getStatusText().equals("edit")) {
            regionBox.setCompletion(false);
        } else {
            regionBox.setCompletion(true);
        }

        // When the table holds exactly one region and the form is neither editing nor copying,
        // that region is preselected; for example, if only "Napa" is stored, a new form opens with
        // "Napa" filled in.
        if ((regionBox.getItemCount() == 1) &&
                !amphora.getStatusText().equals("edit") &&
                !amphora.getStatusText().equals("newCopy")) {
            regionBox.setSelectedIndex(0);
        }

        //Set up editable grower component
        growerBox = new JAutoComboBox(queryColumn(
                    "SELECT DISTINCT GROWER FROM VINEYARDS ORDER BY GROWER;"));

        growerBox.setEditable(true);
        growerBox.setMaximumRowCount(10);
        // Only the grower box uses ContactCellRenderer; the region and appellation boxes keep the
        // default renderer.
        growerBox.setRenderer(new ContactCellRenderer());
        growerBox.setSelectedItem(null);
        growerBox.setStrict(false);

        if (amphora.getStatusText().equals("edit")) {
            growerBox.setCompletion(false);
        } else {
            growerBox.setCompletion(true);
        }

        if ((growerBox.getItemCount() == 1) &&
                !amphora.getStatusText().equals("edit") &&
                !amphora.getStatusText().equals("newCopy")) {
            growerBox.setSelectedIndex(0);
        }

        //Set up editable appellation component
        appellationBox = new JAutoComboBox(queryColumn(
                    "SELECT DISTINCT APPELLATION FROM VINEYARDS ORDER BY APPELLATION;"));

        appellationBox.setEditable(true);
        appellationBox.setMaximumRowCount(10);
        appellationBox.setSelectedItem(null);
        appellationBox.setStrict(false);

        if (amphora.getStatusText().equals("edit")) {
            appellationBox.setCompletion(false);
        } else {
            appellationBox.setCompletion(true);
        }

        if ((appellationBox.getItemCount() == 1) &&
                !amphora.getStatusText().equals("edit") &&
                !amphora.getStatusText().equals("newCopy")) {
            appellationBox.setSelectedIndex(0);
        }

        // Both contact buttons show only an icon; the tooltip carries their meaning.
        searchButton = new JButton("", Icons.getInstance().getContact());
        searchButton.addActionListener(actionListener);
        searchButton.setToolTipText(Messages.getString("Dialog.Contact"));

        growerButton = new JButton("", Icons.getInstance().getContact());
        growerButton.addActionListener(actionListener);
        growerButton.setToolTipText(Messages.getString("Dialog.Contact"));

        JPanel pane = new JPanel(new BorderLayout());
        pane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        notesArea = new JTextArea(10, 25);
        notesArea.setLineWrap(true);
        notesArea.setWrapStyleWord(true);

        // The vertical scrollbar is always shown, and lines wrap at word boundaries, so horizontal
        // scrolling seldom appears.
        JScrollPane scrollPane1 = new JScrollPane(notesArea,
                JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        notesArea.addMouseListener(mouseHandler);

        pane.add(scrollPane1, BorderLayout.CENTER);

        blockList = new JList();
        // Single selection, so at most one block is chosen at a time.
        blockList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        blockList.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        blockList.setVisibleRowCount(10);
        blockList.setCellRenderer(new BlockRenderer());

        JScrollPane blockPane = new JScrollPane(blockList);
        JPanel blockPanel = new JPanel(new BorderLayout());
        blockPanel.add(blockPane, BorderLayout.CENTER);

        // Columns are label, growing field, and button, with gaps between them; content sits on
        // rows 3, 5, 7 and 9, which leaves row 1 as empty space above the first field.
        FormLayout layout = new FormLayout("fill:pref:grow, 5dlu,fill:pref:grow,3dlu,fill:pref",
                "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu");

        PanelBuilder builder = new PanelBuilder(layout);
        builder.border(Borders.TABBED_DIALOG);

        CellConstraints cc = new CellConstraints();
        builder.addLabel(Messages.getString("Vineyard.Vineyard"),
            cc.xy(1, 3));
        builder.add(nameField, cc.xyw(3, 3, 1));
        builder.add(searchButton, cc.xyw(5, 3, 1));

        builder.addLabel(Messages.getString("VineyardPanel.8"),
            cc.xy(1, 5));
        builder.add(regionBox, cc.xyw(3, 5, 1));

        builder.addLabel(Messages.getString("VineyardPanel.9"),
            cc.xy(1, 7));
        builder.add(appellationBox, cc.xyw(3, 7, 1));

        builder.addLabel(Messages.getString("Vineyard.Grower"),
            cc.xy(1, 9));
        builder.add(growerBox, cc.xyw(3, 9, 1));
        builder.add(growerButton, cc.xyw(5, 9, 1));

        JideTabbedPane tPane = new JideTabbedPane();
        tPane.setTabShape(3);
        tPane.addTab(Messages.getString("Dialog.General"),
            builder.getPanel());
        tPane.addTab(Messages.getString("VineyardPanel.12"), blockPanel);
        tPane.addTab(Messages.getString("Dialog.Note"), pane);
        // Mnemonics are set by tab index, so G, B and N follow the addTab order General, blocks,
        // Note; reordering the tabs requires changing these indexes.
        tPane.setMnemonicAt(0, KeyEvent.VK_G);
        tPane.setMnemonicAt(1, KeyEvent.VK_B);
        tPane.setMnemonicAt(2, KeyEvent.VK_N);

        //Add tabbed pane to panel
        add(tPane);
    }

    /**
     * Returns the vineyard name with single quotes escaped.
     */
    public final String getNameText() {
        // Trims the text, then doubles single quotes, for example " O'Neil " becomes "O''Neil".
        return nameField.getText().trim().replaceAll("'", "''");
    }

    /**
     * Always returns 0; this form collects no amount.
     */
    public final double getAmount() {
        return 0;
    }

    /**
     * Returns "" when nothing is selected; otherwise it returns the editor's text rather than the
     * selected item, trimmed and with quotes doubled, and the cast requires the editor component
     * to be a JAutoTextField.
     */
    public final String getRegion() {
        if (regionBox.getSelectedItem() != null) {
            return ((JAutoTextField) regionBox.getEditor()
                                              .getEditorComponent()).getText()
                                                                    .trim()
                                                                    .replaceAll("'",
                "''");
        } else {
            return "";
        }
    }

    public final String getAppellation() {
        if (appellationBox.getSelectedItem() != null) {
            return ((JAutoTextField) appellationBox.getEditor()
                                                   .getEditorComponent())
                .getText().trim().replaceAll("'", "''");
        } else {
            return "";
        }
    }

    public final String getGrower() {
        if (growerBox.getSelectedItem() != null) {
            return ((JAutoTextField) growerBox.getEditor().getEditorComponent())
                .getText().trim().replaceAll("'", "''");
        } else {
            return "";
        }
    }

    public final String getKey() {
        return key;
    }

    /**
     * Returns notes that describe the vineyard.
     */
    public final String getNotes() {
        // Unlike the other getters, notes are not trimmed; only quotes are doubled.
        return notesArea.getText().replaceAll("'", "''");
    }

    /**
     * Returns the custom JTextField for the current vineyard.
     */
    public final JTextField getNameField() {
        return nameField;
    }

    /**
     * Sets the key of the current vineyard.
     */
    public final void setKey(String key) {
        this.key = key;
    }

    /**
     * Sets notes that describe the current vineyard.
     */
    public final void setNotes(String notes) {
        notesArea.setText(notes);
    }

    /**
     * Sets the name text of the current vineyard.
     */
    public final void setNameText(String name) {
        nameField.setText(name);
    }

    /**
     * Sets the grower of the vineyard
     */
    public final void setGrower(String grower) {
        // Setters take unescaped text, so a value read from a getter must have its doubled quotes
        // undoubled before it is passed back in, as the contact listener does.
        growerBox.setSelectedItem(grower);
    }

    /**
     * Sets the appellation of the vineyard
     */
    public final void setAppellation(String a) {
        appellationBox.setSelectedItem(a);
    }

    /**
     * Sets the region of the vineyard
     */
    public final void setRegion(String r) {
        regionBox.setSelectedItem(r);
    }

    /**
     * Loads vineyard blocks into the list.
     */
    public final void loadBlocks(String vineyard) {
        // The vineyard name is placed into the SQL literal as given, so the caller passes it with
        // quotes already doubled, as getNameText returns it.
        Object[] blocks = queryColumn(
                "SELECT NAME FROM VINEYARD_BLOCKS WHERE VINEYARD='" + vineyard +
                "' ORDER BY NAME;");

        // When no blocks are stored, a single explanatory message fills the list in place of an
        // empty list.
        if (blocks.length == 0) {
            Object[] temp = {"No blocks have been defined for this vineyard."};
            blockList.setListData(temp);
        } else {
            blockList.setListData(blocks);
        }
    }
}
