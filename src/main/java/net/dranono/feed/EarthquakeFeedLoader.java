/*
 * Fetches recent earthquake events from an HTTP API using a bearer token and merges them into the
 * QuakeList passed in. The body is read whole and gunzipped when the server says so. It is then
 * parsed as JSON, and each entry of its items array updates or creates an EarthquakeEvent keyed by
 * eventId in config.eventMap. After all items are handled, config.events is rebuilt from the map's
 * values. An error in one item is logged and skips that item; connection or top-level parse errors
 * are logged and make the method return false.
 */
package net.dranono.feed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import net.dranono.app.ColorUtil;
import net.dranono.auth.Credentials;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class will load the event feed from DMData
 */
public final class EarthquakeFeedLoader {
    /**
     * isoFormat reads the trimmed arrival time and displayFormat writes the label; both are static
     * and shared by every call.
     */
    private static SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
    private static SimpleDateFormat displayFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
    private static SimpleDateFormat EEW_DATE = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
    private static SimpleDateFormat RESP_DATE = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);

    /**
     * Refreshes the current feed from DMData
     * 
     * @return <code>true</code> if the update was successful
     */
    public static boolean refreshFromDmdata(QuakeList config) {
        // Set to true once the body has been read and parsed into its items array.
        boolean loadingSuccess = false;
        System.out.println("Refreshing EQ List from DMDATA");
        // When no access token is available, nothing is requested and the method returns false.
        String key = Credentials.getAccessToken();
        // Two items are requested once the list is marked loaded, and fifty on the first fill.
        int limit = 2;
        if (!config.loaded) {
            limit = 50;
        }
        URL url;
        URLConnection urlConnection;
        try {
            if (key != null) {
                url = new URL("https://api.dmdata.jp/v2/gd/earthquake?limit=" + limit);
                urlConnection = url.openConnection();
                if (urlConnection instanceof HttpURLConnection) {
                    HttpURLConnection httpUrlConnection = (HttpURLConnection) urlConnection;
                    httpUrlConnection.setRequestProperty("Authorization", "Bearer " + key);
                    // The status is only printed; an error status surfaces when the body stream is
                    // opened, as an IOException handled at the end.
                    int responseCode = httpUrlConnection.getResponseCode();
                    System.out.println("Update Status " + responseCode);
                    InputStream in;
                    // The body is wrapped in a GZIPInputStream only when the Content-Encoding
                    // header is exactly gzip.
                    if ("gzip".equals(urlConnection.getContentEncoding())) {
                        in = new GZIPInputStream(httpUrlConnection.getInputStream());
                    } else {
                        in = httpUrlConnection.getInputStream();
                    }
                    if (in != null) {
                        byte[] buffer = new byte[1024];
                        int len;
                        // Creating an object of ByteArrayOutputStream class
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        try {
                            // Reads up to 1024 bytes per pass until end of stream, collecting
                            // every chunk so the body can be decoded as one UTF-8 string.
                            while ((len = in.read(buffer)) != -1) {
                                // writing the bytes in it
                                byteArrayOutputStream.write(buffer, 0, len);
                            }
                        } finally {
                            // Closing in finally releases the stream even when a read throws.
                            in.close();
                        }
                        String responseBody = byteArrayOutputStream.toString("UTF-8");
                        System.out.println(responseBody);
                        JSONObject responseObject = new JSONObject(responseBody);
                        JSONArray eqs = (JSONArray) responseObject.get("items");
                        // Success is set before the items are walked, so failing items do not
                        // change the result.
                        loadingSuccess = true;
                        int eqLength = eqs.length();
                        // Items are walked from last to first; with three items the order is 2, 1,
                        // 0.
                        for (int i = eqLength - 1; i >= 0; i--) {
                            try {
                                JSONObject eq = (JSONObject) eqs.get(i);
                                String eqID = eq.get("eventId").toString();
                                // Get the EQ from the hashmap if it exists
                                EarthquakeEvent e = (EarthquakeEvent) config.eventMap.get(eqID); // Otherwise create a new record
                                // An existing event is updated in place, so fields absent from
                                // this item keep their earlier values, except the place name.
                                if (e == null)
                                    e = new EarthquakeEvent(eqID);

                                // Fill in data from DMData
                                String ja_placeName = "---";
                                // Without a hypocenter, coordinates and depth are left as they
                                // were and the place name becomes the placeholder.
                                if (eq.has("hypocenter")) {
                                    JSONObject hypocenter = (JSONObject) eq.get("hypocenter");
                                    ja_placeName = hypocenter.get("name").toString();
                                    JSONObject coordinate = (JSONObject) hypocenter.get("coordinate");
                                    JSONObject longitude = coordinate.getJSONObject("longitude");
                                    JSONObject latitude = coordinate.getJSONObject("latitude");
                                    String lat = latitude.getString("value");
                                    String lon = longitude.getString("value");
                                    try {
                                        // If either string fails to parse, the exception is raised
                                        // before the call, so the coordinates stay unchanged.
                                        e.setCoordinates(Float.parseFloat(lat), Float.parseFloat(lon));
                                    } catch (NumberFormatException ignored) {
                                        System.err.println("Error parsing coordinates : " + lat + " " + lon);
                                    }
                                    if (coordinate.has("height")) {
                                        JSONObject height = coordinate.getJSONObject("height");
                                        // Every minus sign is removed and the value is divided by
                                        // 1000 with integer division, so a height of -10500 gives
                                        // depth 10.
                                        String h = height.getString("value").replace("-", "");
                                        try {
                                            int depth = Integer.parseInt(h) / 1000;
                                            e.setDepth(depth);
                                            // The deep flag is true only for a depth of exactly
                                            // 700, for example from a height of -700000.
                                            e.setDeep(depth == 700);
                                        } catch (NumberFormatException ignored) {
                                            System.err.println("Error parsing depth : " + h);
                                        }

                                    }
                                }
                                e.setPlaceName(ja_placeName);

                                if (eq.has("magnitude")) {
                                    JSONObject mag = (JSONObject) eq.get("magnitude");
                                    // A null value sets magnitude to 0 only when the condition
                                    // text matches; otherwise the old magnitude stays.
                                    if (mag.isNull("value")) {
                                        String condition = mag.get("condition").toString();
                                        if (condition.contains("超える")) { // Magnitude given only as exceeding a limit
                                            e.setMagnitude(0.);
                                        }
                                    } else {
                                        String magString = mag.get("value").toString();
                                        try {
                                            e.setMagnitude(Double.parseDouble(magString));
                                        } catch (NumberFormatException ignored) {
                                            System.err.println("Error parsing magnitude : " + magString);
                                        }
                                    }
                                }
                                // isNull is true for a missing or null key, so maximum intensity
                                // is set only when a value is present.
                                if (!eq.isNull("maxInt"))
                                    e.setMaxIntensity(ColorUtil.parseIntensity(eq.get("maxInt").toString()));

                                // A missing arrivalTime throws JSONException, which skips the
                                // store below; a new event is then dropped, while an existing one
                                // keeps the changes already made.
                                String originTime = eq.get("arrivalTime").toString();
                                // Keeps date and time to the second, dropping any fraction and
                                // zone suffix. A string shorter than 19 characters is kept whole.
                                String trimmedTime = originTime.substring(0, Math.min(originTime.length(), 19));
                                // Parsing is attempted only for a nonempty string, and a failed
                                // parse leaves the time label unchanged.
                                if (!trimmedTime.equalsIgnoreCase("")) {
                                    try {
                                        Date oTime = isoFormat.parse(trimmedTime);
                                        e.setTimeLabel(displayFormat.format(oTime));
                                    } catch (ParseException e2) {
                                        e2.printStackTrace();
                                    }
                                }
                                // Each event links to its own detail path under the same API,
                                // built from the eventId.
                                e.setUrl("https://api.dmdata.jp/v2/gd/earthquake/" + eqID);
                                // Store object
                                config.eventMap.put(eqID, e);

                            } catch (JSONException e3) {
                                // A JSON error inside one item is printed, and the loop goes on
                                // with the next item.
                                e3.printStackTrace();
                            }
                        }
                        // Re-load events list...
                        config.events = new ArrayList<>(config.eventMap.values());
                    }
                }

            }
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        } catch (IOException | JSONException pe) {
            // I/O errors, including HTTP error statuses, and a body that is not JSON or has no
            // items are logged, and the method returns false.
            System.err.println(pe.getMessage());
        }
        // True once the body parsed and held an items array, even if no item was stored.
        return loadingSuccess;
    }
}
