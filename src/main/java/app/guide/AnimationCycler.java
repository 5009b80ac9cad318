/*
 * Cycles playback through a list of SVGA views. One instance acts as the callback for every view
 * in the list. Each repeat from any view raises a shared counter, and on every second repeat the
 * current view stops and the next one starts.
 */
package app.guide;

import com.opensource.svgaplayer.SVGACallback;

import com.raldebex.pl.ui.ui.SVGAnimationView;

import java.util.List;

final class AnimationCycler implements SVGACallback {
    private final List<SVGAnimationView> svgViews;
    private int index = 0;
    private int tickCount = 0;

   AnimationCycler(List<SVGAnimationView> svgViews) {
        this.svgViews = svgViews;
    }

    @Override
    public void onStep(int frame, double percentage) {
    }

    @Override
    public void onRepeat() {
        tickCount++;
        // only every second callback switches to the next view
        if (tickCount % 2 != 0) {
            return;
        }
        // The modulo wraps the index. With three views and index 2, view 2 stops, index becomes 3
        // and view 0 starts. An empty list makes the modulo throw ArithmeticException.
        svgViews.get(index % svgViews.size()).stopPlaying();
        index += 1;
        svgViews.get(index % svgViews.size()).playFromStart();
    }

    @Override
    public void onFinished() {
    }

    @Override
    public void onPause() {
    }

}
