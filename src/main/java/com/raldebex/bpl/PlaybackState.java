package com.raldebex.bpl;

/**
 * The states a web (YouTube) player reports through its page script.
 */
public enum PlaybackState {
    NONE, UNSTARTED, ENDED, PLAYING, PAUSED, BUFFERING, CUED
}
