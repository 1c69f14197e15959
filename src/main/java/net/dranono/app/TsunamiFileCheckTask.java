/*
 * Timer task that, until shutdown is done, loads tsunami.json from the working directory into
 * TsunamiOverride. When the file cannot be opened, it clears the override instead.
 */
package net.dranono.app;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.TimerTask;

import net.dranono.feed2.Shutdown;
import net.dranono.tsunami.TsunamiOverride;

final class TsunamiFileCheckTask extends TimerTask {

    public void run() {
        if (!Shutdown.isDone()) {
            String tsuLocation = "./tsunami.json";

            // On macOS the path is built from user.dir instead of the relative "./".
            if (ScaleUtil.isMacOs()) {
                tsuLocation = System.getProperty("user.dir") + "/" + "tsunami.json";
            }

            try {
                File jsonFile = new File(tsuLocation);
                // Opening the stream checks that the file exists and is readable. If it is not,
                // FileNotFoundException, an IOException, leads to clear().
                FileInputStream inputStream = new FileInputStream(jsonFile);
                InputStreamReader inputStreamReader;
                inputStreamReader = new InputStreamReader(inputStream, "UTF-8");

                BufferedReader streamReader = new BufferedReader(inputStreamReader);
                streamReader.close();
                TsunamiOverride.load(tsuLocation);
            } catch (IOException e) {
                try {
                    TsunamiOverride.clear();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }
}
