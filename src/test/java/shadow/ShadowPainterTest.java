/*
 * Checks that applyColor keeps the RGB part of the base colour, 0x123456, and sets the alpha of
 * each shadow field. The alphas are 0x44, 0x14 and 0x00, and ambientPaint takes the 0x44 colour.
 */
package shadow;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShadowPainterTest {

    @Test
    public void shadowColoursCarryTheBaseColourWithTheThreeAlphas() {
        ShadowPainter painter = new ShadowPainter();
        assertEquals(0x44000000, painter.alpha);
        painter.applyColor(0xFF123456);
        assertEquals(0x44123456, painter.alpha);
        assertEquals(0x14123456, painter.red);
        assertEquals(0x00123456, painter.blue);
        assertEquals(0x44123456, painter.ambientPaint.getColor());
    }
}
