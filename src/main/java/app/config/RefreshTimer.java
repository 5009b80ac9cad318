/*
 * Drives periodic remote fetches on the main thread: schedule arms a single delayed post of
 * itself, and run fetches, then re-posts with the stored interval.
 */
package app.config;

import app.log.PLog;

/**
 * 按间隔（秒）定时拉取远程配置，间隔 <= 0 时停止
 */
public final class RefreshTimer implements Runnable {

    private long intervalSeconds;

    public final void schedule(long intervalSeconds) {

        this.intervalSeconds = intervalSeconds;
        if (intervalSeconds <= 0L) {
            this.cancel();
            PLog.warn("config","intervalInSeconds can't <= 0");
        } else {
            // Dropping any pending post first keeps repeated schedule calls from stacking several
            // timers.
            ConfigFileUtil.getHandler().removeCallbacks((Runnable) this);
            ConfigFileUtil.getHandler().postDelayed((Runnable) this,  intervalSeconds * 1000L);
        }

    }

    public final void cancel() {
        ConfigFileUtil.getHandler().removeCallbacks((Runnable) this);
    }


    @Override
    public void run() {
        RemoteConfigManager.instance.fetchConfig();
        // The interval is read from the field on every run, so a later schedule call changes the
        // next delay.
        ConfigFileUtil.getHandler().postDelayed( this, this.intervalSeconds * 1000L);
    }


}
