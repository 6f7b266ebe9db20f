/*
 * Drives the navigator screen's speed-dial menu and applies LiveData changes to its views. As a
 * speed-dial listener it opens pick dialogs for the map, overlay, quality, level and POI actions,
 * goes to settings, or flips loadingFlag. The picks themselves go to NavigatorDialogListener or
 * NavigatorDialogClickListener, each given a code. As an observer, one instance is made per mode.
 * The new value then sets full screen, asks to delete all, narrows the web view, shows loading and
 * arms a timer, offers areas, toggles the route button or opens the add-POI dialog.
 */
package app.dialog

import android.app.Application
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import app.poi.MapConfig
import com.leinardi.android.speeddial.SpeedDialActionItem
import com.leinardi.android.speeddial.SpeedDialView
import com.quavevex.zomboidmaps.MainActivity
import com.quavevex.zomboidmaps.R
import com.quavevex.zomboidmaps.screen.NavigatorFragment
import poi.AddPoiDialog
import java.util.Timer

// mode selects which LiveData of the navigator screen this observer handles
class NavigatorMenuHandler(private val fragment: NavigatorFragment, private val mode: Int) : Observer<Any?>,
    SpeedDialView.OnActionSelectedListener {
    /**
     * The result reports whether the item was handled. Each handled item closes the speed dial
     * after starting its action.
     */
    override fun onActionSelected(actionItem: SpeedDialActionItem): Boolean = when (actionItem.id) {
        // The code passed to each listener must match the list shown. NavigatorDialogListener gets
        // 0 for maps, 1 for POI actions and 2 for quality. NavigatorDialogClickListener gets 0 for
        // areas, 1 for overlay names, 2 for levels and 3 for the delete-all confirmation.
        R.id.map_button -> {
            // requireContext throws if the fragment is no longer attached when the item is picked.
            AlertDialog.Builder(fragment.requireContext()).apply {
                setTitle(R.string.map_text)
                // This screen is the navigator, so the "Navigator" entry (index 2) is marked as
                // the current one, whatever map type the settings hold.
                setItems(
                    arrayOf(
                        fragment.navigatorViewModel.getResourceString(R.string.back_default_map),
                        fragment.navigatorViewModel.getResourceString(R.string.back_mod_map),
                        "Navigator"
                    ).apply { this[2] = "${this[2]} (${fragment.navigatorViewModel.currentLabel})" },
                    NavigatorDialogListener(fragment, 0)
                )
                create().show()
            }
            fragment.binding.speedDial.close()
            true
        }
        R.id.override_button -> {
            AlertDialog.Builder(fragment.requireContext()).apply {
                setTitle(fragment.getString(R.string.overlay_text))
                // The order of getMapNames is the order of the indexes the click listener
                // receives.
                setItems(fragment.navigatorViewModel.getMapNames(), NavigatorDialogClickListener(fragment, 1))
                create().show()
            }
            fragment.binding.speedDial.close()
            true
        }
        R.id.quality_button -> {
            AlertDialog.Builder(fragment.requireContext()).apply {
                setTitle(R.string.quality_text)
                // The entry at zoomLevel is rewritten in place. For example, at zoomLevel 1 entry
                // 1 becomes its own text followed by currentLabel in brackets.
                setItems(
                    fragment.navigatorViewModel.getApplication<Application>().resources.getStringArray(R.array.quality_array).apply {
                        // zoomLevel must be a valid index into quality_array, or marking the
                        // current entry throws.
                        this[fragment.navigatorViewModel.zoomLevel] = "${this[fragment.navigatorViewModel.zoomLevel]} (${fragment.navigatorViewModel.currentLabel})"
                    },
                    NavigatorDialogListener(fragment, 2)
                )
                create().show()
            }
            fragment.binding.speedDial.close()
            true
        }
        R.id.level_button -> {
            AlertDialog.Builder(fragment.requireContext()).apply {
                setTitle(fragment.getString(R.string.level_text))
                // The levels run from 0 to mapLevels[mapType] inclusive, hence the + 1. For
                // example, a value of 3 gives "0".."3". overlayIndex must not exceed that value.
                val levels = Array(MapConfig.mapLevels[fragment.navigatorViewModel.mapType] + 1) {
                    it.toString()
                }.apply { this[fragment.navigatorViewModel.overlayIndex] = "${this[fragment.navigatorViewModel.overlayIndex]} (${fragment.navigatorViewModel.currentLabel})" }
                // The picked index is the level number itself, because entry i of levels is the
                // text of i.
                setItems(levels, NavigatorDialogClickListener(fragment, 2))
                create().show()
            }
            fragment.binding.speedDial.close()
            true
        }
        R.id.poi_button -> {
            // POI actions exist only where the flag for the current map type is set. Otherwise a
            // toast is shown and the speed dial is left as is.
            if (MapConfig.enabledFlags[fragment.navigatorViewModel.mapType]) {
                AlertDialog.Builder(fragment.requireContext()).apply {
                    setTitle(R.string.action_text)
                    setItems(fragment.resources.getStringArray(R.array.action_poi), NavigatorDialogListener(fragment, 1))
                    create().show()
                }
                fragment.binding.speedDial.close()
                true
            }
            else {
                Toast.makeText(fragment.context, fragment.getString(R.string.poi_unavailable), Toast.LENGTH_SHORT).show()
                // Returning false reports the item as not handled, and the menu stays open.
                false
            }
        }
        // The activity is cast to MainActivity, so this item throws if the fragment sits in
        // another activity.
        R.id.setting_button -> {
            (fragment.activity as MainActivity).navController.navigate(R.id.action_navigatorFragment_to_settingsFragment)
            fragment.binding.speedDial.close()
            true
        }
        R.id.full_screen_button -> {
            with(fragment.navigatorViewModel) {
                // A null value counts as false, so the first press turns the flag on.
                loadingFlag.value = loadingFlag.value?.not() ?: true
            }
            fragment.binding.speedDial.close()
            true
        }
        else -> false
    }
    
    /**
     * The value is cast to the type this mode expects. A wrong type, or null in a Boolean mode,
     * throws.
     */
    override fun onChanged(value: Any?) {
        when (mode) {
            0 -> {
                // setFlags is given FLAG_FULLSCREEN as both value and mask, so only that flag
                // changes.
                if (value as Boolean) {
                    fragment.requireActivity().window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
                    // The script runs only once loading has finished. Its display check makes a
                    // repeat run do nothing once #wrap is hidden.
                    if (!fragment.navigatorViewModel.isLoading) {
                        // The script is not run here. It is stored in titleText for whatever
                        // observes that value.
                        fragment.navigatorViewModel.titleText.value = """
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
                } else {
                    // Leaving full screen only clears the window flag. The page layout changes
                    // made by the script are not undone here.
                    fragment.requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                }
            }
            1 -> {
                if (value as Boolean) {
                    AlertDialog.Builder(fragment.requireContext()).apply {
                        setTitle(fragment.getString(R.string.delete_all))
                        setMessage(fragment.getString(R.string.are_you_sure))
                        // Yes confirms through code 3. No uses the shared navigatorDismiss
                        // listener.
                        setPositiveButton(R.string.yes, NavigatorDialogClickListener(fragment, 3))
                        setNegativeButton(R.string.no, DismissDialogListener.navigatorDismiss)
                        create().show()
                    }
                    // Resetting the request means the dialog opens once per request. The false
                    // value that follows is ignored.
                    with(fragment.navigatorViewModel) { deleteRequest.value = false }
                }
            }
            // The cast throws on null, so this mode needs a Boolean value.
            3 -> {
                (value as Boolean).let {
                    // Only the width is squeezed, to 66%. The height is always kept at full scale.
                    fragment.binding.webView.scaleX = if (it) 0.66F else 1F
                    fragment.binding.webView.scaleY = 1F
                }
            }
            4 -> {
                // The status text is hidden on every change, whether loading starts or ends.
                fragment.binding.statusText.visibility = View.GONE
                // Any earlier timer is cancelled before a new one is made, so at most one task is
                // pending.
                fragment.timer?.cancel()
                if (value as Boolean) {
                    // The speed dial is hidden while the loading layout shows, so no menu action
                    // can start during loading.
                    fragment.binding.loadingLayout.visibility = View.VISIBLE
                    fragment.binding.speedDial.visibility = View.GONE
                    // A cancelled Timer cannot schedule again, so each loading start gets a new
                    // one.
                    fragment.timer = Timer()
                    // The task fires 5000 ms after loading starts, unless loading ends first and
                    // cancels it.
                    fragment.timer?.schedule(fragment.OptimizeTimerTask(), 5000L)
                } else {
                    fragment.binding.loadingLayout.visibility = View.GONE
                    fragment.binding.speedDial.visibility = View.VISIBLE
                }
            }
            5 -> {
                if (value as Boolean) {
                    AlertDialog.Builder(fragment.requireContext()).apply {
                        setTitle(R.string.areas_text)
                        // Code 0 makes the click listener treat the pick as an area index.
                        setItems(fragment.resources.getStringArray(R.array.areas), NavigatorDialogClickListener(fragment, 0))
                        create().show()
                    }
                    // The flag is cleared so the areas dialog is not shown again for the same
                    // request.
                    with(fragment.navigatorViewModel) { areasRequest.value = false }
                }
            }
            6 -> {
                // A value of 1 shows the button and clears both points and the path. A value of 2
                // shows it and keeps the route. A value of 0 hides it. Null or any other value
                // changes nothing.
                when (value as Int?) {
                    1 -> {
                        fragment.binding.fab.visibility = View.VISIBLE
                        // The points are changed in place, not replaced, so anything holding
                        // pointA or pointB sees the zeros.
                        with(fragment.navigatorViewModel.mapState) {
                            pointA.x = 0F
                            pointA.y = 0F
                            pointB.x = 0F
                            pointB.y = 0F
                            path = listOf()
                        }
                    }
                    2 -> fragment.binding.fab.visibility = View.VISIBLE
                    0 -> fragment.binding.fab.visibility = View.GONE
                }
            }
            else -> {
                // This branch serves every mode not listed above. The request flag is cleared
                // after the dialog is shown.
                if (value as Boolean) {
                    // A new dialog is made on each request under the tag add_poi_dialog.
                    AddPoiDialog().show(fragment.parentFragmentManager, "add_poi_dialog")
                    with(fragment.navigatorViewModel){ poiRequest.value = false }
                }
            }
        }
    }
}
