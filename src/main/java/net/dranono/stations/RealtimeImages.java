package net.dranono.stations;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Timing and addressing of the realtime images for a server mode. Modes 0 and 1 fetch every
 * second; mode 2 and above fetch only even seconds, so a frame stands for 2 seconds there and the
 * timeouts are longer.
 */
public class RealtimeImages {
    /** Monitoring server; a bare path is resolved against it. */
    static final String HOST = "http://www.kmoni.bosai.go.jp";

    /** Connect timeout in ms for the per-second images. */
    public static int connectTimeout(double mode) {
        return mode >= 2 ? 1800 : 900;
    }

    /** Read timeout in ms for the per-second images. */
    public static int readTimeout(double mode) {
        return mode >= 2 ? 1800 : 900;
    }

    /** Connect timeout in ms for the slow (EEW estimate) image. */
    public static int eewConnectTimeout(double mode) {
        return 5000;
    }

    /** Read timeout in ms for the slow (EEW estimate) image. */
    public static int eewReadTimeout(double mode) {
        return 5000;
    }

    /** Seconds one frame stands for, subtracted from the frame countdowns. */
    public static int tickStep(double mode) {
        return mode >= 2 ? 2 : 1;
    }

    /** Seconds between two updates of a station. */
    public static int stepSeconds(double mode) {
        return mode >= 2 ? 2 : 1;
    }

    /**
     * URL of the realtime image of the given kind for the second of date (already in server time):
     * /data/map_img/RealTimeImg/{jma_s|acmap_s}/yyyyMMdd/yyyyMMddHHmmss.{jma_s|acmap_s}.gif.
     */
    public static String buildSource(Date date, int mode, DataKind kind) {
        String type = kind == DataKind.pga_s ? "acmap_s" : "jma_s";
        return HOST + "/data/map_img/RealTimeImg/" + type + "/" + new SimpleDateFormat("yyyyMMdd").format(date)
                + "/" + new SimpleDateFormat("yyyyMMddHHmmss").format(date) + "." + type + ".gif";
    }

    public static String buildUrl(Date date, int mode, DataKind kind) {
        return buildSource(date, mode, kind);
    }
}
