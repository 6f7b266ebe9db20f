/*
 * Handles the two buttons of the map screen's rate-the-app dialog. Kind 0 opens the store listing,
 * trying the market: URI and falling back to an https page when no activity handles it. Any other
 * kind only declines. Both paths then call prefs.prefsAppOpens(-1) and dismiss the dialog, so
 * accepting and declining leave the same stored state.
 */
package app.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.quavevex.zomboidmaps.screen.MapFragment;

import app.viewmodel.MapViewModel;
import flatdialog.FlatDialog;
import kotlin.jvm.internal.Intrinsics;

public final class MapRateAppListener implements View.OnClickListener {

    public final MapFragment mapFragment;
    public final FlatDialog flatDialog;
    public final int kind;

    public MapRateAppListener(final MapFragment fragment, final FlatDialog dialog, final int kind) {
        this.kind = kind;
        this.mapFragment = fragment;
        this.flatDialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        MapFragment mapFragment;
        Dialog flatDialog;
        MapViewModel viewModel;
        switch (kind) {
            case 0:
                mapFragment = this.mapFragment;
                // FlatDialog is cast to Dialog to reach dismiss, so it must be a Dialog subtype or
                // this throws.
                final Dialog dialog = (Dialog) this.flatDialog;
                try {
                    mapFragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.quavevex.zomboidmaps")));
                } catch (ActivityNotFoundException ex) {
                    // If the fallback also finds no handler, its ActivityNotFoundException
                    // propagates, and the prefs update and dismiss below are skipped.
                    mapFragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.quavevex.zomboidmaps")));
                }

                // The view model is checked only after the store launch. A missing view model
                // therefore throws after the activity has already started, and the dialog stays
                // open.
                viewModel = mapFragment.mapViewModel;
                if (viewModel != null) {
                    viewModel.prefs.prefsAppOpens(-1);
                    dialog.dismiss();
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("mapViewModel");
                    throw null;
                }
                break;
            default:
                mapFragment = this.mapFragment;
                flatDialog = (Dialog) this.flatDialog;
                viewModel = mapFragment.mapViewModel;
                if (viewModel != null) {
                    viewModel.prefs.prefsAppOpens(-1);
                    flatDialog.dismiss();
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("mapViewModel");
                    throw null;
                }
                break;
        }
    }
}
