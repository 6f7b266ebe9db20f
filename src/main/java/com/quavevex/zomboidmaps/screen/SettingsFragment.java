package com.quavevex.zomboidmaps.screen;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import com.quavevex.zomboidmaps.R;

/**
 * The settings screen (destination settingsFragment), on the default preferences. Its switch
 * preference_save_to_cache turns tile caching on; the open map screens follow it through
 * CacheSettingListener / PZFanCacheSettingListener.
 */
public class SettingsFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.root_preferences, rootKey);
    }
}
