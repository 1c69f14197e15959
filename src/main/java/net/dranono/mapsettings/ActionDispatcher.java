package net.dranono.mapsettings;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import net.dranono.app.Settings;
import net.dranono.map.StationMap;
import net.dranono.window.MainFrame;

/**
 * The actions behind the window's buttons and menus: the settings window (general, shaking and
 * history tabs), the about box, and applying changed settings. 001 calls it MenuActions.
 */
public class ActionDispatcher {

	private static JFrame settingsWindow;
	private static ShakingSettingsPanel shakingPanel;
	private static HistorySettingsPanel historyPanel;

	private static final ActionDispatcher dispatcher = new ActionDispatcher();

	/**
	 * Builds the settings window, hidden; closing it applies and saves the changes.
	 */
	public static void init() {
		settingsWindow = new JFrame(LocaleStrings.getString("settings"));
		settingsWindow.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		settingsWindow.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				applyChanges();
			}
		});
		buildTabs();
	}

	private static void buildTabs() {
		JTabbedPane tabs = new JTabbedPane();
		tabs.addTab(LocaleStrings.getString("generalTab"),
				new JScrollPane(new MapSettingsPanel(Settings.getConfig(), dispatcher)));
		tabs.addTab(LocaleStrings.getString("shakingTab"), new JScrollPane(shakingPanel = new ShakingSettingsPanel()));
		tabs.addTab(LocaleStrings.getString("historyTab"), new JScrollPane(historyPanel = new HistorySettingsPanel()));
		settingsWindow.setTitle(LocaleStrings.getString("settings"));
		settingsWindow.setContentPane(tabs);
		settingsWindow.pack();
	}

	public static void openSettings() {
		shakingPanel.syncWithSettings();
		settingsWindow.setLocationRelativeTo(MainFrame.instance);
		settingsWindow.setVisible(true);
		settingsWindow.toFront();
	}

	/**
	 * Opens the settings window, or closes it (applying the changes) when it is open.
	 */
	public static void toggleScreen() {
		if (settingsWindow.isVisible()) {
			applyChanges();
			settingsWindow.setVisible(false);
		} else {
			openSettings();
		}
	}

	/**
	 * What a click on the "no EEW feed" notice does: opens the settings.
	 */
	public static void performDefaultAction() {
		openSettings();
	}

	public static void showAbout() {
		JOptionPane.showMessageDialog(settingsWindow, String.format(LocaleStrings.getString("about"), Settings.getVersion()),
				"DranoNo", JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Saves the settings and applies those the window follows: keep on top, close behaviour and
	 * scale.
	 */
	public static void applyChanges() {
		// The radius shown on the maps from the settings goes with the settings window.
		shakingPanel.clearMapToggles();
		StationMap.setSelectedMode(-1);
		Settings.save();
		MainFrame.setTopMost(Settings.getConfig().isKeepOnTop());
		MainFrame.reapplyCloseBehavior();
		MainFrame.reloadLayout();
	}

	/**
	 * Redraws the maps after the history or replay state changed, and shows that state in the
	 * history tab (once the settings window is built).
	 */
	public static void refresh() {
		MainFrame.refreshAll();
		if (historyPanel != null) {
			historyPanel.showState();
		}
	}

	/**
	 * Rebuilds the settings window in the language just chosen.
	 */
	public final void dispatch() {
		buildTabs();
	}
}
