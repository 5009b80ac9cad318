/*
 * Asks the user to allow drawing over other apps for floating playback, and reports show, ok and
 * cancel events to the "auth_float" analytics service tagged with the from source. show() marks
 * FeatureFlags reserved and pauses the player when it is playing, and both buttons clear that flag
 * and save the checkbox state. The confirm button opens overlay settings and hands the source and
 * callback to FloatAuthManager. The cancel button resumes a paused player and reports false to the
 * callback.
 */
package com.raldebex.pl.ui.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatCheckBox;

import app.audioplayer.SharedPrefs;
import app.decoder.PlayerStateListener;
import app.media.utils.FeatureFlags;
import app.overlay.AuthCallback;
import app.overlay.FloatAuthManager;
import app.overlay.FloatPermission;
import app.util2.DensityUtils;

import analytics.ServiceLocator;

import com.raldebex.app.R;
import com.raldebex.pl.base.dialog.BaseDialog;

import kotlin.jvm.internal.Intrinsics;

public final class FloatAuthorizationDialog extends BaseDialog {
    private String from;
    private Context mContext;
    private PlayerStateListener mPlayerPresenter;
    private AuthCallback iFloatPermission;

    public FloatAuthorizationDialog(Context context, PlayerStateListener mPlayerPresenter) {
        this(context, mPlayerPresenter, null);
    }

    public FloatAuthorizationDialog(Context context, PlayerStateListener mPlayerPresenter,AuthCallback iFloatPermission) {
        this(context, mPlayerPresenter, iFloatPermission,"");
    }

    public FloatAuthorizationDialog(Context context) {
        this(context, null);
    }

    /**
     * from must be non-null, because the check throws otherwise; the shorter constructors pass an
     * empty from, a null callback and a null player listener.
     */
    public FloatAuthorizationDialog(Context context, PlayerStateListener mPlayerPresenter, AuthCallback iFloatPermission,String from) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(from,"from");
        this.from = from;
        mContext = context;
        this.mPlayerPresenter = mPlayerPresenter;
        this.iFloatPermission = iFloatPermission;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_float_permission;
    }

    @Override
    public int getWidth() {
        // Orientation value 1 is Configuration.ORIENTATION_PORTRAIT, so the dialog is 280 dp wide
        // in portrait and 350 dp otherwise, converted to pixels for this screen.
        return DensityUtils.dpToPx(
                getContext(),
                (float) (
                        getContext().getResources().getConfiguration().orientation == 1 ? 280 : 350
                )
        );
    }

    @Override
    public int getBackgroundColor() {
        return 0;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void initView(Bundle bundle) {
        FloatPermission.logFrom(from);
        setCanceledOnTouchOutside(false);
        // The YouTube wording is used only when from equals one of the two YouTube source
        // constants; any other value gets the general text.
        if(Intrinsics.areEqual(from,FloatPermission.youtubeSource) || Intrinsics.areEqual(from,FloatPermission.youtubeShareSource) )
            ((TextView) findViewById(R.id.tvContent)).setText(getContext().getString(R.string.youtube_using_float));
        else
            ((TextView) findViewById(R.id.tvContent)).setText(getContext().getString(R.string.using_float));

        ((AppCompatCheckBox) findViewById(R.id.checkBox)).setVisibility(View.GONE);

        ((TextView) findViewById(R.id.tvPositive)).setText((getContext().getString(R.string.video_operate)));
        ((TextView) findViewById(R.id.tvNegative)).setText((getContext().getString(R.string.video_cancel)));
        ((TextView) findViewById(R.id.tvNegative)).setTextColor(getContext().getResources().getColor(R.color.dialog_guide_txt));

        ((TextView) findViewById(R.id.tvPositive)).setOnClickListener(view -> {
            // The cast needs the context given to the constructor to be an Activity; otherwise a
            // ClassCastException is thrown here.
            FloatPermission.
                    openOverlaySettings((Activity) getMContext());
            FloatPermission.setAuthorizing(true);
            ServiceLocator.getService("auth_float")
                    .put("from",getFrom())
                    .put("act","ok")
                    .report();
            FeatureFlags.setReserved(false);
            neverRemind();
            // Unlike the cancel path, this path calls no onResult itself; the callback goes to
            // FloatAuthManager together with the Activity and the source.
            FloatAuthManager.Companion.getInstance().registerCallbacks((Activity) getMContext(),getFrom(),iFloatPermission);
            dismiss();
        });

       ((TextView) findViewById(R.id.tvNegative)).setOnClickListener(view -> {
           ServiceLocator.getService("auth_float")
                   .put("from",getFrom())
                   .put("act","cancel")
                   .report();
           // isPlaying is compared to false so that a null player listener yields null and skips
           // the resume; only an explicit false resumes, which undoes the pause done in show().
           if (Intrinsics.areEqual(mPlayerPresenter == null ? null : mPlayerPresenter.isPlaying(), false)) {
               PlayerStateListener playerStateListener = mPlayerPresenter;
               if (playerStateListener != null) {
                   playerStateListener.resume();
               }
           }
           FeatureFlags.setReserved(false);
           neverRemind();
           dismiss();
           // onResult(false) runs after dismiss(), so the callback sees the dialog already closed.
           if (iFloatPermission != null) {
               Intrinsics.checkNotNull(iFloatPermission);
               iFloatPermission.onResult(false);
           }
       });
    }

    @Override
    public void show() {
        super.show();
        FeatureFlags.setReserved(true);
        ServiceLocator.getService("auth_float")
                .put("from",from)
                .put("act","show")
                .report();
        // Pauses only when isPlaying is true; the cancel button later resumes playback when
        // isPlaying reads false.
        if (Intrinsics.areEqual(mPlayerPresenter == null ? null : mPlayerPresenter.isPlaying(), true)) {
            PlayerStateListener playerStateListener = mPlayerPresenter;
            if (playerStateListener != null) {
                playerStateListener.pause();
            }
        }
    }

    private void neverRemind() {
        // The checkbox is hidden in initView, so this stores whatever checked state the layout
        // gives it, under "never_remind_dialog".
        SharedPrefs.putBoolean2("never_remind_dialog", ((AppCompatCheckBox) findViewById(R.id.checkBox)).isChecked());
    }

    public final String getFrom() {
        return this.from;
    }

    public final void setFrom(String from) {
        // The setter rejects null with an exception, matching the constructor's check on from.
        Intrinsics.checkNotNullParameter(from, "<set-?>");
        this.from = from;
    }

    public final Context getMContext() {
        return this.mContext;
    }

    public final void setMContext(Context mContext) {
        Intrinsics.checkNotNullParameter(mContext, "<set-?>");
        this.mContext = mContext;
    }
}
