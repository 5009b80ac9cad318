/*
 * Invites the user to try floating playback and reports show, ok and cancel events to the
 * "float_play_guide" analytics service. show() marks FeatureFlags reserved and pauses a playing
 * player. Pressing try turns the floating-play setting on when overlay permission is already
 * granted and reports true to resultCallback. Without permission, it opens a
 * FloatAuthorizationDialog whose result is forwarded to resultCallback. Pressing later resumes a
 * paused player and leaves resultCallback uncalled.
 */
package com.raldebex.pl.ui.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.decoder.PlayerStateListener;
import app.media.utils.FeatureFlags;
import app.media.utils.PlaySettings;
import app.overlay.AuthCallback;
import app.overlay.FloatPermission;
import app.util2.DensityUtils;

import analytics.ServiceLocator;

import com.raldebex.app.R;
import com.raldebex.pl.base.dialog.BaseDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class FloatingPlayGuideDialog extends BaseDialog {
    private Context mContext;
    private PlayerStateListener mPresent;
    private Function1<? super Boolean, Unit> resultCallback;

    public FloatingPlayGuideDialog(Context context, PlayerStateListener mPresent) {
        this(context, mPresent, null);
    }

    /**
     * context must be non-null; resultCallback and the player listener may be null, and each use
     * checks them first.
     */
    public FloatingPlayGuideDialog(Context context, PlayerStateListener mPresent, Function1<? super Boolean, Unit> resultCallback1) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        this.resultCallback = resultCallback1;
        mContext = context;
        this.mPresent = mPresent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.player_dialog_guide;
    }

    @Override
    public int getWidth() {
        // Orientation value 1 is portrait, which gives 280 dp there and 350 dp otherwise,
        // converted to pixels.
        return DensityUtils.dpToPx(
                getContext(),
                (float) (getContext().getResources().getConfiguration().orientation == 1 ? 280 : 350)
        );
    }

    @Override
    public void initView(Bundle bundle) {
        setCanceledOnTouchOutside(false);
       ((ImageView) findViewById(R.id.ivTop)).setImageResource(R.drawable.img_floating_play);
       ((TextView) findViewById(R.id.tvTitle)).setText(getContext().getString(R.string.floating_play));
       ((TextView) findViewById(R.id.tvContent)).setText(getContext().getString(R.string.floating_play_dialog_tips));
       ((TextView) findViewById(R.id.tvPositive)).setText((getContext().getString(R.string.try_it)));
       ((TextView) findViewById(R.id.tvNegative)).setText((getContext().getString(R.string.dialog_later)));
       ((TextView) findViewById(R.id.tvNegative)).setTextColor(getContext().getResources().getColor(R.color.dialog_guide_txt));

        ((TextView) findViewById(R.id.tvPositive)).setOnClickListener(view -> {
            boolean upValue;
            // The permission check decides between enabling the feature directly and going through
            // the authorization dialog.
            if(FloatPermission.canDrawOverlays(getMContext())) {
                upValue = true;
                // The setting is stored under "sw_floting_play" and reported to "setting_action"
                // as a change from off to on.
                PlaySettings.putBoolean("sw_floting_play", true);

                ServiceLocator.getService("setting_action")
                        .put("object", "float_play")
                        .put("old", "off")
                        .put("new", "on")
                        .report();
                // Only an explicit false from isPlaying resumes; a null listener compares as null
                // and skips the resume.
                if (Intrinsics.areEqual(mPresent == null ? null : mPresent.isPlaying(), false)) {
                    PlayerStateListener presenter = this.getMPresent();
                    if (presenter != null) {
                        presenter.resume();
                    }
                }
                Function1<Boolean, Unit> resultCallback = this.getResultCallback();
                if (resultCallback != null) {
                    resultCallback.invoke(upValue);
                }
            } else {
                FloatingPlayGuideDialog that = this;
                // The authorization dialog gets the same player listener, so its own show() pauses
                // playback and its cancel button resumes it.
                FloatAuthorizationDialog floatAuthorizationDialog = new FloatAuthorizationDialog(getMContext(),mPresent,
                        new AuthCallback() {
                            @Override
                            public void onResult(boolean b) {
                                // The callback is read through the getter when the result arrives,
                                // so a callback set with setResultCallback after construction is
                                // the one invoked.
                                Function1<Boolean, Unit> resultCallback = that.getResultCallback();
                                if (resultCallback != null) {
                                    resultCallback.invoke(b);
                                }
                            }

                        },
                        FloatPermission.guideSource);
                floatAuthorizationDialog.show();
            }
            // These last steps run on both branches, after the authorization dialog, if any, has
            // been shown.
            ServiceLocator.getService("float_play_guide").put("act","ok").report();
            FeatureFlags.setReserved(false);
            dismiss();
        });

       ((TextView) findViewById(R.id.tvNegative)).setOnClickListener(view -> {
            ServiceLocator.getService("float_play_guide").put("act","cancel").report();
            // This is the same null-aware check as on the try path: playback resumes only when the
            // player reports it is not playing.
            if (Intrinsics.areEqual(mPresent == null ? null : mPresent.isPlaying(), false)) {
                PlayerStateListener presenter = this.getMPresent();
                if (presenter != null) {
                    presenter.resume();
                }
            }
            FeatureFlags.setReserved(false);
            dismiss();
        });
    }

    @Override
    public void show() {
        super.show();
        FeatureFlags.setReserved(true);
        ServiceLocator.getService("float_play_guide").put("act","show").report();
        // Pauses only on an explicit true; the later button resumes playback when isPlaying reads
        // false.
        if (Intrinsics.areEqual(mPresent == null ? null : mPresent.isPlaying(), true)) {
            PlayerStateListener presenter = this.getMPresent();
            if (presenter != null) {
                presenter.pause();
            }
        }
    }

    public final Context getMContext() {
        return this.mContext;
    }

    public final void setMContext(Context mContext) {
        Intrinsics.checkNotNullParameter(mContext, "<set-?>");
        this.mContext = mContext;
    }

    public final PlayerStateListener getMPresent() {
        return this.mPresent;
    }

    public final void setMPresent(PlayerStateListener mPresent) {
        this.mPresent = mPresent;
    }

    public final Function1<Boolean, Unit> getResultCallback() {
        // The cast only narrows the wildcard type so that callers can invoke the callback with a
        // Boolean.
        return (Function1<Boolean, Unit>) this.resultCallback;
    }

    public final void setResultCallback(Function1<? super Boolean, Unit> resultCallback) {
        this.resultCallback = resultCallback;
    }
}
