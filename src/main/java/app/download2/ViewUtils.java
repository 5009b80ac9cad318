/*
 * View helpers for multi-tap and debounced click listeners, a progress-bar tint, skin-dependent
 * selectable backgrounds and a fake-bold text toggle. The click helpers keep their timing state in
 * Ref holders captured by the listener, and each one replaces any click listener the view already
 * had. The *Defaults methods read a bit mask that swaps in default values before delegating.
 */
package app.download2;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.graphics.drawable.DrawableCompat;

import com.raldebex.app.R;

import app.log.PLog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import skin2.SkinManager;

public final class ViewUtils {
    // Calls the listener once the view was clicked `count` times within `duration` milliseconds.
    public static final void setMultiClickListener(View view, final int count, final int duration, final Function1<? super View, Unit> listener) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        // Holds the times of the last count clicks, oldest at index 0. It starts as zeros, so
        // fewer than count clicks normally cannot fire.
        final Ref.ObjectRef<long[]> clicks = new Ref.ObjectRef<>();
        clicks.element = new long[count];
        view.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    long[] hits = clicks.element;
                    // Shifts every entry one place left, dropping the oldest, so the newest time
                    // can go in the last slot. count must be at least 1, since 0 gives a copy
                    // length of -1, which throws. With 1, every click fires.
                    System.arraycopy(hits, 1, hits, 0, kotlin.collections.ArraysKt.getLastIndex(hits));
                    long[] current = clicks.element;
                    current[kotlin.collections.ArraysKt.getLastIndex(current)] = SystemClock.uptimeMillis();
                    // Fires when the oldest of the last count clicks is within duration. For count
                    // 3 and duration 1000, clicks at 0, 400 and 900 ms fire because 900 - 0 <=
                    // 1000. The buffer is then reset, so the next trigger needs count fresh
                    // clicks.
                    if (SystemClock.uptimeMillis() - clicks.element[0] <= duration) {
                        clicks.element = new long[count];
                        if (listener != null) {
                            Intrinsics.checkNotNullExpressionValue(view, "it");
                            listener.invoke(view);
                        }
                    }
                }
            });
    }

    public static void setMultiClickListenerDefaults(View view, int count, int duration, Function1 listener, int mask, Object marker) {
        // Bit 1 defaults count to 10 and bit 2 defaults duration to 3000 ms.
        setMultiClickListener(view, (mask & 1) != 0 ? 10 : count, (mask & 2) != 0 ? 3000 : duration, listener);
    }

    /** With the default interval of 800 ms. */
    public static final void setDebouncedClickListener(View view, final Function1<? super View, Unit> listener) {
        setDebouncedClickListener(view, 800, listener);
    }

    public static final void setDebouncedClickListener(View view, final int interval, final Function1<? super View, Unit> listener) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        // The last fire time starts at 0, so the first click passes as long as the time since boot
        // exceeds interval.
        final Ref.LongRef longRef = new Ref.LongRef();
        view.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    // Clicks inside the interval are dropped, not queued. For interval 800, clicks
                    // at 1000 and 1500 ms after a fire at 900 ms are both ignored.
                    if (SystemClock.elapsedRealtime() - longRef.element > interval) {
                        if (listener != null) {
                            Intrinsics.checkNotNullExpressionValue(view, "it");
                            listener.invoke(view);
                        }
                        // Stamped after the listener returns, so a slow listener lengthens the
                        // blocked window.
                        longRef.element = SystemClock.elapsedRealtime();
                    }
                }
            });
    }

    public static void setDebouncedClickListenerDefaults(View view, int interval, Function1 listener, int mask, Object marker) {
        if ((mask & 1) != 0) {
            interval = 800;
        }
        setDebouncedClickListener(view, interval, listener);
    }

    /**
     * Only the indeterminate drawable is tinted; the determinate progress drawable keeps its
     * colour.
     */
    public static final void setProgressTint(ProgressBar progressBar, @ColorInt int color) {
        Intrinsics.checkNotNullParameter(progressBar, "<this>");
        try {
            // Below API 21 the drawable is wrapped, tinted and unwrapped with DrawableCompat. From
            // 21 the tint list is set directly. Any exception is logged and the tint is skipped.
            if (Build.VERSION.SDK_INT < 21) {
                Drawable wrap = DrawableCompat.wrap(progressBar.getIndeterminateDrawable());
                DrawableCompat.setTint(wrap, color);
                progressBar.setIndeterminateDrawable(DrawableCompat.unwrap(wrap));
                return;
            }
            progressBar.setIndeterminateTintList(ColorStateList.valueOf(color));
        } catch (Exception e) {
            PLog.warnThrowable("ProgressBar", e.getMessage(), e);
        }
    }

    public static final void setSelectableBackground(View view, boolean enabled) {
        int resId;
        Intrinsics.checkNotNullParameter(view, "<this>");
        // true picks the oval ripple backgrounds and false the rectangular ones. Dark or light is
        // read from SkinManager at call time and is not updated later.
        if (enabled) {
            resId = SkinManager.Companion.isDarkMode() ? R.drawable.selectable_item_background_oval : R.drawable.selectable_item_background_oval_light;
        } else {
            resId = SkinManager.Companion.isDarkMode() ? R.drawable.selectable_item_background : R.drawable.selectable_item_background_light;
        }
        view.setBackgroundResource(resId);
    }

    public static void setSelectableBackgroundDefaults(View view, boolean enabled, int mask, Object marker) {
        if ((mask & 1) != 0) {
            // Bit 1 makes enabled default to true, giving the oval background.
            enabled = true;
        }
        setSelectableBackground(view, enabled);
    }

    /** Draws the text with a medium (fake bold) stroke, or plain. */
    public static final void setTextStyle(TextView textView, boolean medium) {
        textView.getPaint().setFakeBoldText(medium);
        // A paint change alone does not redraw the view, so it is invalidated to show the new
        // weight.
        textView.invalidate();
    }

    /** Default-argument entry: bit 0x1 of mask leaves medium at false. */
    public static void setTextStyle(TextView textView, boolean medium, int mask, Object marker) {
        setTextStyle(textView, (mask & 1) == 0 && medium);
    }
};
