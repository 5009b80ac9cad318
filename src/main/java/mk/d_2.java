package mk;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/** AndroidX ContextCompat under the name the code uses: a() getColor, c() getDrawable. */
public class d_2 extends ContextCompat {
    protected d_2() {
    }

    public static int a(Context context, int colorResId) {
        return ContextCompat.getColor(context, colorResId);
    }

    public static Drawable c(Context context, int drawableResId) {
        return ContextCompat.getDrawable(context, drawableResId);
    }
}
