/*
 * Outcomes of a fetch, where only OK counts as success for AcmapRecorder.
 */
package net.dranono.app;

public enum FetchResult {
    OK,
    H404,
    ConnectionFailed,
    Timout,
    Other
}
