/*
 * Keeps the map view model's cacheEnabled in step with the save-to-cache preference. On each
 * change of that key it reads the fragment's mapViewModel, and it throws if the view model was
 * never set.
 */
package app.dialog;

import android.content.SharedPreferences;

import com.quavevex.zomboidmaps.screen.PZFanMapFragment;

import app.viewmodel.PZFanMapViewModel;

/**
 * Copies preference_save_to_cache into the view model whenever that key changes. Other keys are
 * ignored.
 */
public final class PZFanCacheSettingListener
implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final PZFanMapFragment fragment;

    public PZFanCacheSettingListener(PZFanMapFragment pZFanMapFragment) {
        this.fragment = pZFanMapFragment;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        PZFanMapFragment fragment = this.fragment;
        // Android can report a null key when preferences are cleared. It is ignored here.
        if (key == null) return;
        if (!key.equals("preference_save_to_cache")) return;
        // The view model is looked up when a change arrives, not at construction, so the listener
        // may be built before mapViewModel is set.
        PZFanMapViewModel viewModel = fragment.mapViewModel;
        if (viewModel != null) {
            // A removed key reads as false, which turns caching off.
            viewModel.cacheEnabled = sharedPreferences.getBoolean("preference_save_to_cache", false);
            return;
        }
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mapViewModel");
        throw null;
    }
}
