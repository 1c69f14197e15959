/*
 * Orders EarthquakeEvents by numericId, descending, so the largest id sorts first. For ids 5 and
 * 9, compare(5, 9) returns 1, placing 9 ahead; equal ids return 0.
 */
package net.dranono.feed;

import java.util.Comparator;

public final class NewestFirstComparator implements Comparator
{
	@Override
	public final int compare(final Object o, final Object o2) {
		final EarthquakeEvent earthquakeEvent = (EarthquakeEvent)o;
		final EarthquakeEvent earthquakeEvent2 = (EarthquakeEvent)o2;
		if (earthquakeEvent2.getNumericId() != earthquakeEvent.getNumericId()) {
			if (earthquakeEvent.getNumericId() < earthquakeEvent2.getNumericId()) {
				return 1;
			}
			if (earthquakeEvent.getNumericId() > earthquakeEvent2.getNumericId()) {
				return -1;
			}
		}
		return 0;
	}
}
