/*
 * Tracks redeemed products and time-limited entitlements in shared preferences. Ownership is read
 * from the stored list under redeem_product. Activity is judged by an expiry timestamp stored per
 * id under the id plus _expire_time: extendExpire writes that timestamp and isActive reads it.
 * Every method is static and keeps no fields, so each call reads preferences afresh.
 */
package app.billing;

import androidx.compose.runtime.internal.StabilityInferred;

import app.audioplayer.SharedPrefs;

import app.download2.DateTimeUtils;

import app.log.PLog;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

@StabilityInferred(parameters = 0)
public final class RedeemManager {

    public static final RedeemManager INSTANCE;

    static {
        INSTANCE = new RedeemManager();
        PLog.debug("RedeemManager", "init:  vipExpire = " + DateTimeUtils.formatDateTime(INSTANCE.getExpireTime("vip")) + ", transformExpire = " + DateTimeUtils.formatDateTime(INSTANCE.getExpireTime("popup_play")) + ", popupPlayExpire = " + DateTimeUtils.formatDateTime(INSTANCE.getExpireTime("transform")));
    }

    public static long getExpireTime(String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        return SharedPrefs.getLong2(Intrinsics.stringPlus(id, "_expire_time"));
    }

    public static boolean isRedeemed(String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        List<String> redeemProductList = SharedPrefs.INSTANCE.getList("redeem_product");
        if (redeemProductList == null) {
            return false;
        }
        // The popup_play and transform products also count as redeemed when vip is in the list, so
        // owning vip covers both.
        if (Intrinsics.areEqual(id, "popup_play") ? true : Intrinsics.areEqual(id, "transform")) {
            return redeemProductList.contains(id) || redeemProductList.contains("vip");
        }
        else {
            return redeemProductList.contains(id);
        }
    }

    /**
     * Judged by the stored expiry time, not by the redeemed product list.
     */
    public static boolean isTransformRedeemed() {
        return isActive("transform");
    }

    public static boolean isVipRedeemed() {
        return isActive("vip");
    }

    public static boolean containsProduct(String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        List<String> redeems = SharedPrefs.INSTANCE.getList("redeem_product");
        // A missing list is treated as empty, so the answer is false.
        if (redeems == null) {
            redeems = new ArrayList<>();
        }
        return redeems.contains(name);
    }

    public static boolean isActive(String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        return DateTimeUtils.isAfterDefaults(getExpireTime(id), 0L, 1, null);
    }

    public static void extendExpire(String id, int count) {
        Intrinsics.checkNotNullParameter(id, "id");
        String key = Intrinsics.stringPlus(id, "_expire_time");
        long oldVal = SharedPrefs.getLong2(key);
        // Extends from the later of the stored expiry and now, so remaining time is kept while a
        // lapsed entitlement restarts from now; for example, count 3 adds 259,200,000 ms.
        SharedPrefs.putLong2(key, Math.max(oldVal, System.currentTimeMillis()) + (count * 86400000L));
    }
}
