package net.dranono.quake;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.TreeMap;
import java.util.TreeSet;

import net.dranono.wave.WavePhase;

/**
 * P and S travel times from the TravelTimes.txt table (rows "depth km,distance km,P s,S s" on a
 * grid of depths and distances), interpolated linearly in depth and distance.
 */
public final class TravelTimes {
	
	private static double[] depths = new double[0];
	private static double[] distances = new double[0];
	/**
	 * Seconds, indexed [depth][distance].
	 */
	private static double[][] pTimes;
	private static double[][] sTimes;
	
	public static void load() {
		TreeSet<Double> depthSet = new TreeSet<Double>();
		TreeSet<Double> distanceSet = new TreeSet<Double>();
		TreeMap<String, double[]> rows = new TreeMap<String, double[]>();
		try (BufferedReader br = new BufferedReader(new InputStreamReader(
				TravelTimes.class.getResourceAsStream("/TravelTimes.txt"), StandardCharsets.UTF_8))) {
			String line;
			while ((line = br.readLine()) != null) {
				String[] fields = line.split(",");
				if (fields.length != 4) {
					continue;
				}
				double depth = Double.parseDouble(fields[0]);
				double distance = Double.parseDouble(fields[1]);
				depthSet.add(depth);
				distanceSet.add(distance);
				rows.put(depth + "," + distance,
						new double[] { Double.parseDouble(fields[2]), Double.parseDouble(fields[3]) });
			}
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		double[] newDepths = toArray(depthSet);
		double[] newDistances = toArray(distanceSet);
		double[][] newP = new double[newDepths.length][newDistances.length];
		double[][] newS = new double[newDepths.length][newDistances.length];
		for (int i = 0; i < newDepths.length; i++) {
			for (int j = 0; j < newDistances.length; j++) {
				double[] row = rows.get(newDepths[i] + "," + newDistances[j]);
				newP[i][j] = row[0];
				newS[i][j] = row[1];
			}
		}
		pTimes = newP;
		sTimes = newS;
		distances = newDistances;
		depths = newDepths;
	}
	
	private static double[] toArray(TreeSet<Double> set) {
		double[] array = new double[set.size()];
		int i = 0;
		for (Double d : set) {
			array[i++] = d;
		}
		return array;
	}
	
	/**
	 * Index of the grid cell holding value, clamped so that [i, i + 1] is always a cell.
	 */
	private static int cell(double[] grid, double value) {
		int i = 0;
		while (i < grid.length - 2 && value > grid[i + 1]) {
			i++;
		}
		return i;
	}
	
	private static double seconds(double[][] table, double depth, double distance) {
		int i = cell(depths, depth);
		int j = cell(distances, distance);
		double u = (depth - depths[i]) / (depths[i + 1] - depths[i]);
		u = Math.max(0.0, Math.min(1.0, u));
		// Distances past the table continue along the last segment.
		double v = Math.max(0.0, (distance - distances[j]) / (distances[j + 1] - distances[j]));
		double t0 = table[i][j] + (table[i][j + 1] - table[i][j]) * v;
		double t1 = table[i + 1][j] + (table[i + 1][j + 1] - table[i + 1][j]) * v;
		return t0 + (t1 - t0) * u;
	}
	
	/**
	 * Milliseconds the wave takes from a quake at depthKm to a point km away on the surface.
	 */
	public static long travelTime(int depthKm, float km, WavePhase wave) {
		if (depths.length < 2) {
			return 0L;
		}
		return Math.round(1000.0 * seconds(wave == WavePhase.P ? pTimes : sTimes, depthKm, km));
	}
	
	public static long travelSeconds(int depthKm, float km, WavePhase wave) {
		return travelTime(depthKm, km, wave);
	}
	
	/**
	 * Radius in metres that the wave front has reached on the surface elapsedMs after the quake;
	 * 0 while it has not yet reached the surface.
	 */
	public static double travelTime(int depthKm, long elapsedMs, WavePhase wave) {
		if (depths.length < 2) {
			return 0.0;
		}
		double[][] table = wave == WavePhase.P ? pTimes : sTimes;
		double t = elapsedMs / 1000.0;
		if (t <= seconds(table, depthKm, 0.0)) {
			return 0.0;
		}
		// Times grow with distance, so the distance is found by bisection.
		double lo = 0.0;
		double hi = distances[distances.length - 1];
		while (seconds(table, depthKm, hi) < t) {
			hi *= 2.0;
		}
		for (int k = 0; k < 40; k++) {
			double mid = (lo + hi) / 2.0;
			if (seconds(table, depthKm, mid) < t) {
				lo = mid;
			} else {
				hi = mid;
			}
		}
		return lo * 1000.0;
	}
	
	/**
	 * Distance in metres from the hypocenter to where the S front meets the surface, 0 while it
	 * has not yet reached the surface.
	 */
	public static double travelTime(int depthKm, long elapsedMs) {
		double radius = travelTime(depthKm, elapsedMs, WavePhase.S);
		if (radius <= 0.0) {
			return 0.0;
		}
		return Math.sqrt(radius * radius + depthKm * 1000.0 * depthKm * 1000.0);
	}
}
