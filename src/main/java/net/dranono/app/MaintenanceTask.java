package net.dranono.app;

import java.util.TimerTask;

import net.dranono.quake.ConfigFlags;

final class MaintenanceTask extends TimerTask {

    public void run() {
        // Runs at startup and then every 10 minutes.
        ConfigFlags.cleanup();
    }
}
