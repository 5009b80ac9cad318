/*
 * Adds a shared volume and brightness panel, a static table of screen modes, and a deferred seek
 * to the fast-ward controller. Brightness and volume reuse one lazily inflated panel, moved to one
 * side by its margins. The volume panel hides itself 800 ms after the last update through
 * hideRunnable. Seek updates only record a pending position. applySeek later commits it and
 * reports the old and new positions to the subclass.
 */
package com.raldebex.pl.ui.controller.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raldebex.app.R;

import app.util2.DensityUtils;

import colors.ColorUtils;

public abstract class VolumeBrightnessController extends FastWardController {

    public static class ScreenMode {
        public int modeId;
        public String modeLabel;
        public int modeIconRes;
        public int modeTitleRes;

        public ScreenMode(int modeId, String modeLabel, int modeIconRes, int modeTitleRes) {
            this.modeId = modeId;
            this.modeLabel = modeLabel;
            this.modeIconRes = modeIconRes;
            this.modeTitleRes = modeTitleRes;
        }
    }

    /**
     * Screen modes keyed by their own modeId. The default currentScreenMode of 1 matches the "Fix
     * to screen" entry.
     */
    public static SparseArray<VolumeBrightnessController.ScreenMode> screenModes = new SparseArray<>();

    static {
        screenModes.put(1,
                new ScreenMode(1, "Fix to screen", R.drawable.player_screen_w, R.string.screen_fit_to));
        screenModes.put(7,
                new ScreenMode(7, "Crop", R.drawable.player_screen_adapter, R.string.screen_crop));
        screenModes.put(3,
                new ScreenMode(3, "Stretch", R.drawable.player_screen_h, R.string.screen_stretch));
        screenModes.put(0,
                new ScreenMode(0, "Origin", R.drawable.player_screen_origin, R.string.screen_origin));
    }

    public TextView hintView;
    public View volumeBrightnessLayout;
    public ImageView gestureIconView;
    public int currentScreenMode = 1;
    public int gestureState;
    /**
     * Posted by showVolume to hide the panel after a delay. Keeping one instance lets
     * removeCallbacks cancel an earlier post.
     */
    public final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hideVolumeBrightness();
        }
    };
    public boolean seekPending;
    public long pendingPosition;

    public ImageView volumeBrightnessIcon;
    public ProgressBar volumeBrightnessProgress;
    public TextView volumeText, brightnessText;

    public VolumeBrightnessController(Context context, String videoSourceId) {
        super(context, videoSourceId);
    }

    @Override
    public void initSeekStep() {
        super.initSeekStep();
    }

    /**
     * Inflates the panel on first call and caches its icon, bar and texts. The bar's maximum is
     * 100, matching the clamps in showBrightness and showVolume.
     */
    public View getVolumeBrightnessLayout() {
        if (this.volumeBrightnessLayout == null) {
            ViewStub topLayoutLayoutViewStub = this.rootView.findViewById(R.id.viewStubVolumeBrightness);
            topLayoutLayoutViewStub.inflate();
            this.volumeBrightnessLayout = this.rootView.findViewById(R.id.clVolumeBrightness);

            this.volumeBrightnessIcon = rootView.findViewById(R.id.ivVolumeBrightness);
            this.volumeBrightnessProgress = rootView.findViewById(R.id.pbVolumeBrightness);
            this.volumeBrightnessProgress.setMax(100);
            this.volumeText = rootView.findViewById(R.id.tvVolume);
            this.brightnessText = rootView.findViewById(R.id.tvBrightness);
        }
        return volumeBrightnessLayout;
    }

    /**
     * A visible panel fades out over 450 ms. The end listener clears itself, hides the panel and
     * restores alpha to 1 so the next show starts opaque. hintView must be non-null on both paths.
     */
    public void hideVolumeBrightness() {
        if (this.volumeBrightnessLayout != null && this.volumeBrightnessLayout.getVisibility() == View.VISIBLE) {
            this.volumeBrightnessLayout.animate().alpha(0).setDuration(450).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (volumeBrightnessLayout != null) {
                        volumeBrightnessLayout.animate().setListener(null);
                        volumeBrightnessLayout.setVisibility(View.GONE);
                        volumeBrightnessLayout.setAlpha(1);
                    }
                    hintView.setVisibility(View.GONE);
                }
            }).start();
        } else {
            if (this.volumeBrightnessLayout != null) {
                this.volumeBrightnessLayout.setVisibility(View.GONE);
            }
            hintView.setVisibility(View.GONE);
        }
    }

    /**
     * Only records the position for applySeek and moves the seek bar. The volume panel is hidden
     * so it does not overlap the seek feedback.
     */
    public void onSeekUpdate(int state, long pts, long duration) {
        this.pendingPosition = pts;
        try {
            this.seekBar.setProgress((int) pts);
            if (this.volumeBrightnessLayout != null) {
                this.volumeBrightnessLayout.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @SuppressLint({"UseCompatLoadingForDrawables", "SetTextI18n"})
    public void showBrightness(int state, int brightness) {
        if (brightness > 100) {
            brightness = 100;
        }
        try {
            this.getVolumeBrightnessLayout().animate().setListener(null).cancel();
            this.getVolumeBrightnessLayout().setAlpha(1);
            this.getVolumeBrightnessLayout().setVisibility(View.VISIBLE);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) this.getVolumeBrightnessLayout().getLayoutParams();
            // An end margin of 40% of screen width pushes the panel toward the start side. On a
            // 1080 px screen that margin is 432 px.
            lp.setMarginEnd((int) (DensityUtils.getScreenWidth(context) * 0.4));
            lp.setMarginStart(0);
            this.getVolumeBrightnessLayout().setLayoutParams(lp);
            this.volumeBrightnessProgress.setProgressDrawable(this.context.getResources().getDrawable(R.drawable.volume_brightness_normol));
            this.volumeBrightnessIcon.setImageResource(R.drawable.player_ic_light);
            this.brightnessText.setVisibility(View.VISIBLE);
            this.volumeText.setVisibility(View.GONE);
            this.brightnessText.setText(brightness + "");
            this.volumeBrightnessProgress.setProgress(brightness);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @SuppressLint({"UseCompatLoadingForDrawables", "SetTextI18n"})
    public void showVolume(float volume) {
        this.getVolumeBrightnessLayout().animate().setListener(null).cancel();
        this.getVolumeBrightnessLayout().setVisibility(View.VISIBLE);
        this.getVolumeBrightnessLayout().setAlpha(1);
        ViewGroup.MarginLayoutParams volumeLp = (ViewGroup.MarginLayoutParams) this.getVolumeBrightnessLayout().getLayoutParams();
        volumeLp.setMarginStart((int) (DensityUtils.getScreenWidth(context) * 0.4));
        volumeLp.setMarginEnd(0);
        this.getVolumeBrightnessLayout().setLayoutParams(volumeLp);
        int currentVolume = (int) (volume / 10);

        this.volumeBrightnessIcon.setImageResource(R.drawable.player_ic_volume);

        this.brightnessText.setVisibility(View.GONE);
        this.volumeText.setVisibility(View.VISIBLE);
        this.volumeText.setText(currentVolume + "");
        this.volumeBrightnessProgress.setProgress(currentVolume > 100 ? (currentVolume - 100) : currentVolume);
        if (currentVolume > 100) {
            LayerDrawable ld = (LayerDrawable) this.context.getResources().getDrawable(R.drawable.volume_enhancer);

            // Before API 23 the enhancer drawable is used untinted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ClipDrawable ct = (ClipDrawable) ld.findDrawableByLayerId(android.R.id.progress);
                GradientDrawable saturation = (GradientDrawable) ct.getDrawable();
                saturation.setColor(ColorUtils.getColor(context, R.color.player_ui_colorPrimary));
            }
            this.volumeBrightnessProgress.setProgressDrawable(ld);
        } else {
            this.volumeBrightnessProgress.setProgressDrawable(this.context.getResources().getDrawable(R.drawable.volume_brightness_normol));
        }
        // Re-posting on every call keeps the panel visible until 800 ms after the last volume
        // change.
        this.volumeBrightnessLayout.removeCallbacks(hideRunnable);
        this.volumeBrightnessLayout.postDelayed(hideRunnable, 800);

    }

    /**
     * playerControl must be set. The current position is read before seeking so onSeekConfirmed
     * receives both the old and the new position.
     */
    public void applySeek() {
        long previousPosition = this.playerControl.getCurrentPosition();
        this.playerCore.seekTo((int) this.pendingPosition);
        this.updateProgress((int) this.pendingPosition);
        this.onSeekConfirmed(this.pendingPosition, previousPosition);
    }

    public abstract void onSeekConfirmed(long pendingPosition, long previousPosition);
}
