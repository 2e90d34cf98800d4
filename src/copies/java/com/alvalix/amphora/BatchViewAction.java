package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * 
 * This class configures a custom Action class used for switching
 * the ChooserPane back to the batch card.
 *
 */
class BatchViewAction extends AbstractAction
{
        /** This panel's controller or table view object */
        private ChooserPane controller;
        /**
         * Constructor accepts a reference to mother view, and boolean
         * to identifying whether the name property will be displayed.
         * 
         * @param panel the panel's table view object
         * @param showName whether or not the name property will be displayed
         */
        public BatchViewAction(ChooserPane panel, boolean showName)
        {
                controller = panel;
                if(showName) {
                        putValue(Action.NAME, Messages.getString("View.Batch"));
                }
                putValue(Action.SMALL_ICON, Icons.getInstance().getBatch());
                putValue(Action.SHORT_DESCRIPTION, Messages.getString("View.Batch"));
        }
        /**
         * Performs the action event via convenience method in ChooserPane class.
         */
        public void actionPerformed(ActionEvent arg0)
        {
                controller.showBatchView();
        }
}
