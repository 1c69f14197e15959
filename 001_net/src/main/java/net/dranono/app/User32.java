package net.dranono.app;

import com.sun.jna.Native;
import com.sun.jna.win32.StdCallLibrary;

//For Windows specific functions
public interface User32 extends StdCallLibrary {

    /**
     * Loaded when the interface is first initialized; the load fails where no user32 library
     * exists, so it is used only on Windows.
     */
    User32 user32 = (User32) Native.load("user32", User32.class);
}
