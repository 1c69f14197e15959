package net.dranono.overlay;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import graphics.text.draw.util.TextRenderer;
import net.dranono.app.Settings;
import net.dranono.model.Capital;

import org.jxmapviewer.MapPanel;
import org.jxmapviewer.viewer.WaypointRenderer;

/**
 * This class is used to paint map labels.
 *
 */
@SuppressWarnings("unchecked")
public final class LabelPainter implements WaypointRenderer {

    /**
     * Paints the name label of a capital.
     *
     * @param g The graphics device to be painted upon.
     */
    @Override
    public final void paintWaypoint(final Graphics2D g, final MapPanel map, final Object obj,
            final Rectangle2D rect, final float zoom) {
    	
    	// The cast assumes this painter is only given Capital objects. Any other type throws
    	// ClassCastException.
    	Capital capital = (Capital) obj;
    	
    	if (Settings.getConfig().isCapitalLabelsEnabled()) {
    		// smooth text rendering
            g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

            // scale drawing by the map's display scale
            float scale = map.getStrokeScale();
            // Positions below are divided by scale, so after this scale they land back on the
            // projected pixel. The inverse scale at the end must stay, or later painters inherit
            // the scaling.
            g.scale(scale, scale);
    		
    		Point2D pos = map.getTileFactory().geoToPixel(capital.getPosition(), zoom);
    		float x = (float) pos.getX() / scale;
            float y = (float) pos.getY() / scale;
            
            // For example, zoom 13 gives 6.0. That passes the 5.2 threshold for rank 2 but not the
            // 6.5 threshold for rank 3.
            float zoomLevel = 19.0f - zoom;
            
            
            g.setFont(new Font("M+ 2p", Font.BOLD, 12));
    		if (zoomLevel > 6.0f)
    			g.setColor(new Color(255, 255, 255, 140));
    		else
    			g.setColor(new Color(255, 255, 255, 130));
    		
    		
    		String text = "";
    		// Label modes other than 0 and 1 leave text as the empty string.
    		switch(Settings.getConfig().getLabelMode()) {
    		case 0: text = capital.getName(); break;
    		case 1: text = capital.getRegion(); break;
    		}
    		
    		Rectangle2D bounds = g.getFontMetrics().getStringBounds(text, g);
    		// Rank 1 always qualifies. Ranks 2 and 3 need zoomLevel above their thresholds, and
    		// other ranks never get a label. Nothing is drawn while map.getModelMode() is 4.
    		if (capital.getRank() == 1 || (zoomLevel > 5.2 && capital.getRank() == 2) || (zoomLevel > 6.5 && capital.getRank() == 3)) {
    			if (map.getModelMode() != 4)
    				TextRenderer.drawLabel(g, text, (float) (x - bounds.getWidth() / 2d), y);
    		}
	
            // reset graphics
            g.scale(1 / scale, 1 / scale);
    	}
    }
}
