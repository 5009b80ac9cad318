package subtitle;

/**
 * One language of a SubtitleEntity; lang is the key of its cues in the entity's map.
 */
public class SubtitleTrack {
    private final String name;
    private final String lang;
    private final String source;
    private boolean selected;

    public SubtitleTrack(String name, String lang, String source, boolean selected) {
        this.name = name;
        this.lang = lang;
        this.source = source;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public String getLang() {
        return lang;
    }

    public String getSource() {
        return source;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
