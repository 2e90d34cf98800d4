/*
 * Tests the shared Swing table parts on their own, without the program window: the striped
 * renderer, the three-decimal label, SortableTableModel2 wired to a JTableHeader, and
 * CollapsiblePanel. The click helper fakes header clicks by calling one mouse listener directly.
 * That makes each result depend on which listener was registered last on the component.
 */
package com.alvalix.amphora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

import org.junit.Test;

/**
 * The shared table pieces every list and history screen uses: striped and decimal cell renderers,
 * the sortable table model behind the history tables, and the titled sections of the main window.
 */
public class NavigationTablesTest {

    /**
     * Builds a single-click MOUSE_CLICKED event at (x, 5). It hands the event straight to the
     * last-registered listener, bypassing normal event dispatch, so no other listener on the
     * component runs.
     */
    private static void click(java.awt.Component component, int x) {
        MouseListener[] listeners = component.getMouseListeners();
        MouseEvent event = new MouseEvent(component, MouseEvent.MOUSE_CLICKED, 0L, 0, x, 5, 1, false);
        listeners[listeners.length - 1].mouseClicked(event);
    }

    @Test
    public void stripedRendererShadesOddRowsOnly() {
        // Row 0 keeps the table's own background and row 1 takes the stripe color.
        JTable table = new JTable(3, 1);
        StripedCellRenderer renderer = new StripedCellRenderer();
        assertEquals(table.getBackground(), renderer.getTableCellRendererComponent(table, "a", false, false, 0, 0).getBackground());
        assertEquals(renderer.getStripeColor(), renderer.getTableCellRendererComponent(table, "b", false, false, 1, 0).getBackground());
    }

    @Test
    public void decimalLabelShowsThousandths() {
        // The default locale is set to US so that '.' is the decimal separator in the expected
        // text, then restored in finally so later tests keep the original.
        Locale saved = Locale.getDefault();
        Locale.setDefault(Locale.US);
        try {
            JTable table = new JTable(1, 1);
            DecimalLabel label = new DecimalLabel();
            // A String value is parsed and rounded to three places (1.23456 gives 1.235); an
            // Integer is padded (2 gives 2.000).
            assertEquals("1.235", ((JLabel) label.getTableCellRendererComponent(table, "1.23456", false, false, 0, 0)).getText());
            assertEquals("2.000", ((JLabel) label.getTableCellRendererComponent(table, Integer.valueOf(2), false, false, 0, 0)).getText());
            assertEquals(JLabel.RIGHT, label.getHorizontalAlignment());
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    public void sortableModelSortsByClickedHeaderReversesAndFollowsChanges() {
        // Row "a" has a null Qty, which shows where nulls sort.
        DefaultTableModel data = new DefaultTableModel(new Object[][] {{"b", 2}, {"a", null}, {"c", 1}}, new Object[] {"Name", "Qty"});
        SortableTableModel2 sorter = new SortableTableModel2(data);
        JTable table = new JTable(sorter);
        JTableHeader header = table.getTableHeader();
        sorter.setTableHeader(header);
        // Adding 5 to the first column's width gives an x just inside the second (Qty) column.
        int secondColumnX = table.getColumnModel().getColumn(0).getWidth() + 5;

        // The first click sorts Qty ascending, with null first: a(null), c(1), b(2).
        click(header, secondColumnX);
        assertEquals("a", sorter.getValueAt(0, 0));
        assertEquals("c", sorter.getValueAt(1, 0));
        assertEquals("b", sorter.getValueAt(2, 0));

        // A second click on the same header reverses the order: b(2), c(1), a(null).
        click(header, secondColumnX);
        assertEquals("b", sorter.getValueAt(0, 0));
        assertEquals("a", sorter.getValueAt(2, 0));

        // The write goes through the sorter at view row 0, which is b, so b's Qty becomes 9. The
        // added row d(5) then sorts into the descending order as b(9), d(5).
        sorter.setValueAt(Integer.valueOf(9), 0, 1);
        data.addRow(new Object[] {"d", 5});
        assertEquals(4, sorter.getRowCount());
        assertEquals("b", sorter.getValueAt(0, 0));
        assertEquals("d", sorter.getValueAt(1, 0));

        // A change event with a null argument still leaves both columns in place. A click at x=5
        // then sorts Name ascending, from a to d.
        data.fireTableChanged(null);
        assertEquals(2, table.getColumnCount());
        click(header, 5);
        assertEquals("a", sorter.getValueAt(0, 0));
        assertEquals("d", sorter.getValueAt(3, 0));
    }

    @Test
    public void collapsibleSectionTogglesOnHeaderClickUnlessMadeFixed() {
        JPanel content = new JPanel();
        JPanel tools = new JPanel();
        CollapsiblePanel section = new CollapsiblePanel("All Blocks", tools, content);
        // getContent returns the second constructor argument and getPanel the third.
        assertSame(tools, section.getContent());
        assertSame(content, section.getPanel());
        // A section made with a null panel takes one later through setContent, which getPanel then
        // returns.
        CollapsiblePanel empty = new CollapsiblePanel("Items", tools, null);
        empty.setContent(content);
        assertSame(content, empty.getPanel());
        // Collapsing hides the panel and a header click shows it again. Once setCollapsible(false)
        // is called, a further click leaves it visible.
        section.setExpanded(false);
        assertFalse(content.isVisible());
        click(section.getHeader(), 5);
        assertTrue(content.isVisible());
        section.setCollapsible(false);
        click(section.getHeader(), 5);
        assertTrue(content.isVisible());
    }
}
