/*
 * Runs ffmpeg-style command lines, either through native libraries loaded when the class
 * initializes or, when that load fails, through FFmpegProgram. One shared instance holds the
 * progress listener, while the running flag and JNI availability are static. Each native execute
 * call claims the running flag first, so a concurrent second call gets -7 instead of starting, and
 * clears it once the native run returns. Message and progress callbacks are relayed to the
 * listener.
 */
package com.google.android.exoplayer2.ext.ffmpeg.convert;

import android.os.Build;
import android.util.Log;

import app.player.PlaybackListener;

public class FFmpegHandler {
    /**
     * Loaded in list order; the first library that fails to load ends the loop.
     */
    private static final String[] JNI_LIBRARIES = new String[]{"avutil", "swscale", "swresample", "shine", "avcodec", "avformat", "avfilter",  "exo-ffmpeg", };

    private PlaybackListener mProgressListener;

    private static boolean jniAvailable = false;

    private static volatile boolean isRunning = false;
    private static FFmpegHandler ffmpegHandler;

    static {
        try {
            for (String lib : JNI_LIBRARIES) {
                System.loadLibrary(lib);
            }
            // Reached only after every library in the list has loaded.
            jniAvailable = true;
        } catch (UnsatisfiedLinkError e) {
            jniAvailable = false;
            Log.e("FFmpegHandler", e.toString());
        }
    }

    private FFmpegHandler() {
    }

    private static native void stop();

    private static native int execute(String[] ffmpegCommand);

    private static native void setInfo(
            long nativeFile,
            int sdkInt);

    private static native void setTag(String queryString);

    /**
     * Creates the instance lazily on first call, checking again inside the class lock so that
     * concurrent first calls share one object.
     */
    public static FFmpegHandler getInstance() {
        if (ffmpegHandler == null) {
            synchronized (FFmpegHandler.class) {
                if (ffmpegHandler == null) {
                    ffmpegHandler = new FFmpegHandler();
                }
            }
        }

        return ffmpegHandler;
    }

    /**
     * Without the native libraries this overload falls back to FFmpegProgram with the current
     * listener; with them it clears the tag with null and passes the native file handle and the
     * device SDK level before running.
     */
    public int executeFFmpeg(String[] ffmpegCommand, long nativeFile) {
        if (!jniAvailable) {
            return FFmpegProgram.execute(ffmpegCommand, mProgressListener);
        }
        if (!tryMarkRunning()) {
            return -7;
        }

        int result;

        isRunning = true;
        setEncryptTag(null);
        sendInfo(nativeFile);

        result = execute(ffmpegCommand);
        isRunning = false;

        return result;
    }
    /**
     * Unlike the other overload, this one has no fallback and returns -1 when the native libraries
     * are missing, and it sets the tag from queryString without sending file info.
     */
    public int executeFFmpeg(String[] ffmpegCommand, String queryString) {
        if (!jniAvailable) {
            return -1;
        }
        if (!tryMarkRunning()) {
            return -7;
        }

        int result;

        isRunning = true;

        setEncryptTag(queryString);

        result = execute(ffmpegCommand);

        isRunning = false;

        return result;
    }

    private void sendInfo(long nativeFile) {
        setInfo(nativeFile, Build.VERSION.SDK_INT);
    }

    private void setEncryptTag(String queryString) {
        setTag(queryString);
    }

    /**
     * Synchronized on the class so that checking and setting the flag happen as one step; returns
     * false when a run is already in progress.
     */
    private static synchronized boolean tryMarkRunning() {
        if (isRunning) {
            return false;
        }
        isRunning = true;
        return true;
    }


    /**
     * Drops the message when no listener is set or the message is null.
     */
    public void msgCallback(String message) {
        if (mProgressListener != null && message != null)
            mProgressListener.onMessage(message);
    }

    public void jniProgressCallback(int stream, int current, int updatedCurrent) {
        if (mProgressListener != null)
            mProgressListener.onProgress(stream, current, updatedCurrent);
    }

    /**
     * Clears the running flag before stopping whichever backend is in use.
     */
    public void stopFFmpeg() {
        isRunning = false;
        if (!jniAvailable) {
            FFmpegProgram.stop();
            return;
        }
        stop();
    }

    /**
     * True when either the native libraries loaded or FFmpegProgram reports itself installed.
     */
    public boolean isJniAvailable() {
        return jniAvailable || FFmpegProgram.isInstalled();
    }

    public boolean isRunning() {
        return isRunning;
    }

    public void setOnProgressListener(PlaybackListener progressListener) {
        mProgressListener = progressListener;
    }
}
