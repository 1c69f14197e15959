package app.triangulation;

/**
 * An edge between two points of a triangulation. Its ends are the very Vector2D objects of the
 * triangles, which compare them by identity.
 */
public final class Edge2D {

    public final Vector2D a;
    public final Vector2D b;

    public Edge2D(Vector2D a, Vector2D b) {
        this.a = a;
        this.b = b;
    }
}
