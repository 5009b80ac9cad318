package app.config2;

import androidx.compose.runtime.internal.StabilityInferred;

import analytics.ServiceProvider;

import app.audioplayer.SharedPrefs;

import app.config3.ConfigManager;

import bucket.BucketIdProvider;

import kotlin.text.StringsKt;

/**
 * 调试配置
 *
 * 包含调试开关和实验相关配置
 * 通过SharedPrefs存储开关状态
 *
 * 同时管理：
 * - DEV_MODE开关
 * - DEBUG_LOG_ENABLE开关
 * - 实验配置（DEBUG_BUCKET_ID等）
 */
@StabilityInferred(parameters = 0)
public final class DebugConfig {

    /**
     * Instance methods are reached through this singleton, while the dev and log switches are
     * static.
     */
    public static final DebugConfig INSTANCE = new DebugConfig();

    /**
     * 是否支持实验bucket功能
     */
    public final boolean isSupported() {
        return true;
    }

    /**
     * 获取debug bucket ID
     *
     * 如果SharedPrefs中有有效值（0..99）则使用，否则动态获取
     */
    public final int getDebugBucketId() {
        // -1 marks an absent key. Any stored value outside 0..99, such as 150, is ignored and the
        // bucket comes from BucketIdProvider instead.
        final Integer savedBucket = SharedPrefs.getInt2(KEY_DEBUG_BUCKET_ID, -1);
        boolean validSaved = savedBucket >= 0 && savedBucket <= 99;
        return validSaved
                ? savedBucket
                : ServiceProvider.provide(BucketIdProvider.class).getBucketId();
    }

    /**
     * 是否显示广告提示引导
     */
    public final boolean isAdTipShown() {
        return ConfigManager.INSTANCE.getSection("app_ui", "guide").getBoolean("ad_tip", false);
    }

    /**
     * ffmpeg分块解析开关
     *
     * 默认值：bucket >= 50 时开启，服务端配置优先。
     */
    public final boolean isFfmpegParseChunkEnabled() {
        // The bucket default is computed before getBoolean runs, so the bucket lookup happens on
        // every call, even when the server supplies the value. Buckets 50..99 default to on and
        // 0..49 to off.
        return ConfigManager.INSTANCE.getSection("player_ui", "core").getBoolean("ffmpeg_parse_chunk_enable", getDebugBucketId() >= 50);
    }

    /**
     * 是否显示气泡引导
     */
    public final boolean isBubbleShown() {
        // Same rule as the ffmpeg switch: the server value wins, otherwise on for bucket 50 and
        // above.
        return ConfigManager.INSTANCE.getSection("app_ui", "guide").getBoolean("show_bubble", getDebugBucketId() >= 50);
    }

    /**
     * 是否显示双击引导
     */
    public final boolean isDoubleTapEnabled() {
        return ConfigManager.INSTANCE.getSection("app_ui", "guide").getBoolean("show_double_tap", getDebugBucketId() >= 50);
    }

    /**
     * 是否显示旋转引导
     */
    public final boolean isOrientationShown() {
        return ConfigManager.INSTANCE.getSection("app_ui", "guide").getBoolean("show_orientation", getDebugBucketId() >= 50);
    }

    /**
     * 是否显示滑动引导
     */
    public final boolean isSlideShown() {
        return ConfigManager.INSTANCE.getSection("app_ui", "guide").getBoolean("show_slide", getDebugBucketId() >= 50);
    }

    // SharedPrefs key
    private static final String KEY_DEV_MODE = "dev_mode";
    private static final String KEY_DEBUG_LOG_ENABLE = "debug_log_enable";
    /**
     * Renaming these keys leaves values already stored under the old names unread.
     */
    private static final String KEY_DEBUG_BUCKET_ID = "debug_bucket_id";

    /**
     * 判断是否为dev构建
     *
     * @return true if the flavor name "playitGp" contains "dev"
     */
    public static final boolean isDevBuild() {
        // All arguments are constants, so the result is fixed for a build and does not follow
        // setDevMode.
        return StringsKt.contains("playitGp", "dev", false);
    }

    /**
     * 判断是否启用dev模式
     *
     * @return true if dev mode enabled
     */
    public static final boolean isDevMode() {
        // Returns false when the key was never written.
        return SharedPrefs.getBoolean2(KEY_DEV_MODE, false);
    }

    /**
     * 设置dev模式开关
     *
     * @param enable true to enable dev mode
     */
    public static final void setDevMode(boolean enable) {
        SharedPrefs.putBoolean2(KEY_DEV_MODE, enable);
    }

    /**
     * 判断是否启用调试日志
     *
     * @return true if debug log enabled
     */
    public static final boolean isDebugLogEnabled() {
        return SharedPrefs.getBoolean2(KEY_DEBUG_LOG_ENABLE, false);
    }

    /**
     * 设置调试日志开关
     *
     * @param enable true to enable debug log
     */
    public static final void setDebugLogEnabled(boolean enable) {
        SharedPrefs.putBoolean2(KEY_DEBUG_LOG_ENABLE, enable);
    }

    /**
     * Applies the debug switches kept across starts: StrictMode when the debug page turned it on.
     */
    public static final void init() {
        if (SharedPrefs.getBoolean2("enable_strict_mode", false)) {
            strictmode.StrictModeHelper.enable();
        }
    }
}
