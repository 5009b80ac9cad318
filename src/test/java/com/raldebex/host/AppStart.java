package com.raldebex.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's start: runs the manifest's launcher as a phone would and saves every screen it reaches.
 * Not a test of the app (its name keeps it out of the test run); README's start command runs it:
 * {@code mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false [-Dstart.data=URI]
 * [-Dstart.media=FOLDER] [-Dstart.taps=id1,id2] [-Dstart.wait=SECONDS]}.
 * The Application (from the manifest), the launcher and every activity they start are created by
 * the app; this class only delivers the intents, idles the main looper, taps and takes pictures.
 * The app's servers are the loopback replacement (stubs/java/loopback), started first. As on a phone,
 * a SurfaceView gets its surface (PhoneSurfaceView) and the media's picture its decoder (PhoneDecoders).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PhoneSurfaceView.class)
public class AppStart {
    private final File out = new File(System.getProperty("start.out", "target/start"));
    private int shot;

    private static LoopbackServer server;
    /** The codecs that the phone has been given a decoder for. */
    private static final Set<String> decoders = new HashSet<>();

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
        if (launch.getData() != null && "file".equals(launch.getData().getScheme())) probe(new File(launch.getData().getPath()));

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
            tap(view);
            idle(1);
            save(top);
            top = follow(top, waitSeconds, true);
        }
    }

    /**
     * A finger's tap at the middle of the view, delivered to its window, so it reaches whatever
     * shows there (a view not on screen gets its click, as before).
     */
    private static void tap(View view) {
        if (!view.isShown() || view.getWidth() == 0) {
            view.performClick();
            return;
        }
        Rect at = new Rect(0, 0, view.getWidth(), view.getHeight());
        ((ViewGroup) view.getRootView()).offsetDescendantRectToMyCoords(view, at);
        float x = at.exactCenterX(), y = at.exactCenterY();
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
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

    private static void idle(long seconds) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        for (long s = 0; s < seconds; s++) {
            settle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        settle();
    }

    /**
     * Lets the app's background work answer: real time passes, and what its worker threads post
     * to the main looper runs, until nothing new has come for 0.3 s (at most 10 s).
     */
    private static void settle() throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int quiet = 0, i = 0; quiet < 6 && i < 200; i++) {
            Thread.sleep(50);
            if (main.isIdle()) {
                quiet++;
            } else {
                main.idle();
                quiet = 0;
            }
        }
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
            probe(target.toFile());
        }
    }

    /**
     * Robolectric's MediaMetadataRetriever reads no files: it is handed what ffprobe reads of the
     * file (duration, picture size), as a device's retriever would read them, and the phone gets a
     * decoder for its picture. Not for its sound: the player's clock would then follow Robolectric's
     * AudioTrack, which a pass-through decoder feeds a tenth of the sound, and the shown time would
     * stand still. Files ffprobe can't read (not media) get nothing.
     */
    private static void probe(File file) {
        Map<String, String> read = new HashMap<>();
        try {
            Process process = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
                    "stream=codec_name,width,height:format=duration", "-of", "default=noprint_wrappers=1", file.getPath()).start();
            for (String line : new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
                String[] kv = line.trim().split("=", 2);
                if (kv.length == 2 && !kv[1].equals("N/A")) read.putIfAbsent(kv[0], kv[1]);
            }
            if (process.waitFor() != 0 || !read.containsKey("duration")) return;
            if (read.containsKey("codec_name") && decoders.add(read.get("codec_name"))) PhoneDecoders.add(read.get("codec_name"));
        } catch (IOException | InterruptedException e) {
            System.out.println("start: no ffprobe for " + file + ": " + e);
            return;
        }
        for (DataSource source : new DataSource[] {DataSource.toDataSource(file.getPath()),
                DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(file))}) {
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION,
                    String.valueOf(Math.round(Double.parseDouble(read.get("duration")) * 1000)));
            if (read.containsKey("width")) {
                ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, read.get("width"));
                ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, read.get("height"));
            }
        }
    }
}
