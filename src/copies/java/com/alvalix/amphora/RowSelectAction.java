package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Task button action. It shows the task card, selects the main-table row whose column 2 equals
 * rowKey, then commits pending changes.
 */
class RowSelectAction extends AbstractAction
{
	private Amphora app;

	private ChooserPane controller;

	private String rowKey;

	public RowSelectAction(ChooserPane controller,
	                       Amphora app,
	                       String key,
	                       String taskDesc,
	                       String priority)
	{
		this.app = app;
		this.controller = controller;
		this.rowKey = key;
		// Truncate description text
		String img = "";
		String desc = "";
		// Descriptions over 37 characters become the first 35 plus "...", so a 40-character text
		// shows as 38 characters. The tooltip keeps the full text.
		if(taskDesc.length() > 37)
			desc = taskDesc.substring(0, 35) + "...";
		else
			desc = taskDesc;
		// Set the task button text and information
		putValue(NAME, desc);
		putValue(SHORT_DESCRIPTION, taskDesc);
		// Set the icon based on the priority
		if(priority.equals("High"))
		{
			// The comparison is case-sensitive. Any value other than "High" or "Low" gets the
			// default icon.
			putValue(SMALL_ICON, Icons.getInstance().getTaskHigh());
		}
		else if(priority.equals("Low"))
		{
			putValue(SMALL_ICON, Icons.getInstance().getTaskLow());
		}
		else
		{
			putValue(SMALL_ICON, Icons.getInstance().getBlank());
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e)
	{
		// Show the task pane
		controller.showTaskView();
		// String to hold the task key
		String result = "";
		// Loop through the result table model
		for(int i = 0; i < app.getRecordsModel().getRowCount(); i++)
		{
			// Get the id correspoding to the task
			result = app.getMainTable().getModel().getValueAt(i, 2).toString();
			// Select the result row if equal to our task row
			if(result.equals(rowKey))
			{
				// Only the first matching row is selected. With no match, the selection is left as
				// it was.
				app.getMainTable().setRowSelectionInterval(i, i);
				break;
			}
		}
		// Commit pending changes
		Database.getInstance().commitChanges();
	}
}
