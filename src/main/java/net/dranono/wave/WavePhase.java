package net.dranono.wave;

/** Seismic wave phases. */
public enum WavePhase {
    /**
     * P is declared before S. The painter draws the S front first and the P front over it.
     */
    P, S,
    /** The area behind the S front, filled by the hotspot painter; it follows the S ring. */
    BACKWARD
}
