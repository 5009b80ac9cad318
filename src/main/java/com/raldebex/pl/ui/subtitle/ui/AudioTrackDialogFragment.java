/*
 * Shows a dialog that lists the current video's audio tracks, led by a "none" row with id "-1",
 * and lets the user pick one and shift audio sync in 0.1 s steps. Its state comes from a
 * VideoPlayerPresenter found by the session tag in the fragment arguments, so instances are built
 * through Factory.create or newInstance. initView registers this fragment as the presenter's track
 * listener, builds the list and shows the current offset. onTracksChanged redraws the rows, and
 * onDismiss removes the listener. curOffsetTime holds the offset in seconds; the plus and minus
 * controls change it and send it to the presenter in milliseconds.
 */
package com.raldebex.pl.ui.subtitle.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.raldebex.app.R;
import com.raldebex.feature.skin.ext.widget.SkinColorPrimaryImageView;
import com.raldebex.md.database.entity.video.VideoHistoryInfo;
import com.raldebex.md.database.entity.video.VideoInfo;
import com.raldebex.pl.base.dialog.BaseChildDialogFragment;
import com.raldebex.pl.ui.ui.widget.LongPressView;

import analytics.PlayerAnalytics;

import app.audioplayer.SystemUiUtil;

import app.decoder.TrackChangeListener;
import app.decoder.VideoPlayerPresenter;

import app.media.track.TrackGroup2;
import app.media.track.TrackItem;

import app.player3.PlayerUIEntity;

import app.util2.DensityUtils;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public final class AudioTrackDialogFragment extends BaseChildDialogFragment implements View.OnClickListener, TrackChangeListener {
    public static final Factory Companion = new Factory(null);
    /**
     * Audio offset in seconds, kept at one decimal by updateTimeText; initView starts it from the
     * presenter's current video.
     */
    private float curOffsetTime;
    private final Lazy<VideoPlayerPresenter> mPresenter$delegate;
    private final Lazy<String> sessionTag$delegate;

    /**
     * Draws one row per track and marks the row whose id matches the audio track id saved in the
     * current video's history.
     */
    public final class AudioTrackAdapter extends BaseQuickAdapter<TrackItem, BaseViewHolder> {
        public AudioTrackAdapter(List<TrackItem> videoTrackList) {
            super(R.layout.adapter_audio_track, videoTrackList);
            Intrinsics.checkNotNullParameter(videoTrackList, "videoTrackList");
        }

        @Override
        public void convert(BaseViewHolder holder, TrackItem item) {
            SkinColorPrimaryImageView selectIv = null;
            Intrinsics.checkNotNullParameter(item, "item");
            if (holder != null) {
                selectIv = (SkinColorPrimaryImageView) holder.getView(R.id.ivSelect);
            }
            if (selectIv != null) {
                selectIv.setAutoFilterLightColor(false);
            }
            if (selectIv != null) {
                AudioTrackDialogFragment audioTrackDialogFragment = AudioTrackDialogFragment.this;
                String trackId = item.id;
                VideoHistoryInfo historyInfo = null;
                PlayerUIEntity videoEntity = audioTrackDialogFragment.getMPresenter().getCurrentVideo();
                if (videoEntity != null) {
                    VideoInfo videoInfo = videoEntity.getVideoInfo();
                    if (videoInfo != null) {
                        historyInfo = videoInfo.getHistoryInfo();
                    }
                }
                String audioTrackId;
                // With no video, no history or no saved id, the selection falls back to "-1", so
                // the "none" row shows as selected.
                if (historyInfo == null || (audioTrackId = historyInfo.getAudioTrackId()) == null) {
                    audioTrackId = "-1";
                }
                String selectedTrackId = audioTrackId;
                if (Intrinsics.areEqual(trackId, selectedTrackId)) {
                    selectIv.setImageResource(R.drawable.ic_circle_selected_track);
                } else {
                    selectIv.setImageResource(R.drawable.ic_circle_unselected_track);
                }
                selectIv.setSelected(Intrinsics.areEqual(trackId, selectedTrackId));
            }
            if (holder != null) {
                // The label is url-mimeType when both are set, otherwise whichever one is
                // non-empty, otherwise the default string; for example url "a" with mime "b" reads
                // "a-b".
                holder.setText(R.id.tvTrackName, !TextUtils.isEmpty(item.url) ? !TextUtils.isEmpty(item.mimeType) ? item.url + '-' + item.mimeType : item.url : !TextUtils.isEmpty(item.mimeType) ? item.mimeType : mContext.getResources().getString(R.string.player_ui_default));
            }
        }
    }

    @Override
    public void _$_clearFindViewByIdCache() {
    }

    public AudioTrackDialogFragment() {
        // The session tag is read lazily from the arguments on first use, so setArguments must
        // come first; requireArguments throws otherwise, and a missing key gives the empty string.
        Function0<String> sessionTagInitializer = new Function0<String>() {
            @Override
            public String invoke() {
                return AudioTrackDialogFragment.this.requireArguments().getString("session_tag", "");
            }
        };
        this.sessionTag$delegate = LazyKt.lazy(sessionTagInitializer);
        // The presenter is fetched on first access using that session tag.
        Function0<VideoPlayerPresenter> presenterInitializer = new Function0<VideoPlayerPresenter>() {
            @Override
            public VideoPlayerPresenter invoke() {
                return VideoPlayerPresenter.getOrCreate(AudioTrackDialogFragment.this.getSessionTag());
            }
        };
        this.mPresenter$delegate = LazyKt.lazy(presenterInitializer);
    }

    public final String getSessionTag() {
        return this.sessionTag$delegate.getValue();
    }

    public final VideoPlayerPresenter getMPresenter() {
        Object value = this.mPresenter$delegate.getValue();
        Intrinsics.checkNotNullExpressionValue(value, "<get-mPresenter>(...)");
        return (VideoPlayerPresenter) value;
    }

    @Override
    public int getWidth() {
        // In portrait the dialog gets -1 for width and half the screen height; in landscape it
        // gets half the screen width and -1 for height.
        if (isPortrait()) {
            return -1;
        }
        return DensityUtils.getScreenWidth(getContext()) / 2;
    }

    @Override
    public int getHeight() {
        if (isPortrait()) {
            return SystemUiUtil.getScreenHeight(getContext()) / 2;
        }
        return -1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_video_track;
    }

    @Override
    public void initEvent() {
        super.initEvent();
        View root = getView();
        ((ImageView) (root == null ? null : root.findViewById(R.id.ivBack))).setOnClickListener(this);
        root = getView();
        ((TextView) (root == null ? null : root.findViewById(R.id.tvTitle))).setOnClickListener(this);
        root = getView();
        ((LongPressView) (root == null ? null : root.findViewById(R.id.pvPlus))).setOnActionListener(new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer action) {
                plusTime();
                if (action == 0 || action == 3) {
                    updateSyncDuration();
                }
                return Unit.INSTANCE;
            }
        });
        root = getView();
        ((LongPressView) (root == null ? null : root.findViewById(R.id.pvSub))).setOnActionListener(new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer action) {
                subTime();
                if (action == 0 || action == 3) {
                    updateSyncDuration();
                }
                return Unit.INSTANCE;
            }
        });
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The listener is set before the null check; when there is no video the dialog dismisses,
        // and onDismiss clears the listener again.
        getMPresenter().setTrackListener(this);
        PlayerUIEntity videoEntity = getMPresenter().getCurrentVideo();
        if (videoEntity == null) {
            dismiss();
            return;
        }
        // The video's audio offset in ms, shown as seconds. For example 2500 becomes 2.5.
        this.curOffsetTime = ((float) videoEntity.getAudioOffset()) / 1000.0f;
        List<TrackItem> audioTrackList = new ArrayList<>();
        // Row 0 is a made-up "none" item with id "-1", which matches the adapter's fallback
        // selection and the analytics check for position 0.
        TrackItem noneTrackItem = new TrackItem();
        noneTrackItem.id = "-1";
        noneTrackItem.url = requireContext().getString(R.string.palyer_ui_none_subtitle);
        Unit unit = Unit.INSTANCE;
        audioTrackList.add(noneTrackItem);
        TrackGroup2 trackInfoGroup = getMPresenter().getTrackInfo();
        // Without track info, only the none row is listed.
        List<TrackItem> extraItems = trackInfoGroup == null ? null : trackInfoGroup.extraItems;
        if (extraItems != null) {
            audioTrackList.addAll(extraItems);
        }
        View root = getView();
        ((RecyclerView) (root == null ? null : root.findViewById(R.id.video_track_list))).setLayoutManager(new LinearLayoutManager(getContext()));
        root = getView();
        RecyclerView trackListView = (RecyclerView) (root == null ? null : root.findViewById(R.id.video_track_list));
        AudioTrackAdapter adapter = new AudioTrackAdapter(audioTrackList);
        // The click handler gets the list built here, so each position indexes the same list the
        // adapter shows.
        adapter.setOnItemClickListener((quickAdapter, itemView, position) ->
                onTrackItemClick(AudioTrackDialogFragment.this, audioTrackList, quickAdapter, itemView, position));
        trackListView.setAdapter(adapter);
        updateTimeText();
    }

    private static final void onTrackItemClick(AudioTrackDialogFragment this$0, List audioTrackList, BaseQuickAdapter adapter, View view, int position) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(audioTrackList, "$audioTrackList");
        // The analytics state is "0" for row 0, "2" for any other row whose id is also "-1" and
        // "1" otherwise; count leaves out the none row, so three real tracks report "3".
        this$0.getMPresenter().selectAudioTrack((TrackItem) audioTrackList.get(position));
        PlayerAnalytics.getService("audiotrack_action").param("act", "chang_track")
                .param("count", String.valueOf(audioTrackList.size() - 1))
                .param("state", position == 0 ? "0" : Intrinsics.areEqual((Object) ((TrackItem) audioTrackList.get(position)).id, (Object) "-1") ? "2" : "1")
                .report();
    }

    @Override
    public void onClick(View v) {
        Integer viewId = v == null ? null : Integer.valueOf(v.getId());
        // Only ivBack and tvTitle dismiss; a null view or any other id does nothing. Allowing
        // state loss lets the dismiss run even after state has been saved.
        boolean isOtherView = (viewId == null || viewId.intValue() != R.id.ivBack) && (viewId == null || viewId.intValue() != R.id.tvTitle);
        if (!isOtherView) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        super.onDismiss(dialog);
        // Removing the listener stops the presenter calling onTracksChanged after the dialog is
        // gone.
        getMPresenter().clearTrackListener();
    }

    @Override
    public void onTracksChanged() {
        RecyclerView.Adapter adapter;
        View root = getView();
        // The view or adapter may be gone when tracks change, and then the refresh is skipped;
        // otherwise every row is rebound so the selection mark is redrawn.
        RecyclerView recyclerView = (RecyclerView) (root == null ? null : root.findViewById(R.id.video_track_list));
        if (recyclerView != null && (adapter = recyclerView.getAdapter()) != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public final void plusTime() {
        // Float steps are not exact, so updateTimeText rounds the sum back to one decimal.
        this.curOffsetTime += 0.1f;
        updateTimeText();
    }

    public final void subTime() {
        this.curOffsetTime -= 0.1f;
        updateTimeText();
    }

    public final void updateSyncDuration() {
        // Seconds reach the presenter as whole milliseconds by truncation, for example 2.5 s
        // becomes 2500.
        getMPresenter().setAudioOffset((long) (this.curOffsetTime * 1000.0f));
        PlayerAnalytics.getService("audiotrack_action").param("act", "sync_adjust").param("sync_duration", String.valueOf(this.curOffsetTime)).report();
    }

    private final void updateTimeText() {
        View root = getView();
        if ((root == null ? null : root.findViewById(R.id.tvSyncTime)) != null) {
            float offsetTime = this.curOffsetTime;
            // Rounding goes through the float's decimal string to one place with HALF_UP, so 2.46
            // becomes 2.5 and -0.25 becomes -0.3; it happens only when the label view exists.
            this.curOffsetTime = new BigDecimal(String.valueOf(offsetTime)).setScale(1, RoundingMode.HALF_UP).floatValue();
            root = getView();
            ((TextView) (root == null ? null : root.findViewById(R.id.tvSyncTime))).setText(this.curOffsetTime + "s");
        }
    }

    public static final class Factory {
        public Factory() {
        }

        public /* synthetic */ Factory(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        /**
         * Stores the tag under "session_tag", the key the lazy initializer reads.
         */
        public final AudioTrackDialogFragment create(String sessionTag) {
            Intrinsics.checkNotNullParameter(sessionTag, "sessionTag");
            AudioTrackDialogFragment f = new AudioTrackDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("session_tag", sessionTag);
            Unit unit = Unit.INSTANCE;
            f.setArguments(bundle);
            return f;
        }
    }

    /**
     * Static entry point that forwards to Factory.create.
     */
    public static final AudioTrackDialogFragment newInstance(String sessionTag) {
        return Companion.create(sessionTag);
    }
}
