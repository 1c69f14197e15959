package org.jxmapviewer.util;

import java.awt.GraphicsEnvironment;
import java.awt.Transparency;
import java.awt.image.BufferedImage;

/**
 * Image helpers.
 */
public final class GraphicsUtil {

    private GraphicsUtil() {
    }

    /**
     * A translucent image in the screen's format, so it draws fast. Without a screen it is a
     * plain ARGB image.
     */
    public static BufferedImage createCompatibleImage(int width, int height) {
        if (GraphicsEnvironment.isHeadless()) {
            return new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        }
        return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration()
                .createCompatibleImage(width, height, Transparency.TRANSLUCENT);
    }
}
