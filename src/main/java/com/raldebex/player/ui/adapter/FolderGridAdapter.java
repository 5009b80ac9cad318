/*
 * Binds UIFolder items into one of two layouts picked by each item's type: type 1 is a grid cell
 * with a shortened name, a localized count and an optional icon, and type 2 is a list row with a
 * count and a badge that adds up the new videos. The constructor registers both layouts and works
 * out a cover height from the screen width, which callers can read or replace. Items with an extra
 * value hide their count and, like external-SD folders, get a small trailing drawable. The
 * setVideoInfo helpers fill a container's cover, collection mark and duration, choosing the
 * detailed or simple form from an asynchronous callback.
 */
package com.raldebex.player.ui.adapter;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.compose.runtime.internal.StabilityInferred;

import app.ads.ImageLoadUtil;

import kotlin.Unit;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.raldebex.app.R;
import com.raldebex.md.database.entity.video.VideoFolderInfo;
import com.raldebex.md.database.entity.video.VideoInfo;
import com.raldebex.player.IsOnApplication;
import com.raldebex.player.bean.ui.UIFolder;

import app.log.PLog;

import app.media.utils.TimeFormat;
import app.media.utils.VideoInfoKt;

import java.util.List;

import app.navigation.FolderIconResolver;
import app.navigation.UIVideoHelper;

@StabilityInferred(parameters = 0)
public class FolderGridAdapter extends BaseMultiItemQuickAdapter<UIFolder, BaseViewHolder> {
    /**
     * Fixed at 4 in the constructor and used only to split the usable width into equal cover
     * cells.
     */
    private final int spanCount;
    /**
     * Computed once in the constructor; after that it changes only through setCoverHeight.
     */
    private int coverHeight;

    public FolderGridAdapter(List<UIFolder> data) {
        super(data);
        spanCount = 4;
        // The keys given to addItemType must match the values returned by UIFolder.getItemType and
        // the cases in convert, or a row gets the wrong layout.
        addItemType(1, R.layout.adapter_grid_folder);
        addItemType(2, R.layout.adapter_list_folder);
        // Reads the resources from the application instance, so the constructor needs no Context
        // argument.
        Resources resources = IsOnApplication.Companion.getInstance().getResources();
        int screenWidth = resources.getDisplayMetrics().widthPixels;
        int margin = resources.getDimensionPixelOffset(R.dimen.qb_px_48);
        // Integer division per cell: with a 1080 px wide screen and a 48 px margin, (1080 - 48) /
        // 4 = 258 px.
        coverHeight = (screenWidth - margin) / spanCount;
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void setTextDrawablesRight(UIFolder item, TextView textView) {
        // A trailing icon is shown only for items with an extra value or on external SD; all other
        // items get their drawables cleared in the else branch, because recycled views would
        // otherwise keep the icon from an earlier row.
        if (item.getExtra() != null || item.isExternalSD()) {
            Resources resources = IsOnApplication.Companion.getInstance().getResources();
            Drawable drawable;
            // An extra value or an expanded item gets the USB icon, and an external-SD item that
            // is not expanded gets the SD icon.
            if (item.getExtra() != null || item.isExpanded()) {
                drawable = resources.getDrawable(R.drawable.icon_usb);
            } else {
                drawable = resources.getDrawable(R.drawable.icon_ext_sd);
            }
            // setCompoundDrawables draws using the drawable's own bounds, so without this 10dp
            // square the icon would have no size.
            drawable.setBounds(0, 0,
                    resources.getDimensionPixelOffset(R.dimen.dimen_10dp),
                    resources.getDimensionPixelOffset(R.dimen.dimen_10dp));
            textView.setCompoundDrawables(null, null, drawable, null);
        } else {
            textView.setCompoundDrawables(null, null, null, null);
        }
    }

    @Override
    public void convert(BaseViewHolder helper, UIFolder item) {
        // Only types 1 and 2 are bound; any other type value leaves the holder as it was.
        switch (item.getItemType()) {
            case 1:
                // A null name counts as length 0. Names longer than 8 characters are cut:
                // "Downloads_2" (11 characters) becomes "Download...".
                int length = item.getName() == null ? 0 : item.getName().length();
                String name = length > 8 ? (item.getName().substring(0, 8) + "...") : item.getName();
                helper.setText(R.id.tvName, name);
                String countText = String.valueOf(item.getCount());
                helper.setText(R.id.tvVideoCount, countText + " " + IsOnApplication.Companion.getInstance().getString(R.string.videos));
                // A resolved id of 0 means there is no icon resource, so the icon view is hidden
                // and keeps no stale image.
                if (FolderIconResolver.resolveIcon(IsOnApplication.Companion.getInstance(), item.getIcon()) != 0) {
                    helper.setImageResource(R.id.ivIcon, FolderIconResolver.resolveIcon(IsOnApplication.Companion.getInstance(), item.getIcon()));
                    helper.setVisible(R.id.ivIcon, true);
                } else {
                    helper.setVisible(R.id.ivIcon, false);
                }
                TextView tvName = helper.getView(R.id.tvName);
                // Visibility is set in both branches so that a recycled cell shows the count again
                // for items without an extra value.
                if (item.getExtra() != null) {
                    helper.setVisible(R.id.tvVideoCount, false);
                } else {
                    helper.setVisible(R.id.tvVideoCount, true);
                }
                setTextDrawablesRight(item, tvName);
                break;
            case 2:
                helper.setText(R.id.tvName, item.getName());
                // A drive's row has no count (its tvNum is hidden below).
                helper.setText(R.id.tvNum, item.getCount() + " videos");
                // Adds up the new counts of every folder in the group; an empty folder list gives
                // 0, which hides the badge.
                int newCount = 0;
                for (VideoFolderInfo folderInfo : item.getFolderInfos()) {
                    newCount += folderInfo.getNewCount();
                }
                if (newCount > 0) {
                    // The badge is capped at two digits: 7 shows "7", and 150 shows "99+".
                    helper.setText(R.id.tvNewNum, (newCount > 99) ? "99+" : String.valueOf(newCount));
                    helper.setVisible(R.id.tvNewNum, true);
                } else {
                    helper.setVisible(R.id.tvNewNum, false);
                }

                if (item.getExtra() != null) {
                    helper.setVisible(R.id.tvNum, false);
                } else {
                    helper.setVisible(R.id.tvNum, true);
                }
                break;
        }
    }

    public final int getCoverHeight() {
        return this.coverHeight;
    }

    public final void setCoverHeight(int i) {
        this.coverHeight = i;
    }

    /**
     * Starts the cover image load, then lets UIVideoHelper decide asynchronously whether this
     * container gets the detailed or the simple form.
     */
    private void setVideoInfo(ViewGroup container, VideoInfo videoInfo) {
        PLog.d("FolderGridAdapter", "setVideoInfo " + videoInfo.getPath() + " container visible:"
                + (container.getVisibility() == View.VISIBLE));
        ImageLoadUtil.INSTANCE.loadIfNotDestroyed(videoInfo, (ImageView) container.findViewById(R.id.ivCover));

        UIVideoHelper.asynVideoDetail(videoInfo, container, isDetails -> {
            if (isDetails) {
                setVideoInfoDetail(container, videoInfo);
            } else {
                setVideoInfoSimple(container, videoInfo);
            }
            // The callback is a Kotlin function that returns Unit, so the lambda has to return
            // Unit.INSTANCE.
            return Unit.INSTANCE;
        });
    }

    /**
     * Shows a cover with an overflow label: a moreCount of 3 shows "+3".
     */
    @SuppressLint("SetTextI18n")
    private void setVideoMore(ViewGroup container, VideoInfo videoInfo, int moreCount) {
        ImageView imageView = container.findViewById(R.id.ivCover);
        ImageLoadUtil.INSTANCE.loadIfNotDestroyed(videoInfo, imageView);
        TextView textView = container.findViewById(R.id.tvCount);
        textView.setText("+" + moreCount);
    }

    /**
     * Each view is null-checked, so containers whose layout lacks tvTime or ivCollect still bind.
     * The collection mark follows the video's collection state.
     */
    public final void setVideoInfoDetail(ViewGroup container, VideoInfo videoInfo) {
        ImageView ivCollect = container.findViewById(R.id.ivCollect);
        TextView tvTime = container.findViewById(R.id.tvTime);

        if (tvTime != null) {
            tvTime.setVisibility(View.VISIBLE);
        }
        if (ivCollect != null) {
            ivCollect.setVisibility(VideoInfoKt.getIsInCollection(videoInfo) ? View.VISIBLE : View.GONE);
        }
        String duration = TimeFormat.formatDuration(videoInfo.getDurationTime());
        // Falls back to "00:00" whenever the formatter gives no text.
        if (TextUtils.isEmpty(duration)) {
            duration = "00:00";
        }
        if (duration == null) {
            duration = "00:00";
        }
        if (tvTime != null) {
            tvTime.setText(duration);
        }
    }

    /**
     * The simple form hides the duration and keeps only the collection mark.
     */
    public final void setVideoInfoSimple(ViewGroup container, VideoInfo videoInfo) {
        ImageView ivCollect = container.findViewById(R.id.ivCollect);
        TextView tvTime = container.findViewById(R.id.tvTime);

        if (ivCollect != null) {
            ivCollect.setVisibility(VideoInfoKt.getIsInCollection(videoInfo) ? View.VISIBLE : View.GONE);
        }
        if (tvTime != null) {
            tvTime.setVisibility(View.GONE);
        }
    }
}
