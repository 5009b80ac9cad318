package app.play;

import app.player4.VideoPlayerView;

import android.view.ViewGroup;

import com.raldebex.library.encrypt.EncryptIndex;

import java.util.Map;

import playback.PlaybackControl;

/**
 * What PlayerManager.createPlayer plays; MediaItem is the one kind it takes.
 */
public abstract class MediaParams {

    /**
     * One item to play and how: its sources, the player core, and the switches of the manager.
     * The state fields (buffering, paused, opened, readyToPlay, ended) are written while it plays.
     */
    public static class MediaItem extends MediaParams {
        public PlaybackControl listener;
        /** The item's title, for the statistics. */
        public String name;
        public String[] urls;
        public String[] proxyUrls;
        public String realUrl;
        public String localPath;
        public String subtitleUrl;
        public Map<String, String> headers;
        public String sourceType;
        public boolean network;
        public boolean isCache;
        public EncryptIndex encryptIndex;
        public boolean encrypted;
        public int playerCore;
        public boolean allowSwitchCore = true;
        /** Whether ExoPlayer (core 1004) may be chosen for core 1000. */
        public boolean altPlayerEnabled;
        public boolean legacyRenderFallback;
        public int renderMode;
        public boolean ignoreRenderMode;
        public boolean keepPlayerFlag;
        /** The player carries its controller view (MediaPlayerCore makes the controller holder); no caller turns it off. */
        public boolean playerFlag = true;
        public boolean playerOptions;
        public int reloadFlag;
        public int startPosition;
        public int quality;
        public String mediaSource;
        /** The container the player moves into for full screen; full screen is supported with one. */
        public ViewGroup fullScreenLayout;
        public boolean supportFullScreen;
        public boolean verticalFullScreen;
        /** The player UI's controls, which follow the screen mode ScreenSwitchProxy switches to. */
        public VideoPlayerView controller;
        public boolean looping;
        public boolean onlyAudio;
        public boolean backgroundPlay;
        public boolean pauseOnUnplug = true;
        public boolean handleAudioFocus;
        public boolean orientationEnabled;
        public boolean orientationAuto;
        public boolean ffmpegParseEnable;
        public boolean matroskaParseEnable;
        public boolean mp4ParseEnable;
        public boolean seeking;
        public boolean disableProgressHandler;
        public boolean buffering;
        public boolean paused;
        public boolean opened;
        public boolean readyToPlay;
        public boolean ended;
        /** Set by the play-start report, and sent with every later report of this play. */
        public String playSessionId;
        public int ffmpegStatus;
        public String protocol;
    }
}
