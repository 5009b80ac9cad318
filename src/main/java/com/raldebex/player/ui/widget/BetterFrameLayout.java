/*
 * Makes window insets reach each child of a frame layout. When a child is added, the layout asks
 * for insets again. dispatchApplyWindowInsets runs the normal pass first. If the incoming insets
 * are still unconsumed, it hands the same insets to each child again. onApplyWindowInsets also
 * passes them to each child and returns them unchanged.
 */
package com.raldebex.player.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import androidx.compose.runtime.internal.StabilityInferred;
import androidx.core.view.ViewCompat;

@StabilityInferred(parameters = 0)
public final class BetterFrameLayout extends FrameLayout {
    public BetterFrameLayout(Context context) {
        super(context);

        // A newly added child receives insets at once rather than waiting for the next insets
        // change. Removal needs no new pass, so that callback is empty.
        setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                ViewCompat.requestApplyInsets(BetterFrameLayout.this);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });

    }

    public BetterFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                ViewCompat.requestApplyInsets(BetterFrameLayout.this);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });

    }

    public BetterFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                ViewCompat.requestApplyInsets(BetterFrameLayout.this);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });

    }

    @Override
    @TargetApi(21)
    public WindowInsets dispatchApplyWindowInsets(WindowInsets insets) {
        WindowInsets result = super.dispatchApplyWindowInsets(insets);
        // This checks the incoming insets, not the returned result. So the extra pass runs
        // whenever the insets arrived unconsumed, even if the default pass consumed them.
        if (!insets.isConsumed()) {
            int next = 0;
            int i = this.getChildCount();
            if (i > 0) {
                // The loop ignores what each child returns, so every child gets the same insets.
                // The result ends up as the last child's answer.
                do {
                    int index = next++;
                    result = this.getChildAt(index).dispatchApplyWindowInsets(insets);
                } while (next < i);
            }
        }

        return result;
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets windowInsets) {
        int count = this.getChildCount();
        if (count <= 0) {
            return windowInsets;
        } else {
            int index = 0;
            do {
                // Below API 20 no child gets the insets here, and they are only returned as they
                // came.
                if (Build.VERSION.SDK_INT >= 20) {
                    this.getChildAt(index).dispatchApplyWindowInsets(windowInsets);
                }
                ++index;

            } while (index < count);

            // Returning the insets as they came means this view consumes none of them.
            return windowInsets;
        }
    }
}
