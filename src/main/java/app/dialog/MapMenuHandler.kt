/*
 * Connects the map screen's speed-dial menu and several LiveData observers to dialogs and view
 * changes. onActionSelected builds an AlertDialog for the tapped action and attaches a listener
 * with a kind that tells it which list it serves. It then closes the speed dial, or returns false
 * and leaves the dial open. onChanged is shared by several observers: the kind given at
 * construction decides whether the emitted value is read as a Pair holding a POI or as a Boolean
 * flag. Most branches dereference fragment.binding with !!, so they must only run while the
 * fragment's view exists.
 */
package app.dialog

import android.app.Application
import android.content.DialogInterface
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import com.leinardi.android.speeddial.SpeedDialActionItem
import com.leinardi.android.speeddial.SpeedDialView
import com.quavevex.zomboidmaps.MainActivity
import com.quavevex.zomboidmaps.R
import com.quavevex.zomboidmaps.screen.MapFragment
import app.poi.MapConfig
import app.poi.MapPoiTableModel
import io.MapFragmentBinding
import poi.AddPoiDialog

/**
 * kind is used only by onChanged; onActionSelected ignores it.
 */
class MapMenuHandler(private val fragment: MapFragment, private val kind: Int) : Observer<Any?>, SpeedDialView.OnActionSelectedListener {
    override fun onActionSelected(actionItem: SpeedDialActionItem): Boolean {
        // Handled actions always report true; every false result comes from an early return.
        val consumed = true
        when (actionItem.id) {
            R.id.setting_button -> (fragment.activity as MainActivity).navController.navigate(R.id.action_mapFragment_to_settingsFragment, null)
            R.id.override_button -> {
                val overlayBuilder = AlertDialog.Builder(fragment.requireContext())
                overlayBuilder.setTitle(fragment.getString(R.string.overlay_text))
                overlayBuilder.setItems(fragment.mapViewModel.getOverlayLabels(), MapDialogClickListener(fragment, 1))
                overlayBuilder.create().show()
            }
            R.id.level_button -> {
                val levelBuilder = AlertDialog.Builder(fragment.requireContext())
                levelBuilder.setTitle(fragment.getString(R.string.level_text))
                val m = fragment.mapViewModel

                // The array holds mapLevels + 1 entries, so levels run from 0 to mapLevels
                // inclusive; a mapLevels value of 7 gives the labels "0" to "7".
                val levelLabels = arrayOfNulls<String>(MapConfig.mapLevels[m.mapType] + 1)
                for (i in levelLabels.indices) {
                    levelLabels[i] = i.toString()
                }
                // Marks the current level, for example "2 (label)"; layerFlags must lie between 0
                // and mapLevels or the index fails.
                levelLabels[m.layerFlags] = "${levelLabels[m.layerFlags]} (${m.currentLabel})"
                levelBuilder.setItems(levelLabels, MapDialogClickListener(fragment, 2))
                levelBuilder.create().show()
            }
            R.id.map_button -> {
                val mapBuilder = AlertDialog.Builder(fragment.requireContext())
                mapBuilder.setTitle(R.string.map_text)
                val m = fragment.mapViewModel
                val textIds: Array<String?> = arrayOf(m.getResourceString(R.string.back_navigator), m.getResourceString(R.string.back_mod_map))
                // The two navigation entries come first, the map names follow from index 2
                val mapLabels = textIds + MapConfig.mapNames.copyOf(20)
                // copyOf(20) pads mapNames with nulls or cuts it to 20 entries, giving a 22-item
                // list. The current map sits at mapType + 2, which matches the which - 2 offset in
                // MapDialogHandler kind 0.
                mapLabels[m.mapType + 2] = "${mapLabels[m.mapType + 2]} (${m.currentLabel})"
                mapBuilder.setItems(mapLabels, MapDialogHandler(fragment, 0))
                mapBuilder.create().show()
            }
            R.id.quality_button -> {
                val qualityBuilder = AlertDialog.Builder(fragment.requireContext())
                qualityBuilder.setTitle(R.string.quality_text)
                val m = fragment.mapViewModel
                // getStringArray returns a fresh array each call, so marking the current quality
                // here does not change the resource.
                val labels = m.getApplication<Application>().resources.getStringArray(R.array.quality_array)
                // The quality array is indexed by zoomLevel, which MapDialogHandler's default
                // branch sets from the tapped index.
                labels[m.zoomLevel] = "${labels[m.zoomLevel]} (${m.currentLabel})"
                qualityBuilder.setItems(labels, MapDialogHandler(fragment, 2))
                qualityBuilder.create().show()
            }
            // The POI menu opens only for map types whose enabledFlags entry is true; otherwise a
            // toast is shown and false is returned before the speed dial is closed.
            R.id.poi_button -> if (MapConfig.enabledFlags[fragment.mapViewModel.mapType]) {
                val actionBuilder = AlertDialog.Builder(fragment.requireContext())
                actionBuilder.setTitle(R.string.action_text)
                val labels = fragment.resources.getStringArray(R.array.action_poi)
                actionBuilder.setItems(labels, MapDialogHandler(fragment, 1))
                actionBuilder.create().show()
            } else {
                Toast.makeText(fragment.context, fragment.getString(R.string.poi_unavailable), Toast.LENGTH_SHORT).show()
                return false
            }
            // Toggles full-page mode, and a null value counts as off, so the first tap sets it to
            // true.
            R.id.full_screen_button -> fragment.mapViewModel.isFullPage.value = if (fragment.mapViewModel.isFullPage.value != null) fragment.mapViewModel.isFullPage.value?.not() else true
            else -> return false
        }
        // Reached only for handled actions, which close the speed dial after opening their dialog
        // or navigating.
        val b: MapFragmentBinding = fragment.binding!!
        b.speedDial.close()
        return consumed
    }

    override fun onChanged(i: Any?) {
        when (kind) {
            // Kind 0 expects a Pair of a location and a MapPoiTableModel; a null value, or a Pair
            // whose second item is null, is ignored.
            0 -> if (i != null)
                if ((i as Pair<*, *>).second != null) {
                    val location = i.first
                    val item = i.second
                    val deleteBuilder = AlertDialog.Builder(fragment.requireContext())

                    val poi = item as MapPoiTableModel
                    // An empty title or description is replaced with a placeholder string so the
                    // dialog never shows a blank header or message.
                    val poiTitle = if (poi.title.isNotEmpty()) poi.title else fragment.getString(R.string.empty_title)
                    val poiDescription = if (poi.description.isNotEmpty()) poi.description else fragment.getString(R.string.empty_description)

                    deleteBuilder.setTitle(poiTitle)
                    deleteBuilder.setMessage(poiDescription)
                    deleteBuilder.setPositiveButton(R.string.ok, DialogInterface.OnClickListener { _, _ -> })
                    deleteBuilder.setNegativeButton(R.string.delete, PoiDeleteClickListener(fragment, poi, location as String?, 0))
                    deleteBuilder.create().show()
                    // Clears selectedPoi once the dialog is shown; a null value reaching this
                    // branch later is skipped by the check above.
                    fragment.mapViewModel.selectedPoi.value = null
                }
            // Kind 2: when true, clears the WebView cache, including disk files, and sets
            // mapChangedLive back to false.
            2 -> if (i as Boolean) {
                val b: MapFragmentBinding = fragment.binding!!
                b.webView.clearCache(true)
                fragment.mapViewModel.mapChangedLive.value = false
            }
            3 -> if (i as Boolean) {
                val b: MapFragmentBinding = fragment.binding!!
                val sdv = b.speedDial
                val sai = SpeedDialActionItem.Builder(R.id.override_button, R.drawable.ic_action_override)
                sai.setLabel(R.string.overlay_text)
                // Inserts the overlay action at position 5 with animation; a false value removes
                // it by its id instead.
                sdv.addActionItem(sai.create(), 5, true)
            } else {
                val b: MapFragmentBinding = fragment.binding!!
                b.speedDial.removeActionItemById(R.id.override_button)
            }
            4 -> {
                val b: MapFragmentBinding = fragment.binding!!
                // Kind 4 disables the WebView for as long as the emitted value is true.
                b.webView.isEnabled = !(i as Boolean)
            }
            5 -> if (i as Boolean) {
                // Kind 5 shows the add-POI dialog under a fixed tag and then sets isFullMap back
                // to false.
                val addDialog = AddPoiDialog()
                addDialog.show(fragment.parentFragmentManager, "add_poi_dialog")
                fragment.mapViewModel.isFullMap.value = false
            }
            else -> if (i as Boolean) {
                // Any other kind asks for confirmation before deleting all entries; "yes" hands
                // off to MapDialogClickListener kind 0, and markersEnabled is then reset to false.
                val deleteBuilder = AlertDialog.Builder(fragment.requireContext())
                deleteBuilder.setTitle(fragment.getString(R.string.delete_all))
                deleteBuilder.setMessage(fragment.getString(R.string.are_you_sure))
                deleteBuilder.setPositiveButton(R.string.yes, MapDialogClickListener(fragment, 0))
                deleteBuilder.setNegativeButton(R.string.no, DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
                deleteBuilder.create().show()
                fragment.mapViewModel.markersEnabled.value = false
            }
        }
    }
}
