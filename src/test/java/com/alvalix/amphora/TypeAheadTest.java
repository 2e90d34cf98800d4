package com.alvalix.amphora;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.text.Position;

import org.junit.Test;

/**
 * Type-ahead in the container and block lists: typing selects the next name that starts with the
 * typed text, wrapping past the end; with Ctrl held the match is added to the selection.
 */
public class TypeAheadTest {

    @Test
    public void selectsNextMatchWrapsAndAddsWithCtrl() {
        JList list = new JList(new Object[] {"Barrel 1", "Tank 1", "Barrel 2", "Tank 2"});
        ListTypeAheadHandler handler = new ListTypeAheadHandler();
        list.setSelectedIndex(1);

        assertTrue(handler.matches(list, "Barrel", Position.Bias.Forward));
        assertEquals(2, list.getSelectedIndex());
        assertTrue(handler.matches(list, "Barrel", Position.Bias.Forward));
        assertEquals(0, list.getSelectedIndex());
        assertFalse(handler.matches(list, "Cask", Position.Bias.Forward));

        handler.ctrlDown = true;
        assertTrue(handler.matches(list, "Tank", Position.Bias.Forward));
        assertArrayEquals(new int[] {0, 1}, list.getSelectedIndices());

        // an empty list or table has no match
        assertFalse(handler.matches(new JList(), "Tank", Position.Bias.Forward));
        assertFalse(new TableTypeAheadPolicy().matches(new JTable(), "Tank", Position.Bias.Forward));
    }
}
