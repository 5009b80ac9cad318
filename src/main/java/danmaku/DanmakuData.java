package danmaku;

import java.util.HashMap;

/**
 * One fetched window of danmaku: the server's size and total, the window's start and end (ms)
 * and its items keyed by id.
 */
public class DanmakuData {
    public int size;
    public int total;
    public long startTime;
    public long endTime;
    public HashMap<String, DanmakuItem> items;
}
