/*
 * Traces a closed outline into a caller-supplied Path in two passes over four corners, ordered
 * clockwise from top-right. The first pass fills each corner's preallocated CornerTreatment and
 * derives two matrices: an edge transform pinned to the matching bounds corner, and a corner
 * transform anchored where that corner ends. The second pass joins the corners with lines and
 * builds the edge to each next corner, optionally reporting both to a shadow callback. Scratch
 * paths, points and matrices are fields reused on every call, so one instance must not run two
 * builds at once.
 */
package app.shape;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import app.shape.EdgeTreatment;

/**
 * Builds the outline {@link Path} of a {@link ShapeAppearanceModel} from its corner and edge treatments.
 */
public final class ShapePathBuilder
{
	/**
	 * Singleton holder for ShapePathBuilder instance.
	 */
	public static final class ShapePathBuilderHolder
	{
		/**
		 * Created when the holder class is first initialized, giving one lazily built instance,
		 * with its scratch state, shared by every caller.
		 */
		public static final ShapePathBuilder instance = new ShapePathBuilder();
	}

	/**
	 * Marker type; buildPath casts any non-null callback to ShadowedShape.PathShadowCallback, so
	 * other implementations fail there with a ClassCastException.
	 */
	public interface PathCallback {}

	/**
	 * When true, an edge that overlaps a neighbouring corner goes into a separate subpath that is
	 * unioned in at the end, instead of being appended to the outline.
	 */
	public boolean shouldClip;

	public final CornerTreatment[] cornerTreatments;
	public final Matrix[] edgeTransforms;
	public final Matrix[] cornerTransforms;
	public final PointF tempPoint;
	public final Path edgePath;
	public final Path rectPath;
	public final CornerTreatment tempEdge;
	public final float[] tempPoints;
	public final float[] tempPoints2;
	public final Path cornerPath;

	public final Path scratchPath;

	/**
	 * Constructs the ShapePathBuilder by creating the path and transform of each of the four corners.
	 */
	public ShapePathBuilder()
	{
		cornerTreatments = new CornerTreatment[4];
		edgeTransforms = new Matrix[4];
		cornerTransforms = new Matrix[4];
		tempPoint = new PointF();
		edgePath = new Path();
		rectPath = new Path();
		tempEdge = new CornerTreatment();
		tempPoints = new float[2];
		tempPoints2 = new float[2];
		cornerPath = new Path();
		scratchPath = new Path();
		shouldClip = true;

		for (int i = 0; i < 4; ++i)
		{
			cornerTreatments[i] = new CornerTreatment();
			edgeTransforms[i] = new Matrix();
			cornerTransforms[i] = new Matrix();
		}
	}

	/**
	 * Builds the shape of the given appearance into the shapePath provided, inside the
	 * bounds provided and with the interpolation of the size change.
	 */
	public final void buildPath(final ShapeAppearanceModel shapeAppearance,
								 final float interpolation,
								 final RectF bounds,
								 final PathCallback pathCallback,
								 final Path shapePath)
	{
		CornerTreatment cornerTreatment;
		EdgeTreatment edgeTreatment;
		CornerSize cornerSize;
		float cornerAngle;
		float edgeLength;
		float edgeCenter;
		float edgeOffset;
		int nextIndex;

		shapePath.rewind();
		edgePath.rewind();
		rectPath.rewind();
		rectPath.addRect(bounds, Path.Direction.CW);

		for (int index = 0; index < 4; ++index)
		{
			switch (index)
			{
				case 1:
					cornerSize = shapeAppearance.bottomRightCornerSize;
					break;
				case 2:
					cornerSize = shapeAppearance.bottomLeftCornerSize;
					break;
				case 3:
					cornerSize = shapeAppearance.topLeftCornerSize;
					break;
				default:
					cornerSize = shapeAppearance.topRightCornerSize;
					break;
			}

			switch (index)
			{
				case 1:
					edgeTreatment = shapeAppearance.bottomRightCorner;
					break;
				case 2:
					edgeTreatment = shapeAppearance.bottomLeftCorner;
					break;
				case 3:
					edgeTreatment = shapeAppearance.topLeftCorner;
					break;
				default:
					edgeTreatment = shapeAppearance.topRightCorner;
					break;
			}

			cornerTreatment = cornerTreatments[index];
			edgeTreatment.buildCornerPath(cornerTreatment, interpolation,
					cornerSize.getSize(bounds));
			// Rotation grows by a quarter turn per corner: 90 degrees for top-right, 180 for
			// bottom-right, 270 for bottom-left and 360 for top-left.
			cornerAngle = index + 1;
			cornerAngle = 90.0F * cornerAngle;
			edgeTransforms[index].reset();

			switch (index)
			{
				case 1:
					tempPoint.set(bounds.right, bounds.bottom);
					break;
				case 2:
					tempPoint.set(bounds.left, bounds.bottom);
					break;
				case 3:
					tempPoint.set(bounds.left, bounds.top);
					break;
				default:
					tempPoint.set(bounds.right, bounds.top);
					break;
			}

			// Translating and then calling preRotate means points are rotated first and then
			// moved, so local corner geometry ends up pinned to this bounds corner.
			edgeTransforms[index].setTranslate(tempPoint.x, tempPoint.y);
			edgeTransforms[index].preRotate(cornerAngle);
			tempPoints[0] = cornerTreatments[index].endX;
			tempPoints[1] = cornerTreatments[index].endY;
			// The corner's end point, now in bounds coordinates, becomes the origin of the corner
			// transform, so the following edge starts exactly where this corner ends.
			edgeTransforms[index].mapPoints(tempPoints);
			cornerTransforms[index].reset();
			cornerTransforms[index]
					.setTranslate(tempPoints[0], tempPoints[1]);
			cornerTransforms[index].preRotate(cornerAngle);
		}

		for (int index = 0; index < 4; ++index)
		{
			tempPoints[0] = cornerTreatments[index].startX;
			tempPoints[1] = cornerTreatments[index].startY;
			edgeTransforms[index].mapPoints(tempPoints);

			if (index == 0)
			{
				shapePath.moveTo(tempPoints[0], tempPoints[1]);
			} else
			{
				shapePath.lineTo(tempPoints[0], tempPoints[1]);
			}

			cornerTreatments[index]
					.applyToPath(edgeTransforms[index], shapePath);

			if (pathCallback != null)
			{
				cornerTreatment = cornerTreatments[index];
				ShadowedShape shape = ((ShadowedShape.PathShadowCallback) pathCallback).shape;
				// Slots 0 to 3 hold corner shadows and slots 4 to 7 hold edge shadows; each slot's
				// flag is cleared as its shadow is stored.
				shape.shadowFlags.set(index, false);
				shape.cornerShadows[index] = cornerTreatment.createShadow(edgeTransforms[index]);
			}

			nextIndex = (index + 1) % 4;
			tempPoints[0] = cornerTreatments[index].endX;
			tempPoints[1] = cornerTreatments[index].endY;
			edgeTransforms[index].mapPoints(tempPoints);
			tempPoints2[0] = cornerTreatments[nextIndex].startX;
			tempPoints2[1] = cornerTreatments[nextIndex].startY;
			edgeTransforms[nextIndex].mapPoints(tempPoints2);
			// Edge length is the straight distance from this corner's end to the next corner's
			// start, shortened by 0.001 and clamped at zero. A gap of 30 becomes 29.999, and a gap
			// of 0.0005 becomes 0.
			edgeLength = (float) Math.hypot(tempPoints[0] - tempPoints2[0], tempPoints[1] - tempPoints2[1]);
			edgeLength = Math.max(edgeLength - 0.001F, 0.0F);
			tempPoints[0] = cornerTreatments[index].endX;
			tempPoints[1] = cornerTreatments[index].endY;
			edgeTransforms[index].mapPoints(tempPoints);

			// Right and left edges measure along y, bottom and top along x. The offset is how far
			// this corner's end lies from the bounds' centre; e.g. top 0, bottom 100 and an end at
			// y 10 give 40.
			if (index != 1 && index != 3)
			{
				edgeCenter = bounds.centerY();
				edgeOffset = tempPoints[1];
			} else
			{
				edgeCenter = bounds.centerX();
				edgeOffset = tempPoints[0];
			}

			edgeOffset = Math.abs(edgeCenter - edgeOffset);
			tempEdge.reset(0.0F, 270.0F, 0.0F);

			// edges run from corner index to the next one: right, bottom, left, top
			(index != 1
					? index != 2
					? index != 3 ? shapeAppearance.rightEdge : shapeAppearance.topEdge
					: shapeAppearance.leftEdge
					: shapeAppearance.bottomEdge)
					.buildEdgePath(edgeLength, edgeOffset, interpolation, tempEdge);
			cornerPath.reset();
			tempEdge.applyToPath(cornerTransforms[index], cornerPath);

			// intersectsBounds overwrites cornerPath with its intersection, so the second test,
			// reached only when the first fails, runs on the already intersected path.
			if (shouldClip && (
					this.intersectsBounds(cornerPath, index)
							|| this.intersectsBounds(cornerPath, nextIndex))
			)
			{
				cornerPath.op(cornerPath, rectPath, Path.Op.DIFFERENCE);
				tempPoints[0] = tempEdge.startX;
				tempPoints[1] = tempEdge.startY;
				cornerTransforms[index].mapPoints(tempPoints);
				edgePath.moveTo(tempPoints[0], tempPoints[1]);
				tempEdge.applyToPath(cornerTransforms[index], edgePath);
			} else
			{
				tempEdge.applyToPath(cornerTransforms[index], shapePath);
			}

			if (pathCallback != null)
			{
				cornerTreatment = tempEdge;
				ShadowedShape shape = ((ShadowedShape.PathShadowCallback) pathCallback).shape;
				shape.shadowFlags.set(index + 4, false);
				shape.edgeShadows[index] = cornerTreatment.createShadow(cornerTransforms[index]);
			}
		}

		shapePath.close();
		edgePath.close();

		if (!edgePath.isEmpty())
		{
			shapePath.op(edgePath, Path.Op.UNION);
		}
	}

	/**
	 * Intersects the provided path with the corner path at the given index, leaving the
	 * result in the provided path, and checks whether that intersection is not empty.
	 */
	public final boolean intersectsBounds(final Path path,
											final int edgeIndex)
	{
		// The corner's outline is rebuilt into scratchPath with its edge transform, so this must
		// run only after buildPath's first loop has set that transform.
		this.scratchPath.reset();
		this.cornerTreatments[edgeIndex].applyToPath(this
				.edgeTransforms[edgeIndex], this.scratchPath);
		RectF bounds = new RectF();
		path.computeBounds(bounds, true);
		this.scratchPath.computeBounds(bounds, true);
		// path is replaced by its intersection with the corner, so the caller loses its original
		// contents; a new RectF is allocated on every call.
		path.op(this.scratchPath, Path.Op.INTERSECT);
		path.computeBounds(bounds, true);
		return !bounds.isEmpty() || bounds.width() > 1.0f && bounds.height() > 1.0f;
	}
}
