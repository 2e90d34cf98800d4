/*
 * Lets the user pick a database from the "data" folder under the working directory, either an
 * embedded one (files ending ".script") or a server one (files ending ".dbs"). The constructor
 * scans the folder once for each kind to fill two combo boxes. It restores the last database,
 * server and connection mode from user preferences. One listener keeps only the combo that matches
 * the selected radio button enabled. The radio buttons and the server combo are shown only when at
 * least one server entry exists. Callers read the choice through getSelectedDatabase and
 * getConnectType.
 */
package com.alvalix.amphora;

import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.ArrayList;
import java.util.prefs.Preferences;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

class DatabaseChooserPanel extends JPanel {

    private JComboBox databaseCombo;
    private JComboBox serverCombo;
    /**
     * Both listing methods add to this, so after construction it holds the embedded and server
     * entries together, e.g. 3 ".script" files and 1 ".dbs" file give 4; each further call to a
     * listing method keeps adding.
     */
    private int count = 0;
    private JRadioButton embeddedButton;
    private JRadioButton serverButton;
    /**
     * Node read in the constructor for the keys lastDatabase, lastServer and connectType.
     */
    private Preferences prefs = Preferences.userNodeForPackage(this.getClass());

    public DatabaseChooserPanel() {

        // Shared by both radio buttons; it checks isSelected rather than the event's item, so the
        // deselect and select events of one switch both leave the combos matching the final
        // selection.
        ItemListener modeListener = new ItemListener() {

            public final void itemStateChanged(ItemEvent event) {
                if (embeddedButton.isSelected()) {
                    serverCombo.setEnabled(false);
                    databaseCombo.setEnabled(true);
                } else if (serverButton.isSelected()) {
                    databaseCombo.setEnabled(false);
                    serverCombo.setEnabled(true);
                }
            }
        };

        // Both combos must exist before a radio button is selected below, because that selection
        // fires modeListener, which touches both.
        databaseCombo = new JComboBox(listEmbeddedDatabases());
        databaseCombo.setMaximumRowCount(14);
        databaseCombo.setRenderer(new IconListCellRenderer4());
        // A non-editable JComboBox ignores setSelectedItem for a name not in its list, so a stale
        // or missing preference leaves the first entry selected.
        databaseCombo.setSelectedItem(prefs.get("lastDatabase", "amphora_data"));

        serverCombo = new JComboBox(listServerDatabases());
        serverCombo.setMaximumRowCount(14);
        serverCombo.setRenderer(new ListItemRenderer());
        serverCombo.setSelectedItem(prefs.get("lastServer", ""));

        ButtonGroup group = new ButtonGroup();
        embeddedButton = new JRadioButton("Embedded Databases");
        serverButton = new JRadioButton("Server Databases");
        embeddedButton.addItemListener(modeListener);
        serverButton.addItemListener(modeListener);

        // Selecting here fires modeListener, which sets the initial enabled state of the combos;
        // any stored value other than "server" falls back to embedded.
        if (prefs.get("connectType", "embed").equals("server")) {
            serverButton.setSelected(true);
        } else {
            embeddedButton.setSelected(true);
        }

        group.add(embeddedButton);
        group.add(serverButton);

        // With server entries the grid is 3 rows (heading and blank, embedded button and combo,
        // server button and combo); without them it is 2 rows holding only the heading, the blank
        // and the embedded combo.
        if (serverCombo.getItemCount() > 0) {
            setLayout(new GridLayout(3, 2, 7, 7));
        } else {
            setLayout(new GridLayout(2, 2, 7, 7));
        }
        add(new JLabel("Select Database to Open:"));
        // Empty cell that fills the first row, so the buttons fall into the left column and the
        // combos into the right.
        add(new JLabel());

        if (serverCombo.getItemCount() > 0) { // if we have server dbs then show radio buttons
            add(embeddedButton);
        }

        add(databaseCombo);

        if (serverCombo.getItemCount() > 0) { // if we have server dbs then show radio buttons and combo
            add(serverButton);
            add(serverCombo);
        }
    }

    /**
     * Reads only the combo that matches the selected mode and trims it; it returns "" when that
     * combo has nothing selected, for example when its list is empty.
     */
    public final String getSelectedDatabase() {
        String value = "";

        if (embeddedButton.isSelected() && databaseCombo.getSelectedItem() != null) {
            value = databaseCombo.getSelectedItem().toString().trim();
        } else if (serverButton.isSelected() && serverCombo.getSelectedItem() != null) {
            value = serverCombo.getSelectedItem().toString().trim();
        }
        return value;
    }

    /**
     * Returns the same two values that the constructor looks for in the connectType preference.
     */
    public final String getConnectType() {
        String value = "";
        if (serverButton.isSelected()) {
            value = "server";
        } else {
            value = "embed";
        }
        return value;
    }

    public int getDatabaseCount() {
        return count;
    }

    /**
     * File.list returns null when "data" is missing or is not a directory, which is treated here
     * as an empty folder. Each "x.script" becomes "x", e.g. "shop.script" gives "shop", and names
     * that start with "amphora_blank" are skipped. The list follows the order that File.list
     * returns.
     */
    public final Object[] listEmbeddedDatabases() {
        File dir = new File("data");
        String[] files = dir.list();
        if (files == null) {
            files = new String[0];
        }
        ArrayList names = new ArrayList();
        String name = "";
        String databaseEngine = "";
        for (int i = 0; i < files.length; i++) {
            name = files[i];
            if (name.endsWith(".script")) {
                if (!name.startsWith("amphora_blank")) {
                    names.add(name.substring(0, name.indexOf(".script")));
                    count++;
                }
            }
        }
        return names.toArray();
    }

    /**
     * Same scan for ".dbs" files, e.g. "office.dbs" gives "office"; only the exact name
     * "lastServer.dbs" is skipped.
     */
    public final Object[] listServerDatabases() {
        File dir = new File("data");
        String[] files = dir.list();
        if (files == null) {
            files = new String[0];
        }
        ArrayList names = new ArrayList();
        String name = "";
        String databaseEngine = "";
        for (int i = 0; i < files.length; i++) {
            name = files[i];
            if (name.endsWith(".dbs")) {
                if (!name.equals("lastServer.dbs")) {
                    names.add(name.substring(0, name.indexOf(".dbs")));
                    count++;
                }
            }
        }
        return names.toArray();
    }
}
