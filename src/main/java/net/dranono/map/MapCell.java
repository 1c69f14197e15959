package net.dranono.map;

import org.jxmapviewer.viewer.GeoPosition;

/**
 * A point of the estimate grid: its position, its pixel on the monitor image, its forecast area
 * code (negative for none), its site amplification, and the estimate computed for it.
 */
public final class MapCell {
    private final GeoPosition location;
    private final int x;
    private final int y;
    private final int index;
    private final int radius;
    private int level;
    private float value;
    private float maxValue;

    MapCell(GeoPosition location, int x, int y, int index, int radius) {
        this.location = location;
        this.x = x;
        this.y = y;
        this.index = index;
        this.radius = radius;
    }

    public GeoPosition getLocation() {
        return location;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getIndex() {
        return index;
    }

    public int getRadius() {
        return radius;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public float getValue() {
        return value;
    }

    public float getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    void reset() {
        level = 0;
        value = 0;
        maxValue = 0;
    }

    void carry() {
        value = maxValue;
    }
}
