/*
 * Checks, under Robolectric, three behaviours that all meet in the default shared preferences. The
 * first is the settings switch that turns tile caching on and off for whichever map screen is
 * open. The second is the AdCounter accessors, whose different names map onto a few shared keys.
 * The third is the start counters that decide when the rate and ads-off prompts appear. Each test
 * gets a new application, so the stored values begin as that application's own first start left
 * them. Further starts are made by running MapApplication.onCreate again on the same preferences,
 * and the prompt is read back as the latest dialog that is a showing FlatDialog.
 */
package com.quavevex.zomboidmaps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.leinardi.android.speeddial.FabWithLabelView;
import com.quavevex.zomboidmaps.screen.MapFragment;
import com.quavevex.zomboidmaps.screen.PZFanMapFragment;
import com.quavevex.zomboidmaps.screen.SettingsFragment;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.settings.AdCounter;
import flatdialog.FlatDialog;

/** Issue 8: the settings screen, the stored values and the start counters of the prompts. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndCountersTest {

    // Job 1, official map (CacheSettingListener)
    @Test
    public void settingsSwitchTurnsCachingOfTheOpenOfficialMapOnAndOff() {
        // Screens.start launches MainActivity, and with nothing stored its first screen is the
        // official map.
        MainActivity activity = Screens.start();
        MapFragment map = Screens.current(activity);
        flipsCaching(activity, map, () -> map.mapViewModel.cacheEnabled);
    }

    // Job 1, first fan map (PZFanCacheSettingListener)
    @Test
    public void settingsSwitchTurnsCachingOfTheOpenFanMapOnAndOff() {
        MainActivity activity = Screens.start();
        // The supplier reads the view model's flag on each call, so every check in flipsCaching
        // sees the state after the click before it.
        PZFanMapFragment fan = Screens.open(activity, true, true);
        flipsCaching(activity, fan, () -> fan.mapViewModel.cacheEnabled);
    }

    // Job 2
    @Test
    public void membersOfOneValueShareAKeyAndValuesOfOtherMeaningDoNot() {
        // The counter wraps the default shared preferences: both accessors must return the very
        // same object, and viewport reads those preferences directly.
        AdCounter counter = new AdCounter(RuntimeEnvironment.getApplication());
        assertSame(counter.prefs(), counter.getPreferences());
        // Each triple mixes setter names, yet every x-named write lands on pzf_coor_x_text (and
        // likewise for y and z), so each write shows in viewport: here "1 2 3".
        counter.setCoordX("1"); counter.setCenterY("2"); counter.saveZoom("3");
        assertEquals("1 2 3", viewport());
        counter.saveCenterX("4"); counter.setCoordY("5"); counter.setZoom("6");
        assertEquals("4 5 6", viewport());
        counter.setCenterX("7"); counter.saveCenterY("8"); counter.setCoordZ("9");
        assertEquals("7 8 9", viewport());
        // The rate state, launch state, rate counter and countOpenApp are one stored value:
        // writing 3 once makes all four getters return 3.
        counter.setRateCounter(3);
        assertEquals("3 3 3 3", counter.getRateState() + " " + counter.getLaunchState() + " " + counter.getRateCounter() + " " + counter.countOpenApp());
        // prefsAppOpens writes that same value, so -1 comes back through getLaunchState.
        counter.prefsAppOpens(-1);
        assertEquals(-1, counter.getLaunchState());
        // setPromptCountdown is another writer of the shared value: 10 is read back as the rate
        // state.
        counter.setPromptCountdown(10);
        assertEquals(10, counter.getRateState());
        // Level, overlay mask, layer flags, layer style, zoom level and map index each keep a key
        // of their own.
        counter.setLevel(2); counter.setOverlayMask(5); counter.setLayerFlags(6); counter.setLayerStyle(7);
        counter.setZoomLevel(1); counter.setMapIndex(8); counter.setAppOpens(15);
        // setAppOpens(15) writes a different key, so the rate counter still reads the 10 from
        // setPromptCountdown.
        assertEquals("2 5 6 7 1 8 10", counter.getLevel() + " " + counter.getOverlayMask() + " " + counter.getLayerFlags()
                + " " + counter.getLayerStyle() + " " + counter.getZoomLevel() + " " + counter.getMapIndex() + " " + counter.getRateCounter());
    }

    // Jobs 3 and 4, rate prompt on the official map
    @Test
    public void startsBringTheRatePromptDueLaterPostponesItNeverStopsIt() {
        // Robolectric's start of the application was the first: 10 - 1.
        prefs().edit().putLong("time_last_ad", 5).commit();
        // Eight more starts bring count_open_app to 9 (one start by Robolectric plus eight), and a
        // start resets time_last_ad from 5 to 0.
        starts(8);
        assertEquals("9 0", prefs().getInt("count_open_app", 0) + " " + prefs().getLong("time_last_ad", -1));
        assertTrue(Screens.current(Screens.start()) instanceof MapFragment);
        assertNull(prompt());
        starts(1);
        Screens.start();
        // At the tenth start the prompt shows. button2 is Later: after it, nine starts bring no
        // prompt and the tenth brings it back.
        Screens.click(prompt().findViewById(android.R.id.button2));
        starts(9);
        Screens.start();
        assertNull(prompt());
        starts(1);
        Screens.start();
        // button3 is Never: twenty further starts bring no prompt.
        Screens.click(prompt().findViewById(android.R.id.button3));
        starts(20);
        Screens.start();
        assertNull(prompt());
    }

    // Jobs 3 and 4, ads-off prompt on the first fan map
    @Test
    public void startsBringTheAdsOffPromptDueAndLaterRestartsItsCount() {
        // Before any further start, the stored ads-off count already reads 14.
        assertEquals(14, prefs().getInt("count_open_app_for_ads_off", 0));
        Screens.open(Screens.start(), true, true);
        starts(13);
        // A new activity start returns to the fan map that was open before, so the ads-off prompt
        // belongs to that screen.
        assertTrue(Screens.current(Screens.start()) instanceof PZFanMapFragment);
        assertNull(prompt());
        starts(1);
        Screens.start();
        Screens.click(prompt().findViewById(android.R.id.button2));
        // Later writes 15 to the ads-off count, and fifteen further starts bring the prompt back.
        assertEquals(15, prefs().getInt("count_open_app_for_ads_off", 0));
        starts(15);
        Screens.start();
        assertNotNull(prompt());
    }

    /** Opens settings from the screen's speed-dial and flips the cache switch there twice. */
    private static void flipsCaching(MainActivity activity, Fragment screen, BooleanSupplier cached) {
        assertFalse(cached.getAsBoolean());
        // The settings item sits in the screen's speed dial, and clicking its fab navigates to
        // SettingsFragment.
        FabWithLabelView item = screen.requireView().findViewById(R.id.setting_button);
        Screens.click(item.getFab());
        SettingsFragment settings = Screens.current(activity);
        // The preferences hold their change listeners weakly.
        System.gc();
        // Row 0 of the settings list is the cache switch. One click stores
        // preference_save_to_cache as true and, through the listener the map screen put on the
        // preferences, sets the screen's flag; the second click clears it again.
        Screens.click(settings.getListView().getChildAt(0));
        assertTrue(prefs().getBoolean("preference_save_to_cache", false));
        assertTrue(cached.getAsBoolean());
        Screens.click(settings.getListView().getChildAt(0));
        assertFalse(cached.getAsBoolean());
    }

    /** Further starts of the app on the same stored preferences. */
    private static void starts(int count) {
        // Each pass reruns MapApplication.onCreate on the live application object, which is what
        // counts a start. No activity is created here.
        for (int i = 0; i < count; i++) ((MapApplication) RuntimeEnvironment.getApplication()).onCreate();
    }

    private static Dialog prompt() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a FlatDialog that is still showing counts as a prompt. A dismissed prompt or any
        // other dialog yields null, so assertNull holds after a button has closed the last prompt.
        return dialog instanceof FlatDialog && dialog.isShowing() ? dialog : null;
    }

    private static String viewport() {
        SharedPreferences p = prefs();
        return p.getString("pzf_coor_x_text", "") + " " + p.getString("pzf_coor_y_text", "") + " " + p.getString("pzf_coor_z_text", "");
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }
}
