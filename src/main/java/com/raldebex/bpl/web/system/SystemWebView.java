/*
 * Wraps the platform WebView behind WebViewWrapper and configures it for media-heavy pages, with
 * JavaScript, storage and autoplay enabled. The constructor applies the settings and installs two
 * inner clients, which hand page events to the optional full-screen listener, JS handler and
 * client callback set through the setters. JavaScript prompts can be answered by the JS handler,
 * and resource requests and URL loads can be taken over by the client callback. Certificate errors
 * always cancel the load. destroy() tears the view down in a fixed order and ends with the
 * platform destroy.
 */
package com.raldebex.bpl.web.system;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.util.Logger2;

import app.webplayer.JsHandler;
import app.webplayer.WebViewWrapper;

/**
 * Web界面的封装，提供简单的方法启动浏览器展现页面
 */
public class SystemWebView extends WebView implements WebViewWrapper<WebView> {
    /**
     * When true, destroy() also calls pauseTimers, which pauses layout, parsing and JavaScript
     * timers for every WebView in the process, not just this one.
     */
    public boolean pauseTimersOnDestroy;
    /**
     * Cached poster returned by getDefaultVideoPoster, created once as a 1x1 bitmap.
     */
    public Bitmap defaultVideoPoster;
    public WebViewClientCallBack webViewClientCallback;
    public JsHandler jsHandler;
    public FullScreenListener fullScreenListener;


    public SystemWebView(Context context,boolean pauseTimersOnDestroy) {
        super(context);

        this.pauseTimersOnDestroy = pauseTimersOnDestroy;

        WebSettings webSettings = getSettings();
        // Settings are applied only when getSettings returns a value. API-specific setters are
        // guarded by version checks, so older devices skip them.
        if (webSettings!= null) {
            webSettings.setAllowFileAccess(true);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                webSettings.setAllowContentAccess(true);
            }
            webSettings.setDatabaseEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            // Cached resources are used even if expired, and the network is used only when no
            // cached copy exists.
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webSettings.setPluginState(WebSettings.PluginState.ON);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setLoadWithOverviewMode(true);

            // From API 17, media may start playing without a user tap.
            if(Build.VERSION.SDK_INT >=17)webSettings.setMediaPlaybackRequiresUserGesture(false);

            // From API 21, the compatibility mixed-content mode lets secure pages load some
            // insecure content.
            if(Build.VERSION.SDK_INT >=21)webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        setClickable(true);

        // A transparent background lets whatever is behind the view show through until the page
        // paints.
        setBackgroundColor(Color.TRANSPARENT);

        // 网页界面的视频展示需要设置WebChromeClient
		setWebChromeClient(new ChromeClientImpl());
        setWebViewClient(new WebViewClientImpl());
        pause();
    }

    public class ChromeClientImpl extends WebChromeClient {
        @Override
        public Bitmap getDefaultVideoPoster() {
            if (defaultVideoPoster == null) {
                try {
                    // If the bitmap cannot be created, the field stays null and the superclass
                    // poster is used. Creation is then tried again on the next call.
                    defaultVideoPoster = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
                } catch (Exception e) {
                }
            }
            return defaultVideoPoster == null ? super.getDefaultVideoPoster() : defaultVideoPoster;
        }
		@Override
		public void onShowCustomView(View view,CustomViewCallback callback) {
            super.onShowCustomView(view,callback);
            if(fullScreenListener!=null){
                fullScreenListener.onShowCustomView(view,new WebViewWrapper.CustomViewCallback() {
                });
            }

		}
        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            if(fullScreenListener!=null){
                fullScreenListener.onHideCustomView();
            }
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            if(jsHandler!=null) {
                // The page can call prompt() to reach native code. A message the handler accepts
                // is confirmed with no text and no dialog is shown; anything else falls back to
                // the default prompt handling.
                boolean b = jsHandler.handle(message, defaultValue);
                if (b) {
                    result.confirm();
                    return true;
                }
            }
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
    }

    public class WebViewClientImpl extends WebViewClient{


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view,url,favicon);

        }

        @Override
		public void onPageFinished(WebView view, String url){
            super.onPageFinished(view, url);
		}
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view,errorCode,description,failingUrl);
            if(webViewClientCallback!= null){
                webViewClientCallback.onReceivedError(view,errorCode,description,failingUrl);
            }
        }

        @Override

        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // This overload acts only below API 21 and the request overload only from API 21, so
            // each request reaches the callback once. Only the MIME type, encoding and data stream
            // are copied into the returned response.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                if (webViewClientCallback != null) {
                    WebResourceResponse response = webViewClientCallback.shouldInterceptRequest(view, url);
                    if (response != null)
                        return new WebResourceResponse(response.getMimeType(), response.getEncoding(), response.getData());
                }
            }
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (webViewClientCallback != null) {
                    WebResourceResponse response = webViewClientCallback.shouldInterceptRequest(view,request.getUrl().toString());
                    if (response != null)
                        return new WebResourceResponse(response.getMimeType(), response.getEncoding(), response.getData());
                }
            }
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (webViewClientCallback!= null) {
                // With a callback set, its answer alone decides; true keeps the WebView from
                // loading the URL.
                return webViewClientCallback.shouldOverrideUrlLoading(view, url);
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Every certificate error cancels the load, and the client callback is not told.
            handler.cancel();
        }
    }

    @Override
    public void setWebViewClientCallBack(WebViewClientCallBack webViewClientCallback) {
        this.webViewClientCallback = webViewClientCallback;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void pause() {
        try {
            resumeTimers();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void destroy() {
        // Cleared first, so no full-screen events reach the listener during teardown.
        fullScreenListener=null;
        try {
            if (pauseTimersOnDestroy) {
                pauseTimers();
            }
            // Loading a blank page stops the current page's content before the view is paused and
            // detached.
            loadUrl("about:blank");
            onPause(); // 在重置完毕WebView后调用pause，先让网页暂停
            if (this.getParent() != null) {
                ((ViewGroup) this.getParent()).removeView(this);
            }
        } catch (Exception ex) {
            Logger2.debug("SystemWebView" , ex.getMessage());

        }
        // Runs even if an earlier step threw, since those exceptions are only logged.
        super.destroy();
    }

    @Override
    public WebView getView() {
        return this;
    }

    @Override
    public int getWebCoreType(){
        return 1;
    }

    @Override
    public void setFullScreenListener(FullScreenListener fullScreenListener) {
        this.fullScreenListener = fullScreenListener;

    }

    public void setIsUseExternalUi(boolean isInterceptTouchTablk) {

    }

    public void setCanMultiplexing(boolean canMultiplexing) {

    }

    @Override
    public void setJsHandler(JsHandler jsHandler) {
        this.jsHandler = jsHandler;
    }

    @Override
    public void loadUrl(String url) {
        // Delegates unchanged; destroy also goes through this method when it loads the blank page.
        super.loadUrl(url);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl){
        super.loadDataWithBaseURL(baseUrl,data,mimeType,encoding,historyUrl);
    }
}
