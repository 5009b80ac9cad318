package com.raldebex.player.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;
import app.audioplayer.UiExtKt;
import app.decoder.VideoPlayerPresenter;
import com.raldebex.app.R;
import com.raldebex.md.database.entity.video.VideoInfo;
import com.raldebex.pl.ui.subtitle.ui.FileInfoDialogFragment;
import com.raldebex.player.ui.activity.HomeActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 44: the player's file info shows the playing file; share hands the file to other apps through the player's provider. */
@RunWith(RobolectricTestRunner.class)
public class FileInfoShareJobTest {

    @Test
    public void fileInfoAndShare() throws Exception {
        HomeActivity home = PlayerJobs.home();
        VideoInfo video = PlayerJobs.videoFile("holiday.mp4");
        PlayerJobs.play(home, video);
        VideoPlayerPresenter presenter = VideoPlayerPresenter.getInstance();

        // The More menu's "File info" item.
        FileInfoDialogFragment info = FileInfoDialogFragment.Companion.newInstance(presenter.getCurrentVideo().getVideoInfo());
        UiExtKt.showDialog(info, home);
        PlayerJobs.idle(1);
        assertTrue(((TextView) info.requireView().findViewById(R.id.tvName)).getText().toString().contains("holiday"));
        assertEquals(new java.io.File(video.getPath()).getParent(), ((TextView) info.requireView().findViewById(R.id.tvPath)).getText().toString());

        // "Share": a chooser over ACTION_SEND whose stream is a content URI that reads the file.
        presenter.share();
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
