/*
 * Tests the navigator screen under Robolectric, with one ActivityController per test that is
 * opened on demand and torn down in close together with the coordinate server. Tests act as the
 * page by calling JSBridge methods reflectively and by firing WebViewClient callbacks, and as the
 * user through speed-dial taps and list rows. Results are read from the WebView's last loaded URL
 * and reload count, the NavigatorViewModel, AdCounter and the POI database. The route checks rely
 * on a bundled graph whose nodes are named by id strings. The renderer check captures one frame
 * from a fake surface, and the coordinate server is reached over HTTP on MapServer.PORT.
 */
package com.quavevex.zomboidmaps.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import app.database.PoiDatabase;
import app.graph.Edge;
import app.graph.NodeId;
import app.poi.AddPoiEvent;
import app.poi.MainPoi;
import app.poi.MainPoiEvent;
import app.render.Coordinates;
import app.render.MapServer;
import app.settings.AdCounter;
import app.viewmodel.NavigatorViewModel;

import com.leinardi.android.speeddial.FabWithLabelView;
import com.quavevex.zomboidmaps.MainActivity;
import com.quavevex.zomboidmaps.R;
import com.quavevex.zomboidmaps.Screens;

import flatdialog.FlatDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Pair;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

import util.AppUtils;

/** Issue 4: the navigator screen, reached through MainActivity as the map lists reach it. */
@RunWith(RobolectricTestRunner.class)
public class NavigatorFragmentTest {
    /**
     * The navigator page with an empty query; both the first load and every full reload use
     * exactly this URL.
     */
    private static final String PAGE = "https://map.projectzomboid.com/?";

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private NavigatorFragment screen;

    /**
     * Launches the activity at most once per test, so a later open() switches screens within the
     * same activity.
     */
    private NavigatorFragment open() {
        if (controller == null) {
            controller = Screens.launch();
            activity = controller.get();
        }
        // These flags make Screens.open show the navigator; screen is what view, dial and js work
        // on.
        screen = Screens.open(activity, false, true);
        return screen;
    }

    @After
    public void close() {
        // Tests that already destroyed the activity set controller to null, so it is not destroyed
        // twice. The server stops in every case, so the next test can bind its port.
        if (controller != null) controller.pause().stop().destroy();
        MapServer.stopRunning();
    }

    // --- jobs of issue 4 ---

    @Test
    public void job1_openingLoadsTheNavigatorPageAndItsOverlay() throws Exception {
        NavigatorViewModel vm = open().viewModel;
        WebView web = Screens.webView(screen);
        assertEquals(PAGE, Screens.lastUrl(screen));
        // The page URL itself is intercepted and answered with bundled HTML that calls JSBridge.
        WebResourceResponse page = Screens.request(shadowOf(web).getWebViewClient(), web, PAGE);
        assertEquals("text/html", page.getMimeType());
        assertTrue(new String(readAll(page), "UTF-8").contains("JSBridge"));
        View loader = view(R.id.loader);
        View retry = view(R.id.text_load_without_optimize);
        assertEquals(View.VISIBLE, loader.getVisibility());
        assertEquals(View.GONE, view(R.id.options).getVisibility());
        // No page after 5 s: "load without optimization" shows; tapping it loads the page again.
        for (int i = 0; i < 160 && retry.getVisibility() != View.VISIBLE; i++) {
            Screens.idle();
            Thread.sleep(50);
        }
        // The loop above runs the looper and sleeps 50 ms up to 160 times, about eight seconds of
        // wall time, because the retry text comes from a five-second timer.
        assertEquals(View.VISIBLE, retry.getVisibility());
        int reloads = shadowOf(web).getReloadInvocations();
        // The retry text hides itself and calls reload exactly once.
        Screens.click(retry);
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(reloads + 1, shadowOf(web).getReloadInvocations());
        // Page finished: the layout script, whose setLoader(false) call hides the overlay.
        shadowOf(web).getWebViewClient().onPageFinished(web, PAGE);
        Screens.idle();
        // The finish sends a javascript: load; the test then makes the setLoader(false) call
        // itself, as the page would.
        assertTrue(Screens.lastUrl(screen).startsWith("javascript:"));
        assertTrue(Screens.lastUrl(screen).contains("window.JSBridge.setLoader(false);"));
        js("setLoader", false);
        assertEquals(View.GONE, loader.getVisibility());
        assertEquals(View.VISIBLE, view(R.id.options).getVisibility());
        // The page moved to #...: pausing saves that fragment.
        web.loadUrl(PAGE + "#x=0.4&y=0.3");
        // The pause reads the fragment of the last URL and stores it in both AdCounter and the
        // view model.
        controller.pause();
        assertEquals("#x=0.4&y=0.3", new AdCounter(activity).getFragment());
        assertEquals("#x=0.4&y=0.3", vm.getFragment());
        // Destroyed here and set to null, so close does not destroy it again.
        controller.stop().destroy();
        controller = null;
    }

    @Test
    public void job2_speedDialItems() throws Exception {
        NavigatorViewModel vm = open().viewModel;
        Context ctx = activity.getApplicationContext();
        AdCounter settings = new AdCounter(activity);
        long mine = db(() -> PoiDatabase.instance.insertPoi(ctx, 0, "Mine", "", "{}", 0, 0));
        long other = db(() -> PoiDatabase.instance.insertPoi(ctx, 7, "Other", "", "{}", 0, 0));
        // POI menu: delete all POIs of the map after confirmation, then the page reloads.
        int reloads = shadowOf(Screens.webView(screen)).getReloadInvocations();
        // One POI on map 0, whose rows the navigator's delete removes, and one on map 7, which
        // must stay. The reload count taken above lets the wait see the reload the delete causes.
        dial(R.id.poi_button);
        row(1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The delete runs off the main thread, so the wait polls until the row is gone and the
        // WebView has reloaded.
        Screens.await(() -> db(() -> PoiDatabase.instance.getPoi(ctx, (int) mine)) == null
                && shadowOf(Screens.webView(screen)).getReloadInvocations() > reloads);
        assertNotNull(db(() -> PoiDatabase.instance.getPoi(ctx, (int) other)));
        dial(R.id.poi_button);
        row(2);
        assertTrue(Screens.lastUrl(screen).contains("togglePOI();"));
        dial(R.id.poi_button);
        // Row 4 loads the area names from the bundled area.xml.
        row(4);
        assertTrue(Screens.lastUrl(screen).contains("myAssetImage/area_name/area.xml"));
        dial(R.id.level_button);
        row(2);
        assertEquals(2, settings.getLevel());
        assertTrue(Screens.lastUrl(screen).contains("changeLevel2(2);"));
        dial(R.id.quality_button);
        // Quality row 5 stores zoom 5 and reloads the plain page.
        row(5);
        assertEquals(5, settings.getZoomLevel());
        assertEquals(PAGE, Screens.lastUrl(screen));
        dial(R.id.override_button);
        // Overlay row 0 sets layerFlags to 1 and clicks one layer element on the page.
        row(0);
        assertEquals(1, vm.layerFlags);
        assertTrue(Screens.lastUrl(screen).contains("document.getElementById(\"layerNewDenver\").click();"));
        dial(R.id.full_screen_button);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        dial(R.id.setting_button);
        assertEquals(R.id.settingsFragment, activity.getNavController().getCurrentDestination().getId());
        // Going back from settings returns to the navigator so the map list can be used.
        activity.getNavController().popBackStack();
        Screens.idle();
        // Map list: the navigator map reloads it; "back to the official map" leaves for MapFragment.
        dial(R.id.map_button);
        // Row 2 is the navigator itself: it reloads the page and resets zoom to 3, overwriting the
        // 5 stored above.
        row(2);
        assertEquals(PAGE, Screens.lastUrl(screen));
        assertEquals(3, settings.getZoomLevel());
        dial(R.id.map_button);
        // Row 0 leaves for the official map.
        row(0);
        assertTrue(Screens.current(activity) instanceof MapFragment);
    }

    @Test
    public void job3_routeBetweenTwoTappedPointsIsStoredInTheModel() throws Exception {
        NavigatorViewModel vm = open().viewModel;
        dial(R.id.poi_button);
        row(3); // navigation mode
        View location = view(R.id.location);
        assertEquals(View.VISIBLE, location.getVisibility());
        // The first tap asks the page to call beginLocation with a point; the test then makes that
        // call itself with 0.41, 0.36.
        Screens.click(location);
        assertTrue(Screens.lastUrl(screen).contains("window.JSBridge.beginLocation(pointTopLeft.x, pointTopLeft.y);"));
        js("beginLocation", 0.41, 0.36);
        // The button stays visible so the second point can be chosen.
        assertEquals(View.VISIBLE, location.getVisibility());
        Screens.click(location);
        assertTrue(Screens.lastUrl(screen).contains("window.JSBridge.endLocation(pointTopLeft.x, pointTopLeft.y);"));
        js("endLocation", 0.52, 0.43);
        // The route is the shortest path over the bundled graph from the node nearest A to the
        // node nearest B.
        assertEquals(nodes("8", "9", "12", "16"), vm.mapState.path);
        // pointA and pointB keep the positions the page gave, not the positions of the nearest
        // nodes.
        assertEquals(0.41f, vm.mapState.pointA.x, 1e-6);
        assertEquals(0.43f, vm.mapState.pointB.y, 1e-6);
    }

    @Test
    public void job3_rendererDrawsTheRouteAndThePlayerOnTheSurfaceView() throws Exception {
        Set<Thread> before = renderThreads();
        open();
        // Render threads are found by the name EngineThread; removing the ones that already ran
        // leaves those this screen started.
        Set<Thread> renderers = renderThreads();
        renderers.removeAll(before);
        // Viewport zoom 5: icons are 0.26 / 5 = 0.052 map units wide; the canvas is scaled to map units.
        js("openSDUpdate", 5f, 0f, 0.36f, 0.30f, 0.2f, 0.2f, 10000f, 10000f, 1f);
        js("beginLocation", 0.41, 0.36);          // start icon; route 8-9-12-16
        js("endLocation", 0.52, 0.43);            // finish icon
        js("charCoordinate", 0.46, 0.40, 1.0, true); // in a car, next point 12 (0.52, 0.36) up right
        Surface surface = new Surface();
        // Every callback registered on the SurfaceView's holder gets the fake surface at 500 by
        // 500, as Android hands one over when it appears.
        Set<SurfaceHolder.Callback> callbacks = shadowOf((SurfaceView) view(R.id.surfaceView)).getFakeSurfaceHolder().getCallbacks();
        try {
            for (SurfaceHolder.Callback callback : callbacks) {
                callback.surfaceCreated(surface);
                callback.surfaceChanged(surface, PixelFormat.TRANSLUCENT, 500, 500);
            }
            // The first lock gives no canvas, so at least a second render pass must run before a
            // frame is posted.
            assertTrue("no frame posted", surface.posted.await(20, TimeUnit.SECONDS));
            ShadowCanvas frame = shadowOf(surface.canvas);
            assertEquals(5, frame.getCirclePaintHistoryCount()); // the 4 route points and the player
            float[][] roads = {{0.40f, 0.36f, 0.46f}, {0.46f, 0.36f, 0.52f}, {0.52f, 0.36f, 0.58f}}; // 8-9, 9-12, 12-16 (turned 90)
            // One rect per road. Only left, top and right are compared, to within 1e-4, and every
            // road is painted green at alpha 122 of 255.
            assertEquals(roads.length, frame.getRectPaintHistoryCount());
            for (int i = 0; i < roads.length; i++) {
                RectF road = frame.getDrawnRect(i).rect;
                assertEquals(roads[i][0], road.left, 1e-4);
                assertEquals(roads[i][1], road.top, 1e-4);
                assertEquals(roads[i][2], road.right, 1e-4);
                assertEquals(Color.argb(122, 0, 255, 0), frame.getDrawnRect(i).paint.getColor());
            }
            // Four icons in draw order: player, direction arrow, start and finish.
            assertEquals(4, surface.icons.size());
            assertIcon(surface, 0, 0x1e5aa8, 0.46f, 0.40f);     // car icon, not the walking Spiffo
            assertIcon(surface, 1, 0x7b2fbe, 0.5076f, 0.3856f); // direction arrow, moved toward point 12
            assertIcon(surface, 2, 0x2e9e44, 0.41f, 0.36f);     // start icon
            assertIcon(surface, 3, 0xc62828, 0.52f, 0.43f);     // finish icon
        } finally {
            // Each callback gets surfaceDestroyed even when a check above fails.
            for (SurfaceHolder.Callback callback : callbacks) callback.surfaceDestroyed(surface);
        }
        // Leaving the screen ends its render thread.
        assertEquals(1, renderers.size());
        // Exactly one new render thread was checked above; after destroy the wait polls until none
        // of them is alive.
        controller.pause().stop().destroy();
        controller = null;
        Screens.await(() -> renderers.stream().noneMatch(Thread::isAlive));
    }

    @Test
    public void job4_positionFromTheCoordinateServerAndThePageMovesThePlayer() throws Exception {
        NavigatorViewModel vm = open().viewModel;
        // The server answers 200 and turns x, y, z and car into Coordinates. They reach the view
        // model later on the main thread, hence the wait.
        assertEquals(200, get("/?x=10&y=20&z=1&car=true"));
        Screens.await(() -> new Coordinates(10, 20, 1, true).equals(vm.mapState.coordinates));
        // The screen then asks the page to turn the tile position into a point and report it back
        // through charCoordinate.
        assertTrue(Screens.lastUrl(screen).contains("tileToPixel(10.0,20.0)"));
        assertTrue(Screens.lastUrl(screen).contains("window.JSBridge.charCoordinate(pointTopLeft.x,pointTopLeft.y,1.0, true)"));
        // The page's call replaces the coordinates with its own point, keeping z and car.
        js("charCoordinate", 0.5, 0.4, 1.0, true);
        assertEquals(new Coordinates(0.5, 0.4, 1, true), vm.mapState.coordinates);
        // Argument order as the checks read it: zoom, one value not checked, origin x and y, size
        // width and height, two values not checked, then the image aspect ratio.
        js("openSDUpdate", 2f, 0f, 0.1f, 0.2f, 0.5f, 0.6f, 1000f, 800f, 1.25f);
        assertEquals(2f, vm.openSdData.viewportZoom, 0);
        assertEquals(new Pair<>(0.1f, 0.2f), vm.openSdData.viewportOrigin);
        assertEquals(new Pair<>(0.5f, 0.6f), vm.openSdData.viewportSize);
        assertEquals(1.25f, vm.openSdData.imgAspectRatio, 0);
    }

    @Test
    public void job5_bridgeCallsAsThePageMakesThem() throws Exception {
        NavigatorViewModel vm = open().viewModel;
        Context ctx = activity.getApplicationContext();
        js("saveNewPOI", 0, 1f, 2f, 0.3f, 0.4f, 77, "Shop \"A\"", "Food\nfresh", 0, 1); // quote, multi-line description
        Screens.await(() -> Screens.lastUrl(screen).contains("addMyPrivateOverlay(overlay, "));
        // Title and description are escaped for a JavaScript string: the quote gets a backslash
        // and the newline becomes backslash-n.
        assertTrue(Screens.lastUrl(screen).contains("\"Shop \\\"A\\\"\", \"Food\\nfresh\");"));
        // The row id is read back from the script, because the bridge call returns nothing.
        Matcher m = Pattern.compile("addMyPrivateOverlay\\(overlay, (\\d+),").matcher(Screens.lastUrl(screen));
        assertTrue(m.find());
        int id = Integer.parseInt(m.group(1));
        assertEquals("Shop \"A\"", db(() -> PoiDatabase.instance.getPoi(ctx, id)).title);
        // getPOI opens the details dialog; its negative button deletes the row and removes
        // overlay-private-77 from the page.
        js("getPOI", id, "overlay-private-77");
        Screens.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.await(() -> Screens.lastUrl(screen).contains("viewer.removeOverlay(\"overlay-private-77\");"));
        assertNull(db(() -> PoiDatabase.instance.getPoi(ctx, id)));
        js("setOverlayIdById", 9001, "overlay-area-1");
        // pendingRequests holds the page's overlay id under the request id.
        assertEquals("overlay-area-1", vm.pendingRequests.get(9001));
        js("getMainPOIs", "[{\"name\":\"Town\",\"pois\":[{\"name\":\"Shop\",\"x\":12,\"y\":34}]}]");
        // Here the POI picker is found in the parent fragment manager.
        assertNotNull(screen.getParentFragmentManager().findFragmentByTag("select_poi_dialog"));
        // setLoader(true) shows the loader again.
        js("setLoader", true);
        assertEquals(View.VISIBLE, view(R.id.loader).getVisibility());
    }

    @Test
    public void job6_eventsWhileStarted() {
        open();
        EventBus.getDefault().post(new AddPoiEvent("Shop", "Food", 1, 2));
        // Exact script: map id 0, and the event's last two numbers come out swapped, 1, 2 becoming
        // 2, 1.
        Screens.await(() -> Screens.lastUrl(screen).contains("window.JSBridge.saveNewPOI(0, px, py, pointTopLeft.x, pointTopLeft.y, id, \"Shop\", \"Food\", 2, 1);"));
        EventBus.getDefault().post(new MainPoiEvent(new MainPoi("Shop", false, 12, 34)));
        Screens.idle();
        assertTrue(Screens.lastUrl(screen).contains("var coord = tileToPixel(12,34);"));
        assertTrue(Screens.lastUrl(screen).contains("viewer.viewport.panTo("));
        // Stopping unregisters the screen from the event bus, so events reach only a started
        // screen.
        controller.pause().stop();
        assertFalse(EventBus.getDefault().isRegistered(screen));
        controller.destroy();
        controller = null;
    }

    @Test
    public void job7_ratePrompt() {
        open(); // counter 10: no prompt
        assertFalse(ShadowDialog.getLatestDialog() instanceof FlatDialog);
        AdCounter settings = new AdCounter(activity);
        // Zero makes the next open show the prompt; each case below sets it to 0 again first.
        settings.setRateCounter(0);
        rateButton(android.R.id.button1); // OK
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.quavevex.zomboidmaps", store.getDataString());
        // OK writes -1.
        assertEquals(-1, settings.getRateCounter());
        settings.setRateCounter(0);
        rateButton(android.R.id.button2); // Later
        // Later writes 10.
        assertEquals(10, settings.getRateCounter());
        settings.setRateCounter(0);
        rateButton(android.R.id.button3); // Never
        assertEquals(-1, settings.getRateCounter());
    }

    // --- rules the jobs rest on ---

    @Test
    public void interceptorServesBundledFilesLeavesOutLevelsAndUsesTheCacheOnlyWhenOn() throws Exception {
        String tile = "https://map.projectzomboid.com/map_files/19/1_2.jpg";
        // Same cache name rule as the screen uses: Base64 of the URL path without the trailing
        // newline, followed by the last path segment.
        File cached = new File(app().getCacheDir(), android.util.Base64.encodeToString(
                "/map_files/19/1_2.jpg".getBytes("UTF-8"), android.util.Base64.DEFAULT).trim() + "1_2.jpg");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[] {1, 2, 3});
        }
        open(); // cache setting off (default)
        WebView web = Screens.webView(screen);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Bundled files are picked by path and extension whatever the host, each with its matching
        // MIME type.
        assertEquals("text/javascript", Screens.request(client, web, "https://x.org/a/b/main.js").getMimeType());
        assertEquals("text/css", Screens.request(client, web, "https://x.org/css/main.css").getMimeType());
        assertEquals("image/png", Screens.request(client, web, "https://x.org/img/map.png").getMimeType());
        assertTrue(readAll(Screens.request(client, web, "https://x.org/myAssetImage/area_name/area_files/13/4_1.png")).length > 0);
        // Area tiles get non-empty data for either tile asked here.
        assertTrue(readAll(Screens.request(client, web, "https://x.org/myAssetImage/area_name/area_files/14/9_9.png")).length > 0);
        // Level 21 is left out here too: an empty text/plain answer.
        WebResourceResponse leftOut = Screens.request(client, web, "https://map.projectzomboid.com/map_files/21/1_2.jpg");
        assertEquals("text/plain", leftOut.getMimeType());
        assertNull(leftOut.getData());
        assertNull(Screens.request(client, web, tile)); // cache off: default handling
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("preference_save_to_cache", true).commit();
        open(); // the screen reads the setting when its view is made
        web = Screens.webView(screen);
        WebResourceResponse hit = Screens.request(shadowOf(web).getWebViewClient(), web, tile);
        // A .jpg tile comes from the cache file as image/jpeg.
        assertEquals("image/jpeg", hit.getMimeType());
        assertTrue(Arrays.equals(new byte[] {1, 2, 3}, readAll(hit)));
    }

    @Test
    public void missingTileIsDownloadedOnceIntoTheCache() throws Exception {
        String tile = "https://map.projectzomboid.com/map_files/19/1_2.png";
        File file = new File(app().getCacheDir(), android.util.Base64.encodeToString(
                "/map_files/19/1_2.png".getBytes("UTF-8"), android.util.Base64.DEFAULT).trim() + "1_2.png");
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("preference_save_to_cache", true).commit();
        open();
        WebView web = Screens.webView(screen);
        WebViewClient client = shadowOf(web).getWebViewClient();
        try (Screens.TileHost host = new Screens.TileHost()) {
            // Missing: the network serves it, twice while the one download waits on the host.
            assertNull(Screens.request(client, web, tile));
            assertNull(Screens.request(client, web, tile));
            host.release();
            // Only the file is awaited here; the view model's in-progress downloads are not
            // checked.
            Screens.await(() -> file.length() > 0);
            assertEquals(List.of("map.projectzomboid.com/map_files/19/1_2.png"), host.hits);
        }
        WebResourceResponse hit = Screens.request(client, web, tile);
        assertEquals("image/png", hit.getMimeType());
        assertTrue(Arrays.equals(java.nio.file.Files.readAllBytes(file.toPath()), readAll(hit)));
        assertEquals(2, android.graphics.BitmapFactory.decodeFile(file.getPath()).getWidth());
        // An answer that is no image (no bitmap, as on a device) leaves no cache file, and a later
        // request fetches the tile again.
        org.robolectric.shadows.ShadowBitmapFactory.setAllowInvalidImageData(false);
        try (Screens.TileHost host = new Screens.TileHost()) {
            host.body = "no image".getBytes();
            host.release();
            // Every poll requests tile 1_3. Its bad body is never stored, so it is fetched again
            // until the host has seen two requests.
            Screens.await(() -> Screens.request(client, web, tile.replace("1_2", "1_3")) == null && host.hits.size() == 2);
            // The cache path for 1_3 is built by replacing 1_2 in the path of 1_2.
            assertFalse(new File(file.getPath().replace("1_2", "1_3")).exists());
        }
    }

    @Test
    public void mapListMarksTheNavigatorWhateverMapTheOfficialMapSaved() {
        new AdCounter(app()).setMapType(1); // chosen on the official map, which keeps it under the same key
        open();
        dial(R.id.map_button);
        AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
        // Row 2 reads "Navigator (current)" even though map type 1 is stored, so the mark follows
        // the open screen, not the stored type.
        assertEquals("Navigator (" + activity.getString(R.string.text_current) + ")", list.getListView().getAdapter().getItem(2));
    }

    @Test
    public void routeSearchTakesTheNearestPointWalksEdgesBothWaysAndMayFindNoRoute() throws Exception {
        NavigatorViewModel vm = open().viewModel;
        js("beginLocation", 0.53, 0.41); // nearest: 16
        js("endLocation", 0.40, 0.37);   // nearest: 8; graph.json lists every edge the other way
        assertEquals(nodes("16", "12", "9", "8"), vm.mapState.path);
        js("beginLocation", 500.0, 500.0); // no route point within the limit: the first one
        js("endLocation", 0.52, 0.31);
        // Start at node 1 (the fallback for a point out of range) and end at the node nearest
        // 0.52, 0.31: route 1, 2, 4.
        assertEquals(nodes("1", "2", "4"), vm.mapState.path);
        // Both points are nearest to node 2, so the route is that single node.
        js("beginLocation", 0.46, 0.30);
        js("endLocation", 0.46, 0.31);
        assertEquals(nodes("2"), vm.mapState.path);
        // Two route points with no road between them: no route, nothing to draw.
        List<Edge> roads = Arrays.asList(new Edge(new NodeId("1"), new NodeId("2"), 1f));
        assertEquals(nodes(), AppUtils.findPath(roads, new NodeId("2"), new NodeId("1")).shortestPath());
        // Choosing navigation again clears the route.
        dial(R.id.poi_button);
        row(3);
        assertEquals(nodes(), vm.mapState.path);
        assertEquals(0f, vm.mapState.pointA.x, 0);
    }

    @Test
    public void coordinateServerIgnoresIncompleteRequestsAndFreesThePortWithTheScreen() throws Exception {
        NavigatorViewModel vm = open().viewModel;
        Coordinates before = vm.mapState.coordinates;
        // Without car the server still answers 200, but the coordinates stay as they were.
        assertEquals(200, get("/?x=10&y=20&z=1"));
        Screens.idle();
        assertEquals(before, vm.mapState.coordinates);
        // With car=false the request is complete and the coordinates change.
        assertEquals(200, get("/?x=1&y=2&z=0&car=false"));
        Screens.await(() -> new Coordinates(1, 2, 0, false).equals(vm.mapState.coordinates));
        controller.pause().stop().destroy();
        controller = null;
        // Binding the port succeeds only if the server freed it with the screen; otherwise the
        // constructor throws and the test fails.
        new ServerSocket(MapServer.PORT).close();
    }

    // --- support ---

    private static Set<Thread> renderThreads() {
        // The renderer's threads carry the name EngineThread.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("EngineThread"))
                .collect(java.util.stream.Collectors.toSet());
    }

    private static android.app.Application app() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    private <T extends View> T view(int id) {
        // Looks up within the current screen's view, which open() set.
        return screen.requireView().findViewById(id);
    }

    /**
     * A surface as Android hands one to the renderer; it gives no canvas at the first lock (not ready
     * yet), keeps the first frame posted and then gives no canvas. The legacy canvas records shapes
     * but not which bitmap it drew, so icons are kept here.
     */
    private static final class Surface extends ShadowSurfaceView.FakeSurfaceHolder {
        /**
         * Counted down by the first post; the test waits on it.
         */
        final CountDownLatch posted = new CountDownLatch(1);
        /**
         * Every icon bitmap drawn, paired with a copy of its target rect, in draw order.
         */
        final List<Pair<Bitmap, RectF>> icons = new ArrayList<>();
        /**
         * The last real canvas handed out; the test reads the shapes drawn on it through
         * ShadowCanvas.
         */
        Canvas canvas;
        /**
         * Counts every lock, including those that return null.
         */
        int locks;

        @Override
        public Canvas lockCanvas() {
            // The first lock and every lock after a frame was posted return null, so the captured
            // frame is the first one drawn on a real canvas.
            if (locks++ == 0 || posted.getCount() == 0) return null;
            return canvas = new Canvas(Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888)) {
                @Override
                public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint) {
                    // A copy of dst, so later changes to the caller's rect do not alter the
                    // record.
                    icons.add(new Pair<>(bitmap, new RectF(dst)));
                    super.drawBitmap(bitmap, src, dst, paint);
                }
            };
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            // Only releases the waiting test; the frame's content is already in canvas and icons.
            posted.countDown();
        }
    }

    /** Icon n drawn: its colour, its 0.052 size and its centre in map units. */
    private static void assertIcon(Surface surface, int n, int rgb, float x, float y) {
        Bitmap icon = surface.icons.get(n).getFirst();
        RectF place = surface.icons.get(n).getSecond();
        // The centre pixel tells the icons apart by colour, compared as opaque ARGB.
        int pixel = icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2);
        assertEquals("icon " + n + " is " + Integer.toHexString(pixel), 0xff000000 | rgb, pixel);
        assertEquals(0.052f, place.width(), 1e-4);
        assertEquals(x, place.centerX(), 1e-4);
        assertEquals(y, place.centerY(), 1e-4);
    }

    /** Taps a speed-dial item as the user does. */
    private void dial(int id) {
        FabWithLabelView item = view(R.id.options).findViewById(id);
        item.getFab().performClick();
        Screens.idle();
    }

    /** Taps row n of the list dialog shown last. */
    private static void row(int n) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Robolectric's list shadow clicks the item at position n.
        shadowOf(dialog.getListView()).performItemClick(n);
        Screens.idle();
    }

    /** Opens the screen again while the counter is 0 and taps a button of its rate prompt. */
    private void rateButton(int button) {
        open();
        FlatDialog prompt = (FlatDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.findViewById(button).performClick();
        Screens.idle();
        // The button must also dismiss the prompt.
        assertFalse(prompt.isShowing());
    }

    /** Calls a JSBridge method as the page does. */
    private void js(String name, Object... args) throws Exception {
        Object bridge = Screens.bridge(screen);
        // Looks among public methods, calls only the first one with the name and fails when there
        // is none.
        for (Method method : bridge.getClass().getMethods()) {
            if (method.getName().equals(name)) {
                method.setAccessible(true);
                method.invoke(bridge, args);
                Screens.idle();
                return;
            }
        }
        throw new AssertionError("no bridge method " + name);
    }

    private static List<NodeId> nodes(String... ids) {
        List<NodeId> list = new ArrayList<>();
        for (String id : ids) list.add(new NodeId(id));
        return list;
    }

    /** Room refuses the main thread, so the rows are read and written on another one. */
    private static <T> T db(Callable<T> call) {
        // A new single-thread executor for each call, shut down once get has returned or failed.
        ExecutorService thread = Executors.newSingleThreadExecutor();
        try {
            return thread.submit(call).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        } finally {
            thread.shutdown();
        }
    }

    private static int get(String query) throws Exception {
        // Plain HTTP to the loopback port, so the server must be running while the screen is
        // shown.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + MapServer.PORT + query).openConnection();
        try {
            // Only the status code is read.
            return connection.getResponseCode();
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] readAll(WebResourceResponse response) throws Exception {
        // Reads the response data to the end of the stream.
        return response.getData().readAllBytes();
    }
}
