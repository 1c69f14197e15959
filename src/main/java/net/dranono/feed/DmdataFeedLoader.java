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

/**
 * Fills a QuakeList from the DMDATA earthquake endpoint. Events are merged into the list's
 * eventMap by eventId, and the events list is rebuilt from that map.
 */
public final class DmdataFeedLoader
{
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
		
		int n;
		// The first call takes the 50 newest items, matching QuakeList's capacity. Later calls
		// fetch only 2, since existing events stay in the map.
		if (quakeList.loaded) {
			n = 2;
		} else {
			n = 50;
		}
		
		try {
			if (token != null) {
				final URL url = new URL("https://api.dmdata.jp/v2/gd/earthquake?limit=" + n);
				final URLConnection openConnection = url.openConnection();
				
				if (openConnection instanceof HttpURLConnection) {
					final HttpURLConnection httpURLConnection = (HttpURLConnection)openConnection;
					
					httpURLConnection.setRequestProperty("Authorization", "Bearer " + token);
					
					// This sends the request. A status of 400 or above makes getInputStream throw
					// IOException, which makes refresh return false.
					final int responseCode = ((HttpURLConnection)openConnection).getResponseCode();
					
					System.out.println("Update Status " + responseCode);
					
					InputStream inputStream;
					if ("gzip".equals(openConnection.getContentEncoding())) {
						inputStream = new GZIPInputStream(httpURLConnection.getInputStream());
					} else {
						inputStream = httpURLConnection.getInputStream();
					}
					
					final InputStream inputStream2 = inputStream;
					
					if (inputStream2 != null) {
						final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
						
						final byte[] array = new byte[1024];
						int read;
						try {
							while ((read = inputStream2.read(array)) != -1) {
								byteArrayOutputStream.write(array, 0, read);
							}
						} finally {
							inputStream2.close();
						}
						
						// The whole body is buffered before decoding, so a multi-byte UTF-8
						// character split across reads stays intact.
						final String str = byteArrayOutputStream.toString("UTF-8");
						
						System.out.println(str);
						
						final JSONObject jsonObject = new JSONObject(str);
						final JSONArray jsonArray = (JSONArray)jsonObject.get("items");
						
						final int length = jsonArray.length();
						
						// Items are walked from last to first. A new id from a lower index is
						// inserted into the LinkedHashMap after those from higher indices, while
						// ids already present keep their place.
						for (int i = length - 1; i >= 0; --i) {
							// A JSONException skips only this item. An existing event may already
							// be partly updated when it is thrown.
							try {
								final JSONObject jsonObject2 = (JSONObject)jsonArray.get(i);
								
								final String string = jsonObject2.get("eventId").toString();
								
								// The stored object is reused, so fields missing from this item
								// keep their earlier values.
								EarthquakeEvent earthquakeEvent = (EarthquakeEvent)quakeList.eventMap.get(string);
								
								if (earthquakeEvent == null) {
									// eventId must parse as a long, because the constructor calls
									// Long.parseLong on it.
									earthquakeEvent = new EarthquakeEvent(string);
								}
								
								String obj;
								if (jsonObject2.has("hypocenter")) {
									final JSONObject jsonObject3 = (JSONObject)jsonObject2.get("hypocenter");
									
									obj = jsonObject3.get("name").toString();
									
									final JSONObject jsonObject4 = (JSONObject)jsonObject3.get("coordinate");
									
									final JSONObject jsonObject5 = jsonObject4.getJSONObject("longitude");
									final JSONObject jsonObject6 = jsonObject4.getJSONObject("latitude");
									final String string2 = jsonObject6.getString("value");
									final String string3 = jsonObject5.getString("value");
									
									try {
										// The argument order is latitude, then longitude.
										earthquakeEvent.setEpicenter(Float.parseFloat(string2),
												Float.parseFloat(string3));
									} catch (NumberFormatException ex) {
										System.err.println("Error parsing coordinates : " + string2
												+ " " + string3);
									}
									
									if (jsonObject4.has("height")) {
										final String string4 = jsonObject4.getJSONObject("height")
												.getString("value");
										// The sign is stripped and integer division drops the
										// remainder, so "-35500" becomes 35500 and then 35.
										final String replace = string4.replace("-", "");
										try {
											final int i2 = Integer.parseInt(replace) / 1000;
											earthquakeEvent.setDepth(i2);
											// Flagged exactly when the divided depth is 700, for
											// example "-700000".
											earthquakeEvent.setFlagged(i2 == 700);
										} catch (final NumberFormatException ex2) {
											System.err.println("Error parsing depth : " + replace);
										}
									}
								} else {
									// "---" makes setPlaceNames restore the placeholder names.
									obj = "---";
								}
								
								earthquakeEvent.setPlaceNames(obj);
								
								if (jsonObject2.has("magnitude")) {
									final JSONObject jsonObject7 = (JSONObject)jsonObject2.get("magnitude");
									// With a null value, only a condition containing "超える" stores
									// 0.0. Any other condition leaves the magnitude unchanged.
									if (jsonObject7.isNull("value")) {
										final String s2 = jsonObject7.get("condition").toString();
										if (s2.contains("超える")) {
											earthquakeEvent.setMagnitude(0.0);
										}
									} else {
										final String string5 = jsonObject7.get("value").toString();
										try {
											earthquakeEvent.setMagnitude(Double.parseDouble(string5));
										} catch (final NumberFormatException ex3) {
											System.err.println("Error parsing magnitude : " + string5);
										}
									}
								}
								
								// isNull is also true for a missing key, so either case keeps the
								// previous intensity.
								if (!jsonObject2.isNull("maxInt")) {
									earthquakeEvent.setIntensity(Intensity.parseLevel(jsonObject2
											.get("maxInt").toString()));
								}
								
								final String s3 = jsonObject2.get("arrivalTime").toString();
								// Anything after the seconds is dropped; a shorter arrivalTime is
								// kept whole.
								final String substring = s3.substring(0, Math.min(s3.length(), 19));
								
								if (!substring.equalsIgnoreCase("")) {
									try {
										// Parse and format share the default time zone, so
										// "...T12:34:56" only changes layout and becomes ".../..
										// 12:34".
										final Date parse = isoFormat.parse(substring);
										earthquakeEvent.setTimeLabel(DmdataFeedLoader.dateTimeFormat
												.format(parse));
									} catch (ParseException ex4) {
										ex4.printStackTrace();
									}
								}
								
								earthquakeEvent.setUrl("https://api.dmdata.jp/v2/gd/earthquake/"
										+ string);
								
								quakeList.eventMap.put(string, earthquakeEvent);
							} catch (JSONException ex5) {
								ex5.printStackTrace();
							}
						}
						
						// The list is rebuilt unsorted from every map entry, and the map never
						// shrinks here. QuakeList.update sorts it.
						quakeList.events = new ArrayList(quakeList.eventMap.values());
						
						return true;
					}
				}
			}
		} catch (MalformedURLException ex6) {
			ex6.printStackTrace();
		} catch (IOException | JSONException ex7) {
			System.err.println(ex7.getMessage());
		}
		
		return false;
	}
}
