/*
 * GradientDrawable subclass whose setColor override only forwards the color to GradientDrawable.
 */
package app.indicator;

import android.graphics.drawable.GradientDrawable;

import androidx.compose.runtime.internal.StabilityInferred;

@StabilityInferred(parameters = 0)
public final class ColorGradientDrawable extends GradientDrawable {
    @Override
    public void setColor(int color) {
        super.setColor(color);
    }
}
