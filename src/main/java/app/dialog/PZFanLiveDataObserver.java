/*
 * Reacts to LiveData emissions for the fan-map screen, with kind fixing how the untyped value is
 * cast and used. The Boolean kinds clear the WebView cache, add or remove the speed-dial overlay
 * action, or notify MainActivity of a map change. The String kind loads or reloads a URL. The
 * default kind takes a pair of overlay id and POI and shows a confirm-delete dialog wired to
 * PoiDeleteClickListener. After handling, one-shot events are reset to FALSE or null so the same
 * value does not act twice.
 */
package app.dialog;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;

import com.leinardi.android.speeddial.SpeedDialActionItem;
import com.leinardi.android.speeddial.SpeedDialView;
import com.quavevex.zomboidmaps.R;
import com.quavevex.zomboidmaps.screen.PZFanMapFragment;

import im.delight.android.webview.AdvancedWebView;

import io.MapFragmentBinding;
import com.quavevex.zomboidmaps.MainActivity;
import app.poi.MapPoiTableModel;
import app.viewmodel.PZFanMapViewModel;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

public final class PZFanLiveDataObserver implements Observer<Object> {
    public final PZFanMapFragment fragment;
    /**
     * Must match the LiveData being observed: 0, 1 and 3 expect Boolean, 2 a String, and anything
     * else a Pair. A different type fails the cast.
     */
    public final int kind;

    public PZFanLiveDataObserver(final PZFanMapFragment fragment, final int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object it) {
        PZFanMapViewModel viewModel;
        MapPoiTableModel poi;
        switch (kind) {
            case 0:
                Boolean active = (Boolean) it;
                // Unboxing a null Boolean throws NullPointerException, so the Boolean sources must
                // emit non-null values.
                if (active) {
                    MapFragmentBinding binding = fragment.binding;
                    // checkNotNull throws NullPointerException if binding is null when the event
                    // arrives.
                    Intrinsics.checkNotNull(binding);
                    ((AdvancedWebView) binding.webView).clearCache(true);
                    viewModel = fragment.mapViewModel;
                    if (viewModel != null) {
                        // Resetting to FALSE makes a later re-delivery of the latest value, such
                        // as on re-subscription, a no-op.
                        viewModel.clearCacheEvent.setValue(Boolean.FALSE);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("mapViewModel");
                        throw null;
                    }
                }
                break;
            case 1:
                active = (Boolean) it;
                if (active) {
                    MapFragmentBinding binding = fragment.binding;
                    Intrinsics.checkNotNull(binding);
                    SpeedDialView spV = (SpeedDialView) binding.speedDialView;
                    SpeedDialActionItem.Builder sdBuilder = new SpeedDialActionItem.Builder(R.id.override_button, R.drawable.ic_action_override);
                    sdBuilder.setLabel(R.string.overlay_text);
                    // Inserts the action at index 5 with animation. A false emission removes it by
                    // the same id.
                    spV.addActionItem(sdBuilder.create(), 5, true);
                } else {
                    MapFragmentBinding binding = fragment.binding;
                    Intrinsics.checkNotNull(binding);
                    ((SpeedDialView) binding.speedDialView).removeActionItemById(R.id.override_button);
                }
                break;
            case 2:
                String url = (String) it;
                MapFragmentBinding pageBinding = fragment.binding;
                Intrinsics.checkNotNull(pageBinding);
                // When the emitted URL equals the page already shown, the page is reloaded instead
                // of passed to loadUrl again.
                if (Intrinsics.areEqual(url, ((AdvancedWebView) pageBinding.webView).getUrl())) {
                    MapFragmentBinding binding = fragment.binding;
                    Intrinsics.checkNotNull(binding);
                    ((AdvancedWebView) binding.webView).reload();
                } else {
                    MapFragmentBinding binding = fragment.binding;
                    Intrinsics.checkNotNull(binding);
                    ((AdvancedWebView) binding.webView).loadUrl(url);
                }
                break;
            case 3:
                active = (Boolean) it;
                if (active) {
                    ((MainActivity) fragment.requireActivity()).onMapChanged();
                    viewModel = fragment.mapViewModel;
                    if (viewModel != null) {
                        viewModel.activityRequest.setValue(Boolean.FALSE);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("mapViewModel");
                        throw null;
                    }
                }
                break;
            default:
                Pair selection = (Pair) it;
                // Null pairs and pairs without a POI are ignored. The reset of selectedPoi to null
                // below relies on this, so the reset does not open an empty dialog.
                if (selection != null) {
                    Object value = selection.getSecond();
                    if (value != null) {
                        String overlayId = (String) selection.getFirst();
                        poi = (MapPoiTableModel) value;
                        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireContext());
                        // An empty title or description is replaced by a placeholder string
                        // resource.
                        builder.setTitle(poi.title.length() > 0 ? poi.title : fragment.getString(R.string.empty_title));
                        builder.setMessage(poi.description.length() > 0 ? poi.description : fragment.getString(R.string.empty_description));
                        builder.setNegativeButton(android.R.string.cancel, NoOpDialogListener.pzFanNoOp);
                        // Kind 2 sends the deletion to the fan-map branch of
                        // PoiDeleteClickListener, which needs the POI's cachedMapId to be
                        // non-null.
                        builder.setPositiveButton(R.string.delete, new PoiDeleteClickListener(fragment, poi, overlayId, 2));

                        AlertDialog alert = builder.create();
                        alert.show();
                        viewModel = fragment.mapViewModel;
                        if (viewModel != null) {
                            // Cleared right after the dialog is shown so the same selection does
                            // not open it again. The dialog's listener keeps its own POI and
                            // overlay id.
                            viewModel.selectedPoi.setValue(null);
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("mapViewModel");
                            throw null;
                        }
                    }
                }
                break;
        }

    }
}
