package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * View the current task list.
 */
class TaskViewAction extends AbstractAction {
   private ChooserPane taskView;
   
   /**
    * Creates a TaskViewAction instance.
    * @param amphora1 The controlling view
    * @param flag Whether to show the view or toolbar button name
    */
   public TaskViewAction(ChooserPane amphora1, boolean flag) {
      taskView = amphora1;
      if (flag) {putValue(Action.NAME,Messages.getString("View.Task"));} //$NON-NLS-1$
      putValue(Action.SMALL_ICON,Icons.getInstance().getTask());
      putValue(Action.SHORT_DESCRIPTION,Messages.getString("View.Task")); //$NON-NLS-1$
   }
   
   public void actionPerformed(ActionEvent evt) {
      taskView.showTaskView();
   }
}
