package app.ffmpeg;

/**
 * The outcome of an FFmpeg job: its code (1 is success), a message and the time it took in
 * milliseconds.
 */
public class ConvertResult {
    private final int code;
    private final String message;
    private final long usedTime;

    public ConvertResult(int code, String message, long usedTime) {
        this.code = code;
        this.message = message;
        this.usedTime = usedTime;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public long getUsedTime() {
        return usedTime;
    }
}
