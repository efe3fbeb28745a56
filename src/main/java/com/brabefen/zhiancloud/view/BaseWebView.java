/*
 * Extends WebView with a fixed setup: JavaScript and DOM storage on, no HTTP cache, file access
 * allowed but cross-origin access from file URLs off, and three named JavaScript interfaces
 * removed on API 11 to 18. The three-argument constructor installs two inner handlers, a
 * WebViewClient and a WebChromeClient. They forward page start, page finish, resource loads,
 * progress and title to the single WebViewCallback registered with setOnWebCallback. Each handler
 * reads the callback field when its event fires, so it can be set or replaced at any time, and a
 * null callback means the events are simply not forwarded.
 */
package com.brabefen.zhiancloud.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BaseWebView extends WebView {

    private boolean shown = true;

    private Context context;

    public void setShow(boolean shown) {
        this.shown = shown;
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        // The framework's webViewStyle attribute, so inflated instances get the platform default
        // WebView style.
        this(context, attrs, android.R.attr.webViewStyle);

    }

    /**
     * Only runs the platform constructor, so views built this way get none of the settings or
     * handlers applied in the three-argument constructor.
     */
    public BaseWebView(Context context) {
        super(context);
    }

    @SuppressWarnings("deprecation")
    @SuppressLint({"NewApi"})
    public BaseWebView(Context context, AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // isInEditMode is true inside the layout editor preview, so the context is stored only at
        // runtime; the settings below are applied in both cases.
        if (!isInEditMode()) {
            setContext(context);
        }

        final WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSavePassword(false);
        // LOAD_NO_CACHE makes every load go to the network instead of reusing cached responses.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAllowFileAccess(true);

        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);

        // removeJavascriptInterface exists from API 11 (HONEYCOMB), which is why the range starts
        // there and why the NewApi lint warning is suppressed; from KITKAT on these names are not
        // removed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            removeJavascriptInterface("searchBoxJavaBridge_");
            removeJavascriptInterface("accessibility");
            removeJavascriptInterface("accessibilityTraversal");
        }

        // Both handlers are inner, non-static classes, so they can reach this view's callback
        // field through BaseWebView.this.
        setWebViewClient(new WebViewHandler());
        setWebChromeClient(new WebChromeHandler());
    }

    private void setContext(Context context) {
        this.context = context;
    }

    public class WebViewHandler extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 低于 Android O 时在当前 WebView 中加载该 url
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                view.loadUrl(url);
                return true;
            }
            // From Android O on, returning false lets the WebView go on loading the URL in place
            // by itself.
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Two zero-size UNSPECIFIED specs ask the view to measure its natural content size now
            // that the page is done, before the callback is told.
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            view.measure(w, h);

            if (BaseWebView.this.callback != null) {
                callback.onPageFinished(view, url);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Does not call super, and the favicon bitmap is dropped; only the URL reaches the
            // callback.
            if (BaseWebView.this.callback != null) {
                callback.onPageStarted(url);
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            if (BaseWebView.this.callback != null) {
                callback.onResourceLoaded(view, url);
            }
        }
    }

    public class WebChromeHandler extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (BaseWebView.this.callback != null) {
                callback.onProgress(newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (BaseWebView.this.callback != null) {
                callback.onTitleReceived(title);
            }
        }
    }

    // 设置回调函数
    public void setOnWebCallback(WebViewCallback callback) {
        // Holds one listener only; a new call replaces the previous one and null stops all
        // forwarding.
        this.callback = callback;
    }

    // 提供给调用者的接口方法
    public interface WebViewCallback {
        void onResourceLoaded(WebView webView, String url);

        void onTitleReceived(String title);

        void onProgress(int progress);

        void onPageFinished(WebView view, String url);

        void onPageStarted(String url);
    }

    private WebViewCallback callback;

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

}
