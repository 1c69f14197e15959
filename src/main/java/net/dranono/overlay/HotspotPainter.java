/*
 * Fills a shaded circle for each hotspot in a HotspotList: red when the hotspot is an alert,
 * orange otherwise. The circle's outline comes from GreatCirclePainter.buildCirclePath and its
 * gradient radius from GreatCirclePainter.radiusPixels. The constructor flag sets whether an
 * instance paints at model modes of 1 or below, or above 1. Two instances with opposite flags
 * therefore split the work by map level.
 */
package net.dranono.overlay;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RadialGradientPaint;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;

import net.dranono.event.Hotspot;
import net.dranono.event.HotspotList;
import net.dranono.wave.WavePhase;

import org.jxmapviewer.MapPanel;
import org.jxmapviewer.viewer.WaypointRenderer;

public final class HotspotPainter implements WaypointRenderer {
	// true: paint only while the map level is <= 1, false: only while it is > 1
	private boolean lowZoomMode = false;
	public HotspotPainter(boolean lowZoomMode) {
		this.lowZoomMode = lowZoomMode;
	}
	
	
	@Override
	public final void paintWaypoint(Graphics2D g, final MapPanel map, Object object, Rectangle2D rectangle2D, float zoom) {
		// The object must be a HotspotList, or the cast throws ClassCastException.
		paintHotspots(g, map, (HotspotList)object, zoom);
	}
	
	
	public final void paintHotspots(Graphics2D g, final MapPanel mapViewer, HotspotList markers, float zoom) {
		// Nothing at all is painted while mapViewer.getModelMode() returns 4.
		if(mapViewer.getModelMode() == 4)
			return;
		
		// The list's monitor is held for the whole loop, so other code that also synchronizes on
		// it cannot change the list during painting.
		synchronized(markers) {
			Iterator<Hotspot> iter = markers.iterator();
			
			while(iter.hasNext()) {
				Hotspot waypoint = iter.next();
				if(waypoint.getPosition() == null)
					continue;
				// These hints replace whatever the caller set and stay on g after the method
				// returns.
				g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
				g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
				g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);//scales faster than quality
				
				Point2D points = mapViewer.getTileFactory().geoToPixel(waypoint.getPosition(), zoom);
	 			Point point = new Point((int)points.getX(), (int)points.getY());
				
				// The radius is computed for every hotspot that has a position, including those
				// the visibility test below then skips.
				final double gcPixels = GreatCirclePainter.radiusPixels(waypoint,
						GreatCirclePainter.toViewportPoint(waypoint.getPosition().getLatitude(), waypoint.getPosition().getLongitude(), mapViewer, zoom),
						mapViewer,
						zoom);
				
				// Example: with lowZoomMode true, mode 1 paints and mode 2 skips; with it false,
				// the reverse.
				if(!waypoint.isHidden() && !waypoint.isFiltered() && !waypoint.isFinished() && 
						( ((mapViewer.getModelMode()<=1) && lowZoomMode) 
								|| ((mapViewer.getModelMode()>1) && !lowZoomMode) )) {
					
					// Truncation matters here: a gcPixels of 0.6 gives circleWidth 0 and diameter
					// 0, so the hotspot is skipped even though gcPixels > 0.
					final int circleWidth = (int)gcPixels;
					final int circleDiameter = 2*circleWidth;
					final Point2D.Double center = new Point2D.Double(point.getX(), point.getY());
					
					if (waypoint.getClassification() >= 0 && 
							gcPixels > 0 &&
							circleDiameter > 0) {
						// The stops give a transparent centre, alpha rising to 150 (alert) or 120
						// at 70% of the radius, and a near-opaque band from 80% out to the edge.
						final float[] dist = { 0.0f , 0.7f, 0.8f, 1.0f};
						RadialGradientPaint p;
						if(waypoint.isAlert()) {
							final Color[] colors = { new Color(255, 0, 0, 0), new Color(255, 0, 0, 150),
									new Color(255, 0, 0, 250), new Color(255, 0, 0, 250) };
							p = new RadialGradientPaint(center, circleWidth, dist, colors);
						}
						else {
							final Color[] colors = { new Color(255, 128, 0, 0), new Color(255, 128, 0, 120),
									new Color(255, 128, 0, 250), new Color(255, 128, 0, 255) };
							p = new RadialGradientPaint(center, circleWidth, dist, colors);
						}
						g.setPaint(p);
						// The gradient is centred on the projected point, but the filled shape is
						// the path built for the BACKWARD phase.
						g.fill(GreatCirclePainter.buildCirclePath(waypoint, mapViewer, WavePhase.BACKWARD, zoom));
					}
				}
			} 
		}
	}
}
