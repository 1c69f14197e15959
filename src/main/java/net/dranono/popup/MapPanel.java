/*
 * Builds a small inset map: one map viewer with a default tile factory and eight painter layers
 * joined in a CompoundPainter, drawn inside a pentagon clip. The constructor wires each layer to
 * its data: the sorted station list, the station index areas, the selected event, a user point,
 * one position marker and the capital list. After that the panel passes zoom, bounds and repaint
 * calls on to the viewer, and outlines the clip shape over the map.
 */
package net.dranono.popup;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JPanel;

import net.dranono.app.GeoPoint;
import net.dranono.app.PositionMarker;
import net.dranono.event.EventStore;
import net.dranono.map.GridCellCountComparator;
import net.dranono.map.SortedItemList;
import net.dranono.map.StationMap;
import net.dranono.model.CapitalRegistry;
import net.dranono.overlay.CrosshairPainter;
import net.dranono.overlay.EventMarkerPainter;
import net.dranono.overlay.GreatCirclePainter;
import net.dranono.overlay.GridCellIntensityOverlay;
import net.dranono.overlay.HotspotPainter;
import net.dranono.overlay.LabelPainter;
import net.dranono.overlay.LabelPainter2;
import net.dranono.overlay.RectPainter;

import org.jxmapviewer.painter.CompoundPainter;
import org.jxmapviewer.viewer.AreaPainter;
import org.jxmapviewer.viewer.GeoPosition;
import org.jxmapviewer.viewer.TileFactory;
import org.jxmapviewer.viewer.TileFactoryInfo;
import org.jxmapviewer.viewer.WaypointPainter;
import org.jxmapviewer.viewer.impl.DefaultTileFactory;

public final class MapPanel extends JPanel {

	private org.jxmapviewer.MapPanel mapViewer;
	/**
	 * The viewer is created with scale 1.0 and the given overlay, and its zoom starts at 5.
	 */
	public MapPanel(int overlaykind,SortedItemList dataModel,final OverlayPanel overlay) {
		// layout
		setLayout(null);

	    setOpaque(false);
    	userPoint=new GeoPoint();
    	
		// A one-element set, so the whole sorted station list is a single waypoint for the
		// intensity renderer.
		java.util.Set<SortedItemList> hotspots = new HashSet<SortedItemList>();
		hotspots.add(dataModel);
	
		GridCellIntensityOverlay stationRenderer = new GridCellIntensityOverlay();
		pointLayer=new WaypointPainter();
		trackLayer=new AreaPainter();
		List<TileFactory> tileFactories = new ArrayList<TileFactory>();
		// The first tileFactory is the map
		mapViewer=new org.jxmapviewer.MapPanel(overlaykind,1.0f,overlay);
		TileFactoryInfo tileFactoryInfo = new TileFactoryInfo();
		tileFactories.add(
				new DefaultTileFactory(tileFactoryInfo));
		// Only this first factory is set on the viewer.
		mapViewer.setTileFactory(tileFactories.get(0));
		mapViewer.setZoom(5.0f);

		pointLayer.setRenderer(stationRenderer);
		pointLayer.setWaypoints(hotspots);

		RectPainter cellRenderer = new RectPainter();
		// A HashSet copy of the station index list, taken once at construction.
		Set cells = new HashSet(net.dranono.stations.StationMonitor.getStationIndexList());
		
		trackLayer.setRenderer(cellRenderer);
		trackLayer.setAreas(cells);
		// The event selected at construction is the only waypoint of three layers: event marker,
		// great circle and hotspot. All three share this set.
		java.util.Set selectedEv = new HashSet();
		selectedEv.add(EventStore.getSelectedEvent());
		eventLayer=new WaypointPainter();
		EventMarkerPainter eventRenderer = new EventMarkerPainter();
		eventLayer.setRenderer(eventRenderer);
		eventLayer.setWaypoints(selectedEv);
		
		greatCircleLayer=new WaypointPainter();
		GreatCirclePainter greatCircleRenderer = new GreatCirclePainter();
		greatCircleLayer.setRenderer(greatCircleRenderer);
		greatCircleLayer.setWaypoints(selectedEv);
		
		hotspotLayer=new WaypointPainter();
		HotspotPainter hotspotRenderer = new HotspotPainter(true);
		hotspotLayer.setRenderer(hotspotRenderer);
		hotspotLayer.setWaypoints(selectedEv);
		
		// userPoint is the only waypoint of the label layer.
		java.util.Set<GeoPoint> centers=new HashSet<GeoPoint>();
		centers.add(userPoint);

		LabelPainter2 labelRenderer = new LabelPainter2();
		WaypointPainter labelLayer= new WaypointPainter();
		labelLayer.setRenderer(labelRenderer);
		labelLayer.setWaypoints(centers);
		
		CrosshairPainter crosshairRenderer = new CrosshairPainter();
		Set<PositionMarker> markers = new HashSet<PositionMarker>(Arrays
				.asList(new PositionMarker()));
		WaypointPainter crosshairLayer;
		(crosshairLayer=new WaypointPainter()).setRenderer(crosshairRenderer);
		crosshairLayer.setWaypoints(markers);
		
		LabelPainter capitalRenderer=new LabelPainter();
		java.util.Set capitals = new HashSet(CapitalRegistry.getCapitals());
		WaypointPainter labelCaps;
		(labelCaps=new WaypointPainter()).setRenderer(capitalRenderer);
		labelCaps.setWaypoints(capitals);

		// The CompoundPainter gets the layers in this order, with the track layer last.
		List overlays = new ArrayList();
		overlays.add(hotspotLayer);
		overlays.add(pointLayer);
		overlays.add(greatCircleLayer);
		overlays.add(eventLayer);
		overlays.add(labelLayer);
		overlays.add(labelCaps);
		overlays.add(crosshairLayer);
		overlays.add(trackLayer);

			CompoundPainter layers = new CompoundPainter(overlays);
		mapViewer.setMapOverlay(layers);
		// Replaces the null layout set at the start, so the viewer, added without a constraint,
		// fills the centre.
		setLayout(new java.awt.BorderLayout());
		mapViewer.setLayout(null);
		add(mapViewer);
	}

	/**
	 * Only installs a GridCellCountComparator on the track layer. Its set of areas is not changed.
	 */
	public final void clearTrack() {
		trackLayer.setComparator(new GridCellCountComparator());
	}

	private WaypointPainter pointLayer;
	private AreaPainter trackLayer;

	private GeoPoint userPoint;
	private WaypointPainter eventLayer;
	private WaypointPainter greatCircleLayer;
	private WaypointPainter hotspotLayer;
	

	/**
	 * The scale is stored as the tile factory's default zoom. The viewer is then fitted to the two
	 * fixed latitude/longitude pairs below.
	 */
	public final void setZoom(float scale) {
		mapViewer.getTileFactory().getInfo().setDefaultZoom(scale);
		mapViewer.revalidate();
		mapViewer.repaint();
		java.util.Set<GeoPosition> list=new HashSet<GeoPosition>();
		list.add(new GeoPosition(28.738153, 130.405758));
		list.add(new GeoPosition(23.964756,122.834144));
		mapViewer.zoomToFit(list);
	}

	public final void repaintMap() {
		mapViewer.resetPaint();
		mapViewer.repaint();
	}

	@Override
	public final void paintComponent(Graphics g) {
		super.paintComponent(g);
	}
	@Override
	public final void paintChildren(final Graphics g) {
		Graphics2D g2=(Graphics2D)g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                           RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
                           RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                           RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		Polygon poly=new Polygon();
		poly.addPoint(0, 0);
		poly.addPoint(getWidth()-3, 0);
		poly.addPoint(getWidth()-3, getHeight()/2);
		poly.addPoint(getWidth()/2, getHeight()-3);
		poly.addPoint(0, getHeight()-3);
        g2.clip(poly);
		super.paintChildren(g2);
		g2.setClip(0,0,getWidth(),getHeight());	
		g2.setColor(Theme.getBorderColor().brighter());
		g2.draw(poly);
	}

	/**
	 * The viewer is placed at the panel's origin with the panel's full size.
	 */
	public final void setMapBounds(int x, int y, int width, int height) {
		setBounds(x, y, width, height);
		mapViewer.setBounds(0,0, width, height);
	}

}
