package com.raldebex.pl.base.equalizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import app.decoder.VideoPlayerPresenter;
import app.equalizer.EqualizerPresenter;
import com.raldebex.app.R;
import com.raldebex.bpl.local.exo.ExoMediaPlayer;
import com.raldebex.player.ui.activity.HomeActivity;
import com.raldebex.player.ui.activity.UserFlow;
import com.raldebex.player.ui.fragment.PlayerJobs;
import media.player.NativeMediaPlayer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 16: the player's equalizer button opens the equalizer panel; its switch turns the audio
 * effects on and off, and the effects work on the audio session the playing video's sound has.
 */
@RunWith(RobolectricTestRunner.class)
public class EqualizerJobTest {
    @Test
    public void switchTurnsEffectsOnForThePlayingVideo() throws Exception {
        var video = PlayerJobs.videoFile("clip.mp4");
        HomeActivity home = PlayerJobs.home();
        PlayerJobs.play(home, video);
        VideoPlayerPresenter presenter = VideoPlayerPresenter.getInstance();
        PlayerJobs.await(presenter::isPrepared);

        PlayerJobs.control(home, R.id.ivEqualizer);
        EqualizerDialogFragment panel = UserFlow.fragment(home, EqualizerDialogFragment.class);
        assertNotNull(panel);
        TextView state = panel.requireView().findViewById(R.id.tvSwitch);
        EqualizerPresenter effects = EqualizerPresenter.getInstance();

        PlayerJobs.tap(panel.requireView().findViewById(R.id.switchEqualizer));
        assertTrue(effects.isEnabled());
        assertEquals(home.getString(R.string.video_on), state.getText().toString());
        int session = ((ExoMediaPlayer) ((NativeMediaPlayer) presenter.playerWrapper.playerManager.player.player).player).exoPlayer.getAudioSessionId();
        assertTrue(session != 0);
        // The effects work on the session of the player's sound (ExoPlayer's), not on another one.
        PlayerJobs.await(() -> effects.equalizer != null);
        assertNotNull(effects.equalizer);
        assertEquals(session, effects.getAudioSessionId());

        PlayerJobs.tap(panel.requireView().findViewById(R.id.switchEqualizer));
        assertFalse(effects.isEnabled());
        assertEquals(home.getString(R.string.video_off), state.getText().toString());
    }
}
