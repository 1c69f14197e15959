package net.dranono.app;

import java.util.TimerTask;

import net.dranono.feed2.Shutdown;
import net.dranono.quake.ConfigFlags;

final class PeriodicCheckTask extends TimerTask {

    public void run() {
        // Every 2 s, refreshes ConfigFlags only while shutdown is in progress.
        if (Shutdown.isInProgress()) {
            ConfigFlags.refresh();
        }
    }
}
