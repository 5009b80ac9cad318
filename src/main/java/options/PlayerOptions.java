package options;

import android.view.ViewGroup;

import com.raldebex.library.encrypt.EncryptIndex;

import java.util.Map;

import app.play.MediaParams;
import playback.PlaybackControl;

/**
 * The MediaItem that PlayerWrapperUtil builds from the player's params for PlayerManager.
 */
public class PlayerOptions extends MediaParams.MediaItem {

    public static final class Builder {
        private final PlayerOptions options = new PlayerOptions();

        public Builder setLooping(boolean value) {
            options.looping = value;
            return this;
        }

        public Builder setPlaybackControl(PlaybackControl value) {
            options.listener = value;
            return this;
        }

        public Builder setPlayerType(int value) {
            options.playerCore = value;
            return this;
        }

        public Builder setSupported(boolean value) {
            options.altPlayerEnabled = value;
            return this;
        }

        public Builder setHeaders(Map<String, String> value) {
            options.headers = value;
            return this;
        }

        public Builder setFullContainer(ViewGroup value) {
            options.fullScreenLayout = value;
            options.supportFullScreen = value != null;
            return this;
        }

        public Builder setMediaSource(String value) {
            options.mediaSource = value;
            return this;
        }

        public Builder setLocked(boolean value) {
            options.onlyAudio = value;
            return this;
        }

        public Builder setLockEnabled(boolean value) {
            options.backgroundPlay = value;
            return this;
        }

        public Builder setFfmpegParseEnable(boolean value) {
            options.ffmpegParseEnable = value;
            return this;
        }

        public Builder setMatroskaParseEnable(boolean value) {
            options.matroskaParseEnable = value;
            return this;
        }

        public Builder setSeeking(boolean value) {
            options.seeking = value;
            return this;
        }

        public Builder setMp4ParseEnable(boolean value) {
            options.mp4ParseEnable = value;
            return this;
        }

        public Builder setPhoneStateChangedHandle(boolean value) {
            options.handleAudioFocus = value;
            return this;
        }

        public Builder setOrientationOpen(boolean value) {
            options.orientationEnabled = value;
            return this;
        }

        public Builder setOrientationAuto(boolean value) {
            options.orientationAuto = value;
            return this;
        }

        public Builder setStartPosition(int value) {
            options.startPosition = value;
            return this;
        }

        public Builder setQuality(int value) {
            options.quality = value;
            return this;
        }

        public Builder setEncryptIndex(EncryptIndex value) {
            options.encryptIndex = value;
            return this;
        }

        public Builder setLocalPath(String value) {
            options.localPath = value;
            return this;
        }

        public Builder setNetwork(boolean value) {
            options.network = value;
            return this;
        }

        public Builder setSourceType(String value) {
            options.sourceType = value;
            return this;
        }

        public Builder setUrls(String[] value) {
            options.urls = value;
            return this;
        }

        public PlayerOptions build() {
            return options;
        }
    }
}
