package net.dranono.window;

import net.dranono.popup.OverlayPanel;
import net.dranono.stations.SeismicStation;

/**
 * A map view of the main window: the overlay panel of kind 0 (main) or 1 (secondary), with the
 * side bar strip that shows the current level colour, the overlay style the station engine sets,
 * and the nearest active station.
 */
public class MapPanel extends OverlayPanel {
    private final SideBar sideBar = new SideBar();
    private final OverlayStyle overlayStyle = new OverlayStyle();
    private SeismicStation nearestVessel;

    public MapPanel(int kind) {
        super(kind);
        // Among the controls over the map, below them; doLayout keeps it along the right edge.
        getViewer().addComponent(sideBar);
    }

    /**
     * The controls follow the panel's size: each layout with the final size rescales and places
     * them.
     */
    @Override
    public void doLayout() {
        super.doLayout();
        resizeMap();
        int w = sideBar.getPreferredSize().width;
        sideBar.setBounds(getWidth() - w, 0, w, getHeight());
    }

    public final SideBar getSideBar() {
        return sideBar;
    }

    public final OverlayStyle getOverlayStyle() {
        return overlayStyle;
    }

    /**
     * The panel itself keeps the station marked as nearest to the user.
     */
    public final MapPanel getStationLayer() {
        return this;
    }

    public final SeismicStation getNearestVessel() {
        return nearestVessel;
    }

    public final void setNearestVessel(SeismicStation vessel) {
        nearestVessel = vessel;
        repaintMap();
    }
}
