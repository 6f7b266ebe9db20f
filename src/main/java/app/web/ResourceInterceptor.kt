/*
 * Adapts a RequestInterceptor to WebViewClient by forwarding every shouldInterceptRequest call to
 * it.
 */
package app.web

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * The map screens' WebViewClient: every resource request goes through the interceptor. The
 * fallback is the WebView's own load (null). Runs on a WebView background thread.
 */
class ResourceInterceptor(private val interceptor: RequestInterceptor) : WebViewClient() {
    /**
     * The lambda { null } is the fallback, because a null return from shouldInterceptRequest hands
     * the load back to the WebView.
     */
    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest): WebResourceResponse? =
        interceptor.shouldIntercept(request) { null }
}
