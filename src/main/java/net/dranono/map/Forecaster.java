package net.dranono.map;

import java.util.Date;

import net.dranono.stations.DataKind;
import net.dranono.stations.MathUtil;

/**
 * The 002 name of MathUtil.
 */
public final class Forecaster extends MathUtil {
    public static String buildPath(Date date, int mode, DataKind kind) {
        return buildSource(date, mode, kind);
    }

    public static int getConnectTimeout(double mode) {
        return gridSizeX(mode);
    }

    public static int getReadTimeout(double mode) {
        return gridSizeY(mode);
    }

    public static int getSlowConnectTimeout(double mode) {
        return eewSizeX(mode);
    }

    public static int getSlowReadTimeout(double mode) {
        return eewSizeY(mode);
    }

    public static int getIntervalSeconds(double mode) {
        return tickStep(mode);
    }

    public static int secondsPerUpdate(double mode) {
        return stepSeconds(mode);
    }
}
