package app.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.quavevex.zomboidmaps.screen.PZFan2MapFragment;

import f6.g0_2;

import io.y0_2;

import app.poi.PoiConstants;
import app.viewmodel.DeleteMapPoisJob;
import app.viewmodel.MapViewModel2;

/**
 * Dialog item handler for PZFan2MapFragment. Kind 0 deletes POIs without using which, 1 toggles
 * layer bit which, and any other value sets the level.
 */
public final class PZFan2DialogClickListener implements DialogInterface.OnClickListener {
        public final int kind;
        public final PZFan2MapFragment fragment;

        @Override
        public final void onClick(DialogInterface dialogInterface, int which) {
            switch (kind) {
                case 0 : {
                    PZFan2MapFragment pzFragment = this.fragment;
                    int companion = PZFan2MapFragment.Companion;
                    d4.e_2.e(pzFragment, "this$0");
                    MapViewModel2 viewModel = pzFragment.mapViewModel;
                    if (viewModel == null) {
                        d4.e_2.m("mapViewModel");
                        throw null;
                    }
                    Context context = pzFragment.W();
                    y0_2.B(y0_2.c(g0_2.b), null, 0, new DeleteMapPoisJob(context, viewModel, null), 3);
                    break;
                }
                case 1 : {
                    PZFan2MapFragment pzFragment = this.fragment;
                    int companion = PZFan2MapFragment.Companion;
                    d4.e_2.e(pzFragment, "this$0");
                    MapViewModel2 viewModel = pzFragment.mapViewModel;
                    if (viewModel == null) {
                        d4.e_2.m("mapViewModel");
                        throw null;
                    }
                    PoiConstants poiConstants = PoiConstants.Companion;
                    // Read before the flags change, so a which outside layerNames for this mapType
                    // throws before anything is saved.
                    String overlayKey = PoiConstants.layerNames[viewModel.mapType][which];
                    // Toggles bit which, as in NavigatorDialogClickListener: mask 8 for which = 3
                    // turns flags 9 into 1. Only 0 to 30 map to one bit.
                    if ((((int) Math.pow(2.0d, which)) & viewModel.layerFlags) != 0) {
                        viewModel.layerFlags ^= (int) Math.pow(2.0d, which);
                    } else {
                        viewModel.layerFlags = (int) Math.pow(2.0d, which) | viewModel.layerFlags;
                    }

                    // The new flags are saved before the click script is posted.
                    viewModel.prefs.setLayerFlags(viewModel.layerFlags);
                    androidx.lifecycle.r_2 mapUrl = viewModel.mapUrl;
                    d4.e_2.e(overlayKey, "overlayKey");
                    mapUrl.j(e6.e_2.f0("\n                    javascript:\n                       "
                            + e6.e_2.f0("\n                       document.getElementById(\"" + overlayKey
                            + "\").click();\n                      \n        ") + "\n                "));
                    break;
                }
                default: {
                    PZFan2MapFragment pzFragment = fragment;
                    int companion = PZFan2MapFragment.Companion;
                    d4.e_2.e(pzFragment, "this$0");
                    MapViewModel2 viewModel = pzFragment.mapViewModel;
                    if (viewModel == null) {
                        d4.e_2.m("mapViewModel");
                        throw null;
                    }
                    // The level is kept in overlayIndex and prefs; this page's script calls
                    // this.setLayer, not changeLevel2.
                    viewModel.overlayIndex = which;
                    viewModel.prefs.setLevel(which);
                    viewModel.mapUrl.j(e6.e_2.f0(android.support.v4.media.c_2.c("\n                    javascript:\n                       ")
                            .append(e6.e_2.f0("\n            this.setLayer(" + viewModel.overlayIndex + ");\n        "))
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
