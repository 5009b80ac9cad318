package danmaku;

/**
 * The player side of DanmakuInputController: the send key, the tip after enough comments, and the
 * keyboard closing (before and after playback resumes).
 */
public interface DanmakuListener {
    void onSubmit();

    void onTipRequested();

    void onInputClosing();

    void onInputClosed();
}
