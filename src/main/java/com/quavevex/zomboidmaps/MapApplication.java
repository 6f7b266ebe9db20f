/*
 * Runs once each time a process of the app starts. It gives WebView a separate data directory in
 * secondary processes and resets or advances the launch counters kept in AdCounter's preferences.
 */
package com.quavevex.zomboidmaps;

import android.app.Application;
import android.os.Build;
import android.webkit.WebView;

import kotlin.jvm.internal.Intrinsics;

import app.settings.AdCounter;

public final class MapApplication extends Application {

    @Override // android.app.Application
    public final void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= 28) {
            String processName = getProcessName();
            // Secondary processes need their own WebView data directory
            if (!Intrinsics.areEqual(getPackageName(), processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
        AdCounter adCounter = new AdCounter(this);
        // Clears the stored last-ad time on every process start.
        adCounter.prefs().edit().putLong("time_last_ad", 0L).apply();
        // Defaults to 0, so the first launch stores 1.
        int count = adCounter.prefs().getInt("count_open_app", 0) + 1;
        adCounter.prefs().edit().putInt("count_open_app", count).apply();
        adCounter.setCountOpenApp(adCounter.countOpenApp() - 1);
        // When the key is absent the default 15 applies, so 14 is passed.
        adCounter.setCountForAdsOff(adCounter.prefs().getInt("count_open_app_for_ads_off", 15) - 1);
    }
}
