/*
 * On every run, restarts any of Main's six worker threads that has died. It builds a fresh
 * instance, stores it back in Main's field and starts it, since a finished Thread cannot be
 * started again. It relies on startApp having set all six fields before its first run.
 */
package net.dranono.app;

import java.util.TimerTask;

final class ThreadWatchdogTask extends TimerTask {

    public void run() {
        if (!Main.acmapRecorder.isAlive()) {
            Main.acmapRecorder = new AcmapRecorder();
            Main.acmapRecorder.start();
        }
        if (!Main.pollThread.isAlive()) {
            Main.pollThread = new SeismicPollThread();
            Main.pollThread.start();
        }
        if (!Main.alertPoller.isAlive()) {
            Main.alertPoller = new AlertPoller();
            Main.alertPoller.start();
        }

        if (!Main.clockThread.isAlive()) {
            Main.clockThread = new ClockThread();
            Main.clockThread.start();
        }

        if (!Main.syncThread.isAlive()) {
            Main.syncThread = new SyncThread();
            Main.syncThread.start();
        }

        if (!Main.timeSync.isAlive()) {
            Main.timeSync = new TimeSync();
            Main.timeSync.start();
        }
    }
}
