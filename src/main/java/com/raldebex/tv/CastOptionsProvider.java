/*
 * Supplies the Google Cast framework with its options. The receiver application id comes from a
 * string resource, and the media options add a playback notification plus the image picker below.
 * The framework calls getCastOptions with a context, and then asks CastImagePicker which metadata
 * image to show for a given use.
 */
package com.raldebex.tv;

import android.content.Context;

import kotlin.collections.CollectionsKt;

import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.ImagePicker;
import com.google.android.gms.cast.framework.media.NotificationOptions;
import com.google.android.gms.common.images.WebImage;
import com.raldebex.app.R;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class CastOptionsProvider implements OptionsProvider {

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        Intrinsics.checkNotNullParameter(context, "appContext");
        // No additional session providers are supplied beyond the framework's own Cast sessions.
        return null;
    }

    @Override
    public CastOptions getCastOptions(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Both notification actions, toggle playback and stop casting, are listed, and the index
        // array 0 and 1 puts both of them into the compact notification view.
        NotificationOptions notificationOptions = new NotificationOptions.Builder()
                .setActions(CollectionsKt.listOf(new String[]{"com.google.android.gms.cast.framework.action.TOGGLE_PLAYBACK", "com.google.android.gms.cast.framework.action.STOP_CASTING"}), new int[]{0, 1}).build();
        CastMediaOptions mediaOptions = new CastMediaOptions.Builder().setImagePicker(new CastImagePicker()).setNotificationOptions(notificationOptions).build();
        CastOptions castOptions = new CastOptions.Builder().setReceiverApplicationId(context.getString(R.string.tv_cast_google_cast_app_id)).setCastMediaOptions(mediaOptions).build();
        Intrinsics.checkNotNullExpressionValue(castOptions, "Builder()\n            .s…ons)\n            .build()");
        return castOptions;
    }


    public static final class CastImagePicker extends ImagePicker {

        @Override
        public WebImage onPickImage(MediaMetadata mediaMetadata, int i) {
            Intrinsics.checkNotNullParameter(mediaMetadata, "mediaMetadata");
            if (!mediaMetadata.hasImages()) {
                return null;
            }
            List<WebImage> images = mediaMetadata.getImages();
            // Uses the first image for single-image metadata or type 0, otherwise the second one
            if (images.size() == 1 || i == 0) {
                return images.get(0);
            }
            return images.get(1);
        }
    }
}
