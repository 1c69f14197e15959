package net.dranono.popup;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import net.dranono.eew.EventStore;

/**
 * A click on the alert box steps to the next report while reports are shown; otherwise it opens
 * the page behind the notice (tsunami page or default action).
 */
final class AlertMouseListener extends MouseAdapter {
	private AlertPanel panel;

	AlertMouseListener(AlertPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void mouseClicked(MouseEvent e) {
		if (!EventStore.getReports().isEmpty()) {
			panel.showNextReport();
		} else {
			AlertPanel.openInfoPage();
		}
		panel.repaint();
	}
}
