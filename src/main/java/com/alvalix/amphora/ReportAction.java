/*
 * Action that switches the chooser pane to its report view; when showName is false, only the icon
 * and the tooltip are set.
 */
package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

class ReportAction extends AbstractAction {

	private ChooserPane view;

	public ReportAction(ChooserPane view, boolean showName) {
		this.view = view;
		if (showName)
			putValue(Action.NAME, MessageBundle.lookup("View.Report"));
		putValue(Action.SMALL_ICON, Icons.getInstance().getWineryReport());
		putValue(Action.SHORT_DESCRIPTION, MessageBundle.lookup("View.Report"));
	}

	public void actionPerformed(ActionEvent e) {
		view.showReportView();
	}
}
