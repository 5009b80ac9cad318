/*
 * Wraps the SVGA image view with path-checked play entry points, a switch that stops playback once
 * finished, and cleanup when the view leaves the window. A parser tied to the view's context is
 * created lazily, on first access rather than at construction.
 */
package com.raldebex.player.turntable.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.opensource.svgaplayer.SVGAImageView;

import java.io.File;

import kotlin.Lazy;
import kotlin.LazyKt;

import svga.SvgaParser;

public final class SVGAnimationView extends SVGAImageView {
    public final Lazy<SvgaParser> svgaParser;

    public SVGAnimationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SVGAnimationView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The parser is built on the first getValue call and keeps the constructor's context.
        svgaParser = LazyKt.lazy(() -> new SvgaParser(context));
    }

    private SvgaParser getSvgaParser() {
        return svgaParser.getValue();
    }

    /** Plays the SVGA file at path from its first frame; a path with no file leaves the view as it is. */
    public void play(String path) {
        // A null path, a directory or an absent file returns before any frame change.
        if (path == null || !new File(path).isFile()) {
            return;
        }
        stepToFrame(0, true);
    }

    /**
     * Both aliases delegate to play, so they share its file check.
     */
    public void playAnimation(String path) {
        play(path);
    }

    public void playSvga(String path) {
        play(path);
    }

    /** A finished animation stops where it is. */
    public void setFinished(boolean finished) {
        if (finished) {
            stopAnimation();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching drops the callback reference and halts playback, so neither outlives the
        // view's time on screen.
        setCallback(null);
        stopAnimation();
    }

}
