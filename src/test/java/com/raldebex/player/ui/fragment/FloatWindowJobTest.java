package com.raldebex.player.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import app.decoder.VideoPlayerPresenter;
import app.subtitle2.SubtitleController;
import com.raldebex.app.R;
import com.raldebex.md.database.entity.video.VideoHistoryInfo;
import com.raldebex.md.database.entity.video.VideoInfo;
import com.raldebex.pl.ui.FloatPlayer;
import com.raldebex.pl.ui.floatwindow.FloatPlayerControllerView;
import com.raldebex.pl.ui.floatwindow.interfaces.BaseFloatControllerView;
import com.raldebex.player.ui.activity.HomeActivity;
import com.raldebex.player.ui.activity.UserFlow;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import subtitle.SubtitleCue2;

/**
 * Job 9: with the overlay permission, the player's float button moves playback into a floating
 * window with its own controls, where the video plays on, and the folder's video list shows again
 * behind it.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowJobTest {

    @Test
    public void floatButtonOpensTheFloatingPlayer() throws Exception {
        VideoInfo video = FFmpegClip.make("clip.mp4", 120);
        HomeActivity home = PlayerJobs.home();
        PlayerJobs.play(home, video);
        VideoPlayerPresenter presenter = VideoPlayerPresenter.getInstance();
        PlayerJobs.await(presenter::isPlaying);
        withoutOverlayPermissionNothingFloats(home);
        // The user has allowed "display over other apps".
        ShadowSettings.setCanDrawOverlays(true);

        long onPage = PlayerJobs.playedPosition(presenter);
        PlayerJobs.control(home, R.id.player_enter_float_screen);
        PlayerJobs.idle(2);
        assertTrue(FloatPlayer.Companion.isShowing());
        assertEquals(1, presenter.model.getPlayMode());
        // Behind it, the list the video was played from.
        PlayerJobs.await(() -> home.getNavController().getCurrentDestination().getId() == R.id.listDetail);
        assertEquals(R.id.listDetail, home.getNavController().getCurrentDestination().getId());
        assertTrue(HomeScreen.current(home).requireView().isShown());
        // The video plays on in the window from where the page was, with no tap on play.
        long inFloat = PlayerJobs.playedPosition(presenter);
        PlayerJobs.idle(3);
        long played = PlayerJobs.playedPosition(presenter) - inFloat;
        assertTrue("from " + onPage + " to " + inFloat + ", then " + played + " ms in 3 s", inFloat >= onPage && played > 2000);

        // The window shows its controls: play/pause in the middle, close and full screen on top.
        WindowManager windows = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        View window = null;
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            if (view.findViewById(R.id.ivPlayOrPause) != null) window = view;
        }
        assertNotNull(window);
        for (int id : new int[] {R.id.ivPlayOrPause, R.id.ivClose, R.id.ivFullScreen, R.id.ivBackward, R.id.ivForward}) {
            View control = window.findViewById(id);
            assertTrue(control.getWidth() > 0 && control.getRight() <= window.getWidth() && control.getBottom() <= window.getHeight());
        }
        subtitleCueShowsAtAReadableSize(window);
        fullScreenButtonBringsThePlayerBack(home, window);
    }

    /**
     * With one of the video's own subtitle tracks chosen (a track id; the host's player reports
     * none for its clips), a cue that the player hands the window shows at most at the subtitle's
     * own size (20 sp), and not 0.
     */
    private static void subtitleCueShowsAtAReadableSize(View window) {
        VideoHistoryInfo history = VideoPlayerPresenter.getInstance().getCurrentVideo().getVideoInfo().getHistoryInfo();
        String chosen = history.getSelectSubtitleIdOrPath();
        history.setSelectSubtitleIdOrPath("2");
        View controls = window.findViewById(R.id.subtitleLayout);
        while (!(controls instanceof FloatPlayerControllerView)) controls = (View) controls.getParent();
        ((FloatPlayerControllerView) controls).onSubtitleCues(new ArrayList<>(List.of(
                new SubtitleCue2("Hello", null, null, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, false))));
        history.setSelectSubtitleIdOrPath(chosen);
        TextView cue = window.findViewById(R.id.player_ui_subtitle);
        assertEquals("Hello", cue.getText().toString());
        float sp = cue.getTextSize() / cue.getResources().getDisplayMetrics().scaledDensity;
        assertTrue(sp + " sp", sp > 0 && sp <= SubtitleController.DEFAULT_TEXT_SIZE);
    }

    /**
     * The window's full-screen button, tapped a moment after the window shows (it drops taps within
     * 0.8 s of its opening; a first tap shows hidden controls): the app shows the player page again.
     */
    private static void fullScreenButtonBringsThePlayerBack(HomeActivity home, View window) throws Exception {
        View fullScreen = window.findViewById(R.id.ivFullScreen);
        View controls = fullScreen;
        while (!(controls instanceof BaseFloatControllerView)) controls = (View) controls.getParent();
        Thread.sleep(1000);
        if (!((BaseFloatControllerView) controls).isActive()) PlayerJobs.tap(fullScreen);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        PlayerJobs.tap(fullScreen);
        PlayerJobs.idle(1);
        UserFlow.home.newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        PlayerJobs.await(() -> UserFlow.screen(home) == R.id.playerFragment);
        assertEquals(R.id.playerFragment, UserFlow.screen(home));
        assertFalse(FloatPlayer.Companion.isShowing());
    }

    /**
     * Without "display over other apps" the float button leaves the player where it is and asks for
     * it; the user cancels.
     */
    private static void withoutOverlayPermissionNothingFloats(HomeActivity home) {
        ShadowSettings.setCanDrawOverlays(false);
        PlayerJobs.control(home, R.id.player_enter_float_screen);
        assertFalse(FloatPlayer.Companion.isShowing());
        assertEquals(0, VideoPlayerPresenter.getInstance().model.getPlayMode());
        PlayerJobs.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvNegative));
        PlayerJobs.idle(1);
    }
}
