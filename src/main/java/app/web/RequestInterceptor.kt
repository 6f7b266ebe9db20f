/*
 * A fun interface, so a Kotlin lambda can serve as the interceptor; ResourceInterceptor calls it
 * once for each request.
 */
package app.web

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse

/**
 * Decides how the map WebView gets one resource: returns a response of its own, or
 * fallback() to let the WebView load it normally.
 */
fun interface RequestInterceptor {
    /**
     * Returning null lets the WebView load the resource itself.
     */
    fun shouldIntercept(request: WebResourceRequest, fallback: () -> WebResourceResponse?): WebResourceResponse?
}
