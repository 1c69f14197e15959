package net.dranono.window;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;

import net.dranono.app.WindowConfig;

/**
 * Listens to window change events (particularly, maximize and minimize) and
 * triggers the resulting persistence events. 
 *
 */
final class WindowStateHandler implements WindowStateListener {
	private MainFrame window;

	WindowStateHandler(MainFrame mainFrame) {
		window = mainFrame;
	}

	@Override
	public final void windowStateChanged(WindowEvent event) {
		// The overlay and maps are resized on every state change, before the new state is
		// examined.
		window.overlay.setBounds(0, 0,
				MainFrame.mainMap.getWidth(), MainFrame.mainMap.getHeight());
		MainFrame.layoutMaps();

		int newState = event.getNewState();
		// The secondary map's preferred size is cleared to 0 x 0 on every change.
		MainFrame.secondaryMap.setPreferredSize(new Dimension());

		// 7 is ICONIFIED (1) combined with MAXIMIZED_BOTH (6). Any other state outside full screen
		// becomes the restore target and is persisted.
		if (newState != Frame.ICONIFIED && newState != 7
				&& !window.fullScreen) {
			window.savedState = (newState);
			WindowConfig.getSettings().setExtendedState(newState);
			return;
		}

		// Minimizing with a close behavior above 0 hides the window. In full screen nothing is
		// saved or hidden.
		if (net.dranono.app.Settings.getConfig().getCloseBehavior() > 0
				&& !window.fullScreen) {
			// we are minimizing the main form
			window.setVisible(false);
		}
	}
}
