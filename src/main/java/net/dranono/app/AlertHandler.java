package net.dranono.app;

/**
 * The 002 name of AlertSounds, called when an alert fires.
 */
public final class AlertHandler extends AlertSounds {
}
