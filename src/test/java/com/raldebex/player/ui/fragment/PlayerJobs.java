package com.raldebex.player.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import app.decoder.VideoPlayerPresenter;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.raldebex.app.R;
import com.raldebex.bpl.local.exo.ExoMediaPlayer;
import com.raldebex.md.database.entity.video.VideoInfo;
import com.raldebex.player.ui.activity.HomeActivity;
import com.raldebex.player.ui.activity.UserFlow;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;
import media.player.NativeMediaPlayer;
import media2.MediaManager;

/**
 * The steps the player jobs share, as a user takes them: the app is launched (storage access
 * allowed) to its home screen, a video file on the storage is in the library, and a tap on its row
 * in its folder's list opens the player page, whose controls are tapped as a finger does.
 */
public final class PlayerJobs {
    private PlayerJobs() {}

    public static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idle();
        for (int s = 0; s < seconds; s++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Idles the main looper until the condition holds (work of worker threads lands there). */
    public static void await(BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        idle(1);
    }

    /** Launcher -> HomeActivity (UserFlow); the storage permission asked by the splash is allowed. */
    public static HomeActivity home() {
        HomeActivity home = UserFlow.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        await(() -> home.getNavController().getCurrentDestination() != null
                && home.getNavController().getCurrentDestination().getId() == R.id.home_dest);
        return home;
    }

    /** A video file on the external storage, stored in the library as the media scan stores it. */
    public static VideoInfo videoFile(String name) throws Exception {
        return videoFile(name, 2);
    }

    /** The same, of the given length, for jobs that run while it plays. */
    public static VideoInfo videoFile(String name, int seconds) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "Movies/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(media(seconds));
        }
        // Room refuses the main thread.
        return Executors.newSingleThreadExecutor()
                .submit(() -> MediaManager.getVideoDataManager().scanVideoFile(file.getAbsolutePath(), false))
                .get();
    }

    /**
     * A playable stream: a WAV (RIFF, 8 kHz mono 16-bit) of silence; the player finds its format by
     * its content, whatever the file's name. The player opens it and reads its format.
     */
    public static byte[] media(int seconds) {
        int data = seconds * 8000 * 2;
        ByteBuffer b = ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + data).put("WAVE".getBytes());
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000)
                .putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes()).putInt(data);
        return b.array();
    }

    /**
     * The user's way to a video in a folder: the home screen's folder tab, a tap on the folder's
     * row, then on the video's row in that folder's list; the player page opens and plays it.
     */
    public static PlayerFragment play(HomeActivity home, VideoInfo video) {
        tap(HomeScreen.current(home).requireView().findViewById(R.id.rbFolder));
        tapRow(home, new File(video.getPath()).getParentFile().getName());
        await(() -> HomeScreen.current(home) instanceof CommonVideoListFragment);
        tapRow(home, new File(video.getPath()).getName());
        return player(home);
    }

    private static PlayerFragment player(HomeActivity home) {
        idle(2);
        // The presenter looks the video up on a worker thread, then plays it on the main thread.
        UserFlow.await(() -> VideoPlayerPresenter.getInstance() != null
                && VideoPlayerPresenter.getInstance().getCurrentVideo() != null);
        return (PlayerFragment) home.getSupportFragmentManager().getPrimaryNavigationFragment()
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Taps the row of the current screen's list that shows this text, once the list shows it. */
    static void tapRow(HomeActivity home, String text) {
        UserFlow.await(() -> UserFlow.findText(HomeScreen.current(home).requireView(), text) != null);
        View row = UserFlow.findText(HomeScreen.current(home).requireView(), text);
        assertTrue("a row shows " + text, row != null);
        while (!row.isClickable()) row = (View) row.getParent();
        tap(row);
        idle(1);
    }

    /** A finger's tap on the view as it shows on screen: down and up at its middle, through its window. */
    public static void tap(View view) {
        assertTrue("the view is on screen", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        // The screen as the user sees it: Robolectric's window has no surface, so what moves on
        // drawing (a pager's scroll to the chosen tab) moves when a frame is drawn here.
        View root = view.getRootView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        Rect at = new Rect(0, 0, view.getWidth(), view.getHeight());
        ((ViewGroup) view.getRootView()).offsetDescendantRectToMyCoords(view, at);
        assertTrue("the view lies within its window", at.left >= 0 && at.top >= 0 && at.right <= root.getWidth() && at.bottom <= root.getHeight());
        float x = at.exactCenterX(), y = at.exactCenterY();
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /**
     * The home toolbar's menu icon, then the drawer's row that shows this text. The drawer slides
     * open, and shut after the tap, as frames are drawn (Robolectric's window has no surface: they
     * are drawn here).
     */
    public static void tapInDrawer(HomeActivity home, String text) {
        tap(home.findViewById(R.id.ivMenu));
        View root = home.getWindow().getDecorView();
        Canvas frame = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        await(() -> {
            root.draw(frame);
            return home.isDrawerOpen();
        });
        View row = UserFlow.findText(root, text);
        while (!row.isClickable()) row = (View) row.getParent();
        tap(row);
        await(() -> {
            root.draw(frame);
            return !home.isDrawerOpen();
        });
    }

    /** A finger drags the list up from its bottom to its top, as to see the rows below. */
    public static void swipeUp(View list) {
        int x = list.getWidth() / 2;
        drag(list, x, list.getHeight() - 1, x, 1);
    }

    /** A finger drags across the view from one point to another (the view's own pixels), through its window. */
    public static void drag(View view, int fromX, int fromY, int toX, int toY) {
        View root = view.getRootView();
        Rect at = new Rect(0, 0, view.getWidth(), view.getHeight());
        ((ViewGroup) root).offsetDescendantRectToMyCoords(view, at);
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.left + fromX, at.top + fromY, 0));
        // Whole pixels a step, as a finger's moves come.
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(now, now + 16 * i, MotionEvent.ACTION_MOVE,
                    at.left + fromX + (toX - fromX) * i / 10, at.top + fromY + (toY - fromY) * i / 10, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, at.left + toX, at.top + toY, 0));
        idle(1);
    }

    /**
     * Taps one of the player's controls as a user does: if the controls are hidden, a tap on the
     * picture shows them first.
     */
    public static void control(HomeActivity home, int id) {
        View view = home.findViewById(id);
        if (!view.isShown()) {
            tap(home.findViewById(R.id.bottom_view));
            idle(0);
        }
        tap(view);
        idle(1);
    }

    /** Where ExoPlayer plays the video, read on the player's own thread once it has caught up with the clock. */
    public static long playedPosition(VideoPlayerPresenter presenter) throws Exception {
        SimpleExoPlayer exo = ((ExoMediaPlayer) ((NativeMediaPlayer) presenter.playerWrapper.playerManager.player.player).player).exoPlayer;
        Thread.sleep(300);
        FutureTask<Long> position = new FutureTask<>(exo::getCurrentPosition);
        new Handler(exo.getApplicationLooper()).post(position);
        UserFlow.idle();
        return position.get();
    }

    /** The player's back button: the player closes and the folder's video list shows again. */
    public static void backToList(HomeActivity home) {
        control(home, R.id.back_btn);
        await(() -> home.getNavController().getCurrentDestination().getId() == R.id.listDetail);
        assertEquals(R.id.listDetail, home.getNavController().getCurrentDestination().getId());
        assertTrue(HomeScreen.current(home).requireView().isShown());
    }
}
