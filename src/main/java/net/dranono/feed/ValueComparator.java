package net.dranono.feed;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders map keys by their values, which must be present and Comparable. Use it only for building
 * sorted iteration.
 */
final class ValueComparator implements Comparator
{
	private final Map valueMap;
	
	ValueComparator(final Map map) {
		this.valueMap = map;
	}
	
	@Override
	public final int compare(final Object o, final Object o2) {
		final int n = ((Comparable)this.valueMap.get(o)).compareTo(this.valueMap.get(o2));
		// never report equality, so keys with equal values are all kept
		if (n == 0) {
			return 1;
		}
		return n;
	}
}
