package com.alvalix.amphora;

import javax.swing.ListModel;
import javax.swing.text.Position;

public abstract class ListPrefixMatcher extends IncrementalSearch {

	/**
	 * searches for an item that starts with the given prefix and returns its index.
	 * 
	 * @param model
	 *            list model
	 * @param substring
	 *            prefix to find
	 * @param from
	 *            index to start from
	 * @param direction
	 *            which direction to search
	 * @return index of the matching item, or -1 if none matches
	 */
	public int findPrefixIndex(ListModel model, String substring, int from, Position.Bias direction) {

		int max = model.getSize();

		if (substring == null) {
			throw new IllegalArgumentException();
		}

		// Also rejects every call on an empty model, since no from fits.
		if (from < 0 || from >= max) {
			throw new IllegalArgumentException();
		}

		// When attached, both sides are upper-cased, so matching ignores case.
		if (attached) {
			substring = substring.toUpperCase();
		}

		// the search wraps around the end of the list

		int increment = (direction == null || direction == Position.Bias.Forward) ? 1 : -1;

		int index = from;

		do {
			Object element = model.getElementAt(index);

			if (element != null) {
				String e = element.toString();
				if (attached) {
					e = e.toUpperCase();
				}

				if (e != null && e.startsWith(substring)) {
					return index;
				}
			}

			// Adding max keeps the index non-negative going backwards, e.g. max 5 from 0: (0 - 1 +
			// 5) % 5 = 4. The loop stops on returning to from, so each item is checked once.
			index = (index + increment + max) % max;

		} while (index != from);

		return -1;
	}

}
