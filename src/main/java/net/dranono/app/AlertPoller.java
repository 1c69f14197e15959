/*
 * Background thread that, every 30 s of server time adjusted by the TimeSync tolerance, saves an
 * EEW image and refreshes the maps. It does this only while a station reset is pending, history is
 * off and EventStore is not suspended. Shutdown is checked once per pass.
 */
package net.dranono.app;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.dranono.history.QuakeHistory;
import net.dranono.quake.EventStore;
import net.dranono.stations.StationMonitor;
import net.dranono.window.MainFrame;

public final class AlertPoller extends Thread {
	@Override
	public final void run() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		do {
			if (Settings.getConfig().isShutdownRequested())
				break;
			long currentTimeMillis = System.currentTimeMillis();
			int tolerance = TimeSync.getTolerance();
			if (StationMonitor.isResetPending()) {
				Date date = new Date();
				if (!QuakeHistory.isActive() && !EventStore.isSuspended()) {
					// A tolerance of 500 targets 1.5 s before local time plus the NTP offset.
					date.setTime((date.getTime() + TimeSync.getNtpOffset()) - 1000L - tolerance);
					StationMonitor.saveEewImage(date);
					MainFrame.updateMapsIfLoading((new StringBuilder()).append(dateFormat.format(date)).toString());
				}
			}
			// The tolerance is read again after the work, so the skip test and the sleep alignment
			// follow any change made during the pass.
			int toleranceChange = TimeSync.getTolerance() - tolerance;
			long serverTime = System.currentTimeMillis() + TimeSync.getNtpOffset() - TimeSync.getTolerance();
			long elapsed = System.currentTimeMillis() - currentTimeMillis;
			if (elapsed >= 30000 + toleranceChange) {
				continue;
			}
			try {
				// Aligns to 30 s boundaries. If serverTime % 30000 is 12000, it sleeps 18000 ms.
				Thread.sleep(30000L - serverTime % 30000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} while (true);
	}
}
