/*
 * Caches the pixel projection of a Region's first ring, both as a list of x/y pairs and as a
 * Path2D. Both are rebuilt only on the first getScreenPoints call or when the zoom changes.
 * getPath and getZoom reflect the last such call, so the path stays empty until one is made.
 */
package net.dranono.overlay;

import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.util.LinkedList;

import net.dranono.geo.Region;

import org.jxmapviewer.MapPanel;
import org.jxmapviewer.viewer.GeoPosition;

public final class RoutePath {
	private float zoom = 0.0f;
	private Path2D path = new Path2D.Float();
	private Region route;
	/**
	 * dirty starts true so the first getScreenPoints call always builds.
	 */
	private boolean closed, dirty = true;
	private LinkedList<float[]> screenPoints;

	/**
	 * Ring 0 must hold at least one position. Closure is judged by exact equality of both
	 * coordinates.
	 */
	public RoutePath(Region region) {
		this.route = region;
		// the route is closed when its first and last positions coincide
		this.closed = route.getRing(0).get(0).getLatitude() == route.getRing(0).get(route.getRing(0).size() - 1).getLatitude()
				&& route.getRing(0).get(0).getLongitude() == route.getRing(0).get(route.getRing(0).size() - 1).getLongitude();
	}

	public LinkedList<float[]> getScreenPoints(MapPanel mapViewer, float zoom) {
		// Built on the first call and rebuilt on a zoom change.
		if (this.zoom != zoom || dirty) {
			this.zoom = zoom;
			// above zoom 9 only every dotSkip-th position is projected
			int dotSkip = 1;
			if (zoom > 9.0f) {
				// Example: zoom 12 gives 2^3 = 8; zoom 9.5 rounds 1.41 to 1; zoom 16 gives 128,
				// clamped to 75.
				dotSkip = (int) Math.round(Math.pow(2.0d, zoom - 9.0f));
			}
			if (dotSkip > 75)
				dotSkip = 75;

			// A fresh list replaces the old one, so a list returned earlier keeps its old
			// contents.
			screenPoints = new LinkedList<float[]>();

			Object[] points = route.getRing(0).toArray();
			for (int i = 0; i < points.length; i += dotSkip) {
				GeoPosition g = (GeoPosition) points[i];
				Point2D p2 = mapViewer.getTileFactory().geoToPixel(g, zoom);
				float x, y;

				x = (float) p2.getX();
				y = (float) p2.getY();
				float[] addP = { x, y };
				screenPoints.add(addP);
				if (i == 0) {
					// Only the first position resets the path, so each rebuild starts a new
					// outline.
					path.reset();
					path.moveTo(x, y);
				} else {

					path.lineTo(x, y);
				}
			}
			// the last position is always added
			GeoPosition g = (GeoPosition) points[points.length - 1];
			Point2D p2 = mapViewer.getTileFactory().geoToPixel(g, zoom);
			float x = (float) p2.getX();
			float y = (float) p2.getY();
			float[] addP = { x, y };
			screenPoints.add(addP);
			path.lineTo(x, y);
			dirty = false;
		}
		// The cached list itself is returned, shared with the caller.
		return screenPoints;
	}

	public Path2D getPath() {
		return path;
	}

	public Region getRoute() {
		return route;
	}

	public float getZoom() {
		return zoom;
	}

	public boolean isClosed() {
		return closed;
	}
}
