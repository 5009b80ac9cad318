/*
 * Reports whether the named player class can be loaded by reflection. Nothing is cached, so each
 * call repeats the lookup and logs on failure.
 */
package app.audioplayer;

import app.log.PLog;

public class ApolloChecker {


    @SuppressWarnings("all")
    public static boolean isApolloAvailable() {
        try {
            Class.forName("com.google.android.exoplayer.ext.apollo.ApolloMediaPlayer");
            return true;
        } catch (ClassNotFoundException e) {
            PLog.info(ApolloChecker.class.getSimpleName(), "Apollo is not install!"); // Not installed
        }
        return false;
    }
}
