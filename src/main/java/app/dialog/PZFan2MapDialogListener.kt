/*
 * Handles clicks from the map screen's dialogs, branching first on mode and then on the clicked
 * index. Mode 0 chooses a map, mode 1 runs a map tool, and any other mode treats the index as a
 * zoom level. Map and zoom changes update the shared view model and its prefs, then notify
 * MainActivity through onMapChanged.
 */
package app.dialog

import android.content.DialogInterface
import android.widget.Toast
import app.poi.PoiConstants
import com.quavevex.zomboidmaps.MainActivity
import com.quavevex.zomboidmaps.R
import com.quavevex.zomboidmaps.screen.PZFan2MapFragment

// mode selects which dialog of the map screen this listener serves
class PZFan2MapDialogListener(context: PZFan2MapFragment, private val mode: Int) : DialogInterface.OnClickListener {
    private val fragment = context
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (mode) {
            0 -> {
                // From index 2 up, the item maps to map index which - 2, so item 4 selects map 2.
                when (which) {
                    // Index 0 only shows a toast, but onMapChanged below still runs for it.
                    0 -> Toast.makeText(fragment.requireContext(), fragment.getString(R.string.navigator_coming_soon), Toast.LENGTH_SHORT).show()
                    1 -> with(fragment.mapViewModel) {
                        // Index 1 sets map 0, style 0, zoom 3 and no flags, then writes each value
                        // to prefs.
                        selectedMap = 0
                        layerStyle = 0
                        zoomLevel = 3
                        layerFlags = 0
                        prefs.setSelectedMap(selectedMap)
                        prefs.setLayerStyle(layerStyle)
                        prefs.setZoomLevel(zoomLevel)
                        prefs.setLayerFlags(layerFlags)
                        (fragment.activity as MainActivity).switchMap(false, false)
                    }
                    else -> fragment.mapViewModel.selectMap(which - 2)
                }
                (fragment.requireActivity() as MainActivity).onMapChanged()
            }
            1 -> {
                with(fragment.mapViewModel) {
                    // Indices other than 0 to 2 are ignored.
                    when (which) {
                        0 -> showLegend.value = true
                        // A javascript: URL whose script calls back() when isFullMap is true and
                        // fullmap() otherwise.
                        1 -> mapUrl.value = """
                    javascript:
                       if (isFullMap)
    back();
else
    fullmap();
                """.trimIndent()
                        2 -> showPoiPanel.value = true
                    }
                }
            }
            else -> {
                fragment.mapViewModel.apply {
                    // Asks the page, through JSBridge, to save the viewport centre and zoom before
                    // the later mapUrl assignment replaces the page.
                    mapUrl.value = "javascript:\nwindow.JSBridge.saveCoord(_viewer.viewport.centerSpringX.current.value,_viewer.viewport.centerSpringY.current.value,_viewer.viewport.zoomSpring.current.value);"
                    zoomLevel = which
                    prefs.setZoomLevel(which)
                    // Item 2 sets zoom 2, so bounds come from tileRange(selectedMap, 2).
                    tileBounds = PoiConstants.tileRange(selectedMap, which)
                    isLoading.value = true
                    reloadPending = true
                    // Maps whose levelIndices entry is 0 load the bare page, and the others get
                    // savedFilter appended.
                    mapUrl.value = if (PoiConstants.levelIndices[selectedMap] == 0) "https://pzfans.com/${PoiConstants.mapUrls[selectedMap]}"
                    else  "https://pzfans.com/${PoiConstants.mapUrls[selectedMap]}${savedFilter}"
                    titleVisible.value = true
                }
                (fragment.requireActivity() as MainActivity).onMapChanged()
            }
        }
    }
}
