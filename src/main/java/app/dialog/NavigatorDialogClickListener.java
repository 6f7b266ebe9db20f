/*
 * Handles a tap on an item in a navigator list dialog, where the tapped index arrives as the
 * second onClick argument and the kind code picks the action. Kind 0 switches the shown area, kind
 * 1 toggles one overlay layer, and kind 2 changes the map level. Any other kind starts deleting
 * stored points of interest on the IO dispatcher. The first three build a javascript: string and
 * set it on the view model's titleText.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.quavevex.zomboidmaps.screen.NavigatorFragment;

import kotlinx.coroutines.Dispatchers;

import io.CoroutineUtils;

import app.poi.MapConfig;
import app.script.ScriptBuilder;
import app.viewmodel.DeleteMapPois;
import app.viewmodel.NavigatorViewModel;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Every branch reads the fragment's view model and throws if it was never assigned.
 */
public final class NavigatorDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final NavigatorFragment fragment;

    public NavigatorDialogClickListener(NavigatorFragment navigatorFragment, int i) {
        kind = i;
        fragment = navigatorFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int kind = this.kind;
        switch (kind) {
            case 0: {
                NavigatorFragment navigatorFragment = fragment;
                Intrinsics.checkNotNullParameter(navigatorFragment, "this$0");
                NavigatorViewModel viewModel = navigatorFragment.viewModel;
                if (viewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("navigatorViewModel");
                    throw null;
                }
                // lastIndex holds the area picked last time, and -1 means none, so only a real
                // earlier pick has overlays to remove.
                int mapsTitleIndex = viewModel.lastIndex;
                String script = "javascript:";
                if (mapsTitleIndex != -1) {
                    // The overlay count of an area is the length of its entry in locationJson. For
                    // example, area 3 with two entries gives ids 9300 and 9301.
                    int polyStorageCount = MapConfig.locationJson[mapsTitleIndex].length;
                    Integer[] polygonIds = new Integer[polyStorageCount];
                    // overlay ids of an area start at 9000 + area index * 100
                    for (int idx = 0; idx < polyStorageCount; idx++) {
                        polygonIds[idx] = viewModel.lastIndex * 100 + idx + 9000;
                    }
                    for (int idx = 0; idx < polyStorageCount; idx++) {
                        int polyResId = polygonIds[idx];
                        // An id with no entry in pendingRequests adds nothing; each one found adds
                        // a removeOverlay call for its overlay id.
                        String overlayId = (String) viewModel.pendingRequests.get(polyResId);
                        if (overlayId != null) {
                            script = new StringBuilder(script)
                                    .append(StringsKt.trimIndent("\n                   viewer.removeOverlay(\"" + overlayId
                                    + "\");\n                ")).toString();
                        }
                    }
                }
                // The new index is stored before the script is built, so the next pick finds this
                // area as the one to clear.
                viewModel.lastIndex = i;
                // The remove calls for the old area come first, followed by the script that draws
                // area i.
                String command = new StringBuilder(script)
                        .append(StringsKt.trimIndent(new StringBuilder("\n                        ")
                        .append(ScriptBuilder.buildOverlayScript(i)).append("\n                    ").toString())).toString();
                viewModel.titleText.setValue(StringsKt.trimIndent(command));
                break;
            }
            case 1: {
                NavigatorFragment navigatorFragment = fragment;
                Intrinsics.checkNotNullParameter(navigatorFragment, "this$0");
                NavigatorViewModel viewModel2 = navigatorFragment.viewModel;
                if (viewModel2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("navigatorViewModel");
                    throw null;
                }
                // The tapped index picks both the element id, from the layer names of the current
                // map type, and the bit in layerFlags.
                String mapId = MapConfig.layerNames[viewModel2.mapType][i];
                // 2 to the power i is the bit for entry i. A set bit is cleared by the XOR and a
                // clear one is set by the OR, so each tap flips it. With i = 2 and flags 5, bit 4
                // is set and the flags become 1.
                if ((((int) Math.pow(2.0d, i)) & viewModel2.layerFlags) != 0) {
                    viewModel2.layerFlags ^= (int) Math.pow(2.0d, i);
                } else {
                    viewModel2.layerFlags = (int) Math.pow(2.0d, i) | viewModel2.layerFlags;
                }
                // The new mask is saved in settings, and then the page is made to click the
                // element with that id.
                viewModel2.settings.setOverlayMask(viewModel2.layerFlags);
                androidx.lifecycle.MutableLiveData<String> action = viewModel2.titleText;
                Intrinsics.checkNotNullParameter(mapId, "overlayKey");
                String command2 = StringsKt.trimIndent("\n                    javascript:\n                       "
                        + StringsKt.trimIndent("\n                       document.getElementById(\"" + mapId
                        + "\").click();\n                      \n        ") + "\n                ");
                action.setValue(command2);
                break;
            }
            case 2: {
                NavigatorFragment navigatorFragment = fragment;
                Intrinsics.checkNotNullParameter(navigatorFragment, "this$0");
                NavigatorViewModel viewModel3 = navigatorFragment.viewModel;
                if (viewModel3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("navigatorViewModel");
                    throw null;
                }
                // The level is kept in overlayIndex and in settings, and the script calls
                // changeLevel2 with it.
                viewModel3.overlayIndex = i;
                viewModel3.settings.setLevel(i);
                viewModel3.titleText.setValue(StringsKt.trimIndent(new StringBuilder("\n                    javascript:\n                       ")
                        .append(StringsKt.trimIndent("\n                       changeLevel2(" + viewModel3.overlayIndex + ");\n        "))
                        .append("\n                ").toString()));
                break;
            }
            default: {
                NavigatorFragment navigatorFragment = fragment;
                Intrinsics.checkNotNullParameter(navigatorFragment, "this$0");
                NavigatorViewModel viewModel4 = navigatorFragment.viewModel;
                if (viewModel4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("navigatorViewModel");
                    throw null;
                }
                // The context is taken here, before launch, and passed with the view model into
                // the job on the IO dispatcher. onClick returns without waiting for the deletion.
                Context context = navigatorFragment.requireContext();
                CoroutineUtils.launch(CoroutineUtils.createScope(Dispatchers.getIO()), null, 0, (s, c) -> DeleteMapPois.DeleteMapPois(context, viewModel4, c), 3);
                break;
            }
        }
    }

}
