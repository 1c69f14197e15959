package net.dranono.tsunami;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import net.dranono.app.AlertSounds;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tsunami grades set by hand in tsunami.json, an object of area name to grade, e.g.
 * {"宮城県": 3, "岩手県": 2}. Areas not named have grade 0. A higher level sounds its alert, and
 * the end of the warning the lifted one.
 */
public final class TsunamiOverride {
	
	public static void init() {
		setGrades(new JSONObject());
	}
	
	public static void load(String path) {
		try {
			setGrades(new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)));
		} catch (IOException | JSONException e) {
			e.printStackTrace();
		}
	}
	
	public static void clear() {
		setGrades(new JSONObject());
	}
	
	private static void setGrades(JSONObject grades) {
		int before = TsunamiWarningService.getWarningLevel();
		for (TsunamiArea area : TsunamiAreaRegistry.getAreas()) {
			area.grade = Math.max(0, Math.min(3, grades.optInt(area.name, 0)));
		}
		int after = TsunamiWarningService.getWarningLevel();
		if (after > before) {
			AlertSounds.playTsunami(after);
		} else if (after == 0 && before > 0) {
			AlertSounds.playTsunamiLifted();
		}
	}
}
