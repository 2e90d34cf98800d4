package com.alvalix.amphora;

import java.awt.Color;
import java.awt.Component;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * Renders task ids and highlights tasks that are due and not completed.
 */

class TaskDueCellRenderer extends StripedCellRenderer {

    private TableModel tableModel;
    private Color highlightColor = Color.RED;
    private Date dueDate;
    private Date nowDate;
    private Boolean completed;
    private Calendar dueCalendar = Calendar.getInstance();
    private Calendar nowCalendar = Calendar.getInstance();

    /**
     * Default constructor.
     */
    public TaskDueCellRenderer() {
        super();
    }

    /**
     * Sets the formatted id for display.
     *
     * @param value Value of cell.
     */
    public final void setValue(final Object value) {
        Object newValue = value;
        if (newValue != null) {
            // A null value is passed on unformatted. Any other value is parsed as an integer from
            // its string form, so anything non-integral throws.
            newValue = Formatters.getInstance().getIdFormat().format(Integer.parseInt(newValue.toString()));
        }
        super.setValue(newValue);
    }


    public final String getText() { return super.getText(); }


    public final Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
        Component renderedComponent = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        tableModel = table.getModel();

        if (isSelected) {
            table.setSelectionBackground(table.getSelectionBackground());
        } else if (row % 2 == 0) {
            this.setBackground(table.getBackground());
        } else {
            this.setBackground(super.getStripeColor());
        }

        // Only tables with more than four columns are checked. Column 6 must hold a non-null Date
        // and column 1 a non-null Boolean, otherwise the cast, setTime or unboxing throws.
        if (table.getColumnCount() > 4) {
            dueDate = (Date)tableModel.getValueAt(row, 6);
            completed = (Boolean)tableModel.getValueAt(row, 1);
            nowDate = new Date();

            dueCalendar.setTime(dueDate);
            nowCalendar.setTime(nowDate);

            // Check to see if it's past due date.
            if (dueCalendar.before(nowCalendar) || dueCalendar.equals(nowCalendar)) {
              // Check to see if task has been completed or not.
              if (!completed) {
                this.setBackground(highlightColor);
                this.setToolTipText("Task is Due");
              } else {
                this.setToolTipText("");
              }
            } else {
              this.setToolTipText("");
            }
        }

        // The task icon is set again on every render.
        setIcon(Icons.getInstance().getTask());

        return renderedComponent;
    } // End of getTableCellRendererComponent.

} // End of TaskDueCellRenderer class.
