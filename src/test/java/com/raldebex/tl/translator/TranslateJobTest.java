package com.raldebex.tl.translator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.config3.ConfigManager;
import app.decoder.VideoPlayerPresenter;

import com.google.gson.JsonObject;
import com.raldebex.app.R;
import com.raldebex.md.database.entity.video.VideoInfo;
import com.raldebex.pl.ui.controller.views.VideoControllerView;
import com.raldebex.pl.ui.subtitle.ui.SubtitleSettingDialogFragment;
import com.raldebex.pl.ui.ui.dialog.SubtitleTranslateDialog;
import com.raldebex.pl.ui.ui.dialog.SubtitleTranslateLanguageDialog;
import com.raldebex.player.ui.activity.HomeActivity;
import com.raldebex.player.ui.activity.UserFlow;
import com.raldebex.player.ui.fragment.PlayerJobs;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import loopback.LoopbackServer;
import loopback.TranslateService;
import subtitle.SubtitleCue;

/**
 * Job 15: with translation on in the remote config and a subtitle chosen for the playing video,
 * the player's translate control opens the translate dialog; Spanish picked in its language list
 * and "Translate" send the subtitle's lines through the player's translator chain to the
 * translation host (loopback), and the player gets the subtitle in Spanish; "retranslate" asks
 * for it again.
 */
@RunWith(RobolectricTestRunner.class)
public class TranslateJobTest {
    private static LoopbackServer server;
    private static TranslateService translate;

    @BeforeClass
    public static void startServer() throws IOException {
        server = LoopbackServer.start();
        JsonObject subtitle = new JsonObject();
        subtitle.addProperty("is_show_translate", 1);
        server.remoteConfig.put("player_ui", "subtitle", subtitle);
        // One line a request, so that the subtitle goes to the host in two batches.
        JsonObject batches = new JsonObject();
        batches.addProperty("translate_count", 1);
        server.remoteConfig.put("player_ui", "translate_config", batches);
        translate = TranslateService.attach(server);
        translate.put("Good morning", "en", "es", "Buenos días");
        translate.put("See you", "en", "es", "Hasta luego");
        server.pointAppAtMe();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty(TranslateService.TRANSLATE_HOST);
        System.clearProperty(TranslateService.MULTI_HOST);
        System.clearProperty(TranslateService.BING_HOST);
    }

    @Test
    public void subtitleIsTranslatedFromThePlayer() throws Exception {
        assertTrue(UserFlow.await(() -> app.config.RemoteConfigManager.initialized
                && ConfigManager.INSTANCE.getSection("player_ui", "subtitle").getInt("is_show_translate", 0) == 1));
        HomeActivity home = PlayerJobs.home();
        VideoInfo video = PlayerJobs.videoFile("film.mp4");
        File srt = new File(new File(video.getPath()).getParentFile(), "film.srt");
        Files.write(srt.toPath(), ("1\n00:00:00,000 --> 00:00:01,500\nGood morning\n\n"
                + "2\n00:00:02,000 --> 00:00:03,000\nSee you\n\n").getBytes(StandardCharsets.UTF_8));
        PlayerJobs.play(home, video);
        View control = home.findViewById(R.id.ivTranslate);
        assertEquals(View.GONE, control.getVisibility());

        // The subtitle panel's file picker hands the chosen file back to the panel.
        PlayerJobs.control(home, R.id.ivSubTitle);
        SubtitleSettingDialogFragment panel = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof SubtitleSettingDialogFragment) panel = (SubtitleSettingDialogFragment) f;
        }
        assertNotNull(panel);
        PlayerJobs.tap(panel.requireView().findViewById(R.id.tvOpenFile));
        PlayerJobs.idle(1);
        UserFlow.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "film.srt");
        PlayerJobs.await(() -> control.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, control.getVisibility());

        PlayerJobs.control(home, R.id.ivTranslate);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SubtitleTranslateDialog);
        PlayerJobs.tap(dialog.findViewById(R.id.selectedLanguageTv));
        PlayerJobs.idle(1);
        Dialog cancelled = ShadowDialog.getLatestDialog();
        assertTrue(cancelled instanceof SubtitleTranslateLanguageDialog);
        RecyclerView full = cancelled.findViewById(R.id.recyclerView);
        PlayerJobs.await(() -> full.getAdapter().getItemCount() > 0);
        // The filled list's Cancel closes it and brings the translate dialog back.
        PlayerJobs.tap(cancelled.findViewById(R.id.cancelTv));
        PlayerJobs.idle(1);
        assertFalse(cancelled.isShowing());
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SubtitleTranslateDialog);
        PlayerJobs.tap(dialog.findViewById(R.id.selectedLanguageTv));
        PlayerJobs.idle(1);
        Dialog languages = ShadowDialog.getLatestDialog();
        assertTrue(languages instanceof SubtitleTranslateLanguageDialog);
        RecyclerView list = languages.findViewById(R.id.recyclerView);
        PlayerJobs.await(() -> list.getAdapter().getItemCount() > 0);
        // The user drags the list up until Spanish shows.
        for (int i = 0; i < 30 && UserFlow.findText(list, "Spanish") == null; i++) PlayerJobs.swipeUp(list);
        View spanish = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.languageBtn);
            if (name != null && "Spanish".contentEquals(name.getText())) spanish = list.getChildAt(i);
        }
        assertNotNull("no Spanish row in the language list of " + list.getAdapter().getItemCount(), spanish);
        PlayerJobs.tap(spanish);
        PlayerJobs.tap(languages.findViewById(R.id.okTv));
        PlayerJobs.idle(1);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof SubtitleTranslateDialog);
        assertEquals("Spanish", ((TextView) confirm.findViewById(R.id.selectedLanguageTv)).getText().toString());
        // The loading dialog's spinner (SubtitleLoadingView) runs on after the dialog closes; its
        // frames come as the clock is moved, so that the main looper's idle ends.
        ShadowChoreographer.setPaused(true);
        // The host's first three answers are a 200 in a form no translator reads: Bing fails its
        // two rounds, Google asks for that batch again, and no line takes the next line's text.
        translate.garbleNext(3);
        PlayerJobs.tap(confirm.findViewById(R.id.translateDoneTv));
        VideoControllerView controller = (VideoControllerView) VideoPlayerPresenter.getInstance().playerView;
        for (int i = 0; i < 4 && controller.getTranslatedSubtitle() == null; i++) {
            PlayerJobs.await(() -> controller.getTranslatedSubtitle() != null);
        }
        assertNotNull("calls to the host: " + translate.calls(), controller.getTranslatedSubtitle());
        assertEquals("Buenos días\nHasta luego\n", lines(controller));
        assertTrue(translate.calls() >= 1);

        // The dialog's "retranslate" sends the subtitle to the host again, in Spanish.
        int calls = translate.calls();
        // The controls the translate dialog hid still count as shown, so the first tap on the
        // picture may only hide them.
        for (int i = 0; i < 2 && !control.isShown(); i++) PlayerJobs.tap(home.findViewById(R.id.bottom_view));
        PlayerJobs.tap(control);
        PlayerJobs.idle(1);
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again instanceof SubtitleTranslateDialog);
        TextView chosen = again.findViewById(R.id.selectedLanguageTv);
        PlayerJobs.await(() -> "Spanish".contentEquals(chosen.getText()));
        PlayerJobs.tap(again.findViewById(R.id.remakeTv));
        for (int i = 0; i < 4 && translate.calls() == calls; i++) PlayerJobs.await(() -> translate.calls() > calls);
        assertTrue(translate.calls() > calls);
        PlayerJobs.idle(2);
        assertEquals("Buenos días\nHasta luego\n", lines(controller));
    }

    /** The lines of the player's translated subtitle, one a line. */
    private static String lines(VideoControllerView controller) {
        StringBuilder lines = new StringBuilder();
        for (List<SubtitleCue> cues : controller.getTranslatedSubtitle().getSubtitleMap().values()) {
            for (SubtitleCue cue : cues) if (!cue.getText().isEmpty()) lines.append(cue.getText()).append('\n');
        }
        return lines.toString();
    }
}
