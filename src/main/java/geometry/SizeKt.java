/*
 * Reads a width and height packed into one long: the height from the high 32 bits and the width
 * from the low 32 bits, both as float bits. Either getter throws when given Unspecified, the pair
 * of NaNs.
 */
package geometry;

import io.CoroutineUtils;

public final class SizeKt {
    public static final Companion Companion = new Companion();
    public static final long Unspecified;
    public static final long Zero = CoroutineUtils.packFloats(0.0f, 0.0f);

    static {
        Unspecified = CoroutineUtils.packFloats(Float.NaN, Float.NaN);
    }

    public static final float getHeight(long j) {
        if (!(j != Unspecified)) {
            throw new IllegalStateException("Size is unspecified".toString());
        }
        return Float.intBitsToFloat((int) (j >> 32));
    }

    public static final float getWidth(long j) {
        if (!(j != Unspecified)) {
            throw new IllegalStateException("Size is unspecified".toString());
        }
        return Float.intBitsToFloat((int) (j & 0xffffffffL));
    }

    public static final class Companion {
    }
}
