/*
 * Hosts the fan map: an AdvancedWebView whose state lives in PZFanMapViewModel and whose page
 * script calls back through a bridge object registered as JSBridge. onCreateView inflates the
 * binding and obtains the view model. onViewCreated then configures the web view, attaches the
 * LiveData observers, the speed-dial menu and the bridge, may show an ads-off or rating dialog,
 * and finally calls loadMap. Bridge calls arrive off the main thread and are handed to coroutine
 * classes on the main dispatcher or to view-model tasks on an IO scope. EventBus events that add a
 * POI or jump to a main POI are received between onStart and onStop, and onPause asks the page to
 * report its viewport so that viewport can be saved.
 */
package com.quavevex.zomboidmaps.screen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;

import com.leinardi.android.speeddial.SpeedDialActionItem;
import com.leinardi.android.speeddial.SpeedDialView;

import com.quavevex.zomboidmaps.R;

import app.dialog.PZFanCacheSettingListener;
import app.dialog.DialogButtonHandler;
import app.dialog.FanMapHandler;
import app.dialog.PZFanLiveDataObserver;
import app.dialog.PZFanRateAppListener;
import flatdialog.FlatDialog;
import io.CoroutineUtils;
import io.MapFragmentBinding;
import app.poi2.ImageClickListener;
import poi.PoiPickerDialog;
import app.poi.AddPoiEvent;
import app.poi.MainPoi;
import app.poi.MainPoiEvent;
import app.viewmodel.PzFanAddPoiTask;
import app.viewmodel.PZFanMapViewModel;
import app.viewmodel.PzFanInsertPoiTask;

import im.delight.android.webview.AdvancedWebView;

import java.util.Timer;
import java.util.TimerTask;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import kotlinx.coroutines.Dispatchers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class PZFanMapFragment extends Fragment {

    /**
     * The rate-counter value that makes onViewCreated show the rating dialog, unless the ads-off
     * dialog is shown instead.
     */
    public static final int ZERO = 0;
    /**
     * Null until assigned; onDestroyView cancels it only when it is non-null.
     */
    public Timer timer;

    /**
     * Assigned in onCreateView from a ViewModelProvider scoped to this fragment, so the same
     * instance is returned across configuration changes; every reader in this file throws
     * UninitializedPropertyAccessException while it is still null.
     */
    public PZFanMapViewModel mapViewModel;
    // Held here because SharedPreferences keeps its change listeners only weakly.
    public PZFanCacheSettingListener cacheSettingListener;

    /**
     * Set in onCreateView and nulled in onDestroyView; each reader checks it with
     * Intrinsics.checkNotNull, so a read after the view is destroyed throws NullPointerException.
     */
    public MapFragmentBinding binding;

    /**
     * Runs on the Timer's own thread, so it does no view work itself; it launches
     * ShowLabelContinuation on a main-dispatcher scope to reveal the loading text.
     */
    public final class TaskLoaderOptimize extends TimerTask {
        @Override
        public void run() {
            CoroutineUtils.launch(CoroutineUtils.createScope(Dispatchers.getMain()), null, 0, new ShowLabelContinuation(PZFanMapFragment.this, null), 3);
        }
    }

    /**
     * Puts a javascript: URL into currentUrl, which onViewCreated observes. When the page runs
     * that script, it passes the viewer's centre X, centre Y and zoom, in that order, to the
     * bridge's saveCoord, and SaveCoordContinuation writes them to prefs. setValue is allowed here
     * because onPause runs on the main thread.
     */
    @Override
    public void onPause(){
        PZFanMapViewModel pZFanMapViewModel = mapViewModel;
        if (pZFanMapViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mapViewModel");
            throw null;
        }
        pZFanMapViewModel.currentUrl.setValue("javascript:\n" +
                "window.JSBridge.saveCoord(_viewer.viewport.centerSpringX.current.value,_viewer.viewport.centerSpringY.current.value,_viewer.viewport.zoomSpring.current.value);");
        super.onPause();
    }

    /**
     * Only inflates the binding and fetches the view model; the view model must exist by now
     * because onViewCreated and the bridge methods read mapViewModel without creating it.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        binding = MapFragmentBinding.inflate(inflater, container);
        mapViewModel = new ViewModelProvider(this).get(PZFanMapViewModel.class);
        MapFragmentBinding mapFragmentBinding = binding;
        Intrinsics.checkNotNull(mapFragmentBinding);
        FrameLayout frameLayout = (FrameLayout) mapFragmentBinding.root;
        Intrinsics.checkNotNullExpressionValue(frameLayout, "binding.root");
        return frameLayout;
    }



    /**
     * Registers the two onMessageEvent subscribers with the default EventBus; onStop unregisters
     * them. The two calls must stay paired because EventBus rejects registering the same
     * subscriber twice.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // After this, events posted while the fragment is stopped are no longer delivered to it.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Order matters here: the web view, observers, clients and bridge are all set up before
     * loadMap at the end, so they are already in place when the map starts loading.
     */
    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        // Enables JavaScript, which the bridge calls and the javascript: URLs put into currentUrl
        // rely on, then replaces the WebView's default user agent with the fixed string below.
        MapFragmentBinding mapFragmentBinding = binding;
        Intrinsics.checkNotNull(mapFragmentBinding);
        ((AdvancedWebView) mapFragmentBinding.webView).getSettings().setJavaScriptEnabled(true);
        MapFragmentBinding mapFragmentBinding2 = binding;
        Intrinsics.checkNotNull(mapFragmentBinding2);
        ((AdvancedWebView) mapFragmentBinding2.webView).getSettings().setUserAgentString("Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.9.0.4) Gecko/20100101 Firefox/4.0");
        MapFragmentBinding mapFragmentBinding3 = binding;
        Intrinsics.checkNotNull(mapFragmentBinding3);
        AdvancedWebView webView = (AdvancedWebView) mapFragmentBinding3.webView;
        FragmentActivity activity = getActivity();
        PZFanMapViewModel pZFanMapViewModel = mapViewModel;
        if (pZFanMapViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mapViewModel");
            throw null;
        }
        // Hands the host activity and the view model to AdvancedWebView as its listener, so the
        // view model receives the web view's callbacks.
        webView.setListener(activity, pZFanMapViewModel);
        Context requireContext = requireContext();
        // Registers the cache-setting listener and reads the current flag once, so cacheEnabled is
        // correct before any preference change fires; an absent key reads as false.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(requireContext);
        preferences.registerOnSharedPreferenceChangeListener(cacheSettingListener = new PZFanCacheSettingListener(this));
        PZFanMapViewModel pZFanMapViewModel2 = mapViewModel;
        if (pZFanMapViewModel2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mapViewModel");
            throw null;
        }
        pZFanMapViewModel2.cacheEnabled = preferences.getBoolean("preference_save_to_cache", false);
        PZFanMapViewModel pZFanMapViewModel3 = mapViewModel;
        if (pZFanMapViewModel3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mapViewModel");
            throw null;
        }
        // Both flags are set before the observers below are attached and before loadMap runs.
        pZFanMapViewModel3.prefs.setModMap(true);
        PZFanMapViewModel pZFanMapViewModel4 = mapViewModel;
        if (pZFanMapViewModel4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mapViewModel");
            throw null;
        }
        pZFanMapViewModel4.loading = true;
        // Every LiveData is observed with the view lifecycle owner, so the observers are removed
        // when the view is destroyed and added again on the next onViewCreated. FanMapHandler and
        // PZFanLiveDataObserver each take the fragment plus an integer, and a different integer is
        // passed for each field.
        pZFanMapViewModel4.canUndo.observe(getViewLifecycleOwner(), new FanMapHandler(this,0));
        PZFanMapViewModel pZFanMapViewModel5 = mapViewModel;
        if (pZFanMapViewModel5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mapViewModel");
            throw null;
        }
        pZFanMapViewModel5.mapChanged.observe(getViewLifecycleOwner(), new PZFanLiveDataObserver(this,0));
        PZFanMapViewModel pZFanMapViewModel6 = mapViewModel;
        if (pZFanMapViewModel6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mapViewModel");
            throw null;
        }
        pZFanMapViewModel6.urlChanged.observe(getViewLifecycleOwner(), new FanMapHandler(this,2));
        PZFanMapViewModel pZFanMapViewModel7 = mapViewModel;
        if (pZFanMapViewModel7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mapViewModel");
            throw null;
        }
        pZFanMapViewModel7.hasLayers.observe(getViewLifecycleOwner(), new PZFanLiveDataObserver(this,1));
        PZFanMapViewModel pZFanMapViewModel8 = mapViewModel;
        if (pZFanMapViewModel8 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mapViewModel");
            throw null;
        }
        pZFanMapViewModel8.loadingState.observe(getViewLifecycleOwner(), new FanMapHandler(this,3));
        PZFanMapViewModel pZFanMapViewModel9 = mapViewModel;
        if (pZFanMapViewModel9 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mapViewModel");
            throw null;
        }
        pZFanMapViewModel9.currentUrl.observe(getViewLifecycleOwner(), new PZFanLiveDataObserver(this,2));
        PZFanMapViewModel pZFanMapViewModel10 = mapViewModel;
        if (pZFanMapViewModel10 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mapViewModel");
            throw null;
        }
        pZFanMapViewModel10.showMenu.observe(getViewLifecycleOwner(), new FanMapHandler(this,4));
        PZFanMapViewModel pZFanMapViewModel11 = mapViewModel;
        if (pZFanMapViewModel11 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mapViewModel");
            throw null;
        }
        pZFanMapViewModel11.canRedo.observe(getViewLifecycleOwner(), new PZFanLiveDataObserver(this,3));
        PZFanMapViewModel pZFanMapViewModel12 = mapViewModel;
        if (pZFanMapViewModel12 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mapViewModel");
            throw null;
        }
        pZFanMapViewModel12.isDirty.observe(getViewLifecycleOwner(), new FanMapHandler(this,5));
        PZFanMapViewModel pZFanMapViewModel13 = mapViewModel;
        if (pZFanMapViewModel13 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mapViewModel");
            throw null;
        }
        pZFanMapViewModel13.selectedPoi.observe(getViewLifecycleOwner(), new PZFanLiveDataObserver(this,4));
        MapFragmentBinding mapFragmentBinding4 = binding;
        Intrinsics.checkNotNull(mapFragmentBinding4);
        ((TextView) mapFragmentBinding4.loadingText).setOnClickListener(new ImageClickListener(this,2));
        // Adds six speed-dial actions, each built from a resource id, an icon and a label; the
        // selection listener receives the chosen SpeedDialActionItem, whose id is one of these.
        MapFragmentBinding mapFragmentBinding5 = binding;
        Intrinsics.checkNotNull(mapFragmentBinding5);
        SpeedDialView speedDialView = (SpeedDialView) mapFragmentBinding5.speedDial;
        SpeedDialActionItem.Builder builder = new SpeedDialActionItem.Builder(R.id.setting_button, R.drawable.ic_action_setting);
        builder.setLabel(R.string.setting_text);
        speedDialView.addActionItem(builder.create());
        MapFragmentBinding mapFragmentBinding6 = binding;
        Intrinsics.checkNotNull(mapFragmentBinding6);
        SpeedDialView speedDialView2 = (SpeedDialView) mapFragmentBinding6.speedDial;
        SpeedDialActionItem.Builder builder2 = new SpeedDialActionItem.Builder(R.id.full_screen_button, R.drawable.ic_action_fullscreen);
        builder2.setLabel(R.string.resize_text);
        speedDialView2.addActionItem(builder2.create());
        MapFragmentBinding mapFragmentBinding7 = binding;
        Intrinsics.checkNotNull(mapFragmentBinding7);
        SpeedDialView speedDialView3 = (SpeedDialView) mapFragmentBinding7.speedDial;
        SpeedDialActionItem.Builder builder3 = new SpeedDialActionItem.Builder(R.id.poi_button, R.drawable.ic_action_poi);
        builder3.setLabel(R.string.poi_text);
        speedDialView3.addActionItem(builder3.create());
        MapFragmentBinding mapFragmentBinding8 = binding;
        Intrinsics.checkNotNull(mapFragmentBinding8);
        SpeedDialView speedDialView4 = (SpeedDialView) mapFragmentBinding8.speedDial;
        SpeedDialActionItem.Builder builder4 = new SpeedDialActionItem.Builder(R.id.level_button, R.drawable.ic_action_level);
        builder4.setLabel(R.string.level_text);
        speedDialView4.addActionItem(builder4.create());
        MapFragmentBinding mapFragmentBinding9 = binding;
        Intrinsics.checkNotNull(mapFragmentBinding9);
        SpeedDialView speedDialView5 = (SpeedDialView) mapFragmentBinding9.speedDial;
        SpeedDialActionItem.Builder builder5 = new SpeedDialActionItem.Builder(R.id.quality_button, R.drawable.ic_action_quality);
        builder5.setLabel(R.string.quality_text);
        speedDialView5.addActionItem(builder5.create());
        MapFragmentBinding mapFragmentBinding10 = binding;
        Intrinsics.checkNotNull(mapFragmentBinding10);
        SpeedDialView speedDialView6 = (SpeedDialView) mapFragmentBinding10.speedDial;
        SpeedDialActionItem.Builder builder6 = new SpeedDialActionItem.Builder(R.id.map_button, R.drawable.ic_action_map);
        builder6.setLabel(R.string.map_text);
        speedDialView6.addActionItem(builder6.create());
        MapFragmentBinding mapFragmentBinding11 = binding;
        Intrinsics.checkNotNull(mapFragmentBinding11);
        SpeedDialView speedDialView7 = (SpeedDialView) mapFragmentBinding11.speedDial;
        // One FanMapHandler, created with the integer 1, handles a tap on any of the six actions.
        speedDialView7.setOnActionSelectedListener(new FanMapHandler(this,1));
        // 2 == ApplicationInfo.FLAG_DEBUGGABLE
        if ((requireActivity().getApplicationInfo().flags & 2) != 0) {
            // setWebContentsDebuggingEnabled is a static switch, so it affects every WebView in
            // the process; it is only turned on for a debuggable build.
            WebView.setWebContentsDebuggingEnabled(true);
        }
        MapFragmentBinding mapFragmentBinding12 = binding;
        Intrinsics.checkNotNull(mapFragmentBinding12);
        AdvancedWebView webView2 = (AdvancedWebView) mapFragmentBinding12.webView;
        PZFanMapViewModel pZFanMapViewModel14 = mapViewModel;
        if (pZFanMapViewModel14 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mapViewModel");
            throw null;
        }
        // The view model supplies the WebViewClient, and the chrome client set just after only
        // forwards console messages to the default handling.
        webView2.setWebViewClient(pZFanMapViewModel14.interceptClient);
        MapFragmentBinding mapFragmentBinding13 = binding;
        Intrinsics.checkNotNull(mapFragmentBinding13);
        ((AdvancedWebView) mapFragmentBinding13.webView).setWebChromeClient(new ConsoleLogChromeClient());
        // Page script can call only the @JavascriptInterface methods of this object, as
        // window.JSBridge. They run on a WebView background thread, so each one launches on a
        // main-dispatcher scope, starts an IO task, posts LiveData, or switches to the UI thread.
        MapFragmentBinding mapFragmentBinding14 = binding;
        Intrinsics.checkNotNull(mapFragmentBinding14);
        ((AdvancedWebView) mapFragmentBinding14.webView).addJavascriptInterface(new Object() {
            @JavascriptInterface
            public final void getPOI(int i, String str) {
                Intrinsics.checkNotNullParameter(str, "overlayId");
                CoroutineUtils.launch(CoroutineUtils.createScope(Dispatchers.getMain()), null, 0, new GetPoiContinuation(PZFanMapFragment.this,i,str,null),3);
            }

            @JavascriptInterface
            public final void saveCoord(double d, double d2, double d3) {
                CoroutineUtils.launch(CoroutineUtils.createScope(Dispatchers.getMain()), null, 0, new SaveCoordContinuation(PZFanMapFragment.this,d,d2,d3,null),3);
            }

            @JavascriptInterface
            public final void saveNewPOI(int i, float f, float f2, float f3, float f4, int i2, String str, String str2, int i3, int i4) {
                Intrinsics.checkNotNullParameter(str, "name");
                Intrinsics.checkNotNullParameter(str2, "desc");
                PZFanMapViewModel pZFanMapViewModel = PZFanMapFragment.this.mapViewModel;
                if (pZFanMapViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mapViewModel");
                    throw null;
                }
                Context requireContext = PZFanMapFragment.this.requireContext();
                // Example: f=1.5, f2=2.0, f3=10.0, f4=20.0 and i2=3 give {"px":1.5,"py" : 2.0,
                // "x":10.0,"y" : 20.0, "id" : 3}; each float prints with at least one decimal
                // digit.
                String coordinate = "{\"px\":" + f + ",\"py\" : " + f2 + ", \"x\":" + f3 + ",\"y\" : " + f4 + ", \"id\" : " + i2 + "}";
                Intrinsics.checkNotNullParameter(coordinate, "coordinate");
                CoroutineUtils.launch(CoroutineUtils.createScope(Dispatchers.getIO()), null, 0, (scope, c) -> new PzFanInsertPoiTask(requireContext, i, str, str2, coordinate, i3, i4, pZFanMapViewModel).run(c),3);
            }

            @JavascriptInterface
            public final void setLoader(boolean z) {
                PZFanMapViewModel pZFanMapViewModel = PZFanMapFragment.this.mapViewModel;
                if (pZFanMapViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mapViewModel");
                    throw null;
                }
                pZFanMapViewModel.urlChanged.postValue(Boolean.valueOf(z));
            }

            @JavascriptInterface
            public final void setOverlayIdById(int i, String str) {
                Intrinsics.checkNotNullParameter(str, "overlayId");
                CoroutineUtils.launch(CoroutineUtils.createScope(Dispatchers.getMain()), null, 0, new SetOverlayIdContinuation(PZFanMapFragment.this,i,str,null),3);
            }

            @JavascriptInterface
            public final void getMainPOIs(@org.jetbrains.annotations.NotNull String str) {
                Intrinsics.checkNotNullParameter(str, "obj");
                // Bridge calls come on a background thread; fragment transactions belong to the main one.
                requireActivity().runOnUiThread(() -> PoiPickerDialog.FACTORY.newInstance(str).show(getChildFragmentManager(), "select_poi_dialog"));
            }
        }, "JSBridge");
        // The ads-off dialog shows only when ads_off is 0 and count_open_app_for_ads_off is 0. An
        // absent ads_off reads as 0 but an absent count reads as 15, so with neither key set the
        // check fails and control falls through to the rating check. At most one of the two
        // dialogs shows per call.
        PZFanMapViewModel pZFanMapViewModel15 = mapViewModel;
        if (pZFanMapViewModel15 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mapViewModel");
            throw null;
        }
        if (((pZFanMapViewModel15.prefs.getPreferences().getInt("ads_off", 0) == 0) && pZFanMapViewModel15.prefs.getPreferences().getInt("count_open_app_for_ads_off", 15) == 0) ?
                true : false) {
            FlatDialog flatDialog = new FlatDialog(requireContext());
            flatDialog.setSubtitle(getString(R.string.ads_off));
            flatDialog.setTitle(getString(R.string.ads_off_title));
            flatDialog.setIcon(R.drawable.ads_off_icon);
            flatDialog.setFirstButtonText(getString(R.string.ok));
            flatDialog.setSecondButtonText(getString(R.string.later));
            flatDialog.setThirdButtonText(getString(R.string.never_show));
            // Each of the three buttons gets the fragment, the dialog and an integer; the same two
            // handler classes are reused with different integers across both dialogs.
            flatDialog.setFirstButtonListener(new DialogButtonHandler(this, flatDialog, 0));
            flatDialog.setSecondButtonListener(new PZFanRateAppListener(this, flatDialog,0));
            flatDialog.setThirdButtonListener(new DialogButtonHandler(this, flatDialog, 1));
            flatDialog.show();
        } else {
            PZFanMapViewModel pZFanMapViewModel16 = mapViewModel;
            if (pZFanMapViewModel16 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mapViewModel");
                throw null;
            }
            // The rating dialog appears only when the rate counter equals ZERO; any other value
            // shows no dialog at all.
            if (pZFanMapViewModel16.prefs.getRateCounter() == ZERO) {
                FlatDialog flatDialog2 = new FlatDialog(requireContext());
                flatDialog2.setSubtitle(getString(R.string.rate_up));
                flatDialog2.setTitle(getString(R.string.review_action));
                flatDialog2.setIcon(R.drawable.rate_icon);
                flatDialog2.setFirstButtonText(getString(R.string.ok));
                flatDialog2.setSecondButtonText(getString(R.string.later));
                flatDialog2.setThirdButtonText(getString(R.string.never_show));
                flatDialog2.setFirstButtonListener(new PZFanRateAppListener(this, flatDialog2,1));
                flatDialog2.setSecondButtonListener(new DialogButtonHandler(this, flatDialog2, 2));
                flatDialog2.setThirdButtonListener(new PZFanRateAppListener(this, flatDialog2,2));
                flatDialog2.show();
            }
        }
        PZFanMapViewModel pZFanMapViewModel17 = mapViewModel;
        if (pZFanMapViewModel17 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mapViewModel");
            throw null;
        }
        // Called last, after every observer, client and the bridge are registered.
        pZFanMapViewModel17.loadMap();
    }

    /**
     * Delivered on the main thread, and a null event is ignored. requireContext throws
     * IllegalStateException if the fragment is detached, which stops the add before the IO task is
     * launched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onMessageEvent(@Nullable AddPoiEvent addPoiEvent) {
        if (addPoiEvent != null) {
            PZFanMapViewModel pZFanMapViewModel = mapViewModel;
            if (pZFanMapViewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mapViewModel");
                throw null;
            }
            requireContext();
            CoroutineUtils.launch(CoroutineUtils.createScope(Dispatchers.getIO()), null, 0, (scope, c) -> new PzFanAddPoiTask(pZFanMapViewModel,addPoiEvent).run(c),3);
        }
    }

    /**
     * Pans the map to a main POI by putting a javascript: URL into currentUrl. The POI's x and y
     * go into a tileToPixel call, and the result is converted to viewport coordinates for the
     * first world item before panTo. A null event is ignored; a null view model throws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onMessageEvent(@Nullable MainPoiEvent mainPoiEvent) {
        if (mainPoiEvent != null) {
            PZFanMapViewModel pZFanMapViewModel = mapViewModel;
            if (pZFanMapViewModel != null) {
                MainPoi mainPoi = mainPoiEvent.poi;
                Intrinsics.checkNotNullParameter(mainPoi, "poi");
                pZFanMapViewModel.currentUrl.setValue(StringsKt.trimIndent("\n                    javascript:\n                       " + StringsKt.trimIndent("\n" +
                        "            var coord = tileToPixel(" + mainPoi.x + "," + mainPoi.y + ");\n" +
                        "            viewer.viewport.panTo(viewer.world._items[0].imageToViewportCoordinates(coord.x, coord.y));\n        ") + "\n                "));
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mapViewModel");
                throw null;
            }
        }
    }

    /**
     * Nulls binding before super.onDestroyView, so ShowLabelContinuation or any later reader fails
     * its null check instead of using the views of a destroyed layout.
     */
    @Override
    public void onDestroyView() {
        // A pending loader timer would otherwise fire against the cleared binding.
        if (timer != null) {
            timer.cancel();
        }
        binding = null;
        super.onDestroyView();
    }
}
