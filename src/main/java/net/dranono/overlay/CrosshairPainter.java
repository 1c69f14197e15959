package net.dranono.overlay;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import net.dranono.app.PositionMarker;
import net.dranono.app.Settings;
import net.dranono.event.EventStore;
import net.dranono.map.StationMap;
import net.dranono.popup.FeatureFlags;

import org.jxmapviewer.MapPanel;
import org.jxmapviewer.viewer.GeoPosition;
import org.jxmapviewer.viewer.WaypointRenderer;

/** Implements a crosshair painter for the configured marker location. */
public final class CrosshairPainter implements WaypointRenderer {
    @Override
    public final void paintWaypoint(Graphics2D g2d, MapPanel mapPanel, Object o, Rectangle2D viewport,
            float zoom) {
        PositionMarker marker = ((PositionMarker) o);

        // get marker point
        Point2D p = mapPanel.getTileFactory().geoToPixel(
                new GeoPosition(Settings.getConfig().getMarkerLatitude(), Settings.getConfig().getMarkerLongitude()),
                zoom);
        // Truncates to whole pixels before the scaled coordinates are computed.
        Point point = new Point((int) p.getX(), (int) p.getY());

        // scale stroke pencil for zoom and location
        float stroke = 1.4f;
        if (zoom > 10.6) {
            stroke = 1.0f;
        }
        float scale = mapPanel.getStrokeScale() * stroke;
        g2d.scale(scale, scale);
        // Dividing by the scale keeps the centre at p once g2d.scale applies. With scale = 1.4 and
        // p.x = 700, x = 500 is drawn at 700, and the bar sizes grow by 1.4.
        int x = Math.round(point.x / scale);
        int y = Math.round(point.y / scale);

        // paint crosshair
        if ((marker.isVisible() && Settings.getConfig().isMarkerShown() || StationMap.getSelectedMode() >= 0)
                && (EventStore.isActive() && !FeatureFlags.isIntensityShown()
                        || !EventStore.isActive())) {
            g2d.setColor(new Color(235, 13, 240));

            // The 11 by 3 and 3 by 11 bars span x-5..x+5 and y-5..y+5, centred on (x, y).
            g2d.fillRect(x - 5, y - 1, 11, 3);
            g2d.fillRect(x - 1, y - 5, 3, 11);
        }
    }
}
