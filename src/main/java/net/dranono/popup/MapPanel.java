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

/**
 * Mini map: a map viewer with a fixed stack of painter layers, clipped to a pentagon with the
 * lower-right corner cut.
 */
public final class MapPanel extends JPanel {

	private org.jxmapviewer.MapPanel mapViewer;
	public MapPanel(int overlaykind,SortedItemList dataModel,final OverlayPanel overlay) {
		// layout
		setLayout(null);

	    setOpaque(false);
    	mapConfig=new GeoPoint();
    	
		// Holds the overlay's own list instance, so re-sorting through updateModel shows up on the
		// next paint.
		java.util.Set<SortedItemList> hotspots = new HashSet<SortedItemList>();
		hotspots.add(dataModel);
	
		GridCellIntensityOverlay c2 = new GridCellIntensityOverlay();
		pointLayer=new WaypointPainter();
		trackLayer=new AreaPainter();
		List<TileFactory> tileFactories = new ArrayList<TileFactory>();
		// The first tileFactory is the map
		mapViewer=new org.jxmapviewer.MapPanel(overlaykind,1.0f,overlay);
		TileFactoryInfo tileFactoryInfo = new TileFactoryInfo();
		tileFactories.add(
				new DefaultTileFactory(tileFactoryInfo));
		mapViewer.setTileFactory(tileFactories.get(0));
		mapViewer.setZoom(5.0f);

		pointLayer.setRenderer(c2);
		pointLayer.setWaypoints(hotspots);

		RectPainter rs = new RectPainter();
		// Station indices are copied once here; later changes to the station list do not reach
		// this layer.
		Set l2 = new HashSet(net.dranono.stations.StationMonitor.getStationIndexList());
		
		trackLayer.setRenderer(rs);
		trackLayer.setAreas(l2);
		// One set holding the event selected at construction is shared by three layers.
		java.util.Set selectedEv = new HashSet();
		selectedEv.add(EventStore.getSelectedEvent());
		layerE=new WaypointPainter();
		EventMarkerPainter fp = new EventMarkerPainter();
		layerE.setRenderer(fp);
		layerE.setWaypoints(selectedEv);
		
		layerF=new WaypointPainter();
		GreatCirclePainter dp = new GreatCirclePainter();
		layerF.setRenderer(dp);
		layerF.setWaypoints(selectedEv);
		
		layerG=new WaypointPainter();
		HotspotPainter gp = new HotspotPainter(true);
		layerG.setRenderer(gp);
		layerG.setWaypoints(selectedEv);
		
		java.util.Set<GeoPoint> centers=new HashSet<GeoPoint>();
		centers.add(mapConfig);

		LabelPainter2 pa = new LabelPainter2();
		WaypointPainter labelLayer= new WaypointPainter();
		labelLayer.setRenderer(pa);
		labelLayer.setWaypoints(centers);
		
		CrosshairPainter lp = new CrosshairPainter();
		Set<PositionMarker> l1 = new HashSet<PositionMarker>(Arrays
				.asList(new PositionMarker()));
		WaypointPainter overlayL;
		(overlayL=new WaypointPainter()).setRenderer(lp);
		overlayL.setWaypoints(l1);
		
		LabelPainter lpn=new LabelPainter();
		// Capitals are copied once at construction.
		java.util.Set cpl = new HashSet(CapitalRegistry.getCapitals());
		WaypointPainter labelCaps;
		(labelCaps=new WaypointPainter()).setRenderer(lpn);
		labelCaps.setWaypoints(cpl);

		List overlays = new ArrayList();
		overlays.add(layerG);
		overlays.add(pointLayer);
		overlays.add(layerF);
		overlays.add(layerE);
		overlays.add(labelLayer);
		overlays.add(labelCaps);
		overlays.add(overlayL);
		overlays.add(trackLayer);

			CompoundPainter mc = new CompoundPainter(overlays);
		mapViewer.setMapOverlay(mc);
		setLayout(new java.awt.BorderLayout());
		mapViewer.setLayout(null);
		add(mapViewer);
	}

	public final void clearTrack() {
		trackLayer.setComparator(new GridCellCountComparator());
	}

	private WaypointPainter pointLayer;
	private AreaPainter trackLayer;

	private GeoPoint mapConfig;
	private WaypointPainter layerE;
	private WaypointPainter layerF;
	private WaypointPainter layerG;
	

	public final void setZoom(float scale) {
		mapViewer.getTileFactory().getInfo().setDefaultZoom(scale);
		mapViewer.revalidate();
		mapViewer.repaint();
		// After each zoom the viewer gets the same two fixed coordinates again.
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
		Graphics2D g0=(Graphics2D)g;
		g0.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                           RenderingHints.VALUE_ANTIALIAS_ON);
        g0.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
                           RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        g0.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                           RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		// With a size of 174x136 the points are (0,0), (171,0), (171,68), (87,133) and (0,133);
		// the 3 px inset keeps the outline inside the panel.
		Polygon poly=new Polygon();
		poly.addPoint(0, 0);
		poly.addPoint(getWidth()-3, 0);
		poly.addPoint(getWidth()-3, getHeight()/2);
		poly.addPoint(getWidth()/2, getHeight()-3);
		poly.addPoint(0, getHeight()-3);
        // clip intersects with any existing clip, so children never paint outside the pentagon.
        g0.clip(poly);
		super.paintChildren(g0);
		// setClip replaces the clip so the outline can be drawn across the whole panel.
		g0.setClip(0,0,getWidth(),getHeight());	
		g0.setColor(Theme.getBorderColor().brighter());
		g0.draw(poly);
	}

	public final void setMapBounds(int x, int y, int width, int height) {
		setBounds(x, y, width, height);
		mapViewer.setBounds(0,0, width, height);
	}

}
