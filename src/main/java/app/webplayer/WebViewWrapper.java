/*
 * Abstracts a web view engine behind its view type T. Through it, players can pause, destroy, load
 * pages or inline HTML, and attach a script bridge, a full-screen listener and a page-loading
 * callback without knowing the concrete engine. BaseWebPlayer reads getWebCoreType once when
 * binding and registers its own full-screen listener.
 */
package app.webplayer;

import android.view.View;
import android.webkit.WebResourceResponse;

/**
 * Webview自定义包装接口抽象
 */
public interface WebViewWrapper<T extends View> {
    /**
     * BaseWebPlayer.getView returns this view, or null once the wrapper has been released.
     */
    T getView();

    /**
     * WebView内核类型
     */
    int getWebCoreType();

    /**
     * 暂停
     */
    void pause();

    /**
     * 销毁
     */
    void destroy();

    /**
     * Loads Webview WebPage
     */
    void loadUrl(String url);

    /**
     * 加载数据自定义HTML
     */
    void loadDataWithBaseURL(String baseUrl, String data,
                             String mimeType, String encoding, String historyUrl);

    /**
     * 设置JS与本地交互桥梁
     */
    void setJsHandler(JsHandler handler);

    /**
     * 设置全屏监听
     */
    void setFullScreenListener(FullScreenListener listener);

    /**
     * 设置WebView 网页加载监听
     */
    void setWebViewClientCallBack(WebViewClientCallBack callBack);

    /**
     * 全屏调用监听：自定义Web全屏
     */
    interface FullScreenListener {
        /**
         * 出现自定义视图
         *
         * @param view     视图
         * @param callback 视图显示时自定义回调
         */
        void onShowCustomView(View view, CustomViewCallback callback);

        /**
         * 隐藏自定义视图
         */
        void onHideCustomView();
    }

    /**
     * 网页加载回调
     */
    abstract class WebViewClientCallBack {
        /**
         * 是否该加载URL
         */
        public abstract boolean shouldOverrideUrlLoading(View view, String url);

        /**
         * 默认不拦截请求
         */
        public WebResourceResponse shouldInterceptRequest(View webView, String url) {
            return null;
        }

        /**
         * 网页加载出错
         */
        public abstract void onReceivedError(View webView, int errorCode, String description, String failingUrl);
    }

    /**
     * Declares no methods, so holders such as BaseWebPlayer can only store the reference while a
     * custom view is shown and drop it when the view hides.
     */
    interface CustomViewCallback {
    }
}
