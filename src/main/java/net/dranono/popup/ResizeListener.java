/*
 * Calls Theme.refresh on every resize of the component it listens to; the overlay argument is not
 * kept.
 */
package net.dranono.popup;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class ResizeListener extends ComponentAdapter {
	ResizeListener(OverlayPanel overlay) {
	}

	@Override
	public final void componentResized(final ComponentEvent e) {
		Theme.refresh();
	}
}
