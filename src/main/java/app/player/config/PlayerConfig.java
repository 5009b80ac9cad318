/*
 * Playback settings for one video. PlayerBuilder.build creates them; it refuses a missing
 * ParamProvider and copies the builder's fields into a new PlayerConfig. The config has only
 * getters, though its public fields can still be assigned directly. build leaves debug and the
 * net-log fields unset, so they stay false and 0 until assigned. getUrl returns title, which holds
 * the URL given to the builder.
 */
package app.player.config;

import androidx.annotation.Nullable;

import java.util.List;

import app.caption.Caption;
import app.prefs.KeyCodec;
import cipher.CipherHelper;

public class PlayerConfig {
    public String title;
    public String userAgent;
    public boolean autoPlay;
    public boolean localOnly;
    public boolean looping;
    public boolean muted;
    public int startPosition;
    public String cookie;
    public List<Caption> subtitles;
    /**
     * -1 is the value when no retry count was chosen. The builder uses the same default, and build
     * copies it across.
     */
    public int retryCount = -1;
    public List<String> headers;
    public String referrer;
    public int bufferSize;
    /** Net-log settings (NetLogHelper): off, with no interval and no sampling, unless set. */
    public boolean debug;
    public boolean netLogEnabled;
    public int netLogIntervalSeconds;
    public int netLogSamplePercent;

    public boolean isDebug() {
        return debug;
    }

    public boolean isNetLogEnabled() {
        return netLogEnabled;
    }

    public int getNetLogIntervalSeconds() {
        return netLogIntervalSeconds;
    }

    public int getNetLogSamplePercent() {
        return netLogSamplePercent;
    }

    public String getReferrer() {
        return referrer;
    }

    /**
     * This can be null on a built config only when autoPlay was false and the builder had no
     * strategy.
     */
    public KeyCodec cacheStrategy;
    public ErrorListener errorListener;
    public ParamProvider paramProvider;

    public ErrorListener getErrorListener() {
        return errorListener;
    }

    public ParamProvider getParamProvider() {
        return paramProvider;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public boolean isLocalOnly() {
        return localOnly;
    }

    public boolean isLooping() {
        return looping;
    }

    public int getStartPosition() {
        return startPosition;
    }

    public List<String> getHeaders() {
        return headers;
    }

    public String getCookie() {
        return cookie;
    }

    public KeyCodec getCacheStrategy() {
        return cacheStrategy;
    }

    public String getUserAgent() {
        return userAgent;
    }

    @Nullable
    public List<Caption> getSubtitles() {
        return subtitles;
    }

    /**
     * Returns title, which PlayerBuilder fills from its constructor's url argument.
     */
    public String getUrl() {
        return title;
    }

    public boolean isMuted() {
        return muted;
    }

    public static final class PlayerBuilder {
        public String title;
        public String userAgent;
        public String referrer;
        /**
         * This defaults to true here, while PlayerConfig itself defaults to false. A built config
         * therefore autoplays unless this field is set to false before build.
         */
        public boolean autoPlay = true;
        public boolean localOnly;
        public boolean looping;
        public boolean muted;
        public int bufferSize;
        public String cookie;
        public KeyCodec cacheStrategy;
        public int startPosition;
        public List<String> headers;
        public List<Caption> subtitles;
        public ErrorListener errorListener;
        public ParamProvider paramProvider;
        public int retryCount = -1;

        /**
         * @param url   The url link of the video.
         */
        public PlayerBuilder(String url) {
            // Only the URL is required up front. Other fields keep their defaults or are set
            // through the chained methods, or directly, since most have no chained setter.
            this.title = url;
        }

        /**
         * Each chained setter stores its value and returns this, so calls can be combined before
         * build.
         */
        public PlayerBuilder errorListener(ErrorListener errorListener) {
            this.errorListener = errorListener;
            return this;
        }

        public PlayerBuilder paramProvider(ParamProvider paramProvider) {
            this.paramProvider = paramProvider;
            return this;
        }

        public PlayerBuilder retryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public PlayerBuilder referrer(String referrer) {
            this.referrer = referrer;
            return this;
        }

        public PlayerBuilder cookie(String cookie) {
            this.cookie = cookie;
            return this;
        }

        /**
         * paramProvider is checked before anything is created; when it is null,
         * IllegalArgumentException is thrown. Every other field, nulls included, is copied as it
         * is. The lists are assigned by reference, so the builder and the config share the same
         * headers and subtitles objects.
         */
        public PlayerConfig build() {
            if (paramProvider == null) {
                throw new IllegalArgumentException("ParamProvider is null");
            }
            PlayerConfig config = new PlayerConfig();
            config.title = title;
            config.autoPlay = autoPlay;
            config.muted = muted;
            config.looping = looping;
            config.startPosition = startPosition;
            config.bufferSize = bufferSize;
            config.referrer = referrer;
            config.userAgent = userAgent;
            config.paramProvider = paramProvider;
            config.errorListener = errorListener;
            config.cacheStrategy = cacheStrategy;
            config.headers = headers;
            config.subtitles = subtitles;
            config.localOnly = localOnly;
            // auto play falls back to the default cache strategy when none was set
            if (autoPlay && cacheStrategy == null) {
                config.cacheStrategy = CipherHelper.getProvider();
            }
            config.retryCount = retryCount;
            config.cookie = cookie;
            return config;
        }
    }
}
