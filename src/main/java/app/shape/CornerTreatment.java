/*
 * Records one outline piece as an ordered list of line and arc operations in its own coordinates,
 * and keeps track of where the piece ends. reset starts a new piece, and lineTo and addArc each
 * append an operation and move the end point. applyToPath and createShadow replay the operations
 * through a rotation-and-translation Matrix onto a Path. applyToPath only continues a contour, so
 * the caller must first move the path to the piece's mapped start; createShadow does that itself
 * to build a standalone copy.
 */
package app.shape;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * One piece of a shape's outline (a corner or an edge) in its own frame: it starts at
 * (startX, startY), is made of lines and arcs, and ends at (endX, endY). ShapePathBuilder places it
 * on the bounds with a Matrix.
 */
public final class CornerTreatment {
    public float startX;
    public float startY;
    public float endX;
    public float endY;
    // Direction in degrees at the start of the piece and how far it turns; a shadow follows them.
    public float shadowStartAngle;
    public float shadowSweepAngle;
    /**
     * The operations are replayed in the order they were added, and reset is the only call that
     * empties the list.
     */
    private final List<Operation> operations = new ArrayList<>();

    // Starts an empty piece at (0, startY).
    public void reset(float startY, float shadowStartAngle, float shadowSweepAngle) {
        // The end starts equal to the start, so a piece with no operations ends where it begins.
        this.startX = 0.0f;
        this.startY = startY;
        this.endX = 0.0f;
        this.endY = startY;
        this.shadowStartAngle = shadowStartAngle;
        this.shadowSweepAngle = shadowSweepAngle;
        operations.clear();
    }

    public void lineTo(float x, float y) {
        operations.add(new Operation(null, x, y, 0.0f, 0.0f));
        // Each line moves the end point, so after a series of calls endX and endY hold the last
        // target.
        endX = x;
        endY = y;
    }

    // An arc of the oval inside (left, top, right, bottom), angles in degrees as in Path.arcTo.
    public void addArc(float left, float top, float right, float bottom, float startAngle, float sweepAngle) {
        RectF oval = new RectF(left, top, right, bottom);
        operations.add(new Operation(oval, 0.0f, 0.0f, startAngle, sweepAngle));
        // The end is the point of the oval at startAngle + sweepAngle. For example, a corner of
        // radius 4 uses the oval (0, 0, 8, 8) and 180 + 90 = 270 degrees, which gives (4 + 4·cos
        // 270°, 4 + 4·sin 270°) = (4, 0).
        double end = Math.toRadians(startAngle + sweepAngle);
        endX = oval.centerX() + oval.width() / 2 * (float) Math.cos(end);
        endY = oval.centerY() + oval.height() / 2 * (float) Math.sin(end);
    }

    // Appends the piece, mapped by transform (a rotation and a translation, as ShapePathBuilder
    // uses), to path's current contour.
    public void applyToPath(Matrix transform, Path path) {
        float[] values = new float[9];
        transform.getValues(values);
        // Reads the rotation angle from the matrix's first column; for a 90° rotation MSCALE_X is
        // 0 and MSKEW_Y is 1, so atan2 gives 90.
        float rotation = (float) Math.toDegrees(Math.atan2(values[Matrix.MSKEW_Y], values[Matrix.MSCALE_X]));
        // True when the turn is nearer 90° or 270° than 0° or 180°; then the oval's width and
        // height trade places, so a 10×20 oval turned 90° becomes 20 wide and 10 tall.
        boolean quarterTurn = Math.abs(values[Matrix.MSKEW_Y]) > Math.abs(values[Matrix.MSCALE_X]);
        float[] point = new float[2];
        for (Operation operation : operations) {
            if (operation.oval == null) {
                point[0] = operation.x;
                point[1] = operation.y;
                // mapPoints overwrites point in place, which is why the array is filled again
                // before each operation.
                transform.mapPoints(point);
                path.lineTo(point[0], point[1]);
            } else {
                point[0] = operation.oval.centerX();
                point[1] = operation.oval.centerY();
                transform.mapPoints(point);
                float radiusX = (quarterTurn ? operation.oval.height() : operation.oval.width()) / 2;
                float radiusY = (quarterTurn ? operation.oval.width() : operation.oval.height()) / 2;
                // The oval is rebuilt around the mapped centre instead of being mapped as a
                // rectangle, and its start angle is shifted by the rotation, so arcTo draws the
                // same arc turned with the piece.
                RectF oval = new RectF(point[0] - radiusX, point[1] - radiusY, point[0] + radiusX, point[1] + radiusY);
                // With forceMoveTo false, arcTo joins the arc to the current point with a line
                // when the two differ, so the contour stays unbroken.
                path.arcTo(oval, operation.startAngle + rotation, operation.sweepAngle, false);
            }
        }
    }

    // The piece alone, mapped by transform: the outline a shadow of this piece is drawn along.
    public Path createShadow(Matrix transform) {
        // The start point is mapped and moved to first, because applyToPath only appends to a
        // contour that already exists.
        float[] start = {startX, startY};
        transform.mapPoints(start);
        Path path = new Path();
        path.moveTo(start[0], start[1]);
        applyToPath(transform, path);
        return path;
    }

    private static final class Operation {
        final RectF oval;
        final float x;
        final float y;
        final float startAngle;
        final float sweepAngle;

        Operation(RectF oval, float x, float y, float startAngle, float sweepAngle) {
            this.oval = oval;
            this.x = x;
            this.y = y;
            this.startAngle = startAngle;
            this.sweepAngle = sweepAngle;
        }
    }
}
