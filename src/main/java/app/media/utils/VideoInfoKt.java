/*
 * Static helpers that treat a VideoInfo's string ext map as a property bag: setters put values
 * under "key_ext_*" keys, and getters read them back, parsing numbers or JSON and falling back to
 * defaults or null. Collection membership is held separately, as a PlaylistCrossRef set on or
 * cleared from the VideoInfo. Path helpers classify a path as a watch or short URL, a plain file
 * path or a content URI. getVideoType combines the first two into a cached 0/1/2 type that the
 * isType methods test. Only getVideoType writes the extras back through MediaManager.
 */
package app.media.utils;

import com.raldebex.md.database.entity.PlaylistCrossRef;
import com.raldebex.md.database.entity.video.VideoInfo;
import com.raldebex.pl.ui.model.SiteInfo;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import media2.MediaManager;
import app.util2.JsonUtils;

public final class VideoInfoKt {
    public static final String getFileName(String path) {
        // Returns whatever YoutubeUrls.extractVideoId yields for the path, not a file name taken
        // from it.
        String name = YoutubeUrls.extractVideoId(path);
        return name;
    }

    public static final void setCollection(VideoInfo videoInfo, boolean z) {
        Intrinsics.checkNotNullParameter(videoInfo, "<this>");
        // true attaches a cross-ref to the "collection_palylist_id" playlist for this video's id;
        // false clears it, and getIsInCollection then reports the video as not in the collection.
        videoInfo.setCollectionInfo(z ? new PlaylistCrossRef("collection_palylist_id", videoInfo.getId(), 0L, 0, 12, null) : null);
    }

    public static final void setAuthor(VideoInfo videoInfo, String author) {
        Intrinsics.checkNotNullParameter(videoInfo, "<this>");
        Intrinsics.checkNotNullParameter(author, "path");
        videoInfo.getExtMapInfo().put("key_ext_author", author);
    }

    public static final void setHeader(VideoInfo videoInfo, String header) {
        Intrinsics.checkNotNullParameter(videoInfo, "<this>");
        videoInfo.getExtMapInfo().put("key_ext_Header", header);
    }

    public static final void setPageUrl(VideoInfo videoInfo, String url) {
        Intrinsics.checkNotNullParameter(videoInfo, "<this>");
        videoInfo.getExtMapInfo().put("key_ext_pageUrl", url);
    }

    public static final void setParseFid(VideoInfo videoInfo, String fid) {
        Intrinsics.checkNotNullParameter(videoInfo, "<this>");
        videoInfo.getExtMapInfo().put("key_ext_parseFid", fid);
    }

    public static final void setPlaySpeed(VideoInfo videoInfo, Float speed) {
        Intrinsics.checkNotNullParameter(videoInfo, "<this>");
        // Stored as text, e.g. 1.5f becomes "1.5"; a null speed is put as null, and getPlaySpeed
        // then returns 1.0.
        videoInfo.getExtMapInfo().put("key_ext_play_speed", speed == null ? null : String.valueOf(speed));
    }

    public static final void setReferrer(VideoInfo videoInfo, String url) {
        Intrinsics.checkNotNullParameter(videoInfo, "<this>");
        videoInfo.getExtMapInfo().put("key_ext_referrer", url);
    }


    public static final void setSiteInfo(VideoInfo videoInfo, SiteInfo siteInfo) {
        Intrinsics.checkNotNullParameter(videoInfo, "<this>");
        // The icon is cleared on the caller's object before serialising, so it is never part of
        // the stored JSON and the caller's instance loses its icon too.
        if (siteInfo != null) {
            siteInfo.setIcon(null);
        }
        videoInfo.getExtMapInfo().put("key_ext_site_info", JsonUtils.toJson(siteInfo));
    }

    public static final boolean getIsInCollection(VideoInfo videoInfo) {
        Intrinsics.checkNotNullParameter(videoInfo, "<this>");
        return videoInfo.getCollectionInfo() != null;
    }

    public static final boolean isContentUri(String str) {
        if (str == null || str.length() == 0) {
            return false;
        }
        return StringsKt.startsWith(str, "content://", false);
    }

    public static final boolean hasMediaId(VideoInfo videoInfo) {
        Intrinsics.checkNotNullParameter(videoInfo, "<this>");
        CharSequence mediaId = videoInfo.getMediaId();
        // True only when the media id is non-null and non-empty.
        return !(mediaId == null || mediaId.length() == 0);
    }

    public static final boolean isTypeZero(VideoInfo videoInfo) {
        Intrinsics.checkNotNullParameter(videoInfo, "<this>");
        return getVideoType(videoInfo) == 0;
    }

    public static final boolean isTypeTwo(VideoInfo videoInfo) {
        Intrinsics.checkNotNullParameter(videoInfo, "<this>");
        return getVideoType(videoInfo) == 2;
    }

    public static final boolean isLocalFile(String path) {
        // True only for a path that is neither a watch or short URL nor rejected by
        // VideoUtil.isPlainFilePath.
        if (isNetworkPath(path) || !VideoUtil.isPlainFilePath(path)) {
            return false;
        }
        return true;
    }

    public static final boolean isTypeOne(VideoInfo videoInfo) {
        Intrinsics.checkNotNullParameter(videoInfo, "<this>");
        return getVideoType(videoInfo) == 1;
    }

    public static final boolean isNetworkPath(String str) {
        if (!YoutubeUrls.isWatchUrl(str) && !YoutubeUrls.isShortUrl(str)) {
            return false;
        }
        return true;
    }

    public static final String getOriginalPath(VideoInfo videoInfo) {
        Intrinsics.checkNotNullParameter(videoInfo, "<this>");
        return videoInfo.getExtMapInfo().get("key_ext_original_path");
    }

    public static final String getPageUrl(VideoInfo videoInfo) {
        Intrinsics.checkNotNullParameter(videoInfo, "<this>");
        return videoInfo.getExtMapInfo().get("key_ext_pageUrl");
    }

    public static final String getParseFid(VideoInfo videoInfo) {
        Intrinsics.checkNotNullParameter(videoInfo, "<this>");
        return videoInfo.getExtMapInfo().get("key_ext_parseFid");
    }

    public static final float getPlaySpeed(VideoInfo videoInfo) {
        Intrinsics.checkNotNullParameter(videoInfo, "<this>");
        String speed = videoInfo.getExtMapInfo().get("key_ext_play_speed");
        // A missing value gives 1.0; a non-numeric string makes Float.parseFloat throw
        // NumberFormatException.
        return speed == null ? 1.0f : Float.parseFloat(speed);
    }

    public static final String getReferrer(VideoInfo videoInfo) {
        Intrinsics.checkNotNullParameter(videoInfo, "<this>");
        return videoInfo.getExtMapInfo().get("key_ext_referrer");
    }

    public static final SiteInfo getSiteInfo(VideoInfo videoInfo) {
        Intrinsics.checkNotNullParameter(videoInfo, "<this>");
        String strSiteInfo = videoInfo.getExtMapInfo().get("key_ext_site_info");
        if (strSiteInfo == null) {
            return null;
        }
        try {
            // Malformed JSON is logged and treated as absent, so the result is null.
            return JsonUtils.fromJson(strSiteInfo, SiteInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static final int getVideoType(VideoInfo videoInfo) {
        Intrinsics.checkNotNullParameter(videoInfo, "<this>");
        String videoType = videoInfo.getExtMapInfo().get("key_ext_video_type");
        // A missing or non-integer value, e.g. "abc", yields null and triggers the derivation
        // below.
        Integer parseInt = videoType == null ? null : StringsKt.toIntOrNull(videoType);
        // Network paths map to 1, plain file paths to 2 and everything else to 0; the network
        // check runs first, so a path matching both checks gets 1.
        if (parseInt == null) {
            // Derive the type from the path once and persist it
            parseInt = isNetworkPath(videoInfo.getPath()) ? 1 : VideoUtil.isPlainFilePath(videoInfo.getPath()) ? 2 : 0;
            videoInfo.getExtMapInfo().put("key_ext_video_type", parseInt.toString());
            // Writes the whole ext map back by video id, so any other unsaved ext entries are
            // persisted at the same time.
            MediaManager.getVideoDataManager().updateVideoExtras(videoInfo.getId(), videoInfo.getExtMapInfo());
        }
        return parseInt.intValue();
    }

    public static final String getYoutubeId(VideoInfo videoInfo) {
        Intrinsics.checkNotNullParameter(videoInfo, "<this>");
        String videoType = videoInfo.getExtMapInfo().get("key_ext_youtube_id");
        // On the first call the id is derived from the path and cached in the map, but it is not
        // written back through updateVideoExtras.
        if (videoType == null) {
            videoType = getFileName(videoInfo.getPath());
            videoInfo.getExtMapInfo().put("key_ext_youtube_id", videoType);
        }
        return videoType;
    }

    public static final String getSubtitlePath(VideoInfo videoInfo) {
        Intrinsics.checkNotNullParameter(videoInfo, "<this>");
        return videoInfo.getExtMapInfo().get("key_ext_subtitle_path");
    }

    public static final String getHeader(VideoInfo videoInfo) {
        Intrinsics.checkNotNullParameter(videoInfo, "<this>");
        return videoInfo.getExtMapInfo().get("key_ext_Header");
    }
}
