package net.dranono.stations;

import java.util.List;

import net.dranono.map.CellGrid;

/**
 * The 001 name of CellGrid, over the monitor's stations: clear() recomputes each cell's highest
 * stage, centerOn(stationId) centres the grid on that station.
 */
public final class PointSet extends CellGrid {
    /** The cells. */
    final List points = cells;

    void add(SeismicStation vessel) {
        addPoint(vessel);
    }

    void centerOn(int stationId) {
        for (Object item : StationMonitor.getStations()) {
            SeismicStation vessel = (SeismicStation) item;
            if (vessel.getId() == stationId) {
                centerOn(vessel.getLocation());
            }
        }
    }

    @Override
    protected List stations() {
        return StationMonitor.getStations();
    }
}
