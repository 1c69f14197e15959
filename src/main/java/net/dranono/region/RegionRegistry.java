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
import net.dranono.stations.Vessel;
import net.dranono.window.MainFrame;

public final class RegionRegistry {
	/**
	 * updateRegionStates holds this list's monitor while it sets region states.
	 */
	private ArrayList list = new ArrayList();
	private static RegionRegistry instance = new RegionRegistry();

	public static void add (RegionBounds bounds) {
		instance.list.add(bounds);
	}

	public static ArrayList getList() {
		return instance.list;
	}

	public static HashSet collectMarkers () {
		HashSet boundaries = new HashSet();
		Iterator iterator = instance.list.iterator();

		while (iterator.hasNext()) {
			RegionBounds vertex = (RegionBounds) iterator.next();
			RegionBounds polygon = vertex;
			// Only regions at state 4 or above add their first two corners.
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
		// Maps region code to an array with one slot per event in source; a skipped event uses no
		// slot, so trailing slots stay null.
		HashMap classif = new HashMap();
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
					Observation[] states = (Observation[]) classif.get(seismic.code);
					if (states == null) {
						states = new Observation[size];
					}

					Observation law = new Observation(seismic.code, seismic.level, seismic.automatic);
					// A later trace with the same code in the same event replaces the earlier one.
					states[counter] = law;
					classif.put(seismic.code, states);
				}
			}

			// When rank does not exceed index, extras never raise an existing level.
			boolean cable = trigger.getRank() <= trigger.getIndex();
			HashMap henna = trigger.getExtras();
			if (henna != null) {
				Iterator pairs = henna.entrySet().iterator();

				while (pairs.hasNext()) {
					Map.Entry pair = (Map.Entry) pairs.next();
					int quad = ((Integer) pair.getKey()).intValue();
					int signal = ((Integer) pair.getValue()).intValue();
					Observation[] entry = (Observation[]) classif.get(quad);
					if (entry == null) {
						entry = new Observation[size];
					}

					// Extras fill an empty slot as non-automatic, and raise a non-automatic level
					// only when the new signal is higher.
					if (entry[counter] == null) {
						entry[counter] = new Observation(quad, signal, false);
					} 
					else if (!cable && !entry[counter].automatic && signal > entry[counter].level) {
						entry[counter].level = signal;
					}

					classif.put(quad, entry);
				}
			}

			++counter;
		}

		boolean noEvents = EventStore.getEvents().isEmpty();

		synchronized (instance.list) {
			Iterator stages = instance.list.iterator();

			while (stages.hasNext()) {
				RegionBounds stage = (RegionBounds) stages.next();
				final Observation[] entry = (Observation[]) classif.get(stage.getLevel());
				
				// Regions without observations, or any region when there are no events, reset to
				// state 0.
				if (entry == null || noEvents) {
					stage.setState(0);
					continue;
				}
				
				int peak = 0;
				boolean noSignal = false;
				
				for (int k2 = 0; k2 < size; ++k2) {
					if ((entry[k2] != null) && (entry[k2].level > peak)) {
						peak = entry[k2].level;
					}

					if (!noSignal && (entry[k2] != null) && (entry[k2].automatic)) {
						noSignal = true;
					}
				}

				// the state is capped at the configured level
				if (threshold >= peak) {
					stage.setState(peak);
				} 
				else {
					stage.setState(threshold);
				}
			}
		}

		Iterator sink = source.iterator();

		while (sink.hasNext()) {
			QuakeEvent event = (QuakeEvent) sink.next();
			Float filter = null;
			if (!event.isConcealed()) {
				float[] lacuna = new float[3];
				int[] fax = StationMonitor.computeGridOffset(Settings.getConfig().getLongitude(), Settings.getConfig().getLatitude());
				// Row-major index with a row width of 352: offset (10, 2) gives 2*352+10 = 714.
				int index = 352 * fax[1] + fax[0];
				int[] pixels = event.getPixels();

				if (event.isAdjusted() && !Settings.getConfig().isAdjustmentLocked()) {
					// Splits the packed pixel into its red, green and blue bytes; lacuna receives
					// hue, saturation and brightness.
					Color.RGBtoHSB(pixels[index] >> 16 & 255, pixels[index] >> 8 & 255, pixels[index] & 255, lacuna);
					// Rounded to two decimals, so 3.456 becomes 3.46.
					filter = (float) (Math.round(Vessel.fitValue(lacuna) * 100.0D) / 100.0D);
				}
			}

			List seismic = event.getTraces();
			
			if (seismic != null) {
				Observation observation = null;
				Iterator traces = seismic.iterator();

				int id = MapMarker.getTileIndex();
				
				Observation memory;
				while (traces.hasNext()) {
					memory = (Observation) traces.next();
					if (memory.code == id) {
						observation = memory;
						break;
					}
				}

				// The pixel-derived value is the fallback when no trace matches the tile, or when
				// an adjusted event has a manual trace and rank above index.
				if ((observation == null) || ((event.isAdjusted()) && (!observation.automatic) && (event.getRank() > event.getIndex()))) {
					if (filter != null) {
						event.setAdjustment(filter);
					}
				} 
				else {
					// While adjustment is locked only the alternate adjustment follows the
					// observed level.
					if (!Settings.getConfig().isAdjustmentLocked()) {
						event.setAdjustment(ColorUtil.getIntensityValue(observation.level));
					}

					event.setAltAdjustment(ColorUtil.getIntensityValue(observation.level));
					event.setAutomatic(observation.automatic);
				}
			} 
			else if (filter != null) {
				event.setAdjustment(filter);
			}
		}

		// The map is refreshed only when there was at least one event.
		if (!source.isEmpty()) {
			MainFrame.refreshMapState();
		}
	}
}
