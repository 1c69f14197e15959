/*
 * Draws a 280 by 106 alert box, before scaling, for an earthquake early-warning report, or, when
 * no report is shown, for station shaking levels, a tsunami warning or a feed status line.
 * paintComponent reads the shared report list from EventStore under its lock and picks the report
 * at reportIndex. It then scales the Graphics2D by scale and paints everything in base
 * coordinates. reportCount and reportIndex carry over between paints: a change in list size moves
 * the index to the newest report, and showNextReport cycles it for the next paint. Text comes from
 * static per-language tables indexed by the language setting, and openInfoPage is a static action
 * that opens a browser page or runs a default action depending on tsunami and feed state.
 */
package net.dranono.popup;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import javax.swing.JPanel;

import graphics.text.draw.util.TextRenderer;
import net.dranono.app.Settings;
import net.dranono.app.Intensity;
import net.dranono.api.ApiConfig;
import net.dranono.eew.EarthquakeReport;
import net.dranono.eew.EventStore;
import net.dranono.mapsettings.LocaleStrings;
import net.dranono.mapsettings.ActionDispatcher;
import net.dranono.map.StationMap;
import net.dranono.tsunami.TsunamiWarningService;

public final class AlertPanel extends JPanel {

	/**
	 * Each label table has one row per language (0 Japanese, 1 English), indexed by the language
	 * setting. In this table the columns are forecast, warning and canceled.
	 */
	private static String[][] kindLabels = { { "(予報)", "(警報)", "(取消)" },
			{ "(Forecast)", "(Warning)", "(Canceled)" } };

	/**
	 * Only the first entry is drawn, in both languages, before the magnitude number at a fixed x.
	 */
	private static String[] magnitudeLabels = { "M ", "Magnitude :" };
	private static String[] depthLabels = { "深さ:", "Depth:" };
	/**
	 * Only column 0 of the chosen language row is drawn, as the caption of the large intensity
	 * figure.
	 */
	private static String[][] expectedIntensityLabels = {
			{ "予想最大震度", "" },
			{ "Expected Int.", "" } };

	/**
	 * Shown in the idle state when none of the three feeds is available; noWarningMessages below
	 * is shown when at least one is.
	 */
	private static String[] unavailableMessages = { "緊急地震速報は利用できません",
			"Earthquake Warning unavailable" };
	private static String[] noWarningMessages = { "緊急地震速報は発表されていません",
			"No Earthquake Warning issued" };

	/**
	 * Columns are picked by the station level count minus 1, so a count of 1, 2 or 3 selects the
	 * first, second or third label.
	 */
	private static String[][] shakingLabels = {
			{ "弱い反応", "揺れ検知", "強い揺れ検知" },
			{ "Light shaking detected in", "Shaking detected in",
					"Strong shaking detected in" } };

	/**
	 * Drawn in place of magnitude and depth when the report's hypocenter is assumed; in Japanese
	 * it is prefixed by a plumLabels entry.
	 */
	private static String[][] hypocenterLabels = { { "法による仮定震源要素" },
			{ "Hypothetical hypocenter" } };

	/**
	 * Not per language: index 0 is used when the report uses the PLUM method and index 1
	 * otherwise, and only in the Japanese layout.
	 */
	private static String[] plumLabels = { "PLUM", "レベル" };

	/**
	 * One shared formatter for origin times, using the JVM default time zone.
	 */
	private static DateFormat dateFormat = new SimpleDateFormat(
			"yyyy/MM/dd HH:mm:ss");

	/**
	 * Frame colours for the station shaking view, indexed by the level count minus 1.
	 */
	private static Color[] tsunamiColors = { new Color(19, 154, 76),
			new Color(201, 156, 0), new Color(255, 0, 0) };
	/**
	 * Indexed by tsunami warning level minus 1, so levels 1 to 3 map to yellow, red and purple;
	 * the light yellow is why level 1 text is drawn in black.
	 */
	private static Color[] warningColors = { Color.yellow, Color.red,
			new Color(200, 0, 255) };
	/**
	 * The names are fetched once when the class loads, so the array keeps the strings returned at
	 * that moment.
	 */
	private static String[] tsunamiNames = {
			LocaleStrings.getString("tsunami1"),
			LocaleStrings.getString("tsunami2"),
			LocaleStrings.getString("tsunami3") };

	/**
	 * Index 0 is the foreground colour read at class load, used for normal report text; index 1 is
	 * the grey used for canceled reports.
	 */
	private static Color[] accentColors = { Settings.getConfig().getForegroundColor(),
			new Color(180, 180, 180) };

	/**
	 * 255 with a solid background, else 200; only the level 0 and level 1 frame colours use it.
	 */
	private int alpha;

	private int marginX = 3;

	/**
	 * Applied to the Graphics2D before any drawing, so every coordinate below is in the unscaled
	 * 280 by 106 box.
	 */
	private float scale;

	/**
	 * Report list size seen by the last paint; a different size on the next paint means reports
	 * were added or removed.
	 */
	private int reportCount = 0;

	/**
	 * Stays -1 until a paint sees at least one report; for example, a list growing from 2 to 3
	 * sets it to 2, the newest entry.
	 */
	private int reportIndex = -1;

	public AlertPanel(float scale) {
		this.scale = scale;

		if (Settings.getConfig().isSolidBackground()) {
			this.alpha = 255;
		} else {
			this.alpha = 200;
		}

		this.setBackground(Theme.getBackgroundColor());
		this.repaint();

		this.addMouseListener(new AlertMouseListener(this));
	}

	/**
	 * Painted state by priority: a report with alert level 0 or more; else station shaking levels,
	 * with a tsunami notice taking their place when one is issued; else a tsunami notice; else
	 * feed status text, only with a solid background and an unminimized window. When none applies,
	 * only the background from super.paintComponent remains.
	 */
	@Override
	public final void paintComponent(Graphics g) {
		((Graphics2D) g).setRenderingHint(
				RenderingHints.KEY_FRACTIONALMETRICS,
				RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		((Graphics2D) g).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

		super.paintComponent(g);

		List<EarthquakeReport> reports = EventStore.getReports();
		EarthquakeReport report = null;

		// Size and element are read under the same lock, so reportIndex is always a valid index
		// for the list read here. Example: the previous count was 2 and the size is now 3, so the
		// index becomes 2 and the third report is taken; with an unchanged size, the index chosen
		// by showNextReport is kept.
		synchronized (reports) {
			int numReports = reports.size();
			if (numReports != reportCount)
				reportIndex = numReports - 1;

			reportCount = numReports;

			if (reportCount > 0)
				report = reports.get(reportIndex);
		}

		((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		((Graphics2D) g).setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,
				RenderingHints.VALUE_STROKE_PURE);
		((Graphics2D) g).setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
				RenderingHints.VALUE_FRACTIONALMETRICS_ON);

		((Graphics2D) g).scale(scale, scale);

		// Every label table has two rows, so this value is expected to be 0 or 1.
		int locale = Settings.getConfig().getLanguage();

		Theme.getFrame().isVisible();

		if (locale == 0)
			g.setFont(new Font("M+ 1p", Font.BOLD, 17));

		if (locale == 1)
			g.setFont(new Font(Settings.getConfig().getTextFontName(), Font.BOLD, 16));

		// The short-circuit means getAlertLevel() is only called when reportCount > 0, which is
		// the only case where report was assigned under the lock.
		boolean showReport = (reportCount > 0)
				&& (report.getAlertLevel() >= 0);

		if (showReport
				&& (report != null)) {
			int j = 0;

			if (locale == 0)
				g.setFont(new Font("M+ 1p", Font.BOLD, 17));

			String s = LocaleStrings.getString("eew");

			String s2;
			// A canceled report gets a plain background-coloured box and muted inner paint instead
			// of an alert-level colour.
			if (report.isCanceled()) {
				((Graphics2D) g).setPaint(Theme.getBackgroundColor());
				if (Settings.getConfig().isRoundedCorners()) {
					((Graphics2D) g).fill(new RoundRectangle2D.Float(0.0F,
							0.0F, 280.0F, 106.0F, 5.0F, 5.0F));
				} else {
					g.fillRect(0, 0, 280, 106);
				}
				((Graphics2D) g).setPaint(Theme.getMutedColor());
			} else {
				// Each case fills the outer frame first and then leaves the paint set to the inner
				// panel colour. That inner colour is used by the fill below, so the order of
				// steps matters.
				switch (report.getAlertLevel()) {
				// Level 0 gets a translucent blue frame, and the inner panel is painted in the
				// plain background colour.
				case 0:
					g.setColor(new Color(0, 0, 210, alpha));
					if (Settings.getConfig().isRoundedCorners())
						((Graphics2D) g).fill(new RoundRectangle2D.Float(0.0F,
								0.0F, 280.0F, 106.0F, 5.0F, 5.0F));
					else {
						g.fillRect(0, 0, 280, 106);
					}
					((Graphics2D) g).setPaint(Theme.getBackgroundColor());
					break;
				// Level 1 gets a translucent orange frame, and the inner panel is the background
				// tinted by +30 red and +15 green.
				case 1:
					((Graphics2D) g).setPaint(new Color(235, 108, 0, alpha));
					if (Settings.getConfig().isRoundedCorners())
						((Graphics2D) g).fill(new RoundRectangle2D.Float(0.0F,
								0.0F, 280.0F, 106.0F, 5.0F, 5.0F));
					else {
						g.fillRect(0, 0, 280, 106);
					}
					((Graphics2D) g).setPaint(new Color(Theme.getBackgroundColor().getRed() + 30,
							Theme.getBackgroundColor().getGreen() + 15, Theme.getBackgroundColor().getBlue()));
					break;
				// Level 2 gets an opaque dark red frame, and the inner panel is the background
				// with +30 red.
				case 2:
					((Graphics2D) g).setPaint(new Color(191, 0, 0));
					if (Settings.getConfig().isRoundedCorners())
						((Graphics2D) g).fill(new RoundRectangle2D.Float(0.0F,
								0.0F, 280.0F, 106.0F, 5.0F, 5.0F));
					else {
						g.fillRect(0, 0, 280, 106);
					}
					((Graphics2D) g).setPaint(new Color(
							Theme.getBackgroundColor().getRed() + 30, Theme.getBackgroundColor().getGreen(),
							Theme.getBackgroundColor().getBlue()));
			}
			}

			// numY is the top of the inner panel, which leaves a title band above it. With numY 25
			// the inner panel is 276 by 79, from y 25 to 104, leaving a 2 px border on the left,
			// right and bottom.
			int numY = 21;

			if (locale == 0) {
				numY = 25;
			}
			String o = s + " ";

			if (Settings.getConfig().isRoundedCorners()) {
				((Graphics2D) g).fill(new RoundRectangle2D.Float(2.0F, numY,
						280 - 2 * 2, 106 - numY - 2, 5.0F, 5.0F));
			} else {
				((Graphics2D) g).fill(new Rectangle2D.Float(2.0F, numY, 280 - 2
						* 2, 106 - numY - 2));
			}
			// Canceled is tested before warning, so a canceled warning is titled with the canceled
			// label.
			String x;
			if (report.isCanceled()) {
				s2 = o + kindLabels[locale][2];
			} else if (report.isWarning())
				s2 = o + kindLabels[locale][1];
			else {
				s2 = o + kindLabels[locale][0];
			}

			g.setColor(Color.white);

			if (locale == 0) {
				// j is the width of the title. The report counter is placed just after it,
				// so it must be measured with the title font before the font changes.
				j = g.getFontMetrics()
						.stringWidth(s2);
				TextRenderer.drawString((Graphics2D) g,
						s2, marginX, 18.0F);
				((Graphics2D) g)
						.setFont(new Font("M+ 2p", Font.BOLD, 16));

				// The report counter is right-aligned at x 276; for example, a text 40 px wide
				// starts at x 236.
				if (!report.isFinalReport()) {
					x = "第" + report.getReportNumber() + "報";
				} else {
					x = "最終報";
				}TextRenderer.drawString((Graphics2D) g,
						x, 276
								- ((Graphics2D) g)
										.getFontMetrics().stringWidth(x),
						18.0F);
			}

			// Here the width is measured after drawing but before the font changes, so it still
			// matches the title font.
			if (locale == 1) {
				TextRenderer.drawString((Graphics2D) g, s2, marginX, 16.0F);
				j = g.getFontMetrics()
						.stringWidth(s2);

				g.setFont(new Font(Settings.getConfig()
						.getTextFontName(), Font.BOLD, 13));

				if (!report.isFinalReport()) {
					x = "Report #" + report.getReportNumber();
				} else {
					x = "Final report";
				}TextRenderer.drawString((Graphics2D) g, x, 276
						- g.getFontMetrics()
								.stringWidth(x), 14.0F);
			}

			// A negative value means the intensity is unknown, which is drawn as a question mark
			// or a Japanese word below.
			int i = report.getMaxIntensity();
			Settings.getConfig();

			// The translation moves the origin to the inner panel's corner for the tab and
			// intensity scale and is undone right after, so later coordinates are box-relative
			// again.
			if (!report.isCanceled()) {
				((Graphics2D) g).translate(2.0D, numY);

				g.setColor(Theme.getBackgroundColor());

				if (Settings.getConfig().isRoundedCorners()) {
					((Graphics2D) g).fill(new TabShape(0.0F, 0.0F, 69.0F, 26.0F,
							5.0F, Direction.DOWN));
				} else {
					g.fillRect(0, 0, 68, 16);
				}
				IntensityDrawer.drawScale((Graphics2D) g, i, 73.0F,
						106 - numY, 106 - numY + 2, false, 14);

				((Graphics2D) g).translate(-2.0D, -numY);
			}

			Settings.getConfig();
			// This colour applies to the large intensity figure drawn below, while intensityColor
			// is kept for the labels drawn after it.
			g.setColor(Intensity.textColor(i));

			Color intensityColor = accentColors[0];

			if (report.isCanceled()) {
				intensityColor = accentColors[1];
			}
			g.setFont(new Font(Settings.getConfig()
					.getNumberFontName(), Font.PLAIN, 76));

			// Shifts the large figure 2 px right; undone before the labels.
			g.translate(2, 0);

			// The figure's top offset is 26 in Japanese and 24 in English.
			if (i >= 0) {
				int translationY = 26;
				if (locale == 1) {
					translationY = 24;
				}

				((Graphics2D) g).translate(1, translationY);
				IntensityDrawer.drawIntensity((Graphics2D) g, i,
						false);
				((Graphics2D) g).translate(-1, -translationY);
			} else if (locale == 0) {
				g.setFont(new Font("M+ 2p", Font.BOLD, 34));
				TextRenderer.drawString((Graphics2D) g,
						"不明", 1.0F, 80.0F);
			} else {
				g.setFont(new Font(Settings.getConfig()
						.getTextFontName(), Font.PLAIN, 76));
				TextRenderer.drawString((Graphics2D) g,
						"?", 17.0F, 98.0F);
			}

			g.translate(-2, 0);
			g.setColor(intensityColor);

			if (Settings.getConfig().getLanguage() == 0) {
				g.setFont(new Font("M+ 2p", Font.BOLD, 11));
				TextRenderer.drawString((Graphics2D) g,
						expectedIntensityLabels[locale][0], 3.0F, 37.0F);
			}

			if (Settings.getConfig().getLanguage() == 1) {
				g.setFont(new Font(Settings.getConfig()
						.getTextFontName(), Font.BOLD, 10));
				TextRenderer.drawString((Graphics2D) g,
						expectedIntensityLabels[locale][0], 7.0F, 32.0F);
			}

			((Graphics2D) g)
					.setFont(new Font(Settings.getConfig().getNumberFontName(), Font.PLAIN, 15));

			// The time is drawn at x 74, and in Japanese a suffix follows at 74 plus the measured
			// width, so a 130 px time puts the suffix at x 204; the suffix differs for an assumed
			// hypocenter.
			if (report.getOriginTime() != null) {
				String k = dateFormat.format(report.getOriginTime());

				int l = g.getFontMetrics()
						.stringWidth(k);

				TextRenderer.drawString((Graphics2D) g,
						k, 74.0F, 70.0F);

				if (locale == 0) {
					g.setFont(new Font("M+ 2p", Font.PLAIN, 13));

					if (report.isAssumedHypocenter()) {
						TextRenderer.drawString(
								(Graphics2D) g, " " + "検知",
								74 + l, 70.0F);
					} else {
						TextRenderer.drawString(
								(Graphics2D) g, " " + "発生",
								74 + l, 70.0F);
					}
				}

			}

			// Magnitude is formatted with one decimal in a fixed locale, so the separator does not
			// follow the system locale. Depth is right-aligned so it ends 2 px before "km" at x
			// 253; with a 34 px depth it starts at 280-27-34-2 = 217, and its label sits 4 px
			// further left.
			if (!report.isAssumedHypocenter()) {
				g.setFont(new Font(Settings.getConfig()
						.getTextFontName(), Font.BOLD, 30));
				TextRenderer.drawString((Graphics2D) g,
						magnitudeLabels[0], 73.0F, 100.0F);

				g.setFont(new Font(Settings.getConfig()
						.getNumberFontName(), Font.BOLD, 30));
				TextRenderer.drawString(
						(Graphics2D) g,
						String.format(Locale.JAPANESE, "%.1f",
								report.getMagnitude()), 102.0F, 100.0F);

				((Graphics2D) g)
						.setFont(new Font("M+ 2p", Font.PLAIN, 17));
				String k = report.getDepth() + "";

				// English depths of 100 km or more use 27 pt so three digits fit.
				if ((Settings.getConfig().getLanguage() == 1)
						&& (report.getDepth() >= 100)) {
					((Graphics2D) g)
							.setFont(new Font(Settings.getConfig()
									.getNumberFontName(), Font.BOLD, 27));
				} else
					g.setFont(new Font(Settings.getConfig()
							.getNumberFontName(), Font.BOLD, 30));
				int l = g.getFontMetrics()
						.stringWidth(k);

				TextRenderer.drawString((Graphics2D) g,
						k, 280 - 27 - l - 2, 100.0F);

				if (Settings.getConfig().getLanguage() == 0) {
					g.setFont(new Font("M+ 2p", Font.PLAIN, 17));
				}

				if (Settings.getConfig().getLanguage() == 1) {
					g.setFont(new Font(Settings.getConfig()
							.getNumberFontName(), Font.PLAIN, 14));
				}

				int m = g.getFontMetrics()
						.stringWidth(depthLabels[locale]);

				TextRenderer.drawString((Graphics2D) g,
						depthLabels[locale], 280 - 27 - l - 6 - m, 98.0F);

				g.setFont(new Font(Settings.getConfig()
						.getTextFontName(), Font.BOLD, 17));
				TextRenderer.drawString((Graphics2D) g,
						"km",
						280 - 27, 98.0F);
			} else {
				// With an assumed hypocenter a single label replaces magnitude and depth.
				if (Settings.getConfig().getLanguage() == 0) {
					g.setFont(new Font("M+ 2p", Font.BOLD, 15));

					if (report.isPlumMethod())
						TextRenderer
								.drawString((Graphics2D) g, plumLabels[0]
										+ hypocenterLabels[locale][0], 73.0F,
										96.0F);
					else {
						TextRenderer
								.drawString((Graphics2D) g, plumLabels[1]
										+ hypocenterLabels[locale][0], 73.0F,
										96.0F);
					}
				}

				if (Settings.getConfig().getLanguage() == 1) {
					g.setFont(new Font(Settings.getConfig()
							.getTextFontName(), Font.BOLD, 14));
					TextRenderer.drawString((Graphics2D) g,
							hypocenterLabels[locale][0], 74.0F, 93.0F);
				}

				Settings.getConfig();
				g.setColor(Intensity.textColor(i));

				if (report.isCanceled()) {
					g.setColor(accentColors[1]);
				}

			}

			g.setColor(intensityColor);

			// Long Japanese region names shrink one point per step until they are at most 206 px
			// wide, for at most 20 steps, so the smallest size is 4 pt.
			if (locale == 0) {
				g.setFont(new Font("M+ 2p", Font.BOLD, 24));
				int l = 24;

				String k = report.getRegionName();

				if (g.getFontMetrics()
						.stringWidth(k) > 206) {
					for (int m = 0; (g.getFontMetrics()
							.stringWidth(k) > 206)
							&& (m < 20); m++) {
						l--;

						g.setFont(new Font("M+ 2p", Font.BOLD,
								l));
					}

				}

				TextRenderer.drawString((Graphics2D) g,
						k, 73.0F, 50.0F);
			}

			// English names wider than 203 px are split over two lines at spaces. Each pass cuts
			// firstLine at its last space and stops once it fits, after 20 cuts, or when no space
			// remains after index 0. The second line takes the rest after the skipped space; with
			// no space it is empty while firstLine stays whole.
			if (locale == 1) {
				g.setFont(new Font(Settings.getConfig()
						.getTextFontName(), Font.BOLD, 18));
				int l = 0;
				String k = report.getRegionName();
				String n = "";
				String firstLine = k;
				int m = 0;
				if (g.getFontMetrics().stringWidth(k) > 203) {
					l = 1;

					// Cut the name at its last space until the first line fits
					for (int i2 = 0; (g.getFontMetrics()
							.stringWidth(firstLine) > 203)
							&& (i2 < 20)
							&& ((m = firstLine.lastIndexOf(32)) > 0); i2++) {
						firstLine = k.substring(0, m);
					}

					n = firstLine.length() < k.length() ? k.substring(firstLine.length() + 1) : "";
				}

				if (l == 0)
					TextRenderer.drawString((Graphics2D) g,
							k, 74.0F, 45.0F);
				else {
					TextRenderer.drawString((Graphics2D) g,
							firstLine, 74.0F, 38.0F);
					TextRenderer.drawString((Graphics2D) g,
							n, 74.0F, 54.0F);
				}
			}
			// A banner below the box shows the active tsunami warning, 7 px wider than its text.
			// The warning level must be 1 to 3 to index the name and colour tables, and level 1
			// text is black on yellow.
			if (TsunamiWarningService.isWarningIssued()) {
				String s1 = tsunamiNames[TsunamiWarningService.getWarningLevel()
						- 1];

				switch (locale) {
				case 0:
					g.setFont(new Font("M+ 2p", Font.BOLD, 17));

					s1 = s1 + "発表中";

					break;
				default:
					g.setFont(new Font(Settings
							.getConfig().getTextFontName(), Font.BOLD, 15));
				}

				g.setColor(warningColors[(TsunamiWarningService
						.getWarningLevel() - 1)]);

				g.fillRect(70, 106, ((Graphics2D) g)
						.getFontMetrics().stringWidth(s1) + 7, 30);

				g.setColor(Settings.getConfig()
						.getForegroundColor());

				if (TsunamiWarningService.getWarningLevel() == 1) {
					g.setColor(Color.BLACK);
				}

				switch (locale) {
				case 0:
					TextRenderer.drawString((Graphics2D) g,
							s1, 73.0F, 121.0F);

					break;

				default:
					TextRenderer.drawString((Graphics2D) g,
							s1, 73.0F, 120.0F);
				}

			}

			// With more than one report, a badge right after the title shows the position.
			// Example: index 0 of 3 draws "1" at j+10 and "/3" at j+24; the Japanese layout shifts
			// it 1 px down.
			if (reportCount > 1) {
				int y = 0;
				if (locale == 0) {
					y += 1;
				}
				g.setFont(new Font(Settings.getConfig()
						.getNumberFontName(), Font.BOLD, 20));

				g.setColor(new Color(100, 100, 100,
						200));
				g.fillRect(j + 7, y + 2, 17, 18);

				g.setColor(Settings.getConfig()
						.getForegroundColor());
				TextRenderer.drawString((Graphics2D) g,
						String.format("%d", new Object[] { Integer.valueOf(reportIndex + 1) }), j + 10, y + 18);

				TextRenderer.drawString((Graphics2D) g,
						String.format("/%d", new Object[] { Integer.valueOf(reportCount) }), j + 24, y + 18);
			}

		} else {
			// The level count, 1 to 3 when positive, indexes the frame colour and shaking label.
			int levelCount = net.dranono.stations.StationMonitor.getLevelCount();

			if (levelCount > 0) {
				if (TsunamiWarningService.isWarningIssued()) {
					drawIssuedNotice((Graphics2D) g, locale, 280,
							106);
				} else {
					// Japanese lists 8 names in two columns of 4, English lists 4 in one column.
					// Example: in Japanese, entry i=5 goes to x marginX+140 and y 43+1*17 = 60.
					int listedCount = 4;

					if (locale == 0) {
						listedCount = 8;
					}
					g.setColor(tsunamiColors[(levelCount - 1)]);

					if (Settings.getConfig().isRoundedCorners()) {
						((Graphics2D) g).fill(new RoundRectangle2D.Float(0.0F,
								0.0F, 280.0F, 106.0F, 5.0F, 5.0F));
					} else {
						g.fillRect(0, 0, 280, 106);
					}
					g.setColor(Theme.getBackgroundColor());

					if (Settings.getConfig().isRoundedCorners()) {
						((Graphics2D) g).fill(new RoundRectangle2D.Float(2.0F,
								25.0F, 276.0F, 79.0F, 5.0F, 5.0F));
					} else {
						((Graphics2D) g).fill(new Rectangle2D.Float(2.0F, 25.0F,
								276.0F, 79.0F));
					}

					g.setColor(Color.white);

					// The Japanese labels for levels 1 and 3 use a 16 pt font; 17 pt is restored
					// after the label.
					if ((locale == 0)
							&& ((levelCount == 1) || (levelCount == 3))) {
						((Graphics2D) g)
								.setFont(new Font("M+ 2p", Font.BOLD, 16));
					}
					TextRenderer
							.drawString((Graphics2D) g, shakingLabels[locale][(levelCount - 1)], marginX, 18.0F);

					if ((locale == 0)
							&& ((levelCount == 1) || (levelCount == 3))) {
						((Graphics2D) g)
								.setFont(new Font("M+ 2p", Font.BOLD, 17));
					}
					List<String> stations = net.dranono.stations.StationMonitor.getLevelList();

					// Only the last listedCount entries are shown. The start is clamped to 0 when the
					// list is shorter.
					int startIndex = stations.size() - listedCount;

					if (startIndex < 0) {
						startIndex = 0;
					}
					for (int i = 0; i < listedCount; i++) {
						if (startIndex + i >= stations.size()) {
							break;
						}

						String s = (String) stations.get(startIndex + i);

						if (locale == 0) {
							int fontSize = 15;

							// Names of 9 or more characters use 13 pt so they fit in a 140 px
							// column.
							if (s.length() >= 9)
								fontSize = 13;
							g.setFont(new Font("M+ 2p", Font.BOLD,
									fontSize));
							TextRenderer.drawString((Graphics2D) g,
									s, marginX + i / 4 * 140, 43 + i % 4 * 17);
						}

						if (locale == 1) {
							g.setFont(new Font(Settings
									.getConfig().getTextFontName(), Font.BOLD, 15));

							TextRenderer.drawString((Graphics2D) g,
									s, marginX + 2, 44 + i * 17);
						}
					}
				}

			} else if (TsunamiWarningService.isWarningIssued()) {
				drawIssuedNotice((Graphics2D) g, locale, 280,
						106);
			} else if ((Settings.getConfig().isSolidBackground())
					&& (!Theme.isMinimized())) {
				g.setColor(getBackground());
				if (Settings.getConfig().isRoundedCorners()) {
					((Graphics2D) g).fill(new RoundRectangle2D.Float(0.0F,
							0.0F, 280.0F, 106.0F, 5.0F, 5.0F));
				} else {
					((Graphics2D) g)
							.fill(new Rectangle2D.Float(0.0F, 0.0F, 280.0F,
									106.0F));
				}
				g.setColor(Settings.getConfig()
						.getForegroundColor());

				// The message depends on whether any of the three feeds is available.
				if ((ApiConfig.isPrimaryFeedAvailable())
						|| (ApiConfig.isSecondaryFeedAvailable())
						|| (ApiConfig.isTertiaryFeedAvailable())) {
					TextRenderer.drawString((Graphics2D) g,
							noWarningMessages[locale], marginX, 18.0F);
				} else {
					g.setColor(Color.yellow);
					TextRenderer.drawString((Graphics2D) g,
							unavailableMessages[locale], marginX, 18.0F);

					if (locale == 0) {
						((Graphics2D) g)
								.setFont(new Font("M+ 2p", Font.PLAIN, 13));
					}

					if (locale == 1) {
						g.setFont(new Font(Settings
								.getConfig().getTextFontName(), Font.PLAIN, 15));
					}

					TextRenderer.drawString((Graphics2D) g,
							LocaleStrings.getString("moreInfo"), marginX, 40.0F);
				}
			}
		}
	}

	/**
	 * No repaint is triggered, so the new scale shows on the next paint.
	 */
	public final void setScale(float scale) {
		this.scale = scale;
	}

	/**
	 * Wraps around: index 2 of 3 becomes 0. With 0 or 1 report nothing changes, and the next paint
	 * shows the result; if the list size changed meanwhile, that paint moves to the newest report
	 * instead.
	 */
	public final void showNextReport() {
		if (reportCount > 1)
			reportIndex = ((reportIndex + 1) % reportCount);
	}

	/**
	 * With a tsunami warning issued and desktop support present, opens a tsunami information page
	 * in the default browser: one page for language 0 and an English page for language 1; other
	 * language values open nothing. Browser and URI errors are printed. Without a warning, the
	 * default action runs only when all three feeds are unavailable.
	 */
	public static void openInfoPage() {
		if (TsunamiWarningService.isWarningIssued()) {
			if (Desktop.isDesktopSupported())
				try {
					if (Settings.getConfig().getLanguage() == 0) {
						Desktop.getDesktop()
								.browse(
										new URI(
												"https://typhoon.yahoo.co.jp/weather/jp/tsunami/"));
					}

					if (Settings.getConfig().getLanguage() != 1) {
						return;
					}
					Desktop.getDesktop().browse(
							new URI("https://www.jma.go.jp/en/tsunami/"));
				} catch (IOException | URISyntaxException e) {
					e.printStackTrace();
				}
		} else {
			if ((!ApiConfig.isPrimaryFeedAvailable())
					&& (!ApiConfig.isSecondaryFeedAvailable())
					&& (!ApiConfig.isTertiaryFeedAvailable())) {
				ActionDispatcher.performDefaultAction();
				System.out.println("ACTION");
			}
		}
	}

	/**
	 * Draws the tsunami notice in the same frame and inner panel layout as the shaking view,
	 * coloured by warning level; the level must be 1 to 3.
	 */
	private static void drawIssuedNotice(Graphics2D g2, int locale, int width,
			int height) {
		int tsunami = TsunamiWarningService.getWarningLevel() - 1;
		g2.setColor(warningColors[tsunami]);

		if (Settings.getConfig().isRoundedCorners()) {
			g2.fill(new RoundRectangle2D.Float(0.0F, 0.0F, 280.0F, 106.0F,
					5.0F, 5.0F));
		} else {
			g2.fillRect(0, 0, 280, 106);
		}
		g2.setColor(Theme.getBackgroundColor());

		if (Settings.getConfig().isRoundedCorners()) {
			g2.fill(new RoundRectangle2D.Float(2.0F, 25.0F, 276.0F, 79.0F,
					5.0F, 5.0F));
		} else {
			g2.fill(new Rectangle2D.Float(2.0F, 25.0F, 276.0F, 79.0F));
		}

		// Level 1 has a yellow frame, so its title is black; the other levels use white.
		if (TsunamiWarningService.getWarningLevel() == 1) {
			g2.setColor(Color.black);
		} else {
			g2.setColor(Color.white);
		}

		if (locale == 0) {
			g2.setFont(new Font("M+ 1p", Font.BOLD, 17));
		}

		if (locale == 1)
			g2.setFont(new Font(Settings.getConfig().getTextFontName(), Font.BOLD, 17));
		TextRenderer.drawString(g2, tsunamiNames[tsunami] + LocaleStrings.getString("issued"), 3.0F,
				18.0F);

		if (locale == 0)
			g2.setFont(new Font("M+ 2p", Font.PLAIN, 13));

		if (locale == 1) {
			g2.setFont(new Font(Settings.getConfig().getTextFontName(), Font.PLAIN, 15));
		}
		g2.setColor(Settings.getConfig().getForegroundColor());
		TextRenderer.drawString(g2, LocaleStrings.getString("moreInfo"), 3.0F, 40.0F);

		if (locale == 0) {
			g2.setFont(new Font("M+ 2p", Font.BOLD, 15));
		}

		if (locale == 1) {
			g2.setFont(new Font(Settings.getConfig().getTextFontName(), Font.BOLD, 15));
		}
		if (Settings.getConfig().isTsunamiLegendEnabled()) {
			for (int i = tsunami; i >= 0; i--) {
				TextRenderer.drawString(g2, tsunamiNames[i], 60.0F, 60 + (tsunami - i)
						* 20 + (2 - tsunami) * 10);
				g2.setStroke(new BasicStroke(i + 3, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
				g2.setColor(warningColors[i]);
				g2.drawLine(40, 55 + (tsunami - i) * 20 + (2 - tsunami) * 10,
						23, 55 + (tsunami - i) * 20 + (2 - tsunami) * 10);
				g2.setColor(Settings.getConfig().getForegroundColor());
			}

			// Restores a 1 px stroke so later drawing with this Graphics is not thickened.
			g2.setStroke(new BasicStroke(1.0F));
		} else {
			TextRenderer.drawString(g2, noWarningMessages[locale], 3.0F, 60.0F);
		}
	}
}
