package net.dranono.overlay;

/** Seismic wave phases. */
public enum Heading {
    /**
     * P is declared before S. The painter draws the S front first and the P front over it.
     */
    P, S,
    /** The area behind the S front, filled by the hotspot painter; it follows the S ring. */
    BACKWARD
}
