/*
 * Action that calls its owner's showTaskView when fired. It always carries the task icon and the
 * "View.Task" tooltip, and takes that text as its name only when useButton is true; otherwise no
 * name is set.
 */
package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Action that shows the task view of its owner.
 */

class ViewTaskAction extends AbstractAction {

	private ChooserPane owner;

	public ViewTaskAction(ChooserPane owner, boolean useButton) {
		this.owner = owner;
		
		if (useButton) {
			this.putValue(Action.NAME, MessageBundle.lookup("View.Task"));
		}
		
		this.putValue(Action.SMALL_ICON, Icons.getInstance().getTask());
		this.putValue(Action.SHORT_DESCRIPTION,
				MessageBundle.lookup("View.Task"));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.showTaskView();
	}
}
