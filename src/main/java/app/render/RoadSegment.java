/*
 * Holds the fixed placement of one drawn road and converts its thickness once, at construction.
 */
package app.render;

/**
 * A road of graph.json ("mapEdges") as MapRenderer draws it: centred on x, y (viewport units),
 * turned by angle (degrees). length and thick are in graph units, 1/8000 of the image width, the
 * scale MapRenderer draws length at; width is thick in viewport units.
 */
public final class RoadSegment {

  public final float x;

  public final float y;

  public final float length;

  public final float angle;

  public final float width;

  public final int id1;

  public final int id2;

  public RoadSegment(float x, float y, float length, float angle, int thick, int id1, int id2) {
    this.x = x;
    this.y = y;
    this.length = length;
    this.angle = angle;
    // For example, thick 40 gives a width of 40 / 8000 = 0.005, and thick 0 gives 0.
    this.width = thick / 8000F;
    this.id1 = id1;
    this.id2 = id2;
  }
}
