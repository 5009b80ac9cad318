/*
 * Picks a player implementation in two steps that share playerType. selectPlayerType maps a
 * requested core type to a supported one using the SDK level and the CapabilityChecker and stores
 * it. getMediaPlayer then builds the player for the stored type. selectPlayerType or setPlayerType
 * must run first; with the default 1000 left in place, getMediaPlayer falls through to the system
 * player. Each create method also rewrites playerType to the type it built, so after
 * getMediaPlayer the field reflects the actual player.
 */
package media.player;

import android.content.Context;
import android.os.Build;

import app.util.Logger2;

import com.raldebex.bpl.local.exo.ExoMediaPlayer;

import java.lang.reflect.Constructor;

import player.system.SystemMediaPlayer;

/**
 * Player type codes: 1000 auto, 1001 system player, 1003 Apollo,
 * 1004 and 1008 ExoMediaPlayer.
 */
public class PlayerStrategy {

    public CapabilityChecker playerCallback;
    public int playerType = 1000;

    public PlayerStrategy(CapabilityChecker callback) {
        this.playerCallback = callback;
    }

    public int selectPlayerType(int coreType) {
        switch (coreType) {
            case 1000:
                // On JELLY_BEAN (API 16) or later this is always 1004; the software check is
                // consulted only below that level.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    playerType = 1004;
                } else if (playerCallback.isSoftwareSupported()) {
                    playerType = 1008;
                } else {
                    playerType = 1001;
                }
                break;
            // Software support wins, then the SDK check; selectPlayerType(1008) on API 21 without
            // software support gives 1004.
            case 1008:
                if (playerCallback.isSoftwareSupported()) {
                    playerType = 1008;
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    playerType = 1004;
                } else {
                    playerType = 1001;
                }
                break;
            case 1003:
                // Needs hardware support; without it the result is the system player, with no
                // fallback to 1004 or 1008.
                if (playerCallback.isHardwareSupported()) {
                    playerType = 1003;
                } else {
                    playerType = 1001;
                }
                break;
            case 1004:
                // Same decision order as 1000.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    playerType = 1004;
                } else if (playerCallback.isSoftwareSupported()) {
                    playerType = 1008;
                } else {
                    playerType = 1001;
                }
                break;
            default:
                // Any code not listed above, 1001 included, becomes 1001.
                playerType = 1001;
                break;
        }
        Logger2.logDebug("QT_MediaPlayerStrategy", "assignPlayerType coreType=" + coreType + ", mPlayerType=" + playerType);
        return playerType;
    }

    public MediaPlayer2 getMediaPlayer(PlayerConfig c) {
        Logger2.logDebug("QT_MediaPlayerStrategy", "getMediaPlayer mPlayerType=" + playerType);
        switch (playerType) {
            case 1003:
                // A null result breaks to createDefaultPlayer, so a failed reflective load yields
                // a system player and playerType ends at 1001.
                MediaPlayer2 ap = createApolloPlayer(c);
                if (ap != null) return ap;
                break;
            case 1004:
                return createExoPlayer(1004, c);
            case 1008:
                return createExoPlayer(1008, c);
        }
        return createDefaultPlayer(c);
    }

    public final MediaPlayer2 createApolloPlayer(PlayerConfig c) {
        // Set before the attempt; on failure createDefaultPlayer resets it to 1001.
        playerType = 1003;
        try {
            // Loaded by name at runtime, so the class needn't be present at build time; a missing
            // class, a missing (Context, boolean) constructor, a failed constructor or a failed
            // PlayerOptions cast are all caught, printed and turned into null.
            Class<?> apolloClass = Class.forName("com.google.android.exoplayer.ext.apollo.ApolloMediaPlayer");
            Constructor<?> constructor = apolloClass.getConstructor(Context.class, boolean.class);
            return (MediaPlayer2) constructor.newInstance(((PlayerConfig.PlayerOptions) c).context, ((PlayerConfig.PlayerOptions) c).looping);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }

    public final MediaPlayer2 createExoPlayer(int type, PlayerConfig c) {
        // The type is written into the options before construction; unlike the reflective path,
        // the cast here is outside any try, so a config that isn't a PlayerOptions throws
        // ClassCastException.
        playerType = type;
        ((PlayerConfig.PlayerOptions) c).playerType = type;
        return new ExoMediaPlayer(c);

    }

    public final MediaPlayer2 createDefaultPlayer(PlayerConfig c) {
        // Always records 1001, whatever type was requested.
        playerType = 1001;
        return new SystemMediaPlayer(c);
    }

    public int getPlayerType() {
        return playerType;
    }

    public void setPlayerType(int type) {
        if (playerType != type) {
            playerType = type;
        }
    }

    /**
     * isHardwareSupported is consulted only for 1003, and isSoftwareSupported only for 1008 and
     * for the auto and 1004 cases below JELLY_BEAN.
     */
    public interface CapabilityChecker {

        boolean isHardwareSupported();

        boolean isSoftwareSupported();
    }
}
