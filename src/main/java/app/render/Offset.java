/*
 * Mutable float x/y pair; Model holds two of these as pointA and pointB.
 */
package app.render;

public final class Offset {
  
  public float x;
  
  public float y;
  
  public Offset(float x, float y) {
    this.x = x;
    this.y = y;
  }
}
