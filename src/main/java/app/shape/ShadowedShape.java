/*
 * Holds the shadow state of a shape's pieces: one BitSet for all eight pieces, and path arrays for
 * the four corners and the four edges. PathShadowCallback keeps a reference to the shape it fills.
 */
package app.shape;

import android.graphics.Path;

import java.util.BitSet;

/**
 * Keeps the outline of each corner (0 to 3) and edge (0 to 3) of a shape for drawing its shadow;
 * ShapePathBuilder fills them through a PathShadowCallback.
 */
public final class ShadowedShape {
    // Bit i (corners 0 to 3, edges 4 to 7) is set when that piece's shadow cannot follow its outline.
    public final BitSet shadowFlags = new BitSet(8);
    /**
     * Every entry is null until the shadow path of that piece is stored.
     */
    public final Path[] cornerShadows = new Path[4];
    public final Path[] edgeShadows = new Path[4];

    public static final class PathShadowCallback implements ShapePathBuilder.PathCallback {
        public final ShadowedShape shape;

        public PathShadowCallback(ShadowedShape shape) {
            this.shape = shape;
        }
    }
}
