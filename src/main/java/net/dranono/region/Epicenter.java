package net.dranono.region;

import org.jxmapviewer.viewer.GeoPosition;

/**
 * An entry of Epicenters.txt as the 001 catalog reads it: a place with the group index of the
 * fourth column. 002 calls it model.Epicenter.
 */
public final class Epicenter extends PlaceBase {
	private final int index;

	public Epicenter (int id, String[] names, int index, float lat, float lon) {
		super(id, new GeoPosition(lat, lon), names);
		this.index = index;
	}
}
