/*
 * Mutable value holding a sleep timer's start time and duration in millis, shared as
 * SleepHelper.sleepTime, where a duration of -1 means end of track.
 */
package app.sleep;

public final class SleepTime {

    /**
     * Both fields are mutable, so a SleepTime used as a hash key must not change while stored.
     */
    public long startTime;
    public long duration;


    /**
     * @param startTime ms
     * @param duration  ms
     */
    public SleepTime(long startTime, long duration) {
        this.startTime = startTime;
        this.duration = duration;
    }

    /**
     * @return ms
     */
    public final long getDuration() {
        return duration;
    }

    /**
     * @return ms
     */
    public final long getStartTime() {
        return startTime;
    }

    public final void setDuration(long duration) {
        this.duration = duration;
    }

    public final void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * Equal when both start time and duration match; hashCode combines the same two fields so
     * equal values hash alike.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SleepTime)) {
            return false;
        }
        SleepTime sleepTime = (SleepTime) obj;
        if (this.startTime != sleepTime.startTime) {
            return false;
        }
        return this.duration == sleepTime.duration;
    }

    public int hashCode() {
        return (Long.hashCode(this.startTime) * 31) + Long.hashCode(this.duration);
    }

    public String toString() {
        return "SleepTime(startTime=" + this.startTime + ", duration=" + this.duration + ')';
    }
}
