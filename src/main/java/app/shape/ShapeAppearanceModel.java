/*
 * Groups a shape's corner and edge settings in public mutable fields. The convenience constructor
 * gives every slot one shared EdgeTreatment and every corner one shared CornerSize.
 */
package app.shape;

/**
 * What ShapePathBuilder outlines: a treatment and a size for each corner, and a treatment for each
 * edge.
 */
public final class ShapeAppearanceModel {
    public EdgeTreatment topRightCorner;
    public EdgeTreatment bottomRightCorner;
    public EdgeTreatment bottomLeftCorner;
    public EdgeTreatment topLeftCorner;
    public CornerSize topRightCornerSize;
    public CornerSize bottomRightCornerSize;
    public CornerSize bottomLeftCornerSize;
    public CornerSize topLeftCornerSize;
    public EdgeTreatment rightEdge;
    public EdgeTreatment bottomEdge;
    public EdgeTreatment leftEdge;
    public EdgeTreatment topEdge;

    // The same treatment on all four corners and edges, and the same corner size.
    public ShapeAppearanceModel(EdgeTreatment treatment, CornerSize cornerSize) {
        // The chained assignment stores one reference in every slot, so a change made to that
        // EdgeTreatment object shows in all eight slots, while assigning a new object to one field
        // changes only that slot.
        topRightCorner = bottomRightCorner = bottomLeftCorner = topLeftCorner = treatment;
        rightEdge = bottomEdge = leftEdge = topEdge = treatment;
        topRightCornerSize = bottomRightCornerSize = bottomLeftCornerSize = topLeftCornerSize = cornerSize;
    }
}
