/*
 * Robolectric tests that drive the second fan map screen through its real entry points. They start
 * the main activity, open the screen, then act as the WebView by calling its client's intercept
 * and page-finished callbacks and by invoking JavaScript bridge methods through reflection. Each
 * test checks what the screen did: the last URL or script loaded into the WebView, saved
 * preferences, POI database rows, dialogs and toasts. Preferences are set before open() so the new
 * screen reads them, and every opened screen is kept so the after-hook can cancel its timer and
 * unregister it from the event bus.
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
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.leinardi.android.speeddial.FabWithLabelView;
import com.quavevex.zomboidmaps.MainActivity;
import com.quavevex.zomboidmaps.R;
import com.quavevex.zomboidmaps.Screens;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.database.PoiDatabase;
import app.poi.AddPoiEvent;
import app.poi.MainPoi;
import app.poi.MainPoiEvent;
import app.poi.PoiConstants;
import app.settings.AdCounter;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The second fan map screen (issue 6): one test per job, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class PZFan2MapFragmentTest {
    /**
     * Page URL the screen loads for the map selected at start in these tests; the interceptor
     * answers it and the images under it from the bundled page assets.
     */
    private static final String RAVEN = "https://pzfans.com/project-zomboid-raven-creek-online-map/";
    /**
     * Other maps load as this base plus "?map_name=", and their scripts and images under it are
     * also answered from assets.
     */
    private static final String SITE = "https://pzfans.com/project-zomboid-maps/";

    private MainActivity activity;
    /**
     * Holds every screen that open() created, including ones a later open() replaced, so stop()
     * can clean up each of them.
     */
    private final List<PZFan2MapFragment> opened = new ArrayList<>();

    private MainActivity start() {
        activity = Screens.start();
        return activity;
    }

    /** Switches to the fan map family as the map lists do (a fresh screen each time). */
    private PZFan2MapFragment open() {
        if (activity == null) start();
        PZFan2MapFragment screen = Screens.open(activity, true, false);
        opened.add(screen);
        return screen;
    }

    /**
     * Builds a new AdCounter over the activity on each call, so reads see whatever the screen has
     * just written.
     */
    private AdCounter prefs() {
        return new AdCounter(activity);
    }

    /**
     * EventBus.getDefault() is process wide, so a screen left registered would still receive
     * events posted by later tests; its timer is cancelled so no task fires after the test ends.
     */
    @After
    public void stop() {
        for (PZFan2MapFragment s : opened) {
            if (s.timer != null) s.timer.cancel();
            if (EventBus.getDefault().isRegistered(s)) EventBus.getDefault().unregister(s);
        }
    }

    // ---- the jobs of issue 6 ----

    @Test
    public void job1_openingLoadsTheSavedMapAndTheInterceptorServesItsFiles() throws Exception {
        MainActivity activity = start();
        // Selected map 3 is the one the page URL names Ekron, as the next assertion shows.
        prefs().setSelectedMap(3);
        // Turns the tile cache on, which the interceptor needs before it will serve the cached
        // tile further down.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("preference_save_to_cache", true).commit();
        PZFan2MapFragment s = open();
        assertEquals(SITE + "?map_name=Ekron", Screens.lastUrl(s));

        // The page asset name ends in the quality level, here 3, the level the quality dialog
        // marks as current when nothing was saved.
        WebResourceResponse page = request(s, Screens.lastUrl(s));
        assertEquals("text/html", page.getMimeType());
        assertArrayEquals(asset("pzfanmap/opendragon_3.html"), page.getData().readAllBytes());
        assertEquals("text/javascript", request(s, SITE + "js/opendragon.js").getMimeType());
        WebResourceResponse logo = request(s, SITE + "images/logo.png");
        assertEquals("image/png", logo.getMimeType());
        assertArrayEquals(asset("pzfanmap/images/logo.png"), logo.getData().readAllBytes());
        // Icon URLs under myAssetImage are served from the asset path with that prefix removed.
        WebResourceResponse icon = request(s, "https://pzfans.com/myAssetImage/image/mapcircle/green/large/map_x.png");
        assertArrayEquals(asset("image/mapcircle/green/large/map_x.png"), icon.getData().readAllBytes());

        // Ekron at quality 3 keeps zoom 0..15: zoom 16 gets an empty answer, a cached zoom-15 tile is served.
        WebResourceResponse outside = request(s, "https://s1.pzfans.com/ekron/16/3_4.webp");
        assertEquals("text/plain", outside.getMimeType());
        assertNull(outside.getData());
        byte[] tile = {1, 2, 3};
        // Cache file name is the Base64 of the tile path with default flags, trimmed of the line
        // break those flags append, followed by the tile's file name; for "/ekron/15/3_4.webp"
        // that is the encoded path plus "3_4.webp".
        String name = Base64.encodeToString("/ekron/15/3_4.webp".getBytes(), 0).trim() + "3_4.webp";
        Files.write(new File(activity.getCacheDir(), name).toPath(), tile);
        WebResourceResponse cached = request(s, "https://s1.pzfans.com/ekron/15/3_4.webp");
        assertEquals("image/webp", cached.getMimeType());
        assertArrayEquals(tile, cached.getData().readAllBytes());
    }

    @Test
    public void job2_pageFinishedHidesTheLoaderAndRestoresTheViewportAfterEveryLoad() {
        start();
        prefs().setCoordX("0.25");
        prefs().setCoordY("0.5");
        prefs().setCoordZ("2.0");
        PZFan2MapFragment s = open();
        View loader = s.requireView().findViewById(R.id.loader);
        assertEquals(View.VISIBLE, loader.getVisibility());

        // Two passes prove the viewport is restored after every load: the first pass ends by
        // changing quality, which reloads the page for the second.
        for (int load = 0; load < 2; load++) {
            pageFinished(s);
            String script = Screens.lastUrl(s);
            assertTrue(script, script.startsWith("javascript:") && script.contains("window.JSBridge.setLoader(false);"));
            assertTrue(script, script.contains("new OpenSeadragon.Rect(parseFloat(0.25), parseFloat(0.5)") && script.contains("zoomTo(2.0)"));
            // The page hides its own loader through the bridge; only then does the speed dial
            // show.
            js(s, "setLoader", false);
            assertEquals(View.GONE, loader.getVisibility());
            assertEquals(View.VISIBLE, s.binding.speedDial.getVisibility());
            if (load == 0) {
                dial(s, R.id.quality_button);
                pick(2);
                // Picking a quality reloads the page, so the loader is shown again until the next
                // setLoader(false).
                assertEquals(View.VISIBLE, loader.getVisibility());
            }
        }

        // Leaving the screen pauses it: the page is asked for its viewport and reports it back.
        WebView web = Screens.webView(s);
        Object bridge = Screens.bridge(s);
        dial(s, R.id.setting_button);
        // Pausing runs a script that makes the page report its centre and zoom back through
        // saveCoord.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("window.JSBridge.saveCoord(_viewer.viewport.centerSpringX.current.value"));
        // The bridge stores the values as text, so 1.5, 2.5 and 3.0 come back as "1.5", "2.5" and
        // "3.0".
        js(bridge, "saveCoord", 1.5, 2.5, 3.0);
        assertEquals("1.5", coord("x"));
        assertEquals("2.5", coord("y"));
        assertEquals("3.0", coord("z"));
    }

    @Test
    public void job3_speedDialItemsDoTheirWork() {
        PZFan2MapFragment s = loaded(open());
        dial(s, R.id.level_button);
        // Layer 0 is current when nothing was saved, so row 0 carries the "(current)" suffix and
        // row 3 does not.
        assertTrue(row(0).endsWith("(current)"));
        assertFalse(row(3).contains("current"));
        pick(2);
        assertEquals(2, prefs().getLayerStyle());
        // A layer change runs a script on the loaded page instead of reloading it.
        assertTrue(Screens.lastUrl(s).contains("this.setLayer(2);"));

        dial(s, R.id.quality_button);
        assertTrue(row(3).endsWith("(current)"));
        pick(1);
        assertEquals(1, prefs().getZoomLevel());
        // A quality change reloads the page URL itself, so the screen must be marked loaded again
        // before the next dial item.
        assertEquals(RAVEN, Screens.lastUrl(s));
        loaded(s);

        dial(s, R.id.full_screen_button);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(Screens.lastUrl(s).contains("$(\"#wrap\").css(\"display\", \"none\");"));

        dial(s, R.id.poi_button);
        pick(0);
        ListView locations = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Clicking the bookmark text of the location at position 4 pans the map to that location's
        // coordinates, 3900,13100.
        locations.getAdapter().getView(4, null, locations).findViewById(R.id.text_bookmark).performClick();
        assertTrue(Screens.lastUrl(s).contains("panto(3900,13100);"));
        dial(s, R.id.poi_button);
        pick(1);
        assertTrue(Screens.lastUrl(s).contains("if (isFullMap)"));

        dial(s, R.id.map_button);
        pick(0);
        assertEquals(s.getString(R.string.navigator_coming_soon), ShadowToast.getTextOfLatestToast());
        dial(s, R.id.map_button);
        // Menu row 3 stores map index 1, so the row order of the map menu differs from the stored
        // index.
        pick(3);
        assertEquals(1, prefs().getSelectedMap());
        assertEquals(SITE + "?map_name=Cherbourg", Screens.lastUrl(s));
        dial(s, R.id.map_button);
        pick(1);
        // Row 1 leaves this screen for the other map screen, which is why the settings check below
        // opens a fresh one.
        assertTrue(Screens.current(activity) instanceof MapFragment);

        dial(open(), R.id.setting_button);
        assertEquals(R.id.settingsFragment, activity.getNavController().getCurrentDestination().getId());
    }

    @Test
    public void job4_bridgeStoresShowsAndDeletesPoisAndTakesPageReports() throws Exception {
        PZFan2MapFragment s = open();
        // Arguments are passed in the bridge method's order; the insert finishes off the main
        // thread, so the test waits for the script that adds the marker.
        js(s, "saveNewPOI", 0, 10f, 20f, 0.3f, 0.4f, 7, "Well", "Water", 15, 2);
        await(() -> Screens.lastUrl(s).contains("addMyPrivateOverlay"));
        // The new row id is read back from the marker script, since the test has no other handle
        // on it.
        Matcher m = Pattern.compile("addMyPrivateOverlay\\(overlay, (\\d+), \"myAssetImage/image/mapcircle/green/\"").matcher(Screens.lastUrl(s));
        assertTrue(Screens.lastUrl(s), m.find());
        int id = Integer.parseInt(m.group(1));
        assertEquals("Well", io(() -> PoiDatabase.store.getPoi(s.requireContext(), id)).title);
        assertEquals(Boolean.FALSE, s.mapViewModel.showError.getValue());

        // Tapping a marker looks up its row and shows its description as the dialog message; the
        // positive button deletes the row and removes the overlay by the id the page passed.
        js(s, "getPOI", id, "overlay-private-7");
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog poi = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Water", ((TextView) poi.findViewById(android.R.id.message)).getText().toString());
        poi.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> Screens.lastUrl(s).contains("viewer.removeOverlay(\"overlay-private-7\");"));
        assertNull(io(() -> PoiDatabase.store.getPoi(s.requireContext(), id)));

        js(s, "setOverlayIdById", 5, "overlay-private-5");
        // Overlay ids are kept in the view model keyed by POI id, here 5.
        assertEquals("overlay-private-5", s.mapViewModel.overlayIds.get(5));

        // One town holding one POI; in the picker the town takes position 0 and Bank position 1.
        js(s, "getMainPOIs", "[{\"name\":\"Town\",\"pois\":[{\"name\":\"Bank\",\"x\":12,\"y\":34}]}]");
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView rows = find(picker.getWindow().getDecorView(), RecyclerView.class);
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        Screens.idle();
        // Choosing a POI pans through tileToPixel with its coordinates and closes the picker.
        assertTrue(Screens.lastUrl(s).contains("tileToPixel(12,34)"));
        assertFalse(picker.isShowing());
    }

    @Test
    public void job5_poiEventsReachTheMapWhileStarted() {
        PZFan2MapFragment s = open();
        EventBus.getDefault().post(new AddPoiEvent("Camp", "Tents", 1, 2));
        // The event's last two values, 1 and 2, reach the page script in reverse order as "2, 1".
        await(() -> Screens.lastUrl(s).contains("window.JSBridge.saveNewPOI(0, px, py, pointTopLeft.x, pointTopLeft.y, id, \"Camp\", \"Tents\", 2, 1);"));
        assertTrue(Screens.lastUrl(s).startsWith("javascript:"));

        EventBus.getDefault().post(new MainPoiEvent(new MainPoi("Bank", false, 12, 34)));
        Screens.idle();
        assertTrue(Screens.lastUrl(s).contains("var coord = tileToPixel(12,34);"));

        WebView web = Screens.webView(s);
        // After leaving for settings the screen no longer handles events, so the Farm coordinates
        // never reach the page kept from before.
        dial(s, R.id.setting_button);
        EventBus.getDefault().post(new MainPoiEvent(new MainPoi("Farm", false, 56, 78)));
        Screens.idle();
        assertFalse(shadowOf(web).getLastLoadedUrl().contains("tileToPixel(56,78)"));
    }

    @Test
    public void job6_ratePromptWhileItsStateIsZero() {
        start();
        open();
        // No prompt on the first open, before the rate counter is set to 0.
        assertNull(ShadowDialog.getLatestDialog());

        int[] buttons = {android.R.id.button1, android.R.id.button2, android.R.id.button3};
        // Expected rate state per button: the first and third store -1 and the second stores 10;
        // only the first opens the store page.
        int[] states = {-1, 10, -1};
        for (int i = 0; i < 3; i++) {
            // Resetting the counter before each open makes the new screen show the prompt again.
            prefs().setRateCounter(0);
            open();
            Dialog prompt = ShadowDialog.getLatestDialog();
            Screens.click(prompt.findViewById(buttons[i]));
            assertEquals(states[i], prefs().getRateState());
            assertFalse(prompt.isShowing());
            Intent store = shadowOf(activity).getNextStartedActivity();
            if (i == 0) assertEquals("market://details?id=com.quavevex.zomboidmaps", store.getDataString());
            else assertNull(store);
        }
    }

    @Test
    public void job7_deleteAllPoisOfTheMapThenReload() throws Exception {
        MainActivity activity = start();
        // One row on map 0 and one on map 1, to show that deleting all removes only the current
        // map's rows.
        long mine = io(() -> PoiDatabase.store.insertPoi(activity, 0, "Mine", "", "{}", 0, 0));
        long other = io(() -> PoiDatabase.store.insertPoi(activity, 1, "Other", "", "{}", 0, 0));
        PZFan2MapFragment s = loaded(open());
        dial(s, R.id.poi_button);
        pick(2);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the delete the screen reloads the page, which is awaited because the database work
        // runs off the main thread.
        await(() -> RAVEN.equals(Screens.lastUrl(s)));
        assertNull(io(() -> PoiDatabase.store.getPoi(activity, (int) mine)));
        assertNotNull(io(() -> PoiDatabase.store.getPoi(activity, (int) other)));
        assertEquals(View.VISIBLE, s.requireView().findViewById(R.id.loader).getVisibility());
    }

    @Test
    public void job1_missingTileIsDownloadedOnceIntoTheCache() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(start()).edit().putBoolean("preference_save_to_cache", true).commit();
        // Quality 0 keeps Raven Creek zoom 0 to 14, so the zoom-14 tile below is in range but not
        // yet cached.
        prefs().setZoomLevel(0);
        PZFan2MapFragment s = open();
        String tile = "https://s1.pzfans.com/raven/14/1_1.webp";
        File file = new File(activity.getCacheDir(), Base64.encodeToString("/raven/14/1_1.webp".getBytes(), 0).trim() + "1_1.webp");
        try (Screens.TileHost host = new Screens.TileHost()) {
            // Missing: the network serves it, twice while the one download waits on the host.
            assertNull(request(s, tile));
            assertNull(request(s, tile));
            host.release();
            await(() -> file.length() > 0);
            assertEquals(List.of("s1.pzfans.com/raven/14/1_1.webp"), host.hits);
        }
        WebResourceResponse cached = request(s, tile);
        assertEquals("image/webp", cached.getMimeType());
        assertArrayEquals(Files.readAllBytes(file.toPath()), cached.getData().readAllBytes());
        // The cached file decodes as a real bitmap, 2 pixels wide for the host's default answer.
        assertEquals(2, android.graphics.BitmapFactory.decodeFile(file.getPath()).getWidth());
        // An answer that is no image (no bitmap, as on a device) leaves no cache file, and a later
        // request fetches the tile again.
        org.robolectric.shadows.ShadowBitmapFactory.setAllowInvalidImageData(false);
        try (Screens.TileHost host = new Screens.TileHost()) {
            host.body = "no image".getBytes();
            host.release();
            // Two host hits for the same tile show a failed download is tried again on a later
            // request instead of being remembered.
            await(() -> request(s, tile.replace("1_1", "1_2")) == null && host.hits.size() == 2);
            assertFalse(new File(file.getPath().replace("1_1", "1_2")).exists());
        }
    }

    // ---- rules and error paths ----

    @Test
    public void tileRangeFollowsTheQualityAndUncachedTilesLoadThemselves() throws Exception {
        start();
        prefs().setZoomLevel(0);
        PZFan2MapFragment s = open();
        // Quality 0 selects the page asset ending in 0.
        assertArrayEquals(asset("pzfanmap/opendragon_0.html"), request(s, RAVEN).getData().readAllBytes());
        assertArrayEquals(asset("pzfanmap/images/logo.png"), request(s, RAVEN + "images/logo.png").getData().readAllBytes());
        // Raven Creek at quality 0 keeps zoom 0..14; with the cache off the WebView loads a tile itself.
        assertNull(request(s, "https://s1.pzfans.com/raven/15/1_1.webp").getData());
        assertNull(request(s, "https://s1.pzfans.com/raven/14/1_1.webp"));
    }

    @Test
    public void loaderHintAfterFiveSecondsReloadsWithoutRestoringTheViewport() {
        start();
        prefs().setCoordX("0.25");
        prefs().setCoordY("0.5");
        prefs().setCoordZ("2.0");
        PZFan2MapFragment s = open();
        TextView hint = (TextView) s.binding.messageText;
        assertEquals(View.GONE, hint.getVisibility());
        assertEquals(View.GONE, s.binding.speedDial.getVisibility());
        // The hint is shown by a timer, so real time has to pass; waiting up to 10 seconds covers
        // the five-second delay.
        waitFor(10_000, () -> hint.getVisibility() == View.VISIBLE);

        Screens.click(hint);
        assertEquals(1, shadowOf(Screens.webView(s)).getReloadInvocations());
        pageFinished(s);
        // After the hint's reload the finish script only hides the loader and leaves out the
        // viewport restore.
        assertEquals("javascript:\nwindow.JSBridge.setLoader(false);", Screens.lastUrl(s));
    }

    @Test
    public void anotherMapForgetsTheSavedViewportAndMapsWithoutLocationsToast() {
        start();
        prefs().setCoordX("0.25");
        prefs().setCoordY("0.5");
        prefs().setCoordZ("2.0");
        PZFan2MapFragment s = loaded(open());
        dial(s, R.id.map_button);
        // Row 4 picks another map, which clears the saved X coordinate to empty text.
        pick(4);
        assertEquals("", coord("x"));
        pageFinished(s);
        assertEquals("javascript:\nwindow.JSBridge.setLoader(false);", Screens.lastUrl(s));

        js(s, "setLoader", false);
        dial(s, R.id.poi_button);
        pick(0);
        // This map has no locations, so the first POI item only toasts and the legend stays
        // hidden.
        assertEquals(s.getString(R.string.poi_unavailable), ShadowToast.getTextOfLatestToast());
        assertEquals(Boolean.FALSE, s.mapViewModel.showLegend.getValue());
    }

    @Test
    public void overlaysItemFollowsTheMapLayers() {
        // The names array is static and shared by every test, so the old value is kept and put
        // back in the finally block.
        String[] none = PoiConstants.extraNames[0];
        // Giving map 0 one layer name makes the overlays dial item appear.
        PoiConstants.extraNames[0] = new String[]{"layer_roads"};
        try {
            PZFan2MapFragment s = loaded(open());
            FabWithLabelView overlays = s.requireView().findViewById(R.id.override_button);
            assertNotNull(overlays);
            overlays.getFab().performClick();
            Screens.idle();
            pick(0);
            // Picking row 0 sets bit 0 of the layer flags, giving 1, and clicks that layer's
            // element on the page.
            assertEquals(1, prefs().getLayerFlags());
            assertTrue(Screens.lastUrl(s).contains("document.getElementById(\"layer_roads\").click();"));

            dial(s, R.id.map_button);
            pick(3);
            // After the map picked at row 3 the overlays item is gone from the dial.
            assertNull(s.requireView().findViewById(R.id.override_button));
        } finally {
            PoiConstants.extraNames[0] = none;
        }
    }

    @Test
    public void tapOnAMarkerWhoseRowIsGoneShowsNothing() {
        PZFan2MapFragment s = open();
        // Id 987654 has no row; waiting for the selected POI shows the lookup finished before the
        // dialog check.
        js(s, "getPOI", 987654, "overlay-private-1");
        await(() -> s.mapViewModel.selectedPoi.getValue() != null);
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    // ---- support ----

    private static WebResourceResponse request(PZFan2MapFragment s, String url) {
        WebView w = Screens.webView(s);
        return Screens.request(shadowOf(w).getWebViewClient(), w, url);
    }

    private byte[] asset(String path) throws Exception {
        try (InputStream in = activity.getAssets().open(path)) {
            return in.readAllBytes();
        }
    }

    /**
     * Saved viewport values use keys "pzf_coor_" plus the axis plus "_text"; null means never
     * saved, while an empty string means cleared by a map change.
     */
    private String coord(String axis) {
        return prefs().getPreferences().getString("pzf_coor_" + axis + "_text", null);
    }

    /** The WebView reports the end of a page load, as after each loadUrl of a page. */
    private static void pageFinished(PZFan2MapFragment s) {
        WebView w = Screens.webView(s);
        String before = Screens.lastUrl(s);
        shadowOf(w).getWebViewClient().onPageFinished(w, before);
        await(() -> !before.equals(Screens.lastUrl(s)));
    }

    /** The page finished loading and hid its loader. */
    private static PZFan2MapFragment loaded(PZFan2MapFragment s) {
        pageFinished(s);
        js(s, "setLoader", false);
        return s;
    }

    /** Calls a JSBridge method as the page does. */
    private static void js(PZFan2MapFragment s, String name, Object... args) {
        js(Screens.bridge(s), name, args);
    }

    /**
     * Calls the first public method with that name, so the arguments must fit its parameter types
     * after boxing; running idle afterwards lets the main-thread work it posted finish.
     */
    private static void js(Object bridge, String name, Object... args) {
        for (Method m : bridge.getClass().getMethods()) {
            if (!m.getName().equals(name)) continue;
            try {
                m.setAccessible(true);
                m.invoke(bridge, args);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            Screens.idle();
            return;
        }
        throw new AssertionError("no bridge method " + name);
    }

    /**
     * Fails with a null pointer if the dial has no item with this id.
     */
    private static void dial(PZFan2MapFragment s, int id) {
        FabWithLabelView item = s.requireView().findViewById(id);
        item.getFab().performClick();
        Screens.idle();
    }

    private static String row(int which) {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Reads the row label the latest list dialog shows at that position.
        return String.valueOf(list.getAdapter().getItem(which));
    }

    private static void pick(int which) {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Passes a null view with the position as the id, as the dialog's item listener is
        // expected to need only the position.
        list.performItemClick(null, which, which);
        Screens.idle();
    }

    /**
     * Runs the work on a new worker thread and blocks until it returns, rethrowing its failure.
     */
    private static <T> T io(Callable<T> work) throws Exception {
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    private static void await(BooleanSupplier condition) {
        Screens.await(condition);
    }

    /**
     * Polls every 50 milliseconds, running pending main-thread work between checks, and returns
     * without failing on timeout so the caller's next assertion reports it.
     */
    private static void waitFor(long millis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            Screens.idle();
        }
    }

    /**
     * Depth-first search that returns the first view of the type, starting with the root itself,
     * or null when none is found.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
