package app.guide;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.audioplayer.UiExtKt;

import com.raldebex.app.R;

/**
 * Bubble step anchored to the audio panel's back-to-video button; count 4, which the controller
 * advances past when that button is tapped.
 */
public final class BackToVideoBubble extends BaseBubbleGuide {

    public BackToVideoBubble(String tag, boolean isTracked) {
        super(tag, isTracked);
    }

    @Override
    public int getAnchorId() {
        return R.id.tvBackToVideo;
    }

    @Override
    public int getBubbleDrawableRes() {
        return R.drawable.player_ui_bubble_bottom;
    }

    @Override
    public int getBubbleTextRes() {
        return R.string.player_ui_bubble_back_video;
    }

    @Override
    public int getCount() {
        return 4;
    }

    @Override
    public void positionBubble(View targetView, ViewGroup contentView, FrameLayout bubbleContainer) {
        Rect rect = getRelativeRect(targetView, contentView);
        // Above the anchor, overlapping it by qb_px_8; its start edge lines up with the anchor's.
        int offsetX = UiExtKt.isRtl(targetView.getContext())
                ? rect.right - bubbleContainer.getMeasuredWidth()
                : rect.left - contentView.getPaddingLeft();
        int offsetY = rect.top - bubbleContainer.getMeasuredHeight() + getDimenPixelOffset(R.dimen.qb_px_8);
        bubbleContainer.setTranslationX(offsetX);
        bubbleContainer.setTranslationY(offsetY);
    }
}
