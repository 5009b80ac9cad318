/*
 * Turns raw MotionEvents into drag, fling and scale callbacks on a GestureListener. onTouchEvent
 * feeds each event to a ScaleGestureDetector first and then to processTouchEvent. That method
 * tracks one active pointer, its last position and a VelocityTracker across the down, move, up and
 * cancel events of a gesture. Movement counts as a drag only once it passes the system touch slop,
 * and release reports a fling only when the speed reaches the minimum fling velocity.
 */
package app.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public class GestureHandler {
    public VelocityTracker velocityTracker;
    public final ScaleGestureDetector scaleDetector;
    public int activePointerIndex;
    public int activePointerId;
    public boolean dragging;
    public float lastTouchX;
    public float lastTouchY;
    public GestureListener listener;
    public final float minimumVelocity;
    public final float touchSlop;

    public GestureHandler(Context context, GestureListener gestureListener) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        this.minimumVelocity = configuration.getScaledMinimumFlingVelocity();
        this.touchSlop = configuration.getScaledTouchSlop();
        this.listener = gestureListener;
        ScaleGestureDetector.OnScaleGestureListener simpleOnScaleGestureListener = new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
                float scaleFactor = scaleGestureDetector.getScaleFactor();
                // NaN or infinite factors are rejected; negative factors are dropped without a
                // callback but still return true.
                if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor)) {
                    return false;
                }
                if (scaleFactor >= 0.0f) {
                    listener.onScale(scaleFactor, scaleGestureDetector.getFocusX(), scaleGestureDetector.getFocusY());
                }
                return true;
            }
        };
        this.scaleDetector = new ScaleGestureDetector(context, simpleOnScaleGestureListener);
        // -1 means no active pointer; processTouchEvent falls back to pointer id 0 when it
        // resolves the index.
        this.activePointerId = -1;
    }

    public boolean isDragging() {
        return this.dragging;
    }

    public boolean isScaling() {
        return this.scaleDetector.isInProgress();
    }

    public boolean onTouchEvent(MotionEvent motionEvent) {
        try {
            this.scaleDetector.onTouchEvent(motionEvent);
            return processTouchEvent(motionEvent);
        } catch (IllegalArgumentException e) {
            return true;
        }
    }

    public final boolean processTouchEvent(MotionEvent motionEvent) {
        // Masking off the pointer-index bits makes the codes below match ACTION_DOWN 0, UP 1, MOVE
        // 2, CANCEL 3 and POINTER_UP 6.
        int action = motionEvent.getAction() & 0xff;
        int i;
        float velocity;
        if (action == 0) {
            this.activePointerId = motionEvent.getPointerId(0);
            this.velocityTracker = VelocityTracker.obtain();
            if (this.velocityTracker != null) {
                this.velocityTracker.addMovement(motionEvent);
            }
            this.lastTouchX = getActiveX(motionEvent);
            this.lastTouchY = getActiveY(motionEvent);
            this.dragging = false;
        } else if (action == 1) {
            this.activePointerId = -1;
            if (this.dragging && this.velocityTracker != null) {
                this.lastTouchX = getActiveX(motionEvent);
                this.lastTouchY = getActiveY(motionEvent);
                this.velocityTracker.addMovement(motionEvent);
                // Units of 1000 give pixels per second. The larger axis speed is compared with the
                // minimum, so x -300 and y 1200 gives 1200, and both velocities are negated before
                // the callback.
                this.velocityTracker.computeCurrentVelocity(1000);
                float xVelocity = this.velocityTracker.getXVelocity();
                float yVelocity = this.velocityTracker.getYVelocity();
                velocity = Math.max(Math.abs(xVelocity), Math.abs(yVelocity));
                if (velocity >= this.minimumVelocity) {
                    this.listener.onFling(this.lastTouchX, this.lastTouchY, -xVelocity, -yVelocity);
                }
            }
            // The tracker is recycled and cleared on both up and cancel, so the next down obtains
            // a new one; a move without a prior down finds it null and skips velocity tracking.
            if (this.velocityTracker != null) {
                this.velocityTracker.recycle();
                this.velocityTracker = null;
            }
        } else if (action == 2) {
            float x = getActiveX(motionEvent);
            float y = getActiveY(motionEvent);
            float dx = x - this.lastTouchX;
            float dy = y - this.lastTouchY;
            if (!this.dragging) {
                // A drag starts once the straight-line distance from the last point reaches the
                // slop. With slop 8, dx 3 and dy 4 give 5 and no drag, while dx 6 and dy 8 give
                // 10. Until then the last point is not updated, so small moves add up.
                this.dragging = Math.sqrt((double) ((dx * dx) + (dy * dy))) >= ((double) this.touchSlop);
            }
            if (this.dragging) {
                // Deltas are relative to the previous drag point, which advances only after the
                // callback.
                this.listener.onDrag(dx, dy);
                this.lastTouchX = x;
                this.lastTouchY = y;
                if (this.velocityTracker != null) {
                    this.velocityTracker.addMovement(motionEvent);
                }
            }
        } else if (action == 3) {
            this.activePointerId = -1;
            if (this.velocityTracker != null) {
                this.velocityTracker.recycle();
                this.velocityTracker = null;
            }
        } else if (action == 6) {
            int pointerIndex = MotionEventUtils.getPointerIndex(motionEvent.getAction());
            // When the lifted pointer was the active one, tracking moves to the other of the first
            // two pointers and its position becomes the new reference, so the next move does not
            // jump.
            if (motionEvent.getPointerId(pointerIndex) == this.activePointerId) {
                i = pointerIndex == 0 ? 1 : 0;
                this.activePointerId = motionEvent.getPointerId(i);
                this.lastTouchX = motionEvent.getX(i);
                this.lastTouchY = motionEvent.getY(i);
            }
        }
        i = this.activePointerId;
        if (i == -1) {
            i = 0;
        }
        // findPointerIndex gives -1 when the id is not in the event; if reading that index throws,
        // getActiveX and getActiveY fall back to getX() and getY().
        this.activePointerIndex = motionEvent.findPointerIndex(i);
        return true;
    }

    public final float getActiveX(MotionEvent motionEvent) {
        float x;
        try {
            x = motionEvent.getX(this.activePointerIndex);
        } catch (Exception ignored) {
            x = motionEvent.getX();
        }
        return x;
    }

    public final float getActiveY(MotionEvent motionEvent) {
        try {
            return motionEvent.getY(this.activePointerIndex);
        } catch (Exception ignored) {
            return motionEvent.getY();
        }
    }
}
