/*
 * View holder for a redeem product row that caches the description and redeem button views and
 * switches the row and button between clickable and disabled looks.
 */
package com.raldebex.player.turntable.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.compose.runtime.internal.StabilityInferred;

import com.chad.library.adapter.base.BaseViewHolder;
import com.raldebex.app.R;

import kotlin.jvm.internal.Intrinsics;

@StabilityInferred(parameters = 0)
public final class RedeemProductVH extends BaseViewHolder {
    public static final int $stable = 8;
    private final TextView tvDes;
    private final TextView btnRedeem;

    public final TextView getTvDes() {
        return this.tvDes;
    }

    /**
     * false stops clicks on both the row and the button and gives the button bg_not_enable. true
     * restores clicks and bg_turntable_button.
     */
    public final void setClickable(boolean enable) {
        this.itemView.setClickable(enable);
        this.btnRedeem.setClickable(enable);
        this.btnRedeem.setBackgroundResource(enable ? R.drawable.bg_turntable_button : R.drawable.bg_not_enable);
    }

    /**
     * The layout must contain both product_describe and btn_redeem. A missing one makes the
     * not-null check throw here.
     */
    public RedeemProductVH(View itemView) {
        super(itemView);
        View describeView = itemView.findViewById(R.id.product_describe);
        Intrinsics.checkNotNullExpressionValue(describeView, "itemView.findViewById(R.id.product_describe)");
        this.tvDes = (TextView) describeView;
        View redeemView = itemView.findViewById(R.id.btn_redeem);
        Intrinsics.checkNotNullExpressionValue(redeemView, "itemView.findViewById(R.id.btn_redeem)");
        this.btnRedeem = (TextView) redeemView;
    }
}
