package net.dranono.popup;

/**
 * Side of a TabShape that carries the rounded corners.
 */
enum Direction {
	DOWN
}
