/*
 * Converts seismic intensity values to a 0..9 index and turns that index into a display label, a
 * fill color and a text color. estimateIntensity passes station data through
 * Station2.estimateIntensity and then toIndex, and parseLevel turns a level string into the same
 * index. The display tables are read at intensity + 1, so -1 has its own entry; parseLevel returns
 * -1 for unknown strings.
 */
package net.dranono.app;

import java.awt.Color;
import java.util.Locale;

public final class Intensity
{
	/**
	 * Each entry is read at intensity + 1, so -1 selects the first entry and 9 selects the last.
	 * All three tables hold 11 entries and must stay the same length.
	 */
	private static String[] labels = {"?", "0", "1", "2", "3", "4", "5", "5", "6", "6", "7"};
	/**
	 * Each text color is drawn over the fill color in the same slot. For example, slot 5
	 * (intensity 4) pairs dark text with the (255, 224, 93) fill.
	 */
	private static Color[] textColors;
	private static Color[] fillColors;
			
	static {
		textColors = new Color[] {new Color(255, 255, 255), new Color(150, 150, 150), new Color(255, 255, 255),
				new Color(255, 255, 255), new Color(255, 255, 255), new Color(8, 8, 8),
				new Color(8, 8, 8), new Color(8, 8, 8), new Color(255, 255, 255),
				new Color(255, 255, 255), new Color(255, 255, 255)};
		
		fillColors = new Color[] {new Color(57, 59, 59), new Color(255, 255, 255), new Color(107, 120, 120), 
			new Color(30, 110, 230), new Color(50, 180, 100), new Color(255, 224, 93), 
			new Color(255, 170, 19), new Color(239, 112, 15), new Color(230, 0, 0), 
			new Color(160, 0, 0), new Color(93, 0, 144)};
	}
	
	/**
	 * Estimate the seismic intensity index of a data point.
	 *
	 * @param data station data values
	 * @param index of data point
	 * @return intensity index in 0..9, 0 when below the thresholds
	 */
	public static byte estimateIntensity(float[] data, int index)
	{
		double result;
		// A point is estimated only when data[2] exceeds 0.1, data[1] exceeds 0.75 and index
		// passes the check on index % 352 and index / 352. Any other point reads as 0.
		if (data[2] > 0.1 && data[1] > 0.75 && (index % 352 <= 165 || index / 352 <= 350))
		{
			result = net.dranono.map.Station2.estimateIntensity(data);
			// A result below 0.5 gives 0, the same as the first case in toIndex.
			if (result < 0.5)
				return 0;
			return (byte) toIndex((float) result);
		}
		return 0;
	}
	
	public static Color fillColor(int intensity) {
		// Valid input is -1..9. Any other value throws ArrayIndexOutOfBoundsException here, in
		// textColor and in label.
		return fillColors[intensity + 1];
	}
	
	public static Color textColor(int intensity) {
		return textColors[intensity + 1];
	}
	
	public static String label(int intensity) {
		return labels[intensity + 1];
	}
	
	/**
	 * getColor, getTextColor and getLabel only forward to the shorter names.
	 */
	public static Color getColor(int intensity) {
		return fillColor(intensity);
	}
	
	public static Color getTextColor(int intensity) {
		return textColor(intensity);
	}
	
	public static String getLabel(int intensity) {
		return label(intensity);
	}
	
	public static int toScale(float jma) {
		return toIndex(jma);
	}
	
	/**
	 * Each band includes its lower bound and excludes its upper bound. For example, 4.7 falls in
	 * [4.5, 5.0) and gives 5, 3.5 gives 4, and 6.5 or above gives 9. NaN fails every comparison
	 * and reaches the final return 0.
	 */
	public static int toIndex(float jma) {
		if (jma < 0.5f) return 0;
		if (jma >= 6.5f) return 9;
		if (jma >= 6.0f && jma < 6.5f) return 8;
		if (jma >= 5.5f && jma < 6.0f) return 7;
		if (jma >= 5.0f && jma < 5.5f) return 6;
		if (jma >= 4.5f && jma < 5.0f) return 5;
		if (jma >= 3.5f && jma < 4.5f) return 4;
		if (jma >= 2.5f && jma < 3.5f) return 3;
		if (jma >= 1.5f && jma < 2.5f) return 2;
		if (jma >= 0.5f && jma < 1.5f) return 1;
		return 0;
	}
	
	/**
	 * Returns the lower bound of each index's band in toIndex, so toIndex(indexToValue(i)) == i
	 * for 1..9. An index of 0 or one out of range gives 0f.
	 */
	public static float indexToValue(int index) {
		switch (index) {
			case 1: return 0.5f;
			case 2: return 1.5f;
			case 3: return 2.5f;
			case 4: return 3.5f;
			case 5: return 4.5f;
			case 6: return 5.0f;
			case 7: return 5.5f;
			case 8: return 6.0f;
			case 9: return 6.5f;
			default: break;
		}
		return 0f;
	}
	
	/**
	 * Rounds to two decimals, then cuts to one decimal without rounding again. For example, 2.96
	 * becomes "2.96" and then "2.9", while 2.999 becomes "3.00" and then "3.0". Negative values
	 * keep one more character for the sign, so -0.5 gives "-0.5".
	 */
	public static String formatValue(double jma) {
		if (jma < 0.0) return String.format(Locale.US, "%.02f", jma).substring(0, 4);
		return String.format(Locale.US, "%.02f", jma).substring(0, 3);
	}
	
	/**
	 * The tests run in order, and a later match overwrites an earlier one, so a string containing
	 * both 1 and 4 ends at 4. Because '@' is read as '+', "6@" gives 8. A string that matches
	 * nothing returns -1, which label() shows as "?".
	 */
	public static int parseLevel(String level) {
		int resultLvl = -1;
		level = level.replace("@", "+");
		if (level.compareTo("0") == 0) resultLvl = 0;
		if (level.contains("1")) resultLvl = 1;
		if (level.contains("2")) resultLvl = 2;
		if (level.contains("3")) resultLvl = 3;
		if (level.contains("4")) resultLvl = 4;
		if (level.compareTo("5弱") == 0 || level.compareTo("5-") == 0) resultLvl = 5;
		if (level.compareTo("5強") == 0 || level.compareTo("5+") == 0) resultLvl = 6;
		if (level.compareTo("6弱") == 0 || level.compareTo("6-") == 0) resultLvl = 7;
		if (level.compareTo("6強") == 0 || level.compareTo("6+") == 0) resultLvl = 8;
		if (level.compareTo("7") == 0) resultLvl = 9;
		return resultLvl;
	}
}
