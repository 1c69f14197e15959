package net.dranono.window;

import com.apple.eawt.AppEvent.AppReOpenedEvent;
import com.apple.eawt.AppReOpenedListener;

/**
 * macOS only: shows the window hidden on close again when the Dock icon is clicked.
 */
final class AppEventListenerImpl implements AppReOpenedListener {

    @Override
    public final void appReOpened(AppReOpenedEvent e) {
        MainFrame.showWindow();
    }
}
