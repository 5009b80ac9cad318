package feature;

import android.content.Context;

import java.util.List;

import app.audioplayer.UiExtKt;
import app.decoder.CastPlayerPresenter;
import app.decoder.VideoPlayerPresenter;
import app.media.utils.CastControllerProvider;
import app.player3.PlayerUIEntity;

import com.raldebex.pl.ui.ui.dialog.CastControllerDialog;
import com.raldebex.pl.ui.ui.fragment.CastDeviceListFragment;

import player2.PlayerParams;
import player2.SwitchListState;

/**
 * Starts casting from the player screen: with a device already connected the media goes to it at
 * once, otherwise the cast device list opens and casting starts once a device is picked.
 */
public final class CastManager {
    private static final CastManager instance = new CastManager();

    private CastManager() {
    }

    public static CastManager getInstance() {
        return instance;
    }

    /**
     * Casts the playlist from index: with a device connected the cast player (the cast model reads
     * the switch list) plays it and the cast controller opens; otherwise the device list opens and
     * relaunches the player on the picked device, which comes back here connected.
     */
    public void castVideos(Context context, List<PlayerUIEntity> playlist, int index, String from) {
        if (playlist != null && CastControllerProvider.INSTANCE.getController(context).isConnectedDevice()) {
            SwitchListState.companion.getInstance().setSwitchList(playlist);
            CastPlayerPresenter.Companion.getInstance().initCastPlayer(context,
                    new PlayerParams.Builder().setVideoIndex(index).setFrom(from).build());
            UiExtKt.showDialog(CastControllerDialog.newInstance(from), context);
            return;
        }
        CastDeviceListFragment fragment = CastDeviceListFragment.newInstance(from);
        if (playlist != null) {
            fragment.setData(playlist, index);
        }
        UiExtKt.showDialog(fragment, context);
    }

    /** Casts what the player plays (its current video is the one at url): as castVideos. */
    public void startCast(Context context, String url, String title, String from) {
        VideoPlayerPresenter player = VideoPlayerPresenter.getInstance();
        castVideos(context, player == null ? null : player.getPlaylist(), player == null ? 0 : player.getCurrentIndex(), from);
    }
}
