/*
 * Background loop that, while history mode is both active and pinned, pushes the replay time
 * (system time minus QuakeHistory's offset) to EventStore with code 3. It then sleeps until the
 * next multiple of its tick rate on the system clock.
 */
package net.dranono.app;

import java.util.Date;

import net.dranono.history.QuakeHistory;
import net.dranono.quake.EventStore;

/**
 * Ticks every 1 s while history mode is active and every 4 s otherwise. It updates EventStore
 * only while history is both active and pinned.
 */
final class SyncThread extends Thread {

    private static final int HISTORY_RATE = 1000;

    private static final int SLOW_RATE = 4000;

    @Override
    public void run() {
        while (true) {
            try {
                long tsForDiff = System.currentTimeMillis();
                int settingRate = HISTORY_RATE;

                if (QuakeHistory.isActive() && QuakeHistory.isPinnedState()) {
                    Date timeNow = new Date();
                    // This NTP-corrected time is replaced below whenever history is still active,
                    // as the enclosing check required.
                    timeNow.setTime(timeNow.getTime() + TimeSync.getNtpOffset() - TimeSync.getTolerance());
                    boolean isHistory;
                    isHistory = QuakeHistory.isActive();
                    if (isHistory) {
                        timeNow = new Date();
                        timeNow.setTime(timeNow.getTime() - QuakeHistory.getOffsetMillis());
                    }
                    EventStore.update(timeNow, 3, isHistory);
                }

                long tsEnd = System.currentTimeMillis();
                tsForDiff = tsEnd - tsForDiff;

                if (QuakeHistory.isActive()) {
                    settingRate = HISTORY_RATE;
                } else {
                    settingRate = SLOW_RATE;
                }

                if (tsForDiff < settingRate) {
                    // Aligns wake-ups to the system clock: at a rate of 4000 with tsEnd % 4000 =
                    // 1500, the sleep is 2500 ms. A tick that took a full period or longer skips
                    // the sleep.
                    Thread.sleep(settingRate - (tsEnd % settingRate));
                }

            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
