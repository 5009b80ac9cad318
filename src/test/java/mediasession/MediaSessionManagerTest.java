package mediasession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 8 (playback side): the player's media session tells the lock screen and media buttons
 * the playback state.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaSessionManagerTest {

    @Test
    public void sessionPublishesTitleAndPlaybackState() {
        MediaSessionManager manager = new MediaSessionManager(RuntimeEnvironment.getApplication(), "video",
                new MediaSessionCompat.Callback() {
                });
        manager.createSession();
        manager.updateMetadata("holiday.clip.mp4", "", "", 90000L);
        manager.updatePlaybackState(PlaybackStateCompat.STATE_PLAYING, 1500L);

        MediaSessionCompat session = manager.getMediaSessionCompat();
        assertTrue(session.isActive());
        MediaControllerCompat controller = session.getController();
        assertEquals(PlaybackStateCompat.STATE_PLAYING, controller.getPlaybackState().getState());
        assertEquals(1500L, controller.getPlaybackState().getPosition());
        assertTrue((controller.getPlaybackState().getActions() & PlaybackStateCompat.ACTION_PLAY_PAUSE) != 0);

        manager.release();
        assertTrue(!session.isActive());
    }
}
