package feature;

import android.content.Context;

import java.util.List;

import app.audioplayer.UiExtKt;
import app.media.utils.CastControllerProvider;
import app.player3.PlayerUIEntity;
import cast.listener.CastController;

import com.raldebex.pl.ui.ui.fragment.CastDeviceListFragment;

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

    /** Casts the playlist from index: the device list relaunches the player on the picked device. */
    public void castVideos(Context context, List<PlayerUIEntity> playlist, int index, String from) {
        CastDeviceListFragment fragment = CastDeviceListFragment.newInstance(from);
        if (playlist != null) {
            fragment.setData(playlist, index);
        }
        UiExtKt.showDialog(fragment, context);
    }

    /** Casts one stream: played on the connected device, or the device list opens to pick one. */
    public void startCast(Context context, String url, String title, String from) {
        CastController controller = CastControllerProvider.INSTANCE.getController(context);
        if (controller.isConnectedDevice()) {
            controller.play(url, null, title, null, null, null, null, null, null, null, from, null);
        } else {
            UiExtKt.showDialog(CastDeviceListFragment.newInstance(from), context);
        }
    }
}
