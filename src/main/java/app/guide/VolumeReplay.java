package app.guide;

import androidx.annotation.NonNull;

import com.raldebex.pl.ui.ui.SVGAnimationView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Passed to playAsset for the volume view; each invoke calls stopPlaying() on that one view only.
 */
final class VolumeReplay extends Lambda implements Function0 {
    private final SVGAnimationView view;

    VolumeReplay(SVGAnimationView svgAnimationView) {
        super(0);
        this.view = svgAnimationView;
    }

    private void replay() {
        view.stopPlaying();
    }

    @NonNull
    @Override
    public Object invoke() {
        replay();
        // Returns Unit because Function0 must return a value.
        return Unit.INSTANCE;
    }
}
