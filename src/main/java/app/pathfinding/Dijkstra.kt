/*
 * Finds the shortest route over the road graph's directed edges and returns it as a PathResult.
 * dijkstra groups the edges by start node, then takes nodes from a priority queue in order of
 * distance. It relaxes each outgoing edge and records the node each improvement came from. The
 * path is rebuilt from end back to start through those records. The search stops as soon as end is
 * taken, which gives the shortest distance only while no edge length is negative.
 */
package app.pathfinding

import app.graph.Edge
import app.graph.NodeId
import java.util.PriorityQueue

/**
 * A shortest path: its summed edge length and its nodes from start to end, both included.
 * An unreachable end gives an infinite distance and an empty path.
 */
class PathResult(private val length: Float, private val nodes: List<NodeId>) {
    fun distance(): Float = length
    fun shortestPath(): List<NodeId> = nodes

    // The same values under the names NavigatorFragment reads.
    fun getDistance(): Float = length

    companion object {
        @JvmStatic
        fun toNodeList(result: PathResult): List<NodeId> = result.nodes
    }
}

/** Dijkstra's shortest path from start to end over the directed edges, weighted by their length. */
fun dijkstra(edges: List<Edge>, start: NodeId, end: NodeId): PathResult {
    val outgoing = HashMap<NodeId, MutableList<Edge>>()
    for (edge in edges) outgoing.getOrPut(edge.from) { ArrayList() }.add(edge)
    val distance = HashMap<NodeId, Float>()
    val previous = HashMap<NodeId, NodeId>()
    // Improved nodes are added again instead of updated in the queue; the older, larger entries
    // are skipped when polled.
    val queue = PriorityQueue<Pair<Float, NodeId>>(compareBy { it.first })
    distance[start] = 0f
    queue.add(0f to start)
    while (queue.isNotEmpty()) {
        val (dist, node) = queue.poll()
        if (dist > distance.getValue(node)) continue // a stale queue entry
        if (node == end) break
        for (edge in outgoing[node].orEmpty()) {
            val candidate = dist + edge.length
            if (candidate < (distance[edge.to] ?: Float.POSITIVE_INFINITY)) {
                distance[edge.to] = candidate
                previous[edge.to] = node
                queue.add(candidate to edge.to)
            }
        }
    }
    val total = distance[end] ?: return PathResult(Float.POSITIVE_INFINITY, emptyList())
    // For example, if previous holds C from B and B from A and end is C, the sequence is C, B, A
    // and reversing it gives A, B, C. It stops at start, which has no previous entry, so start
    // equal to end gives a one-node path of length 0.
    return PathResult(total, generateSequence(end) { previous[it] }.toList().reversed())
}
