/*
 * Full-screen cast remote that shows the video name, a seek bar with played and total time, and
 * play/pause, previous, next, back and close controls. It acts through a lazily created cast
 * controller and a presenter. The controller pushes status, playback-state, device-switch and
 * destroy events into listeners that initEvent registers and onDestroyView removes. The drag flag
 * and the pending seek position are shared between the seek bar and the status listener, and
 * together they decide when reported progress may move the bar. The impression and the back, next
 * and previous actions send "cast_action" analytics tagged with the FROM argument.
 */
package com.raldebex.pl.ui.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import analytics.ServiceLocator;

import app.util2.DensityUtils;
import app.audioplayer.DrawableFactory;

import app.decoder.CastControllerView;
import app.decoder.CastPlayerPresenter;

import app.event.AppEvent;

import app.log.PLog;

import app.media.utils.CastControllerProvider;

import app.player3.PlayerUIEntity;

import kotlin.Lazy;
import kotlin.LazyKt;

import cast.model.CastStatusModel;

import cast.listener.CastController;
import cast.listener.CastDestroyListener;
import cast.listener.CastStatusListener;
import cast.listener.CastSwitchDeviceListener;

import com.raldebex.app.R;
import com.raldebex.pl.base.dialog.BaseDialogFragment;
import com.raldebex.pl.base.dialog.NormalTipDialog;
import com.raldebex.tv.Utils;

import colors.ColorUtils;

import kotlin.jvm.functions.Function0;

import org.greenrobot.eventbus.EventBus;

import kotlin.text.StringsKt;

public final class CastControllerDialog extends BaseDialogFragment implements CastControllerView {


    /**
     * Latest duration from the status listener. A seek is only sent while this is above zero.
     */
    public long castDuration;
    /**
     * Resolved on first use through requireContext, so the fragment must be attached then. The
     * same controller is reused for adding and removing listeners.
     */
    private final Lazy castDeviceControllerLazy = LazyKt.lazy(new Function0<CastController>() {
                                                               @Override public CastController invoke() {
                                                                   return CastControllerProvider.INSTANCE.getController(requireContext());
                                                               }
                                                           });
    private final CastSwitchDeviceListener onCastSwitchDeviceListener = new CastSwitchDeviceListener() {
        @Override public void onSwitchDevice() {
            updateTitle();
            mPresenter.reloadVideo();
        }
    };
    /**
     * dismissAllowingStateLoss lets the dialog close even if the destroy event arrives after the
     * state was saved.
     */
    private final CastDestroyListener castPlayerDestroyListener = new CastDestroyListener() {
        @Override public void onDestroy() {
            dismissAllowingStateLoss();
        }
    };
    /**
     * Gets this dialog as its view in initView and drops it in onDismiss.
     */
    public final CastPlayerPresenter mPresenter = CastPlayerPresenter.Companion.create();
    /**
     * True between touch start and touch stop on the seek bar.
     */
    public boolean mIsDraggingSeekBar;
    /**
     * Requested seek position, or -1 when no seek is pending. It is set in onStopTrackingTouch and
     * cleared by the status listener.
     */
    public long seekPosition = -1;
    /**
     * Last position reported while no seek was pending.
     */
    private long lastStatusPosition;
    private final CastStatusListener onCastPlayerStatusListener = new CastStatusListener() {
        @Override public void onSuccess(CastStatusModel castStatusModel) {
            long position = castStatusModel.getContentPosition();
            long duration = castStatusModel.getContentDuration();
            castDuration = duration;
            // Cleared once the reported position is at least as close to the requested one as to
            // the position reported before the seek. Any other report keeps the bar frozen.
            if (seekPosition >= 0 && Math.abs(position - seekPosition) <= Math.abs(position - lastStatusPosition)) {//定位成功
                // Example: the last position is 10000 and a seek to 60000 is pending. A report of
                // 11000 is 49000 from the target and 1000 from the old position, so it keeps the
                // seek pending. A report of 60500 is 500 from the target against 50500, so it
                // clears the seek.
                seekPosition = -1;
            }
            // Only updated while no seek is pending, so the pre-seek position stays the reference
            // until the seek lands.
            if (seekPosition == -1) {
                lastStatusPosition = position;
            }
            PLog.debug(getTAG(), "CastStatusModel:" + castStatusModel);
            // The update is skipped when the view or the seek bar is not available.
            if (getView() != null && getView().findViewById(R.id.seekbar) != null) {
                // SeekBar values are ints, so the long duration and position are narrowed. The max
                // is only reset when it differs from the reported duration.
                if (((SeekBar) getView().findViewById(R.id.seekbar)).getMax() != duration) {
                    ((SeekBar) getView().findViewById(R.id.seekbar)).setMax((int) duration);
                }
                // While the user drags or a seek is pending, the thumb is not pulled back to a
                // stale position, but the time labels still update.
                if (!mIsDraggingSeekBar && seekPosition == -1) {
                    ((SeekBar) getView().findViewById(R.id.seekbar)).setProgress((int) position);
                }
                ((TextView) getView().findViewById(R.id.has_played)).setText(Utils.convertTime(position));
                ((TextView) getView().findViewById(R.id.duration)).setText(Utils.convertTime(duration));
            }
        }

        // State 1 shows the pause icon and, when the controller's current cast model has a
        // non-empty title, also shows that title. State 2 shows the play icon, and any other state
        // changes nothing.
        @Override public void onChangePlaybackState(int state) {
            switch (state) {
                case 1:
                    ((ImageView) getView().findViewById(R.id.play_btn)).setImageResource(R.drawable.video_ic_cast_pause);
                    String title = getCastDeviceController().getCurrentCastModel().getTitle();
                    if (!TextUtils.isEmpty(title)) {
                        TextView tvVideoName = getView().findViewById(R.id.tvVideoName);
                        if (tvVideoName != null) {
                            tvVideoName.setText(title);
                        }
                    }
                    break;
                case 2:
                    ((ImageView) getView().findViewById(R.id.play_btn)).setImageResource(R.drawable.video_ic_cast_play);
                    break;
            }
        }
    };

    private final CastControlPlayerListener controlCastPlayerListener = new CastControlPlayerListener();

    /**
     * Together these give a full-screen transparent window with square corners that uses the
     * bottom-dialog animation.
     */
    @Override
    public int getBackgroundColor() {
        return Color.TRANSPARENT;
    }

    @Override
    public int getWindowAnimStyleId() {
        return R.style.BaseBottomDialog_AnimationStyle;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_cast_controller;
    }

    @Override
    public int getBackgroundRoundRadius() {
        return 0;
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public boolean getNeedAddToDialogManager() {
        return false;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        mPresenter.setControllerView(this);
        ((ImageView) getView().findViewById(R.id.play_btn)).setBackground(DrawableFactory.instance.createOvalStrokeDrawable(Color.TRANSPARENT, Color.WHITE, DensityUtils.dpToPx(2), Color.TRANSPARENT));
        ServiceLocator.getService("cast_action").put("from", getFrom()).put("imp", "cast_control_page").send();
        ((SeekBar) getView().findViewById(R.id.seekbar)).setProgressDrawable(
                DrawableFactory.createProgressDrawable(
                        0x66FFFFFF,
                        Color.TRANSPARENT,
                        0x99FFFFFF,
                        Color.TRANSPARENT,
                        ColorUtils.getColor(getContext(), R.color.player_ui_colorAccent),
                        Color.TRANSPARENT));
        updateTitle();
        updateVideoName();
        // Initial icon from the controller's current state: 1 shows pause, and any other state
        // shows play.
        if (getCastDeviceController().getCurrentPlaybackState() == 1) {
            ((ImageView) getView().findViewById(R.id.play_btn)).setImageResource(R.drawable.video_ic_cast_pause);
        } else {
            ((ImageView) getView().findViewById(R.id.play_btn)).setImageResource(R.drawable.video_ic_cast_play);
        }
    }

    /**
     * A null or empty path, or one where the StringsKt.contains check fails, is returned unchanged. Otherwise
     * the text after the index from StringsKt.lastIndexOf plus one is kept.
     */
    private String getNameFromPath(String videoPath) {
        String fileName = videoPath;
        if (videoPath != null && !TextUtils.equals("", videoPath) && StringsKt.contains(videoPath, "/", false)) {
            // Example: "/sdcard/Movies/clip.mp4" gives "clip.mp4", and a path ending in "/" gives
            // an empty string.
            fileName = videoPath.substring(videoPath.lastIndexOf("/") + 1);
        }
        return fileName;
    }

    private void updateVideoName() {
        // Returns without change when there is no current video or no name view. Favourite entries
        // get an empty name, and others show the last path segment.
        PlayerUIEntity videoName = mPresenter.getCurrentVideo();
        if (videoName == null) {
            return;
        }
        if (videoName.isFavorite()) {
            TextView tvVideoName = getView().findViewById(R.id.tvVideoName);
            if (tvVideoName == null) {
                return;
            }
            tvVideoName.setText("");
        } else {
            TextView tvVideoName = getView().findViewById(R.id.tvVideoName);
            if (tvVideoName == null) {
                return;
            }
            tvVideoName.setText(getNameFromPath(videoName.getPath()));
        }

    }

    @Override
    public void initEvent() {
        // Paired with the removals in onDestroyView, so each view lifetime adds and removes each
        // listener once.
        getCastDeviceController().addOnCastPlayerStatusListener(onCastPlayerStatusListener);
        getCastDeviceController().addOnCastPlayDestroyListener(castPlayerDestroyListener);
        getCastDeviceController().addOnCastSwitchDeviceListenerList(onCastSwitchDeviceListener);
        // Back only logs and closes the dialog; the device stays connected.
        getView().findViewById(R.id.ivBack).setOnClickListener(view -> {
            ServiceLocator.getService("cast_action").put("from", getFrom()).put("act", "back").send();
            CastControllerDialog.this.dismiss();
        });
        // Close first asks for confirmation. Confirming disconnects through the controller with
        // the source and then closes, while cancel uses the interface's default onCancel.
        getView().findViewById(R.id.ivClose).setOnClickListener(view -> {
            Context context = requireContext();
            String content = getString(R.string.player_ui_confirm_exit_cast);
            NormalTipDialog.NormalClickListener confirmListener = new NormalTipDialog.NormalClickListener() {
                @Override
                public void onConfirm() {
                    getCastDeviceController().disconnectedDevice(true, getFrom());
                    CastControllerDialog.this.dismiss();
                }

                @Override
                public void onCancel() {
                    NormalTipDialog.NormalClickListener.DefaultImpls.onCancel(this);
                }
            };
            String confirm = getString(R.string.player_ui_exit);
            String cancel = getString(R.string.video_cancel);
            NormalTipDialog dialog = new NormalTipDialog(context, "", content, confirmListener, confirm, cancel, false, false, true, 192, null);
            dialog.show();
        });
        getView().findViewById(R.id.play_btn).setOnClickListener(view -> {
            // Only the controller is told here; the icon changes when onChangePlaybackState
            // reports the new state.
            getCastDeviceController().togglePlayback(getFrom());
        });
        ((SeekBar) getView().findViewById(R.id.seekbar)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override public void onProgressChanged(SeekBar seekBar, int process, boolean b) {
            }

            @Override public void onStartTrackingTouch(SeekBar seekBar) {
                mIsDraggingSeekBar = true;
            }

            @Override public void onStopTrackingTouch(SeekBar seekBar) {
                mIsDraggingSeekBar = false;
                // With no known duration, for example before the first status report, nothing is
                // sent. The bar then resyncs on the next report, since neither the drag flag nor a
                // pending seek blocks it.
                if (castDuration > 0) {
                    long position = seekBar.getProgress();
                    // Stored before sending, so status reports cannot move the bar back before the
                    // seek is confirmed.
                    CastControllerDialog.this.seekPosition = position;
                    // no listener for the seek result
                    getCastDeviceController().seek(position, null, getFrom());
                }
            }
        });
        // Next and previous both log their action and then go through the presenter.
        getView().findViewById(R.id.next_btn).setOnClickListener(view -> {
            ServiceLocator.getService("cast_action").put("from", getFrom()).put("act", "next").send();
            mPresenter.playNext();
        });
        getView().findViewById(R.id.previous_btn).setOnClickListener(view -> {
            ServiceLocator.getService("cast_action").put("from", getFrom()).put("act", "pre").send();
            mPresenter.playPrevious();
        });
    }

    public final void updateTitle() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the listeners added in initEvent, then posts a "player_ui_destroy" AppEvent on
        // the default EventBus.
        getCastDeviceController().removeOnCastPlayerStatusListener(onCastPlayerStatusListener);
        getCastDeviceController().removeOnCastSwitchDeviceListenerList(onCastSwitchDeviceListener);
        getCastDeviceController().removeOnCastPlayDestroyListener(castPlayerDestroyListener);
        EventBus.getDefault().post(new AppEvent("player_ui_destroy"));
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // After dismissal the presenter no longer holds this dialog as its view.
        mPresenter.clearControllerView();
    }


    public final CastController getCastDeviceController() {
        return (CastController) this.castDeviceControllerLazy.getValue();
    }

    @Override
    public void onSwitchVideo(PlayerUIEntity playerVideoInfo) {
        updateVideoName();
    }

    /**
     * Reads FROM once and reuses it. requireArguments throws if no arguments were set, which
     * newInstance avoids, and a missing value becomes an empty string.
     */
    private final Lazy fromLazy = LazyKt.lazy(new Function0<String>() {
        @Override public String invoke() {
            String from = requireArguments().getString("FROM");
            return from != null ? from : "";
        }
    });

    public final String getFrom() {
        return (String) fromLazy.getValue();
    }

    public final static CastControllerFactory Companion = new CastControllerFactory();

    public final static CastControllerDialog newInstance(String from) {
        return Companion.createDialog(from);
    }

    public static final class CastControllerFactory {
        public CastControllerFactory() {
        }

        /**
         * Puts the source under FROM, the key that getFrom reads back.
         */
        public final CastControllerDialog createDialog(String from) {
            Bundle arguments = new Bundle();
            arguments.putString("FROM", from);
            CastControllerDialog dialog = new CastControllerDialog();
            dialog.setArguments(arguments);
            return dialog;
        }
    }
}
