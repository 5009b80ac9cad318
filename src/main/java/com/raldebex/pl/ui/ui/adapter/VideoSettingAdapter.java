/*
 * Lays out player setting tiles, each an icon above a title, and chooses the icon and text for the
 * loop, favorite, audio track and timer tiles from adapter state and the sleep timer. The kind of
 * each tile is found by comparing its display title with localized string resources, so only tiles
 * whose display text equals one of those strings get special handling. The loop mode and favorite
 * flag are plain fields set from outside, and they take effect only when rows are rebound, since
 * the setters do not notify the adapter.
 */
package com.raldebex.pl.ui.ui.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import app.media.utils.TimeFormat;
import app.sleep.SleepHelper;
import app.audioplayer.DrawableFactory;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.raldebex.app.R;
import com.raldebex.pl.base.widget.TipImageView;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class VideoSettingAdapter extends BaseQuickAdapter<VideoSettingAdapter.VideoSettingItem, VideoSettingAdapter.Holder> {
    private boolean isFavorite;
    private int loopMode;
    private int currentPlayerType;

    public VideoSettingAdapter(List<VideoSettingItem> datas) {
        super(R.layout.item_video_setting, datas);
        Intrinsics.checkNotNullParameter(datas, "datas");

        // Starting state: loop mode 1 shows the no-loop icon, and the player type starts at 1004.
        // currentPlayerType is only stored and returned here and is never read in convert.
        this.loopMode = 1;
        this.currentPlayerType = 1004;
    }
    @Override
    public void convert(Holder helper, VideoSettingItem item) {
        Intrinsics.checkNotNullParameter(helper, "helper");
        Intrinsics.checkNotNullParameter(item, "item");
        helper.setText(R.id.tv, item.getTitle());
        // The tip is cleared on each bind, so a reused row starts without one.
        TipImageView iv = helper.getView(R.id.iv);
        iv.setNeedTip(false);
        // Matching uses the subtitle when one is set and the title otherwise, while the text first
        // written to R.id.tv is always the title.
        String itemTitle = item.getDisplayTitle();
        if (Intrinsics.areEqual(itemTitle, mContext.getString(R.string.video_setting_loop))) {//loop mode
            // Modes 1, 2 and 3 map to the none, order-list and shuffle icons; any other value,
            // such as 0 or 4, shows the single-loop icon.
            switch (getLoopMode()) {
                case 1:
                    helper.setImageResource(R.id.iv, R.drawable.video_ic_loop_none);
                    break;
                case 2:
                    helper.setImageResource(R.id.iv, R.drawable.video_ic_loop_order_list);
                    break;
                case 3:
                    helper.setImageResource(R.id.iv, R.drawable.video_ic_loop_shuffle);
                    break;
                default:
                    helper.setImageResource(R.id.iv, R.drawable.video_ic_loop_single);
                    break;
            }
            // The loop, favorite and default branches reset alpha to 1; the audio track and timer
            // branches leave whatever alpha the reused view last had.
            helper.itemView.setAlpha(1f);
        } else if (Intrinsics.areEqual(itemTitle, mContext.getString(R.string.video_setting_favorite))) {//favorite
            helper.setImageResource(R.id.iv, isFavorite() ? R.drawable.video_ic_movie_collection : R.drawable.video_ic_movie_uncollection);
            helper.itemView.setAlpha(1f);
        } else if (Intrinsics.areEqual(itemTitle, mContext.getString(R.string.video_setting_audio_track))) {//Audio track
            helper.setImageResource(R.id.iv, item.getIconRes());
        } else if (Intrinsics.areEqual(itemTitle, mContext.getString(R.string.video_setting_timer))) {//timer
            // While a sleep timer runs, the title becomes the end-of-video label when SleepHelper
            // reports track-end mode, and otherwise the remaining time formatted as a duration.
            // With no timer running, it shows the plain timer label.
            if (SleepHelper.isSleeping()) {
                if (SleepHelper.isTrackEnd()) {
                    helper.setText(R.id.tv, R.string.end_of_video);
                } else {
                    helper.setText(R.id.tv, TimeFormat.formatDuration(SleepHelper.INSTANCE.getTrackRemaining()));
                }
            } else {
                helper.setText(R.id.tv, R.string.video_setting_timer);
            }
            // White text is forced on this tile only, on every bind.
            helper.setTextColor(R.id.tv,mContext.getResources().getColor(R.color.white));
            helper.setImageResource(R.id.iv, item.getIconRes());
            return;
        } else {
            helper.setImageResource(R.id.iv, item.getIconRes());
            helper.itemView.setAlpha(1f);
        }
    }

    public final int getCurrentPlayerType() {
        return this.currentPlayerType;
    }

    public final int getLoopMode() {
        return this.loopMode;
    }

    public final boolean isFavorite() {
        return this.isFavorite;
    }

    public final void setCurrentPlayerType(int value) {
        this.currentPlayerType = value;
    }

    public final void setFavorite(boolean value) {
        this.isFavorite = value;
    }

    public final void setLoopMode(int loopMode) {
        this.loopMode = loopMode;
    }

    /**
     * The base adapter creates one per row; the translucent white oval behind the icon is set
     * once, when the holder is created, rather than on each bind.
     */
    public static final class Holder extends BaseViewHolder {
        public Holder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");

            View ivBg = itemView.findViewById(R.id.iv);
            ivBg.setBackground(DrawableFactory.instance.createOvalDrawable(Color.parseColor("#22FFFFFF")));
        }
    }

    /**
     * Plain data for one tile; subtitle starts empty and, once set, replaces title as the text
     * matched in convert.
     */
    public final static class VideoSettingItem {
        public int iconRes;
        public String title;
        public String subtitle;

        public VideoSettingItem() {
            // Mask 3 sets both bits 1 and 2, so both arguments take their defaults: icon 0 and an
            // empty title.
            this(0, null, 3, null);
        }

        public VideoSettingItem(int iconRes, String title) {
            Intrinsics.checkNotNullParameter(title, "title");

            this.iconRes = iconRes;
            this.title = title;
            this.subtitle = "";
        }

        // Substitutes defaults for the arguments flagged in mask.
        public VideoSettingItem(int iconRes, String title, int mask, DefaultConstructorMarker marker) {
            // Example: mask 2 keeps the given iconRes and replaces title with an empty string.
            this((mask & 1) != 0 ? 0 : iconRes, (mask & 2) != 0 ? "" : title);
        }

        public final int getIconRes() {
            return this.iconRes;
        }

        public final String getTitle() {
            return this.title;
        }

        /**
         * TextUtils.isEmpty treats null and an empty string alike, so a null subtitle also falls
         * back to the title.
         */
        public final String getDisplayTitle() {
            return TextUtils.isEmpty(this.subtitle) ? this.title : this.subtitle;
        }

    }
}
