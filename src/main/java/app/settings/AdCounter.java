/*
 * Wraps the app's default SharedPreferences in typed getters and setters, with one private key
 * constant for each stored value. Every setter goes through putInt, putString or putBoolean, and
 * each of those writes with apply(). Many public methods are aliases that forward to one base
 * getter or setter, so every name in a group reads and writes the same key. MainActivity reads the
 * two screen flags when it starts, and the prompts and map screens use the other keys.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/**
 * The app's stored state: the start counters of the rate and ads-off prompts, the map choices of
 * each map screen, and the two flags that tell MainActivity which map screen was shown last.
 * Everything lives in the default preferences, the same file as the settings screen.
 *
 * Several members name one stored value (the callers grew different names for it); each such
 * group reads and writes one key. Values of different meaning never share a key, because the
 * screens use levels and selections as array indexes.
 */
public class AdCounter {

    /** Rate prompt: shown while 0; Later sets 10, OK/Never -1; every start takes one off. */
    private static final String RATE = "count_open_app_for_rate";
    /**
     * A fresh install reads 10 here, so with one taken off every start the rate prompt first comes
     * due after ten starts.
     */
    private static final int RATE_DEFAULT = 10;
    /** Ads-off prompt countdown; Later sets 15, every start takes one off. */
    private static final String ADS_OFF_COUNT = "count_open_app_for_ads_off";
    /** Ads-off prompt answered (-1) or not (0). */
    private static final String ADS_OFF = "ads_off";

    // Official map family (MapFragment, NavigatorFragment).
    private static final String MAP_TYPE = "map_type";
    /** Quality: index into quality_array, 3 by default (all four screens). */
    private static final String QUALITY = "zoom_level";
    /**
     * Used until a quality is stored, so a first read of getZoomLevel or getDisplayMode returns 3,
     * the fourth entry of quality_array.
     */
    private static final int QUALITY_DEFAULT = 3;
    /** Level (floor) of the official maps. */
    private static final String LEVEL = "level";
    /** Bitmask of the official maps' overlays. */
    private static final String OVERLAYS = "overlays";
    /** "#..." part of the official map's URL. */
    private static final String COORDINATES = "coordinates";

    // pzfans.com map family (PZFanMapFragment, PZFan2MapFragment).
    private static final String PZF_MAP = "pzf_map";
    /**
     * The pzfans level lives under its own key, apart from LEVEL, so each map family keeps its own
     * floor; getLayerStyle and setLayerStyle use it.
     */
    private static final String PZF_LEVEL = "pzf_level";
    /** Bitmask of the pzfans layers. */
    private static final String LAYER_FLAGS = "layer_flags";
    /** Suffix appended to the pzfans map URL. */
    private static final String PZF_FILTER = "pzf_filter";
    /**
     * The viewport parts are stored as strings, and this class only writes them, so a reader uses
     * prefs() or getPreferences() with these key names.
     */
    private static final String COOR_X = "pzf_coor_x_text";
    private static final String COOR_Y = "pzf_coor_y_text";
    private static final String COOR_Z = "pzf_coor_z_text";

    /** Which map screen was shown last: a pzfans map (true) or an official one. */
    private static final String SCREEN_MOD_MAP = "screen_mod_map";
    /** The second screen of the family: NavigatorFragment, or PZFanMapFragment for pzfans. */
    private static final String SCREEN_SECOND = "screen_second";

    /**
     * The one preferences object that every accessor below reads and writes.
     */
    private final SharedPreferences preferences;

    public AdCounter(Context context) {
        // The application context keeps a long-lived AdCounter from holding on to an activity, and
        // any context of the app opens the same default preferences file.
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /**
     * Exposes the preferences for keys that have no accessor here; getPreferences returns the same
     * object.
     */
    public SharedPreferences prefs() {
        return preferences;
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    private int getInt(String key, int def) {
        // Returns def when the key was never written; if the key holds a value of another type,
        // SharedPreferences.getInt throws ClassCastException.
        return preferences.getInt(key, def);
    }

    private void putInt(String key, int value) {
        // apply() updates the in-memory values at once and writes the file in the background, so a
        // read right after this call already sees the new value.
        preferences.edit().putInt(key, value).apply();
    }

    private String getString(String key) {
        // A key that was never written reads as "" rather than null.
        return preferences.getString(key, "");
    }

    private void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    private void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    // Rate prompt countdown.
    public int countOpenApp() { return getInt(RATE, RATE_DEFAULT); }
    /**
     * Every name in this group reaches the RATE key through countOpenApp or setCountOpenApp; for
     * example, setRateCounter(-1) followed by getRateState() returns -1.
     */
    public void setCountOpenApp(int value) { putInt(RATE, value); }
    public int getRateState() { return countOpenApp(); }
    public int getLaunchState() { return countOpenApp(); }
    public int getRateCounter() { return countOpenApp(); }
    public void setRateCounter(int value) { setCountOpenApp(value); }
    public void prefsAppOpens(int value) { setCountOpenApp(value); }
    public void setPromptCountdown(int value) { setCountOpenApp(value); }

    // Ads-off prompt.
    public void setCountForAdsOff(int value) { putInt(ADS_OFF_COUNT, value); }
    /**
     * setAppOpens writes ADS_OFF_COUNT, whereas prefsAppOpens in the rate group writes RATE; the
     * two names do not share a key.
     */
    public void setAppOpens(int value) { setCountForAdsOff(value); }
    /**
     * The answered flag has a key apart from the countdown, so writing -1 here leaves the
     * remaining count as it was.
     */
    public void setPromptState(int value) { putInt(ADS_OFF, value); }

    // Official maps.
    public int getMapType() { return getInt(MAP_TYPE, 0); }
    public void setMapType(int value) { putInt(MAP_TYPE, value); }
    /**
     * Reads 0, the first index, until a level is stored.
     */
    public int getLevel() { return getInt(LEVEL, 0); }
    public void setLevel(int value) { putInt(LEVEL, value); }
    /**
     * setLayer, getOverlayIndex and setOverlayIndex all use the LEVEL key, so a value written by
     * any of them is what getLevel returns.
     */
    public void setLayer(int value) { setLevel(value); }
    public int getOverlayIndex() { return getLevel(); }
    public void setOverlayIndex(int value) { setLevel(value); }
    /**
     * Reads 0, meaning no bit set, by default; for example, a stored 5 has bits 0 and 2 set.
     */
    public int getOverlayMask() { return getInt(OVERLAYS, 0); }
    public void setOverlayMask(int value) { putInt(OVERLAYS, value); }
    public void setOverlays(int value) { setOverlayMask(value); }
    public String getCoordinates() { return getString(COORDINATES); }
    public void setCoordinates(String value) { putString(COORDINATES, value); }
    /**
     * getFragment and setFragment read and write the same COORDINATES key.
     */
    public String getFragment() { return getCoordinates(); }
    public void setFragment(String value) { setCoordinates(value); }

    // Quality, shared by all map screens.
    public int getZoomLevel() { return getInt(QUALITY, QUALITY_DEFAULT); }
    /**
     * All four map screens share this one key, so a quality picked on one screen is the quality
     * every other screen reads.
     */
    public void setZoomLevel(int value) { putInt(QUALITY, value); }
    public int getDisplayMode() { return getZoomLevel(); }
    public void setDisplayMode(int value) { setZoomLevel(value); }

    // pzfans maps.
    public int getMapIndex() { return getInt(PZF_MAP, 0); }
    public void setMapIndex(int value) { putInt(PZF_MAP, value); }
    /**
     * getSelectedMap and setSelectedMap are aliases of the PZF_MAP key, which reads 0 by default.
     */
    public int getSelectedMap() { return getMapIndex(); }
    public void setSelectedMap(int value) { setMapIndex(value); }
    public int getLayerStyle() { return getInt(PZF_LEVEL, 0); }
    public void setLayerStyle(int value) { putInt(PZF_LEVEL, value); }
    public int getLayerFlags() { return getInt(LAYER_FLAGS, 0); }
    public void setLayerFlags(int value) { putInt(LAYER_FLAGS, value); }
    /**
     * saveLayerFlags writes the same LAYER_FLAGS key as setLayerFlags.
     */
    public void saveLayerFlags(int value) { setLayerFlags(value); }
    public String getSavedFilter() { return getString(PZF_FILTER); }
    /**
     * getSavedLayer and setSavedLayer use PZF_FILTER, the same key that getSavedFilter reads.
     */
    public String getSavedLayer() { return getSavedFilter(); }
    public void setSavedLayer(String value) { putString(PZF_FILTER, value); }

    // Saved viewport of the pzfans map (centre x, centre y, zoom).
    public void setCoordX(String value) { putString(COOR_X, value); }
    public void setCoordY(String value) { putString(COOR_Y, value); }
    public void setCoordZ(String value) { putString(COOR_Z, value); }
    /**
     * Each setCenter*, saveCenter*, setZoom and saveZoom method forwards to one of the three
     * setters above, so every pair of names writes a single key.
     */
    public void setCenterX(String value) { setCoordX(value); }
    public void setCenterY(String value) { setCoordY(value); }
    public void setZoom(String value) { setCoordZ(value); }
    public void saveCenterX(String value) { setCoordX(value); }
    public void saveCenterY(String value) { setCoordY(value); }
    public void saveZoom(String value) { setCoordZ(value); }
    /** The saved centre (x and y), cleared with "" when another map is picked. */
    public void setSavedPosition(String value) { setCoordX(value); setCoordY(value); }
    /** The saved zoom, cleared with "" when another map is picked. */
    public void setSavedSelection(String value) { setCoordZ(value); }

    // Last shown map screen; each screen writes its own pair when its view is created.
    public boolean isModMap() { return preferences.getBoolean(SCREEN_MOD_MAP, false); }
    /**
     * Both flags read false when never written, and MainActivity maps (false, false) to
     * MapFragment on a first start.
     */
    public boolean isSecondScreen() { return preferences.getBoolean(SCREEN_SECOND, false); }
    public void setModMap(boolean value) { putBoolean(SCREEN_MOD_MAP, value); }
    public void setSecondScreen(boolean value) { putBoolean(SCREEN_SECOND, value); }
}
