/*
 * Handles clicks in the navigator screen's dialogs, with the constructor's mode deciding which
 * dialog the clicked index belongs to. Mode 0 picks a map, mode 1 runs a tool action such as
 * routing over graph.json or toggling an area layer, and any other mode picks a zoom level and
 * reloads tiles. Results go back through navigatorViewModel fields, with JavaScript or page URLs
 * pushed through titleText, and map and zoom changes end with MainActivity.onMapChanged.
 */
package app.dialog

import android.content.DialogInterface
import com.google.gson.JsonParser
import com.quavevex.zomboidmaps.MainActivity
import com.quavevex.zomboidmaps.MapApplication
import com.quavevex.zomboidmaps.screen.NavigatorFragment
import app.poi.MapConfig
import java.io.InputStreamReader
import app.graph.Edge
import app.graph.NodeId
import app.pathfinding.dijkstra

class NavigatorDialogListener(private val fragment: NavigatorFragment, private val mode: Int) :
    DialogInterface.OnClickListener {
    companion object {
        /**
         * Marks a map whose mapIds entry is zero; such maps load without the URL fragment, and
         * they are the only maps on which action 4 toggles the area layer.
         */
        private const val ZERO_VALUE = 0
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (mode) {
            0 -> {
                // The first two items reset defaults and then switch map sets; later items are
                // offset by two, so item 5 selects map index 3.
                when (which) {
                    0 -> {
                        fragment.navigatorViewModel.resetToDefaults()
                        (fragment.activity as MainActivity).switchMap(false)
                    }
                    1 -> {
                        fragment.navigatorViewModel.resetToDefaults()
                        (fragment.activity as MainActivity).switchMap(true)
                    }
                    else -> {
                        fragment.navigatorViewModel.selectMap(which - 2)
                    }
                }
                (fragment.requireActivity() as MainActivity).onMapChanged()
            }
            1 -> {
                when (which) {
                    0 -> fragment.navigatorViewModel.graphLoading.value = true
                    1 -> fragment.navigatorViewModel.mapNamesList.value = true
                    2 -> {
                        // graphLoading is cleared before the route is computed.
                        fragment.navigatorViewModel.graphLoading.value = false
                        val stream = fragment.navigatorViewModel.getApplication<MapApplication>().assets.open("graph.json")
                        val graphJText =
                            InputStreamReader(stream, "UTF-8").use { JsonParser.parseReader(it) }.asJsonObject
                        val edges = mutableListOf<Edge>()
                        // Each mapEdges element is an array whose second element holds id1, id2
                        // and length; any other shape makes the Gson accessors throw.
                        val edgesJ = graphJText["mapEdges"].asJsonArray
                        for (item in edgesJ) {
                            val points = item.asJsonArray[1].asJsonObject
                            val id1 = points["id1"].asString
                            val id2 = points["id2"].asString
                            val l = points["length"].asFloat
                            edges.add(Edge(NodeId(id1), NodeId(id2), l))

                            // repeat for both direction
                            edges.add(Edge(NodeId(id2), NodeId(id1), l))
                        }

                        // Routes from node 8 to node 16 over the doubled edge list, so every edge
                        // can be walked in either direction.
                        val result = dijkstra(
                            edges,
                            NodeId("8"),
                            NodeId("16"),
                        )

                        println("dist: ${result.distance()}")
                        println("path: ${result.shortestPath()}")
                        // The path is stored on mapState, and togglePOI is then pushed as a script
                        // through titleText.
                        fragment.navigatorViewModel.mapState.path = result.shortestPath()
                        fragment.navigatorViewModel.titleText.value = """
                        javascript:
                        togglePOI();
                    """.trimIndent()
                    }
                    // Here isDirty takes an Int, unlike the Boolean flags above.
                    3 -> fragment.navigatorViewModel.isDirty.value = 1
                    4 -> {
                        // Only zero-id maps toggle the layer; other maps do nothing. needsRefresh
                        // records whether the area layer is on: false adds the area tile source,
                        // and true removes world items whose tile URL matches area_name.
                        if (MapConfig.mapIds[fragment.navigatorViewModel.mapType] == ZERO_VALUE) {
                            if (!fragment.navigatorViewModel.needsRefresh) {
                                fragment.navigatorViewModel.titleText.value = """
                        javascript:
                        togglePOI();
viewer.addTiledImage({
        tileSource: "myAssetImage/area_name/area.xml",
        opacity: 1,
        success: function (obj) {
            tiles[layer] = obj.item;
        },
    });
                    """.trimIndent()
                                fragment.navigatorViewModel.needsRefresh = true
                            } else {
                                fragment.navigatorViewModel.titleText.value = """
                        javascript:
                        togglePOI();
var i;
for (i = 0; i < viewer.world._items.length; i++){
    var v = viewer.world._items[i];
    if (v.source.tilesUrl.match(new RegExp("area_name"))){
        viewer.world.removeItem(v);
        i = 0;
    };
};
                    """.trimIndent()
                                fragment.navigatorViewModel.needsRefresh = false
                            }
                        }
                        return
                    }
                    else -> return
                }
            }
            else -> {
                // The current web view URL is parsed before any zoom state is changed.
                fragment.navigatorViewModel.parseFragment(
                    fragment.binding!!.webView.url
                )
                // The clicked index is the zoom level; it is stored both in the view model and in
                // settings, and the tile path is recomputed for it.
                fragment.navigatorViewModel.zoomLevel = which
                fragment.navigatorViewModel.settings.setZoomLevel(which)
                fragment.navigatorViewModel.mapUrlPath =
                    MapConfig.tileIds(fragment.navigatorViewModel.mapType, which)
                // Loading is flagged before the new URL is pushed.
                fragment.navigatorViewModel.loadingVisible.value = true
                fragment.navigatorViewModel.isLoading = true
                // A zero-id map loads baseUrl plus its descriptor, and any other map appends
                // navigatorViewModel.fragment to that.
                fragment.navigatorViewModel.titleText.value =
                    if (MapConfig.mapIds[fragment.navigatorViewModel.mapType] == ZERO_VALUE) {
                        "${MapConfig.baseUrl(fragment.navigatorViewModel.mapType)}${MapConfig.mapDescriptors[fragment.navigatorViewModel.mapType]}"
                    } else {
                        "${MapConfig.baseUrl(fragment.navigatorViewModel.mapType)}${MapConfig.mapDescriptors[fragment.navigatorViewModel.mapType]}${fragment.navigatorViewModel.fragment}"
                    }
                fragment.navigatorViewModel.wrapperHidden.value = true
                (fragment.requireActivity() as MainActivity).onMapChanged()
            }
        }
    }
}
