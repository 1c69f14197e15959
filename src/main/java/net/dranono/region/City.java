package net.dranono.region;

import net.dranono.model.Town;

import org.jxmapviewer.viewer.GeoPosition;

/**
 * A town of the city index (model.Town) under 001's name; its epicenter is the area it lies in.
 */
public final class City extends Town {

	public City (int id, String[] names, GeoPosition position, net.dranono.model.Epicenter epicenter) {
		super(id, names, position, epicenter);
	}

	public final net.dranono.model.Epicenter getEpicenter () {
		return getNearestEpicenter();
	}
}
