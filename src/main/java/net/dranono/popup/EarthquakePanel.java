/*
 * Paints the popup's contents in three layers. First comes a close mark in the top-right corner.
 * Then comes either the newest stored earthquake report or, when there is none, the strongest
 * shaking stations currently report. Last comes a translucent overlay for hover or press. Text and
 * colors come from the report (warning or advisory, region, magnitude, depth, intensities, time to
 * arrival) and from the locale and font settings. The pressed, dragging and locked flags on the
 * OverlayWindow are set by PopupHoverListener and PopupMouseListener, which then repaint, so each
 * paint reflects the latest mouse state.
 */
package net.dranono.popup;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.RoundRectangle2D;
import java.util.List;

import javax.swing.JPanel;

import graphics.text.draw.util.TextRenderer;
import net.dranono.app.Intensity;
import net.dranono.app.Settings;
import net.dranono.eew.EarthquakeReport;
import net.dranono.eew.EventStore;
import net.dranono.map.Station;
import net.dranono.map.StationMap;
import net.dranono.mapsettings.LocaleStrings;

final class EarthquakePanel extends JPanel
{
    /**
     * Window whose flags and palette decide what gets painted; the mouse listeners write the same
     * flags.
     */
    private OverlayWindow popup;

    EarthquakePanel(final OverlayWindow popup)
    {
        super();

        this.popup = popup;
    }

    /**
     * Draws in a fixed 400 by 135 area; every position below is hard-coded to that size.
     */
    public final void paintComponent(final Graphics g)
    {
        final Graphics2D g2 = (Graphics2D) g;

        // Runs before any custom drawing so the panel background is handled first; the rendering
        // hints apply only to what follows.
        super.paintComponent(g2);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
        g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        g2.setStroke(new BasicStroke(2f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        g2.setColor(Color.white);
        // Close mark drawn as a 10 by 10 cross; its box is the same one PopupHoverListener tests.
        g2.drawLine(380, 10, 390, 20);
        g2.drawLine(380, 20, 390, 10);

        // pressed holds while the pointer is over the close box, so a wide translucent stroke over
        // the same lines gives it a glow.
        if (popup.pressed)
        {
            g2.setStroke(new BasicStroke(6f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
            g2.setColor(new Color(255, 255, 255, 50));
            g2.drawLine(380, 10, 390, 20);
            g2.drawLine(380, 20, 390, 10);
        }

        // Whole popup area, used both for the gradient fill and for the hover or press overlay at
        // the end.
        final Shape r = new RoundRectangle2D.Float(0, 0, 400, 135, 0, 0);

        {
            final List<EarthquakeReport> earthquakes = EventStore.getEvents();
            if (earthquakes.size() != 0)
            {
                // The last element of the list is taken as the newest report.
                final EarthquakeReport eew = earthquakes.get(earthquakes.size() - 1);
                /* draws latest eew in popup */

                //fill blank region
                Paint p1 = new GradientPaint(100.0F, 0.0F, new Color(90, 0, 0, 255), 300.0F, 0.0F, new Color(90, 0, 0, 0));

                g2.setPaint(new Color(90, 0, 0, 255));
                g2.setFont(new Font(Settings.getConfig().getFontName(), Font.BOLD, 18));
                // Advisories swap the dark red of warnings for an orange-brown; the solid block
                // and the gradient start share that color.
                if (!eew.isWarning())
                {
                    p1 = new GradientPaint(100.0F, 0.0F, new Color(135, 38, 0, 255), 300.0F, 0.0F, new Color(135, 38, 0, 0));
                    g2.setPaint(new Color(135, 38, 0, 255));
                }
                // Solid rounded block under the left 100 px, where the gradient starts fading.
                g2.fill(new RoundRectangle2D.Float(0, 0, 100, 135, 10, 10));
                g2.setPaint(p1);
                // GradientPaint is acyclic, so past x 300 it keeps the fully transparent end
                // color; this fill therefore leaves the close mark at x 380 to 390 visible even
                // though it was drawn first.
                g2.fill(r);

                //write warning/advisory
                g2.setColor(Color.white);
                if (eew.isWarning())
                {
                    g2.drawString(LocaleStrings.getString("EEWWarn"), 15, 27);
                }
                else
                {
                    g2.drawString(LocaleStrings.getString("EEWAdv"), 15, 27);
                }

                g2.setColor(Color.white);
                g2.setFont(new Font(Settings.getConfig().getFontName(), Font.PLAIN, 16));
                g2.drawString(eew.getRegion(), 15, 55);
                g2.setFont(new Font(Settings.getConfig().getFontName(), Font.BOLD, 16));

                // The magnitude and depth line is left out completely when the magnitude is
                // unknown.
                if (!eew.isMagnitudeUnknown())
                {
                    final String extdepth = "M" + eew.getMagnitude() + "  " + LocaleStrings.getString("depth") + ": " + eew.getDepth() + " km";

                    g2.drawString(extdepth, 15, 85);
                }

                g2.setColor(Intensity.fillColor(eew.getMaxIntensity()));
                g2.fill(new RoundRectangle2D.Double(15, 95, 30, 31, 3, 3));

                // The label is drawn at three-quarter size from the box corner; scale and
                // translate are undone in reverse order to restore the original transform, and
                // swapping those two undo steps would shift all later drawing.
                g2.translate(15, 94);
                g2.scale(0.75D, 0.75D);
                IntensityDrawer.drawLabel(g2, eew.getMaxIntensity());
                g2.scale(1.0D / 0.75D, 1.0D / 0.75D);
                g2.translate(-15, -94);

                // Later checks may replace this with -1, which is then passed as is to fillColor
                // and drawLabel.
                int localScale = Intensity.toScale(eew.getLocalIntensity());

                // Blanked for a cancelled report, or when there is no local estimate and showing
                // estimates is turned off in settings.
                if (eew.isCanceled() || (!eew.hasLocalEstimate() && !Settings.getConfig().isEstimateShown()))
                {
                    localScale = -1;
                }

                // Also blanked when the arrival time is unknown, the location is out of range and
                // the scale came out as 0.
                if (eew.isArrivalUnknown() && eew.isOutOfRange() && localScale == 0)
                {
                    localScale = -1;
                }

                g2.setColor(Intensity.fillColor(localScale));
                g2.fill(new RoundRectangle2D.Double(140, 95, 30, 31, 3, 3));

                g2.translate(140, 94);
                g2.scale(0.75D, 0.75D);
                IntensityDrawer.drawLabel(g2, localScale);
                g2.scale(1.0D / 0.75D, 1.0D / 0.75D);
                g2.translate(-140, -94);

                // Extra x offset for the time text; only the unknown-arrival text in language 0
                // moves it, by 10 px.
                int ccorr = 0;

                String time = "";
                // Whole seconds, truncated toward zero. For example,
                // 125400 ms gives 125, which is drawn as "2:05".
                final long secondsToArrival = (eew.getArrivalTime() - System.currentTimeMillis()) / 1000;

                g2.setFont(new Font(Settings.getConfig().getNumberFontName(), Font.BOLD, 22));
                // Shown as m:ss only for a known arrival that has not happened and lies in the
                // future; for example, 65 s gives "1:05".
                if (secondsToArrival > 0 && eew.getArrivalTime() - System.currentTimeMillis() >= 0 && !eew.isArrivalUnknown() && !eew.isArrived())
                {
                    time = secondsToArrival / 60 + ":";

                    time += String.format("%02d", secondsToArrival % 60);
                }
                else if (eew.isArrivalUnknown())
                {
                    g2.setColor(Color.yellow);
                    // Language 0 uses the Japanese font at 22 pt and shifts the text by ccorr;
                    // language 1 uses the English font at 14 pt.
                    if (Settings.getConfig().getLanguage() == 0)
                    {
                        g2.setFont(new Font(Settings.getConfig().getJapaneseFontName(), Font.BOLD, 22));
                        ccorr += 10;
                        time = "不明";
                    }
                    if (Settings.getConfig().getLanguage() == 1)
                    {
                        g2.setFont(new Font(Settings.getConfig().getEnglishFontName(), Font.BOLD, 14));
                        time = "Unknown";
                    }
                }
                else
                {
                    // An arrival that has happened or whose time has passed shows as zero.
                    time = "0:00";
                }

                // The color is chosen after the text: yellow by default, red at 10 s or less
                // (which includes any negative value once the time has passed), then gray once
                // arrived, overriding both.
                g2.setColor(Color.YELLOW);

                if (secondsToArrival <= 10)
                {
                    g2.setColor(Color.RED);
                }

                // At 600 s or more the m:ss form is replaced; 725 s would otherwise read "12:05".
                // The number font is set again at 22 pt.
                if (secondsToArrival >= 600)
                {
                    time = "10m+";
                    g2.setFont(new Font(Settings.getConfig().getNumberFontName(), Font.BOLD, 22));
                }

                if (eew.isArrived())
                {
                    g2.setColor(Color.GRAY);
                }

                // The time text is drawn in every case except an arrival that is both unknown and
                // imminent, which gets the text below instead.
                if (!eew.isArrivalUnknown() || !eew.isImminent())
                {
                    Color shadow = new Color(50, 50, 50, 120);

                    // When ScaleUtil.isMacOs() holds, the local scale is 4 or more and at most 10 s
                    // remain, the shadow becomes opaque white.
                    if (net.dranono.app.ScaleUtil.isMacOs() && secondsToArrival <= 10 && localScale >= 4)
                    {
                        shadow = new Color(255, 255, 255, 255);
                    }

                    // Baseline at y 115, starting at x 70 plus the language offset.
                    TextRenderer.drawShadowed(g2, time, 70 + ccorr, 115.0F, shadow);
                }

                // Red text; the white shadow here needs only ScaleUtil.isMacOs() and a local scale
                // of 4 or more, with no time limit as in the countdown.
                if (eew.isArrivalUnknown() && eew.isImminent())
                {
                    g2.setColor(Color.RED);
                    Color shadow = new Color(50, 50, 50, 120);
                    if (net.dranono.app.ScaleUtil.isMacOs() && localScale >= 4)
                    {
                        shadow = new Color(255, 255, 255, 255);
                    }

                    g2.setFont(new Font(Settings.getConfig().getFontName(), Font.BOLD, 14));

                    // Default text for language 0; only language 1 replaces it, so any other
                    // language value keeps this one.
                    String imminent = "まもなく到達";

                    if (Settings.getConfig().getLanguage() == 1)
                    {
                        imminent = "Imminent";
                    }

                    TextRenderer.drawShadowed(g2, imminent, 40 + ccorr, 110F, shadow);
                }
            }
            else
            {
                // This branch runs only when the event list is empty. A positive kind indexes both
                // palette and "shakingType" at maxKind - 1.
                final int maxKind = net.dranono.stations.StationMonitor.currentMaxKind();
                // Zero or a negative kind leaves only the close mark and overlay.
                if (maxKind > 0)
                {
                    /* draws on-demand popup */
                    final List<List<Station>> stationsByLevel = net.dranono.stations.StationMonitor.getDistanceTracker().getStationsByLevel();
                    int latestseek;
                    // Scans down from index 9 for the highest non-empty level, so the list must
                    // hold at least ten levels; -1 when all are empty.
                    int ii = 9;
                    // Empty loop body; all the work is in the condition.
                    for (; ii >= 0 && stationsByLevel.get(ii).isEmpty(); ii--)
                    {
                        ;
                    }

                    latestseek = ii;

                    // With every level empty nothing is drawn here, even for a positive kind.
                    if (latestseek >= 0)
                    {
                        // Same fade as the report view, from the kind's palette color at x 100 to
                        // a transparent copy of it at x 300.
                        final Paint p1 = new GradientPaint(100.0F, 0.0F, popup.palette[maxKind - 1], 300.0F, 0.0F, new Color(popup.palette[maxKind - 1].getRed(), popup.palette[maxKind - 1].getGreen(), popup.palette[maxKind - 1].getBlue(), 0));

                        g2.setPaint(popup.palette[maxKind - 1]);
                        // This block is 130 px tall, 5 px shorter than in the report view.
                        g2.fill(new RoundRectangle2D.Float(0, 0, 100, 130, 10, 10));
                        g2.setPaint(p1);
                        g2.fill(r);

                        //write shaking type
                        g2.setColor(Color.white);
                        g2.setFont(new Font(Settings.getConfig().getFontName(), Font.BOLD, 18));
                        String shakingType = LocaleStrings.getStringAt("shakingType", maxKind - 1);

                        //draw location according to language
                        if (Settings.getConfig().getLanguage() == 0)
                        {
                            // Takes the first station of the highest non-empty level; in language
                            // 0 its name and the shaking text are joined with で on one line.
                            g2.drawString(stationsByLevel.get(latestseek).get(0).getName() + "で" + shakingType, 15, 27);
                        }
                        else
                        {
                            // Other languages put the shaking text on the first line and the
                            // station name on a second line at y 47.
                            g2.drawString(shakingType, 15, 27);
                            g2.drawString(stationsByLevel.get(latestseek).get(0).getName(), 15, 47);
                        }
                    }
                }
            }
        }

        // dragging is set on mouse enter and locked on press; locked is checked second, so its
        // gray tint wins when both hold.
        if (popup.dragging)
        {
            g2.setColor(new Color(255, 255, 255, 20));
        }
        if (popup.locked)
        {
            g2.setColor(new Color(170, 170, 170, 20));
        }
        if (popup.dragging || popup.locked)
        {
            // The overlay covers the whole popup, on top of everything drawn above.
            g2.fill(r);
        }
    }
}
