/*
 * Fills a CornerTreatment with a rounded corner, which resets the piece, or appends a straight
 * edge to it, which continues the piece.
 */
package app.shape;

/**
 * Draws the pieces of an outline: a corner rounded to a quarter circle, and a straight edge.
 */
public final class EdgeTreatment {
    // A quarter circle of radius size * interpolation from (0, r) to (r, 0); radius 0 is a sharp corner.
    public void buildCornerPath(CornerTreatment path, float interpolation, float size) {
        // For example, size 8 with interpolation 0.5 gives radius 4, so the piece starts at (0, 4)
        // and its arc ends at (4, 0).
        float radius = size * interpolation;
        path.reset(radius, 180.0f, 90.0f);
        path.addArc(0.0f, 0.0f, 2 * radius, 2 * radius, 180.0f, 90.0f);
    }

    // A straight edge of the given length along x from the piece's start.
    public void buildEdgePath(float length, float center, float interpolation, CornerTreatment path) {
        path.lineTo(length, 0.0f);
    }
}
