package app.triangulation;

import java.util.Arrays;

/**
 * A triangle of a triangulation. Vertices are compared by identity, as the triangulation shares
 * the same Vector2D objects between neighbouring triangles.
 */
public final class Triangle2D {

    public final Vector2D a;
    public final Vector2D b;
    public final Vector2D c;

    public Triangle2D(Vector2D a, Vector2D b, Vector2D c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }

    /**
     * Whether the point lies strictly inside the triangle: it is on the same side of all three
     * edges. A point on an edge is not inside.
     */
    public boolean contains(Vector2D point) {
        double pab = point.subtract(a).cross(b.subtract(a));
        double pbc = point.subtract(b).cross(c.subtract(b));
        double pca = point.subtract(c).cross(a.subtract(c));
        return Math.signum(pab) == Math.signum(pbc) && Math.signum(pab) == Math.signum(pca);
    }

    /** Whether both ends of the edge are vertices of this triangle. */
    public boolean isNeighbour(Edge2D edge) {
        return hasVertex(edge.a) && hasVertex(edge.b);
    }

    /** The vertex that is not an end of the edge, or null if there is none. */
    public Vector2D getNoneEdgeVertex(Edge2D edge) {
        if (a != edge.a && a != edge.b) {
            return a;
        }
        if (b != edge.a && b != edge.b) {
            return b;
        }
        if (c != edge.a && c != edge.b) {
            return c;
        }
        return null;
    }

    /**
     * Whether the point lies strictly inside the circle through the three vertices, for either
     * orientation of the triangle.
     */
    public boolean isPointInCircumcircle(Vector2D point) {
        double a11 = a.x - point.x;
        double a21 = b.x - point.x;
        double a31 = c.x - point.x;
        double a12 = a.y - point.y;
        double a22 = b.y - point.y;
        double a32 = c.y - point.y;
        double a13 = a11 * a11 + a12 * a12;
        double a23 = a21 * a21 + a22 * a22;
        double a33 = a31 * a31 + a32 * a32;
        double det = a11 * (a22 * a33 - a23 * a32) - a12 * (a21 * a33 - a23 * a31) + a13 * (a21 * a32 - a22 * a31);
        // Vector2D.cross gives y1*x2 - x1*y2, so it is negative when a, b, c run counter-clockwise.
        boolean counterClockwise = a.subtract(c).cross(b.subtract(c)) < 0;
        return counterClockwise ? det > 0 : det < 0;
    }

    /** Whether the point is one of the three vertices. */
    public boolean hasVertex(Vector2D vertex) {
        return a == vertex || b == vertex || c == vertex;
    }

    /** The edge nearest to the point, with its distance. */
    public EdgeDistance findNearestEdge(Vector2D point) {
        EdgeDistance[] edges = {
            nearest(new Edge2D(a, b), point),
            nearest(new Edge2D(b, c), point),
            nearest(new Edge2D(c, a), point)
        };
        Arrays.sort(edges);
        return edges[0];
    }

    /** The three vertices. */
    public Iterable<Vector2D> getVertices() {
        return Arrays.asList(a, b, c);
    }

    private static EdgeDistance nearest(Edge2D edge, Vector2D point) {
        Vector2D ab = edge.b.subtract(edge.a);
        double t = point.subtract(edge.a).dot(ab) / ab.dot(ab);
        t = Math.max(0.0, Math.min(1.0, t));
        Vector2D closest = edge.a.add(ab.scale(t));
        return new EdgeDistance(edge, closest.subtract(point).length());
    }
}
