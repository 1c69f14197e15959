package net.dranono.stations;

import java.awt.Color;

import net.dranono.map.Station;

import org.jxmapviewer.viewer.GeoPosition;

/**
 * Base of a monitored station: a map place whose fill is the intensity colour and whose outline is
 * the acceleration colour.
 */
public abstract class MonitoredStation extends Station {
    protected final String name;
    protected final GeoPosition position;

    public MonitoredStation(String name, String romaji, float latitude, float longitude) {
        super(name, romaji, latitude, longitude);
        this.name = name;
        this.position = getLocation();
    }

    public final double getLat() {
        return getLatitude();
    }

    public final double getLon() {
        return getLongitude();
    }

    public final Color getColor() {
        return getFill();
    }

    public final void setColor(Color color) {
        setFill(color);
    }

    public final void setAccelerationColor(Color color) {
        setOutline(color);
    }
}
