/*
 * Action that resets the chooser pane's calendar and holidays, then passes a localized string to
 * the main window's displayResults. The name flag decides whether the action carries a text label
 * or shows only its icon and tooltip.
 */
package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

class TodayTasksAction extends AbstractAction {
	  private ChooserPane tasks;
	  private Amphora app;
	  
	  public TodayTasksAction(ChooserPane c, boolean name, Amphora p) {
		this.tasks = c;
		this.app = p; 
		if (name) {
			this.putValue(Action.NAME, "Today's Tasks");
		}
	    this.putValue(Action.SMALL_ICON, Icons.getInstance().getCalendarSelectDay());
	    this.putValue(Action.SHORT_DESCRIPTION, "Show Today's Tasks");
	    
	  }

	  @Override
	  public void actionPerformed(ActionEvent e) {
		tasks.resetCalendar();
	    tasks.resetHolidays();
	    app.displayResults(MessageBundle.lookup("ChooserPane.149"));
	  }

}
