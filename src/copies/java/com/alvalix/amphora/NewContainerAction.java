package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**This class delegates to the Amphora method to add a new container.**/

class NewContainerAction extends AbstractAction
{

   public NewContainerAction(Amphora amphora)
   {
       this.amphora = amphora;

       putValue(Action.NAME, Messages.getString("ContainerRoomNewAction.0"));
       putValue(Action.SMALL_ICON,Icons.getInstance().getPlus());
       putValue(Action.SHORT_DESCRIPTION, Messages.getString("ContainerRoomNewAction.0"));
   }

   /**
    * Commits right after adding, so a container added through this action is stored at once. The
    * name and the tooltip use the same resource string.
    */
   public void actionPerformed(ActionEvent evt)
    {
        amphora.addContainerMap();
        Database.getInstance().commitChanges();
    }


    private Amphora amphora;


} //end class NewContainerAction
