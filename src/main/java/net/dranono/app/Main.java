/*
 * Entry point: it reads command-line flags, redirects error output, then has startApp set up look
 * and feel, proxies, fonts and static data loaders in a fixed order before building the UI on the
 * Swing event thread. It starts the long-running worker threads and keeps the restartable ones in
 * static fields that ThreadWatchdogTask reads and replaces. It then schedules the periodic timer
 * tasks.
 */
package net.dranono.app;

import com.formdev.flatlaf.FlatDarkLaf;
import com.formdev.flatlaf.FlatLaf;

import java.awt.EventQueue;
import java.awt.Font;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Enumeration;
import java.util.List;
import java.util.Timer;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.plaf.FontUIResource;

import net.dranono.history.QuakeHistory;
import net.dranono.model.Catalog;
import net.dranono.window.MainFrame;

public class Main {
	/**
	 * Live worker threads; ThreadWatchdogTask swaps in a new instance when one has died.
	 */
	static AcmapRecorder acmapRecorder;
	static SeismicPollThread pollThread;
	static AlertPoller alertPoller;
	static ClockThread clockThread;
	static SyncThread syncThread;
	static TimeSync timeSync;
	public static boolean debugMode = false;
	public static boolean replayMode = false;

	static {
		MainFrame.class.getClassLoader();
	}

	public static void main(final String[] args) {

		if (args.length > 0) {

			for (String arg : args) {
				if (arg.equalsIgnoreCase("-debug")) {
					System.out.println(arg);
					debugMode = true;
				}
				// Flags match case-insensitively and unknown arguments are ignored. "-replay" also
				// turns on debug mode.
				if (arg.equalsIgnoreCase("-replay")) {
					System.out.println(arg);
					replayMode = true;
					debugMode = true;
				}
			}
		}

		// Outside debug mode, stderr goes to errors.log, so stack traces printed across the app
		// land in that file. On macOS the path is built from user.dir.
		if (!debugMode) {
			try {
				if (System.getProperty("os.name").toLowerCase().indexOf("mac os x") != -1) {
					System.setErr(new PrintStream(System.getProperty("user.dir") + "/" + "errors.log"));
				} else {
					System.setErr(new PrintStream("errors.log"));
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}

		startApp();
	}

	private static void startApp() {
		FlatLaf.registerCustomDefaultsSource("net.dranono.mainWindow");
		FlatDarkLaf.setup();
		System.setProperty( "flatlaf.useWindowDecorations", "false" );


		// Settings must load here, because the proxy and font choices below read its config.
		Settings.ensureLoaded();

		System.setProperty("http.keepAlive", "true");
		System.setProperty("java.net.useSystemProxies", "" + Settings.getConfig().isUseSystemProxies());

		System.setProperty("awt.useSystemAAFontSettings", "on");

		List<Proxy> pList = null;
		try {
			// Asks the default selector which proxies it would use for a sample http URI.
			pList = ProxySelector.getDefault().select(new URI("http://foo/bar"));
		} catch (URISyntaxException e1) {
			e1.printStackTrace();
		}

		if (null != pList) {
			for (Proxy proxy : pList) {
				SocketAddress addr = proxy.address();
				InetSocketAddress sAddr;
				// DIRECT entries have no address and are skipped. If several proxies have one, the
				// last sets http.proxyHost and http.proxyPort.
				if (addr != null) {
					sAddr = (InetSocketAddress) addr;
					if (Settings.getConfig().isUseSystemProxies()) {
						System.setProperty("http.proxyHost", sAddr.getHostName());
						System.setProperty("http.proxyPort", Integer.toString(sAddr.getPort()));
					}
				}
			 }
		}

		// The startup time printed below covers font loading through thread start.
		long startTime = System.currentTimeMillis();

		// Initialize vital static libraries
		FontLoader.loadFonts();
		net.dranono.feed2.FeedMigration.init();
		WindowConfig.ensureLoaded();
		net.dranono.modules.ModuleSetup.init();

		FontUIResource mFont;
		try {
			// setLookAndFeel resets the UIManager defaults, so the font override must come after
			// it.
			UIManager.setLookAndFeel(new com.formdev.flatlaf.FlatDarkLaf());

			UIManager.put("TitlePane.unifiedBackground", false);
			// Language 0 uses the bold M+ 2p font registered by FontLoader at size 12. Any other
			// language uses plain Roboto at 13.
			if (Settings.getConfig().getLanguage() == 0) {
				mFont = new FontUIResource("M+ 2p", Font.BOLD, 12);
				applyFont(mFont);
			} else {
				mFont = new FontUIResource("Roboto", Font.PLAIN, 13);
				applyFont(mFont);
			}
		} catch (UnsupportedLookAndFeelException e) {
			e.printStackTrace();
		}
		Catalog.loadRegions();
		QuakeHistory.reloadDatabase();
		net.dranono.modules.ModuleRegistry.load();
		net.dranono.region.RegionIndex.load();
		net.dranono.stations.StationMonitor.loadStations();
		net.dranono.map.MapHelper.load();
		net.dranono.tsunami.TsunamiForecast.init();
		net.dranono.tsunami.TsunamiOverride.init();
		net.dranono.quake.TravelTimes.load();

		// Actually start the app
		EventQueue.invokeLater(new StartupTask());
		net.dranono.window.StartupHelper.init();

		// Background threads
		clockThread = new ClockThread();
		syncThread = new SyncThread();
		acmapRecorder = new AcmapRecorder();
		pollThread = new SeismicPollThread();
		alertPoller = new AlertPoller();

		clockThread.start();
		syncThread.start();
		acmapRecorder.start();
		pollThread.start();
		alertPoller.start();

		long endTime = System.currentTimeMillis();
		long elapsed = endTime - startTime;
		System.out.println("Startup time " + elapsed);

		// Each Timer owns its own thread, so a slow task delays only its own schedule. Delays and
		// periods are in milliseconds; for example, data refresh runs now and then every 30 s.
		Timer dataRefreshTimer = new Timer();
		dataRefreshTimer.schedule(new DataRefreshTask(), 0, 30000);
		Timer tsunamOverrideTimer = new Timer();
		tsunamOverrideTimer.schedule(new TsunamiFileCheckTask(), 5000, 30000);

		Timer gcTimer = new Timer();
		gcTimer.schedule(new GcTask(), 60000, 60000);

		Timer maintenanceTimer = new Timer();
		maintenanceTimer.schedule(new MaintenanceTask(), 0, 600000);

		// TimeSync must exist before the watchdog timer is scheduled, because the watchdog's first
		// run, at delay 0, reads Main.timeSync.
		timeSync = new TimeSync();
		timeSync.start();
		WelcomeThread welcomeThread = new WelcomeThread();
		welcomeThread.start();

		Timer threadWatchdogTimer = new Timer();
		threadWatchdogTimer.schedule(new ThreadWatchdogTask(), 0, 10000);

		Timer periodicCheckTimer = new Timer();
		periodicCheckTimer.schedule(new PeriodicCheckTask(), 0, 2000);
	}

	/**
	 * Replaces every UIManager default whose value is a FontUIResource with the given font. Fonts
	 * stored as a plain Font are left unchanged.
	 */
	public static void applyFont(FontUIResource mFont) {
		Enumeration keys = UIManager.getDefaults().keys();
		while (keys.hasMoreElements()) {
			Object key = keys.nextElement();
			Object value = javax.swing.UIManager.get(key);
			if (value instanceof FontUIResource) {
				UIManager.put(key, mFont);
			}
		}
	}

	/**
	 * The name 002 calls applyFont by.
	 */
	public static void setUIFont(FontUIResource mFont) {
		applyFont(mFont);
	}
}
