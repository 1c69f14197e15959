package net.dranono.popup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.dranono.app.Settings;
import net.dranono.app.TestDataDir;
import net.dranono.region.RegionIndex;

/**
 * The EEW popup's map view (kind 2) keeps its own view mode.
 */
class OverlayPanelTest {

    /** The places the program loads at start, before any map is built. */
    @BeforeAll
    static void loadPlaces() {
        TestDataDir.init();
        RegionIndex.load();
    }

    @Test
    void thePopupsViewShowsModeTwoWhateverTheSecondMapShows() throws Exception {
        assertNotEquals(2, Settings.getConfig().getDisplayChoiceSub());
        int[] mode = new int[1];
        SwingUtilities.invokeAndWait(() -> mode[0] = new OverlayPanel(2).getViewMode());
        assertEquals(2, mode[0]);
    }
}
