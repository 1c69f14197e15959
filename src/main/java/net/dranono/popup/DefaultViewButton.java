/*
 * An image button for the overlay's map view; a click makes that overlay's map view reset its
 * layout.
 */
package net.dranono.popup;

import java.awt.Image;

final class DefaultViewButton extends ImageButton {
	private OverlayPanel overlay;

	DefaultViewButton(OverlayPanel overlay, float scale, Image bgimage, int labeloffsetx, int labeloffsety,
			int labelwidth, int labelheight) {
		super(scale, bgimage, 4, 2, 17, 17);
		this.overlay = overlay;
	}

	@Override
	final void onClick() {
		overlay.mapView.resetLayout();
	}

}
