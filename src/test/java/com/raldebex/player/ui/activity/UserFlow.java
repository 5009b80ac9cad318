package com.raldebex.player.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import com.raldebex.player.ui.fragment.PlayerJobs;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * The user's steps in the job tests, as the host's start (AppStart) takes them: the launcher is
 * started with an intent, the activity it starts is created, "Allow" is tapped on the storage
 * permission request, and the main looper runs while the app's background work finishes.
 */
public final class UserFlow {
    /** The home activity that the last launch opened (for intents that reach it while it runs). */
    public static ActivityController<HomeActivity> home;

    private UserFlow() {
    }

    /** Starts LauncherActivity with the intent's action and data; returns the HomeActivity it opened. */
    public static HomeActivity launch(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(LauncherActivity.class, intent.setClass(app, LauncherActivity.class)).setup();
        idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        home = Robolectric.buildActivity(HomeActivity.class, next).setup();
        idle();
        allow(home.get());
        return home.get();
    }

    /** The user taps "Allow" on the permission request: permissions granted, the result delivered. */
    public static void allow(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(request);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
        idle();
    }

    /**
     * Runs the main looper, its clock moving on 100 ms a step, until the condition holds
     * (background work in real time, at most 60 s).
     */
    public static boolean await(BooleanSupplier condition) {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(60);
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The id of the screen the home activity's navigation shows. */
    public static int screen(HomeActivity home) {
        return home.getNavController().getCurrentDestination().getId();
    }

    /** The user's finger taps the row (the clickable view) that shows a text holding this one. */
    public static void tapText(View root, String text) {
        View view = findText(root, text);
        assertNotNull("no view shows " + text, view);
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        PlayerJobs.tap(view);
        idle();
    }

    /** The fragment of this class that the activity shows (a resumed one first), at any depth. */
    public static <F extends Fragment> F fragment(FragmentActivity activity, Class<F> type) {
        List<F> found = new ArrayList<>();
        find(activity.getSupportFragmentManager(), type, found);
        for (F f : found) if (f.isResumed()) return f;
        return found.isEmpty() ? null : found.get(0);
    }

    private static <F extends Fragment> void find(FragmentManager manager, Class<F> type, List<F> found) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f)) found.add(type.cast(f));
            find(f.getChildFragmentManager(), type, found);
        }
    }

    /**
     * The colour that the screen shows under the view's text where no letter lies (its left
     * padding, half-way down), drawn as the user sees it: the activity's page, dimmed as the
     * view's window asks, and that window centred over it (tests in native graphics).
     */
    public static int drawnUnder(Activity page, View view) {
        View screen = page.getWindow().getDecorView(), window = view.getRootView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        WindowManager.LayoutParams attrs = (WindowManager.LayoutParams) window.getLayoutParams();
        if ((attrs.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) canvas.drawColor(Color.argb(attrs.dimAmount, 0, 0, 0));
        int left = (screen.getWidth() - window.getWidth()) / 2, top = (screen.getHeight() - window.getHeight()) / 2;
        canvas.translate(left, top);
        window.draw(canvas);
        Rect at = new Rect(0, 0, view.getWidth(), view.getHeight());
        ((ViewGroup) window).offsetDescendantRectToMyCoords(view, at);
        return bitmap.getPixel(left + at.left + view.getPaddingLeft() / 2, top + at.centerY());
    }

    public static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
