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

/**
 * Bubble step anchored to the music button, shown after the float-screen step. Tapping the button
 * switches to audio mode and advances to BackToVideoBubble.
 */
public final class MusicBubble extends BaseBubbleGuide {
    public MusicBubble(@NonNull String tag, boolean attachToPlayer) {
        super(tag, attachToPlayer);
    }

    @IdRes
    @Override
    public int getAnchorId() {
        return R.id.music;
    }

    @DrawableRes
    @Override
    public int getBubbleDrawableRes() {
        return R.drawable.player_ui_bubble_bottom;
    }

    @StringRes
    @Override
    public int getBubbleTextRes() {
        return R.string.player_ui_bubble_music;
    }

    @Override
    public void positionBubble(@NonNull View anchorView, @NonNull ViewGroup rootView, @NonNull FrameLayout bubbleView) {
        Rect anchorBounds = getRelativeRect(anchorView, rootView);
        // Above the anchor, overlapping it by qb_px_8, with the bubble's end edge on the anchor's.
        int top = anchorBounds.top - bubbleView.getMeasuredHeight() + getDimenPixelOffset(R.dimen.qb_px_8);
        int left;
        if (UiExtKt.isRtl(anchorView.getContext())) {
            left = anchorBounds.left;
        } else {
            left = anchorBounds.right - bubbleView.getMeasuredWidth() - rootView.getPaddingLeft();
        }
        bubbleView.setTranslationX(left);
        bubbleView.setTranslationY(top);
    }

    @Override
    public void onBubbleShown() {
        super.onBubbleShown();
        ParamsLiveDataWrapper
                .getParams("new_user_guide")
                .put("from", getFromSource())
                .put("page", "music")
                .send(AdSwitchConfig.getNewUserGuidePercent());
    }

    @Override
    public int getCount() {
        return 3;
    }
}
