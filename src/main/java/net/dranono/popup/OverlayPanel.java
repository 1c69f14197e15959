/*
 * Holds one map view and builds around it the info, layer, traffic, legend, status and mini-map
 * panels, plus settings, default-view, minimize and screen buttons, all sized by one scale factor.
 * The constructor picks the view mode by kind and builds a station list model that it shares with
 * the map view and mini map. It then adds controls to the map view: kind 0 gets the full set,
 * other kinds only the layer panel. updateScale works out the scale from the panel size and passes
 * it to the children, and layoutComponents then places them in scaled base units. Many methods
 * near the end forward to the ones above.
 */
package net.dranono.popup;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Image;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JPanel;

import net.dranono.app.Settings;
import net.dranono.event.EventStore;
import net.dranono.map.SortedItemList;
import net.dranono.map.StationMap;
import net.dranono.service.ApiConfig;
import net.dranono.service.ServiceStatus;

public class OverlayPanel extends JPanel {
	/**
	 * Finds the icon and button images as class-path resources.
	 */
	private static ClassLoader loader = OverlayPanel.class.getClassLoader();
	
	private AlertPanel infoPanel;
	private IntensityDrawer intensityPanel;
	private ScalePanel scalePanel;
	private LayerPanel layerPanel;
	private TrafficLayer trafficLayer;
	private LegendPanel legendPanel;
	private StatusBar statusBar;
	private MinimizeButton minimizeButton;
	MapView mapView;
	private MapPanel mapPanel;
	/**
	 * Base multiplier: each bound in layoutComponents is a base value times this, rounded.
	 */
	private Float scale=1.0f;
	private SortedItemList dataModel;
	private int viewMode;
	private boolean expanded;
	private ImageButton settingsButton;
	private ImageButton defaultViewButton;
	private ImageButton screenButton;
	/**
	 * Static, so each new overlay reloads the array and replaces it for every instance.
	 * updateScreenButton uses indices 0 to 3.
	 */
	private static Image[] icons;
	/**
	 * The constructor flag: 0 adds the full control set, 1 puts the layer panel at the top, 2
	 * forces scale 0.5 and mode 2.
	 */
	private final int kind;

	public OverlayPanel(int flag) {
		kind=flag;
		// scale grows with the smaller panel dimension
		float s=0.6141115f+0.00087108015f*(Math.min(getWidth() - 10, getHeight()));
		
		// A read failure is printed, and icons keeps its previous value.
		try {
			icons = new Image[] {
					ImageIO.read(loader.getResource("Fast-gray.png")),
					ImageIO.read(loader.getResource("Fast-green.png")),
					ImageIO.read(loader.getResource("Fast-orange.png")),
					ImageIO.read(loader.getResource("Fast-red.png"))};
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		// Below a smaller dimension of 443 the steeper formula applies, and both formulas give 1.0
		// at 443. A new panel has no size yet, so min(-10, 0) = -10 and s ≈ 0.2108.
		if(s<1.0f)s=0.228223f+0.0017421603f*(Math.min(getWidth() - 10, getHeight()));
		
		// Kind 0 reads the main display choice; every other kind reads the sub choice.
		if(flag==0) viewMode=Settings.getConfig().getDisplayChoice();
		else viewMode=Settings.getConfig().getDisplayChoiceSub();
		if (flag==2) {
			s = 0.5f;
			viewMode=2;
		} 
		expanded=Settings.getConfig().isIntensityIcon();
		// The same object goes to mapView and mapPanel, and updateModel calls replaceAndSort on
		// it.
		dataModel=new SortedItemList(net.dranono.stations.StationMonitor.getStations(), viewMode);
		scale=s;

		minimizeButton=new MinimizeButton(scale);
		setLayout(new BorderLayout());
		infoPanel=new AlertPanel(scale);
		intensityPanel=new IntensityDrawer(false,scale);
		layerPanel=new LayerPanel(scale, this);
		scalePanel=new ScalePanel(scale);
		trafficLayer=new TrafficLayer(scale);
		legendPanel=new LegendPanel(scale);
		statusBar=new StatusBar(scale);
		mapView=new MapView(flag,scale,dataModel,this);
		mapPanel=new MapPanel(flag,dataModel,this);
		mapPanel.setBorder(BorderFactory.createLineBorder(new Color(255,255,255,0),1));
		// If one image fails to load, this button and the ones after it stay null. The screen
		// button starts with icon 0.
		try {
			settingsButton=new SettingsButton(this,scale,ImageIO.read(loader.getResource("settings.png")), 4, 2, 17, 17);
			defaultViewButton=new DefaultViewButton(this,scale,ImageIO.read(loader.getResource("defaultView.png")), 4, 2, 17, 17);
			screenButton=new ScreenButton(this,scale,icons[0], 4, 2, 17, 17);
			screenButton.setOpaque(false);
			screenButton.setAlpha(160);
			screenButton.setFocusable(false);
		} catch (IOException e) {
			e.printStackTrace();
		}

		add(mapView, BorderLayout.CENTER);

		infoPanel.setOpaque(false);
		layerPanel.setOpaque(false);
		// Runs while the panel is still unsized, so bounds anchored to the width or height are
		// only right after a later call, such as from updateScale.
		layoutComponents();
		if (flag == 0) {
			mapView.addComponent(defaultViewButton);
			mapView.addComponent(settingsButton);  
			Settings.getConfig();
			mapView.addComponent(trafficLayer);
			mapView.addComponent(minimizeButton);
			mapView.addComponent(screenButton);
			mapView.addComponent(infoPanel);
			Settings.getConfig();
			mapView.addComponent(mapPanel);
			mapView.addComponent(statusBar);
			// Reads the same main choice again after the controls are added.
			viewMode=Settings.getConfig().getDisplayChoice();
		} else if (flag != 2) {
			// Kind 1 takes the sub choice here; flag 2 keeps its forced mode 2.
			viewMode=Settings.getConfig().getDisplayChoiceSub();
		}

		// Added for every kind.
		mapView.addComponent(layerPanel);
			// The mini map starts visible only when the setting is on.
			mapPanel.setVisible(Settings.getConfig().isDisplayMiniMap());
		addComponentListener(new ResizeListener(this));
	}
	
	/**
	 * For scale 1.5 the mini map goes to (110, 167) with size 261×204. The mini map's zoom is set
	 * before it is placed.
	 */
	private void layoutComponents() {
		mapPanel.setZoom(scale);
		mapPanel.setMapBounds(Math.round(73*scale), Math.round(111*scale), Math.round(174*scale), Math.round(136*scale));
		infoPanel.setBounds(Math.round(3*scale),Math.round(3*scale),Math.round(280*scale),Math.round(126*scale));
		intensityPanel.setOpaque(false);
		intensityPanel.setBounds(Math.round(3*scale),Math.round(111*scale),Math.round(68*scale),Math.round(85*scale));
		scalePanel.setBounds(Math.round(3*scale),Math.round(198*scale),Math.round(68*scale),Math.round(30*scale));
		layerPanel.setOpaque(false);

		// The origin is in fixed pixels; only the size scales.
		trafficLayer.setBounds((50),(230),Math.round(200*scale),Math.round(200*scale));
		
		// Kind 0 puts the layer panel at base y 111. Kind 1 puts it at the top, with its height
		// capped to leave 50 base units below. Kind 2 leaves it where it was.
		if (kind == 0) {
			Settings.getConfig();
			layerPanel.setBounds(Math.round(2*scale),Math.round(111*scale),Math.round(82*scale),Math.round(245*scale));
		} 
		if (kind == 1) {
			layerPanel.setBounds(Math.round(2*scale),Math.round(5*scale),Math.round(82*scale),Math.round(Math.min(265 *scale, getHeight()-50*scale)));
		}
		statusBar.setBounds(getWidth()-Math.round(235*scale),getHeight()-Math.round(25*scale),Math.round(235*scale),Math.round(25*scale));

		float scale2=(float) Math.max(scale, 0.9);		
		minimizeButton.setBounds(getWidth()-Math.round(13*scale2), 0, Math.round(13*scale2), Math.round(20*scale2));
			// odd button sizes
			int buttonWidth=(Math.round(26*scale2)/2<<1)+1;
			int buttonHeight=(Math.round(20*scale2)/2<<1)+1;
			// Default view sits at the bottom-left corner, and settings sits just to its right
			// with a 1-pixel gap.
			settingsButton.setBounds(buttonWidth+1, getHeight()-buttonHeight, buttonWidth, buttonHeight);
			// Sits just left of the minimize button at 0.8 of the button width. At scale2 1.0 it
			// is 22 wide and starts 35 pixels from the right edge.
			screenButton.setBounds(getWidth()-(int)Math.round(13*scale2+buttonWidth*0.8), 0, (int)Math.round(buttonWidth*0.8), Math.round(20*scale2));
			defaultViewButton.setBounds(0, getHeight()-buttonHeight, buttonWidth, buttonHeight);
			updateScreenButton();
	}

	public final MapView getMapView() {
		return mapView;
	}

	/**
	 * A width of 800 with a 100-wide legend and a 68-wide scale panel gives 632.
	 */
	public final int availableWidth() {
		return getWidth()-legendPanel.getWidth()-scalePanel.getWidth(); 
	}
	public final int availableHeight() {
		return getHeight()-statusBar.getHeight()-infoPanel.getHeight(); 
	}
	/**
	 * With the same numbers: 400 − (316 + 100) = −16.
	 */
	public final int centerX() {
		return (getWidth()/2)-((availableWidth()/2)+Math.round(legendPanel.getWidth()));
	}
	public final int centerY() {
		return (getHeight()/2)-((availableHeight()/2)+infoPanel.getHeight());
	}

	/**
	 * Uses the constructor's curve, floored at 0.78 and multiplied by the UI scale setting. For
	 * 600×400 the smaller dimension is 400, giving 0.925 before the UI scale.
	 */
	public final void updateScale() {
		float s=0.6141115f+0.00087108015f*(Math.min(getWidth() - 10, getHeight()));
		if(s<1.0f)s=0.228223f+0.0017421603f*(Math.min(getWidth() - 10, getHeight()));
		if(s<0.78) s=0.78f;
		scale=s*Settings.getConfig().getUiScale();
		infoPanel.setScale(scale);
		intensityPanel.scale=scale;
		layerPanel.setScale(scale);
		scalePanel.scale=scale;
		trafficLayer.setScale(scale);
		legendPanel.setScale(scale);
		screenButton.setScale(scale);
		statusBar.setScale(scale);
		float scale2=(float)Math.max(scale,0.9);
		
		// The three small buttons get the 0.9 floor, the same as in layoutComponents.
		minimizeButton.setScale(scale2);
		settingsButton.setScale(scale2);
		defaultViewButton.setScale(scale2);
		// The map view's scale comes from its own setting, not from scale.
		mapView.setMapScale(net.dranono.app.Settings.getConfig().getMapScale());
		layoutComponents();
	}

	public final AlertPanel getInfoPanel() {
		return infoPanel;
	}

	public final IntensityDrawer getIntensityPanel() {
		return intensityPanel;
	}

	public final ScalePanel getScalePanel() {
		return scalePanel;
	}
	public final TrafficLayer getTrafficLayer() {
		return trafficLayer;
	}

	public final MapPanel getMapPanel() {
		return mapPanel;
	}

	public final void refreshMap() {
		if (EventStore.hasCurrentEvent()) {
			mapView.showEvent(EventStore.getCurrentEvent());
		} else {
			mapView.clearEvent();
		}
	}

	/**
	 * Uses the current viewMode, so the mode must be set first.
	 */
	public final void updateModel() {
		dataModel.replaceAndSort(net.dranono.stations.StationMonitor.getStations(), viewMode);
	}

	public final int getViewMode() {
		return viewMode;
	}

	public final void setViewMode(int choice) {
		viewMode=choice;
		refreshViews();
	}

	public final void setStatus(String st) {
		statusBar.setStatus(st);
	}

	public final void resetOverlay() {
		trafficLayer.clear();
		legendPanel.reset();
		statusBar.setBounds(getWidth()-Math.round(235*scale),getHeight()-Math.round(25*scale),Math.round(235*scale),Math.round(25*scale));
	}

	public final boolean isExpanded() {
		return expanded;
	}

	public final void setExpanded(boolean b) {
		expanded = b;
	}

	public final void refreshViews() {
			mapView.refreshLayers();
			mapPanel.repaintMap();
	}
	
	/**
	 * Order: the mode is stored and the views refreshed, the map view's layers are detached, the
	 * model is rebuilt for the new mode, and interaction is turned off. Then the choice is saved
	 * under this kind and the theme is applied.
	 */
	public final void changeMode(final int newMode) {
		setViewMode(newMode);
			mapView.detachLayers();
			updateModel();
			mapView.setInteractive(false);
			Settings.getConfig().setDisplayChoiceByIndex(kind,newMode);
			Settings.save();
			Theme.applyMode(kind,newMode);	
	}
	public final void resetTraffic() {
		trafficLayer.reset();
	}
	public final void refreshSettings() {
		settingsButton.setHighlighted(true);
		settingsButton.repaint();
	}
	/**
	 * Checked in order: API disabled hides the button; not ready shows icon 0; a warning shows
	 * icon 2 even if an alert is also set; an alert alone shows icon 3; otherwise icon 1.
	 */
	public final void updateScreenButton() {
		if(!ApiConfig.isEnabled()) {
			screenButton.setVisible(false);
			return;
		}
		if(!ApiConfig.isReady()) {
			screenButton.setVisible(true);
			screenButton.setImage(icons[0]);
			return;
		}
		if(ServiceStatus.isWarning()) {
			screenButton.setVisible(true);
			screenButton.setImage(icons[2]);
			return;
		}
		if(ServiceStatus.isAlert()) {
			screenButton.setVisible(true);
			screenButton.setImage(icons[3]);
			return;
		}
		screenButton.setVisible(true);
		screenButton.setImage(icons[1]);
	}

	// Names the main window (window.MapPanel) uses for this view.

	public final int getMode() {
		return viewMode;
	}

	public final MapView getViewer() {
		return mapView;
	}

	/**
	 * The layer the window shows and hides over the map.
	 */
	public final TrafficLayer getOverlay() {
		return trafficLayer;
	}

	public final MapView getMarkerLayer() {
		return mapView;
	}

	/**
	 * Shows the given text (the time of the data) in the status bar.
	 */
	public final void setMap(String name) {
		setStatus(name);
	}

	public final void repaintMap() {
		refreshViews();
	}

	/**
	 * Brings the current event into view, or clears it.
	 */
	public final void setZoom(int id) {
		// id is not used.
		refreshMap();
	}

	public final void setActive(boolean active) {
		mapView.setInteractive(active);
	}

	public final void resizeMap() {
		updateScale();
	}

	public final void relayout() {
		layoutComponents();
	}

	public final void updateData() {
		updateModel();
	}

	public final void resetView() {
		mapView.resetLayout();
	}

	public final void resetMapPosition() {
		refreshMap();
	}

	/**
	 * Run on first show, once the panel has its size: scales the controls to it and fits the view.
	 */
	public final void initMap() {
		updateScale();
		mapView.resetLayout();
	}

	/**
	 * The free map area, used by the map component to fit a region.
	 */
	public final int getCenterX() {
		return availableWidth();
	}

	public final int getCenterY() {
		return availableHeight();
	}
}
