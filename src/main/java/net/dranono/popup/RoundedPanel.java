/*
 * The overlay window's content panel. It clips its children to a fixed 400×135 rectangle with
 * 10-pixel rounded corners.
 */
package net.dranono.popup;

import javax.swing.JPanel;

final class RoundedPanel extends JPanel{

	RoundedPanel(OverlayWindow window) {
    	
    }
    @Override
    public final void paintChildren(final java.awt.Graphics g) {
        java.awt.Graphics2D g0=(java.awt.Graphics2D)g;
        g0.clip(new java.awt.geom.RoundRectangle2D.Float(0,0,400,135,10,10));
        super.paintChildren(g0);
    }
}
