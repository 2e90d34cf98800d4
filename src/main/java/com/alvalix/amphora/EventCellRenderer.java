package com.alvalix.amphora;

/**
 * Renders the event column of the event summary as striped rows.
 */
class EventCellRenderer extends StripedCellRenderer {
}
