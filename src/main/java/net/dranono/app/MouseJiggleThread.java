/*
 * One-shot task that uses Robot to move the mouse pointer to where it already is. When the pointer
 * position is unavailable on Windows, it first broadcasts a system command to every top-level
 * window through User32, then retries the move. The shared ScaleUtil.broadcasting flag stops a
 * second thread from starting another broadcast while one runs.
 */
package net.dranono.app;

import com.sun.jna.platform.win32.WinDef;
import com.sun.jna.platform.win32.WinUser;

import java.awt.AWTException;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.awt.Robot;

final class MouseJiggleThread extends Thread {

    @Override
    public void run() {
        // Does nothing only on Windows while a broadcast is already running.
        if ((ScaleUtil.isWindows() && !ScaleUtil.broadcasting) || ScaleUtil.isWindows() == false) {

            try {
                PointerInfo pointer = MouseInfo.getPointerInfo();
                // getPointerInfo can return null. In that case the Windows path below is tried; on
                // other systems nothing happens.
                if (pointer != null) {

                    Point point = pointer.getLocation();
                    double coordX = point.getX();
                    double coordY = point.getY();

                    Robot robot = new Robot();

                    robot.mouseMove((int) coordX, (int) coordY);

                } else {
                    if (ScaleUtil.isWindows() && !ScaleUtil.broadcasting) {
                        if (ScaleUtil.user32 == null) {
                            ScaleUtil.user32 = User32.user32;
                        }
                        ScaleUtil.broadcasting = true;
                        // Twelve posts 500 ms apart, about six seconds in all; PostMessageA
                        // returns without waiting for the windows to handle each one.
                        for (int i = 0; i < 12; i++) {
                            User32 library = ScaleUtil.user32;
                            WinDef.HWND target = WinUser.HWND_BROADCAST;
                            library.PostMessageA(target, WinUser.WM_SYSCOMMAND, new WinDef.WPARAM(0xF170L), new WinDef.LPARAM(-1L));
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        ScaleUtil.broadcasting = false;

                        //Fallback to the Java method.
                        PointerInfo pointer2 = MouseInfo.getPointerInfo();
                        if (pointer2 != null) {
                            Point point = pointer2.getLocation();
                            double coordX = point.getX();
                            double coordY = point.getY();
                            Robot robot = new Robot();
                            robot.mouseMove((int) coordX, (int) coordY);
                        } else {
                            // If there is still no pointer after the broadcast, it gives up
                            // without moving.
                            return;
                        }
                    }
                }
            } catch (AWTException e) {
                e.printStackTrace();
            }
        }
    }
}
