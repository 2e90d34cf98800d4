package com.alvalix.amphora;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * SortArrowIcon paints arrow icons used when sorting.
 */

class SortArrowIcon implements Icon {

    private boolean ascending;
    private int level;
    private int size;

    /**
     * Constructor for an arrow sort icon.
     *
     * @param ascending Whether the arrow points downwards.
     * @param size Size of the icon.
     * @param level Depth of sorting order.
     */
    public SortArrowIcon(final boolean ascending, final int size, final int level) {
        this.ascending = ascending;
        this.size = size;
        this.level = level;
    } // End of constructor.

    public int getIconHeight() {
        return size;
    }

    public int getIconWidth() {
        return size;
    }

    public void paintIcon(final Component c, final Graphics g, final int x, final int y) {
        Color color = c == null ? Color.GRAY : c.getBackground();
        // In a compound sort, make each succesive triangle 20%
        // smaller than the previous one.
        int dx = (int)(size / 2 * Math.pow(0.8, level));
        // A positive dy puts the tip below the base, so the arrow points down.
        int dy = ascending ? dx : -dx;
        // Align icon (roughly) with font baseline.
        int y0 = y + 5 * size / 6 + (ascending ? -dy : 0);
        // n shifts each line one pixel toward the tip, which draws the edges two pixels thick.
        int n = ascending ? 1 : -1;
        g.translate(x, y0);

        // Left diagonal.
        g.setColor(color.darker());
        g.drawLine(dx / 2, dy, 0, 0);
        g.drawLine(dx / 2, dy + n, 0, n);

        // Right diagonal.
        g.setColor(color.brighter());
        g.drawLine(dx / 2, dy, dx, 0);
        g.drawLine(dx / 2, dy + n, dx, n);

        // Horizontal line.
        if (ascending) {
            g.setColor(color.darker().darker());
        } else {
            g.setColor(color.brighter().brighter());
        }
        g.drawLine(dx, 0, 0, 0);

        g.setColor(color);
        // The translation is undone so later painting with the same Graphics is not offset.
        g.translate(-x, -y0);
    } // End of paintIcon.

} // End of SortArrowIcon class.
