/*
 * Drives a seven-day sign-in strip whose reward views and day labels are collected by position in
 * onFinishInflate, which must run before the other methods. setSignIndex marks the days before
 * index as signed. For the current day it either makes the day signable, by moving an SVGA
 * animation over its icon and attaching a debounced click, or shows it as already done.
 * signWithAnimator fades the day's icon out, switches it to the signed look and fades it back in.
 * It then hands that day's amount from a fixed reward table to the caller.
 */
package com.raldebex.player.turntable.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;

import com.raldebex.app.R;

import app.download2.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class SignInLayout extends ConstraintLayout {

    public SignInLayout(@NonNull Context context) {
        this(context, null);
    }

    public SignInLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SignInLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Reward amounts per day, indexed the same way as rewards and dayViews; for example, index 3
     * gives 80.
     */
    private final ArrayList<Integer> signReward = CollectionsKt.arrayListOf(50, 100, 150, 80, 100, 150, 200);
    private List<? extends TextView> dayViews;
    private List<? extends View> rewards;

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        rewards = CollectionsKt.listOf(
                (TextView) findViewById(R.id.reward_1),
                (TextView) findViewById(R.id.reward_2),
                (TextView) findViewById(R.id.reward_3),
                (TextView) findViewById(R.id.reward_4),
                (TextView) findViewById(R.id.reward_5),
                (TextView) findViewById(R.id.reward_6),
                (TextView) findViewById(R.id.reward_7)
        );

        dayViews = CollectionsKt.listOf(
                (TextView) findViewById(R.id.day_1),
                (TextView) findViewById(R.id.day_2),
                (TextView) findViewById(R.id.day_3),
                (TextView) findViewById(R.id.day_4),
                (TextView) findViewById(R.id.day_5),
                (TextView) findViewById(R.id.day_6),
                (TextView) findViewById(R.id.day_7)
        );
    }

    /**
     * index is zero-based and must be 0 to 6, because rewards.get(index) runs in both branches.
     * status true means the current day is already signed.
     */
    public void setSignIndex(int index, boolean status, Function0<Unit> clickSign) {
        if (index > 0) {
            // For index 3, days 0, 1 and 2 are shown as signed.
            for (int i = 0; i < index; i++) {
                setSigned(rewards.get(i), dayViews.get(i));
            }
        }
        if (!status) {
            setSigning(rewards.get(index), dayViews.get(index));
            // A debounced listener is used instead of a plain one to guard against repeated taps.
            ViewUtils.setDebouncedClickListener(findViewById(R.id.sign_animator), view -> clickSign.invoke());
        } else {
            // When the day is already signed, the animation stops accepting taps and stops
            // playing. The day's icon gets the status selector background, and its label returns
            // to normal weight and unselected.
            findViewById(R.id.sign_animator).setOnClickListener(null);
            ((com.raldebex.pl.ui.ui.SVGAnimationView) findViewById(R.id.sign_animator)).setFinished(true);
            rewards.get(index).setBackgroundResource(R.drawable.ic_sign_status_selector);
            TextView dayView = dayViews.get(index);
            dayView.setSelected(false);
            dayView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

    public void signWithAnimator(int index, Function1<? super Integer, Unit> signFinish) {
        // getOrNull turns an out-of-range index into a silent no-op instead of an exception.
        View icon = CollectionsKt.getOrNull(rewards, index);
        TextView dayView = CollectionsKt.getOrNull(dayViews, index);
        Integer reward = CollectionsKt.getOrNull(signReward, index);
        if (icon != null && dayView != null && reward != null) {
            ((com.raldebex.pl.ui.ui.SVGAnimationView) findViewById(R.id.sign_animator)).stopAnimation();
            findViewById(R.id.sign_animator).setEnabled(false);
            // The first phase is a 150 ms fade-out and shrink to 80 percent, and the update
            // listener copies the icon's alpha onto the day label and the animator view.
            ViewCompat.animate(icon).alpha(0).scaleX(0.8f).scaleY(0.8f).setDuration(150).setUpdateListener(animator -> {
                dayView.setAlpha(animator.getAlpha());
                findViewById(R.id.sign_animator).setAlpha(animator.getAlpha());
            }).withEndAction(() -> {
                // The background swap and signed state are applied only once the icon is
                // invisible, so the change is not seen mid-fade.
                icon.setBackgroundResource(R.drawable.ic_sign_status_selector);
                setSigned(icon, dayView);
                // The second phase restores full size and alpha over 300 ms. Only when it ends
                // does signFinish receive the reward, for example 150 for index 2.
                ViewCompat.animate(icon).alpha(1).scaleX(1f).scaleY(1f).setDuration(300).setUpdateListener(animator -> dayView.setAlpha(animator.getAlpha())).withEndAction(() -> {
                    signFinish.invoke(reward);
                }).start();
            }).start();
        }
    }


    /**
     * A disabled icon and a left drawable replacing the day text are what mark a day as signed.
     */
    private void setSigned(View icon, TextView dayView) {
        icon.setEnabled(false);
        dayView.setText("");
        dayView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_turntable_finish, 0, 0, 0);
    }

    private void setSigning(View icon, TextView dayView) {
        // The current day's icon loses its background, and its label turns bold and selected.
        icon.setBackground(null);
        dayView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        dayView.setSelected(true);
        // Positioning is posted so that layout has given both views their on-screen bounds.
        post(() -> {
            // Resetting the translation first makes bRect the animator's untranslated position, so
            // the offset is not added twice.
            findViewById(R.id.sign_animator).setTranslationX(0);
            Rect aRect = new Rect();
            Rect bRect = new Rect();
            icon.getGlobalVisibleRect(aRect);
            findViewById(R.id.sign_animator).getGlobalVisibleRect(bRect);
            // An icon that is not yet visible has an empty rect; the animator then stays at zero
            // offset and nothing plays.
            if (aRect.isEmpty()) return;
            // Center the animation horizontally over the icon
            float translationX = ((aRect.left - bRect.left) + (aRect.right - bRect.right)) / 2.0f;
            // For example, an icon spanning 100 to 160 and an animator spanning 40 to 120 give (60
            // + 40) / 2 = 50, which moves the animator's center from 80 to 130, the icon's center.
            findViewById(R.id.sign_animator).setTranslationX(translationX);
            ((com.raldebex.pl.ui.ui.SVGAnimationView) findViewById(R.id.sign_animator)).playFromFile("sign_in.svga", null, null);
        });
    }
}
