package danmaku;

/**
 * One comment of a danmaku response: its id, its time in the video (ms), its text and its role
 * (which picks the style).
 */
public class DanmakuItem {
    public String id;
    public long offsetTime;
    public String msg;
    public int role;
}
