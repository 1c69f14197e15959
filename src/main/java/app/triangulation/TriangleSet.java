package app.triangulation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Set of triangles describing a triangulation.
 */
final class TriangleSet {

    /**
     * A plain list, so duplicates are kept, order is insertion order, and every lookup is a linear
     * scan.
     */
    private List triangles = new ArrayList();

    public TriangleSet() {
    }

    /**
     * Adds a triangle to the triangulation.
     */
    public final void addTriangle(Triangle2D t) {
        triangles.add(t);
    }

    /**
     * Removes a triangle from the triangulation.
     */
    public final void removeTriangle(Triangle2D t) {
        // List.remove drops only the first equal element. Removing a triangle that is not present
        // does nothing.
        triangles.remove(t);
    }

    /**
     * Returns the set of Triangle objects defining the internal
     * representation of this triangulation.
     *
     * @return A List of Triangle objects describing the triangulated set.
     */
    public final List getTriangles() {
        // The live list is returned, not a copy.
        return triangles;
    }

    /**
     * Returns a Triangle containing the Vector2D p in the triangle
     * set. If no Triangle is found, null is returned.
     * 
     * @param p The Vector2D for which to search the triangulation.
     * @return The Triangle object containing p, if found, otherwise null.
     */
    public final Triangle2D findTriangleAt(Vector2D p) {
        Triangle2D t = null;

        for (Iterator it = triangles.iterator(); it.hasNext(); )
        {
            t = (Triangle2D)it.next();

            // The first match in insertion order wins.
            if (t.contains(p)) return t;
        }

        return null;
    }

    /**
     * Returns a Triangle adjacent to edge <code>e</code> of triangle <code>t</code>.
     * If no Triangle is found, null is returned.
     *
     * @param t The Triangle for which to search an adjacent triangle
     * @param e The edge for which to search an adjacent triangle
     * @return The Triangle adjacent to e of t, if found.
     */
    public final Triangle2D findAdjacentTriangle(Triangle2D t, Edge2D e) {
        Triangle2D test = null;

        for (Iterator it = triangles.iterator(); it.hasNext(); )
        {
            test = (Triangle2D)it.next();

            // test != t compares identity, so only that exact instance is skipped.
            if (test.isNeighbour(e) && (test != t)) return test;
        }

        return null;
    }

    /**
     * Returns the Triangle containing edge <code>e</code>.
     * If no Triangle is found, null is returned.
     *
     * @param e The edge for which to search the triangulation
     * @return The Triangle containing e, if found
     */
    public final Triangle2D findTriangleByEdge(Edge2D e) {
        Triangle2D t = null;

        for (Iterator it = triangles.iterator(); it.hasNext(); )
        {
            t = (Triangle2D)it.next();

            // The first match in insertion order wins, even if a second triangle shares e.
            if (t.isNeighbour(e)) return t;
        }

        return null;
    }

    /**
     * Returns the closest edge to the specified Vector2D p in the
     * triangle set.
     * 
     * @param p The Vector2D for which to search the closest edge
     * @return The closest edge to p
     */
    public final Edge2D findClosestEdge(Vector2D p) {
        List distances = new ArrayList();
        for (Iterator it = triangles.iterator(); it.hasNext(); )
        {
            Triangle2D t = (Triangle2D)it.next();

            // toArray below stores into EdgeDistance[], so any other element type throws
            // ArrayStoreException.
            distances.add(t.findNearestEdge(p));
        }

        EdgeDistance[] s = new EdgeDistance[distances.size()];
        distances.toArray(s);
        // Sorted ascending by distance, so s[0] is the nearest. With no triangles the array is
        // empty and s[0] throws ArrayIndexOutOfBoundsException.
        Arrays.sort(s);

        return s[0].edge;
    }


    /**
     * Removes triangles from the triangulation which contain any reference
     * to the Vector2D p. Used to remove the triangles with a reference to
     * a supertriangle vertex.
     *
     * @param p The Vector2D to be searched
     */
    public final void removeTrianglesContaining(Vector2D p) {
        // Matches are gathered first and removed after the loop. Removing inside the iterator loop
        // would throw ConcurrentModificationException.
        List trisToRemove = new ArrayList();
        for (Iterator it = triangles.iterator(); it.hasNext(); )
        {
            Triangle2D t = (Triangle2D)it.next();

            if (t.hasVertex(p))
            {
                trisToRemove.add(t);
            }
        }
        triangles.removeAll(trisToRemove);
    }
}
