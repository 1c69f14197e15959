package net.dranono.stations;

import java.awt.Image;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * Loads monitor images over HTTP with fixed connect and read timeouts. A path without a host is
 * taken on the monitoring server. A missing image throws FileNotFoundException.
 */
public class ImageLoader {
    private final int connectTimeout;
    private final int readTimeout;
    private HttpURLConnection connection;

    public ImageLoader(int connectTimeout, int readTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    public Image loadImage(String path) throws IOException {
        if (path.startsWith("/")) {
            path = RealtimeImages.HOST + path;
        }
        HttpURLConnection con = (HttpURLConnection) new URL(path).openConnection();
        con.setConnectTimeout(connectTimeout);
        con.setReadTimeout(readTimeout);
        con.setUseCaches(false);
        connection = con;
        try (InputStream in = con.getInputStream()) {
            return ImageIO.read(in);
        }
    }

    /** Drops the last connection. */
    public void clear() {
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
    }
}
