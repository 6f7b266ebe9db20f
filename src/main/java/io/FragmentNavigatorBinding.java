package io;

import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.leinardi.android.speeddial.SpeedDialView;

import im.delight.android.webview.AdvancedWebView;

/**
 * View binding of R.layout.fragment_navigator (built by NavigatorFragment.onCreateView). Several
 * fields hold one view, under the names its callers use.
 */
public final class FragmentNavigatorBinding {
    public final FrameLayout root;

    /** R.id.loader, the loading overlay. */
    public final LinearLayout loadingLayout;

    /** R.id.location, the button that picks a route point. */
    public final FloatingActionButton location;
    public final FloatingActionButton poiButton;
    public final FloatingActionButton fab;

    /** R.id.options, the speed-dial menu. */
    public final SpeedDialView options;
    public final SpeedDialView speedDial;

    /** R.id.surfaceView, the route overlay. */
    public final SurfaceView surfaceView;

    /** R.id.text_load_without_optimize, the "load without optimization" hint. */
    public final TextView textLoadWithoutOptimize;
    public final TextView statusText;

    public final AdvancedWebView webView;

    public FragmentNavigatorBinding(FrameLayout root, LinearLayout loader, FloatingActionButton location,
                                    SpeedDialView options, SurfaceView surfaceView,
                                    TextView textLoadWithoutOptimize, AdvancedWebView webView) {
        this.root = root;
        this.loadingLayout = loader;
        this.location = location;
        this.poiButton = location;
        this.fab = location;
        this.options = options;
        this.speedDial = options;
        this.surfaceView = surfaceView;
        this.textLoadWithoutOptimize = textLoadWithoutOptimize;
        this.statusText = textLoadWithoutOptimize;
        this.webView = webView;
    }
}
