/*
 * Robolectric tests drive the fan-map web screen through the real MainActivity. Each test seeds
 * the default shared preferences, calls open(), then acts on the WebView client, the JavaScript
 * bridge, speed-dial items, dialogs or the default EventBus. It then checks the last loaded URL,
 * preference values, intercepted responses or cache files. Screens supplies the WebView, the
 * bridge, the idle and await loops and a loopback tile host. The activity field survives repeated
 * open() calls within one test, so each later open sees the preferences that earlier steps wrote.
 */
package com.quavevex.zomboidmaps.screen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import com.leinardi.android.speeddial.FabWithLabelView;
import com.quavevex.zomboidmaps.MainActivity;
import com.quavevex.zomboidmaps.R;
import com.quavevex.zomboidmaps.Screens;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.database.PoiDatabase;
import app.poi.AddPoiEvent;
import app.poi.MainPoi;
import app.poi.MainPoiEvent;
import app.poi.MapPoiTableModel;
import flatdialog.FlatDialog;

/** The first fan map screen (issue 5), reached through MainActivity as the map lists reach it. */
@RunWith(RobolectricTestRunner.class)
public class PZFanMapFragmentTest {
    /**
     * Map page the tests expect when no map index is saved; it is also the URL whose request must
     * return the bundled HTML.
     */
    private static final String RAVEN = "https://pzfans.com/project-zomboid-raven-creek-online-map/";
    /**
     * Map page expected for saved index 3; a saved filter is appended to it verbatim, e.g. EKRON +
     * "&level=1".
     */
    private static final String EKRON = "https://pzfans.com/project-zomboid-maps/?map_name=Ekron";
    /**
     * Tile URL used by the cache tests; its path also feeds the cache file name built in the
     * download test.
     */
    private static final String TILE = "https://s1.pzfans.com/raven_creek/0/12/3_4.webp";

    /**
     * Created only on the first open() of a test and reused by every later open() in that test.
     */
    private MainActivity activity;
    private PZFanMapFragment screen;

    @After
    public void stopEvents() {
        // The screen is null when a test fails before open(), and it is unregistered only if still
        // registered, so the next test starts with no stray subscriber.
        if (screen != null && EventBus.getDefault().isRegistered(screen)) EventBus.getDefault().unregister(screen);
    }

    // Job 1
    @Test
    public void openingLoadsTheSavedMapWithItsLayerAndServesBundledPages() throws Exception {
        // Map index 3 plus a filter: the expected load is EKRON followed by "&level=1".
        prefs().edit().putInt("pzf_map", 3).putString("pzf_filter", "&level=1").commit();
        open();
        assertEquals(EKRON + "&level=1", Screens.lastUrl(screen));
        assertTrue(Screens.webView(screen).getSettings().getUserAgentString().contains("Firefox"));
        // The interceptor answers the page request from bundled assets rather than the network.
        WebResourceResponse page = request(RAVEN);
        assertEquals("text/html", page.getMimeType());
        assertEquals(asset("pzfanmaps/1_raven/main.html"), text(page));
        // For this map the page script URL is swapped for a bundled script; compare the
        // interceptor test, where the same URL passes through for the default map.
        assertEquals(asset("js/old_pzmap.js"), text(request("https://pzfans.com/js/pzmap.js")));
    }

    // Job 2
    @Test
    public void pageFinishedHidesTheLoaderTheHintReloadsAndPauseSavesTheViewport() throws Exception {
        open();
        WebView web = Screens.webView(screen);
        Object bridge = Screens.bridge(screen);
        // Fires onPageFinished on the client the screen registered, as the WebView would.
        shadowOf(web).getWebViewClient().onPageFinished(web, RAVEN);
        Screens.idle();
        assertEquals("javascript:\nwindow.JSBridge.setLoader(false);", Screens.lastUrl(screen));
        // A real five-second wait; the hint is expected to be visible only after it, and tapping
        // the hint reloads the current map URL.
        Thread.sleep(5000);
        Screens.await(() -> screen.binding.loadingText.getVisibility() == View.VISIBLE);
        Screens.click(screen.binding.loadingText);
        assertEquals(RAVEN, Screens.lastUrl(screen));
        // setLoader(false) from the page hides the overlay and shows the speed dial.
        page(bridge, "setLoader", false);
        assertEquals(View.GONE, screen.binding.overlayLayout.getVisibility());
        assertEquals(View.VISIBLE, screen.binding.speedDial.getVisibility());
        // Navigating away stops the screen, which injects the saveCoord script; the bridge call
        // then stores each number as its string form, so 3.0 is stored as "3.0".
        activity.getNavController().navigate(R.id.action_pzFanMapFragment_to_settingsFragment);
        Screens.idle();
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("window.JSBridge.saveCoord(_viewer.viewport"));
        page(bridge, "saveCoord", 0.5, 0.25, 3.0);
        assertEquals("0.5", prefs().getString("pzf_coor_x_text", null));
        assertEquals("0.25", prefs().getString("pzf_coor_y_text", null));
        assertEquals("3.0", prefs().getString("pzf_coor_z_text", null));
    }

    // Job 3
    @Test
    public void speedDialItemsPanLocationsAndChangeLevelQualityAndMap() {
        open();
        dial(R.id.poi_button);
        // Row 0 opens a second list; its row 1 holds the bookmark text clicked below.
        row(0);
        ListView locations = latest().getListView();
        // Builds row 1 through the adapter and clicks its bookmark text, which pans the map by
        // writing the x field and closes the dialog.
        locations.getAdapter().getView(1, null, locations).findViewById(R.id.text_bookmark).performClick();
        Screens.idle();
        assertTrue(Screens.lastUrl(screen).contains("document.getElementById(\"x\").value = \"3600\";"));
        assertFalse(latest().isShowing());
        dial(R.id.level_button);
        // Level row 2 both runs setLayer(2) and saves 2 as pzf_level.
        row(2);
        assertTrue(Screens.lastUrl(screen).contains("this.setLayer(2);"));
        assertEquals(2, prefs().getInt("pzf_level", -1));
        dial(R.id.quality_button);
        // Quality row 1 saves zoom_level 1 and reloads the map; after that, a tile whose path has
        // 16 is blanked, while the interceptor test expects 17 to pass under the default quality.
        row(1);
        assertEquals(RAVEN, Screens.lastUrl(screen));
        assertEquals(1, prefs().getInt("zoom_level", -1));
        assertEquals("text/plain", request("https://s1.pzfans.com/raven_creek/0/16/1_2.webp").getMimeType());
        dial(R.id.map_button);
        // Map row 3 loads EKRON without a filter, because none is saved in this test.
        row(3);
        assertEquals(EKRON, Screens.lastUrl(screen));
        assertEquals(3, prefs().getInt("pzf_map", -1));
        // The dial holds no override item.
        assertNull(screen.binding.speedDial.findViewById(R.id.override_button));
        dial(R.id.setting_button);
        assertEquals(R.id.settingsFragment, activity.getNavController().getCurrentDestination().getId());
    }

    // Job 4
    @Test
    public void bridgeSavesShowsAndDeletesPoisRecordsOverlaysAndOpensThePicker() throws Exception {
        open();
        Object bridge = Screens.bridge(screen);
        // Arguments are type, px, py, x, y, id, title, description and two trailing ints; boxing
        // makes the floats match the bridge's parameter types.
        page(bridge, "saveNewPOI", 0, 1.5f, 2f, 10f, 20f, 7, "Dock \"B\"", "safe\nzone", 3, 1);
        // Awaited because the overlay script appears only after the save completes.
        Screens.await(() -> Screens.lastUrl(screen).contains("addMyPrivateOverlay(overlay, 1, "));
        assertTrue(Screens.lastUrl(screen).contains("myAssetImage/image/mapcircle/red/\"+circleSize()+\"/map_arrowsouth.png"));
        // Quotes in the title and the newline in the description come out escaped inside
        // JavaScript string literals.
        assertTrue(Screens.lastUrl(screen).contains("\"Dock \\\"B\\\"\" + \"\\n\" + \"safe\\nzone\";"));
        assertTrue(Screens.lastUrl(screen).contains("png\", \"Dock \\\"B\\\"\", \"safe\\nzone\");"));
        // A fresh database gives the new row id 1.
        MapPoiTableModel poi = poi(1);
        assertEquals("Dock \"B\"", poi.title);
        // The floats are written with one decimal (2f becomes 2.0) and the id as an integer.
        assertEquals("{\"px\":1.5,\"py\" : 2.0, \"x\":10.0,\"y\" : 20.0, \"id\" : 7}", poi.coordinate);
        // Opens a confirmation dialog; its positive button removes the overlay by id and deletes
        // row 1.
        page(bridge, "getPOI", 1, "overlay-private-7");
        Screens.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && latest().isShowing());
        Screens.click(latest().getButton(AlertDialog.BUTTON_POSITIVE));
        Screens.await(() -> Screens.lastUrl(screen).contains("viewer.removeOverlay(\"overlay-private-7\");"));
        assertNull(poi(1));
        // Records the mapping from POI id 5 to its overlay id in the view model.
        page(bridge, "setOverlayIdById", 5, "overlay-private-5");
        assertEquals("overlay-private-5", screen.mapViewModel.pois.get(5));
        // Page JSON of categories and POIs opens the picker as a child fragment.
        page(bridge, "getMainPOIs", "[{\"name\":\"Shops\",\"pois\":[{\"name\":\"Mall\",\"x\":1,\"y\":2}]}]");
        assertNotNull(screen.getChildFragmentManager().findFragmentByTag("select_poi_dialog"));
    }

    // Job 5
    @Test
    public void eventsWhileStartedSendThePlacementScriptAndPanTheMap() {
        open();
        WebView web = Screens.webView(screen);
        // The event's two trailing ints reach the script swapped: (1, 2) becomes 2, 1.
        EventBus.getDefault().post(new AddPoiEvent("Camp", "safe", 1, 2));
        Screens.await(() -> Screens.lastUrl(screen).contains("window.JSBridge.saveNewPOI(0, px, py"));
        assertTrue(Screens.lastUrl(screen).startsWith("javascript:"));
        assertTrue(Screens.lastUrl(screen).contains("\"Camp\", \"safe\", 2, 1);"));
        // A main-POI event pans by converting its tile coordinates with tileToPixel.
        EventBus.getDefault().post(new MainPoiEvent(new MainPoi("Mall", false, 10, 20)));
        Screens.idle();
        assertTrue(Screens.lastUrl(screen).contains("tileToPixel(10,20)"));
        // Once the screen is no longer started, events no longer reach the page.
        activity.getNavController().navigate(R.id.action_pzFanMapFragment_to_settingsFragment);
        Screens.idle();
        EventBus.getDefault().post(new MainPoiEvent(new MainPoi("Farm", false, 30, 40)));
        Screens.idle();
        assertFalse(shadowOf(web).getLastLoadedUrl().contains("tileToPixel(30,40)"));
    }

    // Job 6
    @Test
    public void startPromptsOfferAdsOffThenRating() {
        // Zeroed counters make both prompts due; the ads-off prompt shows first.
        prefs().edit().putInt("count_open_app_for_ads_off", 0).putInt("count_open_app_for_rate", 0).commit();
        open();
        Screens.click(prompt().findViewById(android.R.id.button1));
        assertEquals(R.id.settingsFragment, activity.getNavController().getCurrentDestination().getId());
        // Accepting ads-off opens settings and marks ads_off as -1.
        assertEquals(-1, prefs().getInt("ads_off", 0));
        open();
        Screens.click(prompt().findViewById(android.R.id.button1));
        // The second open shows the rating prompt; accepting it starts the store intent and sets
        // its counter to -1.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.quavevex.zomboidmaps", store.getDataString());
        assertEquals(-1, prefs().getInt("count_open_app_for_rate", 0));
    }

    @Test
    public void interceptorServesAssetsScriptsAndBlanksTilesOutsideTheQuality() throws Exception {
        // A saved filter with no saved map: the page URL stays bare.
        prefs().edit().putString("pzf_filter", "&level=1").commit();
        open();
        assertEquals(RAVEN, Screens.lastUrl(screen));
        // Paths under myAssetImage are served as PNG bytes from the app assets.
        WebResourceResponse icon = request(RAVEN + "myAssetImage/image/mapcircle/red/large/map_apple.png");
        assertEquals("image/png", icon.getMimeType());
        assertArrayEquals(bytes(RuntimeEnvironment.getApplication().getAssets().open("image/mapcircle/red/large/map_apple.png")), bytes(icon.getData()));
        assertEquals(asset("js/pzmap_six.js"), text(request("https://pzfans.com/dist/index.c2a288b6.js")));
        assertNull(request("https://pzfans.com/js/pzmap.js"));
        // A tile whose path has 18 is blanked with empty plain text, while 17 returns null and the
        // WebView loads it itself.
        WebResourceResponse blank = request("https://s1.pzfans.com/raven_creek/0/18/1_2.webp");
        assertEquals("text/plain", blank.getMimeType());
        assertNull(blank.getData());
        assertNull(request("https://s1.pzfans.com/raven_creek/0/17/1_2.webp"));
    }

    @Test
    public void tileCacheServesCachedTilesAndClearsAFailedDownload() throws Exception {
        prefs().edit().putBoolean("preference_save_to_cache", true).commit();
        open();
        ProxySelector system = ProxySelector.getDefault();
        // Binds and closes an ephemeral port so that connections to it are refused.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        // No test reaches the internet: the download goes to a local port that refuses it.
        ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("127.0.0.1", closed.getLocalPort())));
        try {
            // A null answer leaves the tile to the WebView while one download is recorded as
            // pending.
            assertNull(request(TILE));
            Map<String, Boolean> pending = screen.mapViewModel.getPendingDownloads();
            assertEquals(1, pending.size());
            String name = pending.keySet().iterator().next();
            assertNull(request(TILE));
            // The refused download clears its pending entry and leaves no file behind.
            Screens.await(pending::isEmpty);
            File tile = new File(activity.getCacheDir(), name);
            assertFalse(tile.exists());
            // A file written by hand under the cache name is served as WebP on the next request.
            Files.write(tile.toPath(), new byte[] {1, 2, 3});
            WebResourceResponse cached = request(TILE);
            assertEquals("image/webp", cached.getMimeType());
            assertArrayEquals(new byte[] {1, 2, 3}, bytes(cached.getData()));
        } finally {
            // Restores the proxy so that later tests are not routed to the dead port.
            ProxySelector.setDefault(system);
        }
    }

    // Job 1: the download on loopback
    @Test
    public void missingTileIsDownloadedOnceIntoTheCache() throws Exception {
        prefs().edit().putBoolean("preference_save_to_cache", true).commit();
        open();
        Map<String, Boolean> pending = screen.mapViewModel.getPendingDownloads();
        // The cache name is the Base64 of the tile path, reversed, followed by the tile's file
        // name.
        File file = new File(activity.getCacheDir(), new StringBuilder(android.util.Base64.encodeToString(
                "/raven_creek/0/12/3_4.webp".getBytes(), android.util.Base64.DEFAULT)).reverse() + "3_4.webp");
        try (Screens.TileHost host = new Screens.TileHost()) {
            // Missing: the network serves it, twice while the one download waits on the host.
            assertNull(request(TILE));
            // The second request comes while the first download is held by the host, so the
            // pending map suppresses a duplicate fetch.
            assertNull(request(TILE));
            host.release();
            Screens.await(() -> file.length() > 0 && pending.isEmpty());
            // The host saw exactly one fetch, for the full tile path.
            assertEquals(java.util.List.of("s1.pzfans.com/raven_creek/0/12/3_4.webp"), host.hits);
        }
        WebResourceResponse cached = request(TILE);
        assertEquals("image/webp", cached.getMimeType());
        assertArrayEquals(Files.readAllBytes(file.toPath()), bytes(cached.getData()));
        // The cached bytes decode to a bitmap two pixels wide.
        assertEquals(2, android.graphics.BitmapFactory.decodeFile(file.getPath()).getWidth());
        // An answer that is no image (no bitmap, as on a device) leaves no cache file, and a later
        // request fetches the tile again.
        org.robolectric.shadows.ShadowBitmapFactory.setAllowInvalidImageData(false);
        try (Screens.TileHost host = new Screens.TileHost()) {
            host.body = "no image".getBytes();
            host.release();
            // Polls the request: each null answer after a rejected body starts another fetch, so
            // two hits prove the tile is fetched again.
            Screens.await(() -> request(TILE.replace("3_4", "3_5")) == null && host.hits.size() == 2);
            assertFalse(new File(file.getPath().replace("3_4", "3_5")).exists());
        }
    }

    @Test
    public void dialBranchesForEmptyMapsFullScreenAndTheOfficialMap() {
        // Map 3 has no locations, so location row 0 only shows a toast, and row 1 runs fullmap().
        prefs().edit().putInt("pzf_map", 3).commit();
        open();
        dial(R.id.poi_button);
        row(0);
        assertEquals(screen.getString(R.string.poi_unavailable), ShadowToast.getTextOfLatestToast());
        dial(R.id.poi_button);
        row(1);
        assertTrue(Screens.lastUrl(screen).contains("fullmap();"));
        WebView web = Screens.webView(screen);
        shadowOf(web).getWebViewClient().onPageFinished(web, EKRON);
        // After page load, full screen sets the window flag and hides the page's wrap element.
        dial(R.id.full_screen_button);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(Screens.lastUrl(screen).contains("$(\"#wrap\").css(\"display\", \"none\");"));
        dial(R.id.map_button);
        // Row 16 leaves the fan maps for MapFragment and resets pzf_map to 0.
        row(16);
        assertTrue(Screens.current(activity) instanceof MapFragment);
        assertEquals(0, prefs().getInt("pzf_map", -1));
    }

    @Test
    public void laterAndNeverAnswersOfBothPrompts() {
        prefs().edit().putInt("count_open_app_for_ads_off", 0).putInt("count_open_app_for_rate", 0).commit();
        open();
        // Later on ads-off sets its counter to 15 and leaves the rating counter due at 0.
        Screens.click(prompt().findViewById(android.R.id.button2));
        assertEquals(15, prefs().getInt("count_open_app_for_ads_off", 0));
        assertEquals(0, prefs().getInt("count_open_app_for_rate", -1));
        open();
        Screens.click(prompt().findViewById(android.R.id.button2));
        // Later on rating sets its counter to 10.
        assertEquals(10, prefs().getInt("count_open_app_for_rate", 0));
        prefs().edit().putInt("count_open_app_for_ads_off", 0).commit();
        open();
        // Never on ads-off marks ads_off as -1.
        Screens.click(prompt().findViewById(android.R.id.button3));
        assertEquals(-1, prefs().getInt("ads_off", 0));
        prefs().edit().putInt("count_open_app_for_ads_off", 0).putInt("count_open_app_for_rate", 0).commit();
        open();
        // With ads_off already at -1, the prompt shown here is the rating one; never sets its
        // counter to -1.
        Dialog rate = prompt();
        Screens.click(rate.findViewById(android.R.id.button3));
        assertEquals(-1, prefs().getInt("count_open_app_for_rate", 0));
        open();
        // With both answered never, the last dialog is not showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private void open() {
        if (activity == null) activity = Screens.start();
        screen = Screens.open(activity, true, true);
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private WebResourceResponse request(String url) {
        WebView web = Screens.webView(screen);
        // Runs the screen's interceptor through Screens.request; null means the WebView loads the
        // URL itself.
        return Screens.request(shadowOf(web).getWebViewClient(), web, url);
    }

    /** Taps the speed-dial item as the user would. */
    private void dial(int id) {
        FabWithLabelView item = screen.binding.speedDial.findViewById(id);
        Screens.click(item.getFab());
    }

    private static AlertDialog latest() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void row(int position) {
        // A null view and position-as-id drive the list's click listener; idling lets loads and
        // preference writes settle before assertions.
        latest().getListView().performItemClick(null, position, position);
        Screens.idle();
    }

    private static Dialog prompt() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails unless the latest dialog is a showing FlatDialog, which is the prompt type.
        assertTrue(dialog instanceof FlatDialog && dialog.isShowing());
        return dialog;
    }

    /** Calls a JSBridge method as the page does. */
    private static void page(Object bridge, String name, Object... args) throws Exception {
        // Only public methods, inherited ones included; the first method with a matching name is
        // invoked, and invoke throws if the argument types do not fit.
        for (Method method : bridge.getClass().getMethods()) {
            if (method.getName().equals(name)) {
                // Needed in case the bridge class is not public, since reflection otherwise blocks
                // calls from this package.
                method.setAccessible(true);
                method.invoke(bridge, args);
                Screens.idle();
                return;
            }
        }
        // An unknown name fails the test with that name as the message.
        throw new AssertionError(name);
    }

    private MapPoiTableModel poi(int id) throws Exception {
        // Reads the row on another thread and blocks on get(); errors surface wrapped in
        // ExecutionException.
        return CompletableFuture.supplyAsync(() -> PoiDatabase.store.getPoi(activity, id)).get();
    }

    private static String asset(String path) throws Exception {
        return new String(bytes(RuntimeEnvironment.getApplication().getAssets().open(path)), "UTF-8");
    }

    private static String text(WebResourceResponse response) throws Exception {
        return new String(bytes(response.getData()), "UTF-8");
    }

    private static byte[] bytes(InputStream in) throws Exception {
        try (InputStream stream = in) {
            // Reads the whole stream; the try block closes it even if the read fails, and a null
            // stream throws.
            return stream.readAllBytes();
        }
    }
}
