/*
 * Checks the Delaunay triangulator on small hand-made point sets and on random points. Each test
 * builds a DelaunayTriangulator over a list of Vector2D points, calls triangulate() and then reads
 * getTriangles(). The exact-result tests compare triangles as unordered vertex sets, while the
 * random test checks the empty-circumcircle rule directly.
 */
package app.triangulation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class DelaunayTriangulatorTest {

    /**
     * Turns each Triangle2D into the set of its three vertices, so a result matches whatever the
     * vertex order or the order the triangles come out in; the match rests on Vector2D's equals
     * and hashCode.
     */
    private static Set<Set<Vector2D>> triangulate(Vector2D... points) throws TriangulationException {
        DelaunayTriangulator triangulator = new DelaunayTriangulator(new ArrayList<>(Arrays.asList(points)));
        triangulator.triangulate();
        Set<Set<Vector2D>> result = new HashSet<>();
        for (Object triangle : triangulator.getTriangles()) {
            Triangle2D t = (Triangle2D) triangle;
            result.add(new HashSet<>(Arrays.asList(t.a, t.b, t.c)));
        }
        return result;
    }

    @Test
    void squareWithCentreGivesFourTrianglesAroundTheCentre() throws TriangulationException {
        Vector2D a = new Vector2D(1, 1, null), b = new Vector2D(5, 1, null), c = new Vector2D(5, 5, null),
                d = new Vector2D(1, 5, null), m = new Vector2D(3, 3, null);
        // The four corners lie on one circle, so without m either diagonal would do; with m at the
        // centre, each side of the square forms one triangle with m.
        assertEquals(Set.of(Set.of(a, b, m), Set.of(b, c, m), Set.of(c, d, m), Set.of(d, a, m)), triangulate(a, b, c, d, m));
    }

    @Test
    void quadrilateralIsSplitAlongTheDelaunayDiagonal() throws TriangulationException {
        // The short diagonal b-d gives the Delaunay pair; a-c would leave d inside a circumcircle.
        Vector2D a = new Vector2D(1, 3, null), b = new Vector2D(4, 2, null), c = new Vector2D(7, 3, null),
                d = new Vector2D(4, 4, null);
        assertEquals(Set.of(Set.of(a, b, d), Set.of(b, c, d)), triangulate(a, b, c, d));
    }

    @Test
    void noPointLiesInsideAnyCircumcircle() throws TriangulationException {
        List<Vector2D> points = new ArrayList<>();
        // Seed 7 gives the same 30 points on every run, with x between 130 and 145 and y between
        // 31 and 45.
        java.util.Random random = new java.util.Random(7);
        for (int i = 0; i < 30; i++) {
            points.add(new Vector2D(130 + random.nextDouble() * 15, 31 + random.nextDouble() * 14, null));
        }
        DelaunayTriangulator triangulator = new DelaunayTriangulator(points);
        triangulator.triangulate();
        assertTrue(triangulator.getTriangles().size() > 30);
        for (Object triangle : triangulator.getTriangles()) {
            for (Vector2D p : points) {
                assertTrue(((Triangle2D) triangle).hasVertex(p) || !((Triangle2D) triangle).isPointInCircumcircle(p));
            }
        }
    }

    @Test
    void fewerThanThreePointsAreRefused() {
        assertThrows(TriangulationException.class, () -> triangulate(new Vector2D(1, 1, null), new Vector2D(2, 2, null)));
    }
}
