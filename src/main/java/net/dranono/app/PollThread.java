/*
 * Runs an endless loop, about once a second, that picks a frame time and asks StationMap to load
 * the matching data, either for the live clock or for the current Playback position. Live frames
 * are shifted by the NTP offset and the tolerance from TimeSync. Playback frames are shifted back
 * by the playback offset, and are then either read from recorded files under the data directory or
 * fetched the same way as live frames. A successful fetch, and every playback frame, puts the
 * frame time on screen through Theme. A failed live fetch is posted to TimeSync as a StatusRecord.
 */
package net.dranono.app;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.dranono.events.EventStore;
import net.dranono.map.Forecaster;
import net.dranono.stations.DataKind;
import net.dranono.map.StationMap;
import net.dranono.playback.Playback;
import net.dranono.popup.Theme;

public final class PollThread extends Thread
{
	@Override
	public final void run()
	{
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
		// timestamp used in the recorded grid file names
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		for (;;) {
			long startTime = System.currentTimeMillis();
			// startDelay is subtracted from the frame time below. For server choices 2 and up it
			// is 500 ms smaller, so their frames lie 500 ms later.
			int startDelay = TimeSync.getTolerance();
			if (Settings.getConfig().getServerChoice() >= 2) {
				startDelay -= 500;
			}
			// When neither condition holds, nothing is fetched and the pass only sleeps.
			if (StationMap.isReady() || Playback.isPlaying()) {
				Date targetFrame = new Date();
				FetchResult result = FetchResult.Other;
				if (Playback.isPlaying()) {
					targetFrame.setTime(targetFrame.getTime() - Playback.getOffsetMillis());
					if (Playback.isRecordingGrid()) {
							// Recorded frames are read from
							// <dataRoot><eventId>/jma_s/<yyyyMMddHHmmss>.jma_s.bin in replay mode
							// and from the .gif file otherwise. On macOS the root is the absolute
							// working directory.
							String dataRoot = "./data/";
							if (ScaleUtil.isMacOs()) {
								dataRoot = System.getProperty("user.dir") + "/data/";
							}
							if (Main.replayMode) {
								StationMap.loadShindoGrid(
										dataRoot + Playback.getEventId() + "/jma_s/"
										+ dateFormat.format(targetFrame) + ".jma_s.bin", targetFrame.getTime());
							} else {
								StationMap.loadShindoFile(
										dataRoot + Playback.getEventId() + "/jma_s/"
										+ dateFormat.format(targetFrame) + ".jma_s.gif", targetFrame.getTime());
							}
					} else {
						result = StationMap.getPlaceholder(Forecaster.buildPath(targetFrame, Settings.getConfig().getServerChoice(), DataKind.jma_s), targetFrame.getTime());
						int[] kindCounts = StationMap.getKindCounts();
						// A frame is skipped rather than played when there are no events and the
						// first three kind counts sum to zero.
						if (!EventStore.hasEvents() && kindCounts[0] + kindCounts[1] + kindCounts[2] == 0) {
							Playback.skipFrame();
						} else {
							Playback.playFrame();
						}
					}
				} else {
					// For example, with an NTP offset of +200 ms and a startDelay of 800 ms, a
					// clock reading of 10:00:01.000 targets 10:00:00.400.
					targetFrame.setTime(targetFrame.getTime() + TimeSync.getNtpOffset() - startDelay);
					// Server choices 2 and up fetch only on even seconds, with the time cut down
					// to a multiple of 2000 ms; for example, 12345678901 becomes 12345678000.
					// Choices 0 and 1 fetch on every pass. On odd seconds the result stays Other.
					if (((targetFrame.getTime() / 1000)) % 2 == 0 || Settings.getConfig().getServerChoice() <= 1) {
						if (Settings.getConfig().getServerChoice() >= 2) {
							targetFrame.setTime(2000 * (targetFrame.getTime() / 2000));
						}
						result = StationMap.getPlaceholder(net.dranono.map.Forecaster.buildPath(targetFrame, Settings.getConfig().getServerChoice(), DataKind.jma_s), targetFrame.getTime());
					}
				}
				boolean showIt = result == FetchResult.OK;
				// In playback the time is shown even when the fetch failed. In live mode only an
				// OK result shows it, and a failure is recorded only on passes that actually
				// fetched.
				if (!showIt && !Playback.isPlaying()) {
					if (((targetFrame.getTime() / 1000)) % 2 == 0 || Settings.getConfig().getServerChoice() <= 1) {
						// post the failed result together with its frame time
						TimeSync.addPrimaryRecord(new StatusRecord(0, result, targetFrame.getTime()));
					}
				} else {
					Theme.showText(formatter.format(targetFrame));
				}
			}
			// parseDelay is always 0, so the loop sleeps whenever the pass took under 1000 ms and
			// goes straight on otherwise.
			int parseDelay = startDelay - startDelay;
			long targetEndTime = System.currentTimeMillis() + TimeSync.getNtpOffset() - startDelay;
			long loadDelay = System.currentTimeMillis() - startTime;
			if (loadDelay < parseDelay + 1000) {
				try {
					// sleep until the next full second of the adjusted clock
					long delay = 1000 - targetEndTime % 1000;
					// For example, a targetEndTime ending in 300 ms gives a 700 ms sleep. This
					// uses the same offsets as the frame time, so passes line up with the adjusted
					// second boundary.
					sleep(delay);
				}
				catch (InterruptedException ex) {
					// An interrupt is only printed, and the loop carries on, so the thread never
					// ends by itself.
					ex.printStackTrace();
				}
			}
		}
	}
}
