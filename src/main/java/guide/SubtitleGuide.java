package guide;

import android.content.Context;

import app.audioplayer.ToastUtils;

import com.raldebex.app.R;

/**
 * Tells the user that the subtitle chosen last time for this video was loaded again.
 */
public final class SubtitleGuide {
    private SubtitleGuide() {
    }

    public static void show(Context context) {
        if (context != null) {
            ToastUtils.showResText(R.string.player_ui_subtitle_restored);
        }
    }
}
