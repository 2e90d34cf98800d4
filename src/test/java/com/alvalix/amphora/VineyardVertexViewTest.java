/*
 * Checks how VineyardVertexView draws a map block: one test paints an opaque green cell into an
 * image and samples its pixels, one checks the corner radius on sample sizes, and one compares
 * widths with a plain JGraph VertexRenderer. The static roundedRenderer keeps whatever text was
 * last set, so the test sets its text just before reading its size.
 */
package com.alvalix.amphora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Map;

import org.jgraph.JGraph;
import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.GraphConstants;
import org.junit.Test;

/**
 * The blocks of a vineyard map are drawn by VineyardVertexView: a rounded rectangle in the
 * block's background colour.
 */
public class VineyardVertexViewTest {

    @Test
    public void blockIsPaintedAsARoundedRectangle() {
        DefaultGraphCell block = new DefaultGraphCell("Block A");
        Map attributes = new AttributeMap();
        // The cell is made opaque and green so that the painted body shows against the transparent
        // pixels of a fresh ARGB image.
        GraphConstants.setOpaque(attributes, true);
        GraphConstants.setBackground(attributes, Color.GREEN);
        block.getAttributes().applyMap(attributes);
        VineyardVertexView view = new VineyardVertexView(block);
        view.changeAttributes(null, block.getAttributes());

        Component renderer = view.getRendererComponent(new JGraph(), false, false, false);
        renderer.setSize(100, 80);
        BufferedImage image = new BufferedImage(100, 80, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        renderer.paint(g);
        g.dispose();

        // (50,40) is the middle of the 100x80 shape and (50,2) is on the top edge, far from any
        // corner, so both must lie inside the fill.
        assertEquals(Color.GREEN.getRGB(), image.getRGB(50, 40));
        assertEquals(Color.GREEN.getRGB(), image.getRGB(50, 2));
        // the corner radius (20 here) leaves the corner itself unpainted
        assertNotEquals(Color.GREEN.getRGB(), image.getRGB(1, 1));
    }

    @Test
    public void cornerRadiusIsAFifthOfTheLongerSideCappedAtHalfTheShorter() {
        // The expected values fit min(longer/5, shorter/2): 200x30 gives min(40,15)=15, and 20x100
        // gives min(20,10)=10.
        assertEquals(20, VineyardVertexView.cornerRadius(100, 80));
        assertEquals(20, VineyardVertexView.cornerRadius(40, 100));
        assertEquals(15, VineyardVertexView.cornerRadius(200, 30));
        assertEquals(10, VineyardVertexView.cornerRadius(20, 100));
    }

    @Test
    public void preferredWidthLeavesRoomForTheCorners() {
        org.jgraph.graph.VertexRenderer plain = new org.jgraph.graph.VertexRenderer();
        plain.setText("Block A");
        VineyardVertexView.roundedRenderer.setText("Block A");
        int height = plain.getPreferredSize().height;
        // The expected width is the plain width plus a fifth of the height, using integer
        // division.
        assertEquals(plain.getPreferredSize().width + height / 5,
                VineyardVertexView.roundedRenderer.getPreferredSize().width);
    }
}
