/*
 * Initializes the ad SDK and hands out ad adapters chosen by ad type. The constructor builds a
 * TTAdConfig and calls TTAdSdk.init only when both context and appId are non-null, and only then
 * sets the static sdkReady flag. createTask refuses all requests until that flag is set. The
 * static fields are shared by every instance and read through the Helper held in Companion.
 */
package app.ad.pangle;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import ads.interstitial.PangleInterstitialAdapter;
import ads.nativead.PangleNativeAdapter;
import ads.pangle.PangleRewardAdapter;

import app.download.task.Downloader;
import app.download.task.TaskFactory;

import kotlin.collections.MapsKt;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 *穿山甲广告适配器 SDK 初始化、创建task
 *
 */
public final class PangleAdFactory implements TaskFactory {

    /**
     * Stays null when the constructor skips initialization because context or appId is null.
     */
    public TTAdConfig adConfig;

    /**
     * Static, so the last factory that got past the null check decides the debug setting for every
     * instance.
     */
    public static boolean debugEnabled = false;
    /**
     * Only ever set to true, right after TTAdSdk.init returns; a later factory built with a null
     * context leaves it unchanged.
     */
    public static boolean sdkReady = false;

    public static final Helper Companion = new Helper(null);

    /**
     * Maps view names to view ids for findViewByName; while it is empty, every lookup returns
     * null.
     */
    public static Map<String, Integer> viewIdMap = MapsKt.emptyMap();

    /**
     *
     * @param appId  appId
     * @param supportMultiProcess   支持多进程
     * @param debugEnable       在控制台输出 log
     * @param coppa             是否年龄限制
     */
    public PangleAdFactory(Context context, String appId, boolean supportMultiProcess, boolean debugEnable, int coppa, int gdpr) {
        // A null context or appId skips both the config and the init, so createTask keeps
        // returning null until some factory initializes.
        if (context != null && appId != null) {
            debugEnabled = debugEnable;
            adConfig = new TTAdConfig.Builder()
                    .appId(appId)
                    .useTextureView(true)
                    .debug(debugEnable)
                    .supportMultiProcess(supportMultiProcess)
                    .coppa(coppa)
                    .setGDPR(gdpr)
                    .build();

            TTAdSdk.init(context, adConfig);
            // Set after init so that true means the init call has already returned.
            sdkReady = true;
        }
    }

    // 默认参数构造
    public PangleAdFactory(Context context, String appId, boolean supportMultiProcess, boolean debugEnable, int coppa, int gdpr, int mask, DefaultConstructorMarker marker) {
        // Each mask bit swaps in a default: 8 gives debugEnable false, 0x10 gives coppa 0, 0x20
        // gives gdpr 0; for example, mask 0x18 resets debug and coppa but keeps the caller's gdpr.
        this(context, appId, supportMultiProcess,
                (mask & 8) != 0 ? false : debugEnable,
                (mask & 0x10) != 0 ? 0 : coppa,
                (mask & 0x20) != 0 ? 0 : gdpr);
    }


    @Override
    public Downloader createTask(String channel, String adType) {
        // Returns null when the SDK is not ready, the channel is not exactly "pangle", or adType
        // is null or empty.
        if (!sdkReady || !Intrinsics.areEqual("pangle", channel) || TextUtils.isEmpty(adType)) {
            Companion.logMessage("create adAdapter null, " + channel + ", " + adType);
            return null;
        }
        Downloader adapter;
        // "native" and "native_banner" share one adapter type; any other type returns null without
        // logging.
        switch (adType) {
            case "reward":
                adapter = new PangleRewardAdapter();
                Companion.logMessage("create ins adAdapter suc, " + channel + ", " + adType);
                break;
            case "interstitial":
                adapter = new PangleInterstitialAdapter();
                Companion.logMessage("create ins adAdapter suc, " + channel + ", " + adType);
                break;
            case "native":
            case "native_banner":
                adapter = new PangleNativeAdapter();
                Companion.logMessage("create native adAdapter suc, " + channel + ", " + adType);
                break;
            default:
                return null;

        }
        return adapter;
    }


    public static final class Helper {

        public Helper() {

        }

        /**
         * Throws on a null message through the not-null check; the debug check follows.
         */
        public void logMessage(String log) {
            Intrinsics.checkNotNullParameter(log, "log");
            if (isDebug()) {
            }
        }

        public boolean isDebug() {
            return PangleAdFactory.debugEnabled;
        }

        public boolean isSdkReady() {
            return PangleAdFactory.sdkReady;
        }

        /**
         * Resolves the name through viewIdMap and returns null when the name is unmapped or
         * nothing matches; the cast to T is unchecked, so a wrong T fails at the caller.
         */
        public <T extends View> T findViewByName(View $this$findViewByIdName, String name) {
            Intrinsics.checkNotNullParameter($this$findViewByIdName, "$this$findViewByIdName");
            Intrinsics.checkNotNullParameter(name, "name");
            Integer viewId = PangleAdFactory.viewIdMap.get(name);
            Object found = viewId != null ? $this$findViewByIdName.findViewById(viewId.intValue()) : null;
            return (T) (found instanceof View ? found : null);
        }

        public Helper(DefaultConstructorMarker marker) {
            this();
        }
    }
}
