package net.dranono.region;

import net.dranono.model.Reading;

/**
 * The level an EEW report gives one area code, and whether that level is automatic: a
 * model.Reading under 001's names, so one list of them serves RegionRegistry and SectionRegistry.
 * The fields are package-private and mutable; RegionRegistry raises level in place.
 */
public final class Observation extends Reading {
	int code;
	int level;
	boolean automatic;

	public Observation (int code, int level, boolean automatic) {
		super(code, level, automatic);
		this.code = code;
		this.level = level;
		this.automatic = automatic;
	}
}
