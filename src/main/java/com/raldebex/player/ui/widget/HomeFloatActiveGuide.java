/*
 * Inflates a guide overlay and reports the user's choice through an optional Boolean callback. A
 * tap on the turntable button sends true, and a tap anywhere else on the overlay sends false. The
 * root is made clickable so it consumes taps on itself.
 */
package com.raldebex.player.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.compose.runtime.internal.StabilityInferred;

import com.raldebex.app.R;
import com.raldebex.player.ui.views.ActiveImageView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

@StabilityInferred(parameters = 0)
public final class HomeFloatActiveGuide extends FrameLayout {

    public Function1<? super Boolean, Unit> callback;

    /**
     * Does nothing when no callback is set.
     */
    private final void onDismissClick(View view) {
        Function1<Boolean, Unit> callback = this.getCallback();
        if (callback != null) {
            callback.invoke(Boolean.FALSE);
        }

    }

    private final void onConfirmClick(View view) {
        Function1<Boolean, Unit> callback = this.getCallback();
        if (callback != null) {
            callback.invoke(Boolean.TRUE);
        }

    }

    /**
     * The cast only narrows the declared type; the stored function accepts any Boolean, so
     * invoking it with true or false matches its parameter.
     */
    @SuppressWarnings("unchecked")
    public final Function1<Boolean, Unit> getCallback() {
        return (Function1<Boolean, Unit>) this.callback;
    }

    public final void setCallback(Function1<? super Boolean, Unit> callback) {
        this.callback = callback;
    }

    public HomeFloatActiveGuide(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.layout_wheel_guide, this);
        this.setClickable(true);
        this.setOnClickListener((view) -> {
        onDismissClick(view);
    });
        ((ActiveImageView) this.findViewById(R.id.btn_home_turntable)).setOnClickListener((view) -> {
        onConfirmClick(view);
    });
        ((ActiveImageView) this.findViewById(R.id.btn_home_turntable)).setAutoFilterLightColor(false);
    }

    public HomeFloatActiveGuide(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

}
