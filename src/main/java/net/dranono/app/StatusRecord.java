/*
 * Holds one fetch outcome and its millisecond timestamp for TimeSync's error counting.
 */
package net.dranono.app;

public final class StatusRecord {
	final long timestamp;
	final FetchResult type;
	
	public StatusRecord(int level, FetchResult type, long timestamp){
		this.type = type;
		this.timestamp = timestamp; 
	}
}
