/*
 * Handles the buttons of the fan-map screen's rate dialog, with action choosing which. Action 0
 * stores 0x0f through prefs.setAppOpens and dismisses. Action 1 opens the store listing, falling
 * back from the market: URI to an https page, then calls prefsAppOpens(-1) and dismisses. Any
 * other action only calls prefsAppOpens(-1) and dismisses. Each path needs mapViewModel assigned,
 * or it throws, in action 1 after the activity launch.
 */
package app.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.quavevex.zomboidmaps.screen.PZFanMapFragment;

import app.viewmodel.PZFanMapViewModel;
import flatdialog.FlatDialog;
import kotlin.jvm.internal.Intrinsics;

public final class PZFanRateAppListener implements View.OnClickListener {

    public final PZFanMapFragment fragment;
    public final FlatDialog flatDialog;
    public final int action;

    public PZFanRateAppListener(final PZFanMapFragment fragment, final FlatDialog dialog, final int action){
        this.action = action;
        this.fragment = fragment;
        this.flatDialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        Dialog dialog;
        final PZFanMapViewModel viewModel;
        switch (action) {
            case 0:
                // FlatDialog is cast to Dialog for dismiss, as in each branch here.
                dialog = (Dialog)flatDialog;
                viewModel = fragment.mapViewModel;
                if (viewModel != null) {
                    // Unlike the other actions, this writes the fixed value 15 through setAppOpens
                    // instead of calling prefsAppOpens(-1).
                    viewModel.prefs.setAppOpens(0x0f);
                    dialog.dismiss();
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("mapViewModel");
                    throw null;
                }
                break;
            case 1:
                dialog = (Dialog)flatDialog;
                try {
                    fragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.quavevex.zomboidmaps")));
                } catch (ActivityNotFoundException ex) {
                    // If the https fallback also has no handler, its exception propagates, and the
                    // prefs call and dismiss are skipped.
                    fragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.quavevex.zomboidmaps")));
                }

                viewModel = fragment.mapViewModel;
                if (viewModel != null) {
                    viewModel.prefs.prefsAppOpens(-1);
                    dialog.dismiss();
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("mapViewModel");
                    throw null;
                }
                break;
            default:
                dialog = (Dialog)flatDialog;
                viewModel = fragment.mapViewModel;
                if (viewModel != null) {
                    viewModel.prefs.prefsAppOpens(-1);
                    dialog.dismiss();
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("mapViewModel");
                    throw null;
                }
                break;
        }
    }
}
