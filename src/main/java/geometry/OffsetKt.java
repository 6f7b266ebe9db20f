/*
 * Helpers for a 2D offset packed into a long: x sits in the high 32 bits and y in the low 32 bits,
 * each as float bits. Zero, Infinite and Unspecified are such packed values, and getX and getY
 * throw when given Unspecified.
 */
package geometry;

import io.CoroutineUtils;

public final class OffsetKt {
    public static final long Infinite;
    public static final long Unspecified;
    public static final long Zero;
    public static final Companion Companion = new Companion();

    static {
        long b = CoroutineUtils.packFloats(0.0f, 0.0f);
        Zero = b;
        Infinite = CoroutineUtils.packFloats(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY);
        // Both halves are NaN. Checks compare the packed long rather than the floats, so this
        // value is still matched even though NaN never equals itself as a float.
        Unspecified = CoroutineUtils.packFloats(Float.NaN, Float.NaN);
    }

    public static String formatOffset(long j) {
        if (j == Unspecified) return "Offset.Unspecified"; // getX and getY refuse this value
        StringBuilder sb = new StringBuilder();
        sb.append("Offset(");
        sb.append(toStringAsFixed(getX(j)));
        sb.append(", ");
        sb.append(toStringAsFixed(getY(j)));
        sb.append(')');
        return sb.toString();
    }

    /**
     * Compares the packed longs bit for bit rather than as floats.
     */
    public static final boolean equalsImpl(long arg1, long arg2) {
        return arg1 == arg2;
    }

    public static final float getX(long id) {
        if (!(id != Unspecified)) {
            throw new IllegalStateException("Offset is unspecified".toString());
        }
        return Float.intBitsToFloat((int) (id >> 32));
    }

    public static final float getY(long arg1) {
        if (!(arg1 != Unspecified)) {
            throw new IllegalStateException("Offset is unspecified".toString());
        }
        return Float.intBitsToFloat((int) (arg1 & 0xffffffffL));
    }

    public static int hashCodeImpl(long arg0) {
        // Folds the high half into the low one, which gives the same result as Long.hashCode.
        return (int) (arg0 ^ (arg0 >>> 32));
    }

    // The value with one decimal, rounded half up, e.g. 1.25f gives "1.3"; NaN and the
    // infinities are written as Float.toString does.
    public static String toStringAsFixed(float value) {
        if (Float.isNaN(value) || Float.isInfinite(value)) {
            return Float.toString(value);
        }
        return java.math.BigDecimal.valueOf(value).setScale(1, java.math.RoundingMode.HALF_UP).toString();
    }

    public static final class Companion {
    }
}
