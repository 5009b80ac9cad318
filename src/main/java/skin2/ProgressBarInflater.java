/*
 * View factory that handles only the plain "ProgressBar" tag, building it through
 * CatchSkinCompatProgressBar.createSafely. Any other name gives null.
 */
package skin2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.compose.runtime.internal.StabilityInferred;

import com.raldebex.player.common.skin.CatchSkinCompatProgressBar;

import kotlin.jvm.internal.Intrinsics;

import skin.app.SkinViewFactory;

@StabilityInferred(parameters = 0)
public final class ProgressBarInflater implements SkinViewFactory {

    @Override
    public View createView(Context context, String name, AttributeSet attrs) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attrs, "attrs");
        // The match is exact, so fully qualified progress bar class names are not handled here.
        if (Intrinsics.areEqual(name, "ProgressBar")) {
            return CatchSkinCompatProgressBar.createSafely(context, attrs);
        }
        return null;
    }
}
