package net.dranono.window;

import java.awt.AWTException;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;

import net.dranono.gui.Lang;

/**
 * The window's icon in the system tray, with "show" and "exit" items; clicking the icon shows the
 * window.
 */
final class TrayController {

    private static TrayController controller;

    private TrayIcon icon;

    /**
     * Sets the tray up for the exit-on-close behaviour, which has no icon: removes one added
     * before.
     */
    static void setup() {
        if (controller != null) {
            SystemTray.getSystemTray().remove(controller.icon);
            controller = null;
        }
    }

    /**
     * Adds the tray icon, once.
     */
    static void addIcon() {
        if (controller != null) {
            return;
        }
        TrayController tray = new TrayController();
        tray.icon = new TrayIcon(Toolkit.getDefaultToolkit().getImage(TrayController.class.getClassLoader().getResource("icon-16x16.png")), "DranoNo");
        tray.icon.setImageAutoSize(true);
        PopupMenu menu = new PopupMenu();
        MenuItem show = new MenuItem(Lang.get("trayShow"));
        show.addActionListener(new ShowWindowListener(tray));
        menu.add(show);
        MenuItem exit = new MenuItem(Lang.get("trayExit"));
        exit.addActionListener(e -> MainFrame.exit());
        menu.add(exit);
        tray.icon.setPopupMenu(menu);
        tray.icon.addActionListener(new ShowWindowListener(tray));
        try {
            SystemTray.getSystemTray().add(tray.icon);
            controller = tray;
        } catch (AWTException e) {
            e.printStackTrace();
        }
    }
}
