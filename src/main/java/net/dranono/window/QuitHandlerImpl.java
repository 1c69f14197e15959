package net.dranono.window;

import com.apple.eawt.AppEvent.QuitEvent;
import com.apple.eawt.QuitHandler;
import com.apple.eawt.QuitResponse;

import net.dranono.feed2.Shutdown;

/**
 * A custom quit event listener to override the default Quit menu event
 */
final class QuitHandlerImpl implements QuitHandler {
	@Override
	public final void handleQuitRequestWith(QuitEvent e, QuitResponse response) {
        // Cleanup must finish before performQuit lets the quit go ahead.
        Shutdown.cleanUp();
        response.performQuit();
	}
}
