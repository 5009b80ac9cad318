package com.raldebex.player.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.decoder.VideoPlayerPresenter;
import com.raldebex.app.R;
import com.raldebex.pl.ui.subtitle.ui.AudioTrackDialogFragment;
import com.raldebex.player.ui.activity.HomeActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 45: the player's audio-track button lists the tracks; the one chosen is kept with the video. */
@RunWith(RobolectricTestRunner.class)
public class AudioTrackJobTest {

    @Test
    public void audioTrackChoiceIsKept() throws Exception {
        HomeActivity home = PlayerJobs.home();
        PlayerJobs.play(home, PlayerJobs.videoFile("clip.mp4"));
        VideoPlayerPresenter presenter = VideoPlayerPresenter.getInstance();

        home.findViewById(R.id.ivAudioTrack).performClick();
        PlayerJobs.idle(1);
        AudioTrackDialogFragment dialog = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof AudioTrackDialogFragment) dialog = (AudioTrackDialogFragment) f;
        }
        assertNotNull(dialog);
        RecyclerView list = dialog.requireView().findViewById(R.id.video_track_list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertNotEquals("-1", presenter.getCurrentVideo().getVideoInfo().getHistoryInfo().getAudioTrackId());
        // The first row is "none": choosing it turns the audio track off for this video.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        PlayerJobs.idle(1);
        assertEquals("-1", presenter.getCurrentVideo().getVideoInfo().getHistoryInfo().getAudioTrackId());
    }
}
