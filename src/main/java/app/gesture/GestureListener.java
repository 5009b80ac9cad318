/*
 * Receives drag deltas, a fling's start point and velocity, and a scale factor with its focus
 * point from GestureHandler.
 */
package app.gesture;

public interface GestureListener {
    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onScale(float scaleFactor, float px, float py);
}
