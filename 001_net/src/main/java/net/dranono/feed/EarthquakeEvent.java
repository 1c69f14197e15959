package net.dranono.feed;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.dranono.app.Settings;
import net.dranono.region.Catalog;
import net.dranono.region.City;
import net.dranono.region.Epicenter;

/**
 * Will store information about an event and the location of observations
 */
@SuppressWarnings("unchecked")
public final class EarthquakeEvent {
    private final String eventId;               // Event ID

    /**
     * -1 means not yet reported. 0 marks a magnitude given only as exceeding a limit.
     */
    private double magnitude = -1;              // Magnitude of the quake
    private int maxIntensity = -1;              // Max intensity
    private int depth = -1;                     // Depth of the quake

    private Date originTime = new Date(0);      // Origin time
    private String hypocenterName = "";         // Formatted arrival time of the report
    private String[] placeNames = {"震源 調査中", "Epicenter under assessment"};  // Place name where the quake occurred (JP,EN)
    private boolean deep = false;               // Is the quake a deep quake
    private boolean largeScale = false;         // Is the epicenter region code 921 or above
    private int regionCode = -1;                // Region code of the quake epicenter
    private String url = "";                    // Data link
    private long eventNumber = 0;               // Event number
    private boolean pending = true;             // Is the place name still undetermined/quake is still being analyzed
    private org.jxmapviewer.e.g coordinates;             // Coordinates
    private boolean revised = false;            // Has the event been marked as revised
    private Set seismicPoints = new HashSet();  // Set containing epicenter points
    private Set intensityAreas = new HashSet();  // Set containing intensity areas
    private Set observationPoints = new HashSet();  // Set containing observation points
    
    public EarthquakeEvent(String eventId) {
        this.eventId = eventId;
        // A non-numeric id throws NumberFormatException here, so no event is created for it.
        this.eventNumber = Long.parseLong(eventId);
    }

    public double getMagnitude() {

        return this.magnitude;
    }

    public void setMagnitude(double magnitude) {

        this.magnitude = magnitude;
    }

    public int getMaxIntensity() {
        return this.maxIntensity;
    }

    public void setMaxIntensity(int maxIntensity) {

        this.maxIntensity = maxIntensity;
    }

    public int getDepth() {
        return this.depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public String getPlaceName(int languageId) {
        // Index 0 holds the Japanese name and 1 the English one. Any other index throws
        // ArrayIndexOutOfBoundsException.
        return placeNames[languageId];
    }

    public void setPlaceName(String placeName) {
        // Names containing "---" restore the pending defaults. Any other name sets the region
        // code, and largeScale turns on for codes of 921 and above: 921 gives true, 920 gives
        // false.
        if (!placeName.contains("---")) {
            pending = false;
            placeNames[0] = placeName;
            placeNames[1] = Catalog.translate(placeName, 1);
            regionCode = Catalog.getIdByName(placeName);
            largeScale = regionCode >= 921.;
        } else {
            pending = true;
            placeNames[0] = "震源 調査中";
            placeNames[1] = "Epicenter under assessment";
            Settings.getConfig().getLanguage();
            Settings.getConfig().getLanguage();
        }
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isPending() {
        return this.pending;
    }

    public String getHypocenterName() {
        return this.hypocenterName;
    }

    public void setHypocenterName(String hypocenterName) {
        this.hypocenterName = hypocenterName;
    }

    public long getEventNumber() {
        return this.eventNumber;
    }

    public void setCoordinates(float latitude, float longitude) {
        // Latitude comes first, matching the order of this method's parameters.
        this.coordinates = new org.jxmapviewer.e.g(latitude, longitude);
    }

    public org.jxmapviewer.e.g getCoordinates() {
        return this.coordinates;
    }

    public Set getSeismicPoints() {
        return this.seismicPoints;
    }

    public Set getIntensityAreas() {
        return this.intensityAreas;
    }

    /**
     * Returns all the relevant points in the map
     */
    public HashSet getAllLocations() {
        // Intensity areas take precedence. Epicenter points are used only when there are none.
        // Entries come from setMapEntries, and null keys are skipped.
        HashSet g = new HashSet();
        Iterator locations;
        if (intensityAreas.size() == 0) {
            locations = seismicPoints.iterator();
            while (locations.hasNext()) {
                Map.Entry ent = (Map.Entry) locations.next();
                Epicenter loc = (Epicenter) ent.getKey();

                if (loc != null)
                    g.add(loc.getPosition());

            }
        } else {
            locations = intensityAreas.iterator();
            while (locations.hasNext()) {
                Map.Entry ent = (Map.Entry) locations.next();
                City loc = (City) ent.getKey();
                if (loc != null)
                    g.add(loc.getPosition());
            }
        }
        // Coordinates stay null until setCoordinates is called, so an event without a hypocenter
        // adds nothing here.
        if (coordinates != null) // Add the event coordinates
            g.add(coordinates);

        return g;
    }

    public boolean isLargeScale() {
        return this.largeScale;
    }

    public String getEventId() {
        return this.eventId;
    }

    public boolean isDeep() {
        return this.deep;
    }

    public void setDeep(boolean deep) {
        this.deep = deep;
    }

    public boolean isRevised() {
        return this.revised;
    }

    public void markRevised(boolean r) {
        this.revised = true;
    }

    public Date getOriginTime() {
        return originTime;
    }

    public void setOriginTime(Date originTime) {
        this.originTime = originTime;
    }

    public Set getObservationPoints() {
        return observationPoints;
    }

    /**
     * The LinkedHashMap keeps the TreeMap's order, so the entry sets built from it iterate in the
     * order ValueComparator defines.
     */
    private static LinkedHashMap sortedCopy(Map map) {
        final ValueComparator vc = new ValueComparator(map);
        TreeMap sortedMap = new TreeMap(vc);
        sortedMap.putAll(map);
        return new LinkedHashMap(sortedMap);
    }

    /**
     * Argument order matters: _paints feeds seismicPoints, _uPai feeds observationPoints, and
     * _shads feeds intensityAreas. Each is copied, so later changes to the passed maps do not show
     * through.
     */
    public void setMapEntries(HashMap _paints, HashMap _shads, HashMap _uPai) {
        this.seismicPoints = sortedCopy(_paints).entrySet();
        this.observationPoints = sortedCopy(_uPai).entrySet();
        this.intensityAreas = sortedCopy(_shads).entrySet();
    }
}
