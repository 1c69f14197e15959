package net.dranono.popup;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.jxmapviewer.viewer.GeoBounds;
import org.jxmapviewer.viewer.GeoPosition;

import net.dranono.app.TestDataDir;
import net.dranono.event.EventStore;
import net.dranono.event.Hotspot;
import net.dranono.model.Section;
import net.dranono.model.SectionRegistry;
import net.dranono.region.RegionIndex;

/**
 * The map view during an EEW shows the areas forecast at level 4 and up.
 */
class MapViewTest {

    /** The places the program loads at start, before any map is built. */
    @BeforeAll
    static void loadPlaces() {
        TestDataDir.init();
        RegionIndex.load();
    }

    @Test
    void duringAnEewTheViewFitsTheAreasAtLevelFourAndUp() throws Exception {
        // A report off eastern Hokkaido, with level 4 forecast for the first and last areas.
        Hotspot report = new Hotspot("test", new Date(), false);
        report.setEpicenter(43.0f, 146.0f, 10, new Date());
        List<Section> sections = SectionRegistry.getSections();
        Section first = sections.get(0);
        Section last = sections.get(sections.size() - 1);
        EventStore.getEvents().add(report);
        first.setLevel(4);
        last.setLevel(4);
        try {
            Set corners = SectionRegistry.collectCorners();
            assertFalse(corners.isEmpty());
            MapView[] view = new MapView[1];
            SwingUtilities.invokeAndWait(() -> {
                view[0] = new OverlayPanel(1).getMapView();
                view[0].setSize(400, 300);
                view[0].doLayout();
                view[0].refresh(true);
            });
            GeoBounds shown = view[0].getViewport();
            for (Object corner : corners) {
                assertTrue(shown.contains((GeoPosition) corner), corner + " outside " + shown.getNorthWest() + " "
                        + shown.getSouthEast());
            }
        } finally {
            EventStore.getEvents().remove(report);
            first.setLevel(0);
            last.setLevel(0);
        }
    }
}
