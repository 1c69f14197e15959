/*
 * Compile stand-in for macOS's com.apple.eawt (gone from JDK 9+). The program calls it only on
 * macOS paths (behind ScaleUtil.isMacOs()); it holds only the members the program calls.
 */
package com.apple.eawt;

public interface QuitHandler {
    void handleQuitRequestWith(AppEvent.QuitEvent e, QuitResponse response);
}
