package org.jxmapviewer.viewer;

import java.awt.Dimension;
import java.awt.geom.Point2D;


/**
 * Web-Mercator projection between positions and map pixels at a float zoom. The map is
 * tileSize * 2^(totalMapZoom - zoom) pixels wide and high, with (0, 0) at 85°N 180°W: zoom 19
 * gives 256 pixels, zoom 13 gives 16384 and zoom 12.5 gives about 23170.
 */
public abstract class TileFactory {

    private final TileFactoryInfo info;

    protected TileFactory(TileFactoryInfo info) {
        this.info = info;
    }

    public final TileFactoryInfo getInfo() {
        return info;
    }

    /** Map width (and height) in pixels at the zoom. */
    private double mapWidth(float zoom) {
        return info.getTileSize() * Math.pow(2, info.getTotalMapZoom() - zoom);
    }

    public final Point2D geoToPixel(GeoPosition position, float zoom) {
        double width = mapWidth(zoom);
        double x = (position.getLongitude() + 180.0) / 360.0 * width;
        // Latitudes near the poles are clamped so the logarithm stays finite.
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(position.getLatitude()))));
        double y = width / 2 - 0.5 * Math.log((1 + sin) / (1 - sin)) * width / (2 * Math.PI);
        return new Point2D.Double(x, y);
    }

    public final GeoPosition pixelToGeo(Point2D pixel, float zoom) {
        double width = mapWidth(zoom);
        double longitude = pixel.getX() / width * 360.0 - 180.0;
        double mercator = (width / 2 - pixel.getY()) * 2 * Math.PI / width;
        double latitude = Math.toDegrees(2 * Math.atan(Math.exp(mercator)) - Math.PI / 2);
        return new GeoPosition(latitude, longitude);
    }

    /** Map size in pixels at the zoom, truncated to whole pixels. */
    public final Dimension getMapPixelSize(float zoom) {
        int width = (int) mapWidth(zoom);
        return new Dimension(width, width);
    }

    /**
     * Map size in tiles at the zoom: 2^(totalMapZoom - zoom) rounded down, and at least one. Times
     * getTileSize it gives the map size in pixels.
     */
    public final Dimension getMapSize(float zoom) {
        int tiles = tilesAcross(zoom);
        return new Dimension(tiles, tiles);
    }

    /**
     * Tile size in pixels at the zoom. At a fractional zoom the tiles are scaled, e.g. zoom 12.5
     * gives 362 instead of 256, so that getMapSize times this is the map size in pixels.
     */
    public final int getTileSize(float zoom) {
        return (int) Math.round(mapWidth(zoom) / tilesAcross(zoom));
    }

    private int tilesAcross(float zoom) {
        return (int) Math.pow(2, Math.max(0, Math.floor(info.getTotalMapZoom() - zoom)));
    }

    /** No tiles are loaded, so nothing is ever reported to the listener. */
    public void addTileListener(TileListener listener) {
    }

    public void removeTileListener(TileListener listener) {
    }

    /** Holds no tiles or threads, so there is nothing to release. */
    public void dispose() {
    }
}
