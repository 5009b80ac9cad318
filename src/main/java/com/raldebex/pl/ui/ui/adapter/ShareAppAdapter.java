/*
 * Shows application entries as share targets. Each row gets a ripple background and the app's
 * icon, loaded through the package manager from the base adapter's mContext. An entry that carries
 * no icon resource shows a bundled "more" image instead.
 */
package com.raldebex.pl.ui.ui.adapter;

import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.raldebex.app.R;

import app.util2.DensityUtils;
import app.audioplayer.DrawableFactory;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ShareAppAdapter extends BaseQuickAdapter<ApplicationInfo, BaseViewHolder> {
    public ShareAppAdapter(List<ApplicationInfo> list) {
        super(R.layout.player_item_share_app, list);
        Intrinsics.checkNotNullParameter(list, "list");
    }

    @Override
    public void convert(BaseViewHolder helper, ApplicationInfo item) {
        // A null item throws here before anything is drawn, while a null helper only skips the
        // drawing below.
        Intrinsics.checkNotNullParameter(item, "item");
        if (helper != null) {
            ImageView ivBg = helper.getView(R.id.ivBg);
            // The first argument is 4 dp converted to pixels for the screen's density, and the
            // color is a translucent white; the other arguments are passed as given.
            ivBg.setBackground(DrawableFactory.createRippleDefaults(DensityUtils.dpToPx(4), Color.parseColor("#4AFFFFFF"),
                    0, 0, 0, 28, null));
            ImageView ivAppicon = helper.getView(R.id.ivAppIcon);
            // An icon id of 0 means the ApplicationInfo has no icon resource, so that entry falls
            // back to the share-more drawable.
            if (item.icon != 0) {
                ivAppicon.setImageDrawable(item.loadIcon(mContext.getPackageManager()));
            } else {
                ivAppicon.setImageResource(R.drawable.video_ic_share_app_more);
            }

        }
    }

}
