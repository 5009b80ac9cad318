package com.raldebex.player.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import androidx.recyclerview.widget.RecyclerView;
import app.decoder.VideoPlayerPresenter;
import com.raldebex.app.R;
import com.raldebex.pl.ui.controller.views.VideoControllerView;
import com.raldebex.pl.ui.ui.dialog.VideoRateDialogFragment;
import com.raldebex.player.ui.activity.HomeActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 19: playback speed. The speed button refuses until the player is prepared (here it never is:
 * Robolectric gives no decoder or surface); the speed dialog's choice sets the video's speed.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackSpeedJobTest {

    @Test
    public void speedDialogSetsTheVideosSpeed() throws Exception {
        HomeActivity home = PlayerJobs.home();
        PlayerJobs.play(home, PlayerJobs.videoFile("clip.mp4"));
        VideoPlayerPresenter presenter = VideoPlayerPresenter.getInstance();
        VideoControllerView controller = (VideoControllerView) presenter.playerWrapper.controllerView;

        refusedWhileNotPrepared(home, controller);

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

    private static void refusedWhileNotPrepared(HomeActivity home, VideoControllerView controller) {
        home.findViewById(R.id.rate_video).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(controller.rateDialog);
        assertEquals(home.getString(R.string.video_tip_sw_not_support), ShadowToast.getTextOfLatestToast());
    }
}
