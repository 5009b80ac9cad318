/*
 * Sets up and opens the floating player through one shared INSTANCE. initOnce guards init with the
 * static isInitialized flag, and init prepares FileUtils with the application context. The
 * listener methods hand callbacks to VideoPlayerPresenter. showFloatPlayer first moves the params'
 * switch list into the shared SwitchListState, then asks FloatPlayer to show the window, but only
 * when FloatPermission.canDrawOverlays returns true.
 */
package player2;

import android.content.Context;

import app.decoder.VideoPlayerPresenter;
import app.overlay.FloatPermission;
import app.play.FileUtils;

import kotlin.Unit;

import com.raldebex.pl.ui.FloatPlayer;

import kotlin.jvm.functions.Function2;

/**
 * 浮窗播放器管理器
 */
public final class FloatPlayerManager {

    public static final FloatPlayerManager INSTANCE = new FloatPlayerManager();
    /**
     * Only initOnce sets this flag; init itself never checks it, so calling init directly runs
     * FileUtils.init again.
     */
    public static boolean isInitialized;

    /**
     * 初始化浮窗播放器组件
     */
    public void init(Context context) {
        initDownloader(context);
    }

    public void initOnce(Context context) {
        if (isInitialized) return;
        // The flag is set before init runs, so a nested initOnce call made during init returns at
        // once, and a failed init is not retried by later initOnce calls.
        isInitialized = true;
        init(context);
    }

    public void initDownloader(Context context) {
        FileUtils.init(context.getApplicationContext());
    }


    /**
     * 注册播放回调监听
     */
    public void registerListener(Function2<? super String, ? super String, Unit> listener) {
        // The raw Function2 cast drops the generic types, so the presenter receives the listener
        // as an untyped two-argument function.
        VideoPlayerPresenter.setPlayCallback((Function2) listener);
    }

    /**
     * 设置浮窗退出回调监听
     */
    public void unregisterListener(Function2<? super String, ? super String, Unit> listener) {
        // Passes the listener to setFloatExitCallback; it does not clear the play callback that
        // registerListener set.
        VideoPlayerPresenter.setFloatExitCallback((Function2) listener);
    }

    public void moveSwitchList(PlayerParams params) {
        // Does nothing if params or its switchList is null. Otherwise it copies the list into the
        // SwitchListState feed list and nulls the field, so a second call on the same params is a
        // no-op.
        if ((params == null ? null : params.switchList) != null) {
            SwitchListState.companion.getInstance().setFeedList(params.switchList);
            params.switchList = null;
        }
    }

    public void showFloatPlayer(Context context, PlayerParams params) {
        // The list is moved before the permission check, so it reaches SwitchListState even when
        // the window is not shown.
        moveSwitchList(params);
        if (FloatPermission.canDrawOverlays(context)) {
            // params must be non-null when permission is granted, because params.from is read
            // here; the first argument is always an empty string.
            FloatPlayer.Companion.showFloatWithParams("", params, params.from);
        }
    }


}
