package app.dialog;

import android.app.Dialog;
import android.view.View;

import com.quavevex.zomboidmaps.screen.MapFragment;
import com.quavevex.zomboidmaps.screen.NavigatorFragment;
import com.quavevex.zomboidmaps.screen.PZFan2MapFragment;

import app.viewmodel.MapViewModel;
import app.viewmodel.MapViewModel2;
import app.viewmodel.NavigatorViewModel;

/**
 * Shared click handler for three fragment types; kind picks the cast: 0 is MapFragment, 1 is
 * NavigatorFragment, any other value is PZFan2MapFragment. A kind that does not match the stored
 * fragment's class throws ClassCastException.
 */
public final class FlatDialogClickListener implements View.OnClickListener {
    public final int kind;
    public final androidx.fragment.app.n fragment;
    public final e3.a_2 dialog;

    @Override
    public final void onClick(View v) {
        int i = kind;
        Dialog flatDialog;
        switch (i) {
            case 0: {
                MapFragment mapFragment = (MapFragment) fragment;
                flatDialog = dialog;
                int companion = MapFragment.Companion;
                d4.e_2.e(mapFragment, "this$0");
                d4.e_2.e(flatDialog, "$flatDialog");
                MapViewModel viewModel = mapFragment.mapViewModel;
                // With no view model the click ends in an exception, so the counter is not written
                // and the dialog stays open.
                if (viewModel == null) {
                    d4.e_2.m("mapViewModel");
                    throw null;
                }
                // Writes 10 to the rate counter; NavigatorRateClickListener writes -1 instead.
                viewModel.settings.setRateCounter(10);
                flatDialog.dismiss();
                break;
            }
            case 1: {
                NavigatorFragment navigatorFragment = (NavigatorFragment) fragment;
                flatDialog = dialog;
                int companion = NavigatorFragment.Companion;
                d4.e_2.e(navigatorFragment, "this$0");
                d4.e_2.e(flatDialog, "$flatDialog");
                NavigatorViewModel viewModel = navigatorFragment.viewModel;
                if (viewModel == null) {
                    d4.e_2.m("navigatorViewModel");
                    throw null;
                }
                viewModel.settings.setRateCounter(10);
                flatDialog.dismiss();
                break;
            }
            default: {
                PZFan2MapFragment pzFragment = (PZFan2MapFragment) fragment;
                flatDialog = dialog;
                int companion = PZFan2MapFragment.Companion;
                d4.e_2.e(pzFragment, "this$0");
                d4.e_2.e(flatDialog, "$flatDialog");
                MapViewModel2 viewModel = pzFragment.mapViewModel;
                if (viewModel == null) {
                    d4.e_2.m("mapViewModel");
                    throw null;
                }
                // This fragment's view model keeps the counter in prefs, not settings.
                viewModel.prefs.setRateCounter(10);
                flatDialog.dismiss();
                break;
            }
        }
    }

    public FlatDialogClickListener(androidx.fragment.app.n fragment, e3.a_2 flatDialog, int i) {
        kind = i;
        this.fragment = fragment;
        dialog = flatDialog;
    }
}
