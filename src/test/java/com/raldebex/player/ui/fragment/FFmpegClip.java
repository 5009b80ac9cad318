package com.raldebex.player.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import com.raldebex.md.database.entity.video.VideoInfo;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import media2.MediaManager;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

/**
 * A clip (2 s unless told; a test picture and a tone; its one sync frame is the first) that the machine's
 * ffmpeg program makes on the emulated external storage. Robolectric's MediaMetadataRetriever reads
 * no files, so the host hands it what ffprobe reads from the clip (duration, size), as a device's
 * retriever would read them; then the clip is stored in the library as the media scan stores it.
 */
public final class FFmpegClip {
    private FFmpegClip() {}

    static VideoInfo make(String name) throws Exception {
        return make(name, 2);
    }

    /** A clip of the given length, for jobs that run while it plays. */
    public static VideoInfo make(String name, int seconds) throws Exception {
        return make(name, seconds, "160x120");
    }

    /** A clip of the given length and picture size (a portrait one keeps the player upright). */
    static VideoInfo make(String name, int seconds, String size) throws Exception {
        return make(name, seconds, size, "aac");
    }

    /** The same, its sound in the given codec (ffmpeg's encoder name). */
    static VideoInfo make(String name, int seconds, String size, String sound) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "Movies/" + name);
        file.getParentFile().mkdirs();
        run("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "testsrc=size=" + size + ":rate=10:duration=" + seconds,
                "-f", "lavfi", "-i", "sine=duration=" + seconds, "-c:v", "mpeg4", "-g", "100", "-c:a", sound, "-shortest", file.getPath());
        return store(file);
    }

    /** A 30 s clip whose sound comes as one AAC track per language given, each tagged with it. */
    static VideoInfo withAudioTracks(String name, String... languages) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "Movies/" + name);
        file.getParentFile().mkdirs();
        List<String> command = new ArrayList<>(List.of("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i",
                "testsrc=size=160x120:rate=10:duration=30"));
        for (int i = 0; i < languages.length; i++) {
            command.addAll(List.of("-f", "lavfi", "-i", "sine=frequency=" + (440 * (i + 1)) + ":duration=30"));
        }
        command.addAll(List.of("-map", "0:v"));
        for (int i = 0; i < languages.length; i++) {
            command.addAll(List.of("-map", (i + 1) + ":a", "-metadata:s:a:" + i, "language=" + languages[i]));
        }
        command.addAll(List.of("-c:v", "mpeg4", "-c:a", "aac", "-shortest", file.getPath()));
        run(command.toArray(new String[0]));
        return store(file);
    }

    private static VideoInfo store(File file) throws Exception {
        String[] probe = run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
                "stream=width,height:format=duration", "-of", "default=noprint_wrappers=1:nokey=1", file.getPath()).split("\\s+");
        for (DataSource source : new DataSource[] {DataSource.toDataSource(file.getPath()),
                DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(file))}) {
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, probe[0]);
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, probe[1]);
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION,
                    String.valueOf(Math.round(Double.parseDouble(probe[2]) * 1000)));
        }
        return Executors.newSingleThreadExecutor()
                .submit(() -> MediaManager.getVideoDataManager().scanVideoFile(file.getAbsolutePath(), false))
                .get();
    }

    /** Waits, idling the main looper, up to six times PlayerJobs.await's bound (ffmpeg takes real time). */
    static void await(BooleanSupplier condition) {
        for (int i = 0; i < 6 && !condition.getAsBoolean(); i++) PlayerJobs.await(condition);
    }

    private static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
        assertEquals(0, process.waitFor());
        return out;
    }
}
