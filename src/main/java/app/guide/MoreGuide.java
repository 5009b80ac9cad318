/*
 * Sets up a bubble guide anchored to the view with id video_More. It supplies the anchor, drawable
 * and text resources, and places the bubble just below the anchor, with the horizontal position
 * chosen by layout direction. When the bubble is shown it logs a "more" page event. Clearing the
 * touch listener also removes the hand animation view.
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
import com.raldebex.pl.ui.ui.SVGAnimationView;

import app.util2.DensityUtils;

public final class MoreGuide extends BaseBubbleGuide {
    public MoreGuide(@NonNull String tag, boolean attachToPlayer) {
        super(tag, attachToPlayer);
    }

    @IdRes
    @Override
    public int getAnchorId() {
        return R.id.video_More;
    }

    @DrawableRes
    @Override
    public int getBubbleDrawableRes() {
        return R.drawable.player_ui_bubble_top;
    }

    @StringRes
    @Override
    public int getBubbleTextRes() {
        return R.string.player_ui_bubble_more;
    }

    @Override
    public void positionBubble(
            @NonNull View anchorView,
            @NonNull ViewGroup rootView,
            @NonNull FrameLayout bubbleView
    ) {
        // Anchor bounds are taken relative to rootView, so the translations below are in the
        // root's coordinate space.
        Rect anchorBounds = getRelativeRect(anchorView, rootView);

        int left;
        // The bubble's top edge sits on the anchor's bottom edge, which places it directly under
        // the anchor.
        final int top = anchorBounds.bottom;

        if (UiExtKt.isRtl(anchorView.getContext())) {
            // Example: anchor left 100, density 3 and offset 10 give left = 100
            // - 3 + 10 = 107.
            left = anchorBounds.left - DensityUtils.getDensity(anchorView.getContext()) + getDimenPixelOffset(R.dimen.qb_px_10);
        } else {
            // In left-to-right layouts the bubble's right edge lines up with the anchor's right
            // edge, pulled in by the root's left padding and the offset. For example, anchor right
            // 500, measured width 200, padding 0 and offset 10 give left = 290. The bubble must
            // already be measured, since an unmeasured view reports width 0.
            left = anchorBounds.right - bubbleView.getMeasuredWidth() - rootView.getPaddingLeft() - getDimenPixelOffset(R.dimen.qb_px_10);
        }

        // Position is applied as translation, so the bubble's layout params stay untouched.
        bubbleView.setTranslationX(left);
        bubbleView.setTranslationY(top);
    }

    @Override
    public void onBubbleShown() {
        super.onBubbleShown();
        ParamsLiveDataWrapper
                .getParams("new_user_guide")
                .put("from", getFromSource())
                .put("page", "more")
                .send(AdSwitchConfig.getNewUserGuidePercent());
    }


    @Override
    public int getCount() {
        return 8;
    }

    @Override
    public void clearTouchListener(@NonNull ViewGroup contentView) {
        super.clearTouchListener(contentView);
        // The hand view may already be gone. findViewById then returns null, and the check skips
        // the removal.
        SVGAnimationView svgAnimationView = contentView.findViewById(R.id.player_ui_guide_hand_bg);
        if (svgAnimationView != null) {
            contentView.removeView(svgAnimationView);
        }
    }

}
