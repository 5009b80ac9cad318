package com.raldebex.player.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import app.decoder.VideoPlayerPresenter;
import com.raldebex.app.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 6: an ison:// deep link of type page opens the screen its action names (here search) after
 * the start; one of type video, arriving while the app runs, opens the player on the link's URL.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkJobTest {

    @Test
    public void pageLinkOpensItsScreenAndVideoLinkPlays() {
        HomeActivity home = UserFlow.launch(new Intent(Intent.ACTION_VIEW,
                Uri.parse("ison://com.raldebex.app/page?url=action_search")));
        assertTrue(UserFlow.await(() -> UserFlow.screen(home) == R.id.searchFragment));

        videoLinkWhileRunning(home);
    }

    private static void videoLinkWhileRunning(HomeActivity home) {
        String url = "http://127.0.0.1:9/clips/sea.mp4";
        UserFlow.home.newIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("ison://player/video?title=Sea&url=" + Uri.encode(url))));
        assertTrue(UserFlow.await(() -> UserFlow.screen(home) == R.id.playerFragment));
        assertTrue(UserFlow.await(() -> VideoPlayerPresenter.getInstance().getCurrentVideo() != null));
        assertEquals(url, VideoPlayerPresenter.getInstance().getCurrentVideo().getVideoInfo().getPath());
    }
}
