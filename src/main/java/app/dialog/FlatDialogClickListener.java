/*
 * Handles a click on a FlatDialog button for one of three map screens, picked by the kind code
 * given to the constructor. Kind 0 is the map fragment, kind 1 is the navigator fragment, and any
 * other value is the second map fragment. Each branch writes 10 as the rate counter into that
 * screen's view model settings, then dismisses the dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.view.View;

import com.quavevex.zomboidmaps.screen.MapFragment;
import com.quavevex.zomboidmaps.screen.NavigatorFragment;
import com.quavevex.zomboidmaps.screen.PZFan2MapFragment;

import app.viewmodel.MapViewModel;
import app.viewmodel.MapViewModel2;
import app.viewmodel.NavigatorViewModel;
import flatdialog.FlatDialog;
import kotlin.jvm.internal.Intrinsics;

/**
 * One class serves all three screens, so the stored fragment must be the type its kind selects.
 * Each branch casts it, and a mismatch throws ClassCastException.
 */
public final class FlatDialogClickListener implements View.OnClickListener {
    public final int kind;
    public final androidx.fragment.app.Fragment fragment;
    public final FlatDialog dialog;

    @Override
    public final void onClick(View v) {
        int i = kind;
        Dialog flatDialog;
        switch (i) {
            case 0: {
                MapFragment mapFragment = (MapFragment) fragment;
                flatDialog = dialog;
                Intrinsics.checkNotNullParameter(mapFragment, "this$0");
                Intrinsics.checkNotNullParameter(flatDialog, "$flatDialog");
                MapViewModel viewModel = mapFragment.mapViewModel;
                // If the view model was never assigned, this throws before the dismiss, so the
                // dialog stays open.
                if (viewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mapViewModel");
                    throw null;
                }
                // All three branches write the same 10; NavigatorRateClickListener writes -1
                // instead.
                viewModel.settings.setRateCounter(10);
                flatDialog.dismiss();
                break;
            }
            case 1: {
                NavigatorFragment navigatorFragment = (NavigatorFragment) fragment;
                flatDialog = dialog;
                Intrinsics.checkNotNullParameter(navigatorFragment, "this$0");
                Intrinsics.checkNotNullParameter(flatDialog, "$flatDialog");
                NavigatorViewModel viewModel = navigatorFragment.viewModel;
                if (viewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("navigatorViewModel");
                    throw null;
                }
                viewModel.settings.setRateCounter(10);
                flatDialog.dismiss();
                break;
            }
            default: {
                PZFan2MapFragment pzFragment = (PZFan2MapFragment) fragment;
                flatDialog = dialog;
                Intrinsics.checkNotNullParameter(pzFragment, "this$0");
                Intrinsics.checkNotNullParameter(flatDialog, "$flatDialog");
                MapViewModel2 viewModel = pzFragment.mapViewModel;
                if (viewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mapViewModel");
                    throw null;
                }
                // The second map view model keeps its settings in prefs rather than settings, but
                // the counter call is the same.
                viewModel.prefs.setRateCounter(10);
                flatDialog.dismiss();
                break;
            }
        }
    }

    /**
     * The dialog is kept so that the click closes the same dialog its button belongs to.
     */
    public FlatDialogClickListener(androidx.fragment.app.Fragment fragment, FlatDialog flatDialog, int i) {
        kind = i;
        this.fragment = fragment;
        dialog = flatDialog;
    }
}
