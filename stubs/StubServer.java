// StubServer: a stand-in for the outside servers the program calls, which these machines can't
// reach: the NIED monitoring server (www.kmoni.bosai.go.jp), the JMA quake list (www.jma.go.jp),
// the Yahoo earthquake pages (typhoon.yahoo.co.jp) and the paid data service (api.dmdata.jp).
// It answers on 127.0.0.1 ports 80 (http) and 443 (https) and COMPUTES every answer from the
// scenario file the user writes (stubs/scenario.properties): station images, EEW reports, the
// EEW estimate image and the quake lists all follow from that quake and the past quakes.
// JDK only. Run from the project root:  java stubs/StubServer.java <scenario> [keystore.p12]
// (stubs/start.sh makes the certificate and starts it).

import com.sun.net.httpserver.*;
import java.awt.Color;
import java.awt.image.*;
import java.io.*;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.*;
import javax.imageio.ImageIO;
import javax.net.ssl.*;

public class StubServer {
    static final ZoneId JST = ZoneId.of("Asia/Tokyo");
    static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyyMMddHHmmss").withZone(JST),
            SLASH = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss").withZone(JST),
            ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'+09:00'").withZone(JST),
            YJ = DateTimeFormatter.ofPattern("yyyy年M月d日 H時m分ごろ").withZone(JST),
            DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final String[] SHINDO = {"0", "1", "2", "3", "4", "5弱", "5強", "6弱", "6強", "7"},
            JMA_SHINDO = {"0", "1", "2", "3", "4", "5-", "5+", "6-", "6+", "7"};
    static final int W = 352, H = 400;

    /** A quake: origin (epoch s), place, epicentre, depth km, magnitude, max intensity class (-1: computed). */
    record Quake(long time, String place, double lat, double lon, double depth, double mag, int maxInt) {}

    static Quake quake;
    static long cancelAt = -1; // seconds after the origin from which the quake's EEW is canceled (-1: never)
    static boolean yahooForbidden; // the Yahoo-style list answers 403
    static final List<Quake> past = new ArrayList<>(), quakes = new ArrayList<>(); // quakes: all that shake the monitor
    static final List<double[]> stations = new ArrayList<>(); // x, y, lat, lon, site amplification
    static final Map<String, double[]> regions = new LinkedHashMap<>(); // Epicenters.txt name -> lat, lon
    static final Map<String, String> english = new HashMap<>();
    static double[] fx, fy; // affine fit lon/lat -> pixel, from the station list
    static IndexColorModel palette;

    public static void main(String[] args) throws Exception {
        String scenario = args.length > 0 ? args[0] : "stubs/scenario.properties";
        loadScenario(scenario);
        loadStations("src/main/resources/Stations.csv");
        loadRegions("src/main/resources/Epicenters.txt");
        palette = buildPalette();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 64);
        http.createContext("/", StubServer::handle);
        http.setExecutor(Executors.newFixedThreadPool(8));
        http.start();
        if (args.length > 1) {
            char[] pw = "changeit".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(args[1])) { ks.load(in, pw); }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pw);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 64);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", StubServer::handle);
            https.setExecutor(Executors.newFixedThreadPool(8));
            https.start();
        }
        System.out.println("StubServer up: scenario quake " + quake.place + " M" + quake.mag + " at "
                + SLASH.format(Instant.ofEpochSecond(quake.time)) + " JST, " + past.size() + " past quakes, "
                + stations.size() + " stations");
    }

    // ---- scenario and data files ----

    /** "+40", "-3d", "-5h", "+90s" relative to now (s, m, h, d), or "yyyy-MM-dd HH:mm:ss" in Japan time. */
    static long parseTime(String s, long now) {
        s = s.trim();
        Matcher m = Pattern.compile("([+-]\\d+)([smhd]?)").matcher(s);
        if (m.matches()) {
            long n = Long.parseLong(m.group(1));
            return now + n * switch (m.group(2)) { case "m" -> 60; case "h" -> 3600; case "d" -> 86400; default -> 1; };
        }
        return LocalDateTime.parse(s, DAY).atZone(JST).toEpochSecond();
    }

    /** Intensity class label: Yahoo style ("5弱") or JMA style ("5-"); none is "---" / "". */
    static String label(int c, boolean jma) {
        return c < 0 ? (jma ? "" : "---") : (jma ? JMA_SHINDO : SHINDO)[c];
    }

    static int shindoIndex(String s) {
        s = s.trim();
        for (int i = 0; i < SHINDO.length; i++) if (s.equals(SHINDO[i]) || s.equals(JMA_SHINDO[i])) return i;
        return -1;
    }

    static void loadScenario(String file) throws IOException {
        Properties p = new Properties();
        try (Reader r = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) { p.load(r); }
        long now = System.currentTimeMillis() / 1000;
        quake = new Quake(parseTime(p.getProperty("quake.time"), now), p.getProperty("quake.region").trim(),
                num(p, "quake.lat"), num(p, "quake.lon"), num(p, "quake.depth"), num(p, "quake.mag"), -1);
        cancelAt = (long) d(p.getProperty("quake.cancel", "-1"));
        yahooForbidden = Boolean.parseBoolean(p.getProperty("yahoo.forbidden", "false").trim());
        for (String k : p.stringPropertyNames()) {
            if (!k.startsWith("past.")) continue;
            String[] f = p.getProperty(k).split(",");
            past.add(new Quake(parseTime(f[0], now), f[1].trim(), d(f[2]), d(f[3]), d(f[4]), d(f[5]), shindoIndex(f[6])));
        }
        quakes.add(quake);
        quakes.addAll(past);
    }

    static double num(Properties p, String k) { return d(p.getProperty(k)); }
    static double d(String s) { return Double.parseDouble(s.trim()); }

    /** The program's station list: the sample pixel (x+dx, y+dy) of every station it reads. */
    static void loadStations(String file) throws IOException {
        for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            String[] f = line.split(";");
            if (f.length < 15 || !f[1].equals("1") || !f[2].equals("1")) continue;
            int x = Integer.parseInt(f[10]) + Integer.parseInt(f[12]), y = Integer.parseInt(f[11]) + Integer.parseInt(f[13]);
            if (x < 0 || x >= W || y < 0 || y >= H) continue;
            // site amplification 1.0-2.0, fixed per station
            stations.add(new double[] {x, y, d(f[9]), d(f[8]), 1.0 + frac(stations.size() * 7919L)});
        }
        // least-squares affine fit of the main islands (the south-western islands are an inset)
        double[][] a = new double[3][3];
        double[] bx = new double[3], by = new double[3];
        for (double[] s : stations) {
            if (s[2] < 30) continue;
            double[] v = {1, s[3], s[2]};
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) a[i][j] += v[i] * v[j];
                bx[i] += v[i] * s[0];
                by[i] += v[i] * s[1];
            }
        }
        fx = solve(a, bx);
        fy = solve(a, by);
    }

    static double[] solve(double[][] a, double[] b) {
        double det = det(a, null, -1);
        double[] r = new double[3];
        for (int c = 0; c < 3; c++) r[c] = det(a, b, c) / det;
        return r;
    }

    static double det(double[][] a, double[] b, int col) {
        double[][] m = new double[3][];
        for (int i = 0; i < 3; i++) { m[i] = a[i].clone(); if (col >= 0) m[i][col] = b[i]; }
        return m[0][0] * (m[1][1] * m[2][2] - m[1][2] * m[2][1]) - m[0][1] * (m[1][0] * m[2][2] - m[1][2] * m[2][0])
                + m[0][2] * (m[1][0] * m[2][1] - m[1][1] * m[2][0]);
    }

    static void loadRegions(String file) throws IOException {
        for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            String[] f = line.split(",");
            if (f.length < 3) continue;
            english.put(f[1], f[2]);
            if (f.length >= 6) regions.put(f[1], new double[] {d(f[4]), d(f[5])});
        }
    }

    static double frac(long h) {
        h = (h ^ 0x9E3779B97F4A7C15L) * 0xBF58476D1CE4E5B9L;
        h ^= h >>> 31;
        return (h >>> 11) / (double) (1L << 53);
    }

    // ---- shaking model ----

    static double km(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2), dl = Math.toRadians(lon2 - lon1);
        double c = Math.sin(p1) * Math.sin(p2) + Math.cos(p1) * Math.cos(p2) * Math.cos(dl);
        return 6371 * Math.acos(Math.max(-1, Math.min(1, c)));
    }

    /** Peak intensity: Si-Midorikawa PGV on the hypocentral distance, I = 2.68 + 1.72 log10(PGV). */
    static double intensity(double mag, double depth, double epiKm, double amp) {
        double x = Math.max(3, Math.hypot(epiKm, depth));
        double logPgv = 0.58 * mag + 0.0038 * depth - 1.29 - Math.log10(x + 0.0028 * Math.pow(10, 0.5 * mag)) - 0.002 * x;
        return 2.68 + 1.72 * (logPgv + Math.log10(amp));
    }

    static double intensity(Quake q, double lat, double lon, double amp) {
        return intensity(q.mag, q.depth, km(q.lat, q.lon, lat, lon), amp);
    }

    static int shindo(double v) {
        double[] lim = {0.5, 1.5, 2.5, 3.5, 4.5, 5.0, 5.5, 6.0, 6.5};
        int i = 0;
        while (i < lim.length && v >= lim[i]) i++;
        return i;
    }

    /**
     * Realtime intensity of station s at second t: background noise, or the strongest shaking of
     * any scenario quake (upcoming or past): the P wave (peak - 2) from its arrival at 6 km/s,
     * then the S wave from 3.5 km/s rising to the peak in 2 s, holding while the rupture lasts,
     * and decaying 0.12 per second.
     */
    static double level(int s, long t) {
        double[] st = stations.get(s);
        double v = -2.6 + 1.1 * frac(s) + 0.3 * frac(s * 100003L + t);
        for (Quake quake : quakes) {
            double r = Math.hypot(km(quake.lat, quake.lon, st[2], st[3]), quake.depth), u = t - quake.time;
            double peak = intensity(quake, st[2], st[3], st[4]), hold = Math.max(2, 3 * (quake.mag - 4));
            double q = -9;
            if (u >= r / 6 && u < r / 3.5) q = peak - 2;
            else if (u >= r / 3.5) {
                u -= r / 3.5;
                q = u < 2 ? peak - 1 + u / 2 : u < 2 + hold ? peak : peak - 0.12 * (u - 2 - hold);
            }
            v = Math.max(v, q);
        }
        return Math.min(7, v);
    }

    /** Highest intensity class the scenario quake reaches at the stations or the regions. */
    static int scenarioMaxInt() {
        double m = 0;
        for (double[] st : stations) m = Math.max(m, intensity(quake, st[2], st[3], st[4]));
        for (double[] rg : regions.values()) m = Math.max(m, intensity(quake, rg[0], rg[1], 1.31));
        return shindo(m);
    }

    /** The quakes the lists show at the moment: the past ones, plus the scenario quake once its information is out (3 minutes after it), newest first. */
    static List<Quake> listed() {
        List<Quake> l = new ArrayList<>();
        long now = System.currentTimeMillis() / 1000;
        for (Quake q : past) if (q.time <= now) l.add(q);
        if (quake.time + 180 <= now) l.add(new Quake(quake.time, quake.place, quake.lat, quake.lon, quake.depth, quake.mag, scenarioMaxInt()));
        l.sort((a, b) -> Long.compare(b.time, a.time));
        return l;
    }

    /** Regions (Epicenters.txt) reached with intensity 1 or more, capped at the quake's max, by class. */
    static TreeMap<Integer, List<String>> regionIntensities(Quake q) {
        TreeMap<Integer, List<String>> m = new TreeMap<>(Comparator.reverseOrder());
        for (Map.Entry<String, double[]> e : regions.entrySet()) {
            int c = Math.min(q.maxInt, shindo(intensity(q, e.getValue()[0], e.getValue()[1], 1.31)));
            if (e.getKey().equals(q.place) || km(q.lat, q.lon, e.getValue()[0], e.getValue()[1]) < 30) c = Math.max(c, q.maxInt);
            if (c >= 1 && km(q.lat, q.lon, e.getValue()[0], e.getValue()[1]) < 1500) m.computeIfAbsent(c, k -> new ArrayList<>()).add(e.getKey());
        }
        return m;
    }

    // ---- colour scale of the monitor images ----

    /** The program's decoding (stations/SeismicStation.computeLevel): HSB -> polynomial -> value. */
    static double decode(int rgb) {
        float[] hsb = Color.RGBtoHSB(rgb >> 16 & 255, rgb >> 8 & 255, rgb & 255, null);
        double h = hsb[0], r = 0;
        if (hsb[2] > 0.1 && hsb[1] > 0.75) {
            if (h > 0.1476) r = 280.31 * Math.pow(h, 6) - 916.05 * Math.pow(h, 5) + 1142.6 * Math.pow(h, 4)
                    - 709.95 * Math.pow(h, 3) + 234.65 * h * h - 40.27 * h + 3.2217;
            else if (h > 0.001) r = 120.87 * Math.pow(h, 4) - 40.129 * Math.pow(h, 3) + 5.8593 * h * h - 2.4588 * h + 0.90571;
            else r = -0.005171 * hsb[2] * hsb[2] - 0.3282 * hsb[2] + 1.2236;
        }
        return 10 * Math.max(0, r) - 3;
    }

    /**
     * Index 0: transparent white (no data). Index 1+k: the colour that decodes into level
     * -3.0 + 0.1 k (the program truncates to 0.1), found by searching full colours, then shades of red.
     */
    static IndexColorModel buildPalette() {
        byte[] r = new byte[256], g = new byte[256], b = new byte[256], a = new byte[256];
        r[0] = g[0] = b[0] = (byte) 255;
        List<Integer> cand = new ArrayList<>();
        for (int i = 0; i < 256; i++) for (int j = 0; j <= 40; j++) { // full colours, slightly tinted for finer hue
            cand.add(new Color(255, i, j).getRGB()); cand.add(new Color(i, 255, j).getRGB());
            cand.add(new Color(j, 255, i).getRGB()); cand.add(new Color(j, i, 255).getRGB());
        }
        for (int i = 26; i <= 255; i++) cand.add(new Color(i, 0, 0).getRGB());
        for (int k = 0; k <= 100; k++) {
            double want = -3 + 0.1 * k + (k >= 30 ? 0.05 : -0.05);
            int best = cand.get(0);
            for (int c : cand) if (Math.abs(decode(c) - want) < Math.abs(decode(best) - want)) best = c;
            r[k + 1] = (byte) (best >> 16); g[k + 1] = (byte) (best >> 8); b[k + 1] = (byte) best; a[k + 1] = (byte) 255;
        }
        return new IndexColorModel(8, 256, r, g, b, a);
    }

    static int colourIndex(double v) {
        return 1 + (int) Math.floor((Math.max(-3, Math.min(7, v)) + 3) * 10 + 1e-6);
    }

    static byte[] gif(byte[] pixels) throws IOException {
        BufferedImage img = new BufferedImage(W, H, BufferedImage.TYPE_BYTE_INDEXED, palette);
        img.getRaster().setDataElements(0, 0, W, H, pixels);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "gif", out);
        return out.toByteArray();
    }

    /** jma_s: each station's realtime intensity; acmap_s: its acceleration, on the scale level = 2 log10(gal) + 1. */
    static byte[] stationImage(long t, boolean acmap) throws IOException {
        byte[] px = new byte[W * H];
        for (int s = 0; s < stations.size(); s++) {
            double v = level(s, t);
            // PGA from intensity by I = 2 log10(gal) + 0.94, on the scale level = 2 log10(gal) + 1
            if (acmap) v += 0.06;
            px[(int) stations.get(s)[1] * W + (int) stations.get(s)[0]] = (byte) colourIndex(v);
        }
        return gif(px);
    }

    /** The estimated intensity of the current EEW report on every map pixel it reaches (blank without a report or once canceled). */
    static byte[] eewImage(long t) throws IOException {
        byte[] px = new byte[W * H];
        double[] e = eew(t);
        if (e != null && e[7] == 0) {
            double det = fx[1] * fy[2] - fx[2] * fy[1];
            for (int y = 0; y < H; y++) for (int x = 0; x < W; x++) {
                double dx = x - fx[0], dy = y - fy[0];
                double lon = (dx * fy[2] - dy * fx[2]) / det, lat = (fx[1] * dy - fy[1] * dx) / det;
                double v = intensity(e[2], e[3], km(e[0], e[1], lat, lon), 1.31);
                if (v >= 0.5) px[y * W + x] = (byte) colourIndex(v);
            }
        }
        return gif(px);
    }

    // ---- EEW ----

    /**
     * The EEW report in force at second t: {lat, lon, mag, depth, number, final, index in quakes,
     * canceled}, or null; of the scenario quakes (upcoming or past) with one in force, the largest.
     * A quake gets reports when some station feels it and it has M3.5 or a station reaches
     * intensity 3. The first comes 5 s after the origin, one more every 3 s, the final one at 30 s;
     * it stands 3 min. From quake.cancel seconds the upcoming quake's next report cancels it,
     * repeating the one before.
     */
    static double[] eew(long t) {
        double[] e = null;
        for (int i = 0; i < quakes.size(); i++) {
            Quake quake = quakes.get(i);
            long u = t - quake.time;
            if (u < 5 || u >= 180 || e != null && quakes.get((int) e[6]).mag >= quake.mag) continue;
            double p = stations.stream().mapToDouble(st -> intensity(quake, st[2], st[3], st[4])).max().orElse(0);
            if (p < 0.5 || quake.mag < 3.5 && p < 2.5) continue;
            int c = quake == StubServer.quake && cancelAt >= 0 && u >= cancelAt ? 1 : 0;
            long v = c == 1 ? Math.max(5, cancelAt - 1) : u;
            int n = v >= 30 ? 10 : (int) (1 + (v - 5) / 3);
            double[] r = report(quake, n);
            e = new double[] {r[0], r[1], r[2], r[3], n + c, n == 10 && c == 0 ? 1 : 0, i, c};
        }
        return e;
    }

    /** Report n (1-10) of a quake: {lat, lon, mag, depth}; early ones are off by up to 0.2 degrees and 0.6 in magnitude, at depth 10 km. */
    static double[] report(Quake quake, int n) {
        double err = (10 - n) / 9.0;
        return new double[] {round1(quake.lat + 0.2 * err), round1(quake.lon - 0.1 * err), round1(quake.mag - 0.6 * err), n < 3 ? 10 : quake.depth};
    }

    static double round1(double v) { return Math.round(v * 10) / 10.0; }

    static String eewJson(long t) {
        double[] e = eew(t);
        String req = TS.format(Instant.ofEpochSecond(t));
        if (e == null) {
            return "{\"result\":{\"status\":\"success\",\"message\":\"データがありません\",\"is_auth\":true},\"report_time\":\"\","
                    + "\"region_code\":\"\",\"request_time\":\"" + req + "\",\"region_name\":\"\",\"longitude\":\"\",\"is_cancel\":\"\","
                    + "\"depth\":\"\",\"calcintensity\":\"\",\"is_final\":\"\",\"is_training\":\"\",\"latitude\":\"\",\"origin_time\":\"\","
                    + "\"security\":{\"realm\":\"\",\"hash\":\"\"},\"magunitude\":\"\",\"report_num\":\"\",\"request_hypo_type\":\"\","
                    + "\"report_id\":\"\",\"alertflg\":\"\"}";
        }
        Quake quake = quakes.get((int) e[6]);
        double calc = intensity(e[2], e[3], 0, 1.31);
        long issued = quake.time + (e[7] == 1 ? cancelAt : e[4] == 10 ? 30 : 5 + 3 * ((long) e[4] - 1));
        boolean warn = false; // once a report is a warning, the later ones stay warnings
        for (int k = 1; k <= e[4] - e[7]; k++) { double[] r = report(quake, k); warn |= intensity(r[2], r[3], 0, 1.31) >= 4.5; }
        String origin = TS.format(Instant.ofEpochSecond(quake.time));
        return "{\"result\":{\"status\":\"success\",\"message\":\"\",\"is_auth\":true},\"report_time\":\""
                + SLASH.format(Instant.ofEpochSecond(issued)) + "\",\"region_code\":\"\",\"request_time\":\"" + req
                + "\",\"region_name\":" + q(quake.place) + ",\"longitude\":\"" + e[1] + "\",\"is_cancel\":" + (e[7] == 1) + ",\"depth\":\""
                + (int) e[3] + "km\",\"calcintensity\":\"" + SHINDO[shindo(calc)] + "\",\"is_final\":" + (e[5] == 1)
                + ",\"is_training\":false,\"latitude\":\"" + e[0] + "\",\"origin_time\":\"" + origin
                + "\",\"security\":{\"realm\":\"/kyoshin_monitor/static/jsondata/eew_est/\",\"hash\":\"\"},\"magunitude\":\""
                + e[2] + "\",\"report_num\":\"" + (int) e[4] + "\",\"request_hypo_type\":\"eew\",\"report_id\":\"" + origin
                + "\",\"alertflg\":\"" + (warn ? "警報" : "予報") + "\"}";
    }

    // ---- quake lists ----

    static String q(String s) { return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\""; }

    static String cod(Quake x) {
        return String.format(Locale.ROOT, "%+.1f%+.1f-%d/", x.lat, x.lon, Math.round(x.depth * 1000));
    }

    /** JMA list.json: one entry per quake, newest first. */
    static String jmaList() {
        StringBuilder sb = new StringBuilder("[");
        for (Quake x : listed()) {
            String eid = TS.format(Instant.ofEpochSecond(x.time)), rdt = ISO.format(Instant.ofEpochSecond(x.time + 180));
            if (sb.length() > 1) sb.append(',');
            sb.append("{\"ctt\":\"").append(TS.format(Instant.ofEpochSecond(x.time + 180))).append("\",\"eid\":\"").append(eid)
                    .append("\",\"rdt\":\"").append(rdt).append("\",\"ttl\":\"震源・震度情報\",\"ift\":\"発表\",\"ser\":\"1\",\"at\":\"")
                    .append(ISO.format(Instant.ofEpochSecond(x.time))).append("\",\"anm\":").append(q(x.place))
                    .append(",\"acd\":\"\",\"cod\":\"").append(cod(x)).append("\",\"mag\":\"").append(x.mag)
                    .append("\",\"maxi\":\"").append(label(x.maxInt, true)).append("\",\"int\":[],\"json\":\"")
                    .append(TS.format(Instant.ofEpochSecond(x.time + 180))).append('_').append(eid).append("_VXSE53_1.json\",\"en_ttl\":")
                    .append("\"Earthquake and Seismic Intensity Information\",\"en_anm\":").append(q(english.getOrDefault(x.place, x.place))).append('}');
        }
        return sb.append(']').toString();
    }

    /** Yahoo-style list: table#eqhist, a header row of 4 td, then 4 td per quake (date with link, place, M, max intensity). */
    static String yahooList() {
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>地震情報</title></head><body>"
                + "<table id=\"eqhist\"><tr><td>発生時刻</td><td>震源地</td><td>マグニチュード</td><td>最大震度</td></tr>");
        for (Quake x : listed()) {
            String id = TS.format(Instant.ofEpochSecond(x.time));
            sb.append("<tr><td><a href=\"/weather/jp/earthquake/").append(id).append(".html\">")
                    .append(YJ.format(Instant.ofEpochSecond(x.time))).append("</a></td><td>").append(x.place).append("</td><td>")
                    .append(x.mag).append("</td><td>").append(label(x.maxInt, false)).append("</td></tr>");
        }
        return sb.append("</table></body></html>").toString();
    }

    /** Yahoo-style detail: #eqinfdtl, small tags 0-13 label/value pairs, then "震度X" headings and region lines. */
    static String yahooDetail(Quake x) {
        String depth = x.depth < 1 ? "ごく浅い" : x.depth >= 700 ? "700km以上" : Math.round(x.depth) + "km";
        String pos = String.format(Locale.ROOT, "%s%.1f度/%s%.1f度", x.lat >= 0 ? "北緯" : "南緯", Math.abs(x.lat),
                x.lon >= 0 ? "東経" : "西経", Math.abs(x.lon));
        String[][] rows = {{"発生時刻", YJ.format(Instant.ofEpochSecond(x.time))},
                {"震源地", "<a href=\"/weather/jp/earthquake/list/\">" + x.place + "</a>"}, {"最大震度", label(x.maxInt, false)},
                {"マグニチュード", String.valueOf(x.mag)}, {"深さ", depth}, {"緯度/経度", pos},
                {"情報", "この地震による津波の心配はありません。"}};
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>地震情報</title></head>"
                + "<body><div id=\"eqinfdtl\"><table>");
        for (String[] r : rows) sb.append("<tr><th><small>").append(r[0]).append("</small></th><td><small>").append(r[1]).append("</small></td></tr>");
        sb.append("</table><table>");
        // each region name is followed by one mark character, which the reader drops
        regionIntensities(x).forEach((c, names) -> sb.append("<tr><td><small>震度").append(SHINDO[c]).append("</small></td><td><small>")
                .append(String.join(" ", names.stream().map(n -> n + "＊").toList())).append("</small></td></tr>"));
        return sb.append("</table></div></body></html>").toString();
    }

    // ---- HTTP ----

    static final Pattern REALTIME = Pattern.compile("/data/map_img/RealTimeImg/(jma_s|acmap_s)/\\d{8}/(\\d{14})\\.(jma_s|acmap_s)\\.gif"),
            EEW_JSON = Pattern.compile("/webservice/hypo/eew/(\\d{14})\\.json"),
            EEW_GIF = Pattern.compile("/data/map_img/EstShindoImg/eew/\\d{8}/(\\d{14})\\.eew\\.gif"),
            YAHOO_DETAIL = Pattern.compile("/weather/jp/earthquake/(\\d{14})\\.html");

    static long epoch(String ts) { return LocalDateTime.parse(ts, TS).atZone(JST).toEpochSecond(); }

    static Quake byId(String id) {
        for (Quake x : listed()) if (TS.format(Instant.ofEpochSecond(x.time)).equals(id)) return x;
        return null;
    }

    static void handle(HttpExchange ex) throws IOException {
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        String path = ex.getRequestURI().getPath();
        long nowMs = System.currentTimeMillis();
        int code = 200;
        String type = "application/json; charset=UTF-8";
        byte[] body;
        Matcher m;
        try {
            if (host.equals("api.dmdata.jp")) {
                // as for a user with no contract: 401 without a token, 403 with one
                code = ex.getRequestHeaders().getFirst("Authorization") == null ? 401 : 403;
                body = ("{\"responseId\":\"" + Long.toHexString(nowMs) + "\",\"responseTime\":\"" + ISO.format(Instant.ofEpochMilli(nowMs))
                        + "\",\"status\":\"error\",\"error\":{\"message\":\"" + (code == 401 ? "Unauthorized." : "Forbidden. No contract.")
                        + "\",\"code\":" + code + "}}").getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/webservice/server/pros/latest.json")) {
                body = ("{\"latest_time\":\"" + SLASH.format(Instant.ofEpochMilli(nowMs - 1000)) + "\",\"request_time\":\""
                        + SLASH.format(Instant.ofEpochMilli(nowMs)) + "\",\"result\":{\"status\":\"success\",\"message\":\"\"}}")
                        .getBytes(StandardCharsets.UTF_8);
            } else if ((m = REALTIME.matcher(path)).matches() && m.group(1).equals(m.group(3))) {
                long t = epoch(m.group(2));
                // a second's frame exists once that second is over
                if (t * 1000 + 1000 > nowMs) { code = 404; body = new byte[0]; }
                else { type = "image/gif"; body = stationImage(t, m.group(1).equals("acmap_s")); }
            } else if ((m = EEW_JSON.matcher(path)).matches()) {
                body = eewJson(epoch(m.group(1))).getBytes(StandardCharsets.UTF_8);
            } else if ((m = EEW_GIF.matcher(path)).matches()) {
                type = "image/gif";
                body = eewImage(epoch(m.group(1)));
            } else if (path.equals("/bosai/quake/data/list.json")) {
                body = jmaList().getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/weather/jp/earthquake/list/") && yahooForbidden) {
                code = 403;
                body = new byte[0];
            } else if (path.equals("/weather/jp/earthquake/list/")) {
                type = "text/html; charset=UTF-8";
                body = yahooList().getBytes(StandardCharsets.UTF_8);
            } else if ((m = YAHOO_DETAIL.matcher(path)).matches() && byId(m.group(1)) != null) {
                type = "text/html; charset=UTF-8";
                body = yahooDetail(byId(m.group(1))).getBytes(StandardCharsets.UTF_8);
            } else {
                code = 404;
                body = new byte[0];
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            body = new byte[0];
        }
        if (code != 200 || !path.startsWith("/data/map_img/RealTimeImg/") && !path.startsWith("/webservice/hypo/eew/")) System.out.println(code + " " + host + path);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }
}
