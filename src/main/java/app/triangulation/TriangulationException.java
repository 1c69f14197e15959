/*
 * Checked exception thrown by triangulation, for instance when fewer than three points are given.
 */
package app.triangulation;

public final class TriangulationException extends Exception {

    public TriangulationException() {
        super();
    }

    public TriangulationException(String message) {
        super(message);
    }
}
