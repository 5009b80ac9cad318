/*
 * Reports a failed ad show as an "ad_show_fail" analytics event tagged with the admob platform,
 * the caller's format, and the error's code and text; error must be non-null because its code is
 * read directly.
 */
package ad;

import analytics.ServiceLocator;

import com.google.android.gms.ads.AdError;

public final class AdShowFailureReporter {
    public static final AdShowFailureReporter INSTANCE = new AdShowFailureReporter();

    public final void reportShowFailure(String format, AdError error) {
        ServiceLocator.getService("ad_show_fail").put("platform", "admob").put("format", format).put("code", String.valueOf(error.getCode())).put("object", error.toString()).send();
    }
}
