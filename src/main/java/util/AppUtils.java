package util;

import android.view.View;

import androidx.viewbinding.ViewBindings;

import java.util.List;

import app.graph.Edge;
import app.graph.NodeId;
import app.pathfinding.DijkstraKt;
import app.pathfinding.PathResult;
import kotlin.collections.CollectionsKt;

/** Small helpers shared by the screens. */
public final class AppUtils {

    private AppUtils() {
    }

    /**
     * Finds the view with the given id below rootView (rootView itself is not matched), or null.
     * Used by the hand-written view bindings.
     */
    public static View findChildViewById(View rootView, int id) {
        return ViewBindings.findChildViewById(rootView, id);
    }

    /** Shortest path from start to end over edges (the navigator's road graph). */
    public static PathResult findPath(List<Edge> edges, NodeId start, NodeId end) {
        return DijkstraKt.dijkstra(edges, start, end);
    }

    /** Throws the ArithmeticException of an index that overflowed Int. */
    public static void throwIndexOverflow() {
        CollectionsKt.throwIndexOverflow();
    }
}
