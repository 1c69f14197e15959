/*
 * Compile stand-in for macOS's com.apple.eawt (gone from JDK 9+). The program calls it only on
 * macOS paths (behind ScaleUtil.isMacOs()); it holds only the members the program calls.
 */
package com.apple.eawt;

public class Application {

    private static final Application application = new Application();

    public static Application getApplication() {
        return application;
    }

    public void requestToggleFullScreen(java.awt.Window window) {
    }

    public void setAboutHandler(AboutHandler handler) {
    }

    public void setPreferencesHandler(PreferencesHandler handler) {
    }

    public void addAppEventListener(AppEventListener listener) {
    }

    public void setQuitHandler(QuitHandler handler) {
    }
}
