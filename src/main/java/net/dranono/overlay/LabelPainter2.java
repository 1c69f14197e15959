/*
 * Projects a GeoPoint to map pixels at the given zoom, then projects a second position built from
 * its latitude and longitude and takes the vertical pixel distance between them.
 */
package net.dranono.overlay;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import net.dranono.app.GeoPoint;

import org.jxmapviewer.MapPanel;
import org.jxmapviewer.viewer.WaypointRenderer;
import org.jxmapviewer.viewer.GeoPosition;

public final class LabelPainter2 implements WaypointRenderer {
	public LabelPainter2() {
	}

	@Override
	public final void paintWaypoint(Graphics2D g, final MapPanel mapViewer, Object obj, 
	Rectangle2D rectangle2D, float zoom) {
		// obj must be a GeoPoint; any other type throws ClassCastException here.
		GeoPoint geoPoint = (GeoPoint)obj;
		Point2D points = mapViewer.getTileFactory().geoToPixel(geoPoint.getPosition(), zoom);
		// The int cast truncates toward zero, so 12.9 becomes 12.
		Point point = new Point((int)points.getX(), (int)points.getY());
		
		final Integer relativeHeightMeasure;
		Point2D origo = points;
		if(origo != null) {
			// Uses the same zoom as the first projection, so both y values share one pixel space.
			Point2D comparison = mapViewer.getTileFactory().geoToPixel(new GeoPosition(geoPoint.getLatitude() + 0.0,
					geoPoint.getLongitude()), zoom);
			// Screen y grows downward, so a positive difference means the second point lies lower;
			// the cast truncates.
			relativeHeightMeasure = (int) (comparison.getY() - origo.getY());
		}
		else {
			relativeHeightMeasure = null;
		}
		relativeHeightMeasure.intValue();
	}

}
