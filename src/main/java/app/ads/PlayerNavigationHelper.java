/*
 * Routes requests to open the video player inside HomeActivity. startVideoPlayer remembers the
 * latest params, then tries three paths in order: it sends the video to a connected cast device,
 * or to an already showing floating player, or it navigates to or refreshes PlayerFragment. One
 * shared instance is built lazily through Factory and reached with getInstance. The constructor
 * registers a PlayerStartListener with FloatPlayerManager, and that listener rebuilds params from
 * a from/tag pair and opens the player. playerUiParams and lastLaunchTime are the state these
 * paths share.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.compose.runtime.internal.StabilityInferred;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.fragment.FragmentNavigator;

import com.raldebex.app.R;
import com.raldebex.pl.base.dialog.NormalTipDialog;
import com.raldebex.pl.ui.FloatPlayer;
import com.raldebex.player.ui.activity.HomeActivity;
import com.raldebex.player.ui.fragment.PlayerFragment;
import com.raldebex.player.utils.ext.ContextExtKt;

import app.audioplayer.ActivityStack;
import app.audioplayer.ForegroundTracker;
import app.audioplayer.PrefixUtils;
import app.media.utils.CastControllerProvider;
import app.context.AppContext;
import app.download2.CommonExtKt;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import app.log.PLog;
import feature.CastManager;
import player2.FloatPlayerManager;
import player2.PlayerParams;

@StabilityInferred(parameters = 0)
public final class PlayerNavigationHelper {

    /**
     * SYNCHRONIZED mode means concurrent first calls to getInstance still construct only one
     * helper.
     */
    public static final Lazy<PlayerNavigationHelper> lazyInstance = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, Factory.INSTANCE);

    public static final Companion Companion = new Companion(null);

    public static PlayerNavigationHelper getInstance() {
        return Companion.getInstance();
    }

    public final PlayerStartListener startListener;

    /**
     * Opens HomeActivity in a new task, asking it to recreate the video player for audio mode with
     * the given session tag and source.
     */
    public final PlayerLaunchListener launchListener;
    /**
     * Set to -1 until the first accepted navigation. Against the current millisecond clock the
     * difference is then huge, so the first refresh of a visible fragment always passes the 2000
     * ms guard.
     */
    public long lastLaunchTime = -1;

    /**
     * The most recent params. startVideoPlayer falls back on these when it is given null params,
     * and navigateToPlayer replaces them.
     */
    public PlayerParams playerUiParams;

    public final class PlayerLaunchListener implements Function2 {
        public void launchPlayerActivity(String from, String sessionTag) {
            Intent intent = new Intent(AppContext.getContext(), HomeActivity.class);
            // 268435456 is FLAG_ACTIVITY_NEW_TASK, which Android requires when an activity is
            // started from the application context instead of an activity.
            intent.addFlags(268435456);
            intent.putExtra("recreate_audio_mode_video_player", true);
            intent.putExtra("session_tag", sessionTag);
            intent.putExtra("from", from);
            AppContext.getContext().startActivity(intent);
        }

        @Override
        public Object invoke(Object o, Object o1) {
            // The first argument is the from value and the second is the session tag; a non-String
            // argument throws ClassCastException.
            launchPlayerActivity((String) o, (String) o1);
            return Unit.INSTANCE;
        }
    }

    public final class PlayerStartListener implements Function2 {
        public PlayerStartListener() {
        }

        public void navigateToPlayer(String from, String tag) {
            // Builds fresh params that allow entering the floating player, so they are stored
            // before either branch below runs.
            PlayerNavigationHelper.this.setPlayerUiParams(new PlayerParams.Builder().enableFloatEnter(true).setFrom(from).setTagText(tag).build());
            // In the foreground the player opens through HomeActivity.startVideoPlayer. Otherwise
            // an existing HomeActivity from the activity stack navigates directly to the player
            // destination, and nothing happens when no such activity exists.
            if (ForegroundTracker.Companion.getInstance().isForeground()) {
                Context context = AppContext.getContext();
                PlayerParams playerParams = PlayerNavigationHelper.this.getPlayerUiParams();
                HomeActivity.Companion.startVideoPlayer(context, playerParams);
            } else {
                HomeActivity activity = ActivityStack.Companion.getInstance().findActivity(HomeActivity.class);
                if (activity == null) {
                    return;
                }
                NavController navController = activity.getNavController();
                if (navController != null) {
                    navController.navigate(R.id.action_player);
                }
            }
        }

        @Override
        public Object invoke(Object o, Object o1) {
            navigateToPlayer((String) o, (String) o1);
            return Unit.INSTANCE;
        }
    }

    public PlayerNavigationHelper() {
        PlayerStartListener playerStartListener = new PlayerStartListener();
        this.startListener = playerStartListener;
        PlayerLaunchListener playerLaunchListener = new PlayerLaunchListener();
        this.launchListener = playerLaunchListener;
        FloatPlayerManager floatPlayerManager = FloatPlayerManager.INSTANCE;
        // Only the start listener is registered, so FloatPlayerManager callbacks reach
        // navigateToPlayer.
        floatPlayerManager.registerListener(playerStartListener);
        floatPlayerManager.unregisterListener(playerLaunchListener);
    }

    /**
     * Kotlin default-argument bridge: bit 2 resets params to null and bit 4 resets the string to
     * "". For example, mask 4 keeps the given params and passes "" as str.
     */
    public static void startVideoPlayer$default(PlayerNavigationHelper playerNavigationHelper, Context context, PlayerParams playerParams, String str, int i, Object obj) {
        if ((i & 2) != 0) {
            playerParams = null;
        }
        if ((i & 4) != 0) {
            str = "";
        }
        playerNavigationHelper.startVideoPlayer(context, playerParams, str);
    }

    /**
     * Returns false when no cast device is connected, so the caller goes on with local playback.
     * When the current item switchList[videoListIndex] is downloaded, it shows a cast-failed
     * dialog whose buttons CastTipListener handles. Otherwise the whole list and index go to
     * CastManager. Both connected cases return true, which ends startVideoPlayer.
     */
    public final boolean handleConnectedCast(AppCompatActivity appCompatActivity, PlayerParams playerParams, String str) {
        if (!CastControllerProvider.INSTANCE.getController(appCompatActivity).isConnectedDevice()) {
            return false;
        }
        if (playerParams.switchList.get(playerParams.videoListIndex).isDownloaded()) {
            CastTipListener castTipListener = new CastTipListener(appCompatActivity, str, this, appCompatActivity, playerParams);
            String string = appCompatActivity.getString(R.string.tv_cast_device_list_disconnect);
            String string2 = appCompatActivity.getString(R.string.cancel);
            String string3 = appCompatActivity.getString(R.string.cast_failed);
            String string4 = appCompatActivity.getString(R.string.tip_cast_failed);
            new NormalTipDialog(appCompatActivity, string3, string4, castTipListener, string, string2, true, false, false, 384, null).show();
        } else {
            CastManager.getInstance().castVideos(appCompatActivity, playerParams.switchList, playerParams.videoListIndex, str);
        }
        return true;
    }

    /**
     * Same as the three-argument form with an empty from-string.
     */
    public final void startVideoPlayer(Context context, PlayerParams playerParams) {
        startVideoPlayer(context, playerParams, "");
    }

    public final void startVideoPlayer(Context context, PlayerParams playerParams, String str) {
        String str2 = str;
        PLog.debug("PlayerNavigationHelper", "startVideoPlayer1");
        // Nothing happens when both the given and the stored params are null; non-null params
        // replace the stored ones.
        if (playerParams != null || this.playerUiParams != null) {
            if (playerParams != null) {
                this.playerUiParams = playerParams;
            }
            PLog.debug("PlayerNavigationHelper", "startVideoPlayer2");
            Activity findActivity = ContextExtKt.findActivity(context);
            // Only a HomeActivity reached from the context can host the navigation; any other
            // context ends the call after the params have been stored.
            if (findActivity != null && (findActivity instanceof HomeActivity)) {
                NavController navController = ((HomeActivity) findActivity).getNavController();
                // Stored params alone stop here. Only a call that passes non-null params reaches
                // the cast, float or fragment handling.
                if (playerParams != null) {
                    if (!handleConnectedCast((AppCompatActivity) findActivity, playerParams, str2)) {
                        int i = -1;
                        // If a floating player is already on screen and these params are not for
                        // float play, the video goes to that floating player. The activity is then
                        // closed when the source passes PrefixUtils.isPrefixTwo.
                        if (FloatPlayer.Companion.isShowing() && !playerParams.isFloatPlay()) {
                            FloatPlayerManager.INSTANCE.showFloatPlayer(findActivity, playerParams);
                            if (PrefixUtils.isPrefixTwo(playerParams.from)) {
                                findActivity.finish();
                            }
                        } else {
                            PLog.debug("PlayerNavigationHelper", "startVideoPlayer activity:" + findActivity + " navController" + navController);
                            PlayerFragment findNavChildFragment = CommonExtKt.findNavChildFragment((HomeActivity) findActivity, PlayerFragment.class);
                            // If there is no player fragment, or it is hidden, the app navigates
                            // to the player destination and stamps the launch time even when
                            // navController is null.
                            if (findNavChildFragment == null || findNavChildFragment.isHidden()) {
                                if (navController != null) {
                                    navController.navigate(R.id.action_player);
                                }
                                this.lastLaunchTime = System.currentTimeMillis();
                            } else if (!playerParams.isFloatPlay() && System.currentTimeMillis() - this.lastLaunchTime >= 2000) {
                                // repeated launches within 2 seconds are ignored
                                if (navController != null) {
                                    // A visible fragment takes the new video in place. Float-play
                                    // params skip this block entirely. Example: lastLaunchTime
                                    // 10000 and now 11500 give 1500 < 2000, so the call is
                                    // dropped.
                                    findNavChildFragment.onNewVideo(playerParams);
                                    NavDestination currentDestination = navController.getCurrentDestination();
                                    if (currentDestination instanceof FragmentNavigator.Destination) {
                                        // Pops back to the player only when the current
                                        // destination is a fragment of another class, so an
                                        // already shown player is not pushed again.
                                        if (!PlayerFragment.class.getName().equals(((FragmentNavigator.Destination) currentDestination).getClassName())) {
                                            i = R.id.action_pop_to_player;
                                            navController.navigate(i);
                                        }
                                    }
                                }
                                // The time is stamped only when the guard passed, so the 2-second
                                // window counts from the last accepted launch, not from the last
                                // attempt.
                                this.lastLaunchTime = System.currentTimeMillis();
                            }
                        }
                    }
                }
            }
        }
    }

    public final PlayerParams getPlayerUiParams() {
        return this.playerUiParams;
    }

    public final void setPlayerUiParams(PlayerParams playerParams) {
        this.playerUiParams = playerParams;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final PlayerNavigationHelper getInstance() {
            return PlayerNavigationHelper.lazyInstance.getValue();
        }
    }
}
