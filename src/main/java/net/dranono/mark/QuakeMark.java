package net.dranono.mark;

import net.dranono.geo.Region;

/**
 * A reference from a region outline to one arc of the topology: the arc, its index among the
 * arcs and whether the outline walks it backwards. 002 calls it geo.ArcRef.
 */
public class QuakeMark {
	private final Region shape;
	private final int index;
	private final boolean reversed;

	public QuakeMark (Region shape, int index, boolean reversed) {
		this.shape = shape;
		this.index = index;
		this.reversed = reversed;
	}

	public final Region getShape () {
		return this.shape;
	}

	public final int getIndex () {
		return this.index;
	}

	public final boolean isReversed () {
		return this.reversed;
	}
}
