package net.dranono.stations;

import java.awt.Image;
import java.util.HashMap;
import java.util.Map;

/**
 * Images kept for a local-file replay, keyed by path; dropped when the replay is reset.
 */
public class ImageCache {
    private static final Map<String, Image> images = new HashMap<>();

    public static synchronized void clear() {
        images.clear();
    }
}
