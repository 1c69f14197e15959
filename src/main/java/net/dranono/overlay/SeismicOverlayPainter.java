/*
 * Paints the intensity overlay of the latest event from QuakeList, and only while the map's model
 * mode is at least 4. The epicenter image is drawn in plain pixel coordinates, then the Graphics2D
 * is scaled and one kind of marker is drawn, picked by zoom: intensity badges for epicenter
 * entries, or rings for town or observation-site entries. While drawing, the marker loops collect
 * label places, label coordinates and blocking rectangles. A final pass then tries four spots
 * around each labelled marker and draws the name in the first spot that no block overlaps.
 * drawIntensityBadge draws on a copy of the graphics, so its paint and font changes stay local.
 */
package net.dranono.overlay;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import javax.imageio.ImageIO;

import graphics.text.draw.util.TextRenderer;
import net.dranono.app.Intensity;
import net.dranono.app.Settings;
import net.dranono.feed.EarthquakeEvent;
import net.dranono.feed.QuakeList;
import net.dranono.model.Epicenter;
import net.dranono.model.Place;
import net.dranono.model.Town;
import net.dranono.observation.ObservationSite;

import org.jxmapviewer.MapPanel;
import org.jxmapviewer.viewer.WaypointRenderer;

/**
 * This class is used to paint seismic intensity data.
 *
 */
@SuppressWarnings("unchecked")
public class SeismicOverlayPainter implements WaypointRenderer {

    /**
     * Shared by all instances and reassigned by every constructor, so the last successful read
     * wins.
     */
    private static Image epicenterImage;
    private static ClassLoader classLoader = SeismicOverlayPainter.class.getClassLoader();

    public SeismicOverlayPainter() {
        // load shared resources

        try {
            epicenterImage = ImageIO.read(classLoader.getResource("epicenter.png"));
        } catch (IOException ex) {
            // A failed read is only printed, and the image keeps whatever value it held before.
            ex.printStackTrace();
        }
    }

    /**
     * Paints the intensity overlay of the latest event.
     *
     * @param g The graphics device to be painted upon.
     * @param map The map requesting the paint.
     * @param obj the painted object
     * @param rect the visible area
     * @param zoom the zoom level
     */
    @Override
    public final void paintWaypoint(final Graphics2D g, final MapPanel map, final Object obj,
    		final Rectangle2D rect, final float zoom) {
        // store the zoom in a more readable form
    	Rectangle2D view = rect;
        // Only drives the scaleFactor thresholds below; zl is the inverted form used for marker
        // size.
        float zoomLevel = zoom;
        // do not bother unless the map mode is at least 4 and an event exists
        if (map.getModelMode() < 4
        		|| QuakeList.getLatest() == null)
        	return;

        // rendering quality
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        // These hints stay set on the caller's Graphics2D after painting, because this method
        // never resets them.
        g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);

        // marker size depending on zoom level
        float zl = 19.0f - zoom;
        // The markerSize thresholds cascade and later ones override earlier ones; for example zoom
        // 12 gives zl 7, which passes 6.5 but not 7.5, so markerSize is 4 and markerDiameter is 8.
        int markerSize = zl <= 4.0f ? 1 : 2;
        if (zl > 4.0f) {
        	markerSize = 2;
        }
        if (zl > 5.5) {
        	markerSize = 3;
        }
        if (zl > 6.5) {
        	markerSize = 4;
        }
        if (zl > 7.5) {
        	markerSize = 5;
        }
        if (zl >= 8.0f) {
        	markerSize = 6;
        }
        int markerDiameter = (markerSize << 1);
        float scaleFactor = 1.0f;
        // The thresholds run from coarse to fine and each later test overrides the last; zoom 11
        // fails 13.90, passes 12.5 and fails 10.5, so scaleFactor ends at 1.15.
        if (zoomLevel >= 13.90) {
        	scaleFactor = 0.8f;
        }
        if (zoomLevel < 13.90) {
        	scaleFactor = 0.9f;
        }
        if (zoomLevel <= 12.5) {
        	scaleFactor = 1.15f;
        }
        if (zoomLevel <= 10.5) {
        	scaleFactor = 1.25f;
        }
        if (zoomLevel <= 8.5) {
        	scaleFactor = 1.4f;
        }
        
        // latest seismic event
        EarthquakeEvent event;
        // The event is read once here and used for the rest of the method.
        if ((event = QuakeList.getLatest()) == null)
        	return;
        
        // prepare epicenter symbol depending on display scale
        int epicenterDiameter = Math.round(11f * map.getStrokeScale() / 2f) << 1;
        // With stroke scale 1 this gives round(5.5)=6, shifted to 12, plus 1 = 13; that value is
        // used as a half-size offset, so the image is drawn 27 pixels wide.
        epicenterDiameter++;
        // Markers are drawn under g.scale(scale), so each pixel coordinate below is divided by
        // scale to land at the same screen spot.
        float scale = scaleFactor * map.getStrokeScale();
        
        // collect components for label overlap blocking
        LinkedList<Place> labelPlaces = new LinkedList<Place>();
        // The label loop reads labelCoords from its tail together with labelPlaces; labelBlocks
        // holds every rectangle a label must not cover, markers and placed labels alike.
        LinkedList<Point2D> labelCoords = new LinkedList<Point2D>();
        LinkedList<Rectangle2D> labelBlocks = new LinkedList<Rectangle2D>();
        
        // temporary storage geometry for coordinate conversion
        Ellipse2D.Double ellipse = new Ellipse2D.Double(0, 0, 0, 0);
        // Both shapes are reused for every marker through setFrame instead of being allocated per
        // entry.
        Rectangle2D.Double rectangle = new Rectangle2D.Double(0, 0, 0, 0);
        
    	// paint main epicenter marker
        if (event.getEpicenter() != null) {
        	Point2D point2D = map.getTileFactory().geoToPixel(event.getEpicenter(), zoom);
            Point point = new Point((int) point2D.getX(), (int) point2D.getY());
            // Centered on the epicenter pixel; it is drawn before g.scale, so its size follows
            // only the stroke scale.
            g.drawImage(epicenterImage,
                        (int) point.getX() - epicenterDiameter,
                        (int) point.getY() - epicenterDiameter,
                        (epicenterDiameter << 1) + 1,
                        (epicenterDiameter << 1) + 1,
                        null);
        }
        
        // scale for the markers
        g.scale(scale, scale);
        
    	// Epicenter badges are painted when zoom is at least 11.8 or there are no region entries.
    	// Otherwise region or observation-site markers are painted.
    	if (!(zoom < 11.8) || event.getRegionEntries().size() <= 0) {

    		// paint intensity badges
    		Iterator<Map.Entry<Epicenter, Integer>> iterator;
    		Map.Entry<Epicenter, Integer> entry;
    		// Entries pair each location with its intensity value, which picks the badge color and
    		// text.
    		iterator = event.getEpicenterEntries().iterator();
	        while (iterator.hasNext()) {
	            // retrieve location
	            Epicenter esite;
	            // Entries with a null location are skipped before any conversion.
	            if ((esite = (entry = iterator.next()).getKey()) == null)
	            	continue;
	            
	            Point2D coord2D = map.getTileFactory().geoToPixel(esite.getPosition(), zoom);
	            float xc = (float) coord2D.getX() / scale;
	            // The visibility test below uses the unscaled coord2D against the view rectangle,
	            // while drawing uses the scaled xc and yc.
	            float yc = (float) coord2D.getY() / scale;
	
	        	// check if location is visible
	        	if (!view.contains(coord2D))
	        		continue;
	        	
	            // drawIntensityBadge resets this frame to its own size from the intensity, so this
	            // only sets an initial value.
	            rectangle.setFrame(xc - markerSize, yc - markerSize, markerDiameter, markerDiameter);
	            
	            // paint badge
	            drawIntensityBadge(g, rectangle, entry.getValue(), xc, yc);

	            // Only epicenters at the event's maximum intensity get a label, unless zoom is below
	            // 12.3, in which case every visible one does.
	            if (entry.getValue() >= event.getMaxIntensity() || zoom < 12.3) {
		            labelPlaces.add(esite);
		            labelCoords.add(new Point2D.Float(xc, yc));
	            }
	            
	            // add overlap avoidance block
	            Rectangle2D.Double block = new Rectangle2D.Double();
	            // Integer halving centers the square on the marker; with markerDiameter 8 the
	            // block spans xc-4 to xc+4.
	            block.setRect(xc - markerDiameter / 2, yc - markerDiameter / 2, markerDiameter, markerDiameter);
	            labelBlocks.add(block);
	        }
    	} else {
    		// Inside this branch, zoom is below 11.8 and region entries exist; above 9.5 town
    		// entries are drawn, otherwise observation sites are drawn.
    		if (zoom > 9.5) {
	    		// paint main region markers
	    		Iterator<Map.Entry<Town, Integer>> iterator;
	    		Map.Entry<Town, Integer> entry;
	    		iterator = event.getRegionEntries().iterator();
		        while (iterator.hasNext()) {
		            // retrieve location
		            Town esite;
		            if ((esite = (entry = iterator.next()).getKey()) == null)
		            	continue;
		            
		            Point2D coord2D = map.getTileFactory().geoToPixel(esite.getPosition(), zoom);
		            float xc = (float) coord2D.getX() / scale;
		            float yc = (float) coord2D.getY() / scale;
		
		
		        	// check if location is visible
		        	if (!view.contains(coord2D))
		        		continue;
		        	
		            // The ring is a circle of markerDiameter centered on (xc, yc).
		            ellipse.setFrame(xc - markerSize, yc - markerSize, markerDiameter, markerDiameter);
		            
		            // paint marker
		            IntensityPainter.drawMarkerRing(g, ellipse,
		            		entry.getValue(),
		            		xc, yc, true);     
		            
		            // zl > 7.5 means zoom below 11.5, so with the branch limits town labels appear
		            // only for zoom between 9.5 and 11.5.
		            if (zl > 7.5f) {
			            labelPlaces.add(esite);
			            labelCoords.add(new Point2D.Float(xc, yc));
			            
			            // add overlap avoidance block
			            Rectangle2D.Double block = new Rectangle2D.Double();
			            block.setRect(xc - markerDiameter / 2, yc - markerDiameter / 2, markerDiameter, markerDiameter);
			            labelBlocks.add(block);
		            }
		        }
    		} else {
	    		// paint observation site markers
	    		Iterator<Map.Entry<ObservationSite, Integer>> iterator;
	    		Map.Entry<ObservationSite, Integer> entry;
	    		iterator = event.getObservationEntries().iterator();
		        while (iterator.hasNext()) {
		            // retrieve location
		            ObservationSite esite;
		            if ((esite = (entry = iterator.next()).getKey()) == null)
		            	continue;
		            
		            Point2D coord2D = map.getTileFactory().geoToPixel(esite.getPosition(), zoom);
		            float xc = (float) coord2D.getX() / scale;
		            float yc = (float) coord2D.getY() / scale;
		
		        	// check if location is visible
		        	if (!view.contains(coord2D))
		        		continue;
		        	
		            ellipse.setFrame(xc - markerSize, yc - markerSize, markerDiameter, markerDiameter);
		            
		            // paint marker
		            IntensityPainter.drawMarkerRing(g, ellipse,
		            		entry.getValue(),
		            		xc, yc, true);
		            
		            // In this branch zoom is at most 9.5, so zl is at least 9.5 and this test
		            // always passes.
		            if (zl > 6.5) {
			            // observation sites get no name label
			            labelCoords.add(new Point2D.Float(xc, yc));
			            
			            // add overlap avoidance block
			            Rectangle2D.Double block = new Rectangle2D.Double();
			            block.setRect(xc - markerDiameter / 2, yc - markerDiameter / 2, markerDiameter, markerDiameter);
			            labelBlocks.add(block);
		            }
		        }
    		}
    		
            // The epicenter is redrawn at 35 % opacity, only in this branch. The opaque composite
            // must be restored afterwards so later drawing is not translucent.
            // drawn in unscaled pixel coordinates like the first epicenter marker
            g.scale(1 / scale, 1 / scale);
            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.35f));
    	
            // paint main epicenter marker
            if (event.getEpicenter() != null) {
            	Point2D point2D = map.getTileFactory().geoToPixel(event.getEpicenter(), zoom);
                Point point = new Point((int) point2D.getX(), (int) point2D.getY());
                g.drawImage(epicenterImage,
                            (int) point.getX() - epicenterDiameter,
                            (int) point.getY() - epicenterDiameter,
                            (epicenterDiameter << 1) + 1,
                            (epicenterDiameter << 1) + 1,
                            null);
            }
            
            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
            // Restores the marker scale so the label pass works in the same coordinates as
            // labelCoords and labelBlocks.
            g.scale(scale, scale);
    	}
        
        // place labels over markers
        // (iterate over label coordinates in reverse to force
        // labels of more relevant locations to be placed first)
        Iterator<Place> placeIterator = labelPlaces.descendingIterator();
        // Both iterators go from the tail, so entries added last are labelled first and claim
        // their spots before earlier ones.
        Iterator<Point2D> blockIterator = labelCoords.descendingIterator();
        g.setFont(new Font("M+ 2p", Font.BOLD, 12));
        // Only names[0] is filled and read; the loops that use it run once.
        String[] names = new String[3];
        while(placeIterator.hasNext()) {
        	Place place = placeIterator.next();
        	Point2D point = blockIterator.next();
        	
            // setup geometry
        	float x = (float) point.getX();
        	float y = (float) point.getY();
            g.setColor(Color.WHITE);
            // Index 0 is right of the marker, 1 left, 2 above and 3 below; each pointer row holds
            // the three corners of the triangle that joins that box to the marker.
            Rectangle2D[] geometry = new Rectangle2D[4];
            double[][] pointer = new double[4][6];
            
            // measure name label
            names[0] = place.getName();
            int maxWidth = 0;
            for (int i = 0; i <= 0; i++) {
            	int length;
            	if ((length = g.getFontMetrics().stringWidth(names[i])) > maxWidth)
            		maxWidth = length;
            }
            
            geometry[0] = new Rectangle2D.Float();
            // For example x=100, markerDiameter=8 and width 40 give a box from 109 to 149, 10
            // units high and centered on y.
            geometry[0].setRect(x + markerDiameter + 1f, (float) (y - 5), maxWidth, 10);            
            
            // The triangle tip sits at the marker's right edge, and its base is two units left of
            // the box, spanning y±markerDiameter/2.
            pointer[0][0] = x + markerDiameter / 2f; pointer[0][1] = y;
            pointer[0][2] = x + markerDiameter - 2f;   pointer[0][3] = y-markerDiameter / 2f;
            pointer[0][4] = x + markerDiameter - 2f;   pointer[0][5] = y+markerDiameter / 2f;

            geometry[1] = new Rectangle2D.Float();
            geometry[1].setRect(
            		(float) (
            				x - markerDiameter - 1f - maxWidth),
            				(float) (y - 5),
            				maxWidth,
            				10);         
            pointer[1][0] = x - markerDiameter / 2f; pointer[1][1] = y;
            pointer[1][2] = x - markerDiameter + 1f;   pointer[1][3] = y-markerDiameter / 2f;
            pointer[1][4] = x - markerDiameter + 1f;   pointer[1][5] = y+markerDiameter / 2f;
            
            geometry[2] = new Rectangle2D.Float();
            // maxWidth / 2 is integer division, so an odd width leaves the box half a unit left of
            // center.
            geometry[2].setRect(
            		x - maxWidth / 2,
            		y - markerDiameter - 1f - 10,
            		maxWidth,
            		10);        
            pointer[2][0] = x; pointer[2][1] = y - markerDiameter / 2f;
            pointer[2][2] = x - markerDiameter / 2f;   pointer[2][3] = y - markerDiameter + 2f;
            pointer[2][4] = x + markerDiameter / 2f;   pointer[2][5] = y - markerDiameter + 2f;
            
            geometry[3] = new Rectangle2D.Float();
            geometry[3].setRect(
            		x - maxWidth / 2,
            		y + markerDiameter + 1f,
            		maxWidth,
            		10);             
            pointer[3][0] = x; pointer[3][1] = y + markerDiameter / 2f;
            pointer[3][2] = x - markerDiameter / 2f;   pointer[3][3] = y + markerDiameter - 1f;
            pointer[3][4] = x + markerDiameter / 2f;   pointer[3][5] = y + markerDiameter - 1f;
            
            // find nearby blocks
            float distNegX = markerDiameter + 1f + 2 * maxWidth;
            float distPosX = x + markerDiameter + 1f + maxWidth;
            float distY = markerDiameter + 10 + 1;
            // found[i] stays true only while no nearby block intersects candidate i, and it is
            // never set back to true.
            boolean[] found = { true, true, true, true };
            Iterator<Rectangle2D> lbIterator = labelBlocks.iterator();
            while (lbIterator.hasNext()) {
            	Rectangle2D block = lbIterator.next();
            	// A coarse distance test skips blocks far from the marker before the exact
            	// intersection test against each candidate.
            	if (!(x - block.getX() < distPosX && x - block.getX() > -distNegX && Math.abs(y - block.getY()) < 2f * distY))
            		continue;
            	for (int i = 0; i < 4; i++) {
            		if (found[i])
            			found[i] = !block.intersects(geometry[i].getX(), geometry[i].getY(), geometry[i].getWidth(), geometry[i].getHeight());
            	}
            }
            
            // The first free candidate is drawn, in the order right, left, above, below; if all
            // four are blocked, this place gets no label.
            for (int i = 0; i < 4; i++) {
            	if (!found[i])
            		continue;
            	
            	float dx = (float) geometry[i].getX();
	            float dy = (float) geometry[i].getY();

	            // background
	            g.setColor(IntensityPainter.labelBackground);
	            
	            RoundRectangle2D.Double roundRect = new RoundRectangle2D.Double();
	            // The background box pads the text box by 3 left and 2 up, grows it by 5 in each
	            // size, and rounds its corners by 3.
	            roundRect.setRoundRect(
	            		geometry[i].getX() - 3,
	            		geometry[i].getY() - 2,
	            		geometry[i].getWidth() + 5,
	            		geometry[i].getHeight() + 5, 3, 3);
	            
	            // The closed triangle is filled in the same background color, so it looks joined
	            // to the box as a pointer.
	            Path2D.Double shape = new Path2D.Double();
	            shape.moveTo(pointer[i][0], pointer[i][1]);
	            shape.lineTo(pointer[i][2], pointer[i][3]);
	            shape.lineTo(pointer[i][4], pointer[i][5]);
	            shape.lineTo(pointer[i][0], pointer[i][1]);
	            g.fill(shape);
	            g.fill(roundRect);
	            
                for (int j = 0; j <= 0; j++) {
		            g.setColor(Color.white);
		            // The baseline sits 10 units below the box top, so the 12-point text fills the
		            // 10-unit box.
		            g.drawString(names[j], dx, dy + 10f + j * 13);
	            }
                
                // The placed label becomes a block, so later labels avoid it; break stops after
                // the first spot that fits.
                labelBlocks.add(geometry[i]);
                break;
            }
        }
    }

    // Draws a filled intensity badge with its intensity label at (x, y).
    private static void drawIntensityBadge(Graphics2D g, Rectangle2D badge, int intensity, float x, float y) {
        // Every color and font change below goes to this copy, which is disposed at the end, so
        // the caller's graphics keep their state.
        Graphics2D g2 = (Graphics2D) g.create();
        Color textColor = Intensity.getTextColor(intensity);
        Color color = Intensity.getColor(intensity);
        // The fill always uses alpha 255, whatever alpha the intensity color has.
        g2.setPaint(new Color(color.getRed(), color.getGreen(), color.getBlue(), 255));
        int half;
        int size;
        // Intensity 4 or lower gives a 15-unit badge starting 7 units left of x; higher values
        // give an 18-unit badge starting 9 units left. The integer half*3/2 sets the start, so the
        // badge sits slightly right of center.
        if (intensity <= 4) {
            half = 5;
            size = 10;
        } else {
            half = 6;
            size = 12;
        }
        badge.setFrame(x - half * 3 / 2, y - half * 3 / 2, size * 3 / 2.0F, size * 3 / 2.0F);
        g2.fill(badge);

        // darker outline
        int red = color.getRed() - 35;
        int green = color.getGreen() - 35;
        int blue = color.getBlue() - 35;
        if (red < 0) {
            red = 0;
        }
        if (green < 0) {
            green = 0;
        }
        if (blue < 0) {
            blue = 0;
        }
        g2.setPaint(new Color(red, green, blue));
        g2.draw(badge);

        g2.setColor(textColor);
        g2.setFont(new Font(Settings.getConfig().getFontName(), Font.BOLD, 14));
        float textX;
        float textY;
        // Intensities 5 to 8 move the label 7 left and add a suffix: "-" for 5 and 7, and a
        // smaller "+" for 6 and 8. Intensity 9 and values of 4 or lower have no suffix and shift
        // only 4 left.
        if (intensity > 4 && intensity != 9) {
            textX = x - 7.0F;
            textY = y + 5.0F;
            // lower / upper suffix
            switch (intensity) {
                case 5:
                case 7:
                    TextRenderer.drawText(g2, "-", x, y + 2.0F);
                    break;
                case 6:
                case 8:
                    g2.setColor(textColor);
                    g2.setFont(new Font(Settings.getConfig().getFontName(), Font.BOLD, 11));
                    TextRenderer.drawText(g2, "+", x, y + 1.0F);
                    break;
                default:
                    break;
            }
        } else {
            textX = x - 4.0F;
            textY = y + 5.0F;
        }
        g2.setColor(textColor);
        // Labels for 4 or lower use 13 points, nudged right by 0.5 for 4 and by 1 for the rest;
        // higher intensities use 14 points.
        if (intensity <= 4) {
            if (intensity == 4) {
                g2.setFont(new Font(Settings.getConfig().getFontName(), Font.BOLD, 13));
                TextRenderer.drawText(g2, Intensity.getLabel(intensity), textX + 0.5F, textY);
            } else {
                g2.setFont(new Font(Settings.getConfig().getFontName(), Font.BOLD, 13));
                TextRenderer.drawText(g2, Intensity.getLabel(intensity), textX + 1.0F, textY);
            }
        } else {
            g2.setFont(new Font(Settings.getConfig().getFontName(), Font.BOLD, 14));
            TextRenderer.drawText(g2, Intensity.getLabel(intensity), textX, textY);
        }
        g2.dispose();
    }
}
