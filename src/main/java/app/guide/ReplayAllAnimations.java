/*
 * Adapts a list of SVGA views to Kotlin's Function0 so that code expecting a no-argument lambda
 * can stop them all in one call. super(0) declares the lambda's arity as zero.
 */
package app.guide;

import androidx.annotation.NonNull;

import com.raldebex.pl.ui.ui.SVGAnimationView;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Given to bindTouchListener; each invoke calls stopPlaying() on every view in the list.
 */
final class ReplayAllAnimations extends Lambda implements Function0 {
    private final List<SVGAnimationView> views;

    ReplayAllAnimations(List<SVGAnimationView> svgViews) {
        super(0);
        this.views = svgViews;
    }

    private void replayAll() {
        for (SVGAnimationView view : views) {
            // Null entries are skipped, so a missing view neither throws nor keeps the views after
            // it from being stopped.
            if (view == null) {
                continue;
            }
            view.stopPlaying();
        }
    }

    @NonNull
    @Override
    public Object invoke() {
        replayAll();
        return Unit.INSTANCE;
    }

}
