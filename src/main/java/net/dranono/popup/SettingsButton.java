/*
 * An image button on the overlay's map view whose click calls ActionDispatcher.openSettings to
 * open the settings.
 */
package net.dranono.popup;

import java.awt.Image;

import net.dranono.mapsettings.ActionDispatcher;

final class SettingsButton extends ImageButton {
	SettingsButton(OverlayPanel overlay, float scale, Image bgimage, int labeloffsetx, int labeloffsety,
			int labelwidth, int labelheight) {
		super(scale,bgimage, 4, 2,
				17, 17);
	}
	@Override
	final void onClick() {
		ActionDispatcher.openSettings();
	}

}
