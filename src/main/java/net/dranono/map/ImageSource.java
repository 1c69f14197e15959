package net.dranono.map;

import java.awt.Image;
import java.io.IOException;

import net.dranono.stations.Grid;

/**
 * The 002 name of Grid.
 */
public final class ImageSource extends Grid {
    public ImageSource(int connectTimeout, int readTimeout) {
        super(connectTimeout, readTimeout);
    }

    public Image fetch(String path) throws IOException {
        return loadImage(path);
    }

    public void close() {
        clear();
    }
}
