package app.shape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPath;

@RunWith(RobolectricTestRunner.class)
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
        assertEquals(0f, bounds.left, 1e-3);
        assertEquals(0f, bounds.top, 1e-3);
        assertEquals(100f, bounds.right, 1e-3);
        assertEquals(50f, bounds.bottom, 1e-3);
        // One outline: the legacy Path records its moves and lines; one move, and the last line
        // comes back to where it began.
        List<ShadowPath.Point> points = shadowOf(path).getPoints();
        ShadowPath.Point first = points.get(0);
        ShadowPath.Point last = points.get(points.size() - 1);
        assertEquals(ShadowPath.Point.Type.MOVE_TO, first.getType());
        for (ShadowPath.Point point : points.subList(1, points.size())) {
            assertEquals(ShadowPath.Point.Type.LINE_TO, point.getType());
        }
        assertEquals(first.getX(), last.getX(), 0.01);
        assertEquals(first.getY(), last.getY(), 0.01);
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
