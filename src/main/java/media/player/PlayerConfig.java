/*
 * Collects player options through Builder's chained setters; build() copies them into a
 * PlayerOptions, the PlayerConfig subclass that actually holds values. PlayerConfig declares no
 * fields, so consumers cast a config to PlayerOptions to read it, as PlayerStrategy does. No
 * setter checks for null, so unset options stay false or null.
 */
package media.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.raldebex.library.encrypt.EncryptIndex;

import player.PlayerObserver;

public class PlayerConfig {

    public static final class Builder {
        public boolean looping;
        public boolean cacheEnabled;
        public boolean autoPlay;
        public EncryptIndex encryptIndex;
        public String subtitleInfo;
        public PlayerObserver trackInfo;
        public Context context;
        public Handler handler;
        public Uri[] sourceUris;

        public final PlayerConfig build() {
            // Each call makes a new PlayerOptions from the builder's current values; later builder
            // changes leave it alone, though the Uri array is shared by reference.
            return new PlayerConfig.PlayerOptions(this);
        }

        public final Builder context(Context context) {
            this.context = context;
            return this;
        }

        public final Builder encryptIndex(EncryptIndex encryptIndex) {
            this.encryptIndex = encryptIndex;
            return this;
        }

        public final Builder handler(Handler handler) {
            this.handler = handler;
            return this;
        }

        public final Builder autoPlay(boolean autoPlay) {
            this.autoPlay = autoPlay;
            return this;
        }

        public final Builder looping(boolean looping) {
            this.looping = looping;
            return this;
        }

        public final Builder cacheEnabled(boolean cacheEnabled) {
            this.cacheEnabled = cacheEnabled;
            return this;
        }

        public final Builder trackInfo(PlayerObserver trackInfo) {
            this.trackInfo = trackInfo;
            return this;
        }

        public final Builder subtitleInfo(String subtitleInfo) {
            this.subtitleInfo = subtitleInfo;
            return this;
        }

        /**
         * Stores the array reference as given, not a copy.
         */
        public final Builder sourceUris(Uri[] sourceUris) {
            this.sourceUris = sourceUris;
            return this;
        }
    }

    public static class PlayerOptions extends PlayerConfig {
        public Context context;
        public boolean looping;
        public boolean cacheEnabled;
        public boolean autoPlay;
        public EncryptIndex encryptIndex;
        public String subtitleInfo;
        /**
         * Not copied from the builder; it stays 0 until set, for example by
         * PlayerStrategy.createExoPlayer.
         */
        public int playerType;
        public PlayerObserver trackInfo;
        public Handler handler;
        public Uri[] sourceUris;

        /**
         * Copies all nine builder fields.
         */
        public PlayerOptions(Builder b) {
            this.context = b.context;
            this.looping = b.looping;
            this.autoPlay = b.autoPlay;
            this.handler = b.handler;
            this.sourceUris = b.sourceUris;
            this.encryptIndex = b.encryptIndex;
            this.subtitleInfo = b.subtitleInfo;
            this.cacheEnabled = b.cacheEnabled;
            this.trackInfo = b.trackInfo;
        }
    }


}
