package app.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import app.webplayer.WebMediaPlayer;
import com.raldebex.bpl.MediaPlayerCore;
import com.raldebex.app.R;
import com.raldebex.bpl.web.system.SystemWebView;
import com.raldebex.pl.ui.FloatPlayer;
import com.raldebex.pl.ui.ui.dialog.FloatAuthorizationDialog;
import com.raldebex.player.ui.activity.HomeActivity;
import com.raldebex.player.ui.activity.UserFlow;
import com.raldebex.player.ui.fragment.PlayerJobs;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Job 24: a YouTube link shared from another app (ACTION_SEND text to HomeActivity) plays in the
 * floating window, once the user has allowed it to show over other apps: the app takes the video
 * id from the link and its web player loads that id in the YouTube player page, which then
 * reports back to the player.
 */
@RunWith(RobolectricTestRunner.class)
public class YoutubeShareJobTest {

    @Test
    public void sharedLinkPlaysInTheFloatingWebPlayer() {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Watch this https://www.youtube.com/watch?v=dQw4w9WgXcQ");
        ActivityController<HomeActivity> started = Robolectric.buildActivity(HomeActivity.class, share).setup();
        HomeActivity home = started.get();
        UserFlow.idle();
        UserFlow.allow(home);
        // "Display over other apps" is not allowed yet: the app asks; the user goes to the system's
        // page, allows it and comes back.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof FloatAuthorizationDialog);
        PlayerJobs.tap(ask.findViewById(R.id.tvPositive));
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(home).getNextStartedActivityForResult().intent.getAction());
        started.pause().stop();
        ShadowSettings.setCanDrawOverlays(true);
        started.restart().start().resume();

        assertTrue(UserFlow.await(() -> FloatPlayer.Companion.isShowing() && webView() != null));
        assertTrue(home.isFinishing());
        SystemWebView page = webView();
        ShadowWebView.LoadDataWithBaseURL loaded = shadowOf(page).getLastLoadDataWithBaseURL();
        assertEquals("http://www.youtube.com", loaded.baseUrl);
        // The player page is filled: no placeholder left, no annotations, the app's own controls.
        assertFalse(loaded.data.matches("(?s).*\\[[A-Z_]+\\].*"));
        assertTrue(loaded.data.contains("iv_load_policy: 3"));
        assertTrue(loaded.data.contains("controls: 0"));

        // The page reports it is ready: the player asks it to load the shared video by its id.
        report(page, "onReady", "");
        assertEquals("javascript:loadVideo('dQw4w9WgXcQ',0)", shadowOf(page).getLastLoadedUrl());

        pageReportsDriveThePlayer(page);
    }

    /** What the page reports (seconds, loaded fraction, its player's state) is what the core plays. */
    private static void pageReportsDriveThePlayer(SystemWebView page) {
        MediaPlayerCore core = find(webView().getRootView(), MediaPlayerCore.class);
        assertTrue(core.player instanceof WebMediaPlayer);
        report(page, "duration", "212");
        report(page, "currentSeconds", "75");
        report(page, "currentVideoLoaded", "0.42");
        report(page, "onStateChange", "BUFFERING");
        assertEquals("BUFFERING", ((WebMediaPlayer) core.player).webPlayer.playerState.name());
        report(page, "onStateChange", "PLAYING");

        assertEquals(212000, core.getDuration());
        assertEquals(75000, core.getCurrentPosition());
        assertEquals(42, core.player.getBufferedPercent());
        assertTrue(core.player.isInPlaybackState());
    }

    /** The page's script reports to the app through a JS prompt (action, value). */
    private static void report(SystemWebView page, String action, String value) {
        shadowOf(page).getWebChromeClient().onJsPrompt(page, "http://www.youtube.com", action, value,
                new JsPromptResult(result -> { }));
        UserFlow.idle();
    }

    private static SystemWebView webView() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            SystemWebView found = find(root, SystemWebView.class);
            if (found != null) return found;
        }
        return null;
    }

    private static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
