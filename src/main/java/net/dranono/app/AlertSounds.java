/*
 * Plays alert sounds by building a path from the configured sound set and starting a new
 * SoundPlayer thread for each sound, so several sounds can overlap. Only the player made by
 * playEew1 is kept in the shared static field: playEew2 stops that clip before starting its own,
 * and applyVolume adjusts its gain. The notify and onAlert methods only forward to the play
 * methods or to ScaleUtil. On macOS every path is made absolute under the working directory.
 */
package net.dranono.app;

import javax.sound.sampled.FloatControl;

public class AlertSounds {

	/**
	 * Indexed by the intensity value passed to playInfo, so 0 selects "foreign" and, for example,
	 * 6 selects "5+".
	 */
	private static String[] intensityNames = {
		"foreign", "1", "2", "3", "4", "5-", "5+", "6-", "6+", "7"
	};
	
	/**
	 * Indexed by the configured voice gender, so only 0 and 1 are valid settings.
	 */
	private static String[] voiceNames = {"male", "female"};

	/**
	 * Null until playEew1 first runs, and after that it always refers to the most recent EEW1
	 * player.
	 */
	private static SoundPlayer player = null;

	public static void playEew1() {
		// Each call replaces the reference, so an earlier EEW1 sound keeps playing but can no
		// longer be stopped or re-leveled here.
		player = new SoundPlayer(basePath() + "sounds/" + Settings.getConfig().getSoundSet() + "/EEW1.wav");
		player.start();
	}

	public static void playEew2() {
		SoundPlayer newMain = new SoundPlayer(basePath() + "sounds/" + Settings.getConfig().getSoundSet() + "/EEW2.wav");
		if (player != null) {
			// The clip is set only once the player's thread has opened a line, so it can still be
			// null if that thread has not got that far, and it stays null on macOS, where afplay
			// is used.
			if (player.clip != null) {
				player.clip.stop();
			}
		}
		newMain.start();
	}

	public static void playEewCanceled() {
		SoundPlayer canceledPlayer = new SoundPlayer(basePath() + "sounds/" + Settings.getConfig().getSoundSet() + "/EEW_canceled.wav");
		canceledPlayer.start();
	}

	public static void playTsunami(int grade) {
		SoundPlayer player1 = new SoundPlayer(basePath() + "sounds/" + Settings.getConfig().getSoundSet() + "/Tsunami_" + grade + ".wav");
		player1.start();
	}

	public static void playTsunamiLifted() {
		SoundPlayer player1 = new SoundPlayer(basePath() + "sounds/" + Settings.getConfig().getSoundSet() + "/Tsunami_lifted.wav");
		player1.start();
	}

	public static void playPga1() {
		SoundPlayer player1 = new SoundPlayer(basePath() + "sounds/" + Settings.getConfig().getSoundSet() + "/PGA1.wav");
		player1.start();
	}

	public static void playPga2() {
		SoundPlayer player1 = new SoundPlayer(basePath() + "sounds/" + Settings.getConfig().getSoundSet() + "/PGA2.wav");
		player1.start();
	}

	public static void playShindo0() {
		SoundPlayer player1 = new SoundPlayer(basePath() + "sounds/" + Settings.getConfig().getSoundSet() + "/Shindo0.wav");
		player1.start();
	}

	public static void playShindo1() {
		SoundPlayer player1 = new SoundPlayer(basePath() + "sounds/" + Settings.getConfig().getSoundSet()+ "/Shindo1.wav");
		player1.start();
	}

	public static void playShindo2() {
		SoundPlayer player1 = new SoundPlayer(basePath() + "sounds/" + Settings.getConfig().getSoundSet() + "/Shindo2.wav");
		player1.start();
	}

	public static void playInfo(int seiscalType) {
		// Maps -1 to index 0, the "foreign" file; any value outside -1 to 9 would index past
		// intensityNames.
		if (seiscalType == -1) {
			seiscalType++;
		}
		// With voice disabled nothing is played.
		if (Settings.getConfig().isVoiceEnabled()) {
			SoundPlayer player1 = new SoundPlayer(basePath() + "sounds/" + Settings.getConfig().getSoundSet() + "/info/" + voiceNames[Settings.getConfig().getVoiceGender()] + "/" + intensityNames[seiscalType] + ".wav");
			player1.start();
		}
	}

	/**
	 * Sets the volume setting on the EEW1 clip if it is playing; later sounds read it when they
	 * start.
	 */
	public static void applyVolume() {
		if (player != null && player.clip != null && player.clip.isOpen()) {
			((FloatControl) player.clip.getControl(FloatControl.Type.MASTER_GAIN)).setValue(Settings.getConfig().getVolume());
		}
	}

	// The names 002 calls these by (as Notifier and AlertHandler), position for position.

	public static void notifyAcmap2() {
		playPga1();
	}

	public static void notifyAcmap3() {
		playPga2();
	}

	public static void notifyShindo1() {
		playShindo0();
	}

	public static void notifyShindo2() {
		playShindo1();
	}

	public static void notifyShindo3() {
		playShindo2();
	}

	public static void notifyQuake(int seiscalType) {
		playInfo(seiscalType);
	}

	public static void onAlert() {
		ScaleUtil.startKeepAlive();
	}

	private static String basePath() {
		String path = "";
		// On other systems the prefix is empty and paths stay relative to the working directory;
		// with user.dir "/opt/app" the EEW1 path becomes "/opt/app/sounds/<set>/EEW1.wav".
		if (System.getProperty("os.name").toLowerCase().indexOf("mac os x") != -1) {
			path = System.getProperty("user.dir") + "/";
		}
		return path;
	}
}
