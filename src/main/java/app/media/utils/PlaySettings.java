/*
 * Wraps SharedPrefs reads and writes of int and boolean settings: generic key-based accessors,
 * plus named ones for the video loop mode, a download-click counter and flags for the music and
 * float features. Each getter passes its default straight to SharedPrefs, so an unset key yields
 * that default.
 */
package app.media.utils;

import app.audioplayer.SharedPrefs;

public  class PlaySettings {
    public static int getInt(String key, int defaultValue) {
        int i = SharedPrefs.getInt2(key, defaultValue);
       return i;
    }

    public static void putInt(String key, int i) {
        SharedPrefs.putInt2(key, i);
    }

    public static boolean getBoolean(String key, Boolean defaultValue) {
        boolean z = SharedPrefs.getBoolean2(key, defaultValue);
        return ((Boolean) z).booleanValue();
    }

    public static void putBoolean(String key, Boolean defaultValue) {
        SharedPrefs.putBoolean2(key, defaultValue);
    }

     public static int getVideoLoopMode() {
        // An unset loop mode reads as 2.
        int i = SharedPrefs.getInt2("video_loop_mode", 2);
        return i;
    }

     public static void setVideoLoopMode(int i) {
        SharedPrefs.putInt2("video_loop_mode", i);
    }

     public static int getClickDownloadMusicCount() {
        int i = SharedPrefs.getInt2("click_download_music_count", 0);
        return i;
    }

     public static void incrementClickDownloadMusicCount() {
        // Reads the stored count (0 if unset) and writes it back plus one, so the first call
        // stores 1.
        SharedPrefs.putInt2("click_download_music_count", getClickDownloadMusicCount() + 1);
    }

     public static boolean hasClickMusic() {
        boolean z = SharedPrefs.getBoolean2("has_click_music", false);
        return z;
    }

     public static void setHasClickMusic(boolean hasClickMusic) {
        SharedPrefs.putBoolean2("has_click_music", hasClickMusic);
    }

     public static boolean hasClickFloat() {
        boolean z = SharedPrefs.getBoolean2("has_click_float", false);
        return z;
    }

     public static boolean isFirstEnterFloatMode() {
        // Defaults to true, so float mode counts as not yet entered until
        // setFirstEnterFloatMode(false) is stored.
        boolean z = SharedPrefs.getBoolean2("first_enter_float_mode", true);
        return z;
    }

     public static void setFirstEnterFloatMode(boolean z) {
        SharedPrefs.putBoolean2("first_enter_float_mode", z);
    }

     public static boolean isFloatingPlayEnabled() {
        // No method in this class writes the "sw_floting_play" key, so this reads false until that
        // key is written.
        boolean z = SharedPrefs.getBoolean2("sw_floting_play", false);
        return z;
    }

     public static void setHasClickFloat(boolean z) {
        SharedPrefs.putBoolean2("has_click_float", z);
    }
}
