/*
 * Calls DataRefresher.refresh on each tick. Catching the exception keeps the Timer alive, since an
 * uncaught one would end its thread.
 */
package net.dranono.app;

import java.util.TimerTask;

import net.dranono.data.DataRefresher;

final class DataRefreshTask extends TimerTask {

    public void run() {
        try {
            DataRefresher.refresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
