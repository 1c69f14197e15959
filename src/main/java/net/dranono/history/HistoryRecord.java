package net.dranono.history;

import java.util.Calendar;
import java.util.Date;

/**
 * One line of the replay database: an event id and the moment to replay, given as a two-digit
 * year (2000 + year) and month, day, hour, minute and second.
 */
final class HistoryRecord {
	
	final String eventId;
	final Date date;
	
	HistoryRecord(String eventId, byte year, byte month, byte day, byte hour, byte minute, byte second) {
		this.eventId = eventId;
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(2000 + year, month - 1, day, hour, minute, second);
		this.date = calendar.getTime();
	}
}
