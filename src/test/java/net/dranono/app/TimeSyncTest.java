package net.dranono.app;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.dranono.stations.DataKind;
import net.dranono.stations.MathUtil;
import net.dranono.stations.StationMonitor;

/**
 * The clock: the monitoring server's time sets the offset the threads ask for frames by, and a
 * frame the server does not have yet comes back as the 404 the clock counts to widen its margin.
 */
class TimeSyncTest {

    @BeforeAll
    static void useTestDataDir() {
        TestDataDir.init();
    }

    @Test
    void serverTimeSetsTheOffsetAndAMissingFrameIsA404() {
        // The server is five minutes ahead.
        String serverTime = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 300_000));
        LocalServer.put("/webservice/server/pros/latest.json", 200, "{\"request_time\":\"" + serverTime + "\"}");
        TimeSync.resetLastSync();
        TimeSync.syncNtp();
        assertEquals(300_000, TimeSync.getNtpOffset(), 2000);

        // No frame is served, as for a second the server has not finished.
        Date second = new Date(System.currentTimeMillis() + TimeSync.getNtpOffset() - TimeSync.getTolerance());
        int mode = Settings.getConfig().getPollingMode();
        assertEquals(FetchResult.H404, StationMonitor.fetchJmaImage(MathUtil.buildSource(second, mode, DataKind.jma_s), second.getTime()));
        assertEquals(FetchResult.H404, StationMonitor.fetchAcmapImage(MathUtil.buildUrl(second, mode, DataKind.pga_s), second.getTime()));
    }
}
