package com.raldebex.player.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import app.decoder.VideoPlayerPresenter;
import com.raldebex.app.R;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 5: a file manager opens a video file with this app (ACTION_VIEW of the file's Uri); the
 * launcher hands the Uri on and, once storage access is allowed, the player screen opens on it.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenVideoJobTest {

    @Test
    public void viewIntentOpensThePlayerOnTheFile() throws IOException {
        File video = new File(Environment.getExternalStorageDirectory(), "Download/trip.mp4");
        video.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[64 * 1024]);
        }

        HomeActivity home = UserFlow.launch(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(video), "video/mp4"));

        assertTrue(UserFlow.await(() -> UserFlow.screen(home) == R.id.playerFragment));
        assertTrue(UserFlow.await(() -> VideoPlayerPresenter.getInstance().getCurrentVideo() != null));
        assertEquals(video.getAbsolutePath(), VideoPlayerPresenter.getInstance().getCurrentVideo().getVideoInfo().getPath());
    }
}
