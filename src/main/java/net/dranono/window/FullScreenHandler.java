package net.dranono.window;

import com.apple.eawt.AppEvent.FullScreenEvent;
import com.apple.eawt.FullScreenListener;

/**
 * macOS only: lays the window out again when it enters or leaves native full screen.
 */
final class FullScreenHandler implements FullScreenListener {

    @Override
    public final void windowEnteredFullScreen(FullScreenEvent e) {
        MainFrame.relayoutWindow();
    }

    @Override
    public final void windowExitedFullScreen(FullScreenEvent e) {
        MainFrame.relayoutWindow();
    }
}
