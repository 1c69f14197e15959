package app.triangulation;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.util.Iterator;
import java.util.List;

/**
 * Delaunay triangulation of a point set, built by inserting one point at a
 * time into a super triangle and flipping edges until they are legal.
 */
public class DelaunayTriangulator {

    /**
     * Elements are cast to Vector2D during triangulate, so any other element type throws
     * ClassCastException there.
     */
    private List points;
    private TriangleSet triangles;

    /**
     * Constructs a Delaunay triangulator from a series of three or more points.
     *
     * @param points A list of Vector2D points to be triangulated.
     */
    public DelaunayTriangulator(List points)
    {
        this.points = points;
        this.triangles = new TriangleSet();
    }

    /**
     * Triangulates the set of vertices registered to this object's instance.
     * The result is then stored within the object instance and can be
     * retrieved calling getTriangles().
     */
    public final void triangulate() throws TriangulationException {
        // A fresh set on every call, so repeated calls do not pile up triangles; if the size check
        // below throws, getTriangles returns an empty list.
        triangles = new TriangleSet();

        if (points == null || points.size() < 3)
            throw new TriangulationException("Less than three points in point set.");

        // Determine the super triangle
        double maxX = 0;
        for(Iterator it = points.iterator(); it.hasNext(); ) {
            Vector2D p = (Vector2D)it.next();
            // maxX is the largest absolute coordinate over both axes, so the super triangle holds
            // points of any sign. For points (2,5) and (-7,1), maxX = 7.
            maxX = Math.max(Math.max(Math.abs(p.x), Math.abs(p.y)), maxX);
        }

        // Create super-triangle
        double s = 16 * maxX;
        Vector2D v1 = new Vector2D(0, 3*s, null);
        Vector2D v2 = new Vector2D(3*s, 0, null);
        Vector2D v3 = new Vector2D(-3*s, -3*s, null);
        // The super triangle's corners carry null data and are removed again once every point is
        // inserted.
        Triangle2D superT = new Triangle2D(v1, v2, v3);

        // Start with a super triangle
        triangles.addTriangle(superT);

        // Points are inserted one at a time in list order, and each insertion is legalized before
        // the next point is looked up.
        for (int j = 0; j < points.size(); j++) {

            // Check if the Vector2D is in any of the triangles
            Triangle2D t = triangles.findTriangleAt((Vector2D)points.get(j));
            // Found containing triangle
            if (t != null) {

                Vector2D A = t.a;
                Vector2D B = t.b;
                Vector2D C = t.c;

                // Remove old triangle, register insert edged
                triangles.removeTriangle(t);
                // The containing triangle becomes three triangles that meet at the new point, each
                // keeping one of its old edges.
                Triangle2D t1 = new Triangle2D(A, B, (Vector2D)points.get(j));
                Triangle2D t2 = new Triangle2D(B, C, (Vector2D)points.get(j));
                Triangle2D t3 = new Triangle2D(C, A, (Vector2D)points.get(j));
                triangles.addTriangle(t1);
                triangles.addTriangle(t2);
                triangles.addTriangle(t3);
                // Legalizing starts only after the old triangle is gone and all three new ones are
                // in the set. findAdjacentTriangle scans the whole set and would otherwise match a
                // stale triangle across the edge.
                legalizeEdge(t1, new Edge2D(A, B), (Vector2D)points.get(j));
                legalizeEdge(t2, new Edge2D(B, C), (Vector2D)points.get(j));
                legalizeEdge(t3, new Edge2D(C, A), (Vector2D)points.get(j));
            }
            else {
                // Vector2D lies outside of the triangulation point set
                // Find closest edge and relative triangle
                Edge2D e = triangles.findClosestEdge((Vector2D)points.get(j));
                // This branch needs e to be shared by two triangles. With only one, t2 is null and
                // the call below throws NullPointerException.
                Triangle2D t1 = triangles.findTriangleByEdge(e);
                Triangle2D t2 = triangles.findAdjacentTriangle(t1, e);

                // Find vertices opposite of edge for these two triangles
                Vector2D opposite1 = t1.getNoneEdgeVertex(e);
                Vector2D opposite2 = t2.getNoneEdgeVertex(e);

                // Remove old triangles
                triangles.removeTriangle(t1);
                triangles.removeTriangle(t2);

                // Insert two new triangle at these vertices
                Triangle2D t1_1 = new Triangle2D(e.a, opposite1, (Vector2D)points.get(j));
                Triangle2D t1_2 = new Triangle2D(e.b, opposite1, (Vector2D)points.get(j));
                Triangle2D t2_1 = new Triangle2D(e.a, opposite2, (Vector2D)points.get(j));
                Triangle2D t2_2 = new Triangle2D(e.b, opposite2, (Vector2D)points.get(j));
                triangles.addTriangle(t1_1);
                triangles.addTriangle(t1_2);
                triangles.addTriangle(t2_1);
                triangles.addTriangle(t2_2);
                legalizeEdge(t1_1, new Edge2D(e.a, opposite1), (Vector2D)points.get(j));
                legalizeEdge(t1_2, new Edge2D(e.b, opposite1), (Vector2D)points.get(j));
                legalizeEdge(t2_1, new Edge2D(e.a, opposite2), (Vector2D)points.get(j));
                legalizeEdge(t2_2, new Edge2D(e.b, opposite2), (Vector2D)points.get(j));

            }
        }

        // Remove all triangles that contain a vertex of the super triangle
        triangles.removeTrianglesContaining(superT.a);
        triangles.removeTrianglesContaining(superT.b);
        triangles.removeTrianglesContaining(superT.c);
    }


    /**
     * Recursive function to check if two triangles form a convex quadrilateral
     * if a new edge connecting the Vector2D p is inserted. If the triangles
     * do not form a convex quadrilateral, they are swapped such that the
     * edge's first and last vertices each form a triangle with p.
     *
     * @param t Triangle from which to query triangulation
     * @param e Current edge being stressed by the new edge to p
     * @param p Vector2D for which new edge
     */
    private void legalizeEdge(Triangle2D t, Edge2D e, Vector2D p) {

        // Adjacent triangle
        Triangle2D adj = triangles.findAdjacentTriangle(t, e);
        // No triangle across e means e is on the outer boundary, and it is left as is.
        if (adj == null) return;

        // Convex quadrilateral not formed
        if (adj.isPointInCircumcircle(p)) {
            // Both triangles leave the set before the flipped pair is added, so later adjacency
            // searches see only the new pair.
            triangles.removeTriangle(t);
            triangles.removeTriangle(adj);

            // Vertices of triangle
            Vector2D v = adj.getNoneEdgeVertex(e);

            // Swap
            Triangle2D t1 = new Triangle2D(v, e.a, p);
            // The flip swaps edge e for the edge from v to p. t1 and t2 each keep one end of e.
            Triangle2D t2 = new Triangle2D(v, e.b, p);
            triangles.addTriangle(t1);
            triangles.addTriangle(t2);

            // Next sides
            legalizeEdge(t1, new Edge2D(v, e.a), p);
            legalizeEdge(t2, new Edge2D(v, e.b), p);
        }

    }


    /**
     * Returns the final result of the triangulation as an ArrayList of Triangle
     * objects, each representing a single triangle of the resulting triangulation.
     * If this method is called before calling triangulate(), an empty ArrayList
     * is returned.
     *
     * @return An ArrayList of Triangle objects.
     */
    public final List getTriangles() {
        // This is the live list held by the TriangleSet, so changes by the caller change this
        // object's result.
        return triangles.getTriangles();
    }

    /**
     * Empty text draws nothing and returns null, because TextLayout rejects zero-length strings.
     * Unlike the two methods below, this one accepts "".
     */
    public static TextLayout drawText(Graphics2D g2d, String str, float x, float y) {
        TextLayout textLayout = null;

        if (str.length() > 0) {
	        textLayout = new TextLayout(str, g2d.getFont(), g2d.getFontRenderContext());
	        g2d.fill(textLayout.getOutline(AffineTransform.getTranslateInstance(x, y)));
        }
        return textLayout;
    }

  /**
   * Draws a translucent gray outline stroke, then fills the glyphs on top. The fill covers the
   * inner half of the 3-pixel stroke, leaving a halo. Empty str throws from TextLayout.
   */
  public static TextLayout drawOutlinedText(Graphics2D g2d, String str, float x, float y)
  {
    TextLayout textLayout = new TextLayout(str, g2d.getFont(), g2d.getFontRenderContext());

    // The outline is stroked on a copy, so the color and stroke of g2d are unchanged. The fill
    // uses g2d's current paint.
    Graphics2D g = (Graphics2D) g2d.create();

    g.setColor(new Color(50,50,50,120));
    g.setStroke(new BasicStroke(3, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
    g.draw(textLayout.getOutline(AffineTransform.getTranslateInstance(x, y)));
    g2d.fill(textLayout.getOutline(AffineTransform.getTranslateInstance(x, y)));
    g.dispose();
    return textLayout;
  }

  /**
   * Same as drawOutlinedText, but the caller picks the outline color.
   */
  public static TextLayout drawColoredText(Graphics2D g2d, String str, float x, float y, Color outlineColor)
  {
    TextLayout textLayout = new TextLayout(str, g2d.getFont(), g2d.getFontRenderContext());

    Graphics2D g = (Graphics2D) g2d.create();

    g.setColor(outlineColor);
    g.setStroke(new BasicStroke(3, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
    g.draw(textLayout.getOutline(AffineTransform.getTranslateInstance(x, y)));
    g2d.fill(textLayout.getOutline(AffineTransform.getTranslateInstance(x, y)));
    g.dispose();
    return textLayout;
  }
}
