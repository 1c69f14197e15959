package net.dranono.stations;

/**
 * The two realtime images of the monitoring server: jma_s (intensity) and pga_s (peak ground
 * acceleration, served as the acmap_s image).
 */
public enum DataKind {
    jma_s,
    pga_s
}
