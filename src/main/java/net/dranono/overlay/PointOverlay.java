package net.dranono.overlay;

import net.dranono.app.PositionMarker;
import net.dranono.app.Settings;

/**
 * The user's marked point on the maps, drawn by CrosshairPainter.
 */
public final class PointOverlay {

    private PointOverlay() {
    }

    /** Takes the marked point from the settings again. */
    public static void refresh() {
        PositionMarker.setLatitude(Settings.getConfig().getUserLatitude());
        PositionMarker.setLongitude(Settings.getConfig().getUserLongitude());
    }
}
