package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RecordSelectAction extends AbstractAction {
    private Amphora amphora;
    private ChooserPane owner;
    private String rowKey; // Identification key of the record.

    /**
     * Constructs an instance of the record selection action.
     *
     * @param owner The pane that owns this action.
     * @param amphora The primary application object.
     * @param key The key identifying this record.
     * @param task The text to be displayed on the button.
     * @param priority The priority of the selected record.
     */
    public RecordSelectAction(ChooserPane owner, Amphora amphora,
            String key, String task, String priority) {
        this.amphora = amphora;
        this.owner = owner;
        this.rowKey = key;
        String taskName = "";

        if (task.length() > 37) {
            taskName = task.substring(0, 35) + "...";
        } else {
            taskName = task;
        }

        // Assigns text names to this action,
        this.putValue(AbstractAction.NAME, taskName);
        this.putValue(AbstractAction.SHORT_DESCRIPTION, task);

        if (priority.equals("High")) {
            this.putValue(AbstractAction.SMALL_ICON, Icons.getInstance().getTaskHigh());
        } else if (priority.equals("Low")) {
            this.putValue(AbstractAction.SMALL_ICON, Icons.getInstance().getTaskLow());
        } else {
            this.putValue(AbstractAction.SMALL_ICON, Icons.getInstance().getBlank());
        }
    }

    /**
     * Selects the record in the records table.
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        owner.showTaskView();

        for (int i = 0; i < amphora.getRecordsModel().getRowCount(); i++) {
            if (amphora.getMainTable().getModel().getValueAt(i, 2).toString().equals(rowKey)) {
                amphora.getMainTable().setRowSelectionInterval(i, i);
                break;
            }
        }

        Database.getInstance().commitChanges();
    }
}
