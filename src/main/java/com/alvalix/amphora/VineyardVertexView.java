/*
 * Provides a jgraph vertex view whose every instance hands out one shared renderer that draws
 * vertices as rounded rectangles. The renderer fills the background, as a gradient if one is set,
 * then lets the base renderer paint the content with border, opacity and selection switched off.
 * After that it draws its own rounded border or selection outline, and cornerRadius sizes every
 * corner.
 */
package com.alvalix.amphora;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import org.jgraph.graph.CellViewRenderer;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.VertexView;

public class VineyardVertexView extends VertexView {

	/**
	 * Shared renderer that paints vertices with rounded corners.
	 */
	public static final transient org.jgraph.graph.VertexRenderer roundedRenderer = new org.jgraph.graph.VertexRenderer() {

		/**
		 * @see org.jgraph.graph.VertexRenderer#getPreferredSize()
		 */
		public Dimension getPreferredSize() {
			Dimension d = super.getPreferredSize();
			// Adds a fifth of the height to the width, so 100x50 becomes 110x50, leaving room for
			// the rounded corners.
			d.width += d.height / 5;
			return d;
		}

		/**
		 * @see org.jgraph.graph.VertexRenderer#paint(Graphics)
		 */
		public void paint(Graphics g) {
			int b = borderWidth;
			Graphics2D g2 = (Graphics2D) g;
			Dimension d = getSize();
			boolean tmp = selected;
			// Shapes are inset by half a border and shrunk by one and a half borders, so the
			// stroke stays inside the component.
			int cornerRadius = cornerRadius(d.width - b, d.height - b);

			if (super.isOpaque()) {
				// Paint Background
				g.setColor(super.getBackground());
				if (gradientColor != null && !preview) {
					setOpaque(false);
					g2.setPaint(new GradientPaint(0, 0, getBackground(),
							getWidth(), getHeight(), gradientColor, true));
				}
				g.fillRoundRect(b / 2, b / 2, d.width
						- (int) (b * 1.5), d.height - (int) (b * 1.5),
						cornerRadius, cornerRadius);
			}
			// Clearing selected around super.paint stops the base renderer from drawing its own
			// selection, and the finally block restores it even if painting throws.
			try {
				setBorder(null);
				setOpaque(false);
				selected = false;
				super.paint(g);
			} finally {
				selected = tmp;
			}
			if (bordercolor != null && !selected) {
				g.setColor(bordercolor);
				g2.setStroke(new BasicStroke(b));
				g.drawRoundRect(b / 2, b / 2, d.width
						- (int) (b * 1.5), d.height - (int) (b * 1.5),
						cornerRadius, cornerRadius);
			}
			if (selected) {
				g2.setStroke(GraphConstants.SELECTION_STROKE);
				Color c = highlightColor;
				g.setColor(Color.LIGHT_GRAY);
				g.drawRoundRect(b / 2, b / 2, d.width
						- (int) (b * 1.5), d.height - (int) (b * 1.5),
						cornerRadius, cornerRadius);
			}
		}
	};

	/**
	 * Constructor for VertexView.
	 */
	public VineyardVertexView() {
		super();
	}

	/**
	 * Constructor for VertexView.
	 * 
	 * @param v
	 */
	public VineyardVertexView(Object v) {
		super(v);
	}

	public static int cornerRadius(int width, int height) {
		int cornerRadius = 0;

		// The radius is a fifth of the longer side, capped at half the shorter; for 100x30, 100/5
		// = 20 exceeds 30/2 = 15, so 15 is returned.
		if (width <= height) {
			cornerRadius = height / 5;
			if (cornerRadius > (width / 2)) {
				cornerRadius = (width / 2);
			}
		} else {
			cornerRadius = width / 5;
			if (cornerRadius > (height / 2)) {
				cornerRadius = (height / 2);
			}
		}

		return cornerRadius;
	}

	/**
	 * @see org.jgraph.graph.VertexView#getRenderer()
	 */
	public CellViewRenderer getRenderer() {
		return roundedRenderer;
	}

}
