/*
 * Abstract base for Player implementations that holds the listener callbacks and the last known
 * position and duration. Most Player queries and settings are forwarded to static PlayerBridge
 * methods, with this player passed as the first argument. Subclasses write position and duration,
 * and the getters return them unchanged. release() zeroes both, fires the destroy callback if one
 * is set, and then drops every listener. View control and playback start are left to subclasses.
 */
package com.raldebex.bpl;

import android.content.Context;

import app.media.track.TrackDescriptor;
import app.media.track.TrackGroup2;

import com.raldebex.library.encrypt.EncryptIndex;

import player.PlayerBridge;

public abstract class BasePlayer implements Player {
    public Context context;

    public InfoListener infoListener;
    public PrepareListener prepareListener;
    public SeekListener seekListener;
    public PlayerListener bufferingListener;
    public RenderCallback renderListener;
    public DestroyCallback destroyListener;
    /**
     * Returned as-is by getCurrentPosition and getDuration. Both start at 0 and are set back to 0
     * by release().
     */
    public int position, duration;

    public BasePlayer(Context context) {
        this.context = context;
    }

    @Override
    public String formatTime(long milliSeconds) {
        return PlayerBridge.formatTime(this, milliSeconds);
    }

    @Override
    public boolean isUrlSupported(String url) {
        return PlayerBridge.hasFeature(this, url);
    }

    @Override
    public boolean isTrackSelected(int type) {
        return PlayerBridge.hasOption(this, type);
    }

    @Override
    public boolean isSourceValid(String url) {
        return PlayerBridge.canHandle(this, url);
    }

    @Override
    public TrackDescriptor getAudioInfo() {
        return PlayerBridge.getSession(this);
    }

    @Override
    public boolean isPrepared() {
        return PlayerBridge.isEnabled(this);
    }

    @Override
    public void pause() {
        PlayerBridge.flushBuffer(this);
    }

    @Override
    public void stop() {
        PlayerBridge.closePlayer(this);
    }

    @Override
    public TrackDescriptor getVideoInfo() {
        return PlayerBridge.getMetadata(this);
    }

    @Override
    public int getCurrentPosition() {
        return this.position;
    }

    @Override
    public int getDuration() {
        return this.duration;
    }

    /**
     * Nulls all six listener fields. release() calls it last, after the destroy callback has
     * already run.
     */
    public final void clearListeners() {
        this.infoListener = null;
        this.prepareListener = null;
        this.seekListener = null;
        this.bufferingListener = null;
        this.renderListener = null;
        this.destroyListener = null;
    }

    /**
     * Empty hook for subclasses to override; nothing in this class calls it.
     */
    public void onReleased() {
        // Noop
    }

    @Override
    public void setEncryptIndex(EncryptIndex index) {
        PlayerBridge.applyEncryption(this, index);
    }

    public void setPrepareListener(PrepareListener prepareListener) {
        this.prepareListener = prepareListener;
    }

    @Override
    public void setDataSource(String path) {
        // The path is handed to PlayerBridge.setUserAgent and not stored here.
        PlayerBridge.setUserAgent(this, path);
    }

    public void setDestroyListener(DestroyCallback destroyCallback) {
        this.destroyListener = destroyCallback;
    }

    public void setInfoListener(InfoListener infoListener) {
        this.infoListener = infoListener;
    }

    public void setBufferingListener(PlayerListener listener) {
        this.bufferingListener = listener;
    }

    public void setSeekListener(SeekListener listener) {
        this.seekListener = listener;
    }

    @Override
    public void setHardwareDecode(boolean hardwareDecode) {
        PlayerBridge.setDebugMode(this, hardwareDecode);
    }

    @Override
    public void release() {
        // Progress is reset before notifying, so a destroy callback that reads getCurrentPosition
        // or getDuration sees 0.
        duration = 0;
        position = 0;
        if (destroyListener != null) {
            destroyListener.onDestroy();
        }
        // Listeners are cleared only after the callback; clearing them first would null
        // destroyListener before it could fire.
        clearListeners();
    }

    public void setRenderListener(RenderCallback listener) {
        this.renderListener = listener;
    }

    /**
     * Empty hook for subclasses; this class never invokes it.
     */
    public void onAttached() {
        // Noop
    }

    @Override
    public void setMirror(boolean flipX) {
        PlayerBridge.applyFlag(this, flipX);
    }

    @Override
    public int getProgress() {
        return PlayerBridge.getVersion(this);
    }

    @Override
    public TrackGroup2 getSubtitleInfo() {
        return PlayerBridge.getSourceInfo(this);
    }
}
