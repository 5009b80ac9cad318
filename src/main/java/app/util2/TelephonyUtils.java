/*
 * Wraps TelephonyManager lookups so that failures come back as null or empty results instead of
 * exceptions. getCountryCode tries the SIM country first, then the network country, then the
 * default Locale's country. It returns the first non-empty one, or "" when all are empty or
 * anything throws.
 */
package app.util2;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.Locale;

/**
 * {@link TelephonyManager}相关工具类
 *
 */
public class TelephonyUtils {

	public static String getNetworkOperator(TelephonyManager telephonyManager) {
		if (telephonyManager == null) {
			return null;
		}

		try {
			// Gives the MCC+MNC string of the registered network. Any exception is printed and
			// turned into null.
			return telephonyManager.getNetworkOperator();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

    @Nullable
    public static TelephonyManager getTelephonyManager(Context context) {
        try {
            // A null context throws inside the try, so the caller also gets null.
            return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getCountryCode(Context context) {
        try {
            TelephonyManager telephonyManager = getTelephonyManager(context);

            String countryCode = telephonyManager.getSimCountryIso();
            if (!TextUtils.isEmpty(countryCode)) {
                return countryCode;
            }

            countryCode = telephonyManager.getNetworkCountryIso();
            if (!TextUtils.isEmpty(countryCode)) {
                return countryCode;
            }

            // The locale's country is the last fallback, used when neither SIM nor network reports
            // a country.
            countryCode = Locale.getDefault().getCountry();
            if (!TextUtils.isEmpty(countryCode)) {
                return countryCode;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    public static String getNetworkOperator(Context context) {
        // Chains the two helpers, so a missing manager gives null rather than an exception.
        return getNetworkOperator(getTelephonyManager(context));
    }

}
