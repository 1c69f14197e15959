package net.dranono.data;

import net.dranono.feed.QuakeList;

/**
 * Refreshes the earthquake information list; run every 30 s by DataRefreshTask.
 */
public final class DataRefresher {
	
	public static void refresh() {
		QuakeList.update();
	}
}
