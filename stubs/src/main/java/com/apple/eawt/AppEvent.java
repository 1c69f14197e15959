/*
 * Compile stand-in for macOS's com.apple.eawt (gone from JDK 9+). The program calls it only on
 * macOS paths (behind ScaleUtil.isMacOs()); it holds only the members the program calls.
 */
package com.apple.eawt;

public abstract class AppEvent extends java.util.EventObject {

    AppEvent() {
        super(Application.getApplication());
    }

    public static class AboutEvent extends AppEvent {
    }

    public static class PreferencesEvent extends AppEvent {
    }

    public static class QuitEvent extends AppEvent {
    }

    public static class AppReOpenedEvent extends AppEvent {
    }

    public static class FullScreenEvent extends AppEvent {
    }
}
