/*
 * Handles taps on list dialogs, using the kind fixed at construction to decide what the tapped
 * index means. Kind 0 serves a map list, kind 1 a POI action list, and any other kind a quality
 * list whose index is a zoom level. Each branch writes its result into the fragment's mapViewModel
 * and, where a value must persist, mirrors it into settings right after assigning it. Kind 0 and
 * the default branch then call MainActivity.onMapChanged once the view model is updated.
 */
package app.dialog

import android.content.DialogInterface
import android.widget.Toast
import com.quavevex.zomboidmaps.MainActivity
import com.quavevex.zomboidmaps.R
import com.quavevex.zomboidmaps.screen.MapFragment
import app.poi.MapConfig
import io.MapFragmentBinding

/**
 * The same listener type serves several dialogs: kind selects the branch, and which is the
 * zero-based index of the tapped item in that dialog.
 */
class MapDialogHandler(private val fragment: MapFragment, private val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            0 -> {
                when (which) {
                    0 -> Toast.makeText(fragment.requireContext(), fragment.getString(R.string.navigator_coming_soon), Toast.LENGTH_SHORT).show()
                    // Index 1 resets mapType, layerFlags and overlayMask to 0 and zoomLevel to 3,
                    // stores each one, and only then switches the map, so the switch sees the
                    // reset values.
                    1 -> {
                        val m = fragment.mapViewModel
                        m.mapType = 0
                        m.layerFlags = 0
                        m.zoomLevel = 3
                        m.overlayMask = 0
                        // Settings are written from the fields just assigned, so the stored and
                        // in-memory values stay equal.
                        m.settings.setMapType(m.mapType)
                        m.settings.setLevel(m.layerFlags)
                        m.settings.setZoomLevel(m.zoomLevel)
                        m.settings.setOverlayMask(m.overlayMask)
                        (fragment.activity as MainActivity).switchMap(true, true)
                    }
                    // Entries from index 2 on are the maps
                    else -> fragment.mapViewModel.selectMapType(which - 2)
                }
                (fragment.requireActivity() as MainActivity).onMapChanged()
            }
            // Kind 1: indices 0 and 1 only raise LiveData flags, while 2 to 4 put a "javascript:"
            // script into titleLive; any other index does nothing.
            1 -> {
                val m = fragment.mapViewModel
                when (which) {
                    0 -> m.isFullMap.value = true
                    1 -> m.markersEnabled.value = true
                    // trimIndent drops the blank first and last lines and the shared indentation,
                    // so the value starts with "javascript:".
                    2 -> m.titleLive.value = "\n                        javascript:\n                        togglePOI();\n                    ".trimIndent()
                    3 -> m.titleLive.value = "\n                        javascript:\n                        window.JSBridge.getMainPOIs(JSON.stringify(areas));\n                    ".trimIndent()
                    // Index 4 acts only when the current map type's mapIds entry is 0.
                    // isReloadRequested chooses between a script that adds the area tiled image
                    // and one that removes world items whose tilesUrl matches "area_name".
                    4 -> if (MapConfig.mapIds[m.mapType] == 0) {
                        if (!m.isReloadRequested) m.titleLive.value = "\n                        javascript:\n                        togglePOI();\nviewer.addTiledImage({\n        tileSource: \"myAssetImage/area_name/area.xml\",\n        opacity: 1,\n        success: function (obj) {\n            tiles[layer] = obj.item;\n        },\n    });\n                    ".trimIndent() else m.titleLive.value = "\n                        javascript:\n                        togglePOI();\nvar i;\nfor (i = 0; i < viewer.world._items.length; i++){\n    var v = viewer.world._items[i];\n    if (v.source.tilesUrl.match(new RegExp(\"area_name\"))){\n        viewer.world.removeItem(v);\n        i = 0;\n    };\n};\n                    ".trimIndent()
                        // Flipping the flag after each tap makes taps alternate between adding and
                        // removing the layer.
                        m.isReloadRequested = !m.isReloadRequested
                    }
                }
            }
            else -> {
                val m = fragment.mapViewModel
                val b: MapFragmentBinding = fragment.binding!!
                // The current WebView url is captured before zoomLevel and mapFolder change, so
                // coordinates reflect the view the user was looking at.
                m.setCoordinates(b.webView.url)
                m.zoomLevel = which
                m.settings.setZoomLevel(m.zoomLevel)
                // The tile folder depends on both map type and quality; for example, mapType 2
                // with which 1 gives MapConfig.tileIds(2, 1).
                m.mapFolder = MapConfig.tileIds(m.mapType, which)
                m.resetEnabled.value = true
                m.mapReady = true
                val sb = StringBuilder()
                sb.append(MapConfig.baseUrl(m.mapType))
                // The new url is baseUrl plus the descriptor, with the saved coordinates appended
                // only when isStandardMap() is false.
                sb.append(if (m.isStandardMap()) MapConfig.mapDescriptors[m.mapType] else MapConfig.mapDescriptors[m.mapType] + m.coordinates)
                m.titleLive.value = sb.toString()
                m.loaderVisible.value = true
                (fragment.requireActivity() as MainActivity).onMapChanged()
            }
        }
    }
}
