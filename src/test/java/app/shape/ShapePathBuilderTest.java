package app.shape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.graphics.Region;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShapePathBuilderTest {

    @Test
    public void roundedRectangleIsAClosedOutlineInsideTheBoundsWithCutCorners() {
        ShadowedShape shape = new ShadowedShape();
        Path path = new Path();
        ShapePathBuilder.ShapePathBuilderHolder.instance.buildPath(
                new ShapeAppearanceModel(new EdgeTreatment(), new CornerSize(10f)), 1f,
                new RectF(0f, 0f, 100f, 50f), new ShadowedShape.PathShadowCallback(shape), path);

        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        assertEquals(new RectF(0f, 0f, 100f, 50f), bounds);
        assertTrue(new PathMeasure(path, false).isClosed());
        Region inside = new Region();
        inside.setPath(path, new Region(0, 0, 100, 50));
        assertTrue(inside.contains(50, 25));
        assertTrue(inside.contains(50, 1));
        assertFalse(inside.contains(1, 1));
        assertFalse(inside.contains(98, 48));
        for (int i = 0; i < 4; i++) {
            assertNotNull(shape.cornerShadows[i]);
            assertNotNull(shape.edgeShadows[i]);
        }
    }
}
