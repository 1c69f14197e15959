/*
 * Fetches the recent earthquake list from a token-authorised HTTP JSON endpoint and merges each
 * item into the QuakeList it is given. The list's eventMap is keyed by event id. An id already in
 * the map gets its EarthquakeEvent updated in place, and a new id gets a fresh event. After the
 * loop, the events list is rebuilt from the map's values and left unsorted for the caller to
 * order. The date formats are static and shared by every call.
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

import net.dranono.app.Intensity;
import net.dranono.service.ApiConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DmdataFeedLoader
{
	/**
	 * Neither format sets a time zone, so parsing and formatting both use the default zone and the
	 * label keeps the feed's clock digits unchanged.
	 */
	private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
	private static SimpleDateFormat isoFormat;
	
	static {
		new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
		
		new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
		
		DmdataFeedLoader.isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
	}
	
	/**
	 * Returns true only when a response body was read and its items merged. It returns false when
	 * there is no token, the connection is not HTTP, an IOException occurs, or the body is not a
	 * JSON object or has no items key.
	 */
	public static boolean refresh(final QuakeList quakeList) {
		System.out.println("Refreshing EQ List from DMDATA");
		
		final String token = ApiConfig.getToken();
		
		// Before the first load, up to capacity items are requested (50, as QuakeList sets it).
		// After that, only the two newest are requested.
		int limit;
		if (quakeList.loaded) {
			limit = 2;
		} else {
			limit = QuakeList.capacity;
		}
		
		try {
			// With no token nothing is requested, and control falls through to return false.
			if (token != null) {
				final URL url = new URL("https://api.dmdata.jp/v2/gd/earthquake?limit=" + limit);
				final URLConnection connection = url.openConnection();
				
				if (connection instanceof HttpURLConnection) {
					final HttpURLConnection httpURLConnection = (HttpURLConnection)connection;
					
					httpURLConnection.setRequestProperty("Authorization", "Bearer " + token);
					
					// For a status of 400 or above, getInputStream throws an IOException, which
					// the outer catch reports before returning false.
					final int responseCode = httpURLConnection.getResponseCode();
					
					System.out.println("Update Status " + responseCode);
					
					InputStream inputStream;
					// The header is read from the connection, and only the exact value "gzip"
					// wraps the stream in a decompressor.
					if ("gzip".equals(connection.getContentEncoding())) {
						inputStream = new GZIPInputStream(httpURLConnection.getInputStream());
					} else {
						inputStream = httpURLConnection.getInputStream();
					}
					
					if (inputStream != null) {
						final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
						
						final byte[] array = new byte[1024];
						int read;
						try {
							while ((read = inputStream.read(array)) != -1) {
								byteArrayOutputStream.write(array, 0, read);
							}
						} finally {
							// Closing in finally releases the stream even when a read fails part
							// way.
							inputStream.close();
						}
						
						final String body = byteArrayOutputStream.toString("UTF-8");
						
						System.out.println(body);
						
						final JSONObject response = new JSONObject(body);
						final JSONArray items = (JSONArray)response.get("items");
						
						final int length = items.length();
						
						// Walking from the last array item to the first means new ids enter the
						// LinkedHashMap in reverse array order.
						for (int i = length - 1; i >= 0; --i) {
							// A JSONException inside one item skips only that item, and the rest
							// are still merged.
							try {
								final JSONObject item = (JSONObject)items.get(i);
								
								final String eventId = item.get("eventId").toString();
								
								// Reusing the stored event keeps any field this item lacks; for
								// example, an item without magnitude leaves the earlier magnitude
								// in place.
								EarthquakeEvent earthquakeEvent = (EarthquakeEvent)quakeList.eventMap.get(eventId);
								
								if (earthquakeEvent == null) {
									earthquakeEvent = new EarthquakeEvent(eventId);
								}
								
								String placeName;
								if (item.has("hypocenter")) {
									final JSONObject hypocenter = (JSONObject)item.get("hypocenter");
									
									placeName = hypocenter.get("name").toString();
									
									final JSONObject coordinate = (JSONObject)hypocenter.get("coordinate");
									
									final JSONObject longitude = coordinate.getJSONObject("longitude");
									final JSONObject latitude = coordinate.getJSONObject("latitude");
									final String latitudeValue = latitude.getString("value");
									final String longitudeValue = longitude.getString("value");
									
									try {
										earthquakeEvent.setEpicenter(Float.parseFloat(latitudeValue),
												Float.parseFloat(longitudeValue));
									} catch (NumberFormatException ex) {
										System.err.println("Error parsing coordinates : " + latitudeValue
												+ " " + longitudeValue);
									}
									
									if (coordinate.has("height")) {
										final String heightValue = coordinate.getJSONObject("height")
												.getString("value");
										// The sign is stripped and integer division by 1000 gives
										// depth. For example, "-10000" becomes 10000 and then 10,
										// and "500" becomes 0.
										final String unsignedHeight = heightValue.replace("-", "");
										try {
											final int depth = Integer.parseInt(unsignedHeight) / 1000;
											earthquakeEvent.setDepth(depth);
											// Flagged is set only when the divided depth is
											// exactly 700, so any height from 700000 to 700999
											// counts.
											earthquakeEvent.setFlagged(depth == 700);
										} catch (final NumberFormatException ex) {
											System.err.println("Error parsing depth : " + unsignedHeight);
										}
									}
								} else {
									placeName = "---";
								}
								
								earthquakeEvent.setPlaceNames(placeName);
								
								if (item.has("magnitude")) {
									final JSONObject magnitude = (JSONObject)item.get("magnitude");
									// A null value sets magnitude to 0.0 only when the condition
									// text holds the marker string; otherwise magnitude keeps its
									// earlier value, which is -1.0 for a new event.
									if (magnitude.isNull("value")) {
										final String condition = magnitude.get("condition").toString();
										if (condition.contains("超える")) {
											earthquakeEvent.setMagnitude(0.0);
										}
									} else {
										final String magnitudeValue = magnitude.get("value").toString();
										try {
											earthquakeEvent.setMagnitude(Double.parseDouble(magnitudeValue));
										} catch (final NumberFormatException ex) {
											System.err.println("Error parsing magnitude : " + magnitudeValue);
										}
									}
								}
								
								// In org.json, isNull is also true for a missing key, so intensity
								// is kept in both cases.
								if (!item.isNull("maxInt")) {
									earthquakeEvent.setIntensity(Intensity.parseLevel(item
											.get("maxInt").toString()));
								}
								
								// A missing arrivalTime throws here, so a new event is never
								// stored, while a stored event keeps the fields already set above.
								final String arrivalTime = item.get("arrivalTime").toString();
								// Anything after the seconds is dropped; a shorter arrivalTime is
								// kept whole.
								final String arrivalToSeconds = arrivalTime.substring(0, Math.min(arrivalTime.length(), 19));
								
								if (!arrivalToSeconds.equalsIgnoreCase("")) {
									try {
										// A value shaped "yyyy-MM-ddTHH:mm:ss" is reparsed and
										// written as "yyyy/MM/dd HH:mm", dropping the seconds.
										final Date arrival = isoFormat.parse(arrivalToSeconds);
										earthquakeEvent.setTimeLabel(DmdataFeedLoader.dateTimeFormat
												.format(arrival));
									} catch (ParseException ex) {
										ex.printStackTrace();
									}
								}
								
								earthquakeEvent.setUrl("https://api.dmdata.jp/v2/gd/earthquake/"
										+ eventId);
								
								// Putting an existing key replaces its value but keeps its
								// original position in the map.
								quakeList.eventMap.put(eventId, earthquakeEvent);
							} catch (JSONException ex) {
								ex.printStackTrace();
							}
						}
						
						// This is a fresh list in map order; QuakeList.update sorts it by id
						// afterwards.
						quakeList.events = new ArrayList(quakeList.eventMap.values());
						
						return true;
					}
				}
			}
		} catch (MalformedURLException ex) {
			ex.printStackTrace();
		} catch (IOException | JSONException ex) {
			System.err.println(ex.getMessage());
		}
		
		return false;
	}
}
