package net.dranono.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.dranono.app.Intensity;
import net.dranono.app.PositionMarker;
import net.dranono.app.Settings;
import net.dranono.event.EarthquakeReport;
import net.dranono.event.EventStore;
import net.dranono.popup.Theme;

public final class SectionRegistry
{
	/**
	 * refreshLevels locks this list while it assigns levels.
	 */
	private ArrayList sections = new ArrayList();
	private static SectionRegistry instance = new SectionRegistry();

	// Add a section
	public static void addSection(Section section)
	{
		// Add an entry
		instance.sections.add(section);
	}

	// Return the current sections in use
	public static ArrayList getSections()
	{ return instance.sections; }
	
	/**
	 * Gathers corners 0 and 1 of every section at level 4 or higher.
	 */
	public static HashSet collectCorners()
	{
		// Collect all the corners but only of drawn sections
		HashSet corners = new HashSet();
		Iterator iterator = instance.sections.iterator();
		while (iterator.hasNext())
		{
			Section section = (Section) iterator.next();
			// Add the corners only if the sections is level 4 and above
			if (section.getLevel() >= 4)
			{
				corners.add(section.getFirstCorner());
				corners.add(section.getSecondCorner());
			}
		}
		return corners;
	}
	
	/**
	 * Builds one Reading array per site code, one slot per event, and sets each section to its
	 * highest value capped at maxLevel. It then copies the selected site's reading into each
	 * event.
	 */
	public static void refreshLevels()
	{
		// The maximum level a section may get
		int maxLevel = EventStore.getMaxLevel();
		List events = EventStore.getEvents();

		// The number of events, one slot per event in each array
		int codeCount = events.size();
		// For each code, the readings of every event
		HashMap codeDescriptions = new HashMap();
		// Scan events list and rebuild the arrays with the new values for all codes
		int index = 0;
		Iterator iterator9 = events.iterator();
		while (iterator9.hasNext())
		{
			EarthquakeReport event = (EarthquakeReport) iterator9.next();
			// Skip events with a negative status
			if (event.getStatus() < 0)
				continue;
			
			List readings = event.getReadings();
			if (readings != null)
			{
				Iterator iterator = readings.iterator();
				while (iterator.hasNext())
				{
					Reading reading = (Reading) iterator.next();
					// Find existing array for this code or create a new one
					Reading[] allValues = (Reading[]) codeDescriptions.get(reading.code);
					if (allValues == null)
						allValues = new Reading[codeCount];
					// A copy is stored so that raising the value below leaves the event's own
					// Reading objects unchanged.
					allValues[index] = new Reading(reading.code, reading.value, reading.flagged);
					// Update the array
					codeDescriptions.put(reading.code, allValues);
				}
			}
			// When the first index is not after the last, code values only fill empty slots and
			// never raise an existing one.
			boolean bInvertIndex = (event.getFirstIndex() <= event.getLastIndex());
			HashMap data = event.getCodeValues();
			if (data != null)
			{
				Iterator iterator = data.entrySet().iterator();
				while (iterator.hasNext())
				{
					Map.Entry entry = (Map.Entry) iterator.next();
					int code = (Integer) entry.getKey();
					int value = (Integer) entry.getValue();
					// Find existing array for this code or create a new one
					Reading[] allValues = (Reading[]) codeDescriptions.get(code);
					if (allValues == null)
						allValues = new Reading[codeCount];
					// First value for this event
					if (allValues[index] == null)
					{
						allValues[index] = new Reading(code, value, false);
					}
					else
					// Not first time record
					{
						// Keep the higher value unless the reading is flagged
						if ((!bInvertIndex) && (!allValues[index].flagged) && (value > allValues[index].value))
						{
							allValues[index].value = value;
						}
					}
					// Update the array
					codeDescriptions.put(code, allValues);
				}
			}
			index++;
		}
		
		// Verify if there are no events
		boolean bEmpty = (EventStore.getEvents().isEmpty());
		
		// Now scan all sections in the database and set their levels
		synchronized (instance.sections)
		{
			Iterator iterator = instance.sections.iterator();
			while (iterator.hasNext())
			{
				Section section = (Section) iterator.next();
				// Get the array corresponding to the current section
				Reading[] logs = (Reading[]) codeDescriptions.get(section.getIndex());
				// We don't have this section among the most recent events!
				if ((logs == null) || bEmpty)
				{
					section.setLevel(0);
				}
				else
				{
					int recordShockIndex = 0;
					// Find the maximum value among the readings
					boolean bFound = false;
					for (int i = 0; i < codeCount; i++)
					{
						// The maximum starts at 0, so negative values leave the level at 0.
						if ((logs[i] != null) && (logs[i].value > recordShockIndex))
							recordShockIndex = logs[i].value;
						// Note whether any reading is flagged
						if ((logs[i] != null) && (!bFound) && (logs[i].flagged))
							bFound = true;
					}
					// Limit the level to the maximum
					if (maxLevel >= recordShockIndex)
					{
						section.setLevel(recordShockIndex);
					}
					else
					{
						section.setLevel(maxLevel);
					}
				}
			}
		}
		
		// Finally update every event from the reading of the selected site
		Iterator iterator = events.iterator();
		while (iterator.hasNext())
		{
			EarthquakeReport event = (EarthquakeReport) iterator.next();
			List readings = event.getReadings();
			if (readings != null)
			{
				Reading result = null;
				// Lookup only for readings with the correct code
				int forcedCode = PositionMarker.getSiteCode();
				Iterator iterator3 = readings.iterator();
				while (iterator3.hasNext())
				{
					Reading reading = (Reading) iterator3.next();
					// When reading corresponds to the lookup site we have a success
					if (reading.code == forcedCode)
					{
						result = reading;
						break;
					}
				}
				// Events without a reading for the selected site keep their intensity and flag.
				if (result == null)
					continue;
				// Events requiring a flagged reading skip unflagged ones
				if (!event.requiresFlagged() || result.flagged)
				{
					// Update the event with the maximum
					if (!Settings.getConfig().isMaxIntensityLocked())
					{
						event.setMaxIntensity(Intensity.indexToValue(result.value));
					}
					// Also the event always must reflect the immediate result
					event.setIntensity(Intensity.indexToValue(result.value));
					// Also update the event flag
					event.setFlagged(result.flagged);
				}
			}
		}
		
		if (!events.isEmpty())
			Theme.refresh();
	}

}
