/*
 * Holds window size, position, extended state and a side-panel flag read from a Properties object,
 * and records whether any of them changed since loading. Each setter stores its value and then
 * sets the dirty flag inside a synchronized block on the instance, and clearDirty resets it under
 * the same lock. A caller can check isDirty after changes and reset it with clearDirty. The alias
 * accessors forward to the state and showEQTab pairs, so changes through either name mark the
 * object dirty.
 */
package net.dranono.app;

import java.util.Properties;

/**
 * Defaults are 786 by 510 at 0,0. Properties override them, and a non-numeric value throws
 * NumberFormatException.
 */
public final class WindowSettings {
	private int height;
	private int width;
	private int state;
	private int x;
	private int y;
	
	private boolean showEQTab;
	
	private boolean dirty;
	
	/**
	 * src must not be null, and any key missing from it keeps the default assigned above.
	 */
	public WindowSettings(Properties src) {
		height = 510;
		width = 786;
		state = 0;
		x = 0;
		y = 0;
		showEQTab = true;
		
		dirty = false;
		
		// Fields are assigned directly rather than through the setters, so values read here never
		// mark the object dirty.
		if(src.getProperty("defaultWindowHeight") != null) {
			height = Integer.parseInt(src.getProperty("defaultWindowHeight"));
		}
		if(src.getProperty("defaultWindowWidth") != null) {
			width = Integer.parseInt(src.getProperty("defaultWindowWidth"));
		}
		if(src.getProperty("defaultWindowState") != null) {
			state =  Integer.parseInt(src.getProperty("defaultWindowState"));
		}
		if(src.getProperty("defaultWindowX") != null) {
			x =  Integer.parseInt(src.getProperty("defaultWindowX"));
		}
		if(src.getProperty("defaultWindowY") != null) {
			y =  Integer.parseInt(src.getProperty("defaultWindowY"));
		}
		if(src.getProperty("defaultWindowWidth") != null) {
			width = Integer.parseInt(src.getProperty("defaultWindowWidth"));
		}
		if(src.getProperty("showEQTab") != null) {
			// Anything but "true", ignoring case, gives false.
			showEQTab = Boolean.parseBoolean(src.getProperty("showEQTab"));
		}
		
	}
	
	public final int getHeight() {
		return height;
	}
	public final void setHeight(int height) {
		this.height = height;
		// Only the dirty write is inside the lock; the field itself is stored just before it.
		synchronized(this) {
			dirty = true;
		}
	}
	public final int getWidth() {
		return width;
	}
	public final void setWidth(int width) {
		this.width = width;
		synchronized(this) {
			dirty = true;
		}
	}
	public final int getState() {
		return state;
	}
	public final void setState(int state) {
		this.state = state;
		synchronized(this) {
			dirty = true;
		}
	}
	
	/**
	 * The window's extended state (Frame.NORMAL, Frame.MAXIMIZED_BOTH, ...), stored as state.
	 */
	public final int getExtendedState() {
		return getState();
	}
	/**
	 * Goes through setState, so a change made here also sets dirty.
	 */
	public final void setExtendedState(int state) {
		setState(state);
	}
	
	/**
	 * The side panel's visibility, stored as showEQTab.
	 */
	public final boolean isSidebarShown() {
		return isShowEQTab();
	}
	public final void setSidebarShown(boolean shown) {
		setShowEQTab(shown);
	}
	
	public final boolean isShowEQTab() {
		return showEQTab;
	}

	public final void setShowEQTab(boolean showEQTab) {
		this.showEQTab = showEQTab;
		synchronized(this) {
			dirty = true;
		}
	}

	public final int getX() {
		return x;
	}

	public final void setX(int x) {
		this.x = x;
		synchronized(this) {
			dirty = true;
		}
	}

	public final int getY() {
		return y;
	}

	public final void setY(int y) {
		this.y = y;
		synchronized(this) {
			dirty = true;
		}
	}
	
	/**
	 * True if any setter ran since construction or the last clearDirty.
	 */
	public final boolean isDirty() {
		return dirty;
	}

	public final void clearDirty(boolean clearDirty) {
		// Resets under the same lock the setters use for their dirty writes.
		synchronized(this) {
			dirty = false;
		}
	}
}
