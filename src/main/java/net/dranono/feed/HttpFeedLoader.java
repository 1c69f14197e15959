package net.dranono.feed;

import org.jsoup.HttpStatusException;

/**
 * The web list and detail pages as QuakeList reads them; the work is done by HistoryFetcher.
 */
final class HttpFeedLoader
{
	static void fetch(final QuakeList list) throws HttpStatusException {
		HistoryFetcher.loadList(list);
	}
	
	static EarthquakeEvent fetchEvent(final QuakeList list, final String url) {
		return HistoryFetcher.fetchDetail(list, url);
	}
}
