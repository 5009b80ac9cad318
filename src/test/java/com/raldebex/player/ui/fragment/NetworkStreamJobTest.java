package com.raldebex.player.ui.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.decoder.VideoPlayerPresenter;
import app.navigation.PlayerHelper;
import com.raldebex.app.R;
import com.raldebex.player.ui.activity.HomeActivity;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;
import loopback.LoopbackServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 7: a network stream (served from loopback) opens in the player page, and the player fetches it. */
@RunWith(RobolectricTestRunner.class)
public class NetworkStreamJobTest {

    @Test
    public void streamUrlPlaysFromTheServer() throws Exception {
        LoopbackServer server = LoopbackServer.start();
        AtomicInteger fetched = new AtomicInteger();
        byte[] stream = PlayerJobs.media(2);
        server.addHandler("/media/stream.mp4", exchange -> {
            fetched.incrementAndGet();
            exchange.getResponseHeaders().add("Content-Type", "video/mp4");
            exchange.sendResponseHeaders(200, stream.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(stream);
            }
        });
        try {
            HomeActivity home = PlayerJobs.home();
            String url = server.baseUrl() + "/media/stream.mp4";
            PlayerHelper.INSTANCE.playNetworkUrl(home, url, "stream", "clipboard");
            PlayerJobs.await(() -> VideoPlayerPresenter.getInstance() != null
                    && VideoPlayerPresenter.getInstance().getCurrentVideo() != null);
            assertEquals(R.id.playerFragment, home.getNavController().getCurrentDestination().getId());
            VideoPlayerPresenter presenter = VideoPlayerPresenter.getInstance();
            assertEquals(url, presenter.getCurrentVideo().getPath());
            assertArrayEquals(new String[] {url}, presenter.playerWrapper.playerManager.params.urls);
            PlayerJobs.await(() -> fetched.get() > 0);
            assertTrue(fetched.get() > 0);
        } finally {
            server.stop();
        }
    }
}
