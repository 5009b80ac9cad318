// Stand-in for the Amazon WhisperLink SDK's thread helper under its long name
// (com.amazon.whisperlink.util.Threads), which no registry serves: hands on to ThreadUtils.
package com.amazon.whisperlink.util;

public final class Threads {
    private Threads() {
    }

    /** Runs the task on a background thread. */
    public static void runAsync(String name, Runnable task) {
        ThreadUtils.runAsync(name, task);
    }
}
