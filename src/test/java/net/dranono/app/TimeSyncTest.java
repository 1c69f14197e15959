package net.dranono.app;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.dranono.quake.ConfigFlags;
import net.dranono.stations.DataKind;
import net.dranono.stations.MathUtil;
import net.dranono.stations.StationMonitor;

/**
 * The clock: the monitoring server's time sets the offset the threads ask for frames by, and a
 * frame the server does not have yet comes back as the 404 the clock counts to widen its margin.
 */
class TimeSyncTest {

    private static boolean locked;

    @BeforeAll
    static void useTestDataDir() {
        TestDataDir.init();
        locked = ConfigFlags.isLocked();
    }

    /** Other tests read the program's clock: it goes back to this computer's time. */
    @AfterAll
    static void backToLocalTime() {
        sync(0);
        ConfigFlags.setLocked(locked);
    }

    /** Synchronizes with a server that is the given milliseconds ahead. */
    private static void sync(long ahead) {
        String serverTime = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(System.currentTimeMillis() + ahead));
        LocalServer.put("/webservice/server/pros/latest.json", 200, "{\"request_time\":\"" + serverTime + "\"}");
        TimeSync.resetLastSync();
        TimeSync.syncNtp();
    }

    @Test
    void serverTimeSetsTheOffsetAndAMissingFrameIsA404() {
        sync(300_000);
        assertEquals(300_000, TimeSync.getNtpOffset(), 2000);

        // No frame is served, as for a second the server has not finished.
        Date second = new Date(System.currentTimeMillis() + TimeSync.getNtpOffset() - TimeSync.getTolerance());
        int mode = Settings.getConfig().getPollingMode();
        assertEquals(FetchResult.H404, StationMonitor.fetchJmaImage(MathUtil.buildSource(second, mode, DataKind.jma_s), second.getTime()));
        assertEquals(FetchResult.H404, StationMonitor.fetchAcmapImage(MathUtil.buildUrl(second, mode, DataKind.pga_s), second.getTime()));
    }
}
