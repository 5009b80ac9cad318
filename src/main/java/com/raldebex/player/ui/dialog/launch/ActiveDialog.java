/*
 * A promotional launch dialog whose image, deep link and show count come from HomeDialogHelper.
 * show(Fragment) preloads the image with Glide and only then schedules the actual show through
 * DelayedExecutor. initView clears the window background, counts the showing, and loads the same
 * image at the same override size into the view. Tapping the image hands the deep link URL to the
 * listener and dismisses the dialog; the close icon only dismisses it.
 */
package com.raldebex.player.ui.dialog.launch;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.compose.runtime.internal.StabilityInferred;
import androidx.fragment.app.Fragment;

import app.download2.DateTimeUtils;
import app.navigation.HomeDialogHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.raldebex.app.R;
import com.raldebex.pl.base.dialog.BaseDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import executor.DelayedExecutor;

@StabilityInferred(parameters = 0)
public final class ActiveDialog extends BaseDialog {
    public static final int $stable = 8;
    /**
     * Receives the deep link URL when the image is tapped; both the constructor and the setter
     * reject null.
     */
    private Function1<? super String, Unit> activeClickListener;

    public ActiveDialog(Context context, Function1<? super String, Unit> activeClickListener) {
        super(context, 0, 0, 6, null);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(activeClickListener, "activeClickListener");
        this.activeClickListener = activeClickListener;
    }

    public final Function1<String, Unit> getActiveClickListener() {
        return (Function1<String, Unit>) this.activeClickListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_active;
    }

    @Override
    public int getWidth() {
        // Matches the width passed to the Glide override, so the dialog and the image share the
        // qb_px_312 width.
        return getContext().getResources().getDimensionPixelOffset(R.dimen.qb_px_312);
    }

    @Override
    public void initEvent() {
        // Base setup runs before the two click listeners are added.
        super.initEvent();
        ((ImageView) findViewById(R.id.imageView)).setOnClickListener(view -> {
            Function1<String, Unit> activeClickListener = getActiveClickListener();
            if (activeClickListener != null) {
                // The URL is read at click time, not when the dialog was built.
                activeClickListener.invoke(HomeDialogHelper.INSTANCE.getDeeplinkUrl());
            }
            // Dismissal follows the callback, so the listener runs while the dialog is still
            // showing.
            dismiss();
        });
        ((ImageView) findViewById(R.id.ivClose)).setOnClickListener(view -> dismiss());
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        Window windowDialog = getWindow();
        if (windowDialog != null) {
            View viewDecorView = windowDialog.getDecorView();
            if (viewDecorView != null) {
                // Colour 0 is fully transparent, so the window behind the image paints no
                // background of its own.
                viewDecorView.setBackgroundColor(0);
            }
        }
        // Counted here rather than in show(Fragment), so a failed preload, which never shows the
        // dialog, adds nothing.
        HomeDialogHelper.INSTANCE.incrementShowCount();
        ((RequestBuilder) Glide.with(getContext()).load(HomeDialogHelper.INSTANCE.getImageUrl()).override(DateTimeUtils.getDimensionPixelOffset(R.dimen.qb_px_312), DateTimeUtils.getDimensionPixelOffset(R.dimen.qb_px_360))).into((ImageView) findViewById(R.id.imageView));
    }

    public final void setActiveClickListener(Function1<? super String, Unit> activeClickListener) {
        Intrinsics.checkNotNullParameter(activeClickListener, "<set-?>");
        this.activeClickListener = activeClickListener;
    }

    // Shows the dialog only once its image has been loaded
    public final void show(Fragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        ((RequestBuilder) Glide.with(fragment).load(HomeDialogHelper.INSTANCE.getImageUrl()).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                ActiveDialog dialog = ActiveDialog.this;
                // The show is handed to DelayedExecutor instead of running inside the Glide
                // callback. Returning false lets Glide carry on with its normal handling of the
                // loaded image.
                DelayedExecutor.execute(2, () -> dialog.show());
                return false;
            }

            @Override
            public boolean onLoadFailed(GlideException e10, Object model, Target<Drawable> target, boolean isFirstResource) {
                // On failure the dialog is never shown, and false lets Glide handle the error as
                // usual.
                return false;
            }
        }).override(DateTimeUtils.getDimensionPixelOffset(R.dimen.qb_px_312), DateTimeUtils.getDimensionPixelOffset(R.dimen.qb_px_360))).preload();
    }
}
