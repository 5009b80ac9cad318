package com.raldebex.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;
import loopback.LoopbackServer;
import loopback.SearchService;
import loopback.SubtitleService;
import loopback.TranslateService;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's start: runs the manifest's launcher as a phone would and saves every screen it reaches.
 * Not a test of the app (its name keeps it out of the test run); README's start command runs it:
 * {@code mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false [-Dstart.data=URI]
 * [-Dstart.media=FOLDER] [-Dstart.taps=id1,id2] [-Dstart.wait=SECONDS]}.
 * The Application (from the manifest), the launcher and every activity they start are created by
 * the app; this class only delivers the intents, idles the main looper, taps and takes pictures.
 * The app's servers are the loopback replacement (stubs/java/loopback), started first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private final File out = new File(System.getProperty("start.out", "target/start"));
    private int shot;

    private static LoopbackServer server;

    /** Before the Application is created, so that its start-up tasks already talk to loopback. */
    @BeforeClass
    public static void startServers() throws IOException {
        server = LoopbackServer.start();
        SearchService.attach(server);
        String subtitles = System.getProperty("start.subtitles");
        SubtitleService.attach(server, subtitles == null ? null : new java.io.File(subtitles));
        TranslateService.attach(server);
        server.pointAppAtMe();
    }

    @AfterClass
    public static void stopServers() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        out.mkdirs();
        Application app = RuntimeEnvironment.getApplication();
        copyMedia(System.getProperty("start.media"));

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
        if (found.isEmpty()) throw new IllegalStateException("the manifest names no launcher activity");
        launch.setClassName(app, found.get(0).activityInfo.name);
        String data = System.getProperty("start.data");
        if (data != null && !data.isEmpty()) launch.setData(Uri.parse(data));

        long waitSeconds = Long.getLong("start.wait", 12);
        Activity top = run(launch, waitSeconds);
        if (top != null) save(top);
        String taps = System.getProperty("start.taps", "");
        for (String id : taps.split(",")) {
            if (id.isBlank() || top == null) continue;
            int res = app.getResources().getIdentifier(id.trim(), "id", app.getPackageName());
            View view = res == 0 ? null : top.getWindow().getDecorView().findViewById(res);
            if (view == null) {
                System.out.println("start: no view with id " + id + " on " + top.getClass().getSimpleName());
                continue;
            }
            System.out.println("start: tap " + id);
            view.performClick();
            top = follow(top, waitSeconds, true);
        }
    }

    /** Starts the intent's activity, then each activity it starts in turn; returns the last one showing. */
    private Activity run(Intent intent, long waitSeconds) throws Exception {
        Activity activity = create(intent);
        return follow(activity, waitSeconds, false);
    }

    private Activity follow(Activity current, long waitSeconds, boolean afterTap) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 20; i++) {
            idle(waitSeconds);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null && current != null) next = shadowOf(current).getNextStartedActivity();
            if (next == null) break;
            if (next.getComponent() == null && current != null
                    && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                allow(current);
                continue;
            }
            if (next.getComponent() == null) {
                System.out.println("start: implicit intent not handled in the host: " + next);
                continue;
            }
            current = create(next);
        }
        if (current != null && afterTap) save(current);
        return current;
    }

    /** The user taps "Allow" on the permission dialog: the permissions are granted and the result delivered. */
    private static void allow(Activity activity) {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) return;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        System.out.println("start: allow " + String.join(",", request.requestedPermissions));
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    private Activity create(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("start: " + cls.getName() + " " + intent);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        Activity activity = controller.get();
        idle(1);
        save(activity);
        return activity;
    }

    private static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idle();
        for (long s = 0; s < seconds; s++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void save(Activity activity) throws IOException {
        View root = activity.getWindow().getDecorView();
        String name = String.format("%02d-%s", ++shot, activity.getClass().getSimpleName());
        int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream(new File(out, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        try (PrintWriter txt = new PrintWriter(new File(out, name + ".txt"))) {
            txt.println(activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
            dump(root, "", txt);
        }
        System.out.println("start: saved " + name);
    }

    private static void dump(View view, String indent, PrintWriter txt) {
        if (view.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        txt.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) dump(group.getChildAt(i), indent + "  ", txt);
        }
    }

    /** Copies a folder of media files into the emulated external storage, as a user's files. */
    private static void copyMedia(String folder) throws IOException {
        if (folder == null || folder.isEmpty()) return;
        Path from = new File(folder).toPath();
        Path to = Environment.getExternalStorageDirectory().toPath();
        List<Path> files = new ArrayList<>();
        try (Stream<Path> walk = Files.walk(from)) {
            walk.filter(Files::isRegularFile).forEach(files::add);
        }
        for (Path file : files) {
            Path target = to.resolve(from.relativize(file).toString());
            Files.createDirectories(target.getParent());
            Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
            System.out.println("start: media " + target);
        }
    }
}
