/*
 * Runs once at startup. When the config asks for a welcome, it saves the settings and shows one of
 * two dialogs over MainFrame. Users upgrading from an old version who need the feed migration get
 * the migration prompt. Everyone else gets the welcome text, with an offer to open the changelog
 * in the browser.
 */
package net.dranono.app;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.JOptionPane;

import net.dranono.feed2.FeedMigration;
import net.dranono.feed2.Shutdown;
import net.dranono.gui.Lang;
import net.dranono.gui.MenuActions;
import net.dranono.window.MainFrame;

final class WelcomeThread extends Thread {

    @Override
    public void run() {
        Settings.loadVersionInfo();

        if (Settings.getConfig().isShowWelcome()) {
            Settings.getConfig();
            Settings.save();

            if (FeedMigration.isRequired() && Settings.getConfig().getLastVersion() != null
                    && Integer.parseInt(Settings.getConfig().getLastVersion().replace(".", "")) <= 181) {
                FeedMigration.prepare();
                int n = JOptionPane.showConfirmDialog(MainFrame.instance, Lang.get("welcome182"),
                        Lang.get("importantInfo"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
                if (n == JOptionPane.YES_OPTION) {
                    boolean updateStatus = FeedMigration.apply(true);
                    // After a successful migration, the changes are applied and the app shuts down
                    // through Shutdown.
                    if (updateStatus) {
                        MenuActions.applyChanges();
                        Shutdown.prepare(false);
                        Shutdown.execute();
                    }
                }
            } else {
                int n = JOptionPane.showConfirmDialog(MainFrame.instance,
                        String.format(Lang.get("welcomeText"), Settings.getVersion()), Lang.get("welcome"),
                        JOptionPane.YES_NO_OPTION);
                if (n == JOptionPane.YES_OPTION) {
                    try {
                        // Language 0 opens one changelog page and any other language opens the
                        // second. Browse failures are ignored.
                        if (Settings.getConfig().getLanguage() == 0) {
                            Desktop.getDesktop().browse(new URI("https://app.example/changelog.html"));
                        } else {
                            Desktop.getDesktop().browse(new URI("https://app.example/en/changelog.html"));
                        }
                    } catch (URISyntaxException | IOException e) {

                    }
                }
            }
        }
    }
}
