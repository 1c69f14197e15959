/*
 * Paints a sorted list of seismic stations onto a map panel as coloured dots, frames and rings,
 * and offers a static helper that draws a circular intensity badge with its label. paintWaypoint
 * locks the list, picks a dot radius and a drawing scale from the zoom, then either reuses or
 * recomputes each station's pixel point, cached on the station under this painter. Each visible
 * station is coloured by the list's mode. Stations shown at close zoom, and the nearest station,
 * are queued; for modes up to 2 a second pass captions them, trying four spots around the marker
 * and skipping any that overlap an earlier caption or reserved marker square. The last scale and
 * list hash carry over between paints to decide when the cache must be rebuilt.
 */
package net.dranono.overlay;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import net.dranono.app.Intensity;
import net.dranono.app.Settings;
import net.dranono.events.EventStore;
import net.dranono.map.SortedItemList;
import net.dranono.map.Station2;
import net.dranono.map.StationMap;
import net.dranono.mapsettings.LocaleStrings;
import net.dranono.popup.FeatureFlags;
import net.dranono.tsunami.TsunamiWarningService;

import org.jxmapviewer.MapPanel;
import org.jxmapviewer.viewer.WaypointRenderer;
import graphics.text.draw.util.TextRenderer;

/**
 * Implements the map library's waypoint renderer hook; cached points are keyed by this instance,
 * so separate instances keep separate caches and separate rebuild state.
 */
public class IntensityPainter
  implements WaypointRenderer
{
  /**
   * Hash of the station list at the previous paint; a different hash forces every cached pixel
   * point to be recomputed.
   */
  private int lastListHash = 0;
  /**
   * Frame colours indexed by the selected mode, or by alert level minus one, so alert levels 1 to
   * 3 map to green, yellow and red and the index must stay within 0 to 2.
   */
  private static Color[] intensityColors = { Color.green, Color.yellow, Color.red };
  /**
   * Drawing scale used at the previous paint; a different scale marks the cache dirty so every
   * point is recomputed.
   */
  private float lastScale = 0.0F;
  /**
   * Translucent grey, alpha 140 of 255, filled behind each caption and its pointer triangle.
   */
  static final Color labelBackground = new Color(100, 100, 100, 140);
  
  static {
    IntensityPainter.class.getClassLoader();
    new Color(255, 255, 255, 140);
  }
  
  /**
   * Fills a circle in the level's fill colour, then writes the level's label in its text colour,
   * adding a small plus or minus for some levels above 4. The circle sits at a fixed horizontal
   * offset and is centred vertically on y.
   */
  public static void drawIntensityBadge(Graphics2D g, int val, float x, float y)
  {
    g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
    g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    
    Color foreground = Intensity.textColor(val);
    
    g.setPaint(Intensity.fillColor(val));
    
    // Levels above 4 get a larger circle: radius 6 gives width 12, against radius 5 and width 10
    // for lower levels.
    int radius = val > 4 ? 6 : 5;
    int width = radius * 2;
    // 3 * radius / 2 is integer division: radius 5 gives 7, so a 15-pixel circle spans x 4 to 19;
    // radius 6 gives 9 and an 18-pixel circle from 2 to 20, both centred near x 11, where the
    // signs are drawn.
    g.fill(new Ellipse2D.Float(11.0F - 3 * radius / 2, y - 3 * radius / 2, (width * 3 / 2.0F), (width * 3 / 2.0F)));
    

    g.setColor(foreground);
    g.setFont(new Font(Settings.getInstance().getFontName(), 1, 14));
    
    float labelX;
    float labelY;
    
    // Levels above 4 except 9 move the label left to x 4; of these, 6 and 8 get a plus and 5 and 7
    // a minus at x 11, 3 pixels above the label baseline.
    if ((val > 4) && (val != 9)) {
      labelX = 4.0F;labelY = y + 5.0F;
      switch (val) {
      case 6: 
      case 8: 
        g.setColor(foreground);
        g.setFont(new Font(Settings.getInstance().getFontName(), 1, 11));
        TextRenderer.drawText(g, "+", 11.0F, y + 2.0F);
        break;
      // The minus keeps the 14-point font set above, while the plus is drawn at 11 point.
      case 5: 
      case 7: 
        TextRenderer.drawText(g, "-", 11.0F, y + 2.0F);
      }
      
    }
    else
    {
      labelX = 7.0F;
      labelY = y + 5.0F;
    }
    g.setColor(foreground);
    
    // Font size and nudge by level: above 4 uses 14 point at the x chosen above, 4 uses 13 point
    // half a pixel right, and below 4 uses 13 point one pixel right, so level 3 is drawn at x 8.
    if (val > 4) {
      g.setFont(new Font(Settings.getInstance().getFontName(), 1, 14));
      TextRenderer.drawText(g, Intensity.label(val), labelX, labelY);
    } else if (val == 4) {
      g.setFont(new Font(Settings.getInstance().getFontName(), 1, 13));
      TextRenderer.drawText(g, Intensity.label(val), labelX + 0.5F, labelY);
    } else {
      g.setFont(new Font(Settings.getInstance().getFontName(), 1, 13));
      TextRenderer.drawText(g, Intensity.label(val), labelX + 1.0F, labelY);
    }
  }
  
  public static void drawMarkerRing(Graphics2D g, Ellipse2D ring, int val, float x, float y, boolean noinit)
  {
    Settings.getInstance();
  }
  
  /**
   * Expects data to be a SortedItemList of stations, or the casts fail. Each station's pixel point
   * is tested against rect before drawing. zoom is inverted into zoomLevel = 19 - zoom, so smaller
   * zoom values give larger dots and, below zoom 10.5, captions.
   */
  @Override
  public final void paintWaypoint(Graphics2D g, MapPanel ctx, Object data, Rectangle2D rect, float zoom)
  {
    SortedItemList items = (SortedItemList)data;
    

    // The list's mode selects the switch branch below: 0 uses PGA colours, 1 and 2 shindo colours
    // with optional intensity rings, and 28 a trigger-based ring scheme.
    int mode = items.getMode();
    // An event without a hypocentre changes the shindo modes: mode 28 then only dims triggered
    // stations at level 0, and mode 2 outlines each dot in grey.
    boolean ehypo = EventStore.hasHypocenter();
    boolean eq = EventStore.hasEvent();
    
    // Whether modes 1 and 2 hand stations to drawMarkerRing starts from the panel's loading flag
    // and may be cleared below.
    boolean rings = ctx.isLoading();
    
    int selectedMode = StationMap.getSelectedMode();
    // The counts at index 1 and 2 are read, so the array must hold at least three entries.
    int[] counts = net.dranono.stations.StationMonitor.getKindCounts();
    
    boolean hideRings = (counts[1] > 0) || (counts[2] > 0);
    
    boolean adjusted = Settings.getInstance().isTsunamiDisplayEnabled();
    if ((Settings.getInstance().isSimplifiedMode()) || (TsunamiWarningService.isActive() && adjusted)) {
      Settings.getInstance();
    }
    // never set, so the enlarged intensity markers stay off
    int largeMarkers = 0;
    // The main window's nearest active station is captioned at every zoom, if the setting says so.
    Object owner = ctx.getModel();
    // Null unless the model is the application's own map panel and the setting is on; the match in
    // the loop is by identity.
    net.dranono.stations.SeismicStation nearest = ((owner instanceof net.dranono.window.MapPanel) && (Settings.getInstance().isShowClosestStation())) ? ((net.dranono.window.MapPanel)owner).getNearestVessel() : null;
    
    // zoom 10 gives zoomLevel 9, past the 8.5 caption threshold; zoom 12 gives 7.
    float zoomLevel = 19.0F - zoom;
    if (zoom > 12.5D) {
      TsunamiWarningService.isActive();
    }
    // One ellipse is reused for every marker by resetting its frame, so each branch must set the
    // frame before filling it.
    Ellipse2D ring = new Ellipse2D.Double(0.0D, 0.0D, 0.0D, 0.0D);
    // In modes 1 and 2, an active tsunami warning with tsunami display enabled in display mode 1
    // turns the rings off.
    if (((mode == 1) || (mode == 2)) && (TsunamiWarningService.isActive()) && (Settings.getInstance().getTsunamiDisplayMode() == 1) && (Settings.getInstance().isTsunamiDisplayEnabled()))
    {
      rings = false;
    }
    

    // dirty starts as the scale check below; rebuild, settled on the first station, then applies
    // to every station in this paint.
    boolean dirty = false;
    boolean rebuild = false;
    
    // Holding the list's monitor keeps other code that also synchronizes on it from changing the
    // list during iteration and caching.
    synchronized (items) {
      List itemList = items.getItems();
      Iterator itr = itemList.iterator();
      // extras queues stations for captions in drawing order; labelPlaced holds rectangles already
      // taken, first close-zoom marker squares, then each caption as it is placed.
      LinkedList<net.dranono.stations.SeismicStation> extras = new LinkedList();
      boolean firstPass = true;
      LinkedList<Rectangle2D> labelPlaced = new LinkedList();
      
      // Dot radius steps up with zoomLevel: up to 4 gives 1, up to 5.5 gives 2, then 3, 4 and 5,
      // and 8 or more gives 6; e.g. zoom 12 gives zoomLevel 7, radius 4 and width 8.
      int radius = 2;
      if (zoomLevel <= 4.0F) radius = 1;
      if (zoomLevel > 4.0F) radius = 2;
      if (zoomLevel > 5.5D) radius = 3;
      if (zoomLevel > 6.5D) radius = 4;
      if (zoomLevel > 7.5D) radius = 5;
      if (zoomLevel >= 8.0F) radius = 6;
      int width = radius * 2;
      
      // Drawing scale falls as zoom rises: 1.4 up to 8.5, 1.25 up to 10.5, 1.15 up to 12.5, 0.9
      // below 13.9, else 0.89, then multiplied by the panel's stroke scale.
      float scale = 0.89F;
      if (zoom < 13.9D) scale = 0.9F;
      if (zoom <= 12.5D) scale = 1.15F;
      if (zoom <= 10.5D) scale = 1.25F;
      if (zoom <= 8.5D) { scale = 1.4F;
      }
      // A copy of the graphics is hinted and scaled so the caller's g keeps its state; the copy is
      // disposed after the captions.
      Graphics2D g2d = (Graphics2D)g.create();
      g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      
      g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
      g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
      g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
      
      scale *= ctx.getStrokeScale();
      
      if (scale != this.lastScale) {
        dirty = true;
      }
      this.lastScale = scale;
      // Drawing happens in scaled space, so pixel points are divided by scale before use: a point
      // at 230 with scale 1.15 is drawn at 200.
      g2d.scale(scale, scale);
      
      while (itr.hasNext()) {
        net.dranono.stations.SeismicStation item = (net.dranono.stations.SeismicStation)itr.next();
        // the first station decides whether the cached pixel positions are still valid
        if (firstPass) {
          Point2D p = ctx.getTileFactory().geoToPixel(item.getPosition(), zoom);
          Point2D cached = item.getCachedPoint(this);
          
          // Only the first station is compared, on the assumption that panning or zooming moves
          // every station together; a changed scale or station list rebuilds every point. The
          // first station must already have a cached point, or getX fails.
          rebuild = dirty || (cached.getX() != p.getX()) || (cached.getY() != p.getY());
          
          if (itemList.hashCode() != this.lastListHash) {
            rebuild = true;
            this.lastListHash = itemList.hashCode();
          }
          
          dirty = dirty || (item.getCachedEntry(this) == null);
          firstPass = false;
        }
        
        Point2D point;
        // Without a rebuild, stations reuse points computed at an earlier paint, which relies on
        // all of them having been cached at the same zoom and offset.
        if (rebuild) {
          point = ctx.getTileFactory().geoToPixel(item.getPosition(), zoom);
          item.setCachedPoint(this, point);
        } else {
          point = item.getCachedPoint(this);
        }
        
        // Stations outside rect are skipped entirely, including for captions.
        if (rect.contains(point)) {
          float x = (float)point.getX() / scale;
          float y = (float)point.getY() / scale;
          
          if ((g2d instanceof Graphics2D)) {
            // A station matching the selected mode gets a square frame of side 2 * width, twice
            // the dot's diameter, in that mode's colour.
            boolean doSelected = (selectedMode >= 0) && (mode <= 2) && (item.getPgaColor() != null) && (item.isInUse()) && (item.hasData()) && (item.matchesMode(selectedMode));
            if (doSelected)
            {
              g2d.setColor(intensityColors[selectedMode]);
              g2d.draw(new Rectangle2D.Double(x - width, y - width, 2 * width, 2 * width));
            }
            
            float static_x = (float)point.getX() / scale;
            float static_y = (float)point.getY() / scale;
            
            // Debug mode stacks square frames at the same spot for alert level, suspect, triggered
            // and faulty states; later draws cover earlier ones, so a faulty station shows red.
            if (Settings.getInstance().isDebugMode()) {
              if (item.getAlertLevel() > 0) {
                g2d.setColor(intensityColors[(item.getAlertLevel() - 1)]);
                g2d.draw(new Rectangle2D.Double(x - width, y - width, 2 * width, 2 * width));
              }
              
              if (item.isSuspect()) {
                g2d.setColor(Color.cyan);
                g2d.draw(new Rectangle2D.Double(x - width, y - width, 2 * width, 2 * width));
              }
              
              if (item.isTriggered()) {
                g2d.setColor(Color.pink);
                g2d.draw(new Rectangle2D.Double(x - width, y - width, 2 * width, 2 * width));
              }
              
              if (item.isFaulty()) {
                g2d.setColor(Color.RED);
                g2d.draw(new Rectangle2D.Double(x - width, y - width, 2 * width, 2 * width));
              }
              
              if (item.getDebugValue() > 0.0F) {
                g2d.setColor(Color.WHITE);
                g2d.drawString("" + item.getDebugValue(), static_x + 2 * width, static_y);
              }
            }
            
            if ((Settings.getInstance().isDebugMode()) && (item.isActive())) {
              g2d.setColor(Color.white);
            }
            
            // Writes the first two characters of the source key's hash code, so a negative hash
            // shows a minus sign and one digit.
            if ((Settings.getInstance().isShowSourceKeys()) && (item.getSourceKey() != null)) {
              g2d.setFont(new Font("Arial", 0, 12));
              g2d.setColor(Color.white);
              g2d.drawString(String.valueOf(item.getSourceKey().hashCode()).substring(0, 2), static_x + 2 * width, static_y);
            }
            
            switch (mode) {
            case 3: 
              g2d.setPaint(Intensity.fillColor(item.getMaxIntensity())); break;
            // Stations triggered at least twice with a positive level go to drawMarkerRing; others
            // get a plain dot, or, during an event without a hypocentre, only a dimmed dot when
            // triggered at level 0.
            case 28: 

              if ((item.getShindoColor() != null) && (item.isInUse()) && (item.hasData()) && (!item.isExcluded())) {
                byte level = item.getIntensityLevel();
                if ((item.getTriggerCount() >= 2) && (level > 0)) {
                  if ((largeMarkers == 0) || (zoomLevel > 6.5D))
                  {
                    drawMarkerRing(g2d, ring, level, x, y, true);
                  } else {
                    g2d.setPaint(Intensity.fillColor(level));
                    // The ring stays centred because the offset is radius times the factor and the
                    // size width times it; with radius 4, levels below 5 get a 12-pixel ring and
                    // higher levels a 14-pixel one.
                    if (level < 5) {
                      ring.setFrame(x - radius * 1.5D, y - radius * 1.5D, width * 1.5D, width * 1.5D);
                    } else
                      ring.setFrame(x - radius * 1.75D, y - radius * 1.75D, width * 1.75D, width * 1.75D);
                    g2d.fill(ring);
                    g2d.setPaint(Intensity.fillColor(level).brighter());
                    g2d.draw(ring);
                  }
                } else {
                  ring.setFrame(x - radius, y - radius, width, width);
                  
                  if ((eq) && (!ehypo))
                  {
                    if ((item.isTriggered()) && (level == 0)) {
                      Color n = item.getShindoColor();
                      // Grey is the plain average of the channels, brightened twice by
                      // Color.brighter; e.g. colour (200, 100, 0) averages to 100, then becomes
                      // 142 and 202, drawn at alpha 120.
                      int gray = (n.getRed() + n.getGreen() + n.getBlue()) / 3;
                      Color dim = new Color(gray, gray, gray).brighter().brighter();
                      ring.setFrame(x - radius, y - radius, width, width);
                      g2d.setColor(new Color(dim.getRed(), dim.getGreen(), dim.getBlue(), 120));
                      g2d.fill(ring);
                    }
                  } else
                  {
                    if ((hideRings) && (largeMarkers != 0) && (zoomLevel <= 6.5D))
                    {
                      g2d.setPaint(item.getShindoColor());
                      ring.setFrame(x - radius * 0.75D, y - radius * 0.75D, width * 0.75D, width * 0.75D);
                    } else
                    {
                      g2d.setPaint(item.getShindoColor());
                    }
                    g2d.fill(ring);
                  }
                }
              }
              break;
            case 1: 
            case 2: 
              // A station is drawn only when it has a shindo colour, is in use, has data and is
              // not excluded.
              if ((item.getShindoColor() != null) && (item.isInUse()) && (item.hasData()) && (!item.isExcluded())) {
                byte level = item.getIntensityLevel();
                if ((!rings) || (zoomLevel > 6.5D) || (!hideRings) || (largeMarkers == 0))
                {
                  g2d.setPaint(item.getShindoColor());
                  ring.setFrame(x - radius, y - radius, width, width);
                  g2d.fill(ring);
                  if ((mode == 2) && (eq) && (!ehypo)) {
                    g2d.setPaint(Color.gray);
                    g2d.draw(ring);
                  }
                } else if ((item.getTriggerCount() >= 2) && (!item.isExcluded()) && (level > 0))
                {
                  g2d.setPaint(Intensity.fillColor(level));
                  if (level < 5) {
                    ring.setFrame(x - radius * 1.5D, y - radius * 1.5D, width * 1.5D, width * 1.5D);
                  } else
                    ring.setFrame(x - radius * 1.75D, y - radius * 1.75D, width * 1.75D, width * 1.75D);
                  g2d.fill(ring);
                  g2d.setPaint(Intensity.fillColor(level).brighter());
                  g2d.draw(ring);
                }
                else
                {
                  g2d.setPaint(item.getShindoColor());
                  
                  ring.setFrame(x - radius * 0.75D, y - radius * 0.75D, width * 0.75D, width * 0.75D);
                  g2d.fill(ring);
                }
                // A station can get both a dot above and a drawMarkerRing call when rings are on
                // and it was triggered at least twice with a positive level.
                if ((rings) && ((zoomLevel > 6.5D) || (largeMarkers == 0)) && 
                  (item.getTriggerCount() >= 2) && (!item.isExcluded()) && (level > 0)) {
                  drawMarkerRing(g2d, ring, level, x, y, true);
                }
                
              }
              break;
            case 0: 
              // At zoomLevel above 8.5, a station with an unmuted positive alert level also gets a
              // thin square frame; the caption step below may draw a thicker one over it.
              if ((item.getPgaColor() != null) && (item.isInUse()) && (item.hasData()) && (!item.isExcluded())) {
                g2d.setPaint(item.getPgaColor());
                ring.setFrame(x - radius, y - radius, width, width);
                g2d.fill(ring);
                if ((zoomLevel > 8.5D) && (!item.isAlertMuted()) && (item.getAlertLevel() > 0) && (FeatureFlags.isAlertFrameEnabled()))
                {
                  g2d.setColor(intensityColors[(item.getAlertLevel() - 1)]);
                  g2d.draw(new Rectangle2D.Double(x - width, y - width, 2 * width, 2 * width));
                }
              }
              break;
            }
            
            // at close zoom, remember the station so it gets a caption below
            if ((mode <= 3) && (item.getShindoColor() != null) && (item.isInUse()) && (item.hasData()) && (!item.isExcluded())) {
              if (zoomLevel > 8.5D) {
                // The alert frame is drawn with a 2-pixel stroke, which is then reset to 1 so
                // later outlines stay thin.
                if ((!item.isAlertMuted()) && (item.getAlertLevel() > 0) && (FeatureFlags.isAlertFrameEnabled()))
                {
                  g2d.setColor(intensityColors[(item.getAlertLevel() - 1)]);
                  Rectangle2D.Double box = new Rectangle2D.Double(x - width, y - width, 2 * width, 2 * width);
                  g2d.setStroke(new java.awt.BasicStroke(2.0F));
                  g2d.draw(box);
                  g2d.setStroke(new java.awt.BasicStroke(1.0F));
                }
                
                // Reserves the dot's own footprint, width on a side centred on the station, so no
                // caption is placed over a close-zoom marker.
                Rectangle2D.Double captiontop = new Rectangle2D.Double();
                captiontop.setRect(x - width / 2, y - width / 2, width, width);
                labelPlaced.add(captiontop);
                extras.add(item);
              } else if (item == nearest) {
                extras.add(item);
              }
            }
          }
        }
      }
      
      // Walking the queue backwards gives stations drawn later first pick of caption spots.
      Iterator itr2 = extras.descendingIterator();
      g2d.setFont(new Font("M+ 2p", 1, 12));
      // lineCount limits measuring and drawing to the first entries of lines; at 1 only the
      // station name shows, while each further line would sit 13 pixels lower beside a colour
      // swatch.
      int lineCount = 1;
      int lineHeight = 10;
      int strOffset = 0;
      String[] lines = new String[3];
      if (zoomLevel > 9.5D) Settings.getInstance();
      while ((itr2.hasNext()) && (mode <= 2)) {
        net.dranono.stations.SeismicStation item = (net.dranono.stations.SeismicStation)itr2.next();
        g2d.setColor(Color.WHITE);
        Point2D point = item.getCachedPoint(this);
        Rectangle2D[] capture = new Rectangle2D[4];
        double[][] cptriangles = new double[4][6];
        float x = (float)point.getX() / scale;
        float y = (float)point.getY() / scale;
        
        lines[0] = item.getName();
        // PGA is shown with one decimal below 100 and truncated to an integer from 100 up; e.g.
        // 123.7 becomes ":123".
        String s1 = String.format(":%.01f", new Object[] { Float.valueOf(item.getPga()) });
        String s2 = String.format(":%d", new Object[] { Integer.valueOf((int)item.getPga()) });
        if (item.getPga() >= 100.0F) s1 = s2;
        lines[1] = ("  " + LocaleStrings.getString("PGAStr") + s1);
        lines[2] = ("  " + LocaleStrings.getString("shindoStr") + Intensity.formatValue((double)item.getShindo()));
        
        // The caption box is as wide as the widest measured line, the name at 12 point and later
        // lines at 10 point.
        int textboxWidth = 0;
        for (int i = 0; i < lineCount; i++) {
          if (i > 0) {
            g2d.setFont(new Font("M+ 2p", 1, 10));
          } else
            g2d.setFont(new Font("M+ 2p", 1, 12));
          int swidth = g2d.getFontMetrics().stringWidth(lines[i]);
          if (swidth > textboxWidth) {
            textboxWidth = swidth;
          }
        }
        g2d.setFont(new Font("M+ 2p", 1, 12));
        
        int offset = 1;
        
        // candidate caption boxes: right, left, above, below, each with its pointer triangle
        capture[0] = new Rectangle2D.Float();
        // Right-hand box starts one pixel past the marker's edge, with its top 5 above y so the
        // 10-pixel box is centred on the station; its triangle points from inside the dot to the
        // box's side, e.g. width 8 gives a tip at x + 4 and a base at x + 6 spanning y - 4 to y +
        // 4.
        capture[0].setRect(x + width + offset, y - 5.0F - strOffset * 10, textboxWidth, lineHeight);
        cptriangles[0][0] = (x + width / 2);
        cptriangles[0][1] = y;
        cptriangles[0][2] = (x + width - 2.0F);
        cptriangles[0][3] = (y - width / 2);
        cptriangles[0][4] = (x + width - 2.0F);
        cptriangles[0][5] = (y + width / 2);
        
        capture[1] = new Rectangle2D.Float();
        capture[1].setRect(x - width - offset - textboxWidth, y - 5.0F - strOffset * 10, textboxWidth, lineHeight);
        cptriangles[1][0] = (x - width / 2);
        cptriangles[1][1] = y;
        cptriangles[1][2] = (x - width + 1.0F);
        cptriangles[1][3] = (y - width / 2);
        cptriangles[1][4] = (x - width + 1.0F);
        cptriangles[1][5] = (y + width / 2);
        
        capture[2] = new Rectangle2D.Float();
        capture[2].setRect(x - textboxWidth / 2, y - width - offset - lineHeight, textboxWidth, lineHeight);
        cptriangles[2][0] = x;
        cptriangles[2][1] = (y - width / 2);
        cptriangles[2][2] = (x - width / 2);
        cptriangles[2][3] = (y - width + 2.0F);
        cptriangles[2][4] = (x + width / 2);
        cptriangles[2][5] = (y - width + 2.0F);
        
        capture[3] = new Rectangle2D.Float();
        capture[3].setRect(x - textboxWidth / 2, y + width + offset, textboxWidth, lineHeight);
        cptriangles[3][0] = x;
        cptriangles[3][1] = (y + width / 2);
        cptriangles[3][2] = (x - width / 2);
        cptriangles[3][3] = (y + width - 1.0F);
        cptriangles[3][4] = (x + width / 2);
        cptriangles[3][5] = (y + width - 1.0F);
        
        // Only reserved rectangles whose left edge lies between x - xlimit and x + xadj and whose
        // top lies within 2 * yadj of y are tested; e.g. width 8 and text 40 wide allow left edges
        // from x - 49 to x + 89 and tops within 38 of y.
        float xadj = width + 1 + 2 * textboxWidth;
        float xlimit = x + width + 1.0F + textboxWidth;
        float yadj = lineHeight + width + 1;
        // Every side starts usable; any intersecting reserved rectangle rules a side out for good.
        boolean[] usable = { true, true, true, true };
        
        for (Iterator itr3 = labelPlaced.iterator(); itr3.hasNext();) {
          Rectangle2D test = (Rectangle2D)itr3.next();
          if ((x - test.getX() < xlimit) && (x - test.getX() > -xadj)) {
            if (Math.abs(y - test.getY()) < yadj * 2.0F) {
              for (int i = 0; i < 4; i++) {
                if (usable[i])
                  usable[i] = !test.intersects(capture[i].getX(), capture[i].getY(), capture[i].getWidth(), capture[i].getHeight());
              }
            }
          }
        }
        // The first usable side wins in the order right, left, above, below; if none is usable the
        // station gets no caption.
        for (int i = 0; i < 4; i++) {
          if (usable[i]) {
            float dx = (float)capture[i].getX();
            float dy = (float)capture[i].getY();
            g2d.setColor(labelBackground);
            
            java.awt.geom.RoundRectangle2D.Double caption = new java.awt.geom.RoundRectangle2D.Double();
            // The rounded background extends 3 pixels left and 2 up from the box, and is 5 pixels
            // wider and taller.
            caption.setRoundRect(capture[i].getX() - 3.0D, capture[i].getY() - 2.0D, capture[i].getWidth() + 5.0D, capture[i].getHeight() + 5.0D, 3.0D, 3.0D);
            
            Path2D.Double captiontop = new Path2D.Double();
            captiontop.moveTo(cptriangles[i][0], cptriangles[i][1]);
            captiontop.lineTo(cptriangles[i][2], cptriangles[i][3]);
            captiontop.lineTo(cptriangles[i][4], cptriangles[i][5]);
            captiontop.lineTo(cptriangles[i][0], cptriangles[i][1]);
            
            // Triangle and box share the grey background, so the pointer merges with the caption.
            g2d.fill(captiontop);
            g2d.fill(caption);
            
            Color[] lineColors = { item.getPgaColor(), item.getShindoColor() };
            for (int j = 0; j < lineCount; j++) {
              g2d.setColor(Color.white);
              if (j > 0)
              {
                g2d.setFont(new Font("M+ 2p", 1, 10));
              }
              g2d.drawString(lines[j], dx, dy + 10.0F + j * 13);
              
              if (j > 0) {
                Rectangle2D.Double rr = new Rectangle2D.Double();
                g2d.setColor(lineColors[(j - 1)]);
                rr.setRect(dx, dy + j * 13 + 2.0F, 4.0D, 8.0D);
                g2d.fill(rr);
              }
            }
            
            // The chosen box is reserved so later captions avoid it.
            labelPlaced.add(capture[i]);
            break;
          }
        }
      }
      
      g2d.dispose();
      return;
    }
  }
}
