/*
 * One day cell of a sign-in grid. The constructor reads day text, reward text and a status image
 * from XML attributes. onFinishInflate inflates the child layout and copies those values into it.
 * markSigned and highlight then change the children's enabled, selected and visibility state, so
 * they need inflation to have finished first.
 */
package com.raldebex.player.turntable.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.raldebex.app.R;

public final class SignInItemView extends FrameLayout {

    /**
     * These values are read in the constructor and applied only in onFinishInflate, so changing
     * them afterwards does not update the children.
     */
    public String dayText;
    public String rewardText;
    public int statusResId;

    public SignInItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SignInItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[]{R.attr.dayText, R.attr.rewardText, R.attr.status});
        // A missing attribute becomes an empty string instead of null.
        dayText = typedArray.getString(0) == null ? "" : typedArray.getString(0);
        rewardText = typedArray.getString(1) == null ? "" : typedArray.getString(1);

        // With no status attribute, the coin-less drawable is used as the default.
        statusResId = typedArray.getResourceId(2, R.drawable.ic_coins_less);
        // The array is recycled only after all three reads, since it must not be read once
        // recycled.
        typedArray.recycle();
    }

    /**
     * This needs the children added in onFinishInflate; before that, findViewById returns null and
     * these calls throw.
     */
    public void markSigned() {
        findViewById(R.id.day_text).setEnabled(false);
        findViewById(R.id.layout_content).setEnabled(false);
        ((AppCompatImageView) findViewById(R.id.img_reward_status)).setImageResource(R.drawable.ic_sign_in_done);
        findViewById(R.id.reward_text).setVisibility(GONE);
    }

    public void highlight() {
        findViewById(R.id.day_text).setSelected(true);
        findViewById(R.id.layout_content).setSelected(true);
        findViewById(R.id.reward_text).setSelected(true);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Children are added here rather than in the constructor, so they exist only once XML
        // inflation completes.
        inflate(getContext(), R.layout.layout_dialog_sign_in_item, this);
        ((TextView) findViewById(R.id.day_text)).setText(dayText);
        ((TextView) findViewById(R.id.reward_text)).setText(rewardText);
        ((AppCompatImageView) findViewById(R.id.img_reward_status)).setImageResource(statusResId);
    }
}
