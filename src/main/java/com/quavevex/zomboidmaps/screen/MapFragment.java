/*
 * Hosts the map WebView screen. It inflates the binding, gets a MapViewModel scoped to the
 * fragment, and in onViewCreated configures the WebView, attaches LiveData observers, builds the
 * speed-dial menu and exposes a JSBridge object to the page. Calls from the page go through the
 * bridge into the view model, mostly by coroutines. EventBus events received between onStart and
 * onStop send POI additions and pan commands back to it. binding and mapViewModel are shared by
 * every callback; binding is valid only from onCreateView until onDestroyView.
 */
package com.quavevex.zomboidmaps.screen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.leinardi.android.speeddial.SpeedDialView;
import com.leinardi.android.speeddial.SpeedDialActionItem;
import com.quavevex.zomboidmaps.R;

import app.poi.AddPoiEvent;
import app.poi.MainPoi;
import app.poi.MainPoiEvent;

import androidx.preference.PreferenceManager;

import im.delight.android.webview.AdvancedWebView;

import io.CoroutineUtils;
import io.MapFragmentBinding;

import java.util.Timer;
import java.util.TimerTask;

import kotlinx.coroutines.Dispatchers;

import app.dialog.CacheSettingListener;
import app.dialog.FlatDialogClickListener;
import app.dialog.MapFragmentObserver;
import app.dialog.MapMenuHandler;
import app.dialog.MapRateAppListener;

import org.greenrobot.eventbus.ThreadMode;

import poi.PoiPickerDialog;

import app.poi2.ClickDispatcher;

import app.viewmodel.AddPoiTask;
import app.viewmodel.InsertPoiDataKt;
import app.viewmodel.MapViewModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import flatdialog.FlatDialog;
import kotlin.text.StringsKt;

public final class MapFragment extends Fragment {
    public static final int $stable;
    /**
     * Set in onCreateView and read by the bridge methods, the coroutines and the event handlers.
     */
    public MapViewModel mapViewModel;
    public MapFragmentBinding binding;
    public Timer timer;
    // Held here because SharedPreferences keeps its change listeners only weakly.
    public CacheSettingListener cacheSettingListener;

    /**
     * Timer task that hands work to Dispatchers.Main by launching ShowLabelAction, because the
     * Timer runs it on its own thread.
     */
    public final class TaskLoaderOptimize extends TimerTask {
        public TaskLoaderOptimize() {
        }

        @Override // java.util.TimerTask, java.lang.Runnable
        public final void run() {
            CoroutineUtils.launch(CoroutineUtils.createScope(Dispatchers.getMain()), null, 0, new MapFragment$TaskLoaderOptimize$ShowLabelAction(MapFragment.this, null), 3);
        }
    }

    static {
        $stable = 0;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // binding is filled here and stays non-null until onDestroyView clears it, so
        // onViewCreated and onPause depend on this running first.
        this.binding = MapFragmentBinding.inflate(layoutInflater, viewGroup);
        // ViewModelProvider(this) ties the view model to this fragment's store, so the same
        // instance comes back when the view is recreated.
        this.mapViewModel = new ViewModelProvider(this).get(MapViewModel.class);
        MapFragmentBinding fragmentMapBinding = this.binding;
        FrameLayout frameLayout = (FrameLayout) fragmentMapBinding.root;
        return frameLayout;
    }

    @Override
    public final void onPause() {
        MapViewModel mapViewModel = this.mapViewModel;
        MapFragmentBinding fragmentMapBinding = this.binding;
        // Saves the WebView's current URL through setCoordinates before pausing, so the view model
        // holds the last URL shown; getUrl can be null if nothing has loaded.
        mapViewModel.setCoordinates(((AdvancedWebView) fragmentMapBinding.webView).getUrl());
        super.onPause();
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Registration lasts only from onStart to onStop, so the @Subscribe handlers get events
        // only while the fragment is started. EventBus rejects a second register of the same
        // object, so these two calls must stay paired.
        EventBus.getDefault().register(this);
    }

    @Override
    public final void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public final void onViewCreated(View view, Bundle bundle) {
        boolean showRateDialog;
        MapFragmentBinding fragmentMapBinding = this.binding;
        ((AdvancedWebView) fragmentMapBinding.webView).getSettings().setJavaScriptEnabled(true);
        ((AdvancedWebView) fragmentMapBinding.webView).getSettings().setSupportZoom(true);
        AdvancedWebView advancedWebView = (AdvancedWebView) fragmentMapBinding.webView;

        FragmentActivity activity = getActivity();
        MapViewModel mapViewModel = this.mapViewModel;
        advancedWebView.setListener(activity, mapViewModel);
        Context context = requireContext();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.registerOnSharedPreferenceChangeListener(cacheSettingListener = new CacheSettingListener(this, 0));

        MapViewModel viewModel = mapViewModel;
        // cacheEnabled falls back to false when the preference key has never been written.
        viewModel.cacheEnabled = sharedPreferences.getBoolean("preference_save_to_cache", false);
        // Marks this screen as the one shown last, every time the view is created, before any observer
        // is attached.
        viewModel.settings.setModMap(false);
        viewModel.settings.setSecondScreen(false);
        viewModel.mapReady = true;
        // Each observer is bound to the view lifecycle, so it is dropped when the view is
        // destroyed and attached again on the next onViewCreated. Several LiveData share one
        // handler class and differ only in the number it is built with.
        viewModel.isFullPage.observe(getViewLifecycleOwner(), new MapFragmentObserver(this, 0));
        viewModel.mapChangedLive.observe(getViewLifecycleOwner(), new MapMenuHandler(this, 2));
        viewModel.loaderVisible.observe(getViewLifecycleOwner(), new MapFragmentObserver(this, 1));
        viewModel.hasOverlays.observe(getViewLifecycleOwner(), new MapMenuHandler(this, 3));
        viewModel.isHidden.observe(getViewLifecycleOwner(), new MapFragmentObserver(this, 2));
        viewModel.resetEnabled.observe(getViewLifecycleOwner(), new MapMenuHandler(this, 4));
        viewModel.titleLive.observe(getViewLifecycleOwner(), new MapFragmentObserver(this, 3));
        viewModel.isFullMap.observe(getViewLifecycleOwner(), new MapMenuHandler(this, 5));
        viewModel.isLoaded.observe(getViewLifecycleOwner(), new MapFragmentObserver(this, 4));
        viewModel.markersEnabled.observe(getViewLifecycleOwner(), new MapMenuHandler(this, 6));
        viewModel.selectedPoi.observe(getViewLifecycleOwner(), new MapMenuHandler(this, 0));

        TextView textView = (TextView) fragmentMapBinding.label;
        textView.setOnClickListener(new ClickDispatcher(this, 1));

        SpeedDialView speedDialView = (SpeedDialView) fragmentMapBinding.speedDial;
        // Six actions are added, each built from an R.id and an icon and then labelled; the
        // selection listener gets back the chosen SpeedDialActionItem, whose id is one of these.
        SpeedDialActionItem.Builder settingItem = new SpeedDialActionItem.Builder(R.id.setting_button, R.drawable.ic_action_setting);
        settingItem.setLabel(R.string.setting_text);

        speedDialView.addActionItem(settingItem.create());
        SpeedDialActionItem.Builder fullScreenItem = new SpeedDialActionItem.Builder(R.id.full_screen_button, R.drawable.ic_action_fullscreen);
        fullScreenItem.setLabel(R.string.resize_text);

        speedDialView.addActionItem(fullScreenItem.create());
        SpeedDialActionItem.Builder poiItem = new SpeedDialActionItem.Builder(R.id.poi_button, R.drawable.ic_action_poi);
        poiItem.setLabel(R.string.poi_text);

        speedDialView.addActionItem(poiItem.create());
        SpeedDialActionItem.Builder levelItem = new SpeedDialActionItem.Builder(R.id.level_button, R.drawable.ic_action_level);
        levelItem.setLabel(R.string.level_text);

        speedDialView.addActionItem(levelItem.create());
        SpeedDialActionItem.Builder qualityItem = new SpeedDialActionItem.Builder(R.id.quality_button, R.drawable.ic_action_quality);
        qualityItem.setLabel(R.string.quality_text);

        speedDialView.addActionItem(qualityItem.create());
        SpeedDialActionItem.Builder mapItem = new SpeedDialActionItem.Builder(R.id.map_button, R.drawable.ic_action_map);
        mapItem.setLabel(R.string.map_text);

        speedDialView.addActionItem(mapItem.create());
        // One MapMenuHandler, built with 1, handles all six actions.
        speedDialView.setOnActionSelectedListener(new MapMenuHandler(this, 1));

        // 2 == ApplicationInfo.FLAG_DEBUGGABLE
        int debugFlag = requireActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE;
        // Remote WebView debugging is turned on only in debuggable builds; other builds leave it
        // off.
        if (debugFlag != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // The WebViewClient comes from the view model, not from this fragment.
        advancedWebView.setWebViewClient(mapViewModel.webClient);
        // The object added next is reachable from JavaScript as JSBridge; only its
        // @JavascriptInterface methods are exposed to the page.
        advancedWebView.setWebChromeClient(new MapFragment$ConsoleChromeClient());
        ((AdvancedWebView) fragmentMapBinding.webView).addJavascriptInterface(new Object() {

            @JavascriptInterface
            public final void getMainPOIs(String obj) {
                // The raw string from the page goes to the picker unchanged. The dialog is shown
                // under the tag "select_poi_dialog", on the main thread, since bridge calls come
                // on a background one.
                requireActivity().runOnUiThread(() -> PoiPickerDialog.FACTORY.newInstance(obj).show(MapFragment.this.getChildFragmentManager(), "select_poi_dialog"));
            }

            // GetPoiCoroutine does the lookup; the call returns to the page at once and passes no
            // result back.
            @JavascriptInterface
            public final void getPOI(int poiInternalId, String overlayId) {
                CoroutineUtils.launch(CoroutineUtils.createScope(Dispatchers.getMain()), null, 0, new MapFragment$JsBridge$GetPoiCoroutine(MapFragment.this, poiInternalId, overlayId, null), 3);
            }

            @JavascriptInterface
            public final void saveNewPOI(int poiInternalId, float pixelX, float pixelY, float x, float y, int id, String name, String desc,
                                         int bigIconId, int color) {
                MapFragment fragment = MapFragment.this;
                MapViewModel viewModel = fragment.mapViewModel;
                // The context and view model are read on the bridge thread before the launch and
                // captured by the lambda.
                Context context = fragment.requireContext();

                // Packs the page coordinates into a JSON-like string; pixelX 1.5, pixelY 2.0, x
                // 3.0, y 4.0 and id 7 give {"px":1.5,"py" : 2.0, "x":3.0,"y" : 4.0, "id" : 7},
                // because Float.toString keeps the .0 on whole values.
                String coordinate = "{\"px\":" + pixelX + ",\"py\" : " + pixelY + ", \"x\":" + x + ",\"y\" : " + y + ", \"id\" : " + id + "}";
                // The insert runs on Dispatchers.IO. The other bridge calls launch on Dispatchers.Main.
                CoroutineUtils.launch(CoroutineUtils.createScope(Dispatchers.getIO()), null, 0, (s, c) -> InsertPoiDataKt.InsertPoiData(context, poiInternalId, name, desc, coordinate, bigIconId, color, viewModel, c), 3);
            }

            // Hands the write to SetOverlayIdCoroutine, so this bridge updates requestCache from
            // the main thread.
            @JavascriptInterface
            public final void setOverlayIdById(int poiInternalId, String overlayId) {
                CoroutineUtils.launch(CoroutineUtils.createScope(Dispatchers.getMain()), null, 0, new MapFragment$JsBridge$SetOverlayIdCoroutine(MapFragment.this, poiInternalId, overlayId, null), 3);
            }

            @JavascriptInterface
            public final void setLoader(boolean loader) {
                // postValue is used because bridge calls arrive off the main thread, where
                // LiveData.setValue would throw; several quick calls can be merged so that only
                // the last value is delivered.
                MapViewModel viewModel = MapFragment.this.mapViewModel;
                // The page's loader flag goes straight into loaderVisible, which
                // MapFragmentObserver(this, 1) observes.
                viewModel.loaderVisible.postValue(loader);
            }
        }, "JSBridge");

        // The rate dialog appears each time the view is created while getRateState() returns 0;
        // any other value skips it.
        if (viewModel.settings.getRateState() == 0) {
            showRateDialog = true;
        } else {
            showRateDialog = false;
        }
        if (showRateDialog) {

            final FlatDialog flatDialogBuilder = new FlatDialog(requireContext());

            flatDialogBuilder.setTitle(getString(R.string.rate_up));
            flatDialogBuilder.setSubtitle(getString(R.string.review_action));
            flatDialogBuilder.setIcon(R.drawable.rate_icon);
            flatDialogBuilder.setFirstButtonText(getString(R.string.ok));

            flatDialogBuilder.setSecondButtonText(getString(R.string.later));
            flatDialogBuilder.setThirdButtonText(getString(R.string.never_show));
            flatDialogBuilder.setFirstButtonListener(new MapRateAppListener(this, flatDialogBuilder, 0));
            flatDialogBuilder.setSecondButtonListener(new FlatDialogClickListener(this, flatDialogBuilder, 0));
            flatDialogBuilder.setThirdButtonListener(new MapRateAppListener(this, flatDialogBuilder, 1));
            flatDialogBuilder.show();
        }
        // reloadMap runs last, after the web client, chrome client and JSBridge are set, since a
        // WebView exposes a newly added interface only to pages loaded afterwards.
        viewModel.reloadMap();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onMessageEvent(AddPoiEvent addPoiEvent) {
        // Null events are ignored. The POI is added on Dispatchers.IO.
        if (addPoiEvent != null) {
            MapViewModel mapViewModel = this.mapViewModel;
            // The returned context is not used here
            requireContext();
            // The lambda captures only mapViewModel and the event, so the IO task does not touch
            // the fragment once it is launched.
            CoroutineUtils.launch(CoroutineUtils.createScope(Dispatchers.getIO()), null, 0, (s, c) -> new AddPoiTask(mapViewModel, addPoiEvent).run(c), 3);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onMessageEvent(MainPoiEvent event) {
        // Null events are skipped. The POI's x and y are put into a javascript: snippet that calls
        // tileToPixel on them and pans the viewer's viewport to the result; x 12 and y 34 give
        // tileToPixel(12,34). setValue is allowed here because this handler runs on the main
        // thread.
        if (event != null) {
            MapViewModel mapViewModel = this.mapViewModel;
            MainPoi poi = event.poi;
            String body = "\n            var coord = tileToPixel(" + poi.x + "," + poi.y + ");\n            viewer.viewport.panTo(viewer.world._items[0].imageToViewportCoordinates(coord.x, coord.y));\n        ";
            // trimIndent removes the common leading whitespace and the blank first and last lines,
            // so the value begins with javascript: on its first line.
            mapViewModel.titleLive.setValue(StringsKt.trimIndent("\n                    javascript:\n                       " + StringsKt.trimIndent(body) + "\n                "));
        }
    }

    @Override
    public final void onDestroyView() {
        // The pending loader timer is cancelled, so ShowLabelAction never runs without a view.
        if (this.timer != null) this.timer.cancel();
        // binding is cleared so the destroyed view is not held; anything that reads it after this
        // point and before the next onCreateView gets null.
        this.binding = null;
        super.onDestroyView();
    }
}
