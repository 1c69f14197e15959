package net.dranono.app;

import java.util.TimerTask;

/**
 * Every 10 s, replaces each dead worker with a new instance, since a finished Thread can't be
 * started again. All six Main fields must be set before the first run.
 */
final class ThreadWatchdogTask extends TimerTask {

    public void run() {
        if (!Main.queueThread.isAlive()) {
            Main.queueThread = new AcmapRecorder();
            Main.queueThread.start();
        }
        if (!Main.pollThread.isAlive()) {
            Main.pollThread = new SeismicPollThread();
            Main.pollThread.start();
        }
        if (!Main.syncThread.isAlive()) {
            Main.syncThread = new AlertPoller();
            Main.syncThread.start();
        }

        if (!Main.clockThread.isAlive()) {
            Main.clockThread = new ClockThread();
            Main.clockThread.start();
        }

        if (!Main.timeSyncThread.isAlive()) {
            Main.timeSyncThread = new SyncThread();
            Main.timeSyncThread.start();
        }

        if (!Main.monitorThread.isAlive()) {
            Main.monitorThread = new TimeSync();
            Main.monitorThread.start();
        }
    }
}
