/*
 * Type-ahead search for a JList. matches starts one step past the lead selection, forward or
 * backward according to the bias, and looks for an item that begins with the prefix; if none is
 * found, it searches again from index 0. selectIndex adds the hit to the selection when ctrlDown
 * is set, otherwise replaces the selection, and then scrolls the hit into view.
 */
package com.alvalix.amphora;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.text.Position;

/**
 * Handler for extending type ahead functionality
 * to list models.
 * 
 */
public class ListTypeAheadHandler extends ListPrefixMatcher  {

	protected boolean matches(JComponent comp, String prefix, Position.Bias direction) {
		boolean wrap = true;
		JList list = (JList)comp;
		int increment = 0, listSize = list.getModel().getSize(),
			startSearchIndex = 0;
		if (listSize == 0) {return false;}
		if (direction != null) {increment = (direction == Position.Bias.Forward) ? 1 : -1;}
		// Adding listSize keeps the index from going negative: size 5, lead 3 and forward give
		// (3+1+5)%5 = 4, and no selection (-1) with forward gives 0.
		startSearchIndex = (list.getLeadSelectionIndex() + increment + listSize) % listSize;

		if (wrap && (startSearchIndex < 0 || startSearchIndex >= list.getModel().getSize())) {
			startSearchIndex = 0;
			wrap = false;
		}

		int foundIndex = findPrefixIndex(list.getModel(), prefix, startSearchIndex, direction);
		if (foundIndex != -1) {
			selectIndex(list, foundIndex);
			return true;
		}
    	if (wrap) {
    		int startWrapIndex = 0;
    		foundIndex = findPrefixIndex(list.getModel(), prefix, startWrapIndex, direction);
    		if (foundIndex != -1) {
    			selectIndex(list, foundIndex);
    			return true;
    		}
		}    
		return false;
	}
	
	protected void selectIndex(JList list, int index) {
		if (ctrlDown) {
			list.addSelectionInterval(index, index);
		}
		else {
			list.setSelectedIndex(index);
		}
		list.ensureIndexIsVisible(index);
	}		 
}
