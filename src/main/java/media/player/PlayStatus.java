/*
 * Tracks a playback status code and a position in public mutable fields, with status codes held in
 * public static ints.
 */
package media.player;

public class PlayStatus {

    public static int STATE_IDLE = 0;
    public static int STATE_PLAYING = 1;
    public static int STATE_PAUSED = 2;
    public static int STATE_NONE = -1;
    /**
     * Starts at STATE_NONE, -1, until a position is set or a pause copies one in.
     */
    public long position = STATE_NONE;
    public int status = STATE_IDLE;
    public long lastTime;

    public long getPosition() {
        return position;
    }

    public int getStatus() {
        return status;
    }

    public void setPosition(long pos) {
        this.position = pos;
    }

    /**
     * Every time update marks the status playing and remembers the time.
     */
    public void onTimeUpdate(long curTime) {
        this.lastTime = curTime;
        this.status = STATE_PLAYING;
    }

    /**
     * Setting STATE_PAUSED copies the last update time into position and then sets status to
     * STATE_IDLE, so status does not stay STATE_PAUSED; onTimeUpdate(5000) then setStatus(2)
     * leaves position 5000 and status 0.
     */
    public void setStatus(int newStatus) {
        this.status = newStatus;
        if (newStatus == STATE_PAUSED) {
            this.position = lastTime;
            this.status = STATE_IDLE;
        }
    }
}
