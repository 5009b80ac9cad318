// Stand-in for the FFmpeg native libraries (libavcodec, libavformat ... libexo-ffmpeg) that
// FFmpegHandler loads and that no registry serves: it runs the same command line with the
// machine's ffmpeg program (Debian's ffmpeg package) when one is installed, else reports failure.
package com.google.android.exoplayer2.ext.ffmpeg.convert;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.player.PlaybackListener;

final class FFmpegProgram {
    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+)\\.(\\d+)");
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+)\\.(\\d+)");
    private static volatile Process running;

    private FFmpegProgram() {
    }

    static String path() {
        for (String dir : System.getenv().getOrDefault("PATH", "/usr/bin:/bin").split(File.pathSeparator)) {
            File f = new File(dir, "ffmpeg");
            if (f.canExecute()) {
                return f.getPath();
            }
        }
        return null;
    }

    static boolean isInstalled() {
        return path() != null;
    }

    /** Runs the command (its first word is "ffmpeg") and returns the exit code, -1 without ffmpeg. */
    static int execute(String[] command, PlaybackListener listener) {
        String program = path();
        if (program == null) {
            return -1;
        }
        List<String> args = new java.util.ArrayList<>(Arrays.asList(command));
        args.set(0, program);
        args.add(1, "-y");
        args.add(2, "-nostdin");
        try {
            Process process = new ProcessBuilder(args).redirectErrorStream(true).start();
            running = process;
            int total = 0;
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                if (listener != null) {
                    listener.onMessage(line);
                }
                Matcher d = DURATION.matcher(line);
                if (total == 0 && d.find()) {
                    total = millis(d);
                }
                Matcher t = TIME.matcher(line);
                if (listener != null && t.find()) {
                    int current = millis(t);
                    listener.onProgress(current, total, total > 0 ? Math.min(100, current * 100 / total) : 0);
                }
            }
            return process.waitFor();
        } catch (Exception e) {
            return -1;
        } finally {
            running = null;
        }
    }

    static void stop() {
        Process process = running;
        if (process != null) {
            process.destroy();
        }
    }

    private static int millis(Matcher m) {
        return ((Integer.parseInt(m.group(1)) * 60 + Integer.parseInt(m.group(2))) * 60
                + Integer.parseInt(m.group(3))) * 1000 + Integer.parseInt(m.group(4)) * 10;
    }
}
