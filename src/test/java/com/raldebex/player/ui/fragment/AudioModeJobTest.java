package com.raldebex.player.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import app.decoder.VideoPlayerPresenter;
import com.raldebex.app.R;
import com.raldebex.host.PhoneDecoders;
import com.raldebex.md.database.entity.video.VideoInfo;
import com.raldebex.pl.ui.ui.VideoPlayerService;
import com.raldebex.player.ui.activity.HomeActivity;
import com.raldebex.player.ui.activity.UserFlow;
import media.player.NativeMediaPlayer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Job 8: the player's music button turns on audio-only play, kept by a foreground service with a
 * notification whose buttons show and change the playback: play/pause state, next, close.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioModeJobTest {

    @Test
    public void musicButtonPlaysAudioWithANotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PhoneDecoders.add("aac");
        // Long enough not to end while the user waits (the player's clock runs on with each wait; an
        // ended video stays ended at the play tap).
        VideoInfo older = FFmpegClip.make("a_song.mp4", 120);
        // Made in different seconds: the media store's dates, which the home screen's import reads, count whole seconds.
        Thread.sleep(1100);
        VideoInfo newer = FFmpegClip.make("b_song.mp4", 120);
        HomeActivity home = PlayerJobs.home();
        // The folder lists the newer one first.
        PlayerJobs.play(home, newer);
        VideoPlayerPresenter presenter = VideoPlayerPresenter.getInstance();
        PlayerJobs.await(presenter::isPlaying);

        PlayerJobs.control(home, R.id.music);
        assertTrue(presenter.isAudioOnly());
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(VideoPlayerService.class.getName(), started.getComponent().getClassName());

        // The system starts the service: it posts the player's notification and goes foreground.
        ServiceController<VideoPlayerService> service = Robolectric.buildService(VideoPlayerService.class, started).create().startCommand(0, 1);
        PlayerJobs.idle(1);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getNotification(101);
        assertNotNull(notification);
        assertEquals(101, shadowOf(service.get()).getLastForegroundNotificationId());
        // Playing, it offers to stop (the stop icon).
        PlayerJobs.await(() -> icon(shadowOf(notifications).getNotification(101), R.id.audio_notify_state) == R.drawable.audio_ic_notify_stop);
        assertEquals(R.drawable.audio_ic_notify_stop, icon(shadowOf(notifications).getNotification(101), R.id.audio_notify_state));

        // "Next" plays the folder's second video, in audio too.
        tap(notification, R.id.audio_notify_next);
        PlayerJobs.await(() -> presenter.model.getCurrentPos() == 1);
        assertEquals(1, presenter.model.getCurrentPos());
        assertEquals(older.getPath(), presenter.getCurrentVideo().getPath());
        PlayerJobs.await(presenter::isPlaying);

        // Back on the folder's list the sound plays on; a tap on the notification brings the player back.
        PlayerJobs.backToList(home);
        assertTrue(presenter.isPlaying());
        shadowOf(app).clearNextStartedActivities();
        Object loaded = player(presenter);
        shadowOf(notifications).getNotification(101).contentIntent.send();
        PlayerJobs.idle(1);
        UserFlow.home.newIntent(shadowOf(app).getNextStartedActivity());
        PlayerJobs.await(() -> UserFlow.screen(home) == R.id.playerFragment);
        assertEquals(R.id.playerFragment, UserFlow.screen(home));
        // It loads the video again there, in a new player, and plays on: the user waits for that before closing.
        assertTrue(UserFlow.await(() -> player(presenter) != loaded && presenter.isPlaying()));

        // "Close" pauses, stops the service and takes the notification away.
        tap(shadowOf(notifications).getNotification(101), R.id.audio_notify_close);
        assertNotNull(shadowOf(app).getNextStoppedService());
        service.destroy();
        PlayerJobs.idle(2);
        assertFalse(presenter.isPlaying());
        assertNull(shadowOf(notifications).getNotification(101));
        // Played again on the player screen, it stays without the notification (the service is gone).
        PlayerJobs.control(home, R.id.play_btn);
        UserFlow.await(presenter::isPlaying);
        assertTrue(presenter.isPlaying());
        assertNull(shadowOf(notifications).getNotification(101));

        // "Video" brings back the video page at about the same point, with its music button: audio mode again, and back.
        for (int round = 0; round < 2; round++) {
            long heard = PlayerJobs.playedPosition(presenter);
            PlayerJobs.control(home, R.id.tvBackToVideo);
            UserFlow.await(() -> presenter.isPlaying() && presenter.isPrepared());
            View audioPage = home.findViewById(R.id.tvBackToVideo);
            assertTrue(audioPage == null || !audioPage.isShown());
            assertNotNull(shadowOf(app).getNextStoppedService());
            // It plays on from where it was heard, not from the start (the sound's clock runs in real time).
            long seen = PlayerJobs.playedPosition(presenter);
            assertTrue("heard at " + heard + ", seen at " + seen, seen > heard - 1000);
            // The music button shows on the video page (a tap needs it on screen).
            PlayerJobs.control(home, R.id.music);
            // The user waits for the audio page and the sound before going back.
            assertTrue(UserFlow.await(() -> shown(home, R.id.tvBackToVideo) && presenter.isPrepared()));
            assertNotNull(shadowOf(app).getNextStartedService());
        }
        PlayerJobs.control(home, R.id.tvBackToVideo);
        UserFlow.await(() -> presenter.isPlaying() && presenter.isPrepared());
        PlayerJobs.backToList(home);
    }

    private static boolean shown(HomeActivity home, int id) {
        View view = home.findViewById(id);
        return view != null && view.isShown();
    }

    /** The engine that plays the presenter's video now (each load makes a new one). */
    private static Object player(VideoPlayerPresenter presenter) {
        try {
            return ((NativeMediaPlayer) presenter.playerWrapper.playerManager.player.player).player;
        } catch (NullPointerException | ClassCastException notYet) {
            return null;
        }
    }

    /** The notification as the system shows it: its content view, applied. */
    private static View shown(Notification notification) {
        return notification.contentView.apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()));
    }

    private static int icon(Notification notification, int id) {
        return shadowOf(((ImageView) shown(notification).findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * A finger's tap on one of the notification's buttons, its content view shown in a window of
     * its own as the shade shows it: its pending intent goes to the app's receiver.
     */
    private static void tap(Notification notification, int id) {
        View shown = shown(notification);
        WindowManager windows = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        windows.addView(shown, new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY));
        PlayerJobs.idle(0);
        PlayerJobs.tap(shown.findViewById(id));
        windows.removeView(shown);
        PlayerJobs.idle(1);
    }
}
