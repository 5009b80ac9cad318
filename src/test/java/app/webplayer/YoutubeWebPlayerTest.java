package app.webplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.raldebex.bpl.web.system.SystemWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 24: the YouTube web player's page and what the page reports back to it. */
@RunWith(RobolectricTestRunner.class)
public class YoutubeWebPlayerTest {

    @Test
    public void pageIsFilledAndItsReportsDriveThePlayer() {
        Context context = RuntimeEnvironment.getApplication();
        YoutubeWebPlayer player = new YoutubeWebPlayer(context, new SystemWebView(context, false));

        String html = player.buildHtml("dQw4w9WgXcQ");
        assertFalse(html.isEmpty());
        assertFalse(html.matches("(?s).*\\[[A-Z_]+\\].*"));
        assertTrue(html.contains("iv_load_policy: 3"));
        assertTrue(html.contains("controls: 0"));

        player.playVideo("dQw4w9WgXcQ", null);
        YoutubeWebPlayer.PlayerJsHandler page = player.jsHandler;
        page.handle("duration", "212");
        page.handle("currentSeconds", "75");
        page.handle("currentVideoLoaded", "0.42");
        page.handle("onStateChange", "BUFFERING");
        assertEquals("BUFFERING", player.playerState.name());
        page.handle("onStateChange", "PLAYING");

        assertEquals(212000, player.getDuration());
        assertEquals(75000, player.getCurrentPosition());
        assertEquals(42, player.getBufferedPercent());
        assertTrue(player.isInPlaybackState());
    }
}
