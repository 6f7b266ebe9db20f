package app.dialog;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.leinardi.android.speeddial.SpeedDialView;
import com.quavevex.zomboidmaps.R;
import com.quavevex.zomboidmaps.screen.MapFragment;

import im.delight.android.webview.AdvancedWebView;

import io.MapFragmentBinding;

import java.util.Timer;

import app.activity.MapActivity;
import app.viewmodel.MapViewModel;

/**
 * Shared observer for MapFragment; kind picks the handler and the value's type. Kind 3 expects a
 * String URL, every other kind a Boolean.
 */
public final class MapFragmentObserver implements androidx.lifecycle.s_2 {
    public final int kind;
    public final MapFragment fragment;

    @Override
    public final void b(Object o) {
        int i = kind;
        Boolean bool;
        switch (i) {
            case 0: {
                MapFragment mapFragment = fragment;
                bool = (Boolean) o;
                int companion = MapFragment.Companion;
                d4.e_2.e(mapFragment, "this$0");
                d4.e_2.d(bool, "it");
                if (bool.booleanValue()) {
                    // 1024 is the full screen window flag
                    mapFragment.U().getWindow().setFlags(1024, 1024);
                    MapViewModel viewModel = mapFragment.mapViewModel;
                    if (viewModel == null) {
                        d4.e_2.m("mapViewModel");
                        throw null;
                    }
                    // The script only runs while mapReady is false. Its display check makes a
                    // repeat true harmless, because #map is only moved out when #wrap is still
                    // visible.
                    if (!viewModel.mapReady) {
                        viewModel.titleLive.j(e6.e_2.f0("\n                    javascript:\n                       if ($(\"#wrap\").css(\"display\") != \"none\")\n{\ndocument.body.appendChild(document.getElementById(\"map\"));\ndocument.body.style = \"margin: 0px; padding: 0px; width: 100%; height: 100%;\";\n$(\"#wrap\").css(\"display\", \"none\");\n$(\"#map\").css(\"height\", \"100%\");\n}\n                "));
                    }
                } else {
                    mapFragment.U().getWindow().clearFlags(1024);
                    MapViewModel viewModel2 = mapFragment.mapViewModel;
                    if (viewModel2 == null) {
                        d4.e_2.m("mapViewModel");
                        throw null;
                    }
                    // Reverses the branch above: shows #wrap again and moves #map back into the
                    // first .main element, only if #wrap is hidden.
                    if (!viewModel2.mapReady) {
                        viewModel2.titleLive.j(e6.e_2.f0("\n                    javascript:\n                       if ($(\"#wrap\").css(\"display\") == \"none\")\n{\ndocument.body.style = \"\";\n$(\"#wrap\").css(\"display\", \"block\");\ndocument.getElementsByClassName(\"main\")[0].appendChild(document.getElementById(\"map\"));\n}\n                "));
                    }
                }
                break;
            }
            case 1: {
                MapFragment mapFragment = fragment;
                bool = (Boolean) o;
                int companion = MapFragment.Companion;
                d4.e_2.e(mapFragment, "this$0");
                MapFragmentBinding mapFragmentBinding = mapFragment.binding;
                d4.e_2.b(mapFragmentBinding);
                ((TextView) mapFragmentBinding.infoText).setVisibility(8);
                // The old timer is cancelled before any new one is made, so at most one reload
                // task is pending. A false value cancels it and schedules nothing.
                Timer timer = mapFragment.timer;
                if (timer != null) {
                    timer.cancel();
                }
                d4.e_2.d(bool, "it");
                // Visibility 0 is VISIBLE and 8 is GONE. True shows the loading layout and hides
                // the speed dial; false does the reverse.
                if (bool.booleanValue()) {
                    MapFragmentBinding mapFragmentBinding2 = mapFragment.binding;
                    d4.e_2.b(mapFragmentBinding2);
                    ((LinearLayout) mapFragmentBinding2.loadingLayout).setVisibility(0);
                    MapFragmentBinding mapFragmentBinding3 = mapFragment.binding;
                    d4.e_2.b(mapFragmentBinding3);
                    ((SpeedDialView) mapFragmentBinding3.speedDial).setVisibility(8);
                    // A cancelled java.util.Timer cannot schedule again, so a fresh Timer is made.
                    // ReloadTask runs 5000 ms (5 s) later unless a later change cancels it.
                    mapFragment.timer = new Timer();
                    MapFragment.ReloadTask reloadTask = mapFragment.new ReloadTask();
                    Timer timer2 = mapFragment.timer;
                    if (timer2 != null) {
                        timer2.schedule(reloadTask, 5000L);
                    }
                } else {
                    MapFragmentBinding mapFragmentBinding4 = mapFragment.binding;
                    d4.e_2.b(mapFragmentBinding4);
                    ((LinearLayout) mapFragmentBinding4.loadingLayout).setVisibility(8);
                    MapFragmentBinding mapFragmentBinding5 = mapFragment.binding;
                    d4.e_2.b(mapFragmentBinding5);
                    ((SpeedDialView) mapFragmentBinding5.speedDial).setVisibility(0);
                }
                break;
            }
            case 2: {
                MapFragment mapFragment = fragment;
                bool = (Boolean) o;
                int companion = MapFragment.Companion;
                d4.e_2.e(mapFragment, "this$0");
                d4.e_2.d(bool, "it");
                if (bool.booleanValue()) {
                    // Lists the R.array.areas entries; the picked entry goes to
                    // MapDialogClickListener with kind 3.
                    androidx.appcompat.app.d.a_2 builder = new androidx.appcompat.app.d.a_2(mapFragment.W());
                    builder.f(R.string.areas_text);
                    String[] stringArray = mapFragment.r().getStringArray(R.array.areas);
                    d4.e_2.d(stringArray, "resources.getStringArray(R.array.areas)");
                    builder.c((CharSequence[]) stringArray, new MapDialogClickListener(mapFragment, 3));
                    builder.a().show();
                    MapViewModel viewModel3 = mapFragment.mapViewModel;
                    if (viewModel3 == null) {
                        d4.e_2.m("mapViewModel");
                        throw null;
                    }
                    // FALSE goes back to isHidden right after the dialog is shown; a false value
                    // opens nothing.
                    viewModel3.isHidden.j(Boolean.FALSE);
                }
                break;
            }
            case 3: {
                MapFragment mapFragment = fragment;
                String url = (String) o;
                int companion = MapFragment.Companion;
                d4.e_2.e(mapFragment, "this$0");
                MapFragmentBinding binding = mapFragment.binding;
                d4.e_2.b(binding);
                // A URL equal to the page already loaded is reloaded; any other URL is loaded
                // fresh.
                if (d4.e_2.a(url, ((AdvancedWebView) binding.webView).getUrl())) {
                    MapFragmentBinding binding2 = mapFragment.binding;
                    d4.e_2.b(binding2);
                    ((AdvancedWebView) binding2.webView).reload();
                } else {
                    MapFragmentBinding binding3 = mapFragment.binding;
                    d4.e_2.b(binding3);
                    ((AdvancedWebView) binding3.webView).loadUrl(url);
                }
                break;
            }
            default: {
                MapFragment mapFragment = fragment;
                bool = (Boolean) o;
                int companion = MapFragment.Companion;
                d4.e_2.e(mapFragment, "this$0");
                d4.e_2.d(bool, "it");
                if (bool.booleanValue()) {
                    ((MapActivity) mapFragment.U()).onLoaded();
                    MapViewModel viewModel5 = mapFragment.mapViewModel;
                    if (viewModel5 == null) {
                        d4.e_2.m("mapViewModel");
                        throw null;
                    }
                    viewModel5.isLoaded.j(Boolean.FALSE);
                }
                break;
            }
        }
    }

    public MapFragmentObserver(MapFragment mapFragment, int i) {
        kind = i;
        fragment = mapFragment;
    }
}
