package com.raldebex.player.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import app.decoder.VideoPlayerPresenter;
import com.raldebex.app.R;
import com.raldebex.pl.ui.ui.VideoPlayerService;
import com.raldebex.player.ui.activity.HomeActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 8: the player's music button turns on audio-only play, kept by a foreground service with a notification. */
@RunWith(RobolectricTestRunner.class)
public class AudioModeJobTest {

    @Test
    public void musicButtonPlaysAudioWithANotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        org.robolectric.shadows.ShadowLog.stream = System.out;
        HomeActivity home = PlayerJobs.home();
        PlayerJobs.play(home, PlayerJobs.videoFile("song.mp4"));
        VideoPlayerPresenter presenter = VideoPlayerPresenter.getInstance();

        home.findViewById(R.id.music).performClick();
        PlayerJobs.idle(1);
        assertTrue(presenter.isAudioOnly());
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(VideoPlayerService.class.getName(), started.getComponent().getClassName());

        // The system starts the service: it posts the player's notification and goes foreground.
        VideoPlayerService service = Robolectric.buildService(VideoPlayerService.class, started).create().startCommand(0, 1).get();
        PlayerJobs.idle(1);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getNotification(101);
        assertNotNull(notification);
        // The foreground notification is the player's (it is rebuilt on each refresh, e.g. when the cover loads).
        assertEquals(101, shadowOf(service).getLastForegroundNotificationId());
        assertEquals(notification.getChannelId(), shadowOf(service).getLastForegroundNotification().getChannelId());
    }
}
