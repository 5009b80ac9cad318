/*
 * Reads ad settings from a JSON object string: a banner size, an AdChoices corner code and a
 * fake-full-ad flag. Each public static reader goes through the singleton's parseJson. A null,
 * non-object or malformed config therefore falls back to a default (AdSize.BANNER, 0 or false)
 * instead of throwing.
 */
package ad;

import com.google.android.gms.ads.AdSize;

import org.json.JSONObject;

import app.util3.MediatorLog;
import kotlin.text.StringsKt;

public final class AdConfigParser {
    public static final AdConfigParser INSTANCE = new AdConfigParser();

    /**
     * Only heights 50, 100 and 250 pick a specific size. A missing banner_height reads as 0
     * through optInt, and that or any other value, such as 90, falls back to AdSize.BANNER.
     */
    public static final AdSize getBannerSize(String config) {
        Integer height;
        JSONObject jsonObject = INSTANCE.parseJson(config);
        if (jsonObject != null) {
            height = Integer.valueOf(jsonObject.optInt("banner_height"));
        } else {
            height = null;
        }
        if (height != null && height.intValue() == 50) {
            return AdSize.BANNER;
        }
        if (height != null && height.intValue() == 100) {
            return AdSize.LARGE_BANNER;
        }
        if (height != null && height.intValue() == 250) {
            return AdSize.MEDIUM_RECTANGLE;
        }
        return AdSize.BANNER;
    }

    // "lt" and unrecognised values map to 0.
    public static final int getAdChoicesPosition(String config) {
        String position;
        JSONObject jsonObject = INSTANCE.parseJson(config);
        if (jsonObject != null) {
            // optString gives an empty string for a missing key, which matches no case below and
            // so yields 0.
            position = jsonObject.optString("ad_choices");
        } else {
            position = null;
        }
        if (position != null) {
            // Switches on the string's hash first and then confirms with equals, so a different
            // string with the same hash still falls through; for example "rb" returns 2 and "rx"
            // returns 0.
            switch (position.hashCode()) {
                case 3446:
                    if (position.equals("lb")) {
                        return 3;
                    }
                    break;
                case 3464:
                    position.equals("lt");
                    break;
                case 3632:
                    if (position.equals("rb")) {
                        return 2;
                    }
                    break;
                case 3650:
                    if (position.equals("rt")) {
                        return 1;
                    }
                    break;
            }
        }
        return 0;
    }

    /**
     * True only when the config parses and fake_full_ad reads as true; a missing key reads as
     * false.
     */
    public static final boolean isFakeFullAd(String config) {
        JSONObject jsonObject = INSTANCE.parseJson(config);
        if (jsonObject == null || !jsonObject.optBoolean("fake_full_ad")) {
            return false;
        }
        return true;
    }

    /**
     * Builds a fresh JSONObject on every call, so nothing is cached between the static readers.
     */
    public final JSONObject parseJson(String config) {
        // Returns null for null input, for input rejected by StringsKt.startsWith, or for text JSONObject cannot
        // parse. Parse errors are logged rather than thrown.
        if (config == null || !StringsKt.startsWith(config, "{", false)) {
            return null;
        }
        try {
            return new JSONObject(config);
        } catch (Exception e) {
            MediatorLog.logError("JsonParser", "parseJson: " + e.getLocalizedMessage());
            return null;
        }
    }
}
