/*
 * Wraps ImageLoader: the constructor passes both timeouts on, fetch loads one image by path, and
 * close clears the loader.
 */
package net.dranono.map;

import java.awt.Image;
import java.io.IOException;

import net.dranono.stations.ImageLoader;

/**
 * The 002 name of ImageLoader.
 */
public final class ImageSource extends ImageLoader {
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
