package net.dranono.stations;

/**
 * Follows the intensity passes in time: the time of the last pass and the start of the current run
 * of passes (a gap of more than 2 s starts a new run).
 */
public class Clusterer {
    private long runStart;
    private long last;

    public void update(long now) {
        if (now - last > 2000L) {
            runStart = now;
        }
        last = now;
    }
}
