package net.dranono.replay;

import net.dranono.history.QuakeHistory;

/**
 * The replay and time-shift state (history.QuakeHistory) under the name this package's callers
 * use.
 */
public final class Playback extends QuakeHistory
{
}
