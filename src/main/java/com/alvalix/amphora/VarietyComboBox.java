/*
 * Reads every variety name and its type from the VARIETY table into four arrays and fills an
 * editable auto-complete combo box from one of them. Four "--- Show ... ---" entries always sit
 * above the names; choosing one of them refills the list through the action listener calling
 * filterByType. loadVarieties has to run before filterByType, because the arrays are null until it
 * does.
 */
package com.alvalix.amphora;

import com.jgraph.JAutoComboBox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * A combobox for selecting grape, fruit and honey varieties.
 *
 */
class VarietyComboBox extends JAutoComboBox {
    /**
     * Holds every name in query (name) order; the three arrays below hold only rows whose TYPE is
     * exactly "Grape", "Fruit" or "Honey", so rows of any other type appear here alone.
     */
    private Object[] allVarieties;
    private Object[] grapeVarieties;
    private Object[] fruitVarieties;
    private Object[] honeyVarieties;

    public VarietyComboBox() {
        super(new Object[1]);
        loadVarieties();
        filterByType("--- Show All ---");
        setEditable(true);
        setMaximumRowCount(10);
        addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (getSelectedItem() != null) {
                        String item = getSelectedItem().toString();

                        // Only the filter labels start with "--- ", so picking an actual variety
                        // leaves the list as it is.
                        if (item.startsWith("--- ")) {
                            filterByType(item);
                        }
                    }
                }
            });
        setStrict(false);
    }

    /**
     * Any text other than the three specific labels, including "--- Show All ---", lists every
     * variety.
     */
    public final void filterByType(String type) {
        removeAllItems();

        if (type.equals("--- Show Grapes ---")) {
            for (int i = 0; i < grapeVarieties.length; i++) {
                addItem(grapeVarieties[i]);
            }
        } else if (type.equals("--- Show Fruit ---")) {
            for (int i = 0; i < fruitVarieties.length; i++) {
                addItem(fruitVarieties[i]);
            }
        } else if (type.equals("--- Show Honey ---")) {
            for (int i = 0; i < honeyVarieties.length; i++) {
                addItem(honeyVarieties[i]);
            }
        } else {
            for (int i = 0; i < allVarieties.length; i++) {
                addItem(allVarieties[i]);
            }
        }

        // Inserting the labels after the names keeps them at indices 0 to 3, above whichever
        // subset was added.
        insertItemAt("--- Show Grapes ---", 0);
        insertItemAt("--- Show Fruit ---", 1);
        insertItemAt("--- Show Honey ---", 2);
        insertItemAt("--- Show All ---", 3);
        // The selection is cleared so a label does not stay shown; the listener's null check
        // ignores the event this fires.
        setSelectedItem(null);
    }

    public final void loadVarieties() {
        ResultSet rs1 = Database.getInstance()
                                       .executeQuery("SELECT TYPE,NAME FROM VARIETY ORDER BY NAME");
        ArrayList allVars = new ArrayList(300);
        ArrayList grapeVars = new ArrayList(300);
        ArrayList fruitVars = new ArrayList();
        ArrayList honeyVars = new ArrayList();

        try {
            try {
                while (rs1.next()) {
                    allVars.add(rs1.getString(2));

                    if (rs1.getString(1).equals("Grape")) {
                        grapeVars.add(rs1.getString(2));
                    } else if (rs1.getString(1).equals("Fruit")) {
                        fruitVars.add(rs1.getString(2));
                    } else if (rs1.getString(1).equals("Honey")) {
                        honeyVars.add(rs1.getString(2));
                    }
                }
            } catch (SQLException e1) {
                // Rows read before the error are kept, so the arrays below may hold a partial
                // list.
                MessageDialogs.showError(this, e1.getMessage());
            }
        } finally {
            try {
                rs1.close();
            } catch (SQLException e2) {
                e2.printStackTrace();
            }
        }

        // Built even after an error, so the arrays are non-null, possibly empty, once this
        // returns.
        allVarieties = allVars.toArray();
        grapeVarieties = grapeVars.toArray();
        fruitVarieties = fruitVars.toArray();
        honeyVarieties = honeyVars.toArray();
    }
}
