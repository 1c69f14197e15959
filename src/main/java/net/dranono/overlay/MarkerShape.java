/*
 * A float path that carries the Section given at construction; the reference never changes
 * afterwards.
 */
package net.dranono.overlay;

import java.awt.geom.Path2D;

import net.dranono.model.Section;

public final class MarkerShape extends Path2D.Float
{
  private Section owner;
  
  public MarkerShape(Section owner)
  {
    this.owner = owner;
  }
  
  public final Section getOwner() {
    return this.owner;
  }
}
