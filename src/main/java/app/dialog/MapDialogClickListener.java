/*
 * Handles clicks in the map screen's dialogs, with kind choosing the action and i the clicked
 * index. Kind 0 deletes all POIs on an IO-dispatched coroutine. Kind 1 toggles one overlay bit,
 * kind 2 switches the layer, and any other kind swaps which map's overlays are shown. Each
 * page-side change is built as a JavaScript string and set on viewModel.updater.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.quavevex.zomboidmaps.screen.MapFragment;

import kotlinx.coroutines.Dispatchers;

import io.CoroutineUtils;

import app.poi.MapConfig;
import app.viewmodel.DeleteAllPoisTask;
import app.viewmodel.MapViewModel;
import app.script.ScriptBuilder;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class MapDialogClickListener implements DialogInterface.OnClickListener {

  public final MapFragment fragment;
  public final int kind;

  public MapDialogClickListener(MapFragment fragment, int kind) {
    this.kind = kind;
    this.fragment = fragment;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int i) {
    MapFragment fragment;
    MapViewModel viewModel;
    final int index;
    String script = "javascript:";

    switch (kind) {
      case 0:
        fragment = this.fragment;
        viewModel = fragment.mapViewModel;
        if (viewModel != null) {
          Context context = fragment.requireContext();

          // requireContext is called before the coroutine starts, while the click runs on the
          // calling thread. The lambda re-reads mapViewModel from the fragment when it runs.
          CoroutineUtils.launch(CoroutineUtils.createScope(Dispatchers.getIO()), null,
                  0, (s, c) -> new DeleteAllPoisTask(context, this.fragment.mapViewModel).run(c), 3);
        } else {
          Intrinsics.throwUninitializedPropertyAccessException("mapViewModel");
          throw null;
        }
        break;
      case 1:
        fragment = this.fragment;
        viewModel = fragment.mapViewModel;
        if (viewModel != null) {
          // i is both the bit position in overlayMask and the column in layerNames for the current
          // mapType. An i past the end of that row throws.
          String overlayKey = MapConfig.layerNames[viewModel.mapType][i];
          index = viewModel.overlayMask;
          double value = i;
          // Toggles bit i. For example, mask 5 (binary 101) with i=2 tests 4, finds it set and
          // XORs down to 1. With i=1 it tests 2, finds it clear and ORs up to 7.
          if ((index & ((int) Math.pow(2, value))) != 0) {
            viewModel.overlayMask = viewModel.overlayMask ^ ((int) Math.pow(2, value));
          } else {
            viewModel.overlayMask = ((int) Math.pow(2, value)) | viewModel.overlayMask ;
          }
          viewModel.prefs.setOverlays(viewModel.overlayMask);
          // trimIndent strips the shared indentation and the blank first and last lines. What
          // reaches updater is javascript: followed by a click on the element whose id is
          // overlayKey.
          viewModel.updater.setValue(StringsKt.trimIndent("\n                    javascript:\n                       "
                  + StringsKt.trimIndent("\n                       document.getElementById(\"" + overlayKey
                  + "\").click();\n                      \n        ") + "\n                "));
        } else {
          Intrinsics.throwUninitializedPropertyAccessException("mapViewModel");
          throw null;
        }
        break;
      case 2:
        fragment = this.fragment;
        viewModel = fragment.mapViewModel;
        if (viewModel != null) {
          // Stores i directly as the layer selection and persists it. layerScript then builds the
          // page script from that selection and the mapType.
          viewModel.layerFlags = i;
          viewModel.prefs.setLayer(i);
          viewModel.updater.setValue(StringsKt.trimIndent("\n                    javascript:\n                       "
                  + ScriptBuilder.layerScript(viewModel.layerFlags, viewModel.mapType) + "\n                "));
        } else {
          Intrinsics.throwUninitializedPropertyAccessException("mapViewModel");
          throw null;
        }
        break;
      default:
        fragment = this.fragment;
        viewModel = fragment.mapViewModel;
        if (viewModel != null) {
          // pendingMapId holds the map currently shown, with -1 meaning none. On the first
          // selection the removal loop is skipped.
          index = viewModel.pendingMapId;
          // remove the overlays of the previously shown map
          if (index != -1) {
            int count = MapConfig.locationJson[index].length;
            Integer[] list = new Integer[count];
            int j = 0;
            for (int size = count; j < size; ++j) {
              // Request-cache keys for this map's overlays are index*100 + j + 9000. For example,
              // map 2 with three entries yields 9200, 9201 and 9202.
              list[j] = index*100 + j + 9000;
            }
            count = list.length;

            String disableOldParks;
            for (int k = 0; k < count; ++k) {
              final int parkClick = list[k];
              // Only overlays with a cached id get a removeOverlay call; missing entries add
              // nothing to the script.
              disableOldParks = (String) viewModel.requestCache.get(parkClick);
              if (disableOldParks != null) {
                StringBuilder scriptBuilder = new StringBuilder(script);
                disableOldParks = "\n                   viewer.removeOverlay(\"" + disableOldParks + "\");\n                ";

                scriptBuilder.append(StringsKt.trimIndent(disableOldParks));
                script = scriptBuilder.toString();
              }
            }
          }

          // The new map is recorded before its script is sent, so the next selection removes this
          // map's overlays.
          viewModel.pendingMapId = i;
          StringBuilder jsScriptBuilder = new StringBuilder();
          final String continueClick = ScriptBuilder.showMapScript(i);
          // language=js
          final String enableNewParks = "\n                        " + continueClick + "\n                    ";

          // The removal calls come first, then showMapScript for map i, and all of them go to
          // updater as one value.
          jsScriptBuilder.append(script);
          jsScriptBuilder.append(StringsKt.trimIndent(enableNewParks));
          script = jsScriptBuilder.toString();
          // run new map through handler
          viewModel.updater.setValue(StringsKt.trimIndent(script));
        } else {
          Intrinsics.throwUninitializedPropertyAccessException("mapViewModel");
          throw null;
        }
        break;
    }

  }
}
