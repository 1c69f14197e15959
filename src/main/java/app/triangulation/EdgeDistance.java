/*
 * Pairs an edge with a distance and orders pairs by that distance, so sorting puts the nearest
 * edge first.
 */
package app.triangulation;

public final class EdgeDistance implements Comparable {

    public Edge2D edge;
    private double distance;

    public EdgeDistance(Edge2D edge, double distance) {
        this.edge = edge;
        this.distance = distance;
    }

	public final int compareTo(Object o) {
        return Double.compare(this.distance, ((EdgeDistance)o).distance);
	}

}
