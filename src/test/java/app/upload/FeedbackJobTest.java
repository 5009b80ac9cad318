package app.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import app.decoder.VideoPlayerPresenter;
import com.raldebex.app.R;
import com.raldebex.fb.custom.page.FeedbackFragment;
import com.raldebex.player.ui.activity.HomeActivity;
import com.raldebex.player.ui.activity.UserFlow;
import com.raldebex.player.ui.fragment.PlayerJobs;
import loopback.LoopbackServer;
import player2.PlayerHost;
import service.ServiceLocator;

/**
 * Job 36: the player's "Playback error feedback" (its call to the app's host; the More menu does
 * not list the item) opens the feedback page for the playing video; the user describes the
 * problem, attaches a screenshot picked in the gallery and submits: the loopback feedback server
 * holds the form, naming the video, and the picture.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackJobTest {
    private static LoopbackServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = LoopbackServer.start();
        server.pointAppAtMe();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void playErrorFeedbackWithAScreenshotReachesTheServer() throws Exception {
        HomeActivity home = PlayerJobs.home();
        PlayerJobs.play(home, PlayerJobs.videoFile("concert.mp4"));
        VideoPlayerPresenter presenter = VideoPlayerPresenter.getInstance();
        ServiceLocator.getService(PlayerHost.class)
                .openFeedback(presenter.getCurrentVideo(), 0, presenter.getFromSource(), home, true);
        UserFlow.idle();
        assertEquals(R.id.feedbackFragment, UserFlow.screen(home));
        View page = UserFlow.fragment(home, FeedbackFragment.class).requireView();

        ((EditText) page.findViewById(R.id.etDes)).setText("The picture freezes after a minute");

        // The "+" tile under Screenshots asks the gallery for a picture; the user picks one.
        File shot = new File(Environment.getExternalStorageDirectory(), "Pictures/shot.png");
        shot.getParentFile().mkdirs();
        Files.write(shot.toPath(), "a screenshot".getBytes(StandardCharsets.UTF_8));
        Gallery.picture = shot;
        Robolectric.buildContentProvider(Gallery.class).create("media");
        LinearLayout tiles = page.findViewById(R.id.llImage);
        tiles.getChildAt(tiles.getChildCount() - 1).performClick();
        UserFlow.idle();
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        assertTrue(UserFlow.await(() -> stored("a screenshot") != null));

        page.findViewById(R.id.btnSubmit).performClick();
        assertTrue(UserFlow.await(() -> !server.feedback.feedbacks().isEmpty()));
        String sent = server.feedback.feedbacks().get(0);
        assertTrue(sent.contains("The picture freezes after a minute"));
        assertTrue(sent.contains("concert.mp4"));
        String picture = stored("a screenshot");
        assertTrue(sent.contains(picture.substring(picture.lastIndexOf('_') + 1)));
    }

    /** The name under which the feedback server stored a file with this content. */
    private static String stored(String content) {
        for (Map.Entry<String, byte[]> file : server.feedback.files().entrySet()) {
            if (content.equals(new String(file.getValue(), StandardCharsets.UTF_8))) return file.getKey();
        }
        return null;
    }

    /** The phone's gallery (the media store's images): the picture the user picks. */
    public static class Gallery extends ContentProvider {
        static File picture;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{picture.getAbsolutePath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
