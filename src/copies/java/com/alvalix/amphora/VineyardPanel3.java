/*
 * Shows a labeled, editable auto-completing combo for picking a vineyard name. During
 * construction, loadVineyards lists in name order the vineyards whose NAME does not appear in the
 * VINEYARD column of BLOCKS. The parent's "edit" status turns completion off. getVineyardName
 * returns the combo's text, and getVineyardCombo gives callers the combo itself.
 */
package com.alvalix.amphora;

import com.jgraph.JAutoComboBox;
import com.jgraph.autocombo.JAutoTextField;

import java.awt.BorderLayout;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;

class VineyardPanel3 extends JPanel {
    private JAutoComboBox vineyardCombo;

    public VineyardPanel3(Amphora parent) {
        setLayout(new BorderLayout(5, 5));

        vineyardCombo = new JAutoComboBox(loadVineyards());
        vineyardCombo.setEditable(true);
        vineyardCombo.setMaximumRowCount(10);
        vineyardCombo.setRenderer(new VineyardRenderer());
        vineyardCombo.setSelectedItem(null);
        vineyardCombo.setStrict(false);
        
        if(parent.getStatusText().equals("edit"))
            vineyardCombo.setCompletion(false);
        else
            vineyardCombo.setCompletion(true);

        JLabel label = new JLabel(Messages.getString("VineyardName.0"));

        add(label, BorderLayout.NORTH);
        add(vineyardCombo, BorderLayout.SOUTH);
    }

    /**
     * Returns the trimmed editor text, or "" when nothing is selected; single quotes are left as
     * typed.
     */
    public final String getVineyardName() {
        if (vineyardCombo.getSelectedItem() != null)
            return ((JAutoTextField) vineyardCombo.getEditor().getEditorComponent()).getText()
                    .trim();
        else
            return "";
    }

    public final JAutoComboBox getVineyardCombo() {
        return vineyardCombo;
    }
    
    public final Object[] loadVineyards() {
        String query = "SELECT NAME FROM VINEYARDS WHERE NAME NOT IN (SELECT VINEYARD FROM BLOCKS) ORDER BY NAME;";
        
        ResultSet rs = Database.getInstance().executeQuery(query);
        ArrayList<String> vineyards = new ArrayList<String>();
        
        try {
            while (rs.next()) {
                vineyards.add(rs.getString(1));
            }
        } catch (SQLException e) {
            // On a SQL error an error dialog shows the message, and the names read so far are
            // still returned.
            MessageDialogs.showError(VineyardPanel3.this, e.getMessage());
        } finally {
            try {
                rs.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        
        return vineyards.toArray();
    }
}
