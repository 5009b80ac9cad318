/*
 * Loads a video's cover into an ImageView with Glide, showing a shared placeholder drawable while
 * loading, on error and for a null model. Items of type one get a remote YouTube thumbnail built
 * from their file name, while other items load their own path. A non-null size adds a centre crop
 * and rounded corners of that radius.
 */
package app.media.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import app.audioplayer.UiExtKt;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.raldebex.app.R;
import com.raldebex.md.database.entity.video.VideoInfo;
import com.bumptech.glide.request.RequestOptions;

/**
 * 通用的视频封面加载工具
 */
public final class ThumbnailLoader {
    public static void loadThumbnailDefault(ImageView imageView, VideoInfo item, Integer size, int iMask, Object obj) {
        // Bit 4 of iMask drops the size, so the cover loads without crop or rounding.
        if ((iMask & 4) != 0) {
            size = null;
        }
        loadThumbnail(imageView, item, size);
    }

    public static final RequestOptions requestOptions = new RequestOptions()
            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).placeholder(R.drawable.ic_placeholder)
            .error(R.drawable.ic_placeholder).fallback(R.drawable.ic_placeholder);

    public static final void loadThumbnail(ImageView imageView, VideoInfo item, Integer size) {
        Context context = imageView.getContext();

        Activity activity = UiExtKt.findActivity(context);
        // Skips loading when the context belongs to an activity that is already destroyed, which
        // Glide rejects; a context with no activity still loads.
        if (!(activity == null || !activity.isDestroyed())) return;

        boolean isYouTubeVideo = VideoInfoKt.isTypeOne(item);
        String path = item.getPath();
        if (isYouTubeVideo) {
            if (path != null) {
                String fileName = VideoInfoKt.getFileName(path);
                // A null path or file name gives an empty id, so a thumbnail URL is still built.
                if (fileName == null) fileName = "";
                path = YoutubeThumbnails.thumbnailUrl(fileName);
            } else {
                path = YoutubeThumbnails.thumbnailUrl("");
            }
        }


        RequestBuilder<Drawable> requestBuilder;
        RequestOptions requestOptions2;

        if (size != null) {

            requestBuilder = Glide.with(imageView).load(path);

            requestOptions2 = requestOptions.transform(new CenterCrop(), new RoundedCorners(size));
        } else {

            requestBuilder = Glide.with(imageView).load(path);

            requestOptions2 = requestOptions;
        }
        requestBuilder.apply(requestOptions2).into(imageView);
    }
}
