/*
 * Handles a tap in a list dialog of the second map screen, with the tapped index in which and the
 * kind code picking the action. Kind 0 starts deleting stored points of interest on the IO
 * dispatcher, kind 1 toggles one extra layer, and any other kind switches the map style. Layer and
 * style changes are saved in prefs and sent to the page as javascript: strings on mapUrl.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.quavevex.zomboidmaps.screen.PZFan2MapFragment;

import kotlinx.coroutines.Dispatchers;

import io.CoroutineUtils;

import app.poi.PoiConstants;
import app.viewmodel.DeleteMapPoisJob;
import app.viewmodel.MapViewModel2;
import androidx.lifecycle.MutableLiveData;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class PZFan2DialogClickListener implements DialogInterface.OnClickListener {
        public final int kind;
        public final PZFan2MapFragment fragment;

        @Override
        public final void onClick(DialogInterface dialogInterface, int which) {
            switch (kind) {
                case 0 : {
                    PZFan2MapFragment pzFragment = this.fragment;
                    MapViewModel2 viewModel = pzFragment.mapViewModel;
                    if (viewModel == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mapViewModel");
                        throw null;
                    }
                    Context context = pzFragment.requireContext();
                    // The context is read before launch and handed to the job with the view model.
                    // onClick returns without waiting for the job.
                    CoroutineUtils.launch(CoroutineUtils.createScope(Dispatchers.getIO()), null, 0, new DeleteMapPoisJob(context, viewModel), 3);
                    break;
                }
                case 1 : {
                    PZFan2MapFragment pzFragment = this.fragment;
                    MapViewModel2 viewModel = pzFragment.mapViewModel;
                    if (viewModel == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mapViewModel");
                        throw null;
                    }
                    // which picks both the element id, among the extra names of the selected map,
                    // and the bit 2^which in layerFlags.
                    String overlayKey = PoiConstants.extraNames[viewModel.selectedMap][which];
                    // A set bit is cleared by the XOR, otherwise the OR sets it. For which = 0 and
                    // flags 3, bit 1 is set and the flags become 2.
                    if ((((int) Math.pow(2.0d, which)) & viewModel.layerFlags) != 0) {
                        viewModel.layerFlags ^= (int) Math.pow(2.0d, which);
                    } else {
                        viewModel.layerFlags = (int) Math.pow(2.0d, which) | viewModel.layerFlags;
                    }

                    // The mask is stored in prefs before the page is told to click the layer's
                    // element.
                    viewModel.prefs.setLayerFlags(viewModel.layerFlags);
                    MutableLiveData<String> mapUrl = viewModel.mapUrl;
                    mapUrl.setValue(StringsKt.trimIndent("\n                    javascript:\n                       "
                            + StringsKt.trimIndent("\n                       document.getElementById(\"" + overlayKey
                            + "\").click();\n                      \n        ") + "\n                "));
                    break;
                }
                default: {
                    PZFan2MapFragment pzFragment = fragment;
                    MapViewModel2 viewModel = pzFragment.mapViewModel;
                    if (viewModel == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mapViewModel");
                        throw null;
                    }
                    // The tapped index is the style number. It is saved in the view model and in
                    // prefs, then passed to setLayer on the page.
                    viewModel.layerStyle = which;
                    viewModel.prefs.setLayerStyle(which);
                    viewModel.mapUrl.setValue(StringsKt.trimIndent(new StringBuilder("\n                    javascript:\n                       ")
                            .append(StringsKt.trimIndent("\n            this.setLayer(" + viewModel.layerStyle + ");\n        "))
                            .append("\n                ").toString()));
                    break;
                }
            }
        }

        public PZFan2DialogClickListener(PZFan2MapFragment fragment, int i) {
            kind = i;
            this.fragment = fragment;
        }
    }
