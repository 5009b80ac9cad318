/*
 * Wraps an ExoPlayer and its DefaultTrackSelector to report and change track choices. Two
 * renderers are found by renderer type 1 and type 3, which ExoPlayer's C constants define as the
 * audio and text track types. getMediaInfo and getAudioTrackInfo list the tracks of those
 * renderers, and getTrackInfo merges both lists. hasTrack and isSelected switch a renderer to the
 * track whose format id matches by replacing its selection override. getState and getProgress
 * parse the format id of a currently selected track as an int.
 */
package app.player.cache;

import android.text.TextUtils;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import app.media.track.TrackGroup2;
import app.media.track.TrackItem;
import app.util.DeviceUtils;
import media.player.PlaybackEvents;
import com.google.android.exoplayer2.util.MimeTypes;

import java.util.ArrayList;
import java.util.List;

public class TrackSelectionHelper implements PlaybackEvents {
    public final ExoPlayer player;
    public final DefaultTrackSelector trackSelector;

    public TrackSelectionHelper(ExoPlayer player, DefaultTrackSelector trackSelector) {
        this.player = player;
        this.trackSelector = trackSelector;
    }

    @Override
    public boolean hasTrack(String groupId) {
        // Returns false without touching the selector when the id is empty, when no selector
        // exists or when tracks are not mapped yet.
        if (TextUtils.isEmpty(groupId) || trackSelector == null) {
            return false;
        }
        MappingTrackSelector.MappedTrackInfo mappedInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedInfo == null) return false;
        TrackGroup2 mediaInfo = getMediaInfo();
        // groupName holds the id of the format currently selected for a video MIME type, so a
        // match returns true without changing any parameters.
        if (mediaInfo != null && groupId.equals(mediaInfo.groupName)) return true;
        if (mediaInfo != null && mediaInfo.extraItems != null) {
            for (TrackItem item : mediaInfo.extraItems) {
                // selected on these items is true only when the renderer reports track support 4,
                // FORMAT_HANDLED in ExoPlayer. A matching item without that support makes the call
                // return false.
                if (groupId.equals(item.id) && !item.selected) {
                    return false;//如果available不存在则，返回失败
                }
            }
        }
        // Returns false when no renderer of type 1 has track groups.
        int rendererIndex = findVideoRendererIndex();
        if (rendererIndex == -1) return false;

        List<DefaultTrackSelector.SelectionOverride> overrides = new ArrayList<>();
        // override also serves as the found flag for the outer loop, so overrides never holds more
        // than one entry.
        DefaultTrackSelector.SelectionOverride override = null;
        TrackGroupArray trackGroups = mappedInfo.getTrackGroups(rendererIndex);
        // Stops at the first format whose id equals groupId, scanning groups and then tracks; a
        // match at group 1, track 2 gives SelectionOverride(1, 2).
        for (int i = 0; i < trackGroups.length; i++) {
            TrackGroup group = trackGroups.get(i);
            for (int j = 0; j < group.length; j++) {
                Format format = group.getFormat(j);
                if (groupId.equals(format.id)) {
                    override = new DefaultTrackSelector.SelectionOverride(i, j);
                    overrides.add(override);
                    break;
                }
            }
            if (override != null) break;
        }
        // Overrides on this renderer are always cleared first, and the renderer is disabled only
        // for the id "-1". With no match the renderer is left with no override, and the method
        // still returns true.
        DefaultTrackSelector.Parameters.Builder parameters = trackSelector.buildUponParameters().clearSelectionOverrides(rendererIndex)
                .setRendererDisabled(rendererIndex, "-1".equals(groupId));
        if (!overrides.isEmpty()) {
            override = overrides.get(0);
            parameters.setSelectionOverride(rendererIndex, trackGroups, override);
        }
        // Nothing is checked after setParameters, so true only means the parameters were applied.
        trackSelector.setParameters(parameters);
        return true;
    }

    @Override
    public boolean isReady() {
        // Ready once the selector has mapped tracks, which getCurrentMappedTrackInfo reports as
        // non-null.
        return player != null && trackSelector != null &&
                trackSelector.getCurrentMappedTrackInfo() != null;
    }

    @Override
    public boolean isCompleted() {
        return true;
    }

    @Override
    public int getState() {
        if (player == null) return -1;
        // Takes the first selection whose first format is audio or text. An empty or null id gives
        // -1, "7" gives 7, a non-numeric id such as "en" gives 0, and no such selection gives -1.
        TrackSelectionArray currentTrackSelections = player.getCurrentTrackSelections();
        for (int i = 0; i < currentTrackSelections.length; i++) {
            TrackSelection trackSelection = currentTrackSelections.get(i);
            if (trackSelection != null) {
                // Only the first format of each selection is inspected, and getFormat(0) assumes
                // every non-null selection holds at least one track.
                Format selectedFormat = trackSelection.getFormat(0);
                String mimeType = selectedFormat.sampleMimeType;
                if (MimeTypes.isAudio(mimeType) || MimeTypes.isText(mimeType)) {
                    String id = selectedFormat.id;
                    if (id == null || id.length() == 0) {
                        return -1;
                    } else {
                        try {
                            return Integer.parseInt(id);
                        } catch (NumberFormatException exp) {
                            return 0;
                        }
                    }
                }
            }
        }
        return -1;
    }

    @Override
    public int getProgress() {
        if (player == null) return -1;
        // Same parsing as getState but for the first video selection. It returns 0 rather than -1
        // when no such selection exists, and -1 only when player is null.
        TrackSelectionArray currentTrackSelections = player.getCurrentTrackSelections();
        for (int i = 0; i < currentTrackSelections.length; i++) {
            TrackSelection trackSelection = currentTrackSelections.get(i);
            if (trackSelection != null) {
                Format selectedFormat = trackSelection.getFormat(0);
                String mimeType = selectedFormat.sampleMimeType;
                if (MimeTypes.isVideo(mimeType)) {
                    String id = selectedFormat.id;
                    if (id == null || id.length() == 0) {
                        return -1;
                    } else {
                        try {
                            return Integer.parseInt(id);
                        } catch (NumberFormatException exp) {
                            return 0;
                        }
                    }
                }
            }
        }
        return 0;
    }

    @Override
    public boolean isSelected(String groupId) {
        // Same guards and early exits as hasTrack, except the shortcut compares groupId with the
        // id of the selected audio or text format.
        if (TextUtils.isEmpty(groupId) || trackSelector == null) {
            return false;
        }
        MappingTrackSelector.MappedTrackInfo mappedInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedInfo == null) return false;
        TrackGroup2 trackInfo = getAudioTrackInfo();
        if (trackInfo != null && groupId.equals(trackInfo.groupId)) return true;//如果groupId一样则，直接返回成功
        int rendererIndex = findAudioRendererIndex();
        if (rendererIndex == -1) return false;

        List<DefaultTrackSelector.SelectionOverride> overrides = new ArrayList<>();
        DefaultTrackSelector.SelectionOverride override = null;
        boolean hasZeroIdTrack = false;
        TrackGroupArray trackGroups = mappedInfo.getTrackGroups(rendererIndex);
        for (int i = 0; i < trackGroups.length; i++) {
            TrackGroup group = trackGroups.get(i);
            for (int j = 0; j < group.length; j++) {
                Format format = group.getFormat(j);
                // selectionFlags 1 is SELECTION_FLAG_DEFAULT, so the flag records that a format
                // scanned so far is marked as default.
                if (format.selectionFlags == 1) hasZeroIdTrack = true;
                if (groupId.equals(format.id)) {
                    override = new DefaultTrackSelector.SelectionOverride(i, j);
                    overrides.add(override);
                    break;
                }
            }
            if (override != null) break;
        }
        // Fallback for "00": when no format has that id and none carries flag 1, track 0 of group
        // 0 is chosen. For example, groups holding ids "a" and "b" with no default flag select the
        // "a" track.
        if ("00".equals(groupId) && overrides.isEmpty() && !hasZeroIdTrack) {
            //如果是00的groupId且找不到元素，则默认选取第一个轨道
            if (trackGroups.length >= 1) {
                overrides.add(new DefaultTrackSelector.SelectionOverride(0, 0));
            }
        }
        // As in hasTrack, overrides are cleared and "-1" disables the renderer; "00" with a
        // default-flagged format ends with no override.
        DefaultTrackSelector.Parameters.Builder parameters = trackSelector.buildUponParameters().clearSelectionOverrides(rendererIndex)
                .setRendererDisabled(rendererIndex, "-1".equals(groupId));
        if (!overrides.isEmpty()) {
            override = overrides.get(0);
            parameters.setSelectionOverride(rendererIndex, trackGroups, override);
        }
        trackSelector.setParameters(parameters);
        return true;
    }

    @Override
    public TrackGroup2 getMediaInfo() {
        // Returns null when the player, the selector, the mapped info or a type 1 renderer is
        // missing.
        if (player == null || trackSelector == null) return null;
        MappingTrackSelector.MappedTrackInfo mappedInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedInfo == null) return null;
        int rendererIndex = findVideoRendererIndex();
        if (rendererIndex == -1) {
            return null;
        }
        String selectedId = null;
        // selectedId comes from the first current selection with a video MIME type and stays null
        // if there is none.
        TrackSelectionArray currentTrackSelections = player.getCurrentTrackSelections();
        for (int i = 0; i < currentTrackSelections.length; i++) {
            TrackSelection trackSelection = currentTrackSelections.get(i);
            if (trackSelection != null) {
                Format selectedFormat = trackSelection.getFormat(0);
                String mimeType = selectedFormat.sampleMimeType;
                if (MimeTypes.isVideo(mimeType)) {
                    selectedId = selectedFormat.id;
                    break;
                }
            }
        }
        TrackGroup2 trackInfo = new TrackGroup2();
        List<TrackItem> extraItems = new ArrayList<>();
        TrackGroupArray groups = mappedInfo.getTrackGroups(rendererIndex);
        // Adds one TrackItem per format across all groups of the renderer. id comes from
        // format.id, name from sampleMimeType, mimeType from the normalized language and url from
        // label, and selected is set when support is 4.
        for (int i = 0; i < groups.length; i++) {
            TrackGroup group = groups.get(i);
            for (int j = 0; j < group.length; j++) {
                Format format = group.getFormat(j);
                TrackItem info = new TrackItem();
                info.id = format.id;
                info.name = format.sampleMimeType;
                info.mimeType = DeviceUtils.normalize(format.language);
                info.url = format.label;
                info.selected = mappedInfo.getTrackSupport(rendererIndex, i, j) == 4;
                // groupName is set only for a format whose id equals selectedId, and a null format
                // id never matches.
                if (selectedId != null && selectedId.equals(format.id)) {
                    trackInfo.groupName = format.id;
                }
                extraItems.add(info);
            }
        }
        trackInfo.extraItems = extraItems;
        return trackInfo;
    }

    /**
     * Returns the first renderer that has at least one track group and where player.getRendererType(i) equals 1,
     * or -1. Renderers without groups are skipped. trackSelector and player are dereferenced
     * without checks.
     */
    public final int findVideoRendererIndex() {
        MappingTrackSelector.MappedTrackInfo mappedInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedInfo == null) return -1;
        for (int i = 0; i < mappedInfo.getRendererCount(); i++) {
            TrackGroupArray rendererTrackGroups = mappedInfo.getTrackGroups(i);
            if (rendererTrackGroups.length == 0) continue;
            // Player renderer index i is taken to be the same renderer as mapped-info index i.
            if (player.getRendererType(i) == 1) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Same search as findVideoRendererIndex, but it matches player.getRendererType(i) equal to 3.
     */
    public final int findAudioRendererIndex() {
        MappingTrackSelector.MappedTrackInfo mappedInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedInfo == null) return -1;
        for (int i = 0; i < mappedInfo.getRendererCount(); i++) {
            TrackGroupArray rendererTrackGroups = mappedInfo.getTrackGroups(i);
            if (rendererTrackGroups.length == 0) continue;
            if (player.getRendererType(i) == 3) {
                return i;
            }
        }
        return -1;
    }

    public TrackGroup2 getAudioTrackInfo() {
        // Mirror of getMediaInfo for the type 3 renderer. It matches current selections with an
        // audio or text MIME type and fills items and groupId instead of extraItems and groupName.
        if (player == null || trackSelector == null) return null;
        MappingTrackSelector.MappedTrackInfo mappedInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedInfo == null) return null;
        int rendererIndex = findAudioRendererIndex();
        if (rendererIndex == -1) {
            return null;
        }
        String selectedId = null;
        TrackSelectionArray currentTrackSelections = player.getCurrentTrackSelections();
        for (int i = 0; i < currentTrackSelections.length; i++) {
            TrackSelection trackSelection = currentTrackSelections.get(i);
            if (trackSelection != null) {
                Format selectedFormat = trackSelection.getFormat(0);
                String mimeType = selectedFormat.sampleMimeType;
                if (MimeTypes.isAudio(mimeType) || MimeTypes.isText(mimeType)) {
                    selectedId = selectedFormat.id;
                    break;
                }
            }
        }
        TrackGroup2 trackInfo = new TrackGroup2();
        List<TrackItem> items = new ArrayList<>();
        TrackGroupArray groups = mappedInfo.getTrackGroups(rendererIndex);
        for (int i = 0; i < groups.length; i++) {
            TrackGroup group = groups.get(i);
            for (int j = 0; j < group.length; j++) {
                Format format = group.getFormat(j);
                TrackItem info = new TrackItem();
                info.id = format.id;
                info.name = format.sampleMimeType;
                info.mimeType = DeviceUtils.normalize(format.language);
                info.url = format.label;
                info.selected = mappedInfo.getTrackSupport(rendererIndex, i, j) == 4;
                if (selectedId != null && selectedId.equals(format.id)) {
                    trackInfo.groupId = format.id;
                }
                items.add(info);
            }
        }
        trackInfo.items = items;
        return trackInfo;
    }

    @Override
    public TrackGroup2 getTrackInfo() {
        // Starts from the media info and copies items and groupId from the audio info. If either
        // one is null the other is returned as is, and both null gives null.
        TrackGroup2 group2 = getMediaInfo();
        TrackGroup2 trackInfo = getAudioTrackInfo();
        if (trackInfo == null) return group2;
        if (group2 == null) return trackInfo;
        // group2 is a fresh object from getMediaInfo, so this merge changes no shared state.
        group2.items = trackInfo.items;
        group2.groupId = trackInfo.groupId;
        return group2;
    }
}
