package net.dranono.event;

/**
 * The store's list of EEW reports under the name the great-circle painter uses.
 */
public class MarkerCollection extends HotspotList
{
}
