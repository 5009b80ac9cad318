/*
 * Restores five equalizer band levels, saved in the "equalizer" preferences under slide1 to
 * slide5, onto an Equalizer.
 */
package equalizer;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.audiofx.Equalizer;

import kotlin.jvm.internal.Intrinsics;

import prefs.PreferenceUtils;

public final class EqualizerHelpersKt {
    public static final void applyBandLevels(Equalizer equalizer, Context context) {
        Intrinsics.checkNotNullParameter(equalizer, "<this>");
        Intrinsics.checkNotNullParameter(context, "context");
        SharedPreferences sp = PreferenceUtils.getPreferences(context, "equalizer", 0);
        // Bands are set in order 0 to 4 inside one try, so an exception on any band is swallowed
        // and leaves the later bands unset. A missing key sets its band to 0, and each stored int
        // is narrowed to short.
        try {
            equalizer.setBandLevel((short) 0, (short) sp.getInt("slide1", 0));
            equalizer.setBandLevel((short) 1, (short) sp.getInt("slide2", 0));
            equalizer.setBandLevel((short) 2, (short) sp.getInt("slide3", 0));
            equalizer.setBandLevel((short) 3, (short) sp.getInt("slide4", 0));
            equalizer.setBandLevel((short) 4, (short) sp.getInt("slide5", 0));
        } catch (Exception e) {
            // Failures while applying band levels are ignored.
        }
    }
}
