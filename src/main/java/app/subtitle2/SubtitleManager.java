/*
 * Drives on-screen subtitles, one language at a time, for a player. setCC or restoreState marks
 * tracks selected. createSubtitleViews then makes a TextView tagged with each selected language,
 * plus a SubtitleTrackThread and a SubtitleHandler for it, and startAll starts or resumes those
 * threads. A thread calls onDisplay, which posts SHOW_SUBTITLE to that language's handler.
 * showText writes the text into the tagged view and schedules SUBTITLE_LANG_ENABLE after the cue
 * duration, and handleEnableMessage turns that message into wakeUp so the thread moves on. The
 * enabled map is shared with every thread, while trackThreads and handlers are keyed by the same
 * language strings; stopAll tears all of it down except enabled.
 */
package app.subtitle2;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldebex.app.R;
import com.raldebex.pl.ui.model.SubtitleCustomization;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import subtitle.BaseSubtitleEntity;
import subtitle.SubtitleCue;
import subtitle.SubtitleEntity;
import subtitle.SubtitleTrack;

/**
 * Queries such as getCC, getCurrPosition and getDuration are forwarded to the wrapped player, but
 * onDisplay is handled here by posting to the language's handler.
 */
public class SubtitleManager implements SubtitlePlayer {
    public Context context;
    public SubtitlePlayer player;
    public SubtitleEntity track;//字幕track
    /**
     * The same map instance is passed to each SubtitleTrackThread, so a change here is seen by
     * running threads; a missing key counts as hidden.
     */
    public HashMap<String,Boolean> enabled = new HashMap<>();//当前启用的字幕状态 map型 key为语言
    /**
     * Filled by createSubtitleViews with one thread per selected language that has cues, and
     * emptied by stopAll.
     */
    public LinkedHashMap<String,SubtitleTrackThread> trackThreads = new LinkedHashMap<>();
    public LayoutInflater inflater;
    public LinearLayout container;
    /**
     * Holds the handler for each language in trackThreads; cancelMessages and onDisplay look
     * handlers up here.
     */
    public LinkedHashMap<String,SubtitleHandler> handlers = new LinkedHashMap<>();
    /**
     * Keeps only a weak reference, so queued messages do not hold the manager, and drops them once
     * it is collected.
     */
    public static class SubtitleHandler extends Handler {
        public WeakReference<SubtitleManager> owner;
        public SubtitleHandler(SubtitleManager manager){
            owner = new WeakReference<>(manager);
        }
        @Override
        public void handleMessage(Message msg) {
            SubtitleManager manager = owner.get();
            if (manager == null) {
                return;
            }
            // SHOW_SUBTITLE updates the view; SUBTITLE_LANG_ENABLE arrives after the cue duration
            // and wakes the language's thread.
            switch (msg.what) {
                case SHOW_SUBTITLE:
                    if (manager.container != null) {
                        manager.showText(msg, manager.container);
                    }
                    break;
                case SUBTITLE_LANG_ENABLE:
                    manager.handleEnableMessage(msg);
                default:
                    break;
            }
        }

    }
    /**
     * Message codes used only by this class; both are purged by cancelMessages and
     * cancelLangMessages.
     */
    private final static int SHOW_SUBTITLE = 16;
    private final static int SUBTITLE_LANG_ENABLE = 17;
    public SubtitleCustomization customization;
    /**
     * Offset handed to each thread right after it starts in startAll; onSeek replaces it.
     */
    public long baseTime = 0;

    public SubtitleManager(Context cxt, SubtitlePlayer player, LinearLayout container, long baseTime) {
        this.context = cxt;
        this.player = player;
        this.container = container;
        inflater = LayoutInflater.from(cxt);
        this.baseTime = baseTime;
    }

    /**
     * stopAll nulls track first, so a null cc simply stops everything and returns. Every track is
     * marked selected and recorded as true in enabled, overwriting earlier false entries. Views
     * and threads are built only while playing; otherwise restoreState can build them later.
     */
    public void setCC(BaseSubtitleEntity cc) {
        stopAll();
        if (cc != null)
            this.track = (SubtitleEntity) cc;
        if (this.track == null) {
            return;
        }
        List<SubtitleTrack> tracks = this.track.getTracks();
        if (tracks == null) {
            return;
        }
        for (int i = 0; i < tracks.size(); i++) {
            SubtitleTrack tk = tracks.get(i);
            tk.setSelected(true); //设定选中
            enabled.put(tk.getLang(), tk.isSelected());//记录选中状态
        }
        if (isInPlaybackState()) {
            createSubtitleViews();
            startAll();
        }

    }

    /**
     * With enabled empty, restoreState leaves the tracks' own selected flags alone, and showText,
     * handleEnableMessage and the threads treat every language as hidden.
     */
    public void clearEnabled() {
        stopAll();
        if (enabled != null)
            enabled.clear();
    }

    /**
     * Does nothing without a customization, so views keep the default size set in
     * createSubtitleViews.
     */
    public final void applyStyle(TextView ctv) {
        if (customization != null) {
            ctv.setTextSize(TypedValue.COMPLEX_UNIT_SP, customization.getTextSize());
            ctv.setTextColor(customization.getColor());
        }
    }

    public void setCustomization(SubtitleCustomization customization) {
        applyCustomization(customization);
    }


    /**
     * Restyles only the view with id player_ui_subtitle at once; the per-language views pick up
     * the new style on their next showText.
     */
    public void applyCustomization(SubtitleCustomization customization) {
        this.customization = customization;
        if (container != null) {
            TextView subtitle = container.findViewById(R.id.player_ui_subtitle);
            if (subtitle != null) {
                applyStyle(subtitle);
            }
        }
    }

    /**
     * Each thread adds this offset to every cue start it compares with the playback position.
     */
    public void updateTime(long offset) {
        if (trackThreads != null && !trackThreads.isEmpty()) {
            for (String key : trackThreads.keySet()) {
                SubtitleTrackThread thread = trackThreads.get(key);
                if (thread != null) {
                    thread.setTimeOffset(offset);
                }
            }
        }
    }

    /**
     * Removes queued show and wake messages on all handlers, so a stale wake cannot advance a
     * thread after a pause or restart.
     */
    public final void cancelMessages() {
        if (handlers != null && !handlers.isEmpty()) {
            for (String key : handlers.keySet()) {
                SubtitleHandler handler = handlers.get(key);
                if (handler != null) {
                    handler.removeMessages(SHOW_SUBTITLE);
                    handler.removeMessages(SUBTITLE_LANG_ENABLE);
                }
            }
        }
    }

    /**
     * Falls back to null, 0 and false below when no player is set.
     */
    @Override
    public BaseSubtitleEntity getCC() {
        if (this.player != null) {
            return this.player.getCC();
        }
        return null;
    }

    @Override
    public long getCurrPosition() {
        if (this.player != null) {
            return this.player.getCurrPosition();
        }
        return 0;
    }

    @Override
    public long getDuration() {
        if (this.player != null) {
            return this.player.getDuration();
        }
        return 0;
    }

    /**
     * Purges only this language's queue; onDisplay uses it so a new cue replaces the pending show
     * and wake of the previous one.
     */
    public final void cancelLangMessages(String lang) {
        if (handlers != null && !handlers.isEmpty() && handlers.containsKey(lang)) {
            SubtitleHandler handler = handlers.get(lang);
            if (handler != null) {
                handler.removeMessages(SHOW_SUBTITLE);
                handler.removeMessages(SUBTITLE_LANG_ENABLE);
            }
        }
    }

    /**
     * Reloads the entity from the player rather than from track, which stopAll may have nulled.
     * Tracks whose language has an entry in enabled take that flag; others keep their current
     * selected state. Views and threads are then rebuilt and started.
     */
    public final void restoreState() {
        if (!isInPlaybackState()) {
            return;
        }
        BaseSubtitleEntity cc = getCC();
        if (cc == null) {
            return;
        } else {
            this.track = (SubtitleEntity) cc;
            List<SubtitleTrack> tracks = this.track.getTracks();
            if (tracks == null || tracks.isEmpty()) {
                return;
            }
            for (int i = 0; i < tracks.size(); i++) {
                SubtitleTrack tk = tracks.get(i);
                if (tk != null) {
                    String name = tk.getLang();
                    if (enabled.containsKey(name)) {
                        Boolean show = enabled.get(name);
                        if (show != null) {
                            tk.setSelected(show);
                        }
                    }
                }
            }
            createSubtitleViews();
            startAll();
        }
    }

    @Override
    public boolean isInPlaybackState() {
        if (this.player != null) {
            return this.player.isInPlaybackState();
        }
        return false;
    }

    /**
     * Threads are cancelled before the map is cleared, and messages before handlers are cleared,
     * because cancelMessages iterates handlers. Nulling track makes createSubtitleViews a no-op
     * until setCC or restoreState sets it again; enabled is kept.
     */
    public void stopAll() {
        if (trackThreads != null && !trackThreads.isEmpty()) {
            for (String key : trackThreads.keySet()) {
                SubtitleTrackThread thread = trackThreads.get(key);
                if (thread != null) {
                    thread.cancel();
                }
            }
            trackThreads.clear();
        }
        cancelMessages();
        if (handlers != null) {
            handlers.clear();
        }
        if (container != null) {
            container.removeAllViews();
        }
        track = null;
    }

    /**
     * Requires context, track and container. Threads are created but not started; startAll does
     * that. Each SubtitleHandler is built with the no-argument Handler constructor, so it binds to
     * the looper of the thread that calls this method.
     */
    public void createSubtitleViews() {
        if (context == null || track == null || container == null) {
            return;
        }
        List<SubtitleTrack> tracks = track.getTracks();
        if (tracks == null || tracks.isEmpty()) {
            return;
        }
        HashMap<String, List<SubtitleCue>> tracksText = track.getCuesByLang();
        if (tracksText == null || tracksText.isEmpty()) {
            return;
        }
        for (int i = 0; i < tracks.size(); i++) {
            SubtitleTrack sub = tracks.get(i);
            String lang = sub.getLang();
            if (!TextUtils.isEmpty(lang)) {
                if (sub.isSelected()) { //当前选中
                    List<SubtitleCue> cues = tracksText.get(lang);
                    if (cues == null || cues.isEmpty()) {
                        continue;
                    }
                    if (inflater == null) {
                        inflater = LayoutInflater.from(context);
                    }
                    {
                        // Inflated without a parent and then added to the container. The language
                        // tag is what showText uses to find this view again.
                        TextView ctv = (TextView) inflater.inflate(R.layout.player_subtitle_tv_layout, null);
                        ctv.setTextSize(TypedValue.COMPLEX_UNIT_SP, SubtitleController.DEFAULT_TEXT_SIZE);
                        ctv.setTag(lang);
                        container.addView(ctv);
                    }

                    SubtitleTrackThread new_thread = new SubtitleTrackThread(cues, this, enabled, lang);
                    trackThreads.put(lang, new_thread);
                    SubtitleHandler handler = new SubtitleHandler(this);
                    handlers.put(lang, handler);

                }
            }
        }
    }

    /**
     * Runs after a cue's display time has passed. The thread is woken only if its language is
     * still enabled; otherwise it stays waiting until resumeTrack or cancel.
     */
    public void handleEnableMessage(Message msg) {
        String lang = msg.getData().getString("lang");
        if (TextUtils.isEmpty(lang)) {
            return;
        }
        Boolean show_lang;
        show_lang = enabled.containsKey(lang) && (enabled.get(lang));
        if (!show_lang || TextUtils.isEmpty(lang)) {
            return;
        }
        if (trackThreads != null) {
            SubtitleTrackThread thread = trackThreads.get(lang);
            if (thread != null) {
                thread.wakeUp();
            }
        }
    }

    /**
     * Pending wakes are cancelled first, so a waiting thread stays blocked. A thread between cues
     * stops at its next pause check, and resumeTrack releases either kind of wait.
     */
    public void pauseAll() {
        cancelMessages();
        if (trackThreads != null && !trackThreads.isEmpty()) {
            for (String key : trackThreads.keySet()) {
                SubtitleTrackThread thread = trackThreads.get(key);
                if (thread != null) {
                    thread.pause();
                }
            }
        }
    }

    /**
     * Everything is rebuilt from the player's current entity, with the new base offset applied
     * when the threads start.
     */
    public void onSeek(long from, long to, long base) {
        stopAll();
        baseTime = base;
        restoreState();
    }

    /**
     * Runs on the handler's looper. Text stays in the view until the next cue for that language
     * overwrites it. For example, dur 2500 schedules the wake 2500 ms later, after which the
     * thread reads its next cue.
     */
    public void showText(Message msg, LinearLayout container) {
        Bundle b = msg.getData();
        String lang = b.getString("lang");
        String text = b.getString("text");
        long len = b.getLong("dur");

        if (TextUtils.isEmpty(lang)) {
            return;
        }
        Boolean show_lang;
        show_lang = enabled.containsKey(lang) && (enabled.get(lang));
        if (!show_lang) {
            return;
        }
        if (container != null) {
            View sub_view = container.findViewWithTag(lang);
            if (sub_view instanceof TextView) {
                TextView ctv = (TextView) sub_view;
                ctv.setText(text);
                applyStyle(ctv);
            }
        }
        if (handlers != null && !handlers.isEmpty()) {
            SubtitleHandler handler = handlers.get(lang);
            if (handler == null) {
                return;
            }
            Message clear_msg = handler.obtainMessage(SUBTITLE_LANG_ENABLE);
            Bundle b2 = new Bundle();
            b2.putString("lang", lang);
            clear_msg.setData(b2);
            handler.sendMessageDelayed(clear_msg, len);
        }
    }

    @Override
    public void onDisplay(String lang, long len, String text) {
        if (handlers != null && !handlers.isEmpty()) {
            SubtitleHandler handler = handlers.get(lang);
            if (handler != null) {
                cancelLangMessages(lang);
                Message msg = handler.obtainMessage();
                msg.what = SHOW_SUBTITLE;
                Bundle data = new Bundle();
                data.putString("lang", lang);
                data.putString("text", text);
                data.putLong("dur", len);
                msg.setData(data);
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * start() on a thread that has already finished throws IllegalThreadStateException, which is
     * caught here. resumeTrack still runs on every thread, clearing its pause flag and notifying
     * its lock.
     */
    public void startAll() {
        cancelMessages();
        if (trackThreads != null && !trackThreads.isEmpty()) {
            for (String key : trackThreads.keySet()) {
                SubtitleTrackThread thread = trackThreads.get(key);
                if (thread != null) {
                    if (!thread.isAlive()) {
                        try {
                            thread.start();
                            thread.setTimeOffset(baseTime);
                        } catch (IllegalThreadStateException e) {
                            e.printStackTrace();
                        }
                    }
                    thread.resumeTrack();
                }
            }
        }
    }


}
