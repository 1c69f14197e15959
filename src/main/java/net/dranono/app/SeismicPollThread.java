/*
 * Runs an endless loop that, about once a second, fetches or replays the realtime intensity image
 * for one timestamp and refreshes the maps. In live mode the timestamp is the NTP-corrected clock
 * minus a tolerance; from polling mode 2 upward, only even seconds are fetched. In replay the
 * clock is shifted back by the replay offset, and frames come either from files under ./data or
 * from the server, which also drives the replay's idle state. Failed live fetches are reported to
 * TimeSync, and everything else updates MainFrame.
 */
package net.dranono.app;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.dranono.quake.EventStore;
import net.dranono.history.QuakeHistory;
import net.dranono.stations.DataKind;
import net.dranono.stations.RealtimeImages;
import net.dranono.stations.StationMonitor;
import net.dranono.window.MainFrame;

public final class SeismicPollThread extends Thread {

	@Override
	public final void run() {

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		@SuppressWarnings("unused") SimpleDateFormat dirFormat = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat fileFormat = new SimpleDateFormat("yyyyMMddHHmmss");

		while (true) {
			long t0 = System.currentTimeMillis();

			int tolerance = TimeSync.getTolerance();
			// From polling mode 2 upward, the lag behind the corrected clock shrinks by 500 ms,
			// e.g. a tolerance of 1500 becomes 1000.
			if (Settings.getConfig().getPollingMode() >= 2) {
				tolerance -= 500;
			}
			// Because t equals tolerance, the sleep computed below is always 0.
			int t = tolerance;

			// When neither a reset is pending nor a replay is running, the loop only waits for the
			// next second.
			if (StationMonitor.isResetPending() || QuakeHistory.isReplaying()) {
				Date date = new Date();

				FetchResult result = FetchResult.Other;
				if (QuakeHistory.isReplaying()) {
					// Shift the clock back to the replayed moment.
					date.setTime(date.getTime() - QuakeHistory.getReplayOffset());

					if (QuakeHistory.isFileReplay()) {
						String pathAccumulator = "./data/";
						if (ScaleUtil.isMacOs()) {
							pathAccumulator = System.getProperty("user.dir") + "/data/";
						}
						// Replay frames are named by fileFormat (yyyyMMddHHmmss), read as .bin
						// intensity files in replay mode and as .gif images otherwise.
						if (Main.replayMode) {
							StationMonitor.updateFromIntensityFile(pathAccumulator + QuakeHistory.getReplayName() + "/jma_s/" + fileFormat.format(date) + ".jma_s.bin", date.getTime());
						} else {
							StationMonitor.processLocalImage(pathAccumulator + QuakeHistory.getReplayName() + "/jma_s/" + fileFormat.format(date) + ".jma_s.gif", date.getTime());
						}
					} else {
						result = StationMonitor.fetchJmaImage(RealtimeImages.buildSource(date, Settings.getConfig().getPollingMode(), DataKind.jma_s), date.getTime());
						int[] levelCounts = StationMonitor.getLevelCounts();
						// Unless there is an EEW report, three zero counts mark the replay idle.
						if (!EventStore.hasReports() && levelCounts[0] + levelCounts[1] + levelCounts[2] == 0) {
							QuakeHistory.markIdle();
						} else {
							QuakeHistory.markActive();
						}
					}

				} else {
					date.setTime(date.getTime() + TimeSync.getNtpOffset() - t);

					// In modes 2 and up, odd seconds skip the fetch and result stays Other.
					if (date.getTime() / 1000 % 2 == 0 || Settings.getConfig().getPollingMode() <= 1) {

						// The even-second check above means this only drops the milliseconds, e.g.
						// 1000002700 becomes 1000002000.
						if (Settings.getConfig().getPollingMode() >= 2) {
							// Align to an even-second boundary.
							date.setTime(date.getTime() / 2000 * 2000);
						}

						result = StationMonitor.fetchJmaImage(RealtimeImages.buildSource(date, Settings.getConfig().getPollingMode(), DataKind.jma_s), date.getTime());
					}
				}

				boolean success = (result == FetchResult.OK);

				// Skipped odd-second ticks repeat the parity test so they are not recorded as
				// failures; in replay, including file replay where result stays Other, the maps
				// are always refreshed.
				if (!success && !QuakeHistory.isReplaying()) {
					if (date.getTime() / 1000 % 2 == 0 || Settings.getConfig().getPollingMode() <= 1) {
						TimeSync.addPrimaryRecord(new StatusRecord(0, result, date.getTime()));
					}
				} else {
					MainFrame.updateMaps(dateFormat.format(date) + "");
				}
			}

			int sleep = tolerance - t;
			
			// t1 is the corrected clock lagged by the tolerance, so s = 1000 - t1 % 1000 sleeps to
			// its next whole second, e.g. a remainder of 300 gives 700 ms.
			long t1 = (System.currentTimeMillis() + TimeSync.getNtpOffset() - tolerance);

			// If an iteration has taken 1000 ms or more, the loop starts again at once without
			// sleeping.
			if (System.currentTimeMillis() - t0 < sleep + 1000) {
				try {
					long s = 1000 - t1 % 1000;
					sleep(s);
				} catch (InterruptedException ex) {
					// An interrupt is only printed, and the loop continues, so the thread never
					// ends.
					ex.printStackTrace();
				}
			}
		}
	}
}
