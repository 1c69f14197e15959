package net.dranono.gui;

import net.dranono.mapsettings.ActionDispatcher;

/**
 * The 001 name of ActionDispatcher, the actions behind the window's buttons and menus.
 */
public final class MenuActions extends ActionDispatcher {
}
