/*
 * Reacts to LiveData changes for the map fragment, with one class covering five observers picked
 * by the kind code. Kind 0 toggles the window's fullscreen flag and, while the map isn't ready,
 * posts JavaScript that moves the map element out of its wrapper or back into it. Kind 1 drives
 * the loading overlay and a delayed reload task, and kind 2 opens an area picker. Kind 3 loads or
 * reloads a URL in the web view, and any other kind tells the activity the map changed. Kinds 2
 * and 4 set their view model flag back to false after acting on true.
 */
package app.dialog;

import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.leinardi.android.speeddial.SpeedDialView;
import com.quavevex.zomboidmaps.R;
import com.quavevex.zomboidmaps.screen.MapFragment;

import im.delight.android.webview.AdvancedWebView;

import io.MapFragmentBinding;

import java.util.Timer;

import com.quavevex.zomboidmaps.MainActivity;
import app.viewmodel.MapViewModel;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Each instance only runs the branch for its kind. The value given to onChanged must have the type
 * that branch casts to: Boolean, or String for kind 3.
 */
public final class MapFragmentObserver implements Observer {
    public final int kind;
    public final MapFragment fragment;

    @Override
    public final void onChanged(Object o) {
        int i = kind;
        Boolean bool;
        switch (i) {
            case 0: {
                MapFragment mapFragment = fragment;
                bool = (Boolean) o;
                Intrinsics.checkNotNullParameter(mapFragment, "this$0");
                Intrinsics.checkNotNullExpressionValue(bool, "it");
                // True enters fullscreen. The script runs its steps only while the wrapper is
                // visible: it hides the wrapper, moves the map element directly under the body and
                // stretches it to full height.
                if (bool.booleanValue()) {
                    mapFragment.requireActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    MapViewModel viewModel = mapFragment.mapViewModel;
                    if (viewModel == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mapViewModel");
                        throw null;
                    }
                    // The script is posted through titleLive only while mapReady is false;
                    // otherwise only the window flag changes.
                    if (!viewModel.mapReady) {
                        viewModel.titleLive.setValue(StringsKt.trimIndent("\n                    javascript:\n                       if ($(\"#wrap\").css(\"display\") != \"none\")\n{\ndocument.body.appendChild(document.getElementById(\"map\"));\ndocument.body.style = \"margin: 0px; padding: 0px; width: 100%; height: 100%;\";\n$(\"#wrap\").css(\"display\", \"none\");\n$(\"#map\").css(\"height\", \"100%\");\n}\n                "));
                    }
                } else {
                    // False leaves fullscreen. The matching script acts only when the wrapper is
                    // hidden: it clears the body style, shows the wrapper and moves the map back
                    // into the first element with class main.
                    mapFragment.requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    MapViewModel viewModel2 = mapFragment.mapViewModel;
                    if (viewModel2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mapViewModel");
                        throw null;
                    }
                    if (!viewModel2.mapReady) {
                        viewModel2.titleLive.setValue(StringsKt.trimIndent("\n                    javascript:\n                       if ($(\"#wrap\").css(\"display\") == \"none\")\n{\ndocument.body.style = \"\";\n$(\"#wrap\").css(\"display\", \"block\");\ndocument.getElementsByClassName(\"main\")[0].appendChild(document.getElementById(\"map\"));\n}\n                "));
                    }
                }
                break;
            }
            case 1: {
                MapFragment mapFragment = fragment;
                bool = (Boolean) o;
                Intrinsics.checkNotNullParameter(mapFragment, "this$0");
                MapFragmentBinding mapFragmentBinding = mapFragment.binding;
                Intrinsics.checkNotNull(mapFragmentBinding);
                ((TextView) mapFragmentBinding.infoText).setVisibility(8);
                Timer timer = mapFragment.timer;
                // Cancelling the earlier timer first means two true values in a row leave only one
                // reload task pending.
                if (timer != null) {
                    timer.cancel();
                }
                Intrinsics.checkNotNullExpressionValue(bool, "it");
                if (bool.booleanValue()) {
                    MapFragmentBinding mapFragmentBinding2 = mapFragment.binding;
                    Intrinsics.checkNotNull(mapFragmentBinding2);
                    ((LinearLayout) mapFragmentBinding2.loadingLayout).setVisibility(0);
                    MapFragmentBinding mapFragmentBinding3 = mapFragment.binding;
                    Intrinsics.checkNotNull(mapFragmentBinding3);
                    ((SpeedDialView) mapFragmentBinding3.speedDial).setVisibility(8);
                    // A fresh Timer is needed because a cancelled java.util.Timer refuses new
                    // tasks.
                    mapFragment.timer = new Timer();
                    MapFragment.TaskLoaderOptimize reloadTask = mapFragment.new TaskLoaderOptimize();
                    Timer timer2 = mapFragment.timer;
                    if (timer2 != null) {
                        // Unless a later change cancels it first, the reload task runs after 5000
                        // ms on the timer's own thread.
                        timer2.schedule(reloadTask, 5000L);
                    }
                } else {
                    // False ends loading: the overlay goes away and the speed dial comes back.
                    MapFragmentBinding mapFragmentBinding4 = mapFragment.binding;
                    Intrinsics.checkNotNull(mapFragmentBinding4);
                    ((LinearLayout) mapFragmentBinding4.loadingLayout).setVisibility(8);
                    MapFragmentBinding mapFragmentBinding5 = mapFragment.binding;
                    Intrinsics.checkNotNull(mapFragmentBinding5);
                    ((SpeedDialView) mapFragmentBinding5.speedDial).setVisibility(0);
                }
                break;
            }
            case 2: {
                MapFragment mapFragment = fragment;
                bool = (Boolean) o;
                Intrinsics.checkNotNullParameter(mapFragment, "this$0");
                Intrinsics.checkNotNullExpressionValue(bool, "it");
                // Only true opens the picker; false does nothing.
                if (bool.booleanValue()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mapFragment.requireContext());
                    builder.setTitle(R.string.areas_text);
                    String[] stringArray = mapFragment.getResources().getStringArray(R.array.areas);
                    Intrinsics.checkNotNullExpressionValue(stringArray, "resources.getStringArray(R.array.areas)");
                    // Tapping an entry passes its index in the areas array to
                    // MapDialogClickListener with kind 3.
                    builder.setItems(stringArray, new MapDialogClickListener(mapFragment, 3));
                    builder.create().show();
                    MapViewModel viewModel3 = mapFragment.mapViewModel;
                    if (viewModel3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mapViewModel");
                        throw null;
                    }
                    // The flag goes back to false once the dialog is shown, so a new true is
                    // needed to open the picker again.
                    viewModel3.isHidden.setValue(Boolean.FALSE);
                }
                break;
            }
            case 3: {
                MapFragment mapFragment = fragment;
                String url = (String) o;
                Intrinsics.checkNotNullParameter(mapFragment, "this$0");
                MapFragmentBinding binding = mapFragment.binding;
                Intrinsics.checkNotNull(binding);
                // If the web view already shows this URL it is reloaded; any other value is loaded
                // as a new URL.
                if (Intrinsics.areEqual(url, ((AdvancedWebView) binding.webView).getUrl())) {
                    MapFragmentBinding binding2 = mapFragment.binding;
                    Intrinsics.checkNotNull(binding2);
                    ((AdvancedWebView) binding2.webView).reload();
                } else {
                    MapFragmentBinding binding3 = mapFragment.binding;
                    Intrinsics.checkNotNull(binding3);
                    ((AdvancedWebView) binding3.webView).loadUrl(url);
                }
                break;
            }
            default: {
                MapFragment mapFragment = fragment;
                bool = (Boolean) o;
                Intrinsics.checkNotNullParameter(mapFragment, "this$0");
                Intrinsics.checkNotNullExpressionValue(bool, "it");
                // On true, the host activity is told the map changed and isLoaded is reset to
                // false. The host must be MainActivity, or the cast throws.
                if (bool.booleanValue()) {
                    ((MainActivity) mapFragment.requireActivity()).onMapChanged();
                    MapViewModel viewModel5 = mapFragment.mapViewModel;
                    if (viewModel5 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mapViewModel");
                        throw null;
                    }
                    viewModel5.isLoaded.setValue(Boolean.FALSE);
                }
                break;
            }
        }
    }

    /**
     * The kind fixes the branch for the whole life of the observer. Values 0 to 3 have their own
     * branches, and all others share the last one.
     */
    public MapFragmentObserver(MapFragment mapFragment, int i) {
        kind = i;
        fragment = mapFragment;
    }
}
