/*
 * Passes each WebView console message straight to the default WebChromeClient handling, unchanged
 * and unfiltered.
 */
package com.quavevex.zomboidmaps.screen;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

public final class MapFragment$ConsoleChromeClient extends WebChromeClient {

    @Override
    public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return super.onConsoleMessage(consoleMessage);
    }
}
