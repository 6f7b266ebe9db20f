package io;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.leinardi.android.speeddial.SpeedDialView;
import com.quavevex.zomboidmaps.R;

import im.delight.android.webview.AdvancedWebView;
import util.AppUtils;

/**
 * View binding of R.layout.fragment_map, shared by the map screens. The screens name the same
 * views differently, so several fields hold one view.
 */
public final class MapFragmentBinding {
    public final FrameLayout root;
    public final AdvancedWebView webView;

    /** R.id.loader, the loading overlay. */
    public final LinearLayout loadingLayout;
    public final LinearLayout overlayLayout;
    public final LinearLayout linearLayout;

    /** R.id.options, the speed-dial menu. */
    public final SpeedDialView speedDial;
    public final SpeedDialView speedDialView;

    /** R.id.text_load_without_optimize, the "load without optimization" hint in the overlay. */
    public final TextView label;
    public final TextView infoText;
    public final TextView loadingText;
    public final TextView statusText;
    public final TextView messageText;
    public final TextView textView;

    private MapFragmentBinding(FrameLayout root, LinearLayout loader, SpeedDialView options,
                               TextView textLoadWithoutOptimize, AdvancedWebView webView) {
        this.root = root;
        this.webView = webView;
        this.loadingLayout = loader;
        this.overlayLayout = loader;
        this.linearLayout = loader;
        this.speedDial = options;
        this.speedDialView = options;
        this.label = textLoadWithoutOptimize;
        this.infoText = textLoadWithoutOptimize;
        this.loadingText = textLoadWithoutOptimize;
        this.statusText = textLoadWithoutOptimize;
        this.messageText = textLoadWithoutOptimize;
        this.textView = textLoadWithoutOptimize;
    }

    public static MapFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        return bind(inflater.inflate(R.layout.fragment_map, parent, false));
    }

    public static MapFragmentBinding bind(View rootView) {
        return new MapFragmentBinding((FrameLayout) rootView,
                (LinearLayout) AppUtils.findChildViewById(rootView, R.id.loader),
                (SpeedDialView) AppUtils.findChildViewById(rootView, R.id.options),
                (TextView) AppUtils.findChildViewById(rootView, R.id.text_load_without_optimize),
                (AdvancedWebView) AppUtils.findChildViewById(rootView, R.id.web_view));
    }
}
