/*
 * Reacts to navigator view model LiveData changes, with one class serving six observers picked by
 * the kind code. Kind 0 reports a map change to the activity, and kind 1 shows a details dialog
 * for a selected point of interest with a delete option. Kind 2 clears the web view cache, and
 * kind 3 adds or removes an overlay button on the speed dial. Kind 4 enables or disables the web
 * view, and any other kind loads or reloads a URL. Kinds 0 and 2 set their flag back to false
 * after acting on true.
 */
package app.dialog;

import androidx.appcompat.app.AlertDialog;

import com.leinardi.android.speeddial.SpeedDialActionItem;
import com.leinardi.android.speeddial.SpeedDialView;
import com.quavevex.zomboidmaps.R;
import com.quavevex.zomboidmaps.screen.NavigatorFragment;

import im.delight.android.webview.AdvancedWebView;

import io.FragmentNavigatorBinding;

import com.quavevex.zomboidmaps.MainActivity;
import app.poi.MapPoiTableModel;
import app.viewmodel.NavigatorViewModel;
import kotlin.jvm.internal.Intrinsics;

/**
 * Each branch casts the incoming value to the type it expects: a Boolean, a Pair for kind 1, or a
 * String for the last branch.
 */
public final class NavigatorObserver implements androidx.lifecycle.Observer<Object> {
    public final int kind;
    public final NavigatorFragment fragment;

    @Override
    public final void onChanged(Object o) {
        int i = kind;
        Boolean bool;
        switch (i) {
            case 0: {
                NavigatorFragment navigatorFragment = fragment;
                bool = (Boolean) o;
                Intrinsics.checkNotNullParameter(navigatorFragment, "this$0");
                Intrinsics.checkNotNullExpressionValue(bool, "it");
                // On true, the host activity is told the map changed. The host must be
                // MainActivity, or the cast throws.
                if (bool.booleanValue()) {
                    ((MainActivity) navigatorFragment.requireActivity()).onMapChanged();
                    NavigatorViewModel viewModel = navigatorFragment.viewModel;
                    if (viewModel == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("navigatorViewModel");
                        throw null;
                    }
                    // Resetting statusText to false means a fresh true is needed before the
                    // activity is told again.
                    viewModel.statusText.setValue(Boolean.FALSE);
                }
                break;
            }
            case 1: {
                NavigatorFragment navigatorFragment = fragment;
                kotlin.Pair pair = (kotlin.Pair) o;
                Intrinsics.checkNotNullParameter(navigatorFragment, "this$0");
                // Both the pair and its second item must be present. The first item is the point's
                // overlay id, which is handed to the delete listener.
                if (pair != null) {
                    Object second = pair.getSecond();
                    if (second != null) {
                        String overlayId = (String) pair.getFirst();
                        MapPoiTableModel mapPoiTableModel = (MapPoiTableModel) second;
                        AlertDialog.Builder builder = new AlertDialog.Builder(navigatorFragment.requireContext());
                        String title;
                        // An empty title or description is replaced by a string resource, so an
                        // empty field shows placeholder text instead.
                        if (mapPoiTableModel.title.length() > 0) {
                            title = mapPoiTableModel.title;
                        } else {
                            title = navigatorFragment.getString(R.string.empty_title);
                            Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.empty_title)");
                        }

                        String description;
                        if (mapPoiTableModel.description.length() > 0) {
                            description = mapPoiTableModel.description;
                        } else {
                            description = navigatorFragment.getString(R.string.empty_description);
                            Intrinsics.checkNotNullExpressionValue(description, "getString(R.string.empty_description)");
                        }

                        builder.setTitle(title);
                        builder.setMessage(description);
                        // OK only closes the dialog. Delete passes the point, its overlay id and
                        // kind 1 to PoiDeleteClickListener.
                        builder.setPositiveButton(R.string.ok, NoOpDialogListener.navigatorNoOp);
                        builder.setNegativeButton(R.string.delete, new PoiDeleteClickListener(navigatorFragment, mapPoiTableModel, overlayId, 1));
                        builder.create().show();
                        NavigatorViewModel viewModel2 = navigatorFragment.viewModel;
                        if (viewModel2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("navigatorViewModel");
                            throw null;
                        }
                        // selectedPoi gets null after the dialog opens, and a null value takes
                        // the early skip above.
                        viewModel2.selectedPoi.setValue(null);
                    }
                }
                break;
            }
            case 2: {
                NavigatorFragment navigatorFragment = fragment;
                bool = (Boolean) o;
                Intrinsics.checkNotNullParameter(navigatorFragment, "this$0");
                Intrinsics.checkNotNullExpressionValue(bool, "it");
                if (bool.booleanValue()) {
                    FragmentNavigatorBinding navigatorBinding = navigatorFragment.binding;
                    Intrinsics.checkNotNull(navigatorBinding);
                    ((AdvancedWebView) navigatorBinding.webView).clearCache(true);
                    NavigatorViewModel viewModel3 = navigatorFragment.viewModel;
                    if (viewModel3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("navigatorViewModel");
                        throw null;
                    }
                    // Resetting urlFragment means the cache is cleared once for each true posted.
                    viewModel3.urlFragment.setValue(Boolean.FALSE);
                }
                break;
            }
            case 3: {
                NavigatorFragment navigatorFragment = fragment;
                bool = (Boolean) o;
                Intrinsics.checkNotNullParameter(navigatorFragment, "this$0");
                Intrinsics.checkNotNullExpressionValue(bool, "it");
                if (bool.booleanValue()) {
                    FragmentNavigatorBinding navigatorBinding4 = navigatorFragment.binding;
                    Intrinsics.checkNotNull(navigatorBinding4);
                    SpeedDialView speedDialView = (SpeedDialView) navigatorBinding4.speedDial;
                    // True adds an action with the override id, icon and overlay label at position
                    // 5, animated; false removes it by the same id.
                    SpeedDialActionItem.Builder overrideFab = new SpeedDialActionItem.Builder(R.id.override_button,
                            R.drawable.ic_action_override);
                    overrideFab.setLabel(R.string.overlay_text);
                    speedDialView.addActionItem(overrideFab.create(), 5, true);
                } else {
                    FragmentNavigatorBinding navigatorBinding5 = navigatorFragment.binding;
                    Intrinsics.checkNotNull(navigatorBinding5);
                    ((SpeedDialView) navigatorBinding5.speedDial).removeActionItemById(R.id.override_button);
                }
                break;
            }
            case 4: {
                NavigatorFragment navigatorFragment = fragment;
                bool = (Boolean) o;
                Intrinsics.checkNotNullParameter(navigatorFragment, "this$0");
                FragmentNavigatorBinding navigatorBinding6 = navigatorFragment.binding;
                Intrinsics.checkNotNull(navigatorBinding6);
                ((AdvancedWebView) navigatorBinding6.webView).setEnabled(!bool);
                break;
            }
            default: {
                NavigatorFragment navigatorFragment = fragment;
                String url = (String) o;
                Intrinsics.checkNotNullParameter(navigatorFragment, "this$0");
                FragmentNavigatorBinding navigatorBinding7 = navigatorFragment.binding;
                Intrinsics.checkNotNull(navigatorBinding7);
                // If the web view already shows this URL it is reloaded; any other value is loaded
                // as a new URL.
                if (Intrinsics.areEqual(url, ((AdvancedWebView) navigatorBinding7.webView).getUrl())) {
                    FragmentNavigatorBinding navigatorBinding8 = navigatorFragment.binding;
                    Intrinsics.checkNotNull(navigatorBinding8);
                    ((AdvancedWebView) navigatorBinding8.webView).reload();
                } else {
                    FragmentNavigatorBinding navigatorBinding9 = navigatorFragment.binding;
                    Intrinsics.checkNotNull(navigatorBinding9);
                    ((AdvancedWebView) navigatorBinding9.webView).loadUrl(url);
                }
                break;
            }
        }
    }

    /**
     * Values 0 to 4 have their own branches, and every other kind shares the URL branch.
     */
    public NavigatorObserver(NavigatorFragment navigatorFragment, int i) {
        kind = i;
        fragment = navigatorFragment;
    }
}
