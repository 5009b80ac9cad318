/*
 * Walks one language's cue list on its own thread, keeping pace with the player's position. Each
 * cue starts at its start time plus timeOffset and ends where the next cue starts, or at the
 * player's duration for the last cue. Cues already past are skipped, and the index steps back when
 * the cue is still ahead of playback. When the position falls inside a cue, the thread calls
 * onDisplay with the remaining time and waits on lock until wakeUp, resumeTrack or cancel releases
 * it. The thread ends when the cues run out, the callback is null or the language is not enabled.
 */
package app.subtitle2;

import java.util.HashMap;
import java.util.List;

import subtitle.SubtitleCue;

public class SubtitleTrackThread extends Thread {
    public SubtitlePlayer callback;
    /**
     * Loop condition; cleared by cancel and whenever run exits.
     */
    public boolean running;
    public HashMap<String,Boolean> enabled;
    public List<SubtitleCue> cues;
    public int pauseState; //0 go 1 pause
    public String lang;
    /**
     * Zero-length array used only as the monitor for wait and notifyAll.
     */
    public final Byte[] lock = new Byte[0];
    public long timeOffset;
    /**
     * Position of the next cue to read; run increments it after each read and may move it back.
     */
    public int index;
    /**
     * Set by wakeUp under lock, so a wake-up that comes before the thread waits is not lost.
     */
    public boolean woken;
    public SubtitleTrackThread(List<SubtitleCue> list, SubtitlePlayer parent, HashMap<String,Boolean> enabled_map, String lang) {
        this.cues = list;
        this.callback = parent;
        this.running = true;
        this.enabled = enabled_map;
        this.lang = lang;
    }

    /**
     * A null cue counts as 0. Start 5000 with offset 1000 gives 6000.
     */
    public final long cueStart(SubtitleCue cue) {
        if (cue == null) {
            return 0;
        }
        return cue.getStartTime() + timeOffset;
    }
    /**
     * The interrupt breaks a wait on lock; the loop then sees running false and exits.
     */
    public void cancel() {
        running = false;
        pauseState = 1;
        interrupt();
    }
    public void wakeUp() {
        synchronized (lock) {
            woken = true;
            lock.notifyAll();
        }
    }
    /**
     * Only sets the flag, which run checks at the top of its next pass; a wait already in progress
     * is not disturbed.
     */
    public void pause() {
        pauseState = 1;
    }

    /**
     * notifyAll releases either the pause wait at the top of run or the display wait after
     * onDisplay.
     */
    public void resumeTrack() {
        running = true;
        pauseState = 0;
        synchronized (lock) {
            lock.notifyAll();
        }
    }
    public void setTimeOffset (long offset){
        this.timeOffset = offset;
    }

    @Override
    public void run() {
        super.run();
        // With no cues the thread ends at once, and a later start() call on it throws.
        if (cues == null || cues.isEmpty()) {
            return;
        }

        while (running) {
            synchronized (lock) {
                if (!running) {
                    return;
                }
                // Blocks until resumeTrack notifies or cancel interrupts.
                if (pauseState == 1) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (index >= cues.size() || callback == null) {
                running = false;
                return;
            }
            if (index < 0) {
                index = 0;
            }

            SubtitleCue curr_cue;
            try {
                curr_cue = cues.get(index);
            } catch (Exception e) {
                e.printStackTrace();
                curr_cue = null;
            }
            if (curr_cue == null) {
                running = false;
                return;
            }
            // index now points at the following cue, which serves as next_index.
            index++;
            //一条字幕开始的位置
            long cueStart = cueStart(curr_cue);
            int next_index = index;

            // Stays -1 when there is no usable next cue. A next cue whose offset start is 0 or
            // less skips the current cue: start 1500 with offset -2000 gives -500.
            long cue_d = -1;
            if (next_index > 0 && next_index < cues.size()) {
                SubtitleCue next_cue = cues.get(next_index);
                if (next_cue != null) {
                    if (cueStart(next_cue) <= 0) {
                        continue;
                    }
                    cue_d = cueStart(next_cue) - cueStart;

                }
            }
            // The last cue lasts until the end: duration 60000 and start 58000 give 2000.
            if (cue_d == -1) {
                cue_d = callback.getDuration() - cueStart;
            }
            //一条字幕结束的位置
            long cue_end = cueStart + cue_d;
            //拿到当前播放时间
            long curr_time = callback.getCurrPosition();
            // index has already advanced, so the next pass examines the following cue.
            if (curr_time >= cue_end) { //当前时间在这条字幕结束后面，跳过
                continue;
            }
            // Walks index back until the cue there starts at or before the position, or index
            // reaches 0. For starts 1000, 4000, 7000, a position of 3000 and the cue at 4000 just
            // read, index drops to 0, so the next pass shows the cue at 1000.
            if (cueStart > curr_time) { //找到正确的字幕
                while (index > 0) {
                    //往回找
                    SubtitleCue back_cue;
                    try {
                        back_cue = cues.get(index);
                    } catch (Exception e) {
                        e.printStackTrace();
                        back_cue = null;
                    }
                    if (back_cue != null && cueStart(back_cue) <= curr_time) {
                        break;
                    }
                    index--;
                }
                continue;
            }
            if (index == 0) {
                continue;
            }

            Boolean show_lang;
            // A hidden language ends the thread; only new threads from restoreState or setCC show
            // it again.
            show_lang = enabled.containsKey(lang) && (enabled.get(lang));
            if (show_lang) {
                long sub_d = cue_d;
                // Trims the time to what is left: cue 1000 to 4000 at position 3000 gives 1000.
                if (cueStart < curr_time && curr_time < cue_end) {
                    sub_d = cue_end - curr_time;
                }
                if (running && callback != null) {
                    String text = curr_cue.getText();
                    callback.onDisplay(lang, sub_d, text);
                    synchronized (lock) {
                        try {
                            // Waits for the delayed wake-up after sub_d, resumeTrack or cancel,
                            // unless the wake-up already came while onDisplay ran.
                            if (!woken) {
                                lock.wait();
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Cleared after each wait, so this cue's wake-up cannot release the wait
                        // for the next cue.
                        woken = false;
                    }
                } else {
                    running = false;
                    return;
                }
            }else{
                running = false;
                return;
            }
        }
    }
}
