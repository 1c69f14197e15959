package net.dranono.app;

/**
 * The 002 name of AlertSounds.
 */
public final class Notifier extends AlertSounds {
}
