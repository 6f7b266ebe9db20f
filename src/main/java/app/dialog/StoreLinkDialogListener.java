/*
 * Handles the two buttons of a rating prompt on the second map screen. Mode 0 opens the app's
 * store listing, using the store app if one accepts the market link and a browser page otherwise;
 * any other mode opens nothing. Both modes then write -1 to the stored rate counter and dismiss
 * the dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.quavevex.zomboidmaps.screen.PZFan2MapFragment;
import app.viewmodel.MapViewModel2;
import flatdialog.FlatDialog;
import kotlin.jvm.internal.Intrinsics;

public final class StoreLinkDialogListener implements View.OnClickListener {
    public final int mode;
    public final FlatDialog dialog;
    public final PZFan2MapFragment fragment;

    public StoreLinkDialogListener(PZFan2MapFragment pZFan2MapFragment, FlatDialog flatDialog, int n) {
        this.mode = n;
        this.fragment = pZFan2MapFragment;
        this.dialog = flatDialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                PZFan2MapFragment fragment = this.fragment;
                Dialog dialog = this.dialog;
                // Prefer the store app, fall back to the web page
                try {
                    fragment.startActivity(new Intent("android.intent.action.VIEW",
                            Uri.parse("market://details?id=com.quavevex.zomboidmaps")));
                }
                catch (ActivityNotFoundException activityNotFoundException) {
                    // An ActivityNotFoundException from this second intent is not caught here. The
                    // counter write and dismiss below therefore run only when one of the two
                    // intents starts.
                    fragment.startActivity(new Intent("android.intent.action.VIEW",
                            Uri.parse("https://play.google.com/store/apps/details?id=com.quavevex.zomboidmaps")));
                }
                MapViewModel2 viewModel = fragment.mapViewModel;
                if (viewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mapViewModel");
                    throw null;
                }
                // Both buttons write the same -1, whether or not the listing was opened.
                viewModel.prefs.setRateCounter(-1);
                dialog.dismiss();
                return;
            }
            default: {
                PZFan2MapFragment fragment = this.fragment;
                Dialog dialog = this.dialog;
                MapViewModel2 viewModel = fragment.mapViewModel;
                if (viewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mapViewModel");
                    throw null;
                }
                viewModel.prefs.setRateCounter(-1);
                dialog.dismiss();
                return;
            }
        }
    }
}
