/*
 * Paints a small three-line triangle in shades of the host component's background, or of gray when
 * there is no component, shrinking as depth grows.
 */
package com.alvalix.amphora;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

class SortArrowIcon implements Icon {
		private boolean up;
		private int depth;
		private int size;

	public SortArrowIcon(boolean up, int size, int depth) {
		this.up = up;
		this.size = size;
		this.depth = depth;
	}

	public int getIconHeight() {
		return size;
	}

	public int getIconWidth() {
		return size;
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		Color bkg = (c == null) ? Color.GRAY : c.getBackground();
		// Width is (size/2)·0.8^depth truncated: size 12 gives 6, 4 and 3 for depths 0, 1 and 2.
		// For size 12 and depth 0 the shape spans rows y+4 to y+10 in either direction.
		int xo = (int) ((size / 2) * Math.pow(0.8, depth));
		int yo = up ? xo : -xo;
		y = y + 5*size/6 + (up ? -yo : 0);
		int slope = up ? 1 : -1;
		g.translate(x, y);

		// Left diagonal.
		g.setColor(bkg.darker());
		g.drawLine(xo/2, yo, 0, 0);
		g.drawLine(xo/2, yo+slope, 0, slope);

		// Right diagonal.
		g.setColor(bkg.brighter());
		g.drawLine(xo/2, yo, xo, 0);
		g.drawLine(xo/2, yo+slope, xo, slope);

		// Horizontal line.
		if (up) {
			g.setColor(bkg.darker().darker());
		} else {
			g.setColor(bkg.brighter().brighter());
		}
		g.drawLine(xo, 0, 0, 0);

		g.setColor(bkg);
		g.translate(-x, -y);
	}
}
