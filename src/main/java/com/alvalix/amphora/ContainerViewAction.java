package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * An action to switch the selection pane to the container list
 **/
class ContainerViewAction extends AbstractAction {

	/** A reference to the pane whose view is changed **/
	private ChooserPane chooserPane;

	/**
	 * Construct the action
	 * @param chooserPane the pane to change the view on
	 * @param showName Whether to show the name
	 **/
	public ContainerViewAction(ChooserPane chooserPane, boolean showName) {
		this.chooserPane = chooserPane;
		// When showName is false no name is set, so a button built from this action shows only the
		// icon. The tooltip is always set.
		if (showName) putValue(AbstractAction.NAME,MessageBundle.lookup("View.Container"));
		putValue(AbstractAction.SMALL_ICON,Icons.getInstance().getContainers());
		putValue(AbstractAction.SHORT_DESCRIPTION,MessageBundle.lookup("View.Container"));
	}
	
	/** Change the view to the list of containers **/
	public void actionPerformed(ActionEvent arg0) {
		chooserPane.showContainerView();
	}

}
