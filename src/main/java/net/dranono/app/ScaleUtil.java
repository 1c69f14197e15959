package net.dranono.app;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.lang.reflect.Method;

/**
 * Static utility class for detecting whether to use HiDPI mode and scaling
 * Swing components and attributes in a cross-platform and backwards-compatible
 * manner.
 *
 */
public final class ScaleUtil {

  /**
   * Read lazily; concurrent first calls all store the same property value.
   */
  private static String cachedOsName = null;

  private static String getOsName() {
    if (cachedOsName == null) {
      cachedOsName = System.getProperty("os.name");
    }
    return cachedOsName;
  }

  public static boolean isWindows() {
    // Windows is matched by a case-sensitive prefix, macOS by a case-insensitive substring.
    if (getOsName().startsWith("Windows")) {
      return true;
    } else {
      return false;
    }
  }

  public static boolean isMacOs() {
    if (getOsName().toLowerCase().indexOf( "mac os x" )!=-1 ) {
      return true;
    } else {
      return false;
    }
  }

  static User32 user32;
  /**
   * Set by MouseJiggleThread for the length of its wait loop, so another jiggle on Windows skips
   * its work meanwhile.
   */
  static boolean broadcasting = false;

  /**
   * Starts a new one-shot thread on every call while keep-awake is enabled, and does nothing
   * otherwise.
   */
  public static void startKeepAlive() {
    if (Settings.getConfig().isKeepAwake()) {
      new MouseJiggleThread().start();

    }
  }

  private static final JavaVersion javaVersion;
  static {
    final String version = System.getProperty("java.version");
    // Only versions starting with "1.8" count as V8. Every other string, such as "11" or "17",
    // counts as V9.
    javaVersion = version.startsWith("1.8") ? JavaVersion.V8 : JavaVersion.V9;
  }

  /**
   * Falls back to the default screen when the component has no configuration yet, e.g. before it
   * is displayable.
   */
  private static GraphicsConfiguration getConfig(final Component target) {
    final GraphicsConfiguration graphicsConfig = target.getGraphicsConfiguration();
    return graphicsConfig != null ? graphicsConfig :
        GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
  }

  /**
     * Returns a value indicating if the given component lies on a HiDPI screen.
     */
  public static boolean isHiDpi(final Component target) {
    switch (javaVersion) {
      case V8: return isScaledTwo(target);
      // Any scaling transform counts as HiDPI, including fractional scales such as 1.25.
      case V9: return !getConfig(target).getDefaultTransform().isIdentity();
      default: throw new AssertionError("Unreachable");
    }
  }

  /**
     * Returns a value indicating if the target component is being drawn onto a HiDPI
     * screen.
     */
  public static boolean isHiDpi(final Graphics2D target) {
    // Always uses the reflective check, whatever the Java version.
    return isScaledTwo(target);
  }

  /**
     * Returns a multiplier which can be used to scale integer values used to
     * define legacy attributes. In Java 8 returns 2.0 on a HiDPI device and 1.0
     * otherwise; later versions read the scale from the {@code Component}.
     */
  public static double getScaleFactor(final Component target) {
    switch (javaVersion) {
      case V8: return isScaledTwo(target) ? 2.0 : 1.0;
      // The horizontal scale, e.g. 1.5 at 150% display scaling.
      case V9: return getConfig(target).getDefaultTransform().getScaleX();
      default: throw new AssertionError("Unreachable");
    }
  }

  private static boolean isScaledTwo(final Component target) {
    final GraphicsConfiguration gc = target.getGraphicsConfiguration();
    final GraphicsDevice device = gc != null ? gc.getDevice() : GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
    try {
      // reflectively call getScaleFactor on the device, if it has one
      final Method getScale = device.getClass().getMethod("getScaleFactor");
      final Object scale = getScale.invoke(device);
      // Only an Integer equal to 2 counts; other scales or result types are treated as not HiDPI.
      if (scale instanceof Integer && ((Integer) scale).intValue() == 2) {
        return true;
      } else {
        return false;
      }
    } catch (final ReflectiveOperationException ex) {
      // no such method available, therefore return false
      return false;
    }
  }

  private static boolean isScaledTwo(final Graphics2D g) {
    final GraphicsDevice device = g.getDeviceConfiguration().getDevice();
    try {
      // reflectively call getScaleFactor on the device, if it has one
      final Method getScale = device.getClass().getMethod("getScaleFactor");
      final Object scale = getScale.invoke(device);
      if (scale instanceof Integer && ((Integer) scale).intValue() == 2) {
        return true;
      } else {
        return false;
      }
    } catch (final ReflectiveOperationException ex) {
      // no such method available, therefore return false
      return false;
    }
  }

}
