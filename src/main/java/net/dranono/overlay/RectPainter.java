/*
 * Draws a grid cell's outline in green, yellow or red for maximum levels 1 to 3. It draws only
 * when intensity display is on, the cell's level is above zero, the model mode is 2 or less, the
 * zoom is at least 10.5 and the cell is not flagged.
 */
package net.dranono.overlay;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import net.dranono.event.EventStore;
import net.dranono.map.GridCell;
import net.dranono.popup.FeatureFlags;

import org.jxmapviewer.MapPanel;
import org.jxmapviewer.viewer.AreaRenderer;

/** Paints the outline of a grid cell coloured by its maximum level. */
public class RectPainter implements AreaRenderer {
    static {
        RectPainter.class.getClassLoader();
    }

    @Override
    public final void paintArea(Graphics2D g2d, MapPanel mapPanel, Object o,
            float zoom) {
        GridCell square = (GridCell) o;

        // allow drawing in map mode 1 only with active events or at zoom 10.5 and above
        boolean allow = false;
        if (mapPanel.getModelMode() == 1
                && EventStore.isActive()
                || mapPanel.getModelMode() != 1
                || zoom >= 10.5) {
            allow = true;
        }

        if (allow && square.getMaxLevel() > 0 && FeatureFlags.isIntensityShown()) {
            if (mapPanel.getModelMode() <= 2 && zoom >= 10.5) {
                // Flagged cells get no outline.
                if (!square.isFlagged()) {
                    // convert geo coordinates to bitmap pixels
                    Point2D nwCornerPoint2d = mapPanel.getTileFactory().geoToPixel(
                            square.getBounds().getNorthWest(), zoom);
                    Point2D seCornerPoint2d = mapPanel.getTileFactory().geoToPixel(
                            square.getBounds().getSouthEast(), zoom);

                    // calculate base screen dimensions
                    double e1 = nwCornerPoint2d.getX();
                    double e2 = seCornerPoint2d.getX();
                    double n1 = nwCornerPoint2d.getY();
                    double n2 = seCornerPoint2d.getY();
                    double x1 = nwCornerPoint2d.getX();
                    double y1 = nwCornerPoint2d.getY();

                    // Levels above 3 leave whatever colour the Graphics2D already had.
                    switch (square.getMaxLevel()) {
                        case 1:
                            g2d.setColor(Color.green);
                            break;
                        case 2:
                            g2d.setColor(Color.yellow);
                            break;
                        case 3:
                            g2d.setColor(Color.red);
                            break;
                        default:
                            break;
                    }

                    g2d.setStroke(new BasicStroke(2f * mapPanel.getStrokeScale()));

                    // World pixel y grows southward, so the south-east corner lies below and right
                    // of the north-west one. NW (100, 200) and SE (140, 230) give a 40 by 30
                    // rectangle at (100, 200).
                    Rectangle2D.Double rect = new Rectangle2D.Double(x1, y1,
                            e2 - x1, n2 - y1);
                    g2d.draw(rect);
                }
            }
        }
    }
}
