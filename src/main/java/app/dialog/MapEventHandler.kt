/*
 * Reacts to events on the PZFan2MapFragment screen as an Observer, where the constructor's mode
 * decides how each value is handled, and as the speed dial's action listener. Observed values
 * toggle full screen with page scripts, clear the WebView cache, add or remove the overlay action,
 * load or reload the URL, report a map change, or open a delete dialog for a selected point of
 * interest. Speed dial actions open list dialogs that mark the current choice with currentText.
 */
package app.dialog

import android.app.Application
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import app.poi.MapPoiTableModel
import app.poi.PoiConstants
import com.leinardi.android.speeddial.SpeedDialActionItem
import com.leinardi.android.speeddial.SpeedDialView
import com.quavevex.zomboidmaps.MainActivity
import com.quavevex.zomboidmaps.R
import com.quavevex.zomboidmaps.screen.PZFan2MapFragment

/**
 * Typed as Observer<Any?> so one class can serve sources of different types. Each mode casts t
 * itself, so pairing an instance with a source of the wrong type throws ClassCastException.
 */
class MapEventHandler(
    private val fragment: PZFan2MapFragment,
    private val mode: Int,
) : Observer<Any?>, SpeedDialView.OnActionSelectedListener {
    override fun onChanged(t: Any?) {
        when (mode) {
            0 -> {
                val b = t as Boolean
                if (b) {
                    with(fragment) {
                        requireActivity().window.setFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN
                        )
                        // While reloadPending is set, only the window flag changes and no script
                        // is sent. The script checks #wrap first, so a repeated true value does
                        // not move the map again.
                        mapViewModel.also {
                            // Hide the page layout and let the map fill the whole page
                            if (!it.reloadPending)
                                it.mapUrl.value = """
                    javascript:
                       if ($("#wrap").css("display") != "none")
{
document.body.appendChild(document.getElementById("map"));
document.body.style = "margin: 0px; padding: 0px; width: 100%; height: 100%;";
$("#wrap").css("display", "none");
$("#map").css("height", "100%");
}
                """.trimIndent()
                        }
                    }
                } else {
                    with(fragment) {
                        requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                        mapViewModel.also {
                            // Restore the page layout and put the map back into it
                            if (!it.reloadPending)
                                it.mapUrl.value = """
                    javascript:
                       if ($("#wrap").css("display") == "none")
{
document.body.style = "";
$("#wrap").css("display", "block");
document.getElementsByClassName("main")[0].appendChild(document.getElementById("map"));
}
                """.trimIndent()
                        }
                    }
                }
            }
            2 -> {
                val b = t as Boolean
                if (b) {
                    with(fragment) {
                        // Only a true value acts. clearCache(true) also drops disk files, and
                        // showMapReset is set back to false so the request is handled once.
                        binding.webView.clearCache(true)
                        mapViewModel.showMapReset.value = false
                    }
                }
            }
            3 -> {
                val b = t as Boolean
                if (b) {
                    fragment.binding.speedDial.apply {
                        val actionItem = SpeedDialActionItem.Builder(
                            R.id.override_button,
                            R.drawable.ic_action_override
                        ).setLabel(R.string.overlay_text).create()
                        // The overlay item is inserted at position 5 with animation. A false value
                        // removes it by the same id, so adding and removing stay paired.
                        addActionItem(actionItem, 5, true)
                    }
                } else
                    fragment.binding.speedDial.removeActionItemById(R.id.override_button)
            }
            4 -> {
                val s = t as String?
                with(fragment) {
                    // Loading the same address again uses reload. A null s equal to a null url
                    // also reloads, but a null s with a page loaded throws at s!!.
                    if (s == binding.webView.url)
                        binding.webView.reload()
                    else binding.webView.loadUrl(s!!)
                }
            }
            5 -> {
                val b = t as Boolean
                if (b) {
                    (fragment.requireActivity() as MainActivity).onMapChanged()
                    fragment.mapViewModel.showError.value = false
                }
            }
            else -> with(t as Pair<*, *>?) {
                // A null pair or a null second value shows nothing, such as the null written to
                // selectedPoi below. first must be a String key.
                if (this != null && second != null) {
                    val key = first as String
                    val filteredTable = second as MapPoiTableModel
                    with(fragment) {
                        val alertBuilder = AlertDialog.Builder(requireContext())
                        // An empty title or description is replaced by a placeholder string, so
                        // the dialog never shows a blank field.
                        val title = filteredTable.title.ifEmpty { getString(R.string.empty_title) }
                        val description =
                            filteredTable.description.ifEmpty { getString(R.string.empty_description) }
                        alertBuilder.setTitle(title)
                        alertBuilder.setMessage(description)
                        alertBuilder.setNegativeButton(android.R.string.cancel, DismissDialogListener.pzFan2AltDismiss)
                        alertBuilder.setPositiveButton(
                            R.string.delete,
                            PZFan2PoiDeleteClickListener(this, filteredTable, key)
                        )
                        alertBuilder.create().show()
                        // selectedPoi is cleared right after the dialog is shown. Delete passes
                        // the table and key to PZFan2PoiDeleteClickListener.
                        mapViewModel.selectedPoi.value = null
                    }
                }
            }
        }
    }

    /**
     * Handled items fall through to close the speed dial and return true. An unknown id, or a map
     * whose POI list is unavailable, returns false early without closing it.
     */
    override fun onActionSelected(actionItem: SpeedDialActionItem): Boolean {
        return with(fragment) {
            when (actionItem.id) {
                R.id.setting_button -> {
                    (activity as MainActivity).navController()
                        .navigate(R.id.action_pzFan2MapFragment_to_settingsFragment, null)
                }
                R.id.level_button -> AlertDialog.Builder(requireContext()).run {
                    setTitle(getString(R.string.level_text))
                    var levels =
                        mapViewModel.run {
                            // One entry per level from 0 to defaultValues[selectedMap]. For
                            // example, a value of 3 gives 0, 1, 2, 3, and layerStyle 1 turns entry
                            // 1 into "1 (currentText)". A layerStyle above the last level throws.
                            Array(PoiConstants.defaultValues[selectedMap] + 1) { "$it" }.apply {
                                this[layerStyle] = "${this[layerStyle]} (${currentText})"
                            }
                        }
                    setItems(
                        levels,
                        PZFan2DialogClickListener(this@with, 2)
                    )
                    create().show()
                }
                R.id.quality_button -> AlertDialog.Builder(requireContext()).run {
                    setTitle(R.string.quality_text)
                    val items = mapViewModel.run {
                        getApplication<Application>().resources.getStringArray(R.array.quality_array)
                            .apply {
                                // The quality entry at zoomLevel is marked the same way, so
                                // zoomLevel must be a valid index into quality_array.
                                this[zoomLevel] = "${this[zoomLevel]} (${currentText})"
                            }
                    }
                    setItems(items, PZFan2MapDialogListener(context = this@with, mode = 2))
                    create().show()
                }
                R.id.poi_button ->
                    if (PoiConstants.visibility[mapViewModel.selectedMap]) {
                        AlertDialog.Builder(requireContext()).run {
                            setTitle(R.string.action_text)
                            setItems(
                                this@with.resources.getStringArray(R.array.pz_fan_action_poi),
                                PZFan2MapDialogListener(context = this@with, mode = 1)
                            )
                            create().show()
                        }
                    } else {
                        Toast.makeText(context, getString(R.string.poi_unavailable), Toast.LENGTH_SHORT).show()
                        return false
                    }
                R.id.map_button -> AlertDialog.Builder(requireContext()).run {
                    setTitle(R.string.map_text)
                    val mapText =
                        (arrayOf<String?>(
                            mapViewModel.getResourceString(R.string.back_navigator),
                            mapViewModel.getResourceString(R.string.back_default_map)
                        ) + PoiConstants.mapNames.copyOf(16))
                            .apply {
                                // Two navigation entries come first, so map i sits at position i +
                                // 2. copyOf(16) fixes the map part at 16 entries and pads with
                                // nulls if mapNames is shorter. For example, selectedMap 0 marks
                                // position 2.
                                this[mapViewModel.selectedMap + 2] =
                                    "${this[mapViewModel.selectedMap + 2]} (${mapViewModel.currentText})"
                            }
                    setItems(mapText, PZFan2MapDialogListener(context = this@with, mode = 0))
                    create().show()
                }
                R.id.override_button -> AlertDialog.Builder(requireContext()).run {
                    setTitle(getString(R.string.overlay_text))
                    setItems(
                        mapViewModel.getLayerLabels(),
                        PZFan2DialogClickListener(this@with, 1)
                    )
                    create().show()
                }
                R.id.full_screen_button -> with(mapViewModel) {
                    // A null value becomes true, and any other value is negated, so successive
                    // taps give true, false, true.
                    fitBoundsPending.value =
                        if (fitBoundsPending.value != null) {
                            fitBoundsPending.value?.not()
                        } else true
                }
                else -> return false
            }
            binding.speedDial.close()
            true
        }
    }
}
