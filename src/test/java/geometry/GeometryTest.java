/*
 * Packs two floats into one long with CoroutineUtils.packFloats and checks that OffsetKt and
 * SizeKt read them back by name. Also checks the text forms of offsets and rects, and that reading
 * the Unspecified sentinel throws IllegalStateException. The first packed float is x for an offset
 * but height for a size.
 */
package geometry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import io.CoroutineUtils;

import org.junit.Test;

/** Offsets and sizes packed in one long, and their text form. */
public class GeometryTest {

    @Test
    public void offsetRoundTripsAndFormatsWithOneDecimal() {
        long offset = CoroutineUtils.packFloats(1.25f, -3f);
        assertEquals(1.25f, OffsetKt.getX(offset), 0f);
        assertEquals(-3f, OffsetKt.getY(offset), 0f);
        // 1.25f prints as 1.3, so one-decimal formatting rounds this half up; -3f still prints
        // with its trailing .0.
        assertEquals("Offset(1.3, -3.0)", OffsetKt.formatOffset(offset));
        assertEquals("Offset(Infinity, Infinity)", OffsetKt.formatOffset(OffsetKt.Infinite));
        assertThrows(IllegalStateException.class, () -> OffsetKt.getX(OffsetKt.Unspecified));
    }

    @Test
    public void sizeReadsHeightFromTheHighWordAndWidthFromTheLow() {
        long size = CoroutineUtils.packFloats(2f, 7.5f);
        // packFloats(2f, 7.5f) puts 2 in the high word, which a size reads as height, not width.
        assertEquals(2f, SizeKt.getHeight(size), 0f);
        assertEquals(7.5f, SizeKt.getWidth(size), 0f);
        assertThrows(IllegalStateException.class, () -> SizeKt.getWidth(SizeKt.Unspecified));
    }

    @Test
    public void rectFormatsItsEdgesAndComparesByValue() {
        Rect rect = new Rect(0.5f, 1f, 10.04f, 20f);
        // 10.04 prints as 10.0, yet equality and hashCode below still use the unrounded 10.04f.
        assertEquals("Rect.fromLTRB(0.5, 1.0, 10.0, 20.0)", rect.toString());
        assertEquals(new Rect(0.5f, 1f, 10.04f, 20f), rect);
        assertEquals(new Rect(0.5f, 1f, 10.04f, 20f).hashCode(), rect.hashCode());
    }
}
