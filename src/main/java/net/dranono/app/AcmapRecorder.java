/*
 * Runs forever as a background thread that, about once a second, loads one acmap_s station
 * snapshot into StationMonitor and refreshes the map view. Live mode fetches over the network for
 * a server time pushed back by a lag. History mode either reads that moment's saved file from disk
 * or fetches it by URL. Failed live fetches are logged to TimeSync. Each pass sleeps until the
 * next whole second of lagged server time.
 */
package net.dranono.app;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.dranono.history.QuakeHistory;
import net.dranono.stations.DataKind;
import net.dranono.stations.RealtimeImages;
import net.dranono.stations.StationMonitor;
import net.dranono.window.MainFrame;

public final class AcmapRecorder extends Thread {

	@Override
	public final void run() {
		SimpleDateFormat displayFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		SimpleDateFormat fileTimeFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		do {
			long currentTimeMillis = System.currentTimeMillis();
			// The backoff in ms sets how far behind server time to request. Server choices 2 and
			// up use 500 ms less, so a backoff of 1500 becomes 1000.
			int lagMillis = TimeSync.getBackoff();
			if (Settings.getConfig().getServerChoice() >= 2) {
				lagMillis -= 500;
			}
			int requestLagMillis = lagMillis;
			// Nothing is loaded unless a station reset is pending or history playback is running,
			// but the loop still sleeps either way.
			if (StationMonitor.isResetPending() || QuakeHistory.isActive()) {
				Date date = new Date();
				FetchResult fetchresult = FetchResult.Other;
				if (QuakeHistory.isActive()) {
					// History mode moves the clock back by the playback offset and applies neither
					// the NTP offset nor the lag.
					date.setTime(date.getTime() - QuakeHistory.getOffsetMillis());
					if (QuakeHistory.isPinnedState()) {
						// Files live under data/<date>/acmap_s/ and are named by the 14-digit
						// timestamp. On macOS the path is made absolute from user.dir.
						String dataDir = "./data/";
						if (ScaleUtil.isMacOs())
							dataDir = (new StringBuilder()).append(System.getProperty("user.dir")).append("/data/").toString();
						String relativePath;
						// Outside replay mode the GIF is loaded, and replay mode reads the .bin
						// file instead.
						if (!Main.replayMode) {
							StationMonitor.loadAcmapImageFile((new StringBuilder()).append(dataDir).append(QuakeHistory.getDateString()).append("/acmap_s/")
									.append(fileTimeFormat.format(date)).append(".acmap_s.gif").toString(), date.getTime());
						} else {
							relativePath = (new StringBuilder()).append(QuakeHistory.getDateString()).append("/acmap_s/").append(fileTimeFormat.format(date))
									.append(".acmap_s.bin").toString();
							StationMonitor.updateFromAcmapFile((new StringBuilder()).append(dataDir).append(relativePath).toString(), date.getTime());
						}
					} else {
						String url = RealtimeImages.buildUrl(date, Settings.getConfig().getServerChoice(), DataKind.pga_s);
						fetchresult = StationMonitor.fetchAcmapImage(url, date.getTime());
					}
				} else {
					// With an NTP offset of 200 and a lag of 1000, the request targets 800 ms
					// before the local clock.
					date.setTime(date.getTime() + TimeSync.getNtpOffset() - requestLagMillis);
					// Choices 2 and up fetch only on even seconds, floored to a 2 s boundary, so
					// 6999 ms becomes 6000. Choices 0 and 1 fetch every second.
					if (date.getTime() / 1000L % 2L == 0L || Settings.getConfig().getServerChoice() <= 1) {
						if (Settings.getConfig().getServerChoice() >= 2) {
							date.setTime((date.getTime() / 2000L) * 2000L);
						}
						String url = RealtimeImages.buildUrl(date, Settings.getConfig().getServerChoice(), DataKind.pga_s);
						fetchresult = StationMonitor.fetchAcmapImage(url, date.getTime());
					}
				}
				// fetchresult stays Other on the file paths and on skipped odd seconds. History
				// mode therefore always refreshes the maps, while a skipped odd live second
				// neither logs nor refreshes.
				boolean fetched = fetchresult == FetchResult.OK;
				if (!fetched && !QuakeHistory.isActive()) {
					if (date.getTime() / 1000L % 2L == 0L || Settings.getConfig().getServerChoice() <= 1)
						TimeSync.addSecondaryRecord(new StatusRecord(1, fetchresult, date.getTime()));
				} else {
					MainFrame.updateMapsIfIdle((new StringBuilder()).append(displayFormat.format(date)).toString());
				}
			}
			int lagChange = lagMillis - requestLagMillis;
			long serverTime = System.currentTimeMillis() + TimeSync.getNtpOffset();
			long laggedServerTime = serverTime - lagMillis;
			long elapsed = System.currentTimeMillis() - currentTimeMillis;
			// A pass that already took a second or more loops straight away without sleeping.
			if (elapsed >= 1000 + lagChange) {
				continue;
			}
			try {
				// Wakes on the next whole second of lagged server time. If laggedServerTime % 1000 is 300, it
				// sleeps 700 ms.
				Thread.sleep(1000L - laggedServerTime % 1000L);
			} catch (InterruptedException interruptedexception) {
				interruptedexception.printStackTrace();
			}
		} while (true);
	}

}
