/*
 * Plays one sound file once, on its own thread, when started, and does nothing while muted. On
 * macOS it hands the file to the afplay process with a derived volume and never sets clip.
 * Elsewhere it opens a Clip on the configured mixer, sets its master gain from the volume setting
 * and starts it, attaching a SoundLineListener that receives this player.
 */
package net.dranono.app;

import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.UnsupportedAudioFileException;

public final class SoundPlayer extends Thread {

	private String path;

	protected SoundPlayer(String path) {
		super("sound"); this.path = path;
	}
	
	/**
	 * Package-visible so AlertSounds can stop it or change its gain; null until run opens a line.
	 */
	Clip clip;

	@Override
	public final void run() {
		if (Settings.getConfig().isMuted()) return;
		
		if (ScaleUtil.isMacOs()) {
			try {
				// Converts the volume setting to afplay's scale, e.g. 0 gives 10/12 ≈ 0.83 and -6
				// gives 8/12 ≈ 0.67.
				float gain = (10.0f + Settings.getConfig().getVolume() / 3.0f) / 12.0f;
				Runtime.getRuntime().exec(new String[] {"afplay", "-v", String.valueOf(gain), path});
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			return;
		}
				
		AudioInputStream s = null;
		try {
			s = AudioSystem.getAudioInputStream(new File(path));
		} catch (UnsupportedAudioFileException ex2) {
			ex2.printStackTrace();
			return;
		} catch (IOException ex3) {
			ex3.printStackTrace();
			return;
		}
		
		Mixer.Info[] mixerInfos = AudioSystem.getMixerInfo();

		try {
			// Mixer index 0 or an index beyond the installed mixers falls back to the system
			// default clip.
			if (Settings.getConfig().getMixerIndex() >= mixerInfos.length || Settings.getConfig().getMixerIndex() == 0) {
				clip = AudioSystem.getClip();
			} else {
				clip = AudioSystem.getClip(mixerInfos[Settings.getConfig().getMixerIndex()]);
			}

			clip.addLineListener(new SoundLineListener(this));

			clip.open(s); FloatControl v = (FloatControl)clip.getControl(FloatControl.Type.MASTER_GAIN); v.setValue(Settings
															.getConfig()
															  		.getVolume());
			clip.start();

		} catch (LineUnavailableException ex) {
			ex.printStackTrace(); return;
		} catch (IOException ex) {
			ex.printStackTrace(); return;
		} finally {
			// Clip.open has already loaded the audio, so the stream is closed on every path after
			// it was opened.
			try { s.close(); } catch (IOException ex) { ex.printStackTrace(); }
		}
	}
}
