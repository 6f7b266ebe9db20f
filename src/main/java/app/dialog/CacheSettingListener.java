/*
 * Keeps a screen's view-model caching flag in sync with the shared preference
 * "preference_save_to_cache". One class serves three host fragments, chosen by kind: 0 casts the
 * host to MapFragment, 1 to NavigatorFragment, and any other value to PZFan2MapFragment. Each then
 * writes the stored boolean into its own view model. Changes to other keys, and a null key, return
 * without effect. The host's view model must be assigned before a matching change arrives, or the
 * callback throws.
 */
package app.dialog;

import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;

import com.quavevex.zomboidmaps.screen.MapFragment;
import com.quavevex.zomboidmaps.screen.NavigatorFragment;
import com.quavevex.zomboidmaps.screen.PZFan2MapFragment;

import app.viewmodel.MapViewModel;
import app.viewmodel.MapViewModel2;
import app.viewmodel.NavigatorViewModel;
import kotlin.jvm.internal.Intrinsics;

public final class CacheSettingListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    public final Fragment host;
    /**
     * Selects which host cast and view model field to use. It must match the runtime type of host,
     * or the cast in onSharedPreferenceChanged throws ClassCastException.
     */
    public final int kind;

    public CacheSettingListener(Fragment host, final int kind){
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        MapViewModel mapViewModel;
        NavigatorViewModel navigatorViewModel;
        MapViewModel2 pzFanViewModel;
        // The host is cast before the key is checked, so a kind that does not match the host fails
        // on every preference change, not only on the cache key.
        switch (kind) {
            case 0:
                MapFragment map = (MapFragment)host;
                // A null key is ignored, so the flag keeps its previous value.
                if (key != null) {
                    switch (key.hashCode()) {
                        case -762095396:
                            // The hash case only narrows the candidates. The equals check then
                            // requires the exact key, so any other key with the same hash falls
                            // through to return.
                            if (key.equals("preference_save_to_cache")) {
                                mapViewModel = map.mapViewModel;
                                if (mapViewModel != null) {
                                    // Reads the value with false as the default, so a removed
                                    // preference turns caching off.
                                    mapViewModel.cacheEnabled = sharedPreferences.getBoolean("preference_save_to_cache", false);
                                    return;
                                }
                                // A null view model means the fragment's lateinit property was
                                // never assigned. This call throws
                                // UninitializedPropertyAccessException, so the throw null after it
                                // is never reached.
                                Intrinsics.throwUninitializedPropertyAccessException("mapViewModel");
                                throw null;
                            }
                            return;
                        default:
                            return;
                    }
                }
                return;
            case 1:
                NavigatorFragment navFragment = (NavigatorFragment)host;
                if (key != null) {
                    switch (key.hashCode()) {
                        case -762095396:
                            if (key.equals("preference_save_to_cache")) {
                                navigatorViewModel = navFragment.viewModel;
                                if (navigatorViewModel != null) {
                                    navigatorViewModel.cacheEnabled = sharedPreferences.getBoolean("preference_save_to_cache", false);
                                    return;
                                }
                                Intrinsics.throwUninitializedPropertyAccessException("navigatorViewModel");
                                throw null;
                            }
                            return;
                        default:
                            return;
                    }
                }
                return;
            default:
                PZFan2MapFragment newPzFan = (PZFan2MapFragment)host;
                if (key != null) {
                    switch (key.hashCode()) {
                        case -762095396:
                            if (key.equals("preference_save_to_cache")) {
                                pzFanViewModel = newPzFan.mapViewModel;
                                if (pzFanViewModel != null) {
                                    // This variant writes the cachingEnabled field of
                                    // MapViewModel2, not cacheEnabled as the other two branches
                                    // do.
                                    pzFanViewModel.cachingEnabled = sharedPreferences.getBoolean("preference_save_to_cache", false);
                                    return;
                                }
                                Intrinsics.throwUninitializedPropertyAccessException("mapViewModel");
                                throw null;
                            }
                            return;
                        default:
                            return;
                    }
                }
                return;
        }


    }
}
