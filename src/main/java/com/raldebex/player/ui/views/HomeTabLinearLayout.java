package com.raldebex.player.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.compose.runtime.internal.StabilityInferred;

import com.raldebex.feature.skin.ext.widget.SkinColorPrimaryImageView;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

// Define a class named HomeTabLinearLayout which extends the LinearLayout class
@StabilityInferred(parameters = 0)
public final class HomeTabLinearLayout extends LinearLayout {

    // Declare a variable named primaryImageView of type SkinColorPrimaryImageView to hold a reference to the image view
    public SkinColorPrimaryImageView primaryImageView;

    // Declare a variable named textview of type TextView to hold a reference to the text view
    public TextView textview;

    // Declare a variable named touchSlopLazy of type Lazy<Integer> to hold a lazy instance of the touch slop value
    public final Lazy<Integer> touchSlopLazy;

    // Declare a variable named startSelect of type Boolean to hold the initial selection state
    public Boolean startSelect;
    /**
     * Initializes a HomeTabLinearLayout.
     *
     * @param context The context used to create the layout
     * @param attrs An AttributeSet used to define the properties of the layout
     */
    public HomeTabLinearLayout(Context context, AttributeSet attrs) {
        // Delegate to the three-argument constructor
        this(context, attrs, 0);
    }

    /**
     * HomeTabLinearLayout constructor.
     *
     * @param context The context used to create the view
     * @param attributeSet The attribute set used to define the view layout
     * @param i The default style of the view
     */

    public HomeTabLinearLayout(Context context, AttributeSet attributeSet, int i) {
        // Touch slop is read lazily on first use, from the context's ViewConfiguration.
        super(context, attributeSet, i);

        // Create a local class that provides the touch slop value
        class TouchSlopSupplier implements Function0<Integer> {
            /**
             * Gets the touch slop value for the current context of the HomeTabLinearLayout.
             *
             * @return The touch slop value.
             */
            @Override
            public final Integer invoke() {
                // Scaled touch slop is in pixels for the device density.
                return ViewConfiguration.get(HomeTabLinearLayout.this.getContext()).getScaledTouchSlop();
            }
        }
        // Initialize the touchSlopLazy variable with a lazy instance of the TouchSlopSupplier class
        touchSlopLazy = LazyKt.lazy(new TouchSlopSupplier());
    }

    // Returns the lazily computed touch slop value
    private final int getTouchSlop() {
        return touchSlopLazy.getValue();
    }

    /**
     * Finds the SkinColorPrimaryImageView within a ViewGroup.
     *
     * @param viewGroup The ViewGroup to be searched
     */
    public final void findPrimaryImageView(ViewGroup viewGroup) {
        // Depth-first search. A direct child match returns at once, but a match found inside a
        // nested group does not stop this loop, so a later match overwrites it. With no children
        // the field is left unchanged.
        int childCount = viewGroup.getChildCount();
        if (childCount > 0) {
            int i = 0;
            do {
                int i2 = i + 1;
                View childAt = viewGroup.getChildAt(i);
                if (childAt instanceof SkinColorPrimaryImageView) {
                    // Set the primaryImageView to the child, since it is a SkinColorPrimaryImageView
                    primaryImageView = (SkinColorPrimaryImageView) childAt;
                    return;
                } else if (childAt instanceof ViewGroup) {
                    findPrimaryImageView((ViewGroup) childAt);
                }
                i = i2;
            } while (i < childCount);
        }
    }

    /**
     * This method is used to find the TextView in a ViewGroup.
     *
     * @param viewGroup The ViewGroup to search for the TextView
     */
    public final void findTextView(ViewGroup viewGroup) {
        // Checks direct children only, without recursion. The first TextView or subclass wins; if
        // none is found, the field is left unchanged.
        int childCount = viewGroup.getChildCount();
        if (childCount > 0) {
            int i = 0;
            do {
                int i2 = i + 1;
                View childAt = viewGroup.getChildAt(i);
                if (childAt instanceof TextView) {
                    // If the child is a TextView, set it to the textview variable
                    textview = (TextView) childAt;
                    return;
                }
                i = i2;
            } while (i < childCount);
        }
    }

    /**
     * Checks if the given point (pointX, pointY) lies within the bounds of the layout, extended by the touch slop.
     *
     * @param pointX The x-coordinate of the point to check.
     * @param pointY The y-coordinate of the point to check.
     * @param touchSlop The amount of touch slop to apply.
     * @return True if the point is within the extended bounds, false otherwise.
     */
    public final boolean isWithinTouchSlop(float pointX, float pointY, int touchSlop) {
        // Coordinates are local to this view, so width is right minus left. Example: width 200 and
        // slop 16 accept x from -16 up to but not including 216.
        return pointX >= (float) (-touchSlop) && pointY >= ((float) (-touchSlop)) && pointX < ((float) getRight()) - ((float) getLeft()) + ((float) touchSlop) && pointY < ((float) getBottom()) - ((float) getTop()) + ((float) touchSlop);
    }


    //  Getter function for primaryImageView, returns the current primary ImageView
    public final SkinColorPrimaryImageView getPrimaryImageView() {
        return this.primaryImageView;
    }

    // Getter function for startSelect, returns the selection state saved when the touch started
    public final Boolean getStartSelect() {
        return this.startSelect;
    }

    // Getter function for textview, returns the current text view
    public final TextView getTextview() {
        return this.textview;
    }

/**
 * This method is called when the LinearLayout has finished inflating from its XML resource,
 * and all of its children have been added to it.
 *
 * @see #onFinishInflate
 */
    @Override
    public void onFinishInflate() {
        // Call the superclass implementation of onFinishInflate() first
        super.onFinishInflate();

        // Find the primary ImageView within the LinearLayout
        findPrimaryImageView(this);

        // Find the TextView within the LinearLayout
        findTextView(this);
    }

    /**
     * Handles a touch event on this layout.
     * It calculates the motion event type (ACTION_DOWN, ACTION_UP, ACTION_MOVE, ACTION_CANCEL)
     * and sets the selection of the primaryImageView and textview accordingly.
     *
     * @param motionEvent - The motion event of type MotionEvent.
     * @return True if the event was fully consumed, false otherwise.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Keeps only the action bits, dropping the pointer index: 0 is down, 1 up, 2 move, 3
        // cancel.
        int action = motionEvent.getAction() & 255;
        TextView textview;
        if (action == 0) {
            ImageView imageView = primaryImageView;
            // Selection before the press is saved so it can be restored if the finger leaves or
            // the gesture is cancelled; null when there is no image view.
            startSelect = imageView == null ? null : Boolean.valueOf(imageView.isSelected());
            if (primaryImageView != null) {
                primaryImageView.setSelected(true);
            }
            TextView textView = this.textview;
            if (textView != null) {
                textView.setSelected(true);
            }
        } else if (action == 1 || action == 2) {
            // Outside the slop zone on move or up, both views go back to the saved state. Inside
            // it nothing changes, so an up within bounds leaves them selected.
            if (!isWithinTouchSlop(motionEvent.getX(), motionEvent.getY(), getTouchSlop())) {
                Boolean bool = startSelect;
                // A null saved state counts as not selected.
                boolean booleanValue = bool == null ? false : bool.booleanValue();
                if (primaryImageView != null) {
                    primaryImageView.setSelected(booleanValue);
                }
                textview = this.textview;
                if (textview != null) {
                    textview.setSelected(booleanValue);
                }
            }
        } else if (action == 3) {
            // Cancel always restores the saved state, whatever the position.
            Boolean bool2 = startSelect;
            boolean booleanValue2 = bool2 == null ? false : bool2.booleanValue();
            if (primaryImageView != null) {
                primaryImageView.setSelected(booleanValue2);
            }
            textview = this.textview;
            if (textview != null) {
                textview.setSelected(booleanValue2);
            }
        }
        // Selection is handled before the default handling, which still does click and
        // pressed-state work and decides the return value.
        return super.onTouchEvent(motionEvent);
    }

/**
* Set the SkinColorPrimaryImageView to be used by the HomeTabLinearLayout.
* @param skinColorPrimaryImageView The SkinColorPrimaryImageView to set.
*/
public final void setPrimaryImageView(SkinColorPrimaryImageView skinColorPrimaryImageView) {
// Replaces the view found in onFinishInflate.
primaryImageView = skinColorPrimaryImageView;
}

/**
* Set the starting selection of the HomeTabLinearLayout.
* @param bool Whether the starting selection should be set to true or false.
*/
public final void setStartSelect(Boolean bool) {
startSelect = bool;
}

/**
* Set the TextView to be used by the HomeTabLinearLayout.
* @param textView The TextView to set.
*/
public final void setTextview(TextView textView) {
// Replaces the view found in onFinishInflate.
textview = textView;
}

}
