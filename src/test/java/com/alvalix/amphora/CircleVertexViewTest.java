/*
 * Builds a ContainerCell with an opaque background and given bounds, and wraps it in a
 * CircleVertexView. The tests then check pixels of its painted renderer and the points
 * getPerimeterPoint returns for targets in several directions.
 */
package com.alvalix.amphora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Map;

import org.jgraph.JGraph;
import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.GraphConstants;
import org.junit.Test;

/**
 * Containers whose shape is "Ellipse" are ContainerCells on the cellar map, drawn by
 * CircleVertexView: an oval in the cell's colour, with edges ending on the oval.
 */
public class CircleVertexViewTest {

    /**
     * Applies the colour and bounds to the cell; changeAttributes then copies them into the view,
     * which both the renderer and getPerimeterPoint read.
     */
    private CircleVertexView viewOf(Color colour, Rectangle2D bounds) {
        ContainerCell tank = new ContainerCell("Tank 1");
        Map attributes = new AttributeMap();
        GraphConstants.setOpaque(attributes, true);
        GraphConstants.setBackground(attributes, colour);
        GraphConstants.setBounds(attributes, bounds);
        tank.getAttributes().applyMap(attributes);
        CircleVertexView view = new CircleVertexView(tank);
        view.changeAttributes(null, tank.getAttributes());
        return view;
    }

    @Test
    public void containerIsPaintedAsAnOval() {
        CircleVertexView view = viewOf(Color.RED, new Rectangle2D.Double(0, 0, 100, 80));
        // The three false flags ask for the renderer unselected, unfocused and not as a preview.
        Component renderer = view.getRendererComponent(new JGraph(), false, false, false);
        renderer.setSize(100, 80);
        BufferedImage image = new BufferedImage(100, 80, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        renderer.paint(g);
        g.dispose();

        // inside the oval, clear of the centred label
        assertEquals(Color.RED.getRGB(), image.getRGB(50, 6));
        // For this 100x80 oval (centre 50,40, half-axes 50 and 40), the point (8,40) gives
        // (42/50)² = 0.71, which is below 1, so it lies inside.
        assertEquals(Color.RED.getRGB(), image.getRGB(8, 40));
        // The corner pixels lie outside: (3,3) gives 0.94² + 0.925² = 1.74 and (96,76) gives 0.92²
        // + 0.9² = 1.66, both above 1.
        assertNotEquals(Color.RED.getRGB(), image.getRGB(3, 3));
        assertNotEquals(Color.RED.getRGB(), image.getRGB(96, 76));
    }

    @Test
    public void edgesEndOnTheOvalTowardsTheOtherEnd() {
        // bounds 0,0 99x49: centre 50,25, half-axes 50 and 25
        CircleVertexView view = viewOf(Color.RED, new Rectangle2D.Double(0, 0, 99, 49));

        Point2D right = view.getPerimeterPoint(null, new Point2D.Double(300, 25));
        assertEquals(100, right.getX(), 0.01);
        assertEquals(25, right.getY(), 0.01);

        Point2D above = view.getPerimeterPoint(null, new Point2D.Double(50, -100));
        assertEquals(50, above.getX(), 0.01);
        assertEquals(0, above.getY(), 0.01);

        Point2D lowerLeft = view.getPerimeterPoint(null, new Point2D.Double(-50, 75));
        double dx = (lowerLeft.getX() - 50) / 50;
        double dy = (lowerLeft.getY() - 25) / 25;
        assertEquals(1, dx * dx + dy * dy, 0.001);
        // The target lies along direction (-100, 50) from the centre. Scaling by t so that (2t)² +
        // (2t)² = 1 gives t = 0.3536, so the point is 35.355 left of the centre and 17.678 below
        // it.
        assertEquals(-35.355, lowerLeft.getX() - 50, 0.01);
        assertEquals(17.678, lowerLeft.getY() - 25, 0.01);
    }
}
