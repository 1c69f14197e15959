package net.dranono.app;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.dranono.history.QuakeHistory;
import net.dranono.quake.EventStore;
import net.dranono.stations.StationMonitor;
import net.dranono.window.MainFrame;

/**
 * Every 30 s of server time, saves the EEW image. This is skipped in history mode and while
 * suspended.
 */
public final class AlertPoller extends Thread {
	@Override
	public final void run() {
		SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		do {
			// Checked at the top of each pass. This is the only way out of the loop.
			if (Settings.getConfig().isShutdownRequested())
				break;
			long currentTimeMillis = System.currentTimeMillis();
			int i = TimeSync.getTolerance();
			if (StationMonitor.isResetPending()) {
				Date date = new Date();
				if (!QuakeHistory.isActive() && !EventStore.isSuspended()) {
					// Uses the frame one second plus the tolerance behind corrected server time.
					date.setTime((date.getTime() + TimeSync.getNtpOffset()) - 1000L - i);
					StationMonitor.saveEewImage(date);
					MainFrame.updateMapsIfLoading((new StringBuilder()).append(simpledateformat.format(date)).toString());
				}
			}
			int j = TimeSync.getTolerance() - i;
			long ltemp = System.currentTimeMillis() + TimeSync.getNtpOffset() - TimeSync.getTolerance();
			long w2 = System.currentTimeMillis() - currentTimeMillis;
			if (w2 >= 30000 + j) {
				continue;
			}
			try {
				// Aligns to 30 s boundaries. If ltemp % 30000 is 12000, it sleeps 18000 ms.
				Thread.sleep(30000L - ltemp % 30000L);
			} catch (InterruptedException interruptedexception) {
				interruptedexception.printStackTrace();
			}
		} while (true);
	}
}
