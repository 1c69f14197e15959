package net.dranono.window;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;

/**
 * Holds the main thread until the event thread has run the queued start-up task, so the window is
 * built before the background threads that update it are started.
 */
public final class StartupHelper {

    public static void init() {
        try {
            EventQueue.invokeAndWait(() -> {
            });
        } catch (InterruptedException | InvocationTargetException e) {
            e.printStackTrace();
        }
    }
}
