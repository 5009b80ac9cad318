/*
 * Reports and selects the audio and subtitle tracks of an Android MediaPlayer for the
 * PlaybackEvents interface. getMediaInfo and getSubtitleTracks each scan the player's track list
 * into a TrackGroup2, store it in a volatile field and return that stored group on later calls.
 * refreshTracks runs both scans on a background thread so the fields are filled early, and
 * getTrackInfo combines the two groups into one. The track ids in those groups are indexes into
 * the player's full track array, and hasTrack takes the same kind of index.
 */
package player.system;

import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.os.Build;

import app.media.track.TrackGroup2;
import app.media.track.TrackItem;
import app.util.DeviceUtils;
import media.player.EventHelper;
import media.player.PlaybackEvents;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MediaTrackSelector implements PlaybackEvents {
    public MediaPlayer player;
    /**
     * Written by the scan, which may run on the refreshTracks worker thread, and read from other
     * threads. No shown code sets these fields back to null, so a built group stays for the life
     * of this object.
     */
    public volatile TrackGroup2 audioTracks;
    public volatile TrackGroup2 subtitleTracks;
    public MediaTrackSelector(MediaPlayer mediaPlayer){
        this.player=mediaPlayer;
    }

    @Override
    public boolean hasTrack(String param) {
        // The parameter is parsed as an index into the player's full track array, so "2" selects
        // the third track listed. Text that is not a number, or an index the player rejects,
        // throws here; the exception is caught and the result is false.
        try {
            if(player!=null && Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
                player.selectTrack(Integer.valueOf(param));
                return true;
            }
        }catch (Exception e){e.printStackTrace();}
        return false;
    }

    @Override
    public boolean isReady() {
        return EventHelper.isPaused(this);
    }

    @Override
    public boolean isCompleted() {
        // Only checks for API 21 or newer, the same level the two scans need, and refreshTracks
        // uses it as its gate.
        return Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP;
    }

    @Override
    public int getState() {
        return EventHelper.getEventCode(this);
    }

    @Override
    public int getProgress() {
        return EventHelper.getErrorCode(this);
    }

    @Override
    public boolean isSelected(String param) {
        return false;
    }

    @Override
    public TrackGroup2 getMediaInfo() {
        // A stored group is returned without asking the player again.
        if(audioTracks!=null){
            return audioTracks;
        }else{
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && null != this.player) {
                    TrackGroup2 audioTracks = new TrackGroup2();
                    // groupName holds the selected audio track's index as text, or "-1" when no
                    // audio track is selected.
                    int superElementId = this.player.getSelectedTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO);
                    audioTracks.groupName=String.valueOf(superElementId);
                    List<TrackItem> extraItems = new ArrayList<>();
                    MediaPlayer.TrackInfo[] allElements = this.player.getTrackInfo();
                    TrackItem element;
                    // Ids are positions in the full array, not positions among audio tracks: for
                    // [video, audio, audio] the ids are "1" and "2".
                    for (int i = 0; i < allElements.length; ++i) {
                        MediaPlayer.TrackInfo itemInfo = allElements[i];
                        if (itemInfo.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                            element = new TrackItem();
                            element.id = String.valueOf(i);
                            element.selected = true;
                            MediaFormat fmt = itemInfo.getFormat();
                            element.name = null != fmt ? fmt.getString(MediaFormat.KEY_MIME) : "audio/*";
                            itemInfo.getLanguage();
                            element.mimeType = DeviceUtils.formatLanguage(itemInfo.getLanguage());
                            extraItems.add(element);
                        }
                    }
                    audioTracks.extraItems = extraItems;
                    this.audioTracks = audioTracks;
                    return audioTracks;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached below API 21, with no player, or after an exception. Because null is not stored,
        // the next call scans again.
        return null;
    }
    public TrackGroup2 getSubtitleTracks(){
        if(subtitleTracks!=null){
            return subtitleTracks;
        }else{
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && null != this.player) {
                    TrackGroup2 subtitleTracks = new TrackGroup2();
                    int superElementId = player.getSelectedTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE);
                    // When no subtitle track is selected, the selected timed-text track is used
                    // instead. The index goes into groupId, not groupName.
                    if (superElementId == -1){
                        superElementId = player.getSelectedTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT);
                    }
                    subtitleTracks.groupId=String.valueOf(superElementId);
                    List<TrackItem> superElements = new ArrayList<>();
                    MediaPlayer.TrackInfo[] allElements = player.getTrackInfo();
                    TrackItem element;
                    for (int i = 0; i < allElements.length; ++i) {
                        MediaPlayer.TrackInfo itemInfo =  allElements[i];
                        // Subtitle and timed-text tracks share one list.
                        if (itemInfo.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE ||
                                itemInfo.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) {
                            element = new TrackItem();
                            element.id = String.valueOf(i);
                            element.selected = true;
                            MediaFormat fmt = itemInfo.getFormat();
                            element.name = null != fmt ? fmt.getString(MediaFormat.KEY_MIME) : "text/*";
                            itemInfo.getLanguage();
                            element.mimeType = DeviceUtils.formatLanguage(itemInfo.getLanguage());
                            superElements.add(element);
                        }
                    }
                    // Subtitle items go into items, while audio items go into extraItems.
                    // getTrackInfo depends on this split when it merges the two groups.
                    subtitleTracks.items = superElements;
                    this.subtitleTracks = subtitleTracks;
                    return subtitleTracks;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    /**刷新媒体轨道*/
    public void refreshTracks(){
        if(isCompleted()){
            // Each call makes its own single-thread executor. Calling shutdown right after submit
            // still lets the submitted scan run, and the thread then ends.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    // Exceptions are caught inside both scans, so a failure in the audio scan does
                    // not stop the subtitle scan.
                    getMediaInfo();
                    getSubtitleTracks();
                }
            });
            executor.shutdown();
        }
    }
    @Override
    public TrackGroup2 getTrackInfo() {
        // With both groups present, the subtitle items and groupId are copied onto the audio
        // group. That group is the stored audioTracks object, so the stored group itself now
        // carries the subtitle data too.
        TrackGroup2 mediaInfo=getMediaInfo();
        TrackGroup2 subtitleInfo=getSubtitleTracks();
        if(subtitleInfo==null){
            return mediaInfo;
        }else if(mediaInfo==null){
            return subtitleInfo;
        }else{
            mediaInfo.items=subtitleInfo.items;
            mediaInfo.groupId=subtitleInfo.groupId;
            return mediaInfo;
        }
    }
}
