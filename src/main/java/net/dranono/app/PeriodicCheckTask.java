package net.dranono.app;

import java.util.TimerTask;

import net.dranono.feed2.Shutdown;
import net.dranono.quake.EventStore;

final class PeriodicCheckTask extends TimerTask {

    public void run() {
        // Every 2 s, refreshes EventStore only while shutdown is in progress.
        if (Shutdown.isInProgress()) {
            EventStore.refresh();
        }
    }
}
