/*
 * Runs an overlay that either cuts a time range out of the current video or converts that range to
 * a GIF, using an ffmpeg operator. While the operator works, the overlay shows its progress, then
 * offers a preview and a row of share targets. setSessionTag must supply the player presenter
 * first. setDataResizeTextureView then stores the range, fits the player surface into the
 * overlay's container and starts the operator for the chosen type, with this view as its
 * ResultCallback. onProgress and onResult drive the UI: success schedules showSuccessResult, and
 * failure calls hide. hide cancels whichever operator was created, resumes playback and resets the
 * overlay for its next use.
 */
package com.raldebex.pl.ui.controller.views;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import analytics.ServiceLocator;
import app.audioplayer.ShareUtil;
import app.decoder.VideoPlayerPresenter;
import app.event.PlayerProviderHolder;
import app.log.PLog;
import app.prefs.PrefsEditor;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raldebex.pl.base.widget.SmoothProgressBar;
import com.raldebex.pl.ui.ui.adapter.ShareAppAdapter;

import ffmpeg.BaseFFmpegOperator;
import ffmpeg.ConvertGifOperator;
import ffmpeg.CutVideoOperator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

import callback.ResultCallback;

import video.surface.VideoSurface;

/**
 * type：0 表示视频截取，1 表示GIF截录
 * 默认 0
 */
public final class VideoRecorderView extends ConstraintLayout implements ResultCallback {

    public static final Companion Companion = new Companion(null);
    /**
     * Only 0 and 1 pick an operator: any other value starts nothing in setDataResizeTextureView
     * and cancels nothing in hide.
     */
    private int mType;
    /**
     * Both range bounds use -1 to mean unset. setDataResizeTextureView does no work while either
     * one is -1, and onPlayClick uses their difference as a postDelayed delay in milliseconds.
     */
    private long mStartTime = -1L;
    private long mEndTime = -1L;
    /**
     * Kept so that onConfigurationChanged can fit the same surface again.
     */
    private VideoSurface mSurfaceView;
    /**
     * Output path from the last onResult, used for sharing and for the GIF preview;
     * onShareItemClick does nothing while it is null.
     */
    private String mSuccessFilePath;
    private boolean mIsSuccess;
    /**
     * Each operator is built on first use. hide checks isInitialized so that cancelling never
     * creates an operator just to cancel it.
     */
    private final Lazy<CutVideoOperator> mCutVideoOperator$delegate;
    private final Lazy<ConvertGifOperator> mConvertGifOperator$delegate;
    /**
     * Built once, on the first successful result, and then reused; its last entry is always the
     * "more" item.
     */
    private List<ApplicationInfo> mShareAppList;
    /**
     * onResult measures the elapsed time of the run from this timestamp.
     */
    private long mOperatorStartTime;
    /**
     * Either "video" or "gif". It is attached as the type field to every recorder_action record
     * this view writes, except click_play.
     */
    private String mTypeReporterStr;
    /**
     * Both runnables are created once and reused, so removeCallbacks in hide can drop a pending
     * preview pause or a pending success display.
     */
    private Runnable mPauseRunnable;
    private Runnable mSuccessRunnable;
    /**
     * Run by hide after playback resumes; it may be null.
     */
    private Function0<Unit> onHideCallback;
    public VideoPlayerPresenter mPlayerPresenter;

    /**
     * Goes through the synthetic constructor with mask 6 (2|4), so attrs becomes null and defStyle
     * becomes 0.
     */
    public VideoRecorderView(Context context) {
        this(context, null, 0, 6, null);
    }

    /**
     * Mask 4 replaces only defStyle, with 0.
     */
    public VideoRecorderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

    public VideoRecorderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Must come before the listeners below, because they look up children of this inflated
        // layout.
        LayoutInflater.from(context).inflate(com.raldebex.app.R.layout.player_layout_recorder, this, true);

        ((TextView) findViewById(com.raldebex.app.R.id.tvConfirm)).setOnClickListener(v -> {
            // Confirm and Cancel both record their action with from "started" and then close the
            // overlay the same way.
            ServiceLocator.getService("recorder_action").putString("act", "confirm").putString("type", mTypeReporterStr).putString("from", "started").apply();
            hide();
        });

        ((TextView) findViewById(com.raldebex.app.R.id.tvCancel)).setOnClickListener(v -> {
            ServiceLocator.getService("recorder_action").putString("act", "cancel").putString("type", mTypeReporterStr).putString("from", "started").apply();
            hide();
        });
        final class CutVideoOperatorProvider extends Lambda<CutVideoOperator> implements Function0<CutVideoOperator> {
            public CutVideoOperatorProvider() {
                super(0);
            }

            @Override
            public final CutVideoOperator invoke() {
                // Runs on the first getValue, so mPlayerPresenter and its current video must
                // already be set; setDataResizeTextureView then sets the input path again before
                // every run.
                VideoPlayerPresenter videoPlayerPresenter = mPlayerPresenter;
                String videoPath = videoPlayerPresenter.getCurrentVideo().getPath();
                return new CutVideoOperator(videoPath);
            }
        }
        mCutVideoOperator$delegate = LazyKt.lazy(new CutVideoOperatorProvider());
        final class ConvertGifOperatorProvider extends Lambda<ConvertGifOperator> implements Function0<ConvertGifOperator> {
            public ConvertGifOperatorProvider() {
                super(0);
            }

            @Override
            public final ConvertGifOperator invoke() {
                VideoPlayerPresenter videoPlayerPresenter = mPlayerPresenter;
                String videoPath = videoPlayerPresenter.getCurrentVideo().getPath();
                return new ConvertGifOperator(videoPath);
            }
        }
        mConvertGifOperator$delegate = LazyKt.lazy(new ConvertGifOperatorProvider());
        mOperatorStartTime = -1L;
        mTypeReporterStr = "video";
    }

    /* synthetic */ public VideoRecorderView(Context context, AttributeSet attrs, int defStyle, int mask, DefaultConstructorMarker marker) {
        // Arguments flagged in mask fall back to their default values.
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyle);
    }

    private ConvertGifOperator getMConvertGifOperator() {
        return mConvertGifOperator$delegate.getValue();
    }

    /**
     * position indexes mShareAppList, the list the adapter was built from. The "more" entry is a
     * bare ApplicationInfo with no packageName, so it is recorded as "more" and its null package
     * is passed on to shareFile.
     */
    private static final void onShareItemClick(VideoRecorderView argThis, BaseQuickAdapter adapter, View view, int position) {
        List<ApplicationInfo> list = argThis.mShareAppList;
        ApplicationInfo clickedInfo = list.get(position);
        String filePathToShare = argThis.mSuccessFilePath;
        if (filePathToShare != null) {
            ServiceLocator.getService("recorder_action").putString("type", argThis.mTypeReporterStr).putString("act", "share").putString("item_name", clickedInfo.packageName == null ? "more" : clickedInfo.packageName).apply();
            Context context = argThis.getContext();
            PlayerProviderHolder.PlayerProviderAuthority playerProviderAuthority = PlayerProviderHolder.provider;
            Context context2 = argThis.getContext();
            ShareUtil.shareFile(context, filePathToShare, playerProviderAuthority.getProviderAuthority(context2), "", clickedInfo.packageName);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The container can change size with the new configuration, so the surface is fitted
        // again.
        refreshSurfaceViewLocation(mSurfaceView);
    }

    /**
     * @param percent 进度百分比
     */
    @Override
    public void onProgress(float percent, long progress) {
        // post runs the update on the UI thread, whatever thread the operator reports from.
        // percent is cut to an int for the bar, and the tip is filled with "video" or "gif".
        post(() -> {
            ((SmoothProgressBar) findViewById(com.raldebex.app.R.id.progressBar)).setSmoothProgress((int) percent);
            String tip = this.mType == 0 ? "video" : "gif";
            ((TextView) findViewById(com.raldebex.app.R.id.tvTip)).setText(String.format(getContext().getString(com.raldebex.app.R.string.video_tip_recorder_progress), Arrays.copyOf(new Object[]{tip}, 1)));
        });
    }

    /**
     * @param result 合成结果(1: 成功, 其他: 失败)
     * @param successFilePath 合成文件的路径
     */
    @Override
    public void onResult(int result, String successFilePath) {
        // Only the value 1 counts as success.
        boolean isSuccess = result == 1;
        this.mSuccessFilePath = successFilePath;
        PLog.debug("VideoRecorderView", "isSuccess " + isSuccess + " successFilePath:" + successFilePath);
        this.mIsSuccess = isSuccess;
        // A single record is filled in across both branches, then given its type and applied once.
        PrefsEditor event = ServiceLocator.getService("recorder_action");
        if (isSuccess) {
            event.putString("act", "success");
            long time = System.currentTimeMillis();
            // For example, a result 300 ms after the start waits 700 ms, while one after 1500 ms
            // is shown at once.
            long delay1 = time - mOperatorStartTime;
            // Show the result no earlier than one second after the operation started.
            long delay = delay1 > 1000 ? 0 : 1000 - delay1;
            // The runnable is posted rather than run directly, so a hide during the wait can
            // remove it.
            initSuccessTaskIfNeed();
            postDelayed(mSuccessRunnable, delay);
        } else {
            event.putString("act", "fail");
            // Failure closes the overlay straight away, without showing any share targets.
            hide();
        }
        event.putString("type", mTypeReporterStr).apply();
    }

    /**
     * The overlay is reset to its running state before any check: Cancel is VISIBLE (0), while
     * Confirm and the GIF view are GONE (8). An early return therefore leaves that state in place
     * without starting any work.
     */
    public final void setDataResizeTextureView(int type, long startTime, long endTime, VideoSurface surfaceView) {
        setClickable(true);
        setFocusable(true);
        setFocusableInTouchMode(true);
        this.mType = type;
        this.mTypeReporterStr = this.mType == 0 ? "video" : "gif";
        PLog.debug("VideoRecorderView", "show " + mTypeReporterStr);
        this.mStartTime = startTime;
        this.mEndTime = endTime;
        TextView tvCancel = (TextView) findViewById(com.raldebex.app.R.id.tvCancel);
        tvCancel.setVisibility(0);
        TextView tvConfirm = (TextView) findViewById(com.raldebex.app.R.id.tvConfirm);
        tvConfirm.setVisibility(8);
        ImageView ivGif = (ImageView) findViewById(com.raldebex.app.R.id.ivGif);
        ivGif.setVisibility(8);
        // An unset range, or no current video, returns before the surface is fitted or anything is
        // recorded.
        if (mStartTime == -1 || mEndTime == -1) {
            return;
        }
        VideoPlayerPresenter videoPlayerPresenter = mPlayerPresenter;
        if (videoPlayerPresenter.getCurrentVideo() == null) {
            return;
        }
        // Taken before the operator starts, so the delay in onResult covers the whole run.
        mOperatorStartTime = System.currentTimeMillis();
        this.mSurfaceView = surfaceView;
        refreshSurfaceViewLocation(surfaceView);
        ServiceLocator.getService("recorder_action").putString("act", "start").putString("type", mTypeReporterStr).apply();
        if (mType == 0) {
            // A null input path becomes an empty string. Both ends of the range are set before
            // start(this) registers this view for onProgress and onResult.
            BaseFFmpegOperator mCutVideoOperator = getMCutVideoOperator();
            VideoPlayerPresenter videoPlayerPresenter2 = mPlayerPresenter;
            final String path = videoPlayerPresenter2.getCurrentVideo().getVideoInfo().getPath();
            final String videoPath = path == null ? "" : path;
            mCutVideoOperator.setInputPath(videoPath);
            getMCutVideoOperator().setEndTime(mEndTime);
            getMCutVideoOperator().setStartTime(mStartTime);
            // The progress bar is shown only when start returns true.
            if (getMCutVideoOperator().start(this)) {
                ((SmoothProgressBar) findViewById(com.raldebex.app.R.id.progressBar)).setVisibility(0);
            } else {
                return;
            }
        } else if (mType == 1) {
            BaseFFmpegOperator mConvertGifOperator = getMConvertGifOperator();
            VideoPlayerPresenter videoPlayerPresenter3 = mPlayerPresenter;
            final String path2 = videoPlayerPresenter3.getCurrentVideo().getVideoInfo().getPath();
            final String videoPath2 = path2 == null ? "" : path2;
            mConvertGifOperator.setInputPath(videoPath2);
            ConvertGifOperator mConvertGifOperator2 = getMConvertGifOperator();
            VideoPlayerPresenter mPlayer = mPlayerPresenter;
            // Unlike cutting, GIF conversion also receives the video's info.
            mConvertGifOperator2.setVideoInfo(mPlayer.getCurrentVideo().getVideoInfo());
            getMConvertGifOperator().setStartTime(mStartTime);
            getMConvertGifOperator().setEndTime(mEndTime);
            if (getMConvertGifOperator().start(this)) {
                ((SmoothProgressBar) findViewById(com.raldebex.app.R.id.progressBar)).setVisibility(0);
            } else {
                return;
            }
        } else {
            return;
        }
    }

    /**
     * Must run before setDataResizeTextureView, hide or the building of any operator, since all of
     * them read mPlayerPresenter directly.
     */
    public final void setSessionTag(String tag) {
        VideoPlayerPresenter instance = VideoPlayerPresenter.getOrCreate(tag);
        this.mPlayerPresenter = instance;
    }

    public final Function0<Unit> getOnHideCallback() {
        return this.onHideCallback;
    }

    public final void setOnHideCallback(Function0<Unit> function0) {
        this.onHideCallback = function0;
    }

    private CutVideoOperator getMCutVideoOperator() {
        return mCutVideoOperator$delegate.getValue();
    }

    /**
     * Cancelling only touches the operator for mType if it already exists. The call also resumes
     * playback, drops touch capture, runs the callback and resets the result state.
     */
    public final void hide() {
        VideoPlayerPresenter videoPlayerPresenter = mPlayerPresenter;
        videoPlayerPresenter.stopAbRepeat("cut");
        PLog.debug("VideoRecorderView", "hide");
        if (mType == 0) {
            if (mCutVideoOperator$delegate.isInitialized()) {
                getMCutVideoOperator().cancel();
            }
        } else if (mType == 1) {
            if (mConvertGifOperator$delegate.isInitialized()) {
                getMConvertGifOperator().cancel();
            }
        }
        // The overlay becomes GONE and stops taking clicks and focus, so touches go back to the
        // views beneath it.
        setVisibility(8);
        VideoPlayerPresenter videoPlayerPresenter2 = mPlayerPresenter;
        videoPlayerPresenter2.resume();
        setClickable(false);
        setFocusable(false);
        setFocusableInTouchMode(false);
        Function0<Unit> onHideCallback = this.onHideCallback;
        if (onHideCallback != null) {
            onHideCallback.invoke();
        }
        // Clears the black background that a GIF result sets.
        setBackgroundColor(0);
        ImageView ivPlay = (ImageView) findViewById(com.raldebex.app.R.id.ivPlay);
        ivPlay.setVisibility(8);
        // Drops a pending preview pause and a pending success display, so neither one fires on a
        // hidden overlay.
        removeCallbacks(mPauseRunnable);
        removeCallbacks(mSuccessRunnable);
        RecyclerView recyclerView = (RecyclerView) findViewById(com.raldebex.app.R.id.rvShare);
        recyclerView.setVisibility(8);
        // Only hide clears this flag; onResult sets it.
        mIsSuccess = false;
    }

    public final void onBackPressed() {
        // Back is recorded as its own action, then the overlay closes like Cancel does.
        ServiceLocator.getService("recorder_action").putString("act", "back").putString("type", mTypeReporterStr).apply();
        hide();
    }

    // Returns null when the package is not installed.
    private ApplicationInfo getApplicationInfoByPkgName(PackageManager packageManager, String pkgName) {
        ApplicationInfo info = null;
        try {
            // 128 is PackageManager.GET_META_DATA. Any exception, not just a missing package,
            // makes the method return null.
            info = packageManager.getApplicationInfo(pkgName, 128);
        } catch (Exception e) {
        }
        return info;
    }

    /**
     * Installed apps are added in a fixed order (WhatsApp, Facebook, Instagram, ShareChat),
     * skipping any that are absent, and "more" always comes last. For example, with only WhatsApp
     * installed, the list is WhatsApp followed by "more".
     */
    private void initShareAppList() {
        mShareAppList = new ArrayList<>();
        PackageManager pm = getContext().getPackageManager();
        ApplicationInfo whatsApp = getApplicationInfoByPkgName(pm, "com.whatsapp");
        ApplicationInfo facebook = getApplicationInfoByPkgName(pm, "com.facebook.katana");
        ApplicationInfo ins = getApplicationInfoByPkgName(pm, "com.instagram.android");
        ApplicationInfo share = getApplicationInfoByPkgName(pm, "in.mohalla.sharechat");
        if (whatsApp != null) {
            List<ApplicationInfo> list = mShareAppList;
            list.add(whatsApp);
        }
        if (facebook != null) {
            List<ApplicationInfo> list2 = mShareAppList;
            list2.add(facebook);
        }
        if (ins != null) {
            List<ApplicationInfo> list3 = mShareAppList;
            list3.add(ins);
        }
        if (share != null) {
            List<ApplicationInfo> list4 = mShareAppList;
            list4.add(share);
        }
        // Entry with flags -1 stands for the "more" item.
        ApplicationInfo more = new ApplicationInfo();
        more.flags = -1;
        List<ApplicationInfo> list5 = mShareAppList;
        list5.add(more);
        RecyclerView rvShare = (RecyclerView) findViewById(com.raldebex.app.R.id.rvShare);
        Context context = getContext();
        // Orientation 0 is LinearLayoutManager.HORIZONTAL, so the targets form a single row.
        rvShare.setLayoutManager(new LinearLayoutManager(context, 0, false));
        List<ApplicationInfo> list6 = mShareAppList;
        ShareAppAdapter shareAppAdapter = new ShareAppAdapter(list6);
        shareAppAdapter.setOnItemClickListener((adapter, view, position) -> onShareItemClick(this, adapter, view, position));
        RecyclerView recyclerView = (RecyclerView) findViewById(com.raldebex.app.R.id.rvShare);
        recyclerView.setAdapter(shareAppAdapter);
    }

    public void _$_clearFindViewByIdCache() {
    }

    /**
     * Creating the runnable only once keeps a single instance that hide can remove.
     */
    private void initSuccessTaskIfNeed() {
        if (mSuccessRunnable != null) {
            return;
        }
        mSuccessRunnable = () -> showSuccessResult(this);
    }

    /**
     * Posted from onResult after the minimum delay. A video result gets a play button that
     * previews the range in the player. A GIF result loads the output file into ivGif over a black
     * background. Both cases swap Cancel for Confirm.
     */
    private static final void showSuccessResult(VideoRecorderView argThis) {
        RecyclerView rvShare = (RecyclerView) argThis.findViewById(com.raldebex.app.R.id.rvShare);
        rvShare.setVisibility(0);
        // The share list is built on the first success only, and later successes reuse it.
        if (argThis.mShareAppList == null) {
            argThis.initShareAppList();
        }
        SmoothProgressBar progressBar = (SmoothProgressBar) argThis.findViewById(com.raldebex.app.R.id.progressBar);
        progressBar.setVisibility(8);
        ((TextView) argThis.findViewById(com.raldebex.app.R.id.tvTip)).setText(argThis.getContext().getString(com.raldebex.app.R.string.video_tip_recorder_success));
        if (argThis.mType == 0) {
            ImageView ivPlay = (ImageView) argThis.findViewById(com.raldebex.app.R.id.ivPlay);
            ivPlay.setVisibility(0);
            ImageView ivGif = (ImageView) argThis.findViewById(com.raldebex.app.R.id.ivGif);
            ivGif.setVisibility(8);
            // The same ImageView is reused for every result, so the listener is set only once.
            if (!((ImageView) argThis.findViewById(com.raldebex.app.R.id.ivPlay)).hasOnClickListeners()) {
                ((ImageView) argThis.findViewById(com.raldebex.app.R.id.ivPlay)).setOnClickListener(v -> onPlayClick(argThis, v));
            }
        } else if (argThis.mType == 1) {
            argThis.setBackgroundColor(Color.BLACK);
            ImageView ivGif2 = (ImageView) argThis.findViewById(com.raldebex.app.R.id.ivGif);
            ivGif2.setVisibility(0);
            RequestBuilder<GifDrawable> load = Glide.with(argThis.getContext()).asGif().load(argThis.mSuccessFilePath);
            View ivGifView = argThis.findViewById(com.raldebex.app.R.id.ivGif);
            // GifLoadTarget plays the GIF on a loop and records whether it loaded.
            load.into(new GifLoadTarget(ivGifView));
        }
        TextView tvConfirm = (TextView) argThis.findViewById(com.raldebex.app.R.id.tvConfirm);
        tvConfirm.setVisibility(0);
        TextView tvCancel = (TextView) argThis.findViewById(com.raldebex.app.R.id.tvCancel);
        tvCancel.setVisibility(8);
    }

    /**
     * Resumes the player and schedules pausePreview after the range length. For example, a start
     * of 2000 and an end of 5000 pause after 3000 ms. The play button is hidden until the pause
     * shows it again.
     */
    private static final void onPlayClick(VideoRecorderView argThis, View it) {
        PLog.debug("VideoRecorderView", "click_play");
        ServiceLocator.getService("recorder_action").putString("act", "click_play").apply();
        VideoPlayerPresenter videoPlayerPresenter = argThis.mPlayerPresenter;
        videoPlayerPresenter.resume();
        if (argThis.mPauseRunnable == null) {
            argThis.mPauseRunnable = () -> pausePreview(argThis);
        }
        // Stop again once the recorded range has been played.
        argThis.postDelayed(argThis.mPauseRunnable, argThis.mEndTime - argThis.mStartTime);
        ImageView ivPlay = (ImageView) argThis.findViewById(com.raldebex.app.R.id.ivPlay);
        ivPlay.setVisibility(8);
    }

    /**
     * Shows the play button again and seeks to mStartTime (cast to int) before pausing, so the
     * next click plays from the start of the range.
     */
    private static final void pausePreview(VideoRecorderView argThis) {
        ImageView ivPlay = (ImageView) argThis.findViewById(com.raldebex.app.R.id.ivPlay);
        ivPlay.setVisibility(0);
        VideoPlayerPresenter videoPlayerPresenter = argThis.mPlayerPresenter;
        videoPlayerPresenter.seekTo((int) argThis.mStartTime);
        VideoPlayerPresenter videoPlayerPresenter2 = argThis.mPlayerPresenter;
        videoPlayerPresenter2.pausePlayback();
    }

    // Scales and shifts the surface so that it covers the visible player container.
    private void refreshSurfaceViewLocation(VideoSurface surfaceView) {
        // Works only when the surface is a View and this overlay is VISIBLE (0). The listener
        // waits for the next layout pass, so the sizes it reads have been measured.
        if (surfaceView instanceof View && getVisibility() == 0) {
            ((FrameLayout) findViewById(com.raldebex.app.R.id.playerContainer)).getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            Rect rect = new Rect();
                            FrameLayout container = (FrameLayout) VideoRecorderView.this.findViewById(com.raldebex.app.R.id.playerContainer);
                            if (container != null) {
                                container.getGlobalVisibleRect(rect);
                            }
                            View surface = (View) surfaceView;
                            // For example, a 1080x608 container over a 1080x1920 surface gives
                            // scaleX 1.0 and scaleY about 0.317.
                            float scaleX = rect.width() * 1.0F / surface.getWidth();
                            float scaleY = rect.height() * 1.0F / surface.getHeight();
                            surface.setScaleX(scaleX);
                            surface.setScaleY(scaleY);
                            int centerY = (surface.getTop() + surface.getBottom()) / 2;
                            float offset = rect.centerY() - centerY;
                            // The translation is always zero or negative: the distance between the
                            // two centres moves the surface up. For example, a container centre of
                            // 400 and a surface centre of 960 give an offset of -560, so
                            // translationY is -560.
                            surface.setTranslationY(offset > 0.0F ? -offset : offset);
                            surface.requestLayout();
                            ((FrameLayout) VideoRecorderView.this.findViewById(com.raldebex.app.R.id.playerContainer))
                                    .getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });
        }
    }

    public static final class Companion {
        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public Companion() {
        }
    }
}
