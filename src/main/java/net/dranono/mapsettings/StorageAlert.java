/*
 * Exposes ErrorLogger's inherited logError under the static name reportWriteError, adding nothing
 * else.
 */
package net.dranono.mapsettings;

import net.dranono.logging.ErrorLogger;

/**
 * The 002 name of ErrorLogger.
 */
public final class StorageAlert extends ErrorLogger {
    public static void reportWriteError() {
        logError();
    }
}
