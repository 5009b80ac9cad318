package com.raldebex.pl.base.widget.verticalseekbar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * A SeekBar shown upright: its VerticalSeekBarWrapper parent turns it by rotationAngle (90 puts
 * the start at the top, 270 at the bottom) and lays it out along its own height.
 */
public class VerticalSeekBar extends AppCompatSeekBar {
    public static final int ROTATION_ANGLE_CW_90 = 90;
    public static final int ROTATION_ANGLE_CW_270 = 270;

    private int rotationAngle = ROTATION_ANGLE_CW_270;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getRotationAngle() {
        return rotationAngle;
    }

    public void setRotationAngle(int angle) {
        if (angle != ROTATION_ANGLE_CW_90 && angle != ROTATION_ANGLE_CW_270) {
            throw new IllegalArgumentException("rotation angle must be 90 or 270: " + angle);
        }
        if (rotationAngle != angle) {
            rotationAngle = angle;
            requestLayout();
        }
    }

    /** The wrapper rotates this view as a whole; outside one it stays horizontal. */
    public boolean useViewRotation() {
        return getParent() instanceof VerticalSeekBarWrapper;
    }
}
