package com.raldebex.player.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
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
import com.raldebex.app.R;
import com.raldebex.fb.custom.page.FeedbackFragment;
import com.raldebex.player.ui.activity.HomeActivity;
import com.raldebex.player.ui.activity.UserFlow;
import com.raldebex.player.ui.dialog.PlayErrorDialog;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.Random;
import javax.imageio.ImageIO;
import loopback.LoopbackServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 36: a video in a folder that fails to play shows the playback error dialog; its Feedback
 * opens the feedback page for that video, where the user describes the problem, attaches a
 * screenshot picked in the gallery and submits: the loopback feedback server holds the form,
 * naming the video, and the picture's bytes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
        File broken = new File(Environment.getExternalStorageDirectory(), "Movies/concert.mp4");
        broken.getParentFile().mkdirs();
        Files.write(broken.toPath(), "not a video\n".repeat(2000).getBytes(StandardCharsets.UTF_8));
        HomeActivity home = HomeScreen.start();
        VideoListFragment list = HomeScreen.openFolder(home, "Movies").getVideoListFragment();
        UserFlow.tapText(list.requireView(), "concert.mp4");

        assertTrue(UserFlow.await(() -> ShadowDialog.getLatestDialog() instanceof PlayErrorDialog));
        Dialog error = ShadowDialog.getLatestDialog();
        PlayerJobs.tap(error.findViewById(R.id.tvFeedback));
        assertTrue(UserFlow.await(() -> UserFlow.screen(home) == R.id.feedbackFragment));
        View page = UserFlow.fragment(home, FeedbackFragment.class).requireView();
        ((EditText) page.findViewById(R.id.etDes)).setText("The picture freezes after a minute");

        // The "+" tile under Screenshots asks the gallery for a picture; the user picks one.
        Gallery.picture = new File(Environment.getExternalStorageDirectory(), "Pictures/shot.png");
        Gallery.picture.getParentFile().mkdirs();
        Files.write(Gallery.picture.toPath(), "a screenshot".getBytes(StandardCharsets.UTF_8));
        Robolectric.buildContentProvider(Gallery.class).create("media");
        LinearLayout tiles = page.findViewById(R.id.llImage);
        PlayerJobs.tap(tiles.getChildAt(tiles.getChildCount() - 1));
        UserFlow.idle();
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        assertTrue(UserFlow.await(() -> storedPicture() != null));

        // A second picture, from a gallery whose rows carry no file path, is copied and sent too.
        byte[] bytes = "a picked picture".getBytes(StandardCharsets.UTF_8);
        Uri second = Uri.parse("content://media/external/images/media/2");
        shadowOf(home.getContentResolver()).registerInputStream(second, new ByteArrayInputStream(bytes));
        Gallery.pathColumn = false;
        PlayerJobs.tap(tiles.getChildAt(tiles.getChildCount() - 1));
        UserFlow.idle();
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(second));
        assertTrue(UserFlow.await(() -> server.feedback.files().values().stream().anyMatch(b -> Arrays.equals(b, bytes))));

        // A phone's full screenshot (1080 x 2340, over 3 MB) is sent at most 1280 px high.
        BufferedImage full = new BufferedImage(1080, 2340, BufferedImage.TYPE_INT_RGB);
        Random noise = new Random(1);
        for (int y = 0; y < full.getHeight(); y++) for (int x = 0; x < full.getWidth(); x++) full.setRGB(x, y, noise.nextInt());
        Gallery.picture = new File(Environment.getExternalStorageDirectory(), "Pictures/full.png");
        ImageIO.write(full, "png", Gallery.picture);
        Gallery.pathColumn = true;
        PlayerJobs.tap(tiles.getChildAt(tiles.getChildCount() - 1));
        UserFlow.idle();
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/3")));
        assertTrue(UserFlow.await(() -> server.feedback.files().values().stream().anyMatch(b -> height(b) == 1170)));

        // Submit lies below the form's end on a small screen: the user scrolls the page up to it.
        PlayerJobs.swipeUp(page);
        PlayerJobs.tap(page.findViewById(R.id.btnSubmit));
        assertTrue(UserFlow.await(() -> !server.feedback.feedbacks().isEmpty()));
        String sent = server.feedback.feedbacks().get(0);
        assertTrue(sent, sent.contains("The picture freezes after a minute") && sent.contains("concert.mp4"));
        assertTrue(sent, sent.contains(storedPicture().substring(storedPicture().lastIndexOf('_') + 1)));
    }

    /** The height of the picture in the given bytes, 0 for bytes that are no picture. */
    private static int height(byte[] bytes) {
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
            return image == null ? 0 : image.getHeight();
        } catch (IOException e) {
            return 0;
        }
    }

    /** The name under which the feedback server stored the picture's bytes. */
    private static String storedPicture() {
        for (Map.Entry<String, byte[]> file : server.feedback.files().entrySet()) {
            if (Arrays.equals(file.getValue(), "a screenshot".getBytes(StandardCharsets.UTF_8))) return file.getKey();
        }
        return null;
    }

    /** The phone's gallery (the media store's images): the picture the user picks. */
    public static class Gallery extends ContentProvider {
        static File picture;
        static boolean pathColumn = true;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{pathColumn ? "_data" : "_display_name"});
            cursor.addRow(new Object[]{pathColumn ? picture.getAbsolutePath() : "picked.png"});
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
