/*
 * Holds one mutable on/off flag, created disabled and changed only through setEnabled.
 */
package net.dranono.overlay;

import net.dranono.model.Section;

public final class OverlayFlag
{
  private boolean enabled;
  
  public OverlayFlag(Section s)
  {
    this.enabled = false;
  }
  
  public final boolean getEnabled()
  {
    return this.enabled;
  }
  
  public final void setEnabled(boolean enabled)
  {
    this.enabled = enabled;
  }
}
