/*
 * Keeps a static list of region bounds and, in updateRegionStates, derives each bound's state and
 * each event's adjustment from the events in EventStore. A state is the highest level any active
 * event reports for the bound's code, capped by the store's level cap. An adjustment comes from a
 * colour sampled out of the event's pixel grid or from the trace at the map marker's tile.
 * collectMarkers then returns the top corners of bounds whose state is 4 or more.
 */
package net.dranono.region;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.dranono.app.ColorUtil;
import net.dranono.app.MapMarker;
import net.dranono.app.Settings;
import net.dranono.quake.EventStore;
import net.dranono.quake.QuakeEvent;
import net.dranono.stations.StationMonitor;
import net.dranono.stations.SeismicStation;
import net.dranono.window.MainFrame;

public final class RegionRegistry {
	private ArrayList list = new ArrayList();
	private static RegionRegistry instance = new RegionRegistry();

	public static void add (RegionBounds bounds) {
		instance.list.add(bounds);
	}

	/**
	 * Returns the live list, the same object updateRegionStates locks while it sets states.
	 */
	public static ArrayList getList() {
		return instance.list;
	}

	public static HashSet collectMarkers () {
		HashSet boundaries = new HashSet();
		Iterator iterator = instance.list.iterator();

		while (iterator.hasNext()) {
			RegionBounds polygon = (RegionBounds) iterator.next();
			if (polygon.getState() >= 4) {
				boundaries.add(polygon.getCornerOne());
				boundaries.add(polygon.getCornerTwo());
			}
		}

		return boundaries;
	}

	public static void updateRegionStates() {
		int threshold = EventStore.getLevelCap();
		List source = EventStore.getEvents();
		int size = source.size();
		HashMap levelsByCode = new HashMap();
		// counter is the slot of the current event. Events with a negative countdown are skipped
		// before it increments, so slots stay dense and below size; with events A (countdown -1)
		// and B (3), B uses slot 0.
		int counter = 0;
		
		Iterator triggers = source.iterator();

		// collect observations per region code, one slot per active event
		while (triggers.hasNext()) {
			QuakeEvent trigger = (QuakeEvent) triggers.next();
			if (trigger.getCountdown() < 0) {
				continue;
			}

			List quakes = trigger.getTraces();
			if (quakes != null) {
				Iterator seismics = quakes.iterator();

				while (seismics.hasNext()) {
					Observation seismic = (Observation) seismics.next();
					Observation[] states = (Observation[]) levelsByCode.get(seismic.code);
					if (states == null) {
						states = new Observation[size];
					}

					// Stores a copy, so raising its level from the extras below leaves the event's
					// own trace unchanged.
					states[counter] = new Observation(seismic.code, seismic.level, seismic.automatic);
					levelsByCode.put(seismic.code, states);
				}
			}

			// When rank <= index, extras only fill empty slots; otherwise they may also raise a
			// manual level, so a manual 2 with extra signal 4 becomes 4.
			boolean keepLevels = trigger.getRank() <= trigger.getIndex();
			HashMap extras = trigger.getExtras();
			if (extras != null) {
				Iterator pairs = extras.entrySet().iterator();

				while (pairs.hasNext()) {
					Map.Entry pair = (Map.Entry) pairs.next();
					int code = ((Integer) pair.getKey()).intValue();
					int signal = ((Integer) pair.getValue()).intValue();
					Observation[] entry = (Observation[]) levelsByCode.get(code);
					if (entry == null) {
						entry = new Observation[size];
					}

					if (entry[counter] == null) {
						entry[counter] = new Observation(code, signal, false);
					} 
					else if (!keepLevels && !entry[counter].automatic && signal > entry[counter].level) {
						entry[counter].level = signal;
					}

					levelsByCode.put(code, entry);
				}
			}

			++counter;
		}

		boolean noEvents = EventStore.getEvents().isEmpty();

		synchronized (instance.list) {
			Iterator stages = instance.list.iterator();

			while (stages.hasNext()) {
				RegionBounds stage = (RegionBounds) stages.next();
				final Observation[] entry = (Observation[]) levelsByCode.get(stage.getLevel());
				
				// A code with no observations, or an empty store, resets the bound to 0.
				if (entry == null || noEvents) {
					stage.setState(0);
					continue;
				}
				
				int peak = 0;
				boolean anyAutomatic = false;
				
				for (int k2 = 0; k2 < size; ++k2) {
					if ((entry[k2] != null) && (entry[k2].level > peak)) {
						peak = entry[k2].level;
					}

					if (!anyAutomatic && (entry[k2] != null) && (entry[k2].automatic)) {
						anyAutomatic = true;
					}
				}

				// the state is capped at the configured level
				if (threshold >= peak) {
					// Peak 6 with cap 5 gives state 5.
					stage.setState(peak);
				} 
				else {
					stage.setState(threshold);
				}
			}
		}

		Iterator events = source.iterator();

		while (events.hasNext()) {
			QuakeEvent event = (QuakeEvent) events.next();
			// Stays null unless the event is not concealed, is adjusted and adjustments are
			// unlocked; it is the only source when the event has no traces.
			Float pixelLevel = null;
			if (!event.isConcealed()) {
				float[] hsb = new float[3];
				int[] offset = StationMonitor.computeGridOffset(Settings.getConfig().getLongitude(), Settings.getConfig().getLatitude());
				// Row-major index with offset[1] as the row and offset[0] as the column, over rows
				// of 352 entries; offset (10, 2) gives 714.
				int index = 352 * offset[1] + offset[0];
				int[] pixels = event.getPixels();

				if (event.isAdjusted() && !Settings.getConfig().isAdjustmentLocked()) {
					// Splits the packed pixel into its red, green and blue bytes; hsb receives
					// hue, saturation and brightness.
					Color.RGBtoHSB(pixels[index] >> 16 & 255, pixels[index] >> 8 & 255, pixels[index] & 255, hsb);
					// Rounds to two decimals: 3.456 becomes 345.6, then 346, then 3.46.
					pixelLevel = (float) (Math.round(SeismicStation.fitValue(hsb) * 100.0D) / 100.0D);
				}
			}

			List seismic = event.getTraces();
			
			if (seismic != null) {
				Observation observation = null;
				Iterator traces = seismic.iterator();

				int id = MapMarker.getTileIndex();
				
				Observation trace;
				while (traces.hasNext()) {
					trace = (Observation) traces.next();
					if (trace.code == id) {
						observation = trace;
						break;
					}
				}

				// The sampled level wins when no trace matches the tile, or when the match is
				// manual on an adjusted event whose rank exceeds its index. Otherwise the trace's
				// level sets the adjustment unless locked, and it always sets the alternate
				// adjustment and the automatic flag.
				if ((observation == null) || ((event.isAdjusted()) && (!observation.automatic) && (event.getRank() > event.getIndex()))) {
					if (pixelLevel != null) {
						event.setAdjustment(pixelLevel);
					}
				} 
				else {
					if (!Settings.getConfig().isAdjustmentLocked()) {
						event.setAdjustment(ColorUtil.getIntensityValue(observation.level));
					}

					event.setAltAdjustment(ColorUtil.getIntensityValue(observation.level));
					event.setAutomatic(observation.automatic);
				}
			} 
			else if (pixelLevel != null) {
				event.setAdjustment(pixelLevel);
			}
		}

		if (!source.isEmpty()) {
			MainFrame.refreshMapState();
		}
	}
}
