package net.dranono.app;

import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;

/**
 * Closes a player's clip once it has stopped, freeing the line.
 */
final class SoundLineListener implements LineListener {
	private SoundPlayer player;

	SoundLineListener(SoundPlayer soundPlayer) {
		player = soundPlayer;
	}

	@Override
	public final void update(LineEvent event) {
		if (event.getType() == LineEvent.Type.STOP) {
			player.clip.close();
		}
	}
}
