// Stand-in for the danmaku engine's surface view (a renderer; the engine is not in the project and
// no registry serves it). It keeps the comments, the playback position and the line settings the
// app gives it and tells the count listener how many it holds, but draws nothing.
package com.raldebex.bpl.danmaku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import listener.DanmakuCountListener;
import model.Danmaku;

public class ZGDanmakuView extends SurfaceView {
    private final List<Danmaku> danmakus = new ArrayList<>();
    private DanmakuCountListener countListener;
    private long position;
    private boolean running;
    private int lines;
    private int leading;
    private int lineHeight;

    public ZGDanmakuView(Context context) {
        super(context);
    }

    public ZGDanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDanmakuCountListener(DanmakuCountListener listener) {
        countListener = listener;
    }

    public void setDanmakus(List<Danmaku> list) {
        danmakus.clear();
        danmakus.addAll(list);
        notifyCount();
    }

    public void addDanmaku(Danmaku danmaku) {
        danmakus.add(danmaku);
        notifyCount();
    }

    private void notifyCount() {
        if (countListener != null) {
            countListener.onCountChanged(danmakus.size());
        }
    }

    public void updatePosition(long positionMs) {
        position = positionMs;
    }

    public void seekTo(long positionMs) {
        position = positionMs;
    }

    public long getPosition() {
        return position;
    }

    public void start() {
        running = true;
        setVisibility(View.VISIBLE);
    }

    public void stop() {
        running = false;
        danmakus.clear();
        setVisibility(View.GONE);
    }

    public void pause() {
        running = false;
    }

    public void resume() {
        running = true;
    }

    public boolean isRunning() {
        return running;
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void setLines(int lines) {
        this.lines = lines;
    }

    public void setLeading(int leading) {
        this.leading = leading;
    }

    public void setLineHeight(int lineHeight) {
        this.lineHeight = lineHeight;
    }

    /** How many lines of the given height and gap (dp) fit the view's height. */
    public int measureLines(int lineHeightDp, int leadingDp) {
        float density = getResources().getDisplayMetrics().density;
        int step = Math.round((lineHeightDp + leadingDp) * density);
        return step <= 0 ? 0 : getHeight() / step;
    }
}
