package app.graph

/** A node of the road graph in graph.json, named by its id (an integer string, e.g. "8"). */
data class NodeId(val id: String)

/** A directed road from one node to another; graph.json roads are added once in each direction. */
data class Edge(val from: NodeId, val to: NodeId, val length: Float)

/** A route point of graph.json ("mapRP"): its node and its position in viewport units. */
class RoutePoint(@JvmField val nodeId: NodeId, @JvmField val x: Double, @JvmField val y: Double)
