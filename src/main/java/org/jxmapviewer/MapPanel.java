/*
 * A Swing panel that draws a zoomable map in world pixel coordinates taken from its tile factory:
 * land polygons, section outlines assembled from route arcs, route lines, hotspots and overlays.
 * The centre point and zoom define the viewport, and every geographic position is projected with
 * geoToPixel at the zoom in use. Each paint compares the projected reference position and panel
 * size with the previous frame. While the view keeps changing, layers are drawn straight onto the
 * screen. Once it has been still for 50 ms they are rendered once into a cached image. Centre and
 * zoom updates synchronize on lock, and the section shape list is guarded by synchronizing on the
 * list itself.
 */
package org.jxmapviewer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.JPanel;

import net.dranono.app.Intensity;
import net.dranono.app.ScaleUtil;
import net.dranono.app.Settings;
import net.dranono.events.EventStore;
import net.dranono.geo.ArcRef;
import net.dranono.geo.Region;
import net.dranono.geo.TopoLoader;
import net.dranono.geo.WorldLoader;
import net.dranono.map.StationMap;
import net.dranono.model.Section;
import net.dranono.model.SectionRegistry;
import net.dranono.overlay.HotspotPainter;
import net.dranono.overlay.MarkerShape;
import net.dranono.overlay.OverlayFlag;
import net.dranono.overlay.RouteOverlay;
import net.dranono.overlay.RoutePath;
import net.dranono.popup.OverlayPanel;

import org.jxmapviewer.painter.MapOverlay;
import org.jxmapviewer.painter.ObservableOverlay;
import org.jxmapviewer.util.GraphicsUtil;
import org.jxmapviewer.viewer.GeoBounds;
import org.jxmapviewer.viewer.GeoPosition;
import org.jxmapviewer.viewer.TileFactory;
import org.jxmapviewer.viewer.TileFactoryInfo;
import org.jxmapviewer.viewer.TileListener;
import org.jxmapviewer.viewer.impl.DefaultTileFactory;

public final class MapPanel extends JPanel {

    /**
     * Fractional zoom level. The fit code lowers it to move closer: when an area is half the view
     * size, the zoom drops by one.
     */
    private float zoom = 1.0F;
    /**
     * Centre of the view in world pixel coordinates at the current zoom. getViewport and
     * viewRectangle build the visible rectangle around it.
     */
    private Point2D center = new Point2D.Double(0.0, 0.0);
    private boolean drawTileBorders = false;
    private TileFactory tileFactory;
    /**
     * Last position set through setAddressLocation, or the middle of the bounds fitted by
     * zoomToBounds.
     */
    private GeoPosition addressLocation;
    private MapOverlay mapOverlay;
    /**
     * Painted by drawOverlay on every frame, in world pixel coordinates.
     */
    private RouteOverlay tsunamiOverlay = new RouteOverlay();
    /**
     * Fixed reference position. Its projected pixel and its viewport offset are compared between
     * frames to detect zooming and panning.
     */
    private static final GeoPosition defaultPosition = new GeoPosition(38.5, 141.0);
    /**
     * When true, setCenter and setCenterClamped pull the centre back so the view stays inside the
     * map pixel area.
     */
    private boolean autoCenter = true;
    /**
     * Layers rendered at imageScale during the last still period. It stays null until the view has
     * been still once with a non-empty viewport.
     */
    private BufferedImage buffer;
    private Point2D viewCenter;
    /**
     * Time of the last frame that counted as a change. The cached render waits until 50 ms have
     * passed since then.
     */
    private long lastPaintTime;
    /**
     * Set once the buffer has been rendered for the current still period. It is cleared on the
     * next change or by resetPaint, which forces another cached render.
     */
    private boolean fullPaintPending = false;
    private int mode;
    private OverlayPanel model;
    /**
     * True after zoomToBounds has refitted. While it is set, later non-forced calls may keep the
     * current view if the positions are still comfortably visible. centerOnAddress clears it.
     */
    private boolean updatingCenter = false;
    private boolean pinned = false;
    /**
     * MarkerShapes built lazily, one per arc group of each visible section. They are dropped on
     * every polygon rebuild. All access synchronizes on this list.
     */
    private List shapes = new ArrayList();
    /**
     * One flag per section, in SectionRegistry order. An enabled flag means that section's shapes
     * are already in shapes, so it is not built twice.
     */
    private OverlayFlag[] sectionShapesBuilt;
    /**
     * Land outlines projected at the zoom of the last rebuild, with coordinates truncated to ints.
     */
    private List polygons = new LinkedList();
    /**
     * One RoutePath per region from TopoLoader. ArcRef.getIndex selects an entry, so the order
     * must match the region array.
     */
    private ArrayList routeLayers;
    /**
     * Projected reference pixel at the last rebuild. Because it changes only in updatePolygons,
     * paint measures zoom ratios against the last rebuild, not the last frame.
     */
    private Point2D lastOrigin;
    private Point2D lastOffset;
    /**
     * Pan offset of the previous frame. Any difference from the current one resets stableFrames.
     */
    private double lastOffsetX = 0.0;
    private double lastOffsetY = 0.0;
    private int stableFrames = 0;
    private boolean recentering = false;
    /**
     * Fixed geographic box built from two corner positions. zoomToBounds fits to it instead of
     * small areas inside it.
     */
    private final GeoBounds boundsLimit;
    /**
     * Zero means no frame has been painted yet. The first paint only records the zoom and does not
     * count it as a change.
     */
    private float lastZoom = 0.0F;
    /**
     * Size remembered from the previous paint so that a resize forces a rebuild.
     */
    private Rectangle lastBounds;
    /**
     * Guards updates of center and zoom made by the centering and zoom methods.
     */
    private Object lock = new Object();
    private HotspotPainter hotspotPainter = new HotspotPainter(false);
    /**
     * Multiplier for route stroke widths and for the edge margins that zoomToBounds checks.
     */
    private float strokeScale = 1.0F;
    /**
     * 2 on HiDPI displays and 1 otherwise. The buffer is allocated at this many device pixels per
     * logical pixel.
     */
    private float imageScale = 1.0F;
    private TileListener listener = new TileLoadListener(this);

    /**
     * Builds one shown-flag per registered section and one route layer per region, in matching
     * order. It also sets up the fit limit box and the resize and mouse-motion listeners.
     * initialZoom only becomes the tile factory's default zoom. The zoom field keeps 1.0 until
     * setZoom or setTileFactory changes it.
     */
    public MapPanel(int mode, Float initialZoom, OverlayPanel model) {
        this.tileFactory = new DefaultTileFactory();
        this.tileFactory.getInfo().setDefaultZoom(initialZoom);
        this.model = model;
        this.mode = mode;
        // Sized and filled in the same order that drawLayers walks SectionRegistry, so index i
        // refers to the same section in both places.
        this.sectionShapesBuilt = new OverlayFlag[SectionRegistry.getSections().size()];
        int index = 0;
        for (Section section : (ArrayList<Section>) SectionRegistry.getSections()) {
            this.sectionShapesBuilt[index] = new OverlayFlag(section);
            index++;
        }

        Region[] regions = TopoLoader.getRegions();
        this.routeLayers = new ArrayList(regions.length);
        for (int i = 0; i < regions.length; i++) {
            this.routeLayers.add(new RoutePath(regions[i]));
        }

        // Fixed area the map is allowed to fit to
        Set limit = new HashSet();
        // Two opposite corners, passed as a set, so their order does not matter to GeoBounds.
        limit.add(new GeoPosition(45.62207, 126.89925));
        limit.add(new GeoPosition(29.92448, 146.10139));
        this.boundsLimit = new GeoBounds(limit);
        this.setBackground(Settings.getConfig().getBackgroundColor());
        this.addComponentListener(new MapResizeListener(this));
        this.addMouseMotionListener(new MapMouseMotionListener(this));
    }

    /**
     * Detects whether zoom, pan or size changed since the previous frame. While the view changes,
     * it draws layers directly and reprojects only when changed. After 50 ms without change, it
     * renders all layers once into buffer and then keeps showing that. Hotspots, the route overlay
     * and mapOverlay are painted on every frame.
     */
    @Override
    protected final void paintComponent(Graphics graphics) {
        Graphics2D g2 = (Graphics2D) graphics.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        Rectangle2D viewport = this.getViewport();
        float currentZoom = this.zoom;
        super.paintComponent(graphics);
        super.paintBorder(g2);
        boolean changed = false;
        double offsetX = 0.0;
        double offsetY = 0.0;
        double scale = 1.0;
        // origin is the reference position's world pixel at this zoom, and offset is where it
        // falls inside the viewport.
        Point2D origin = this.tileFactory.geoToPixel(defaultPosition, currentZoom);
        Point2D offset = this.toViewPoint(defaultPosition, viewport, currentZoom);
        if (this.lastZoom == 0.0F) {
            this.lastZoom = currentZoom;
        } else if (currentZoom != this.lastZoom) {
            this.lastZoom = currentZoom;
            changed = true;
        }

        // If the reference pixel moved since the last rebuild, the zoom changed. scale is their x
        // ratio: an origin of 2000 against a stored 1000 gives scale 2.
        if (this.lastOrigin != null) {
            if (Math.abs(origin.getX() - this.lastOrigin.getX()) > 1e-05
                    || Math.abs(origin.getY() - this.lastOrigin.getY()) > 1e-05) {
                scale = origin.getX() / this.lastOrigin.getX();
                changed = true;
            }
            // Pan distance once the zoom is taken out. With lastOffset (100, 50), scale 2 and
            // offset (210, 100), the result is offsetX 10 and offsetY 0.
            offsetX = offset.getX() - this.lastOffset.getX() * scale;
            offsetY = offset.getY() - this.lastOffset.getY() * scale;
        } else {
            // Nothing has been projected yet, so the first frames force a rebuild.
            changed = true;
        }

        // Any movement since the previous frame restarts the stillness count.
        if (offsetX - this.lastOffsetX != 0.0 || offsetY - this.lastOffsetY != 0.0) {
            this.stableFrames = 0;
        }

        if (this.lastBounds != null && (this.lastBounds.getWidth() != viewport.getWidth()
                || this.lastBounds.getHeight() != viewport.getHeight())) {
            changed = true;
        }

        this.lastBounds = this.getBounds();
        // Restarts the still timer and allows another cached render. stableFrames becomes 1 after
        // movement, so an unchanged next frame no longer resets the timer and can reach the cached
        // path.
        if (changed || this.stableFrames <= 0) {
            this.lastPaintTime = System.currentTimeMillis();
            this.fullPaintPending = false;
            this.stableFrames++;
        }

        this.lastOffsetX = offsetX;
        this.lastOffsetY = offsetY;
        // Translated by the viewport origin so that hotspot and overlay painters draw in world
        // pixel coordinates.
        Graphics2D overlayGraphics = (Graphics2D) g2.create();
        overlayGraphics.translate(-viewport.getX(), -viewport.getY());
        // Once the view has been still for a moment, render the layers once into a cached image
        if (System.currentTimeMillis() - this.lastPaintTime > 50L && !changed) {
            // Renders only once per still period. Later still frames reuse buffer until a change
            // clears fullPaintPending.
            if (!this.fullPaintPending) {
                this.fullPaintPending = true;
                if (viewport.getWidth() > 0.0 && viewport.getHeight() > 0.0) {
                    if (ScaleUtil.isHiDpi(this)) {
                        this.imageScale = 2.0F;
                    } else {
                        this.imageScale = 1.0F;
                    }

                    // The buffer size is in device pixels, and the graphics are scaled back so
                    // drawing stays in logical units. An 800x600 viewport on HiDPI gives a
                    // 1600x1200 image.
                    this.buffer = GraphicsUtil.createCompatibleImage((int) (viewport.getWidth() * this.imageScale),
                            (int) (viewport.getHeight() * this.imageScale));
                    Graphics2D bufferGraphics = this.buffer.createGraphics();
                    bufferGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                            RenderingHints.VALUE_ANTIALIAS_ON);
                    bufferGraphics.scale(this.imageScale, this.imageScale);
                    // rebuild is true here, so the cached render reprojects land and discards
                    // section shapes. That also resets lastOrigin and lastOffset to this zoom.
                    this.drawLayers(bufferGraphics, currentZoom, viewport, true, true, true, scale);
                    bufferGraphics.dispose();
                }
            }

            if (this.buffer != null) {
                this.hotspotPainter.paintHotspots(overlayGraphics, this, EventStore.getEvents(), currentZoom);
                this.drawOverlay(overlayGraphics, viewport, currentZoom);
                // Scales down by imageScale so a 2x buffer covers the panel at logical size, then
                // restores the transform for mapOverlay.
                g2.scale(1.0F / this.imageScale, 1.0F / this.imageScale);
                g2.drawImage(this.buffer, 0, 0, null);
                g2.scale(this.imageScale, this.imageScale);
            }
        } else {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
            this.hotspotPainter.paintHotspots(overlayGraphics, this, EventStore.getEvents(), currentZoom);
            this.drawOverlay(overlayGraphics, viewport, currentZoom);
            // Reprojects only on a real change. Otherwise the old polygons are reused, and
            // drawLayers thins route strokes by scale.
            this.drawLayers(g2, currentZoom, viewport, true, changed, false, scale);
            this.model.getMapView().refresh();
        }

        if (this.mapOverlay != null) {
            // Drawn last, with the panel size and the untranslated transform. The viewport is
            // passed so the overlay can place itself.
            this.mapOverlay.paint(g2, this, this.getWidth(), this.getHeight(), viewport, currentZoom);
        }

        overlayGraphics.dispose();
        g2.dispose();
    }

    /**
     * Draws land, section shapes and routes in world pixel coordinates shifted by the viewport.
     * rebuild reprojects land and clears section shapes through updatePolygons. When not
     * rebuilding and not cached, a zoom ratio above 1 divides the route stroke width. Section
     * shapes are built here on demand, so the first frame showing a section pays for its outline.
     */
    private void drawLayers(Graphics2D graphics, float zoom, Rectangle2D viewport, boolean complete,
            boolean rebuild, boolean cached, double scale) {
        Graphics2D g = (Graphics2D) graphics.create();
        g.translate(-viewport.getX(), -viewport.getY());
        // The width grows as zoom falls. Zoom 12 gives 0.7 and zoom 7 gives 1.2, before
        // strokeScale is applied.
        float strokeWidth = (17.0F - zoom) / 10.0F + 0.2F;
        Color landColor = Settings.getConfig().getLandColor();
        if (rebuild) {
            this.updatePolygons(zoom, viewport);
        } else if (!cached && scale > 1.0) {
            strokeWidth = (float) (strokeWidth / scale);
        }

        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        for (Polygon polygon : (List<Polygon>) this.polygons) {
            Rectangle bounds = polygon.getBounds();
            // Culls shapes whose bounds neither lie inside, contain, nor intersect the viewport.
            // The same test is repeated for section shapes and routes.
            if (!viewport.contains(bounds) && !bounds.contains(viewport) && !bounds.intersects(viewport)) {
                continue;
            }
            g.setColor(landColor);
            g.fill(polygon);
            g.setColor(Settings.getConfig().getLandColor().brighter());
            g.draw(polygon);
        }

        // Holding the list lock keeps building and drawing here from interleaving with
        // updatePolygons clearing the list.
        synchronized (this.shapes) {
            Iterator iterator = SectionRegistry.getSections().iterator();
            // Level colouring applies for view modes 2, 3 and 5 and above. It does not apply for
            // 0, 1 or 4.
            boolean colorByLevel = this.model.getViewMode() >= 2 && this.model.getViewMode() != 4;
            int index = 0;
            // Build the outline shapes of visible sections that have not been built yet
            while (iterator.hasNext()) {
                Section section = (Section) iterator.next();
                Rectangle2D sectionBounds = new Rectangle2D.Double();
                // The section's pixel box runs from corners[0] to corners[3], projected at the
                // zoom being drawn.
                GeoPosition[] corners = section.getCorners();
                Point2D first = this.tileFactory.geoToPixel(corners[0], zoom);
                Point2D last = this.tileFactory.geoToPixel(corners[3], zoom);
                sectionBounds.setRect(first.getX(), first.getY(), last.getX() - first.getX(),
                        last.getY() - first.getY());
                // A section is built only the first time its box touches the viewport after a
                // rebuild. Sections never seen stay unbuilt.
                if ((viewport.contains(sectionBounds) || sectionBounds.contains(viewport)
                        || sectionBounds.intersects(viewport)) && !this.sectionShapesBuilt[index].getEnabled()) {
                    // Each arc group becomes one MarkerShape. Each arc takes the screen points of
                    // its route layer, walked backwards when the arc is reversed. append with
                    // connect true joins consecutive arcs into one outline.
                    for (LinkedList group : (LinkedList<LinkedList>) section.getGroups()) {
                        MarkerShape shape = new MarkerShape(section);
                        for (ArcRef arc : (LinkedList<ArcRef>) group) {
                            Path2D path = new Path2D.Float();
                            LinkedList points = ((RoutePath) this.routeLayers.get(arc.getIndex()))
                                    .getScreenPoints(this, zoom);
                            int count = 0;
                            Iterator pointIterator = points.iterator();
                            if (arc.isReversed()) {
                                pointIterator = points.descendingIterator();
                            }
                            while (pointIterator.hasNext()) {
                                float[] point = (float[]) pointIterator.next();
                                // The first point of each arc starts its subpath, and the rest
                                // extend it.
                                if (count == 0) {
                                    path.moveTo(point[0], point[1]);
                                } else {
                                    path.lineTo(point[0], point[1]);
                                }
                                count++;
                            }
                            shape.append(path, true);
                        }
                        this.shapes.add(shape);
                    }
                    this.sectionShapesBuilt[index].setEnabled(true);
                }
                // Advances for every section, built or not, so that it stays aligned with
                // sectionShapesBuilt.
                index++;
            }

            for (MarkerShape shape : (List<MarkerShape>) this.shapes) {
                Rectangle2D bounds = shape.getBounds2D();
                if (!viewport.contains(bounds) && !bounds.contains(viewport) && !bounds.intersects(viewport)) {
                    continue;
                }
                g.setColor(landColor);
                // Sections with a level above zero get an intensity fill. Level 0 and non-level
                // modes keep the land colour.
                if (colorByLevel && shape.getOwner().getLevel() > 0) {
                    g.setColor(Intensity.fillColor(shape.getOwner().getLevel()));
                }
                g.fill(shape);
                // Above zoom 13.6, outlines use alpha 120. Otherwise they use alpha 200.
                if (zoom > 13.6) {
                    g.setColor(new Color(176, 187, 195, 120));
                    g.draw(shape);
                    continue;
                }
                g.setColor(new Color(176, 187, 195, 200));
                g.draw(shape);
            }

            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
            // Cap and join value 1 means round caps and joins. At zoom 12 with strokeScale 2, the
            // width is 1.4.
            g.setStroke(new BasicStroke(strokeWidth * this.strokeScale, 1, 1));
            for (RoutePath route : (ArrayList<RoutePath>) this.routeLayers) {
                Rectangle2D bounds = route.getPath().getBounds2D();
                if (!viewport.contains(bounds) && !bounds.contains(viewport) && !bounds.intersects(viewport)) {
                    continue;
                }
                boolean visible = route.getRoute().isVisible();
                // Hidden routes are only drawn at low zoom levels
                if (!visible && !(zoom < 12.6)) {
                    continue;
                }
                int alpha;
                if (!visible) {
                    alpha = 120;
                } else {
                    alpha = 250;
                }
                if (zoom > 13.6) {
                    g.setColor(new Color(180, 180, 180, alpha));
                } else {
                    g.setColor(new Color(176, 187, 195, alpha));
                }
                Path2D path = route.getPath();
                // Skips a closed route whose bounding area is at most 3 square pixels (a 1.5x2 box
                // is skipped). Skips any route whose path was projected at a zoom other than this
                // one.
                if (route.isClosed() && !(path.getBounds2D().getWidth() * path.getBounds2D().getHeight() > 3.0)
                        || route.getZoom() != zoom) {
                    continue;
                }
                g.draw(path);
            }
        }
        g.dispose();
    }

    /**
     * Reprojects every world outline at the given zoom and records the reference pixel and offset
     * as the new baseline for paintComponent. It then empties shapes and clears all built flags,
     * so sections are rebuilt at the new zoom as they come into view.
     */
    private void updatePolygons(float zoom, Rectangle2D viewport) {
        this.polygons.clear();
        for (List outline : (List<List>) WorldLoader.getPolygons()) {
            Polygon polygon = new Polygon();
            for (GeoPosition position : (List<GeoPosition>) outline) {
                Point2D point = this.tileFactory.geoToPixel(position, zoom);
                polygon.addPoint((int) point.getX(), (int) point.getY());
            }
            this.polygons.add(polygon);
        }

        Point2D anchor = this.toViewPoint(defaultPosition, viewport, zoom);
        Polygon marker = new Polygon();
        marker.addPoint((int) Math.round(anchor.getX()), (int) Math.round(anchor.getY()));
        Point2D origin = this.tileFactory.geoToPixel(defaultPosition, this.zoom);
        // These become the values paintComponent measures zoom ratio and pan against until the
        // next rebuild.
        this.lastOffset = this.toViewPoint(defaultPosition, viewport, zoom);
        this.lastOrigin = origin;
        synchronized (this.shapes) {
            this.shapes.clear();
            // Every flag is reset, which makes drawLayers rebuild each section's shapes the next
            // time it is visible.
            for (int i = 0; i < this.sectionShapesBuilt.length; i++) {
                this.sectionShapesBuilt[i].setEnabled(false);
            }
        }
    }

    /**
     * Replaces the overlay painted last in each frame. For an ObservableOverlay, it removes and
     * adds an OverlayRepaintListener on the "dirty" property. Then it fires "mapOverlay" and
     * repaints.
     */
    public final void setMapOverlay(MapOverlay overlay) {
        MapOverlay old = this.mapOverlay;
        this.mapOverlay = overlay;
        OverlayRepaintListener repaintListener = new OverlayRepaintListener(this);
        if (old instanceof ObservableOverlay) {
            ((ObservableOverlay) old).removePropertyChangeListener("dirty", repaintListener);
        }
        if (overlay instanceof ObservableOverlay) {
            ((ObservableOverlay) overlay).addPropertyChangeListener("dirty", repaintListener);
        }
        this.firePropertyChange("mapOverlay", old, this.mapOverlay);
        this.repaint();
    }

    /**
     * An integer version of the view rectangle around the current centre.
     */
    public final Rectangle getViewBounds() {
        return this.viewRectangle(this.center);
    }

    /**
     * The view rectangle in world pixels, in double precision. A centre of (1000, 800) with a
     * 400x300 panel and no insets gives (800, 650, 400, 300).
     */
    public final Rectangle2D getViewport() {
        Point2D point = this.center;
        Insets insets = this.getInsets();
        int width = this.getWidth();
        int height = this.getHeight();
        int viewWidth = width - insets.left - insets.right;
        int viewHeight = height - insets.top - insets.bottom;
        double x = point.getX() - viewWidth / 2.0;
        double y = point.getY() - viewHeight / 2.0;
        return new Rectangle2D.Double(x, y, viewWidth, viewHeight);
    }

    /**
     * Uses integer halving and truncation. A 401-pixel width puts the left edge 200 pixels from
     * the centre, where getViewport uses 200.5.
     */
    private Rectangle viewRectangle(Point2D point) {
        Insets insets = this.getInsets();
        int width = this.getWidth();
        int height = this.getHeight();
        int viewWidth = width - insets.left - insets.right;
        int viewHeight = height - insets.top - insets.bottom;
        double x = point.getX() - viewWidth / 2;
        double y = point.getY() - viewHeight / 2;
        return new Rectangle((int) x, (int) y, viewWidth, viewHeight);
    }

    /**
     * Ignores the call for the same zoom, above 30, or below 6 when the factory has info. It
     * applies a change only when the new zoom makes the map larger than the view in both
     * dimensions, or when it zooms closer than now. The geographic centre is kept: the centre is
     * read at the old zoom and reprojected at the new one.
     */
    public final void setZoom(float zoom) {
        if (zoom == this.zoom) {
            return;
        }
        TileFactoryInfo info = this.tileFactory.getInfo();
        if (info != null && zoom < 6.0F || zoom > 30.0F) {
            return;
        }
        Rectangle viewBounds = this.getViewBounds();
        Dimension mapSize = this.tileFactory.getMapPixelSize(zoom);
        if (zoom >= 0.0F && zoom <= 30.0F && (mapSize.getWidth() > viewBounds.getWidth()
                && mapSize.getHeight() > viewBounds.getHeight() || this.zoom > zoom)) {
            synchronized (this.lock) {
                float oldZoom = this.zoom;
                GeoPosition position = this.tileFactory.pixelToGeo(this.center, oldZoom);
                this.zoom = zoom;
                // Fired before the centre moves, so listeners briefly see the new zoom with a
                // centre from the old zoom.
                this.firePropertyChange("zoom", oldZoom, zoom);
                this.setCenter(this.tileFactory.geoToPixel(position, zoom));
            }
        }
    }

    public final float getZoom() {
        return this.zoom;
    }

    /**
     * Centres on the position through setCenter, so clamping and wrapping apply, before the change
     * event fires.
     */
    public final void setAddressLocation(GeoPosition position) {
        GeoPosition old = this.addressLocation;
        this.addressLocation = position;
        this.setCenter(this.tileFactory.geoToPixel(position, this.zoom));
        this.firePropertyChange("addressLocation", old, this.addressLocation);
        this.repaint();
    }

    public final void setDrawTileBorders(boolean drawTileBorders) {
        boolean old = this.drawTileBorders;
        this.drawTileBorders = drawTileBorders;
        this.firePropertyChange("drawTileBorders", old, this.drawTileBorders);
        this.repaint();
    }

    public final void setCenterPosition(GeoPosition position) {
        GeoPosition old = this.getCenterPosition();
        this.setCenter(this.tileFactory.geoToPixel(position, this.zoom));
        this.repaint();
        this.firePropertyChange("centerPosition", old, this.getCenterPosition());
    }

    private GeoPosition getCenterPosition() {
        return this.tileFactory.pixelToGeo(this.center, this.zoom);
    }

    public final TileFactory getTileFactory() {
        return this.tileFactory;
    }

    /**
     * Moves the tile listener to the new factory and disposes of the old one. It then switches to
     * the new default zoom, which does nothing if that zoom equals the current one.
     */
    public final void setTileFactory(TileFactory factory) {
        if (factory == null) {
            throw new NullPointerException("factory must not be null");
        }
        this.tileFactory.removeTileListener(this.listener);
        this.tileFactory.dispose();
        this.tileFactory = factory;
        this.setZoom(factory.getInfo().getDefaultZoom());
        factory.addTileListener(this.listener);
        this.repaint();
    }

    public final Point2D getCenter() {
        return this.center;
    }

    /**
     * Clamps the point so the view stays on the map when autoCenter is set, then wraps it into the
     * map pixel range. Both coordinates are wrapped. With a 512-pixel map width, a 400-pixel view
     * and x of -50, the view's left edge is -250, so x becomes 200. Later checks override earlier
     * ones, and a map smaller than the view is simply centred.
     */
    public final void setCenter(Point2D point) {
        synchronized (this.lock) {
            Point2D oldCenter = this.center;
            double x = point.getX();
            double y = point.getY();
            Dimension mapSize = this.tileFactory.getMapSize(this.zoom);
            // getMapSize counts tiles, so multiplying by the tile size gives the map size in
            // pixels.
            int mapHeight = (int) mapSize.getHeight() * this.tileFactory.getTileSize(this.zoom);
            int mapWidth = (int) mapSize.getWidth() * this.tileFactory.getTileSize(this.zoom);
            if (this.autoCenter) {
                Insets insets = this.getInsets();
                int viewHeight = this.getHeight() - insets.top - insets.bottom;
                int viewWidth = this.getWidth() - insets.left - insets.right;
                Rectangle view = this.viewRectangle(point);
                if (view.getY() < 0.0) {
                    y = viewHeight / 2;
                }
                if (view.getX() < 0.0) {
                    x = viewWidth / 2;
                }
                if (view.getY() + view.getHeight() > mapHeight) {
                    y = mapHeight - viewHeight / 2;
                }
                if (view.getX() + view.getWidth() > mapWidth) {
                    x = mapWidth - viewWidth / 2;
                }
                if (mapHeight < view.getHeight()) {
                    y = mapHeight / 2;
                }
                if (mapWidth < view.getWidth()) {
                    x = mapWidth / 2;
                }
            }

            // Wrap the center around the map size
            double wrappedX = x % mapWidth;
            // A negative remainder is moved up one map size. An x of -100 with autoCenter off
            // becomes 412 on a 512-pixel map.
            double wrappedY = y % mapHeight;
            if (wrappedX < 0.0) {
                wrappedX += mapWidth;
            }
            if (wrappedY < 0.0) {
                wrappedY += mapHeight;
            }

            GeoPosition oldPosition = this.getCenterPosition();
            this.center = new Point2D.Double(wrappedX, wrappedY);
            this.firePropertyChange("center", oldCenter, this.center);
            this.firePropertyChange("centerPosition", oldPosition, this.getCenterPosition());
            Rectangle2D viewport = this.getViewport();
            // viewCenter is taken from the double viewport, after the new centre is in place.
            this.viewCenter = new Point2D.Double(viewport.getCenterX(), viewport.getCenterY());
        }

        this.repaint();
    }

    /**
     * The same clamping and wrapping as setCenter, but viewCenter comes from the integer view
     * bounds. The inner lock on the same object is re-entrant, so it does not block.
     */
    public final void setCenterClamped(Point2D point) {
        synchronized (this.lock) {
            Point2D oldCenter = this.center;
            double x = point.getX();
            double y = point.getY();
            Dimension mapSize = this.tileFactory.getMapSize(this.zoom);
            int mapHeight = (int) mapSize.getHeight() * this.tileFactory.getTileSize(this.zoom);
            int mapWidth = (int) mapSize.getWidth() * this.tileFactory.getTileSize(this.zoom);
            if (this.autoCenter) {
                Insets insets = this.getInsets();
                int viewHeight = this.getHeight() - insets.top - insets.bottom;
                int viewWidth = this.getWidth() - insets.left - insets.right;
                Rectangle view = this.viewRectangle(point);
                if (view.getY() < 0.0) {
                    y = viewHeight / 2;
                }
                if (view.getX() < 0.0) {
                    x = viewWidth / 2;
                }
                if (view.getY() + view.getHeight() > mapHeight) {
                    y = mapHeight - viewHeight / 2;
                }
                if (view.getX() + view.getWidth() > mapWidth) {
                    x = mapWidth - viewWidth / 2;
                }
                if (mapHeight < view.getHeight()) {
                    y = mapHeight / 2;
                }
                if (mapWidth < view.getWidth()) {
                    x = mapWidth / 2;
                }
            }

            double wrappedX = x % mapWidth;
            double wrappedY = y % mapHeight;
            if (wrappedX < 0.0) {
                wrappedX += mapWidth;
            }
            if (wrappedY < 0.0) {
                wrappedY += mapHeight;
            }

            synchronized (this.lock) {
                GeoPosition oldPosition = this.getCenterPosition();
                this.center = new Point2D.Double(wrappedX, wrappedY);
                this.firePropertyChange("center", oldCenter, this.center);
                this.firePropertyChange("centerPosition", oldPosition, this.getCenterPosition());
                Rectangle view = this.getViewBounds();
                this.viewCenter = new Point2D.Double(view.getCenterX(), view.getCenterY());
            }
        }

        this.repaint();
    }

    /**
     * Fits the view to a set of positions. offsetMode above 0 means padded bounds. The refit is
     * skipped when a fit is already active and the positions are still comfortably visible, unless
     * force is set. If the fit would be as wide as the whole limit box, the view fits that box
     * instead. Otherwise the zoom is rounded to quarter steps and the centre is placed on the
     * bounds' middle, shifted according to offsetMode.
     */
    public final void zoomToBounds(Set positions, int offsetMode, boolean force) {
        boolean padded = offsetMode > 0;
        float currentZoom = this.zoom;
        if (positions.isEmpty()) {
            return;
        }
        TileFactoryInfo info = this.tileFactory.getInfo();
        if (info == null) {
            return;
        }

        GeoBounds bounds = new GeoBounds(positions, 0);
        GeoBounds paddedBounds = new GeoBounds(positions, offsetMode);
        // Pixel box of the positions at the current zoom, widened by 5 pixels on each side.
        Rectangle2D pointBounds = this.getSetBounds(positions, currentZoom);
        Rectangle2D marginBounds = new Rectangle2D.Double(pointBounds.getX() - 5.0, pointBounds.getY() - 5.0,
                pointBounds.getWidth() + 10.0, pointBounds.getHeight() + 10.0);
        Rectangle2D targetBounds = this.getGeoBoundsRect(paddedBounds, currentZoom);
        Rectangle2D viewBounds = this.getViewBounds();
        Rectangle2D visible = this.getViewBounds();
        // Writes into visible the part of the margin box that lies inside the view.
        Rectangle2D.intersect(marginBounds, viewBounds, visible);
        // Skip refitting when the positions are already comfortably inside the view
        checkVisible: {
            if (!force && this.updatingCenter) {
                // An unpadded fit is redone if part of the box is hidden or it is wider than the
                // view. It is also redone if the box comes within 90×strokeScale pixels of the
                // right edge, within 105×strokeScale of the top, or within 24 pixels of the
                // bottom. The same happens when the target box is under 40% of the view in both
                // dimensions.
                if (!padded) {
                    if (visible.getWidth() < marginBounds.getWidth() || visible.getHeight() < marginBounds.getHeight()
                            || marginBounds.getWidth() > viewBounds.getWidth()) {
                        break checkVisible;
                    }
                    double right = viewBounds.getX() + viewBounds.getWidth();
                    if (right - 90.0F * this.strokeScale - (marginBounds.getX() + marginBounds.getWidth()) <= 0.0) {
                        break checkVisible;
                    }
                    double top = marginBounds.getY() - viewBounds.getY();
                    if (top < 105.0F * this.strokeScale
                            || viewBounds.getY() + viewBounds.getHeight()
                                    - (marginBounds.getY() + marginBounds.getHeight()) <= 24.0
                            || targetBounds.getWidth() < viewBounds.getWidth() * 0.4
                                    && targetBounds.getHeight() < viewBounds.getHeight() * 0.4) {
                        break checkVisible;
                    }
                }
                // Keeps the current view when the unpadded checks passed. For padded bounds, the
                // view is kept when the box is fully visible, fits the width, and is not tiny in
                // both dimensions.
                if (!padded || !(visible.getWidth() < marginBounds.getWidth())
                        && !(visible.getHeight() < marginBounds.getHeight())
                        && !(marginBounds.getWidth() > viewBounds.getWidth())
                        && (!(targetBounds.getWidth() < viewBounds.getWidth() * 0.4)
                                || !(targetBounds.getHeight() < viewBounds.getHeight() * 0.4))) {
                    return;
                }
            }
        }

        this.updatingCenter = true;
        Rectangle2D fitArea = new Rectangle2D.Double(targetBounds.getX(), targetBounds.getY(),
                targetBounds.getWidth(), targetBounds.getHeight());
        // The padded fit area is the view minus 20 pixels. An unpadded fit uses the model's centre
        // values as its width and height.
        double availableWidth = viewBounds.getWidth() - 20.0;
        double availableHeight = viewBounds.getHeight() - 20.0;
        if (!padded) {
            availableWidth = this.model.getCenterX();
            availableHeight = this.model.getCenterY();
        }
        // The base-2 log of the tighter ratio. A 780x580 area fitting a 390x290 box gives ratio 2
        // and delta 1, which lowers the zoom by one.
        double zoomDelta = Math.log(Math.min(availableWidth / fitArea.getWidth(),
                availableHeight / fitArea.getHeight())) / Math.log(2.0);
        Point2D firstCorner = this.tileFactory.geoToPixel(bounds.getNorthWest(), currentZoom);
        Point2D secondCorner = this.tileFactory.geoToPixel(bounds.getSouthEast(), currentZoom);
        double middleX = (firstCorner.getX() + secondCorner.getX()) / 2.0;
        double middleY = (firstCorner.getY() + secondCorner.getY()) / 2.0;
        GeoPosition middle = this.tileFactory.pixelToGeo(new Point2D.Double(middleX, middleY), currentZoom);
        // Round the zoom change to quarter steps
        double roundedDelta;
        // Rounds toward a smaller zoom change, so the box still fits. A delta of 1.3 becomes 1.25,
        // and a delta of -0.6 becomes -0.75.
        if (zoomDelta < 0.0) {
            roundedDelta = -Math.ceil(-zoomDelta * 4.0) / 4.0;
        } else {
            roundedDelta = Math.floor(zoomDelta * 4.0) / 4.0;
        }
        float newZoom = currentZoom - (float) roundedDelta;
        // Never goes closer than zoom 11.25.
        if (newZoom < 11.25) {
            newZoom = 11.25F;
        }

        // A fit at or beyond the limit box's own fit zoom, for unpadded positions inside that box,
        // fits the limit box instead. This is skipped when the view already matches it within 0.05
        // degrees in latitude or longitude. In both cases recentering is set and the method
        // returns.
        if (!(newZoom < this.computeFitZoom())) {
            Set limit = new HashSet();
            limit.add(new GeoPosition(45.62207, 126.89925));
            limit.add(new GeoPosition(29.92448, 146.10139));
            GeoBounds limitBounds = new GeoBounds(limit);
            if (limitBounds.contains(bounds.getNorthWest()) && limitBounds.contains(bounds.getSouthEast())
                    && !padded) {
                if (this.tileFactory.getInfo() != null) {
                    GeoBounds current = this.getGeoBounds();
                    boolean latitudeMatches = Math.abs(current.getNorthWest().getLatitude()
                            - this.boundsLimit.getNorthWest().getLatitude()) < 0.05
                            && Math.abs(current.getSouthEast().getLatitude()
                                    - this.boundsLimit.getSouthEast().getLatitude()) < 0.05
                            && current.getNorthWest().getLatitude()
                                    - this.boundsLimit.getNorthWest().getLatitude() > -0.05
                            && current.getSouthEast().getLatitude()
                                    - this.boundsLimit.getSouthEast().getLatitude() > -0.05;
                    boolean longitudeMatches = Math.abs(current.getNorthWest().getLongitude()
                            - this.boundsLimit.getNorthWest().getLongitude()) < 0.05
                            && Math.abs(current.getSouthEast().getLongitude()
                                    - this.boundsLimit.getSouthEast().getLongitude()) < 0.05
                            && current.getNorthWest().getLongitude()
                                    - this.boundsLimit.getNorthWest().getLongitude() > -0.05
                            && current.getSouthEast().getLongitude()
                                    - this.boundsLimit.getSouthEast().getLongitude() > -0.05;
                    if (!latitudeMatches && !longitudeMatches) {
                        Rectangle2D limitArea = this.getGeoBoundsRect(this.boundsLimit, this.zoom);
                        Rectangle2D.Double limitCopy = new Rectangle2D.Double(limitArea.getX(), limitArea.getY(),
                                limitArea.getWidth(), limitArea.getHeight());
                        Rectangle2D view = this.getViewBounds();
                        Rectangle2D.intersect(limitCopy, view, this.getViewBounds());
                        synchronized (this.lock) {
                            Point2D oldCenter = this.center;
                            // The centre is set directly to the middle of the limit box, without
                            // clamping. The following setZoom then keeps that geographic centre.
                            this.center = new Point2D.Double(limitArea.getCenterX(), limitArea.getCenterY());
                            this.firePropertyChange("center", oldCenter, this.center);
                        }
                        Rectangle2D fitted = this.getGeoBoundsRect(this.boundsLimit, this.zoom);
                        double width = view.getWidth();
                        double height = view.getHeight();
                        double fitDelta = Math.log(Math.min(width / fitted.getWidth(), height / fitted.getHeight()))
                                / Math.log(2.0);
                        float fitZoom = this.zoom - (float) fitDelta;
                        // Caps the fit at zoom 19.
                        if (fitZoom > 19.0F) {
                            this.setZoom(19.0F);
                        } else {
                            this.setZoom(fitZoom);
                        }
                    }
                }
                this.recentering = true;
                return;
            }
        }

        // Only unpadded fits are capped at 19 here.
        if (newZoom > 19.0F && !padded) {
            newZoom = 19.0F;
        }
        // Uses the same range and map-size tests as setZoom, but assigns the zoom directly. The
        // centre is placed afterwards on target.
        if ((this.tileFactory.getInfo() == null || !(newZoom < 6.0F)) && !(newZoom > 30.0F)) {
            Rectangle view = this.getViewBounds();
            Dimension mapSize = this.tileFactory.getMapPixelSize(newZoom);
            if (newZoom >= 0.0F && newZoom <= 30.0F && (mapSize.getWidth() > view.getWidth()
                    && mapSize.getHeight() > view.getHeight() || this.zoom > newZoom)) {
                synchronized (this.lock) {
                    this.zoom = newZoom;
                }
            }
            GeoPosition oldAddress = this.addressLocation;
            this.addressLocation = middle;
            Point2D target = this.tileFactory.geoToPixel(middle, this.zoom);
            // Mode 0 puts the middle the model's centre x to the right of the view centre and its
            // centre y above it. Mode 1 centres it. Mode 2 puts it 100 pixels to the right. Any
            // other value centres it.
            switch (offsetMode) {
                case 0:
                    target.setLocation(target.getX() - this.model.centerX(), target.getY() + this.model.centerY());
                    break;
                case 1:
                    target.setLocation(target.getX(), target.getY());
                    break;
                case 2:
                    target.setLocation(target.getX() - 100.0, target.getY());
                    break;
                default:
                    break;
            }
            this.setCenter(target);
            this.firePropertyChange("addressLocation", oldAddress, this.addressLocation);
        }
        // Cleared on every path that gets past the limit-box branch, even when the zoom was out of
        // range.
        this.recentering = false;
    }

    /**
     * Geographic box made from the two corners of the integer view bounds at the current zoom.
     */
    public final GeoBounds getGeoBounds() {
        Rectangle2D view = this.getViewBounds();
        Point2D.Double topLeft = new Point2D.Double(view.getMinX(), view.getMinY());
        Point2D.Double bottomRight = new Point2D.Double(view.getMaxX(), view.getMaxY());
        GeoPosition first = this.tileFactory.pixelToGeo(topLeft, this.zoom);
        GeoPosition second = this.tileFactory.pixelToGeo(bottomRight, this.zoom);
        Set corners = new HashSet();
        corners.add(first);
        corners.add(second);
        return new GeoBounds(corners);
    }

    /**
     * Needs at least two positions. It centres on the bounds centre, then sets the zoom that makes
     * the positions' pixel box fill the tighter view dimension, capped at 19. setZoom keeps the
     * geographic centre, and the centre is set again afterwards.
     */
    public final void zoomToFit(Set positions) {
        if (!positions.isEmpty() && positions.size() >= 2) {
            TileFactoryInfo info = this.tileFactory.getInfo();
            if (info == null) {
                return;
            }
            GeoBounds bounds = new GeoBounds(positions);
            Rectangle2D area = this.getSetBounds(positions, this.zoom);
            Rectangle2D.Double areaCopy = new Rectangle2D.Double(area.getX(), area.getY(), area.getWidth(),
                    area.getHeight());
            Rectangle2D view = this.getViewBounds();
            Rectangle2D.intersect(areaCopy, view, this.getViewBounds());
            this.setAddressLocation(bounds.getCenter());
            Rectangle2D fitted = this.getSetBounds(positions, this.zoom);
            double width = view.getWidth();
            double height = view.getHeight();
            double zoomDelta = Math.log(Math.min(width / fitted.getWidth(), height / fitted.getHeight()))
                    / Math.log(2.0);
            float fitZoom = this.zoom - (float) zoomDelta;
            if (fitZoom > 19.0F) {
                this.setZoom(19.0F);
            } else {
                this.setZoom(fitZoom);
            }
            this.setAddressLocation(bounds.getCenter());
            this.setAddressLocation(bounds.getCenter());
        }
    }

    /**
     * Sets the centre straight to the middle of the positions' pixel box, without clamping or
     * wrapping, then zooms to fit them with a cap of 19. recentering ends true only when the
     * uncapped fit zoom is as far out as the limit box's fit zoom.
     */
    private void centerToFit(Set positions) {
        if (!positions.isEmpty() && positions.size() >= 2) {
            this.recentering = false;
            TileFactoryInfo info = this.tileFactory.getInfo();
            if (info == null) {
                return;
            }
            Rectangle2D area = this.getSetBounds(positions, this.zoom);
            Rectangle2D.Double areaCopy = new Rectangle2D.Double(area.getX(), area.getY(), area.getWidth(),
                    area.getHeight());
            Rectangle2D view = this.getViewBounds();
            Rectangle2D.intersect(areaCopy, view, this.getViewBounds());
            synchronized (this.lock) {
                Point2D oldCenter = this.center;
                this.center = new Point2D.Double(area.getCenterX(), area.getCenterY());
                this.firePropertyChange("center", oldCenter, this.center);
            }
            Rectangle2D fitted = this.getSetBounds(positions, this.zoom);
            double width = view.getWidth();
            double height = view.getHeight();
            double zoomDelta = Math.log(Math.min(width / fitted.getWidth(), height / fitted.getHeight()))
                    / Math.log(2.0);
            float fitZoom = this.zoom - (float) zoomDelta;
            if (fitZoom > 19.0F) {
                this.setZoom(19.0F);
            } else {
                this.setZoom(fitZoom);
            }
            if (fitZoom >= this.computeFitZoom()) {
                this.recentering = true;
            }
            this.repaint();
        }
    }

    /**
     * True when the view corners lie within 0.05 degrees of the configured home corners in both
     * latitudes, or in both longitudes. A view north-west latitude of 38.02 against a home value
     * of 38.00 counts as matching.
     */
    public final boolean isAddressInView() {
        GeoBounds view = this.getGeoBounds();
        boolean latitudeMatches = Math.abs(view.getNorthWest().getLatitude()
                - Settings.getConfig().getHomeNorthWest().getLatitude()) < 0.05
                && Math.abs(view.getSouthEast().getLatitude()
                        - Settings.getConfig().getHomeSouthEast().getLatitude()) < 0.05
                && view.getNorthWest().getLatitude() - Settings.getConfig().getHomeNorthWest().getLatitude() > -0.05
                && view.getSouthEast().getLatitude() - Settings.getConfig().getHomeSouthEast().getLatitude() > -0.05;
        boolean longitudeMatches = Math.abs(view.getNorthWest().getLongitude()
                - Settings.getConfig().getHomeNorthWest().getLongitude()) < 0.05
                && Math.abs(view.getSouthEast().getLongitude()
                        - Settings.getConfig().getHomeSouthEast().getLongitude()) < 0.05
                && view.getNorthWest().getLongitude()
                        - Settings.getConfig().getHomeNorthWest().getLongitude() > -0.05
                && view.getSouthEast().getLongitude()
                        - Settings.getConfig().getHomeSouthEast().getLongitude() > -0.05;
        return latitudeMatches || longitudeMatches;
    }

    /**
     * Zoom at which the fixed limit box just fits the view. At zoom 10, a box 1600 pixels wide in
     * an 800-pixel view, where width is the tighter ratio, gives log2(0.5) = -1 and so zoom 11.
     */
    private float computeFitZoom() {
        float currentZoom = this.zoom;
        Set limit = new HashSet();
        limit.add(new GeoPosition(45.62207, 126.89925));
        limit.add(new GeoPosition(29.92448, 146.10139));
        Rectangle2D area = this.getSetBounds(limit, currentZoom);
        Rectangle2D.Double areaCopy = new Rectangle2D.Double(area.getX(), area.getY(), area.getWidth(),
                area.getHeight());
        Rectangle2D view = this.getViewBounds();
        Rectangle2D.intersect(areaCopy, view, this.getViewBounds());
        Rectangle2D fitted = this.getSetBounds(limit, currentZoom);
        double width = view.getWidth();
        double height = view.getHeight();
        return currentZoom - (float) (Math.log(Math.min(width / fitted.getWidth(), height / fitted.getHeight()))
                / Math.log(2.0));
    }

    /**
     * Returns to the home area only when no event is active and the station monitor reports kind
     * 0.
     */
    public final void resetView() {
        if (!EventStore.hasActiveEvent() && net.dranono.stations.StationMonitor.currentMaxKind() == 0) {
            this.centerOnAddress();
        }
    }

    /**
     * Fits the view to the configured home box. It then clears updatingCenter so the next
     * zoomToBounds call cannot skip its refit.
     */
    public final void centerOnAddress() {
        Set home = new HashSet();
        home.add(Settings.getConfig().getHomeNorthWest());
        home.add(Settings.getConfig().getHomeSouthEast());
        this.centerToFit(home);
        this.updatingCenter = false;
    }

    /**
     * The pixel bounding box of the positions, grown from the first one at zero size. An empty set
     * fails on iterator().next(), so callers check emptiness first.
     */
    private Rectangle2D getSetBounds(Set positions, float zoom) {
        Point2D first = this.tileFactory.geoToPixel((GeoPosition) positions.iterator().next(), zoom);
        Rectangle2D area = new Rectangle2D.Double(first.getX(), first.getY(), 0.0, 0.0);
        for (GeoPosition position : (Set<GeoPosition>) positions) {
            area.add(this.tileFactory.geoToPixel(position, zoom));
        }
        return area;
    }

    /**
     * The pixel box spanned by the two corners of the bounds at the given zoom.
     */
    private Rectangle2D getGeoBoundsRect(GeoBounds bounds, float zoom) {
        Point2D first = this.tileFactory.geoToPixel(bounds.getNorthWest(), zoom);
        Rectangle2D area = new Rectangle2D.Double(first.getX(), first.getY(), 0.0, 0.0);
        area.add(this.tileFactory.geoToPixel(bounds.getSouthEast(), zoom));
        return area;
    }

    public final void setAutoCenter(boolean autoCenter) {
        this.autoCenter = autoCenter;
    }

    /**
     * The position's world pixel, shifted so that the viewport's top-left corner is (0, 0).
     */
    private Point2D toViewPoint(GeoPosition position, Rectangle2D viewport, float zoom) {
        Point2D point = this.tileFactory.geoToPixel(position, zoom);
        return new Point2D.Double(point.getX() - viewport.getX(), point.getY() - viewport.getY());
    }

    /**
     * Changes route stroke width and the zoomToBounds edge margins from the next paint or fit on.
     * It does not repaint.
     */
    public final void setStrokeScale(float strokeScale) {
        this.strokeScale = strokeScale;
    }

    public final float getStrokeScale() {
        return this.strokeScale;
    }

    public final boolean isLoading() {
        return this.model.isExpanded();
    }

    public final int getModelMode() {
        return this.model.getViewMode();
    }

    public final int getMode() {
        return this.mode;
    }

    public final void pin() {
        this.pinned = true;
    }

    public final boolean isPinned() {
        return this.pinned;
    }

    public final void unpin() {
        this.pinned = false;
    }

    /**
     * True when the view, enlarged by 1 pixel on each side, holds the whole home box but not the
     * whole box spanned by the two southern positions.
     */
    public final boolean isViewingRegion() {
        Set home = new HashSet();
        home.add(Settings.getConfig().getHomeNorthWest());
        home.add(Settings.getConfig().getHomeSouthEast());
        Set southern = new HashSet();
        southern.add(new GeoPosition(28.738153, 130.405758));
        southern.add(new GeoPosition(23.964756, 122.834144));
        Rectangle view = this.getViewBounds();
        Rectangle2D expanded = new Rectangle2D.Double(view.getMinX() - 1.0, view.getMinY() - 1.0,
                view.getWidth() + 2.0, view.getHeight() + 2.0);
        Rectangle2D homeArea = this.getSetBounds(home, this.zoom);
        Rectangle2D southernArea = this.getSetBounds(southern, this.zoom);
        return expanded.contains(homeArea) && !expanded.contains(southernArea);
    }

    public final boolean isRecentering() {
        return this.recentering;
    }

    /**
     * Paints on a copy so that any transform or colour the overlay sets does not leak into the
     * caller's graphics.
     */
    private void drawOverlay(Graphics2D graphics, Rectangle2D viewport, float zoom) {
        Graphics2D copy = (Graphics2D) graphics.create();
        this.tsunamiOverlay.paint(copy, this, viewport, zoom);
        copy.dispose();
    }

    /**
     * Makes the next still frame render the layer cache again.
     */
    public final void resetPaint() {
        this.fullPaintPending = false;
    }

    public final OverlayPanel getModel() {
        return this.model;
    }
}
