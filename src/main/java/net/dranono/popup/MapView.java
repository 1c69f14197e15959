package net.dranono.popup;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JLayeredPane;
import javax.swing.JPanel;

import net.dranono.app.PositionMarker;
import net.dranono.event.EarthquakeReport;
import net.dranono.event.EventStore;
import net.dranono.feed.QuakeList;
import net.dranono.map.GridCellCountComparator;
import net.dranono.map.SortedItemList;
import net.dranono.model.CapitalRegistry;
import net.dranono.model.SectionRegistry;
import net.dranono.overlay.CrosshairPainter;
import net.dranono.overlay.EventMarkerPainter;
import net.dranono.overlay.GreatCirclePainter;
import net.dranono.wave.WavePhase;
import net.dranono.overlay.HotspotPainter;
import net.dranono.overlay.IntensityPainter;
import net.dranono.overlay.LabelPainter;
import net.dranono.overlay.RectPainter;
import net.dranono.overlay.SeismicOverlayPainter;
import net.dranono.stations.StationMonitor;

import org.jxmapviewer.MapPanel;
import org.jxmapviewer.painter.CompoundPainter;
import org.jxmapviewer.viewer.AreaPainter;
import org.jxmapviewer.viewer.GeoBounds;
import org.jxmapviewer.viewer.GeoPosition;
import org.jxmapviewer.viewer.TileFactoryInfo;
import org.jxmapviewer.viewer.WaypointPainter;
import org.jxmapviewer.viewer.WaypointRenderer;

/**
 * The map of an OverlayPanel: the map component with its painter layers, and the panel's controls
 * floating over it. The view follows the current event, or goes home, until the user drags it.
 */
public final class MapView extends JLayeredPane {

	private final int kind;
	private final OverlayPanel overlay;
	private final MapPanel map;

	public MapView(int kind, float scale, SortedItemList dataModel, OverlayPanel overlay) {
		this.kind = kind;
		this.overlay = overlay;
		map = new MapPanel(kind, new TileFactoryInfo().getDefaultZoom(), overlay);
		map.setStrokeScale(scale);

		Set events = new HashSet();
		events.add(EventStore.getEvents());
		Set stations = new HashSet();
		stations.add(dataModel);

		List layers = new ArrayList();
		layers.add(layer(new HotspotPainter(true), events));
		layers.add(layer(new IntensityPainter(), stations));
		layers.add(layer(new SeismicOverlayPainter(), QuakeList.getInstanceSet()));
		layers.add(layer(new GreatCirclePainter(), events));
		layers.add(layer(new EventMarkerPainter(), events));
		layers.add(layer(new LabelPainter(), new HashSet(CapitalRegistry.getCapitals())));
		layers.add(layer(new CrosshairPainter(), Collections.singleton(new PositionMarker())));
		AreaPainter cells = new AreaPainter();
		cells.setRenderer(new RectPainter());
		cells.setAreas(new HashSet(StationMonitor.getStationIndexList()));
		cells.setComparator(new GridCellCountComparator());
		layers.add(cells);
		map.setMapOverlay(new CompoundPainter(layers));

		add(map, JLayeredPane.DEFAULT_LAYER);
	}

	private static WaypointPainter layer(WaypointRenderer renderer, Set items) {
		WaypointPainter layer = new WaypointPainter();
		layer.setRenderer(renderer);
		layer.setWaypoints(items);
		return layer;
	}

	/** The map fills the view; the controls keep the bounds the panel gives them. */
	@Override
	public void doLayout() {
		map.setBounds(0, 0, getWidth(), getHeight());
	}

	public void addComponent(Component component) {
		add(component, JLayeredPane.PALETTE_LAYER);
	}

	/** The window's own overlay, above the controls. */
	public void setOverlayPanel(JPanel panel) {
		add(panel, JLayeredPane.MODAL_LAYER);
	}

	/** Back to the home view, following events again. */
	public void resetLayout() {
		map.unpin();
		map.centerOnAddress();
	}

	public void resetView() {
		map.resetView();
	}

	/** The view is pinned while the user steers it, so the automatic fits leave it alone. */
	public void setInteractive(boolean interactive) {
		if (interactive) {
			map.pin();
		} else {
			map.unpin();
		}
	}

	public void setMapScale(float scale) {
		map.setStrokeScale(scale);
		map.resetPaint();
		map.repaint();
	}

	/** Fits the view to the areas at level 4 and up, else the event's epicentre and S-wave front. */
	public void showEvent(Object event) {
		fitEvent((EarthquakeReport) event, false);
	}

	public void clearEvent() {
		if (!map.isPinned()) {
			map.resetView();
		}
	}

	private void fitEvent(EarthquakeReport report, boolean force) {
		if (map.isPinned() || report == null || report.getEpicenter() == null) {
			return;
		}
		Set positions = SectionRegistry.collectCorners();
		if (positions.isEmpty()) {
			positions = new HashSet(report.getWaveFront(WavePhase.S));
			positions.add(report.getEpicenter());
		}
		map.zoomToBounds(positions, kind, force);
	}

	/**
	 * Fits the view to what it shows: the latest earthquake in the earthquake information modes
	 * (4 and up), else the current EEW, else the stations plotted as shaking, else home. Returns
	 * whether an event is in view.
	 */
	public boolean refresh(boolean force) {
		if (force) {
			map.unpin();
		}
		if (overlay.getViewMode() >= 4) {
			if (!map.isPinned()) {
				map.zoomToBounds(QuakeList.getAreaPoints(), kind, force);
			}
			return QuakeList.getLatest() != null;
		}
		if (EventStore.hasCurrentEvent()) {
			fitEvent((EarthquakeReport) EventStore.getCurrentEvent(), force);
			return true;
		}
		Set shaking = StationMonitor.collectPlottedCoords();
		if (shaking.isEmpty()) {
			clearEvent();
		} else if (!map.isPinned()) {
			map.zoomToBounds(shaking, kind, force);
		}
		return false;
	}

	/** Keeps painting while the view moves, until the map has been still long enough to cache. */
	public void refresh() {
		map.repaint();
	}

	/**
	 * The view mode changed: the cached layers, whose sections are coloured by mode, are drawn
	 * again.
	 */
	public void refreshLayers() {
		map.resetPaint();
		map.repaint();
	}

	/** Drops the cached layers; they are drawn again on the next still frame. */
	public void detachLayers() {
		map.resetPaint();
	}

	/** New data: the stations are sorted again, and the view follows what it shows. */
	public void refreshMap() {
		overlay.updateModel();
		refresh(false);
		map.repaint();
	}

	/** The station levels changed, and with them the colours of the sections. */
	public void reset() {
		map.resetPaint();
		map.repaint();
	}

	/** Shows or clears the current EEW. */
	public void refreshData() {
		overlay.refreshMap();
	}

	/** The regions' levels changed: the sections are drawn again, on the mini map too. */
	public void reloadTracks() {
		overlay.getMapPanel().repaintMap();
		reset();
	}

	public void reflow() {
		overlay.updateScale();
	}

	public void startSession() {
		resetLayout();
	}

	public void setCenterPosition(GeoPosition position, float zoom) {
		map.setZoom(zoom);
		map.setCenterPosition(position);
	}

	/** Whether the view has no size yet. */
	public boolean isLoading() {
		return map.getWidth() <= 0 || map.getHeight() <= 0;
	}

	/** Whether the view shows the home area. */
	public boolean hasPrimary() {
		return map.isAddressInView();
	}

	/** Whether the whole home region is in view. */
	public boolean hasSecondary() {
		return map.isViewingRegion();
	}

	public GeoBounds getViewport() {
		return map.getGeoBounds();
	}
}
