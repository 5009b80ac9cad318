/*
 * Registers Glide components that turn cover models into image bytes or bitmaps. String paths,
 * music models and album models each get a loader producing a ByteBuffer, and strings can also be
 * mapped to a VideoCoverModel that a thumbnail decoder turns into a Bitmap. All are appended, so
 * Glide tries them after its built-in components for the same types.
 */
package com.raldebex.md.glide;

import android.content.Context;
import android.graphics.Bitmap;

import app.loader.file.AlbumCoverModel;
import app.loader.file.FileModelLoader;
import app.loader.file.MetadataCoverLoader;
import app.loader.file.MusicCoverModel;
import app.loader.file.PathCoverLoader;
import app.loader.file.ResolvedCoverLoader;
import app.loader.file.ThumbnailDecoder;
import app.loader.file.VideoCoverModel;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.module.GlideModule;

import java.nio.ByteBuffer;

public final class CoverGlideModule implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {

    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // 处理字符串路径
        registry.append(String.class, ByteBuffer.class, new PathCoverLoader.PathCoverLoaderFactory());
        registry.append(MusicCoverModel.class, ByteBuffer.class, new MetadataCoverLoader.MetadataCoverLoaderFactory());
        registry.append(AlbumCoverModel.class, ByteBuffer.class, new ResolvedCoverLoader.ResolvedCoverLoaderFactory());
        Object downsamplerOption = Downsampler.DECODE_FORMAT;
        // The thumbnail decoder gets its own Downsampler, built from the registry's header
        // parsers, the screen metrics and Glide's shared bitmap and array pools.
        Downsampler downsampler = new Downsampler(
                registry.getImageHeaderParsers(), context.getResources().getDisplayMetrics(),
                glide.getBitmapPool(), glide.getArrayPool()
        );
        registry.append(String.class, VideoCoverModel.class, new FileModelLoader.Factory());
        registry.append("Bitmap", VideoCoverModel.class, Bitmap.class, new ThumbnailDecoder(context,
                glide.getBitmapPool(), downsampler));
    }
}
