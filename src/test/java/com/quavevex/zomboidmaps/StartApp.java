/*
 * Launches MainActivity under Robolectric and finds the first screen through the NavHostFragment's
 * primary navigation fragment, so whichever map screen the stored settings open is the one
 * reported. It then prints that screen's class name, the URL its WebView loaded last and the label
 * of each speed-dial action.
 */
package com.quavevex.zomboidmaps;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.leinardi.android.speeddial.SpeedDialActionItem;
import com.leinardi.android.speeddial.SpeedDialView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): launches MainActivity under Robolectric as a device would and
 * prints what the first screen shows. Not a test: surefire runs it only when named with -Dtest.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Running the main looper's queued work lets the navigation host create its first
        // destination and start the page load before either is read.
        shadowOf(Looper.getMainLooper()).idle();
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        Fragment screen = host.getChildFragmentManager().getPrimaryNavigationFragment();
        View root = screen.requireView();
        WebView webView = root.findViewById(R.id.web_view);
        SpeedDialView speedDial = root.findViewById(R.id.options);
        System.out.println("Screen:   " + screen.getClass().getSimpleName());
        System.out.println("Page:     " + shadowOf(webView).getLastLoadedUrl());
        for (SpeedDialActionItem item : speedDial.getActionItems()) {
            System.out.println("Speed dial: " + item.getLabel(activity));
        }
    }
}
