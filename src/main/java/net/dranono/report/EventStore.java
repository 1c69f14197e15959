package net.dranono.report;

/**
 * The EEW store (quake.EventStore) under the name this package's callers use.
 */
public final class EventStore extends net.dranono.quake.EventStore
{
}
