/*
 * A map waypoint with a position, two names chosen by the configured language, fill and outline
 * colours, and a highlight flag. It also caches a screen point and a text layout for each
 * IntensityPainter instance. The second group of getters are aliases that forward to the first, so
 * both names read the same state.
 */
package net.dranono.map;

import java.awt.Color;
import java.awt.font.TextLayout;
import java.awt.geom.Point2D;
import java.util.HashMap;

import net.dranono.app.Settings;
import net.dranono.overlay.IntensityPainter;

import org.jxmapviewer.beans.AbstractBean;
import org.jxmapviewer.viewer.GeoPosition;
import org.jxmapviewer.viewer.Waypoint;

/**
 * A named place on the map with display colours and per-painter label positions.
 */
public class Place
        extends AbstractBean implements Waypoint {

    protected GeoPosition location;
    protected String primaryName;
    private String secondaryName;
    /**
     * The default fill is fully transparent black, with alpha 0.
     */
    private Color fill = new Color(0, 0, 0, 0);
    private Color outline = Color.BLUE;
    private boolean highlighted;
    private HashMap points;
    private HashMap layouts;

    /**
     * A painter with no point yet gets a new (0, 0) point stored for it. The stored object itself
     * is returned, so changes the caller makes to it stay in the cache.
     */
    public final Point2D getPoint(IntensityPainter painter) {
        if(points.get(painter) == null)
            points.put(painter, new Point2D.Double(0.0, 0.0));
        return (Point2D) points.get(painter);
    }

    /**
     * Both branches leave the map holding this point for this painter.
     */
    public final void setPoint(IntensityPainter painter, Point2D point) {
        if(points.get(painter) == null)
            points.put(painter, point);
        else
            points.replace(painter, point);
    }

    /**
     * Returns null for a painter that has no stored layout.
     */
    public final TextLayout getLayout(IntensityPainter painter) {
        return (TextLayout) layouts.get(painter);
    }

    /**
     * Create a new place.
     *
     * @param name          the primary name
     * @param secondName    the secondary name
     * @param latitude      the latitude
     * @param longitude     the longitude
     */
    public Place(String name, String secondName, double latitude, double longitude) {
        this(name, secondName, new GeoPosition(latitude, longitude));
    }

    private Place(String name, String secondName, GeoPosition position) {
        highlighted = false;
        points = new HashMap();
        layouts = new HashMap();
        this.primaryName = name;
        secondaryName = secondName;
        location = position;
    }

    /**
     * Get the place's position.
     *
     */
    public final GeoPosition getLocation() {
        return location;
    }

    public final String getName() {
        // Language 0 selects the primary name, and any other value selects the secondary one.
        if (Settings.getConfig().getLanguage() == 0) {
            return primaryName;
        } else {
            return secondaryName;
        }
    }

    public final String getSecondaryName() {
        return secondaryName;
    }

    public final double getLatitude() {
        return location.getLatitude();
    }

    public final double getLongitude() {
        return location.getLongitude();
    }

    public final Color getFill() {
        return fill;
    }

    public final void setFill(Color color) {
        fill = color;
    }

    public final Color getOutline() {
        return outline;
    }

    public final void setOutline(Color color) {
        outline = color;
    }

    // Names the painters use for the members above.

    public final Point2D getCachedPoint(IntensityPainter painter) {
        return getPoint(painter);
    }

    public final void setCachedPoint(IntensityPainter painter, Point2D point) {
        setPoint(painter, point);
    }

    public final TextLayout getCachedEntry(IntensityPainter painter) {
        return getLayout(painter);
    }

    public final GeoPosition getPosition() {
        return getLocation();
    }

    /**
     * getShindoColor and getPgaColor return the fill and outline colours.
     */
    public final Color getShindoColor() {
        return getFill();
    }

    public final Color getPgaColor() {
        return getOutline();
    }

    public final boolean isHighlighted() {
        return highlighted;
    }

    public final void setHighlighted(boolean flag) {
        highlighted = flag;
    }

}
