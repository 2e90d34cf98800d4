package com.alvalix.amphora;

/**
 * Renders the order column of the purchase tables as striped rows.
 */
class OrderCellRenderer extends StripedCellRenderer {

	public OrderCellRenderer(Amphora amphora) {
	}
}
