/*
 * Stand-in for the SVGA player (com.opensource.svgaplayer), which no registry here serves: the
 * listener of an animation's progress.
 */
package com.opensource.svgaplayer;

public interface SVGACallback {
    void onFinished();
}
