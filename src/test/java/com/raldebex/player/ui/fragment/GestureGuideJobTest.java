package com.raldebex.player.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import app.decoder.VideoPlayerPresenter;
import com.raldebex.app.R;
import com.raldebex.pl.ui.controller.views.VideoControllerView;
import com.raldebex.player.ui.activity.HomeActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 43: "Tutorials" from the player's More menu shows the gesture guide over the player (first page: rotate the phone). */
@RunWith(RobolectricTestRunner.class)
public class GestureGuideJobTest {

    @Test
    public void tutorialsShowTheGuide() throws Exception {
        HomeActivity home = PlayerJobs.home();
        PlayerJobs.play(home, PlayerJobs.videoFile("clip.mp4"));
        VideoControllerView controller = (VideoControllerView) VideoPlayerPresenter.getInstance().playerWrapper.controllerView;

        // The menu's "Tutorials" item hands its title to the controller.
        controller.onSettingSelected(home.getString(R.string.video_setting_tutorials));
        PlayerJobs.idle(1);
        View guide = home.findViewById(R.id.player_gesture_guide_view);
        assertNotNull(guide);
        assertEquals(View.VISIBLE, guide.getVisibility());
        assertEquals(View.VISIBLE, guide.findViewById(R.id.clOrientation).getVisibility());
    }
}
