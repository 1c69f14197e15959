package org.jxmapviewer.viewer;

/**
 * Describes the map: a Web-Mercator world of 256-pixel tiles, one tile wide at zoom 19. Each
 * zoom step down doubles the map, so smaller zoom values show more detail.
 */
public class TileFactoryInfo {

    private final int totalMapZoom = 19;
    private final int tileSize = 256;
    private Float defaultZoom = 13F;

    /** The zoom at which the whole world fits in one tile. */
    public final int getTotalMapZoom() {
        return totalMapZoom;
    }

    /** Tile size in pixels at a whole zoom. */
    public final int getTileSize() {
        return tileSize;
    }

    /** The zoom a viewer takes when it is given this map. */
    public final Float getDefaultZoom() {
        return defaultZoom;
    }

    public final void setDefaultZoom(Float defaultZoom) {
        this.defaultZoom = defaultZoom;
    }
}
