/*
 * Draws JGraph vertices as ellipses and makes edges end on the ellipse outline rather than on the
 * bounding box. Every instance returns one shared static renderer. That renderer fills the oval,
 * lets the stock VertexRenderer paint the label and icon on top with its border, opacity and
 * selection drawing switched off, and then outlines the oval. getPerimeterPoint intersects the
 * line from the vertex centre toward a given point with the ellipse inscribed in the view bounds.
 */
package com.alvalix.amphora;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.jgraph.graph.CellViewRenderer;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.VertexRenderer;
import org.jgraph.graph.VertexView;

public class CircleVertexView extends VertexView {

    public CircleVertexView() {
        super();
    }

    public CircleVertexView(Object arg0) {
        super(arg0);
    }

    public static final transient VertexRenderer circleRenderer = new VertexRenderer() {

        public Dimension getPreferredSize() {
            Dimension d = super.getPreferredSize();
            // Adds an eighth to the width and half to the height, by integer division: 80x20
            // becomes 90x30.
            d.width += (d.width / 8);
            d.height += (d.height / 2);
            return d;
        }

        public void paint(Graphics g) {
            int b = borderWidth;
            Graphics2D g2 = (Graphics2D) g;
            Dimension d = getSize();
            boolean tmp = selected;
            if (super.isOpaque()) {
                g.setColor(super.getBackground());
                if (gradientColor != null && !preview) {
                    setOpaque(false);
                    g2.setPaint(new GradientPaint(0, 0, getBackground(), getWidth(), getHeight(), gradientColor, true));
                }
                g.fillOval(b - 1, b - 1, d.width - b, d.height - b);
            }
            // Clearing border, opacity and selected leaves super.paint drawing only the label and
            // icon over the oval; finally restores selected even if painting throws.
            try {
                setBorder(null);
                setOpaque(false);
                selected = false;
                super.paint(g);
            } finally {
                selected = tmp;
            }
            // A selected vertex gets only the light grey selection oval; an unselected one gets
            // its border colour at stroke width borderWidth.
            if (bordercolor != null && !selected) {
                g.setColor(bordercolor);
                g2.setStroke(new BasicStroke(b));
                g.drawOval(b - 1, b - 1, d.width - b, d.height - b);
            }
            if (selected) {
                g2.setStroke(GraphConstants.SELECTION_STROKE);
                g.setColor(Color.LIGHT_GRAY);
                g.drawOval(b - 1, b - 1, d.width - b, d.height - b);
            }
        }
    };

    /**
     * Intersects the line from the ellipse centre through p with the ellipse and returns the
     * nearer of the two intersections. Example: bounds (0,0,99,49) give semi-axes 50 and 25 and
     * centre (50,25); for p=(150,25) the roots are x=100 and x=0, so (100,25) is returned.
     */
    public Point2D getPerimeterPoint(Point2D source, Point2D p) {
        Rectangle2D bounds = getBounds();
        double x = bounds.getX();
        double y = bounds.getY();
        double width = (bounds.getWidth() + 1) / 2;
        double height = (bounds.getHeight() + 1) / 2;

        // center of the ellipse
        x = x + width;
        y = y + height;
        double pX = p.getX();
        double pY = p.getY();
        //get diff
        double dX = pX - x;
        double dY = pY - y;

        // A vertical line has no slope, so this returns the point at distance height straight
        // above or below the centre, on p's side, truncated to int.
        if (dX == 0) {
            return new java.awt.Point((int) x, (int) (y + (height * dY) / (Math.abs(dY))));
        }
        double slope = dY / dX;
        double c = y - (x * slope);
        // Putting y - cy = slope*(x - cx) into the ellipse equation gives a*x*x + b*x + k = 0,
        // where k is the bracketed term under the square root.
        double a = (width * width) * (slope * slope) + (height * height);
        double b = -2 * (x * a);

        double sqrtDiscriminant = Math.sqrt(b * b - 4 * a * ((width * width) * (slope * slope) * (x * x) + (height * height) * (x * x) - (width * width) * (height * height)));
        double x1 = (-b + sqrtDiscriminant) / (2 * a);
        double x2 = (-b - sqrtDiscriminant) / (2 * a);
        double y1 = (slope * x1) + c;
        double y2 = (slope * x2) + c;

        double xf;
        double yf;
        if (Math.pow(x1 - pX, 2) + Math.pow(y1 - pY, 2) < Math.pow(x2 - pX, 2) + Math.pow(y2 - pY, 2)) {
            xf = x1;
            yf = y1;
        } else {
            xf = x2;
            yf = y2;
        }
        return getAttributes().createPoint(xf, yf);
    }

    // Uses the renderer
    public CellViewRenderer getRenderer() {
        return circleRenderer;
    }
}
