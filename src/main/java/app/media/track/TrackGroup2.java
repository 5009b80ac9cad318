/*
 * Plain mutable holder for a group id and name, three TrackItem lists and two track id strings.
 */
package app.media.track;

import java.util.List;

public class TrackGroup2 {
    public String groupId;
    public String groupName;
    public List<TrackItem> items;
    public List<TrackItem> extraItems;
    public List<TrackItem> audioTracks;
    public String audioTrackId;
    public String subtitleId;
}
