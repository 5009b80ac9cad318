package player;

import androidx.appcompat.app.AppCompatActivity;

import com.raldebex.pl.ui.ui.fragment.CastDeviceListFragment;

import java.util.List;

import app.player3.PlayerUIEntity;

/**
 * Starts casting a playlist: shows the cast device list with the videos and the position to play;
 * picking a device connects it and plays the list there.
 */
public final class CastHelper {

    public static final Companion Companion = new Companion();

    private static final CastHelper INSTANCE = new CastHelper();

    public void startCast(AppCompatActivity activity, List<PlayerUIEntity> videos, int index, String from) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        CastDeviceListFragment fragment = CastDeviceListFragment.newInstance(from);
        if (videos != null) {
            fragment.setData(videos, index);
        }
        fragment.show(activity.getSupportFragmentManager(), "cast_device_list");
    }

    public static final class Companion {
        private Companion() {
        }

        public CastHelper getInstance() {
            return INSTANCE;
        }
    }
}
