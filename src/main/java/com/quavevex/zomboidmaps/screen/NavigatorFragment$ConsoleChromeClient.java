/*
 * A WebView chrome client whose console-message hook hands every message to the default
 * WebChromeClient handling.
 */
package com.quavevex.zomboidmaps.screen;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

public final class NavigatorFragment$ConsoleChromeClient extends WebChromeClient {
   @Override
   public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
      return super.onConsoleMessage(consoleMessage);
   }
}
