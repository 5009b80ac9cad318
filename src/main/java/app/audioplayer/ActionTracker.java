/*
 * Static entry points that forward a named action and a count to LocalStatistics. track and
 * trackWithValue go through its report call, while trackWithExtra goes through its track call
 * instead.
 */
package app.audioplayer;

import app.stats2.LocalStatistics;

/**
 * @Description 动作跟踪器，用于跟踪用户的某个动作
 */
public final class ActionTracker {

    public static final ActionTracker INSTANCE = new ActionTracker();

    private ActionTracker() {

    }


    /**
     * 动作跟踪
     *
     * @param action 要跟踪的动作
     */
    public static void track(String action) {
        // A plain track counts as one occurrence.
        trackWithValue(action, 1);
    }

    /**
     * 动作跟踪
     *
     * @param action 要跟踪的动作
     */
    public static void trackWithValue(String action, long value) {
        LocalStatistics.INSTANCE.report(action, value);
    }

    /**
     * 动作跟踪
     *
     * @param extra 埋点参数
     */
    public static void trackWithExtra(String action, long extra) {

        LocalStatistics.INSTANCE.track(action, extra);
    }

}
