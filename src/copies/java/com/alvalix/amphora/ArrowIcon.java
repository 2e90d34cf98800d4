/*
 * Paints a small triangle, drawn two pixels thick, in shades of the host component's background,
 * or of gray when there is no component. The triangle shrinks by a factor of 0.8 for each level,
 * and both the width and the height report the fixed size.
 */
package com.alvalix.amphora;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * ArrowIcon represents a square icon for showing sorting direction.
 */

class ArrowIcon implements Icon
{
	private boolean up;
	private int level;
	private int size;

	public ArrowIcon(boolean up, int size, int level)
	{
		this.up = up;
		this.size=size;
		this.level = level;
	}

	public int getIconHeight()
	{
		return size;
	}

	public int getIconWidth()
	{
		return size;
	}

	public void paintIcon(Component c, Graphics g, int tx, int ty)
	{
		Color color = (c == null) ? Color.GRAY : c.getBackground();

		// The integer division happens first. For size 12 and level 1 this gives 6 * 0.8 = 4.8,
		// truncated to 4, which is the triangle's width. The apex sits at x/2, and its y is +x or
		// -x from the base line.
		int x = (int)(size/2 * Math.pow(0.8,level));
		int up = (this.up) ? x : -x;

		int dir = (this.up) ? 1 : -1;
		int offset = ty + 5*size/6 + ((this.up) ? -up : 0);

		g.translate(tx, offset);

		g.setColor(color.darker());
		g.drawLine(x/2, up, 0, 0);
		g.drawLine(x/2, up + dir, 0, dir);
		g.setColor(color.brighter());
		g.drawLine(x/2, up, x, 0);
		g.drawLine(x/2, up + dir, x, dir);

		if(this.up)
			g.setColor(color.darker().darker());
		else
			g.setColor(color.brighter().brighter());

		g.drawLine(x, 0, 0, 0);
		g.setColor(color);

		g.translate(-tx, -offset);
	}
}
