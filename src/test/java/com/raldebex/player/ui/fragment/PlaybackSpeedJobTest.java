package com.raldebex.player.ui.fragment;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;
import app.decoder.VideoPlayerPresenter;
import com.raldebex.app.R;
import com.raldebex.pl.ui.controller.views.VideoControllerView;
import com.raldebex.pl.ui.ui.dialog.VideoRateDialogFragment;
import com.raldebex.player.ui.activity.HomeActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 19: playback speed. The speed dialog's choice sets the video's speed.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackSpeedJobTest {

    @Test
    public void speedDialogSetsTheVideosSpeed() throws Exception {
        HomeActivity home = PlayerJobs.home();
        PlayerJobs.play(home, PlayerJobs.videoFile("clip.mp4"));
        VideoPlayerPresenter presenter = VideoPlayerPresenter.getInstance();
        VideoControllerView controller = (VideoControllerView) presenter.playerWrapper.controllerView;

        // The dialog as the speed button builds it, with the controller's speed list.
        VideoRateDialogFragment dialog = new VideoRateDialogFragment(home, controller.speedItems, presenter.getPresenterKey());
        dialog.show(home.getSupportFragmentManager(), "rate");
        PlayerJobs.idle(1);
        RecyclerView list = dialog.requireView().findViewById(R.id.rateRecycle);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        int index = 0;
        while (!"2".equals(controller.speedItems.get(index).speed)) index++;
        list.findViewHolderForAdapterPosition(index).itemView.performClick();
        PlayerJobs.idle(1);
        assertEquals(2.0f, presenter.getSpeed(), 0f);
    }
}
