package subtitle;

/**
 * Told when a subtitle file that SubtitleThread loads has been read.
 */
public interface MediaListener {
    void onTimedTextTrack(SubtitleInfo info);
}
