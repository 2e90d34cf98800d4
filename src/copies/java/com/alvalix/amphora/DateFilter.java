/*
 * Panel offering three mutually exclusive ways to limit records by date: all dates, one vintage
 * from a combo box, or a custom start and end date. A shared item listener enables only the
 * controls that belong to the chosen radio button. Callers read the mode through its action
 * command, then the matching vintage or dates. Selecting All Dates at the end of construction
 * fires that listener, so the pickers and vintage box start disabled. The vintage list is loaded
 * from the database once, newest first.
 */
package com.alvalix.amphora;

import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Panel that lets a user select the starting and ending
 * dates that records will be displayed from.
 */
class DateFilter extends JPanel {
    private JComboBox<Object> vintageBox;
    private CustomDatePicker startDatePicker;
    private CustomDatePicker endDatePicker;
    private ButtonGroup dateGroup;
    private JRadioButton allDatesButton;
    private JRadioButton vintageButton;
    private JRadioButton customButton;

    /**
     * Creates a new DateFilter and populates all components.
     *
     * @param source The context from which the vintage comboBox should be filled. If it
     * starts with "Fruit Received by" vintages come from the harvest table, otherwise
     * they come from the batch table.
     */
    public DateFilter(final String source) {
        super();
        setLayout(new GridLayout(3, 3, 7, 7));

        // The handler acts on the event's source and ignores whether it was a selection or a
        // deselection. The end state still comes out right because ButtonGroup deselects the old
        // button before the new one fires, so the newly selected button's event runs last.
        ItemListener dateListener = new ItemListener() {
            public final void itemStateChanged(ItemEvent event) {
                if (event.getSource() == allDatesButton) {
                    startDatePicker.setEnabled(false);
                    endDatePicker.setEnabled(false);
                    vintageBox.setEnabled(false);
                } else if (event.getSource() == vintageButton) {
                    startDatePicker.setEnabled(false);
                    endDatePicker.setEnabled(false);
                    vintageBox.setEnabled(true);
                } else if (event.getSource() == customButton) {
                    startDatePicker.setEnabled(true);
                    endDatePicker.setEnabled(true);
                    vintageBox.setEnabled(false);
                }
            }
        };
        // The pickers and combo box exist before any listener is attached, so the handler never
        // sees them as null.
        startDatePicker = new CustomDatePicker(new Date(), Formatters.getInstance().getCustomDateFormat());
        endDatePicker = new CustomDatePicker(new Date(), Formatters.getInstance().getCustomDateFormat());
        // Runs the vintage query during construction, so the combo box shows the list as it stood
        // then.
        vintageBox = new JComboBox<>(loadVintages(source));
        vintageBox.setMaximumRowCount(10);
        dateGroup = new ButtonGroup();
        allDatesButton = new JRadioButton("All Dates");
        allDatesButton.setActionCommand("All Dates");
        allDatesButton.addItemListener(dateListener);
        vintageButton = new JRadioButton("Vintage");
        vintageButton.addItemListener(dateListener);
        vintageButton.setActionCommand("Vintage");
        customButton = new JRadioButton("Custom Range");
        customButton.addItemListener(dateListener);
        customButton.setActionCommand("Custom Range");

        // Add buttons to button group
        dateGroup.add(allDatesButton);
        dateGroup.add(vintageButton);
        dateGroup.add(customButton);

        // Default to All Dates
        allDatesButton.setSelected(true);

        add(allDatesButton);
        // Three rows of three cells: empty labels pad the unused cells, so each radio button
        // starts its own row with its controls beside it.
        add(new JLabel(""));
        add(new JLabel(""));
        add(vintageButton);
        add(vintageBox);
        add(new JLabel(""));
        add(customButton);
        add(startDatePicker);
        add(endDatePicker);
    }

    /**
     * Returns All Dates, Vintage or Custom Range, the action commands set on the buttons; callers
     * compare against these strings.
     */
    public final String getSelectedType() {
        return dateGroup.getSelection().getActionCommand();
    }

    /**
     * Returns the picker's date, or null when it holds none, whatever mode is selected, so the
     * value matters only when getSelectedType is Custom Range.
     */
    public final Date getStartDate() {
        Date start = null;
        Date pickerDate = startDatePicker.getDate();
        if (pickerDate != null) {
            start = pickerDate;
        }
        return start;
    }

    public final Date getEndDate() {
        Date end = null;
        Date pickerDate = endDatePicker.getDate();
        if (pickerDate != null) {
            end = pickerDate;
        }
        return end;
    }

    /**
     * An empty string stands for no vintage, which is the result when the query found none.
     */
    public final String getSelectedVintage() {
        String vintage = "";
        if (vintageBox.getSelectedItem() != null) {
            vintage = vintageBox.getSelectedItem().toString();
        }
        return vintage;
    }

    // Enables or disables the custom range option.
    public final void setCustomRangeEnabled(boolean access) {
        customButton.setEnabled(access);
    }

    /**
     * Runs a query on the harvest or batch table to get the list of distinct vintages.
     * These will be available to filter data for.
     */
    public final Object[] loadVintages(String context) {
        String query = "";
        // Only the prefix of context is tested, so any source text starting with Fruit Received by
        // reads harvest vintages.
        if (context.startsWith("Fruit Received by")) {
            query = "SELECT DISTINCT VINTAGE FROM VINEYARD_HARVEST ORDER BY VINTAGE DESC;";
        } else {
            query = "SELECT DISTINCT VINTAGE FROM BATCH ORDER BY VINTAGE DESC;";
        }
        ResultSet rs = Database.getInstance().executeQuery(query);
        ArrayList<String> vintages = new ArrayList<>();

        try {
            while (rs.next()) {
                // Rows with an empty vintage are left out of the list.
                if (!rs.getString(1).equals("")) {
                    vintages.add(rs.getString(1));
                }
            }
        } catch (SQLException e) {
            // After an SQL error, the vintages read so far are still returned.
            MessageDialogs.showError(this, e.getMessage());
        } finally {
            try {
                rs.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        // toArray gives an Object array, matching the JComboBox<Object> it fills.
        return vintages.toArray();
    }
}
