/*
 * Gives the image path builder and the per-mode timeout and interval values of RealtimeImages
 * public names; each method only passes its arguments to the parent's static and returns that
 * result unchanged.
 */
package net.dranono.map;

import java.util.Date;

import net.dranono.stations.DataKind;
import net.dranono.stations.RealtimeImages;

/**
 * The 002 name of RealtimeImages.
 */
public final class Forecaster extends RealtimeImages {
    public static String buildPath(Date date, int mode, DataKind kind) {
        return buildSource(date, mode, kind);
    }

    public static int getConnectTimeout(double mode) {
        return connectTimeout(mode);
    }

    public static int getReadTimeout(double mode) {
        return readTimeout(mode);
    }

    /**
     * This pair forwards to the parent's EEW timeouts, not to the plain ones above.
     */
    public static int getSlowConnectTimeout(double mode) {
        return eewConnectTimeout(mode);
    }

    public static int getSlowReadTimeout(double mode) {
        return eewReadTimeout(mode);
    }

    public static int getIntervalSeconds(double mode) {
        return tickStep(mode);
    }

    public static int secondsPerUpdate(double mode) {
        return stepSeconds(mode);
    }
}
