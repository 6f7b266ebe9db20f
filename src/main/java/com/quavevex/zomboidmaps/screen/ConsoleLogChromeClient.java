/*
 * Passes every page console message unchanged to WebChromeClient's default handling; the map
 * fragment sets it as its web view's chrome client.
 */
package com.quavevex.zomboidmaps.screen;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import androidx.annotation.Nullable;

public final class ConsoleLogChromeClient extends WebChromeClient {
    @Override
    public boolean onConsoleMessage(@Nullable ConsoleMessage consoleMessage) {
        return super.onConsoleMessage(consoleMessage);
    }
}
