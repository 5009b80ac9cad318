package com.raldebex.pl.ui.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.opensource.svgaplayer.SVGAImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The SVGA animation view of the guides and the turntable. It plays an animation file from the
 * assets or from a path: a file that can be opened starts the animation and calls onLoaded, one
 * that can't calls onFailed.
 */
public class SVGAnimationView extends SVGAImageView {
    public SVGAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SVGAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final void playAsset(String assetName, Function0<Unit> onFailed, Function0<Unit> onLoaded) {
        boolean found;
        try (InputStream in = getContext().getAssets().open(assetName)) {
            found = true;
        } catch (IOException e) {
            found = false;
        }
        onOpened(found, onFailed, onLoaded);
    }

    public final void playFromFile(String path, Function0<Unit> onFailed, Function0<Unit> onLoaded) {
        if (path != null && new File(path).isFile()) {
            onOpened(true, onFailed, onLoaded);
        } else {
            // A name that is no file path is looked up in the assets.
            playAsset(path, onFailed, onLoaded);
        }
    }

    /** playFromFile with its callbacks left out (bit 2 leaves out onFailed, bit 4 onLoaded). */
    public static void playFromFile(SVGAnimationView view, String path, Function0<Unit> onFailed, Function0<Unit> onLoaded, int mask, Object marker) {
        view.playFromFile(path, (mask & 2) != 0 ? null : onFailed, (mask & 4) != 0 ? null : onLoaded);
    }

    public static void playFromFileDefaults(SVGAnimationView view, String path, Function0<Unit> onFailed, Function0<Unit> onLoaded, int mask, Object marker) {
        playFromFile(view, path, onFailed, onLoaded, mask, marker);
    }

    public final void play(String path) {
        playFromFile(path, null, null);
    }

    public final void playAnimation(String path) {
        playFromFile(path, null, null);
    }

    public final void playSvga(String path) {
        playFromFile(path, null, null);
    }

    private void onOpened(boolean opened, Function0<Unit> onFailed, Function0<Unit> onLoaded) {
        if (!opened) {
            if (onFailed != null) {
                onFailed.invoke();
            }
            return;
        }
        playFromStart();
        if (onLoaded != null) {
            onLoaded.invoke();
        }
    }

    /** Stops the animation. */
    public final void stopPlaying() {
        stopAnimation();
    }

    /** Starts the animation from its first frame. */
    public final void playFromStart() {
        stepToFrame(0, true);
    }

    /** A finished view stays stopped on its last state. */
    public final void setFinished(boolean finished) {
        if (finished) {
            stopAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setCallback(null);
        stopAnimation();
    }
}
