// STAND-IN for the AdvancedWebView library (im.delight.android:android-advancedwebview), which no
// registry used by this build serves. It holds only the members the app calls: a WebView that
// reports page events to a Listener while the app's own WebViewClient keeps handling requests.
package im.delight.android.webview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AdvancedWebView extends WebView {

    /** Page events without arguments; a view model overrides the ones it needs. */
    public interface Listener {
        /**
         * In the library these callbacks take arguments such as the URL and error details and have
         * no default bodies; here they take none and do nothing unless overridden.
         */
        default void onPageStarted() {}
        default void onPageFinished() {}
        default void onPageError() {}
        default void onDownloadRequested() {}
        /**
         * This stub never fires this; the library calls it when a link leads to a host outside its
         * permitted list.
         */
        default void onExternalPageRequest() {}
    }

    private Listener listener;
    /** The app's client; the internal client passes every call on to it. */
    private WebViewClient client = new WebViewClient();

    public AdvancedWebView(Context context) {
        super(context);
        init();
    }

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        super.setWebViewClient(new InternalClient());
        setDownloadListener((url, userAgent, disposition, mimeType, length) -> {
            if (listener != null) listener.onDownloadRequested();
        });
    }

    /**
     * The activity is ignored here, while the library keeps it for file choosers and activity
     * results.
     */
    public void setListener(Activity activity, Listener listener) {
        this.listener = listener;
    }

    /** Keeps the given client behind the internal one, as the library does. */
    @Override
    public void setWebViewClient(WebViewClient client) {
        this.client = client;
    }

    private final class InternalClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (listener != null) listener.onPageStarted();
            client.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            client.onPageFinished(view, url);
            if (listener != null) listener.onPageFinished();
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (request.isForMainFrame() && listener != null) listener.onPageError();
            client.onReceivedError(view, request, error);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return client.shouldInterceptRequest(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return client.shouldOverrideUrlLoading(view, request);
        }
    }
}
