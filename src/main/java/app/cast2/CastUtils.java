package app.cast2;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.mediarouter.media.MediaRouter;

import cast.model.CastDeviceModel;
import cast.model.CastModel;
import cast.model.CastTrackModel;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.common.images.WebImage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.ranges.RangesKt;

import kotlin.text.StringsKt;

/**
 * Stateless helpers converting between the app's cast models, Cast SDK media objects and
 * MediaRouter routes. Every method is static.
 */
public final class CastUtils {

    public static final CastUtils INSTANCE = new CastUtils();

    /**
     * Returns [MediaInfo] from given [CastModel]
     * @param castModel of [CastModel] type.
     * @return [MediaInfo] built from [CastModel].
     */
    @NonNull
    public static final MediaInfo toMediaInfo(@NonNull CastModel castModel) {
        Intrinsics.checkNotNullParameter(castModel, "castModel");

        MediaInfo mediaInfo2;
        // Metadata is always typed as a movie, whatever the stream is.
        com.google.android.gms.cast.MediaMetadata metaData = new com.google.android.gms.cast.MediaMetadata(com.google.android.gms.cast.MediaMetadata.MEDIA_TYPE_MOVIE);

        metaData.putString(com.google.android.gms.cast.MediaMetadata. KEY_SUBTITLE, castModel.getSubTitle());
        metaData.putString(com.google.android.gms.cast.MediaMetadata. KEY_TITLE, castModel.getTitle());
        // Images are added small first, then big, so the small image sits at index 0 and the big
        // one at index 1. Swapping these lines swaps what receivers find at each index.
        metaData.addImage(new WebImage(Uri.parse(castModel.getImgUrl())));
        metaData.addImage(new WebImage(Uri.parse(castModel.getBigImageUrl())));

        // Add the description into the MediaInfo JSON object.
        JSONObject mediaInfoJsonObj = null;
        // The object is assigned before put, so if put throws, an empty JSON object without a
        // description is still sent as custom data rather than null.
        try {
            mediaInfoJsonObj = new JSONObject();
            mediaInfoJsonObj.put("description", castModel.getDescription()); // This customData is not the part of the metaData.
        } catch (JSONException e) {
            Log.e("TvCastUtils", "Failed to add description to the json object", e);

        }

        ArrayList<com.google.android.gms.cast.MediaTrack> tracks = new ArrayList<>();

        // Format the tracks info into MediaTrack type and pass it further
        int size = castModel.getTracks().size();
        // size is read once, so the track list must not change while looping. The do-while with
        // the i2 > size - 1 exit visits indexes 0..size-1 exactly once. An empty list skips the
        // loop and attaches an empty track list.
        int index = 0;
        if (size > 0) {
            do {
                int i2 = index + 1;
                CastTrackModel castTrackModel = castModel.getTracks().get(index);
                Intrinsics.checkNotNullExpressionValue(castTrackModel, "tracks[index]");
                final com.google.android.gms.cast.MediaTrack t = toMediaTrack(castTrackModel);
                tracks.add(t);
                if (i2 > size - 1) {
                    break;
                }
                index = i2;
            } while (true);
        }
        // tracks is passed even when empty, and its order matches castModel.getTracks().
        final MediaInfo build = new MediaInfo.Builder(castModel.getUrl())
                .setStreamType(1)
                .setContentType(castModel.getMimeType())
                .setMetadata(metaData)
                .setMediaTracks(tracks)
                .setStreamDuration(castModel.getDuration())
                .setCustomData(mediaInfoJsonObj)
                .build();
        Intrinsics.checkNotNullExpressionValue(build, "Builder(castModel.url)\n \u2026Obj)\n            .build()");
        mediaInfo2 = build;
        return mediaInfo2;
    }

    /**
     * Returns [MediaTrack] from given [CastTrackModel]
     * @param castTrackModel of [CastTrackModel] type.
     * @return [MediaTrack] built from [CastTrackModel].
     */
    @NonNull
    public static final com.google.android.gms.cast.MediaTrack toMediaTrack(@NonNull CastTrackModel castTrackModel) {
        Intrinsics.checkNotNullParameter(castTrackModel, "castTrackModel");
        // The type passed is always 1 and the subtype always SUBTYPE_NONE, so the model's own type
        // and subtype are ignored here. Only id, content id, name and language come from the
        // model.
        final com.google.android.gms.cast.MediaTrack build = new com.google.android.gms.cast.MediaTrack.Builder(castTrackModel.getId(), 1)
                .setContentId(castTrackModel.getContentId())
                .setName(castTrackModel.getName())
                .setLanguage(castTrackModel.getLanguage())
                .setSubtype(com.google.android.gms.cast.MediaTrack.SUBTYPE_NONE)
                .build();
        Intrinsics.checkNotNullExpressionValue(build, "Builder(castTrackModel.i\u2026ONE)\n            .build()");
        return build;
    }

    /**
     * Returns [Bundle] from given [CastModel]
     * @param castModel of [CastModel] type.
     * @return [Bundle] built from [CastModel].
     */
    @NonNull
    public static final Bundle toBundle(@NonNull CastModel castModel) {
        Intrinsics.checkNotNullParameter(castModel, "castModel");
        final Bundle bundle = new Bundle();

        // Only the big image goes into ARTWORK_URI; the small image is not written to the bundle.
        bundle.putString("type", castModel.getMimeType());
        bundle.putString("android.media.metadata.TITLE", castModel.getTitle());
        bundle.putString("android.media.metadata.ARTWORK_URI", castModel.getBigImageUrl());
        bundle.putString("description", castModel.getDescription());

        final ArrayList<CastTrackModel> tracks = castModel.getTracks();
        final ArrayList arrayList = new ArrayList();

        // Every track is written with kind "subtitles", regardless of its type.
        for (final CastTrackModel f : tracks) {
            final Bundle bundle2 = new Bundle();

            bundle2.putString("src", f.getContentId());
            bundle2.putString("kind", "subtitles");
            bundle2.putString("srclang", f.getLanguage());
            bundle2.putString("label", f.getName());
            arrayList.add(bundle2);
        }

        // The nested bundles keep the model's track order. An empty track list stores an empty
        // list, not null.
        bundle.putParcelableArrayList("tracks", arrayList);
        return bundle;
    }

    @NonNull
    public static final CastTrackModel createSubtitleTrack(@Nullable String subTitleContentUrl) {
        final CastTrackModel castTrackModel = new CastTrackModel(0L, 0, null, null, null, null, null, null, 0, 511, null);

        // The id comes from the clock, so two tracks created in the same millisecond get the same
        // id.
        castTrackModel.setId(System.currentTimeMillis());
        castTrackModel.setType(1); //MediaTrack.TYPE_TEXT
        castTrackModel.setSubtype(0); //MediaTrack.SUBTYPE_NONE
        String subTitleContentUrl2 = subTitleContentUrl;
        // A null URL becomes an empty content id, and the track is still created.
        if (subTitleContentUrl2 == null) {
            subTitleContentUrl2 = "";
        }
        castTrackModel.setContentId(subTitleContentUrl2);
        // Name and language are fixed for every track made here, whatever language the subtitle
        // file holds.
        castTrackModel.setName("English Subtitle");
        castTrackModel.setLanguage("en-US"); // Language Code

        return castTrackModel;
    }

    /**
     * Creates a [CastModel] instance with the provided parameters.
     * @param context The context passed to image url resolution.
     * @param streamUrl The URL of the video stream.
     * @param mimeType The MIME type of the stream.
     * @param title The title of the media content.
     * @param subTitle The subtitle of the media content.
     * @param description The description of the media content.
     * @param currentTime The current time of the stream.
     * @param duration The duration of the media content.
     * @param imageUrl The URL of the thumbnail image of the media content.
     * @param imageUrlBig The URL of the large image of the media content.
     * @param subtitleContentUrl The URL of the subtitle content.
     * @return A [CastModel] instance with the provided parameters.
     */
    @NonNull
    public static final CastModel createCastModel(
            @NonNull Context context,
            @NonNull String streamUrl,
            @Nullable String mimeType,
            @Nullable String title,
            @Nullable String subTitle,
            @Nullable String description,
            @Nullable Long currentTime,
            @Nullable Long duration,
            @Nullable String imageUrl,
            @Nullable String imageUrlBig,
            @Nullable String subtitleContentUrl
    ) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(streamUrl, "url");

        // Null text arguments become "" and null times become 0, so these fields never hold null.
        final CastModel castModel = new CastModel(null, null, null, null, null, 0L, 0L, null, null, null, 1023, null);

        castModel.setUrl(streamUrl);
        // Fall back to a mime type derived from the url when none is given
        castModel.setMimeType((mimeType == null || StringsKt.isBlank(mimeType)) ? getMimeType(streamUrl) : mimeType);
        castModel.setTitle(title == null ? "" : title);
        castModel.setSubTitle(subTitle == null ? "" : subTitle);
        castModel.setDescription(description == null ? "" : description);
        castModel.setCurrentTime(currentTime == null ? 0 : currentTime);
        castModel.setDuration(duration == null ? 0 : duration);
        // resolveUri returns the URL unchanged, so these are the given URLs, or "" when null.
        castModel.setImgUrl(resolveUri(context, imageUrl != null ? imageUrl : ""));
        castModel.setBigImageUrl(resolveUri(context, imageUrlBig != null ? imageUrlBig : ""));
        // The track list always holds exactly one subtitle track, even when subtitleContentUrl is
        // null. In that case the track has an empty content id.
        final CastTrackModel subTitle2 = createSubtitleTrack(subtitleContentUrl);
        final ArrayList<CastTrackModel> tracks = new ArrayList<>();

        tracks.add(subTitle2);
        castModel.setTracks(tracks);
        return castModel;
    }


    /*
     * Format the MediaRouter.RouteInfo manually into the CastDeviceModel based on the
     *  provider details.
     * @param routeInfoList List of [MediaRouter.RouteInfo].
     * @return [List<CastDeviceModel>].
     */
    @NonNull
    public static final List<CastDeviceModel> toRouteModels(@NonNull List<? extends MediaRouter.RouteInfo> routeInfoList) {
        Intrinsics.checkNotNullParameter(routeInfoList, "routeInfoList");
        ArrayList<CastDeviceModel> routes = new ArrayList<>();

        // One model per route, in input order. The id is taken as is, name and description fall
        // back to "", and a missing icon becomes Uri.EMPTY, so the model holds no nulls.
        for (MediaRouter.RouteInfo routesItem : routeInfoList) {
            final CastDeviceModel routeModel = new CastDeviceModel(null, null, null, 0, null, 31, null);

            String id = routesItem.getId();
            Intrinsics.checkNotNullExpressionValue(id, "routesItem.id");
            routeModel.setId(id);

            String name = routesItem.getName();
            if (name == null) {
                name = "";
            }
            routeModel.setName(name);

            String description = routesItem.getDescription();
            if (description == null) {
                description = "";
            }
            routeModel.setDescription(description);

            routeModel.setDeviceType(routesItem.getDeviceType());

            Uri iconUri = routesItem.getIconUri();
            if (iconUri == null) {
                Uri uri = Uri.EMPTY;
                Intrinsics.checkNotNullExpressionValue(uri, "EMPTY");
                iconUri = uri;
            }
            routeModel.setIconUri(iconUri);

            routes.add(routeModel);
        }
        return routes;
    }

    /**
     * Returns the provider type of the given [CastDeviceModel].
     *
     * @param deviceModel The device to check.
     * @return The provider type of the device.
     */
    @NonNull
    public static final String getProviderType(@Nullable CastDeviceModel deviceModel) {
        // A null model resolves through a null id, which yields "".
        String id = deviceModel == null ? null : deviceModel.getId();
        return resolveProviderType(id);
    }

    @NonNull
    public static final String resolveProviderType(@Nullable String id) {
        // Google Cast is checked first, so an id matching both providers reports GOOGLE_CAST. An
        // id matching neither, or null, gives "".
        if (isGoogleCastProvider(id)) {
            return "GOOGLE_CAST";
        } else {
            return isFlingProvider(id) ? "FIRE_TV" : "";
        }
    }

    /**
     * Returns a list of [CastTrackModel] objects for the given list of [MediaTrack] objects.
     *
     * @param mediaTracks The list of [MediaTrack] objects to convert.
     * @return A list of [CastTrackModel] objects.
     */
    @NonNull
    public static final ArrayList<CastTrackModel> toTrackModels(@NonNull List<MediaTrack> mediaTracks) {
        Intrinsics.checkNotNullParameter(mediaTracks, "mediaTracks");
        ArrayList trackModels = new ArrayList();

        // Add each media track to the list
        for (MediaTrack mediaTrack : mediaTracks) {
            // Id, type and subtype are copied as they are, and null strings become "". Result
            // order and size match mediaTracks.
            CastTrackModel trackModel = new CastTrackModel(0L, 0, null, null, null, null, null, null, 0, 511, null);

            trackModel.setId(mediaTrack.getId());
            String contentId = mediaTrack.getContentId();
            trackModel.setContentId(contentId == null ? "" : contentId);
            String name = mediaTrack.getName();
            trackModel.setName(name == null ? "" : name);
            trackModel.setType(mediaTrack.getType());
            String contentType = mediaTrack.getContentType();
            trackModel.setContentType(contentType == null ? "" : contentType);
            trackModel.setSubtype(mediaTrack.getSubtype());
            String language = mediaTrack.getLanguage();
            trackModel.setLanguage(language == null ? "" : language);

            trackModels.add(trackModel);
        }

        return trackModels;
    }

    /**
     * Mime type resolution for Video Playback.
     * @param url Video playback url.
     * @return mime type based on the video url.
     */
    @NonNull
    public static final String getMimeType(@NonNull String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        // Used whenever the URL gives no usable extension, including a URL with no dot at all.
        String str = "video/mp4";

        if (!StringsKt.isBlank(url)) {
            int lastIndex = url.length() - 1;

            // Loop through the URL in reverse order, starting from the last character
            while (true) {
                // Scans backward for the last '.'; -1 after the loop means no dot was found.
                if (lastIndex < 0) {
                    lastIndex = -1;
                    break;
                }

                if (Intrinsics.areEqual(String.valueOf(url.charAt(lastIndex)), ".")) {
                    break;
                }
                lastIndex--;
            }

            // If a dot was found, extract the extension type and return the corresponding MIME type
            if (lastIndex != -1) {
                int i2 = lastIndex + 1;
                str = url.substring(RangesKt.coerceAtMost(i2, url.length()));
                Intrinsics.checkNotNullExpressionValue(str, "(this as java.lang.String).substring(startIndex)");

                switch (str) {
                    case "m3u8":
                    case "hls":
                        return "application/x-mpegurl";
                    case "mpd":
                    case "dash":
                        return "application/dash+xml";
                    default:
                        return "video/mp4";
                }
            }
        }

        // If no dot was found, return the default MIME type for video files
        return str;
    }

    @NonNull
    public static final String resolveUri(@NonNull Context context, @NonNull String url) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(url, "url");

        // Returns url unchanged; context is not used.
        return url;
    }

    /**
     * Finds the media route that matches the given CastDeviceModel instance and returns it as an instance of MediaRouter.RouteInfo.
     * If no matching media route is found, null is returned.
     *
     * @param castDeviceModel The CastDeviceModel instance to search for a matching media route.
     * @param routeInfoList   The list of MediaRouter.RouteInfo objects to search through.
     * @return The MediaRouter.RouteInfo instance that matches the CastDeviceModel instance, or null if no matching media route was found.
     */
    @Nullable
    public static final MediaRouter.RouteInfo findRoute(@Nullable CastDeviceModel castDeviceModel, @NonNull List<? extends MediaRouter.RouteInfo> routeInfoList) {
        Intrinsics.checkNotNullParameter(routeInfoList, "routeInfoList");

        // Returns the first route whose id equals the model's id. A null model or no match yields
        // null.
        if (castDeviceModel != null) {
            Iterator<? extends MediaRouter.RouteInfo> it = routeInfoList.iterator();
            while (it.hasNext()) {
                final MediaRouter.RouteInfo next = it.next();
                final String id = next.getId();

                Intrinsics.checkNotNullExpressionValue(id, "routesItem.id");
                if (Intrinsics.areEqual(castDeviceModel.getId(), id)) {
                    return next;
                }
            }
        }
        return null;
    }

    /**
     * Check the permissions for the given context and list of permissions, and return true if all permissions are granted, false otherwise.
     * Always returns true on versions of Android below Marshmallow.
     *
     * @param context The context in which to check the permissions. If this is null, then true will be returned.
     * @param permissions The list of permissions to check.
     * @return True if all permissions are granted, false otherwise.
     */
    public static final boolean hasPermissions(@Nullable Context context, @NonNull String... permissions) {
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        // Always return true on versions of Android below Marshmallow
        boolean whichSdkBelow = Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
        // Below Marshmallow, or with a null context, nothing is checked and true is returned. An
        // empty permissions array also gives true. The first denied permission ends the check with
        // false.
        if(!whichSdkBelow && null != context) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                    continue;
                }
                else {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Checks if the given provider is a Google Cast provider.
     *
     * @param name Provider or route id.
     * @return [Boolean] true if the device is a Google Cast device, false otherwise.
     */
    public static final boolean isGoogleCastProvider(@Nullable String name) {
        // A null name, or one for which StringsKt.isBlank holds, is never treated as a provider.
        if (name == null || StringsKt.isBlank(name)) {
            return false;
        } else {
            return StringsKt.contains(name, "com.google.android.gms", false)
                    || StringsKt.contains(name, "CastMediaRouteProviderService", false);
        }
    }

    /**
     * Checks if the given provider is a Fling Cast provider.
     *
     * @param name Provider name.
     * @return [Boolean] true if the device is a Fling Cast device, false otherwise.
     */
    public static final boolean isFlingProvider(@Nullable String name) {
        // A null name, or one for which StringsKt.isBlank holds, is never treated as a Fling provider.
        if (name == null || StringsKt.isBlank(name)) {
            return false;
        } else {
            return StringsKt.contains(name, "FlingMediaRouteProviderCompat", false);
        }
    }

    public static final void requestStoragePermission(@NonNull Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");

        // Runtime permission requests do not exist before Marshmallow, so nothing is asked there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        // Define permission strings to request
        String[] strArr = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};

        // Requests only when the permission is missing. The result arrives with request code 100,
        // which the activity's result handler must match.
        if (!hasPermissions(activity, Arrays.copyOf(strArr, strArr.length))) {
            // Show permission dialog
            ActivityCompat.requestPermissions(activity, strArr, 100);
        }
    }
}
