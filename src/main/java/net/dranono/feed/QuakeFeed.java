/*
 * Downloads the earthquake list JSON and parses single quake XML reports into EarthquakeEvent
 * objects. fetchList sends a conditional GET, keeps entries marked 発表, updates events keyed by eid
 * in the given QuakeList's eventMap, and rebuilds that list's events from the map. parseEventXml
 * reads one XML report and looks its event up in QuakeList.instance.eventMap. It fills in the
 * hypocentre, the magnitude, and the intensity maps for areas, towns and stations, but only when
 * the report's control time is newer than the event's stored time. Both methods share the static
 * date formats and the same coordinate-string parsing.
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
import java.util.HashMap;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import net.dranono.app.Intensity;
import net.dranono.model.Catalog;
import net.dranono.model.Town;
import net.dranono.station.ObservationSite;
import net.dranono.station.StationLookup;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public final class QuakeFeed {
	/**
	 * None of these formats sets a time zone, so all of them parse and format in the JVM default
	 * zone; displayFormat also uses the default locale.
	 */
	private	static	SimpleDateFormat displayFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
	public static final SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
	public static final SimpleDateFormat isoNoZoneFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
	private static	SimpleDateFormat feedUrlFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);

	/**
	 * Holds the Date header from the last 200 response and is sent back as If-Modified-Since. It
	 * is null until the first successful fetch and is shared by every caller in the JVM.
	 */
	private static	String	lastModified = null;

	/**
	 * Returns nothing; results land in eventList. A non-HTTP connection or any response other than
	 * 200, such as 304 Not Modified, leaves eventList untouched. URL and IO errors are printed and
	 * swallowed.
	 */
	public	static void fetchList(QuakeList eventList)	{
		try {
			URL fullFeedUrl = new URL("https://www.jma.go.jp/bosai/quake/data/list.json");
			URLConnection fConnection = fullFeedUrl.openConnection();

			if ( fConnection instanceof HttpURLConnection) {
				HttpURLConnection fhConnection = (HttpURLConnection) fConnection;
				fhConnection.setUseCaches( false );
				fhConnection.setDefaultUseCaches( false );
				fhConnection.setRequestProperty( "Cache-Control", "no-cache");
				fhConnection.setRequestProperty ( "Accept-Encoding", "gzip");

				if ( lastModified != null )
					fhConnection.setRequestProperty( "If-Modified-Since",lastModified);

				int	responseCode = fhConnection.getResponseCode();
				System.out.println("Update Status " +responseCode);
				InputStream	is = null;

				if ( responseCode == HttpURLConnection.HTTP_OK ) {
					// Updated only on a 200 reply, so a failed or 304 reply keeps the previous
					// validator.
					lastModified = fhConnection.getHeaderField("Date");
					String encoding = fConnection.getContentEncoding();
					// Decompresses only when the server reports gzip in Content-Encoding, since
					// the Accept-Encoding header is just a request.
					if ( "gzip".equals(encoding) ) {
						is = new GZIPInputStream(fhConnection.getInputStream());
					} else {
						is = fhConnection.getInputStream();
					}
				}

				if (is != null)
				{
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					int len;

					try {
						// The whole body is buffered in memory before parsing, and the stream is
						// closed in the finally block even when a read fails.
						while ((len = is.read(buffer)) != -1) {
							baos.write(buffer, 0, len);
						}
					} finally {
						is.close();
					}

					String json = baos.toString("UTF-8");

					JSONArray jsonArray = new JSONArray(json);

					// Walks the array from its last element to its first, so when two entries
					// share an eid, the values from the one nearer the start are written last and
					// win for each field they set.
					for (int i = jsonArray.length() - 1; i >= 0; i--) {
						try {
							JSONObject obj = (JSONObject) jsonArray.get(i);
							// A missing key makes get throw JSONException, which is printed and
							// skips just that entry.
							if(obj.get("ift").toString().equalsIgnoreCase("発表")){
								String id = obj.get("eid").toString();
								// An existing event is updated in place, so any field left empty
								// in this entry keeps its earlier value.
								EarthquakeEvent event = (EarthquakeEvent) eventList.eventMap.get(id);
								if (event == null) {
									event = new EarthquakeEvent(id);
								}

								String anm = obj.get("anm").toString();
								if(anm.equalsIgnoreCase("")){
									anm = "---";
								}
								event.setPlaceNames(anm);

								String mag = obj.get("mag").toString();
								if ( !mag.equalsIgnoreCase("") ) {
									// Text containing 超える stores 0.0 instead of a number; other
									// unparsable text leaves the magnitude unchanged.
									if (mag.contains("超える"))
										event.setMagnitude(0.0);
									else {
										try {
											double magnitude = Double.parseDouble(mag);
											event.setMagnitude(magnitude);
										} catch (NumberFormatException nfe) {
											System.err.println("Error parsing magnitude : " + mag);
										}
									}
								}

								String maxi = obj.get("maxi").toString();
								if ( !maxi.equalsIgnoreCase("") ) {
									int intens = Intensity.parseLevel(maxi);
									event.setIntensity(intens);
								}

								String at = obj.get("at").toString();
								// Keeps the first 19 characters, "yyyy-MM-ddTHH:mm:ss", so the
								// zone suffix is dropped before isoNoZoneFormat parses it. A
								// shorter value is kept whole.
								at = at.substring(0, Math.min(at.length(), 19));

								if ( !at.equalsIgnoreCase("") ) {
									try {
										Date time = isoNoZoneFormat.parse(at);
										String timeLabel = displayFormat.format(time);
										event.setTimeLabel(timeLabel);
									} catch (ParseException e) {
										e.printStackTrace();
									}
								}

								String cod = obj.get("cod").toString();
								if ( !cod.equalsIgnoreCase("") ) {
									// Example: "+35.7+139.7-10000/" becomes ";35.7;139.7;-10000",
									// which splits into "", "35.7", "139.7" and "-10000". Element
									// 0 is always the empty text before the first separator.
									cod = cod.replace("+", ";").replace("-", ";-").replace("/", "");
									String[] elements = cod.split(";");
									try {
										float latitude = Float.parseFloat(elements[1]);
										float longitude = Float.parseFloat(elements[2]);
										event.setEpicenter(latitude, longitude);
									} catch (NumberFormatException nfe) {
										System.err.println("Error parsing coordinates : " + elements[1] + " " + elements[2]);
									}

									// Four parts means a depth was given; with three, the depth is
									// left as it was. The depth is in metres, so "-10000" loses
									// its sign and 10000 / 1000 gives 10, with integer division
									// dropping any remainder.
									if ( elements.length == 4 ) {
										String dep = elements[3];
										dep = dep.replace("-", "");
										int depth;
										try {
											depth = Integer.parseInt(dep);
											depth = depth / 1000;
											event.setDepth(depth);
											// Flagged is true exactly when the truncated depth is
											// 700, which covers raw values from 700000 to 700999.
											event.setFlagged(depth == 700);
										} catch (NumberFormatException nfe) {
											System.err.println("Error parsing depth : " + dep);
										}
									}
								}

								String status = obj.get("ttl").toString();
								event.setUrl("https://www.jma.go.jp/bosai/quake/data/"+ obj.get("json").toString());

								// Only these five ttl titles add the event to the map. An entry
								// with another title still changes an event already in the map,
								// because that object was taken from it, but it never adds a new
								// one.
								if(status.equalsIgnoreCase("遠地地震に関する情報")||
										status.equalsIgnoreCase("震源・震度情報")||
										status.equalsIgnoreCase("震度速報")||
										status.equalsIgnoreCase("震源に関する情報")||
										status.equalsIgnoreCase("顕著な地震の震源要素更新のお知らせ")){
									eventList.eventMap.put(id, event);
									String rdt = obj.get("rdt").toString();
									rdt = rdt.substring(0, Math.min(rdt.length(), 19));
									try {
										isoNoZoneFormat.parse(rdt);
									} catch (ParseException e) {
										e.printStackTrace();
									}
								}
							}
						} catch (JSONException e) {
						e.printStackTrace();
						}
					}
					// Replaced with a fresh list of the map's values on each fetch, so its order
					// follows the map's iteration order, not the JSON order.
					eventList.events = new ArrayList<EarthquakeEvent>(eventList.eventMap.values());
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when any exception occurs or when Control/Status is not 通常. Otherwise it
	 * returns the event from QuakeList.instance.eventMap, or a new one that is not added to the
	 * map here. If the report is not a newer 発表, that event comes back unchanged.
	 */
	public	static EarthquakeEvent parseEventXml(InputStream xmlStream){
		EarthquakeEvent event = null;
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

		System.out.println("Parsing EQ Info XML");
		long time = System.currentTimeMillis();
		try {
			// keep external entities and DTDs out of the parse
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(xmlStream);

			// check status
			Node controlNode = doc.getElementsByTagName("Control").item(0);
			Element controlElement = (Element) controlNode;
			String status = controlElement.getElementsByTagName("Status").item(0).getTextContent();
			String controlDateTime = controlElement.getElementsByTagName("DateTime").item(0).getTextContent();
			// Parsed before the status check, so an unparsable DateTime makes the call return null
			// even for a non-通常 report.
			Date updateTime = isoFormat.parse(controlDateTime);
			if ( !status.equalsIgnoreCase("通常") )
				return event;

			Node headNode = doc.getElementsByTagName("Head").item(0);
			Element headElement = (Element)headNode;
			String eventId = headElement.getElementsByTagName("EventID").item(0).getTextContent();
			String dateTimeString = headElement.getElementsByTagName("TargetDateTime").item(0).getTextContent();
			String infoType = headElement.getElementsByTagName("InfoType").item(0).getTextContent();
			event = (EarthquakeEvent) QuakeList.instance.eventMap.get(eventId);
			if ( event == null)
				event = new EarthquakeEvent(eventId);

			boolean updateMap = false;
			if ( infoType.equalsIgnoreCase("発表") ) {
				//check update time
				if (updateTime.after(event.getTime())) {
					// Only a 発表 report whose control time is strictly after the stored time
					// advances it. Equal or older times, and any other InfoType, return before the
					// body is read.
					event.setTime(updateTime);
					updateMap = true;
				}
			}

			if ( !updateMap ) {
				time = System.currentTimeMillis() - time;
				System.out.println("Parsing time : " + time + " ms");
				return event;
			}

			Node bodyNode = doc.getElementsByTagName("Body").item(0);
			Element bodyELement = (Element) bodyNode;
			Node earthNode = bodyELement.getElementsByTagName("Earthquake").item(0);

			// Without an Earthquake element, the hypocentre and magnitude are skipped and
			// TargetDateTime stays the source for the time label.
			if ( earthNode != null ) {
				Element earthElement = (Element) earthNode;
				Node hyoNode = earthElement.getElementsByTagName("Hypocenter").item(0);
				Element hyoElement = (Element) hyoNode;
				Node areaNode = hyoElement.getElementsByTagName("Area").item(0);
				Element areaELement = (Element) areaNode;
				// When present, OriginTime replaces TargetDateTime as the source for the time
				// label.
				dateTimeString = earthElement.getElementsByTagName("OriginTime").item(0).getTextContent();
				String anm = areaELement.getElementsByTagName("Name").item(0).getTextContent();
				if(anm.equalsIgnoreCase("")){
					anm = "---";
				}
				event.setPlaceNames(anm);

				Node epNode = areaELement.getElementsByTagName("jmx_eb:Coordinate").item(0);
				if ( epNode != null) {
					String cod = epNode.getTextContent();
					if ( !cod.equalsIgnoreCase("") ) {
						cod = cod.replace("+", ";").replace("-", ";-").replace("/", "");
						String[] elements = cod.split(";");
						try {
							float latitude = Float.parseFloat(elements[1]);
							float longitude = Float.parseFloat(elements[2]);
							event.setEpicenter(latitude, longitude);
						} catch (NumberFormatException nfe) {
							System.err.println("Error parsing coordinates : " + elements[1] + " " + elements[2] );
						}

						if ( elements.length == 4 ) {
							String dep = elements[3];
							dep = dep.replace("-", "");
							int depth;
							try {
								depth = Integer.parseInt(dep);
								depth = depth / 1000;
								event.setDepth(depth);
								event.setFlagged(depth == 700);
							} catch (NumberFormatException nfe) {
								System.err.println("Error parsing depth : " + dep);
							}
						}
					}
				}

				Node maglNode = earthElement.getElementsByTagName("jmx_eb:Magnitude").item(0);
				Element magElement = (Element) maglNode;
				String magn = magElement.getTextContent();
				// NaN means the magnitude is given only by the description attribute. A
				// description containing 超 stores 0.0. One containing 不明 checks the free-form
				// comment and marks the event shown when it mentions 噴火.
				if(!magn.equalsIgnoreCase("NaN")){
					try {
						double magnitude = Double.parseDouble(magn);
						event.setMagnitude(magnitude);
					} catch (NumberFormatException nfe) {
						System.err.println("Error parsing magnitude : " + magn);
					}

				} else {
					String desc =  magElement.getAttribute("description");
					if (desc.contains("超"))
						event.setMagnitude(0.0);

					if (desc.contains("不明")) {
						Node commentNode = bodyELement.getElementsByTagName("Comments").item(0);
						Element comElement = (Element) commentNode;
						String commt = comElement.getElementsByTagName("FreeFormComment").item(0).getTextContent();
						if (commt.contains("噴火"))
							event.markShown(true);
					}
				}
			}

			// Raw maps from an epicentre area, a Town or an ObservationSite to its parsed
			// intensity level. They stay empty when the report has no Intensity section and are
			// still passed to setEntries.
			HashMap epMaxInt = new HashMap<>();
			HashMap spotMaxInt = new HashMap<>();
			HashMap stationMaxInt = new HashMap<>();

			Node intensityNode = bodyELement.getElementsByTagName("Intensity").item(0);
			if ( intensityNode != null ) {
				Element intensityElement = (Element) intensityNode;
				Node observationNode = intensityElement.getElementsByTagName("Observation").item(0);

					Element observationElement = (Element) observationNode;
					String maxInt = observationElement.getElementsByTagName("MaxInt").item(0).getTextContent();
					if ( !maxInt.equalsIgnoreCase("") ) {
						int intens = Intensity.parseLevel(maxInt);
						event.setIntensity(intens);
					}

					NodeList	prefectureList = observationElement.getElementsByTagName("Pref");
					if ( prefectureList.getLength() > 0 ) {
						for ( int i = 0; i < prefectureList.getLength(); i++ ) {
							Element prefectureElement = (Element) prefectureList.item(i);
							NodeList epiList = prefectureElement.getElementsByTagName("Area");
							for ( int j = 0; j < epiList.getLength(); j++ ) {
								Element epiElement = (Element) epiList.item(j);
								// A non-numeric code throws NumberFormatException, which reaches
								// the final catch, so the whole call returns null.
								int epiCode = Integer.parseInt(epiElement.getElementsByTagName("Code").item(0).getTextContent());
								maxInt = epiElement.getElementsByTagName("MaxInt").item(0).getTextContent();
								int epiMaxInt = Intensity.parseLevel(maxInt);
								// A later Area that resolves to the same key overwrites the
								// earlier level.
								epMaxInt.put(Catalog.getEpicenterById(epiCode), epiMaxInt);

								NodeList spotList = epiElement.getElementsByTagName("City");
								if ( spotList != null ) {
									for ( int k = 0; k < spotList.getLength(); k++ ) {
										Element spotElement = (Element) spotList.item(k);
										int spotCode = Integer.parseInt(spotElement.getElementsByTagName("Code").item(0).getTextContent());
										int spotInt = Intensity.parseLevel(spotElement.getElementsByTagName("MaxInt").item(0).getTextContent());
										Town activeSpot = net.dranono.model.CityIndex.findById(spotCode);
										// Towns and stations whose codes the lookups don't know
										// are dropped. When the same one is listed twice, the
										// later level wins.
										if (activeSpot != null) {
											spotMaxInt.put(activeSpot, spotInt);
										}

										NodeList eqStationList = spotElement.getElementsByTagName("IntensityStation");
										for (int l = 0; l < eqStationList.getLength(); l++) {
											Element eqStationElement = (Element) eqStationList.item(l);
											int stationCode = Integer.parseInt(eqStationElement.getElementsByTagName("Code").item(0).getTextContent());
											int stationInt = Intensity.parseLevel(eqStationElement.getElementsByTagName("Int").item(0).getTextContent());
											ObservationSite activeStation = StationLookup.findById(stationCode);
											if (activeStation != null) {
												stationMaxInt.put(activeStation, stationInt);
											}
										}
									}
								}
							}
						}
					}
			}
			event.setEntries(epMaxInt, spotMaxInt, stationMaxInt);

			// DateFormat.parse reads only the leading text it matches, so a zone offset after the
			// seconds is ignored before the label is formatted as yyyy/MM/dd HH:mm.
			if ( !dateTimeString.equalsIgnoreCase("") ) {
				try {
					Date originTime = isoNoZoneFormat.parse(dateTimeString);
					String timeLabel = displayFormat.format(originTime);
					event.setTimeLabel(timeLabel);
				} catch( ParseException pe) {
					pe.printStackTrace();
				}
			}

			time = System.currentTimeMillis() - time;
			System.out.println("Parsing time : " + time + " ms");

			return event;
		} catch ( ParserConfigurationException | SAXException e1) {
			e1.printStackTrace();
			return null;
		} catch ( DOMException e ) {
			e.printStackTrace();
			return null;
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
