package net.dranono.overlay;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;

import net.dranono.app.Settings;
import net.dranono.popup.FeatureFlags;
import net.dranono.report.EarthquakeReport;
import net.dranono.report.EventStore;
import net.dranono.report.MarkerCollection;

import org.jxmapviewer.MapPanel;
import org.jxmapviewer.viewer.WaypointRenderer;

/**
 * This class is used to paint earthquake markers.
 *
 */
public class EventMarkerPainter implements WaypointRenderer {

	// shared epicenter image
	private static Image epicenterImage;
	private static ClassLoader classLoader = EventMarkerPainter.class.getClassLoader();
	/**
	 * Dashes are 4 units on and 2 off, used for the outline of tentative markers.
	 */
	private static float[] dashPattern = {4.0f, 2.0f};

	/** Loads the shared epicenter image. */
	public EventMarkerPainter() {
		// load shared resources
		try {
			epicenterImage = ImageIO.read(classLoader.getResource("epicenter.png"));
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void paintWaypoint(final Graphics2D g, final MapPanel map, final Object obj,
			final Rectangle2D rect, final float zoom) {

		// The loop below holds markerCollection's monitor. It only guards iteration against code
		// that locks the same object.
		MarkerCollection markerCollection = (MarkerCollection) obj;
		float zoomLevel = zoom;

		// nothing to draw in map mode 4
		if (map.getModelMode() == 4)
			return;

		int markerSize;
		synchronized (markerCollection) {
			// iterate over each clustered quakes
			Iterator<EarthquakeReport> iterator = markerCollection.reportIterator();
			while (iterator.hasNext()) {
				EarthquakeReport report;

				if ((report = iterator.next()).getEpicenter() == null) {
					continue;
				}

				// prepare epicenter symbol depending on display scale
				markerSize = Math.round(11f * map.getStrokeScale() * map.getStrokeScale() / 2f);

				markerSize <<= 1;
				markerSize++;

				// Reports with negative magnitude are skipped entirely: no marker and no progress
				// bar.
				if (report.getMagnitude() < 0) {
					continue;
				}

				Point2D coord2d = map.getTileFactory().geoToPixel(report.getEpicenter(), zoomLevel);
				Point point = new Point((int) coord2d.getX(), (int) coord2d.getY());

				// rendering quality
				g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);

				// turn on AA for smooth vector graphics and text
				g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
				g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
				g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

				// Faded reports are drawn at 80 % opacity and then continue, so they never get a
				// progress bar.
				if (report.isFaded()) {
					// transparent marker
					g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.8f));

					// paint number of combined events
					if (EventStore.getEvents().size() > 1)
						drawCountLabel(point, map, g, report);

					if (!report.isTentative())
						// regular epicenter mark
						g.drawImage(epicenterImage,
								(int) point.getX() - markerSize,
								(int) point.getY() - markerSize,
								(markerSize << 1) + 1,
								(markerSize << 1) + 1,
								null);
					else {
						// dashed outline instead of the epicenter image
						Ellipse2D circle = new Ellipse2D.Double(
								point.getX() - markerSize,
								point.getY() - markerSize,
								markerSize << 1,
								markerSize << 1);
						g.setColor(Color.white);
						g.setStroke(new BasicStroke(3));
						g.setStroke(new BasicStroke(2.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 4, dashPattern, 0.0f));
						g.draw(circle);
						// The stroke is returned to 1 px so the dash pattern does not leak into
						// later drawing.
						g.setStroke(new BasicStroke(1));
					}

					// restore drawing mode
					g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
					continue;
				} else if (FeatureFlags.isMarkerDisplayEnabled()) {
					// paint number of combined events
					if (EventStore.getEvents().size() > 1)
						drawCountLabel(point, map, g, report);
					if (!report.isTentative())
						// regular epicenter mark
						g.drawImage(epicenterImage,
								(int) point.getX() - markerSize,
								(int) point.getY() - markerSize,
								(markerSize << 1) + 1,
								(markerSize << 1) + 1,
								null);
					else {
						// dashed outline instead of the epicenter image
						Ellipse2D circle = new Ellipse2D.Double(
								point.getX() - markerSize,
								point.getY() - markerSize,
								markerSize << 1,
								markerSize << 1);
						g.setColor(Color.white);
						g.setStroke(new BasicStroke(3));
						g.setStroke(new BasicStroke(2.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 4, dashPattern, 0.0f));
						g.draw(circle);
						g.setStroke(new BasicStroke(1));
					}
				}

				// A progress bar appears only while the final magnitude is at most 0 and the
				// report is not final. This check also applies when marker display is disabled.
				if (!(report.getFinalMagnitude() <= 0) || report.isFinal()) {
					continue;
				}

				// increase rendering resolution for following code
				double scaling;
				scaling = map.getStrokeScale() * map.getStrokeScale();
				// This scale must be undone at the end of each iteration; otherwise it compounds
				// across reports.
				g.scale(scaling, scaling);
				g.setStroke(new BasicStroke(2));

				// draw progress bar
				RoundRectangle2D.Double outlineRect = new RoundRectangle2D.Double(
						point.getX() / scaling + 15,
						point.getY() / scaling - 20,
						10,
						40,
						3,
						3);
				double progress = report.getProgress();
				// The bar is 10 x 40 units starting 15 right of the point and 20 above it. The
				// fill grows upward from y+19; for example, progress 0.5 fills 19 units. Progress
				// of 1 or more draws neither fill nor outline.
				double height = progress * 38;
				if (progress < 1) {
					Rectangle2D.Double fillRect = new Rectangle2D.Double(
							point.getX() / scaling + 15,
							point.getY() / scaling + 19 - height,
							10,
							height);

					// bar color depends on the warning state
					Color bgColor;
					if (report.isWarning())
						bgColor = new Color(255, 0, 0, 255);
					else
						bgColor = new Color(255, 128, 0, 255);
					g.setColor(bgColor);
					g.fill(fillRect);

					g.setColor(Color.white);
					g.draw(outlineRect);
				}

				// return to regular rendering resolution
				g.scale(1. / scaling, 1. / scaling);
			}//end of while loop
		}//end of synchronization
	}

	// Draws the number of combined events above or below the marker
	private static void drawCountLabel(Point point, MapPanel map, Graphics2D g, EarthquakeReport report) {
		// Odd counts are boxed above the marker (y-32 to y-12) and even counts below it (y+12 to
		// y+33), both in scaled units.
		if (report.getEventCount() % 2 == 1) {
			g.setColor(new Color(100, 100, 100, 200));
			// Coordinates below are divided by map.getStrokeScale() so the box stays at the marker, and the
			// scale is undone before returning.
			g.scale(map.getStrokeScale(), map.getStrokeScale());

			Rectangle2D rect = new Rectangle2D.Double(point.getX() / map.getStrokeScale() - 9, point.getY() / map.getStrokeScale() - 32, 17, 20);
			g.fill(rect);
			g.setColor(new Color(255, 255, 255, 230));
			g.setFont(new Font(Settings.getConfig().getFontName(), Font.BOLD, 20));

			g.drawString(report.getEventCount()+"", (float) (point.getX() / map.getStrokeScale() - 6), (float) (point.getY() / map.getStrokeScale() - 15));

			// reset graphics
			g.scale(1f / map.getStrokeScale(), 1f / map.getStrokeScale());
		} else {
			g.setColor(new Color(100, 100, 100, 200));
			g.scale(map.getStrokeScale(), map.getStrokeScale());

			Rectangle2D rect = new Rectangle2D.Double(point.getX() / map.getStrokeScale() - 9, point.getY() / map.getStrokeScale() + 12, 17, 21);
			g.fill(rect);
			g.setColor(new Color(255, 255, 255, 230));
			g.setFont(new Font(Settings.getConfig().getFontName(), Font.BOLD, 20));

			g.drawString(report.getEventCount()+"", (float) (point.getX() / map.getStrokeScale() - 6), (float) (point.getY() / map.getStrokeScale() + 29));

			// reset graphics
			g.scale(1f / map.getStrokeScale(), 1f / map.getStrokeScale());
		}
	}
}
