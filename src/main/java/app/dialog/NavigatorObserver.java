package app.dialog;

import androidx.appcompat.app.AlertController;

import com.leinardi.android.speeddial.SpeedDialView;
import com.quavevex.zomboidmaps.R;
import com.quavevex.zomboidmaps.screen.NavigatorFragment;

import im.delight.android.webview.AdvancedWebView;

import io.FragmentNavigatorBinding;

import app.activity.MapActivity;
import app.poi.MapPoiTableModel;
import app.viewmodel.NavigatorViewModel;

/**
 * Shared observer for NavigatorFragment. Kind 0 handles loaded, 1 the POI dialog, 2 the cache
 * clear, 3 the override action, 4 web view enabling, and any other value a URL.
 */
public final class NavigatorObserver implements androidx.lifecycle.s_2 {
    public final int kind;
    public final NavigatorFragment fragment;

    @Override
    public final void b(Object o) {
        int i = kind;
        Boolean bool;
        switch (i) {
            case 0: {
                NavigatorFragment navigatorFragment = fragment;
                bool = (Boolean) o;
                int companion = NavigatorFragment.Companion;
                d4.e_2.e(navigatorFragment, "this$0");
                d4.e_2.d(bool, "it");
                if (bool.booleanValue()) {
                    ((MapActivity) navigatorFragment.U()).onLoaded();
                    NavigatorViewModel viewModel = navigatorFragment.viewModel;
                    if (viewModel == null) {
                        d4.e_2.m("navigatorViewModel");
                        throw null;
                    }
                    viewModel.loadingDone.j(Boolean.FALSE);
                }
                break;
            }
            case 1: {
                NavigatorFragment navigatorFragment = fragment;
                m5.d pair = (m5.d) o;
                int companion = NavigatorFragment.Companion;
                d4.e_2.e(navigatorFragment, "this$0");
                // A null value or a null second part does nothing. Field e is read as the overlay
                // id String and f as the MapPoiTableModel.
                if (pair != null) {
                    Object second = pair.f;
                    if (second != null) {
                        String overlayId = (String) pair.e;
                        MapPoiTableModel mapPoiTableModel = (MapPoiTableModel) second;
                        androidx.appcompat.app.d.a_2 builder = new androidx.appcompat.app.d.a_2(navigatorFragment.W());
                        String title;
                        // Empty title or description falls back to resource strings. A null title
                        // or description throws on length().
                        if (mapPoiTableModel.title.length() > 0) {
                            title = mapPoiTableModel.title;
                        } else {
                            title = navigatorFragment.s(R.string.empty_title);
                            d4.e_2.d(title, "getString(R.string.empty_title)");
                        }

                        String description;
                        if (mapPoiTableModel.description.length() > 0) {
                            description = mapPoiTableModel.description;
                        } else {
                            description = navigatorFragment.s(R.string.empty_description);
                            d4.e_2.d(description, "getString(R.string.empty_description)");
                        }

                        AlertController.b_2 alertParams = builder.a;
                        alertParams.d = title;
                        alertParams.f = description;
                        builder.e(NoOpDialogListener.navigatorNoOp);
                        // Delete is handled by PoiDeleteClickListener with kind 1, given the POI
                        // and its overlay id.
                        builder.d(R.string.delete, new PoiDeleteClickListener(navigatorFragment, mapPoiTableModel, overlayId, 1));
                        builder.a().show();
                        NavigatorViewModel viewModel2 = navigatorFragment.viewModel;
                        if (viewModel2 == null) {
                            d4.e_2.m("navigatorViewModel");
                            throw null;
                        }
                        // mapOptionsLive gets null after the dialog opens, and a null value takes
                        // the early skip above.
                        viewModel2.mapOptionsLive.j(null);
                    }
                }
                break;
            }
            case 2: {
                NavigatorFragment navigatorFragment = fragment;
                bool = (Boolean) o;
                int companion = NavigatorFragment.Companion;
                d4.e_2.e(navigatorFragment, "this$0");
                d4.e_2.d(bool, "it");
                if (bool.booleanValue()) {
                    FragmentNavigatorBinding navigatorBinding = navigatorFragment.binding;
                    d4.e_2.b(navigatorBinding);
                    ((AdvancedWebView) navigatorBinding.webView).clearCache(true);
                    NavigatorViewModel viewModel3 = navigatorFragment.viewModel;
                    if (viewModel3 == null) {
                        d4.e_2.m("navigatorViewModel");
                        throw null;
                    }
                    viewModel3.cacheCleared.j(Boolean.FALSE);
                }
                break;
            }
            case 3: {
                NavigatorFragment navigatorFragment = fragment;
                bool = (Boolean) o;
                int companion = NavigatorFragment.Companion;
                d4.e_2.e(navigatorFragment, "this$0");
                d4.e_2.d(bool, "it");
                if (bool.booleanValue()) {
                    FragmentNavigatorBinding navigatorBinding4 = navigatorFragment.binding;
                    d4.e_2.b(navigatorBinding4);
                    SpeedDialView speedDialView = (SpeedDialView) navigatorBinding4.speedDial;
                    com.leinardi.android.speeddial.b_2.b_3 overrideFab = new com.leinardi.android.speeddial.b_2.b_3(R.id.override_button,
                            R.drawable.ic_action_override);
                    overrideFab.f = R.string.overlay_text;
                    // True adds the override action at position 5 of the speed dial; false takes
                    // the other branch.
                    speedDialView.b(new com.leinardi.android.speeddial.b_2(overrideFab), 5, true);
                } else {
                    FragmentNavigatorBinding navigatorBinding5 = navigatorFragment.binding;
                    d4.e_2.b(navigatorBinding5);
                    ((SpeedDialView) navigatorBinding5.speedDial).g();
                }
                break;
            }
            case 4: {
                NavigatorFragment navigatorFragment = fragment;
                bool = (Boolean) o;
                int companion = NavigatorFragment.Companion;
                d4.e_2.e(navigatorFragment, "this$0");
                FragmentNavigatorBinding navigatorBinding6 = navigatorFragment.binding;
                d4.e_2.b(navigatorBinding6);
                ((AdvancedWebView) navigatorBinding6.webView).setEnabled(!bool);
                break;
            }
            default: {
                NavigatorFragment navigatorFragment = fragment;
                String url = (String) o;
                int companion = NavigatorFragment.Companion;
                d4.e_2.e(navigatorFragment, "this$0");
                FragmentNavigatorBinding navigatorBinding7 = navigatorFragment.binding;
                d4.e_2.b(navigatorBinding7);
                // A URL equal to the page already loaded is reloaded; any other URL is loaded
                // fresh.
                if (d4.e_2.a(url, ((AdvancedWebView) navigatorBinding7.webView).getUrl())) {
                    FragmentNavigatorBinding navigatorBinding8 = navigatorFragment.binding;
                    d4.e_2.b(navigatorBinding8);
                    ((AdvancedWebView) navigatorBinding8.webView).reload();
                } else {
                    FragmentNavigatorBinding navigatorBinding9 = navigatorFragment.binding;
                    d4.e_2.b(navigatorBinding9);
                    ((AdvancedWebView) navigatorBinding9.webView).loadUrl(url);
                }
                break;
            }
        }
    }

    public NavigatorObserver(NavigatorFragment navigatorFragment, int i) {
        kind = i;
        fragment = navigatorFragment;
    }
}
