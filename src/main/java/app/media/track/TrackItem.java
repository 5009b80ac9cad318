/*
 * Plain mutable holder for one item's id, MIME type, name, URL and selected flag.
 */
package app.media.track;

public class TrackItem {
    public String id;
    public String mimeType;
    public String name;
    public String url;
    public boolean selected;
}
