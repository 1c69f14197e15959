package net.dranono.popup;

import net.dranono.window.MainFrame;

/**
 * The 002 name of the main window, MainFrame; only its static members are called.
 */
public abstract class Theme extends MainFrame {

	private Theme() {
		super(false, false, 0, 0);
	}
}
