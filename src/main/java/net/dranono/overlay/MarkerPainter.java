/*
 * For an ObservationSite, projects its position to pixels and picks a scale factor from the zoom.
 * It then turns on antialiasing hints and scales the graphics by that factor times the map's
 * stroke scale. If the projected point lies in the given rectangle, it sets the paint to
 * Intensity's colour for the site's intensity, and finally reverses the scale.
 */
package net.dranono.overlay;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import net.dranono.app.Intensity;
import net.dranono.site.ObservationSite;

import org.jxmapviewer.MapPanel;
import org.jxmapviewer.viewer.WaypointRenderer;

public class MarkerPainter implements WaypointRenderer {
	static {
		MarkerPainter.class.getClassLoader();
	}

	final private static Color[] SEISMIC_ICON_COLORS = new Color[] { Color.green, Color.yellow, Color.red };
	final static private Color SELECTED_COLOR = new Color(100, 100, 100, 140);
	final static private Color UNSELECTED_COLOR = new Color(255, 255, 255, 140);

	@Override
	public final void paintWaypoint(Graphics2D g, final MapPanel map, Object object,
			Rectangle2D rectangle2D, float zoom) {
		// The object must be an ObservationSite, or the cast throws.
		ObservationSite site = (ObservationSite)object;
		
		new Ellipse2D.Double(0, 0, 0, 0);
		
		Point2D points = map.getTileFactory().geoToPixel(site.getPosition(), zoom);
		// marker scale factor, larger at lower zoom values
		float zoomFactor = 1f;
		
		// Later tests override earlier ones: zoom 14 gives 0.8, 13 gives 0.9, 11 gives 1.15, 9
		// gives 1.25 and 8 gives 1.4.
		if(zoom >= 13.9)
			zoomFactor = 0.8f;
		if(zoom < 13.9)
			zoomFactor = 0.9f;
		if(zoom <= 12.5f)
			zoomFactor = 1.15f;
		if(zoom <= 10.5f)
			zoomFactor = 1.25f;
		if(zoom <= 8.5f)
			zoomFactor = 1.4f;
		
		final Graphics2D g2 = g;
		
		g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
		
		final float scale;
		// Example: a factor of 1.25 and a stroke scale of 2 give 2.5.
		scale = (zoomFactor * map.getStrokeScale());
		g2.scale(scale, scale);

		// The test uses the unscaled pixel point returned by geoToPixel.
		if (rectangle2D.contains(points)) {
			points.getX();
			points.getY();
			
			final Color c;
			c = Intensity.fillColor(site.getIntensity());
			if (g2 instanceof Graphics2D)
				g2.setPaint(c);
		}
		
		// Multiplying by the reciprocal undoes the earlier scale, so the caller gets back its
		// transform, up to rounding.
		g2.scale(1.0f/scale, 1.0f/scale);

	}
	
}
