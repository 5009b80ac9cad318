/*
 * Kotlin zero-argument callback that stops one SVGAnimationView's animation when invoked and
 * returns Unit, for code that expects a Function0.
 */
package app.guide;

import com.raldebex.pl.ui.ui.SVGAnimationView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class SvgStopAction extends Lambda implements Function0 {
    private final SVGAnimationView view;

    SvgStopAction(SVGAnimationView view) {
        super(0);
        this.view = view;
    }

    public Object invoke() {
        stopAnimation();
        return Unit.INSTANCE;
    }

    public final void stopAnimation() {
        view.stopAnimation();
    }
}
