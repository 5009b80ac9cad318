package com.raldebex.player.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.decoder.VideoPlayerPresenter;
import com.raldebex.app.R;
import com.raldebex.pl.ui.FloatPlayer;
import com.raldebex.player.ui.activity.HomeActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

/** Job 9: with the overlay permission, the player's float button moves playback into a floating window. */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowJobTest {

    @Test
    public void floatButtonOpensTheFloatingPlayer() throws Exception {
        HomeActivity home = PlayerJobs.home();
        PlayerJobs.play(home, PlayerJobs.videoFile("clip.mp4"));
        VideoPlayerPresenter presenter = VideoPlayerPresenter.getInstance();
        withoutOverlayPermissionNothingFloats(home);
        // The user has allowed "display over other apps".
        ShadowSettings.setCanDrawOverlays(true);

        home.findViewById(R.id.player_enter_float_screen).performClick();
        PlayerJobs.idle(2);
        assertTrue(FloatPlayer.Companion.isShowing());
        assertEquals(1, presenter.model.getPlayMode());
    }

    /** Without "display over other apps" the float button leaves the player where it is. */
    private static void withoutOverlayPermissionNothingFloats(HomeActivity home) {
        ShadowSettings.setCanDrawOverlays(false);
        home.findViewById(R.id.player_enter_float_screen).performClick();
        PlayerJobs.idle(1);
        assertFalse(FloatPlayer.Companion.isShowing());
        assertEquals(0, VideoPlayerPresenter.getInstance().model.getPlayMode());
    }
}
