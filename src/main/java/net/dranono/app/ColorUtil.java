/*
 * Converts seismic intensity between float values, a 0–9 class index, display labels and colors.
 * An index of -1 means unknown. The three lookup tables hold 11 entries each and are read at
 * index+1, so -1 maps to element 0. The indices that parseIntensity and toIntensityIndex produce
 * are the ones getLabel, getIntensityColor and getLabelColor consume.
 */
package net.dranono.app;

import java.awt.Color;
import java.util.Locale;

import net.dranono.stations.SeismicStation;

public final class ColorUtil {

    /**
     * Returns class 0 unless realtime[2] exceeds 0.1, realtime[1] exceeds 0.75 and the grid test
     * passes. Otherwise it runs SeismicStation.fitValue through toIntensityIndex.
     */
    public static byte computeIntensity(float realtime[], int i) {
        byte intensity = 0;
        if (realtime[2] > 0.1D) {
            // i indexes a 352-wide grid: column limit or row limit
            int column = i % 352;
            if (realtime[1] > 0.75D && (column <= 165 || i / 352 <= 350)) {
                double fitted = SeismicStation.fitValue(realtime);
                // Fitted values below 0.5 return 0 here, the same class toIntensityIndex would
                // give.
                if (fitted < 0.5D) {
                    return 0;
                }
                intensity = (byte) toIntensityIndex((float) fitted);
            }
        }
        return intensity;
    }

    /**
     * Valid levels are -1 to 9. Any other level overruns the 11-entry table.
     */
    public static Color getIntensityColor(int level) {
        return intColors[level + 1];
    }

    public static Color getLabelColor(int level) {
        return adjColors[level + 1];
    }

    public static String getLabel(int level) {
        return adj[level + 1];
    }

    /**
     * Bands are one unit wide up to 4.5 and half a unit wide above it, so 5.2 falls in [5.0, 5.5)
     * and gives 6. NaN fails every comparison and reaches the final 0.
     */
    public static int toIntensityIndex(float intensity) {
        if (intensity < 0.5F) {
            return 0;
        } else if (intensity >= 6.5F) {
            return 9;
        } else if (intensity >= 6.0F && intensity < 6.5F) {
            return 8;
        } else if (intensity >= 5.5F && intensity < 6.0F) {
            return 7;
        } else if (intensity >= 5.0F && intensity < 5.5F) {
            return 6;
        } else if (intensity >= 4.5F && intensity < 5F) {
            return 5;
        } else if (intensity >= 3.5F && intensity < 4.5F) {
            return 4;
        } else if (intensity >= 2.5F && intensity < 3.5F) {
            return 3;
        } else if (intensity >= 1.5F && intensity < 2.5F) {
            return 2;
        } else if (intensity >= 0.5F && intensity < 1.5F) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Returns the lower bound of each band, so toIntensityIndex(getIntensityValue(k)) == k for 1
     * to 9; for example, 6 gives 5.0. Any other index gives 0.
     */
    public static float getIntensityValue(int levelIndex) {
        switch (levelIndex) {
            case 1:
                return 0.5F;

            case 2:
                return 1.5F;

            case 3:
                return 2.5F;

            case 4:
                return 3.5F;

            case 5:
                return 4.5F;

            case 6:
                return 5F;

            case 7:
                return 5.5F;

            case 8:
                return 6F;

            case 9:
                return 6.5F;

            default:
                return 0.0F;
        }
    }

    /**
     * Rounds to two decimals and then cuts to one shown decimal, so 1.27 becomes "1.27" and then
     * "1.2", and -0.46 becomes "-0.4". The minus sign uses the extra character.
     */
    public static String formatValue(double d) {
        if (d < 0.0D) {
            return String.format(Locale.US, "%.02f", d).substring(0, 4);
        } else {
            return String.format(Locale.US, "%.02f", d).substring(0, 3);
        }
    }

    /**
     * The tests run in order, and later matches overwrite earlier ones. Digits 1 to 4 match as
     * substrings, and the others match only exact text. "@" is read as "+", so "5@" gives 6.
     * Unmatched text gives -1, which shows the "?" label.
     */
    public static int parseIntensity(String text) {
        int shindo = -1;
        String str = text.replace("@", "+");
        if (str.compareTo("0") == 0) {
            shindo = 0;
        }
        if (str.contains("1")) {
            shindo = 1;
        }
        if (str.contains("2")) {
            shindo = 2;
        }
        if (str.contains("3")) {
            shindo = 3;
        }
        if (str.contains("4")) {
            shindo = 4;
        }
        if (str.compareTo("5弱") == 0 || str.compareTo("5-") == 0) {
            shindo = 5;
        }
        if (str.compareTo("5強") == 0 || str.compareTo("5+") == 0) {
            shindo = 6;
        }
        if (str.compareTo("6弱") == 0 || str.compareTo("6-") == 0) {
            shindo = 7;
        }
        if (str.compareTo("6強") == 0 || str.compareTo("6+") == 0) {
            shindo = 8;
        }
        if (str.compareTo("7") == 0) {
            shindo = 9;
        }
        return shindo;
    }

    /**
     * Labels are read at index+1, so both 5 classes show "5" and both 6 classes show "6".
     * adjColors and intColors use the same index+1 layout.
     */
    private static String adj[] = new String[]{"?", "0", "1", "2", "3", "4", "5", "5", "6", "6", "7"};
    private static Color adjColors[];
    private static Color intColors[];

    static {
        String signs[] = new String[]{"+", "-"};
        adjColors = (new Color[]{
                new Color(255, 255, 255), new Color(150, 150, 150), new Color(255, 255, 255), new Color(255, 255, 255), new Color(255, 255, 255),
                new Color(8, 8, 8), new Color(8, 8, 8), new Color(8, 8, 8), new Color(255, 255, 255), new Color(255, 255, 255),
                new Color(255, 255, 255)
        });
        intColors = (new Color[]{
                new Color(57, 59, 59), new Color(255, 255, 255), new Color(107, 120, 120), new Color(30, 110, 230), new Color(50, 180, 100),
                new Color(255, 224, 93), new Color(255, 170, 19), new Color(239, 112, 15), new Color(230, 0, 0), new Color(160, 0, 0),
                new Color(93, 0, 144)
        });
    }
}
