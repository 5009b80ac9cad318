/*
 * Sets up a bubble guide anchored to the view with id rate_video. It supplies the anchor, drawable
 * and text resources, and places the bubble above the anchor with its horizontal position chosen
 * by layout direction. When the bubble is shown it logs a "speed" page event.
 */
package app.guide;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import analytics.ParamsLiveDataWrapper;

import app.audioplayer.UiExtKt;
import app.player3.AdSwitchConfig;

import com.raldebex.app.R;

import app.util2.DensityUtils;

public final class SpeedGuide extends BaseBubbleGuide {
    public SpeedGuide(@NonNull String tag, boolean attachToPlayer) {
        super(tag, attachToPlayer);
    }

    @IdRes
    @Override
    public int getAnchorId() {
        return R.id.rate_video;
    }

    @DrawableRes
    @Override
    public int getBubbleDrawableRes() {
        return R.drawable.player_ui_bubble_bottom;
    }

    @StringRes
    @Override
    public int getBubbleTextRes() {
        return R.string.player_ui_bubble_speed;
    }

    @Override
    public void positionBubble(
            @NonNull View anchorView,
            @NonNull ViewGroup rootView,
            @NonNull FrameLayout bubbleView
    ) {
        // Bounds are relative to rootView, matching the space the translations below are applied
        // in.
        Rect anchorBounds = getRelativeRect(anchorView, rootView);
        int left;
        // The bubble's bottom edge lands on the anchor's top edge and is then shifted down by the
        // offset. For example, anchor top 400, measured height 120 and offset 8 give top = 288.
        int top = anchorBounds.top - bubbleView.getMeasuredHeight() + getDimenPixelOffset(R.dimen.qb_px_8);

        if (UiExtKt.isRtl(anchorView.getContext())){
            // Example: anchor left 100, density 3 and offset 10 give left = 107.
            left = anchorBounds.left - DensityUtils.getDensity(anchorView.getContext()) + getDimenPixelOffset(R.dimen.qb_px_10);
        } else {
            // In left-to-right layouts the bubble's right edge follows the anchor's right edge,
            // minus the root's left padding and the offset. For example, anchor right 600, width
            // 240, padding 16 and offset 10 give left = 334.
            left = anchorBounds.right - bubbleView.getMeasuredWidth() - rootView.getPaddingLeft() - getDimenPixelOffset(R.dimen.qb_px_10);
        }

        // Both values rely on the bubble already being measured, since an unmeasured view reports
        // width and height 0.
        bubbleView.setTranslationX(left);
        bubbleView.setTranslationY(top);
    }

    @Override
    public void onBubbleShown() {
        super.onBubbleShown();
        ParamsLiveDataWrapper
                .getParams("new_user_guide")
                .put("from", getFromSource())
                .put("page", "speed")
                .send(AdSwitchConfig.getNewUserGuidePercent());
    }

    @Override
    public int getCount() {
        // Returns a constant count of 5 for this guide.
        return 5;
    }

}
