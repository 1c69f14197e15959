package net.dranono.events;

import net.dranono.quake.ConfigFlags;

/**
 * The EEW store (quake.ConfigFlags) under the name this package's callers use.
 */
public final class EventStore extends ConfigFlags
{
}
