/*
 * Offers a combo box of the databases found in the "data" directory, each named after a .script
 * file with the extension removed, skipping files whose names start with amphora_blank. The last
 * database stored in the user preferences for this package is preselected, with amphora_data used
 * when none is stored, and getSelectedDatabase returns the trimmed choice or an empty string.
 */
package com.alvalix.amphora;

import java.io.File;
import java.util.ArrayList;
import java.util.prefs.Preferences;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

class DatabasePanel extends JPanel {

    private JComboBox databaseCombo;
    /**
     * Set to 0 before listDatabases runs; each call adds one per name found and never resets it.
     */
    private int databaseCount;
    private Preferences preferences;

    public DatabasePanel() {
        databaseCount = 0;
        preferences = Preferences.userNodeForPackage(getClass());
        databaseCombo = new JComboBox(listDatabases());
        databaseCombo.setMaximumRowCount(14);
        databaseCombo.setRenderer(new IconListCellRenderer2());
        // The combo is not editable, so a stored name with no matching file leaves the combo's
        // default selection in place.
        databaseCombo.setSelectedItem(preferences.get("lastDatabase", "amphora_data"));
        add(new JLabel("Database"));
        add(databaseCombo);
    }

    public final String getSelectedDatabase() {
        String selectedItem = "";
        if (databaseCombo.getSelectedItem() != null) {
            selectedItem = databaseCombo.getSelectedItem().toString().trim();
        }
        return selectedItem;
    }

    public int getDatabaseCount() {
        return databaseCount;
    }

    public final Object[] listDatabases() {
        File amphoraDataDirectory = new File("data");
        // list() returns null when "data", resolved against the working directory, is missing or
        // is not a directory, and that case yields an empty list.
        String fileNames[] = amphoraDataDirectory.list();
        if (fileNames == null) {
            fileNames = new String[0];
        }
        ArrayList databaseNames = new ArrayList();
        String databaseName = "";
        String shortDatabaseName = "";
        for (int i = 0; i < fileNames.length; i++) {
            String fileName = fileNames[i];
            if (fileName.endsWith(".script") && !fileName.startsWith("amphora_blank")) {
                // Cuts at the first ".script", for example cellar.script gives cellar.
                shortDatabaseName = fileName.substring(0, fileName.indexOf(".script"));
                databaseNames.add(shortDatabaseName);
                databaseCount++;
            }
        }

        return databaseNames.toArray();
    }
}
