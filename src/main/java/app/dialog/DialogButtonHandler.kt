/*
 * Handles a click on a button of a FlatDialog prompt shown over PZFanMapFragment, with the
 * constructor's mode choosing the action. Mode 0 opens the settings screen, mode 1 only closes,
 * and both store a prompt state of -1. Any other mode stores a prompt countdown of 10. Every
 * branch dismisses the dialog last.
 */
package app.dialog

import android.view.View
import flatdialog.FlatDialog
import com.quavevex.zomboidmaps.MainActivity
import com.quavevex.zomboidmaps.R
import com.quavevex.zomboidmaps.screen.PZFanMapFragment

class DialogButtonHandler(private val fragment: PZFanMapFragment, private val dialog: FlatDialog, private val mode: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (mode) {
            0 ->
                with(fragment) {
                    (activity as MainActivity).navController()
                        .navigate(R.id.action_pzFanMapFragment_to_settingsFragment, null)
                    mapViewModel.prefs.setPromptState(-1)
                    dialog.dismiss()
                }
            1 ->
                with(fragment) {
                    mapViewModel.prefs.setPromptState(-1)
                    dialog.dismiss()
                }
            else ->
            with(fragment) {
                mapViewModel.prefs.setPromptCountdown(10)
                dialog.dismiss()
            }
        }
    }
}
