/*
 * Renders a route map frame by frame on its own thread, drawing into a SurfaceView's surface. The
 * SurfaceHolder callbacks publish or clear the holder and wake the thread. The loop locks a canvas
 * and applies the view rotation, offset and scale from openSDData. It then draws the path points,
 * the segments between consecutive path nodes, the model marker with its animated or car bitmap
 * and direction arrow, and the start and finish icons, before it restores the identity matrix and
 * posts. The animation clock and the chosen next path node live in the MapAssets instance and
 * carry over between frames.
 */
package app.render

import android.content.res.AssetManager
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.RectF
import android.view.SurfaceHolder
import android.view.SurfaceView
import com.google.gson.JsonArray
import app.graph.NodeId
import java.io.IOException
import kotlin.math.PI
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Draws the route, the player marker and the start/finish icons of a map onto a
 * SurfaceView from a background thread.
 */
class MapRenderer @Throws(IOException::class) constructor(
    view: SurfaceView,
    openSDData: OpenSdData,
    model: Model,
    points: JsonArray,
    route: JsonArray,
    manager: AssetManager,
) {

    /**
     * Public and replaceable at any time; the render loop copies it into a local once per frame,
     * so a single frame draws with one consistent set of view values.
     */
    var openSDData: OpenSdData = openSDData
    /**
     * Written by the SurfaceHolder callbacks on the UI side and read by the render thread; null
     * means there is no surface to draw on, and the loop then waits.
     */
    private var surfaceHolder: SurfaceHolder? = null
    /**
     * Set at construction, so the first frame's delta also counts the time spent waiting for a
     * surface.
     */
    private var lastFrameNanos = System.nanoTime()
    private val model: Model = model
    private val renderTask = RenderTask()
    /**
     * Holds the lookup maps and bitmaps, plus mutable state (lastFrameTime, spifoFrame, lastIndex)
     * that only the render loop changes.
     */
    private val renderState = MapAssets(points, route, manager)
    private val thread = Thread(renderTask, "EngineThread")

    /**
     * The thread starts before the callback is registered; with no holder yet it parks in wait(0)
     * until surfaceCreated calls notifyAll.
     */
    init {
        thread.start()
        view.holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
                surfaceHolder = holder
            }

            override fun surfaceCreated(holder: SurfaceHolder) {
                surfaceHolder = holder
                // wake up the render thread waiting for a surface
                synchronized(this@MapRenderer) {
                    (this@MapRenderer as Object).notifyAll()
                }
            }

            // Clearing the field makes the next loop pass skip drawing and wait; a frame already
            // locked still posts through its own local holder.
            override fun surfaceDestroyed(holder: SurfaceHolder) {
                surfaceHolder = null
            }
        })
    }

    /** Ends the render thread; called when the view that holds the surface is destroyed. */
    fun stop() = thread.interrupt()

    /**
     * The body of EngineThread; it runs until the thread is interrupted, either through the loop
     * condition or through the wait below.
     */
    private inner class RenderTask : Runnable {
        override fun run() {
            while (!Thread.currentThread().isInterrupted) {
                var canvas: Canvas? = null
                val holder = surfaceHolder
                if (holder != null) {
                    canvas = holder.lockCanvas()
                }

                if (canvas != null) {

                    // The delta covers the time since the previous frame; the small gap between
                    // the two nanoTime calls is not counted.
                    val deltaNanos = System.nanoTime() - lastFrameNanos
                    lastFrameNanos = System.nanoTime()
                    val model = this@MapRenderer.model
                    val openSDData = this@MapRenderer.openSDData
                    val path = model.path

                    // advance the sprite animation, looping every two seconds
                    val state = renderState
                    state.lastFrameTime += deltaNanos
                    // 2 * 1000000000 is 2,000,000,000, which still fits in Int, so the two-second
                    // wrap does not overflow.
                    if (state.lastFrameTime > 2 * 1000000000) {
                        state.lastFrameTime -= 2 * 1000000000
                    }
                    // Divides by 62,500,000 ns (1e9 / 16); for example, 1.5 s elapsed gives frame
                    // 24, and two seconds span frames 0 to 31, matching FRAME_COUNT.
                    val frameIndex = state.lastFrameTime / (1000000000 / X_FPS)
                    state.spifoFrame = frameIndex.toInt()
                    // Catches the case where one subtraction is not enough, for example a stall
                    // longer than four seconds, or exactly 2 s, which gives index 32; both show
                    // frame 0.
                    if (state.spifoFrame > (FRAME_COUNT - 1)) {
                        state.spifoFrame = 0
                    }

                    state.linePaint.color = Color.BLACK
                    state.linePaint.style = Paint.Style.FILL

                    // CLEAR mode wipes the previous frame to full transparency instead of blending
                    // over it.
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)

                    // One uniform scale for both axes, so a map unit becomes canvas.width *
                    // viewportZoom pixels.
                    val zoom = canvas.width * openSDData.viewportZoom
                    val scaleX = zoom
                    val scaleY = zoom
                    // Integer division; on an odd width the rotation pivot is half a pixel left of
                    // the true center.
                    val centerX = canvas.width / 2
                    val centerY = (canvas.height / 2)
                    val rot = openSDData.rotation

                    val imgAr = openSDData.imgAspectRatio

                    val viewOriginX = openSDData.viewportOrigin.first.toFloat()
                    val viewSizeX = openSDData.viewportSize.first.toFloat()
                    // Only the Y origin and size are multiplied by imgAspectRatio; X stays in raw
                    // viewport units.
                    val viewOriginY = openSDData.viewportOrigin.second.toFloat() * imgAr
                    val viewSizeY = openSDData.viewportSize.second.toFloat() * imgAr

                    val xPercentOfZoom = openSDData.viewportOrigin.first.toFloat() / openSDData.imgWidth
                    val projectLeftX = xPercentOfZoom - viewOriginX
                    val projectLeftXToWidth = (projectLeftX / viewSizeX) * canvas.width

                    val yviewSizeY = viewOriginY / openSDData.imgHeight
                    val projectLeftY = yviewSizeY - viewOriginY
                    val projectLeftYToHeight = (projectLeftY / viewSizeY) * canvas.height

                    // Canvas calls apply to points in reverse order, so a map point is first
                    // scaled, then shifted by the projected offset, and finally rotated by rot
                    // about the canvas center.
                    canvas.translate(centerX.toFloat(), centerY.toFloat())
                    canvas.rotate(rot)
                    canvas.translate(-centerX.toFloat(), -centerY.toFloat())
                    canvas.translate(projectLeftXToWidth, projectLeftYToHeight)

                    canvas.scale(scaleX, scaleY)

                    state.linePaint.color = Color.argb(122, 0xff, 0x64, 0x00)
                    // Every path element must be a NodeId, or the cast throws.
                    val pathIds = IntArray(path.size) { (path[it] as NodeId).id.toInt() }
                    for (node in path) {
                        val nodeId = (node as NodeId).id.toInt()
                        // Throws if a path node has no entry in pointsByFirstId.
                        val firstPoint = state.pointsByFirstId[nodeId]!!
                        // lastIndex still holds the value from the previous frame here, because
                        // the search below runs after these circles; the highlighted point
                        // therefore lags one frame behind.
                        if (nodeId == state.lastIndex) {
                            state.linePaint.color = Color.argb(200, 0x00, 0x64, 0xff)
                            canvas.drawCircle(
                                firstPoint.x, firstPoint.y,
                                WEIGHT_POINT, state.linePaint
                            )
                            // Restores the shared paint's orange so the later points keep the
                            // normal colour.
                            state.linePaint.color = Color.argb(122, 0xff, 0x64, 0x00)
                        } else {
                            canvas.drawCircle(
                                firstPoint.x, firstPoint.y,
                                WEIGHT_POINT, state.linePaint
                            )
                        }
                    }

                    state.linePaint.color = Color.argb(122, 0, 0xff, 0)
                    state.linePaint.style = Paint.Style.FILL

                    val modelProj = model.coordinates

                    // compute oncoming point
                    run {

                        var minDistance = Double.MAX_VALUE
                        var modelIdx: Int = -1
                        for ((idx, nodeId) in pathIds.withIndex()) {

                            // The search uses pointsBySecondId, while the circles above use
                            // pointsByFirstId.
                            val currentPoint = state.pointsBySecondId[nodeId]!!

                            val distance = sqrt(
                                (modelProj.x - currentPoint.x).pow(2) +
                                        (modelProj.y - currentPoint.y).pow(2)
                            )
                            // A strict comparison, so on a tie the earliest path index wins; an
                            // empty path leaves modelIdx at -1 and lastIndex unchanged.
                            if (distance < minDistance) {
                                minDistance = distance
                                state.lastIndex = nodeId
                                modelIdx = idx
                            }
                        }

                        // The next node must not be the final entry; with 5 nodes, a nearest index
                        // of 2 qualifies (3 < 4), but 3 does not, so lastIndex stays on the
                        // nearest node.
                        if (modelIdx != -1 && (modelIdx + 1) < (pathIds.size - 1)) {
                            val pointOfPathIdxWhenNotComeToTarget = pathIds[modelIdx]
                            val pointA = state.pointsBySecondId[pointOfPathIdxWhenNotComeToTarget]!!
                            val pointIdxTarget = pathIds[modelIdx + 1]
                            val pointB = state.pointsBySecondId[pointIdxTarget]!!

                            val distanceBetweenPreviousPointAndCurrentPoint = sqrt(
                                (pointA.x - pointB.x).toDouble().pow(2) +
                                        (pointA.y - pointB.y).toDouble().pow(2)
                            )

                            val distanceBetweenCurrentPointAndTargetPoint = sqrt(
                                (modelProj.x - pointB.x).pow(2) +
                                        (modelProj.y - pointB.y).pow(2)
                            )

                            // With A=(0,0), B=(1,0) and the model at (0,1): minDistance 1, AB 1,
                            // model to B about 1.414 < 2, so the target moves to B. By the
                            // triangle inequality the left side never exceeds the right, so the
                            // check fails only when A lies on the line from the model to B.
                            if (distanceBetweenCurrentPointAndTargetPoint < distanceBetweenPreviousPointAndCurrentPoint + minDistance) {
                                state.lastIndex = pathIds[modelIdx + 1]
                            }

                        }
                    }

                    // With zero or one path node the range is empty and no segment is drawn.
                    for (i in 0..path.size - 2) {
                        val startNode = (path[i] as NodeId).id
                        val endNode = (path[i + 1] as NodeId).id
                        // Segments are looked up by ordered "start-end" id pairs; a missing pair
                        // makes the !! below throw.
                        val key = "$startNode-$endNode"

                        val segment = state.segmentsByIds[key]!!
                        // The rectangle's extent along the segment direction; its thickness is
                        // segment.width.
                        val width = segment.length * WEIGHT_LINE / 4
                        // Steps back half the length along the angle (degrees to radians) so the
                        // rectangle is centred on segment.x and segment.y.
                        val x = segment.x - width / 2 * cos(PI * segment.angle / 180)
                        val y = segment.y - width / 2 * sin(PI * segment.angle / 180)
                        // save/restore keeps each segment's rotation from leaking into the next
                        // segment or the markers.
                        canvas.save()
                        canvas.translate(x.toFloat(), y.toFloat())
                        canvas.rotate(segment.angle)
                        canvas.translate(-x.toFloat(), -y.toFloat())
                        canvas.drawRect(
                            x.toFloat(), y.toFloat(), x.toFloat() + width,
                            y.toFloat() + segment.width, state.linePaint
                        )
                        canvas.restore()
                    }

                    // Draw the current position of the model
                    if (modelProj.x == 0.0 && modelProj.y == 0.0 && modelProj.z == 0.0) {
                    } else {

                        state.linePaint.color = Color.argb(200, 0, 100, 150)
                        canvas.drawCircle(
                            modelProj.x.toFloat(),
                            modelProj.y.toFloat(), WEIGHT_POINT, state.linePaint
                        )
                        // Picks the car bitmap when inCar is set, otherwise the sprite frame
                        // chosen at the top of the frame.
                        val bmpToUse = if (modelProj.inCar)
                            state.carBitmap
                        else
                            state.bitmaps[state.spifoFrame]

                        // Dividing by viewportZoom cancels the canvas scale, so the marker is
                        // always 0.26 of the canvas width on screen; width 1000 at zoom 2 gives
                        // 0.13 units, which is 260 px.
                        val headerFrameWidth = 0.26f / openSDData.viewportZoom
                        val hW = headerFrameWidth / 2

                        canvas.drawBitmap(
                            bmpToUse, null,
                            RectF(
                                modelProj.x.toFloat() - hW,
                                modelProj.y.toFloat() - hW,
                                modelProj.x.toFloat() + hW,
                                modelProj.y.toFloat() + hW,
                            ),
                            state.linePaint
                        )

                        // containsKey guards the !! below, since lastIndex may name a node missing
                        // from pointsByFirstId.
                        if (state.pointsByFirstId.containsKey(state.lastIndex)) {
                            val nextPoint = state.pointsByFirstId[state.lastIndex]!!
                            val angles = Array(1) {
                                // atan2 of 0 and 0.05 is always 0, so the angle is just the
                                // negated bearing to the next point, in degrees.
                                val angleBeforeRotate =
                                    atan2(
                                        modelProj.y - modelProj.y,
                                        modelProj.x + 0.05 - modelProj.x
                                    )
                                val nextRotation = atan2(
                                    nextPoint.y - modelProj.y,
                                    nextPoint.x - modelProj.x
                                )
                                ((angleBeforeRotate - nextRotation) * 180 / PI).toFloat()
                            }

                            for (angle in angles) {
                                println("angle $angle $modelProj between $")

                                canvas.save()
                                val xRotationDelta =
                                    modelProj.x.toFloat() + hW * cos(PI * angle / 180.0).toFloat()
                                val yRotationDelta =
                                    modelProj.y.toFloat() - hW + hW * sin(PI * -angle / 180.0).toFloat()
                                canvas.translate(
                                    xRotationDelta,
                                    yRotationDelta
                                )
                                // The pivot (0, hW) in the translated space is the middle of the
                                // arrow's left edge; rotating by -angle turns the arrow by the
                                // bearing, for example 90° clockwise on screen when the next point
                                // is straight down.
                                canvas.rotate(-angle, 0f, hW)
                                canvas.translate(
                                    -xRotationDelta,
                                    -yRotationDelta
                                )
                                canvas.drawBitmap(
                                    state.directBitmap, null,
                                    RectF(
                                        xRotationDelta,
                                        yRotationDelta,
                                        xRotationDelta + headerFrameWidth,
                                        yRotationDelta + headerFrameWidth,
                                    ),
                                    state.linePaint
                                )
                                canvas.restore()
                            }
                        }
                    }

                    val pointA = model.pointA

                    // As with the model, a point at the origin counts as unset and its icon is
                    // skipped.
                    if (pointA.x != 0.0F || pointA.y != 0.0F) {

                        val imageWidth = 0.26f / openSDData.viewportZoom
                        val hW = imageWidth / 2
                        canvas.drawBitmap(
                            state.startIconBitmap, null,
                            RectF(
                                pointA.x - hW,
                                pointA.y - hW,
                                pointA.x + hW,
                                pointA.y + hW,
                            ),
                            state.linePaint
                        )
                    }

                    val pointB = model.pointB
                    // Same size rule as the start icon: 0.26 of the canvas width on screen at any
                    // zoom.
                    if (pointB.x != 0.0F || pointB.y != 0.0F) {

                        val imageWidth = 0.26f / openSDData.viewportZoom
                        val hW = imageWidth / 2
                        canvas.drawBitmap(
                            state.finishIconBitmap, null,
                            RectF(
                                pointB.x - hW,
                                pointB.y - hW,
                                pointB.x + hW,
                                pointB.y + hW,
                            ),
                            state.linePaint
                        )
                    }

                    // Puts back the identity matrix (row-major 3x3 with ones on the diagonal),
                    // undoing the rotation, offset and scale applied at the start of the frame.
                    canvas.setMatrix(
                        Matrix().apply {
                            setValues(
                                floatArrayOf(
                                    1.0f,
                                    0.0f,
                                    0.0f,
                                    0.0f,
                                    1.0f,
                                    0.0f,
                                    0.0f,
                                    0.0f,
                                    1.0f
                                )
                            )
                        }
                    )

                    // holder is non-null here because a canvas is only obtained from a non-null
                    // holder, and the canvas is posted to the same holder that locked it.
                    holder!!.unlockCanvasAndPost(canvas)
                } else {
                    // Reached when there is no surface or lockCanvas gave no canvas.
                    // surfaceCreated wakes it through notifyAll on the same monitor;
                    // surfaceChanged does not. The holder is checked again under the monitor,
                    // so a surfaceCreated that came after the check above is not missed, and a
                    // surface that gave no canvas is tried again after one frame.
                    synchronized(this@MapRenderer) {
                        // 1000L / X_FPS is 62 ms after integer division; wait(0) waits with no
                        // timeout.
                        try {
                            (this@MapRenderer as Object).wait(if (surfaceHolder == null) 0L else 1000L / X_FPS)
                        } catch (e: InterruptedException) {
                            // stop() ends the thread.
                            return
                        }
                    }
                }
            }
        }
    }

    private companion object {
        /**
         * Sets the sprite frame duration; 16 frames per second over a two-second loop gives
         * FRAME_COUNT frames.
         */
        const val X_FPS = 16
        const val FRAME_COUNT = 32
        /**
         * Radius of the path and model circles, in map units, before the canvas scale is applied.
         */
        const val WEIGHT_POINT = 0.0002f
        const val WEIGHT_LINE = 0.0005f
    }
}
