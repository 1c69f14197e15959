package net.dranono.map;

import net.dranono.stations.ImageCache;

/**
 * The 002 name of ImageCache.
 */
public final class ShindoReplay extends ImageCache {
    public static void reset() {
        clear();
    }
}
