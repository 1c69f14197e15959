/*
 * Thread that runs a single TimeSync.syncNtp call and then ends.
 */
package net.dranono.app;

final class SyncRunner extends Thread {
	@Override
	public final void run() {
		TimeSync.syncNtp();
	}
}
