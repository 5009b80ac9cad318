package subtitle;

/**
 * One timed line of a subtitle file: its text is shown from startTime (ms) on. Parsers add an
 * empty cue at the end time, so endTime is kept only where a cue is copied (translations).
 */
public class SubtitleCue {
    private String text;
    private long startTime;
    private long endTime;

    public SubtitleCue() {
    }

    public SubtitleCue(String text, long startTime) {
        this.text = text;
        this.startTime = startTime;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    @Override
    public String toString() {
        return startTime + ": " + text;
    }
}
