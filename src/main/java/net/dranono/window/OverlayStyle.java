package net.dranono.window;

import java.awt.Color;

/**
 * How a map draws its shaking overlay: whether it is stroked, its colour and its opacity.
 */
public final class OverlayStyle {
    public boolean enabled;
    public Color color = Color.BLUE;
    public float opacity;
}
