/*
 * Routes the map screen's speed-dial actions to choice dialogs and reacts to Boolean LiveData
 * changes on the same screen. onActionSelected turns each action id into a direct view-model
 * update, a navigation, or an AlertDialog whose clicks go to DialogClickHandler or
 * OverlayDialogClickListener with a mode number. onChanged is a single observer whose behaviour is
 * picked by the constructor's mode: fullscreen, loading overlay, web view lock, POI list, or
 * delete-all confirmation. Both paths read and write the fragment's mapViewModel and binding, so
 * they must run while the fragment's view exists.
 */
package app.dialog

import android.app.Application
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import app.poi.FanPoiItem
import app.poi.PoiConstants
import app.poi2.FanPoiAdapter
import com.leinardi.android.speeddial.SpeedDialActionItem
import com.leinardi.android.speeddial.SpeedDialView
import com.quavevex.zomboidmaps.MainActivity
import com.quavevex.zomboidmaps.R
import com.quavevex.zomboidmaps.screen.PZFanMapFragment
import java.util.Timer
import org.json.JSONArray
import org.json.JSONObject
import kotlin.jvm.internal.Ref

/**
 * mode is read only by onChanged; onActionSelected ignores it, so an instance used only as the
 * speed-dial listener works with any mode.
 */
class FanMapHandler(private val fragment: PZFanMapFragment, private val mode: Int) : Observer<Any?>, SpeedDialView.OnActionSelectedListener {

    override fun onActionSelected(actionItem: SpeedDialActionItem): Boolean {
        val res: Boolean
        when (actionItem.id) {
            // Toggles canUndo, treating a null value as false, so the first press stores true.
            R.id.full_screen_button -> fragment.mapViewModel.canUndo.value =
                if (fragment.mapViewModel.canUndo.value != null) fragment.mapViewModel.canUndo.value?.not() else true
            R.id.level_button -> {
                val dialogBuilder = AlertDialog.Builder(fragment.requireContext())
                dialogBuilder.setTitle(fragment.getString(R.string.level_text))
                // One entry per level from 0 up to the map's default value inclusive; for example,
                // a default of 4 gives the five items 0 to 4.
                val options =
                    arrayOfNulls<CharSequence>(PoiConstants.defaultValues[fragment.mapViewModel.mapIndex] + 1)
                for (i in options.indices) {
                    options[i] = i.toString()
                }
                // The current zoom level's entry gets the current title appended, as in "2
                // (Title)"; zoomLevel must lie within that range.
                options[fragment.mapViewModel.zoomLevel] =
                    "${options[fragment.mapViewModel.zoomLevel]} (${fragment.mapViewModel.titleCurrent})"
                dialogBuilder.setItems(options, OverlayDialogClickListener(fragment, 1))
                dialogBuilder.create().show()
            }
            R.id.map_button -> {
                val dialogBuilder = AlertDialog.Builder(fragment.requireContext())
                dialogBuilder.setTitle(R.string.map_text)
                // Copies the map names with one extra trailing slot, which is filled next with the
                // back-to-default entry, so that entry's index equals mapNames.size.
                val options = PoiConstants.mapNames.copyOf(PoiConstants.mapNames.size + 1)
                options[PoiConstants.mapNames.size] = fragment.mapViewModel.getStringRes(R.string.back_default_map)
                options[fragment.mapViewModel.mapIndex] = "${options[fragment.mapViewModel.mapIndex]} (${fragment.mapViewModel.titleCurrent})"
                dialogBuilder.setItems(options, DialogClickHandler(fragment, 0))
                dialogBuilder.create().show()
            }
            R.id.quality_button -> {
                val dialogBuilder = AlertDialog.Builder(fragment.requireContext())
                dialogBuilder.setTitle(R.string.quality_text)
                val options = fragment.mapViewModel.getApplication<Application>().resources.getStringArray(R.array.quality_array)
                // Marks the entry at displayMode with the current title; displayMode must be a
                // valid index into quality_array.
                options[fragment.mapViewModel.displayMode] = "${options[fragment.mapViewModel.displayMode]} (${fragment.mapViewModel.titleCurrent})"
                dialogBuilder.setItems(options, DialogClickHandler(fragment, 2))
                dialogBuilder.create().show()
            }
            R.id.override_button -> {
                val dialogBuilder = AlertDialog.Builder(fragment.requireContext())
                dialogBuilder.setTitle(fragment.getString(R.string.overlay_text))
                dialogBuilder.setItems(fragment.mapViewModel.getLayerNames(), OverlayDialogClickListener(fragment, 0))
                dialogBuilder.create().show()
            }
            // POI actions are offered only for maps whose visibility flag is set; otherwise a
            // toast is shown and false is returned without closing the speed dial.
            R.id.poi_button -> if (PoiConstants.visibility[fragment.mapViewModel.mapIndex]) {
                val dialogBuilder = AlertDialog.Builder(fragment.requireContext())
                dialogBuilder.setTitle(R.string.action_text)
                dialogBuilder.setItems(fragment.resources.getStringArray(R.array.pz_fan_action_poi), DialogClickHandler(fragment, 1))
                dialogBuilder.create().show()
            } else {
                Toast.makeText(fragment.context, fragment.getString(R.string.poi_unavailable), Toast.LENGTH_SHORT).show()
                return false
            }
            R.id.setting_button -> (fragment.activity as MainActivity).getNavController()
                .navigate(R.id.action_pzFanMapFragment_to_settingsFragment, null)
            else -> {
                // Unknown action ids return false without closing the speed dial.
                return false
            }
        }
        res = true
        // Only handled actions reach this point; the speed dial is closed explicitly before true
        // is returned.
        fragment.binding!!.speedDial.close()
        return res
    }

    override fun onChanged(value: Any?) {
        // The observed value must be a non-null Boolean; every mode reads it as mText.
        val mText = value as Boolean
        when (mode) {
            0 -> if (mText) {
                fragment.requireActivity().window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
                // The fullscreen window flag is always applied, but the layout script is posted
                // only when the page is not loading.
                if (!fragment.mapViewModel.loading)
                    // Moves the map element out of #wrap onto the body and hides #wrap; the
                    // display check makes a repeated run do nothing.
                    fragment.mapViewModel.currentUrl.value = """
                    javascript:
                       if ($("#wrap").css("display") != "none")
{
document.body.appendChild(document.getElementById("map"));
document.body.style = "margin: 0px; padding: 0px; width: 100%; height: 100%;";
$("#wrap").css("display", "none");
$("#map").css("height", "100%");
}
                """.trimIndent()
            } else {
                fragment.requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                if (!fragment.mapViewModel.loading)
                    // Reverses the fullscreen script: shows #wrap again and moves the map back
                    // into the first .main element, but only if #wrap is hidden.
                    fragment.mapViewModel.currentUrl.value = """
                    javascript:
                       if ($("#wrap").css("display") == "none")
{
document.body.style = "";
$("#wrap").css("display", "block");
document.getElementsByClassName("main")[0].appendChild(document.getElementById("map"));
}
                """.trimIndent()
            }
            2 -> {
                fragment.binding!!.statusText.visibility = View.GONE
                // Any pending timer is cancelled before branching, so repeated true values leave a
                // single optimize task scheduled.
                fragment.timer?.cancel()
                if (mText) {
                    fragment.binding!!.overlayLayout.visibility = View.VISIBLE
                    fragment.binding!!.speedDial.visibility = View.GONE
                    fragment.timer = Timer()
                    val task = fragment.TaskLoaderOptimize()
                    // TaskLoaderOptimize runs once, 5000 ms after the overlay is shown, unless a
                    // later change cancels the timer first.
                    fragment.timer?.schedule(task, 5000)
                } else {
                    fragment.binding!!.overlayLayout.visibility = View.GONE
                    fragment.binding!!.speedDial.visibility = View.VISIBLE
                }
            }
            // The web view is disabled for as long as the value is true.
            3 -> fragment.binding!!.webView.isEnabled = !mText
            4 -> if (mText) {
                // The key "empty" marks maps without a POI file; any other key names the asset
                // locations/<key>.json.
                if (PoiConstants.mapKeys[fragment.mapViewModel.mapIndex] != "empty") {
                    val context = fragment.requireContext()
                    val fileName = PoiConstants.mapKeys[fragment.mapViewModel.mapIndex]
                    val items = ArrayList<FanPoiItem>()
                    val stream = context.assets.open("locations/$fileName.json")
                    val text = stream.bufferedReader().use { it.readText() }
                    stream.close()
                    val array = JSONArray(text)
                    for (i in 0 until array.length()) {
                        // each entry maps a location name to one point or a list of points
                        val jsonObject = array.getJSONObject(i)
                        // Only the first key of each object is read, and any further keys are
                        // ignored.
                        val key = jsonObject.keys().next()
                        val point = jsonObject.get(key)
                        // A header item with -1 coordinates and a true flag comes before that
                        // location's points.
                        items.add(FanPoiItem(key, -1, -1, true))
                        if (point is JSONObject) {
                            val x = point.getInt("x")
                            val y = point.getInt("y")
                            items.add(FanPoiItem("Point 1", x, y, false))
                        } else if (point is JSONArray) {
                            // For example, {"Town":[{"x":1,"y":2},{"x":3,"y":4}]} yields Town,
                            // then Point 1 at 1,2 and Point 2 at 3,4; a value that is neither an
                            // object nor an array yields just the header.
                            for (j in 0 until point.length()) {
                                val pointObject = point.getJSONObject(j)
                                val name = "Point ${j + 1}"
                                val x = pointObject.getInt("x")
                                val y = pointObject.getInt("y")
                                items.add(FanPoiItem(name, x, y, false))
                            }
                        }
                    }
                    val builder = AlertDialog.Builder(fragment.requireContext())
                    builder.setTitle(R.string.choose_poi)
                    // The reference is filled after show so the item listener can reach its own
                    // dialog; clicks are handled later on the main thread, by which time element
                    // is set.
                    val pan = Ref.ObjectRef<AlertDialog>()
                    builder.setAdapter(FanPoiAdapter(fragment.requireContext(), items,
                        PoiListPanListener(fragment, items, pan)), null)
                    val dialog = builder.create()
                    dialog.show()
                    pan.element = dialog
                } else
                    Toast.makeText(fragment.context, fragment.getString(R.string.poi_unavailable),
                        Toast.LENGTH_SHORT).show()
                // showMenu is reset in both branches, after either the dialog or the toast.
                fragment.mapViewModel.showMenu.value = false
            }
            else -> if (mText) {
                // Asks for confirmation before deleting all: Yes goes to DialogClickHandler mode
                // 3, and No goes to the shared dismiss listener.
                val dialogBuilder = AlertDialog.Builder(fragment.requireContext())
                dialogBuilder.setTitle(fragment.getString(R.string.delete_all))
                dialogBuilder.setMessage(fragment.getString(R.string.are_you_sure))
                dialogBuilder.setPositiveButton(R.string.yes, DialogClickHandler(fragment, 3))
                dialogBuilder.setNegativeButton(R.string.no, DismissDialogListener.pzFanDismiss)
                dialogBuilder.create().show()
                // isDirty is set back to false as soon as the dialog is shown, before the user
                // answers.
                fragment.mapViewModel.isDirty.value = false
            }
        }
    }
}
