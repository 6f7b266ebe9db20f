/*
 * Opens the map screen chosen by two stored flags, and lets the map screens change family through
 * switchMap. onCreate inflates the navigation graph itself so that it can set the start
 * destination before setGraph. switchMap stores the same flags, then navigates while popping the
 * current screen. getNavController and navController look up the NavHostFragment on every call, so
 * they work only after setContentView has added it.
 */
package com.quavevex.zomboidmaps;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavController;
import androidx.navigation.NavGraph;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;

import app.settings.AdCounter;

/**
 * The one activity. It hosts the navigation graph of the four map screens and the settings
 * screen, and opens the map screen that was shown last.
 *
 * The map screens store which one is shown in two AdCounter flags when their views are created
 * (PZFanMapFragment the first only; switchMap stores both):
 * (mod map, second screen) = (false, false) MapFragment, (false, true) NavigatorFragment,
 * (true, false) PZFan2MapFragment, (true, true) PZFanMapFragment.
 */
public class MainActivity extends AppCompatActivity {

    private AdCounter adCounter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before getNavController, which finds nav_host_fragment in this layout.
        setContentView(R.layout.activity_main);
        // On a first start nothing is stored, so both flags read false.
        adCounter = new AdCounter(this);
        NavController navController = getNavController();
        NavGraph graph = navController.getNavInflater().inflate(R.xml.nav_graph);
        // The start destination must be set before setGraph; for example, a stored (true, false)
        // starts on pzFan2MapFragment.
        graph.setStartDestination(mapScreen(adCounter.isModMap(), adCounter.isSecondScreen()));
        // After a recreation the controller restores its own back stack instead.
        navController.setGraph(graph);
    }

    public NavController getNavController() {
        // The cast expects a NavHostFragment in that container; if findFragmentById finds nothing,
        // getNavController throws NullPointerException.
        NavHostFragment host = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return host.getNavController();
    }

    public NavController navController() {
        return getNavController();
    }

    private static int mapScreen(boolean modMap, boolean secondScreen) {
        // modMap picks the family and secondScreen picks the screen within it; for example,
        // (false, true) gives navigatorFragment.
        if (modMap) return secondScreen ? R.id.pzFanMapFragment : R.id.pzFan2MapFragment;
        return secondScreen ? R.id.navigatorFragment : R.id.mapFragment;
    }

    /**
     * Switches to another map family: the map screen for (modMap, secondScreen) replaces the
     * current one, and the pair is stored so that the next start opens it too.
     */
    public void switchMap(boolean modMap, boolean secondScreen) {
        // The same two flags the map screens write.
        adCounter.setModMap(modMap);
        adCounter.setSecondScreen(secondScreen);
        NavController navController = getNavController();
        // Popping up to and including the current destination keeps the back stack from growing on
        // each switch, so Back does not return to the old map screen.
        NavOptions options = new NavOptions.Builder()
                .setPopUpTo(navController.getCurrentDestination().getId(), true)
                .build();
        navController.navigate(mapScreen(modMap, secondScreen), null, options);
    }

    /** The same switch with the second flag equal to the first, as every call in the app passes it. */
    public void switchMap(boolean modMap) {
        // For example, switchMap(true) stores (true, true) and opens pzFanMapFragment, and
        // switchMap(false) opens mapFragment.
        switchMap(modMap, modMap);
    }

    /**
     * Called after the map, its level or quality changed, or a POI was saved or loaded. No ad
     * service is part of this build (time_last_ad is only reset at start), so there is nothing to do.
     */
    public void onMapChanged() {
    }
}
