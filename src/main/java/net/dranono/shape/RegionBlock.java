package net.dranono.shape;

import java.awt.geom.Rectangle2D;
import java.util.LinkedList;

/**
 * The outline points of one part of a section at one level of detail, with the section's bounds.
 */
public final class RegionBlock
{
	private final LinkedList points;
	private final Rectangle2D bounds;

	public RegionBlock(LinkedList points, Rectangle2D bounds)
	{
		this.points = points;
		this.bounds = bounds;
	}
}
