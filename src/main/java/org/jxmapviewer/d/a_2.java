package org.jxmapviewer.d;

import app.triangulation.Vector2D;

/**
 * An edge between two points of a triangulation. Its ends are the very Vector2D objects of the
 * triangles, which compare them by identity.
 */
public final class a_2 {

    public final Vector2D a;
    public final Vector2D b;

    public a_2(Vector2D a, Vector2D b) {
        this.a = a;
        this.b = b;
    }
}
