/*
 * Requests a JVM garbage collection; Main runs it every minute.
 */
package net.dranono.app;

import java.util.TimerTask;

final class GcTask extends TimerTask {

    public void run() {
        System.gc();
    }
}
