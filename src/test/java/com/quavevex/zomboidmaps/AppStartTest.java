package com.quavevex.zomboidmaps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.quavevex.zomboidmaps.screen.MapFragment;
import com.quavevex.zomboidmaps.screen.NavigatorFragment;
import com.quavevex.zomboidmaps.screen.PZFan2MapFragment;
import com.quavevex.zomboidmaps.screen.PZFanMapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void firstStartOpensTheOfficialMap() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        Fragment screen = host.getChildFragmentManager().getPrimaryNavigationFragment();
        assertTrue(screen instanceof MapFragment);
        assertEquals(R.id.mapFragment, activity.getNavController().getCurrentDestination().getId());
        WebView webView = screen.requireView().findViewById(R.id.web_view);
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("https://map.projectzomboid.com/"));
    }

    // Issue 2: the map lists switch with MainActivity.switchMap; the next start opens that screen.
    @Test
    public void nextStartOpensTheScreenSwitchedToLast() {
        MainActivity activity = Screens.start();
        Object[][] screens = {{false, true, NavigatorFragment.class}, {true, false, PZFan2MapFragment.class},
                {true, true, PZFanMapFragment.class}, {false, false, MapFragment.class}};
        for (Object[] screen : screens) {
            Screens.open(activity, (Boolean) screen[0], (Boolean) screen[1]);
            activity = Screens.start();
            assertEquals(screen[2], Screens.current(activity).getClass());
        }
    }
}
