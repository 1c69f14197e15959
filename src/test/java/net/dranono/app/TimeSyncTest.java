package net.dranono.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.dranono.quake.EventStore;
import net.dranono.stations.DataKind;
import net.dranono.stations.RealtimeImages;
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
        locked = EventStore.isLocked();
    }

    /** Other tests read the program's clock: it goes back to this computer's time. */
    @AfterAll
    static void backToLocalTime() {
        sync(0);
        EventStore.setLocked(locked);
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
        assertEquals(FetchResult.H404, StationMonitor.fetchJmaImage(RealtimeImages.buildSource(second, mode, DataKind.jma_s), second.getTime()));
        assertEquals(FetchResult.H404, StationMonitor.fetchAcmapImage(RealtimeImages.buildUrl(second, mode, DataKind.pga_s), second.getTime()));
    }

    /** An answer without the server time fails that sync alone: the next one runs. */
    @Test
    void aMalformedAnswerLeavesTheNextSyncFree() {
        LocalServer.put("/webservice/server/pros/latest.json", 200, "{}");
        TimeSync.resetLastSync();
        TimeSync.syncNtp();
        sync(120_000);
        assertEquals(120_000, TimeSync.getNtpOffset(), 2000);
    }

    /** A server that takes the request but never answers gives up in time. */
    @Test
    void aServerThatNeverAnswersDoesNotHoldTheSync() throws IOException {
        ProxySelector direct = ProxySelector.getDefault();
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // Every request goes to a socket that is never read from.
            ProxySelector.setDefault(new ProxySelector() {
                @Override
                public List<Proxy> select(URI uri) {
                    return List.of(new Proxy(Proxy.Type.HTTP, silent.getLocalSocketAddress()));
                }

                @Override
                public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
                }
            });
            TimeSync.resetLastSync();
            assertTimeoutPreemptively(Duration.ofSeconds(5), TimeSync::syncNtp);
        } finally {
            ProxySelector.setDefault(direct);
        }
    }
}
