package net.dranono.overlay;

/**
 * The station layer of the mini map: the stations of a SortedItemList, painted as IntensityPainter
 * paints them.
 */
public final class GridCellIntensityOverlay extends IntensityPainter {
}
