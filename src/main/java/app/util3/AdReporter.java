package app.util3;

import java.util.List;

import ads.AdObject;
import analytics.ServiceLocator;
import app.prefs.PrefsEditor;
import com.raldebex.ad.mediator.entity.AdPlacement;
import com.raldebex.ad.mediator.entity.AdRequest;
import kotlin.jvm.functions.Function1;

/**
 * Reports the ad mediation's config fetches, waterfall requests and ad events, and the app's
 * native and reward ad steps, to the statistics pipeline.
 */
public final class AdReporter {
    public static final AdReporter instance = new AdReporter();

    private AdReporter() {
    }

    /** An event whose values the caller fills in. */
    public void logEvent(String event, Function1<? super PrefsEditor, ?> fill) {
        PrefsEditor editor = ServiceLocator.getService(event);
        fill.invoke(editor);
        editor.apply();
    }

    public static void logEvent(String event, String action, String placementId) {
        ServiceLocator.getService(event).putString("act", action).putString("placement_id", placementId).apply();
    }

    public static void logEventWithReason(String event, String action, String placementId, String reason) {
        ServiceLocator.getService(event).putString("act", action).putString("placement_id", placementId)
                .putString("reason", reason).apply();
    }

    public static void reportConfigStatus(String status, String versionCode, int code) {
        ServiceLocator.getService("ad_config").putString("status", status)
                .putString("version_code", String.valueOf(versionCode)).putString("code", String.valueOf(code)).apply();
    }

    public static void reportRequest(AdPlacement placement, String versionCode, String requestId) {
        placementEvent("ad_request", placement, versionCode, requestId).apply();
    }

    public static void reportRequestStart(AdPlacement placement, String versionCode, String requestId, String unitId, AdRequest request) {
        unitEvent(placementEvent("ad_request_start", placement, versionCode, requestId), unitId, request).apply();
    }

    public static void reportFailure(AdPlacement placement, String unitId, int code, String versionCode, String requestId, long startTime) {
        PrefsEditor editor = placementEvent("ad_fill_fail", placement, versionCode, requestId)
                .putString("unit_id", unitId).putString("code", String.valueOf(code));
        cost(editor, startTime).apply();
    }

    public static void reportLoadError(AdPlacement placement, String unitId, int code, String versionCode, String requestId, long requestTime, AdRequest request) {
        PrefsEditor editor = unitEvent(placementEvent("ad_load_fail", placement, versionCode, requestId), unitId, request)
                .putString("code", String.valueOf(code));
        cost(editor, requestTime).apply();
    }

    public static void reportLoadSuccess(AdPlacement placement, String unitId, String versionCode, String requestId, long startTime, List<AdObject> ads) {
        PrefsEditor editor = placementEvent("ad_fill", placement, versionCode, requestId)
                .putString("unit_id", unitId).putString("count", String.valueOf(ads.size()));
        cost(editor, startTime).apply();
    }

    public static void reportLoadSuccessDetail(AdPlacement placement, String unitId, String versionCode, String requestId, long requestTime, List<AdObject> ads, AdRequest request) {
        PrefsEditor editor = unitEvent(placementEvent("ad_load_suc", placement, versionCode, requestId), unitId, request)
                .putString("count", String.valueOf(ads.size()));
        cost(editor, requestTime).apply();
    }

    public static void reportClick(AdObject ad, String placementId, AdRequest request, String versionCode) {
        adEvent("ad_click", ad, placementId, request, versionCode).apply();
    }

    public static void reportStateChanged(AdObject ad, String placementId, AdRequest request, String versionCode) {
        adEvent("ad_state", ad, placementId, request, versionCode).apply();
    }

    public static void reportImpression(AdObject ad, String placementId, AdRequest request, String versionCode) {
        adEvent("ad_impression", ad, placementId, request, versionCode).apply();
    }

    private static PrefsEditor placementEvent(String event, AdPlacement placement, String versionCode, String requestId) {
        return ServiceLocator.getService(event).putString("placement_id", placement.getId())
                .putString("format", String.valueOf(placement.getFormat()))
                .putString("version_code", String.valueOf(versionCode))
                .putString("request_id", String.valueOf(requestId));
    }

    private static PrefsEditor unitEvent(PrefsEditor editor, String unitId, AdRequest request) {
        return editor.putString("unit_id", unitId).putString("platform", String.valueOf(request.getPlatform()));
    }

    private static PrefsEditor adEvent(String event, AdObject ad, String placementId, AdRequest request, String versionCode) {
        return ServiceLocator.getService(event).putString("placement_id", placementId)
                .putString("platform", String.valueOf(request.getPlatform()))
                .putString("unit_id", String.valueOf(request.getUnitid()))
                .putString("version_code", String.valueOf(versionCode))
                .putString("sdk", String.valueOf(ad.getSdkPackage()))
                .putString("ad_id", String.valueOf(ad.getUniqueId()));
    }

    private static PrefsEditor cost(PrefsEditor editor, long startTime) {
        return startTime > 0 ? editor.putString("cost", String.valueOf(System.currentTimeMillis() - startTime)) : editor;
    }
}
