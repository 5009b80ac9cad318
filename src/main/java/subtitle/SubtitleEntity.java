package subtitle;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A parsed subtitle file: its tracks and, per track key, the cues in time order. The callers
 * name the cue map subtitleMap, cues, cuesByLang, entries and langMap.
 */
public class SubtitleEntity extends BaseSubtitleEntity {
    /** Key of the track when the file gives no language or path. */
    public static final String DEFAULT_KEY = "und";

    private HashMap<String, List<SubtitleCue>> subtitleMap = new HashMap<>();
    private List<SubtitleTrack> tracks;
    private String title;
    private String source;
    private String language;
    private String path;

    /** The key under which a track's cues are stored: the language itself, or DEFAULT_KEY. */
    public String resolveLanguageKey(String language) {
        return TextUtils.isEmpty(language) ? DEFAULT_KEY : language;
    }

    /** The key of the one track of a file read from subtitlePath. */
    public String createTrackId(String subtitlePath) {
        return resolveLanguageKey(subtitlePath);
    }

    public HashMap<String, List<SubtitleCue>> getSubtitleMap() {
        return subtitleMap;
    }

    public void setSubtitleMap(HashMap<String, List<SubtitleCue>> subtitleMap) {
        this.subtitleMap = subtitleMap == null ? new HashMap<>() : subtitleMap;
    }

    public void setCues(HashMap<String, List<SubtitleCue>> cues) {
        setSubtitleMap(cues);
    }

    public HashMap<String, List<SubtitleCue>> getCuesByLang() {
        return subtitleMap;
    }

    public HashMap<String, List<SubtitleCue>> getEntries() {
        return subtitleMap;
    }

    public HashMap<String, List<SubtitleCue>> getLangMap() {
        return subtitleMap;
    }

    /** Unless set, one selected track per key of the cue map (as for a translated copy). */
    public List<SubtitleTrack> getTracks() {
        if (tracks == null) {
            tracks = new ArrayList<>();
            for (String key : subtitleMap.keySet()) {
                tracks.add(new SubtitleTrack(key, key, source, true));
            }
        }
        return tracks;
    }

    public void setTracks(List<SubtitleTrack> tracks) {
        this.tracks = tracks;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
