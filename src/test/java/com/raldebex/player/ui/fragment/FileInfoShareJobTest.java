package com.raldebex.player.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import com.raldebex.app.R;
import com.raldebex.md.database.entity.video.VideoInfo;
import com.raldebex.pl.ui.ui.dialog.VideoSettingDialogFragment;
import com.raldebex.player.ui.activity.HomeActivity;
import com.raldebex.player.ui.activity.UserFlow;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 44: "Share" in the player's More menu hands the playing file to other apps through the
 * player's provider. (The menu never adds its "File info" item; see README.)
 */
@RunWith(RobolectricTestRunner.class)
public class FileInfoShareJobTest {

    @Test
    public void shareFromTheMoreMenu() throws Exception {
        VideoInfo video = PlayerJobs.videoFile("holiday.mp4");
        HomeActivity home = PlayerJobs.home();
        PlayerJobs.play(home, video);

        PlayerJobs.control(home, R.id.video_More);
        VideoSettingDialogFragment menu = UserFlow.fragment(home, VideoSettingDialogFragment.class);
        assertNotNull(menu);
        View share = UserFlow.findText(menu.requireView(), home.getString(R.string.video_setting_share));
        assertNotNull(share);
        while (!share.isClickable()) share = (View) share.getParent();
        PlayerJobs.tap(share);

        // A chooser over ACTION_SEND whose stream is a content URI of the player's provider.
        Intent chooser = shadowOf(home.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.raldebex.app.player_base_provider", stream.getAuthority());
        assertEquals("video/mp4", send.getType());
    }
}
