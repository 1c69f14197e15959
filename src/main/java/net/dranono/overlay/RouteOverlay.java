package net.dranono.overlay;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.LinkedList;
import java.util.List;

import net.dranono.app.Settings;
import net.dranono.popup.FeatureFlags;
import net.dranono.tsunami.TsunamiArea;
import net.dranono.tsunami.TsunamiAreaRegistry;

import org.jxmapviewer.MapPanel;
import org.jxmapviewer.viewer.GeoPosition;

/** Manages the construction of shape paths and drawing of tsunami area polygons on the map. */
public final class RouteOverlay {
    /**
     * Indexed by grade - 1, so area grades run 1 to 3; a grade above 3 indexes past the end of
     * this array and of strokeWidths.
     */
    private final Color[] colors = {Color.yellow, Color.RED, new Color(200, 0, 255)};
    private int alpha = 100;
    /**
     * Built with alpha at construction time, so later changes to alpha do not affect these
     * colours.
     */
    private final Color[] fadedColors = {
            new Color(Color.yellow.getRed(), Color.yellow.getGreen(), Color.yellow.getBlue(), alpha),
            new Color(255, 0, 0, alpha), new Color(200, 0, 255, alpha)};
    private final float[] strokeWidths = {1.25f, 1.85f, 2.25f};
    private List paths;
    private double lastX;
    private double lastY;

    public final void paint(Graphics2D g2d, MapPanel mapPanel, Rectangle2D viewport, float zoom) {
        if (FeatureFlags.isTsunamiShown() && Settings.getConfig().isTsunamiAreaShown()) {
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON);

            // rebuild the paths when they are missing or when the pixel
            // position of the first area point has changed
            List areas = TsunamiAreaRegistry.getAreas();
            // Only the first projected point of the first area's first polygon is compared. It is
            // the point rebuildPaths stores in lastX/lastY, so a rebuild happens when its pixel
            // position moves, such as on a zoom change. Registry changes that leave that point in
            // place are not picked up.
            if ((paths == null)
                    || (lastX != mapPanel.getTileFactory().geoToPixel(
                            (GeoPosition) ((List) ((TsunamiArea) areas.get(0)).getPolygons().get(0))
                                    .get(0), zoom).getX())
                    || (lastY != mapPanel.getTileFactory().geoToPixel(
                            (GeoPosition) ((List) ((TsunamiArea) areas.get(0)).getPolygons().get(0))
                                    .get(0), zoom).getY())) {
                rebuildPaths(mapPanel, zoom);
            }

            // draw tsunami area polygons
            if (FeatureFlags.isTsunamiShown()) {
                int index = 0;
                // Paths are matched to areas by position, so the registry must keep the order and
                // count it had at the last rebuild.
                for (List areaPaths : (List<List>) paths) {
                    // Grade 0 areas are not drawn, but index still advances to keep paths and
                    // areas aligned.
                    if (((TsunamiArea) areas.get(index)).getGrade() > 0) {
                        // Width grows as zoom falls. For grade 2 at zoom 9 it is 1.85 * 10 = 18.5
                        // times mapPanel.getStrokeScale(). A zoom above 19 gives a negative width, which
                        // BasicStroke rejects.
                        g2d.setStroke(new BasicStroke(
                                strokeWidths[(((TsunamiArea) areas.get(index)).getGrade() - 1)] * (19 - zoom)
                                        * mapPanel.getStrokeScale(), BasicStroke.CAP_ROUND,
                                BasicStroke.JOIN_ROUND));
                        g2d.setColor(colors[(((TsunamiArea) areas.get(index)).getGrade() - 1)]);

                        for (Path2D p : (List<Path2D>) areaPaths) {
                            // Paths and viewport share the same pixel space, so shapes whose
                            // bounds miss the viewport are skipped.
                            if (viewport.intersects(p.getBounds2D())) {
                                g2d.draw(p);
                            }
                        }
                    }
                    index++;
                }

                // Resets the stroke so painters that run later do not inherit the area widths.
                g2d.setStroke(new BasicStroke(1));
            }
        }
    }

    /** Rebuilds the tsunami area polygon paths based on the current zoom level. */
    private void rebuildPaths(MapPanel mapPanel, float zoom) {
        // determine the line quality level
        int lineQuality = 1;
        if (zoom > 11) {
            // Keeps every lineQuality-th point. Zoom 13 gives 2^2 = 4, and zoom 11.5 truncates to
            // 1, keeping every point.
            lineQuality = (int) Math.pow(2.0, (zoom - 11));
        }

        // get areas to paint
        List areas = TsunamiAreaRegistry.getAreas();

        // rebuild the path collections
        paths = new LinkedList();
        // Ensures only the first kept point of all areas sets lastX/lastY, matching the point that
        // paint compares.
        boolean firstAreas = true;
        for (TsunamiArea area : (List<TsunamiArea>) areas) {
            List areaPaths = new LinkedList();
            for (List segment : area.getPolygons()) {
                boolean firstPoint = true;
                int locIndex = 0;

                Path2D areaShape = new Path2D.Double();
                for (GeoPosition loc : (List<GeoPosition>) segment) {
                    // Index 0 always passes, so each path starts with moveTo at the polygon's
                    // first point. The last point is kept only when its index is a multiple of
                    // lineQuality.
                    if (locIndex % lineQuality == 0) {
                        // convert geo coordinates to world bitmap pixels
                        Point2D pt = mapPanel.getTileFactory().geoToPixel(loc, zoom);

                        // set initial coords for the draw viewport
                        if (firstAreas) {
                            lastX = pt.getX();
                            lastY = pt.getY();

                            firstAreas = false;
                        }

                        // add point to the path
                        if (firstPoint) {
                            areaShape.moveTo(pt.getX(), pt.getY());

                            firstPoint = false;
                        }
                        else {
                            areaShape.lineTo(pt.getX(), pt.getY());
                        }
                    }

                    locIndex++;
                }

                // An empty polygon still adds an empty path.
                areaPaths.add(areaShape);
            }

            paths.add(areaPaths);
        }
    }
}
