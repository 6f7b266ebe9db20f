/*
 * Immutable rectangle given by its left, top, right and bottom edges, with value equality and a
 * readable string form.
 */
package geometry;


import kotlin.jvm.internal.Intrinsics;

public final class Rect {
    public static final Rect Zero = new Rect(0.0f, 0.0f, 0.0f, 0.0f);
    public final float bottom;
    public final float left;
    public final float right;
    public final float top;

    /**
     * Prints each edge to one decimal: new Rect(1f, 2f, 3.25f, 4f) gives Rect.fromLTRB(1.0, 2.0,
     * 3.3, 4.0).
     */
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Rect.fromLTRB(");
        sb.append(OffsetKt.toStringAsFixed(this.left));
        sb.append(", ");
        sb.append(OffsetKt.toStringAsFixed(this.top));
        sb.append(", ");
        sb.append(OffsetKt.toStringAsFixed(this.right));
        sb.append(", ");
        sb.append(OffsetKt.toStringAsFixed(this.bottom));
        sb.append(')');
        return sb.toString();
    }

    /**
     * Arguments come in left, top, right, bottom order.
     */
    public Rect(float f, float f2, float f3, float f4) {
        this.left = f;
        this.top = f2;
        this.right = f3;
        this.bottom = f4;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Rect)) {
            return false;
        }
        Rect rect = (Rect) obj;
        // Float.equals compares bit patterns, so NaN edges equal each other while 0.0 and -0.0 do
        // not.
        if (!Intrinsics.areEqual(Float.valueOf(this.left), Float.valueOf(rect.left))) {
            return false;
        }
        if (!Intrinsics.areEqual(Float.valueOf(this.top), Float.valueOf(rect.top))) {
            return false;
        }
        if (!Intrinsics.areEqual(Float.valueOf(this.right), Float.valueOf(rect.right))) {
            return false;
        }
        if (!Intrinsics.areEqual(Float.valueOf(this.bottom), Float.valueOf(rect.bottom))) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Combines the four edge bit patterns as ((left * 31 + top) * 31 + right) * 31 + bottom.
        // It uses the same bits that equals compares, so equal rects hash alike; Rect.Zero hashes
        // to 0.
        return Float.floatToIntBits(this.bottom) + ((Float.floatToIntBits(this.right) + ((Float.floatToIntBits(this.top) + (Float.floatToIntBits(this.left) * 31)) * 31)) * 31);
    }
}
