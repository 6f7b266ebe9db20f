/*
 * Handles taps in two list dialogs of the first map screen, chosen by mode, using the tapped
 * position which as the key. Mode 0 toggles one overlay in the view model's layer bit flags, saves
 * the flags and sends a javascript URL that clicks that overlay's element in the page. Any other
 * mode stores and saves the tapped position as the layer style and sends a setLayer call.
 */
package app.dialog;

import android.content.DialogInterface;

import com.quavevex.zomboidmaps.screen.PZFanMapFragment;

import app.poi.PoiConstants;
import app.viewmodel.PZFanMapViewModel;

public final class OverlayDialogClickListener
implements DialogInterface.OnClickListener {
    public final PZFanMapFragment fragment;
    public final int mode;

    public OverlayDialogClickListener(PZFanMapFragment pZFanMapFragment, int n) {
        this.mode = n;
        this.fragment = pZFanMapFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.mode) {
            case 0: {
                PZFanMapFragment pZFanMapFragment = this.fragment;
                PZFanMapViewModel viewModel = pZFanMapFragment.mapViewModel;
                if (viewModel == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mapViewModel");
                    throw null;
                }
                // The overlay id comes from the current map's row of extraNames, indexed by the
                // tapped position.
                String overlayKey = PoiConstants.extraNames[viewModel.mapIndex][which];
                int flags = viewModel.layerFlags;
                double bit = which;
                // Toggle the overlay's bit in the flags
                int newFlags;
                // Position which owns the bit 2^which. With flags 5 (binary 101), tapping position
                // 1 finds bit 2 clear and ORs it in to give 7, while tapping position 2 finds bit
                // 4 set and XORs it out to give 1.
                if (((int) Math.pow(2.0, bit) & flags) != 0) {
                    newFlags = viewModel.layerFlags ^ (int) Math.pow(2.0, bit);
                } else {
                    newFlags = viewModel.layerFlags | (int) Math.pow(2.0, bit);
                }
                viewModel.layerFlags = newFlags;
                viewModel.prefs.saveLayerFlags(newFlags);
                androidx.lifecycle.MutableLiveData<String> urlData = viewModel.currentUrl;
                // trimIndent drops the blank first and last lines and the shared indentation. The
                // value becomes javascript: on one line, with the getElementById(id).click() call
                // indented on the next.
                urlData.setValue(kotlin.text.StringsKt.trimIndent("\n                    javascript:\n                       "
                        + kotlin.text.StringsKt.trimIndent("\n                       document.getElementById(\"" + overlayKey
                        + "\").click();\n                      \n        ") + "\n                "));
                return;
            }
            default: {
                PZFanMapFragment pZFanMapFragment = this.fragment;
                PZFanMapViewModel viewModel = pZFanMapFragment.mapViewModel;
                if (viewModel == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mapViewModel");
                    throw null;
                }
                // The list position is used directly as the layer number, so the third entry gives
                // setLayerStyle(2).
                viewModel.zoomLevel = which;
                viewModel.prefs.setLayerStyle(which);
                // This reads the zoomLevel just assigned, so the script is javascript: followed by
                // this.setLayer(n); with n as the tapped position.
                viewModel.currentUrl.setValue(kotlin.text.StringsKt.trimIndent(new StringBuilder("\n                    javascript:\n                       ")
                        .append(kotlin.text.StringsKt.trimIndent("\n            this.setLayer(" + viewModel.zoomLevel + ");\n        "))
                        .append("\n                ").toString()));
                return;
            }
        }
    }
}
