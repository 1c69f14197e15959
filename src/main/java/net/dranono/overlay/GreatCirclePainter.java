/*
 * Paints, for each earthquake report in a marker collection, two wave-front rings on the map: the
 * S-phase ring in red or orange and the P-phase ring in translucent cyan. The rings are dashed
 * when the report is estimated, and nothing is painted in model mode 4. buildCirclePath turns a
 * report's wave-front positions into a closed curve in world pixel coordinates, and paintWaypoint
 * strokes it. The static helpers convert geographic positions into world pixels, viewport pixels
 * and radius lengths.
 */
package net.dranono.overlay;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;

import net.dranono.event.EarthquakeReport;
import net.dranono.event.MarkerCollection;
import net.dranono.wave.WavePhase;

import org.jxmapviewer.MapPanel;
import org.jxmapviewer.viewer.GeoPosition;
import org.jxmapviewer.viewer.WaypointRenderer;

/** Implements the earthquake report seismic great circle painter. */
public final class GreatCirclePainter implements WaypointRenderer {
    private static final Color ORANGE = new Color(255, 127, 35);
    /**
     * An alpha of 150 out of 255 lets the S ring and the map show through the P ring.
     */
    private static final Color TRANSLUCENT_CYAN = new Color(Color.CYAN.getRed(), Color.CYAN
            .getGreen(), Color.CYAN.getBlue(), 150);
    private static final BasicStroke THIN_STROKE = new BasicStroke(1);
    private static float[] DASH_PATTERN = {10.0f, 10.0f};

    static {
        new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, DASH_PATTERN, 0.0f);
    }

    /**
     * Returns world bitmap pixels at the given zoom, not coordinates relative to the visible
     * panel.
     */
    private static Point2D geoToPoint(double lat, double lon, MapPanel map, float zoom) {
        GeoPosition gp = new GeoPosition(lat, lon);
        Point2D p = map.getTileFactory().geoToPixel(gp, zoom);

        return p;
    }

    /**
     * Converts the earthquake report information into the number of pixels defining
     * the size of the affected radius area.
     */
    public static Double radiusPixels(EarthquakeReport eq, Point2D fp, MapPanel map, float zoom) {
        // longitude offset covered by the radius, in degrees
        double r = eq.getWaveRadius();
        // The spherical law of cosines at a fixed latitude φ gives cos(r/R) = sin²φ + cos²φ·cos
        // Δλ, and the next lines solve it for Δλ. At φ = 0 and r = 111319 m this is
        // acos(cos(r/R)), which is about 1 degree.
        double earthRadius = 6378137;
        double term1 = Math.sin(eq.getEpicenter().getLatitude() * Math.PI / 180);
        // If the radius cannot be reached along the parallel, the argument leaves [-1, 1] and
        // Math.acos returns NaN.
        double deg = Math.toDegrees(Math.acos((Math.cos(r / earthRadius) - Math.pow(term1, 2))
                / Math.pow(Math.cos(eq.getEpicenter().getLatitude() * Math.PI / 180), 2)));

        // Only whether fp is null is tested here; the distance is measured from the epicentre.
        if (fp != null) {
            double lat = eq.getEpicenter().getLatitude();
            double lon = eq.getEpicenter().getLongitude();
            Point2D ip = geoToPoint(lat, lon, map, zoom);

            // Horizontal pixel gap between the epicentre and the point deg degrees east of it at
            // the same latitude.
            return Math.abs(ip.getX() - geoToPoint(lat, lon + deg, map, zoom)
                    .getX());
        }

        return null;
    }

    /** Converts geolocation information to a viewport point. */
    public static Point2D toViewportPoint(double lat, double lon, MapPanel map, float zoom) {
        // Subtracting the panel's top-left corner in world pixels (centre minus half the size)
        // gives panel-relative pixels. With centre (5000, 3000) and an 800x600 panel, world point
        // (4700, 2800) becomes (100, 100).
        Point2D center = map.getCenter();
        Point2D p = geoToPoint(lat, lon, map, zoom);
        p.setLocation(p.getX() - (center.getX() - (map.getWidth() / 2)), p.getY()
                - (center.getY() - (map.getHeight() / 2)));

        return p;
    }
    
    /**
     * A non-empty wave front must hold at least 180 positions, or iter.next throws; an empty one
     * yields an empty path.
     */
    public static Path2D buildCirclePath(EarthquakeReport report, MapPanel map, WavePhase phase, float zoom) {
        ArrayList list = report.getWaveFront(phase);
        Path2D path = new Path2D.Double();
        Iterator iter = list.iterator();
        Point2D last = null;
        if (iter.hasNext()) {
            // Step 180 reuses the first position so the curve closes. Each odd point becomes the
            // control point of a quadTo ending at the next even point: point 1 bends the segment
            // from 0 to 2, and point 179 bends the one from 178 back to the start.
            for(int i=0; i<=180; i++) {
                GeoPosition gp;
                if (i < 180) {                
                    gp = (GeoPosition) iter.next();                    
                } else {
                    // join the circle
                    gp = (GeoPosition) list.get(0);                    
                }

                Point2D p = map.getTileFactory().geoToPixel(gp, zoom);

                if (i == 0) {
                    path.moveTo(p.getX(), p.getY());
                } 
                else if (i % 2 == 0) {
                    // every second point => quadratic bezier path
                    path.quadTo(last.getX(), last.getY(), p.getX(), p.getY());
                }           
                
                last = p;
            }
        }
        
        return path;
    }

    /** Draws earthquake seismic great circles onto the map. */
    @Override
    public final void paintWaypoint(Graphics2D g, MapPanel mapPanel, Object o, Rectangle2D viewport,
            float zoom) {
        MarkerCollection eqc = (MarkerCollection) o;

        // not painted in map mode 4
        if ((mapPanel.getModelMode() != 4)) {
            // These hints stay set on the shared Graphics2D after the method returns.
            g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
                    RenderingHints.VALUE_FRACTIONALMETRICS_ON);
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON);
            g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,
                    RenderingHints.VALUE_STROKE_PURE);

            // Holding the collection's monitor keeps code that synchronises on the same object
            // from changing it during the loop.
            synchronized (eqc) {
                for (Iterator iter = eqc.iterator(); iter.hasNext();) {
                    EarthquakeReport eq = (EarthquakeReport) iter.next();

                    // Skips reports with no epicentre, a negative level, or the hidden flag.
                    if (eq.getEpicenter() != null
                            && eq.getLevel() >= 0
                            && !eq.isHidden()) {
                        if (eq.isWarning()) {
                            g.setColor(Color.RED);
                        }
                        else {
                            g.setColor(ORANGE);
                        }

                        Path2D gc = buildCirclePath(eq, mapPanel, WavePhase.S, zoom);

                        // The dash pattern draws 10 units on and 10 units off.
                        if (eq.isEstimated()) {
                            g.setStroke(new BasicStroke(2.0f * mapPanel.getStrokeScale(),
                                    BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f,
                                    DASH_PATTERN, 0.0f));
                        }
                        else {
                            g.setStroke(new BasicStroke(2f * mapPanel.getStrokeScale()));
                        }

                        g.draw(gc);

                        g.setColor(TRANSLUCENT_CYAN);

                        if (eq.isEstimated()) {
                            g.setStroke(new BasicStroke(1.5f * mapPanel.getStrokeScale(),
                                    BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f,
                                    DASH_PATTERN, 0.0f));
                        }
                        else {
                            g.setStroke(new BasicStroke(1.5f * mapPanel.getStrokeScale()));
                        }

                        gc = buildCirclePath(eq, mapPanel, WavePhase.P, zoom);
                        g.draw(gc);

                        // The stroke is reset after each report so the next one starts from a
                        // plain 1-pixel line.
                        g.setStroke(THIN_STROKE);
                    }
                }
            }
        }
    }
}
