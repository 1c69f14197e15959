/*
 * Asks EventStore to clean up; Main runs it every ten minutes.
 */
package net.dranono.app;

import java.util.TimerTask;

import net.dranono.quake.EventStore;

final class MaintenanceTask extends TimerTask {

    public void run() {
        EventStore.cleanup();
    }
}
