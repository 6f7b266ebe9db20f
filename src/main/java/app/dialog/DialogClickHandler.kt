/*
 * Handles item clicks from list dialogs over PZFanMapFragment, with the constructor's mode fixing
 * what a position means: map choice, map actions, display mode, or deleting all points of
 * interest. Each branch writes to the fragment's mapViewModel and its prefs. The map-choice and
 * display-mode branches then call MainActivity.onMapChanged. The dialog argument is never read.
 */
package app.dialog

import android.content.DialogInterface
import app.poi.PoiConstants
import app.viewmodel.PzFanDeleteAllPoisTask
import com.quavevex.zomboidmaps.MainActivity
import com.quavevex.zomboidmaps.screen.PZFanMapFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class DialogClickHandler(private val fragment: PZFanMapFragment, private val mode: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (mode) {
            0 ->
                with(fragment) {
                    // Example: which 4 calls selectMap(4), while 16 or 17 takes the reset path.
                    // There the view model fields and prefs get the same values so both agree
                    // before switchMap(false, false).
                    if (which >= 16) {
                        // Entries after the map list reset the selection to its defaults
                        mapViewModel.run {
                            mapIndex = 0
                            zoomLevel = 0
                            displayMode = 3
                            layerFlags = 0
                            prefs.setMapIndex(0)
                            prefs.setLayerStyle(0)
                            prefs.setDisplayMode(3)
                            prefs.setLayerFlags(0)
                        }
                        (activity as MainActivity).switchMap(false, false)
                    } else mapViewModel.selectMap(which)
                    (requireActivity() as MainActivity).onMapChanged()
                }
            1 ->
                with(fragment) {
                    mapViewModel.run {
                        // Positions outside 0 to 2 match no case and change nothing.
                        when (which) {
                            0 -> showMenu.value = true
                            // Index 1 picks back() or fullmap() from
                            // the current button text.
                            1 -> mapUrl.value = """
                    javascript:
                       if (document.getElementById("fullmap").textContent == "Back")
    back();
else
    fullmap();
                """.trimIndent()
                            2 -> isDirty.value = true
                        }
                    }
                }
            2 ->
                with(fragment) {
                    mapViewModel.run {
                        // Save the current viewport coordinates before the page changes
                        mapUrl.value = "javascript:\nwindow.JSBridge.saveCoord(_viewer.viewport.centerSpringX.current.value,_viewer.viewport.centerSpringY.current.value,_viewer.viewport.zoomSpring.current.value);"
                        // The position is stored as the display mode before tileRange is called,
                        // so layout is computed for the new mode and the current mapIndex.
                        displayMode = which
                        prefs.setDisplayMode(which)
                        layout = PoiConstants.tileRange(mapIndex, which)
                        loadingState.value = true
                        loading = true
                        // The page URL replaces the script in mapUrl. savedLayer is appended only
                        // when the map's levelIndices entry is nonzero; an entry of 0 gives the
                        // base address plus mapUrls[mapIndex] alone.
                        mapUrl.value = "https://pzfans.com/" + (if (PoiConstants.levelIndices[mapIndex] == 0) PoiConstants.mapUrls[mapIndex] else PoiConstants.mapUrls[mapIndex] + savedLayer)
                        urlChanged.value = true
                    }
                    (requireActivity() as MainActivity).onMapChanged()
                }
            else ->
                with(fragment) {
                    // The delete task is the coroutine body, run on Dispatchers.IO in a new scope
                    // that is not cancelled with the fragment; which is ignored here.
                    CoroutineScope(Dispatchers.IO).launch(
                        block = PzFanDeleteAllPoisTask(requireContext(), mapViewModel)
                    )
                }
        }
    }
}
