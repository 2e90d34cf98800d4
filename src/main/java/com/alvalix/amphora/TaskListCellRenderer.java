package com.alvalix.amphora;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * This class implements a list cell renderer for displaying icons preceding
 * task priority level text.
 */
class TaskListCellRenderer extends JLabel implements ListCellRenderer {
    private Icon firstIcon;
    private Icon secondIcon;

    public TaskListCellRenderer() {
		this.firstIcon = Icons.getInstance().getTaskHigh();
		this.secondIcon = Icons.getInstance().getTaskLow();

        // JLabel is not opaque by default, so without this the selection and list backgrounds
        // would not paint.
        setOpaque(true);
    }

    public Component getListCellRendererComponent(
            JList list,
            Object value,
            int index,
            boolean isSelected,
            boolean cellHasFocus) {
        if
                (isSelected) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        } else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }

        // Icons are chosen by matching the localized bundle strings; any other value, and null,
        // gets no icon.
        if (value != null && value.toString().equals(MessageBundle.lookup("TaskPanel.22"))) {
            setIcon(this.firstIcon);
        } else
        if (value != null && value.toString().equals(MessageBundle.lookup("TaskPanel.23"))) {
            setIcon(this.secondIcon);
        } else {
            setIcon(null);
        }

        // For null, the text is cleared, so this shared label does not keep the text it last rendered.
        if (value != null) {
            setText(value.toString());
        } else {
            setText("");
        }

        return this;
    }

}
