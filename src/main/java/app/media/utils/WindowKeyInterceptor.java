/*
 * Puts a wrapper in front of a window's Window.Callback so that a key handler sees every key event
 * first. The constructor records the window's current callback and builds interceptCallback, which
 * passes each callback method on unchanged except dispatchKeyEvent. The expected order is
 * construct, attach, then detach: attach installs the wrapper, and detach puts back the recorded
 * callback and drops the handler.
 */
package app.media.utils;

import android.os.Build;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import kotlin.jvm.functions.Function1;

/**
 * 拦截窗口按键事件的辅助工具
 */
public final class WindowKeyInterceptor {
    /**
     * Window whose callback is swapped; it is fixed at construction.
     */
    public final Window window;
    public Window.Callback interceptCallback;
    public Window.Callback originalCallback;
    /**
     * Returning true from the handler consumes the key; returning false lets the key reach the
     * original callback.
     */
    public Function1<? super KeyEvent, Boolean> keyHandler;

    public WindowKeyInterceptor(Window window, Function1<? super KeyEvent, Boolean> keyHandler) {
        this.window = window;
        this.keyHandler = keyHandler;

        // 保持原回调引用
        Window.Callback callback = window.getCallback();
        // Every forwarding method dereferences this value, so the window must already have a
        // callback when the interceptor is built. detach restores exactly this callback, not any
        // callback set after construction.
        this.originalCallback = callback;

        interceptCallback = new Window.Callback() {
            @Override
            public boolean dispatchGenericMotionEvent(MotionEvent event) {
                return originalCallback.dispatchGenericMotionEvent(event);
            }

            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                Function1<? super KeyEvent, Boolean> keyHandler = WindowKeyInterceptor.this.keyHandler;
                // The handler is read again on each event, so once detach clears it, keys go
                // straight to the original callback even if the wrapper still receives them.
                boolean processed = keyHandler != null && keyHandler.invoke(event);
                if (processed) return true;

                return originalCallback.dispatchKeyEvent(event);
            }

            @Override
            public boolean dispatchKeyShortcutEvent(KeyEvent event) {
                return originalCallback.dispatchKeyShortcutEvent(event);
            }

            @Override
            public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
                return originalCallback.dispatchPopulateAccessibilityEvent(event);
            }

            @Override
            public boolean dispatchTouchEvent(MotionEvent event) {
                return originalCallback.dispatchTouchEvent(event);
            }

            @Override
            public boolean dispatchTrackballEvent(MotionEvent event) {
                return originalCallback.dispatchTrackballEvent(event);
            }

            @Override
            public void onActionModeFinished(ActionMode mode) {
                originalCallback.onActionModeFinished(mode);
            }

            @Override
            public void onActionModeStarted(ActionMode mode) {
                originalCallback.onActionModeStarted(mode);
            }

            @Override
            public void onAttachedToWindow() {
                originalCallback.onAttachedToWindow();
            }

            @Override
            public void onContentChanged() {
                originalCallback.onContentChanged();
            }

            @Override
            public boolean onCreatePanelMenu(int featureId, Menu menu) {
                return originalCallback.onCreatePanelMenu(featureId, menu);
            }

            @Override
            public View onCreatePanelView(int featureId) {
                return originalCallback.onCreatePanelView(featureId);
            }

            @Override
            public void onDetachedFromWindow() {
                originalCallback.onDetachedFromWindow();
            }

            @Override
            public boolean onMenuItemSelected(int featureId, MenuItem item) {
                return originalCallback.onMenuItemSelected(featureId, item);
            }

            @Override
            public boolean onMenuOpened(int featureId, Menu menu) {
                return originalCallback.onMenuOpened(featureId, menu);
            }

            @Override
            public void onPanelClosed(int featureId, Menu menu) {
                originalCallback.onPanelClosed(featureId, menu);
            }

            @Override
            public boolean onPreparePanel(int featureId, View v, Menu menu) {
                return originalCallback.onPreparePanel(featureId, v, menu);
            }

            @Override
            public boolean onSearchRequested() {
                return originalCallback.onSearchRequested();
            }

            @Override
            public boolean onSearchRequested(SearchEvent searchEvent) {
                // onSearchRequested(SearchEvent) exists only from API 23, so on older releases the
                // wrapper returns false instead of forwarding.
                if (Build.VERSION.SDK_INT >= 23) {
                    return originalCallback.onSearchRequested(searchEvent);
                }

                return false;
            }

            @Override
            public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
                originalCallback.onWindowAttributesChanged(attrs);
            }

            @Override
            public void onWindowFocusChanged(boolean hasFocus) {
                originalCallback.onWindowFocusChanged(hasFocus);
            }

            @Override
            public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
                return originalCallback.onWindowStartingActionMode(callback);
            }

            @Override
            public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
                // This typed overload also dates from API 23; below that level the wrapper returns
                // null without forwarding.
                if (Build.VERSION.SDK_INT >= 23) {
                    return originalCallback.onWindowStartingActionMode(callback, type);
                }

                return null;
            }
        };
    }

    /**
     * Installs the wrapper. Calling it again after detach reinstalls the wrapper, but the handler
     * stays null.
     */
    public final void attach() {
        window.setCallback(interceptCallback);
    }

    /**
     * Order matters little here, but both steps are needed: restoring the callback unhooks the
     * wrapper, and clearing the handler stops any held reference to the wrapper from consuming
     * keys.
     */
    public final void detach() {
        window.setCallback(originalCallback);
        keyHandler = null;
    }
}
