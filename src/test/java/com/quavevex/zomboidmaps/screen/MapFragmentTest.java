/*
 * Drives the official map screen under Robolectric. Each test stores starting values through an
 * AdCounter, starts MainActivity through Screens, and then acts as the page, the user or the event
 * bus would. The page side is faked by firing onPageFinished, by passing URLs to the WebViewClient
 * through Screens.request, and by invoking JSBridge methods reflectively. Results are read from
 * the URL the WebView was last told to load, because every script reaches the page as a
 * javascript: load. Database work runs on a separate thread because Room refuses the main thread.
 */
package com.quavevex.zomboidmaps.screen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import com.leinardi.android.speeddial.FabWithLabelView;
import com.quavevex.zomboidmaps.MainActivity;
import com.quavevex.zomboidmaps.R;
import com.quavevex.zomboidmaps.Screens;
import com.quavevex.zomboidmaps.room.MapDatabase;

import app.database.PoiDatabase;
import app.poi.AddPoiEvent;
import app.poi.MainPoi;
import app.poi.MainPoiEvent;
import app.poi.MapConfig;
import app.poi.MapPoiTableModel;
import app.settings.AdCounter;
import app.viewmodel.MapViewModel;
import flatdialog.FlatDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The official map screen (issue 3): one test per job, then the rules the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class MapFragmentTest {
    /**
     * Host part of the URLs handed to the interceptor; the tests vary only the path.
     */
    private static final String HOST = "https://map.projectzomboid.com";
    /**
     * Replaced by each open(), so cached and asset always use the cache folder and assets of the
     * activity started last.
     */
    private MainActivity activity;
    private AdCounter saved;

    @Before
    public void setUp() {
        // Writes through this counter go to the preferences the screen reads when it starts, so
        // values set before open() decide how the screen starts.
        saved = new AdCounter(RuntimeEnvironment.getApplication());
    }

    // ---- one test per job ----

    @Test
    public void job1_openingRestoresSavedMapAndLoadsItsPage() {
        saved.setMapType(2);
        saved.setLevel(3);
        saved.setZoomLevel(1);
        saved.setOverlayMask(5);
        saved.setCoordinates("#10x20x30");
        MapFragment map = open();
        MapViewModel vm = map.mapViewModel;
        assertEquals(2, vm.mapType);
        // The stored level comes back as vm.layerFlags on this view model.
        assertEquals(3, vm.layerFlags);
        assertEquals(1, vm.getZoomLevel());
        assertEquals(5, vm.overlayMask);
        // The tile folder follows from map type and zoom level together, here 2 and 1.
        assertEquals(MapConfig.tileIds(2, 1), vm.getMapFolder());
        // For map type 2 the saved position is appended as the page fragment. The official map,
        // type 0, loads without it, as standardMapLoadsWithoutPositionAndSetupRunsOncePerLoad
        // shows.
        assertEquals(page(2) + "#10x20x30", Screens.lastUrl(map));
        // The desc query parameter comes from MapConfig.mapDescriptors for type 2.
        assertEquals("Survival_Build39L0", android.net.Uri.parse(Screens.lastUrl(map)).getQueryParameter("desc"));
    }

    @Test
    public void job2_interceptorServesAssetsScriptsAndCachedTiles() throws Exception {
        MapFragment map = open();
        // Area tiles under /myAssetImage/ are answered with the asset file of the same relative
        // path.
        assertArrayEquals(asset("area_name/area_files/13/0_0.png"),
                read(request(map, HOST + "/myAssetImage/area_name/area_files/13/0_0.png")));
        // The site's hashed bundle script is answered with pzmap_six.js from the assets instead.
        assertArrayEquals(asset("js/pzmap_six.js"), read(request(map, HOST + "/static/js/index.c2a288b6.js")));
        // The settings switch turns the tile cache on; a cached tile then comes from the cache folder.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("preference_save_to_cache", true).commit();
        byte[] tile = {1, 2, 3};
        // A file at the name cached computes is what the interceptor serves for this path once
        // caching is on.
        write(cached("/map_files/5/3_4.png"), tile);
        WebResourceResponse response = request(map, HOST + "/map_files/5/3_4.png");
        assertEquals("image/png", response.getMimeType());
        assertArrayEquals(tile, read(response));
    }

    @Test
    public void job2_missingTileIsDownloadedOnceIntoTheCache() throws Exception {
        // Stored before open() because the screen reads the setting when its view is made.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("preference_save_to_cache", true).commit();
        MapFragment map = open();
        File file = cached("/map_files/5/3_4.png");
        try (Screens.TileHost host = new Screens.TileHost()) {
            // Missing: the network serves it, twice while the one download waits on the host.
            assertNull(request(map, HOST + "/map_files/5/3_4.png"));
            assertNull(request(map, HOST + "/map_files/5/3_4.png"));
            // Releasing lets the one waiting download finish. The wait polls until the file has
            // bytes and the in-progress map is empty, and hits then shows that only one fetch
            // reached the host.
            host.release();
            Screens.await(() -> file.length() > 0 && map.mapViewModel.getDownloadsInProgress().isEmpty());
            assertEquals(List.of("map.projectzomboid.com/map_files/5/3_4.png"), host.hits);
        }
        WebResourceResponse response = request(map, HOST + "/map_files/5/3_4.png");
        assertEquals("image/png", response.getMimeType());
        assertArrayEquals(java.nio.file.Files.readAllBytes(file.toPath()), read(response));
        // The stored file decodes to a bitmap two pixels wide, so the host's image was stored
        // rather than some other body.
        assertEquals(2, android.graphics.BitmapFactory.decodeFile(file.getPath()).getWidth());
        // An answer that is no image (no bitmap, as on a device) leaves no cache file, and a later
        // request fetches the tile again.
        org.robolectric.shadows.ShadowBitmapFactory.setAllowInvalidImageData(false);
        try (Screens.TileHost host = new Screens.TileHost()) {
            host.body = "no image".getBytes();
            host.release();
            // Every poll requests the new tile 3_5. The bad body is stored nowhere, so each
            // request is left to the network, and a second fetch follows until the host has seen
            // two.
            Screens.await(() -> request(map, HOST + "/map_files/5/3_5.png") == null && host.hits.size() == 2);
            assertFalse(cached("/map_files/5/3_5.png").exists());
        }
    }

    @Test
    public void job3_pageFinishedSendsSetupScriptWithSavedPois() throws Exception {
        saved.setLevel(2);
        saved.setOverlayMask(4);
        saved.setCoordinates("#120x45x30");
        MapFragment map = open();
        // The insert runs off the main thread, and the row id it returns is the number the setup
        // script passes to addMyPrivateOverlay.
        long id = io(() -> PoiDatabase.instance.insertPoi(activity, 0, "Base", "Safe", coordinate(7), 1, 2));
        // The next load after the finish is the whole setup script as one javascript: URL.
        String script = finishPage(map);
        assertTrue(script.contains("navbar-toggle"));
        // The saved level 2 becomes the call changeLevel2(2).
        assertTrue(script.contains("changeLevel2(2);"));
        assertTrue(script.contains("document.getElementById(\"layerOtr_20170517_\").click();"));
        // The saved position #120x45x30 becomes tileToPixel(120,45); only x and y enter this call.
        assertTrue(script.contains("tileToPixel(120,45)"));
        assertTrue(script.contains("JSBridge.setLoader(false);"));
        assertTrue(script.contains("addMyPrivateOverlay(overlay, " + id + ","));
        // Sending the setup script does not by itself mark the map ready.
        assertFalse(map.mapViewModel.mapReady);
        // The next load runs the setup again.
        map.mapViewModel.reloadMap();
        Screens.idle();
        // reloadMap loads the plain type-0 page again, and the next finish sends the full setup
        // with the POI once more: setup runs once per load, not once per screen.
        assertEquals(page(0), Screens.lastUrl(map));
        assertTrue(finishPage(map).contains("addMyPrivateOverlay(overlay, " + id + ","));
    }

    @Test
    public void job4_loaderShowsHintThatReloadsWithoutSetup() throws Exception {
        MapFragment map = open();
        // Until the page reports back, the loader covers the map and the speed dial stays hidden.
        assertEquals(View.VISIBLE, map.binding.loadingLayout.getVisibility());
        assertEquals(View.GONE, map.binding.speedDial.getVisibility());
        // A real sleep, because the hint comes from a five-second timer on wall time; the wait
        // then runs the looper until the label shows.
        Thread.sleep(5000);
        Screens.await(() -> map.binding.label.getVisibility() == View.VISIBLE);
        // Tapping the hint reloads and sets overlayReady, so the next page finish sends only the
        // setLoader(false) call and no setup.
        Screens.click(map.binding.label);
        assertTrue(map.mapViewModel.overlayReady);
        assertEquals("javascript:\nwindow.JSBridge.setLoader(false);", finishPage(map));
        // The page's own setLoader(false) swaps the loader out for the speed dial.
        call(map, "setLoader", false);
        assertEquals(View.GONE, map.binding.loadingLayout.getVisibility());
        assertEquals(View.VISIBLE, map.binding.speedDial.getVisibility());
    }

    @Test
    public void job5_pauseSavesMapPosition() {
        MapFragment map = open();
        // The page moved the map: its URL carries the position. Opening the settings pauses the map.
        Screens.webView(map).loadUrl(page(0) + "#120x45x30");
        // Opening settings from the speed dial pauses the map, and the pause stores the URL
        // fragment #120x45x30 through AdCounter.
        dial(map, R.id.setting_button);
        assertEquals("#120x45x30", saved.getCoordinates());
    }

    @Test
    public void job6_speedDialLevelOverlaysQualityAndMapList() {
        MapFragment map = open();
        MapViewModel vm = map.mapViewModel;
        // Level row 2 stores level 2 and sends changeLevel2(2) without reloading the page.
        dial(map, R.id.level_button);
        pick(2);
        assertEquals(2, saved.getLevel());
        assertTrue(Screens.lastUrl(map).contains("changeLevel2(2);"));
        // Overlay row 1 is stored as mask 2 and clicks one layer element on the page.
        dial(map, R.id.override_button);
        pick(1);
        assertEquals(2, saved.getOverlayMask());
        assertTrue(Screens.lastUrl(map).contains("document.getElementById(\"layerBedfordFalls\").click();"));
        // Quality row 1 stores zoom 1, switches the tile folder for map 0 to that quality and
        // reloads the plain page.
        dial(map, R.id.quality_button);
        pick(1);
        assertEquals(1, saved.getZoomLevel());
        assertEquals(MapConfig.tileIds(0, 1), vm.getMapFolder());
        assertEquals(page(0), Screens.lastUrl(map));
        // Map list row 4 stores map type 2, so list rows and map type ids are not the same
        // numbers.
        dial(map, R.id.map_button);
        pick(4);
        assertEquals(2, saved.getMapType());
        assertEquals(page(2), Screens.lastUrl(map));
    }

    @Test
    public void job7_bridgeSavesShowsAndDeletesPoi() throws Exception {
        MapFragment map = open();
        // Arguments in the page's order as the checks read them: map id, pixel x and y, point x
        // and y, overlay number, title, description, then two further ints.
        call(map, "saveNewPOI", 0, 10.5f, 20f, 1f, 2f, 3, "Base", "Safe house", 1, 2);
        // The save happens off the main thread; the wait ends when the addMyPrivateOverlay script
        // that follows the insert has been loaded.
        Screens.await(() -> Screens.lastUrl(map).contains("addMyPrivateOverlay"));
        MapPoiTableModel row = pois(0).get(0);
        assertEquals("Base", row.title);
        // The coordinate column keeps the page's numbers as a string with exactly this spacing.
        assertEquals("{\"px\":10.5,\"py\" : 20.0, \"x\":1.0,\"y\" : 2.0, \"id\" : 3}", row.coordinate);
        assertTrue(Screens.lastUrl(map).contains("addMyPrivateOverlay(overlay, " + row.cachedMapId + ","));
        // getPOI with the row id opens the details dialog; its negative button deletes the row and
        // removes the overlay by the id the page passed.
        call(map, "getPOI", row.cachedMapId, "overlay-private-3");
        Screens.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog).contains("Base") && texts(dialog).contains("Safe house"));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.await(() -> Screens.lastUrl(map).contains("viewer.removeOverlay(\"overlay-private-3\");"));
        assertTrue(pois(0).isEmpty());
    }

    @Test
    public void job8_eventsPlacePoiAndPanToMainPoi() {
        MapFragment map = open();
        // The event asks the page to save a POI with map id 0, and its last two numbers come out
        // swapped: 2, 1 becomes 1, 2.
        EventBus.getDefault().post(new AddPoiEvent("Base", "Safe house", 2, 1));
        Screens.await(() -> Screens.lastUrl(map).contains("JSBridge.saveNewPOI(0, "));
        assertTrue(Screens.lastUrl(map).contains("\"Base\", \"Safe house\", 1, 2);"));
        // MainPoiEvent pans the page to the POI's tile 3, 5 through a javascript: load.
        EventBus.getDefault().post(new MainPoiEvent(new MainPoi("Mall", false, 3, 5)));
        Screens.idle();
        assertTrue(Screens.lastUrl(map).trim().startsWith("javascript:"));
        assertTrue(Screens.lastUrl(map).contains("tileToPixel(3,5);\nviewer.viewport.panTo("));
    }

    @Test
    public void job9_ratePromptButtons() {
        // ratePrompt sets the rate counter to 0 and starts a new activity, so the prompt is the
        // latest dialog.
        FlatDialog prompt = ratePrompt();
        // OK (button1) opens the store page for this package and writes -1, the value Never also
        // writes.
        prompt.findViewById(android.R.id.button1).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.quavevex.zomboidmaps", store.getDataString());
        assertEquals(-1, saved.getRateState());
        assertFalse(prompt.isShowing());
        // Later (button2) writes 10.
        ratePrompt().findViewById(android.R.id.button2).performClick();
        assertEquals(10, saved.getRateState());
        prompt = ratePrompt();
        prompt.findViewById(android.R.id.button3).performClick();
        assertEquals(-1, saved.getRateState());
        assertFalse(prompt.isShowing());
        // Only OK starts an activity: the store intent was already taken, and Never leaves none.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    // ---- rules and branches the jobs rest on ----

    @Test
    public void interceptorRules() throws Exception {
        saved.setMapType(2);
        MapFragment map = open();
        // Area tiles without a bundled file get the empty image; maps other than ids 0 and 19 get old_pzmap.js.
        assertArrayEquals(asset("image/empty.png"), read(request(map, HOST + "/myAssetImage/area_name/area_files/13/9_9.png")));
        assertArrayEquals(asset("js/old_pzmap.js"), read(request(map, HOST + "/js/pzmap.js")));
        // Tiles of the levels the quality (3: the top three of base 22) leaves out get an empty answer.
        WebResourceResponse skipped = request(map, HOST + "/map_files/21/3_4.png");
        assertEquals("text/plain", skipped.getMimeType());
        // No data, so the WebView gets an empty answer and does not fetch the tile.
        assertNull(skipped.getData());
        // Cache off: a cached tile is not used.
        write(cached("/map_files/5/3_4.png"), new byte[] {1});
        assertNull(request(map, HOST + "/map_files/5/3_4.png"));
        // Cache on, tile missing while its download runs: the network serves it, no second download.
        map.mapViewModel.cacheEnabled = true;
        // Setting the view model's flag directly, without the preference, is enough for the
        // interceptor. The in-progress map is keyed by the cache file name, so an entry put there
        // makes the tile count as already downloading.
        String key = cached("/map_files/5/1_1.png").getName();
        map.mapViewModel.getDownloadsInProgress().put(key, true);
        assertNull(request(map, HOST + "/map_files/5/1_1.png"));
        // Still one entry: the request queued no second download under that key.
        assertEquals(1, map.mapViewModel.getDownloadsInProgress().size());
        // The official map (id 0) keeps its own pzmap.js.
        map.mapViewModel.selectMapType(0);
        assertNull(request(map, HOST + "/js/pzmap.js"));
    }

    @Test
    public void standardMapLoadsWithoutPositionAndSetupRunsOncePerLoad() throws Exception {
        saved.setCoordinates("#120x45x30");
        MapFragment map = open();
        // Map type 0 loads without the saved position.
        assertEquals(page(0), Screens.lastUrl(map));
        String script = finishPage(map);
        // A second finish for the same load sends nothing new; assertSame checks that lastUrl is
        // still the identical string.
        shadowOf(Screens.webView(map)).getWebViewClient().onPageFinished(Screens.webView(map), page(0));
        Screens.idle();
        assertSame(script, Screens.lastUrl(map));
    }

    @Test
    public void poiMenuActions() throws Exception {
        // Map type 1 has no POIs: the POI item shows a toast and opens no dialog.
        saved.setMapType(1);
        MapFragment map = open();
        dial(map, R.id.poi_button);
        assertEquals(activity.getString(R.string.poi_unavailable), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        // Map list row 2 leads to a map whose POIs are stored under map id 0, as the delete below
        // shows.
        dial(map, R.id.map_button);
        pick(2);
        io(() -> PoiDatabase.instance.insertPoi(activity, 0, "A", "", coordinate(1), 0, 0));
        io(() -> PoiDatabase.instance.insertPoi(activity, 1, "B", "", coordinate(2), 0, 0));
        // POI row 2 toggles the page's POI display with a bare script.
        dial(map, R.id.poi_button);
        pick(2);
        assertEquals("javascript:\ntogglePOI();", Screens.lastUrl(map));
        dial(map, R.id.poi_button);
        // Row 3 asks the page to hand its area list back through getMainPOIs.
        pick(3);
        assertTrue(Screens.lastUrl(map).contains("JSBridge.getMainPOIs(JSON.stringify(areas));"));
        dial(map, R.id.poi_button);
        // Row 4 tapped twice: first it loads the area names from the bundled area.xml, then it
        // removes them again.
        pick(4);
        assertTrue(Screens.lastUrl(map).contains("myAssetImage/area_name/area.xml"));
        dial(map, R.id.poi_button);
        pick(4);
        assertTrue(Screens.lastUrl(map).contains("viewer.world.removeItem(v);"));
        dial(map, R.id.poi_button);
        // Row 0 opens the add-POI dialog, found by its tag in the parent fragment manager.
        pick(0);
        assertNotNull(map.getParentFragmentManager().findFragmentByTag("add_poi_dialog"));
        dial(map, R.id.poi_button);
        // Row 1 asks for confirmation. Confirming deletes the POIs of map id 0 only; the row under
        // map id 1 stays.
        pick(1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.await(() -> unchecked(() -> pois(0).isEmpty()));
        assertEquals(1, pois(1).size());
    }

    @Test
    public void settingsFullScreenAndMapListEntries() {
        MapFragment map = open();
        dial(map, R.id.setting_button);
        // Settings is a navigation destination, so the nav controller's current destination
        // changes.
        assertEquals(R.id.settingsFragment, activity.getNavController().getCurrentDestination().getId());
        // A new start brings the official map back for the remaining checks.
        map = open();
        dial(map, R.id.full_screen_button);
        // Full screen sets FLAG_FULLSCREEN on the activity window.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        dial(map, R.id.map_button);
        // Map list row 0 only shows the navigator toast on this screen.
        pick(0);
        assertEquals(activity.getString(R.string.navigator_coming_soon), ShadowToast.getTextOfLatestToast());
        // A map without layers drops the overlays item.
        assertNotNull(map.binding.speedDial.findViewById(R.id.override_button));
        dial(map, R.id.map_button);
        pick(5);
        assertNull(map.binding.speedDial.findViewById(R.id.override_button));
        dial(map, R.id.map_button);
        // Row 1 switches to the fan map screen and leaves the stored map type at 0.
        pick(1);
        assertTrue(current() instanceof PZFanMapFragment);
        assertEquals(0, saved.getMapType());
    }

    @Test
    public void bridgeRecordsOverlayIdsAndOpensPoiPicker() throws Exception {
        MapFragment map = open();
        // The page's overlay id is stored in requestCache under the request id.
        call(map, "setOverlayIdById", 9001, "overlay-area-5");
        Screens.idle();
        assertEquals("overlay-area-5", map.mapViewModel.requestCache.get(9001));
        // getMainPOIs parses the area JSON and opens the POI picker in this screen's child
        // fragment manager.
        call(map, "getMainPOIs", "[{\"name\":\"Muldraugh\",\"pois\":[{\"name\":\"Mall\",\"x\":3,\"y\":5}]}]");
        Screens.idle();
        assertNotNull(map.getChildFragmentManager().findFragmentByTag("select_poi_dialog"));
    }

    @Test
    public void leavingTheScreenStopsItsLoaderTimerAndEvents() throws Exception {
        MapFragment map = open();
        // Switching to the fan map must unregister the old screen from the event bus.
        activity.switchMap(true, true);
        Screens.idle();
        assertFalse(EventBus.getDefault().isRegistered(map));
        // A crash on the main thread (as the 5-second loader timer gave) reaches its uncaught-exception handler.
        List<Throwable> crashes = new ArrayList<>();
        Thread main = Thread.currentThread();
        Thread.UncaughtExceptionHandler handler = main.getUncaughtExceptionHandler();
        main.setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            // Sleeps past the loader timer's five seconds and runs the looper, so a timer still
            // firing on the left screen would reach the handler here.
            Thread.sleep(5300);
            Screens.idle();
        } finally {
            // Restored in finally, so a failed wait still leaves the thread's handler as it was.
            main.setUncaughtExceptionHandler(handler);
        }
        // An empty list means nothing threw on the main thread after the screen was left.
        assertEquals(new ArrayList<Throwable>(), crashes);
    }

    // ---- support ----

    private MapFragment open() {
        activity = Screens.start();
        // The cast fails the test if the stored values opened some other screen.
        return (MapFragment) current();
    }

    private androidx.fragment.app.Fragment current() {
        return Screens.current(activity);
    }

    private FlatDialog ratePrompt() {
        // A rate counter of 0 makes the next start show the prompt.
        saved.setRateCounter(0);
        open();
        return (FlatDialog) ShadowDialog.getLatestDialog();
    }

    private static String page(int mapType) {
        // Base URL of the map type followed by its descriptor: the URL loaded when no position
        // goes with it.
        return MapConfig.baseUrl(mapType) + MapConfig.mapDescriptors[mapType];
    }

    private static String coordinate(int id) {
        // Same text shape as the coordinate column the bridge stores, with only the id changing.
        return "{\"px\":1.0,\"py\" : 2.0, \"x\":1.0,\"y\" : 2.0, \"id\" : " + id + "}";
    }

    /** The page reports that it finished loading; returns the script the WebView is then asked to run. */
    private static String finishPage(MapFragment map) {
        WebView web = Screens.webView(map);
        String before = Screens.lastUrl(map);
        // Called with the current URL, as the page would call it.
        shadowOf(web).getWebViewClient().onPageFinished(web, before);
        // Waits for lastUrl to change, so the string returned is what the finish made the screen
        // load.
        Screens.await(() -> !Screens.lastUrl(map).equals(before));
        return Screens.lastUrl(map);
    }

    private static void dial(MapFragment map, int id) {
        FabWithLabelView item = map.binding.speedDial.findViewById(id);
        // Running the looper lets the click's dialog, navigation or load happen before the test
        // looks.
        item.getFab().performClick();
        Screens.idle();
    }

    /**
     * Clicks the row at position n with id n in the latest dialog, which must be an AlertDialog
     * with a list.
     */
    private static void pick(int row) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, row, row);
        Screens.idle();
    }

    /** Calls a JSBridge method as the page does. */
    private static void call(MapFragment map, String name, Object... args) throws Exception {
        Object bridge = Screens.bridge(map);
        // Looks the method up by name among the bridge's declared methods; the arguments must fit
        // its parameter types for invoke to accept them.
        for (Method m : bridge.getClass().getDeclaredMethods()) {
            if (m.getName().equals(name)) {
                m.setAccessible(true);
                m.invoke(bridge, args);
            }
        }
        Screens.idle();
    }

    private static WebResourceResponse request(MapFragment map, String url) {
        WebView web = Screens.webView(map);
        WebViewClient client = shadowOf(web).getWebViewClient();
        return Screens.request(client, web, url);
    }

    private File cached(String path) {
        // The cache file name is the Base64 of the URL path, trimmed of the newline Base64.DEFAULT
        // adds, followed by the last path segment; for /map_files/5/3_4.png it ends in 3_4.png.
        String name = Base64.encodeToString(path.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT).trim();
        return new File(activity.getCacheDir(), name + path.substring(path.lastIndexOf('/') + 1));
    }

    private byte[] asset(String name) throws Exception {
        return readAll(activity.getAssets().open(name));
    }

    private static byte[] read(WebResourceResponse response) throws Exception {
        return readAll(response.getData());
    }

    private static byte[] readAll(InputStream in) throws Exception {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies until read reports the end of the stream; the try then closes the stream.
            for (int n; (n = stream.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }

    private static void write(File file, byte[] bytes) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }

    private static String texts(Dialog dialog) {
        StringBuilder all = new StringBuilder();
        // Walks the whole decor view, so title, message and button texts all end up in the result.
        collect(dialog.getWindow().getDecorView(), all);
        return all.toString();
    }

    private static void collect(View view, StringBuilder all) {
        if (view instanceof TextView) all.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), all);
        }
    }

    private List<MapPoiTableModel> pois(int mapId) throws Exception {
        // Reads one map's POI rows through the Room DAO on a worker thread.
        return io(() -> MapDatabase.factory.getInstance(activity).getMapDao().getPoisByMapId(mapId));
    }

    /** Room refuses the main thread: database reads and seeds run on a thread of their own. */
    private static <T> T io(Callable<T> work) throws Exception {
        FutureTask<T> task = new FutureTask<>(work);
        new Thread(task).start();
        // get blocks the test until the worker ends and rethrows any failure wrapped in an
        // ExecutionException.
        return task.get();
    }

    private static boolean unchecked(Callable<Boolean> check) {
        try {
            return check.call();
        } catch (Exception e) {
            // Lets a check that throws checked exceptions run inside a wait's lambda; any failure
            // ends the test as an AssertionError.
            throw new AssertionError(e);
        }
    }
}
