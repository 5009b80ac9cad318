/*
 * View helpers: fitSystemUI pads a view by the chosen system window insets and relays it out, and
 * setOnSafeClickListener drops clicks that come too soon after the last accepted one.
 */
package app.audioplayer;

import android.graphics.Rect;
import android.os.Build;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowInsets;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class ViewExtKt {

    public static final void fitSystemUI(View view, int type) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        if (Build.VERSION.SDK_INT >= 20) {
            Rect rect = new Rect();
            // Below API 20 nothing is installed. The Rect is reused by every insets pass of this
            // listener.
            view.setOnApplyWindowInsetsListener((v, insets) -> {
                applyInsets(rect, type, view, v, insets);
                return insets;
            });
        }
    }

    public static final WindowInsets applyInsets(Rect rect, int type, View target, final View v, final WindowInsets insets) {
        Intrinsics.checkNotNullParameter(rect, "$rect");
        Intrinsics.checkNotNullParameter(target, "$this_fitSystemUI");
        rect.set(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(), insets.getSystemWindowInsetRight(),
                insets.getSystemWindowInsetBottom());
        if (type != 0) {
            View paddedView = target;
            // type is a bitmask: 1 left, 2 top, 4 right, 8 bottom. Sides not selected are set to
            // 0; for example, type 10 pads only top and bottom and replaces any existing padding.
            paddedView.setPadding((type & 1) == 1 ? rect.left : 0, (type & 2) == 2 ? rect.top : 0, (type & 4) == 4 ? rect.right : 0, (type & 8) == 8 ? rect.bottom : 0);
            // Layout is requested in a later message rather than during inset dispatch.
            paddedView.post(() -> {
                ViewExtKt.relayout(target);
            });
        }
        return insets;
    }

    public static final void relayout(View view) {
        Intrinsics.checkNotNullParameter(view, "$this_fitSystemUI");
        view.requestLayout();
    }

    public static final void onSafeClick(final Ref.LongRef lastClickTime, final int delta, final Function1 listener, final View view) {
        Intrinsics.checkNotNullParameter(lastClickTime, "$lastClickTime");
        // Example with delta 500: clicks at 1000 and 1600 ms run, while one at 1300 ms is ignored
        // and does not move the timestamp.
        if (SystemClock.elapsedRealtime() - lastClickTime.element > delta) {
            if (listener != null) {
                Intrinsics.checkNotNullExpressionValue(view, "it");
                listener.invoke(view);
            }
            lastClickTime.element = SystemClock.elapsedRealtime();
        }
    }

    public static final void setOnSafeClickListener(View view, int delta, Function1<? super View, Unit> listener) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        // Each call gets its own timestamp starting at 0, so throttling is per view and per
        // listener.
        Ref.LongRef lastClickTime = new Ref.LongRef();
        view.setOnClickListener(v -> ViewExtKt.onSafeClick(lastClickTime, delta, listener, v));
    }
}
