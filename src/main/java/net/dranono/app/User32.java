package net.dranono.app;

import com.sun.jna.Native;
import com.sun.jna.platform.win32.WinDef;
import com.sun.jna.win32.StdCallLibrary;

//For Windows specific functions
public interface User32 extends StdCallLibrary {

    /**
     * Loaded when the interface is first initialized; the load fails where no user32 library
     * exists, so it is used only on Windows.
     */
    User32 user32 = (User32) Native.load("user32", User32.class);

    /**
     * Posts a message to a window (or to all, with HWND_BROADCAST) without waiting for it.
     */
    void PostMessageA(WinDef.HWND hWnd, int msg, WinDef.WPARAM wParam, WinDef.LPARAM lParam);
}
