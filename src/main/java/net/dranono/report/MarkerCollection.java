package net.dranono.report;

/**
 * The store's list of EEW reports under the name the epicenter marker painter uses; the store
 * makes its list one of these, so it is every name at once.
 */
public class MarkerCollection extends net.dranono.event.MarkerCollection
{
}
