/*
 * Measures download throughput and enforces a per-second byte cap once a granted time quota has
 * run out. The transfer loop feeds bytes through addBytes and calls throttle, which sleeps out the
 * rest of the current one-second window when that window's bytes come near speedLimit. The quota
 * lives in deadline (elapsed-realtime ms, -1 unlimited) while running and in pausedRemaining while
 * paused, and pause and start move the remaining time between the two. getSpeed and getSpeedInfo
 * turn the byte counters into display text, and getSpeedInfo also samples the speed above the cap
 * and reports a low average to speedListener.
 */
package app.download4;

import android.os.SystemClock;

import app.download.DownloadUtils;
import app.download.FileUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlin.random.Random;

public final class SpeedLimiter {
    public static final SpeedFormatter formatter = new SpeedFormatter(null);
    public long bytesSinceStart;
    public long tempSpeedSum;
    /**
     * Bytes in the current one-second throttle window ending at nextCheckTime; scheduleNextCheck
     * clears it when a new window opens.
     */
    public long bytesSinceCheck;
    public int sampleCount;
    /**
     * Total quota granted in ms, -1 for unlimited; throttle zeroes it once the deadline has
     * passed.
     */
    public long timeBudget;
    public long pausedRemaining;
    public long speedLimit;
    public long speedStartTime;
    public long currentSpeed;
    public long nextCheckTime;
    /**
     * 0 means no running quota, -1 unlimited, otherwise the elapsed-realtime ms at which the quota
     * ends.
     */
    public long deadline;
    public boolean running;
    public Function1<? super Integer, Unit> speedListener;
    public final SpeedInfo speedInfo = new SpeedInfo();

    /**
     * While running, time is added to the later of now and the deadline: with the deadline already
     * passed, now 10000 and 60000 ms added, the deadline becomes 70000. While paused it is added
     * to pausedRemaining and deadline is cleared. A duration of -1, or a quota already unlimited,
     * makes the quota unlimited.
     */
    public final void setTimeQuota(long durationMs) {
        if (this.running) {
            this.pausedRemaining = 0L;
            if (durationMs != -1L && this.deadline != -1L) {
                this.deadline = Math.max(SystemClock.elapsedRealtime(), this.deadline) + durationMs;
            } else {
                this.deadline = -1L;
            }
        } else {
            this.deadline = 0L;
            if (durationMs != -1L && this.pausedRemaining != -1L) {
                this.pausedRemaining = Math.max(0L, this.pausedRemaining + durationMs);
            } else {
                this.pausedRemaining = -1L;
            }
        }
        if (durationMs == -1L) {
            this.timeBudget = -1L;
        } else {
            this.tempSpeedSum = 0L;
            this.sampleCount = 0;
            long budget = Math.max(0L, this.timeBudget);
            this.timeBudget = budget + durationMs;
        }

    }

    public final synchronized void addBytes(long bytes) {
        long currentTime = SystemClock.elapsedRealtime();
        // speedStartTime 0 means no measurement window has begun, so the first bytes start one.
        if (this.speedStartTime == 0L) {
            this.speedStartTime = currentTime;
        }
        this.bytesSinceCheck += bytes;
        this.bytesSinceStart += bytes;
    }

    public final void throttle() {
        if (!this.running) {
            return;
        }
        long currentTime = SystemClock.elapsedRealtime();
        // Throttling applies only after a finite deadline has passed; a running limiter whose
        // deadline is 0 also qualifies.
        if (currentTime > this.deadline && this.deadline != -1L) {
            this.timeBudget = 0L;
            // Opens a fresh window first if the previous one has expired, so the comparison below
            // counts only this second's bytes.
            this.scheduleNextCheck(currentTime);
            if (this.speedLimit != 0L && this.bytesSinceCheck != 0L && this.nextCheckTime != 0L) {
                long bytes = this.bytesSinceCheck;
                long limit = this.speedLimit;
                // Close to the per-second limit: wait for the next check window.
                if (bytes >= limit - 8192.0F) {
                    // Example: speedLimit 102400 with 95000 bytes this window gives 95000 >=
                    // 102400 - 8192 = 94208, so the thread sleeps until nextCheckTime.
                    try {
                        Thread.sleep(this.nextCheckTime - currentTime);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
            // After the sleep the window has expired, so this starts the next one and clears its
            // byte count.
            this.scheduleNextCheck(SystemClock.elapsedRealtime());
        }
    }

    public final synchronized void updateSpeed() {
        long currentTime = SystemClock.elapsedRealtime();
        // Clamped to 1 ms so a zero interval cannot divide by zero; example: 250000 bytes over 500
        // ms gives 500 bytes per ms, stored as 500000 bytes per second.
        long elapsed = Math.max(1L, currentTime - this.speedStartTime);
        long bytes = this.bytesSinceStart;
        this.bytesSinceStart = 0L;
        this.speedStartTime = currentTime;
        float speedBytesPerMs = (float) bytes / (float) elapsed;
        float speedBytesPerSecond = speedBytesPerMs * 1000.0F;
        this.currentSpeed = (long) speedBytesPerSecond;
    }

    public final synchronized long getSpeed() {
        long elapsed = SystemClock.elapsedRealtime() - this.speedStartTime;
        // A nonzero reading under one second old is reused; with no reading yet, windows shorter
        // than 500 ms report 0 and keep accumulating bytes.
        if (elapsed < 1000 && this.currentSpeed != 0L) {
            return this.currentSpeed;
        }
        return this.currentSpeed != 0L || elapsed >= 500 ? this.refreshSpeed() : 0L;
    }

    public final long refreshSpeed() {
        this.updateSpeed();
        return this.currentSpeed;
    }

    /**
     * -1 restores an unlimited quota and a positive value re-arms the deadline from now; with 0
     * the deadline keeps its value, which is 0 after pause, so throttling applies at once.
     */
    public final void start() {
        this.running = true;
        if (this.pausedRemaining == -1L) {
            this.deadline = -1L;
        } else if (this.pausedRemaining > 0L) {
            this.deadline = SystemClock.elapsedRealtime() + this.pausedRemaining;
        }
        this.pausedRemaining = 0L;
    }

    public final synchronized void scheduleNextCheck(long currentTime) {
        if (this.nextCheckTime == 0L || currentTime >= this.nextCheckTime) {
            this.nextCheckTime = currentTime + 1000L;
            this.bytesSinceCheck = 0L;
        }
    }

    public final void setSpeedLimit(long upspeedbytes) {
        this.speedLimit = upspeedbytes;
    }

    public final void setSpeedListener(Function1<? super Integer, Unit> listener) {
        this.speedListener = listener;
    }

    public final String getSpeedText() {
        long speed = getSpeed();
        return formatter.formatSpeed(speed, true);
    }

    public final SpeedInfo getSpeedInfo() {
        long speed = this.getSpeed();
        long currentTime = SystemClock.elapsedRealtime();
        this.speedInfo.setSpeedText(formatter.formatSpeed(speed, true));
        if (currentTime < this.deadline && this.speedLimit > 0L) {
            // The displayed cap is jittered between 95% and 105% of speedLimit, so 100000 shows
            // somewhere from 95000 to 105000.
            long limit = (long) ((float) this.speedLimit * (0.95f + 0.1f * Random.Default.nextFloat()));
            long overflow;
            if (limit > speed) {
                this.speedInfo.setLimitText(this.speedInfo.getSpeedText());
                this.speedInfo.setOverflowText(formatter.formatSpeed(0L, true));
            } else {
                this.speedInfo.setLimitText(formatter.formatSpeed(limit, true));
                SpeedInfo info = this.speedInfo;
                overflow = speed - limit;
                info.setOverflowText(formatter.formatSpeed(overflow, true));
                // sampleCount counts calls during the active quota: calls 4 to 13 add their
                // overflow, and on call 14 the sum is divided by 10 and by 1000, passed to
                // speedListener if under 50, and sampling restarts. Example: ten overflows of
                // 30000 sum to 300000, giving 30, so the listener gets 30.
                if (this.sampleCount >= 14) {
                    long averageSpeed = this.tempSpeedSum / 10L / 1000;
                    DownloadUtils.logDebug("tempAverageSpeed:" + averageSpeed);
                    if (averageSpeed < 50L) {
                        Function1<? super Integer, Unit> listener = this.speedListener;
                        if (listener != null) {
                            listener.invoke((int) averageSpeed);
                        }
                    }

                    this.tempSpeedSum = 0L;
                    this.sampleCount = 0;
                } else if (this.sampleCount >= 4) {
                    this.tempSpeedSum += overflow;
                }
            }

            ++this.sampleCount;
        } else {
            this.speedInfo.setLimitText(this.speedInfo.getSpeedText());
            this.speedInfo.setOverflowText("");
        }

        return this.speedInfo;
    }

    public final int getState() {
        // Returns 0 with no cap, 2 while quota time remains (paused with time left, unlimited, or
        // before the deadline), and 1 once it has run out.
        if (this.speedLimit <= 0L) {
            return 0;
        } else if (this.pausedRemaining != 0L || this.deadline == -1L || SystemClock.elapsedRealtime() < this.deadline) {
            return 2;
        }
        return 1;
    }

    public final long getRemainingTime() {
        // While paused the saved remainder is reported; otherwise -1 for unlimited, or the ms left
        // to the deadline, never below 0.
        return this.pausedRemaining != 0L ? this.pausedRemaining : (this.deadline == -1L ? -1L : Math.max(this.deadline - SystemClock.elapsedRealtime(), 0L));
    }

    public final long getTimeBudget() {
        return this.timeBudget;
    }

    /**
     * A finite deadline that has already passed leaves pausedRemaining as it was.
     */
    public final void pause() {
        this.running = false;
        if (this.deadline == -1L) {
            this.pausedRemaining = -1L;
        } else if (this.deadline > SystemClock.elapsedRealtime()) {
            this.pausedRemaining = this.deadline - SystemClock.elapsedRealtime();
        }
        this.deadline = 0L;
    }

    public static final class SpeedFormatter {
        public SpeedFormatter() {
        }

        public SpeedFormatter(DefaultConstructorMarker marker) {
            this();
        }

        public final String formatSpeed(long bytesPerSecond, boolean includeUnit) {
            String size = FileUtils.instance.formatFileSize(bytesPerSecond, includeUnit);
            return Intrinsics.stringPlus(size, "/s");
        }
    }

    public static final class SpeedInfo {
        public String speedText = "";
        public String limitText = "";
        public String overflowText = "";

        public final String getSpeedText() {
            return this.speedText;
        }

        public final String getLimitText() {
            return this.limitText;
        }

        public final String getOverflowText() {
            return this.overflowText;
        }

        public final void setSpeedText(String value) {
            Intrinsics.checkNotNullParameter(value, "<set-?>");
            this.speedText = value;
        }

        public final void setLimitText(String value) {
            Intrinsics.checkNotNullParameter(value, "<set-?>");
            this.limitText = value;
        }

        public final void setOverflowText(String value) {
            Intrinsics.checkNotNullParameter(value, "<set-?>");
            this.overflowText = value;
        }
    }
}
