package com.raldebex.player.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.decoder.VideoPlayerPresenter;
import app.media.track.TrackItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.raldebex.app.R;
import com.raldebex.bpl.local.exo.ExoMediaPlayer;
import com.raldebex.host.PhoneDecoders;
import com.raldebex.pl.ui.subtitle.ui.AudioTrackDialogFragment;
import com.raldebex.player.ui.activity.HomeActivity;
import com.raldebex.player.ui.activity.UserFlow;
import java.util.concurrent.FutureTask;
import media.player.NativeMediaPlayer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 45: for a video with two sound tracks (English, French) the player's audio-track button
 * lists both after "none"; the one chosen plays and is kept with the video.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class AudioTrackJobTest {

    @Test
    public void bothTracksAreListedAndTheChosenOneIsKept() throws Exception {
        PhoneDecoders.add("aac");
        var video = FFmpegClip.withAudioTracks("duo.mp4", "eng", "fra");
        HomeActivity home = PlayerJobs.home();
        PlayerJobs.play(home, video);
        VideoPlayerPresenter presenter = VideoPlayerPresenter.getInstance();
        PlayerJobs.await(presenter::isPrepared);
        PlayerJobs.control(home, R.id.ivAudioTrack);
        AudioTrackDialogFragment dialog = UserFlow.fragment(home, AudioTrackDialogFragment.class);
        assertNotNull(dialog);
        RecyclerView list = dialog.requireView().findViewById(R.id.video_track_list);
        PlayerJobs.idle(1);
        assertEquals(3, list.getAdapter().getItemCount());
        assertNotNull(UserFlow.findText(list, "en"));
        // The French row (the list scrolls to it): its track is selected in the player and kept with the video.
        PlayerJobs.swipeUp(list);
        View french = UserFlow.findText(list, "fr");
        assertNotNull(french);
        while (!french.isClickable()) french = (View) french.getParent();
        PlayerJobs.tap(french);
        PlayerJobs.idle(1);
        TrackItem chosen = presenter.getTrackInfo().extraItems.get(1);
        assertEquals("fr", chosen.mimeType);
        assertEquals(chosen.id, presenter.getCurrentVideo().getVideoInfo().getHistoryInfo().getAudioTrackId());
        // ExoPlayer's own thread switches the renderer to the chosen track.
        PlayerJobs.await(() -> "fr".equals(playingLanguage(presenter)));
        assertEquals("fr", playingLanguage(presenter));

        // The sound's sync: two taps on plus give 0.2 s; the dialog opened again shows it, and plus goes on from it.
        PlayerJobs.tap(dialog.requireView().findViewById(R.id.pvPlus));
        PlayerJobs.tap(dialog.requireView().findViewById(R.id.pvPlus));
        PlayerJobs.tap(dialog.requireView().findViewById(R.id.ivBack));
        PlayerJobs.idle(1);
        PlayerJobs.control(home, R.id.ivAudioTrack);
        View again = UserFlow.fragment(home, AudioTrackDialogFragment.class).requireView();
        assertEquals("0.2s", ((TextView) again.findViewById(R.id.tvSyncTime)).getText().toString());
        PlayerJobs.tap(again.findViewById(R.id.pvPlus));
        assertEquals("0.3s", ((TextView) again.findViewById(R.id.tvSyncTime)).getText().toString());
        assertEquals(300L, presenter.getCurrentVideo().getAudioOffset());
    }

    /** The language of the sound ExoPlayer plays, read on the player's own thread. */
    private static String playingLanguage(VideoPlayerPresenter presenter) {
        SimpleExoPlayer exo = ((ExoMediaPlayer) ((NativeMediaPlayer) presenter.playerWrapper.playerManager.player.player).player).exoPlayer;
        FutureTask<String> language = new FutureTask<>(() -> exo.getAudioFormat() == null ? null : exo.getAudioFormat().language);
        new Handler(exo.getApplicationLooper()).post(language);
        PlayerJobs.await(language::isDone);
        try {
            return language.get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
