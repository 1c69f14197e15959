package net.dranono.popup;

import java.awt.geom.Path2D;

/**
 * Tab outline: a rectangle with square corners on the attached side and corners of the given
 * radius on the side the tab points to.
 */
final class TabShape extends Path2D.Float {
	TabShape(float x, float y, float width, float height, float radius, Direction direction) {
		switch (direction) {
		case DOWN:
			moveTo(x, y);
			lineTo(x + width, y);
			lineTo(x + width, y + height - radius);
			quadTo(x + width, y + height, x + width - radius, y + height);
			lineTo(x + radius, y + height);
			quadTo(x, y + height, x, y + height - radius);
			closePath();
			break;
		}
	}
}
