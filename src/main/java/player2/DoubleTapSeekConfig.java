/*
 * Caches the double-tap seek amount in a static field: the first read loads it from Prefs under
 * the key "doube_tap_seek" with a default of 10, and a set updates both the cache and Prefs.
 */
package player2;

import app.util.Prefs;

public final class DoubleTapSeekConfig {
    /**
     * -1 marks "not loaded yet", so the first getDoubleTapSeek call reads Prefs and later calls
     * return the cached value without touching Prefs.
     */
    public static int doubleTapSeek = -1;
    public static int getDoubleTapSeek(){
        if (doubleTapSeek==-1){
            doubleTapSeek=Prefs.getIntOrDefault("doube_tap_seek",10);
        }
        return doubleTapSeek;
    }

    /**
     * 设置双击快进时长
     */
    public static void setDoubleTapSeek(int seek){
        doubleTapSeek=seek;
        Prefs.putInt3("doube_tap_seek",seek);
    }
}
