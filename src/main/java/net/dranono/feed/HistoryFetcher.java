/*
 * Scrapes an earthquake list page and per-event detail pages with Jsoup into EarthquakeEvent
 * objects. loadList downloads the list, and parseHistoryList reads its table cells four per event
 * into the feed's event map, then rebuilds the feed's event list from that map. fetchDetail
 * downloads one event page, and parseDetail walks its small elements by position for time, maximum
 * intensity, magnitude, depth and coordinates, then gathers per-area and per-city intensities.
 * Both parsers check the reformatted time text against the shared static date format.
 */
package net.dranono.feed;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import net.dranono.app.ColorUtil;
import net.dranono.app.Settings;
import net.dranono.model.Catalog;
import net.dranono.region.City;
import net.dranono.region.CityLookup;
import net.dranono.model.Epicenter;

import org.jsoup.HttpStatusException;
import org.jsoup.Jsoup;
import org.jsoup.UncheckedIOException;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public final class HistoryFetcher {
	private static SimpleDateFormat dateFormat;
	
	private static void parseHistoryList(Document doc, QuakeList dataFeed, boolean intendedReload) {
		
		if(doc != null) {
			Element historyCells = doc.getElementById("eqhist");
			if(historyCells != null) {
			
			Elements rawHistory = historyCells.getElementsByTag("td");
			// Needs more than 6 + 4 × historyCount cells, e.g. 86 for a count of 20; with fewer,
			// no event is read but the list is still rebuilt.
			if(rawHistory.size() > 6 + ( QuakeList.historyCount << 2)) { //Data exists
				for(int i = 0; i < QuakeList.historyCount ; ++i) {
					// Event i occupies four cells from 4 + 4i: time with detail link, place,
					// magnitude and maximum intensity; i = 2 uses cells 12 to 15.
					int currentFieldOffset = 4 + (i << 2);
					
					String detailUrl = rawHistory.get(currentFieldOffset).getElementsByTag("a").attr("href");
					
					String[] detailUrlFields = detailUrl.split("/");
					String eventCode = detailUrlFields[detailUrlFields.length - 1];
					
					
					// The first 14 characters of the link's last path segment form the event id,
					// which keys the map, so a repeated id replaces the earlier entry.
					String eventId = eventCode.substring(0, 14);
					EarthquakeEvent item = new EarthquakeEvent(eventId);
					item.setUrl(detailUrl);
					 
					
					// The time text is split on the year, month, day, hour and minute characters;
					// substring(1) drops one character after the day mark before the hour.
					int year = Integer.parseInt(rawHistory.get(currentFieldOffset).text().split("年")[0]);
					int month = Integer.parseInt(rawHistory.get(currentFieldOffset).text().split("年")[1].split("月")[0]);
					int day = Integer.parseInt(rawHistory.get(currentFieldOffset).text().split("年")[1].split("月")[1].split("日")[0]);
					int hour = Integer.parseInt(rawHistory.get(currentFieldOffset).text().split("年")[1].split("月")[1].split("日")[1].substring(1).split("時")[0]);
					int minute = Integer.parseInt(rawHistory.get(currentFieldOffset).text().split("年")[1].split("月")[1].split("日")[1].split("時")[1].split("分")[0]);
					
					// A parse failure is only printed; the label is set either way.
					String newFormat = String.format("%d/%02d/%02d  %02d:%02d", year, month, day, hour, minute);
					
					try {
						dateFormat.parse(newFormat);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					
					item.setTimeLabel(newFormat);
					
					
					rawHistory.get(currentFieldOffset + 1).text();
					item.setPlaceName(rawHistory.get(currentFieldOffset + 1).text());
					
					// A magnitude of --- leaves it unset, and unparseable text sets it to 0.
					if(!rawHistory.get(currentFieldOffset + 2).text().equalsIgnoreCase("---")) {
						try {
							item.setMagnitude(Double.parseDouble(rawHistory.get(currentFieldOffset + 2).text()));
						}
						catch (NumberFormatException nfe) {
							item.setMagnitude(0);
							nfe.printStackTrace();
						}
					}
					item.setMaxIntensity(ColorUtil.parseIntensity(rawHistory.get(currentFieldOffset + 3).text()));
					
					dataFeed.eventMap.put(eventId, item);
					
				}
			}
			
			// Rebuilt from the map's values, so events matches eventMap even when nothing new was
			// read.
			dataFeed.events = new ArrayList<EarthquakeEvent>(dataFeed.eventMap.values());
			
		}
		}
	}
	
	public static void loadList(QuakeList dataFeed) throws HttpStatusException {
		boolean emptyHistory = dataFeed.events.isEmpty();
		URL url = null;
		try {
			url = new URL("https://typhoon.yahoo.co.jp/weather/jp/earthquake/list/");
		} catch (MalformedURLException mfe) {
		}
		Document doc;
		try {
			doc = Jsoup.parse(url, 15000);
			parseHistoryList(doc, dataFeed, emptyHistory);
			return;
			
		} catch(HttpStatusException hse) {
			throw hse;
		} catch(IOException ioe) {
			ioe.printStackTrace();
		} catch(UncheckedIOException uioe) {
			uioe.printStackTrace();
		} 
	}
	
	private static void parseDetail(Document doc, EarthquakeEvent item, String detailUrl) {
		HashMap<Epicenter, Integer> epicenterIntensityMap = new HashMap<Epicenter, Integer>();
		HashMap<City,Integer> cityMap = new HashMap<City,Integer>();
		HashMap stationMapEntries = new HashMap();
			
		if(doc != null) {
			Element detailLinks = doc.getElementById("eqinfdtl");
			// fetchDetail returns before calling this when the page lacks eqinfdtl, so detailLinks
			// is not null here.
			Elements anchorTags = detailLinks.getElementsByTag("a");
			
			String centerPlaceName = "---";
			if(anchorTags.size() > 0) {centerPlaceName = anchorTags.get(0).text();}
			item.setPlaceName(centerPlaceName);
			
			
			Elements smallTags = detailLinks.getElementsByTag("small");
			
			item.setUrl(detailUrl);
			
			// rowCounter is the index of the current small element; the labeled continue
			// statements skip its increment, which only happens once it is 14 or more.
			int rowCounter = 0;
			
			int intensityLevel = 0;
			
			// decided once, by the first location token of the page
			int ind = 0;
			boolean epicenterTag = false;
			
			iteration_small:
			for (Element item_small : smallTags) {
				switch(rowCounter) {
				case 1: 
					String itemText = item_small.text();
					// Only language settings 0 and 1 reformat the time; other settings keep the
					// raw text as the label.
					if(Settings.getConfig().getLanguage() == 0 || Settings.getConfig().getLanguage() == 1) {
						int year = Integer.parseInt(itemText.split("年")[0]);
						int month = Integer.parseInt(itemText.split("年")[1].split("月")[0]);
						int day = Integer.parseInt(itemText.split("年")[1].split("月")[1].split("日")[0]);
						int hour = Integer.parseInt(itemText.split("年")[1].split("月")[1].split("日")[1].substring(1).split("時")[0]);
						int minute = Integer.parseInt(itemText.split("年")[1].split("月")[1].split("日")[1].split("時")[1].split("分")[0]);
						itemText = String.format("%d/%02d/%02d  %02d:%02d", year, month, day, hour, minute);
					}
					try {
						dateFormat.parse(itemText);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					item.setTimeLabel(itemText);
					break;
				case 5:
					itemText = item_small.text();
					item.setMaxIntensity(ColorUtil.parseIntensity(itemText));
					break;
				case 7:
					if(!item_small.text().equalsIgnoreCase("---")) {
						try {
							item.setMagnitude(Double.parseDouble(item_small.text()));
						}
						catch (NumberFormatException nfe) {
							item.setMagnitude(0);
							nfe.printStackTrace();
						}
					}
					break;
				case 9:
					// Example: 40km gives depth 40; 700km以上 gives depth 700 and marks the event
					// deep; ごく浅い gives 0.
					itemText = item_small.text();
					if(itemText.equalsIgnoreCase("---")) {
						//no data
					} else if(itemText.equalsIgnoreCase("ごく浅い")) {
						item.setDepth(0);
					} else {
						String[] components = itemText.split("km");
						
						Scanner depthLine = new Scanner(components[0]);
						int depth = depthLine.nextInt();
						
						if(components.length > 1) {
							if(components[1].equalsIgnoreCase("以上")) {
								item.setDeep(true);
							}
						}
						
						depthLine.close();
						
						item.setDepth(depth);
					}
					break;
				case 11:
					if(!item_small.text().contains("---")) {
						// Example: 北緯35.7度/東経139.8度 gives 35.7 and 139.8, since substring(2,
						// length - 1) removes two leading characters and one trailing character; a
						// half without 北 or 東 is negated.
						String[] coords = item_small.text().split("/");
						coordSpec:
						{
							int northFactor = 1;
							int eastFactor = 1;
							if( !coords[0].contains("北") ) { northFactor = -1; } 
							if( !coords[1].contains("東") ) { eastFactor = -1; }
							try {
								item.setCoordinates(Float.parseFloat(coords[0].substring(2, coords[0].length() - 1)) * northFactor, Float.parseFloat(coords[1].substring(2, coords[1].length() - 1)) * eastFactor);
							} catch (NumberFormatException nfe) {
								nfe.printStackTrace();
							}
						}
					} 
					break;
				default:
					//震度
					if(rowCounter >= 14 && item_small.text().length() > 1) {
						String nextLine = item_small.text();
						if(nextLine.substring(0, 2).matches("震度")) {
							itemText = nextLine.substring(2, nextLine.length());
							intensityLevel = ColorUtil.parseIntensity(itemText);
							
							continue iteration_small;
						} 
						// Lines matching the prefecture pattern are skipped without recording
						// anything.
						if(nextLine.matches("[\\p{L}]*県|京都府|大阪府|東京都|北海道")) {
							continue iteration_small;
						} else {
							String[] locationLine = nextLine.split(" ");
							
							for (String locationToken : locationLine) {
								// Drops each token's last character before lookup.
								locationToken = locationToken.substring(0, locationToken.length() - 1);
								// Area mode is chosen when Catalog.getIdByName gives something
								// other than 1 for the token or for the token with 地方 appended;
								// otherwise tokens are treated as city names.
								if(ind == 0) {
									if(Catalog.getIdByName(locationToken) != 1) {
										epicenterTag = true;
									} else if(Catalog.getIdByName(locationToken + "地方") != 1) {
										epicenterTag = true;
									} else {
										epicenterTag = false;
									}
									++ind;
								}
								
								if(epicenterTag == true) {
									Epicenter epicenter = Catalog.findEntryByName(locationToken);
									
									if(epicenter == null) {
										epicenter = Catalog.findEntryByName(locationToken + "地方");
									}
										
									// Each area keeps the highest intensity seen; e.g. lines under
									// levels 3 then 5 leave 5.
									if(epicenter != null) {
										Integer intensity = epicenterIntensityMap.get(epicenter);
										if(intensity != null) {
											if(intensity < intensityLevel) {
												epicenterIntensityMap.put(epicenter, intensityLevel);
											} 
										} else {
											epicenterIntensityMap.put(epicenter, intensityLevel);
										}

									} 
								} else {
									// Unknown cities are reported on standard error and skipped.
									City city = CityLookup.findByName(locationToken);
									
									Integer intensity = cityMap.get(city);
									
									if(city == null) {
										System.err.println("Error City not found : " + locationToken);
									}
									
									// A city's area is raised only when the city itself gets a
									// higher value, so the area holds the maximum over its cities.
									if(city != null && (intensity == null || intensity < intensityLevel)) {
										cityMap.put(city, intensityLevel);
										intensity = epicenterIntensityMap.get(city.getEpicenter());
										if(intensity != null) {
											if(intensity < intensityLevel) {
												epicenterIntensityMap.put(city.getEpicenter(), intensityLevel);
											} 
										} else {
											epicenterIntensityMap.put(city.getEpicenter(), intensityLevel);
										}
									}
									
								}
							}
						}
					}
					
				} //end item_small create entry switch
				
				++rowCounter;
				
			} //end small tag iteration
			
		}
		
		item.setMapEntries(epicenterIntensityMap, cityMap, stationMapEntries);
	}
	
	/**
	 * The URL argument is a path appended to the host. Any I/O failure returns null, including
	 * HTTP status errors, and so does a page without the "eqinfdtl" element.
	 */
	protected static EarthquakeEvent fetchDetail(QuakeList dataFeed, String eventDetailURL) {
		String[] parts = eventDetailURL.split("/");
		String eventCode = parts[parts.length - 1];
		
		// The event id comes from the first 14 characters of the last path segment, as in the list
		// parser.
		String eventId = eventCode.substring(0, 14);
		EarthquakeEvent item = new EarthquakeEvent(eventId);
		
			URL url = null;
			try {
				url = new URL("https://typhoon.yahoo.co.jp" + eventDetailURL);
			} catch (MalformedURLException mfe) {
			}
			Document doc;
			try {
				doc = Jsoup.parse(url, 10000);
				if(doc.getElementById("eqinfdtl") == null) return null;
				parseDetail(doc, item, eventDetailURL);
			} catch(IOException ioe) {
				return null;
			} catch(UncheckedIOException uioe) {
				return null;
			} 
		
		
		return item;
	}
	
	static {
		// The pattern's two spaces between date and time match the strings both parsers build, so
		// well-formed times parse.
		dateFormat = new SimpleDateFormat("yyyy/MM/dd  HH:mm");
	}
}
