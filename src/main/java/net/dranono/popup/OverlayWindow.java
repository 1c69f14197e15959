/*
 * An always-on-top popup window, 400×135, near the bottom-right of the screen. A rounded panel
 * holds a kind-2 overlay, and an earthquake panel with mouse listeners sits on the overlay's map
 * view at the same size.
 */
package net.dranono.popup;

import java.awt.Color;
import java.awt.GraphicsEnvironment;

import javax.swing.JPanel;
import javax.swing.JWindow;

public final class OverlayWindow extends JWindow {
	OverlayPanel overlay;
	boolean dragging = false;
	boolean pressed = false;
	boolean locked = false;
	Color[] palette;

	public OverlayWindow() {
		palette=new Color[] {new Color(135,38,0,255),new Color(90,0,0,255)};
	
		palette= new Color[] {new Color(0,100,0,255),new Color(138,132,2,255),new Color(90,0,0,255)};	
		setVisible(false);
		setBackground(new Color(0, 0, 0, 0));
		// Kind 2 forces the overlay's scale to 0.5 and its mode to 2.
		overlay = new OverlayPanel(2);
		JPanel roundBorder =  new RoundedPanel(this);
		final EarthquakePanel earthquakePopup = new EarthquakePanel(this);
		earthquakePopup.addMouseMotionListener(new PopupHoverListener(this));
		earthquakePopup.addMouseListener(new PopupMouseListener(this));

		setContentPane(roundBorder);

		roundBorder.setLayout(null);

		overlay.setBounds(0, 0, 400, 135);

		earthquakePopup.setOpaque(false);
		earthquakePopup.setFocusable(false);
		earthquakePopup.setEnabled(false);
		
		roundBorder.add(overlay);
		overlay.getMapView().addComponent(earthquakePopup);
		earthquakePopup.setBounds(0, 0, 400, 135);

		pack();
		setSize(400, 135);
		// x is 420 pixels left of the display width. y is 150 above the usable height, so the
		// bottom of the window is 15 pixels above the usable area's bottom.
		setLocation(GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDisplayMode().getWidth()-420, ((int)(GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds().getHeight()))-150);
		setAlwaysOnTop(true);

		overlay.getMapView().setMapScale(0.9f);
	}
}
