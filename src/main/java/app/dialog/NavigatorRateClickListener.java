package app.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.quavevex.zomboidmaps.screen.NavigatorFragment;

import app.viewmodel.NavigatorViewModel;

/**
 * Kind 0 opens the store listing and then dismisses; any other kind only dismisses. Both write -1
 * to the rate counter.
 */
public final class NavigatorRateClickListener implements View.OnClickListener {
    public final int kind;
    public final NavigatorFragment fragment;
    public final e3.a_2 dialog;

    @Override
    public final void onClick(View v) {
        int i = kind;
        Dialog flatDialog;
        switch (i) {
            case 0: {
                NavigatorFragment navigatorFragment = fragment;
                flatDialog = dialog;
                int companion = NavigatorFragment.Companion;
                d4.e_2.e(navigatorFragment, "this$0");
                d4.e_2.e(flatDialog, "$flatDialog");
                // opens the store page, falling back to the web listing
                try {
                    navigatorFragment.e0(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.example.mapviewer")));
                } catch (ActivityNotFoundException e) {
                    navigatorFragment.e0(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.example.mapviewer")));
                }
                NavigatorViewModel viewModel = navigatorFragment.viewModel;
                if (viewModel == null) {
                    d4.e_2.m("navigatorViewModel");
                    throw null;
                }
                // -1 here, versus 10 written by FlatDialogClickListener.
                viewModel.settings.setRateCounter(-1);
                flatDialog.dismiss();
                break;
            }
            default: {
                NavigatorFragment navigatorFragment = fragment;
                flatDialog = dialog;
                int companion = NavigatorFragment.Companion;
                d4.e_2.e(navigatorFragment, "this$0");
                d4.e_2.e(flatDialog, "$flatDialog");
                NavigatorViewModel viewModel2 = navigatorFragment.viewModel;
                if (viewModel2 == null) {
                    d4.e_2.m("navigatorViewModel");
                    throw null;
                }
                viewModel2.settings.setRateCounter(-1);
                flatDialog.dismiss();
                break;
            }
        }
    }

    public NavigatorRateClickListener(NavigatorFragment navigatorFragment, e3.a_2 flatDialog, int i) {
        kind = i;
        fragment = navigatorFragment;
        dialog = flatDialog;
    }
}
