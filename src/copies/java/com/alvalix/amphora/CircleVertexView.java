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

public class CircleVertexView
    extends VertexView
{
  public static final transient VertexRenderer renderer = new VertexRenderer()
  {
    /**
     * Return a slightly larger preferred size than for a rectangular
     * vertex.
     */
    public Dimension getPreferredSize()
    {
      Dimension d = super.getPreferredSize();
      // Worked example: a preferred size of 80x20 becomes 90x30 (80/8 = 10, 20/2 = 10). This
      // leaves room for the label inside the oval.
      d.width += d.width / 8;
      d.height += d.height / 2;
      return d;
    }

    /**
     * Paints an oval background and border, with a gray outline
     * when selected.
     */
    public void paint(Graphics g)
    {
      int b = borderWidth;
      Graphics2D g2 = (Graphics2D) g;
      Dimension d = getSize();
      boolean tmp = selected;
      if (super.isOpaque())
      {
        g.setColor(super.getBackground());
        // The gradient replaces the plain background colour set above; preview painting keeps the
        // plain colour.
        if (gradientColor != null && !preview)
        {
          setOpaque(false);
          g2.setPaint(new GradientPaint(0,0,getBackground(),
              getWidth(), getHeight(), gradientColor, true));
        }

        // The oval is inset by the border width, so the border stroke drawn later stays inside the
        // component.
        g.fillOval(b - 1, b - 1, d.width - b, d.height - b);
      }
      try
      {
        // Border, opacity and selection are cleared so the superclass paints only the label and
        // not a rectangular box. The finally block restores the selected flag even if painting
        // throws.
        setBorder(null);
        setOpaque(false);
        selected = false;
        super.paint(g);
      }
      finally
      {
        selected = tmp;
      }
      if (bordercolor != null  && !selected)
      {
        g.setColor(bordercolor);
        g2.setStroke(new BasicStroke(b));
        g.drawOval(b - 1, b - 1, d.width - b, d.height - b);
      }
      if (selected)
      {
        g2.setStroke(GraphConstants.SELECTION_STROKE);
        Color tmp1 = highlightColor;
        g.setColor(Color.LIGHT_GRAY);
        g.drawOval(b - 1, b - 1, d.width - b, d.height - b);
      }
    }
  };

  /**
   * Constructor for CircleVertexView.
   */
  public CircleVertexView() {
    super();
  }

  /**
   * Constructor for CircleVertexView.
   */
  public CircleVertexView(Object arg0) {
    super(arg0);
  }

  /**
   * Returns the point on the ellipse closest to p along the line
   * from the centre towards p.
   */
  public Point2D getPerimeterPoint(Point2D source, Point2D p)
  {
    Rectangle2D bounds = getBounds();

    double x = bounds.getX();
    double y = bounds.getY();

    // These are the semi-axes, and x0, y0 is the centre.
    double width = (bounds.getWidth() +1) / 2;
    double height = (bounds.getHeight() +1) / 2;

    double x0 = x + width;
    double y0 = y + height;

    double px = p.getX();
    double py = p.getY();

    double dx = px - x0;
    double dy = py - y0;

    /**
     * Special case for dx == 0
     */
    if (dx == 0)
    {
      // A vertical line meets the ellipse straight above or below the centre, on the side given by
      // the sign of dy.
      return new Point((int) x0, (int) (y0 + height * dy / Math.abs(dy)));
    }

    // Line through the centre: y = slope * x + b
    double slope = dy / dx;
    double b = y0 - slope * x0;

    // Substitute the line into the ellipse equation and solve the
    // resulting quadratic in x
    double qa = width * width * slope * slope + height * height;
    double qb = -2 * x0 * qa;
    double qc = width * width * slope * slope * x0 * x0 + height * height * x0 * x0 - width * width * height * height;

    // The discriminant works out to 4 * qa * width² * height², which is positive for a non-empty
    // bounds. The line therefore always meets the ellipse twice, at x0 ± width * height /
    // sqrt(qa).
    double det = Math.sqrt(qb*qb - 4*qa*qc);

    double x1 = (-qb + det) / (2*qa);
    double x2 = (-qb - det) / (2*qa);

    double y1 = slope * x1 + b;
    double y2 = slope * x2 + b;

    double r;
    double s;

    // Of the two intersections, the one nearer p is on p's side of the centre.
    if ((Math.pow(x1 - px, 2) + Math.pow(y1 - py, 2)) <
        (Math.pow(x2 - px, 2) + Math.pow(y2 - py, 2)))
    {
      r = x1;
      s = y1;
    }
    else
    {
      r = x2;
      s = y2;
    }

    return getAttributes().createPoint(r, s);
  }

  /**
   * Returns the renderer for this use. The renderer is shared between all
   * instances of this class.
   */
  public CellViewRenderer getRenderer()
  {
    return renderer;
  }

}
