/*
 * Handles the two buttons of the navigator's rating FlatDialog, picked by kind. Kind 0 opens the
 * app's store page first, and any other kind does nothing extra. Both then set the rate counter to
 * -1 and dismiss the dialog, unlike FlatDialogClickListener, which writes 10.
 */
package app.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.quavevex.zomboidmaps.screen.NavigatorFragment;
import flatdialog.FlatDialog;
import kotlin.jvm.internal.Intrinsics;

import app.viewmodel.NavigatorViewModel;

public final class NavigatorRateClickListener implements View.OnClickListener {
    public final int kind;
    public final NavigatorFragment fragment;
    public final FlatDialog dialog;

    @Override
    public final void onClick(View v) {
        int i = kind;
        Dialog flatDialog;
        switch (i) {
            case 0: {
                NavigatorFragment navigatorFragment = fragment;
                flatDialog = dialog;
                Intrinsics.checkNotNullParameter(navigatorFragment, "this$0");
                Intrinsics.checkNotNullParameter(flatDialog, "$flatDialog");
                // opens the store page, falling back to the web listing
                try {
                    // The market: scheme needs an installed store app. Without one, startActivity
                    // throws ActivityNotFoundException and the https listing is opened instead.
                    navigatorFragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.quavevex.zomboidmaps")));
                } catch (ActivityNotFoundException e) {
                    navigatorFragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.quavevex.zomboidmaps")));
                }
                NavigatorViewModel viewModel = navigatorFragment.viewModel;
                if (viewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("navigatorViewModel");
                    throw null;
                }
                // The counter is written after either link is started, so the dialog closes
                // whichever one was used.
                viewModel.settings.setRateCounter(-1);
                flatDialog.dismiss();
                break;
            }
            default: {
                NavigatorFragment navigatorFragment = fragment;
                flatDialog = dialog;
                Intrinsics.checkNotNullParameter(navigatorFragment, "this$0");
                Intrinsics.checkNotNullParameter(flatDialog, "$flatDialog");
                NavigatorViewModel viewModel2 = navigatorFragment.viewModel;
                if (viewModel2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("navigatorViewModel");
                    throw null;
                }
                // Declining writes the same -1 as rating, so both buttons leave the counter in the
                // same state.
                viewModel2.settings.setRateCounter(-1);
                flatDialog.dismiss();
                break;
            }
        }
    }

    /**
     * The fragment supplies the view model and starts the store activity; the dialog is the one
     * the button closes.
     */
    public NavigatorRateClickListener(NavigatorFragment navigatorFragment, FlatDialog flatDialog, int i) {
        kind = i;
        fragment = navigatorFragment;
        dialog = flatDialog;
    }
}
