/*
 * Adapts a WebViewWrapper to the BasePlayer contract. The constructor binds the wrapper, caching
 * its core type and installing a WebFullScreenListener. That listener forwards a shown custom view
 * to renderListener and calls onSurfaceAvailable when the view hides. customViewCallback is stored
 * on show and cleared on hide. pause forwards to the wrapper, and release destroys the wrapper and
 * drops the reference, so afterwards getView returns null and pause does nothing.
 */
package app.webplayer;

import android.content.Context;
import android.view.View;

import com.raldebex.bpl.BasePlayer;

public abstract class BaseWebPlayer extends BasePlayer {

    /**
     * WebView内核类型
     */
    public int webCoreType;
    /**
     * WebView包装
     */
    public WebViewWrapper webView;
    /**
     * 显示自定义视图时保存的回调，隐藏时清空
     */
    public WebViewWrapper.CustomViewCallback customViewCallback;

    /**
     * A null wrapper makes bindWebView throw IllegalArgumentException, so no instance is built
     * without one.
     */
    public BaseWebPlayer(Context context, WebViewWrapper webView) {
        super(context);
        bindWebView(webView);
    }

    public boolean isCoreTypeTwo() {
        return webCoreType == 2;
    }

    @Override
    public void pause() {
        if (null != webView) webView.pause();
    }

    @Override
    public void release() {
        super.release();
        if (null != webView) {
            webView.destroy();
            webView = null;
        }
    }

    public View getView() {
        return webView != null ? webView.getView() : null;
    }

    /**
     * Webview绑定操作
     */
    public final void bindWebView(WebViewWrapper webView) {
        if (null == webView) {
            throw new IllegalArgumentException("webView can not be null");
        }
        this.webView = webView;
        webCoreType = webView.getWebCoreType();
        //设置全屏监听
        this.webView.setFullScreenListener(new WebFullScreenListener());
    }

    /**
     * WebView全屏监听器
     */
    public class WebFullScreenListener implements WebViewWrapper.FullScreenListener {

        @Override
        public void onShowCustomView(View view, WebViewWrapper.CustomViewCallback callback) {
            customViewCallback = callback;
            if (null != renderListener) {
                // Only core type 1 receives the actual custom view; type 2 or any other type gets
                // null attached instead.
                if (isCoreTypeOne()) {
                    renderListener.attachView(view);
                } else {
                    renderListener.attachView(null);
                }
            }
        }

        @Override
        public void onHideCustomView() {
            customViewCallback = null;
            if (null != renderListener) {
                renderListener.onSurfaceAvailable();
            }
        }
    }

    public boolean isCoreTypeOne() {
        return webCoreType == 1;
    }
}
