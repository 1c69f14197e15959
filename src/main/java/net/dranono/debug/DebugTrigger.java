package net.dranono.debug;

import net.dranono.history.QuakeHistory;

/**
 * Debug aid: while a history replay runs, debug mode lets every confirmed station trigger.
 */
public final class DebugTrigger {
    public static boolean isActive() {
        return QuakeHistory.isActive();
    }
}
