/*
 * Hosts a web-based tile map in an AdvancedWebView and links it to MapViewModel2 in both
 * directions. Native code talks to the page by writing "javascript:" strings into the view model's
 * mapUrl LiveData: on pause to ask for the viewport, and on a MainPoiEvent to pan to a point of
 * interest. The page talks back through an object registered as "JSBridge", whose callbacks mostly
 * hop onto a main-dispatcher scope through small SuspendLambda classes and then write preferences,
 * fill the overlay-id map or start IO jobs. onViewCreated relies on the binding and view model
 * that onCreateView creates, and calls reloadMap only after every observer, client and bridge is
 * attached. EventBus delivers AddPoiEvent and MainPoiEvent on the main thread, but only between
 * onStart and onStop.
 */
package com.quavevex.zomboidmaps.screen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.poi.MainPoi;
import app.poi.MainPoiEvent;
import app.poi.AddPoiEvent;
import flatdialog.FlatDialog;
import app.dialog.FlatDialogClickListener;
import app.dialog.StoreLinkDialogListener;
import app.dialog.MapStateObserver;
import app.dialog.MapEventHandler;
import app.dialog.CacheSettingListener;
import app.viewmodel.AddPoiJob;
import app.viewmodel.GetPoiInfoJob;
import app.viewmodel.InsertPoiDataJob;
import app.viewmodel.MapViewModel2;
import poi.PoiPickerDialog;
import app.poi2.ClickDispatcher;
import io.MapFragmentBinding;
import io.CoroutineUtils;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;

import com.leinardi.android.speeddial.SpeedDialActionItem;
import com.leinardi.android.speeddial.SpeedDialView;
import com.quavevex.zomboidmaps.R;


import im.delight.android.webview.AdvancedWebView;

import kotlinx.coroutines.Dispatchers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Fragment showing the tile based map in a web view.
 */
public final class PZFan2MapFragment extends Fragment {

    // View binding
    public MapFragmentBinding binding;
    /**
     * Scoped to this fragment by ViewModelProvider(this), so it outlives configuration changes and
     * keeps its LiveData, prefs and overlay map across view recreation.
     */
    public MapViewModel2 mapViewModel;
    // Held here because SharedPreferences keeps its change listeners only weakly.
    public CacheSettingListener cacheSettingListener;
    /**
     * Only cancelled in onDestroyView, and only if it has been assigned.
     */
    public Timer timer;

    /**
     * Used both as an argument to CoroutineUtils.launch and as the rate-state value that triggers
     * the rating dialog in onViewCreated.
     */
    public static final int DEFAULT_VALUE = 0;

    @Override
    public final View onCreateView(
            LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        // The binding stays non-null from here until onDestroyView clears it, and everything that
        // reads it must run inside that window.
        binding = MapFragmentBinding.inflate(inflater, container);
        mapViewModel = new ViewModelProvider(this).get(MapViewModel2.class);
        return (FrameLayout) binding.root;
    }

    /**
     * Shows the text view of the map screen on the main thread.
     */
    public final class DelayedShowTask extends TimerTask {
        /**
         * java.util.Timer runs tasks on its own background thread, so the view change is handed to
         * a scope on the main dispatcher instead of touching the TextView here.
         */
        @Override
        public final void run() {
            CoroutineScope scope = CoroutineUtils.createScope(Dispatchers.getMain());
            int i = DEFAULT_VALUE;
            ShowLabelCoroutine coroutine = new ShowLabelCoroutine(
                    PZFan2MapFragment.this, null
            );
            CoroutineUtils.launch(scope, null, i, coroutine, 3);
        }
    }




    @Override
    public final void onPause() {
        // The script calls back into the bridge's saveCoord with the viewport centre and zoom, and
        // SaveCoordCoroutine stores them in prefs. It is published through mapUrl before
        // super.onPause, the same LiveData that carries the pan script for MainPoiEvent.
        final String url = "javascript:\n" +
                "window.JSBridge.saveCoord(_viewer.viewport.centerSpringX.current.value,_viewer.viewport.centerSpringY.current.value,_viewer.viewport.zoomSpring.current.value);";
        mapViewModel.mapUrl.setValue(url);

        super.onPause();
    }

    @Override
    public final void onStart() {
        super.onStart();

        // Paired with the unregister in onStop, so the fragment is registered once per start/stop
        // cycle and the two onMessageEvent subscribers only get events while it is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public final void onStop() {
        super.onStop();

        EventBus.getDefault().unregister(this);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {

        ((AdvancedWebView) binding.webView).getSettings().setJavaScriptEnabled(true);
        // A fixed desktop user agent is sent in place of the WebView default, so the page serves
        // whatever it serves to that browser string.
        String userAgent = "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.9.0.4) Gecko/20100101 Firefox/4.0";
        ((AdvancedWebView) binding.webView).getSettings().setUserAgentString(userAgent);

        ((AdvancedWebView) binding.webView).setListener(getActivity(), mapViewModel);

        // This opens the same file that the settings screen's default SharedPreferences writes, so
        // a change there reaches the listener registered below.
        Context context = requireContext();
        // The file androidx.preference.PreferenceManager.getDefaultSharedPreferences opens.
        String name = context.getPackageName() + "_preferences";
        SharedPreferences prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        prefs.registerOnSharedPreferenceChangeListener(cacheSettingListener = new CacheSettingListener(this, 2));
        // Read once here as a starting value, and false when the key has never been written. Later
        // changes arrive only through the registered listener.
        mapViewModel.cachingEnabled = prefs.getBoolean("preference_save_to_cache", false);

        mapViewModel.prefs.setModMap(true);
        mapViewModel.prefs.setSecondScreen(false);

        mapViewModel.reloadPending = true;

        final int initValue = 0;

        // Each LiveData gets its own handler object, bound to this fragment and given an int
        // argument. All observers use the view lifecycle owner, so they are dropped when the view
        // is destroyed, not when the fragment is.
        mapViewModel
                .fitBoundsPending
                .observe(getViewLifecycleOwner(),
                        new MapEventHandler(this,
                                initValue));

        mapViewModel
                .showMapReset
                .observe(getViewLifecycleOwner(),
                        new MapEventHandler(this, 2));

        mapViewModel
                .isLoading
                .observe(getViewLifecycleOwner(),
                        new MapStateObserver(this, initValue));

        mapViewModel
                .hasLayers
                .observe(getViewLifecycleOwner(),
                        new MapEventHandler(this, 3));
        mapViewModel
                .titleVisible
                .observe(getViewLifecycleOwner(),
                        new MapStateObserver(this, 1));

        // mapUrl carries script strings from onPause and the MainPoiEvent handler to this handler.
        mapViewModel
                .mapUrl.observe(getViewLifecycleOwner(),
                        new MapEventHandler(this, 4));

        mapViewModel
                .showLegend
                .observe(getViewLifecycleOwner(),
                        new MapStateObserver(this, 2));

        mapViewModel
                .showError
                .observe(getViewLifecycleOwner(),
                        new MapEventHandler(this, 5));

        mapViewModel
                .showPoiPanel
                .observe(getViewLifecycleOwner(),
                        new MapStateObserver(this, 3));

        mapViewModel
                .selectedPoi
                .observe(getViewLifecycleOwner(),
                        new MapEventHandler(this, 6));

        ((TextView) binding.messageText).setOnClickListener(new ClickDispatcher(this, 3));

        // Each speed-dial action is built from a resource id and icon plus a label string. The
        // single MapEventHandler set below receives the selection for all six items.
        SpeedDialActionItem.Builder settingButton = new SpeedDialActionItem.Builder(R.id.setting_button, R.drawable.ic_action_setting);
        settingButton.setLabel(R.string.setting_text);
        binding.speedDial.addActionItem(settingButton.create());

        SpeedDialActionItem.Builder fullScreenButton = new SpeedDialActionItem.Builder(R.id.full_screen_button, R.drawable.ic_action_fullscreen);
        fullScreenButton.setLabel(R.string.resize_text);
        binding.speedDial.addActionItem(fullScreenButton.create());

        SpeedDialActionItem.Builder poiButton = new SpeedDialActionItem.Builder(R.id.poi_button, R.drawable.ic_action_poi);
        poiButton.setLabel(R.string.poi_text);
        binding.speedDial.addActionItem(poiButton.create());

        SpeedDialActionItem.Builder levelButton = new SpeedDialActionItem.Builder(R.id.level_button, R.drawable.ic_action_level);
        levelButton.setLabel(R.string.level_text);
        binding.speedDial.addActionItem(levelButton.create());

        SpeedDialActionItem.Builder qualityButton = new SpeedDialActionItem.Builder(R.id.quality_button, R.drawable.ic_action_quality);
        qualityButton.setLabel(R.string.quality_text);
        binding.speedDial.addActionItem(qualityButton.create());

        SpeedDialActionItem.Builder mapButton = new SpeedDialActionItem.Builder(R.id.map_button, R.drawable.ic_action_map);
        mapButton.setLabel(R.string.map_text);
        binding.speedDial.addActionItem(mapButton.create());

        ((SpeedDialView) binding.speedDial)
                .setOnActionSelectedListener(new MapEventHandler(this, 1));

        // setWebContentsDebuggingEnabled is static and applies to every WebView in the process, so
        // remote inspection is turned on only when the app is built debuggable.
        int flags = requireActivity().getApplicationInfo().flags;
        if ((flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
            WebView.setWebContentsDebuggingEnabled(true);
        ((AdvancedWebView) binding.webView).setWebViewClient(mapViewModel.interceptor);
        ((AdvancedWebView) binding.webView).setWebChromeClient(new ConsoleLogChromeClient());
        ((AdvancedWebView) binding.webView).addJavascriptInterface(new Object() {

            @JavascriptInterface
            public final void setOverlayIdById(final int id, final String overlayId) {

                // Called from the page on a bridge thread. The work moves to a main-dispatcher
                // scope, so the overlayIds write in SetOverlayIdCoroutine happens there and not on
                // the calling thread.
                CoroutineScope scope = CoroutineUtils.createScope(Dispatchers.getMain());
                int i = DEFAULT_VALUE;
                SetOverlayIdCoroutine coroutine = new SetOverlayIdCoroutine(
                        PZFan2MapFragment.this, id, overlayId, null
                );
                CoroutineUtils.launch(scope, null, i, coroutine, 3);
            }

            /**
             * This method will handle javascript function call from the code injected into the map
             *
             * @param x The x coordinate of the viewport center
             * @param y The y coordinate of the viewport center
             * @param z The zoom of the viewport
             */
            @JavascriptInterface
            public final void saveCoord(final double x, final double y, final double z) {

                // The page sends the three doubles that the onPause script reads from the viewer.
                // The actual prefs write runs in SaveCoordCoroutine on the main dispatcher.
                CoroutineScope scope = CoroutineUtils.createScope(Dispatchers.getMain());
                int i = DEFAULT_VALUE;
                SaveCoordCoroutine coroutine = new SaveCoordCoroutine(
                        PZFan2MapFragment.this, x, y, z, null
                );
                CoroutineUtils.launch(scope, null, i, coroutine, 3);
            }

            /**
             * This method will handle javascript function call from the code injected into the map
             *
             * @param id          The id of the poi
             * @param name        The name of the poi
             * @param desc        The description associated to the poi
             * @param lvl         The level of the poi
             * @param px          the pixel coordinate on the X axis
             * @param py          the pixel coordinate on the Y axis
             * @param x           The x coordinate on the world map
             * @param y           the y coordinate on the world map
             * @param overlay_id  id of the map overlay
             * @param user_poi_id id of the user poi
             */

            @JavascriptInterface
            public final void saveNewPOI(
                    final int id,
                    final float px,
                    final float py,
                    final float x,
                    final float y,
                    final int overlay_id,
                    final String name,
                    final String desc,
                    final int lvl,
                    final int user_poi_id
            ) {

                // The view model and context are captured on the bridge thread. requireContext
                // throws IllegalStateException if the fragment has already been detached when the
                // page calls in.
                MapViewModel2 viewModel = mapViewModel;
                Context context = requireContext();
                // Builds a small JSON object from the position values. For px=1.5, py=2.0, x=10.0,
                // y=20.0, overlay_id=3 it gives {"px":1.5,"py" : 2.0, "x":10.0,"y" : 20.0, "id" :
                // 3}, using Java float-to-string formatting.
                final String coordinate = "{\"px\":" + px + ",\"py\" : " + py + ", \"x\":" + x + ",\"y\" : " + y
                        + ", \"id\" : " + overlay_id + "}";

                // Unlike the other bridge calls, this one goes straight to an IO-dispatcher scope
                // with no main-thread hop, and InsertPoiDataJob receives every field plus the view
                // model.
                CoroutineUtils.launch(CoroutineUtils.createScope(Dispatchers.getIO()), null, DEFAULT_VALUE,
                        new InsertPoiDataJob(context, id, name, desc, coordinate, lvl, user_poi_id, viewModel), 3);
            }

            /**
             * This method will handle javascript function call from the code injected into the map
             *
             * @param id        The id of the poi
             * @param overlayId id of the map overlay
             */
            @JavascriptInterface
            public final void getPOI(final int id, final String overlayId) {

                // First hops to the main dispatcher, then GetPoiCoroutine starts GetPoiInfoJob on
                // an IO scope, so the lookup itself runs off the main thread.
                CoroutineScope scope = CoroutineUtils.createScope(Dispatchers.getMain());
                int i = DEFAULT_VALUE;
                GetPoiCoroutine coroutine = new GetPoiCoroutine(
                        PZFan2MapFragment.this, id, overlayId, null
                );
                CoroutineUtils.launch(scope, null, i, coroutine, 3);
            }

            /**
             * This method will handle javascript function call from the code injected into the map
             *
             * @param loading True or false value, depending if the stuff is loading or not
             */
            @JavascriptInterface
            public final void setLoader(final boolean loading) {
                // postValue is the LiveData call that may be made from any thread, and the
                // MapStateObserver on isLoading sees the value once it reaches the main thread.
                mapViewModel.isLoading.postValue(loading);
            }

            /**
             * Displays the dialog to pick one of the given pois
             *
             * @param message The pois passed to the picker dialog
             */
            @JavascriptInterface
            public final void getMainPOIs(final String message) {

                // The raw string from the page is passed to the dialog unchanged. The child
                // fragment manager ties the dialog to this fragment. Bridge calls come on a
                // background thread, so the dialog is shown on the main one.
                PoiPickerDialog dialog = PoiPickerDialog.FACTORY.newInstance(message);
                requireActivity().runOnUiThread(() -> dialog.show(getChildFragmentManager(), "select_poi_dialog"));
            }

        }, "JSBridge");

        // The dialog appears on every view creation while the stored rate state still equals
        // DEFAULT_VALUE. Only the button listeners, not shown here, can move it away from that
        // value.
        if (mapViewModel.prefs.getRateState() == DEFAULT_VALUE) {
            FlatDialog review = new FlatDialog(requireContext());
            review.setTitle(getString(R.string.rate_up));
            review.setSubtitle(getString(R.string.review_action));
            review.setIcon(R.drawable.rate_icon);
            review.setFirstButtonText(getString(R.string.ok));
            review.setSecondButtonText(getString(R.string.later));
            review.setThirdButtonText(getString(R.string.never_show));
            // The first and third buttons share one listener class told apart by its int argument,
            // and the "later" button uses a different class. Each gets the dialog so it can act on
            // it.
            review.setFirstButtonListener(new StoreLinkDialogListener(this, review, 0));
            review.setSecondButtonListener(new FlatDialogClickListener(this, review, 2));
            review.setThirdButtonListener(new StoreLinkDialogListener(this, review, 1));
            review.show();
        }

        // Runs last, so any page load it starts finds the WebView client, chrome client, JSBridge
        // interface and all LiveData observers already attached. A JavaScript interface added to a
        // WebView only becomes visible on the next page load.
        mapViewModel.reloadMap();
    }

    @Override
    public final void onDestroyView() {
        // A pending loader timer would otherwise fire against the cleared binding.
        if (timer != null) timer.cancel();
        // After this point ShowLabelCoroutine and anything else that reads fragment.binding would
        // get null, which is why the timer is stopped first.
        binding = null;

        super.onDestroyView();
    }

    /**
     * Stores the poi of the event
     *
     * @param event The poi data
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onMessageEvent(final AddPoiEvent event) {
        // Handles a poi that was added elsewhere in the app and posted on EventBus.
        if (event == null) return;
        MapViewModel2 viewModel = mapViewModel;
        // The return value is discarded. The call still throws if the fragment is detached, so the
        // job is only started while a context exists.
        requireContext();
        // The lambda builds a new AddPoiJob from the captured view model and event and runs it
        // with the continuation it receives, on an IO-dispatcher scope.
        CoroutineUtils.launch(CoroutineUtils.createScope(Dispatchers.getIO()), null, DEFAULT_VALUE,
                (s, c) -> new AddPoiJob(viewModel, event).run(c), 3);
    }

    /**
     * Pans the map to the selected poi
     *
     * @param event The poi data
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onMessageEvent(final MainPoiEvent event) {

        if (event == null) return;
        // poi.x and poi.y go straight into the script text. For x=100, y=200 the inner trimIndent
        // leaves "var coord = tileToPixel(100,200);" followed by a panTo line that converts the
        // result to viewport coordinates.
        MainPoi poi = event.poi;
        mapViewModel.mapUrl.setValue(StringsKt.trimIndent(new StringBuilder()
                .append("\n                    javascript:\n                       ")
                .append(StringsKt.trimIndent("\n            var coord = tileToPixel(" + poi.x + "," + poi.y
                        + ");\n            viewer.viewport.panTo(viewer.world._items[0].imageToViewportCoordinates(coord.x, coord.y));\n        "))
                .append("\n                ").toString()));
    }

    /**
     * Gives the WebView a chrome client that handles console messages exactly as the base class
     * does.
     */
    public static final class ConsoleLogChromeClient
            extends WebChromeClient {
        @Override
        public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return super.onConsoleMessage(consoleMessage);
        }
    }

    /**
     * Runs GetPoiInfoJob for one poi id and overlay id. The bridge's getPOI starts it on the main
     * dispatcher, and it passes the job to an IO scope.
     */
    public static final class GetPoiCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
        private final PZFan2MapFragment fragment;
        private final int id;
        private final String overlayId;

        /**
         * The first argument, the scope, is ignored. A fresh instance is bound to the given
         * continuation and its body runs at once, so the stored fields are reused unchanged.
         */
        @Override
        public final Object invoke(final Object o, final Object o2) {

            final Continuation continuation = (Continuation) o2;
            final GetPoiCoroutine coroutine = new GetPoiCoroutine(
                    fragment, id, overlayId, continuation
            );

            return coroutine.invokeSuspend(Unit.INSTANCE);
        }

        @Override
        public final Object invokeSuspend(final Object o) {

            CoroutineUtils.throwOnFailure(o);

            MapViewModel2 mapViewModel = fragment.mapViewModel;
            Context context = fragment.requireContext();
            // A second, separate IO scope is created for each lookup rather than reusing the scope
            // this coroutine runs in.
            CoroutineScope scope = CoroutineUtils.createScope(Dispatchers.getIO());
            CoroutineUtils.launch(scope, null, DEFAULT_VALUE, new GetPoiInfoJob(context,
                    id, mapViewModel, overlayId), 3);
            return Unit.INSTANCE;
        }

        /**
         * Builds the same copy as invoke but does not run it, for callers that resume it later.
         */
        @Override
        public final Continuation<Unit> create(final Object o, final Continuation<?> continuation) {
            return (Continuation<Unit>) (Continuation) new GetPoiCoroutine(
                    fragment, id, overlayId, (Continuation) continuation
            );
        }

        public GetPoiCoroutine(PZFan2MapFragment fragment, int id, String overlayId,
                Continuation<? super GetPoiCoroutine> continuation) {
            // The 2 is the arity of the Function2 this lambda implements: a receiver and a
            // continuation.
            super(2, (Continuation) continuation);
            this.fragment = fragment;
            this.id = id;
            this.overlayId = overlayId;
        }
    }

    /**
     * Persists the viewport reported by the page's saveCoord call into the view model's prefs.
     */
    public static final class SaveCoordCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
        private final PZFan2MapFragment fragment;
        private final double x;
        private final double y;
        private final double z;

        @Override
        public final Object invoke(final Object o, final Object o2) {

            final Continuation continuation = (Continuation) o2;
            final SaveCoordCoroutine coroutine = new SaveCoordCoroutine(
                    fragment, x, y, z, continuation
            );

            return coroutine.invokeSuspend(Unit.INSTANCE);
        }

        @Override
        public final Object invokeSuspend(final Object o) {

            CoroutineUtils.throwOnFailure(o);

            MapViewModel2 mapViewModel = fragment.mapViewModel;
            double x = this.x;
            double y = this.y;
            double z = this.z;
            // The values are stored as strings from String.valueOf, so 0.5 becomes "0.5" and
            // 0.0001 becomes "1.0E-4". Any reader has to parse them back as doubles.
            mapViewModel.prefs.setCenterX(String.valueOf(x));
            mapViewModel.prefs.setCenterY(String.valueOf(y));
            mapViewModel.prefs.setZoom(String.valueOf(z));
            return Unit.INSTANCE;
        }

        @Override
        public final Continuation<Unit> create(final Object o, final Continuation<?> continuation) {
            return (Continuation<Unit>) (Continuation) new SaveCoordCoroutine(
                    fragment, x, y, z, (Continuation) continuation
            );
        }

        public SaveCoordCoroutine(PZFan2MapFragment fragment, double x, double y, double z,
                Continuation<? super SaveCoordCoroutine> continuation) {
            super(2, (Continuation) continuation);
            this.fragment = fragment;
            this.x = x;
            this.y = y;
            this.z = z;
        }
    }

    /**
     * Records which overlay id string the page has assigned to a numeric id.
     */
    public static final class SetOverlayIdCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
        private final PZFan2MapFragment fragment;
        private final int id;
        private final String overlayId;

        @Override
        public final Object invoke(final Object o, final Object o2) {

            final Continuation continuation = (Continuation) o2;
            final SetOverlayIdCoroutine coroutine = new SetOverlayIdCoroutine(
                    fragment, id, overlayId, continuation
            );

            return coroutine.invokeSuspend(Unit.INSTANCE);
        }

        @Override
        public final Object invokeSuspend(final Object o) {

            CoroutineUtils.throwOnFailure(o);

            Map overlayIds = fragment.mapViewModel.overlayIds;
            int id = this.id;
            Integer key = id;
            String overlayId = this.overlayId;
            // The map is raw, and put replaces any earlier entry for the same key. If id 7 is sent
            // first with "a" and then with "b", the map ends up holding "b".
            overlayIds.put(key, overlayId);
            return Unit.INSTANCE;
        }

        @Override
        public final Continuation<Unit> create(final Object o, final Continuation<?> continuation) {
            return (Continuation<Unit>) (Continuation) new SetOverlayIdCoroutine(
                    fragment, id, overlayId, (Continuation) continuation
            );
        }

        public SetOverlayIdCoroutine(PZFan2MapFragment fragment, int id, String overlayId,
                Continuation<? super SetOverlayIdCoroutine> continuation) {
            super(2, (Continuation) continuation);
            this.fragment = fragment;
            this.id = id;
            this.overlayId = overlayId;
        }
    }

    /**
     * Started by DelayedShowTask to show the message text on the main dispatcher.
     */
    public final class ShowLabelCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
        private final PZFan2MapFragment fragment;

        @Override
        public final Object invoke(final Object o, final Object o2) {

            final Continuation continuation = (Continuation) o2;
            final ShowLabelCoroutine coroutine = new ShowLabelCoroutine(
                    fragment, continuation
            );

            return coroutine.invokeSuspend(Unit.INSTANCE);
        }

        @Override
        public final Object invokeSuspend(final Object o) {

            CoroutineUtils.throwOnFailure(o);

            // Reads the binding when it runs, not when it was scheduled, so it must run before
            // onDestroyView clears it. Visibility 0 is View.VISIBLE.
            MapFragmentBinding binding = fragment.binding;
            ((TextView) binding.messageText).setVisibility(0);
            return Unit.INSTANCE;
        }

        @Override
        public final Continuation<Unit> create(final Object o, final Continuation<?> continuation) {
            return (Continuation<Unit>) (Continuation) new ShowLabelCoroutine(
                    fragment, (Continuation) continuation
            );
        }

        /**
         * The fragment is passed in explicitly even though this class is inner, and invoke and
         * create copy that reference into each new instance.
         */
        public ShowLabelCoroutine(PZFan2MapFragment fragment,
                Continuation<? super ShowLabelCoroutine> continuation) {
            super(2, (Continuation) continuation);
            this.fragment = fragment;
        }
    }
}
