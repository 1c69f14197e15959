/*
 * Background loop that ticks about once a second, sending a corrected time to EventStore with code
 * 0 and showing it formatted on the map. The live time is system time plus TimeSync's NTP offset
 * minus its minimum limit. In history mode it is system time minus QuakeHistory's offset instead.
 */
package net.dranono.app;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.dranono.feed2.Shutdown;
import net.dranono.history.QuakeHistory;
import net.dranono.quake.EventStore;
import net.dranono.stations.StationMonitor;
import net.dranono.window.MainFrame;

/**
 * About once a second, pushes the clock time to EventStore and the map label. This happens while
 * a station reset is pending outside shutdown, or while history mode is active.
 */
final class ClockThread extends Thread {

    @Override
    public void run() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        while (true) {
            long tsForDiff = System.currentTimeMillis();
            int tolerance = TimeSync.getMinLimit();
            try {

                Date timeNow = new Date();
                boolean isHistory;
                isHistory = QuakeHistory.isActive();

                if ((StationMonitor.isResetPending() && !Shutdown.isInProgress()) || QuakeHistory.isActive()) {

                    // Live clock correction; when history is active, the next step discards it.
                    timeNow.setTime(timeNow.getTime() + TimeSync.getNtpOffset() - tolerance);
                    if (QuakeHistory.isActive()) {
                        timeNow = new Date();
                        timeNow.setTime(timeNow.getTime() - QuakeHistory.getOffsetMillis());
                    }
                    // Just calling for side effects
                    EventStore.update(timeNow, 0, isHistory);
                    MainFrame.updateMapsIfLoading("" + sdf.format(timeNow));
                }
                int sleepValue = TimeSync.getMinLimit() - tolerance;

                timeNow = new Date();
                timeNow.setTime(timeNow.getTime() + TimeSync.getNtpOffset() - TimeSync.getMinLimit());
                tsForDiff = System.currentTimeMillis() - tsForDiff;
                if (tsForDiff < 1000 + sleepValue) {
                    try {
                        // Wakes on the next whole second of the corrected clock: if that time ends
                        // in 250 ms, the sleep is 750 ms. While sleepValue is 0, a tick that took
                        // 1000 ms or more skips the sleep.
                        Thread.sleep(1000 - (timeNow.getTime() % 1000));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                // Catching every exception keeps the loop alive after a failed tick.
                e.printStackTrace();
            }
        }
    }
}
