/*
 * Stand-in for the SVGA player's animation callback (com.opensource.svgaplayer, not served):
 * onStep(frame, percentage) on each step, onRepeat() on each repeat, onFinished()
 * when the animation finishes, onPause() when it pauses.
 */
package com.opensource.svgaplayer;

public interface SVGACallback {
    void onStep(int frame, double percentage);

    void onRepeat();

    void onFinished();

    void onPause();
}
